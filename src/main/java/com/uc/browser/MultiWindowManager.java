/*
 * Tracks the browser's open windows and which one is active. `windows` holds them in display
 * order, and each index parameter refers to that order. `recentWindows` holds the same windows in
 * order of use: selecting a window moves it to the end, and `recycleOldestWindow` takes element 0.
 * `setCurrentWindow` deactivates the old window before activating the new one.
 * `createWindowForTransport` and `createWindowWithUrl` stop at `MAX_WINDOW_COUNT`, while
 * `openNewWindow` and `insertWindow` add windows without that check. Changes are reported to the
 * `ModelBrowser` instance through message codes, whenever that instance exists.
 */
package com.uc.browser;

import android.os.Message;
import android.webkit.WebView;

import app.dialog.StatStore;

import java.util.Iterator;
import java.util.Vector;

public class MultiWindowManager
{
  private static final String LOGTAG = "MULTI_WINDOW";
  private static final int MAX_WINDOW_COUNT = 15;
  private ActivityBrowser activity;
  private WindowUCWeb currentWindow;
  /**
   * Same windows as `windows`, ordered by use, with the most recently selected at the end.
   */
  private Vector recentWindows = new Vector();
  private Vector windows = new Vector();

  private void destroyWindow(WindowUCWeb window)
  {
    window.destroy();
  }

  /**
   * A null window is ignored and the current window stays as it is. Passing the current window
   * again deactivates it and then reactivates it.
   */
  private void setCurrentWindow(WindowUCWeb window, boolean isNewWindow)
  {
    if (window != null)
    {
      if (this.currentWindow != null)
        this.currentWindow.onDeactivate();
      this.currentWindow = window;
      this.currentWindow.onActivate();
    }
  }

  /**
   * The stat counters are incremented only when there is a window to pause.
   */
  void onPause()
  {
    if (this.currentWindow != null)
    {
      StatStore.increment(0, StatStore.keyA103);
      StatStore.increment(1, StatStore.keyRdm1);
      this.currentWindow.pause();
    }
    if (ModelBrowser.peekInstance() != null)
    {
      ModelBrowser.peekInstance().reportNavigationStat();
      ModelBrowser.peekInstance().updateBackButton(true, false);
    }
  }

  void onResume()
  {
    if (this.currentWindow != null)
      this.currentWindow.resume();
    if (ModelBrowser.peekInstance() != null)
      ModelBrowser.peekInstance().updateBackButton(false, false);
  }

  boolean canGoBack()
  {
    boolean result;
    if (this.currentWindow != null)
      result = this.currentWindow.canGoBack();
    else
      result = false;
    return result;
  }

  /**
   * At the limit, this posts message 15 and returns null, and the transport message is never sent.
   * Otherwise the new window's WebView goes into the `WebViewTransport` carried in `message.obj`
   * (any other type there throws `ClassCastException`), and the message is sent so its target
   * receives that WebView. Without a `ModelBrowser`, the window stays registered and current, but
   * null is returned.
   */
  public WindowUCWeb createWindowForTransport(Message message, ActivityBrowser browserActivity)
  {
    WindowUCWeb window;
    if (true == canAddWindow())
    {
      window = new WindowUCWeb();
      this.windows.add(window);
      this.recentWindows.add(window);
      window.attachActivity(browserActivity);
      WebView.WebViewTransport transport = (WebView.WebViewTransport)message.obj;
      transport.setWebView(window.getWebView());
      message.sendToTarget();
      setCurrentWindow(window, true);
      if (ModelBrowser.peekInstance() != null)
        ModelBrowser.peekInstance().sendMessage(17, 1, window);
      else
        window = null;
    }
    else
    {
      if (ModelBrowser.peekInstance() != null)
        ModelBrowser.peekInstance().postMessage(15);
      window = null;
    }
    return window;
  }

  /**
   * Gives state 1 to the current window and state 0 to every other non-null window.
   */
  void markCurrentWindow()
  {
    Iterator iterator = this.windows.iterator();
    while (iterator.hasNext())
    {
      WindowUCWeb window = (WindowUCWeb)iterator.next();
      if ((window != null) && (window == this.currentWindow))
        window.setCurrentState(1);
      else if (window != null)
        window.setCurrentState(0);
    }
  }

  public void trimWindows()
  {
    Iterator iterator = this.windows.iterator();
    while (iterator.hasNext())
    {
      WindowUCWeb window = (WindowUCWeb)iterator.next();
      if (window != null)
        window.trimMemory();
    }
  }

