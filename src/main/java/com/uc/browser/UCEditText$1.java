/*
 * Editor-action listener for UCEditText. An Enter key event consumes the action and hides the soft
 * keyboard on key release. Other actions, including IME actions that arrive with a null event,
 * return false and get default handling.
 */
package com.uc.browser;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class UCEditText$1 implements TextView.OnEditorActionListener {
	
	final UCEditText editText;
	UCEditText$1(UCEditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			if (event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			return true;
		}
		return false;
	}
}
