/*
 * Tree node linked through parent, firstChild and previous/next siblings. It carries display text,
 * selection, depth and level, plus short bounds that start at -1.
 */
package com.uc.browser2;

public class TreeNode {
	public int id;
	public int startX = -1;
	public int startY = -1;
	public String text = null;
	public boolean selected = false;
	TreeNode parent = null;
	TreeNode firstChild = null;
	TreeNode previous = null;
	public TreeNode next = null;
	public String label = null;
	public String tooltip = null;
	byte depth = -1;
	public byte kind = -1;
	public Object data = null;
	public Object[] extras = null;
	int level = 0;
	boolean visible = true;
	short boundX = -1;
	short boundY = -1;
	short boundWidth = -1;
	short boundHeight = -1;

	/**
	 * Clears data, parent, firstChild, next, label and tooltip. previous, text and extras keep
	 * their values.
	 */
	public final void clearReferences() {
		data = null;
		parent = null;
		firstChild = null;
		next = null;
		label = null;
		tooltip = null;
	}
}
