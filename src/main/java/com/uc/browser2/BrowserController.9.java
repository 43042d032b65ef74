package com.uc.browser2;

import app.ui.BitmapHolder;
import app.ui.Display;
import app.ui.Listener;
import app.ui.TextMeasurer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BrowserController extends KeyCanvas implements Listener {
    public static final String PLUGIN_PREFIX = "t:acp:plugin:";

    public static final String PAGE_MARK = "t:ppff";

    public static byte mode = 5;

    private int scrollTarget = -2;

    public static DataCodec currentCanvas = null;

    public BrowserApp appRef = null;
    public Display displayForm = null;

    public Vector windows = new Vector(4);
    public BrowserWindow activeWindow = null;
    public int currentIndex = -1;
    public int displayMode = TextMeasurer.TEXT_SIZE_SMALL;

    public byte layoutMode = 0;

    public boolean hasTabs = false;
    public String defaultLabel = BrowserApp.DEFAULT_TITLES[1];

    public static Vector oftenHistory = new Vector(8);
    public static Vector searchHistory = new Vector(6);
    public static boolean dirtyFlag = false;

    public static int viewWidth = 0;
    public static int viewHeight = 0;
    public static int barWidth = 0;
    public static int barBottom = 0;
    public static int baseOffset = 0;
    public static int barHeight = 0;
    public static byte barTop = 0;
    public static int[] pairA = {0, 0};
    public static int[] bottomBarBounds = {0, 0};
    public static int countY = 0;
    public static int[] footerBounds = {0, 0};
    public static int stripTop = 0;
    public static int stripOffset = 0;
    public static int popupTop = 0;
    public static int previewWidth = 0;
    public static int previewHeight = 0;

    public MenuController tabMenu = null;
    public MenuController pageMenu = null;
    public MenuController subPageMenu = null;
    public MenuController switchMenu = null;

    public MenuController startPageMenu = null;
    public MenuController backMenu = null;
    public Vector startPages = null;
    public byte[] dataBuffer = null;
    public boolean shown = false;

    public byte loadState = 0;
    public byte inputState = 0;

    public byte barMode = 0;

    public static String osName = "android";
    public static String buildId = "139";
    public static int clientBuild = 2052;
    public static String appVersion = "7.9.2.101";

    public static byte maxHistory = 30;
    public void handleKeyEvent(int keyCode, int[] outFlag){
        BrowserWindow canvas = getCurrentTab();

        // Key handling here only happens when at least two windows exist and no dialog menu is in
        // state 1. Each case groups key codes that get the same handling.
        if ((canvas.dialogMenu == null || canvas.dialogMenu.state != 1) && windows.size() >= 2) {
            switch (barMode) {
                case 0:{
                    switch(keyCode){
                        case 1:
                        case 50:{
                            // On a second press, bit 2 is exchanged for bit 4 in outFlag[0]. On
                            // the first press only bit 1 is set.
                            if (StringUtil.hasFlag(outFlag[0], 2)) {
                                outFlag[0] = StringUtil.setFlag(outFlag[0], 4);
                                outFlag[0] = StringUtil.clearFlag(outFlag[0], 2);

                                updateScrollState((byte) 8, false);
                                pendingActions |= 4;
                                break;
                            }
                            outFlag[0] = StringUtil.setFlag(outFlag[0], 1);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 2:{
                    switch(keyCode){
                        case -8:{
                            break;
                        }
                        case 1:
                        case 50:{
                            outFlag[0] = StringUtil.setFlag(outFlag[0], 4);
                            if (pendingActions != 0) {
                                pendingActions |= 4;
                            }
                            break;
                        }
                        case 2:
                        case 52:{
                            selectPrevious();
                            outFlag[0] = StringUtil.setFlag(outFlag[0], 4);
                            pendingActions |= 0x1e;
                            break;
                        }
                        case 5:
                        case 51:
                        case 54:{
                            selectNext();
                            outFlag[0] = StringUtil.setFlag(outFlag[0], 4);
                            pendingActions |= 0x1e;
                            break;
                        }
                        case 6:
                        case 56:{
                            outFlag[0] = StringUtil.setFlag(outFlag[0], 2);
                            updateScrollState((byte) 16, false);
                            pendingActions |= 4;
                            break;
                        }
                        case 8:
                        case 49:
                        case 53:
                        {
                            int size = windows.size();
                            MenuController popup = tabMenu;
                            int popupW;
                            if (size == 2) {
                                // Two tabs split the width evenly. Otherwise each tab gets (w - 2)
                                // * 10 / (size * 10 + 3). For example, viewWidth 242 with 3 tabs
                                // gives 2400 / 33 = 72. That leaves leftw = 240 - 144 = 96, so tab
                                // positions are shifted right by 48.
                                popupW = (viewWidth -2)/ 2;
                            } else {
                                popupW = (viewWidth -2) *  10 / (size * 10 +3);
                            }
                            int xx = currentIndex * popupW +1;
                            int leftw = viewWidth -2 - (size -1) * popupW;
                            int popupX = (leftw > 0 ? leftw >> 1 : 0) + xx;
                            int yy = countY / 2;

                            if(switchMenu != null){
                                MenuController cmds = switchMenu;
                            }

                            outFlag[0] = StringUtil.setFlag(outFlag[0], 4);
                            pendingActions |= 0x1e;
                            break;
                        }
                        default:{
                            outFlag[0] = StringUtil.setFlag(outFlag[0], 4);

                            updateScrollState((byte) 0, false);
                            pendingActions |= 4;
                            break;
                        }
                    }
                    break;
                }
                case 4:{
                    if (keyCode != 51 && keyCode != -1002 && keyCode != -1004 && keyCode != -1007 && keyCode != -1017 && keyCode != -8
                            && (!getCurrentTab().equals(activeWindow) || keyCode != -7)) {
                        updateScrollState((byte) 0, false);
                    }
                    break;
                }
                case 8:{
                    if (keyCode != 1 && keyCode != 50) {
                        break;
                    }
                    if (pendingActions != 0) {
                        pendingActions |= 4;
                    }
                    outFlag[0] = StringUtil.setFlag(outFlag[0], 4);
                    scrollTarget = -100;
                    break;
                }
                case 16:{
                    if (keyCode != 56 && keyCode != 6) {
                        break;
                    }
                    scrollTarget = 1000;
                    break;
                }
                default:
                    break;
            }

            // This runs after every bar mode, including the ones that changed nothing.
            flushIfPending();
        }
    }
    public void sendDownloadRequest(BrowserWindow canvas, String[] pageparams) throws IOException {
        if (pageparams == null) {
            return;
        }

        // Each label/command pair is written with writeUTF, which prefixes every string with a
        // two-byte length. The receiver reads the strings in pairs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        // The first pair is written only when an active index exists. The second pair is always
        // written.
        if (hasActiveIndex()) {
            dos.writeUTF("\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0432 \u0442\u0435\u043b\u0435\u0444\u043e\u043d");
            dos.writeUTF(joinWithSeparators("ext:add_dl/", pageparams));
        }

        dos.writeUTF("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0433\u0434\u0435?");
        dos.writeUTF("ext:back");

        byte[] eBuf = out.toByteArray();
        char[] eChars = StringUtil.toChars(eBuf);
        String eData = StringUtil.encodeParam(new String(eChars));

        String caller = String.valueOf(clientBuild);
        String extname = "";
        // pageparams must hold at least six entries. Index 3 is used as the file name and index 0
        // as the resource URL.
        String fn = StringUtil.encodeParam(pageparams[3]);
        String ext = FileHandle.getExtension(fn, '.');
        // Only the text after the first dot of the extracted extension is kept. Without a dot,
        // extname stays empty.
        if (StringUtil.isNotEmpty(ext) && ext.indexOf('.') != -1) {
            extname = ext.substring(ext.indexOf('.') + 1);
        }
        if (extname == null) {
            extname = "";
        }
        // extpara and paravalues are matched by index, so both arrays must keep the same order and
        // length.
        String[] extpara = new String[]{"ucparam_fr", "ucparam_pf", "ucparam_ve", "client_data", "caller", "request_id", "request_type", "language", "resource_type", "resource_name", "resource_url", };
        String[] paravalues = new String[]{osName, buildId, appVersion, eData, "browser-android", "0", "0", caller, extname, pageparams[3], pageparams[0], };
        String params = StringUtil.join("t:wsr", "|", NaviParams.serviceHosts[1]);
        Object[] eParm = NavigationHandler.buildRequest(params, 1, null, 0, "UTF-8", null, null, 1, 0, extpara, paravalues, null, null, null);

        DataCodec codec = NavigationHandler.pageStateFor(3);
        try {
            // The titles are kept only when downloads are in mode 1, enabled, and below the count
            // limit. A failure here is ignored and the request is still submitted.
            if (NaviParams.downloadMode == 1 && AppConfig.downloadEnabled && Bookmarks.usedCount < Bookmarks.maxCount) {
                codec.titleParts = null;
                codec.titleParts = new String[]{pageparams[0], pageparams[1], pageparams[2], pageparams[3], pageparams[4], pageparams[5], };
            }
        } catch (Exception ee) {
        }

        submitRequest(eParm, NavigationHandler.createLoader(canvas, 3, codec));
    }

    public final void navigateTo(String link, boolean a) {
        // When a is false, the link is also stored as a search. It is always added to
        // searchHistory.
        if (!a) {
            storeSearch(link);
        }
        addToHistory(link, searchHistory, 20);
    }

    public final String getSecondString(Object[] data) {
        return data != null && data.length > 1 ? (String) data[1] : null;
    }

    public void loadUrl(String url, boolean hasHl) {
        StringUtil.showInput(displayForm, url, this, 3000, hasHl ? 2 : 1);
    }

    public final void reload(boolean hasDI, boolean forceReload) {
        try {
            startPages = new Vector();
            setMenuSize(3);
            showWaitingView();
            setScreenWidth(com.uc.app.ScreenHelper.getDimenSize());
            startLoad();

            NaviParams.getInstance().prepareState();
            if (getConfig().containsKey(AppConfig.STARTUP_KEY)) {
                AppConfig.resetStartup();
            }

            // The configuration is cleared and the tables are rebuilt when a reload is forced,
            // when hasDI is set, or when dirtyFlag is set.
            if (forceReload || hasDI || dirtyFlag) {
                getConfig().clear();
                NaviParams.getInstance().ensureTables(hasDI);
            }

            StringUtil.initController(this);
            // Inputs are loaded only when there is no forced reload, dirtyFlag is clear, the app
            // and start page are usable, and the configuration has fewer than two entries. In
            // every other case the menu size is set to 99.
            if ((!forceReload && !hasDI && getConfig().size() >= 2 || appRef == null || appRef.startPage.status == -1) && !dirtyFlag) {
                setMenuSize(99);
            } else {
                NaviParams.getInstance().loadInputs((byte) 1);
                NaviParams.getInstance().loadInputs((byte) 0);

                NaviParams.getInstance().sendMessage(-1L);
                NaviParams.getInstance().releaseConnection(true, true);
            }
        } catch (Throwable err) {
            setMenuSize(99);
        } finally {dirtyFlag = false;}
    }

    public final void dispatchKey(byte code){
        onCommand(code, (byte) -128, null);
    }

    @Override
    public final void drawOverlay(OffsetCanvas canvas) {
    }

    public void openPage(String url, int hl) {
        showPage(url, hl, 0, getCurrentTab());
    }

    public final void savePage(byte[] dest, byte[] data) {
        BrowserWindow cw = getSelectedTab();
        cw.imageBytes = data;
        byte[] tmpfile = StringUtil.toBytes(BrowserApp.FILE_MANAGER_TEXTS[28]);
        sendResourceRequest(getCurrentTab(), tmpfile, dest, "ext:ds", false);
    }

    public final void drawSelection(OffsetCanvas gfx) {
        if ((layoutMode == 0) || (layoutMode == 4 )) {
            // Nothing is drawn when the top bar has zero height.
            if (pairA[1] != pairA[0]) {
                int adjust = pairA[1] - pairA[0];
                gfx.saveCanvas();
                gfx.canvas.fillRectOffset(0, pairA[0], viewWidth, adjust + 1);
                drawPanel(gfx, viewWidth, adjust, 0, 0, true);
                gfx.restoreCanvas();
            }
        }
    }

    public void recordHistory(TreeNode sel) {
        // An empty label falls back to the tooltip, so every entry has something to display.
        if ((sel.label == null) || (sel.label.length() == 0)) {
            sel.label = sel.tooltip;
        }
        int id = 0; int i=0;
        for (i = 0; i < oftenHistory.size(); i++) {
            TreeNode l = (TreeNode) oftenHistory.elementAt(i);
            // Entries are matched by tooltip, and id holds the visit count. On a match the count
            // is incremented and copied to sel.
            if ((l != null) && (l.tooltip != null) && l.tooltip.equals(sel.tooltip) ) {
                l.id++;
                id = l.id;
                sel.id=l.id;
                break;
            }
        }
        if (i>=oftenHistory.size()) {
            // When the list is full, the entry in slot maxHistory - 1 is dropped before the new
            // entry is appended with a count of 1.
            if ((oftenHistory.size()) >= maxHistory) {
                oftenHistory.removeElementAt(maxHistory -1);
            }
            sel.id=1;
            oftenHistory.addElement(sel);
        }
        if (id > 1) {
            for (int idx=0; idx < i; idx++) {
                TreeNode l = (TreeNode) oftenHistory.elementAt(idx);
                if (l.id < sel.id) {
                    // The stored entry at position i is removed and sel is inserted in its place,
                    // carrying the incremented count. It goes in front of the first earlier entry
                    // with a lower count, so the list stays ordered by count in descending order.
                    // If no earlier entry has a lower count, the stored node stays where it was.
                    oftenHistory.removeElementAt(i);
                    oftenHistory.insertElementAt(sel, idx);
                    return;
                }
            }
        }

    }


    public final void closeActiveTab() {
        int size = windows.size();
        if (size > 1) {
            // At least one window is always kept open. With exactly two windows, where the first
            // is current and the second is activeWindow, nothing is closed.
            if ((size != 2) || (currentIndex != 0) || !windows.elementAt(1).equals(activeWindow)) {
                closeWindow(currentIndex);
                // After a removal, the index is clamped back into range.
                if (currentIndex >= windows.size()) {
                    currentIndex = windows.size() - 1;
                }
            }
        }
    }

    @Override
    protected void onShow() {
        try {
            // The root page is restored only on the first show. The load and input states are
            // reset on every show.
            if (!shown) {
                shown = true;
                BrowserWindow cv = getCurrentTab();
                if (cv != null && !cv.isLoading()) {
                    DataCodec np = cv.getRootPage();
                    // A negative selected index is treated as 0.
                    byte fj = np.selectedIndex >= 0 ? np.selectedIndex : (byte) 0;
                    cv.restorePage(cv.getRootPage(), fj);
                }
            }
            loadState = 0;
            cancelRepeatTimer();
            inputState = 0;
            addPendingFlags();
        } catch (Throwable error) {
        }
    }

    public final void processContent(byte camera) {
        BrowserWindow o = getCurrentTab();
        if (o != null) {
            DataCodec np = o.getCurrentPage();

            if (np != null) {
                byte[] ft = (byte[]) np.getSelectedItem();
                // Only link tags are opened. Tag 14 also needs its URL scheme to be supported.
                if (ft != null && DataCodec.isLinkTag(ft[0]) && (ft[0] != 14 || UrlCodec.isSupported(ElementNode.readString(ft, DataCodec.LINK_OP, 0)))) {
                    o = openWindowByUrl((byte) 0, null, (byte) -1, camera, null);
                    if (o != null) {
                        int pageId = np.currentPage == null ? -1 : np.currentPage.pageId;
                        if (!np.decoder.handle(o, ft, false, pageId)) {
                            // When the decoder does not handle a tag 60, the resolved link is
                            // shown in the new window instead.
                            if (ft[0] == 60) {
                                showPage((String) NaviParams.getInstance().resolveLink(false, np, ft, null)[1], -1, 10, o);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void updateLayout() {

        viewWidth = getWidth();
        viewHeight = getHeight();

        try {
            BrowserWindow cv = getSelectedTab();
            // The listener's scroll extent replaces the canvas size when a listener is present. If
            // this throws, getWidth() and getHeight() stay in effect.
            if (cv != null && cv.getListener() != null) {
                viewWidth = cv.getListener().getScrollX();
                viewHeight = cv.getListener().getScrollY();
            } else if (getHost() != null) {
                viewWidth = getHost().getScrollX();
                viewHeight = getHost().getScrollY();
            }
        } catch (Exception ee) {
        }

        int fonth = com.uc.app.TextMetricsCache.getLineHeight(com.uc.app.TextMetricsCache.getDefaultSizeMode());
        int smallfonth = com.uc.app.TextMetricsCache.getLineHeight(displayMode);
        int bottomBar = fonth + 2;
        int rightBar = smallfonth + 2 + 2;
        // Short screens, under 150 pixels tall, get one extra pixel on the bottom bar.
        if (viewHeight < 150) {
            int reducedBar = rightBar + 1;
            bottomBar++;
        }
        if (windows != null) {
            hasTabs = windows.size() > 1;
            int tabBar;
            // The tab bar grows by 4 only when tabs exist and either dimension is at least 320.
            if (hasTabs && (viewHeight >= 320 || viewWidth >= 320)) {
                tabBar = bottomBar + 4;
            } else {
                tabBar = bottomBar;
            }
            countY = tabBar + 5;

            baseOffset = 0;
            switch (layoutMode) {
                case 0:
                case 4: {
                    // Layouts 0 and 4 place a top bar at pairA and a footer at the bottom. For
                    // example, with a line height of 16 (so bottomBar is 18), viewHeight 320 and
                    // tabs shown: tabBar = 22, pairA[1] = 25, footerBounds[0] = 298 and barBottom
                    // = 273.
                    footerBounds[0] = viewHeight - bottomBar - 4;
                    footerBounds[1] = viewHeight;
                    pairA[0] = 0;
                    pairA[1] = hasTabs ? (tabBar + 3) : (tabBar + 2);
                    bottomBarBounds[0] = 0;
                    bottomBarBounds[1] = hasTabs ? pairA[1] : 0;
                    barHeight = pairA[1];
                    barBottom = footerBounds[0] - barHeight;
                }
                break;
                case 1: {
                    // Layout 1 has no top bar. A 5-pixel strip is reserved only when there are
                    // tabs.
                    pairA[0] = pairA[1] = 0;
                    bottomBarBounds[0] = 0;
                    bottomBarBounds[1] = hasTabs ? 5 : 0;
                    footerBounds[0] = viewHeight - bottomBar - 4;
                    footerBounds[1] = viewHeight;
                    barHeight = bottomBarBounds[1];
                    barBottom = footerBounds[0] - barHeight;
                }
                break;
                case 2:
                    pairA[0] = pairA[1] = 0;
                    bottomBarBounds[0] = 0;
                    bottomBarBounds[1] = hasTabs ? 5 : 0;
                    // Layout 2 also drops the footer, so the content reaches viewHeight.
                    footerBounds[0] = footerBounds[1] = viewHeight;
                    barHeight = bottomBarBounds[1];
                    barBottom = footerBounds[0] - barHeight;
                break;
                default:
                break;
            }

            // The bar width is the view width minus the static mode value.
            barWidth = viewWidth - mode;
            if (windows.size() == 1 || barMode == 0) {
                updateScrollState((byte) 0, false);
            }
            previewWidth = viewWidth;
            // Screens taller than 220 get a preview of two fifths of the height, others get half.
            // For example, 320 gives 128, and with a footer top of 298 that puts popupTop at 170
            // and stripTop at 170 + 22 + 2 = 194.
            previewHeight = (viewHeight > 220) ? (viewHeight * 2 / 5) : (viewHeight >> 1);
            stripOffset = baseOffset;
            popupTop = footerBounds[0] - previewHeight;
            stripTop = popupTop + tabBar + 2;
        }
    }

    public final void startLoad() {
        openWindowByUrl((byte) 1, null, (byte) -1, (byte) 0, null);
    }

    public final void closeOtherTabs() {
        BrowserWindow cv = getCurrentTab();
        if (windows.size() > 1 && cv != activeWindow) {
            // Windows are closed from the end, so the indices still to be visited do not shift.
            for (int i = windows.size() - 1; i >= 0; i--) {
                if (i != currentIndex) {
                    closeWindow(i);
                }
            }
            if (currentIndex >= windows.size()) {
                currentIndex = windows.size() - 1;
            }
        }
    }

    public final BrowserWindow getCurrentTab() {
        BrowserWindow cv = getSelectedTab();
        // A window's sub-window takes precedence over the window itself.
        return (cv.getSubWindow() != null) ? cv.getSubWindow() : cv;
    }

    public final BrowserWindow getSelectedTab() {
        // This returns null when currentIndex is out of range or there are no windows.
        return (currentIndex >= 0 && windows != null && currentIndex < windows.size()) ? (BrowserWindow) (windows.elementAt(currentIndex)) : null;
    }

    public boolean isDone() {
        BrowserWindow cv = getSelectedTab();
        return (cv != null) ? cv.flinging : false;
    }

    public final void selectNext() { switchPage((byte) 1); }
    public final void selectPrevious() { switchPage((byte) -1); }
    public final void refreshPage() { clearCache(1, null); }

    public final boolean isLoading() {
        return loadState == 2;
    }

    public final void notifyHost() {
        displayForm.setCurrent(this);
    }

    public void savePageToFile() {
        try {
            BrowserWindow window = getCurrentTab();
            DataCodec p = window.getCurrentPage();
            if (p != null) {
                byte[] dest = StringUtil.toBytes(BrowserApp.FILE_MANAGER_TEXTS[47]);
                String title = p.getTitle();
                if (StringUtil.isEmpty(title)) {
                    title = defaultLabel;
                }

                if (title.length() > 20) {
                    title.substring(0, 20);
                }
                byte[] namebs = null;
                String short_title = title;

                int sindex = title.indexOf('/');
                int bindex = title.indexOf(':');
                if (sindex >= 0 || bindex >= 0) {
                    StringBuffer temp = new StringBuffer(title.length());
                    temp.append(title);
                    // Every '/' and ':' is removed except at index 0, so "a/b:c" becomes "abc".
                    // The loop runs backwards so deletions do not shift the characters still to be
                    // checked.
                    for (int i = temp.length() - 1; i > 0; i--) {
                        if ((temp.charAt(i) == '/') || (temp.charAt(i) == ':')) {
                            temp.deleteCharAt(i);
                        }
                    }
                    short_title = temp.toString();
                }
                // Names are cut to 12 characters. An empty result falls back to a fixed default
                // name.
                if (short_title != null && short_title.length() > 12)
                {
                    short_title = short_title.substring(0, 12);
                }

                namebs = StringUtil.toBytes(StringUtil.isEmpty(short_title) ? BrowserApp.FILE_MANAGER_TEXTS[25] : short_title);
                window.tag = p;
                sendResourceRequest(window, dest, namebs, "ext:pagesave", false);
            }
        } catch (Exception e) {
        }
    }



    public final boolean openNaviPage() {
        DataCodec np = null;
        for (int i = 0; i < startPages.size(); i++) {
            np = (DataCodec) ((Object[]) (startPages.elementAt(i)))[2];
            String url = np.url;
            if ("ext:lp:lp_navi".equals(url)) {
                loadPage(url, null);
                break;
            }
        }
        return true;
    }


    public final void updateAllViews() {
        onEnter();
        initSettings();
        prepareViews();
        updateLayout();
        finishLayout();
    }

    public final String getLabel(){
        return getSecondString(getActiveEntry());
    }

    public final String getHint(){
        return getSecondString(getHintEntry());
    }

    public final String getFirstString(){
        Object[] data = getHintEntry();
        return data != null && data.length >0? (String) data[0] : null;
    }

    public final BitmapHolder getIconFromItem() {
        Object[] data = getActiveEntry();
        // The entry must hold at least three elements. Element 2 is the icon.
        return (data == null) ? null : ((data[2] != null) ? (BitmapHolder) data[2] : null);
    }

    public final void createNavigationBar() {
        try {
            if (startPages == null) {
                startPages = new Vector();
            } else if (startPages.size() >= 2) {
                return;
            } else {
                startPages.removeAllElements();
            }

            startPageMenu = null;
            startPageMenu = new MenuController(2, -124, this);
            BitmapHolder icon = AppConfig.getIcon(9);
            // The bar top sits 8 pixels below the icon width.
            barTop =  (byte) (icon.getWidth() + 8);

            DataCodec np = DataCodec.createEmpty();
            np.setOffset(0, barTop);
            np.flags |= 4;
            openStartPage(np);

            // Each start page entry is {url, icon, page}. The menu item id is the entry's index in
            // startPages, which openNaviPage and buildStartPage rely on.
            Object[] data = new Object[3];
            data[0] = "ext:lp:lp_navi";
            data[1] = icon;
            data[2] = np;
            np.setBounds(0, barTop, viewWidth, barBottom - barTop);
            np.updateViewSize(barWidth, barBottom - np.lastX);
            startPages.addElement(data);
            startPageMenu.addItem(BrowserApp.MENU_ITEMS[1], (byte) (startPages.size() - 1), null);

            icon = AppConfig.getIcon(10);
            np = DataCodec.createEmpty();
            np.setBounds(0, barTop, viewWidth, barBottom - barTop);
            np.updateViewSize(barWidth, barBottom - np.lastX);
            np.flags |= 4;
            RenderNode favor = new BookmarkManager(this, null, null, 4);
            favor.attach(np);
            np.setListener(favor);

            data = new Object[3];
            data[0] = "ext:lp:lp_favor";
            data[1] = icon;
            data[2] = np;
            startPages.addElement(data);
            startPageMenu.addItem(BrowserApp.MENU_ITEMS[9], (byte) (startPages.size() - 1), null);

            initPageSlots();
        } catch (Exception e) {
        }
    }

    public void initPageSlots() {

        if (dataBuffer == null || dataBuffer.length != startPages.size()) {
            int visible = startPages.size();
            // At least 5 slots are always allocated, even when fewer start pages exist.
            visible = Math.max(visible, 5);
            dataBuffer = new byte[visible];
            int half = visible >> 1;

            // Spread the slots outward from the middle, alternating right and left
            for (int i = 0; i < dataBuffer.length; i++) {
                // The slot order fans out from the middle, alternating right then left. With 5
                // slots, half is 2 and the offsets run 0, -1, +1, -2, +2, so dataBuffer becomes
                // {3, 1, 0, 2, 4}. Because `+` binds tighter than `>>`, this computes `(i + 1) >>
                // 1`.
                int off = (i + 1 >> 1) * ((i & 1) == 1 ? -1 : 1);
                int idx = half + off;
                dataBuffer[idx] = (byte) i;
            }
        }
    }

    public final DataCodec buildStartPage() {
        final DataCodec dc = DataCodec.create(2, 4);
        dc.setLastState(1);
        dc.setFlag(9);
        dc.setUrl("ext:startpage");
        dc.childList = startPages;
        dc.flags = 1;
        if (startPages.size() == 0) {
            dc.emptyState = 1;
        } else {
            // The start page is marked empty when there are no pages or when the selected page has
            // nothing loaded.
            DataCodec np = (DataCodec) ((Object[]) (dc.childList.elementAt(dc.selectedIndex)))[2];
            if (np.currentPage == null || (np.currentIndex < 0)) {
                dc.emptyState = 1;
            }
        }
        return dc;
    }

    public final void showWaitingView() {
        // The waiting view is built once and shared through a static field.
        if (currentCanvas == null) {
            currentCanvas = DataCodec.createEmpty();
            currentCanvas.setLastState(1);
            currentCanvas.setFlag(9);
            currentCanvas.addDirtyBits(1);
            currentCanvas.setUrl("ext:waiting");
            currentCanvas.refreshModeOne();
            currentCanvas.pushStartNode();
            currentCanvas.appendText(BrowserApp.LOADING_MESSAGES[13].toCharArray());
            currentCanvas.popNode();
            currentCanvas.refreshModeTwo();
        }
    }

    public final void showMenu() {
        BookmarkManager _renderer = new BookmarkManager(this, null, null, 4);
        if (_renderer != null) {
            _renderer.refreshView();
        }
    }

    public final void initPageLists() {
        tabMenu =  new MenuController(6, 1, this);
        // The order of command ids sets the order of the items in each menu.
        addCommands(tabMenu, new int[]{23, 24, 30, 13, 33, 63, });

        pageMenu =  new MenuController(8, 1, this);
        addCommands(pageMenu, new int[]{28, 24, 30, 22, 47, 13, 33, 5, 63, });

        subPageMenu =  new MenuController(8, 1, this);
        addCommands(subPageMenu, new int[]{28, 24, 36, 61, 13, 33, 63, });

        switchMenu =  new MenuController(2, 1, this);
        addCommands(switchMenu, new int[]{1, 2, });

        backMenu = new MenuController(2, 1, this);
        addCommands(backMenu, new int[]{28, 24, });
    }


}
