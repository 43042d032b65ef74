/*
 * Manages one browser window that shows a URL in one of three views: a main start page, a zoom
 * WebView (WebViewZoom) or a JUC view (WebViewJUC). openUrl is the entry point. It handles ext:
 * commands and side actions, counts usage statistics, then routes the URL to showUrl (zoom) or
 * loadInJuc (JUC) by prefix, host and PageManager filter lists. Each load appends a
 * BackForwardItem typed 1 (JUC), 2 (zoom) or -1 (placeholder), and historyIndex marks the current
 * item, with -1 meaning the main page. navigate maps moves onto each view's own history by
 * counting typed entries, so syncHistory must run first.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.storage.AppConstants;
import app.dialog.FileOpener;
import app.dialog.MediaItem;
import app.dialog.StatStore;
import app.util.NetworkUtils;

import com.uc.app.OsVersion;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.settings.BrowserSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Registered as the main page's screen listener by showMainPage, so onScreenChanged keeps
 * pageIndex in step with the page the user swipes to.
 */
public class WindowUCWeb implements ViewMainpage.OnScreenChangeListener {
    /**
     * The public type values match the private ones below and are the values navigate switches on;
     * setPendingType also takes them, with TYPE_INPUT (3) used only by setLaunchAction.
     */
    public static final byte TYPE_ZOOM_PUBLIC = 2;
    public static final byte TYPE_MAIN_PUBLIC = 0;
    public static final byte TYPE_JUC_PUBLIC = 1;
    public static final byte TYPE_INPUT = 3;

    private static final String LOGTAG = "WINDOW_UCWEB";
    public static final String HOST_HOME = "u.vendor.example";
    /**
     * Main page screen last reported by onScreenChanged; -1 means none was reported, in which case
     * showMainPage and getWindowNumber fall back to screen 1 and captureScreen uses the main
     * page's current page.
     */
    private int pageIndex = -1;

    private static final byte TYPE_MAIN = 0;
    private static final byte TYPE_JUC = 1;
    private static final byte TYPE_ZOOM = 2;
    public static final byte TYPE_NONE = -1;
    private static final byte TYPE_NONE_PRIVATE = -1;

    private int displayMode = 1;
    /**
     * Full-size snapshot owned by this window: captureScreen recycles and replaces it on every
     * capture, and destroy recycles it.
     */
    private Bitmap pageBitmap;
    /**
     * Orientation-corrected crop of pageBitmap that captureScreen returns when no view is current
     * and the stored snapshot's orientation differs from the screen's.
     */
    private Bitmap smallBitmap;
    private SparseArray tabStates;

    ActivityBrowser activity;
    ViewMainpage mainPage;
    /**
     * Compared with ModelBrowser's paused state in resume and pause to decide whether the zoom
     * view's timers should change.
     */
    boolean paused = false;
    /**
     * Read through isLoading and written only through setLoading, which also notifies
     * ModelBrowser.
     */
    boolean loading = false;
    /**
     * When false the window is in the background: titles, loading messages and progress updates
     * are not pushed to the activity or ModelBrowser. onActivate, onDeactivate and setForeground
     * write it.
     */
    boolean updateUi = true;
    /**
     * When true, isForcedLink treats every URL like an in-page link, and releaseViews keeps the
     * zoom view alive even when no history entry still needs it.
     */
    boolean inLink = false;
    /**
     * Set by setFullScreen; while true, new zoom views get built-in zoom controls turned off, and
     * each switch of the current view sends ModelBrowser message 34 with 1 for the zoom view and 0
     * for the others.
     */
    private boolean zoomControlsHidden = false;
    /**
     * Set by openUrl for every load; the zoom and JUC views are given setDrawEnabled with its
     * inverse, so drawing is enabled for in-page links and disabled for other loads while a view
     * is already showing.
     */
    boolean viewVisible = true;
    /**
     * Reset to false by onLoadStarted whenever a new WebView load begins.
     */
    boolean sawNewLoad = false;

    /**
     * The zoom or JUC view that was last made current; the main page is never stored here. destroy
     * detaches it from its parent as well as currentView.
     */
    private View lastView;
    private boolean exitRequested = false;
    WebViewZoom zoomView;
    /**
     * Starts true and is not changed in this class, so showUrl installs the JavaScript bridge
     * whenever the zoom view has no upload handler.
     */
    private boolean needsJsBridge = true;
    WebViewJUC jucView;

    MediaItem mediaItem;

    /**
     * Scale passed to the JUC view's captureBitmap when captureScreen builds a thumbnail.
     */
    public static final float SCALE_RATIO = 0.60723f;
    public static int MAX_BACK_ITEMS = 200;
    static final String JAVASCRIPT_PREFIX = "javascript:";
    private static final String KEY_CURRENT_VIEW = "currentViewSign";
    private static final String KEY_MAIN_CONTENT = "viewMainContentInstantiated";
    private static final String KEY_JUC_INSTANTIATED = "webViewJUCInstantiated";
    private static final String KEY_ZOOM_INSTANTIATED = "webViewZoomInstantiated";
    private static final String KEY_CURRENT_WEBVIEW = "currentWebViewSign";
    public String tabTag = null;
    /**
     * Exposed through isFlagged and setWindowFlag; navigate clears it, adjusting two statistics
     * counters, when a forward move is served by the JUC view's own forward history.
     */
    public boolean keepOpen = false;
    View currentView;
    /**
     * URL that showUrl last recorded as a zoom entry; showUrl compares a new URL with it and with
     * the view's URL to decide whether a new history entry is needed.
     */
    private String lastUrl = "";
    boolean fromMyNavi = false;
    /**
     * Last URL reported by getUrl; returned unchanged when no view is current or the current view
     * is none of the three.
     */
    private String cachedUrl;
    /**
     * Non-null while a StreamingMediaThread is running; startStreaming and startDownload refuse to
     * start another, and the thread clears it when it ends.
     */
    StreamingMediaThread streamThread = null;
    /**
     * Merged history of BackForwardItem entries for both web views, in visit order.
     */
    Vector backForwardList = new Vector();
    /**
     * Index of the current entry in backForwardList; -1 when the main page stands before every
     * entry.
     */
    int historyIndex = -1;
    public static String ALIPAY_PACKAGE = "com.alipay.android.app";

    /**
     * 0 for normal mode and 1 for speed mode; zoom entries record it when added, and navigate
     * restores it from the entry it lands on.
     */
    private byte pageMode = 0;
    private Vector pendingItems;
    private String cachedTitle;
    /**
     * Only read here by loadInJuc, which clears the JUC flag and drops the bundle once none of the
     * three instantiated flags remains set.
     */
    private Bundle savedState;
    /**
     * Time of the last JUC load started by loadInJuc.
     */
    private long lastLoadTime;
    /**
     * Both clients are handed to the zoom view when it is created; stopLoading calls the
     * WebViewClient's onPageFinished directly, and destroy nulls both.
     */
    private WebViewClient webViewClient = new WindowUCWeb$1(this);
    private WebChromeClient chromeClient = new WindowUCWeb$2(this);
    boolean inputEditorShown = false;

    int lastProgress = 0;

    /**
     * -1 when the window was not opened by a launch action; otherwise a type value from
     * setLaunchAction or from the ext:dt_/ext:cm_ prefixes in openUrl. canGoBack, canCloseOnBack
     * and clearAll read it through hasPendingType.
     */
    private byte pendingType = -1;

    /**
     * Passed to the JUC view as its callback and with every JUC load; destroy drops it.
     */
    BrowserCallback callback = new WindowCallback(this);

    /**
     * URL given to setLaunchAction and returned by getLaunchAction.
     */
    private String extraData = null;

    /**
     * URL a new window opens when it is first shown; ModelBrowser.switchWindow consumes it.
     */
    String initialUrl = null;
    /**
     * Set when a WebView load starts; the chrome client adds the finished page to the visited
     * history and clears it.
     */
    boolean pendingHistory = false;
    /**
     * Set while a link taken during a running WebView load replaces the current entry.
     */
    boolean redirected = false;
    boolean loadPending = false;
    /**
     * Whether the page auto-refresh timer is running for this window.
     */
    boolean autoRefresh = false;

    /**
     * Stores the URL and sets the pending type to TYPE_INPUT, so hasPendingType becomes true and
     * canGoBack stops treating a non-main view as reason enough to go back.
     */
    public void setLaunchAction(String url) {
        this.extraData = url;
        setPendingType(TYPE_INPUT);
    }

    public String getLaunchAction() {
        return extraData;
    }

    public WindowUCWeb() {
        this.historyIndex = -1;
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    /**
     * True only while the JUC view is current and can go forward on its own; navigate and
     * canGoForward use it to allow a forward move past the end of the merged list.
     */
    public boolean isJucReady() {
        return (currentView != null) && (currentView == jucView) ? jucView.canGoForward() : false;
    }

    public String getSiteInfo() {
        if (currentView != null && currentView == mainPage) {
            return null;
        }
        if ((currentView != null) && (currentView == jucView)) {
            return jucView.getCoreTitle();
        }
        return null;
    }

    /**
     * expand, collapse and isPageReady all do nothing, or return false, when there is no JUC view,
     * no ModelBrowser, or the ModelBrowser reports JUC blocked.
     */
    public void expand() {
        if (jucView != null && ModelBrowser.peekInstance() != null) {
            if (ModelBrowser.peekInstance().isJucBlocked()) {
                return;
            }
            jucView.runPrimaryAction();
        }
    }

    public void collapse() {
        if (jucView != null && ModelBrowser.peekInstance() != null) {
            if (ModelBrowser.peekInstance().isJucBlocked()) {
                return;
            }
            jucView.runSecondaryAction();
        }
    }

    public boolean isPageReady() {
        if (jucView != null && ModelBrowser.peekInstance() != null) {
            if (ModelBrowser.peekInstance().isJucBlocked()) {
                return false;
            }
            return jucView.checkState();
        }
        return false;
    }

    /**
     * True for a window opened by a launch action that has nothing left to go back to, so back
     * closes the window instead of navigating.
     */
    public boolean canCloseOnBack() {
        return !canGoBack() && hasPendingType();
    }

    public void setSpeedMode(byte mode) {
        pageMode = mode;
    }

    /**
     * Mode flags 1 to 3 from PageManager send message 114 with argument 1 and the mode's tag; any
     * other flag sends message 114 with argument 0, but only while the safe popup is showing. The
     * security icon is updated from the URL in every case where a ModelBrowser exists.
     */
    public static void applyBrowserMode(String url) {
        int modeFlag = PageManager.getInstance().parseFlag(url);
        ModelBrowser browser = ModelBrowser.peekInstance();
        if (browser == null) {
            return;
        }
        if ((1 <= modeFlag) && (modeFlag <= 3)) {
            browser.sendMessage(114, 1, PageManager.getInstance().getModeTag(modeFlag));
        } else if (browser.isSafePopupShowing()) {
            browser.sendMessage(114, 0, null);
        }
        browser.updateSecurityIcon((byte) ModelBrowser.lookupCode(url));
    }

    public void destroy() {
        if (backForwardList != null) {
            backForwardList.clear();
        }
        chromeClient = null;
        webViewClient = null;
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (jucView != null) {
            jucView.stopTasks();
        }
        // Both views are detached from their parents, if any, before references are dropped; a
        // failure here, such as a parent that is not a ViewGroup, is ignored so the rest of the
        // teardown still runs.
        if ((currentView != null)) {
            try {
                ViewParent parent = currentView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(currentView);
                }
            } catch (Exception e) {
            }
            currentView = null;
        }
        if (lastView != null) {
            try {
                ViewParent aView = lastView.getParent();
                if (aView != null) {
                    ((ViewGroup) aView).removeView(lastView);
                }
            } catch (Exception e) {
            }
            lastView = null;
        }
        if (mainPage != null) {
            mainPage = null;
        }
        if (jucView != null) {
            jucView.stopTasks();
            try {
                jucView.release();
            } catch (Exception e) {
            }
            jucView = null;
        }
        if ((zoomView != null)) {
            // The settings observer is detached before the zoom view is destroyed, so
            // BrowserSettings keeps no settings of a destroyed view.
            BrowserSettings.getInstance().detachObserver(zoomView.getSettings());
            zoomView.destroy();
            zoomView = null;
        }
    }

