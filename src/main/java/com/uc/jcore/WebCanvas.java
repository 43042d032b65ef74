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

public class WebCanvas extends UCCanvas implements CommandListener {

    /**
     * MODE_RELOAD, MODE_BACK and MODE_FORWARD are distinct bits and may be combined.
     * applyToOtherWindows tests bits 1, 2 and 4 separately.
     */
    public static final byte MODE_NONE = 0;
    public static final byte MODE_BACK = 2;
    public static final byte MODE_FORWARD = 4;
    public static final byte MODE_RELOAD = 1;
    public static final String EMPTY = "";
    public static final String channelTag = "ch";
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
    public static final String U_BSC = "u:bsc";
    public static final String U_BSD = "u:bsd";
    public static final String U_BSD2 = "u:bsd";
    public static final String EXT_UPLOAD_FAVO = "ext:upload_favo";
    public static final String U_BSU = "u:bsu";
    public static final String U_CC = "u:cc";
    public static final String U_ZI = "u:zi";
    public static final String U_SF = "u:sf";
    public static final String U_UDW = "u:udw";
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
    public static final String COMMAND_URL_PREFIX = "http://command/command=";

    public static byte colorDepth = 5;
    public static int backgroundColor = 16514047;
    public static boolean paused = false;
    public static PageData defaultPage = null;
    public static Vector bookmarks = new Vector(8);
    public static Vector historyItems2 = new Vector(8);
    public static Vector favorites = new Vector(10);
    public static Vector inputHistory = new Vector(10);
    public static Vector historyEntries = new Vector(6);
    public static Vector cachedEntries = new Vector(6);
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
    public static byte normalLevel = 8;
    /**
     * Static fields initialize in source order. typeNormal is declared above this line, so
     * currentLevel starts at 0.
     */
    public static byte currentLevel = WebCanvas.typeNormal;
    public static Timer timer = null;
    public static int[] counters = new int[4];
    public static char[][] charTable = null;
    public static String lastUrl = "";
    public static String baseUrl = "";
    public static byte loadState2 = 0;
    public static UCItem pendingItem = null;
    public static String defaultQueryUrl = "query.example/usquery.php";
    public static String currentUrl2 = "";
    public static long lastReadTime = 0L;
    public static String csiPrefix = "";
    public static byte csiMaxAd = 5;
    public static byte csiFlag = 0;
    public static short pendingIndex = -1;
    public static short lastIndex = -1;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int contentWidth = 0;
    public static int itemWidth = 0;
    public static int offsetX = 0;
    public static int leftWidth = 0;
    public static byte defaultOption = 0;
    public static int[] tabPositions = {0, 0};
    public static int[] tabSizes = {0, 0};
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
    public static byte cacheVersion = -1;
    public static String platform = "J2ME";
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
    public static int initState = 0;
    public static String channelCode = "139";
    public static String clientVersion = "7.2.2.54";
    public static byte maxFavorites = 20;
    public static byte maxRecent = 30;
    public static String startPageUrl;
    public static String startPageSearchUrl;
    public static String nullPageUrl;
    public static final String[] videoSiteUrls;
    public static final String[] bookmarkUrls;
    public static final String[] ppSiteUrls;
    public static int loadCount;
    public static boolean lbsReady;
    public static int gpsInterval;
    public static long gpsStamp;
    public static Vector lbsGpsItems;
    public static int lbsStatus;

