/*
 * Posted by loadSrc when it receives a null url; switches the plugin to its loaded view.
 */
package com.uc.plugin;

class ShowLoadedAfterStopRunnable implements Runnable {
	final Plugin plugin;
	
	ShowLoadedAfterStopRunnable(Plugin target) {
		plugin = target;
	}
	
	@Override
	public void run() {
		plugin.showLoadedView();
	}
}
