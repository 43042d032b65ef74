/*
 * Callbacks for area taps, cancel, confirm, reset and text changes.
 */
package com.uc.e.gallery;

public interface SlideActionListener {
	
	void onAreaTapped();
	
	void onCancel();
	
	void onConfirm();
	
	void onReset();
	
	void onTextChanged(String text);

}
