package com.uc.browser;

/**
 * Replaces driftEditText content with each bound text.
 */
class ModelBrowser$11 implements DriftEditTextBinder
{
	final ModelBrowser browser;

	ModelBrowser$11(ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void bindText(CharSequence editStr)
	{
		browser.driftEditText.setText(editStr);
	}
}
