/*
 * A preference that finishes the hosting Activity when clicked, but only if its key is
 * uc_pref_save_and_exit.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class PrefExit extends Preference {

	public PrefExit(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	protected void onClick() {

		super.onClick();

		String key = getKey();
		// Any other key only gets the default Preference click handling.
		if ("uc_pref_save_and_exit".equals(key)) {

			((Activity) getContext()).finish();
		}
	}
}
