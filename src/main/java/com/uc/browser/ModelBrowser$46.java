/*
 * Records the clicked item index in the browser's shared selectedIndex, which the confirm
 * listeners here branch on.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$46 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$46(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.browser.selectedIndex = which;
	}
}
