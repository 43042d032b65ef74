package com.uc.page;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;

import app.dialog.MediaItem;
import app.ui2.ActivityDelegate;
import app.ui.BitmapHolder;
import app.ui.Panel;
import app.ui.TextMeasurer;
import com.uc.browser2.AppConfig;
import com.uc.browser2.Bookmarks;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.CacheManager;
import com.uc.browser2.DataCodec;
import com.uc.browser2.ElementNode;
import com.uc.browser2.ItemInfo;
import com.uc.browser2.LoadingPage;
import com.uc.browser2.NavShortcutStore;
import com.uc.browser2.NaviParams;
import com.uc.browser2.RecordStore;
import com.uc.browser2.StringUtil;
import com.uc.browser2.TrafficLoadingPage;
import com.uc.browser2.TreeNode;
import com.uc.browser2.UrlCodec;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 页面管理类，为 app 层封装各类页面的对外接口。
 */
public final class PageManager {

	private static ActivityDelegate bridge;

	private String pendingUrl;

	private String pendingTitle;

	/**
	 * 页面编号到窗口的映射
	 */
	public Hashtable pageViews;

	BrowserController browser = null;

	private RecordStore recordStore = null;

	/**
	 * 解析UCF标签内容
	 *
	 * @param responseData 待解析的内容
	 * @param contentType 为1时返回分段内容，否则只返回标题
	 * @return 解析结果
	 */
	public String[] parseUcfFields(String responseData, int contentType) {
		// Valid input has exactly two "<ucf" markers, so the split yields three pieces. The fields
		// come from the text after the second marker.
		String[] temp = responseData.split("<ucf");
		String[] endString;
		if (temp.length == 3) {
			// Splits on <br>, <BR>, <br/> and mixed-case forms. String.split drops trailing empty
			// pieces, so a trailing <br> does not add a segment.
			endString = temp[2].split("<[Bb][Rr](/)?>");
			/* 如果分不到三段认为格式不正确 */
			if(endString.length >= 3){
				int labelIndex = endString[0].indexOf("value");
				// The title is the first double-quoted value after "value". If "value" is absent,
				// labelIndex is -1 and the search starts at the beginning of the segment.
				int subStartIndex = endString[0].indexOf("\"",labelIndex);
				int subEndIndex = endString[0].indexOf("\"",subStartIndex+1);
				String title = endString[0].substring(subStartIndex+1,subEndIndex);
				
				// Drops everything up to the last '>' of the first segment, leaving only the text
				// after its tag.
				int lastTitleTagIndex = endString[0].lastIndexOf(">");
				endString[0] = endString[0].substring(lastTitleTagIndex + 1, endString[0].length());
				
				// Cuts the last segment at its first closing tag "</".
				int lastTagIndex = endString[endString.length-1].indexOf("</");
				if (lastTagIndex != -1) {
					endString[endString.length-1] = endString[endString.length-1].substring(0, lastTagIndex);
				}
				if (1 != contentType) {
					endString = new String[] {title};
				}
			}else{
				// 不符合要求的等同未通过校验
				if (1 == contentType) {
					// Failure results keep the success shape: three empty strings when contentType
					// is 1, otherwise one empty title. Callers can index them without a length
					// check.
					endString = new String[] { "", "", "" };
				} else {
					endString = new String[] { "" };
				}
			}
		} else {
			if (1 == contentType) {
				endString = new String[] { "", "", "" };
			} else {
				endString = new String[] { "" };
			}
		}
		return endString;
	}