    public byte dirtyFlag;
    public int maxDataSize;
    public DataInputStream pageInput;
    public WebClient client = null;
    public Display display4 = null;
    public Vector windows = new Vector(4);
    public WebWindow currentWindow = null;
    public byte pageMode = -1;
    public int currentIndex = -1;
    public KeyPressSet keyHandler = null;
    public int currentIndex2 = 0;
    public int layoutVariant = 0;
    public byte layoutType = 0;
    public byte mode = RMSDataManager.defaultMode;
    public int[] layout = null;
    public boolean multiWindow = false;
    /**
     * Instance fields read the WebClient label arrays while the object is built, so those arrays
     * must be filled before any WebCanvas is constructed.
     */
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
    public byte[] buffer = null;
    public Vector dataList = null;
    public byte lastAction = -1;
    public Vector cookies = null;
    public byte lastEvent = -1;
    public String pendingUrl = "";
    public WMLCookieManager cookieManager = new WMLCookieManager();
    private Stack navStack = new Stack();
    public Hashtable itemTable = null;
    public Hashtable imageCache = null;
    private Vector adItems = null;
    private short historyDepth = -1;
    private long startTime2 = 0L;
    private int downloadAdTimeout = 60000;
    public Image[] icons = new Image[18];
    private DownloadInfo pageStats = null;
    public short frameTime = 0;
    public boolean useDefault = false;
    private boolean closing = false;
    public boolean redrawPending = false;
    /**
     * Every command is created per instance from the label table at construction time. Later
     * changes to the labels do not reach existing commands.
     */
    UCCommand cmdBack2 = new UCCommand(WebClient.commandLabels[0], (short) -1);
    UCCommand cmdForward = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdMenu = new UCCommand(WebClient.commandLabels[8], (short) -1);
    UCCommand cmdRefresh2 = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdStop = new UCCommand(WebClient.commandLabels[2], (short) -1);
    UCCommand cmdHome = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdExit = new UCCommand(WebClient.commandLabels[4], (short) 12);
    UCCommand backCommand = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand commandBack = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand commandNext = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdReload = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdStop2 = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand cmdHome2 = new UCCommand(WebClient.commandLabels[11], (short) -1);
    Command cmdMenu2 = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    UCCommand backCommand2 = new UCCommand(WebClient.commandLabels[1], (short) -1);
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
    Command cmdBackToPage = new Command(WebClient.jmeCommandLabels[3], 3, 1);
    Command cmdCancel2 = new Command(WebClient.jmeCommandLabels[1], 3, 99);
    Command cmdRefresh = new Command(WebClient.jmeCommandLabels[1], 4, 99);
    Command cmdOpen = new Command(WebClient.commandLabels[5], 4, 1);
    Command cmdClose = new Command(WebClient.commandLabels[7], 2, 1);
    Command cmdSearch = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdRefreshPlaceholder = new Command(WebClient.jmeCommandLabels[1], 3, 2);
    PageRenderer pendingQueue = null;
    public int pendingRequests = 0;
    public byte pendingKind = 0;
    public int errorCount = 0;
    public byte canvasMode = 0;
    private char[] dots = new char[3];
    public byte menuMode = 0;
    private int scrollDelta = -2;
    private int offsetX2 = 0;
    public Vector cacheList = new Vector();
    public Vector bookmarks2 = new Vector();
    public String pendingUrl2 = null;
    public long lastFetchTime = 0L;
    public boolean fetchIdle = true;
    public boolean busy = false;
    public JUCClientListener clientListener = null;
    private boolean paused2 = false;
    public boolean ready = false;
    public final String extFlPrefix;
    public Timer refreshTimer;
    public final String clientParamStr;
    public Image pageImage;
    public int widthA;
    public int widthB;
    public int widthC;
    public boolean flagA;
    public int countA;
    private boolean active2;
    public boolean pendingFlag;

    static {
        startPageUrl = "startpage";
        startPageSearchUrl = "startpage_search";
        nullPageUrl = "null";
        startPageUrl = new StringBuilder("http://command/command=").append(startPageUrl).toString();
        startPageSearchUrl = new StringBuilder("http://command/command=").append(startPageSearchUrl).toString();
        nullPageUrl = new StringBuilder("http://command/command=").append(nullPageUrl).toString();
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
        // initState is static, so each new canvas resets it for the whole class.
        initState = 0;
    }

    /**
     * Synchronized on the class, so checks from any instance run one at a time.
     */
    public static final synchronized boolean checkStorage() {
        return RMSDataManager.isStorageReady();
    }

