/*
 * Posted by onInfo: resends the current night-mode flag as an event, then shows the loaded view.
 */
package com.uc.plugin;

class ReloadNightModeRunnable implements Runnable {
	final PluginLoadCallback callback;
	
	ReloadNightModeRunnable(PluginLoadCallback loadCallback) {
		callback = loadCallback;
	}
	
	@Override
	public void run() {
		callback.plugin.dispatchEvent("NIGHTMODE", callback.plugin.nightMode, null);
		callback.plugin.showLoadedView();
	}
}
