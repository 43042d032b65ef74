/*
 * Connects an Android host to a J2ME-style browser core. One process-wide instance, built by
 * getInstance, holds the WebCanvas and a table of WebWindow objects keyed by the decimal string of
 * a growing counter. Nearly every window method resolves that key, takes the window's current
 * PageData and reads or changes it. Bookmarks go through a ControlCenterBookmark, and downloads
 * through the ControlCenterDownload held by the canvas's current window. Settings live in
 * RMSDataManager static fields, which getPreference and applyPreference read and write by key.
 * initialize must run before the canvas-dependent calls, and release tears the windows down and
 * clears the instance.
 */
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
import com.uc.jcore.LayoutEngine;
import solterix.javax.microedition.lcdui.Graphics;
import android.content.res.Resources;
import android.graphics.Bitmap;
import solterix.javax.microedition.lcdui.Font;
import com.uc.jcore.DownloadButtonCoordinate;
import solterix.javax.microedition.OpenMedia;
import java.io.DataInputStream;
import com.uc.jcore.LbsGpsItem;
import solterix.javax.microedition.io.ConnectionNotFoundException;
import solterix.javax.microedition.io.HttpConnection;
import java.io.InputStream;
import java.util.List;
import com.uc.jcore.FileCacheManager;
import com.uc.jcore.FormDataManager;
import solterix.javax.microedition.lcdui.Display;
import java.io.ByteArrayInputStream;
import com.uc.jcore.ControlCenterBase;
import com.uc.jcore.DebugCDDataWaitCanvas;
import com.uc.jcore.InitCanvas;
import solterix.javax.microedition.lcdui.Displayable;
import com.uc.jcore.ZFileBase;
import java.io.File;
import java.io.OutputStream;
import java.util.Enumeration;

public final class JUCCore {

    /**
     * Values for switched-on settings: applyPreference compares incoming values with VALUE_1, and
     * getPreference returns VALUE_1 for enabled flags and VALUE_2 for the third browser model.
     */
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";

    public static final String PLATFORM = "android";

    /**
     * Suffix for bookmark export files; exportBookmarks and deleteFile append the same ".aucf"
     * literal themselves when a name lacks it, so changing this constant alone does not change
     * them.
     */
    public static final String EXTENSION_AUCF = ".aucf";

	public static final String ACTION_TOWHERE     = "towhere";

    // =====================
    // 静态字段
    // =====================
    static JUCCore instance = null;
    /**
     * The WebClient MIDlet behind the core. initialize replaces it with a new WebClient and
     * release sets it to null. The init-screen methods cast it to WebClient to reach initCanvas
     * and fall back to defaults when it is null.
     */
    private static MIDlet midlet = null;
    private static final String EMPTY = "";


    /**
     * Written into WebCanvas.deviceModel by importBookmarks(JUCClientListener) when the item table
     * has fewer than two entries and the init canvas reports an error code other than -1.
     */
    private static final String EMPTY2 = "";
    public static final String mmsContentType = "mmscontent";


