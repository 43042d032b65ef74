package com.uc.browser2;

import app.dialog.MediaItem;
import app.ui.BitmapHolder;
import app.ui.Listener;
import app.ui.Panel;
import app.ui.TextMeasurer;
import app.util.NetworkUtils;
import com.uc.app.ScreenHelper;
import com.uc.app.TextMetricsCache;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

/**
 * Keeps the window list and active window, and handles keys, request dispatch, anchor scrolling,
 * history and staged memory release.
 */
public class BrowserController extends KeyCanvas implements Listener {
    public BrowserApp appRef = null;
    public static boolean loadingFlag = false;
    public Vector windows = new Vector(4);
    public BrowserWindow activeWindow = null;
    public int displayMode = TextMeasurer.TEXT_SIZE_SMALL;
    public static Vector browseHistory = new Vector(8);
    public static Vector inputHistory = new Vector(6);
    public static long lastSeenTime = 0;
    public static long lastLoadTime = 0;
    public static boolean sGcPending = false;
    public byte byteG = 0;
    public byte byteI = 0;
    public HashMap cacheMap = new HashMap();
    public byte byteZ = 0;
    public static Timer pageTimer = null;
    public static int[] barSizes = new int[4];
    public static char[][] charGrid = (char[][]) null;
    public static int viewWidth = 0;
    public static int viewHeight = 0;
    public static int counterG = 0;
    private int offsetMJ = 0;
    public static int intC;
    /**
     * Cap on browseHistory entries; addHistory drops the oldest entry at this size.
     */
    public static short maxHistorySize = 150;

    /**
     * Chooses the host's error1.htm on a whitelisted Wi-Fi and error.htm otherwise. The bundled
     * error.htm is used when there is no selected tab or host, or the host returns null. Any
     * exception is swallowed, leaving the page partly prepared.
     */
    protected final void showErrorPage(DataCodec page, BrowserWindow window) {

        if (page == null) {
            return;
        }
        try {
            page.setSize(2, 4);
            byte[] errorData = null;
    
            if (getSelectedTab() == null || getSelectedTab().getHost() == null) {
                errorData = null;
            } else if (NetworkUtils.hasWhitelistedWifi()) {
                errorData = getSelectedTab().getHost().readBytes("uc/error1.htm");
            } else {
                errorData = getSelectedTab().getHost().readBytes("uc/error.htm");
            }
    
            if (errorData == null) {
                errorData = StringUtil.loadResource("error.htm", this);
            }
    
            ByteArrayInputStream byteStream = new ByteArrayInputStream(errorData);
            DataInputStream dataStream = new DataInputStream(byteStream);
            // Both wrappers read from the same byte stream, so they share one read position.
            CountingBufferedInputStream countedStream = new CountingBufferedInputStream(byteStream);
            // internalLoad is set only while the fetcher loads.
            page.internalLoad = true;
            CacheUtil fetcher = new CacheUtil(this, window != null ? window : this.getSelectedTab(), page, dataStream, countedStream);
            fetcher.prepare();
            fetcher.load();
            page.internalLoad = false;
            fetcher.close();
        } catch (Exception e) {
            ;
        }


    }

    public final void recordHistory(DataCodec page, String url) {
        String urlToSave = null;
        if (page != null && page.url != null) {
            urlToSave = page.url;
        } else {
            urlToSave = url;
        }

        // Internal schemes ("t:", "ext:") and command URLs are never recorded.
        if (!StringUtil.isEmpty(urlToSave)
                && !urlToSave.startsWith("t:")
                && !urlToSave.startsWith("ext:")
                && !urlToSave.startsWith("http://command/command=")) {
            String title = null;

            // The try also covers a null page, which leaves the title null.
            try {
                title = page.getTitle();
            } catch (Exception e) {
                ;
            }

            MediaItem item = new MediaItem();
            // The display text goes in url and the address in title. addHistory matches duplicates
            // on title.
            item.url = StringUtil.isEmpty(title) ? urlToSave : title;
            item.title = urlToSave;
            item.time = System.currentTimeMillis();
            this.addHistory(item);
            saveHistoryItem(item);
        }
    }

