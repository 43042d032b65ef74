/*
 * Worker thread that extracts a plugin package through a FlashInstaller and sends the browser
 * model message 65 with the success or failure string. It then dismisses the progress dialog and,
 * when an activity was given, sets its requested orientation.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.uc.browser.ModelBrowser;
import com.uc.browser.R;

final class FileInstallThread extends Thread {
	final Context context;
	FlashInstaller source = null;
	Dialog dialog = null;
	Activity activity = null;

	FileInstallThread(Context context) {
		this.context = context;
	}

	/**
	 * Supplies the inputs run reads and returns this so the thread can be started in one
	 * expression; activity may be null, while source and dialog are used unconditionally.
	 */
	public Thread configure(FlashInstaller source, Dialog dialog, Activity activity) {
		this.source = source;
		this.dialog = dialog;
		this.activity = activity;
		return this;
	}

	@Override
	public void run() {
		if (this.source.extractToTarget())
			ModelBrowser.peekInstance().sendMessage(65, this.context.getString(R.string.flash_install_ok));
		else
			ModelBrowser.peekInstance().sendMessage(65, this.context.getString(R.string.flash_install_failed));
		this.dialog.dismiss();
		if (this.activity != null) {
			this.activity.setRequestedOrientation(4);
		}
	}
}
