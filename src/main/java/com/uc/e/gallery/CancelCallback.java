/*
 * Forwards the hiding of an overlay to the slide view's action listener as a reset, and does
 * nothing when no listener is set.
 */
package com.uc.e.gallery;

import com.uc.widget.OverlayCallback;

class CancelCallback implements OverlayCallback {
	
	final SlideActionView controller;

	CancelCallback(SlideActionView controller) {
		this.controller = controller;
	}
	
	@Override
	public void onOverlayHidden() {
		if (controller.actionListener != null) {
			controller.actionListener.onReset();
		}
	}

	@Override
	public void onOverlayShown() {

	}
}
