/*
 * Listener whose click handler is empty, so its button performs no browser action.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$53 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$53(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
