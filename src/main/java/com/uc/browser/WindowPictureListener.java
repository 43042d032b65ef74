/*
 * Handles picture updates from the zoom web view: a picture arriving while the view is flagged
 * visible clears that flag and enables drawing, each picture marks sawNewLoad, and only the first
 * reports the URL.
 */
package com.uc.browser;

import android.graphics.Picture;
import android.webkit.WebView;

class WindowPictureListener implements WebView.PictureListener {
    final WindowUCWeb window;
    /**
     * Starts true and is cleared on the first picture, so the URL message goes out at most once
     * per listener.
     */
    boolean firstPicture;

    WindowPictureListener(WindowUCWeb window) {
        this.window = window;
        this.firstPicture = true;
    }

    @Override
    public void onNewPicture(WebView view, Picture picture) {
        if (true == this.window.viewVisible && this.window.currentView == this.window.zoomView) {
            this.window.viewVisible = false;
            this.window.zoomView.setDrawEnabled(!this.window.viewVisible);
            this.window.zoomView.invalidate();
        }
        if (!this.window.sawNewLoad) {
            this.window.sawNewLoad = true;
        }
        // Report the page URL once, on the first picture
        if (true == this.firstPicture) {
            this.firstPicture = false;
            // When the UI is not updating, the URL message is skipped, not delayed.
            if (this.window.updateUi && ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().sendMessage(127, this.window.zoomView.getUrl());
            }
        }
    }
}
