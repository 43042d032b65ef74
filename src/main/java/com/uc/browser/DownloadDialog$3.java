/*
 * Dismiss listener for DownloadDialog. It refreshes the download list, stops its service, drops
 * the view's drawing cache and marks it as not in the foreground, undoing what DownloadDialog.show
 * set up. It then posts message 87 to ModelBrowser when an instance exists.
 */
package com.uc.browser;

import android.content.DialogInterface;

class DownloadDialog$3 implements DialogInterface.OnDismissListener {

	DownloadDialog$3(DownloadDialog downloaddialog) {
		this.dialog = downloaddialog;
	}

	@Override
	public void onDismiss(DialogInterface di) {
		if (dialog.downloadView != null) {
			dialog.downloadView.refreshList();
			dialog.downloadView.stopService();
			dialog.downloadView.destroyDrawingCache();
			dialog.downloadView.setForeground(false);
		}
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().postMessage(87);
		}
	}

	final DownloadDialog dialog;
}
