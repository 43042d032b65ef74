package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;
import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Vector;

public class WebWindow {
    public static final byte OVERLAY_KIND = 7;
    public static final byte CLOSE_KIND = 5;

    public static final int[] PALETTE_COLORS = {15398647, 14872055, 14149879, 14084087, 16777215, 6334422, 1586291, 2895156, 2500654, 2303275, 2369068, 2763827, 3487552, 5921634};
    private boolean isSuspended = false;

    WebCanvas canvas = null;
    UCMenu menu = null;
    WebWindow parentWindow = null;
    WebWindow childWindow = null;
    UCCommand leftCommand = null;
    UCCommand rightCommand = null;
    UCCommand rightCommand2 = null;
    UCCommand backCommand = null;
    UCMenu subMenu = null;
    public Hashtable attributes = new Hashtable();
    int pendingState = 0;
    public NetworkEngine network = null;
    byte state = 0;
    public byte mode = 0;
    int scale = 1;
    public ControlCenterBase controlCenter = null;
    Object lock = null;
    Image icon = null;
    Image background = null;
    public boolean active = false;
    private int savedIndex = 0;
    public boolean autoScroll = false;
    public boolean enabled = false;
    private byte pendingParam = -1;
    private byte commandMode = 0;
    public byte displayMode = 0; // 1: a popup page is shown from currentPage
    public PageData currentPage = null;
    private String pendingUrl = null;
    public JUCClientListener clientListener = null;
    public boolean isClosing = false;

    public Vector history;

    // Applies the show/hide/focus actions stored for the focused element
    public final void applyEdits(PageData page) {
        // Each focused element's record starts 4 bytes past its offset with a 2-byte length, then
        // a run of entries, each an action byte, a parameter-length byte and that many parameter
        // bytes.
        int off = page.elementOffsets[page.focusIndex] + 4;
        int len = com.uc.jcore.Common.readShort(page.layoutBytes, off);
        int pos = off + 2;
        int endPos = pos + len;

        while (pos < endPos) {
            byte action = page.layoutBytes[pos++];
            byte paramLen = page.layoutBytes[pos++];

            switch (action) {
                case 101: // expand element group
                    int num = page.indexOfId(com.uc.jcore.Common.readShort(page.layoutBytes, pos));
                    int imgOff = page.elementOffsets[num];
                    // Bit 1 of the element's first layout byte marks a collapsed group; case 104
                    // sets it and this clears it.
                    page.layoutBytes[imgOff] = (byte) com.uc.jcore.Common.clearFlag(page.layoutBytes[imgOff], 1);
                    // The group's members are the indices from num+1 up to, but not including,
                    // linkedIndex[num]; their sizes come back from the saved copies.
                    for (int i = num + 1; i < page.linkedIndex[num]; i++) {
                        page.widths[i] = page.savedWidths[i];
                        page.heights[i] = page.savedHeights[i];
                    }
                    // The shift is the group element's own height, so heights[num] must hold the
                    // full extent of the group. If it is 40, every element from linkedIndex[num]
                    // onward moves down 40 and contentHeight grows by 40. Case 104 applies the
                    // same amount negated.
                    int diffImg = page.heights[num];
                    for (int i = page.linkedIndex[num]; i < page.elementCount; i++) {
                        page.yPositions[i] = page.yPositions[i] + diffImg;
                    }
                    page.contentHeight += diffImg;
                    break;
                case 102: // focus element
                    int focIdx = page.indexOfId(com.uc.jcore.Common.readShort(page.layoutBytes, pos));
                    if (focIdx >= 0 && com.uc.jcore.Common.isFocusable(page.elementFlags[focIdx], page.elementTypes[focIdx])) {
                        page.focusIndex = (short) focIdx;
                        page.lastFocusIndex = (short) focIdx;
                    }
                    break;
                case 104: // collapse element group
                    int hideNum = page.indexOfId(com.uc.jcore.Common.readShort(page.layoutBytes, pos));
                    int hideOff = page.elementOffsets[hideNum];
                    page.layoutBytes[hideOff] = (byte) (page.layoutBytes[hideOff] | 1);
                    for (int i = hideNum + 1; i < page.linkedIndex[hideNum]; i++) {
                        page.widths[i] = 0;
                        page.heights[i] = 0;
                    }
                    int diffHide = (page.heights[hideNum]) * -1;
                    for (int i = page.linkedIndex[hideNum]; i < page.elementCount; i++) {
                        page.yPositions[i] += diffHide;
                    }
                    page.contentHeight += diffHide;
                    break;
            }
            // Advancing by paramLen after every entry means unlisted action codes are skipped
            // rather than misread.
            pos += paramLen;
        }
        int vh = page.viewHeight;
        // Puts the focused element 2 px below the top, then clamps. With y=500, viewHeight=300 and
        // contentHeight=700, 498+300 overshoots, so scrollY becomes 400. The lower clamp runs
        // last, so content shorter than the view scrolls to 0.
        page.scrollY = page.yPositions[page.focusIndex] - 2;
        if (page.scrollY + vh > page.contentHeight) page.scrollY = page.contentHeight - vh;
        if (page.scrollY < 0) page.scrollY = 0;
        
        pressUp();
    }

