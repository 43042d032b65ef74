package com.uc.browser;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.FileOpener;
import app.dialog.StatStore;

import app.util.NetworkUtils;

import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import java.util.Calendar;

public final class ModelBrowser {

    final Handler mHandler;

    WindowUCWeb mUCWindow;
    BrowserCallback eventListener;

    ActivityBrowser activity;
    ViewMainpage mainPage;
    ViewControlBarFullScreen fullScreenBar;
    private RelativeLayout.LayoutParams layoutToolbar;
    private RelativeLayout.LayoutParams layoutFullScreen;
    /*
     * Window management controls
     */
    MultiWindowManager windowManager;

    private MultiWindowDialogEx multiWindowDialog;
    PowerManager.WakeLock wakeLock;

    RelativeLayout browserLayout;
    View currentView;
    MenuDialog menuDialog;

    private View contentView;
    private ImageView faviconView;

    private RelativeLayout rootLayout;
    private boolean hidden;
    private TextView clockView;
    private ProgressBar progressBar2;
    Button actionButton;

    private int barHeight = 20;
    int installCount;
    private int helpTipCount;
    private boolean loading = false;
    int selectedIndex = 0;

    ViewZoomControls zoomControls;

    private QuitThread quitThread;

    /**
     * Redraws the hh:mm clock and re-arms message 109, so the clock keeps ticking until
     * hideClock() removes that message.
     */
    public void updateClock() {

        Calendar calendar = Calendar.getInstance();
        final int second = calendar.get(Calendar.SECOND);
        final int minutes = calendar.get(Calendar.MINUTE);
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // Only minutes are zero-padded: 9:05 reads "9:05" and 14:30 reads "14:30".
        final String spit = minutes < 10 ? ":0" : ":";
        final String time = hours + spit + minutes;
        if (null != clockView) {
            clockView.setVisibility(View.VISIBLE);
            // While the overlay or the security icon is showing, the clock gives up the right
            // edge; addRule(rule, 0) removes the rule.
            if ((contentView != null && contentView.getVisibility() == View.VISIBLE)
                || (faviconView != null && faviconView.getVisibility() == View.VISIBLE)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                if (params != null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    clockView.setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                if (params != null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clockView.setLayoutParams(params);
                }
            }

            clockView.setText(time);
        }

        // Fires one second past the next minute boundary. At second 45 the delay is 16 s; at
        // second 0 it is 61 s, so a minute change is never missed.
        final int interval = 61 - second;
        scheduleMessage(109, interval * 1000);
    }

    /**
     * Removing the pending 109 message is what stops the self-rescheduling loop in updateClock().
     */
    public void hideClock() {
        if (null != mHandler) {
            mHandler.removeMessages(109);
        }
        if (null != mHandler) {
            if (clockView != null) {
                clockView.setVisibility(View.GONE);
                clockView.setText(null);
            }
        }
    }

    /**
     * Negative sizes are the MATCH_PARENT/WRAP_CONTENT constants. They are replaced once by
     * display pixels and then kept in the field, so later calls reuse the first display size.
     * Returns null while the field is unset.
     */
    ViewGroup.LayoutParams getFullLayoutParams() {
        if (layoutFullScreen != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (layoutFullScreen.width < 0)
                layoutFullScreen.width = display.getWidth();
            if (layoutFullScreen.height < 0)
                layoutFullScreen.height = display.getHeight();
        }

        return layoutFullScreen;
    }

    /**
     * Starts the completion action for the launch source. A source of 3 sends the task to the back
     * first. Unknown sources send nothing.
     */
    void launchCompletedBroadcast() {
        if (null == mUCWindow) {
            return;
        }
        String action = null;
        final int downloadType = mUCWindow.getLaunchSource();
        switch (downloadType) {
            case 0:
                action = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
                break;
            case 1:
                action = "uc.ucdl.UC_BROWSER_UCDL_COMPLETED";
                break;
            case 2:
                action = "com.blovestorm.UC_BROWSER_BLOVESTORM_COMPLETED";
                break;
            case 3:
                action = mUCWindow.getLaunchAction();
                activity.moveTaskToBack(true);
            default:
                break;
        }

        // Null or very short actions (fewer than 3 characters) are dropped rather than turned into
        // an Intent.
        if (null == action || action.length() < 3) {
            return;
        }

        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    void applyCurrentView() {
        if (mUCWindow != null)
            switchView(mUCWindow.getCurrentView(), true);
    }

    void refreshBarState2() {
        openMainPage(1);
    }

    public MultiWindowManager getMultiWindowManager() {
        return (windowManager != null ? windowManager : null);
    }

    /**
     * Shows multi-window management dialog
     */
    void showMultiWindow() {
        dismissDriftEditText();
        if (null == multiWindowDialog) {
            multiWindowDialog = new MultiWindowDialogEx(activity);
        }
        multiWindowDialog.show();
        if (mUCWindow != null) {
            mUCWindow.onMultiWindowShown();
        }
    }
    
    public void dismissMultiWindow() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        }
    }
    
