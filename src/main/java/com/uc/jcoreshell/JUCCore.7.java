package com.uc.jcoreshell;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBase;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.DebugCDDataWaitCanvas;
import com.uc.jcore.FileCacheManager;
import com.uc.jcore.FormDataManager;
import com.uc.jcore.InitCanvas;
import com.uc.jcore.LayoutEngine;
import com.uc.jcore.NetworkEngine;
import com.uc.jcore.PageData;
import com.uc.jcore.ParseEngine;
import com.uc.jcore.RMSDataManager;
import com.uc.jcore.UCDownloadInfoItem;
import com.uc.jcore.UCItem;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebClient;
import com.uc.jcore.WebWindow;
import solterix.javax.microedition.lcdui.Displayable;
import solterix.javax.microedition.lcdui.Image;
import solterix.javax.microedition.midlet.MIDlet;
import solterix.javax.microedition.rms.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Routes shell requests to the current WebCanvas and to the static MIDlet, which is cast to
 * WebClient wherever its init canvas is needed. Most methods return null, false or a default when
 * the canvas is null.
 */
public final class JUCCore
{

	static JUCCore instance = null;
	
	public static final String mmsContentType = "mmscontent";
	public static final String SMS_TITLE = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_TITLE");
	public static final String smsLink = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");
	public static final String SMS_UCBROWSER = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_UCBROWSER");
	public static final String EMPTY2 = "";
	public static final String EXTENSION_AUCF = ".aucf";
	public static final String PLATFORM = "android";
	public static final String VALUE_2 = "2";
	public static final String VALUE_1 = "1";
	public static final String ACTION_TOWHERE = "towhere";
	private WebCanvas canvas = null;
	ModelMainPage mainPage = null;
	ModelHistory historyModel = null;
	ModelJUCWeb jucWebModel = null;
	ModelDownload downloadModel = null;
	ModelSetting settingModel = null;
	ModelStatistics statisticsModel = null;
	private int cachedIndex = -1;
	private int itemCounter = 0;
	private ControlCenterBookmark bookmarkCenter = null;
	/**
	 * This field is static, so the view mode is shared by all instances.
	 */
	private static int currentMode = 1;
	private static MIDlet midlet; 
	public final String productName;
	public final String appName;
	private String sourceUrl;
	private String pageTitle;
	private String homeUrl;
	private String savedText;
	private int activeWindowId;
	public Hashtable windowTable;

	
	/**
	 * 判断是否需要显示声明页面
	 * @return 用户尚未接受声明时返回true，用户已经接受时返回false
	 */
	public boolean needsDeclaration()
	{
		RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
		byte[] buff = RMSDataManager.readRecord("Declaration");
		// Returns false only when the record exists and its first UTF string is "1". A missing
		// record, any other value, or a read error all mean the declaration is still needed.
		if (buff != null)
		{
			ByteArrayInputStream bai = new ByteArrayInputStream(buff);
			DataInputStream dtin = new DataInputStream(bai);
			try
			{
				String s1 = dtin.readUTF();
				if(s1.equals(VALUE_1))
				{
					return false;
				}
			} catch (Exception e)
			{
				return true;
			}
			finally
			{
				if (dtin != null)
				{
					try
					{
						dtin.close();
					} catch (IOException e)
					{
					}
				}
				if (bai != null)
				{
					try
					{
						bai.close();
					} catch (IOException e)
					{
					}
				}
			}
		}
		return true;
	}


	
	
	/**
	 * 判断当前页面是否处于加载状态。
	 * @return 如果处于加载状态，返回true,否则返回false。
	 */
	public boolean isPageLoading2()
	{
		return canvas == null ? false : canvas.isPageLoading();
	}

	/**
	 * 获取当前viewMode
	 */
	public int getViewMode()
	{
		return JUCCore.currentMode;
	}

	/**
	 * 清除缓存
	 */
	public boolean clearCaches()
	{
		canvas.cookieManager.clear();
		FormDataManager.clearData();
		FormDataManager.clearCache();
		FileCacheManager.clear();
		return true;
	}
	
	/**
	 * 冲刷各种缓存的数据。
	 */
	public boolean flushCaches()
	{
		canvas.cookieManager.flush();
		FormDataManager.flush();

		return true;
	}

