package com.uc.page;

import app.dialog.MediaItem;
import app.storage.AppConstants;
import app.ui.BitmapHolder;
import app.ui.TextMeasurer;
import app.ui2.ActivityDelegate;
import com.uc.browser2.AppConfig;
import com.uc.browser2.BoostCache;
import com.uc.browser2.BookmarkManager;
import com.uc.browser2.Bookmarks;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.DataCodec;
import com.uc.browser2.FormDataStore;
import com.uc.browser2.HistoryStore;
import com.uc.browser2.LayoutBounds;
import com.uc.browser2.NavShortcutStore;
import com.uc.browser2.NaviParams;
import com.uc.browser2.StringUtil;
import com.uc.browser2.TreeNode;
import com.uc.browser2.UrlCodec;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-tab operations keyed by tab number. Every lookup uses Integer.toString(n) as the key into
 * pageViews, and most methods return a neutral value (null, -1, 0 or false) when the tab or its
 * current page is missing.
 */
public final class PageManager {
	private static ActivityDelegate bridge;
	private int counter=0;

	/////////////////////////////////////////////////////////////////////////////
	// bindings
	/////////////////////////////////////////////////////////////////////////////
	public Hashtable pageViews;

	BrowserController browser=null;

	private BookmarkManager bookmarkManager = null;

	/////////////////////////////////////////////////////////////////////////////
	// methods
	/////////////////////////////////////////////////////////////////////////////

	public void setLoadListener(BitmapHolder loadListener) {
		if(browser != null) {
			browser.setImage(loadListener);
		}
	}


	public void openInLink(BrowserWindow rootWindow, String i) {
		try
		{
			if ((rootWindow != null) && (i != null) && (i.length() != 0))
			{
				// The callback prefix is removed before the link is embedded in the page and in
				// the InLink: request.
				i = i.replaceAll(AppConstants.ALIPAY_CALLBACK_PREFIX, "");
				DataCodec page = DataCodec.createDefault();
				page.refreshModeOne();
				page.pushRoot();
				int defaultSize = TextMeasurer.TEXT_SIZE_MEDIUM;
				// Level 0 maps to small text, level 1 to medium, and any other level to large.
				page.appendTagNoData(1, AppConfig.fontSizeLevel == 0 ? TextMeasurer.TEXT_SIZE_SMALL : 1 == AppConfig.fontSizeLevel ? TextMeasurer.TEXT_SIZE_MEDIUM : TextMeasurer.TEXT_SIZE_LARGE);
				page.appendString(BrowserApp.PAYMENT_TEXTS[1]);
				page.pushSeparator();
				page.appendString(BrowserApp.PAYMENT_TEXTS[2]);
				page.addLink(i, null);
				page.appendString(BrowserApp.PAYMENT_TEXTS[3]);
				page.closeLoop();
				page.pushSeparator();
				page.popNode();
				page.refreshModeTwo();
				if (browser != null)
				{
					if (browser.getHost() != null)
					{
						// The title is set before refreshPage, so the refreshed page shows it.
						page.setTitleText(BrowserApp.PAYMENT_TEXTS[0].trim());
						rootWindow.refreshPage(page);
						browser.getHost().canHandle(BrowserApp.PAYMENT_TEXTS[0].trim());
						rootWindow.getListener().isSupported(99);
						browser.getHost().shouldOverrideUrlLoading("InLink:" + i);
					}
				}
			}
		}
		catch (Exception ex) {}
	}



