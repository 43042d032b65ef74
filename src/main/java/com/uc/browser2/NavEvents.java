package com.uc.browser2;

import com.uc.page.BrowserCallback;

/**
 * Events of the navigation slots (NavShortcutStore): a change of the slots goes to the host's
 * callback, and an opened slot is counted.
 */
class NavEvents {

	static void notifyChanged() {
		BrowserController controller = BrowserController.getInstance();
		BrowserCallback callback = controller != null ? controller.getHost() : null;
		if (callback != null) {
			callback.onDataChanged();
		}
	}

	/**
	 * position is 1-based; type is the slot's type byte.
	 */
	static void onItemOpened(String url, byte position, byte type) {
		NavShortcutStore store = NavShortcutStore.getInstance();
		store.totalClicks++;
		store.lastClick = System.currentTimeMillis();
	}
}
