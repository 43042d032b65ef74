/*
 * Listener for the start, completion and failure of a load.
 */
package com.uc.browser2;

public interface LoadCallback {
	public void onError();

	public void onDone();

	public void onStart();
}
