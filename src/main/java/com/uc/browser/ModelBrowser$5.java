/*
 * Handles a two-item choice. Item 0 turns off full screen. Any other item opens
 * ActivityEditMyNavi, prefilled with the current web window's title, url and page attribute and
 * with itemid -1. If PageManager has no instance, a navi_full toast is shown instead, and the
 * dialog is dismissed in every case.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.uc.page.PageManager;

class ModelBrowser$5 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$5(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			this.browser.disableFullScreen();
		} else {
			PageManager manager = PageManager.getInstance();
			if (manager != null) {
				Intent intent = new Intent(this.browser.activity, ActivityEditMyNavi.class);
				String title = this.browser.webWindow.getTitle();
				intent.putExtra("title", title);
				String url = this.browser.webWindow.getUrl();
				intent.putExtra("url", url);
				intent.putExtra("pagetype", this.browser.webWindow.getPageAttribute());
				intent.putExtra("itemid", -1);
				this.browser.activity.startActivity(intent);
			} else {
				Toast toast = Toast.makeText(this.browser.activity, R.string.navi_full, 300);
				toast.show();
			}
		}

		dialog.dismiss();
	}
}
