/*
 * Lifecycle callbacks that start a resource request through the controller singleton: primaryData
 * on start, fallbackData on pause when its first element is set, otherwise the window listener's
 * showFontUpload.
 */
package com.uc.browser2;

import com.uc.page.LifecycleListener;

class ResourceLoadTask extends LifecycleListener {
	final Object[] primaryData;
	final Object[] fallbackData;
	final Object[] keys;
	final BrowserWindow request;
	final BrowserController owner;

	ResourceLoadTask(BrowserController owner, Object[] primaryData, Object[] keys, Object[] fallbackData, BrowserWindow request) {
		this.owner = owner;
		this.primaryData = primaryData;
		this.keys = keys;
		this.fallbackData = fallbackData;
		this.request = request;
	}

	@Override
	public void onTaskStart() {
		String[] resolvedUrlOut = new String[2];
		// The two fresh arrays passed alongside keys are output slots whose contents are not read
		// afterwards.
		BrowserController.getInstance().startRequest2(primaryData, keys, new String[2][], resolvedUrlOut);
	}

	@Override
	public void onTaskPause() {
		// The fallback is used only if its first element is non-null. Otherwise showFontUpload
		// fires, but only when a listener is set.
		if (fallbackData != null && fallbackData[0] != null) {
			String[] resolvedUrlOut = new String[2];
			BrowserController.getInstance().startRequest2(fallbackData, keys, new String[2][], resolvedUrlOut);
		} else {
			if (request.getListener() != null) {
				request.getListener().showFontUpload();
			}
		}
	}

	@Override
	public void onTaskFinish() {
	}

}
