package com.uc.page;

import android.graphics.Picture;

import app.dialog.MediaItem;
import io.connection.ConnectionException;
import io.connection.HttpConnection;
import app.storage.StoragePaths;
import app.ui.CanvasPainter;
import app.ui.Image;
import app.ui2.ActivityDelegate;

import base.Messages;

import com.uc.browser2.AppConfig;
import com.uc.browser2.BookmarkManager;
import com.uc.browser2.Bookmarks;
import com.uc.browser2.BoostCache;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.CacheManager;
import com.uc.browser2.DataCodec;
import com.uc.browser2.NaviParams;
import com.uc.browser2.NavShortcutStore;
import com.uc.browser2.OffsetCanvas;
import com.uc.browser2.SelectionManager;
import com.uc.browser2.StringUtil;
import com.uc.browser2.TreeNode;
import com.uc.browser2.UrlCodec;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Facade over the browser controller that looks windows up in pageViews by the decimal string of
 * their id (window 7 is stored under "7"), so every lookup converts the int with Integer.toString.
 */
public final class PageManager {
    public Hashtable pageViews;

    static PageManager instance = null;
    public static boolean loaded = false;

    private static ActivityDelegate bridge;

    BrowserController browser = null;
    private BookmarkManager recordStore = null;

    private boolean paused;

    private int lastId;