    /**
     * True only when the focused form element's type lacks flag 2. A missing table, window or
     * focus makes getFormType return -1, which gives false here, so appendToWindow refuses to
     * append in those cases.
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
     * Same test as isNotTypeTwo but for flag 1; appendToWindow needs both to be true, so an
     * element carrying either flag never receives appended text.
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
     * Resolves the window by the decimal string of its id, then follows the page's focus index
     * through itemFormIndex to a FormElement and returns its first guid byte. It returns -1 when
     * there is no table, window or focus; a guid byte of -1 cannot be told apart from those cases.
     */
    private final int getFormType(int formGuid) {
        byte formType;
        if (null == this.windows) {
            return -1;
        }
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

    /**
     * Searches the children of parent (the root, id -1, when parent is null) for one whose title
     * equals searchKey's and whose URL is empty exactly when searchKey's is; the URL text itself
     * is not compared. Mode 1 also skips the child whose id equals searchKey.order, so an entry
     * being edited does not match itself. Returns that child's id or -1. Example: key "News" with
     * URL "a" matches a child "News" with URL "b".
     */
    private int findMatchingItemId(URLItem parent, URLItem searchKey, int mode) {
        if (null == searchKey) {
            return -1;
        }
        UCItem target = new UCItem();
        target.title = searchKey.title;
        target.url = searchKey.url;
        // The children are fetched by parent.order, not parent.id.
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
	/**
	 * View mode written by setMode and read by getViewMode; it is static, so it survives release()
	 * and carries over to a new instance from getInstance.
	 */
	private static int currentMode = 1;

    /**
     * Title and multi-line description produced by loadDownloadTask; getSavePath returns the first
     * and getTempPath the second unchanged.
     */
    private String downloadTaskName;

    private String baseUrl;

	/**
	 * 图片缓存列表
	 */
	private Vector cachedImages;

    /**
     * Drawables supplied by the host through setBackground and setBackground2. The first fills the
     * download group header in paintDownloadItem; the second is stretched into the one-pixel
     * separator above unfocused rows in drawDownloadItem. Both stay null until set.
     */
    private GradientDrawable background;
    private GradientDrawable background2;

    private int activeWindowId;
    /**
     * Registry of the windows the host knows, keyed by Integer.toString of an id taken from
     * ++cachedIndex and created in initialize. The same WebWindow can be stored under several
     * keys, which is why closeWindow3 and closeCurrentWindow remove every key that maps to it.
     */
    public Hashtable windows;
	/**
	 * These three values, like layoutParamE and counter, are written only by applyFontSettings. Of
	 * the group, only layoutParamE (the download header text size) and counter (returned by
	 * getCounter) are read in this class.
	 */
	private static int buttonFontIndex        = 0;
	private static int layoutParamC           = 0;
	private static int downloadState          = 0;

    // =====================
    // 实例字段
    // =====================
    private WebCanvas canvas = null;
	private static int counter               = 0;

    // =====================
    // 模型对象
    // =====================
    ModelMainPage mainPage = null;
 // 主页历史model层
	ModelHistory historyModel = null;
	/**
	 * Each model field here is created on the first call to its getter (getJucWebModel,
	 * getDownloadModel, getSetting, getOftenHistory, getStatistics, getBookmarkModel, getHistory,
	 * getMainPage) and reused afterwards; the constructor builds none of them.
	 */
	ModelJUCWeb jucWebModel  = null;
	/** 下载列表本地数据控制器 */
	ModelDownload downloadModel = null;
 //下载管理
	ModelSetting settingModel = null;
 //设置
	ModelOftenHistory oftenHistoryModel = null;
 //常去历史

	ModelStatistics statisticsModel = null;

    /**
     * Last id handed out for the windows table. Starting at -1 makes the first registered window
     * id 0, and the close methods scan keys 0 through cachedIndex to find every entry of a window.
     */
    private int cachedIndex = -1;
 //统计信息

	ModelBookmark bookmarkModel = null;

    /**
     * Highest bookmark id issued. initBookmarkCenter seeds it, reorderItems restarts it at 1 and
     * leaves it one past the last order it assigns, and addBookmark and addUrl pre-increment it
     * for each new entry. getBookmarkBytes also writes it as the second header field.
     */
    private int itemCounter = 0;

    /**
     * Created by initBookmarkCenter during initialize. Most bookmark methods check it for null,
     * but the import and merge routines use its items directly.
     */
    private ControlCenterBookmark bookmarkCenter = null;

    /**
     * Recomputed only by updateDownloadStatus from the focused download row and returned by
     * getDownloadStatus.
     */
    private byte downloadStatus = 0;
	private static int layoutParamE           = 0;



    public static String toDisplayString(long value) {
        return Common.formatValue(value);
    }

    /**
     * Builds the instance on first use with a plain null check. release() sets instance back to
     * null, so the next call creates a new object whose fields, including the windows table and
     * the bookmark center, stay empty until initialize runs.
     */
    public static JUCCore getInstance() {
        if (null == instance) {
            instance = new JUCCore();
        }
        return instance;
    }


    /**
     * Parses the entry stored under itemId into rows of four values: two strings, picture bytes
     * and optional loading-image bytes, each row returned as an Object[4]. It returns null only
     * when no canvas exists. An empty or malformed entry yields an empty vector, because each
     * failing row is caught and skipped.
     */
    private Vector loadSideBarItems(String itemId, Hashtable layoutNode) {
        if (null == canvas) {
            return null;
        }

        Vector result = new Vector(5);

        // Ids starting with the side-bar key prefix are parsed against
        // WebCanvas.buildSecureItem(), and every other id against buildCertItem(); the template
        // decides which children ParseEngine produces.
        Vector items = ParseEngine.loadItems(layoutNode, itemId,
            itemId.startsWith("UC_KEY_SIDE_BAR") ? WebCanvas.buildSecureItem()
                : WebCanvas.buildCertItem());

        UCItem nodeIter = (null == items || items.size() <= 0) ? null : ((UCItem) items.elementAt(0));
        if (null != nodeIter) {
            // The first child of the first loaded item is the first row; the loop then moves to
            // the next node through its parent field until that field is null.
            nodeIter = ParseEngine.getChild(nodeIter, 0);

            do {
                try {
                    UCItem rowItem = ParseEngine.getChild(nodeIter, 0);

                    UCItem textItem = ParseEngine.getChild(nodeIter, 1);


                    UCItem pictureItem = ParseEngine.getChild(nodeIter, 2);

                    UCItem loadingItem = ParseEngine.getChild(nodeIter, 3);
                    // Children 0 to 3 of a row fill the array slots in order. A missing child 3,
                    // or one without data, leaves slot 3 null; a missing child 0 to 2 throws, and
                    // the catch drops that row.
                    Object[] data = new Object[]{
                        ((String) rowItem.data), ((String) textItem.data), ((byte[]) pictureItem.data),
                        (null == loadingItem || null == loadingItem.data) ? null : ((byte[]) loadingItem.data)};

                    result.addElement(data);
                } catch (Throwable t) {
                }
                nodeIter = nodeIter.parent;
            } while (null != nodeIter);
        }
        // After parsing, the location view is refreshed when it exists and WebCanvas reports
        // location data ready; failures there do not affect the returned rows.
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
     * These localized strings are fetched once, during class initialization, so the resource
     * manager must be usable before JUCCore is first referenced.
     */
    public static final String SMS_TITLE = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_TITLE");
    public static final String smsLink = ResourceManagerFactory.getInstance()
            .getString("JUCCore_SMS_LINK");

    public static final String SMS_UCBROWSER = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_UCBROWSER");

    /**
     * Paints one page of the window registered under dropDownId. Without a prepared layout it
     * hands the whole page to WebWindow.drawPage. Otherwise it fills row backgrounds for the
     * visible row range, then walks the visible item range. It paints items that are on screen and
     * non-empty and that are either part of a full repaint (bg) or focused or pressed.
     */
    private final void paintPage(GraphicsEngine graphics, PageData page, boolean bg, int x, int y, int w, int h,
        boolean showViewportBorder, int dropDownId) {
        WebWindow node = (WebWindow) windows.get(Integer.toString(dropDownId));
        if (null == node) {
            return;
        }

        page.prepareLayout();

        // prepareLayout must run first; a page that still has no layout afterwards is drawn
        // entirely by the window's own routine.
        if (null == page.layout) {
            node.drawPage(graphics, page);
            return;
        }

        // Canvas mode 3, set through setCanvasMode, turns off per-row fills and makes the pressed
        // highlight use the canvas background instead of the row color.
        boolean isNoBg = (3 == canvas.mode);

        // -1140850689 marks a row or page without a color of its own
        int gcolor = WebCanvas.backgroundColor;
        if (-1140850689 != page.bgColor && !isNoBg) {
            gcolor = page.bgColor;
        }

        int r;
        short j;
        int k;
        // A full repaint first clears the target rectangle with a fixed dark color before any row
        // or item is drawn.
        if (bg) {
            graphics.setColor(-15198184);
            graphics.graphics.fillRect(x, y, w, h);
        }

        graphics.setColor(0);
        graphics.setFont(canvas.downIconIndex2);
        graphics.setStrokeStyle(0);

        // getVisibleRange returns the first row, last row, first item and last item, in that
        // order. The row pair is also stored on the page, and scrollY is copied to lastScrollY as
        // the position of this paint.
        short[] visiblePage = node.getVisibleRange(page);

        page.lastScrollY = page.scrollY;
        short remStart = page.firstVisibleRow = visiblePage[0];
        short remEnd = page.lastVisibleRow = visiblePage[1];
        short startItem = visiblePage[2];
        short endItem = visiblePage[3];


        graphics.save();
        // Each row runs from its top to the next row's top, and the last row runs to
        // contentHeight. Example: rowTops {0, 20, 45} with contentHeight 60 fills row 1 25 px high
        // and row 2 15 px high. Rows carrying the no-color marker are left unpainted. save and
        // restore keep these fills from changing later drawing state.
        for (j = remStart; !isNoBg && j <= remEnd; ++j) {
            r = page.rowColors[j];
            if (-1140850689 == r) {
                continue;
            }

            int rowBottom;
            if (j == page.rowCount - 1) {
                rowBottom = page.contentHeight;
            } else {
                rowBottom = page.rowTops[j + 1];
            }

            graphics.setColor(r);
            graphics.fillRect(0, page.rowTops[j], w, rowBottom - page.rowTops[j]);
        }
        graphics.restore();

        // The viewport height is passed to computeItemVisibility as visibleTop, and h as
        // visibleBottom.
        int vh = graphics.getViewport().getHeight();

        for (int itemNum = startItem; itemNum <= endItem; itemNum++) {
            int startOffset = computeItemVisibility(page, itemNum, vh, h);

            // Result 1 means the item is below the view; painting stops there, so items later in
            // the range are not examined.
            if (1 == startOffset) {
                return;
            }

            // Items above the view (-1) or visible with zero height (2) are skipped. Items off to
            // the side (3 or -3) still reach paintElement, whose own screen-intersection test
            // drops them.
            if (!(-1 == startOffset || 2 == startOffset) && (bg || page.focusIndex == itemNum || page.pressedIndex == itemNum)) {
                // A pressed item outside a full repaint, with positive position and size, first
                // has its rectangle refilled with its row color. The canvas background is used
                // instead when the row has no color or mode 3 is on.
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

    /**
     * Paints the body at the page's scroll position. The visible width is WebCanvas.contentWidth
     * and the visible bottom is WebCanvas.itemWidth plus 30, so items starting up to 30 px below
     * the view edge are still drawn. showHandle reaches paintPage as its showViewportBorder
     * argument.
     */
    private final void paintPageBody(GraphicsEngine graphics, PageData page, boolean showViewportBorder,
        boolean showHandle, int dropDownId) {
        paintPage(graphics, page, showViewportBorder, page.scrollX, page.scrollY, WebCanvas.contentWidth,
            WebCanvas.itemWidth + 30, showHandle, dropDownId);
    }

    // 1: below the view, -1: above it, 3 / -3: left / right of it, 2: visible but empty, 0: visible
    public static int computeItemVisibility(PageData page, int itemIndex, int visibleTop, int visibleBottom) {
        // Returns -1 for a null page, the same code as an item above the view.
        int state = 0;
        if (null == page) {
            return -1;
        }
        int viewTop = page.itemTop[itemIndex];
        int itemHeight = page.itemHeight[itemIndex];
        // A negative top or height is used by its magnitude. In that branch the above-view test
        // compares height plus visibleTop with scrollY, while the normal branch compares top plus
        // height. Example, normal branch: with scrollY 100 and visibleBottom 480, an item at top
        // 600 gets 1 (600 > 580), and one at top 30 with height 40 gets -1 (70 < 100).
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

        // The horizontal test applies only to fit-screen pages that are not reflowed and to
        // wide-view pages that are not fit-screen, and it overrides the vertical result. Example:
        // with scrollX 200 and contentWidth 480, an item spanning 50 to 150 gets 3 and one
        // starting at 700 gets -3.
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

        // A visible item with zero height is reported as 2, which paintPage and extractText skip
        // as empty.
        if (0 == state && 0 == itemHeight) {
            state = 2;
        }

        return state;
    }

    /**
     * Paints a single item. Items with a positive left edge are drawn only when their screen
     * rectangle meets the content area; items at left 0 or less skip that test. Type codes -124 to
     * -122 go to paintControl with canvas.layout[10], and all others to the window's drawElement.
     * Any exception is swallowed, so one failing item does not stop the rest of the page.
     */
    private final void paintElement(PageData page, int itemIndex, GraphicsEngine graphics, WebCanvas canvas,
        int x, int y, int w, int h, boolean showViewportBorder, int dropDownId, boolean bg) {
        WebWindow node = (WebWindow) windows.get(Integer.toString(dropDownId));
        if (null == node) {
            return;
        }
        try {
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

    /**
     * productName and appName hold the item-table keys "a_home" and "sl_side_bar", the same
     * literals that getHomeItems and getSideBarItems look up.
     */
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

    /**
     * getUserAgent and setUserAgentMode repeat these two literals rather than using the constants,
     * so a change to either string has to be made in all three places to keep the round trip
     * working.
     */
    private static final String desktopUserAgent = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2;"
        + ".NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    private static final String phoneUa = "PHONE UA";

    /**
     * Draws the header row of a download group. Bits 8 and 9 of itemFlags choose the group: 1
     * gives title string 28 with the count of unfinished items, and any other value gives string
     * 29 with the completed count. Example: with 5 items of which 2 are completed, group 1 shows
     * "(3)". A left icon, the label and a right indicator follow, and antialiasing is switched off
     * in finally even when drawing fails.
     */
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
            // Example: itemFlags 0x0180 shifted right by 8 is 1, and 1 & 3 selects group 1.
            int downloadViewState = page.itemFlags[itemIndex];
            downloadViewState >>= 8;
            int aState = downloadViewState & 3;
            int listMode = ControlCenterDownload.listMode;

            // The host drawable is placed in screen coordinates, so offsetY is added to the row's
            // top.
            GradientDrawable rectDrawable = getNormalBackground();
            if (null != rectDrawable) {
                rectDrawable.setBounds(left, graphics.offsetY + top, (left + w), graphics.offsetY + top + h);
            }
            graphics.graphics.drawDrawable(rectDrawable);

            String title = (1 == aState) ? WebClient.strings[28] : WebClient.strings[29];
            StringBuffer sb = new StringBuffer();
            sb.append(title).append(" ( ");

            sb.append((1 == aState) ? (downloadCenter.items.size() - downloadCenter.completedCount) : (int) downloadCenter.completedCount);
            sb.append(" )");
            title = sb.toString();

            Image icon = (1 == aState) ? getImage(7) : getImage(6);
            int iconWidth = 0;
            if (null != icon) {
                // An icon taller than the row is top-aligned; otherwise it is centered. Example: a
                // row 40 high with a 24 px icon gives (40 - 24) >> 1 = 8, so the icon sits 8 px
                // below top.
                int iconY = (icon.getHeight() > h) ? top : (top + (h - icon.getHeight() >> 1));
                iconWidth = left + 8;
                graphics.drawImage(icon, iconWidth, iconY, 20);
            }

            // iconWidth actually holds the icon's x position (left + 8), so the label starts 8 px
            // after the icon ends. Example: left 0 and a 24 px icon put the icon at 8 and the
            // label at 40; without an icon the label starts at 30.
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

            // The right indicator uses image 4 only when this group is the expanded one and has
            // items; otherwise it uses image 5.
            icon = (downloadCenter.viewState == aState && downloadCenter.hasItemsInState(downloadCenter.viewState)) ? getImage(4) : getImage(5);
            if (null != icon) {
                // Example: left 0, w 480 and a 20 px wide indicator give x = 480 - 30 - 4 = 446.
                graphics.drawImage(icon, (int) (left + w - 1.5 * icon.a.getWidth() - 8 / 2),
                    (top + (h >> 1)) - icon.a.getHeight() / 2, 20);
            }
        } catch (Exception ignored) {
        } finally {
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

    /**
     * Returns the URL of the focused link via WebWindow.getLinkUrl, not the page's own address;
     * getPageUrl returns that.
     */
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

    /**
     * Points canvas.currentIndex at the registered window's position in canvas.windows. Nothing
     * changes when the window is unknown, already current, or absent from the canvas list.
     */
    public void selectWindow(int id) {
        if (null == canvas || null == canvas.windows) {
            return;
        }
        WebWindow node = (WebWindow) this.windows.get(Integer.toString(id));
        if (null == node) {
            return;
        }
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

    /**
     * Always passes the flag to the canvas; only when it is true are the touch-down and touch-move
     * coordinates of every window's current page reset to 0.
     */
    public void resetWindowStates(boolean forElementDown) {
        if (null == canvas) {
            return;
        }
        canvas.setElementDown(forElementDown);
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


    /**
     * Any failure, including a missing canvas or a control center that is not a download center,
     * yields false.
     */
    public boolean hasDownloadRunning() {
        boolean result = false;
        try {
            ControlCenterDownload downloadCenter = ((ControlCenterDownload) canvas.currentWindow.controlCenter);
            result = downloadCenter.hasItemsForView();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the download center's viewState, the value handleDownloadAction reads as 1 or 2 to
     * choose a bulk action.
     */
    public int getDownloadCount() {
        return ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState;
    }

    /**
     * Joins savePath and fileName with no separator added. Returns null when there is no canvas,
     * window, control center, item list or current item.
     */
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
        result = (null != info) ? (info.savePath + info.fileName) : null;

        return result;
    }

    /**
     * Runs three checks in order. First the page's cached my-zone flag; then whether the root or
     * current page address equals the my-zone local URL; then, for a root page in tab mode 1, the
     * address of the selected tab. A positive answer from the last two is cached with
     * setMyZone(true).
     */
    public boolean isMyZone(int id) {
        WebWindow node = (WebWindow) this.windows.get(Integer.toString(id));
        if (null == node) {
            return false;
        }
        PageData page = node.getCurrentPage();
        if (null == page) {
            return false;
        }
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
        if (null == pageData || null == pageData.tabs || pageData.tabs.isEmpty()
            || 1 != pageData.tabMode) {
            return false;
        }
        // An out-of-range selected tab is read as tab 0. Example: selectedTab 5 with three tabs
        // checks tab 0.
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

    /**
     * The int overload only stores the mode and resets NetworkEngine.retryCount. The byte
     * overload, used by applyPreference, stores the mode and calls RMSDataManager.save() instead.
     */
    public void setStorageMode(int itemHeight) {
        RMSDataManager.storageMode = (byte) itemHeight;
        NetworkEngine.retryCount = 0;
    }

    public void setSourceFlag(boolean v) {
        sourceFlag = v;
    }

    /**
     * Passes v to the canvas, then writes canvas.ready as one boolean to the "SourceChanged"
     * record, which loadSourceChanged reads back into canvas.ready. The record directory is set on
     * RecordStore.d before each record access, here and in the other record methods.
     */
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
    public void setCanvasFlag(boolean flag) {
        if (canvas == null) {
            return;
        }

        canvas.externalFlag = flag;
    }

    /**
     * Returns only the current item's file name; getDownloadName adds the save path in front.
     */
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
        result = (null != info) ? (info.fileName) : null;

        return result;
    }
    /**
     * 检查当前下载类型
     */
    public byte getDownloadType() {
        byte result = ((ControlCenterDownload) canvas.currentWindow.controlCenter)
                .getCurrentState();
        return result;
    }
    /**
     * Adopts WebClient.webCanvas as the canvas, whereas initialize takes WebClient.mainCanvas.
     */
    public void attachCanvas() {
        canvas = WebClient.webCanvas;
    }
    /**
     * Fills downloadTaskName and baseUrl for the current download item. The description has five
     * labelled lines: referer after the file-name label, totalSize and downloadedSize in bytes,
     * cookie after the path label, and the URL. When there is no current item it returns false and
     * clears both fields; when the canvas, window, center or item list is missing it leaves them
     * unchanged.
     */
    public boolean loadDownloadTask() {
        boolean result = false;
        if (canvas == null || canvas.currentWindow == null
                || canvas.currentWindow.controlCenter == null
                || ((ControlCenterDownload) canvas.currentWindow.controlCenter).items == null)
            return result;
        UCDownloadInfoItem item = ((ControlCenterDownload) canvas.currentWindow.controlCenter)
                .getCurrentItem();

        if (item == null) {
            downloadTaskName = null;
            baseUrl = null;
            return result;
        }

        downloadTaskName = ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskName");

        baseUrl = ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_FileName")
                + item.referer + "\n";
        baseUrl += ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_FileSize")
                + item.totalSize
                + ResourceManagerFactory.getInstance().getString(
                        "JUCCore_DownloadTaskContent_Byte") + "\n";
        baseUrl += ResourceManagerFactory.getInstance().getString(
                "JUCCore_DownloadTaskContent_Completed")
                + item.downloadedSize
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
    /**
     * Returns cookie followed by referer, the two fields that loadDownloadTask labels as path and
     * file name.
     */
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

        result = item.cookie + item.referer;

        return result;
    }
    /**
     * Reports 100 percent progress to the window's listener only when the window has no network
     * engine attached.
     */
    public void setWindowProgress(int windowIndex) {
        if (canvas == null || canvas.windows == null) {
            return;
        }

        WebWindow w = (WebWindow) this.windows.get(Integer.toString(windowIndex));
        if (w == null || w.network != null) {
            return;
        }

        if (w.getClientListener() != null) {
            w.getClientListener().onProgressChanged(100);
        }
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
    /**
     * Works only when the current window is in mode 8. It resets the status to 0; then, if the
     * focused command is -122 (the code dispatchPageEvent sends to drawDownloadItem), it sets 2
     * for an item with status 2 and 1 for any other status.
     */
    public void updateDownloadStatus() {
        ControlCenterDownload cc = (ControlCenterDownload) canvas.currentWindow.controlCenter;
        if (cc == null) {
            return;
        }

        if (cc == null || canvas.currentWindow.mode != 8) {
            return;
        }
        downloadStatus = 0;

        PageData page = canvas.currentWindow.getCurrentPage();
        if (page.focusIndex != -1 && -122 == page.commands[page.focusIndex]) {
            UCDownloadInfoItem item = cc.getCurrentItem();

            if (item.status == 2) {
                downloadStatus = 2;
            } else {
                downloadStatus = 1;
            }
        }

    }
    /**
     * True when there is no canvas or the window is unknown; false only while the window has a
     * network engine attached.
     */
    public boolean isWindowReady(int windowIndex) {
        boolean result = true;
        if (canvas == null || canvas.windows == null) {
            return result;
        }

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowIndex));
        if (window != null) {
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
    /**
     * True only while the window's network engine reports state flag 22.
     */
    public boolean isWindowBusy(int windowIndex) {
        boolean result = false;
        if (this.windows == null)
            return result;

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowIndex));
        if (window == null)
            return result;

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
    /**
     * Acts only on a window with a network engine attached, calling resetState on it. jumpToAnchor
     * calls this after asking the listener to refresh.
     */
    public void reloadWindow(int windowIndex) {
        if (this.windows == null) {
            return;
        }

        WebWindow window = (WebWindow) this.windows.get(Integer
                .toString(windowIndex));
        if (window == null || window.network == null) {
            return;
        }

        window.resetState();
    }
    /**
     * After this, getImage returns null for every id until cacheImageResource or cacheBitmap add
     * entries again.
     */
    public void clearItems() {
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

        // True only while a network engine is attached and reports that it has loaded.
        if (window != null && window.network != null && window.network.isLoaded()) {
            result = true;
        }

        return result;

    }
    /**
     * scrollAndPaint animates scrolling step by step only while this flag is false.
     */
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
    /**
     * Common.loadCache runs first while cacheLoaded is false. The stored list is read from its
     * end, so the result reverses the stored order; hint becomes url, text becomes title and kind
     * becomes type.
     */
    public Vector getHistoryItems() {

        if (canvas == null || canvas.bookmarks == null)
            return null;
        if (!cacheLoaded) {
            Common.loadCache(canvas);
        }

        Vector result = new Vector(canvas.bookmarks.size());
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

        currentMode = newMode;

        return currentMode;
    }
    /**
     * Calls canvas.clearHistory, while pauseCanvas calls clearRecentLists.
     */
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
    /**
     * Builds an information page for the window. An expand block titled with the canvas URL holds
     * rows labelled title, url and type, filled from pageTitle, sourceUrl and homeUrl, followed by
     * one extra element. The page is laid out and its buffer released before it is opened in mode
     * 3 with focus on item 0; errors are swallowed.
     */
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

            canvas.openUrl(window, null, pageData, 3, null);
        } catch (Exception e) {

        }
    }
    /**
     * Returns at most ten entries in stored order, skipping entries whose text is null or empty.
     * The cache is loaded first while cacheLoaded is false.
     */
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
    /**
     * Releases the window's listener; if that throws, the listener is asked to close its window
     * instead.
     */
    public void closeWindowItem(int index) {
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
    /**
     * True only when the int read at offset 1 of the current page's headerData, cut to a byte,
     * equals 2. Example: 0x102 becomes 2 and counts. Any exception, such as a header that is too
     * short, gives false.
     */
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
    /**
     * When the canvas list is empty it is rebuilt: the store is reloaded if the "sl_start_search"
     * entry is missing, then the item table is merged in. Each entry is an Object[] of title, URL
     * and Image, and the Image's bitmap becomes the icon.
     */
    public Vector getSearchResults() {
        if (canvas == null)
            return null;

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
    /**
     * Each stored string becomes a URLItem that holds only the URL.
     */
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
    /**
     * Same mapping as getSearchHistory, applied to canvas.cachedEntries, without loading the
     * cache.
     */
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
    /**
     * Returns the canvas's own favorItems vector, not a copy, once it has at least two entries.
     * Otherwise the store is reloaded when the table is small or lacks the side-bar key, and the
     * entry is parsed by loadSideBarItems.
     */
    public Vector getSideBarItems() {
        if (canvas == null)
            return null;

        if (canvas.favorItems != null && canvas.favorItems.size() >= 2) {
            return canvas.favorItems;
        }

        if (canvas.itemTable == null || canvas.itemTable.size() < 2
                || canvas.itemTable.get("sl_side_bar") == null) {
            canvas.loadItemsFromStore(true);
        }

        if (canvas.itemTable == null)
            return null;

        Vector result = loadSideBarItems("sl_side_bar", canvas.itemTable);
        return result;
    }
    /**
     * Example: width 240 gives font size 14, 480 gives 28, and any other width, such as 320, gives
     * 22.
     */
    public void setScreenWidth(int w) {
        WebCanvas.screenWidth = w;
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
    /**
     * Copies the page's display mode and the shared item width into the canvas.
     */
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

        canvas.windowDisplayMode = page.displayMode;
        canvas.windowItemWidth = WebCanvas.itemWidth;

    }
    /**
     * Does nothing while the canvas has pending windows; loads the store first when the ad entry
     * is missing.
     */
    public void showDownloadAd() {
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
    /**
     * A window is idle when it has no network engine or its engine's state is not 1.
     */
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
     * Returns 1 for a missing item or title, 2 for a missing URL, 3 when a child of parent already
     * has the same title and URL emptiness, and 0 after adding. The new entry has kind 4, plus
     * 0x10 for type 1 (giving 20). Its id is ++itemCounter, which is also written to lastId.
     * Example: itemCounter 12 gives id 13.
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
        newItem.kind = 4;
        // 判断书签类型
        if (1 == item.type) {
            newItem.kind |= 0x10;
        }

        ++itemCounter;

        newItem.id = itemCounter;
        newItem.parentId = parentID;
        bookmarkCenter.lastId = itemCounter;

        bookmarkCenter.addItem(newItem);

        result = 0;

        return result;
    }
    /**
     * Finds the target by title match under parent, or by item.id when nothing matches. Action 2
     * deletes item.id, but the found entry is still moved under parent (root -1), renamed and the
     * center marked dirty. Returns 0 whenever validation passes, even when no entry was found.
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
    /**
     * Attaches the listener to the canvas's first window and registers that window under a new id,
     * which is returned; url is not used. Returns -1 without a canvas or a first window.
     */
    public int openFirstWindow(String url, JUCClientListener clientListener) {
        if (canvas == null)
            return -1;

        int result = 0;
        WebWindow window = (WebWindow) canvas.windows.get(0);
        if (window == null)
            return -1;

        // 设置listener
        window.setClientListener(clientListener);

        this.windows.put(Integer.toString(++cachedIndex), window);

        result = cachedIndex;
        return result;
    }
    /**
     * Mode 1 dispatches to the engine and registers the canvas's current window. An
     * "ext:openwindowbackground" URL registers the last window in the canvas list. Any other URL
     * opens a window, aimed at toWindow only when newWindow is set. The result is cachedIndex
     * after the branch runs, which is the new key when a window was stored.
     */
    public int openWindow(int mode, String url,
            JUCClientListener clientListener, int toWindow, boolean newWindow) {

        if (1 == mode) {
            canvas.dispatchToEngine(0, clientListener);

            this.windows.put(Integer.toString(++cachedIndex), canvas.currentWindow);

        } else if (url != null && url.startsWith("ext:openwindowbackground")) {
            WebWindow lastWin = (WebWindow) canvas.windows.get(canvas.windows
                    .size() - 1);

            if (lastWin != null) {
                this.windows.put(Integer.toString(++cachedIndex), lastWin);
            }
        } else {
            WebWindow win = null;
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

        return cachedIndex;

    }
    /**
     * An entry matches when text equals its text and url and its hint are both empty or both
     * non-empty. A null hint accepts a top-level entry at once. Otherwise the entry matches only
     * if some entry whose id is its parentId has text equal to hint. Example: hint "Work" finds
     * the entry only inside a folder whose text is "Work".
     */
    public int findItemId(String hint, String text, String url) {

        if (bookmarkCenter == null || bookmarkCenter.items == null)
            return -1;

        if (text == null)
            return -1;

        for (int i = 0; i < bookmarkCenter.items.size(); i++) {
            UCItem item = (UCItem) bookmarkCenter.items.elementAt(i);
            if (item == null)
                continue;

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
        // Example: with every char 10 px wide and maxWidth 25, the width reaches 30 at index 2, so
        // 2 is returned and the first two characters fit. If the width is never reached, the full
        // length is returned; null gives 0.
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
    /**
     * pageTitle and sourceUrl are filled by setPageTitle and setSourceUrl and shown by
     * openPageInfoWindow, which also shows homeUrl; getHomeUrl returns homeUrl.
     */
    private String pageTitle;
    private String homeUrl;
    private String sourceUrl;
    private boolean pendingFlag;
    /**
     * initialize and release set this false, and shutdown sets it true at its end. While it is
     * false, the list getters call Common.loadCache before reading.
     */
    private boolean cacheLoaded;
	
	/**
	 * Extract the selected text of the current page
	 * @param windowId Window ID
	 * @param g The Graphics object of platform to extract the page
	 * @return The selected text of the current page
	 */
	public String extractText(int windowId, Graphics g) {
		try {
			if (windows == null) {
				return null ;
			}
			WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));

			if (window == null ) {
				return null;
			}

			PageData currPage = window.getCurrentPage();
			String result = null;
			String resultPiece = null;
			
			// Zoomed overview pages yield no text.
			if (currPage.isZoomMode() && currPage.isOverviewMode()) {
				return null;
			}

			GraphicsEngine graphics = new GraphicsEngine(g);
			
			// The font height is passed to the visibility test as visibleTop, and the view height
			// as visibleBottom.
			final int lineH = graphics.getFont().getHeight();
			final int viewHei = WebCanvas.viewHeight;

			for (int i = 0; i < currPage.itemCount; i++) {
				final int the_state = computeItemVisibility(currPage,i,lineH,viewHei);
			
				// type 14: form item
				if (currPage.itemTypes[i] == 14) {
					// A form item that is above the view or empty jumps to the item before
					// itemLinks[i], so the loop increment lands on the form's end; without a
					// positive link the scan stops. Example: itemLinks[i] 40 sets i to 39, and the
					// next pass handles item 40.
					if (the_state == -1 || the_state == 2) {
						if (currPage.itemLinks[i] > 0) {
							i=currPage.itemLinks[i]-1;
							continue;
						} else {
							break;
						}
					} else {
						// the form is hidden, skip to its end
						if ((currPage.content[currPage.itemOffsets[i]] & 1) != 0) {
							if (currPage.itemLinks[i] == -1) {
								break;
							} else {
								i = currPage.itemLinks[i]-1;
								continue;
							}
						}
					}
				}
				
				// Items left or right of the view contribute no text.
				if (the_state == 3 || the_state == -3) {
					continue;
				}
			
				if (the_state == 0 || ! currPage.isZoomMode() || currPage.isOverviewMode() ) {
					byte type = currPage.itemTypes[i];
					byte subType = currPage.itemSubTypes[i];

					// Type 0, and type 4 with sub-type 0, are the text runs read here.
					if (type == 0 || (4 == type && subType == 0)) {
						
						// Seems that we got a text
						int offset = currPage.itemOffsets[i];
						
						// A text run's content holds an optional 4-byte parent id, 8 more header
						// bytes, then a font id int, a text-pool index int and a character count
						// short. Example: item offset 100 with a parent id puts the font id at
						// 112, the index at 116 and the count at 120.
						if (Common.hasParentId(currPage.itemTypes[i], currPage.itemSubTypes[i])) {
							offset+=4; // skip parent item id
						} 
						offset+=8;
						
						int fontID = Common.readInt(currPage.content, offset);
						offset += 4;
						
						// index into the page's text pool
						int textIndex = Common.readInt(currPage.content, offset);
						offset += 4;
						
						int charCount = Common.readShort(currPage.content, offset);
						
						char[] textChars = null;
	
						// A null break table ends the whole extraction with null. vv[0] bounds the
						// line loop, vv[1] onward are line end offsets, and the last element,
						// unless it is -1, replaces the font height for the first downward step.
						int[] vv = currPage.getLineBreaks(charCount);
						if (vv == null) {
							return null;
						}
						
						Font newFont = Font.derive(g.getFont());
						int fontIndex = Common.getFontHeight(fontID);
						// The text-pool entry is used only when the index is in range; otherwise
						// textChars stays null.
						if ( currPage.textPool != null && textIndex >= 0 && textIndex < currPage.textPool.size()) {
							textChars = (char[])currPage.textPool.elementAt(textIndex);
						} 

						// Display mode 2 with a page font size draws with a derived font of that
						// size. The other branch passes a null font and otherwise runs the same
						// steps.
						if (2 == currPage.displayMode && currPage.fontSize > 0) {
							newFont.setSize(currPage.fontSize);
							
							// A single-line run passes the item's x and y as the line position,
							// starting at offset 0 with the full length. Pieces are joined with no
							// separator.
							if (vv.length <=1) {
								resultPiece = layoutLineText(currPage,i,newFont,fontID,graphics,fontIndex,false,textChars,0,0,currPage.itemX[i],currPage.itemY[i],0,textChars.length ,false ,false ,false,true );
								if (result == null && resultPiece != null) {
									result = resultPiece;
								} else if (resultPiece != null) {
									result = result + resultPiece;
								}
							} else {
								// For a multi-line run, a negative itemLinks value carries the
								// first-line indent: -5 gives 4. bias starts at that indent minus
								// the item x and becomes the indent plus DEFAULT_INDENT after the
								// first line; bias2 moves down by lineGap plus the line height at
								// each step. These locals are passed as the docX and docY
								// arguments, while the bias parameters get 0.
								int defaultLineFlags = 0;
								if (currPage.itemLinks[i] < 0) {
									defaultLineFlags = -1 * currPage.itemLinks[i] - 1;
								} 
								int bias = defaultLineFlags + currPage.itemX[i] * -1;
								int bias2 = currPage.itemY[i] * -1; // to reset the baseline
								int bias_last = vv[vv.length-1];
								int textContentStartOffset=0;
								
								for (int i_line=1; i_line<vv[0]; i_line++) {
									
									resultPiece = layoutLineText(currPage,i,newFont,fontID,graphics,fontIndex,false,textChars,0,0, bias,bias2 ,
											textContentStartOffset,vv[i_line] , false, false, false, false);
								
									if (result == null && resultPiece != null) {
										result = resultPiece;
									} else if (resultPiece != null) {
										result = result + resultPiece;
									}
									
									textContentStartOffset = vv[i_line];
									bias = defaultLineFlags + LayoutEngine.DEFAULT_INDENT;
									if (bias_last == -1) {
										bias2 = bias2 + currPage.lineGap + Common
												.getFontHeight(fontID);
									} else {
										bias2 = bias2 + currPage.lineGap + bias_last;
										bias_last =-1;
									}						
								}
							}
						} else {
							if (vv.length <=1) {
								resultPiece = layoutLineText(currPage,i,null,fontID,graphics,fontIndex,false,textChars,0,0,currPage.itemX[i],currPage.itemY[i],0,textChars.length ,false ,false ,false,true );
								if (result == null && resultPiece != null) {
									result = resultPiece;
								} else if (resultPiece != null) {
									result = result + resultPiece;
								}
							} else {
								int defaultLineFlags = 0;
								if (currPage.itemLinks[i] < 0) {
									defaultLineFlags = -1 * currPage.itemLinks[i] - 1;
								} 
								int bias = defaultLineFlags + currPage.itemX[i] * -1;
								int bias2 = currPage.itemY[i] * -1; // to reset the
																			// baseline
								int bias_last = vv[vv.length-1];
								int textContentStartOffset=0;
								
								for (int i_line=1; i_line<vv[0]; i_line++) {
									
									resultPiece = layoutLineText(currPage,i, null,fontID,graphics,fontIndex,false,textChars,0,0, bias,bias2 ,
											textContentStartOffset,vv[i_line] , false, false, false, false);
								
									if (result == null && resultPiece != null) {
										result = resultPiece;
									} else if (resultPiece != null) {
										result = result + resultPiece;
									}
									
									textContentStartOffset = vv[i_line];
									bias = defaultLineFlags + LayoutEngine.DEFAULT_INDENT;
									if (bias_last == -1) {
										bias2 = bias2 + currPage.lineGap + Common
												.getFontHeight(fontID);
									} else {
										bias2 = bias2 + currPage.lineGap + bias_last;
										bias_last =-1;
									}						
								}
							}
						}
					}
				}
			}
			
			return result; 
			
		} catch (Exception e) {
			return null; 
		}
	}
	
	/**
	 * 获取一行文字中落在选择区域内的部分
	 */
	public String layoutLineText(final PageData currPage,final int i,final Font newFont,final int fontID,final GraphicsEngine graphics,final int fontIndex,final boolean documentOverflow,final char[] textChars,final int bias,final int bias2 , final int docX,final int docY,final int textContentStartOffset,final int textContentLength, final boolean shouldTrimFirstSpace,final boolean ALWAYS_TRIM_FIRST_SPACE,final boolean m_docX,final boolean m_docY  ) {
		// Returns the part of one text line that lies inside the page selection, or null. The
		// selection's vertical span is ordered into left (top) and right (bottom) and compared
		// with the line's top docY and height fontIndex, using 2 px margins, to pick one of four
		// cases. Each case calls Common.getSelectedText with a start, the line position and a
		// width.
		String result = null;

		if (canvas != null) {
	int left,right;
	if (currPage.selectionStartY <= currPage.selectionEndY ){
		left= currPage.selectionStartY ;
		right = currPage.selectionEndY;
	} else {
		left= currPage.selectionEndY ;
		right = currPage.selectionStartY ;
	}

	// Example: docY 100 and fontIndex 20. A span from 90 to 130 covers the whole line (90 ≤ 98 and
	// 130 ≥ 122). A span from 110 to 140 fails that test, but 110 ≤ 120 and 140 ≥ 122 make it
	// start inside the line.
	if (	left <= docY - 2 && 
			right >= docY + fontIndex + 2 ) {
		// the selection covers the whole line
		if ((currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode()) ) {
			// Zoomed non-overview pages and wrapped unzoomed pages measure within the view, inset
			// by 1 and 2 px, with the last flag true. Other pages measure across the content width
			// from the page's left edge with the flag false.
			result = Common.getSelectedText(currPage.scrollX + 1, docX, WebCanvas.viewWidth-2,
					newFont, fontID, textChars, textContentStartOffset,
					textContentLength, true);
		} else {
			result = Common.getSelectedText(currPage.scrollX - currPage.marginX, currPage.scrollX
					- currPage.marginX, WebCanvas.contentWidth, newFont, fontID,
					textChars, textContentStartOffset, textContentLength, false);
		}
	} else if ( left <= docY + fontIndex && 
			right >= docY + fontIndex + 2 
			 ) {
		// the selection starts inside the line

		int tmpLeft = currPage.selectionStartX;
		
		if (currPage.selectionEndY < currPage.selectionStartY) {
			tmpLeft = currPage.selectionEndX;
		}
		// A start within 22 px of the visible left edge is moved 20 px further left. Example: with
		// scrollX 0 and marginX 0, a start X of 15 becomes -5.
		if (tmpLeft <= currPage.scrollX + 22 - currPage.marginX) {
			tmpLeft -= 20;
		}
		int tmpRight = WebCanvas.contentWidth;
		if  (currPage.isZoomMode() && ! currPage.isOverviewMode()) {
			tmpRight = currPage.scrollX - currPage.marginX + WebCanvas.viewWidth - tmpLeft;
		}
		
		if ( (currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode())) {
			result = Common.getSelectedText(tmpLeft+1, docX, tmpRight-2, newFont, fontID,
					textChars, textContentStartOffset, textContentLength, true);							
		} else {

			result = Common.getSelectedText(tmpLeft, docX, tmpRight, newFont, fontID, textChars,
					textContentStartOffset, textContentLength, false);							
		}
	} else if (	left <= docY - 2 &&
			right >= docY  ) {
		// the selection ends inside the line
		int tmpLeft = currPage.selectionEndX;
		
		if (currPage.selectionEndY < currPage.selectionStartY) {
			tmpLeft = currPage.selectionStartX;
		}			
		// The width runs from the visible left edge to the end of the selection. Example: end X
		// 300, scrollX 100 and marginX 10 give 300 - 90 = 210.
		int tmpRight = tmpLeft - ( currPage.scrollX - currPage.marginX );
		if ((currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode())) {
			result = Common.getSelectedText(currPage.scrollX - currPage.marginX + 1, docX,
					tmpRight - 2, newFont, fontID, textChars,
					textContentStartOffset, textContentLength, true);							
		} else {
			result = Common.getSelectedText(currPage.scrollX - currPage.marginX, docX,
					tmpRight, newFont, fontID, textChars,
					textContentStartOffset, textContentLength, false);							
		}
	} else if (	left >= docY  &&
			right <=  docY + fontIndex ) {
		// the selection lies within the line
			
		int tmpLeft = currPage.selectionStartX;
		
		// Within a single line the X coordinates are ordered instead, and the width is their
		// absolute difference.
		if (currPage.selectionEndX < currPage.selectionStartX) {
			tmpLeft = currPage.selectionEndX;
		}
		if (tmpLeft <= currPage.scrollX + 22 - currPage.marginX) {
			tmpLeft -= 20;
		}
		if ((currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode())) {
			result = Common.getSelectedText(tmpLeft+1, docX, 
					Math.abs(currPage.selectionEndX - currPage.selectionStartX)-2, newFont, fontID,
					textChars, textContentStartOffset, textContentLength, true);							
		} else {
			result = Common.getSelectedText(tmpLeft, docX,
					Math.abs(currPage.selectionEndX - currPage.selectionStartX), newFont, fontID,
					textChars, textContentStartOffset, textContentLength, false);	
		}
	} 
		}
		return result;
	}

	/**
	 * 创建一个指定URL的操作链接
	 * @param url url地址
	 * @param action 链接类型
	 * @return 指定URL的操作链接
	 */
	public String formatTextWithUrl(final String url,final byte action){
		// Stores the URL in WebCanvas.currentUrl and on the canvas together with the action, asks
		// the canvas for a link template, and replaces "%s" in it with the encoded URL. A null
		// template gives null.
		WebCanvas.currentUrl = url;
		canvas.setLinkUrl(WebCanvas.currentUrl);
		canvas.linkAction = action;
		
		String result = canvas.buildLink() ;
		if (result != null) {
			// fill the encoded URL into the %s placeholder
			return Common.replace(result,"%s", WMLSimpleURL.encode(WebCanvas.currentUrl));
		} else {
			return null;
		}
	}
	
	/**
	 * 获得书签列表
	 * @param parent 父节点（若为根 用 null）
	 * @return 包含父节点中的书签的列表
	 */
	public Vector getBookmarkItems(final URLItem parent) {
		// Lists the children of parent.id, or of the root (-1) when parent is null. Entries with
		// no hint are skipped, and flag 16 sets isChecked to 1. An empty folder yields null, not
		// an empty vector.
		if (bookmarkCenter == null) {
			return null;
		}
		int order=-1;

		if (parent == null) {
			order = -1;
		} else {
			order = parent.id;
		}
		UCItem[] ucItems = bookmarkCenter.getChildren(order);
		if (ucItems == null || ucItems.length <= 0 ) {
			return null;
		}
		URLItem tmpItem = null;
		Vector result = new Vector(ucItems.length);
		
		for (int i = 0; i < ucItems.length; i++) {
			if (ucItems[i].hint == null || ucItems[i].hint.length() <= 0 ) {
				continue;
			}
			tmpItem = new URLItem();
			tmpItem.url = ucItems[i].hint;
			tmpItem.title = ucItems[i].title;
			tmpItem.isNew = false;
			
			if (true == Common.hasFlag(ucItems[i].flags, 16)) {
				tmpItem.isChecked = 1;
			} 
			tmpItem.id = ucItems[i].id;
			tmpItem.type = ucItems[i].type;
			
			result.addElement(tmpItem);
		}
		return result;		
	}

	/**
	 * Stores the mode and saves it at once through RMSDataManager.save(), unlike the int overload.
	 */
	public void setStorageMode(final byte mode) {
		RMSDataManager.storageMode = mode;
		RMSDataManager.save();
	}
	
	/**
	 * Only key1 and key2 are forwarded, as a message with the fixed codes -1 and 8; maincommand
	 * and subcommand are not passed on.
	 */
	public void sendKeyToWindow(final byte maincommand,final int subcommand,final int key1,final int key2,final int windowId) {
		WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
		if (window != null) {
			window.postMessage(-1, 8, key1, key2, true);
		}
	}
	
	/**
	 * Runs window action -1, whereas closeWindow2 runs action 1.
	 */
	public void closeWindow(final int windowId) {
		WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
		if (window != null) {
			window.executeAction((byte) -1);
		}
	}

	/**
	 * mode is not used; only the two margins reach scrollTo.
	 */
	public void setCanvasPosition(final int page_margin_x,final int page_margin_y,final int mode) {
	
		canvas.scrollTo(page_margin_x,page_margin_y);
		
	}

	/**
	 * Sets the three Font size tiers, stores the layout values read elsewhere, sets
	 * WebCanvas.zoomMode, and applies the scale last.
	 */
	public void applyFontSettings(final int fs,final int fm,final int fl,final int c,final int bfi,final int  lpc,final int d,final int lpe,final int z,final float scale) {
		Font.smallSize = fs;
		Font.mediumSize = fm;
		Font.largeSize = fl;
		
		counter = c;
		buttonFontIndex = bfi;
		layoutParamC = lpc;
		downloadState = d;
		layoutParamE = lpe;
		WebCanvas.zoomMode = z;
		
		Font.setScale(scale);
	}
	
	/**
	 * 保存指定的图片资源用于缓存
	 * @param id 图片资源id
	 * @param res 资源管理器
	 * @param resId 被保存的图片资源的id
	 */
	public void cacheImageResource(int id, Resources res, final int resId)
	{
		// Adds an entry only when the id is not cached yet. A later call with the same id keeps
		// the first image and loads nothing.
		if(null == cachedImages)
		{
			cachedImages = new Vector();
		}
		int i = 0;
		CachedImage cache = null;
		for(; i < cachedImages.size(); i++)
		{
			cache = (CachedImage) cachedImages.get(i);
			if(null != cache && cache.id == id)
			{
				break;
			}
		}
		if(i >= cachedImages.size())
		{
			cache = new CachedImage(this);
			cache.image = Image.createFromResource(res, resId);
			cache.id = id;
			cachedImages.add(cache);
		}
	}

	/**
	 * 保存指定的位图资源用于缓存
	 * @param id 缓存id
	 * @param bitmap 位图
	 */
	public void cacheBitmap(int id, Bitmap bitmap)
	{
		// Follows the same rule as cacheImageResource: the first bitmap stored under an id is
		// kept.
		if(null == cachedImages)
		{
			cachedImages = new Vector(1);
		}
		int i = 0;
		CachedImage cache = null;
		for(; i < cachedImages.size(); i++)
		{
			cache = (CachedImage) cachedImages.get(i);
			if(null != cache && cache.id == id)
			{
				break;
			}
		}
		if(i >= cachedImages.size())
		{
			cache = new CachedImage(this);
			cache.image = new Image(bitmap);
			cache.id = id;
			cachedImages.add(cache);
		}
	}

	/**
	 * Acts only when the current window has a download control center. -124 goes to the window's
	 * paintItem, -123 to paintDownloadItem and -122 to drawDownloadItem. FLAG_COMBO arrives as the
	 * item index, type as the next coordinate, and windowId as the last argument.
	 */
	public final void dispatchPageEvent(final int e,final GraphicsEngine graphics,final PageData currPage,final int FLAG_COMBO,final int type,final int windowId) {
		WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));
		if (((ControlCenterDownload)canvas.currentWindow.controlCenter) != null) {
		switch (e) {
		
		case -124:
			if (window != null) {
			window.paintItem(graphics,currPage,FLAG_COMBO);
			}
			break;
			
		case -123:
			paintDownloadItem(graphics,currPage,FLAG_COMBO,type,windowId);
			break;
			
		case -122:
			drawDownloadItem(graphics,currPage,FLAG_COMBO,type,windowId);
			break;

		default:
			break;
			
		} }
	}
	
	/**
	 * 跳转到指定的锚
	 * @param windowId 窗口id
	 * @param absolutURL 绝对位置URL
	 */
	public void jumpToAnchor(final int windowId,final String absolutURL) {
		// Does nothing without a canvas, for an unknown window, or when isActive() is true. A
		// closing window's timer is stopped first. For the canvas's first window, a history entry
		// whose page URL equals absolutURL is shown directly. Otherwise the listener is asked to
		// refresh and reloadWindow runs.
		if (canvas==null) {
			return ;
		}
		WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
		
		if (window == null || window.isActive()) {
			return ;
		}
		if (true == window.isClosing ) {
			window.stopTimer();
		} 		
		try {
			if (window == (WebWindow)canvas.windows.get(0)) {
				final PageData steadyPage = window.getSteadyPage(); 
				for (int i=0;i<canvas.historyItems.size();i++) {
					final PageData  page = (PageData)((Object[]) canvas.historyItems.elementAt(i))[2];
					if (page.url != null && page.url.equals(absolutURL)) {
						window.showPageAt(steadyPage,i);
						return;
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		if (window.getClientListener() != null ) {
			window.getClientListener().refresh(true);							
		}
		reloadWindow(windowId);
	}

	/**
	 * 更新表单信息
	 * @param selectedIndex 当前选择表格项数组的下标
	 * @param item 表格项数组
	 * @param windowId 窗口id
	 */
	public void updateFormValues(final int selectedIndex,final Vector item,final int windowId) {
		// Applies a choice list back to the selected form element. guid[0] equal to 1 marks a
		// multi-select: each row's thumbnail byte becomes 1 or 0 from the Boolean in slot 1 of the
		// matching item. Example: three rows with true, false, true give 1, 0, 1. A single select
		// stores the chosen index in thumbnail[0].
		try {
			if (canvas==null) {
				return;
			}
			WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
			if (window== null) {
				return;
			}
			final PageData currPage = window.getCurrentPage();
			
			final short  i = currPage.selectedItem;
			final short formID = currPage.itemLinks[i];
			FormElement form = (FormElement)currPage.formElements.elementAt(formID);
			int len = form.rows.size();
			int len2 = item.size();
			boolean flag_multiSelect = false;
			if (form.guid[0] == 1) {
				flag_multiSelect = true;
			}
			int j=0;
			if (! flag_multiSelect ) {
				form.thumbnail[0] = (byte)selectedIndex;
			} else {
				boolean[] selected = new boolean[len];
				for (j=0;j<len2; j++) {
					selected[j] = ((Boolean)((Object[])item.elementAt(j))[1]).booleanValue();
				}
				
				for( j=0;j<len; j++) {
					if ( flag_multiSelect ) {
						form.thumbnail[j] =(byte)(selected[j] ? 1 : 0);
					}
				}
			}
			// A form with selected set runs its payload and reopens the current page. Otherwise,
			// in open mode 1, a single select opens slot 2 of the chosen row when the row has four
			// slots and a non-empty URL there. The listener's update runs in both cases.
			if (form.selected ) {
				try {
					Common.execute(form.payload);
				} catch (Exception e) {
					
				}
				canvas.openInCurrentWindow(null, currPage,currPage.openMode );
			} else if ((currPage.openMode == 1 ) && ! flag_multiSelect ) {
				Object[] tmpURL = (Object[])form.rows.elementAt( selectedIndex);
				
				if (tmpURL.length == 4) {
					if ( tmpURL[2] != null) {
						String  url = (String)tmpURL[2];
						
						if (url.length() != 0) {
							canvas.openInCurrentWindow(url, null,1);
						}							
					}
				}
			}
			if (window.getClientListener() != null) {
				window.getClientListener().update();
			}
			
		} catch (Exception e) {
		}
		
	}

	/**
	 * 设置当前页面选中项的下标
	 * @param windowsId 窗口id
	 * @param iTemp 选中项下标
	 */
	public void setPageIndex(int windowsId, short iTemp)
	{ 
		if(null != canvas && null != canvas.windows)
		{
			WebWindow webWindows = (WebWindow)windows.get(Integer.toString(windowsId));
			if(null != webWindows)
			{
				webWindows.getCurrentPage().selectedItem = iTemp;
			}
		}
	}

	/**
	 * 绘制加载进度图标
	 * @param logo  图标
	 * @param g
	 * @param width  加载到启动画面的绘图面板的宽
	 * @param height 加载到启动画面的绘图面板的高
	 */
	public void drawLoadingProgress(Bitmap logo, Graphics g, int width, int height) {
		// Draws the loading screen: the logo, the wrapped hint text, a bar outline, its fill and a
		// right-aligned percentage, all positioned from the init canvas's font height. Nothing is
		// drawn without a canvas or an init canvas.
		GraphicsEngine graphics = new GraphicsEngine(g);		
		
		if (canvas  == null) {
			return;
		}
		
		if (canvas.client == null || canvas.client.initCanvas == null)
			return;
		
		int percent = canvas.client.initCanvas.progress ;
		
		Image  cloudImage = new Image(logo);
		int LOADING_ADV_TOP_GAP       =  canvas.client.initCanvas.fontHeight*4 ;
		// The logo plus a gap of four font heights is centered vertically. Example: height 800, a
		// 100 px logo and font height 20 give (800 - 180) >> 1 = 310.
		int  startPoint = (height - (cloudImage.getHeight() + LOADING_ADV_TOP_GAP))>>1;
		
		final int LOADING_PROGRESS_LEFT_GAP   = 20;
		graphics.drawImage(cloudImage, ( width  - cloudImage.getWidth())>>1 , startPoint, 20 ); 
		startPoint  +=  cloudImage.getHeight() ;  

		final int barWidth = width - (LOADING_PROGRESS_LEFT_GAP<<1);

		// draw hand hint
		char[][]  handHint = Common.wrapText( WebClient.initLabels[12],  barWidth, 
				this.canvas.client.initCanvas.font );

		// The hint block is centered in the space left below the logo, sized as its lines plus
		// three font heights, and then raised by 10 px.
		startPoint += (( height - startPoint - this.canvas.client.initCanvas.fontHeight * (handHint.length + 3)) >> 1);

		startPoint = startPoint  - 10;

		graphics.setFont(this.canvas.client.initCanvas.font );
		graphics.setColor(11513775);
		for (int i=0; i<handHint.length; i++) {
			int x = ( width  -
				this.canvas.client.initCanvas.font.charsWidth(handHint[i], 0, handHint[i].length))>>1;
			startPoint += this.canvas.client.initCanvas.fontHeight;
			graphics.drawChars(handHint[i], 0, handHint[i].length, x, startPoint, 20);
		}

		// draw line
		graphics.setColor(8882055);
		// The bar sits 1.5 font heights below the hint; it is moved up if it would run past the
		// height minus one font height.
		startPoint += this.canvas.client.initCanvas.fontHeight  + (this.canvas.client.initCanvas.fontHeight  >>1);
		if (startPoint >= height - this.canvas.client.initCanvas.fontHeight) {
			startPoint = height - this.canvas.client.initCanvas.fontHeight - 2;
		}
		graphics.drawRect(LOADING_PROGRESS_LEFT_GAP, startPoint,  barWidth, 
				this.canvas.client.initCanvas.fontHeight   - 2 );

		// draw progress bar
		if (percent != 100 && percent >=60) {
			// Progress from 60 to 99 is shown one point ahead, but never past 99. Example: 70 is
			// drawn as 71; with width 480 the bar is 440 wide and the fill is (440 × 71) / 100 - 3
			// = 309 px.
			percent = Math.min(percent+1, 99);
		}
		graphics.setColor(14775819);
		graphics.fillRect(LOADING_PROGRESS_LEFT_GAP + 2, 
				startPoint + 2, 
				(barWidth * percent) / 100- 3, 
				 this.canvas.client.initCanvas.fontHeight   - 5);			

		graphics.setColor(8882055);
		final String progressText = percent + "%";
		int progressTextWidth = this.canvas.client.initCanvas.font.stringWidth(progressText);
		startPoint ++;
		graphics.drawAlignedString(progressText,  
				width  - LOADING_PROGRESS_LEFT_GAP - 3 - progressTextWidth,
				startPoint, 
				progressTextWidth, 
				this.canvas.client.initCanvas.fontHeight, 
				2, 2);	
	}

	public void setBackground(GradientDrawable d)
	{
		background = d;
	}
    public static final String ONE = "1";
    private static int itemPadding = 0;
    private static int buttonTextSize = 0;
    private static int titleTextSize = 0;
    private static int statusTextSize = 0;
    // Action codes stored on a download button: wait, pause, resume, retry, view, play, open, install
    private static final int[] BUTTON_ACTIONS = {-1, 0, 1, 2, 3, 4, 5, 6};
    /**
     * Advanced by handleCommand on each image zoom request.
     */
    private int zoomLevel;
    ModelMainPage mainPageModel = null;
    private ControlCenterBookmark bookmarkControlCenter = null;

    /**
     * Draws one download row: the progress background, a focus frame or separator, a file-type
     * icon, the action button and its label, the file name and up to two status lines. Drawing
     * state is saved first and restored in finally, and any exception ends the row quietly. The
     * label drawn also sets the id on the row's DownloadButtonCoordinate.
     */
    public final void drawDownloadItem(GraphicsEngine engine, PageData data, int index, int x, int y) {
        ControlCenterDownload download = (ControlCenterDownload) canvas.currentWindow.controlCenter;
        if (download != null) {
            engine.saveState();
            try {
                short left = data.elemX[index];
                int top = data.elemY[index];
                short width = data.elemWidth[index];
                int height = data.elemHeight[index];
                int halfHeight = height >> 1;
                short itemId = data.elemIds[index];
                int focused;
                if (data.focusIndex == index) {
                    focused = 1;
                } else {
                    focused = 0;
                }
                UCDownloadInfoItem item = download.findItemById(itemId);
                int finished;
                if (item.status == 2) {
                    finished = 1;
                } else {
                    finished = 0;
                }
                if (item != null) {
                    int padding = itemPadding;
                    String[] statusTexts = download.buildItemStatus(item);
                    int progressWidth;
                    if (finished == 0 && item.totalSize > 0) {
                        // Both sizes are divided by 4 before the ratio is taken, and a zero total
                        // becomes 1. Example: 2,000,000 of 8,000,000 bytes on a 400 px row gives
                        // 500,000 × 400 / 2,000,000 = 100 px.
                        long downloaded = item.downloadedSize >> 2;
                        long total = item.totalSize >> 2;
                        progressWidth = (int) (downloaded * width / (total == 0L ? 1L : total));
                    } else {
                        progressWidth = 0;
                    }
                    if (focused != 0) {
                        int color = ControlCenterDownload.colorPalettes[ControlCenterDownload.currentTheme][0];
                    } else {
                        int color = ControlCenterDownload.colorPalettes[ControlCenterDownload.currentTheme][1];
                    }
                    // progress bar
                    if (finished == 0) {
                        // A running item (status 0) shows its progress part cut from image 10;
                        // other unfinished items get a solid fill. The rest of the row always gets
                        // the dark background.
                        if (item.status == 0) {
                            Image progressImage = Image.createTransformedRegion(getImage(10), 0, 0, left + progressWidth, height, 0);
                            engine.graphics.drawImage(progressImage, left, engine.offsetY + top, 20);
                        } else {
                            engine.setColor(5269859);
                            engine.fillRect(left, top, progressWidth, height);
                        }
                    }
                    engine.setColor(-15198184);
                    engine.fillRect(left + progressWidth, top, width - progressWidth, height);
                    // The focused row gets a frame three pixels wide, drawn as single lines on
                    // each side.
                    if (focused != 0) {
                        // three pixel wide focus frame
                        engine.setColor(-36352);
                        engine.drawLine(left, top, left, top + height - 1);
                        engine.drawLine(left + 1, top, left + 1, top + height - 1);
                        engine.drawLine(left + 2, top, left + 2, top + height - 1);
                        engine.drawLine(left + width, top, left + width, top + height - 1);
                        engine.drawLine(left + width - 1, top, left + width - 1, top + height - 1);
                        engine.drawLine(left + width - 2, top, left + width - 2, top + height - 1);
                        engine.drawLine(left, top, left + width, top);
                        engine.drawLine(left, top + 1, left + width, top + 1);
                        engine.drawLine(left, top + 2, left + width, top + 2);
                        engine.drawLine(left, top + height - 2, left + width, top + height - 2);
                        engine.drawLine(left, top + height - 3, left + width, top + height - 3);
                        engine.drawLine(left, top + height - 4, left + width, top + height - 4);
                    } else if (index > 0 && -123 != data.elemTags[index - 1] && index - 1 != data.focusIndex) {
                        // An unfocused row draws the focus drawable as a separator along its top
                        // edge, unless the previous item is a -123 header or the focused row.
                        GradientDrawable separator = getFocusBackground();
                        if (separator != null) {
                            separator.setBounds(left, top - 1 + engine.offsetY, left * 2 + width, engine.offsetY + top);
                        }
                        engine.graphics.drawDrawable(separator);
                    }
                    Image icon;
                    // Names ending in ".apk" use image 0, names ending in neither ".mp3" nor
                    // ".mp4" use image 1, and names with those two media suffixes use image 3.
                    if (item.fileName.endsWith(".apk")) {
                        icon = getImage(0);
                    } else if (!item.fileName.endsWith(".mp3") && !item.fileName.endsWith(".mp4")) {
                        icon = getImage(1);
                    } else {
                        icon = getImage(3);
                    }
                    if (icon != null) {
                        int iconWidth = icon.getWidth() + 2;
                        engine.drawImage(icon, left + padding, icon.getHeight() > height ? top : (height - icon.getHeight() >> 1) + top, 20);
                    }
                    engine.setColor(-1);
                    Image button = getImage(8);
                    DownloadButtonCoordinate coordinate = null;
                    if (data.buttonCoordinates != null) {
                        coordinate = (DownloadButtonCoordinate) data.buttonCoordinates.get(index);
                    }
                    // A pressed button uses image 12 and white label text instead of image 8 and
                    // the darker color.
                    if (coordinate != null && coordinate.selected) {
                        button = getImage(12);
                    }
                    if (button != null) {
                        engine.drawImage(button, width - button.getWidth() - padding, (height - button.bitmap.getHeight()) / 2 + top, 20);
                    }
                    engine.setColor(-12434878);
                    if (coordinate != null && coordinate.selected) {
                        engine.setColor(-1);
                    }
                    engine.graphics.setFontSize(buttonTextSize);
                    engine.setAntiAlias(true);
                    int continueX = width - button.getWidth() - padding
                            + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Continue"))) / 2 + engine.offsetX;
                    // The label is centered vertically within the button, which is itself centered
                    // in the row. Example: a row 80 high, a 40 px button and font height 20 give
                    // top + 20 + 10, plus offsetY.
                    int textY = (height - button.bitmap.getHeight()) / 2 + top + (button.bitmap.getHeight() - engine.graphics.getFontHeight()) / 2
                            + engine.offsetY;
                    // button label depends on the download state
                    if (-1 == item.status) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Wait"))) / 2 + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Wait"), textX, textY, 2);
                        coordinate.id = BUTTON_ACTIONS[0];
                    }
                    if (item.status == 0) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Pause"))) / 2
                                + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Pause"), textX, textY, 2);
                        coordinate.id = BUTTON_ACTIONS[1];
                    }
                    if (1 == item.status) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Resume"))) / 2
                                + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Resume"), textX, textY, 2);
                        coordinate.id = BUTTON_ACTIONS[2];
                    }
                    if (2 == item.status) {
                        // For finished items, the media type from OpenMedia picks the label and
                        // action: one group of types views, one opens, one plays and a single type
                        // installs. Any other type uses the check label with the view action.
                        switch (OpenMedia.getMediaTypeByExtension(item.fileName)) {
                            case 0:
                            case 13:
                            case 14:
                            case 20:
                                {
                                    coordinate.id = BUTTON_ACTIONS[4];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Look_Over"))) / 2
                                            + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Look_Over"), textX, textY, 2);
                                    break;
                                }
                            case 1:
                            case 4:
                            case 5:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 17:
                            case 18:
                            case 19:
                            case 21:
                                {
                                    coordinate.id = BUTTON_ACTIONS[6];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Open_File"))) / 2
                                            + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Open_File"), textX, textY, 2);
                                    break;
                                }
                            case 2:
                            case 3:
                            case 11:
                            case 12:
                            case 15:
                            case 16:
                            case 22:
                                {
                                    coordinate.id = BUTTON_ACTIONS[5];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Play"))) / 2 + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Play"), textX, textY, 2);
                                    break;
                                }
                            case 6:
                                {
                                    coordinate.id = BUTTON_ACTIONS[7];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Install"))) / 2
                                            + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Install"), textX, textY, 2);
                                    break;
                                }
                            default:
                                {
                                    coordinate.id = BUTTON_ACTIONS[4];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Check"))) / 2 + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Check"), textX, textY, 2);
                                    break;
                                }
                        }
                    }
                    if (3 == item.status) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Retry"))) / 2
                                + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Retry"), textX, textY, 2);
                        coordinate.id = BUTTON_ACTIONS[3];
                    }
                    engine.setAntiAlias(false);
                    int buttonSpace;
                    if (button != null) {
                        buttonSpace = button.getWidth() + 4;
                    } else {
                        buttonSpace = 0;
                    }
                    int textLeft = left + padding + 5;
                    if (icon != null) {
                        textLeft = icon.getWidth() + textLeft;
                    }
                    // file name, cut with "..." when too wide
                    engine.setColor(-1);
                    engine.graphics.setFontSize(titleTextSize);
                    engine.setAntiAlias(true);
                    if (item.fileName != null) {
                        String name = item.fileName;
                        int nameWidth = engine.getFont().stringWidth(name);
                        // The space for the name excludes the button plus 4 px, the text start and
                        // twice the padding. Example: width 480, a 100 px button, text start 60
                        // and padding 0 give 480 - 104 - 60 + 5 = 321 px.
                        int available = width - buttonSpace - textLeft - padding * 2 + 5;
                        // A name wider than that is cut to the characters that fit beside "...",
                        // as counted by fitCharCount; the ellipsis is added only when something
                        // was cut.
                        if (nameWidth > available) {
                            int ellipsisWidth = engine.getFont().stringWidth("...");
                            int count = fitCharCount(name.toCharArray(), available - ellipsisWidth, engine.graphics);
                            String head = name.substring(0, count);
                            engine.drawAlignedString(count < name.length() ? head + "..." : head, textLeft, top, available, item.status == 2 ? height : halfHeight, 1, 2);
                        } else {
                            engine.drawAlignedString(name, textLeft, top, available, item.status == 2 ? height : halfHeight, 1, 2);
                        }
                    }
                    // status texts below the name
                    engine.graphics.setFontSize(statusTextSize);
                    // Status text 1 is drawn for every unfinished item, aligned to the row bottom.
                    // Status text 0 is drawn only for running items, shifted right by 10 px plus
                    // the width of text 1.
                    int statusOffset = 10;
                    if (item.status != 2 && statusTexts[1] != null) {
                        int textWidth = engine.graphics.stringWidth(statusTexts[1]);
                        int available = width - buttonSpace - textLeft - padding * 2 + 5;
                        int ellipsisWidth = engine.graphics.stringWidth("...");
                        statusOffset = 10 + textWidth;
                        if (textWidth > available) {
                            int count = fitCharCount(statusTexts[1].toCharArray(), available - ellipsisWidth, engine.graphics);
                            String head = statusTexts[1].substring(0, count);
                            engine.drawAlignedString(count < statusTexts[1].length() ? head + "..." : head, textLeft, top, available, height, 1, 3);
                        } else {
                            engine.drawAlignedString(statusTexts[1], textLeft, top, available, height, 1, 3);
                        }
                    }
                    if (item.status == 0 && statusTexts[0] != null) {
                        int textWidth = engine.graphics.stringWidth(statusTexts[0]);
                        int available = width - buttonSpace - textLeft - padding * 2 - statusOffset + 5;
                        if (textWidth > available) {
                            int ellipsisWidth = engine.graphics.stringWidth("...");
                            int count = fitCharCount(statusTexts[0].toCharArray(), available - ellipsisWidth, engine.graphics);
                            String head = statusTexts[0].substring(0, count);
                            engine.drawAlignedString(count < statusTexts[0].length() ? head + "..." : head, textLeft + statusOffset, top, available, height, 1, 3);
                        } else {
                            engine.drawAlignedString(statusTexts[0], textLeft + statusOffset, top, available, height, 1, 3);
                        }
                    }
                    engine.setAntiAlias(false);
                }
            } catch (Exception e) {
                return;
            } finally {
                engine.restoreState();
                engine.setAntiAlias(false);
            }
        }
    }

    /**
     * Sends the download through the "u:udw" command with a two-row parameter table, names over
     * values; a null referer is sent as an empty string.
     */
    public void sendDownloadCommand(WebWindow window, String url, String referer) {
        if (url != null) {
            String[][] params = {{"command", "url", "ref"}, {"download", url, referer == null ? "" : referer}};
            canvas.openUrl(window, "u:udw", null, 0, params);
        }
    }

    public void setClientListener(JUCClientListener listener) {
        if (canvas != null) {
            canvas.setListener(listener);
        }
    }

    public void setWindowListener(JUCClientListener listener, int windowId) {
        WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
        if (window != null) {
            window.setClientListener(listener);
        }
    }

    /**
     * Clips to the screen area, offsets drawing by the page's scroll position and contentTop, and
     * draws only the window's focus frame.
     */
    public void paintWindow(Graphics graphics, int windowId) {
        WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
        if (window != null) {
            GraphicsEngine engine = new GraphicsEngine(graphics);
            if (engine != null) {
                try {
                    engine.pushClip();
                    engine.graphics.setClip(WebCanvas.screenX, WebCanvas.screenY, WebCanvas.screenWidth, WebCanvas.screenHeight);
                    PageData data = window.getCurrentPage();
                    if (data != null) {
                        engine.setOffset(data.scrollX * -1, data.contentTop - data.scrollY);
                        window.drawFocusFrame(engine);
                        engine.popClip();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The previous page image is recycled before it is replaced.
     */
    public void setPageImage(Image image) {
        if (canvas != null) {
            if (canvas.pageImage != null) {
                canvas.pageImage.recycle();
            }
            canvas.pageImage = image;
        }
    }

    public void setInputStream(DataInputStream input) {
        canvas.pageInput = input;
    }

    public void setPageData(Object page, int windowId) {
        if (canvas != null && canvas.windows != null && page != null) {
            WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
            if (window != null) {
                try {
                    window.addPage((PageData) page, false);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A "ext:press_button:maincontent:" command reads the focused element from the canvas's first
     * window but acts on the registered window; other commands use the registered window for both.
     * Element types 4, 28, 9 and 8 are followed through the page's link index, and other types do
     * nothing.
     */
    public final void handleButtonPress(String command, int windowId) {
        try {
            if (canvas != null) {
                PageData data;
                WebWindow window;
                if (command.startsWith("ext:press_button:maincontent:")) {
                    WebWindow mainWindow = (WebWindow) canvas.windows.get(0);
                    if (mainWindow == null) {
                        return;
                    }
                    data = mainWindow.getCurrentPage();
                    window = (WebWindow) this.windows.get(Integer.toString(windowId));
                } else {
                    window = (WebWindow) this.windows.get(Integer.toString(windowId));
                    if (window == null) {
                        return;
                    }
                    data = window.getCurrentPage();
                }
                getInstance().selectWindow(windowId);
                byte type = data.elemTypes[data.focusIndex];
                if (type == 4 || type == 28 || type == 9 || type == 8) {
                    if (command.startsWith("ext:press_button:maincontent:")) {
                        canvas.navigate(window, null, data, data.linkIndex, null, 0, -1, WebCanvas.defaultPage);
                    } else {
                        canvas.openUrl(window, null, data, data.linkIndex, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Commands other than the two zoom commands are routed by prefix: button presses, share page,
     * update share page, or plain navigation with or without the given index. Zoom commands read
     * the focused element of the first window ("viewmaincontent:u:zi") or of this window.
     */
    public void handleCommand(String command, int windowId, int index, boolean useIndex) {
        if (canvas != null) {
            WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
            if (window != null) {
                if (!command.equals("u:zi") && !command.equals("viewmaincontent:u:zi")) {
                    if (command.startsWith("ext:press_button")) {
                        handleButtonPress(command, windowId);
                    } else if (command.equals("ext:sharepage")) {
                        openPageInfoWindow(windowId);
                    } else if (command.equals("ext:update_sharepage")) {
                        closeWindowItem(windowId);
                    } else if (useIndex) {
                        canvas.navigate(window, command, null, (byte) index, null, 0, -1, null);
                    } else {
                        canvas.navigate(window, command, null, -1, null, 0, -1, null);
                    }
                } else {
                    PageData data = (command.equals("viewmaincontent:u:zi") ? (WebWindow) canvas.windows.get(0) : window).getCurrentPage();
                    if (data != null) {
                        boolean isImage = data.focusIndex != -1 && Common.isImageElement(data.elemTags[data.focusIndex], data.elemTypes[data.focusIndex]);
                        // A focus that is not an image pauses the canvas and shows its display
                        // instead of zooming.
                        if (!isImage) {
                            canvas.onPause();
                            canvas.showDisplay();
                        } else {
                            // Each image request advances zoomLevel: 0 gives 1 and 1 gives 3; 3 is
                            // raised to 99 and gives 199; any value of 4 or more is set to 999 and
                            // gives 1999, which then repeats.
                            String imageUrl = WebWindow.getString(data, data.focusIndex);
                            // step the zoom level on each request
                            if (zoomLevel == 3) {
                                zoomLevel = 99;
                            } else if (zoomLevel >= 4) {
                                zoomLevel = 999;
                            }
                            zoomLevel = zoomLevel * 2 + 1;
                            String[][] params = {{"command", "url", "zoom"}, {"fullimg", imageUrl, String.valueOf(zoomLevel)}};
                            canvas.openUrl((WebWindow) this.windows.get(Integer.toString(windowId)), "u:zi", null, 0, params);
                            canvas.showDisplay();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "t:acp:plugin:" followed by plugin, a colon and message, and runs it as a canvas
     * command.
     */
    public void sendPluginMessage(String plugin, String message) {
        if (canvas != null) {
            canvas.executeCommand("t:acp:plugin:" + plugin + ":" + message);
        }
    }

    /**
     * Removes every entry with the same hint, then appends the new one, dropping the oldest first
     * when the list is already at maxBookmarks. Example, limit 3: [a, b, c] plus d gives [b, c,
     * d]; adding b then gives [c, d, b].
     */
    public void addUCItem(String text, String hint, byte kind) {
        UCItem item = new UCItem();
        item.text = text;
        item.kind = kind;
        item.hint = hint;
        // drop older entries with the same hint
        for (int k = WebCanvas.bookmarks.size() - 1; k >= 0; k--) {
            UCItem existing = (UCItem) WebCanvas.bookmarks.elementAt(k);
            if (existing != null && existing.hint != null && existing.hint.equals(item.hint)) {
                WebCanvas.bookmarks.removeElementAt(k);
            }
        }
        if (WebCanvas.bookmarks.size() < WebCanvas.maxBookmarks) {
            WebCanvas.bookmarks.addElement(item);
        } else {
            WebCanvas.bookmarks.removeElementAt(0);
            WebCanvas.bookmarks.addElement(item);
        }
    }

    /**
     * Appends command and param to the focused element only when its form type has neither flag 1
     * nor flag 2.
     */
    public void appendToWindow(String command, String param, int windowId) {
        try {
            if (canvas != null && canvas.windows != null) {
                WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
                if (window != null && -1 != window.getCurrentPage().focusIndex && isNotTypeTwo(windowId) && isNotTypeOne(windowId)) {
                    window.appendText(command + param);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes the canvas's first window show the history entry whose address starts with url. If no
     * entry equals url exactly, the canvas is reset and url is loaded first. While the pending
     * page has no content and startUrl is given, the start URL is opened and its page put in
     * place. The matching entry is then shown, activated, or opened as "u:bsc", and its viewport
     * set to the full screen.
     */
    public void openOrSelectPage(String url, String command, JUCClientListener listener, boolean showPage, String startUrl) {
        try {
            if (canvas != null) {
                if (canvas.historyItems == null || canvas.historyItems.size() == 0) {
                    if (canvas.itemTable == null || canvas.itemTable.get("sl_side_bar") == null) {
                        canvas.loadItemsFromStore(true);
                    }
                    if (canvas.itemTable == null) {
                        return;
                    }
                }
                int notFound;
                if (canvas.historyItems != null) {
                    Object[] entry = null;
                    for (int k = 0; k < canvas.historyItems.size(); k++) {
                        entry = (Object[]) canvas.historyItems.get(k);
                        if (entry.length > 0 && entry[0] != null && entry[0].toString().equals(url)) {
                            break;
                        }
                    }
                    // entry holds the last element examined: the match after a break, or otherwise
                    // the last entry, whose test then fails. An empty list leaves it null.
                    if (entry != null && entry.length > 0 && entry[0].toString().equals(url)) {
                        notFound = 0;
                    } else {
                        notFound = 1;
                    }
                } else {
                    notFound = 1;
                }
                if (notFound != 0) {
                    canvas.resetAll();
                    loadUrl(url);
                }
                WebWindow window = (WebWindow) canvas.windows.get(0);
                if (window != null) {
                    PageData data = window.getPendingPage();
                    if (canvas.historyItems != null) {
                        for (int k = 0; k < canvas.historyItems.size(); k++) {
                            String entryUrl = (String) ((Object[]) canvas.historyItems.elementAt(k))[0];
                            if (data != null) {
                                try {
                                    // load the start page first when the pending page is still empty
                                    if (data.loadedContent == null && startUrl != null) {
                                        data.flags |= 4;
                                        int pageIndex = canvas.openInCurrentWindow(startUrl, -1, data);
                                        if (pageIndex != -1) {
                                            data.loadState = 0;
                                            PageData startPage = canvas.createStartPage();
                                            window.setActiveIndex(startPage, pageIndex);
                                            int position = window.indexOfPage(data);
                                            if (position == -1) {
                                                window.scrollToStart(startPage);
                                            } else {
                                                window.setPageAt(position, startPage);
                                            }
                                        }
                                        data = window.getPendingPage();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            if (entryUrl.startsWith(url)) {
                                if (command != null && command.startsWith("u:bsc") && this.bookmarkControlCenter != null) {
                                    window.setActiveIndex(data, k);
                                    PageData activePage = window.getActivePage();
                                    canvas.openUrl(window, "u:bsc", null, 0, activePage);
                                    window.reloadCurrent();
                                } else if (showPage) {
                                    window.showPageAt(data, k);
                                } else {
                                    window.setActiveIndex(data, k);
                                }
                                window.getActivePage().setViewport(0, 0, WebCanvas.screenWidth, WebCanvas.screenHeight);
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

	public static final String SMS_LINK = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");
	/**
	 * Counter for the generated photo names in storePhoto, incremented for every stored photo.
	 */
	private static int uiCreateCount = 1;

	public void onEvent(String category, String action, String label, String value) {
	}

	/**
	 * With recordGps set, each non-empty argument replaces the matching Common field. Empty Common
	 * fields and empty arguments are then set to "0". The location is added to WebCanvas.lbsItems
	 * while that list holds fewer than ten entries and no stored entry matches; a null field in a
	 * stored entry counts as matching any value.
	 */
	public void recordLbsItem(String latitude, String longitude, String country, String province,
			String city, String district, boolean recordGps) {
		try {
			if (recordGps) {
				if (latitude != null && latitude.length() > 0) {
					Common.latitude = latitude;
				}
				if (longitude != null && longitude.length() > 0) {
					Common.longitude = longitude;
				}
				if (country != null && country.length() > 0) {
					Common.country = country;
				}
				if (province != null && province.length() > 0) {
					Common.province = province;
				}
				if (city != null && city.length() > 0) {
					Common.city = city;
				}
				if (district != null && district.length() > 0) {
					Common.district = district;
				}
			}

			if (Common.latitude == null || Common.latitude.length() == 0) {
				Common.latitude = "0"; //$NON-NLS-1$
			}
			if (Common.longitude == null || Common.longitude.length() == 0) {
				Common.longitude = "0"; //$NON-NLS-1$
			}
			if (Common.country == null || Common.country.length() == 0) {
				Common.country = "0"; //$NON-NLS-1$
			}
			if (Common.province == null || Common.province.length() == 0) {
				Common.province = "0"; //$NON-NLS-1$
			}
			if (Common.city == null || Common.city.length() == 0) {
				Common.city = "0"; //$NON-NLS-1$
			}
			if (Common.district == null || Common.district.length() == 0) {
				Common.district = "0"; //$NON-NLS-1$
			}

			if (latitude == null || latitude.length() == 0) {
				latitude = "0"; //$NON-NLS-1$
			}
			if (longitude == null || longitude.length() == 0) {
				longitude = "0"; //$NON-NLS-1$
			}
			if (country == null || country.length() == 0) {
				country = "0"; //$NON-NLS-1$
			}
			if (province == null || province.length() == 0) {
				province = "0"; //$NON-NLS-1$
			}
			if (city == null || city.length() == 0) {
				city = "0"; //$NON-NLS-1$
			}
			if (district == null || district.length() == 0) {
				district = "0"; //$NON-NLS-1$
			}

			if (canvas != null) {
				if (WebCanvas.lbsItems == null) {
					WebCanvas.lbsItems = new Vector<LbsGpsItem>(10);
				}
				if (WebCanvas.lbsItems != null && WebCanvas.lbsItems.size() < 10) {

					int i = 0;
					for (i = 0; i < WebCanvas.lbsItems.size(); i++) {
						boolean findLocalValue = true;
						LbsGpsItem item = (LbsGpsItem) (WebCanvas.lbsItems.get(i));
						if (item != null) {
							if (item.latitude != null && !item.latitude.equals(latitude)) {
								findLocalValue = false;
							}
							if (item.longitude != null && !item.longitude.equals(longitude)) {
								findLocalValue = false;
							}
							if (item.country != null && !item.country.equals(country)) {
								findLocalValue = false;
							}
							if (item.province != null && !item.province.equals(province)) {
								findLocalValue = false;
							}
							if (item.city != null && !item.city.equals(city)) {
								findLocalValue = false;
							}
							if (item.district != null && !item.district.equals(district)) {
								findLocalValue = false;
							}
						}
						if (!findLocalValue) {
							continue;
						}
						break;
					}
					if (i >= WebCanvas.lbsItems.size()) {
						LbsGpsItem item = new LbsGpsItem();
						item.latitude = latitude;
						item.longitude = longitude;
						item.country = country;
						item.province = province;
						item.city = city;
						item.district = district;
						WebCanvas.lbsItems.add(item);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/** Send Addressing Url */
	public void sendAddressUrl(List list, int mkey) {
		// Takes the window title after its first 19 characters as the address. It is opened as a
		// "t:addr:" command in mode 3 only when its host part contains one of the two listed
		// domain fragments. Any exception is swallowed.
		try {
			if (canvas != null && canvas.windows != null) {
				WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
				if (window != null) {
					window.setStringList(list);
					String winName = window.getTitle();
					String sUrl = winName.substring(19, winName.length());
					String[] sPort = WMLSimpleURL.splitUrl(sUrl);
					if (!Common.isEmpty(sUrl) && (sPort[0].indexOf("uc.cn") != -1 //$NON-NLS-1$
							|| sPort[0].indexOf("ucweb.com") != -1)) { //$NON-NLS-1$
						String openUrl = "t:addr:" + sUrl; //$NON-NLS-1$
						canvas.openUrl(window, openUrl, null, 3, null);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/** 重新计算条目的一级次序和子次序 */
	public void reorderItems(Vector networkData, boolean isInsertEnd) {
		// Assigns order and parentOrder. The first pass copies each child's parent title from the
		// item whose order equals its parentOrder, and then all orders are cleared to -1. With
		// isInsertEnd, top-level items (empty folder) are numbered from 1 in list order. Folder
		// items then continue the count, taking parentOrder from the top-level item whose title
		// equals their parent title, or -1. Example: A, then B inside A, then C gives A 1, C 2 and
		// B 3 under 1.
		if (networkData != null && networkData.size() != 0) {
			try {
				itemCounter = 1;
				if (bookmarkCenter != null && networkData != null) {
					// 准备子次序要用的数据
					for (int i = 0; i < networkData.size(); ++i) {
						UCItem data = (UCItem) networkData.elementAt(i);
						if (data == null)
							continue;
						if (-1 != (int) data.parentOrder) {
							for (int j = 0; j < networkData.size(); ++j) {
								UCItem binData = (UCItem) networkData
										.elementAt(j);
								if (binData == null)
									continue;
								if ((int) data.parentOrder == (int) binData.order) {
									data.parentTitle = binData.title;
									break;
								}
							}
						}
					}

					// 扫描元素
					for (int i = 0; i < networkData.size(); ++i) {
						UCItem data = (UCItem) networkData.elementAt(i);
						// 重置次序参数
						data.order = -1;
						data.parentOrder = -1;
					}

					// Without isInsertEnd every order stays -1 and itemCounter stays 1; the import
					// and merge routines finish with a call using true to number the combined
					// list.
					if (isInsertEnd) {
						// 先标记不是子次序的数据
						for (int i = 0; i < networkData.size(); ++i) {
							UCItem data = (UCItem) networkData.elementAt(i);
							if (data == null || data.title == null) {
								continue;
							}
							if (Common.isEmpty(data.folder)) { // 不是子次序
								// 确定一级的次序
								data.order = itemCounter++;
								data.parentOrder = -1;
								data.parentTitle = null;
							}
						}

						// 标记是子次序的数据
						for (int i = 0; i < networkData.size(); ++i) {
							UCItem data = (UCItem) networkData.elementAt(i);
							boolean found = false;
							if (data == null || data.title == null) {
								continue;
							}
							if (Common.isNotEmpty(data.folder)) { // 是子次序
								for (int j = 0; j < networkData.size(); ++j) {
									UCItem binData = (UCItem) networkData
											.elementAt(j);
									if (binData == null
											|| data.parentTitle == null
											|| binData.title == null
											|| !data.parentTitle.equals(binData.title)) {
										continue;
									}
									if (Common.isEmpty(binData.folder)) { // 在一级中找到
										data.parentOrder = binData.order;
										data.order = itemCounter++;
										data.parentTitle = null;
										found = true;
										break;
									}
								}
								if (!found) { // 没在一级中找到
									data.parentOrder = -1;
									data.order = itemCounter++;
									data.parentTitle = null;
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public void setDownloadFlag(boolean flag) {
		try {
			WebWindow window = canvas.currentWindow;
			ControlCenterDownload downloader = (ControlCenterDownload) window.controlCenter;
			downloader.removeCurrent(flag);
		} catch (Exception e) {
		}
	}

	/**
	 * Flags the page that the window's network engine is loading when there is one, and otherwise
	 * the current page.
	 */
	public void setPageFlag(boolean canSave, int windowKey) {
		WebWindow window = (WebWindow) (windows
				.get(Integer.toString(windowKey)));
		if (window != null) {
			PageData data = null;
			if (window.network != null && window.network.page != null) {
				data = window.network.page;
			} else {
				data = window.getCurrentPage();
			}
			if (data != null) {
				data.canSave = canSave;
			}
		}
	}

	/**
	 * Stores buf in the page's photoData table under a generated name and writes that name into
	 * the focused form element's text. Names use the photo prefix, a three-digit number and
	 * ".png"; the number is ((count - 1) % 999) + 1, so count 1000 gives 001 again. An earlier
	 * generated name on the element is removed from the table first, keeping one photo per field.
	 */
	public void storePhoto(final byte[] buf, int windowKey) {
		try {
			if (canvas != null && canvas.windows != null) {
				WebWindow window = (WebWindow) windows
						.get(Integer.toString(windowKey));
				if (window != null) {
					// 取得页面信息
					PageData data = window.getCurrentPage();
					if (data != null) {
						// 取当前焦点对应的表单元素，照片数据按其名称存入表中
						int index = data.elementIndices[data.focusIndex];
						FormElement fe = ((FormElement) data.formElements
								.elementAt(index));
						if (data.photoData == null) {
							data.photoData = new Hashtable();
						}
						if (!Common.isEmpty(fe.text)
								&& fe.text.startsWith("photo://UC_Photo_")) { //$NON-NLS-1$
							data.photoData.remove(fe.text);
							fe.text = String.format("%s%03d%s", "photo://UC_Photo_", //$NON-NLS-1$ //$NON-NLS-2$
									((uiCreateCount++ - 1) % 0x3e7) + 1,
									".png"); //$NON-NLS-1$
							data.photoData.put(fe.text, buf);
						} else {
							fe.text = String.format("%s%03d%s", "photo://UC_Photo_", //$NON-NLS-1$ //$NON-NLS-2$
									((uiCreateCount++ - 1) % 0x3e7) + 1,
									".png"); //$NON-NLS-1$
							data.photoData.put(fe.text, buf);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void startDownload(String[] param, String url) {
		try {
			WebWindow currentWindow = canvas.currentWindow;
			ControlCenterDownload downloader = (ControlCenterDownload) currentWindow.controlCenter;
			downloader.addItemWithInfo(param, url, null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns false only for an unknown window.
	 */
	public boolean pressKey(int code, int mkey) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		} else {
			window.dispatchKeyEvent(WebCanvas.mapKeyCode(code), 0);
		}
		return true;
	}

	/**
	 * Codes 0, 1 and 2 are press, drag and move; other codes are ignored but still return true.
	 */
	public boolean dispatchWindowAction(int action, int p1, int p2, int mkey) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		} else {
			switch (action) {
			case 0:
				window.onPointerPressed(p1, p2);
				break;
			case 1:
				window.onPointerDrag(p1, p2);
				break;
			case 2:
				window.onPointerMoved(p1, p2);
				break;
			}

		}
		return true;
	}

	/** 滚动当前页面并绘制页面内容 */
	public boolean scrollAndPaint(GraphicsEngine gr, int mkey) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		}

		PageData pd = window.getPendingPage();
		if (pd == null) {
			return true;
		}
		PageData pageData = window.getActivePage();
		if (pageData == null) {
			return true;
		}

		// Marks the page with flag 2, then moves scrollY toward targetScrollY. It first jumps to
		// within half a view (auto scroll) or a full view. It then takes one quarter-view step
		// when smooth scrolling is on, the window is inactive and the distance is large enough;
		// otherwise it goes straight to the target. Example, view 400, from 0 to target 1000: the
		// jump gives 600, and because the original distance of 1000 exceeds 100, the step gives
		// 700.
		pageData.flags = (byte) (Common.setFlag(pageData.flags, 2));
		// 逐步向目标滚动位置靠近
		int scrollTarget = (pageData.targetScrollY - pageData.scrollY);
		int lineStep = (WebCanvas.viewHeight >> 2);
		int scrolLimit;
		if (window.autoScroll) {
			scrolLimit = WebCanvas.viewHeight >> 1;
		} else {
			scrolLimit = WebCanvas.viewHeight;
		}
		int scrollDir = (scrollTarget < 0) ? -1 : 1;
		if (Math.abs(scrollTarget) > scrolLimit) {
			pageData.scrollY = pageData.targetScrollY - scrollDir * scrolLimit;
		}
		if (!window.active && Math.abs(scrollTarget) > lineStep
				&& RMSDataManager.smoothScroll
				&& (canvas.frameTime <= 200
						|| Math.abs(scrollTarget) > ((lineStep << 1) + lineStep))) {
			pageData.scrollY += scrollDir * lineStep;
		} else {
			pageData.scrollY = pageData.targetScrollY;
		}

		int vertOffset = -pageData.scrollY + WebCanvas.viewY;
		// Drawing is offset by the pending page's origin minus the active page's scroll.
		int nglH = pd.originX - pageData.scrollX;
		int nglV = pd.originY - pageData.scrollY;
		gr.setOffset(nglH, nglV);
		try {
			paintPageBody(gr, pageData, true, true, mkey);
		} catch (Throwable t) {
		} finally {
			// After painting, even if painting threw, the focus index is remembered. An unfinished
			// smooth scroll calls pressUp on the window, auto scroll is cleared, and the canvas
			// flushes pending work.
			if (pageData != null) {
				pageData.lastFocusIndex = pageData.focusIndex;
			}
			if (pageData != null
					&& (pageData.scrollY != (pageData.targetScrollY))
					&& RMSDataManager.smoothScroll) {
				window.pressUp();
			}
			window.autoScroll = false;
			canvas.flushPending();
		}
		return true;
	}

	/**
	 * True when the focused item's line intersects the view. The line starts at the top of the
	 * earliest neighbour on the same line, and its size is the sum of the heights of the focused
	 * item and its same-line neighbours. Example: a line from 500 of size 40, with scrollY 300 and
	 * view 300, gives 500 < 600 and 540 > 300, so true.
	 */
	public final boolean isInView(PageData pd) {
		short itemIndex = pd.focusIndex;
		boolean rc = false;
		if (itemIndex < 0 || itemIndex > pd.itemCount) {
			return false;
		}
		int y1 = Math.abs(pd.itemTops[itemIndex]);
		int y2 = 0;
		if (pd.itemHeights[itemIndex] < 0) {
			y2 = y1 + Math.abs(pd.itemHeights[itemIndex]);
		} else {
			y2 = y1 + pd.itemHeights[itemIndex];
		}
		int size = 0;
		int i;
		int fromY;

		// 判断前一项完全不在视图内，不绘制
			size += Math.abs(pd.itemHeights[itemIndex]);
			for (i = pd.focusIndex - 1; i >= 0; i--) {
				if (!Common.isSameLine(pd, pd.focusIndex, i)) {
					break;
				}
				y1 = Math.abs(pd.itemTops[i]);
				size += Math.abs(pd.itemHeights[i]);
			}
			for (i = pd.focusIndex + 1; i < pd.itemCount; i++) {
				if (!Common.isSameLine(pd, pd.focusIndex, i)) {
					break;
				}
				size += Math.abs(pd.itemHeights[i]);
			}
			fromY = pd.scrollY;
			rc = (y1 < pd.scrollY + WebCanvas.viewHeight)
					&& ((y1 + size) > fromY);
		return rc;
	}
	/**
	 * Paints one frame of a window and returns whether an animation is running. dirtyFlags is read
	 * and cleared first, and x, y and width go to layoutCanvas as its three arguments. Content is
	 * painted when the flags ask for it, the window has scrolled, or it has slide images. The
	 * current window paints through scrollAndPaint; other windows advance their own scroll.
	 */
	public boolean paintWindow(Graphics g, int mkey, int x, int y, int width) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		}

		GraphicsEngine gr = new GraphicsEngine(g);
		if (gr == null) {
			return false;
		}
		boolean isAnimating = false;
		long beginTime = System.currentTimeMillis();
		int flags = canvas.dirtyFlags;

		canvas.dirtyFlags = 0;
		try {
			try {
				layoutCanvas(x, y, width);
				WebCanvas.viewY = 0;
				if ((!Common.hasFlag(flags, 16) || Common.hasFlag(flags, 30))
						&& (Common.hasFlag(flags, 2) || flags == 0)
						|| window.isScrolled()
						|| window.hasImages()) {
					gr.pushClip();
					gr.graphics.setClip(WebCanvas.viewX, WebCanvas.viewY,
							WebCanvas.viewWidth, WebCanvas.viewHeight);
					if (window.hasImages()) {
						window.drawSlide(gr);
						isAnimating = true;
						setSlideShowing(false);
					} else {
						PageData pageData = window.getCurrentPage();
						// A loaded page, with the canvas idle and canvasMode 1, makes the canvas
						// handle its pending requests once and then sets canvasMode to 0.
						if (pageData != null && pageData.isLoaded()
								&& canvas.loadState == 0
								&& canvas.canvasMode == 1) {
							try {
								canvas.handleRequest(canvas.pendingRequests, 2);
							} catch (Throwable t) {
							}
							canvas.canvasMode = 0;
						}
						if (canvas.currentWindow == window) {
							// 调用自己的滚动函数
							scrollAndPaint(gr, mkey);
						} else {
							window.advanceScroll(gr);
							if (pageData.isAnimated()
									&& pageData.currentFrame != pageData.lastFrame) {
								isAnimating = true;
							}
							if (pageData.isAnimated()
									&& pageData.pendingFrames != 0x0) {
								isAnimating = true;
							}
						}
						if (!window.flingActive) {
							window.paintFocus(gr);
						}
						if (!(canvas.getDialog() != null && canvas
								.getDialog().isClosed())) {
							// 判断是否需要绘制Command，部分情况下，比如说提示等，需要将Command不显示
							window.drawCommandIcon(gr);
						}
						// 添加的切换效果，需要对齐进行绘制
						window.drawPageTransition(gr);
						window.onDraw(gr);
					}
					gr.popClip();
					// The frame time measured here feeds scrollAndPaint's smooth-scroll test on
					// the next frame.
					canvas.frameTime = (short) (System
							.currentTimeMillis() - beginTime);
				}
				// Fling continues only when no slide or frame animation ran. Out-of-memory errors
				// are ignored, and other throwables trigger System.gc().
				if (!isAnimating) {
					try {
						if (window.flingActive) {
							window.continueFling();
						}
					} catch (OutOfMemoryError oom) {
					} catch (Throwable t) {
						System.gc();
					}
				}
			} catch (OutOfMemoryError oom) {
			} catch (Throwable t) {
				System.gc();
			}
		} finally {
			// While loading, or when new dirty flags arrived, the frame is padded to 30 ms (0x1e).
			// Example: a 12 ms frame sleeps 18 ms. While loading, the next repaint is then
			// scheduled, full-screen or normal.
			if ((window != null && canvas.loadState != 0) || canvas.dirtyFlags != 0) {
				int curTime = (int) (System.currentTimeMillis() - beginTime);
				if (curTime < 0x1e) {
					Common.sleep(30 - curTime);
				}
			}
			try {
				if (canvas.loadState != 0) {
					if (canvas.isFullscreen()) {
						canvas.scheduleFullscreenRepaint(canvas.pendingRequests);
					} else {
						canvas.scheduleRepaint(canvas.pendingRequests);
					}
				}

			} catch (Throwable t) {
			}
		}
		return isAnimating;
	}
	
	/**
	 * True only when the cookie manager's connect returns without throwing; a missing canvas or
	 * cookie manager gives false.
	 */
	public boolean forwardConnection(String procName, HttpConnection urlConn) {
		boolean rc = false;
		if (canvas == null) {
			return rc;
		}
		if (canvas.cookieManager == null) {
			return rc;
		}
		try {
			canvas.cookieManager.connect(procName, null, urlConn);
			rc = true;
		} catch (ConnectionNotFoundException ee) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (rc) {
				return rc;
			}
		}
		return rc;
	}

	/**
	 * Reads the whole stream through Common.readStream; an IOException gives null.
	 */
	public byte[] readStream(InputStream is) {
		byte[] value = null;
		try {
			value = Common.readStream(is, -1, -1);
		} catch (IOException e){}
		return value;
	}

	/**
	 * Location format: an int count (the vector size), then six UTF strings for each non-null
	 * item, in the order loadGpsItems reads them. Null fields pass through Common.safeString.
	 * Returns null if writing fails.
	 */
	public byte[] serializeItems(Vector items) {
		ByteArrayOutputStream baos = null;
		int size = 0;
		byte[] rc = null;
		DataOutputStream ds = null;
		baos = new ByteArrayOutputStream();
		ds = new DataOutputStream(baos);
		try {
			size = items.size();
			ds.writeInt(size);
			for (int i = 0; i < size; i++) {
				LbsGpsItem lbsItem = (LbsGpsItem) items.elementAt(i);
				if (lbsItem != null) {
					ds.writeUTF(Common.safeString(lbsItem.latitude));
					ds.writeUTF(Common.safeString(lbsItem.longitude));
					ds.writeUTF(Common.safeString(lbsItem.country));
					ds.writeUTF(Common.safeString(lbsItem.province));
					ds.writeUTF(Common.safeString(lbsItem.city));
					ds.writeUTF(Common.safeString(lbsItem.district));
				}
			}
			rc = baos.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				ds.close();
				baos.close();
			} catch (Exception e) {
			}
		}
		return rc;
	}
    private boolean initialized;

    public String getPageTitle() {
        return null;
    }

    public int getFontSizeSetting() {
        return RMSDataManager.fontSize;
    }

    // 按字体大小设置返回对应的字体尺寸
    public int getFontStyle() {
        int fontSize;
        // Uses the same 0, 1, otherwise mapping that initialize uses to set the default font.
        if (RMSDataManager.fontSize == 0) {
            fontSize = Font.e;
            return fontSize;
        }
        if (1 == RMSDataManager.fontSize) {
            fontSize = Font.f;
            return fontSize;
        }
        fontSize = Font.g;
        return fontSize;
    }

    public String getStartPageSetting() {
        return RMSDataManager.startPage;
    }

    /**
     * -1 means no action has been recorded and is reported as 0.
     */
    public int getScrollPosition() {
        if (canvas == null) {
            return 0;
        }
        if (-1 == canvas.lastAction) {
            return 0;
        }
        return (int) canvas.lastAction;
    }

    /**
     * Returns 100 when there is no WebClient or init canvas.
     */
    public int getProgress() {
        int i = 100;
        WebClient localWebClient = (WebClient) midlet;
        if ((localWebClient != null) && (localWebClient.initCanvas != null)) {
            i = localWebClient.initCanvas.currentIndex2;
        }
        return i;
    }

    // 获取帮助页面 URL
    public String getHelpUrl() {
        return "ext:lp:lp_help";
    }

    // 获取关于页面 URL
    public String getAboutUrl() {
        return "ext:lp:lp_about";
    }


    /**
     * 把 origItems 里面的 item 数据以字节数组返回
     * 返回的字节数组为 序列化格式 : length + WaitingPageId + [ ItemId + GroupId + ItemKind + Text + Hint]...
     * 先写 hint 为 null 的条目，再写其余条目
     **/
    public byte[] serializeItems(Vector origItems, int WaitingPageId) {
        byte[] returnBytes = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        int origItemCount = origItems.size();
        UCItem item;

        try {
            // The count written is the full vector size, and the two passes together write every
            // entry once. The import routines read these fields back as id, parentId, type, url
            // and title, so text arrives as url and hint as title; they skip the waiting-page
            // short.
            dos.writeInt(origItemCount);
            dos.writeShort(WaitingPageId);
            // hint 为 null 的条目
            for (int i = 0; i < origItemCount; i++) {
                item = (UCItem) origItems.elementAt(i);
                if (item.hint == null) {
                    dos.writeShort(item.itemId);
                    dos.writeShort(item.groupId);
                    dos.writeByte(item.kind);

                    dos.writeUTF(Common.prepareText(item.text));
                    dos.writeUTF(Common.prepareText(item.hint));
                }
            }

            // hint 不为 null 的条目
            for (int i = 0; i < origItemCount; i++) {
                item = (UCItem) origItems.elementAt(i);
                if (item.hint != null) {
                    dos.writeShort(item.itemId);
                    dos.writeShort(item.groupId);
                    dos.writeByte(item.kind);
                    dos.writeUTF(Common.prepareText(item.text));
                    dos.writeUTF(Common.prepareText(item.hint));
                }
            }

            returnBytes = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                dos.close();
                baos.close();
            } catch (Exception e) {
            }
        }
        return returnBytes;
    }

    public boolean isSoundEnabled() {
        return RMSDataManager.soundEnabled;
    }


    public boolean isVibrateEnabled() {
        return RMSDataManager.vibrateEnabled;
    }

    public boolean isAutoLoadEnabled() {
        return RMSDataManager.autoLoadEnabled;
    }


    public void increaseCounter() {
        RMSDataManager.openCount++;
    }

    public boolean isPrivateMode() {
        return RMSDataManager.privateMode;
    }

    public int getWindowLimit() {
        return RMSDataManager.windowLimit;
    }

    // 刷新页面显示
    public void refreshView() {
        if (canvas != null) {
            // Settings are applied first, then the canvas is reset, its icons cleared and reset
            // again. The setters that call this run the whole sequence on every change.
            RMSDataManager.applySettings();
            canvas.resetAll();

            canvas.clearIcons();
            canvas.resetAll();
        }
    }

    public byte getDisplayMode() {
        return RMSDataManager.displayMode;
    }

    public boolean isZoomEnabled() {
        return RMSDataManager.zoomEnabled;
    }

    public byte getNetworkMode() {
        return RMSDataManager.networkMode;
    }

    public byte getCacheMode() {
        return RMSDataManager.cacheMode;
    }

    public byte getSecurityMode() {
        return RMSDataManager.securityMode;
    }

    public boolean isProxyDisabled() {
        return !RMSDataManager.proxyEnabled;
    }

    public boolean isWapEnabled() {
        return RMSDataManager.wapEnabled;
    }

    //获取用户代理字符串设置
    public String getUserAgent() {
        // Type 1 gives the phone string and type 2 the longer string; type 3 and any other value
        // give an empty string. setUserAgentMode maps these strings back to 1, 2 and 3.
        if (1 == RMSDataManager.userAgentType) {
            return "PHONE UA";
        }
        if (2 == RMSDataManager.userAgentType) {
            return "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2;.NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
        }
        if (3 == RMSDataManager.userAgentType) {
            return "";
        }
        return "";
    }

    public boolean isTouchEnabled() {
        return RMSDataManager.touchEnabled;
    }

    public String getHomePageSetting() {
        return RMSDataManager.homePage;
    }

    public int getFontSizeIndex() {
        return RMSDataManager.fontSizeIndex;
    }

    public boolean isImageHidden() {
        return RMSDataManager.imageHidden;
    }

    public boolean isCookieAccepted() {
        return RMSDataManager.cookieAccepted;
    }

    public boolean isPopupBlocked() {
        return RMSDataManager.popupBlocked;
    }

    public boolean isScriptEnabled() {
        return RMSDataManager.scriptEnabled;
    }

    public boolean isFullScreen() {
        return RMSDataManager.fullScreen;
    }

    public boolean isSecureMode() {
        return RMSDataManager.secureMode;
    }


    public void stopLoading() {
        WebClient localWebClient = (WebClient) midlet;
        if ((localWebClient != null) && (localWebClient.initCanvas != null)) {
            localWebClient.initCanvas.detectOrientation();
        }
    }

    /**
     * Saves state before exit. It resets the canvas if pending data exists, rebuilds an item table
     * that has two or fewer entries, and syncs items. It then loads the location interval, saves
     * settings, cache, history, canvas and client state, reloads location items and flushes
     * caches. The first exception skips the remaining steps, and cacheLoaded is set true either
     * way.
     */
    public void shutdown() {
        try {
            if (Common.pendingData != null) {
                canvas.resetAll();
            }
            if ((canvas.itemTable == null) || (canvas.itemTable.size() <= 2)) {
                if (canvas != null) {
                    canvas.initAndLoad(true);
                }

            }
            if (canvas != null) {
                canvas.syncItems(true);
            }

            if (canvas != null) {
                canvas.loadGpsInterval();
            }
            Common.saveSettings();
            Common.saveCache();
            Common.saveHistory(false);
            Common.saveCanvasState(canvas);
            if (canvas.client != null) {
                Common.saveClientState(canvas.client, false);
            }
            loadGpsItems();
            flushCaches();
        } catch (Exception e) {
        }
        cacheLoaded = true;
    }

    public void showLoadingDialog() {
        if (canvas != null) {
            if ((canvas.itemTable == null) || (canvas.itemTable.get("lp_dialog") == null)) {
                canvas.loadItemsFromStore(true);
            }
            if (canvas.itemTable != null) {
                canvas.processDialogItems(canvas.itemTable);
            }
        }
    }

    /**
     * Tears down only when both the main canvas and the MIDlet exist. Location data is saved,
     * network counters are reset, and open connections are closed if requests are pending. Every
     * canvas window is closed from last to first, downloads are paused, and the MIDlet, canvas
     * links, windows table and instance are released. clearCaches runs in every case, and the
     * result is always true.
     */
    public boolean release() {
        if ((WebClient.mainCanvas != null) && (midlet != null)) {
            WebClient localWebClient = (WebClient) midlet;
            cacheLoaded = false;

            if (canvas != null) {
                canvas.saveGpsInterval();
            }
            WebCanvas.gpsInterval = 0;
            saveGpsItems();
            WebCanvas.lbsGpsItems = null;
            NetworkEngine.connectionMode = 1;
            NetworkEngine.activeConnections = 0;
            setRmsFlagC(false);
            if (true == WebClient.mainCanvas.hasPendingRequests(true)) {
                NetworkEngine.closeAll();
            }

            // 多窗口
            for (int i = WebClient.mainCanvas.windows.size() - 1; i >= 0; i--) {
                // Closing from the end keeps every remaining index valid as windows are removed.
                WebClient.mainCanvas.closeWindow(i);
            }
            WebClient.mainCanvas.windows.clear();
            WebClient.mainCanvas.windows = null;

            if (canvas.currentWindow != null) {
                pauseDownload();
                canvas.currentWindow = null;
            }

            NetworkEngine.timerState = 0;
            midlet = null;
            WebClient.mainCanvas = null;
            windows.clear();
            windows = null;
            WebCanvas.setLbsReady(false);
            System.gc();
            instance = null;
        }
        clearCaches();
        return true;
    }


    /**
     * Returns true whether or not a MIDlet exists.
     */
    public boolean pauseApp() {
        if (midlet != null) {
            midlet.e();
        }
        return true;
    }

    public boolean canExit() {
        return true;
    }

    public void reloadPage() {
        if (canvas != null) {
            canvas.clearAll();
        }
    }


    /**
     * Clears the cookie manager, then loads "u:cc" in the active window.
     */
    public void openControlCenter() {
        if ((canvas != null) && (canvas.cookieManager != null)) {
            canvas.cookieManager.clear();
            if (canvas.getActiveWindow() != null) {
                canvas.getActiveWindow().loadUrl("u:cc");
            }
        }
    }

    public void refreshCanvas() {
        if (canvas != null) {
            canvas.goHomePage();
        }
    }

    public void clearFileCache() {
        FileCacheManager.getInstance().clear();
    }

    public byte getLayoutMode() {
        return RMSDataManager.layoutMode;
    }


    //恢复出厂设置
    public void resetSettings() {
        WebCanvas.deviceModel = "";
        RMSDataManager.resetSettings();
        if (canvas != null) {
            canvas.resetLayout();
            canvas.applyItems(canvas.itemTable);
        }
    }

    public String getBookmarkUrl() {
        return "u:bsc";
    }

    public boolean isLocked() {
        return RMSDataManager.locked;
    }

    public boolean isNightMode() {
        return RMSDataManager.nightMode;
    }

    public boolean isImageLoadEnabled() {
        return RMSDataManager.imageLoadEnabled;
    }

    public String getLastSearch() {
        return RMSDataManager.lastSearch;
    }

    public String getUserName() {
        return RMSDataManager.userName;
    }

    public boolean isCookieEnabled() {
        return RMSDataManager.cookieEnabled;
    }


    public boolean isJavascriptEnabled() {
        return RMSDataManager.javascriptEnabled;
    }

    /**
     * Adds a folder-style entry with an empty hint, kind 5 and group -1. Returns 1 for a missing
     * title and 2 when a root entry already has that title with the same URL emptiness; otherwise
     * returns 0 and gives the entry id ++itemCounter.
     */
    public int addUrl(URLItem urlItem) {
        if ((urlItem == null) || (urlItem.title == null) || (urlItem.title.length() == 0)) {
            return 1;
        }
        if (-1 != findMatchingItemId(null, urlItem, 0)) {
            return 2;
        }
        UCItem bookmarkItem = new UCItem();
        bookmarkItem.text = urlItem.title;
        bookmarkItem.hint = "";
        bookmarkItem.kind = 5;
        itemCounter += 1;
        bookmarkItem.itemId = itemCounter;
        bookmarkItem.groupId = -1;

        bookmarkCenter.lastId = itemCounter;
        bookmarkCenter.addItem(bookmarkItem);
        return 0;
    }

    /**
     * Returns 1 for a missing title, 2 for a missing URL, and 3 when another entry under
     * oldUrlItem has the same title and URL emptiness (mode 1 excludes the entry itself by order).
     * The entry found by newUrlItem.order is moved to oldUrlItem's order (root -1), renamed and
     * marked dirty. It returns 0 even when no entry was found.
     */
    public int updateUrl(URLItem oldUrlItem, URLItem newUrlItem) {
        if (newUrlItem == null) {
            return 1;
        }

        if ((newUrlItem.title == null) || (newUrlItem.title.length() == 0)) {
            return 1;
        }

        if ((newUrlItem.url == null) || (newUrlItem.url.length() == 0)) {
            return 2;
        }

        if (-1 != findMatchingItemId(oldUrlItem, newUrlItem, 1)) {
            return 3;
        }

        UCItem foundItem = bookmarkCenter.findItem(newUrlItem.order);
        if (foundItem != null) {
            if (oldUrlItem != null) {
                foundItem.groupId = oldUrlItem.order;
            } else {
                foundItem.groupId = -1;
            }
            foundItem.text = newUrlItem.title;
            foundItem.hint = newUrlItem.url;
            bookmarkCenter.markDirty();

        }
        return 0;
    }


    public void setDisplayMode(byte mode) {
        RMSDataManager.displayMode = mode;
    }


    public void closeWindow2(int windowId) {
        WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));
        if (window != null) {
            window.executeAction((byte) 1);
        }
    }

    // 按屏幕尺寸重新计算画布各区域的布局
    public void layoutCanvas(int width, int height, int scrollX) {
        // layoutType is set to 1 first, so the panel height always starts from layoutVariant.
        // Screens under 150 px high add 1, and multi-window layouts with a side of at least 320 px
        // add 4. Example: height 800, layoutVariant 40 and two windows give a panel of 44,
        // barHeight 49, view height 756, itemWidth 800, halfWidth 320, panelLeft 434 and panelY
        // 480.
        if (canvas != null) {
            canvas.layoutType = 1;
            WebCanvas.screenWidth = width;
            WebCanvas.screenHeight = height;

            int panelHeight = canvas.currentIndex2;
            int barHeight = canvas.layoutVariant;
            if (canvas.layoutType == 1) {
                panelHeight = barHeight;
            } else {
                panelHeight += 2;
            }
            barHeight += 2;
            int compressedBarHeight = barHeight + 2;
            if (WebCanvas.screenHeight < 150) {
                int smallBarHeight = compressedBarHeight + 1;
                panelHeight++;
            }

            canvas.multiWindow = canvas.windows.size() > 1;

            if (canvas.multiWindow && ((WebCanvas.screenHeight >= 320) || (WebCanvas.screenWidth >= 320))) {
                panelHeight += 4;
            }
            WebCanvas.barHeight = panelHeight + 5;
            WebCanvas.offsetX = 0;
            switch (canvas.layoutType) {
                case 1:
                    WebCanvas.tabPositions[0] = (WebCanvas.tabPositions[1] = 0);
                    WebCanvas.tabSizes[0] = 0;
                    WebCanvas.tabSizes[1] = 0;
                    WebCanvas.viewSize[0] = (WebCanvas.screenHeight - panelHeight);
                    WebCanvas.viewSize[1] = WebCanvas.screenHeight;
                    WebCanvas.leftWidth = WebCanvas.tabSizes[1];
                    WebCanvas.itemWidth = (WebCanvas.viewSize[1] - WebCanvas.leftWidth);
                    break;
                default:
                    break;
            }
            // The content width is the screen width minus WebCanvas.colorDepth.
            WebCanvas.contentWidth = (WebCanvas.screenWidth - WebCanvas.colorDepth);
            if ((canvas.windows.size() == 1) || (canvas.menuMode == 0)) {
                canvas.setMenuState((byte) 0, false);
            }
            WebCanvas.clipWidth = WebCanvas.screenWidth;
            if (WebCanvas.screenHeight > 220) {
                WebCanvas.halfWidth = (WebCanvas.screenHeight * 2 / 5);
            } else {
                WebCanvas.halfWidth = (WebCanvas.screenHeight >> 1);
            }
            WebCanvas.clipX = WebCanvas.offsetX;
            WebCanvas.panelLeft = (WebCanvas.viewSize[0] - WebCanvas.halfWidth - 2);
            WebCanvas.panelY = (panelHeight + WebCanvas.panelLeft + 2);
            WebCanvas.defaultOption = 0;
        }
    }

    /**
     * Parses SortKey, stores it as the sort id, and rewrites the page URL as a "t:arf" request
     * that carries "id;" and the old URL through Common.buildUrl. Example: SortKey "3" sends "3;".
     * When the page has a source, its position is saved and a new network engine starts for the
     * source URL; parse errors are swallowed.
     */
    public void reloadWindow(int windowId, String SortKey) {
        if (canvas != null) {
            WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));

            if (window != null) {
                PageData pageData = window.getCurrentPage();

                if (pageData != null) {
                    try {
                        int SortID = Common.parseNumber(SortKey);
                        RMSDataManager.sortId = (short) SortID;
                        String data = SortID + ";";
                        String url = "t:arf";
                        url = Common.buildUrl(url, data, pageData.url);

                        pageData.setUrl(url);
                        if ((pageData.source != null) && (pageData != null) && (pageData.source != null)) {
                            window.savePosition(pageData);

                            NetworkEngine networkEngine = new NetworkEngine(canvas, window, pageData,
                                    pageData.source.url, (byte) 0, null, null, null, null, null,
                                    pageData.extraData, null);

                            window.setNetwork(networkEngine);
                            networkEngine.start();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * @param background2
     */
    public void setBackground2(GradientDrawable background2) {
        this.background2 = background2;
    }


    /**
     * 设置当前焦点表单元素的数据
     *
     * @param formValue
     * @param windowId
     */
    public void setFormValue(String formValue, int windowId) {
        // The focus index maps through formIndices to the form element whose text is replaced; no
        // focus or a bad index is swallowed.
        WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));

        if (window != null) {
            PageData pageData = window.getCurrentPage();

            if (pageData != null) {
                try {
                    short activeFormIndex = pageData.formIndices[pageData.focusIndex];

                    FormElement formElement = (FormElement) pageData.formElements.elementAt(activeFormIndex);
                    formElement.text = formValue;

                } catch (Exception e) {
                }
            }
        }
    }


    public void setHeaderValue(String headerText, String headUrl) {
        if (this.canvas != null) {
            canvas.updateItemUrl(headerText, headUrl);
        }
    }

    /**
     * @param url
     * @param data
     * @param isPost
     */
    public void sendRequest(String url, String data, byte isPost) {
        canvas.addHistory(url, data, isPost);
    }

    /**
     * viewState 1 removes all unfinished items and 2 removes the completed ones; viewState is
     * reset to 0 before either removal, and 0 does nothing.
     */
    public void handleDownloadAction(boolean isRm) {
        if (((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState != 0) {
            if (1 == ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState) {
                ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState = 0;
                pauseAllDownloads(isRm);
            } else if (2 == ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState) {
                ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState = 0;
                setDownloadFlag2(isRm);
            }
        }
    }

    public boolean canHandleKey(int keyCode, int gameAction) {
        return true;
    }

    /**
     * 启动J2ME内核以及窗口初始化。
     */
    public boolean initialize(JUCClientListener clientListener) {
        // The windows table is created once and kept across calls. Any existing MIDlet is dropped
        // and a new WebClient is built; false is returned only when that fails. Core startup, the
        // bookmark center, the font choice and the source-changed flag run only while
        // WebClient.mainCanvas is null, and errors there still return true.
        if (windows == null) {
            windows = new Hashtable(64);
        }
        if (midlet != null) {
            midlet = null;
        }
        if (midlet == null) {
            try {
                midlet = new WebClient();
            } catch (Exception e) {
            }
        }
        if (midlet == null) {
            return false;
        }

        WebCanvas webCanvas = WebClient.mainCanvas;
        try {
            if (webCanvas == null) {
                cacheLoaded = false;
                RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
                ((WebClient) midlet).setClientListener(clientListener);
                midlet.c();
                canvas = WebClient.mainCanvas;
                initBookmarkCenter();

                // The font follows the stored size setting: 0 uses Font.e, 1 Font.f and 2 Font.g,
                // the same mapping getFontStyle returns.
                if (getFontSizeSetting() == 0) {
                    Font.a().b(Font.e);
                } else if (1 == getFontSizeSetting()) {
                    Font.a().b(Font.f);
                } else if (2 == getFontSizeSetting()) {
                    Font.a().b(Font.g);
                }

                loadSourceChanged();
            }
        } catch (Exception e) {
        }
        return true;
    }

    //清除Form表单数据
    public void clearFormData() {
        FormDataManager.getInstance().clearAll();
    }

    public void clearAllData() {
        RMSDataManager.clearAll();
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Writes the location list to the "LbsGpsVct" record. Nothing is written without a canvas, and
     * errors are swallowed.
     */
    public void saveGpsItems() {
        if (this.canvas != null) {
            RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
            try {
                byte[] lbsBytes = serializeGpsItems(WebCanvas.lbsGpsItems);
                RMSDataManager.writeRecord("LbsGpsVct", lbsBytes, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从RMS读取保存的 GPS 条目并逐条记录
     */
    public void loadGpsItems() {
        if (this.canvas != null) {
            RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
            byte[] lbsBytes = RMSDataManager.readRecord("LbsGpsVct");
            if (lbsBytes != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(lbsBytes);
                DataInputStream dis = new DataInputStream(bais);
                int lbsItemCount;
                try {
                    // 解析
                    lbsItemCount = dis.readInt();

                    // Each item is passed through recordLbsItem with recordGps false. The Common
                    // location fields are therefore only defaulted, and duplicates or entries
                    // beyond ten are not added to WebCanvas.lbsItems.
                    if (WebCanvas.lbsGpsItems == null) {
                        WebCanvas.lbsGpsItems = new Vector(10);
                    }
                    LbsGpsItem lbsGpsItem;
                    for (int i = 0; i < lbsItemCount; i++) {
                        lbsGpsItem = new LbsGpsItem();
                        lbsGpsItem.latitude = dis.readUTF();
                        lbsGpsItem.longitude = dis.readUTF();
                        lbsGpsItem.country = dis.readUTF();
                        lbsGpsItem.province = dis.readUTF();
                        lbsGpsItem.city = dis.readUTF();
                        lbsGpsItem.district = dis.readUTF();

                        recordLbsItem(lbsGpsItem.latitude, lbsGpsItem.longitude,
                                lbsGpsItem.country, lbsGpsItem.province, lbsGpsItem.city,
                                lbsGpsItem.district, false);

                    }

                } catch (Exception e) {
                } finally {
                    // 关闭
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (IOException e) {
                        }
                    }
                    if (bais != null) {
                        try {
                            bais.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }


    public boolean isPageLoading() {
        return canvas == null ? false : canvas.isActive();
    }

    public boolean isPageLoaded() {
        return canvas == null ? false : canvas.pageLoaded;
    }

    public String getSubtitle() {
        return null;
    }


    public String getIconUrl() {
        return null;
    }

    public String getCurrentUrl() {
        return NetworkEngine.currentUrl;
    }

    public boolean isScrolling() {
        return canvas == null ? false : canvas.hasNewMessage;
    }


    //重新获取Display实例
    public void refreshDisplay() {
        if (midlet != null) {
            WebClient localWebClient = (WebClient) midlet;
            Display.b();
            localWebClient.display = Display.a(midlet);
        }
    }

    public boolean isRunning() {
        return midlet == null ? false : WebClient.mainCanvas != null;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Builds a short start page: a block with a link color holding label 16, followed by label 17,
     * in font g. The page is laid out and buffered before being shown. The active window receives
     * it, with label 1, trimmed, as both page and window title.
     */
    public final void showStartPage() {
        try {
            resetWindowStates(false);
            PageData startPage = new PageData();
            LayoutEngine layoutEngine = LayoutEngine.create(startPage);

            layoutEngine.beginBlock(512, 0);

            layoutEngine.layoutWithoutMargin();
            layoutEngine.setFont(Font.g);
            layoutEngine.setLinkValue(14028559);

            layoutEngine.breakLine();
            layoutEngine.appendText(WebClient.initLabels[16]);
            layoutEngine.breakLine();
            layoutEngine.resetLink();
            layoutEngine.endBlock();
            layoutEngine.appendText(WebClient.initLabels[17]);
            layoutEngine.breakLine();

            layoutEngine.updateScroll();
            layoutEngine.releaseBuffer();

            if ((this.canvas != null) && (canvas.getActiveWindow() != null)) {
                startPage.setTitle(WebClient.initLabels[1].trim());
                this.canvas.getActiveWindow().showPage(startPage);
                this.canvas.getActiveWindow().setTitle(WebClient.initLabels[1].trim());
            }
        } catch (Exception e) {
        }
    }

    public String[] getMenuItems() {
        return WebCanvas.menuItems;
    }


    public String[] getMenuHints() {
        return WebCanvas.directPrefixes;
    }


    public String[] getMenuCommands() {
        return WebCanvas.forcePrefixes;
    }

    // 获取书签的byte数组
    public byte[] getBookmarkBytes() {
        return serializeItems(this.bookmarkCenter.items, this.itemCounter);
    }

    /**
     * Writes "1" as a UTF string to the "Declaration" record; needsDeclaration returns false only
     * when that record reads back "1".
     */
    public void saveDeclaration() {
        RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
        String declaration = "1";
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(Common.prepareText(declaration));
            RMSDataManager.writeRecord("Declaration", baos.toByteArray(), true);
        } catch (Exception e) {
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e1) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }
	private String savedText;
	/**
	 * A second, public window table read by stopWindow, getWindowTitle2, relayoutWindow and
	 * activateWindow; those methods do not consult the windows registry.
	 */
	public Hashtable windowTable;

	
	/**
	 * 判断是否需要显示声明页面
	 * @return 用户尚未接受声明时返回true，用户已经接受时返回false
	 */
	public boolean needsDeclaration()
	{
		// A missing record, a different stored value or a read error all report that the
		// declaration is still needed.
		RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
		byte[] buff = RMSDataManager.readRecord("Declaration");
		if (buff != null)
		{
			ByteArrayInputStream bai = new ByteArrayInputStream(buff);
			DataInputStream dtin = new DataInputStream(bai);
			try
			{
				String s1 = dtin.readUTF();
				if(s1.equals(VALUE_1))
				{
					return false;
				}
			} catch (Exception e)
			{
				return true;
			}
			finally
			{
				if (dtin != null)
				{
					try
					{
						dtin.close();
					} catch (IOException e)
					{
					}
				}
				if (bai != null)
				{
					try
					{
						bai.close();
					} catch (IOException e)
					{
					}
				}
			}
		}
		return true;
	}


	
	
	/**
	 * 判断当前页面是否处于加载状态。
	 * @return 如果处于加载状态，返回true,否则返回false。
	 */
	public boolean isPageLoading2()
	{
		return canvas == null ? false : canvas.isPageLoading();
	}

	/**
	 * 获取当前viewMode
	 */
	public int getViewMode()
	{
		return JUCCore.currentMode;
	}

	/**
	 * 清除缓存
	 */
	public boolean clearCaches()
	{
		// Clears cookies, form data, the form cache and the file cache, and returns true.
		canvas.cookieManager.clear();
		FormDataManager.clearData();
		FormDataManager.clearCache();
		FileCacheManager.clear();
		return true;
	}
	
	/**
	 * 冲刷各种缓存的数据。
	 */
	public boolean flushCaches()
	{
		// Flushes cookies and form data, and returns true.
		canvas.cookieManager.flush();
		FormDataManager.flush();

		return true;
	}

	public String getSourceUrl()
	{
		return sourceUrl;
	}

	public String getHomeUrl()
	{
		return homeUrl;
	}


	/**
	 * 获取当前页面返回栈
	 * @return 链表，当前页面返回栈，如果当前窗口为空，则返回null。
	 */
	public Vector getPageStack()
	{
		// Returns the canvas's cookies vector itself.
		return (canvas == null) ? null : canvas.cookies;
	}

	/**
	 * 获取当前窗口URL
	 * @return String，如果当前窗口为空或发生故障则返回null。
	 */
	public String getCurrentUrl2()
	{
		String s = null;
		try
		{
			s = (canvas == null || canvas.windows == null) ? null : canvas.getUrlString();
		} catch (Exception e)
		{
		}
		return s;
	}

	/**
	 * 从RMS读取SourceChanged标志
	 */
	public void loadSourceChanged()
	{
		// Reads the boolean written by saveSourceFlag into canvas.ready; without a record, the
		// flag keeps its current value.
		RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
		byte[] buff = RMSDataManager.readRecord("SourceChanged");
		if (buff != null)
		{
			ByteArrayInputStream bai = new ByteArrayInputStream(buff);
			DataInputStream dtin = new DataInputStream(bai);
			try
			{
				if (canvas != null)
				{
					canvas.ready = dtin.readBoolean();
				}
			} catch (Exception e)
			{
			} finally
			{
				if (dtin != null)
				{
					try
					{
						dtin.close();
					} catch (IOException e)
					{
					}
				}
				if (bai != null)
				{
					try
					{
						bai.close();
					} catch (IOException e)
					{
					}
				}
			}
		}
	}

	/**
	 * 获取SourceChanged标志，当前窗口为空时返回true
	 */
	public boolean isSourceChanged()
	{
		return (canvas != null) ? canvas.ready : true;
	}

	/**
	 * 刷新当前页面。
	 */
	public void reloadCurrent()
	{
		try
		{
			if (canvas != null)
			{
				canvas.reload(canvas.itemTable);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * 增加书签
	 * @return 参数无效时返回1，已经存在匹配的书签时返回2，没有id为item.id的书签时返回3，成功时返回0
	 */
	public int addBookmark(URLItem item)
	{
		if (item == null || item.title == null || item.title.length() == 0)
		{
			return 1;
		} 
		
		// Mode 1 excludes the entry whose id equals item.order, so only another root entry with
		// the same title and URL emptiness blocks the rename. Only the title is changed.
		if (-1 != findMatchingItemId(null, item, 1))
		{
			return 2;
		}
		
		UCItem entry = bookmarkCenter.findItem(item.id);
		if (entry == null)
		{
			return 3;
		}
		entry.title = item.title;
		bookmarkCenter.markDirty();
		return 0;
	}

	public String getHomePageText(int lineWidth, int position)
	{
		// position is not used. Without an init canvas, a fixed localized text is returned.
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet == null || midlet.initCanvas == null)
		{
			return ResourceManagerFactory.getInstance().getString("JUCCore_Updated_Home_Page");
		}
		return midlet.initCanvas.buildStatusText(lineWidth, 0);
	}

	/**
	 * 查询保存的表单数据
	 * @return 如果当前窗口为空则返回null
	 */
	public String lookupFormData(String username, String url)
	{
		if ( canvas == null || canvas.cookieManager == null)
		{
			return null;
		}
		return canvas.cookieManager.lookup(username, url);
	}

	public void setFoldingMode(byte mode) {
		RMSDataManager.foldingMode = mode;
	}

	public void stopWindow(int windowId)
	{
		// Looks the window up in windowTable rather than windows and resets its state.
		if (windowTable != null)
		{
			final WebWindow window = (WebWindow) windowTable
				.get(Integer.toString(windowId));
			if (window != null)
			{
				window.resetState();
			}
		}
	}

	
	public void setClientListener2(JUCClientListener listener)
	{
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet != null &&  midlet.initCanvas != null)
		{
			midlet.initCanvas.setListener(listener);
		}
	}

	
	/**
	 * 加载指定地址的本地页面
	 * @param url 页面地址
	 */
	public void openUrl2(String url)
	{
		if (canvas == null || canvas.itemTable == null
			|| canvas.historyItems == null)
		{
			return;
		}
		// 查找与地址匹配的条目
		int len = canvas.historyItems.size();
		// Finds the history entry whose slot 1 equals url, and strips the "ext:lp:" prefix to get
		// the item key, so "ext:lp:lp_favor" looks up "lp_favor". When the entry parses, a new
		// page sized to the content area is built and recorded in localPages as URL, icon and
		// page. It is then bound to the item and committed, and the item is released afterwards.
		// The loader task starts if location data is ready.
		Object[] aArrayItem = null;
		int j = 0;
		while (j < len)
		{
			aArrayItem = (Object[]) canvas.historyItems.get(j);
			if (aArrayItem.length > 1 && aArrayItem[1] != null
				&& aArrayItem[1].toString().equals(url))
			{
				break;
			}
			j++;
		}

		final String lpheader = "ext:lp:";
		String path = url.startsWith(lpheader) ? url.substring(lpheader.length()) : url;
		// 获取相应的UCItem
		final Vector vui = ParseEngine.loadItems(canvas.itemTable, path,
			WebCanvas.buildSettingsItem());
		UCItem uci = (vui != null && vui.size() > 0) ? (UCItem) vui.elementAt(0)
			: null;
		
		if (uci != null)
		{
			if (canvas.localPages == null)
			{
				canvas.localPages = new Vector();
			}
			try
			{
				PageData data = new PageData();
				data.url = url;
				data.attributes |= 0x4;
				String lastPath = "";
				int urlLen = 0;
				data.setBounds(0, WebCanvas.defaultOption , WebCanvas.screenWidth,
					WebCanvas.itemWidth - WebCanvas.defaultOption);
				data.setContentSize(WebCanvas.contentWidth, WebCanvas.itemWidth - data.headerHeight);
				// The part after the last colon is kept; a URL without colons is kept whole.
				urlLen = url.lastIndexOf(':');
				if (urlLen == -1)
				{
					urlLen = 0;
				} else
				{
					urlLen += 1;
				}
				lastPath = url.substring(urlLen, url.length());

				Image icon;
				if (aArrayItem != null && aArrayItem.length > 2)
				{
					// Icon bytes come from slot 2 of the entry; bytes that fail to decode fall
					// back to canvas icon 25.
					byte[] iconData = (byte[]) aArrayItem[2];
					try
					{
						icon = Image.createImage(iconData, 0, iconData.length);
					} catch (Exception e)
					{
						icon = canvas.getIcon(25);
					}
				} else
				{
					icon = null;
				}

				aArrayItem = new Object[3];
				aArrayItem[0] = url;
				aArrayItem[1] = icon;
				aArrayItem[2] = data;
				
				canvas.localPages.addElement(aArrayItem);

				if (uci != null)
				{
					canvas.attachItem(data, uci);
				} else if (uci == null && "lp_favor".equals(lastPath))
				{
					ControlCenterBase cc = new ControlCenterBookmark(canvas, null, null,
						4);
					cc.handlePageData(data);
					data.setControlCenter(cc);
				}
				data.flags |= 1;
				data.commit();
			} catch (Exception e)
			{
			} finally
			{
				Common.release(uci);
				uci = null;
			}
		}
		Common.release(uci);
		try
		{
			if (canvas.getLoader() != null && WebCanvas.isLbsReady())
			{
				canvas.getLoader().startTask();
			}
		} catch (Exception e)
		{
		}
	
	}

	public void setDownloadFlag2(boolean flag)
	{
		try
		{
			((ControlCenterDownload) canvas.currentWindow.controlCenter).removeCompleted(flag);
		} catch (Exception e)
		{
		}
	}
	/**
	 * 更新书签
	 * @return 书签管理不可用时返回false，否则返回true
	 */
	public boolean updateBookmark(URLItem oldItem, URLItem newItem) {
		boolean result = false;
		
		if (bookmarkCenter == null)
		{
			return false;
		} else
		{
			// Deletes the entry found by title match under oldItem, with newItem supplying the
			// title and URL; the result is true whenever the center exists.
			int id = findMatchingItemId(oldItem, newItem, 0);
			bookmarkCenter.deleteItem(id);

			result = true;
		}
		
		return result;
	}

	public ModelJUCWeb getJucWebModel()
	{
		if (jucWebModel == null)
		{
			jucWebModel = new ModelJUCWeb();
		}
		return jucWebModel;
	}
	
	public void setUsePreRead(byte b)
	{
		RMSDataManager.usePreRead = b;

	}
	
	public void activateWindow(int page, int windowId)
	{
		// Stores page as activeWindowId, then sends a zoom command to the window's view:
		// "viewmaincontent:u:zi" for the canvas's first window and "u:zi" for the others, the same
		// strings handleCommand treats as zoom requests.
		activeWindowId = page;
		if (canvas != null)
		{
			WebWindow w = (WebWindow) windowTable.get(Integer.toString(windowId));
			if (w != null)
			{
				if (w == (WebWindow) canvas.windows.get(0))
				{
					if (w.getView() != null)
					{
						w.getView().runCommand("viewmaincontent:u:zi");
					}
				} else
				{
					if (w.getView() != null)
					{
						w.getView().runCommand("u:zi");
					}
				}
			}
		}
	}

	public void startWithListener(JUCClientListener listener)
	{
		// Replaces the init canvas with a new one in mode 1, attaches the listener, calls
		// stopLoading and starts it; startClient builds one in mode 2 without starting it.
		if (canvas != null)
		{
			WebClient midlet = (WebClient) JUCCore.midlet;
			if (midlet != null)
			{
				midlet.initCanvas = new InitCanvas(midlet, 1);
				
				setClientListener2(listener);
				stopLoading();
				midlet.initCanvas.start();
			}
		}
	}
	
	public void setDownloadPath(String path)
	{
		try
		{
			((ControlCenterDownload) canvas.currentWindow.controlCenter).startRenameTask(path);
		} catch (Exception e)
		{
		}
	}
	/**
	 * 应用要修改的配置信息.
	 * 
	 * @param key the entries.
	 * @param v value of the entry.
	 */
	public void applyPreference(String key, String v)
	{
		if (key == null || v == null)
		{
			return;
		}
		// Numeric values are parsed with Integer.parseInt and cut to a byte; an unparsable number
		// throws and is swallowed, leaving the setting unchanged. Most boolean keys expect "1",
		// but "should_create_shortcut" and "should_show_zoom_mode_tips" expect "true". Unknown
		// keys are ignored.
		try
		{
			if (key.equals("uc_pref_textsize"))
			{
				RMSDataManager.fontSize = (byte) Integer.parseInt(v);
			} else if (key.equals("uc_pref_picture_quality"))
			{
				setStorageMode((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_word_subsection"))
			{
				setDisplayMode((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_auto_landscape"))
			{
				if (v.equals(VALUE_1))
				{
					setRmsFlagW(true);
				} else
				{
					setRmsFlagW(false);
				}
			} else if (key.equals("uc_pref_folding_mode"))
			{
				setFoldingMode((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_usepreread_official"))
			{
				setUsePreRead((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_popupinfo"))
			{
				setPopupInfo((byte) Integer.parseInt(v));
			} else if (key.equals("uc_pref_wap_transit"))
			{
				if (v.equals(VALUE_1))
				{
					// setRmsFlagZ stores the inverse, so "1" here leaves rmsFlagZ false.
					this.setRmsFlagZ(true);
				} else
				{
					this.setRmsFlagZ(false);
				}
			} else if (key.equals("uc_pref_proxy_server"))
			{
				if (v.equals(VALUE_1))
				{
					this.setRmsFlagX(true);
				} else
				{
					this.setRmsFlagX(false);
				}

			} else if (key.equals("uc_pref_download_path"))
			{
				setRmsPath(v);
			} else if (key.equals("uc_pref_browser_model"))
			{
				// "0" and "1" select browser mode 0 or 1 with flag V off. "2" selects mode 0 with
				// flag V on, which getPreference reports back as "2".
				if ("0".equals(v))
				{
					this.setBrowserMode(0);
					this.setRmsFlagV(false);
				} else if ("1".equals(v))
				{
					this.setBrowserMode(1);
					this.setRmsFlagV(false);
				} else if ("2".equals(v))
				{
					this.setBrowserMode(0);
					this.setRmsFlagV(true);
				}

			} else if (key.equals("uc_pref_fit_screen"))
			{
				if ("1".equals(v))
				{
					setFitScreen(true);
				} else
				{
					setFitScreen(false);
				}
			} else if(key.equals("uc_pref_enablejs")){
				if ("1".equals(v))
				{
					this.setRmsFlagM(true);
				}else{
					this.setRmsFlagM(false);
				}
			} else if(key.equals("uc_pref_save_psw")){
				if ("1".equals(v))
				{
					this.setCacheFlag(true);
				}else{
					this.setCacheFlag(false);
				}
			} else if(key.equals("uc_pref_user_agent")){
				this.setUserAgentMode(v);
			} else if(key.equals("should_create_shortcut")){
				if ("true".equals(v))
				{
					this.setRmsFlagY(true);
				}else{
					this.setRmsFlagY(false);
				}
			} else if(key.equals("uc_pref_night_mode_brightness")){
				this.setRmsStringZ(v);
			} else if(key.equals("uc_pref_page_up_down_location")){
				this.setRmsByte((byte) Integer.parseInt(v));
			} else if (key.equals("should_show_zoom_mode_tips"))
			{
				if ("true".equals(v))
				{
					setRmsFlagB(true);
				} else
				{
					setRmsFlagB(false);
				}
			} else if(key.equals("uc_pref_novel_mode")){
				if ("1".equals(v))
				{
					setRmsFlagC(true);
				} else
				{
					setRmsFlagC(false);
				}
			} else if(key.equals("uc_full_screen")){
				if ("1".equals(v))
				{
					setRmsFlagS2(true);
				} else
				{
					setRmsFlagS2(false);
				}
			} else if(key.equals("should_show_novel_mode_tips")){
				if ("1".equals(v))
				{
					setRmsFlagD(true);
				} else
				{
					setRmsFlagD(false);
				}
			} else if (key.equals("should_show_page_up_down_mode_tips"))
			{
				if ("1".equals(v))
				{
					setRmsFlagE(true);
				} else
				{
					setRmsFlagE(false);
				}
			} else if (key.equals("should_show_nightmode_tips"))
			{
				if ("1".equals(v))
				{
					setRmsFlagF(true);
				} else
				{
					setRmsFlagF(false);
				}
			} else if (key.equals("uc_pref_save_psw_juc"))
			{
				if ("1".equals(v))
				{
					this.setRmsFlagH(true);
				} else
				{
					this.setRmsFlagH(false);
				}
			} else if (key.equals("uc_pref_enable_sound"))
			{
				if ("1".equals(v))
				{
					this.setRmsSoundFlag(true);
				} else
				{
					this.setRmsSoundFlag(false);
				}
			}
		} catch (Exception e)
		{
		}
	}
	
	public void pauseAllDownloads(boolean flag)
	{
		// Removes every item whose status is not 2, walking from the end so removals do not shift
		// the indices still to be visited, then refreshes the view. flag is passed on to
		// removeItem.
		if (canvas != null && canvas.currentWindow != null && canvas.currentWindow.controlCenter != null && ((ControlCenterDownload) canvas.currentWindow.controlCenter).items != null)
		{
			for (int i = ((ControlCenterDownload) canvas.currentWindow.controlCenter).items
				.size() - 1; i >= 0; i--)
			{
				UCDownloadInfoItem item = (UCDownloadInfoItem) ((ControlCenterDownload) canvas.currentWindow.controlCenter).items
					.elementAt(i);
				if (item.status != 2)
				{
					((ControlCenterDownload) canvas.currentWindow.controlCenter)
						.removeItem(item, flag);
				}
			}
			((ControlCenterDownload) canvas.currentWindow.controlCenter)
				.refreshCurrentView();
		}
	}
	

	public boolean setUsePreReadFlag(int old)
	{
		// Returns true when an init canvas existed to receive the converted mode.
		boolean success = false;
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet != null && midlet.initCanvas != null)
		{
			midlet.initCanvas.applyMode(WebCanvas.convertMode(old));
			success = true;
		}
		return success;
	}
	
	public boolean removeBookmark(URLItem item) {
		if (bookmarkCenter == null) {
			return false;
		} else {
			bookmarkCenter.deleteItem(item.id);

			return true;
		}
	}

	public ModelDownload getDownloadModel()
	{
		if (downloadModel == null)
		{
			downloadModel = new ModelDownload();
		}
		
		return downloadModel;
	}
	
	/**
	 * 获取窗口标题
	 * @param index 窗口id
	 * @return String 当前窗口标题，如果指定的窗口不存在则返回null
	 */
	public String getWindowTitle2(int index)
	{
		// Looks the window up in windowTable; a window without page data gets the localized
		// browser name.
		final WebWindow window = (WebWindow) windowTable
			.get(Integer.toString(index));
		if (window == null)
		{
			return null;
		}
		final PageData PD = window.getPageData();
		String title = (PD != null) ? PD.getTitle()
			: ResourceManagerFactory.getInstance().getString("JUCCore_UCBROWSE");
		
		return title;
	}

	/**
	 * 设置弹出信息
	 */
	public void setPopupInfo(byte popup) {
		RMSDataManager.popupInfo = popup;
	}

	public void openLink(URLItem urlItem)
	{
		// Adds the link to the canvas list with kind 0 through addUCItem.
		addUCItem(urlItem.title, urlItem.url, (byte) 0);
	}

	public void setFitScreen(boolean fit)
	{
		RMSDataManager.fitScreen = fit;
	}
	
	/**
	 * 切换窗口页面的显示模式
	 * @param lpAction 目标显示模式
	 * @param windowId 窗口id
	 * @return boolean
	 */
	public boolean relayoutWindow(int lpAction, int windowId)
	{

		try
		{
			WebWindow window = (WebWindow) windowTable
				.get(Integer.toString(windowId));
			if (window == null)
			{
				return false;
			}
			PageData pd = window.getPageData();
			if (pd == null)
			{
				return false;
			}

			// For the current window only the download center's view mode changes. It returns
			// false when the mode is already lpAction; otherwise the center switches to its last
			// view, the page is shown again, and lpAction is recorded. Other windows return false
			// when the page already has that layout mode.
			if (window == canvas.currentWindow)
			{
				NetworkEngine.retryCount = 0;
				if (((ControlCenterDownload) canvas.currentWindow.controlCenter).getViewMode() == lpAction)
				{
					return false;
				}

				byte oldMode = ((ControlCenterDownload) canvas.currentWindow.controlCenter).lastViewMode;
				((ControlCenterDownload) canvas.currentWindow.controlCenter)
					.switchView(oldMode);

				try
				{
					canvas.showPage(true, pd, 1);
				} catch (Exception e)
				{
				}
				((ControlCenterDownload) canvas.currentWindow.controlCenter)
					.setViewMode(lpAction);
			} else
			{
				if (pd.getLayoutMode() == lpAction)
				{
					return false;
				}

				if (canvas != null)
				{
					canvas.pendingAction = null;
				}

				NetworkEngine.retryCount = 0;

				boolean needReload = false;
				if (window.network == null)
				{
					needReload = true;
				} else if (window.network != null)
				{
					boolean downloaded = window.network.finished;
					boolean cached = window.network.hasFlag(22);
					boolean newPage = window.network.isNewPage();
					boolean IECatch = window.network.isForcedLayout();
					boolean wapCatch = window.network.contentType == 5;
					boolean reloaded = window.network.loadState != 1;
					// A window whose engine is in load state 1 on a new page, with a content type
					// other than 5 and no forced layout, is left without relayout; every other
					// case relays out.
					needReload = (downloaded && !newPage) || (cached && !newPage)
						|| IECatch || (wapCatch || reloaded) ? true : false;
				}
				if (needReload)
				{

					try
					{
						// Non-fixed pages are reflowed to the content width and widened to the
						// widest element of the listed kinds. Fixed pages keep their layout and
						// only have their scroll clamped: horizontal scroll to 0 when the page
						// fits, and vertical scroll into the range 0 to docHeight.
						if (!Common.isFixedLayout(pd))
						{
							LayoutEngine rp = LayoutEngine.create(pd, true);
							rp.setReflow(true);
							rp.pageWidth = WebCanvas.contentWidth;
							pd.layoutIndex = 0;
							rp.layout(true, true);
							int maxPage = WebCanvas.contentWidth;
							for (int i = 0; i < pd.elementCount; i++)
							{
								byte t = pd.elementTypes[i];
								byte tt = pd.elementSubTypes[i];
								if ((4 == t && 6 == tt || 6 == t || 12 == t && 8 == tt)
									&& pd.elementWidths[i] > maxPage)
								{
									maxPage = pd.elementWidths[i];
								}
							}
							pd.setPageSize(maxPage, pd.docHeight);
							rp.finish();
						} else
						{
							if (pd.docWidth <= WebCanvas.contentWidth)
							{
								pd.scrollX = 0;
								pd.targetScrollX = 0;
							}

							if (pd.scrollY < 0)
							{
								pd.scrollY = 0;
								pd.targetScrollY = 0;
							}

							if (pd.scrollY > pd.docHeight)
							{
								pd.scrollY = pd.docHeight;
								pd.targetScrollY = pd.docHeight;
							}
						}
						pd.setLayoutMode(lpAction);
						if (window != null && window.getView() != null
							&& WebCanvas.screenWidth > 0)
						{	
							window.getView().setFitsScreen(pd.docWidth <= WebCanvas.contentWidth);
						}
						// A scaled page that is not in load state 1 gets zoomScale = (contentWidth
						// << 8) / docWidth and is scrolled to the origin. Example: 480 and 960
						// give 122,880 / 960 = 128.
						if (pd.isScaled() && (window.network == null || 1 != window.network.loadState))
						{
							pd.zoomScale = (short) ((WebCanvas.contentWidth << 8) / pd.docWidth);
							WebCanvas.autoFetch = false;
							pd.targetScrollX = 0;
							pd.targetScrollY = 0;
							pd.dragX = 0;
							pd.dragY = 0;
							pd.scrollX = 0;
							pd.scrollY = 0;
						}
					} catch (Exception ex)
					{
					}
				}
			}
			// Keeps scrollY within one view of the document end and not below 0. Example:
			// docHeight 1000, itemWidth 800 and scrollY 500 give 200; a document shorter than the
			// view ends at 0.
			int wid = WebCanvas.itemWidth;
			// 防止页面滚动越界
			if (pd.scrollY > pd.docHeight - wid)
			{
				pd.scrollY = pd.docHeight - wid;
			}
			if (pd.scrollY < 0)
			{
				pd.scrollY = 0;
			}
		} catch (Exception ex)
		{
		}
		return true;
	}

	public boolean importBookmarks(JUCClientListener listener)
	{
		// Requires the MIDlet and the canvas. Clears the device model when the item table has
		// fewer than two entries and the init canvas reports an error code other than -1. It then
		// cancels any pending loader and installs a new wait canvas marked as cancelled by the
		// user. Unless the listener draws its own display, that canvas is made current and
		// started; true is returned in both cases.
		if (JUCCore.midlet == null)
		{
			return false;
		}
		if (canvas == null)
		{
			return false;
		}
		WebClient midlet = (WebClient) JUCCore.midlet;
		if (midlet.initCanvas != null)
		{
			if (canvas.itemTable != null && canvas.itemTable.size() < 2
				&& midlet.initCanvas.errorCode != -1)
			{
				WebCanvas.deviceModel = EMPTY2;
			}
		}

		if (midlet.initCanvas != null)
		{
			if (midlet.initCanvas.getPendingLoader() != null)
			{
				midlet.initCanvas.getPendingLoader().cancel();
			}
		}
		
		midlet.initCanvas = new DebugCDDataWaitCanvas(midlet, true);
		midlet.initCanvas.userCancelled = true;
		
		midlet.initCanvas.setListener(listener);
		if (!listener.isCustomDisplay())
		{
			midlet.initCanvas.display2.setCurrent((Displayable) midlet.initCanvas);
			if (midlet.initCanvas != null)
			{
				stopLoading();
				midlet.initCanvas.start();
			}
		} else
		{
			stopLoading();
		}
		return true;
	}

	/**
	 * 判断文件是否已经存在
	 * 
	 * @param fileName
	 * @return 是， 返回true，否则返回false
	 */
	public boolean hasDownloadedFile(String fileName) {
		// Joins the download-path setting and fileName with no separator added; any exception
		// gives false.
		String downloadPath = JUCCore.getInstance().getSetting()
				.getSettingValue("uc_pref_download_path");
		File file = null;
		try {
			file = new File(downloadPath + fileName);
			if (null != file && file.exists()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 导入书签
	 * 
	 * @param fileDir
	 *            目录
	 * @param fileName
	 *            文件名
	 * @return
	 */
	public boolean importBookmarks(String fileDir, String fileName) {
		// Replaces matching bookmarks from a backup file. The file holds "android", one byte
		// giving the number of length digits, the decimal length, and the payload. Each imported
		// entry is matched against the current bookmarks with findItemId; matches are marked and
		// removed, then the imported entries are appended, the list renumbered and saved. A
		// missing directory is created; a missing file, wrong header or empty payload gives false.
		ZFileBase fileDr = null;
		ZFileBase bookmarksFile = null;
		InputStream is = null;
		try {
			if (null != fileDir) {
				fileDir = fileDir.trim();
				if (!fileDir.endsWith("/")) {
					fileDir = fileDir + "/";
				}
			}

			fileDr = ZFileBase.open(fileDir);
			bookmarksFile = ZFileBase.open(fileDir
					+ fileName);

			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			if (!bookmarksFile.exists()) { // 文件不存在
				return false;
			}

			is = bookmarksFile.openInputStream();

			String captionStr = "android";

			// 读取标识符
			byte[] captionBy = new byte[captionStr.length()];
			// 读取标识符
			is.read(captionBy, 0, captionBy.length);
			if (!new String(captionBy).equals(captionStr)) {
				// 文件格式不对
				return false;
			}

			// 读取数据的长度
			byte[] lengthBy = new byte[is.read()];
			// 读取数据的长度
			is.read(lengthBy, 0, lengthBy.length);

			// Example: a 1234-byte payload is preceded by the byte 4 and the characters "1234".
			int dataLength = Integer.parseInt(new String(lengthBy));
			// 读取数据
			byte[] bookmarkData = readBookmarkData(is, dataLength);

			if (null == bookmarkData || bookmarkData.length == 0) {
				// 没有数据
				return false;
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(bookmarkData);
			DataInputStream dis = new DataInputStream(bis);
			int itemSize = dis.readInt();
			dis.readShort(); // 跳过一个short字段
			Vector item = new Vector(Math.min(itemSize, bookmarkData.length));
			// Fields arrive in the order serializeItems writes them, so url receives the stored
			// text and title the stored hint. The findItemId calls below pass url as the text
			// argument and title as the url argument, matching that order.
			for (int i = 0; i < itemSize; i++) {
				UCItem tmp = new UCItem();
				tmp.id = dis.readShort();
				tmp.parentId = dis.readShort();
				tmp.type = dis.readByte();
				tmp.url = dis.readUTF();
				tmp.title = dis.readUTF();
				item.add(tmp);
			}
			dis.close();
			bis.close();

			UCItem pNode = null;

			for (int i = 0; i < item.size(); i++) {
				UCItem ucItemTmp = (UCItem) item.get(i);
				// The parent is looked up by id in the imported list itself; an id not found there
				// is treated as top level.
				if (-1 != ucItemTmp.parentId) {

					int j = 0;
					for (; j < item.size(); j++) {
						pNode = (UCItem) item.elementAt(j);

						if (pNode.id == ucItemTmp.parentId) {
							break;
						}
					}
					if (j >= item.size()) {
						// 找不到父节点
						pNode = null;
					}

				} else {
					pNode = null;
				}

				int ret = -1;
				if (pNode != null) // 有父节点
				{
					ret = findItemId(pNode.url, ucItemTmp.url, ucItemTmp.title);
				} else {
					ret = findItemId(null, ucItemTmp.url, ucItemTmp.title);

				}
				// 标记已存在的同一书签
				for (int j = 0; j < bookmarkCenter.items.size(); j++) {
					UCItem dis1 = (UCItem) bookmarkCenter.items.elementAt(j);
					if (bookmarkCenter.items != null) {
						if (dis1.id == ret) {
							dis1.marked = true;
						}
					}
				}
			}

			// Orders are cleared before removal and again for the imported list; the final call
			// with true numbers the combined list.
			reorderItems(bookmarkCenter.items, false);
			// 删除被标记的书签
			for (int i = 0; i < bookmarkCenter.items.size();) {
				UCItem dis1 = (UCItem) bookmarkCenter.items.elementAt(i);
				if (bookmarkCenter.items != null && dis1.marked) {
					bookmarkCenter.items.remove(i);
				} else {
					i++;
				}
			}

			reorderItems(item, false);
			for (int i = 0; i < item.size(); i++) {
				final UCItem object = (UCItem) item.elementAt(i);
				if (object != null) {
					bookmarkCenter.items.add(object);
				}
			}
			reorderItems(bookmarkCenter.items, true);
			bookmarkCenter.save();

			return true;
		} catch (Exception e) {
		} finally {
			closeBackup(is, bookmarksFile, fileDr);
		}
		return false;
	}

	// Closes the backup stream and file handles, ignoring close failures.
	private static void closeBackup(InputStream is, ZFileBase file, ZFileBase dir) {
		try { if (is != null) is.close(); } catch (Exception e) { }
		try { if (file != null) file.close(); } catch (Exception e) { }
		try { if (dir != null) dir.close(); } catch (Exception e) { }
	}

	/**
	 * Reads up to dataLength bytes in 4096-byte chunks and returns what it got, stopping early at
	 * the end of the stream or on a read error. Example: 10,000 bytes arrive as 4096, 4096 and
	 * 1808. A negative length throws.
	 */
	private static byte[] readBookmarkData(InputStream is, int dataLength)
			throws IOException {
		if (dataLength < 0) {
			throw new IOException("invalid length");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int remaining = dataLength;
		while (remaining > 0) {
			int n = 0;
			try {
				n = is.read(buf, 0, Math.min(buf.length, remaining));
			} catch (Exception e) {
				break;
			}
			if (n <= 0) {
				break;
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	public ModelSetting getSetting() {
		if (null == settingModel) {
			settingModel = new ModelSetting();
		}

		return settingModel;
	}

	/**
	 * 拿当前页面url，根据相应的页面ID(windowid)
	 * 
	 * @param windowid
	 */
	public String getPageUrl(int windowid) {
		// Returns the current page's own address, unlike getWindowUrl, which returns the focused
		// link.
		PageData pageData = null;

		WebWindow webWindow = null;
		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return null;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return null;
		}
		return pageData.url;
	}

	/**
	 * 设置控制中心的rms初始值
	 */
	public void setRmsByte(byte result) {
		RMSDataManager.rmsByte = result;
	}

	/**
	 * 设置Page的显示位置
	 * 
	 * @param param
	 */
	public void setPageParam(int param, int windowId) {
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			return;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return;
		}

		pageData.setPosition(param);
	}

	/**
	 * 开始加载页面
	 */

	public void startClient(JUCClientListener l) {
		// Requires a canvas with a display. Builds an init canvas in mode 2, attaches the listener
		// and calls stopLoading; the new canvas is not started here.
		if (canvas == null || canvas.display == null) {
			return;
		}

		WebClient webclient = (WebClient) midlet;
		if (null != webclient) {
			webclient.initCanvas = new InitCanvas(
					canvas.display, 2);
			setClientListener2(l);

			stopLoading();
		}
	}

	public void setRmsFlagM(boolean result) {
		RMSDataManager.rmsFlagM = result;

	}

	/**
	 * 判断文件是否能够创建同名文件
	 */
	public boolean canCreateFile(String fileNameParam) {
		// Probes by creating the file and deleting it again. An existing file, where createNewFile
		// returns false, also gives true; only an exception gives false.
		String downloadPath = JUCCore.getInstance().getSetting()
				.getSettingValue("uc_pref_download_path");
		File file = new File(downloadPath + fileNameParam);
		try {
			if (true == file.createNewFile()) {
				file.delete();

			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 合并书签
	 * 
	 * @param fileDirParm
	 *            目录
	 * @param fileNameParam
	 *            文件名
	 */
	public boolean mergeBookmarks(String fileDirParm, String fileNameParam) {

		// Uses the same file format and parsing as importBookmarks but resolves duplicates the
		// other way: imported entries that already exist are dropped, and the rest are appended,
		// renumbered and saved. Returns false for a missing file, bad header, empty payload or any
		// exception.
		ZFileBase fileDr = null;
		ZFileBase bookmarksFile = null;
		InputStream is = null;
		try {
			String fileDir = fileDirParm;
			String fileName = fileNameParam;
			if (null != fileDir) {
				fileDir = fileDir.trim();
				if (!fileDir.endsWith("/")) {
					fileDir = fileDir + "/";
				}
			}

			fileDr = ZFileBase.open(fileDir);
			bookmarksFile = ZFileBase.open(fileDir + fileName);

			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			if (!bookmarksFile.exists()) { // 文件不存在
				return false;
			}

			is = bookmarksFile.openInputStream();

			String captionStr = "android";

			// 读取标识符
			byte[] captionBy = new byte[captionStr.length()];
			// 读取标识符
			is.read(captionBy, 0, captionBy.length);
			if (!new String(captionBy).equals(captionStr)) {
				// 文件格式不对
				return false;
			}

			// 读取数据的长度
			byte[] lengthBy = new byte[is.read()];
			// 读取数据的长度
			is.read(lengthBy, 0, lengthBy.length);

			int dataLength = Integer.parseInt(new String(lengthBy));
			// 读取数据
			byte[] bookmarkData = readBookmarkData(is, dataLength);

			if (null == bookmarkData || bookmarkData.length == 0) {
				// 没有数据
				return false;
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(bookmarkData);
			DataInputStream dis = new DataInputStream(bis);
			int itemSize = dis.readInt();
			dis.readShort(); // 跳过一个short字段
			Vector item = new Vector(Math.min(itemSize, bookmarkData.length));
			for (int i = 0; i < itemSize; i++) {
				UCItem tmp = new UCItem();
				tmp.id = dis.readShort();
				tmp.parentId = dis.readShort();
				tmp.type = dis.readByte();
				tmp.url = dis.readUTF();
				tmp.title = dis.readUTF();
				item.addElement(tmp);
			}
			dis.close();
			bis.close();

			// 判断合并的书签是否存在
			UCItem pNode = null;
			for (int i = 0; i < item.size(); i++) {
				UCItem tmp = (UCItem) item.get(i);
				if (-1 != tmp.parentId) {

					int j = 0;
					for (; j < item.size(); j++) {
						pNode = (UCItem) item.elementAt(j);

						if (pNode.id == tmp.parentId) {
							break;
						}
					}
					if (j >= item.size()) {
						// 找不到父节点
						pNode = null;
					}

				} else {
					pNode = null;
				}
				if (pNode != null) // 有父节点
				{
					if (findItemId(pNode.url, tmp.url, tmp.title) >= 0) {
						tmp.marked = true;
					} else {
						tmp.marked = false;
					}
				} else {
					if (findItemId(null, tmp.url, tmp.title) >= 0) {
						tmp.marked = true;
					} else {
						tmp.marked = false;
					}
				}
			}

			reorderItems(item, false);
			// 筛选掉已经存在的书签
			for (int i = 0; i < item.size();) {

				UCItem tmp = (UCItem) item.elementAt(i);
				if (null != tmp && tmp.marked) {
					item.remove(i);
				} else {
					i++;
				}
			}

			// 将合并的不存在的书签合并，排序后显示在书签界面，
			reorderItems(bookmarkCenter.items, false);
			for (int i = 0; i < item.size(); i++) {
				UCItem o = (UCItem) item.elementAt(i);
				if (null != o) {
					bookmarkCenter.items.add(o);
				}
			}
			reorderItems(bookmarkCenter.items, true);
			// 保存合并后的记录
			bookmarkCenter.save();
			return true;
		} catch (Exception e) {

		} finally {
			closeBackup(is, bookmarksFile, fileDr);
		}
		return false;

	}

	/**
	 * 取得space的值
	 * 
	 * @param windowId
	 */
	public byte getPageByte(int windowId) {
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			return -1;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return -1;
		}
		return pageData.space;
	}

	/**
	 * 判断合并的书签已经存在，不存在时直接合并
	 * 
	 * @param fileDirParm
	 *            路径
	 * @param fileNameParam
	 *            文件名
	 * @return 已经存在 :1; 没有存在 :0; 发生错误 : -1
	 */
	public int mergeBookmarksStatus(String fileDirParm, String fileNameParam) {
		ZFileBase fileDr = null;
		ZFileBase bookmarksFile = null;
		InputStream is = null;
		try {
			String fileDir = fileDirParm;
			String fileName = fileNameParam;
			if (null != fileDir) {
				fileDir = fileDir.trim();
				if (!fileDir.endsWith("/")) {
					fileDir = fileDir + "/";
				}
			}

			fileDr = ZFileBase.open(fileDir);
			bookmarksFile = ZFileBase.open(fileDir + fileName);

			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			if (!bookmarksFile.exists()) { // 文件不存在
				return -1;
			}

			is = bookmarksFile.openInputStream();

			String captionStr = "android";

			// 读取标识符
			byte[] captionBy = new byte[captionStr.length()];
			// 读取标识符
			is.read(captionBy, 0, captionBy.length);
			if (!new String(captionBy).equals(captionStr)) {
				// 文件格式不对
				return -1;
			}

			// 读取数据的长度
			byte[] lengthBy = new byte[is.read()];
			// 读取数据的长度
			is.read(lengthBy, 0, lengthBy.length);

			int dataLength = Integer.parseInt(new String(lengthBy));
			// 读取数据
			byte[] bookmarkData = readBookmarkData(is, dataLength);

			if (null == bookmarkData || bookmarkData.length == 0) {
				// 没有数据
				return -1;
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(bookmarkData);
			DataInputStream dis = new DataInputStream(bis);
			int itemSize = dis.readInt();
			dis.readShort(); // 跳过一个short字段
			Vector item = new Vector(Math.min(itemSize, bookmarkData.length));
			for (int i = 0; i < itemSize; i++) {
				UCItem tmp = new UCItem();
				tmp.id = dis.readShort();
				tmp.parentId = dis.readShort();
				tmp.type = dis.readByte();
				tmp.url = dis.readUTF();
				tmp.title = dis.readUTF();
				item.addElement(tmp);
			}
			dis.close();
			bis.close();

			// 判断合并的书签是否存在
			for (int i = 0; i < item.size(); i++) {
				// Stops with 1 at the first imported entry that already exists, before anything is
				// merged. Only when none exist are all entries appended, renumbered and saved,
				// returning 0.
				UCItem tmp = (UCItem) item.get(i);
				if (-1 != tmp.parentId) {
					UCItem pNode = null;
					int j = 0;
					for (; j < item.size(); j++) {
						pNode = (UCItem) item.elementAt(j);

						if (pNode.id == tmp.parentId) {
							break;
						}
					}
					if (j >= item.size()) {
						// 找不到父节点
						pNode = null;
					}

					if (pNode != null) // 有父节点
					{
						if (findItemId(pNode.url, tmp.url, tmp.title) >= 0) {
							return 1;
						}
					} else {
						if (findItemId(null, tmp.url, tmp.title) >= 0) {
							return 1;
						}
					}

				} else {
					if (findItemId(null, tmp.url, tmp.title) >= 0) {
						return 1;
					}
				}

			}

			// 都不存在，合并到书签中并保存
			reorderItems(item, false);
			for (int i = 0; i < item.size(); i++) {
				UCItem o = (UCItem) item.elementAt(i);
				if (null != o) {
					bookmarkCenter.items.add(o);
				}
			}
			reorderItems(bookmarkCenter.items, true);
			bookmarkCenter.save();
			return 0;

		} catch (Exception e) {
			return -1;
		} finally {
			closeBackup(is, bookmarksFile, fileDr);
		}

	}

	/**
	 * 获取主页model
	 * 
	 * @return 主页Model
	 */
	public ModelMainPage getMainPage() {
		if (null == mainPage) {
			mainPage = new ModelMainPage();
		}

		return mainPage;
	}

	/**
	 * 判断存储路径是否是合法路径
	 * 
	 * @param ufile_dir
	 *            路径
	 * @return 合法 ; true 非法 : false
	 */
	public boolean checkCommon(int ufile_dir) {
		return Common.isValidPath(ufile_dir);

	}

	/**
	 * 获取下一个文件名 使用方(应用层)删除文件名称多余的空格。
	 * 
	 * @param fileNameParam
	 *            参数
	 * @return 返回参数(若不存在，则返回该到文件名) filename[1]格式，出错返回null
	 */
	public String nextFreeFileName(String fileNameParam) {

		// Returns fileNameParam when no such file exists. Otherwise it tries the suffixes "[1]",
		// "[2]" and so on, built by ZFileBase.addNameSuffix, until a free name is found. Example:
		// if the name and its "[1]" variant both exist, the "[2]" variant is returned. Errors give
		// null.
		String downloadPath = JUCCore.getInstance().getSetting()
				.getSettingValue("uc_pref_download_path");
		String fileName = fileNameParam;
		int nameIndex = 1;
		String fileNameB = null;
		try {
			if (true == hasDownloadedFile(fileName)) {
				// 下载的文件存在，依次尝试 filename[1]、filename[2]...
				while (true) {
					fileNameB = ZFileBase.addNameSuffix(fileName, "[" + nameIndex + "]");
					ZFileBase fileBase = ZFileBase.open(downloadPath + fileNameB);
					if (!fileBase.exists()) {
						fileBase.close();
						return fileNameB;
					}
					fileBase.close();
					nameIndex++;
				}
			}

			return fileName;
		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * 设置Canvas的模式
	 * 
	 * @param mode
	 */
	public void setCanvasMode(byte mode) {
		// Mode 3 makes paintPage skip row backgrounds.
		if (canvas != null) {
			canvas.mode = mode;
		}
	}

	/**
	 * 设置窗口的级别
	 * 
	 * @param level
	 */
	public void setPageLevel(int level, int windowId) {
		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			return;
		}

		webWindow.setLevel(level);

	}

	public void setRmsFlagN(boolean result) {
		RMSDataManager.rmsFlagN = result;

	}

	/**
	 * 取得Page的Short
	 * 
	 * @param windowId
	 */
	public int getPageShort(int windowId) {
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			return -1;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return -1;
		}
		return pageData.pageShort;
	}

	/**
	 * 获取历史记录model
	 * 
	 * @return
	 */

	public ModelHistory getHistory() {
		if (null == historyModel) {
			historyModel = new ModelHistory();
		}

		return historyModel;
	}

	/**
	 * 点击页面的两侧滚屏
	 * 
	 * @param value
	 * @param windowid
	 */
	public void handleEdgeTap(int value, int windowid) {
		// value is compared with half the screen height: above it runs window action 1, below it
		// action 6, and exactly half does nothing. Example: height 800 and value 300 give action
		// 1. Only pages that have no selected index and are not loading react.
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return;
		}
		if ((-1 == pageData.selectedIndex) && !pageData.isLoading()) {
			if (value < (WebCanvas.screenHeight / 2)) {
				webWindow.handleAction(0, 1, pageData);
			} else if (value > (WebCanvas.screenHeight / 2)) {
				webWindow.handleAction(0, 6, pageData);
			}
		}

	}

	/**
	 * 加载url
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (null != canvas) {
			canvas.loadUrl(url);
		}

	}

	public void setRmsFlagQ(boolean result) {
		RMSDataManager.rmsFlagQ = result;

	}

	/**
	 * 检查指定文件夹里面的文件是否存在
	 * 
	 * @param rootPath
	 * @param fileName
	 * @return
	 */
	public boolean deleteFile(String rootPath, String fileName) {
		// Only tests whether the file exists, adding ".aucf" when missing, so "bk" checks
		// "bk.aucf". The handle is closed on every path, and errors give false.
		ZFileBase fileBase = null;
		try {
			fileBase = ZFileBase.open(rootPath
					+ (!fileName.endsWith(".aucf") ? fileName + ".aucf"
							: fileName));
			if (fileBase.exists()) {// 文件存在
				fileBase.close();
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (fileBase != null) {
				fileBase.close();
			}
		}
	}

	/**
	 * 获取常去历史记录Model
	 * 
	 * @return
	 */
	public ModelOftenHistory getOftenHistory() {
		if (null == oftenHistoryModel) {
			oftenHistoryModel = new ModelOftenHistory();
		}

		return oftenHistoryModel;
	}

	/**
	 * 重新加载页面，param 为 0 与非 0 时使用不同的加载方式
	 * 
	 * @param param
	 */
	public void reloadPage(int windowid, int param) {
		// param 0 refreshes the page; any other value reloads it with the page's own load mode.
		try {
			PageData pageData = null;

			WebWindow webWindow = null;
			if (windows == null) {
				return;
			}

			webWindow = (WebWindow) windows.get(Integer.toString(windowid));
			if (null == webWindow) {
				return;
			}

			pageData = webWindow.currentPage();
			if (null == pageData) {
				return;
			}
			if (param == 0) {
				webWindow.refresh(pageData, 0);
			} else {
				webWindow
						.reload(pageData,
								pageData.loadMode);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 用户输入文本
	 * 
	 * @param param
	 */
	public void pushCanvasText(String param) {
		if (canvas == null || canvas == null || param == null)
			return;

		canvas.inputText(param);
	}

	public void setRmsFlagR(boolean result) {
		RMSDataManager.rmsFlagR = result;

	}

	// 往书签model层返回书签存在
	public boolean hasBookmark(String url, String title) {
		// Only top-level entries (parentId -1) with a non-empty title equal to title and a URL
		// equal to url count; null arguments give false.
		if (bookmarkCenter == null || bookmarkCenter.items == null) {
			return false;
		}
		if(url == null) {
			return false;
		}
		if( title == null) {
			return false;
		}

		UCItem tmp1 = null;

		for (int j = 0, jSize = bookmarkCenter.items.size(); j < jSize; j++) {
			tmp1 = (UCItem) bookmarkCenter.items.elementAt(j);

			if (-1 == tmp1.parentId) {
				if (!isEmptyString(tmp1.title)
						&& ((tmp1.url != null) && tmp1.url.equals(url))
						&& ((tmp1.title != null) && tmp1.title.equals(title))) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 文件导出
	 */
	public boolean exportBookmarks(String filePathParam, String fileNameParam) {

		// Writes the backup that importBookmarks reads: "android", one byte with the number of
		// length digits, the decimal length and the serialized bookmarks. Example: 305 bytes of
		// data give the byte 3 and "305". ".aucf" is added when missing, an existing file is
		// deleted first, and filePathParam is joined as given with no slash added. A null payload
		// leaves the file empty and still returns true.
		if (null == fileNameParam || fileNameParam.length() == 0) {
			return false;
		}
		String fileName = fileNameParam;
		ZFileBase fileDr = null;
		ZFileBase bookmarksFile = null;
		OutputStream os = null;
		try {
			if (!fileName.endsWith(".aucf")) {
				fileName = fileName + ".aucf";
			}
			fileDr = ZFileBase.open(filePathParam);
			bookmarksFile = ZFileBase.open(filePathParam
					+ fileName);
			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			if (bookmarksFile.exists()) {
				bookmarksFile.delete();
			}
			// 文件不存在就创建
			if (!bookmarksFile.exists()) {
				bookmarksFile.create();
			}

			os = bookmarksFile.openOutputStream();

			byte[] data = getBookmarkBytes();
			if (null != data) {

				String captionStr = "android";
				byte[] captionBy = captionStr.getBytes();
				// 写入标识符 captionStr
				os.write(captionBy, 0, captionBy.length);

				// 写入数据长度
				byte[] lengthBy = String.valueOf(data.length).getBytes();
				// 写入数据长度的长度
				os.write(lengthBy.length);
				// 写入数据长度
				os.write(lengthBy, 0, lengthBy.length);
				os.write(data, 0, data.length);
			}

			return true;
		} catch (Exception e) {

			return false;
		} finally {
			try {
				if (null != fileDr)
					fileDr.close();
				if (null != bookmarksFile)
					bookmarksFile.close();
				if (null != os)
					os.close();

			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取统计信息model.
	 * 
	 * @return ModelStatistics
	 */
	public ModelStatistics getStatistics() {
		if (null == statisticsModel) {
			statisticsModel = new ModelStatistics();
		}

		return statisticsModel;
	}

	/**
	 * 获取缓存中的侧边栏数据
	 * 
	 * @param url
	 * @return
	 */
	public Vector getCachedPageItems(String url) {
		// Uses the part after the second colon as the side-bar key, so "ext:lp:lp_home" gives
		// "lp_home". With only one colon the search for a second returns -1, and the whole URL is
		// used. The side bar is loaded when the key is missing.
		Vector ret = null;
		if (url == null) {
			return ret;
		}
		if (null == canvas) {
			return ret;
		}
		try {
			int length = url.indexOf(":", url.indexOf(":") + 1);
			String cachedUrl = url.substring(length + 1);

			if (null == canvas.sideBarTable
					|| null == canvas.sideBarTable
							.get(cachedUrl)) {
				canvas.loadSideBar(true);
			}
			if (null == canvas.sideBarTable) {
				return ret;
			} else {
				ret = loadSideBarItems(cachedUrl,
						canvas.sideBarTable);
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * With two or more history entries, selects the second-to-last one. It then sends a key
	 * message carrying the history size minus one and the size, both read after the selection.
	 */
	public void goBack(int windowid) {
		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return;
		}

		if (webWindow.history != null) {
			if (2 <= webWindow.history.size()) {
				webWindow
						.selectHistory((int) (byte) (webWindow.history.size() - 2),
								true);

			}
			sendKeyToWindow((byte) 4, webWindow.history.size() - 1,
					webWindow.history.size(), 0, windowid);
		}

	}

	public void scrollPage(int of, int windowid) {
		PageData pageData = null;

		WebWindow webWindow = null;
		if (windows == null) {
			return;
		}

		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return;
		}

		webWindow.scroll(pageData, 0, of);

	}
	public void setRmsFlagS(boolean result) {
		RMSDataManager.rmsFlagS = result;

	}
    private String referrer;
	
	
	public void stopCurrentPage() {
        if (canvas != null) {
            WebWindow wnd = canvas.getActiveWindow();
            if (wnd != null) {
                wnd.stopLoading();
            }
        }
    }
	/**
	 * Removes every windows key that maps to the window, then removes the window from the canvas
	 * list and keeps activeIndex in range. Example: with three windows and index 2 active,
	 * removing one makes the index 1.
	 */
	public void closeWindow3(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        if (wnd != null) {
            for (int i = 0; i <= cachedIndex; i++) {
                WebWindow src = (WebWindow) windows.get(Integer.toString(i));
                if (src == wnd) {
                    windows.remove(Integer.toString(i));
                }
            }
            
            int i = canvas.windowList.indexOf(wnd);
            if(i >= 0 && i < canvas.windowList.size()) {
            	canvas.removeWindow(i);
            	if (canvas.activeIndex >= canvas.windowList.size())
            		canvas.activeIndex = canvas.windowList.size() - 1;
            }
        }
    }
	/**
	 * Only the first page in the window's list gets the flag.
	 */
	public void setFirstPageFlag(int value, int windowIndex) {
        try {
            if (canvas == null || windows == null)
                return;
            WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
            if (wnd == null || wnd.pageList == null || wnd.pageList.size() <= 0) {
                return;
            }
            Enumeration e = wnd.pageList.elements();
            if (e.hasMoreElements()) {
                PageData pd = (PageData) e.nextElement();
                if (pd != null) {
                    pd.firstPageFlag = value;
                }
            }

        } catch (Exception e) {
        }
    }
	public void setCanvasKey(String key){
		WebCanvas.deviceId2 = key;
	}
	public void setCacheFlag(boolean flag) {
        RMSDataManager.cacheFlag = flag;
    }
	public void copyPage() {
        if (canvas != null) { 
            canvas.processCommand("t:cp:");
        } 
    }
	public void setPostData(String value) {
        RMSDataManager.postData = value;
    }
	public void goToWindow(int i){
		if(canvas != null)
			canvas.switchToWindow(i);
	}
    public void setRmsOption(boolean userRmsOption){
    	RMSDataManager.userRmsOption = userRmsOption; 
    }
    /**
     * Searches the image cache linearly by id; returns null when the cache is empty or the id is
     * absent.
     */
    public Image getImage(int i){
    	if(cachedImages != null){
    		for(int k = 0;k < cachedImages.size();k ++){
    			ImageEntry ie = (ImageEntry)cachedImages.get(k);
    			if(i == ie.id)
    				return ie.image;
    		}
    	}
    	return null;
    }
    public void goBack() {
        if (canvas != null) {
            canvas.goBack(1);
        }
    }
	public void openPlayer() {
        if (canvas != null) {
            canvas.processActionCommand("t:acp:player:");
        }
    }
	
	/**
	 * Clears the selected state of every button coordinate on the current page, and asks for a
	 * repaint only when at least one coordinate existed.
	 */
	public void clearDownloadButtons(int windowIndex) {
        WebWindow wnd;
        if (canvas != null) {
            if (((ControlCenterDownload) canvas.currentWindow.controlCenter) != null) {
                wnd = (WebWindow) windows
                        .get(Integer.toString(windowIndex));
                if (wnd != null) {
                    PageData pd = wnd.getCurrentPage();
                    if (pd.downloadButtons != null) {
                        boolean flag = false;
                        for (int i = 0; i < pd.downloadButtons.size(); i++) {
                            DownloadButtonCoordinate db = (DownloadButtonCoordinate) pd.downloadButtons
                                    .get(i);
                            if (db != null) {
                                db.selected = false;
                                flag = true;
                            }
                        }
                        if (flag) {
                            if (wnd.getListener() != null) {
                                wnd.getListener().repaint();
                            }
                        }
                    }
                }
            }
        }
    }
	public void setRmsName(String fileName) {
        RMSDataManager.rmsName = fileName;
    }
	public void setRmsFlagV(boolean input){ 
    	RMSDataManager.rmsFlagV = input; 
    	refreshView();
    }
 
	public void setRmsStringP(String input) {
        RMSDataManager.rmsStringP = input;
    }
	public void setRmsFlagW(boolean input) {
        RMSDataManager.rmsFlagW = input;
    }
	
	/**
	 * Takes the canvas from WebClient.canvas first, then removes the current window the same way
	 * closeWindow3 does.
	 */
	public void closeCurrentWindow() {
        canvas = WebClient.canvas;
        for (int i = 0; i <= cachedIndex; i++) {
            WebWindow wnd = (WebWindow) windows.get(Integer.toString(i));
            if (canvas.currentWindow == wnd) {
                windows.remove(Integer.toString(i));
            }
        }
        
        int i = canvas.windowList.indexOf(canvas.currentWindow);
        if(i >= 0 && i < canvas.windowList.size()) {
        	canvas.removeWindow(i);
        	if (canvas.activeIndex >= canvas.windowList.size())
        		canvas.activeIndex = canvas.windowList.size() - 1;
        }
    }
	/**
	 * Acts only on a registered window that is not loading. It cancels a pending load, resets the
	 * page, notifies onReload and prepares the reload. If the page still has a request, a new
	 * network engine starts for its URL; if not, the listener gets status 99.
	 */
	public void reloadWindow2(int windowIndex) {
        if (canvas != null) {
            WebWindow pWnd = (WebWindow) windows.get(Integer
                    .toString(windowIndex));
            if (pWnd != null && !pWnd.isLoading()){				
				if(true == pWnd.pendingFlag)
             	   pWnd.cancelPending();

              	PageData pData = pWnd.getCurrentPage();
        		if (pData != null && pData.request != null) {
        			pData.reset();

        			pWnd.getListener().onReload();
        			pWnd.prepareReload(pData);
        			if (pData != null && pData.request != null) {
        				NetworkEngine ne = new NetworkEngine(canvas,
                            pWnd, pData, pData.request.url, (byte) 0,
                            null, null, null, null, null, pData.adFlag, null);
        				pWnd.setNetworkEngine(ne);
        				ne.start();
        			} else if (pWnd.getListener() != null)
        				pWnd.getListener().onStatus(99);
        		}
            }
        }
    }
	/**
	 * null or the phone string gives type 1, the longer string type 2, and the empty string type
	 * 3; any other value leaves the type unchanged.
	 */
	public void setUserAgentMode(String str) {
        if (null == str || str.equals("PHONE UA")) {
            RMSDataManager.userAgentType = 1;
        } else if (str
                .equals("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2;.NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)")) {
            RMSDataManager.userAgentType = 2;
        } else if (str.equals("")) {
            RMSDataManager.userAgentType = 3;
        }
    }
	/**
	 * Stores the inverse of input.
	 */
	public void setRmsFlagZ(boolean input) {
        RMSDataManager.rmsFlagZ = !input;
    }
	/**
	 * Returns 0 for a focused download link, 1 for a file link, and 2 for anything else, a focus
	 * outside the view, or an error.
	 */
	public int getDownloadState(int windowIndex) {
        if (canvas == null) {
            return 2;
        }
        try {
            WebWindow wnd = (WebWindow) windows
                    .get(Integer.toString(windowIndex));

            if (wnd == null) {
                return 2;
            }
            PageData pd = wnd.getCurrentPage();
            if (pd == null ? true : !isInView(pd)) {
                return 2;
            }
            short i = pd.focusIndex;
            byte fp = pd.elementTypes[i];
            byte lp = pd.elementSubTypes[i];
            if (Common.isDownloadLink(fp, lp)) {
                return 0;
            } else if (Common.isFileLink(fp, lp)) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e) {
            return 2;
        }
    }
	/**
     * Get the bookmarks
     */
    public ModelBookmark getBookmarkModel() {
        if (null == bookmarkModel) {
            bookmarkModel = new ModelBookmark();
        }
        return bookmarkModel;
    }
    public void setRmsStringZ(String input) {
        RMSDataManager.rmsStringZ = input;
    }
	public void setRmsFlagX(boolean input) {
        RMSDataManager.rmsFlagX = input;
    }
	/**
	 * Maps each key to its current value as a string: "1" or "0" for most flags, "true" or "false"
	 * for two. Null keys, unknown keys and errors give "". For the browser model the alternate
	 * flag wins with "2", and a model other than 0 or 1 falls through to "".
	 */
	public String getPreference(String stringkey) {
        if (stringkey == null) {
            return "";
        }
        try {
            if (stringkey.equals("uc_pref_textsize")) {
                return String.valueOf(getTextSize());

            } else if (stringkey.equals("uc_pref_picture_quality")) {
                return String.valueOf(getPictureQuality());

            } else if (stringkey.equals("uc_pref_word_subsection")) {
                return String.valueOf(getWordSubsection());

            } else if (stringkey.equals("uc_pref_auto_landscape")) {
                return isAutoLandscape() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_folding_mode")) {
                return String.valueOf(getFoldingMode());

            } else if (stringkey.equals("uc_pref_usepreread_official")) {
                return String.valueOf(getUsePreread());

            } else if (stringkey.equals("uc_pref_popupinfo")) {
                return String.valueOf(getPopupInfo());

            } else if (stringkey.equals("uc_pref_wap_transit")) {
                return isWapTransit() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_proxy_server")) {
                return isProxyServerEnabled() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_download_path")) {
                return getDownloadPath();

            } else if (stringkey.equals("uc_pref_browser_model")) {
                if (isAlternateBrowserModel())
                    return VALUE_2;
                else if (getBrowserModel() == 0)
                    return "0";
                else if (1 == getBrowserModel())
                    return VALUE_1;
            } else if (stringkey.equals("uc_pref_fit_screen")) {
                return isFitScreen() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_enablejs")) {
                return isJsEnabled() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_save_psw")) {
                return isSavePassword() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_user_agent")) {
                return getUserAgent();
            } else if (stringkey.equals("should_create_shortcut")) {
                return shouldCreateShortcut() ? "true" : "false";
            } else if (stringkey.equals("uc_pref_night_mode_brightness")) {
                return getNightModeBrightness();
            } else if (stringkey.equals("uc_pref_page_up_down_location")) {
                return String.valueOf(getPageUpDownLocation());
            } else if (stringkey.equals("should_show_zoom_mode_tips")) {
                return shouldShowZoomModeTips() ? "true" : "false";
            } else if (stringkey.equals("uc_pref_novel_mode")) {
                return isNovelMode() ? VALUE_1 : "0";
            } else if (stringkey.equals("uc_full_screen")) {
                return isFullScreen() ? VALUE_1 : "0";

            } else if (stringkey.equals("should_show_novel_mode_tips")) {
                return shouldShowNovelModeTips() ? VALUE_1 : "0";
            } else if (stringkey.equals("should_show_page_up_down_mode_tips")) {
                return shouldShowPageUpDownModeTips() ? VALUE_1 : "0";
            } else if (stringkey.equals("should_show_nightmode_tips")) {
                return shouldShowNightModeTips() ? VALUE_1 : "0";
            } else if (stringkey.equals("uc_pref_save_psw_juc")) {
                return RMSDataManager.savePasswordJuc ? VALUE_1 : "0";
            } else if (stringkey.equals("uc_pref_enable_sound")) {
                return RMSDataManager.soundEnabled ? VALUE_1 : "0";
            }

        } catch (Exception e) {
        }
        return "";
    }
	
	/**
	 * Creates the center, seeds itemCounter from the root item count, renumbers the root items so
	 * their orders run from 1, then loads stored data; a failing load is ignored.
	 */
	public void initBookmarkCenter() {
        bookmarkCenter = new ControlCenterBookmark(canvas, null, null, 4);
        if (bookmarkCenter != null) {
        	itemCounter = ControlCenterBookmark.countItems(bookmarkCenter.rootItems);
        	reorderItems(bookmarkCenter.rootItems,true);
            try {
            	bookmarkCenter.load();
            } catch (Exception e) {
            }
        }
    }
	
	/**
	 * Handles a focused download or file link. On pages with adFlag 1 the link goes to the
	 * listener, with the download command prefix added unless it already carries the other
	 * download prefix, and the window is marked as downloading. Other pages send it through
	 * sendDownloadCommand with the page URL as referer. downloadLink does the same with the URL
	 * from getLinkUrl.
	 */
	public void downloadWindowPage(int windowIndex) {
        if (canvas != null) {
            WebWindow pWnd = (WebWindow) windows.get(Integer
                    .toString(windowIndex));
            if (pWnd != null) {
                PageData pd = pWnd.getCurrentPage();
                if (pd != null) {
                    short i = pd.focusIndex;
                    if (i != -1) {
                        byte fp = pd.elementTypes[i];
                        byte lp = pd.elementSubTypes[i];
                        if (Common.isDownloadLink(fp, lp)
                                || Common.isFileLink(fp, lp)) {
                            Object[] dcrs = pWnd.getFocusedLinkData(pd);
                            String cmdData = (String) dcrs[0];
                            if (pd.adFlag == 1) {
                                if (pWnd.getListener() != null) {
                                    if (!cmdData.contains("ext:dwbyucweb:"))
                                        pWnd.getListener().requestDownload("ext:uc_android_dw:" + cmdData);
                                    else
                                        pWnd.getListener().requestDownload(cmdData);
                                    pWnd.setDownloading(true);
                                }
                            } else
                                sendDownloadCommand(pWnd, cmdData, pd.url);
                        }
                    }
                }
            }
        }
    }
    public void setRmsFlagY(boolean input) {
        RMSDataManager.rmsFlagY = input;
        RMSDataManager.update();
    }
	/**
	 * Root entries with an empty folder become bookmark URLItems; null is returned when the root
	 * is empty.
	 */
	public Vector getBookmarkItems() {
        UCItem[] bkmarks;
        if (bookmarkCenter == null)
        	return null;
        else {
        	bkmarks = bookmarkCenter.getItems(-1);
            if (bkmarks != null && bkmarks.length > 0) {
                Vector output = new Vector(bkmarks.length);
                for (int j = 0; j < bkmarks.length; j++) {
                    // entries with a folder value are skipped
                    if (bkmarks[j].folder == null || bkmarks[j].folder.length() <= 0) {
                        URLItem item = new URLItem();
                        item.data = null;
                        item.url = bkmarks[j].url;
                        item.isBookmark = true;
                        item.title = bkmarks[j].title;
                        item.subtitle = bkmarks[j].subtitle;
                        output.addElement(item);
                    }
                }
                return output;
            } else
                return null;
        }
    }

	public void downloadLink(int windowIndex) {
        try {
            if (canvas != null) {
                WebWindow pWnd = (WebWindow) windows
                        .get(Integer.toString(windowIndex));
                if (pWnd != null) {
                    PageData pd = pWnd.getCurrentPage();
                    if (pd != null) {
                        short i = pd.focusIndex;
                        if (i != -1) {
                            byte fp = pd.elementTypes[i];
                            byte lp = pd.elementSubTypes[i];
                            if (Common.isDownloadLink(fp, lp)
                                    || Common.isFileLink(fp, lp)) {
                                String cmdData = WebWindow.getLinkUrl(pd, i);
                                if (pd.adFlag == 1) {
                                    if (pWnd.getListener() != null) {
                                        if (!cmdData
                                                .contains("ext:dwbyucweb:"))
                                            pWnd.getListener()
                                                    .requestDownload(
                                                            ("ext:uc_android_dw:" + cmdData));
                                        else
                                            pWnd.getListener().requestDownload(cmdData);
                                        pWnd.setDownloading(true);
                                    }
                                } else
                                    sendDownloadCommand(pWnd, cmdData, pd.url);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

	public void setRmsFlagB(boolean input) {
        RMSDataManager.rmsFlagB = input;
        refreshView();
    }
	
	/**
	 * Accepts "ext:es:<type>:..." in any letter case and requests the lowercased type. Example:
	 * "EXT:ES:Music:x" requests "music". The type must be non-empty and followed by a colon; index
	 * 7 is the length of the prefix.
	 */
	public boolean handleEsUrl(String url) {
	    if (url == null || url.length() == 0) {
	        return false;
	    }

	    url = url.trim();
	    String lowerUrl = url.toLowerCase();
	    if (!lowerUrl.startsWith("ext:es:")) {
	        return false;
	    }

	    int endIndex = lowerUrl.indexOf(":", 7);
	    if (endIndex <= 0) {
	        return false;
	    }

	    String type = lowerUrl.substring(7, endIndex);
	    if (type == null || type.length() <= 0) {
	        return false;
	    }

	    NetworkEngine.requestExtension(type, 1);
	    return true;
	}
	public void closeBookmarkCenter() {

        if (bookmarkCenter != null) {
            bookmarkCenter.close();
        }
    }
	
	public void setRmsFlagD(boolean input) {
        RMSDataManager.rmsFlagD = input;
        refreshView();
    }
	/**
	 * Only download links qualify, not file links, and only when the link data is longer than
	 * three characters.
	 */
	public boolean isDownloadable(int windowIndex) {
        if (canvas == null)
            return false;
        try {
            WebWindow pWnd = (WebWindow) windows.get(Integer
                    .toString(windowIndex));
            if (pWnd == null)
                return false;
            PageData pd = pWnd.getCurrentPage();
            if (pd == null)
                return false;
            short i = pd.focusIndex;
            if (i == -1)
                return false;
            byte fp = pd.elementTypes[i];
            byte lp = pd.elementSubTypes[i];
            if (Common.isDownloadLink(fp, lp)) {
                Object[] dcrs = pWnd.getFocusedLinkData(pd);
                String cmdData = (String) dcrs[0];
                return (cmdData != null && cmdData.length() > 3);
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
	
	public boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

	/**
	 * A first history page at "ext:waiting" is a placeholder and is not counted, so the index is
	 * reduced by one. Returns -1 for an unknown window or a negative history index.
	 */
	public int getWindowIndex(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        int m = -1;
        if (wnd != null && (wnd == null || wnd.historyPages != null)
                && (wnd == null || wnd.historyIndex >= 0)) {
            PageData pd = (PageData) wnd.historyPages.get(0);
            if (pd != null && pd.url != null
                    && pd.url.equals("ext:waiting"))
                m = wnd.historyIndex - 1;
            else {
                m = wnd.historyIndex;
            }
        }
        return m;
    }
    public String getSavePath() {
        return downloadTaskName;
    }
    public void setRmsFlagE(boolean input) {
        RMSDataManager.rmsFlagE = input;
        refreshView();
    }
	/**
	 * Trims the name, then rejects it when it is empty or contains any of \ / : * ? " < >.
	 * Example: "a:b" is rejected.
	 */
	public boolean isValidFileName(String fileName) {
        if (null == fileName) {
            return false;
        }

        fileName = fileName.trim();
        if (fileName.length() == 0)
            return false;
        if (fileName.contains("\\") || fileName.contains("/")
                || fileName.contains(":") || fileName.contains("*")
                || fileName.contains("?") || fileName.contains("\"")
                || fileName.contains("<") || fileName.contains(">")) {
            return false;
        }
        return true;
    }

	/**
	 * Counts history pages, leaving out a leading "ext:waiting" page; returns -1 for an unknown
	 * window.
	 */
	public int getPageCount(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        int m = -1;
        if (wnd != null && (wnd == null || wnd.historyPages != null)) {
            m = wnd.historyPages.size();
            if (m > 0) {
                PageData pd = (PageData) wnd.historyPages.get(0);
                if (pd != null && pd.url != null
                        && pd.url.equals("ext:waiting"))
                    m--;
            }
        }
        return m;
    }
	public Image getCachedImage(String imgUrl) {
        try {
            if (canvas == null || imgUrl == null)
                return null;
            if (canvas.imageCache == null)
                return null;
            if (canvas.imageCache.containsKey(imgUrl)) {
                return (Image) canvas.imageCache.get(imgUrl);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
    public String getTempPath() {
        return baseUrl;
    }
    public void setRmsFlagF(boolean input) {
        RMSDataManager.rmsFlagF = input;
        refreshView();
    }
	public String getWindowUrl2(int windowIndex) {
		WebWindow pWnd = (WebWindow) windows.get(Integer
				.toString(windowIndex));
		if (pWnd == null)
			return null;
		PageData s = pWnd.getCurrentPage();
		if (s == null)
			return null;
		Object[] dcrs = pWnd.getFocusedLinkData(s);
		if (dcrs == null || dcrs.length < 1)
				return null;
		return (String) dcrs[0];
	}
	public void refreshCanvas2() {
        canvas.refresh(true);
    }
	public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
	public void setRmsFlagC(boolean input) {
        RMSDataManager.rmsFlagC = input;
    }
	public void cancelDownload() {
        try {
            ((ControlCenterDownload) canvas.currentWindow.controlCenter).cancel();
        } catch (Exception e) {
        }
    }
	public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
	public void setRmsFlagS2(boolean input) {
        RMSDataManager.rmsFlagS = input;
        refreshView();
    }
	/**
	 * True when the focused link's data starts with a string that WMLSimpleURL classifies as WML.
	 */
	public boolean isWmlLink(int windowIndex) {
        WebWindow pWnd = (WebWindow) windows.get(Integer
                .toString(windowIndex));
        if (pWnd == null)
            return false;
        PageData pd = pWnd.getCurrentPage();
        Object[] dcrs = pWnd.getFocusedLinkData(pd);
        String url = (dcrs != null && dcrs[0] instanceof String) ? (String) dcrs[0]
                : null;
        boolean isWml = (url != null && WMLSimpleURL.isWmlUrl(url));
        return isWml;
    }

	public void pauseDownload() {
        try {
            ((ControlCenterDownload) canvas.currentWindow.controlCenter).pause();
        } catch (Exception e) {
        }
    }
	public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
	public void setRmsFlagH(boolean input) {
        RMSDataManager.savePasswordJuc = input;
        refreshView();
    }
	/**
	 * False when the page is blocked or any of the window's navigation, loading or edit blocks is
	 * set.
	 */
	public boolean isNavigable(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        if (wnd == null)
            return false;
        PageData pd = wnd.getCurrentPage();
        return ((pd != null && pd.isBlocked()) || wnd.navigationBlocked || wnd.loadingBlocked || wnd.editBlocked) ? false
                : true;
    }
	/**
     * Gets the ad flag of the window's current page.
     * 
     * @return int 0:other, 1:Ad flag page
     */
    public int getWindowAdFlag(int windowIndex) {
        WebWindow pWnd = (WebWindow) windows.get(Integer
                .toString(windowIndex));

        if (pWnd == null)
            return 0;

        try {
            PageData pData = pWnd.getCurrentPage();
            if (pData != null && 1 == pData.adFlag) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

	/**
	 * Sends canvas command 134 with sub-command 11; sendCommand12 sends sub-command 12.
	 */
	public void sendCommand11() {
        canvas.sendCommand((byte) 134, (byte) 11, null);
    }
	/**
     * Sets whether enable sound or not
     *
     * @param enabled,
     *            true is enabled
     *            
     */
    public void setRmsSoundFlag(boolean enabled) {

        RMSDataManager.soundEnabled = enabled;
        refreshView();
    }

	public void sendCommand12() {
        canvas.sendCommand((byte) 134, (byte) 12, null);
    }
	
	/**
	 * 0 is passed through unchanged; any other value sets canvas mode 3.
	 */
	public void setCanvasMode(int i) {
        if (canvas != null) {
        	if( i == 0)
        		canvas.setMode(i);
        	else
        		canvas.setMode(3);
        }
    }
	public void setCanvasFlag2(boolean input) {
        canvas.canvasFlag = input;
    }

}