    public final boolean hasParentWindow() { return this.parentWindow != null; }

    public final String getSoftKeyLabel(int keyCode) {
        String label = null;
        // Key code -1 selects the right soft key; any other value is treated as the left.
        if (keyCode == -1) { // right soft key
            UCCommand cmd = getRightCommand();
            if (cmd != null) label = cmd.getLabel();
        } else { // left soft key
            UCCommand cmd = getLeftCommand();
            if (cmd != null) label = cmd.getLabel();
            
            // While a menu is open, the left soft key shows softKeyLabels[9] instead of its
            // command label.
            if ((!isActive2() && getActiveMenu() != null && getActiveMenu().status == 1) || (subMenu != null && subMenu.status == 1)) {
                label = WebClient.softKeyLabels[9];
            }
        }
        return label;
    }

    public final void handleSideTap(int x, int y) {
        // Taps strictly between the two soft-key bar bounds are ignored.
        if (y < WebCanvas.softKeyBarBounds[0] && y > WebCanvas.softKeyBarBounds[1]) return;
        if (x > (WebCanvas.screenWidth >> 1)) {
            String label = getSoftKeyLabel(-1);
            if (label != null) {
                int w = com.uc.jcore.Common.stringWidth(this.canvas.softKeyFont, label);
                // A tap within the label's width plus 2 px of the right edge counts as the right
                // soft key (-7), the same code handleKey maps to the right command.
                if (x > WebCanvas.screenWidth - w - 2) selectIndex(-7);
            }
        } else {
            String label = getSoftKeyLabel(1);
            if (label != null) {
                int w = com.uc.jcore.Common.stringWidth(this.canvas.softKeyFont, label);
                if (x < w + 2) selectIndex(-6);
            }
        }
    }

    public void drawScrollBar(GraphicsEngine g) {
        if (this.displayMode != 1 || this.currentPage == null) return;
        PageData p = this.currentPage;
        int barHeight = WebCanvas.popupContentY - WebCanvas.popupY;
        int contentHeight = WebCanvas.popupHeight - barHeight;

        g.graphics.setClip(WebCanvas.popupX, WebCanvas.popupY, WebCanvas.popupWidth, WebCanvas.popupHeight);
        p.drawScrollY = p.scrollY;
        g.translate(WebCanvas.popupX, (WebCanvas.popupContentY - p.drawScrollY));

        drawPage(g, p, p.scrollX, p.drawScrollY, WebCanvas.popupWidth, contentHeight, null, true, true);

        // A pending URL takes precedence over the page title; texts[32] is shown only when both
        // are null.
        String url = (this.pendingUrl != null) ? this.pendingUrl : p.getTitle();
        if (this.pendingUrl == null && url == null) {
            url = WebClient.texts[32];
        }

        this.canvas.drawTitleBar(g, WebCanvas.popupWidth, barHeight, WebCanvas.popupX, WebCanvas.popupY, false);
        g.setColor(this.canvas.colors[6]);
        g.setFont(com.uc.jcore.Common.getFont(this.canvas.titleFontSize));
        g.drawString(url, WebCanvas.popupX + 4, WebCanvas.popupY, WebCanvas.popupWidth - 4, barHeight, 1, 2, false);

        if (p.contentHeight > WebCanvas.popupHeight) {
            int trackH = WebCanvas.popupHeight - barHeight;
            // Knob offset scales scroll position onto the track. With trackH=200,
            // contentHeight=600 and drawScrollY=200, 200*200/400 gives 100. The check above keeps
            // contentHeight above popupHeight, so the divisor stays positive whenever barHeight is
            // not negative.
            int knobY = (p.drawScrollY * trackH) / (p.contentHeight - trackH);
            g.setColor(6908265);
            int cx = WebCanvas.popupX + WebCanvas.popupWidth - 2;
            int cy = WebCanvas.popupContentY + knobY;
            g.graphics.fillTriangle(cx - 2, cy, cx + 1, cy + 3, cx + 1, cy - 3);
        }
    }

