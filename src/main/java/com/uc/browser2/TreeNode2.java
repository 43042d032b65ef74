/*
 * Binary tree node holding a short code, an optional string key and parent, left and right links,
 * tied to the StyleSheetParser each constructor receives; neither constructor sets parent.
 */
package com.uc.browser2;

/**
 * A simple tree node
 */
class TreeNode2 {
	
	public short code;
	
	public String key;
	
	public TreeNode2	parent;
	public TreeNode2	left;
	public TreeNode2	right;
	
	final StyleSheetParser owner;
	
	public TreeNode2(StyleSheetParser penguin_version,TreeNode2 left, TreeNode2 right,short code ) {
		owner=penguin_version;
		this.left = left;
		this.right = right;
		this.code = code;
	}

	public TreeNode2(StyleSheetParser penguin_version, String key,
			short code) {
		this.owner=penguin_version;
		this.key=key;
		this.code=code;
	}
	
	
}
