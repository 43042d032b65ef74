/*
 * Click handler installed by the confirm view; it opens the plugin's download confirmation dialog.
 */
package com.uc.plugin;

import android.view.View;

class ConfirmStateClickListener implements View.OnClickListener {
	final Plugin plugin;
	
	ConfirmStateClickListener(Plugin target) {
		plugin = target;
	}
	
	@Override
	public void onClick(View view) {
		plugin.showDownloadConfirm(view);
	}
}
