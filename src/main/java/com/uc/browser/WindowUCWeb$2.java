package com.uc.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.dialog.MediaItem;
import com.uc.page.PageManager;

/**
 * Chrome callbacks for one WindowUCWeb: window creation, progress throttling, history capture when
 * a load completes, and title updates.
 */
class WindowUCWeb$2 extends WebChromeClient {

    final WindowUCWeb webWindow;

    WindowUCWeb$2(WindowUCWeb uCWeb) {
        webWindow = uCWeb;
    }

    /**
     * Returning true tells the WebView that the host opens the window. Message 39 passes the
     * result message on to ModelBrowser.
     */
    public boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture, Message message) {
        if (ModelBrowser.peekInstance() != null)
            ModelBrowser.peekInstance().dispatch(39, message);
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
        // Skips values of zero or less, repeats and one-point steps. With lastProgress at 40, 41
        // is skipped and 40 is kept, 42 passes, and a drop to 38 passes. 99 and 100 always pass.
        if (0 >= progress || progress == webWindow.lastProgress || (progress <= 1 + webWindow.lastProgress && progress >= webWindow.lastProgress))
            changed = false;
        else
            changed = true;
        if (!changed && 99 > progress)
            return;
        webWindow.lastProgress = progress;
        if (true == webWindow.visible && true == webWindow.showProgress && ModelBrowser.peekInstance() != null)
            ModelBrowser.peekInstance().dispatch(22, progress, null);
        if (100 == progress) {
            // The history item is added only when its title field is non-empty. The pending state
            // is cleared either way.
            if (true == webWindow.pendingHistory) {
                webWindow.pendingItem = new MediaItem();
                webWindow.pendingItem.selected = false;
                webWindow.pendingItem.title = webview.getUrl();
                webWindow.pendingItem.thumbnail = webview.getFavicon();
                webWindow.pendingItem.url = webview.getTitle();
                if (webWindow.pendingItem.title != null && webWindow.pendingItem.title.length() > 0)
                    PageManager.getInstance().getPageState().addItem(webWindow.pendingItem);
                webWindow.pendingItem = null;
                webWindow.pendingHistory = false;
            }
            // Blank pages skip all completion handling.
            if (!webWindow.browserView.isBlankPage()) {
                if (webWindow.visible)
                    ModelBrowser.peekInstance().dispatch(21, "Nimbus");
                // A restore finishes only when no redirect is marked. While restoring with a
                // redirect marked, neither branch runs.
                if (true == webWindow.browserView.isRestoring() && !webWindow.pendingHistory && !webWindow.redirected)
                    webWindow.browserView.finishRestore();
                else
                if (!webWindow.browserView.isRestoring()) {
                    // After a load that finishes outside a restore, the page no longer counts as
                    // typed and history recording is turned on.
                    webWindow.directInput = false;
                    webWindow.browserView.setHistoryEnabled(!webWindow.directInput);
                }
            }
        }
    }

    public void onReceivedIcon(WebView webview, Bitmap icon) {
    }

    public void onReceivedTitle(WebView webview, String title) {
        if (true == webWindow.visible) {
            webWindow.activity.forwardUrl(title);
            if (ModelBrowser.peekInstance() != null && webWindow.browserView != null)
                ModelBrowser.peekInstance().dispatch(127, webWindow.browserView.getUrl());
        }
        // The bookmark for the current URL takes the new title even when the window is hidden.
        if (webWindow.browserView != null)
            PageManager.getInstance().getBookmarkHelper().updateTitle(title, webWindow.browserView.getUrl());
        // A home page whose title passes checkTitle is refreshed through the page controller.
        if (webWindow.browserView != null && webWindow.browserView.isHomePage() && PageManager.getInstance().saveSetting(title, webWindow.browserView.getUrl(), (byte) 0, true))
            webWindow.pageController.refresh();
    }
}
