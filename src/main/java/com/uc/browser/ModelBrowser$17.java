/*
 * Dialog click listener that adds a shortcut through the browser for any button, since which is
 * ignored.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$17 implements DialogInterface.OnClickListener
{
	final ModelBrowser browser;

	ModelBrowser$17(ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		browser.addShortcut();
	}
}
