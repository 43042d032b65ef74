package com.uc.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;

import app.dialog.MediaItem;
import app.storage.AppConstants;
import app.store.FileStore;
import app.ui.MenuController;
import app.ui.TextMeasurer;
import app.ui2.ActivityDelegate;
import com.uc.browser2.AppConfig;
import com.uc.browser2.BookmarkManager;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.CacheManager;
import com.uc.browser2.DataCodec;
import com.uc.browser2.FormDataStore;
import com.uc.browser2.HistoryStore;
import com.uc.browser2.ItemInfo;
import com.uc.browser2.NaviParams;
import com.uc.browser2.SelectionManager;
import com.uc.browser2.StringUtil;
import com.uc.browser2.Theme;
import com.uc.browser2.TrafficSaver;
import com.uc.browser2.TreeNode;
import com.uc.browser2.UrlCodec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class PageManager {

	private static ActivityDelegate bridge;
	private boolean paused;
	BrowserController browser = null;
	NavigationFacade panel = null;
	HistoryManager menu = null;
	
	WindowFactory downloadHelper = null;
	BrowserFacade cacheHelper = null;
	PreferenceKeys dialogs = null;
	DataBridge bookmarkHelper = null;
	FlagQuery cookieHelper = null;
	EntryFacade downloadQueue = null;
	
	private int counter = 0;
	private BookmarkManager recordStore = null;
	private String pendingUrl;
	private String pendingTitle;
	private String homePage;
	private String pageUrl;
	private String cookie;
	

	/**
	 * Flushes the data store before the command is sent. The byte argument is 1 only when UrlCodec
	 * has the "u:cc" key, otherwise 0. Any exception is swallowed, so callers get no failure
	 * signal.
	 */
	public void saveCookieState() {
		try {
			if (browser != null && browser.dataStore != null) {
				browser.dataStore.sync();
				boolean flag = false;
				if ("u:cc" != null) {
					if (UrlCodec.hasKey("u:cc")) {
						flag = true;
					}
				}
				browser.sendCommand("u:cc", (byte)(flag ? 1 : 0), -1, browser.getCurrentTab(), 2);
			}
		} catch (Exception e) {
		}
	}


	public void stopLoading2() {
		if (browser != null) {
			browser.showSettings();
		}
	}


	public byte getState() {
		return AppConfig.state;
	}


	public void resetState() {
		BrowserController.stringB = "";
		BrowserController.stringC = "";
		AppConfig.reset();
		if (browser != null) {
			NaviParams.getInstance().doUpdate(true);
		}
	}


	/**
	 * Created on the first call and reused afterwards. The other helper getters below follow the
	 * same pattern.
	 */
	public WindowFactory getDownloadHelper() {
		if (downloadHelper == null) {
			downloadHelper = new WindowFactory();
		}
		return downloadHelper;
	}


	public BrowserFacade getCacheHelper() {
		if (cacheHelper == null) {
			cacheHelper = new BrowserFacade();
		}
		return cacheHelper;
	}


	public PreferenceKeys getHistoryHelper() {
		if (dialogs == null) {
			dialogs = new PreferenceKeys();
		}
		return dialogs;
	}


	public NavigationFacade getStorage() {
		if (panel == null) {
			panel = new NavigationFacade();
		}
		return panel;
	}


	public HistoryManager getPageState() {
		if (menu == null) {
			menu = new HistoryManager();
		}
		return menu;
	}


	public DataBridge getBookmarkHelper() {
		if (bookmarkHelper == null) {
			bookmarkHelper = new DataBridge();
		}
		return bookmarkHelper;
	}


	public FlagQuery getCookieHelper() {
		if (cookieHelper == null) {
			cookieHelper = new FlagQuery();
		}
		return cookieHelper;
	}


	public void openTaskPage() {
		if (browser != null) {
			browser.showAdPage(1);
		}
	}


	public void openPlayerTab() {
		if (browser != null) {
			browser.openLocalUrl("t:acp:player:");
		}
	}


	public void openThunderTab() {
		if (browser != null) {
			browser.openLocalUrl("t:acp:thunder:");
		}
	}


	public void disableAutoDownload() {
		NaviParams.getInstance().loadInputs((byte)0);
	}


	public void enableAutoDownload() {
		NaviParams.getInstance().loadInputs((byte)1);
	}


	public void startDownloads() {
		NaviParams.getInstance().startAll();
	}


	public EntryFacade getNetworkHelper() {
		if (downloadQueue == null) {
			downloadQueue = new EntryFacade();
		}
		return downloadQueue;
	}


	/**
	 * The counter keeps the value returned by loadEntries, and getTaskRecords later passes it back
	 * with the same shared entries. A failed save is ignored.
	 */
	public void initTaskQueue() {
		recordStore = new BookmarkManager(browser, null, null, 4);
		if (recordStore != null) {
			counter = BookmarkManager.loadEntries(BookmarkManager.entries);
			// The entries are reordered before saveAll, so the stored order is the reordered one.
			reorderTabs(BookmarkManager.entries, true);
			try {
				recordStore.saveAll();
			} catch (Exception e) {
			}
		}
	}


	/** Returns the top-level folders (nodes without a URL) as items. */
	public Vector listTasks() {
		// Returns null with no store or no children. Returns an empty vector when every child has
		// a URL.
		if (recordStore == null) {
			return null;
		}
		TreeNode ftv[] = recordStore.childrenOf(-1);
		if (ftv != null && ftv.length > 0) {
			Vector vector = new Vector(ftv.length);
			for (int i = 0; i < ftv.length; i++) {
				// A null or empty URL marks the node as a folder.
				if (ftv[i].url == null || ftv[i].url.length() <= 0) {
					MediaItem mediaItem = new MediaItem();
					mediaItem.url = null;
					mediaItem.title = ftv[i].title;
					mediaItem.isFolder = true;
					mediaItem.id = ftv[i].id;
					mediaItem.parentId = ftv[i].parentId;
					vector.addElement(mediaItem);
				}
			}
			return vector;
		} else {
			return null;
		}
	}


	/**
	 * The result starts with the items from buildItemList(null), followed by those of each
	 * top-level folder in listTasks order. It is null only when every part is null.
	 */
	public Vector listAllTasks() {
		Vector vector = listTasks();
		Vector vector1 = buildItemList(null);
		if (vector != null) {
			Enumeration enumeration = vector.elements();
			do {
				if (!enumeration.hasMoreElements()) {
					break;
				}
				MediaItem mitem = (MediaItem)enumeration.nextElement();
				Vector vector2 = buildItemList(mitem);
				if (vector2 != null) {
					if (vector1 != null) {
						vector1.addAll(vector2);
					} else {
						// The first non-null folder list becomes the result itself, so later
						// addAll calls grow that same vector.
						vector1 = vector2;
					}
				}
			} while (true);
		}
		return vector1;
	}


	public void flushQueue() {
		if (recordStore != null) {
			recordStore.removeUnlocked();
		}
	}


	public void stopPlayback() {
		if (browser != null && browser.activeWindow != null) {
			((BrowserInfo)browser.activeWindow.viewController).stop();
		}
	}


	public boolean checkPlayable() {
		boolean flag = false;

		try {
			// Any exception, such as a null browser or window or a controller of another type,
			// leaves the result false.
			BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
			flag = BrowserInfo.isRunning();
		} catch (Exception e) {
		}
		return flag;
	}


	public String getPlayInfo() {
		if (browser == null || browser.activeWindow == null || browser.activeWindow.viewController == null) {
			return null;
		} else {
			return ((BrowserInfo)browser.activeWindow.viewController).getTaskInfo();
		}
	}


	public boolean loadTaskDetails() {
		boolean flag = false;
		// With no active view controller, pendingUrl and pendingTitle keep their previous values.
		if (browser != null && browser.activeWindow != null && browser.activeWindow.viewController != null) {
			String as[] = ((BrowserInfo)browser.activeWindow.viewController).getTaskDetails();
			// The details array needs at least five elements, since indexes 0 to 4 are read.
			if (as != null) {
				flag = true;
				pendingUrl = "\u4efb\u52a1\u8be6\u7ec6";
				pendingTitle = "\u0418\u043c\u044f:" + as[0] + "\n";
				pendingTitle += "\u6587\u4ef6\u5927\u5c0f:" + as[1] + "\u5b57\u8282\n";
				pendingTitle += "\u5df2\u4e0b\u8f7d\u5927\u5c0f:" + as[2] + "\u5b57\u8282\n";
				pendingTitle += "\u4fdd\u5b58\u8def\u5f84:" + as[3] + "\n";
				pendingTitle += "\u4e0b\u8f7d\u5730\u5740:" + as[4];
			} else {
				pendingTitle = null;
				pendingUrl = null;
			}
		}
		return flag;
	}


	public boolean isPlayerReady() {
		if (browser != null && browser.activeWindow != null) {
			BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
			return vp.isReady();
		} else {
			return false;
		}
	}


	/** Copies the history entries, newest first. */
	public Vector copyDownloadHistory() {
		if (browser != null && BrowserController.browseHistory != null) {
			// Each entry is copied into a new item, so changes by the caller do not reach the
			// shared history. Every element must be a MediaItem, or the cast throws.
			Vector vector = new Vector(BrowserController.browseHistory.size());
			for (int i = BrowserController.browseHistory.size() - 1; i >= 0; i--) {
				Object obj = BrowserController.browseHistory.elementAt(i);
				MediaItem mediaItem = (MediaItem) obj;
				MediaItem mi2 = new MediaItem();
				mi2.url = mediaItem.url;
				mi2.title = mediaItem.title;
				mi2.time = mediaItem.time;
				mi2.visits = mediaItem.visits;
				vector.addElement(mi2);
				// Every copy is tagged with item type 2, whatever the source item held.
				mi2.itemType = 2;
			}

			return vector;
		} else {
			return null;
		}
	}


	public void clearNotifications() {
		HistoryStore.getInstance().clear();
	}


	public void setDisplayMode(byte flag) {
		AppConfig.displayMode = flag;
	}


	public void clearFlashCache(Context context) {
		if (context != null) {
			// The context is only checked for null. The directory deleted is fixed.
			deleteRecursive(new File("/data/data/com.uc.browser/cache_flash"));
		}
	}


	public boolean isShowImage() {
		return AppConfig.showImage;
	}


	public String getSearchEngineName() {
		// Values 1 and anything outside 1 to 3 give the same default label.
		if (1 == AppConfig.searchEngine) {
			return "\u9ed8\u8ba4";
		}
		if (2 == AppConfig.searchEngine) {
			return "OPENWAVE";
		}
		if (3 == AppConfig.searchEngine) {
			return "OPERA";
		} else {
			return "\u9ed8\u8ba4";
		}
	}


	public boolean isFullPage() {
		return AppConfig.fullPage;
	}


	public String getUserAgent() {
		return AppConfig.userAgent;
	}


	public int getFontSize() {
		return AppConfig.fontSize;
	}


	public boolean isNightMode() {
		return AppConfig.nightMode;
	}


	public boolean isLoadImages() {
		return AppConfig.loadImages;
	}


	public boolean isJavascriptEnabled() {
		return AppConfig.javascriptEnabled;
	}


	public boolean isPopupBlocked() {
		return AppConfig.popupBlocked;
	}


	public boolean isFlashEnabled() {
		return AppConfig.flashEnabled;
	}


	public boolean isFullScreen() {
		return AppConfig.fullScreen;
	}


	public String getDefaultUrl() {
		return BrowserApp.STARTUP_TEXTS[12];
	}


	public int getPageCount() {
		return browser.appRef.startPage.pageCount;
	}


	public void refreshMainView() {
		BrowserApp _app = (BrowserApp)bridge;
		if (_app != null && _app.startPage != null) {
			_app.startPage.refresh();
		}
	}


	public int getReserved() {
		return 0;
	}


	public String getEmptyString() {
		return null;
	}


	public String getPlaceholder() {
		return null;
	}


	public boolean isLoaded() {
		if (browser == null) {
			return false;
		} else {
			return browser.ignoreClose;
		}
	}


	public void syncLoadState() {
		if (bridge != null) {
			BrowserApp _app = (BrowserApp)bridge;
			MenuController.reset();
			_app.windowController = MenuController.create(bridge);
		}
	}


	public boolean hasMainView() {
		return bridge != null && BrowserApp.mainWindow != null;
	}


	public boolean isPaused() {
		return paused;
	}


	/** Builds the page from the startup texts and shows it in the host. */
	public final void buildMenu() {
		try {
			setPaused(false);
			DataCodec menugen = DataCodec.createDefault();
			menugen.refreshModeOne();
			menugen.pushRoot();
			menugen.appendTagNoData(2, 14028559);
			menugen.pushSeparator();
			menugen.appendTagNoData(1, TextMeasurer.TEXT_SIZE_LARGE);
			menugen.appendTagNoData(2, 14028559);
			menugen.appendString(BrowserApp.STARTUP_TEXTS[16]);
			menugen.pushSeparator();
			menugen.appendString(BrowserApp.STARTUP_TEXTS[17]);
			menugen.pushSeparator();
			// For i = 0..2 this reads STARTUP_TEXTS[18..20] and [21..23] and
			// PHONE_NUMBER_URIS[0..2]. Each entry is closed with closeLoop before its separator.
			for (int i = 0; i < 3; i++) {
				menugen.appendString(BrowserApp.STARTUP_TEXTS[i + 18]);
				menugen.addLink(BrowserApp.PHONE_NUMBER_URIS[i], null);
				menugen.appendTagNoData(2, 620519);
				menugen.appendString(BrowserApp.STARTUP_TEXTS[24] + BrowserApp.STARTUP_TEXTS[i + 21]);
				menugen.closeLoop();
				menugen.pushSeparator();
			}
			// The root pushed at the start is popped before the second refresh mode, so the
			// nesting stays balanced.
			menugen.popNode();
			menugen.refreshModeTwo();
			if (browser != null && browser.getHost() != null) {
				menugen.setTitleText(BrowserApp.STARTUP_TEXTS[1].trim());
				browser.getHost().show(menugen);
				browser.getHost().canHandle(BrowserApp.STARTUP_TEXTS[1].trim());
			}
		} catch (Exception exception) {
		}
	}


	public String[] getFilterNames() {
		return BrowserController.youkuHosts;
	}


	public String[] getFilterUrls() {
		return BrowserController.photoHosts;
	}


	public String[] getFilterTitles() {
		return BrowserController.ppHosts;
	}


	public byte[] getTaskRecords() {
		return entriesToBytes(BookmarkManager.entries, counter);
	}


	public String getBscTag() {
		return "u:bsc";
	}


	public boolean isSound() {
		return AppConfig.sound;
	}


	public boolean isVibrateOn() {
		return AppConfig.vibrateOn;
	}


	public boolean isAutoLogin() {
		return AppConfig.autoLogin;
	}


	public String getHomeUrl() {
		return AppConfig.homeUrl;
	}


	public String getSearchUrl() {
		return AppConfig.searchUrl;
	}


	public boolean isBookmarkSync() {
		return AppConfig.bookmarkSync;
	}


	public boolean isAcceptCookie() {
		return AppConfig.acceptCookie;
	}


	public boolean isSavePassword() {
		return AppConfig.savePassword;
	}


	public boolean isSmsEnabled() {
		return AppConfig.smsEnabled;
	}


	public boolean isGprsAllowed() {
		return AppConfig.gprsAllowed;
	}


	public int getNetworkType() {
		return AppConfig.networkType;
	}


	public boolean isPrivacyMode() {
		return AppConfig.privacyMode;
	}


	public boolean isAdBlock() {
		return AppConfig.adBlock;
	}


	public int getTabCount() {
		return AppConfig.tabCount;
	}


	public boolean isPreload() {
		return AppConfig.preload;
	}


	public boolean isNotify() {
		return AppConfig.notifyEnabled;
	}


	public void incrementCounter() {
		AppConfig.useCount++;
	}


	public boolean isRecording() {
		return AppConfig.recording;
	}


	public int getRetryCount() {
		return AppConfig.retryCount;
	}


	public void reloadSettings() {
		if (browser != null) {
			AppConfig.applySettings();
			
			browser.reloadResources();
			browser.clearWindows();
		}
	}


	public boolean isVisible() {
		return AppConfig.visible;
	}


	public byte getDisplayMode() {
		return AppConfig.displayMode;
	}


	public byte getPlayMode() {
		return AppConfig.playMode;
	}


	public byte getSortMode() {
		return AppConfig.sortMode;
	}


	public boolean isNotSilent() {
		return !AppConfig.silent;
	}


	public void setPlayMode(byte byte1) {
		AppConfig.playMode = byte1;
	}


	public void releaseResources() {
		StringUtil.clearCache();
	}


	public void enableMessages() {
		StringUtil.setEnabled(true);
	}


	public void releaseAll() {
		StringUtil.clearAll();
		CacheManager.clearDiskCache();
	}


	public String getLastUrl() {
		String s = null;
		if (browser != null) {
			// The static title is returned only while a browser is attached. Otherwise the result
			// is null.
			s = BrowserController.pendingTitle;
		}
		return s;
	}


	public void clearStatus() {
		NaviParams.getInstance().touchTimestamp();
	}


	public String getLastError() {
		return AppConfig.lastError;
	}


	public void destroyPlayer() {
		// The player is released before the page reload, and the active window is cleared only
		// after it. This needs a non-null browser.
		BrowserInfo.release();
		if (browser.activeWindow != null) {
			reloadPage();
			browser.activeWindow = null;
		}
	}


	public Vector getAlbumList() {
		return NaviParams.getInstance().rightItems;
	}


	public Vector getTrackList() {
		return NaviParams.getInstance().leftItems;
	}


	public Bitmap getCoverImage() {
		return NaviParams.getInstance().headImage;
	}


	public String getArtistName() {
		return NaviParams.getInstance().passportUrl;
	}


	public String getTitle() {
		return NaviParams.getInstance().appealUrl;
	}


	public String getAuthor() {
		return NaviParams.getInstance().headImageUrl;
	}


	public String getCurrentPath() {
		return NaviParams.alipayDownloadServer;
	}


	public boolean isBusy() {
		return NaviParams.supportAlipay;
	}


	/**
	 * A missing file or a failed delete is silently ignored.
	 */
	public void deleteLocalCache() {
		try {
			File file = new File(AppConstants.ALIPAY_INSTALL_DIR + AppConstants.ALIPAY_APK_NAME);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}


	public Vector getNotifications() {
		return HistoryStore.getInstance().getEntries();
	}


	public void refreshList() {
		if (browser != null) {
			browser.requestFileList();
		}
	}


	public boolean isNetworkAvailable() {
		return SelectionManager.getInstance().isActive();
	}


	public void saveDeclaration() {
		// FileStore.rootPath is static. It is set before every record access here, so saves and
		// loads address the same directory whatever last changed it.
		FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
		ByteArrayOutputStream bais = new ByteArrayOutputStream(16);
		DataOutputStream dis = new DataOutputStream(bais);
		try {
			dis.writeUTF(StringUtil.encode("1"));
			AppConfig.saveRecord("Declaration", bais.toByteArray(), true);
		} catch (Exception exception) {
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException exception) {
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException exception) {
				}
			}
		}
	}


	/**
	 * Returns false only when the "Declaration" record reads exactly "1". A missing, unreadable or
	 * different record returns true.
	 */
	public boolean loadDeclaration() {
		boolean flag = true;
		FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
		byte abyte0[] = AppConfig.loadRecord("Declaration");
		if (abyte0 != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(abyte0);
			DataInputStream dis = new DataInputStream(bais);
			try {
				if (dis.readUTF().equals("1")) {
					flag = false;
				}
			} catch (Exception exception) {
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException exception) {
					}
				}
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException exception) {
					}
				}
			}
		}
		return flag;
	}


	/**
	 * Returns true only when a data store existed. Form data is saved before
	 * FormDataStore.destroy, and the other stores are saved before the caches are cleared.
	 * Reversing that order would lose unsaved data.
	 */
	public boolean shutdown() {
		boolean flag = false;
		if (browser != null && browser.dataStore != null) {
			flag = true;
			browser.dataStore.shutdown();
			FormDataStore.save();
			HistoryStore.getInstance().save();
			TrafficSaver.getInstance().saveState();
			FormDataStore.destroy();
			CacheManager.getInstance().clear();
			StringUtil.clearCache();
		}
		return flag;
	}


	/**
	 * This mirrors shutdown. It starts the data store and loads the form, history and traffic
	 * state. It returns true only when a data store existed.
	 */
	public boolean suspend() {
		boolean flag = false;
		if (browser != null && browser.dataStore != null) {
			flag = true;
			browser.dataStore.startup();
			FormDataStore.load();
			HistoryStore.getInstance().load();
			TrafficSaver.getInstance().loadState();
		}
		return flag;
	}


	public String getPendingUrl() {
		return homePage;
	}


	public String getPendingName() {
		return pageUrl;
	}


	public String getPendingPath() {
		return cookie;
	}


	public Vector getHistoryList() {
		if (browser == null) {
			return null;
		}
		return browser.formFields;
	}


	/**
	 * browser.finished changes only when the record exists, is readable and a browser is set.
	 */
	public void loadSourceState() {
		FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
		byte abyte0[] = AppConfig.loadRecord("SourceChanged");
		if (abyte0 != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(abyte0);
			DataInputStream dis = new DataInputStream(bais);
			try {
				if (browser != null) {
					browser.finished = dis.readBoolean();
				}
			} catch (Exception exception) {
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException exception) {
					}
				}
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException exception) {
					}
				}
			}
		}
	}


	public boolean isOnline() {
		if (browser == null) {
			return false;
		}
		// Online means the net mode is exactly 2. A null browser counts as offline.
		return 2 == browser.getNetMode();
	}


	public void setNetState() {
		if (browser != null) {
			browser.setNetMode((byte)0);
		}
	}


	public void flushCache() {
		try {
			if (browser != null) {
				NaviParams.getInstance().loadNavigationCache();
			}
		} catch (Exception e) {
		}
	}


	public void clearSettings() {
		AppConfig.clear();
	}


	public void saveLbsGps() {
		if (browser != null) {
			FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
			try {
				AppConfig.saveRecord("LbsGpsVct", vectorToBytes(BrowserController.gpsFixes), true);
			} catch (Exception exception) {
			}
		}
	}


	/**
	 * The record format is an int count followed by twelve UTF strings per fix in this exact
	 * order. vectorToBytes must write the same layout.
	 */
	public void loadLbsGps() {
		if (browser != null) {
			FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
			byte abyte0[] = AppConfig.loadRecord("LbsGpsVct");
			if (abyte0 != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(abyte0);
				DataInputStream dis = new DataInputStream(bais);
				try {
					int i = dis.readInt();
					if (BrowserController.gpsFixes == null) {
						BrowserController.gpsFixes = new Vector(10);
					}
					// A truncated record ends the loop by exception. Fixes stored before that
					// point stay stored.
					for (int j = 0; j < i; j++) {
						ItemInfo nbi = new ItemInfo();
						nbi.mcc = dis.readUTF();
						nbi.mnc = dis.readUTF();
						nbi.lac = dis.readUTF();
						nbi.cellId = dis.readUTF();
						nbi.latitude = dis.readUTF();
						nbi.longitude = dis.readUTF();
						nbi.accuracy = dis.readUTF();
						nbi.altitude = dis.readUTF();
						nbi.time = dis.readUTF();
						nbi.address = dis.readUTF();
						nbi.city = dis.readUTF();
						nbi.country = dis.readUTF();
						// Each fix goes through storeLocationInfo with both trailing flags false,
						// rather than being added to the vector directly.
						storeLocationInfo(nbi.mcc, nbi.mnc, nbi.lac, nbi.cellId, nbi.latitude,
								nbi.longitude, nbi.accuracy, nbi.altitude, nbi.time, nbi.address, nbi.city,
								nbi.country, false, false);
					}
				} catch (Exception exception) {
				} finally {
					if (dis != null) {
						try {
							dis.close();
						} catch (IOException exception) {
						}
					}
					if (bais != null) {
						try {
							bais.close();
						} catch (IOException exception) {
						}
					}
				}
			}
		}
	}


	public String getScanUrl() {
		// The fields are joined with "||". A null play info is written as the text "null".
		return "ext:dwsafe:scan||" + getClientInfo() + "||" + getPlayInfo();
	}


	public String getCommentUrl() {
		return "ext:dwsafe:comment||" + getClientInfo() + "||" + getPlayInfo();
	}


	public int getVersion() {
		return AppConfig.version;
	}


	public boolean isMultiWindow() {
		return AppConfig.multiWindow;
	}


	public boolean isTouchEnabled() {
		return AppConfig.touchEnabled;
	}


	public boolean isPremium() {
		// True only when the flag is exactly 1.
		return NaviParams.downloadSafeFlag == 1;
	}


	public void doNothing() {
	}


	public void startListPlayback() {
		BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
		// The list mode is set to 2 before list() runs. Unlike listTracks, nothing here is
		// null-checked.
		BrowserInfo.listMode = 2;
		vp.list();
	}


	public void listTracks() {
		if (browser != null && browser.activeWindow != null) {
			BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
			vp.list();
		}
	}


	public void clearHistory2() {
		browser.getCurrentTab().setCurrent(null);
	}


	public void setAttribute(String url, String name) {
		if (browser != null) {
			browser.renameTask(url, name);
		}
	}


	public void setSortMode(byte byte1) {
		AppConfig.sortMode = byte1;
	}


	public void setFontSize(byte byte1) {
		AppConfig.fontSize = byte1;
	}


	public void setAcceptCookie(boolean flag) {
		AppConfig.acceptCookie = flag;
	}


	public void setFullScreen(boolean flag) {
		AppConfig.fullScreen = flag;
		// Applies the change at once. With a browser present, this reloads resources and clears
		// all windows.
		reloadSettings();
	}


	public void setTheme(int i) {
		if (browser != null) {
			try {
				// The load listener and picture are cleared before the font level changes. Any
				// value other than 0 uses level 1.
				setLoadListener(null);
				setPicture((Picture) null);
				if (i == 0) {
					browser.getFontLevel(i);
				} else {
					browser.getFontLevel(1);
				}
				// The palette is read after getFontLevel, so the default color is the first
				// palette entry at that point.
				BrowserController.defaultColor = Theme.currentPalette[0];
			} catch (Exception exception) {
			}
		}
	}
}
