/*
 * Checkbox change listener with an empty body, so toggling the box has no immediate effect.
 */
package com.uc.browser;

import android.widget.CompoundButton;

class ModelBrowser$56 implements CompoundButton.OnCheckedChangeListener {
	final ModelBrowser browser;

	ModelBrowser$56(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
	}
}
