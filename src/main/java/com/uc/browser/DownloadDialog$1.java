/*
 * Download-list view whose menu creation is delegated to the owning DownloadDialog.showMenu, with
 * this view passed as the menu parameters.
 */
package com.uc.browser;

import android.content.Context;

import com.uc.menu.PopupMenu;

class DownloadDialog$1 extends ViewDownloadManager {

	DownloadDialog$1(DownloadDialog downloaddialog, Context context) {
		super(context);
		this.dialog = downloaddialog;
	}

	@Override
	public PopupMenu createMenu() {
		return dialog.showMenu(this);
	}

	final DownloadDialog dialog;
}
