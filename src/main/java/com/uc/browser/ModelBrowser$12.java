/*
 * Click listener that copies the URL captured at construction to the clipboard through the
 * browser.
 */
package com.uc.browser;

import android.view.View;

class ModelBrowser$12 implements View.OnClickListener
{
	final ModelBrowser browser;
	final String url;

	ModelBrowser$12(ModelBrowser browser, String url)
	{
		this.browser = browser;
		this.url = url;
	}

	@Override
	public void onClick(View v)
	{
		browser.copyToClipboard(url);
	}
}
