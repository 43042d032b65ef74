/*
 * Represents one browser window by its integer id and turns calls on that window into PageManager
 * singleton calls that carry the id. The handle holds no other state, so two handles with the same
 * id act on the same window, and nothing here marks a handle as finished after
 * WindowFactory.releaseHandle. A few methods ignore the id (setSize, navigateTo, readStream), the
 * key and touch methods pass on only parts of their event objects, and loadPage, dispatchTouch,
 * scrollOnTap and goBack catch every Throwable.
 */
package com.uc.page;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.ui.CanvasPainter;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Handle for a web view window.
 */
public class WebViewHandle
{
	/**
	 * Set only by the constructor, so the initial 0 is always overwritten before use, and no
	 * method here changes it.
	 */
	private int windowId = 0;
	
	/**
	 * Any int is accepted; nothing here checks that PageManager knows the id.
	 */
	public WebViewHandle(int id)
	{
		this.windowId = id;
	}

	/**
	 * Each query below reads the window's state from PageManager at call time; nothing is cached
	 * in the handle.
	 */
	public boolean isFocusUrlWap()
	{
		return PageManager.getInstance().isFocusUrlWap(this.windowId);
	}

	public boolean isFullscreen()
	{
		return PageManager.getInstance().isHidden(this.windowId);
	}

	public int getTabKind()
	{
		return PageManager.getInstance().getTabKind(this.windowId);
	}

	public String getUrl()
	{
		return PageManager.getInstance().getPageUrl(this.windowId);
	}

	public int getPageCount()
	{
		return PageManager.getInstance().getPageCount(this.windowId);
	}

	public String getOriginalUrl()
	{
		return PageManager.getInstance().getDownloadName(this.windowId);
	}

	public int getRemainingScroll()
	{
		return PageManager.getInstance().getRemainingScroll(this.windowId);
	}

	public void reload()
	{
		PageManager.getInstance().reload(this.windowId);
	}

	public void zoomIn()
	{
		PageManager.getInstance().addEntry(this.windowId);
	}

	public void zoomOut()
	{
		PageManager.getInstance().startDownload(this.windowId);
	}

	public void clearCache()
	{
		PageManager.getInstance().pauseEntry(this.windowId);
	}

	public void clearFormData()
	{
		PageManager.getInstance().resumeEntry(this.windowId);
	}

	public boolean canGoBack()
	{
		return PageManager.getInstance().isDownloading(this.windowId);
	}

	public int getHistoryIndex()
	{
		return PageManager.getInstance().getProgress(this.windowId);
	}

	public boolean canGoForward()
	{
		return PageManager.getInstance().isMyZone(this.windowId);
	}

	public void selectWindow()
	{
		PageManager.getInstance().selectWindow(this.windowId);
	}

	public void updateProgress()
	{
		PageManager.getInstance().updateProgress(this.windowId);
	}

	public void release()
	{
		// Does not clear windowId, so later calls on this handle still carry the same id.
		PageManager.getInstance().clearHighlights(this.windowId);
	}

	public int getSelectedId()
	{
		return PageManager.getInstance().getSelectedId(this.windowId);
	}

	public void requestFocusNodeHref()
	{
		PageManager.getInstance().removeEntry(this.windowId);
	}

	public boolean isPrivate()
	{
		return PageManager.getInstance().isItemDetached(this.windowId);
	}

	public boolean isDownloading()
	{
		return PageManager.getInstance().hasItemActivity(this.windowId);
	}

	public void pageUp()
	{
		PageManager.getInstance().closeItemView(this.windowId);
	}

	public boolean pageDown()
	{
		return PageManager.getInstance().isItemEditable(this.windowId);
	}

	public void flingScroll()
	{
		PageManager.getInstance().clearItemDirty(this.windowId);
	}

	public short getPageType()
	{
		return PageManager.getInstance().getPageType(this.windowId);
	}

	/**
	 * PageManager takes the scale before the window id here, the reverse of most calls in this
	 * class.
	 */
	public Bitmap captureBitmap(float scale)
	{
		return PageManager.getInstance().getPageBitmap(scale, this.windowId);
	}

