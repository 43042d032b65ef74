/*
 * ColorStateList that logs every queried state set, as a space-separated list of state ids at
 * error level, before returning the normal color lookup.
 */
package com.uc.browser;

import android.content.res.ColorStateList;
import android.util.Log;

public class UCEditText$ccc extends ColorStateList {
	final UCEditText editText;

	public UCEditText$ccc(UCEditText editText, int[][] states,
			int[] colors) {
		super(states, colors);
		this.editText = editText;
	}

	@Override
	public int getColorForState(int[] stateSet, int defaultColor) {
		if (stateSet != null) {
			String edtLogStr = "";
			for (int stateAttr : stateSet) {
				edtLogStr += " " + stateAttr;
			}

			Log.e("adafdfads", "adadfadf" + edtLogStr);
		}
		return super.getColorForState(stateSet, defaultColor);
	}

}
