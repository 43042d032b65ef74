/*
 * Callback that receives the index of a clicked popup button in the popup's button array.
 */
package com.uc.widget;

public interface ButtonClickListener {
	void onButtonClick(int buttonIndex);
}
