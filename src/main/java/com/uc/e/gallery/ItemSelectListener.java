/*
 * A callback that receives the ID of a selected item.
 */
package com.uc.e.gallery;

public interface ItemSelectListener {
	public void onItemSelected(int ID);
}
