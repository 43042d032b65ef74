/*
 * File-maintenance view whose context menu is delegated to the owning DownloadDialog.showMenu,
 * with this view passed as the menu parameters.
 */
package com.uc.browser;

import android.content.Context;

import com.uc.menu.PopupMenu;

class DownloadDialog$2 extends ViewFileMaintain {

	DownloadDialog$2(DownloadDialog downloaddialog, Context context) {
		super(context);
		this.dialog = downloaddialog;
	}

	@Override
	public PopupMenu getContextMenu() {
		return dialog.showMenu(this);
	}

	final DownloadDialog dialog;
}
