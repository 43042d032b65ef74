package com.uc.browser2;

import app.dialog.FileOpener;
import app.ui.BitmapHolder;
import app.ui.Listener;
import app.util.NetworkUtils;
import com.uc.page.BrowserCallback;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Central controller that normalizes addresses, handles special schemes, dispatches menu commands,
 * keeps the image cache and draws the bottom toolbar.
 */
public class BrowserController extends KeyCanvas implements Listener {
    public static final String TOOL_ARF = "t:arf";

    public static DataCodec currentCanvas = null;
    public static Vector favorUrls = new Vector(10);
    public Vector windows = new Vector(4);
    public BrowserWindow activeWindow = null;
    public byte layoutMode = 0;
    public Vector pageEntries = null;
    public BitmapHolder[] barImages = new BitmapHolder[18];
    public static int smsCount = 0;
    public static int viewWidth = 0;
    public static int viewHeight = 0;
    public static int[] bottomBarBounds = new int[] {0, 0};
    public byte startPageFlag;
    private RequestInfo pendingRequest = null;
    public boolean ignoreClose = false;
    public byte barState = 0;
    public static Hashtable objectCache;
    private int barOffset = -2;
    public BrowserCallback host = null;
    public boolean finished = false;
    public BitmapHolder currentImage;

    /**
     * A null url is ignored. An exception during normalization keeps the address as far as it got,
     * and it is still recorded and opened.
     */
    public void loadUrl(String label, String url, byte kind) {
        if (url != null) {
            TreeNode node = new TreeNode();
            node.label = label;
            node.tooltip = url;

            try {
                node.tooltip = node.tooltip.trim();
                if (!node.tooltip.startsWith("ext:")) {
                    if (!node.tooltip.endsWith("/")) {
                        node.tooltip = node.tooltip + "/";
                    }

                    if (!node.tooltip.startsWith("http") && !node.tooltip.startsWith("https")) {
                        node.tooltip = node.tooltip.startsWith("//") ? "http:" + node.tooltip : "http://" + node.tooltip;
                    }
                }

                // An "ext:" address gets no trailing slash or scheme. Instead the prefix and up to
                // two colon-ended segments are cut, so "ext:a:b:c" becomes "c". A segment is kept
                // when its colon is the last character.
                if (node.tooltip.startsWith("ext:")) {
                    node.tooltip = node.tooltip.substring("ext:".length());
                    int colon = node.tooltip.indexOf(":");
                    if (colon >= 0 && colon + 1 < node.tooltip.length()) {
                        node.tooltip = node.tooltip.substring(colon + 1);
                    }

                    colon = node.tooltip.indexOf(":");
                    if (colon >= 0 && colon + 1 < node.tooltip.length()) {
                        node.tooltip = node.tooltip.substring(colon + 1);
                    }
                }
            } catch (Exception e) {
                // the address stays as far as it was normalized
            }

            node.kind = kind;
            this.recordHistory(node);
            openTreeNode(node);
        }
    }

    public void resolveRefLink(byte[] data, ElementNode element, BrowserWindow window, DataCodec page) {
        if (page.isDirty() && page.isModeTwo() && data != null && element != null && !page.hasFlag(0)) {
            page.open(new Object[1]);
            boolean found = false;
            // Only a record whose first byte is 14 can reuse a named page. Any other record always
            // loads.
            if (window != null && data[0] == 14) {
                String name = ElementNode.readString(data, DataCodec.LINK_OP, 0);
                if (window.hasNamedPage(name)) {
                    // The named page is taken out of the window before it is checked. A locked or
                    // unusable cached page is therefore discarded, and the page is loaded fresh.
                    DataCodec cached = window.removeNamedPage(name);
                    if (cached != null && !cached.isLocked() && cached.root != null && cached.isModeTwo()) {
                        if (cached.extraNode != null && cached.extraBytes != null) {
                            // A repaint left pending on the cached page is replayed before its
                            // content is appended.
                            cached.repaintAt(cached.extraNode, cached.extraBytes);
                        }

                        page.appendFrom(cached);
                        found = true;
                    }
                }
            }

            if (!found) {
                this.loadPage(window, page);
            }
        }

    }

