/*
 * Runnable that writes a stored progress value into the plugin view's progress bar, doing nothing
 * when the value is negative, such as the -1 reported on failure, or when the bar is absent.
 */
package com.uc.plugin;

import android.widget.ProgressBar;
import com.uc.browser.R;

class ProgressUpdater implements Runnable {
	final Plugin plugin;
	int progress;

	ProgressUpdater(Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns this so a value can be set and the runnable posted in one expression.
	 */
	public Runnable setProgress(int progress) {
		this.progress = progress;
		return this;
	}

	@Override
	public void run() {
		if (this.progress >= 0) {
			ProgressBar progressBar = (ProgressBar) this.plugin.pluginView.findViewById(R.id.flash_fresh_progress);
			if (progressBar != null) {
				progressBar.setProgress(this.progress);
				progressBar.postInvalidate();
			}
		}
	}
}
