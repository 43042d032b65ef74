/*
 * Drives a browser's UI canvas. It keeps the ordered vector of open windows and the index of the
 * selected one, builds internal pages (start, help, about, download, save forms, traffic
 * statistics, message cards) into DataCodec pages, and turns addresses and "ext:" command URLs
 * into loader requests through handleUrl and startRequest2. Menu and key input arrives through
 * onCommand, onAction, dispatchKey and handleKeyEvent. Panels shown through displayForm report
 * back to onAction, which routes TaggedLabel codes to handleCommand and other commands by
 * identity. Static fields hold layout sizes, history vectors and counters that saveSession and
 * loadState write and read in one fixed order, while the temp_*.dat files collect single history
 * entries that initAll reads back, saves and then deletes. Memory checks (isWithinLimit,
 * ensureMemory, freeMemoryFor) run before requests and after out-of-memory errors.
 */
package com.uc.browser2;

import app.ui.CanvasPainter;
import android.content.Context;
import android.graphics.Picture;
import app.ui.BitmapHolder;
import app.ui.ChoiceDialog;
import app.ui.EditField;
import app.ui.InputField;
import app.ui.ItemGroup;
import app.ui.ItemInfo;
import app.ui.Listener;
import app.ui.Panel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;
import java.io.InputStream;
import java.io.OutputStream;
import app.storage.AppFiles;
import app.ui.TextMeasurer;
import com.uc.app.TextMetricsCache;
import app.dialog.MediaItem;
import app.store.FileStore;
import java.io.BufferedInputStream;
import com.uc.browser.WindowUCWeb;
import com.uc.page.BrowserCallback;
import java.io.File;
import java.io.IOException;
import app.dialog.FileOpener;
import app.util.NetworkUtils;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import com.uc.app.ScreenHelper;
import app.ui.RadioChoice;
import com.uc.browser.R;

public class BrowserController extends KeyCanvas implements Listener {

    public static final String EMPTY_STRING = "";
    public static final String CHANNEL_PARAM = "ch";
    public static final byte STATE_NONE = 0;
    public static final byte STATE_FLAG_2 = 2;
    public static final byte STATE_FLAG_4 = 4;
    public static final byte STATE_FLAG_1 = 1;
    public static final byte FLAG_8 = 8;
    public static final int MAX_ITEMS = 5;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final String ERROR_INFO_PREFIX = "UCERRINFO:";
    public static final byte LEVEL_0 = 0;
    public static final byte LEVEL_2 = 2;
    public static final byte LEVEL_4 = 4;
    public static final byte LEVEL_8 = 8;
    public static final byte LEVEL_16 = 16;
    public static final String IMAGES_PATH = "/Images/";
    public static final String CLIENT_VERSION = "7.6.0.75.9";
    public static final String PROTOCOL_VERSION = "v1";
    public static final byte PROTOCOL_ID = 14;
    public static final String SDK_VERSION = "7.9.2";
    public static final String BUILD_TAG = "cj-63-1-1";
    public static final String UC_BRAND = "SAMPLECO";
    public static String userAgent;
    public static final String CHANNEL_CODE = "101";
    public static final String PRODUCT_CODE = "11081817";
    public static final String SCREEN_CODE = "6500";
    public static String deviceId;
    public static String deviceModel;
    /**
     * The ext: strings below name internal command URLs; handleUrl and the page builders compare
     * and emit the same literals directly, so changing a constant here alone does not change which
     * URL is recognised.
     */
    public static final String EXT_SHORTCUT_KEY = "ext:shortcut_key";
    public static final String EXT_BOOKMARK = "ext:bmk";
    public static final String EXT_CF_PREFIX = "ext:cf:";
    public static final String EXT_FLS = "ext:fls";
    public static final String EXT_DWS = "ext:dws";
    public static final String EXT_DWSAVE = "ext:dwsave";
    public static final String EXT_DS = "ext:ds";
    public static final String EXT_PAGE_SAVE = "ext:pagesave";
    public static final String DW_FILE_NAME = "dwfn";
    public static final String DW_URL = "dwurl";
    public static final byte FLAG_NEG = -121;
    public static final String EXIST_TOKEN = "exist";
    public static final String PIPE_SEPARATOR = "||";
    public static final String EXT_CD = "ext:cd_d";
    public static final String EXT_BCONF = "ext:bconf";
    public static final String EXT_HISTORY = "ext:his";
    public static final String EXT_SMS = "ext:sms";
    public static final String EXT_NUM = "ext:num";
    public static final String EXT_MSG = "ext:msg";
    public static final String EXT_A_PREFIX = "ext:a:";
    public static final String EXT_E_PREFIX = "ext:e:";
    public static final String EXT_LP_PREFIX = "ext:lp:";
    public static final String EXT_ES_PREFIX = "ext:es:";
    public static final String EXT_AS_PREFIX = "ext:as:";
    public static final String EXT_ASB_PREFIX = "ext:asb:";
    public static final String EXT_TRAFFIC_PAGE = "ext:trafficstatpage";
    public static final String PATCH_NAME = "patch";
    public static final String PATCH_VERSION = "215";
    public static final byte LIMIT_2 = 2;
    public static final byte TIMEOUT_20 = 20;
    public static final byte RETRY_20 = 20;
    public static final short WIDTH_40 = 40;
    public static final short WIDTH_100 = 100;
    public static final byte COUNT_10 = 10;
    public static final byte COUNT_5 = 5;
    public static final int SIZE_2 = 2;
    public static final int SIZE_4 = 4;
    public static final int SIZE_8 = 8;
    public static final int SIZE_16 = 16;
    public static final int SIZE_30 = 30;
    public static final byte ACTION_0 = 0;
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final String EXT_PREFIX = "ext:";
    public static final String EXT_LI_PREFIX = "ext:li:";
    public static final String EXT_BACK = "ext:back";
    public static final String EXT_REFRESH = "ext:refresh";
    public static final String EXT_FRIEND = "ext:friend";
    public static final String EXT_DWSAFE_COMMENT = "ext:dwsafe:comment";
    public static final String EXT_DWSAFE_SCAN = "ext:dwsafe:scan";
    /**
     * Addresses starting with this prefix are left out of browse history by
     * recordHistory(DataCodec, String), together with ext: and command addresses.
     */
    public static final String TOOL_PREFIX = "t:";
    public static final String TOOL_ASB_PREFIX = "t:asb:";
    public static final String TOOL_SLP_PREFIX = "t:slp:";
    public static final String TOOL_CP_PREFIX = "t:cp:";
    public static final String TOOL_ACP_PREFIX = "t:acp:";
    public static final String TOOL_ACP_PLAYER_PREFIX = "t:acp:player:";
    public static final String PLUGIN_PREFIX = "t:acp:plugin:";
    public static final String TOOL_ACP_THUNDER_PREFIX = "t:acp:thunder:";
    public static final String TOOL_ARF = "t:arf";
    public static final String TOOL_ADDR_PREFIX = "t:addr:";
    public static final String PAGE_MARK = "t:ppff";
    public static final String TOOL_WSR = "t:wsr";
    /**
     * The static initializer puts this prefix in front of startPageCommand, startPageSearchCommand
     * and nullCommand, and recordHistory skips any address that starts with it.
     */
    public static final String COMMAND_URL = "http://command/command=";
    public static final String COMMAND_PATH = "command/command=";
    public static final String COMMAND_DIR = "command/";
    /**
     * Each of these three holds only the bare command word until the static initializer prefixes
     * it with COMMAND_URL, so read them only after class initialization.
     */
    public static String startPageCommand;
    public static String startPageSearchCommand;
    public static String nullCommand;
    public static final String PLATFORM_NAME = "sample-android";
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_0 = 0;
    public static final byte TYPE_1 = 1;
    public static final byte DEFAULT_TYPE = 0;
    public static final String EXT_LP_HELP = "ext:lp:lp_help";
    public static final String EXT_LP_ABOUT = "ext:lp:lp_about";
    public static final String EXT_LP_HISTORY = "ext:lp:lp_history";
    public static final String EXT_LP_NAVI = "ext:lp:lp_navi";
    public static final String EXT_LP_FAVOR = "ext:lp:lp_favor";
    public static final String EXT_CLOSE_WINDOW = "ext:close_window";
    public static final String EXT_WO_PREFIX = "ext:wo:";
    public static final String EXT_DW_BY_WAP_PREFIX = "ext:dwbywap:";
    public static final String EXT_ADD_DL_PREFIX = "ext:add_dl/";
    public static final String EXT_DW_PREFIX = "ext:uc_dw:";
    public static final String EXT_ANDROID_DW_PREFIX = "ext:uc_android_dw:";
    public static final String EXT_CHECK_NETWORK = "ext:check_network";
    public static final String EXT_FAVICON = "ext:favicon";
    public static final String EXT_CP_PREFIX = "ext:cp:";
    public static final String EXT_DT_XHTML_PAGE = "ext:dt_xhtml_page";
    public static final String EXT_FL_PREFIX = "ext:fl:";
    public static final String H_PAGE = "h.htm";
    public static final String H_PAGE_PATH = "uc/h.htm";
    public static final String ABOUT_PAGE = "about.htm";
    public static final String ABOUT_PAGE_PATH = "uc/about.htm";
    public static final String EXT_LOCAL_IMAGE_PREFIX = "ext:localimg:";
    public static final String BLANK_PAGE = "blank";
    public static final String ERROR_PAGE = "error.htm";
    public static final String ERROR_PAGE_PATH = "uc/error.htm";
    public static final String ERROR1_PAGE_PATH = "uc/error1.htm";
    private static final String BROWSE_HISTORY_FILE = "temp_browse_history.dat";
    private static final String INPUT_HISTORY_FILE = "temp_input_history.dat";
    private static final String SEARCH_HISTORY_FILE = "temp_search_history.dat";
    private static final String OFTEN_HISTORY_FILE = "temp_often_history.dat";
    private static final String SEARCH_ENGINE_FILE = "temp_search_engine_selected";
    public static final byte SWITCH_ON = 1;
    public static final byte STEP_0 = 0;
    public static final byte STEP_1 = 1;
    public static final byte STEP_2 = 2;
    public static int promptCount;
    public static boolean enabled;
    /**
     * Seconds between position fixes; 1800 until loadGpsInterval replaces it with the int saved
     * under "LbsGpsInterval" by saveGpsInterval.
     */
    public static int gpsInterval;
    public static long lastCommandTime;
    /**
     * Holds com.uc.browser2.ItemInfo entries that getGpsFixesString joins with "||"; resetGpsState
     * empties it and deletes the stored record.
     */
    public static Vector gpsFixes;
    public static int screenLevel;
    public static float zoomRatio;
    public static long refreshDelay;
    public static String alipayName;
    public static String alipayImageUrlKey;
    public static String alipayUrlPrefix;
    public static String alipayEnableBegin;
    public static String alipayEnableEnd;
    public static String versionKey;
    public static String messageTypeKey;
    public static String initTypeKey;
    public static String altKey;
    public static String intervalKey;
    public static int alipayState;
    public byte status;
    /**
     * Maximum size of the text editors: initSettings sets 2048 on platform 4 and 65000 elsewhere.
     * handleCommand 604 caps the editor at it, while showUrlForm uses it as a floor.
     */
    public int bufferSize;
    public DataInputStream inputStream;
	/**
	 * Set by the constructor; shutdown closes it and then sets it to null, so setMenuSize and
	 * reload check it before use.
	 */
	public BrowserApp appRef = null;
	/**
	 * The screen manager taken from the app; setCurrent on it switches the panel the user sees,
	 * and notifyHost puts this controller back.
	 */
	public app.ui.MenuController displayForm = null;
	/**
	 * Ordered tabs. activeWindow may sit in this vector as well; openWindow inserts new windows in
	 * front of it when it is last, and closeWindow removes it without closing it.
	 */
	public Vector windows = new Vector(4);
	/**
	 * The home view window created once by showHomeWindow with a BrowserInfo view controller;
	 * setFullScreen and saveToFile cast its controller to BrowserInfo, and many loops skip it.
	 */
	public BrowserWindow activeWindow = null;
	/**
	 * -1 until onShow sets 0; setState stores the target of showHomeWindow here and isLoading
	 * tests for 2. removeCurrentWindow does nothing while it is still -1.
	 */
	public byte loadState = -1;

	/**
	 * 随浏览器的行为而修改的当前窗口标志。用于新窗口打开，切换窗口前后等动作中。
	 */
	public int currentIndex = -1;
    /**
     * Created lazily by showCommandSet and reused afterwards.
     */
    public CharPicker commandSet = null;
    /**
     * Text size for layoutText and updateLayout; updateLayoutMode copies StringUtil.textSize into
     * it.
     */
    public int displayMode = TextMeasurer.TEXT_SIZE_SMALL;
    /**
     * Layout chosen by updateLayoutMode from feature bit 1 and landscape: 0 portrait, 2 landscape,
     * 4 portrait with bit 1, 1 landscape with bit 1. updateLayout, drawSelection and
     * updateScrollState branch on it.
     */
    public byte layoutMode = 0;
    public boolean compactMode;
    public String defaultLabel = BrowserApp.STARTUP_TEXTS[1];
    public MenuController mainMenu = null;
    public MenuController pageMenu = null;
    public MenuController linkMenu;
    public MenuController imageMenu;
    public MenuController textMenu;
    public MenuController downloadMenu;
    public MenuController bookmarkMenu;
    public MenuController historyMenu;
    public MenuController settingsMenu;
    public MenuController toolsMenu;
    public MenuController windowMenu;
    public Vector entryList;
    public Vector resultList;
    /**
     * Slot order of the start pages, filled by initPageSlots from the middle outwards.
     */
    public byte[] dataBuffer = null;
    public Vector cachedItems;
    public String pendingLabel;
    /**
     * Entries {title, hint, icon}: submitForm lists index 0 with the icon at index 2, and getHint
     * and getFirstString read the entry picked by formFieldIndex.
     */
    public Vector formFields = null;
    public byte selectedType;
    public String statusText;
    /**
     * Local cookie store; clearCookies empties it before asking the server to delete its copy.
     */
    public CookieStore2 dataStore = new CookieStore2();
	/**
	 * Panels saved before a sub-panel is shown. Every push in handleCommand or onAction has a
	 * matching pop in codes 603, 605, 606, 700 and 900 or in backMenuCmd, so a path that pushes
	 * without popping leaves a stale panel for the next pop.
	 */
	public Stack backStack = new Stack();
    private boolean busy;
    public Hashtable resourceTable;
    public BitmapHolder[] images;
    /**
     * Handed to showResult by onCommand -110 when the tab does not take the command itself.
     */
    private RequestInfo pendingRequest = null;
    public short requestCount;
    public boolean locked;
    /**
     * shutdown sets it so ensureInit does not save the window state a second time.
     */
    private boolean initialized = false;
 //临时存放
	public boolean ignoreClose = false;
    /**
     * Soft-key labels; the short value is the command code handed to handleCommand, and -1 means
     * the label carries no code. openLabel carries 12, and loadPageFromFile reads it from the
     * target window's host.
     */
    TaggedLabel okLabel;
    TaggedLabel backLabel;
    TaggedLabel moreLabel;
    TaggedLabel listBackLabel;
    TaggedLabel selectLabel;
    TaggedLabel formBackLabel;
    TaggedLabel openLabel;
    TaggedLabel cancelLabel;
    TaggedLabel listCancelLabel;
    TaggedLabel editBackLabel;
    TaggedLabel helpLabel;
    /**
     * ItemInfo commands take a label, a type and an order. onAction tells them apart by identity,
     * so each field must keep its own instance.
     */
    ItemInfo okCommand;
    TaggedLabel dialogBackLabel;
    TaggedLabel formCancelLabel;
    TaggedLabel editCancelLabel;
    TaggedLabel dialogCancelLabel;
    ItemInfo listOkCommand;
    ItemInfo formOkCommand;
    ItemInfo confirmCommand;
	app.ui.ItemInfo keywordCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
    ItemInfo editOkCommand;

