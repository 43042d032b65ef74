/*
 * Timer task that reports the plugin's current version through PageManager.notifyPlugin at most
 * once per seven-day interval, recording each report time in shared preferences.
 */
package com.uc.plugin;

import android.content.SharedPreferences;

import com.uc.page.PageManager;

import java.util.TimerTask;

class VersionCheckTask extends TimerTask {
	final PluginLoader owner;

	VersionCheckTask(PluginLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final SharedPreferences prefs = PluginManager.activity
				.getSharedPreferences(PluginLoader.LAST_CHECK_KEY, 0);
		final long lastCheck = prefs.getLong(PluginLoader.LAST_CHECK_KEY, 0L);
		final long now = System.currentTimeMillis();
		// A missing timestamp reads as 0, so the first run always reports; the literal equals
		// PluginLoader.CHECK_INTERVAL.
		if (now - lastCheck > 604800000L) {
			PageManager.getInstance().notifyPlugin(
					"flash", this.owner.version);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(PluginLoader.LAST_CHECK_KEY, now);
			editor.commit();
		}
	}
}
