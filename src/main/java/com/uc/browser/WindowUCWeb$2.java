/*
 * Chrome events for one WindowUCWeb: new-window requests go to ModelBrowser as message 39, and
 * progress is thinned out before being sent as message 22. At 100 percent a pending history item
 * is recorded once and the page is shown or its waiting page hidden. Title changes reach the
 * activity, the data bridge and, for the home page, the saved settings.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.dialog.MediaItem;
import com.uc.page.PageManager;

class WindowUCWeb$2 extends WebChromeClient {

    final WindowUCWeb webWindow;

    WindowUCWeb$2(WindowUCWeb uCWeb) {
        webWindow = uCWeb;
    }

    /**
     * Returning true tells the WebView a window will be supplied through the forwarded message.
     */
    public boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture, Message message) {
        if (ModelBrowser.peekInstance() != null)
            ModelBrowser.peekInstance().sendMessage(39, message);
        return true;
    }

    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        return super.onJsAlert(webview, url, message, jsresult);
    }

    public boolean onJsBeforeUnload(WebView webview, String url, String message, JsResult jsresult) {
        return super.onJsBeforeUnload(webview, url, message, jsresult);
    }

    public boolean onJsConfirm(WebView webview, String url, String message, JsResult jsresult) {
        return super.onJsConfirm(webview, url, message, jsresult);
    }

    public boolean onJsPrompt(WebView webview, String url, String message, String defaultValue, JsPromptResult jspromptresult) {
        return super.onJsPrompt(webview, url, message, defaultValue, jspromptresult);
    }

    public void onProgressChanged(WebView webview, int progress) {
        boolean changed;
        // A step is reported if it is above zero and neither equal to nor one more than the last
        // reported value, e.g. with last 40, 41 is skipped while 42 and 39 pass; 99 and above
        // always pass. lastProgress moves only on reported steps, so 40, 41, 42 reports 40 and 42.
        if (0 >= progress || progress == webWindow.lastProgress || (progress <= 1 + webWindow.lastProgress && progress >= webWindow.lastProgress))
            changed = false;
        else
            changed = true;
        if (!changed && 99 > progress)
            return;
        webWindow.lastProgress = progress;
        // Progress message 22 goes out only for a UI window during a load.
        if (true == webWindow.updateUi && true == webWindow.loading && ModelBrowser.peekInstance() != null)
            ModelBrowser.peekInstance().sendMessage(22, progress, null);
        if (100 == progress) {
            // The flag is cleared even when an empty title keeps the item out of history, so a
            // repeated 100 adds nothing.
            if (true == webWindow.pendingHistory) {
                webWindow.mediaItem = new MediaItem();
                webWindow.mediaItem.selected = false;
                webWindow.mediaItem.title = webview.getTitle();
                webWindow.mediaItem.thumbnail = webview.getFavicon();
                webWindow.mediaItem.url = webview.getUrl();
                if (webWindow.mediaItem.title != null && webWindow.mediaItem.title.length() > 0)
                    PageManager.getInstance().getHistoryManager().addItem(webWindow.mediaItem);
                webWindow.mediaItem = null;
                webWindow.pendingHistory = false;
            }
            // Completion handling runs only while the page is still hidden behind the waiting page.
            if (!webWindow.zoomView.isDrawEnabled()) {
                if (webWindow.updateUi)
                    ModelBrowser.peekInstance().sendMessage(21, "Nimbus");
                // A spinning waiting page is stopped only when no redirect is marked. While it spins
                // with a redirect marked, neither branch runs.
                if (true == webWindow.zoomView.isWaitingPageVisible() && !webWindow.pendingHistory && !webWindow.redirected)
                    webWindow.zoomView.hideWaitingPage();
                else
                if (!webWindow.zoomView.isWaitingPageVisible()) {
                    // Otherwise the page no longer waits for its first picture and is drawn.
                    webWindow.viewVisible = false;
                    webWindow.zoomView.setDrawEnabled(!webWindow.viewVisible);
                }
            }
        }
    }

    public void onReceivedIcon(WebView webview, Bitmap icon) {
    }

    /**
     * The activity title and message 127 change only for a UI window, while the data bridge is
     * updated whenever a zoom view exists; for the home page, saveSetting returning true makes the
     * main page refresh its navigation view.
     */
    public void onReceivedTitle(WebView webview, String title) {
        if (true == webWindow.updateUi) {
            webWindow.activity.setPageTitle(title);
            if (ModelBrowser.peekInstance() != null && webWindow.zoomView != null)
                ModelBrowser.peekInstance().sendMessage(127, webWindow.zoomView.getUrl());
        }
        if (webWindow.zoomView != null)
            PageManager.getInstance().getDataBridge().updateTitle(title, webWindow.zoomView.getUrl());
        if (webWindow.zoomView != null && webWindow.zoomView.isHomePage() && PageManager.getInstance().saveSetting(title, webWindow.zoomView.getUrl(), (byte) 0, true))
            ModelBrowser.peekInstance().getMainPage().refreshNaviView();
    }
}
