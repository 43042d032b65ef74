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
	 * Both fields stay null until loadAccount first succeeds.
	 */
	private String accountName = null;
	private String accountToken = null;

	public void setStartPage(String url)
	{
		PageManager.getInstance().sendDownloadRequest(url);
	}

	public boolean fileExists(String url)
	{
		return PageManager.getInstance().ensureFileExists(url);
	}

	public boolean isEnabledFor(String url)
	{
		return PageManager.getInstance().canCreateFile(url);
	}

	public String getUniqueFileName(String keyword)
	{
		return PageManager.getInstance().makeUniqueName(keyword);
	}

	public void applyResources(int skin, Resources resources, int type)
	{
		PageManager.getInstance().applySkin(skin, resources, type);
	}

	public void setImage(int id, Bitmap bitmap)
	{
		PageManager.getInstance().setIcon(id, bitmap);
	}

	public void addTask(String[] urls)
	{
		// The download path is read from preferences on every call, so a changed path applies to
		// the next batch.
		String downloadPath = PageManager.getInstance().getPreferenceKeys().getPrefString(PreferenceKeys.DOWNLOAD_PATH_PREF);
		PageManager.getInstance().fetchUrls(urls, downloadPath);
	}

	/**
	 * Does nothing. The other methods reach PageManager directly and do not depend on it.
	 */
	public void init()
	{
	}

	public boolean isActive()
	{
		return PageManager.getInstance().isLoading();
	}

	public void scrollUp()
	{
		PageManager.getInstance().stopPage();

	}

	public void scrollDown()
	{
		PageManager.getInstance().reloadPage();
	}

	public void pageUp()
	{
		PageManager.getInstance().goBack();
	}

	public void pageDown()
	{
		PageManager.getInstance().goForward();
	}

	public void release()
	{
		PageManager.getInstance().closeCurrentTab();
	}

	public byte getMode()
	{
		return PageManager.getInstance().getCurrentTabType();
	}

	public byte getFlags()
	{
		return PageManager.getInstance().getTabMode();
	}

	public byte convertCode(short code)
	{
		return PageManager.getInstance().getOption(code);
	}

	public void setDimensions(int w, int h)
	{
		PageManager.getInstance().layoutPage(w, h);
	}

	/**
	 * Always passes true to showWindow. The returned id is wrapped without a validity check.
	 */
	public WebViewHandle openWindow(BrowserCallback listener)
	{
		int windowId = PageManager.getInstance().showWindow(true, listener);
		return new WebViewHandle(windowId);
	}

	public void setBusy(boolean debug)
	{
		PageManager.getInstance().deleteCurrentTask(debug);
	}

	public void setTracking(boolean enable)
	{
		PageManager.getInstance().deleteFinishedTasks(enable);
	}

	public void flushCache()
	{
		PageManager.getInstance().flushCache();
	}

	public int getCount()
	{
		return PageManager.getInstance().getCurrentMode();
	}

	public String getTag()
	{
		return PageManager.getInstance().getCurrentFileName();
	}

	public short getStatus()
	{
		return PageManager.getInstance().getCurrentTaskId();
	}

	public String getRoot()
	{
		return PageManager.getInstance().getCurrentTaskPath();
	}

	public String getLocale()
	{
		return PageManager.getInstance().getCurrentDir();
	}

	/**
	 * On false both fields keep their earlier values, which are null if no load has succeeded yet.
	 */
	public boolean loadAccount()
	{
		// The account is read only after loadTaskDetails reports success.
		if (!PageManager.getInstance().loadTaskDetails())
			return false;

		this.accountName = PageManager.getInstance().getTaskDetailsTitle();
		this.accountToken = PageManager.getInstance().getTaskDetailsText();
		return true;
	}

	public String getAccountName()
	{
		return this.accountName;
	}

	public String getAccountToken()
	{
		return this.accountToken;
	}

	public void prepare()
	{
		PageManager.getInstance().startListPlayback();
	}

	public void commit()
	{
		PageManager.getInstance().listTracks();
	}

	public int getRevision()
	{
		return PageManager.getInstance().getCurrentKindCode();
	}

	public void setBackground(Drawable bg)
	{
		PageManager.getInstance().setBackground(bg);
	}

	public void setVisible(boolean visible)
	{
		PageManager.getInstance().applyPendingAction(visible);
	}

	/**
	 * Goes to notifyPosition, not layoutPage. For a layout change use setDimensions.
	 */
	public void setBounds(int w, int h)
	{
		PageManager.getInstance().notifyPosition(w, h);
	}
}
