/*
 * When an overlay is hidden, reports a cleared selection by passing null to the page view's search
 * listener, if one is set.
 */
package com.uc.e.gallery;

import com.uc.widget.OverlayCallback;

class ClearSelectionCallback implements OverlayCallback {
	
	final WebSchMainPageView controller;
	
	ClearSelectionCallback(WebSchMainPageView controller) {
		this.controller = controller;
	}
	
	@Override
	public void onOverlayHidden() {
		if (controller.searchListener != null) {
			controller.searchListener.onItemSelected(null);
		}
	}

	@Override
	public void onOverlayShown() {

	}

}
