/*
 * When storage is ejected, calls pauseAll on the active window's BrowserInfo, first showing a
 * toast if tasks are running and the window has a listener; nothing happens without an active
 * window.
 */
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
		final BrowserWindow window = owner.browser.activeWindow;
		if (window != null) {
			BrowserInfo info = (BrowserInfo) window.viewController;
			BrowserCallback listener = window.getListener();
			if (null != listener && true == info.hasRunningTasks()) {
				listener.showToast("SD卡不可用，下载任务暂停");
			}
			info.pauseAll();
		}
	}

}
