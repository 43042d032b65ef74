package com.uc.page;

import com.uc.app.EjectListener;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserWindow;

class SdCardListener implements EjectListener {
	private final PageManager owner;

	SdCardListener(final PageManager owner){
		this.owner = owner;
	}
	@Override
	public void onEject() {
		final BrowserWindow shouldBegin = owner.browser.activeWindow;
		if (shouldBegin != null) {
			BrowserInfo b = (BrowserInfo) shouldBegin.viewController;
			BrowserCallback bb = shouldBegin.getListener();
			// The toast appears only when a listener exists and a download is running. Tasks are
			// paused either way.
			if (null != bb && true == b.hasRunningTasks()) {
				bb.showToast("SD卡不可用，下载任务暂停");
			}
			b.pauseAll();
		}
	}

}