    /**
     * Paints one window and reports whether the caller should draw again. Returns false when
     * pageViews is null or the id has no window.
     */
    public boolean drawPage(CanvasPainter painter, int windowId, int width, int height,
                            boolean scrolling, boolean zooming) {
        boolean changed;
        if (pageViews == null) {
            changed = false;
        } else {
            BrowserWindow page = (BrowserWindow) pageViews.get(Integer.toString(windowId));
            if (page == null) {
                changed = false;
            } else {
                OffsetCanvas canvas = new OffsetCanvas(painter);
                if (canvas == null) {
                    changed = false;
                } else {
                    changed = false;
                    long start = System.currentTimeMillis();
                    // The flags are read once and then cleared, so each set of draw requests is
                    // handled by exactly one frame.
                    int flags = browser.drawFlags;
                    browser.drawFlags = 0;
                    layoutPage(width, height);
                    // The vertical origin is reset before the clip below is built from it.
                    BrowserController.viewY = 0;
                    // Paint only for the flag combinations that need a full redraw
                    if ((!StringUtil.hasFlag(flags, 16) || StringUtil.hasFlag(flags, 30))
                            && (StringUtil.hasFlag(flags, 2) || flags == 0)
                            || page.needsRedraw() || page.isSimplePage()) {
                        canvas.begin();
                        canvas.clip.set(BrowserController.viewX, BrowserController.viewY,
                                BrowserController.viewWidth, BrowserController.barBottom);
                        if (page.isSimplePage()) {
                            page.paint(canvas);
                            changed = true;
                        } else {
                            DataCodec data = page.getPage();
                            page.paint(canvas, scrolling, zooming);
                            // The page is still settling if its scroll offset has not yet reached
                            // the clamped target, so another frame is requested.
                            if (data.offsetB != data.clampedScroll) {
                                changed = true;
                            }
                            // Extras are skipped while the listener reports an active scroll.
                            if (!(browser.getListener() != null && browser.getListener().isScrolling())) {
                                page.drawExtras(canvas);
                            }
                            page.drawFrame(canvas);
                        }
                        canvas.end();
                        browser.drawTime = (short) (System.currentTimeMillis() - start);
                    }
                    // The draw time is recorded even when nothing was painted, so it also covers
                    // frames that only did layout.
                    browser.drawTime = (short) (System.currentTimeMillis() - start);
                    // A pending repaint forces a true result whether or not this frame painted.
                    if (page.pendingRepaint) {
                        page.onRepaint();
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    public void refreshSettings(boolean flag) {
        StringUtil.clearState();
        StringUtil.setState(flag);
        CacheManager.getInstance().clearAll();
    }

    public void notifyMainContent(int pageId, int windowId) {
        // The id is stored even when no browser exists yet.
        lastId = pageId;
        if (browser != null) {
            BrowserWindow page = (BrowserWindow) pageViews.get(Integer.toString(windowId));
            if (page != null) {
                // The first window gets the main-content form of the command, and every other
                // window gets the bare form.
                if (page == browser.windows.get(0)) {
                    if (page.getListener() != null) {
                        page.getListener().shouldOverrideUrlLoading("viewmaincontent:u:zi");
                    }
                } else if (page.getListener() != null) {
                    page.getListener().shouldOverrideUrlLoading("u:zi");
                }
            }
        }
    }

    public boolean saveSetting(String url, String title, byte form, boolean fullScreen) {
        return NavShortcutStore.getInstance().addOrTouch(url, title, form, fullScreen);
    }

    public boolean navigateTo(String url, String title, BrowserCallback callback,
                              boolean reload, String inputUrl) {
        try {
            if (browser == null) return false;
            // When the side bar is empty, the tables are loaded only if the entries or the
            // "sl_side_bar" key are missing. The call fails if the entries are still absent after
            // loading.
            if (browser.itemsY == null ||
                    browser.itemsY.size() == 0) {
                if (NaviParams.getInstance().entries == null ||
                        NaviParams.getInstance().entries.get("sl_side_bar") == null)
                    NaviParams.getInstance().ensureTables(true);

                if (NaviParams.getInstance().entries == null) return false;

                if (browser.itemsY == null ||
                        browser.itemsY.size() == 0) {
                    NaviParams.getInstance().updateSideBar();
                }
            }
            if (NaviParams.getInstance().entries != null) {
                String key = null;
                // A leading "ext:lp:" prefix is stripped before the lookup, so "ext:lp:abc" and
                // "abc" use the same key.
                if (url.startsWith("ext:lp:")) {
                    key = url.substring("ext:lp:".length());
                } else {
                    key = url;
                }
                // A missing key gets one table reload and one retry. The navigation fails only if
                // the key is still missing after that.
                if (key != null && NaviParams.getInstance().entries.get(key) == null) {
                    NaviParams.getInstance().ensureTables(true);
                    if (key != null && NaviParams.getInstance().entries.get(key) == null)
                        return false;
                }
            }

            prepareState();
            if (!StringUtil.isActive())
                StringUtil.setBusy(false);

            browser.reloadResources();

            openPlugin(url);

            int index;
            BrowserWindow page = (BrowserWindow) browser.windows.get(0);
            if (page == null) return false;
            if (browser.itemsX == null) return false;

            DataCodec data = page.getTopPage();
            // Only the first item whose URL starts with the given url is used. If nothing matches,
            // the call still returns true.
            for (int i = 0; i < browser.itemsX.size(); i++) {
                Object[] item = (Object[]) browser.itemsX.elementAt(i);
                if (((String) item[0]).startsWith(url)) {
                    if (title != null && title.startsWith("u:bsc") &&
                            null != recordStore) {
                        page.attachPageAt(data, i);
                        page.getLayout();

                        if (title != null && UrlCodec.isValidUrl(title)) {
                            // Selects which form of the "u:bsc" page is shown: 1 when the title is
                            // also a valid URL, otherwise 0.
                            index = 1;
                        } else {
                            index = 0;
                        }

                        browser.showPage("u:bsc", (byte) index, -1, page);
                        page.resetCommands();
                    } else {
                        if (reload) {
                            page.checkPendingIds(data, i);
                        } else {
                            page.attachPageAt(data, i);
                        }
                    }
                    page.getLayout().setBounds(0, 0, BrowserController.viewWidth,
                            BrowserController.barBottom);
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Any exception above is swallowed, and the call then reports success.
        return true;
    }

    public boolean loadFromUri(URI uri) {
        DataCodec data = DataCodec.createDefault();
        // Only the path part of the URI is stored as the page url. Scheme, query and fragment are
        // dropped.
        data.url = uri.getPath();
        return StringUtil.loadFile(data, new File(uri));
    }

    public byte[] readAll(InputStream inputstream) {
        try {
            byte abyte0[] = StringUtil.readStream(inputstream, -1, -1);
            return abyte0;
        } catch (IOException ioexception) {
            // A read failure becomes null, so callers must check for null instead of catching.
            return null;
        }
    }

    public void setCacheEnabled(boolean flag) {
        AppConfig.cacheEnabled = flag;
    }

    public void setJavascriptEnabled(boolean flag) {
        AppConfig.javascriptEnabled = flag;
        reloadSettings();
    }

    public void setNavFlag(boolean flag) {
        browser.ignoreClose = flag;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSilentMode(boolean flag) {
        if (browser != null) browser.silentMode = flag;
    }

    public void setCookiesEnabled(boolean flag) {
        AppConfig.cookiesEnabled = flag;
        reloadSettings();
    }

    public void setPopupBlock(boolean flag) {
        AppConfig.popupBlock = flag;
        reloadSettings();
    }

    public void setNoSplash(boolean flag) {
        AppConfig.noSplash = flag;
    }

    public void setSmoothScroll(boolean flag) {
        AppConfig.smoothScroll = flag;
    }

    public void setFullScreen2(boolean flag) {
        AppConfig.fullScreen = flag;
    }

    public void setCompression(boolean flag) {
        AppConfig.compression = flag;
    }

    public void setAutoLogin(boolean flag) {
        AppConfig.autoLogin = flag;
    }

    public void setPrefetch(boolean flag) {
        AppConfig.prefetch = flag;
    }

    public void setSafeMode(boolean flag) {
        AppConfig.safeMode = flag;
    }

    public void setDebugMode(boolean flag) {
        AppConfig.debugMode = flag;
    }

    public void setTouchMode(boolean flag) {
        AppConfig.touchMode = flag;
    }

    public void setHistoryEnabled(boolean flag) {
        AppConfig.historyEnabled = flag;
    }

    public void setNightMode(boolean flag) {
        AppConfig.nightMode = flag;
    }

    public void setVibrate(boolean flag) {
        AppConfig.vibrate = flag;
    }

    public void setSoundEnabled(boolean flag) {
        AppConfig.soundEnabled = flag;
        reloadSettings();
    }

    public void setAnimated(boolean flag) {
        AppConfig.animated = flag;
    }

    public void setZoomEnabled(boolean flag) {
        // The stored setting is the inverse of the argument.
        AppConfig.zoomDisabled = !flag;
    }

    public void setImageLoading(boolean flag) {
        AppConfig.imageLoading = flag;
    }

    public void setDownloadPath(boolean flag) {
        AppConfig.downloadPathEnabled = flag;
        AppConfig.refreshDownloadPath();
    }

    public void setLargeFont(boolean flag) {
        AppConfig.largeFont = flag;
        reloadSettings();
    }

    public void setHttps(boolean flag) {
        AppConfig.https = flag;
        reloadSettings();
    }

    public void setProxy(boolean flag) {
        AppConfig.proxy = flag;
        reloadSettings();
    }

    public void setWapMode(boolean flag) {
        AppConfig.wapMode = flag;
        reloadSettings();
    }

    public boolean isLoading() {
        // Defaults to true, so a missing window or controller reads as "still loading".
        boolean flag = true;
        try {
            flag = ((BrowserInfo) browser.activeWindow.viewController).isLoading();
        } catch (Exception ignored) {
        }
        return flag;
    }

    public void stopPage() {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).stopPage();
        } catch (Exception ignored) {
        }
    }

    public void reloadPage() {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).reloadPage();
        } catch (Exception ignored) {
        }
    }

    public void goBack() {
        if (browser != null) {
            try {
                ((BrowserInfo) browser.activeWindow.viewController).goBack();
            } catch (Exception ignored) {
            }
        }
    }

    public void goForward() {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).goForward();
        } catch (Exception ignored) {
        }
    }

    public void closeCurrentTab() {
        // The controller is re-read from the application before use, so this works after the field
        // was replaced.
        browser = BrowserApp.mainWindow;
        if (browser != null && pageViews != null) {
            for (int i = 0; i < pageViews.size(); i++) {
                BrowserWindow window = (BrowserWindow) pageViews.get(Integer.toString(i));
                if (browser.activeWindow == window) pageViews.remove(Integer.toString(i));
            }
            int index = browser.windows.indexOf(browser.activeWindow);
            if (index >= 0 && index < browser.windows.size()) {
                browser.closeWindow(index);
                // Keeps the current index inside the list after a close. For example, with 3
                // windows and index 3, the index becomes 2.
                if (browser.currentIndex >= browser.windows.size())
                    browser.currentIndex = browser.windows.size() - 1;
            }
            // This reads the active window after the close, so it acts on whichever window the
            // controller made active.
            BrowserCallback nav = browser.activeWindow.callback.createChild();
            if (nav != null) browser.activeWindow.drawButtonFrame(nav);
        }
    }

    public byte getCurrentTabType() {
        // Returns 0 when there is no active window or controller. Otherwise it returns the shared
        // default mode, not a per-tab value.
        if (browser.activeWindow == null)
            return 0;
        if ((BrowserInfo) browser.activeWindow.viewController == null)
            return 0;
        return BrowserInfo.defaultMode;
    }

    public byte getTabMode() {
        return ((BrowserInfo) browser.activeWindow.viewController).getTabMode();
    }

    public void saveState(boolean flag) {
        if (browser != null) {
            browser.setPaused(flag);
            StoragePaths.basePath = "/data/data/com.uc.browser/files/j2me/";
            // 16 is only the initial buffer size. The record holds a single boolean.
            ByteArrayOutputStream bas = new ByteArrayOutputStream(16);
            DataOutputStream dos = new DataOutputStream(bas);
            try {
                dos.writeBoolean(browser.finished);
                // Stores the finished flag under "SourceChanged" so the next start can read it
                // back.
                AppConfig.saveData("SourceChanged", bas.toByteArray(), true);
            } catch (Exception ignored) {
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (bas != null) {
                    try {
                        bas.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public boolean applyPageStyle(int index, int windowId) {
        BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(windowId));
        if (view == null) return false;

        setItemCached(view);

        int[] results = {0};
        BrowserWindow firstWnd = (BrowserWindow) browser.windows.get(0);
        // The result slot tells the command whether it targets the first window (1) or any other
        // window (0).
        if (view == firstWnd) results[0] = 1;
        view.checkPendingIds(BrowserController.mapCommand(index), 0, results);
        return true;
    }

    public boolean canClose(int index, int count) {
        return true;
    }

    public String getHomeTitle(int v, int x) {
        BrowserApp owner = (BrowserApp) bridge;
        // Falls back to a fixed literal when the application or its start page is absent.
        return owner != null && owner.startPage != null ? owner.startPage.getHomeTitle(v, 0) : "首页更新";
    }

    public void setRendering(boolean flag) {
        if (browser != null && browser.activeWindow != null &&
                (BrowserInfo) browser.activeWindow.viewController != null) {
            ((BrowserInfo) browser.activeWindow.viewController).setRendering(flag);
        }
    }

    /**
     * The full teardown runs only while both the main window and the bridge exist. shutdown and
     * the clearing of the singletons always run, and the call always returns true.
     */
    public boolean release(boolean forced) {
        if (BrowserApp.mainWindow != null && bridge != null) {
            if (browser != null)
                browser.saveGpsInterval();
            BrowserController.gpsInterval = 0;
            saveLbsGps();

            BrowserController.gpsFixes = null;

            Bookmarks.loadMode = 1;
            Bookmarks.pendingIndex = 0;
            getScreenSizes();
            // Pending bookmarks and temp files are cleared only on a non-forced release that the
            // window-state check accepts.
            if (!forced && true == BrowserApp.mainWindow.applyWindowState(true)) {
                Bookmarks.clearPending();
                BrowserController.deleteAllTempFiles();
            }
            reloadSettings();
            destroyPlayer();
            // Windows close from last to first, so closing one never shifts the indices of those
            // still to be closed.
            for (int i = BrowserApp.mainWindow.windows.size() - 1; i >= 0; i--) {
                BrowserApp.mainWindow.closeWindow(i);
            }
            BrowserApp.mainWindow.windows.clear();
            BrowserApp.mainWindow.windows = null;
            Bookmarks.activeCount = 0;
            bridge = null;
            BrowserApp.mainWindow = null;
            pageViews.clear();
            pageViews = null;
            deleteLocalCache();
            BrowserController.setDebug(false);
            loaded = false;
        }
        shutdown();
        NaviParams.INSTANCE = null;
        instance = null;
        return true;
    }

    /**
     * Switches a window to another body version. Returns false only when the window or page is
     * missing or already at that version. Every other path, including swallowed exceptions,
     * returns true.
     */
    public boolean setPageScale(int version, int wndId) {
        try {
            BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(wndId));
            if (win == null) return false;
            DataCodec data = win.getPage();
            if (data == null) return false;
            // For the active window, the controller handles the change: its mode is reset to the
            // default, then the new tab mode is applied.
            if (win == browser.activeWindow) {
                Bookmarks.pendingIndex = 0;
                if (((BrowserInfo) browser.activeWindow.viewController).getVersion() == version)
                    return false;

                BrowserInfo vc = (BrowserInfo) browser.activeWindow.viewController;
                byte dm = BrowserInfo.defaultMode;
                ((BrowserInfo) browser.activeWindow.viewController).resetMode(dm);

                ((BrowserInfo) browser.activeWindow.viewController).setTabMode(version);
            } else {
                prepareState2(data);
                if (data.getVersion() == version)
                    return false;
                if (null != browser) {
                    browser.setImage((Image) null);
                    browser.setSnapshot((Picture) null);
                }
                BoostCache.getInstance().recycleBuffers();
                Bookmarks.pendingIndex = 0;
                boolean parseNewContent = false;
                // The page is re-laid out when there is no loader task. With a task, it is skipped
                // only when the task is not pending and not flagged 22 (or is cancelled), is not
                // dirty, is not in mode 5, and is in state 1.
                if (win.loaderTask == null) {
                    parseNewContent = true;
                } else if (null != win.loaderTask) {
                    boolean flag1 = win.loaderTask.pendingLoad;
                    boolean flag2 = win.loaderTask.hasFlag(22);
                    boolean isCancelled = win.loaderTask.isCancelled();
                    boolean isDirty = win.loaderTask.isDirty();
                    boolean flag5 = 5 == win.loaderTask.mode;
                    boolean flag6 = 1 != win.loaderTask.state;
                    if ((!flag1 || isCancelled) &&
                            (!flag2 || isCancelled) && !isDirty && !flag5 && !flag6) {
                        parseNewContent = false;
                    } else {
                        parseNewContent = true;
                    }
                } else {
                    parseNewContent = false;
                }

                if (parseNewContent) {
                    try {
                        if (!data.isModeOne()) {
                            data.layoutPass(true);
                        } else {
                            // Content no wider than the bar cannot scroll sideways, so the
                            // horizontal offsets are zeroed.
                            if (data.contentWidth <= BrowserController.barWidth) {
                                data.lockCountA = 0;
                                data.extentA = 0;
                            }
                            if (data.clampedScroll < 0) {
                                data.clampedScroll = 0;
                                data.offsetB = 0;
                            }

                            if (data.shouldZoomOut()) {
                                float ratio = (float) BrowserController.barWidth / (float) data.contentWidth;
                                // Interpolates the old scale into the new range from the fit ratio
                                // up to 1. For example, bar 480 and content 1200 give a ratio of
                                // 0.4. With baseScale 0.5 and scale 0.75, the new scale is 0.4 +
                                // 0.6 * 0.5 = 0.7.
                                data.scale = ratio + (1 - ratio) * (data.scale - data.baseScale) / (1 - data.baseScale);
                                // Content at most twice the bar width is shown at full scale
                                // rather than zoomed out. For a 480 bar that means content up to
                                // 960.
                                if (data.contentWidth <= 2 * BrowserController.barWidth) {
                                    data.scale = 1;
                                    ratio = 1;
                                }
                                data.lastScale = data.scale;
                                data.baseScale = ratio;
                                // After rescaling, the scroll is pulled back so the viewport does
                                // not extend past the bottom of the content.
                                if ((data.clampedScroll + data.scaleToData(BrowserController.barBottom)) > data.contentHeight) {
                                    data.clampedScroll = data.contentHeight - data.scaleToData(BrowserController.barBottom);
                                    data.offsetB = data.clampedScroll;
                                }
                                // The same clamp as above, applied to the horizontal offset
                                // against the content width.
                                if ((data.lockCountA + data.scaleToData(BrowserController.barWidth)) > data.contentWidth) {
                                    data.lockCountA = data.contentWidth - data.scaleToData(BrowserController.barWidth);
                                    data.extentA = data.lockCountA;
                                }
                            }

                            if (win.getListener() != null)
                                win.getListener().onLoadStart(Messages.SCALE_CHANGED);
                        }

                        data.setBodyType(version);

                        if (win != null && win.getListener() != null &&
                                BrowserController.viewWidth > 0) {
                            // The page is marked interactive only when its content fits the bar
                            // width.
                            win.getListener().setInteractive(data.contentWidth <= BrowserController.barWidth);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Clamps the scroll into the range from 0 to contentHeight - barBottom. The lower
            // bound is applied last, so short content ends at 0. For example, height 300 with a
            // bar of 800 gives -500, which becomes 0.
            int maxV = BrowserController.barBottom;
            if (data.clampedScroll > (data.contentHeight - maxV)) {
                data.clampedScroll = data.contentHeight - maxV;
            }

            if (data.clampedScroll < 0) {
                data.clampedScroll = 0;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public boolean isValidFileName(String s) {
        if (s == null) return false;
        s = s.trim();
        if (s.length() == 0) return false;
        // Rejects names containing any of \ / : * ? " < > |, after trimming. A blank name is also
        // rejected.
        if (s.contains("\\") || s.contains("/") || s.contains(":") || s
                .contains("*") || s.contains("?") ||
                s.contains("\"") || s.contains("<") || s.contains(">") || s
                .contains("|")) return false;
        return true;
    }

    public void setPageOffset(int v, int wndId) {
        BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(wndId));
        if (win != null) {
            DataCodec data = win.getPage();
            if (data != null) {
                data.setBodyType(v);
            }
        }
    }

    public void scrollOnTap(int v, int wndId) {
        if (pageViews != null) {
            BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(wndId));
            if (win != null) {
                DataCodec dc = win.getPage();
                if (dc != null) {
                    // Acts only when no item is current and no scroll check is pending.
                    if (-1 == dc.currentIndex) {
                        if (!dc.needsScrollCheck()) {
                            // Taps in the upper half send command 2, and taps in the lower half
                            // send command 5. A tap exactly at the midpoint does nothing (with
                            // height 800, y = 400).
                            if (v < BrowserController.viewHeight / 2) {
                                win.checkPendingIds(2, 0, new int[]{0});
                            } else if (v > BrowserController.viewHeight / 2) {
                                win.checkPendingIds(5, 0, new int[]{0});
                            }
                        }
                    }
                }
            }
        }
    }

    public void scrollToEdge(int wndId, int v) {
        try {
            if (pageViews != null) {
                BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(wndId));
                if (view != null) {
                    DataCodec data = view.getPage();
                    if (data != null) {
                        // 0 jumps to the top. Any other value jumps to the last full screen,
                        // offset by lastX.
                        if (v == 0) {
                            data.containsNode(0, 0);
                        } else {
                            data.containsNode(0, (data.contentHeight - data.viewHeight) + data.lastX);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void handleClick(int wndId, int v) {
        BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(wndId));
        if (view != null) {
            DataCodec dc = view.getPage();
            if (dc != null && !dc.isScaleSmall()) {
                int[] coord = null;
                Object[] match = null;
                // Mode 1 starts the selection at the viewport centre. For example, extentA 100
                // with width 480 gives x = 340.
                if (v == 1) {
                    coord = new int[2];
                    coord[0] = dc.extentA + dc.viewWidth / 2;
                    coord[1] = dc.offsetB + dc.viewHeight / 2;
                } else {
                    if (dc.hasCurrent()) {
                        // The current item is saved before it is invalidated, so the selection can
                        // begin from it.
                        match = dc.saveCurrent();
                        dc.invalidate();
                    } else {
                        coord = dc.getViewSize();
                    }
                }
                // A new selection starts only when none is active. The page callback is hidden
                // only if the selection actually began.
                if (!SelectionManager.getInstance().isActive() &&
                        SelectionManager.getInstance().beginSelection(dc, match, coord)) {
                    if (dc.getCallback() != null) {
                        dc.getCallback().onHide();
                    }
                }
            }
        }
    }

    public void scrollTo(int y, int wndId) {
        if (pageViews != null) {
            BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(wndId));
            if (view != null) {
                DataCodec data = view.getPage();
                if (data != null) {
                    data.containsNode(0, y);
                }
            }
        }
    }

    public void setRange(int v, int v2) {
        // Stores the pair in order, so (9, 3) and (3, 9) both give counterB 3 and counterC 9.
        int max = v < v2 ? v2 : v;
        BrowserController.counterB = v < v2 ? v : v2;
        BrowserController.counterC = max;
    }

    public byte getOption(short key) {
        // -2 means there is no browser or active window.
        return browser != null && browser.activeWindow != null
                ? ((BrowserInfo) browser.activeWindow.viewController).getOption(key) : (byte) -2;
    }

    /**
     * Return codes: 1 for a missing link or url, 2 for a missing title, 3 when a matching item
     * already exists, 0 otherwise. 0 is also returned when no stored entry has the link's count.
     */
    public int registerPageLink(MediaItem item, MediaItem link) {
        if (link == null) return 1;
        if (link.url == null || link.url.length() == 0) return 1;
        if (link.title == null || link.title.length() == 0) return 2;
        int i = findMatchingItem(item, link, 1);
        if (-1 != i) return 3;

        TreeNode node = recordStore.findEntry(link.count);
        if (node != null) {
            if (item != null) {
                node.startY = item.count;
            } else {
                // -1 marks an entry with no parent item.
                node.startY = -1;
            }
            node.label = link.url;
            node.tooltip = link.title;
            recordStore.saveAll();
        }
        return 0;
    }

    public void setFirstPageOrder(int v, int v2) {
        try {
            if (browser != null && pageViews != null) {
                BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(v2));
                // Only the first tab's body type is changed.
                if (view != null && view.tabs != null && view.tabs.size() > 0) {
                    Enumeration e = view.tabs.elements();
                    if (e.hasMoreElements()) {
                        DataCodec data = (DataCodec) e.nextElement();
                        if (data != null) {
                            data.bodyType = v;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public int getPageStatus(int wndId, int v) {
        // 2 is returned when anything on the lookup path is missing. The zone index itself may
        // also be 2.
        if (browser == null) return 2;
        if (pageViews == null) return 2;
        BrowserWindow page = (BrowserWindow) pageViews.get(Integer.toString(wndId));
        if (page == null) return 2;
        DataCodec data = page.getPage();
        if (data == null) return 2;
        int val = data.getZoneIndex(v);
        return val;
    }

    public boolean dispatchCommand(String url, HttpConnection connection) {
        // Any failure to send, checked or not, is reported as false.
        if (browser != null && browser.dataStore != null) {
            try {
                browser.dataStore.sendConnection(url, null, connection);
                return true;
            } catch (ConnectionException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
