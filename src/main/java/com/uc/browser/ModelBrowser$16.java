/*
 * Dismiss listener: whenever the dialog closes, for any reason, the browser is asked to show its
 * pending dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$16 implements DialogInterface.OnDismissListener
{
	final ModelBrowser browser;

	ModelBrowser$16(ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		browser.showPendingDialog();
	}
}
