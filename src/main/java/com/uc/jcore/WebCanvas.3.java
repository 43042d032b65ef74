package com.uc.jcore;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Displayable;
import solterix.javax.microedition.lcdui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener {
    public static byte colorDepth = 5;
    public static int backgroundColor = 16514047;
    /**
     * Favorite URLs are kept newest first, and their combined length is kept within 5120
     * characters.
     */
    public static Vector favorites = new Vector<>(10);
    public static Vector cachedEntries = new Vector<>(6);
    public static String baseUrl = "";
    public static String currentUrl = "";
    public static long lastTickTime = 0L;
    public static long totalTime = 0L;
    public static boolean isBusy = false;
    public static String channelId = null;
    public static boolean channelValid = false;
    public static long peakTime = 0L;
    public static long elapsedTime = 0L;
    public static boolean isActive = false;
    public static int telCount = 0;
    public static int frameCount = 0;
    public static byte canvasState = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String deviceModel = "";
    public static String platformName = "android";
    public static byte cacheVersion = -1;
    public static short capabilityFlags = 0;
    public static String buildNumber = "352";
    public static int initState = 0;
    public static String channelCode = "139";
    public static String clientVersion = "7.2.2.54";
    public WebClient client = null;
    public Display display4 = null;
    public Vector windows = new Vector<>(4);
    public WebWindow currentWindow = null;
    public int currentIndex2 = 0;
    public int layoutVariant = 0;
    public byte layoutType = 0;
    public byte mode = RMSDataManager.colorTheme;
    public int[] layout = null;
    public UCMenu menu = null;
    public Vector historyItems = null;
    public byte[] buffer = null;
    public Vector dataList = null;
    public byte lastAction = -1;
    public Vector cookies = null;
    public byte lastEvent = -1;
    public String pendingUrl = "";
    public Hashtable itemTable = null;
    public Hashtable imageCache = null;
    UCCommand cmdForward = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdMenu = new UCCommand(WebClient.commandLabels[8], (short) -1);
    UCCommand cmdRefresh2 = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdStop = new UCCommand(WebClient.commandLabels[2], (short) -1);
    UCCommand cmdHome = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdExit = new UCCommand(WebClient.commandLabels[4], (short) 12);
    UCCommand backCommand = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand backCommand2 = new UCCommand(WebClient.commandLabels[1], (short) -1);
    Command okCommand = new Command(WebClient.menuLabels[4], 4, 3);
    Command cancelCommand2 = new Command(WebClient.menuLabels[3], 4, 3);
    Command cmdBack = new Command(WebClient.menuLabels[3], 3, 1);
    Command cmdBackToPage = new Command(WebClient.menuLabels[1], 3, 99);
    Command cmdCancel2 = new Command(WebClient.menuLabels[1], 4, 99);
    Command cmdRefresh = new Command(WebClient.commandLabels[5], 4, 1);
    Command cmdSearch = new Command(WebClient.commandLabels[7], 2, 1);
    Command cmdOpen = new Command(WebClient.menuLabels[0], 4, 1);
    Command cmdClose = new Command(WebClient.menuLabels[1], 3, 2);
    PendingQueue pendingQueue = null;
    public int pendingRequests = 0;
    public byte loadState = 0;
    public int errorCount = 0;
    public byte canvasMode = 0;
    public static final String channelTag = "ch";
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_BIT_2 = 2;
    public static final byte FLAG_BIT_4 = 4;
    public static final byte FLAG_BIT_8 = 8;
    public static final byte FLAG_BIT_16 = 16;
    public byte dirtyFlag;

    private final boolean tryLoadPage(final String s, final String s2, final int n, final WebWindow webWindow) {
        boolean b;
        if (RMSDataManager.pageCacheMode == 0) {
            b = false;
        }
        else {
            // The cache key is the URL plus "#" plus the number, e.g. "a.htm" and 3 give
            // "a.htm#3".
            final String string = s2 + "#" + n;
            b = false;
            try {
                final PageData removeCachedPage = webWindow.removeCachedPage(string, s);
                if (removeCachedPage != null) {
                    // Once this is set, the method reports success even if a later step throws,
                    // because every exception below is swallowed.
                    b = true;
                    removeCachedPage.flags = (byte) Common.setFlag(removeCachedPage.flags, 1);
                    webWindow.addPage(removeCachedPage, false);
                    // The network channels are closed only when a plain request for this same page
                    // is still attached to an idle window. This stops a late response from
                    // overwriting the cached copy.
                    if (removeCachedPage.requestType == 0 && !webWindow.isLoading() && webWindow.network != null && removeCachedPage.equals(webWindow.network.currentPage)) {
                        try {
                            webWindow.network.close(1);
                            webWindow.network.close(2);
                        }
                        catch (Exception ex) {}
                    }
                    webWindow.reloadCurrent();
                    webWindow.pressOk();
                    this.addToHistory(removeCachedPage, (String) null);
                    if (webWindow != null && webWindow.getClientListener() != null) {
                        webWindow.getClientListener().setProgress(100);
                        webWindow.getClientListener().refresh();
                        if (webWindow != null && webWindow.getClientListener() != null) {
                            webWindow.getClientListener().setDone(true);
                        }
                    }
                    b = true;
                }
                else {
                    b = false;
                }
                // The focused anchor is restored after the page is shown, and -1 means there is
                // none.
                if (removeCachedPage != null && removeCachedPage.focusedAnchor != -1) {
                    this.focusAnchor(removeCachedPage.focusedAnchor, webWindow, removeCachedPage);
                }
            }
            catch (Exception ex2) {}
            catch (Throwable t) {}
        }
        return b;
    }

    private boolean containsString(final Vector vector, final String s) {
        if (vector == null || s == null) {
            return false;
        }
        for (int i = 0; i < vector.size(); ++i) {
            if (s.equals(vector.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    private final Object[] pickArrayAt(final Vector vector, final int n) {
        Object[] array = null;
        if (vector != null && vector.size() > 0) {
            int n2 = n;
            // -1 is the "nothing chosen yet" value and maps to the first entry.
            if (n2 == -1) {
                n2 = 0;
            }
            else {
                // Any index other than -1 wraps around the vector: size 3 and index 5 pick element
                // 2. Java's remainder keeps the sign, so callers pass -1 or a non-negative index.
                n2 %= vector.size();
            }
            array = (Object[])vector.elementAt(n2);
        }
        return array;
    }

    public static final long getElapsedTime() {
        final long f = Common.getLocalTime();
        final long g = Common.getSyncedTime();
        WebCanvas.peakTime = ((WebCanvas.peakTime > f) ? WebCanvas.peakTime : f);
        // peakTime only ever grows, so a local clock that steps backwards cannot pull the result
        // back. Example: peak 1000, local 900, synced 850 gives 1000 - 50 = 950.
        return WebCanvas.peakTime - (f - g);
    }

    public static final boolean isLayoutTwo() {
        return Common.platform == 0 && Common.platformVariant == 2;
    }

    public static final boolean isLayoutThree() {
        return Common.platform == 0 && Common.platformVariant == 3;
    }

    public static final boolean isLayoutOneThree() {
        return Common.platform == 3 && Common.platformVariant == 1;
    }

    public static boolean hasFeatureOne() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 1);
    }

    public static boolean hasFeatureTwo() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 2);
    }

    public static boolean lacksFeatureFour() {
        return !Common.hasFlag(WebCanvas.capabilityFlags, 4);
    }

    public static boolean hasFeature256() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 256);
    }

    public static boolean hasFeature16() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 16);
    }

    public static boolean hasFeature32() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 32);
    }

    public static boolean lacksFeature64() {
        return !Common.hasFlag(WebCanvas.capabilityFlags, 64);
    }

    public static boolean lacksFeature512() {
        return !Common.hasFlag(WebCanvas.capabilityFlags, 512);
    }

    public static boolean hasProtocolVersion() {
        // -1 marks a version that was never received.
        return WebCanvas.cacheVersion > -1;
    }

    public static boolean isLayoutSupported() {
        return Common.platform == 0 || Common.platform == 1 || Common.platform == 3;
    }

    public static boolean hasFeature1024() {
        // This needs both the flag and either the variant-2 layout on platform 0 or platform 3.
        return Common.hasFlag(WebCanvas.capabilityFlags, 1024) && (isLayoutTwo() || Common.platform == 3);
    }

    public static void resetCounters() {
        WebCanvas.frameCount = 0;
        WebCanvas.telCount = 0;
    }

    private int resolveIndex(final int n, final boolean b) {
        int queryKeyPress = n;
        // A remapped key is used only when a mapping exists and remapping is allowed. The -9999
        // reply means "no answer", and the raw key is kept.
        if (this.hasKeyMapping(n) && this.canRemapKey(n) && (queryKeyPress = this.queryKeyPress(n, b)) == -9999) {
            queryKeyPress = n;
        }
        return queryKeyPress;
    }

    public static UCItem buildAccountItem(final byte b, final String s) {
        UCItem a;
        if (WebCanvas.initState != 1) {
            a = buildClientIdItem(1, (byte)2);
        }
        else {
            a = buildClientInfoItem(1, (byte)2);
            // Full client info goes out only once, on the first call while initState is 1. Every
            // later call sends the shorter id item.
            WebCanvas.initState = 2;
        }
        final UCItem deviceInfoItem = createDeviceInfoItem(2, (byte)2);
        final UCItem a2 = createItem(3, (byte)2, (byte)1, new Integer(b));
        int n;
        // The exact player tag gives 1, any plugin tag gives 4, and anything else, including null,
        // gives 0.
        if ("t:acp:player:".equals(s)) {
            n = 1;
        }
        else if (s != null && s.startsWith("t:acp:plugin:")) {
            n = 4;
        }
        else {
            n = 0;
        }
        final UCItem a3 = createItem(4, (byte)2, (byte)1, new Integer(n));
        UCItem a4 = null;
        if (s != null && s.startsWith("t:acp:plugin:")) {
            // The plugin version is the text after the last colon, e.g. "t:acp:plugin:12" gives
            // "12". A version of "0" omits field 5 entirely.
            final String substring = s.substring(s.lastIndexOf(":") + 1);
            if (!substring.equals("0")) {
                a4 = createItem(5, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, "plugin_ver"), createItem(2, (byte)2, (byte)12, substring) });
            }
        }
        final UCItem ucItem = new UCItem();
        ucItem.type = 14;
        if (a4 == null) {
            ucItem.value = new Object[] { a, deviceInfoItem, a2, a3 };
        }
        else {
            ucItem.value = new Object[] { a, deviceInfoItem, a2, a3, a4 };
        }
        return ucItem;
    }

    public static UCItem buildClientInfoItem(final int n, final byte b) {
        // Fields 1 to 7 are fixed positions. channelId may still be null when this is built.
        return createItem(n, b, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, WebCanvas.deviceModel), createItem(2, (byte)2, (byte)12, WebCanvas.platformName), createItem(3, (byte)2, (byte)12, WebCanvas.clientVersion), createItem(4, (byte)2, (byte)12, WebCanvas.buildNumber), createItem(5, (byte)2, (byte)12, WebCanvas.channelCode), createItem(6, (byte)2, (byte)12, "10081916"), createItem(7, (byte)2, (byte)12, WebCanvas.channelId) });
    }

    public static UCItem buildEmptyItem(final int n, final byte n2, final byte b) {
        final UCItem ucItem = new UCItem();
        ucItem.tag = (byte)n;
        ucItem.rule = n2;
        ucItem.type = b;
        // Field 1 uses rule 2 and fields 2 and 3 use rule 1, all text-typed with no value.
        ucItem.value = new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)1, (byte)12, null), createItem(3, (byte)1, (byte)12, null) };
        return ucItem;
    }

    private final void loadHelpPage(final PageData pageData, final String s) {
        try {
            pageData.setUrl("ext:lp:lp_help");
            byte[] loadFileData = null;
            if (this.getCurrentWindow() != null && this.getCurrentWindow().getClientListener() != null) {
                loadFileData = this.getCurrentWindow().getClientListener().readAsset("uc/h.htm");
            }
            // The bundled copy is used only when the listener has no asset. If both are null, the
            // stream constructor throws and the catch leaves the page with just its URL set.
            if (loadFileData == null) {
                loadFileData = Common.loadResource("h.htm", this);
            }
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(loadFileData);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // Both wrappers read the same byte stream, so a read through either one advances the
            // shared position.
            final UCBufferInputStream ucBufferInputStream = new UCBufferInputStream(byteArrayInputStream);
            final ParseEngine parseEngine = new ParseEngine(this, this.getCurrentWindow(), pageData, dataInputStream, ucBufferInputStream);
            parseEngine.parseAll();
            parseEngine.finishParse();
            parseEngine.release();
            // pageMode becomes 0 only after a complete parse.
            pageData.pageMode = 0;
        }
        catch (Exception ex) {}
    }

    private final void onWindowShown(final WebWindow webWindow) {
    }

    private void showInWindow(final DataHandler dataHandler) {
        if (dataHandler != null) {
            this.saveWindowPage(this.getActiveWindow(), dataHandler);
        }
    }

    private final void addHistoryEntry(final String s, final Displayable displayable) {
        if (Common.isEmpty(s)) {
            this.setDisplayable(WebClient.messages[33], displayable);
        }
        else if (s.length() > 2048) {
            this.setDisplayable(WebClient.messages[97], displayable);
        }
        else {
            // The total stored text is kept within 5120 characters, counting the new entry.
            this.trimToLimit(WebCanvas.favorites, s.length());
            WebCanvas.favorites.insertElementAt(s, 0);
            this.setDisplayable(WebClient.messages[96], displayable);
        }
    }

    // drops the longest entries until the new one fits in the size limit
    private final void trimToLimit(final Vector vector, final int n) {
        // The comparison is strict, so among equally long entries the earliest one is removed.
        // Lengths are measured after normalize.
        while (this.totalStringLength(vector) + n > 5120) {
            final int size = vector.size();
            int index = -1;
            int n2 = -1;
            for (int i = 0; i < size; ++i) {
                final int length = Common.normalize((String)vector.elementAt(i)).length();
                if (length > n2) {
                    index = i;
                    n2 = length;
                }
            }
            vector.removeElementAt(index);
        }
    }

    private final Object[] getLeftSoftkeys() {
        return this.pickArrayAt(this.dataList, this.lastAction);
    }

    private final Object[] getRightSoftkeys() {
        return this.pickArrayAt(this.cookies, this.lastEvent);
    }

    private final void clearLeftSoftkeys() {
        // The vector is reused when present and created otherwise, so callers can rely on a
        // non-null, empty list afterwards.
        if (this.dataList != null) {
            this.dataList.removeAllElements();
        }
        else {
            this.dataList = new Vector();
        }
    }

    private final void clearRightSoftkeys() {
        if (this.cookies != null) {
            this.cookies.removeAllElements();
        }
        else {
            this.cookies = new Vector();
        }
    }

    private void loadSidebarImages() {
        boolean b = false;
        UCItem ucItem = null;
        try {
            if (this.imageCache == null) {
                this.imageCache = new Hashtable();
            }
            final UCItem buildSecureItem = buildSecureItem();
            final Vector m;
            try {
                m = ParseEngine.loadItems(this.itemTable, "sl_sidebar_custom", buildSecureItem);
            }
            catch (Throwable t) {
                // the query template is released only when the lookup itself fails
                ucItem = buildSecureItem;
                throw t;
            }
            if (m != null && m.size() > 0) {
                ucItem = (UCItem)m.elementAt(0);
                UCItem h = ParseEngine.getChild(ucItem, 0);
                while (h != null) {
                    try {
                        final UCItem child = ParseEngine.getChild(h, 0);
                        final UCItem child2 = ParseEngine.getChild(h, 1);
                        final UCItem child3 = ParseEngine.getChild(h, 2);
                        // The first child's value is read but not used. The second child is the
                        // cache key and the third holds the encoded image bytes.
                        final String s = (String)child.value;
                        final String s2 = (String)child2.value;
                        final byte[] value = (byte[])child3.value;
                        final Image fromBytes = Image.createImage(value, 0, value.length);
                        this.imageCache.put(s2, fromBytes);
                        b = true;
                    }
                    catch (Exception ex) {}
                    finally {
                        // Advancing in finally keeps the loop moving past an entry whose image
                        // fails to decode.
                        h = h.next;
                    }
                }
                m.removeAllElements();
            }
        }
        catch (Throwable t) {}
        finally {
            Common.releaseItem(ucItem);
        }
        // Listeners are told only when at least one image was actually added.
        if (b) {
            try {
                this.getListener().onSidebarUpdated();
            }
            catch (Throwable t) {
                throw rethrow$(t);
            }
        }
    }

    private final void clearItemQueue() {
        if (this.historyItems != null) {
            this.historyItems.removeAllElements();
        }
        else {
            this.historyItems = new Vector();
        }
    }

    // orders indices outward from the middle, alternating sides
    private void buildItemOrder() {
        // The buffer is never shorter than 5, so with fewer than 5 history items the lengths never
        // match and it is rebuilt on every call. historyItems must be non-null here.
        if (this.buffer == null || this.buffer.length != this.historyItems.size()) {
            final int max = Math.max(this.historyItems.size(), 5);
            this.buffer = new byte[max];
            final int n = max >> 1;
            for (int i = 0; i < this.buffer.length; ++i) {
                // Each index i lands at middle + ceil(i/2), negated for odd i. For size 5, middle
                // is 2, so i = 0..4 fill slots 2, 1, 3, 0, 4, giving buffer [3, 1, 0, 2, 4].
                this.buffer[n + (i + 1 >> 1) * (((i & 0x1) == 0x1) ? -1 : 1)] = (byte)i;
            }
        }
    }

    private final void updateLayoutState() {
        // The dirty flag is raised only on a width change. A height change alone only updates
        // layoutVariant.
        if (this.currentIndex2 != Common.canvasWidth) {
            this.currentIndex2 = Common.canvasWidth;
            this.dirtyFlag = 1;
        }
        this.layoutVariant = Common.canvasHeight;
        this.mode = RMSDataManager.colorTheme;
        // max(0, ...) handles a negative theme value, since -1 % n is -1, so it falls back to
        // theme 0. Slot 18 of a theme is the page background.
        this.layout = Common.colorThemes[Math.max(0, this.mode % Common.colorThemes.length)];
        WebCanvas.backgroundColor = this.layout[18];
        // Feature 1 together with the option gives 1, feature 1 alone gives 4, the option alone
        // gives 2, and neither gives 0.
        this.layoutType = (hasFeatureOne() ? (RMSDataManager.layoutOption ? (byte)1 : (byte)4) : (RMSDataManager.layoutOption ? (byte)2 : (byte)0));
        ControlCenterDownload.setColorTheme(this.mode);
    }

    private final void updateScreenLayout() {
        // Widths 209 to 239 and heights 177 to 319 keep whatever spacing was set before.
        if (WebCanvas.screenWidth <= 208) {
            LayoutEngine.DEFAULT_INDENT = 2;
            LayoutEngine.DEFAULT_LINE_SPACE = 2;
        }
        else if (WebCanvas.screenWidth >= 240) {
            LayoutEngine.DEFAULT_INDENT = 4;
            LayoutEngine.DEFAULT_LINE_SPACE = 3;
        }
        if (WebCanvas.screenHeight <= 176) {
            LayoutEngine.DEFAULT_BORDER = 2;
        }
        else if (WebCanvas.screenHeight >= 320) {
            LayoutEngine.DEFAULT_BORDER = 3;
        }
    }

    private final void startWorker() {
        try {
            // A new worker is started only when none exists or the previous thread has ended, so
            // at most one runs per canvas.
            if (this.pendingQueue == null || !this.pendingQueue.isAlive()) {
                (this.pendingQueue = new PendingQueue(this)).start();
            }
        }
        catch (Exception ex) {}
    }

    private final void showFormattedStatus() {
        final String releaseEngine = this.releaseEngine();
        if (releaseEngine != null) {
            // Every "%s" in the engine text is replaced by the encoded current URL.
            this.showStatus(Common.replace(releaseEngine, "%s", WMLSimpleURL.encode(WebCanvas.currentUrl)));
        }
    }

    private void saveCurrentImage() {
        try {
            final WebWindow activeWindow = this.getActiveWindow();
            final PageData currentPage = activeWindow.getCurrentPage();
            final byte[] dataBytes = activeWindow.getDataBytes(currentPage, currentPage.selectedIndex);
            if (dataBytes != null && dataBytes.length != 0) {
                final String string = WebWindow.getString(currentPage, currentPage.selectedIndex);
                String substring;
                if (string != null) {
                    // The file name is the text after the last '/'. With no slash, index -1 + 1
                    // gives the whole string.
                    substring = string.substring(string.lastIndexOf(47) + 1);
                }
                else {
                    substring = string;
                }
                this.saveFileData(Common.encodeText(substring), dataBytes);
            }
        }
        catch (Exception ex) {}
    }

    private void openSelectedLink() {
        final WebWindow activeWindow = this.getActiveWindow();
        if (activeWindow != null) {
            final PageData currentPage = activeWindow.getCurrentPage();
            if (currentPage != null && currentPage.focusedAnchor != -1) {
                // Selection and highlight both move to the focused anchor before the link is
                // opened.
                currentPage.selectedIndex = (short)currentPage.focusedAnchor;
                currentPage.highlightIndex = (short)currentPage.focusedAnchor;
                final byte b = currentPage.elementFlags[currentPage.selectedIndex];
                final Object[] elementData = activeWindow.getElementData(currentPage);
                final String s = (String)elementData[0];
                // Element data holds the URL at slot 0 and a boxed byte at slot 1, which is passed
                // on as an int.
                final byte b2 = (Byte)elementData[1];
                // The element state is changed only for elements whose flag is 0.
                if (b == 0) {
                    activeWindow.setElementsState(currentPage, currentPage.selectedIndex, 13639824);
                }
                this.openInCurrentWindow(s, (PageData)null, (int)b2);
            }
        }
    }

    private void onIdle() {
    }

    private final void switchWindow() {
        final WebWindow activeWindow = this.getActiveWindow();
        // A fresh start page is loaded only into a window that is not current and not yet active.
        if (activeWindow != this.currentWindow && !activeWindow.isActive()) {
            activeWindow.addPage(this.createStartPage(), false);
            activeWindow.reloadCurrent();
            this.markDirtyAndRepaint();
        }
    }

    private final void onResume2() {
    }

    private final void insertImage() {
        final WebWindow currentWindow = this.getCurrentWindow();
        final PageData currentPage = (currentWindow != null) ? currentWindow.getCurrentPage() : null;
        if (currentWindow != null && currentPage != null) {
            final short i = currentPage.selectedIndex;
            // Pages in mode 0 skip the image viewer entirely.
            if (currentPage.pageMode == 0) {
                this.onInsertDone();
            }
            else {
                try {
                    int n = currentPage.elementOffsets[i];
                    // Type 4 elements keep their image offset 4 past the element offset.
                    if (currentPage.elementTypes[i] == 4) {
                        n += 4;
                    }
                    final short n2 = currentPage.imageIndices[Common.findIndex(currentPage.offsetTable, n)];
                    final byte[] array = (byte[])currentPage.imageData.elementAt(n2);
                    Image image = (Image)currentPage.images.elementAt(n2);
                    final String s = (String)currentPage.imageUrls.elementAt(n2);
                    // A missing decoded image is rebuilt from its raw bytes, and the bytes are
                    // kept for putImage.
                    if (image == null && array != null) {
                        image = Image.createImage(array, 0, array.length);
                    }
                    final PageData pageData = new PageData();
                    pageData.pageMode = 1;
                    pageData.flags |= 8;
                    pageData.contentWidth = image.getWidth();
                    // When the image is wider than the viewport, scrolling starts at pageWidth
                    // minus colorDepth. Otherwise it starts at 0.
                    pageData.setScrollPosition(0, (pageData.contentWidth > pageData.viewportWidth) ? (pageData.pageWidth - WebCanvas.colorDepth) : 0);
                    final LayoutEngine create = LayoutEngine.create(pageData);
                    create.setMode(512, 1);
                    create.layoutWithoutMargin();
                    create.appendText(WebClient.texts[47]);
                    create.addImage(Common.encodeText(s), image.getWidth(), image.getHeight(), true,
                            create.createStyle(-1, -1, false, false, (byte)0, Common.encodeText("img")), null);
                    create.putImage(s, image, array, (image != null) ? image.getWidth() : 0, (image != null) ? image.getHeight() : 0);
                    create.updateScroll();
                    create.releaseBuffer();
                    currentWindow.scrollToStart(pageData);
                    currentWindow.reloadCurrent();
                    this.markDirtyAndRepaint();
                }
                catch (Exception ex) {}
            }
        }
    }

    private final void onInsertDone() {
    }

    private final void onLayoutDone() {
    }

    private final void showAlert() {
        this.sendMessage(WebClient.messages[26], null, WebClient.messages[74]);
    }

    private final void onSaveDone() {
    }

    public static UCItem buildSettingsItem() {
        final UCItem ucItem = new UCItem();
        final UCItem a = createItem(1, (byte)2, (byte)12, null);
        final UCItem a2 = createItem(2, (byte)2, (byte)13, null);
        final UCItem a3 = createItem(3, (byte)1, (byte)1, null);
        final UCItem a4 = createItem(4, (byte)1, (byte)1, null);
        final UCItem a5 = createItem(1, (byte)2, (byte)13, null);
        final UCItem a6 = createItem(2, (byte)3, (byte)14, new Object[] { a, a2, a3, a4 });
        ucItem.type = 14;
        ucItem.value = new Object[] { a5, a6 };
        return ucItem;
    }

    public static UCItem buildPageItem() {
        final UCItem ucItem = new UCItem();
        final UCItem a = createItem(1, (byte)3, (byte)14);
        final UCItem a2 = createItem(2, (byte)1, (byte)12, null);
        final UCItem a3 = createItem(3, (byte)1, (byte)12, null);
        final UCItem a4 = createItem(4, (byte)1, (byte)12, null);
        final UCItem a5 = createItem(5, (byte)1, (byte)12, null);
        final UCItem a6 = createItem(6, (byte)1, (byte)12, null);
        final UCItem a7 = createItem(7, (byte)1, (byte)1, null);
        // Fields 8 and 9 reuse the three-field empty layout, differing only in rule.
        final UCItem buildEmptyItem = buildEmptyItem(8, (byte)1, (byte)14);
        final UCItem buildEmptyItem2 = buildEmptyItem(9, (byte)3, (byte)14);
        ucItem.type = 14;
        ucItem.value = new Object[] { a, a2, a3, a4, a5, a6, a7, buildEmptyItem, buildEmptyItem2 };
        return ucItem;
    }

    public static UCItem buildEmptyRootItem() {
        final UCItem ucItem = new UCItem();
        final UCItem submitItem = createSubmitItem(1, (byte)3, (byte)14);
        ucItem.type = 14;
        ucItem.value = new Object[] { submitItem };
        return ucItem;
    }

    public static UCItem buildHeaderItem() {
        final UCItem ucItem = new UCItem();
        final UCItem headerItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)1, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)12, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { headerItem };
        return ucItem;
    }

    public static UCItem buildSecureItem() {
        final UCItem ucItem = new UCItem();
        final UCItem secureItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)13, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { secureItem };
        return ucItem;
    }

    public static UCItem buildCertItem() {
        final UCItem ucItem = new UCItem();
        final UCItem certItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)13, null), createItem(4, (byte)2, (byte)13, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { certItem };
        return ucItem;
    }

    public static UCItem buildFormItem() {
        final UCItem ucItem = new UCItem();
        final UCItem formItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)12, null), createItem(4, (byte)2, (byte)13, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { formItem };
        return ucItem;
    }
}
