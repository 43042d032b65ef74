/*
 * Reacts to each new web page picture: a picture arriving while the visible flag is set re-enables
 * drawing and hides the waiting page, and only this listener's first picture sends message 127
 * with the URL.
 */
package com.uc.browser;

import android.graphics.Picture;
import android.webkit.WebView;

class WindowUCWeb$5 implements WebView.PictureListener
{
  final WindowUCWeb window;
  boolean firstPicture;
  
  WindowUCWeb$5(WindowUCWeb window)
  {
    this.window = window;
    this.firstPicture = true;
  }
  
  @Override
  public void onNewPicture(WebView view, Picture picture)
  {
    if (true == this.window.viewVisible)
    {
      this.window.viewVisible = false;
      // The flag was just cleared, so this always passes true.
      this.window.zoomView.setDrawEnabled(true ^ this.window.viewVisible);
      this.window.zoomView.hideWaitingPage();
      this.window.zoomView.invalidate();
    }
    if (!this.window.sawNewLoad)
      this.window.sawNewLoad = true;
    if (true == this.firstPicture)
    {
      this.firstPicture = false;
      if (this.window.updateUi)
        ModelBrowser.peekInstance().sendMessage(127, this.window.zoomView.getUrl());
    }
  }
}