	/**
	 * Id first here, then x, y, scale and the animate flag.
	 */
	public void setZoomCenter(float x, float y, float scale, boolean animate)
	{
		PageManager.getInstance().zoomView(this.windowId, x, y, scale, animate);
	}

	public void zoomStep(int direction, float delta, float scale)
	{
		PageManager.getInstance().zoomStep(this.windowId, direction, delta, scale);
	}

	/**
	 * The id goes third, between the url vector and the replace flag, in PageManager's argument
	 * order.
	 */
	public void updateSelection(int direction, Vector urls, boolean replace)
	{
		PageManager.getInstance().updateSelection(direction, urls, this.windowId, replace);
	}

	/**
	 * Writes with setPageBitmap, the partner of the getPageBitmap call that captureBitmap makes;
	 * the bitmap goes before the id.
	 */
	public void setThumbnail(Bitmap bitmap)
	{
		PageManager.getInstance().setPageBitmap(bitmap, this.windowId);
	}

	/**
	 * Hands a callback for this window to setWindowCallback; a callback was also passed when the
	 * window was created by BrowserFacade.openWindow or WindowFactory.
	 */
	public void setListener(BrowserCallback listener)
	{
		PageManager.getInstance().setWindowCallback(listener, this.windowId);
	}

	public void savePage(File file)
	{
		PageManager.getInstance().savePage(file, this.windowId);
	}

	public void showPage(Object object)
	{
		PageManager.getInstance().showPage(object, this.windowId);
	}

	public void setFocusedFieldText(String url)
	{
		PageManager.getInstance().setFocusedFieldText(url, this.windowId);
	}

	/**
	 * Any Throwable from handleLink, errors included, is swallowed, so a failed load gives the
	 * caller no signal; charset and useCharset are passed through unchanged.
	 */
	public void loadPage(String url, int charset, boolean useCharset)
	{
		try
		{
			PageManager.getInstance().handleLink(url, this.windowId, charset, useCharset);
		}
		catch (Throwable t)
		{
		}
	}

	/**
	 * Unlike loadPage, exceptions from loadData are not caught here.
	 */
	public void loadWithData(String baseUrl, String data)
	{
		PageManager.getInstance().loadData(baseUrl, data, this.windowId);
	}

	public void setCredentials(String user, String password, String host, String realm)
	{
		PageManager.getInstance().submitOrder(this.windowId, user, password, host, realm);
	}

	public void setHistoryList(List list)
	{
		PageManager.getInstance().loadPageData(list, this.windowId);
	}

	public void setCurrentItemIndex(short mode)
	{
		PageManager.getInstance().setCurrentItemIndex(this.windowId, mode);
	}

	public void setNeedsSave(boolean enabled)
	{
		PageManager.getInstance().setNeedsSave(enabled, this.windowId);
	}

	public void savePhoto(byte[] data)
	{
		PageManager.getInstance().savePhoto(data, this.windowId);
	}

	/**
	 * PageManager takes the id between x and y, so a change to either signature must keep this
	 * order.
	 */
	public boolean checkPosition(int x, int y)
	{
		return PageManager.getInstance().applyFlagAndScroll(x, this.windowId, y);
	}

	/**
	 * Only the key code reaches PageManager; the KeyEvent argument is not read, so its modifiers
	 * and repeat count go nowhere.
	 */
	public boolean dispatchKey(int keyCode, KeyEvent event)
	{
		return PageManager.getInstance().dispatchKey(keyCode, this.windowId);
	}

	public boolean dispatchTouch(MotionEvent event)
	{
		// Stays false whenever dispatchTouch throws, which looks the same as an unhandled touch.
		boolean result = false;
		try
		{
			// Coordinates are cast to int, dropping fractions (12.7 becomes 12, -0.5 becomes 0),
			// and getAction rather than getActionMasked is passed, so pointer-index bits stay in
			// the action code.
			result = PageManager.getInstance().dispatchTouch(event.getAction(), (int)event.getX(), (int)event.getY(), this.windowId);
		}
		catch (Throwable t)
		{
		}
		return result;
	}

	public boolean drawPage(CanvasPainter painter, int width, int height, boolean mobile, boolean animate)
	{
		return PageManager.getInstance().drawPage(painter, this.windowId, width, height, mobile, animate);
	}

