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
	 * Fixed at construction and passed to every PageManager call, so a handle always addresses the
	 * same window. The default 0 is always overwritten by the constructor.
	 */
	private int windowId = 0;
	
	/**
	 * Any int is accepted. Nothing here checks that the id names a live window.
	 */
	public WebViewHandle(int id)
	{
		this.windowId = id;
	}

	public boolean isSecure()
	{
		return PageManager.getInstance().isSpecialUrl(this.windowId);
	}

	public boolean isFullscreen()
	{
		return PageManager.getInstance().isHidden(this.windowId);
	}

	/**
	 * The value is PageManager's tab kind for this window, so callers should not assume a 0 to 100
	 * range.
	 */
	public int getProgress()
	{
		return PageManager.getInstance().getTabKind(this.windowId);
	}

	public String getUrl()
	{
		return PageManager.getInstance().getSummary(this.windowId);
	}

	public int getContentHeight()
	{
		return PageManager.getInstance().getPageCount(this.windowId);
	}

	public String getOriginalUrl()
	{
		return PageManager.getInstance().getDownloadName(this.windowId);
	}

	public int getScrollY()
	{
		return PageManager.getInstance().getPriority(this.windowId);
	}

	public void reload()
	{
		PageManager.getInstance().resetItem(this.windowId);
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

	public void pauseTimers()
	{
		PageManager.getInstance().selectItem(this.windowId);
	}

	public void resumeTimers()
	{
		PageManager.getInstance().updateProgress(this.windowId);
	}

	public void release()
	{
		PageManager.getInstance().clearHighlights(this.windowId);
	}

	public int getScale()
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

	public short getDisplayMode()
	{
		return PageManager.getInstance().getItemType(this.windowId);
	}

	/**
	 * PageManager takes the scale before the window id here.
	 */
	public Bitmap captureBitmap(float scale)
	{
		return PageManager.getInstance().getPageBitmap(scale, this.windowId);
	}

	public void setZoomCenter(float x, float y, float scale, boolean animate)
	{
		PageManager.getInstance().zoomView(this.windowId, x, y, scale, animate);
	}

	public void zoomTo(int direction, float delta, float scale)
	{
		PageManager.getInstance().scrollView(this.windowId, direction, delta, scale);
	}

	public void loadUrls(int direction, Vector urls, boolean replace)
	{
		// The window id sits third, between urls and replace, in PageManager's argument order.
		PageManager.getInstance().updateSelection(direction, urls, this.windowId, replace);
	}

	public void setThumbnail(Bitmap bitmap)
	{
		PageManager.getInstance().setPageBitmap(bitmap, this.windowId);
	}

	public void setListener(BrowserCallback listener)
	{
		PageManager.getInstance().setWindowCallback(listener, this.windowId);
	}

	public void loadFromFile(File file)
	{
		PageManager.getInstance().savePage(file, this.windowId);
	}

	public void addJsInterface(Object object)
	{
		PageManager.getInstance().setPageContent(object, this.windowId);
	}

	public void loadUrl(String url)
	{
		PageManager.getInstance().setPageTitle(url, this.windowId);
	}

	/**
	 * Any Throwable from handleLink, including Errors, is discarded. A failed load gives the
	 * caller no signal.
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

	public void setDisplayMode(short mode)
	{
		PageManager.getInstance().setPageFlag(this.windowId, mode);
	}

	public void setJavaScriptEnabled(boolean enabled)
	{
		PageManager.getInstance().setNeedsSave(enabled, this.windowId);
	}

	public void restoreState(byte[] data)
	{
		PageManager.getInstance().savePhoto(data, this.windowId);
	}

	/**
	 * PageManager takes the window id between x and y.
	 */
	public boolean checkPosition(int x, int y)
	{
		return PageManager.getInstance().applyFlagAndScroll(x, this.windowId, y);
	}

	/**
	 * The KeyEvent is not forwarded. Only the key code and the window id reach PageManager.
	 */
	public boolean dispatchKey(int keyCode, KeyEvent event)
	{
		return PageManager.getInstance().applyPageStyle(keyCode, this.windowId);
	}

	public boolean dispatchTouch(MotionEvent event)
	{
		// Stays false whenever applyItemAction throws, which looks the same as an unhandled touch.
		boolean result = false;
		try
		{
			// The int casts truncate toward zero: x 12.9 becomes 12, and -0.5 becomes 0.
			result = PageManager.getInstance().applyItemAction(event.getAction(), (int)event.getX(), (int)event.getY(), this.windowId);
		}
		catch (Throwable t)
		{
		}
		return result;
	}

	public boolean openPage(CanvasPainter painter, int width, int height, boolean mobile, boolean animate)
	{
		return PageManager.getInstance().drawPage(painter, this.windowId, width, height, mobile, animate);
	}

	public boolean saveTo(File file, byte flags)
	{
		return PageManager.getInstance().saveBitmap(this.windowId, file, flags);
	}

	/**
	 * This handle's window id is not passed, so the result is the same whichever handle calls it.
	 */
	public boolean startDownload(String url, String filename, BrowserCallback callback, boolean replace, String referer)
	{
		return PageManager.getInstance().navigateTo(url, filename, callback, replace, referer);
	}

	/**
	 * Does not depend on this window. The stream goes to PageManager as is.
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
		return PageManager.getInstance().getItemScale(this.windowId);
	}

	public boolean isReady()
	{
		return PageManager.getInstance().isItemLoadable(this.windowId);
	}

	public boolean isAttached()
	{
		return PageManager.getInstance().isItemExpandable(this.windowId);
	}

	public boolean isMuted()
	{
		return PageManager.getInstance().isItemVisible(this.windowId);
	}

	public void closeMenu()
	{
		PageManager.getInstance().setNavigationSource(this.windowId);
	}

	public void showMenu()
	{
		PageManager.getInstance().setNavigationTarget(this.windowId);
	}

	public int getPageStatus()
	{
		return PageManager.getInstance().getPageStatus(this.windowId);
	}

	public Bitmap getScreenshot()
	{
		return PageManager.getInstance().getItemThumbnail(this.windowId);
	}

	public boolean isSelected()
	{
		return PageManager.getInstance().isCurrentItem(this.windowId);
	}

	public void invalidateView()
	{
		PageManager.getInstance().activateItemView(this.windowId);
	}

	public int getLineCount()
	{
		return PageManager.getInstance().getItemPosition(this.windowId);
	}

	public int getTabIndex()
	{
		return PageManager.getInstance().getItemGroup(this.windowId);
	}

	public int getNavState()
	{
		return PageManager.getInstance().getItemHeight(this.windowId);
	}

	public boolean isInFront()
	{
		return PageManager.getInstance().hasItemContent(this.windowId);
	}

	public void activate()
	{
		PageManager.getInstance().refreshItem(this.windowId);
	}

	public boolean isAnimating()
	{
		return PageManager.getInstance().isItemLoaded(this.windowId);
	}

	public boolean isCached()
	{
		return PageManager.getInstance().isItemActive(this.windowId);
	}

	public boolean isOffline()
	{
		return PageManager.getInstance().isHelpPage(this.windowId);
	}

	public boolean isReadMode()
	{
		return PageManager.getInstance().isItemClosable(this.windowId);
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

	/**
	 * Only the size is passed, not the window id, so this is the same call as
	 * BrowserFacade.setDimensions.
	 */
	public void setSize(int width, int height)
	{
		PageManager.getInstance().layoutPage(width, height);
	}

	/**
	 * As in dispatchKey, the KeyEvent itself is not forwarded.
	 */
	public boolean dispatchKeyUp(int keyCode, KeyEvent event)
	{
		return PageManager.getInstance().canClose(keyCode, this.windowId);
	}

	public void setScroll(int x, int y)
	{
		PageManager.getInstance().scrollPage(x, y, this.windowId);
	}

	public void findText(String referer)
	{
		PageManager.getInstance().applyUrlFlag(this.windowId, referer);
	}

	public boolean isVisibleAt(int y)
	{
		return PageManager.getInstance().setPageScale(y, this.windowId);
	}

	public void setZoomMode(int brightness)
	{
		PageManager.getInstance().handleClick(this.windowId, brightness);
	}

	public void setOpacity(int alpha)
	{
		PageManager.getInstance().setPageOffset(alpha, this.windowId);
	}

	/**
	 * Any Throwable from scrollOnTap is discarded.
	 */
	public void setPriority(int priority)
	{
		try
		{
			PageManager.getInstance().scrollOnTap(priority, this.windowId);
		}
		catch (Throwable t)
		{
		}
	}

	public void setTextZoom(int zoom)
	{
		PageManager.getInstance().scrollToEdge(this.windowId, zoom);
	}

	public String getTitle()
	{
		return PageManager.getInstance().getTitle(this.windowId);
	}

	/**
	 * Any Throwable from lowerPriority is discarded. goForward has no such guard and lets
	 * exceptions through.
	 */
	public void goBack()
	{
		try
		{
			PageManager.getInstance().lowerPriority(this.windowId);
		}
		catch (Throwable t)
		{
		}
	}

	public void goForward()
	{
		PageManager.getInstance().raisePriority(this.windowId);
	}

	public void setQuality(int quality)
	{
		PageManager.getInstance().scrollTo(quality, this.windowId);
	}

	public void setLayer(int level)
	{
		PageManager.getInstance().setFirstPageOrder(level, this.windowId);
	}

	public int getColorAt(int y)
	{
		// Uses the two-argument getPageStatus overload, unlike getPageStatus() above.
		return PageManager.getInstance().getPageStatus(this.windowId, y);
	}

	/**
	 * WindowFactory.releaseHandle uses this id to remove the tab.
	 */
	public int getWindowId()
	{
		return this.windowId;
	}

	public void measure(int width, int height)
	{
		PageManager.getInstance().scrollBrowserTo(width, height, this.windowId);
	}

	public int getContentWidth()
	{
		return PageManager.getInstance().getSiteIcon(this.windowId);
	}

	public String getReferer()
	{
		return PageManager.getInstance().getSummary(this.windowId);
	}

	public byte getState()
	{
		return PageManager.getInstance().getTabKindByte(this.windowId);
	}

	public int getProgressValue()
	{
		return PageManager.getInstance().getTabKindInt(this.windowId);
	}

	public boolean isNavigating()
	{
		return PageManager.getInstance().restoreTab(this.windowId);
	}

	public void clearFormAuto()
	{
		PageManager.getInstance().popPage(this.windowId);
	}

	public void stopLoading()
	{
		PageManager.getInstance().reloadTab(this.windowId);
	}

	public int getMaxScroll()
	{
		return PageManager.getInstance().getPageState(this.windowId);
	}

	/**
	 * Calls the one-argument openItem overload. setTitle uses the two-argument one.
	 */
	public void resetZoom()
	{
		PageManager.getInstance().openItem(this.windowId);
	}

	public void destroy()
	{
		PageManager.getInstance().openItemFromUrl(this.windowId);
	}

	public boolean isLoaded()
	{
		return PageManager.getInstance().isTabEmpty(this.windowId);
	}

	public int getPageCount()
	{
		return PageManager.getInstance().getCurrentPageIndex(this.windowId);
	}

	public String getUserAgent()
	{
		return PageManager.getInstance().getUrl(this.windowId);
	}

	public boolean isCapturing()
	{
		return PageManager.getInstance().isValidUrl(this.windowId);
	}
}
