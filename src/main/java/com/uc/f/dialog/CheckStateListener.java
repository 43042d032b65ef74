/*
 * Callback that receives a MultiCheckDialog's five check states when its button 0 is pressed.
 */
package com.uc.f.dialog;

public interface CheckStateListener {
	public void onCheckStatesChanged(boolean[] states);
}
