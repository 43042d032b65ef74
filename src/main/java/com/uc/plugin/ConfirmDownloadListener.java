/*
 * Positive-button handler of the download confirmation dialog: it detaches the click listener from
 * the bound view and notifies the page manager's flash plugin.
 */
package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

import com.uc.page.PageManager;

class ConfirmDownloadListener implements android.content.DialogInterface.OnClickListener{
	private View view;
	final Plugin plugin;

	ConfirmDownloadListener(Plugin target) {
		plugin = target;
	}
	
	/**
	 * onClick uses view without a null check, so bind a view before the button can fire.
	 */
	public android.content.DialogInterface.OnClickListener bindView(View v){
		view = v;
		return this;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.setOnClickListener(null);
		PageManager.getInstance().notifyPlugin("flash", "0");
	}
}
