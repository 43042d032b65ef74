/*
 * Only increments StatStore's rateNoKey count; unlike the matching yes listener, it sends no
 * message.
 */
package com.uc.browser;

import android.content.DialogInterface;

import app.dialog.StatStore;

class ModelBrowser$55 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$55(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatStore.increment(2, StatStore.rateNoKey);
	}
}