	public void reorderTabs(Vector v, boolean b) {
		if(v != null && v.size() != 0) {
			try {
				// Numbering restarts at 1 on every call, so ids from an earlier call are never
				// reused.
				counter = 1;
				if(bookmarkManager != null) {
					if(v != null) {
						int i;
						TreeNode node;

						// resolve each node's parent id to the parent's label
						for(i = 0; i < v.size(); ++i) {
							node = (TreeNode)v.elementAt(i);
							if(node != null && -1 != node.startY) {
								for(int j = 0; j < v.size(); ++j) {
									TreeNode other = (TreeNode)v.elementAt(j);
									if(other != null && node.startY == other.startX) {
										node.text = other.label;
										break;
									}
								}
							}
						}

						// Every id is reset here. When b is false, all nodes are left with startX
						// and startY at -1.
						for(i = 0; i < v.size(); ++i) {
							node = (TreeNode)v.elementAt(i);
							node.startX = -1;
							node.startY = -1;
						}

						if(b) {
							// renumber groups first, then attach members to their group by label
							for(i = 0; i < v.size(); ++i) {
								node = (TreeNode)v.elementAt(i);
								if(node != null && node.label != null && StringUtil.isGroupType(node.tooltip) == true) {
									node.startX = counter++;
									node.startY = -1;
									node.text = null;
								}
							}

							for(i = 0; i < v.size(); ++i) {
								node = (TreeNode)v.elementAt(i);
								if(node != null && node.label != null && StringUtil.isMemberType(node.tooltip) == true) {
									int j;
									for(j = 0; j < v.size(); ++j) {
										TreeNode other = (TreeNode)v.elementAt(j);
										if(other != null && node.text != null && other.label != null && node.text.equals(other.label) == true && StringUtil.isGroupType(other.tooltip) == true) {
											node.startY = other.startX;
											node.startX = counter++;
											node.text = null;
											break;
										}
									}

									// No group carries the member's stored label, so it is
									// numbered as a top-level entry with parent -1.
									if(j >= v.size()) {
										node.startY = -1;
										node.startX = counter++;
										node.text = null;
									}
								}
							}
						}
					}
				}
			} catch(Exception ex) {
			}

		}
	}




	public boolean applyRelation(MediaItem first, MediaItem second) {
		// Without a bookmark manager nothing is computed or deleted.
		if(bookmarkManager == null) {
			return false;
		}
		int	j = computeRelation(first, second, 0);
		bookmarkManager.deleteEntry(j);
		return true;
	}

	public void openItem(int n)
	{
		if(browser != null)
		{
			boolean complete = false;
			BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
			if(bw != null)
			{
				DataCodec pc = bw.getCurrentPage();
				if(pc != null)
				{
					complete = pc.isModeTwo();
					String pcText = pc.getSelectedText();
					if(complete)
					{
						if(bw.getListener() != null)
						{
							// Links that already carry ext:add_dl/ are passed as they are. Any
							// other link is wrapped with the cookie and referer, joined by
							// ":CookieReferer:".
							if(pcText.contains("ext:add_dl/") == false)
							{
								UrlCodec objUrl = new UrlCodec(pc.url);
								String cookie = browser.cookieManager.getCookie(objUrl.host, objUrl.path);
								// A missing cookie or referer becomes "", so the wrapped link
								// keeps both separators with an empty field.
								if(cookie == null)
									cookie = "";
								String referer = pc.url;
								if(referer == null)
									referer = "";
								bw.getListener().shouldOverrideUrlLoading("ext:uc_android_dw:" + pcText+":CookieReferer:"+cookie+":CookieReferer:"+referer);
							}
							else
							{
								bw.getListener().shouldOverrideUrlLoading(pcText);
							}
							bw.setMenuVisible(true);
						}
					}
					else
					{
						downloadPage(bw, pcText, pc.url);
					}

				}
			}
		}
	}

	public void openItemFromUrl(int n)
	{
		try
		{
			if(browser != null)
			{
				boolean complete = false;
				BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
				if(bw != null)
				{
					DataCodec pc = bw.getCurrentPage();
					if(pc != null)
					{
						complete = pc.isModeTwo();
						// This repeats openItem, but it uses getSelectedString instead of
						// getSelectedText and swallows any exception.
						String pcText = pc.getSelectedString();
						if(complete)
						{
							if(bw.getListener() != null)
							{
								if(pcText.contains("ext:add_dl/") == false)
								{
									UrlCodec objUrl = new UrlCodec(pc.url);
									String cookie = browser.cookieManager.getCookie(objUrl.host, objUrl.path);
									if(cookie == null)
										cookie = "";
									String referer = pc.url;
									if(referer == null)
										referer = "";
									bw.getListener().shouldOverrideUrlLoading("ext:uc_android_dw:" + pcText+":CookieReferer:"+cookie+":CookieReferer:"+referer);
								}
								else
								{
									bw.getListener().shouldOverrideUrlLoading(pcText);
								}
								bw.setMenuVisible(true);
							}
						}
						else
						{
							downloadPage(bw, pcText, pc.url);
						}

					}
				}
			}
		}
		catch(Exception ex)
		{

		}

	}


