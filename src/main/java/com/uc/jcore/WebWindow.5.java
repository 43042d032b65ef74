package com.uc.jcore;

import com.uc.jcoreshell.JUCClientListener;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;
import solterix.javax.microedition.lcdui.TextBox;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class WebWindow {
    public static final int COLOR_INHERIT = -1577058305;
    public static final int COLOR_LINK = -1560281089;
    public static final int COLOR_BLANK = 13639824;
    public static final int COLOR_UNSET = -1140850689;
    
    public static final byte MODE_NORMAL = 0;
    
    public static final int[] PALETTE_COLORS = {
        15398647, 14872055, 14149879, 14084087, 16777215, 6334422,
        1586291, 2895156, 2500654, 2303275, 2369068, 2763827, 3487552, 5921634
    };
    
    public static final int[] BUTTON_COLORS = {
        13486537, 3552822, 16777215, 8553090, 8553090
    };
    
    // Timer period in milliseconds
    public static int FRAME_INTERVAL = 50;
    
    public Object extraData;
    public Timer animationTimer;
    
    WebCanvas canvas = null;
    UCMenu menu = null;
    WebWindow parentWindow = null;
    WebWindow childWindow = null;
    UCCommand leftCommand = null;
    UCCommand backCommand = null;
    UCMenu subMenu = null;
    public Hashtable attributes = new Hashtable();
    public int currentPageIndex = -1;
    public NetworkEngine network = null;
    byte state = 0;
    public byte mode = 0;
    String title2 = null;
    int mode2 = 0;
    int scale = 1;
    public ControlCenterBase controlCenter = null;
    Object lock = null;
    byte[] buffer = null;
    Image icon = null;
    Image background = null;
    short flags = 0;
    byte status = 0;
    public boolean draggingPage = false;
    public boolean draggingBar = false;
    public boolean active = false;
    private int cachedWidth = 0;
    private int anchorX = 0;
    private int anchorY = 0;
    public boolean autoScroll = false;
    public boolean enabled = false;
    public byte displayMode = 0;
    public PageData currentPage = null;
    public JUCClientListener clientListener = null;

    // Fling (momentum scrolling) state
    public boolean flingActive = false;
    int flingVelocity = 0;
    long flingStartTime = 0L;
    int flingLastPos = 0;
    int flingAccel = 0;
    PageData flingPage = null;
    public boolean isClosing = false;
    boolean busy = false;
    private String title = null;
    public Vector history;
    
    private final void activateLink(PageData page, int trigger) {
        Object[] linkData = getElementData(page);
        String linkTarget = (String) linkData[0];
        byte linkType = (Byte) linkData[1];
        int formIndex = (Integer) linkData[3];
        String lowerTarget;
        
        // Prefix checks use a lowercase copy, but the original-case linkTarget is what is loaded.
        if (linkTarget != null) {
            linkTarget.trim();
            lowerTarget = linkTarget.toLowerCase();
        } else {
            lowerTarget = linkTarget;
        }
        
        if (lowerTarget != null && lowerTarget.startsWith("rtsp:") && getClientListener() != null) {
            getClientListener().showToast("暂不支持在线直接播放rtsp视频");
        } else {
            if (lowerTarget != null && lowerTarget.startsWith("ext:scan_addr_book:")) {
                // 19 is the length of the "ext:scan_addr_book:" prefix. The link is dropped unless
                // an address follows and its first split part contains one of the two host
                // markers.
                String address = lowerTarget.substring(19, lowerTarget.length());
                String[] parsedUrl = WMLSimpleURL.split(address);
                if (Common.isEmpty(address) || parsedUrl[0].indexOf("portal.example") == -1
                        && parsedUrl[0].indexOf("homepage.example") == -1) {
                    return;
                }
            }
            
            if (trigger == 0) {
                // Activation by trigger 0 first resets the focused element's state to the
                // COLOR_BLANK value.
                setElementsState(page, page.focusIndex, 13639824);
            }
            
            // A form element is submitted instead of followed, whatever its target.
            if (formIndex != -1) {
                canvas.submitForm((WebWindow) null, page, linkType);
            } else if (linkTarget != null && !WMLSimpleURL.isValid(linkTarget)) {
                canvas.showAlert((byte) 102);
            } else {
                // Links carrying non-empty extra data skip handleInternalUrl and are always
                // loaded.
                boolean hasExtra = (linkTarget != null && linkData[2] instanceof String
                        && Common.hasContent((String) linkData[2]));
                if (hasExtra || !canvas.handleInternalUrl(linkTarget, this)) {
                    if (clientListener != null) {
                        if (linkTarget.startsWith("ext:lp:lp_favor") && !clientListener.isFavoritesEnabled()) {
                            return;
                        }
                        
                        // Pages tied to "ext:lp:lp_myzone" get forceJuc set and the "forceusejuc:"
                        // prefix. This applies to the page itself, the pending page, or the
                        // selected tab of a tabbed pending page.
                        if (page.forceJuc) {
                            linkTarget = "forceusejuc:" + linkTarget;
                        } else if (getPendingPage() != null
                                && getPendingPage().url != null && getPendingPage().url.equals("ext:lp:lp_myzone")
                                || page != null && page.url != null && page.url.equals("ext:lp:lp_myzone")) {
                            page.forceJuc = true;
                            linkTarget = "forceusejuc:" + linkTarget;
                        } else {
                            PageData pendingPage = getPendingPage();
                            if (pendingPage != null && pendingPage.tabs != null && !pendingPage.tabs.isEmpty()) {
                                if (pendingPage.tabMode == 1) {
                                    byte tabIndex = pendingPage.tabIndex;
                                    // An out-of-range tab index falls back to the first tab.
                                    if (tabIndex < 0 || tabIndex >= pendingPage.tabs.size()) {
                                        tabIndex = 0;
                                    }
                                    
                                    Object[] tabData = (Object[]) pendingPage.tabs.elementAt(tabIndex);
                                    if (tabData[0].toString().equals("ext:lp:lp_myzone")) {
                                        page.forceJuc = true;
                                        linkTarget = "forceusejuc:" + linkTarget;
                                    }
                                }
                            }
                        }
                        
                        // Prefixes stack in this order. A target already given "forceusejuc:" or
                        // "wap:" no longer starts with "javascript:", so it does not get
                        // "uc_javascript:".
                        if (linkType == 1) {
                            linkTarget = "wap:" + linkTarget;
                        }
                        
                        if (linkTarget.startsWith("javascript:")) {
                            linkTarget = "uc_javascript:" + linkTarget;
                        }
                        
                        // "has_extra_data:" is the outermost prefix. extraData keeps the payload
                        // for the listener. Back, close-window and "ext:wo" targets never carry
                        // it.
                        if (linkData[2] != null && linkData[2].toString().length() > 0) {
                            if (!linkTarget.contains("ext:back")) {
                                if (!linkTarget.contains("ext:close_window")) {
                                    if (!linkTarget.contains("ext:wo")) {
                                        extraData = linkData[2];
                                        linkTarget = "has_extra_data:" + linkTarget;
                                    }
                                }
                            }
                        }
                        
                        // The listener can veto the load; with no listener the unprefixed target
                        // goes straight to the canvas.
                        if (!clientListener.onLoadUrl(linkTarget)) {
                            return;
                        }
                    }
                    
                    canvas.loadUrl(this, linkTarget, (String) null, linkType, linkData[2]);
                } else if (clientListener != null) {
                    clientListener.onUpdate();
                }
            }
        }
    }

    private final String extractText(PageData page, int scope) {
        PageData targetPage;
        int start = 0;
        int end;
        
        if (page == null) {
            targetPage = getCurrentPage();
        } else {
            targetPage = page;
        }
        
        int elementFlags = 0;
        if (scope != 0) {
            elementFlags = 2;
        }
        
        // Scope 0 reads the focused element, widened in block layouts to the run of neighbours in
        // the same block. Scope 1 reads the visible range. Scope 2 reads up to elementCount, and
        // any other scope only element 0.
        if (scope == 0) {
            start = targetPage.focusIndex;
            
            if (Common.isBlockLayout(targetPage)) {
                // Widen the range to the whole block around the focused element
                int first = start;
                
                // Walk backward while the previous element is in the same block, stopping at index
                // 0.
                while (Common.isSameBlock(targetPage, first, first - 1) && --first >= 0) {}
                
                while (Common.isSameBlock(targetPage, start, start + 1)) {
                    ++start;
                    if (start >= targetPage.elementCount) {
                        break;
                    }
                }
                
                end = start;
                start = first;
            } else {
                end = start;
            }
        } else if (scope == 1) {
            short[] visibleRange = getVisibleRange(targetPage);
            start = visibleRange[2];
            end = visibleRange[3];
        } else {
            end = scope == 2 ? targetPage.elementCount : 0;
        }
        
        StringBuffer textBuffer = new StringBuffer();
        String result = null;
        
        try {
            // The range is inclusive at both ends.
            for (int index = start; index <= end; ++index) {
                // In block layouts, scope 1 skips elements with no area or outside the view
                // rectangle.
                if (Common.isBlockLayout(targetPage) && (scope == 1
                        && (targetPage.elementWidth[index] <= 0
                            || targetPage.elementHeight[index] <= 0
                            || !Common.intersects(targetPage.viewX, targetPage.viewY,
                                         targetPage.viewWidth, targetPage.viewHeight,
                                         targetPage.elementX[index], targetPage.elementY[index],
                                         targetPage.elementWidth[index], targetPage.elementHeight[index])))) {
                    continue;
                }
                
                String elementText = getElementText(targetPage, index, elementFlags);
                
                if (elementText != null) {
                    textBuffer.append(elementText);
                }
            }
        } catch (Exception ex) {
        } catch (OutOfMemoryError ex) {
            // On OutOfMemoryError the partial text is dropped and null is returned, and the canvas
            // is asked to check memory.
            textBuffer.setLength(0);
            textBuffer = null;
            canvas.checkMemory();
        } finally {
            if (textBuffer != null) {
                result = textBuffer.toString();
            }
        }
        
        return result;
    }

    private final void openTextInput(PageData page) {
        short selectedIndex = page.formIndex[page.focusIndex];
        FormElement element = (FormElement) page.formElements.elementAt(selectedIndex);
        
        if (element.selected) {
            canvas.submitForm((WebWindow) null, page, Common.getLinkType(page));
        } else {
            int inputType = 0;
            String inputMode = null;
            
            try {
                inputMode = Common.decode(element.payload);
            } catch (Exception ex) {
                // Ignore parse errors
            }
            
            int maxLength;
            String initText = element.text;
            if (initText == null) {
                initText = "";
            }
            
            // Maximum length is a 16-bit big-endian value in params[2..3]; 0x01, 0x2C gives 300.
            // Zero or less falls back to 100, and the result is later capped by
            // canvas.maxInputLength.
            maxLength = (element.params[2] & 255) << 8 | element.params[3] & 255;
            if (maxLength <= 0) {
                maxLength = 100;
            }
            
            if (initText.length() > maxLength) {
                initText = initText.substring(0, maxLength);
            }
            
            if ("ext:num".equals(inputMode)) {
                inputType = inputType | 3;
            }
            
            inputType |= Common.readInt(element.params, 4);
            
            if (page.inputKinds[page.focusIndex] == 1) {
                inputType |= 65536;
            }
            
            inputType |= element.editable ? 131072 : 0;
            
            maxLength = Math.min(maxLength, canvas.maxInputLength);
            
            try {
                // The TextBox is built only to test whether the initial text fits the constraints;
                // the instance is discarded. An IllegalArgumentException means the text is
                // rejected.
                new TextBox(WebClient.texts[101], initText, maxLength, inputType);
            } catch (IllegalArgumentException e) {
                // Numeric input: keep only digits
                if ((inputType & 2) != 0) {
                    StringBuffer filterBuffer = new StringBuffer(initText);
                    int charIndex = 0;
                    
                    while (charIndex < filterBuffer.length()) {
                        if (filterBuffer.charAt(charIndex) < '0' || filterBuffer.charAt(charIndex) > '9') {
                            filterBuffer.deleteCharAt(charIndex);
                            // Step back after a delete so the character that moved into this slot
                            // is checked too.
                            --charIndex;
                        }
                        
                        ++charIndex;
                    }
                    
                    initText = filterBuffer.toString();
                    new TextBox(WebClient.texts[101], initText, maxLength, inputType);
                }
            }
            
            if (clientListener != null) {
                int elementIndex = page.focusIndex;
                Object[] textBoxParams;
                
                if (Common.isBlockLayout(getCurrentPage())) {
                    textBoxParams = new Object[6];
                    // The edit rectangle is in view coordinates, one pixel outside the element on
                    // every side.
                    textBoxParams[0] = page.elementX[elementIndex] - page.scrollX - 1;
                    textBoxParams[1] = page.elementY[elementIndex] - page.scrollY - 1;
                    textBoxParams[2] = page.elementWidth[elementIndex] + 2;
                    textBoxParams[3] = page.elementHeight[elementIndex] + 2;
                    // 1 when params[0] is 0 or 1, otherwise 0.
                    textBoxParams[4] = element.params[0] <= 1 ? 1 : 0;
                    textBoxParams[5] = initText;
                    clientListener.onEditText(textBoxParams);
                } else {
                    textBoxParams = new Object[6];
                    textBoxParams[0] = page.elementX[elementIndex] - page.scrollX - 1;
                    textBoxParams[1] = page.elementY[elementIndex] - page.scrollY - 1;
                    textBoxParams[2] = page.elementWidth[elementIndex] + 2;
                    textBoxParams[3] = page.elementHeight[elementIndex] + 2;
                    textBoxParams[4] = element.params[0] <= 1 ? 1 : 0;
                    textBoxParams[5] = initText;
                    clientListener.onEditText(textBoxParams);
                }
            }
        }
    }

    private void clearPendingFlag(PageData page) {
        // Pages with no elements keep their pending element.
        if (page != null) {
            if (page.elementCount != 0) {
                page.pendingElement = -1;
            }
        }
    }

    public final void reload() {
        refresh(false);
    }

    public final void pressCancel() {
        notifyCanvasUpdate(12);
    }

    public void pressOk() {
        notifyCanvasUpdate(30);
    }

    public void pauseRendering() {
        if (canvas != null) {
            canvas.pause();
        }
    }

    /**
     * Only the window the canvas considers active asks for a repaint.
     */
    public void pressUp() {
        if (canvas != null) {
            WebWindow activeWindow = canvas.getActiveWindow();
            if (activeWindow == this) {
                notifyCanvasUpdate(2);
            }
        }
    }

    public void pressDown() {
        notifyCanvasUpdate(4);
    }

    public boolean isOpen() {
        return mode > 0;
    }

    public boolean isActive() {
        return isOpen();
    }

    public JUCClientListener getClientListener() {
        return clientListener;
    }

    public void resetFling() {
        flingActive = false;
        flingVelocity = 0;
        flingStartTime = 0L;
        flingLastPos = 0;
        flingPage = null;
        flingAccel = 0;
    }

    /**
     * Constant-deceleration fling: velocity is flingVelocity + flingAccel*t and distance is
     * flingVelocity*t + ½*flingAccel*t², with t in seconds since flingStartTime. With
     * flingVelocity 1000, flingAccel -2000 and t = 0.1 s, velocity is 800 and position is 100 - 10
     * = 90 px. The fling stops once velocity or the per-frame step changes sign.
     */
    public void updateFling() {
        PageData page = getCurrentPage();
        
        // A fling belongs to the page it started on; switching page, losing the page, or a page no
        // taller than WebCanvas.itemWidth cancels it.
        if (!flingActive || page == null || page != flingPage
                || page.pageHeight <= WebCanvas.itemWidth) {
            resetFling();
            return;
        }
        
        long now = System.currentTimeMillis();
        double deltaTime;
        
        if (flingStartTime != 0L) {
            deltaTime = (now - flingStartTime) / 1000.0D;
        } else {
            // On the first frame, back-date the start by one 50 ms period so t is 0.05 and the
            // first step is not zero.
            flingStartTime = now - 50L;
            deltaTime = 0.05D;
        }
        
        int velocity = (int) (flingVelocity + flingAccel * deltaTime);
        
        if (flingVelocity > 0 && velocity <= 0) {
            resetFling();
        } else if (flingVelocity < 0 && velocity >= 0) {
            resetFling();
        } else {
            int newPos = (int) (flingVelocity * deltaTime
                    + deltaTime * (0.5D * flingAccel * deltaTime));
            // Scroll by the increment since the last frame, not the total distance, because
            // flingLastPos keeps the distance already applied.
            int delta = newPos - flingLastPos;
            flingLastPos = newPos;
            
            if (flingVelocity > 0 && delta <= 0) {
                resetFling();
            } else if (flingVelocity < 0 && delta >= 0) {
                resetFling();
            } else {
                // A zoomed page scrolls by the raw velocity each frame instead of the integrated
                // step. The sign is then inverted, so a positive velocity moves content up.
                int scrollAmount = page.isZoomed() ? flingVelocity : delta;
                int direction = -1;
                
                // clampScroll returning false ends the fling, so it stops at the page edge instead
                // of pushing against it.
                if (!clampScroll(page, scrollAmount * direction)) {
                    resetFling();
                }
                
                pressUp();
            }
        }
    }

    /**
     * Only one timer runs per window. isClosing is true exactly while it is scheduled, and
     * drawSlide uses that to avoid starting it twice.
     */
    public void startTimer() {
        if (animationTimer == null) {
            animationTimer = new Timer();
            animationTimer.schedule(new FlingTask(this), FRAME_INTERVAL, FRAME_INTERVAL);
            isClosing = true;
        }
    }

    public void stopTimer() {
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
            isClosing = false;
        }
    }

    public boolean isClosed() {
        return busy;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns 0 when the key is not handled and 1 when it is. It returns 2 for key 1 at the top of
     * the page when direction is not 1 and at least two windows are open.
     */
    public byte scrollByKey(PageData page, int key, int direction, int hModeTop, int hModeRight) {
        if (!WebCanvas.keyScrollEnabled) {
            return 0;
        } else if (!page.isZoomed()) {
            return 0;
        } else if (page.viewY == 0 && key == 1) {
            return (byte) (direction != 1 && canvas.windows.size() >= 2 ? 2 : 0);
        } else if (page.keyScrollState == 0) {
            page.keyScrollState = 1;
            return 1;
        } else {
            int xDelta = 0;
            int yDelta = 0;
            int deltaTop = page.unscaleDistance(hModeTop);
            int deltaRight = page.unscaleDistance(hModeRight);
            
            if (page.viewY < page.zoomOffsetY) {
                page.scrollY = page.zoomOffsetY + deltaRight;
                return 1;
            } else if (page.viewY + page.viewHeight > page.zoomOffsetY + page.unscaleHeight(page.viewHeight)) {
                page.scrollY = page.unscaleY(page.viewHeight - (page.viewHeight >>> 4) - page.scaleHeight(page.viewHeight));
                return 1;
            } else {
                // Keys 2 and 52 move by negative x, keys 5 and 54 by positive x. Key 1 moves by
                // negative y and key 6 by positive y.
                if (key == 52 || key == 54 || key == 2 || key == 5) {
                    xDelta = 1 * deltaTop;
                    int direction2 = (key == 2 || key == 52) ? -1 : 1;
                    xDelta *= direction2;
                }
                
                if (key == 6 || key == 1) {
                    yDelta = 1 * deltaRight;
                    int direction3 = (key == 1) ? -1 : 1;
                    yDelta *= direction3;
                }
                
                scrollPage(page, xDelta, yDelta, true);
                return 1;
            }
        }
    }

    /**
     * Removes and returns a cached page, first by key, then by matching url. Returns null when
     * page caching is off (size 0), even if an entry exists.
     */
    public final PageData removeCachedPage(String key, String url) {
        if (RMSDataManager.pageCacheSize == 0) {
            return null;
        } else {
            PageData pageData = null;
            String actualKey = key;
            Object cachedPage = attributes.get(key);
            
            if (cachedPage == null && url != null) {
                Enumeration enumeration = attributes.keys();
                
                while (enumeration.hasMoreElements()) {
                    String currentKey = (String) enumeration.nextElement();
                    PageData page = (PageData) attributes.get(currentKey);
                    
                    // If several entries share the url, the last one enumerated wins, and
                    // Hashtable order is not defined.
                    if (url.equals(page.url)) {
                        cachedPage = page;
                        actualKey = currentKey;
                    }
                }
            }
            
            if (cachedPage != null) {
                attributes.remove(actualKey);
                pageData = (PageData) cachedPage;
            }
            
            return pageData;
        }
    }

    /**
     * A page with a control center supplies its own menu instead of the window's menu.
     */
    public final UCMenu getActiveMenu() {
        PageData page = getActivePage();
        
        if (page != null && page.hasControlCenter()) {
            return page.controlCenter.menu;
        } else {
            return menu;
        }
    }

    /**
     * States 0 and 3 restore the menu command only when it is not already set. State 1 shows
     * cancel and resets mode2 and scale.
     */
    public final void setState(int newState) {
        state = (byte) newState;
        
        switch (newState) {
            case 0:
            case 3:
                if (!hasCommands(canvas.menuCommand, null)) {
                    setCommands(canvas.menuCommand, null);
                }
                
                title2 = null;
                break;
                
            case 1:
                setCommands(null, canvas.cancelCommand);
                mode2 = 0;
                scale = 1;
                break;
            
            default:
                break;
        }
    }

    public final void handleDrag(int dragX, int dragY, byte barType) {
        if (WebCanvas.colorDepth <= 0) {
            return;
        }
        
        PageData targetPage = getCurrentPage();
        int minThumbSize = 10;
        
        if (barType == 0) {
            boolean zoomed = targetPage.isZoomed();
            
            if (!zoomed && targetPage.pageHeight <= targetPage.viewHeight
                    || zoomed && targetPage.pageHeight <= targetPage.unscaleHeight(targetPage.viewHeight)) {
                return;
            }
            
            short scrollBarY = targetPage.vBarY;
            short scrollBarHeight = targetPage.vBarHeight;
            int effectiveHeight;
            
            if (zoomed) {
                effectiveHeight = targetPage.scaleHeight(targetPage.pageHeight);
            } else {
                effectiveHeight = targetPage.pageHeight;
            }
            
            // Thumb length scales with the visible share of the page, at least 10 px. A 200 px bar
            // over a 1000 px page gives a 40 px thumb.
            int thumbHeight = scrollBarHeight * scrollBarHeight / effectiveHeight;
            
            if (thumbHeight < 10) {
                thumbHeight = 10;
            }
            
            int scrollUnits = zoomed
                    ? targetPage.scaleOffset(targetPage.zoomOffsetY) : (int) targetPage.viewY;
            // The thumb offset maps the scroll range onto the free track. viewY 400 with the
            // numbers above gives 400*160/800 = 80 px.
            int scrollPosition = scrollUnits * (scrollBarHeight - thumbHeight) / (effectiveHeight - scrollBarHeight);
            
            // A press above the thumb pages toward the top, and a press below it pages toward the
            // bottom; a zoomed page moves by one unscaled view height. A press on the thumb starts
            // a drag.
            if (dragY <= scrollBarY + scrollPosition) {
                if (zoomed) {
                    if (scrollDelta(targetPage, 0, -targetPage.unscaleHeight(targetPage.viewHeight))) {
                        pressUp();
                    }
                } else {
                    setPageAt(50, targetPage);
                    pressUp();
                }
            } else if (dragY >= scrollBarY + scrollPosition + thumbHeight) {
                if (zoomed) {
                    if (scrollDelta(targetPage, 0, targetPage.unscaleHeight(targetPage.viewHeight))) {
                        pressUp();
                    }
                } else {
                    setPageAt(56, targetPage);
                    pressUp();
                }
            } else if (dragY >= scrollBarY + scrollPosition
                    && dragY < scrollBarY + scrollPosition + thumbHeight) {
                draggingPage = true;
            }
        }
        
        if (barType == 1 && targetPage.pageWidth > targetPage.viewWidth) {
            short scrollBarX = targetPage.hBarX;
            short scrollBarWidth = targetPage.hBarWidth;
            int thumbWidth = scrollBarWidth * scrollBarWidth / targetPage.pageWidth;
            
            // The horizontal thumb uses its proportional width only when that is at least 10 px.
            if (thumbWidth >= 10) {
                minThumbSize = thumbWidth;
            }
            
            int scrollPosition = targetPage.viewX * (scrollBarWidth - minThumbSize)
                    / (targetPage.pageWidth - scrollBarWidth);
            
            if (dragX <= scrollBarX + scrollPosition) {
                setPageAt(52, targetPage);
                pressUp();
            } else if (dragX >= minThumbSize + (scrollBarX + scrollPosition)) {
                setPageAt(54, targetPage);
                pressUp();
            } else {
                draggingBar = true;
            }
        }
    }

    public final void onPageTouch(int pageType, int keyPressed, PageData page) {
    }

    public void setHistoryPage(int index, PageData page) {
        history.setElementAt(page, index);
    }

    public final void drawClipped(int index, PageData page, GraphicsEngine engine,
                                    WebCanvas canvas, int x, int y,
                                    int width, int height, int color) {
        // Page coordinates are converted to screen coordinates before filling.
        int x0 = page.scaleX(x);
        int y0 = page.scaleY(y);
        int x1 = page.scaleWidth(width);
        int y1 = page.scaleHeight(height);
        engine.fillPatternRect(x0, y0, x1, y1, color, 0);
    }

    public final void showMessage(int windowIndex, String message) {
        String title;
        // Only window index 32 has a title; a null message sends a one-entry array.
        switch ((short) windowIndex) {
            case 32:
                title = WebClient.labels[10];
                break;
            default:
                title = "";
                break;
        }
        
        String[] messageResources = message == null
                ? new String[]{title}
                : new String[]{title, message};
        
        openUrlsAt(messageResources, 1);
    }

    public void setCurrentIndex(int index, boolean forceReload) {
        currentPageIndex = index;
        
        try {
            // A forced reload, or more than two history entries, reopens the start page. Failures
            // there are ignored.
            if (forceReload || history.size() > 2) {
                canvas.openStartPage();
            }
        } catch (Exception ex) {
            // Ignore errors
        }
    }

    public final void setControlCenter(ControlCenterBase controlCenter) {
        this.controlCenter = controlCenter;
        setMenu(this.controlCenter.menu);
    }

    public final void drawSlide(GraphicsEngine engine) {
        if (hasImages()) {
            if (!isClosing) {
                startTimer();
            }
            
            // Each frame the slide offset moves by about a third of the remaining distance and
            // then by a fixed step, clamped to the screen width. For screenWidth 240 and status 1:
            // 0 → -128 → -214 → -271 → -240. A frame that overshoots draws nothing, because of the
            // check below.
            flags += (short) ((WebCanvas.screenWidth - Math.abs(flags) + 2) / 3 * -status);
            
            int slideStep;
            // Step is a fifth of the screen width, with 3 px when the screen is narrower than 5 px
            // so the slide still advances.
            if (WebCanvas.screenWidth / 5 == 0) {
                slideStep = 3;
            } else {
                slideStep = WebCanvas.screenWidth / 5;
            }
            
            if (flags == 0) {
                flags = (short) (slideStep * status * -1);
            } else if (Math.abs(flags) < WebCanvas.screenWidth) {
                short current = flags;
                flags = (short) ((short) (slideStep * status * -1) + current);
            } else {
                flags = (short) (WebCanvas.screenWidth * status * -1);
            }
            
            if (Math.abs(flags) <= WebCanvas.screenWidth) {
                int offsetX = flags;
                int top = WebCanvas.leftWidth;
                
                // With status -1 the incoming image starts one screen to the left, so both images
                // move as one strip.
                if (status == -1) {
                    offsetX -= WebCanvas.screenWidth;
                }
                
                // 20 = TOP | LEFT anchor
                if (offsetX != WebCanvas.screenWidth * -1) {
                    if (icon != null) {
                        engine.graphics.drawImage(icon, offsetX, top, 20);
                    } else {
                        Graphics graphics = engine.graphics;
                        graphics.setColor(WebCanvas.backgroundColor);
                        engine.graphics.fillRect(offsetX, top, WebCanvas.contentWidth, WebCanvas.itemWidth);
                    }
                }
                
                if (offsetX != 0) {
                    if (background != null) {
                        engine.graphics.drawImage(background, offsetX + WebCanvas.screenWidth, top, 20);
                    } else {
                        Graphics graphics = engine.graphics;
                        graphics.setColor(WebCanvas.backgroundColor);
                        engine.graphics.fillRect(offsetX + WebCanvas.screenWidth, top,
                                WebCanvas.contentWidth, WebCanvas.itemWidth);
                    }
                }
            }
            
            // The slide is complete only when the offset is exactly one screen width. Both images
            // are released, the active page is flagged, and the timer is stopped. Release errors
            // are ignored so the cleanup always runs.
            if (Math.abs(flags) == WebCanvas.screenWidth) {
                try {
                    background.e();
                    icon.e();
                } catch (Exception ex) {
                    // Ignore errors
                }
                
                background = null;
                icon = null;
                getActivePage().stateFlags |= 2;
                stopTimer();
                canvas.pendingTransition = null;
                if (clientListener != null) {
                    clientListener.onUpdate();
                }
            }
            
            canvas.dirtyFlags |= 30;
        }
    }

    public void clearPageArea(GraphicsEngine engine, PageData page) {
        engine.setColor(WebCanvas.backgroundColor);
        engine.fillRect(page.viewX, page.viewY, page.viewWidth, page.viewHeight);
        if (state == 0) {}
    }

    public final void drawElement(GraphicsEngine graphics, PageData page, int index) {
        short elemX = page.elementX[index];
        int elemY = page.elementY[index];
        short elemW = page.elementWidth[index];
        int elemH = page.elementHeight[index];
        
        boolean isSelected = (page.focusIndex == index);
        int focusColor = isSelected
                ? canvas.colors[12]
                : ControlCenterDownload.themeColors[ControlCenterDownload.themeIndex][17];
        // Unfocused elements with colorScheme 3 are filled with the page background instead of the
        // theme colour.
        int fillColor = !isSelected && canvas.colorScheme == 3 ? WebCanvas.backgroundColor : focusColor;
        
        Object[] elementInfo = canvas.getElementInfo(true, page, index);
        
        if (elementInfo != null) {
            String labelText = (String) elementInfo[0];
            Image icon = (Image) elementInfo[4];
            
            int labelX = elemX + 2;
            
            if (icon != null) {
                // The icon is centred vertically unless it is taller than the element; elemH 20
                // and an icon 12 high give a 4 px offset. It is clipped to the element.
                int iconY = (icon.getHeight() > elemH) ? elemY : (elemH - icon.getHeight() >> 1) + elemY;
                
                graphics.saveClip();
                graphics.clipRect(elemX, elemY, elemW, elemH);
                graphics.drawImage(icon, labelX, iconY, 20);
                graphics.restoreClip();
                
                labelX = icon.getWidth() + 2 + labelX;
            }
            
            if (labelText != null) {
                int maxWidth = elemW - (labelX - elemX);
                labelText = Common.truncate(labelText, maxWidth, page.font, "...");
                
                graphics.setColor(fillColor);
                // The fill reaches one pixel past the text on each side.
                graphics.fillRect(labelX - 1, elemY,
                          Common.stringWidth(page.font, labelText) + 2, elemH);
                
                int textColor = isSelected ? canvas.colors[11] : canvas.colors[48];
                graphics.setColor(textColor);
                graphics.setFont(Common.getFont(page.font));
                graphics.drawString(labelText, labelX, elemY, maxWidth, elemH, 1, 2);
            }
        }
    }

    public void drawBottomBar(GraphicsEngine engine, PageData page, int top, int color) {
        if (page != null && page.pageWidth > page.viewWidth && !page.isZoomed()) {
            this.anchorY = drawHorizontalScrollbar(engine, 0, top, page.viewWidth,
                                      WebCanvas.colorDepth, page.pageWidth,
                                      page.viewWidth, page.viewX,
                                      this.canvas, color);
        }
    }

    public void drawHeader(GraphicsEngine engine, PageData page, int top, int height, int color) {
        PageData targetPage;
        if (page == null) {
            targetPage = getActivePage();
        } else {
            targetPage = page;
        }
        
        if (targetPage != null && !targetPage.isScrollbarHidden()) {
            int barX = WebCanvas.screenWidth - WebCanvas.colorDepth;
            byte barWidth = WebCanvas.colorDepth;
            // A full-frame page shorter than the bar is treated as exactly bar-high, so the thumb
            // fills the bar.
            int totalHeight = targetPage.pageHeight < height && targetPage.isFullFrame()
                    ? height : targetPage.pageHeight;
            int scrollPos = targetPage.viewY;
            // Zoomed pages report position and length in scaled units, matching handleDrag.
            if (targetPage.isZoomed()) {
                scrollPos = targetPage.scaleOffset(targetPage.zoomOffsetY);
                totalHeight = targetPage.scaleHeight(targetPage.pageHeight);
            }
            
            this.anchorX = drawVerticalScrollbar(engine, barX, top, barWidth, height,
                                      totalHeight, height, scrollPos, this.canvas, color);
        }
    }

    public final void setNetwork(NetworkEngine engine) {
        // Cancel the previous engine when it is replaced
        if (this.network != null && engine != this.network) {
            this.network.cancel();
        }
        this.network = engine;
    }

    public final void scrollToStart(PageData page) {
        this.addPage(page, false);
    }

    public final void selectPage(PageData page, int offset) {
        PageData targetPage;
        if (page == null) {
            targetPage = getPendingPage();
        } else {
            targetPage = page;
        }
        int length = this.canvas.buffer.length;
        int pageCount = targetPage.tabs.size();
        int i = 0;
        while (i < length) {
            if (this.canvas.buffer[i] != targetPage.tabIndex) {
                i++;
                continue;
            }
            // The tab buffer is circular; (i + offset + length) % length wraps. For length 5, i 0
            // and offset -1 it gives 4.
            if (this.canvas.buffer[(i + offset + length) % length] > pageCount - 1) {
                byte tabId = this.canvas.buffer[(pageCount - 1) * offset * -1 + i];
            }
            break;
        }
        // The canvas is notified whether or not a matching tab entry was found.
        pressOk();
    }

    public void scrollPage(PageData page, int dx, int dy, boolean notify) {
        clearPendingFlag(page);
        // layoutMode 1023 sizes the scroll limits from the screen and panel geometry instead of
        // the page view.
        boolean fullCanvas = (page.layoutMode == 1023);
        if (dx != 0) {
            page.scrollX += dx;
            int maxW = fullCanvas ? WebCanvas.screenWidth : (int) page.viewWidth;
            // Clamp to the upper bound first and then to 0, so a page smaller than its view ends
            // at 0. For pageHeight 300 and view 400, scrollY becomes -100 and then 0.
            if (page.scrollX > page.pageWidth - maxW) {
                page.scrollX = page.pageWidth - maxW;
            }
            if (page.scrollX < 0) {
                page.scrollX = 0;
            }
        }
        if (dy != 0) {
            int oldY = page.scrollY;
            page.scrollY += dy;
            int maxH;
            if (fullCanvas) {
                maxH = WebCanvas.halfWidth - (WebCanvas.panelY - WebCanvas.panelLeft);
            } else {
                maxH = page.viewHeight;
            }
            if (page.scrollY > page.pageHeight - maxH) {
                page.scrollY = page.pageHeight - maxH;
            }
            if (page.scrollY < 0) {
                page.scrollY = 0;
            }
            if (notify) {
                // Listeners get the delta actually applied after clamping, which may be smaller
                // than dy or zero.
                notifyScroll(page, 0, page.scrollY - oldY);
            }
        }
    }

}