    public void onStateChanged() {
        if ((mainPage != null) && (currentView == mainPage)) {
        }
    }

    public void detach() {
        if (this.jucView != null) {
            this.jucView.detach();
        }
    }

    public void setPendingType(byte type) {
        pendingType = type;
    }

    /**
     * True when the zoom view is current and the current history entry was recorded in speed mode
     * (pageMode 1).
     */
    public boolean isWebkit() {
        return (currentView != null) && ((currentView instanceof WebViewZoom)) && (historyIndex >= 0)
                && (((BackForwardItem) backForwardList.get(historyIndex)).pageMode == 1);
    }

    /**
     * onDeactivate and onActivate only switch updateUi; nothing else is done with the main page.
     */
    public void onDeactivate() {
        updateUi = false;
        if (mainPage != null) {
        }
    }

    public void onActivate() {
        updateUi = true;
        if (mainPage != null) {
        }
    }

    public void setForeground(boolean foreground) {
        updateUi = foreground;
    }

    /**
     * onResume and onPause only affect the zoom view, and only while it is current.
     */
    public void onResume() {
        if ((currentView != null) && (currentView == zoomView)) {
            zoomView.resumeWebView();
        }
    }

    public void onPause() {
        if ((currentView != null) && (currentView == zoomView)) {
            zoomView.pauseWebView();
        }
    }

    /**
     * Returns false when there is no ModelBrowser, or when exactly one of the browser and this
     * window is paused. When both or neither are paused it resumes the zoom view's timers if that
     * view is current and returns true.
     */
    public boolean resume() {
        if (ModelBrowser.peekInstance() == null) {
            return false;
        }
        boolean modelPaused = ModelBrowser.peekInstance().isPaused();
        // Example: browser paused and window not paused gives (true || false) && (false || true),
        // so the method returns false without resuming.
        if (((modelPaused) || (paused)) && ((!modelPaused) || (!paused))) {
            return false;
        }
        if ((currentView != null) && (currentView == zoomView)) {
            zoomView.resumeTimers();
            return true;
        }
        return true;
    }

