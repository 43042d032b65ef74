/*
 * Confirm listener that, after a 500 ms debounce, acts on the index held in the browser's
 * selectedIndex. Index 1 opens the camera activity for a result with request code 3 and the size
 * limit. Index 2 refreshes the PageManager list. Any other index opens the file chooser with
 * request code 2, passing the size limit, the file type and filtering turned off.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;

import com.uc.page.PageManager;

class ModelBrowser$44 implements DialogInterface.OnClickListener {
	/**
	 * Starts at 0, so the first click always passes the debounce.
	 */
	long lastClickTime;
	final ModelBrowser browser;
	final int maxLength;
	final String fileType;

	ModelBrowser$44(ModelBrowser browser, int maxLength, String fileType) {
		this.browser = browser;
		this.maxLength = maxLength;
		this.fileType = fileType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ignore clicks repeated within 500 ms
		if (System.currentTimeMillis() - this.lastClickTime >= 500L) {
			this.lastClickTime = System.currentTimeMillis();
			Intent cameraIntent;
			if (1 == this.browser.selectedIndex) {
				cameraIntent = new Intent(this.browser.activity.getBaseContext(), ActivityCamera.class);
				cameraIntent.putExtra("file_maxlength", this.maxLength);
				this.browser.activity.startActivityForResult(cameraIntent, 3);
			} else if (2 == this.browser.selectedIndex) {
				PageManager.getInstance().refreshList();
			} else {
				Intent chooseIntent = new Intent(this.browser.activity, ActivityChooseFile.class);
				chooseIntent.putExtra("file_choose_state", 1);
				int length = this.maxLength;
				chooseIntent.putExtra("file_maxlength", length);
				String type = this.fileType;
				chooseIntent.putExtra("file_type", type);
				chooseIntent.putExtra("file_should_filt", false);
				this.browser.activity.startActivityForResult(chooseIntent, 2);
			}
		}

	}
}