	/**
	 * 页面按钮事件
	 *
	 * @param strEvent
	 * @param pageId
	 */
	public final void pressButton(String strEvent, int pageId) {
		try {
			if (browser != null) {
				DataCodec content;
				// Events with this prefix act on the content page of the first window in
				// browser.windows, not on the window for pageId.
				if (strEvent.startsWith("ext:press_button:maincontent:")) {
					// 作用于第一个窗口的内容页
					BrowserWindow baseWindow = (BrowserWindow) browser.windows.get(0);
					if (baseWindow == null) {
						return;
					}
					content = baseWindow.getContentPage();
					BrowserWindow pageWindow = (BrowserWindow) pageViews.get(Integer.toString(pageId));
				} else {
					// pageViews keys are decimal strings of the page id. A lookup with an Integer
					// key never matches.
					BrowserWindow contentPage = (BrowserWindow) pageViews.get(Integer.toString(pageId));
					if (contentPage == null) {
						return;
					}
					content = contentPage.getContentPage();
				}
				// Any exception in this handler ends it without redrawing.
				getInstance().selectItem(pageId);
				content.countNodes(true);
				content.invalidate();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 将偏移交给对应编号的窗口
	 *
	 * @param offx
	 * @param offy
	 * @param pageId
	 */
	public void scrollPage(int offx,int offy,int pageId) {
		if(pageViews==null){
			return;
		}
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (win != null) {
			win.checkPendingIds(offx, offy);
		}		
	}

	/**
	 * 设置首个项元素的标志，重新排版并修正滚动位置
	 *
	 * @param nHandler
	 * @param pageId
	 * @param nOffset
	 * @return 是否已设置
	 */
	public boolean applyFlagAndScroll(int nHandler, int pageId, int nOffset) {
		boolean ret = false;
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (win == null) {
			return false;
		}
		DataCodec cr = win.getContentPage();
		if (cr == null) {
			return false;
		}
		ElementNode internalRoot = cr.getRootPage();
		if (internalRoot == null) {
			return false;
		}
		Object internalItemLst = internalRoot.firstChild();
		if (null != internalItemLst) {
			Object internalItem = ((ElementNode) internalItemLst).firstChild();
			if (internalItem != null && internalItem instanceof ElementNode) {
				byte[] shortCutData = DataCodec.getBytesAt((ElementNode)internalItem, 0);
				// Only an entry whose first byte is 49 is rewritten. Any other first item returns
				// false and leaves layout and scroll untouched.
				if (shortCutData != null && shortCutData[0] == 49) {
					// Keeps the stored width and replaces only the size field with nHandler.
					ElementNode.writeSize(shortCutData, ElementNode.readWidth(shortCutData), nHandler);
					
					// Read the scroll before relayout, because layoutPass changes contentHeight.
					// The result is kept in [0, contentHeight - viewHeight]. For example, content
					// 800 and view 480 turn an old scroll of 500 into 320. Content of 300 gives
					// -180, which then becomes 0.
					int oldScroll = cr.clampedScroll;
					cr.layoutPass(true);
					int h = BrowserController.viewHeight;
					if (oldScroll > cr.contentHeight - h) {
						cr.clampedScroll = cr.contentHeight - h;
					}
					if(cr.clampedScroll < 0){
						cr.clampedScroll = 0;
					}
					if (win.getListener() != null) {
						if(browser!=null){
							browser.setSnapshot((Picture) null);
						}
						win.getListener().canGoForward();
					}
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * 序列化标签节点列表，无提示的节点在前
	 *
	 * @param labelLst
	 *            节点列表
	 * @param selectedIndex
	 * @return 序列化后的数据
	 */
	public byte[] serializeNodes(Vector labelLst, int selectedIndex) {
		// Layout is int count, short selectedIndex, then per node: short x, short y, byte kind,
		// UTF label, UTF tooltip. writeShort keeps only the low 16 bits.
		byte[] resData = null;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bao);
		TreeNode itemNode = null;
		int count = labelLst.size();
		try {
			out.writeInt(count);
			out.writeShort((short) selectedIndex);
			// Two passes write every node exactly once: nodes without a tooltip first, then nodes
			// with one. A reader must read count records in that order.
			for (int i = 0; i < count; i++) {
				itemNode = (TreeNode) labelLst.elementAt(i);
				if (itemNode.tooltip != null) {
					continue;
				}
				out.writeShort(itemNode.startX);
				out.writeShort(itemNode.startY);
				out.writeByte(itemNode.kind);
				out.writeUTF(StringUtil.nonNull(itemNode.label));
				// A null tooltip is written through nonNull, so a reader cannot tell it from
				// whatever nonNull substitutes.
				out.writeUTF(StringUtil.nonNull(itemNode.tooltip));
			}
			for (int i = 0; i < count; i++) {
				itemNode = (TreeNode) labelLst.elementAt(i);
				if (itemNode.tooltip == null) {
					continue;
				}
				out.writeShort(itemNode.startX);
				out.writeShort(itemNode.startY);
				out.writeByte(itemNode.kind);
				out.writeUTF(StringUtil.nonNull(itemNode.label));
				out.writeUTF(StringUtil.nonNull(itemNode.tooltip));
			}
			// Any exception returns null instead of a partial buffer. This includes writeUTF
			// rejecting a string longer than 65535 encoded bytes.
			resData = bao.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				out.close();
				bao.close();
			} catch (Exception e) {
			}
		}
		return resData;
	}
	
	/**
	 * 序列化项列表
	 *
	 * @param itemLst
	 *            项列表
	 * @return 序列化后的数据
	 */
	public byte[] serializeItems(Vector itemLst) {
		byte[] resData = null;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bao);
		ItemInfo itemNode = null;
		// Each item writes twelve UTF fields in fixed order. Any exception returns null.
		try {
			int countA = itemLst.size();
			out.writeInt(countA);
			for (int i = 0; i < countA; i++) {
				itemNode = (ItemInfo) itemLst.elementAt(i);
				if (itemNode != null) {
					out.writeUTF(StringUtil.nonNull(itemNode.firstValue));
					out.writeUTF(StringUtil.nonNull(itemNode.secondValue));
					out.writeUTF(StringUtil.nonNull(itemNode.thirdValue));
					out.writeUTF(StringUtil.nonNull(itemNode.fourthValue));
					out.writeUTF(StringUtil.nonNull(itemNode.fifthValue));
					out.writeUTF(StringUtil.nonNull(itemNode.sixthValue));
					out.writeUTF(StringUtil.nonNull(itemNode.seventhValue));
					out.writeUTF(StringUtil.nonNull(itemNode.eighthValue));
					out.writeUTF(StringUtil.nonNull(itemNode.ninthValue));
					out.writeUTF(StringUtil.nonNull(itemNode.tenthValue));
					out.writeUTF(StringUtil.nonNull(itemNode.eleventhValue));
					out.writeUTF(StringUtil.nonNull(itemNode.twelfthValue));
				}
			}
			resData = bao.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				out.close();
				bao.close();
			} catch (Exception e) {
			}
		}
		return resData;
	}	
	
	public int getPageStatus(int pageId) {
		// 2 is returned whenever the browser, page map, window or content page is missing.
		// Otherwise the content page's zoom state is returned.
		int pageStatus = 2;
		if (browser == null) {
			return pageStatus;
		}
		if (pageViews == null) {
			return pageStatus;
		}
		BrowserWindow contentPage = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (contentPage == null) {
			return pageStatus;
		}
		DataCodec content = contentPage.getContentPage();
		if (content == null) {
			return pageStatus;
		}

		pageStatus = content.getZoomState();
		return pageStatus;
	}

	public boolean isFlagEnabled() {
		return AppConfig.flagEnabled;
	}

	public void enterFullScreen() {
		if (browser != null) {
			browser.setFullScreen(true);
		}
	}

	public String getCookie(String url) {
		// Returns an empty string, never null, when url or browser is missing.
		String cookie = "";
		if (url == null || browser == null || browser.dataStore == null) {
			return cookie;
		}
		UrlCodec urlCodec = new UrlCodec(url);
		cookie = BrowserApp.mainWindow.dataStore.getCookie(urlCodec.host, urlCodec.path);
		return cookie;
	}
	
	public void applyUrlFlag(int nHandler,String itemRef) {
		if (browser == null) {
			return;
		}
		// nHandler is used here as the page id key into pageViews.
		BrowserWindow win = (BrowserWindow)pageViews.get(Integer.toString(nHandler));
		if (win == null) {
			return;
		}
		DataCodec curContentPage = win.getContentPage();
		if(curContentPage == null){
			return;
		}
		try {
		    int attr = StringUtil.parseInt(itemRef);
		    // The parsed value is stored globally and truncated to short. A parse exception ends
		    // the call before the URL changes.
		    AppConfig.urlAttribute = (short) attr;
		    
		    // Capture the URL before setUrl so the finish callback receives the pre-change
		    // address.
		    String urlRef = curContentPage.url;
		    curContentPage.setUrl(StringUtil.replaceParam("t:arf", attr + ";", curContentPage.url));
			// The page is rebuilt and the listener notified only when cached items exist.
			// Otherwise only the URL and the global value change.
			if (curContentPage.cachedItems != null) {
				win.storeTitle(curContentPage);
				int nCurrentScrollPos = 0;
				Bookmarks imc = new Bookmarks(browser, win, curContentPage, curContentPage.url, nCurrentScrollPos, null, null, null, null, null, curContentPage.getSavedFieldCount(), null, 0, 0);
				win.drawButtonFrame(imc);
				imc.start();
				if (win.getListener() != null) {
					win.getListener().onPageFinish(urlRef);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void setInfoDrawable(Drawable drawable){
    	if(browser.activeWindow != null &&  browser.activeWindow.viewController != null){
    		BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
    		if(info != null){
    			info.setDrawable(drawable);
    		}
    	}
	}

	public String getInfoText() {
		if(browser != null && browser.activeWindow != null &&  browser.activeWindow.viewController != null){
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
		    return info.getText();
		}else{
			 return null;
		}
    }	
	
	public String getInfoPath() {
		if(browser != null && browser.activeWindow != null &&  browser.activeWindow.viewController != null){
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
	        return info.getPath();
		}else{
			return null;
		}
	}
	
	public String getInfoName() {
		if(browser != null && browser.activeWindow != null &&  browser.activeWindow.viewController != null){
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
	        return info.getName();
		}else{
			return null;
		}
	}

	public short getInfoCode() {	
		try {
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
	        return info.getCode();
		}
		catch (Exception ex) {
			// Any failure, including a missing browser or window, yields -1.
			return -1;
		}
	}

	public int getInfoCount() {
		try {
			if(browser == null || browser.activeWindow == null || browser.activeWindow.viewController==null){
				return 0;
			}
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
			return info.getCount();
		}
		catch (Exception ex) {
		}
		return 0;
	}
	
	public int getInfoFlag(){
		BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
		return BrowserInfo.infoFlag;
	}
	
	public void resetInfo() {
		BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
        if(info != null){
        	info.reset();
        }
	}
	
	public String readPendingUrl(){
   	 	return pendingUrl;
	}
   
	public String readPendingTitle() {
		return pendingTitle;
	}
	
	/**
	 * The vector always has getMaxVisible slots, with null for empty ones, so positions match slot
	 * indices. It returns null when there is no store.
	 */
	public Vector buildNavItems() {
		Vector items = null;
		NavShortcutStore navDb = NavShortcutStore.getInstance();
		if (navDb != null) {
			int count = navDb.getMaxVisible();
			items = new Vector(count);
			for (int i = 0; i < count; ++i) {
				if (navDb.isSlotEmpty(i)) {
					items.addElement(null);
				} else {
					MediaItem item = new MediaItem();
					item.url = navDb.getName(i);
					item.title = navDb.getUrl(i);
					// loaded is true only for entries of type 1.
					item.loaded = navDb.getType(i) == 1;
					BitmapHolder holder = navDb.getIcon(i);
					item.thumbnail = holder != null ? holder.bitmap : null;
					item.state = navDb.getFlag(i);
					items.addElement(item);
				}
			}
		}
		return items;
	}

	public boolean isNavFull() {
		boolean full = false;
		NavShortcutStore navDb = NavShortcutStore.getInstance();
		// Full means the number of type-1 entries has reached the visible maximum.
		int count = navDb.countTypeOne();
		if (count >= navDb.getMaxVisible()) {
			full = true;
		}
		return full;
	}

	public void flushNav() {
		NavShortcutStore.getInstance().flushIfChanged();
	}
	
	public boolean removeMediaItem(MediaItem item) {
		if (null == recordStore) {
			return false;
		}
		recordStore.deleteEntry(item.count);
		return true;
	}
	
	public void addHistoryItem(MediaItem item){
		if(AppConfig.historyEnabled){
			addHistory(item.url, item.title, (byte)0);
		}
	}
	
	public String getHelpUrl() {
		return "ext:lp:lp_help";
	}
	
	public String getAboutUrl() {
		return "ext:lp:lp_about";
	}
	
	public void clearInputSearchFiles() {
		BrowserController.deleteInputSearchFiles();
	}

	public void clearBrowseOftenFiles() {
		BrowserController.deleteBrowseOftenFiles();
	}

	public void clearWebCache(final Context context) {
		if (context != null) {
			context.getDatabasePath("webview.db").delete();
			context.getDatabasePath("webviewCache.db").delete();
			File cache = new File(context.getCacheDir().getPath() + "/webviewCache");				
			deleteRecursive(cache);
		}
	}

	public void clearTempFiles() {
		BrowserController.deleteAllTempFiles();
	}
	
	public void clearInputHistoryItems() {
		if(browser != null){
			browser.clearInputHistory();
		}
	}

	public void clearHistoryAll() {
		if(browser != null){
			browser.clearOftenHistory();			
			// 清空历史记录同时清空自动网址项（非手动添加）
			NavShortcutStore.getInstance().removeAutoItems();
		}
	}

	public void setDataInput(final DataInputStream data) {
		browser.dataIn = data;
	}
	
	public Vector getHomeEntries() {
		if (browser == null) {
			return null;
		}
		// Tables are loaded only when missing. The result is null if they are still missing
		// afterwards.
		if (NaviParams.getInstance().tables == null
				|| NaviParams.getInstance().tables.get("a_home") == null) {
			NaviParams.getInstance().ensureTables(true);
		}
		return NaviParams.getInstance().tables == null ? null : loadSideBarEntries("a_home",NaviParams.getInstance().tables);
	}
	
	public Vector getSideBarEntries() {
		if (browser == null) {
			return null;
		}
		// A cached list is reused only if it holds at least two entries. Otherwise the tables are
		// loaded on demand.
		if (browser.sideBarItems != null && browser.sideBarItems.size() >= 2) {
			return browser.sideBarItems;
		}
		if ((NaviParams.getInstance().tables == null)
				|| (NaviParams.getInstance().tables.size() < 2)
				|| (NaviParams.getInstance().tables
						.get("sl_side_bar") == null)) {
			NaviParams.getInstance().ensureTables(true);
		}
		return NaviParams.getInstance().tables == null ? null : loadSideBarEntries("sl_side_bar", NaviParams.getInstance().tables);
	}
	
	public Vector getOftenHistory() {
		if (browser == null) {
			return null;
		}
		if (BrowserController.oftenHistory == null) {
			return null;
		}
		int countA = BrowserController.oftenHistory.size();
		Vector items = new Vector(countA);
		int showCount = countA;
		if (BrowserController.oftenHistory.size() < 10) {
			showCount = BrowserController.oftenHistory.size();
		}
		// Returns at most 10 entries and skips nodes with a null or empty label.
		for (int i = 0; i < BrowserController.oftenHistory.size(); i++) {
			TreeNode itemNode = (TreeNode) BrowserController.oftenHistory.elementAt(i);
			if (itemNode.label == null || itemNode.label.length() == 0) {
				continue;
			}
			MediaItem item = new MediaItem();
			item.title = itemNode.tooltip;
			item.url = itemNode.label;
			item.state = itemNode.kind;
			items.addElement(item);
			if (items.size() >= 10) {
				break;
			}
		}
		return items;
	}


	public Vector getSearchHistoryItems() {
		if (browser == null) {
			return null;
		}
		if (BrowserController.searchHistory == null) {
			return null;
		}
		Vector items = null;
		items = new Vector(BrowserController.searchHistory.size());
		for (int i = 0; i < BrowserController.searchHistory.size(); i++) {
			String title = (String) BrowserController.searchHistory.elementAt(i);
			MediaItem item = new MediaItem();
			item.title = title;
			item.kind = 3;
			items.addElement(item);
		}
		return items;
	}
	
	public Vector getInputHistoryItems() {
		if (browser == null) {
			return null;
		}
		if (BrowserController.inputHistory == null) {
			return null;
		}
		Vector items = null;
		items = new Vector(BrowserController.inputHistory.size());
		for (int i = 0; i < BrowserController.inputHistory.size(); i++) {
			String title = (String) BrowserController.inputHistory.elementAt(i);
			MediaItem item = new MediaItem();
			item.title = title;
			item.kind = 3;
			items.addElement(item);
		}
		return items;
	}
	
	public void openHome(final BrowserCallback listener){
		if(browser == null || browser.appRef == null){
			return ;
		}
		// bridge must be a BrowserApp. The listener is set before the refresh so the new page sees
		// it.
		final BrowserApp activity = (BrowserApp)bridge;
		if(null != activity){
			activity.startPage = new LoadingPage(browser.appRef, 2);
			setListener(listener);
			refreshMainView();
		}
	}
	
	public void attachBrowser() {
		browser = BrowserApp.mainWindow;
	}
	
	public void initBrowser() {
		// Steps run in a fixed order. An exception at any step skips all later ones silently,
		// including initAll.
		try {
			CacheManager.getInstance();
			if (!StringUtil.isReady()) {
				browser.reloadResources();
			}
			if ((NaviParams.getInstance().tables == null)
					|| (NaviParams.getInstance().tables.size() <= 2)) {
				if (browser != null) {
					NaviParams.getInstance().ensureTables(true);
				}
			}
			if (browser != null) {
				NaviParams.getInstance().doUpdate(browser.finished);
			}
			if (browser != null) {
				browser.loadGpsInterval();
			}
			StringUtil.initialize();
			StringUtil.setSuspended(false);
			if (browser.appRef != null) {
				StringUtil.bindApp(browser.appRef, false);
			}
			updateAttributes();
			StringUtil.setReady(true);
			suspend();
			browser.initAll();
		} catch (Exception e) {
		}
	}

	public void sendCopyCommand() {
		if (browser != null) {
			browser.navigateTo("t:cp:");
		}
	}

	public boolean showNewPage(final BrowserCallback listener) {
		if (bridge == null) {
			return false;
		}
		if (browser == null) {
			return false;
		}
		final BrowserApp activity = (BrowserApp)bridge;
		
		if (activity.startPage != null) {
			if ((NaviParams.getInstance().tables != null)
					&& (NaviParams.getInstance()
							.tables.size() < 2)) {
				// Last input text and hint are cleared only while fewer than two navigation tables
				// are loaded and the old page's retryState is not -1.
				if ((activity.startPage.retryState != -1)) {
					BrowserController.lastInputText = ""; 
					BrowserController.lastInputHint = "";
				}
			}
		}
		if (activity.startPage != null) {
			// Pause the old page's host before it is replaced, so it does not keep running behind
			// the new page.
			if (activity.startPage.getHost() != null) {
				activity.startPage.getHost().onPause();
			}
		}
		activity.startPage = new TrafficLoadingPage(activity, true);
		activity.startPage.failed = true;
		activity.startPage.setHost(listener);
		// When the listener is not selected, its host view is attached to the new page and the
		// page refreshes itself. A selected listener only gets the main view refreshed.
		if (!listener.isSelected()) {
			activity.startPage.hostView.attachTo((Panel) activity.startPage);
			if (null != activity.startPage) {
				refreshMainView();
				activity.startPage.onRefresh();
			}
		} else {
			refreshMainView();
		}
		return true;
	}

	public void openLoadingPage(final BrowserCallback listener) {
		if (browser == null) {
			return;
		}
		final BrowserApp activity = (BrowserApp)bridge;
		if(null != activity){
			activity.startPage = new LoadingPage(activity, 1);
			setListener(listener);
			refreshMainView();
			activity.startPage.onRefresh();
		}
	}

	public Vector getSearchItems() {
		if (browser == null) {
			return null;
		}
		int countA;
		Vector siteVector = null;
		try {
			// 搜索站列表为空或需要更新时重新读取
			if (browser.searchSites == null || browser.searchSites.size() == 0
					|| browser.finished) {
				if (NaviParams.getInstance().tables == null
						|| NaviParams.getInstance().tables
								.get("sl_start_search") == null) {
					NaviParams.getInstance().ensureTables(true);
				}
				if (NaviParams.getInstance().tables == null) {
					return null;
				}
				NaviParams.getInstance().refreshStart(browser.finished);
			}
			if (browser.searchSites == null) {
				return null;
			}
			countA = browser.searchSites.size();
			siteVector = new Vector(countA);
		} catch (Exception e) {
			return null;
		}
		for (int i = 0; i < countA; ++i) {
			try {
				Object[] obj = (Object[]) browser.searchSites.elementAt(i);
				MediaItem web = new MediaItem();
				web.url = (String) obj[0];
				web.title = (String) obj[1];
				BitmapHolder holder = (BitmapHolder) obj[2];
				if (holder != null) {
					web.thumbnail = holder.bitmap;
				}

				siteVector.addElement(web);
			} catch (Exception e) {
				// A malformed entry stops the loop and returns the sites gathered so far.
				return siteVector;
			}
		}
		return siteVector;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean startActivity() {
		if (bridge != null) {
			bridge.start();
		}
		return true;
	}

	public String readFirstString() {
		String ret = null;
		try {
			if (browser != null && browser.windows != null) {
				ret = browser.getFirstString();
			}
		} catch (Exception ex) {
		}
		return ret;
	}
	
	public void showLoadingDialogs() {
		if (browser == null) {
			return;
		}
		if (NaviParams.getInstance().tables == null
				|| NaviParams.getInstance().tables
						.get("lp_dialog") == null) {
			NaviParams.getInstance().ensureTables(true);
		}
		if (NaviParams.getInstance().tables == null) {
			return;
		}
		NaviParams.getInstance().showLpDialogs();
	}
	
	public void prepareNaviParams() {
		if (browser == null) {
			return;
		}
		// Nothing is rebuilt when cache rows already exist.
		if (NaviParams.getInstance().hasCacheRows()) {
			return;
		}
		if (NaviParams.getInstance().tables == null) {
			NaviParams.getInstance().ensureTables(true);
		}
		if (NaviParams.getInstance().tables == null) {
			return;
		}
		NaviParams.getInstance().rebuildCacheRows();
	}
	
	public int getLoadState() {
		// 100 is returned when there is no start page.
		int state = 100;
		BrowserApp activity = (BrowserApp)bridge;
		if (activity != null && activity.startPage != null) {
			return activity.startPage.state;
		}
		return state;
	}
	
	public boolean isLoadFinished() {
		if (browser == null) {
			// With no browser attached, loading counts as finished.
			return true;
		}
		return browser.finished;
	}

	public void setPageMode(byte pageMode) {
		AppConfig.pageMode = pageMode;
	}
	
	public String getConfigValue() {
		return AppConfig.configValue;
	}
	
	public void setPageTitle(String title, int pageId) {
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer
				.toString(pageId));
		if (win != null) {
			win.getTitleBar().updateTitle(title.toCharArray());
		}
	}

	public int getDataSize() {
		return AppConfig.dataSize;
	}
	
	public int getTextSize() {
		int textSize = TextMeasurer.TEXT_SIZE_SMALL;
		// 0 maps to small and 1 to medium. Every other mode, including negatives, maps to large.
		if (0 == AppConfig.textSizeMode) {
			textSize = TextMeasurer.TEXT_SIZE_SMALL;
		} else if (1 == AppConfig.textSizeMode) {
			textSize = TextMeasurer.TEXT_SIZE_MEDIUM;
		} else {
			textSize = TextMeasurer.TEXT_SIZE_LARGE;
		}
		return textSize;
	}
	
	public int getTextMode() {
		return AppConfig.textSizeMode;
	}
	
	/**
	 * The index falls back to 0 both when no entry's trimmed first field equals the current site
	 * and on any exception.
	 */
	public int findSelectedIndex() {
		int index = 0;
		try {
			if (browser == null) {
				return index;
			}
			if (browser.searchSites != null && browser.searchSites.size() > 0) {
				int count = browser.searchSites.size();
				for (int i = 0; i < count; ++i) {
					Object[] obj = (Object[]) browser.searchSites.elementAt(i);
					String title = (String) obj[0];
					if (title != null
							&& title.trim().equals(browser.currentSearchSite)) {
						index = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			index = 0;
		}
		return index;
	}

	public boolean tryRelease() {
		return release(false);
	}

	public void resetBrowser() {
		if(browser != null){
			browser.resetAll();
		}
    }
	
}
