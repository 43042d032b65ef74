/*
 * Callback that Plugin.loadUrl invokes after handing a url to the browser.
 */
package com.uc.plugin;

public interface UrlListener {
	public void onUrlLoaded(String url);
}