    public final void toggleItemState(PageData page) {
        // For a focused form element, linkedIndex gives its position in the items vector rather
        // than in the element arrays.
        short itemIndex = page.linkedIndex[page.focusIndex];
        UCItem item = (UCItem) page.items.elementAt(itemIndex);

        // Items of kind 0 cannot be toggled while a load is in progress.
        if (item.kind == 0 && isLoading()) return;

        item.style = (byte) ((item.style == 0) ? 1 : 0);

        short savedFocus = page.layoutStart;
        // Relayout starts from the focused element; layoutStart is restored afterwards even when
        // layout throws, since the exception is swallowed.
        page.layoutStart = page.focusIndex;
        try {
            LayoutEngine engine = LayoutEngine.create(page, false);
            engine.layout();
            engine.finish();
        } catch (Exception e) {}
        
        int scrollY = page.viewHeight;
        page.layoutStart = savedFocus;
        page.dirtyFlags |= 2;

        page.scrollY = page.yPositions[page.focusIndex] - 2;
        if (page.scrollY + scrollY > page.contentHeight) page.scrollY = page.contentHeight - scrollY;
        if (page.scrollY < 0) page.scrollY = 0;

        pressUp();
    }

    public final boolean hasChildWindow() {
        return this.childWindow != null;
    }

    public boolean scrollPage(PageData pd, int type, int amount) {
        boolean changed = false;
        if (pd.canScroll()) {
            int threshold = pd.scaledHeight(pd.viewHeight);
            int totalHeight = pd.scrollY + pd.viewHeight;
            int step = Math.abs(amount);
            int direction;

            // Within the margin of the top, the step is negated. Past the scaled view height plus
            // the margin, it is positive. Otherwise nothing moves.
            if (pd.scrollY <= pd.scrollMargin) {
                direction = 0 - step;
            } else if (totalHeight > threshold + pd.scrollMargin) {
                direction = 0 + step;
            } else {
                direction = 0;
            }
            changed = scrollDelta(pd, type, direction);
        }
        return changed;
    }

    public final void resetState() {
        // The timer is stopped only while the window is closing.
        if (true == isClosing) stopTimer();
        setState2(0);
    }

    public void notifyCanvasUpdate(int flags) {
        // A window that is not the canvas's active one forwards every update straight to the
        // listener. The active one ORs the flags in and repaints only once bit 2 is set.
        if (this.canvas == null || (this.canvas.getActiveWindow() != this)) {
             if (this.clientListener != null) this.clientListener.onRepaint();
             return;
        }
        this.canvas.repaintFlags |= flags;
        if (!com.uc.jcore.Common.hasFlag(this.canvas.repaintFlags, 2)) return;
        if (this.clientListener != null) this.clientListener.onRepaint();
    }

