package com.uc.browser;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import engine.CoreEvents;
import engine.core.page.DownloadBridge;
import app.ui.BitmapHolder;

import com.uc.app.AppEnvironment;
import com.uc.app.DeviceInfo;
import com.uc.app.PlayerSupport;
import com.uc.browser2.BoostCache;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.plugin.PluginRegistry;
import com.uc.resource.ResourceManager;
import com.uc.e.gallery.InfoCard;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

public final class ModelBrowser {
    private MultiWindowDialogEx multiWindowDialog;
    private View windowButtonPanel;
    Button actionButton;
    private RelativeLayout.LayoutParams buttonLayoutParams;
    ViewReadingPageTail readingPageTail;
    private BroadcastReceiver connectivityReceiver;
    View currentView;
    ActivityBrowser activity;
    ViewMainpage mainPage;
    private ResourceManager themeManager;
    ViewWebSchMainPage webSchMainPageView;
    WindowUCWeb webWindow;
    private RelativeLayout rootLayout;
    private RelativeLayout mainBarContainer;
    RelativeLayout browserLayout;
    private String pendingUrl;
    MenuDialog menuDialog;
    ViewControlBarFullScreen fullScreenBar;
    private TextView titleView;
    private ImageView faviconView;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    private WebViewSafePopup safePopup;
    ViewCloseRefreshTimer closeRefreshTimer;
    public boolean selectorRequested;
    private boolean hidden;
    int launchCount;
    final Handler mHandler;
    private String loadingUrl;
    private boolean wifiAtStartup;
    private boolean wifiConnected;
    private boolean downloadsSuspended;
    /**
     * Values used here are 0 (normal), 1 (the 201..300 range) and 2 (expect a finishing update).
     */
    int progressState;
    BrowserCallback eventListener;
    // Distance from the page end at which the reading tail starts to show
    private int pageTailThreshold;

    public void updateReadingPageTail(WebViewJUC webView, int distance, int scrollState) {
        if (this.currentView != null && webView == this.currentView) {
            // The threshold is read from resources once and then reused.
            if (this.pageTailThreshold < 0) {
                this.pageTailThreshold = ResourceManager.getInstance().getDimensionPixelSize(2131231020);
            }
            // The tail shows only within the threshold of the page end and never in scroll state
            // 4.
            if (distance <= this.pageTailThreshold && scrollState != 4) {
                // The tail view and its layout params are created once and reused. They are
                // aligned to the parent's bottom (12) and centred horizontally (14).
                if (this.readingPageTail == null) {
                    this.readingPageTail = new ViewReadingPageTail(this.activity);
                    this.buttonLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    this.buttonLayoutParams.addRule(12);
                    this.buttonLayoutParams.addRule(14);
                    this.readingPageTail.setOnClickListener(new ModelBrowser$66(this));
                }
                // A view with a parent cannot be added again (addView throws), so the tail is
                // detached from any other parent before being added to the root layout.
                if (readingPageTail.getParent() != this.rootLayout) {
                    if (this.readingPageTail.getParent() != null) {
                        ((ViewGroup) this.readingPageTail.getParent()).removeView(this.readingPageTail);
                    }
                    this.rootLayout.addView(this.readingPageTail, this.buttonLayoutParams);
                }
                this.readingPageTail.setVisibility(0);
                this.readingPageTail.bringToFront();
                int readingState = webView.getReadingState();
                this.readingPageTail.type = readingState;
                boolean night = "1".equals(PageManager.getInstance()
                        .getHistoryHelper().getPrefString("uc_pref_night_mode"));
                int color;
                if (night) {
                    color = -12693929;
                } else {
                    color = -10921639;
                }
                this.readingPageTail.setTextColor(color);
                ResourceManager resMan= ResourceManager.getInstance();
                // States 0 to 2 show the button with a day or night background, and state 3 hides
                // it. Other states keep the previous text and button.
                switch (readingState) {
                    case 0:
                        this.readingPageTail.setText(resMan.getString(2131296336));
                        this.readingPageTail.setButtonBackground(resMan.loadDrawable(night ? 2130837577 : 2130837576));
                        this.readingPageTail.setButtonVisibility(0);
                        break;
                    case 1:
                        this.readingPageTail.setText(resMan.getString(2131296337));
                        this.readingPageTail.setButtonBackground(resMan.loadDrawable(night ? 2130837575 : 2130837574));
                        this.readingPageTail.setButtonVisibility(0);
                        break;
                    case 2:
                        this.readingPageTail.setText(resMan.getString(2131296338));
                        this.readingPageTail.setButtonBackground(resMan.loadDrawable(night ? 2130837575 : 2130837574));
                        this.readingPageTail.setButtonVisibility(0);
                        break;
                    case 3:
                        this.readingPageTail.setText(resMan.getString(2131296339));
                        this.readingPageTail.setButtonVisibility(8);
                        break;
                    default:
                        break;
                }
                // Fade in as the page end comes closer
                int alpha = (int) (255.0d * (this.pageTailThreshold - distance) / this.pageTailThreshold);
                this.readingPageTail.setAlpha(alpha);
            } else {
                // The cache is refreshed only on the visible-to-gone transition, not on every
                // scroll.
                if (this.readingPageTail != null && this.readingPageTail.getVisibility() != 8) {
                    this.readingPageTail.setVisibility(8);
                    webView.refreshCache();
                }
            }
        }
    }

