/*
 * Handles a click on the loading view's button. It pauses any active download, then asks in a
 * non-cancelable dialog whether to cancel loading; the positive button goes to StopLoadListener
 * and the negative button to ResumeLoadListener.
 */
package com.uc.plugin;

import android.view.View;

import com.uc.browser.UCAlertDialog;

class CancelLoadClickListener implements View.OnClickListener {
	final Plugin plugin;
	
	CancelLoadClickListener(Plugin target) {
		plugin = target;
	}
	
	@Override
	public void onClick(View view) {
		if(plugin.downloader != null){
			plugin.downloader.pause();
		}
		UCAlertDialog.Builder builder;
		// Uses dialogContext when the plugin was given one, otherwise the plugin's main context.
		if(plugin.dialogContext == null){
			builder = new UCAlertDialog.Builder(plugin.mContext);
		}else{
			builder = new UCAlertDialog.Builder(plugin.dialogContext);
		}
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setMessage("是否取消加载flash？");
		// The clicked view is bound so that the stop handler can detach its click listener.
		builder.setPositiveButton("确定", new StopLoadListener(this).bindView(view))
			   .setNegativeButton("取消", new ResumeLoadListener(this));
		builder.create();
		builder.show();
	}
}
