/*
 * A single callback that receives a changed integer value.
 */
package com.uc.e.gallery;

public interface ValueListener {
	public void onValueChanged(int value);
}
