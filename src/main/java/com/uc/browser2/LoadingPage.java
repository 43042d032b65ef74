/*
 * Shows a loading panel whose status a worker thread drives through a shared state value until it
 * reaches 99. setState, addProgress and the worker's run loop change state and percent;
 * drawOverlay reads them each frame to draw either a percent bar (mode 2) or status text with five
 * animated dots. run applies timeouts measured from startMillis, cancels the selected tab's loader
 * on failure, and switches the screen back to the main window when done. Key presses, touches near
 * the bottom-right hint and the progressBar command call handleRetry, but only while the panel is
 * silent.
 */
package com.uc.browser2;

import app.ui.CanvasPainter;
import android.os.Looper;

import app.ui.BitmapHolder;
import app.ui.ItemInfo;
import app.ui.Listener;
import app.ui.MenuController;
import app.ui.Panel;
import app.ui.TextMeasurer;
import app.util.NetworkUtils;
import com.uc.page.BrowserCallback;

public class LoadingPage extends KeyCanvas implements Listener, Runnable {

    final int maxSteps = 3;
    public BrowserApp app = null;
    public MenuController screenManager = null;
    BrowserController controller = null;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Makes the next drawOverlay repaint the background, images and hint. It is set by onShow and
     * onCursorEnd, and cleared only after a full redraw outside mode 2.
     */
    boolean dirty = true;
    /**
     * When false, every frame repaints the full background and keeps the loaded images instead of
     * dropping them after drawing.
     */
    boolean fastRedraw = false;

    /**
     * Stage shared by the worker, setState and drawing. Values 1 to 3, 20 to 23, 50 and 51 pick
     * status texts. Negative values are error stages that the worker turns into 99 after a pause.
     * 99 ends the worker.
     */
    public int state = 0;
    public int step = 0;
    int hintX = 0;
    int hintY = 0;
    long startTime = System.currentTimeMillis();
    int fontHeightHint = 12;
    int aniIndex = 0;
    TextMeasurer screen = null;

    /**
     * Passed as the flag to getStatusText; handleRetry sets it to -1 so that flag's text replaces
     * the status.
     */
    public byte retryState = 0;
    /**
     * Command added only in silent mode; onAction compares items against it by reference to
     * trigger a retry.
     */
    ItemInfo progressBar = new ItemInfo(
            BrowserApp.DIALOG_BUTTONS[1],
            3, 0);
    public boolean silentMode = false;
    boolean autoRetry = false;
    public boolean failed = false;
    /**
     * Set by BrowserApp.initialize when the version changed since the last install.
     */
    public boolean versionChanged = false;

    /**
     * Copy of the constructor type. 1 enables autoRetry and the silent retry controls, 2 draws the
     * percent bar and uses one-second worker ticks, and 0 resets the string cache at construction.
     */
    byte mode = 0;

    boolean shownOnce = false;

    public TextMeasurer mainFont = TextMeasurer.create(0, 0,
            TextMeasurer.TEXT_SIZE_SMALL);
    /**
     * Vertical step used for every text row and for the bar height.
     */
    public int lineHeight = 0;

    BitmapHolder titleImage = null;
    BitmapHolder subtitleImage = null;
    private BitmapHolder[] buttonImages = null;
    private int titleY = 0;
    private int textY = 0;
    private int barHeight = 0;
    /**
     * Base for all worker timeouts: timeoutMillis (60 s) limits auto-retry and multi-window
     * waiting, and maxMillis (180 s) limits every other mode.
     */
    private long startMillis = 0;
    private long timeoutMillis = 60000;
    private long maxMillis = 180000;
    private BrowserCallback callback = null;
    /**
     * 0 to 100, grown by addProgress below 60. From 60 to 98 it creeps up by one on each
     * getStatusText or mode-2 draw, stopping at 99, and only an exact 100 stays fixed.
     */
    public int percent = 0;

    public LoadingPage(BrowserApp app) {
        this(app, 0);
    }