    public void toggleMultiWindow() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        } else {
            showMultiWindow();
        }
    }

    /**
     * Bit flags: 0x1 means back is possible and 0x10 means forward is possible. Both together give
     * 0x11; with no window the result is 0.
     */
    int getNavigationFlags() {
        int result = 0;
        if (mUCWindow != null) {
            if (mUCWindow.canGoBack())
                result |= 1;
            if (mUCWindow.canGoForward())
                result |= 0x10;
        }
        return result;
    }

    /**
     * Needs currentView, menuDialog, windowManager, rootLayout and mUCWindow to be set; all are
     * dereferenced without checks.
     */
    void enterFullScreen() {
        /*
         * full screen view
         */
        ActivityBrowser.fullScreenMode = true;
        // The mask covers both flags, so one call sets FLAG_FULLSCREEN and clears
        // FLAG_FORCE_NOT_FULLSCREEN.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        windowManager.applyToWindows(true);

        /*
         * hide bottom bar unless on main page
         */
        if (currentView.getClass() != ViewMainpage.class) {
            hideBottomBar();
        }

        /*
         * setup title bar
         */
        if (fullScreenBar != null && fullScreenBar.getParent() != null) {
            ViewGroup parent = (ViewGroup) fullScreenBar.getParent();
            parent.removeView(fullScreenBar);
        }
        if (currentView.getClass() != WebViewZoom.class) {
            fullScreenBar = new ViewControlBarFullScreen(activity, false);
        } else {
            fullScreenBar = new ViewControlBarFullScreen(activity, true);
        }
        fullScreenBar.setUrl(menuDialog.getCurrentUrl());
        updateTitleBar(currentView);

        boolean showTopBar = fullScreenBar != null;
        // A "1" in this preference hides the top progress bar in full screen.
        showTopBar &= (!PageManager.getInstance().getHistoryHelper()
            .getPreference("uc_pref_titlebar_fullscreen").contains("1"));
        if (showTopBar && null != progressBar2) {

            int currentProgress = progressBar2.getProgress();
            // Only a load in progress (1..95) shows the bar, so a finished or nearly finished page
            // does not flash it.
            if (currentProgress > 0 && currentProgress < 96)
                progressBar2.setVisibility(View.VISIBLE);
        }
        if (menuDialog != null) {
            menuDialog.setOfflineItem(true);
        }

        if (mUCWindow != null && true == mUCWindow.isLoading()) {
            layoutToolbar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutToolbar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fullScreenBar.setLayoutParams(layoutToolbar);
            onLoadStateChanged();
        }

        /*
         * attach full screen bar
         */
        if (currentView.getClass() != ViewMainpage.class) {
            rootLayout.addView(fullScreenBar);
            fullScreenBar.bringToFront();
        }

        /*
         * update zoom controls
         */
        if (zoomControls != null) {
            RelativeLayout.LayoutParams zoomLayout = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            zoomLayout = (zoomLayout != null ? zoomLayout : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            // In full screen the zoom controls sit above the sum of two bar heights;
            // exitFullScreen() restores the single height.
            zoomLayout.bottomMargin = (int) activity.getResources().getDimension(
                2131230907) + (int) activity.getResources().getDimension(2131230735);

            zoomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            zoomControls.setLayoutParams(zoomLayout);
            zoomControls.bringToFront();
        }

        /**
         * mark current window.
         */
        windowManager.markCurrentWindow();
        /**
         * update back/forward button status.
         */
        if (currentView.getClass() != ViewMainpage.class) {
            fullScreenBar.updateBackButton(canGoBack(), isWindowLoading());
            fullScreenBar.setForwardEnabled(canGoForward());
        }
         
        // Full-screen state is written to two stores: the history preferences and the default
        // SharedPreferences.
        PageManager.getInstance().getHistoryHelper().setPreference("uc_full_screen", "1");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", true).commit();
        
        boolean enable = mUCWindow.canRefresh(mUCWindow.getCurrentView());
        ViewMainBar.setMenuHidden(enable);
        if (null != fullScreenBar) {
            fullScreenBar.setRefreshEnabled(enable);
        }
        this.updateClock();
        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int count = defPreferences.getInt("uc_tips_fullscreen", 0);
        // The full-screen tip appears at most 3 times, only on a WebViewJUC page. The counter
        // grows only when the toast is actually shown.
        if (count < 3 && currentView != mainPage && currentView instanceof WebViewJUC) {
            WebViewJUC webview = (WebViewJUC) currentView;
            if (!webview.isTipSuppressed()) {

                Toast.makeText(activity,
                    activity.getString(2131296511), Toast.LENGTH_SHORT).show();
                final SharedPreferences.Editor editor = defPreferences.edit();

                editor.putInt("uc_tips_fullscreen", ++count).commit();
            }
        }
    }

    protected void exitFullScreen() {

        /*
         * exit full screen
         */
        ActivityBrowser.fullScreenMode = false;
        // Reverse of enterFullScreen(): clears FLAG_FULLSCREEN and sets FLAG_FORCE_NOT_FULLSCREEN
        // in one call.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        windowManager.applyToWindows(false);
        menuDialog.setOfflineItem(false);

        // Dropping the bar and its layout params makes the next enterFullScreen() build them
        // fresh.
        if (fullScreenBar != null) {
            if (rootLayout != null)
                rootLayout.removeView(fullScreenBar);

            fullScreenBar.destroyDrawingCache();
            fullScreenBar = null;
            layoutToolbar = null;
        }

        /*
         * hide progress bar
         */
        if (null != progressBar2) {
            progressBar2.setVisibility(View.GONE);
        }

        /*
         * update normal title bar
         */
        updateTitleBar(currentView);

        /*
         * update zoom controls
         */
        if (zoomControls != null) {
            RelativeLayout.LayoutParams zoomLayout = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            if (zoomLayout != null) {
                zoomLayout.bottomMargin = (int) activity.getResources().getDimension(2131230907);
                zoomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                zoomControls.setLayoutParams(zoomLayout);
                zoomControls.bringToFront();
            }
        }

        /**
         * mark current window.
         */
        windowManager.markCurrentWindow();
        /**
         * show bar.
         */
        if (currentView.getClass() != ViewMainpage.class) {
            toggleBottomBar();
        }
        
        PageManager.getInstance().getHistoryHelper().setPreference("uc_full_screen", "0");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", false).commit();

        if (currentView.getClass() != ViewMainpage.class) {
            View titlebar = browserLayout.findViewById(2131099701);
            titlebar.setVisibility(View.VISIBLE);
        }
        // Leaving full screen also ends the clock refresh loop.
        this.hideClock();
    }

    protected void onToolbarHidden() {
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Integer.valueOf throws NumberFormatException if the hint preference is not numeric.
     */
    public void updateSecurityIcon(byte uiSecurityState) {
        String strHint = PageManager.getInstance().getPreference("uc_pref_website_security_hint");
        int hintDomainName = Integer.valueOf(strHint).intValue();

        // The icon shows only when the hint preference is 0 and the state byte equals -126; any
        // other combination hides it.
        if (hintDomainName == 0 && uiSecurityState == -126) {
            if (faviconView != null) {
                faviconView.setVisibility(View.VISIBLE);
                if (ActivityBrowser.isNightMode()) {
                    // In night mode the icon is drawn at half opacity (128 of 255).
                    faviconView.getDrawable().setAlpha(128);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) faviconView.getLayoutParams();
                if (params != null) {
                    // The icon takes the right edge unless the overlay is showing. The clock is
                    // then moved off the right edge so the two do not overlap.
                    if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        faviconView.setLayoutParams(params);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        faviconView.setLayoutParams(params);
                    }
                }
                if (clockView != null && clockView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                    clockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    clockView.setLayoutParams(clockParams);
                }
            }
        } else {
            if (faviconView != null) {
                faviconView.setVisibility(View.GONE);

                if (null != clockView && clockView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams clockparams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                    // With the icon gone, a visible clock takes back the right edge.
                    clockparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clockView.setLayoutParams(clockparams);
                }
            }
        }
    }

    /**
     * Shows the tip at most 5 times. synchronized keeps the read-increment-write of the counter
     * from racing between threads.
     */
    public synchronized void showForwardTip() {
        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int counts = defPreferences.getInt("pref_tips_forward_preread", 0);
        if (counts < 5) {
            Toast.makeText(activity,
                2131296830,
                Toast.LENGTH_SHORT).show();
            final SharedPreferences.Editor editor = defPreferences.edit();
            editor.putInt("pref_tips_forward_preread", ++counts).commit();
        }

    }

    public void resetTopBar() {
        setToolbarVisible(false);
    }

    /**
     * isReadingMode() is true when in read mode or when the page is of type 1 and readable.
     * isWebViewBusy() is simply read mode. So the online branch pauses only for a readable type-1
     * page that is not yet in read mode.
     */
    public void refreshNavigationBar() {
        if (isOnlineMode()) {
            if (!isReadingMode() || isWebViewBusy()) {
                return;
            }
            windowManager.onPause();
        } else {
            if (isWebViewBusy()) {
                windowManager.onResume();
            }
            setToolbarVisible(false);
        }

    }

    public boolean isOnlineMode() {
        return PageManager.getInstance() != null ? PageManager.getInstance().isOnline() : false;
    }

    public boolean isReadingMode() {
        boolean readingMode = false;
        // Only WebViewJUC pages can be in reading mode; other views are false.
        if (!(currentView instanceof WebViewJUC)) {
            return false;

        } else {
            WebViewJUC curView = (WebViewJUC) currentView;
            byte include = curView.getPageType();
            readingMode = curView.isInReadMode() || ((include == 1) && curView.isReadable());
        }
        return readingMode;
    }

    /**
     * Once the overlay is hidden, the right edge goes to the security icon if visible, otherwise
     * to a visible clock.
     */
    public void hideOverlay() {
        if (contentView != null && contentView.getParent() != null) {
            contentView.setVisibility(View.GONE);
        }
        if (faviconView != null && faviconView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) faviconView.getLayoutParams();
            if (params != null) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                faviconView.setLayoutParams(params);
            }
        } else if (null != clockView && clockView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams clockparams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
            if (null != clockparams) {
                clockparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                clockView.setLayoutParams(clockparams);
            }
        }
    }

    public void initOverlayButton() {
        final View.OnClickListener overlayListener = new View.OnClickListener() {
            public void onClick(View v) {
                hideOverlay();
            }
        };

        if (null != browserLayout) {
            contentView = browserLayout.findViewById(2131099698);
            actionButton = (Button) browserLayout.findViewById(2131099699);
            // Assumes the layout contains this button; a click just hides the overlay.
            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    overlayListener.onClick(view);
                }
            });

        }
    }

    public boolean isWebViewBusy() {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC webViewJUC = ((WebViewJUC) currentView);
            return webViewJUC.isInReadMode();
        } else {
            return false;
        }
    }

    /**
     * True only for a WebViewJUC showing neither its progress nor its waiting indicator.
     */
    public boolean isWebPageReady() {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC webViewJUC = ((WebViewJUC) currentView);
            if (!webViewJUC.isShowingProgress() && !webViewJUC.isWaitingShowing()) {
                return true;
            }
        }
        
        return false;
    }

    public boolean isWebPageScrollable() {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC webViewJUC = ((WebViewJUC) currentView);
            return !webViewJUC.isScrollLocked();

        } else {
            return false;
        }
    }

    public void disableReadingEdu() {
        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        defPreferences.edit().putBoolean("pref_reading_edu_dlg", false).commit();
    }

    /**
     * The dialog is always built and returned, but it is shown only while the preference flag is
     * false. The flag is set right after the first show, so later calls return it unshown.
     */
    public Dialog createReadingEduDialog() {
        final Dialog dialog = new Dialog(activity, 2131361810);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(activity).inflate(2130903100, null);

        final boolean isnight = ActivityBrowser.isNightMode();
        TextView text0 = (TextView) layout.findViewById(2131099662);
        View line = layout.findViewById(2131099839);
        ImageView dlgimage = (ImageView) layout.findViewById(2131099838);
        TextView text1 = (TextView) layout.findViewById(2131099840);
        TextView text2 = (TextView) layout.findViewById(2131099841);
        TextView text3 = (TextView) layout.findViewById(2131099842);
        TextView text4 = (TextView) layout.findViewById(2131099843);

        if (isnight) {
            text0.setTextColor(0xFF6C7A8A);
            text1.setTextColor(0xFF6C7A8A);
            // Index 0 is the left compound drawable; halving its alpha dims it in night mode.
            text1.getCompoundDrawables()[0].setAlpha(128);
            text2.setTextColor(0xFF6C7A8A);
            text3.setTextColor(0xFF6C7A8A);
            text3.getCompoundDrawables()[0].setAlpha(128);
            text4.setTextColor(0xFF6C7A8A);
            line.setBackgroundColor(0xFF45515E);
            dlgimage.getDrawable().setAlpha(128);
        } else {
            text0.setTextColor(Color.WHITE);
            text1.setTextColor(Color.WHITE);
            text2.setTextColor(Color.WHITE);
            text3.setTextColor(Color.WHITE);
            text4.setTextColor(Color.WHITE);
            line.setBackgroundColor(0xFF6A7582);
        }

        layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean ended = defPreferences.getBoolean("pref_reading_edu_dlg", false);

        dialog.setContentView(layout);
        if (!ended) {
            dialog.show();
            defPreferences.edit().putBoolean("pref_reading_edu_dlg", true).commit();
        }
        return dialog;
    }

    public void refreshSecurityState() {
        if (null != mUCWindow) {
            updateSecurityIcon((byte) mUCWindow.getSecurityState());
        }
    }

    public void showCurrentUrlDialog() {
        reportScanResult(mUCWindow.getSecurityState(), mUCWindow.getUrl());
    }

    /**
     * Network codes 1..6 each count under a key; any other code is not counted.
     */
    public void reportNavigationStat() {
        int netType = NetworkUtils.getNetworkCode();
        switch (netType) {
            case 1:
                StatStore.increment(1, StatStore.KEY_NET3);
                break;
            case 2:
                StatStore.increment(1, StatStore.KEY_NET2);
                break;
            case 3:
                StatStore.increment(1, StatStore.KEY_NET0);
                break;
            case 4:
                StatStore.increment(1, StatStore.KEY_NET6);
                break;
            case 5:
                StatStore.increment(1, StatStore.KEY_NET5);
                break;
            case 6:
                StatStore.increment(1, StatStore.KEY_NET99);
                break;
            default:
                break;
        }
    }

    public String getZoomUrl() {
        if (currentView instanceof WebViewZoom) {
            WebViewZoom zoomView = (WebViewZoom) currentView;
            return zoomView.getUrl();
        }
        return null;
    }

    public boolean isFloatingEnabled() {
        return false;
    }

    /**
     * Any exception aborts the remaining startup steps silently.
     */
    public void initBrowser() {
        try {
            PageManager.getInstance().enableAutoDownload();
            PageManager.getInstance().disableAutoDownload();
            PageManager.getInstance().dispatch(eventListener);

            if (ActivityUpdate.isEmptyLaunch) {
                PageManager.getInstance().syncState();
            }

            /*
             * Set defaults
             */
            barHeight = (int) activity.getResources().getDimension(2131230847);
            FileOpener.setContext(activity);

            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // Any earlier wake lock is released before a new one is created, so repeated calls do
            // not leave a lock held.
            releaseWakeLock();
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleApp");
            ModelBrowser browser = getInstance();
            int testCount = helpTipCount;
            // A zero or negative help-tip count posts 110. Exactly 0 additionally posts 151 and
            // 168 further down.
            if (testCount <= 0) {
                browser.postMessage(110);
            }

            if (installCount <= 2) {
                browser.postMessage(50);
            }

            browser.scheduleMessage(90, Integer.valueOf(1));

            PageManager.getInstance().releaseResources();
            PageManager.getInstance().enableMessages();
            if (helpTipCount == 0) {
                browser.postMessage(151);
                browser.postMessage(168);
            }
            
            browser.postMessage(161);
        } catch (Exception e) {
        }
    }

    /**
     * Uses exact class checks, so a subclass of WebViewJUC or ViewMainpage yields null. A main
     * page returns its embedded web view.
     */
    public WebViewJUC getCurrentWebView() {
        return currentView == null ? null : 
            (currentView.getClass() == ViewMainpage.class ? ((ViewMainpage) currentView).getWebView() : 
                (currentView.getClass() == WebViewJUC.class ? (WebViewJUC) currentView : null));
    }

    /**
     * Loading is stopped before the initial screen is launched with the network-check extra.
     */
    public void restartToInitial() {
        stopLoading();
        Bundle param = new Bundle();
        param.putString("networkcheck", "networkcheck");
        final Intent aniWel = new Intent(activity, ActivityInitial.class);
        aniWel.putExtras(param);
        activity.startActivity(aniWel);
        StatStore.increment(0, StatStore.KEY_NETWORK_CHECK);
        
    }
    /**
     * select a window to start
     */
    public void showWindowSelectDialog() {
        /*
         * dialog
         */        
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        // The highlighted choice is reset to 1 each time the dialog opens. Clicks only update the
        // field; both buttons merely dismiss.
        selectedIndex = 1;

        /*
         * title
         */
        builder.setTitle(2131296497);

        /*
         * single choice dialog
         */
        builder.setSingleChoiceItems(2131034141, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });

        builder.setPositiveButton(2131296430, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(2131296432, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public String getPageTitle() {
        return mUCWindow == null ? null : mUCWindow.getTitle();
    }

    public String getPageUrl() {
        return mUCWindow == null ? null : mUCWindow.getUrl();
    }

    public int getPageProgress() {
        return mUCWindow == null ? -1 : (int) mUCWindow.getProgress();
    }

    public int getPageScrollY() {
        return mUCWindow == null ? -1 : mUCWindow.getScrollPosition();
    }

    /**
     * @return true if view is hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * The session and exiting flags are set before finish(), so code reacting to the finish sees
     * the exit in progress.
     */
    protected void exitBrowser() {
        PageManager.sessionFlag = false;
        ActivityBrowser.exiting = true;
        if (menuDialog != null)
            menuDialog.dismiss();

        if (activity != null) {
            activity.finish();
        }

        // The quit thread is started only if it is not already running.
        if (!quitThread.isAlive())
            quitThread.start();

    }

    public void onRestoreState() {
    }

    public void showLandscapeLockDialog() {
        // Unlike showBrowserModelDialog(), a non-numeric preference here throws instead of
        // defaulting to 0.
        int isOpen = Integer.valueOf(PageManager.getInstance().getPreference("uc_pref_auto_landscape_lock"));

        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        final String title = activity.getResources().getString(2131296371);
        builder.setMessage(title);
        builder.setSingleChoiceItems(activity.getResources().getStringArray(2131034134), isOpen, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index is stored at once as a string; no confirm button is needed.
                PageManager.getInstance().getHistoryHelper().setPreference("uc_pref_auto_landscape_lock", String.valueOf(which));
                dialog.cancel();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(2131296432, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        Dialog mDialog = builder.create();
        if (null != mDialog) {
            mDialog.show();
        }
    }

    /**
     * An unreadable or missing model preference falls back to the first choice (0).
     */
    public void showBrowserModelDialog() {
        int model = 0;
        String modelString = PageManager.getInstance().getHistoryHelper().getPreference("uc_pref_browser_model");
        try {
            model = Integer.parseInt(modelString);
        } catch (Exception e) {
        }

        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        final String title = activity.getResources().getString(2131296503);
        builder.setMessage(title);
        builder.setSingleChoiceItems(activity.getResources().getStringArray(2131034144), model, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PageManager.getInstance().getHistoryHelper().setPreference("uc_pref_browser_model", String.valueOf(which));

                dialog.cancel();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(2131296432, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        Dialog mDialog = builder.create();
        if (null != mDialog)
            mDialog.show();
    }

    /**
     * The controls are created hidden. A repeat call finds the view already attached; addView then
     * throws and the exception is swallowed.
     */
    public void showZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ViewZoomControls(activity);
            zoomControls.setVisibility(View.GONE);
        }
        try {
            if (rootLayout == null || zoomControls == null)
                return;

            rootLayout.addView(zoomControls);
            zoomControls.bringToFront();
        } catch (Exception e) {
        }
    }

    public void disableFullScreen() {
        setBarVisible(false);
    }

    public boolean isMenuHidden() {
        return (menuDialog != null ? !menuDialog.isHidden() : false);
    }

    /**
     * Exit priority: the player-ready confirmation comes first, then the checkbox dialog when the
     * preference is "1", otherwise exit at once.
     */
    protected void handleExit() {
        if (PageManager.getInstance().isPlayerReady()) {
            showConfirmDialog2();
        } else if (PageManager.getInstance().getPreference("never_tips_exit").equals("1")) {
            showCheckBoxDialog();
        } else {
            exitBrowser();
        }
    }
}
