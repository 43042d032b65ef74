/*
 * Saves orientation option 0, 1 or 2 as a string preference and applies it to the activity at
 * once. Any other index, such as a negative button code, changes nothing, and the dialog is
 * cancelled either way.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.page.PageManager;

class ModelBrowser$50 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$50(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0 && which <= 2) {
			PageManager manager = PageManager.getInstance();
			String value = String.valueOf(which);
			manager.setPreference("uc_pref_auto_landscape_lock", value);
			ActivityBrowser.applyOrientation(this.browser.activity);
		}

		if (dialog != null) {
			dialog.cancel();
		}

	}
}
