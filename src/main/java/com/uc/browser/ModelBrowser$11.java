package com.uc.browser;

/**
 * Hands the text of the floating edit field to the page's current input.
 */
class ModelBrowser$11 implements DriftEditTextBinder
{
	final ModelBrowser browser;

	ModelBrowser$11(ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void applyText(CharSequence editStr)
	{
		if (browser.webWindow != null)
			browser.loadInCurrentPage(editStr.toString());
	}
}
