/*
 * When an overlay is hidden, passes the slide view's current text to its action listener as a text
 * change, if a listener exists.
 */
package com.uc.e.gallery;

import com.uc.widget.OverlayCallback;

class ConfirmCallback implements OverlayCallback {
	
	final SlideActionView controller;
	
	ConfirmCallback(SlideActionView controller) {
		this.controller = controller;
	}
	
	@Override
	public void onOverlayHidden() {
		if (controller.actionListener != null) {
			controller.actionListener.onTextChanged(controller.text);
		}
	}

	@Override
	public void onOverlayShown() {

	}
}
