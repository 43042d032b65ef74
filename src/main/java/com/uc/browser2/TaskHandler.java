/*
 * Lifecycle callbacks that save params to FormDataStore and then start the Bookmarks object. On
 * pause and finish, the entry under params.currentKey is removed first, so the saved form leaves
 * it out; on start it is kept.
 */
package com.uc.browser2;

import com.uc.page.LifecycleListener;

class TaskHandler extends LifecycleListener {
	final BrowserController tabController;

	final ParamTable params;

	final Bookmarks thread;

	TaskHandler(final BrowserController tabController,
			final ParamTable params, final Bookmarks thread) {
		this.tabController = tabController;
		this.params = params;
		this.thread = thread;
	}

	@Override
	public void onTaskStart() {
		FormDataStore.getInstance().putForm(params);
		thread.start();
	}

	@Override
	public void onTaskPause() {
		params.removeCurrent();
		FormDataStore.getInstance().putForm(params);
		thread.start();
	}

	@Override
	public void onTaskFinish() {
		params.removeCurrent();
		FormDataStore.getInstance().putForm(params);
		thread.start();
	}
}
