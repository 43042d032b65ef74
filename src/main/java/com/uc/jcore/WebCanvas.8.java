package com.uc.jcore;

import com.uc.internation.ResourceManagerFactory;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Displayable;
import solterix.javax.microedition.lcdui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener {
	public static final String EMPTY = "";

	public static byte colorDepth = 5;

	public static int backgroundColor = 16514047;

	public static boolean paused = false;

	public static PageData defaultPage = null;

	public static Vector bookmarks = new Vector(8);

	public static Vector historyItems2 = new Vector(8);

	public static Vector favorites = new Vector(10);

	public static Vector inputHistory = new Vector(10);

	public static Vector historyEntries = new Vector(6);

	public static Vector cachedEntries = new Vector(6);

	public static String baseUrl = "";

	public static long lastActionTime = 0;

	public static String channelId = null;

	public static boolean channelValid = false;

	public static long timeStamp = 0;

	public static long startTime = 0;

	public static Hashtable objectCache;

	public static byte canvasState = 0;

	public static byte normalLevel = 8;

	public static byte currentLevel = WebCanvas.typeNormal;

	public static Timer timer = null;

	public static int[] counters = new int[4];

	public static String currentUrl2 = "";

	public static long lastReadTime = 0;

	public static int pageCounter = 0;

	public static String homeUrl = "";

	public static boolean autoLoadImages = false;

	public static byte maxRecent = 30;

	public int maxDataSize;

	public WebClient client = null;

	public Display display4 = null;

	public Vector windows = new Vector(4);

	public int currentIndex2 = 0;

	public int layoutVariant = 0;

	public byte mode = RMSDataManager.defaultMode;

	public int[] layout = null;

	public boolean multiWindow = false;

	public String defaultUrl = WebClient.initLabels[1];

	public UCMenu mainMenu = null;

	public UCMenu contextMenu = null;

	public UCMenu optionMenu = null;

	public UCMenu navMenu = null;

	public UCMenu helpMenu = null;

	public UCMenu initMenu = null;

	public UCMenu menu2 = null;

	public Vector historyItems = null;

	public Vector favorItems = null;

	public byte[] buffer = null;

	public Vector dataList = null;

	public byte lastAction = -1;

	public Vector cookies = null;

	public byte lastEvent = -1;

	public WMLCookieManager cookieManager = new WMLCookieManager();

	public Hashtable itemTable = null;

	private Vector adItems = null;

	private short historyDepth = -1;

	public Image[] icons = new Image[18];

	public short frameTime = 0;

	private boolean closing = false;

	public boolean hasNewMessage = false;

	UCCommand backCommand = new UCCommand(
			WebClient.commandLabels[5], (short) -1);

	UCCommand backCommand2 = new UCCommand(
			WebClient.commandLabels[1], (short) -1);

	Command okCommand = new Command(
			WebClient.jmeCommandLabels[4], 4, 3);

	Command cancelCommand2 = new Command(
			WebClient.jmeCommandLabels[3], 4, 3);

	Command cmdClose = new Command(
			WebClient.jmeCommandLabels[1], 3, 2);

	PageRenderer pendingQueue = null;

	private char[] dots = new char[3];

	public byte menuMode = 0;

	private int offsetX2 = 0;

	public Vector cacheList = new Vector();

	public void addHistory(String title, String url, byte type) {
		if (url != null) {
			// Normalize the URL; "ext:" URLs keep only what follows their prefixes
			if (url.trim() != null) {
				url = url.trim();
				if (!url.startsWith("ext:")) {
					if (!url.endsWith("/")) {
						url = url + "/";
					}
					if (!url.startsWith("http") && !url.startsWith("https")) {
						if (url.startsWith("//")) {
							url = "http:" + url;
						} else {
							url = "http://" + url;
						}
					}
				}
				// For example "ext:a:b:c" becomes "c". A colon in the last position stops the
				// stripping at that step.
				if (url.startsWith("ext:")) {
					url = url.substring(4);
					int index = url.indexOf(":");
					if (index >= 0 && index + 1 < url.length()) {
						url = url.substring(index + 1);
					}
					index = url.indexOf(":");
					if (index >= 0 && index + 1 < url.length()) {
						url = url.substring(index + 1);
					}
				}
			}
			UCItem item = new UCItem();
			item.text = title;
			item.hint = url;
			item.kind = type;
			// An entry with no title shows its URL instead.
			if (item.text == null || item.text.length() == 0) {
				item.text = item.hint;
			}
			int i;
			int equal = 0;
			for (i = 0; i < historyItems2.size(); i++) {
				UCItem item2 = (UCItem) historyItems2.elementAt(i);
				if (item2 != null && item2.hint != null
						&& item2.hint.equals(item.hint)) {
					item2.index++;
					equal = item2.index;
					item.index = item2.index;
					break;
				}
			}
			if (i >= historyItems2.size()) {
				// The list holds at most maxRecent entries. The entry in the last slot is dropped
				// before the new one is appended with a count of 1.
				if (historyItems2.size() >= maxRecent) {
					historyItems2.removeElementAt(maxRecent - 1);
				}
				item.index = 1;
				historyItems2.addElement(item);
			}
			// A revisited entry moves ahead of the first less visited one
			if (equal > 1) {
				// Counts are kept highest first, so a revisited entry moves ahead of the first
				// entry with a lower count, and only ever towards the front. With counts
				// [5,3,3,2], revisiting the third entry (3 becomes 4) moves it to the second slot.
				// Revisiting the fourth (2 becomes 3) leaves it in place.
				for (int d = 0; d < i; d++) {
					if (((UCItem) historyItems2.elementAt(d)).index < item.index) {
						// The new item, carrying the latest title, replaces the stored entry only
						// when it moves. Otherwise the stored entry keeps its old title and just
						// gains a count.
						historyItems2.removeElementAt(i);
						historyItems2.insertElementAt(item, d);
						break;
					}
				}
			}
		}
	}

	public final void openUrl(String url, boolean noClientWindows) {
		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		}
		navigate(null, url, null, noClientWindows ? 0x3d : 0x3e, null,
				5, -1, null);
	}

	public final void loadAdList(Hashtable table) {
		Vector adItems = ParseEngine.loadItems(table, "sl_download_ad",
				WebCanvas.buildFormItem());
		if (adItems != null && !adItems.isEmpty()) {
			UCItem rootItem = (UCItem) adItems.elementAt(0);
			Vector itemList = null;
			if (rootItem != null) {
				UCItem firstChild = ParseEngine.getChild(rootItem, 0);
				UCItem currentItem = firstChild;
				// The walk follows each entry's parent link until it is null. The four children of
				// an entry are category, title, icon URL and package bytes. A child of the wrong
				// type yields null.
				do {
					try {
						UCItem categoryItem = ParseEngine.getChild(currentItem,
								0);
						UCItem titleItem = ParseEngine.getChild(currentItem, 1);
						UCItem iconItem = ParseEngine.getChild(currentItem, 2);
						UCItem urlItem = ParseEngine.getChild(currentItem, 3);

						String category = (categoryItem.data instanceof String) ? (String) categoryItem.data
								: null;
						String title = (titleItem.data instanceof String) ? (String) titleItem.data
								: null;
						String iconUrl = (iconItem.data instanceof String) ? (String) iconItem.data
								: null;
						byte[] packageData = (urlItem.data instanceof byte[]) ? (byte[]) urlItem.data
								: null;

						if (itemList == null) {
							itemList = new Vector();
						}
						itemList.addElement(new Object[] { category, title,
								iconUrl, packageData });
					} catch (Exception e) {
					} finally {
						currentItem = currentItem.parent;
					}
				} while (currentItem != null);
			}
			Common.freeItem(rootItem);
			if (itemList != null) {
				// The stored list is replaced only when at least one entry was read. Otherwise the
				// previous ads stay.
				if (this.adItems == null) {
					this.adItems = new Vector(itemList.size());
				} else {
					this.adItems.removeAllElements();
				}
				for (int i = 0; i < itemList.size(); i++) {
					Object[] adData = (Object[]) itemList.elementAt(i);
					// Each entry is widened to five slots, and the fifth stays null.
					Object[] targetData = new Object[5];
					System
							.arraycopy(adData, 0, targetData, 0, Math.min(
									adData.length, targetData.length));
					this.adItems.addElement(targetData);
				}
			}
		}
	}

	/**
	 * The format is an int count, then per item its text as UTF and the Long held in items[1].
	 * Write errors are swallowed, so the output may be cut short. Null arguments write nothing.
	 */
	public void writeItems(Hashtable items, DataOutputStream output) {
		if (items != null && output != null) {
			try {
				int size = items.size();
				output.writeInt(size);
				if (size > 0) {
					Enumeration elements = items.elements();
					while (elements.hasMoreElements()) {
						UCItem item = (UCItem) elements.nextElement();
						output.writeUTF(item.text);
						output.writeLong(((Long) item.items[1]).longValue());
					}
				}
			} catch (IOException e) {
			}
		}
	}

	public final void setItemsState(short state) {
		// Only -1 and 1 are applied. Any other state is ignored.
		if (itemTable != null && !itemTable.isEmpty()
				&& (state == -1 || state == 1)) {
			Enumeration elements = itemTable.elements();
			while (elements.hasMoreElements()) {
				((UCItem) elements.nextElement()).itemId = state;
			}
		}
	}

	public final void startup(boolean isShowed, boolean isResume) {
		try {
			channelId = readConfigKey("m_ch");
			channelValid = Common.checkChannel(channelId);
			historyItems = new Vector();
			showState(3);
			ensureDefaultPage();
			Common.prepare();
			openBlankWindow();
			if (isResume || isShowed) {
				initAndLoad(!isShowed);
			} else {
				loadDefaultPage();
			}
			// && binds tighter than ||. A fresh start with two or more items, a missing client or
			// an init error code of -1 each lead to state 99. itemTable is only read on the
			// fresh-start path.
			if (!isResume && !isShowed && itemTable.size() >= 2
					|| client == null
					|| client.initCanvas.errorCode == -1) {
				showState(99);
			} else {
				Common.setCanvas(this);
				updateDefaultItemTime(0L);
				refreshIfStale(true, true);
			}
		} catch (Throwable t) {
			showState(99);
		}
	}

	public final void saveData(byte[] fileName, byte[] content) {
		WebWindow activeWindow = getCurrentWindow();
		activeWindow.buffer = content;
		byte[] headerName = Common.toBytes(WebClient.fileSystemLabels[28]);
		openDataWindow(getActiveWindow(), headerName, fileName, "ext:ds", false);
	}

	public final boolean handleAnchor(String anchor, WebWindow target) {
		if (anchor != null && target != null) {
			int idx = anchor.lastIndexOf('#');
			if (idx != -1) {
				String anchorName = anchor.substring(idx + 1, anchor.length());
				String basePart = anchor.substring(0, idx);
				if (anchorName != null && anchorName.length() != 0) {
					boolean handled = false;
					PageData pageData = target.getCurrentPage();
					String pageUrl = pageData.url;
					int pos;
					// The fragment is stripped from the current page URL so "page#a" and "page"
					// compare equal.
					if ((pageData.url != null)
							&& (((pos = pageUrl.lastIndexOf('#')) != -1))) {
						pageUrl = pageUrl.substring(0, pos);
					}
					// Only anchors on the current page are scrolled to
					if (basePart.length() == 0
							|| basePart.equals((pageUrl))) {
						handled = pageData.anchors.containsKey(anchorName);
						if (handled) {
							Object anchorPosition = pageData.anchors.get(anchorName);
							int offsetX = 0;
							int offsetY = 0;
							if (anchorPosition instanceof Integer) {
								int nodeIndex = ((Integer) anchorPosition)
										.intValue();
								offsetY = pageData.lineY[nodeIndex];
							} else if (anchorPosition instanceof int[]) {
								int[] coordinates = (int[]) anchorPosition;
								int offsetX2 = pageData.lineX[coordinates[0]]
										+ coordinates[1];
								int offsetY2 = pageData.lineY[coordinates[0]]
										+ coordinates[2];
								offsetX = offsetX2;
								offsetY = offsetY2;
							}
							target.scrollToPosition(pageData, offsetX, offsetY);
							markDirtyAndRepaint();
						}
						// A bare "#name" counts as handled even when the name is unknown, so it is
						// never loaded as a link.
						handled = handled || basePart.length() == 0;
					}
					if (basePart.startsWith("ext:lp:")) {
						handled = true;
					}
					return handled;
				}
				// An empty name after '#' is reported handled without scrolling.
				return true;
			}
		}
		// Null arguments or an anchor without '#' are left for normal navigation.
		return false;
	}

	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void reloadPage() {
		loadPage(getActiveWindow().getCurrentPage().url);
	}

	// Window indices ordered by the size of each window's history
	public final int[] getWindowSizes() {
		int count = windows.size();
		int[][] data = new int[2][count];
		for (int i = 0; i < count; i++) {
			WebWindow win = (WebWindow) windows.elementAt(i);
			// Row 0 holds the window indices, so they stay paired with the history sizes through
			// the sort.
			data[0][i] = i;
			data[1][i] = win.history.size();
		}
		int[][] sorted = Common.sortColumns(data);
		int[] order = sorted[0];
		return order;
	}

	public final boolean checkMemory() {
		return hasMemory(100 * 1024);
	}

	public final char[] nextDotsFrame() {
		canvasState++;
		// canvasState is static and shared, and cycles through 0, 1, 2, giving the frames ".  ",
		// ".. " and "...". The same array is returned and overwritten on each call.
		canvasState = (byte) (canvasState % dots.length);
		for (int d = 0; d < dots.length; d++) {
			if (d > canvasState) {
				dots[d] = ' ';
			} else {
				dots[d] = '.';
			}
		}
		return dots;
	}

	public void navigateBack() {
		if (windows.size() >= 2) {
			if (menuMode == 2) {
				openView((byte) 16, true);
			} else {
				if (menuMode == 4) {
					openView((byte) 0, true);
				}
			}
		}
	}

	public void onShow2() {
	}

	public void onHide2() {
	}

	public void resetRender() {
		currentLevel = normalLevel;
		offsetX2 = -(counters[3] / 2);
		markDirtyAndRepaint();
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public final void onPointerPressed(int x, int y) {
		try {
			onHide2();
			getActiveWindow().onPointerPressed(x, y);
		} catch (Exception e) {
		} catch (OutOfMemoryError r) {
			checkMemory();
		}
	}

	public final void showDisplay() {
		display4.a(this);
	}

	public void saveCurrentPage() {
		try {
			WebWindow win = getActiveWindow();
			PageData pageData = win.getCurrentPage();
			if (pageData != null) {
				byte[] headerName = Common.toBytes(WebClient.fileSystemLabels[47]);
				String pageUrl = pageData.getTitle();
				String baseFileName = (Common.isEmpty(pageUrl)) ? defaultUrl
						: pageUrl;
				if (baseFileName.length() > 20) {
					baseFileName.substring(0, 20);
				}
				int ind1 = baseFileName.indexOf('/');
				int ind2 = baseFileName.indexOf(':');
				// Strip '/' and ':' so the title can serve as a file name
				if (ind1 >= 0 || ind2 >= 0) {
					StringBuffer buffer = new StringBuffer(baseFileName.length());
					buffer.append(baseFileName);
					for (int i = buffer.length() - 1; i > 0; i--) {
						if (buffer.charAt(i) == '/' || buffer.charAt(i) == ':') {
							buffer.deleteCharAt(i);
						}
					}
					baseFileName = buffer.toString();
				}
				// The name is cut to 12 characters, so a title "a/b:c" saves as "abc".
				if (baseFileName != null && baseFileName.length() > 12) {
					baseFileName = baseFileName.substring(0, 12);
				}
				// An empty title falls back to the default file label.
				if (Common.isEmpty(baseFileName)) {
					baseFileName = WebClient.fileSystemLabels[25];
				}
				byte[] fileName = Common.toBytes(baseFileName);
				// The page to save is parked in lock before the data window opens.
				win.lock = pageData;
				openDataWindow(win, headerName, fileName, "ext:pagesave", false);
			}
		} catch (Exception e) {
		}
	}

	public final boolean openNaviPage() {
		String naviPage = null;
		int size = historyItems.size();
		// Opens the first history entry whose page is the local navi page. It returns true even
		// when no such entry exists.
		for (int index = 0; index < size; index++) {
			Object[] entry = (Object[]) historyItems.elementAt(index);
			PageData pageData = (PageData) entry[2];
			naviPage = pageData.url;
			if ("ext:lp:lp_navi".equals(naviPage)) {
				openLocalPage(naviPage);
				break;
			}
		}
		return true;
	}

	public final void goHomePage() {
		openPageKind(1);
	}

	public final void clearRecentLists() {
		historyEntries.removeAllElements();
		historyEntries.trimToSize();
		cachedEntries.removeAllElements();
		cachedEntries.trimToSize();
		inputHistory.removeAllElements();
		inputHistory.trimToSize();
	}

	public final void clearHistory() {
		baseUrl = "";
		bookmarks.removeAllElements();
		bookmarks.trimToSize();
	}

	public final void clearRecent() {
		historyItems2.removeAllElements();
		historyItems2.trimToSize();
	}

	public final void clearCookies() {
		cookieManager.clear();
		openInternalUrl("u:cc");
	}

	public final void onMenu() {
	}

	public final void onOption() {
	}

	public final void openHistory() {
		openInternalUrl("ext:lp:lp_history");
	}

	public final void openHelp() {
		openInternalUrl("ext:lp:lp_help");
	}

	public final void showInitCanvas() {
		client.initCanvas = new InitCanvas(client, 1);
		display4.a((Displayable) client.initCanvas);
	}

	public final void clearIcons() {
		for (int i = 0; i < icons.length; i++) {
			icons[i] = null;
		}
	}

	public final void clearAll() {
		RMSDataManager
				.deleteStore(RMSDataManager.storeNames[0]);
		RMSDataManager
				.deleteStore(RMSDataManager.storeNames[3]);
		RMSDataManager
				.deleteStore(RMSDataManager.storeNames[5]);
		resetSettings();
		RMSDataManager.resetStores();
		resetAll();
		clearIcons();
		onResume();
	}

	public final void onStart() {
	}

	public final void onStop() {
	}

	public final void showErrorPage() {
		showPageKind(2);
	}

	public void onDestroy() {
		getActiveWindow().destroy();
		markDirtyAndRepaint();
		if (getCurrentWindow() != null) {
			getCurrentWindow().lock = null;
			getCurrentWindow().buffer = null;
		}
		Common.releaseMemory();
	}

	public final void toggleLanguage() {
		// Switches between language 0 and the second language. The confirmation picks
		// configLabels[5 + type], so type 2 shows configLabels[7].
		RMSDataManager.languageType = RMSDataManager.languageType == 0 ? RMSDataManager.secondLanguageType
				: (byte) 0;
		RMSDataManager.saveSettings();
		showMessage(Common.buildMessage(WebClient.commonLabels[99],
				WebClient.configLabels[RMSDataManager.languageType == 0 ? 5
						: RMSDataManager.secondLanguageType + 5],
				WebClient.commonLabels[100]));
	}

	public final void resetAll() {
		Common.reset();
		updateLayoutState();
		layoutWindows();
		updateScreenLayout();
	}

	public final void ensureLoaded() {
		if (!closing) {
			loadCanvas(false);
		}
	}

	/**
	 * Fields must be stored in exactly this order. A failure part way through leaves the earlier
	 * fields updated, the later ones unchanged, and a list cleared before its own read possibly
	 * partly filled.
	 */
	public final void loadState() {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			byte[] data = RMSDataManager.readStateData();
			if (data != null) {
				bais = new ByteArrayInputStream(data);
				dis = new DataInputStream(bais);
				lastAction = dis.readByte();
				pageCounter = dis.readInt();
				RMSDataManager.lastSyncTime = dis.readLong();
				RMSDataManager.lastUpdateTime = dis.readLong();
				// Read only to keep the stream position.
				dis.readLong();
				ControlCenterFileSystem.savePath = dis.readUTF();
				ControlCenterDownload.downloadDir = dis.readUTF();
				// Counts are signed bytes, so a value above 127 reads as negative and its loop
				// reads nothing.
				byte optionCount = dis.readByte();
				int idx = 0;
				while (idx < optionCount) {
					RMSDataManager.optionFlags[idx] = dis.readBoolean();
					idx++;
				}
				RMSDataManager.refreshInterval = dis.readShort();
				// An interval outside 30 to 999 falls back to 30.
				if (RMSDataManager.refreshInterval < 30 || RMSDataManager.refreshInterval > 999) {
					RMSDataManager.refreshInterval = 30;
				}
				bookmarks.removeAllElements();
				byte bookmarkCount = dis.readByte();
				// Entries beyond optionFlags' length throw and abort the rest of the load.
				int i = 0;
				while (i < bookmarkCount) {
					UCItem item = new UCItem();
					item.kind = dis.readByte();
					item.text = dis.readUTF();
					item.hint = dis.readUTF();
					bookmarks.addElement(item);
					i++;
				}
				historyEntries.removeAllElements();
				byte entryCount = dis.readByte();
				int j = 0;
				while (j < entryCount) {
					historyEntries.addElement(dis.readUTF());
					j++;
				}
				NetworkEngine.readState(dis);
				historyItems2.removeAllElements();
				byte itemCount = dis.readByte();
				for (int k = 0; k < itemCount; k++) {
					UCItem recentItem = new UCItem();
					recentItem.kind = dis.readByte();
					recentItem.text = dis.readUTF();
					recentItem.hint = dis.readUTF();
					historyItems2.addElement(recentItem);
				}
				readBookmarks(dis);
				currentUrl2 = dis.readUTF();
				homeUrl = dis.readUTF();
				autoLoadImages = dis.readBoolean();
				historyDepth = dis.readShort();
				lastReadTime = dis.readLong();
				ControlCenterDownload.downloadFile = dis.readUTF();
				cachedEntries.removeAllElements();
				byte cacheCount = dis.readByte();
				int l = 0;
				while (l < cacheCount) {
					cachedEntries.addElement(dis.readUTF());
					l++;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void loadLists() {
		ByteArrayInputStream stream = null;
		DataInputStream input = null;
		try {
			byte[] raw = RMSDataManager.readListData();
			if (raw != null) {
				stream = new ByteArrayInputStream(raw);
				input = new DataInputStream(stream);
				favorites.removeAllElements();
				// The same rules as in loadState apply: signed byte counts, and a failure leaves a
				// cleared list partly filled.
				byte favoritesSize = input.readByte();
				for (int i = 0; i < favoritesSize; i++) {
					favorites.addElement(input.readUTF());
				}
				byte inputSize = input.readByte();
				inputHistory.removeAllElements();
				for (int j = 0; j < inputSize; j++) {
					inputHistory.addElement(input.readUTF());
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void releaseCommon() {
		Common.release(Common.pendingObject, Common.pendingData);
		// Both fields are cleared after release so a second call passes nulls.
		Common.pendingObject = null;
		Common.pendingData = null;
	}

	public final WebWindow openWindow(String url) {
		WebWindow currentWindow = getActiveWindow();
		WebWindow win = createWindow((byte) 0, defaultPage, url, (byte) -1,
				(byte) 1);
		// The flag stays set unless the current window's listener reports that it activated. When
		// the current window has no listener, the canvas listener is notified and the flag stays
		// set.
		hasNewMessage = true;
		if (currentWindow == null || currentWindow.getClientListener() == null) {
			if (getClientListener() != null) {
				getClientListener().activate();
				getClientListener().showNotice(
						ResourceManagerFactory.getInstance().getString("New_Message"));
			}
		} else {
			if (true == currentWindow.getClientListener().activate()) {
				currentWindow.getClientListener().showNotice(
						ResourceManagerFactory.getInstance().getString("New_Message"));
				hasNewMessage = false;
			}
		}
		return win;
	}

	public Object getCached(Object key) {
		// A null key returns null here, because Hashtable.get throws on null.
		return (key == null || objectCache == null) ? null : objectCache
				.get(key);
	}

	public final String releaseEngine() {
		return getSecondString(getLeftSoftkeys());
	}
}