    public final void dispatchKeyEvent(int keyCode, int phase) {
        PageData page = getCurrentPage();
        // Key priority is the control center, then the page's input handler, then this window's
        // own handling; commandMode 1 bypasses the first two.
        if (controlCenter != null && commandMode != 1) {
            controlCenter.handleKey(keyCode);
        } else if (page != null && page.hasInputHandler() && commandMode != 1) {
            page.inputHandler.handleKey(keyCode);
        } else {
            handleKey(keyCode, phase);
        }
    }

    public final void onDraw(GraphicsEngine g) {}

    public final void handleElementLink(PageData page) {
        short itemIndex = page.linkedIndex[page.focusIndex];
        FormElement el = (FormElement) page.formElements.elementAt(itemIndex);
        try {
            String url = com.uc.jcore.Common.toText(el.name);
            if (url.equals("ext:uip")) this.canvas.sendKey((byte) 2);
            else if (url.equals("keyword")) this.canvas.sendKey((byte) 5);
        } catch (Exception e) {}
    }

    public final void scrollToOffset(PageData page, int amount) {
        // The result is an absolute target handed to scrollVertical. With amount=500,
        // viewHeight=300 and viewTop=20, the target is 220.
        int delta = amount - page.viewHeight;
        scrollVertical(page, delta + page.viewTop);
    }

    public boolean scrollDelta(PageData pd, int type, int amount) {
        boolean changed = false;
        if (pd.canScroll()) {
            int initialBa = pd.panOffset;
            int height = pd.scaledHeight(pd.viewHeight);
            int totalHeight = Math.max(pd.contentHeight, pd.scaledHeight(pd.viewHeight));
            pd.panOffset += amount;
            // maxScroll is never negative, because totalHeight is at least the scaled view height.
            // With contentHeight=1000 and a scaled view of 320, panOffset stays within 0..680.
            // Content shorter than the view pins it at 0.
            int maxScroll = totalHeight - height;
            if (pd.panOffset > maxScroll) pd.panOffset = maxScroll;
            else if (pd.panOffset < 0) pd.panOffset = 0;
            // Reports whether the clamped offset actually moved, so callers can skip a repaint.
            changed = initialBa != pd.panOffset;
        }
        return changed;
    }

    public final void reloadCurrent() {
        setCommands(this.getDefaultLeftCommand(), this.getDefaultRightCommand());
    }

    public void reportProgress(int param) {
        if (this.clientListener != null && this.network != null) {
            // With progressMode 0 the value is param*100. Otherwise stages up to 2 fill the first
            // half and stage 3 the second: param 1 gives 50 in stage 2 and 100 in stage 3. Stage 5
            // always reports 100.
            if (RMSDataManager.progressMode == 0) {
                this.clientListener.onProgress(param * 100);
            } else {
                if (this.network != null && this.network.stage <= 2) {
                    this.clientListener.onProgress(param * 50);
                } else if (this.network != null && this.network.stage == 3) {
                    this.clientListener.onProgress(param * 50 + 50);
                } else if (this.network != null && 5 == this.network.stage) {
                    this.clientListener.onProgress(100);
                } else {
                    this.clientListener.onProgress(param * 100);
                }
            }
        }
    }