    /**
     * Switches the shown window. Mode 0 shows a new window's main page or initial URL, mode 1
     * brings an existing window forward, and mode 2 loads the window in the background while
     * nextWindow stays on screen.
     */
    void switchWindow(WindowUCWeb window, WindowUCWeb nextWindow, int mode) {
        if (this.mainPage != null) {
            if (mode == 2) {
                this.mainPage.setWindow(nextWindow);
                this.mainPage.setWindowNumber(nextWindow.getWindowNumber());
            } else {
                this.mainPage.setWindow(window);
                this.mainPage.setWindowNumber(window.getWindowNumber());
            }
        }
        if (this.multiWindowDialog != null && this.multiWindowDialog.isShowing()) {
            this.multiWindowDialog.dismiss();
        }
        if (window != null) {
            // Mode 0 captures the current page as a bitmap before the new window replaces it, and
            // only when the view supports snapshots.
            if (mode == 0) {
                WebViewJUC juc = this.getCurrentWebView();
                if (juc != null && juc.hasSnapshotSupport()) {
                    juc.coreSetBitmap(juc.captureBitmap(0.60723F));
                }
            }
            // The outgoing window is told it is hidden, except in mode 2, where the current window
            // stays in front.
            if (2 != mode && this.webWindow != null && window != this.webWindow) {
                WebViewJUC juc = this.webWindow.getWebView();
                if (juc != null) {
                    juc.onHidden();
                }
            }
            View view;
            if (mode != 0 && 2 != mode) {
                view = window.getCurrentView();
                if (view != null && this.fullScreenBar != null) {
                    if (view.getClass() != WebViewZoom.class) {
                        this.setFullScreenMode(0);
                    } else {
                        this.setFullScreenMode(1);
                    }
                }
            } else {
                if (this.fullScreenBar != null) {
                    window.setFullScreen(true);
                }
                if (2 == mode) {
                    if (window.initialUrl != null) {
                        this.openUrlInWindow(window, window.initialUrl);
                        // initialUrl is cleared once used so a later switch to this window does
                        // not load it again.
                        window.initialUrl = null;
                        view = null;
                    } else {
                        this.openUrlInWindow(window, "ext:openwindowbackground");
                        view = null;
                    }
                } else if (window.initialUrl == null) {
                    view = window.showMainPage(this.activity, 1);
                } else {
                    this.pendingUrl = null;
                    view = this.openUrlInWindow(window, window.initialUrl);
                    window.initialUrl = null;
                }
            }
            // In mode 2 the view to attach is nextWindow's. The background window loads unseen,
            // and the earlier branch leaves view null for it.
            if (2 == mode && nextWindow != null) {
                view = nextWindow.getCurrentView();
                if (view != null && this.fullScreenBar != null) {
                    if (view.getClass() != WebViewZoom.class) {
                        this.setFullScreenMode(0);
                    } else {
                        this.setFullScreenMode(1);
                    }
                }
                this.pendingUrl = null;
            }
            // A null view, such as mode 2 without nextWindow, leaves the current content attached
            // and skips all view updates.
            if (view != null) {
                if (this.browserLayout != null) {
                    this.rootLayout.removeAllViews();
                    this.mainBarContainer.removeAllViews();
                }
                if (2 == mode) {
                    this.webWindow = nextWindow;
                    this.currentView = view;
                } else {
                    this.webWindow = window;
                    this.currentView = view;
                }
                // The view is attached before it takes focus and before the title and control bars
                // read currentView.
                this.attachContentView(view, false);
                view.requestFocus();
                this.bindContentView(view);
                this.updateTitleBar(this.currentView);
                this.updateControlBar(this.currentView);
                if (!this.hidden) {
                    this.refreshLayout();
                }
                if (mode != 0) {
                    this.webWindow.onActivated();
                }
                if (2 == mode && nextWindow != null) {
                    this.activity.setTitleText(nextWindow.getTitle());
                } else if (1 == mode) {
                    this.activity.setTitleText(window.getTitle());
                    this.updateUrlDisplay(window.getUrl(), "open existed window");
                } else if (mode == 0) {
                    this.activity.setTitleText(this.activity.getString(2131296258));
                }
                ViewMainBar.refreshWindowState();
                if (this.fullScreenBar != null) {
                    this.fullScreenBar.updateWindowCount();
                }
                // Only an existing window that is still loading needs its progress shown again.
                if (true == this.webWindow.isLoading() && 1 == mode) {
                    this.updateProgress(this.webWindow.getProgress());
                }
                if (true == this.isRefreshTimerActive()) {
                    if (this.closeRefreshTimer != null) {
                        this.closeRefreshTimer.setVisibility(0);
                        this.closeRefreshTimer.bringToFront();
                        // addView throws while the timer is still attached, and that exception is
                        // caught, so an existing attachment is kept.
                        try {
                            this.rootLayout.addView(this.closeRefreshTimer);
                        } catch (Exception e) {
                        }
                    }
                    this.webWindow.setRefreshTimerShown(true);
                }
            }
            this.updateToolbar();
            // Mode 1 clears the load listener and recycles boost buffers.
            if (1 == mode) {
                PageManager.getInstance().setLoadListener((BitmapHolder) null);
                BoostCache.getInstance().recycleBuffers();
            }
            // Startup completes on the first switch made while hidden. The flag is cleared first,
            // so message 101 and onStartupFinished run only once.
            if (this.hidden) {
                this.hidden = false;
                this.postMessage(101);
                this.onStartupFinished();
            }
            if (this.webWindow != null) {
                this.webWindow.onShown();
            }
        }
    }

