/*
 * Debounced confirm listener for a two-way choice read from the browser's selectedIndex. Index 1
 * launches the camera activity with request code 5, and any other value opens the file chooser in
 * choose state 1 with request code 6. Unlike the listener that uses codes 2 and 3, it passes no
 * size limit and no file type.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;

class ModelBrowser$47 implements DialogInterface.OnClickListener {
	long lastClickTime;
	final ModelBrowser browser;

	ModelBrowser$47(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ignore clicks repeated within 500 ms
		if (System.currentTimeMillis() - this.lastClickTime >= 500L) {
			this.lastClickTime = System.currentTimeMillis();
			if (1 == this.browser.selectedIndex) {
				Intent cameraIntent = new Intent(this.browser.activity.getBaseContext(), ActivityCamera.class);
				this.browser.activity.startActivityForResult(cameraIntent, 5);
			} else {
				Intent chooseIntent = new Intent(this.browser.activity, ActivityChooseFile.class);
				chooseIntent.putExtra("file_choose_state", 1);
				this.browser.activity.startActivityForResult(chooseIntent, 6);
			}
		}

	}
}