    /**
     * Pauses the zoom view's timers only when the browser is paused and this window is not; in
     * that case it returns true even if another view is current.
     */
    public boolean pause() {
        if (ModelBrowser.peekInstance() == null) {
            return false;
        }
        if ((ModelBrowser.peekInstance().isPaused()) && (!paused)) {
            if ((currentView != null) && (currentView == zoomView)) {
                zoomView.pauseTimers();
                return true;
            }
            return true;
        }
        return false;
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * Only state 1 acts: it activates the JUC view unless the browser reports JUC blocked.
     * loadInJuc calls it with 0, which does nothing.
     */
    public void setCurrentState(int state) {
        if ((jucView != null) && (state == 1) && (ModelBrowser.peekInstance() != null)) {
            if (ModelBrowser.peekInstance().isJucBlocked()) {
                return;
            }
            jucView.activate();
        }
    }

    void onReset() {
    }

    public void onActivated() {
        setCurrentState(1);
        onStateChanged();
    }

    /**
     * Builds a thumbnail of the current view. The zoom view is drawn from its captured picture,
     * the JUC view through its own capture or stored thumbnail, the main page through its page
     * thumbnail, and any other view is drawn directly into a snapshot-size bitmap. With no current
     * view it returns the stored snapshot, cropped when its orientation does not match the screen.
     */
    public Bitmap captureScreen() {
        if (this.currentView != null) {
            // The previous snapshot and crop are recycled first, so a bitmap returned by an
            // earlier call must not be drawn after this call.
            if (this.pageBitmap != null) {
                this.pageBitmap.recycle();
                this.pageBitmap = null;
            }
            if (this.smallBitmap != null) {
                this.smallBitmap.recycle();
                this.smallBitmap = null;
            }
            Canvas canvas = new Canvas();
            try {
                Resources res = this.activity.getResources();
                int snapshotHeight = (int) res.getDimension(R.dimen.window_snapshot_height);
                int snapshotWidth = (int) res.getDimension(R.dimen.window_snapshot_width);
                float scale;

                // The scale fits the view's width to the snapshot width, and the scroll offset is
                // clamped so the translated picture does not go past its right or bottom edge.
                // Example: picture height 1000, view height 400 and scrollY 800 give maxScrollY
                // 600, so the canvas is translated by -600.
                if (this.currentView == this.zoomView) {
                    this.pageBitmap = Bitmap.createBitmap(snapshotWidth, snapshotHeight, Bitmap.Config.RGB_565);
                    canvas.setBitmap(this.pageBitmap);
                    canvas.save();
                    int viewHeight = this.currentView.getHeight();
                    int viewWidth = this.currentView.getWidth();
                    Picture picture = this.zoomView.capturePicture();
                    scale = (float) this.pageBitmap.getWidth() / viewWidth;
                    canvas.scale(scale, scale);
                    int maxScrollX = picture.getWidth() - viewWidth;
                    int maxScrollY = picture.getHeight() - viewHeight;
                    int scrollX = this.currentView.getScrollX() <= maxScrollX ? this.currentView.getScrollX() : maxScrollX;
                    int scrollY = this.currentView.getScrollY() <= maxScrollY ? this.currentView.getScrollY() : maxScrollY;
                    canvas.translate(-scrollX, -scrollY);
                    // White is filled in before the picture so areas the picture does not cover
                    // are not left black.
                    canvas.drawColor(Color.WHITE);
                    picture.draw(canvas);
                    return this.pageBitmap;
                }
                // A JUC view with content uses its own scaled capture when supported and keeps it
                // as the thumbnail; any error or out-of-memory during that capture returns
                // fallbackBitmap, which is null.
                if ((this.currentView == this.jucView) && (this.jucView != null) && (this.jucView.hasContent())) {
                    if (this.jucView.hasSnapshotSupport()) {
                        try {
                            Bitmap scaled = this.jucView.captureBitmap(SCALE_RATIO);
                            this.jucView.setThumbnail(scaled);
                            return scaled;
                        } catch (OutOfMemoryError e) {
                            return fallbackBitmap();
                        } catch (Exception e) {
                            return fallbackBitmap();
                        }
                    }
                    return this.jucView.getThumbnail();
                }
                // The main page thumbnail uses the screen reported through onScreenChanged, or the
                // page's current screen when none was reported.
                if ((this.currentView == this.mainPage) && (this.mainPage != null)) {
                    if (this.pageIndex != -1) {
                        return this.mainPage.getPageThumbnail(this.pageIndex);
                    }
                    return this.mainPage.getPageThumbnail(this.mainPage.getCurrentPage());
                }
                this.pageBitmap = Bitmap.createBitmap(snapshotWidth, snapshotHeight, Bitmap.Config.RGB_565);
                int contentWidth;
                int contentHeight;
                if ((this.currentView == this.jucView) && (this.jucView != null)) {
                    contentWidth = this.jucView.getContentWidth();
                    contentHeight = this.jucView.getContentHeight();
                } else {
                    contentWidth = this.currentView.getWidth();
                    contentHeight = this.currentView.getHeight();
                }
                // The larger of the width and height ratios is used so the content fills the whole
                // snapshot, cropping the other direction. Example: snapshot 100x150 and content
                // 200x200 give 0.5 and 0.75, so 0.75 is used.
                scale = (float) snapshotWidth / contentWidth;
                float heightScale = (float) snapshotHeight / contentHeight;
                if (heightScale > scale) {
                    scale = heightScale;
                }
                canvas.scale(scale, scale);
                canvas.setBitmap(this.pageBitmap);
                canvas.save();
                if (this.currentView == this.jucView) {
                    this.jucView.drawContentFull(canvas, false, false);
                } else {
                    this.currentView.draw(canvas);
                }
                canvas.restore();
                return this.pageBitmap;
            } catch (OutOfMemoryError e) {
                System.gc();
                throw e;
            }
        }
        // Reached only when no view is current: the stored snapshot from an earlier capture is
        // returned, or null if there is none.
        if (this.smallBitmap != null) {
            this.smallBitmap.recycle();
        }
        if (this.pageBitmap == null) {
            return null;
        }
        // A square bitmap counts as landscape.
        int bitmapOrientation = this.pageBitmap.getHeight() > this.pageBitmap.getWidth() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // When the snapshot and the screen differ in orientation, the top-left corner is cropped:
        // 92x112 for a portrait screen and 185x92 for a landscape one.
        int screenOrientation = this.activity.getResources().getConfiguration().orientation;
        if (bitmapOrientation == screenOrientation) {
            return this.pageBitmap;
        }
        try {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                this.smallBitmap = Bitmap.createBitmap(this.pageBitmap, 0, 0, 92, 112);
                return this.smallBitmap;
            }
            this.smallBitmap = Bitmap.createBitmap(this.pageBitmap, 0, 0, 185, 92);
            return this.smallBitmap;
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /**
     * Returned when the JUC capture fails; it always gives null.
     */
    public Bitmap fallbackBitmap() {
        return null;
    }

    /**
     * Only the main page hides the title bar.
     */
    public boolean hidesTitleBar(View view) {
        return view == mainPage;
    }

    /**
     * Drops the page caches of both views (ModelBrowser.clearCache).
     */
    public void trimMemory() {
        if (this.zoomView != null) {
            this.zoomView.clearCache(true);
        }
        if (this.jucView != null) {
            this.jucView.clearPageCache();
        }
    }

    public boolean isFlagged() {
        return this.keepOpen;
    }

    /**
     * Speed mode is pageMode 1, the mode in which links are forced into the zoom view.
     */
    public boolean isSpeedMode() {
        return 1 == this.pageMode;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    /**
     * A new WebView load starts: its page is recorded in the visited history when it completes.
     */
    void onLoadStarted() {
        this.pendingHistory = true;
        this.sawNewLoad = false;
    }

    public void resumeTimers() {
        if ((this.zoomView != null) && (this.currentView == this.zoomView)) {
            this.zoomView.resumeTimers();
        }
    }

    /**
     * True when there is no JUC view or its page is scrolled to the top.
     */
    boolean isScrolledToTop() {
        return (this.jucView == null) || (this.jucView.getCoreHeight() <= 0);
    }

    /**
     * Loads a URL that the page submitted (message 158) through this window.
     */
    public View addEntry(String url, BrowserCallback callback) {
        return openUrl(url, this.activity);
    }

    /**
     * Searches the JUC page for the text (message 28).
     */
    public void updateText(String text) {
        if ((this.jucView != null) && (this.currentView == this.jucView)) {
            this.jucView.findText(text);
        }
    }

    /**
     * Scrolls the JUC page by the given offset after the title bar was shown or hidden.
     */
    public void updateOffset(int offset) {
        if ((this.jucView != null) && (this.currentView == this.jucView)) {
            this.jucView.coreScrollBy(offset);
        }
    }

    /**
     * The main page never reports loading, whatever the loading flag holds.
     */
    public boolean isLoading() {
        if ((this.currentView == this.mainPage) && (this.mainPage != null)) {
            return false;
        }
        return this.loading;
    }

    /**
     * Matches the host part of the URL against each entry of VENDOR_DOMAINS with hostMatches;
     * openUrl uses it to decide whether ext:fresh_us_data may show the exit dialog.
     */
    private boolean isVendorDomain(String url) {
        if ((url == null) || (url.length() == 0)) {
            return false;
        }
        String[] urlParts = splitUrl(url);
        for (int i = 0; i < AppConstants.VENDOR_DOMAINS.length; i++) {
            if (hostMatches(urlParts[0], AppConstants.VENDOR_DOMAINS[i]))
                return true;
        }
        return false;
    }

    public static boolean hostMatches(String host, String domain) {
        if ((host == null) || (domain == null) || (domain.length() == 0)) {
            return false;
        }
        int at = host.lastIndexOf('@');
        if (at != -1) {
            host = host.substring(at + 1);
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            if ((c == ':') || (c == '#') || (c == '\\')) {
                host = host.substring(0, i);
                break;
            }
        }
        host = host.toLowerCase();
        String d = domain.toLowerCase();
        // For ".a.b" the host "a.b" matches through the substring check, and "x.a.b" through
        // endsWith.
        if (d.startsWith(".")) {
            return host.endsWith(d) || host.equals(d.substring(1));
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    public void setWindowFlag(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /**
     * openUrl branches on this value for in-page links: 1 and 0 choose different routing, and -1
     * means the JUC view is not current.
     */
    public byte getPageAttribute() {
        if ((jucView != null) && (currentView == jucView)) {
            return jucView.getState();
        }
        return -1;
    }

    public void clearFormData() {
        if (this.zoomView != null) {
            this.zoomView.clearFormData();
        }
    }

    /**
     * Returns the JUC view's core height while the JUC view is current, and -1 otherwise.
     */
    public int getScrollPosition() {
        if (currentView == jucView) {
            return jucView.getCoreHeight();
        }
        return -1;
    }

    /**
     * The flag is kept in loading, which isLoading returns.
     */
    void setLoading(boolean loading) {
        // Message 23 is posted only while the window is in the foreground, so background windows
        // change the flag silently.
        this.loading = loading;
        if ((true == this.updateUi) && (ModelBrowser.peekInstance() != null)) {
            ModelBrowser.peekInstance().postMessage(23);
        }
    }

    /**
     * Fetches the shared main page from ModelBrowser on first use, then loads the URL like any
     * other.
     */
    public View loadHomeUrl(String url) {
        if ((url != null) && (this.mainPage == null)) {
            this.mainPage = ModelBrowser.peekInstance().getMainPage();
        }
        return openUrl(url, this.activity);
    }

    public View getLastView() {
        return lastView;
    }

    public WebViewZoom getWebView() {
        return this.zoomView;
    }

    /**
     * Only the JUC view reports a focused link; the main page and the zoom view give null.
     */
    public String getLinkUrl() {
        if (this.currentView != null && this.currentView == this.mainPage) {
            return null;
        }
        if ((this.currentView != null) && (this.currentView == this.jucView)) {
            return this.jucView.getFocusUrl();
        }
        return null;
    }

    Bundle getSavedState() {
        return savedState;
    }

    /**
     * Cuts any text before the scheme of a URL passed from loadInJuc to the zoom view. A URL
     * starting with "http" (any case) is kept; one with "http" later but before the first '.' is
     * cut to start there; otherwise a ':' before the first '.' cuts everything through the last
     * such ':'. Example: "wap:a.b" has ':' at 3 and '.' at 5, giving "a.b".
     */
    private String stripHttpPrefix(String url) {
        int httpIndex = url.toLowerCase().indexOf("http");
        if (httpIndex == 0) {
            return url;
        }
        if (httpIndex > 0) {
            int dot = url.indexOf(46);
            if (httpIndex < dot) {
                return new String(url.substring(httpIndex));
            }
            if (url.indexOf(58) < dot) {
                int colon = url.lastIndexOf(58, dot);
                return new String(url.substring(colon + 1));
            }
            return url;
        }
        // Without any '.', indexOf(':') can never be below -1, so the URL is returned as it is.
        if (httpIndex == -1) {
            int dot = url.indexOf(46);
            if (url.indexOf(58) < dot) {
                int colon = url.lastIndexOf(58, dot);
                return new String(url.substring(colon + 1));
            }
            return url;
        }
        return url;
    }

    static String normalizeUrl(String url) {
        String fixedUrl = url.trim();
        if (fixedUrl.toLowerCase().startsWith("http://") || fixedUrl.toLowerCase().startsWith("https://")
                || fixedUrl.startsWith("ext:") || fixedUrl.startsWith("u:")
                || fixedUrl.startsWith("t:") || fixedUrl.startsWith("forceusejuc:")
                || fixedUrl.startsWith("wap:") || fixedUrl.startsWith("javascript")
                || fixedUrl.equals("u:cc") || fixedUrl.startsWith("viewmaincontent:")
                || fixedUrl.startsWith("sms:") || fixedUrl.startsWith("wml:anchor")) {
            if (fixedUrl.startsWith("HTTP")) {
                return fixedUrl.replaceFirst("HTTP", "http");
            }
        } else {
            if (fixedUrl.startsWith("https") || fixedUrl.startsWith("http")) {
                // already has scheme
            } else if (fixedUrl.startsWith("//")) {
                return "http:" + fixedUrl;
            } else {
                fixedUrl = "http" + fixedUrl;
            }

            if (!fixedUrl.startsWith("http") && !fixedUrl.startsWith("https")) {
                return fixedUrl;
            }

            // "http:x" gets "://" in place of its first ':', and "http:/x" has its first '/'
            // doubled.
            if (fixedUrl.startsWith("http:") || fixedUrl.startsWith("https:")) {
                if (fixedUrl.startsWith("http:/") || fixedUrl.startsWith("https:/")) {
                    return fixedUrl.replaceFirst("/", "//");
                } else {
                    return fixedUrl.replaceFirst(":", "://");
                }
            } else {
                // Reached for text that starts with "http" but has no ':' after it, such as the
                // "http" prefix added above.
                return fixedUrl.replaceFirst("http", "http://");
            }
        }
        return fixedUrl;
    }

    /**
     * Decides whether openUrl must load the URL in the zoom view in speed mode. Any URL containing
     * "ext:webkit:" is forced. An in-page link, or any URL while inLink is set, is forced when the
     * zoom view is current and its entry was recorded in speed mode. It is also forced when that
     * entry is not a zoom entry, inLink is set and the window is in speed mode, or when no page is
     * open and the window is in speed mode.
     */
    private boolean isForcedLink(String url) {
        if ((url == null) || (url.length() == 0))
            return false;
        if (url.contains("ext:webkit:"))
            return true;
        if ((url.startsWith("InLink:")) || (true == this.inLink)) {
            if ((this.currentView != null) && (this.historyIndex >= 0)) {
                if ((this.currentView instanceof WebViewZoom)) {
                    BackForwardItem item = ((BackForwardItem) this.backForwardList.get(this.historyIndex));
                    if (item.pageMode == 1) {
                        return true;
                    }
                    // This applies only while the zoom view is current yet the current entry is a
                    // JUC entry or a placeholder.
                    if ((item.type != TYPE_ZOOM) && (true == this.inLink) && (1 == this.pageMode))
                        return true;
                }
            } else if ((1 == this.pageMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies an asset to a file on external storage and reports success. The install directory
     * from AppConstants is created first, whatever the destination path. Both streams are closed
     * in the finally block on every path, and failures show a toast and return false.
     */
    public static boolean copyAsset(Context paramContext, String paramString1, String paramString2) {
        if ((paramContext == null) || (paramString1 == null) || (paramString2 == null))
            return false;
        String str = AppConstants.ALIPAY_INSTALL_DIR;
        InputStream localInputStream = null;
        FileOutputStream localFileOutputStream = null;
        try {
            // Without mounted external storage a toast is shown and nothing is written.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Toast.makeText(paramContext, R.string.alipay_no_sd_card, 1).show();
                return false;
            }
            File localFile1 = new File(str);
            if ((!localFile1.exists()) || (!localFile1.isDirectory())) {
                localFile1.mkdirs();
            }
            localInputStream = paramContext.getAssets().open(paramString1);
            File localFile2 = new File(paramString2);
            localFile2.createNewFile();
            localFileOutputStream = new FileOutputStream(localFile2);
            // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which ends the
            // loop with true.
            byte[] localObject = new byte[1024];
            while (true) {
                int i = localInputStream.read(localObject);
                if (i <= 0)
                    return true;
                localFileOutputStream.write(localObject, 0, i);
            }
        } catch (Exception exception1) {
            Toast.makeText(paramContext, R.string.alipay_save_failed, 1).show();
            return false;
        } finally {
            if (localFileOutputStream != null) {
                try {
                    localFileOutputStream.close();
                } catch (Exception exception3) {
                }
            }
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (Exception exception4) {
                }
            }
        }
    }

    /**
     * Remembers the main page screen the user moved to, for captureScreen, showMainPage and
     * getWindowNumber.
     */
    @Override
    public void onScreenChanged(int screen) {
        this.pageIndex = screen;
    }

    private boolean isWebPage(String url) {
        url = url.toLowerCase();
        String[] urlParts = splitUrl(url);
        String lowerUrl = url.toLowerCase();
        String[] filterNames = PageManager.getInstance().getFilterNames();
        // The order matters: a URL that both contains a filter name and starts with a filter URL
        // counts as a web page, because the names are checked first.
        if (filterNames != null) {
            for (int i = 0; i < filterNames.length; i++)
                if ((filterNames[i] != null) && (lowerUrl.contains(filterNames[i])))
                    return true;
        }
        String[] filterUrls = PageManager.getInstance().getFilterUrls();
        if (filterUrls != null) {
            for (int i = 0; i < filterUrls.length; i++)
                if ((url != null) && (filterUrls[i] != null) && (url.startsWith(filterUrls[i])))
                    return false;
        }
        String[] filterTitles = PageManager.getInstance().getFilterTitles();
        if (filterTitles != null) {
            for (int i = 0; i < filterTitles.length; i++)
                if ((url != null) && (filterTitles[i] != null) && (url.startsWith(filterTitles[i])))
                    return false;
        }
        if ((url.startsWith("forceusejuc:")) || (url.startsWith("wap:")) || (url.equals("u:cc")))
            return false;
        return (urlParts[0].startsWith("www."))
                || (urlParts[1].endsWith(".htm"))
                || (urlParts[1].endsWith(".html"));
    }

    /**
     * The counterpart of isWebPage for choosing the JUC view, with the opposite lists: filter
     * names mean no, and filter URL or title prefixes mean yes. After that, mobile host prefixes
     * (wap., m., 3g.), command hosts and ext:, u:, t:, forceusejuc:, wap: or command URLs mean
     * yes.
     */
    private boolean shouldUseJuc(String url) {
        String lowerUrl = url.toLowerCase();
        String[] urlParts = splitUrl(lowerUrl);
        String[] filterNames = PageManager.getInstance().getFilterNames();
        int i;
        if (filterNames != null) {
            for (i = 0; i < filterNames.length; i++)
                if ((filterNames[i] != null) && (lowerUrl.contains(filterNames[i])))
                    return false;
        }
        String[] filterUrls = PageManager.getInstance().getFilterUrls();
        if (filterUrls != null) {
            for (i = 0; i < filterUrls.length; i++) {
                if ((lowerUrl != null) && (filterUrls[i] != null) && (lowerUrl.startsWith(filterUrls[i]))) {
                    return true;
                }
            }
        }
        String[] filterTitles = PageManager.getInstance().getFilterTitles();
        if (filterTitles != null) {
            for (i = 0; i < filterTitles.length; i++) {
                if ((lowerUrl != null) && (filterTitles[i] != null) && (lowerUrl.startsWith(filterTitles[i]))) {
                    return true;
                }
            }
        }
        if ((urlParts[0].startsWith("wap.")) || (urlParts[0].startsWith("m.")) || (urlParts[0].startsWith("3g.")) || (lowerUrl.startsWith("ext:")) || (lowerUrl.startsWith("u:")) || (lowerUrl.startsWith("t:")) || (lowerUrl.startsWith("forceusejuc:")) || (lowerUrl.startsWith("wap:")) || (lowerUrl.equals("u:cc")) || (urlParts[0].startsWith("command")) || (lowerUrl.startsWith("command")))
            return true;
        // WML and XHTML paths also mean yes: the path ends in ".wml" or ".xhtml", or contains one
        // of them and has a '#' anywhere. Example: "/p.wml#top" contains ".wml" and a '#', so it
        // counts.
        return (urlParts[1] != null) && ((urlParts[1].endsWith(".wml")) || (urlParts[1].endsWith(".xhtml")) || (((urlParts[1].contains(".wml")) || (urlParts[1].contains(".xhtml"))) && (-1 != urlParts[1].indexOf("#"))));
    }

    public static final String[] splitUrl(String url) {
        int i = url.indexOf("://");
        if (-1 != i) {
            url = url.substring(i + 3);
        }
        int j = url.indexOf("/");
        String host;
        String path;
        // A '/' at position 0 does not split, so "/x" is taken whole as the host with an empty
        // path.
        if (j > 0) {
            host = url.substring(0, j);
            path = url.substring(j);
            if ((path != null) && (path.length() == 0)) {
            }
        } else {
            j = url.indexOf("?");
            if (j > 0) {
                host = url.substring(0, j);
                path = url.substring(j);
            } else {
                host = url;
                path = "";
            }
        }
        if ((host != null) && (host.endsWith(":"))) {
            host = host.substring(0, host.length() - 1);
        }
        return new String[]{host, path};
    }

    /**
     * True when a real zoom entry (type 2, not a placeholder) follows index.
     */
    private boolean hasZoomAfter(int index) {
        int next = index;
        do {
            next += 1;
            if (next >= backForwardList.size()) {
                return false;
            }
        } while (((BackForwardItem) backForwardList.get(next)).type != TYPE_ZOOM);
        return true;
    }

    /**
     * Counts JUC entries in [0, end). navigate compares the result with the JUC view's
     * current index. end must not exceed size().
     */
    private int countJucEntries(int end) {
        if (backForwardList == null) {
            return 0;
        }
        int count = 0;
        for (int j = 0; j < end; j++) {
            if (((BackForwardItem) backForwardList.get(j)).type == TYPE_JUC) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts zoom and placeholder entries in [0, end). The result is the index the zoom
     * WebView's back/forward list should have for the entry at end. Example: for types [2, 1,
     * -1, 2] and end 3 the result is 2, so the last entry is the WebView's third item.
     * end must not exceed size().
     */
    private int countZoomEntries(int end) {
        if (backForwardList == null) {
            return 0;
        }
        int count = 0;
        for (int j = 0; j < end; j++)
            if ((((BackForwardItem) backForwardList.get(j)).type == TYPE_ZOOM) || (-1 == ((BackForwardItem) backForwardList.get(j)).type))
                count++;
        return count;
    }

    /**
     * Removes one trailing marker, either "press_link:" or, failing that, "open_window_by_link:";
     * a null URL is returned as null.
     */
    public static String stripPressLink(String url) {
        if (url == null) {
            return url;
        }
        if (url.endsWith("press_link:")) {
            return url.substring(0, url.length() - "press_link:".length());
        }
        if (url.endsWith("open_window_by_link:")) {
            return url.substring(0, url.length() - "open_window_by_link:".length());
        }
        return url;
    }

    /**
     * Used by openUrl for URLs PageManager names safe: the "InLink:" prefix and every
     * "ext:webkit:" marker are removed, and the URL always goes to the JUC view. A null URL leaves
     * the current view as it is.
     */
    private View resolveView(String url) {
        if (url == null) {
            return this.currentView;
        }
        String strippedUrl = url.startsWith("InLink:") ? url.substring(url.indexOf(":") + 1) : url;
        return loadInJuc(strippedUrl.contains("ext:webkit:") ? strippedUrl.replace("ext:webkit:", "") : strippedUrl);
    }

    /**
     * Progress from the current web view; the main page, no view or any other view report 100.
     */
    int getProgress() {
        if (this.currentView == null) {
            return 100;
        }
        if (this.currentView == this.jucView) {
            return this.jucView.getProgress();
        }
        if (this.currentView == this.zoomView) {
            return this.zoomView.getProgress();
        }
        if (this.currentView == this.mainPage) {
            return 100;
        }
        return 100;
    }

    /**
     * The zoom view's state comes from ModelBrowser's lookup on the current URL, the JUC view's
     * from its model value, and any other view gives 0.
     */
    public int getSecurityState() {
        int state = 0;
        if ((this.currentView instanceof WebViewZoom)) {
            state = ModelBrowser.lookupCode(getUrl());
        } else if ((this.currentView instanceof WebViewJUC)) {
            state = ((WebViewJUC) this.currentView).getModel();
        }
        return state;
    }

    /**
     * The main page always shows the home page title, as does a web view whose title is null. With
     * no current view, or when reading the title fails, the title from the previous call is
     * returned.
     */
    public String getTitle() {
        try {
            if (this.currentView != null) {
                if (this.currentView == this.mainPage) {
                    this.cachedTitle = this.activity.getString(R.string.home_page_title);
                } else if (this.currentView == this.jucView) {
                    this.cachedTitle = this.jucView.getTitle();
                } else {
                    this.cachedTitle = this.zoomView.getTitle();
                }
                if (this.cachedTitle == null) {
                    this.cachedTitle = this.activity.getString(R.string.home_page_title);
                }
            }
        } catch (Exception ex) {

        }
        return this.cachedTitle;
    }

    /**
     * The main page reports a fixed marker string, and JUC URLs starting with "ext" are reported
     * as null so internal commands are not shown as page addresses.
     */
    public String getUrl() {
        if (this.currentView != null) {
            if (this.currentView == this.mainPage) {
                this.cachedUrl = "UCBrowser";
            } else if (this.currentView == this.jucView) {
                this.cachedUrl = this.jucView.getUrl();
                if ((this.cachedUrl != null) && (this.cachedUrl.startsWith("ext"))) {
                    this.cachedUrl = null;
                }
            } else if (this.currentView == this.zoomView) {
                this.cachedUrl = this.zoomView.getUrl();
            }
        }
        return this.cachedUrl;
    }

    /**
     * Runs only when the zoom WebView's current index is behind the number of zoom and placeholder
     * entries before historyIndex. It then removes the placeholder entries between the WebView's
     * current entry and historyIndex and returns how many went, which showUrl subtracts from
     * historyIndex. Example: types [2, -1, 1, 2] at index 3 with the WebView at index 0 drop the
     * -1, giving [2, 1, 2] and a return of 1.
     */
    private int trimForwardHistory() {
        int removed = 0;
        if (this.zoomView != null) {
            int zoomEntries = countZoomEntries(historyIndex);
            if (zoomEntries - zoomView.copyBackForwardList().getCurrentIndex() > 0) {
                int webViewIndex = zoomView.copyBackForwardList().getCurrentIndex();
                int seen = -1;
                int entry = 0;
                // Finds entry, the merged index of the zoom/placeholder entry numbered webViewIndex
                // counted from 0. If none is found before historyIndex, entry ends at historyIndex
                // and nothing is removed.
                while (entry < historyIndex) {
                    if ((((BackForwardItem) backForwardList.get(entry)).type == TYPE_ZOOM) || (-1 == ((BackForwardItem) backForwardList.get(entry)).type)) {
                        if (++seen == webViewIndex) {
                            break;
                        }
                    }
                    entry++;
                }
                // every entry after the current zoom entry is checked
                for (int index = entry + 1; index < historyIndex - removed; ) {
                    if (-1 == ((BackForwardItem) backForwardList.get(index)).type) {
                        backForwardList.remove(index);
                        removed++;
                    } else {
                        index++;
                    }
                }
            }
        }
        return removed;
    }

    /**
     * Brings the merged list in line with each view's own history after the views moved without
     * this class. For each view, one extra page appends an entry of that type and advances
     * historyIndex. One missing page removes the last entry and steps back, showing the main page
     * at -1 or switching to the other view when the new current entry belongs to it. Each call
     * corrects at most one entry per view.
     */
    final void syncHistory() {
        if (backForwardList == null)
            return;
        if (this.zoomView != null) {
            // The zoom WebView's list size is compared with the zoom and placeholder entries over
            // the whole list, since placeholders still stand for pages the WebView holds.
            if (this.zoomView.copyBackForwardList().getSize() > countZoomEntries(backForwardList.size())) {
                this.backForwardList.add(new BackForwardItem(TYPE_ZOOM, this.pageMode));
                this.historyIndex += 1;
            } else if (this.zoomView.copyBackForwardList().getSize() < countZoomEntries(backForwardList.size())) {
                this.backForwardList.remove(this.backForwardList.size() - 1);
                this.historyIndex += -1;
                if (-1 == this.historyIndex) {
                    showTypeView(TYPE_MAIN);
                    return;
                } else {
                    if ((historyIndex < 0) || (historyIndex > backForwardList.size() - 1))
                        return;
                    // Only a JUC entry needs a switch here, because the zoom view is the one that
                    // just lost a page.
                    switch (((BackForwardItem) backForwardList.get(historyIndex)).type) {
                        case TYPE_JUC:
                            showTypeView(TYPE_JUC);
                    }
                }
            }
        }

        // The JUC pass runs after the zoom pass, so it sees the list as the zoom pass left it.
        if (this.jucView != null) {
            if (jucView.getHistorySize() > countJucEntries(backForwardList.size())) {
                backForwardList.add(new BackForwardItem(TYPE_JUC));
                historyIndex += 1;
            } else if (jucView.getHistorySize() < countJucEntries(backForwardList.size())) {
                backForwardList.remove(backForwardList.size() - 1);
                this.historyIndex += -1;
                if (-1 == this.historyIndex) {
                    showTypeView(TYPE_MAIN);
                } else {
                    if ((historyIndex < 0) || (historyIndex > backForwardList.size() - 1))
                        return;
                    switch (((BackForwardItem) backForwardList.get(historyIndex)).type) {
                        case TYPE_ZOOM:
                            showTypeView(TYPE_ZOOM);
                    }
                }
            }
        }
    }

    /**
     * Builds the payment exit confirmation with OK and Cancel buttons and shows it only when
     * create returns a dialog.
     */
    private void showExitDialog(Context mContext) {
        UCAlertDialog.Builder alertBuilder = new UCAlertDialog.Builder(mContext);
        alertBuilder.setTitle(mContext.getResources().getString(R.string.pay_exit_title));
        alertBuilder.setMessage(mContext.getResources().getString(R.string.pay_exit_message));
        alertBuilder.setPositiveButton(R.string.alert_ok, new WindowUCWeb$8(this));
        alertBuilder.setNegativeButton(R.string.alert_cancel, new WindowUCWeb$9(this));
        Dialog localAlertDialog = alertBuilder.create();
        if (localAlertDialog != null) {
            localAlertDialog.show();
        }
    }

    /**
     * Loads a URL in the zoom view, creating the view on first use, recording a zoom entry when
     * needed and making the view current. A pending fromMyNavi request is consumed here and
     * forces showZoomControls to false.
     */
    private View showUrl(String url, boolean showZoomControls) {
        url = stripPressLink(url);
        // The fromMyNavi request is captured before it is cleared, so it still reaches setHomePage
        // further down.
        boolean homePage = this.fromMyNavi;
        if (this.fromMyNavi) {
            this.fromMyNavi = false;
            showZoomControls = false;
        }
        // The host is announced and the URL's parameters are expanded before any history check, so
        // lastUrl and the history compare against the expanded URL.
        PageManager.showMessage(splitUrl(url)[0]);
        url = PageManager.getInstance().expandParams(url);
        if (this.zoomView != null) {
            this.zoomView.setDrawEnabled(!this.viewVisible);
            this.zoomView.hideWaitingPage();
        }
        if (this.updateUi) {
            this.activity.setPageTitle(this.activity.getString(R.string.loading_title));
        }
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().updateUrlDisplay(url, "loadUrl");
        }
        // A new zoom entry is recorded when no zoom view exists yet, when the URL differs from
        // either lastUrl or the view's current URL, or when it matches one of them but a zoom
        // entry lies ahead. Repeating the current zoom URL with nothing ahead records nothing, so
        // a reload does not grow the history.
        if ((this.zoomView == null) || (!url.equals(this.lastUrl) || !url.equals(this.zoomView.getUrl())) || ((url.equals(this.lastUrl)) || (url.equals(this.zoomView.getUrl())))
                && (true == hasZoomAfter(this.historyIndex))) {
            // Forward entries are removed or turned into placeholders before the new entry is
            // appended, so the new entry follows historyIndex.
            trimHistory(TYPE_ZOOM);
            // While another view is current, placeholders the zoom WebView has moved past are
            // dropped and historyIndex is shifted down by the same count.
            if (this.zoomView != this.currentView) {
                this.historyIndex -= trimForwardHistory();
            }
            if (this.zoomView != null) {
                this.backForwardList.add(new BackForwardItem(TYPE_ZOOM, this.pageMode));
                this.historyIndex += 1;
                this.lastUrl = url;
            }
        }
        // A first-time zoom view records its own entry here, because the block above only appends
        // when a zoom view already existed.
        if ((this.zoomView == null)) {
            this.zoomView = new WebViewZoom(this.activity);
            this.zoomView.setWebViewClient(this.webViewClient);
            this.zoomView.setWebChromeClient(this.chromeClient);
            this.zoomView.setDownloadListener(this.activity);
            this.zoomView.setPictureListener(new WindowPictureListener(this));
            this.zoomView.setDrawEnabled(!this.viewVisible);
            this.zoomView.hideWaitingPage();
            if (true == this.zoomControlsHidden) {
                this.zoomView.getSettings().setBuiltInZoomControls(false);
            }
            this.activity.registerForContextMenu(this.zoomView);
            this.backForwardList.add(new BackForwardItem(TYPE_ZOOM, this.pageMode));
            this.historyIndex += 1;
            this.lastUrl = url;
        }
        // The bridge is installed only when the view has no upload handler, and JavaScript is
        // switched on with it.
        if ((this.needsJsBridge) && (this.zoomView.getUploadHandler() == null)) {
            this.zoomView.getSettings().setJavaScriptEnabled(true);
            this.zoomView.setJavaScriptBridge(new JavaScriptAndroidBridge(this.activity, this.zoomView));
        }
        if ((updateUi) && (ModelBrowser.peekInstance() != null)) {
            ModelBrowser.peekInstance().sendMessage(127, url);
        }
        this.zoomView.setHomePage(homePage);
        this.zoomView.loadUrlInternal(url, showZoomControls);
        // Switching to the zoom view sends message 34 with argument 1 in full-screen mode, unlike
        // the other views, which send 0.
        if (this.zoomView != this.currentView) {
            this.currentView = this.zoomView;
            this.lastView = this.zoomView;
            if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                ModelBrowser.peekInstance().sendMessage(34, 1, null);
            }
        }
        return this.currentView;
    }

    /**
     * Makes the view of the given type current after syncHistory changed the history. Each case
     * sends message 34 with argument 0 in full-screen mode when the view changes, sets the title
     * from that view (except for the main page) and asks ModelBrowser to apply the current view.
     */
    private void showTypeView(byte type) {
        switch (type) {
            case TYPE_MAIN:
                // The main page is fetched from ModelBrowser when not yet held, so this assumes a
                // ModelBrowser exists.
                if (this.mainPage == null) {
                    this.mainPage = ModelBrowser.peekInstance().getMainPage();
                }
                if (this.mainPage != this.currentView) {
                    this.currentView = this.mainPage;
                    if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                        ModelBrowser.peekInstance().sendMessage(34, 0, null);
                    }
                }
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().applyCurrentView();
                }
                break;
            case TYPE_JUC:
                if ((this.jucView != null) && (this.jucView != this.currentView)) {
                    this.currentView = this.jucView;
                    this.lastView = this.jucView;
                    if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                        ModelBrowser.peekInstance().sendMessage(34, 0, null);
                    }
                }
                this.activity.setPageTitle(jucView.getTitle());
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().applyCurrentView();
                }
                break;
            case TYPE_ZOOM:
                if ((zoomView != null) && (zoomView != currentView)) {
                    currentView = zoomView;
                    lastView = zoomView;
                    if ((true == zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                        ModelBrowser.peekInstance().sendMessage(34, 0, null);
                    }
                }
                activity.setPageTitle(zoomView.getTitle());
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().applyCurrentView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the way for a new entry of the given type after historyIndex. Views no longer
     * reachable are released first. Forward JUC entries are always removed, together with the JUC
     * view's matching forward page. For a zoom load, forward zoom entries are removed, except that
     * one is turned into a placeholder when the WebView is not behind the list. For a JUC load
     * with a zoom view alive, forward zoom entries become placeholders so the WebView's indices
     * still add up.
     */
    private void trimHistory(int type) {
        // Nothing is trimmed when historyIndex is a real entry at the end of the list; with -1 or
        // entries ahead, trimming runs.
        int i = (-1 == this.historyIndex || this.historyIndex != this.backForwardList.size() - 1) ? 1 : 0;
        if (0 == i) {
            return;
        }
        releaseViews();
        i = 0;
        // The flag is 1 when the zoom WebView's current index is at or beyond the zoom and
        // placeholder count before historyIndex, that is, when it is not behind the merged list.
        if ((TYPE_ZOOM == type) && (zoomView != null)) {
            if (countZoomEntries(historyIndex) <= zoomView.copyBackForwardList().getCurrentIndex()) {
                i = 1;
            }
        }
        while (this.historyIndex < this.backForwardList.size() - 1) {
            if (TYPE_JUC == ((BackForwardItem) this.backForwardList.get(this.historyIndex + 1)).type) {
                if (this.jucView != null) {
                    this.jucView.removeForwardEntry();
                }
                this.backForwardList.remove(this.historyIndex + 1);
            } else if (TYPE_ZOOM == type) {
                if ((this.zoomView == null) || (this.zoomView == this.currentView) || (0 == i)) {
                    this.backForwardList.remove(this.historyIndex + 1);
                } else if (1 == i) {
                    if (-1 != ((BackForwardItem) this.backForwardList.get(this.historyIndex + 1)).type) {
                        i = 0;
                        this.backForwardList.set(this.historyIndex + 1, new BackForwardItem((byte) -1));
                    }
                    this.historyIndex += 1;
                }
            } else if (this.zoomView == null) {
                this.backForwardList.remove(this.historyIndex + 1);
            } else {
                if (-1 != ((BackForwardItem) this.backForwardList.get(this.historyIndex + 1)).type) {
                    this.backForwardList.set(this.historyIndex + 1, new BackForwardItem((byte) -1));
                }
                this.historyIndex += 1;
            }
        }
    }

    public void clearPending() {
    }

    public boolean hasPendingType() {
        return pendingType != -1;
    }

    public byte getLaunchSource() {
        return pendingType;
    }

    /**
     * Checks the entries up to historyIndex to see which views any of them still needs;
     * placeholders count as zoom entries. A view that none of them needs is released, so a view
     * used only by forward entries goes. With historyIndex -1 no entry is checked and both views
     * go, except that the zoom view is kept while inLink is set.
     */
    private void releaseViews() {
        // Each is set to 1 once an entry of its kind is found at or before historyIndex.
        int jucReachable = 0;
        int zoomReachable = 0;
        if ((this.backForwardList != null) && (this.backForwardList.size() > 0)) {
            for (int i = 0; i <= this.historyIndex; i++) {
                if (TYPE_JUC == ((BackForwardItem) this.backForwardList.get(i)).type) {
                    jucReachable = 1;
                } else {
                    zoomReachable = 1;
                }
                if ((1 == jucReachable) && (1 == zoomReachable))
                    break;
            }
        }
        if ((jucReachable == 0) && (this.jucView != null)) {
            this.jucView.release();
            this.jucView = null;
        }
        if ((zoomReachable == 0) && (this.zoomView != null) && (!this.inLink)) {
            BrowserSettings.getInstance().detachObserver(this.zoomView.getSettings());
            this.zoomView.clearHistory();
            this.zoomView.destroy();
            this.zoomView = null;
        }
    }

    /**
     * Moves through the merged history. A negative direction goes back and a positive one goes
     * forward, and only the sign is used. Returns the view that is current afterwards.
     */
    public View navigate(int direction) {
        // stopLoading runs first so a load in progress cannot add pages while the history is being
        // reconciled.
        int step = 0;
        stopLoading();
        if (this.backForwardList == null) {
            return this.currentView;
        }
        int sizeBefore = this.backForwardList.size();
        // syncHistory may drop the last entry; the size is taken before so the shrink can be
        // detected.
        syncHistory();

        // When syncHistory removed an entry it has already stepped back, so this move only redraws
        // the view that is now current and restores pageMode from its entry.
        if (sizeBefore > this.backForwardList.size()) {
            if (this.mainPage == this.currentView) {
                this.historyIndex = -1;
                this.mainPage.setCurrentPage(1);
                if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                    ModelBrowser.peekInstance().sendMessage(34, 0, null);
                }
                this.pageMode = TYPE_MAIN;
                return this.currentView;
            }
            if (this.jucView == this.currentView) {
                this.jucView.setDrawEnabled(true);
                this.jucView.restoreView();
                this.jucView.postInvalidate();
            } else if (this.zoomView == this.currentView) {
                this.zoomView.setDrawEnabled(true);
                this.zoomView.postInvalidate();
                onResume();
            }
            if ((-1 < this.historyIndex) && (this.historyIndex < this.backForwardList.size())) {
                pageMode = ((BackForwardItem) this.backForwardList.get(this.historyIndex)).pageMode;
            }
            return this.currentView;
        }

        // Back from the main page with no entries, or forward at the last entry without JUC
        // forward history, leaves everything as it is.
        if (((-1 == this.historyIndex) && (direction < 0) && (this.currentView == this.mainPage))
                || ((this.historyIndex == this.backForwardList.size() - 1) && (direction > 0)
                && (!isJucReady()))) {
            return this.currentView;
        }

        // Back from the first entry shows the main page at screen 1, with historyIndex -1 and
        // normal mode.
        if ((this.historyIndex <= 0) && (direction < 0) && (this.currentView != this.mainPage)) {
            if (this.mainPage == null) {
                this.mainPage = ModelBrowser.peekInstance().getMainPage();
            }
            this.historyIndex = -1;
            this.mainPage.setCurrentPage(1);
            this.currentView = this.mainPage;
            if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                ModelBrowser.peekInstance().sendMessage(34, 0, null);
            }
            this.pageMode = TYPE_MAIN;
            return this.currentView;
        }
        if ((this.backForwardList == null)
                || (this.backForwardList.size() <= 0)) {
            return this.currentView;
        }
        BackForwardItem item = null;
        // From a web view, back steps one entry and then skips placeholders toward the start. When
        // the main page is showing over entries (historyIndex 0 or more), back returns to the
        // entry at historyIndex itself.
        if (direction < 0) {
            if ((this.historyIndex > 0) && (this.currentView != this.mainPage)) {
                this.historyIndex -= 1;
            }
            item = (BackForwardItem) this.backForwardList.get(this.historyIndex);
            while ((-1 == item.type) && (--this.historyIndex >= 0)) {
                item = (BackForwardItem) this.backForwardList.get(this.historyIndex);
            }
        } else if (direction > 0) {
            // Forward steps one entry, from -1 to 0 when leaving the main page, and skips
            // placeholders toward the end.
            if (this.historyIndex < this.backForwardList.size() - 1) {
                this.historyIndex += 1;
                item = (BackForwardItem) this.backForwardList.get(this.historyIndex);
                while ((-1 == item.type) && (++this.historyIndex < this.backForwardList.size())) {
                    item = (BackForwardItem) this.backForwardList.get(this.historyIndex);
                }
            }
            // Past the end of the list, forward is served by the JUC view's own forward history,
            // which adds a fresh JUC entry at the end.
            if (item == null) {
                if (true == isJucReady()) {
                    this.jucView.goForward();
                    if (true == this.keepOpen) {
                        StatStore.increment(0, StatStore.keyA102);
                        StatStore.decrement(0, StatStore.keyA16);
                        this.keepOpen = false;
                    }
                    this.currentView = this.jucView;
                    this.backForwardList.add(new BackForwardItem(TYPE_JUC));
                    this.historyIndex += 1;
                    if (ModelBrowser.peekInstance() != null) {
                        ModelBrowser.peekInstance().refreshNavState();
                    }
                }
                return this.currentView;
            }
        }
        // The entry's recorded mode becomes the window's mode before its view is shown.
        this.pageMode = item.pageMode;
        switch (item.type) {
            case TYPE_JUC_PUBLIC:
                this.jucView.setDrawEnabled(true);
                if (-1 != this.jucView.getPageCount()) {
                    // The JUC view is moved by a single goBack or goForward according to the sign
                    // of the difference between the JUC entries before historyIndex and the view's
                    // page count.
                    step = countJucEntries(this.historyIndex) - jucView.getPageCount();
                    if (step != 0) {
                        if (step < 0) {
                            this.jucView.goBack();
                        } else {
                            this.jucView.goForward();
                        }
                    }
                    if (this.jucView != this.currentView) {
                        this.jucView.activate();
                        this.currentView = this.jucView;
                        this.lastView = this.jucView;
                        if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                            ModelBrowser.peekInstance().sendMessage(34, 0, null);
                        }
                    }
                    this.activity.setPageTitle(jucView.getTitle());
                }
                break;
            // Example of the zoom step: types [2, 1, 2, 2] with the WebView at index 2; moving
            // forward to historyIndex 3 gives countZoomEntries(3) = 2 and step 0, so the WebView
            // stays and only the browser mode is refreshed.
            case TYPE_ZOOM_PUBLIC:
                zoomView.setDrawEnabled(true);
                if (-1 != this.zoomView.copyBackForwardList().getCurrentIndex()) {
                    // Worked example: types [2, 1, 2, 2] with the WebView at index 2. Moving back
                    // to historyIndex 2 gives countZoomEntries(2) = 1 and step = 1 - 2 = -1, so the
                    // WebView goes back one page.
                    step = countZoomEntries(this.historyIndex) - zoomView.copyBackForwardList().getCurrentIndex();
                    if (step != 0) {
                        // Unlike the JUC case, the whole step is applied at once, and the loading
                        // indicator starts because the WebView loads the target page.
                        this.zoomView.goBackOrForward(step);
                        if (true == this.updateUi) {
                            setLoading(true);
                            if (ModelBrowser.peekInstance() != null) {
                                ModelBrowser.peekInstance().sendMessage(22, 10, null);
                            }
                        }
                    } else {
                        // With no WebView move, the browser mode and security icon are still
                        // refreshed for the page now shown.
                        applyBrowserMode(zoomView.getUrl());
                    }
                    if (this.zoomView != this.currentView) {
                        this.currentView = this.zoomView;
                        this.lastView = this.zoomView;
                        if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                            ModelBrowser.peekInstance().sendMessage(34, 1, null);
                        }
                    }
                    onResume();
                    this.activity.setPageTitle(zoomView.getTitle());
                }
                break;
            default:
                break;
        }

        return this.currentView;
    }

    /**
     * Routes a URL to the right view or action and returns the view that is current afterwards, or
     * null when the request is refused or handled outside the window. Command URLs are handled
     * first, then loading state and statistics are updated. Forced, safe, JavaScript and
     * filter-matched URLs are then routed, and finally the browser model preference chooses
     * between JUC-only routing and auto routing by URL kind.
     */
    public View openUrl(String url, Context ctx) {

        // The context must be an ActivityBrowser; it replaces the window's activity on every call.
        activity = (ActivityBrowser) ctx;
        if ((url == null) || (this.backForwardList == null))
            return this.currentView;
        // The running load is stopped before any command is handled, even one that leaves the page
        // in place.
        stopLoading();
        url = PageManager.getInstance().normalizeUrl(url);

        // The network check opens ActivityInitial with a "networkcheck" extra and leaves the page
        // as it is.
        if (url.contains("ext:check_network")) {
            Bundle bundle = new Bundle();
            bundle.putString("networkcheck", "networkcheck");
            Intent openNetworkSettings = new Intent(activity, ActivityInitial.class);
            openNetworkSettings.putExtras(bundle);
            activity.startActivity(openNetworkSettings);
            return this.currentView;
        }
        // This command is honoured only as an in-page link, and only while the current page's host
        // is in VENDOR_DOMAINS.
        if (url.contains("ext:fresh_us_data")
                && (url.startsWith("InLink:"))) {
            if (isVendorDomain(getUrl())) {
                showExitDialog(activity);
            }
            return this.currentView;
        }

        // Payment links are handed to launchAlipay only while PageManager reports busy; otherwise
        // they go through normal routing.
        if ((PageManager.getInstance().isBusy() && url != null) && (url.contains(AppConstants.ALIPAY_EXT_PREFIX))) {
            launchAlipay(stripPressLink(url), callback);

            return null;
        }
        String lowerUrl = url.toLowerCase();
        // Phone links are dialled and rtsp streams are handed to handleDownload without loading
        // anything.
        if ((lowerUrl.contains("ext:tel/")) || (lowerUrl.contains("wtai://wp/mc;"))) {
            FileOpener.dialPhone(activity, stripPressLink(url));
            return this.currentView;
        }
        if (lowerUrl.contains("rtsp://")) {
            handleDownload(activity, stripPressLink(url));
            return this.currentView;
        }

        // These prefixes mark the window as opened by a launch action, which changes how canGoBack
        // and canCloseOnBack answer.
        if (url.startsWith("ext:dt_search/") || url.startsWith("ext:dt_xhtml_page/"))
            setPendingType(TYPE_MAIN_PUBLIC);
        else if (url.startsWith("ext:dt_page/"))
            setPendingType(TYPE_JUC_PUBLIC);
        else if (url.startsWith("ext:cm_page/"))
            setPendingType(TYPE_ZOOM_PUBLIC);

        // viewVisible is true only for a direct URL while a view is showing, and false for in-page
        // links, downloads, ext:null and payment callbacks.
        if ((!url.startsWith("InLink:")) && (this.currentView != null) && (!url.startsWith("ext:download")) && (!url.startsWith("ext:null")) && (!url.startsWith(AppConstants.ALIPAY_CALLBACK_PREFIX))) {
            this.viewVisible = true;
        } else {
            this.viewVisible = false;
        }

        // A plugin link is replaced by the first string of the fifth item of its plugin data, when
        // that item is present.
        if (url.contains("ext:lp:")) {
            String pluginUrl = stripPressLink(url);
            Vector vector = PageManager.getInstance().getPluginData(pluginUrl.substring(pluginUrl.indexOf("ext:lp:")));
            if ((vector != null) && (vector.size() >= 5) && (vector.get(4) != null)) {
                url = ((String[]) vector.get(4))[0];
            }
        }
        String str;
        // The address-book scan is allowed only when the current page's host, if known, and the
        // target's host both match one of the two hosts named here; otherwise null is returned and
        // nothing loads.
        if (url.contains("ext:scan_addr_book:")) {
            str = getUrl();
            if ((str != null)) {
                String currentHost = splitUrl(str)[0];
                if (!hostMatches(currentHost, "vendor.example") && !hostMatches(currentHost, "vendorweb.example")) {
                    return null;
                }
            }
            String target = url.substring(url.indexOf("ext:scan_addr_book:") + "ext:scan_addr_book:".length());
            String targetHost = splitUrl(stripPressLink(target))[0];
            if ((target != null) && !hostMatches(targetHost, "vendor.example") && !hostMatches(targetHost, "vendorweb.example")) {
                return null;
            }
        }
        // Window-close, ext:cf:, ext:null and payment callback URLs start no loading indicator.
        // The others send messages 22 with 0 and then 10, unless PageManager treats the URL as a
        // special command for the current title.
        if ((url.startsWith("InLink:ext:close_window")) || (url.contains("ext:cf:")) || (url.startsWith("ext:null")) || (url.startsWith(AppConstants.ALIPAY_CALLBACK_PREFIX))) {
        } else if (true == this.updateUi) {
            setLoading(true);
            str = ModelBrowser.peekInstance().getPageTitle();
            if (ModelBrowser.peekInstance() != null) {
                if (PageManager.getInstance() == null) {
                    ModelBrowser.peekInstance().sendMessage(22, 0, null);
                    ModelBrowser.peekInstance().sendMessage(22, 10, null);
                } else if (!PageManager.getInstance().isSpecialCommand(url, str)) {
                    ModelBrowser.peekInstance().sendMessage(22, 0, null);
                    ModelBrowser.peekInstance().sendMessage(22, 10, null);
                }
            }
        }

        // The history is synced before any new entry is added, so entries appended by the loads
        // below follow pages the views reached on their own.
        if (this.currentView != null) {
            syncHistory();
        }
        // Report and reader pages always load in the JUC view, whatever the routing preference.
        if (url.startsWith("ext:report_website")) {
            return loadInJuc(url);
        }
        if (url.startsWith("ext:readpage:")) {
            return loadInJuc(url);
        }

        // The preference value "2" selects auto routing; the other values route everything to the
        // JUC view apart from the exceptions below.
        String browserModel = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_browser_model");
        boolean autoModel = browserModel.trim().equals("2");
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().updateSecurityIcon((byte) 0);
        }
        // Usage counters: one per routing preference, then skin, landscape orientation, reader
        // mode and platform version.
        if (String.valueOf(0).equals(browserModel.trim())) {
            StatStore.increment(1, StatStore.keyScn0);
        } else if (String.valueOf(1).equals(browserModel.trim())) {
            StatStore.increment(1, StatStore.keyScn2);
        } else {
            StatStore.increment(1, StatStore.keyScn1);
        }
        if (!ActivityBrowser.isNightMode()) {
            StatStore.increment(1, StatStore.keySkn0);
        } else {
            StatStore.increment(1, StatStore.keySkn2);
        }
        if ((activity != null) && (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation)) {
            StatStore.increment(1, StatStore.keyLsc0);
        }
        if ("1".equals(PageManager.getInstance().getPreference("uc_pref_novel_mode"))) {
            StatStore.increment(1, StatStore.keyRdm0);
        }
        switch (OsVersion.getOsVersionCode()) {
            case OsVersion.OS_CUPCAKE:
                StatStore.increment(1, StatStore.keyRom0);
                break;
            case OsVersion.OS_DONUT:
                StatStore.increment(1, StatStore.keyRom1);
                break;
            case OsVersion.OS_ECLAIR:
                StatStore.increment(1, StatStore.keyRom2);
                break;
            case OsVersion.OS_ECLAIR_MR1:
                StatStore.increment(1, StatStore.keyRom3);
                break;
            case OsVersion.OS_FROYO:
                StatStore.increment(1, StatStore.keyRom4);
                break;
            case OsVersion.OS_GINGERBREAD:
                StatStore.increment(1, StatStore.keyRom5);
                break;
            case OsVersion.OS_UNKNOWN:
                StatStore.increment(1, StatStore.keyRom99);
                break;
            default:
                break;
        }

        // JavaScript on the zoom view follows the current setting on every load, so a settings
        // change applies from the next URL.
        if (zoomView != null) {
            zoomView
                    .getSettings()
                    .setJavaScriptEnabled(
                            BrowserSettings.getInstance()
                                    .isEnableJs());
        }
        boolean inPageLink = url.startsWith("InLink:");
        // A javascript: URL runs in the web view already showing, with any "InLink:" prefix
        // removed; from the main page it goes on through normal routing.
        if (url.contains("javascript:")) {
            if (url.startsWith("InLink:")) {
                url = url.substring(url.indexOf(":") + 1);
            }
            if (this.currentView == zoomView) {
                return showUrl(url, !inPageLink);
            }
            if (this.currentView == jucView) {
                return loadInJuc(url);
            }
        }
        // Forced links lose their "ext:webkit:" prefix, a trailing "press_link:" and "InLink:",
        // and a window in normal mode switches to speed mode before loading in the zoom view.
        if (true == isForcedLink(url)) {
            if (url.contains("ext:webkit:")) {
                url = url.substring(url.indexOf("ext:webkit:")
                        + "ext:webkit:".length());
                if (url.endsWith("press_link:")) {
                    url = url.substring(0, url.indexOf("press_link:"));
                }
            }
            if (url.startsWith("InLink:")) {
                url = url.substring(url.indexOf(":") + 1);
            }
            if (0 == this.pageMode) {
                this.pageMode = 1;
            }
            return showUrl(normalizeUrl(url), !inPageLink);
        }
        // Names PageManager treats as safe go to the JUC view through resolveView.
        if (PageManager.isSafeName(url)) {
            return resolveView(url);
        }
        // Any other URL leaves speed mode, so pageMode returns to 0 unless set otherwise.
        if (1 == this.pageMode) {
            this.pageMode = 0;
        }
        // Without auto routing, a normalized URL loads in the JUC view unless it contains a filter
        // name (zoom view), is an ext:back with somewhere to go back to, or asks to close the
        // window.
        if (!autoModel) {
            String originalUrl = null;
            String fixedUrl = null;
            if (false == url.startsWith("InLink:")) {
                originalUrl = url;
            } else {
                originalUrl = url.substring(url.indexOf(":") + 1);
            }
            fixedUrl = normalizeUrl(originalUrl);
            String fixedUrlLower = fixedUrl.toLowerCase();
            String[] urlFilters = PageManager.getInstance()
                    .getFilterNames();
            if (urlFilters != null) {
                for (int k = 0; k < urlFilters.length; k++) {
                    if (urlFilters[k] != null
                            && fixedUrlLower
                            .contains(urlFilters[k])) {
                        int httpIndex = fixedUrl.indexOf("http://");
                        return showUrl(
                                httpIndex > 0 ? fixedUrl.substring(httpIndex)
                                        : fixedUrl, !inPageLink);
                    }
                }
            }
            if ((fixedUrl.contains("ext:back"))
                    && (true == canGoBack())) {
                return navigate(-1);
            }
            // Closing posts message 54 to ModelBrowser and returns null, since the window is going
            // away.
            if (fixedUrl.contains("ext:close_window")) {
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance()
                            .postMessage(54);
                }
                return null;
            }
            return loadInJuc(fixedUrl);
        }
        if ((null != this.currentView) && (this.currentView == this.mainPage)
                && (url.contains("ext:es:")) && (true == isWebPage(url))
                && (-1 != url.indexOf("http://"))) {
            return showUrl(url.substring(url.indexOf("http://")),
                    !inPageLink);
        }
        // In-page links are routed by the view they came from. From the zoom view, JUC-type URLs
        // go to JUC and everything else stays in the zoom view. From a JUC page with attribute 1,
        // web pages go to the zoom view; with attribute 0, only JUC-type URLs stay in JUC.
        if (url.startsWith("InLink:")) {
            url = url.substring(url.indexOf(":") + 1);
            url = normalizeUrl(url);
            if (this.currentView == this.zoomView) {
                if (true == shouldUseJuc(url)) {
                    if ((url.contains("ext:back"))
                            && (true == canGoBack())) {
                        return navigate(-1);
                    }
                    return loadInJuc(url);
                }
                int httpIndex = url.indexOf("http://");
                return showUrl(httpIndex > 0 ? url.substring(httpIndex) : url, !inPageLink);
            }
            if ((url.contains("ext:back"))
                    && (true == canGoBack())) {
                return navigate(-1);
            }
            if (1 == getPageAttribute()) {
                if (true == isWebPage(url)) {
                    int httpIndex = url.indexOf("http://");
                    return showUrl(httpIndex > 0 ? url.substring(httpIndex) : url, !inPageLink);
                }
                return loadInJuc(url);
            }
            if (getPageAttribute() == 0) {
                if (true != shouldUseJuc(url)) {
                    return showUrl(url, !inPageLink);
                }
                return loadInJuc(url);
            }
        }
        // Everything else is normalized and routed by shouldUseJuc alone, with ext:back turned
        // into a back move when possible.
        String normalizedUrl = normalizeUrl(url);
        if (true == shouldUseJuc(normalizedUrl)) {
            if ((normalizedUrl.contains("ext:back"))
                    && (true == canGoBack())) {
                return navigate(-1);
            }
            return loadInJuc(normalizedUrl);
        }
        int httpIndex = normalizedUrl.indexOf("http://");
        return showUrl(httpIndex > 0 ? normalizedUrl.substring(httpIndex) : normalizedUrl, !inPageLink);
    }