    protected void setNovelMode(Boolean novel_mode) {
        this.menuDialog.setNovelModeItem(novel_mode);
        String value;
        // Stored as "1" or "0", the same form as the night-mode preference.
        if (novel_mode.booleanValue()) {
            value = "1";
        } else {
            value = "0";
        }

        PageManager.getInstance().getHistoryHelper()
                .putString("uc_pref_novel_mode", value);
    }

    /**
     * A step of 1 needs a forward entry and a step of -1 a back entry. Other step values go to the
     * window unchecked.
     */
    void goBackOrForward(Integer step) {
        if (this.webWindow != null && (step.intValue() != 1 || this.webWindow.canGoForward())
                && (step.intValue() != -1 || this.webWindow.canGoBack())) {
            this.switchView(this.webWindow.goBackOrForward(step.intValue()), true);
            this.updateTitle(this.webWindow.getTitle());
            this.updateUrlDisplay(null, "goBackOrForward");
            if (this.currentView != null && this.currentView instanceof WebViewJUC) {
                WebViewJUC webView = (WebViewJUC) this.currentView;
                this.dispatchEvent(106, CoreEvents.HISTORY_NAVIGATION, webView);
                this.resetTopBar();
            }
            this.updateMenuState();
        }
    }

    public void loadInCurrentPage(String url) {
        try {
            // Only the exact class WebViewJUC loads. Any exception, including one from a null
            // currentView, is caught and the call does nothing.
            if (this.currentView.getClass() == WebViewJUC.class) {
                WebViewJUC webView = (WebViewJUC) this.currentView;
                if (webView != null) {
                    webView.load(url);
                }
            }
        } catch (Exception e) {
        }
    }

