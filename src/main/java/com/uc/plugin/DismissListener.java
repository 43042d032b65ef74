/*
 * Negative-button handler of the download confirmation dialog; its onClick body is empty, so
 * pressing the button runs no plugin code.
 */
package com.uc.plugin;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
	final Plugin plugin;

	DismissListener(Plugin target) {
		plugin = target;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
