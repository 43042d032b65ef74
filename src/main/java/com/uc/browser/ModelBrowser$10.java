/*
 * Dialog click listener that resets the browser's popup animation state to 0 whichever button was
 * pressed.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$10 implements DialogInterface.OnClickListener
{
	final ModelBrowser browser;

	ModelBrowser$10(ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		browser.setPopupAnimState(0);
	}
}
