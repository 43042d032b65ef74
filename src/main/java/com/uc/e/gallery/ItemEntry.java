/*
 * Holds an integer id paired with a title string.
 */
package com.uc.e.gallery;

public class ItemEntry {
	
	public int id;
	public String title;
	
	public ItemEntry(int id, String title) {
		this.id = id;
		this.title = title;
	}

}
