/*
 * Click listener that copies the path captured at construction to the clipboard through the
 * browser, whichever view was clicked.
 */
package com.uc.browser;

import android.view.View;

class ModelBrowser$14 implements View.OnClickListener
{
	final ModelBrowser browser;
	final String path;

	ModelBrowser$14(ModelBrowser browser, String path)
	{
		this.browser = browser;
		this.path = path;
	}

	@Override
	public void onClick(View v)
	{
		browser.copyToClipboard(path);
	}
}
