/*
 * Mutable edges, a position and a dirty flag that starts false.
 */
package com.uc.browser2;

public class LayoutBounds {
	public int left;

	public int top;

	public int right;

	public int bottom;

	public int x;

	public int y;

	public boolean dirty = false;

}
