/*
 * Callback that receives a changed float value.
 */
package com.uc.widget;

public interface ValueListener {
	
    public void onValueChanged(float value);
}
