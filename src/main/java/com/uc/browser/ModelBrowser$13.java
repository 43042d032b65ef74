/*
 * Click listener that copies the realUrl captured at construction to the clipboard through the
 * browser, whichever view was clicked.
 */
package com.uc.browser;

import android.view.View;

class ModelBrowser$13 implements View.OnClickListener
{
	final ModelBrowser browser;
	final String realUrl;

	ModelBrowser$13(ModelBrowser browser, String realUrl)
	{
		this.browser = browser;
		this.realUrl = realUrl;
	}

	@Override
	public void onClick(View v)
	{
		browser.copyToClipboard(realUrl);
	}
}
