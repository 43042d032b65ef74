package com.uc.plugin;

class ShowLoadedAfterFailRunnable implements Runnable {
	final PluginLoadCallback callback;
	
	ShowLoadedAfterFailRunnable(PluginLoadCallback loadCallback) {
		callback = loadCallback;
	}
	
	@Override
	public void run() {
		// Posted from onFailure. It runs showLoadedView on the handler's thread.
		callback.plugin.showLoadedView();
	}
}