    public void runScriptAction(BrowserWindow window, DataCodec page) {
        // isActionRunning prevents re-entering an action that has not finished.
        if (page != null && page.hasPendingAction() && !page.isActionRunning()) {
            int scriptType = page.getActionType();

            if (scriptType == 0) {
                page.setActionRunning(true);

                try {
                    page.runAction();
                } catch (Exception e) {
                    ;
                }

                page.setActionRunning(false);
            } else if (scriptType == 1
                    && page.root != null
                    && page.root.children != null
                    && page.root.childCount <= page.root.children.length
                    && page.root.childCount >= 2) {
                // The bounds check above keeps childCount - 2 inside children; only the
                // second-to-last child is examined.
                Object scriptNode = page.root.children[page.root.childCount - 2];

                if (scriptNode != null && scriptNode instanceof ElementNode) {
                    ElementNode elem = (ElementNode) scriptNode;

                    // only run once the element is inside the visible area
                    if (elem.data != null && StringUtil.intersects(
                            ElementNode.getLeft(elem.data),
                            ElementNode.getTop(elem.data),
                            ElementNode.getWidth(elem.data),
                            ElementNode.getHeight(elem.data),
                            page.extentA,
                            page.offsetB,
                            viewWidth,
                            viewHeight
                    )) {
                        page.setActionRunning(true);
                        if (page.extraBytes != null && page.extraNode != null) {
                            Object[] args = page.decoder.decodeRequest(page.extraBytes, 2, (String[][]) null, null, page.extraNode.tabIndex);
                            String nextUrl = (String) args[0];
                            // Char 35 is '#'. A load starts only when the next URL has no fragment
                            // or its part before '#' differs from the page URL, so a jump within
                            // the same page starts nothing.
                            int anchor = nextUrl.indexOf(35);
                            if (anchor == -1 || !page.url.equals(nextUrl.substring(0, anchor))) {

                                int[] infoBuf = (int[]) args[9];
                                // Type 1 actions always load with scheme 3, written into the
                                // request info before the response page is created.
                                infoBuf[0] = 3;
                                DataCodec response = NavigationHandler.createPage(3);
                                response.setEncoding(page.getEncoding());
                                response.setParent(page);
                                response.setMode(0);
                                Object[] request = NavigationHandler.buildPageInfo(window, page, 0, response);
                                Bookmarks loader = this.startLoader(args, request);
                                if (loader != null) {
                                    // The loader is kept in cacheMap under the page id. If no
                                    // loader is returned, the running flag is cleared so the
                                    // action can run again.
                                    this.cacheMap.put(page.getId(), loader);
                                    page.setActionPending(false);
                                } else {
                                    page.setActionRunning(false);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    public void handleDownloadUrl(BrowserWindow window, String url) {
        if (!StringUtil.isEmpty(url)) {
            String cookie = null;
            String referer = null;
            int hasCookieReferer = url.lastIndexOf(":CookieReferer:");
            String nestedUrl;
            if (-1 != hasCookieReferer) {
                nestedUrl = new String(url.substring(
                        hasCookieReferer + ":CookieReferer:".length(),
                        url.length()));
                referer = new String(url.substring(0, hasCookieReferer));
                int nested = referer.lastIndexOf(":CookieReferer:");
                if (-1 != nested) {
                    cookie = new String(referer.substring(
                            nested + ":CookieReferer:".length(),
                            referer.length()));
                    referer = new String(referer.substring(0, nested));
                }
            } else {
                nestedUrl = null;
                referer = url;
            }

            try {
                // The prefix length is cut off without comparing the text. A referer shorter than
                // the prefix throws, leaving url null and ending the method.
                url = referer.substring("ext:uc_android_dw:".length());
            } catch (Exception e) {
                url = null;
            }

            if (!StringUtil.isEmpty(url)) {
                String[] request = new String[5];
                String[] parts = StringUtil.split(url, "|", true);
                // An empty first part drops the whole request.
                if (!StringUtil.isEmpty(parts[0])) {
                    int length = parts.length;

                    // This copies at most four parts (j < min(length, 4)), so request[4] is always
                    // null.
                    for (int j = 0; (4 >= length && j < length) || (4 < length && j < 4); ++j) {
                        request[j] = parts[j];
                    }

                    // swap the second and fourth entries
                    String temp = request[3];
                    // With parts A|B|C|D the request becomes [A, D, C, B, null] before the cookie
                    // override.
                    request[3] = request[1];
                    request[1] = temp;
                    if (cookie != null) {
                        request[2] = cookie;
                    }

                    // With fewer than four parts, request[1] is null after the swap, so the nested
                    // URL fills it.
                    if (request[1] == null) {
                        request[1] = nestedUrl;
                    }

                    dispatchAction(window, request, (byte) 0);
                }
            }
        }
    }

    public void showResourceDialog(BrowserWindow window, String resourceTitle, String resourceUrl) {
        String[] attrNames = new String[]{"resource_title", "resource_url", "x_back"};
        // The resource URL and the back address are URL-encoded before being sent as attributes.
        String[] attrValues = new String[]{resourceTitle, UrlCodec.encode(resourceUrl), UrlCodec.encode("ext:close_window")};
        String url = StringUtil.concat("t:wsr", "|", NaviParams.serviceUrls[3]);
        Object[] prepared = NavigationHandler.buildRequest(url, 1, null, 0, "UTF-8", null, null, 1, 0, attrNames, attrValues, null, null, null);
        Object[] target = NavigationHandler.newPageInfo(window, 3, NavigationHandler.createPage(3));
        submitRequest(prepared, target);
    }

    public void dispatchAction(BrowserWindow window, String[] args, byte mode) {
        // Mode 0 shows the page and mode 1 passes args[0] to handleWapUrl. Other modes do nothing.
        switch (mode) {
            case 0:
                this.showPage(window, args);
                break;
            case 1:
                this.handleWapUrl(args[0]);
                break;
            default:
                break;
        }

    }

    public void openUrlTab(BrowserWindow window, String[] args, boolean flag) {
        // args must hold at least six entries.
        String url = UrlCodec.buildUrl(args[0], args[1], args[2], args[3], args[4], args[5]);
        this.openUrl(window, url, flag);
    }

    public final void ignoreEvent(String url, Panel screen) {
    }

    public void submitRequest(Object[] requestInput, Object[] pageInfo) {
        this.startRequest2(requestInput, pageInfo, (String[][]) null, null);
    }

    public void startRequest2(Object[] requestInput, Object[] pageInfo, String[][] savedFields, String[] savedValues) {
        this.isWithinLimit();
        // When handleCommand handles the request, no loader is created.
        if (!this.handleCommand(requestInput, pageInfo)) {
            // requestInput layout: 0 url, 1 method, 2 mime, 3 target name, 4 payload, 5 and 6
            // header names and values, 7 and 8 field names and values, 9 int flags, 10 defaultX,
            // 11 BrowserInfo. pageInfo layout: 0 window, 1 current page, 2 int info, 3 target
            // page.
            String url = (String) requestInput[0];
            String method = (String) requestInput[1];
            String mime = (String) requestInput[2];
            String name = (String) requestInput[3];
            String payload = (String) requestInput[4];
            String[] headerNames = (String[]) requestInput[5];
            String[] headerValues = (String[]) requestInput[6];
            String[] fieldNames = (String[]) requestInput[7];
            String[] fieldValues = (String[]) requestInput[8];
            int[] internalArgs = (int[]) requestInput[9];
            String defaultX = (String) requestInput[10];
            // The resolved cache mode is written back into internalArgs[0], so later readers of
            // this request array see the resolved value.
            int cacheControl = internalArgs[0] = NavigationHandler.resolveCacheMode(internalArgs[0], url);
            // URLs containing the direct host use load mode 1, unless a pending menu id overrides
            // it below.
            int loadMode = url != null
                    && NaviParams.directHost != null
                    && NaviParams.directHost.length() > 0
                    && url.contains(NaviParams.directHost) ? 1 : cacheControl;

            int autoFillType = internalArgs[1];
            int linkMode = internalArgs[2];
            int submissionType = internalArgs[3];
            BrowserInfo config = (BrowserInfo) requestInput[11];
            int[] infoOut = (int[]) pageInfo[2];
            BrowserWindow window = (BrowserWindow) pageInfo[0];
            int requestScheme = infoOut[0];
            DataCodec currentPage = (DataCodec) pageInfo[1];
            DataCodec target = (DataCodec) pageInfo[3];
            target.cachedItems = requestInput;
            // lastMenuId overrides the load mode for one request only, and is reset to -1 once
            // used.
            if (window != null && -1 != window.lastMenuId) {
                loadMode = window.lastMenuId;
                window.lastMenuId = -1;
            }

            window.stopLoading(0);
            // submissionType -1 sends no content type, 0 sends a url-encoded form, and any other
            // value sends multipart.
            String[] requestInfo = new String[]{defaultX,
                    submissionType == -1 ? ""
                            : (submissionType == 0
                            ? "application/x-www-form-urlencoded"
                            : "multipart/form-data"), mime};
            Bookmarks loader = new Bookmarks(this, window, target, url, linkMode,
                    headerNames, headerValues, fieldNames, fieldValues, requestInfo, loadMode,
                    currentPage, autoFillType, requestScheme);
            loader.targetName = name;
            loader.scheme = (byte) requestScheme;
            if (config != null && config.isEnabled()) {
                loader.browserInfo = config;
            }

            DataCodec page = window.getActivePage();
            // Form, error and local pages pass 0; all other pages pass 1.
            int canResubmit = page != null && (page.isFormPage() || page.isErrorPage() || page.isLocalPage()) ? 0 : 1;
            window.drawButtonFrame(loader);
            // When promptSavePassword returns true, the loader is not started here.
            if (!this.promptSavePassword(defaultX, url,
                    (byte) canResubmit, savedFields, savedValues, loader)) {
                loader.start();
            }
        }


    }

    public final boolean scrollToAnchor(String targetUrl, BrowserWindow window) {
        boolean scrolled = false;
        if (targetUrl != null && window != null) {
            int anchorIndex = targetUrl.lastIndexOf('#');
            if (anchorIndex != -1) {
                String anchor = targetUrl.substring(anchorIndex + 1, targetUrl.length());
                String base = targetUrl.substring(0, anchorIndex);
                if (anchor != null && anchor.length() != 0) {
                    DataCodec page = window.getDisplayedPage();
                    String currentBase;
                    int currentAnchor;
                    if (page.url != null && (currentAnchor = page.url.lastIndexOf('#')) != -1) {
                        currentBase = page.url.substring(0, currentAnchor);
                    } else {
                        currentBase = page.url;
                    }

                    currentBase = (new UrlCodec(currentBase, false)).toExternalForm();
                    // The base must equal the displayed page's URL, with its own fragment removed
                    // and normalised through UrlCodec. An empty base, as in "#sec", means the
                    // current page.
                    if (base.length() == 0 || base.equals(currentBase)) {
                        ElementNode[] path = new ElementNode[]{page.root};
                        int[] index = new int[]{-1};

                        boolean found;
                        byte[] entry;
                        // walk the elements until one carries the anchor name
                        while (true) {
                            // path and index carry the search position between calls, so each call
                            // continues after the previous hit. The loop ends on a matching name
                            // or when no element is left.
                            entry = page.decoder.findElement(page.root, null,
                                    134217728L, null, path, index, 1);
                            if (entry != null && anchor.equals(ElementNode.getAttribute(entry, DataCodec.nameAttribute, 0))) {
                                // Outside plain view, a second search from the anchor's position
                                // picks the element used for positioning.
                                if (!page.isPlainView()) {
                                    entry = page.decoder.findElement(page.root, null,
                                            -2199022979042565L, null, path, index, 1);
                                }

                                if (entry != null) {
                                    found = true;
                                    break;
                                }
                            }

                            if (entry == null) {
                                found = false;
                                break;
                            }
                        }

                        if (found) {
                            int[] boundsResult = new int[2];
                            // An entry whose first byte is 0 is replaced by the first element
                            // collected after it. If there is none, nothing is positioned, but the
                            // anchor still counts as found.
                            if (entry[0] == 0) {
                                int elementIndex = path[0].indexOf(entry);
                                Vector siblings = page.collectElements(path[0], elementIndex, 1);
                                if (siblings != null && siblings.size() != 0) {
                                    entry = (byte[]) ((byte[]) siblings.elementAt(0));
                                } else {
                                    entry = null;
                                }
                            }

                            if (entry != null) {
                                page.computeBounds(path[0], entry, boundsResult);
                                int left = boundsResult[0];
                                int top = boundsResult[1];
                                // The point passed is two pixels above the element's top edge.
                                page.containsNode(left, top - 2);
                            }

                            this.addPendingFlags();
                            scrolled = true;
                        } else {
                            scrolled = false;
                        }

                        // A same-page fragment (empty base) reports true even when no element
                        // carries the name.
                        scrolled = scrolled || base.length() == 0;
                    }

                    // Targets under "ext:lp:" always count as handled, whether or not the anchor
                    // was found.
                    if (base.startsWith("ext:lp:")) {
                        scrolled = true;
                    }
                } else {
                    scrolled = true;
                }
            }
        }

        return scrolled;
    }

    public void setScreenWidth(int width) {
        intC = width;
        if (ScreenHelper.context != null) {
            // The dimension is truncated to int and then to byte for both flags.
            int size = (int) ScreenHelper.context.getResources().getDimension(2131231099);
            DataCodec.defaultFlagsA = (byte) size;
            DataCodec.defaultFlagsB = (byte) size;
        }

        // Only a width of exactly 480 sets the spacing; other widths leave it unchanged.
        if (480 == intC) {
            DataCodec.spacingA = 4;
            DataCodec.spacingB = 4;
        }

    }

    public void setMenuSize(int size) {
        if (this.appRef != null && this.appRef.startPage != null) {
            this.appRef.startPage.resize(size);
        }

    }

    public final void closeWindow(int index) {
        // An out-of-range index is ignored, and so is a request to close the only window. At least
        // one window always stays.
        if (index >= 0 && index < this.windows.size() && this.windows.size() != 1) {
            BrowserWindow window = (BrowserWindow) this.windows.elementAt(index);
            // The active window is not removed here; it is handed to resetActiveWindow.
            if (window == this.activeWindow) {
                this.resetActiveWindow();
            } else {
                window.close();
                this.windows.removeElementAt(index);
            }

            // This is checked after removal: byteZ returns to 0 once fewer than two windows
            // remain.
            if (this.windows.size() < 2) {
                this.byteZ = 0;
            }

        }
    }

    public final void openContextMenuLink(int mode) {
        String link = null;
        DataCodec page = this.getCurrentTab().getDisplayedPage();

        try {
            switch (mode) {
                case 0:
                    link = page.getLinkUrl();
                    break;
                case 1:
                    link = page.getImageUrl();
                    break;
                case 2:
                    link = page.getFocusText();
                    break;
                default:
                    break;
            }

            // Modes 0 and 1 always go to addSearch. Only mode 2 with non-null text of at most 2048
            // characters opens the link directly. Mode 3 leaves link null and also ends in
            // addSearch.
            if (mode != 2 && mode != 3 || link == null || link.length() > 2048) {
                this.addSearch(link, this);
            } else {
                this.openLink(link);
            }
        } catch (Throwable e) {
            // ignoreEvent has an empty body, so a failure here produces no visible message.
            this.ignoreEvent(BrowserApp.MISC_PROMPTS[33], this);
        }

    }

    public final BitmapHolder getLinkItem(int index) {
        return this.resolveResource("ext:li:" + index);
    }

    @Override
    public final void onKeyRelease(int keyCode) {
        this.setTouchPosition(keyCode, 0);
        // Key -11 is also passed to the tab with action 2.
        if (keyCode == -11) {
            (this.getCurrentTab()).handleKey(keyCode, 2, new int[]{
                    0
            });
        }

    }

    @Override
    public final void onKeyHold(int keyCode) {
        try {
            // byteI is 1 while a key is held, and onKeyPress resets it to 0.
            this.byteI = 1;
            int mappedKey = this.mapKey(keyCode, false);
            // These five mapped codes get no hold handling.
            boolean isSpecial = mappedKey == 8 || mappedKey == 57 || mappedKey == 48 || mappedKey == 53 || mappedKey == 55;
            if (!isSpecial) {
                if (this.byteG != 2) {
                    this.setTouchPosition(keyCode, 2);
                    this.addPendingFlags();
                } else {
                    this.setTouchPosition(keyCode, 2);
                }

            }
        } catch (Exception e) {
            ;
        }
    }

    public final void handleKeyRepeat(int keyCode) {
        try {
            this.dispatchKey(this.mapKey(keyCode, false), 1);
        } catch (Exception e) {
            ;
        }

    }

    public final void scrollPage(int keyCode) {
        this.dispatchKey(keyCode, 0);
    }

    public final void showStartPage(int timeout) {
        try {
            DataCodec page = DataCodec.createDefault();
            page.setMode(8);
            page.setLocked(true);
            page.beginBlock();
            page.setStyle(1, StringUtil.parseColor(StringUtil.themeColor,
                    0));
            page.setStyle(2, 14028559);
            page.appendText(BrowserApp.STARTUP_TEXTS[16]);
            page.newLine();
            page.beginLink("ext:startpage", null);
            page.appendText(BrowserApp.STARTUP_TEXTS[25]);
            page.endLink();
            page.newLine();
            page.endBlock();
            page.setReady(true);
            (this.getCurrentTab()).refreshPage(page);
            this.addPendingFlags();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * timeout 0 always sends "t:cp:". Otherwise "t:acp:" runs only if no load is in progress (or
     * counterG is 1), the interval since lastCheckTime has passed, and the interval is non-zero.
     */
    public final boolean showAdPage(int timeout) {
        boolean w;
        if (timeout == 0) {
            w = true;
            this.openCommand("t:cp:", 0, 12,
                    this.getCurrentTab());
        } else if (loadingFlag && counterG != 1
                || System.currentTimeMillis() - AppState.lastCheckTime <= AppState.checkInterval
                || AppState.checkInterval == 0L) {
            w = false;
        } else {
            AppState.lastCheckTime = System.currentTimeMillis();
            loadingFlag = true;
            w = true;
            this.openCommand("t:acp:", 0, 12,
                    this.getCurrentTab());
            // loadingFlag is left true, so later non-zero calls are skipped while counterG is not
            // 1.
            loadingFlag = w;
        }

        return w;
    }

    public final void setFontSize(int level) {
        AppState.fontLevel = (byte) level;
        AppState.saveSettings();
        this.reloadResources();
        this.addPendingFlags();
    }

    public final int getFontLevel(int size) {
        return this.applyThemeIndex(size, 31);
    }

    public final boolean ensureMemory(int required) {
        // Returns true when enough memory is already free; otherwise returns the result of the
        // staged release.
        return !this.hasMemoryFor(required) ? true
                : this.freeMemoryFor(required);

    }

    /**
     * Returns true when memory is short, despite the name. ensureMemory and freeMemoryFor rely on
     * that meaning.
     */
    public final boolean hasMemoryFor(int required) {
        long current = StringUtil.freeMemory();
        boolean insufficient;
        // Low-memory mode always reports memory as short, before any measurement.
        if (StringUtil.isLowMemoryMode()) {
            insufficient = true;
        } else if (current > (long) required) {
            insufficient = false;
        } else {
            StringUtil.gc();
            if (StringUtil.freeMemory() > (long) required) {
                insufficient = false;
            } else if (this.hasMemoryLimit() && StringUtil.getHeapLimit() > (long) required) {
                insufficient = false;
            } else {
                long estimated = this.estimateFreeMemory();
                // 4194304 is 4 MiB. If lastSeenTime exceeds the estimate by more than that, memory
                // counts as short even when the estimate covers the request.
                insufficient = lastSeenTime - estimated > 4194304L ? true : estimated < (long) required;
            }
        }
        return insufficient;
    }

    public final boolean freeMemoryFor(int required) {
        long now = System.currentTimeMillis();
        // After a full run fails, further calls within 8 seconds of that failure return false at
        // once instead of repeating the release.
        if (sGcPending && now - lastLoadTime < 8000L) {
            return false;
        } else {
            sGcPending = false;
            int step = 0;
            boolean success = false;

            // release memory step by step until enough is free
            while (true) {
                // The steps escalate. Step 0 releases pages other than the current one. Step 1
                // asks forwardPointer. Step 2 clears all windows and DataCodec.table. Step 3 does
                // nothing and serves only as the last check.
                switch (step) {
                    case 0:
                        DataCodec current = null;

                        try {
                            current = this.getSelectedTab().getActivePage();
                        } catch (Exception e) {
                            ;
                        }

                        this.releasePages(1, current);
                        this.releasePages(2, (DataCodec) null);
                        StringUtil.gc();
                        break;
                    case 1:
                        success = this.forwardPointer(required, step);
                        break;
                    case 2:
                        this.clearWindows();
                        DataCodec.table.clear();
                        StringUtil.gc();
                        break;
                    default:
                        break;
                }

                if (success) {
                    return success;
                }

                // Memory is rechecked after every step, so a cheaper step can end the run early.
                success = !this.hasMemoryFor(required);
                if (success) {
                    return success;
                }

                // This is reached only after steps 0 to 3 all fail, and it records the time used
                // by the 8-second back-off.
                if (step == 3) {
                    sGcPending = true;
                    lastLoadTime = System.currentTimeMillis();
                    return success;
                }

                ++step;
            }
        }
    }

    public void loadUrl(String initialUrl) {
        if (initialUrl != null) {
            this.layoutText(initialUrl);
            this.restart();
            // The timer is created once and shared through the static field.
            if (pageTimer == null) {
                pageTimer = new Timer();
            }

            this.addPendingFlags();
        }
    }

    public void layoutText(String text) {
        if (charGrid != null) {
            charGrid = (char[][]) null;
        }

        // barSizes holds [0] left x, [1] 0, [2] width, [3] height. Example: with viewWidth 240 and
        // text 300 wide, the width 304 is capped to 210, lines wrap at 206, and x = 240 - 210 - 15
        // = 15.
        TextMeasurer m = TextMetricsCache.getMetricsForSize(this.displayMode);
        barSizes[1] = 0;
        barSizes[2] = m.measureString(text) + 4;
        int mar = viewWidth - 30;
        if (barSizes[2] > mar) {
            barSizes[2] = mar;
        }

        charGrid = m.wrapLines(text, barSizes[2] - 4);
        barSizes[0] = viewWidth - barSizes[2] - 15;
        // x never goes below 15.
        if (barSizes[0] < 15) {
            barSizes[0] = 15;
        }

        barSizes[3] = m.getLineSpacing() * charGrid.length + 4;
        // offsetMJ holds minus half the box height.
        this.offsetMJ = -(barSizes[3] / 2);
    }

    public void setStatusText(String msg) {
        if (this.getHost() != null) {
            this.getHost().showDialog(msg);
        }

    }

    @Override
    public final void onKeyPress(int keyCode) {
        try {
            this.byteI = 0;
            int mappedKey = this.mapKey(keyCode, false);
            // A byteG other than 0 sends the key to setTouchPosition instead of scrolling.
            if (this.byteG != 0) {
                this.setTouchPosition(mappedKey, 1);
            } else {
                this.scrollPage(mappedKey);
            }
        } catch (Exception e) {
            ;
        } catch (OutOfMemoryError e) {
            this.isWithinLimit();
        }

    }

    public String normalizeUrl(String url) {
        String[] parts = Bookmarks.splitUrl(url, true, true);
        return (!(url.substring(0, 7)).equalsIgnoreCase("http://")
                ? parts[2] + parts[0] + parts[1]
                : "http://" + parts[0] + parts[1]);
    }

    public final void addHistory(MediaItem item) {
        // Every older entry with the same address is removed, and its display text is carried over
        // if it had any.
        int i = browseHistory.size() - 1;

        while (true) {
            while (i >= 0) {
                MediaItem old = (MediaItem) browseHistory.elementAt(i);
                if (old != null && old.title != null && old.title.equals(item.title)) {
                    item.url =
                            (!StringUtil.hasText(old.url) ? item.title
                                    : old.url);
                    browseHistory.removeElementAt(i);
                }

                --i;
            }

            // History is capped at maxHistorySize. When full, the oldest entry at index 0 is
            // dropped, so the newest entry is always last.
            if (browseHistory.size() < maxHistorySize) {
                browseHistory.addElement(item);
            } else {
                browseHistory.removeElementAt(0);
                browseHistory.addElement(item);
            }

            return;
        }
    }

    public final void removeWindow(BrowserWindow window) {
        try {
            (this.getCurrentTab()).detach(window);
        } catch (Exception e) {
            ;
        }

    }

    public void handleNavigation(BrowserWindow source, DataCodec page) {
        if (page != null) {
            int mode = page.getNavigationMode();
            // Only modes 1 and 2 start a load here, with no check that any element is visible.
            if (page.hasPendingAction() && (mode == 2 || mode == 1)) {
                page.setActionRunning(true);
                if (page.extraBytes != null && page.extraNode != null) {
                    Object[] args = page.decoder.decodeRequest(page.extraBytes, 2,
                            (String[][]) null, null, page.extraNode.tabIndex);
                    String nextUrl = (String) args[0];
                    int anchor = nextUrl.indexOf(35);
                    // This is the same fragment rule as in runScriptAction, but the scheme comes
                    // from args[9][0] instead of being forced to 3.
                    if (anchor == -1 || !page.url.equals(nextUrl.substring(0, anchor))) {
                        int requestScheme = ((int[]) ((int[]) args[9]))[0];
                        DataCodec response = NavigationHandler.createPage(requestScheme);
                        response.setEncoding(page.getEncoding());
                        response.setParent(page);
                        response.setMode(0);
                        Object[] request = NavigationHandler.buildPageInfo(source, page,
                                0, response);
                        Bookmarks loader = this.startLoader(args, request);
                        if (loader != null) {
                            this.cacheMap.put(page.getId(), loader);
                            page.setActionPending(false);
                        } else {
                            page.setActionRunning(false);
                        }

                    }
                }
            }
        }
    }

    public void showMediaDialog(BrowserWindow window, String mediaTitle, String mediaUrl) {
        String[] attrNames = new String[]{"resource_title", "resource_url", "resource_fingerprint", "x_back"};
        String[] attrValues = new String[]{mediaTitle, UrlCodec.encode(mediaUrl), "", UrlCodec.encode("ext:close_window")};
        String url = StringUtil.concat("t:wsr", "|", NaviParams.serviceUrls[6]);
        Object[] prepared = NavigationHandler.buildRequest(url, 1, null, 0, "UTF-8", null, null, 1, 0, attrNames, attrValues, null, null, null);
        Object[] target = NavigationHandler.newPageInfo(window, 3, NavigationHandler.createPage(3));
        submitRequest(prepared, target);
    }

    public void dispatchUrlAction(BrowserWindow window, String[] urlParts) {
        this.handleUrlAction(window, urlParts, (byte) 0);
    }

    public final void showWelcomePage(String title, BrowserWindow window) {

        try {
            DataCodec page = DataCodec.createDefault();
            page.beginLayout();
            page.beginBlock();
            page.setStyle(2, 14028559);
            page.newLine();
            page.setStyle(1, 2);
            page.setStyle(2, 14028559);
            page.appendText(BrowserApp.PAGE_NOT_FOUND_TEXTS[0]);
            page.newLine();
            page.appendText(BrowserApp.PAGE_NOT_FOUND_TEXTS[1]);
            page.newLine();
            page.endBlock();
            page.endLayout();
            if (window != null && window.getHost() != null) {
                page.setTitleText(BrowserApp.STARTUP_TEXTS[1].trim());
                window.refreshPage(page);
                window.getHost().canHandle(BrowserApp.STARTUP_TEXTS[1].trim());
            }
        } catch (Exception e) {
            ;
        }

    }

    public final void saveRecentUrl(String url, boolean count) {
        // persistUrl runs only when count is false, but the URL is added to inputHistory either
        // way.
        if (!count) {
            persistUrl(url);
        }

        addToHistory(url, inputHistory, 20);
    }
}
