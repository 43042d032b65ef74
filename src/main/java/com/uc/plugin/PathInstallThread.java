/*
 * Worker thread that installs the package at a stored path through the plugin slot for the
 * shockwave MIME type, passing false as the second argument. It sends the browser model message 65
 * with the success or failure string, dismisses the dialog and, if an activity was given, sets its
 * requested orientation.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.uc.browser.ModelBrowser;
import com.uc.browser.R;

final class PathInstallThread extends Thread {
	final Context context;
	String path = null;
	Dialog dialog = null;
	Activity activity = null;

	PathInstallThread(Context context) {
		this.context = context;
	}

	/**
	 * Stores the path, dialog and optional activity for run and returns this for chaining into
	 * start.
	 */
	public Thread configure(String path, Dialog dialog, Activity activity) {
		this.path = path;
		this.dialog = dialog;
		this.activity = activity;
		return this;
	}

	@Override
	public void run() {
		if (PluginManager.getPluginSlot("application/x-shockwave-flash").installPlugin(this.path, false))
			ModelBrowser.peekInstance().sendMessage(65, this.context.getString(R.string.flash_install_ok));
		else
			ModelBrowser.peekInstance().sendMessage(65, this.context.getString(R.string.flash_install_failed));
		this.dialog.dismiss();
		if (this.activity != null) {
			this.activity.setRequestedOrientation(4);
		}
	}
}
