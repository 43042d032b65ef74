/*
 * A timer job that, on each run, updates the speed of every running task (state 0). At most once
 * per five seconds it also saves manager state and reports percent progress, then asks the
 * listener to refresh.
 */
package com.uc.download.task;

import java.util.TimerTask;

class SpeedSampler extends TimerTask {
	public long lastSampleTime = 0;
	final DownloadManager manager;

	SpeedSampler(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (this.manager.runningTasks != null) {
			// progress is reported and state saved at most every five seconds
			boolean reportProgress;
			if (0L == this.lastSampleTime || System.currentTimeMillis() - this.lastSampleTime > 5000L) {
				this.lastSampleTime = System.currentTimeMillis();
				reportProgress = true;
				if (this.manager.runningTasks.size() > 0) {
					this.manager.saveState();
				}
			} else {
				reportProgress = false;
			}

			for (int i = 0; i < this.manager.runningTasks.size(); ++i) {
				DownloadTask task;
				if (null != (task = (DownloadTask) this.manager.runningTasks.get(i))
						&& task.getState() == 0) {
					task.updateSpeed();
					if (reportProgress && this.manager.listener != null) {
						long downloaded = task.getDownloadedBytes();
						long total = task.getTotalSize();
						// Guards the division. Example: 5000 of 20000 bytes reports 5000 * 100 /
						// 20000 = 25.
						if (total != 0) {
							this.manager.listener
									.onProgress(task, (int) (downloaded * 100L / total));
						}
					}
				}
			}

			if (this.manager.listener != null) {
				this.manager.listener.refresh();
			}

		}
	}
}