	public String getSourceUrl()
	{
		return sourceUrl;
	}

	public String getPageTitle()
	{
		return pageTitle;
	}

	public String getHomeUrl()
	{
		return homeUrl;
	}


	/**
	 * 获取当前页面返回栈
	 * @return 链表，当前页面返回栈，如果当前窗口为空，则返回null。
	 */
	public Vector getPageStack()
	{
		return (canvas == null) ? null : canvas.cookies;
	}

	/**
	 * 获取当前窗口URL
	 * @return String，如果当前窗口为空或发生故障则返回null。
	 */
	public String getCurrentUrl2()
	{
		String s = null;
		try
		{
			// Any exception while reading the URL is swallowed, and null is returned.
			s = (canvas == null || canvas.windows == null) ? null : canvas.getUrlString();
		} catch (Exception e)
		{
		}
		return s;
	}

	/**
	 * 从RMS读取SourceChanged标志
	 */
	public void loadSourceChanged()
	{
		RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
		byte[] buff = RMSDataManager.readRecord("SourceChanged");
		if (buff != null)
		{
			ByteArrayInputStream bai = new ByteArrayInputStream(buff);
			DataInputStream dtin = new DataInputStream(bai);
			try
			{
				// With no canvas, or when the read fails, ready is left unchanged. isSourceChanged
				// reports true while there is no canvas.
				if (canvas != null)
				{
					canvas.ready = dtin.readBoolean();
				}
			} catch (Exception e)
			{
			} finally
			{
				if (dtin != null)
				{
					try
					{
						dtin.close();
					} catch (IOException e)
					{
					}
				}
				if (bai != null)
				{
					try
					{
						bai.close();
					} catch (IOException e)
					{
					}
				}
			}
		}
	}

	/**
	 * 获取SourceChanged标志，当前窗口为空时返回true
	 */
	public boolean isSourceChanged()
	{
		return (canvas != null) ? canvas.ready : true;
	}

