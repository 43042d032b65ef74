/*
 * Implements the browser's main canvas. It keeps the open WebWindow list and the index of the
 * current window, and sends key, pointer and paint events to the active window. URLs enter through
 * openUrl and navigate: "ext:" addresses are handled locally by handleExtCommand, "u:" addresses
 * become command requests, and other links and form submissions become NetworkEngine requests on a
 * target window. Many static builders assemble UCItem trees that describe requests and the
 * templates used to parse server lists. Server-driven lists (ads, sidebar, soft-key entries,
 * dialogs, parameters) are refreshed by syncItems. Session and list state are saved to RMS by
 * saveSession and saveHistory and read back in the same order by loadState and loadLists.
 */
package com.uc.jcore;

import com.uc.jcoreshell.JUCClientListener;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Image;
import solterix.javax.microedition.lcdui.TextBox;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;
import solterix.javax.microedition.lcdui.Displayable;
import java.util.Enumeration;
import java.io.ByteArrayInputStream;
import solterix.javax.microedition.rms.RecordStore;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import com.uc.internation.ResourceManagerFactory;
import solterix.javax.microedition.OpenMedia;
import solterix.javax.microedition.lcdui.ChoiceGroup;
import solterix.javax.microedition.lcdui.Form;
import solterix.net.ConnectivityStatus;
import java.io.UnsupportedEncodingException;

/**
 * Most state is public and shared with WebWindow, the control centers and the static helpers. Many
 * fields are static, so their values are shared by every instance and are read directly by the
 * builders below.
 */
public class WebCanvas extends UCCanvas implements CommandListener {

    /**
     * These values are bit flags as well as states. applyToOtherWindows tests MODE_RELOAD (1) to
     * scroll to the bottom, MODE_BACK (2) to release pages and MODE_FOUR (4, equal to
     * MODE_FORWARD) to scroll to the top. MODE_NONE is also written into menuMode and canvasMode
     * as their idle value.
     */
    public static final byte MODE_NONE = 0;
    public static final byte MODE_BACK = 2;
    public static final byte MODE_FORWARD = 4;
    public static final byte MODE_RELOAD = 1;
    public static final String EMPTY = "";
    public static final String channelTag = "ch";
    /**
     * Shared cache for images and local pages, created on the first putCacheObject. Keys are
     * strings such as "ext:li:N" or "ext:lp:name", or Long keys built from an image text and size.
     * clearCacheForPage removes entries by mode, and freeCache and reclaimMemory rely on that.
     */
    public static Hashtable objectCache;
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_BIT_2 = 2;
    public static final byte FLAG_BIT_4 = 4;
    public static final byte FLAG_BIT_8 = 8;
    public static final byte FLAG_BIT_16 = 16;
    public static final String PARAM_DOM = "paramdom";
    public static final String LP_DOWNLOAD = "lp_download";
    public static final String SL_DOWNLOAD_AD = "sl_download_ad";
    public static final String SL_START_SEARCH = "sl_start_search";
    public static final String SL_SHAREPAGE = "sl_sharepage";
    public static final String SL_DOWN_SEARCH = "sl_down_search";
    public static final String EXT_PARAM = "ext_param";
    public static final String NULL_STRING = "null";
    public static final String ZERO_ID = "00000000";
    public static final String ST_MSG = "st_msg";
    /**
     * Ten minutes in milliseconds; refreshIfStale uses the same 600000 literal as its refresh
     * threshold.
     */
    public static final long LONG_TIMEOUT = 600000L;
    public static final String DEFAULT_US = "default_us";
    public static final String LP_NAVI = "lp_navi";
    public static final String LP_FAVOR = "lp_favor";
    public static final String SL_SIDE_BAR = "sl_side_bar";
    public static final String SL_SIDEBAR_CUSTOM = "sl_sidebar_custom";
    public static final String LP_DIALOG = "lp_dialog";
    public static final String RESLIST = "reslist";
    public static final String SL_CLIENT_PARAM = "sl_uc_param";
    public static final byte DEVICE_STYLE = 14;
    public static final String DEFAULT_VERSION = "7.2.2";
    public static final String CHANNEL_CODE_CJ = "cj-63-1-1";
    public static final String PRODUCT_TAG = "BROWSER6";
    public static String buildLabel;
    public static final String BUILD_NUMBER_SHORT = "54";
    public static final String BUILD_STAMP = "10081916";
    public static final String BLANK = "";
    public static final String CLIENT_CODE = "215";
    public static final byte CHANNEL_TYPE = 2;
    public static final byte MODE_FOUR = 4;
    public static final byte MODE_FOUR_B = 4;
    public static final int LIMIT_FIVE = 5;
    public static final String MIDP_VERSION = "MIDP-2.0";
    public static String platformVersion;
    public static final String EXIST_TOKEN = "exist";
    public static final String SEPARATOR = "||";
    public static final String EXT_CD_D = "ext:cd_d";
    public static final String KEYWORD = "keyword";
    public static final String EXT_UIP = "ext:uip";
    public static final String EXT_BCONF = "ext:bconf";
    public static final String EXT_HIS = "ext:his";
    public static final String EXT_SMS = "ext:sms";
    public static final String EXT_NUM = "ext:num";
    public static final String EXT_MSG = "ext:msg";
    public static final String EXT_A = "ext:a:";
    public static final String EXT_E = "ext:e:";
    public static final String EXT_LP = "ext:lp:";
    public static final String EXT_ES = "ext:es:";
    public static final String EXT_AS = "ext:as:";
    public static final String EXT_ASB = "ext:asb:";
    public static final String EXT_LP_HELP = "ext:lp:lp_help";
    public static final String EXT_LP_ABOUT = "ext:lp:lp_about";
    public static final String EXT_LP_HISTORY = "ext:lp:lp_history";
    public static final String EXT_LP_NAVI = "ext:lp:lp_navi";
    public static final String EXT_LP_FAVOR = "ext:lp:lp_favor";
    public static final String EXT_CLOSE_WINDOW = "ext:close_window";
    public static final String EXT_WO = "ext:wo:";
    public static final String EXT_DW_BY_WAP = "ext:dwbywap:";
    public static final String EXT_DW_BY_CLIENT = "ext:dwbyucweb:";
    public static final String EXT_CLIENT_DW = "ext:uc_dw:";
    public static final byte LIMIT_TWENTY = 20;
    public static final byte LIMIT_TWENTY_B = 20;
    public static final short LIMIT_FORTY = 40;
    public static final short LIMIT_HUNDRED = 100;
    public static final byte LIMIT_TEN = 10;
    public static final int OPT_TWO = 2;
    public static final int OPT_FOUR = 4;
    public static final int OPT_EIGHT = 8;
    public static final int OPT_SIXTEEN = 16;
    public static final int OPT_THIRTY = 30;
    /**
     * Any URL that reaches navigate with this prefix, unless it is reopened with visit method -2,
     * is handled locally by handleExtCommand and is never fetched.
     */
    public static final String EXT_PREFIX = "ext:";
    public static final String EXT_LI = "ext:li:";
    public static final String EXT_STARTPAGE = "ext:startpage";
    public static final String EXT_BACK = "ext:back";
    public static final String EXT_REFRESH = "ext:refresh";
    public static final String EXT_FRIEND = "ext:friend";
    public static final String EXT_SHORTCUT_KEY = "ext:shortcut_key";
    public static final String EXT_BMK = "ext:bmk";
    public static final String EXT_FLS = "ext:fls";
    public static final String EXT_DWS = "ext:dws";
    public static final String EXT_DWSAVE = "ext:dwsave";
    public static final String EXT_DS = "ext:ds";
    public static final String EXT_PAGESAVE = "ext:pagesave";
    public static final String DW_FILENAME = "dwfn";
    public static final String DW_URL = "dwurl";
    /**
     * Same value as the literal link type that writeSavePage passes to addLinkTarget, and as the
     * handleCommand case that selects a toolbar entry on the active window.
     */
    public static final byte EXT_CODE = -121;
    public static final String EXT_SCAN_ADDR_BOOK = "ext:scan_addr_book:";
    public static final String J2ME_DIR = "/data/data/com.uc.browser/files/j2me/";
    public static final int SCREEN_240 = 240;
    public static final int SCREEN_320 = 320;
    public static final int SCREEN_480 = 480;
    public static final String EXT_CLIENT_ANDROID_DW = "ext:uc_android_dw:";
    public static final String EXT_CHECK_NETWORK = "ext:check_network";
    public static final String EXT_FAVICON = "ext:favicon";
    public static final String EXT_CP = "ext:cp:";
    public static final String EXT_DT_XHTML_PAGE = "ext:dt_xhtml_page";
    /**
     * navigate turns these "u:" names into command requests with name/value lists. U_BSD2 is the
     * same string as U_BSD.
     */
    public static final String U_BSC = "u:bsc";
    public static final String U_BSD = "u:bsd";
    public static final String U_BSD2 = "u:bsd";
    public static final String EXT_UPLOAD_FAVO = "ext:upload_favo";
    public static final String U_BSU = "u:bsu";
    public static final String U_CC = "u:cc";
    public static final String U_ZI = "u:zi";
    public static final String U_SF = "u:sf";
    public static final String U_UDW = "u:udw";
    /**
     * "t:" URLs go to the network as they are. buildAccountItem maps T_ACP_PLAYER to type 1 and
     * any T_ACP_PLUGIN URL to type 4, and navigate takes the referring page from PageData extra
     * data for T_SLP URLs.
     */
    public static final String T_PREFIX = "t:";
    public static final String T_ASB = "t:asb:";
    public static final String T_SLP = "t:slp:";
    public static final String T_CP = "t:cp:";
    public static final String T_ACP = "t:acp:";
    public static final String T_ACP_PLAYER = "t:acp:player:";
    public static final String T_ACP_PLUGIN = "t:acp:plugin:";
    public static final String T_ARF = "t:arf";
    public static final String T_ADDR = "t:addr:";
    public static final String T_PPFF = "t:ppff";
    /**
     * addToHistory skips any URL with this prefix, and the static block builds the three command
     * URLs from it.
     */
    public static final String COMMAND_URL_PREFIX = "http://command/command=";
    public static byte colorDepth = (byte) 5;
    /**
     * Overwritten by updateLayoutState with element 18 of the selected color theme row.
     */
    public static int backgroundColor = 16514047;
    public static boolean paused = false;
    public static PageData defaultPage = null;
    /**
     * Visited-page list of UCItem entries (text = title or URL, hint = URL, kind = load mode)
     * filled by addToHistory and capped at historyLimit. saveSession persists it, keeping only the
     * last five when storage is short.
     */
    public static Vector bookmarks = new Vector(8);
    /**
     * Recent list of UCItem entries with visit counts in index, kept ordered by addHistory and
     * capped at maxRecent.
     */
    public static Vector historyItems2 = new Vector(8);
    /**
     * Stored text entries, newest first; addHistoryEntry inserts, trimToLimit keeps the total
     * below 5120 encoded bytes, showRecentList lists them and saveHistory writes them.
     */
    public static Vector favorites = new Vector<>(10);
    public static Vector inputHistory = new Vector(10);
    /**
     * String lists persisted by saveSession and loadState in their own slots of the session
     * record.
     */
    public static Vector historyEntries = new Vector(6);
    public static Vector cachedEntries = new Vector<>(6);
    public static String lastTitle = "";
    public static String statusText = "";
    public static long connectTime = 0L;
    public static long requestTime = 0L;
    public static long responseTime = 0L;
    public static boolean isBusy = false;
    public static String channelId = null;
    public static boolean channelValid = false;
    public static long peakTime = 0L;
    public static long elapsedTime = 0L;
    public static boolean isActive = false;
    public static long timeStamp = 0L;
    public static long startTime = 0L;
    public static boolean fetchEnabled = true;
    public static boolean autoFetch = true;
    public static int telCount = 0;
    public static int frameCount = 0;
    public static byte canvasState = 0;
    public static byte typeNormal = 0;
    public static byte typeBookmark = 2;
    public static byte displayMode = 4;
    public static byte normalLevel = (byte) 8;
    /**
     * onEngineReady draws the menu level only while this differs from typeNormal; resetRender sets
     * it to normalLevel.
     */
    public static byte currentLevel = WebCanvas.typeNormal;
    public static Timer timer = null;
    /**
     * Only element 3 is read here: resetRender sets offsetX2 to minus half of it.
     */
    public static int[] counters = new int[4];
    public static char[][] charTable = (char[][]) null;
    public static String lastUrl = "";
    public static String baseUrl = "";

    public static byte loadState2 = (byte) 0;
    public static UCItem pendingItem = null;
    /**
     * Becomes items[0] of the "default_us" item that addDefaultItem creates, which
     * restoreDefaultUrl copies into currentUrl2.
     */
    public static String defaultQueryUrl = "query.example/usquery.php";
    public static String currentUrl2 = "";
    public static long lastReadTime = 0L;
    public static String csiPrefix = "";
    /**
     * Updated from the "csi_maxad" parameter in applyParams; the value is truncated to a byte.
     */
    public static byte csiMaxAd = (byte) 5;
    public static byte csiFlag = 0;
    public static short pendingIndex = -1;
    public static short lastIndex = -1;
    /**
     * Refreshed by layoutWindows from getWidth/getHeight or the listener's canvas size; the layout
     * fields that follow are all derived from these two in that method.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int contentWidth = 0;
    public static int itemWidth = 0;
    public static int offsetX = 0;
    public static int leftWidth = 0;
    public static byte defaultOption = 0;
    /**
     * Two-element arrays that layoutWindows writes per layoutType; tabSizes[1] also drives
     * scrollDelta in setMenuMode.
     */
    public static int[] tabPositions = {0, 0};
    public static int[] tabSizes = { 0, 0 };
    public static int barHeight = 0;
    public static int[] viewSize = {0, 0};
    public static int panelY = 0;
    public static int clipX = 0;
    public static int panelLeft = 0;
    public static int clipWidth = 0;
    public static int halfWidth = 0;
    public static String productName = "";
    public static String deviceModel = "";
    public static String deviceId = "";
    public static String manufacturer = "";
    public static String screenSize = "";
    public static String platformName = "android";
    /**
     * hasProtocolVersion is true once this leaves -1, and only then does writeShareMenu offer the
     * second download link.
     */
    public static byte cacheVersion = -1;
    public static String platform = "J2ME";
    /**
     * Bit set tested by the hasFeature and lacksFeature helpers. initSettings sets bit 1 when
     * supportsTouch is true and bit 4 from the display.e() check.
     */
    public static short capabilityFlags = 0;
    public static String language = "";
    public static long lastSyncTime = 0L;
    public static int pageCounter = 0;
    public static String queryPrefix = "";
    public static String dataVersionQuery = "?dataver=pb";
    public static String extraParams = "";
    public static String homeUrl = "";
    public static String proxyAddress = "";
    public static String serverAddress = "";
    public static boolean autoLoadImages = false;
    public static byte scanMode = 0;
    public static byte errorMode = 0;
    public static String buildVersion = "352";
    public static String buildNumber = "352";
    /**
     * buildAccountItem and buildSkinMenu send the full client info item only while this is 1, then
     * advance it to 2 so later requests carry the basic item again.
     */
    public static int initState = 0;
    public static String channelCode = "139";
    public static String clientVersion = "7.2.2.54";
    public static byte maxFavorites = 20;
    /**
     * Capacity of historyItems2; addHistory removes the element at maxRecent - 1 before appending
     * when the list is full.
     */
    public static byte maxRecent = 30;
    /**
     * Set in the static block to the command prefix followed by a bare name.
     */
    public static String startPageUrl;
    public static String startPageSearchUrl;
    public static String nullPageUrl;
    public static final String[] videoSiteUrls;
    public static final String[] bookmarkUrls;
    public static final String[] ppSiteUrls;
    /**
     * LBS state: gpsInterval is saved and loaded as one int under the record "LbsGpsInterval", and
     * lbsGpsItems holds LbsGpsItem entries joined by buildLbsString.
     */
    public static int loadCount;
    public static boolean lbsReady;
    public static int gpsInterval;
    public static long gpsStamp;
    public static Vector lbsGpsItems;
    public static int lbsStatus;

    /**
     * Set to 1 by updateLayoutState when the canvas width changes; handleCommand case 1 restores
     * the orientation and clears it, and case 37 sets it after a rotation.
     */
    public byte dirtyFlag;
    /**
     * Set by initSettings to 2048 on platform type 4 and 65000 otherwise; editUrl uses it as the
     * lower bound of its text box capacity.
     */
    public int maxDataSize;
    /**
     * Stream that the "ext:dt_xhtml_page" branch of handleExtCommand reads its payload from.
     */
    public DataInputStream pageInput;
    public WebClient client = null;

    /**
     * 做屏幕显示用的 display 实例
     */
    public Display display4 = null;
    
    /**
     * Open windows in tab order. The download window, when it is in the list, is kept last:
     * openWindow inserts new windows before it and ignores it when counting against the limit of
     * 14.
     */
    public Vector /* WebWindow*/ windows = new Vector( 4 );
     // 打开的窗口
    public WebWindow currentWindow = null;
    /**
     * -1 makes closeCurrentWindow2 do nothing; showDownloadWindow treats 0 as "do not add the
     * download window to the list".
     */
    public byte pageMode = (byte) -1;

    /**
     * Index into windows. getCurrentWindow returns null when it is out of range, so
     * getActiveWindow and its many callers need it to point at a window.
     */
    public int currentIndex = -1;
    public KeyPressSet keyHandler = null;
    /**
     * Last canvas width that updateLayoutState saw; a different width marks dirtyFlag.
     */
    public int currentIndex2 = 0;
    public int layoutVariant = 0;
    public byte layoutType = 0;
    public byte mode = RMSDataManager.defaultMode;
    /**
     * Color theme row picked by updateLayoutState; element 18 becomes backgroundColor.
     */
    public int[] layout = null;
    /**
     * Recomputed by layoutWindows; onEngineReady lays out again when it no longer matches whether
     * more than one window is open.
     */
    public boolean multiWindow = false;
    public String defaultUrl = WebClient.initLabels[1];
    public UCMenu mainMenu = null;
    public UCMenu contextMenu = null;
    public UCMenu menu = null;
    public UCMenu optionMenu = null;
    public UCMenu navMenu = null;
    public UCMenu helpMenu = null;
    public UCMenu initMenu = null;
    public UCMenu menu2 = null;
    public Vector historyItems = null;
    public Vector favorItems = null;
    /**
     * Ordering table filled by buildItemOrder, sized to max(historyItems.size(), 5).
     */
    public byte[] buffer = null;
    /**
     * Left soft-key entries as Object[]{String, String, Image} filled by loadSearchResults mode 0;
     * lastAction picks the entry through pickArrayAt.
     */
    public Vector dataList = null;
    /**
     * Index into dataList, with -1 meaning the first entry; saveSession writes it as the first
     * byte of the session record.
     */
    public byte lastAction = (byte) -1;
    /**
     * Right soft-key entries in the same Object[]{String, String, Image} form, filled by
     * loadSearchResults mode 1 and listed by showProfileChooser.
     */
    public Vector cookies = null;
    /**
     * Index into cookies with the same -1 rule as lastAction; showProfileChooser preselects
     * lastEvent modulo the entry count.
     */
    public byte lastEvent = (byte) -1;
    public String pendingUrl = "";
    /**
     * Cleared by clearCookies before the "u:cc" request is sent.
     */
    public WMLCookieManager cookieManager = new WMLCookieManager();
    private Stack navStack = new Stack();
    /**
     * Server items keyed by name; each UCItem carries items[0] = URL and items[1] = Long time of
     * the last query, with depth as the refresh interval in seconds. pickNextUrl, writeItems and
     * syncItems all read it.
     */
    public Hashtable itemTable = null;
    /**
     * Sidebar images filled by loadSidebarImages, keyed by the second string of each entry.
     */
    public Hashtable imageCache = null;
    /**
     * Ad entries as Object[5]: category, title, icon URL, package bytes, and a decoded Image that
     * getCachedImageItem fills lazily and nextAdIndex drops on rotation.
     */
    private Vector adItems = null;
    /**
     * Rotating cursor that nextDifferentIndex advances; saveSession and loadState persist it.
     */
    private short historyDepth = -1;
    /**
     * Ad timestamps older than this count as expired in nextAdIndex.
     */
    private long startTime2 = 0L;
    /**
     * Ad rotation interval in milliseconds; applyParams replaces it with the "sl_download_ad"
     * value times 1000 when that value is positive.
     */
    private int downloadAdTimeout = 60000;
    /**
     * Cached icon images; clearIcons nulls every slot so they are loaded again after a settings or
     * style change.
     */
    public Image[] icons = new Image[18];
    /**
     * Set by setPendingRequest and passed to processStats by handleCommand case -110.
     */
    private DownloadInfo pageStats = null;
    /**
     * Duration of the last page-area paint in milliseconds, truncated to a short.
     */
    public short frameTime = 0;
    public boolean useDefault = false;
    /**
     * Set by closeCanvas before shutdown so that ensureLoaded stops loading.
     */
    private boolean closing = false;
    public boolean redrawPending = false;
    /**
     * The short argument of UCCommand is the command id, as in the 600-608 ids that showRecentList
     * and editUrl give their commands; -1 is used for commands without an id.
     */
    UCCommand cmdBack2 = new UCCommand(WebClient.commandLabels[0], (short) -1);
    UCCommand cmdForward = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdMenu = new UCCommand(WebClient.commandLabels[8], (short) -1);
    UCCommand cmdRefresh2 = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdStop = new UCCommand(WebClient.commandLabels[2], (short) -1);
    UCCommand cmdHome = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdExit = new UCCommand(WebClient.commandLabels[4], (short) 12);

	UCCommand backCommand = new UCCommand(
			WebClient.commandLabels[5], (short) -1);
    UCCommand commandBack = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand commandNext = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdReload = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdStop2 = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand cmdHome2 = new UCCommand(WebClient.commandLabels[11], (short) -1);
    Command cmdMenu2 = new Command(WebClient.jmeCommandLabels[0], 4, 1);

    UCCommand backCommand2 = new UCCommand( WebClient.softkeyLabels[ 1 ], (short) -1 );
    UCCommand commandReload = new UCCommand(WebClient.commandLabels[5], (short) -1);
    Command cmdExit2 = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdHelp = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdClose2 = new Command(WebClient.commandLabels[10], 4, 1);
    Command menuBack = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdSelect = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdAction1 = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdAction2 = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdCancel = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdConfirm = new Command(WebClient.jmeCommandLabels[4], 4, 3);
    Command cmdMore = new Command(WebClient.menuLabels[35], 4, 3);
    Command cmdEdit = new Command(WebClient.jmeCommandLabels[2], 4, 3);
    Command cmdBack = new Command(WebClient.jmeCommandLabels[3], 4, 3);

    Command cmdBackToPage = new Command(WebClient.jmeCommandLabels[1], 3, 99);
    Command cmdCancel2 = new Command(WebClient.jmeCommandLabels[1], 3, 99);
    Command cmdRefresh = new Command(WebClient.jmeCommandLabels[1], 4, 99);
    Command cmdOpen = new Command(WebClient.commandLabels[5], 4, 1);

	Command cmdClose = new Command(
			WebClient.jmeCommandLabels[1], 3, 2);
    Command cmdSearch = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdRefreshPlaceholder = new Command(WebClient.jmeCommandLabels[1], 3, 2);
    /**
     * Worker started by startWorker; flushPending and clearPending work on its request list and
     * queueTask adds to its task list.
     */
    PageRenderer pendingQueue = null;
    /**
     * Value that onEngineReady passes to processPending and to the key handlers while loading.
     */
    public int pendingRequests = 0;
    public byte pendingKind = 0;
    public int errorCount = 0;
    /**
     * onKeyCode resets it to 0; when it is 1 and the page is loaded and idle, onEngineReady runs
     * processPending once and resets it.
     */
    public byte canvasMode = 0;
    /**
     * Three-character buffer that nextDotsFrame rewrites as a loading animation.
     */
    private char[] dots = new char[3];
    /**
     * Tab-bar state with values 0, 2, 4, 8 and 16; setMenuMode changes it and handleKey reacts to
     * keys according to it.
     */
    public byte menuMode = (byte) 0;
    /**
     * Offset that setMenuMode derives from tabSizes unless the layout is split.
     */
    private int scrollDelta = -2;
    private int offsetX2 = 0;

    /**
     * Object[]{text, id} pairs of the items that pickNextUrl just marked as queried;
     * buildRequestItem sends them and clears the list.
     */
    public Vector cacheList = new Vector();
    
    /**
     * Filled by readBookmarks from the itemTable block of the session record; entries are
     * Object[]{String, Long}.
     */
    public Vector /*elements are Object[]{String, Long}*/ bookmarks2 = new Vector();
    /**
     * URL that pickNextUrl returns ahead of any itemTable entry, clearing it when taken.
     */
    public String pendingUrl2 = null;
    /**
     * Time of the last refreshIfStale fetch; zero forces the next check to fetch.
     */
    public long lastFetchTime = 0L;
    /**
     * Reentrancy guard for refreshIfStale: it is false only while a check runs and every exit path
     * sets it back to true.
     */
    public boolean fetchIdle = true;
    public boolean busy = false;
    /**
     * Set by setListener together with the superclass listener and returned by getShellListener.
     */
    public JUCClientListener clientListener = null;
    private boolean paused2 = false;
    public boolean ready = false;
    public final String extFlPrefix;
    /**
     * Single timer created by startRefreshTimer and cancelled by cancelTimer.
     */
    public Timer refreshTimer;
    /**
     * Same marker text that appendUcParams and navigate look for in URLs that need client
     * parameters.
     */
    public final String clientParamStr;
    public Image pageImage;
    public int widthA;
    public int widthB;
    public int widthC;
    public boolean flagA;
    public int countA;
    /**
     * Returned by isActive; the constructor starts it as true.
     */
    private boolean active2;
    public boolean pendingFlag;

    static {
        // Each command URL starts as a bare name and is then prefixed with COMMAND_URL_PREFIX, so
        // startPageUrl ends with "=startpage".
        startPageUrl = "startpage";
        startPageSearchUrl = "startpage_search";
        nullPageUrl = "null";
        startPageUrl = new StringBuilder("http://command/command=").append(startPageUrl).toString();
        startPageSearchUrl = new StringBuilder("http://command/command=").append(startPageSearchUrl).toString();
        nullPageUrl = new StringBuilder("http://command/command=").append(nullPageUrl).toString();
        // Each site is listed with and without the scheme so a URL in either form can be matched.
        videoSiteUrls = (new String[] { "http://3g.youku.com", "3g.youku.com", "http://3g.ku6.com", "3g.ku6.com", "http://3g.ku6.cn", "3g.ku6.cn" });
        bookmarkUrls = (new String[] { "http://mw.example/t?id=bookmarks-rss-android", "http://dh.example/?id=34474" });
        ppSiteUrls = (new String[] { "http://mo.pp.cn/", "mo.pp.cn" });
        loadCount = 0;
        lbsReady = false;
        gpsInterval = 0;
        gpsStamp = 0L;
        lbsGpsItems = null;
        lbsStatus = 0;
    }

    /**
     * Keeps the client and its display for later setCurrent calls and resets initState to 0, so
     * account and skin items send basic info until initState is set to 1.
     */
    public WebCanvas(final WebClient webClient) {
        extFlPrefix = "ext:fl:";
        refreshTimer = null;
        clientParamStr = "uc_param_str";
        pageImage = null;
        widthA = 0;
        widthB = 0;
        widthC = 0;
        flagA = false;
        countA = 0;
        active2 = true;
        pendingFlag = false;
        client = webClient;
        display4 = webClient.display;
        initState = 0;
    }

    /**
     * The method is static synchronized, so concurrent callers wait on the class lock before
     * querying RMSDataManager.
     */
    public static final synchronized boolean checkStorage() {
        return RMSDataManager.isStorageReady();
    }

