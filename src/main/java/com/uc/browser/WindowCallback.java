/*
 * Turns page-engine callbacks for one browser window into messages for the shared ModelBrowser
 * instance and into direct calls on the window's page view. Nearly every handler fetches
 * ModelBrowser.peekInstance() and does nothing when it is null, so callbacks that arrive with no
 * browser are dropped. The handlers share state through the window's fields: loading, updateUi,
 * viewVisible, inputEditorShown, and the back/forward list with its index. updateUi gates most UI
 * messages, and handlers that touch the view usually require the page view to be the window's
 * current view. The draw methods paint form controls onto a given canvas with drawables built from
 * ResourceManager dimensions and colours, and all of them return true.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import app.storage.AppConstants;
import app.dialog.StatStore;
import app.ui.BitmapHolder;

import com.uc.browser2.OffsetCanvas;
import com.uc.browser2.SelectionManager;
import com.uc.page.BrowserCallback;
import com.uc.page.LifecycleListener;
import com.uc.page.PageManager;
import com.uc.page.TimedEntry;
import com.uc.drawable.CheckDrawable;
import com.uc.drawable.DotDrawable;
import com.uc.drawable.GradientBarDrawable;
import com.uc.drawable.RoundedRectsDrawable;
import com.uc.drawable.ShadowRoundRectDrawable;
import com.uc.drawable.TabDrawable;
import com.uc.resource.ResourceManager;
import com.uc.plugin.Plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

class WindowCallback extends BrowserCallback {
    /**
     * The window whose view, flags and history list the handlers read and write; it is fixed at
     * construction.
     */
    final WindowUCWeb window;

    WindowCallback(WindowUCWeb window) {
        this.window = window;
    }

    @Override
    public boolean startDownload(String[] args) {
        // Arrays of four or fewer entries are ignored. setLoading(false) clears window.loading
        // and may post message 23. The method always returns false.
        if (args.length > 4 && ModelBrowser.peekInstance() != null) {
            // The whole argument array becomes the message payload, and the loading flag is
            // cleared only when the message was actually sent.
            ModelBrowser.peekInstance().sendMessage(26, args);
            setLoading(false);
        }
        return false;
    }

    @Override
    public void updateReadingTail(int distance, int scrollState) {
        // Both values go into one array in argument order, with distance at index 0 and scroll
        // state at index 1.
        int[] size = new int[]{distance, scrollState};
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(157, size);
        }
    }

    @Override
    public boolean canScroll() {
        // Returns true only when a browser instance exists and reports the package named by the
        // window class's package constant as installed.
        return ModelBrowser.peekInstance() != null ? ModelBrowser.peekInstance().isAppInstalled(WindowUCWeb.ALIPAY_PACKAGE) : false;
    }

    @Override
    public void setStatusText(String text, int idx) {
        if (ModelBrowser.peekInstance() != null) {
            // The index becomes the message's integer argument and the text its object; onStatus
            // sends the same message with the same layout.
            ModelBrowser.peekInstance().sendMessage(166, idx, text);
        }
    }

    @Override
    public int getViewWidth() {
        // Falls back to 0 when the window has no page view, so a zero width also means no view is
        // attached; getViewHeight below does the same.
        return this.window.jucView != null ? this.window.jucView.getViewWidth() : 0;
    }

    @Override
    public int getViewHeight() {
        return this.window.jucView != null ? this.window.jucView.getViewHeight() : 0;
    }

    @Override
    public void refreshOrientation() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(89);
        }
    }

    @Override
    public void onLoadError() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(23);
        }
    }

    @Override
    public int getOrientation() {
        // Portrait is the fallback both when there is no page view and when asking the view
        // throws, because the exception is swallowed.
        int ori = AppConstants.ORIENTATION_PORTRAIT;
        try {
            if (this.window.jucView != null) {
                ori = this.window.jucView.getOrientation();
            }
        } catch (Exception e) {
        }
        return ori;
    }

    @Override
    public void showFontUpload() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(48);
        }
    }

    @Override
    public void onIconChanged(String url) {
        // A null URL is ignored, and any exception raised while parsing or forwarding is caught
        // and dropped, ending the method at that point.
        if (url != null) {
            try {
                String tag = AppConstants.CALL_BACK_URL_KEY;
                int callTag = url.indexOf(tag);
                String callUrl = null;
                // The callback URL is the quoted value that follows the key
                if (-1 != callTag) {
                    int index = url.substring(callTag + tag.length()).indexOf('\"');
                    if (-1 != index) {
                        // Takes the text after the opening quote and cuts at the next quote: with
                        // ="abc"&x after the key, str is abc"&x, the second quote is at 3, and
                        // callUrl becomes abc. Empty quotes give index 0, which fails the check
                        // and leaves callUrl null.
                        String str = url.substring(callTag + tag.length()).substring(index + 1);
                        index = str.indexOf('\"');
                        if (index >= 1) {
                            callUrl = str.substring(0, index);
                        }
                        // Progress is reset by sending message 22 with 0 and then with 10, the
                        // same pair onShow sends; the first send also requires a page view.
                        if (this.window.jucView != null && ModelBrowser.peekInstance() != null) {
                            ModelBrowser.peekInstance().sendMessage(22, 0, null);
                        }
                        if (ModelBrowser.peekInstance() != null) {
                            ModelBrowser.peekInstance().sendMessage(22, 10, null);
                        }
                        // The current load is stopped before the callback address, joined to the
                        // fixed prefix, is loaded with this window's callback.
                        if (this.window.jucView != null) {
                            this.window.jucView.stopLoading();
                            this.window.jucView.loadUrl(AppConstants.ALIPAY_CALLBACK_PREFIX + callUrl, this.window.callback);
                        }
                    }
                }
                // The three result fields are extracted whether or not a callback address was
                // found, and they reach the view together with callUrl, which may still be null.
                String resultStatus = this.window.extractValue(url, "resultStatus");
                String memo = this.window.extractValue(url, "memo");
                // Uses the key "result " with a trailing space when that text occurs anywhere in
                // the URL, and otherwise the key "result=".
                String result = -1 != url.indexOf(new StringBuilder().append("result").append(" ").toString()) ? this.window.extractValue(url, new StringBuilder().append("result").append(" ").toString()) : this.window.extractValue(url, new StringBuilder().append("result").append("=").toString());
                if (this.window.jucView != null) {
                    this.window.jucView.handlePaymentResult(resultStatus, memo, result, callUrl);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void submitUrl(String url) {
        if (ModelBrowser.peekInstance() != null) {
            // The URL and the window's callback object travel together in one two-element array,
            // with the URL first.
            Object[] val = new Object[]{url, this.window.callback};
            ModelBrowser.peekInstance().sendMessage(158, val);
        }
    }

    @Override
    public void cancelSelection() {
        // Fires only while a selection is active, and sends false as the payload.
        if (SelectionManager.getInstance().isActive() && ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(83, 0, Boolean.valueOf(false));
        }
    }

    @Override
    public void showToast(String txt) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(65, txt);
        }
    }

    @Override
    public void handleItem(TimedEntry operate) {
        // Items are forwarded only while the window both updates the UI and is loading; in any
        // other state they are dropped.
        if (true == this.window.updateUi && true == this.window.loading && ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(92, operate);
        }
    }

    @Override
    public boolean dismissInputEditor() {
        // Fires message 38 only on the first call after showInputEditor sets inputEditorShown. It
        // always returns false.
        if (this.window.inputEditorShown) {
            this.window.inputEditorShown = false;
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(38);
            }
        }
        return false;
    }

    @Override
    public BitmapHolder loadDefaultIcon() {
        // Returns null unless the page view exists, is the window's current view and a browser
        // instance is available.
        if (this.window.jucView == null || this.window.currentView != this.window.jucView || ModelBrowser.peekInstance() == null) {
            return null;
        }
        return ModelBrowser.peekInstance().loadDefaultIcon();
    }

    @Override
    public void onPageFinish(String url) {
        // Message 127 goes out only while the window updates the UI; clearFrames also routes
        // through here with the view's URL.
        if (this.window.updateUi && ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(127, url);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (ModelBrowser.peekInstance() != null) {
            // The title fills both of the first two slots of the three-string payload, and the
            // third slot is a fixed address.
            ModelBrowser.peekInstance().sendMessage(94, new String[]{title, title, "http://wap.example"});
        }
    }

    @Override
    public void removeCurrentHistoryEntry() {
        // Removes the entry at historyIndex and steps the index back: with three entries and index
        // 2, the last entry goes and the index becomes 1, and at index 0 the index drops to -1. An
        // index outside the list changes nothing.
        if (this.window.backForwardList != null && this.window.historyIndex >= 0 && this.window.historyIndex < this.window.backForwardList.size()) {
            this.window.backForwardList.remove(this.window.historyIndex);
            this.window.historyIndex--;
        }
    }

    public boolean isHistoryAvailable() {
        // Not an override; it uses the window's own canGoBack instead of the window-controller
        // check in the method below.
        return this.window.canGoBack();
    }

    @Override
    public boolean canGoBack() {
        // Returns true and posts message 52 only when the window controller reports it can go
        // back; otherwise nothing is posted.
        if (ModelBrowser.peekInstance() == null || true != ModelBrowser.peekInstance().getWindowController().canGoBack()) {
            return false;
        }
        ModelBrowser.peekInstance().postMessage(52);
        return true;
    }

    @Override
    public boolean requestRedraw() {
        // Schedules a redraw of the page view only when it is the current view, and both paths
        // return false.
        if (this.window.jucView == null || this.window.currentView != this.window.jucView) {
            return false;
        }
        this.window.jucView.postInvalidate();
        return false;
    }

    @Override
    public boolean isCancelled() {
        if (ModelBrowser.peekInstance() != null) {
            // Posting message 54 is a side effect; the answer is always false.
            ModelBrowser.peekInstance().postMessage(54);
        }
        return false;
    }

    @Override
    public boolean isLoading() {
        if (ModelBrowser.peekInstance() != null) {
            // Sends message 44 with no payload, and the answer is always false.
            ModelBrowser.peekInstance().sendMessage(44, null);
        }
        return false;
    }

    @Override
    public boolean showInputEditor(Object[] args) {
        // Needs at least 11 arguments. Index 1 must parse as an int, index 7 must be a Boolean and
        // index 8 an Integer, otherwise parseInt or the casts throw out of this method.
        if (this.window.jucView == null || this.window.currentView != this.window.jucView || args == null || args.length < 11 || ModelBrowser.peekInstance() == null) {
            return false;
        }
        // y is parsed and then written back as text, so a value like 007 reaches the bundle as 7,
        // while the other position and size fields pass through as strings.
        int y = Integer.parseInt(args[1].toString());
        String x = args[0].toString();
        String width = args[2].toString();
        String height = args[3].toString();
        String single = args[4].toString();
        String text = args[5].toString();
        String textsize = args[6].toString();
        boolean password = ((Boolean) args[7]).booleanValue();
        int maxlength = ((Integer) args[8]).intValue();
        String backgroundColor = args[9].toString();
        String textColor = args[10].toString();
        Bundle b = new Bundle();
        b.putString("x", x);
        b.putString("y", String.valueOf(y));
        b.putString("width", width);
        b.putString("height", height);
        b.putString("single", single);
        b.putString("text", text);
        b.putString("textsize", textsize);
        b.putBoolean("password", password);
        b.putInt("maxlength", maxlength);
        b.putString("backgroundColor", backgroundColor);
        b.putString("textColor", textColor);
        ModelBrowser.peekInstance().sendMessage(36, b);
        // This flag is consumed by dismissInputEditor, which clears it and posts message 38 once.
        this.window.inputEditorShown = true;
        return false;
    }

    @Override
    public BitmapHolder getCurrentFrame() {
        try {
            // Any failure to decode the frame resource returns null instead of throwing.
            return BitmapHolder.decodeResource(this.window.activity.getResources(), R.drawable.navi_frame);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void recordVisit(Object[] entry) {
        if (ModelBrowser.peekInstance() != null) {
            // Sent with a 0 flag; updateHistoryEntry uses the same message and passes 1 when
            // hasLink is set.
            ModelBrowser.peekInstance().sendMessage(160, 0, entry);
        }
    }

    @Override
    public void clearFrames() {
        // Acts only when the view is marked visible, the page view is current, and the browser is
        // either absent or not in multi-window mode.
        if (true == this.window.viewVisible && this.window.currentView == this.window.jucView && (ModelBrowser.peekInstance() == null || true != ModelBrowser.peekInstance().isMultiWindowMode())) {
            // viewVisible becomes false, so setDrawEnabled receives true, and the page-finish
            // message follows with the view's URL.
            this.window.viewVisible = false;
            this.window.jucView.setDrawEnabled(!this.window.viewVisible);
            this.window.jucView.postInvalidate();
            onPageFinish(this.window.jucView.getUrl());
        }
        // The load listener is cleared on every call, whether or not the branch above ran.
        PageManager.getInstance().setLoadListener((BitmapHolder) null);
    }

    @Override
    public void onPause() {
        if (this.window.jucView != null) {
            // Pausing stops any in-progress load, and onResume only restarts the view's timers.
            this.window.jucView.stopLoading();
        }
    }

    @Override
    public void onResume() {
        if (this.window.jucView != null) {
            this.window.jucView.resumeTimers();
        }
    }

    @Override
    public boolean goBackOrForward(int step) {
        // Non-positive steps are dropped while the page is scrolled to the top. All other
        // accepted steps are forwarded, and the method still returns false.
        if (this.window.jucView == null || this.window.currentView != this.window.jucView || ModelBrowser.peekInstance() == null || (step <= 0 && this.window.isScrolledToTop())) {
            return false;
        }
        // The step is boxed as the Integer payload of message 13.
        ModelBrowser.peekInstance().sendMessage(13, Integer.valueOf(step));
        return false;
    }

    @Override
    public boolean openFileChooser(Object params) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(72, params);
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (ModelBrowser.peekInstance() != null) {
            // The URL gets the InLink: prefix before sending, and the method never claims the
            // load, because it returns false.
            ModelBrowser.peekInstance().sendMessage(11, "InLink:" + url);
        }
        return false;
    }

    @Override
    public boolean showChoiceDialog(Vector os, boolean isWapReg) {
        if (this.window.jucView == null || this.window.currentView != this.window.jucView) {
            return false;
        }
        // isWapReg picks the multi-choice dialog; otherwise showDialogFromItems gets the same
        // vector.
        if (isWapReg) {
            this.window.jucView.showMultiChoiceDialog(os);
        } else {
            this.window.jucView.showDialogFromItems(os);
        }
        return false;
    }

    @Override
    public void updateHistoryEntry(Object[] value, boolean hasLink) {
        if (ModelBrowser.peekInstance() != null) {
            // hasLink maps to the message's integer argument, 1 or 0.
            ModelBrowser.peekInstance().sendMessage(160, hasLink ? 1 : 0, value);
        }
    }

    @Override
    public void onSelect(int selectColor) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(85, Integer.valueOf(selectColor));
        }
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public boolean openInNewWindow(String url) {
        // Returns true even when no browser instance exists, so the URL is reported handled
        // without being sent.
        ModelBrowser browser = ModelBrowser.peekInstance();
        if (browser != null) {
            browser.sendMessage(39, 2, url);
        }
        return true;
    }

    @Override
    public boolean setPageTitle(String title) {
        // Message 21 carries the title only while the window updates the UI; onPageStart sends the
        // same message with the URL instead.
        if (ModelBrowser.peekInstance() != null && true == this.window.updateUi) {
            ModelBrowser.peekInstance().sendMessage(21, title);
        }
        if (this.window.jucView != null) {
            // The title is recorded with the view's current URL, even when the window is in the
            // background.
            PageManager.getInstance().getDataBridge().updateTitle(title, this.window.jucView.getUrl());
        }
        return false;
    }

    @Override
    public void onPageStart(String url) {
        if (ModelBrowser.peekInstance() != null && true == this.window.updateUi) {
            ModelBrowser.peekInstance().sendMessage(21, url);
        }
    }

    @Override
    public void stopRollPage() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(86);
        }
    }

    @Override
    public void setData(byte[] url) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(116, url);
            // This uses the window's setLoading, unlike startDownload, which calls this class's
            // override.
            this.window.setLoading(false);
        }
    }

    @Override
    public boolean onProgressChanged(int progress) {
        // A missing view counts as progress 0.
        int currentProgress = this.window.jucView != null ? this.window.jucView.getProgress() : 0;
        // Skip unchanged values and single-step increments until loading is nearly complete
        if ((progress <= 0 || progress == currentProgress || (progress <= currentProgress + 1 && progress >= currentProgress)) && 99 > progress) {
            return false;
        }
        if (this.window.jucView != null) {
            // The view stores the new value, so the next call compares against it.
            this.window.jucView.setProgress(progress);
        }
        if (true == this.window.updateUi && true == this.window.loading && ModelBrowser.peekInstance() != null) {
            // When PageManager is missing, the progress is sent anyway; otherwise it is held back
            // for pages that PageManager classes as a special command by URL and title.
            if (PageManager.getInstance() == null) {
                ModelBrowser.peekInstance().sendMessage(22, progress, null);
            } else if (this.window.jucView == null || !PageManager.getInstance().isSpecialCommand(this.window.jucView.getUrl(), this.window.jucView.getTitle())) {
                ModelBrowser.peekInstance().sendMessage(22, progress, null);
            }
        }
        // 99 counts as finished: the view is redrawn and, if it is still loading, both the pending
        // and loading flags are cleared.
        if (progress >= 99) {
            if (this.window.jucView != null) {
                this.window.jucView.postInvalidate();
            }
            if (true == this.window.loading) {
                this.window.loadPending = false;
                this.window.loading = false;
                // Message 23 and, in multi-window mode, a screen capture follow only when the
                // window updates the UI.
                if (true == this.window.updateUi && ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().postMessage(23);
                    if (true == ModelBrowser.peekInstance().isMultiWindowMode()) {
                        this.window.captureScreen();
                    }
                }
            }
            // Once no load is pending, the title message is sent with a fixed name, and the
            // snapshot state decides what happens: a valid snapshot refreshes the cache, no
            // snapshot marks the view invisible and enables drawing, and an existing but invalid
            // snapshot changes nothing.
            if (this.window.jucView != null && !this.window.jucView.hasPendingLoad()) {
                if (this.window.updateUi && ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().sendMessage(21, "Example Browser");
                }
                if (true != this.window.jucView.hasSnapshot() || !this.window.jucView.isSnapshotValid()) {
                    if (!this.window.jucView.hasSnapshot()) {
                        this.window.viewVisible = false;
                        this.window.jucView.setDrawEnabled(!this.window.viewVisible);
                    }
                } else {
                    this.window.jucView.refreshCache();
                }
            }
        }
        return false;
    }

    @Override
    public void updateZoomControls(int layoutFlag) {
        if (ModelBrowser.peekInstance() != null) {
            // The page view itself is the payload, even when it is null.
            ModelBrowser.peekInstance().sendMessage(106, layoutFlag, this.window.jucView);
        }
    }

    @Override
    public void onLoadProgress(int count) {
        // Walks from the start of the list and removes up to count entries of type 1 wherever they
        // sit, decrementing historyIndex for each one. With types [1, 0, 1, 1] and count 2,
        // entries 0 and 2 go and the index drops by 2; a count of 0 or less removes nothing.
        Vector receiver = this.window.backForwardList;
        Iterator it = receiver.iterator();
        while (it.hasNext() && count > 0) {
            WindowUCWeb.BackForwardItem item = (WindowUCWeb.BackForwardItem) it.next();
            if (item.type == 1) {
                it.remove();
                this.window.historyIndex--;
                count--;
            }
        }
    }

    @Override
    public void onLoadEnd(int value) {
        if (this.window.jucView != null) {
        }
    }

    @Override
    public void onRefresh() {
        // Uses the window's own setLoading, not this class's override, and then sets state 1.
        this.window.setLoading(false);
        this.window.setCurrentState(1);
    }

    @Override
    public void onShow() {
        if (ModelBrowser.peekInstance() != null) {
            // Sends progress 0 and then 10, the same pair onIconChanged sends before loading a
            // callback address.
            ModelBrowser.peekInstance().sendMessage(22, 0, null);
            ModelBrowser.peekInstance().sendMessage(22, 10, null);
        }
    }

    @Override
    public void onHide() {
        if (this.window.jucView != null) {
            this.window.jucView.hideOverlay();
        }
    }

    @Override
    public void onSuspend() {
        // Exceptions from pausing the view are swallowed.
        try {
            if (this.window.jucView != null) {
                this.window.jucView.onPauseView();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onWake() {
        if (this.window.jucView != null) {
            this.window.jucView.activate();
        }
    }

    @Override
    public void onStatus(int operate, String text) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(166, operate, text);
        }
    }

    @Override
    public void onLayoutChanged() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(19);
        }
    }

    @Override
    public void setFocus(boolean focus) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(156, Boolean.valueOf(focus));
        }
    }

    @Override
    public void updateAvatar() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(161);
        }
    }

    @Override
    public InputStream openStream(String url) {
        InputStream inputStream = null;
        // Returns null unless the page view is current and a browser instance exists to open the
        // asset image.
        if (!(this.window.jucView == null || this.window.currentView != this.window.jucView || ModelBrowser.peekInstance() == null)) {
            inputStream = ModelBrowser.peekInstance().openAssetImage(url);
        }
        return inputStream;
    }

    @Override
    public void onFinish() {
        // updateCache(false) runs only when the current view is the page view; a null current view
        // is excluded explicitly.
        if (this.window.currentView != null && this.window.currentView == this.window.jucView) {
            this.window.jucView.updateCache(false);
        }
    }

    @Override
    public void refreshNaviView() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(131);
        }
    }

    @Override
    public void onAttach() {
        try {
            // Needs both the view and the activity, and any exception from attaching the resolver
            // is swallowed.
            if (this.window.jucView != null && this.window.activity != null) {
                this.window.jucView.attachContentResolver(this.window.activity.getContentResolver());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        if (this.window.jucView != null) {
            this.window.jucView.refreshCache();
        }
    }

    @Override
    public void onConfigChanged() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(167);
        }
    }

    @Override
    public void onDestroy() {
        // Only the loading flag is cleared, through the window's setLoading.
        this.window.setLoading(false);
    }

    @Override
    public byte[] readBytes(String name) {
        InputStream stream = null;
        try {
            // The asset stream is opened before the view check, so it is opened and closed even
            // when the view is not current and null is returned.
            stream = this.window.activity.getAssets().open(name);
            if (this.window.jucView != null && this.window.currentView == this.window.jucView) {
                return this.window.jucView.readStream(stream);
            }
        } catch (IOException e) {
        } finally {
            // The stream is closed on every path, including after readStream has returned its
            // bytes; an IOException from opening or reading gives null.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Override
    public void setInteractive(boolean interactive) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(108, Boolean.valueOf(interactive));
        }
    }

    @Override
    public void setSelectionPoints(int[] start, int[] end, OffsetCanvas canvas) {
        int[] viewStart = null;
        int[] viewEnd = null;
        if (this.window.jucView != null && start != null && end != null) {
            // Converts canvas coordinates to view coordinates by subtracting the canvas offset and
            // keeps the third value: start {120, 300, 5} with left 20 and top 100 becomes {100,
            // 200, 5}. Nothing is sent when either point is null.
            viewStart = new int[]{start[0] - canvas.left, start[1] - canvas.top, start[2]};
            viewEnd = new int[]{end[0] - canvas.left, end[1] - canvas.top, end[2]};
            this.window.jucView.setSelectionPoints(viewStart, viewEnd);
        }
    }

    @Override
    public BitmapHolder getImage() {
        try {
            return BitmapHolder.decodeResource(this.window.activity.getResources(), R.drawable.site_icon_default);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isMultiWindowMode() {
        return ModelBrowser.peekInstance() != null ? ModelBrowser.peekInstance().isMultiWindowMode() : false;
    }

    @Override
    public boolean isWaiting() {
        if (ModelBrowser.peekInstance() != null) {
            // Posts message 49, and the answer is always false.
            ModelBrowser.peekInstance().postMessage(49);
        }
        return false;
    }

    @Override
    public void showConfirmDialog(String message, String positiveLabel, String negativeLabel, LifecycleListener listener) {
        // The dialog data wraps the message and the listener, and the two button labels follow it
        // as the second and third entries.
        Object[] val = new Object[]{new ModelBrowser$YesOrNoDlgData("", message, listener), positiveLabel, negativeLabel};
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(150, val);
        }
    }

    @Override
    public void attachPlugin(Plugin plugin) {
        this.window.jucView.attachPlugin(plugin);
    }

    @Override
    public void attachPluginAt(Plugin plugin, int left, int top, int width, int height) {
        this.window.jucView.attachPlugin(plugin, left, top, width, height);
    }

    @Override
    public boolean drawFrame(int x, int y, int width, int height, boolean isCancelFocused, Canvas canvas) {
        ResourceManager res = ResourceManager.getInstance();
        ShadowRoundRectDrawable drawable;
        // The focused state uses the rounded-rect radius and colour 114, the other state the
        // gradient-bar radius and colour 115; a new drawable is built on every call.
        if (true == isCancelFocused) {
            drawable = new ShadowRoundRectDrawable(res.getDimension2(R.dimen.rounded_rect_radius), res.getColor(114), res.getColor(127), res.getColor(128), res.getColor(126), 1.0f, res.getDimension2(R.dimen.shadow_width));
        } else {
            drawable = new GradientBarDrawable(res.getDimension2(R.dimen.gradient_bar_radius), res.getColor(115), res.getColor(124), res.getColor(125), res.getColor(123), 1.0f, res.getDimension2(R.dimen.shadow_width), res.getDimension2(R.dimen.gradient_bar_stroke), 536870912);
        }
        // Bounds are inset by one pixel on each side: x 10 with width 50 gives left 11 and right
        // 59.
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public boolean drawPanel(int x, int y, int width, int height, int selX, boolean isCancelFocused, Canvas canvas) {
        ResourceManager res = ResourceManager.getInstance();
        TabDrawable drawable;
        if (true == isCancelFocused) {
            // selX goes to the drawable unchanged, and the focus flag picks between two radius and
            // colour sets.
            drawable = new TabDrawable(res.getDimension2(R.dimen.rounded_rect_radius), res.getColor(114), res.getColor(116), res.getColor(116), res.getColor(118), res.getDimension2(R.dimen.gradient_bar_stroke), res.getDimension2(R.dimen.shadow_width), res.getColor(137), res.getColor(138), res.getColor(136), selX, res.getColor(139));
        } else {
            drawable = new TabDrawable(res.getDimension2(R.dimen.gradient_bar_radius), res.getColor(115), res.getColor(117), res.getColor(117), res.getColor(119), res.getDimension2(R.dimen.gradient_bar_stroke), res.getDimension2(R.dimen.shadow_width), res.getColor(131), res.getColor(132), res.getColor(130), selX, res.getColor(133));
        }
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public boolean drawTextBox(int x, int y, int width, int height, int cornerRadius, String mode, int pid, boolean edge, Canvas canvas) {
        ResourceManager res = ResourceManager.getInstance();
        ShadowRoundRectDrawable drawable;
        // edge picks between two style sets, which differ in radius, colours and the first stroke
        // dimension.
        if (true == edge) {
            drawable = new ShadowRoundRectDrawable(res.getDimension2(R.dimen.rounded_rect_radius), res.getColor(114), res.getColor(116), res.getColor(118), res.getDimension2(R.dimen.gradient_bar_stroke), res.getDimension2(R.dimen.rounded_rect_stroke));
        } else {
            drawable = new ShadowRoundRectDrawable(res.getDimension2(R.dimen.gradient_bar_radius), res.getColor(115), res.getColor(117), res.getColor(119), res.getDimension2(R.dimen.round_button_stroke_alt), res.getDimension2(R.dimen.rounded_rect_stroke));
        }
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public boolean drawBorder(int x, int y, int width, int height, int cornerRadius, boolean narrow, Canvas canvas) {
        ResourceManager res = ResourceManager.getInstance();
        TabDrawable drawable;
        if (true == narrow) {
            // cornerRadius is passed in the position where drawPanel passes selX, followed by true
            // and two further colours.
            drawable = new TabDrawable(res.getDimension2(R.dimen.rounded_rect_radius), res.getColor(114), res.getColor(116), res.getColor(116), res.getColor(118), res.getDimension2(R.dimen.gradient_bar_stroke), res.getDimension2(R.dimen.shadow_width), res.getColor(137), res.getColor(138), res.getColor(136), cornerRadius, res.getColor(139), true, res.getColor(140), res.getColor(141));
        } else {
            drawable = new TabDrawable(res.getDimension2(R.dimen.gradient_bar_radius), res.getColor(115), res.getColor(117), res.getColor(117), res.getColor(119), res.getDimension2(R.dimen.gradient_bar_stroke), res.getDimension2(R.dimen.shadow_width), res.getColor(131), res.getColor(132), res.getColor(130), cornerRadius, res.getColor(133), true, res.getColor(134), res.getColor(135));
        }
        drawable.setBounds(x + 1, y + 1, (x + width) - 1, (y + height) - 1);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public boolean drawRect(int x, int y, int width, int height, Canvas canvas) {
        Drawable drawable = ResourceManager.getInstance().getDrawable(R.drawable.window_rect);
        // Unlike the other draw methods, this one draws the rectangle at its exact bounds, with no
        // one-pixel inset.
        drawable.setBounds(x, y, x + width, y + height);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public boolean drawGlyph(int x, int y, boolean isCancelFocused, boolean isVisible, Canvas canvas) {
        ResourceManager res = ResourceManager.getInstance();
        // The glyph is a square of the button size: for a 40 px button, the bounds span 38 px and
        // 20 is passed as the drawable's last argument.
        int buttonSize = res.getDimensionPixelSize(R.dimen.window_callback_button_size);
        ShadowRoundRectDrawable drawable;
        if (true == isVisible) {
            drawable = new ShadowRoundRectDrawable(res.getDimension2(R.dimen.rounded_rect_radius), res.getColor(114), res.getColor(116), res.getColor(118), res.getDimension2(R.dimen.round_button_stroke), buttonSize / 2);
        } else {
            drawable = new ShadowRoundRectDrawable(res.getDimension2(R.dimen.gradient_bar_radius), res.getColor(115), res.getColor(117), res.getColor(119), res.getDimension2(R.dimen.round_button_stroke), buttonSize / 2);
        }
        drawable.setBounds(x + 1, y + 1, (x + buttonSize) - 1, (y + buttonSize) - 1);
        drawable.draw(canvas);
        // When isCancelFocused is set, a dot drawable is painted on top within the same bounds.
        if (true == isCancelFocused) {
            DotDrawable circle = new DotDrawable(res.getColor(143), res.getColor(144));
            circle.setBounds(x + 1, y + 1, (x + buttonSize) - 1, (y + buttonSize) - 1);
            circle.draw(canvas);
        }
        return true;
    }

    @Override
    public boolean drawIcon(int x, int y, boolean isCancelFocused, boolean isVisible, Canvas canvas) {
        ResourceManager res = ResourceManager.getInstance();
        ShadowRoundRectDrawable drawable;
        if (true == isVisible) {
            drawable = new ShadowRoundRectDrawable(res.getDimension2(R.dimen.rounded_rect_radius), res.getColor(114), res.getColor(116), res.getColor(118), res.getDimension2(R.dimen.round_button_stroke), res.getDimension2(R.dimen.rounded_rect_stroke));
        } else {
            drawable = new ShadowRoundRectDrawable(res.getDimension2(R.dimen.gradient_bar_radius), res.getColor(115), res.getColor(117), res.getColor(119), res.getDimension2(R.dimen.round_button_stroke), res.getDimension2(R.dimen.rounded_rect_stroke));
        }
        int buttonSize = res.getDimensionPixelSize(R.dimen.window_callback_button_size);
        drawable.setBounds(x + 1, y + 1, (x + buttonSize) - 1, (y + buttonSize) - 1);
        drawable.draw(canvas);
        // The check mark is drawn over the button only when isCancelFocused is set.
        if (true == isCancelFocused) {
            CheckDrawable check = new CheckDrawable(res.getColor(142));
            check.setBounds(x + 1, y + 1, (x + buttonSize) - 1, (y + buttonSize) - 1);
            check.draw(canvas);
        }
        return true;
    }

    @Override
    public boolean drawBitmap(int[] args, boolean isSmallest, Canvas canvas) {
        // args holds left, top, right and bottom for each rectangle; values left over past a
        // multiple of four are ignored, so nine values give two rectangles.
        int numBounds = args.length / 4;
        Rect[] bounds = new Rect[numBounds];
        for (int i = 0; i < numBounds; i++) {
            // Each rectangle grows by one pixel on every side, so 10, 20, 30, 40 becomes 9, 19,
            // 31, 41.
            bounds[i] = new Rect(args[i * 4] - 1, args[(i * 4) + 1] - 1, args[(i * 4) + 2] + 1, args[(i * 4) + 3] + 1);
        }
        ResourceManager res = ResourceManager.getInstance();
        // isSmallest passes 0 in place of colour 122 as the last argument.
        new RoundedRectsDrawable(bounds, res.getDimensionPixelSize(R.dimen.rounded_rect_radius), res.getDimensionPixelSize(R.dimen.rounded_rect_stroke), res.getColor(114), isSmallest ? 0 : res.getColor(122)).draw(canvas);
        return true;
    }

    @Override
    public void showInfoDialog(String txt) {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(62, txt);
        }
    }

    @Override
    public void updateArray(Object[] v, boolean isRefresh) {
        // The counter is incremented only for non-refresh updates, while the navigation state is
        // refreshed either way.
        if (!isRefresh) {
            StatStore.increment(1, StatStore.keyRdm1);
        }
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().refreshNavState();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // This writes the window's loading flag. Message 23 is also what onProgressChanged
        // posts when a load completes.
        this.window.loading = loading;
        // Message 23 is posted whether loading turns on or off, but only while the window updates
        // the UI.
        if (true == this.window.updateUi && ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(23);
        }
    }
}
