/*
 * Runnable posted by installFromFile when a plugin is already loaded; its toast asks the user to
 * restart so the upgrade takes effect.
 */
package com.uc.plugin;

import android.widget.Toast;

class InstallDoneToast implements Runnable {
	final PluginLoader owner;

	InstallDoneToast(PluginLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(PluginManager.activity,
				"请重启Brovio使升级生效", 1).show();
	}
}
