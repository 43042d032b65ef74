/*
 * Mutable history record. id, type, state and lastVisited start at -1 until they are filled in.
 */
package com.uc.browser2;

public class HistoryEntry {
	public int id = -1;

	public int type = -1;

	public int state = -1;

	public String title = null;

	public String url = null;

	public int visitCount = 0;

	public long lastVisited = -1L;

}