	public boolean isTabEmpty(int n)
	{
		// Any exception leaves the result true, so a tab that cannot be read is treated as empty.
		boolean empty = true;
		try
		{
			if(browser == null)
			{
				empty = true;
			}
			else
			{
				BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
				if(bw == null)
				{
					empty = true;
				}
				else
				{
					DataCodec pc = bw.getCurrentPage();
					empty = pc == null ? true : pc.getContent() == null;
				}
			}
		}
		catch(Exception ex)
		{
		}
		return empty;
	}


	public int getCurrentPageIndex(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		int nRet;
		if(bw != null && bw.pages != null && bw.pageIndex >= 0)
		{
			DataCodec first = (DataCodec)bw.pages.get(0);
			// a leading placeholder page is not counted
			nRet = first != null && first.url != null && first.url.equals("ext:waiting") ? bw.pageIndex - 1 : bw.pageIndex;
		}
		else
		{
			nRet = -1;
		}
		return nRet;
	}


	public int getPageCount(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		int size;
		if(bw != null && bw.pages != null)
		{
			size = bw.pages.size();
			// A window with no pages reports 0, a missing window -1, and a leading ext:waiting
			// page is left out of the count, so [ext:waiting, p1] gives 1.
			if(size > 0)
			{
				DataCodec first = (DataCodec)bw.pages.get(0);
				if(first != null && first.url != null && first.url.equals("ext:waiting"))
				{
					size--;
				}
			}
			else
			{
				size = 0;
			}
		}
		else
		{
			size = -1;
		}
		return size;
	}


	public void setDisplayMode2(int displayMode) {
		AppConfig.displayMode = displayMode;
	}

	public void setZoomMode(int zoomMode) {
		AppConfig.zoomMode = zoomMode;
	}