    /**
     * Loads a URL in the JUC view and returns the current view. When ModelBrowser prefers the zoom
     * view and a whitelisted Wi-Fi is active, the URL goes to the zoom view instead. The help URL,
     * ext:null and reader pages are excluded, and the preference is cleared so this happens only
     * once.
     */
    private View loadInJuc(String url) {
        View view = null;
        ModelBrowser browser = ModelBrowser.peekInstance();
        if ((browser != null) && (browser.isZoomPreferred()) && (NetworkUtils.hasWhitelistedWifi())
                && (!url.contains(PageManager.getInstance().getHelpUrl()))
                && (!url.contains("ext:null")) && (!url.contains("ext:readpage:"))) {
            String webAddress = stripHttpPrefix(url);
            browser.setZoomPreferred(false);
            view = showUrl(webAddress, false);
        } else {
            if (this.jucView != null) {
                this.jucView.setDrawEnabled(!this.viewVisible);
                this.jucView.hideWaitingPage();
            }
            if (this.updateUi) {
                this.activity.setPageTitle(this.activity.getString(R.string.loading_title));
            }
            // Once a JUC load has run, the saved JUC flag is cleared, and the bundle is dropped
            // when neither the zoom nor the main content flag remains.
            if ((this.savedState != null) && (true == this.savedState.getBoolean(KEY_JUC_INSTANTIATED))) {
                this.savedState.putBoolean(KEY_JUC_INSTANTIATED, false);

                if ((!this.savedState.getBoolean(KEY_ZOOM_INSTANTIATED)) && (!this.savedState.getBoolean(KEY_MAIN_CONTENT))) {
                    this.savedState.clear();
                    this.savedState = null;
                }
            }
            // Forward entries are trimmed before the new JUC entry is appended after historyIndex.
            trimHistory(TYPE_JUC);
            // Download commands add no history entry; "ext:download:ser:" is also shortened to
            // "ext:download" before loading.
            if (url.equals("ext:download:ser:")) {
                url = "ext:download";
            } else if ((!url.contains("command=download_by_ucweb")) && (!url.contains(PageManager.getAddDownloadCommand()))
                    && (!url.contains("ext:dwbywap:")) && (!url.contains("ext:uc_android_dw:"))) {
                this.backForwardList.add(new BackForwardItem(TYPE_JUC));
                this.historyIndex += 1;
            }
            // The JUC view is created on first use and wired to this window's callback, context
            // menu and long-click handling.
            if (null == this.jucView) {
                this.jucView = new WebViewJUC(this.activity);
                setCurrentState(0);
                this.jucView.setCallback(this.callback);
                this.activity.registerForContextMenu(this.jucView);
                this.jucView.setOnLongClickListener(this.activity);
                this.jucView.setDrawEnabled(!this.viewVisible);
                this.jucView.hideWaitingPage();
            }
            if (this.jucView != this.currentView) {
                this.currentView = this.jucView;
                this.lastView = this.jucView;
                if ((true == this.zoomControlsHidden) && (ModelBrowser.peekInstance() != null)) {
                    ModelBrowser.peekInstance().sendMessage(34, 0, null);
                }
            }
            // A pending fromMyNavi request is passed on by appending "my_navi:" to the URL and is
            // then cleared.
            if (this.fromMyNavi) {
                url = url + "my_navi:";
                this.fromMyNavi = false;
            }
            this.jucView.loadUrl(url, this.callback);
            this.lastLoadTime = System.currentTimeMillis();
            view = this.currentView;
        }
        return view;
    }