    public void loadDataWithBaseUrl(String baseUrl, String data) {
        if (baseUrl != null && data != null && baseUrl != null && data != null) {
            baseUrl.trim();
            String base;
            if (!baseUrl.endsWith("/")) {
                base = baseUrl + "/";
            } else {
                base = baseUrl;
            }
            if (this.currentView.getClass() == ViewMainpage.class) {
                WebViewJUC juc = ((ViewMainpage) this.currentView).getWebView();
                if (juc != null) {
                    juc.loadDataWithBaseUrl(base, data);
                }
            } else if (this.currentView.getClass() == WebViewJUC.class) {
                WebViewJUC webView = (WebViewJUC) this.currentView;
                if (webView != null) {
                    webView.loadDataWithBaseUrl(base, data);
                }
            }
        }
    }

    public void showSafePopup(boolean show, String message) {
        if (this.hasSafePopup()) {
            this.safePopup.setMessage(message);
            this.safePopup.setVisibility(show ? 0 : 8);
        }
    }

    public void setSearchMode(int mode) {
        if (this.webSchMainPageView != null) {
            this.webSchMainPageView.setMode(mode);
        }
        if (this.fullScreenBar != null) {
            this.fullScreenBar.updateSearchBar();
        }
    }

    protected void setMenuVisible(int vis) {
        if (this.menuDialog != null) {
            // 1 resets the menu, and any other value hides it.
            if (vis == 1) {
                this.menuDialog.resetState();
            } else {
                this.menuDialog.hide();
            }
        }
    }

    public void updateWifiMode(int reason) {
        boolean wasConnected = this.wifiConnected;
        this.wifiConnected = this.isWifiConnected();
        // Reason 1 is the call made from attach. It records the wifi state at startup.
        if (reason == 1) {
            this.wifiAtStartup = this.wifiConnected;
        }
        boolean wifiModeOn = PageManager.getInstance().getPreference("uc_pref_wifi_mode").contains("1");
        // Wifi mode turns on only when wifi is connected and the preference contains "1".
        // Downloads are suspended only on a connected-to-disconnected transition and resumed only
        // when they were suspended.
        if (this.wifiConnected && wifiModeOn) {
            if (this.downloadsSuspended) {
                this.resumeWifiDownloads();
            }
            this.setWifiModeEnabled(true);
        } else {
            this.setWifiModeEnabled(false);
            if (!this.wifiConnected && wasConnected) {
                this.downloadsSuspended = this.suspendWifiDownloads();
            }
        }
    }

    public void setScreenOrientation(int orientation) {
        this.activity.setScreenOrientation(orientation);
    }

    void openMainPage(int type) {
        PageManager.getInstance().setLoadListener((BitmapHolder) null);
        // The load listener and picture are cleared before the main page shows. Nothing is shown
        // without a current window.
        PageManager.getInstance().setPicture((Picture) null);
        this.refreshSearchViews();
        if (this.webWindow != null) {
            ViewMainpage mainView = this.webWindow.showMainPage(this.activity, type);
            this.webSchMainPageView.setMode(1);
            this.switchView(mainView, true);
        }
    }

