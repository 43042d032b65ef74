package com.uc.jcoreshell;
import android.graphics.drawable.GradientDrawable;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.FormElement;
import com.uc.jcore.LayoutEngine;
import com.uc.jcore.PageData;
import com.uc.jcore.UCDownloadInfoItem;
import com.uc.jcore.UCItem;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebClient;
import com.uc.jcore.WebWindow;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;
import solterix.javax.microedition.midlet.MIDlet;
import java.util.Hashtable;
import java.util.Vector;

public final class JUCCore {
    private static final int[] buttonStates = { -1, 0, 1, 2, 3, 4, 5, 6 };
    private static final String EMPTY = "";
    private static int counter = 0;
    private static int buttonFontIndex = 0;
    private static int layoutParamC = 0;
    private static final String phoneUa = "PHONE UA";
    private static final String desktopUserAgent = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2;.NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    /**
     * 检查当前下载类型
     */
    public byte getDownloadType() {
        byte result = ((ControlCenterDownload) canvas.currentWindow.controlCenter)
                .getCurrentState();
        return result;
    }
    public void attachCanvas() {
        canvas = WebClient.webCanvas;
    }
    public boolean loadDownloadTask() {
        boolean result = false;
        if (canvas == null || canvas.currentWindow == null
                || canvas.currentWindow.controlCenter == null
                || ((ControlCenterDownload) canvas.currentWindow.controlCenter).items == null)
            return result;
        UCDownloadInfoItem item = ((ControlCenterDownload) canvas.currentWindow.controlCenter)
                .getCurrentItem();

        // Clears both texts so that a previous task's details are not shown once no item is
        // selected.
        if (item == null) {
            downloadTaskName = null;
            baseUrl = null;
            return result;
        }

        downloadTaskName = ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskName");

        // Each label line ends with a newline except the last (URL) line.
        baseUrl = ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_FileName")
                + item.referer + "\n";
        baseUrl += ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_FileSize")
                + item.downloadedSize
                + ResourceManagerFactory.getInstance().getString(
                        "JUCCore_DownloadTaskContent_Byte") + "\n";
        baseUrl += ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_Completed")
                + item.totalSize
                + ResourceManagerFactory.getInstance().getString(
                        "JUCCore_DownloadTaskContent_Byte") + "\n";
        baseUrl += ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_Download_Path")
                + item.cookie + "\n";
        baseUrl += ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_URL")
                + item.url;

        result = true;
        return result;
    }
    public String getDownloadFileName() {
        String result = null;
        if (canvas == null || canvas.currentWindow == null
                || canvas.currentWindow.controlCenter == null
                || ((ControlCenterDownload) canvas.currentWindow.controlCenter).items == null)
            return result;
        UCDownloadInfoItem item = ((ControlCenterDownload) canvas.currentWindow.controlCenter)
                .getCurrentItem();

        if (item == null)
            return result;

        // Full file name is the download path (cookie) followed by the name (referer), matching
        // the labels used in loadDownloadTask.
        result = item.cookie + item.referer;

        return result;
    }
    public void setWindowProgress(int windowIndex) {
        if (canvas == null || canvas.windows == null) {
            return;
        }

        WebWindow w = (WebWindow) this.windows.get(Integer.toString(windowIndex));
        // Full progress is reported only when the window has no network object.
        if (w == null || w.network != null) {
            return;
        }

        if (w.getClientListener() != null) {
            w.getClientListener().onProgressChanged(100);
        }
    }
    public void setCanvasFlag(boolean flag) {
        if (canvas == null) {
            return;
        }

        canvas.externalFlag = flag;
    }
    /**
     * 返回当前下载状态为0:无下载1：正在下载2：暂停下载
     */
    public byte getDownloadStatus() {
        return downloadStatus;
    }
    public void refreshWindow(int windowIndex) {
        WebWindow window = (WebWindow) this.windows
                .get(Integer.toString(windowIndex));
        if (window != null) {
            window.resetFling();
        }
    }
    public void updateDownloadStatus() {
        ControlCenterDownload cc = (ControlCenterDownload) canvas.currentWindow.controlCenter;
        if (cc == null) {
            return;
        }

        // Only window mode 8 carries download state.
        if (cc == null || canvas.currentWindow.mode != 8) {
            return;
        }
        // Reset first so that any exit below reports 0, meaning no download.
        downloadStatus = 0;

        PageData page = canvas.currentWindow.getCurrentPage();
        // A focusIndex of -1 means nothing is focused. Status is set only when the focused command
        // is -122.
        if (page.focusIndex != -1 && -122 == page.commands[page.focusIndex]) {
            UCDownloadInfoItem item = cc.getCurrentItem();

            // Item status 2 is reported as paused (2); any other status is reported as downloading
            // (1).
            if (item.status == 2) {
                downloadStatus = 2;
            } else {
                downloadStatus = 1;
            }
        }

    }
    public boolean isWindowReady(int windowIndex) {
        boolean result = true;
        if (canvas == null || canvas.windows == null) {
            return result;
        }

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowIndex));
        if (window != null) {
            // A window with no network object counts as ready; an unknown handle also counts as
            // ready.
            result = window.network == null;
        }

        return result;
    }
    public GradientDrawable getNormalBackground() {
        if (background != null)
            return background;
        else
            return null;
    }
    public boolean isWindowBusy(int windowIndex) {
        boolean result = false;
        if (this.windows == null)
            return result;

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowIndex));
        if (window == null)
            return result;

        // Busy requires both a network object and checkState(22).
        if (window.network != null && window.network.checkState(22)) {
            result = true;
        }

        return result;
    }
    public GradientDrawable getFocusBackground() {
        if (background2 != null)
            return background2;
        else
            return null;
    }
    public void reloadWindow(int windowIndex) {
        if (this.windows == null) {
            return;
        }

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowIndex));
        // Only a window with a network object is reset.
        if (window == null || window.network == null) {
            return;
        }

        window.resetState();
    }
    public void clearItems() {
        // The field is set to null after clearing, so the next user must allocate a new
        // collection.
        if (cachedImages != null) {
            cachedImages.clear();
            cachedImages = null;
        }
    }
    public boolean isWindowLoaded(int windowId) {

        boolean result = false;
        if (this.windows == null)
            return result;

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowId));
        if (window == null)
            return result;

        if (window != null && window.network != null && window.network.isLoaded()) {
            result = true;
        }

        return result;

    }
    public void disableWindowFlag(int index) {
        if (this.windows == null) {
            return;
        }

        WebWindow window = (WebWindow) this.windows.get(Integer.toString(index));

        if (window != null) {
            window.active = false;
        }
    }
    public boolean isDownloadActive() {
        if (canvas == null || canvas.currentWindow == null) {
            return false;
        } else if (true == ((ControlCenterDownload) canvas.currentWindow.controlCenter)
                .hasActiveItem()) {
            return true;
        }

        return false;
    }
    public Vector getHistoryItems() {

        if (canvas == null || canvas.bookmarks == null)
            return null;
        // Cached lists are loaded before the bookmarks are read.
        if (!cacheLoaded) {
            Common.loadCache(canvas);
        }

        Vector result = new Vector(canvas.bookmarks.size());
        // Walks from the end, so the result lists bookmarks in reverse of their stored order.
        for (int i = canvas.bookmarks.size() - 1; i >= 0; i--) {

            UCItem item = ((UCItem) canvas.bookmarks.elementAt(i));
            URLItem urlItem = new URLItem();

            urlItem.url = item.hint;
            urlItem.title = item.text;
            urlItem.type = item.kind;
            result.addElement(urlItem);
        }

        return result;
    }
    public short getWindowPageIndex(int windowId) {
        short result = -1;
        if (canvas == null || canvas.windows == null) {
            return result;
        }

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowId));
        if (window == null) {
            return result;
        }

        PageData page = window.getCurrentPage();
        if (page != null) {
            result = page.focusIndex;
        }

        return result;
    }
    public int setMode(int newMode) {

        // Static, so the mode is shared by all instances.
        currentMode = newMode;

        return currentMode;
    }
    public void resumeCanvas() {
        if (canvas == null) {
            return;
        }

        canvas.clearHistory();
    }
    public void pauseCanvas() {
        if (canvas == null) {
            return;
        }

        canvas.clearRecentLists();
    }
    public void openPageInfoWindow(int windowIndex) {

        try {
            if (canvas == null || canvas.windows == null) {
                return;
            }

            WebWindow window = (WebWindow) this.windows.get(Integer
                    .toString(windowIndex));
            if (window == null) {
                return;
            }

            // 创建pagedata以及engine对象
            PageData pageData = new PageData();
            // The page is built off-screen and then opened with focus on its first element.
            LayoutEngine engine = LayoutEngine.create(pageData);

            engine.setAlignment(512, 0);
            engine.layoutWithoutMargin();

            // 加入一个展开块
            int expandId = engine.addExpandBlock(Common.toChars(canvas.getUrl()), null, null,
                    (byte) 1, (byte) 1);

            engine.addTextRow(Common.toChars("title"), Common.toChars(pageTitle), expandId, null);
            engine.addTextRow(Common.toChars("url"), Common.toChars(sourceUrl), expandId, null);
            engine.addTextRow(Common.toChars("type"), Common.toChars(homeUrl), expandId, null);
            engine.addElement(null, null, null, expandId, 4, null, null);

            engine.updateScroll();
            engine.releaseBuffer();
            pageData.focusIndex = 0;

            // Any exception while building or opening the page is swallowed.
            canvas.openUrl(window, null, pageData, 3, null);
        } catch (Exception e) {

        }
    }
    public Vector getRecentItems() {
        if (canvas == null || canvas.historyItems2 == null)
            return null;
        if (!cacheLoaded) {
            Common.loadCache(canvas);
        }
        Vector result = new Vector(canvas.historyItems2.size());

        int size = 10;
        if (canvas.historyItems2.size() < 10) {
            size = canvas.historyItems2.size();
        }
        // Entries without a title are skipped, and at most 10 items are returned.
        for (int i = 0; i < canvas.historyItems2.size(); i++) {
            UCItem item = ((UCItem) canvas.historyItems2.elementAt(i));
            if (item.text == null || item.text.length() == 0)
                continue;
            URLItem urlItem = new URLItem();

            urlItem.url = item.hint;
            urlItem.title = item.text;
            urlItem.type = item.kind;
            result.addElement(urlItem);
            if (result.size() >= 10)
                break;
        }

        return result;
    }
    public void closeWindowItem(int index) {
        // If releasing the listener throws, the fallback asks the listener to close the window. A
        // second failure is ignored.
        try {
            if (canvas == null || canvas == null || canvas.windows == null) {
                return;
            }

            WebWindow win = (WebWindow) this.windows
                    .get(Integer.toString(index));

            if (win != null) {
                releaseClient(win.getClientListener());
            }
        } catch (Exception e) {
            try {
                WebWindow window = (WebWindow) this.windows.get(Integer
                        .toString(index));

                if (window != null) {
                    if (window.getClientListener() != null) {
                        window.getClientListener().closeWindow();
                    }
                }
            } catch (Exception exp) {}
        }

    }
    public void flushCanvas() {
        canvas.clearRecent();
    }
    public boolean isWindowSecure(int windowIndex) {
        try {
            if (canvas == null) {
                return false;
            }

            if (this.windows == null) {
                return false;
            }

            WebWindow window = (WebWindow) windows.get(Integer
                    .toString(windowIndex));
            if (window == null) {
                return false;
            }
            PageData page = window.getCurrentPage();

            if (page == null) {
                return false;
            }
            // Reads an int from offset 1 of the header and keeps only its low 8 bits. For example,
            // 0x00000102 becomes 2, which counts as secure. Any exception, such as a short header,
            // yields false.
            int contentState = (byte) Common.readInt(page.headerData, 1);
            if (2 == contentState) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }
    public void ensureCacheLoaded() {
        if (!cacheLoaded) {
            Common.loadCache(canvas);
        }
    }
    public void clearWindowData(int window) {
        try {
            // 释放数据
            if (canvas == null || this.windows == null) {
                return;
            }
            WebWindow win = (WebWindow) this.windows
                    .get(Integer.toString(window));
            if (win != null) {
                PageData page = win.getCurrentPage();
                if (page.hasData()) {
                    page.clearData();
                }
            }
        } catch (Exception e) {}
    }
    public Vector getSearchResults() {
        if (canvas == null)
            return null;

        // The list is rebuilt only when it is empty. The store is reloaded when the
        // "sl_start_search" entry is absent, and then merged into dataList.
        if (canvas.dataList == null || canvas.dataList.size() == 0) {
            // 获得导航和收藏列表

            if (canvas.itemTable == null
                    || canvas.itemTable.get("sl_start_search") == null) {
                canvas.loadItemsFromStore(true);
            }

            if (canvas.itemTable == null)
                return null;

            canvas.mergeItems(canvas.itemTable);

        }

        if (canvas.dataList == null)
            return null;

        Vector result = new Vector(canvas.dataList.size());

        for (int i = 0; i < canvas.dataList.size(); i++) {
            // Each entry is an array of title, URL and Image; a different element type throws
            // ClassCastException.
            Object[] object = (Object[]) canvas.dataList.elementAt(i);
            URLItem item = new URLItem();

            item.title = (String) object[0];
            item.url = (String) object[1];
            item.icon = ((Image) object[2]).bitmap;

            result.addElement(item);
        }

        return result;
    }
    public boolean hasWindowData(int windowId) {
        boolean result = false;
        if (canvas == null)
            return result;

        if (this.windows == null)
            return result;

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowId));
        if (window == null)
            return result;

        PageData pageData = window.getCurrentPage();
        result = pageData.hasData();

        return result;
    }
    public Vector getSearchHistory() {
        if (canvas == null)
            return null;

        if (canvas.historyEntries == null)
            return null;

        if (!cacheLoaded) {
            Common.loadCache(canvas);
        }

        Vector result = new Vector(canvas.historyEntries.size());
        for (int i = 0; i < canvas.historyEntries.size(); i++) {
            String s = (String) canvas.historyEntries.elementAt(i);
            URLItem urlItem = new URLItem();
            urlItem.url = s;

            result.addElement(urlItem);
        }

        return result;
    }
    public boolean isWindowFullyLoaded(int windowId) {

        boolean result = false;
        if (canvas == null)
            return result;

        if (this.windows == null)
            return result;

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowId));
        if (window == null)
            return result;

        PageData pageData = window.getCurrentPage();
        if (pageData.hasData() && pageData.isFullyLoaded()) {
            result = true;
        }
        return result;
    }
    public Vector getBookmarkList() {
        if (canvas == null)
            return null;

        if (canvas.cachedEntries == null)
            return null;

        Vector result = new Vector(canvas.cachedEntries.size());

        for (int i = 0; i < canvas.cachedEntries.size(); i++) {
            String s = (String) canvas.cachedEntries.elementAt(i);
            URLItem urlItem = new URLItem();
            urlItem.url = s;

            result.addElement(urlItem);
        }

        return result;
    }
    public boolean isWindowHidden(int windowId) {

        boolean result = false;
        if (canvas == null)
            return result;

        if (this.windows == null)
            return result;

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowId));
        if (window == null)
            return result;

        PageData pageData = window.getCurrentPage();
        if (pageData == null)
            return result;

        result = pageData.isHidden();

        return result;
    }
    public Vector getSideBarItems() {
        if (canvas == null)
            return null;

        // With at least two entries, the canvas's own Vector is returned rather than a new one.
        if (canvas.favorItems != null && canvas.favorItems.size() >= 2) {
            return canvas.favorItems;
        }

        // Reloads when the table has fewer than 2 entries or lacks the side bar key.
        if (canvas.itemTable == null || canvas.itemTable.size() < 2
                || canvas.itemTable.get("sl_side_bar") == null) {
            canvas.loadItemsFromStore(true);
        }

        if (canvas.itemTable == null)
            return null;

        Vector result = loadSideBarItems("sl_side_bar", canvas.itemTable);
        return result;
    }
    public void setScreenWidth(int w) {
        WebCanvas.screenWidth = w;
        // Form font size follows screen width: 240 gives 14, 480 gives 28, and any other width
        // gives 22.
        if (240 == WebCanvas.screenWidth) {
            FormElement.FONT_SIZE = 14;
        } else if (480 == WebCanvas.screenWidth) {
            FormElement.FONT_SIZE = 28;
        } else {
            FormElement.FONT_SIZE = 22;
        }

    }
    public Vector getHomeItems() {
        if (canvas == null)
            return null;

        if (canvas.itemTable == null || canvas.itemTable.get("a_home") == null) {
            canvas.loadItemsFromStore(true);
        }

        if (canvas.itemTable == null)
            return null;

        Vector result = loadSideBarItems("a_home", canvas.itemTable);
        return result;
    }
    public void applyWindowPrefs(int windowid) {
        if (canvas == null || this.windows == null)
            return;

        WebWindow win = (WebWindow) this.windows
                .get(Integer.toString(windowid));

        if (win == null)
            return;

        PageData page = win.getCurrentPage();
        if (page == null)
            return;

        // Copies the page's display mode and the global item width onto the canvas.
        canvas.windowDisplayMode = page.displayMode;
        canvas.windowItemWidth = WebCanvas.itemWidth;

    }
    public void showDownloadAd() {
        // No ad is loaded while windows are pending.
        if (canvas == null || canvas.hasPendingWindows())
            return;

        // 广告数据尚未加载时先从存储中加载
        if (canvas.itemTable == null
                || canvas.itemTable.get("sl_download_ad") == null) {
            canvas.loadItemsFromStore(true);
        }

        if (canvas.itemTable == null)
            return;

        canvas.loadAdList(canvas.itemTable);
    }
    public boolean isWindowIdle(int windowIndex) {
        boolean result = false;
        if (canvas == null)
            return result;

        if (this.windows == null)
            return result;

        WebWindow win = (WebWindow) this.windows
                .get(Integer.toString(windowIndex));

        if (win == null)
            return result;

        // 检查窗口是否空闲，即没有等待相应
        if (win.network == null || 1 != win.network.state)
            result = true;

        return result;
    }

    /**
     * Result codes: 1 means no item or no title, 2 means no URL, 3 means a matching bookmark
     * already exists, and 0 means the bookmark was added.
     */
    public int addBookmark(URLItem parent, URLItem item) {
        int result = 0;
        if (item == null) {
            result = 1;
            return result;
        }

        if (item.title == null || item.title.length() == 0) {
            result = 1;
            return result;
        }

        if (item.url == null || item.url.length() == 0) {
            result = 2;
            return result;
        }

        // 检查书签是否已经存在

        int id = findMatchingItemId(parent, item, 0);
        if (-1 != id) {
            // 书签已经存在无法添加
            result = 3;
            return result;
        }

        int parentID = -1;
        if (parent != null)
            parentID = parent.id;

        UCItem newItem = new UCItem();
        newItem.text = item.title;
        newItem.hint = item.url;
        // Kind 4 marks a bookmark; type 1 additionally sets bit 0x10.
        newItem.kind = 4;
        // 判断书签类型
        if (1 == item.type) {
            newItem.kind |= 0x10;
        }

        // The bookmark center's lastId is kept equal to the newest id handed out here, so that ids
        // stay increasing.
        ++itemCounter;

        newItem.id = itemCounter;
        newItem.parentId = parentID;
        bookmarkCenter.lastId = itemCounter;

        bookmarkCenter.addItem(newItem);

        result = 0;

        return result;
    }
    /**
     * Uses the same 1 and 2 codes as addBookmark. Otherwise the result is 0, even when no item
     * matched and nothing changed.
     */
    public int updateBookmark(URLItem parent, URLItem item,
            int bookmarkAction) {
        int result = 0;
        UCItem updItem = null;

        if (item == null) {
            result = 1;
            return result;
        }

        if (item.title == null || item.title.length() == 0) {
            result = 1;
            return result;
        }

        if (item.url == null || item.url.length() == 0) {
            result = 2;
            return result;
        }
        // 首先做书签匹配
        int id = findMatchingItemId(parent, item, 0);
        // A match by title and parent takes precedence over the caller's own item.id.
        if (-1 != id) // 匹配到书签
        {
            updItem = bookmarkCenter.findItem(id);
        } else // 没有匹配到书签
        {
            updItem = bookmarkCenter.findItem(item.id);
        }

        if (updItem != null) {
            // 如果是删除书签，则删除书签
            if (2 == bookmarkAction) {
                bookmarkCenter.deleteItem(item.id);
            }
            // 设置书签的父节点ID
            if (parent != null)
                updItem.parentId = parent.id;
            else
                updItem.parentId = -1;

            updItem.text = item.title;
            updItem.hint = item.url;

            bookmarkCenter.markDirty();
        }

        result = 0;
        return result;
    }
    public int openFirstWindow(String url, JUCClientListener clientListener) {
        if (canvas == null)
            return -1;

        int result = 0;
        // The first canvas window is reused and registered under a new handle; url is not loaded
        // here.
        WebWindow window = (WebWindow) canvas.windows.get(0);
        if (window == null)
            return -1;

        // 设置listener
        window.setClientListener(clientListener);

        // Handles come from pre-incrementing cachedIndex, which starts at -1, so the first handle
        // is 0. Every lookup in this class uses the decimal string of the handle as the key.
        this.windows.put(Integer.toString(++cachedIndex), window);

        result = cachedIndex;
        return result;
    }
    public int openWindow(int mode, String url,
            JUCClientListener clientListener, int toWindow, boolean newWindow) {

        if (1 == mode) {
            canvas.dispatchToEngine(0, clientListener);

            this.windows.put(Integer.toString(++cachedIndex), canvas.currentWindow);

        } else if (url != null && url.startsWith("ext:openwindowbackground")) {
            // A background open reuses the last window in canvas.windows and registers it under a
            // new handle instead of opening one here.
            WebWindow lastWin = (WebWindow) canvas.windows.get(canvas.windows
                    .size() - 1);

            if (lastWin != null) {
                this.windows.put(Integer.toString(++cachedIndex), lastWin);
            }
        } else {
            WebWindow win = null;
            // toWindow is passed only for a new window; otherwise -1 goes in its place.
            if (newWindow) {
                win = canvas.openWindowWithUrl((byte) 0, url, (byte) toWindow,
                        (byte) 0);
            } else {
                win = canvas.openWindowWithUrl((byte) 0, url, (byte) -1,
                        (byte) 0);
            }

            if (win != null) {
                this.windows.put(Integer.toString(++cachedIndex), win);
            }
        }

        // Returns the most recently assigned handle; a branch that stores nothing leaves it
        // unchanged.
        return cachedIndex;

    }
    public int findItemId(String hint, String text, String url) {

        if (bookmarkCenter == null || bookmarkCenter.items == null)
            return -1;

        if (text == null)
            return -1;

        for (int i = 0; i < bookmarkCenter.items.size(); i++) {
            UCItem item = (UCItem) bookmarkCenter.items.elementAt(i);
            if (item == null)
                continue;

            // Titles must be equal, and url and hint must be both empty or both non-empty. The URL
            // text itself is not compared.
            if (text.equals(item.text)
                    && (isEmptyString(url) && isEmptyString(item.hint) || (!isEmptyString(url) && !isEmptyString(item.hint)))) {
                // 判断是搜索书签还是一般书签
                if (hint == null && item.parentId == -1) // 普通书签
                {
                    return item.id;
                }

                for (int j = 0; j < bookmarkCenter.items.size(); j++) {
                    UCItem hint_item = (UCItem) bookmarkCenter.items
                            .elementAt(j);
                    if (hint_item == null)
                        continue;

                    if (item.parentId == hint_item.id) {
                        if (hint_item.text != null
                                && hint_item.text.equals(hint)) {
                            return item.id;
                        }
                    }
                }
            }

        }

        return -1;

    }
    // 返回累计字符宽度达到maxWidth时的字符下标
    public int getCharCountForWidth(char[] chars, int maxWidth, Graphics graphics) {
        int index = 0;
        if (chars != null) {
            int width = 0;
            for (; index < chars.length; index++) {
                width += graphics.charWidth(chars[index]);
                if (width >= maxWidth) {
                    return index;
                }
            }
        }
        return index;
    }
    private WebCanvas canvas = null;
    private String downloadTaskName;
    private String baseUrl;
    private int activeWindowId;
    private String pageTitle;
    private String homeUrl;
    private String sourceUrl;
    public Hashtable windows;
    private ControlCenterBookmark bookmarkCenter = null;
    ModelMainPage mainPage = null;
    ModelDownload downloadModel = null;
    static JUCCore instance = null;
    /**
     * Resolved during class initialization, so the resource manager must be usable before this
     * class is first touched.
     */
    public static final String smsLink = ResourceManagerFactory.getInstance()
            .getString("JUCCore_SMS_LINK");
    private GradientDrawable background;
    private GradientDrawable background2;
    private static int currentMode = 1;
    private boolean pendingFlag;
    private byte downloadStatus = 0;
    private static MIDlet midlet;
    private static int downloadState = 0;
    private int cachedIndex = -1;
    private int itemCounter = 0;
    private Vector cachedImages;
    private boolean cacheLoaded;
    private static int layoutParamE = 0;
}
