package com.uc.browser2;

import android.graphics.Bitmap;

import com.uc.page.BrowserCallback;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * One browser window (tab). It holds the page history with the current index, the loader of the
 * page being fetched, the named pages kept for reuse, the soft-key commands and menus, and the
 * control view (bookmarks, files, downloads) shown instead of a web page. Drawing, keys and
 * touches of the window's pages pass through here.
 */
public class BrowserWindow {
	/**
	 * Shared text-box colours. Indexes 0-3 are the day border gradient, 5 the day fill and 6 the
	 * default day text. Indexes 7-10 are the night border, 12 the night fill and 13 the night
	 * text.
	 */
	public static final int[] buttonColors = new int[]{15398647, 14872055, 14149879, 14084087, 16777215,
			6334422, 1586291, 2895156, 2500654, 2303275,
			2369068, 2763827, 3487552, 5921634};

	/**
	 * Field layout of the control records (types 49 to 62): one short, the slot of the record's
	 * object in the page's object list (cacheH, keyed by page id).
	 */
	public static final byte[] ARG_INDEX_TABLE = new byte[]{2};

	public static final byte MODE_NORMAL = 0;

	/**
	 * Distance in pixels a pointer must move before a press becomes a drag. setTouchSlop scales
	 * it with the display mode.
	 */
	public static int touchSlop = 8;

	private static long lastActionTime = 0L;

	public BrowserController host = null;
	/**
	 * 0 for a web window; other values mark control windows (1 loading, 5 bookmarks, 7 files, 8
	 * downloads).
	 */
	public byte windowType = MODE_NORMAL;
	public Vector pages = new Vector();
	/**
	 * Index in pages of the page shown, -1 while the window is empty.
	 */
	public int currentIndex = -1;
	/**
	 * Pages kept by name (cache key or URL) so that a later visit can show them without loading.
	 */
	public Hashtable namedPages = new Hashtable();
	public BrowserCallback callback = null;
	/**
	 * The control view (bookmarks, files, downloads) that takes keys and commands in place of a
	 * web page. The same object serves as the window's native view.
	 */
	public RenderNode viewController = null;
	public Bookmarks loaderTask = null;
	public Object tag = null;
	public byte[] imageBytes = null;
	public MenuController menu = null;
	public MenuController dialogMenu = null;
	public TaggedLabel leftCommand = null;
	public TaggedLabel rightCommand = null;
	public TaggedLabel altLeftCommand = null;
	public TaggedLabel altRightCommand = null;
	/**
	 * 1 while a command kept by dispatchCommand waits for confirmation (keys then go to the window
	 * itself), 2 while the confirmed command runs.
	 */
	public byte modalState = 0;
	/**
	 * 1 while popupPage is shown over the window's page; the alternate commands apply then.
	 */
	public byte displayMode = 0;
	public DataCodec popupPage = null;
	public byte state = 0;
	public int lastMenuId = -1;
	public long lastClickTime = 0L;
	public String title = null;
	public Vector stringList = null;
	public Object[] requestData = null;
	public Object[] requestContext = null;
	public BrowserWindow parentWindow = null;
	public BrowserWindow childWindow = null;
	public Timer timer = null;
	/**
	 * True while the animation timer runs.
	 */
	public boolean animating = false;
	/**
	 * The page a fling started on. The fling ends when another page is shown.
	 */
	public DataCodec target = null;
	public ByteArrayOutputStream pageBuffer = null;
	public BitmapEncodeThread bitmapThread = null;
	public boolean pendingRepaint = false;
	public boolean menuVisible = false;
	public String urlFieldA = null;
	public String urlFieldB = null;
	public String urlFieldC = null;
	public String urlFieldD = null;
	public String urlFieldE = null;
	public String urlFieldF = null;
	public String urlFieldG = null;

	// Pointer state
	public boolean draggingPage = false;
	public boolean draggingScroll = false;
	public boolean draggingHorizontal = false;
	public boolean draggingVertical = false;
	public boolean flinging = false;
	private int pressX = 0;
	private int pressY = 0;
	private int lastX = 0;
	private int lastY = 0;
	private int flingVelocity = 0;
	private int flingAccel = 0;
	private int flingDistance = 0;
	private long flingStartTime = 0L;

	// The command kept while modalState is 1; back runs it again, next drops it.
	private byte pendingType = -1;
	private byte pendingCode = -1;
	private Object pendingObject = null;

	public BrowserWindow(BrowserController controller) {
		this(controller, MODE_NORMAL);
	}

	public BrowserWindow(BrowserController controller, byte mode) {
		this.host = controller;
		this.windowType = mode;
		// The mode picks the initial command pair. Modes other than these three get none.
		switch (mode) {
		case MODE_NORMAL:
			setCommands(controller.okLabel, null);
			break;
		case 1:
			setCommands(controller.selectLabel, controller.formBackLabel);
			break;
		case 9:
			setCommands(controller.formCancelLabel, controller.formBackLabel);
			break;
		}
	}

	// ------------------------------------------------------------------ pages