    /**
     * Values 201 to 300 form a separate range that only sets progressState to 1 and leaves the
     * bars alone. Otherwise state 2 takes exactly one update (finishing the load at 100 or more),
     * and state 0 maps 1..95 to a visible bar, 96..98 to a full bar that is hidden, and 99 or more
     * to the same plus a title update. Progress of 0 or less does nothing.
     */
    public void updateProgress(int progress) {
        if (progress > 200 && progress <= 300) {
            this.progressState = 1;
            int subProgress = progress - 200;
        } else if (this.browserLayout != null) {
            this.progressBar = (ProgressBar) this.browserLayout.findViewById(2131099695);
            if (this.progressBar != null) {
                // The int & of two 0/1 values acts as a logical and. The second bar shows only
                // when the full-screen bar exists and the full-screen title-bar preference does
                // not contain "1".
                int showSecondBar = (this.fullScreenBar != null ? 1 : 0)
                        & (!PageManager.getInstance().getHistoryHelper()
                        .getPrefString("uc_pref_titlebar_fullscreen").contains("1") ? 1 : 0);
                // State 2 is reset to 0 even when progress is below 100, so it affects only the
                // next update.
                if (this.progressState == 2) {
                    if (progress >= 100) {
                        this.progressBar.setVisibility(8);
                        this.progressBar2.setVisibility(8);
                        this.loadingUrl = null;
                        this.onLoadFinished();
                        this.updateTitle(this.webWindow.getTitle());
                    }
                    this.progressState = 0;
                } else if (this.progressState == 0) {
                    if (progress > 0 && progress < 96) {
                        if (this.progressBar.getVisibility() != 0) {
                            this.progressBar.setVisibility(0);
                        }
                        if (showSecondBar != 0 && this.progressBar2.getVisibility() != 0) {
                            this.progressBar2.setVisibility(0);
                        }
                        this.progressBar.setProgress(progress);
                        this.progressBar2.setProgress(progress);
                    } else if (progress >= 96 && progress < 99) {
                        this.progressBar.setProgress(this.progressBar.getMax());
                        this.progressBar2.setProgress(this.progressBar2.getMax());
                        if (this.progressBar2.getVisibility() == 0) {
                            this.progressBar2.setVisibility(8);
                        }
                        if (this.progressBar.getVisibility() == 0) {
                            this.progressBar.setVisibility(8);
                        }
                    } else if (progress >= 99) {
                        this.updateTitle(this.webWindow.getTitle());
                        if (this.progressBar != null) {
                            this.progressBar.setProgress(this.progressBar.getMax());
                            if (this.progressBar.getVisibility() == 0) {
                                this.progressBar.setVisibility(8);
                            }
                        }
                        if (this.progressBar2 != null) {
                            this.progressBar2.setProgress(this.progressBar2.getMax());
                            if (this.progressBar2.getVisibility() == 0) {
                                this.progressBar2.setVisibility(8);
                            }
                        }
                    }
                }
            }
        }
    }

    void onPageZoomChanged(int level) {
    }

    public void postMessage(int what) {
        this.mHandler.sendMessage(Message.obtain(null, what));
    }

    /**
     * Types 1, 2 and 3 clear history, cookies and cache. The callback is refreshed for every type,
     * including unknown ones, and exceptions are ignored.
     */
    public void clearBrowsingData(int type) {
        try {
            switch (type) {
                case 1:
                    PageManager.getInstance().clearHistory();
                    break;
                case 2:
                    PageManager.getInstance().clearCookies();
                    break;
                case 3:
                    PageManager.getInstance().clearCache();
                    break;
                default:
                    break;
            }
            PageManager.getInstance().refreshCallback(this.eventListener);
        } catch (Exception e) {
        }
    }

    /**
     * State 1 enters full screen, 0 exits it, and any other state does nothing.
     */
    public void toggleFullScreen(int state) {
        try {
            if (1 == state) {
                this.enterFullScreen();
            } else if (state == 0) {
                this.exitFullScreen();
            }
        } catch (Exception e) {
        }
    }

    public void showNumberInputDialog(String value) {
        View view = LayoutInflater.from(this.activity).inflate(2130903101, null);
        EditText text = (EditText) view.findViewById(2131099844);
        text.setText(value);
        // Input type 2 is the numeric class, so the keyboard offers digits.
        text.setInputType(2);
        new UCAlertDialog$Builder(this.activity).setTitle(2131296694).setCustomView(view)
                .setPositiveButton(2131296646, new ModelBrowser$34(this, text))
                .setNegativeButton(2131296272, new ModelBrowser$33(this)).create().show();
    }

