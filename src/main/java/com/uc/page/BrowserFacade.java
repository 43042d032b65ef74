/*
 * Gives the application methods for download tasks, tabs, icons, settings lookup and the cache,
 * all carried out by the PageManager singleton. Most methods pass their arguments on unchanged and
 * return PageManager's result, so the facade keeps no state apart from the two cached task-detail
 * strings. Those strings are filled by loadTaskDetails and then read through their getters, so
 * callers must call loadTaskDetails and check its result before asking for the title or text.
 * addTask also adds a step of its own, looking up the download folder preference before handing
 * the URLs over.
 */
package com.uc.page;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Facade API for application.
 */
public class BrowserFacade
{
	/**
	 * Both fields stay null until loadTaskDetails first succeeds.
	 */
	private String taskDetailsTitle = null;
	private String taskDetailsText = null;

	public void renameCurrentTask(String newName)
	{
		PageManager.getInstance().renameCurrentTask(newName);
	}

	public boolean fileExists(String url)
	{
		return PageManager.getInstance().ensureFileExists(url);
	}

	public boolean canCreateFile(String fileName)
	{
		return PageManager.getInstance().canCreateFile(fileName);
	}

	public String getUniqueFileName(String keyword)
	{
		return PageManager.getInstance().makeUniqueName(keyword);
	}

	public void setIconResource(int slot, Resources resources, int id)
	{
		PageManager.getInstance().setIconResource(slot, resources, id);
	}

	public void setIconBitmap(int slot, Bitmap bitmap)
	{
		PageManager.getInstance().setIconBitmap(slot, bitmap);
	}

	/**
	 * Reads the download path at call time, so a changed preference takes effect on the next
	 * addTask; the URL array reference is passed on as is.
	 */
	public void addTask(String[] urls)
	{
		String downloadPath = PageManager.getInstance().getPreferenceKeys().getPrefString(PreferenceKeys.DOWNLOAD_PATH_PREF);
		PageManager.getInstance().fetchUrls(urls, downloadPath);
	}

	/**
	 * Does nothing; no other method here depends on it having been called.
	 */
	public void init()
	{
	}

	public boolean isCurrentTaskResumable()
	{
		return PageManager.getInstance().isCurrentTaskResumable();
	}

	public void stopCurrentTask()
	{
		PageManager.getInstance().stopCurrentTask();

	}

	public void refreshTaskListAfterYield()
	{
		PageManager.getInstance().refreshTaskListAfterYield();
	}

	public void retryCurrentTask()
	{
		PageManager.getInstance().retryCurrentTask();
	}

	public void restartCurrentTask()
	{
		PageManager.getInstance().restartCurrentTask();
	}

	public void closeCurrentTab()
	{
		PageManager.getInstance().closeCurrentTab();
	}

	public byte getCurrentTabType()
	{
		return PageManager.getInstance().getCurrentTabType();
	}

	public byte getCurrentTaskState()
	{
		return PageManager.getInstance().getCurrentTaskState();
	}

	public byte getTaskState(short id)
	{
		return PageManager.getInstance().getTaskState(id);
	}

	/**
	 * Passes only the size to layoutPage, with no window id; WebViewHandle.setSize makes the same
	 * call.
	 */
	public void setDimensions(int w, int h)
	{
		PageManager.getInstance().layoutPage(w, h);
	}

	public WebViewHandle openWindow(BrowserCallback listener)
	{
		// Passes true to showWindow and wraps the returned id in a new handle, so each call makes
		// a new handle object even for an id seen before.
		int windowId = PageManager.getInstance().showWindow(true, listener);
		return new WebViewHandle(windowId);
	}

	public void deleteCurrentTask(boolean removeRecord)
	{
		PageManager.getInstance().deleteCurrentTask(removeRecord);
	}

	public void deleteFinishedTasks(boolean removeRecord)
	{
		PageManager.getInstance().deleteFinishedTasks(removeRecord);
	}

	public void flushCache()
	{
		PageManager.getInstance().flushCache();
	}

	public int getCurrentMode()
	{
		return PageManager.getInstance().getCurrentMode();
	}

	public String getCurrentFileName()
	{
		return PageManager.getInstance().getCurrentFileName();
	}

	public short getCurrentTaskId()
	{
		return PageManager.getInstance().getCurrentTaskId();
	}

	public String getCurrentTaskPath()
	{
		return PageManager.getInstance().getCurrentTaskPath();
	}

	public String getCurrentDir()
	{
		return PageManager.getInstance().getCurrentDir();
	}

	public boolean loadTaskDetails()
	{
		// The details are read only after loadTaskDetails reports success.
		if (!PageManager.getInstance().loadTaskDetails())
			return false;

		this.taskDetailsTitle = PageManager.getInstance().getTaskDetailsTitle();
		this.taskDetailsText = PageManager.getInstance().getTaskDetailsText();
		return true;
	}

	/**
	 * Returns the value cached by the last successful loadTaskDetails; a failed call leaves the
	 * earlier values in place.
	 */
	public String getTaskDetailsTitle()
	{
		return this.taskDetailsTitle;
	}

	public String getTaskDetailsText()
	{
		return this.taskDetailsText;
	}

	public void showFinishedTasks()
	{
		PageManager.getInstance().showFinishedTasks();
	}

	public void refreshTaskList()
	{
		PageManager.getInstance().refreshTaskList();
	}

	public int getCurrentKindCode()
	{
		return PageManager.getInstance().getCurrentKindCode();
	}

	public void setDefaultIcon(Drawable bg)
	{
		PageManager.getInstance().setDefaultIcon(bg);
	}

	public void applyPendingAction(boolean removeRecord)
	{
		PageManager.getInstance().applyPendingAction(removeRecord);
	}

	/**
	 * Goes to setListColor, not layoutPage. For a layout change use setDimensions.
	 */
	public void setListColor(int index, int color)
	{
		PageManager.getInstance().setListColor(index, color);
	}
}
