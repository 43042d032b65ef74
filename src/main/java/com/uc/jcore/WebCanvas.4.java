package com.uc.jcore;

import com.uc.jcoreshell.JUCClientListener;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.TextBox;
import solterix.javax.microedition.rms.RecordStore;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener {

    public static final String DEFAULT_SKIN = "default_us";
    public static final String NAVI_PAGE = "lp_navi";
    public static final String FAVOR_PAGE = "lp_favor";
    public static final String SIDEBAR_PAGE = "sl_side_bar";
    public static final String SIDEBAR_CUSTOM_PAGE = "sl_sidebar_custom";

    public static String deviceId2;
    public static byte colorDepth = (byte) 5;
    public static Vector bookmarks = new Vector(8);
    public static Vector historyItems2 = new Vector(8);
    public static Vector favorites = new Vector(10);
    public static Vector inputHistory = new Vector(10);

    public static Vector historyEntries = new Vector(6);
    public static Vector cachedEntries = new Vector(6);

    public static byte typeNormal = 0;
    public static byte typeBookmark = 2;
    public static byte displayMode = 4;
    public static byte normalLevel = (byte) 8;
    public static byte currentLevel = typeNormal;
    public static Timer timer = null;

    public static int[] counters = new int[4];
    public static char[][] charTable = (char[][]) null;
    public static String lastTitle = "";
    public static String lastUrl = "";

    public static byte loadState2 = (byte) 0;
    public static UCItem pendingItem = null;
    public static String defaultQueryUrl = "query.example/usquery.php";

    public static String currentUrl2 = "";
    public static String csiPrefix = "";
    public static byte csiMaxAd = (byte) 5;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String platform = "J2ME";
    public static int pageCounter = 0;
    public static int initState = 0;
    public static boolean lbsReady;
    public static Vector lbsGpsItems;

    public WebClient client = null;
    public Display display4 = null;
    public Vector windows = new Vector(4);
    public WebWindow currentWindow = null;
    public byte pageMode = (byte) -1;
    public KeyPressSet keyPressSet = null;
    public int currentIndex2 = 0;
    public int layoutVariant = 0;
    public byte mode = RMSDataManager.skinIndex;
    public UCMenu menu2 = null;
    public Vector dataList = null;
    public byte lastAction = (byte) -1;
    public byte lastEvent = (byte) -1;
    private int downloadAdTimeout = 60000;
    private boolean closing = false;

    UCCommand cmdStop = new UCCommand(WebClient.commandLabels[2], (short) -1);
    UCCommand commandBack = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand commandNext = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand backCommand2 = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand commandReload = new UCCommand(WebClient.commandLabels[5], (short) -1);

    Command menuBack = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command okCommand = new Command(WebClient.jmeCommandLabels[4], 4, 3);
    Command cmdBackToPage = new Command(WebClient.jmeCommandLabels[1], 3, 99);
    Command cmdRefresh = new Command(WebClient.commandLabels[5], 4, 1);
    public byte menuMode = (byte) 0;

    public Vector cacheList = new Vector();
    public Vector bookmarks2 = new Vector();
    public String pendingUrl2 = null;

    public static UCItem buildStartMenu() {
        UCItem menu = new UCItem();

        UCItem info = makeVectorItem(1, (byte) 2, (byte) 12, null);
        UCItem ding = makeVectorItem(2, (byte) 1, (byte) 12, null);
        UCItem ding2 = makeVectorItem(3, (byte) 1, (byte) 1, null);
        UCItem ding3 = makeVectorItem(4, (byte) 1, (byte) 1, null);
        menu.kind = 14;
        menu.data = new Object[] {
            info,
            ding,
            ding2,
            ding3
        };
        return menu;
    }
    public static UCItem buildToolbar() {
        UCItem small = makeVectorItem(1, (byte) 2, (byte) 1, null);
        UCItem large = makeVectorItem(2, (byte) 2, (byte) 12, null);
        UCItem full = makeVectorItem(3, (byte) 2, (byte) 1, null);
        UCItem copyright = makeVectorItem(4, (byte) 2, (byte) 12, null);
        UCItem netflag = makeVectorItem(5, (byte) 2, (byte) 12, null);

        UCItem menu = new UCItem();
        menu.kind = 14;
        menu.data = new Object[] {
          small,
          large,
          full,
          copyright,
          netflag
        };
        return menu;
    }

    public static boolean isLbsReady() {
        return lbsReady;
    }
    public static String buildLbsString() {
        String s = null;
        if(lbsGpsItems == null)
            return null;

        for(int i = 0; i < lbsGpsItems.size(); i++) {
            LbsGpsItem lgi = (LbsGpsItem)lbsGpsItems.get(i);
            if(lgi != null) {
                // Each non-null item becomes "country,network,area,cell;latitude,longitude", and
                // items are joined with "||", for example "a,b,c,d;x,y||e,f,g,h;u,v". The result
                // is null when the list is missing or holds no non-null item.
                String s2 = String.format("%s,%s,%s,%s" + ";" + "%s,%s", new Object[] { lgi.country, lgi.network, lgi.area, lgi.cell, lgi.latitude, lgi.longitude});
                if(s != null)
                    s2 = s + "||" + s2;

                  s = s2;
            }
        }
        return s;
    }
    public static void clearLbsCache() {
        try {
            // The store path is set before LbsGpsVct is deleted. Any exception is swallowed, so
            // clearing is best effort.
            RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
            if(lbsGpsItems != null)
                lbsGpsItems.removeAllElements();

            RMSDataManager.deleteStore("LbsGpsVct");
        }
        catch(Exception _ex) { }
    }

    private int queryKeyPress(int i, boolean flag) {
        // -9999 is returned while the key table is not loaded.
        return KeyPressSet.keyTable != null ? (int) KeyPressSet.findKeyCode(i, flag) : -9999;
    }

    private final int totalStringLength(Vector vector) {
        int total = 0;
        for(int i = 0, count = vector.size(); i < count; i++)
            total += Common.encodeText((String)vector.elementAt(i)).length();
        return total;
    }

    public static UCItem createDeviceInfoItem(int i, byte byte0) {
        int cn = -1;
        try {
            // A failed read leaves -1, which is sent as "-1" in child 7.
            cn = RMSDataManager.readRecordInt(RMSDataManager.recordNames[2]);
        } catch(Exception _ex) { }
        return makeItem(i, byte0, (byte) 14,
                        new Object[] {
                            makeItem(1, (byte) 1, (byte) 12, deviceId2),
                            makeItem(2, (byte) 1, (byte) 12, platform),
                            makeItem(3, (byte) 1, (byte) 1, new Integer(screenWidth)),
                            makeItem(4, (byte) 1, (byte) 1, new Integer(screenHeight)),
                            makeVectorItem(5, (byte) 1, (byte) 12, null),
                            makeItem(6, (byte) 1, (byte) 12, Common.extraInfo),
                            makeItem(7, (byte) 1, (byte) 12, String.valueOf(cn))
                        });
    }

    public static UCItem createSubmitItem(int i, byte byte0, byte byte1) {
        UCItem ucitem2 = new UCItem();
        ucitem2.itemId = (byte)i;
        ucitem2.style = byte0;
        ucitem2.kind = byte1;
        ucitem2.data = new Object[] {
            makeVectorItem(1, (byte) 2, (byte) 12, null),
            makeVectorItem(2, (byte) 2, (byte) 12, null),
            makeVectorItem(3, (byte) 1, (byte) 1, null)
        };
        return ucitem2;
    }

    private void openUrlInWindow(WebWindow window, String[] as) {
        if(RMSDataManager.openMode == 1)
            dispatchCommand(window, as);
        else
            openWithAction((byte) 60, (byte) -1, as[0]);
    }

    private final void openFromArgs(Object obj) {
        String arg[] = null;
        if(obj != null)
            arg = (String[]) obj;
        else
            arg = new String[2];

        sendMessage(null, arg[0], arg[1]);
    }

    private final void onIdleA() {
    }

    private final void reloadPage2() {
        reloadAtLevel(0);
    }

    private final void openBookmarkWindow() {
        String url = null;
        PageData data = getActiveWindow().getCurrentPage();
        // A page of content type 1 is saved with bookmark type 4, and anything else with 0.
        int im = data.contentType == 1 ? 4 : 0;
        String title = null;
        try {
            title = data.getTitle();
            url = data.url;
        } catch(Exception ex) { }
        WebWindow window = new WebWindow(this, (byte) 5);
        setWindow(window);
        PageData page = new PageData();
        ControlCenterBookmark center = new ControlCenterBookmark(this, window, 2);
        // The catalog is reset before the center is attached and before the entry is saved into
        // it.
        center.resetCatalog();

        window.setControlCenter(center);
        window.scrollToStart(page);
        center.saveEntry(im, title, url);
        markDirtyAndRepaint();
    }
    private final void reopenCurrentPage() {
        reopenPage(getActiveWindow().getCurrentPage());
    }

    private final void showPageTwo() {
        showAtLevel(2);
    }

    private final void showPageFour() {
        showAtLevel(4);
    }

    private final void resetPageCounter() {
        pageCounter = 0;
    }


    private final void onIdleB() {
    }

    private final void onIdleC() {
    }

    private final void onIdleD() {
    }

    private final void openAboutPage() {
        openExtPage("ext:lp:lp_about");
    }

    private final void nextSkin() {
        RMSDataManager.skinIndex++;
        // skinIndex keeps growing and only its remainder by 5 is applied; for example, 7 applies
        // skin 2.
        applySkin(RMSDataManager.skinIndex % 5);
    }

    private final void resetSettings() {
        lastAction = 0;
        pageCounter = 0;
        RMSDataManager.lastCheckTime = 0L;
        // 86400000 ms is one day.
        RMSDataManager.checkInterval = 86400000L;
        ControlCenterFileSystem.lastDir = "/";
        ControlCenterDownload.pathSeparator = "/";
        bookmarks.removeAllElements();
        historyEntries.removeAllElements();
        cachedEntries.removeAllElements();
        favorites.removeAllElements();
        inputHistory.removeAllElements();
        historyItems2.removeAllElements();
        RMSDataManager.defaultFlags = (new boolean[] {
            true, true, true, false, false
        });
        RMSDataManager.downloadTimeout = 30;
        ControlCenterDownload.pathRoot = "/";
    }

    private final void onIdleE() {
    }

    private final void showKeyPressMenu() {
        if(keyPressSet == null)
            keyPressSet = new KeyPressSet(display4, this);
        display4.setCurrent(keyPressSet);
        keyPressSet.refresh();
    }

    private final void onIdleF() {
    }

    private final void openLinkUnderCursor() {
        String relativeHref;
        WebWindow window = getActiveWindow();
        if(window == null)
            return;
        PageData page = window.getCurrentPage();
        if(page == null)
            return;
        short index = page.focusIndex;
        if(index == -1)
            return;
        byte cat = page.elementTypes[index];
        byte trans = page.elementSubtypes[index];
        if(!Common.isHrefLink(cat, trans) && !Common.isEventLink(cat, trans))
            return;
        if(Common.isHrefLink(cat, trans)) {
            relativeHref = WebWindow.getString(page, index);
            // A href of four characters or fewer is replaced by the first slot of the element
            // data.
            if(relativeHref == null || relativeHref.length() <= 4)
                relativeHref = (String)window.getElementData(page)[0];
        } else {
            Object[] dataArr = window.getElementData(page);
            relativeHref = (String)dataArr[0];
            byte linkType = ((Byte)dataArr[1]).byteValue();
        }
        // ext: links are never opened from here.
        if(relativeHref.startsWith("ext:"))
            return;
        // Pages of content type 1 open the link in the active window with the page URL as base;
        // other types download it.
        if(page.contentType == 1)
            openParsedUrl(getActiveWindow(), new String[] {
                relativeHref, page.url, null, null, null, null
            });
        else
            downloadUrl(relativeHref, page.url);
    }

    private final void closeCurrentWindow2() {
        // Nothing is closed while pageMode is -1. Otherwise the current window is also dropped
        // from windows if it is listed.
        if(pageMode != -1) {
            closeAtLevel(1);
            if(currentWindow != null) {
                int idx = windows.indexOf(currentWindow);
                if(idx >= 0)
                    windows.removeElementAt(idx);
            }
        }
    }

    private final void showHomePage() {
        dispatchToEngine(0, (JUCClientListener) null);
    }

    private final void showPageZero() {
        resetAtLevel(0);
    }

    private final void closeCanvas() {
        closing = true;
        try {
            // shutdown runs even if flushState throws, and client is nulled afterwards, so later
            // uses of client must allow for null.
            flushState(true);
        } catch(Exception _ex) { } finally {
            client.shutdown();
        }
        client = null;
    }

    private final void showDownloadTimeoutBox() {
        TextBox textbox = new TextBox(WebClient.commonLabels[92], String.valueOf(RMSDataManager.downloadTimeout), 100, 2);
        textbox.b(cmdRefresh);
        textbox.b(cmdBackToPage);
        textbox.setCommandListener(this);
        display4.setCurrent(textbox);
    }

    private void closeIfNotLoading() {
        // The canvas closes only when no request is active; otherwise the call does nothing.
        if(Common.activeRequests == 0)
            closeCanvas();
    }

    public static UCItem buildSkinMenu(byte byte0) {
        UCItem menu;
        // Client info is sent only while initState is 1, and initState then becomes 2, so later
        // calls send basic info.
        if(initState != 1)
            menu = buildBasicInfoItem(1, (byte) 2);
        else {
            menu = buildClientInfoItem(1, (byte) 2);
            initState = 2;
        }
        UCItem deviceInfo = createDeviceInfoItem(2, (byte) 2);
        UCItem myskin = makeItem(3, (byte) 2, (byte) 1, new Integer(byte0));
        UCItem nr = makeItem(4, (byte) 2, (byte) 1, new Integer(0));
        UCItem m = new UCItem();
        m.kind = 14;
        m.data = new Object[] {
            menu,
            deviceInfo,
            myskin,
            nr
        };
        return m;
    }

    private static UCItem buildRecentItem(int cur, byte type) {
        UCItem item;
        // The whole item is null when recentLabel is empty. A negative index or count is clamped
        // to 0, and an unparsable one leaves that child null.
        if(Common.isNotEmpty(Common.recentLabel)) {
            UCItem child1 = makeItem(1, (byte) 2, (byte) 12, Common.recentLabel);
            UCItem child2 = Common.isNotEmpty(Common.recentDetail) ? makeItem(2, (byte) 2, (byte) 12, Common.recentDetail) : null;
            UCItem child3 = null;
            if(Common.isNotEmpty(Common.recentIndex)) {
                try {
                    int num = Integer.parseInt(Common.recentIndex);
                    if(num < 0)
                        num = 0;
                    child3 = makeItem(3, (byte) 2, (byte) 1, new Integer(num));
                } catch(Exception _ex) { }
            }
            UCItem child4 = null;
            if(Common.isNotEmpty(Common.recentCount)) {
                try {
                    int num = Integer.parseInt(Common.recentCount);
                    if(num < 0)
                        num = 0;
                    child4 = makeItem(4, (byte) 1, (byte) 1, new Integer(num));
                } catch(Exception _ex) { }
            }
            item = makeItem(cur, type, (byte) 14,
                            (Object) new Object[] {
                                child1,
                                child2,
                                child3,
                                child4
                            });
        } else {
            item = null;
        }
        return item;
    }

    private void openWithPage(WebWindow window, String[] as) {
        try {
            WebWindow target = window == null ? getActiveWindow() : window;
            PageData page = new PageData();
            writeShareMenu(page, as, (byte) 0);

            // The title is pushed only when a window was passed in and has a listener.
            if(window != null && window.getClientListener() != null)
                window.getClientListener().updateTitle(page.getTitle());
            target.scrollToStart(page);
            markDirtyAndRepaint();
        } catch(Exception _ex) {
            // Any failure returns quietly, without a repaint.
            return;
        }
    }

    private final void openWithSafeUrl(WebWindow window, String args[]) {
        String args2[];
        try {
            // The link is rebuilt from args[0] and args[1] only when both args[2] and args[3] are
            // null. If building throws, the original array is saved unchanged.
            args2 = args[2] == null && args[3] == null ? WMLSimpleURL.buildLink(args[0], args[1]) : args;
        } catch(Exception e) {
            args2 = args;
        }
        saveWindowPage(window, (Object) args2);
    }

    private final void handleExtLink(PageData data) {
        Hashtable hashtable = Common.getQueryParams(data);
        try {
            String ksn = (String) hashtable.get("ext:num");
            String sname = (String) hashtable.get("txt");
            startCheck(ksn, sname);
        } catch(Exception _ex) {
            return;
        } finally {
            // Key 12 is sent in finally, so it goes out whether startCheck succeeds, throws, or
            // the catch returns.
            sendKey((byte) 12);
        }
    }

    private final void saveDownload(PageData data) {
        // Only acts while the active page's URL is ext:dwsave.
        if("ext:dwsave".equals(getActiveWindow().getCurrentPage().url)) {
            try {
                sendDownload(getCurrentWindow().lock, data);
                onDestroy();
                dispatchToEngine(2, (JUCClientListener) null);
            } catch(Exception e) {
                // The existing-file case is recognised only by the exact toString text
                // "java.lang.Exception: exist". Any other failure shows the three-label error
                // instead.
                if(e.toString().trim().equals("java.lang.Exception: exist"))
                    showNotice(WebClient.fileSystemLabels[31]);
                else
                    getActiveWindow().openUrlsRange(new String[] {
                        WebClient.fileSystemLabels[29],
                        WebClient.fileSystemLabels[30],
                        WebClient.fileSystemLabels[34]
                    }, 1, 3);
            }
        }
    }

    private final void applyParams(Hashtable hashtable) {
        if(hashtable != null && !hashtable.isEmpty()) {
            Vector items = ParseEngine.loadItems(hashtable, "sl_uc_param", buildHeaderItem());

            if(items == null || items.isEmpty())
                return;
            UCItem header = (UCItem)items.elementAt(0);
            if(header != null) {
                UCItem section = ParseEngine.getChild(header, 0);
                do {
                    try {
                        UCItem item1 = ParseEngine.getChild(section, 0);
                        UCItem item2 = ParseEngine.getChild(section, 1);
                        UCItem item3 = ParseEngine.getChild(section, 2);
                        String paramName = (item1.data instanceof String) ? (String)item1.data : null;
                        String key = (item2.data instanceof String) ? (String)item2.data : null;
                        String value = (item3.data instanceof String) ? (String)item3.data : null;
                        if(Common.isNotEmpty(value)) {
                            if("sl_download_ad".equals(key)) {
                                int timeout = Common.toInt(value);
                                // The sl_download_ad value is in seconds, so 30 becomes 30000 ms.
                                // A zero or negative result keeps the current timeout instead,
                                // which starts at 60000 ms.
                                timeout = timeout <= 0 ? downloadAdTimeout : timeout * 1000;
                                downloadAdTimeout = timeout;
                            } else if("csi_prefix".equals(key)) {
                                csiPrefix = value;
                            } else if("csi_maxad".equals(key)) {
                                csiMaxAd = (byte)Common.toInt(value);
                            }
                        }
                    } catch(Exception _ex) {
                        // A section that throws still advances to its parent, so one malformed
                        // entry does not stop the rest. The walk starts at the header's first
                        // child, follows parent links, and ends at null.
                        section = section.parent;
                        continue;
                    }
                    section = section.parent;
                } while(section != null);
            }
            Common.releaseItem(header);
        }
    }

    private final void startDownload(PageData data) {
        // The file name comes from the dwfn query parameter, and the current window's buffer is
        // written as the file content.
        String filename = (String)Common.getQueryParams(data).get("dwfn");
        (new ControlCenterDownload(this)).saveStateFile(ControlCenterDownload.pathSeparator, filename, getCurrentWindow().buffer);
    }

    private final void applyMessage(Hashtable hashtable) {
        Vector items = ParseEngine.loadItems(hashtable, "st_msg", buildStartMenu());
        if(items == null || items.isEmpty())
            return;
        UCItem header = (UCItem)items.elementAt(0);
        if(header != null) {
            try {
                UCItem item1 = ParseEngine.getChild(header, 0);
                UCItem item2 = ParseEngine.getChild(header, 1);
                UCItem item3 = ParseEngine.getChild(header, 2);
                UCItem item4 = ParseEngine.getChild(header, 3);
                // A cast failure here aborts silently before the status is shown. n1 and n2 are
                // read but not used.
                String s1 = (String)item1.data;
                String s2 = (String)item2.data;
                int n1 = ((Integer)item3.data).intValue();
                int n2 = ((Integer)item4.data).intValue();
                showStatus(s1);
            } catch(Exception _ex) { }
        }
         Common.releaseItem(header);
    }

    private final void handleFormSubmit(PageData data) {
        try {
            Vector row = data.formElements;
            int selectedRow = data.focusIndex;
            // The form's rows and selected index are read from the active page before destroy().
            // After it, the page now active is treated as the one that owns the focused form
            // element.
            getActiveWindow().destroy();
            PageData pg1 = getActiveWindow().getCurrentPage();
            int idx1 = pg1.focusIndex;
            int idx2 = pg1.formIndexes[idx1];
            FormElement fe = (FormElement)pg1.formElements.elementAt(idx2);
            boolean sel = fe.type == 12 && fe.subType == 6;
            if(sel) {
                // For type 12 with subtype 6, only row 0 shows the error page, and either way
                // nothing else is processed.
                if(selectedRow == 0)
                    showErrorPage();
                return;
            }
            int nbrOfOption = fe.rows.size();
            int rownum = row.size();
            boolean exclude2 = false;
            if(fe.guid[0] == 1)
                exclude2 = true;
            if(exclude2) {
                boolean abyte1[] = new boolean[nbrOfOption];
                for(int i = 0; i < rownum; i++) {
                    // For a multi-select element, each submitted row holds its checked state as a
                    // Boolean in the second slot of its first option. Those states become 1 or 0
                    // per option in thumbnail.
                    abyte1[i] = ((Boolean) ((Object[]) ((FormElement)row.elementAt(i)).rows.elementAt(0))[1]).booleanValue();
                }
                for(int j = 0; j < nbrOfOption; j++) {
                    if(exclude2)
                        fe.thumbnail[j] = (byte)(abyte1[j] ? 1 : 0);
                }
            } else {
                // A single-select element stores the chosen row index here. The byte cast wraps
                // indexes above 127.
                fe.thumbnail[0] = (byte)selectedRow;
            }
            showDisplay();
            // With submitOnChange the whole form is submitted. The converted payload string is
            // discarded, and conversion failures are ignored.
            if(fe.submitOnChange) {
                try {
                    Common.bytesToString(fe.payload);
                } catch(Exception _ex) { }
                openInCurrentWindow(null, pg1, Common.submitFlags(pg1));
            } else if(pg1.contentType == 1 && !exclude2) {
                Object opt[] = (Object[]) fe.rows.elementAt(selectedRow);
                // Only four-slot options carry a URL in slot 2 and an event in slot 3; shorter
                // options open nothing.
                if(opt.length == 4) {
                    String url;
                    if(opt[2] != null)
                        url = (String)opt[2];
                    else
                        url = null;
                    WMLEvent event;
                    // The option's event target is consulted only when slot 2 gave no URL. Its
                    // eventType is used as an index into formElements, and the URL is the first
                    // entry of that element's items.
                    if(opt[3] != null && Common.isEmpty(url)) {
                        event = (WMLEvent)opt[3];
                        FormElement element1 = (FormElement)pg1.formElements.elementAt(event.eventType);
                        if(element1 != null && element1.items != null)
                            url = Common.bytesToString((byte[]) element1.items.elementAt(0));
                    }
                    if(Common.isNotEmpty(url))
                        openInCurrentWindow(url, (PageData) null, 1);
                }
            }
        } catch(Exception _ex) { }
        markDirtyAndRepaint();
    }

    private final boolean saveSettingsTable(Hashtable hashtable) {
        boolean flag = false;
        if(hashtable != null) {
            RMSDataManager.storeSettings(hashtable);
            // The result is true only for a non-empty table, but the table is stored even when
            // empty.
            if(hashtable.size() > 0)
                flag = true;
        }
        return flag;
    }

    private final void applySettingsForm(PageData data) {
        if (data != null) {
            Vector rows = data.formElements;
            int rowCount = rows.size(); // Size of the form rows
            for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
                FormElement e;
                // Current row element in the form
                e = (FormElement) rows.elementAt(rowIdx);
                String payload = null;
                try {
                    payload = Common.bytesToString(e.payload);
                } catch (Exception _ex) {}
                if (payload == null || payload.length() == 0)
                    continue;
                if ("ext:bs_font".equals(payload))
                    RMSDataManager.fontSize = e.thumbnail[0];
                else if ("ext:bs_image".equals(payload)) {
                    // imageLevel keeps the last nonzero choice, while imageMode always takes the
                    // value, including 0.
                    if ((e.thumbnail[0] != 0) && (RMSDataManager.imageLevel != e.thumbnail[0])) {
                        RMSDataManager.imageLevel = e.thumbnail[0];
                    }
                    RMSDataManager.imageMode = e.thumbnail[0];
                } else if ("ext:bs_network".equals(payload))
                    RMSDataManager.networkMode = e.thumbnail[0];
                else if ("ext:bs_connect".equals(payload))
                    RMSDataManager.connectMode = e.thumbnail[0];
                else if ("ext:bs_data_size".equals(payload))
                    RMSDataManager.dataSizeMode = e.thumbnail[0];
                else if ("ext:bs_wap_pre".equals(payload))
                    RMSDataManager.wapPreload = e.thumbnail[0];
                else if ("ext:bs_pop_news".equals(payload))
                    RMSDataManager.popNews = e.thumbnail[0];
                else if ("ext:bs_smooth_roll".equals(payload))
                    RMSDataManager.smoothRoll = e.selected;
                else if ("ext:skin".equals(payload))
                    RMSDataManager.skinIndex = e.thumbnail[0];
                else if ("ext:tsc".equals(payload))
                    RMSDataManager.tscEnabled = e.thumbnail[0];
                else if ("ext:bs_full_screen".equals(payload))
                    RMSDataManager.fullScreen = e.selected;
                else if ("ext:scroll".equals(payload))
                    RMSDataManager.scrollMode = e.thumbnail[0];
                else if ("ext:zoomMode".equals(payload))
                    RMSDataManager.zoomMode = e.selected ? (byte) 1 : (byte) 0;
                else if ("ext:bh_bt".equals(payload))
                    RMSDataManager.btMode = e.thumbnail[0];
                else if ("ext:bh_uat".equals(payload))
                    RMSDataManager.uatMode = e.thumbnail[0];
                else if ("ext:bs_network".equals(payload))
                    RMSDataManager.networkMode = e.thumbnail[0];
                else if ("ext:bh_shl".equals(payload))
                    RMSDataManager.shlMode = (byte) (e.selected ? 1 : 0);
                else if ("ext:bh_dwap".equals(payload))
                    RMSDataManager.dwapEnabled = !e.selected;
                else if ("ext:bh_uz".equals(payload))
                    RMSDataManager.uzMode = e.selected;
                else if ("ext:us_fol".equals(payload))
                    RMSDataManager.folderMode = (byte) (e.selected ? 1 : 0);
                else if ("ext:pxy".equals(payload))
                    RMSDataManager.proxyMode = e.thumbnail[0];
                else if ("ext:bs_down_size".equals(payload))
                    RMSDataManager.downSizeMode = e.thumbnail[0];
                else if ("ext:smart_input".equals(payload))
                    RMSDataManager.smartInput = e.selected;
                else if ("ext:sound_alert".equals(payload))
                    RMSDataManager.soundAlert = e.selected;
            }
            // Settings are saved once, after every row has been applied.
            RMSDataManager.saveSettings();
            resetAll();
            clearIcons();
            resetAll();
        }
    }

    public static void setLbsReady(boolean ready) {
        lbsReady = ready;
    }

    private final void layoutPage(PageData data) {
        // The page becomes an ext:waiting placeholder with content type 4 that shows a single
        // waiting message.
        data.setMode(1);
        data.setUrl("ext:waiting");
        data.contentType = 4;
        LayoutEngine layoutEngine;
        try {
            layoutEngine = LayoutEngine.create(data);
            layoutEngine.begin(512, 0);
            layoutEngine.openParagraph();
            layoutEngine.addText(WebClient.networkMessages[13]);
            layoutEngine.closeParagraph();
            layoutEngine.finish();
            if(data != null) {
                // Bit 1 is set and layout finished only when every step succeeded. An exception
                // leaves the page partly built.
                data.flags |= 1;
                data.finishLayout();
            }
        } catch(Exception _ex) { }
    }

    private final void onPageEmpty(PageData data) {
    }
}