    /**
     * Builds and immediately shows the panel. A worker is started here only when a host that is
     * not multi-window is already set; otherwise startWorker must be called.
     */
    public LoadingPage(BrowserApp app, int type) {
        if (0 == type) {
            StringUtil.resetCache();
        }
        startMillis = System.currentTimeMillis();
        this.app = app;
        screenManager = app.screenManager;

        if (1 == type) {
            autoRetry = true;

        } else {
            autoRetry = false;

        }
        mode = (byte) type;
        shownOnce = false;

        try {
            // Pending is requested when flag 16 is clear or in percent-bar mode; any error from
            // these calls is ignored.
            if (!BrowserController.isFlag16Set() || this.mode == 2) {
                setPending(true);
            }
        } catch (Throwable t) {
        }

        lineHeight = mainFont.getHeight() + 2;

        // For very small fonts the row height comes from a large font created in a local variable,
        // so mainFont itself stays small.
        if (mainFont.getHeight() <= 9) {
            TextMeasurer mainFont = TextMeasurer.create(0, 0,
                    TextMeasurer.TEXT_SIZE_LARGE);
            lineHeight = mainFont.getHeight() + 1;
        }

        screen = com.uc.app.TextMetricsCache.getMetricsForSize(com.uc.app.TextMetricsCache.getDefaultSizeMode());
        if (BrowserController.isFlag16Set()) {
            if (isSilent()) {
                addCommand(progressBar);
                setListener(this);
            }
        }

        String platform = System.getProperty("microedition.platform");

        // A platform string containing "sonyericsson" turns fastRedraw off; a missing property
        // counts as an empty string.
        fastRedraw = ((platform != null) ? platform : "").toLowerCase().indexOf(
                "sonyericsson") == -1;

        if (callback != null && !callback.isMultiWindowMode()) {
            (new Thread(this)).start();
        }

        // Shows the panel as the current screen.
        screenManager.setCurrent((Panel) this);
    }

    /**
     * Marks the retry, then cancels and stops the selected tab's loader if it is running. Mode 1
     * ends loading at 99. Mode 0 restarts the loader when state is in 0..50, and a failed restart
     * also ends at 99. Without a running loader only the retry text is shown.
     */
    private void handleRetry() {
        retryState = -1;
        lockScroll();

        BrowserWindow window = null;

        if (BrowserApp.mainWindow != null) {
            window = BrowserApp.mainWindow.getSelectedTab();

        }

        if (window != null) {
            Bookmarks loader = window.loaderTask;

            if (loader != null && loader.isRunning()) {
                loader.setCancelled(true);
                window.stopLoading(0);

                if (mode == 1) {
                    setState(99);
                }

                boolean isLoading = false;

                if (state < 51 && state >= 0 && mode == 0) {
                    isLoading = true;
                }

                if (isLoading) {

                    try {
                        loader.restart(false);
                    } catch (Throwable t) {
                        setState(99);
                    }
                }
            }
        }
    }

    /**
     * Each call starts another thread running run, and all of them share the same state.
     */
    public void startWorker() {
        (new Thread(this)).start();
    }

    public boolean isFailed() {
        return failed;
    }

    public final boolean isSilent() {
        return silentMode || mode == 1;
    }

    @Override
    protected void onCursorStart(int x, int y) {
        // hintX and hintY are set only when the hint is drawn in silent mode, so touches past the
        // bottom-right hint trigger a retry.
        if (x > hintX && y > hintY) {
            if (isSilent()) {
                handleRetry();
            }
        }
    }

    @Override
    protected void onCursorEnd(int x, int y) {
        dirty = true;
    }

    @Override
    public final void onAction(final ItemInfo item, Panel panel) {
        if (progressBar == item) {
            handleRetry();
        }
    }

