/*
 * Runnable that clears PageManager's status and, when asked, invalidates the browser's main page
 * so it redraws. Any Throwable, including one from a null main page, is swallowed, so the runnable
 * never throws.
 */
package com.uc.browser;

import android.view.View;

import com.uc.page.PageManager;

class ModelBrowser$61 implements Runnable {
	final ModelBrowser browser;
	final boolean shouldInvalidate;

	ModelBrowser$61(ModelBrowser browser, boolean shouldInvalidate) {
		this.browser = browser;
		this.shouldInvalidate = shouldInvalidate;
	}

	@Override
	public void run() {
		try {
			PageManager manager = PageManager.getInstance();
			manager.clearStatus();
			if (this.shouldInvalidate) {
				ModelBrowser owner = this.browser;
				View mainPage = owner.mainPage;
				mainPage.invalidate();
			}
		} catch (Throwable e) {
		}

	}
}