    public void setNightMode(String value) {
        int dayTheme = 0;
        if (value != null) {
            try {
                int mode = Integer.parseInt(value);
                // Any nonzero mode selects the night theme, but only mode 1 shows the tips. A
                // non-numeric value throws before anything changes and is ignored, and a null
                // value does nothing.
                PageManager.getInstance().getHistoryHelper().setTheme(mode != 0 ? 1 : dayTheme);
                if (mode == 0) {
                    ActivityBrowser.setScreenBrightness(this.activity, -1);
                    PluginRegistry.disableNightMode();
                    if (this.mainPage != null) {
                        this.mainPage.naviContainer.getNaviView().setNightMode(false);
                        InfoCard.setBitmapTint(0);
                    }

                    PageManager.getInstance().getHistoryHelper()
                            .putString("uc_pref_night_mode", "0");
                    if (this.faviconView != null && this.faviconView.getVisibility() == 0) {
                        this.faviconView.getDrawable().setAlpha(255);
                    }
                } else {
                    ActivityBrowser.applyNightBrightness(this.activity);
                    PluginRegistry.enableNightMode();
                    if (this.mainPage != null) {
                        this.mainPage.naviContainer.getNaviView().setNightMode(true);
                        InfoCard.setBitmapTint(-1728053248);
                    }
                    PageManager.getInstance().getHistoryHelper()
                            .putString("uc_pref_night_mode", "1");
                    if (mode == 1) {
                        this.showNightModeTips();
                    }
                    if (this.faviconView != null && this.faviconView.getVisibility() == 0) {
                        this.faviconView.getDrawable().setAlpha(128);
                    }
                }

                // An exception in any step above skips the top-bar reset, the repaint, the menu
                // update and the buffer recycle.
                this.resetTopBar();
                WebViewJUC webView = null;
                if (this.currentView != null) {
                    if (this.currentView.getClass() == ViewMainpage.class) {
                        webView = ((ViewMainpage) this.currentView).getWebView();
                    } else if (this.currentView.getClass() == WebViewJUC.class) {
                        webView = (WebViewJUC) this.currentView;
                    }
                }
                if (webView != null) {
                    webView.postInvalidate();
                }
                if (this.menuDialog != null) {
                    this.menuDialog.setNightModeItem(mode);
                }
                BoostCache.getInstance().recycleBuffers();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The check runs on the trimmed name. Blank names fail, as do names holding \ / : * ? " < >.
     * For example, "a.txt" passes and "a/b" fails.
     */
    public boolean isValidFileName(String path) {
        boolean valid = false;
        if (path != null) {
            String path2 = path.trim();
            if (path2.length() != 0) {
                if (!path2.contains("\\") && !path2.contains("/") && !path2.contains(":")
                        && !path2.contains("*") && !path2.contains("?")
                        && !path2.contains("\"") && !path2.contains("<")
                        && !path2.contains(">"))
                    valid = true;
            }
        }
        return valid;
    }

    public void showConfirmDialog(String message) {
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(this.activity);
        View view = this.activity.getLayoutInflater().inflate(2130903111, null);
        TextView textView = (TextView) view.findViewById(2131099829);
        textView.setText(message);
        textView.setTextColor(ResourceManager.getInstance().getColor(78));
        builder.setCustomView(view);
        builder.setPositiveButton(2131296848, new ModelBrowser$54(this));
        final ModelBrowser$55 neutralListener=new ModelBrowser$55(this);
        builder.setNeutralButton(2131296849,neutralListener);
        builder.create().show();

    }

    /**
     * Names without .png, .gif or .jpg get ".png", and the lookup is under "uc/". For example,
     * "logo" opens "uc/logo.png" and "a.gif" opens "uc/a.gif". The check is case-sensitive, so
     * "A.PNG" becomes "A.PNG.png". Returns null when the asset cannot be opened, and the caller
     * closes the stream.
     */
    public InputStream openAssetImage(String name) {
        String s=name;
        s = new StringBuilder().append('/').append(s).toString();

        if (!s.endsWith(".png")) {
            if (!s.endsWith(".gif")) {
                if (!s.endsWith(".jpg")) {
                    s = new StringBuilder().append(s).append(".png").toString();
                }
            }
        }
        InputStream stream = null;
        try {
            // substring(1) drops the '/' added above.
            s = new StringBuilder().append("uc/").append(s.substring(1)).toString();
            stream = this.activity.getAssets().open(s);
        }
        catch(Exception e) {

        }
        return stream;
    }

    /**
     * The markers match anywhere in the string, not only at the start. Null or blank input gives
     * false.
     */
    public boolean isExtensionUrl(String s) {
        boolean result=false;
        if(!(s==null||s.trim().length()==0)){
        if((s.contains("ext:a:"))||(s
                .contains("ext:e:"))||(s.contains("ext:es:"))||(s
                .contains("ext:as:"))||(s.contains("ext:webkit:"))){
            result=true;
        }
        }
        return result;
    }

    public boolean isAppInstalled(String packageName) {
        return PlayerSupport.isPackageInstalled(this.activity,packageName);
    }

    public boolean hasPageContent() {
        WebViewJUC wv=getCurrentWebView();
        return wv!=null ? wv.hasContent():false;
    }

    public int getActionBarHeight() {
        return (int) this.activity.getSmallerDisplaySize();
    }

    /**
     * Touches go to the full-screen bar only when the main page is not shown.
     */
    public void dispatchTouch(MotionEvent event) {
        if (this.currentView != this.mainPage) {
            if (this.fullScreenBar != null) {
                this.fullScreenBar.dispatchTouchEvent(event);
            }
        }
    }

    public void attach(ActivityBrowser activity) {
        this.themeManager = ResourceManager.getInstance();
        this.activity = activity;
        // Engine setup runs once per process, while PageManager is uninitialised. The callback is
        // registered, then refreshed, before settings load.
        if (!PageManager.getInstance().isInitialized()) {
            AppEnvironment.init(activity.getApplicationContext());
            Resources resources = activity.getResources();
            float[] fontSizes = {resources.getDimension(2131230960), resources.getDimension(2131230961),
                    resources.getDimension(2131230962)};
            PageManager.getInstance()
                    .setLayoutMetrics((int) resources.getDimension(2131230895), (int) resources.getDimension(2131230896),
                    (int) resources.getDimension(2131230897), (int) resources.getDimension(2131230898),
                    (int) resources.getDimension(2131230899), (int) resources.getDimension(2131230900),
                    (int) resources.getDimension(2131230901), (int) resources.getDimension(2131230902),
                    (int) resources.getDimension(2131230903), resources.getDimension(2131230904),
                    resources.getDisplayMetrics().xdpi, fontSizes, (int) resources.getDimension(2131230963));
            // The device and subscriber IDs are read only when no IMEI is stored yet.
            if (DeviceInfo.imei == null || DeviceInfo.imei.length() == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService("phone");
                DeviceInfo.imei = telephonyManager.getDeviceId();
                PageManager.getInstance().setImei(DeviceInfo.imei);
                String subscriberId = telephonyManager.getSubscriberId();
                PageManager.getInstance().setImsi(subscriberId);
            }
            PageManager.getInstance().registerCallback(this.eventListener);
            PageManager.getInstance().refreshCallback(this.eventListener);
            PageManager.getInstance().loadSettings();
        }
        this.loadPreferences();
        // The previous session is restored only when launchCount is positive after
        // loadPreferences.
        if (this.launchCount > 0) {
            PageManager.getInstance().restoreSession();
        }
        // Window features must be requested before any content is added, which is why these calls
        // come before createLayout. 3 and 4 are the left and right icon features.
        activity.requestWindowFeature(3);
        activity.requestWindowFeature(4);
        // hidden stays true while an update activity runs. The first switchWindow then clears it
        // and completes startup.
        this.hidden = true;
        this.createLayout();
        if (!ActivityUpdate.isRunning) {
            this.activity.showMainView();
            this.hidden = false;
        }
        this.connectivityReceiver = new ModelBrowser$8(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Connectivity changes drive updateWifiMode. The direct call with reason 1 records the
        // state at startup.
        this.activity.registerReceiver(this.connectivityReceiver, filter);
        PageManager.getInstance().startServices();
        this.updateWifiMode(1);
    }

    public void showYesOrNoDialog(ModelBrowser$YesOrNoDlgData data) {
        this.showYesOrNoDialog(data, false);
    }

    /**
     * With mainPageOnly set, the delayed check runs only while the main page is shown at page
     * index 1. Otherwise it always runs, after 500 ms.
     */
    void postMainPageCheck(boolean mainPageOnly, boolean refresh) {
        if (!mainPageOnly || mainPageOnly && this.mainPage != null && this.mainPage == this.currentView
                && this.mainPage.getPageIndex() == 1) {
            this.mHandler.postDelayed(new ModelBrowser$61(this, refresh), 500L);
        }
    }

    /**
     * Children are deleted first because a directory must be empty to delete. The walk stops at
     * the first failure and returns false.
     */
    protected boolean deleteRecursively(File obj) {
        boolean result = true;
        if (obj != null && obj.isDirectory()) {
            String[] names = obj.list();

            for (int i = 0; i < names.length; i++) {
                if (!this.deleteRecursively(new File(obj,names[i]))) {
                    result = false;
                    return result;
                }
            }
        }

        boolean deleted=obj.delete();
        result = deleted;
        return result;
    }

    /**
     * With history present, the selector opens with request code 4. Otherwise message 12 is posted
     * and the waiting page is shown.
     */
    public void openWindowSelector() {
        this.selectorRequested = false;
        Vector list = PageManager.getInstance().getHistoryList();
        if (list != null && list.size() != 0) {
            Intent intent = new Intent(this.activity.getBaseContext(), ActivitySelector.class);
            this.activity.startActivityForResult(intent, 4);
        } else {
            WebViewJUC webView = this.getCurrentWebView();
            if (webView != null) {
                this.postMessage(12);
                webView.showWaitingPage();
            }
        }
    }

    public boolean isLoading() {
        return this.webWindow.isLoading();
    }

    boolean isPageReady() {
        return this.webWindow == null ? false : this.webWindow.isPageReady();
    }

    public void showWindowButton(boolean highlighted, boolean showDialog) {
        if (this.actionButton == null) {
            this.createWindowButton();
        }
        if (this.actionButton != null) {
            // The background depends on both the night-mode preference and the highlight state.
            int background = "1".equals(PageManager.getInstance().getHistoryHelper().getPrefString("uc_pref_night_mode"))
                    ? highlighted ? 2130837585 : 2130837583
                    : highlighted ? 2130837584 : 2130837582;
            this.actionButton.setBackgroundResource(background);
            this.windowButtonPanel.setVisibility(0);
            if (this.faviconView != null && this.faviconView.getVisibility() == 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.faviconView.getLayoutParams();
                if (layoutParams != null) {
                    // Removes the align-parent-right rule (11) from the favicon and title while
                    // the window button panel is visible.
                    layoutParams.addRule(11, 0);
                    this.faviconView.setLayoutParams(layoutParams);
                }
            }
            if (this.titleView != null && this.titleView.getVisibility() == 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.addRule(11, 0);
                    this.titleView.setLayoutParams(layoutParams);
                }
            }
            if (showDialog) {
                this.showMultiWindowDialog();
            }
        }
    }

    boolean canGoBack() {
        return this.webWindow == null ? false : this.webWindow.canGoBack();
    }

    boolean canGoForward() {
        return this.webWindow == null ? false : this.webWindow.canGoForward();
    }

    public BrowserCallback getCallback() {
        return this.eventListener;
    }

    int startDownload(String[] urls) {
        int result;
        // The external downloader has to be installed
        if (!PlayerSupport.isPackageInstalled(this.activity, "uc.ucdl")) {
            this.sendCommand(90, Integer.valueOf(3));
            result = -8;
        } else {
            result = DownloadBridge.start(this.activity, urls);
        }
        return result;
    }
}
