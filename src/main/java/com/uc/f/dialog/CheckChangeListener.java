/*
 * Callback that receives a CheckPairDialog's check states when its button 0 is pressed.
 */
package com.uc.f.dialog;

public interface CheckChangeListener {
	public void onStatesChanged(boolean[] states);
}
