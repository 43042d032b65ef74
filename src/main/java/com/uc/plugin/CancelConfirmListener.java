/*
 * Handles confirmation in the cancel-download dialog by detaching the click listener from the
 * stored view, then cancelling and dropping any running download.
 */
package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

class CancelConfirmListener implements DialogInterface.OnClickListener {
	final PluginLoader owner;
	View view;

	CancelConfirmListener(PluginLoader owner) {
		this.owner = owner;
	}

	/**
	 * Stores the view whose listener is cleared on confirm and returns this, so it can be passed
	 * straight to setPositiveButton.
	 */
	public DialogInterface.OnClickListener setView(View view) {
		this.view = view;
		return this;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.view.setOnClickListener(null);
		if (this.owner.downloader != null) {
			this.owner.downloader.cancel();
			this.owner.downloader = null;
		}
	}
}
