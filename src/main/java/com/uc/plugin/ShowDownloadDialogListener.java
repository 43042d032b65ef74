/*
 * Downloading-view button handler; asks the shared loader slot to show its cancel dialog for the
 * clicked view.
 */
package com.uc.plugin;

import android.view.View;

class ShowDownloadDialogListener implements View.OnClickListener {
	final Plugin plugin;
	
	ShowDownloadDialogListener(Plugin target) {
		plugin = target;
	}
	
	@Override
	public void onClick(View v) {
		PluginManager.getPluginSlot(plugin.type).showCancelDialog(v);
	}
}
