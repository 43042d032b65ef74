/*
 * Stores the picked browser model 0, 1 or 2 both as the uc_pref_browser_model string preference
 * and in BrowserSettings, counting picks of 0 and 2 in StatStore but not picks of 1. Message 66 is
 * posted and the dialog cancelled on every click, including an index outside 0 to 2, which changes
 * no setting.
 */
package com.uc.browser;

import android.content.DialogInterface;

import app.dialog.StatStore;

import com.uc.page.PageManager;
import com.uc.settings.BrowserSettings;

class ModelBrowser$52 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$52(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			PageManager.getInstance().getPreferenceKeys().putString("uc_pref_browser_model", String.valueOf(0));
			BrowserSettings.getInstance().setBrowserModel(0);
			StatStore.increment(0, StatStore.browserModelZeroKey);
		} else if (1 == which) {
			PageManager.getInstance().getPreferenceKeys().putString("uc_pref_browser_model", String.valueOf(1));
			BrowserSettings.getInstance().setBrowserModel(1);
		} else if (2 == which) {
			PageManager.getInstance().getPreferenceKeys().putString("uc_pref_browser_model", String.valueOf(2));
			BrowserSettings.getInstance().setBrowserModel(2);
			StatStore.increment(0, StatStore.browserModelTwoKey);
		}

		this.browser.postMessage(66);
		if (dialog != null) {
			dialog.cancel();
		}

	}
}
