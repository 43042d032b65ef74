/*
 * Background thread that waits the window's streaming delay, then sends message 148 with its
 * payload if a browser model exists, and clears the window's streamingThread reference even after
 * an exception.
 */
package com.uc.browser;

class WindowUCWeb$StreamingMediaThread extends Thread
{
  final WindowUCWeb window;
  public Object payload = null;

  public WindowUCWeb$StreamingMediaThread(WindowUCWeb paramWindowUCWeb, Object paramObject)
  {
    super();
    this.window = paramWindowUCWeb;
    this.payload = paramObject;
  }

  @Override
  public void run()
  {
    try
    {
      sleep(WindowUCWeb.streamingMediaDelay);
      if (ModelBrowser.peekInstance() != null)
        ModelBrowser.peekInstance().sendMessage(148, this.payload);
    }
    catch (Exception localException)
    {
    }
    this.window.streamingThread = null;
  }
}
