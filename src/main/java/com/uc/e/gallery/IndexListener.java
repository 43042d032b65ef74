/*
 * Receives notice that an index was inserted or removed, by its position.
 */
package com.uc.e.gallery;

public interface IndexListener {
	public void onIndexInserted(int index);
	public void onIndexRemoved(int index);
}