	public String getUrl(int n) {
		String str = null;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				str = pc.getSelectedText();
			}
		}
		return str;

	}

	public boolean isValidUrl(int n) {
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.isRoot() == false && pc.isModeOneFlag1() == false)
				{
					return true;
				}
				return StringUtil.isValidPageUrl(pc.getSelectedText());
			}
		}
		return false;

	}




	public boolean isSpecialUrl(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			return false;
		}
		String str = bw.getCurrentPage().getSelectedText();
		return str != null && UrlCodec.isSpecialUrl(str);
	}


	public boolean isHidden(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		DataCodec pc;
		if(bw != null)
		{
			pc = bw.getCurrentPage();
			// A page that is zoomed out at an exact ratio is never hidden. Otherwise the window is
			// hidden only while no scroll or drag is active.
			if(pc != null && pc.shouldZoomOut() == true && pc.isRatioExact() == true)
			{
				return false;
			}
			return !bw.draggingScroll && !bw.draggingHorizontal && !bw.draggingVertical;
		}
		return false;
	}

	public int getTabKind(int n)
	{
		// Unlike getTabKindByte, a missing window or page gives 0 here, not -1.
		int i = 0;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			try
			{
				DataCodec pc = bw.getCurrentPage();
				if(pc == null || pc.isModeTwo() == false){}
				else
					i = 1;
			}
			catch (Exception ex) {}
		}

		return i;

	}




	public String getReferrer(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			return bw.getCurrentPage().getSelectedLabel();
		}
		return null;
	}





	public void setSortMode(int n)
	{
		// The value is narrowed to a byte, so 200 becomes -56. The sort offset restarts at 0 for
		// the new order.
		AppConfig.sortMode = (byte)n;
		Bookmarks.sortOffset = 0;
	}

	public void setTheme2(int n)
	{
		AppConfig.theme = n;
	}

	public void setLayout(int n)
	{
		AppConfig.layout = n;
		reloadSettings();
	}



	public String getDownloadName(int n)
	{
		String str1 = null;
		if(browser != null)
		{
			BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
			if(bw != null)
			{
				DataCodec pc = bw.getCurrentPage();
				if (pc == null) {}
				else {
					str1 = pc.getSelectedString();
				}
			}
		} else {
			str1 = null;
		}
		return str1;
	}





	public int getPriority(int i)
	{
		// 32767 is returned when there is no window or no current page.
		int nRet = 32767;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if (bw == null)
		{
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if (pc == null)
			{
			}
			else
			{
				nRet = pc.getAvailable();
			}
		}
		return nRet;
	}



	public void removeEntry(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				BrowserController bc = BrowserController.getInstance();
				bc.runScriptAction(bw, pc);
			}
		}
	}

	public void addEntry(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				BrowserController bc = BrowserController.getInstance();
				bc.resolveRefLink(pc.linkX, pc.linkY, bw, pc);
			}
		}
	}



	public void startDownload(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				// Pages that are not finished are skipped. After the history update, a successful
				// seekNext unlocks the page.
				if(pc.isFinished() != true) { return; }
				Object[] data = pc.getAttributes(pc.getCursor());
				HistoryStore hs = HistoryStore.getInstance();
				hs.updateEntry(data,false);
				if(pc.seekNext() == true) { pc.setLocked(false); return; }
			}
		}
	}

	public void pauseEntry(int i)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.isFinished() == true)
				{
					if (BrowserController.getInstance() == null) {return;}
					BrowserController.getInstance().releaseView(pc);
				}
			}
		}
	}


	public void resumeEntry(int i)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.isFinished() == true)
				{
					if(BrowserController.getInstance() == null){return;}
					BrowserController.getInstance().handleNavigation(bw, pc);
				}
			}
		}
	}


	public boolean isDownloading(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				return pc.isFinished();
			}
		}
		return false;
	}

	public int getProgress(int i)
	{
		int progress = -1;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if (bw == null)
		{
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if (pc == null)
			{
			}
			else
			{
				progress = pc.getMode();
			}
		}
		return progress;
	}

	public boolean isMyZone(int i)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if (bw == null)
		{
			return false;
		}
		DataCodec pc = bw.getCurrentPage();
		if (pc == null)
		{
			return false;
		}
		// Read-only pages always count as my zone, and they are not marked for saving.
		if (pc.isReadOnly() == true)
		{
			return true;
		}
		boolean b = false;
		if(bw.getRootPage() != null && bw.getRootPage().url != null && bw.getRootPage().url.equals("ext:lp:lp_myzone"))
		{
			b = true;
		}
		if(pc != null && pc.url != null && pc.url.equals("ext:lp:lp_myzone"))
		{
			b = true;
		}
		// A match on the root URL or the current URL marks the page for saving before returning.
		if(b != false)
		{
			pc.setNeedsSave(true);
			return true;
		}

		DataCodec pc1 = bw.getRootPage();
		if(pc1 != null)
		{
			if(pc1.childList != null)
			{
				if(pc1.childList.isEmpty() == false)
				{
					if(pc1.flagsB == 1)
					{
						// flagsZ is the selected child of the root page. An out-of-range value
						// falls back to the first child.
						byte selected = pc1.flagsZ;
						if(selected < 0 || selected >= pc1.childList.size())
						{
							selected = 0;
						}

						Object[] obj = (Object[])pc1.childList.elementAt(selected);
						String name = obj[0].toString();
						if(name.equals("ext:lp:lp_myzone"))
						{
							pc.setNeedsSave(true);
							return true;
						}
					}
				}
			}
		}
		return false;
	}


	public void selectBookmark(int n)
	{
		try
		{
			NavShortcutStore nst;
			nst = NavShortcutStore.getInstance();
			// Indexes outside 0 to getMaxVisible() - 1 are ignored, as are any errors from the
			// store.
			if ((n < 0) || (n >= nst.getMaxVisible())) return;
			nst.deleteSlot(n);
		}
		catch (Throwable localThrowable1) {}
	}

	public void deleteBookmark(int n)
	{
		try
		{
			NavShortcutStore nst;
			nst = NavShortcutStore.getInstance();
			if ((n < 0) || (n >= nst.getMaxVisible())) return;
			nst.activateSlot(n);
		}
		catch (Throwable localThrowable2) {}
	}

	public void moveBookmark(int n)
	{
		try
		{
			NavShortcutStore nst;
			nst = NavShortcutStore.getInstance();
			if ((n < 0) || (n >= nst.getMaxVisible())) return;
			nst.moveSlot(n);
		}
		catch (Throwable localThrowable3) {}
	}

	public void clearBookmark(int n)
	{
		try
		{
			// The slot number is passed on without a range check.
			NavShortcutStore.getInstance().notifySlotChanged(n);
		}
		catch (Throwable localThrowable4) {}
	}


	public void lowerPriority(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			// The menu command is -1 here and 1 in raisePriority. Both methods then make the
			// listener interactive again.
			bw.handleMenuCommand(((byte)  -1));
			if(bw.getListener() != null)
			{
				bw.getListener().setInteractive(true);
			}
		}
	}

	public void raisePriority(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			bw.handleMenuCommand(((byte)  1));
			if(bw.getListener() != null)
			{
				bw.getListener().setInteractive(true);
			}
		}

	}

	public void reloadTab(int n)
	{
		if (pageViews == null)
		{
		}
		else
		{
			BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
			if (bw != null)
			{
				bw.doExit();
			}
		}
	}



	public void clearFormData()
	{
		FormDataStore.getInstance().clearFormData();
	}

	public void clearHistory()
	{
		if (browser == null)
		{
			return;
		}
		browser.clearBrowseHistory();
		// The session is saved after clearing, so the saved state is taken from the cleared
		// history.
		browser.saveSession(true);
	}

	public boolean selectHistoryItem(int n)
	{
		boolean bl = false;
		BrowserApp ba;
		ba = (BrowserApp)bridge;
		if ((ba == null) || (ba.startPage == null))
		{
			return bl;
		}
		// The result is true only when the app and its start page both exist.
		bl = true;

		ba.startPage.onKeyPress(BrowserController.historyEntryAt(n));
		return bl;
	}


	public String getTitle(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			return null;
		}
		DataCodec pc = bw.getCurrentPage();
		if(pc != null)
		{
			return pc.getTitle();
		}
		// A window with no current page gets this fixed title, while a missing window gives null.
		return "Example Viewer";
	}


	public int getSiteIcon(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		int nRet = 0;
		if(bw == null)
		{
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				// With flag 8 set, the icon comes from the URL's cache state. Otherwise it is the
				// page's count.
				if(pc.hasFlag(8) == true)
				{
					nRet = NaviParams.getCacheState(pc.url);
				}
				else
					nRet = pc.count;
			}
		}
		return nRet;
	}



	public String getSummary(int n)
	{
		String str1;
		if(pageViews == null)
		{
			return null;
		}
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			return null;
		}
		DataCodec pc = bw.getCurrentPage();
		if(pc != null)
		{
			str1 = pc.getTitle2();
		}
		else
		{
			str1 = null;
		}
		return str1;
	}






	public byte getTabKindByte(int n)
	{
		int nRet;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			nRet = -1;
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc == null)
			{
				nRet = -1;
			}
			else
			{
				if(pc.isModeTwo() == true)
				{
					nRet = 1;
				}
				else
					nRet = 0;
			}
		}
		return (byte)nRet;
	}

	public int getTabKindInt(int n)
	{
		int nRet;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			nRet = -1;
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc == null)
			{
				nRet = -1;
			}
			else
			{
				if(pc.isModeTwo() == true)
				{
					nRet = 1;
				}
				else
					nRet = 0;
			}
		}
		return nRet;
	}


	public boolean isSupported(int n)
	{
		boolean bRet = false;
		bRet =StringUtil.isSupported(n);
		return bRet;
	}


	public void popPage(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null || bw.pages == null) {return;}

		int size = bw.pages.size();
		// With two or more pages, the page just before the last one is attached before the last
		// one is released. Example: size 3 attaches index 1, then dispatches (4, 2, 3, 0, n).
		if(2<=size)
		{
			bw.attachPageAt((byte)(size - 2), true);
		}
		DataCodec pc = (DataCodec)bw.pages.lastElement();
		StringUtil.releasePage(pc);
		dispatchInput((byte)4, size-1, size, 0, n);
	}



	public void removeTab(int n)
	{
		if(browser == null || pageViews == null)
		{
			return;
		}
		String key= Integer.toString(n);
		boolean key_check = pageViews.containsKey(key);
		if(key_check == false)
		{
			return;
		}

		BrowserWindow bw = (BrowserWindow)pageViews.get(key);
		// The key is removed from pageViews before the window is closed, so later lookups for this
		// tab number find nothing even if closing fails.
		pageViews.remove(key);
		if(bw == null)
		{
			return;
		}
		int i = browser.windows.indexOf(bw);
		if(i >= 0 && i < browser.windows.size())
		{
			browser.closeWindow(i);
			// After a close the current index may point one past the end. Example: 3 windows with
			// current 2 become 2 windows, so current is clamped to 1.
			if(browser.currentIndex >= browser.windows.size())
			{
				browser.currentIndex = browser.windows.size() - 1;
			}
			if(browser.currentIndex >= 0 && browser.currentIndex < browser.windows.size())
			{
				bw = (BrowserWindow)browser.windows.get(browser.currentIndex);
				if(bw != null)
				{
					bw.handleSaveBookmark();
				}
			}
		}
		browser.setImage((BitmapHolder)null);
	}


	public void selectTab(int i)
	{
		if (browser == null)
		{
			return;
		}
		browser.setFontSize(i);
	}



	public void clearHighlights(int i)
	{
		if (browser == null)
		{
		}
		else
		{
			BrowserInfo info =  (BrowserInfo)       browser.activeWindow.viewController;
			if (info != null)
			{
				BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
				if (bw == null)
				{
				}
				else
				{
					DataCodec dp = bw.getCurrentPage();
					if (dp.children == null)
					{
					}
					else
					{
						boolean b = false;
						// Every non-null child has its dirty flag cleared. The listener is
						// notified only if at least one child was cleared.
						for (int j = 0; j < dp.children.size(); j++)
						{
							LayoutBounds bounds = (LayoutBounds)dp.children.get(j);
							if (bounds != null)
							{
								bounds.dirty = false;
								b = true;
							}
						}
						if ((b) &&
								(bw.getListener() != null))
						{
							bw.getListener().canGoForward();
						}
					}
				}
			}
		}
	}

	public int getSelectedId(int n)
	{
		int nRet;
		int selectedCategory;

		if(pageViews == null)
		{
			nRet = -1;
		}
		else
		{
			BrowserWindow  bw =(BrowserWindow)pageViews.get(Integer.toString(n));
			if(bw == null)
			{
				nRet = -1;
			}
			else
			{
				DataCodec dc = bw.getCurrentPage();
				if(dc != null && dc.children != null)
				{
					selectedCategory = dc.currentIndex;
					// Returns the right field of the selected child, or -1 when the selection is
					// out of range or empty.
					if(selectedCategory < 0 || selectedCategory >= dc.children.size())
					{
						nRet = -1;
					}
					else
					{
						LayoutBounds entry = (LayoutBounds)dc.children.get(selectedCategory);
						if(entry == null)
						{
							nRet = -1;
						}
						else
						{
							nRet = entry.right;
						}
					}
				}
				else
				{
					nRet = -1;
				}
			}
		}
		return nRet;
	}


	public boolean restoreTab(int n)
	{

		if(browser == null)
		{
			return false;
		}
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		// Sub-windows are never restored.
		if(bw == null || bw.isSubWindow())
		{
			return false;
		}
		DataCodec dc = bw.getCurrentPage();
		// The method returns true whenever the current page had cached items on entry, even if
		// they are gone after storeTitle.
		if(dc != null && dc.cachedItems != null)
		{
			dc.releasePlugins();
			bw.getListener().onResume();
			bw.storeTitle(dc);
			BoostCache.getInstance().recycleBuffers();
			if(dc == null || dc.cachedItems == null)
			{
				if(bw.getListener() != null)
				{
					bw.getListener().isSupported(99);
				}
			}
			else
			{
				Bookmarks pft = new Bookmarks(browser, bw, dc, dc.url, 0, null, null, null, null, null, dc.getSavedFieldCount(), null, 0, 0);
				bw.drawButtonFrame(pft);
				pft.start();
			}
			return true;
		}
		return false;
	}

}
