/*
 * Turns load lifecycle events for a download into status codes and dialogs on the page callback.
 * onStart stores status -1 and onError stores -2, while onDone shows a completion dialog whose
 * message suffix is picked by the file's status code. Each handler ends with a redraw when the
 * owner's owner exists and has loadState 0.
 */
package com.uc.browser2;

import com.uc.download.task.DownloadTask;
import com.uc.page.BrowserCallback;

class DownloadStateCallback implements LoadCallback {

	final BrowserInfo owner;

	final DownloadTask originalFile;

	/**
	 * Starts null, and onStart, onError and onDone all dereference it, so withFile has to run
	 * before any of them.
	 */
	DownloadTask currentFile;

	DownloadStateCallback(BrowserInfo bi, DownloadTask dt) {
		this.owner = bi;
		this.originalFile = dt;
		this.currentFile = null;
	}

	@Override
	public void onError() {
		this.currentFile.setStatusCode(-2);
		if (!(this.owner.context == null || this.owner.context.getListener() == null || this.owner.owner == null)
				&& this.owner.owner.loadState == 0) {
			this.owner.context.getListener().requestRedraw();
		}
	}

	@Override
	public void onDone() {
		// callback stays null when the context is null, and then every dialog branch is skipped.
		BrowserCallback callback = null;
		if (this.owner.context != null) {
			callback = this.owner.context.getListener();
		}
		// The message suffix depends on status: 0 uses entry 1, 2/3/4 use entry 2, and 1 uses
		// entry 3. Other codes show nothing. cancelDownloadNotification gets the original task's
		// id, not the current file's.
		if (this.currentFile.getStatusCode() == 0) {
			if (callback != null) {
				callback.showDownloadCompleteDialog(
						BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[0],
						this.currentFile.getSaveDir(), this.currentFile.getFileName(),
						this.currentFile.getFileName()
								+ BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[1],
						this.currentFile.getStatusCode());
				this.owner.context.getListener().cancelDownloadNotification(this.originalFile.getTaskId());
			}
		} else if (this.currentFile.getStatusCode() == 4 || this.currentFile.getStatusCode() == 3
				|| this.currentFile.getStatusCode() == 2) {
			if (callback != null) {
				callback.showDownloadCompleteDialog(BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[0],
						this.currentFile.getSaveDir(), this.currentFile.getFileName(),
						this.currentFile.getFileName()
								+ BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[2],
						this.currentFile.getStatusCode());
				this.owner.context.getListener().cancelDownloadNotification(this.originalFile.getTaskId());
			}
		} else if (this.currentFile.getStatusCode() == 1 && callback != null) {
			callback.showDownloadCompleteDialog(BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[0],
					this.currentFile.getSaveDir(), this.currentFile.getFileName(),
					this.currentFile.getFileName()
							+ BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[3],
					this.currentFile.getStatusCode());
			this.owner.context.getListener().cancelDownloadNotification(this.originalFile.getTaskId());
		}
		// The redraw check runs after whichever branch was taken, including none.
		if (this.owner.context != null && this.owner.context.getListener() != null) {
			if (this.owner.owner != null && this.owner.owner.loadState == 0) {
				this.owner.context.getListener().requestRedraw();
			}
		}
	}

	/**
	 * Returns this so a caller can set the file and hand over the callback in one expression.
	 */
	public LoadCallback withFile(DownloadTask file) {
		this.currentFile = file;
		return this;
	}

	@Override
	public void onStart() {
		this.currentFile.setStatusCode(-1);
		if (!(this.owner.context == null || this.owner.context.getListener() == null || this.owner.owner == null)) {
			if (this.owner.owner.loadState == 0) {
				this.owner.context.getListener().requestRedraw();
			}
		}
	}
}