    /**
     * Shows the main page without adding history. Screen 1 is used when no screen was reported
     * yet; otherwise the given screen is used and stored. Message 23 is posted first when a
     * launch-opened window has nothing left to go back to.
     */
    public ViewMainpage showMainPage(Context context, int screen) {
        this.activity = ((ActivityBrowser) context);
        stopLoading();
        syncHistory();
        if ((true == hasPendingType()) && (!canGoBack())) {
            ModelBrowser.peekInstance().postMessage(23);
        }
        this.mainPage = ModelBrowser.peekInstance().getMainPage();
        this.mainPage.setScreenChangeListener(this);
        if (this.pageIndex == -1) {
            this.mainPage.setCurrentPage(1);
        } else {
            this.pageIndex = screen;
            this.mainPage.setCurrentPage(this.pageIndex);
        }
        this.currentView = this.mainPage;
        return this.mainPage;
    }

    /**
     * Creates a zoom view and makes it current only when none exists yet; unlike showUrl, no
     * history entry is added here.
     */
    public void attachActivity(ActivityBrowser browserActivity) {
        if (browserActivity != null) {
            this.activity = browserActivity;
            if (this.zoomView == null) {
                this.zoomView = new WebViewZoom(this.activity);
                this.zoomView.setWebViewClient(this.webViewClient);
                this.zoomView.setWebChromeClient(this.chromeClient);
                this.zoomView.setDownloadListener(this.activity);
                this.zoomView.setPictureListener(new WindowUCWeb$5(this));
                this.activity.registerForContextMenu(this.zoomView);
                this.currentView = this.zoomView;
            }
        }
    }

