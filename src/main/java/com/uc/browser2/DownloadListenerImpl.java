/*
 * Receives download task events and relays them to the page callback reached through the owning
 * BrowserInfo's context. Each handler checks that the context and its listener exist before using
 * them. Redraw requests go out only when the owner's owner exists and has loadState 0. Completion
 * also passes the task to stopAndRefresh and handleTaskClick, which run whether or not a listener
 * is present.
 */
package com.uc.browser2;

import android.os.Environment;
import android.os.StatFs;
import com.uc.download.task.DownloadListener2;
import com.uc.download.task.DownloadTask;
import com.uc.page.BrowserCallback;

class DownloadListenerImpl implements DownloadListener2 {
	final BrowserInfo owner;

	DownloadListenerImpl(BrowserInfo bi) {
		this.owner = bi;
	}

	/**
	 * The static BrowserInfo.modeFlag is set to 2 before any null check, so it changes even when
	 * no listener exists.
	 */
	@Override
	public void onComplete(DownloadTask download) {
		// The finished file goes to the media scanner and its notification turns to the done
		// layout; then the finish tip the settings choose is given.
		BrowserInfo.modeFlag = 2;
		if (!(this.owner.context == null || this.owner.context.getListener() == null)) {
			this.owner.context.getListener().scanMediaFile(download.getSaveDir() + download.getFileName());
			this.owner.context.getListener().onAnimationStart();
			this.owner.context.getListener().completeDownloadNotification(download.getTaskId(), download.getFileName());
		}
		this.owner.stopAndRefresh(download);
		this.owner.handleTaskClick(download);
	}

	@Override
	public void refresh() {
		if (!(this.owner.context == null || this.owner.context.getListener() == null || this.owner.owner == null)) {
			if (this.owner.owner.loadState == 0) {
				this.owner.context.getListener().requestRedraw();
			}
		}
	}

	@Override
	public void onStop(DownloadTask download) {
	}

	@Override
	public void onError(DownloadTask download) {
		if (this.owner.context != null) {
			BrowserCallback callback = this.owner.context.getListener();
			if (callback != null) {
				if (this.owner.owner != null && this.owner.owner.loadState == 0) {
					callback.requestRedraw();
				}
				callback.cancelDownloadNotification(download.getTaskId());
				// Only when external storage reports mounted: free space is block size times
				// available blocks in bytes, computed as long so large cards do not overflow int.
				// Below 1042441 bytes, onAnimationEnd is called.
				if (Environment.getExternalStorageState().equals("mounted")) {
					StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
					if (((1 * ((long) stat.getBlockSize())) * ((long) stat.getAvailableBlocks())) < 1042441) {
						callback.onAnimationEnd();
					}
				}
			}
		}
	}

	@Override
	public void onResume(DownloadTask download) {
	}

	@Override
	public void onProgress(DownloadTask download, int percent) {
		if (this.owner.context != null && this.owner.context.getListener() != null) {
			// Task id is cast to int and boxed, followed by the name and the percent.
			Object[] eventData = {(int) download.getTaskId(), download.getFileName(), percent};
			this.owner.context.getListener().updateDownloadNotification(eventData);
		}
	}

	/**
	 * This overload has no percent, so it shows the notification instead of updating it.
	 */
	@Override
	public void onProgress(DownloadTask download) {
		if (this.owner.context != null && this.owner.context.getListener() != null) {
			this.owner.context.getListener().showDownloadNotification(download.getTaskId(), download.getFileName());
		}
	}
}
