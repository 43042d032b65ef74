/*
 * Receives page-load events for one WindowUCWeb and keeps that window's flags in step.
 * onPageStarted sets loading and schedules ModelBrowser message 24, and onPageFinished clears
 * loading, cancels that message and syncs cookies. Link clicks are taken over by
 * shouldOverrideUrlLoading, which hands the address to ModelBrowser.resolveUrl instead of letting
 * the WebView load it. A link that fires while a load is still running is treated as a redirect:
 * the window is marked redirected, a history entry is dropped and StatStore counters are
 * decremented, and the next onPageStarted clears the mark.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.StatStore;
import app.util.NetworkUtils;
import com.uc.app.OsVersion;
import com.uc.page.PageManager;

class WindowUCWeb$1 extends WebViewClient {

    /**
     * Owning window; the callbacks read and write its loading, redirected, history and view
     * fields.
     */
    final WindowUCWeb webWindow;

    WindowUCWeb$1(WindowUCWeb uCWeb) {
        this.webWindow = uCWeb;
    }

    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // The icon database is opened in the app-private icons directory on each history update,
        // about: pages included, before the filter below.
        WebIconDatabase.getInstance().open(webWindow.activity.getDir("icons", Context.MODE_PRIVATE).getPath());
        // regionMatches ignores case and compares the first six characters, so about:blank and
        // ABOUT:home both stay out of history; a URL shorter than six characters never matches and
        // is recorded.
        if (!url.regionMatches(true, 0, "about:", 0, 6))
            super.doUpdateVisitedHistory(webView, url, isReload);
    }

    /**
     * Each button sends back one of the two messages the WebView supplied: OK resends the POST
     * data, Cancel keeps the page without resending.
     */
    public void onFormResubmission(WebView webview, Message dontResend, Message resend) {
        android.content.DialogInterface.OnClickListener resendListener = new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                resend.sendToTarget();
            }
        };
        android.content.DialogInterface.OnClickListener dontResendListener = new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                dontResend.sendToTarget();
            }
        };
        (new UCAlertDialog.Builder(webWindow.activity)).setTitle(R.string.post_resend_title).setMessage(R.string.post_resend_message).setPositiveButton(R.string.ok, resendListener).setNegativeButton(R.string.cancel, dontResendListener).show();
    }

    public void onLoadResource(WebView webview, String url) {
        if (url != null && url.length() > 0) {
        }
    }

    public void onPageFinished(WebView webview, String url) {
        ModelBrowser modelbrowser = ModelBrowser.peekInstance();
        // The wake lock is released only on the loading-to-idle change and only for a window that
        // drives the UI, so a second finish call does nothing here.
        if (true == webWindow.loading) {
            webWindow.loading = false;
            if (webWindow.updateUi && modelbrowser != null)
                modelbrowser.releaseWakeLock();
        }
        if (webWindow.currentView == webWindow.zoomView)
            webWindow.setLoading(false);
        if (modelbrowser != null) {
            // Message 24 was scheduled with a delay by onPageStarted; removing it keeps it from
            // firing after the page has finished.
            modelbrowser.removeMessages(24);
            modelbrowser.checkMemory();
        }
        // Cookies set by the finished page are written to storage before the url and title go to
        // PageManager.
        CookieSyncManager.getInstance().sync();
        PageManager.getInstance().postTask(url, webview.getTitle());
        super.onPageFinished(webview, url);
    }

    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        if (true == webWindow.redirected)
            webWindow.redirected = false;
        // onLoadStarted runs only on the first start of a load; redirect pages arriving while
        // loading is still true don't call it again.
        if (!webWindow.loading) {
            webWindow.loading = true;
            webWindow.onLoadStarted();
        }
        if (ModelBrowser.peekInstance() != null)
            ModelBrowser.peekInstance().sendDelayedMessage(24, ModelBrowser.CHECK_INTERVAL_MS);
        if (webWindow.currentView == webWindow.zoomView)
            webWindow.setLoading(true);
        WindowUCWeb.applyBrowserMode(url);
        super.onPageStarted(webview, url, favicon);
    }

    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
    }

    /**
     * Only stored credentials are used and no prompt is shown: the handler must allow them and the
     * zoom view must return exactly two strings, e.g. {"u","p"} proceeds with u and p, while null,
     * a one-element array or a null entry cancels the request.
     */
    public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpauthhandler, String host, String realm) {
        String password = null;
        String username = null;
        if (httpauthhandler.useHttpAuthUsernamePassword()) {
            String credentials[] = webWindow.zoomView.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }
        if (username != null && password != null)
            httpauthhandler.proceed(username, password);
        else
            httpauthhandler.cancel();
    }

    /**
     * OK lets the WebView keep following the redirects and Cancel stops the load.
     */
    public void onTooManyRedirects(WebView webview, Message cancelMsg, Message continueMsg) {
        android.content.DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                continueMsg.sendToTarget();
            }
        };
        android.content.DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                cancelMsg.sendToTarget();
            }
        };
        (new UCAlertDialog.Builder(webWindow.activity)).setTitle(R.string.post_cancel_title).setMessage(R.string.post_cancel_message).setPositiveButton(R.string.ok, continueListener).setNegativeButton(R.string.cancel, cancelListener).show();
    }

    public void onUnhandledKeyEvent(WebView webview, KeyEvent keyevent) {
        super.onUnhandledKeyEvent(webview, keyevent);
    }

    /**
     * Returning true for a key the activity window treats as a shortcut keeps the WebView from
     * handling it, so the activity gets it.
     */
    public boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent) {
        Window window = webWindow.activity.getWindow();
        return window.isShortcutKey(keyevent.getKeyCode(), keyevent);
    }

    /**
     * Returns true for everything but about:blank, so the WebView never loads other links itself;
     * when no ModelBrowser instance exists the click goes nowhere.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if(url != null && url.startsWith("about:blank")) {
            // The default WebViewClient answer is false, so about:blank loads in place.
            return super.shouldOverrideUrlLoading(webView, url);
        } else {
            // Only an address that starts with ext:startpage after trimming is swallowed; one
            // containing it further in falls through.
            if(url != null && url.contains("ext:startpage")) {
                url = url.trim();
                if(url.startsWith("ext:startpage")) {
                    return true;
                }
            }

            String targetUrl;
            if(true == webWindow.loading) {
                webWindow.redirected = true;
                // The entry at historyIndex is removed and the index steps back, e.g. index 4
                // removes entry 4 and becomes 3.
                webWindow.backForwardList.remove(webWindow.historyIndex);
                webWindow.historyIndex = webWindow.historyIndex - 1;
                String browserModel = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_browser_model");
                // Browser model "0" decrements keyScn0, "1" keyScn2, and any other value keyScn1.
                if(String.valueOf(0).equals(browserModel.trim())) {
                    StatStore.decrement(1, StatStore.keyScn0);
                } else if(String.valueOf(1).equals(browserModel.trim())) {
                    StatStore.decrement(1, StatStore.keyScn2);
                } else {
                    StatStore.decrement(1, StatStore.keyScn1);
                }

                if(!ActivityBrowser.isNightMode()) {
                    StatStore.decrement(1, StatStore.keySkn0);
                } else {
                    StatStore.decrement(1, StatStore.keySkn2);
                }

                // Network codes map 1→keyNet3, 2→keyNet2, 3→keyNet0, 4→keyNet6, 5→keyNet5 and
                // 6→keyNet99. Any other code changes nothing.
                switch(NetworkUtils.getNetworkType()) {
                    case NetworkUtils.NET_TYPE_WIFI:
                        StatStore.decrement(1, StatStore.keyNet3);
                        break;
                    case NetworkUtils.NET_TYPE_CMNET:
                        StatStore.decrement(1, StatStore.keyNet2);
                        break;
                    case NetworkUtils.NET_TYPE_CMWAP:
                        StatStore.decrement(1, StatStore.keyNet0);
                        break;
                    default:
                        break;
                    case NetworkUtils.NET_TYPE_3GNET:
                        StatStore.decrement(1, StatStore.keyNet6);
                        break;
                    case NetworkUtils.NET_TYPE_3GWAP:
                        StatStore.decrement(1, StatStore.keyNet5);
                        break;
                    case NetworkUtils.NET_TYPE_OTHER:
                        StatStore.decrement(1, StatStore.keyNet99);
                }

                if(webWindow.activity != null && Configuration.ORIENTATION_LANDSCAPE == webWindow.activity.getResources().getConfiguration().orientation) {
                    StatStore.decrement(1, StatStore.keyLsc0);
                }

                String novelMode = PageManager.getInstance().getPreference("uc_pref_novel_mode");
                if("1".equals(novelMode)) {
                    StatStore.decrement(1, StatStore.keyRdm0);
                }

                // A version code matching none of these constants changes no counter.
                switch(OsVersion.getOsVersionCode()) {
                    case OsVersion.OS_CUPCAKE:
                        StatStore.decrement(1, StatStore.keyRom0);
                        break;
                    case OsVersion.OS_DONUT:
                        StatStore.decrement(1, StatStore.keyRom1);
                        break;
                    case OsVersion.OS_ECLAIR:
                        StatStore.decrement(1, StatStore.keyRom2);
                        break;
                    case OsVersion.OS_ECLAIR_MR1:
                        StatStore.decrement(1, StatStore.keyRom3);
                        break;
                    case OsVersion.OS_FROYO:
                        StatStore.decrement(1, StatStore.keyRom4);
                        break;
                    case OsVersion.OS_GINGERBREAD:
                        StatStore.decrement(1, StatStore.keyRom5);
                        break;
                    case OsVersion.OS_UNKNOWN:
                        StatStore.decrement(1, StatStore.keyRom99);
                }

                // While loading, a hidden view gets the InLink: prefix and a visible one passes
                // the address unchanged.
                if(!webWindow.viewVisible) {
                    targetUrl = "InLink:" + url;
                } else {
                    targetUrl = url;
                }
            } else {
                targetUrl = "InLink:" + url;
            }

            if(ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().resolveUrl(webWindow, targetUrl);
            }

            return true;
        }
    }
}
