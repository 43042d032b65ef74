/*
 * Negative button of the cancel-loading dialog: resumes the download that CancelLoadClickListener
 * paused, if one still exists.
 */
package com.uc.plugin;

import android.content.DialogInterface;

class ResumeLoadListener implements DialogInterface.OnClickListener {
	final CancelLoadClickListener owner;
	
	ResumeLoadListener(CancelLoadClickListener listener) {
		owner = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(owner.plugin.downloader != null){
			owner.plugin.downloader.resume();
		}
	}
}