  /**
   * Opens a window in the background, without making it current. A URL ending in "my_navi:" sets
   * the window's flag and drops the suffix, so "xmy_navi:" becomes "x".
   */
  public WindowUCWeb openNewWindow(String requestedUrl)
  {
    WindowUCWeb window = new WindowUCWeb();
    String url = requestedUrl;
    if (requestedUrl != null && requestedUrl.endsWith("my_navi:")) {
    	window.setMyNavi(true);
    	url = requestedUrl.substring(0, requestedUrl.length() - ("my_navi:").length());
    }
    window.initialUrl = url;
    this.windows.add(window);
    // When the two lists have the same length, inserting at size - 2 puts the new window just
    // before the last entry. For example, with three windows the new one goes to index 2 of four,
    // so the most recently used window stays last.
    if (this.windows.size() >= 2)
      this.recentWindows.insertElementAt(window, -2 + this.windows.size());
    else
      this.recentWindows.add(window);
    window.setForeground(false);
    // The payload carries the new window and the window that stays current.
    Object[] payload = new Object[2];
    payload[0] = window;
    payload[1] = this.currentWindow;
    if (ModelBrowser.peekInstance() != null)
    {
      ModelBrowser.peekInstance().sendMessage(53, 2, payload);
      ModelBrowser.peekInstance().postMessage(149);
    }
    return window;
  }

  /**
   * Same flow as `createWindowForTransport`, without a WebView transport; `url` may be null, as
   * `closeWindow` passes it. The return value is null at the limit or when there is no
   * `ModelBrowser`, even though in the second case the window was added.
   */
  public WindowUCWeb createWindowWithUrl(String url)
  {
    WindowUCWeb window;
    if (true == canAddWindow())
    {
      window = new WindowUCWeb();
      window.initialUrl = url;
      this.windows.add(window);
      this.recentWindows.add(window);
      setCurrentWindow(window, true);
      if (ModelBrowser.peekInstance() != null)
        ModelBrowser.peekInstance().sendMessage(17, 0, window);
      else
        window = null;
    }
    else
    {
      if (ModelBrowser.peekInstance() != null)
        ModelBrowser.peekInstance().postMessage(15);
      window = null;
    }
    return window;
  }

  public void clearFormData()
  {
    Iterator iterator = this.windows.iterator();
    while (iterator.hasNext())
    {
      WindowUCWeb window = (WindowUCWeb)iterator.next();
      if (window != null)
        window.clearFormData();
    }
  }

  /**
   * Destroys each window but leaves both lists and `currentWindow` untouched.
   */
  void destroy()
  {
    Iterator iterator = this.windows.iterator();
    while (iterator.hasNext())
    {
      WindowUCWeb window = (WindowUCWeb)iterator.next();
      if (window != null)
        window.destroy();
    }
  }

  /**
   * Returns null for an index outside 0 to size - 1 instead of throwing; `closeWindow` relies on
   * this to report failure.
   */
  WindowUCWeb getWindow(int index)
  {
    WindowUCWeb window;
    if ((index < 0) || (index >= this.windows.size()))
      window = null;
    else
      window = (WindowUCWeb)this.windows.get(index);
    return window;
  }

  /**
   * Returns false only for an out-of-range index. When the closed window was current, a
   * replacement is chosen: a fresh window if none are left, the new last window if the closed one
   * was last, otherwise the window that moved into its index. For example, closing B at index 1 of
   * A, B, C selects C; closing C at index 2 selects B. The closed window is destroyed only after
   * the switch, so `ModelBrowser` is then handed the replacement.
   */
  public boolean closeWindow(int index)
  {
    boolean closed = true;
    WindowUCWeb window = getWindow(index);
    if (window == null)
    {
    	closed = false;
    }
    else
    {
    	window.detach();
    	this.windows.remove(window);
    	this.recentWindows.remove(window);
    	if (window == this.currentWindow)
    	{
    		if (getWindowCount() == 0)
    		{
    			// `createWindowWithUrl` has already made the new window current; if it returned
    			// null, `setCurrentWindow` ignores it.
    			setCurrentWindow(createWindowWithUrl(null), false);
    		}
    		else if (index == this.windows.size())
    		{
    			WindowUCWeb lastWindow = (WindowUCWeb)this.windows.get(index - 1);
    			setCurrentWindow(lastWindow, false);
    			this.recentWindows.remove(lastWindow);
    			this.recentWindows.add(lastWindow);
    		}
    		else 
    		{
    			WindowUCWeb nextWindow = (WindowUCWeb)this.windows.get(index);
    			setCurrentWindow(nextWindow, false);
    			this.recentWindows.remove(nextWindow);
    			this.recentWindows.add(nextWindow);
    		}
    	}
    	if (ModelBrowser.peekInstance() != null)
    	{
    		ModelBrowser.peekInstance().postMessage(103);
    	}
    	window.destroy();
    	if (ModelBrowser.peekInstance() != null)
    	{
    		ModelBrowser.peekInstance().setWindow(this.currentWindow);
    		ModelBrowser.peekInstance().refreshFullScreenBar();
    	}
    	ViewMainBar.refreshWindowState();
    }
    return closed;
  }

