package com.uc.page;

import java.util.Vector;

public class DataBridge
{
	public void saveSetting(String recordName, String description)
	{
		// 0xFF cast to byte is -1. Every saveSetting call sends this flag.
		this.addRecord(recordName, description, (byte)0xFF);
	}

	public void addRecord(String recordName, String description, byte flag)
	{
		PageManager.getInstance().sendRequest(recordName, description, flag);
	}

	public Vector getBookmarkItems()
	{
		return PageManager.getInstance().getOftenHistory();
	}

	public void clearVisitRecords()
	{
		PageManager.getInstance().clearHistoryAll();
	}

	public void updateTitle(String key, String value)
	{
		PageManager.getInstance().setAttribute(key, value);
	}
}
