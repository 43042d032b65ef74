package com.uc.browser;

import android.graphics.Picture;
import android.webkit.WebView;

class WindowUCWeb$5 implements WebView.PictureListener
{
  final WindowUCWeb window;
  boolean firstPicture;
  
  WindowUCWeb$5(WindowUCWeb paramWindowUCWeb)
  {
    this.window = paramWindowUCWeb;
    this.firstPicture = true;
  }
  
  @Override
  public void onNewPicture(WebView paramWebView, Picture paramPicture)
  {
    // Only the first picture after a wait marks the view ready and redraws it; later pictures skip
    // this block.
    if (true == this.window.waitingForPicture)
    {
      this.window.waitingForPicture = false;
      this.window.webView.setPictureReady(true ^ this.window.waitingForPicture);
      this.window.webView.updateState();
      this.window.webView.invalidate();
    }
    if (!this.window.pictureDrawn)
      this.window.pictureDrawn = true;
    if (true == this.firstPicture)
    {
      this.firstPicture = false;
      // Message 127 goes at most once per listener, since firstPicture never resets.
      if (this.window.reportFirstPicture)
        ModelBrowser.peekInstance().sendMessage(127, this.window.webView.getUrl());
    }
  }
}
