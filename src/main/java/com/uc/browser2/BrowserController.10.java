package com.uc.browser2;

import app.dialog.MediaItem;
import app.storage.AppFiles;
import app.store.FileStore;
import app.ui.BitmapHolder;
import app.ui.Display;
import app.ui.Listener;
import app.ui.Screen;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class BrowserController extends KeyCanvas implements Listener{


    public static byte mode = 5;
    public static Vector browseHistory = new Vector(8);     //访问历史
    public static Vector oftenHistory = new Vector(8);      //常用链接
    public static Vector favorTitles = new Vector(10);
    public static Vector favorUrls = new Vector(10);
    public static Vector inputHistory = new Vector(6);
    public static Vector searchHistory = new Vector(6);
    public static String browseTitle = "";
    public static String channelName = null;
    public static boolean channelValid = false;

    /**
     * Bits of featureFlags, set in initSettings.
     */
    private static final int FLAG_SHORT_STARTUP = 1;
    private static final int FLAG_MENU_COMPACT = 4;
    public static short featureFlags = 0;
    public static int counterF;
    public static boolean autoSaveFlag2 = false;
    public static String lastUrl = "";

    public BrowserApp appRef = null;
    public Display displayForm = null;
    public Vector windows = new Vector(4);
    public int currentIndex = -1;
    public MenuController mainMenu = null;
    public MenuController symbolMenu = null;
    public String labelB = null;
    public CookieStore2 dataStore = new CookieStore2();
    public static boolean flagB = false;

    public static String brandName = "XY";
    public static String brandPrefix = "WWW";
    public static int gpsInterval;
    public int bufferSize;

    public BitmapHolder icons[] = new BitmapHolder[18];
    private RequestInfo downloadInfo = null;
    private boolean initialized = false;
    private byte netMode = 0;

    /**
     * Entries appear in the order they are added. A null parent puts an item on the top level, and
     * code 0 marks a node that only holds children. step is reused as the parent of several
     * submenus, so each child must be added while step still points at its intended parent.
     */
    public final void buildMainMenu() {
        mainMenu = new MenuController(40, this);
        String as[] = BrowserApp.MENU_ITEMS;
        TreeNode step;
        step = mainMenu.addItem(as[0], (byte)0, null);
        TreeNode box = mainMenu.addItem(as[23], (byte)0, null);
        TreeNode view = mainMenu.addItem(as[1], (byte)0, null);
        TreeNode tools = mainMenu.addItem(as[2], (byte)0, null);
        TreeNode download = mainMenu.addItem(as[40], (byte)0, null);
        TreeNode more = mainMenu.addItem(as[4], (byte)0, null);
        TreeNode help = mainMenu.addItem(as[12], (byte)0, null);
        mainMenu.addItem(as[5], (byte)-127, null);
        mainMenu.addItem(as[6], (byte)1, step);
        mainMenu.addItem(as[9], (byte)4, step);
        mainMenu.addItem(as[7], (byte)2, step);
        mainMenu.addItem(as[10], (byte)5, step);
        mainMenu.addItem(as[59], (byte)8, step);
        if(hasFileManager()) mainMenu.addItem(BrowserApp.FILE_MANAGER_TEXTS[48], (byte)71, step);
        mainMenu.addItem(as[31], (byte)13, view);
        mainMenu.addItem(as[21], (byte)11, view);
        mainMenu.addItem(as[22], (byte)12, view);
        mainMenu.addItem(as[32], (byte)14, view);
        mainMenu.addItem(as[60], (byte)102, view);
        mainMenu.addItem(as[26], (byte)23, box);
        mainMenu.addItem(as[28] + as[30], (byte)28, box);
        mainMenu.addItem(as[24], (byte)21, box);
        mainMenu.addItem(as[25], (byte)22, box);
        mainMenu.addItem(as[27], (byte)24, box);
        mainMenu.addItem(as[56], (byte)25, box);
        mainMenu.addItem(as[35], (byte)30, tools);
        step = mainMenu.addItem(as[67], (byte)0, tools);
        mainMenu.addItem(BrowserApp.MENU_ITEMS[72], (byte)31, step);
        mainMenu.addItem(BrowserApp.MENU_ITEMS[73], (byte)63, step);
        // This node stays the parent of as[33] below, even though other tools entries are added in
        // between.
        step = mainMenu.addItem(as[3], (byte)0, tools);
        mainMenu.addItem(as[45], (byte)34, tools);
        mainMenu.addItem(BrowserApp.MISC_PROMPTS[35], (byte)38, tools);
        mainMenu.addItem(as[46], (byte)35, tools);
        mainMenu.addItem(BrowserApp.MISC_PROMPTS[42], (byte)33, tools);
        mainMenu.addItem(as[33], (byte)41, step);

        if(hasFileManager()) {
            mainMenu.addItem(as[41], (byte)45, download);
            mainMenu.addItem(as[39], (byte)44, download);
        }
        mainMenu.addItem(as[16], (byte)47, download);
        mainMenu.addItem(as[47], (byte)36, download);
        if(hasFileManager()) {
            mainMenu.addItem(as[57], (byte)61, download);
            mainMenu.addItem(BrowserApp.FILE_MANAGER_TEXTS[47], (byte)64, download);
        }
        mainMenu.addItem(as[17], (byte)-100, more);
        mainMenu.addItem(as[66], (byte)-104, more);
        step = mainMenu.addItem(as[51], (byte)0, more);
        mainMenu.addItem(BrowserApp.THEME_NAMES[1], (byte)67, step);
        mainMenu.addItem(BrowserApp.THEME_NAMES[2], (byte)68, step);
        mainMenu.addItem(BrowserApp.MISC_PROMPTS[14], (byte)6, step);
        mainMenu.addItem(BrowserApp.MISC_PROMPTS[87], (byte)66, step);

        step = mainMenu.addItem(as[68], (byte)0, more);
        mainMenu.addItem(as[69], (byte)72, step);
        mainMenu.addItem(as[70], (byte)73, step);

        step = mainMenu.addItem(as[61], (byte)0, more);
        mainMenu.addItem(as[62], (byte)56, step);
        mainMenu.addItem(as[63], (byte)57, step);
        mainMenu.addItem(as[64], (byte)58, step);

        mainMenu.addItem(as[44], (byte)52, more);
        if(hasCommunityEntry()){
            mainMenu.addItem(as[53], (byte)37, more);
        }
        mainMenu.addItem(BrowserApp.UPGRADE_LABELS[0], (byte)54, help);
        mainMenu.addItem(as[54], (byte)39, help);
        mainMenu.addItem(as[71], (byte)7, help);
        mainMenu.addItem(BrowserApp.MISC_PROMPTS[26], (byte)10, help);
        mainMenu.addItem(BrowserApp.MENU_ITEMS[74], (byte)9, help);
        mainMenu.addItem(as[65], (byte)69, help);
    }

    public final void onBeforeExit() {}

    public final void onEnter() {
        setActive(true);
        setListener(this);
        addPendingFlags();
    }

    public final void initSettings() {
        if(isShortStartup()) featureFlags |= FLAG_SHORT_STARTUP;
        // Displays that show two menu items or fewer get the compact menu flag.
        if(displayForm.getMaxItems() <= 2) {
            featureFlags |= FLAG_MENU_COMPACT;
        }
        if(appRef.featureEnabled && isFlagOneSet()) {
            AppConfig.renderMode = 1;
            AppConfig.renderEnabled = false;
        }
        mode = StringUtil.detectMode();
        // Platform 4 uses 2 KB buffers; every other platform uses 65000 bytes.
        if(StringUtil.platform == 4) {
            bufferSize = 2 * 1024;
        } else {
            bufferSize = 65000;
        }
    }

    /**
     * Moves by byte0 windows and wraps at both ends. With 3 windows, index 0 and step -1 give 2,
     * and index 2 and step +1 give 0. With exactly one window nothing happens, not even the
     * timestamp update.
     */
    public final void switchPage(byte byte0) {
        if(windows.size() == 1) return;
        NaviParams.getInstance().touchTimestamp();
        int i = currentIndex + byte0;
        if(i < 0) i = windows.size() - 1;
        if(i > windows.size() - 1) i = 0;
        // refreshPage runs before currentIndex changes, and only when the index really moves.
        if(currentIndex != i) refreshPage();
        currentIndex = i;
    }

    /**
     * 创建数字符号按键
     */
    public final void buildSubMenu() {
        if(symbolMenu != null) symbolMenu = null;
        symbolMenu = new MenuController(12, -125, this);
        // keys '0' to '9', then '*' and '#'
        for(int i = -1048; i > -1058; i--) {
            // -i - 1000 runs from 48 to 57, the ASCII codes of '0'..'9'. Byte 46 is '.', so each
            // label starts like "7.". A key with an empty label gets no entry.
            String s1 = CharPicker.labelForKey((short)i);
            if(StringUtil.isEmpty(s1)) continue;
            String s2 = (new String(new byte[] {
                    (byte)((-i) - 1000),
                    46
                }));
            s1 = StringUtil.concat(s2, s1);
            symbolMenu.addItemOfType(s1, CharPicker.keyFor((short)(-i - 1000), true), (byte)0, null);
        }
        String s = "*.";
        // -1042 and -1035 use the same minus-1000 offset for '*' (42) and '#' (35).
        String s2 = CharPicker.labelForKey((short)-1042);
        s = StringUtil.concat(s, s2);
        symbolMenu.addItemOfType(s, CharPicker.keyFor(42, true), (byte)0, null);
        s2 = CharPicker.labelForKey((short)-1035);
        s = "#.";
        s = StringUtil.concat(s, s2);
        symbolMenu.addItemOfType(s, CharPicker.keyFor(35, true), (byte)0, null);
    }

    public final void showSplash() {
        applyState(2);
    }

    public void shutdown() {
        this.getCurrentTab().close();
        addPendingFlags();
        // The selected tab's tag and image bytes are dropped before StringUtil.gc.
        if(this.getSelectedTab()!=null){
            this.getSelectedTab().tag=null;
            this.getSelectedTab().imageBytes=null;
        }
        StringUtil.gc();

    }

    /**
     * Toggles styleMode between 0 and savedStyle and saves it. i ends up as 5 plus the new
     * styleMode. With savedStyle 2, switching on shows label 7 and switching off shows label 5.
     */
    public final void updateStatus() {
        int i = AppConfig.styleMode != 0 ? 0 : AppConfig.savedStyle;
        i += 5;
        AppConfig.styleMode = AppConfig.styleMode != 0 ? (byte)0 : AppConfig.savedStyle;
        AppConfig.save();
        String s = BrowserApp.SETTINGS_LABELS[i];
        String s2 = StringUtil.join(BrowserApp.MISC_PROMPTS[99], s, BrowserApp.MISC_PROMPTS[100]);

        onUnsupported(s2);
    }

    public final void reloadResources() {
        StringUtil.resetCache();
        initLayout();
        updateLayout();
        initMenus();
    }

    public final void ensureInit() {
        if(!initialized) applyWindowState(false);
    }

    /**
     * Fields are read in exactly the order they were written. Adding, removing or reordering one
     * shifts every later read. Any read error ends loading silently and keeps the values already
     * read.
     */
    public final void loadState() {
        ByteArrayInputStream bytearrayinputstream = null;DataInputStream datainputstream = null;
        byte abyte0[];
        try {
            abyte0 = AppConfig.loadStateBytes();
            if(abyte0 == null) return;
            bytearrayinputstream = new ByteArrayInputStream(abyte0);
            datainputstream = new DataInputStream(bytearrayinputstream);
            String s;
            try {
                s = datainputstream.readUTF();
            } catch(Exception exception) {
                return;
            }
            // the saved state is only read back when its version tag matches
            if(!AppConfig.dataVersion.equals(s)) return;
            // This byte is read and dropped so the fields after it stay aligned.
            datainputstream.readByte();
            counterF = datainputstream.readInt();
            AppConfig.firstTimestamp = datainputstream.readLong();
            AppConfig.secondTimestamp = datainputstream.readLong();
            // This long is read and dropped for the same reason.
            datainputstream.readLong();
            SessionInfo.sessionId = datainputstream.readUTF();
            BrowserInfo.primaryId = datainputstream.readUTF();
            // The saved data itself says how many option flags follow, one boolean each.
            byte byte0 = datainputstream.readByte();
            for(byte byte1 = 0; byte1 < byte0; byte1++) AppConfig.optionFlags[byte1] = datainputstream.readBoolean();

            AppConfig.sizeLimit = datainputstream.readShort();
            // Values outside 30..999 fall back to 30, so a stored 1000 becomes 30.
            AppConfig.sizeLimit = AppConfig.sizeLimit >= 30 && AppConfig.sizeLimit <= 999 ? AppConfig.sizeLimit : 30;
            browseHistory.removeAllElements();
            int count = datainputstream.readByte();
            // This count is unsigned, so it runs 0..255. The other counts in this method are
            // signed bytes: a stored value above 127 reads as negative and loads nothing.
            if(count < 0) count += 256;
            for(int i = 0; i < count; i++) {
                MediaItem bookmark = new MediaItem();
                bookmark.state = datainputstream.readByte();
                bookmark.url = datainputstream.readUTF();
                bookmark.title = datainputstream.readUTF();
                bookmark.time = datainputstream.readLong();
                browseHistory.addElement(bookmark);
            }

            inputHistory.removeAllElements();
            byte0 = datainputstream.readByte();
            for(int j = 0; j < byte0; j++) inputHistory.addElement(datainputstream.readUTF());
            Bookmarks.load(datainputstream);
            oftenHistory.removeAllElements();
            byte0 = datainputstream.readByte();
            for(int k = 0; k < byte0; k++) {
                TreeNode bookmark = new TreeNode();
                bookmark.kind = datainputstream.readByte();
                bookmark.label = datainputstream.readUTF();
                bookmark.tooltip = datainputstream.readUTF();
                oftenHistory.addElement(bookmark);
            }
            NaviParams.getInstance().loadUsage(datainputstream);
            NaviParams.defaultUrl = datainputstream.readUTF();
            lastUrl = datainputstream.readUTF();
            flagB = datainputstream.readBoolean();
            // This short is read and dropped to keep the following fields aligned.
            datainputstream.readShort();
            NaviParams.cachedAt = datainputstream.readLong();
            BrowserInfo.secondaryId = datainputstream.readUTF();
            searchHistory.removeAllElements();
            byte0 = datainputstream.readByte();
            for(int z = 0; z < byte0; z++) searchHistory.addElement(datainputstream.readUTF());

            NaviParams.loadHashes(datainputstream);

            labelB = datainputstream.readUTF();

            autoSaveFlag2 = datainputstream.readBoolean();
        } catch(Exception e) {

        } finally {
            if(datainputstream != null) {
                try {
                    datainputstream.close();
                } catch(Exception exception5) {}
            }
            if(bytearrayinputstream != null) {
                try {
                    bytearrayinputstream.close();
                } catch(Exception exception6) {}
            }
        }
    }

    /**
     * Titles and URLs are stored as two separate lists, each led by a signed byte count. A read
     * error keeps whatever was read before it.
     */
    public final void loadHistory() {
        DataInputStream datainputstream = null;
        ByteArrayInputStream bytearrayinputstream = null;
        try {
            byte abyte0[] = AppConfig.loadHistoryBytes();
            if(abyte0 != null) {
                bytearrayinputstream = new ByteArrayInputStream(abyte0);
                datainputstream = new DataInputStream(bytearrayinputstream);
                favorTitles.removeAllElements();
                byte byte0 = datainputstream.readByte();
                for(int i = 0; i < byte0; i++) favorTitles.addElement(datainputstream.readUTF());

                byte0 = datainputstream.readByte();
                // favorUrls is cleared only after the titles list has been read, so an error
                // inside the titles list leaves the URL list as it was.
                favorUrls.removeAllElements();
                for(int j = 0; j < byte0; j++) favorUrls.addElement(datainputstream.readUTF());

            }
        } catch(Exception exception) {
        } finally {
            if(datainputstream != null) {
                try {
                    datainputstream.close();
                } catch(Exception exception1) {}
            }
            if(bytearrayinputstream != null) {
                try {
                    bytearrayinputstream.close();
                } catch(Exception exception2) {}
            }
        }
    }

    public final void releaseCaches() {
        StringUtil.release(StringUtil.pendingKeys, StringUtil.pendingValues);
        StringUtil.pendingKeys = null;
        StringUtil.pendingValues = null;
    }

    public final void onAfterExit() {}

    public final void onResumeHook() {
    }

    public final void reloadPage() {
        openSmsShare(getCurrentTab().getPage().url);

    }

    /**
     * Builds the OMA download details page. Without downloadInfo only the heading label is
     * written.
     */
    public final DataCodec buildInfoPage() {
        DataCodec page = DataCodec.createDefault();
        page.setLastState(1);
        applyPageDefaults(page);
        page.setUrl("ext:OMA");
        page.refreshModeOne();
        page.setTitleText(BrowserApp.OMA_DOWNLOAD_TEXTS[0]);
        page.pushRoot();
        writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[1], null, 11908533, 0);
        if(downloadInfo != null) {
            String s = "";
            s = downloadInfo.url;
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[2], s, 11908533, 0);
            s = downloadInfo.method;
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[3], s, 11908533, 0);
            // Integer division: 2500 shows as "2k", and anything under 1024 shows as "0k".
            s = (downloadInfo.statusCode / 1024) + "k";
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[4], s, 11908533, 0);
            s = downloadInfo.fileName;
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[5], s, 11908533, 0);
            s = downloadInfo.referer;
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[6], s, 11908533, 0);
            s = downloadInfo.cookie;
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[7], s, 11908533, 0);
            s = downloadInfo.contentType;
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[8], s, 11908533, 0);
            s = downloadInfo.md5;
            writeLabel(page, BrowserApp.OMA_DOWNLOAD_TEXTS[9], s, 11908533, 0);
        }
        // Closes the node opened by pushRoot.
        page.popNode();
        page.refreshModeTwo();
        addPendingFlags();
        return page;
    }

    /**
     * Row 0 holds window indices and row 1 each window's page count. Only row 0 of the sorted
     * result is returned.
     */
    public final int[] pageOrder() {
        int order[][] = new int[2][windows.size()];
        PageItem pageItem;
        for(int i = 0; i < order[0].length; i++) {
            pageItem = (PageItem)windows.elementAt(i);
            order[0][i] = i;
            order[1][i] = pageItem.pages.size();
        }
        return StringUtil.sort(order)[0];
    }

    public final void showSettings() {
        showScreen(1);
    }

    public final void clearInputHistory() {
        inputHistory.removeAllElements();
        inputHistory.trimToSize();
        AppFiles.deleteFile("temp_input_history.dat");
        searchHistory.removeAllElements();
        searchHistory.trimToSize();
        AppFiles.deleteFile("temp_search_history.dat");
        favorUrls.removeAllElements();
        favorUrls.trimToSize();
    }

    public final void clearBrowseHistory() {
        browseTitle = "";
        browseHistory.removeAllElements();
        browseHistory.trimToSize();
        AppFiles.deleteFile("temp_browse_history.dat");
    }

    public final void clearOftenHistory() {
        oftenHistory.removeAllElements();
        oftenHistory.trimToSize();
        AppFiles.deleteFile("temp_often_history.dat");
    }

    public final void clearCookies() {
        dataStore.clearCookies();
        navigateTo("u:cc");
    }

    public final void toggleMode() {
        AppConfig.compactMode = !AppConfig.compactMode;
        AppConfig.save();
        reloadResources();
        navigate((byte)0, false);
        addPendingFlags();
    }

    public final void openFavor() {
        removeLinkPage("lp_favor");
    }

    public final void openHistory() {
        navigateTo("ext:lp:lp_history");
    }
    
    public final void openHelp() {
        navigateTo("ext:lp:lp_help");
    }
    

    
    public final void initPageListener() {
        appRef.startPage = new LoadingPage(appRef,1);
        displayForm.setCurrent((Screen)appRef.startPage);
    }

    public final void clearWindows() {
        for(int i = 0; i < icons.length; i++) {
            icons[i] = null;
        }
    }

    public final void resetAll() {
        AppConfig.deleteRecord(AppConfig.recordNames[0]);
        AppConfig.deleteRecord(AppConfig.recordNames[5]);
        // The theme index is taken before the reset so the theme is reapplied only when loading
        // defaults changed it.
        byte byte1 = AppConfig.themeIndex;
        resetSettings();
        AppConfig.loadDefaults();
        if(byte1 != AppConfig.themeIndex) {
            applyThemeIndex(AppConfig.themeIndex, 4);
        }
        reloadResources();
        clearWindows();
        onAfterExit();
        StringUtil.refresh();
        NaviParams.getInstance().lastUpdate = 0;
    }

    public final void openFavorMenu() {

        openFavor();


    }


    /**
     * Keys starting with "ext:li:" or "ext:localimg:" are loaded when the cache has no bitmap for
     * them. The outcome is cached even when loading left it null.
     */
    public BitmapHolder resolveResource(Object obj) {
        BitmapHolder obj2 = obj == null ? null : (BitmapHolder)lookup(obj);
        if(obj instanceof String) {
            String str = (String)obj;
            if((obj2 == null || obj2.bitmap==null) && StringUtil.hasText(str) && (str.startsWith("ext:li:") || str.startsWith("ext:localimg:"))) {
                // With no current tab or no tab listener, the image comes from
                // StringUtil.loadImage; otherwise the tab listener supplies it.
                if(getCurrentTab() == null || getCurrentTab().getListener() == null) obj2 = StringUtil.loadImage(str.substring(7));
                else if("ext:localimg:blank".equals(str)) obj2 = getCurrentTab().getListener().getPendingFrame();
                else try {
                        // A decode failure is ignored and the earlier lookup result is kept.
                        obj2 = BitmapHolder.decodeStream(getCurrentTab().getListener().openStream(str.substring(7)));
                    } catch(Exception e) {
                    }
                putCache(obj,obj2);
            }
        }
        return obj2;
    }

    public void setNetMode(byte pNetMode) {
        this.netMode = pNetMode;
    }

    public byte getNetMode() {
        return this.netMode;
    }

    /**
     * Stored as one 4-byte int under the record "LbsGpsInterval", which loadGpsInterval reads
     * back.
     */
    public void saveGpsInterval() {
        FileStore.rootPath="/data/data/com.example.browser/files/j2me/";
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(16);
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        byte abyte0[];
        try {
            dataoutputstream.writeInt(gpsInterval);
            abyte0 = bytearrayoutputstream.toByteArray();
            AppConfig.writeRecord("LbsGpsInterval", abyte0, true);
        } catch(Exception exception) {

        } finally {
            if(dataoutputstream != null) {
                try {
                    dataoutputstream.close();
                } catch(IOException exception3) {}
            }
            if(bytearrayoutputstream != null) {
                try {
                    bytearrayoutputstream.close();
                } catch(IOException exception4) {}
            }
        }
    }
    
    public void loadGpsInterval(){
        FileStore.rootPath="/data/data/com.example.browser/files/j2me/";
        byte abyte0[] = AppConfig.readRecord("LbsGpsInterval");
        // Without a saved record, gpsInterval keeps its current value.
        if(abyte0 == null) return;
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        try {
            gpsInterval = datainputstream.readInt();
        } catch(Exception e) {
        } finally {
            if(datainputstream != null) {
                try {
                    datainputstream.close();
                } catch(IOException exception5) {}
            }
            if(bytearrayinputstream != null) {
                try {
                    bytearrayinputstream.close();
                } catch(IOException exception6) {}
            }
        }
    }
    
    
    /**
     * Reads the brand name, brand prefix and channel name from the first three lines of the asset.
     * If the asset is missing or unreadable, the defaults stay.
     */
    public void loadChannelConfig(){
        InputStream is = null;
        try {
            if(this.getHost() != null) {
                is = this.getHost().openAsset("mch.txt");
            }
        } catch(Exception ex) {
            is = null;
        }
        try {
            if(null != is) {
                // the first three lines of mch.txt, at most 99 bytes each
                byte line1[] = new byte[100];
                int len1 = 0;
                int runParam = 0;
                for(; len1 < 99; ++len1) {
                    runParam = is.read();
                    if(-1 == runParam || '\r' == runParam || '\n' == runParam) {
                        break;
                    }
                    line1[len1] = (byte)runParam;
                }
                // The buffer holds 100 bytes, so index 99 is still free for this terminating 0.
                line1[len1] = 0;
                // Skips the rest of the line, including a '\n' after a '\r' and any bytes past the
                // first 99. It also stops at end of stream.
                do {
                    runParam = is.read();
                } while(-1 != runParam && '\n' != runParam);
                byte line2[] = new byte[100];
                int len2 = 0;
                for(; len2 < 99; ++len2) {
                    runParam = is.read();
                    if(-1 == runParam || '\r' == runParam || '\n' == runParam) {
                        break;
                    }
                    line2[len2] = (byte)runParam;
                }
                line2[len2] = 0;
                do {
                    runParam = is.read();
                } while(-1 != runParam && '\n' != runParam);
                byte line3[] = new byte[100];
                int len3 = 0;
                for(; len3 < 99; ++len3) {
                    runParam = is.read();
                    if(-1 == runParam || '\r' == runParam || '\n' == runParam) {
                        break;
                    }
                    line3[len3] = (byte)runParam;
                }
                line3[len3] = 0;
                do {
                    runParam = is.read();
                } while(-1 != runParam && '\n' != runParam);
                brandName = StringUtil.decode(line1, len1);
                brandPrefix = StringUtil.decode(line2, len2);
                channelName = StringUtil.decode(line3, len3);
            }
        } catch(Exception e) {
        }
    }

    public void initAll() {
        loadBrowseHistory();
        loadInputHistory();
        loadOftenHistory();
        loadSearchHistory();
        loadSearchEngine();
        updateWindowState(true);
        deleteAllTempFiles();
    }
    
    public void loadChannelName() {
        // channelValid is true only when the looked-up name has text.
        channelName = lookupResource("m_ch");
        channelValid = StringUtil.hasText(channelName);
        if(!AppConfig.isInitialized()){
            AppConfig.initialize();
        }
    }
}
