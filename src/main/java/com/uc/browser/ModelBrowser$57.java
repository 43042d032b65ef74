/*
 * Exit-confirm handler. It copies the first checkbox's state into the browser's exitOptionChecked
 * and, when the second box is ticked, stores never_tips_exit as "0". Both boxes are read before
 * exitBrowser runs, so the choices are recorded before the exit.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.uc.page.PageManager;

class ModelBrowser$57 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;
	final CheckBox checkBox;
	final CheckBox neverTipsBox;

	ModelBrowser$57(ModelBrowser browser, CheckBox checkBox, CheckBox neverTipsBox) {
		this.browser = browser;
		this.checkBox = checkBox;
		this.neverTipsBox = neverTipsBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean checked = this.checkBox.isChecked();
		this.browser.exitOptionChecked = checked;
		if (this.neverTipsBox.isChecked()) {
			PageManager.getInstance().setPreference("never_tips_exit", "0");
		}

		this.browser.exitBrowser();
	}
}
