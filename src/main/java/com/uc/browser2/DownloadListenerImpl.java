package com.uc.browser2;

import android.os.Environment;
import android.os.StatFs;
import com.uc.download.task.DownloadListener2;
import com.uc.download.task.DownloadTask;
import com.uc.page.BrowserListener;

class DownloadListenerImpl implements DownloadListener2 {
	final BrowserInfo owner;

	DownloadListenerImpl(BrowserInfo bi) {
		this.owner = bi;
	}

	@Override
	public void onError(DownloadTask download) {
		// Stage and failure are recorded even when no callback is attached.
		this.owner.setStage(2);
		if (!(this.owner.app == null || this.owner.app.getCallback() == null)) {
			this.owner.app.getCallback().onWarning(download.getSaveDir() + download.getFileName());
			this.owner.app.getCallback().onAnimationStart();
			this.owner.app.getCallback().onResultText(download.getTaskId(), download.getFileName());
		}
		this.owner.recordFailure(download);
	}

	@Override
	public void onComplete() {
		if (!(this.owner.app == null || this.owner.app.getCallback() == null || this.owner.controller == null)) {
			// canGoForward is signalled only while the controller's loadState is 0.
			if (this.owner.controller.loadState == 0) {
				this.owner.app.getCallback().canGoForward();
			}
		}
	}

	@Override
	public void onStop(DownloadTask download) {
	}

	@Override
	public void onStart(DownloadTask download) {
		if (this.owner.app != null) {
			BrowserListener callback = this.owner.app.getCallback();
			if (callback != null) {
				if (this.owner.controller != null && this.owner.controller.loadState == 0) {
					callback.canGoForward();
				}
				callback.onKey(download.getTaskId());
				if (Environment.getExternalStorageState().equals("mounted")) {
					StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
					// Free bytes are block size times available blocks. The longs keep large cards
					// from overflowing int, e.g. 4096 × 200 = 819200, which is below the
					// threshold.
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
	public void onSegmentStart(DownloadTask download, int segmentIndex) {
		if (this.owner.app != null && this.owner.app.getCallback() != null) {
			// Task id is cast to int and boxed, followed by the name and the segment index.
			Object[] eventData = {(int) download.getTaskId(), download.getFileName(), segmentIndex};
			this.owner.app.getCallback().onDispatch(eventData);
		}
	}

	@Override
	public void onProgress(DownloadTask download) {
		if (this.owner.app.getCallback() != null) {
			this.owner.app.getCallback().onNotify(download.getTaskId(), download.getFileName());
		}
	}
}