    /**
     * Shows the install prompt; neither button handler does anything.
     */
    public void showAlipayDialog() {
        new UCAlertDialog.Builder(this.activity).setTitle(R.string.alipay_title)
                .setMessage(R.string.alipay_message).setPositiveButton(R.string.alipay_install, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                })
                .setNegativeButton(R.string.alipay_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                })
                .show();
    }

    /**
     * With the app in ALIPAY_PACKAGE installed, the text after ALIPAY_EXT_PREFIX has every quoted
     * PAY_CHANNEL_ID_KEY parameter removed, PAY_CHANNEL_PARAM appended, is recorded in the JUC
     * view and is opened. Without the app, a bundled APK is copied and installed, or, failing
     * that, the install prompt is shown while a JUC view exists. Any exception is swallowed.
     */
    public void launchAlipay(String paramString, BrowserCallback paramBrowserCallback) {
        if ((paramString == null) || (paramString.length() == 0)) {
            return;
        }
        try {
            if ((ModelBrowser.peekInstance() != null) && (ModelBrowser.peekInstance().isAppInstalled(ALIPAY_PACKAGE))) {
                int i = paramString.indexOf(AppConstants.ALIPAY_EXT_PREFIX);
                int j = AppConstants.ALIPAY_EXT_PREFIX.length();
                if ((-1 != i) && (paramString.length() > i + j)) {
                    paramString = paramString.substring(i + j);
                    i = paramString.indexOf(AppConstants.PAY_CHANNEL_ID_KEY);
                    if (-1 != i) {
                        // drop every quoted channel id parameter
                        while (-1 != i) {
                            // Each pass keeps the text before the key without its trailing '&' and
                            // drops everything up to the second '"' (code 34) after the key.
                            // Example: a=1&K="x"&b=2 with key K= gives a=1 and &b=2, joined as
                            // a=1&b=2. A key with no quote after it ends the loop and stays in
                            // place.
                            String str2 = paramString.substring(0, i).trim();
                            if (str2.endsWith("&")) {
                                str2 = str2.substring(0, str2.length() - 1);
                            }
                            String str3 = paramString.substring(i);
                            i = str3.indexOf(34) + 1;
                            if (0 == i) {
                                break;
                            }
                            str3 = str3.substring(i);
                            i = str3.indexOf(34) + 1;
                            str3 = str3.substring(i);
                            paramString = str2 + str3;
                            i = paramString.indexOf(AppConstants.PAY_CHANNEL_ID_KEY);
                        }
                    }
                    // A trailing '&' is dropped so the appended channel parameter is not preceded
                    // by two separators.
                    String str1 = paramString.endsWith("&") ? paramString.substring(0, paramString.length() - 1) : paramString;
                    str1 = str1 + AppConstants.PAY_CHANNEL_PARAM;
                    if (this.jucView != null) {
                        this.jucView.putRecord(String.valueOf(System.currentTimeMillis()), str1);
                    }
                    FileOpener.openWithHandler(this.activity, str1, paramBrowserCallback);
                    return;
                }
            }
            if (true == hasApkAsset()) {
                if (true == copyAsset(this.activity, AppConstants.ALIPAY_APK_NAME, AppConstants.ALIPAY_INSTALL_DIR + AppConstants.ALIPAY_APK_NAME)) {
                    installApk(this.activity, AppConstants.ALIPAY_INSTALL_DIR + AppConstants.ALIPAY_APK_NAME);
                }
            } else if ((this.jucView != null)) {
                showAlipayDialog();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * True when the APK asset can be opened; the stream is only opened to test for it and is
     * closed at once.
     */
    public boolean hasApkAsset() {
        try {
            InputStream in = this.activity.getAssets().open(AppConstants.ALIPAY_APK_NAME);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Only D-pad keys reach the JUC view, and only while it is current; key-down and key-up go to
     * separate handlers and every other key returns false.
     */
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        if (this.jucView == null) {
            return false;
        }
        if (this.currentView != this.jucView) {
            return false;
        }
        if ((KeyEvent.KEYCODE_DPAD_CENTER == keyCode) || (KeyEvent.KEYCODE_DPAD_UP == keyCode) || (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) || (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) || (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return this.jucView.coreKeyDown(keyCode, event);
            }
            if (KeyEvent.ACTION_UP == event.getAction()) {
                return this.jucView.coreKeyUp(keyCode, event);
            }
        }
        return false;
    }

    public WebViewJUC getJucView() {
        return this.jucView;
    }

    /**
     * True when historyIndex is between 1 and the last entry, when a web view is showing in a
     * window without a pending type, or when the main page shows over existing entries. Example: a
     * launch-opened window showing JUC at index 0 gives false, so canCloseOnBack is true.
     */
    public boolean canGoBack() {
        return ((this.backForwardList != null) && (this.historyIndex > 0)) && (this.historyIndex <= this.backForwardList.size() - 1)
                || ((this.currentView != this.mainPage) && (!hasPendingType()))
                || ((this.currentView == this.mainPage) && (this.historyIndex > -1));
    }

    /**
     * True while an entry lies after historyIndex, including from -1 with a non-empty list; at the
     * end it depends on the JUC view having its own forward page and not being blocked.
     */
    public boolean canGoForward() {
        if ((this.backForwardList != null) && (-1 <= this.historyIndex) && (this.historyIndex < this.backForwardList.size() - 1)) {
            return true;
        }
        return (true == isJucReady()) && (ModelBrowser.peekInstance() != null) && (!ModelBrowser.peekInstance().isJucBlocked());
    }

    public void zoomIn() {
        if (this.zoomView == this.currentView) {
            this.zoomView.zoomIn();
        }
    }

    public void zoomOut() {
        if (this.zoomView == this.currentView) {
            this.zoomView.zoomOut();
        }
    }

    /**
     * Opens ActivitySelector with request code 4 when the history list has entries; otherwise the
     * running load stops and the JUC view shows its waiting page.
     */
    public void showWindowList() {
        ModelBrowser.peekInstance().selectorRequested = false;
        Vector vector = PageManager.getInstance().getHistoryList();
        if ((vector != null) && (true != vector.isEmpty())) {
            Intent intent = new Intent(this.activity.getBaseContext(),
                    ActivitySelector.class);
            this.activity.startActivityForResult(intent, 4);
            if (this.jucView != null)
                this.jucView.hideWaitingPage();
        } else if (this.jucView != null) {
            stopLoading();
            this.jucView.showWaitingPage();
        }
    }

    /**
     * Screen 1 is reported when no main page screen was recorded.
     */
    public int getWindowNumber() {
        if (this.pageIndex == -1) {
            return 1;
        }
        return this.pageIndex;
    }

    /**
     * Starts the package installer on the file through a view intent with the package-archive MIME
     * type.
     */
    public void installApk(Context paramContext, String paramString) {
        if ((paramContext == null) || (paramString == null)) {
            return;
        }
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.addFlags(268435456);
        localIntent.setDataAndType(Uri.parse("file://" + paramString), "application/vnd.android.package-archive");
        paramContext.startActivity(localIntent);
    }

    public void updateContent(Object content) {
        if ((this.jucView != null) && (this.currentView == this.jucView)) {
            this.jucView.showPage(content);
        }
    }

    public void setJucPending(boolean pending) {
        if ((true == this.updateUi) && (this.currentView != null)
                && (this.currentView == this.jucView)) {
            this.jucView.setPending(pending);
        }
    }

    /**
     * Only one stream thread runs at a time; the thread clears streamThread when it ends, which
     * allows the next one.
     */
    public void startStreaming(Object[] args) {
        if (this.streamThread == null) {
            this.streamThread = new StreamingMediaThread(args);
            this.streamThread.start();
        }
    }

    /**
     * Stored so zoom views created later also hide their built-in zoom controls, and applied at
     * once to an existing zoom view.
     */
    public void setFullScreen(boolean fullScreen) {
        this.zoomControlsHidden = fullScreen;
        if (this.zoomView != null)
            this.zoomView.getSettings().setBuiltInZoomControls(!fullScreen);
    }

    /**
     * On CMWAP, 3GWAP or other network types, the user confirms in a dialog first; on any other
     * type the stream starts at once.
     */
    public void handleDownload(Context context, String url) {
        if ((context == null) || (url == null)) {
            return;
        }
        int networkType = NetworkUtils.getNetworkType();
        if ((NetworkUtils.NET_TYPE_CMWAP != networkType) && (NetworkUtils.NET_TYPE_3GWAP != networkType) && (NetworkUtils.NET_TYPE_OTHER != networkType)) {
            startDownload(context, url);
            return;
        }
        showDownloadDialog(this.activity, url);
    }

    void showDownloadDialog(final Context context, final String url) {
        if (context != null) {
            UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_hint_title);
            builder.setMessage(R.string.stream_download_message);
            builder.setPositiveButton(R.string.stream_download_ok, new WindowUCWeb$6(this, context, url));
            builder.setNegativeButton(R.string.stream_download_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    /**
     * Refused while a stream is already running or no activity is attached; Wi-Fi and the two
     * mobile net types get a toast naming the network before the stream starts.
     */
    public void startDownload(Context context, String url) {
        if ((context == null) || (url == null) || (this.activity == null) || (this.streamThread != null)) {
            return;
        }
        int networkType = NetworkUtils.getNetworkType();
        if (NetworkUtils.NET_TYPE_WIFI == networkType) {
            Toast.makeText(this.activity, R.string.stream_over_wifi, Toast.LENGTH_LONG).show();
        } else if ((NetworkUtils.NET_TYPE_CMNET == networkType) || (NetworkUtils.NET_TYPE_3GNET == networkType)) {
            Toast.makeText(this.activity, R.string.stream_over_mobile, Toast.LENGTH_LONG).show();
        }
        startStreaming(new Object[]{context, url});
    }

    /**
     * Clears the history but keeps the page that is showing. The window stops counting as
     * launch-opened unless back would close it. A showing web view becomes the single entry at
     * index 0 with its own history cleared, and the other web view is released. The main page
     * releases both. Caches are then cleared and message 23 is posted.
     */
    public void clearAll() {
        if ((true == hasPendingType()) && (!canCloseOnBack())) {
            setPendingType(TYPE_NONE_PRIVATE);
        }
        if (this.backForwardList != null) {
            this.backForwardList.clear();
        }
        // The list was already cleared above, so here only historyIndex and the two web views need
        // resetting.
        if (this.mainPage == this.currentView) {
            if (this.backForwardList != null) {
                this.backForwardList.clear();
            }
            this.historyIndex = -1;
            if (this.jucView != null) {
                this.jucView.release();
                this.jucView = null;
            }
            if (this.zoomView != null) {
                BrowserSettings.getInstance().detachObserver(this.zoomView.getSettings());
                this.zoomView.destroy();
                this.zoomView = null;
            }
        } else if (this.jucView == this.currentView) {
            // The surviving view's entry is added back as the only item so historyIndex 0 points
            // at the page still shown.
            this.backForwardList.add(new BackForwardItem(TYPE_JUC));
            this.jucView.clearHistory();
            this.historyIndex = 0;
            if (this.zoomView != null) {
                BrowserSettings.getInstance().detachObserver(this.zoomView.getSettings());
                this.zoomView.destroy();
                this.zoomView = null;
            }
        } else if (this.zoomView == this.currentView) {
            this.backForwardList.add(new BackForwardItem(TYPE_ZOOM, this.pageMode));
            this.zoomView.clearHistory();
            this.historyIndex = 0;
            if (this.jucView != null) {
                this.jucView.release();
                this.jucView = null;
            }
        }
        if (this.zoomView != null) {
            this.zoomView.clearCache(true);
        }
        if (this.jucView != null) {
            this.jucView.clearHistory();
        }
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(23);
        }
    }

    public void setMyNavi(boolean fromMyNavi) {
        this.fromMyNavi = fromMyNavi;
    }

    /**
     * Reloads the current web view; the main page is not reloaded. The loading title is sent only
     * when the view was not already loading and the window is in the foreground, and for JUC only
     * when reload reports it started. Message 22 with 10 is sent in every case, main page
     * included.
     */
    public void refresh() {
        if (this.currentView != this.mainPage) {
            if (this.currentView == this.jucView) {
                if (this.jucView.reload()) {
                    if (!this.jucView.isLoading() && this.updateUi) {
                        ModelBrowser.peekInstance().sendMessage(21, this.activity.getString(R.string.loading_title));
                    }
                    setLoading(true);
                }
            } else {
                if (!this.zoomView.isLoading() && this.updateUi) {
                    ModelBrowser.peekInstance().sendMessage(21, this.activity.getString(R.string.loading_title));
                }
                setLoading(true);
                this.zoomView.reload();
            }
        }
        ModelBrowser.peekInstance().sendMessage(22, 10, null);
    }

    /**
     * The loading flag is cleared whatever view is showing. For the zoom view, onPageFinished is
     * called directly after stopping, so the client's finish handling runs even when the WebView
     * does not report it.
     */
    void stopLoading() {
        setLoading(false);
        if ((this.mainPage == null) || (this.currentView != this.mainPage)) {
            if ((this.zoomView != null) && (this.currentView == this.zoomView)) {
                this.zoomView.stopLoading();
                this.webViewClient.onPageFinished(this.zoomView, this.zoomView.getUrl());
            } else if ((this.jucView != null) && (this.currentView == this.jucView)) {
                this.jucView.stopLoading();
            }
        }
    }

    /**
     * Returns the text between the first '{' and the next '}' after the first occurrence of
     * startField, or null when any part is missing. Example: 'k={v}' with startField 'k=' gives
     * 'v'.
     */
    public String extractValue(String header, String startField) {
        String result;
        if ((header != null) && ((header.length() != 0) || (startField != null)) && (startField.length() != 0)) {
            result = null;
            try {
                int pos = header.indexOf(startField);
                if (-1 != pos) {
                    header = header.substring(pos + startField.length());
                    pos = header.indexOf("{");
                    if (-1 != pos) {
                        header = header.substring(pos + 1);
                        pos = header.indexOf("}");
                        if (-1 != pos) {
                            return header.substring(0, pos);
                        }
                    }
                }
                result = null;
            } catch (Exception e) {

            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Runs once per stream: it sends message 148 with the context and URL to ModelBrowser, then
     * clears the window's thread reference so the next stream can start.
     */
    private class StreamingMediaThread extends Thread {
        private final Object[] args;

        StreamingMediaThread(Object[] args) {
            this.args = args;
        }

        @Override
        public void run() {
            // A send failure is swallowed; either way the window's thread reference is cleared.
            try {
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().sendMessage(148, this.args);
                }
            } catch (Exception e) {
            }
            streamThread = null;
        }
    }

    /**
     * One entry of the merged history. type is 1 for a JUC page, 2 for a zoom page, or -1 for a
     * placeholder that stands for a page still in the zoom WebView's own history; countZoomEntries
     * counts placeholders so WebView indices stay aligned.
     */
    class BackForwardItem {
        byte type;
        /**
         * Zoom entries record the window's pageMode when created; JUC entries and placeholders
         * keep 0, so landing on them in navigate returns to normal mode.
         */
        byte pageMode = 0;

        BackForwardItem(byte type) {
            this.type = type;
        }

        BackForwardItem(byte type, byte pageMode) {
            this.type = type;
            this.pageMode = pageMode;
        }
    }
}
