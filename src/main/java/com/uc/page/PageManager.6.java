package com.uc.page;
import android.graphics.Bitmap;

import app.storage.AppConstants;
import app.dialog.MediaItem;
import app.ui2.ActivityDelegate;
import app.ui.BitmapHolder;
import app.ui.TextMeasurer;
import app.store.FileStore;

import com.uc.browser2.HistoryStore;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.TreeNode;
import com.uc.browser2.AppConfig;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.StringUtil;
import com.uc.browser2.PageLoader;
import com.uc.browser2.DataCodec;
import com.uc.browser2.NaviParams;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.NavigationHandler;
import com.uc.browser2.BookmarkManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Facade over the BrowserController for index-based callers. Windows are looked up in pageViews by
 * the decimal string of the index, so index 3 uses key "3". Most queries return a neutral value
 * (0, false or -1) when browser, pageViews or the window is missing, instead of throwing.
 */
public final class PageManager {
    BrowserController browser = null;
    private int counter = 0;
    private BookmarkManager recordStore = null;
    /**
     * Static, so every PageManager shares one current index. A set through one instance is seen by
     * getCurrentIndex on all others.
     */
    private static int currentIndex = 1;
    public Hashtable pageViews;
    /**
     * Static and replaced on every initialize call, so the latest initialize decides which
     * BrowserApp setListener talks to.
     */
    private static ActivityDelegate bridge;
    /* ================================================================
     *  逻辑
     * ================================================================ */
    /**
     * 设置回调接口
     * @param host          回调接口
     */
    public void setHost(BrowserCallback host) {
        if (null != browser) {
            browser.setHost(host);
        }
    }
    private String pageUrl;
    private String cookie;
    private String homePage;
    /**
     * 新窗口在新标签打开链接
     * @param index         项目索引
     * @param url           链接
     */
    public void openItem(int index, String url) {
        if (null == browser) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));

        // 不支持子窗口
        if (null == w || true == w.isSubWindow()) {
            return;
        }

        // A running animation is stopped before the window's pages are inspected or a tab is
        // restored.
        if (true == w.animating) {
            w.stopTimer();
        }

        try {
            // 本页匹配
            if (w == (BrowserWindow) browser.windows.get(0)) {
                DataCodec c = w.getCodecFallback();
                for (int i = 0; i < browser.itemsX.size(); i++) {
                    Object o[] = (Object[]) browser.itemsX.elementAt(i);
                    DataCodec item = (DataCodec) o[2];
                    if (null != item.url && item.url.equals(url)) {
                        w.checkPendingIds(c, i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The menu is shown before restoreTab runs.
        if (null != w.getListener()) {
            w.getListener().setMenuShown(true);
        }
        restoreTab(index);
    }
    public void refreshItemView(int index) {
        if (null == browser) {
            return;
        }
        try {
            if (null != browser && null != browser.windows) {
                BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                        .toString(index));
                if (null != w) {
                    handleHost(w.getListener());
                }
            }
        } catch (Exception e) {
            // If updating the host fails, the window's listener is detached so it does not keep a
            // half-updated host.
            try {
                BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                        .toString(index));
                if (null != w && null != w.getListener()) {
                    w.getListener().onDetach();
                }
            } catch (Exception e2) {
            }
        }
    }

    public Bitmap getItemThumbnail(int index) {
        Bitmap bitmap = null;
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        try {
            if (null != w && null != w.pageBuffer) {
                // The bitmap is decoded from a byte copy of pageBuffer, so the window's buffer is
                // not consumed.
                ByteArrayInputStream byteIn = new ByteArrayInputStream(w.pageBuffer.toByteArray());
                BufferedInputStream bis = new BufferedInputStream(byteIn);
                BitmapHolder holder = BitmapHolder.decodeStream(bis);
                if (null != holder) {
                    bitmap = holder.bitmap;
                }
                // Close failures are ignored because the bitmap has already been taken from the
                // holder.
                try {
                    if (null != bis) {
                        bis.close();
                    }
                    if (null != byteIn) {
                        byteIn.close();
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        } catch (Exception e) {
        }
        catch (OutOfMemoryError e) {
        }
        return bitmap;
    }
    public void setItemCached(BrowserWindow window) {
        if (null == window) {
            return;
        }
        DataCodec codec = window.getCodec();
        if (null != codec) {
            codec.setReady(false);
        }
    }
    /**
     * Returns the value just stored, not the previous one.
     */
    public int setCurrentIndex(int index) {
        PageManager.currentIndex = index;
        return currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean initialize(BrowserCallback host) {
        if (null == pageViews) {
            pageViews = new Hashtable(64);
        }
        // The shared bridge is always discarded here, so a new BrowserApp is built on every call.
        // False is returned only when that constructor throws.
        if (null != bridge) {
            bridge = null;
        }
        if (null == bridge) {
            try {
                bridge = new BrowserApp();
            } catch (Exception ex) {
            }
        }
        if (null == bridge) {
            return false;
        }
        // The setup below runs only when BrowserApp.mainWindow is still null. Otherwise browser is
        // left as it was, and the method still returns true.
        BrowserController mainWindow = BrowserApp.mainWindow;
        try {
            if (null == mainWindow) {
                FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";

                ((BrowserApp) bridge).setCallback(host);
                // The callback is set before invokeSafe runs. browser is read from
                // BrowserApp.mainWindow only after invokeSafe.
                bridge.invokeSafe();
                browser = BrowserApp.mainWindow;
                initTaskQueue();
                // Font size mode 0, 1 and 2 map to small, medium and large text. Any other mode
                // leaves the current size unchanged.
                if (getFontSizeMode() == 0) {
                    TextMeasurer.getDefault().setSize(TextMeasurer.TEXT_SIZE_SMALL);
                } else if (1 == getFontSizeMode()) {
                    TextMeasurer.getDefault().setSize(TextMeasurer.TEXT_SIZE_MEDIUM);
                } else if (2 == getFontSizeMode()) {
                    TextMeasurer.getDefault().setSize(TextMeasurer.TEXT_SIZE_LARGE);
                }
            }
        } catch (Exception ex) {
        }

        return true;
    }

    public int getItemPosition(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            // Returns the page's horizontal scroll offset, or 0 when the window or its codec is
            // missing. getItemGroup returns the vertical offset in the same way.
            return null == w || null == w.getCodec() ? 0 : w.getCodec().scrollX;
        }
        return 0;
    }

    public int getItemGroup(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            return null == w || null == w.getCodec() ? 0 : w.getCodec().scrollY;
        }
        return 0;
    }

    public boolean isCurrentItem(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            // Compared by identity with the window at browser.currentIndex, not by URL.
            return null == w ? false
                    : (BrowserWindow) browser.windows
                            .get(browser.currentIndex) == w;
        }
        return false;
    }

    public void setNavigationTarget(int index) {
        if (null == browser || null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            DataCodec codec = w.getCodec();
            if (null != codec) {
                // Records where navigation should land. setNavigationSource records the same three
                // values as the starting point. barBottom is static, so both snapshots take the
                // same global value.
                browser.targetScrollX = codec.scrollX;
                browser.targetScrollY = codec.scrollY;
                browser.targetBarBottom = BrowserController.barBottom;
            }
        }
    }

    public void setNavigationSource(int index) {
        if (null == browser || null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            DataCodec codec = w.getCodec();
            if (null != codec) {
                browser.sourceScrollX = codec.scrollX;
                browser.sourceScrollY = codec.scrollY;
                browser.sourceBarBottom = BrowserController.barBottom;
            }
        }
    }

    public void activateItemView(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null != w) {
                w.resetFlingState();
            }
        }
    }
    public boolean isItemLoadable(int index) {
        if (null == browser) {
            return false;
        }
        if (pageViews == null) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : codec.shouldZoomOut();
    }

    public boolean isItemExpandable(int index) {
        if (null == browser) {
            return false;
        }
        if (pageViews == null) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : (codec.shouldZoomOut() && codec
                .isScaleSmall());
    }

    public boolean isItemReadable(int index) {
        try {
            if (null == browser) {
                return false;
            }
            if (pageViews == null) {
                return false;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer.toString(index));
            if (null == w) {
                return false;
            }
            DataCodec codec = w.getCodec();
            if (null != codec && codec.hasFlag(0)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public float getItemScale(int index) {
        if (null == browser) {
            return 0;
        }
        if (pageViews == null) {
            return 0;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        return null == w ? 0 : w.getCodec().zoomScale;
    }

    public boolean isItemVisible(int index) {
        if (null == browser) {
            return false;
        }
        if (pageViews == null) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : codec.needsScrollCheck();
    }
    public void setTabIndex(int index) {
        BrowserController.maxHistoryCount = index;
    }
    public void setViewMode(int viewMode) {
        AppConfig.viewMode = viewMode;
        // The mode is stored before reloadSettings so the reload sees the new value.
        reloadSettings();
    }
    /**
     * 根据条目获取类型
     * @param index         项目索引
     */
    public short getItemType(int index) {
        if (null == browser || null == browser.windows) {
            return -1;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return -1;
        }
        DataCodec codec = w.getCodec();

        // pageType is narrowed to short. -1 means there is no browser, window or codec.
        return null == codec ? -1 : (short) codec.pageType;
    }
    /**
     * 刷新项目
     * @param index         项目索引
     */
    public void updateProgress(int index) {
        if ((null != browser && null != browser.windows)) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            // Full progress (100) is reported only when the window has no loader task.
            if (null != w && null == w.loaderTask && null != w.getListener()) {
                w.getListener().isSupported(100);
            }
        }
    }
    /**
     * 重新加载页面 URL
     * @param index         项目索引
     */
    public void resetItem(int index) {
        if (null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            w.reload();
        }
    }

    public boolean isItemClosable(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        // A window can be closed when it has no loader task, or when that task is finished or has
        // flag 22 set.
        return null == w.loaderTask ? true
                : (w.loaderTask.finished || w.loaderTask.hasFlag(22))
                        ? true : false;
    }

    public boolean isItemActive(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        return w.isReady();
    }

    public boolean isItemPinned(int index) {
        try {
            if (null == browser || null == pageViews) {
                return false;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == w) {
                return false;
            }
            DataCodec codec = w.getCodec();
            if (null != codec && null != codec.extraBytes && codec.recordPending == true) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean activateItem(int index) {
        try {
            if (null == browser || null == pageViews) {
                return false;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == w) {
                return false;
            }
            DataCodec codec = w.getCodec();
            if (null != codec && null != codec.extraBytes && codec.recordPending == true) {
                // Both applyRecord calls run, first the byte-flag form and then the form bound to
                // the browser and window. True is returned only when a pending record with extra
                // bytes exists.
                codec.recordHandler.applyRecord(codec.extraBytes, (byte) 1);
                codec.recordHandler.applyRecord(codec.extraBytes, browser, w, -1);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void toggleItemFlag(int index) {
        try {
            if (null == pageViews) {
                return;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == w) {
                return;
            }
            DataCodec codec = w.getCodec();
            if (null != codec) {
                // lastMenuId is 0 in mode one and 1 otherwise. It is left unchanged when there is
                // no codec.
                if (codec.isModeOne()) {
                    w.lastMenuId = 0;
                } else {
                    w.lastMenuId = 1;
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean hasItemActivity(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        return (null != w.loaderTask && w.loaderTask.hasFlag(22));
    }

    public void closeItemView(int index) {
        if (null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w && null != w.loaderTask) {
            w.doExit();
        }
    }
    public void downloadPage(BrowserWindow w, String url, String img) {
        if (url != null) {
            // A null referrer is sent as an empty "ref" value. A null URL sends no request at all.
            if (img == null) {
                img = "";
            }
            Object dlAttrs[] = NavigationHandler.buildArgs(
                    null, 0, 0, 0,
                    new String[] {
                            "command", "url", "ref" }, new String[] {
                            "download", url, img },
                            null
                            );
            Object attrs[] = NavigationHandler.buildArgs(
                    w, 0,
                    NavigationHandler.pageStateFor(0));
            browser.submitRequest(dlAttrs, attrs);
        }
    }

    /**
     * 判断条目是否结束
     * @param index         项目索引
     * @return              true 结束 false未结束
     */
    public boolean isItemDetached(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            // Also true when browser or its window list is missing, so callers treat unknown
            // windows as finished.
            return null == w ? true : null == w.loaderTask;
        }
        return true;
    }

    public void setListener(BrowserCallback callback) {
        if (null != bridge && null != ((BrowserApp) bridge)
                .startPage) {
            ((BrowserApp) bridge).startPage.setHost(callback);
        }
    }

    /**
     * 根据索引选择标签
     * @param index         项目索引
     */
    public void selectItem(int index) {
        if (null == browser || null == browser.windows) {
            return;
        }
        BrowserWindow win = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == win) {
            return;
        }
        // Only the first window is rewound. Its current page becomes the first navigation page or
        // start page. For pages [a, "ext:startpage", b], currentIndex becomes 1. With no such
        // page, it becomes 0.
        if (browser.windows.get(0) == win && null != win.pages) {
            int size = win.pages.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                DataCodec codec = (DataCodec) win.pages.get(i);
                if ("ext:lp:lp_navi".equals(codec.url)
                        || "ext:startpage".equals(codec.url)) {
                    win.currentIndex = i;
                    break;
                }
            }
            if (i == size) {
                win.currentIndex = 0;
            }
        }
        // Selecting the window that is already current ends here, after the rewind above but
        // before handleSaveBookmark.
        if (browser.currentIndex >= 0
                && browser.currentIndex < browser.windows.size()
                && (BrowserWindow) browser.windows.get(browser.currentIndex) == win) {
            return;
        }
        int curIndex = 0;
        // If the window is not in browser.windows, browser.currentIndex keeps its old value, but
        // handleSaveBookmark still runs.
        for (curIndex = 0; curIndex < browser.windows.size(); curIndex++) {
            if ((BrowserWindow) browser.windows.get(curIndex) == win) {
                browser.currentIndex = curIndex;
                break;
            }
        }
        win.handleSaveBookmark();
    }

    public void clearItemDirty(int index) {
        if (null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            w.draggingPage = false;
        }
    }

    public boolean isHelpPage(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        if (null == codec) {
            return false;
        }
        // Help, payment callback and traffic statistics pages are all treated as help pages,
        // matched by URL prefix.
        if (null != codec.url
                && (codec.url.startsWith("ext:lp:lp_help")
                        || codec.url.startsWith(AppConstants.ALIPAY_CALLBACK_PREFIX) || codec.url
                        .startsWith("ext:trafficstatpage"))) {
            return true;
        }
        return false;
    }

    /**
     * 条目是否可编辑
     * @param index         项目索引
     * @return              true 可编辑 false不可编辑
     */
    public boolean isItemEditable(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        if (null != w && null != w.loaderTask) {
            return w.loaderTask.isEditable();
        }
        return false;
    }

    public Vector buildItemList(MediaItem select) {
        if (null == recordStore) {
            return null;
        }
        // A null selection asks the store for the children of id -1.
        int id = null == select ? -1 : select.count;
        // Returns null, not an empty vector, when there is no store or the node has no children.
        TreeNode items[] = recordStore.childrenOf(id);
        MediaItem dirItem = null;
        Vector vec = null;
        if (null != items && items.length > 0) {
            vec = new Vector(items.length);
            for (int i = 0; i < items.length; i++) {
                // Entries with a null or empty tooltip are left out of the list.
                if (null != items[i].tooltip
                        && items[i].tooltip.length() > 0) {
                    dirItem = new MediaItem();
                    {
                        dirItem.title = items[i].tooltip;
                        dirItem.url = items[i].label;
                        dirItem.selected = false;
                        if (true == StringUtil.hasBit(
                                items[i].kind,
                                16)) {
                            dirItem.state = 1;
                        }
                        dirItem.count = items[i].startX;
                        dirItem.index = items[i].startY;
                        vec.addElement(dirItem);
                        // kind is set after addElement. This works because the vector holds the
                        // same object.
                        dirItem.kind = 1;
                    }
                }
            }
        }
        return vec;
    }

    public int getItemOrder(int index) {
        return HistoryStore.getInstance().removeEntry(index);
    }

    public int addItem(MediaItem item) {
        // Result codes: 0 added, 1 missing or empty URL, 2 a matching item already exists.
        if (null == item || null == item.url || item.url.length() == 0) {
            return 1;
        }
        int index = this.findMatchingItem(null, item, 0);
        if (-1 != index) {
            return 2;
        }
        TreeNode record = new TreeNode();
        {
            record.label = item.url;
            record.tooltip = "";
            record.kind = 5;
            // The counter is incremented before use, so the first record of an instance gets id 1.
            // The store's currentId is set to the same id before the entry is added.
            record.startX = ++counter;
            record.startY = -1;
            recordStore.currentId = counter;
            recordStore.addEntry(record);
        }
        return 0;
    }

    /**
     * 修改条目
     * @param select         对象
     * @return               0成功 1网址非法 2网页已存在 3条目不存在
     */
    public int insertItem(MediaItem select) {
        if (null == select || null == select.url || select.url.length() == 0) {
            return 1;
        }
        // Mode 1 is passed here, and addItem passes mode 0.
        int index = this.findMatchingItem(null, select, 1);
        if (-1 != index) {
            return 2;
        }
        TreeNode item = this.recordStore.findEntry(select.count);
        if (null == item) {
            return 3;
        }
        // Only the label (URL) is changed. The whole store is saved afterwards, while addItem
        // relies on addEntry alone.
        item.label = select.url;
        this.recordStore.saveAll();
        return 0;
    }

    public void shareItem(int index) {
        try {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == browser || null == browser.windows || null == w) {
                return;
            }
            try {
                String attrs[] = { "title", "url", "type" };
                // homePage, pageUrl and cookie are sent as the "title", "url" and "type" values,
                // in that order.
                String vals[] = { homePage, pageUrl, cookie };
                Object dlAttrs[] = NavigationHandler.buildArgs(
                        browser.getHint(), 1, null, 0, "UTF-8", null, null, 3, 0, attrs, vals, null,
                        null,
                        null);
                Object attrs0[] = NavigationHandler.buildArgs(
                        w, 3,
                        NavigationHandler.pageStateFor(3));
                browser.submitRequest(dlAttrs, attrs0);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    public String getStringResource(int index) {
        // index must be a valid position in PageLoader.stringTable, or the array access throws.
        return PageLoader.getString(PageLoader.stringTable[index]);
    }

    public final String getStringForId(int id) {
        return NaviParams.getAvString(id);
    }

    public boolean applyItemAction(int type, int x, int y, int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        // Type 0 is touch down, 1 is touch up and 2 is drag. Any other type does nothing but still
        // returns true.
        switch (type) {
            case 0:
                w.onTouchDown(x, y);
                break;
            case 1:
                w.onTouchUp(x, y);
                break;
            case 2:
                w.onTouchDrag(x, y);
                break;
        }
        return true;
    }

    public boolean isItemLoaded(int index) {
        if (null == browser || null == browser.windows) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : codec.isFlagSet();
    }

    public int getItemHeight(int index) {
        if (null == browser || null == browser.windows) {
            return 0;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        return null == w || null == w.getCodec() ? 0 : w.getCodec().contentHeight;
    }

    public void refreshItem(int index) {
        if (null == browser || null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        DataCodec c = w.getCodec();
        if (null != c) {
            c.invalidate();
        }
        if (null != w.getListener()) {
            w.getListener().canGoForward();

        }
    }

    public int getPageState(int index) {
        // Page states returned to callers. UNVISITED is also the answer for any missing data or
        // failure.
        final int INITIALIZED = 0;
        final int DIRTY = 1;
        final int UNVISITED = 2;
        final int ALREADY_VISITED = 3;
        if (null == browser) {
            return UNVISITED;
        }
        try {
            BrowserWindow win = (BrowserWindow) pageViews
                    .get(Integer.toString(index));
            if (null == win) {
                return UNVISITED;
            }
            DataCodec dataCodec = win.getCodec();
            if (null == dataCodec || !dataCodec.isCurrentValid()) {
                return UNVISITED;
            }
            byte[] entry = (byte[]) dataCodec.getCurrentItem();

            // 首字节为条目类型标记
            if (DataCodec.isTagC(entry[0])) {
                return INITIALIZED;
            } else if (14 == entry[0]
                    || 15 == entry[0]
                    || 60 == entry[0]) {
                // For these entry types, the state depends on whether the current entry is still
                // valid, returning DIRTY when it is not.
                return dataCodec.isCurrentEntryValid() ? INITIALIZED : DIRTY;
            } else if (13 == entry[0] || 7 == entry[0]
                    || 4 == entry[0] || 5 == entry[0]
                            || 6 == entry[0] || 9 == entry[0]
                                    || 24 == entry[0]) {
                return ALREADY_VISITED;
            }
        } catch (Exception e) {
        }
        return UNVISITED;
    }

    public boolean hasItemContent(int index) {
        if (null == browser || null == browser.windows) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        return null == w || null == w.getCodec() ? false : w
                .getCodec().extraBytes !=null;
    }

    public void setLoading(boolean loading) {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).setActiveState(loading);
        } catch (Exception e) {
        }
    }

    public void setBusy(boolean loading) {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).setBusyState(loading);
        } catch (Exception e) {
        }
    }

    public void setItemLayout(int x, int y, int length) {
        browser.scrollTo(x, y);
    }
}
