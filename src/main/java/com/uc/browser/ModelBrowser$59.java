/*
 * Calls the browser's exitBrowser directly, with no option or preference handling first.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$59 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$59(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.browser.exitBrowser();
	}
}
