/*
 * Applies one progress value on the handler's thread. Negative values switch to the confirm view.
 * Otherwise the downloading view is ensured, sending BACKGROUND when it is first entered, and its
 * progress bar is updated.
 */
package com.uc.plugin;

import android.widget.ProgressBar;

import com.uc.browser.R;

class ProgressUpdateRunnable implements Runnable {
	int progress;
	final Plugin plugin;
	
	ProgressUpdateRunnable(Plugin target) {
		plugin = target;
	}
	
	public Runnable withProgress(int progress) {
		this.progress = progress;
		return this;
	}
	
	@Override
	public void run() {
		if (progress < 0) {
			plugin.showConfirmView();
		} else {
			if (plugin.state != Plugin.stateDownloading) {
				plugin.dispatchEvent("BACKGROUND", null, null);
				plugin.showDownloadView();
			}
			ProgressBar pb = (ProgressBar) plugin.pluginView.findViewById(R.id.flash_fresh_progress);
			// The bar is looked up after any rebuild, so it is the current one; a layout without
			// the bar is skipped.
			if (pb != null) {
				pb.setProgress(progress);
				pb.postInvalidate();
			}
		}
	}
}
