/*
 * Runnable that asks the callback's plugin to show its loaded view.
 */
package com.uc.plugin;

class DeferredLoader implements Runnable {
	final PluginLoadCallback owner;

	DeferredLoader(PluginLoadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.plugin.showLoadedView();
	}
}