	/**
	 * Passes the flag byte through unchanged; what its bits mean is decided in saveBitmap.
	 */
	public boolean saveTo(File file, byte flags)
	{
		return PageManager.getInstance().saveBitmap(this.windowId, file, flags);
	}

	/**
	 * Does not pass this handle's id: the url, filename, callback, replace flag and referer are
	 * all that reach PageManager, so any handle makes the identical call.
	 */
	public boolean navigateTo(String url, String filename, BrowserCallback callback, boolean replace, String referer)
	{
		return PageManager.getInstance().navigateTo(url, filename, callback, replace, referer);
	}

	/**
	 * Uses no window state; any handle reads the stream the same way.
	 */
	public byte[] readStream(InputStream stream)
	{
		return PageManager.getInstance().readAll(stream);
	}

	public boolean hasPendingLoad()
	{
		return PageManager.getInstance().isItemReadable(this.windowId);
	}

	public float getZoomLevel()
	{
		return PageManager.getInstance().getZoomLevel(this.windowId);
	}

	public boolean shouldZoomOut()
	{
		return PageManager.getInstance().shouldZoomOut(this.windowId);
	}

	public boolean isZoomedOut()
	{
		return PageManager.getInstance().isZoomedOut(this.windowId);
	}

	public boolean isWiderThanView()
	{
		return PageManager.getInstance().isWiderThanView(this.windowId);
	}

	public void setNavigationSource()
	{
		PageManager.getInstance().setNavigationSource(this.windowId);
	}

	public void setNavigationTarget()
	{
		PageManager.getInstance().setNavigationTarget(this.windowId);
	}

	public int getZoomState()
	{
		return PageManager.getInstance().getZoomState(this.windowId);
	}

	public Bitmap getScreenshot()
	{
		return PageManager.getInstance().getItemThumbnail(this.windowId);
	}

	public boolean isCurrentWindow()
	{
		return PageManager.getInstance().isCurrentWindow(this.windowId);
	}

	public void resetFlingState()
	{
		PageManager.getInstance().resetFlingState(this.windowId);
	}

	public int getScrollLeft()
	{
		return PageManager.getInstance().getScrollLeft(this.windowId);
	}

	public int getScrollTop()
	{
		return PageManager.getInstance().getScrollTop(this.windowId);
	}

	public int getContentHeight()
	{
		return PageManager.getInstance().getContentHeight(this.windowId);
	}

	public boolean hasFocusedItem()
	{
		return PageManager.getInstance().hasFocusedItem(this.windowId);
	}

	public void activate()
	{
		PageManager.getInstance().refreshItem(this.windowId);
	}

	public boolean isAnimating()
	{
		return PageManager.getInstance().isItemLoaded(this.windowId);
	}

	public boolean isWindowReady()
	{
		return PageManager.getInstance().isWindowReady(this.windowId);
	}

	public boolean isHelpPage()
	{
		return PageManager.getInstance().isHelpPage(this.windowId);
	}

	public boolean isLoadDone()
	{
		return PageManager.getInstance().isLoadDone(this.windowId);
	}

	public boolean isNightMode()
	{
		return PageManager.getInstance().isItemPinned(this.windowId);
	}

	public boolean isFullScreenLocked()
	{
		return PageManager.getInstance().activateItem(this.windowId);
	}

	public void resetView()
	{
		PageManager.getInstance().toggleItemFlag(this.windowId);
	}

	public void setTitle(String title)
	{
		PageManager.getInstance().openItem(this.windowId, title);
	}

	public void setCookie(String url, String cookie)
	{
		PageManager.getInstance().setPageOrder(this.windowId, url, cookie);
	}

	public void setTextSize(int size)
	{
		PageManager.getInstance().notifyMainContent(size, this.windowId);
	}

	public void setSize(int width, int height)
	{
		PageManager.getInstance().layoutPage(width, height);
	}

	/**
	 * As with dispatchKey, the KeyEvent is dropped and only the code goes on.
	 */
	public boolean dispatchKeyUp(int keyCode, KeyEvent event)
	{
		return PageManager.getInstance().dispatchKeyUp(keyCode, this.windowId);
	}

	public void scrollBy(int x, int y)
	{
		PageManager.getInstance().scrollBy(x, y, this.windowId);
	}

