/*
 * When a browser instance exists, sends message 11 with "ext:trafficstatpage" and increments
 * StatStore's rateYesKey count; when none exists, it does nothing at all.
 */
package com.uc.browser;

import android.content.DialogInterface;

import app.dialog.StatStore;

class ModelBrowser$54 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$54(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().sendMessage(11, "ext:trafficstatpage");
			StatStore.increment(2, StatStore.rateYesKey);
		}

	}
}