	app.ui.ItemInfo dialCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);

	app.ui.ItemInfo mailCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo copyCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo historyCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[4], 4, 3);
	app.ui.ItemInfo linkCmd = new app.ui.ItemInfo(BrowserApp.MENU_ITEMS[35], 4, 3);
	app.ui.ItemInfo clearCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[2], 4, 3);
	app.ui.ItemInfo cancelCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[3], 4,
			3);
	app.ui.ItemInfo dismissCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[3], 3,
			1);
	app.ui.ItemInfo deleteItem = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3,
			99);
	app.ui.ItemInfo closeCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 4, 99);
    ItemInfo acceptCommand;
    ItemInfo returnCommand;
    ItemInfo promptOkCommand;
	app.ui.ItemInfo backMenuCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3, 2);
    public int viewIndex;
    public byte viewType;
    public int viewCount;
    public byte viewState;
    /**
     * Maps a page's session id to the Bookmarks loader started for it by runScriptAction or
     * handleNavigation; releaseView releases the loader and removes the entry.
     */
    public HashMap cacheMap = new HashMap();
  /**
   * Three-character frame that nextDots rewrites in place and returns.
   */
  private char[] charBuf = new char[3];
    public byte inputMode;
    private int lastOffset;
    private int scrollDelta;
	/**
	 * Read by isAvailable and written by setNeedsRedraw.
	 */
	public boolean available = false;
    public OffsetCanvas canvas;
    /**
     * Written by setPaused and read by isFinished.
     */
    public boolean finished = false;
    private byte netMode = 0;
    public final String extFlPrefix;
    public boolean pendingLayout;
    public boolean pendingRedraw;
    public boolean redrawEnabled;
    /**
     * Written under the monitor by setImage; loadPage clears it once a cached page is shown.
     */
    public BitmapHolder currentImage;
    public int imageX;
    public int imageY;
    public int imageWidth;
    /**
     * Last snapshot picture, written under the monitor by setSnapshot.
     */
    public Picture pictureRef;
    public int pictureX;
    public int pictureY;
    public int pictureHeight;

    /**
     * Assigns every field again with the same values its initializer gave, so command objects are
     * built twice and the second instances are the ones onAction compares against. The app, its
     * screen manager and the navigation parameters are taken last.
     */
    public BrowserController(BrowserApp app) {
        appRef = null;
        displayForm = null;
        windows = new Vector(4);
        activeWindow = null;
        loadState = -1;
        currentIndex = -1;
        commandSet = null;
        displayMode = TextMeasurer.TEXT_SIZE_SMALL;
        layoutMode = 0;
        compactMode = false;
        defaultLabel = BrowserApp.STARTUP_TEXTS[1];
        mainMenu = null;
        pageMenu = null;
        linkMenu = null;
        imageMenu = null;
        textMenu = null;
        downloadMenu = null;
        bookmarkMenu = null;
        historyMenu = null;
        settingsMenu = null;
        toolsMenu = null;
        windowMenu = null;
        entryList = null;
        resultList = null;
        dataBuffer = null;
        cachedItems = null;
        pendingLabel = null;
        formFields = null;
        selectedType = -1;
        statusText = "";
        dataStore = new CookieStore2();
        backStack = new Stack();
        busy = false;
        resourceTable = null;
        images = new BitmapHolder[18];
        pendingRequest = null;
        requestCount = 0;
        locked = false;
        initialized = false;
        ignoreClose = false;
        okLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[0], (short)-1);
        backLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short)-1);
        moreLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[8], (short)-1);
        listBackLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short)-1);
        selectLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[2], (short)-1);
        formBackLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short)-1);
        openLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[4], (short)12);
        cancelLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[5], (short)-1);
        listCancelLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[5], (short)-1);
        editBackLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short)-1);
        helpLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[11], (short)-1);
        okCommand = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        dialogBackLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short)-1);
        formCancelLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[5], (short)-1);
        editCancelLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[5], (short)-1);
        dialogCancelLabel = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[5], (short)-1);
        listOkCommand = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        formOkCommand = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        confirmCommand = new ItemInfo(BrowserApp.DIALOG_BUTTONS[10], 4, 1);
        keywordCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        editOkCommand = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        dialCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        mailCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        copyCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        historyCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[4], 4, 3);
        linkCmd = new ItemInfo(BrowserApp.MENU_ITEMS[35], 4, 3);
        clearCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[2], 4, 3);
        cancelCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[3], 4, 3);
        dismissCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[3], 3, 1);
        deleteItem = new ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3, 99);
        closeCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[1], 4, 99);
        acceptCommand = new ItemInfo(BrowserApp.DIALOG_BUTTONS[5], 4, 1);
        returnCommand = new ItemInfo(BrowserApp.DIALOG_BUTTONS[7], 2, 1);
        promptOkCommand = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
        backMenuCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3, 2);
        viewIndex = 0;
        viewType = 0;
        viewCount = 0;
        viewState = 0;
        cacheMap = new HashMap();
        charBuf = new char[3];
        inputMode = 0;
        lastOffset = -2;
        scrollDelta = 0;
        available = false;
        canvas = null;
        finished = false;
        netMode = 0;
        extFlPrefix = "ext:fl:";
        pendingLayout = false;
        pendingRedraw = false;
        redrawEnabled = true;
        currentImage = null;
        imageX = 0;
        imageY = 0;
        imageWidth = 0;
        pictureRef = null;
        pictureX = 0;
        pictureY = 0;
        pictureHeight = 0;
        appRef = app;
        displayForm = app.screenManager;
        // instanceCount is static, so building a controller resets the count shared by all
        // instances.
        instanceCount = 0;
        // Runs after appRef and displayForm are set, so the navigation parameters see a controller
        // that can already show panels.
        NaviParams.init(this);
    }

    /**
     * Marks the page dirty in bits 1, 2 and 4, sets flag 7 and sizes the view to viewWidth with a
     * height of 0; buildMessageCard and buildInfoPage call it before adding content.
     */
    private void applyPageDefaults(DataCodec codec) {
        codec.dirtyBits |= 1;
        codec.dirtyBits |= 2;
        codec.dirtyBits |= 4;
        codec.setFlag(7);
        codec.selectItem(viewWidth);
        codec.updateViewSize(viewWidth, 0);
    }

    private final void noop(DataCodec codec) {
    }

    /**
     * Flushes pending content, titles the page with MISC_PROMPTS[10], sets flag 13 and renders the
     * history list into it; an exception leaves the page as it was.
     */
    private final void submitRequest(DataCodec codec) {
        try {
            codec.flushPending();
            codec.setTitleText(BrowserApp.MISC_PROMPTS[10]);
            codec.setFlag(13);
            NaviParams.getInstance().renderHistory(codec);
        } catch(Exception ignored) {
            // a failed submit leaves the page as it is
        }
    }

    /**
     * Prefers the copy of the about page the selected tab's listener returns and falls back to the
     * bundled resource. CacheUtil parses it into codec; parse, finish and close must run in that
     * order, and any exception leaves the page half built.
     */
    private final void showAboutPage(DataCodec codec) {
        try {
            codec.setUrl("ext:lp:lp_about");
            byte[] content = null;
            if(getSelectedTab() != null && getSelectedTab().getListener() != null)
                content = getSelectedTab().getListener().readBytes("uc/about.htm");
            byte data[];
            data = content == null ? StringUtil.loadResource("about.htm") : content;
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            // The data reader and the counting reader wrap the same byte stream, so a read through
            // either advances the one shared position.
            DataInputStream dataStream = new DataInputStream(byteStream);
            CountingBufferedInputStream countingStream = new CountingBufferedInputStream(byteStream);
            CacheUtil cacheUtil = new CacheUtil(this, getSelectedTab(), codec, dataStream, countingStream);
            cacheUtil.parse();
            cacheUtil.finish();
            cacheUtil.close();
        } catch(Exception e) {
            return;
        }
    }

    /**
     * Opens a file browser window of type 7 at the given x and y. removeWindow attaches the window
     * as a child of the current tab. applyState(i) calls this with (i, 0), handleSave with (1, 1)
     * and onCommand 71 with (0, 1).
     */
    private final void openPageAt(int x, int y) {
        BrowserWindow window = new BrowserWindow(this, (byte)7);
        removeWindow(window);
        DataCodec codec = DataCodec.createDefault();
        RenderNode node = new FileBrowser(this, window, x, y);
        node.attach(codec);
        window.setViewController(node);
        addPendingFlags();
    }

    /**
     * Writes one count byte and that many UTF strings for favorTitles, then the same for
     * favorUrls. loadHistory reads this layout back, and flag goes unchanged to
     * AppConfig.saveHistoryData.
     */
    private final void saveHistoryLists(boolean flag) {
        ByteArrayOutputStream byteOut = null;
        DataOutputStream dataOut = null;
        try {
            byteOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(byteOut);
            int size = favorTitles.size();
            dataOut.writeByte(size);
            for(int i = 0; i < size; i++)
                dataOut.writeUTF((String)favorTitles.elementAt(i));

            int size1 = favorUrls.size();
            dataOut.writeByte(size1);
            for(int i = 0; i < size1; i++)
                dataOut.writeUTF((String)favorUrls.elementAt(i));

            AppConfig.saveHistoryData(byteOut.toByteArray(), flag);
        } catch(Exception e) {
            // saving the lists is best effort
        } finally {
            if(dataOut != null) {
                try {
                    dataOut.close();
                } catch(Exception ignored) { }
            }
            if(byteOut != null) {
                try {
                    byteOut.close();
                } catch(Exception ignored) { }
            }
        }
    }

    /**
     * Handles the command codes of the favourites and history panels. The code decides which panel
     * type source must be, so each cast below matches the panel that added that label.
     */
    private final void handleCommand(TaggedLabel label, Panel panel) {
        switch(label.code) {
        default:
            break;

        // Deletes the selected entry both from favorTitles and from the shown list; -1 means
        // nothing is selected.
        case 601: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            if(index != -1) {
                favorTitles.removeElementAt(index);
                ((ChoiceDialog)panel).delete(index);
            }
        }
        break;

        // The list is pushed before the prompt so that code 603 can return to it.
        case 602:
            if(!favorTitles.isEmpty()) {
                backStack.push((ChoiceDialog)panel);
                StringUtil.showPrompt(displayForm, BrowserApp.MISC_PROMPTS[117], panel, 0, 0, promptOkCommand);
            }
            break;

        case 603:
            displayForm.setCurrent((Panel)backStack.pop());
            break;

        // Edits the selected entry in a field titled "[index]". Its size is the entry length plus
        // 512, capped by bufferSize; a 100-character entry with bufferSize 65000 gets room for
        // 612.
        case 604: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            if(index != -1) {
                backStack.push(panel);
                String item = (String)favorTitles.elementAt(index);
                int min = Math.min(item.length() + 512, bufferSize);
                EditField editField = new EditField("[" + index + "]", item, min, 0);
                editField.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[36], (short)605));
                editField.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[40], (short)606, 3, 3));
                editField.setListener(this);
                displayForm.setCurrent(editField);
            }
            break;
        }
        // Saves the edit. A blank text deletes the entry, and any other text replaces it, shown
        // cut to 100 characters.
        case 605: {
            EditField editField = (EditField)panel;
            String title = editField.getTitle();
            String value = editField.getText();
            // the title holds the edited index as "[n]"
            int index = Integer.parseInt(title.substring(1, title.length() - 1));
            ChoiceDialog dialog = (ChoiceDialog)backStack.pop();
            if(StringUtil.isBlank(value)) {
                favorTitles.removeElementAt(index);
                dialog.delete(index);
            } else {
                favorTitles.setElementAt(value, index);
                dialog.setItem(index, value.length() > 100 ? value.substring(0, 100) : value, null);
            }
            displayForm.setCurrent(dialog);
            break;
        }
        // Cancel: returns to the list without changing it.
        case 606:
            displayForm.setCurrent((ChoiceDialog)backStack.pop());
            break;

        case 607:
            addSearch(((EditField)panel).getText(), this);
            break;

        case 608:
            notifyHost();
            break;

        // Copies the chosen input history entry into the editor that onAction pushed before it
        // opened this list.
        case 700: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            if(index != -1) {
                String value = (String)inputHistory.elementAt(index);
                EditField editField = (EditField)backStack.pop();
                editField.setString(value);
                displayForm.setCurrent(editField);
            }
            break;
        }
        // Copies the chosen address either into a pushed EditField or into the first InputField of
        // a pushed ItemGroup; the break inside the try leaves the switch once the EditField case
        // is done.
        case 900: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            if(index != -1)
                try {
                    String value = (String)favorUrls.elementAt(index);
                    Object top = backStack.pop();
                    if(top instanceof EditField) {
                        ((EditField)top).setString(value);
                        displayForm.setCurrent((EditField)top);
                        break;
                    }
                    ItemGroup group = (ItemGroup)top;
                    ((InputField)group.getItem(0)).setString(value);
                    displayForm.setCurrent(group);
                } catch(Exception e) {
                    return;
                }
            break;
        }
        }
    }

    public static final String EXT_STARTPAGE = "ext:startpage";
    public static final int LIMIT_500 = 500;
    public static final float SCALE_FACTOR = 0.60723F;

    static {
        // Builds the three command URLs by prefixing the bare words and sets the defaults of the
        // static state fields.
        startPageCommand = "startpage";
        startPageSearchCommand = "startpage_search";
        nullCommand = "null";
        startPageCommand = "http://command/command=".concat(startPageCommand);
        startPageSearchCommand = "http://command/command=".concat(startPageSearchCommand);
        nullCommand = "http://command/command=".concat(nullCommand);
        youkuHosts = new String[]{"http://3g.youku.com", "3g.youku.com", "http://3g.ku6.com", "3g.ku6.com", "http://3g.ku6.cn",
                "3g.ku6.cn"};
        photoHosts = new String[]{"http://wwv.photoshare.ru", "http://dh.site.example/?id=34474"};
        ppHosts = new String[]{"http://mo.pp.cn/", "mo.pp.cn", "http://dh.site.example/?id=42856"};
        // isTestHost matches addresses that contain any of these substrings.
        testHosts = new String[]{"zonetest.site.example", ".u.site.example", "portal.web.example/dev3/", "img.u.media.example",
                "regtest.site.example:8088/sso/web"};
        promptCount = 0;
        enabled = false;
        gpsInterval = 1800;
        lastCommandTime = 0L;
        gpsFixes = null;
        screenLevel = 0;
        // Default zoom ratio of 0.7; the shown code only initializes it.
        zoomRatio = 0.7F;
        refreshDelay = 3000L;
        alipayName = "alipaymsp";
        alipayImageUrlKey = "submit_img_url";
        alipayUrlPrefix = "ext:alipay/";
        alipayEnableBegin = "ALIPAYMSP-ENABLE-BEGIN";
        alipayEnableEnd = "ALIPAYMSP-ENABLE-END";
        versionKey = "v";
        messageTypeKey = "msgtype";
        initTypeKey = "inittype";
        altKey = "alt";
        intervalKey = "interval";
        alipayState = 0;
    }

    public static final String EXT_SCAN_ADDR_BOOK = "ext:scan_addr_book:";
    /**
     * Shared by all instances and created on the first putCache. Keys are strings such as
     * "ext:li:" image names, or the Long image keys built by collectSegments. clearCache empties
     * it by mode.
     */
    public static Hashtable objectCache = null;
    public static int maxHistoryCount = 20;
    /**
     * The page font size: the default text size until updateLayoutMode copies StringUtil.fontSize.
     */
    public static byte platformCode = (byte) TextMetricsCache.getDefaultSizeMode();

    /**
     * 5 at first; initSettings replaces it with the scroll bar width. updateLayout subtracts it
     * from viewWidth to get barWidth, and rescaleImage subtracts it from the view height when the
     * image is wider than the view.
     */
    public static byte mode = (byte)5;
    /**
     * 16777215 is 0xFFFFFF, every colour channel at its maximum.
     */
    public static int defaultColor = 16777215;
    /**
     * Set by showAdPage while the automatic content page loads; while it is set (and counterG is
     * not 1) a timed call does not load another one.
     */
    public static boolean loadingFlag = false;
    /**
     * Waiting page built once by showWaitingView. openWindow shows it for commands 0 and 3, and
     * openNewWindow passes it as the first page.
     */
    public static DataCodec currentCanvas = null;
    /**
     * MediaItem entries, oldest first. addHistory keeps one entry per address and at most
     * maxHistorySize; saveSession keeps only the last five when storage is low.
     */
    public static Vector browseHistory = new Vector(8);
     //访问历史
    public static Vector oftenHistory = new Vector(8);
      //常用链接
    public static Vector favorTitles = new Vector(10);
    /**
     * At most 10 addresses, newest first, kept by addToHistory(String).
     */
    public static Vector favorUrls = new Vector(10);
    /**
     * At most 20 entries, newest first, added through saveRecentUrl.
     */
    public static Vector inputHistory = new Vector(6);
    /**
     * At most 20 entries, newest first, added through recordSearch.
     */
    public static Vector searchHistory = new Vector(6);
    public static String browseTitle = "";
    public static String lastTitle = "";
    /**
     * onReleased compares against it and forwards a move at most once every 40 ms.
     */
    public static long lastRedrawTime = 0L;
    public static long connectStartTime = 0L;
    public static long readStartTime = 0L;
    public static boolean networkFlag = false;
    public static String channelName = null;
    public static boolean channelValid = false;
    /**
     * Largest total heap size seen so far; availableMemory and isMemoryShort measure against it.
     */
    public static long peakTotalMemory = 0L;
    /**
     * Together with sGcPending this makes freeMemoryFor give up for 8 seconds after a full run of
     * its steps failed.
     */
    public static long lastLoadTime = 0L;
    public static boolean sGcPending = false;
    public static String pendingTitle = null;
    public static long sentBytes = 0L;
    public static long receivedBytes = 0L;
    public static boolean autoSaveFlag = true;
    public static boolean dirtyFlag = false;
    public static boolean pausedFlag = false;
    public static boolean closingFlag = false;
    public static TaskThread currentEntry = null;
    public static long deadlineTime = Long.MAX_VALUE;
    public static int openCount = 0;
    public static int closeCount = 0;
    public static int errorCount = 0;
    public static int retryTotal = 0;
    public static int failureTotal = 0;
    /**
     * Frame counter of nextDots; it cycles through 0, 1 and 2 with the three-character buffer.
     */
    public static byte dotIndex = 0;
    /**
     * States of the message bubble: restart moves modeCurrent to modeByte4 and stopTimer or finish
     * move it to modeByte8.
     */
    public static byte modeBaseByte = 0;
    public static byte modeByte2 = 2;
    public static byte modeByte4 = 4;
    public static byte modeByte8 = 8;
    public static byte modeCurrent = modeBaseByte;
    /**
     * Created by loadUrl(String) and cancelled and cleared by stopTimer and cancelTimer.
     */
    public static Timer pageTimer = null;
    /**
     * Filled by layoutText: [0] left edge of the box, [1] always 0, [2] box width, [3] box height.
     */
    public static int[] barSizes = new int[4];
    /**
     * Lines of the message wrapped by layoutText to the box width.
     */
    public static char[][] charGrid = null;
    public static byte cursorState = 0;
    public static short selectedRow = -1;
    public static short selectedColumn = -1;
    /**
     * Width of the page view; updateLayout sets it from the canvas and then from the listener or
     * host when one answers.
     */
    public static int viewWidth = 0;
    /**
     * Origin of the page view inside the canvas.
     */
    public static int viewX = 0;
    public static int viewY = 0;
    /**
     * Canvas size, taken in updateLayout before the listener's view size replaces viewWidth
     * and viewHeight.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * The short and the long side of the device screen, as the facade reports them.
     */
    public static int screenShortSide = 0;
    public static int screenLongSide = 0;
    /**
     * Screen density in dpi, and the height of one row of a list page (a text line plus 4).
     */
    public static int screenDensity = 0;
    public static int rowHeight = 0;
    /**
     * Values the facade and the server parameters leave here: the user id sent to the server
     * (userId, with its companion stringC), the default update parameter, the advice menu, the
     * last input and its hint, the navigation bar bottom, the fling speed of the Android view and
     * the zip-stream switch.
     */
    public static String userId = "";
    public static String stringC = "";
    public static String defaultParam = null;
    public static String adviseMenu = null;
    public static String lastInputText = "";
    public static String lastInputHint = "";
    public static int navBarBottom = 0;
    public static int flingVelocityY = 0;
    public static boolean flagB2 = true;
    /**
     * Height of the page view, set with viewWidth by updateLayout.
     */
    public static int viewHeight = 0;
    /**
     * Page width without the scroll bar: viewWidth minus mode.
     */
    public static int barWidth = 0;
    /**
     * Top of the footer minus the title bar height, so pages placed from barTop end here.
     */
    public static int barBottom = 0;
    public static int baseOffset = 0;
    public static int barHeight = 0;
    /**
     * Set by createNavigationBar to the width of image 9 plus 8. bindPage and the start pages
     * offset their content by it, and as a byte it must stay within 127.
     */
    public static byte barTop = 0;
    public static int topBarBounds[] = {0, 0};
    /**
     * [0] and [1] are the top and bottom of the tab strip; updateScrollState derives its bar
     * offsets from their difference.
     */
    public static int[] bottomBarBounds = new int[] {0, 0};
    public static int rowCount = 0;
    /**
     * [0] is the top and [1] the bottom of the footer, both set by updateLayout.
     */
    public static int[] footerBounds = new int[] {0, 0};
    /**
     * Geometry of the tab preview popup derived by updateLayout from the footer top and the
     * preview height.
     */
    public static int stripTop = 0;
    public static int stripOffset = 0;
    public static int popupTop = 0;
    public static int previewWidth = 0;
    public static int previewHeight = 0;
    public static String sessionId = "";
    public static String clientId = "";
    public static String accountName = "";
    public static String accountToken = "";
    public static String serverHost = "";
    public static String serverPath = "";
    public static String osName = "android";
    // The file API FileHandle.openFile uses: 0 is FileConnectionWrapper, the only one on Android.
    public static byte activeIndex = 0;
    public static String protocolName = "J2ME";
    /**
     * Bits tested by the isFlag* helpers; initSettings sets bit 1 (FLAG_SHORT_STARTUP) on platform
     * 4 and bit 4 (FLAG_MENU_COMPACT) when the form holds two items or fewer.
     */
    public static short featureFlags = 0;
    public static String networkName = "";
    public static long timestamp = 0L;
    public static int launchCount = 0;
    public static String cookieString = "";
    public static String dataVersionQuery = "?dataver=pb";
    public static String extraQuery = "";
    public static boolean resumeFlag = false;
    public static boolean restartFlag = false;
    public static String lastUrl = "";
    public static String lastReferer = "";
    public static String lastTitleText = "";
    public static boolean pageLoaded = false;
    public static byte loadPhase = 0;
    public static byte loadResult = 0;
    public static String profileCode = "352";
    public static String modelCode = "352";
    public static int instanceCount = 0;
    public static String buildId = "139";
    public static String browserName = "SampleApp";
    public static String localeName = "zh-cn";
    public static int clientBuild = 2052;
    public static String platformVersion = "3.1";
    public static String brandName = "SP";
    public static String brandPrefix = "WWW";
    public static String appVersion = "7.9.2.101";
    /**
     * Cap of browseHistory used by addHistory: when full, the oldest entry goes before a new one
     * is added.
     */
    public static short maxHistorySize = 150;
    public static byte historyLimit = 30;
    /**
     * Assigned once in the static initializer; only testHosts is read in this class, by
     * isTestHost.
     */
    public static final String youkuHosts[];
    public static final String photoHosts[];
    public static final String ppHosts[];
    public static final String testHosts[];
    public static final String EXT_UPLOAD_FAVO = "ext:upload_favo";
    public static final String U_BSC = "u:bsc";
    public static final String U_BSD = "u:bsd";
    public static final String U_BSD_ALT = "u:bsd";
    public static final String U_BSU = "u:bsu";
    public static final String U_CC = "u:cc";
    public static final String U_ZI = "u:zi";
    public static final String U_SF = "u:sf";
    public static final String U_UDW = "u:udw";
    public static final String U_WSDW = "u:wsdw";
    public static final String PARAM_STR_KEY = "uc_param_str";
    public static final String J2ME_FILES_PATH = "/data/data/com.uc.browser/files/j2me/";
    public static final int SCREEN_WIDTH_240 = 240;
    public static final int SCREEN_WIDTH_320 = 320;
    public static final int SCREEN_WIDTH_480 = 480;
    public static final float HALF_SCALE = 0.5F;

	/**
	 * First command on the URL editor built by showUrlEditor.
	 */
	app.ui.ItemInfo menu = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	/**
	 * Set by setHost and returned by getHost; callers check it for null before use.
	 */
	public com.uc.page.BrowserCallback host = null;

	/**
	 * Turns a list of command ids into menu items, each with a label from MENU_ITEMS (or
	 * MISC_PROMPTS for 33) and the command byte that onCommand receives. Id 61 is added only when
	 * hasActiveIndex holds, and id 63 adds a parent with children 31 and 63. Ids without a case,
	 * such as 22 in the page menu, add nothing.
	 */
	private final void addCommands(MenuController options, int[] commandIds) {
		if (options != null) {
			String[] items = BrowserApp.MENU_ITEMS;

			for (int i = 0; i < commandIds.length; ++i) {
				TreeNode parent;
				switch (commandIds[i]) {
				// Ids 1 and 24 both send command 24 and differ only in their label.
				case 1:
					options.addItem(items[27], (byte) 24, null);
					break;
				case 2:
					options.addItem(items[56], (byte) 25, null);
					break;
				case 5:
					options.addItem(items[8], (byte) 5, null);
					break;
				case 13:
					options.addItem(items[31], (byte) 13, null);
					break;
				case 23:
					options.addItem(items[26], (byte) 23, null);
					break;
				case 24:
					options.addItem(items[58], (byte) 24, null);
					break;
				case 28:
					options.addItem(items[28], (byte) 28, null);
					break;
				case 30:
					options.addItem(items[35], (byte) 30, null);
					break;
				case 33:
					options.addItem(
							BrowserApp.MISC_PROMPTS[42],
							(byte) 33, null);
					break;
				case 36:
					options.addItem(items[47], (byte) 36, null);
					break;
				case 47:
					options.addItem(items[42], (byte) 47, null);
					break;
				case 61:
					if (hasActiveIndex()) {
						options.addItem(items[57], (byte) 61,
								null);
					}
					break;
				case 63:
					parent = options.addItem(items[67], (byte) 0,
							null);
					options.addItem(items[72], (byte) 31, parent);
					options.addItem(items[73], (byte) 63, parent);
				}
			}

		}
	}

	/**
	 * Same flow as showAboutPage for the help page, except that the given window, when not null,
	 * becomes the page's window instead of the selected tab.
	 */
	private final void showHelp(DataCodec page, String name,
			BrowserWindow window) {
		try {
			page.setUrl("ext:lp:lp_help");
			byte[] data = null;
			if (this.getSelectedTab() != null
					&& this.getSelectedTab().getListener() != null) {
				data = this.getSelectedTab().getListener().readBytes("uc/h.htm");
			}

			if (data == null) {
				data = StringUtil.loadResource("h.htm");
			}

			InputStream bytesIn = new ByteArrayInputStream(data);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			CountingBufferedInputStream countingIn = new CountingBufferedInputStream(
					bytesIn);
			CacheUtil parser = new CacheUtil(this,
					window != null ? window : this.getSelectedTab(), page, dataIn,
					countingIn);
			parser.parse();
			parser.finish();
			parser.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Writes label, then text, then a link to "ext:cp:" plus text labelled MENU_ITEMS[35],
	 * followed by a line break; handleUrl passes the text of such a link to addSearch. A null
	 * label becomes a single space.
	 */
	private void writeLink(DataCodec page, String label, String text, int color) {
		char[] blank = new char[] { ' ' };
		page.appendTagNoData(2, color);
		page.appendText(label != null ? label.toCharArray() : blank);
		page.appendTagNoData(2, color);
		page.appendText(text.toCharArray());
		page.addLink("ext:cp:" + text, null);
		page.appendTagNoData(2, color);
		page.appendText(BrowserApp.MENU_ITEMS[35].toCharArray());
		page.closeLoop();
		page.pushSeparator();
	}

	/**
	 * Row of colour rowColor with the label inside its own start node and the text after it; a
	 * null text is written as a single space.
	 */
	private void writeLabel(DataCodec page, String label, String text, int rowColor,
			int textColor) {
		page.appendTagNoData(3, rowColor);
		page.pushStartNode();
		page.appendTagNoData(2, textColor);
		page.appendText(label.toCharArray());
		page.popNode();
		page.appendTagNoData(2, textColor);
		page.appendText(text == null ? " ".toCharArray() : text.toCharArray());
		page.pushSeparator();
	}

	/**
	 * Builds the save form: the header, a file name field keyed "dwfn", an option holding url, a
	 * path field keyed "dwurl", and red hint lines (16711680 is 0xFF0000). readDownloadName,
	 * checkFileName, saveFile and saveToFile read "dwfn" back from the submitted page.
	 */
	private void writeSaveForm(DataCodec page, byte[] header, byte[] fileName,
			String url, boolean hostChanged) {
		try {
			page.url = url;
			page.refreshModeOne();
			page.pushRoot();
			page.loadFromBytes(header);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[24].toCharArray());
			byte[] fileNameKey = StringUtil.toBytes("dwfn");
			int dwsaveformY = 0;
			dwsaveformY += com.uc.app.TextMetricsCache
					.getLineHeight(com.uc.app.TextMetricsCache.getDefaultSizeMode());
			page.addTextRecordFlags(0, fileNameKey, (byte[]) null, fileName, barWidth,
					dwsaveformY, 1024, 1, 0,
					false, false, false, false);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[26]
					.toCharArray());
			int recordIndex = page.addOption(StringUtil.toBytes(url), 1,
					0, (byte[]) null, (byte[]) null);
			byte[] urlKey = StringUtil.toBytes("dwurl");
			// A page save takes its folder from pathSep2 and every other save from pathSep; a path
			// of "/" is shown as the text FILE_MANAGER_TEXTS[27].
			String savePath = url.equals("ext:pagesave") ? BrowserInfo
					.pathSep2 : BrowserInfo.pathSep;
			savePath = savePath == "/" ? BrowserApp.FILE_MANAGER_TEXTS[27]
					: savePath;
			byte[] pathBytes = StringUtil.toBytes(savePath);
			page.addIndexedFlagsRecord(recordIndex, urlKey, urlKey, pathBytes, pathBytes,
					barWidth, dwsaveformY, 5, true, false, false);
			page.addMeasuredItem(recordIndex, "down", null,
					new String(header, "UTF-8"), platformCode, 1, true, false,
					false);
			page.appendTagNoData(2, 16711680);
			page.pushSeparator();
			page.pushSeparator();
			page.appendText(StringUtil.concat(
					"  ",
					BrowserApp.FILE_MANAGER_TEXTS[49])
					.toCharArray());
			page.pushSeparator();
			// hostChanged is set by setContent when normalizeHost rewrote the file name, and it
			// adds a warning line.
			if (hostChanged) {
				page.appendTagNoData(2, 16711680);
				page.appendText(StringUtil.concat(
						BrowserApp.FILE_MANAGER_TEXTS[35],
						BrowserApp.FILE_MANAGER_TEXTS[36])
						.toCharArray());
				page.pushSeparator();
			}

			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[50]
					.toCharArray());
			page.pushSeparator();
			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[51]
					.toCharArray());
			page.pushSeparator();
			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[52]
					.toCharArray());
			page.pushSeparator();
			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[53]
					.toCharArray());
			page.pushSeparator();
			page.reset2();
			page.refreshModeTwo();
		} catch (Exception e) {
		}

	}

	/**
	 * Builds the download page from args: [0] the address, [3] the file name and [5] the MIME
	 * type. When the active index is set it adds an "add download" link whose target joins all
	 * args after "ext:add_dl/", and mode 0 also adds a back link. The first six args are kept in
	 * titleParts so setContent can reuse them later.
	 */
	void writeDownloadPage(DataCodec page, String[] args, byte mode) {
		try {
			String fileName = args[3];
			page.refreshModeOne();
			page.pushRoot();
			page.setTitleText(BrowserApp.MISC_PROMPTS[62]);
			page.appendText(" ".toCharArray());
			page.appendTagNoData(1, app.ui.TextMeasurer.TEXT_SIZE_MEDIUM);
			page.appendTagNoData(29, 1);
			page.appendText(StringUtil.concat(
					BrowserApp.MISC_PROMPTS[77], ": ")
					.toCharArray());
			page.appendText(fileName.toCharArray());
			page.pushSeparator();
			// naviFlags starts at 1 and gains 32 for an installable file on defaultMode 0, giving
			// 33, or 8 otherwise, giving 9; renderRewards receives the result.
			short naviFlags = 1;
			if (hasActiveIndex()) {
				String addLabel = (String) BrowserApp.MISC_PROMPTS[80];
				page.appendText("  ".toCharArray());
				if (StringUtil.defaultMode == 0
						&& (isInstallable(args[0]) || isJavaAppType(args[5]))) {
					naviFlags = (short) (naviFlags | 32);
					page.addLink(joinWithSeparators(
							"ext:add_dl/", args),
							null);
					page.appendText(StringUtil.concat(
							addLabel, BrowserApp.MISC_PROMPTS[91])
							.toCharArray());
					page.closeLoop();
				} else {
					page.addLink(joinWithSeparators(
							"ext:add_dl/", args),
							null);
					page.appendText(addLabel.toCharArray());
					page.closeLoop();
					naviFlags = (short) (naviFlags | 8);
				}

				page.pushSeparator();
			}

			if (mode == 0) {
				String backLabel = (String) BrowserApp.MISC_PROMPTS[40];
				page.appendText("  ".toCharArray());
				page.addLink("ext:back", null);
				page.appendText(backLabel.toCharArray());
				page.closeLoop();
			}

			NaviParams.getInstance().renderRewards(page, naviFlags);
			page.reset2();
			page.refreshModeTwo();
			page.titleParts = null;
			page.titleParts = new String[] { args[0], args[1], args[2],
					args[3], args[4], args[5] };
		} catch (Exception e) {
		}

	}

	/**
	 * Keeps content on window.tag and opens the save form. The file name is a RequestInfo's
	 * method, or a normalized args[3] for a String[] with a non-empty [3], or the default name. A
	 * window listener can take over the download: when its startDownload returns false, the form
	 * is not opened.
	 */
	private final void setContent(BrowserWindow window, Object content) {
		window.tag = content;
		boolean hostChanged = false;
		byte[] headerBytes = StringUtil
				.toBytes((String) BrowserApp.FILE_MANAGER_TEXTS[23]);
		String name;
		if (window.tag instanceof RequestInfo) {
			name = ((RequestInfo) window.tag).method;
		} else if (window.tag == null || !(window.tag instanceof String[])) {
			name = BrowserApp.FILE_MANAGER_TEXTS[25];
		} else {
			String[] parts = (String[]) window.tag;
			if (parts.length > 3 && parts[3] != null && parts[3].length() > 0) {
				name = normalizeHost(parts[3]);
				// In runMode 0 normalizeHost rewrites installable names such as "game.jar" to
				// "game_jar", and that rewrite turns on the warning line of the form.
				hostChanged = !name.equals(parts[3]);
			} else {
				name = BrowserApp.FILE_MANAGER_TEXTS[25];
			}
		}

		byte[] nameBytes = StringUtil.toBytes(name);
		if (window != null && window.getListener() != null) {
			try {
				String[] args = null;
				if (content != null && content instanceof String[]) {
					args = (String[]) content;
					// Two or three strings hold too little for a download: the current page's
					// saved titleParts are used when it has six, and otherwise downloadInfo
					// rebuilds them from args[1].
					if (args.length >= 2 && args.length < 4
							&& args[1] != null && args[1].length() > 0) {
						DataCodec page = window.getCurrentPage();
						args = page != null && page.titleParts != null
								&& page.titleParts.length >= 6 ? page.titleParts
								: UrlCodec.downloadInfo(
										args[1], null);
					}
				}

				if (!window.getListener().startDownload(args)) {
					return;
				}
			} catch (Exception e) {
			}
		}

		this.loadStoredPage(window, headerBytes, nameBytes, "ext:dwsave", hostChanged);
	}

	/**
	 * An installable file goes to the safety check request only when downloads are flagged safe,
	 * the prehint setting is on, fewer than Bookmarks.maxCount checks are pending and the call is
	 * direct. Otherwise a download page is built into the given window, or into the current tab
	 * when window is null.
	 */
	void openUrl(BrowserWindow window, String[] args, boolean direct) {
		try {
			BrowserWindow target = window == null ? this.getCurrentTab() : window;
			if (isInstallable(args[0]) && NaviParams.downloadSafeFlag == 1
					&& AppConfig.downloadSecurityPrehint
					&& Bookmarks.pendingCount < Bookmarks.maxCount
					&& direct) {
				this.sendDownloadRequest(window, args);
			} else {
				DataCodec page = DataCodec.createDefault();
				this.writeDownloadPage(page, args, (byte) 0);
				if (window != null && window.getListener() != null) {
					window.getListener().setPageTitle(page.getTitle());
				}

				target.refreshPage(page);
			}

			this.addPendingFlags();
		} catch (Exception e) {
		}

	}

	/**
	 * Opens the file in private mode, so each call replaces its content with the engine's single
	 * byte value.
	 */
	public static void saveEngineSelection(Byte engine) {
		OutputStream out = null;

		try {
			out = app.storage.AppFiles.openFileOutput("temp_search_engine_selected", Context.MODE_PRIVATE);
			out.write(engine.byteValue());
		} catch (Exception e) {
			return;
		} finally {
			closeQuietly(out);
		}

	}

	/**
	 * Stores text at the front of favorTitles after trimToLimit has made room for it. Empty text
	 * and text over 2048 characters are refused with their own messages, and every outcome is
	 * reported through ignoreEvent.
	 */
	private final void addSearch(String text, app.ui.Panel panel) {
		if (StringUtil.isEmpty(text)) {
			ignoreEvent(BrowserApp.MISC_PROMPTS[33], panel);
		} else if (text.length() > 2048) {
			ignoreEvent(BrowserApp.MISC_PROMPTS[97], panel);
		} else {
			this.trimToLimit(favorTitles, text.length());
			favorTitles.insertElementAt(text, 0);
			ignoreEvent(BrowserApp.MISC_PROMPTS[96], panel);
		}

	}

	/**
	 * Moves entry to the front without duplicating it and drops the last element when the list
	 * grows past maxSize. With [a, b, c], adding b gives [b, a, c]; adding a changes nothing, and
	 * adding d to a full list of three drops c.
	 */
	private final void addToHistory(String entry, Vector list, int maxSize) {
		if (!StringUtil.isEmpty(entry)) {
			int size = list.size();

			for (int i = 0; i < size; ++i) {
				String existing = (String) list.elementAt(i);
				if (entry.equals(existing)) {
					if (i == 0) {
						return;
					}

					list.removeElementAt(i);
					break;
				}
			}

			list.insertElementAt(entry, 0);
			if (list.size() > maxSize) {
				list.removeElementAt(list.size() - 1);
			}

		}
	}

	/**
	 * Brings back a named page cached on window. Only a page still marked pendingLoad is shown:
	 * the current page is invalidated, the cached one is shown and scrolled to its anchor, and its
	 * loader is told states 1 and 2 in that order. The page then enters both histories and the
	 * listener sees progress 100. Returns whether the page was restored.
	 */
	private final boolean loadPage(String name, BrowserWindow window) {
		boolean loaded = false;

		try {
			DataCodec page = window.removeNamedPage(name);
			DataCodec current;
			if (page != null && page.pendingLoad) {
				loaded = true;
				current = window.getCurrentPage();
				if (current != null) {
					current.invalidate();
				}

				page.clearFlag(0);
				window.refreshPage(page);
				this.scrollToAnchor(name, window);
				page.pendingLoad = false;
				if (current != null) {
					current.paused = false;
				}
				if (!page.hasExtraFlag(0)) {
					Bookmarks loader = window.loaderTask;
					// The loader is notified only when it is the one that targeted this page, so a
					// newer load is left alone.
					if (loader != null && page.equals(loader.target)) {
						try {
							loader.notifyState(1);
							loader.notifyState(2);
						} catch (Exception e) {
						}
					}
				}

				window.resetCommands();
				window.restoreAll();
				this.recordHistory(page, null);
				Bookmarks.addRecent((new UrlCodec(name)).toExternalForm(), 0);
				if (page.historyArgs != null) {
					Bookmarks.historyLines.addElement(StringUtil.concat(
							page.historyArgs[1], "\n", page.url,
							"\n",
							page.historyArgs[0]));
				}

				try {
					String title = page.getTitle();
					if (title == null || title.length() == 0) {
						title = "UC浏览器";
					}

					this.host.setPageTitle(title);
				} catch (Exception e) {
				}

				if (window != null && window.getListener() != null) {
					window.getListener().onProgressChanged(100);
					window.getListener().onRefresh();
					if (window != null && window.getListener() != null) {
						window.getListener().setInteractive(true);
					}

					this.setImage((app.ui.BitmapHolder) null);
				}

				loaded = true;
			} else {
				loaded = false;
			}

			// Option bit 1 applies to pages with flag 8 and option bit 2 (or a page that is itself
			// enabled) to pages without it; either way the stored tag bytes are replayed through
			// applyTagResult.
			boolean firstOption = StringUtil.hasFlag(AppConfig.optionEnabled, 1);
			boolean secondOption = StringUtil.hasFlag(
					AppConfig.optionEnabled, 2)
					|| page != null && true == page.isEnabled();
			if (firstOption && page.hasFlag(8) || secondOption && !page.hasFlag(8)) {
				if (page != null && page.extraBytes != null
						&& page.extraNode != null) {
					applyTagResult(page.extraBytes, page.extraNode, window,
							page, page.extraArgs);
				}
			}
		} catch (Exception e) {
		}

		return loaded;
	}

	/**
	 * Decides whether a form submission needs a password prompt. It applies only when the first
	 * argument is not an https address, fields[0] has more than one name and keys[0] is set.
	 * Returns true when a prompt was shown; the prompt's handler then owns the loader, and the
	 * caller must not start it. On false the caller starts the loader at once.
	 */
	private boolean promptSavePassword(String url, String formAction, byte method,
			String[][] fields, String[] keys, Bookmarks loader) {
		if ((url == null || !url.startsWith("https://"))
				&& fields != null
				&& fields[0] != null
				&& fields[0].length > 1
				&& keys != null
				&& keys[0] != null) {
			ParamTable form = new ParamTable();
			// The form key is the address without its query ("page?x=1" gives "page"), replaced by
			// the form action without its query when method is 0, with keys[1] appended.
			if (url.indexOf(63) != -1) {
				form.name = url.substring(0, url.indexOf(63));
			} else {
				form.name = url;
			}

			if (formAction != null && method == 0) {
				if (formAction.indexOf(63) != -1) {
					form.name = formAction.substring(0, formAction.indexOf(63));
				} else {
					form.name = formAction;
				}
			}

			if (keys != null && keys.length >= 2) {
				form.name += keys[1];
			}

			if (keys != null && keys[0] != null) {
				form.currentKey = keys[0];
			} else {
				form.currentKey = "";
			}

			form.setEntries(fields[0], fields[1]);
			// A saved value that differs from the current one asks whether to replace it, and a
			// missing one asks to save it only in mode 1. Saving turned off, or no current value,
			// removes the current entry and stores the form without it.
			if (form.hasCurrentValue() && AppConfig.savePasswordJuc != 0) {
				if (form.hasCurrentValue()) {
					String saved = FormDataStore.getInstance().getFormValue(
							form.name, form.currentKey);
					String value = form.getValue(form.currentKey);
					if (saved != null && saved.length() > 0) {
						if (!value.equals(saved)) {
							TaskHandler replaceHandler = new TaskHandler(this, form,
									loader);
							this.getHost().showPromptDialog(
									"保存密码",
									"是否替换已保存的用户密码？", 3,
									replaceHandler, true);
							return true;
						}
					} else if (AppConfig.savePasswordJuc == 1
							&& (saved == null || saved.length() == 0)) {
						StartupListener saveHandler = new StartupListener(this, loader,
								form);
						this.getHost().showPromptDialog(
								"保存密码",
								"是否希望浏览器保存此密码？", 2,
								saveHandler, true);
						return true;
					}

					FormDataStore.getInstance().putForm(form);
				}
			} else {
				form.removeCurrent();
				FormDataStore.getInstance().putForm(form);
			}
		}

		return false;
	}

	/**
	 * Returns the app's value for key when it has one. Otherwise it scans the "data" resource of
	 * "key:value" lines with a 512-byte buffer.
	 */
	private final String lookupResource(String key) {
		String result = this.appRef.resolveSource(key);
		byte[] buffer = new byte[512];
		if (result == null) {
			InputStream in;
			try {
				in = this.getClass().getResourceAsStream("data");
			} catch (Exception e) {
				in = null;
			}

			// The resource holds "key:value" lines; the value after the matching key is returned
			boolean found = false;
			int length = 0;
			// Only a CR ends a value, and a CR or LF resets the buffer. End of stream is not
			// tested: the -1 from read is stored as a byte until the buffer index passes 512 and
			// the caught exception ends the loop.
			readLoop: while (in != null) {
				try {
					byte b = (byte) in.read();
					switch (b) {
					case 10:
						break;
					case 13:
						if (found) {
							result = StringUtil.toText(buffer, 0, length);
							break readLoop;
						}
						break;
					case 58:
						if (key.equals(StringUtil.toText(buffer, 0, length))) {
							found = true;
							length = 0;
						}
						continue;
					default:
						buffer[length++] = b;
						continue;
					}

					found = false;
					length = 0;
				} catch (Exception e) {
					break;
				}
			}

			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Editor for a text with room for its length plus 1024, or bufferSize when that is larger;
	 * code 607 stores the edit through addSearch and 608 returns to the controller.
	 */
	private final void showUrlForm(String text) {
		if (StringUtil.isEmpty(text)) {
			ignoreEvent(BrowserApp.MISC_PROMPTS[33],
					this);
		} else {
			int maxSize = Math.max(text.length() + 1024, this.bufferSize);
			app.ui.EditField field = new app.ui.EditField(
					BrowserApp.MISC_PROMPTS[35], text, maxSize, 0);
			field.addCommand(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[36],
					(short) 607));
			field.addCommand(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[40],
					(short) 608, 3, 3));
			field.setListener(this);
			this.displayForm.setCurrent(field);
		}

	}

	/**
	 * URL editor of at most 2048 characters. With feature bit 64 clear it gets dismissCmd and
	 * closeCmd, otherwise cancelCmd and deleteItem; onAction treats each pair the same way.
	 */
	private final void showUrlEditor(String url) {
		String text = StringUtil.isEmpty(url) ? "" : url;
		app.ui.EditField field = new app.ui.EditField("URL",
				text, 2048, 4);
		field.addCommand(this.menu);
		if (isFlag64Clear()) {
			field.addCommand(this.dismissCmd);
		} else {
			field.addCommand(this.cancelCmd);
		}

		field.addCommand(this.clearCmd);
		field.addCommand(this.historyCmd);
		field.addCommand(this.linkCmd);
		if (isFlag64Clear()) {
			field.addCommand(this.closeCmd);
		} else {
			field.addCommand(this.deleteItem);
		}

		field.setListener(this);
		this.displayForm.setCurrent(field);
	}

	/**
	 * Case-insensitive substring test, so a query after the name ("a.jar?x") or a longer word such
	 * as ".jadeite" also counts.
	 */
	public static final boolean isInstallable(String url) {
		String[] extensions = new String[] { ".jar", ".jad", ".apk" };

		for (int i = 0; !StringUtil.isEmpty(url) && i < extensions.length; ++i) {
			if (url.toLowerCase().indexOf(extensions[i]) != -1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a download page without a back link (mode 1) from the address alone and opens it in a
	 * new window with command 2.
	 */
	private final boolean openDownload(String url) {
		DataCodec page = DataCodec.createDefault();
		String[] args = new String[] { url, null, null, null, null, null };
		this.writeDownloadPage(page, UrlCodec.downloadInfo(args[0], args[1], args[2],
				args[3], args[4], args[5]), (byte) 1);
		this.openWindow((byte) 2, page, null, (byte) 0,
				(byte) 0, (BrowserCallback) null);
		return true;
	}

	/**
	 * Accepts 30 to 999 seconds. The value goes into AppConfig.refreshSeconds and, as
	 * "<seconds>;", into the "t:arf" parameter of the current page address, and the page is
	 * reloaded with send mode 1. Other numbers show MISC_PROMPTS[93], and a parse failure is
	 * ignored.
	 */
	public final void setRefreshInterval(String text) {
		try {
			int seconds = StringUtil.parseInt(text);
			if (seconds >= 30 && seconds <= 999) {
				AppConfig.refreshSeconds = (short) seconds;
				BrowserWindow window = this.getCurrentTab();
				DataCodec page = window.getCurrentPage();
				page.setUrl(StringUtil.replaceParam("t:arf", seconds
						+ ";", page.url));
				this.loadPageWithFlags(window, page, 1);
				this.notifyHost();
			} else {
				this.onUnsupported(BrowserApp.MISC_PROMPTS[93]);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 1 when the app saved the file, 0 when it did not, 2 when the call threw; handleWapUrl and
	 * warnUnsupported branch on these values.
	 */
	private final int getStatus(String name) {
		try {
			return this.appRef.saveFile(name) ? 1 : 0;
		} catch (Throwable e) {
			return 2;
		}
	}

	public static void setDebug(boolean value) {
		enabled = value;
	}

	/**
	 * Writes a non-empty title into args[3] when it differs. args must be a String[]: the cast
	 * runs outside the try, and with exactly three elements the index 3 access throws and is
	 * ignored.
	 */
	final Object applyTitle(String title, Object args) {
		if (title != null && title.length() >= 1) {
			String[] parts = (String[]) args;
			if (parts.length >= 3) {
				try {
					if (!title.equals(parts[3])) {
						parts[3] = title;
					}
				} catch (Exception e) {
				}
			}
		}

		return args;
	}

	private void writeCell(DataCodec page, String label, String text, int color) {
		char[] blank = new char[] { ' ' };
		page.appendTagNoData(2, color);
		page.appendText(label == null ? blank : label.toCharArray());
		page.appendTagNoData(2, color);
		page.appendText(text != null ? text.toCharArray() : blank);
		page.pushSeparator();
	}

	/**
	 * Completes the download fields before setContent: with [2] and [3] null only [0] and [1] go
	 * to downloadInfo, with [3] null [0] to [2] do, and otherwise args stay as given. Shorter
	 * arrays throw and are passed on unchanged.
	 */
	private final void showPage(BrowserWindow window, String[] args) {
		Object content = null;

		try {
			if (args[2] == null && args[3] == null) {
				content = UrlCodec.downloadInfo(
						args[0], args[1]);
			} else if (args[3] == null) {
				content = UrlCodec.downloadInfo(args[0],
						args[1], args[2]);
			} else {
				content = args;
			}
		} catch (Exception e) {
			content = args;
		}

		this.setContent(window, content);
	}

	private void showResult(RequestInfo request) {
		if (request != null) {
			BrowserWindow window = this.getCurrentTab();
			this.setContent(window, request);
		}
	}

	private static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * With a host the key and value go to sendSms. Without one only the pending flags are added.
	 */
	private final void navigate(String url, String key, String value,
			String extra) {
		try {
			if (this.getHost() != null) {
				this.getHost().sendSms(key, value);
			} else {
				this.addPendingFlags();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Lists favorTitles, cleaned and cut to 100 characters, with the first row checked. Mode 0
	 * adds command 600 and a back command (603); any other mode ends with deleteItem. Codes 604,
	 * 601 and 602 edit, delete and prompt in handleCommand.
	 */
	private final void showHistory(int mode) {
		if (favorTitles.size() == 0) {
			this.onUnsupported(BrowserApp.MISC_PROMPTS[34]);
		} else {
			PageLayer layer = new PageLayer(BrowserApp.MISC_PROMPTS[35], 1);

			for (int i = 0; i < favorTitles.size(); ++i) {
				String line = StringUtil.cleanTitle((String) favorTitles
						.elementAt(i));
				if (line.length() > 100) {
					line = line.substring(0, 100);
				}

				layer.addItem(line, (BitmapHolder) null);
			}

			layer.setItemChecked(0, true);
			if (mode == 0) {
				layer.addCommand(new TaggedLabel(
						BrowserApp.MISC_PROMPTS[36],
						(short) 600, 4, 1));
			}

			layer.addCommand(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[69], (short) 604,
					4, 1));
			layer.addCommand(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[38], (short) 601,
					4, 1));
			layer.addCommand(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[39], (short) 602,
					4, 1));
			if (mode == 0) {
				layer.addCommand(new TaggedLabel(
						BrowserApp.MISC_PROMPTS[40],
						(short) 603, 3, 1));
			} else {
				layer.addCommand(this.deleteItem);
			}

			layer.setListener(this);
			this.displayForm.setCurrent(layer);
		}

	}

	/**
	 * Applies the mask to every window except activeWindow: bit 1 flushes marks, bit 2 closes
	 * named pages and bit 4 refreshes titles. A mask of 5 does the first and the last.
	 */
	private final void refreshWindows(int mask) {
		int count = this.windows.size();

		for (int i = 0; i < count; ++i) {
			BrowserWindow window = (BrowserWindow) this.windows.elementAt(i);
			if (window != this.activeWindow) {
				if (StringUtil.hasFlag(mask, 1)) {
					window.flushMarks();
				}

				if (StringUtil.hasFlag(mask, 2)) {
					window.closeNamedPages();
				}

				if (StringUtil.hasFlag(mask, 4)) {
					window.refreshTitles();
				}
			}
		}

	}

	private final void setState(int state) {
		this.loadState = (byte) state;
	}

	/**
	 * Every state goes through openPageAt with 0 as the second argument; resetState, showSplash
	 * and handleSave choose the first.
	 */
	private final void applyState(int index) {
		this.openPageAt(index, 0);
	}
    /**
     * Counts of telephone and message links; handleSmsUrl raises smsCount, addCounters reports
     * non-zero counts as request parameters and resetCounters zeroes both.
     */
    public static int telCount = 0;
    public static int smsCount = 0;
    public static int totalBytesRead = 0;

    /**
     * Set to 1 by updateLayoutMode when the font size changed.
     */
    public byte fontChanged;
    public MenuController subMenu = null;
    public Vector labelEntries = null;
    public String selectedLabel = null;
    public byte formFieldIndex = -1;
    public String keywordText = "";

    ItemInfo inputOkCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
    ItemInfo searchOkCmd = new ItemInfo(BrowserApp.DIALOG_BUTTONS[10], 4, 1);
    ItemInfo limitOkCmd = new ItemInfo(BrowserApp.DIALOG_BUTTONS[5], 4, 1);
    ItemInfo searchExtraCmd = new ItemInfo(BrowserApp.DIALOG_BUTTONS[7], 2, 1);

    /**
     * -1 stands for the default threshold of 2048; the test is whether availableMemory is at or
     * below the threshold.
     */
    public static final boolean isMemoryLow(int limit) {
        int threshold = limit == -1 ? 2048 : limit;
        return availableMemory() <= threshold;
    }

    /**
     * Leaves activeWindow and native views alone; any other current tab gets a freshly built start
     * page and its default commands.
     */
    private final void resetToStartPage() {
        BrowserWindow window = getCurrentTab();
        if ((window != activeWindow) && (!(window.isNativeView()))) {
            window.refreshPage(buildStartPage());
            window.resetCommands();
            addPendingFlags();
        }
    }

    private final void editBrowseUrl() {
        if (getCurrentTab().isLoading()) return;
        showUrlEditor(browseTitle);
    }

    private final void showHome() {
        showHomeWindow(0, (BrowserCallback) null);
    }

    /**
     * Works only on a focused element of tag kind C or 14. A kind C element gives its selected
     * string, or its selected text when the string has four characters or fewer, and other kinds
     * give the selected text. ext: addresses are ignored. Mode-two pages open a download page, and
     * other pages send a download command with the page as referrer.
     */
    private final void openLinkFromPage() {
        BrowserWindow window = getCurrentTab();
        if (window == null) return;
        DataCodec page = window.getPage();
        if (page == null) return;
        byte[] tag = DataCodec.getBytesAt(page.currentPage, page.currentIndex);
        if (!(DataCodec.isTagC(tag[0]))
            && (tag[0] != 14))
            return;
        String url = null;
        byte[] attrs = (byte[])page.collectRecords(page.currentPage,
            page.currentIndex, 0).elementAt(0);
        if (DataCodec.isTagC(attrs[0]))
        {
            url = page.getSelectedString();
            if ((url == null) || (url.length() <= 4))
                url = page.getSelectedText();
        }
        else
        {
            url = page.getSelectedText();
        }
        if (url.startsWith("ext:"))
            return;
        if (page.isModeTwo())
            runTaskCommand(window,
                new String[] {url, page.url, null,
                    null, null, null}, (byte)1);
        else
            startDownload(url, page.url);
    }

    public final void openHistory() {
        navigateTo("ext:lp:lp_history");
    }

    private final void openPanelTwo() {
        applyState(2);
    }

    private final void openPanelFour() {
        applyState(4);
    }

    /**
     * After the current tab closes, the selected tab loses its tag and image bytes, so a pending
     * save form does not keep stale data.
     */
    public void closeCurrentTab() {
        this.getCurrentTab().close();
        addPendingFlags();
        if(this.getSelectedTab()!=null){
            this.getSelectedTab().tag=null;
            this.getSelectedTab().imageBytes=null;
        }
        StringUtil.gc();

    }

    /**
     * Marks the controller initialized so ensureInit does not save again, saves the window state,
     * always closes the app in finally, and drops the reference.
     */
    public final void shutdown() {
        initialized = true;
        try
        {
            applyWindowState(true);
        }
        catch (Exception exception)
        {
        }
        finally
        {
            appRef.close();
        }
        appRef = null;
    }

    /**
     * Rotation comes first, then the digit mapping, so CharPicker sees keys as the rotated screen
     * presents them.
     */
    private int mapDialKey(int i, boolean longPress)
    {
        int u = rotateKey(i);
        u = resolveDialKey(u, longPress);
        return u;
    }

    // Remaps direction and digit keys while the screen is rotated.
    private int rotateKey(int key) {
        if (shouldRotate(key)) {
            // The two tables are inverse. Orientation 5 turns directions 1, 2, 6 and 5 into 2, 6,
            // 5 and 1 and moves digits the same way round the keypad ('1' becomes '7', '2' becomes
            // '4', '5' stays), and the other orientation undoes each step.
            if (orientation == 5) {
                switch (key) {
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 5:
                        key = 1;
                        break;
                    case 6:
                        key = 5;
                        break;
                    default:
                        switch (key) {
                            case 49:
                                key = 55;
                                break;
                            case 50:
                                key = 52;
                                break;
                            case 51:
                                key = 49;
                                break;
                            case 52:
                                key = 56;
                                break;
                            case 54:
                                key = 50;
                                break;
                            case 55:
                                key = 57;
                                break;
                            case 56:
                                key = 54;
                                break;
                            case 57:
                                key = 51;
                        }
                        break;
                }
            } else {
                switch (key) {
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 5:
                        key = 6;
                        break;
                    case 6:
                        key = 2;
                        break;
                    default:
                        switch (key) {
                            case 49:
                                key = 51;
                                break;
                            case 50:
                                key = 54;
                                break;
                            case 51:
                                key = 57;
                                break;
                            case 52:
                                key = 50;
                                break;
                            case 54:
                                key = 56;
                                break;
                            case 55:
                                key = 49;
                                break;
                            case 56:
                                key = 52;
                                break;
                            case 57:
                                key = 55;
                        }
                        break;
                }
            }
        }
        return key;
    }

    /**
     * Only dial keys that are free for navigation are looked up. The lookup returns -9999 when
     * CharPicker has no items, and the key then passes through unchanged.
     */
    private int resolveDialKey(int key, boolean longPress)
    {
        if (isNavigationKey(key))
            if (isDialKey(key))
            {
                int mapped = lookupDialKey(key, longPress);
                if (mapped != -9999)
                    return mapped;
            }
        return key;
    }

    private int lookupDialKey(int key, boolean longPress)
    {
        if (CharPicker.items == null) return -9999;
        return CharPicker.keyFor(key, longPress);
    }

    /**
     * Sets flag 2 only on a page in mode one; window is not read, and exceptions are ignored.
     */
    public static final void refreshIfModeOne(BrowserWindow window,
            DataCodec page) {
        try {
            if ((page != null) && (page.isModeOne())) page
                    .setFlag(2);
        } catch (Exception e) {
        }
    }

    /**
     * Appends label, tooltip and kind in the order loadOftenHistory reads them; the file grows
     * until initAll deletes it.
     */
    public static void saveOftenEntry(TreeNode entry)
    {
        OutputStream fileOut = null;
        DataOutputStream dataOut = null;
        try
        {
            fileOut = AppFiles.openFileOutput("temp_often_history.dat", Context.MODE_APPEND);
            dataOut = new DataOutputStream(fileOut);
            dataOut.writeUTF(entry.label);
            dataOut.writeUTF(entry.tooltip);
            dataOut.writeByte(entry.kind);
        }
        catch (Exception e)
        {
        }
        finally
        {
            closeQuietly(dataOut);
            closeQuietly(fileOut);
        }
    }

    /**
     * Appends type, time, title and address, and skips entries missing either string.
     * loadBrowseHistory reads the same four fields back, putting the first string into
     * MediaItem.url and the second into MediaItem.title.
     */
    public static void saveBrowseHistory(HistoryEntry entry)
    {
        OutputStream fileOut = null;
        DataOutputStream dataOut = null;
        try
        {
            if ((entry.url == null) || (entry.title == null))
                return;
            fileOut = AppFiles.openFileOutput("temp_browse_history.dat", Context.MODE_APPEND);
            dataOut = new DataOutputStream(fileOut);
            dataOut.writeByte(entry.type);
            dataOut.writeLong(entry.lastVisited);
            dataOut.writeUTF(entry.title);
            dataOut.writeUTF(entry.url);
        }
        catch (Exception e)
        {
        }
        finally
        {
            closeQuietly(dataOut);
            closeQuietly(fileOut);
        }
    }

    /**
     * Needs CharPicker items and a non-native view. It builds the symbol menu on first use and
     * measures a sample label to centre it: with barWidth 240 and a width of 100, x is 70 and y
     * lies 5 above the footer top.
     */
    private final void layoutFooter(BrowserWindow bwTab) {
        if ((CharPicker.items == null) || (bwTab.isNativeView()))
            return;
        if (subMenu == null)
            buildSubMenu();
        int w = TextMetricsCache.getMetricsForSize(
                TextMetricsCache.getDefaultSizeMode())
                .measureStringWidth("1.\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd");
        int x = (barWidth - w) / 2;
        int y = footerBounds[0] - 5;
        addPendingFlags();
    }

    /**
     * Substring test against testHosts; a null address is never a test host.
     */
    public static boolean isTestHost(String url)
    {
        if (url != null)
        {
            for (int i = 0; i < testHosts.length; i++)
            {
                if (url.contains(testHosts[i]))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Appends one UTF string; loadInputHistory reads such strings back until the end of the file.
     */
    public static void saveInputHistory(String text)
    {
        OutputStream fileOut = null;
        DataOutputStream dataOut = null;
        try
        {
            fileOut = AppFiles.openFileOutput("temp_input_history.dat", Context.MODE_APPEND);
            dataOut = new DataOutputStream(fileOut);
            dataOut.writeUTF(text);
        }
        catch (Exception e)
        {
        }
        finally
        {
            closeQuietly(dataOut);
            closeQuietly(fileOut);
        }
    }

    /**
     * Appends one UTF string; loadSearchHistory reads them back the same way.
     */
    public static void saveSearchHistory(String text)
    {
        OutputStream fileOut = null;
        DataOutputStream dataOut = null;
        try
        {
            fileOut = AppFiles.openFileOutput("temp_search_history.dat", Context.MODE_APPEND);
            dataOut = new DataOutputStream(fileOut);
            dataOut.writeUTF(text);
        }
        catch (Exception e)
        {
        }
        finally
        {
            closeQuietly(dataOut);
            closeQuietly(fileOut);
        }
    }

    private static void closeQuietly(InputStream stream) {
        if (stream != null)
            try {
                stream.close();
            } catch (Exception e) {
            }
    }

    /**
     * Native views receive the event through their view controller, and page views only through
     * the page handler while the page awaits a reply.
     */
    private final void dispatchToWindow(int action, Object data)
    {
        BrowserWindow window = getCurrentTab();
        byte code = (byte)action;
        if (window.isNativeView()) {
            window.viewController.onEvent(code, data);
        } else {
            DataCodec page = window.getPage();
            if (page.hasPendingReply())
                page.handler.onEvent(code, data);
        }
    }

    /**
     * Rotation applies only while rotated is set. While a focused input or the dialog menu is in
     * state 1, digits are left alone so they type as printed, but direction keys still rotate.
     */
    private boolean shouldRotate(int key)
    {
        if (!rotated)
            return false;
        if (((getCurrentTab().getFocusedInput() != null) && (getCurrentTab().getFocusedInput().state == 1))
                || ((getCurrentTab().dialogMenu != null) && (getCurrentTab().dialogMenu.state == 1)))
        {
            return !isDialKey(key);
        }

        return true;
    }

    /**
     * Digits, '*' and '#' count as navigation keys only while neither a focused input nor the
     * dialog menu is in state 1.
     */
    private boolean isNavigationKey(int key)
    {
        if (!isDialKey(key))
            return false;
        if (((getCurrentTab().getFocusedInput() != null) && (getCurrentTab().getFocusedInput().state == 1))
                || ((getCurrentTab().dialogMenu != null) && (getCurrentTab().dialogMenu.state == 1)))
            return false;
        return true;
    }

    private boolean isDialKey(int key)
    {
        // 48 to 57 are '0' to '9', 35 is '#' and 42 is '*'.
        return (((key >= 48) && (key <= 57)) || (key == 35) || (key == 42));
    }

    /**
     * Search editor prefilled with the page's search text, or with lastTitle when that text is
     * blank.
     */
    private final void showKeywordEditor()
    {
        ItemGroup group = new ItemGroup(BrowserApp.MISC_PROMPTS[20]);
        DataCodec page = getCurrentTab().getPage();
        String str = page.getSearchText();
        if (StringUtil.isBlank(str))
            str = lastTitle;
        group.addItem(new InputField("", str, 1024, 0));
        group.addCommand(searchOkCmd);
        group.addCommand(cancelCmd);
        group.addCommand(historyCmd);
        group.addCommand(linkCmd);
        group.addCommand(clearCmd);
        group.addCommand(searchExtraCmd);
        group.setListener(this);
        displayForm.setCurrent(group);
    }

    private final void showCommandSet()
    {
        if (commandSet == null)
            commandSet = new CharPicker(displayForm, this);
        displayForm.setCurrent(commandSet);
        commandSet.activate();
    }

    /**
     * keywordCmd stores the edited text in keywordText.
     */
    private final void showLastTitleField()
    {
        EditField editField = new EditField(BrowserApp.MENU_ITEMS[46], keywordText, 512, 0);
        editField.addCommand(keywordCmd);
        editField.addCommand(deleteItem);
        editField.addCommand(clearCmd);
        editField.addCommand(cancelCmd);
        editField.addCommand(linkCmd);
        editField.setListener(this);
        displayForm.setCurrent(editField);
    }

    /**
     * urlInputCmd hands a non-blank entry to openDownload.
     */
    private final void showUrlInput()
    {
        EditField editField = new EditField(BrowserApp.DOWNLOAD_MANAGER_TEXTS[27], "", 512, 4);
        editField.addCommand(urlInputCmd);
        editField.addCommand(deleteItem);
        editField.addCommand(clearCmd);
        editField.addCommand(cancelCmd);
        editField.addCommand(linkCmd);
        editField.setListener(this);
        displayForm.setCurrent(editField);
    }

    /**
     * Does nothing before the first show (loadState -1). It flushes the marks of the other windows
     * and takes activeWindow out of the list without closing it; closeWindow calls this when asked
     * to close that window.
     */
    private final void removeCurrentWindow()
    {
        if (loadState == -1)
            return;
        refreshWindows(1);
        if (activeWindow != null)
        {
            int i = windows.indexOf(activeWindow);
            if (i >= 0)
                windows.removeElementAt(i);
        }
    }

    /**
     * searchItems entries are {name, url template, icon}; this returns the one whose name equals
     * selectedSearchEngine, or null.
     */
    private final Object[] findLabelEntry()
    {
        try
        {
            if ((!(StringUtil.isNotEmpty(selectedSearchEngine))) || (searchItems == null) || (searchItems.size() <= 0))
                return null;
            for (int i = 0; i < searchItems.size(); i++)
            {
                Object[] entry = (Object[])searchItems.elementAt(i);
                if (selectedSearchEngine.equals(entry[0]))
                    return entry;
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    // Picks the entry at the given index, wrapping around; -1 means the first entry.
    private final Object[] pickVectorItem(Vector items, int index)
    {
        // With three items, index 4 picks item 1. Other negative indexes give a negative
        // remainder, and elementAt throws.
        Object[] entry = null;
        if ((items != null) && (items.size() > 0))
        {
            if (index == -1)
                index = 0;
            entry = (Object[])items.elementAt(index % items.size());
        }
        return entry;
    }

    private final Object[] currentFormEntry()
    {
        return pickVectorItem(formFields, formFieldIndex);
    }

    /**
     * request[5] and request[6] are parameter names and values; "ext:num", "txt" and "url" build
     * an sms: address for handleSmsUrl, then the given address opens or menu command 12 runs.
     */
    private final void handleSavePayload(Object[] request)
    {
        String[] names = (String[])request[5];
        String[] values = (String[])request[6];
        try
        {
            String number = NavigationHandler.lookupString(names, values, "ext:num");
            String text = NavigationHandler.lookupString(names, values, "txt");
            String url = NavigationHandler.lookupString(names, values, "url");
            handleSmsUrl("sms:" + number + "?body=" + text);
            if (StringUtil.isNotEmpty(url))
                openTypedUrl(url, 0);
            else
                onCommand((byte)12, (byte)-128, null);
        }
        catch (Exception e)
        {
        }
    }

    public static void addCounters(Vector params)
    {
        if (params == null) return;
        if (telCount > 0)
            params.addElement(new String[] { "telcount", String.valueOf(telCount) });
        if (smsCount > 0)
            params.addElement(new String[] { "smscount", String.valueOf(smsCount) });
    }

    public static void resetCounters()
    {
        smsCount = 0;
        telCount = 0;
    }

    final void resetState()
    {
        applyState(0);
    }

    private final void showLimitField()
    {
        // Prefilled with the current refresh interval so the user edits it rather than retyping it.
        EditField editField = new EditField(BrowserApp.MISC_PROMPTS[92], String.valueOf(AppConfig.refreshSeconds), 100, 2);
        editField.addCommand(limitOkCmd);
        editField.addCommand(deleteItem);
        editField.setListener(this);
        displayForm.setCurrent(editField);
    }

    /**
     * options[0] to [3] select pages, input history, browse history and cookies. Pages open the
     * start page through showSettings and reset the commands of ordinary windows with no
     * controller and no tag. Any selection reports MISC_PROMPTS[68] and zeroes
     * Bookmarks.itemCount, and none returns to the controller.
     */
    private final void applyClearOptions(boolean[] options)
    {
        try
        {
            int i = 0;
            boolean clearPages = options[(i++)];
            boolean clearInput = options[(i++)];
            boolean clearBrowse = options[(i++)];
            boolean clearCookieData = options[(i++)];
            boolean anySelected = (clearPages) || (clearInput) || (clearBrowse) || (clearCookieData);
            if (clearPages)
            {
                showSettings();
                int j = windows.size();
                for (int k = 0; k < j; k++)
                {
                    BrowserWindow window = (BrowserWindow)windows.elementAt(k);
                    if ((window == activeWindow) || (window.viewController != null) || (window.tag != null)) continue;
                    window.resetCommands();
                }
            }
            if (clearInput)
                clearInputHistory();
            if (clearBrowse)
                clearBrowseHistory();
            if (false)
                resetTotalBytesRead();
            if (clearCookieData)
                clearCookies();
            if (anySelected)
            {
                ignoreEvent(BrowserApp.MISC_PROMPTS[68], this);
                Bookmarks.itemCount = 0;
            }
            else
            {
                notifyHost();
            }
        }
        catch (Throwable t)
        {
        }
    }

    private final int totalLength(Vector list)
    {
        int i = 0;
        int j = list.size();
        for (int k = 0; k < j; k++)
            i += StringUtil.normalize((String)list.elementAt(k)).length();
        return i;
    }

    // Drops the longest entries until the total fits within 5120 characters.
    private final void trimToLimit(Vector list, int extra)
    {
        // addSearch refuses texts over 2048 characters, so extra alone never exceeds 5120 and each
        // pass finds an entry to remove.
        int j = -1;
        // Each pass removes the single longest remaining entry, measured after normalizing, and
        // repeats until the sum plus extra fits. With lengths 3000 and 2500 and extra 100,
        // the total 5600 exceeds 5120, so the 3000 entry goes and 2600 remains. On a tie the
        // earliest entry is removed, because the comparison is strict.
        while (totalLength(list) + extra > 5120)
        {
            int i = -1;
            int k = list.size();
            for (int m = 0; m < k; m++)
            {
                int n = StringUtil.normalize((String)list.elementAt(m)).length();
                if (n > i)
                {
                    j = m;
                    i = n;
                }
            }
            list.removeElementAt(j);
        }
    }

    /**
     * peakTotalMemory keeps the largest total memory ever reported, so the heap is judged against its
     * peak size rather than its current size. With total 4000, free 1000 and an earlier peak of
     * 6000, the result is 6000 - (4000 - 1000) = 3000.
     */
    public static final long availableMemory() {
        long totalMemory = StringUtil.totalMemory();
        long freeMemory = StringUtil.freeMemory();
        peakTotalMemory = peakTotalMemory > totalMemory ? peakTotalMemory : totalMemory;
        return peakTotalMemory - (totalMemory - freeMemory);
    }

    public static final boolean isAlphaMode() {
        return StringUtil.platform == 0 && StringUtil.platformVariant == 2;
    }

    public static final boolean isBetaMode() {
        return StringUtil.platform == 0 && StringUtil.platformVariant == 3;
    }

    public static final boolean isGammaMode() {
        return StringUtil.platform == 3 && StringUtil.platformVariant == 1;
    }

    /**
     * Opens a bookmark window of type 5 with the entry form prefilled from the current page; mode
     * is 4 for a page in mode 1 and 0 otherwise.
     */
    private final void openBookmarkPage() {
        String title = null;
        String url = null;
        DataCodec page = getCurrentTab().getPage();
        int mode = page.mode == 1 ? 4 : 0;
        try {
            title = page.getTitle();
            url = page.url;
        } catch (Exception ex) {
        }
        BrowserWindow tab = new BrowserWindow(this, (byte)5);
        removeWindow(tab);
        DataCodec bookmarkPage = DataCodec.createDefault();
        bookmarkPage.setLastState(1);
        BookmarkManager panel = new BookmarkManager(this, tab, 2);
        panel.initRoot();
        tab.setViewController(panel);
        tab.refreshPage(bookmarkPage);
        panel.showEntryForm(mode, title, url);
        addPendingFlags();
    }

    /**
     * Only platform 0 shuts down here; onCommand -127 calls this when the tab did not take the
     * command.
     */
    private final void shutdownIfIdle()
    {
        if (StringUtil.platform == 0)
            shutdown();
    }

    /**
     * Notes a font change in fontChanged before taking the text size and layout. Feature bit 1
     * picks 1 or 4 and its absence 2 or 0, landscape taking the first of each pair.
     */
    private final void updateLayoutMode() {
        if (platformCode != StringUtil.fontSize) {
            platformCode = StringUtil.fontSize;
            fontChanged = 1;
        }

        displayMode = StringUtil.textSize;
        layoutMode = isFlagOneSet() ? (AppConfig.landscape ? (byte) 1
                : (byte) 4) : (AppConfig.landscape ? (byte) 2
                : (byte) 0);
    }

    private final void emptyHook()
    {
    }

    private final void emptyHandler()
    {
    }

    /**
     * The trimmed address enters input history without its scheme through loadHttpUrl, then loads
     * as a WAP page (type 1) when UrlCodec says so.
     */
    private final void openTypedUrl(String url, int target)
    {
        url = url.trim();
        if (!(StringUtil.isBlank(url)))
        {
            loadHttpUrl(url);
            // target 0 reuses the current tab, 1 opens a new window for the URL, and any other
            // value passes no window.
            BrowserWindow window = target == 0 ? getCurrentTab() : target == 1 ? this.openWindowByUrl((byte) 0, url, (byte) -1, (byte) 1, null) : null;
            int type = (url != null) && (UrlCodec.isWapPage(url)) ? 1 : 0;
            showPage(url, type, -1, window);
        }
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Lists inputHistory cut to 100 characters; code 700 copies the choice into the editor that
     * onAction pushed, and 603 returns.
     */
    private final void showInputHistory()
    {
        if (inputHistory.size() == 0)
            onUnsupported(BrowserApp.MISC_PROMPTS[52]);
        else
        {
            PageLayer list = new PageLayer(BrowserApp.INPUT_BUTTONS[4], 1);
            for (int i = 0; i < inputHistory.size(); i++)
            {
                String str = (String)inputHistory.elementAt(i);
                if (str.length() > 100)
                    str = str.substring(0, 100);
                list.addItem(str, null);
            }
            list.setItemChecked(0, true);
            list.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[36], (short)700, 4, 1));
            list.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[40], (short)603, 3, 4));
            list.setListener(this);
            displayForm.setCurrent(list);
        }
    }

    /**
     * Lists favorUrls cut to 100 characters; code 900 copies the choice into the pushed editor or
     * form.
     */
    private final void showFavorUrls()
    {
        if (favorUrls.size() == 0)
            onUnsupported(BrowserApp.MISC_PROMPTS[52]);
        else
        {
            PageLayer list = new PageLayer(BrowserApp.INPUT_BUTTONS[4], 1);
            for (int i = 0; i < favorUrls.size(); i++)
            {
                String str = (String)favorUrls.elementAt(i);
                if (str.length() > 100)
                    str = str.substring(0, 100);
                list.addItem(str, null);
            }
            list.setItemChecked(0, true);
            list.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[36], (short)900, 4, 1));
            list.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[40], (short)603, 3, 4));
            list.setListener(this);
            displayForm.setCurrent(list);
        }
    }

    /**
     * Fills the selected engine's template, replacing every "%s" with the encoded lastTitle, and
     * opens the result in a window with selection flag 4, which reuses the last window when 18 are
     * open.
     */
    private final void showLabelMenu() {
        String template = this.getLabel();
        if (template == null) {
            return;
        }

        String url = template.replace("%s", UrlCodec.encode(lastTitle));
        openWindowByUrl((byte) 0, url, (byte)-1, (byte) 4, null);
    }

    /**
     * Takes the image bytes of the focused element and names the file after the text following the
     * last '/' of its data bytes.
     */
    private void saveCurrentImage()
    {
        try
        {
            DataCodec page = getCurrentTab().getPage();
            byte[] data = page.getAltBytes();
            if ((data != null) && (data.length != 0))
            {
                String name = new String(page.getDataBytes(), "UTF-8");
                savePage(StringUtil.toBytes(name != null ? name.substring(name.lastIndexOf('/') + 1) : name), data);
            }
        }
        catch (Exception e)
        {
        }
    }

    private final void resetTotalBytesRead()
    {
        totalBytesRead = 0;
    }

    private final void editBrowseDone()
    {
    }

    private final void showAbout()
    {
        navigateTo("ext:lp:lp_about");
    }

    /**
     * Restores the values that saveSession persists: the check timer at one day (86400000 ms),
     * refresh at 30 seconds, root paths and display options.
     */
    private final void resetDefaults()
    {
        selectedSearchEngine = null;
        totalBytesRead = 0;
        AppConfig.lastCheckTime = 0L;
        AppConfig.checkInterval = 86400000L;
        FileBrowser.lastPath = "/";
        BrowserInfo.pathSep = "/";
        favorTitles.removeAllElements();
        AppConfig.displayOptions = new boolean[] { true, true, true, false, false };
        AppConfig.refreshSeconds = 30;
        BrowserInfo.pathSep2 = "/";
    }

    /**
     * Cycles through the levels: with three levels, level 2 becomes 0.
     */
    private final void advanceFontLevel()
    {
        setFontSize(++AppConfig.fontLevel % AppConfig.getFontLevelCount());
    }

    private final void openBlankPage()
    {
        BrowserWindow window = new BrowserWindow(this, (byte)1);
        DataCodec page = DataCodec.createDefault();
        page.setLastState(1);
        page.setPageType(2);
        window.refreshPage(page);
        removeWindow(window);
        noop(page);
        addPendingFlags();
    }

    /**
     * Puts the window's page through setContent. Being neither a RequestInfo nor a String[], it
     * gets the default file name, and the ext:dwsave form opens unless the listener's
     * startDownload returns false.
     */
    private final void reloadPage(BrowserWindow window)
    {
        if (window == null) {
            return;
        }
        setContent(window, window.getPage());
    }

    /**
     * Mode-one pages show the zoom menu. Other pages with image bytes are replaced by a page
     * holding only the image at its own width, shortened by the scroll bar width when the image is
     * wider than the view.
     */
    private final void rescaleImage()
    {
        BrowserWindow window = getSelectedTab();
        DataCodec page = window.getPage();
        if ((window == null) || (page == null))
            return;
        if (page.isModeOne())
        {
            showZoomMenu();
        }
        else
            try
            {
                byte[] imageBytes = page.getAltBytes();
                if (imageBytes != null)
                {
                    byte[] name = page.getDataBytes();
                    int[] size = StringUtil.getImageSize(imageBytes);
                    DataCodec imagePage = DataCodec.createDefault();
                    imagePage.setLastState(1);
                    imagePage.setFlag(3);
                    imagePage.contentWidth = size[0];
                    imagePage.updateViewSize(imagePage.contentWidth, imagePage.contentWidth > imagePage.viewWidth ? imagePage.viewHeight - mode : 0);
                    imagePage.refreshModeOne();
                    imagePage.pushRoot();
                    imagePage.addLink("img", null);
                    imagePage.buildMessage(name, null, imageBytes);
                    imagePage.closeLoop();
                    imagePage.popNode();
                    imagePage.refreshModeTwo();
                    window.refreshPage(imagePage);
                    window.resetCommands();
                    addPendingFlags();
                }
            }
            catch (Exception e)
            {
            }
    }

    /**
     * Four check boxes shown from AppConfig.displayOptions; copyCmd writes the checks back and
     * applies them through applyClearOptions.
     */
    private final void showDisplayMenu()
    {
        PageLayer menu = new PageLayer(BrowserApp.MENU_ITEMS[45], 0);
        menu.addItem(BrowserApp.MISC_PROMPTS[63], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[64], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[65], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[67], null);
        menu.setCheckedItems(AppConfig.displayOptions);
        menu.addCommand(copyCmd);
        menu.addCommand(deleteItem);
        menu.setListener(this);
        displayForm.setCurrent(menu);
        addPendingFlags();
    }

    /**
     * The chosen index goes to openFullImage, which turns 0, 1, 2, 3 and 4 into zoom 1, 3, 5, 999
     * and 99; the first three rows read 100%, 300% and 500%.
     */
    private final void showZoomMenu()
    {
        PageLayer menu = new PageLayer(BrowserApp.MISC_PROMPTS[4], 1);
        menu.addItem("100%", null);
        menu.addItem("300%", null);
        menu.addItem("500%", null);
        menu.addItem(BrowserApp.MISC_PROMPTS[76], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[75], null);
        menu.setItemChecked(0, true);
        menu.addCommand(dialCmd);
        menu.addCommand(deleteItem);
        menu.setListener(this);
        displayForm.setCurrent(menu);
        addPendingFlags();
    }

    /**
     * mailCmd hands the chosen row index to openContextMenuLink.
     */
    private void showOptionsMenu()
    {
        PageLayer menu = new PageLayer(BrowserApp.MENU_ITEMS[35], 1);
        menu.addItem(BrowserApp.MENU_ITEMS[36], null);
        menu.addItem(BrowserApp.MENU_ITEMS[37], null);
        menu.addItem(BrowserApp.MENU_ITEMS[38], null);
        menu.addItem(BrowserApp.MENU_ITEMS[48], null);
        menu.setItemChecked(0, true);
        menu.addCommand(mailCmd);
        menu.addCommand(deleteItem);
        menu.setListener(this);
        displayForm.setCurrent(menu);
        addPendingFlags();
    }

    /**
     * Replays the stored tag bytes of the current page through its decoder.
     */
    private void applyDecoderState()
    {
        BrowserWindow window = getCurrentTab();
        if (window != null)
        {
            DataCodec page = window.getPage();
            if ((page != null) && (page.extraBytes != null))
            {
                page.decoder.writeTag(page.extraBytes, (byte)1);
                page.decoder.handleCommandBytes(page.extraBytes, this, window, -1);
            }
        }
    }
	public static final String ARF_TAG = "t:arf";
	public static Hashtable sharedTable;

	private void loadBrowseHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_browse_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				MediaItem mh = null;
				// reads until the end of the file ends the loop with an exception
				while (true)
				{
					mh = new MediaItem();
					mh.state = dis.readByte();
					mh.time = dis.readLong();
					mh.url = dis.readUTF();
					mh.title = dis.readUTF();
					// addHistory drops an older entry with the same address, so replaying the file
					// never duplicates entries.
					addHistory(mh);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadInputHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_input_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				while (true)
				{
					// Replayed with restored true, so entries enter inputHistory without being
					// appended to the file again; each goes to the front, leaving the newest
					// first.
					saveRecentUrl(dis.readUTF(), true);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadSearchHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_search_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				while (true)
				{
					// Same replay for search history, without writing the file again.
					recordSearch(dis.readUTF(), true);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadOftenHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_often_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				TreeNode bm = null;
				while (true)
				{
					bm = new TreeNode();
					bm.label = dis.readUTF();
					bm.tooltip = dis.readUTF();
					bm.kind = dis.readByte();
					// Each stored visit is counted again by recordHistory, rebuilding the order by
					// count.
					recordHistory(bm);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadSearchEngine()
	{
		InputStream is = null;
		DataInputStream dis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_search_engine_selected");
			if (is != null)
			{
				dis = new DataInputStream(is);
				selectedSearchEngine = dis.readUTF();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(is);
		}
	}
	
	//temp数据删除
	public static void deleteAllTempFiles()
	{
		AppFiles.deleteFile("temp_browse_history.dat");
		AppFiles.deleteFile("temp_input_history.dat");
		AppFiles.deleteFile("temp_search_history.dat");
		AppFiles.deleteFile("temp_often_history.dat");
		AppFiles.deleteFile("temp_search_engine_selected");
	}
	
	public static void deleteInputSearchFiles()
	{
		AppFiles.deleteFile("temp_input_history.dat");
		AppFiles.deleteFile("temp_search_history.dat");
	}
	
	//不删除输出、搜索记录
	public static void deleteBrowseOftenFiles()
	{
		AppFiles.deleteFile("temp_browse_history.dat");
		AppFiles.deleteFile("temp_often_history.dat");
		AppFiles.deleteFile("temp_search_engine_selected");
	}

	public static final boolean isSpecialDevice()
	{
		return StringUtil.deviceType == 3 && StringUtil.deviceModel == 8;
	}

	public Vector itemsX = null;
	public String selectedSearchEngine = null;

	/**
	 * The helpers below each read one bit of featureFlags.
	 */
	public static boolean isFlagOneSet()
	{
		return StringUtil.hasFlag(featureFlags, 1);
	}

	public static boolean isFlagTwoSet()
	{
		return StringUtil.hasFlag(featureFlags, 2);
	}

	public static boolean isFlagFourClear()
	{
		return !StringUtil.hasFlag(featureFlags, 4);
	}

	public static boolean isFlag256Set()
	{
		return StringUtil.hasFlag(featureFlags, 256);
	}

	public static boolean isFlag16Set()
	{
		return StringUtil.hasFlag(featureFlags, 16);
	}

	public static boolean isFlag32Set()
	{
		return StringUtil.hasFlag(featureFlags, 32);
	}

	public static boolean isFlag64Clear()
	{
		return !StringUtil.hasFlag(featureFlags, 64);
	}

	public static boolean isFlag512Clear()
	{
		return !StringUtil.hasFlag(featureFlags, 512);
	}

	public static boolean hasActiveIndex()
	{
		return activeIndex > -1;
	}

	public static boolean isAlwaysEnabled()
	{
		return true;
	}

	public static boolean isAlwaysSupported()
	{
		return true;
	}

	public static boolean needsPrivacyCheck()
	{
		// isLegacyPlatform is always false, so the result depends only on isSpecialDevice.
		return isLegacyPlatform() || isSpecialDevice();
	}

	public static boolean isLegacyPlatform()
	{
		return false;
	}

	public static final BrowserController getInstance()
	{
		// The instance the app keeps as its main window.
		return BrowserApp.mainWindow;
	}

	/**
	 * Both flags are written by saveSession and restored by loadState.
	 */
	public static boolean autoSaveFlag2 = false;
	public static boolean flagB = false;

	public byte byteZ = 0;
	public Object operation = null;

	/** Joins all stored GPS fixes into one string, entries separated by "||". */
	public static String getGpsFixesString()
	{
		String result = null;
		if (gpsFixes != null)
		{
			for (int i = 0; i < gpsFixes.size(); i++)
			{
				com.uc.browser2.ItemInfo fix = (com.uc.browser2.ItemInfo) gpsFixes.get(i);
				if (fix != null)
				{
					String entry = String.format("%s,%s,%s,%s;%s,%s;%s,%s;%s,%s;%s,%s", fix.name, fix.url,
							fix.path, fix.size, fix.date, fix.author, fix.summary, fix.cover,
							fix.publisher, fix.language, fix.category, fix.tags);
					// Two fixes give "A||B"; a null or empty vector gives null.
					if (result != null)
					{
						entry = result + "||" + entry;
					}
					result = entry;
				}
			}
		}
		return result;
	}

	/**
	 * Points the file store at the app's files folder, clears the fixes in memory and deletes the
	 * stored "LbsGpsVct" record; exceptions are ignored.
	 */
	public static void resetGpsState()
	{
		try
		{
			FileStore.rootPath = "/data/data/com.example.browser/files/j2me/";
			if (gpsFixes != null)
			{
				gpsFixes.removeAllElements();
			}
			AppConfig.deleteRecord("LbsGpsVct");
		}
		catch (Exception e)
		{
		}
	}

	private final void handleStrings(Object data)
	{
		if (data != null)
		{
			String[] values = (String[]) data;
		}
	}

	/**
	 * Acts only while the current page is the ext:dwsave form. The download kept on the selected
	 * tab is handed over, the form's tab closes and event 2 goes to the window. An exception
	 * reading "java.lang.Exception: exist" (EXIST_TOKEN) shows FILE_MANAGER_TEXTS[31].
	 */
	private final void handleDownloadSave(DataCodec page)
	{
		if (getCurrentTab().getCurrentPage().url == "ext:dwsave")
		{
			try
			{
				saveToFile(getSelectedTab().tag, page);
				closeCurrentTab();
				dispatchToWindow(2, null);
			}
			catch (Exception e)
			{
				if (e.toString().trim().equals("java.lang.Exception: exist"))
				{
					onUnsupported(BrowserApp.FILE_MANAGER_TEXTS[31]);
				}
			}
		}
	}

	private final void readDownloadName(DataCodec page)
	{
		String[][] entries = page.decoder.collectPageStrings();
		String name = NavigationHandler.lookupString(entries[0], entries[1], "dwfn");
	}

	/**
	 * Copies submitted settings into AppConfig. Numeric keys parse as bytes, and check boxes count
	 * as on when their value is non-empty, except ext:bh_dwap, which is true when empty. A value
	 * that is not a byte throws out of the method before the save.
	 */
	private void applyExtSettings(DataCodec tagPage)
	{

		if (tagPage != null)
		{
			String[][] nas = tagPage.decoder.collectPageStrings();
			for (int i = 0; i < nas[0].length; i++)
			{
				if ("ext:bs_font".equals(nas[0][i]))
				{
					AppConfig.fontLevel = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_image".equals(nas[0][i]))
				{
					// A non-zero image mode is also remembered in lastImageMode, so updateStatus
					// can switch 0 back to the last mode used.
					if (Byte.parseByte(nas[1][i]) != 0)
					{
						if (AppConfig.lastImageMode != Byte.parseByte(nas[1][i]))
						{
							AppConfig.lastImageMode = Byte.parseByte(nas[1][i]);
						}
					}
					AppConfig.imageMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_network".equals(nas[0][i]))
				{
					AppConfig.networkMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_connect".equals(nas[0][i]))
				{
					AppConfig.connectMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_data_size".equals(nas[0][i]))
				{
					AppConfig.dataSize = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_wap_pre".equals(nas[0][i]))
				{
					AppConfig.wapPreference = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_pop_news".equals(nas[0][i]))
				{
					AppConfig.popNews = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_smooth_roll".equals(nas[0][i]))
				{
					AppConfig.smoothScroll = !nas[1][i].equals("");
				}
				else if ("ext:tsc".equals(nas[0][i]))
				{
					AppConfig.tscMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_full_screen".equals(nas[0][i]))
				{
					AppConfig.fullScreen = !nas[1][i].equals("");
				}
				else if ("ext:scroll".equals(nas[0][i]))
				{
					AppConfig.scrollMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:zoomMode".equals(nas[0][i]))
				{
					AppConfig.zoomMode = (byte) (nas[1][i].equals("") ? 0 : 1);
				}
				else if ("ext:bh_bt".equals(nas[0][i]))
				{
					AppConfig.bhBt = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bh_uat".equals(nas[0][i]))
				{
					AppConfig.bhUat = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_network".equals(nas[0][i]))
				{
					AppConfig.networkMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bh_shl".equals(nas[0][i]))
				{
					AppConfig.bhShl = (byte) (nas[1][i].equals("") ? 0 : 1);
				}
				else if ("ext:bh_dwap".equals(nas[0][i]))
				{
					AppConfig.bhDwap = nas[1][i].equals("");
				}
				else if ("ext:bh_uz".equals(nas[0][i]))
				{
					AppConfig.bhUz = !nas[1][i].equals("");
				}
				else if ("ext:us_fol".equals(nas[0][i]))
				{
					AppConfig.usFol = (byte) (nas[1][i].equals("") ? 0 : 1);
				}
				else if ("ext:pxy".equals(nas[0][i]))
				{
					AppConfig.proxyMode = Byte.parseByte(nas[1][i]);

				}
				else if ("ext:bs_down_size".equals(nas[0][i]))
				{
					AppConfig.downSize = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_down_tips".equals(nas[0][i]))
				{
					AppConfig.downloadFinishTips = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:smart_input".equals(nas[0][i]))
				{
					AppConfig.smartInput = !nas[1][i].equals("");
				}
				else if ("ext:sound_alert".equals(nas[0][i]))
				{
					AppConfig.enableSound = !nas[1][i].equals("");
				}
				else if ("ext:url_safe".equals(nas[0][i]))
				{
					AppConfig.urlSafe = !nas[1][i].equals("");
					// Turning ext:url_safe on sets the hint level to 0, and turning it off sets 2.
					AppConfig.websiteSecurityHint = AppConfig.urlSafe ? 0 : 2;
				}
				else if ("ext:dw_safe".equals(nas[0][i]))
				{
					AppConfig.downloadSecurityPrehint = !nas[1][i].equals("");
				}
				else if ("ext:save_com_visit".equals(nas[0][i]))
				{
					AppConfig.needMostVisitRecord = !nas[1][i].equals("");
				}
			}
			// Saving first, then clearing icons and reloading resources, makes the new settings
			// take effect on screen.
			AppConfig.save();
			clearWindows();
			reloadResources();
			StringUtil.resetCache();
		}
	}

	/**
	 * Marks the page as the start page in mode 2, lays out the navigation blocks, then adds links
	 * to history and help.
	 */
	public final void openStartPage(DataCodec page)
	{
		try
		{
			page.setUrl("ext:startpage");
			page.mode = 2;
			page.refreshModeOne();
			NaviParams.getInstance().layoutWide(page);
			NaviParams.getInstance().layoutSmall(page);
			page.popNode();

			page.addLink("ext:his", null);
			page.appendText(BrowserApp.MENU_ITEMS[59].toCharArray());
			page.closeLoop();
			page.pushSeparator();
			page.addLink("ext:lp:lp_help", null);
			page.appendText(BrowserApp.MENU_ITEMS[12].toCharArray());
			page.closeLoop();

			page.refreshModeTwo();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public final void onReleased(int x, int y)
	{
		try
		{
			long now = System.currentTimeMillis();
			// forwards at most one move every 40 ms
			if (now - lastRedrawTime > 40L)
			{
				lastRedrawTime = now;
				getCurrentTab().onTouchDrag(x, y);
			}
		}
		catch (Exception e)
		{
		}
		catch (OutOfMemoryError oom)
		{
			isWithinLimit();
		}
	}

	/**
	 * Stops the message bubble timer before forwarding the touch.
	 */
	@Override
	public final void onPressed(int x, int y)
	{
		try
		{
			stopTimer();
			getCurrentTab().onTouchDown(x, y);
		}
		catch (Exception e)
		{
		}
		catch (OutOfMemoryError oom)
		{
			isWithinLimit();
		}
	}

	@Override
	public final void onDragged(int x, int y)
	{
		try
		{
			getCurrentTab().onTouchUp(x, y);
		}
		catch (Exception e)
		{
		}
		catch (OutOfMemoryError oom)
		{
			isWithinLimit();
		}
	}

	/**
	 * In layout 4 with byteZ 0 a tap opens the tab strip (state 8). Otherwise, with two or more
	 * windows, the selected tab gets a wider zone. With viewWidth 242 and three windows each tab
	 * is 72 wide and the selected one 96; with currentIndex 1 the right edges are 72, 168 and 240,
	 * so x 100 picks tab 1.
	 */
	public final void onTabTap(int x, int y)
	{
		int right = 0;
		if (layoutMode == 4 && byteZ == 0)
		{
			updateScrollState((byte) 8, true);
		}
		else if (windows.size() > 1)
		{

			int count = windows.size();
			int windowRight = viewWidth - 2;
			int widthSelectedZone = 0;
			int width = 0;
			if (count == 2)
			{
				width = windowRight / 2;

			}
			else
			{
				width = windowRight * 10 / (count * 10 + 3);
			}
			widthSelectedZone = windowRight - (count - 1) * width;

			int index = -1;
			for (int i = 0; i < count; i++)
			{
				right += currentIndex == i ? widthSelectedZone : width;
				if (x <= right)
				{
					index = i;
					break;
				}
			}
			if (index >= 0 && index < count)
			{
				// Switching tabs drops the cached images that belong to no page through
				// refreshPage.
				if (currentIndex != index)
				{
					refreshPage();

				}

				currentIndex = index;
				addPendingFlags();

			}
		}
	}

	/**
	 * Acts only on a real change to positive sizes. It rebuilds layout, layout mode and menus and
	 * drops the cached icons; onCommand 37 calls it with width and height swapped.
	 */
	@Override
	public void onSizeChanged(int w, int h)
	{
		if ((w != viewWidth || h != viewHeight) && w > 0 && h > 0)
		{
			Bookmarks.layoutCache = 0;
			updateLayout();
			updateLayoutMode();
			initMenus();
			clearWindows();
		}
	}
	public int lastKeyCode = 0;
	public byte lastKeyState = 0;
	public int keyEventCount = 0;

	public final void recordKeyState(int keyCode, int state)
	{
		lastKeyCode = keyCode;
		// state is narrowed to a byte, so values outside -128..127 wrap; 200 is stored as -56.
		lastKeyState = (byte) state;
		keyEventCount++;
	}
	
	/**
	 * Returns whatever saveSession returns.
	 */
	public final boolean applyWindowState(boolean reset)
	{
		setFullScreen(reset);
		return true == saveSession(reset);
	}

	public final void setFullScreen(boolean ff)
	{
		if (activeWindow != null)
		{
			((BrowserInfo) activeWindow.viewController).reserved(ff);
		}
	}

	/**
	 * Bit 4 in consumed means a handler took the key. The tab-bar handler runs first unless the
	 * window is modal; if it did not consume the key the window gets it, and when the window then
	 * sets bit 4 the tab-bar handler runs once more.
	 */
	public final void dispatchKey(int type, int code)
	{
		int[] consumed = { 0 };
		BrowserWindow window = getCurrentTab();
		if (window.modalState != 1)
		{
			handleKeyEvent(type, consumed);
		}
		if (!StringUtil.hasFlag(consumed[0], 4))
		{
			window.handleKey(type, code, consumed);
			if (StringUtil.hasFlag(consumed[0], 4))
			{
				if (window.modalState != 1)
				{

					handleKeyEvent(type, consumed);
				}
			}
		}
	}

	/**
	 * Resolves index to a theme and applies the parts selected in apply: bit 1 stores it, 2 drops
	 * cached icons, 4 drops list images, 8 redraws and 16 applies the theme. getFontLevel passes
	 * 31 (all five). A negative result means nothing was applied.
	 */
	public final int applyThemeIndex(int index, int apply)
	{
		int ret = AppConfig.resolveTheme(index);
		if (ret >= 0)
		{
			if ((apply & 1) == 1)
			{
				if (AppConfig.themeIndex != ret)
				{
					AppConfig.themeIndex = (byte) ret;
					AppConfig.save();
				}
			}
			if (StringUtil.hasFlag(apply, 2))
			{
				clearWindows();
			}
			if (StringUtil.hasFlag(apply, 4))
			{
				clearCache(2, null);
			}
			if (StringUtil.hasFlag(apply, 8))
			{

				addPendingFlags();
			}
			if (StringUtil.hasFlag(apply, 16))
			{
				AppConfig.applyTheme();

			}
		}
		return ret;
	}

	/**
	 * Serialises the session in a fixed order that loadState reads back field by field, so a field
	 * must be added or removed in both at the same position. The version string comes first.
	 * Returns false when writing failed.
	 */
	public final boolean saveSession(boolean flag)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			try
			{
				dos.writeUTF(StringUtil.nonNull(AppConfig.dataVersion));
			}
			catch (Exception e)
			{
			}
			try
			{
				dos.writeByte(1);
				dos.writeInt(totalBytesRead);
				dos.writeLong(AppConfig.lastCheckTime);
				dos.writeLong(AppConfig.checkInterval);
				dos.writeLong(0L);
				dos.writeUTF(StringUtil.nonNull(FileBrowser.lastPath));
				dos.writeUTF(StringUtil.nonNull(BrowserInfo.pathSep));
				dos.writeByte(AppConfig.displayOptions.length);
				for (int i = 0; i < AppConfig.displayOptions.length; i++)
				{
					dos.writeBoolean(AppConfig.displayOptions[i]);
				}
				dos.writeShort(AppConfig.refreshSeconds);
				// with little free space only the last five browse entries are kept
				int size = browseHistory.size();
				int count;
				if (size >= 5 && 524288 > AppConfig.getFreeSpace(AppConfig.recordNames[3]))
				{
					count = 5;
				}
				else
				{
					count = size;
				}
				// Counts are single bytes; loadState reads the browse count as unsigned, which
				// covers browseHistory's cap of 150.
				dos.writeByte(count);
				for (int i = size - count; i < size; i++)
				{
					MediaItem mh = (MediaItem) browseHistory.elementAt(i);
					dos.writeByte(mh.state);
					dos.writeUTF(StringUtil.nonNull(mh.url));
					dos.writeUTF(StringUtil.nonNull(mh.title));
					dos.writeLong(mh.time);
				}
				dos.writeByte(inputHistory.size());
				for (int i = 0; i < inputHistory.size(); i++)
				{
					dos.writeUTF(StringUtil.nonNull((String) inputHistory.elementAt(i)));
				}
				Bookmarks.write(dos);
				int oftenCount = oftenHistory.size();
				if (oftenCount >= 5 && 524288 > AppConfig.getFreeSpace(AppConfig.recordNames[3]))
				{
					oftenCount = 5;
				}
				dos.writeByte(oftenCount);
				for (int i = 0; i < oftenCount; i++)
				{
					TreeNode bm = (TreeNode) oftenHistory.elementAt(i);
					dos.writeByte(bm.kind);
					dos.writeUTF(StringUtil.nonNull(bm.label));
					dos.writeUTF(StringUtil.nonNull(bm.tooltip));
				}
				NaviParams.getInstance().saveTimestamps(dos);
				dos.writeUTF(NaviParams.userToken);
				dos.writeUTF(lastUrl);
				dos.writeBoolean(flagB);
				dos.writeShort(0);
				dos.writeLong(NaviParams.pendingTime);
				dos.writeUTF(BrowserInfo.pathSep2);
				dos.writeByte(searchHistory.size());
				for (int i = 0; i < searchHistory.size(); i++)
				{
					dos.writeUTF(StringUtil.nonNull((String) searchHistory.elementAt(i)));
				}
				NaviParams.saveSafetyCache(dos);
				dos.writeUTF(StringUtil.nonNull(selectedSearchEngine));
				dos.writeBoolean(autoSaveFlag2);
				AppConfig.saveState(baos.toByteArray(), flag);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		finally
		{
			try
			{
				dos.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				baos.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void setNeedsRedraw(boolean v)
	{
		available = v;
	}

	/**
	 * Offers the two ints to every window except activeWindow, in pageOrder order, and stops at
	 * the first that accepts them. freeMemoryFor step 1 calls it with the required size and the
	 * step number.
	 */
	public final boolean forwardPointer(int x, int y)
	{
		int[] windowsInOrder = pageOrder();
		boolean interest = false;
		for (int i = 0; i < windowsInOrder.length; i++)
		{
			BrowserWindow ws = (BrowserWindow) windows.elementAt(windowsInOrder[i]);
			if (ws != null && !ws.equals(activeWindow))
			{
				interest = ws.dispatchTouch(x, y);
				if (interest)
				{
					break;
				}
			}
		}
		return interest;
	}

	/**
	 * Finds the itemsX row by tag when index is -1, moves the page below the bar, and, when the
	 * row held another page, settles the old one before storing this one. Returns the row index,
	 * or -1 when none matched or page is null.
	 */
	public final int bindPage(String tag, int index, DataCodec page)
	{
		if (page == null)
		{
			return -1;
		}
		else
		{
			int count;
			Object[] row = null;
			count = itemsX.size();
			if (index == -1)
			{
				for (int i = 0; i < count; i++)
				{
					Object[] candidate = (Object[]) itemsX.elementAt(i);
					if (tag.equals((String) candidate[0]))
					{
						row = candidate;
						index = i;
						break;
					}
				}
			}
			else
			{
				row = (Object[]) itemsX.elementAt(index);
			}

			page.setOffset(0, barTop);
			if (row != null)
			{
				if (row[2] == null)
				{

				}
				else if (page != row[2])
				{
					((DataCodec) row[2]).applyModeNow();
					row[2] = null;
					row[2] = page;
				}
			}
			return index;
		}
	}

	/**
	 * Never returns null: after an out-of-memory error the images not in view are dropped and the
	 * decode is tried once more, and any remaining failure gives StringUtil.EMPTY_IMAGE.
	 */
	public final BitmapHolder createViewOrFallback(DataCodec page, int compose, int[] drawableRect, int byteH)
	{
		BitmapHolder rtn = null;
		try
		{
			rtn = getCachedImage(page, compose, drawableRect, byteH);
		}
		catch (OutOfMemoryError err)
		{
			// free cached data and try once more
			try
			{
				clearCache(1, page);
			}
			catch (Throwable t)
			{
			}
			try
			{
				rtn = getCachedImage(page, compose, drawableRect, byteH);
			}
			catch (Throwable t)
			{
			}
		}
		catch (Throwable th)
		{
		}
		if (rtn == null)
		{
			rtn = StringUtil.EMPTY_IMAGE;
		}
		return rtn;
	}
	public app.ui.BitmapHolder[] titleBarImages = new app.ui.BitmapHolder[18];
 //标题条的背景做缓存，加速绘制

	private RequestInfo currentRequest = null;

	app.ui.ItemInfo urlInputCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	TaggedLabel returnCmd = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short) -1);

	app.ui.ItemInfo titleInputCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo pathInputCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo refreshIntervalCmd = new app.ui.ItemInfo(BrowserApp.DIALOG_BUTTONS[5], 4, 1);

	app.ui.ItemInfo clearFavoritesCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);

	/**
	 * A cached image for recordObj wins. Type 2 only reports in pairedFlags[0] whether the record
	 * has data. A one-byte record holding 1 refers to a built-in image numbered by the text after
	 * "ext:li:" in the cacheC entry, and type 0 decodes the raw bytes.
	 */
	public app.ui.BitmapHolder resolveField(DataCodec canvas, ElementNode nv, int pageId,
								int recordOffset, int[] dataOffset, Object recordObj, int type,
								boolean[] pairedFlags, int mediaType) {

		app.ui.BitmapHolder ret = resolveResource(recordObj);

		if(type == 2) {
			try {
				pairedFlags[0] = ((Vector) canvas.cacheD.get(mediaType)).elementAt(
						recordOffset) != null;
			} catch (Exception ex) {
			}
			return ret;
		}
		try {
			if(ret != null) {
				return ret;
			}
			byte[] imageData = (byte[]) ((Vector) canvas.cacheD.get(mediaType)).elementAt(recordOffset);
			if(imageData == null) return null;
			else if(type != 2 && imageData.length == 1 && imageData[0] == 1) {
					return AppConfig.getImage(
							StringUtil.
							parseInt(StringUtil.bytesToString(
									(byte[])
									((Vector) canvas.cacheC.get(
									Integer.
									valueOf(nv.
											tabIndex))).
									elementAt(recordOffset)).
									substring("ext:li:".length())));
			}
			if(type == 0) {
				return createViewOrFallback(canvas, recordOffset, dataOffset,
										mediaType);
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Same as startRequest without saved form fields.
	 */
	public Bookmarks startLoader(Object[] pageRequest, Object[] loadState) {

		return startRequest(pageRequest, loadState, null, null);
	}

	/**
	 * Lets handleUrl consume internal addresses first and returns null in that case. Otherwise it
	 * unpacks the request, stops the window's current load and builds a loader. The loader starts
	 * at once unless promptSavePassword shows a prompt that will start it.
	 */
	public Bookmarks startRequest(Object[] reqState, Object[] tabState, String[][] additionalParams,
						String[] paramValues) {

		isWithinLimit();
		Bookmarks loader = null;
		if(!handleUrl(reqState, tabState)) {
			int sendMode;
			String url = (String) reqState[0],
			label = (String) reqState[1],
			mimeType = (String) reqState[2],
			uniformSign = (String) reqState[3],
			referer = (String) reqState[4];
			String[] postNames = (String[]) reqState[5],
			postValues = (String[]) reqState[6],
			postFileNames = (String[]) reqState[7],
			postFileTypes = (String[]) reqState[8];
			int[] iTrace = (int[]) reqState[9];
			String postMethod = (String) reqState[10];
			iTrace[0] = NavigationHandler.resolveMode(iTrace[0], url);
			int
			iCookie = iTrace[1],
			bSaveForm = iTrace[2],
			encType = iTrace[3];
			BrowserInfo r = (BrowserInfo)reqState[11];
			int[]popupInfo=(int[])tabState[2];
			BrowserWindow bw = (BrowserWindow) tabState[0];
			int targetFlag=popupInfo[0];
			DataCodec parent = (DataCodec) tabState[1];
			DataCodec target = (DataCodec) tabState[3];
			target.cachedItems = reqState;
			bw.stopLoading(0);

			// Encoding type -1 sends no content type, 0 the URL-encoded form type and any other
			// value the multipart type.
			String[] posts = //
					(new String[] {
					postMethod, encType == -1 ? "" : encType ==
					0 ? "application/x-www-form-urlencoded" :
					"multipart/form-data", mimeType});

			loader = new Bookmarks(this, bw,
								   target, url, bSaveForm, postNames,
								   postValues, postFileNames,
								   postFileTypes, posts, iTrace[0], parent,
								   iCookie,targetFlag);
			loader.uniformSign = uniformSign;
			loader.targetFlag = (byte)targetFlag;
			if (r != null && r.hasPendingUrl())
			{
				loader.browserInfo = r;
			}
			DataCodec oldRoot=bw.getCurrentPage();
			if (oldRoot != null && (oldRoot.isModeOneFlag1() || oldRoot.isModeTwoFlag3() || oldRoot.isModeOneFlag3()))
				sendMode = 0;
			else
				sendMode = 1;
			bw.setLoader(loader);

			if(!promptSavePassword(postMethod, url, //
								(byte) sendMode, additionalParams,
								paramValues, loader)) {
				loader.start();
			}
		}
		return loader;
	}

	/**
	 * 生成流量统计页面
	 * @param canvas DataCodec 为null时新建
	 * @param w BrowserWindow
	 * @return DataCodec
	 */
	public DataCodec readTrafficStat(DataCodec canvas, BrowserWindow w) {

		if(canvas == null) {
			canvas = DataCodec.createDefault();
			canvas.setUrl("ext:trafficstatpage");
			try {
				String content =
						TrafficSaver.getInstance().buildStatsPage();
				if(content != null) {
					byte[] data = content.getBytes();
					ByteArrayInputStream bais = new ByteArrayInputStream(
							data);
					DataInputStream input = new DataInputStream(bais);
					CountingBufferedInputStream cbis = new
							CountingBufferedInputStream(bais);
					CacheUtil parser = new CacheUtil(this, w != null?w: getSelectedTab(), canvas, input, cbis);
					parser.parse();
					parser.finish();
					parser.close();
				}
			} catch (Exception ex) {
			}
		} else {
			try {
				String content =
						TrafficSaver.getInstance().buildStatsPage();
				if(content != null) {
					byte[] data = content.getBytes();
					ByteArrayInputStream bais = new ByteArrayInputStream(
							data);
					DataInputStream input = new DataInputStream(bais);
					CountingBufferedInputStream cbis = new
							CountingBufferedInputStream(bais);
					CacheUtil parser = new CacheUtil(this, w != null?w: getSelectedTab(), canvas, input, cbis);
					parser.parse();
					parser.finish();
					parser.close();
				}
			} catch (Exception ex) {
				return canvas;
			}
		}
		return canvas;
	}

	/**
	 * One line per content string in colour 150 on background colour 149, titled MISC_PROMPTS[29]
	 * when title is null.
	 */
	public final DataCodec buildMessageCard(String[] content, String title) {

		DataCodec canvas = DataCodec.createDefault();
		canvas.setLastState(1);
		applyPageDefaults(canvas);
		canvas.setUrl("ext:msg");
		canvas.setBackgroundColor(AppConfig.colors[149]);
		canvas.refreshModeOne();
		int textColor = AppConfig.colors[150];
		canvas.setTitleText(title == null ? BrowserApp.MISC_PROMPTS[29] :
								   title);
		if(content != null) {
			int i = 0;
			while (i < content.length) {
				canvas.
						appendTagNoData(2, textColor);
				canvas.appendText(
						content[i].toCharArray());
				canvas.pushSeparator();
				i++;
			}
		}
		canvas.refreshModeTwo();
		return canvas;
	}

	/**
	 * Opens a window for command 0 or 3 (waiting page), 1 (start page) or 2 (the given page). A
	 * new window goes before activeWindow when that is last: [A, B, H] with H active becomes [A,
	 * B, N, H]. Selection bit 1 leaves the selection where it is, and bit 4 reuses the last window
	 * once 18 are open.
	 */
	public final BrowserWindow openWindow(byte cmd, DataCodec hitem, String url,
									   byte from, byte sel,
									   BrowserCallback l) {
		BrowserWindow r = null;
		if(windows == null) return r;

		int index = windows.size();
		if(index > 0 && windows.elementAt(index - 1).equals(activeWindow)) {
			--index;
		}

		// At 18 windows without bit 4 nothing opens and, except for command 2, the user is told
		// the limit.
		if(index >= 18 && !StringUtil.hasFlag(sel, 4)) {
			if(cmd != 2) {
				String msg = BrowserApp.MISC_PROMPTS[72] + "18";
				BrowserCallback cb = this.getSelectedTab().getListener();
				if(cb != null) cb.showToast(msg);
			}
			return null;
		}

		// When activeWindow is selected the new window opens behind it.
		if(index > 0) {
			if(windows.elementAt(currentIndex).equals(activeWindow))
				sel = (byte) StringUtil.setFlag(sel, 1);
		}
		if(cmd == 0) {
			BrowserWindow opening = getCurrentTab();
	 		opening.getCurrentPage();
		}

		if(index >= 18 && StringUtil.hasFlag(sel, 4)) {
			r = (BrowserWindow) windows.elementAt(
					index - 1);
			--index;
			currentIndex = index;
		} else {
			r = new
						 BrowserWindow(this);
			if(l != null) r.setCallback(l);
			switch (cmd) {
			case 0:
			case 3:
				r.refreshPage(currentCanvas);
				currentCanvas.setSource(l);
				break;
			case 1:
				DataCodec homeRoot=this.buildStartPage();
				homeRoot.setSource(l);
				r.refreshPage(homeRoot);
				break;
			case 2:
				hitem.setSource(l);
				r.refreshPage(hitem);
				break;
			}

			windows.insertElementAt(r, index);
		}
		if(!StringUtil.hasFlag(sel, 1)) {
			currentIndex = index;
		}
		r.setCommands(r.getLeftCommand(), r.getRightCommand());

		updateScrollState((byte) 4, false);
		return r;
	}

	public final BrowserWindow openWindowByUrl(byte cmd, String url,
											byte from, byte sel,
											BrowserCallback l) {
		return this.openWindow(cmd, null, url, from, sel, l);
	}

	/**
	 * Opens the page in a background window. ignoreClose stays true unless the current window's
	 * listener can go back.
	 */
	public final BrowserWindow openWindowForPage(DataCodec hitem, byte from) {
		BrowserWindow currentWindow=getCurrentTab();
		BrowserWindow w=openWindow((byte) 2, hitem, null, (byte) -1,
								   (byte) 1, null);
		ignoreClose=true;
		//当前窗口可以后退时设置为false
		if(null!=currentWindow && null!=currentWindow.getListener()){
			if(true==currentWindow.getListener().canGoBack())
				ignoreClose=false;
		}else{
			if(null!=getHost())
				getHost().canGoBack();
		}
		return w;
	}

	/**
	 * Null names or values are not stored; the value is returned either way so calls can be
	 * chained.
	 */
	public Object putCache(Object name, Object value) {
		if(name != null && value != null) {
			if(objectCache == null) {
				objectCache = new Hashtable();
			}
			objectCache.put(name, value);
		}
		return value;
	}

	/**
	 * Escapes each element and puts "||" between them: base "x/" with {"a", "b"} gives "x/a||b".
	 * parseAddDownload splits such strings again.
	 */
	public String joinWithSeparators(String base, String[] elements) {
		if(elements == null) return null;
		StringBuffer sb = new StringBuffer(elements.length * 2 + 1);
		sb.append(base);
		for(int j = 0; j < elements.length; j++) {
			sb.append(StringUtil.escape(elements[j])).append(j ==
					elements.length - 1 ? "" : "||");
		}
		return sb.toString();
	}

	/**
	 * Creates activeWindow once, as type 8 with a BrowserInfo controller, and updates its callback
	 * on later calls. Target 2 while loadState is 0 only calls applyTitle, and otherwise becomes
	 * 0. Target 0 selects the last window, and a loadState other than 0 adds the window when it is
	 * missing.
	 */
	public final void showHomeWindow(int target, BrowserCallback l) {
		if(activeWindow == null) {
			activeWindow = new BrowserWindow(
					this, (byte) 8);
			activeWindow.setCallback(l);
			DataCodec c = DataCodec.createDefault();
			c.setLastState(1);
			RenderNode n = new BrowserInfo(this, activeWindow);
			n.attach(c);
			activeWindow.setViewController(n);
			activeWindow.refreshPage(c);
		} else {
			activeWindow.setCallback(l);
		}
		activeWindow.lastClickTime = System.currentTimeMillis();
		if(target == 2) {
			if(loadState == 0) {
				applyTitle(BrowserApp.FILE_MANAGER_TEXTS[37], this);
				return;
			} else {
				target = 0;
			}
		}
		if(loadState != 0) {
			setState(target);
			int idx = windows.indexOf(activeWindow);
			if(idx == -1) {
				windows.addElement(activeWindow);
			}
		}
		if(target == 0) {
			this.currentIndex = windows.size() - 1;
		}
		addPendingFlags();
	}

	/**
	 * Levels 0 to 2 become zoom 1, 3 and 5, level 3 becomes 999 and 4 or more become 99. The zoom
	 * goes with the selected address as a "fullimg" command into a flag-3 page of the current tab.
	 */
	public final void openFullImage(int level, BrowserWindow current) {
		BrowserWindow bw = current == null ? getCurrentTab() :
						   current;
		String url = bw.getCurrentPage().
					 getSelectedString();
		if(url == null) return;

		if(level == 3) {
			level = 999;
		} else if(level >= 4) {
			level = 99;
		}
		int zoom = level == 99 ||
				   level ==
				   999 ? level : 2 * level + 1;
		Object[] pageRequest = NavigationHandler.buildArgs(null, 0, 0, 0,
				new String[] {
				"command", "url", "zoom"}, new String[] {"fullimg",
				url, String.valueOf(zoom)}, null);
		DataCodec tabNode = NavigationHandler.pageStateFor(0);
		tabNode.setFlag(3);
		submitRequest(pageRequest,
					  NavigationHandler.buildArgs(getCurrentTab(), 3,
										  tabNode));
	}

	/**
	 * 保存快照图片
	 * @param pic Picture
	 */
	public synchronized void setSnapshot(Picture pic) {
		this.pictureRef = pic;
	}

	/**
	 * 输入,选择框命令操作集合
	 * @param menuId ItemInfo
	 * @param source Panel
	 */
	@Override
	public final void onAction(app.ui.ItemInfo menuId, Panel source) {
		// An empty-named command of order 1 from a PageLayer scrolled past its first row stands
		// for the layer's parent command.
		boolean failed = false;
		try {
			if((menuId).getName().length() ==
			   0 &&
			   (menuId).getOrder() ==
			   1 && source
			   instanceof PageLayer &&
			   ( (PageLayer) source).index !=
			   0) {
				menuId = ((PageLayer) source).parentLayer;
			}
		} catch (Exception ex) {
			failed = true;
		}
		if(!failed) {
			try {
				if(menuId instanceof TaggedLabel) {
					handleCommand((TaggedLabel) menuId, source);
					return;
				}
			} catch (Exception ex) {
				failed = true;
			}
		}
		// Any failure while routing returns the user to the controller.
		if(failed) {
			notifyHost();
		}

		try {
			BrowserWindow w = getCurrentTab();
			if(source instanceof app.ui.EditField) {
			  app.ui.EditField input = (app.ui.EditField) source;
			  String str = input.getText();
				// Each edit field command is recognised by identity, so an editor must add the
				// very command instances this method compares against.
				if(menuId == urlInputCmd) {
					if(str != null && str.trim().length() > 0) {
						openDownload(str);
					}
					notifyHost();
				} else {
					if(menuId == titleInputCmd) {
						w.getCurrentPage().updateTitle(str.toCharArray());
						notifyHost();
					} else if(menuId == pathInputCmd) {
						beginSave(str, "");
						notifyHost();
					} else if(menuId == keywordCmd) {
						keywordText = str;
						notifyHost();
					} else if(menuId == deleteItem ||
							  menuId == closeCmd) {
						notifyHost();
					} else if(menuId == clearCmd) {
						input.setString("");
					} else if(menuId == cancelCmd ||
							  menuId == dismissCmd) {
						backStack.push(displayForm.getCurrentItem());
						showFavorUrls();
					} else if(menuId == historyCmd) {
						backStack.push(displayForm.getCurrentItem());
						showInputHistory();
					} else if(menuId == linkCmd) {
						this.addSearch(input.getText(), (Panel) null);
					} else if(menuId == refreshIntervalCmd) {
						this.setRefreshInterval(str);
					}
					addPendingFlags();
				}
			} else if(source instanceof ChoiceDialog) {
				if(menuId == deleteItem ||
				   menuId == closeCmd) {
					if(backStack != null) backStack.removeAllElements();
					notifyHost();
				} else if(menuId == copyCmd) {
					((ChoiceDialog) source).getCheckedItems(AppConfig.displayOptions);
					applyClearOptions(AppConfig.displayOptions);
				} else if(menuId == dialCmd) {
					int index = ( (ChoiceDialog)
								 source).
								getSelectedIndex();
					openFullImage(index, (BrowserWindow) null);
				} else if(menuId == choiceOkCmd) {
					applyChoice((ChoiceDialog) source);
				} else if(menuId == mailCmd) {
					int linkIndex = ( (ChoiceDialog)
									 source).
									getSelectedIndex();
					openContextMenuLink(linkIndex);
				}
				addPendingFlags();
			} else {
				if(menuId == deleteItem ||
						 menuId == closeCmd) {
					notifyHost();
				} else if(menuId == clearFavoritesCmd) {
					favorTitles.removeAllElements();
					displayForm.setCurrent(this);
					backStack.pop();
				} else if(menuId == backMenuCmd) {
					displayForm.setCurrent((Panel) backStack.pop());
				}
			}
		} catch (Exception ex) {
			notifyHost();
		}
	}

	/**
	 * 绘制标题条
	 * @param target OffsetCanvas
	 * @param width int
	 * @param height int
	 * @param tabPosition int
	 * @param top int
	 * @param border boolean
	 */
	public final void drawTitleBar(OffsetCanvas target, int width, int height,
							int tabPosition, int top, boolean border) {
		final int TAB_INDEX = 0;
		// Only a missing bitmap or a different height rebuilds the cached bar; otherwise the
		// cached one is drawn at (tabPosition, top).
		int cachedHeight = (titleBarImages[TAB_INDEX]!=null?titleBarImages[TAB_INDEX].getHeight():0);
		if((titleBarImages[TAB_INDEX] == null) || (cachedHeight!=height)) {
			int i;
			BitmapHolder commonBg = AppConfig.getImage(37);
			int commonBgWidth = commonBg.getWidth();

			BitmapHolder barImg = app.ui.BitmapHolder.create(width,
					height);
			OffsetCanvas canvas = new OffsetCanvas(barImg.createGraphics());
			canvas.setColor(AppConfig.colors[3]);
			canvas.fillBlock(0, 0, width, height);
			// Image 37 is tiled from tabPosition, then images 39, 40 and 41 go left, centre and
			// right, and colours 0 to 2 draw the three bottom lines.
			for(i = tabPosition; i < width; i += commonBgWidth) {
				canvas.drawBitmap(commonBg, i, 0, CanvasPainter.TOP | CanvasPainter.LEFT);
			}
			BitmapHolder img = AppConfig.getImage(39);
			if(img != null) {
				canvas.drawBitmap(img, 0, 0, CanvasPainter.TOP | CanvasPainter.LEFT);
			}
			img = AppConfig.getImage(40);
			if(img != null) {
				canvas.drawBitmap(img, (width - img.getWidth()) >> 1, 0,
								  CanvasPainter.TOP | CanvasPainter.LEFT);
			}
			img = AppConfig.getImage(41);
			if(img != null) {
				canvas.drawBitmap(img, width - img.getWidth(), 0,
								  CanvasPainter.TOP | CanvasPainter.LEFT);
			}
			for(i = 0; i < 3; ++i) {
				canvas.setColor(AppConfig.colors[i]);
				canvas.drawLine(0, height - 3 + i, viewWidth, height - 3 + i);
			}
			titleBarImages[TAB_INDEX] = null;
			titleBarImages[TAB_INDEX] = barImg;
		}
		if(titleBarImages[TAB_INDEX] != null) {
			target.drawBitmap(titleBarImages[TAB_INDEX], tabPosition, top, CanvasPainter.TOP | CanvasPainter.LEFT);
		}
	}

	public final void loadPage(BrowserWindow target, DataCodec r) {
		loadPageWithFlags(target, r, 0);
	}

	/**
	 * Reloads r.url with its saved field count. Sub-windows, a null page and a page without the
	 * request array that startRequest stores in cachedItems are skipped.
	 */
	public final void loadPageWithFlags(BrowserWindow target, DataCodec r, int sendMode) {
		if(target.isSubWindow() || r == null ||
		   r.cachedItems == null)
			return;
		target.storeTitle(r);
		Bookmarks loader = new Bookmarks(this,
										 target,
										 r, r.url,
										 0, null, null, null,
										 null, null, r.getSavedFieldCount(), null,
										 0, 0);
		target.setLoader(loader);
		loader.start();

	}

	/**
	 * Only mode-two pages holding stored tag bytes and element are reopened with the fetch request
	 * before their script action runs.
	 */
	public void applyPageArgs(BrowserWindow target, DataCodec r,
									 Object[] fetchRequest) {
		if(!r.isModeTwo()) return;
		if(r.extraBytes == null || r.extraNode == null) return;
		r.open(fetchRequest);
		runScriptAction(target, r);
	}

	/**
	 * Takes up to four '|'-separated fields and swaps [1] and [3]: "ext:uc_dw:u|a|b|c" gives {u,
	 * c, b, a, null, null}. Command 1 always builds the download page, never the safety request.
	 */
	public void handleUcDwCommand(BrowserWindow w, String url) {
		if(StringUtil.isEmpty(url)) return;
		String copy = null;
		try {
			copy = url.substring("ext:uc_dw:".length());
		} catch (Exception ex) {
		}
		if(StringUtil.isEmpty(copy)) return;
		String[] ss = new String[4 + 2];
		String[] parts = StringUtil.split(copy, "|", true);
		if(StringUtil.isEmpty(parts[0])) return;
		int length = parts.length, count = 0;
		// 最多复制前4项
		while ( (4 >= length && count < length) ||
			   (4 < length && count < 4)) {
			ss[count] = parts[count];
			count++;
		}
		String swap = ss[3];
		ss[3] = ss[1];
		ss[1] = swap;
		runTaskCommand(w, ss, (byte) 1);
	}

	/**
	 * Sends a resource check for a file in the data path with its MD5 and address to safety server
	 * 4. The resource type is the text after the last '.', or the whole name when there is none.
	 */
	public void sendResourceRequest(BrowserWindow w,
									String experimentName, String resourceUrl) {
		String md5String = StringUtil.fileMd5(new File(AppConfig.dataPath + experimentName));
		String pageRequest = "t:wsr";
		String host = NaviParams.safetyServers[4];
		int contentType = 1;
		String ucParamFR = osName;
		String ucParamPF = buildId;
		String ucParamVE = appVersion;
		String windowMode = "0";
		String[] names = {
		"caller",
		"resource_name",
		"resource_url",
		"request_type",
		"ucparam_fr",
		"ucparam_pf",
		"ucparam_ve",
		"request_id",
		"language",
		"resource_type",
		"x_back",
		"extra_info",
		"resource_md5"};
		String[] values = {
		"uc-android",
		experimentName,
		UrlCodec.encode(resourceUrl),
		"2",
		ucParamFR,
		ucParamPF,
		ucParamVE,
		windowMode,
		String.valueOf(clientBuild),
		experimentName.substring(experimentName.lastIndexOf(".") + 1),
		"ext:close_window",
		"",
		md5String };
		Object[] request = NavigationHandler.buildArgs(StringUtil.concat(pageRequest, //
				"|", host), contentType, null, 0, "UTF-8", null, null, 1, 0,
												names, values, null, null, null);
		DataCodec rootNode = NavigationHandler.pageStateFor(3);
		Object[] tabState = NavigationHandler.buildArgs(w, 3, rootNode);
		submitRequest(request, tabState);
	}

	/**
	 * Opens a child window of parent holding a fresh page marked closed2 and fills it with the
	 * save form; the window gets only the return command.
	 */
	public final void loadStoredPage(BrowserWindow parent, byte[] name, byte[] tag, String content, boolean flagged) {
		BrowserWindow w = new BrowserWindow(this);
		DataCodec canvas = DataCodec.createDefault();
		canvas.setLastState(1);
		canvas.closed2 = true;
		w.refreshPage(canvas);
		try {
			parent.addChild(w);
		} catch (Exception ex) {
		}
		writeSaveForm(canvas, name, tag, content, flagged);
		w.setCommands(null, returnCmd);
		addPendingFlags();
	}

	/**
	 * Installable addresses go to onCommand as command 49, and the rest to openUrl with direct
	 * false.
	 */
	public final void dispatchCommand(BrowserWindow w, String[] attributes) {
		if(isInstallable(attributes[0])) {
			onCommand((byte) 49,
					  (byte) -1,
					  attributes);
		} else {
			openUrl(w, attributes, false);
		}
	}

	/**
	 * uc_dw方式启动任务
	 * @param assocWindow BrowserWindow
	 * @param reqState String[]
	 * @param cmd byte
	 */
	public void runTaskCommand(BrowserWindow assocWindow, String[] reqState,
								byte cmd) {
		try {
			BrowserWindow w = assocWindow == null ? getCurrentTab() :
							  assocWindow;
			String[] attributes = new String[6];
			// Copies into six slots, so a shorter request leaves nulls and a longer one throws and
			// is ignored.
			System.arraycopy(reqState, 0, attributes, 0, reqState.length);
			String[] url = UrlCodec.downloadInfo(attributes[0],
					attributes[1],
					attributes[2],
					attributes[3], attributes[4], attributes[5]);
			// Command 0 sends the safety request for installable files or Java MIME types when the
			// checks are on, server 1 is set and fewer than two checks run; everything else builds
			// the download page.
			if(cmd == 0 &&
			   (isInstallable(reqState[0]) || isJavaAppType(reqState[5])) &&
			   NaviParams.downloadSafeFlag == 1 &&
			   StringUtil.isNotEmpty(NaviParams.safetyServers[1]) &&
			   AppConfig.downloadSecurityPrehint //是否启动下载安全确认
				&& Bookmarks.activeCount < 2) {
				sendDownloadRequest(assocWindow, url);
			} else {
				DataCodec node = DataCodec.createDefault();
				node.setLastState(1);
				writeDownloadPage(node, url, (byte) 0);
				w.refreshPage(node);
			}
			addPendingFlags();
		} catch (Exception ex) {
		}
	}

	/**
	 * With a referer set, command -110 shows the pending request unless the tab takes it; without
	 * one, command 32 goes to the tab and a text event follows.
	 */
	public void setListener(RequestInfo l) {
		currentRequest = l;
		boolean processed = l != null && l.referer != null &&
							l.referer.length() != 0;
		if(processed) {
			dispatchKey((byte) -110);
		} else {
			this.getCurrentTab().dispatchCommand(32, null);
			this.onStringEvent((byte) 1, BrowserApp.OMA_DOWNLOAD_TEXTS[10]);
		}
	}

	public final void onPageEvent(Object event, DataCodec canvas) {
	}

	public void showPage(String url, int np, int surfix,
				  BrowserWindow bw) {
		showPageWithMode(url, np, surfix, //
						  bw, 0);
	}

	/**
	 * Wraps the address and page type into a request and the window, target state and a new page
	 * state into the context, then submits them; np 1 is the WAP type set by callers.
	 */
	public void showPageWithMode(String url, int np, int surfix,
						  BrowserWindow bw, int contentType) {
		Object[] req = NavigationHandler.buildArgs(url, np, contentType, null);
		Object[] state = NavigationHandler.buildArgs(bw, surfix,
											 NavigationHandler.pageStateFor(np));
		submitRequest(req, state);
	}

	public void showPageAt(String url, int np, BrowserWindow bw) {
		showPage(url, np, 0, bw);
	}

	/**
	 * Opens name as a file and reads a stored page header into canvas after showing it. A
	 * directory or a missing file leaves the stream null, reading fails and the error is ignored.
	 * Streams and handle are closed in finally before the memory check.
	 */
	public void loadPageFromFile(String name, DataCodec canvas,
									 BrowserWindow target) {
		DataInputStream input = null;
		InputStream is = null;
		FileHandle rs = null;
		try {
			rs = FileHandle.fromPath(name);
			is = !rs.isDirectory() && rs.exists() ? rs.openInputStream() : null;
			CountingBufferedInputStream cbis = new CountingBufferedInputStream(
					is);
			input = new DataInputStream(cbis);
			target.refreshPage(canvas);
			canvas.readHeader(input, target);
			target.setCommands(target.getRightCommandCurrent(), target.host.openLabel);
		} catch (Throwable ex) {
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch (IOException ex1) {
				}
			}
			if(is != null) {
				try {
					is.close();
				} catch (IOException ex1) {
				}
			}
			if(rs != null) rs.close();
			isWithinLimit();
		}
	}
    public Vector pageEntries = null;
    public BitmapHolder[] barImages = new BitmapHolder[18];
    public byte startPageFlag;
    /**
     * Tab strip state set by updateScrollState: 0 hidden, 2, 4, 8 or 16.
     */
    public byte barState = 0;
    private int barOffset = -2;

    /**
     * Counts a visit in the often-visited list; the caller opens the page. A null url is ignored.
     * An exception during normalization keeps the address as far as it got, and it is still
     * recorded.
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
        }
    }

    /**
     * For a dirty mode-two page without flag 0, a link naming a page cached on the window is
     * repainted and appended in place. Otherwise the page reloads.
     */
    public void resolveRefLink(byte[] data, ElementNode element, BrowserWindow window, DataCodec page) {
        if (page.isDirty() && page.isModeTwo() && data != null && element != null && !page.hasFlag(0)) {
            page.open(new Object[1]);
            boolean found = false;
            if (window != null && data[0] == 14) {
                String name = ElementNode.readString(data, DataCodec.LINK_OP, 0);
                if (window.hasNamedPage(name)) {
                    DataCodec cached = window.removeNamedPage(name);
                    if (cached != null && !cached.isLocked() && cached.root != null && cached.isModeTwo()) {
                        if (cached.extraNode != null && cached.extraBytes != null) {
                            cached.repaintAt(cached.extraNode, cached.extraBytes);
                        }

                        page.appendPage(cached);
                        found = true;
                    }
                }
            }

            if (!found) {
                this.loadPage(window, page);
            }
        }

    }

    /**
     * Only runs when links are forced or the page is enabled. A link to an anchor of the page
     * itself returns before anything is stored. Other links load into a new page one level deeper,
     * registered on the window under the link, and the listener is suspended. The tag bytes and
     * element are then kept on the page for later replay.
     */
    public final void applyTagResult(byte[] data, ElementNode element, BrowserWindow window, DataCodec page, String[] params) {
        if (page != null && (AppConfig.forceLinks != 0 || page.isEnabled())) {
            if (!page.hasFlag(0)) {
                Object[] result = page.decoder.buildArgsFor(data, 2);
                String link = (String)result[0];
                int hashIndex = link.indexOf(35);
                if (hashIndex != -1 && page.url.equals(link.substring(0, hashIndex))) {
                    return;
                }

                int depth = page.getNextDepth();
                DataCodec target = NavigationHandler.pageStateFor(((int[])result[9])[0]);
                target.setDepth(depth);
                target.extraArgs = params;
                target.setKind(0);
                window.addPage(target, (String)result[0]);
                this.submitRequest(result, NavigationHandler.buildArgs(window, page, 0, target));
                if (window != null && window.getListener() != null) {
                    window.getListener().onSuspend();
                }
            }

            page.extraBytes = data;
            page.extraNode = element;
        }

    }

    /**
     * Opens a background window showing the waiting page, tells the user a new window exists, and
     * loads url there with state 11; ignoreClose stays true unless the current window can go back.
     */
    public final BrowserWindow openNewWindow(String url) {
        int mode = 0;
        BrowserWindow current = this.getCurrentTab();
        BrowserWindow created = this.openWindow((byte)0, currentCanvas, url, (byte)-1, (byte)1, null);

        this.ignoreClose = true;
        if (current != null && current.getListener() != null) {
            if (true == current.getListener().canGoBack()) {
                current.getListener().showToast("有新资讯,请切换窗口查看");
                this.ignoreClose = false;
            }
        } else if (this.getHost() != null) {
            this.getHost().canGoBack();
            this.getHost().showToast("有新资讯,请切换窗口查看");
        }

        if (created != null) {
            this.showPage(url, url != null && UrlCodec.isWapPage(url) ? 1 : mode, 11, created);
        }

        return created;
    }

    /**
     * Requests the "t:ppff" tool with the text after '|' as page type 7, after setting the refresh
     * flag.
     */
    public void openTagged(String text) {
        String tagged = StringUtil.concat("t:ppff", "|", text);
        StringUtil.setRefreshFlag(true);
        this.openPage(tagged, 7);
    }

    public void navigateTo(String url) {
        this.openPage(url, 0);
    }

    /**
     * Always false, so handleUrl never consumes an address at this step.
     */
    public final boolean isSpecialUrl(String url) {
        return false;
    }

    /**
     * Every rtsp: address counts as handled: the host may override loading, and without a host
     * warnUnsupported checks whether the app can save it.
     */
    public final boolean handleRtspUrl(String url) {
        boolean handled = false;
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

    /**
     * For sms: and smsto: the number lies between ':' and the first ASCII or full-width comma or
     * question mark. "sms:123?body=hi%20x" gives number "123" and body "hi x" after decoding. The
     * ext:sms branch returns false, so handleUrl goes on to its own ext:sms cases after the
     * message is sent.
     */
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

                if (colon != -1) {
                    if (comma != -1) {
                        // A comma right after the colon leaves the number empty.
                        if (comma - 1 > colon) {
                            number = url.substring(colon + 1, comma);
                        }
                    } else if (question != -1 && colon < question) {
                        number = url.substring(colon + 1, question);
                    } else if (url.indexOf("body=") == -1) {
                        number = url.substring(colon + 1);
                    }
                }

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

                ++smsCount;
                if (this.getHost() != null) {
                    this.getHost().sendSms(StringUtil.normalizeNumber(number), body);
                }

                handled = true;
            } else if (url.startsWith("ext:sms")) {
                try {
                    String text;
                    // "ext:sms/abc|def|ghi" gives text "abc" and body "def". Text after a second
                    // '|' is dropped. The pair goes to sendSms with body first, the reverse of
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
                        this.getHost().sendSms(body, text);
                    }
                } catch (Exception e) {
                }
            }
        }

        return handled;
    }

    /**
     * Finds the pageEntries entry whose "ext:lp:" address ends with name, builds a fresh start
     * page and inserts it into the selected tab at that entry's index. Returns null for an empty
     * name or no match.
     */
    public final DataCodec findLinkPage(String name) {
        if (!StringUtil.isEmpty(name)) {
            int count = this.pageEntries == null ? 0 : this.pageEntries.size();

            for(int index = 0; index < count; ++index) {
                Object[] entry = (Object[])this.pageEntries.elementAt(index);
                String link = (String)entry[0];
                if (link.startsWith("ext:lp:") && name.equals(link.substring("ext:lp:".length(), link.length()))) {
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
        if (url != null && url.length() != 0) {
            opened = true;
            this.showPage(url, 0, 12, this.getCurrentTab());
        }

        return opened;
    }

    /**
     * Matches the JAD descriptor and JAR archive MIME types regardless of case.
     */
    public final boolean isJavaAppType(String type) {
        return StringUtil.isNotEmpty(type) && (type.toLowerCase().equals("text/vnd.sun.j2me.app-descriptor") || type.toLowerCase().equals("application/java-archive"));
    }

    public String normalizeHost(String name) {
        String result = name;
        if (StringUtil.runMode == 0 && this.isInstallable(name)) {
            try {
                result = name.replace('.', '_');
            } catch (Exception e) {
                result = name;
            }
        }

        return result;
    }

    /**
     * Strips the scheme and records the rest in input history; openHttpUrl below does the same for
     * search history.
     */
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
                this.recordSearch(url, false);
            }
        }

    }

    public final void addToHistory(String url) {
        this.addToHistory(url, favorUrls, 10);
    }

    /**
     * File types 2 and 3 cannot be opened over network kind 3 with a host and only get a toast.
     * Otherwise a successful save returns to the controller.
     */
    public final void handleWapUrl(String url) {
        if (url != null) {
            int type = FileOpener.getFileTypeIndex(url);
            if ((2 == type || 3 == type) && 3 == NetworkUtils.getNetworkKind() && this.getHost() != null) {
                this.getHost().showToast("wap代理联网方式下，不支持直接打开，请点击保存");
                return;
            }
        }

        if (1 == this.getStatus(url)) {
            this.notifyHost();
        }

    }

    /**
     * Reports MISC_PROMPTS[102] when saving threw, or in runMode 0 when it succeeded.
     */
    public final void warnUnsupported(String url) {
        int status = this.getStatus(url);
        if (status == 2 || status == 1 && StringUtil.runMode == 0) {
            this.onUnsupported(BrowserApp.MISC_PROMPTS[102]);
        }

    }

    public final void onUnsupported(String message) {
    }

    /**
     * handleUrl hands the result to handleSmsUrl, which sends the address text in the position the
     * sms: branch uses for the body, with an empty number.
     */
    public final void openSmsShare(String url) {
        StringBuffer buffer = new StringBuffer("ext:sms/");
        buffer.append(StringUtil.isEmpty(url) ? "http://wap.example" : url).append(" ").append("(Acme浏览器)");
        this.navigateTo(buffer.toString());
    }

    public void setPaused(boolean paused) {
        this.finished = paused;
    }

    /**
     * cacheE holds decoded bitmaps per group, parallel to the raw bytes in cacheD. A miss decodes
     * the bytes and stores the bitmap at the same index, growing the vector to cacheD's size. A
     * failed decode clears the raw bytes so the same record is not decoded again.
     */
    public final BitmapHolder getCachedImage(DataCodec page, int index, int[] size, int group) {
        BitmapHolder image = null;
        Vector images = null;
        if (page.cacheE != null) {
            images = (Vector)page.cacheE.get(group);
            if (images != null && index >= 0 && index < images.size()) {
                image = (BitmapHolder)images.get(index);
            }
        }

        if (image == null) {
            byte[] bytes;

            try {
                bytes = (byte[])((Vector)page.cacheD.get(group)).elementAt(index);
                if (bytes == null) {
                    return image;
                }
            } catch (Exception e) {
                return image;
            }

            try {
                image = BitmapHolder.decodeBytes(bytes, 0, bytes.length);
                if (images == null) {
                    images = new Vector();
                    if (page.cacheE != null) {
                        page.cacheE.put(group, images);
                    }
                }

                if (images.size() != ((Vector)page.cacheD.get(Integer.valueOf(group))).size()) {
                    images.setSize(((Vector)page.cacheD.get(group)).size());
                }

                images.set(index, image);
                image.getWidth();
                int height = image.getHeight();
                if (size != null && height == size[1]) {
                    int width = size[0];
                }
            } catch (Exception e) {
                try {
                    ((Vector)page.cacheD.get(group)).setElementAt(null, index);
                } catch (Exception ignored) {
                }
            }
        }

        return image;
    }

    /**
     * Central command dispatcher for menus, keys and internal URLs; negative commands are system
     * actions, positive ones menu items. Commands without a case do nothing.
     */
    public final void onCommand(byte command, byte arg, Object data) {
        switch(command) {
        // Exit is offered to the tab first, and the app shuts down only when the tab declines.
        case -127:
            if (!this.getCurrentTab().dispatchCommand(command, (byte)-1, null)) {
                this.shutdownIfIdle();
            }
            break;
        case -122:
            if (this.activeWindow != null) {
                this.activeWindow.viewController.onFlag(arg);
            }
            break;
        case -121:
            this.getCurrentTab().viewController.onFlag(arg);
            break;
        case -120:
            this.dispatchToWindow(arg, data);
            break;
        case -110:
            if (!this.getCurrentTab().dispatchCommand(command, (byte)-1, null)) {
                this.showResult(this.pendingRequest);
            }
            break;
        case -104:
            this.showRefreshField();
            break;
        case -103:
            this.hideMenu();
            break;
        case -100:
            this.showMenu();
            break;
        // Start page: the navigation page is restored once when startPageFlag asks for it, then
        // the start address loads.
        case 1:
            if (this.startPageFlag == 1) {
                this.openNaviPage();
                this.startPageFlag = 0;
            }

            this.navigateTo("ext:startpage");
            break;
        case 2:
            this.showUrlInput();
            break;
        case 4:
            this.openFavorMenu();
            break;
        case 5:
            this.showKeywordEditor();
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
            NaviParams.reportUrl(this.getCurrentTab().getCurrentPage());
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
            this.openBookmarkPage();
            break;
        case 14:
            this.reloadPage(this.getCurrentTab());
            break;
        case 15:
            this.getFontLevel(StringUtil.parseInt((String)data));
            break;
        case 16:
            // The tab may take the zoom command; otherwise data is parsed as a zoom level and
            // applied.
            if (this.getCurrentTab().dispatchCommand(command, (byte)-1, data)) {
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
        // Closing from an open strip first moves the strip to its resting state.
        case 24:
            if (this.barState == 2) {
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
            this.openLinkInNewWindow((byte)1);
            this.addPendingFlags();
            break;
        case 29:
            this.openLinkInNewWindow((byte)0);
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
            this.showLastTitleField();
            break;
        case 36:
            this.rescaleImage();
            break;
        // Rotation: toggles the flag used by rotateKey, swaps width and height into onSizeChanged
        // and rebuilds the navigation page.
        case 37:
            Bookmarks.position = 0;
            this.rotated = !this.rotated;
            this.clearBuffer();
            this.onSizeChanged(viewHeight, viewWidth);
            this.clearWindows();
            this.openNaviPage();
            this.addPendingFlags();
            break;
        case 38:
            this.showHistory(1);
            break;
        case 39:
            this.navigateTo(EXT_CHECK_NETWORK);
            break;
        case 41:
            this.handleStrings(data);
            break;
        case 42:
            this.showKeywordEditor();
            break;
        case 43:
            this.handleSavePayload((Object[])data);
            break;
        case 44:
            this.applyState(0);
            break;
        case 45:
            this.updateScrollState((byte)4, false);
            this.showHomeWindow(0, this.getHost());
            break;
        case 47:
            this.openLinkFromPage();
            break;
        case 50:
            this.dispatchAction(this.getCurrentTab(), (String[])data, (byte)0);
            break;
        case 52:
            if (!this.getCurrentTab().dispatchCommand(command, (byte)-1, null)) {
                this.resetAll();
            }
            break;
        case 53:
            this.applyState(0);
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
            this.saveCurrentImage();
            break;
        case 62:
            this.showZoomMenu();
            break;
        case 63:
            this.reloadPage();
            break;
        case 64:
            this.savePageToFile();
            break;
        case 66:
            if (StringUtil.isNotEmpty(AppConfig.homeUrl)) {
                this.navigateTo(AppConfig.homeUrl);
            }
            break;
        case 67:
            this.getFontLevel(0);
            break;
        case 68:
            this.getFontLevel(1);
            break;
        case 69:
            this.showAbout();
            break;
        case 71:
            this.openPageAt(0, 1);
            break;
        case 72:
        case 73: {
            if (command == 72) {
                AppConfig.focusMode = 0;
            } else {
                AppConfig.focusMode = 1;
                BrowserWindow window = this.getCurrentTab();
                DataCodec page = window.getCurrentPage();
                if (page.shouldSkipLayout() && window.modalState == 0) {
                    Vector found = page.collectRecords(page.currentPage, page.currentIndex, 1);
                    if (found != null && found.size() > 0) {
                        int[] position = new int[2];
                        byte[] element = (byte[])found.elementAt(0);
                        page.computeBounds(page.currentPage, element, position);
                        int width = ElementNode.readWidth(element);
                        int height = ElementNode.readHeight(element);
                        // focus the middle of the first element in view
                        page.marginRight = (width >> 1) + position[0];
                        page.marginBottom = position[1] + Math.max(0, height - 4);
                        page.cursorType = 101;
                    }
                }
            }

            AppConfig.save();
            break;
        }
        case 74:
            if (this.getCurrentTab().dispatchCommand(command, (byte)-1, data)) {
            }
            break;
        case 100:
            this.showUrlForm(((DataCodec)data).url);
            break;
        case 103:
            this.handleSave((DataCodec)data);
            break;
        case 105:
            this.openSmsShare(((DataCodec)data).url);
            break;
        case 106:
            this.clearBrowseHistory();
            break;
        case 120:
            this.closeCurrentTab();
            break;
        default:
            break;
        }

    }

    public void onStringEvent(byte type, String value) {
    }

    /**
     * Only with two or more windows. Layouts 1 and 2 are compact and keep the offset at 0. With
     * the strip bounds {0, 23}, state 0 uses offset 16 and state 8 offset 18. State 2 is reached
     * only from 8 and state 8 only from 0.
     */
    public void updateScrollState(byte state, boolean animate) {
        if (this.windows.size() >= 2) {
            boolean compact = this.layoutMode == 2 || this.layoutMode == 1;
            switch(state) {
            case 0:
                this.barOffset = compact ? 0 : bottomBarBounds[1] - bottomBarBounds[0] - 7;
                this.barState = 0;
                break;
            case 2:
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
     * Mode 1 recycles and removes every non-list entry not in the visible set from
     * collectSegments, so a null page drops them all. Mode 2 removes the "ext:li:" list images and
     * mode 3 everything.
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
        this.host = callback;
    }

    /**
     * Same caching as drawTitleBar, in barImages[1], rebuilt when the height changes. Image 38 is
     * tiled, images 42 to 44 go left, centre and right, colours 6 to 8 draw the top lines and
     * colour 12 the bottom line.
     */
    public final void drawToolbar(OffsetCanvas target, int x, int y, int width, int height) {
        if (height != 0) {
            target.canvas.clip(x, y, width, height);
            // the bar image is rebuilt only when its height changes
            if ((this.barImages[1] != null ? this.barImages[1].getHeight() : 0) != height || this.barImages[1] == null) {
                int[] colors = AppConfig.colors;
                BitmapHolder tile = AppConfig.getImage(38);
                int tileWidth = tile.getWidth();
                BitmapHolder bar = BitmapHolder.create(width, height);
                OffsetCanvas barCanvas = new OffsetCanvas(bar.createGraphics());
                barCanvas.setColor(colors[11]);
                barCanvas.fillBlock(x, 3, width, height - 3 - 1);

                for(int left = 0; left < width; left += tileWidth) {
                    barCanvas.drawBitmap(tile, left, 0, CanvasPainter.LEFT | CanvasPainter.TOP);
                }

                BitmapHolder leftEdge = AppConfig.getImage(42);
                if (leftEdge != null) {
                    barCanvas.drawBitmap(leftEdge, 0, 0, CanvasPainter.LEFT | CanvasPainter.TOP);
                }

                BitmapHolder middle = AppConfig.getImage(43);
                if (middle != null) {
                    barCanvas.drawBitmap(middle, width - middle.getWidth() >> 1, 0, CanvasPainter.LEFT | CanvasPainter.TOP);
                }

                BitmapHolder rightEdge = AppConfig.getImage(44);
                if (rightEdge != null) {
                    barCanvas.drawBitmap(rightEdge, width - rightEdge.getWidth(), 0, CanvasPainter.LEFT | CanvasPainter.TOP);
                }

                for(int line = 0; line < 3; ++line) {
                    barCanvas.setColor(colors[line + 6]);
                    barCanvas.drawLine(x, line, width, line);
                }

                barCanvas.setColor(colors[12]);
                barCanvas.drawLine(x, height - 1, width, height - 1);
                this.barImages[1] = bar;
            }

            target.canvas.drawImage(this.barImages[1], x, y, CanvasPainter.LEFT | CanvasPainter.TOP);
        }

    }
    public byte keyHeld = 0;
    public static int counterG = 0;
    private int textBoxOffsetY = 0;
    public static int hostScreenWidth;

    /**
     * Uses the alternative error page when a whitelisted Wi-Fi is connected and the bundled
     * resource when the listener has none. loading is true only while the parser runs.
     */
    protected final void showErrorPage(DataCodec page, BrowserWindow window) {

        if (page == null) {
            return;
        }
        try {
            page.setSize(2, 4);
            byte[] errorData = null;
    
            if (getSelectedTab() == null || getSelectedTab().getListener() == null) {
                errorData = null;
            } else if (NetworkUtils.hasWhitelistedWifi()) {
                errorData = getSelectedTab().getListener().readBytes("uc/error1.htm");
            } else {
                errorData = getSelectedTab().getListener().readBytes("uc/error.htm");
            }
    
            if (errorData == null) {
                errorData = StringUtil.loadResource("error.htm");
            }
    
            ByteArrayInputStream byteStream = new ByteArrayInputStream(errorData);
            DataInputStream dataStream = new DataInputStream(byteStream);
            CountingBufferedInputStream countedStream = new CountingBufferedInputStream(byteStream);
            page.loading = true;
            CacheUtil fetcher = new CacheUtil(this, window != null ? window : this.getSelectedTab(), page, dataStream, countedStream);
            fetcher.parse();
            fetcher.finish();
            page.loading = false;
            fetcher.close();
        } catch (Exception e) {
            ;
        }


    }

    /**
     * Prefers the page's address to url and skips tool, ext: and command addresses. MediaItem
     * keeps the title in url and the address in title, and addHistory removes duplicates by that
     * address. A null page throws inside the try and leaves the title null, so the address is
     * used.
     */
    public final void recordHistory(DataCodec page, String url) {
        String urlToSave = null;
        if (page != null && page.url != null) {
            urlToSave = page.url;
        } else {
            urlToSave = url;
        }

        if (!StringUtil.isEmpty(urlToSave)
                && !urlToSave.startsWith("t:")
                && !urlToSave.startsWith("ext:")
                && !urlToSave.startsWith("http://command/command=")) {
            String title = null;

            try {
                title = page.getTitle();
            } catch (Exception e) {
                ;
            }

            MediaItem item = new MediaItem();
            item.url = StringUtil.isEmpty(title) ? urlToSave : title;
            item.title = urlToSave;
            item.time = System.currentTimeMillis();
            this.addHistory(item);
            addHistory(item);
        }
    }

    /**
     * Mode 0 adjusts the cursor with the running flag set around it. Mode 1 takes the
     * second-to-last root child, and once it is inside the view the stored link loads into a
     * scheme-3 page. The loader is kept in cacheMap by session id, and releaseView releases it
     * later.
     */
    public void runScriptAction(BrowserWindow window, DataCodec page) {
        if (page != null && page.isPending() && !page.isLocked()) {
            int scriptType = page.getMode();

            if (scriptType == 0) {
                page.setActionRunning(true);

                try {
                    page.adjustCursor();
                } catch (Exception e) {
                    ;
                }

                page.setActionRunning(false);
            } else if (scriptType == 1
                    && page.root != null
                    && page.root.children != null
                    && page.root.childCount <= page.root.children.length
                    && page.root.childCount >= 2) {
                Object scriptNode = page.root.children[page.root.childCount - 2];

                if (scriptNode != null && scriptNode instanceof ElementNode) {
                    ElementNode elem = (ElementNode) scriptNode;

                    // only run once the element is inside the visible area
                    if (elem.data != null && StringUtil.intersects(
                            ElementNode.readLeft(elem.data),
                            ElementNode.readTop(elem.data),
                            ElementNode.readWidth(elem.data),
                            ElementNode.readHeight(elem.data),
                            page.scrollLeft,
                            page.scrollTop,
                            viewWidth,
                            viewHeight
                    )) {
                        page.setActionRunning(true);
                        if (page.extraBytes != null && page.extraNode != null) {
                            Object[] args = page.decoder.buildArgsFor(page.extraBytes, 2, null, null, page.extraNode.tabIndex);
                            String nextUrl = (String) args[0];
                            int anchor = nextUrl.indexOf(35);
                            if (anchor == -1 || !page.url.equals(nextUrl.substring(0, anchor))) {

                                int[] infoBuf = (int[]) args[9];
                                infoBuf[0] = 3;
                                DataCodec response = NavigationHandler.pageStateFor(3);
                                response.setEncoding(page.getEncoding());
                                response.setParent(page);
                                response.setKind(0);
                                Object[] request = NavigationHandler.buildArgs(window, page, 0, response);
                                Bookmarks loader = this.startLoader(args, request);
                                if (loader != null) {
                                    this.cacheMap.put(page.getSessionId(), loader);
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

    /**
     * Splits the address from the right at ":CookieReferer:" markers: the last part is a nested
     * address and an earlier marker separates the cookie. Fields are taken like
     * handleUcDwCommand's, up to four with [1] and [3] swapped. The cookie replaces [2] and the
     * nested address fills an empty [1].
     */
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
                url = referer.substring("ext:uc_android_dw:".length());
            } catch (Exception e) {
                url = null;
            }

            if (!StringUtil.isEmpty(url)) {
                String[] request = new String[5];
                String[] parts = StringUtil.split(url, "|", true);
                if (!StringUtil.isEmpty(parts[0])) {
                    int length = parts.length;

                    for (int j = 0; (4 >= length && j < length) || (4 < length && j < 4); ++j) {
                        request[j] = parts[j];
                    }

                    // swap the second and fourth entries
                    String temp = request[3];
                    request[3] = request[1];
                    request[1] = temp;
                    if (cookie != null) {
                        request[2] = cookie;
                    }

                    if (request[1] == null) {
                        request[1] = nestedUrl;
                    }

                    dispatchAction(window, request, (byte) 0);
                }
            }
        }
    }

    /**
     * Asks safety server 3 about a resource; the back address is ext:close_window so the result
     * page can close itself.
     */
    public void showResourceDialog(BrowserWindow window, String resourceTitle, String resourceUrl) {
        String[] attrNames = new String[]{"resource_title", "resource_url", "x_back"};
        String[] attrValues = new String[]{resourceTitle, UrlCodec.encode(resourceUrl), UrlCodec.encode("ext:close_window")};
        String url = StringUtil.concat("t:wsr", "|", NaviParams.safetyServers[3]);
        Object[] prepared = NavigationHandler.buildArgs(url, 1, null, 0, "UTF-8", null, null, 1, 0, attrNames, attrValues, null, null, null);
        Object[] target = NavigationHandler.buildArgs(window, 3, NavigationHandler.pageStateFor(3));
        submitRequest(prepared, target);
    }

    /**
     * Mode 0 opens the download save flow through showPage, and mode 1 the WAP check of
     * handleWapUrl.
     */
    public void dispatchAction(BrowserWindow window, String[] args, byte mode) {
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
        String[] url = UrlCodec.downloadInfo(args[0], args[1], args[2], args[3], args[4], args[5]);
        this.openUrl(window, url, flag);
    }

    public final void ignoreEvent(String url, Panel screen) {
    }

    public void submitRequest(Object[] requestInput, Object[] pageInfo) {
        this.startRequest2(requestInput, pageInfo, null, null);
    }

    public void startRequest2(Object[] requestInput, Object[] pageInfo, String[][] savedFields, String[] savedValues) {
        this.isWithinLimit();
        if (!this.handleUrl(requestInput, pageInfo)) {
            // requestInput layout: 0 url, 1 method, 2 mime, 3 target name, 4 payload, 5 and 6
            // header names and values, 7 and 8 field names and values, 9 int flags, 10 referer,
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
            String referer = (String) requestInput[10];
            // The resolved mode is written back into the request so later passes see it; addresses
            // on the direct host load in mode 1, and a pending menu id on the window overrides
            // both once.
            int cacheControl = internalArgs[0] = NavigationHandler.resolveMode(internalArgs[0], url);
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
            if (window != null && -1 != window.lastMenuId) {
                loadMode = window.lastMenuId;
                window.lastMenuId = -1;
            }

            window.stopLoading(0);
            String[] requestInfo = new String[]{referer,
                    submissionType == -1 ? ""
                            : (submissionType == 0
                            ? "application/x-www-form-urlencoded"
                            : "multipart/form-data"), mime};
            Bookmarks loader = new Bookmarks(this, window, target, url, linkMode,
                    headerNames, headerValues, fieldNames, fieldValues, requestInfo, loadMode,
                    currentPage, autoFillType, requestScheme);
            loader.uniformSign = name;
            loader.targetFlag = (byte) requestScheme;
            if (config != null && config.hasPendingUrl()) {
                loader.browserInfo = config;
            }

            DataCodec page = window.getCurrentPage();
            // Pages in these modes cannot be resubmitted (0); all others can (1).
            int canResubmit = page != null && (page.isModeOneFlag1() || page.isModeTwoFlag3() || page.isModeOneFlag3()) ? 0 : 1;
            window.drawButtonFrame(loader);
            if (!this.promptSavePassword(referer, url,
                    (byte) canResubmit, savedFields, savedValues, loader)) {
                loader.start();
            }
        }


    }

    /**
     * Scrolls to the anchor after the last '#' when the address has no base or the same base as
     * the current page. Returns true when the element was found or the base is empty, and also for
     * any ext:lp: base or an empty anchor. An address without '#' returns false.
     */
    public final boolean scrollToAnchor(String targetUrl, BrowserWindow window) {
        boolean scrolled = false;
        if (targetUrl != null && window != null) {
            int anchorIndex = targetUrl.lastIndexOf('#');
            if (anchorIndex != -1) {
                String anchor = targetUrl.substring(anchorIndex + 1, targetUrl.length());
                String base = targetUrl.substring(0, anchorIndex);
                if (anchor != null && anchor.length() != 0) {
                    DataCodec page = window.getCurrentPage();
                    String currentBase;
                    int currentAnchor;
                    if (page.url != null && (currentAnchor = page.url.lastIndexOf('#')) != -1) {
                        currentBase = page.url.substring(0, currentAnchor);
                    } else {
                        currentBase = page.url;
                    }

                    currentBase = (new UrlCodec(currentBase, false)).toExternalForm();
                    if (base.length() == 0 || base.equals(currentBase)) {
                        ElementNode[] path = new ElementNode[]{page.root};
                        int[] index = new int[]{-1};

                        boolean found;
                        byte[] entry;
                        // walk the elements until one carries the anchor name
                        while (true) {
                            entry = page.decoder.findMatch(page.root, null,
                                    134217728L, null, path, index, 1);
                            if (entry != null && anchor.equals(ElementNode.readString(entry, DataCodec.NAME_OP, 0))) {
                                // The second search, with a broader mask, moves from the named
                                // marker to an element that can take focus, except on mode-two
                                // flag-4 pages.
                                if (!page.isModeTwoFlag4()) {
                                    entry = page.decoder.findMatch(page.root, null,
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
                            // A tag-0 marker is replaced by the first record after it, so the view
                            // lands on visible content.
                            if (entry[0] == 0) {
                                int elementIndex = path[0].indexOf(entry);
                                Vector siblings = page.collectRecords(path[0], elementIndex, 1);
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
                                page.containsNode(left, top - 2);
                            }

                            this.addPendingFlags();
                            scrolled = true;
                        } else {
                            scrolled = false;
                        }

                        scrolled = scrolled || base.length() == 0;
                    }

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

    /**
     * Takes the button size from resources into both default flag values and the density into
     * screenDensity; a 480-pixel screen also sets both spacings to 4.
     */
    public void setScreenWidth(int width) {
        hostScreenWidth = width;
        if (ScreenHelper.context != null) {
            int size = (int) ScreenHelper.context.getResources().getDimension(R.dimen.window_callback_button_size);
            DataCodec.defaultFlagsA = (byte) size;
            DataCodec.defaultFlagsB = (byte) size;
            screenDensity = ScreenHelper.context.getResources().getDisplayMetrics().densityDpi;
        }

        if (480 == hostScreenWidth) {
            DataCodec.spacingA = 4;
            DataCodec.spacingB = 4;
        }

    }

    public void setMenuSize(int size) {
        if (this.appRef != null && this.appRef.startPage != null) {
            this.appRef.startPage.setState(size);
        }

    }

    /**
     * Never closes the last window. activeWindow is only taken out of the list, other windows are
     * closed and removed, and byteZ resets when fewer than two remain. Callers adjust
     * currentIndex.
     */
    public final void closeWindow(int index) {
        if (index >= 0 && index < this.windows.size() && this.windows.size() != 1) {
            BrowserWindow window = (BrowserWindow) this.windows.elementAt(index);
            if (window == this.activeWindow) {
                this.removeCurrentWindow();
            } else {
                window.close();
                this.windows.removeElementAt(index);
            }

            if (this.windows.size() < 2) {
                this.byteZ = 0;
            }

        }
    }

    /**
     * Mode 0 takes the selected text, 1 the selected string and 2 the label. Modes 0 and 1 always
     * store the text with addSearch, and mode 2 opens its address when it is not null and has at
     * most 2048 characters.
     */
    public final void openContextMenuLink(int mode) {
        String link = null;
        DataCodec page = this.getCurrentTab().getCurrentPage();

        try {
            switch (mode) {
                case 0:
                    link = page.getSelectedText();
                    break;
                case 1:
                    link = page.getSelectedString();
                    break;
                case 2:
                    link = page.getSelectedLabel();
                    break;
                default:
                    break;
            }

            if (mode != 2 && mode != 3 || link == null || link.length() > 2048) {
                this.addSearch(link, this);
            } else {
                this.openTypedUrl(link, 0);
            }
        } catch (Throwable e) {
            this.ignoreEvent(BrowserApp.MISC_PROMPTS[33], this);
        }

    }

    public final BitmapHolder getLinkItem(int index) {
        return this.resolveResource("ext:li:" + index);
    }

    @Override
    public final void onKeyRelease(int keyCode) {
        // Key -11 is passed to the tab as a release (type 2).
        this.recordKeyState(keyCode, 0);
        if (keyCode == -11) {
            (this.getCurrentTab()).handleKey(keyCode, 2, new int[]{
                    0
            });
        }

    }

    @Override
    public final void onKeyHold(int keyCode) {
        try {
            // keyHeld is 1 while a key is held, and onKeyPress resets it to 0.
            this.keyHeld = 1;
            int mappedKey = this.mapDialKey(keyCode, false);
            // Holding one of these mapped keys records nothing, so their press handling stays as
            // it was.
            boolean isSpecial = mappedKey == 8 || mappedKey == 57 || mappedKey == 48 || mappedKey == 53 || mappedKey == 55;
            if (!isSpecial) {
                if (this.lastKeyState != 2) {
                    this.recordKeyState(keyCode, 2);
                    this.addPendingFlags();
                } else {
                    this.recordKeyState(keyCode, 2);
                }

            }
        } catch (Exception e) {
            ;
        }
    }

    public final void handleKeyRepeat(int keyCode) {
        try {
            this.dispatchKey(this.mapDialKey(keyCode, false), 1);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The second argument of dispatchKey is 0 for a press, 1 for a repeat, and 2 for the release
     * that onKeyRelease sends.
     */
    public final void scrollPage(int keyCode) {
        this.dispatchKey(keyCode, 0);
    }

    /**
     * Locked page of kind 8 with a message and a link to the start page, shown in the current tab.
     */
    public final void showStartPage(int timeout) {
        try {
            DataCodec page = DataCodec.createDefault();
            page.setKind(8);
            page.setLocked(true);
            page.pushRoot();
            page.appendTagNoData(1, TextMetricsCache.getDefaultSizeMode());
            page.appendTagNoData(2, 14028559);
            page.appendString(BrowserApp.STARTUP_TEXTS[16]);
            page.pushSeparator();
            page.addLink("ext:startpage", null);
            page.appendString(BrowserApp.STARTUP_TEXTS[25]);
            page.closeLoop();
            page.pushSeparator();
            page.popNode();
            page.setLocked(true);
            (this.getCurrentTab()).refreshPage(page);
            this.addPendingFlags();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Timeout 0 loads "t:cp:" at once. Otherwise "t:acp:" loads only after checkInterval has
     * passed since lastCheckTime, which starts at one day in resetDefaults. An interval of 0 turns
     * it off, and loadingFlag blocks a second load unless counterG is 1.
     */
    public final boolean showAdPage(int timeout) {
        boolean w;
        if (timeout == 0) {
            w = true;
            this.showPage("t:cp:", 0, 12,
                    this.getCurrentTab());
        } else if (loadingFlag && counterG != 1
                || System.currentTimeMillis() - AppConfig.lastCheckTime <= AppConfig.checkInterval
                || AppConfig.checkInterval == 0L) {
            w = false;
        } else {
            AppConfig.lastCheckTime = System.currentTimeMillis();
            loadingFlag = true;
            w = true;
            this.showPage("t:acp:", 0, 12,
                    this.getCurrentTab());
            loadingFlag = w;
        }

        return w;
    }

    /**
     * Stores and saves the level, then rebuilds resources and layout so text is measured again.
     */
    public final void setFontSize(int level) {
        AppConfig.fontLevel = (byte) level;
        AppConfig.save();
        this.reloadResources();
        this.addPendingFlags();
    }

    public final int getFontLevel(int size) {
        return this.applyThemeIndex(size, 31);
    }

    /**
     * True at once when memory is not short; otherwise the result of trying to free it.
     */
    public final boolean ensureMemory(int required) {
        return !this.isMemoryShort(required) ? true
                : this.freeMemoryFor(required);

    }

    /**
     * Returns true when memory is short. ensureMemory and freeMemoryFor rely on that meaning.
     */
    public final boolean isMemoryShort(int required) {
        long current = StringUtil.freeMemory();
        boolean insufficient;
        if (StringUtil.isLowMemoryMode()) {
            // Low-memory mode counts as short whatever the numbers say.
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
                long estimated = availableMemory();
                // 4194304 is 4 MiB. If peakTotalMemory exceeds the estimate by more than that, memory
                // counts as short even when the estimate covers the request.
                insufficient = peakTotalMemory - estimated > 4194304L ? true : estimated < (long) required;
            }
        }
        return insufficient;
    }

    /**
     * Frees memory in steps and checks after each one: caches not in view, then windows offered
     * the request, then icons and the DataCodec table. Step 3 frees nothing and gives up, after
     * which calls within 8 seconds return false at once.
     */
    public final boolean freeMemoryFor(int required) {
        long now = System.currentTimeMillis();
        if (sGcPending && now - lastLoadTime < 8000L) {
            return false;
        } else {
            sGcPending = false;
            int step = 0;
            boolean success = false;

            // release memory step by step until enough is free
            while (true) {
                switch (step) {
                    case 0:
                        DataCodec current = null;

                        try {
                            current = this.getSelectedTab().getCurrentPage();
                        } catch (Exception e) {
                            ;
                        }

                        this.clearCache(1, current);
                        this.clearCache(2, (DataCodec) null);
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

                success = !this.isMemoryShort(required);
                if (success) {
                    return success;
                }

                if (step == 3) {
                    sGcPending = true;
                    lastLoadTime = System.currentTimeMillis();
                    return success;
                }

                ++step;
            }
        }
    }

    /**
     * Shows initialUrl as a message bubble: layoutText sizes it, restart resets the bubble state
     * and a Timer is created when missing.
     */
    public void loadUrl(String initialUrl) {
        if (initialUrl != null) {
            this.layoutText(initialUrl);
            this.restart();
            if (pageTimer == null) {
                pageTimer = new Timer();
            }

            this.addPendingFlags();
        }
    }

    /**
     * With viewWidth 240 and text 100 wide the box is 104 (at most 210) and wraps at 100. Its left
     * edge is 121 (at least 15), and with three lines of spacing 16 its height is 52.
     */
    public void layoutText(String text) {
        if (charGrid != null) {
            charGrid = null;
        }

        TextMeasurer m = TextMetricsCache.getMetricsForSize(this.displayMode);
        barSizes[1] = 0;
        barSizes[2] = m.measureString(text) + 4;
        int mar = viewWidth - 30;
        if (barSizes[2] > mar) {
            barSizes[2] = mar;
        }

        charGrid = m.wrapLines(text, barSizes[2] - 4);
        barSizes[0] = viewWidth - barSizes[2] - 15;
        if (barSizes[0] < 15) {
            barSizes[0] = 15;
        }

        barSizes[3] = m.getLineSpacing() * charGrid.length + 4;
        // textBoxOffsetY holds minus half the box height.
        this.textBoxOffsetY = -(barSizes[3] / 2);
    }

    public void setStatusText(String msg) {
        if (this.getHost() != null) {
            this.getHost().showNotificationToast(msg);
        }

    }

    @Override
    public final void onKeyPress(int keyCode) {
        try {
            this.keyHeld = 0;
            int mappedKey = this.mapDialKey(keyCode, false);
            // A lastKeyState other than 0 records the key instead of scrolling.
            if (this.lastKeyState != 0) {
                this.recordKeyState(mappedKey, 1);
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
        String[] parts = UrlCodec.splitUrl(url);
        return (!(url.substring(0, 7)).equalsIgnoreCase("http://")
                ? parts[2] + parts[0] + parts[1]
                : "http://" + parts[0] + parts[1]);
    }

    /**
     * Removes every earlier entry with the same address (title) before appending, and keeps the
     * older display text when it is non-empty. At 150 entries the oldest goes first. The outer
     * loop runs once.
     */
    public final void addHistory(MediaItem item) {
        int i = browseHistory.size() - 1;

        while (true) {
            while (i >= 0) {
                MediaItem old = (MediaItem) browseHistory.elementAt(i);
                if (old != null && old.title != null && old.title.equals(item.title)) {
                    item.url =
                            (!StringUtil.isNotEmpty(old.url) ? item.title
                                    : old.url);
                    browseHistory.removeElementAt(i);
                }

                --i;
            }

            if (browseHistory.size() < maxHistorySize) {
                browseHistory.addElement(item);
            } else {
                browseHistory.removeElementAt(0);
                browseHistory.addElement(item);
            }

            return;
        }
    }

    /**
     * Adds window as a child of the current tab; errors are ignored.
     */
    public final void removeWindow(BrowserWindow window) {
        try {
            (this.getCurrentTab()).addChild(window);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Same request path as runScriptAction's mode 1, for pages in state 1 or 2; the scheme comes
     * from the built arguments instead of a fixed 3.
     */
    public void handleNavigation(BrowserWindow source, DataCodec page) {
        if (page != null) {
            int mode = page.computeState();
            if (page.isPending() && (mode == 2 || mode == 1)) {
                page.setActionRunning(true);
                if (page.extraBytes != null && page.extraNode != null) {
                    Object[] args = page.decoder.buildArgsFor(page.extraBytes, 2,
                            null, null, page.extraNode.tabIndex);
                    String nextUrl = (String) args[0];
                    int anchor = nextUrl.indexOf(35);
                    if (anchor == -1 || !page.url.equals(nextUrl.substring(0, anchor))) {
                        int requestScheme = ((int[]) ((int[]) args[9]))[0];
                        DataCodec response = NavigationHandler.pageStateFor(requestScheme);
                        response.setEncoding(page.getEncoding());
                        response.setParent(page);
                        response.setKind(0);
                        Object[] request = NavigationHandler.buildArgs(source, page,
                                0, response);
                        Bookmarks loader = this.startLoader(args, request);
                        if (loader != null) {
                            this.cacheMap.put(page.getSessionId(), loader);
                            page.setActionPending(false);
                        } else {
                            page.setActionRunning(false);
                        }

                    }
                }
            }
        }
    }

    /**
     * Asks safety server 6 about media, with an empty fingerprint.
     */
    public void showMediaDialog(BrowserWindow window, String mediaTitle, String mediaUrl) {
        String[] attrNames = new String[]{"resource_title", "resource_url", "resource_fingerprint", "x_back"};
        String[] attrValues = new String[]{mediaTitle, UrlCodec.encode(mediaUrl), "", UrlCodec.encode("ext:close_window")};
        String url = StringUtil.concat("t:wsr", "|", NaviParams.safetyServers[6]);
        Object[] prepared = NavigationHandler.buildArgs(url, 1, null, 0, "UTF-8", null, null, 1, 0, attrNames, attrValues, null, null, null);
        Object[] target = NavigationHandler.buildArgs(window, 3, NavigationHandler.pageStateFor(3));
        submitRequest(prepared, target);
    }

    public void dispatchUrlAction(BrowserWindow window, String[] urlParts) {
        this.dispatchAction(window, urlParts, (byte) 0);
    }

    /**
     * Page-not-found message; it is shown only in a window with a listener, which also receives
     * the title.
     */
    public final void showWelcomePage(String title, BrowserWindow window) {

        try {
            DataCodec page = DataCodec.createDefault();
            page.refreshModeOne();
            page.pushRoot();
            page.appendTagNoData(2, 14028559);
            page.pushSeparator();
            page.appendTagNoData(1, 2);
            page.appendTagNoData(2, 14028559);
            page.appendString(BrowserApp.PAGE_NOT_FOUND_TEXTS[0]);
            page.pushSeparator();
            page.appendString(BrowserApp.PAGE_NOT_FOUND_TEXTS[1]);
            page.pushSeparator();
            page.popNode();
            page.refreshModeTwo();
            if (window != null && window.getListener() != null) {
                page.setTitleText(BrowserApp.STARTUP_TEXTS[1].trim());
                window.refreshPage(page);
                window.getListener().setPageTitle(BrowserApp.STARTUP_TEXTS[1].trim());
            }
        } catch (Exception e) {
            ;
        }

    }

    public final void saveRecentUrl(String url, boolean restored) {
        // saveInputHistory runs only when restored is false, but the URL is added to inputHistory either
        // way.
        if (!restored) {
            saveInputHistory(url);
        }

        addToHistory(url, inputHistory, 20);
    }
   /**
    * Source that the ext:dt_xhtml_page case of handleUrl reads a dialog tree from.
    */
   public DataInputStream dataIn;

   /**
    * Handles internal commands and special URLs. Returns true when the URL was consumed here.
    */
   public boolean handleUrl(Object[] request, Object[] context) {
      String url = (String)request[0];
      String referer = (String)request[1];
      String target = (String)request[2];
      String postData = (String)request[3];
      String charset = (String)request[4];
      String[] paramNames = (String[])request[5];
      String[] paramValues = (String[])request[6];
      String[] headerNames = (String[])request[7];
      String[] headerValues = (String[])request[8];
      int[] flags = (int[])request[9];
      String anchor = (String)request[10];
      int requestType = flags[0];
      int requestSource = flags[1];
      int requestOption = flags[2];
      int requestExtra = flags[3];
      int[] state = (int[])context[2];
      BrowserWindow window = (BrowserWindow)context[0];
      int loadMode = state[0];
      DataCodec page = (DataCodec)context[1];
      boolean handled;
      // The checks run in order and the first match wins; rtsp and sms come before any ext:
      // handling.
      if(!UrlCodec.isValidUrl(url)) {
         handled = true;
      } else if(this.isSpecialUrl(url)) {
         handled = true;
      } else if(this.handleRtspUrl(url)) {
         handled = true;
      } else if(this.handleSmsUrl(url)) {
         handled = true;
      } else if(url != null && url.startsWith("ext:dwsafe:comment")) {
         // Needs exactly three "||" parts: the command, a title and an address.
         String[] parts = StringUtil.split(url, "||");
         if(parts != null && parts.length == 3) {
            try {
               this.showResourceDialog(window, parts[1], parts[2]);
            } catch (Exception e) {
            }
         }

         handled = true;
      } else if(url != null && url.startsWith("ext:dwsafe:scan")) {
         String[] parts = StringUtil.split(url, "||");
         if(parts != null && parts.length == 3) {
            try {
               this.sendResourceRequest(window, parts[1], parts[2]);
            } catch (Exception e) {
            }
         }

         handled = true;
      } else if(url != null && url.startsWith("u:")) {
         String[] names = null;
         String[] values;
         if(url.equals("u:bsc")) {
            names = new String[]{"command"};
            values = new String[]{"favo"};
         } else if(url.equals("u:bsd")) {
            names = new String[]{"command"};
            values = new String[]{"downloadFavo"};
         } else if(url.equals("u:bsu")) {
            // Each stored entry becomes one parameter after "command" and "protocol": entries e0,
            // e1 and e2 become "favoData", "favoData2" and "favoData3".
            String[] entries = BookmarkManager.loadAllEntryStrings();
            names = new String[entries.length + 2];
            values = new String[entries.length + 2];
            names[0] = "command";
            values[0] = "uploadFavo";
            names[1] = "protocol";
            values[1] = "20091212";
            names[2] = "favoData";
            values[2] = entries[0];

            for(int i = 3; i <= entries.length + 1; ++i) {
               names[i] = "favoData" + (i - 1);
               values[i] = entries[i - 2];
            }
         } else if(url.equals("u:cc")) {
            names = new String[]{"command"};
            values = new String[]{"delck"};
         } else {
            values = null;
         }

         if(names != null && values != null) {
            request[5] = names;
            request[6] = values;
            request[0] = "";
            flags[0] = 0;
            this.submitRequest(request, context);
         }

         handled = true;
      } else if(url != null && url.startsWith("ext:") && loadMode != -2) {
         if("ext:bmk".equals(url)) {
            this.dispatchKey((byte)4);
         } else if("ext:shortcut_key".equals(url)) {
            request[0] = "ext:lp:lp_help#key";
            this.submitRequest(request, context);
         } else if("ext:friend".equals(url)) {
            this.dispatchKey((byte)42);
         } else if("ext:sms".equals(url)) {
            this.onCommand((byte)43, (byte)-1, request);
         } else if(!"ext:startpage".equals(url)) {
            if("ext:back".equals(url)) {
               // Without a listener, or when the listener reports true for going back, command 12
               // runs.
               if(window == null || window.getListener() == null || window.getListener().goBackOrForward(-1)) {
                  this.dispatchKey((byte)12);
               }
            } else if("ext:upload_favo".equals(url)) {
               request[0] = "u:bsu";
               this.submitRequest(request, context);
            } else if("ext:dwsave".equals(url)) {
               this.onCommand((byte)103, (byte)-1, page);
            } else if("ext:ds".equals(url)) {
               this.onCommand((byte)105, (byte)-1, page);
            } else if("ext:pagesave".equals(url)) {
               this.onCommand((byte)108, (byte)-1, page);
            } else if(url.startsWith("ext:dwbywap:")) {
               this.dispatchAction(window, new String[]{StringUtil.split(url.substring(url.indexOf("||") + "||".length()), "||")[0]}, (byte)1);
            } else if(url.startsWith("ext:add_dl/")) {
               this.dispatchAction(window, this.parseAddDownload("ext:add_dl/", url), (byte)0);
            } else if(url.startsWith("ext:uc_dw:")) {
               this.handleUcDwCommand(window, url);
            } else if(url.startsWith("ext:uc_android_dw:")) {
               this.handleDownloadUrl(window, url);
            } else if(url.equals("ext:refresh")) {
               this.reloadPage(window);
            } else if(url.equals("ext:close_window")) {
               if(window == null || window.getListener() == null || window.getListener().isCancelled()) {
                  this.closeActiveTab();
                  this.addPendingFlags();
               }

               this.addPendingFlags();
            } else if(url != null) {
               if(url.startsWith("ext:a:")) {
                  request[0] = url.substring("ext:a:".length());
                  flags[0] = 1;
                  this.submitRequest(request, context);
               } else if(url.startsWith("ext:e:")) {
                  request[0] = url.substring("ext:e:".length());
                  flags[0] = 0;
                  this.submitRequest(request, context);
               } else if(!url.startsWith("ext:as:") && !url.startsWith("ext:es:")) {
                  if(url.startsWith("ext:asb:")) {
                     int length = "ext:asb:".length();
                     flags[0] = 0;
                     request[0] = "t:asb:" + url.substring(length);
                     this.submitRequest(request, context);
                  } else if(url.equals("ext:trafficstatpage")) {
                     BrowserWindow targetWindow;
                     if(window != null) {
                        targetWindow = window;
                     } else {
                        targetWindow = this.getSelectedTab();
                     }

                     // Selecting the window that made the request keeps the statistics page in the
                     // tab the user acted on.
                     if(window != this.getSelectedTab()) {
                        for(int i = 0; i < this.windows.size(); ++i) {
                           if((BrowserWindow)this.windows.get(i) == window) {
                              this.currentIndex = i;
                              break;
                           }
                        }
                     }

                     DataCodec current = targetWindow.getCurrentPage();
                     DataCodec statPage;
                     boolean isNewPage;
                     // An open statistics page is refreshed in place, while any other page is
                     // replaced by a new one.
                     if(current != null && "ext:trafficstatpage".equals(current.url)) {
                        this.readTrafficStat(current, targetWindow);
                        if(targetWindow.getListener() != null) {
                           targetWindow.getListener().onRefresh();
                        }

                        statPage = null;
                        isNewPage = false;
                     } else {
                        statPage = this.readTrafficStat((DataCodec)null, targetWindow);
                        isNewPage = true;
                     }

                     if(statPage != null) {
                        if(statPage.getTitle() != null && statPage.getTitle().length() > 0 && window != null && window.getListener() != null) {
                           window.getListener().setPageTitle(statPage.getTitle());
                        }

                        if(isNewPage) {
                           targetWindow.refreshPage(statPage);
                        }
                     }

                     targetWindow.resetCommands();
                     targetWindow.hasPendingSuggest(statPage);
                     if(targetWindow.getListener() != null && url.equals("ext:trafficstatpage")) {
                        targetWindow.getListener().onProgressChanged(99);
                        if(targetWindow != null && targetWindow.getListener() != null) {
                           targetWindow.getListener().setInteractive(true);
                        }
                     }

                     this.addPendingFlags();
                  } else if(url.startsWith("ext:lp:")) {
                     String name = url.substring("ext:lp:".length(), url.length());
                     int hashIndex = name.indexOf(35);
                     if(hashIndex != -1) {
                        name = name.substring(0, hashIndex);
                     }

                     BrowserWindow targetWindow;
                     if(window != null) {
                        targetWindow = window;
                     } else {
                        targetWindow = this.getSelectedTab();
                     }

                     if(window != this.getSelectedTab()) {
                        for(int i = 0; i < this.windows.size(); ++i) {
                           if((BrowserWindow)this.windows.get(i) == window) {
                              this.currentIndex = i;
                              break;
                           }
                        }
                     }

                     DataCodec localPage;
                     // A hash on the page already shown only scrolls; otherwise the page comes
                     // from the start page entries or the local page store.
                     if(name != null && ("ext:lp:" + name).equals(targetWindow.getCurrentPage().url) && hashIndex > 0) {
                        localPage = null;
                     } else {
                        localPage = this.findLinkPage(name);
                        if(localPage == null) {
                           localPage = this.loadLocalPage(name, targetWindow);
                        }
                     }

                     if(localPage != null) {
                        if(localPage.getTitle() != null && localPage.getTitle().length() > 0 && window != null && window.getListener() != null) {
                           window.getListener().setPageTitle(localPage.getTitle());
                        }

                        targetWindow.refreshPage(localPage);
                     }

                     // Resubmits the same address with state -2 so the second pass scrolls to the
                     // anchor.
                     if(hashIndex > 0) {
                        flags[0] = 0;
                        state[0] = -2;
                        this.submitRequest(request, context);
                     }

                     window.resetCommands();
                     window.hasPendingSuggest(localPage);
                     if(window.getListener() != null && (url.equals("ext:lp:lp_help") || url.equals("ext:lp:lp_about"))) {
                        window.getListener().onProgressChanged(99);
                        if(window != null && window.getListener() != null) {
                           window.getListener().setInteractive(true);
                        }
                     }

                     this.addPendingFlags();
                  } else if(url.startsWith("ext:cp:")) {
                     this.addSearch(url.substring("ext:cp:".length(), url.length()), this);
                  } else if(url.startsWith("ext:sms")) {
                     // Skips "ext:sms" plus one separator character; the first part becomes index
                     // 1 and the second index 0, matching the order handleSmsUrl sends.
                     String smsData = url.substring(8);
                     String[] smsArgs = new String[3];
                     String[] parts = StringUtil.split(smsData, "|", true);
                     smsArgs[1] = parts.length > 0 && parts[0] != null?parts[0]:"";
                     smsArgs[0] = parts.length > 1 && parts[1] != null?parts[1]:"";
                     smsArgs[2] = parts.length > 2 && parts[2] != null?parts[2]:"";
                     this.onCommand((byte)41, (byte)-128, smsArgs);
                  } else if(url.startsWith("ext:wo:")) {
                     if(window != null && window.getListener() != null) {
                        String scheme = url.replace("ext:wo:", "");
                        window.getListener().openInNewWindow(scheme);
                     } else {
                        this.openNewWindow(url.substring(7));
                        this.addPendingFlags();
                     }
                  } else if(url.startsWith("ext:check_network")) {
                     this.dispatchKey((byte)39);
                  } else if(url.startsWith("ext:scan_addr_book:")) {
                     DataCodec current = window.getCurrentPage();
                     // Only pages on a side bar domain may scan, and never with loadMode -1; the
                     // scanned address must belong to one of the two allowed hosts.
                     if(loadMode == -1 || current == null || !NaviParams.isSidebarDomain(current.url)) {
                        return true;
                     }

                     String address = url.substring("ext:scan_addr_book:".length(), url.length());
                     String[] urlParts = UrlCodec.splitUrl(address);
                     if(StringUtil.isEmpty(address) || !WindowUCWeb.hostMatches(urlParts[0], "vendor-a.example") && !WindowUCWeb.hostMatches(urlParts[0], "vendor-b.example")) {
                        this.onUnsupported(BrowserApp.MISC_PROMPTS[116]);
                        return true;
                     }

                     request[0] = "t:addr:" + address;
                     flags[0] = 1;
                     if(window != null && window.getListener() != null) {
                        window.setCustomText(url);
                        window.checkPendingIds(request);
                        window.attachPageAt(context);
                        window.getListener().onAttach();
                        window.getListener().setLoading(true);
                        window.getListener().onProgressChanged(0);
                        window.getListener().onProgressChanged(1);
                     }
                  } else if(url.startsWith("ext:settings")) {
                     DataCodec current = window.getCurrentPage();
                     if(current == null || current.url == null) {
                        return false;
                     }

                     String[] urlParts = UrlCodec.splitUrl(current.url);
                     // Settings can be changed only from pages on the listed hosts; "|false|"
                     // after "/scan_before_dl" turns off the download scan, and "/navi_head" with
                     // "|false|" or "|true|" sets the avatar option.
                     if(WindowUCWeb.hostMatches(urlParts[0], ".vendor-a.example") || WindowUCWeb.hostMatches(urlParts[0], ".vendor-b.example") || WindowUCWeb.hostMatches(urlParts[0], ".vendor-c.example")) {
                        int scanIndex = url.indexOf("/scan_before_dl");
                        if(scanIndex != -1 && url.indexOf("|false|", scanIndex) != -1) {
                           AppConfig.downloadSecurityPrehint = false;
                           AppConfig.save();
                           this.reloadResources();
                           this.clearWindows();
                           this.reloadResources();
                           this.getHost().showToast("\u4e0b\u8f7d\u524d\u626b\u63cf\u5df2\u7ecf\u5173\u95ed");
                           this.onUnsupported(BrowserApp.SETTINGS_LABELS[57]);
                        }

                        int naviIndex = url.indexOf("/navi_head");
                        if(naviIndex != -1) {
                           if(url.indexOf("|false|", naviIndex) != -1) {
                              AppConfig.showAvatar = 0;
                           } else if(url.indexOf("|true|", naviIndex) != -1) {
                              AppConfig.showAvatar = 1;
                           }

                           AppConfig.save();
                           this.getHost().updateAvatar();
                        }
                     }
                  } else if(url.startsWith("ext:use_theme:")) {
                     this.onCommand((byte)15, (byte)-128, url.substring("ext:use_theme:".length()));
                  } else if(url.startsWith("ext:delete_theme:")) {
                     this.onCommand((byte)16, (byte)-128, url.substring("ext:delete_theme:".length()));
                  } else if(url.startsWith("ext:fl:")) {
                     // Expects "ext:fl:<interval>:<value>:<address>": "ext:fl:30:5:page" shows 5
                     // when 30 seconds have passed since lastCommandTime and loads "page". A
                     // missing part or empty address only ends handling.
                     int colonIndex = url.indexOf(58, "ext:fl:".length());
                     if(colonIndex == -1) {
                        return true;
                     }
                     String interval = url.substring("ext:fl:".length(), colonIndex);
                     int valueStart = colonIndex + 1;
                     int nextColon = url.indexOf(58, colonIndex + 1);
                     if(nextColon == -1 || StringUtil.isEmpty(interval) || nextColon >= url.length() - 1) {
                        return true;
                     }

                     try {
                        int value = Integer.parseInt(url.substring(valueStart, nextColon));
                        if(this.getHost() != null && System.currentTimeMillis() - lastCommandTime >= StringUtil.parseInt(interval) * 1000) {
                           this.getHost().showToast(StringUtil.formatNumber(value, 2));
                        }
                     } catch (Exception e) {
                     }

                     long intervalBytes = StringUtil.parseInt(interval) << 10;
                     ++nextColon;
                     request[0] = url.substring(nextColon, url.length());
                     this.submitRequest(request, context);
                  } else if(url.startsWith("ext:cf:")) {
                     // Expects "title`ok:okUrl`cancel:cancelUrl", optionally followed by another
                     // "ext:cf:" and a fallback address. Only the first ':' splits a label from
                     // its address, and the ok address falls back to the fallback when empty.
                     String[] sections = StringUtil.split(url.substring("ext:cf:".length()), "ext:cf:", true);
                     String title = null;
                     String fallbackUrl = null;
                     String okLabel;
                     String cancelLabel;
                     String okUrl;
                     String cancelUrl;
                     if(sections != null && sections.length > 0) {
                        if(sections.length > 1) {
                           fallbackUrl = sections[1];
                        }

                        String[] fields = StringUtil.split(sections[0], "`", true);
                        if(fields != null && fields.length > 0) {
                           title = fields[0];
                           int colonIndex;
                           if(fields.length > 1 && fields[1] != null && (colonIndex = fields[1].indexOf(58)) != -1) {
                              okLabel = fields[1].substring(0, colonIndex);
                              okUrl = fields[1].substring(colonIndex + 1);
                           } else {
                              okLabel = null;
                              okUrl = null;
                           }

                           if(fields.length > 2 && fields[2] != null) {
                              int cancelColon = fields[2].indexOf(58);
                              if(cancelColon != -1) {
                                 cancelLabel = fields[2].substring(0, cancelColon);
                                 cancelUrl = fields[2].substring(cancelColon + 1);
                              } else {
                                 cancelLabel = null;
                                 cancelUrl = null;
                              }
                           } else {
                              cancelLabel = null;
                              cancelUrl = null;
                           }
                        } else {
                           okLabel = null;
                           cancelLabel = null;
                           cancelUrl = null;
                           okUrl = null;
                        }
                     } else {
                        fallbackUrl = null;
                        okLabel = null;
                        cancelLabel = null;
                        cancelUrl = null;
                        okUrl = null;
                     }

                     request[0] = StringUtil.isNotEmpty(okUrl)?UrlCodec.resolve(page.url, okUrl):fallbackUrl;
                     Object[] cancelRequest = new Object[request.length];
                     System.arraycopy(request, 0, cancelRequest, 0, cancelRequest.length);
                     // The cancel request is a copy so the confirm task can submit either one
                     // without touching the other.
                     cancelRequest[0] = StringUtil.isNotEmpty(cancelUrl)?UrlCodec.resolve(page.url, cancelUrl):null;
                     ResourceLoadTask task = new ResourceLoadTask(this, request, context, cancelRequest, window);
                     if(window.getListener() != null) {
                        window.getListener().showConfirmDialog(title, okLabel, cancelLabel, task);
                     }
                  } else if(url.startsWith("ext:dt_xhtml_page")) {
                     TreeNode tree = NaviParams.buildDialogTemplate();
                     try {
                        CacheUtil.read(this.dataIn, tree);
                        DataCodec xhtmlPage = DataCodec.createDefault();
                        NaviParams.getInstance().renderDialog(xhtmlPage, tree, (BrowserWindow)null);
                        window.refreshPage(xhtmlPage);
                        if(window.getListener() != null) {
                           window.getListener().setPageTitle(xhtmlPage.getTitle());
                           window.getListener().onProgressChanged(99);
                        }

                        this.addPendingFlags();
                     } catch (Exception e) {
                     }
                  } else if(url.startsWith("ext:read_mode:")) {
                     request[0] = url.substring("ext:read_mode:".length());
                     ((int[])context[2])[0] = 15;
                     this.submitRequest(request, context);
                  } else if(window != null && window.getListener() != null) {
                     window.getListener().onDestroy();
                  }
               } else {
                  // "ext:as:key:page" records "key" as a recent item and loads "page" with flag 1,
                  // and "ext:es:" loads with flag 0. Without a second ':' the whole rest is the
                  // address.
                  boolean isAs = url.startsWith("ext:as:");
                  int length = isAs?"ext:as:".length():"ext:es:".length();
                  int colonIndex = url.indexOf(58, length);
                  String target2 = url.substring(length, url.length());
                  if(-1 != colonIndex) {
                     String key = url.substring(length, colonIndex);
                     target2 = url.substring(colonIndex + 1, url.length());
                     if(key != null && key.length() > 0) {
                        Bookmarks.addRecent(key, 1);
                     }
                  }

                  request[0] = target2;
                  flags[0] = isAs?1:0;
                  this.submitRequest(request, context);
               }
            }
         }

         handled = true;
      } else if(requestSource != 2 && (requestType == 1 || requestType == 0) && this.scrollToAnchor(url, window)) {
         handled = true;
      } else {
         boolean hasPostData = url != null && StringUtil.isNotEmpty(postData);
         boolean canScroll = true;
         if(context[3] != null) {
            DataCodec sourcePage = (DataCodec)context[3];
            // A page whose finished parent marked it with flag 0 must load for real, so it never
            // scrolls.
            if(sourcePage.getParent() != null && sourcePage.getParent().isFinished() && sourcePage.hasFlag(0)) {
               canScroll = false;
            }
         }

         // A successful scroll also drops the history entry the listener added for it.
         if(!hasPostData && canScroll && loadMode != -1 && !window.getCurrentPage().isModeTwoFlag2() && this.scrollToAnchor(url, window)) {
            if(window != null && window.getListener() != null) {
               window.getListener().removeCurrentHistoryEntry();
            }

            handled = true;
         } else {
            handled = false;
         }
      }

      return handled;
   }

   public BrowserWindow getWindow(int index) {
      return this.windows != null && index >= 0 && index < this.windows.size()?(BrowserWindow)this.windows.get(index):null;
   }

   @Override
   public BrowserCallback getHost() {
      return this.host;
   }


   public final void close() {
      if(this.activeWindow != null) {
         this.activeWindow.viewController.finish();
      }
   }

   /**
    * Builds an ext:lp page from the named template in the configuration. When none exists it falls
    * back to the built-in help, about or history page, and any other name gets an empty page, so
    * the result is never null. The template tree is released in finally.
    */
   public final DataCodec loadLocalPage(String url, BrowserWindow window) {
      TreeNode tree = null;
      String name = url;
      DataCodec page;
      try {
         if(url.startsWith("ext:lp:")) {
            name = url.substring(7);
         }

         NaviParams.getInstance();
         tree = NaviParams.buildDialogTemplate();
         Vector pages = CacheUtil.decodeWith(this.getConfig(), name, tree, this);
         if(pages != null && pages.size() > 0) {
            tree = (TreeNode)pages.elementAt(0);
         } else {
            tree = null;
         }

         if(tree != null) {
            page = DataCodec.create(2, 4);
            page.setLastState(1);
            page.setUrl("ext:lp:" + name);
            page.flagsB |= 4;
            page.setFlag(9);
            page.setFlag(14);
            page.setBounds(0, barTop, viewWidth, barBottom - barTop);
            page.updateViewSize(barWidth, barBottom - page.lastX);
            NaviParams.getInstance().renderDialog(page, tree, window);
         } else {
            page = null;
         }
      } catch (Exception e) {
         page = null;
      } finally {
         StringUtil.release(tree);
      }

      if(page == null) {
         page = DataCodec.createDefault();
         if("ext:lp:lp_help".equals("ext:lp:" + name)) {
            this.showHelp(page, "h.htm", window);
         } else if("ext:lp:lp_about".equals("ext:lp:" + name)) {
            this.showAboutPage(page);
         } else if("ext:lp:lp_history".equals("ext:lp:" + name)) {
            NaviParams.getInstance().renderHistory(page);
         }
      }

      return page;
   }

    private int scrollTarget = -2;

    public boolean hasTabs = false;
    /**
     * Vertical range of the title bar, [0] top and [1] bottom; drawSelection paints between them.
     */
    public static int[] pairA = {0, 0};
    public static int countY = 0;

    public MenuController tabMenu = null;
    public MenuController subPageMenu = null;
    public MenuController switchMenu = null;

    public MenuController startPageMenu = null;
    public MenuController backMenu = null;
    public Vector startPages = null;
    public boolean shown = false;
    public byte inputState = 0;

    public byte barMode = 0;

    public static byte maxHistory = 30;
    /**
     * Handles keys for the tab strip according to barMode when two or more windows exist and no
     * dialog menu is open. outFlag bit 4 marks the key as taken, and bits 1 and 2 pass state to
     * dispatchKey's second round. pendingActions bits request redraw work, which flushIfPending
     * carries out.
     */
    public void handleKeyEvent(int keyCode, int[] outFlag){
        BrowserWindow canvas = getCurrentTab();

        if ((canvas.dialogMenu == null || canvas.dialogMenu.state != 1) && windows.size() >= 2) {
            switch (barMode) {
                case 0:{
                    switch(keyCode){
                        case 1:
                        case 50:{
                            // An up key after bit 2 was set opens the strip in state 8 instead of
                            // moving the page.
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
                    // Any key except these closes the strip.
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

            flushIfPending();
        }
    }
    /**
     * Packs link labels and targets ("add download" only when the active index is set, then back)
     * as client data, and sends the file details to safety server 1. When checks are on and below
     * the limit, the page keeps the six download fields in titleParts for building the download
     * page later.
     */
    public void sendDownloadRequest(BrowserWindow canvas, String[] pageparams) throws IOException {
        if (pageparams == null) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        if (hasActiveIndex()) {
            dos.writeUTF("\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0432 \u0442\u0435\u043b\u0435\u0444\u043e\u043d");
            dos.writeUTF(joinWithSeparators("ext:add_dl/", pageparams));
        }

        dos.writeUTF("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0433\u0434\u0435?");
        dos.writeUTF("ext:back");

        byte[] eBuf = out.toByteArray();
        char[] eChars = StringUtil.toChars(eBuf);
        String eData = NaviParams.encodeParam(new String(eChars));

        String caller = String.valueOf(clientBuild);
        String extname = "";
        String fn = NaviParams.encodeParam(pageparams[3]);
        // extname is the text after the first '.' in the extension the handle returns, or empty.
        String ext = FileHandle.getExtension(fn, '.');
        if (StringUtil.isNotEmpty(ext) && ext.indexOf('.') != -1) {
            extname = ext.substring(ext.indexOf('.') + 1);
        }
        if (extname == null) {
            extname = "";
        }
        String[] extpara = new String[]{"ucparam_fr", "ucparam_pf", "ucparam_ve", "client_data", "caller", "request_id", "request_type", "language", "resource_type", "resource_name", "resource_url", };
        String[] paravalues = new String[]{osName, buildId, appVersion, eData, "browser-android", "0", "0", caller, extname, pageparams[3], pageparams[0], };
        String params = StringUtil.concat("t:wsr", "|", NaviParams.safetyServers[1]);
        Object[] eParm = NavigationHandler.buildArgs(params, 1, null, 0, "UTF-8", null, null, 1, 0, extpara, paravalues, null, null, null);

        DataCodec codec = NavigationHandler.pageStateFor(3);
        try {
            if (NaviParams.downloadSafeFlag == 1 && AppConfig.downloadSecurityPrehint && Bookmarks.activeCount < Bookmarks.maxCount) {
                codec.titleParts = null;
                codec.titleParts = new String[]{pageparams[0], pageparams[1], pageparams[2], pageparams[3], pageparams[4], pageparams[5], };
            }
        } catch (Exception ee) {
        }

        submitRequest(eParm, NavigationHandler.buildArgs(canvas, 3, codec));
    }

    public final void recordSearch(String text, boolean restored) {
        // When restored is false, the text is also stored as a search. It is always added to
        // searchHistory.
        if (!restored) {
            saveSearchHistory(text);
        }
        addToHistory(text, searchHistory, 20);
    }

    public final String getSecondString(Object[] data) {
        return data != null && data.length > 1 ? (String) data[1] : null;
    }

    /**
     * Opens the text input with a limit of 3000 and input mode 2 when hasHl is set, otherwise 1.
     */
    public void loadUrl(String url, boolean hasHl) {
        StringUtil.showInput(displayForm, url, this, 3000, hasHl ? 2 : 1);
    }

    /**
     * Restarts the startup sequence. The configuration is cleared and rebuilt when a reload is
     * forced, hasDI is set or the data is dirty. With enough configuration and nothing forced the
     * start page jumps to state 99; otherwise suggestions reload and an update runs. dirtyFlag is
     * cleared in finally.
     */
    public final void reload(boolean hasDI, boolean forceReload) {
        try {
            startPages = new Vector();
            setMenuSize(3);
            showWaitingView();
            setScreenWidth(com.uc.app.ScreenHelper.getDimenSize());
            startLoad();

            NaviParams.getInstance().initialize(true);
            if (getConfig().containsKey(AppConfig.STARTUP_KEY)) {
                AppConfig.resetStartup();
            }

            if (forceReload || hasDI || dirtyFlag) {
                getConfig().clear();
                NaviParams.getInstance().initialize(hasDI);
            }

            StringUtil.resetCache();
            if ((!forceReload && !hasDI && getConfig().size() >= 2 || appRef == null || appRef.startPage.retryState == -1) && !dirtyFlag) {
                setMenuSize(99);
            } else {
                NaviParams.getInstance().loadSuggestions((byte) 1);
                NaviParams.getInstance().loadSuggestions((byte) 0);

                NaviParams.getInstance().setDefaultTimestamp(-1L);
                NaviParams.getInstance().tryUpdate(true, true);
            }
        } catch (Throwable err) {
            setMenuSize(99);
        } finally {dirtyFlag = false;}
    }

    /**
     * Arg -128 marks a command that comes from code rather than a menu.
     */
    public final void dispatchKey(byte code){
        onCommand(code, (byte) -128, null);
    }

    @Override
    public final void drawOverlay(OffsetCanvas canvas) {
    }

    public void openPage(String url, int hl) {
        showPage(url, hl, 0, getCurrentTab());
    }

    /**
     * Keeps the image bytes on the selected tab and opens the save form addressed ext:ds with dest
     * as the file name.
     */
    public final void savePage(byte[] dest, byte[] data) {
        BrowserWindow cw = getSelectedTab();
        cw.imageBytes = data;
        byte[] tmpfile = StringUtil.toBytes(BrowserApp.FILE_MANAGER_TEXTS[28]);
        loadStoredPage(getCurrentTab(), tmpfile, dest, "ext:ds", false);
    }

    /**
     * Only layouts 0 and 4 have a title bar. A range of {0, 21} draws a bar 21 high clipped to it.
     */
    public final void drawSelection(OffsetCanvas gfx) {
        if ((layoutMode == 0) || (layoutMode == 4 )) {
            if (pairA[1] != pairA[0]) {
                int adjust = pairA[1] - pairA[0];
                gfx.saveCanvas();
                gfx.canvas.clip(0, pairA[0], viewWidth, adjust + 1);
                drawTitleBar(gfx, viewWidth, adjust, 0, 0, true);
                gfx.restoreCanvas();
            }
        }
    }

    /**
     * Counts a visit by address, replacing an empty label with the address. A known address raises
     * the count, and sel takes its place ahead of the first earlier entry with a lower count:
     * counts [5, 3, 3] with the third visited become [5, 4, 3]. A new address starts at 1 and is
     * appended after the last entry is dropped when the list holds maxHistory.
     */
    public void recordHistory(TreeNode sel) {
        if ((sel.label == null) || (sel.label.length() == 0)) {
            sel.label = sel.tooltip;
        }
        int id = 0; int i=0;
        for (i = 0; i < oftenHistory.size(); i++) {
            TreeNode l = (TreeNode) oftenHistory.elementAt(i);
            if ((l != null) && (l.tooltip != null) && l.tooltip.equals(sel.tooltip) ) {
                l.id++;
                id = l.id;
                sel.id=l.id;
                break;
            }
        }
        if (i>=oftenHistory.size()) {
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
                    oftenHistory.removeElementAt(i);
                    oftenHistory.insertElementAt(sel, idx);
                    return;
                }
            }
        }

    }


    /**
     * Keeps the last ordinary window: nothing closes when there is one window, or two with the
     * first selected and the second being activeWindow. The index is clamped afterwards.
     */
    public final void closeActiveTab() {
        int size = windows.size();
        if (size > 1) {
            if ((size != 2) || (currentIndex != 0) || !windows.elementAt(1).equals(activeWindow)) {
                closeWindow(currentIndex);
                if (currentIndex >= windows.size()) {
                    currentIndex = windows.size() - 1;
                }
            }
        }
    }

    /**
     * The first show restores the current tab's root page at its saved selection, or 0 when that
     * is negative. Every show sets loadState 0 and cancels key repeat.
     */
    @Override
    protected void onShow() {
        try {
            if (!shown) {
                shown = true;
                BrowserWindow tab = getCurrentTab();
                if (tab != null && !tab.isLoading()) {
                    DataCodec rootPage = tab.getRootPage();
                    byte selectedIndex = rootPage.flagsZ >= 0 ? rootPage.flagsZ : (byte) 0;
                    tab.restorePage(tab.getRootPage(), selectedIndex);
                }
            }
            loadState = 0;
            cancelRepeatTimer();
            inputState = 0;
            addPendingFlags();
        } catch (Throwable error) {
        }
    }

    /**
     * Opens the focused link in a new window, in the background when openFlags is 1; element kind
     * 14 must hold a valid address. When the decoder does not open a kind-60 element itself, its
     * ad address loads instead.
     */
    public final void openLinkInNewWindow(byte openFlags) {
        BrowserWindow window = getCurrentTab();
        if (window != null) {
            DataCodec page = window.getCurrentPage();

            if (page != null) {
                byte[] item = (byte[]) page.getCurrentItem();
                if (item != null && DataCodec.isTagD(item[0]) && (item[0] != 14 || UrlCodec.isValidUrl(ElementNode.readString(item, DataCodec.LINK_OP, 0)))) {
                    window = openWindowByUrl((byte) 0, null, (byte) -1, openFlags, null);
                    if (window != null) {
                        int pageId = page.currentPage == null ? -1 : page.currentPage.tabIndex;
                        if (!page.decoder.dispatchRecord(window, item, false, pageId)) {
                            if (item[0] == 60) {
                                showPage((String) NaviParams.getInstance().getAdItem(false, page, item, null)[1], -1, 10, window);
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
        screenWidth = viewWidth;
        screenHeight = viewHeight;

        try {
            BrowserWindow cv = getSelectedTab();
            // The listener's view size replaces the canvas size when a listener is present. If
            // this throws, getWidth() and getHeight() stay in effect.
            if (cv != null && cv.getListener() != null) {
                viewWidth = cv.getListener().getViewWidth();
                viewHeight = cv.getListener().getViewHeight();
            } else if (getHost() != null) {
                viewWidth = getHost().getViewWidth();
                viewHeight = getHost().getViewHeight();
            }
        } catch (Exception ee) {
        }

        // With a line height of 16, rows are 20 high, the bottom bar is 18, and the tab bar is 22
        // when tabs exist on a screen of 320 or more.
        int fonth = com.uc.app.TextMetricsCache.getLineHeight(com.uc.app.TextMetricsCache.getDefaultSizeMode());
        rowHeight = fonth + 4;
        int smallfonth = com.uc.app.TextMetricsCache.getLineHeight(displayMode);
        int bottomBar = fonth + 2;
        int rightBar = smallfonth + 2 + 2;
        if (viewHeight < 150) {
            int reducedBar = rightBar + 1;
            bottomBar++;
        }
        if (windows != null) {
            hasTabs = windows.size() > 1;
            int tabBar;
            if (hasTabs && (viewHeight >= 320 || viewWidth >= 320)) {
                tabBar = bottomBar + 4;
            } else {
                tabBar = bottomBar;
            }
            countY = tabBar + 5;

            baseOffset = 0;
            switch (layoutMode) {
                // Layouts 0 and 4 have a title bar of tabBar + 3 with tabs or + 2 without. With
                // viewHeight 480 and tabBar 22 the footer starts at 458 and pages end at 433.
                case 0:
                case 4: {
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
                    pairA[0] = pairA[1] = 0;
                    bottomBarBounds[0] = 0;
                    bottomBarBounds[1] = hasTabs ? 5 : 0;
                    footerBounds[0] = viewHeight - bottomBar - 4;
                    footerBounds[1] = viewHeight;
                    barHeight = bottomBarBounds[1];
                    barBottom = footerBounds[0] - barHeight;
                }
                break;
                // Layout 2 has neither title bar nor footer; only the 5-pixel strip marker remains
                // when tabs exist.
                case 2:
                    pairA[0] = pairA[1] = 0;
                    bottomBarBounds[0] = 0;
                    bottomBarBounds[1] = hasTabs ? 5 : 0;
                    footerBounds[0] = footerBounds[1] = viewHeight;
                    barHeight = bottomBarBounds[1];
                    barBottom = footerBounds[0] - barHeight;
                break;
                default:
                break;
            }

            barWidth = viewWidth - mode;
            if (windows.size() == 1 || barMode == 0) {
                updateScrollState((byte) 0, false);
            }
            previewWidth = viewWidth;
            // Previews take two fifths of a height over 220 and half of a smaller one: 480 gives
            // 192.
            previewHeight = (viewHeight > 220) ? (viewHeight * 2 / 5) : (viewHeight >> 1);
            stripOffset = baseOffset;
            popupTop = footerBounds[0] - previewHeight;
            stripTop = popupTop + tabBar + 2;
        }
    }

    /**
     * Opens the start page in a new window that takes the selection.
     */
    public final void startLoad() {
        openWindowByUrl((byte) 1, null, (byte) -1, (byte) 0, null);
    }

    /**
     * Going from the last index down keeps the indexes still to visit valid while windows are
     * removed. activeWindow is never closed, only taken out of the list.
     */
    public final void closeOtherTabs() {
        BrowserWindow cv = getCurrentTab();
        if (windows.size() > 1 && cv != activeWindow) {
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

    /**
     * A sub-window of the selected tab takes its place as the current tab.
     */
    public final BrowserWindow getCurrentTab() {
        BrowserWindow cv = getSelectedTab();
        return (cv.getSubWindow() != null) ? cv.getSubWindow() : cv;
    }

    public final BrowserWindow getSelectedTab() {
        return (currentIndex >= 0 && windows != null && currentIndex < windows.size()) ? (BrowserWindow) (windows.elementAt(currentIndex)) : null;
    }

    public boolean isDone() {
        BrowserWindow cv = getSelectedTab();
        return (cv != null) ? cv.flinging : false;
    }

    public final void selectNext() { switchPage((byte) 1); }
    public final void selectPrevious() { switchPage((byte) -1); }
    /**
     * Drops every cached object not shown as a list image, since a null page gives no visible set.
     */
    public final void refreshPage() { clearCache(1, null); }

    public final boolean isLoading() {
        return loadState == 2;
    }

    public final void notifyHost() {
        displayForm.setCurrent(this);
    }

    /**
     * Makes a file name from the page title (or defaultLabel) with '/' and ':' removed after the
     * first character, cut to 12: "a/b:c" becomes "abc". It keeps the page on the window and opens
     * the ext:pagesave form.
     */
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
                    for (int i = temp.length() - 1; i > 0; i--) {
                        if ((temp.charAt(i) == '/') || (temp.charAt(i) == ':')) {
                            temp.deleteCharAt(i);
                        }
                    }
                    short_title = temp.toString();
                }
                if (short_title != null && short_title.length() > 12)
                {
                    short_title = short_title.substring(0, 12);
                }

                namebs = StringUtil.toBytes(StringUtil.isEmpty(short_title) ? BrowserApp.FILE_MANAGER_TEXTS[25] : short_title);
                window.tag = p;
                loadStoredPage(window, dest, namebs, "ext:pagesave", false);
            }
        } catch (Exception e) {
        }
    }



    /**
     * Restores the cached navigation page into the current tab; the result is always true.
     */
    public final boolean openNaviPage() {
        DataCodec np = null;
        for (int i = 0; i < startPages.size(); i++) {
            np = (DataCodec) ((Object[]) (startPages.elementAt(i)))[2];
            String url = np.url;
            if ("ext:lp:lp_navi".equals(url)) {
                loadPage(url, getCurrentTab());
                break;
            }
        }
        return true;
    }


    /**
     * Order matters: settings pick the buffer and scroll bar width before the menus and layout are
     * built, and the navigation bar needs barBottom from updateLayout.
     */
    public final void updateAllViews() {
        onEnter();
        initSettings();
        initPageLists();
        updateLayout();
        createNavigationBar();
    }

    public final String getLabel(){
        return getSecondString(findLabelEntry());
    }

    public final String getHint(){
        return getSecondString(currentFormEntry());
    }

    public final String getFirstString(){
        Object[] data = currentFormEntry();
        return data != null && data.length >0? (String) data[0] : null;
    }

    public final BitmapHolder getIconFromItem() {
        Object[] data = findLabelEntry();
        return (data == null) ? null : ((data[2] != null) ? (BitmapHolder) data[2] : null);
    }

    /**
     * Builds the two start pages, navigation and favourites, as {address, icon, page} entries,
     * each with a menu item whose command is its index. It returns early once both exist. barTop
     * must be set before the pages are offset by it.
     */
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
            BitmapHolder icon = AppConfig.getImage(9);
            barTop =  (byte) (icon.getWidth() + 8);

            DataCodec np = DataCodec.createDefault();
            np.setOffset(0, barTop);
            np.flags |= 4;
            openStartPage(np);

            Object[] data = new Object[3];
            data[0] = "ext:lp:lp_navi";
            data[1] = icon;
            data[2] = np;
            np.setBounds(0, barTop, viewWidth, barBottom - barTop);
            np.updateViewSize(barWidth, barBottom - np.lastX);
            startPages.addElement(data);
            startPageMenu.addItem(BrowserApp.MENU_ITEMS[1], (byte) (startPages.size() - 1), null);

            icon = AppConfig.getImage(10);
            np = DataCodec.createDefault();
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
            visible = Math.max(visible, 5);
            dataBuffer = new byte[visible];
            int half = visible >> 1;

            // Spread the slots outward from the middle, alternating right and left
            for (int i = 0; i < dataBuffer.length; i++) {
                // With five slots the buffer becomes [3, 1, 0, 2, 4]: page 0 in the middle, then
                // alternately left and right.
                int off = (i + 1 >> 1) * ((i & 1) == 1 ? -1 : 1);
                int idx = half + off;
                dataBuffer[idx] = (byte) i;
            }
        }
    }

    /**
     * The start page shares the startPages vector as its children, so changes to the vector show
     * there. emptyState 1 marks no pages, or a selected page with nothing focused.
     */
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
            DataCodec np = (DataCodec) ((Object[]) (dc.childList.elementAt(dc.flagsZ)))[2];
            if (np.currentPage == null || (np.currentIndex < 0)) {
                dc.emptyState = 1;
            }
        }
        return dc;
    }

    /**
     * Built once and kept in currentCanvas for every later window.
     */
    public final void showWaitingView() {
        if (currentCanvas == null) {
            currentCanvas = DataCodec.createDefault();
            currentCanvas.setLastState(1);
            currentCanvas.setFlag(9);
            currentCanvas.addDirtyBits(1);
            currentCanvas.setUrl("ext:waiting");
            currentCanvas.refreshModeOne();
            currentCanvas.pushStartNode();
            currentCanvas.appendText(BrowserApp.LOADING_STATUS_TEXTS[13].toCharArray());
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

    /**
     * Each menu's id list is turned into items by addCommands, so the menu shows only ids that
     * have a case there.
     */
    public final void initPageLists() {
        tabMenu =  new MenuController(6, 1, this);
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

    /**
     * Bits that initSettings sets in featureFlags.
     */
    private static final int FLAG_SHORT_STARTUP = 1;
    private static final int FLAG_MENU_COMPACT = 4;
    public MenuController symbolMenu = null;

    public BitmapHolder icons[] = new BitmapHolder[18];
    private RequestInfo downloadInfo = null;

    /**
     * Items with command 0 are group parents; every other command byte is the value onCommand
     * receives.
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
        if(isAlwaysSupported()) mainMenu.addItem(BrowserApp.FILE_MANAGER_TEXTS[48], (byte)71, step);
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
        step = mainMenu.addItem(as[3], (byte)0, tools);
        mainMenu.addItem(as[45], (byte)34, tools);
        mainMenu.addItem(BrowserApp.MISC_PROMPTS[35], (byte)38, tools);
        mainMenu.addItem(as[46], (byte)35, tools);
        mainMenu.addItem(BrowserApp.MISC_PROMPTS[42], (byte)33, tools);
        mainMenu.addItem(as[33], (byte)41, step);

        if(isAlwaysSupported()) {
            mainMenu.addItem(as[41], (byte)45, download);
            mainMenu.addItem(as[39], (byte)44, download);
        }
        mainMenu.addItem(as[16], (byte)47, download);
        mainMenu.addItem(as[47], (byte)36, download);
        if(isAlwaysSupported()) {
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
        if(isAlwaysEnabled()){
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

    /**
     * Picks the feature bits, scroll bar width and buffer size; the render mode resets only after
     * a version change with bit 1 set.
     */
    public final void initSettings() {
        if(isShortStartup()) featureFlags |= FLAG_SHORT_STARTUP;
        if(displayForm.getMaxItems() <= 2) {
            featureFlags |= FLAG_MENU_COMPACT;
        }
        if(appRef.versionChanged && isFlagOneSet()) {
            AppConfig.renderMode = 1;
            AppConfig.renderEnabled = false;
        }
        mode = StringUtil.getScrollBarWidth();
        if(StringUtil.platform == 4) {
            bufferSize = 2 * 1024;
        } else {
            bufferSize = 65000;
        }
    }

    /**
     * Moves by step windows and wraps at both ends. With 3 windows, index 0 and step -1 give 2,
     * and index 2 and step +1 give 0. With exactly one window nothing happens, not even the
     * timestamp update.
     */
    public final void switchPage(byte step) {
        if(windows.size() == 1) return;
        NaviParams.getInstance().resetAdTimer();
        int i = currentIndex + step;
        if(i < 0) i = windows.size() - 1;
        if(i > windows.size() - 1) i = 0;
        if(currentIndex != i) refreshPage();
        currentIndex = i;
    }

    /**
     * 创建数字符号按键
     */
    public final void buildSubMenu() {
        // Codes -1048 down to -1057 stand for keys '0' to '9' (1000 minus the code gives 48 to
        // 57), each labelled with its digit, a '.' and the key's characters; '*' and '#' follow.
        // Keys without a label are left out.
        if(symbolMenu != null) symbolMenu = null;
        symbolMenu = new MenuController(12, -125, this);
        // keys '0' to '9', then '*' and '#'
        for(int i = -1048; i > -1058; i--) {
            String label = CharPicker.labelForKey((short)i);
            if(StringUtil.isEmpty(label)) continue;
            String prefix = (new String(new byte[] {
                    (byte)((-i) - 1000),
                    46
                }));
            label = StringUtil.concat(prefix, label);
            symbolMenu.addItem(label, CharPicker.keyFor((short)(-i - 1000), true), (byte)0, null);
        }
        String text = "*.";
        String label = CharPicker.labelForKey((short)-1042);
        text = StringUtil.concat(text, label);
        symbolMenu.addItem(text, CharPicker.keyFor(42, true), (byte)0, null);
        label = CharPicker.labelForKey((short)-1035);
        text = "#.";
        text = StringUtil.concat(text, label);
        symbolMenu.addItem(text, CharPicker.keyFor(35, true), (byte)0, null);
    }

    public final void showSplash() {
        applyState(2);
    }

    /**
     * Toggles imageMode between 0 and lastImageMode and saves it. i ends up as 5 plus the new
     * imageMode. With lastImageMode 2, switching on shows label 7 and switching off shows label 5.
     */
    public final void updateStatus() {
        int i = AppConfig.imageMode != 0 ? 0 : AppConfig.lastImageMode;
        i += 5;
        AppConfig.imageMode = AppConfig.imageMode != 0 ? (byte)0 : AppConfig.lastImageMode;
        AppConfig.save();
        String label = BrowserApp.SETTINGS_LABELS[i];
        String message = StringUtil.concat(BrowserApp.MISC_PROMPTS[99], label, BrowserApp.MISC_PROMPTS[100]);

        onUnsupported(message);
    }

    /**
     * Resets the cache first so layout and menus measure with current fonts.
     */
    public final void reloadResources() {
        StringUtil.resetCache();
        updateLayoutMode();
        updateLayout();
        initMenus();
    }

    public final void ensureInit() {
        if(!initialized) applyWindowState(false);
    }

    /**
     * Reads the fields in the order saveSession wrote them. Any exception stops reading and leaves
     * the fields read so far in place. A saved displayOptions longer than the array throws there.
     */
    public final void loadState() {
        ByteArrayInputStream byteStream = null;DataInputStream dataStream = null;
        byte data[];
        try {
            data = AppConfig.loadStateBytes();
            if(data == null) return;
            byteStream = new ByteArrayInputStream(data);
            dataStream = new DataInputStream(byteStream);
            String s;
            try {
                s = dataStream.readUTF();
            } catch(Exception exception) {
                return;
            }
            // the saved state is only read back when its version tag matches
            if(!AppConfig.dataVersion.equals(s)) return;
            dataStream.readByte();
            totalBytesRead = dataStream.readInt();
            AppConfig.lastCheckTime = dataStream.readLong();
            AppConfig.checkInterval = dataStream.readLong();
            dataStream.readLong();
            FileBrowser.lastPath = dataStream.readUTF();
            BrowserInfo.pathSep = dataStream.readUTF();
            byte listSize = dataStream.readByte();
            for(byte i = 0; i < listSize; i++) AppConfig.displayOptions[i] = dataStream.readBoolean();

            AppConfig.refreshSeconds = dataStream.readShort();
            // A stored refresh time outside 30 to 999 falls back to 30.
            AppConfig.refreshSeconds = AppConfig.refreshSeconds >= 30 && AppConfig.refreshSeconds <= 999 ? AppConfig.refreshSeconds : 30;
            browseHistory.removeAllElements();
            int count = dataStream.readByte();
            // The browse count is stored as a byte and read as unsigned, so 200 entries come back
            // as 200.
            if(count < 0) count += 256;
            for(int i = 0; i < count; i++) {
                MediaItem bookmark = new MediaItem();
                bookmark.state = dataStream.readByte();
                bookmark.url = dataStream.readUTF();
                bookmark.title = dataStream.readUTF();
                bookmark.time = dataStream.readLong();
                browseHistory.addElement(bookmark);
            }

            inputHistory.removeAllElements();
            listSize = dataStream.readByte();
            for(int j = 0; j < listSize; j++) inputHistory.addElement(dataStream.readUTF());
            Bookmarks.load(dataStream);
            oftenHistory.removeAllElements();
            listSize = dataStream.readByte();
            for(int k = 0; k < listSize; k++) {
                TreeNode bookmark = new TreeNode();
                bookmark.kind = dataStream.readByte();
                bookmark.label = dataStream.readUTF();
                bookmark.tooltip = dataStream.readUTF();
                oftenHistory.addElement(bookmark);
            }
            NaviParams.getInstance().loadTimestamps(dataStream);
            NaviParams.userToken = dataStream.readUTF();
            lastUrl = dataStream.readUTF();
            flagB = dataStream.readBoolean();
            dataStream.readShort();
            NaviParams.pendingTime = dataStream.readLong();
            BrowserInfo.pathSep2 = dataStream.readUTF();
            searchHistory.removeAllElements();
            listSize = dataStream.readByte();
            for(int z = 0; z < listSize; z++) searchHistory.addElement(dataStream.readUTF());

            NaviParams.loadSafetyCache(dataStream);

            selectedSearchEngine = dataStream.readUTF();

            autoSaveFlag2 = dataStream.readBoolean();
        } catch(Exception e) {

        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch(Exception e) {}
            }
            if(byteStream != null) {
                try {
                    byteStream.close();
                } catch(Exception e) {}
            }
        }
    }

    /**
     * Reads the layout of saveHistoryLists: titles first, then addresses, each preceded by its
     * count byte.
     */
    public final void loadHistory() {
        DataInputStream dataStream = null;
        ByteArrayInputStream byteStream = null;
        try {
            byte data[] = AppConfig.loadHistoryBytes();
            if(data != null) {
                byteStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(byteStream);
                favorTitles.removeAllElements();
                byte count = dataStream.readByte();
                for(int i = 0; i < count; i++) favorTitles.addElement(dataStream.readUTF());

                count = dataStream.readByte();
                favorUrls.removeAllElements();
                for(int j = 0; j < count; j++) favorUrls.addElement(dataStream.readUTF());

            }
        } catch(Exception exception) {
        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch(Exception e) {}
            }
            if(byteStream != null) {
                try {
                    byteStream.close();
                } catch(Exception e) {}
            }
        }
    }

    /**
     * Saves the pending name and value with StringUtil.saveAs, then clears them.
     */
    public final void releaseCaches() {
        StringUtil.saveAs(StringUtil.pendingKeys, StringUtil.pendingValues);
        StringUtil.pendingKeys = null;
        StringUtil.pendingValues = null;
    }

    public final void onAfterExit() {}

    public final void onResumeHook() {
    }

    /**
     * Passes the current page's address to openSmsShare.
     */
    public final void reloadPage() {
        openSmsShare(getCurrentTab().getPage().url);

    }

    /**
     * One labelled row per field of downloadInfo; the size row shows statusCode in kilobytes, 5000
     * giving "4k".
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
        page.popNode();
        page.refreshModeTwo();
        addPendingFlags();
        return page;
    }

    /**
     * Pairs each window index with its page count and returns the index row after StringUtil.sort.
     */
    public final int[] pageOrder() {
        int order[][] = new int[2][windows.size()];
        BrowserWindow pageItem;
        for(int i = 0; i < order[0].length; i++) {
            pageItem = (BrowserWindow)windows.elementAt(i);
            order[0][i] = i;
            order[1][i] = pageItem.pages.size();
        }
        return StringUtil.sort(order)[0];
    }

    public final void showSettings() {
        onCommand((byte)1, (byte)-128, null);
    }

    /**
     * Clears input history, search history and favorUrls together with the first two files.
     */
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

    /**
     * Clears the local cookies and sends "u:cc", which handleUrl turns into a server command.
     */
    public final void clearCookies() {
        dataStore.clearCookies();
        navigateTo("u:cc");
    }

    /**
     * Saves the toggle before reloading resources so the rebuilt layout sees it.
     */
    public final void toggleMode() {
        AppConfig.compactMode = !AppConfig.compactMode;
        AppConfig.save();
        reloadResources();
        updateScrollState((byte)0, false);
        addPendingFlags();
    }

    /**
     * Shows the start page built for the favourites entry.
     */
    public final void openFavor() {
        removeLinkPage("lp_favor");
    }
    
    public final void openHelp() {
        navigateTo("ext:lp:lp_help");
    }
    

    
    public final void initPageListener() {
        appRef.startPage = new LoadingPage(appRef,1);
        displayForm.setCurrent((Panel)appRef.startPage);
    }

    /**
     * Clears only the icons array; titleBarImages and barImages are kept.
     */
    public final void clearWindows() {
        for(int i = 0; i < icons.length; i++) {
            icons[i] = null;
        }
    }

    /**
     * Deletes records 0 and 5, restores defaults and reapplies the theme with bit 4 when the
     * default theme differs from the old one.
     */
    public final void resetAll() {
        AppConfig.deleteRecord(AppConfig.recordNames[0]);
        AppConfig.deleteRecord(AppConfig.recordNames[5]);
        byte previousTheme = AppConfig.themeIndex;
        resetDefaults();
        AppConfig.loadDefaults();
        if(previousTheme != AppConfig.themeIndex) {
            applyThemeIndex(AppConfig.themeIndex, 4);
        }
        reloadResources();
        clearWindows();
        onAfterExit();
        StringUtil.resetCache();
        NaviParams.pendingTime = 0;
    }

    public final void openFavorMenu() {

        openFavor();


    }


    /**
     * Looks the key up in objectCache. "ext:li:" and "ext:localimg:" keys without a usable bitmap
     * load again: from the app when there is no listener, as the listener's default icon for the
     * blank image, or from the listener's stream. A null result is not cached.
     */
    public BitmapHolder resolveResource(Object key) {
        BitmapHolder image = key == null ? null : (BitmapHolder)lookup(key);
        if(key instanceof String) {
            String str = (String)key;
            if((image == null || image.bitmap==null) && StringUtil.isNotEmpty(str) && (str.startsWith("ext:li:") || str.startsWith("ext:localimg:"))) {
                if(getCurrentTab() == null || getCurrentTab().getListener() == null) image = StringUtil.loadImage(str.substring(7));
                else if("ext:localimg:blank".equals(str)) image = getCurrentTab().getListener().loadDefaultIcon();
                else {
                    InputStream in = null;
                    try {
                        in = getCurrentTab().getListener().openStream(str.substring(7));
                        image = BitmapHolder.decodeStream(in);
                    } catch(Exception e) {
                    } finally {
                        StringUtil.closeQuietly(in);
                    }
                }
                putCache(key,image);
            }
        }
        return image;
    }

    public void setNetMode(byte pNetMode) {
        this.netMode = pNetMode;
    }

    public byte getNetMode() {
        return this.netMode;
    }

    /**
     * Stores gpsInterval as a 4-byte int; loadGpsInterval reads it back from the same record.
     */
    public void saveGpsInterval() {
        FileStore.rootPath="/data/data/com.example.browser/files/j2me/";
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(16);
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        byte data[];
        try {
            dataStream.writeInt(gpsInterval);
            data = byteStream.toByteArray();
            AppConfig.saveRecord("LbsGpsInterval", data, true);
        } catch(Exception exception) {

        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch(IOException e) {}
            }
            if(byteStream != null) {
                try {
                    byteStream.close();
                } catch(IOException e) {}
            }
        }
    }
    
    public void loadGpsInterval(){
        FileStore.rootPath="/data/data/com.example.browser/files/j2me/";
        byte data[] = AppConfig.loadRecord("LbsGpsInterval");
        if(data == null) return;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream dataStream = new DataInputStream(byteStream);
        try {
            gpsInterval = dataStream.readInt();
        } catch(Exception e) {
        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch(IOException e) {}
            }
            if(byteStream != null) {
                try {
                    byteStream.close();
                } catch(IOException e) {}
            }
        }
    }
    
    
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
                int ch = 0;
                // Each line keeps at most 99 bytes and the bytes up to the next LF are skipped.
                for(; len1 < 99; ++len1) {
                    ch = is.read();
                    if(-1 == ch || '\r' == ch || '\n' == ch) {
                        break;
                    }
                    line1[len1] = (byte)ch;
                }
                line1[len1] = 0;
                do {
                    ch = is.read();
                } while(-1 != ch && '\n' != ch);
                byte line2[] = new byte[100];
                int len2 = 0;
                for(; len2 < 99; ++len2) {
                    ch = is.read();
                    if(-1 == ch || '\r' == ch || '\n' == ch) {
                        break;
                    }
                    line2[len2] = (byte)ch;
                }
                line2[len2] = 0;
                do {
                    ch = is.read();
                } while(-1 != ch && '\n' != ch);
                byte line3[] = new byte[100];
                int len3 = 0;
                for(; len3 < 99; ++len3) {
                    ch = is.read();
                    if(-1 == ch || '\r' == ch || '\n' == ch) {
                        break;
                    }
                    line3[len3] = (byte)ch;
                }
                line3[len3] = 0;
                do {
                    ch = is.read();
                } while(-1 != ch && '\n' != ch);
                // Lines one to three become brandName, brandPrefix and channelName.
                brandName = StringUtil.toText(line1, 0, len1);
                brandPrefix = StringUtil.toText(line2, 0, len2);
                channelName = StringUtil.toText(line3, 0, len3);
            }
        } catch(Exception e) {
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * The temp files are read first, the merged state is saved, and only then are the files
     * deleted, so no entry is lost between the two stores.
     */
    public void initAll() {
        loadBrowseHistory();
        loadInputHistory();
        loadOftenHistory();
        loadSearchHistory();
        loadSearchEngine();
        applyWindowState(true);
        deleteAllTempFiles();
    }
    
    /**
     * The channel name comes from "m_ch" in the app or in the data resource.
     */
    public void loadChannelName() {
        channelName = lookupResource("m_ch");
        channelValid = StringUtil.isNotEmpty(channelName);
        if(!AppConfig.isInitialized()){
            AppConfig.initialize();
        }
    }
  public byte selectedIndex = -1;
  public byte navState = 0;
  ItemInfo okItem = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
  /**
   * Sends a file list command for the upload id stored at index 1 of the focused item.
   */
  public void requestFileList()
  {
    byte[] uploadId = (byte[])getInstance().getCurrentTab().getCurrentPage().getCurrentItem();
    if (uploadId != null)
    {
      String ucId = NavigationHandler.readStringAt(uploadId, 1);
      if (!(StringUtil.isEmpty(ucId)))
      {
        String command = StringUtil.concat("http://command/command=", "lookfileList?upload_ucfly_id=", ucId);
        getInstance().navigateTo(command);
      }
    }
  }
  /**
   * 102400 bytes is 100 KiB.
   */
  public final boolean isWithinLimit()
  {
    return ensureMemory(102400);
  }
  // Cycles the loading-dots animation and returns the current frame
  public final char[] nextDots()
  {
    // From 0, calls yield "..", "...", ". " and so on: the index cycles 1, 2, 0 and each slot up
    // to it is a dot.
    dotIndex++;
    dotIndex %= charBuf.length;
    for (int i = 0; i < charBuf.length; ++i)
    {
      if (i > dotIndex)
      {
        charBuf[i] = ' ';
      }
      else
      {
        charBuf[i] = '.';
      }
    }
    return charBuf;
  }
  /**
   * Moves the strip for navState 2 to state 16 and for 4 to state 0.
   */
  public void checkHistory()
  {
    if (windows.size() >= 2)
    {
      if (navState == 2)
      {
        updateScrollState((byte) 16, true);
      }
      else if (navState == 4)
      {
        updateScrollState((byte) 0, true);
      }
    }
  }
  /**
   * Cancels the timer, redraws once when leaving another state, then sets state 4 for the new
   * message.
   */
  public void restart()
  {
    cancelTimer();
    if (modeCurrent != modeBaseByte)
    {
      modeCurrent = modeBaseByte;
      addPendingFlags();
    }
    modeCurrent = modeByte4;
  }
  /**
   * Ends the bubble: state 8, offset minus half the box height, redraw.
   */
  public void stopTimer()
  {
    if (pageTimer != null)
    {
      pageTimer.cancel();
      pageTimer = null;
      modeCurrent = modeByte8;
      barOffset = -(barSizes[3] / 2);
      addPendingFlags();
    }
  }
  public void finish()
  {
    modeCurrent = modeByte8;
    barOffset = -(barSizes[3] / 2);
    addPendingFlags();
  }
  public void cancelTimer()
  {
    if (pageTimer != null)
    {
      pageTimer.cancel();
      pageTimer = null;
    }
  }
  /**
   * Lists formFields as radio choices with icons; the checked one is selectedIndex modulo the
   * count, or 0 when unset.
   */
  public void submitForm()
  {
    if ((formFields == null) || (formFields.size() == 0))
    {
      onUnsupported(BrowserApp.MISC_PROMPTS[115]);
      return;
    }
    ItemGroup formMenu = new ItemGroup(BrowserApp.MISC_PROMPTS[114]);
    formMenu.addCommand(deleteItem);
    formMenu.addCommand(okItem);
    formMenu.setListener(this);
    try
    {
      RadioChoice formList = new RadioChoice(BrowserApp.MISC_PROMPTS[5], 1);
      formMenu.addItem(formList);
      int s = formFields.size();
      for (int i = 0; i < s; ++i)
      {
        Object[] interlligentData = (Object[])formFields.elementAt(i);
        formList.addChoice((String) interlligentData[0], (BitmapHolder) interlligentData[2]);
      }
      formList.setChecked(selectedIndex == -1 ? 0 : selectedIndex % s, true);
    }
    catch (Exception e)
    {
    }
    displayForm.setCurrent(formMenu);
  }
  public Hashtable getConfig()
  {
    return NaviParams.getInstance().paramTable;
  }
  public boolean isAvailable()
  {
    return available;
  }
  public boolean isFinished()
  {
    return finished;
  }
  public Object lookup(Object key)
  {
    return (key != null && objectCache != null) ? objectCache.get(key) : null;
  }
  /**
   * Sends a "download" command with the address and the referrer, which is empty when null, into
   * the current tab.
   */
  public void startDownload(String downloadUrl, String referrerUrl)
  {
    if (downloadUrl == null)
    {
      return;
    }
    Object[] data = NavigationHandler.buildArgs(null, 0, 0, 0, new String[] { "command", "url", "ref" }, new String[] { "download", downloadUrl, referrerUrl == null ? "" : referrerUrl }, null);
    DataCodec page = NavigationHandler.pageStateFor(0);
    submitRequest(data, NavigationHandler.buildArgs(getCurrentTab(), 0, page));
  }
  /**
   * Renames the first often-visited entry with the given address.
   */
  public void renameTask(String name, String url)
  {
    if (oftenHistory == null || name == null || url == null)
    {
      return;
    }
    for (int i = 0; i < oftenHistory.size(); ++i)
    {
      TreeNode tn = (TreeNode) oftenHistory.elementAt(i);
      if (tn != null && tn.tooltip != null && tn.tooltip.equals(url))
      {
        tn.label = name;
        return;
      }
    }
  }
  // Collects cache keys for the image elements in the visible part of the page
  public final Hashtable collectSegments(DataCodec page)
  {
    if (page == null || StringUtil.hasFlag(page.flagsA, 1))
    {
      return null;
    }
    if (objectCache == null)
    {
      return null;
    }
    Hashtable result = new Hashtable(32);
    // The view rectangle is taken in page data coordinates; thumbnail pages convert offset and
    // size with their scale.
    boolean thumb = page.isScaleSmall();
    NavigationHandler decoder = page.decoder;
    int[] view = new int[4];
    view[0] = thumb ? (int) page.offsetX : page.scrollLeft;
    view[1] = page.scrollTop;
    view[2] = thumb ? page.scaleToData(page.viewWidth) : (int) page.viewWidth;
    view[3] = thumb ? page.scaleToData(page.viewHeight) : (int) page.viewHeight;
    ElementNode[] elem = new ElementNode[1];
    elem[0] = page.root;
    int[] elemOffset = new int[1];
    elemOffset[0] = -1;
    int fid = -1;
    byte[] stream;
    while ((stream = decoder.findMatch(page.root, null, 131080L, view, elem, elemOffset, 1)) != null)
    {
      int width = ElementNode.readWidth(stream);
      int height = ElementNode.readHeight(stream);
      if (stream[0] == 3)
      {
        fid = ElementNode.findFieldOffset(stream, DataCodec.ELEMENT_OP, 0);
      }
      else if (stream[0] == 17)
      {
        fid = ElementNode.findFieldOffset(stream, DataCodec.ELEMENT_OP_ALT, 0);
      }
      if (fid == -1)
      {
        continue;
      }
      if (((Vector) page.cacheD.get(elem[0].tabIndex)).elementAt(fid) == null)
      {
        continue;
      }
      boolean clipped = page.mode == 1;
      int clipWidth = 0;
      int clipHeight = 0;
      if (clipped)
      {
        clipWidth = ElementNode.readField(stream, 14);
        clipHeight = ElementNode.readField(stream, 15);
        clipped = (clipWidth > 0 && clipHeight > 0);
      }
      if (thumb)
      {
        width = Math.max(page.scaleDown(width), 1);
        height = Math.max(page.scaleDown(height), 1);
        if (clipped)
        {
          clipWidth = Math.max(page.scaleDown(clipWidth), 1);
          clipHeight = Math.max(page.scaleDown(clipHeight), 1);
        }
      }
      // The key combines the image bytes, field offset and drawn size, the clip size when a clip
      // applies; clearCache mode 1 keeps exactly these keys.
      Long key = StringUtil.imageKey((byte[]) ((Vector) page.cacheD.get(elem[0].tabIndex)).elementAt(fid), fid, clipped ? clipWidth : width, clipped ? clipHeight : height);
      result.put(key, key);
    }
    return result;
  }
  /**
   * Leaves the name and message for the task thread of kind 1.
   */
  public final void beginSave(String fname, String msg)
  {
    StringUtil.pendingKeys = fname;
    StringUtil.pendingValues = msg;
    Thread task = new TaskThread(1, this);
    task.start();
  }
  /**
   * An empty "dwfn" field shows FILE_MANAGER_TEXTS[25]; otherwise a task thread of kind 3 starts.
   */
  public final void checkFileName(DataCodec page)
  {
    String[][] entries = page.decoder.collectPageStrings();
    String dwfn = NavigationHandler.lookupString(entries[0], entries[1], "dwfn");
    if (dwfn.length() <= 0)
    {
      onUnsupported(BrowserApp.FILE_MANAGER_TEXTS[25]);
      return;
    }
    Thread task = new TaskThread(3, this);
    task.start();
  }
  public String[] parseAddDownload(String host, String url)
  {
    // The url must begin with "ext:add_dl/"; the rest is split on "||", empty fields kept in place.
    return StringUtil.split(url.substring("ext:add_dl/".length()), "||", true);
  }
  /**
   * Saves under the "dwfn" name with the ".uhtml" suffix.
   */
  public final void saveFile(DataCodec page)
  {
    String[][] entries = page.decoder.collectPageStrings();
    String dwfn = NavigationHandler.lookupString(entries[0], entries[1], "dwfn");
    if (StringUtil.isEmpty(dwfn))
    {
      onUnsupported(BrowserApp.FILE_MANAGER_TEXTS[25]);
      return;
    }
    StringUtil.saveAs(dwfn, ".uhtml");
  }
  /**
   * Releases the loader kept for a finished, locked page that nothing references, then marks the
   * page idle and removes the entry.
   */
  public void releaseView(DataCodec data)
  {
    if (data != null && data.isFinished())
    {
      if (data.isLocked() &&
        data.getRefCount() == 0)
      {
        int uid = data.getSessionId();
        Bookmarks canvas = (Bookmarks) cacheMap.get(uid);
        if (canvas != null)
        {
          canvas.release(true);
          data.setLastState(1);
          data.setActionRunning(false);
          cacheMap.remove(Integer.valueOf(uid));
        }
      }
    }
  }
  /**
   * A page save opens the file browser in mode (1, 1), and other saves in state 1.
   */
  public final void handleSave(DataCodec page)
  {
    if (page.url.equals("ext:pagesave"))
    {
      openPageAt(1, 1);
    }
    else
    {
      applyState(1);
    }
  }


  /**
   * Hands a download kept on a window (a String[] request) to the download view. With a page
   * given, its "dwfn" value names the file.
   */
  private final void saveToFile(Object data, DataCodec page)
  {
    dispatchToWindow(1, null);
    if (activeWindow != null && data instanceof String[])
    {
      String[] fields = (String[]) data;
      if (page != null && fields.length > 3)
      {
        String[][] entries = page.decoder.collectPageStrings();
        String name = NavigationHandler.lookupString(entries[0], entries[1], "dwfn");
        if (!StringUtil.isEmpty(name))
          fields[3] = name;
      }
      ((BrowserInfo) activeWindow.viewController).addDownload(fields, BrowserInfo.pathSep, null);
    }
  }

  // Asks for the automatic refresh interval of the current page, in seconds.
  private final void showRefreshField()
  {
    // Three digits allow at most 999; setRefreshInterval rejects anything under 30.
    EditField field = new EditField(BrowserApp.MENU_ITEMS[66], String.valueOf(AppConfig.refreshSeconds), 3, 2);
    field.addCommand(refreshIntervalCmd);
    field.addCommand(deleteItem);
    field.setListener(this);
    displayForm.setCurrent(field);
  }

  /**
   * The main menu, page menus and symbol menu are rebuilt together.
   */
  public final void initMenus()
  {
    buildMainMenu();
    initPageLists();
    buildSubMenu();
  }

  /**
   * The short start skips the welcome stages; it is used on the platforms where the startup
   * screen cannot wait (platform 4).
   */
  public static boolean isShortStartup()
  {
    return StringUtil.platform == 4;
  }

  // A heap limit is known on the Android platform (0), where the VM reports its maximum.
  private final boolean hasMemoryLimit()
  {
    return StringUtil.platform == 0;
  }

  /**
   * Ends start-up: the layout is taken again and the views are redrawn with whatever the setup
   * stages produced.
   */
  public final void finishInit()
  {
    updateLayout();
    addPendingFlags();
  }

  /**
   * Opens (and creates if needed) the record store name. Returns its record count, or -1 when it
   * cannot be opened or has less than reserve kilobytes left.
   */
  public final int checkRecord(String name, int reserve)
  {
    app.store.FileStore store = null;
    try
    {
      store = AppConfig.openStore(name);
      // A reserve of 64 requires 65536 free bytes.
      if (store == null || AppConfig.getFreeSpace(name) < (reserve << 10))
        return -1;
      return store.count();
    }
    catch (Exception e)
    {
      return -1;
    }
    finally
    {
      if (store != null)
        AppConfig.closeStore(store);
    }
  }

  /**
   * Lists filled from the server parameters by NaviParams: the side bar entries and the search
   * engines (each {title, url, icon}, as the share targets in formFields), and the side bar icons
   * by key.
   */
  public Vector itemsZ = null;
  public Vector searchItems = null;
  public Hashtable sidebarIcons = null;
  /**
   * State the facade keeps on the controller: more than one window open, the last draw time and
   * the scroll positions saved when a page is taken over by another window.
   */
  public boolean multiWindow = false;
  public short drawTime = 0;
  public Vector pluginViews = null;
  public int sourceScrollX = 0;
  public int sourceScrollY = 0;
  public int sourceBarBottom = 0;
  public int targetScrollX = 0;
  public int targetScrollY = 0;
  public int targetBarBottom = 0;

  /**
   * Shows the options of a select element in a choice list. Choosing writes the checked options
   * back into options (index 2 of each entry holds {checked}) and hands the selection to the
   * current page as updateSelection does.
   */
  public final void showChoiceList(Vector options, boolean multiple)
  {
    // Each option is {label, ?, int[1] checked}.
    ChoiceDialog dialog = new ChoiceDialog(BrowserApp.MISC_PROMPTS[5], multiple ? ChoiceDialog.MODE_MULTIPLE : ChoiceDialog.MODE_SINGLE);
    for (int i = 0; i < options.size(); i++)
    {
      Object[] option = (Object[]) options.elementAt(i);
      dialog.addItem((String) option[0], null);
      dialog.setItemChecked(i, ((int[]) option[2])[0] == 1);
    }
    pendingOptions = options;
    dialog.addCommand(choiceOkCmd);
    dialog.addCommand(deleteItem);
    dialog.setListener(this);
    displayForm.setCurrent(dialog);
  }

  private Vector pendingOptions = null;
  app.ui.ItemInfo choiceOkCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);

  // Applies the choice list of showChoiceList to the focused select element of the current page.
  private final void applyChoice(ChoiceDialog dialog)
  {
    DataCodec page = getCurrentTab().getCurrentPage();
    boolean[] checked = new boolean[pendingOptions.size()];
    dialog.getCheckedItems(checked);
    // Checked indexes travel as chars: checks [true, false, true] give {0, 2}.
    char[] selected = new char[checked.length];
    int count = 0;
    for (int i = 0; i < checked.length; i++)
    {
      ((int[]) ((Object[]) pendingOptions.elementAt(i))[2])[0] = checked[i] ? 1 : 0;
      if (checked[i])
        selected[count++] = (char) i;
    }
    char[] indices = new char[count];
    System.arraycopy(selected, 0, indices, 0, count);
    pendingOptions = null;
    page.updateTitle(indices);
    if (page.getEncoder() != null)
      page.getEncoder().handleToggle((byte[]) page.getCurrentItem());
    notifyHost();
  }

  // Closes the open menu of the current window.
  private final void hideMenu()
  {
    BrowserWindow window = getCurrentTab();
    if (window != null && window.dialogMenu != null && window.dialogMenu.state == 1)
    {
      window.dialogMenu.close();
      addPendingFlags();
    }
  }

  // Moves the view of the current page to (x, y).
  public final void scrollTo(int x, int y)
  {
    BrowserWindow window = getCurrentTab();
    DataCodec page = window == null ? null : window.getCurrentPage();
    if (page != null)
    {
      page.scrollLeft = x;
      // clampedScroll gets the same y so the page's later clamping starts from it.
      page.scrollTop = page.clampedScroll = y;
      addPendingFlags();
    }
  }
}
