/*
 * Creates handles from the window ids PageManager returns, by url through openWindow or by keyword
 * through addPageView, and ends a window by passing its id to removeTab.
 */
package com.uc.page;

/**
 * Factory for creating and destroying web view windows.
 */
public class WindowFactory
{
	public WebViewHandle obtainHandle(String url, BrowserCallback listener, int type, boolean isFirst)
	{
		int windowId = PageManager.getInstance().openWindow(url, listener, type, isFirst);
		return new WebViewHandle(windowId);
	}

	public void releaseHandle(WebViewHandle handle)
	{
		// A null handle is ignored rather than causing an exception.
		if (handle != null)
			PageManager.getInstance().removeTab(handle.getWindowId());
	}

	public WebViewHandle createHandle(String keyword, BrowserCallback listener)
	{
		int windowId = PageManager.getInstance().addPageView(keyword, listener);
		return new WebViewHandle(windowId);
	}
}
