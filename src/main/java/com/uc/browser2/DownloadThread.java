package com.uc.browser2;

import com.uc.download.task.DownloadTask;

class DownloadThread extends Thread {

	final BrowserInfo owner;

	DownloadThread(BrowserInfo bi) {
		this.owner = bi;
	}

	@Override
	public void run() {
		// arg must be an Object[] holding the DownloadTask and then the new file name.
		DownloadTask oldDownload = (DownloadTask) ((Object[]) this.owner.arg)[0];
		String newName = (String) ((Object[]) this.owner.arg)[1];
		String oldPath = oldDownload.getSaveDir() + oldDownload.getFileName();
		String newPath = oldDownload.getSaveDir() + newName;
		// On a successful rename the task is updated and the list refreshed; otherwise
		// onResumeHook is called.
		if (newPath != null && FileBrowser.renameFile(oldPath, newPath)) {
			oldDownload.rename(null, newName);
			this.owner.list();
		} else {
			this.owner.owner.onResumeHook();
		}
	}
}
