/*
 * Start view's button handler; opens the same download confirmation dialog as the confirm view.
 */
package com.uc.plugin;

import android.view.View;

class StartDownloadClickListener implements View.OnClickListener {
	final Plugin plugin;
	
	StartDownloadClickListener(Plugin target) {
		plugin = target;
	}

	@Override
	public void onClick(View view) {
		plugin.showDownloadConfirm(view);
	}
}