    /**
     * Builds the text for a state. In mode 0 a prefix may be added first: the silent startup text,
     * or the traffic tip for state 3, which then suppresses the state-3 suffix. A flag of -1
     * overrides everything. Mode 2 shows the percent. Otherwise the state picks a suffix, and null
     * means nothing is drawn.
     */
    public String getStatusText(int state, int flag) {

        String text = "";
        int bBProcessERR = 0;

        if (mode == 0) {

            if (silentMode) {
                text = BrowserApp.STARTUP_TEXTS[0];
            } else if (state == 3) {
                text = TrafficSaver.getInstance().getInitialTip();
                bBProcessERR = 1;
            }
        }
        if (flag == -1) {
            text = BrowserApp.STARTUP_TEXTS[7];
        } else if (2 == mode) {
            // Also advances percent as a side effect. Example: 72 becomes 73, 99 stays 99, and 100
            // stays 100.
            percent = percent != 100 && percent >= 60 ? Math.min(++percent, 99)
                    : percent;
            String tempstr = (new StringBuilder()).append(percent).append("%").toString();
            text = (new StringBuilder()).append(BrowserApp.STARTUP_TEXTS[12]).append(tempstr).toString();

        } else {
            switch (state) {
                case 3:
                    if (bBProcessERR == 0) {
                        text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[3]).toString();
                    }
                    break;

                case 1:
                    text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[1]).toString();
                    break;
                case 2:
                    text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[2]).toString();
                    break;

