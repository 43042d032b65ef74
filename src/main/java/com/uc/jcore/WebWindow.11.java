package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;
import com.uc.plugin.Plugin;
import com.uc.plugin.PluginLayout;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A browser window: owns a page history, a canvas, menus and an optional child window, and
 * animates scrolling, zooming and flinging of its active page. Once destroy() has run, canvas,
 * history and attributes are null and the instance must not be used again.
 */
public class WebWindow {
    public static final int COLOR_INHERIT = -1577058305;
    public static final int COLOR_LINK    = -1560281089;
    public static final int COLOR_BLANK   = 13639824;
    WebCanvas canvas     = null;
    UCMenu menu          = null;
    WebWindow parentWindow  = null;
    WebWindow childWindow   = null;
    UCCommand leftCommand   = null;
    UCCommand rightCommand  = null;
    UCCommand backCommand   = null;
    UCMenu subMenu       = null;
    public Hashtable attributes = new Hashtable();
    int state              = 0;
    public int currentPageIndex = -1;
    public NetworkEngine network = null;
    byte leftArg           = 0;
    public byte type       = 0;
    String title           = null;
    int pageIndex          = 0;
    int canvasWidth        = 1;
    public ControlCenterBase controlCenter = null;
    Object lock            = null;
    byte[] buffer          = null;
    Image icon             = null;
    Image parentCanvas     = null;
    byte rightArg          = 0;
    public boolean active        = false;
    public boolean autoScroll    = false;
    public boolean enabled       = false;
    public JUCClientListener clientListener = null;      // client listener
    public boolean flingActive = false;
    int flingVelocity = 0;
    long flingStartTime = 0L;
    int flingLastPos = 0;
    int scrollSpeed = 2000;
    int flingAccel = 0;
    PageData flingPage = null;
    public Vector history;

