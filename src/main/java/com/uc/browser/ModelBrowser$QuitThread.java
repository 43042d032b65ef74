package com.uc.browser;

import com.uc.page.PageManager;

/**
 * Started by exitBrowser: saves the session and releases the page engine off the UI thread.
 */
class ModelBrowser$QuitThread extends Thread
{
  final ModelBrowser browser;

  ModelBrowser$QuitThread(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void run()
  {
    this.browser.quitStarted = true;
    PageManager.getInstance().release(false);
  }
}
