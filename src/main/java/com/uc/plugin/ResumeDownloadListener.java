/*
 * Handles the dialog's decline button: re-enables progress notices and resumes the download that
 * showCancelDialog paused.
 */
package com.uc.plugin;

import android.content.DialogInterface;

class ResumeDownloadListener implements DialogInterface.OnClickListener {
	final PluginLoader owner;

	ResumeDownloadListener(PluginLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.silent = false;
		this.owner.downloader.resume();
	}
}
