package com.uc.page;

import java.util.Vector;

public class DataBridge
{
	public void saveSetting(String recordName, String description)
	{
		// 0xFF cast to byte is -1. Every saveSetting call sends this flag.
		this.saveSettingWithFlag(recordName, description, (byte)0xFF);
	}

	public void saveSettingWithFlag(String recordName, String description, byte flag)
	{
		PageManager.getInstance().sendRequest(recordName, description, flag);
	}

	public Vector getItems()
	{
		return PageManager.getInstance().getItems();
	}

	public void refresh()
	{
		PageManager.getInstance().refresh();
	}

	public void updateValue(String key, String value)
	{
		PageManager.getInstance().setAttribute(key, value);
	}
}
