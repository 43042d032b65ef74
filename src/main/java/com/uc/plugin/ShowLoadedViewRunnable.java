/*
 * Posted by onLoaded so that the loaded view is built on the handler's thread.
 */
package com.uc.plugin;

class ShowLoadedViewRunnable implements Runnable {
	final Plugin plugin;
	
	ShowLoadedViewRunnable(Plugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void run() {
		plugin.showLoadedView();
	}
}