    /**
     * Performs one animation frame. It moves scroll and zoom one step toward their targets, draws
     * the active page and returns whether the frame counts as scrolling. Returns true without
     * drawing when there is no pending or active page.
     */
    public boolean advanceScroll(GraphicsEngine engine) {
        boolean scrolling = true;
        PageData pendingFrom = this.getPendingPage();
        if (pendingFrom == null) {
            return scrolling;
        }
        PageData currentPage = this.getActivePage();
        if (currentPage == null) {
            return scrolling;
        }
        int[] dimensionDirVar = null;
        // in display modes 0 and 3 the page is drawn into an off-screen image first
        int lockOffset = Common.displayMode != 3 && Common.displayMode != 0 ? 0 : 1;
        // When false, a second off-screen image the size of the content area is also allocated
        // below.
        boolean useIcons = !WebCanvas.isLayoutThree() && !WebCanvas.isLayoutOneThree();
        // When the active page differs from the pending page, it sits inside it, so both view
        // origins add up to the clip origin.
        boolean crossPage = pendingFrom != currentPage;
        if (pendingFrom.layoutState() == 1) {
            pendingFrom.setBounds(WebCanvas.contentX, WebCanvas.contentY, WebCanvas.contentWidth, WebCanvas.contentHeight);
            // Windows other than the canvas's current one are laid out at popup width.
            int focusX = this == this.canvas.currentWindow ? WebCanvas.contentWidth : WebCanvas.popupWidth;
            pendingFrom.layout(focusX, WebCanvas.contentHeight);
            // When content is wider than the view and the page is not zoomed, it is laid out again
            // with scrollBarHeight taken off the height.
            if (pendingFrom.contentWidth > pendingFrom.viewWidth && !currentPage.isZoomed()) {
                pendingFrom.layout(-1, pendingFrom.viewHeight - WebCanvas.scrollBarHeight);
            }
        }
        if (crossPage && currentPage.layoutState() == 1) {
            currentPage.setSize(WebCanvas.contentWidth, WebCanvas.contentHeight - currentPage.viewY);
            int focusX = this == this.canvas.currentWindow ? WebCanvas.contentWidth : WebCanvas.popupWidth;
            currentPage.layout(focusX, WebCanvas.contentHeight - currentPage.viewY);
            if (currentPage.contentWidth > currentPage.viewWidth && !currentPage.isZoomed()) {
                currentPage.layout(-1, WebCanvas.contentHeight - currentPage.viewY - WebCanvas.scrollBarHeight);
            }
        }
        int clipX = pendingFrom.viewX;
        int clipY = pendingFrom.viewY;
        if (crossPage) {
            clipX += currentPage.viewX;
            clipY += currentPage.viewY;
        }
        if (currentPage.zoomState != 0) {
            // Fit-to-width zoom in 1/256 units. For example, viewWidth 240 and contentWidth 960
            // give 64.
            short scrollTarget = (short)(currentPage.viewWidth * 256 / currentPage.contentWidth);
            if (RMSDataManager.animationsEnabled) {
                // Each zoom step covers a third of the range between 255 and the fit-to-width
                // level. With a target of 64, delta is 63, so the animation ends after about three
                // steps.
                int delta = (255 - scrollTarget) / 3;
                // State 1 raises zoomLevel by delta until it is within delta of 255, then snaps to
                // the target and ends the zoom.
                if (currentPage.zoomState == 1) {
                    if (255 - currentPage.zoomLevel <= delta) {
                        currentPage.zoomScrollTarget = currentPage.zoomBaseScroll;
                        currentPage.zoomLevel = (short)(byte) scrollTarget;
                        currentPage.zoomState = 0;
                        currentPage.zoomOffsetX = 0;
                    } else {
                        currentPage.zoomScrollTarget += (currentPage.scrollY - currentPage.zoomBaseScroll) / 3;
                        // Horizontal offset follows the same fraction of progress as the vertical
                        // scroll. Math.max(1, ...) keeps the divisor positive when scrollY equals
                        // zoomBaseScroll.
                        currentPage.zoomOffsetX = currentPage.scrollX * Math.max(1, currentPage.zoomScrollTarget - currentPage.zoomBaseScroll) / Math.max(1, currentPage.scrollY - currentPage.zoomBaseScroll);
                        currentPage.zoomLevel += delta;
                    }
                    if (this.getClientListener() != null) {
                        this.getClientListener().onZoomStep();
                    }
                } else {
                    // The other states start from 255 when the level is already at the target,
                    // then lower it by delta until within delta of the target.
                    if (currentPage.zoomLevel == scrollTarget) {
                        currentPage.zoomLevel = 255;
                        currentPage.zoomScrollTarget = currentPage.scrollY;
                    }
                    if (currentPage.zoomLevel - scrollTarget <= delta) {
                        currentPage.zoomScrollTarget = currentPage.zoomBaseScroll;
                        currentPage.zoomLevel = (short)(byte) scrollTarget;
                        currentPage.zoomState = 0;
                        currentPage.zoomOffsetX = 0;
                    } else {
                        currentPage.zoomScrollTarget -= (currentPage.scrollY - currentPage.zoomBaseScroll) / 3;
                        currentPage.zoomOffsetX = currentPage.scrollX * Math.max(1, currentPage.zoomScrollTarget - currentPage.zoomBaseScroll) / Math.max(1, currentPage.scrollY - currentPage.zoomBaseScroll);
                        currentPage.zoomLevel -= delta;
                    }
                    if (this.getClientListener() != null) {
                        this.getClientListener().onZoomStep();
                    }
                }
            } else {
                // Without animations the zoom ends at once, with no intermediate steps.
                currentPage.zoomState = (byte) scrollTarget;
                currentPage.zoomState = 0;
            }
        }
        if (currentPage.isZoomed()) {
            // While zoomed, the frame is not scrolling only if the zoom scroll has reached its
            // target, the page's own scroll still differs from its target, and flag 2 is clear.
            if (currentPage.zoomScroll == currentPage.zoomScrollTarget
                    && (currentPage.targetScrollX != currentPage.scrollX || currentPage.targetScrollY != currentPage.scrollY)
                    && !Common.hasFlag(currentPage.flags, 2)) {
                scrolling = false;
            } else {
                scrolling = true;
            }
            int deltaX = currentPage.zoomScrollTarget - currentPage.zoomScroll;
            int direction = deltaX < 0 ? -1 : 1;
            int minStep = currentPage.toZoomLength(5);
            // Step is half the remaining distance, capped at toZoomLength(100). For example, 300
            // left gives 150. Steps no larger than toZoomLength(5) snap to the target instead.
            int step = Math.abs(Math.abs(deltaX)) >> 1;
            if (step >= currentPage.toZoomLength(100)) {
                step = currentPage.toZoomLength(100);
            }
            if (!this.active && RMSDataManager.animationsEnabled && Math.abs(step) > minStep) {
                currentPage.zoomScroll = step * direction + currentPage.zoomScroll;
            } else {
                // Snapping in off-screen modes marks the page with flag 2 and asks the canvas for
                // a full repaint.
                if (lockOffset != 0 && this.canvas.inputMode != 2 && currentPage.zoomScroll != currentPage.zoomScrollTarget) {
                    currentPage.flags |= 2;
                    this.canvas.dirtyFlags |= 30;
                }
                // The cached image only matches the old zoom scroll, so it is dropped when the
                // target differs.
                if (this.canvas.cachedScrollY != currentPage.zoomScrollTarget) {
                    this.canvas.cachedImage = null;
                }
                currentPage.zoomScroll = currentPage.zoomScrollTarget;
                this.canvas.cachedScrollY = currentPage.zoomScroll;
            }
            int n = currentPage.zoomScroll;
            if (scrolling) {
                currentPage.flags = (byte)Common.clearFlag(currentPage.flags, 2);
            }
            // Zoomed drawing ignores clipX; the horizontal shift comes from zoomOffsetX alone.
            engine.setOffset(-1 * currentPage.zoomOffsetX, clipY - n);
            dimensionDirVar = null;
        } else {
            // Captures the scroll position before it moves below and hands it to drawText2. This
            // must stay ahead of the scrollX/scrollY updates.
            if (lockOffset != 0 && !Common.hasFlag(currentPage.flags, 2)) {
                dimensionDirVar = new int[]{currentPage.scrollX, currentPage.scrollY};
            }
            // Not scrolling only when the view is at its target and the focus moved between two
            // real elements (or, in pointer mode, the cursor icon changed with pointerY non-zero),
            // flags 8 and 2 are clear and the window type is not 7.
            if (currentPage.targetScrollX == currentPage.scrollX && currentPage.targetScrollY == currentPage.scrollY
                    && (currentPage.focusIndex != currentPage.lastFocusIndex || currentPage.isPointerMode())
                    && (currentPage.focusIndex != -1 && currentPage.lastFocusIndex != -1 || currentPage.isPointerMode())
                    && !Common.hasFlag(currentPage.flags, 8) && this.type != 7
                    && !Common.hasFlag(currentPage.flags, 2)
                    && (!currentPage.isPointerMode() || currentPage.cursorIcon != currentPage.nextCursorIcon)
                    && (!currentPage.isPointerMode() || currentPage.pointerY != 0)) {
                scrolling = false;
            } else {
                scrolling = true;
            }
            if (scrolling) {
                currentPage.flags = (byte)Common.clearFlag(currentPage.flags, 2);
            }
            currentPage.zoomScroll = currentPage.zoomScrollTarget;
            int deltaY2 = currentPage.targetScrollY - currentPage.scrollY;
            int deltaX2 = currentPage.targetScrollX - currentPage.scrollX;
            int direction = deltaY2 < 0 ? -1 : 1;
            int dirMultiplier = deltaX2 < 0 ? -1 : 1;
            int n = currentPage.viewHeight;
            int winSize = currentPage.viewWidth;
            deltaY2 = Math.abs(deltaY2);
            int deltaXAbs = Math.abs(deltaX2);
            int k = 5;
            if (currentPage.isPointerMode()) {
                // In pointer mode the minimum step is the larger pointer movement plus 2, so the
                // view keeps pace with the pointer.
                k = Math.max(Math.max(5, Math.abs(currentPage.nextPointerX - currentPage.pointerX)), Math.abs(currentPage.nextPointerY - currentPage.pointerY)) + 2;
            }
            // Step is half the distance, plus a quarter when frames take over 100 ms, and never
            // below k. For example, 100 left at a 150 ms frame interval gives 75.
            int deltaY = Math.max((deltaY2 >> 1) + (this.canvas.frameInterval > 100 ? deltaY2 >> 2 : 0), k);
            int deltaX = Math.max((deltaXAbs >> 1) + (this.canvas.frameInterval > 100 ? deltaXAbs >> 2 : 0), k);
            // Animates only when the distance exceeds k and either frames are fast (200 ms or
            // less) or the distance is over half the view. Otherwise it jumps straight to the
            // target.
            if (!this.active && RMSDataManager.animationsEnabled && Math.abs(deltaY2) > k
                    && (this.canvas.frameInterval <= 200 || Math.abs(deltaY2) > n >> 1)) {
                currentPage.scrollY += direction * deltaY;
            } else {
                if (lockOffset != 0 && this.canvas.inputMode != 2 && currentPage.scrollY != currentPage.targetScrollY) {
                    currentPage.flags |= 2;
                    this.canvas.dirtyFlags |= 30;
                }
                currentPage.scrollY = currentPage.targetScrollY;
            }
            if (!this.active && RMSDataManager.animationsEnabled && Math.abs(deltaXAbs) > k
                    && (this.canvas.frameInterval <= 200 || Math.abs(deltaXAbs) > winSize >> 1)) {
                currentPage.scrollX += deltaX * dirMultiplier;
            } else {
                if (lockOffset != 0 && this.canvas.inputMode != 2 && currentPage.scrollX != currentPage.targetScrollX) {
                    currentPage.flags |= 2;
                    this.canvas.dirtyFlags |= 30;
                }
                currentPage.scrollX = currentPage.targetScrollX;
            }
            engine.setOffset(clipX - currentPage.scrollX, clipY - currentPage.scrollY);
        }
        Graphics gfxSave = null;
        int yoff = 0;
        try {
            if (lockOffset != 0) {
                try {
                    // The off-screen image is recreated whenever the content area size changes. An
                    // allocation failure for the second image is ignored.
                    if (this.canvas.icons[16] == null || this.canvas.icons[16].getHeight() != WebCanvas.contentHeight
                            || this.canvas.icons[16].getWidth() != WebCanvas.contentWidth) {
                        this.canvas.icons[16] = Image.createImage(WebCanvas.contentWidth, WebCanvas.contentHeight);
                        if (!useIcons) {
                            try {
                                this.canvas.icons[17] = Image.createImage(WebCanvas.contentWidth, WebCanvas.contentHeight);
                            }
                            catch (Throwable t) {}
                        }
                    }
                    Graphics graphics = this.canvas.icons[16].getGraphics();
                    gfxSave = engine.graphics;
                    yoff = engine.offsetY;
                    engine.graphics = graphics;
                    // The off-screen image starts at the content top, so the vertical offset is
                    // shifted up by clipY while drawing into it.
                    engine.offsetY -= clipY;
                }
                catch (Throwable t) {}
            }
            try {
                // When zoomed with a cached image, the cache is shifted by the scroll difference
                // and only the uncovered strip is redrawn. Scrolling up exposes a strip at the
                // top, scrolling down one at the bottom, and an unchanged position with a short
                // cache exposes the rest below it.
                if (this.canvas.cachedImage != null && currentPage.isZoomed()) {
                    if (this.canvas.cachedScrollY > currentPage.zoomScroll) {
                        engine.drawImage(this.canvas.cachedImage, 0, currentPage.toScreenHeight(this.canvas.cachedScrollY - currentPage.zoomScroll));
                        this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.zoomScroll, currentPage.viewWidth, currentPage.toScreenHeight(this.canvas.cachedScrollY - currentPage.zoomScroll), dimensionDirVar, scrolling, true);
                    } else if (this.canvas.cachedScrollY < currentPage.zoomScroll) {
                        engine.drawImage(this.canvas.cachedImage, 0, -currentPage.toScreenHeight(currentPage.zoomScroll - this.canvas.cachedScrollY));
                        this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.toScreenHeight(currentPage.viewHeight) + this.canvas.cachedScrollY, currentPage.viewWidth, currentPage.toScreenHeight(currentPage.zoomScroll - this.canvas.cachedScrollY), dimensionDirVar, scrolling, true);
                    } else if (this.canvas.cachedHeight < WebCanvas.contentHeight) {
                        engine.drawImage(this.canvas.cachedImage, 0, 0);
                        this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.toScreenHeight(currentPage.viewHeight) + this.canvas.cachedScrollY, currentPage.viewWidth, WebCanvas.contentHeight - this.canvas.cachedHeight, dimensionDirVar, scrolling, true);
                    } else {
                        engine.drawImage(this.canvas.cachedImage, 0, 0);
                    }
                } else {
                    this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.scrollY, currentPage.viewWidth, currentPage.viewHeight, dimensionDirVar, scrolling, true);
                }
                if (lockOffset != 0 && this.canvas.icons[16] != null) {
                    engine.graphics = gfxSave;
                    engine.offsetY = yoff;
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                    engine.graphics.drawImage(this.canvas.icons[16], WebCanvas.contentX, clipY, 20);
                }
            }
            catch (Throwable t) {}
        }
        finally {
            // Focus and pointer state are committed even when drawing threw, so the next frame
            // compares against this one.
            if (currentPage != null) {
                currentPage.lastFocusIndex = currentPage.focusIndex;
                currentPage.pointerX = currentPage.nextPointerX;
                currentPage.pointerY = currentPage.nextPointerY;
            }
            if (currentPage.isZoomed()) {
                currentPage.scrollX = currentPage.targetScrollX;
                currentPage.scrollY = currentPage.targetScrollY;
            }
            // While the scroll is still short of its target and animations are on, another frame
            // is requested.
            if (currentPage != null && currentPage.scrollY != currentPage.targetScrollY || currentPage.scrollX != currentPage.targetScrollX) {
                if (RMSDataManager.animationsEnabled) {
                    this.pressUp();
                    this.canvas.dirtyFlags |= 30;
                }
            }
            if (currentPage != null && currentPage.zoomState != 0 && RMSDataManager.animationsEnabled) {
                this.canvas.dirtyFlags |= 30;
            }
            this.autoScroll = false;
            this.canvas.flushPending();
        }
        return scrolling;
    }

    public final void reset() {
        PageData page = new PageData();
        this.pushPage(page);
    }

    /**
     * Outlines the unzoomed view rectangle inside the zoomed view, but only when it lies wholly
     * within the zoomed viewport.
     */
    public void drawFocusFrame(GraphicsEngine graphics) {
        if (WebCanvas.showZoomHint) {
            PageData currentPage = this.getCurrentPage();
            if (currentPage.isZoomed() && currentPage.zoomHint != 0) {
                int scrollOffset = currentPage.zoomScroll;
                int invalidPageHeight = currentPage.toZoomLength(currentPage.viewHeight);
                int lockOffset = currentPage.scrollY;
                if (lockOffset >= scrollOffset && lockOffset + currentPage.viewHeight <= scrollOffset + invalidPageHeight) {
                    int x = currentPage.toScreenX(currentPage.scrollX) + 1;
                    int y = currentPage.toScreenY(currentPage.scrollY) + 1;
                    int w = currentPage.toScreenWidth(currentPage.viewWidth) - 2;
                    int h = currentPage.toScreenHeight(currentPage.viewHeight) - 2;
                    graphics.saveState();
                    drawFrame(graphics, x, y, w, h, 12, 14, 2);
                    Image sign = this.canvas.getIcon(102);
                    if (sign != null && sign.getWidth() < w && sign.getHeight() < h) {
                        // Subtraction binds before >>, so the icon is centred as (width - 20) >>
                        // 1.
                        graphics.drawImage(sign, x + (currentPage.toScreenWidth(currentPage.viewWidth) - 20 >> 1), y + (currentPage.toScreenHeight(currentPage.viewHeight) - 20 >> 1), 20);
                    }
                    graphics.restoreState();
                }
            }
        }
    }

    public final void activatePlugin(PageData win) {
        short index = win.focusIndex;
        int flags = win.elementFlags[index];
        if (win.elementTypes[index] == 45) {
            Plugin node = win.getPlugin(index);
            if (node ==null)return;
            PluginLayout view = node.getLayout();
            if (view == null)return;
            view.requestFocus();
            node.sendEvent("PRESS", null, null);
        }
    }

    public final void scrollVertical(PageData win, int scrollOffset) {
        this.processPage(win, 0, scrollOffset);
    }

    /**
     * Absolute coordinates are turned into a delta from the current targets, not from the current
     * scroll position.
     */
    public void scrollToPosition(PageData win, int x, int y) {
        this.processPage(win, x - win.targetScrollX, y - win.targetScrollY);
    }

    /**
     * Acts only on a loaded, visible page with sub-pages and no open menu. Keys 5 and 54 select
     * the next page, 2 and 52 the previous one. In navigation mode 1 these keys are consumed even
     * while loading.
     */
    public boolean handleKey2(int keyCode) {
        PageData page = this.getPendingPage();
        UCMenu cmdMenu = this.getActiveMenu();
        boolean rc;
        if (page != null && page.isLoaded() && page.isVisible() && page.subPages != null
                && (this.subMenu == null || this.subMenu.menuState != 1)
                && (cmdMenu == null || cmdMenu.menuState != 1)) {
            switch (keyCode) {
                case 2:
                case 5:
                case 52:
                case 54:
                    if (page.navigationMode == 1) {
                        if (!this.isLoading()) {
                            this.selectPage(page, keyCode != 5 && keyCode != 54 ? -1 : 1);
                            this.canvas.markDirtyAndRepaint();
                        }
                        return true;
                    }
                    break;
                case 8:
                case 49:
                case 53:
                    if (!this.isLoading() && page.navigationMode == 1) {
                        this.showMenuAt(page, null, -1, -1, 1);
                        this.canvas.markDirtyAndRepaint();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            rc = false;
        } else {
            rc = false;
        }
        return rc;
    }

    /**
     * Releases every page held in attributes and empties it. Does nothing after destroy(), when
     * attributes is null.
     */
    public final void releaseAllPages() {
        if (this.attributes == null || this.attributes.isEmpty()) {
            return;
        }
        Enumeration enu = this.attributes.elements();
        while (enu.hasMoreElements()) {
            PageData page = (PageData)enu.nextElement();
            page.release();
        }
        this.attributes.clear();
    }

    public void startFling(int velocity) {
        this.flingPage = this.getCurrentPage();
        // Flings slower than 200 are dropped and reset.
        if (this.flingPage == null || Math.abs(velocity) < 200) {
            this.resetFling();
            return;
        }
        this.flingActive = true;
        float mul = 1.0f;
        if (this.flingPage.isZoomed()) {
            // When zoomed, velocity is scaled by 255 / zoomLevel / 2. For example, zoomLevel 64
            // gives about 1.99.
            mul = 255.0f / this.flingPage.zoomLevel / 2.0f;
        }
        this.flingVelocity = (int)(velocity * mul);
        this.flingStartTime = 0L;
        this.flingLastPos = 0;
        // Slower flings get an extra 200 (scaled) of deceleration, so they stop sooner.
        if (velocity < 1300 && velocity > -1300) {
            this.flingAccel = (int)(mul * 200.0f) + (int)(this.scrollSpeed * mul);
        } else {
            this.flingAccel = (int)(mul * this.scrollSpeed);
        }
        // Deceleration always opposes the velocity; mul is positive, so the scaled velocity keeps
        // its sign.
        if (this.flingVelocity > 0) {
            this.flingAccel *= -1;
        }
        this.updateFling();
    }

    public void drawCommandIcon(GraphicsEngine graphics) {
        if (!WebCanvas.showCursor) {
            return;
        }
        PageData page = this.getCurrentPage();
        // The icon is committed before the early return, so advanceScroll sees the same value.
        // Icon 104 is never drawn.
        page.cursorIcon = page.nextCursorIcon;
        if (!page.isPointerMode() || page.cursorIcon == 104) {
            return;
        }
        Image icon = this.canvas.getIcon(page.cursorIcon);
        graphics.drawImage(icon, page.pointerX - 6, page.pointerY - 2, 20);
    }
    public final void resetElementGroup(PageData win) {
        FormElement e;
        short i = win.formIndexes[win.focusIndex];
        int groupId = ((FormElement)win.formElements.elementAt(i)).groupId;
        int count = win.formElements.size();
        // The scan starts at index groupId, so only elements from that index on are restored. A
        // failure on one element does not stop the rest.
        for (int j = groupId; j < count; ++j) {
            e = (FormElement)win.formElements.elementAt(j);
            if (e.groupId != groupId) continue;
            try {
                if (e.defaultSelection != null && e.selection != null) {
                    System.arraycopy(e.defaultSelection, 0, e.selection, 0, e.selection.length);
                }
                e.checked = e.defaultChecked;
                e.value = Common.copyValue(e.defaultValue);
            }
            catch (Exception ex) {
            }
        }
    }
    public final void scrollHorizontal(PageData win, int offset) {
        this.processPage(win, offset, 0);
    }
    public final String getLabel(PageData page) {
        return this.extractText(page, 1);
    }
    public final void scrollToTop() {
        this.applyToRange(-1, 1, 0, -1, true);
    }
    /**
     * Applies a vertical delta and clamps it. Returns false whenever a bound was hit.
     */
    public final boolean clampScroll(PageData win, int delta) {
        this.clearPendingFlag(win);
        if (win.isZoomed()) {
            win.zoomScrollTarget += delta;
            if (win.zoomScrollTarget < 0) {
                win.zoomScrollTarget = 0;
                return false;
            }
            if (win.zoomScrollTarget >= win.contentHeight - win.toZoomHeight(win.viewHeight)) {
                win.zoomScrollTarget = win.contentHeight - win.toZoomHeight(win.viewHeight);
                return false;
            }
        } else {
            win.targetScrollY += delta;
            boolean fullscreen = (win.displayFlags == 1023 ? 1 : 0) != 0;
            // Display flags 1023 use the screen height minus the toolbar span as the visible
            // height.
            int currentHeight = fullscreen ? WebCanvas.screenHeight - (WebCanvas.toolbarEnd - WebCanvas.toolbarStart) : win.viewHeight;
            // The upper clamp runs before the lower one. When content is shorter than the view,
            // the target therefore ends at 0 and false is returned.
            if (win.targetScrollY > win.contentHeight - currentHeight) {
                win.targetScrollY = win.contentHeight - currentHeight;
            }
            if (win.targetScrollY < 0) {
                win.targetScrollY = 0;
                return false;
            }
            if (win.targetScrollY >= win.contentHeight - currentHeight) {
                win.targetScrollY = win.contentHeight - currentHeight;
                return false;
            }
        }
        return true;
    }
    public final String getValue(PageData page) {
        return this.extractText(page, 0);
    }
    public final void scrollToBottom() {
        this.applyToRange(-1, 8, 0, -1, true);
    }
    public final boolean isScrolled() {
        PageData page = this.getActivePage();
        return page != null && page.scrollY != page.targetScrollY;
    }
    public final Object[] getElementData(PageData win) {
        return this.readFormElement(win, win.focusIndex);
    }
    /**
     * An already checked or disabled radio causes no change and no submit. Otherwise, other radios
     * (tag 12, type 3) with the same group and name are unchecked.
     */
    public final void selectRadio(PageData win) {
        short i = win.formIndexes[win.focusIndex];
        FormElement e = (FormElement)win.formElements.elementAt(i);
        if (e == null) return;
        if (e.disabled) return;
        if (e.checked) return;
        e.checked = true;
        int count = win.formElements.size();
        for (int j = 0; j < count; ++j) {
            FormElement e2 = (FormElement)win.formElements.elementAt(j);
            if (e2.tag != 12) continue;
            if (e2.type != 3) continue;
            if (j == i) continue;
            if (e2.groupId != e.groupId) continue;
            if (!Common.isEqual(e.name, e2.name)) continue;
            e2.checked = false;
        }
        if (e.autoSubmit) {
            this.canvas.submitForm(null, win, Common.getFormAction(win));
        }
        this.pressUp();
    }
    public final boolean hasImages() {
        return this.icon != null || this.parentCanvas != null;
    }
    public final void clearPages() {
        int size = this.history.size();
        for (int i = 0; i < size; ++i) {
            PageData page = this.getPageAt(i);
            if (page == null) continue;
            page.release();
        }
        this.history.removeAllElements();
    }
    /**
     * Flips the Boolean in the first option entry. The element's checked field is left untouched.
     */
    public final void toggleCheckbox(PageData page) {
        short i = page.formIndexes[page.focusIndex];
        FormElement e = (FormElement)page.formElements.elementAt(i);
        Object[] item = (Object[])((Object[])e.options.elementAt(0));
        boolean cur = ((Boolean)item[1]).booleanValue();
        Boolean next = new Boolean(!cur);
        item[1] = next;
        this.pressUp();
    }
    public final void destroy() {
        // Yield gives the network thread a chance to run after stop().
        if (this.network != null) {
            this.network.stop();
            Thread.yield();
        }
        this.network = null;
        // Pages must be released before history and attributes are nulled, since both loops read
        // them.
        this.clearPages();
        this.releaseAllPages();
        this.canvas = null;
        this.menu = null;
        this.subMenu = null;
        this.leftCommand = null;
        this.rightCommand = null;
        this.history = null;
        this.attributes = null;
        this.title = null;
        this.leftArg = 2;
        if (this.childWindow != null) {
            this.childWindow.destroy();
            this.childWindow = null;
        }
        // Detaching from the parent marks its current page with flag 2.
        if (this.parentWindow != null && this.parentWindow.childWindow != null) {
            PageData page = this.parentWindow.getCurrentPage();
            if (page != null) {
                page.flags |= 2;
            }
            this.parentWindow.childWindow = null;
            this.parentWindow = null;
        }
        this.lock = null;
        this.buffer = null;
    }
    public final void refresh(PageData win) {
        this.canvas.updatePage(win);
    }
    public PageData getCurrentPage() {
        return this.getActivePage();
    }
    public final void toggleElement(PageData win) {
        short formIdx = win.formIndexes[win.focusIndex];
        FormElement elem = (FormElement)win.formElements.elementAt(formIdx);
        if (elem == null) return;
        if (elem.disabled) return;
        elem.checked = !elem.checked;
        short i2 = win.focusIndex;
        if (elem.autoSubmit) {
            this.canvas.submitForm(null, win, Common.getFormAction(win));
        }
        this.pressUp();
    }

    /**
     * With a listener, builds [label, selected] pairs. Multi-select (settings[0] == 1) reads one
     * selection byte per option. Single select marks selection[0] when in range, else the first
     * option. A false return from the listener stops here.
     */
    public final void activateElement(PageData page) {
        short fi = page.formIndexes[page.focusIndex];
        FormElement fe = (FormElement)page.formElements.elementAt(fi);

        if (clientListener != null) {
            boolean bf = (fe.settings[0] == 1);
            Vector vec = (Vector)fe.options;
            Vector vec2 = new Vector();
            int n = vec.size();
            for (int j = 0; j < n; ++j) {
                Object[] s  = (Object[])vec.elementAt(j);
                Object[] s2 = new Object[] {s[0], new Boolean(false)};
                if (bf) {
                    s2[1] = new Boolean(fe.selection[j] == (byte)1);
                }
                vec2.add(s2);
            }
            if (!bf && vec2 != null) {
                int v0 = 0;
                if (!(fe.selection[v0] < 0 || fe.selection[v0] >= n)) {
                    v0 = fe.selection[v0];
                }
                Object[] s = (Object[])vec2.get(v0);
                s[1] = new Boolean(true);
            }
            if (!clientListener.showSelectDialog(vec2, bf)) return;
        }
        this.canvas.showSelect(fe);
    }
    public final boolean isNavigable() {
        // Any exception, such as having no current page, counts as not navigable.
        try {
            PageData page = this.getCurrentPage();
            if (page.pageType == 1 && !this.isLoading()) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            return false;
        }
    }
    public PageData getPendingPage() {
        PageData page = null;
        // An index with no page, such as the initial -1, yields null rather than an exception.
        try {
            page = this.getPageAt(this.currentPageIndex);
        }
        catch (Exception e) {
            page = null;
        }
        return page;
    }
    public final void scrollToPageEnd(PageData win) {
        // Toggles between ends: at or past the midpoint it goes to the top, otherwise to the
        // bottom. For example, content 1000 and view 200 give a midpoint of 400. Content that fits
        // the view is left alone.
        if (win.contentHeight <= win.viewHeight) return;
        int height = win.viewHeight;
        int total = win.contentHeight;
        int half = total - height >> 1;
        boolean downward = win.scrollY >= half;
        if (downward) {
            this.jumpToOffset(win, 0);
        } else {
            this.scrollToOffset(win, win.contentHeight);
        }
    }
    public PageData getActivePage() {
        return this.resolveActivePage(this.getPendingPage());
    }

}
