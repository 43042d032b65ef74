/*
 * Forwards history work to PageManager; getHistory returns whatever copyBrowseHistory gives.
 */
package com.uc.page;

import app.dialog.MediaItem;

import java.util.Vector;

/**
 * A service which manages history records.
 */
public final class HistoryManager
{
	public void clearHistory()
	{
		// History is cleared first, then notifications; an exception from the first call skips the
		// second.
		PageManager.getInstance().clearHistory();
		PageManager.getInstance().clearNotifications();
	}

	public void addItem(MediaItem item)
	{
		PageManager.getInstance().addHistoryItem(item);
	}

	public Vector getHistory()
	{
		return PageManager.getInstance().copyBrowseHistory();
	}
}