	/**
	 * 刷新当前页面。
	 */
	public void reloadCurrent()
	{
		try
		{
			if (canvas != null)
			{
				canvas.reload(canvas.itemTable);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * 增加书签
	 * @return 参数无效时返回1，已经存在匹配的书签时返回2，成功时返回0
	 */
	public int addBookmark(URLItem item)
	{
		if (item == null || item.title == null || item.title.length() == 0)
		{
			return 1;
		} 
		
		// A result of -1 means no existing bookmark matches.
		if (-1 != findMatchingItemId(null, item, 1))
		{
			return 2;
		}
		
		// Only the title of the entry with item.id is written; markDirty records that the bookmark
		// data changed.
		bookmarkCenter.findItem(item.id).title = item.title;
		bookmarkCenter.markDirty();
		return 0;
	}

	public String getHomePageText(int lineWidth, int position)
	{
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet == null || midlet.initCanvas == null)
		{
			// Without an init canvas, a fixed localized text is returned instead of the status
			// text.
			return ResourceManagerFactory.getInstance().getString("JUCCore_Updated_Home_Page");
		}
		return midlet.initCanvas.buildStatusText(lineWidth, 0);
	}

	/**
	 * 查询保存的表单数据
	 * @return 如果当前窗口为空则返回null
	 */
	public String lookupFormData(String username, String url)
	{
		if ( canvas == null || canvas.cookieManager == null)
		{
			return null;
		}
		return canvas.cookieManager.lookup(username, url);
	}

	public void setFoldingMode(byte mode) {
		RMSDataManager.foldingMode = mode;
	}

	public void stopWindow(int windowId)
	{
		if (windowTable != null)
		{
			// Windows are keyed by the decimal string of their id, so id 7 is looked up as "7".
			final WebWindow window = (WebWindow) windowTable
				.get(Integer.toString(windowId));
			if (window != null)
			{
				window.resetState();
			}
		}
	}

	
	public void setClientListener2(JUCClientListener listener)
	{
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet != null &&  midlet.initCanvas != null)
		{
			midlet.initCanvas.setListener(listener);
		}
	}

	
	/**
	 * 加载指定地址的本地页面
	 * @param url 页面地址
	 */
	public void openUrl2(String url)
	{
		if (canvas == null || canvas.itemTable == null
			|| canvas.historyItems == null)
		{
			return;
		}
		// 查找与地址匹配的条目
		int len = canvas.historyItems.size();
		Object[] aArrayItem = null;
		int j = 0;
		// When no entry matches, aArrayItem keeps the last entry scanned, and its icon bytes are
		// still used below. It is null only when the history is empty.
		while (j < len)
		{
			aArrayItem = (Object[]) canvas.historyItems.get(j);
			if (aArrayItem.length > 1 && aArrayItem[1] != null
				&& aArrayItem[1].toString().equals(url))
			{
				break;
			}
			j++;
		}

		final String lpheader = "ext:lp:";
		// Only the "ext:lp:" prefix is stripped before loading items, so "ext:lp:lp_favor" loads
		// "lp_favor". Other URLs pass through unchanged.
		String path = url.startsWith(lpheader) ? url.substring(lpheader.length()) : url;
		// 获取相应的UCItem
		final Vector vui = ParseEngine.loadItems(canvas.itemTable, path,
			WebCanvas.buildSettingsItem());
		UCItem uci = (vui != null && vui.size() > 0) ? (UCItem) vui.elementAt(0)
			: null;
		
		if (uci != null)
		{
			if (canvas.localPages == null)
			{
				canvas.localPages = new Vector();
			}
			try
			{
				PageData data = new PageData();
				data.url = url;
				data.attributes |= 0x4;
				String lastPath = "";
				int urlLen = 0;
				data.setBounds(0, WebCanvas.defaultOption , WebCanvas.screenWidth,
					WebCanvas.itemWidth - WebCanvas.defaultOption);
				data.setContentSize(WebCanvas.contentWidth, WebCanvas.itemWidth - data.headerHeight);
				urlLen = url.lastIndexOf(':');
				if (urlLen == -1)
				{
					urlLen = 0;
				} else
				{
					urlLen += 1;
				}
				// lastPath is the text after the last colon. For "ext:lp:lp_favor" the colon is at
				// index 6, so the text starts at 7 and is "lp_favor". A URL with no colon is kept
				// whole.
				lastPath = url.substring(urlLen, url.length());

				Image icon;
				if (aArrayItem != null && aArrayItem.length > 2)
				{
					byte[] iconData = (byte[]) aArrayItem[2];
					try
					{
						// Icon bytes that fail to decode fall back to canvas icon 25. Entries with
						// fewer than three elements get no icon.
						icon = Image.createImage(iconData, 0, iconData.length);
					} catch (Exception e)
					{
						icon = canvas.getIcon(25);
					}
				} else
				{
					icon = null;
				}

				// Entries added to localPages hold url, icon and page data in that order. History
				// entries differ: index 1 holds the URL and index 2 the icon bytes.
				aArrayItem = new Object[3];
				aArrayItem[0] = url;
				aArrayItem[1] = icon;
				aArrayItem[2] = data;
				
				canvas.localPages.addElement(aArrayItem);

				if (uci != null)
				{
					canvas.attachItem(data, uci);
				} else if (uci == null && "lp_favor".equals(lastPath))
				{
					ControlCenterBase cc = new ControlCenterBookmark(canvas, null, null,
						4);
					cc.handlePageData(data);
					data.setControlCenter(cc);
				}
				data.flags |= 1;
				data.commit();
			} catch (Exception e)
			{
			} finally
			{
				// uci is cleared after release, so the release after this block is never given the
				// same item again.
				Common.release(uci);
				uci = null;
			}
		}
		Common.release(uci);
		try
		{
			// The loader task starts only when a loader exists and WebCanvas reports LBS ready.
			// Errors here are ignored.
			if (canvas.getLoader() != null && WebCanvas.isLbsReady())
			{
				canvas.getLoader().startTask();
			}
		} catch (Exception e)
		{
		}
	
	}

	public void setDownloadFlag2(boolean flag)
	{
		// Any failure is ignored, including a missing canvas or a control center that is not a
		// ControlCenterDownload.
		try
		{
			((ControlCenterDownload) canvas.currentWindow.controlCenter).removeCompleted(flag);
		} catch (Exception e)
		{
		}
	}
	/**
	 * 更新书签
	 * @return 书签管理不可用时返回false，否则返回true
	 */
	public boolean updateBookmark(URLItem oldItem, URLItem newItem) {
		boolean result = false;
		
		if (bookmarkCenter == null)
		{
			return false;
		} else
		{
			int id = findMatchingItemId(oldItem, newItem, 0);
			bookmarkCenter.deleteItem(id);

			result = true;
		}
		
		return result;
	}

	public ModelJUCWeb getJucWebModel()
	{
		if (jucWebModel == null)
		{
			jucWebModel = new ModelJUCWeb();
		}
		return jucWebModel;
	}
	
	public void setUsePreRead(byte b)
	{
		RMSDataManager.usePreRead = b;

	}
	
	public void activateWindow(int page, int windowId)
	{
		activeWindowId = page;
		if (canvas != null)
		{
			WebWindow w = (WebWindow) windowTable.get(Integer.toString(windowId));
			if (w != null)
			{
				// The first window in canvas.windows gets the main-content command; every other
				// window gets the plain one.
				if (w == (WebWindow) canvas.windows.get(0))
				{
					if (w.getView() != null)
					{
						w.getView().runCommand("viewmaincontent:u:zi");
					}
				} else
				{
					if (w.getView() != null)
					{
						w.getView().runCommand("u:zi");
					}
				}
			}
		}
	}

	public void startWithListener(JUCClientListener listener)
	{
		if (canvas != null)
		{
			WebClient midlet = (WebClient) JUCCore.midlet;
			if (midlet != null)
			{
				// The new InitCanvas must be assigned before setClientListener2, which attaches
				// the listener to whatever midlet.initCanvas holds at that moment. Loading is
				// stopped before the canvas starts.
				midlet.initCanvas = new InitCanvas(midlet, 1);
				
				setClientListener2(listener);
				stopLoading();
				midlet.initCanvas.start();
			}
		}
	}
	
	public void setDownloadPath(String path)
	{
		try
		{
			((ControlCenterDownload) canvas.currentWindow.controlCenter).startRenameTask(path);
		} catch (Exception e)
		{
		}
	}
	/**
	 * 应用要修改的配置信息.
	 * 
	 * @param key the entries.
	 * @param v value of the entry.
	 */
	public void applyPreference(String key, String v)
	{
		// A null key or value is ignored. Unknown keys fall through every branch and do nothing.
		if (key == null || v == null)
		{
			return;
		}
		try
		{
			// Numeric values go through Integer.parseInt. A non-numeric value throws, the catch
			// below swallows it, and the setting stays as it was. The byte casts keep only the low
			// 8 bits, so "300" becomes 44.
			if (key.equals("uc_pref_textsize"))
			{
				goToWindow(Integer.parseInt(v));
			} else if (key.equals("uc_pref_picture_quality"))
			{
				setStorageMode((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_word_subsection"))
			{
				setDisplayMode((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_auto_landscape"))
			{
				if (v.equals(VALUE_1))
				{
					setRmsFlagW(true);
				} else
				{
					setRmsFlagW(false);
				}
			} else if (key.equals("uc_pref_folding_mode"))
			{
				setFoldingMode((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_usepreread_official"))
			{
				setUsePreRead((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_popupinfo"))
			{
				setPopupInfo((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_wap_transit"))
			{
				if (v.equals(VALUE_1))
				{
					this.setRmsFlagZ(true);
				} else
				{
					this.setRmsFlagZ(false);
				}
			} else if (key.equals("uc_pref_proxy_server"))
			{
				if (v.equals(VALUE_1))
				{
					this.setRmsFlagX(true);
				} else
				{
					this.setRmsFlagX(false);
				}

			} else if (key.equals("uc_pref_download_path"))
			{
				setRmsPath(v);
			} else if (key.equals("uc_pref_browser_model"))
			{
				// "2" maps to browser mode 0 with flag V on. Values other than "0", "1" and "2"
				// change nothing.
				if ("0".equals(v))
				{
					this.setBrowserMode(0);
					this.setRmsFlagV(false);
				} else if ("1".equals(v))
				{
					this.setBrowserMode(1);
					this.setRmsFlagV(false);
				} else if ("2".equals(v))
				{
					this.setBrowserMode(0);
					this.setRmsFlagV(true);
				}

			} else if (key.equals("uc_pref_fit_screen"))
			{
				if ("1".equals(v))
				{
					setFitScreen(true);
				} else
				{
					setFitScreen(false);
				}
			} else if(key.equals("uc_pref_enablejs")){
				if ("1".equals(v))
				{
					this.setRmsFlagM(true);
				}else{
					this.setRmsFlagM(false);
				}
			} else if(key.equals("uc_pref_save_psw")){
				if ("1".equals(v))
				{
					this.setCacheFlag(true);
				}else{
					this.setCacheFlag(false);
				}
			} else if(key.equals("uc_pref_user_agent")){
				this.setUserAgentMode(v);
			} else if(key.equals("should_create_shortcut")){
				// This key and should_show_zoom_mode_tips compare against "true", while the other
				// boolean keys compare against "1". Any other value turns the flag off.
				if ("true".equals(v))
				{
					this.setRmsFlagY(true);
				}else{
					this.setRmsFlagY(false);
				}
			} else if(key.equals("uc_pref_night_mode_brightness")){
				this.setRmsStringZ(v);
			} else if(key.equals("uc_pref_page_up_down_location")){
				this.setRmsByte((byte) Integer.parseInt(v));
			} else if (key.equals("should_show_zoom_mode_tips"))
			{
				if ("true".equals(v))
				{
					setRmsFlagB(true);
				} else
				{
					setRmsFlagB(false);
				}
			} else if(key.equals("uc_pref_novel_mode")){
				if ("1".equals(v))
				{
					setRmsFlagC(true);
				} else
				{
					setRmsFlagC(false);
				}
			} else if(key.equals("uc_full_screen")){
				if ("1".equals(v))
				{
					setRmsFlagS2(true);
				} else
				{
					setRmsFlagS2(false);
				}
			} else if(key.equals("should_show_novel_mode_tips")){
				if ("1".equals(v))
				{
					setRmsFlagD(true);
				} else
				{
					setRmsFlagD(false);
				}
			} else if (key.equals("should_show_page_up_down_mode_tips"))
			{
				if ("1".equals(v))
				{
					setRmsFlagE(true);
				} else
				{
					setRmsFlagE(false);
				}
			} else if (key.equals("should_show_nightmode_tips"))
			{
				if ("1".equals(v))
				{
					setRmsFlagF(true);
				} else
				{
					setRmsFlagF(false);
				}
			} else if (key.equals("uc_pref_save_psw_juc"))
			{
				if ("1".equals(v))
				{
					this.setRmsFlagH(true);
				} else
				{
					this.setRmsFlagH(false);
				}
			} else if (key.equals("uc_pref_enable_sound"))
			{
				if ("1".equals(v))
				{
					this.setRmsSoundFlag(true);
				} else
				{
					this.setRmsSoundFlag(false);
				}
			}
		} catch (Exception e)
		{
		}
	}
	
	public void pauseAllDownloads(boolean flag)
	{
		if (canvas != null && canvas.currentWindow != null && canvas.currentWindow.controlCenter != null && ((ControlCenterDownload) canvas.currentWindow.controlCenter).items != null)
		{
			// The list is walked from the end, so removing an item does not shift the ones still
			// to visit. Items with status 2 are kept, and the view is refreshed once after the
			// loop.
			for (int i = ((ControlCenterDownload) canvas.currentWindow.controlCenter).items
				.size() - 1; i >= 0; i--)
			{
				UCDownloadInfoItem item = (UCDownloadInfoItem) ((ControlCenterDownload) canvas.currentWindow.controlCenter).items
					.elementAt(i);
				if (item.status != 2)
				{
					((ControlCenterDownload) canvas.currentWindow.controlCenter)
						.removeItem(item, flag);
				}
			}
			((ControlCenterDownload) canvas.currentWindow.controlCenter)
				.refreshCurrentView();
		}
	}	

	public boolean setUsePreReadFlag(int old)
	{
		boolean success = false;
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet != null && midlet.initCanvas != null)
		{
			// Returns true only when an init canvas exists to take the converted mode.
			midlet.initCanvas.applyMode(WebCanvas.convertMode(old));
			success = true;
		}
		return success;
	}
	
	public boolean removeBookmark(URLItem item) {
		if (bookmarkCenter == null) {
			return false;
		} else {
			bookmarkCenter.deleteItem(item.id);

			return true;
		}
	}

	public ModelDownload getDownloadModel()
	{
		if (downloadModel == null)
		{
			downloadModel = new ModelDownload();
		}
		
		return downloadModel;
	}
	
	/**
	 * 获取窗口标题
	 * @param index 窗口id
	 * @return String 当前窗口标题，如果指定的窗口不存在则返回null
	 */
	public String getWindowTitle2(int index)
	{
		final WebWindow window = (WebWindow) windowTable
			.get(Integer.toString(index));
		if (window == null)
		{
			return null;
		}
		final PageData PD = window.getPageData();
		// A window without page data gets a localized default title.
		String title = (PD != null) ? PD.getTitle()
			: ResourceManagerFactory.getInstance().getString("JUCCore_UCBROWSE");
		
		return title;
	}

	/**
	 * 设置弹出信息
	 */
	public void setPopupInfo(byte popup) {
		RMSDataManager.popupInfo = popup;
	}

	public void openLink(URLItem urlItem)
	{
		addUCItem(urlItem.title, urlItem.url, (byte) 0);
	}

	public void setFitScreen(boolean fit)
	{
		RMSDataManager.fitScreen = fit;
	}
	
	/**
	 * 切换窗口页面的显示模式
	 * @param lpAction 目标显示模式
	 * @param windowId 窗口id
	 * @return boolean
	 */
	public boolean relayoutWindow(int lpAction, int windowId)
	{

		try
		{
			WebWindow window = (WebWindow) windowTable
				.get(Integer.toString(windowId));
			if (window == null)
			{
				return false;
			}
			PageData pd = window.getPageData();
			if (pd == null)
			{
				return false;
			}

			if (window == canvas.currentWindow)
			{
				NetworkEngine.retryCount = 0;
				// For the current window the mode is held by its download control center. An
				// unchanged mode returns false. Otherwise the view switches back to lastViewMode,
				// the page is shown again, and only then is lpAction recorded.
				if (((ControlCenterDownload) canvas.currentWindow.controlCenter).getViewMode() == lpAction)
				{
					return false;
				}

				byte oldMode = ((ControlCenterDownload) canvas.currentWindow.controlCenter).lastViewMode;
				((ControlCenterDownload) canvas.currentWindow.controlCenter)
					.switchView(oldMode);

				try
				{
					canvas.showPage(true, pd, 1);
				} catch (Exception e)
				{
				}
				((ControlCenterDownload) canvas.currentWindow.controlCenter)
					.setViewMode(lpAction);
			} else
			{
				if (pd.getLayoutMode() == lpAction)
				{
					return false;
				}

				if (canvas != null)
				{
					canvas.pendingAction = null;
				}

				NetworkEngine.retryCount = 0;

				boolean needReload = false;
				if (window.network == null)
				{
					needReload = true;
				} else if (window.network != null)
				{
					boolean downloaded = window.network.finished;
					boolean cached = window.network.hasFlag(22);
					boolean newPage = window.network.isNewPage();
					boolean IECatch = window.network.isForcedLayout();
					boolean wapCatch = window.network.contentType == 5;
					boolean reloaded = window.network.loadState != 1;
					// The ?: applies to the whole OR chain, so needReload is just that OR. It is
					// true when the page finished or is cached and is not new, when layout is
					// forced, when contentType is 5, or when loadState is not 1.
					needReload = (downloaded && !newPage) || (cached && !newPage)
						|| IECatch || (wapCatch || reloaded) ? true : false;
				}
				if (needReload)
				{

					try
					{
						if (!Common.isFixedLayout(pd))
						{
							LayoutEngine rp = LayoutEngine.create(pd, true);
							rp.setReflow(true);
							rp.pageWidth = WebCanvas.contentWidth;
							pd.layoutIndex = 0;
							rp.layout(true, true);
							int maxPage = WebCanvas.contentWidth;
							// maxPage starts at contentWidth, so the page is never set narrower
							// than the content area. Only elements of the listed type and subtype
							// pairs can widen it.
							for (int i = 0; i < pd.elementCount; i++)
							{
								byte t = pd.elementTypes[i];
								byte tt = pd.elementSubTypes[i];
								if ((4 == t && 6 == tt || 6 == t || 12 == t && 8 == tt)
									&& pd.elementWidths[i] > maxPage)
								{
									maxPage = pd.elementWidths[i];
								}
							}
							pd.setPageSize(maxPage, pd.docHeight);
							rp.finish();
						} else
						{
							// Fixed-layout pages are not reflowed; only their scroll positions are
							// pulled back into range.
							if (pd.docWidth <= WebCanvas.contentWidth)
							{
								pd.scrollX = 0;
								pd.targetScrollX = 0;
							}

							if (pd.scrollY < 0)
							{
								pd.scrollY = 0;
								pd.targetScrollY = 0;
							}

							if (pd.scrollY > pd.docHeight)
							{
								pd.scrollY = pd.docHeight;
								pd.targetScrollY = pd.docHeight;
							}
						}
						pd.setLayoutMode(lpAction);
						if (window != null && window.getView() != null
							&& WebCanvas.screenWidth > 0)
						{	
							window.getView().setFitsScreen(pd.docWidth <= WebCanvas.contentWidth);
						}
						if (pd.isScaled() && (window.network == null || 1 != window.network.loadState))
						{
							// zoomScale is fixed point with 8 fraction bits. A contentWidth of 240
							// and a docWidth of 480 give (240 << 8) / 480 = 128, which is half
							// scale. A docWidth of 0 throws ArithmeticException, and the catch
							// below swallows it with the layout mode already set.
							pd.zoomScale = (short) ((WebCanvas.contentWidth << 8) / pd.docWidth);
							WebCanvas.autoFetch = false;
							pd.targetScrollX = 0;
							pd.targetScrollY = 0;
							pd.dragX = 0;
							pd.dragY = 0;
							pd.scrollX = 0;
							pd.scrollY = 0;
						}
					} catch (Exception ex)
					{
					}
				}
			}
			int wid = WebCanvas.itemWidth;
			// 防止页面滚动越界
			if (pd.scrollY > pd.docHeight - wid)
			{
				pd.scrollY = pd.docHeight - wid;
			}
			if (pd.scrollY < 0)
			{
				pd.scrollY = 0;
			}
		} catch (Exception ex)
		{
		}
		// This returns true even when an exception was swallowed. It returns false only for an
		// unknown window, missing page data, or a mode that is already lpAction.
		return true;
	}

	public boolean importBookmarks(JUCClientListener listener)
	{
		if (JUCCore.midlet == null)
		{
			return false;
		}
		if (canvas == null)
		{
			return false;
		}
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet.initCanvas != null)
		{
			if (canvas.itemTable != null && canvas.itemTable.size() < 2
				&& midlet.initCanvas.errorCode != -1)
			{
				WebCanvas.deviceModel = EMPTY2;
			}
		}

		if (midlet.initCanvas != null)
		{
			// The old init canvas's pending loader is cancelled first, because after the
			// assignment below it can no longer be reached from here.
			if (midlet.initCanvas.getPendingLoader() != null)
			{
				midlet.initCanvas.getPendingLoader().cancel();
			}
		}
		
		midlet.initCanvas = new DebugCDDataWaitCanvas(midlet, true);
		midlet.initCanvas.userCancelled = true;
		
		midlet.initCanvas.setListener(listener);
		// When the listener reports a custom display, the new canvas is neither made current nor
		// started; only loading is stopped.
		if (!listener.isCustomDisplay())
		{
			midlet.initCanvas.display2.setCurrent((Displayable) midlet.initCanvas);
			if (midlet.initCanvas != null)
			{
				stopLoading();
				midlet.initCanvas.start();
			}
		} else
		{
			stopLoading();
		}
		return true;
	}
}
