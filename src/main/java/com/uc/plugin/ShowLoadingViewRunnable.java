/*
 * Posted by loadSrc before a download starts, to show the loading view.
 */
package com.uc.plugin;

class ShowLoadingViewRunnable implements Runnable {
	final Plugin plugin;
	
	ShowLoadingViewRunnable(Plugin target) {
		plugin = target;
	}
	
	@Override
	public void run() {
		plugin.showLoadingView();
	}

}
