package com.uc.jcoreshell;
import android.graphics.drawable.GradientDrawable;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.FormElement;
import com.uc.jcore.GraphicsEngine;
import com.uc.jcore.NetworkEngine;
import com.uc.jcore.PageData;
import com.uc.jcore.ParseEngine;
import com.uc.jcore.RMSDataManager;
import com.uc.jcore.UCDownloadInfoItem;
import com.uc.jcore.UCItem;
import com.uc.jcore.WMLSimpleURL;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebClient;
import com.uc.jcore.WebWindow;
import solterix.javax.microedition.lcdui.Image;
import solterix.javax.microedition.midlet.MIDlet;
import solterix.javax.microedition.rms.RecordStore;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class JUCCore {

    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";

    public static final String PLATFORM = "android";

    public static final String EXTENSION_AUCF = ".aucf";
    public static final String ACTION_TOWHERE = "towhere";

    static JUCCore instance = null;
    private static MIDlet midlet = null;
    public static final String EMPTY = "";


    private static final String EMPTY2 = "";
    public static final String mmsContentType = "mmscontent";


    /**
     * An unknown form type (-1) gives false, the same as when flag 2 is set.
     */
    private final boolean isNotTypeTwo(int formGuid) {
        boolean type = true;
        int formType = getFormType(formGuid);
        if (-1 == formType) {
            return false;
        } else if (Common.hasFlag(formType, 2)) {
            type = false;
        }
        return type;
    }

    /**
     * An unknown form type (-1) gives false, the same as when flag 1 is set.
     */
    private final boolean isNotTypeOne(int formGuid) {
        boolean type = true;
        int formType = getFormType(formGuid);
        if (-1 == formType) {
            return false;
        } else if (Common.hasFlag(formType, 1)) {
            type = false;
        }
        return type;
    }

    /**
     * Returns -1 when there are no windows, no window for this id, or no focused item. Otherwise
     * it returns the first guid byte of the focused form element.
     */
    private final int getFormType(int formGuid) {
        byte formType;
        if (null == this.windows) {
            return -1;
        }
        // Windows are keyed by the decimal string of their id.
        WebWindow window = (WebWindow) this.windows.get(Integer.toString(formGuid));
        if (null == window) {
            return -1;
        }
        PageData pageData = window.getCurrentPage();
        short index = pageData.focusIndex;
        if (0 > index) {
            formType = -1;
        } else {
            formType = ((FormElement) pageData.formElements.elementAt(pageData.itemFormIndex[index])).guid[0];
        }
        return formType;
    }

    private int findMatchingItemId(URLItem parent, URLItem searchKey, int mode) {
        if (null == searchKey) {
            return -1;
        }
        UCItem target = new UCItem();
        target.title = searchKey.title;
        target.url = searchKey.url;
        // A null parent searches the children of id -1.
        int pid = null != parent ? parent.order : -1;
        UCItem[] children = bookmarkCenter.getChildren(pid);
        if (null == children || children.length <= 0) {
            return -1;
        }

        for (int i = 0; i < children.length; i++) {
            UCItem child = children[i];
            if (null == child) {
                continue;
            }
            // Mode 0 returns the first child whose title matches and whose URL is either empty on
            // both sides or present on both sides. The URL text itself is never compared.
            if (0 == mode) {
                if (child.title.equals(target.title)) {
                    if (((null == target.url || target.url.length() < 1))
                        && ((null == child.url || child.url.length() < 1))) {
                        return child.id;
                    }
                    if ((null != target.url && target.url.length() >= 1)
                        && (null != child.url && child.url.length() >= 1)) {
                        return child.id;
                    }
                }
            } else if (1 == mode) {
                // Mode 1 applies the same test but skips the child whose id equals
                // searchKey.order, so an item is not matched against itself. Any other mode always
                // yields -1.
                if (searchKey.order == child.id) {
                    continue;
                }

                if (child.title.equals(target.title)) {
                    if (((null == target.url || target.url.length() < 1))
                        && ((null == child.url || child.url.length() < 1))) {
                        return child.id;
                    }
                    if ((null != target.url && target.url.length() >= 1)
                        && (null != child.url && child.url.length() >= 1)) {
                        return child.id;
                    }
                }
            }
        }
        return -1;
    }

    public static void openUrl(String url) {
        NetworkEngine.request(url, 2);
    }

    private static final int buttonStates[] = {
        -1,
        0,
        1,
        2,
        3,
        4,
        5,
        6
        };

    private static int currentMode = 1;

    private String downloadTaskName;

    private String baseUrl;

    private Vector cachedImages;

    private GradientDrawable background;
    private GradientDrawable background2;

    private int activeWindowId;

    public Hashtable windows;

    private static int buttonFontIndex = 0;

    private static int layoutParamC = 0;

    private static int downloadState = 0;

    private WebCanvas canvas = null;

    private static int counter = 0;

    ModelMainPage mainPage = null;

    ModelHistory historyModel = null;

    ModelJUCWeb jucWebModel = null;

    ModelDownload downloadModel = null;

    ModelSetting settingModel = null;

    ModelOftenHistory oftenHistoryModel = null;

    ModelStatistics statisticsModel = null;

    private int cachedIndex = -1;

    ModelBookmark bookmarkModel = null;

    private int itemCounter = 0;

    private ControlCenterBookmark bookmarkCenter = null;

    private byte downloadStatus = 0;

    private static int layoutParamE = 0;



    public static String toDisplayString(long value) {
        return Common.formatValue(value);
    }

    /**
     * The instance is created lazily on first call. The constructor is public, so other instances
     * can still exist.
     */
    public static JUCCore getInstance() {
        if (null == instance) {
            instance = new JUCCore();
        }
        return instance;
    }


    /**
     * Returns null only when there is no canvas. Otherwise the vector may be empty.
     */
    private Vector loadSideBarItems(String itemId, Hashtable layoutNode) {
        if (null == canvas) {
            return null;
        }

        Vector result = new Vector(5);

        // Ids starting with "UC_KEY_SIDE_BAR" are loaded with the secure item template. All others
        // use the cert item template.
        Vector items = ParseEngine.loadItems(layoutNode, itemId,
            itemId.startsWith("UC_KEY_SIDE_BAR") ? WebCanvas.buildSecureItem()
                : WebCanvas.buildCertItem());

        UCItem nodeIter = (null == items || items.size() <= 0) ? null : ((UCItem) items.elementAt(0));
        if (null != nodeIter) {
            nodeIter = ParseEngine.getChild(nodeIter, 0);

            // The walk moves from each node to its parent until none is left. Each row is {row
            // text, text, picture bytes, loading bytes or null}.
            do {
                try {
                    UCItem rowItem = ParseEngine.getChild(nodeIter, 0);

                    UCItem textItem = ParseEngine.getChild(nodeIter, 1);


                    UCItem pictureItem = ParseEngine.getChild(nodeIter, 2);

                    UCItem loadingItem = ParseEngine.getChild(nodeIter, 3);
                    Object[] data = new Object[]{
                        ((String) rowItem.data), ((String) textItem.data), ((byte[]) pictureItem.data),
                        (null == loadingItem || null == loadingItem.data) ? null : ((byte[]) loadingItem.data)};

                    result.addElement(data);
                } catch (Throwable t) {
                }
                nodeIter = nodeIter.parent;
            } while (null != nodeIter);
        }
        try {
            if (null != canvas.getLbsView() && WebCanvas.isLbsReady()) {
                canvas.getLbsView().refresh();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isInstanceCreated() {
        return (null != instance);
    }

    /**
     * These strings are resolved when the class loads, so the resource manager must already be
     * usable then.
     */
    public static final String SMS_TITLE = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_TITLE");
    public static final String smsLink = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");

    public static final String SMS_UCBROWSER = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_UCBROWSER");

    private final void paintPage(GraphicsEngine graphics, PageData page, boolean bg, int x, int y, int w, int h,
        boolean showViewportBorder, int dropDownId) {
        WebWindow node = (WebWindow) windows.get(Integer.toString(dropDownId));
        if (null == node) {
            return;
        }

        // prepareLayout must run before the layout check, since a page with no layout is drawn by
        // the window itself.
        page.prepareLayout();

        if (null == page.layout) {
            node.drawPage(graphics, page);
            return;
        }

        boolean isNoBg = (3 == canvas.mode);

        // -1140850689 marks a row or page without a color of its own
        int gcolor = WebCanvas.backgroundColor;
        if (-1140850689 != page.bgColor && !isNoBg) {
            gcolor = page.bgColor;
        }

        int r;
        short j;
        int k;
        if (bg) {
            graphics.setColor(-15198184);
            graphics.graphics.fillRect(x, y, w, h);
        }

        graphics.setColor(0);
        graphics.setFont(canvas.downIconIndex2);
        graphics.setStrokeStyle(0);

        short[] visiblePage = node.getVisibleRange(page);

        // Painting also records the scroll position and the visible row range on the page.
        page.lastScrollY = page.scrollY;
        short remStart = page.firstVisibleRow = visiblePage[0];
        short remEnd = page.lastVisibleRow = visiblePage[1];
        short startItem = visiblePage[2];
        short endItem = visiblePage[3];


        graphics.save();
        // In mode 3 no row backgrounds are filled at all. Rows without a color of their own are
        // skipped.
        for (j = remStart; !isNoBg && j <= remEnd; ++j) {
            r = page.rowColors[j];
            if (-1140850689 == r) {
                continue;
            }

            int rowBottom;
            // The last row has no following row top, so it extends to the content height.
            if (j == page.rowCount - 1) {
                rowBottom = page.contentHeight;
            } else {
                rowBottom = page.rowTops[j + 1];
            }

            graphics.setColor(r);
            graphics.fillRect(0, page.rowTops[j], w, rowBottom - page.rowTops[j]);
        }
        graphics.restore();

        int vh = graphics.getViewport().getHeight();

        for (int itemNum = startItem; itemNum <= endItem; itemNum++) {
            // A return of 1 stops the whole loop, not just this item, so nothing after the first
            // item below the view is painted. States 3 and -3 still reach the paint test.
            int startOffset = computeItemVisibility(page, itemNum, vh, h);

            if (1 == startOffset) {
                return;
            }

            // Items that are above the view (-1) or empty (2) are skipped. Without bg, only the
            // focused or pressed item is painted.
            if (!(-1 == startOffset || 2 == startOffset) && (bg || page.focusIndex == itemNum || page.pressedIndex == itemNum)) {
                // The pressed highlight is filled only when the item's left, top, width and height
                // are all positive. It uses the row color, or the canvas background when the row
                // has none or the canvas is in mode 3.
                if (!bg && page.pressedIndex == itemNum && page.pressedIndex != -1 && (int) page.itemLeft[itemNum] > 0
                    && page.itemTop[itemNum] > 0 && page.itemWidth[itemNum] > 0 && page.itemHeight[itemNum] > 0) {
                    k = page.rowColors[page.itemRow[itemNum]];
                    if (-1140850689 == k || isNoBg) {
                        k = WebCanvas.backgroundColor;
                    }

                    graphics.setColor(k);
                    graphics.fillRect((int) page.itemLeft[itemNum], page.itemTop[itemNum], page.itemWidth[itemNum],
                        page.itemHeight[itemNum]);
                }
                paintElement((PageData) page, itemNum, graphics, canvas, x, y, w, h, showViewportBorder, dropDownId, bg);
            }
        }
    }

    private final void paintPageBody(GraphicsEngine graphics, PageData page, boolean showViewportBorder,
        boolean showHandle, int dropDownId) {
        // showViewportBorder becomes paintPage's bg flag and showHandle becomes its
        // showViewportBorder. The height passed is WebCanvas.itemWidth + 30.
        paintPage(graphics, page, showViewportBorder, page.scrollX, page.scrollY, WebCanvas.contentWidth,
            WebCanvas.itemWidth + 30, showHandle, dropDownId);
    }

    // 1: below the view, -1: above it, 3 / -3: left / right of it, 2: visible but empty, 0: visible
    public static int computeItemVisibility(PageData page, int itemIndex, int visibleTop, int visibleBottom) {
        int state = 0;
        if (null == page) {
            return -1;
        }
        int viewTop = page.itemTop[itemIndex];
        int itemHeight = page.itemHeight[itemIndex];
        // If the top or the height is negative, both are taken by magnitude before the vertical
        // tests.
        if (itemHeight < 0 || viewTop < 0) {
            int up;
            viewTop = Math.abs(viewTop);
            itemHeight = Math.abs(itemHeight);

            up = page.scrollY + visibleBottom;
            if (viewTop > up) {
                state = 1;
            } else if (itemHeight + visibleTop < page.scrollY) {
                state = -1;
            }
        } else {
            if (viewTop > page.scrollY + visibleBottom) {
                state = 1;
            } else if (viewTop + itemHeight < page.scrollY) {
                state = -1;
            }
        }

        // The horizontal tests run only for fit-screen pages that are not reflowed, or for
        // wide-view pages. They run after the vertical tests, so an item off to one side reports 3
        // or -3 even if it is also above or below. -3 wins when both apply.
        if (page.isFitScreen() && !page.isReflowed() || !page.isFitScreen() && page.isWideView()) {
            short v = page.itemLeft[itemIndex];
            int vr = v + page.itemWidth[itemIndex];
            if (vr <= page.scrollX) {
                state = 3;
            }

            if (v > page.scrollX + WebCanvas.contentWidth) {
                state = -3;
            }
        }

        // 2 is reported only when no other state applied and the height is zero after the
        // magnitude step.
        if (0 == state && 0 == itemHeight) {
            state = 2;
        }

        return state;
    }

    private final void paintElement(PageData page, int itemIndex, GraphicsEngine graphics, WebCanvas canvas,
        int x, int y, int w, int h, boolean showViewportBorder, int dropDownId, boolean bg) {
        WebWindow node = (WebWindow) windows.get(Integer.toString(dropDownId));
        if (null == node) {
            return;
        }
        try {
            // Items with left <= 0 bypass the on-screen test and are always drawn. Other items are
            // drawn only if they intersect the content area.
            if ((short) 0 >= page.itemLeft[itemIndex]) {
            } else if (Common.intersects(graphics.toScreenX(
                page.itemLeft[itemIndex]), graphics.toScreenY(page.itemTop[itemIndex]), page.itemWidth[itemIndex],
                page.itemHeight[itemIndex], WebCanvas.offsetX, WebCanvas.leftWidth, WebCanvas.contentWidth,
                WebCanvas.itemWidth)) {
            } else {
                return;
            }

            byte controlType = page.itemType[itemIndex];
            byte subType = page.itemSubType[itemIndex];

            switch (controlType) {
            // These three control types are drawn by paintControl with canvas.layout[10]. Every
            // other type is delegated to the window.
            case -124:
            case -123:
            case -122:
                paintControl(controlType, graphics, page, itemIndex, canvas.layout[10], dropDownId);
                break;
            default:
                if (null != node) {
                    node.drawElement(page, itemIndex, graphics, canvas, x, y, w, h, 0);
                }
            }

        } catch (Exception ignored) {
        }
    }

    public final String productName;


    public final String appName;
    private boolean sourceFlag;
    private String sourceText;
    private String titleText;
    private String pathText;
    private boolean readyFlag;

    public JUCCore() {
        productName = "a_home";
        appName = "sl_side_bar";
        sourceFlag = false;
        sourceText = null;
        titleText = null;
        pathText = null;
        readyFlag = false;
    }

    private static final String desktopUserAgent = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2;"
        + ".NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    private static final String phoneUa = "PHONE UA";

    private final void paintDownloadItem(GraphicsEngine graphics, PageData page, int itemIndex, int y, int dropDownId) {
        try {
            if (null == windows.get(Integer.toString(dropDownId))) {
                return;
            }
            ControlCenterDownload downloadCenter = (ControlCenterDownload) canvas.currentWindow.controlCenter;

            if (null == downloadCenter) {
                return;
            }
            short left = page.itemLeft[itemIndex];
            int top = page.itemTop[itemIndex];
            short w = page.itemWidth[itemIndex];
            int h = page.itemHeight[itemIndex];
            int downloadViewState = page.itemFlags[itemIndex];
            // Bits 8 and 9 of the item flags hold the section state. For example, flags 0x0100
            // give aState 1 (the unfinished section) and 0x0200 give 2.
            downloadViewState >>= 8;
            int aState = downloadViewState & 3;
            int listMode = ControlCenterDownload.listMode;

            GradientDrawable rectDrawable = getNormalBackground();
            if (null != rectDrawable) {
                rectDrawable.setBounds(left, graphics.offsetY + top, (left + w), graphics.offsetY + top + h);
            }
            graphics.graphics.drawDrawable(rectDrawable);

            String title = (1 == aState) ? WebClient.strings[28] : WebClient.strings[29];
            StringBuffer sb = new StringBuffer();
            sb.append(title).append(" ( ");

            // In state 1 the count is the number of unfinished items, items.size() minus
            // completedCount, e.g. 7 - 3 = 4. Any other state shows completedCount.
            sb.append((1 == aState) ? (downloadCenter.items.size() - downloadCenter.completedCount) : (int) downloadCenter.completedCount);
            sb.append(" )");
            title = sb.toString();

            Image icon = (1 == aState) ? getImage(7) : getImage(6);
            int iconWidth = 0;
            if (null != icon) {
                // The shift binds after the subtraction, so this centers the icon: h 40 and icon
                // height 24 give top + 8. An icon taller than the row is aligned to the top
                // instead.
                int iconY = (icon.getHeight() > h) ? top : (top + (h - icon.getHeight() >> 1));
                iconWidth = left + 8;
                graphics.drawImage(icon, iconWidth, iconY, 20);
            }

            // With no icon, iconWidth stays 0, so the label starts at 30 rather than at an offset
            // from left.
            int labelLeft = iconWidth + 8;
            if (null != icon) {
                labelLeft += icon.getWidth();
            } else {
                labelLeft += 22;
            }

            graphics.setColor(-1);
            graphics.graphics.setTextSize(layoutParamE);
            graphics.setAntiAlias(true);

            int lw = (left + w) - labelLeft;

            graphics.drawAlignedString(title, labelLeft, top, lw, h, 1, 2);

            icon = (downloadCenter.viewState == aState && downloadCenter.hasItemsInState(downloadCenter.viewState)) ? getImage(4) : getImage(5);
            if (null != icon) {
                // The arrow's right edge sits 0.5 icon widths plus 4 inside the row. For example,
                // left 0, w 200 and icon width 16 give x = 200 - 24 - 4 = 172.
                graphics.drawImage(icon, (int) (left + w - 1.5 * icon.a.getWidth() - 8 / 2),
                    (top + (h >> 1)) - icon.a.getHeight() / 2, 20);
            }
        } catch (Exception ignored) {
        } finally {
            // Anti-aliasing is reset even when drawing throws, because the exception is swallowed
            // above.
            graphics.setAntiAlias(false);
            graphics.restore();
        }
    }


    public String getWindowTitle(int id) {
        WebWindow node = (WebWindow) this.windows.get(Integer.toString(id));
        if (null == node) {
            return null;
        }
        String result = node.getTitle(null);
        return result;
    }

    public String getWindowUrl(int id) {
        if (null == canvas) {
            return null;
        }
        WebWindow node = (WebWindow) this.windows.get(Integer.toString(id));
        if (null == node) {
            return null;
        }
        PageData page = node.getCurrentPage();
        if (null == page) {
            return null;
        }
        return WebWindow.getLinkUrl(page, page.focusIndex);
    }

    public void selectWindow(int id) {
        if (null == canvas || null == canvas.windows) {
            return;
        }
        WebWindow node = (WebWindow) this.windows.get(Integer.toString(id));
        if (null == node) {
            return;
        }
        // If the window is already current, nothing changes. A window that is not in
        // canvas.windows leaves currentIndex untouched.
        if (0 <= canvas.currentIndex && canvas.currentIndex < canvas.windows.size()) {
            WebWindow cnode = (WebWindow) canvas.windows.get(canvas.currentIndex);
            if (cnode == node) {
                return;
            }
        }
        for (int i = 0; i < canvas.windows.size(); i++) {
            WebWindow cnode = (WebWindow) canvas.windows.get(i);
            if (cnode == node) {
                canvas.currentIndex = i;
                break;
            }
        }
    }

    public static String getVersion() {
        return WebCanvas.channelCode;
    }

    public void resetWindowStates(boolean forElementDown) {
        if (null == canvas) {
            return;
        }
        canvas.setElementDown(forElementDown);
        // The element-down flag is always set, but touch coordinates are cleared only when it is
        // true.
        if (!forElementDown) {
            return;
        }
        try {
            if (null != canvas.windows) {
                for (int i = 0; i < canvas.windows.size(); i++) {
                    WebWindow node = (WebWindow) canvas.windows.get(i);
                    if (null == node) {
                        continue;
                    }
                    PageData page = node.getCurrentPage();
                    if (null == page) {
                        continue;
                    }
                    page.touchDownX = 0;
                    page.touchDownY = 0;
                    page.touchMoveX = 0;
                    page.touchMoveY = 0;
                }
            }
        } catch (Exception ignored) {
        }
    }


    public boolean hasDownloadRunning() {
        boolean result = false;
        // A missing canvas, a missing window or a control center of another type all yield false.
        try {
            ControlCenterDownload downloadCenter = ((ControlCenterDownload) canvas.currentWindow.controlCenter);
            result = downloadCenter.hasItemsForView();
        } catch (Exception e) {
        }
        return result;
    }

    public int getDownloadCount() {
        // There are no guards here: canvas, its current window and a ControlCenterDownload control
        // center must all exist, or this throws.
        return ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState;
    }

    public String getDownloadName() {
        String result = null;
        if (null == canvas || null == canvas.currentWindow
            || null == canvas.currentWindow.controlCenter) {
            return null;
        }
        ControlCenterDownload downloadCenter = (ControlCenterDownload) canvas.currentWindow.controlCenter;
        if (null == downloadCenter.items) {
            return null;
        }
        UCDownloadInfoItem info = downloadCenter.getCurrentItem();
        // savePath and fileName are joined as they are, with no separator added.
        result = (null != info) ? (info.savePath + info.fileName) : null;

        return result;
    }

    public boolean isMyZone(int id) {
        WebWindow node = (WebWindow) this.windows.get(Integer.toString(id));
        if (null == node) {
            return false;
        }
        PageData page = node.getCurrentPage();
        if (null == page) {
            return false;
        }
        // A match found below is cached with setMyZone(true), so later calls return here.
        if (page.isMyZone()) {
            return true;
        }
        PageData pageData = null;
        pageData = node.getRootPage();
        if ((null != pageData && null != pageData.url
            && pageData.url.equals("ext:lp:lp_myzone"))
            || (null != page && null != page.url
            && page.url.equals("ext:lp:lp_myzone"))) {
            page.setMyZone(true);
            return true;
        }
        pageData = node.getRootPage();
        // The selected tab is checked only in tab mode 1. An out-of-range selected tab falls back
        // to tab 0.
        if (null == pageData || null == pageData.tabs || pageData.tabs.isEmpty()
            || 1 != pageData.tabMode) {
            return false;
        }
        byte tabIndex = pageData.selectedTab;
        if (0 > tabIndex || tabIndex >= pageData.tabs.size()) {
            tabIndex = 0;
        }
        String url = ((Object[]) pageData.tabs.elementAt(tabIndex))[0].toString();
        if (url.equals("ext:lp:lp_myzone")) {
            page.setMyZone(true);
            return true;
        }
        return false;
    }

    public static String[] splitUrl(String baseUrl) {
        String[] link = WMLSimpleURL.buildLink(baseUrl, "");
        return link;
    }

    public void setStorageMode(int itemHeight) {
        // The value is narrowed to a byte, so values above 127 wrap. The network retry count is
        // reset at the same time.
        RMSDataManager.storageMode = (byte) itemHeight;
        NetworkEngine.retryCount = 0;
    }

    public void setSourceFlag(boolean v) {
        sourceFlag = v;
    }

    public void saveSourceFlag(boolean v) {
        if (null == canvas) {
            return;
        }
        canvas.setSourceChanged(v);
        RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
        ByteArrayOutputStream bstream;
        DataOutputStream dstream;
        bstream = new ByteArrayOutputStream(16);
        dstream = new DataOutputStream(bstream);

        try {
            // The record holds canvas.ready as a single boolean byte.
            dstream.writeBoolean(canvas.ready);


            RMSDataManager.saveRecord("SourceChanged", bstream.toByteArray(), true);
        } catch (Exception e) {
        } finally {
            if (null != dstream) {
                try {
                    dstream.close();
                } catch (IOException e) {
                }
            }
            if (null != bstream) {
                try {
                    bstream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void setCanvasGb(boolean v) {
        if (null == canvas) {
            return;
        }
        canvas.gb = v;
    }

    public void setCanvasFlag(boolean v) {
        if (null == canvas) {
            return;
        }
        canvas.setFlag(v);
    }

    public String getDownloadUrl() {
        String result = null;
        if (null == canvas || null == canvas.currentWindow
            || null == canvas.currentWindow.controlCenter) {
            return null;
        }
        ControlCenterDownload downloadCenter = (ControlCenterDownload) canvas.currentWindow.controlCenter;
        if (null == downloadCenter.items) {
            return null;
        }
        UCDownloadInfoItem info = downloadCenter.getCurrentItem();
        // Only the file name is returned, without savePath.
        result = (null != info) ? (info.fileName) : null;

        return result;
    }

}