    public final void applyTagResult(byte[] data, ElementNode element, BrowserWindow window, DataCodec page, String[] params) {
        if (page != null && (AppConfig.forceLinks != 0 || page.enabled)) {
            if (!page.hasFlag(0)) {
                Object[] result = page.decoder.decode(data, 2);
                String link = (String)result[0];
                // 35 is '#'. A link to a fragment of the current page opens nothing and leaves
                // extraBytes and extraNode as they were.
                int hashIndex = link.indexOf(35);
                if (hashIndex != -1 && page.url.equals(link.substring(0, hashIndex))) {
                    return;
                }

                int depth = page.getNextDepth();
                DataCodec target = NavigationHandler.createPage(((int[])result[9])[0]);
                target.setDepth(depth);
                target.params = params;
                target.setMode(0);
                window.addPage(target, (String)result[0]);
                this.openResult(result, NavigationHandler.createContext(window, page, 0, target));
                if (window != null && window.getHost() != null) {
                    window.getHost().onSuspend();
                }
            }

            // Recorded even when flag 0 skipped opening a target page.
            page.extraBytes = data;
            page.extraNode = element;
        }

    }

    public final BrowserWindow openNewWindow(String url) {
        int mode = 0;
        BrowserWindow current = this.getCurrentTab();
        BrowserWindow created = this.createWindow((byte)0, currentCanvas, url, (byte)-1, (byte)1, null);

        // Stays true unless the current tab's host reports it can go back.
        this.ignoreClose = true;
        if (current != null && current.getHost() != null) {
            if (true == current.getHost().canGoBack()) {
                current.getHost().showToast("有新资讯,请切换窗口查看");
                this.ignoreClose = false;
            }
        } else if (this.getHost() != null) {
            this.getHost().canGoBack();
            this.getHost().showToast("有新资讯,请切换窗口查看");
        }

        if (created != null) {
            // Local addresses open in mode 1 and everything else in mode 0. A null window from
            // createWindow opens nothing and is returned as is.
            this.showPage(url, url != null && UrlCodec.isLocalUrl(url) ? 1 : mode, 11, created);
        }

        return created;
    }

    public void openTagged(String text) {
        String tagged = StringUtil.join("t:ppff", "|", text);
        // The refresh flag is set before the page opens so that the open sees it.
        StringUtil.setRefreshFlag(true);
        this.openPage(tagged, 7);
    }

    public void navigateTo(String url) {
        this.openPage(url, 0);
    }

    public final boolean isSpecialUrl(String url) {
        return false;
    }

    public final boolean handleRtspUrl(String url) {
        boolean handled = false;
        // Any "rtsp:" address counts as handled, even when it is only warned about.
        if (!StringUtil.isEmpty(url) && url.startsWith("rtsp:")) {
            handled = true;
            if (this.getHost() != null) {
                this.getHost().shouldOverrideUrlLoading(url);
            } else {
                this.warnUnsupported(url);
            }
        }

        return handled;
    }

