/*
 * Callbacks for selecting a URL, dismissing, or resetting an item action.
 */
package com.uc.e.gallery;

public interface ItemActionListener {
	public void onItemSelected(String url);

	public void onDismiss();
	
	public void onReset();
}
