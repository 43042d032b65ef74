package com.uc.plugin;

import com.uc.browser2.EventListener;

class PluginLoadCallback implements EventListener{
	final Plugin plugin;
	
	PluginLoadCallback(Plugin target) {
		plugin = target;
	}
	
	@Override
	public void reportEvent(String s1, String s2, int n1, int n2) {
		// Whole percent using integer math, multiplying before dividing: 300 of 1200 gives 25. An
		// n2 of 0 throws ArithmeticException.
		plugin.postProgress(n1 * 100/n2);
	}

	@Override
	public void onError(String errorMessage, String url) {
		// Each outcome posts its view change, then clears downloader, so later stop or resume
		// clicks skip it.
		Runnable r = new DeferredLoader(this);
		plugin.mHandler.post(r);
		plugin.dispatchEvent("DL_COMPLETE",url, null);
		plugin.downloader = null;
	}

	@Override
	public void onWarning(String errorMessage, String url) {
		Runnable r = new ShowLoadedAfterFailRunnable(this);
		plugin.mHandler.post(r);
		plugin.dispatchEvent("DL_FAIL",url, null);
		plugin.downloader = null;
	}

	@Override
	public void onInfo(String message, String data) {
		Runnable r = new ReloadNightModeRunnable(this);
		plugin.mHandler.post(r);
		plugin.downloader = null;
	}

}