  /**
   * There is no range check, so an invalid index throws from `Vector.get`. The selected window
   * moves to the end of `recentWindows`.
   */
  public void selectWindow(int index)
  {
    WindowUCWeb window = (WindowUCWeb)this.windows.get(index);
    setCurrentWindow(window, false);
    this.recentWindows.remove(window);
    this.recentWindows.add(window);
    if (ModelBrowser.peekInstance() != null)
      ModelBrowser.peekInstance().switchWindow(currentWindow, null, 1);
  }

  /**
   * Unlike `closeWindow`, this never picks a new current window, so `currentWindow` can still
   * refer to the removed window. An out-of-range index does nothing.
   */
  public void removeWindow(int index)
  {
    if ((index >= 0) && (index < this.windows.size()))
    {
      WindowUCWeb window = (WindowUCWeb)this.windows.elementAt(index);
      if (window != null)
      {
        window.detach();
        this.windows.remove(window);
        this.recentWindows.remove(window);
        window.destroy();
        if (ModelBrowser.peekInstance() != null)
          ModelBrowser.peekInstance().postMessage(103);
      }
    }
  }

  public void applyToWindows(boolean fullScreen)
  {
    Iterator iterator = this.windows.iterator();
    while (iterator.hasNext())
    {
      WindowUCWeb window = (WindowUCWeb)iterator.next();
      if (window != null)
        window.setFullScreen(fullScreen);
    }
  }

  /**
   * No window limit is checked here. Without a `ModelBrowser`, the window is still inserted and
   * made current, but null is returned.
   */
  public WindowUCWeb insertWindow(int index, String url)
  {
    WindowUCWeb window = new WindowUCWeb();
    window.initialUrl = url;
    // index must lie between 0 and the window count, or insertElementAt throws. The window
    // becomes current, so it is appended to recentWindows.
    this.windows.insertElementAt(window, index);
    this.recentWindows.add(window);
    setCurrentWindow(window, true);
    if (ModelBrowser.peekInstance() != null)
      ModelBrowser.peekInstance().sendMessage(17, 0, window);
    else
      window = null;
    return window;
  }

  /**
   * Returns the index of the first window whose launch source matches, or -1 when none does.
   */
  public int findWindowIndex(byte launchSource)
  {
    int i = -1;
    int j = 0;
    while (true)
    {
      if (j >= this.windows.size())
        return i;
      WindowUCWeb window = (WindowUCWeb)this.windows.elementAt(j);
      if ((window != null) && (launchSource == window.getLaunchSource()))
      {
        i = j;
        break;
      }
      j++;
    }
    return i;
  }

  /**
   * With 14 windows this returns true, and with 15 it returns false.
   */
  public boolean canAddWindow()
  {
    return MAX_WINDOW_COUNT > getWindowCount();
  }

  public int getWindowCount()
  {
    return this.windows.size();
  }

  public WindowUCWeb getCurrentWindow()
  {
    return this.currentWindow;
  }

  /**
   * Compares by identity; returns -1 when there is no current window or it is no longer in
   * `windows`.
   */
  public int getCurrentIndex()
  {
    int i = -1;
    int j = 0;
    while (true)
    {
      if (j >= this.windows.size())
        return i;
      if (this.currentWindow == this.windows.get(j))
      {
        i = j;
        break;
      }
      j++;
    }
    return i;
  }

  /**
   * Does nothing when exactly one window is open. Otherwise it destroys the least recently used
   * window but leaves it in both lists, then requests garbage collection.
   */
  void recycleOldestWindow()
  {
    if (1 != getWindowCount())
    {
      WindowUCWeb window = (WindowUCWeb)this.recentWindows.get(0);
      if (window != null)
      {
        destroyWindow(window);
        System.gc();
      }
      else
      {
        System.gc();
      }
    }
  }

  /**
   * Counts the non-null windows that report themselves as flagged.
   */
  public int countFlaggedWindows()
  {
    int count = 0;
    Iterator iterator = this.windows.iterator();
    while (iterator.hasNext())
    {
      WindowUCWeb window = (WindowUCWeb)iterator.next();
      if ((window != null) && (window.isFlagged()))
        count++;
    }
    return count;
  }
}
