package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener {
    public static final byte MODE_NONE = 0;
    public static Hashtable objectCache;
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_BIT_4 = 4;
    public static final byte FLAG_BIT_8 = 8;
    public static final String DEFAULT_US_KEY = "default_us";
    public static final String NAVI_KEY = "lp_navi";
    public static final String FAVOR_KEY = "lp_favor";
    public static final String SIDE_BAR_KEY = "sl_side_bar";
    public static Vector bookmarks = new Vector(8);
    public static Vector historyEntries = new Vector(6);
    public static long timeStamp = 0L;
    public static long startTime = 0L;
    public static int telCount = 0;
    public static byte canvasState = 0;
    public static byte typeNormal = 0;
    public static byte typeBookmark = 2;
    public static byte displayMode = 4;
    public static byte currentLevel = WebCanvas.typeNormal;
    public static int[] counters = new int[4];
    public static char[][] charTable = (char[][])null;
    public static String lastTitle = "";
    public static String lastUrl = "";
    public static byte loadState2 = 0;
    public static UCItem pendingItem = null;
    public static String defaultQueryUrl = "query.example/usquery.php";
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int itemWidth = 0;
    public static int offsetX = 0;
    public static int leftWidth = 0;
    public static int[] tabSizes = { 0, 0 };

    public static byte historyLimit = 20;

    public byte dirtyFlag;
    public int maxDataSize;
    public WebClient client = null;
    public Display display4 = null;
    public Vector windows = new Vector(4);
    public WebWindow currentWindow = null;
    public byte pageMode = -1;

    public int currentIndex = -1;

    public KeyPressSet keyPressSet = null;

    public int currentIndex2 = 0;

    public int layoutVariant = 0;

    public byte layoutType = 0;

    public byte mode = RMSDataManager.defaultMode;
    public boolean multiWindow = false;

    public UCMenu navMenu = null;

    public UCMenu helpMenu = null;

    public UCMenu initMenu = null;

    public UCMenu menu2 = null;

    public Vector historyItems = null;

    public Vector favorItems = null;

    public WMLCookieManager cookieManager = new WMLCookieManager();

    public Hashtable itemTable = null;

    private Vector adItems = null;

    private long startTime2 = 0L;
    private int downloadAdTimeout = 60000;

    private DataHandler pageStats = null;

    public short frameTime = 0;

    UCCommand cmdReload = new UCCommand(WebClient.commandLabels[1], (short) -1);

    Command cmdCancel = new Command(WebClient.softKeyLabels[0], 4, 1);

    Command okCommand = new Command(WebClient.softKeyLabels[4], 4, 3);

    Command cancelCommand = new Command(WebClient.menuLabels[35], 4, 3);

    Command cmdClose = new Command(WebClient.softKeyLabels[1], 3, 2);

    PendingQueue pendingQueue = null;

    public int pendingRequests = 0;

    public byte loadState = 0;

    public int errorCount = 0;

    public byte canvasMode = 0;

    public byte menuMode = 0;

    private int scrollDelta = -2;

    public Vector bookmarks2 = new Vector();

    public String pendingUrl2 = null;

    /**
     * Returns the cached object for the key as an Image. Only String keys with the "ext:li:"
     * prefix are ever loaded here; any other key just yields whatever the cache holds, or null. A
     * cached image whose a field is null counts as missing and is loaded again.
     */
    public Image getImage(Object object) {
        Image image;
        if (object == null) {
            image = null;
        } else {
            image = (Image)getCached(object);
            if (object instanceof String) {
                String string = (String)object;
                if (image == null || image.a == null) {
                    if (Common.isNotEmpty(string) && string.startsWith("ext:li:")) {
                        if (getActiveWindow() == null || getActiveWindow().getShell() == null) {
                            // substring(7) drops the 7-character "ext:li:" prefix, so
                            // "ext:li:x.png" loads "x.png". Without a window shell the image comes
                            // from Common.loadImage; with one it is read from the shell's resource
                            // stream.
                            image = Common.loadImage(string.substring(7));
                        } else {
                            InputStream inputStream = getActiveWindow().getShell().openResource(string.substring(7));
                            try {
                                image = Image.a(inputStream);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // A null result is not stored (putCacheObject ignores null values), so a
                        // failed load is tried again on the next call.
                        putCacheObject(object, image);
                    }
                }
            }
        }
        return image;
    }

    /**
     * Cache management
     */
    public Object putCacheObject(Object key, Object value) {
        // Hashtable accepts neither null keys nor null values, so such pairs are skipped. The
        // value is returned either way, which lets callers cache and return in one expression.
        if (key == null || value == null) {
            return value;
        }
        // The cache is static and created lazily, so every canvas shares it.
        if (objectCache == null) {
            objectCache = new Hashtable();
        }
        objectCache.put(key, value);
        return value;
    }

    public final String getSecondString(Object[] array) {
        // Null when the array is missing or has fewer than two elements.
        return array != null && array.length > 1 ? (String)array[1] : null;
    }

    /**
     * Returns the ad index stored for the element; moves on to the next ad when forced,
     * when the stored time has expired or when it predates the last reset.
     */
    public final short nextAdIndex(boolean flag, PageData data, int index) {
        // Stays -1 when there are no ad items, so callers must handle a negative result.
        short nextIdx = -1;
        if (adItems != null && adItems.size() != 0) {
            // Each element's ad record starts at its offset: an 8-byte timestamp, then a 4-byte ad
            // index at offset + 8.
            int offset = data.adOffsets[index];
            long timestamp = Common.readLong(data.adData, offset);
            nextIdx = (short)Common.readInt(data.adData, offset + 8);
            if (nextIdx < 0) {
                nextIdx = 0;
            }
            // Rotates when forced, when more than downloadAdTimeout (60000 ms) has passed, or when
            // the record predates startTime2. For example, a stamp of 10000 read at 75000 is 65000
            // ms old, so the ad rotates.
            if (flag || System.currentTimeMillis() - timestamp > downloadAdTimeout || timestamp < startTime2) {
                long now = System.currentTimeMillis();
                Common.writeLong(data.adData, offset, now);
                Object[] obj = (Object[])adItems.elementAt(nextIdx);
                // The slot 4 entry is cleared only when slot 3 is also set.
                if (obj[3] != null && obj[4] != null) {
                    obj[4] = null;
                }
                nextIdx = nextDifferentIndex(nextIdx);
                // Stores the new index and returns it, so the caller sees the rotated ad and not
                // the old one.
                Common.writeInt(data.adData, offset + 8, nextIdx);
            }
        }
        return nextIdx;
    }

    public final void resetAll() {
        resetLayout();
        resetMenus();
        resetCommands();
        layoutWindows();
        resetQueue();
    }

    public final void openFocusedLink(byte target) {
        WebWindow window = getActiveWindow();
        if (window != null) {
            PageData data = window.getCurrentPage();
            if (data != null) {
                short focus = data.focusIndex;
                // Acts only when the focus lies in 0..elementCount-1; -1 means nothing is focused.
                if (focus >= 0 && focus <= data.elementCount - 1) {
                    byte type = data.elementTypes[focus];
                    byte state = data.elementStates[focus];
                    if (type == 4 || type == -124) {
                        if (type == 4) {
                            // Elements of type 4 are highlighted only while their state is still
                            // 0.
                            if (state == 0) {
                                window.highlightElement(data, data.focusIndex, 13639824);
                            }
                            Object[] link = window.getLinkInfo(data);
                            String url = (String)link[0];
                            // Links that fail WMLSimpleURL.isValid are not opened.
                            if (WMLSimpleURL.isValid(url)) {
                                openLink((byte)0, url, ((Byte)link[1]).byteValue(), target);
                            }
                        } else if (type == -124) {
                            // Type -124 elements take their URL from slot 1 of the ad entry and
                            // pass -1 as the link type.
                            openLink((byte)0, (String)getAdEntry(false, data, focus)[1], (byte)-1, target);
                        }
                    }
                }
            }
        }
    }

    public final void handleCommand(byte command, byte arg, Object param) {
        switch (command) {
            // For -127, -110 and 52 the active window is offered the command first. The canvas
            // fallback runs only when dispatchCommand returns false.
            case -127:
                if (!getActiveWindow().dispatchCommand(command, (byte)-1, (Object)null)) {
                    exitBrowser();
                }
                break;
            case -122:
                if (this.currentWindow != null) {
                    this.currentWindow.toolbar.select(arg);
                }
                break;
            case -121:
                getActiveWindow().toolbar.select(arg);
                break;
            case -120:
                handleExtraCommand(arg, param);
                break;
            case -110:
                if (!getActiveWindow().dispatchCommand(command, (byte)-1, (Object)null)) {
                    processStats(pageStats);
                }
                break;
            case -104:
                openSideBar();
                break;
            case -103:
                openQuickLinks();
                break;
            case -100:
                openShortcuts();
                break;
            case 1:
                // A dirtyFlag of 1 means command 37 rotated the screen, so the orientation is
                // restored before the start page opens.
                if (dirtyFlag == 1) {
                    restoreOrientation();
                    dirtyFlag = 0;
                }
                openUrl("ext:startpage");
                break;
            case 2:
                showBookmarks();
                break;
            case 4:
                showHistory();
                break;
            case 5:
                addBookmark();
                break;
            case 7:
                showHelp();
                break;
            case 8:
                showMainMenu();
                break;
            case 10:
                openUrl("ext:friend");
                break;
            case 11:
                getActiveWindow().goHistory((byte)1);
                break;
            case 12:
                getActiveWindow().goHistory((byte)-1);
                break;
            case 13:
                savePage();
                break;
            case 14:
                showPageInfo();
                break;
            case 21:
                setMenuMode((byte)4, false);
                pageUp();
                repaintAll();
                break;
            case 22:
                setMenuMode((byte)4, false);
                pageDown();
                repaintAll();
                break;
            case 23:
                goTop();
                repaintAll();
                break;
            case 24:
                // Only menu modes 2 and 4 are collapsed before jumping to the bottom; other modes
                // are left as they are.
                if (menuMode == 2) {
                    setMenuMode((byte)2, false);
                } else if (menuMode == 4) {
                    setMenuMode((byte)4, false);
                }
                goBottom();
                repaintAll();
                break;
            case 25:
                goFocus();
                repaintAll();
                break;
            case 28:
                openFocusedLink((byte)1);
                repaintAll();
                break;
            case 29:
                openFocusedLink((byte)0);
                repaintAll();
                break;
            case 30:
                showDownloads();
                break;
            case 31:
                reloadCurrent();
                break;
            case 33:
                showSettings();
                break;
            case 34:
                showAbout();
                break;
            case 35:
                showFindDialog();
                break;
            case 36:
                copyUrl();
                break;
            case 37:
                // switch orientation: swap the screen dimensions
                NetworkEngine.retryCount = 0;
                rotated = !rotated;
                dirtyFlag = 1;
                applyOrientation();
                setScreenSize(screenHeight, screenWidth);
                rebuildMenus();
                repaintAll();
                break;
            case 38:
                changeFontSize(1);
                break;
            case 39:
                toggleToolbar();
                break;
            case 41:
                openObject(param);
                break;
            case 42:
                showCookies();
                break;
            case 43:
                showPageProperties((PageData)param);
                break;
            case 44:
                openNavigation();
                break;
            case 45:
                setMenuMode((byte)4, false);
                openTabList();
                break;
            case 47:
                clearCache();
                break;
            case 50:
                openLinks(getActiveWindow(), (String[])param, (byte)0);
                break;
            case 52:
                if (!getActiveWindow().dispatchCommand(command, (byte)-1, (Object)null)) {
                    stopLoading();
                }
                break;
            case 53:
                sharePage();
                break;
            case 54:
                switchInputMode(0);
                break;
            case 56:
                setZoom(2);
                break;
            case 57:
                setZoom(1);
                break;
            case 58:
                setZoom(0);
                break;
            case 61:
                nextPage();
                break;
            case 62:
                prevPage();
                break;
            case 63:
                toggleImages();
                break;
            case 64:
                showSearch();
                break;
            case 65:
                setTheme(0);
                break;
            case 66:
                setTheme(1);
                break;
            case 67:
                setTheme(2);
                break;
            case 68:
                setTheme(3);
                break;
            case 69:
                showTools();
                break;
            case 70:
                setTheme(4);
                break;
            case 71:
                switchView(0, 1);
                break;
            case 72:
            case 73: {
                if (command == 72) {
                    RMSDataManager.layoutMode = 0;
                } else {
                    RMSDataManager.layoutMode = 1;
                    WebWindow window = getActiveWindow();
                    PageData data = window.getCurrentPage();
                    // In layout mode 1 the focused element's position becomes the anchor. This
                    // happens only on a loaded page in view mode 0 with a focus set.
                    if (data.isLoaded() && window.viewMode == 0 && data.focusIndex != -1) {
                        data.anchorX = data.elementX[data.focusIndex];
                        data.anchorY = data.elementY[data.focusIndex];
                    }
                }
                // Both layout commands persist the setting at once.
                RMSDataManager.save();
                break;
            }
            case 99:
                showLinks((PageData)param);
                break;
            case 100:
                showImages((PageData)param);
                break;
            case 101:
            case 102:
                getActiveWindow().refresh();
                break;
            case 103:
                showSource((PageData)param);
                break;
            case 105:
                sendPage((PageData)param);
                break;
            case 106:
                showNotice();
                break;
            case 108:
                closePage((PageData)param);
                break;
            case 120:
                refreshWindow(getActiveWindow());
                break;
            default:
                break;
        }
    }

    /**
     * Event handling
     */
    public void onTextEvent(byte event, String text) {
    }

    /**
     * Has no effect with fewer than two windows. Split layouts (type 1 or 2) always use a
     * scrollDelta of 0.
     */
    public void setMenuMode(byte modifier, boolean force) {
        if (windows.size() >= 2) {
            boolean isSplit = layoutType == 2 || layoutType == 1;
            switch (modifier) {
                case (byte)0x00: // 0
                    // For example, with tabSizes {10, 40} this gives 40 - 10 - 7 = 23.
                    scrollDelta = isSplit ? 0 : tabSizes[1] - tabSizes[0] - 7;
                    menuMode = MODE_NONE;
                    break;
                case (byte)0x10: // 16
                    menuMode = isSplit ? (byte)0x00 : (byte)0x10;
                    break;
                case (byte)0x02: // 2
                    // Mode 2 can only be entered from mode 8.
                    if (menuMode == 8) {
                        scrollDelta = isSplit ? 0 : 1;
                        menuMode = 0x02;
                    }
                    break;
                case (byte)0x08: // 8
                    // Mode 8 can only be entered from MODE_NONE. Split layouts skip straight to
                    // mode 2, and a stacked layout with tabSizes {10, 40} gets a scrollDelta of
                    // 25.
                    if (menuMode == MODE_NONE) {
                        menuMode = isSplit ? (byte)0x02 : (byte)0x08;
                        scrollDelta = isSplit ? 0 : tabSizes[1] - tabSizes[0] - 5;
                    }
                    break;
                case (byte)0x04: // 4
                    scrollDelta = isSplit ? 0 : 1;
                    menuMode = (byte)0x04;
                    break;
            }
            if (force) {
                repaintAll();
            }
        }
    }

    @Override
    public final void onKeyCode(int keyCode) {
        try {
            // Any key press clears canvasMode, which cancels the pending-request step in
            // onEngineReady.
            canvasMode = MODE_NONE;
            int mappedKey = mapKey(keyCode, false);
            // While a page is loading, keys go to the repeat handler with a count of 1.
            if (loadState != 0) {
                handleKeyRepeat(mappedKey, 1);
            } else {
                handleKey(mappedKey);
            }
        } catch (Exception ex) {
            // suppress
        } catch (OutOfMemoryError t) {
            // An OutOfMemoryError is routed to checkMemory, while ordinary exceptions are dropped
            // so a key press never escapes this method.
            checkMemory();
        }
    }

    /**
     * Window & navigation management
     */
    public final void addToHistory(PageData data, String url) {
        // data must not be null, because loadMode is read below without a check. realUrl is
        // preferred over the requested URL.
        String displayUrl = (data != null && data.realUrl != null) ? data.realUrl : url;
        // Pages with loadMode above 1, empty URLs and internal "t:", "ext:" and command URLs are
        // never recorded.
        if (data.loadMode > 1 || Common.isEmpty(displayUrl)
                || displayUrl.startsWith("t:") || displayUrl.startsWith("ext:")
                || displayUrl.startsWith("http://command/command=")) {
            return;
        }
        String title = null;
        try {
            title = data.getTitle();
        } catch (Exception ex) {
        }
        UCItem entry = new UCItem();
        // Falls back to the URL when the title is empty or getTitle throws.
        entry.text = Common.isEmpty(title) ? displayUrl : title;
        entry.kind = data.loadMode;
        entry.hint = displayUrl;
        // Iterating backwards keeps indices valid while duplicates are removed. A revisited URL
        // therefore moves to the end instead of appearing twice.
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            UCItem existing = (UCItem)bookmarks.elementAt(i);
            if (existing != null && existing.hint != null && existing.hint.equals(entry.hint)) {
                bookmarks.removeElementAt(i);
            }
        }
        // The list holds at most historyLimit (20) entries; when full, the oldest entry at index 0
        // is dropped.
        if (bookmarks.size() < historyLimit) {
            bookmarks.addElement(entry);
        } else {
            bookmarks.removeElementAt(0);
            bookmarks.addElement(entry);
        }
    }

    /**
     * Mode 1 keeps "ext:li:" entries and entries the page still references, and drops everything
     * else. Mode 2 drops only "ext:li:" entries. Mode 3 empties the cache. Any other mode removes
     * nothing.
     */
    public final void clearCacheForPage(int mode, PageData data) {
        if (objectCache != null && !objectCache.isEmpty()) {
            Hashtable seen = null;
            if (mode == 1) {
                seen = indexPageData(data);
            }
            Enumeration keys = objectCache.keys();
            while (keys.hasMoreElements()) {
                boolean matchFlag = false;
                Object key = keys.nextElement();
                if (key instanceof String) {
                    matchFlag = ((String)key).startsWith("ext:li:");
                }
                if (mode == 1 && !matchFlag) {
                    boolean shouldRemove = true;
                    if (seen != null && seen.containsKey(key)) {
                        shouldRemove = false;
                    }
                    if (shouldRemove) {
                        objectCache.remove(key);
                    }
                } else if (mode == 2 && matchFlag) {
                    objectCache.remove(key);
                } else if (mode == 3) {
                    objectCache.remove(key);
                }
            }
            if (seen != null) {
                seen.clear();
            }
        }
    }

    /**
     * Page loading & rendering
     */
    public final void activateElement(int viewIndex, WebWindow window, PageData pageData) {
        // Does nothing unless link prefetching is enabled. Pages with flag 1 are not loaded but
        // still record lastActivated.
        if (RMSDataManager.prefetchLinks != 0) {
            if (!Common.hasFlag(pageData.flags, 1)) {
                // Type 4 elements load by their URL. Any other element is loaded through the page
                // itself with focus moved onto it.
                if (pageData.elementTypes[viewIndex] == 4) {
                    Object[] elementData = WebWindow.readFormElement(pageData, viewIndex);
                    String url = (String)elementData[0];
                    loadPage(window, url, null, 1, null, 2, viewIndex, null);
                    if (window != null && window.getShell() != null) {
                        window.getShell().notifyNavigation();
                    }
                } else {
                    pageData.focusIndex = (short)viewIndex;
                    loadPage(window, null, pageData, 1, null, 2, viewIndex, null);
                    if (window != null && window.getShell() != null) {
                        window.getShell().notifyNavigation();
                    }
                }
            }
            pageData.lastActivated = viewIndex;
        }
    }

    public final void showDownloadWindow(int windowCount, JUCClientListener listener) {
        // The download window is created only once and then reused.
        if (currentWindow == null) {
            currentWindow = new WebWindow(this, (byte)8);
            currentWindow.setClientListener(listener);
            PageData data = new PageData();
            ControlCenterBase controller = new ControlCenterDownload(this, currentWindow);
            controller.handlePageData(data);
            currentWindow.setControlCenter(controller);
            currentWindow.scrollToStart(data);
        }

        int direction = windowCount;
        // A count of 2 is refused with a message when pageMode is 0; otherwise it is treated like
        // 0.
        if (windowCount == 2) {
            if (pageMode == 0) {
                setDisplayable(WebClient.messages[0x25], this);
                return;
            }
            direction = 0;
        }

        if (pageMode != 0) {
            prepareWindow(direction);
            // The indexOf check keeps the download window from being added twice.
            if (windows.indexOf(currentWindow) == -1) {
                windows.addElement(currentWindow);
            }
        }

        if (direction == 0) {
            // A direction of 0 selects the last window, which is the download window when it was
            // just added.
            currentIndex = windows.size() - 1;
        }
        repaintAll();
    }

    public void updateDefaultItemTime(long time) {
        if (itemTable != null && itemTable.containsKey(DEFAULT_US_KEY)) {
            UCItem defaultItem = (UCItem)itemTable.get(DEFAULT_US_KEY);
            // Slot 1 of the default item holds its time as a Long.
            defaultItem.items[1] = new Long(time);
        }
    }

    /**
     * Events
     */
    final void onFormElement(FormElement element) {
    }

    @Override
    public final void onEngineReady(GraphicsEngine engine) {
        long frameStart = System.currentTimeMillis();
        // The dirty flags are copied and cleared before drawing, so flags raised during this frame
        // are handled by the next one.
        int savedDirtyFlags = dirtyFlags;
        dirtyFlags = 0;
        WebWindow window = null;
        boolean windowNeedsDraw = false;
        try {
            // A relayout is needed when the canvas height changed, or when the window count
            // disagrees with multiWindow.
            if (getCanvasHeight() != screenHeight || (multiWindow && windows.size() == 1) || (!multiWindow && windows.size() > 1)) {
                layoutWindows();
            }

            window = getActiveWindow();
            if (window == null) {
                return;
            }

            if ((Common.hasFlag(savedDirtyFlags, 16) && !Common.hasFlag(savedDirtyFlags, 30)
                    || !Common.hasFlag(savedDirtyFlags, 2) && savedDirtyFlags != 0)
                    && !window.isScrolled() && !window.hasImages()) {
                windowNeedsDraw = false;
            } else {
                // The content area is clipped to its rectangle, and the clip is popped before the
                // header and bars are drawn.
                engine.pushClip();
                engine.graphics.setClip(offsetX, leftWidth, screenWidth, itemWidth);

                if (window.hasImages()) {
                    window.drawSlide(engine);
                    windowNeedsDraw = true;
                } else {
                    PageData pageData = window.getCurrentPage();
                    if (pageData != null && pageData.isLoaded()
                            && loadState == 0 && canvasMode == 1) {
                        try {
                            processPending(this.pendingRequests, 2);
                        } catch (Throwable ignored) {
                        }
                        this.canvasMode = MODE_NONE;
                    }

                    windowNeedsDraw = window.advanceScroll(engine);
                    window.paintFocus(engine);
                    window.drawFocusFrame(engine);
                    window.drawCommandIcon(engine);
                    window.drawPageTransition(engine);
                    window.onDraw(engine);
                }

                engine.popClip();
                long elapsed = System.currentTimeMillis() - frameStart;
                // Frame time is truncated to a short.
                frameTime = (short)elapsed;
            }

            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 2) || Common.hasFlag(savedDirtyFlags, 4)) {
                // The header and title are drawn only in layout types 0 and 4.
                if (layoutType == 0 || layoutType == 4) {
                    drawHeader(engine);
                    window.drawTitle(engine);
                }
                drawStatusBar(engine);
            }
            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 2) || Common.hasFlag(savedDirtyFlags, 4)
                    || Common.hasFlag(savedDirtyFlags, 16)) {
                window.drawScrollBar(engine);
            }
            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 2) || Common.hasFlag(savedDirtyFlags, 4)
                    || Common.hasFlag(savedDirtyFlags, 16)) {
                window.drawTabs(engine);
            }
            if (window.viewMode == 1) {
                window.drawSelection(engine);
            }
            if (currentLevel != typeNormal) {
                drawMenuLevel(engine);
            }
            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 8) || Common.hasFlag(savedDirtyFlags, 2)) {
                drawSoftKeys(engine);
                window.drawOverlay(engine);
            }
        } catch (OutOfMemoryError ex) {
            checkMemory();
        } catch (Throwable error) {
        } finally {
            // keep each frame at least 30 ms long
            if ((window != null && loadState != 0) || dirtyFlags != 0) {
                int elapsed = (int)(System.currentTimeMillis() - frameStart);
                if (elapsed < 30) {
                    Common.sleep((long)(30 - elapsed));
                }
            }

            // While loading, pendingRequests is fed back as a key code; otherwise another repaint
            // is scheduled.
            if (loadState != 0) {
                try {
                    if (isFullscreen()) {
                        handleFullscreenKey(this.pendingRequests);
                    } else {
                        handleKey(this.pendingRequests);
                    }
                } catch (Throwable ignored) {
                }
            } else {
                scheduleRepaint();
            }

            timeStamp = System.currentTimeMillis();
            // startTime is updated only when a slide or scroll animation drew this frame.
            if (windowNeedsDraw) {
                startTime = System.currentTimeMillis();
            }
        }
    }

    public final void paintArea(GraphicsEngine graphicsEngine, int w, int h, int x, int y, boolean focusState) {
    }

    public final void openInNewWindow(PageData data) {
        // The focus comes from the current window's page, while the ad record comes from data.
        short focus = currentWindow.getCurrentPage().focusIndex;
        Object[] ad = getAdEntry(false, data, focus);
        // The ad is rotated after its URL has been read, so the opened URL is the one shown before
        // rotation.
        nextAdIndex(true, data, focus);
        String url = (String)ad[1];
        if (currentWindow != null && currentWindow.getShell() != null) {
            currentWindow.getShell().openUrl("ext:wo:" + url);
        } else {
            openUrl("ext:wo:" + url);
        }
    }

    final void reloadPage(PageData data, int x) {
        WebWindow window = getActiveWindow();
        // A reload happens only when the window is idle and the page has a request. It reuses the
        // original URL and loadMode.
        if (!window.isBusy() && data != null && data.request != null) {
            window.prepareReload(data);
            NetworkEngine engine = new NetworkEngine(this, window, data, data.request.url, (byte)0, null, null, null, null,
                    null, data.loadMode, null);
            window.setNetworkEngine(engine);
            engine.start();
        }
    }

    public void parseItemPage(PageData data, UCItem item) {
        parseItemData(data, item, null, 1);
    }

    public void parseItemData(PageData data, UCItem item, LayoutEngine layoutEngine, int options) {
        if (data != null && item != null) {
            if (options != 0) {
                // A non-zero options value sets loadMode 2, and addToHistory skips such pages.
                data.loadMode = 2;
            }
            data.statusCode = 20005;
            // Child 0 carries the raw byte[] payload and child 1 the source info passed to
            // setSource.
            UCItem dataItem = ParseEngine.getChild(item, 0);
            UCItem infoItem = ParseEngine.getChild(item, 1);
            try {
                boolean useLayout = options == 0 && layoutEngine != null;
                byte[] bytes = (byte[])dataItem.payload;
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                UCBufferInputStream bufferStream = new UCBufferInputStream(stream);
                // Both readers wrap the same ByteArrayInputStream, so they share one read
                // position.
                DataInputStream dataStream = new DataInputStream(stream);
                ParseEngine parser;
                // The layout parser (mode 1) is used only when options is 0 and a layout engine is
                // given; otherwise mode 2 is used.
                if (useLayout) {
                    parser = new ParseEngine(this, getRenderEngine(), data, dataStream, bufferStream, 1, layoutEngine);
                } else {
                    parser = new ParseEngine(this, getRenderEngine(), data, dataStream, bufferStream, 2, null);
                }
                parser.setSource(infoItem, null);
                parser.parse();
                parser.finish();
            } catch (IOException e) {
            }
        }
    }

    public void queueTask(PageData data, Object task, int param1, int param2) {
        // Null tasks are dropped. Each entry is {int[]{param1, param2}, data, task}.
        if (task != null) {
            ensurePendingQueue();
            pendingQueue.tasks.addElement(new Object[]{new int[]{param1, param2}, data, task});
        }
    }

    public final void handleUrls(PageData data, String[] arr) {
    }

    public final void handleUrlsAt(PageData data, String[] arr, int index) {
    }

    public final void passToActiveWindow(WebWindow window) {
        try {
            // Any exception, including having no active window, is ignored.
            getActiveWindow().attach(window);
        } catch (Exception e) {
        }
    }
}
