/*
 * Stores the clicked item index in the browser's selectedIndex, the field the camera and
 * file-chooser confirm listeners branch on.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$43 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$43(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.browser.selectedIndex = which;
	}
}