    public final void handleKey(int keyCode, int phase) {
        if (phase == 1) this.autoScroll = true;
        PageData page;
        if (displayMode == 1) page = currentPage;
        else page = this.getCurrentPage();

        UCMenu menu = getActiveMenu();
        if (menu != null && menu.status == 1) {
            menu.handleKey(keyCode);
        } else if (subMenu != null && subMenu.status == 1) {
            subMenu.handleKey(keyCode);
        } else if (displayMode != 1 || keyCode == 1 || keyCode == 6 || keyCode == 2 || keyCode == 5 || keyCode == -6 || keyCode == -7 || keyCode == 8 || keyCode == 50
                || keyCode == 52 || keyCode == 53 || keyCode == 54 || keyCode == 56) {
            WebCanvas.autoFetch = true;
            WebCanvas.fetchEnabled = true;
            switch (keyCode) {
                case -1021:
                    if (isShowing()) canvas.sendKey((byte) 62);
                    break;
                case -1020:
                    if (isShowing()) {
                        canvas.sendKey((byte) 61);
                        canvas.markDirtyAndRepaint();
                    }
                    break;
                case -1019:
                    canvas.sendKey((byte) 37);
                    break;
                case -1018:
                    canvas.sendKey((byte) 53);
                    break;
                case -1017:
                    canvas.sendKey((byte) 45);
                    break;
                case -1016:
                    canvas.sendKey((byte) 34);
                    break;
                case -1015:
                    canvas.sendKey((byte) 33);
                    break;
                case -1014:
                    if (leftCommand == canvas.cmdBack2 || (controlCenter != null && leftCommand == controlCenter.backCommand)) {
                        dispatchCommand(leftCommand);
                    }
                    break;
                case -1013:
                    canvas.sendKey((byte) -100);
                    break;
                case -1012:
                    if (isShowing()) canvas.onMenu();
                    break;
                case -1011:
                    if (isShowing()) canvas.toggleLanguage();
                    break;
                case -1010:
                    this.scrollToPageEnd(page);
                    canvas.markDirtyAndRepaint();
                    break;
                case -1009:
                    if (isShowing()) canvas.sendKey((byte) 30);
                    break;
                case -1008:
                    if (isShowing()) canvas.sendKey((byte) 44);
                    break;
                case -1007:
                    canvas.sendKey((byte) 24);
                    break;
                case -1006:
                    if (isShowing()) canvas.sendKey((byte) 5);
                    break;
                case -1005:
                    if (isShowing()) canvas.sendKey((byte) 13);
                    break;
                case -1004:
                    canvas.sendKey((byte) 22);
                    break;
                case -1003:
                    if (isShowing()) canvas.sendKey((byte) 4);
                    break;
                case -1002:
                    if (isShowing()) canvas.sendKey((byte) 28);
                    break;
                case -1001:
                    if (isShowing()) canvas.sendKey((byte) 2);
                    break;
                case -11:
                    // The exit key only acts on phase 2, and only while the right soft key is the
                    // exit command.
                    if (getRightCommand() == canvas.cmdExit && phase == 2) canvas.sendKey((byte) 12);
                    break;
                case -8:
                    canvas.sendKey((byte) 24);
                    break;
                case -7:
                    dispatchCommand(getRightCommand());
                    break;
                case -6:
                    dispatchCommand(getLeftCommand());
                    break;
                case 1:
                case 2:
                case 5:
                case 6:
                    // A moveFocus2 result of 1 means it handled the key. A result of 2 falls back
                    // to moving focus: -1 for key 1, +1 for the others.
                    if (page.hasLinks() && displayMode == 0) {
                        byte res = moveFocus2(page, keyCode, phase);
                        if (res == 1) pressUp();
                        else if (res == 2) {
                            moveFocus(page, (keyCode != 1 && keyCode != 50) ? 1 : -1, phase);
                            pressUp();
                        }
                    } else if (page.isPanMode()) {
                        // In pan mode these keys pan by a sixteenth of the view width or height.
                        byte res = scrollByKey(page, keyCode, phase, page.viewWidth >>> 4, page.viewHeight >>> 4);
                        if (res == 1) pressUp();
                        else if (res == 2) {
                            moveFocus(page, (keyCode != 1 && keyCode != 50) ? 1 : -1, phase);
                            pressUp();
                        }
                    } else if (keyCode != 2 && keyCode != 5) {
                        moveFocus(page, (keyCode != 1 && keyCode != 50) ? 1 : -1, phase);
                    } else {
                        scrollToFocus(phase, keyCode == 2 ? 1 : 6, page);
                    }
                    if (isSuspended && !page.isPanMode()) isSuspended = false;
                    // In pointer mode no element keeps keyboard focus after navigation.
                    if (canvas.isPointerMode()) page.focusIndex = -1;
                    pressUp();
                    break;
                case 8:
                case 53:
                    selectFocused(page, keyCode);
                    break;
                case 35:
                    canvas.sendKey((byte) 120);
                    break;
                case 42:
                    if (isShowing()) canvas.sendKey((byte) 14);
                    break;
                case 48:
                    if (isShowing()) activateFocus(page);
                    break;
                case 49:
                    canvas.sendKey((byte) 102);
                    break;
                case 50:
                case 52:
                case 54:
                case 56:
                    if (page.hasLinks() && displayMode == 0) {
                        // On a link page with no focusable elements, only keys 50 and 56 scroll;
                        // 52 and 54 do nothing.
                        if (!page.hasFocusables()) {
                            if (keyCode == 50 || keyCode == 56) {
                                scrollToFocus(phase, keyCode, page);
                                pressUp();
                            }
                        } else {
                            scrollToFocus(phase, keyCode, page);
                            pressUp();
                        }
                    } else if (page.isPanMode()) {
                        // Keys 52 and 54 pan sideways by a quarter of the view width. Keys 50 and
                        // 56 move a whole scaled view height up or down.
                        if (keyCode != 50 && keyCode != 56) {
                            int step = (page.viewWidth) >>> 2;
                            if (scrollByKey(page, keyCode, phase, step, 0) == 1) pressUp();
                        } else {
                            int scale = (keyCode == 50) ? -1 : 1;
                            if (scrollDelta(page, phase, scale * page.scaledHeight(page.viewHeight))) pressUp();
                        }
                    } else if (keyCode != 52 && keyCode != 54) {
                        moveFocus(page, (keyCode == 50) ? -1 : 1, phase);
                    } else {
                        scrollToFocus(phase, keyCode == 52 ? 1 : 6, page);
                    }
                    if (isSuspended && !page.isPanMode()) isSuspended = false;
                    if (canvas.isPointerMode()) page.focusIndex = -1;
                    pressUp();
                    break;
                case 51:
                    if (!isModal()) canvas.sendKey((byte) 21);
                    break;
                case 55:
                    if (isIdle(true)) canvas.sendKey((byte) 12);
                    break;
                case 57:
                    if (isIdle(true)) canvas.sendKey((byte) 11);
                    break;
                default:
                    break;
            }
        }
    }