    // Looks the key up in the client first, then in the bundled "data" resource of "key:value" lines.
    private final String readResourceValue(final String key) {
        // A value from the client wins; the bundled resource is only scanned when the lookup
        // returns null.
        String str = client.lookupString(key);
        // Keys and values are collected in this 512-byte buffer; a longer run throws, the catch
        // ends the scan and null is returned.
        final byte[] array = new byte[512];
        if (str == null) {
            InputStream stream;
            try {
                stream = getClass().getResourceAsStream("data");
            } catch (Exception ex) {
                stream = null;
            }
            // matched becomes true once the bytes before a colon equal the key; the bytes after it
            // are then collected as the value.
            boolean matched = false;
            int length = 0;
            loop:
            while (stream != null) {
                try {
                    final byte b = (byte) stream.read();
                    // Example for key "home" and resource line "home:abc\r\n": the bytes of "home"
                    // are buffered; the colon matches and clears the buffer; "abc" is buffered;
                    // the carriage return builds "abc" as UTF-8 and leaves the loop.
                    switch (b) {
                        // A line feed, like an unmatched carriage return, ends up after the switch
                        // and clears both the match and the buffer, so a value is returned only
                        // when a carriage return ends it.
                        case 10:
                            break;
                        case 13:
                            if (matched) {
                                str = new String(array, 0, length, "UTF-8");
                                break loop;
                            }
                            break;
                        // On a colon that does not complete a match, the bytes stay buffered and
                        // the colon itself is dropped.
                        case 58:
                            if (key.equals(new String(array, 0, length, "UTF-8"))) {
                                matched = true;
                                length = 0;
                            }
                            continue;
                        default:
                            array[length++] = b;
                            continue;
                    }
                    matched = false;
                    length = 0;
                } catch (Exception ex) {
                    break;
                }
            }
            // The stream is closed whether the loop ended with a value, at an exception or without
            // a match.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ex2) {
                }
            }
        }
        return str;
    }

    /**
     * Shows favorites as a list, each entry reduced to plain text and cut to 100 characters; an
     * empty list only shows a notice. Mode 0 adds commands 600 and 603; any other mode uses
     * cmdCancel2 in place of 603. Commands 601, 602 and 604 are always present.
     */
    private final void showRecentList(final int n) {
        if (favorites.size() == 0) {
            showNotice(WebClient.commonLabels[34]);
        } else {
            final UCList list = new UCList(WebClient.commonLabels[35], 1);
            for (int i = 0; i < favorites.size(); i++) {
                String text = Common.toPlainText((String) favorites.elementAt(i));
                if (text.length() > LIMIT_HUNDRED) {
                    text = text.substring(0, LIMIT_HUNDRED);
                }
                list.append(text, null);
            }
            // The list cannot be empty here, so selecting entry 0 is always valid.
            list.setSelected(0, true);
            if (n == 0) {
                list.addCommand(new UCCommand(WebClient.commonLabels[36], (short)600, 4, 1));
            }
            list.addCommand(new UCCommand(WebClient.commonLabels[69], (short)604, 4, 1));
            list.addCommand(new UCCommand(WebClient.commonLabels[38], (short)601, 4, 1));
            list.addCommand(new UCCommand(WebClient.commonLabels[39], (short)602, 4, 1));
            if (n == 0) {
                list.addCommand(new UCCommand(WebClient.commonLabels[40], (short)603, 3, 1));
            } else {
                list.addCommand(cmdCancel2);
            }
            list.setCommandListener(this);
            display4.setCurrent(list);
        }
    }

    /**
     * Zooms the focused image by sending a "u:zi" command; without a focused image it only calls
     * onPause and shows the canvas again.
     */
    private final void applyZoom(final int level) {
        final PageData currentPage = getActiveWindow().getCurrentPage();
        if (((currentPage.focusIndex != -1) ? Common.isImageElement(currentPage.elementTypes[currentPage.focusIndex], currentPage.elementData[currentPage.focusIndex]) : false)) {
            final String url = WebWindow.getElementUrl(currentPage, currentPage.focusIndex);
            int n = level;
            // Level mapping: 0→1, 1→3 and 2→5 through n*2+1, 3→999 and 4 or more→99. For example,
            // level 2 requests zoom 5.
            if (level == 3) {
                n = 999;
            } else if (level >= 4) {
                n = 99;
            }
            int zoom;
            if (n == 99 || n == 999) {
                zoom = n;
            } else {
                zoom = n * 2 + 1;
            }
            // Row 0 holds the parameter names and row 1 the values; navigate passes the pair to
            // the NetworkEngine for "u:zi" and also sets page flag 8.
            final String[][] array = {
                { "command", "url", "zoom" },
                { "fullimg", url, String.valueOf(zoom) }
            };
            openUrl(null, "u:zi", null, 0, array);
            showDisplay();
            return;
        }
        onPause();
        showDisplay();
    }

    /**
     * An empty URL only shows label 33. Otherwise the text box holds at least length + 1024
     * characters, or maxDataSize when that is larger; for example, a 3000-character URL with
     * maxDataSize 2048 gets a capacity of 4024.
     */
    private final void editUrl(final String s) {
        if (Common.isEmpty(s)) {
            setDisplayable(WebClient.commonLabels[33], this);
        } else {
            final TextBox textBox = new TextBox(WebClient.commonLabels[35], s, Math.max(s.length() + 1024, maxDataSize), 0);
            textBox.addCommand(new UCCommand(WebClient.commonLabels[36], (short)607));
            textBox.addCommand(new UCCommand(WebClient.commonLabels[40], (short)608, 3, 3));
            textBox.setCommandListener(this);
            display4.setCurrent(textBox);
        }
    }

    /**
     * Applies the mode bits to every window except the download window. The bits combine, so n = 3
     * scrolls each window to the bottom and then releases its pages.
     */
    private final void applyToOtherWindows(final int n) {
        for (int i = 0, size = windows.size(); i < size; ++i) {
            final WebWindow currentWindow = (WebWindow) windows.elementAt(i);
            if (currentWindow != this.currentWindow) {
                if (Common.hasBits(n, MODE_RELOAD)) {
                    currentWindow.scrollToBottom();
                }
                if (Common.hasBits(n, MODE_BACK)) {
                    currentWindow.releaseAllPages();
                }
                if (Common.hasBits(n, MODE_FOUR)) {
                    currentWindow.scrollToTop();
                }
            }
        }
    }

    private final void ignoreText(final String s) {
    }

    private final void setPageMode(final int n) {
        pageMode = (byte)n;
    }

    /**
     * Builds the download choice page for s with type 1 (no back link) and opens it as a new
     * current window of kind 2; the result is always true.
     */
    private final boolean openStartUrl(final String s) {
        final PageData pageData = new PageData();
        writeShareMenu(pageData, new String[] { s, null, null, null, null, null }, (byte)1);
        openWindow((byte)2, pageData, null, (byte)0, (byte)0);
        return true;
    }

    private final void openFileSystemAt(final int n) {
        openFileSystemWindow(n, 0);
    }

    /**
     * Accepts 30 to 999 seconds. The value is stored, the page's "t:arf:" tag is rewritten as "k;"
     * (45 gives "45;") and the page is selected again with MODE_RELOAD. Out-of-range values show
     * label 93 and parse failures are ignored.
     */
    private final void setTimeoutValue(final String s) {
        try {
            final int k = Common.parseInt(s);
            if (k >= 30 && k <= 999) {
                RMSDataManager.autoRefreshSeconds = (short)k;
                final PageData currentPage = getActiveWindow().getCurrentPage();
                currentPage.setParams(Common.replaceTag(T_ARF, new StringBuilder().append(k).append(";").toString(), currentPage.params));
                selectPage(currentPage, MODE_RELOAD);
                showDisplay();
            } else {
                showNotice(WebClient.commonLabels[93]);
            }
        } catch (Exception ex) {
        }
    }

    // Remaps navigation and digit keys to match the screen rotation.
    private int rotateKey(int n) {
        // Values 1, 2, 5 and 6 match MIDP's UP, LEFT, RIGHT and DOWN game actions, and 49-57 are
        // the digit keys '1'-'9'. Orientation 5 turns the pad one way: for example '2' (50)
        // becomes '4' (52), UP becomes LEFT, and the soft keys -6 and -7 swap.
        if (shouldRotate(n)) {
            if (orientation == 5) {
                // A value outside the direction and soft keys falls into the digit switch, whose
                // default returns the key unchanged; '5' never changes.
                switch (n) {
                    default:
                        switch (n) {
                            default: {
                                return n;
                            }
                            case 55:
                                return 57;
                            case 54:
                                return 50;
                            case 52:
                                return 56;
                            case 51:
                                return 49;
                            case 50:
                                return 52;
                            case 49:
                                return 55;
                            case 56:
                                return 54;
                            case 57:
                                return 51;
                        }
                    case 2:
                        return 6;
                    case 5:
                        return 1;
                    case 6:
                        return 5;
                    case 1:
                        return 2;
                    case -6:
                        return -7;
                    case -7:
                        return -6;
                }
            } else {
                // The other orientation turns the pad the opposite way: LEFT→UP, UP→RIGHT,
                // DOWN→LEFT, RIGHT→DOWN, and for example '1' (49) becomes '3' (51). Soft keys are
                // not swapped here.
                switch (n) {
                    case 2: {
                        n = 1;
                        break;
                    }
                    case 1: {
                        n = 5;
                        break;
                    }
                    case 6: {
                        n = 2;
                        break;
                    }
                    case 5: {
                        n = 6;
                        break;
                    }
                    default: {
                        switch (n) {
                            default:
                                break;
                            case 51: {
                                n = 57;
                                break;
                            }
                            case 49: {
                                n = 51;
                                break;
                            }
                            case 50: {
                                n = 54;
                                break;
                            }
                            case 52: {
                                n = 50;
                                break;
                            }
                            case 56: {
                                n = 52;
                                break;
                            }
                            case 55: {
                                n = 49;
                                break;
                            }
                            case 54: {
                                n = 56;
                                break;
                            }
                            case 57: {
                                n = 55;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            return n;
        }
        return n;
    }

    /**
     * Returns 1 when the client reports the flag, 0 when it does not, and 2 when the lookup
     * throws.
     */
    private final int parseFlag(final String s) {
        int n = 2;
        try {
            n = (client.isFlagSet(s) ? 1 : 0);
        } catch (Throwable t) {
        }
        return n;
    }

    /**
     * Never rotates without an offscreen buffer. While a menu or submenu is open (menuState 1),
     * digit keys keep their meaning and only the other keys are rotated; otherwise every key is
     * rotated.
     */
    private boolean shouldRotate(final int n) {
        return !useOffscreen ? false
                : ((getActiveWindow().getActiveMenu() != null && getActiveWindow().getActiveMenu().menuState == 1)
                        || (getActiveWindow().subMenu != null && getActiveWindow().subMenu.menuState == 1))
                        ? !isDigitKey(n) : true;
    }

    private boolean isDigitWithoutMenu(final int n) {
        return isDigitKey(n) && (getActiveWindow().getActiveMenu() == null || getActiveWindow().getActiveMenu().menuState != 1) && (getActiveWindow().subMenu == null || getActiveWindow().subMenu.menuState != 1);
    }

    private boolean isDigitKey(final int n) {
        // True for '0'-'9' (48-57), '#' (35) and '*' (42).
        return (n >= 48 && n <= 57) || n == 35 || n == 42;
    }

    private int resolveKeyIndex(final int n, final boolean b) {
        // Rotation is applied before the key-table mapping, so remapped keys see the rotated code.
        return resolveIndex(rotateKey(n), b);
    }

    public static UCItem buildInfoItem(final int n, final byte b) {
        // Device style item with seven string children in fixed id order 1-7: model, platform
        // name, client version, build version, channel code, build stamp and channel id.
        return buildItemWithData(n, b, DEVICE_STYLE, new Object[] { buildItemWithData(1, (byte)2, (byte)12, deviceModel), buildItemWithData(2, (byte)2, (byte)12, platformName), buildItemWithData(3, (byte)2, (byte)12, clientVersion), buildItemWithData(4, (byte)2, (byte)12, buildVersion), buildItemWithData(5, (byte)2, (byte)12, channelCode), buildItemWithData(6, (byte)2, (byte)12, "10081916"), buildItemWithData(7, (byte)2, (byte)12, channelId) });
    }

    public static UCItem buildItemTemplate(final int n, final byte b, final byte b2) {
        final UCItem ucItem = new UCItem();
        ucItem.itemId = (byte)n;
        ucItem.style = b;
        ucItem.kind = b2;
        // Template whose eight children all hold null data but carry the ids, styles and kinds a
        // parser fills in later.
        ucItem.data = new Object[] { buildItemWithData(1, (byte)2, (byte)12, null), buildItemWithData(2, (byte)2, (byte)12, null), buildItemWithData(3, (byte)2, (byte)1, null), buildItemWithData(4, (byte)2, (byte)1, null), buildItemWithData(5, (byte)2, (byte)1, null), buildItemWithData(6, (byte)2, (byte)1, null), buildItemWithData(7, (byte)1, (byte)12, null), buildItemWithData(8, (byte)1, (byte)13, null) };
        return ucItem;
    }

    /**
     * In this file kind 12 is used with Strings, 1 with Integers, 13 with byte arrays and 14 with
     * arrays of child items.
     */
    public static UCItem buildItemWithData(final int n, final byte b, final byte b2, final Object o) {
        final UCItem ucItem = new UCItem();
        ucItem.itemId = (byte)n;
        ucItem.style = b;
        ucItem.kind = b2;
        ucItem.data = o;
        return ucItem;
    }
    Command okCommand = new Command( 
            WebClient.commandLabels[ 4 ], 4, 3 );

    /**
     * 把向量中的每一对值构建成一个 UCItem，并依次链接起来。
     */
    public static UCItem buildVectorItems(int id, byte style, byte kind, Vector vector)
    {
        // Each vector element must be an Object[] with at least two entries. An empty vector
        // returns null.
        UCItem prev = null;
        UCItem result = null;

        int size = vector.size();
        for (int i = 0; i < size; i++)
        {
            UCItem item = (UCItem) new UCItem();
            if (result == null) result = item;
            item.itemId = (byte) id;
            item.style = style;
            item.kind = kind;
            Object[] data = (Object[]) vector.elementAt(i);
            item.data = new Object[] { buildTypedItem(1, (byte) 2, (byte) 12, data[0]),
                    buildTypedItem(2, (byte) 2, (byte) 12, data[1]) };
            // Items are chained through parent, which points at the next item: for pairs A, B and
            // C, A.parent = B, B.parent = C, and A is returned.
            if (i > 0)
            {
                prev.parent = item;
            }
            prev = item;
        }
        return result;
    }

    public static UCItem buildStringItem(int id, byte style, String url, byte type, byte[] cmd)
    {
        // Kind 14 item with three children: the URL string, the type as an Integer, and the
        // command bytes.
        return buildTypedItem(id, style, (byte) 14,
                new Object[] { buildTypedItem(1, (byte) 2, (byte) 12, url),
                        buildTypedItem(2, (byte) 2, (byte) 1, new Integer(type)),
                        buildTypedItem(3, (byte) 2, (byte) 13,
                                cmd) });
    }

    /**
     * 构建Hash链表
     */
    public static UCItem buildHashItem(final int id, final byte style, Hashtable data)
    {
        UCItem result = null;
        // A null or empty table still gives an item, with four null fields and visible false;
        // fillHashItems later replaces such a placeholder with the first real entry.
        if (data == null || true == data.isEmpty())
        {
            result = buildItemFromFields(id, style, new Object[4]);
            result.visible = false;
        } else {
            result = appendHashItems(null, null, id, style, data, 0);
        }
        return result;
    }

    /**
     * 用四个字段构建一个子节点
     */
    private static UCItem buildItemFromFields(final int id, final byte style, final Object[] data)
    {
        // data must have at least four entries; the children hold a string, an Integer, a string
        // and a string, in that order.
        UCItem item = new UCItem();
        UCItem field1 = buildTypedItem(1, (byte) 2, (byte) 12, data[0]);
        UCItem field2 = buildTypedItem(2, (byte) 2, (byte) 1, data[1]);
        UCItem field3 = buildTypedItem(3, (byte) 2, (byte) 12, data[2]);
        UCItem field4 = buildTypedItem(4, (byte) 2, (byte) 12, data[3]);
        item.itemId = (byte) id;
        item.style = style;
        item.kind = 14;
        item.data = new Object[] { field1, field2, field3, field4 };
        return item;
    }

    /**
     * 
     * 根据type值类型逐次链接解析节点对象
     */
    public static UCItem appendHashItems(UCItem head, String handler, final int id, final byte style, Hashtable data, int type)
    {
        // The result is set only for the first item created while head is null, so callers that
        // pass a head get null back and use the head instead.
        UCItem tail = null;

        if (data == null || true == data.isEmpty()) { return tail; }
        Enumeration e = data.keys();
        UCItem current = head;
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            int[] value = (int[]) data.get(key);

            UCItem item = null;
            // Type 0 uses the key as it is. Type 1 splits "name@extra" into the first and fourth
            // fields, and any other key gets "" as the fourth field. Other type values create no
            // items.
            switch (type)
            {
            case 0:
                item = buildItemFromFields(id, style, new Object[] { key, new Integer(value[0]), handler, null });
                break;
            case 1:
                String[] fields = Common.split(key, "@");
                if (fields != null && fields.length == 2)
                {
                    item = buildItemFromFields(id, style, new Object[] { fields[0], new Integer(value[0]), handler,
                            fields[1] });
                } else {
                    item = buildItemFromFields(id, style, new Object[] { key, new Integer(value[0]), handler, "" });
                }
            default:
                break;
            }
            // The table value is an int[] of at least two entries. The count moves from slot 0 to
            // slot 1 and slot 0 is zeroed, so {5, x} becomes {0, 5} and a second build from the
            // same table sends 0.
            if (item != null)
            {
                value[1] = value[0];
                value[0] = 0;

                // New items are appended through parent in Hashtable enumeration order, so the
                // order is not the insertion order.
                if (current == null)
                {
                    current = item;
                    tail = item;
                } else {
                    current.parent = item;
                    current = item;
                }
            }

        }
        return tail;
    }

    public static UCItem buildRequestItem(String url, byte method, byte[] postData)
    {
        // Request body with the basic item, the device info item and the URL item, in fixed slots
        // 1-3.
        UCItem simpleItem = buildSimpleItem(1, (byte) 2);
        UCItem imeiItem = createDeviceInfoItem(2, (byte) 2);
        UCItem urlItem = buildStringItem(3, (byte) 2, url, method, postData);

        UCItem item = new UCItem();
        item.kind = 14;
        item.data = new Object[] { simpleItem, imeiItem, urlItem };
        return item;
    }

    /**
     * Builds an eight-slot sync request. Slots left null are the parts that had nothing to send.
     * Building it zeroes the counts in the tables and empties dirtyBookmarks.
     */
    public static UCItem buildBookmarkItem(Hashtable bookmarks, Hashtable bookmarksWk, Hashtable bookmarksTop,
            Hashtable recents, Hashtable records, Vector dirtyBookmarks)
    {
        UCItem simpleItem = buildSimpleItem(1, (byte) 2);
        UCItem imeiItem = createDeviceInfoItem(2, (byte) 2);
        UCItem recentItem = buildRecentItem(3, (byte) 1);

        UCItem nezhaItem = null;
        // lastUrl is only sent when it is not empty.
        if (Common.isNotEmpty(lastUrl)) nezhaItem = buildTypedItem(4, (byte) 1, (byte) 12, lastUrl);

        UCItem bookmarkItem = null;

        // With bookmarks empty but bookmarksWk filled, buildHashItem returns an invisible
        // placeholder, which fillHashItems turns into the first "wk" entry.
        if ((bookmarks != null && !bookmarks.isEmpty()) || (bookmarksWk != null && !bookmarksWk.isEmpty()))
        {
            bookmarkItem = buildHashItem(5, (byte) 2, bookmarks);
            fillHashItems(bookmarkItem, "wk", bookmarksWk, 0);
        }

        UCItem topBookmarkItem = null;
        if ((bookmarksTop != null && (!bookmarksTop.isEmpty())))
        {
            topBookmarkItem = buildHashItem(6, (byte) 2, bookmarksTop);
        }

        UCItem stringItem = null;
        if ((recents != null && (!recents.isEmpty())) || (records != null && (!records.isEmpty())))
        {
            stringItem = buildHashItem(7, (byte) 2, recents);
            fillHashItems(stringItem, "sh", records, 0);
        }

        UCItem vectorItem = null;
        if (dirtyBookmarks != null && dirtyBookmarks.size() > 0)
        {
            // The vector is emptied once its entries have been converted, so each dirty entry is
            // sent only once.
            vectorItem = WebCanvas.buildVectorItems(8, (byte) 3, (byte) 14, dirtyBookmarks);
            dirtyBookmarks.removeAllElements();
        }

        UCItem item = new UCItem();
        item.kind = 14;
        item.data = new Object[] { simpleItem, imeiItem, recentItem, nezhaItem, bookmarkItem, topBookmarkItem, stringItem, vectorItem };
        return item;
    }

    public static UCItem buildDeviceItem(byte[] data)
    {
        UCItem modelItem = buildTypedItem(1, (byte) 2, (byte) 12, deviceModel);
        // The second child carries the current time in milliseconds as a decimal string; the next
        // two are the Integers 0 and 1.
        UCItem tempItem = buildTypedItem(2, (byte) 2, (byte) 12, String.valueOf(System
                .currentTimeMillis()));
        UCItem codeItem = buildTypedItem(3, (byte) 2, (byte) 1, new Integer(0));
        UCItem valItem = buildTypedItem(4, (byte) 2, (byte) 1, new Integer(1));
        UCItem blobItem = buildTypedItem(5, (byte) 2, (byte) 13, data);

        UCItem item2 = new UCItem();
        item2.kind = 14;
        item2.data = new Object[] { modelItem, tempItem, codeItem, valItem, blobItem };

        return item2;
    }

    private final Object setFourthField(String value, Object data)
    {
        // Only a non-empty value changes anything; data must be a String[] of at least three
        // cells. With exactly three cells, writing cells[3] throws, the catch keeps data
        // unchanged, and data is returned either way.
        if (value != null && value.length() >= 1)
        {
            String[] cells = (String[]) data;
            if (cells.length >= 3)
            {
                try
                {
                    if (cells[3] != value) cells[3] = value;
                } catch (Exception ex)
                {}
            }
        }
        return data;
    }

    /**
     * 把命令交给当前窗口的控制对象，或交给当前页面的处理对象。
     */
    private final void dispatchToEngine(int command, Object argument)
    {
        // The command is cut to a byte. An active window sends it to its control center; otherwise
        // the current page's handler gets it only when the page reports ready. In any other case
        // it is dropped.
        WebWindow currentWin = getActiveWindow();
        byte code = (byte) command;
        if (currentWin.isActive())
        {
            currentWin.controlCenter.handleByteWithData(code, argument);
        } else {
            PageData page = currentWin.getCurrentPage();
            if (page.isReady())
            {
                page.pageHandler.handleByteWithData(code, argument);
            }
        }
    }

    private final void paintButton(GraphicsEngine engine, int x, int y, String url, int width, int height, int[] color, boolean h_enlarge, boolean v_linlarge)
    {
    }

    private void bindFormElement(PageData page, FormElement element)
    {
    }

    private void writeSavePage(PageData page, byte[] text, byte[] keyName, String value, boolean hasRoot)
    {
        // Builds a save dialog into page as layout type 8, 512 wide: a file-name button keyed
        // "dwfn", a link target keyed "dwurl" that holds the save path, a hidden "down" field and
        // help lines. Any exception leaves the page as far as it was built.
        try
        {
            page.url = value;
            page.layoutType = 8;
            LayoutEngine layout = LayoutEngine.create(page);
            layout.setSize(512, 0);
            layout.layoutWithoutMargin();
            layout.addBytes(text);
            layout.addText(WebClient.pageTexts[24]);
            byte[] fileKey = Common.toBytes("dwfn");
            layout.addButton(fileKey, keyName, fileKey, 1, -1, 1024, 0, -1, -1, false, false, false);
            layout.addText(WebClient.pageTexts[26]);
            int l = layout.addLink(Common.toBytes(value), null, null, ((byte) 1), ((byte) 0));
            byte[] name = Common.toBytes("dwurl");
            // The "ext:pagesave" dialog saves under pathRoot; every other value uses
            // pathSeparator.
            String path = value.equals("ext:pagesave") ? ControlCenterDownload.pathRoot : ControlCenterDownload.pathSeparator;
            // Reference comparison: it is true while the field still holds the "/" literal that
            // resetSettings assigns, and then the label text is shown.
            if (path == "/") path = WebClient.pageTexts[27];
            layout.addLinkTarget(name, l, name, Common.toBytes(path), ((byte) -121));
            name = Common.toBytes("down");
            layout.addPlain(name, text, null, l, 4, null, name);
            layout.setLinkValue(16711680);
            layout.resetLine();
            layout.resetLine();
            layout.addText(Common.concat("  ", WebClient.pageTexts[49]));
            layout.resetLine();
            // hasRoot adds one more help line; saveWindowPage passes true when normalizing the URL
            // changed it.
            if (hasRoot)
            {
                layout.addText(Common.concat(WebClient.pageTexts[35], WebClient.pageTexts[36]));
                layout.resetLine();
            }
            layout.addText(WebClient.pageTexts[50]);
            layout.resetLine();
            layout.addText(WebClient.pageTexts[51]);
            layout.resetLine();
            layout.addText(WebClient.pageTexts[52]);
            layout.resetLine();
            layout.addText(WebClient.pageTexts[53]);
            layout.resetLine();
            layout.resetLink();
            layout.updateScroll();
            layout.releaseBuffer();
        } catch (Exception err)
        {}
    }

    private void writeShareMenu(PageData page, String[] args, byte type)
    {
        // Missing arguments stay null: args shorter than six are padded, and more than six make
        // arraycopy throw, which the catch swallows.
        String[] params = new String[6];
        params[0] = null;
        params[1] = null;
        params[2] = null;
        params[3] = null;
        params[4] = null;
        params[5] = null;
        try
        {
            System.arraycopy(args, 0, params, 0, args.length);
            LayoutEngine engine = LayoutEngine.create(page);
            engine.setSize(512, 0);
            engine.layoutWithoutMargin();
            engine.addBytes(Common.toBytes(WebClient.menuTexts[62]));
            // The built arguments are kept in page.downloadArgs; element 3 is the URL shown, and
            // elements 0 and 1 go into the links as "prefix||a||b".
            String[] filename = WMLSimpleURL.buildDownloadArgs(params[0], params[1], params[2], params[3], params[4], params[5]);
            String url = filename[3];
            page.downloadArgs.addElement(filename);
            engine.addText(" ");
            engine.setWidth(1);
            engine.addText(WebClient.menuTexts[77] + ": ");
            engine.addBreak();
            engine.addText(url);
            engine.breakLine();

            String label = null;
            short optionMask;
            // optionMask collects menu option bits: 1 always, 4 for non-WAP URLs, and 8 or 32 for
            // the second link. For a non-WAP URL with a protocol version the mask is 1|4|8 = 13,
            // which adds options 1, 4 and 8.
            if (isWapUrl(filename[0]))
            {
                optionMask = 1;
            } else {
                label = WebClient.menuTexts[79];
                optionMask = (short) (1 | 4);
                engine.addText(" ");
            }
            // The first link is skipped only for WAP URLs in client mode 0; for a WAP URL in any
            // other mode it is added with a null label.
            if (!isWapUrl(filename[0]) || Common.clientMode != 0)
            {
                engine.addLinkText(label, Common.join("ext:dwbywap:", "||", filename[0], "||", filename[1]));
                engine.resetLine();
            }
            // The second download link exists only when hasProtocolVersion is true; WAP URLs in
            // client mode 0 get an extra label suffix and bit 32, all others bit 8.
            if (hasProtocolVersion())
            {
                label = WebClient.menuTexts[80];
                engine.addText("  ");
                if (Common.clientMode == 0 && isWapUrl(filename[0]))
                {
                    engine.addLinkText(label + WebClient.menuTexts[91], Common.join("ext:dwbyucweb:", "||", filename[0], "||",
                            filename[1]));
                    optionMask |= 32;
                } else {
                    engine.addLinkText(label, Common.join("ext:dwbyucweb:", "||", filename[0], "||", filename[1]));
                    optionMask |= 8;
                }
                engine.resetLine();
            }
            // Only type 0 adds the "ext:back" link; openStartUrl uses type 1 and omits it.
            if (type == 0)
            {
                label = WebClient.menuTexts[81];
                engine.addText("  ");
                engine.addLinkText(label, "ext:back");
            }
            if (Common.hasFlag(optionMask, 1)) engine.addMenuOption(1);
            if (Common.hasFlag(optionMask, 2)) engine.addMenuOption(2);
            if (Common.hasFlag(optionMask, 4)) engine.addMenuOption(4);
            if (Common.hasFlag(optionMask, 8)) engine.addMenuOption(8);
            if (Common.hasFlag(optionMask, 32)) engine.addMenuOption(32);
            engine.updateScroll();
            engine.releaseBuffer();
            // Marks the page as layout type 4 only after the whole layout succeeded.
            page.layoutType = 4;
        } catch (Exception err)
        {}

    }

    private final void bindCommand(UCCommand command, Displayable container)
    {
    }

    /**
     * 把 data 中的条目追加到 item 链表的末尾。item 只是占位节点时，先用第一个条目替换它。
     */
    public static void fillHashItems(final UCItem item, String key, Hashtable data, int type)
    {
        // A null item or an empty or null table changes nothing.
        if (item == null || data == null || data.isEmpty()) return;

        UCItem newHead = item;
        // A placeholder from buildHashItem takes the fields of the first enumerated entry, with
        // key as its handler. That entry is removed from the caller's table and its count is not
        // zeroed.
        if (!item.visible)
        {
            Enumeration e = data.keys();
            String str = (String) e.nextElement();
            int[] value = (int[]) data.get(str);
            newHead = buildItemFromFields(item.itemId, (byte) 2,
                    new Object[] { str, new Integer(value[0]), key, null });
            item.data = newHead.data;
            item.visible = true;
            newHead = item;
            data.remove(str);
        }

        UCItem header = newHead;
        // Walks the parent chain to its last item so the remaining entries are appended after it.
        while (header.parent != null)
        {
            header = header.parent;
        }
        appendHashItems(header, key, newHead.itemId, newHead.style, data, type);
    }

    private final void layoutMenu(UCMenu menu, int[] props)
    {
    }

    /**
     * 为下载保存生成提示页面。
     */
    private final void saveWindowPage(WebWindow window, Object data)
    {
        // The data stays in window.lock, where saveDownload and sendDownload later read it.
        window.lock = data;
        byte[] title = Common.toBytes(WebClient.pageTexts[23]);
        String value = null;
        boolean partial = false;
        if ((window.lock != null && window.lock instanceof String[]))
        {
            String[] args = (String[]) window.lock;
            // With a non-empty element 3 the URL is normalized, and partial records whether that
            // changed it; otherwise a fixed label is shown.
            if (args.length > 3 && args[3] != null && args[3].length() > 0)
            {
                value = normalizeUrl(args[3]);
                partial = !value.equals(args[3]);
            } else {
                value = WebClient.pageTexts[25];
            }
        } else {
            value = WebClient.pageTexts[25];
        }
        byte[] url_msg = Common.toBytes(value);

        // A listener can veto through confirmDownload; without a window listener the page is
        // always written.
        if (window == null || window.getClientListener() == null || true == window.getClientListener().confirmDownload(window.lock instanceof String[] ? (String[]) window.lock : null))
        {
            writeSavePage(window, title, url_msg, "ext:dwsave", partial);
        }
    }

    private final void mapSoftKey(String url, int mode)
    {
        // Blank or whitespace-only URLs are ignored. The trimmed URL is remembered first; mode 0
        // opens it in the current window, mode 1 in a new window, and any other mode only
        // remembers it.
        if (!Common.isEmpty(url))
        {
            String absolute = url.trim();
            if (!Common.isEmpty(absolute))
            {
                rememberUrl(absolute);
                if (mode == 0)
                {
                    openInCurrentWindow(absolute, (PageData) null, -1);
                } else if (mode == 1)
                {
                    openWindowWithUrl(((byte) 0), absolute, ((byte) (-1)), ((byte) 1));
                }
            }
        }
    }

    /**
     * 处理以 ext: 等前缀表示的内部命令。
     * */
    private final void handleExtCommand(String loc, PageData page, WebWindow window, Object content_type)
    {
        // Exact names are tested before prefixes, so "ext:sms" alone queues action 43 for the
        // page, while longer "ext:sms..." strings reach the prefix branch further down.
        if ("ext:bmk".equals(loc))
        {
            sendKey(((byte) 4));
        } else if ("ext:shortcut_key".equals(loc))
        {
            openUrl(window, "ext:lp:lp_help#key", null, 0, content_type);
        } else if ("ext:friend".equals(loc))
        {
            sendKey(((byte) 42));
        } else if ("ext:sms".equals(loc))
        {
            queueAction(((byte) 43), ((byte) (-1)), page);
        } else if ("ext:startpage".equals(loc))
        {
            switchWindow();
        } else if ("ext:back".equals(loc))
        {
            // A listener can cancel the back step by returning false from onBack.
            boolean ok = true;
            if (window != null && window.getClientListener() != null) ok = window.getClientListener().onBack(-1);
            if (ok) sendKey(((byte) 12));
        } else if ("u:bsd".equals(loc))
        {
            openUrl(window, "u:bsd", null, 0, content_type);
        } else if ("ext:upload_favo".equals(loc))
        {
            openUrl(window, "u:bsu", null, 0, content_type);
        } else if ("ext:dwsave".equals(loc))
        {
            queueAction((byte) 103, (byte) (-1), page);
        } else if ("ext:ds".equals(loc))
        {
            queueAction((byte) 105, (byte) (-1), page);
        } else if ("ext:pagesave".equals(loc))
        {
            queueAction((byte) 108, (byte) (-1), page);
        } else if (loc.startsWith("ext:dwbywap:"))
        {
            // Example "ext:dwbywap:||a.jar||a": the text after the first "||" is "a.jar||a", which
            // splits into "a.jar" and "a"; only the first part is used.
            String args = loc.substring(loc.indexOf("||") + "||".length());
            String[] arg_arr = (String[]) Common.split(args, "||");
            writeShareMenu(window, new String[] { arg_arr[0] }, (byte) 1);
        } else if (loc.startsWith("ext:dwbyucweb:"))
        {
            page = getActiveWindow().getCurrentPage();
            // Reuses the first download argument set saved on the current page by writeShareMenu.
            writeShareMenu(window, (String[]) page.downloadArgs.elementAt(0), (byte) 0);
        } else if (loc.startsWith("ext:uc_dw:"))
        {
            saveWindowPage(getActiveWindow(), loc);
        } else if (loc.startsWith("ext:uc_android_dw:"))
        {
            handleDwUrl(getActiveWindow(), loc);
        } else if (loc.equals("ext:refresh"))
        {
            reopenCurrentPage();
        } else if (loc.equals("ext:close_window"))
        {
            // A listener's canClose decides; without one the window is closed.
            boolean ok = true;
            if (window != null && window.getClientListener() != null)
            {
                ok = window.getClientListener().canClose();
            }
            if (ok)
            {
                closeCurrentWindow();
                markDirtyAndRepaint();
            }
        } else {
            if (loc == null) return;
            if (loc.startsWith("ext:a:"))
            {
                // "ext:a:" opens the rest with visit method 1 and "ext:e:" with 0.
                loc = loc.substring("ext:a:".length(), loc.length());
                openUrl(window, loc, null, 1, content_type);
            } else if (loc.startsWith("ext:e:"))
            {
                loc = loc.substring("ext:e:".length(), loc.length());
                openUrl(window, loc, null, 0, content_type);
            } else if (loc.startsWith("ext:as:") || loc.startsWith("ext:es:"))
            {
                boolean isRecallSendSms = loc.startsWith("ext:as:");
                int start = isRecallSendSms ? "ext:as:".length() : "ext:es:".length();
                int pindex = loc.indexOf(':', start);
                String bm_url = loc.substring(start, loc.length());
                if (-1 != pindex)
                {
                    String name = loc.substring(start, pindex);
                    bm_url = loc.substring(pindex + 1, loc.length());
                    if (name != null && name.length() > 0)
                    {
                        NetworkEngine.register(name, 1);
                    }
                }
                openUrl(window, bm_url, null, isRecallSendSms ? 1 : 0, content_type);
            } else if (loc.startsWith("ext:asb:"))
            {
                // "ext:asb:" is rewritten to "t:asb:" and sent with visit method 1.
                loc = "t:asb:" + loc.substring("ext:asb:".length(), loc.length());
                openUrl(window, loc, null, 1, content_type);
            } else if (loc.startsWith("ext:lp:"))
            {
                String pageName = loc.substring("ext:lp:".length(), loc.length());
                int anchor_idx = pageName.indexOf('#');
                // The anchor is cut off before looking the local page up.
                if (anchor_idx != -1) pageName = pageName.substring(0, anchor_idx);
                WebWindow target = null;
                target = window != null ? window : getCurrentWindow();
                // When the target is not the current window, currentIndex moves to it so that
                // later calls see it as current.
                if (target != getCurrentWindow())
                {
                    for (int i = 0; i < windows.size(); i++)
                    {
                        WebWindow w = (WebWindow) windows.get(i);
                        if (w == target)
                        {
                            currentIndex = i;
                            break;
                        }
                    }
                }
                // The page is not rebuilt when the target already shows this local page and the
                // anchor starts after index 0; only the anchor jump below runs.
                if ((pageName != null && ("ext:lp:" + pageName).equals(target.getCurrentPage().url) && anchor_idx > 0))
                {
                    page = null;
                } else {
                    page = findPageData(pageName);
                    if (page == null)
                        page = loadPageData(pageName);
                }
                if (page != null)
                {
                    target.scrollToStart(page);
                }
                // Visit method -2 makes navigate skip the "ext:" dispatch, so the second open does
                // not recurse back into this method.
                if (anchor_idx > 0)
                {
                    /**
                     * 网址带有锚点（#...）时，按完整地址再打开一次
                     */
                    openUrl(target, loc, null, -2, content_type);
                }
                target.reloadCurrent();
                target.sendRefresh(page);
                // Help and about pages report state 99 to the target's listener and mark the
                // calling window's listener as handled.
                if (target.getClientListener() != null && (loc.equals("ext:lp:lp_help") || loc.equals("ext:lp:lp_about")))
                {
                    target.getClientListener().notifyState(99);
                    if (window != null && window.getClientListener() != null)
                    {
                        window.getClientListener().setHandled(true);
                    }
                }
                markDirtyAndRepaint();
            } else if (loc.startsWith("ext:cp:"))
            {
                // The text after "ext:cp:" is added to favorites through addHistoryEntry.
                loc = loc.substring("ext:cp:".length(), loc.length());
                addHistoryEntry(loc, this);
            } else if (loc.startsWith("ext:sms"))
            {
                // Drops "ext:sms" and one separator character. Example "ext:sms/123|hello": the
                // rest is "123|hello", arr[1] = "123", arr[0] = "hello", and action 41 is queued
                // with them.
                loc = loc.substring(8);
                String[] arr = new String[2];
                String[] sms = Common.tokenize(loc, "|");
                arr[1] = sms.length > 0 && sms[0] != null ? sms[0] : "";
                arr[0] = sms.length > 1 && sms[1] != null ? sms[1] : "";
                queueAction((byte) (41), ((byte) -128), arr);
            } else if (loc.startsWith("ext:wo:"))
            {
                // Opens the rest of the URL in a new background window through openWindow(String).
                loc = loc.substring(7);
                openWindow(loc);
                markDirtyAndRepaint();
            } else if (loc.startsWith("ext:check_network"))
            {
                sendKey((byte) 39);
            } else if (loc.startsWith("ext:scan_addr_book:"))
            {
                // 19 is the length of the "ext:scan_addr_book:" prefix. When the first part of the
                // split URL contains either of two fixed host names, the window title is set and
                // its listener is reset, enabled and told states 0 and then 1.
                String initCode = loc.substring(19, loc.length());
                String[] initCodes = WMLSimpleURL.splitUrl(initCode);
                if (!Common.isEmpty(initCode))
                {
                    if (initCodes[0].indexOf("home.example") != -1 || initCodes[0].indexOf("browser.example") != -1)
                    {
                        if (window != null && window.getClientListener() != null)
                        {
                            window.setTitle(loc);
                            window.getClientListener().reset();
                            window.getClientListener().setEnabled(true);
                            window.getClientListener().notifyState(0);
                            window.getClientListener().notifyState(1);
                        }
                    }
                }
            } else if (loc.startsWith("ext:dt_xhtml_page"))
            {
                // Parses the payload waiting in pageInput with the settings template, builds a new
                // page from it and shows it in the window; a parse failure leaves the window as it
                // was.
                UCItem root = buildSettingsItem();
                ParseEngine.readPayload(pageInput, root);
                try
                {
                    PageData pageData = new PageData();
                    parseItemPage(pageData, root);
                    window.scrollToStart(pageData);
                    if (window.getClientListener() != null)
                    {
                        window.getClientListener().notifyState(pageData.getState());
                        window.getClientListener().notifyState(99);
                    }
                    markDirtyAndRepaint();
                } catch (Exception err)
                {}
            }
        }
    }

    private final void sendMessage(String title, String msg, String content_type)
    {
        // title is not used; the message and type go to the listener, and without a listener the
        // canvas only repaints.
        try
        {
            if (getListener() != null)
            {
                getListener().showMessage(msg, content_type);
            } else {
                markDirtyAndRepaint();
            }
        } catch (Exception err)
        {}
    }

    private final void addRecent(String entry, Vector v1, int limit)
    {
        // Move-to-front list with a size limit. With [a,b,c] and limit 3: "c" gives [c,a,b]; "a"
        // is already first and nothing changes; a new "d" gives [d,a,b] after the last element is
        // dropped.
        if (!Common.isEmpty(entry))
        {
            boolean found = false;
            for (int i = 0, size = v1.size(); i < size; i++)
            {
                found = entry.equals((String) v1.elementAt(i));
                if (!found) continue;
                if (i == 0) return;
                v1.removeElementAt(i);
                break;
            }
            v1.insertElementAt(entry, 0);
            if (v1.size() > limit) v1.removeElementAt(v1.size() - 1);
        }
    }

    /**
     * 解析列表项（两个字符串和一张图片），按 mode 存入 dataList 或 cookies。
     * */
    private final void loadSearchResults(Hashtable info, int mode)
    {
        // The parse template is two strings and image bytes. Mode 0 rebuilds dataList and mode 1
        // cookies, each cleared or created first, but only when the server list has a root.
        if (info == null || info.isEmpty()) return;

        Vector instruments = ParseEngine.loadItems(info, mode == 0 ? "sl_start_search" : "sl_sharepage",
                buildSecureItem());

        if (instruments != null && !instruments.isEmpty())
        {
            UCItem root = (UCItem) instruments.elementAt(0);
            UCItem body = null;
            if (root != null)
            {
                if (mode == 0)
                {
                    clearLeftSoftkeys();
                } else if (mode == 1)
                {
                    clearRightSoftkeys();
                }
                body = ParseEngine.getChild(root, 0);
                // Siblings are linked through parent; an entry whose fields or image fail to
                // decode is skipped and the walk continues.
                do
                {
                    try
                    {
                        UCItem empty = ParseEngine.getChild(body, 0);
                        UCItem note = ParseEngine.getChild(body, 1);
                        UCItem pic = ParseEngine.getChild(body, 2);
                        String data = (String) empty.data;
                        String msg = (String) note.data;
                        byte[] imgbuf = (byte[]) pic.data;
                        Object[] pack = new Object[3];
                        pack[0] = data;
                        pack[1] = msg;
                        pack[2] = Image.createImage(imgbuf, 0, imgbuf.length);
                        if (mode == 0)
                        {
                            dataList.addElement(pack);
                        } else if (mode == 1)
                        {
                            cookies.addElement(pack);
                        }
                    } catch (Exception err)
                    {
                    } finally
                    {
                        body = body.parent;
                    }
                } while (body != null);
            }
            // The parsed tree is released once its entries have been copied out.
            Common.release(root);
        }
    }

    public static void addStatsEntries(Vector pairs)
    {
        // Pairs are added only for positive counts; frameCount is reported under the name
        // "smscount".
        if (pairs != null)
        {
            if (telCount > 0) pairs.addElement(new String[] { "telcount", String.valueOf(telCount) });
            if (frameCount > 0) pairs.addElement(new String[] { "smscount", String.valueOf(frameCount) });
        }
    }

    private final void resetFlags(boolean[] flags)
    {
    }
    public static String currentUrl = "";
    public static long lastTickTime = 0L;
    public static long totalTime = 0L;

	Command cancelCommand2 = new Command(
			WebClient.jmeCommandLabels[3], 4, 3);
    public byte loadState = 0;

    private final boolean tryLoadPage(final String s, final String s2, final int n, final WebWindow webWindow) {
        boolean b;
        // Page cache lookups are turned off when pageCacheMode is 0.
        if (RMSDataManager.pageCacheMode == 0) {
            b = false;
        }
        else {
            // Key "<url>#<focus index>", for example "a.wml#3": the same form that navigate gives
            // prefetched pages with setPageUrl when cacheMode is 2.
            final String string = s2 + "#" + n;
            b = false;
            try {
                final PageData removeCachedPage = webWindow.removeCachedPage(string, s);
                if (removeCachedPage != null) {
                    b = true;
                    // Flag bit 1 marks the page as coming from the cache; activateElement does not
                    // prefetch from such pages.
                    removeCachedPage.flags = (byte) Common.setFlag(removeCachedPage.flags, 1);
                    webWindow.addPage(removeCachedPage, false);
                    // When the cached page is the one the network is still on, and the window is
                    // idle with request type 0, channels 1 and 2 of that network are closed.
                    if (removeCachedPage.requestType == 0 && !webWindow.isLoading() && webWindow.network != null && removeCachedPage.equals(webWindow.network.currentPage)) {
                        try {
                            webWindow.network.close(1);
                            webWindow.network.close(2);
                        }
                        catch (Exception ex) {}
                    }
                    webWindow.reloadCurrent();
                    webWindow.pressOk();
                    this.addToHistory(removeCachedPage, (String) null);
                    // The listener sees full progress, a refresh and done, as if the load had
                    // finished.
                    if (webWindow != null && webWindow.getClientListener() != null) {
                        webWindow.getClientListener().setProgress(100);
                        webWindow.getClientListener().refresh();
                        if (webWindow != null && webWindow.getClientListener() != null) {
                            webWindow.getClientListener().setDone(true);
                        }
                    }
                    b = true;
                }
                else {
                    b = false;
                }
                // Restores the focused anchor that the cached page recorded.
                if (removeCachedPage != null && removeCachedPage.focusedAnchor != -1) {
                    this.focusAnchor(removeCachedPage.focusedAnchor, webWindow, removeCachedPage);
                }
            }
            catch (Exception ex2) {}
            catch (Throwable t) {}
        }
        return b;
    }

    private boolean containsString(final Vector vector, final String s) {
        if (vector == null || s == null) {
            return false;
        }
        for (int i = 0; i < vector.size(); ++i) {
            if (s.equals(vector.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    private final Object[] pickArrayAt(final Vector vector, final int n) {
        Object[] array = null;
        // Returns null for a null or empty vector. -1 picks entry 0 and other values wrap, so 7 in
        // a three-entry vector picks entry 1.
        if (vector != null && vector.size() > 0) {
            int n2 = n;
            if (n2 == -1) {
                n2 = 0;
            }
            else {
                n2 %= vector.size();
            }
            array = (Object[])vector.elementAt(n2);
        }
        return array;
    }

    public static final long getElapsedTime() {
        // peakTime only ever grows, so a local clock that moves back does not lower the result.
        // Example: peak 1000, local 900 and synced 850 give 1000 - (900 - 850) = 950.
        final long f = Common.getLocalTime();
        final long g = Common.getSyncedTime();
        WebCanvas.peakTime = ((WebCanvas.peakTime > f) ? WebCanvas.peakTime : f);
        return WebCanvas.peakTime - (f - g);
    }

    /**
     * These three helpers test fixed Common.platform/platformVariant pairs: 0/2, 0/3 and 3/1.
     */
    public static final boolean isLayoutTwo() {
        return Common.platform == 0 && Common.platformVariant == 2;
    }

    public static final boolean isLayoutThree() {
        return Common.platform == 0 && Common.platformVariant == 3;
    }

    public static final boolean isLayoutOneThree() {
        return Common.platform == 3 && Common.platformVariant == 1;
    }

    /**
     * Each helper tests one capabilityFlags bit; bit 1 is set by initSettings when touch is
     * supported.
     */
    public static boolean hasFeatureOne() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 1);
    }

    public static boolean hasFeatureTwo() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 2);
    }

    public static boolean lacksFeatureFour() {
        return !Common.hasFlag(WebCanvas.capabilityFlags, 4);
    }

    public static boolean hasFeature256() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 256);
    }

    public static boolean hasFeature16() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 16);
    }

    public static boolean hasFeature32() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 32);
    }

    public static boolean lacksFeature64() {
        return !Common.hasFlag(WebCanvas.capabilityFlags, 64);
    }

    public static boolean lacksFeature512() {
        return !Common.hasFlag(WebCanvas.capabilityFlags, 512);
    }

    public static boolean hasProtocolVersion() {
        return WebCanvas.cacheVersion > -1;
    }

    public static boolean isLayoutSupported() {
        return Common.platform == 0 || Common.platform == 1 || Common.platform == 3;
    }

    /**
     * Bit 1024 counts only on the 0/2 layout or on platform 3.
     */
    public static boolean hasFeature1024() {
        return Common.hasFlag(WebCanvas.capabilityFlags, 1024) && (isLayoutTwo() || Common.platform == 3);
    }

    public static void resetCounters() {
        WebCanvas.frameCount = 0;
        WebCanvas.telCount = 0;
    }

    private int resolveIndex(final int n, final boolean b) {
        int queryKeyPress = n;
        // The key table is consulted only for keys that have a mapping and may be remapped; the
        // -9999 "no table" result falls back to the key itself.
        if (this.hasKeyMapping(n) && this.canRemapKey(n) && (queryKeyPress = this.queryKeyPress(n, b)) == -9999) {
            queryKeyPress = n;
        }
        return queryKeyPress;
    }

    public static UCItem buildAccountItem(final byte b, final String s) {
        UCItem a;
        // The full client info is sent once while initState is 1, and initState then advances to
        // 2.
        if (WebCanvas.initState != 1) {
            a = buildClientIdItem(1, (byte)2);
        }
        else {
            a = buildClientInfoItem(1, (byte)2);
            WebCanvas.initState = 2;
        }
        final UCItem deviceInfoItem = createDeviceInfoItem(2, (byte)2);
        final UCItem a2 = createItem(3, (byte)2, (byte)1, new Integer(b));
        int n;
        // Type slot: 1 for the player URL, 4 for any plugin URL, 0 otherwise.
        if ("t:acp:player:".equals(s)) {
            n = 1;
        }
        else if (s != null && s.startsWith("t:acp:plugin:")) {
            n = 4;
        }
        else {
            n = 0;
        }
        final UCItem a3 = createItem(4, (byte)2, (byte)1, new Integer(n));
        UCItem a4 = null;
        // For "t:acp:plugin:3" the text after the last colon, "3", is sent as a "plugin_ver" pair;
        // "0" leaves the pair out.
        if (s != null && s.startsWith("t:acp:plugin:")) {
            final String substring = s.substring(s.lastIndexOf(":") + 1);
            if (!substring.equals("0")) {
                a4 = createItem(5, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, "plugin_ver"), createItem(2, (byte)2, (byte)12, substring) });
            }
        }
        final UCItem ucItem = new UCItem();
        ucItem.type = 14;
        if (a4 == null) {
            ucItem.value = new Object[] { a, deviceInfoItem, a2, a3 };
        }
        else {
            ucItem.value = new Object[] { a, deviceInfoItem, a2, a3, a4 };
        }
        return ucItem;
    }

    public static UCItem buildClientInfoItem(final int n, final byte b) {
        return createItem(n, b, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, WebCanvas.deviceModel), createItem(2, (byte)2, (byte)12, WebCanvas.platformName), createItem(3, (byte)2, (byte)12, WebCanvas.clientVersion), createItem(4, (byte)2, (byte)12, WebCanvas.buildNumber), createItem(5, (byte)2, (byte)12, WebCanvas.channelCode), createItem(6, (byte)2, (byte)12, "10081916"), createItem(7, (byte)2, (byte)12, WebCanvas.channelId) });
    }

    public static UCItem buildEmptyItem(final int n, final byte n2, final byte b) {
        final UCItem ucItem = new UCItem();
        ucItem.tag = (byte)n;
        ucItem.rule = n2;
        ucItem.type = b;
        // Three string children; only child 1 is style 2, the others style 1.
        ucItem.value = new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)1, (byte)12, null), createItem(3, (byte)1, (byte)12, null) };
        return ucItem;
    }

    private final void loadHelpPage(final PageData pageData, final String s) {
        // The caller's file name s is not used; the help page always comes from "h.htm".
        try {
            pageData.setUrl("ext:lp:lp_help");
            byte[] loadFileData = null;
            // A listener asset wins; the bundled resource is the fallback. A failure leaves the
            // page with only its URL set.
            if (this.getCurrentWindow() != null && this.getCurrentWindow().getClientListener() != null) {
                loadFileData = this.getCurrentWindow().getClientListener().readAsset("uc/h.htm");
            }
            if (loadFileData == null) {
                loadFileData = Common.loadResource("h.htm", this);
            }
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(loadFileData);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            final UCBufferInputStream ucBufferInputStream = new UCBufferInputStream(byteArrayInputStream);
            final ParseEngine parseEngine = new ParseEngine(this, this.getCurrentWindow(), pageData, dataInputStream, ucBufferInputStream);
            parseEngine.parseAll();
            parseEngine.finishParse();
            parseEngine.release();
            pageData.pageMode = 0;
        }
        catch (Exception ex) {}
    }

    private final void onWindowShown(final WebWindow webWindow) {
    }

    private void showInWindow(final DataHandler dataHandler) {
        if (dataHandler != null) {
            this.saveWindowPage(this.getActiveWindow(), dataHandler);
        }
    }

    private final void addHistoryEntry(final String s, final Displayable displayable) {
        // Empty text shows message 33 and text over 2048 characters shows message 97. Otherwise
        // favorites are trimmed, the text goes to the front and message 96 is shown.
        if (Common.isEmpty(s)) {
            this.setDisplayable(WebClient.messages[33], displayable);
        }
        else if (s.length() > 2048) {
            this.setDisplayable(WebClient.messages[97], displayable);
        }
        else {
            this.trimToLimit(WebCanvas.favorites, s.length());
            WebCanvas.favorites.insertElementAt(s, 0);
            this.setDisplayable(WebClient.messages[96], displayable);
        }
    }

    // drops the longest entries until the new one fits in the size limit
    private final void trimToLimit(final Vector vector, final int n) {
        // The total is measured in encoded bytes, but the entry removed is the one with the
        // longest normalized length. Example: entries of 3000 and 2000 bytes plus a new 500 give
        // 5500 > 5120, so the 3000 entry goes and 2500 is left.
        while (this.totalStringLength(vector) + n > 5120) {
            final int size = vector.size();
            int index = -1;
            int n2 = -1;
            for (int i = 0; i < size; ++i) {
                final int length = Common.normalize((String)vector.elementAt(i)).length();
                if (length > n2) {
                    index = i;
                    n2 = length;
                }
            }
            vector.removeElementAt(index);
        }
    }

    private final Object[] getLeftSoftkeys() {
        return this.pickArrayAt(this.dataList, this.lastAction);
    }

    private final Object[] getRightSoftkeys() {
        return this.pickArrayAt(this.cookies, this.lastEvent);
    }

    private final void clearLeftSoftkeys() {
        if (this.dataList != null) {
            this.dataList.removeAllElements();
        }
        else {
            this.dataList = new Vector();
        }
    }

    private final void clearRightSoftkeys() {
        if (this.cookies != null) {
            this.cookies.removeAllElements();
        }
        else {
            this.cookies = new Vector();
        }
    }

    private void loadSidebarImages() {
        boolean b = false;
        UCItem ucItem = null;
        try {
            // The image table is created on first use and is never cleared here, so new images
            // replace old ones with the same key.
            if (this.imageCache == null) {
                this.imageCache = new Hashtable();
            }
            final UCItem buildSecureItem = buildSecureItem();
            final Vector m;
            try {
                m = ParseEngine.loadItems(this.itemTable, "sl_sidebar_custom", buildSecureItem);
            }
            catch (Throwable t) {
                // the query template is released only when the lookup itself fails
                ucItem = buildSecureItem;
                throw t;
            }
            // Each entry holds two strings and image bytes; the image is stored under the second
            // string, and undecodable entries are skipped.
            if (m != null && m.size() > 0) {
                ucItem = (UCItem)m.elementAt(0);
                UCItem h = ParseEngine.getChild(ucItem, 0);
                while (h != null) {
                    try {
                        final UCItem child = ParseEngine.getChild(h, 0);
                        final UCItem child2 = ParseEngine.getChild(h, 1);
                        final UCItem child3 = ParseEngine.getChild(h, 2);
                        final String s = (String)child.value;
                        final String s2 = (String)child2.value;
                        final byte[] value = (byte[])child3.value;
                        final Image fromBytes = Image.createImage(value, 0, value.length);
                        this.imageCache.put(s2, fromBytes);
                        b = true;
                    }
                    catch (Exception ex) {}
                    finally {
                        h = h.next;
                    }
                }
                m.removeAllElements();
            }
        }
        catch (Throwable t) {}
        finally {
            // Releases the parsed root when the list was read, or the template when the lookup
            // threw.
            Common.releaseItem(ucItem);
        }
        // The listener is told only when at least one image was stored.
        if (b) {
            try {
                this.getListener().onSidebarUpdated();
            }
            catch (Throwable t) {
                throw rethrow$(t);
            }
        }
    }

    private final void clearItemQueue() {
        if (this.historyItems != null) {
            this.historyItems.removeAllElements();
        }
        else {
            this.historyItems = new Vector();
        }
    }

    // orders indices outward from the middle, alternating sides
    private void buildItemOrder() {
        // The table is rebuilt whenever its length differs from the list size; its length is at
        // least 5, so shorter lists rebuild it on every call.
        if (this.buffer == null || this.buffer.length != this.historyItems.size()) {
            final int max = Math.max(this.historyItems.size(), 5);
            this.buffer = new byte[max];
            final int n = max >> 1;
            for (int i = 0; i < this.buffer.length; ++i) {
                // Example with 5 slots (middle n = 2): i = 0 goes to 2, 1 to 1, 2 to 3, 3 to 0 and
                // 4 to 4, giving [3,1,0,2,4].
                this.buffer[n + (i + 1 >> 1) * (((i & 0x1) == 0x1) ? -1 : 1)] = (byte)i;
            }
        }
    }

    private final void updateLayoutState() {
        // A new canvas width marks dirtyFlag so the orientation is restored on the next start-page
        // command.
        if (this.currentIndex2 != Common.canvasWidth) {
            this.currentIndex2 = Common.canvasWidth;
            this.dirtyFlag = 1;
        }
        this.layoutVariant = Common.canvasHeight;
        this.mode = RMSDataManager.colorTheme;
        // The theme index wraps by the number of themes: theme 7 with 5 themes uses row 2. A
        // negative remainder is raised to 0.
        this.layout = Common.colorThemes[Math.max(0, this.mode % Common.colorThemes.length)];
        WebCanvas.backgroundColor = this.layout[18];
        // Touch layouts give 1 or 4, the others 2 or 0, each chosen by layoutOption.
        this.layoutType = (hasFeatureOne() ? (RMSDataManager.layoutOption ? (byte)1 : (byte)4) : (RMSDataManager.layoutOption ? (byte)2 : (byte)0));
        ControlCenterDownload.setColorTheme(this.mode);
    }

    private final void updateScreenLayout() {
        // Widths of 209-239 and heights of 177-319 keep the previous engine defaults.
        if (WebCanvas.screenWidth <= 208) {
            LayoutEngine.DEFAULT_INDENT = 2;
            LayoutEngine.DEFAULT_LINE_SPACE = 2;
        }
        else if (WebCanvas.screenWidth >= 240) {
            LayoutEngine.DEFAULT_INDENT = 4;
            LayoutEngine.DEFAULT_LINE_SPACE = 3;
        }
        if (WebCanvas.screenHeight <= 176) {
            LayoutEngine.DEFAULT_BORDER = 2;
        }
        else if (WebCanvas.screenHeight >= 320) {
            LayoutEngine.DEFAULT_BORDER = 3;
        }
    }

    private final void startWorker() {
        try {
            // A new worker is started only when there is none or the previous one has ended.
            if (this.pendingQueue == null || !this.pendingQueue.isAlive()) {
                (this.pendingQueue = new PendingQueue(this)).start();
            }
        }
        catch (Exception ex) {}
    }

    private final void showFormattedStatus() {
        // The second string of the selected left soft-key entry is a template in which "%s" is
        // replaced by the encoded currentUrl.
        final String releaseEngine = this.releaseEngine();
        if (releaseEngine != null) {
            this.showStatus(Common.replace(releaseEngine, "%s", WMLSimpleURL.encode(WebCanvas.currentUrl)));
        }
    }

    private void saveCurrentImage() {
        try {
            final WebWindow activeWindow = this.getActiveWindow();
            final PageData currentPage = activeWindow.getCurrentPage();
            final byte[] dataBytes = activeWindow.getDataBytes(currentPage, currentPage.selectedIndex);
            if (dataBytes != null && dataBytes.length != 0) {
                final String string = WebWindow.getString(currentPage, currentPage.selectedIndex);
                String substring;
                // The file name is the text after the last '/' (47); a null string is passed on as
                // null.
                if (string != null) {
                    substring = string.substring(string.lastIndexOf(47) + 1);
                }
                else {
                    substring = string;
                }
                this.saveFileData(Common.encodeText(substring), dataBytes);
            }
        }
        catch (Exception ex) {}
    }

    private void openSelectedLink() {
        final WebWindow activeWindow = this.getActiveWindow();
        if (activeWindow != null) {
            final PageData currentPage = activeWindow.getCurrentPage();
            if (currentPage != null && currentPage.focusedAnchor != -1) {
                // The focused anchor becomes both the selection and the highlight before its link
                // data is read.
                currentPage.selectedIndex = (short)currentPage.focusedAnchor;
                currentPage.highlightIndex = (short)currentPage.focusedAnchor;
                final byte b = currentPage.elementFlags[currentPage.selectedIndex];
                final Object[] elementData = activeWindow.getElementData(currentPage);
                final String s = (String)elementData[0];
                final byte b2 = (Byte)elementData[1];
                // Elements whose flag is 0 are recolored as visited before the link is opened with
                // its own link type.
                if (b == 0) {
                    activeWindow.setElementsState(currentPage, currentPage.selectedIndex, 13639824);
                }
                this.openInCurrentWindow(s, (PageData)null, (int)b2);
            }
        }
    }

    private void onIdle() {
    }

    private final void switchWindow() {
        final WebWindow activeWindow = this.getActiveWindow();
        // Only a window that is neither the download window nor controlled by a center gets a
        // fresh start page.
        if (activeWindow != this.currentWindow && !activeWindow.isActive()) {
            activeWindow.addPage(this.createStartPage(), false);
            activeWindow.reloadCurrent();
            this.markDirtyAndRepaint();
        }
    }

    private final void onResume2() {
    }

    private final void insertImage() {
        final WebWindow currentWindow = this.getCurrentWindow();
        final PageData currentPage = (currentWindow != null) ? currentWindow.getCurrentPage() : null;
        if (currentWindow != null && currentPage != null) {
            final short i = currentPage.selectedIndex;
            // Page mode 0 only calls onInsertDone; other pages show the selected image on a page
            // of its own.
            if (currentPage.pageMode == 0) {
                this.onInsertDone();
            }
            else {
                try {
                    int n = currentPage.elementOffsets[i];
                    // Type 4 elements keep their image reference 4 bytes further into the element
                    // record, as in indexPageData.
                    if (currentPage.elementTypes[i] == 4) {
                        n += 4;
                    }
                    final short n2 = currentPage.imageIndices[Common.findIndex(currentPage.offsetTable, n)];
                    final byte[] array = (byte[])currentPage.imageData.elementAt(n2);
                    Image image = (Image)currentPage.images.elementAt(n2);
                    final String s = (String)currentPage.imageUrls.elementAt(n2);
                    // The image is decoded from its bytes when no decoded copy was kept.
                    if (image == null && array != null) {
                        image = Image.createImage(array, 0, array.length);
                    }
                    final PageData pageData = new PageData();
                    pageData.pageMode = 1;
                    pageData.flags |= 8;
                    pageData.contentWidth = image.getWidth();
                    // Wide images start scrolled to the right edge minus colorDepth; narrower ones
                    // start at 0.
                    pageData.setScrollPosition(0, (pageData.contentWidth > pageData.viewportWidth) ? (pageData.pageWidth - WebCanvas.colorDepth) : 0);
                    final LayoutEngine create = LayoutEngine.create(pageData);
                    create.setMode(512, 1);
                    create.layoutWithoutMargin();
                    create.appendText(WebClient.texts[47]);
                    create.addImage(Common.encodeText(s), image.getWidth(), image.getHeight(), true,
                            create.createStyle(-1, -1, false, false, (byte)0, Common.encodeText("img")), null);
                    create.putImage(s, image, array, (image != null) ? image.getWidth() : 0, (image != null) ? image.getHeight() : 0);
                    create.updateScroll();
                    create.releaseBuffer();
                    currentWindow.scrollToStart(pageData);
                    currentWindow.reloadCurrent();
                    this.markDirtyAndRepaint();
                }
                catch (Exception ex) {}
            }
        }
    }

    private final void onInsertDone() {
    }

    private final void onLayoutDone() {
    }

    private final void showAlert() {
        this.sendMessage(WebClient.messages[26], null, WebClient.messages[74]);
    }

    private final void onSaveDone() {
    }

    public static UCItem buildSettingsItem() {
        // Parse template: child 1 holds bytes and child 2 a nested record of a string, bytes and
        // two Integers. parseItemData reads the payload bytes of child 0 and passes child 1 to the
        // parser as its source.
        final UCItem ucItem = new UCItem();
        final UCItem a = createItem(1, (byte)2, (byte)12, null);
        final UCItem a2 = createItem(2, (byte)2, (byte)13, null);
        final UCItem a3 = createItem(3, (byte)1, (byte)1, null);
        final UCItem a4 = createItem(4, (byte)1, (byte)1, null);
        final UCItem a5 = createItem(1, (byte)2, (byte)13, null);
        final UCItem a6 = createItem(2, (byte)3, (byte)14, new Object[] { a, a2, a3, a4 });
        ucItem.type = 14;
        ucItem.value = new Object[] { a5, a6 };
        return ucItem;
    }

    public static UCItem buildPageItem() {
        final UCItem ucItem = new UCItem();
        final UCItem a = createItem(1, (byte)3, (byte)14);
        final UCItem a2 = createItem(2, (byte)1, (byte)12, null);
        final UCItem a3 = createItem(3, (byte)1, (byte)12, null);
        final UCItem a4 = createItem(4, (byte)1, (byte)12, null);
        final UCItem a5 = createItem(5, (byte)1, (byte)12, null);
        final UCItem a6 = createItem(6, (byte)1, (byte)12, null);
        final UCItem a7 = createItem(7, (byte)1, (byte)1, null);
        final UCItem buildEmptyItem = buildEmptyItem(8, (byte)1, (byte)14);
        final UCItem buildEmptyItem2 = buildEmptyItem(9, (byte)3, (byte)14);
        ucItem.type = 14;
        ucItem.value = new Object[] { a, a2, a3, a4, a5, a6, a7, buildEmptyItem, buildEmptyItem2 };
        return ucItem;
    }

    public static UCItem buildEmptyRootItem() {
        final UCItem ucItem = new UCItem();
        final UCItem submitItem = createSubmitItem(1, (byte)3, (byte)14);
        ucItem.type = 14;
        ucItem.value = new Object[] { submitItem };
        return ucItem;
    }

    /**
     * Template of three strings that applyParams reads as name, key and value.
     */
    public static UCItem buildHeaderItem() {
        final UCItem ucItem = new UCItem();
        final UCItem headerItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)1, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)12, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { headerItem };
        return ucItem;
    }

    /**
     * Template of two strings and bytes, used by loadSearchResults and loadSidebarImages.
     */
    public static UCItem buildSecureItem() {
        final UCItem ucItem = new UCItem();
        final UCItem secureItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)13, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { secureItem };
        return ucItem;
    }

    public static UCItem buildCertItem() {
        final UCItem ucItem = new UCItem();
        final UCItem certItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)13, null), createItem(4, (byte)2, (byte)13, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { certItem };
        return ucItem;
    }

    /**
     * Template of three strings and bytes that loadAdList reads as category, title, icon URL and
     * package data.
     */
    public static UCItem buildFormItem() {
        final UCItem ucItem = new UCItem();
        final UCItem formItem = createItem(1, (byte)3, (byte)14, new Object[] { createItem(1, (byte)2, (byte)12, null), createItem(2, (byte)2, (byte)12, null), createItem(3, (byte)2, (byte)12, null), createItem(4, (byte)2, (byte)13, null) });
        ucItem.type = 14;
        ucItem.value = new Object[] { formItem };
        return ucItem;
    }

    public static final String DEFAULT_SKIN = "default_us";
    public static final String NAVI_PAGE = "lp_navi";
    public static final String FAVOR_PAGE = "lp_favor";
    public static final String SIDEBAR_PAGE = "sl_side_bar";
    public static final String SIDEBAR_CUSTOM_PAGE = "sl_sidebar_custom";

    public static String deviceId2;
    public KeyPressSet keyPressSet = null;

    /**
     * Template of two strings and two Integers; applyMessage shows only the first string.
     */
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
        // Joins each item as "country,network,area,cell;latitude,longitude", separated by "||";
        // two items give "a,b,c,d;x,y||e,f,g,h;u,v". Null without items or when every item is
        // null.
        String s = null;
        if(lbsGpsItems == null)
            return null;

        for(int i = 0; i < lbsGpsItems.size(); i++) {
            LbsGpsItem lgi = (LbsGpsItem)lbsGpsItems.get(i);
            if(lgi != null) {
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
            // RecordStore.d is assigned the fixed j2me directory before the "LbsGpsVct" store is
            // deleted; failures are ignored.
            RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
            if(lbsGpsItems != null)
                lbsGpsItems.removeAllElements();

            RMSDataManager.deleteStore("LbsGpsVct");
        }
        catch(Exception _ex) { }
    }

    private int queryKeyPress(int i, boolean flag) {
        // -9999 is the sentinel that resolveIndex treats as "no mapping".
        return KeyPressSet.keyTable != null ? (int) KeyPressSet.findKeyCode(i, flag) : -9999;
    }

    private final int totalStringLength(Vector vector) {
        int total = 0;
        for(int i = 0, count = vector.size(); i < count; i++)
            total += Common.encodeText((String)vector.elementAt(i)).length();
        return total;
    }

    public static UCItem createDeviceInfoItem(int i, byte byte0) {
        // The stored record value is sent as text, or -1 when the record cannot be read.
        int cn = -1;
        try {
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
        // Open mode 1 dispatches the arguments to the window; otherwise action 60 is queued with
        // the first value only.
        if(RMSDataManager.openMode == 1)
            dispatchCommand(window, as);
        else
            openWithAction((byte) 60, (byte) -1, as[0]);
    }

    private final void openFromArgs(Object obj) {
        String arg[] = null;
        // A null argument becomes two nulls, so sendMessage gets null text and type.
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
        // Content type 1 pages are saved with image type 4, all others with 0; title and url stay
        // null when reading them throws.
        int im = data.contentType == 1 ? 4 : 0;
        String title = null;
        try {
            title = data.getTitle();
            url = data.url;
        } catch(Exception ex) { }
        // Opens a kind-5 window with a bookmark center whose catalog is reset before the entry is
        // saved.
        WebWindow window = new WebWindow(this, (byte) 5);
        setWindow(window);
        PageData page = new PageData();
        ControlCenterBookmark center = new ControlCenterBookmark(this, window, 2);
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
        // The stored counter keeps growing while the applied skin cycles through 5: counter 7
        // applies skin 2.
        RMSDataManager.skinIndex++;
        applySkin(RMSDataManager.skinIndex % 5);
    }

    private final void resetSettings() {
        // Restores session defaults: counters, check interval (86400000 ms, one day), paths and
        // flags, and clears every shared list. RMS is not touched.
        lastAction = 0;
        pageCounter = 0;
        RMSDataManager.lastCheckTime = 0L;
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
        // The key settings screen is created once and reused.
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
        // Only focused href or event links continue.
        if(index == -1)
            return;
        byte cat = page.elementTypes[index];
        byte trans = page.elementSubtypes[index];
        if(!Common.isHrefLink(cat, trans) && !Common.isEventLink(cat, trans))
            return;
        if(Common.isHrefLink(cat, trans)) {
            // Href text of 4 characters or fewer is replaced by the element's link data.
            relativeHref = WebWindow.getString(page, index);
            if(relativeHref == null || relativeHref.length() <= 4)
                relativeHref = (String)window.getElementData(page)[0];
        } else {
            Object[] dataArr = window.getElementData(page);
            relativeHref = (String)dataArr[0];
            byte linkType = ((Byte)dataArr[1]).byteValue();
        }
        // Internal "ext:" links are never downloaded.
        if(relativeHref.startsWith("ext:"))
            return;
        // Content type 1 pages go through the download choice page; all others send a "u:udw"
        // request with the page URL as the file name argument.
        if(page.contentType == 1)
            openParsedUrl(getActiveWindow(), new String[] {
                relativeHref, page.url, null, null, null, null
            });
        else
            downloadUrl(relativeHref, page.url);
    }

    private final void closeCurrentWindow2() {
        // Does nothing while pageMode is -1; otherwise it closes at level 1 and removes the
        // download window from the list.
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
        // closing is set first so ensureLoaded stops loading; shutdown runs even when saving
        // throws, and the client reference is dropped.
        closing = true;
        try {
            flushState(true);
        } catch(Exception _ex) { } finally {
            client.shutdown();
        }
        client = null;
    }

    private final void showDownloadTimeoutBox() {
        // Edits the download timeout as a number of at most 100 characters; constraint 2 is MIDP's
        // NUMERIC.
        TextBox textbox = new TextBox(WebClient.commonLabels[92], String.valueOf(RMSDataManager.downloadTimeout), 100, 2);
        textbox.b(cmdRefresh);
        textbox.b(cmdBackToPage);
        textbox.setCommandListener(this);
        display4.setCurrent(textbox);
    }

    private void closeIfNotLoading() {
        // The canvas is only closed while no requests are active.
        if(Common.activeRequests == 0)
            closeCanvas();
    }

    public static UCItem buildSkinMenu(byte byte0) {
        UCItem menu;
        // The full client info is sent once while initState is 1, as in buildAccountItem.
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
        // Returns null without a recent label. Negative numbers are raised to 0 and unparsable
        // ones leave their slot null.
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
            // A null window means the active window; the title is passed on only when a window
            // with a listener was given.
            WebWindow target = window == null ? getActiveWindow() : window;
            PageData page = new PageData();
            writeShareMenu(page, as, (byte) 0);

            if(window != null && window.getClientListener() != null)
                window.getClientListener().updateTitle(page.getTitle());
            target.scrollToStart(page);
            markDirtyAndRepaint();
        } catch(Exception _ex) {
            return;
        }
    }

    private final void openWithSafeUrl(WebWindow window, String args[]) {
        String args2[];
        try {
            // When elements 2 and 3 are both null the arguments are rebuilt from URL and name; any
            // error keeps the originals.
            args2 = args[2] == null && args[3] == null ? WMLSimpleURL.buildLink(args[0], args[1]) : args;
        } catch(Exception e) {
            args2 = args;
        }
        saveWindowPage(window, (Object) args2);
    }

    private final void handleExtLink(PageData data) {
        Hashtable hashtable = Common.getQueryParams(data);
        try {
            // Reads "ext:num" and "txt" from the page parameters; key 12 is queued in finally
            // whether or not the check started.
            String ksn = (String) hashtable.get("ext:num");
            String sname = (String) hashtable.get("txt");
            startCheck(ksn, sname);
        } catch(Exception _ex) {
            return;
        } finally {
            sendKey((byte) 12);
        }
    }

    private final void saveDownload(PageData data) {
        // Acts only while the ext:dwsave page is shown; the saved lock data is handed to the
        // download window.
        if("ext:dwsave".equals(getActiveWindow().getCurrentPage().url)) {
            try {
                sendDownload(getCurrentWindow().lock, data);
                onDestroy();
                dispatchToEngine(2, (JUCClientListener) null);
            } catch(Exception e) {
                // A plain Exception with the message "exist" prints as "java.lang.Exception:
                // exist" and shows the "already exists" label; every other failure shows a
                // three-label alert.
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
                            // "sl_download_ad" is in seconds: "30" becomes 30000 ms, and a
                            // non-positive value keeps the current timeout.
                            if("sl_download_ad".equals(key)) {
                                int timeout = Common.toInt(value);
                                timeout = timeout <= 0 ? downloadAdTimeout : timeout * 1000;
                                downloadAdTimeout = timeout;
                            } else if("csi_prefix".equals(key)) {
                                csiPrefix = value;
                            } else if("csi_maxad".equals(key)) {
                                csiMaxAd = (byte)Common.toInt(value);
                            }
                        }
                    } catch(Exception _ex) {
                        // A failing entry still moves to the next sibling, as the normal path
                        // does.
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
        // The file name comes from the page's "dwfn" parameter and the content from the current
        // window's buffer.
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
                String s1 = (String)item1.data;
                String s2 = (String)item2.data;
                int n1 = ((Integer)item3.data).intValue();
                int n2 = ((Integer)item4.data).intValue();
                // Only the first string is shown as the status text; the other fields are read but
                // not used.
                showStatus(s1);
            } catch(Exception _ex) { }
        }
         Common.releaseItem(header);
    }

    private final void handleFormSubmit(PageData data) {
        try {
            // data is the option list page; destroy closes it, so the active window's page is the
            // form page again.
            Vector row = data.formElements;
            int selectedRow = data.focusIndex;
            getActiveWindow().destroy();
            PageData pg1 = getActiveWindow().getCurrentPage();
            int idx1 = pg1.focusIndex;
            int idx2 = pg1.formIndexes[idx1];
            FormElement fe = (FormElement)pg1.formElements.elementAt(idx2);
            // Type 12 with subtype 6 only shows the error page when row 0 was chosen, and then
            // returns.
            boolean sel = fe.type == 12 && fe.subType == 6;
            if(sel) {
                if(selectedRow == 0)
                    showErrorPage();
                return;
            }
            int nbrOfOption = fe.rows.size();
            int rownum = row.size();
            boolean exclude2 = false;
            // guid[0] == 1 marks a multiple choice: every option's checked state is copied into
            // thumbnail. Otherwise thumbnail[0] holds the chosen row.
            if(fe.guid[0] == 1)
                exclude2 = true;
            if(exclude2) {
                boolean abyte1[] = new boolean[nbrOfOption];
                for(int i = 0; i < rownum; i++) {
                    abyte1[i] = ((Boolean) ((Object[]) ((FormElement)row.elementAt(i)).rows.elementAt(0))[1]).booleanValue();
                }
                for(int j = 0; j < nbrOfOption; j++) {
                    if(exclude2)
                        fe.thumbnail[j] = (byte)(abyte1[j] ? 1 : 0);
                }
            } else {
                fe.thumbnail[0] = (byte)selectedRow;
            }
            showDisplay();
            // A submit-on-change element submits the form; otherwise a content type 1 single
            // choice opens the URL of the chosen option.
            if(fe.submitOnChange) {
                try {
                    Common.bytesToString(fe.payload);
                } catch(Exception _ex) { }
                openInCurrentWindow(null, pg1, Common.submitFlags(pg1));
            } else if(pg1.contentType == 1 && !exclude2) {
                Object opt[] = (Object[]) fe.rows.elementAt(selectedRow);
                if(opt.length == 4) {
                    String url;
                    if(opt[2] != null)
                        url = (String)opt[2];
                    else
                        url = null;
                    WMLEvent event;
                    // An option without a URL but with an event takes the first item of the form
                    // element the event points to.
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
            // The table is stored even when empty; the result is true only when it has entries.
            RMSDataManager.storeSettings(hashtable);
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
                // Each row's payload names a setting. thumbnail[0] holds the chosen index and
                // selected the checkbox state; "ext:bh_dwap" stores the inverse of selected.
                if ("ext:bs_font".equals(payload))
                    RMSDataManager.fontSize = e.thumbnail[0];
                else if ("ext:bs_image".equals(payload)) {
                    // imageLevel is updated only for non-zero choices, while imageMode always
                    // takes the choice.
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
            // Settings are saved before the layout is reset; resetAll runs again after the icons
            // are cleared.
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
        // Builds the "ext:waiting" placeholder page of content type 4 with a single message; flag
        // bit 1 is set once the layout succeeded.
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
                data.flags |= 1;
                data.finishLayout();
            }
        } catch(Exception _ex) { }
    }

    private final void onPageEmpty(PageData data) {
    }
    /**
     * layoutType values: 0 and 4 draw the header and title, 1 and 2 do not, and 2 also uses the
     * full screen height.
     */
    public static final byte LAYOUT_NORMAL = 0;
    public static final byte LAYOUT_FULLSCREEN = 2;
    public static final byte LAYOUT_NORMAL_ALT = 4;
    public static final byte LAYOUT_NO_TITLE = 1;
    public static byte scrollBarWidth = 5;
    public static Vector recentItems = new Vector(8);
    public static long lastCheckTime = 0L;
    public static int tabHeight = 0;
    public byte screenMode;
    public Display display = null;
    public WebWindow downloadWindow = null;
    public byte pendingMode = -1;
    public int titleFont = 0;
    public int statusFont = 0;
    public Vector startPageEntries = null;
    private long lastActivityTime = 0L;
    private OmaDescriptor omaDescriptor = null;
    public boolean hasNewMessage = false;
    UCCommand menuCommand = new UCCommand(WebClient.commandLabels[1], (short) -1);
    Command confirmCommand = new Command(WebClient.dialogLabels[35], 4, 3);
    private int scrollTarget = -2;

    private final boolean saveSession(boolean flag)
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            // Record layout, read back field by field in the same order by loadState, so a change
            // here needs the same change there: byte lastAction, int pageCounter, three longs, two
            // path strings, then the flag count and flags.
            dataoutputstream.writeByte(lastAction);
            dataoutputstream.writeInt(pageCounter);
            dataoutputstream.writeLong(RMSDataManager.trafficSent);
            dataoutputstream.writeLong(RMSDataManager.trafficReceived);
            dataoutputstream.writeLong(0);
            dataoutputstream.writeUTF(Common.nullToEmpty(ControlCenterFileSystem.lastDir));
            dataoutputstream.writeUTF(Common.nullToEmpty(ControlCenterDownload.pathSeparator));
            dataoutputstream.writeByte(RMSDataManager.settingFlags.length);
            for (int i = 0; i < RMSDataManager.settingFlags.length; i++)
            {
                dataoutputstream.writeBoolean(RMSDataManager.settingFlags[i]);
            }
            dataoutputstream.writeShort(RMSDataManager.settingValue);
            int j = bookmarks.size();
            int count;
            // when storage runs short only the last five items are kept
            if (j >= 5 && 524288 > RMSDataManager.getAvailableSize(RMSDataManager.storeNames[3]))
            {
                count = 5;
            } else
            {
                count = j;
            }
            // Counts are written as single bytes, as loadState reads them.
            dataoutputstream.writeByte(count);
            for (int l = j - count; l < j; l++)
            {
                UCItem ucitem = (UCItem)bookmarks.elementAt(l);
                dataoutputstream.writeByte(ucitem.kind);
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem.text));
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem.hint));
            }
            dataoutputstream.writeByte(historyEntries.size());
            for (int k = 0; k < historyEntries.size(); k++)
            {
                dataoutputstream.writeUTF(Common.nullToEmpty((String)historyEntries.elementAt(k)));
            }

            // NetworkEngine writes its own block here and loadState calls NetworkEngine.readState
            // at the same point.
            NetworkEngine.writeState(dataoutputstream);
            j = historyItems2.size();
            // The same space test keeps the first five recent entries instead.
            if (j >= 5 && 0x80000 > RMSDataManager.getAvailableSize(RMSDataManager.storeNames[3]))
            {
                j = 5;
            }
            dataoutputstream.writeByte(j);
            for (int i1 = 0; i1 < j; i1++)
            {
                UCItem ucitem1 = (UCItem)historyItems2.elementAt(i1);
                dataoutputstream.writeByte(ucitem1.kind);
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem1.text));
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem1.hint));
            }

            // Written as an int count then (UTF text, long time) pairs, which readBookmarks reads
            // back.
            writeItems(itemTable, dataoutputstream);
            dataoutputstream.writeUTF(lastUrl);
            dataoutputstream.writeUTF(homeUrl);
            dataoutputstream.writeBoolean(autoLoadImages);
            dataoutputstream.writeShort(historyDepth);
            dataoutputstream.writeLong(lastReadTime);
            dataoutputstream.writeUTF(ControlCenterDownload.pathRoot);
            dataoutputstream.writeByte(cachedEntries.size());
            for (int k1 = 0; k1 < cachedEntries.size(); k1++)
            {
                dataoutputstream.writeUTF(Common.nullToEmpty((String)cachedEntries.elementAt(k1)));
            }

            // Any write failure returns false and nothing is saved.
            RMSDataManager.saveSessionRecord(bytearrayoutputstream.toByteArray(), flag);
            return true;
        }
        catch (Exception exception)
        {
            return false;
        }
        finally
        {
            if (dataoutputstream != null)
            {
                try
                {
                    dataoutputstream.close();
                }
                catch (Exception exception1) { }
            }
            if (bytearrayoutputstream != null)
            {
                try
                {
                    bytearrayoutputstream.close();
                }
                catch (Exception exception2) { }
            }
        }
    }

    private final void releasePageData(PageData pagedata)
    {
    }

    private final void saveHistory(boolean flag)
    {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // Record layout read by loadLists: a byte count and UTF strings for favorites, then
            // the same for inputHistory.
            int i = favorites.size();
            dataoutputstream.writeByte(i);
            for (int j = 0; j < i; j++)
            {
                dataoutputstream.writeUTF((String)favorites.elementAt(j));
            }

            i = inputHistory.size();
            dataoutputstream.writeByte(i);
            for (int k = 0; k < i; k++)
            {
                dataoutputstream.writeUTF((String)inputHistory.elementAt(k));
            }

            RMSDataManager.saveHistoryRecord(bytearrayoutputstream.toByteArray(), flag);
        }

        catch (Exception exception1) { }
        finally
        {
            if (dataoutputstream != null)
            {
                try
                {
                    dataoutputstream.close();
                }
                catch (Exception e)
                {
                }
            }
            if (bytearrayoutputstream != null)
            {
                try
                {
                    bytearrayoutputstream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    private final void clearPageData(PageData pagedata)
    {
    }

    private final void resetPageData(PageData pagedata)
    {
    }

    private final void openFileSystemWindow(int i, int j)
    {
        // Opens a kind-7 window with a file system center on the page it prepares.
        WebWindow webwindow = new WebWindow(this, (byte)7);
        addWindow(webwindow);
        PageData pagedata = new PageData();
        ControlCenterBase controlcenterbase = new ControlCenterFileSystem(this, webwindow, i, j);
        controlcenterbase.handlePageData(pagedata);
        webwindow.setControlCenter(controlcenterbase);
        markDirtyAndRepaint();
    }

    private final void loadAboutPage(PageData pagedata)
    {
        try
        {
            // Same loading path as loadHelpPage, from "about.htm".
            pagedata.setUrl("ext:lp:lp_about");
            byte abyte0[] = null;
            if (getCurrentWindow() != null && getCurrentWindow().getClientListener() != null)
            {
                abyte0 = getCurrentWindow().getClientListener().loadResource("uc/about.htm");
            }
            if (abyte0 == null)
            {
                abyte0 = Common.readResource("about.htm", this);
            }
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            UCBufferInputStream ucbufferinputstream = new UCBufferInputStream(bytearrayinputstream);
            ParseEngine parseengine = new ParseEngine(this, getCurrentWindow(), pagedata, datainputstream, ucbufferinputstream);
            int flags = 0 | 1;
            parseengine.parseAll();
            parseengine.finishParse();
            parseengine.release();
            pagedata.pageType = 0;
        }
        catch (Exception exception) { }
    }

    private void loadOmaPage(PageData pagedata)
    {
        // Builds the "ext:OMA" page from omaDescriptor; without a descriptor only the header lines
        // appear.
        pagedata.setState(7);
        pagedata.setUrl("ext:OMA");
        pagedata.pageType = 4;
        try
        {
            LayoutEngine layoutengine = LayoutEngine.create(pagedata, true, 1);
            layoutengine.setFlags(512, 0);
            layoutengine.layoutWithoutMargin();
            layoutengine.addText(WebClient.omaMessages[0]);
            layoutengine.addField(WebClient.omaMessages[1], null);
            layoutengine.breakLine();
            if (omaDescriptor != null)
            {
                layoutengine.addField(WebClient.omaMessages[2], omaDescriptor.name);
                layoutengine.addField(WebClient.omaMessages[3], omaDescriptor.vendor);
                // The size is shown in whole kilobytes: 5000 bytes gives "4k".
                layoutengine.addField(WebClient.omaMessages[4], omaDescriptor.size / 1024 + "k");
                layoutengine.addField(WebClient.omaMessages[5], omaDescriptor.type);
                layoutengine.addField(WebClient.omaMessages[6], omaDescriptor.description);
                layoutengine.addField(WebClient.omaMessages[7], omaDescriptor.version);
                layoutengine.addField(WebClient.omaMessages[8], omaDescriptor.nextUrl);
                layoutengine.addField(WebClient.omaMessages[9], omaDescriptor.infoUrl);
            }
            layoutengine.updateScroll();
            layoutengine.releaseBuffer();
        }
        catch (Exception exception) { }
        markDirtyAndRepaint();
    }

    public static final boolean isWithinLimit(int i)
    {
        // -1 stands for the default limit of 2048.
        if (i == -1)
        {
            i = 2048;
        }
        return getElapsedTime() <= i;
    }

    public void showStatus(String s)
    {
        if (getListener() != null)
        {
            getListener().onStatus(s);
        }
    }

    public final boolean handleBack()
    {
        // The back key only triggers a refresh check, without forcing it and without quiet mode.
        return refreshIfStale(false, false);
    }

    public boolean handleKey(int i)
    {
        // Tab-bar keys are handled only with two or more windows and no open submenu; true means
        // the key was consumed.
        WebWindow webwindow = getActiveWindow();
        boolean flag;
        if (webwindow.subMenu != null && webwindow.subMenu.menuState == 1)
        {
            flag = false;
        } else
        if (windows.size() < 2)
        {
            flag = false;
        } else
        {
            switch (menuMode)
            {
                // Mode 2: UP or '2' repaints when something is dirty, LEFT or '4' selects the
                // previous window, RIGHT, '3' or '6' the next, DOWN or '8' switches to mode 16,
                // FIRE (8), '1' or '5' opens the menu. Other keys return to mode 0 and are not
                // consumed.
                case 2: // '\002'
                    switch (i)
                    {
                        case -8:
                            break;

                        case 1: // '\001'
                        case 50: // '2'
                            if (dirtyFlags != 0)
                            {
                                dirtyFlags |= 4;
                                repaintIfDirty();
                            }
                            return true;

                        case 2: // '\002'
                        case 52: // '4'
                            goBack();
                            markDirtyAndRepaint();
                            return true;

                        case 5: // '\005'
                        case 51: // '3'
                        case 54: // '6'
                            goForward();
                            markDirtyAndRepaint();
                            return true;

                        case 6: // '\006'
                        case 56: // '8'
                            setMenuMode((byte)16, false);
                            break;

                        case 8: // '\b'
                        case 49: // '1'
                        case 53: // '5'
                            webwindow.showMenuAt((PageData)null, (UCMenu)null, -1, -1, 0);
                            markDirtyAndRepaint();
                            return true;

                        default:
                            setMenuMode((byte)0, false);
                            break;
                    }
                    break;

                case 4: // '\004'
                    // Mode 4 is kept only for '3', a few negative codes and -7 in the download
                    // window; any other key returns to mode 0.
                    if (i != 51 && i != -1002 && i != -1004 && i != -1007 && i != -1017 && i != -8 && (!getActiveWindow().equals(downloadWindow) || i != -7))
                    {
                        setMenuMode((byte)0, false);
                    }
                    break;

                case 8: // '\b'
                    if (i == 1)
                    {
                        if (dirtyFlags != 0)
                        {
                            dirtyFlags |= 4;
                            repaintIfDirty();
                        }
                        return true;
                    }
                    // Key 1 was handled above, so only '2' gets here and sets scrollTarget to
                    // -100.
                    if (i != 50 && i != 1)
                    {
                        break;
                    }
                    scrollTarget = -100;
                    return true;

                case 16: // '\020'
                    if (i != 56 && i != 6)
                    {
                        break;
                    }
                    // DOWN or '8' in mode 16 sets scrollTarget to 1000.
                    scrollTarget = 1000;
                    return true;

                default:
                    break;
            }
            flag = false;
        }
        return flag;
    }

    public void startRefreshTimer(int i)
    {
        // Only the first call schedules: the first run comes after i ms and the task then repeats
        // every 0x36ee80 ms, one hour.
        if (refreshTimer == null)
        {
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(this), i, 0x36ee80);
        }
    }

    public void startTimerFromUrl(String s)
    {
        try
        {
            // Form "ext:fl:<delay>:...": "ext:fl:5000:a:x" starts the timer with 5000 ms; anything
            // unparsable is ignored.
            if (s != null && s.startsWith("ext:fl:"))
            {
                String s1 = s.substring("ext:fl:".length());
                int i = s1.indexOf(":");
                if (i != -1)
                {
                    startRefreshTimer(Integer.parseInt(s1.substring(0, i)));
                }
            }
        }
        catch (Exception exception) { }
    }

    public String appendUcParams(String s)
    {
        if (s == null || s.length() == 0)
        {
            return s;
        }
        String as[] = WMLSimpleURL.splitUrl(s);
        // parameters are only appended for the portal's own hosts
        if (as != null && as.length > 0 && as[0] != null && !isPortalHost(as[0]))
        {
            return s;
        }
        // Missing location values are replaced by "0" so that the "li" and "gi" values are always
        // complete.
        if (Common.mcc == null)
        {
            Common.mcc = "0";
        }
        if (Common.mnc == null)
        {
            Common.mnc = "0";
        }
        if (Common.lac == null)
        {
            Common.lac = "0";
        }
        if (Common.cellId == null)
        {
            Common.cellId = "0";
        }
        if (Common.longitude == null)
        {
            Common.longitude = "0";
        }
        if (Common.latitude == null)
        {
            Common.latitude = "0";
        }
        // The marker must come after the '?'. Its value is read as two-letter codes, and each
        // known code is appended as "&code=value" after the marker's value. Example:
        // "...?uc_param_str=dnve&x=1" on a portal host becomes
        // "...?uc_param_str=dnve&dn=<deviceId>&ve=<clientVersion>&x=1".
        if (s.indexOf("?") > 0 && s.indexOf("uc_param_str") > s.indexOf("?"))
        {
            String as1[] = {
                "dn", "fr", "pf", "bi", "ve", "ss", "cp", "li", "gi", "mi",
                "ch"
            };
            String as2[] = {
                deviceId, String.valueOf(14), channelCode, buildVersion, clientVersion, "", "", "mcc:" + Common.mcc + ";mnc:" + Common.mnc + 
                ";lac:" + Common.lac + ";cid:" + Common.cellId, "lat:" + Common.latitude + ";lon:" + Common.longitude, "", channelId
            };
            String s1 = s.substring(s.indexOf("uc_param_str") + "uc_param_str".length());
            int i = s1.indexOf("=");
            if (i >= 0)
            {
                String s4 = null;
                int j = 0;
                try
                {
                    String s2 = s1.substring(i + 1);
                    int k = s2.indexOf("&");
                    int l = s2.indexOf("#");
                    // The value ends at '&' or '#', whichever comes first, or at the end of the
                    // URL.
                    if (k > 0)
                    {
                        if (l > 0 && l < k)
                        {
                            k = l;
                        }
                    } else
                    if (l > 0)
                    {
                        k = l;
                    } else
                    {
                        k = s2.length();
                    }
                    // j is the index just after the marker's value in the whole URL: marker end +
                    // '=' position + 1 + value length.
                    j = i + (s.indexOf("uc_param_str") + "uc_param_str".length()) + 1 + k;
                    s4 = s.substring(0, j);
                    // An odd trailing character makes substring throw; the catch still returns the
                    // part built so far plus the rest of the URL.
                    for (s2 = s2.trim(); s2.length() > 0; s2 = s2.substring(2))
                    {
                        String s3 = s2.substring(0, 2);
                        if (s3.contains("#") || s3.contains("&"))
                        {
                            break;
                        }
                        for (int i1 = 0; i1 < as1.length; i1++)
                        {
                            // A code that already appears as "&code=" in the URL is not added
                            // again.
                            if (!as1[i1].equals(s3) || s.contains("&" + s3 + "="))
                            {
                                continue;
                            }
                            s4 = s4 + '&' + s3 + '=' + as2[i1];
                            break;
                        }

                    }

                }
                catch (Exception exception)
                {
                    if (j < s.length())
                    {
                        return s4 + s.substring(j);
                    }
                    return s4;
                }
                catch (Throwable throwable)
                {
                    if (j < s.length())
                    {
                        return s4 + s.substring(j);
                    }
                    return s4;
                }
                if (j < s.length())
                {
                    s4 = s4 + s.substring(j);
                }
                return s4;
            }
        }
        return s;
    }

    private static boolean isPortalHost(String s)
    {
        String host = s.toLowerCase();
        int p = host.indexOf("://");
        if (p >= 0)
        {
            host = host.substring(p + 3);
        }
        p = host.indexOf('/');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        p = host.indexOf('?');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        p = host.indexOf('#');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        p = host.lastIndexOf('@');
        if (p >= 0)
        {
            host = host.substring(p + 1);
        }
        p = host.indexOf(':');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        String domains[] = {
            "portal-one.example", "portal-two.example", "portal-three.example"
        };
        for (int i = 0; i < domains.length; i++)
        {
            if (host.equals(domains[i]) || host.endsWith("." + domains[i]))
            {
                return true;
            }
        }
        return false;
    }

    public final void onPause()
    {
    }

    public final void updateActivityTime()
    {
        lastActivityTime = System.currentTimeMillis();
    }

    public final boolean hasAdItems()
    {
        return adItems != null && adItems.size() > 0;
    }

    public final PageData createStartPage()
    {
        // The page shares the startPageEntries vector, which must not be null.
        PageData pagedata = new PageData();
        pagedata.pageType = 2;
        pagedata.pageMode = 1;
        pagedata.setUrl("ext:startpage");
        pagedata.entries = startPageEntries;
        // The empty state is set when there are no entries, or when the entry at entryIndex holds
        // a PageData whose status is -1.
        if (startPageEntries.size() == 0)
        {
            pagedata.emptyState = 1;
        } else
        if (((PageData)((Object[])pagedata.entries.elementAt(pagedata.entryIndex))[2]).status == -1)
        {
            pagedata.emptyState = 1;
        }
        return pagedata;
    }

    public final void ensureDefaultPage()
    {
        // The static default page is built once and shared by every default window.
        if (defaultPage == null)
        {
            defaultPage = new PageData();
            initDefaultPage(defaultPage);
        }
    }

    public final void openBookmarks()
    {
        ControlCenterBookmark controlcenterbookmark = new ControlCenterBookmark(this, null, null, 4);
        if (controlcenterbookmark != null)
        {
            controlcenterbookmark.reloadItems();
        }
    }

    @Override
    protected void onShow() {
      try {
        // Only the first show restores the window's pending page, at its anchor index or 0 when
        // that is negative; every show clears the key state and refreshes.
        if (!resumed) {
          resumed = true;
          WebWindow webwindow = getActiveWindow();
          if (webwindow != null && !webwindow.isLoading()) {
            PageData pagedata = webwindow.getPendingPage();
            byte byte0 = pagedata.anchorIndex < 0 ? 0 : pagedata.anchorIndex; 
            webwindow.showPageAt(webwindow.getPendingPage(), byte0);
          }
        }
        keyState = 0;
        refreshScreen();
      } catch (Throwable t) {
      }
    }

    public final void onHide()
    {
    }

    public final void onFocus()
    {
    }

    public final void reload()
    {
        setFullScreen(true);
        setCurrentScreen(this);
        markDirtyAndRepaint();
    }

    public final void initSettings()
    {
        // Capability bits are added here and never removed.
        if (supportsTouch())
        {
            capabilityFlags |= 1;
        }
        if (display.e() <= 2)
        {
            capabilityFlags |= 4;
        }
        // On a resumed client with touch support, network mode 1 is forced and the guide is turned
        // off.
        if (client.resumed && hasFeatureOne())
        {
            RMSDataManager.networkMode = 1;
            RMSDataManager.showGuide = false;
        }
        scrollBarWidth = Common.getScrollBarWidth();
        if (Common.platformType == 4)
        {
            maxDataSize = 2048;
        } else
        {
            maxDataSize = 65000;
        }
    }

    public final void layoutWindows()
    {
        // The listener's canvas size, when available, replaces the canvas's own size.
        screenWidth = getWidth();
        screenHeight = getHeight();
        try
        {
            WebWindow webwindow = getActiveWindow();
            if (webwindow != null && webwindow.getClientListener() != null)
            {
                screenWidth = webwindow.getClientListener().getCanvasWidth();
                screenHeight = webwindow.getClientListener().getCanvasHeight();
            } else
            if (getListener() != null)
            {
                screenWidth = getListener().getCanvasWidth();
                screenHeight = getListener().getCanvasHeight();
            }
        }
        catch (Exception exception) { }
        int titleHeight = Common.getFontHeight(titleFont);
        int statusHeight = Common.getFontHeight(statusFont);
        // Title bar height is the title font height plus 2, and one more on screens under 150
        // pixels.
        int i = titleHeight + 2;
        int j = statusHeight + 2 + 2;
        if (screenHeight < 150)
        {
            int j1 = j + 1;
            i++;
        }
        if (windows != null)
        {
            multiWindow = windows.size() > 1;
            int k;
            // With several windows on screens of 320 pixels or more the bar grows by 4. Example:
            // title font 16, one window, layout 0, height 320 gives i = 18, k = 18, viewSize[0] =
            // 298, tabPositions[1] = 20 and itemWidth = 278.
            if (multiWindow && (screenHeight >= 320 || screenWidth >= 320))
            {
                k = i + 4;
            } else
            {
                k = i;
            }
            tabHeight = k + 5;
            offsetX = 0;
            switch (layoutType)
            {
                case 0: // '\0'
                case 4: // '\004'
                    viewSize[0] = screenHeight - i - 4;
                    viewSize[1] = screenHeight;
                    tabPositions[0] = 0;
                    tabPositions[1] = multiWindow ? k + 3 : k + 2;
                    tabSizes[0] = 0;
                    tabSizes[1] = multiWindow ? tabPositions[1] : 0;
                    leftWidth = tabPositions[1];
                    itemWidth = viewSize[0] - leftWidth;
                    break;

                case 1: // '\001'
                    tabPositions[1] = 0;
                    tabPositions[0] = 0;
                    tabSizes[0] = 0;
                    tabSizes[1] = multiWindow ? 5 : 0;
                    viewSize[0] = screenHeight - i - 4;
                    viewSize[1] = screenHeight;
                    leftWidth = tabSizes[1];
                    itemWidth = viewSize[0] - leftWidth;
                    break;

                case 2: // '\002'
                    tabPositions[1] = 0;
                    tabPositions[0] = 0;
                    tabSizes[0] = 0;
                    tabSizes[1] = multiWindow ? 5 : 0;
                    // The full-screen layout 2 uses the whole height for the view.
                    viewSize[0] = viewSize[1] = screenHeight;
                    leftWidth = tabSizes[1];
                    itemWidth = viewSize[0] - leftWidth;
                    break;

                default:
                    break;
            }
            contentWidth = screenWidth - scrollBarWidth;
            // A single window, or an idle tab bar, is put back to mode 0 so scrollDelta matches
            // the new tab sizes.
            if (windows.size() == 1 || menuMode == 0)
            {
                setMenuMode((byte)0, false);
            }
            clipWidth = screenWidth;
            // Panel height: half the screen up to 220 pixels, two fifths above; at 320 it is 128,
            // so panelLeft = 298 - 128 = 170 in the example above.
            halfWidth = screenHeight <= 220 ? screenHeight >> 1 : screenHeight * 2 / 5;
            clipX = offsetX;
            panelLeft = viewSize[0] - halfWidth;
            panelY = panelLeft + k + 2;
        }
    }

    public final void openBlankWindow()
    {
        // Opens a start-page window with no URL and makes it current.
        openWindowWithUrl((byte)1, null, (byte)-1, (byte)0);
    }

    public final void refreshDownloads()
    {
        if (downloadWindow != null)
        {
            ((ControlCenterDownload)downloadWindow.controlCenter).resumeAll();
        }
    }

    public final void closeCurrentWindow()
    {
        // The last window is never closed, nor the first of exactly two when the second is the
        // download window; afterwards the index is moved back inside the list.
        if (windows.size() > 1 && (windows.size() != 2 || currentIndex != 0 || !windows.elementAt(1).equals(downloadWindow)))
        {
            closeWindow(currentIndex);
            if (currentIndex >= windows.size())
            {
                currentIndex = windows.size() - 1;
                return;
            }
        }
    }

    public final void closeOtherWindows()
    {
        WebWindow webwindow = getActiveWindow();
        // Nothing closes while the download window is active.
        if (windows.size() > 1 && webwindow != downloadWindow)
        {
            // Closing from the highest index down keeps the lower indices valid during the loop.
            for (int i = windows.size() - 1; i >= 0; i--)
            {
                if (i != currentIndex)
                {
                    closeWindow(i);
                }
            }

            if (currentIndex >= windows.size())
            {
                currentIndex = windows.size() - 1;
            }
        }
    }

    public final WebWindow getActiveWindow()
    {
        // A window that has a root window delegates to that root. The current index must point at
        // a window.
        WebWindow webwindow = getCurrentWindow();
        if (webwindow.getRootWindow() != null)
        {
            return webwindow.getRootWindow();
        } else
        {
            return webwindow;
        }
    }

    public final WebWindow getCurrentWindow()
    {
        if (currentIndex >= 0 && windows != null && currentIndex < windows.size())
        {
            return (WebWindow)windows.elementAt(currentIndex);
        } else
        {
            return null;
        }
    }

    public final void goForward()
    {
        moveSelection((byte)1);
    }

    public final void goBack()
    {
        moveSelection((byte)-1);
    }

    public void flushPending()
    {
        // Only a worker with queued requests is flushed.
        if (pendingQueue != null && pendingQueue.requests != null && pendingQueue.requests.size() > 0)
        {
            pendingQueue.flush();
        }
    }

    public void clearPending()
    {
        if (pendingQueue != null)
        {
            pendingQueue.requests.removeAllElements();
        }
    }

    public final void openStartPage()
    {
        clearCacheForPage(1, (PageData)null);
    }

    public final boolean isFullscreen()
    {
        return loadState == 2;
    }

    public final int bindPageData(String s, int i, PageData pagedata)
    {
        if (pagedata == null)
        {
            return -1;
        }
        int j = startPageEntries.size();
        Object aobj[];
        // -1 searches the entries by their key string in element 0, and the index found is
        // returned; when no entry matches, -1 is returned.
        if (i == -1)
        {
            int k = 0;
            do
            {
                if (k >= j)
                {
                    aobj = null;
                    break;
                }
                aobj = (Object[])startPageEntries.elementAt(k);
                if (!s.equals((String)aobj[0]))
                {
                    k++;
                    continue;
                }
                i = k;
                break;
            } while (true);
        } else
        {
            aobj = (Object[])startPageEntries.elementAt(i);
        }
        pagedata.setOption(0, defaultOption);
        // A different stored page is released and replaced; when the slot is empty the new page is
        // not stored.
        if (aobj != null && aobj[2] != null && pagedata != aobj[2])
        {
            ((PageData)aobj[2]).release();
            aobj[2] = null;
            aobj[2] = pagedata;
        }
        return i;
    }

    public UCItem copyItemWith(UCItem ucitem, Object obj)
    {
        UCItem ucitem1 = new UCItem();
        ucitem1.itemId = ucitem.itemId;
        ucitem1.style = ucitem.style;
        ucitem1.kind = ucitem.kind;
        ucitem1.data = obj;
        // The new item is linked after the given one through parent, so consecutive calls build a
        // chain.
        ucitem.parent = ucitem1;
        return ucitem1;
    }

    public final UCItem getCachedItem(String s)
    {
        // Local pages are cached under "ext:lp:" + name; a missing page is loaded from RMS, and a
        // null result is not cached, so it is looked up again next time.
        Object obj = getCached((Object)("ext:lp:" + s));
        if (obj == null)
        {
            UCItem ucitem = RMSDataManager.loadLocalPage(s);
            putCacheObject((Object)("ext:lp:" + s), (Object)ucitem);
            obj = ucitem;
        }
        return (UCItem)obj;
    }

    public final WebWindow openWindow(byte abyte0, PageData pagedata, String s, byte abyte1, 
            byte abyte2)
    {
        if (windows == null)
        {
            return null;
        }
        int j = windows.size();
        // A trailing download window does not count: with three windows and the download window
        // last, j = 2 and the new window is inserted before it.
        if (j > 0 && windows.elementAt(j - 1).equals(downloadWindow))
        {
            j--;
        }
        // The limit is 14 windows; kind 2 opens fail without an alert.
        if (j >= 14)
        {
            String s1 = WebClient.commonLabels[72] + "14";
            if (abyte0 != 2)
            {
                getCurrentWindow().showAlert(new String[] {
                    s1
                }, 1);
            }
            return null;
        }
        // Windows opened while the download window is current stay in the background.
        if (j > 0 && windows.elementAt(currentIndex).equals(downloadWindow) && abyte2 == 0)
        {
            abyte2 = 1;
        }
        WebWindow webwindow = new WebWindow(this);
        switch (abyte0)
        {
            case 0: // '\0'
                webwindow.setPage(defaultPage);
                break;

            case 1: // '\001'
                webwindow.setPage(createStartPage());
                break;

            case 2: // '\002'
                webwindow.setPage(pagedata);
                break;

            default:
                break;
        }
        PageData pagedata1 = null;
        // Kind 0 loads the URL with the active window's current page as the referring page.
        if (abyte0 == 0)
        {
            pagedata1 = getActiveWindow().getCurrentPage();
        }
        windows.insertElementAt(webwindow, j);
        if (abyte2 == 0)
        {
            currentIndex = j;
        }
        webwindow.setSoftkeys(webwindow.getLeftSoftkey(), webwindow.getRightSoftkey());
        if (abyte0 == 0)
        {
            loadUrl(webwindow, s, null, abyte1, pagedata1);
        }
        setMenuMode((byte)4, false);
        return webwindow;
    }

    public final WebWindow openWindowWithUrl(byte abyte0, String s, byte abyte1, byte abyte2)
    {
        return openWindow(abyte0, null, s, abyte1, abyte2);
    }

    public final WebWindow openPageInNewWindow(PageData pagedata, byte abyte0)
    {
        WebWindow webwindow = getActiveWindow();
        // Opens the page as a background window and records a new message unless the window
        // listener's onNewWindow returns true.
        WebWindow webwindow1 = openWindow((byte)2, pagedata, null, (byte)-1, (byte)1);
        hasNewMessage = true;
        if (webwindow != null && webwindow.getClientListener() != null)
        {
            if (true == webwindow.getClientListener().onNewWindow())
            {
                hasNewMessage = false;
            }
        } else
        if (getListener() != null)
        {
            getListener().onNewWindow();
        }
        return webwindow1;
    }
    public static final String DEFAULT_US_KEY = "default_us";
    public static final String NAVI_KEY = "lp_navi";
    public static final String FAVOR_KEY = "lp_favor";
    public static final String SIDE_BAR_KEY = "sl_side_bar";

    public static byte historyLimit = 20;

    Command cancelCommand = new Command(WebClient.menuLabels[35], 4, 3);

    public Image getImage(Object object) {
        Image image;
        if (object == null) {
            image = null;
        } else {
            // Cached images come first; "ext:li:" names are loaded when missing or when their a
            // field is null, through the shell's resources if a shell exists.
            image = (Image)getCached(object);
            if (object instanceof String) {
                String string = (String)object;
                if (image == null || image.a == null) {
                    if (Common.isNotEmpty(string) && string.startsWith("ext:li:")) {
                        if (getActiveWindow() == null || getActiveWindow().getShell() == null) {
                            image = Common.loadImage(string.substring(7));
                        } else {
                            InputStream inputStream = getActiveWindow().getShell().openResource(string.substring(7));
                            try {
                                image = Image.a(inputStream);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception closeException) {
                                    }
                                }
                            }
                        }
                        // A failed load caches nothing, because putCacheObject ignores null
                        // values.
                        putCacheObject(object, image);
                    }
                }
            }
        }
        return image;
    }

    /**
     * Cache management
     */
    public Object putCacheObject(Object key, Object value) {
        // Null keys and values are ignored; the value is returned so calls can be nested.
        if (key == null || value == null) {
            return value;
        }
        if (objectCache == null) {
            objectCache = new Hashtable();
        }
        objectCache.put(key, value);
        return value;
    }

    public final String getSecondString(Object[] array) {
        return array != null && array.length > 1 ? (String)array[1] : null;
    }

    /**
     * Returns the ad index stored for the element; moves on to the next ad when forced,
     * when the stored time has expired or when it predates the last reset.
     */
    public final short nextAdIndex(boolean flag, PageData data, int index) {
        short nextIdx = -1;
        if (adItems != null && adItems.size() != 0) {
            // The element's record in adData holds a long timestamp at the offset and an int ad
            // index 8 bytes later; a negative index counts as 0.
            int offset = data.adOffsets[index];
            long timestamp = Common.readLong(data.adData, offset);
            nextIdx = (short)Common.readInt(data.adData, offset + 8);
            if (nextIdx < 0) {
                nextIdx = 0;
            }
            if (flag || System.currentTimeMillis() - timestamp > downloadAdTimeout || timestamp < startTime2) {
                long now = System.currentTimeMillis();
                Common.writeLong(data.adData, offset, now);
                Object[] obj = (Object[])adItems.elementAt(nextIdx);
                // A decoded image is dropped when its bytes are kept, so it is decoded again the
                // next time it is shown.
                if (obj[3] != null && obj[4] != null) {
                    obj[4] = null;
                }
                nextIdx = nextDifferentIndex(nextIdx);
                Common.writeInt(data.adData, offset + 8, nextIdx);
            }
        }
        return nextIdx;
    }

    public final void resetAll() {
        // Order matters: layout and menus first, then commands, window geometry and the queue.
        resetLayout();
        resetMenus();
        resetCommands();
        layoutWindows();
        resetQueue();
    }

    public final void openFocusedLink(byte target) {
        WebWindow window = getActiveWindow();
        if (window != null) {
            PageData data = window.getCurrentPage();
            if (data != null) {
                short focus = data.focusIndex;
                // Only a focus inside the element range is used.
                if (focus >= 0 && focus <= data.elementCount - 1) {
                    byte type = data.elementTypes[focus];
                    byte state = data.elementStates[focus];
                    if (type == 4 || type == -124) {
                        // Ordinary links (type 4) are recolored when unvisited and opened when
                        // their URL is valid; ad elements (-124) open element 1 of their ad entry.
                        if (type == 4) {
                            if (state == 0) {
                                window.highlightElement(data, data.focusIndex, 13639824);
                            }
                            Object[] link = window.getLinkInfo(data);
                            String url = (String)link[0];
                            if (WMLSimpleURL.isValid(url)) {
                                openLink((byte)0, url, ((Byte)link[1]).byteValue(), target);
                            }
                        } else if (type == -124) {
                            openLink((byte)0, (String)getAdEntry(false, data, focus)[1], (byte)-1, target);
                        }
                    }
                }
            }
        }
    }

    public final void handleCommand(byte command, byte arg, Object param) {
        switch (command) {
            // The window's control center may consume -127; otherwise the browser exits.
            case -127:
                if (!getActiveWindow().dispatchCommand(command, (byte)-1, (Object)null)) {
                    exitBrowser();
                }
                break;
            case -122:
                if (this.currentWindow != null) {
                    this.currentWindow.toolbar.select(arg);
                }
                break;
            case -121:
                getActiveWindow().toolbar.select(arg);
                break;
            case -120:
                handleExtraCommand(arg, param);
                break;
            case -110:
                // When the window does not consume -110, the statistics stored by
                // setPendingRequest are processed.
                if (!getActiveWindow().dispatchCommand(command, (byte)-1, (Object)null)) {
                    processStats(pageStats);
                }
                break;
            case -104:
                openSideBar();
                break;
            case -103:
                openQuickLinks();
                break;
            case -100:
                openShortcuts();
                break;
            case 1:
                // A width change since the last layout restores the orientation before the start
                // page opens.
                if (dirtyFlag == 1) {
                    restoreOrientation();
                    dirtyFlag = 0;
                }
                openUrl("ext:startpage");
                break;
            case 2:
                showBookmarks();
                break;
            case 4:
                showHistory();
                break;
            case 5:
                addBookmark();
                break;
            case 7:
                showHelp();
                break;
            case 8:
                showMainMenu();
                break;
            case 10:
                openUrl("ext:friend");
                break;
            case 11:
                getActiveWindow().goHistory((byte)1);
                break;
            case 12:
                getActiveWindow().goHistory((byte)-1);
                break;
            case 13:
                savePage();
                break;
            case 14:
                showPageInfo();
                break;
            case 21:
                setMenuMode((byte)4, false);
                pageUp();
                repaintAll();
                break;
            case 22:
                setMenuMode((byte)4, false);
                pageDown();
                repaintAll();
                break;
            case 23:
                goTop();
                repaintAll();
                break;
            case 24:
                // Re-entering the current tab-bar mode refreshes its scroll offset before jumping
                // to the bottom.
                if (menuMode == 2) {
                    setMenuMode((byte)2, false);
                } else if (menuMode == 4) {
                    setMenuMode((byte)4, false);
                }
                goBottom();
                repaintAll();
                break;
            case 25:
                goFocus();
                repaintAll();
                break;
            case 28:
                openFocusedLink((byte)1);
                repaintAll();
                break;
            case 29:
                openFocusedLink((byte)0);
                repaintAll();
                break;
            case 30:
                showDownloads();
                break;
            case 31:
                reloadCurrent();
                break;
            case 33:
                showSettings();
                break;
            case 34:
                showAbout();
                break;
            case 35:
                showFindDialog();
                break;
            case 36:
                copyUrl();
                break;
            case 37:
                // switch orientation: swap the screen dimensions
                NetworkEngine.retryCount = 0;
                // Rotating swaps the stored screen width and height; dirtyFlag records the change.
                rotated = !rotated;
                dirtyFlag = 1;
                applyOrientation();
                setScreenSize(screenHeight, screenWidth);
                rebuildMenus();
                repaintAll();
                break;
            case 38:
                changeFontSize(1);
                break;
            case 39:
                toggleToolbar();
                break;
            case 41:
                openObject(param);
                break;
            case 42:
                showCookies();
                break;
            case 43:
                showPageProperties((PageData)param);
                break;
            case 44:
                openNavigation();
                break;
            case 45:
                setMenuMode((byte)4, false);
                openTabList();
                break;
            case 47:
                clearCache();
                break;
            case 50:
                openLinks(getActiveWindow(), (String[])param, (byte)0);
                break;
            case 52:
                if (!getActiveWindow().dispatchCommand(command, (byte)-1, (Object)null)) {
                    stopLoading();
                }
                break;
            case 53:
                sharePage();
                break;
            case 54:
                switchInputMode(0);
                break;
            case 56:
                setZoom(2);
                break;
            case 57:
                setZoom(1);
                break;
            case 58:
                setZoom(0);
                break;
            case 61:
                nextPage();
                break;
            case 62:
                prevPage();
                break;
            case 63:
                toggleImages();
                break;
            case 64:
                showSearch();
                break;
            case 65:
                setTheme(0);
                break;
            case 66:
                setTheme(1);
                break;
            case 67:
                setTheme(2);
                break;
            case 68:
                setTheme(3);
                break;
            case 69:
                showTools();
                break;
            case 70:
                setTheme(4);
                break;
            case 71:
                switchView(0, 1);
                break;
            case 72:
            case 73: {
                // 72 selects layout mode 0. 73 selects mode 1 and stores the focused element's
                // position as the anchor, so the view can keep that place.
                if (command == 72) {
                    RMSDataManager.layoutMode = 0;
                } else {
                    RMSDataManager.layoutMode = 1;
                    WebWindow window = getActiveWindow();
                    PageData data = window.getCurrentPage();
                    if (data.isLoaded() && window.viewMode == 0 && data.focusIndex != -1) {
                        data.anchorX = data.elementX[data.focusIndex];
                        data.anchorY = data.elementY[data.focusIndex];
                    }
                }
                RMSDataManager.save();
                break;
            }
            case 99:
                showLinks((PageData)param);
                break;
            case 100:
                showImages((PageData)param);
                break;
            case 101:
            case 102:
                getActiveWindow().refresh();
                break;
            case 103:
                showSource((PageData)param);
                break;
            case 105:
                sendPage((PageData)param);
                break;
            case 106:
                showNotice();
                break;
            case 108:
                closePage((PageData)param);
                break;
            case 120:
                refreshWindow(getActiveWindow());
                break;
            default:
                break;
        }
    }

    /**
     * Event handling
     */
    public void onTextEvent(byte event, String text) {
    }

    public void setMenuMode(byte modifier, boolean force) {
        // Nothing changes with fewer than two windows. Split layouts (1 and 2) use no scroll
        // offset.
        if (windows.size() >= 2) {
            boolean isSplit = layoutType == 2 || layoutType == 1;
            switch (modifier) {
                case (byte)0x00: // 0
                    scrollDelta = isSplit ? 0 : tabSizes[1] - tabSizes[0] - 7;
                    menuMode = MODE_NONE;
                    break;
                // 16 falls back to 0 in split layouts; 2 is entered only from 8, and 8 only from
                // 0, which goes straight to 2 in split layouts.
                case (byte)0x10: // 16
                    menuMode = isSplit ? (byte)0x00 : (byte)0x10;
                    break;
                case (byte)0x02: // 2
                    if (menuMode == 8) {
                        scrollDelta = isSplit ? 0 : 1;
                        menuMode = 0x02;
                    }
                    break;
                case (byte)0x08: // 8
                    if (menuMode == MODE_NONE) {
                        menuMode = isSplit ? (byte)0x02 : (byte)0x08;
                        scrollDelta = isSplit ? 0 : tabSizes[1] - tabSizes[0] - 5;
                    }
                    break;
                case (byte)0x04: // 4
                    scrollDelta = isSplit ? 0 : 1;
                    menuMode = (byte)0x04;
                    break;
            }
            // force repaints at once; otherwise the change shows on the next paint.
            if (force) {
                repaintAll();
            }
        }
    }

    @Override
    public final void onKeyCode(int keyCode) {
        try {
            // Keys go to handleKeyRepeat while loading and to handleKey otherwise; running out of
            // memory triggers the memory check.
            canvasMode = MODE_NONE;
            int mappedKey = mapKey(keyCode, false);
            if (loadState != 0) {
                handleKeyRepeat(mappedKey, 1);
            } else {
                handleKey(mappedKey);
            }
        } catch (Exception ex) {
            // suppress
        } catch (OutOfMemoryError t) {
            checkMemory();
        }
    }

    /**
     * Window & navigation management
     */
    public final void addToHistory(PageData data, String url) {
        // A redirected real URL is preferred to the requested one.
        String displayUrl = (data != null && data.realUrl != null) ? data.realUrl : url;
        // Load modes above 1, empty URLs and internal "t:", "ext:" and command URLs are never
        // recorded.
        if (data.loadMode > 1 || Common.isEmpty(displayUrl)
                || displayUrl.startsWith("t:") || displayUrl.startsWith("ext:")
                || displayUrl.startsWith("http://command/command=")) {
            return;
        }
        String title = null;
        try {
            title = data.getTitle();
        } catch (Exception ex) {
        }
        UCItem entry = new UCItem();
        entry.text = Common.isEmpty(title) ? displayUrl : title;
        entry.kind = data.loadMode;
        entry.hint = displayUrl;
        // Older entries with the same URL are removed first, so each URL appears once, at the end.
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            UCItem existing = (UCItem)bookmarks.elementAt(i);
            if (existing != null && existing.hint != null && existing.hint.equals(entry.hint)) {
                bookmarks.removeElementAt(i);
            }
        }
        // When the list is full the oldest entry, at index 0, is dropped.
        if (bookmarks.size() < historyLimit) {
            bookmarks.addElement(entry);
        } else {
            bookmarks.removeElementAt(0);
            bookmarks.addElement(entry);
        }
    }

    public final void clearCacheForPage(int mode, PageData data) {
        if (objectCache != null && !objectCache.isEmpty()) {
            Hashtable seen = null;
            // Mode 1 keeps "ext:li:" entries and the images visible on data (from indexPageData)
            // and drops the rest; mode 2 drops only "ext:li:" entries; mode 3 drops everything.
            // With data null, mode 1 keeps only "ext:li:" entries.
            if (mode == 1) {
                seen = indexPageData(data);
            }
            Enumeration keys = objectCache.keys();
            while (keys.hasMoreElements()) {
                boolean matchFlag = false;
                Object key = keys.nextElement();
                if (key instanceof String) {
                    matchFlag = ((String)key).startsWith("ext:li:");
                }
                if (mode == 1 && !matchFlag) {
                    boolean shouldRemove = true;
                    if (seen != null && seen.containsKey(key)) {
                        shouldRemove = false;
                    }
                    if (shouldRemove) {
                        objectCache.remove(key);
                    }
                } else if (mode == 2 && matchFlag) {
                    objectCache.remove(key);
                } else if (mode == 3) {
                    objectCache.remove(key);
                }
            }
            if (seen != null) {
                seen.clear();
            }
        }
    }

    /**
     * Page loading & rendering
     */
    public final void activateElement(int viewIndex, WebWindow window, PageData pageData) {
        // Prefetch runs only when enabled and never from a page marked as cached (flag bit 1).
        if (RMSDataManager.prefetchLinks != 0) {
            if (!Common.hasFlag(pageData.flags, 1)) {
                // Links (type 4) are fetched by URL, other elements through the page, both with
                // cache mode 2 so the result is stored under "url#index".
                if (pageData.elementTypes[viewIndex] == 4) {
                    Object[] elementData = WebWindow.readFormElement(pageData, viewIndex);
                    String url = (String)elementData[0];
                    loadPage(window, url, null, 1, null, 2, viewIndex, null);
                    if (window != null && window.getShell() != null) {
                        window.getShell().notifyNavigation();
                    }
                } else {
                    pageData.focusIndex = (short)viewIndex;
                    loadPage(window, null, pageData, 1, null, 2, viewIndex, null);
                    if (window != null && window.getShell() != null) {
                        window.getShell().notifyNavigation();
                    }
                }
            }
            pageData.lastActivated = viewIndex;
        }
    }

    public final void showDownloadWindow(int windowCount, JUCClientListener listener) {
        // The download window is created once; later calls reuse it.
        if (currentWindow == null) {
            currentWindow = new WebWindow(this, (byte)8);
            currentWindow.setClientListener(listener);
            PageData data = new PageData();
            ControlCenterBase controller = new ControlCenterDownload(this, currentWindow);
            controller.handlePageData(data);
            currentWindow.setControlCenter(controller);
            currentWindow.scrollToStart(data);
        }

        int direction = windowCount;
        // A request of 2 shows message 37 when pageMode is 0 and is otherwise handled like 0.
        if (windowCount == 2) {
            if (pageMode == 0) {
                setDisplayable(WebClient.messages[0x25], this);
                return;
            }
            direction = 0;
        }

        if (pageMode != 0) {
            prepareWindow(direction);
            // The window is added to the list once and always at the end.
            if (windows.indexOf(currentWindow) == -1) {
                windows.addElement(currentWindow);
            }
        }

        // 0 makes the download window current.
        if (direction == 0) {
            currentIndex = windows.size() - 1;
        }
        repaintAll();
    }

    public void updateDefaultItemTime(long time) {
        if (itemTable != null && itemTable.containsKey(DEFAULT_US_KEY)) {
            UCItem defaultItem = (UCItem)itemTable.get(DEFAULT_US_KEY);
            // items[1] is the Long time of the last query that pickNextUrl compares against.
            defaultItem.items[1] = new Long(time);
        }
    }

    /**
     * Events
     */
    final void onFormElement(FormElement element) {
    }

    @Override
    public final void onEngineReady(GraphicsEngine engine) {
        long frameStart = System.currentTimeMillis();
        // Flags are read and cleared at the start, so changes made during painting schedule
        // another frame.
        int savedDirtyFlags = dirtyFlags;
        dirtyFlags = 0;
        WebWindow window = null;
        boolean windowNeedsDraw = false;
        try {
            // Height changes, or a window count that disagrees with multiWindow, lay the windows
            // out again.
            if (getCanvasHeight() != screenHeight || (multiWindow && windows.size() == 1) || (!multiWindow && windows.size() > 1)) {
                layoutWindows();
            }

            window = getActiveWindow();
            if (window == null) {
                return;
            }

            // The page area is skipped when the saved flags ask only for other regions and the
            // window is neither scrolling nor showing images.
            if ((Common.hasFlag(savedDirtyFlags, 16) && !Common.hasFlag(savedDirtyFlags, 30)
                    || !Common.hasFlag(savedDirtyFlags, 2) && savedDirtyFlags != 0)
                    && !window.isScrolled() && !window.hasImages()) {
                windowNeedsDraw = false;
            } else {
                engine.pushClip();
                engine.graphics.setClip(offsetX, leftWidth, screenWidth, itemWidth);

                if (window.hasImages()) {
                    window.drawSlide(engine);
                    windowNeedsDraw = true;
                } else {
                    PageData pageData = window.getCurrentPage();
                    if (pageData != null && pageData.isLoaded()
                            && loadState == 0 && canvasMode == 1) {
                        try {
                            processPending(this.pendingRequests, 2);
                        } catch (Throwable ignored) {
                        }
                        this.canvasMode = MODE_NONE;
                    }

                    windowNeedsDraw = window.advanceScroll(engine);
                    window.paintFocus(engine);
                    window.drawFocusFrame(engine);
                    window.drawCommandIcon(engine);
                    window.drawPageTransition(engine);
                    window.onDraw(engine);
                }

                engine.popClip();
                long elapsed = System.currentTimeMillis() - frameStart;
                frameTime = (short)elapsed;
            }

            // Flags of 0 mean a full repaint; each later group draws only when one of its flags is
            // set.
            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 2) || Common.hasFlag(savedDirtyFlags, 4)) {
                if (layoutType == 0 || layoutType == 4) {
                    drawHeader(engine);
                    window.drawTitle(engine);
                }
                drawStatusBar(engine);
            }
            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 2) || Common.hasFlag(savedDirtyFlags, 4)
                    || Common.hasFlag(savedDirtyFlags, 16)) {
                window.drawScrollBar(engine);
            }
            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 2) || Common.hasFlag(savedDirtyFlags, 4)
                    || Common.hasFlag(savedDirtyFlags, 16)) {
                window.drawTabs(engine);
            }
            if (window.viewMode == 1) {
                window.drawSelection(engine);
            }
            if (currentLevel != typeNormal) {
                drawMenuLevel(engine);
            }
            if (savedDirtyFlags == 0 || Common.hasFlag(savedDirtyFlags, 8) || Common.hasFlag(savedDirtyFlags, 2)) {
                drawSoftKeys(engine);
                window.drawOverlay(engine);
            }
        } catch (OutOfMemoryError ex) {
            checkMemory();
        } catch (Throwable error) {
        } finally {
            // keep each frame at least 30 ms long
            if ((window != null && loadState != 0) || dirtyFlags != 0) {
                int elapsed = (int)(System.currentTimeMillis() - frameStart);
                if (elapsed < 30) {
                    Common.sleep((long)(30 - elapsed));
                }
            }

            // While loading, the pending key is handed on every frame; otherwise the next paint is
            // scheduled.
            if (loadState != 0) {
                try {
                    if (isFullscreen()) {
                        handleFullscreenKey(this.pendingRequests);
                    } else {
                        handleKey(this.pendingRequests);
                    }
                } catch (Throwable ignored) {
                }
            } else {
                scheduleRepaint();
            }

            timeStamp = System.currentTimeMillis();
            if (windowNeedsDraw) {
                startTime = System.currentTimeMillis();
            }
        }
    }

    public final void paintArea(GraphicsEngine graphicsEngine, int w, int h, int x, int y, boolean focusState) {
    }

    public final void openInNewWindow(PageData data) {
        // The focus comes from the current window's page when there is one, otherwise from data,
        // while the ad record comes from data.
        short focus = (currentWindow != null ? currentWindow.getCurrentPage() : data).focusIndex;
        Object[] ad = getAdEntry(false, data, focus);
        // The ad index is advanced after reading, so the next display shows a different ad.
        nextAdIndex(true, data, focus);
        String url = (String)ad[1];
        if (currentWindow != null && currentWindow.getShell() != null) {
            // "ext:wo:" makes handleExtCommand open the URL in a new window.
            currentWindow.getShell().openUrl("ext:wo:" + url);
        } else {
            openUrl("ext:wo:" + url);
        }
    }

    final void reloadPage(PageData data, int x) {
        WebWindow window = getActiveWindow();
        // Skipped while the window is busy or when the page has no request; the new engine reuses
        // the request URL and load mode.
        if (!window.isBusy() && data != null && data.request != null) {
            window.prepareReload(data);
            NetworkEngine engine = new NetworkEngine(this, window, data, data.request.url, (byte)0, null, null, null, null,
                    null, data.loadMode, null);
            window.setNetworkEngine(engine);
            engine.start();
        }
    }

    public void parseItemPage(PageData data, UCItem item) {
        parseItemData(data, item, null, 1);
    }

    public void parseItemData(PageData data, UCItem item, LayoutEngine layoutEngine, int options) {
        if (data != null && item != null) {
            // Non-zero options mark the page as load mode 2 and parse in mode 2 without a layout
            // engine; options 0 with an engine parse in mode 1 into it.
            if (options != 0) {
                data.loadMode = 2;
            }
            data.statusCode = 20005;
            UCItem dataItem = ParseEngine.getChild(item, 0);
            UCItem infoItem = ParseEngine.getChild(item, 1);
            try {
                boolean useLayout = options == 0 && layoutEngine != null;
                // Child 0 must carry the page bytes as its payload; child 1 is passed to the
                // parser as its source.
                byte[] bytes = (byte[])dataItem.payload;
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                UCBufferInputStream bufferStream = new UCBufferInputStream(stream);
                DataInputStream dataStream = new DataInputStream(stream);
                ParseEngine parser;
                if (useLayout) {
                    parser = new ParseEngine(this, getRenderEngine(), data, dataStream, bufferStream, 1, layoutEngine);
                } else {
                    parser = new ParseEngine(this, getRenderEngine(), data, dataStream, bufferStream, 2, null);
                }
                parser.setSource(infoItem, null);
                parser.parse();
                parser.finish();
            } catch (IOException e) {
            }
        }
    }

    public void queueTask(PageData data, Object task, int param1, int param2) {
        if (task != null) {
            ensurePendingQueue();
            // Each task is queued as {int[]{param1, param2}, data, task}; null tasks are ignored.
            pendingQueue.tasks.addElement(new Object[]{new int[]{param1, param2}, data, task});
        }
    }

    public final void handleUrls(PageData data, String[] arr) {
    }

    public final void handleUrlsAt(PageData data, String[] arr, int index) {
    }

    public final void passToActiveWindow(WebWindow window) {
        try {
            getActiveWindow().attach(window);
        } catch (Exception e) {
        }
    }
    
    /**
     * Both lists are null here, so the prefix checks in navigate are skipped.
     */
    public static final String[] directPrefixes = null;
 // urls with these prefixes use access mode 0
    public static final String[] forcePrefixes = null;
  // urls with these prefixes use access mode 1
    
    
    public void handleAnchor( WebWindow window, String url )
    {
        if ( Common.isEmpty( url ) )
        {
            return;
        }
        
        String tail = null;
        try
        {
            // URLs shorter than the prefix make substring throw and leave tail null, which ends
            // the call.
            tail = url.substring( "ext:uc_dw:".length() );
        }
        catch ( Exception e )
        {
        }
        if ( Common.isEmpty( tail ) )
        {
            return;
        }
        
        String[] values = new String[ 4 + 2 ];
        String[] splits = Common.split( tail, "|", true );
        if ( Common.isEmpty( splits[ 0 ] ) )
        {
            return;
        }
        
        // copies at most the first four fields
        int splitsLen = splits.length;
        int j = 4;
        // The condition copies min(4, number of fields) fields. Elements 1 and 3 are then swapped:
        // "ext:uc_dw:u|n|t|f" gives [u, f, t, n, null, null].
        for ( int i = 0; j >= splitsLen && i < splitsLen || j < splitsLen
                && i < j; i++ )
        {
            values[ i ] = splits[ i ];
        }
        
        String temp = values[ 3 ];
        values[ 3 ] = values[ 1 ];
        values[ 1 ] = temp;
        
        startDownload( window, values );
    }
    
    public final void openUrl( WebWindow window, String url, PageData page,
            int visitMethod, Object extraData )
    {
        navigate( window, url, page, visitMethod, extraData, 0, -1, null );
    }
    
    public final void navigate( WebWindow window, String url, PageData page,
            int visitMethod, Object extraData, int cacheMode, int window3,
            PageData cachedMain )
    {
        // Form "ext:fl:<delay>:<x>:<url>": the timer starts, then the prefix and two
        // colon-separated fields are cut, so "ext:fl:5000:a:b:c" leaves "b:c".
        if ( ( url != null ) && url.startsWith( "ext:fl:" ) )
        {
            startTimerFromUrl( url );
            url = url.substring( "ext:fl:".length() );
            
            url = url.substring( url.indexOf( ":" ) + 1 );
            
            url = url.substring( url.indexOf( ":" ) + 1 );
        }
        if ( url != null && url.contains("uc_param_str") )             //带个性化动态参数的wap页面
        	url = appendUcParams( url );

        
        checkMemory();
        // "has_extra_data:" takes the window's extra data, clears it and keeps the text after the
        // first colon; without a window the URL is left as it is.
        if ( ( null != url ) && url.startsWith( "has_extra_data:" ) )
        {
            if ( null != window )
            {
                extraData = window.extraData;
                window.extraData = null;
                url = url.substring( url.indexOf( ":" ) + 1 );
            }
        }
        
        boolean gotoMode = false;
        // Visit method codes: -1 becomes GET with goto mode, -2 GET that skips the "ext:"
        // dispatch, 3 POST that survives a disabled direct mode.
        if ( visitMethod == -1 )
        {
            visitMethod = 0;
            gotoMode = true;
        }
        
        boolean postMenu = false;
        if ( visitMethod == -2 )
        { 
            postMenu = true;
            visitMethod = 0;
        }
        
        boolean keepLeft = false;
        if ( visitMethod == 3 )
        {
            keepLeft = true;
            visitMethod = 1;
        }

        // Invalid URLs and URLs handled by the local, external or special handlers stop here.
        if ( !WMLSimpleURL.isValid( url ) || tryOpenLocal( url )
                || tryOpenExternal( url ) || tryOpenSpecial( url ) )
        {
            return;
        }
        
        String anchor = url;
        
        if ( ( anchor != null ) && anchor.startsWith( "ext:" )
                && !postMenu )
        {
            handleExtCommand( anchor, null, window, extraData );
            return;
        }
        
        WebWindow targetWindow = window;
        if ( targetWindow == null )
        {
            targetWindow = getCurrentWindow();
        }
        // Requests aimed at the download window, or at a window controlled by a center, go to
        // window 0 instead.
        if ( ( targetWindow == currentWindow ) || targetWindow.isActive() )
        {
            targetWindow = (WebWindow) windows.elementAt( 0 );
        }
        
        // The request goes on when there is non-empty string extra data, goto mode, a POST from a
        // content type 0 page, or when interceptAnchor does not handle the URL.
        if ( ( targetWindow != null )
                && ( ( ( anchor != null ) && ( extraData instanceof String ) && Common
                        .isNotEmpty( (String) extraData ) ) 
                        || gotoMode 
                        || ( ( visitMethod == 1 ) 
                                && ( targetWindow.getCurrentPage().contentType == 0 ) ) 
                       || !interceptAnchor( anchor, window ) ) )
        {                    
            PageData curPage;
            
            if ( ( extraData != null )
                  && ( extraData instanceof PageData ) )
            {
                curPage = (PageData) extraData;
            }
            else
            {
                curPage = targetWindow.getCurrentPage();
            }
            String originalUrl = curPage.url;
            
            // starts loading ...
            targetWindow.setState2( 0 );
         
            // creates the page to be filled by the request
            PageData page2 = new PageData();

            if ( ( anchor != null ) && anchor.equals( "u:bsc" ) )
            {
                page2.useCurrentWindow = true;
            }
            
            // Flag bit 1 marks prefetched pages, as tryLoadPage marks cached ones.
            if ( cacheMode == 2 )
            {
                page2.flags |= 1;
            }
            
            if ( visitMethod == 2 || visitMethod == 4 )
            {
                visitMethod = 0;
            }
            
            // Access mode 1 is used for POSTs and for goto requests to WML pages.
            byte accessMode = (byte) visitMethod;
            if ( ( gotoMode && ( anchor != null ) && WMLSimpleURL
                    .isWmlPage( anchor ) )
                    || ( accessMode == 1 ) )
            {
                accessMode = 1;
                page2.accessMode = 1;
            }
            
            if ( directPrefixes != null )
            {
                boolean useNewHeader = false;
                for ( int i = 0; i < directPrefixes.length; i++ )
                {
                    if ( ( anchor != null )
                            && ( directPrefixes[ i ] != null )
                            && anchor.startsWith( directPrefixes[ i ] ) )
                    {
                        useNewHeader = true;
                        break;
                    }
                }
                if ( useNewHeader )
                {
                    accessMode = 0;
                    page2.accessMode = 0;
                }
            }
            
            if ( forcePrefixes != null )
            {
                boolean useNewHeader = false;
                for ( int i = 0; i < forcePrefixes.length; i++ )
                {
                    if ( ( anchor != null )
                            && ( forcePrefixes[ i ] != null )
                            && anchor.startsWith( forcePrefixes[ i ] ) )
                    {
                        useNewHeader = true;
                        break;
                    }
                }
                if ( useNewHeader )
                {
                    accessMode = 1;
                    page2.accessMode = 1;
                }
            }

            if ( curPage == null )
            {
                return;
            }
            
            // Prefetched pages get the key "<current url>#<element index>", which tryLoadPage
            // looks up later.
            if ( cacheMode == 2 )
            {
                window.setPageUrl( page2, new StringBuilder().append( curPage.url ).append( '#' )
                        .append( window3 ).toString() );
            }
            
            // try on cache
            if ( ( cacheMode != 2 )
                    && ( accessMode == 1 )
                    && tryLoadPage( anchor, curPage.url, curPage.focusIndex, targetWindow ) )
            {
                return;
            }
            
            
            // Without direct mode, access mode 1 drops back to 0 unless the caller asked to keep
            // it (visit method 3).
            if ( !RMSDataManager.directModeEnabled && ( accessMode == 1 ) && !keepLeft )
            {
                accessMode = 0;
                page2.accessMode = 0;
            }
            
            // Hosts known to NetworkEngine are always fetched in access mode 1.
            if ( ( accessMode == 0 )
                    && ( NetworkEngine.lookupHost( anchor, 1 ) != null ) )
            {
                page2.accessMode = 1;
                accessMode = 1;
            }
            
            if ( 3 == accessMode )
            {
                page2.accessMode = 1;
                accessMode = 1;
                visitMethod = 1;
            }
            
            if ( ( anchor != null )
                    && anchor.startsWith( "t:" ) 
                    && anchor.startsWith( "t:slp:" )
            		&& ( extraData instanceof PageData )
                    && ( extraData != curPage ) )
            {
                curPage = (PageData) extraData;
            }
            
            // issue request
            NetworkEngine engine = null;
            boolean formValueChanged = false; // whether form saved will change
            // "u:" commands are sent as name and value rows: row 0 names, row 1 values.
            if ( ( anchor != null ) && anchor.startsWith( "u:" ) ) // handle internal/hidden command
            { 
            	String[] value_image = { originalUrl, "", "" };
                
                String[][]/*{{name}{value}}*/ enhancements;

                if ( anchor.equals( "u:bsc" ) )
                {
                    enhancements = new String[][] { { "command" }, { "favo" } };
                }
                else if ( anchor.equals( "u:bsd" ) ) // download bookmarks
                {
                    enhancements = new String[][] { { "command" }, { "downloadFavo" } };
                }
                else if ( anchor.equals( "u:bsu" ) ) // upload bookmarks
                {
                	// The export becomes "protocol", "favoData" and "favoData2", "favoData3"...:
                	// three URLs give five name/value pairs.
                	String[] array = ControlCenterBookmark.exportUrls();
                	
                    int len = array.length;
                    enhancements = new String[][] { new String[len+2], new String[len+2] };
                	enhancements[0][0] = "command";
                	enhancements[1][0] = "uploadFavo";
                	enhancements[0][1] = "protocol";
                	enhancements[1][1] = "20091212";
                	enhancements[0][2] = "favoData";
                	enhancements[1][2] = array[0];
                	for ( int i = 3; i <= len+1; i++ ) {
                		enhancements[0][i] = "favoData" + ( i - 1 );
                		enhancements[1][i] = array[i - 2];
                	}
                }
                else if ( anchor.equals( "u:cc" ) ) // delete cookies
                {
                    enhancements = new String[][] { { "command" }, { "delck" } };
                }
                else if ( !anchor.equals( "u:zi" ) && !anchor.equals( "u:sf" ) && !anchor.equals( "u:udw" ) )
                {
                    enhancements = new String[2][];
                }
                else
                {
                    if ( anchor.equals( "u:zi" ) )
                    {
                        page2.flags |= 8;
                    }
                    enhancements = (String[][]) extraData;
                    if ( anchor.equals( "u:udw" ) )
                    {
                        int urlIdx = -1;
                        for ( int i = 0; i < enhancements[ 0 ].length; i++ ) {
                            if ( enhancements[ 0 ][ i ] != null && enhancements[ 0 ][ i ].equalsIgnoreCase("url") ) {
                                urlIdx = i;
                                break;
                            }
                        }
                        if ( urlIdx >= 0 && enhancements[ 1 ].length > urlIdx ) {
                            String value = enhancements[ 1 ][ urlIdx ];
                            // A URL wrapped as "ext:dwbyucweb:||x||" is unwrapped to x before it
                            // is sent.
                            if ( value != null && value.startsWith("ext:dwbyucweb:||") && value.endsWith("||") ) {
                                enhancements[ 1 ][ urlIdx ] = value.substring("ext:dwbyucweb:||".length(), value.length() - "||".length() );
                            }
                        }
                    }
                }

                engine = new NetworkEngine( this, targetWindow, page2, null, 
                            (byte) 0,
                            enhancements[ 0 ], enhancements[ 1 ], 
                            null, null, value_image,
                            accessMode, curPage );
                
            }
            else if ( ( anchor != null ) && ( page == null ) ) // any link
            {
            	String[] value_image = new String[3];
            	// The referrer is left empty when the current page was fetched in access mode 1
            	// with content type 0.
            	if ( curPage != null && curPage.accessMode == 1 && curPage.contentType == 0 ) {
            		value_image[ 0 ] = "";
            	} else {
            		value_image[ 0 ] = originalUrl;
            	}
                value_image[ 1 ] = "";
                value_image[ 2 ] = "";
                
                String[][] items = new String[2][];
                
                if ( visitMethod == 0 &&
                		curPage != null ) {
                	Common.collectHeaders( items, curPage );
                }
                
                // Variables are expanded only for '$' URLs on WML pages.
                String target = ( curPage != null ) && Common.isWmlType( curPage.contentType )
                        && ( anchor.indexOf( '$' ) != -1 )
                        ? WMLSimpleURL.expandVariables( anchor, Common.collectVariables( curPage, null, 1, -2 ) )
                        : anchor;
                
                engine = new NetworkEngine( this, targetWindow, page2, target,
                            (byte) 0, 
                            null, null, items[ 0 ], items[ 1 ],
                            value_image, accessMode, curPage, cacheMode);

                if ( extraData instanceof String )
                {
                    if ( Common.isNotEmpty( (String) extraData ) )
                    {
                        engine.extraData = (String) extraData;
                    }
                }
            }
            else if ( page != null ) // GET/POST
            {
                WapVariableRepo varRepo = null;
                
                short status = page.focusIndex;
                
                boolean hasVar =
                		Common.hasVariables( page.linkTypes[ status ], page.linkAttributes[ status ] );
                
                FormElement match = null;
                int dataIndex = page
                        .findFormIndex( status );
                if ( dataIndex != -1 )
                {
                    match = (FormElement) page.formElements
                            .elementAt( dataIndex );
                }
                
                try
                {
                    String url2 = null;
                    // Every named form field is stored in the variable store under the page URL;
                    // "wml:anchor" fields are skipped.
                    for ( int j = 0; j < page.formElements.size(); j++ ) // collect global variables
                    {
                        FormElement item = (FormElement) page.formElements
                                .elementAt( j );
                        if ( ( item == null ) || ( item.payload == null ) )
                        {
                            continue;
                        }
                        
                        String key = Common.decodeString( item.payload );
                        if ( "wml:anchor".equals( key ) )
                        {
                            continue;
                        }
                        
                        String value = null;
                        if ( item.subType == 14 )
                        {
                            String[] temp =
                            		Common.getSelectedValues( item );
                            if ( ( temp != null ) && ( temp.length == 1 ) )
                            {
                                value = temp[ 0 ];
                            } 
                            else  {
                            	value = "";
                            }
                        }
                        else
                        {
                            if ( item.text == null ) {
                            	value = "";
                            } else {
                            	value = item.text;
                            }
                        }
                        // "$name" and "$(name)" read the stored variable. Every '$', '(' and ')'
                        // in the value is removed before the lookup.
                        if ( value.startsWith( "$" ) )
                        {
                            varRepo = WapVariableRepo.getInstance();
                            // $(aa) or $aa is ok
                            String value2 = value.replace("$", "").replace("(", "").replace(")", "");
                            value2 = varRepo
                                    .getValue( varRepo.keyFor(
                                    		page.url, value2 ) );

                            value = value2; // set up variable
                        }
                        
                        varRepo = WapVariableRepo.getInstance();
                        varRepo.putValue( varRepo.keyFor( page.url, key ), value );
                    }
                    
                    byte method = 0;
                    String enctype = null;
                    String accept = null;
                	
                	// The matched element's items hold the action URL, the encoding and the accept
                	// type as bytes, and guid[2] holds the method.
                	if ( match != null ) {
                        byte[] temp = (byte[]) match.items
                                .elementAt( 0 );
                        byte[] tempEncodings = (byte[]) match.items
                                .elementAt( 1 );
                        
                        byte[] tempAccept = (byte[]) match.items
                                .elementAt( 2 );
                        
                        url2 = Common.decodeString( temp );
                        enctype = Common.decodeString( tempEncodings );
                        accept = Common.decodeString( tempAccept );
                        
                        method = match.guid[ 2 ];
                        Hashtable properties = match.properties;                
                        Enumeration keys = properties.keys();
                        while ( keys.hasMoreElements() ) 
                        {
                            String key = (String) keys.nextElement();
                            String value = (String)properties.get(key);
                            if( ( value == null ) || ( 0 == value.length() ) )
                            {
                            	continue;
                            }
                            // check if need to deal with variable
                            if ( value.startsWith( "$" ) )
                            {
                                varRepo = WapVariableRepo.getInstance();
                                // $(aa) or $aa is ok
                                String value2 = value.replace("$", "").replace("(", "").replace(")", "");
                                String newValue = varRepo
                                        .getValue( varRepo.keyFor(
                                        		page.url, value2 ) );
                                
                                value = newValue;
                            }
                            
                            if ( ( value == null ) || ( value.length() <= 0 ) )
                            {
                                continue;
                            }
                            varRepo = WapVariableRepo.getInstance();
                            varRepo.putValue( varRepo.keyFor( page.url, key ), value );
                        }    
                	}
                	// Form actions starting with "ext:" are handled locally and nothing is sent.
                	if ( ( url2 != null ) && url2.startsWith( "ext:" ) )
                	{
                		handleExtCommand( url2, page, null, extraData );
                		return;
                	}
                	                	
                	byte msgInfo = 0;
                	if ( match != null )
                	{
                		msgInfo = match.guid[ 0 ];
                	}
                	
                    if ( Common.isNotEmpty(url2) 
                        && ( ( Common.isWmlType( curPage.contentType ) )
                                || ( visitMethod == 1 ) || hasVar )
                        && ( url2.indexOf( '$' ) != -1 ) )
                    {
                    	Object content = Common.collectVariables( curPage,
                                    	match.properties, 
                                    	1,
                                    	-2 );
                    	
                        String expanded = WMLSimpleURL.expandVariables( url2, content );
                        
                        if ( expanded != null )
                        {
                            url2 = expanded;
                        }
                    }

                    String[] value_image = new String[3];
                    if ( curPage != null && curPage.accessMode == 1 && curPage.contentType == 0 && method != 1 ) {
                    	value_image[ 0 ] = "";
                    } else {
                    	value_image[ 0 ] = page.url;
                    }
                    value_image[ 1 ] = enctype;
                    value_image[ 2 ] = accept;
                    
                    String[][] items = new String[2][];
                    String[][] bodyItems = new String[2][];
                    String[][] values = new String[2][]; // [0] names [1] values
                    String[] keyHolder = new String[1];
                    ControlCenterDownload callback = new ControlCenterDownload( this, page );
                    // GET collects the form fields, headers and, for WML or variable pages, form
                    // variables; POST collects post fields or, for content type 1024 or multipart
                    // encoding, multipart fields.
                    if ( visitMethod == 0 )
                    {
                        Common.collectFormFields( items,
                                page, values, keyHolder );
                        Common.collectHeaders( bodyItems, page );
                        if ( Common.isWmlType( page.contentType )
                                || hasVar )
                        {
                            Common.collectFormVariables( items,
                                    page, keyHolder, values );
                        }
                    }                     
                    else if ( visitMethod == 1 )
                    {
                    	if ( page.contentType != 1024 && !"multipart/form-data".equals( enctype ) ) {
                    		// A POST action with a '#' keeps the form variables on the new page.
                    		if ( url2 != null && url2.indexOf( '#' ) != -1
                    				&& match != null && page2 != null ) {
                    			if ( page2.postVariables != null ) {
                    				page2.postVariables.clear();
                    				page2.postVariables = null;
                    			}
                    			page2.postVariables = Common.collectVariables( page,
                    					match.properties, 1, dataIndex );                
                    		}
                    		
                    		Common.collectPostFields( items, page, values, keyHolder );
                    	} else { // multipart form
                    		Common.collectMultipartFields( items, page, values, keyHolder );
                    	}
                    }
                    
                    if ( page.useCurrentWindow )
                    {
                        targetWindow = getCurrentWindow();
                    }
                    
                    PageData captureData = cachedMain != null ? cachedMain
                            : curPage;
                    
                    engine = new NetworkEngine( this, targetWindow, page2, url2,
                            msgInfo, items[ 0 ], items[ 1 ], bodyItems[ 0 ],
                            bodyItems[ 1 ], value_image, accessMode,
                            captureData, cacheMode );
                    
                    
                    if ( callback.needsCallback() ) {
                        engine.callback = callback;
                    }
                    if ( callback.isDeferred() ) {
                    	engine.setDeferred( true );
                    }
                    
                    // form process here: check and store
                    if ( page.url.startsWith( "https://" ) ) { // https forms are not stored
                    	
                    }
                    else if ( values[ 0 ].length <= 1 ) {
                    	
                    }
                    else {
                    	FormData formData = new FormData();
                        formData.id = page.url;
                        if ( keyHolder[ 0 ] == null ) {
                        	formData.key = "";
                        } else {
                        	formData.key = keyHolder[ 0 ];
                        }
                        formData.setPairs( values[ 0 ], values[ 1 ] );
                        // When the stored value for the key differs, the engine is parked on the
                        // window and a dialog asks to save, replace or remove the password; the
                        // chosen action carries the engine.
                        if ( formData.hasValueForKey() ) {
                        	String value = FormDataManager.getInstance().getFormValue( formData.id, formData.key  );
                        	if ( value != null && value.equals( formData.getValue( formData.key ) ) ) {
                        		
                        	}
                        	else {
                            	formValueChanged = true;
                            	// prevent engine from sending now
                            	targetWindow.setNetwork( engine );
                            	if ( value == null ) { // saving for the first time confirmation
                            		SavePasswordAction saveAction = new SavePasswordAction( this, formData, engine );
                            		getListener().showDialog( ResourceManagerFactory.getInstance().getString( "SavePassword" ),
                            				ResourceManagerFactory.getInstance().getString( "Do_you_want_UC_Browser_to_save_your_password" ),
                                            2, saveAction, true );
                            	} else if ( RMSDataManager.confirmReplacePassword ) { // override
                            		ReplacePasswordAction replaceAction = new ReplacePasswordAction( this, engine, formData );
                            		getListener().showDialog( ResourceManagerFactory.getInstance().getString( "SavePassword" ),
                            				ResourceManagerFactory.getInstance().getString( "Sure_to_replace_the_saved_password" ),
                            				3, replaceAction, true );
                            	} else {
                            		RemovePasswordAction removeAction = new RemovePasswordAction( this, engine, formData );
                            		getListener().showDialog( ResourceManagerFactory.getInstance().getString( "SavePassword" ),
                            				ResourceManagerFactory.getInstance().getString( "Sure_to_remove_your_saved_password" ), 3, removeAction,
                                            true );
                            	}
                        	}
                        } else {
                        	// Forms without a value for the key are stored when their key is
                        	// valid.
                        	if ( formData.isKeyValid() ) {
                                FormDataManager.getInstance().putForm( formData );
                        	}
                    	}
                    }
                } catch (Exception e) {
                
                }
            } 
            
            // start the network if not already waiting
            if (engine != null && (!formValueChanged)) {
            	targetWindow.setNetwork( engine );
            	engine.start();
            }

        }
        
    }

    public final void openDataWindow( WebWindow parentWindow, byte[] data, byte[] ha, String type, boolean cacheable ) 
    {    	
    	WebWindow window = new WebWindow( this );
    	PageData newPage = new PageData();
    	// The page is temporary and of type 7; a failure to attach the window as a sub-window is
    	// ignored.
    	newPage.temporary = true;
        newPage.setType( 7 );
        
        window.scrollToStart( newPage );

        try
        {
            parentWindow.setSubWindow( window );
        }
        catch ( Exception e )
        {
            
        }
        
        writeSavePage( newPage, data, ha, type, cacheable );
        window.dispatchCommandPair( null, backCommand2 );
        
        markDirtyAndRepaint();
    }

    public void dispatchByType( WebWindow window, String[] values, byte type )
    {
        // 0 opens the save dialog, 1 saves to the store and 2 opens the URL in a window; other
        // types do nothing.
        switch ( type )
        {
            case 0:
                openWithSafeUrl( window, values );
                break;
            case 1:
                saveStore( values[ 0 ] );
                break;
            case 2:
                openUrlInWindow( window, values );
                break;
            default:
                break;
        }
    }
    
    public void setPendingRequest( DataHandler key )
    {
        this.pageStats = key;
        // An empty request sends key 32 to the window and shows a tip. Otherwise action -110 is
        // queued, which handleCommand answers by processing these statistics unless the window
        // consumes it.
        if ( ( key == null ) 
                || ( key.url == null )
                || ( key.url.length() == 0 ) )
        {
            getActiveWindow().handleKey( 32 );
            onTextEvent( (byte) 1, WebClient.tipTexts[ 10 ] );
        }
        else
        {
            sendKey((byte)-110);
        }
    }
    
    @Override
    public void setListener( JUCClientListener listener )
    {
    	super.setListener( listener );
        this.clientListener = listener;
    }
    
    @Override
    public final void commandAction( Command cmd, Displayable disp )
    {
    }
               
    public void readBookmarks( DataInputStream in )
    {
    	try {
	    	// Reads the itemTable block that writeItems wrote: an int count and (UTF name, long
	    	// time) pairs, appended to bookmarks2 without clearing it.
	    	int size = in.readInt();
	    	if ( size <= 0 ) return;
	    	for ( int i = 0; i < size; i++ ) {
	    		String name = in.readUTF();
	    		long time = in.readLong();
	    		bookmarks2.addElement( new Object[] {name, new Long( time ) } );
	    	}
    	}
    	catch ( IOException e ) {}
    }

    public final void sendDownload( Object downloadData, PageData userData )
    throws IOException
    {
    	// Code 1 goes to the engine before the item is added to the download window.
    	dispatchToEngine(1, ((JUCClientListener)null) );
    	WebWindow w = currentWindow;
    	if ( w != null )
        {
            // DataHandler data becomes a link from its URL and name; String[] data can take a file
            // name from the page's "dwfn" attribute into element 3.
            if ( downloadData instanceof DataHandler )
            {
                DataHandler info = (DataHandler) downloadData;
                String[] data = WMLSimpleURL.buildLink( info.url,
                		info.name );
                ((ControlCenterDownload)w.controlCenter).addItemWithInfo( data,
                        ControlCenterDownload.pathSeparator, info );

            }
            else if ( downloadData instanceof String[] )
            {
                if ( userData != null ) {
                	String name = (String)Common.getPageAttributes( userData ).get( "dwfn" );
                	downloadData = setFourthField( name, downloadData );
                }
                ((ControlCenterDownload)w.controlCenter).addItem(
                		(String[]) downloadData,
                        ControlCenterDownload.pathSeparator );
            }
        }
    }
    
    public final void openInCurrentWindow( String url, PageData userPage, int visitMethod )
    {            
        openUrl( getCurrentWindow(), url, userPage, visitMethod, null );
    }

    public void loadPageFile( String url, PageData newPage, WebWindow window )
    {
        DataInputStream modulePageStream = null;
        
        InputStream iss = null;   
        ZFileBase rs = null;
        try
        {
            rs = ZFileBase.openFile( url );
            // Unreadable paths and directories give a null stream, and reading it throws into the
            // catch.
            if ( rs.canRead() && !rs.isDirectory() )
            {
                iss = rs.openInputStream();
            }
            else
            {
                iss = null;
            }                        
            
            UCBufferInputStream ucBaisTemp = new UCBufferInputStream( iss );
            modulePageStream = new DataInputStream( ucBaisTemp );

            window.scrollToStart( newPage ); 
            newPage.read( modulePageStream, window);
            window.dispatchCommandPair( window.getLeftCommand(), window.canvas.cmdExit );
        }
        catch ( Exception e )
        {
        }
        finally
        {
            if ( modulePageStream != null )
            {
                try
                {
                    modulePageStream.close();
                }
                catch ( IOException e )
                {
                }
            }
            if ( iss != null )
            {
                try
                {
                    iss.close();
                }
                catch ( IOException e )
                {
                }
            }
            // The file is closed last and memory is checked whether or not loading succeeded.
            if ( null != rs )
            {
                rs.close();
            }
            checkMemory();
        }

    }
    
    public final void setDisplayable( String url, Displayable disp )
    {
    }
        
    
    public void downloadUrl(String url, String fileName) {
        // Sends a "u:udw" download command; a null file name is sent as "".
        if ( url != null ) {
            this.openUrl(null, "u:udw", null, 0, new String[][] {
                    {"command", "url", "ref" }, {"download", url, fileName == null ? "" : fileName }});
        }
    }

	public static long lastActionTime = 0;

	public void addHistory(String title, String url, byte type) {
		if (url != null) {
			// Normalize the URL; "ext:" URLs keep only what follows their prefixes
			if (url.trim() != null) {
				url = url.trim();
				if (!url.startsWith("ext:")) {
					if (!url.endsWith("/")) {
						url = url + "/";
					}
					if (!url.startsWith("http") && !url.startsWith("https")) {
						if (url.startsWith("//")) {
							url = "http:" + url;
						} else {
							url = "http://" + url;
						}
					}
				}
				// "ext:" URLs lose the prefix and up to two more colon-ended parts:
				// "ext:lp:lp_help" becomes "lp_help".
				if (url.startsWith("ext:")) {
					url = url.substring(4);
					int index = url.indexOf(":");
					if (index >= 0 && index + 1 < url.length()) {
						url = url.substring(index + 1);
					}
					index = url.indexOf(":");
					if (index >= 0 && index + 1 < url.length()) {
						url = url.substring(index + 1);
					}
				}
			}
			UCItem item = new UCItem();
			item.text = title;
			item.hint = url;
			item.kind = type;
			if (item.text == null || item.text.length() == 0) {
				item.text = item.hint;
			}
			int i;
			int equal = 0;
			// A revisited URL has its count raised, and the new item takes that count.
			for (i = 0; i < historyItems2.size(); i++) {
				UCItem item2 = (UCItem) historyItems2.elementAt(i);
				if (item2 != null && item2.hint != null
						&& item2.hint.equals(item.hint)) {
					item2.index++;
					equal = item2.index;
					item.index = item2.index;
					break;
				}
			}
			// New URLs start at count 1 and are appended; a full list drops element maxRecent - 1
			// first.
			if (i >= historyItems2.size()) {
				if (historyItems2.size() >= maxRecent) {
					historyItems2.removeElementAt(maxRecent - 1);
				}
				item.index = 1;
				historyItems2.addElement(item);
			}
			// A revisited entry moves ahead of the first less visited one
			if (equal > 1) {
				// The revisited entry moves before the first earlier entry with a lower count, and
				// the new item object replaces the old one. Counts [3,1,2] revisiting the third
				// give [3,3,1].
				for (int d = 0; d < i; d++) {
					if (((UCItem) historyItems2.elementAt(d)).index < item.index) {
						historyItems2.removeElementAt(i);
						historyItems2.insertElementAt(item, d);
						break;
					}
				}
			}
		}
	}

	public final void openUrl(String url, boolean noClientWindows) {
		// The scheme is removed and the URL is sent with cache mode 5 and visit method 0x3d (61)
		// or 0x3e (62).
		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		}
		navigate(null, url, null, noClientWindows ? 0x3d : 0x3e, null,
				5, -1, null);
	}

	public final void loadAdList(Hashtable table) {
		Vector adItems = ParseEngine.loadItems(table, "sl_download_ad",
				WebCanvas.buildFormItem());
		if (adItems != null && !adItems.isEmpty()) {
			UCItem rootItem = (UCItem) adItems.elementAt(0);
			Vector itemList = null;
			if (rootItem != null) {
				UCItem firstChild = ParseEngine.getChild(rootItem, 0);
				UCItem currentItem = firstChild;
				do {
					try {
						UCItem categoryItem = ParseEngine.getChild(currentItem,
								0);
						UCItem titleItem = ParseEngine.getChild(currentItem, 1);
						UCItem iconItem = ParseEngine.getChild(currentItem, 2);
						UCItem urlItem = ParseEngine.getChild(currentItem, 3);

						// Each entry holds category, title, icon URL and package bytes; missing or
						// wrong-typed fields are stored as null.
						String category = (categoryItem.data instanceof String) ? (String) categoryItem.data
								: null;
						String title = (titleItem.data instanceof String) ? (String) titleItem.data
								: null;
						String iconUrl = (iconItem.data instanceof String) ? (String) iconItem.data
								: null;
						byte[] packageData = (urlItem.data instanceof byte[]) ? (byte[]) urlItem.data
								: null;

						if (itemList == null) {
							itemList = new Vector();
						}
						itemList.addElement(new Object[] { category, title,
								iconUrl, packageData });
					} catch (Exception e) {
					} finally {
						currentItem = currentItem.parent;
					}
				} while (currentItem != null);
			}
			Common.freeItem(rootItem);
			if (itemList != null) {
				// The ad list is replaced only when at least one entry was parsed; slot 4 stays
				// null for the decoded image.
				if (this.adItems == null) {
					this.adItems = new Vector(itemList.size());
				} else {
					this.adItems.removeAllElements();
				}
				for (int i = 0; i < itemList.size(); i++) {
					Object[] adData = (Object[]) itemList.elementAt(i);
					Object[] targetData = new Object[5];
					System
							.arraycopy(adData, 0, targetData, 0, Math.min(
									adData.length, targetData.length));
					this.adItems.addElement(targetData);
				}
			}
		}
	}

	public void writeItems(Hashtable items, DataOutputStream output) {
		if (items != null && output != null) {
			try {
				// Written as an int count and (UTF text, long time) pairs in Hashtable order;
				// readBookmarks reads the same layout.
				int size = items.size();
				output.writeInt(size);
				if (size > 0) {
					Enumeration elements = items.elements();
					while (elements.hasMoreElements()) {
						UCItem item = (UCItem) elements.nextElement();
						output.writeUTF(item.text);
						output.writeLong(((Long) item.items[1]).longValue());
					}
				}
			} catch (IOException e) {
			}
		}
	}

	public final void setItemsState(short state) {
		// Only states -1 and 1 are applied, to every item's itemId.
		if (itemTable != null && !itemTable.isEmpty()
				&& (state == -1 || state == 1)) {
			Enumeration elements = itemTable.elements();
			while (elements.hasMoreElements()) {
				((UCItem) elements.nextElement()).itemId = state;
			}
		}
	}

	public final void startup(boolean isShowed, boolean isResume) {
		try {
			// Start-up order: channel, history list, state 3, default page, common setup, a first
			// blank window, then loading.
			channelId = readConfigKey("m_ch");
			channelValid = Common.checkChannel(channelId);
			historyItems = new Vector();
			showState(3);
			ensureDefaultPage();
			Common.prepare();
			openBlankWindow();
			if (isResume || isShowed) {
				initAndLoad(!isShowed);
			} else {
				loadDefaultPage();
			}
			// State 99 ends start-up at once when nothing was resumed or shown and at least two
			// items exist, or without a client or with a failed init canvas; otherwise a forced
			// refresh is scheduled.
			if (!isResume && !isShowed && itemTable.size() >= 2
					|| client == null
					|| client.initCanvas.errorCode == -1) {
				showState(99);
			} else {
				Common.setCanvas(this);
				updateDefaultItemTime(0L);
				refreshIfStale(true, true);
			}
		} catch (Throwable t) {
			showState(99);
		}
	}

	public final void saveData(byte[] fileName, byte[] content) {
		WebWindow activeWindow = getCurrentWindow();
		// The content waits in the window buffer until the "ext:ds" save dialog is confirmed.
		activeWindow.buffer = content;
		byte[] headerName = Common.toBytes(WebClient.fileSystemLabels[28]);
		openDataWindow(getActiveWindow(), headerName, fileName, "ext:ds", false);
	}

	public final boolean handleAnchor(String anchor, WebWindow target) {
		if (anchor != null && target != null) {
			// No '#' returns false; an empty name after '#' returns true without scrolling.
			int idx = anchor.lastIndexOf('#');
			if (idx != -1) {
				String anchorName = anchor.substring(idx + 1, anchor.length());
				String basePart = anchor.substring(0, idx);
				if (anchorName != null && anchorName.length() != 0) {
					boolean handled = false;
					PageData pageData = target.getCurrentPage();
					String pageUrl = pageData.url;
					int pos;
					if ((pageData.url != null)
							&& (((pos = pageUrl.lastIndexOf('#')) != -1))) {
						pageUrl = pageUrl.substring(0, pos);
					}
					// Only anchors on the current page are scrolled to
					if (basePart.length() == 0
							|| basePart.equals((pageUrl))) {
						handled = pageData.anchors.containsKey(anchorName);
						if (handled) {
							Object anchorPosition = pageData.anchors.get(anchorName);
							int offsetX = 0;
							int offsetY = 0;
							// An Integer position is a line index; an int[] is {line, dx, dy}
							// relative to that line.
							if (anchorPosition instanceof Integer) {
								int nodeIndex = ((Integer) anchorPosition)
										.intValue();
								offsetY = pageData.lineY[nodeIndex];
							} else if (anchorPosition instanceof int[]) {
								int[] coordinates = (int[]) anchorPosition;
								int offsetX2 = pageData.lineX[coordinates[0]]
										+ coordinates[1];
								int offsetY2 = pageData.lineY[coordinates[0]]
										+ coordinates[2];
								offsetX = offsetX2;
								offsetY = offsetY2;
							}
							target.scrollToPosition(pageData, offsetX, offsetY);
							markDirtyAndRepaint();
						}
						handled = handled || basePart.length() == 0;
					}
					// Local pages always count as handled.
					if (basePart.startsWith("ext:lp:")) {
						handled = true;
					}
					return handled;
				}
				return true;
			}
		}
		return false;
	}

	public final void onResume() {
	}

	public final void reloadPage() {
		loadPage(getActiveWindow().getCurrentPage().url);
	}

	// Window indices ordered by the size of each window's history
	public final int[] getWindowSizes() {
		int count = windows.size();
		// Column 0 holds window indices and column 1 their history sizes; freeOtherWindows walks
		// the index order that sortColumns returns.
		int[][] data = new int[2][count];
		for (int i = 0; i < count; i++) {
			WebWindow win = (WebWindow) windows.elementAt(i);
			data[0][i] = i;
			data[1][i] = win.history.size();
		}
		int[][] sorted = Common.sortColumns(data);
		int[] order = sorted[0];
		return order;
	}

	public final boolean checkMemory() {
		// The threshold is 100 * 1024 = 102400.
		return hasMemory(100 * 1024);
	}

	public final char[] nextDotsFrame() {
		// canvasState cycles 0, 1, 2 and shows that many dots plus one: 0 gives ".  ", 2 gives
		// "...".
		canvasState++;
		canvasState = (byte) (canvasState % dots.length);
		for (int d = 0; d < dots.length; d++) {
			if (d > canvasState) {
				dots[d] = ' ';
			} else {
				dots[d] = '.';
			}
		}
		return dots;
	}

	public void navigateBack() {
		// With several windows, mode 2 opens view 16 and mode 4 view 0; other modes are left
		// unchanged.
		if (windows.size() >= 2) {
			if (menuMode == 2) {
				openView((byte) 16, true);
			} else {
				if (menuMode == 4) {
					openView((byte) 0, true);
				}
			}
		}
	}

	public void onShow2() {
	}

	public void onHide2() {
	}

	public void resetRender() {
		currentLevel = normalLevel;
		offsetX2 = -(counters[3] / 2);
		markDirtyAndRepaint();
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public final void onPointerPressed(int x, int y) {
		try {
			onHide2();
			getActiveWindow().onPointerPressed(x, y);
		} catch (Exception e) {
		} catch (OutOfMemoryError r) {
			checkMemory();
		}
	}

	public final void showDisplay() {
		display4.a(this);
	}

	public void saveCurrentPage() {
		try {
			WebWindow win = getActiveWindow();
			PageData pageData = win.getCurrentPage();
			if (pageData != null) {
				byte[] headerName = Common.toBytes(WebClient.fileSystemLabels[47]);
				String pageUrl = pageData.getTitle();
				// The page title is used as the file name, or the default name without a title.
				String baseFileName = (Common.isEmpty(pageUrl)) ? defaultUrl
						: pageUrl;
				if (baseFileName.length() > 20) {
					baseFileName.substring(0, 20);
				}
				int ind1 = baseFileName.indexOf('/');
				int ind2 = baseFileName.indexOf(':');
				// Strip '/' and ':' so the title can serve as a file name
				if (ind1 >= 0 || ind2 >= 0) {
					StringBuffer buffer = new StringBuffer(baseFileName.length());
					buffer.append(baseFileName);
					// Every '/' and ':' is removed except at index 0: "a/b:c" becomes "abc". The
					// name is then cut to 12 characters, and an empty name falls back to a label.
					for (int i = buffer.length() - 1; i > 0; i--) {
						if (buffer.charAt(i) == '/' || buffer.charAt(i) == ':') {
							buffer.deleteCharAt(i);
						}
					}
					baseFileName = buffer.toString();
				}
				if (baseFileName != null && baseFileName.length() > 12) {
					baseFileName = baseFileName.substring(0, 12);
				}
				if (Common.isEmpty(baseFileName)) {
					baseFileName = WebClient.fileSystemLabels[25];
				}
				byte[] fileName = Common.toBytes(baseFileName);
				// The page stays in the window lock for downloadPage.
				win.lock = pageData;
				openDataWindow(win, headerName, fileName, "ext:pagesave", false);
			}
		} catch (Exception e) {
		}
	}

	public final boolean openNaviPage() {
		String naviPage = null;
		int size = historyItems.size();
		// Opens the first history entry whose page is the navigation page; the result is always
		// true.
		for (int index = 0; index < size; index++) {
			Object[] entry = (Object[]) historyItems.elementAt(index);
			PageData pageData = (PageData) entry[2];
			naviPage = pageData.url;
			if ("ext:lp:lp_navi".equals(naviPage)) {
				openLocalPage(naviPage);
				break;
			}
		}
		return true;
	}

	public final void goHomePage() {
		openPageKind(1);
	}

	public final void clearRecentLists() {
		historyEntries.removeAllElements();
		// trimToSize also releases the capacity of each emptied list.
		historyEntries.trimToSize();
		cachedEntries.removeAllElements();
		cachedEntries.trimToSize();
		inputHistory.removeAllElements();
		inputHistory.trimToSize();
	}

	public final void clearHistory() {
		baseUrl = "";
		bookmarks.removeAllElements();
		bookmarks.trimToSize();
	}

	public final void clearRecent() {
		historyItems2.removeAllElements();
		historyItems2.trimToSize();
	}

	public final void clearCookies() {
		cookieManager.clear();
		openInternalUrl("u:cc");
	}

	public final void onMenu() {
	}

	public final void onOption() {
	}

	public final void openHistory() {
		openInternalUrl("ext:lp:lp_history");
	}

	public final void openHelp() {
		openInternalUrl("ext:lp:lp_help");
	}

	public final void showInitCanvas() {
		client.initCanvas = new InitCanvas(client, 1);
		display4.a((Displayable) client.initCanvas);
	}

	public final void clearIcons() {
		for (int i = 0; i < icons.length; i++) {
			icons[i] = null;
		}
	}

	public final void clearAll() {
		// Deletes stores 0, 3 and 5, restores defaults and resets the display.
		RMSDataManager
				.deleteStore(RMSDataManager.storeNames[0]);
		RMSDataManager
				.deleteStore(RMSDataManager.storeNames[3]);
		RMSDataManager
				.deleteStore(RMSDataManager.storeNames[5]);
		resetSettings();
		RMSDataManager.resetStores();
		resetAll();
		clearIcons();
		onResume();
	}

	public final void onStart() {
	}

	public final void onStop() {
	}

	public final void showErrorPage() {
		showPageKind(2);
	}

	public void onDestroy() {
		getActiveWindow().destroy();
		markDirtyAndRepaint();
		if (getCurrentWindow() != null) {
			getCurrentWindow().lock = null;
			getCurrentWindow().buffer = null;
		}
		Common.releaseMemory();
	}

	public final void toggleLanguage() {
		// Switches between language 0 and the second language and names the new one in the
		// message.
		RMSDataManager.languageType = RMSDataManager.languageType == 0 ? RMSDataManager.secondLanguageType
				: (byte) 0;
		RMSDataManager.saveSettings();
		showMessage(Common.buildMessage(WebClient.commonLabels[99],
				WebClient.configLabels[RMSDataManager.languageType == 0 ? 5
						: RMSDataManager.secondLanguageType + 5],
				WebClient.commonLabels[100]));
	}

	public final void ensureLoaded() {
		if (!closing) {
			loadCanvas(false);
		}
	}

	public final void loadState() {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			// Mirrors saveSession field by field; nothing changes when no record exists, and a
			// failure leaves the lists partly filled.
			byte[] data = RMSDataManager.readStateData();
			if (data != null) {
				bais = new ByteArrayInputStream(data);
				dis = new DataInputStream(bais);
				lastAction = dis.readByte();
				pageCounter = dis.readInt();
				RMSDataManager.lastSyncTime = dis.readLong();
				RMSDataManager.lastUpdateTime = dis.readLong();
				dis.readLong();
				ControlCenterFileSystem.savePath = dis.readUTF();
				ControlCenterDownload.downloadDir = dis.readUTF();
				byte optionCount = dis.readByte();
				int idx = 0;
				while (idx < optionCount) {
					RMSDataManager.optionFlags[idx] = dis.readBoolean();
					idx++;
				}
				RMSDataManager.refreshInterval = dis.readShort();
				// Intervals outside 30 to 999 are reset to 30.
				if (RMSDataManager.refreshInterval < 30 || RMSDataManager.refreshInterval > 999) {
					RMSDataManager.refreshInterval = 30;
				}
				bookmarks.removeAllElements();
				byte bookmarkCount = dis.readByte();
				int i = 0;
				while (i < bookmarkCount) {
					UCItem item = new UCItem();
					item.kind = dis.readByte();
					item.text = dis.readUTF();
					item.hint = dis.readUTF();
					bookmarks.addElement(item);
					i++;
				}
				historyEntries.removeAllElements();
				byte entryCount = dis.readByte();
				int j = 0;
				while (j < entryCount) {
					historyEntries.addElement(dis.readUTF());
					j++;
				}
				NetworkEngine.readState(dis);
				historyItems2.removeAllElements();
				byte itemCount = dis.readByte();
				for (int k = 0; k < itemCount; k++) {
					UCItem recentItem = new UCItem();
					recentItem.kind = dis.readByte();
					recentItem.text = dis.readUTF();
					recentItem.hint = dis.readUTF();
					historyItems2.addElement(recentItem);
				}
				// The itemTable block is read into bookmarks2, in the int-count layout of
				// writeItems.
				readBookmarks(dis);
				currentUrl2 = dis.readUTF();
				homeUrl = dis.readUTF();
				autoLoadImages = dis.readBoolean();
				historyDepth = dis.readShort();
				lastReadTime = dis.readLong();
				ControlCenterDownload.downloadFile = dis.readUTF();
				cachedEntries.removeAllElements();
				byte cacheCount = dis.readByte();
				int l = 0;
				while (l < cacheCount) {
					cachedEntries.addElement(dis.readUTF());
					l++;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void loadLists() {
		ByteArrayInputStream stream = null;
		DataInputStream input = null;
		try {
			// Mirrors saveHistory: favorites, then input history.
			byte[] raw = RMSDataManager.readListData();
			if (raw != null) {
				stream = new ByteArrayInputStream(raw);
				input = new DataInputStream(stream);
				favorites.removeAllElements();
				byte favoritesSize = input.readByte();
				for (int i = 0; i < favoritesSize; i++) {
					favorites.addElement(input.readUTF());
				}
				byte inputSize = input.readByte();
				inputHistory.removeAllElements();
				for (int j = 0; j < inputSize; j++) {
					inputHistory.addElement(input.readUTF());
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void releaseCommon() {
		// Releases the pending object and data, then clears both fields.
		Common.release(Common.pendingObject, Common.pendingData);
		Common.pendingObject = null;
		Common.pendingData = null;
	}

	public final WebWindow openWindow(String url) {
		WebWindow currentWindow = getActiveWindow();
		// Opens a background window of kind 0 on the default page and loads the URL.
		WebWindow win = createWindow((byte) 0, defaultPage, url, (byte) -1,
				(byte) 1);
		hasNewMessage = true;
		if (currentWindow == null || currentWindow.getClientListener() == null) {
			if (getClientListener() != null) {
				getClientListener().activate();
				getClientListener().showNotice(
						ResourceManagerFactory.getInstance().getString("New_Message"));
			}
		} else {
			// A window listener that accepts activation shows the notice and clears hasNewMessage.
			if (true == currentWindow.getClientListener().activate()) {
				currentWindow.getClientListener().showNotice(
						ResourceManagerFactory.getInstance().getString("New_Message"));
				hasNewMessage = false;
			}
		}
		return win;
	}

	public Object getCached(Object key) {
		return (key == null || objectCache == null) ? null : objectCache
				.get(key);
	}

	public final String releaseEngine() {
		// The second string of the selected left entry is used by showFormattedStatus as its
		// template.
		return getSecondString(getLeftSoftkeys());
	}

    public final Hashtable indexPageData(PageData data)
    {
        Hashtable objectComparer = null;

        // Pages with flag bit 2, or an empty cache, give null; mode 1 of clearCacheForPage then
        // keeps only "ext:li:" entries.
        if (data != null && !Common.hasFlag(data.flags, 2) && objectCache != null)
        {
            objectComparer = new Hashtable(32);

            short elementCount = data.elementCount;
            // Scaled pages compare scaled element boxes with the scaled view.
            boolean isVirtualPage = data.isScaled();
            int scrollX = isVirtualPage ? (int) data.scaledLeft : data.viewLeft;
            int scrollY = isVirtualPage ? data.scaledTop : data.viewTop;
            int viewWidth = isVirtualPage ? data.toScaledWidth(data.viewWidth) : (int) data.viewWidth;
            int viewHeight = isVirtualPage ? data.toScaledHeight(data.viewHeight) : (int) data.viewHeight;
            String location = data.toString();

            for (int i = 0; i < elementCount; i++)
            {
                if (!Common.isImageElement(data.elementTypes[i], data.elementFlags[i]))
                {
                    continue;
                }

                short elementLeft = data.elementX[i];
                int elementTop = data.elementY[i];
                short elementWidth = data.elementWidths[i];
                int elementHeight = data.elementHeights[i];

                // Only images that intersect the view are kept.
                if (!Common.intersects(elementLeft, elementTop, elementWidth, elementHeight, scrollX, scrollY, viewWidth, viewHeight))
                {
                    continue;
                }

                short dataIndex;
                String rawText;
                boolean foundCache = false;
                int cacheWidth = 0;
                int cacheHeight = 0;

                try
                {
                    int offset = data.elementOffsets[i];
                    // The resource index is an int at the element offset, 4 bytes further for type
                    // 4 elements; resources with id -1 are skipped.
                    if (data.elementTypes[i] == 4)
                    {
                        offset += 4;
                    }
                    int resourceIndex = Common.readInt(data.content, offset);

                    dataIndex = data.resourceIds[resourceIndex];
                    if (dataIndex == -1)
                    {
                        continue;
                    }

                    rawText = (String) data.resourceUrls.elementAt(resourceIndex);
                    offset += 4;
                    // Skips the stored text by the byte count that readUtf returns in element 1;
                    // the next byte says whether a size follows.
                    offset += ((Integer) Common.readUtf(data.content, offset)[1]).intValue();

                    if (data.content[offset++] == 1)
                    {
                        // Width in the upper 12 bits, height in the lower 20 bits
                        int packedSize = Common.readInt(data.content, offset);
                        foundCache = true;
                        // Example: a packed value of (100 << 20) | 300 gives width 100 and height
                        // 300.
                        cacheWidth = packedSize >>> 20;
                        cacheHeight = packedSize & 1048575;
                    }
                }
                catch (Exception e)
                {
                    continue;
                }

                // Images without a URL are keyed by the page text plus the resource id.
                String keyText = Common.isEmpty(rawText)
                        ? Common.concat(location, String.valueOf(dataIndex))
                        : rawText;

                int keyWidth;

                if (isVirtualPage)
                {
                    keyWidth = Math.max(data.scaleWidth(elementWidth), 1);
                    elementHeight = Math.max(data.scaleHeight(elementHeight), 1);
                    if (foundCache)
                    {
                        cacheWidth = Math.max(data.scaleWidth(cacheWidth), 1);
                        cacheHeight = Math.max(data.scaleHeight(cacheHeight), 1);
                    }
                }
                else
                {
                    keyWidth = elementWidth;
                }

                // Without a stored size, the element's own size is used in the key.
                if (!foundCache)
                {
                    cacheWidth = keyWidth;
                    cacheHeight = elementHeight;
                }

                Long key = Common.makeKey(keyText, cacheWidth, cacheHeight);
                objectComparer.put(key, key);
            }
        }

        return objectComparer;
    }

    public final short nextDifferentIndex(short currentIndex)
    {
        if (adItems != null)
        {
            int count = adItems.size();
            // Fewer than two ads always give 0.
            if (count > 1)
            {
                short nextIndex;
                do
                {
                    // The cursor advances modulo the count and skips the current index: with 3
                    // ads, cursor 1 and current 2, the next index is 0.
                    nextIndex = (short) (adItems == null
                            ? 0
                            : (++historyDepth + count) % count);
                    historyDepth = nextIndex;
                }
                while (nextIndex == currentIndex);

                return nextIndex;
            }
        }

        return 0;
    }

    public final void moveSelection(byte position)
    {
        // A single window never changes selection.
        if (windows.size() == 1)
        {
            return;
        }

        recordStartTime();

        int selectedIndex = currentIndex + position;

        // Indices wrap: -1 goes to the last window, past the end to 0.
        if (selectedIndex < 0)
        {
            selectedIndex = windows.size() - 1;
        }

        if (selectedIndex > windows.size() - 1)
        {
            selectedIndex = 0;
        }

        // Changing windows drops every cached image except local ones.
        if (currentIndex != selectedIndex)
        {
            openStartPage();
        }

        currentIndex = selectedIndex;
    }

    public final void drawEngine(GraphicsEngine page)
    {
    }

    public void handleDwUrl(WebWindow sourceWindow, String downloadUrl)
    {
        if (!Common.isEmpty(downloadUrl))
        {
            String downloadPayload = null;

            try
            {
                String prefix = "ext:uc_android_dw:";
                // Same parsing as handleAnchor, into a five-slot array, and the result opens the
                // save dialog.
                downloadPayload = downloadUrl.substring(prefix.length());
            }
            catch (Exception ignored)
            {
            }

            if (!Common.isEmpty(downloadPayload))
            {
                String[] downloadInfo = new String[5];
                String[] parts = Common.split(downloadPayload, "|", true);

                if (!Common.isEmpty(parts[0]))
                {
                    int partCount = parts.length;

                    for (int i = 0; (4 >= partCount && i < partCount)
                            || (4 < partCount && i < 4); i++)
                    {
                        downloadInfo[i] = parts[i];
                    }

                    String tempValue = downloadInfo[3];
                    downloadInfo[3] = downloadInfo[1];
                    downloadInfo[1] = tempValue;

                    dispatchByType(sourceWindow, downloadInfo, (byte) 0);
                }
            }
        }
    }

    public void openParsedUrl(WebWindow sourceWindow, String[] parsedParts)
    {
        String[] downloadParts = WMLSimpleURL.buildDownloadArgs(
                parsedParts[0],
                parsedParts[1],
                parsedParts[2],
                parsedParts[3],
                parsedParts[4],
                parsedParts[5]);

        // Media type 22, from either name's extension, opens the save dialog directly; everything
        // else shows the download choice page.
        if (22 == OpenMedia.getMediaTypeByExtension(downloadParts[0])
                || 22 == OpenMedia.getMediaTypeByExtension(downloadParts[3]))
        {
            dispatchByType(sourceWindow, downloadParts, (byte) 0);
            return;
        }

        openWithPage(sourceWindow, downloadParts);
    }

    public void updateItemUrl(String newUrl, String itemId)
    {
        if (historyItems2 == null || newUrl == null || itemId == null)
        {
            return;
        }

        // Only the first item with the given id is changed.
        for (int i = 0; i < historyItems2.size(); i++)
        {
            UCItem item = (UCItem) historyItems2.elementAt(i);
            if (item == null || item.id == null || !item.id.equals(itemId))
            {
                continue;
            }

            item.text = newUrl;
            return;
        }
    }

    public void ignoreString(String ignored, boolean alsoNotify)
    {
    }

    public void processDialogItems(Hashtable dialogItems)
    {
        if (dialogItems == null || dialogItems.isEmpty())
        {
            return;
        }

        UCItem settingsItem = buildSettingsItem();
        Vector dialogVector = ParseEngine.loadItems(dialogItems, "lp_dialog", settingsItem);

        if (dialogVector == null || dialogVector.isEmpty())
        {
            return;
        }

        int count = dialogVector.size();

        for (int i = 0; i < count; i++)
        {
            UCItem dialogItem = (UCItem) dialogVector.elementAt(i);

            // Each dialog item becomes an "ext:lp:lp_dialog" page, with a 50 ms pause between
            // them.
            Common.sleep(50L);

            String dialogKey = "ext:lp:" + "lp_dialog";
            PageData dialogPage = new PageData();
            dialogPage.url = dialogKey;

            bindItem(dialogPage, dialogItem);
            showPage(dialogPage, (byte) 1);
        }

        // One prompt and one notice follow when at least one dialog was shown.
        if (count > 0)
        {
            promptUser(WebClient.promptStrings[5]);

            WebWindow activeWindow = getActiveWindow();
            if (activeWindow != null && activeWindow.getClientListener() != null)
            {
                activeWindow.getClientListener().showNotice(ResourceManagerFactory.getInstance().getString("New_Message"));
            }
            else if (getClientListener() != null)
            {
                getClientListener().showNotice(ResourceManagerFactory.getInstance().getString("New_Message"));
            }
        }

        Common.releaseItem(settingsItem);
    }

    public void pruneItems(Vector itemList)
    {
        if (itemList == null)
        {
            return;
        }

        Enumeration keys = itemTable.keys();

        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            UCItem item = (UCItem) itemTable.get(key);

            // Items whose URL is not in the list are emptied, except "default_us".
            if (!containsString(itemList, (String) item.items[0])
                    && !"default_us".equals(key))
            {
                item.data = null;
                itemTable.remove(item.text);
            }
        }
    }

    public final boolean initAndLoad(boolean preload)
    {
        if (historyItems == null)
        {
            historyItems = new Vector();
        }

        return loadItemsFromStore(preload);
    }

    public final boolean refreshIfStale(boolean forceRefresh, boolean quietMode)
    {
        // A check already running returns false at once.
        if (!fetchIdle)
        {
            return false;
        }

        fetchIdle = false;

        // Forcing clears the last fetch time so the 10-minute threshold has passed.
        if (forceRefresh)
        {
            lastFetchTime = 0L;
        }

        try
        {
            long refreshThreshold = 600000L;
            long elapsed = System.currentTimeMillis() - lastFetchTime;

            // Example: a last fetch 11 minutes ago fetches the next due URL; 5 minutes ago returns
            // false.
            if (elapsed > refreshThreshold)
            {
                String url = pickNextUrl();
                if (url == null)
                {
                    fetchIdle = true;
                    return false;
                }

                lastFetchTime = System.currentTimeMillis();
                openUrl(url, quietMode);
                fetchIdle = true;
                return true;
            }

            fetchIdle = true;
            return false;
        }
        catch (Throwable ignored)
        {
            fetchIdle = true;
            return false;
        }
    }

    public final Object[] getCachedImageItem(boolean reload, PageData pageData, int index)
    {
        // The ad index is a short 8 bytes into the element.
        int offset = pageData.elementOffsets[index] + 8;
        int imageIndex = Common.readShort(pageData.content, offset);
        Object[] result = null;

        if (adItems != null && imageIndex >= 0 && imageIndex < adItems.size())
        {
            // A rotation for an element other than the focused one chooses its index again.
            if (reload && index != pageData.focusIndex)
            {
                imageIndex = resolveImageIndex(false, pageData, index);
            }

            if (adItems != null)
            {
                result = (Object[]) adItems.elementAt(imageIndex);
            }

            // The image is decoded from the stored bytes on first use and kept in slot 4.
            if (result[4] == null && result[3] != null
                    && ((byte[]) result[3]).length > 0)
            {
                try
                {
                    byte[] imageBytes = (byte[]) result[3];
                    result[4] = Image.createImage(imageBytes, 0, imageBytes.length);
                }
                catch (Exception ignored)
                {
                }
            }
        }

        return result;
    }

    public void addDefaultItem()
    {
        if (itemTable != null && !itemTable.containsKey("default_us"))
        {
            UCItem defaultItem = new UCItem();
            // Text "null" marks the default item; depth 86400 gives a one-day interval and time 0
            // makes it due at once.
            defaultItem.text = "null";
            defaultItem.id = "null";
            defaultItem.depth = 86400;
            defaultItem.kind = 0;
            defaultItem.items = new Object[]
                    {
                            defaultQueryUrl,
                            new Long(0L)
                    };

            itemTable.put("default_us", defaultItem);
        }
    }

    public void restoreDefaultUrl()
    {
        if (itemTable != null && itemTable.containsKey("default_us"))
        {
            // A saved query URL is applied; otherwise the default item's URL becomes the saved
            // one.
            if (Common.hasText(currentUrl2))
            {
                applyQueryUrl(currentUrl2);
            }
            else
            {
                UCItem defaultItem = (UCItem) itemTable.get("default_us");
                currentUrl2 = (String) defaultItem.items[0];
            }
        }
    }

    public String pickNextUrl()
    {
        String selectedUrl = null;

        // A pending URL always wins and is used only once.
        if (pendingUrl2 != null)
        {
            selectedUrl = pendingUrl2;
            pendingUrl2 = null;
        }
        else if (itemTable != null)
        {
            long now = System.currentTimeMillis();

            long bestAgeMillis = -1L;
            int bestDepth = -1;
            UCItem bestItem = null;

            Enumeration enumeration = itemTable.elements();

            // Items without text are preferred when they are due
            while (enumeration.hasMoreElements())
            {
                UCItem item = (UCItem) enumeration.nextElement();

                // Due items are those whose age is at least depth * 1000 ms; among "null" items
                // the oldest wins, with a tie going to the larger depth.
                if ("null".equals(item.text))
                {
                    long lastTime = ((Long) item.items[1]).longValue();
                    int depth = item.depth;

                    long ageMillis = now - lastTime;

                    long thresholdMillis = depth * 1000;

                    if (ageMillis >= thresholdMillis && (ageMillis > bestAgeMillis
                            || (ageMillis == bestAgeMillis && depth > bestDepth)))
                    {
                        bestAgeMillis = ageMillis;
                        bestDepth = depth;
                        bestItem = item;
                    }
                }
            }

            // Named items are considered only when no "null" item is due.
            if (bestItem == null)
            {
                enumeration = itemTable.elements();

                while (enumeration.hasMoreElements())
                {
                    UCItem item = (UCItem) enumeration.nextElement();

                    if (!"null".equals(item.text))
                    {
                        long lastTime = ((Long) item.items[1]).longValue();
                        int depth = item.depth;

                        long ageMillis = now - lastTime;

                        long thresholdMillis = depth * 1000;

                        if (ageMillis < thresholdMillis)
                        {
                            continue;
                        }

                        if (ageMillis > bestAgeMillis
                                || (ageMillis == bestAgeMillis && depth > bestDepth))
                        {
                            bestItem = item;
                            bestAgeMillis = ageMillis;
                            bestDepth = depth;
                        }
                    }
                }
            }

            if (bestItem != null)
            {
                selectedUrl = (String) bestItem.items[0];

                if (cacheList != null)
                {
                    cacheList.removeAllElements();
                }

                // Every item with the same URL is marked as queried now and added to cacheList
                // when the chosen item was a "null" item, when its depth equals the chosen one, or
                // when it is due itself.
                boolean bestHasNullText = bestItem.text.equals("null");

                enumeration = itemTable.elements();

                // Mark every item sharing the chosen URL as queried now
                while (enumeration.hasMoreElements())
                {
                    UCItem item = (UCItem) enumeration.nextElement();

                    long lastTime2 = ((Long) item.items[1]).longValue();
                    int depth2 = item.depth;

                    if ((bestHasNullText || item.depth == bestItem.depth
                            || now - lastTime2 >= (long) (depth2 * 1000))
                            && ((String) item.items[0]).equals((String) bestItem.items[0]))
                    {
                        item.items[1] = new Long(now);

                        cacheList.addElement(new Object[]
                                {
                                        item.text,
                                        item.id
                                });
                    }
                }
            }
        }

        return selectedUrl;
    }

    public byte[] buildRequestBytes()
    {
        byte[] requestBytes = null;

        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(outputStream);

            char version = '[';
            boolean flag1 = false;
            boolean flag2 = true;
            int dataType = -58;
            short padding = 12;

            // The header is 16 bytes: a byte '[', two booleans, a byte -58 and 12 zero bytes.
            dataOutput.writeByte(version);
            dataOutput.writeBoolean(flag1);
            dataOutput.writeBoolean(flag2);
            dataOutput.writeByte(dataType);
            dataOutput.write(new byte[padding]);

            byte[] headerBytes = outputStream.toByteArray();

            if (outputStream != null)
            {
                outputStream.close();
            }

            if (dataOutput != null)
            {
                dataOutput.close();
            }

            ByteArrayOutputStream bodyOutputStream = new ByteArrayOutputStream();
            DataOutputStream bodyDataOutput = new DataOutputStream(bodyOutputStream);
            UCItem requestItem = null;

            try
            {
                requestItem = buildRequestItem();
                ParseEngine.writeItems(bodyDataOutput, requestItem);
            }
            catch (IOException ignored)
            {
            }
            finally
            {
                Common.releaseItem(requestItem);
            }

            // The serialized request is packed by Common.pack and appended to the header; any
            // failure returns null.
            byte[] bodyBytes = Common.pack(bodyOutputStream.toByteArray());

            if (bodyOutputStream != null)
            {
                bodyOutputStream.close();
            }

            if (bodyDataOutput != null)
            {
                bodyDataOutput.close();
            }

            requestBytes = Common.concatBytes(headerBytes, bodyBytes);
        }
        catch (Throwable ignored)
        {
        }

        return requestBytes;
    }

    public UCItem buildRequestItem()
    {
        UCItem requestItem = new UCItem();
        UCItem field1 = createItem(1, (byte) 1);
        UCItem field2 = createClientInfoItem(2, (byte) 1);

        UCItem field3 = null;
        UCItem field4 = null;
        UCItem field5 = createValueItem(5, (byte) 1, (byte) 1, new Integer(RMSDataManager.clientVersion));
        UCItem field6 = createExtraInfoItem(7, (byte) 1);
        UCItem field7 = createValueItem(9, (byte) 1, (byte) 1, new Integer(1));
        UCItem field8 = null;

        // The title and last URL are sent only when they have text.
        if (Common.hasText(lastTitle))
        {
            field3 = createValueItem(3, (byte) 1, (byte) 12, lastTitle);
        }

        // Pending query pairs are sent once and then cleared.
        if (cacheList != null && cacheList.size() > 0)
        {
            field4 = createListItem(4, (byte) 3, (byte) 14, cacheList);
            cacheList.removeAllElements();
        }

        if (Common.hasText(lastUrl))
        {
            field8 = createValueItem(10, (byte) 1, (byte) 12, lastUrl);
        }

        Vector requestItems = new Vector(1);
        int networkType = 1;

        int connectivityStatus = ConnectivityStatus.getNetworkType();

        // The connectivity type is mapped 1→2, 2→1, 3→0, and every other value to 1, then sent as
        // "net_type".
        switch (connectivityStatus)
        {
            case 1:
                networkType = 2;
                break;

            case 2:
                networkType = 1;
                break;

            case 3:
                networkType = 0;
                break;

            default:
                networkType = 1;
                break;
        }

        requestItems.addElement(new Object[]{"net_type", String.valueOf(networkType)});

        UCItem field9 = createListItem(6, (byte) 3, (byte) 14, requestItems);
        requestItems.removeAllElements();

        requestItem.kind = 14;
        requestItem.items = new Object[]
                {
                        field1,
                        field2,
                        field3,
                        field4,
                        field5,
                        field9,
                        field6,
                        field7,
                        field8
                };

        return requestItem;
    }

    public void showProfileChooser()
    {
        // Without right entries an alert is shown instead of the form.
        if (cookies == null || cookies.size() == 0)
        {
            showAlert(WebClient.commonLabels[115]);
            return;
        }

        Form profileForm = new Form(WebClient.commonLabels[114]);
        profileForm.addCommand(cmdBackToPage);
        profileForm.addCommand(cmdSelect);
        profileForm.setCommandListener(this);

        try
        {
            ChoiceGroup choiceGroup = new ChoiceGroup(WebClient.commonLabels[71], 1);
            profileForm.append(choiceGroup);

            int cookieCount = cookies.size();

            for (int i = 0; i < cookieCount; i++)
            {
                Object[] cookieArgs = (Object[]) cookies.elementAt(i);
                choiceGroup.append(
                        (String) cookieArgs[0],
                        (Image) cookieArgs[2]);
            }

            // The entry at lastEvent modulo the count is preselected, or the first one for -1.
            int selectedIndex = lastEvent == -1
                    ? 0
                    : (lastEvent % cookieCount);

            choiceGroup.setSelectedIndex(selectedIndex, true);
        }
        catch (Exception ignored)
        {
        }

        display4.setCurrent(profileForm);
    }

    public boolean isBusy()
    {
        return busy;
    }

    public boolean isPaused()
    {
        return paused2;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void cancelTimer()
    {
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void saveGpsInterval()
    {
        // RMS writes go to the fixed j2me directory; the interval is stored as one int.
        RecordStore.d = "/data/data/com.uc.browser/files/j2me/";

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(16);
        DataOutputStream dataOutput = new DataOutputStream(outputStream);

        try
        {
            dataOutput.writeInt(gpsInterval);

            RMSDataManager.saveRecord("LbsGpsInterval", outputStream.toByteArray(), true);
        }
        catch (Exception error)
        {
        }
        finally
        {
            if (dataOutput != null)
            {
                try
                {
                    dataOutput.close();
                }
                catch (IOException ignored)
                {
                }
            }

            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    public void loadGpsInterval()
    {
        RecordStore.d = "/data/data/com.uc.browser/files/j2me/";

        // A missing record leaves gpsInterval unchanged.
        byte[] payload = RMSDataManager.loadRecord("LbsGpsInterval");

        if (payload != null)
        {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
            DataInputStream dataInput = new DataInputStream(inputStream);

            try
            {
                gpsInterval = dataInput.readInt();
            }
            catch (Exception error)
            {
            }
            finally
            {
                if (dataInput != null)
                {
                    try
                    {
                        dataInput.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }

                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
        }
    }

    public boolean isActive()
    {
        return active2;
    }

    public final String getUrl()
    {
        return getSecondString(getRightSoftkeys());
    }

    public final void sendKey(byte click)
    {
        // Key actions are queued with -128 as their argument.
        queueAction(click, (byte) -128, null);
    }

    public final void drawOverlay(GraphicsEngine engine)
    {
    }

    public final void startDwDownload(PageData dwPageData)
    {
        Hashtable pageData = Common.getPageParams(dwPageData);
        // The file name comes from the page's "dwfn" parameter; an empty name shows an alert and
        // no task starts.
        String path = (String) pageData.get("dwfn");

        if (path.length() <= 0)
        {
            showAlert(WebClient.fileSystemLabels[25]);
            return;
        }

        new BackgroundTask(3, this).start();
    }

    public void sendPpff(String ppffUrl)
    {
        // The URL is joined with "t:ppff" by "|" and opened with visit method 7 after the pending
        // flag is set.
        String realUrl = Common.joinFields(
                "t:ppff",
                "|",
                ppffUrl
        );

        Common.setPending(true);
        openInCurrentWindow(realUrl, (PageData) null, 7);
    }

    public final void startCheck(String checkUrl, String checkState)
    {
        // The check URL and state are put into Common, where background task 1 reads them.
        Common.checkUrl = checkUrl;
        Common.checkState = checkState;
        new BackgroundTask(1, this).start();
    }

    public final void mergeItems(Hashtable sourceTable)
    {
        loadSearchResults(sourceTable, 0);
    }

    public final synchronized boolean loadItemsFromStore(boolean preload)
    {
        // The table is created on first use; preload stores it and reports whether it had entries.
        if (itemTable == null)
        {
            itemTable = new Hashtable(64);
        }

        if (preload)
        {
            return saveSettingsTable(itemTable);
        }
        else
        {
            return true;
        }
    }

    public final String getUrlString()
    {
        Object[] softkeys = getRightSoftkeys();

        if (softkeys != null && softkeys.length > 0)
        {
            return (String) softkeys[0];
        }

        return null;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        // Only a real change to positive dimensions lays the windows out again.
        if (width != screenWidth || height != screenHeight)
        {
            if (width > 0
                    && height > 0)
            {
                NetworkEngine.requestState = 0;
                layoutWindows();
                updateScreenLayout();
                refreshScreen();
            }
        }
    }

    public void paintOverlay(GraphicsEngine bufferedImage)
    {
    }

    public final void downloadPage(PageData dwPageData)
    {
        Hashtable pageData = Common.getPageParams(dwPageData);
        String path = (String) pageData.get("dwfn");

        if (Common.isEmpty(path))
        {
            showAlert(WebClient.fileSystemLabels[25]);
            return;
        }

        // The saved page file is named after "dwfn" with ".uhtml" appended; the page comes from
        // the window lock.
        String fileName = Common.concat(
                path,
                ".uhtml"
        );

        new ControlCenterDownload(this).startDownload(
                ControlCenterDownload.pathRoot,
                fileName,
                (PageData) getCurrentWindow().lock
        );
    }

    public final void mergeItemsAlt(Hashtable sourceTable)
    {
        loadSearchResults(sourceTable, 1);
    }

    public final synchronized void syncItems(boolean forceSync)
    {
        boolean didProcess = true;

        try
        {
            // Limited clients skip the ad list, search results, dialogs and right entries.
            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                loadAdList(itemTable);
            }

            loadSidebarImages();

            didProcess = applySettings(itemTable);

            // The remaining steps only run while the client is running
            if (client != null
                    && client.getClientListener() != null
                    && !client.getClientListener().isRunning())
            {
                return;
            }

            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                mergeItems(itemTable);
            }

            applyParams(itemTable);

            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                processDialogItems(itemTable);
            }

            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                mergeItemsAlt(itemTable);
            }

            applyMessage(itemTable);
        }
        catch (Exception exception)
        {
        }
        finally
        {
            // A forced sync stores the table and resets items on failure; a failed sync resets
            // them as well.
            if (forceSync && didProcess)
            {
                if (!storeItems(itemTable))
                {
                    resetItems();
                }
            }
            else if (!didProcess)
            {
                resetItems();
            }

            finishStep(99);

            // The navigation page is dropped from the cache so it is rebuilt from the new items.
            if (objectCache != null
                    && objectCache.containsKey("ext:lp:" + "lp_navi"))
            {
                objectCache.remove("ext:lp:" + "lp_navi");
            }

            RMSDataManager.commit();
        }
    }
  
    public static final String SIDEBAR_CUSTOM_KEY = "sl_sidebar_custom";
     // 当前显示的webWindow  
    
    public int lastTouchX = 0, lastTouchY = 0;
    
    // 本地页面列表，元素为 Object[]，[0] 为页面地址
    public Vector pageList = null;
    // 侧边栏条目，元素为 Object[] {标题, 地址, 图标数据}
    public Vector sidebarItems = null;
    
    public byte selectedIndex = -1;
    public static boolean autoCheckDone = false;
    
    public static final String EMPTY_TAG = "";
    
    // RMS加载的数据
    public Hashtable rmsItems = null;
    public static int checkMode = 0;
    
    public boolean resumed = false;
    
    UCCommand leftCommand = new UCCommand(WebClient.commandLabels[1], (short)-1);
    UCCommand rightCommand = new UCCommand(WebClient.commandLabels[1], (short)-1);
    Command listCommand = new Command(WebClient.menuLabels[3], 4, 3);
    
    public int lastKeyCode = 0;
    public byte keyState = 0;
    public int keyEventCount = 0;
  // 按键事件次数
    public byte keyRepeat = 0;
    
    public static long memoryLimit = 0L;
    // 上一次拖动处理的时间
    public static long lastDragTime = 0;
    // 上一次进行内存清理的时间
    public static long lastCleanupTime = 0L;
    // 内存清理已全部尝试过
    public static boolean cleanupExhausted = false;
    
    public static boolean firstLaunch = true;
    // 发送短信次数
    public static int smsCount = 0;
 
    
    public static Vector urlHistory = new Vector(10);
 
    public static Vector visitedAddresses = new Vector(6);
    public static Vector typedAddresses = new Vector(6);
    public Vector pendingTimestamps = new Vector();
    private boolean suspended = false;
    
    // 是否快速模式
    public boolean fastMode = false;
    
    public byte tabBarMode = 0;
    
    public static String pendingText = "";
    public static byte sidebarItemHeight = 0;
    public boolean visible = false;
    private boolean active;

    public void drawExtras(GraphicsEngine engine) {}
    
    final void openPage(PageData pagedata) {
      loadPage(pagedata, 0);
    }
    
    public final void navigate(String url) {
      openUrl(url, (PageData) null, 0);
    }
    
    // 加载侧边栏 sl_side_bar
    public final boolean loadSidebar(Hashtable table) {
      // Two or more sidebar entries already loaded are kept as they are.
      if (sidebarItems != null && sidebarItems.size() >= 2) {
        return true;
      }
      if (sidebarItems == null) {
        sidebarItems = new Vector();
      }
      
      Vector vector = ParseEngine.selectItems(table, "sl_side_bar", buildSidebarItem());
      UCItem ucitem = null;
      if (vector != null && vector.size() > 0) {
        ucitem = (UCItem)(vector.elementAt(0));
      }
      // An inactive listener stops parsing and returns false, possibly with the list partly
      // filled.
      if (client != null && client.getClientListener() != null && !client.getClientListener().isActive()) {
        return false;
      }
      boolean flag;
      if (ucitem != null) {
        clearItemQueue();
        UCItem entry = ParseEngine.childAt(ucitem, 0);
        byte height = 0;
        do {
          if (client != null && client.getClientListener() != null && !client.getClientListener().isActive()) {
            return false;
          }
          try {
            UCItem titleItem = ParseEngine.childAt(entry, 0);
            UCItem urlItem = ParseEngine.childAt(entry, 1);
            UCItem iconItem = ParseEngine.childAt(entry, 2);
            String title = (String)titleItem.data;
            String url = (String)urlItem.data;
            byte[] icon = (byte[])iconItem.data;
            Image image;
            try {
              // An icon that fails to decode uses local image 25.
              image = Image.createImage(icon, 0, icon.length);
            } catch (Exception e) {
              image = getLocalImage(25);
            }
            // 以第一个图标确定条目高度
            if (height == 0) {
              height = sidebarItemHeight = (byte)(image.c() + 6);
            }
            Object[] aobj = {title, url, icon};
            sidebarItems.addElement(aobj);
          } catch (Throwable throwable) {
          }
          entry = entry.next;
          Common.releaseItem((UCItem)null);
        } while (entry != null);
        commitItemQueue();
        flag = true;
      } else {
        onReset();
        flag = false;
      }
      Common.releaseItem(ucitem);
      return flag;
    }
    
    // 保存处理
    public final boolean saveAll(boolean flag) {
      // Downloads and history are saved first; the result is that of saveSettings.
      saveDownloads(flag);
      saveHistory(flag);
      return true == saveSettings(flag);
    }
    
    /**
     * Called when the user selects the save page command.
     */
    public final void savePage(PageData pagedata) {
      if(pagedata.url.equals("ext:pagesave"))
        openFileSystemWindow(1, 1);
      else
        showSaveDialog(1);
    }

    // 保存ControlCenterDownload的items
    public final void saveDownloads(boolean flag) {
      if (currentWindow != null) {
        // Only works while the download window exists.
        ControlCenterDownload.saveItems(((ControlCenterDownload)currentWindow.controlCenter).items, flag);
      }
    }
    
    public final boolean interceptUrl(String s) {
      return false;
    }
    
    public final boolean saveItemTable(Hashtable hashtable) {
      // Local image entries are dropped from the cache and the "reslist" item's data is cleared
      // before storing.
      freeCache(2, (PageData) null);
      boolean bflag = false;
      if (hashtable != null && !hashtable.isEmpty()) {
        if (rmsItems.containsKey("reslist")) {
          ((UCItem)rmsItems.get("reslist")).data = null;
        }
        bflag = RMSDataManager.storeItems(hashtable);
      }
      return bflag;
    }
    
    // 把暂存的时间值写回对应条目
    public void mergePendingTimestamps(Hashtable hashtable) {
      if (hashtable != null && pendingTimestamps != null) {
        int j = pendingTimestamps.size();
        for (int i = 0; i < j; i++) {
          Object aobj[] = (Object[])(Object[])pendingTimestamps.elementAt(i);
          String s = (String)aobj[0];
          Long long1 = (Long)aobj[1];
          // Stored times are written back to matching items; the list is used once and then
          // cleared.
          if (hashtable.containsKey(s)) {
            ((UCItem)hashtable.get(s)).items[1] = long1;
          }
        }
        pendingTimestamps.removeAllElements();
        pendingTimestamps = null;
      }
    }
  
    
    public void initialize(boolean flag) {
      try {
        // Loading, merging stored times, ensuring the default item and restoring the query URL
        // happen in this order; any failure is ignored.
        initAndLoad(flag);
        mergePendingTimestamps(rmsItems);
        addDefaultItem();
        restoreDefaultUrl();
      } catch (Throwable throwable) {
      }
    }
    
    
    // rtsp: 地址交给媒体处理
    public final boolean handleRtsp(String string) {
      if (!Common.isEmpty(string)) {
        // "rtsp:" URLs go to the media player and count as handled.
        if (string.startsWith("rtsp:")) {
          playMedia(string);
          return true;
        }
      }
      return false;
    }
    
    public void setFastMode(boolean fastMode) {
      this.fastMode = fastMode;
    }
    
    // 是否短信拦截 sms: smsto:
    public final boolean handleSms(String string) {
      if (!Common.isEmpty(string)) {
        if (string.startsWith("sms:") || string.startsWith("smsto:")) {
          if (Common.isNotEmpty(string)) {
            String arrays = "";
            String body = "";
            
            // 冒号位置
            int i = string.indexOf((int)':');
            // 逗号位置（含全角）
            int j = string.indexOf((int)',');
            if (j == -1) j = string.indexOf((int)'，');
            // 问号位置（含全角）
            int k = string.indexOf((int)'?');
            if (k == -1) k = string.indexOf((int)'？');    
            if (i != -1) {        
              if (j != -1) {
                if (j - 1 > i)
                  arrays = string.substring(i + 1, j);
              } else if (k != -1 && i < k) {
                arrays = string.substring(i + 1, k);
              } else if (string.indexOf("body=") == -1){
                arrays = string.substring(i + 1);
              }
            }
            
            // 处理短信体
            int bodyIndex = string.indexOf("body=");
            // The body after "body=" is URL-decoded: "sms:123?body=hi%20x" gives recipient "123"
            // and body "hi x".
            if (bodyIndex != -1) {
              body = string.substring(bodyIndex + 5);
              if (Common.isNotEmpty(body)) {
                try {
                  body = WMLSimpleURL.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e){
                }
              }
            }
            
            smsCount++;
            composeSms(null, Common.normalizeRecipients(arrays), body);
            return true;
          }
        }
      }
      return false;
    }
    
    // 在本地页面列表中查找 ext:lp: 页面
    public final PageData findLocalPage(String string) { 
      if (!Common.isEmpty(string)) {
        int i = (pageList == null ? 0 : pageList.size());
        for (int j = 0; j < i; j++) {
          // Local page names are compared without the "ext:lp:" prefix; a match shows the start
          // page at that entry.
          String s = (String)((Object[])(Object[])pageList.elementAt(j))[0];
          if (s.startsWith("ext:lp:") && string.equals(s.substring("ext:lp:".length(), s.length()))) {
            PageData page = createStartPage();
            getCurrentWindow().showPageAt(page, j);
            return page;
          }
        }
        
      }
      return null;
    }
    
    public void setSuspended(boolean suspended) {
      this.suspended = suspended;
    }

    public final void checkUrl(String string) {
    }
    
    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    // 生成本地页面 ext:lp:
    public final PageData loadLocalPage(String s) {
      PageData pagedata = null;
      UCItem lp_ucitem = null;
      String name = s;
      try {
        // The RMS item is used when it exists; otherwise the built-in help, about or history page
        // is built.
        if (s.startsWith("ext:lp:")) {
          name = s.substring(7);
        }
        lp_ucitem = buildSettingsItem();
        Vector pageListM = ParseEngine.findItems(rmsItems, name, lp_ucitem, this);
        lp_ucitem = null;
        if (pageListM != null && pageListM.size() > 0) {
          lp_ucitem = (UCItem)(pageListM.elementAt(0));
        }
        if (lp_ucitem != null) {
          pagedata = new PageData();
          pagedata.pageType = 4;
          pagedata.setUrl("ext:lp:" + name);
          buildPage(pagedata, lp_ucitem);
        }
      } catch (Exception e) {
        pagedata = null;
      } finally {
        Common.releaseItem(lp_ucitem);
      }
      
      // 未找到时走内置页面
      if (pagedata == null) {
        pagedata = new PageData();
        if ("ext:lp:lp_help".equals("ext:lp:" + name)) {
          pagedata.setUrl("ext:lp:lp_help");
          loadHelpPage(pagedata, "h.htm");
          if (clientListener != null) {
            clientListener.setTitle(ResourceManagerFactory.getInstance().getString("Help"));
          }
        } else if ("ext:lp:lp_about".equals("ext:lp:" + name)) {
          loadAboutPage(pagedata);
          if (clientListener != null) {
            clientListener.setTitle(ResourceManagerFactory.getInstance().getString("About"));
          }
        } else if ("ext:lp:lp_history".equals("ext:lp:" + name)) {
          resetPageData(pagedata);
        } else if ("ext:lp:lp_about".equals("ext:lp:" + name)) {
          pagedata.setUrl("ext:lp:lp_about");
          loadHelpPage(pagedata, "ab.htm");
        }
      }
      return pagedata;
    }
  
    
    public void dispatchKey(int keyCode) {
      if (client != null && client.initCanvas != null ) {
        client.initCanvas.dispatchKey(keyCode);
      }
    }
    
    @Override
    public final void onPointerReleased(int x, int y) {
      try {
        getActiveWindow().handlePointerReleased(x, y);
      } catch (Exception exception){
      } catch (OutOfMemoryError outofmemoryerror) {
        checkMemory();
      }
    }
    
    public final void closeWindowAt(int i) {
      // Invalid indices and the last window are ignored.
      if (i < 0 || i >= windows.size())
        return;
      if (windows.size() == 1)  // 至少保留一个窗口
        return;
      WebWindow webwindow = (WebWindow)windows.elementAt(i);
      // The download window is closed through closeCurrentWindow2, which also removes it from the
      // list.
      if (webwindow == currentWindow) {
        closeCurrentWindow2();
      } else {
        webwindow.release();
        windows.removeElementAt(i);
      }
      // With fewer than two windows the tab bar mode goes back to 0.
      if (windows.size() < 2) {
        tabBarMode = 0;
      }
    }
    
    // 拖动事件，40ms 内只处理一次
    @Override
    public final void onPointerDragged(int i, int j) {
      try {
        long currentTimeMillis = System.currentTimeMillis();
        // Drags closer than 40 ms to the last handled one are dropped.
        if (currentTimeMillis - lastDragTime > 40L)   {
          lastDragTime = currentTimeMillis;
          getActiveWindow().handlePointerDragged(i, j);
        }
      } catch (Exception exception){
      } catch (OutOfMemoryError outofmemoryerror) {
        checkMemory();
      }  
    }
    
    public void setActive(boolean active) {
      this.active = active;
    }

    public final boolean handlePluginUrl(String string) {
      // The player URL and any plugin URL are opened directly.
      if ("t:acp:player:".equals(string)) {
        navigate("t:acp:player:");
        return true;
      } else
        if (string != null && string.startsWith("t:acp:plugin:")) {
      	   navigate(string);
      	   return true;
      	} else {
          return false;
        }
    }

    public final void trackMove(int i) {
    }
    

    public final void trackMoveTo(int i, int j) {
    }
 

    // URL是否为 apk
    public final boolean isApkUrl(String url) {
    	String rules[] = {
    	  ".apk"
      };
      boolean flag = false;
      if (!Common.isEmpty(url)) {
        for (int i = 0; i < rules.length; i++) {
          // Matches ".apk" anywhere, ignoring case: "a.APK?x" matches, and so does "x.apkg".
          if (url.toLowerCase().indexOf(rules[i]) != -1) {
            flag = true;
            return flag;
          }
        }
      }
      return flag;
    }
    
    public final Image getLocalImage(int i) {
      // Local images are named "ext:li:" plus the number.
      return loadImage((Object) ("ext:li:" + i));
    }
  
    
    public final void setKeyState(int i, int j) {
      lastKeyCode = i;
      keyState = (byte)j;
      keyEventCount++;
    }
  

    // 内容类型是否为 Java 应用
    public final boolean isJavaAppType(String url) {
      // Accepts the JAD and JAR MIME types, ignoring case.
      if (Common.isNotEmpty(url) && (url.toLowerCase().equals("text/vnd.sun.j2me.app-descriptor") || url.toLowerCase().equals("application/java-archive"))) {
        return true;
      } else {
        return false;
      }
    }
    
    // apk 地址中的 '.' 替换为 '_'
    public String maskDownloadUrl(String target) {
      String as = target;
      // On platform type 0, every '.' in an APK URL is replaced: "a.b.apk" becomes "a_b_apk".
      if(Common.platformType == 0 && isApkUrl(target)){
        try{
          as = target.replace('.', '_'); 
        }catch(Exception e){
        }
      }
      return as;
    }

    @Override
    public final void onKeyReleased(int i) {
      setKeyState(i, 0);
      // Only key -11 is forwarded to the window on release, with state 2.
      if (i == -11) {
        getActiveWindow().onKey(i, 2);
      }
    }
    
    public final void processKey(int i, int j) {
      WebWindow webLoad = getActiveWindow();
      // Windows in display mode 1 get keys directly; otherwise the tab bar handles the key first
      // and the window gets it only when it was not consumed.
      if (webLoad.displayMode == 1 || !handleKey(i)) {
        webLoad.onKey(i, j);
      }
    }
   
    
    @Override
    public final void onKeyRepeated(int i) {
      try {
        keyRepeat = 1;
        int code = mapKeyCode(i, false);
        // Repeats of FIRE (8) and of '9', '0', '5' and '7' are ignored; other keys refresh the
        // screen only on their first repeat.
        if (code != 8 && !(code == 57 || code == 48 || code == 53 || code == 55)) {
          if (keyState != 2) {
            setKeyState(i, 2);
            refreshScreen();
          } else {
            setKeyState(i, 2);
          }
        }
      } catch (Exception exception) {
      }
    }
    
    public final void addVisitedAddress(String url) {
      if (!Common.isEmpty(url)) {
        // The scheme is removed before the address is recorded, capped at 20 entries.
        if (url.startsWith("http://")) {
          url = url.substring(7);
        }
        if (url.startsWith("https://")) {
          url = url.substring(8);
        }
        if (Common.isNotEmpty(url)) {
          addToHistory(url, visitedAddresses, 20);
        }
      }
    }

    // 让当前窗口以外的窗口释放内存
    public final boolean freeOtherWindows(int i, int j) {
      int k[] = getWindowSizes();
      boolean flag = false;
      // Windows are tried in the order given by getWindowSizes, skipping the download window,
      // until one frees enough memory.
      for (int l = 0; l < k.length; l++) {  
        WebWindow webwindow = (WebWindow)windows.elementAt(k[l]);
        if (webwindow == null)
          continue;
        if (webwindow.equals(currentWindow))
          continue;
        flag = webwindow.freeMemory(i, j);
        if (flag) {
          break;
        }
      }
      return flag;
    }
    
    public final void onKeyPressed(int i) {
        try {
            // Pressed keys are mapped and passed on with state 1.
            processKey(mapKeyCode(i, false), 1);
        }catch (Exception e) {
        }
    }
  

    public final void addTypedAddress(String url) {
      if (!Common.isEmpty(url)) {
        if (url.startsWith("http://")) {
          url = url.substring(7);
        }
        if (url.startsWith("https://")) {
          url = url.substring(8);
        }
        if (Common.isNotEmpty(url)) {
          addToHistory(url, typedAddresses, 20);
        }
      }
    }
    
    public final void sendKey(int i) {
      processKey(i, 0);
    }
    
    public final void addUrlHistory(String url) {
       addToHistory(url, urlHistory, 10);
    }
    
    public final void onMediaEvent(int i) {
    }
    
    public final void openMedia(String s) {
      if (s != null) {
        // Media types 2 and 3 show a fixed message and stop when ConnectivityStatus.c() returns 3
        // and a listener exists.
        int i = OpenMedia.a(s);
        if ((2 == i || 3 == i) && 3 == ConnectivityStatus.c() && getShellListener() != null) {
          getShellListener().showMessage("wap\u4ee3\u7406\u8054\u7f51\u65b9\u5f0f\u4e0b\uff0c\u4e0d\u652f\u6301\u76f4\u63a5\u6253\u5f00\uff0c\u8bf7\u70b9\u51fb\u4fdd\u5b58");
          return;
        }
      }
      // Type 1 media closes the canvas when no requests are active.
      if (1 == getMediaType(s)) {
        closeIfNotLoading();
      }
    }
    
    public final void playMedia(String url) { 
      int i = getMediaType(url);
      // Type 2, or type 1 on platform type 0, opens the external handler with message 102.
      if (i == 2 || (i == 1 && Common.platformType == 0) ) {
          openExternal(WebClient.messages[102]);
      }
    }
    
    public final boolean checkUpdate(int i) {
      // 0 checks for updates on demand; otherwise an automatic check runs once per session (always
      // in check mode 1) when the interval has passed and is not 0.
      if (i == 0) {
        navigate("t:cp:");
        return true;
      } else if (((autoCheckDone == false) || (checkMode == 1)) && (System.currentTimeMillis() - RMSDataManager.lastCheckTime) > RMSDataManager.checkInterval && RMSDataManager.checkInterval != 0L) {
        RMSDataManager.lastCheckTime = System.currentTimeMillis();
        navigate("t:acp:");
        autoCheckDone = true;
        return true;
      }
      return false;
    }

    @Override
    public JUCClientListener getShellListener() {
      return clientListener;
    }
    
    // 修改网络类型
    public final void setNetworkType(int i) {
      // The network type is saved at once and the display is reset.
      RMSDataManager.networkType = (byte)i;
      RMSDataManager.flush();
      resetAll();
      refreshScreen();
    }
    
    public final void openExternal(String s) {
    }
    
    // 左软键图片
    public final Image getLeftSoftkeyImage() {
      Object aobj[] = getLeftSoftkeys();
      Object obj = null;
      if (aobj == null)
        obj = null;
      else {
        // Element 2 of the selected left entry is its image.
        obj = aobj[2] == null ? null : (Image)aobj[2];
      }
      return ((Image) (obj));
    }
    
    public final void setDisplayStyle(int style) {
      // The style is saved, icons are dropped and the display is reset.
      RMSDataManager.displayStyle = (byte)style;
      RMSDataManager.flush();
      clearIcons();
      resetAll();
      refreshScreen();
    }
    
    // 通过短信分享地址
    public final void shareBySms(String s) {
      // Builds "ext:sms/<url> (<name>)", with a fixed URL when none is given.
      StringBuffer stringbuffer = new StringBuffer("ext:sms/");
      stringbuffer.append(Common.isEmpty(s) ? "http://wap.example" : s).append(" ").append("(Acme浏览器)");
      openSmsPage(stringbuffer.toString(), null, null, null);
    }
    
    public void onTextEntered(String s) {
    }

    public final boolean isItemsEmpty() {
      return rmsItems == null || rmsItems.isEmpty();
    }
  
    
    public final boolean ensureMemory(int percent) { 
      // Memory is reclaimed only when it is low.
      return isMemoryLow(percent) ? reclaimMemory(percent) : true;
    }
    
    public void onLinkSelected(String s) {
    }

    // 从RMS加载数据
    public final boolean loadItems() {
      // Creates the lists on first use; true when RMS held at least one item.
      if (pageList == null) {
        pageList = new Vector();
      }
      if (rmsItems == null) {
        rmsItems = new Hashtable(64);
      }
      boolean flag;
      if (rmsItems != null) {
        RMSDataManager.readItems(rmsItems);
        flag = rmsItems.size() > 0;
      } else {
        flag = false;
      }
      return flag;
    }
    
    // 内存检测
    public final boolean isMemoryLow(int percent) {
      // Free memory above the threshold is enough, first as it is and then after a collection;
      // layout three also checks the heap.
      if (Common.getFreeMemory() > percent) {
        return false;
      }
      Common.gc();
      if (Common.getFreeMemory() > percent) {
        return false;
      }
      if (isLayoutThree()) {
        if (Common.getFreeHeap() > percent) {
          return false;
        }
      }
      long elapsedTime = getElapsedTime();
      // Otherwise the result is true when memoryLimit exceeds getElapsedTime() by more than
      // 4194304, or when that time is below the threshold.
      if (memoryLimit - elapsedTime > 4194304L)
        return true;
      return elapsedTime < percent;
    }
    
    
    public final synchronized void persist() { 
    	// Persisting is a forced sync.
    	syncItems(true);
    }
  

    // 更新默认搜索地址
    public void updateDefaultSearch(String url) {
      // Nothing happens without a URL or a default item.
      if (Common.isEmpty(url) || rmsItems == null || !rmsItems.containsKey("default_us")) {
        return;
      }
      UCItem ucitem = (UCItem)rmsItems.get("default_us");
      if (url.startsWith("http://")) {
        url = url.substring(7);
      }
      // A changed URL replaces the old one in every item that shares it, the default item
      // included.
      if (!url.equals(ucitem.items[0])) {
        String oldUrl = (String)ucitem.items[0];
        Enumeration enumeration = rmsItems.elements();
        do {
          if (!enumeration.hasMoreElements()) {
            break;
          }
          UCItem ucitem1 = (UCItem)enumeration.nextElement();
          if (oldUrl.equals(ucitem1.items[0])) {
            ucitem1.items[0] = url;
          }
        } while (true);
      }
    }
    
    
    // 分步释放内存，全部步骤无效后 8 秒内不再尝试
    public final boolean reclaimMemory(int percent) {
      // After a full round that failed, no new attempt is made for 8 seconds.
      if (cleanupExhausted) {
        long now = System.currentTimeMillis();
        if (now - lastCleanupTime < 8000L)
          return false;
      }
      cleanupExhausted = false;
      boolean flag3 = false;
      for (int step = 0; step < 4; step++) {
        switch (step) {
          // Step 0 frees the cache for the current page and the local images, closes connections
          // and collects; step 1 frees other windows; step 2 drops icons; step 3 only checks
          // again.
          case 0:
            PageData pagedata = null;
            try {
              pagedata = getCurrentWindow().getCurrentPage();
            } catch (Exception exception) {
            }
            freeCache(1, pagedata);
            freeCache(2, (PageData) null);            
            NetworkEngine.closeConnections(3);
            Common.gc();
            break;
          case 1:
            flag3 = freeOtherWindows(percent, step);
            break;
          case 2:
            clearIcons();
            Common.gc();
            break;
          default: 
            break;
        }
        // Success at any step returns true at once.
        if (flag3) {
          return flag3;
        }
        flag3 = !isMemoryLow(percent);
        if (flag3) {
          return flag3;
        }
        // After all four steps fail, the failure time is recorded.
        if (step == 3) {
          cleanupExhausted = true;
          lastCleanupTime = System.currentTimeMillis();
          return flag3;
        }
      }
    
      return flag3;
    }
    
    
    public final void repairItems() { 
      // Each stored item is repaired in place.
      if (rmsItems != null) {
          Enumeration enumeration = rmsItems.elements();
          while (enumeration.hasMoreElements()) {
            Common.repairItem((UCItem)enumeration.nextElement());
          }
      }
    }
    
    
    // 是否有文本为 "null" 且地址为 key 的条目
    public boolean hasUnnamedItem(String key) {
      if (key != null && rmsItems != null) {
        UCItem ucitem;
        for (Enumeration enumeration = rmsItems.elements(); enumeration.hasMoreElements(); ) {
          ucitem = (UCItem)enumeration.nextElement();
          if (ucitem.text.equals("null") && ((String)(String)ucitem.items[0]).equals(key)) {
            return true;
          }
        }
      }
      return false;
    }
}