	/**
	 * The page at currentIndex, without resolving its sub pages, or null when there is none.
	 */
	public DataCodec getRootPage() {
		try {
			if (pages == null || pages.isEmpty() || currentIndex < 0) {
				return null;
			}
			return (DataCodec) pages.elementAt(currentIndex);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The page shown: the root page, or its active sub page when it shows sub pages (flagsB 1).
	 */
	public DataCodec getCurrentPage() {
		return resolvePage(getRootPage());
	}

	// Other names the page and facade callers use for getCurrentPage.
	public DataCodec getCodec() {
		return getCurrentPage();
	}

	public DataCodec getPage() {
		return getCurrentPage();
	}

	public DataCodec getPageState() {
		return getCurrentPage();
	}

	public DataCodec getContentPage() {
		return getCurrentPage();
	}

	/**
	 * An out-of-range active sub page falls back to the first; each entry is an Object[] with the
	 * page at index 2.
	 */
	public static DataCodec resolvePage(DataCodec page) {
		if (page == null || page.childList == null || page.childList.isEmpty() || page.flagsB != 1) {
			return page;
		}
		int active = page.flagsZ;
		if (active < 0 || active >= page.childList.size()) {
			active = 0;
		}
		return (DataCodec) ((Object[]) page.childList.elementAt(active))[2];
	}

	/**
	 * Adds a page after the current one and makes it current. Forward history is dropped first,
	 * and at 10 or more pages the oldest lose their layout.
	 */
	public void refreshPage(DataCodec page) {
		if (page == null) {
			return;
		}
		releasePages(currentIndex + 1, pages.size(), true);
		if (pages.size() >= 10) {
			releasePages(0, pages.size() - 10 + 1, false);
		}
		pages.addElement(page);
		currentIndex = pages.size() - 1;
	}

	/**
	 * Inserts a page at index. The current index moves with the page it pointed at.
	 */
	public void insertPage(DataCodec page, int index) {
		if (page == null || index < 0 || index > pages.size()) {
			return;
		}
		pages.insertElementAt(page, index);
		if (index <= currentIndex) {
			currentIndex++;
		}
	}

	/**
	 * Releases pages[from, to). With remove set they are also taken out of the history.
	 */
	private void releasePages(int from, int to, boolean remove) {
		for (int i = to - 1; i >= from && i < pages.size(); i--) {
			DataCodec page = (DataCodec) pages.elementAt(i);
			if (remove) {
				pages.removeElementAt(i);
				if (page != null) {
					page.release();
				}
			} else if (page != null && page != getRootPage()) {
				page.invalidate();
			}
		}
		if (currentIndex >= pages.size()) {
			currentIndex = pages.size() - 1;
		}
	}

	public void setCurrentIndex(int index, boolean reopen) {
		currentIndex = index;
		try {
			if (reopen || pages.size() > 2) {
				host.addPendingFlags();
			}
		} catch (Exception e) {
		}
	}

	public void attachPageAt(byte index, boolean reopen) {
		setCurrentIndex(index, reopen);
	}

	/**
	 * Index of the page offset steps from the current one, or -1. Steps of one stop at either
	 * end of the history; other offsets wrap.
	 */
	public final int findPageIndex(int offset) {
		int size = pages.size();
		if (currentIndex == -1) {
			return -1;
		}
		if (currentIndex == 0 && offset == -1) {
			return -1;
		}
		if (currentIndex == size - 1 && offset == 1) {
			return -1;
		}
		int index = currentIndex + offset;
		if (index > size - 1) {
			index = 0;
		}
		if (index < 0) {
			index = size - 1;
		}
		return index;
	}

	/**
	 * Goes back (-1) or forward (1) in the history. The listener gets the new page's title.
	 */
	public boolean handleMenuCommand(byte step) {
		if (modalState == 1) {
			return false;
		}
		int index = findPageIndex(step);
		if (index == -1) {
			return false;
		}
		setCurrentIndex(index, true);
		DataCodec page = getCurrentPage();
		resetCommands();
		if (callback != null && page != null) {
			String pageTitle = page.getTitle();
			callback.setPageTitle(pageTitle == null || pageTitle.length() == 0 ? page.url : pageTitle);
		}
		return true;
	}

	/**
	 * Makes sub page index of page the active one.
	 */
	public void attachPageAt(DataCodec page, int index) {
		if (page == null || page.childList == null || index > page.childList.size() - 1) {
			return;
		}
		page.flagsZ = (byte) index;
	}

	/**
	 * Shows page: the current index moves to it when it is in the history, otherwise it is added.
	 */
	public void showPage(DataCodec page, boolean reopen) {
		int index = pages.indexOf(page);
		if (index == -1) {
			refreshPage(page);
		} else {
			setCurrentIndex(index, reopen);
		}
		resetCommands();
	}

	/**
	 * Opens the page's first refresh URL ("t:slp:" plus the URL), unless it ends in ext:refresh.
	 */
	public final void hasPendingSuggest(DataCodec page) {
		DataCodec target = page != null ? page : getCurrentPage();
		if (target == null || target.messages == null || target.messages.size() == 0) {
			return;
		}
		String url = (String) target.messages.elementAt(0);
		if (url != null && !url.endsWith("ext:refresh")) {
			host.showPage("t:slp:" + url, 0, 0, this);
		}
	}

	public void storeTitle(DataCodec page) {
		if (page != null && callback != null) {
			String pageTitle = page.getTitle();
			callback.setPageTitle(pageTitle == null || pageTitle.length() == 0 ? page.url : pageTitle);
		}
	}

	// Named pages

	public boolean hasNamedPage(String name) {
		return name != null && namedPages.containsKey(name);
	}

	public void addPage(DataCodec page, String name) {
		if (page == null || name == null) {
			return;
		}
		if (namedPages.size() > 1) {
			closeNamedPages();
		}
		namedPages.put(name, page);
	}

	/**
	 * Takes the page named name out of the kept pages. When there is none, the last kept page
	 * whose URL is name is taken instead.
	 */
	public DataCodec removeNamedPage(String name) {
		if (name == null) {
			return null;
		}
		String key = name;
		Object page = namedPages.get(name);
		if (page == null) {
			Enumeration keys = namedPages.keys();
			while (keys.hasMoreElements()) {
				String current = (String) keys.nextElement();
				if (name.equals(((DataCodec) namedPages.get(current)).url)) {
					page = namedPages.get(current);
					key = current;
				}
			}
		}
		if (page != null) {
			namedPages.remove(key);
		}
		return (DataCodec) page;
	}

	public void closeNamedPages() {
		if (namedPages == null || namedPages.isEmpty()) {
			return;
		}
		Enumeration e = namedPages.elements();
		while (e.hasMoreElements()) {
			((DataCodec) e.nextElement()).release();
		}
		namedPages.clear();
	}

	/**
	 * Every page except the current one loses its layout.
	 */
	public void flushMarks() {
		releasePages(0, pages.size(), false);
	}

	public void refreshTitles() {
		DataCodec page = getCurrentPage();
		if (page != null) {
			page.scrollX = 0;
			page.scrollY = 0;
		}
	}

	// ------------------------------------------------------------------ loading

	/**
	 * Replacing the loader cancels the previous one.
	 */
	public final void setLoader(Bookmarks loader) {
		if (loaderTask != null && loader != loaderTask) {
			loaderTask.cancel();
		}
		loaderTask = loader;
	}

	public boolean isLoading() {
		return loaderTask != null;
	}

	/**
	 * A window can take a new request when it is not loading.
	 */
	public boolean isReady() {
		return loaderTask == null || loaderTask.finished;
	}

	/**
	 * Changes the load state. A change into state 0 cancels and drops the loader and tells the
	 * listener the load is over.
	 */
	public final void stopLoading(int newState) {
		if (state == newState) {
			return;
		}
		state = (byte) newState;
		if (newState == 1) {
			setCommands(null, host.cancelLabel);
		}
		if (loaderTask != null && newState == 0) {
			loaderTask.cancel();
			loaderTask = null;
			if (callback != null) {
				callback.onProgressChanged(100);
			}
		}
	}

	/**
	 * Stops the load, and the animation timer when it runs.
	 */
	public final void doExit() {
		if (animating) {
			stopTimer();
		}
		stopLoading(0);
	}

	public final void reload() {
		DataCodec page = getCurrentPage();
		if (page != null && page.url != null) {
			host.loadPage(this, page);
		}
	}

	/**
	 * The request and its destination kept for a command answered later (t:addr:).
	 */
	public void checkPendingIds(Object[] request) {
		this.requestData = request;
	}

	public void attachPageAt(Object[] context) {
		this.requestContext = context;
	}

	public Object[] getRequestData() {
		return requestData;
	}

	public Object[] getRequestHeaders() {
		return requestContext;
	}

	public void setCustomText(String text) {
		this.title = text;
	}

	public String getUrl() {
		return title;
	}

	/**
	 * A null list leaves the entries unchanged.
	 */
	public void loadData(java.util.List list) {
		if (list != null) {
			if (stringList == null) {
				stringList = new Vector(list.size());
			}
			stringList.removeAllElements();
			for (int i = 0; i < list.size(); ++i) {
				stringList.addElement((String) list.get(i));
			}
		}
	}

	/**
	 * Writes text into the focused input of the current page.
	 */
	public void setUrlChars(String text) {
		DataCodec page = getCurrentPage();
		if (page != null && text != null) {
			page.updateTitle(text.toCharArray());
			resetCommands();
		}
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null && bitmapThread == null) {
			bitmapThread = new BitmapEncodeThread(this, bitmap);
			bitmapThread.start();
		}
	}

	// ------------------------------------------------------------------ listener and views

	public BrowserCallback getListener() {
		return callback;
	}

	public void setCallback(BrowserCallback callback) {
		this.callback = callback;
	}

	/**
	 * Starts a load for the listener's child callback through the controller.
	 */
	public void drawButtonFrame(Object loader) {
		if (loader instanceof Bookmarks) {
			setLoader((Bookmarks) loader);
		} else if (loader instanceof BrowserCallback) {
			setCallback((BrowserCallback) loader);
			resetCommands();
		}
	}

	public void setViewController(RenderNode node) {
		this.viewController = node;
		if (node != null) {
			this.menu = node.borderStyle;
		}
	}

	/**
	 * A control window (type above 0) shows a native view in place of a web page.
	 */
	public boolean isNativeView() {
		return windowType > 0;
	}

	public final void addChild(BrowserWindow window) {
		if (window != null && window != this) {
			this.childWindow = window;
			window.parentWindow = this;
		}
	}

	/**
	 * The deepest window down the child chain, or null when there is no child.
	 */
	public final BrowserWindow getSubWindow() {
		if (childWindow == null) {
			return null;
		}
		BrowserWindow window = childWindow.getSubWindow();
		return window == null ? childWindow : window;
	}

	public final boolean isSubWindow() {
		return parentWindow != null;
	}

	/**
	 * Stops the loader and releases the pages, the child window and the link to the parent. The
	 * parent's current page is marked for redraw.
	 */
	public final void close() {
		if (loaderTask != null) {
			loaderTask.cancel();
			loaderTask = null;
		}
		stopTimer();
		releasePages(0, pages.size(), true);
		closeNamedPages();
		menu = null;
		dialogMenu = null;
		leftCommand = null;
		rightCommand = null;
		title = null;
		if (childWindow != null) {
			childWindow.close();
			childWindow = null;
		}
		if (parentWindow != null && parentWindow.childWindow != null) {
			DataCodec page = parentWindow.getCurrentPage();
			if (page != null) {
				page.setFlag(2);
			}
			parentWindow.childWindow = null;
			parentWindow = null;
		}
		tag = null;
		imageBytes = null;
	}

	public void setMenuVisible(boolean visible) {
		this.menuVisible = visible;
		if (visible && callback != null) {
			callback.setLoading(true);
		}
	}

	/**
	 * Makes this the controller's current window and redraws it.
	 */
	public void handleSaveBookmark() {
		if (callback != null) {
			callback.onShow();
		}
		resetCommands();
	}

	/**
	 * Shows sub page index of page, where page is the root page, and asks for its refresh.
	 */
	public final void restorePage(DataCodec page, int index) {
		attachPageAt(page, index);
		hasPendingSuggest(getCurrentPage());
		resetCommands();
	}

	public void setCurrent(DataCodec page) {
		if (page == null) {
			releasePages(currentIndex + 1, pages.size(), true);
		} else {
			showPage(page, false);
		}
	}

	// ------------------------------------------------------------------ commands and menus

	/**
	 * A page's own control view supplies its menu instead of the window's menu.
	 */
	public final MenuController getFocusedInput() {
		DataCodec page = getCurrentPage();
		if (page != null && page.handler != null && page.handler.borderStyle != null) {
			return page.handler.borderStyle;
		}
		return menu;
	}

	public final void setSoftKeys(TaggedLabel left, TaggedLabel right) {
		leftCommand = left;
		rightCommand = right;
		// A web window with the menu on the left and a free right key offers back when it can go
		// back.
		if ((rightCommand == null || rightCommand == host.openLabel) && windowType == MODE_NORMAL
				&& left == host.okLabel) {
			rightCommand = findPageIndex(-1) != -1 ? host.openLabel : null;
		}
	}

	/**
	 * A page with its own control view takes the commands; otherwise the window shows them.
	 */
	public final void setCommands(TaggedLabel left, TaggedLabel right) {
		DataCodec page = getCurrentPage();
		if (page != null && page.handler != null && modalState != 1) {
			page.handler.setEdges(left, right);
		} else {
			setSoftKeys(left, right);
		}
	}

	public final TaggedLabel getLeftCommand() {
		return displayMode != 1 ? leftCommand : altLeftCommand;
	}

	public final TaggedLabel getRightCommand() {
		return displayMode != 1 ? rightCommand : altRightCommand;
	}

	public final TaggedLabel getLeftCommandCurrent() {
		return getLeftCommand();
	}

	public final TaggedLabel getRightCommandCurrent() {
		return getRightCommand();
	}

	/**
	 * Commands go to the control view first, then to this window. The control view is bypassed
	 * while a request is waiting.
	 */
	public final void dispatchCommand(TaggedLabel command) {
		if (command == null) {
			return;
		}
		if (viewController != null && modalState != 1 && displayMode != 1) {
			viewController.onEdge(command);
		} else {
			handleCommand(command);
		}
	}

	public final void handleCommand(TaggedLabel command) {
		MenuController activeMenu = getFocusedInput();
		if (command == host.listCancelLabel || command == host.editBackLabel || command == host.dialogCancelLabel) {
			// Back replays the waiting request; the others close the panel.
			byte type = pendingType;
			byte code = pendingCode;
			Object data = pendingObject;
			// Back confirms: the kept command runs again and passes dispatchCommand in state 2.
			modalState = command == host.listCancelLabel ? (byte) 2 : (byte) 0;
			displayMode = 0;
			if (popupPage != null) {
				popupPage.release();
				popupPage = null;
			}
			pendingType = -1;
			pendingCode = -1;
			pendingObject = null;
			if (command == host.listCancelLabel) {
				host.onCommand(type, code, data);
			}
		} else if (activeMenu != null && command == host.okLabel) {
			activeMenu.attach(this);
		} else if (command == host.cancelLabel) {
			host.onCommand((byte) 12, (byte) -128, null);
			setCommands(host.okLabel, null);
		} else if (command == host.formBackLabel) {
			close();
			host.addPendingFlags();
		} else if (command == host.listBackLabel) {
			doExit();
		} else if (command == host.selectLabel) {
			host.onCommand((byte) 100, (byte) -128, getCurrentPage());
			close();
			host.addPendingFlags();
		} else if (command == host.helpLabel) {
			DataCodec page = getCurrentPage();
			if (page != null && callback != null) {
				callback.invalidateCurrentView();
			}
			resetCommands();
		} else if (command.code != -1 && command.code != -128) {
			host.onCommand((byte) command.code, (byte) -128, null);
		}
		restoreAll();
	}

	/**
	 * Asks for confirmation before command type runs: while idle the command is kept and a panel
	 * with back (confirm) and next (cancel) is shown, and true tells the caller to wait. The
	 * confirmed command comes back here in state 2, which lets it through (false).
	 */
	public final boolean dispatchCommand(byte type, byte code, Object data) {
		if (modalState == 0) {
			pendingType = type;
			pendingCode = code;
			pendingObject = data;
			modalState = 1;
			String text = type == -127 ? BrowserApp.MISC_PROMPTS[30] : BrowserApp.MISC_PROMPTS[29];
			openPopup(host.buildMessageCard(new String[]{text}, BrowserApp.MISC_PROMPTS[29]), 2);
			return true;
		} else if (modalState == 2) {
			modalState = 0;
		}
		return false;
	}

	/**
	 * Shows a message page: index 32 carries the title labels[10]; a null message shows the
	 * title alone.
	 */
	public final void dispatchCommand(int index, String message) {
		String messageTitle = (short) index == 32 ? BrowserApp.DIALOG_BUTTONS[10] : "";
		String[] lines = message == null ? new String[]{messageTitle} : new String[]{messageTitle, message};
		if (displayMode != 1) {
			DataCodec page = DataCodec.createDefault();
			host.writeDownloadPage(page, lines, (byte) 1);
			openPopup(page, 1);
		}
	}

	/**
	 * Shows page as a panel over the window's page, between a quarter of the view and the bar
	 * height. Mode 1 offers only the close command, mode 2 back and next.
	 */
	public final void openPopup(DataCodec page, int mode) {
		if (callback != null && !callback.isReady()) {
			return;
		}
		if (popupPage != null && popupPage != page) {
			popupPage.release();
		}
		popupPage = page;
		displayMode = 1;
		int height = Math.max(page.contentHeight, BrowserController.viewHeight >> 2);
		height = Math.min(height, BrowserController.barHeight);
		page.setBounds(0, BrowserController.barBottom - height, BrowserController.viewWidth, height);
		switch (mode) {
		case 1:
			altLeftCommand = null;
			altRightCommand = host.dialogCancelLabel;
			break;
		case 2:
			altLeftCommand = host.listCancelLabel;
			altRightCommand = host.editBackLabel;
			break;
		default:
			break;
		}
		repaint();
	}

	public final void showMenu(MenuController popup) {
		if (callback == null || callback.isReady()) {
			if (dialogMenu != null) {
				dialogMenu.close();
			}
			dialogMenu = popup;
			if (dialogMenu != null) {
				dialogMenu.attach(this);
			}
		}
	}

	// ------------------------------------------------------------------ redraw

	/**
	 * Only the controller's current window asks for a repaint; any other window tells its
	 * listener.
	 */
	private void notifyUpdate(int flags) {
		if (host == null || host.getSelectedTab() == null || host.getCurrentTab() != this) {
			pendingRepaint = true;
			return;
		}
		host.pendingActions |= flags;
		host.flushIfPending();
	}

	public void restoreAll() {
		notifyUpdate(30);
	}

	public final void resetCommands() {
		notifyUpdate(30);
	}

	public void repaint() {
		notifyUpdate(2);
	}

	public void onRepaint() {
		pendingRepaint = false;
		if (callback != null) {
			callback.invalidateCurrentView();
		}
	}

	/**
	 * True while a scroll or fling of the current page has not reached its target.
	 */
	public boolean needsRedraw() {
		DataCodec page = getCurrentPage();
		return flinging || (page != null && page.scrollTop != page.clampedScroll);
	}

	/**
	 * A window without a page (a control view still starting, or an image slide) is drawn whole
	 * by paint(OffsetCanvas).
	 */
	public boolean isSimplePage() {
		return getCurrentPage() == null || getCurrentPage().root == null;
	}

	public boolean isFullScreen() {
		return callback != null && callback.isFullscreen();
	}

	public void toggleFullScreen() {
		host.setFullScreen(!isFullScreen());
		repaint();
	}

	public void setZoom(int level, boolean redraw) {
		DataCodec page = getCurrentPage();
		if (page != null) {
			page.zoomStep(level, page.viewWidth >> 1, page.viewHeight >> 1);
		}
		if (redraw) {
			repaint();
		}
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Fills the whole view with the background and draws the current page from its top.
	 */
	public void paint(OffsetCanvas canvas) {
		canvas.setFillColor(0xFF000000 | BrowserController.defaultColor);
		canvas.fillBlock(0, 0, BrowserController.viewWidth, BrowserController.barBottom);
		DataCodec page = getCurrentPage();
		if (page != null && page.root != null) {
			canvas.setOrigin(BrowserController.viewX, BrowserController.viewY);
			renderBlock(canvas, page, 0, 0, page.viewWidth, page.viewHeight, null, false, true, false);
		}
	}

	/**
	 * Draws the visible part of the current page. The vertical offset steps towards its target by
	 * a quarter of the view per frame while scrolling, and jumps there otherwise.
	 */
	public void paint(OffsetCanvas canvas, boolean scrolling, boolean zooming) {
		DataCodec page = getCurrentPage();
		if (page == null) {
			return;
		}
		int distance = page.clampedScroll - page.scrollTop;
		int step = page.viewHeight >> 2;
		if (scrolling && !zooming && Math.abs(distance) > step && step > 0) {
			page.scrollTop += distance < 0 ? -step : step;
		} else {
			page.scrollTop = page.clampedScroll;
		}
		canvas.setOrigin(-page.scrollLeft, BrowserController.viewY - page.scrollTop);
		renderBlock(canvas, page, page.scrollLeft, page.scrollTop, page.viewWidth, page.viewHeight, null, true, true, !zooming);
	}

	/**
	 * Draws the focus frame of the current page.
	 */
	public void drawExtras(OffsetCanvas canvas) {
		DataCodec page = getCurrentPage();
		if (page != null && !flinging) {
			page.dispatchEvent(canvas);
		}
	}

	/**
	 * Draws the panel page and the open menu over the page.
	 */
	public void drawFrame(OffsetCanvas canvas) {
		if (displayMode == 1 && popupPage != null) {
			int top = BrowserController.barBottom - popupPage.viewHeight;
			canvas.setOrigin(0, top);
			renderBlock(canvas, popupPage, 0, 0, popupPage.viewWidth, popupPage.viewHeight, null, true, true, true);
		}
		MenuController popup = dialogMenu != null && dialogMenu.state == 1 ? dialogMenu : getFocusedInput();
		if (popup != null && popup.state == 1) {
			canvas.setOrigin(0, 0);
			popup.drawItems(canvas);
		}
	}

	/**
	 * Draws the visible part of page, scaled by scale, into a new image. With extras set the focus
	 * is drawn as well.
	 */
	public app.ui.BitmapHolder captureBitmap(DataCodec page, float scale, boolean extras) {
		if (page == null || page.viewWidth <= 0 || page.viewHeight <= 0) {
			return null;
		}
		app.ui.BitmapHolder image = app.ui.BitmapHolder.create((int) (page.viewWidth * scale), (int) (page.viewHeight * scale));
		OffsetCanvas canvas = new OffsetCanvas(image.createGraphics());
		canvas.scale(scale, scale);
		canvas.setOrigin(-page.scrollLeft, -page.scrollTop);
		renderBlock(canvas, page, page.scrollLeft, page.scrollTop, page.viewWidth, page.viewHeight, null, true, true, extras);
		return image;
	}

	/**
	 * Draws the part (x, y, width, height) of page, in page coordinates, on canvas: the background
	 * when background is set, the elements when content is set and the focus when focus is set.
	 */
	public void renderBlock(OffsetCanvas canvas, DataCodec page, int x, int y, int width, int height,
			Object selection, boolean background, boolean content, boolean focus) {
		if (page == null || canvas == null) {
			return;
		}
		if (background) {
			canvas.setFillColor(0xFF000000 | BrowserController.defaultColor);
			canvas.fillBlock(x, y, width, height);
		}
		if (content && page.root != null) {
			page.root.drawAt(canvas, page, x, y, width, height, 0);
		}
		if (focus) {
			page.dispatchEvent(canvas);
		}
	}

	/**
	 * Draws a control record (types 49 to 62) with the view that built it. The record's object
	 * is taken from the page's object list.
	 */
	public static void dispatchCommand(OffsetCanvas canvas, byte[] node, DataCodec page, int tabIndex) {
		Object item = itemFor(page, node);
		switch (node[0]) {
		case 55:
		case 56:
		case 60:
			BrowserInfo.drawItem(canvas, page, node, item);
			break;
		case 57:
			FileBrowser.drawEntryRow(canvas, page, node, item, ElementNode.findFieldOffset(node, ARG_INDEX_TABLE, 0));
			break;
		case 59:
			BookmarkManager.drawEntry(canvas, page, node, item);
			break;
		default:
			break;
		}
	}

	/**
	 * Type 51 records frame their area with the day or night border colours.
	 */
	public static void drawPageBorder(OffsetCanvas canvas, byte[] node, DataCodec page) {
		int x = ElementNode.readLeft(node);
		int y = ElementNode.readTop(node);
		int width = ElementNode.readWidth(node);
		int height = ElementNode.readHeight(node);
		int base = AppConfig.isNightMode() ? 7 : 0;
		canvas.drawGradientFrame(x, y, width, height,
				new int[]{buttonColors[base], buttonColors[base + 1], buttonColors[base + 2], buttonColors[base + 3]}, 0, 0);
	}

	private static Object itemFor(DataCodec page, byte[] node) {
		try {
			int index = ElementNode.findFieldOffset(node, ARG_INDEX_TABLE, 0);
			Vector items = (Vector) page.cacheH.get(Integer.valueOf(page.getPageId()));
			return index >= 0 && items != null && index < items.size() ? items.elementAt(index) : null;
		} catch (Exception e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ building control pages

	/**
	 * Appends a control record of type with the given size. data goes into the page's object list
	 * and the record keeps its slot (ARG_INDEX_TABLE field 0).
	 */
	public static void addBlock(DataCodec page, int type, int width, int height, Object data) {
		Integer key = Integer.valueOf(page.getPageId());
		if (page.cacheH == null) {
			page.cacheH = new java.util.HashMap();
		}
		Vector items = (Vector) page.cacheH.get(key);
		if (items == null) {
			items = new Vector();
			page.cacheH.put(key, items);
		}
		int slot = items.size();
		items.addElement(data);
		byte[] element = page.allocRecord(2, page.counters);
		element[0] = (byte) type;
		ElementNode.writeSize(element, width, height);
		DataCodec.writeShort(element, page.counters[0], (short) slot);
		page.counters[0] += 2;
		page.appendNode(element);
	}

	public static void layout(DataCodec page, int type, int width, int height, Object data) {
		addBlock(page, type, width, height, data);
	}

	public static void addListItem(DataCodec page, int type, int width, int height, Object data) {
		addBlock(page, type, width, height, data);
	}

	/**
	 * Closes a control page: the node stack is popped and the layout pass run.
	 */
	public static void finishLayout(DataCodec page) {
		page.popNode();
		page.refreshModeTwo();
	}

	/**
	 * Opens the body of a page after its bars.
	 */
	public static void initPage(DataCodec page) {
		page.pushRoot();
	}

	/**
	 * Adds the page's menu record (type 50) before its content.
	 */
	public static void addMenuEntry(DataCodec page) {
		addBlock(page, 50, 0, 0, null);
	}

	/**
	 * Handles the activation of a control record by sending the select key to the page's control
	 * view. Returns 1 when a view took it, else 0.
	 */
	public static int dispatchCommand(byte[] node, DataCodec page) {
		if (page == null || page.handler == null) {
			return 0;
		}
		page.handler.onData(8, new int[]{0});
		return 1;
	}

	/**
	 * Shows the options of a select element in a choice list when there is no listener to ask.
	 */
	public static void queueRecentItems(Vector options, int mode) {
		BrowserController.getInstance().showChoiceList(options, mode == 5);
	}

	/**
	 * Display mode 1 (large screens) doubles the slop.
	 */
	public static void setTouchSlop(int displayMode) {
		touchSlop = displayMode == 1 ? 16 : 8;
	}

	// ------------------------------------------------------------------ keys

	/**
	 * Keys go to the control view first, then to this window.
	 */
	public final void handleKey(int keyCode, int phase, int[] consumed) {
		DataCodec page = getCurrentPage();
		if (viewController != null && modalState != 1 && displayMode != 1) {
			viewController.onData(keyCode, consumed);
		} else if (page != null && page.handler != null && modalState != 1 && displayMode != 1) {
			page.handler.onData(keyCode, consumed);
		} else {
			handleKey(keyCode, consumed);
		}
	}

	/**
	 * The window's own key handling. Keys it does not take set bit 4 of consumed[0], so the
	 * controller handles them.
	 */
	public final void handleKey(int keyCode, int[] consumed) {
		DataCodec page = displayMode == 1 ? popupPage : getCurrentPage();
		MenuController activeMenu = getFocusedInput();
		if (activeMenu != null && activeMenu.state == 1) {
			activeMenu.onKeyPressed(keyCode);
		} else if (dialogMenu != null && dialogMenu.state == 1) {
			dialogMenu.onKeyPressed(keyCode);
		} else if (page == null) {
			consumed[0] |= 4;
		} else {
			switch (keyCode) {
			case -7:
				dispatchCommand(getRightCommand());
				break;
			case -6:
				dispatchCommand(getLeftCommand());
				break;
			case 1:
			case 50:
				moveFocus(page, -1);
				break;
			case 6:
			case 56:
				moveFocus(page, 1);
				break;
			case 2:
				// Left and right (the page up/down buttons) page the view up and down, one line
				// overlapping: hitTest(x, y) is NavigationHandler.scrollPages.
				page.hitTest(0, -1);
				break;
			case 5:
				page.hitTest(0, 1);
				break;
			case 52:
				scrollBy(page, -(page.viewWidth >> 2), 0);
				break;
			case 54:
				scrollBy(page, page.viewWidth >> 2, 0);
				break;
			case 8:
			case 53:
				if (page.getEncoder() == null || page.getEncoder().dispatchAction(false) == 0) {
					consumed[0] |= 4;
				}
				break;
			default:
				consumed[0] |= 4;
				break;
			}
			repaint();
		}
	}

	/**
	 * Moves the focus one element up (-1) or down (1); at the end of the visible elements the page
	 * scrolls by a quarter of the view.
	 */
	private void moveFocus(DataCodec page, int direction) {
		page.findNode(direction, 0, new int[1]);
	}

	private void scrollBy(DataCodec page, int dx, int dy) {
		if (dx != 0) {
			page.scrollLeft = Math.max(0, Math.min(page.scrollLeft + dx, page.contentWidth - page.viewWidth));
		}
		if (dy != 0) {
			page.clampedScroll = Math.max(0, Math.min(page.clampedScroll + dy, page.contentHeight - page.viewHeight));
		}
	}

	/**
	 * Scrolls the current page by (dx, dy).
	 */
	public void checkPendingIds(int dx, int dy) {
		DataCodec page = getCurrentPage();
		if (page != null) {
			scrollBy(page, dx, dy);
			repaint();
		}
	}

	// ------------------------------------------------------------------ pointer

	/**
	 * The element under the pointer takes the focus at once, as in the older WebWindow, so that a
	 * long press (the page's menu) acts on it.
	 */
	public void onTouchDown(int x, int y) {
		lastActionTime = System.currentTimeMillis();
		pressX = lastX = x;
		pressY = lastY = y;
		draggingPage = false;
		draggingScroll = false;
		draggingHorizontal = false;
		draggingVertical = false;
		resetFlingState();
		DataCodec page = getCurrentPage();
		if (page != null) {
			selectAt(page, page.scrollLeft + x, page.scrollTop + y - BrowserController.viewY);
		}
	}

	public void onTouchDrag(int x, int y) {
		DataCodec page = getCurrentPage();
		if (page == null) {
			return;
		}
		if (!draggingPage && Math.abs(x - pressX) < touchSlop && Math.abs(y - pressY) < touchSlop) {
			return;
		}
		draggingPage = true;
		draggingHorizontal = Math.abs(x - pressX) > Math.abs(y - pressY);
		draggingVertical = !draggingHorizontal;
		long now = System.currentTimeMillis();
		int elapsed = (int) Math.max(1, now - lastActionTime);
		flingVelocity = (lastY - y) * 1000 / elapsed;
		lastActionTime = now;
		scrollBy(page, lastX - x, lastY - y);
		page.scrollTop = page.clampedScroll;
		lastX = x;
		lastY = y;
		repaint();
	}

	/**
	 * A release without a drag activates the element under the pointer. A fast drag keeps the
	 * page moving.
	 */
	public void onTouchUp(int x, int y) {
		DataCodec page = getCurrentPage();
		if (page == null) {
			return;
		}
		if (!draggingPage) {
			if (viewController instanceof BrowserInfo && callback != null) {
				callback.isAvailable(((BrowserInfo) viewController).hitTestItem(x, y));
			}
			if (selectAt(page, page.scrollLeft + x, page.scrollTop + y - BrowserController.viewY)) {
				int[] consumed = {0};
				handleKey(8, 2, consumed);
			}
		} else {
			startFling(flingVelocity);
		}
		draggingPage = false;
		draggingHorizontal = false;
		draggingVertical = false;
		repaint();
	}

	/**
	 * Selects the element under the page point (x, y) with the cursor probe of
	 * NavigationHandler.scrollToTarget (slow mode 2); true when there is one.
	 */
	private static boolean selectAt(DataCodec page, int x, int y) {
		page.marginRight = x;
		page.marginBottom = y;
		page.hitRange(0, 2, new int[1]);
		return page.getCurrentItem() != null;
	}

	/**
	 * True when the point lies on a link of the current page.
	 */
	public boolean dispatchTouch(int x, int y) {
		DataCodec page = getCurrentPage();
		return page != null && selectAt(page, page.scrollLeft + x, page.scrollTop + y - BrowserController.viewY);
	}

	/**
	 * Activates the element at (x, y); type and code are those of the key that stands for the
	 * touch.
	 */
	public void dispatchInput(int type, int code, int x, int y, boolean release) {
		onTouchDown(x, y);
		if (release) {
			onTouchUp(x, y);
		}
	}

	public void resetFlingState() {
		flinging = false;
		flingVelocity = 0;
		flingAccel = 0;
		flingDistance = 0;
		flingStartTime = 0L;
		target = null;
	}

	/**
	 * Flings slower than 200 pixels a second are dropped. The fling slows down at a constant
	 * rate against its direction.
	 */
	public void startFling(int velocity) {
		target = getCurrentPage();
		if (Math.abs(velocity) < 200 || target == null) {
			resetFlingState();
			return;
		}
		flinging = true;
		flingVelocity = velocity;
		flingAccel = velocity > 0 ? -2000 : 2000;
		flingDistance = 0;
		flingStartTime = 0L;
		startTimer();
	}

	/**
	 * One animation frame: the fling page moves by the distance covered since the last frame,
	 * velocity + accel * t. The fling ends when the velocity changes sign, the page is no longer
	 * shown or its edge is reached.
	 */
	public void onTimerTick() {
		DataCodec page = getCurrentPage();
		if (!flinging || page == null || page != target) {
			resetFlingState();
			stopTimer();
			return;
		}
		long now = System.currentTimeMillis();
		if (flingStartTime == 0L) {
			flingStartTime = now - 50L;
		}
		double t = (now - flingStartTime) / 1000.0D;
		int velocity = (int) (flingVelocity + flingAccel * t);
		int position = (int) (flingVelocity * t + 0.5D * flingAccel * t * t);
		int delta = position - flingDistance;
		flingDistance = position;
		int before = page.clampedScroll;
		scrollBy(page, 0, delta);
		if ((flingVelocity > 0) != (velocity > 0) || delta == 0 || page.clampedScroll == before) {
			resetFlingState();
			stopTimer();
		}
		repaint();
	}

	/**
	 * Only one timer runs per window; animating is true exactly while it is scheduled.
	 */
	public void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new PersistTimerTask(this), 50, 50);
			animating = true;
		}
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		animating = false;
	}
}
