/*
 * Adapts item selection to the slide view: selecting any item, at any index, triggers the action
 * listener's confirm callback.
 */
package com.uc.e.gallery;

import com.uc.widget.BaseView;
import com.uc.widget.OnItemSelectListener;

class ViewEventCallback implements OnItemSelectListener {

	final SlideActionView controller;

	ViewEventCallback(SlideActionView controller) {
		this.controller = controller;
	}

	@Override
	public void onItemSelected(BaseView view, int index) {
		controller.actionListener.onConfirm();
	}

}
