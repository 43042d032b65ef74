/*
 * Long-press timer task. On the timer thread it posts message 61 to the browser model, cancels its
 * own timer and resets the owner's touchState to 7.
 */
package com.uc.browser;

import java.util.TimerTask;

class createContextMenuTask extends TimerTask
{
  LoadingProgressBar progressBar = null;
  final WebViewJUC owner;

  public createContextMenuTask(WebViewJUC paramWebViewJUC)
  {
    this.owner = paramWebViewJUC;
  }

  @Override
  public void run()
  {
    if (ModelBrowser.peekInstance() != null) {
      ModelBrowser.peekInstance().postMessage(61);
    }

    this.owner.cancelContextMenuTimer();

    this.owner.touchState = 7;
  }
}