    public final boolean handleSmsUrl(String url) {
        boolean handled = false;
        if (!StringUtil.isEmpty(url) && (url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("ext:sms"))) {
            if (StringUtil.isNotEmpty(url) && (url.startsWith("sms:") || url.startsWith("smsto:"))) {
                String number = "";
                String body = "";
                int colon = url.indexOf(58);
                int comma = url.indexOf(44);
                if (comma == -1) {
                    // full-width comma
                    comma = url.indexOf(65292);
                }

                int question = url.indexOf(63);
                if (question == -1) {
                    // full-width question mark
                    question = url.indexOf(65311);
                }

                // A comma ends the number before a '?' does, and the number is taken only when at
                // least one character follows the colon. Example: "sms:123?body=hi%20there" gives
                // number "123" and body "hi there". With no comma or '?' but a "body=", the number
                // stays empty.
                if (colon != -1) {
                    if (comma != -1) {
                        if (comma - 1 > colon) {
                            number = url.substring(colon + 1, comma);
                        }
                    } else if (question != -1 && colon < question) {
                        number = url.substring(colon + 1, question);
                    } else if (url.indexOf("body=") == -1) {
                        number = url.substring(colon + 1);
                    }
                }

                // The body is everything after the first "body=", including any later parameters.
                // If decoding fails, it stays percent-encoded.
                int bodyIndex = url.indexOf("body=");
                if (bodyIndex != -1) {
                    bodyIndex += "body=".length();
                    body = url.substring(bodyIndex);
                }

                if (StringUtil.isNotEmpty(body)) {
                    try {
                        body = UrlCodec.decode(body, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                // Counted even when no host is attached to receive the pair.
                ++smsCount;
                if (this.getHost() != null) {
                    this.getHost().recordPair(StringUtil.normalizeNumber(number), body);
                }

                handled = true;
            } else if (url.startsWith("ext:sms")) {
                try {
                    String text;
                    // "ext:sms/abc|def|ghi" gives text "abc" and body "def". Text after a second
                    // '|' is dropped. The pair goes to recordPair with body first, the reverse of
                    // the "sms:" branch above.
                    if (url.startsWith("ext:sms/")) {
                        text = url.substring("ext:sms".length() + 1);
                    } else {
                        text = url.substring("ext:sms".length());
                    }

                    String body;
                    int bar = text.indexOf("|");
                    if (bar != -1) {
                        String head = text.substring(0, bar);
                        body = text.substring(bar + 1);
                        text = head;
                    } else {
                        body = "";
                    }

                    bar = body.indexOf("|");
                    if (bar != -1) {
                        body = body.substring(0, bar);
                    }

                    if (this.getHost() != null) {
                        this.getHost().recordPair(body, text);
                    }
                } catch (Exception e) {
                }
            }
        }

        return handled;
    }

    public final DataCodec findLinkPage(String name) {
        if (!StringUtil.isEmpty(name)) {
            int count = this.pageEntries == null ? 0 : this.pageEntries.size();

            for(int index = 0; index < count; ++index) {
                Object[] entry = (Object[])this.pageEntries.elementAt(index);
                String link = (String)entry[0];
                // Matches entries whose link is exactly "ext:lp:" followed by the name.
                if (link.startsWith("ext:lp:") && name.equals(link.substring("ext:lp:".length(), link.length()))) {
                    // Each call inserts a new start page at the first matching entry's index.
                    // Calling twice therefore inserts twice.
                    DataCodec page = this.buildStartPage();
                    this.getSelectedTab().insertPage(page, index);
                    return page;
                }
            }
        }

        return null;
    }

    public final void removeLinkPage(String name) {
        DataCodec page = this.findLinkPage(name);
        if (page != null) {
            this.getSelectedTab().refreshPage(page);
            this.getSelectedTab().resetCommands();
            this.addPendingFlags();
        }

    }

    public final boolean openLocalUrl(String url) {
        boolean opened = false;
        // Any non-empty url counts as opened in the current tab. Null or empty returns false.
        if (url != null && url.length() != 0) {
            opened = true;
            this.showPage(url, 0, 12, this.getCurrentTab());
        }

        return opened;
    }

    public final boolean isJavaAppType(String type) {
        // Compares case-insensitively against the Java app descriptor and archive MIME types.
        return StringUtil.isNotEmpty(type) && (type.toLowerCase().equals("text/vnd.sun.j2me.app-descriptor") || type.toLowerCase().equals("application/java-archive"));
    }

    public String normalizeHost(String name) {
        String result = name;
        // Dots become underscores only in run mode 0, and only for installable names.
        if (StringUtil.runMode == 0 && this.isInstallable(name)) {
            try {
                result = name.replace('.', '_');
            } catch (Exception e) {
                result = name;
            }
        }

        return result;
    }

    public final void loadHttpUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            if (url.startsWith("http://")) {
                url = url.substring("http://".length());
            }

            if (url.startsWith("https://")) {
                url = url.substring("https://".length());
            }

            if (StringUtil.isNotEmpty(url)) {
                this.saveRecentUrl(url, false);
            }
        }

    }

    public final void openHttpUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            if (url.startsWith("http://")) {
                url = url.substring("http://".length());
            }

            if (url.startsWith("https://")) {
                url = url.substring("https://".length());
            }

            if (StringUtil.isNotEmpty(url)) {
                this.goToAddress(url, false);
            }
        }

    }

    public final void addToHistory(String url) {
        this.addUrlToList(url, favorUrls, 10);
    }

    public final void handleWapUrl(String url) {
        if (url != null) {
            int type = FileOpener.getFileTypeIndex(url);
            // Under network kind 3, file types 2 and 3 only get a toast and are never downloaded.
            // A null url skips this check.
            if ((2 == type || 3 == type) && 3 == NetworkUtils.getNetworkKind() && this.getHost() != null) {
                this.getHost().showToast("wap代理联网方式下，不支持直接打开，请点击保存");
                return;
            }
        }

        if (1 == this.getStatus(url)) {
            this.startDownload();
        }

    }

    public final void warnUnsupported(String url) {
        int status = this.getStatus(url);
        // Since && binds tighter than ||, status 2 always warns, and status 1 warns only in run
        // mode 0.
        if (status == 2 || status == 1 && StringUtil.runMode == 0) {
            this.onUnsupported(BrowserApp.MISC_PROMPTS[102]);
        }

    }

    public final void onUnsupported(String message) {
    }

    public final void openSmsShare(String url) {
        StringBuffer buffer = new StringBuffer("ext:sms/");
        // No '|' is added, so the sms handler passes an empty body and the whole text as the
        // second argument. An empty url falls back to the fixed default address.
        buffer.append(StringUtil.isEmpty(url) ? "http://wap.example" : url).append(" ").append("(Acme浏览器)");
        this.navigateTo(buffer.toString());
    }

    public void setPaused(boolean paused) {
        this.finished = paused;
    }

    public final BitmapHolder getCachedImage(DataCodec page, int index, int[] size, int group) {
        BitmapHolder image = null;
        Vector images = null;
        if (page.decodedImages != null) {
            images = (Vector)page.decodedImages.get(group);
            if (images != null && index >= 0 && index < images.size()) {
                image = (BitmapHolder)images.get(index);
            }
        }

        if (image == null) {
            byte[] bytes;

            try {
                bytes = (byte[])((Vector)page.imageData.get(group)).elementAt(index);
                if (bytes == null) {
                    return image;
                }
            } catch (Exception e) {
                return image;
            }

            try {
                image = StringUtil.createImage(bytes, 0, bytes.length);
                if (images == null) {
                    images = new Vector();
                    page.decodedImages.put(group, images);
                }

                // The decoded list is grown to the raw list's size so that set(index) stays in
                // bounds for any index the raw data holds.
                if (images.size() != ((Vector)page.imageData.get(Integer.valueOf(group))).size()) {
                    images.setSize(((Vector)page.imageData.get(group)).size());
                }

                images.set(index, image);
                image.getWidth();
                int height = image.getHeight();
                if (size != null && height == size[1]) {
                    int width = size[0];
                }
            } catch (Exception e) {
                // Raw bytes that fail to decode are nulled, so later calls return null at once
                // instead of decoding again.
                try {
                    ((Vector)page.imageData.get(group)).setElementAt(null, index);
                } catch (Exception ignored) {
                }
            }
        }

        return image;
    }

    public final void onCommand(byte command, byte arg, Object data) {
        switch(command) {
        case -127:
            // The current tab gets the first chance to handle the command. The fallback runs only
            // when it declines. The same applies to -110 and 52.
            if (!this.getCurrentTab().alignScrollTarget(command, (byte)-1, null)) {
                this.handleBack();
            }
            break;
        case -122:
            if (this.activeWindow != null) {
                this.activeWindow.toolbar.setState(arg);
            }
            break;
        case -121:
            this.getCurrentTab().toolbar.setState(arg);
            break;
        case -120:
            this.handleMenuSelection(arg, data);
            break;
        case -110:
            if (!this.getCurrentTab().alignScrollTarget(command, (byte)-1, null)) {
                this.submitRequest(this.pendingRequest);
            }
            break;
        case -104:
            this.cancelRequest();
            break;
        case -103:
            this.hideMenu();
            break;
        case -100:
            this.showMenu();
            break;
        case 1:
            // The navigation page opens only on the first start-page command after the flag is
            // set.
            if (this.startPageFlag == 1) {
                this.openNaviPage();
                this.startPageFlag = 0;
            }

            this.navigateTo("ext:startpage");
            break;
        case 2:
            this.showDownloads();
            break;
        case 4:
            this.openFavorMenu();
            break;
        case 5:
            this.openNewTab();
            break;
        case 6: {
            BrowserWindow window = this.getCurrentTab();
            window.setZoom(AppConfig.applyZoomLevel(), true);
            window.resetCommands();
            this.addPendingFlags();
            break;
        }
        case 7:
            this.openHelp();
            break;
        case 8:
            this.openHistory();
            break;
        case 9:
            NaviParams.show(this.getCurrentTab().getCurrentPage());
            break;
        case 10:
            this.navigateTo("ext:friend");
            break;
        case 11:
            this.getCurrentTab().handleMenuCommand((byte)1);
            break;
        case 12:
            this.getCurrentTab().handleMenuCommand((byte)-1);
            break;
        case 13:
            this.showPageInfo();
            break;
        case 14:
            this.refreshTab(this.getCurrentTab());
            break;
        case 15:
            this.getFontLevel(StringUtil.parseInt((String)data));
            break;
        case 16:
            if (this.getCurrentTab().alignScrollTarget(command, (byte)-1, data)) {
                this.addPendingFlags();
            } else {
                AppConfig.setZoomLevel(StringUtil.parseInt((String)data));
                AppConfig.applyZoomLevel();
                this.addPendingFlags();
            }
            break;
        case 21:
            this.updateScrollState((byte)4, false);
            this.selectNext();
            this.addPendingFlags();
            break;
        case 22:
            this.updateScrollState((byte)4, false);
            this.selectPrevious();
            this.addPendingFlags();
            break;
        case 23:
            this.startLoad();
            this.addPendingFlags();
            break;
        case 24:
            if (this.barState == 2) {
                // The bar is collapsed from state 2 or 4 before the tab closes.
                this.updateScrollState((byte)2, false);
            } else if (this.barState == 4) {
                this.updateScrollState((byte)4, false);
            }

            this.closeActiveTab();
            this.addPendingFlags();
            break;
        case 25:
            this.closeOtherTabs();
            this.addPendingFlags();
            break;
        case 28:
            this.processContent((byte)1);
            this.addPendingFlags();
            break;
        case 29:
            this.processContent((byte)0);
            this.addPendingFlags();
            break;
        case 30:
            this.showSettings();
            break;
        case 31:
            this.submitForm();
            break;
        case 34:
            this.showAbout();
            break;
        case 35:
            this.showTabList();
            break;
        case 36:
            this.showShortcuts();
            break;
        case 37:
            Bookmarks.position = 0;
            this.rotated = !this.rotated;
            this.clearBuffer();
            // Width and height are passed swapped on purpose, because this case flips the
            // rotation.
            this.resizeView(viewHeight, viewWidth);
            this.clearWindows();
            this.openNaviPage();
            this.addPendingFlags();
            break;
        case 38:
            this.showHistory(1);
            break;
        case 39:
            this.toggleNightMode();
            break;
        case 41:
            this.handleStringArray(data);
            break;
        case 42:
            this.showSearch();
            break;
        case 43:
            this.openEditForm((Object[])data);
            break;
        case 44:
            this.exitApp();
            break;
        case 45:
            this.updateScrollState((byte)4, false);
            this.toggleFullScreen();
            break;
        case 47:
            this.showMoreMenu();
            break;
        case 50:
            this.dispatchAction(this.getCurrentTab(), (String[])data, (byte)0);
            break;
        case 52:
            if (!this.getCurrentTab().alignScrollTarget(command, (byte)-1, null)) {
                this.resetAll();
            }
            break;
        case 53:
            this.showFileManager();
            break;
        case 54:
            this.showAdPage(0);
            break;
        case 56:
            this.setFontSize(2);
            break;
        case 57:
            this.setFontSize(1);
            break;
        case 58:
            this.setFontSize(0);
            break;
        case 61:
            this.pageUp();
            break;
        case 62:
            this.pageDown();
            break;
        case 63:
            this.reloadPage();
            break;
        case 64:
            this.savePageToFile();
            break;
        case 66:
            if (StringUtil.isNotEmpty(AppConfig.customUrl)) {
                this.navigateTo(AppConfig.customUrl);
            }
            break;
        case 67:
            this.getFontLevel(0);
            break;
        case 68:
            this.getFontLevel(1);
            break;
        case 69:
            this.showClipboard();
            break;
        case 71:
            this.openPageAt(0, 1);
            break;
        case 72:
        case 73: {
            if (command == 72) {
                AppConfig.focusNavigation = 0;
            } else {
                AppConfig.focusNavigation = 1;
                BrowserWindow window = this.getCurrentTab();
                DataCodec page = window.getCurrentPage();
                if (page.shouldSkipLayout() && window.modalState == 0) {
                    Vector found = page.locate(page.currentPage, page.currentIndex, 1);
                    if (found != null && found.size() > 0) {
                        int[] position = new int[2];
                        byte[] element = (byte[])found.elementAt(0);
                        page.getPosition(page.currentPage, element, position);
                        int width = ElementNode.readWidth(element);
                        int height = ElementNode.readHeight(element);
                        // focus the middle of the first element in view
                        page.marginRight = (width >> 1) + position[0];
                        page.marginBottom = position[1] + Math.max(0, height - 4);
                        page.focusType = 101;
                    }
                }
            }

            // Saved for both 72 and 73, after the focus point is set for 73.
            AppConfig.saveSettings();
            break;
        }
        case 74:
            if (this.getCurrentTab().alignScrollTarget(command, (byte)-1, data)) {
            }
            break;
        case 100:
            this.copyPageLink((DataCodec)data);
            break;
        case 103:
            this.savePage((DataCodec)data);
            break;
        case 105:
            this.sharePage((DataCodec)data);
            break;
        case 106:
            this.clearHistory();
            break;
        case 120:
            this.closeTab(this.getCurrentTab());
            break;
        default:
            break;
        }

    }

    public void onStringEvent(byte type, String value) {
    }

    public void updateScrollState(byte state, boolean animate) {
        // Fewer than two windows leaves the bar state and offset unchanged.
        if (this.windows.size() >= 2) {
            boolean compact = this.layoutMode == 2 || this.layoutMode == 1;
            switch(state) {
            case 0:
                // Offsets come from the bottom bar span. With bounds {300, 340}, state 0 gives 33
                // and state 8 gives 35. Compact layouts 1 and 2 always use 0.
                this.barOffset = compact ? 0 : bottomBarBounds[1] - bottomBarBounds[0] - 7;
                this.barState = 0;
                break;
            case 2:
                // State 2 is entered only from 8, and state 8 only from 0. In a compact layout, 8
                // goes straight to 2. State 16 leaves the offset as it was.
                if (this.barState == 8) {
                    this.barOffset = compact ? 0 : 1;
                    this.barState = 2;
                }
                break;
            case 4:
                this.barOffset = compact ? 0 : 1;
                this.barState = 4;
                break;
            case 8:
                if (this.barState == 0) {
                    this.barState = (byte)(compact ? 2 : 8);
                    this.barOffset = compact ? 0 : bottomBarBounds[1] - bottomBarBounds[0] - 5;
                }
                break;
            case 16:
                this.barState = (byte)(compact ? 0 : 16);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Mode 1 drops entries the page does not use and recycles their bitmaps, but keeps "ext:li:"
     * keys. Mode 2 drops only "ext:li:" keys. Mode 3 drops everything. Any other mode removes
     * nothing.
     */
    public final void clearCache(int mode, DataCodec page) {
        if (objectCache != null && !objectCache.isEmpty()) {
            Hashtable inUse = null;
            if (mode == 1) {
                inUse = this.collectSegments(page);
            }

            Enumeration keys = objectCache.keys();

            while(keys.hasMoreElements()) {
                Object key = keys.nextElement();
                boolean isListItem = key instanceof String ? ((String)key).startsWith("ext:li:") : false;
                if (mode == 1 && !isListItem) {
                    boolean unused = true;
                    if (inUse != null && inUse.containsKey(key)) {
                        unused = false;
                    }

                    if (unused) {
                        Object value = objectCache.get(key);
                        if (value instanceof BitmapHolder) {
                            BitmapHolder holder = (BitmapHolder)value;
                            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                                holder.bitmap.recycle();
                            }
                        }

                        objectCache.remove(key);
                    }
                } else if (mode == 2 && isListItem) {
                    objectCache.remove(key);
                } else if (mode == 3) {
                    objectCache.remove(key);
                }
            }

            if (inUse != null) {
                inUse.clear();
            }

        }
    }

    public synchronized void setImage(BitmapHolder image) {
        this.currentImage = image;
    }

    @Override
    public void setHost(BrowserCallback callback) {
        super.setHost(callback);
        // Kept in a field as well as passed to the superclass.
        this.host = callback;
    }

    public final void drawToolbar(OffsetCanvas target, int x, int y, int width, int height) {
        // A zero height draws nothing, not even the background fill.
        if (height != 0) {
            target.canvas.fillRectOffset(x, y, width, height);
            // the bar image is rebuilt only when its height changes
            if ((this.barImages[1] != null ? this.barImages[1].getHeight() : 0) != height || this.barImages[1] == null) {
                int[] colors = AppConfig.themeColors;
                BitmapHolder tile = AppConfig.getImage(38);
                int tileWidth = tile.getWidth();
                BitmapHolder bar = BitmapHolder.create(width, height);
                OffsetCanvas barCanvas = new OffsetCanvas(bar.createGraphics());
                barCanvas.setColor(colors[11]);
                // The fill stops three rows from the top and one from the bottom. Those rows get
                // the colored lines drawn below. Example: height 30 fills rows 3 to 28, and lines
                // go on rows 0, 1, 2 and 29.
                barCanvas.fillBlock(x, 3, width, height - 3 - 1);

                // The tile is repeated across the full width. The last copy may run past the right
                // edge.
                for(int left = 0; left < width; left += tileWidth) {
                    barCanvas.drawBitmap(tile, left, 0, 4 | 16);
                }

                BitmapHolder leftEdge = AppConfig.getImage(42);
                if (leftEdge != null) {
                    barCanvas.drawBitmap(leftEdge, 0, 0, 4 | 16);
                }

                BitmapHolder middle = AppConfig.getImage(43);
                if (middle != null) {
                    // Shift binds looser than minus, so this centers the image: width 240 and
                    // image 40 give 100.
                    barCanvas.drawBitmap(middle, width - middle.getWidth() >> 1, 0, 4 | 16);
                }

                BitmapHolder rightEdge = AppConfig.getImage(44);
                if (rightEdge != null) {
                    barCanvas.drawBitmap(rightEdge, width - rightEdge.getWidth(), 0, 4 | 16);
                }

                for(int line = 0; line < 3; ++line) {
                    barCanvas.setColor(colors[line + 6]);
                    barCanvas.drawLine(x, line, width, line);
                }

                barCanvas.setColor(colors[12]);
                barCanvas.drawLine(x, height - 1, width, height - 1);
                this.barImages[1] = bar;
            }

            target.canvas.drawImage(this.barImages[1], x, y, 4 | 16);
        }

    }
}