	public void findText(String referer)
	{
		PageManager.getInstance().applyUrlFlag(this.windowId, referer);
	}

	public boolean updateBodyType(int y)
	{
		return PageManager.getInstance().updateBodyType(y, this.windowId);
	}

	public void beginSelection(int brightness)
	{
		PageManager.getInstance().beginSelection(this.windowId, brightness);
	}

	public void setBodyType(int alpha)
	{
		PageManager.getInstance().setBodyType(alpha, this.windowId);
	}

	/**
	 * Swallows any Throwable from PageManager, as loadPage does, so the caller cannot tell a
	 * failure from success.
	 */
	public void scrollOnTap(int priority)
	{
		try
		{
			PageManager.getInstance().scrollOnTap(priority, this.windowId);
		}
		catch (Throwable t)
		{
		}
	}

	public void scrollToEdge(int zoom)
	{
		PageManager.getInstance().scrollToEdge(this.windowId, zoom);
	}

	public String getTitle()
	{
		return PageManager.getInstance().getTitle(this.windowId);
	}

	/**
	 * Any Throwable from PageManager.goBack is discarded. goForward has no such guard and lets
	 * exceptions through.
	 */
	public void goBack()
	{
		try
		{
			PageManager.getInstance().goBack(this.windowId);
		}
		catch (Throwable t)
		{
		}
	}

	public void goForward()
	{
		PageManager.getInstance().goForward(this.windowId);
	}

	public void scrollTo(int quality)
	{
		PageManager.getInstance().scrollTo(quality, this.windowId);
	}

	public void setFirstPageBodyType(int level)
	{
		PageManager.getInstance().setFirstPageBodyType(level, this.windowId);
	}

	public int getZoomZone(int direction)
	{
		// The zone after one zoom step in this direction; getZoomState() above gives the current one.
		return PageManager.getInstance().getZoomZone(this.windowId, direction);
	}

	/**
	 * WindowFactory.releaseHandle uses this id to remove the tab.
	 */
	public int getWindowId()
	{
		return this.windowId;
	}

	public void scrollBrowserTo(int width, int height)
	{
		PageManager.getInstance().scrollBrowserTo(width, height, this.windowId);
	}

	public int getContentWidth()
	{
		return PageManager.getInstance().getSiteIcon(this.windowId);
	}

	/**
	 * Same PageManager call with the same id as getUrl, so for the same state both return the same
	 * value.
	 */
	public String getPageUrl()
	{
		return PageManager.getInstance().getPageUrl(this.windowId);
	}

	/**
	 * getTabKind, getTabKindByte and getTabKindInt each go to their own PageManager method.
	 */
	public byte getTabKindByte()
	{
		return PageManager.getInstance().getTabKindByte(this.windowId);
	}

	public int getTabKindInt()
	{
		return PageManager.getInstance().getTabKindInt(this.windowId);
	}

	public boolean restoreTab()
	{
		return PageManager.getInstance().restoreTab(this.windowId);
	}

	public void popPage()
	{
		PageManager.getInstance().popPage(this.windowId);
	}

	public void stopLoading()
	{
		PageManager.getInstance().stopWindowLoading(this.windowId);
	}

	public int getFocusedItemType()
	{
		return PageManager.getInstance().getFocusedItemType(this.windowId);
	}

	/**
	 * Not the openItem that setTitle calls: this one downloads the focused link.
	 */
	public void downloadFocusedLink()
	{
		PageManager.getInstance().downloadFocusedLink(this.windowId);
	}

	/**
	 * Leaves windowId in place; removing the tab is done by WindowFactory.releaseHandle through
	 * removeTab.
	 */
	public void destroy()
	{
		PageManager.getInstance().openItemFromUrl(this.windowId);
	}

	public boolean isTabEmpty()
	{
		return PageManager.getInstance().isTabEmpty(this.windowId);
	}

	public int getCurrentPageIndex()
	{
		return PageManager.getInstance().getCurrentPageIndex(this.windowId);
	}

	public String getFocusUrl()
	{
		return PageManager.getInstance().getFocusUrl(this.windowId);
	}

	public boolean isCapturing()
	{
		return PageManager.getInstance().isValidUrl(this.windowId);
	}
}
