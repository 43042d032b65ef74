/*
 * Dialog that closes itself on the back key and hands every other key to the normal dialog
 * handling.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class WebsiteSearchDialog extends Dialog {

	public WebsiteSearchDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		// No action check, so both press and release dismiss; the event is always consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			res = true;
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	public void show() {
		super.show();
	}

}