    public final void scrollVertical(PageData page) {
        short itemIndex = page.linkedIndex[page.focusIndex];
        FormElement el = (FormElement) page.formElements.elementAt(itemIndex);
        if (el.disabled) return;

        byte type = page.elementTypes[page.focusIndex];
        // Types 4, 28, 9 and 8 submit the form; type 5 only updates the element and redraws; other
        // types do nothing.
        if (type != 4 && type != 28 && type != 9 && type != 8) {
            if (type == 5) {
                updateFormElement(page);
                invalidate();
            }
        } else {
             if (clientListener != null) {
                 if (page.forceShell) {
                     new StringBuilder().append("forceusejuc:").append("ext:press_button").toString();
                 } else if (page != null && page.url != null && page.url.equals("ext:lp:lp_myzone")) {
                     // Once the lp_myzone page is seen, forceShell stays set on this page.
                     page.forceShell = true;
                     new StringBuilder().append("forceusejuc:").append("ext:press_button").toString();
                 } else {
                     PageData pending = getPendingPage();
                     if (pending != null && pending.navEntries != null && !pending.navEntries.isEmpty() && pending.navMode == 1) {
                         byte idx = pending.navIndex;
                         // An out-of-range navIndex falls back to the first entry.
                         if (idx < 0 || idx >= pending.navEntries.size()) idx = 0;
                         Object[] data = (Object[]) pending.navEntries.elementAt(idx);
                         if (data[0].toString().equals("ext:lp:lp_myzone")) {
                             page.forceShell = true;
                             new StringBuilder().append("forceusejuc:").append("ext:press_button").toString();
                         }
                     }
                 }
                 // The listener can cancel the submit by returning false.
                 if (!clientListener.onAction("ext:press_button")) return;
             }
             canvas.submitForm(null, page, page.formData);
        }
    }

    public final void scrollVertical(PageData page, int amount) {
        // Converts the absolute target into a delta from the current draw position.
        scrollContentBy(page, amount - page.drawScrollY);
    }

    public void processPage(PageData pd, int op, int param) {
        applyPageEvent(pd, op, param);
    }
}