                case 99:
                    if (1 == mode) {
                        text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[11]).toString();
                    } else {
                        text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[6]).toString();
                    }
                    break;

                case 50:
                    text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[4]).toString();
                    break;
                case 51:
                    text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[5]).toString();
                    break;
                // States -1 and -3 show text only with autoRetry; otherwise null hides the status
                // line.
                case -1:
                    if (autoRetry) {
                        text = BrowserApp.MISC_PROMPTS[7];
                    } else {
                        text = null;
                    }
                    break;
                case -2:
                    text = "\u66f4\u65b0\u5931\u8d25";
                    break;
                case -3:
                    if (autoRetry) {
                        text = BrowserApp.MISC_PROMPTS[6];
                    } else {
                        text = null;
                    }
                    break;
                case -4:
                    text = BrowserApp.MISC_PROMPTS[8];
                    break;
                // States 20 to 23 append their number minus 19, so 20 shows 1 and 23 shows 4.
                case 20:
                case 21:
                case 22:
                case 23:
                    text = (new StringBuilder()).append(text).append(BrowserApp.STARTUP_TEXTS[8])
                            .append("[").append(BrowserApp.STARTUP_TEXTS[13]).append(state - 19)
                            .append(BrowserApp.STARTUP_TEXTS[14]).append("]").toString();
                    break;

            }
        }

        return text;
    }

    @Override
    public void setHost(BrowserCallback host) {
        callback = host;
    }

    @Override
    public final void onKeyPress(int key) {
        // Only these codes react, and only while silent; other keys are ignored.
        switch (key) {
            case -7:
            case -22:
            case 22:
            case 67:
            case 68:
            case 106:
            case -203:
            case 112:
            case 57346:
                if (isSilent()) {
                    handleRetry();
                }
                break;
        }
    }

    @Override
    public BrowserCallback getHost() {
        return callback;
    }

    /**
     * Drops fonts, images and the command. Any later drawOverlay then fails on null fields, and
     * its catch-all stops that frame silently.
     */
    public void close() {
        screen = null;
        mainFont = null;
        progressBar = null;
        buttonImages = null;
        titleImage = null;
        subtitleImage = null;
    }

    /**
     * Draws a frame. The expensive background and image pass runs only on resize, when dirty, or
     * without fastRedraw; the status and animation parts run every frame. Any Throwable ends the
     * frame with nothing more drawn.
     */
    @Override
    public final void drawOverlay(OffsetCanvas g) {
        boolean resized = viewWidth != getWidth() || viewHeight != getHeight();
        viewWidth = getWidth();
        viewHeight = getHeight();
        try {
            int y = 0;
            if (mode == 2) {
                if (resized || dirty
                        || !fastRedraw) {
                    if (titleImage == null) {
                        titleImage = viewHeight >= 200 ? StringUtil.loadImage("30") : StringUtil.loadImage("25");
                    }
                    g.setColor(0x363E47);
                    g.fillBlock(0, 0, viewWidth, viewHeight);
                    // Centers the title plus four text rows vertically. Example: height 320, title
                    // 60, lineHeight 20 gives (320 - 140) / 2 = 90, and textY becomes 150 after
                    // the title.
                    textY = (viewHeight - (titleImage.getHeight() + lineHeight * 4)) >> 1;
                    g.drawBitmap(titleImage,
                            (viewWidth - titleImage.getWidth()) >> 1, textY,
                            CanvasPainter.TOP | CanvasPainter.LEFT);
                    textY += titleImage.getHeight();
                    if (fastRedraw) {
                        titleImage = null;
                    }

                }
                int textMaxWidth = viewWidth - 40;
                char lines[][] = mainFont.wrapLines(BrowserApp.STARTUP_TEXTS[12], textMaxWidth);
                int textHeight = lineHeight * (lines.length + 3);
                // Centers the wrapped text, the bar and spacing in the area below the title,
                // shifted up 10 pixels.
                y = textY + ((viewHeight - textY - textHeight) >> 1) - 10;
                g.resetPaint(mainFont);
                g.setColor(0xA2A8AE);
                for (int i = 0; i < lines.length; i++) {
                    char line[] = lines[i];
                    int x = (viewWidth - mainFont.measureCharRange(lines[i], 0, lines[i].length)) >> 1;
                    y += lineHeight;
                    g.drawChars(line, 0, line.length, x, y,
                            20);
                }

                g.setColor(0x878787);
                y = y + lineHeight + (lineHeight >> 1);
                // Keeps the bar at least one row above the bottom edge.
                if (y >= viewHeight - lineHeight) {
                    y = viewHeight - lineHeight - 2;
                }

                g.strokeRect(20, y, textMaxWidth, lineHeight - 2);

                percent = (percent != 100 && percent >= 60) ? Math
                        .min(++percent, 99) : percent;
                g.setColor(0xE1760B);
                // Fill width scales with percent. Example: width 240 gives textMaxWidth 200, and
                // 50 percent fills 200 * 50 / 100 - 3 = 97 pixels.
                g.fillBlock(20 + 2, y + 2,
                        (textMaxWidth * percent) / 100 - 3, lineHeight - 5);

                g.setColor(0x878787);
                String t = (new StringBuilder()).append(percent).append("%").toString();
                int textWidth = mainFont.measureString(t);

                g.drawTextAt(t, (viewWidth - textWidth - 23), y, textWidth,
                        lineHeight, 2, 2);

            } else {
                if (resized || dirty
                        || !fastRedraw) {
                    boolean titleFlag = true;

                    g.setColor(0x363E47);
                    g.fillBlock(0, 0, viewWidth, viewHeight);

                    if (viewHeight < 220) {
                        titleFlag = false;
                    }
                    if (titleImage == null) {
                        titleImage = StringUtil.loadImage("30");
                    }

                    if (subtitleImage == null) {
                        subtitleImage = StringUtil.loadImage("25");
                    }

                    int titleHeight = 0;

                    if (titleFlag) {
                        titleHeight = titleImage.getHeight();
                    }

                    int totalHeight = subtitleImage.getHeight() + titleHeight + lineHeight
                            + 10;

                    // Splits the free height into sixths. Example: height 320, images 60 and 40,
                    // lineHeight 20 give totalHeight 130 and space (320 - 130 - 20) / 6 = 28, so
                    // the title starts at 42 + 28 = 70.
                    int space = (viewHeight - totalHeight - lineHeight) / 6;

                    y = 3 * space / 2 + (space > 10 ? space : 2);
                    if (titleFlag) {
                        // top image, only on tall screens
                        g.drawBitmap(titleImage,
                                (viewWidth - titleImage.getWidth()) >> 1, y, CanvasPainter.TOP | CanvasPainter.LEFT);
                    }
                    y += titleHeight + (space >> 1);
                    g.drawBitmap(subtitleImage,
                            (viewWidth - subtitleImage.getWidth()) >> 1, y, CanvasPainter.TOP | CanvasPainter.LEFT);

                    y += subtitleImage.getHeight() + space;
                    // Continuing the example: the subtitle sits at 144, titleY is 212, textY is
                    // 212 + 48 = 260, and the cleared status band is 58 high.
                    titleY = y;
                    barHeight = lineHeight + space;
                    textY = titleY + barHeight;
                    barHeight += 10;

                    if (isSilent()) {
                        // Right-aligns the hint at the bottom; onCursorStart uses the same
                        // coordinates as its touch area.
                        hintX = viewWidth
                                - mainFont.measureString(BrowserApp.DIALOG_BUTTONS[1])
                                - 2;
                        hintY = viewHeight - lineHeight - 2;

                        g.resetPaint(mainFont);
                        g.setColor(0xA2A8AE);
                        g.drawStr(BrowserApp.DIALOG_BUTTONS[1], hintX, hintY, CanvasPainter.TOP | CanvasPainter.LEFT);
                    }

                    if (fastRedraw) {
                        titleImage = null;
                        subtitleImage = null;
                    }
                    dirty = false;
                }

                g.setColor(0x363E47);
                // Clears the status band every frame so a shorter new text leaves no remnants of
                // the old one.
                g.fillBlock(0, titleY, viewWidth, barHeight);

                String text = getStatusText(state,
                        retryState);

                g.resetPaint(mainFont);
                g.setColor(0xA2A8AE);
                if (text != null) {
                    g.drawStr(text,
                            (viewWidth - mainFont.measureString(text)) >> 1, titleY, CanvasPainter.TOP | CanvasPainter.LEFT);
                }

                if (buttonImages == null) {
                    buttonImages = new BitmapHolder[2];
                    buttonImages[0] = StringUtil.loadImage("50");
                    buttonImages[1] = StringUtil.loadImage("51");
                }

                // five animated progress dots, the current one highlighted
                int pointX = viewWidth - 70 >> 1;

                // The dots span about 70 pixels, centered; the one at aniIndex uses the second
                // image.
                for (int i = 0; i < 5; i++) {
                    if (i == aniIndex) {
                        g.drawBitmap(buttonImages[1], pointX + i * 15,
                                textY, CanvasPainter.TOP | CanvasPainter.LEFT);
                    } else {
                        g.drawBitmap(buttonImages[0], pointX
                                + i * 15, textY, CanvasPainter.TOP | CanvasPainter.LEFT);
                    }
                }
                // Cycles 0 to 4 so each frame highlights the next dot.
                aniIndex = ++aniIndex % 5;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Called from both the worker and UI handlers. In multi-window mode, negative states are
     * reported as 99. Otherwise state -4 and states of 99 or above are final, and later calls only
     * repaint.
     */
    public final synchronized void setState(int msg) {
        if (callback != null && true == callback.isMultiWindowMode()) {
            if (msg < 0) {
                msg = 99;
            }
            callback.onProgressChanged(msg);
            state = msg;
        } else {
            if (state != -4 && state < 99) {
                state = msg;
                addPendingFlags();
                lockScroll();

                if (2 != mode && callback != null) {
                    // Only the first -3 with autoRetry is reported and then jumps straight to 99;
                    // failed stops it from repeating.
                    if (autoRetry && -3 == msg && !failed) {
                        callback.onLoadingProgress(-3);
                        state = 99;
                        failed = true;
                    } else {
                        callback.onLoadingProgress(state);
                    }

                }

            } else {
                addPendingFlags();
                lockScroll();
            }
        }
    }

    /**
     * Adds step while the sum stays under 60; otherwise percent jumps to step only if it is not
     * above step. Example: percent 10 and step 70 give 70, while percent 50 and step 20 leave 50.
     */
    public final void addProgress(int step) {
        if (percent + step < 60) {
            percent += step;
        } else {
            if (percent <= step) {
                percent = step;
            }
        }
        if (2 == mode) {
            // In mode 2 a host can veto the repaint by returning false.
            if (callback == null || callback.onLoadingProgress(percent)) {
                refreshAll();
                lockScroll();
            }
        } else {
            refreshAll();
            lockScroll();
        }

    }

    @Override
    protected void onShow() {
        // Opens the start page in the current tab only on the first show in mode 1.
        if (mode == 1 && !shownOnce) {
            BrowserController.getInstance().showPageWithMode("portal.example", 0, 2,
                    BrowserController.getInstance().getCurrentTab(), 6);
            shownOnce = true;
        }
        dirty = true;
    }

    @Override
    public void run() {
        // Tick length: one second for the percent bar, 300 ms otherwise.
        final long sleepTime = 2 == mode ? 1000 : 300;

        // Prepares a message Looper for this worker; Android requires one before a Handler can be
        // created on a thread.
        Looper.prepare();

        try {
            // In multi-window mode the worker only watches the network and the 60 s limit. It
            // switches to state 20 after 30 s, then pauses the host and ends at 99.
            if (callback != null && true == callback.isMultiWindowMode()) {
                while (NetworkUtils.getNetworkKind() != 0
                        && System.currentTimeMillis() - startMillis <= timeoutMillis) {
                    if (99 <= state) {
                        return;
                    }
                    if (System.currentTimeMillis() - startMillis > timeoutMillis / 2) {
                        setState(20);
                    }
                    Thread.sleep(1000);
                }
                callback.onPause();
                setState(99);
                return;
            }

            // With no network in mode 1, reports 20 and then -1 with pauses and sets 99, so the
            // loop below ends on its first pass.
            if (NetworkUtils.getNetworkKind() == 0 && 1 == mode && callback != null) {
                state = 99;
                callback.onLoadingProgress(20);
                Thread.sleep(1000);
                callback.onLoadingProgress(-1);
                Thread.sleep(3000);
            }

            while (true) {
                Thread.sleep(sleepTime);
                // Error stages stay visible for a pause (3 s, or 100 ms for -3) before becoming
                // 99.
                if (-4 == state) {
                    Thread.sleep(3000);
                    state = 99;
                }
                if (-3 == state) {
                    Thread.sleep(100);
                    state = 99;
                } else if (-1 == state) {
                    Thread.sleep(3000);
                    state = 99;
                }
                // Auto-retry gives up after timeoutMillis: it cancels the selected tab's loader,
                // reports -1, waits 3 s and finishes.
                if (autoRetry && !failed && state < 99) {
                    if (System.currentTimeMillis() - startMillis > timeoutMillis) {
                        state = -1;
                        BrowserWindow window = BrowserApp.mainWindow.getSelectedTab();
                        if (window != null) {
                            Bookmarks loader = window.loaderTask;
                            if (loader != null) {
                                loader.setCancelled(true);
                                window.stopLoading(0);
                            }
                        }

                        if (callback != null) {
                            callback.onLoadingProgress(-1);
                        }

                        Thread.sleep(3000);

                        state = 99;
                    }
                } else if (state < 99) {
                    synchronized (this) {
                        // Locking this object keeps the check and the jump to 20 from interleaving
                        // with setState. Since only 10 ms must pass, early states move to 20 on
                        // the first tick.
                        if (System.currentTimeMillis() - startMillis > 10 && state < 20) {
                            state = 20;
                            if (callback != null) {
                                callback.onLoadingProgress(state);
                            }
                        }
                    }
                    // Without auto-retry the limit is maxMillis; it then reports -2 and finishes
                    // the same way.
                    if (System.currentTimeMillis() - startMillis > maxMillis) {
                        state = -2;
                        BrowserWindow window = BrowserApp.mainWindow.getSelectedTab();
                        if (window != null) {
                            Bookmarks loader = window.loaderTask;
                            if (loader != null) {
                                loader.setCancelled(true);
                                window.stopLoading(0);
                            }
                        }

                        if (callback != null) {
                            callback.onLoadingProgress(-2);
                        }

                        Thread.sleep(3000);

                        state = 99;
                    }
                }

                // The final tick repaints, waits, returns to the main window only if this panel is
                // still current, and reports 99.
                if (state == 99) {
                    addPendingFlags();
                    Thread.sleep(mode == 1 ? 1000 : sleepTime);
                    if (equals(screenManager.getCurrentItem())) {
                        screenManager.setCurrent(BrowserApp.mainWindow);
                    }
                    if (callback != null) {
                        callback.onLoadingProgress(99);
                    }
                    return;
                }
                addPendingFlags();
            }
        } catch (Throwable t) {
            // on any failure fall back to the main window
            try {
                // Without a main window it waits 10 seconds before switching.
                if (BrowserApp.mainWindow != null) {
                    screenManager.setCurrent(BrowserApp.mainWindow);
                } else {
                    Thread.sleep(10000);
                    screenManager.setCurrent(BrowserApp.mainWindow);
                }
            } catch (Exception e) {

            }

        } finally {
            // Runs on every exit, including after errors, and releases the drawing resources
            // through close.
            app.resumeCurrent = true;
            close();
        }
    }
}
