package com.uc.browser;

/**
 * Receives the text of a DriftEditTextForRelativeLayout when the field hands it on.
 */
interface DriftEditTextBinder
{
	void applyText(CharSequence text);
}
