/*
 * Passes the hiding of an overlay to the page view's search listener as a dismissal, and does
 * nothing when none is set.
 */
package com.uc.e.gallery;

import com.uc.widget.OverlayCallback;

class DismissCallback implements OverlayCallback {
	
	final WebSchMainPageView controller;

	DismissCallback(WebSchMainPageView controller) {
		this.controller = controller;
	}

	@Override
	public void onOverlayHidden() {
		if (controller.searchListener != null) {
			controller.searchListener.onDismiss();
		}
	}

	@Override
	public void onOverlayShown() {

	}

}