    // Looks the key up in the client first, then in the bundled "data" resource of "key:value" lines.
    private final String readResourceValue(final String key) {
        // A value from the client takes precedence. The bundled resource is read only when that
        // lookup returns null.
        String str = client.lookupString(key);
        final byte[] array = new byte[512];
        if (str == null) {
            InputStream stream;
            try {
                stream = getClass().getResourceAsStream("data");
            } catch (Exception ex) {
                stream = null;
            }
            boolean matched = false;
            int length = 0;
            // The resource is scanned one byte at a time into a 512-byte buffer. A line longer
            // than that throws, which ends the search and leaves the result null.
            loop:
            while (stream != null) {
                try {
                    final byte b = (byte) stream.read();
                    switch (b) {
                        // A line feed ends the line without returning anything, so a value is
                        // returned only when its line ends in a carriage return. With CRLF
                        // endings, "key:value\r\n" yields "value" at the carriage return, and the
                        // line feed after it is never read.
                        case 10:
                            break;
                        case 13:
                            if (matched) {
                                str = new String(array, 0, length, "UTF-8");
                                break loop;
                            }
                            break;
                        // At a colon the bytes collected so far are compared with the key. On a
                        // match the buffer restarts to collect the value. Otherwise the colon is
                        // dropped and collection goes on without a reset.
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
                    // Reached from the line feed case and from a carriage return with no match.
                    // Both start the next line with an empty buffer and no match.
                    matched = false;
                    length = 0;
                } catch (Exception ex) {
                    break;
                }
            }
            // Closing is attempted after the loop on every path, and a failure to close is
            // ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ex2) {
                }
            }
        }
        return str;
    }

    private final void showRecentList(final int n) {
        // With no entries a notice is shown and no list is built, so setSelected(0) below always
        // finds an element.
        if (favorites.size() == 0) {
            showNotice(WebClient.commonLabels[34]);
        } else {
            final UCList list = new UCList(WebClient.commonLabels[35], 1);
            for (int i = 0; i < favorites.size(); i++) {
                String text = Common.toPlainText((String) favorites.elementAt(i));
                // Entries longer than 100 characters are shown cut to their first 100.
                if (text.length() > LIMIT_HUNDRED) {
                    text = text.substring(0, LIMIT_HUNDRED);
                }
                list.append(text, null);
            }
            list.setSelected(0, true);
            // Mode 0 adds the extra 600 command and its own back command, 603. Any other mode
            // reuses cmdCancel2 as the back command.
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
            // Commands 600 to 604 from this list come back to this canvas.
            list.setCommandListener(this);
            display4.setCurrent(list);
        }
    }

    private final void applyZoom(final int level) {
        final PageData currentPage = getActiveWindow().getCurrentPage();
        // A zoom request is sent only when an element has focus and it is an image. Otherwise the
        // canvas just pauses and shows the display again.
        if (((currentPage.focusIndex != -1) ? Common.isImageElement(currentPage.elementTypes[currentPage.focusIndex], currentPage.elementData[currentPage.focusIndex]) : false)) {
            final String url = WebWindow.getElementUrl(currentPage, currentPage.focusIndex);
            int n = level;
            // Level 3 maps to 999 and levels 4 and above map to 99, and both are sent as they are.
            // Lower levels are sent as 2n+1, so levels 0, 1 and 2 become 1, 3 and 5.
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
            // The first row holds the parameter names and the second the matching values. The
            // table is sent with the "u:zi" command.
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

    private final void editUrl(final String s) {
        // Empty or null text shows a notice instead of the editor.
        if (Common.isEmpty(s)) {
            setDisplayable(WebClient.commonLabels[33], this);
        } else {
            // The box holds the current text plus 1024 more characters, or maxDataSize if that is
            // larger. For example, a 40-character URL with maxDataSize 500 gives a limit of 1064.
            // Constraint 0 is TextField.ANY.
            final TextBox textBox = new TextBox(WebClient.commonLabels[35], s, Math.max(s.length() + 1024, maxDataSize), 0);
            textBox.addCommand(new UCCommand(WebClient.commonLabels[36], (short)607));
            textBox.addCommand(new UCCommand(WebClient.commonLabels[40], (short)608, 3, 3));
            textBox.setCommandListener(this);
            display4.setCurrent(textBox);
        }
    }

    /**
     * n is a set of bit flags applied to every window except the current one: 1 scrolls to the
     * bottom, 2 releases all pages, and 4 scrolls to the top. Flags combine, so 7 runs all three
     * in that order.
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
        // Only the low 8 bits of n are kept.
        pageMode = (byte)n;
    }

    private final boolean openStartUrl(final String s) {
        final PageData pageData = new PageData();
        // The URL fills the first of six slots and the rest stay null. The method always returns
        // true.
        writeShareMenu(pageData, new String[] { s, null, null, null, null, null }, (byte)1);
        openWindow((byte)2, pageData, null, (byte)0, (byte)0);
        return true;
    }

    private final void openFileSystemAt(final int n) {
        openFileSystemWindow(n, 0);
    }

    private final void setTimeoutValue(final String s) {
        try {
            // If parsing throws, nothing changes and no notice is shown.
            final int k = Common.parseInt(s);
            // Only 30 to 999 inclusive is accepted, so the value always fits in a short. It is
            // written into the page's "t:arf" tag, for example as "60;", and the page is then
            // reloaded.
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
        // Keys that shouldRotate does not select are returned unchanged.
        if (shouldRotate(n)) {
            if (orientation == 5) {
                // Orientation 5 turns keys one way and the other branch turns them the opposite
                // way. Each mapping is the inverse of the other: for example, '1' becomes '7' here
                // and '7' becomes '1' below.
                switch (n) {
                    // In a Java switch, case labels written after default still match first.
                    // Default only takes codes not listed here, and passes them to the keypad
                    // table.
                    default:
                        switch (n) {
                            default: {
                                return n;
                            }
                            // Key codes 48 to 57 are the characters '0' to '9'. '5', '0', '*' and
                            // '#' are left unchanged in both orientations.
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
                    // Values 1, 2, 5 and 6 equal the MIDP Canvas UP, LEFT, RIGHT and DOWN
                    // constants. Here LEFT becomes DOWN, RIGHT becomes UP, DOWN becomes RIGHT and
                    // UP becomes LEFT.
                    case 2:
                        return 6;
                    case 5:
                        return 1;
                    case 6:
                        return 5;
                    case 1:
                        return 2;
                    // Codes -6 and -7 are swapped only in this orientation. The other branch
                    // leaves them unchanged.
                    case -6:
                        return -7;
                    case -7:
                        return -6;
                }
            } else {
                // In this branch UP becomes RIGHT, LEFT becomes UP, DOWN becomes LEFT and RIGHT
                // becomes DOWN.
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
     * Returns 1 when the flag is set, 0 when it is not, and 2 when the lookup throws.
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
     * No key is remapped unless useOffscreen is set. While the active menu or the sub-menu has
     * state 1, keypad keys pass through unrotated so they keep their digit meaning in the menu.
     * Every other key is rotated.
     */
    private boolean shouldRotate(final int n) {
        return !useOffscreen ? false
                : ((getActiveWindow().getActiveMenu() != null && getActiveWindow().getActiveMenu().menuState == 1)
                        || (getActiveWindow().subMenu != null && getActiveWindow().subMenu.menuState == 1))
                        ? !isDigitKey(n) : true;
    }

    /**
     * True only for a keypad key when neither the active menu nor the sub-menu has state 1.
     */
    private boolean isDigitWithoutMenu(final int n) {
        return isDigitKey(n) && (getActiveWindow().getActiveMenu() == null || getActiveWindow().getActiveMenu().menuState != 1) && (getActiveWindow().subMenu == null || getActiveWindow().subMenu.menuState != 1);
    }

    /**
     * Accepts '0' to '9' (48 to 57), '#' (35) and '*' (42).
     */
    private boolean isDigitKey(final int n) {
        return (n >= 48 && n <= 57) || n == 35 || n == 42;
    }

    /**
     * Rotation is applied before the lookup, so resolveIndex always receives the remapped key.
     */
    private int resolveKeyIndex(final int n, final boolean b) {
        return resolveIndex(rotateKey(n), b);
    }

    /**
     * Builds seven fixed fields with ids 1 to 7, each of style 2 and kind 12. The values are read
     * from the static fields at call time, so channelId may still be null.
     */
    public static UCItem buildInfoItem(final int n, final byte b) {
        return buildItemWithData(n, b, DEVICE_STYLE, new Object[] { buildItemWithData(1, (byte)2, (byte)12, deviceModel), buildItemWithData(2, (byte)2, (byte)12, platformName), buildItemWithData(3, (byte)2, (byte)12, clientVersion), buildItemWithData(4, (byte)2, (byte)12, buildVersion), buildItemWithData(5, (byte)2, (byte)12, channelCode), buildItemWithData(6, (byte)2, (byte)12, "10081916"), buildItemWithData(7, (byte)2, (byte)12, channelId) });
    }

    public static UCItem buildItemTemplate(final int n, final byte b, final byte b2) {
        final UCItem ucItem = new UCItem();
        ucItem.itemId = (byte)n;
        ucItem.style = b;
        ucItem.kind = b2;
        // Creates eight empty slots with ids 1 to 8. Ids 1 and 2 take kind 12, ids 3 to 6 take
        // kind 1, and ids 7 and 8 take style 1 with kinds 12 and 13.
        ucItem.data = new Object[] { buildItemWithData(1, (byte)2, (byte)12, null), buildItemWithData(2, (byte)2, (byte)12, null), buildItemWithData(3, (byte)2, (byte)1, null), buildItemWithData(4, (byte)2, (byte)1, null), buildItemWithData(5, (byte)2, (byte)1, null), buildItemWithData(6, (byte)2, (byte)1, null), buildItemWithData(7, (byte)1, (byte)12, null), buildItemWithData(8, (byte)1, (byte)13, null) };
        return ucItem;
    }

    /**
     * The id is narrowed to a byte, so values above 127 wrap: 200 becomes -56.
     */
    public static UCItem buildItemWithData(final int n, final byte b, final byte b2, final Object o) {
        final UCItem ucItem = new UCItem();
        ucItem.itemId = (byte)n;
        ucItem.style = b;
        ucItem.kind = b2;
        ucItem.data = o;
        return ucItem;
    }
}
