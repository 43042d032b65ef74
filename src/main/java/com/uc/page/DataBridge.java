/*
 * Forwards visit-record work to PageManager: adding often-visited entries, reading the
 * often-visited list, clearing all history and updating a title by url. addUrlRecord goes through
 * addRecord with a fixed kind byte.
 */
package com.uc.page;

import java.util.Vector;

public class DataBridge
{
	public void addUrlRecord(String title, String url)
	{
		// 0xFF cast to byte is -1. Every addUrlRecord call sends this flag.
		this.addRecord(title, url, (byte)0xFF);
	}

	public void addRecord(String title, String url, byte kind)
	{
		PageManager.getInstance().addOftenVisited(title, url, kind);
	}

	public Vector getOftenHistory()
	{
		return PageManager.getInstance().getOftenHistory();
	}

	public void clearVisitRecords()
	{
		PageManager.getInstance().clearHistoryAll();
	}

	public void updateTitle(String title, String url)
	{
		PageManager.getInstance().updateTitle(title, url);
	}
}
