/*
 * A single callback that receives a progress value as an int.
 */
package com.uc.e.gallery;

public interface ProgressListener {
	public void onProgress(int progress);
	
}
