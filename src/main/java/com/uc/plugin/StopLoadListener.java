/*
 * Positive button of the cancel-loading dialog: detaches the loading button's click listener, then
 * cancels and drops the plugin's download, if there is one.
 */
package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

class StopLoadListener implements DialogInterface.OnClickListener {
	private View view;
	final CancelLoadClickListener owner;
	
	StopLoadListener(CancelLoadClickListener listener) {
		owner = listener;
	}
	
	public DialogInterface.OnClickListener bindView(View v){
		view = v;
		return this;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// view must be set through bindView first, because it is used without a null check.
		view.setOnClickListener(null);
		if(owner.plugin.downloader != null){
			owner.plugin.downloader.cancel();
			owner.plugin.downloader = null;
		}
	}
}
