package com.uc.browser;

import com.uc.browser2.BrowserApp;

/**
 * Saves the page engine's session data (history, safety cache and the rest) off the UI thread
 * when a page is hidden.
 */
class ModelBrowser$saveCDDataThread extends Thread
{
  final ModelBrowser browser;

  ModelBrowser$saveCDDataThread(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void run()
  {
    if (BrowserApp.mainWindow != null)
      BrowserApp.mainWindow.saveSession(true);
  }
}
