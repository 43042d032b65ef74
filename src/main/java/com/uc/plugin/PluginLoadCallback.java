/*
 * Receives download callbacks for Plugin.loadSrc and turns each one into work posted to the
 * plugin's handler. Progress becomes a percentage; completion, failure and info each post a view
 * change and then clear the plugin's downloader.
 */
package com.uc.plugin;

import com.uc.browser2.EventListener;

class PluginLoadCallback implements EventListener{
	final Plugin plugin;
	
	PluginLoadCallback(Plugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void onProgress(String what, String arg, int done, int total) {
		// Whole percent using integer math, multiplying before dividing: 300 of 1200 gives 25. A
		// total of 0 throws ArithmeticException.
		plugin.postProgress(done * 100/total);
	}

	@Override
	public void onComplete(String url, String path) {
		Runnable r = new DeferredLoader(this);
		plugin.mHandler.post(r);
		// DL_COMPLETE and DL_FAIL carry the downloaded path as data1, and they are queued if no
		// bridge exists yet.
		plugin.dispatchEvent("DL_COMPLETE",path, null);
		plugin.downloader = null;
	}

	@Override
	public void onFailure(String url, String path) {
		Runnable r = new ShowLoadedAfterFailRunnable(this);
		plugin.mHandler.post(r);
		plugin.dispatchEvent("DL_FAIL",path, null);
		plugin.downloader = null;
	}

	@Override
	public void onInfo(String message, String data) {
		// Posts a night-mode resend followed by the loaded view; unlike the other outcomes, no
		// download event is dispatched.
		Runnable r = new ReloadNightModeRunnable(this);
		plugin.mHandler.post(r);
		plugin.downloader = null;
	}

}
