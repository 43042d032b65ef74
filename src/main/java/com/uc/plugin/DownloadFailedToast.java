/*
 * Runnable, posted from PluginLoader.onFailure, that shows a toast saying the download failed.
 */
package com.uc.plugin;

import android.widget.Toast;

class DownloadFailedToast implements Runnable {
	final PluginLoader owner;

	DownloadFailedToast(PluginLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(
				PluginManager.activity,
				"下载失败，请稍后重试!",
				1).show();
	}
}
