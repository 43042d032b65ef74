package com.uc.browser2;

import app.ui.BitmapHolder;
import com.uc.app.TextMetricsCache;
import com.uc.page.BrowserCallback;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.io.DataOutputStream;
import com.uc.plugin.Plugin;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import base.ui.core.graphics.FocusItem;
import com.uc.plugin.PluginManager;
import java.util.ArrayList;
import android.graphics.Picture;
import app.ui.TextMeasurer;

/**
 * Holds the view, layout, load and input state for one page, plus static readers for a
 * length-prefixed, big-endian stream format. Every reader starts with a 32-bit count. The list
 * readers then read one tag before the elements, and that tag picks the element reader.
 */
public final class DataCodec {
    public static final int DEFAULT_COLOR = 13639824;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 2;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final byte FLAG_ON = 1;
    public static final byte FLAG_OFF = 0;
    public static final float DEFAULT_ZOOM = 1.0F;
    public static final float MAX_ZOOM = 2.3F;
    public static final int ZOOM_LEVEL_COUNT = 13;
    public static final byte ZOOM_ENABLED = 1;
    public static final byte ZOOM_DISABLED = 0;
    public static final byte PAGE_MODE_STANDARD = 100;
    public static final byte PAGE_MODE_ADAPTED = 101;
    public static final byte PAGE_MODE_ZOOMED = 102;
    public static final byte PAGE_MODE_AUTO = 104;
    public static final byte PAGE_MODE_NONE = -1;
    public static final byte DEFAULT_LINE_HEIGHT = 22;
    public static final byte DEFAULT_ITEM_HEIGHT = 22;
    public static final int NO_INDEX = -1;
    public static final byte STYLE_NORMAL = 1;
    public static final byte STYLE_DEFAULT = 1;
    public static final byte STYLE_EMPHASIS = 2;
    public static final int SCROLL_DIRECTION_COUNT = 4;
    public static final int SCROLL_UP = 0;
    public static final int SCROLL_DOWN = 1;
    public static final int SCROLL_LEFT = 2;
    public static final int SCROLL_RIGHT = 3;
    public static final byte LOAD_STATE_CONNECTING = 2;
    public static final byte LOAD_STATE_SENDING = 3;
    public static final byte LOAD_STATE_RECEIVING = 4;
    public static final byte LOAD_STATE_FINISHED = 5;
    public static final byte INPUT_TEXT = 1;
    public static final byte INPUT_PASSWORD = 2;
    public static final byte INPUT_NUMBER = 3;
    public static final byte INPUT_HIDDEN = 6;
    public static final byte ERROR_CONNECT = -9;
    public static final byte ERROR_READ = -10;
    public static final byte ERROR_ABORTED = -11;
    public static final byte MASK_NONE = 0;
    public static final byte MASK_TWO_BITS = 3;
    public static final byte MASK_THREE_BITS = 7;
    public static final byte BIT_THREE = 8;
    public static final byte BIT_FOUR = 16;
    public static final byte BIT_FIVE = 32;
    public static final byte FONT_STYLE_STRIKE = 8;
    public static final byte FONT_STYLE_BOLD = 1;
    public static final byte FONT_STYLE_ITALIC = 2;
    public static final byte FONT_STYLE_UNDERLINED = 4;
    public static final byte OP_9 = 9;
    public static final byte OP_10 = 10;
    public static final byte OP_11 = 11;
    public static final byte OP_12 = 12;
    public static final byte OP_13 = 13;
    public static final int MIN_REFRESH_STEP = 10;
    public static final int MEDIUM_REFRESH_STEP = 15;
    public static final int MAX_REFRESH_STEP = 30;
    public static final int FULL_PERCENT = 100;
    public static final int DEFAULT_INTERVAL = 50;
    public static final int DEFAULT_DELAY = 500;
    public static final byte LOAD_STATE_PENDING = 1;
    public static final byte OP_32 = 32;
    public static final byte OP_33 = 33;
    public static final byte OP_34 = 34;
    public static final byte OP_35 = 35;
    public static final byte OP_36 = 36;
    public static final byte OP_37 = 37;
    public static final byte OP_38 = 38;
    public static final byte OP_39 = 39;
    public static final byte OP_40 = 40;
    public static final byte OP_41 = 41;
    public static final byte OP_42 = 42;
    public static final byte OP_43 = 43;
    public static final byte OP_44 = 44;
    public static final byte OP_45 = 45;
    public static final byte OP_46 = 46;
    public static final byte OP_47 = 47;
    public static final byte OP_LAST = 47;
    public static final byte FIELD_TYPE_1 = 1;
    public static final byte FIELD_TYPE_2 = 2;
    public static final byte FIELD_TYPE_3 = 3;
    public static final byte FIELD_TYPE_4 = 4;
    public static final byte FIELD_TYPE_5 = 5;
    public static final byte DEFAULT_VERSION = 1;
    public static final byte MIN_VERSION = 1;
    public static final int STAGE_INIT = 0;
    public static final int STAGE_HEADER = 1;
    public static final int STAGE_BODY = 2;
    public static final int STAGE_DONE = 3;
    public static final int LIST_TYPE_BYTES = 1;
    public static final int LIST_TYPE_DEFAULT = 1;
    public static final byte OP_NONE = -1;
    public static final byte OP_14 = 14;
    public static final byte OP_15 = 15;
    public static final byte OP_16 = 16;
    public static final byte OP_17 = 17;
    public static final byte OP_18 = 18;
    public static final byte OP_19 = 19;
    public static final byte OP_20 = 20;
    public static final byte OP_21 = 21;
    public static final byte OP_22 = 22;
    public static final byte OP_23 = 23;
    public static final byte OP_24 = 24;
    public static final byte OP_25 = 25;
    public static final byte OP_26 = 26;
    public static final byte OP_1 = 1;
    public static final byte OP_27 = 27;
    public static final byte OP_28 = 28;
    public static final byte OP_29 = 29;
    public static final byte OP_30 = 30;
    public static final byte OP_31 = 31;
    public static final byte NODE_TYPE_12 = 12;
    public static final byte NODE_TYPE_13 = 13;
    public static final byte NODE_TYPE_14 = 14;
    public static final byte NODE_TYPE_15 = 15;
    public static final byte NODE_TYPE_16 = 16;
    public static final byte NODE_TYPE_17 = 17;
    public static final byte NODE_TYPE_18 = 18;
    public static final byte NODE_TYPE_19 = 19;
    public static final byte NODE_TYPE_20 = 20;
    public static final byte NODE_TYPE_21 = 21;
    public static final byte NODE_TYPE_22 = 22;
    public static final byte NODE_TYPE_23 = 23;
    public static final byte NODE_TYPE_24 = 24;
    public static final byte NODE_TYPE_25 = 25;
    public static final byte NODE_TYPE_26 = 26;
    public static final byte NODE_TYPE_27 = 27;
    public static final byte NODE_TYPE_28 = 28;
    public static final byte NODE_TYPE_LIMIT = 120;
    public static final long UNIT_MASK = 1L;
    public static final long BLOCK_MASK = -4503599342001424L;
    public static final long INLINE_MASK = -2199022979042565L;
    public static final long TEXT_MASK = -2199022962248965L;
    public static final long FOCUS_MASK = 2251799850975234L;
    public static final long VISIBLE_MASK = -1354597885398017L;
    public static final byte CACHE_LEVEL_HIGH = 2;
    public static final byte CACHE_LEVEL_LOW = 1;
    public static final byte CACHE_LEVEL_DEFAULT = 1;
    public static final byte SCROLL_OFFSET_NONE = 0;
    public static final byte MARGIN_NONE = 0;
    public static final byte ROW_HEIGHT = 30;
    public static final byte ICON_SIZE = 25;
    public static final byte PADDING = 6;
    public static final byte BUTTON_WIDTH = 40;
    public static final byte SPACING = 4;
    public static final byte NODE_TYPE_0 = 0;
    public static final byte NODE_TYPE_1 = 1;
    public static final byte NODE_TYPE_2 = 2;
    public static final byte NODE_TYPE_3 = 3;
    public static final byte NODE_TYPE_4 = 4;
    public static final byte NODE_TYPE_5 = 5;
    public static final byte NODE_TYPE_6 = 6;
    public static final byte NODE_TYPE_7 = 7;
    public static final byte NODE_TYPE_8 = 8;
    public static final byte NODE_TYPE_9 = 9;
    public static final byte NODE_TYPE_10 = 10;
    public static final byte NODE_TYPE_11 = 11;
    public static final byte REFRESH_ALL = 3;
    public static final byte REFRESH_PART = 1;
    public static final byte REFRESH_NONE = 0;
    public static final byte REQUEST_VERSION = 1;
    public static final byte MAX_RETRIES = 5;
    public static final byte NO_RETRY = 0;
    public static final byte HEADER_SIZE = 8;
    public static final byte REQUEST_TYPE_NORMAL = 1;
    public static final byte REQUEST_TYPE_DEFAULT = 1;
    public static final byte MAX_REDIRECTS = 10;
    public static final byte MAX_FORWARDS = 9;
    public static final byte MAX_PENDING = 10;
    public static final byte MAX_QUEUE = 12;
    public static final byte MIN_QUEUE = 2;
    public static final byte SORT_NONE = 0;
    public static final byte SORT_ASCENDING = 1;
    public static final byte SORT_DESCENDING = 2;
    public static final byte SELECT_SINGLE = 0;
    public static final byte SELECT_MULTIPLE = 1;
    public static final long FORM_MASK = 268579833L;
    public static final long INPUT_MASK = 131080L;
    public static final long CONTAINER_MASK = 6341121051895796032L;
    public static final long LINK_MASK = 2310346608841072768L;
    public static final long IMAGE_MASK = 1170935903116484608L;
    public static final long TABLE_MASK = 2328361007350546480L;
    public static final long LIST_MASK = 158704L;
    public static final long MEDIA_MASK = 5872693914091135728L;
    public static final byte CHECKED = 1;
    public static final byte UNCHECKED = 0;
    public static final byte METHOD_GET = 1;
    public static final byte METHOD_POST = 3;
    public static final byte VISIBLE = 1;
    public static final byte HIDDEN = 0;
    public static final byte EDGE_RIGHT = 4;
    public static final byte DOWNLOAD_WAITING = 1;
    public static final byte DOWNLOAD_RUNNING = 2;
    public static final byte DOWNLOAD_PAUSED = 3;
    public static final byte DOWNLOAD_FINISHED = 4;
    public static final byte DOWNLOAD_FAILED = 5;
    public static final byte MEDIA_TYPE_NONE = 0;
    public static final byte MEDIA_TYPE_IMAGE = 1;
    public static final byte MEDIA_TYPE_AUDIO = 2;
    public static final byte MEDIA_TYPE_VIDEO = 3;
    public static final byte MEDIA_TYPE_TEXT = 4;
    public static final byte MEDIA_TYPE_APP = 5;
    public static final byte MEDIA_TYPE_OTHER = 6;
    public static final byte FORMAT_PLAIN = 0;
    public static final byte FORMAT_RICH = 1;
    public static final byte DIRECTION_HORIZONTAL = 0;
    public static final byte DIRECTION_VERTICAL = 1;
    public static final byte SOURCE_LOCAL = 0;
    public static final byte SOURCE_REMOTE = 1;
    public static final byte SAVE_NO = 0;
    public static final byte SAVE_YES = 1;
    public static final short MAX_BLOCK_SIZE = 8192;
    public static final byte ENCRYPTION_ON = 1;
    public static final byte OPTION_NONE = 0;
    public static final byte OPTION_IMAGES = 1;
    public static final byte OPTION_SCRIPTS = 2;
    public static final byte PRIORITY_NORMAL = 2;
    public static final byte PRIORITY_HIGH = 3;
    public static final byte PRIORITY_URGENT = 4;
    public static final byte COMMAND_0 = 0;
    public static final byte COMMAND_1 = 1;
    public static final byte COMMAND_2 = 2;
    public static final byte COMMAND_3 = 3;
    public static final byte COMMAND_4 = 4;
    public static final byte COMMAND_5 = 5;
    public static final short COMMAND_6 = 6;
    public static final short COMMAND_7 = 7;
    public static final short COMMAND_8 = 8;
    public static final byte COMMAND_9 = 9;
    public static final byte COMMAND_10 = 10;
    public static final byte COMMAND_11 = 11;
    public static final byte COMMAND_12 = 12;
    public static final byte COMMAND_13 = 13;
    public static final byte COMMAND_14 = 14;
    public static final byte COMMAND_15 = 15;
    public static final byte MENU_FIRST = 0;
    public static final byte MENU_LAST = 7;
    public static final byte SIDE_LEFT = 1;
    public static final byte SIDE_RIGHT = 2;
    public static final byte EDGE_TOP = 1;
    public static final byte EDGE_BOTTOM = 2;
    public static final byte EDGE_LEFT = 3;
    public static final byte STATUS_CODE_11 = 11;
    public static final byte STATUS_CODE_12 = 12;
    public static final byte STATUS_CODE_13 = 13;
    public static final byte STATUS_CODE_14 = 14;
    public static final byte STATUS_CODE_15 = 15;
    public static final byte SECURE_OFF = 0;
    public static final byte SECURE_ON = 1;
    public static final byte SECURE_UNKNOWN = -1;
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final byte ENCODING_AUTO = 0;
    public static final byte ENCODING_FIXED = 1;
    public static final byte ENCODING_COUNT = 3;
    public static final byte MAX_SIX_BIT = 63;
    public static final byte SIX_BIT_RANGE = 64;
    public static final byte LEVEL_LOW = 0;
    public static final byte LEVEL_MEDIUM = 2;
    public static final byte LEVEL_HIGH = 5;
    public static final byte NO_FLAGS = 0;
    public static final char CHAR_ONE = '1';
    public static final char CHAR_ZERO = '0';
    public static final byte SYNC_BOOKMARKS = 1;
    public static final byte SYNC_HISTORY = 2;
    public static final byte SYNC_SETTINGS = 4;
    public static final byte ORIENTATION_LANDSCAPE = 2;
    public static final byte ORIENTATION_PORTRAIT = 1;
    public static final byte OPTION_STYLES = 4;
    public static final byte OPTION_COOKIES = 8;
    public static final byte OPTION_CACHE = 16;
    public static final byte OPTION_PLUGINS = 32;
    public static final byte SUBMIT_GET = 1;
    public static final byte SUBMIT_POST = 2;
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    public static final String DEFAULT_ENCTYPE = "";
    public static final byte CHOICE_UNSET = -1;
    public static final byte CHOICE_NO = 0;
    public static final byte CHOICE_YES = 1;
    public static final byte CONNECTION_CLOSED = 0;
    public static final byte CONNECTION_OPEN = 1;
    public static final byte STATUS_OK = 0;
    public static final byte STATUS_ERROR = -1;
    public static final byte STATUS_CODE_2 = 2;
    public static final byte STATUS_CODE_3 = 3;
    public static final byte STATUS_CODE_4 = 4;
    public static final byte STATUS_CODE_5 = 5;
    public static final byte STATUS_CODE_6 = 6;
    public static final byte STATUS_CODE_7 = 7;
    public static final byte STATUS_CODE_8 = 8;
    public static final byte STATUS_CANCELLED = -2;
    public static final byte STATUS_CODE_9 = 9;
    public static final byte STATUS_CODE_10 = 10;
    public static final int FIT_NONE = 0;
    public static final int FIT_WIDTH = 1;
    public static final int FIT_PAGE = 2;
    private static final int MAX_CACHED_PAGES = 100;
    private static final int CACHE_STEP = 4;
    private static final int MAX_CACHE_AGE = 15;
    public static final int ZOOM_STEP = 1;
    private static final byte POSITION_UNSET = -1;
    private static final byte POSITION_INVALID = -2;
    public static final float ZOOM_INCREMENT = 0.1F;
    private static final int DRAG_THRESHOLD = 5;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final byte VIEW_FULLSCREEN = 2;
    public static final byte VIEW_NORMAL = 0;
    public static final int LOW_12_BITS_MASK = 4095;
    public static final int LOW_20_BITS_MASK = 1048575;
    public static final byte STEP_RESOLVE = 1;
    public static final byte STEP_CONNECT = 2;
    public static final byte STEP_SEND = 3;
    public static final byte STEP_RECEIVE = 4;
    public static final byte STEP_RENDER = 5;
    private static final byte INTERNAL_SCHEME_LENGTH = 2;
    private static final byte INTERNAL_SCHEME_OFFSET = 1;
    private static final String INTERNAL_SCHEME = "uc";
    public static final byte TAB_CURRENT = 0;
    public static final byte TAB_NEW = 1;
    public static final int OPEN_IN_PLACE = 1;
    public static final int OPEN_IN_BACKGROUND = 2;
    public static final float MIN_SCALE_RATIO = 0.7F;
    public static final int GESTURE_TAP = 1;
    public static final int GESTURE_DRAG = 2;
    public static final int TOUCH_RELEASED = 0;
    public static final int TOUCH_PRESSED = 1;
    public static final int PROTOCOL_ID = 46594;
    /**
     * These non-final statics are shared by every instance, so a change made while handling one
     * page affects all of them.
     */
    public static int columnTitle = 0;
    public static int columnUrl = 1;
    public static int columnDate = 2;
    public static int columnSize = 3;
    public static int columnType = 4;
    public static int columnState = 5;
    /**
     * One table is shared by all instances. The reference is final, so it is never replaced, but
     * its contents can change.
     */
    public static final Hashtable table = new Hashtable<>();
    public static int spacingA = 3;
    public static int spacingB = 4;
    public static int marginTop = 2;
    public static int marginLeft = 3;
    public static int marginRight = 2;
    public static int marginBottom = 2;
    public static final byte[] fieldTypes = {1, 1, 3, 3, 1, 1, 4, 1, 1, 4, 4, 4, 3, 1, 4, 4, 3, 3, 3, 3, 5, 5, 1, 1, 2, 4, 1,
            4, 1, 1, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 1, 1};
    public static byte defaultHeaderTag = 3;
    public static byte indentWidth = 6;
    public static byte defaultPaddingY = 2;
    /**
     * These start equal to DEFAULT_LINE_HEIGHT and DEFAULT_ITEM_HEIGHT but are mutable and shared,
     * so they can drift from those constants.
     */
    public static byte lineHeight = 22;
    public static byte itemHeight = 22;
    /**
     * These arrays are shared: releaseNode stores EMPTY_OP itself in child slots and pushSeparator
     * appends NEWLINE_OP. ELEMENT_OP and ELEMENT_OP_ALT hold the same bytes.
     */
    public static final byte[] EMPTY_OP = new byte[]{46, 0};
    public static final byte[] NEWLINE_OP = new byte[]{2, 1};
    public static final byte[] INDEX_MARK = new byte[]{2, 2, 1};
    public static final byte[] ELEMENT_OP = new byte[]{2, 5, 1, 1};
    public static final byte[] ACTION_OP = {2};
    public static final byte[] LINK_OP = new byte[]{5, 5, 1, 1};
    public static final byte[] TAG_FIELD = {1};
    public static final byte[] RANGE_FIELD = {2, 2};
  public static final byte[] sizeTableB = { 5, 5, 5, 1 };
    public static final byte[] FLAG_FIELD = {2, 1, 1, 1};

    public static final byte[] skipPatternC = { 1 };
    public static final byte[] VALUE_FIELD = {5};
    public static final byte[] TITLE_OP = {5};
    public static final byte[] STATE_OP = {1};
    public static final byte[] ELEMENT_OP_ALT = new byte[]{2, 5, 1, 1};
    public static final byte[] LABEL_FIELD = {5, 5, 5, 1, 1, 5};
    public static final byte[] POS_FIELD = {1, 1, 5, 4, 5};
    public static final byte[] LIST_OP = new byte[]{2, 1};
    public static final byte[] PAGE_FIELD = {2, 1, 1, 5};
    public static final byte[] NAME_OP = {5};
    public static final byte[] PLUGIN_OP = {5, 2};
    public static final byte[] nullSlot = null;
    public static int zoomSteps = 3;
    public static int dragSlop = 15;
    public static int flingDelay = 50;
    public static int scrollMode = 0;
    private DataCodec parent;
    public List children = new ArrayList();
    private int pendingCount;
    public Timer timer;

  public String url    = null;
    public RenderNode handler = null;
    public int status = 0;
    public Object[] cachedItems = null;

  byte lastState        = -1;
    boolean loading = false;
    public String[] titleParts = null;
    public boolean pendingLoad = false;
    public String[] extraArgs = null;
    public byte count = 0;
    byte focusFlags = 0;
    private int scrollOffset = 0;
    int layoutWidth = 0;
    /**
     * This is read once per instance at construction. A later change in TextMetricsCache does not
     * update this field.
     */
    int textHeight = TextMetricsCache.getDefaultSizeMode();
    ElementNode firstNode = null;
    Vector linkList = null;
    HashMap linkMap = null;
    Vector formList = null;
    HashMap formMap = null;
    HashMap inputMap = null;
    Vector imageList = null;
    HashMap imageMap = null;
    Vector anchorList = null;
    HashMap anchorMap = null;
    Vector frameList = null;
    HashMap frameMap = null;
    Vector scriptList = null;
    HashMap scriptMap = null;
    public int pageWidth = 0;
    public int pageHeight = 0;
    public short viewLeft = 0;
    public short viewTop = 0;
  public short viewWidth        = 0;
  public short viewHeight       = 0;
    public short lastX = 0;
    public short lastY = 0;
 // keyed by page id

  public int contentWidth       = 0;
  public int contentHeight      = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public int maxScrollY = 0;
    public float zoom = 1.0F;
     // Y offset
  public float minZoom     = 1.0f;
  public float maxZoom     = 1.0f;
    public byte zoomState = 1;
    public Vector lineList = null;
    public int pageSize = 20;
    public int pageStart = 0;
    public int batchSize = 20;
    public int batchStart = 0;
    /**
     * Several field defaults repeat constant values as literals. 104 here is PAGE_MODE_AUTO,
     * refreshStep 10 is MIN_REFRESH_STEP, and interval 50 and delay 500 match DEFAULT_INTERVAL and
     * DEFAULT_DELAY. Changing a constant does not change these fields.
     */
    public byte pageMode = 104;
    public byte preferredPageMode = 104;
    private char[] textBuffer = null;
    public int selectionStart = -1;
    public int selectionEnd = -1;
    ElementNode focusNode = null;
    int focusIndex = -1;
    short focusLine = -1;
    Vector tableList = null;
    HashMap tableMap = null;
    Vector styleList = null;
    HashMap styleMap = null;
    public Vector selectList = null;
    Vector dirtyRegions = null;
    Vector photoList = null;
    volatile int[] visibleRange = null;
    ElementNode hoverNode = null;
    public int hoverIndex = -1;
    ElementNode pressedNode = null;
    int pressedIndex = -1;
    byte layoutPass = 1;
    byte renderPass = 1;
    byte redrawFlags = 0;
    public byte loadState = 0;
    public long loadStartTime = -1L;
    public Vector downloadList = null;
    public byte emptyState = 0;
    byte retryCount = 3;
    byte retryIndex = 0;
  private int backgroundColor           = -1;
    public byte bodyState = 0;
    public byte encodingType = 0;
    public BitmapHolder paint = null;
    public byte[] rawData = null;
    public ElementNode rootNode = null;
    public boolean paused = false;
    public boolean closed = false;
    private boolean dirty = false;
    private int cursor = 0;
    private boolean pending = false;
    private int lastId = -1;
    public boolean needsSave = false;
    public Vector messages = null;
    public byte selectionMode = -1;
    public ElementNode cursorNode = null;
    public int cursorIndex = -1;
    public ElementNode markNode = null;
    public int markIndex = -1;
    Bookmarks loader = null;
    private int lockCount = 0;
    volatile int refreshStep = 10;
    volatile long lastRefreshTime = -1L;
    public int interval = 50;
    public int delay = 500;
    public final int initialCapacity;
    public final int maxCapacity;
    private volatile int timeoutMillis;
    public byte[][] cachedRecords;
    private byte[] buffer;
    private int bufferLength;
    int scaleFactor;
    public float scaleX;
    public float scaleY = 1.0f;
    public float scaleOffset;
    public short maxSize;
    public float scaleRatio;
    Vector eventQueue;
    public int eventCount;
    public boolean dragging;
    public Vector toolbarItems;
    public boolean toolbarVisible;
    public int pageCount;
    public String[] historyArgs;
    public Vector pendingRequests;
    public int requestCount;
    public int completedCount;
    public BrowserCallback callback;
    private int pinchDistance;
    private int touchX;
    private int touchY;
    private boolean touchMoved;
    boolean localImages;
    private int pointerId;
    private int pointerCount;
    public boolean redrawEnabled;
    public StringBuffer buffer2;
    public String labelText;
    public int labelIndex;

    /**
     * The constructor is private, so instances come only through this class's static methods, such
     * as createDefault.
     */
    private DataCodec() {
        initialCapacity = 300;
        maxCapacity = 800;
        timeoutMillis = 300;
        cachedRecords = null;
        buffer = null;
        bufferLength = 0;
        scaleFactor = 1;
        scaleX = 1.0F;
        scale = 1.0F;
        scaleOffset = 0.0F;
        maxSize = 256;
        scaleRatio = 1.0F;
        eventQueue = new Vector<>();
        eventCount = 0;
        dragging = false;
        toolbarItems = null;
        toolbarVisible = false;
        pageCount = 1;
        historyArgs = null;
        pendingRequests = new Vector<>();
        requestCount = 0;
        completedCount = 0;
        callback = null;
        pinchDistance = 0;
        touchX = 0;
        touchY = 0;
        touchMoved = false;
        localImages = false;
        pointerId = -1;
        pointerCount = 0;
        redrawEnabled = true;
        buffer2 = new StringBuffer(128);
        labelText = null;
        labelIndex = -1;
        // setCallback runs after every field above is assigned, so it sees their final defaults.
        setSource(null);
    }

    // A negative length marks a null array.
    public static char[] readCharArray(DataInputStream dataInputStream) throws IOException {
        char chars[];
        int count = dataInputStream.readInt();
        if (count <= -1) {
            chars = null;
        } else if (count <= 0) {
            // A count of zero gives an empty array, not null. Only a negative count gives null.
            chars = new char[0];
        } else {
            // The first allocation is capped at 2048 chars, so a large declared count costs memory
            // only as chars actually arrive. If the stream ends early, readChar throws before the
            // full count is ever allocated. Example: count 5000 allocates 2048, grows to 4096,
            // then to 5000.
            chars = new char[Math.min(count, 2048)];
            for (int i = 0; i < count; i++) {
                if (i == chars.length) {
                    // Doubling is done in long so it cannot overflow int. Taking the min with
                    // count keeps the final array exactly count long, and the cast back to int
                    // always fits because the result never exceeds count.
                    chars = Arrays.copyOf(chars, (int) Math.min((long) count, (long) chars.length * 2));
                }
                // Each char takes two bytes, high byte first, as DataInputStream.readChar reads
                // it.
                chars[i] = dataInputStream.readChar();
            }
        }
        return chars;
    }

    // Unsigned big-endian 16-bit value.
    public static int readShort(byte aData[], int index) {
        // Each byte is masked with 0xff so a negative byte does not sign-extend, which keeps the
        // result in 0..65535. Example: bytes 0x12 0x34 give 4660 and bytes 0xFF 0xFF give 65535.
        // Both index and index + 1 must be inside aData, otherwise ArrayIndexOutOfBoundsException
        // is thrown.
        return ((aData[index] & 0xff) << 8) | ((aData[index + 1] & 0xff));
    }

    // Element tag 2 marks a list of char arrays.
    public static Vector readCharArrayList(DataInputStream data) throws IOException {
        Vector list;
        int count = data.readInt();
        // A count of zero or less returns null. readStringList and readByteArrayList return an
        // empty Vector for the same input.
        if (count <= 0) {
            list = null;
        } else {
            list = new Vector();
            // The tag is read only when count is positive. Any tag other than 2 returns an empty
            // Vector and reads nothing after the tag.
            if (readByte(data) == 2) {
                for (int i = 0; i < count; i++) {
                    list.addElement(readCharArray(data));
                }
            }
        }
        return list;
    }

    // Big-endian 32-bit value.
    public static final int readInt(byte aData[], int index) {
        // Adding the parts gives the same result as OR-ing them, because the shifted bytes never
        // overlap. The result is signed: bytes FF FF FF FE give -2. The method reads index through
        // index + 3, and all four must be inside aData.
        return ((aData[index] & 0xff) << 24) + ((aData[(index + 1)] & 0xff) << 16) + ((aData[(index + 2)] & 0xff) << 8) + ((aData[(index + 3)] & 0xff) << 0);
    }

    // Element tag 1 marks a list of byte arrays.
    public static Vector readStringList(DataInputStream data) throws IOException {
        Vector list;
        int listSize = data.readInt();
        if (listSize <= 0) {
            // This method never returns null. A zero or negative size gives an empty Vector, and
            // no tag byte is read.
            list = new Vector();
        } else {
            list = new Vector();

            // The tag is read only when listSize is positive. Any other tag leaves the Vector
            // empty and reads nothing after the tag.
            if (readByte(data) == DataCodec.LIST_TYPE_BYTES) {
                for (int i = 0; i < listSize; i++) {
                    byte aByte[] = readByteArray(data);
                    list.addElement(aByte);
                }
            }
        }
        return list;
    }

    // Element tag 3 marks a list of byte array arrays.
    public static Vector readByteArrayList(DataInputStream data) throws IOException {
        Vector list;
        int listSize = data.readInt();
        if (listSize <= 0) {
            // This method never returns null. A zero or negative size gives an empty Vector, and
            // no tag byte is read.
            list = new Vector();
        } else {
            list = new Vector();
            // The tag is read only when listSize is positive. Any tag other than 3 leaves the
            // Vector empty and reads nothing after the tag.
            if (readByte(data) == (byte) 0x03) {
                for (int i = 0; i < listSize; i++) {
                    byte aByteArrayArray[][] = readByteArrayArray(data);
                    list.addElement(aByteArrayArray);
                }
            }

        }
        return list;
    }

    public static byte[] readByteArray(DataInputStream data) throws IOException {
        // The wire form is a 32-bit big-endian length from DataInputStream.readInt, followed by
        // the payload. How a zero or negative length is treated, and what the 2048 argument does,
        // is decided by StringUtil.readBytes.
        int dataLength = data.readInt();
        return StringUtil.readBytes(data, dataLength, 2048);
    }

    public static final DataCodec createDefault() {
        return create(0, 0);
    }

    public static byte[][] readByteArrayArray(DataInputStream data) throws IOException {
        byte aByteArrayArray[][];
        int size = data.readInt();
        // Zero and negative sizes both return null, so callers cannot tell an empty array from an
        // absent one. readCharArray returns an empty array for zero.
        if (size <= 0) {
            aByteArrayArray = null;
        } else {
            // This uses the same growth as readCharArray: at most 2048 slots at first, then
            // doubling up to size. Example: size 3000 allocates 2048, then grows straight to 3000.
            aByteArrayArray = new byte[Math.min(size, 2048)][];
            for (int i = 0; i < size; i++) {
                if (i == aByteArrayArray.length) {
                    aByteArrayArray = Arrays.copyOf(aByteArrayArray, (int) Math.min((long) size, (long) aByteArrayArray.length * 2));
                }
                aByteArrayArray[i] = readByteArray(data);
            }

        }
        return aByteArrayArray;
    }
    /**
     * Slots of each saved-state array in savedStates.
     */
    public static int URL_INDEX = 0;
  public static int TITLE_INDEX     = 1;
    public static int DATA_INDEX = 2;
  public static int modeIndex       = 3;
  public static int slotTypeB       = 4;
    public static int slotCount;
    public static int minGap = 15;
  byte mode             =  0;
  byte flags            =  0;
 // bit flags

  int flags3             = 0;
    int bufferSize = TextMetricsCache.getDefaultSizeMode();
 // bit flags

  ElementNode root     = null;
    Vector cacheVector = null;
  HashMap textChunks      = null;
    Vector fragments = null;
 // keyed by page id
  HashMap attrChunks     = null;
 // keyed by page id
  HashMap savedStates     = null;
  public NavigationHandler  decoder    = null;
  HashMap cacheC    = null;
 // keyed by page id
  HashMap cacheD    = null;
 // keyed by page id
  HashMap cacheE    = null;
 // keyed by page id
  HashMap cacheH    = null;
    public int lockCountA = 0;
    public int clampedScroll = 0;
  public int scrollLeft     = 0;
     // X offset
  public int scrollTop     = 0;
    public byte mode2 = (byte) 1;
    public Vector fragmentTable = null;
    public byte fontA = (byte) 104;
    public byte fontB = (byte) 104;
  private char[] titleChars         = null;
  ElementNode anchor       = null;
    int anchorIndex = -1;
  /**
   * -1 means no mark is pending; see flushMarks.
   */
  short anchorShift  = -1;
    Vector bufferList = null;
  HashMap bufferMap        = null;
    Vector listsK = null;
 // keyed by page id
  HashMap cacheF        = null;
    public Vector history;
    Vector rowItems = null;
    Vector flushList = null;
    /**
     * counters[0] is the write position: copyPrefix sets it, and the record builders advance it
     * after each field.
     */
    volatile int[] counters = null;
  ElementNode currentPage     = null;
  public int currentIndex           = -1;
    ElementNode cachedFile = null;
    int cachedIndex = -1;
    byte headerStyle = (byte) 1;
    byte headerSize = (byte) 1;
    public byte flagsB = 0;
    public Vector childList = null;
    public byte flagsZ;
    byte depth = (byte) 3;
    byte depthB;
  public byte dirtyBits          =  0;
  public byte[] extraBytes       = null;
  public ElementNode extraNode         = null;
  private int pageId        = 0;
	public boolean closed2 = false;
    public byte cursorType = (byte) -1;

    /**
     * Returns the instance to its starting state so it can be reused for another page.
     */
    private void reset() {
        // The tree is cleared through clearNode before the reference is dropped.
        clearNode(this.root);
        this.root = null;
        // Re-read rather than left as is, so a reused codec follows the current default size mode.
        this.bufferSize = TextMetricsCache.getDefaultSizeMode();
        if (this.textChunks != null) {
            this.textChunks = null;
        }
        // Vectors are emptied before being dropped, so any other holder of the same Vector also
        // sees it empty. Maps are only dropped, which leaves their entries intact for other codecs
        // that share them.
        if (this.cacheVector != null) {
            this.cacheVector.removeAllElements();
            this.cacheVector = null;
        }
        if (this.attrChunks != null) {
            this.attrChunks = null;
        }
        if (this.fragments != null) {
            this.fragments.removeAllElements();
            this.fragments = null;
        }
        if (this.decoder != null) {
            // The decoder is told the page went idle before the reference is released.
            this.decoder.onPageIdle();
            this.decoder = null;
        }
        if (this.cacheC != null) {
            this.cacheC = null;
        }
        if (this.lineList != null) {
            this.lineList.removeAllElements();
            this.lineList = null;
        }
        if (this.cacheD != null) {
            this.cacheD = null;
        }
        if (this.cacheE != null) {
            this.cacheE = null;
        }
        if (this.formList != null) {
            this.formList.removeAllElements();
            this.formList = null;
        }
        if (this.cacheH != null) {
            this.cacheH = null;
        }
        if (this.imageList != null) {
            this.imageList.removeAllElements();
            this.imageList = null;
        }
        this.lockCountA = 0;
        this.clampedScroll = 0;
        this.scrollLeft = 0;
        this.scrollTop = 0;
        this.marginLeft = 20;
        this.marginTop = 0;
        this.marginRight = 20;
        this.marginBottom = 0;
        this.fontA = (byte) 104;
        this.fontB = (byte) 104;
        // After a reset maxSize is 256, while a new instance starts at 0.
        this.maxSize = (short) 256;
        this.minZoom = 1.0f;
        this.maxZoom = 1.0f;
        this.scale = 1.0f;
        this.mode2 = (byte) 1;
        this.mode2 = (byte) 1;
        if (this.fragmentTable != null) {
            this.fragmentTable.removeAllElements();
            this.fragmentTable = null;
        }
        this.flags3 = 0;
        this.titleChars = null;
        this.anchor = null;
        this.anchorIndex = -1;
        this.anchorShift = (short) -1;
        if (this.bufferMap != null) {
            this.bufferMap = null;
        }
        if (this.bufferList != null) {
            this.bufferList.removeAllElements();
            this.bufferList = null;
        }
        if (this.cacheF != null) {
            this.cacheF = null;
        }
        if (this.listsK != null) {
            this.listsK.removeAllElements();
            this.listsK = null;
        }
        if (this.rowItems != null) {
            this.rowItems.removeAllElements();
            this.rowItems = null;
        }
        if (this.flushList != null) {
            this.flushList.removeAllElements();
            this.flushList = null;
        }
        this.counters = null;
        this.currentPage = null;
        this.currentIndex = -1;
        this.cachedFile = null;
        this.cachedIndex = -1;
        this.headerStyle = (byte) 1;
        this.headerSize = (byte) 1;
        this.flagsB = (byte) 0;
        if (this.childList != null) {
            this.childList.removeAllElements();
            this.childList = null;
        }
        this.flagsZ = (byte) 0;
        this.depth = (byte) 3;
        this.depthB = (byte) 0;
        this.backgroundColor = -1;
        this.dirtyBits = (byte) 0;
        this.paint = null;
        if (this.history != null) {
            this.history.removeAllElements();
            this.history = null;
        }
        this.closed2 = false;
        this.extraBytes = null;
        this.extraNode = null;
        this.cursorIndex = -1;
        this.cursorNode = null;
        this.cursorType = (byte) -1;
    }

    /**
     * A length of zero or less gives an empty array, so the -1 that writeChars uses for null also
     * reads back as empty here.
     */
    public static int[] readIntArray(DataInputStream input) throws IOException {
        int len = input.readInt();
        if (len <= 0) {
            return new int[0];
        }
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            result[i] = input.readInt();
        }
        return result;
    }

    /**
     * True only when the child lastId - pageId of the root overlaps the window from scrollTop to
     * scrollTop + viewHeight. The first and last children never count. For example, top 100 and
     * height 50 against scrollTop 120 and viewHeight 400 gives 150 >= 120 and 100 <= 520, so the
     * child is in view.
     */
    private boolean isInView() {
        if (this.lastId != -1) {
            int index = this.lastId - this.pageId;
            if (this.root == null || index <= 0 || this.root.children == null || index >= this.root.childCount - 1) {
                return false;
            }
            if (this.root.children[index] instanceof ElementNode) {
                byte[] pare = ((ElementNode) this.root.children[index]).data;
                int top = ElementNode.readTop(pare);
                int height = ElementNode.readHeight(pare);
                return top + height >= this.scrollTop && top <= this.scrollTop + this.viewHeight;
            }
        }
        return false;
    }

    private void setAnchorNone() {
        if (this.root != null && this.root.data != null) {
            // Sub-field 37 of the root data is 0 when cleared and
            // BrowserController.maxHistoryCount when set.
            ElementNode.setSubField(this.root.data, 37, 0);
        }
    }

    private void setAnchor() {
        if (this.root != null && this.root.data != null) {
            ElementNode.setSubField(this.root.data, 37, BrowserController.maxHistoryCount);
        }
    }

    private void sendBytes() {
        byte[] data = buildCommaPacket();
        if (this.root != null) {
            this.root.appendChild(data);
        }
    }

    public static byte readByte(DataInputStream input) throws IOException {
        return input.readByte();
    }

    // Reads a value in the tagged form that writeValue produces.
    public static Object readValue(DataInputStream input) throws IOException {
        NaviParams.getInstance();
        Object obj = null;
        // A tag of -1 or any unknown tag returns null. Slot 0 was never written, so case 60 fills
        // it with the current time and case 62 fills it with null. Case 62 also adds the tag as a
        // Byte in slot 3.
        switch (input.readByte()) {
            case -2:
                obj = new Integer(input.readInt());
                break;
            case 60:
                obj = new Long[]{new Long(System.currentTimeMillis()), new Long((long) input.readInt()), new Long((long) input.readByte())};
                break;
            case 62:
                obj = new Object[]{null, new Integer(input.readInt()), input.readUTF(), new Byte((byte) 62)};
                break;
        }
        return obj;
    }

    private void markChild(DataCodec sc) {
        // The content height of this codec is written into sub-field 34 of the child's root before
        // the child lays itself out again.
        ElementNode.setSubField(sc.root.data, 34, this.contentHeight);
        sc.layoutPass(true);
    }

    /**
     * Stores the page's URL, title, extra data pair, mode and flags under its page id. The slot
     * order comes from the static indexes, which createFrom reads back.
     */
    private void saveState(DataCodec co) {
        if (co != null) {
            int tid = co.getPageId();
            Object[] pss = new Object[slotCount];
            pss[URL_INDEX] = co.url;
            pss[TITLE_INDEX] = co.getTitle();
            Object[] objlist = new Object[]{co.extraBytes, co.extraNode};
            pss[DATA_INDEX] = objlist;
            pss[modeIndex] = new Integer(co.mode);
            pss[slotTypeB] = new Integer(co.flags);
            this.savedStates.put(tid, pss);
        }
    }

    private void sendBytesTo(DataCodec other) {
        if (other != null) {
            ElementNode node = findNode(other.root, 1);
            if (node != null && node.children != null) {
                node.appendChild(buildMinusPacket());
            }
        }
    }

    /**
     * Moves every per-page cache entry of otherCodec, under the same page id, into this codec. A
     * missing entry becomes a new empty Vector, so this codec always holds an entry afterwards.
     * The put runs before the remove, so otherCodec must not be this codec, or the entry would be
     * lost.
     */
    private void transferMaps(DataCodec otherCodec) {
        Vector bufList = (Vector) otherCodec.textChunks.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.textChunks.put(otherCodec.pageId, bufList);
        otherCodec.textChunks.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.attrChunks.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.attrChunks.put(otherCodec.pageId, bufList);
        otherCodec.attrChunks.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheC.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheC.put(otherCodec.pageId, bufList);
        otherCodec.cacheC.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheD.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheD.put(otherCodec.pageId, bufList);
        otherCodec.cacheD.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheE.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheE.put(otherCodec.pageId, bufList);
        otherCodec.cacheE.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.bufferMap.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.bufferMap.put(otherCodec.pageId, bufList);
        otherCodec.bufferMap.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheF.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheF.put(otherCodec.pageId, bufList);
        otherCodec.cacheF.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheH.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheH.put(otherCodec.pageId, bufList);
        otherCodec.cacheH.remove(Integer.valueOf(otherCodec.pageId));
    }

    /**
     * Space from the element's top down to totalH, never negative. For example, totalH 1000 and
     * top 700 give 300. An index out of range or a slot that is not an element gives 0.
     */
    private static int scrollOffsetOf(Object[] vs, int index, int totalH) {
        if (vs != null && index < vs.length && index >= 0) {
            int newoffset = 0;
            if (vs[index] != null && (vs[index] instanceof ElementNode) && ((ElementNode) vs[index]).data != null) {
                newoffset = totalH - ElementNode.readTop(((ElementNode) vs[index]).data);
            }
            if (newoffset < 0) {
                newoffset = 0;
            }
            return newoffset;
        }
        return 0;
    }

    /**
     * Returns the index in x..y of the element with the most visible height between minS and maxS,
     * or -1 if none is visible. On a tie the earlier element wins.
     */
    private int findBestIndex(Object[] vs, int x, int y, int minS, int maxS) {
        int i;
        int newbestH = 0;
        int newbestIndx = -1;
        if (vs == null || x > y || y > vs.length - 1) {
            return -1;
        }
        for (i = x; i <= y; i++) {
            if (vs[i] != null && vs[i] instanceof ElementNode) {
                byte[] sIndex = ((ElementNode) vs[i]).data;
                int top = ElementNode.readTop(sIndex);
                int height = ElementNode.readHeight(sIndex);
                int bottom = top + height;
                // Only the part of the element that lies between minS and maxS counts.
                if (top < minS || bottom > maxS) {
                    if (top < minS && bottom > minS && bottom <= maxS) {
                        height = bottom - minS;
                    } else if (top >= minS && top < maxS && bottom > maxS) {
                        height = maxS - top;
                    } else if (top < minS && bottom > maxS) {
                        height = maxS - minS;
                    } else {
                        height = 0;
                    }
                }
                if (height > newbestH) {
                    newbestH = height;
                    newbestIndx = i;
                }
                // An element at y - 1 that lies wholly inside the range takes the result even if
                // an earlier element is taller. A taller element at y can still replace it.
                if (i == y - 1 && top >= minS && bottom <= maxS) {
                    newbestIndx = i;
                }
            }
        }
        return newbestIndx;
    }

    /**
     * Level 3 is the match. At level 2 a node with more than one child also matches. Otherwise the
     * search goes down only through the first element child, one level per step, so a call with
     * level 1 descends at most two levels.
     */
    public static ElementNode findNode(ElementNode tree, int level) {
        if (tree == null || level != 3) {
            if (tree != null && tree.children != null) {
                if (level == 2 && tree.childCount > 1) {
                    return tree;
                }
                for (int i = 0; i < tree.childCount; i++) {
                    if (tree.children[i] instanceof ElementNode) {
                        return findNode((ElementNode) tree.children[i], level + 1);
                    }
                }
            }
            return null;
        }
        return tree;
    }

    private void shrinkSize(int index, ElementNode tree) {
        // Only content above the cursor moves the scroll position. scrollTop and clampedScroll
        // change together so the visible content stays in place. addSize is the exact inverse.
        if (index < this.cursor && tree != null && tree.data != null) {
            int scrollHeight = ElementNode.readHeight(tree.data);
            if (scrollHeight > 0) {
                this.scrollTop -= scrollHeight;
                this.clampedScroll -= scrollHeight;
            }
        }
    }

    public static void swapFirstChild(DataCodec first, DataCodec second) {
        // Slot 0 gets the EMPTY_OP placeholder rather than being removed, so the positions of the
        // other children do not shift.
        ElementNode node = (ElementNode) first.root.children[0];
        first.root.children[0] = EMPTY_OP;
        second.root.appendChildSorted(node);
    }

    public static void writeTag(DataOutputStream output, byte tag) throws IOException {
        output.writeByte(tag);
    }

    // Tags: -2 Integer, 60 Long[], 62 Object[], -1 for null or any other value.
    public static void writeValue(DataOutputStream output, Object obj) throws IOException {
        byte type = (byte) -1;
        if (obj != null) {
            if (obj instanceof Integer) {
                type = (byte) -2;
            } else if (obj instanceof Long[]) {
                type = (byte) 60;
            } else if (obj instanceof Object[]) {
                type = (byte) 62;
            }
        }
        output.writeByte(type);
        switch (type) {
            case -2:
                output.writeInt(((Integer) obj).intValue());
                return;
            case 60:
                Long[] params = (Long[]) obj;
                output.writeInt(params[1].intValue());
                output.writeByte(params[2].byteValue());
                return;
            case 62:
                Object[] params2 = (Object[]) obj;
                output.writeInt(((Integer) params2[1]).intValue());
                output.writeUTF((String) params2[2]);
                return;
            default:
                return;
        }
    }

    /**
     * Null writes a length of -1 and an empty array writes 0, so the two stay distinct on the
     * stream.
     */
    public static void writeChars(DataOutputStream output, char[] del) throws IOException {
        int len = del == null ? -1 : del.length;
        output.writeInt(len);
        for (int i = 0; del != null && i < len; i++) {
            output.writeChar(del[i]);
        }
    }

    /**
     * Null and empty both write a length of 0.
     */
    public static void writeInts(DataOutputStream output, int[] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        for (int i = 0; del != null && i < len; i++) {
            output.writeInt(del[i]);
        }
    }

    public static void writeByteArrays(DataOutputStream output, byte[][] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        if (len >= 0) {
            for (int i = 0; i < len; i++) {
                writeBytes(output, del[i]);
            }
        }
    }

    public static void writeCharArrays(DataOutputStream output, char[][] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        for (int i = 0; i < len; i++) {
            writeChars(output, del[i]);
        }
    }

    /**
     * Null or arrays of 10 bytes or fewer count as default. Longer arrays are default only when
     * byte 9 is nonzero.
     */
    public static boolean isDefaultData(byte[] dataA) {
        if (dataA == null || dataA.length <= 10) {
            return true;
        }
        return dataA[9] != (byte) 0;
    }

    /**
     * Returns the first element in x..y whose visible height between minS and maxS exceeds a tenth
     * of viewHeight plus minGap, or -1 if none does. For example, viewHeight 480 gives a threshold
     * of 48 + 15 = 63.
     */
    private int findVisibleIndex(Object[] vs, int x, int y, int minS, int maxS) {
        if (vs == null || x > y || y > vs.length - 1) {
            return -1;
        }
        int standard = ((int) (((float) this.viewHeight) * 0.1f)) + minGap;
        boolean shortline = true;
        for (int i = x; i <= y; i++) {
            if (vs[i] != null && vs[i] instanceof ElementNode) {
                byte[] sIndex = ((ElementNode) vs[i]).data;
                int top = ElementNode.readTop(sIndex);
                int height = ElementNode.readHeight(sIndex);
                int bottom = top + height;
                if (top < minS || bottom > maxS) {
                    if (top < minS && bottom > minS && bottom < maxS) {
                        height = bottom - minS;
                    } else if (top > minS && top < maxS && bottom > maxS) {
                        height = maxS - top;
                    } else if (top < minS && bottom > maxS) {
                        height = maxS - minS;
                    } else {
                        height = 0;
                    }
                }
                if (shortline && height > 0) {
                    shortline = false;
                }
                if (height > standard) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void addSize(int index, ElementNode tree) {
        if (index < this.cursor && tree != null && tree.data != null) {
            int scrollHeight = ElementNode.readHeight(tree.data);
            if (scrollHeight > 0) {
                this.scrollTop += scrollHeight;
                this.clampedScroll += scrollHeight;
            }
        }
    }

    private void removeMarker(ElementNode tree) {
        ElementNode node = findNode(tree, 1);
        if (node != null) {
            for (int i = 0; i < node.childCount; i++) {
                // Only the first byte[] child whose first byte is 45 is replaced. The placeholder
                // starts with 46, so a replaced slot never matches again.
                if (node.children[i] != null && (node.children[i] instanceof byte[]) && ((byte[]) node.children[i])[0] == (byte) 45) {
                    node.children[i] = EMPTY_OP;
                    return;
                }
            }
        }
    }

    /**
     * The count comes first. The type tag (2) follows only when the count is nonzero. An element
     * that is not a char[] is written as a null entry so the count still matches. The other vector
     * writers use the same layout with tags 1, 3, 4 and 5.
     */
    public static void writeCharVectors(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 2);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof char[])) {
                    writeChars(output, null);
                } else {
                    writeChars(output, (char[]) obj);
                }
            }
        }
    }

    /**
     * Null and empty both write a length of 0 with no payload.
     */
    public static void writeBytes(DataOutputStream output, byte[] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        if (len > 0) {
            output.write(del);
        }
    }

    /**
     * Big-endian: 0x1234 stores 0x12 then 0x34, and -2 stores 0xFF then 0xFE.
     */
    public static void writeShort(byte[] del, int offset, short s) {
        del[offset] = (byte) ((s >> 8) & 255);
        del[offset + 1] = (byte) ((s >> 0) & 255);
    }

    public static final DataCodec create(int pageId, int initialMode) {
        return new DataCodec().initialize(pageId, initialMode);
    }

    /**
     * The mode sits in the low 4 bits and the value above them, so trans must fit in 4 bits. With
     * mode 1 the value is scaled by 100 first. For example, encodeKey(50, 1) = 5000 << 4 | 1 =
     * 80001.
     */
    public static int encodeKey(int radius, int trans) {
        if (trans == 1) {
            radius *= 100;
        }
        return radius << 4 | trans;
    }

    public static int computeSize(int data, int base) {
        int trans = lowNibble(data);
        float size = highNibble(data);
        // With mode 1 the stored value is divided by 100 and then taken as a percentage of base.
        // For example, 5000 with base 320 gives 50 / 100 * 320 = 160.
        return (int) (trans == 1 ? (((size / 100.0f) * ((float) base)) / 100.0f) : size);
    }

    /**
     * Sets flag 1 on every node and every byte[] leaf, recursively. Any exception stops the walk
     * silently, so the flags may be only partly set.
     */
    private void normalizeTree(ElementNode tree) {
        try {
            if (tree != null) {
                ElementNode.writeFlag(tree.data, 1);
                for (int i = 0; i < tree.childCount; i++) {
                    if (tree.children[i] != null) {
                        if (tree.children[i] instanceof ElementNode) {
                            normalizeTree((ElementNode) tree.children[i]);
                        } else {
                            ElementNode.writeFlag((byte[]) tree.children[i], 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void writeCharMatrices(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 4);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof char[][])) {
                    writeCharArrays(output, null);
                } else {
                    writeCharArrays(output, (char[][]) obj);
                }
            }
        }
    }

    public static byte[] getBytesAt(ElementNode tree, int index) {
        if (tree == null || index < 0 || index >= tree.childCount) {
            return null;
        }
        // An element child yields its data and a byte[] leaf yields itself. Any other child type
        // makes the cast throw.
        if (tree.children[index] instanceof ElementNode) {
            return ((ElementNode) tree.children[index]).data;
        }
        return (byte[]) tree.children[index];
    }

    private int addToList(int pagei, byte[] pacData) {
        int pagi = pagei;
        // A negative page index is clamped to 0. The returned value is the position the packet
        // took, which is the list size before adding. cacheF must already hold a Vector of Vectors
        // for this page.
        if (pagi < 0) {
            pagi = 0;
        }
        Vector bl = (Vector) ((Vector) this.cacheF.get(this.pageId)).elementAt(pagi);
        int pac = bl.size();
        bl.addElement(pacData);
        return pac;
    }

    /**
     * Builds a codec around buffer, keyed by the buffer's tabIndex. It shares, rather than copies,
     * the page's cache Vectors and restores the URL, title and extra pair that saveState recorded.
     */
    private DataCodec createFrom(ElementNode buffer) {
        if (buffer == null) {
            return null;
        }
        DataCodec co = createDefault();
        co.refreshModeOne();
        co.refreshModeTwo();
        co.root.children[0] = buffer;
        buffer.parent = co.root;
        int i = buffer.tabIndex;
        co.rekeyCaches(i);
        Vector PA = (Vector) this.textChunks.get(i);
        Vector PB = (Vector) this.attrChunks.get(i);
        Vector PC = (Vector) this.cacheC.get(i);
        Vector PD = (Vector) this.cacheD.get(i);
        Vector PF = (Vector) this.cacheF.get(i);
        Vector pBL = (Vector) this.bufferMap.get(i);
        Vector PE = (Vector) this.cacheE.get(i);
        Vector PH = (Vector) this.cacheH.get(i);
        if (PA != null) {
            co.textChunks.put(i, PA);
        }
        if (PB != null) {
            co.attrChunks.put(i, PB);
        }
        if (PC != null) {
            co.cacheC.put(i, PC);
        }
        if (PD != null) {
            co.cacheD.put(i, PD);
        }
        if (PF != null) {
            co.cacheF.put(i, PF);
        }
        if (pBL != null) {
            co.bufferMap.put(i, pBL);
        }
        if (PE != null) {
            co.cacheE.put(i, PE);
        }
        if (PH != null) {
            co.cacheH.put(i, PH);
        }
        Object obj = this.savedStates.get(i);
        if (obj != null) {
            Object[] objarray = (Object[]) obj;
            String url = (String) objarray[URL_INDEX];
            String title = (String) objarray[TITLE_INDEX];
            co.setUrl(url);
            co.setTitleText(title);
            Object[] objlist = (Object[]) objarray[DATA_INDEX];
            co.extraBytes = (byte[]) objlist[0];
            co.extraNode = (ElementNode) objlist[1];
        }
        return co;
    }

    public static void writeByteVectors(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 1);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof byte[])) {
                    writeBytes(output, null);
                } else {
                    writeBytes(output, (byte[]) obj);
                }
            }
        }
    }

    public static void writeVectorVectors(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 5);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                // Every element must be a Vector or null, since it is cast without a check.
                writeByteVectors(output, (Vector) obj);
            }
        }
    }

    public static void writeByteMatrices(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 3);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof byte[][])) {
                    writeByteArrays(output, null);
                } else {
                    writeByteArrays(output, (byte[][]) obj);
                }
            }
        }
    }

    static {
        URL_INDEX = 0;
        TITLE_INDEX = 1;
        DATA_INDEX = 2;
        modeIndex = 3;
        slotTypeB = 4;
        slotCount = 5;
        minGap = 15;
    }
    List plugins;
    public short clipX = 0;
    public short baseHeight = 0;
    byte flagsA = 0;
  private boolean extended          = false;
  /**
   * -1 means no history entry has been created; see open.
   */
  private int sessionHandle   = -1;
  private int depth2         =  0;

  public void setDepth(int depth) {
    depth2 = depth;
  }

    volatile long lastTickMillis = -1L;
    public int idleDelay = 50;
    public int busyDelay = 500;
    public float scale;
    Vector entries = new Vector();
    public int bodyType;
    public int viewWidth2;
    public int viewHeight2;

    private void releaseNode(ElementNode node, int index) {
        if (node != null && root.children != null && index < root.children.length) {
            // The slot gets the shared EMPTY_OP record rather than null, so childCount and the
            // indexes of later children stay unchanged.
            root.children[index] = EMPTY_OP;
            // All nine maps are keyed by the node's tabIndex as an Integer and must all be
            // non-null here, unlike clearChunks, which checks each.
            Integer key = Integer.valueOf(node.tabIndex);
            textChunks.remove(key);
            attrChunks.remove(key);
            cacheC.remove(key);
            cacheD.remove(key);
            cacheF.remove(key);
            bufferMap.remove(key);
            cacheE.remove(key);
            cacheH.remove(key);
            savedStates.remove(key);
        }
    }

    public static final DataCodec ofType(int type) {
        return create(type, 0);
    }

    // Bit-set membership tests for type codes below 64.
    public static boolean isKindV(int type) {
        // The mask is complemented, so the set holds every code whose bit is clear in the literal.
        return (1L << type & ~0x7cfffef84cd04L) != 0L;
    }

    public static boolean isLayoutable(int type) {
        return (1L << type & ~0x4cfffe5c5cc00L) != 0L;
    }

    public static boolean isFullWidth(int type) {
        return (1L << type & 0x5800300000001140L) != 0L;
    }

    public static boolean isWidthLimited(int type) {
        return (1L << type & 0x2010000000002080L) != 0L;
    }

    public static boolean isKindZ(int type) {
        return (1L << type & ~0xfffffeefd9d0fL) != 0L;
    }

    private void restoreState(int pageIndex) {
        if (savedStates != null) {
            // Keyed by page index; each value is an Object array laid out by URL_INDEX,
            // TITLE_INDEX and DATA_INDEX.
            Object[] state = (Object[]) savedStates.get(pageIndex);
            if (state != null) {
                url = (String) state[URL_INDEX];
                // onPageFinish receives the restored URL before onPageStart receives the title.
                if (callback != null) {
                    callback.onPageFinish(url);
                }

                String title = (String) state[TITLE_INDEX];
                if (title != null) {
                    titleChars = title.toCharArray();
                } else {
                    titleChars = null;
                }

                if (callback != null) {
                    callback.onPageStart(title);
                }

                Object[] dataPair = (Object[]) state[DATA_INDEX];
                // A missing data pair leaves extraBytes and extraNode as they were.
                if (dataPair != null) {
                    extraBytes = (byte[]) dataPair[0];
                    extraNode = (ElementNode) dataPair[1];
                }
            }
        }
    }

    // Drops every child node of the root except the one belonging to the given page,
    // which is moved to the first slot.
    private void removeNodes(int targetPageId) {
        ElementNode keeper = null;
        int count = root.childCount;

        // Non-node records are dropped without cache cleanup; other nodes lose their chunk caches
        // before clearNode.
        for (int i = 0; i < count; ++i) {
            if (root.children[i] != null) {
                if (root.children[i] instanceof ElementNode) {
                    ElementNode node = (ElementNode) root.children[i];
                    if (node.tabIndex == targetPageId) {
                        root.children[i] = null;
                        keeper = node;
                    } else {
                        root.children[i] = null;
                        clearChunks(node.tabIndex);
                        clearNode(node);
                    }
                } else {
                    root.children[i] = null;
                }
            }
        }

        // With no matching node every slot ends up null and childCount keeps its old value.
        if (keeper != null) {
            root.childCount = 1;
            root.children[0] = keeper;
        }
    }

    /**
     * Each vector is removed from its map before being emptied, so any other holder of it also
     * sees it empty. Only six maps are cleared; cacheE, cacheH and savedStates keep their entries.
     */
    private void clearChunks(int pageId) {
        Vector v;
        if (textChunks != null && (v = (Vector) textChunks.get(pageId)) != null) {
            textChunks.remove(pageId);
            v.removeAllElements();
        }

        if (attrChunks != null && (v = (Vector) attrChunks.get(pageId)) != null) {
            attrChunks.remove(pageId);
            v.removeAllElements();
        }

        if (cacheC != null && (v = (Vector) cacheC.get(pageId)) != null) {
            cacheC.remove(pageId);
            v.removeAllElements();
        }

        if (cacheD != null && (v = (Vector) cacheD.get(pageId)) != null) {
            cacheD.remove(pageId);
            v.removeAllElements();
        }

        if (cacheF != null && (v = (Vector) cacheF.get(pageId)) != null) {
            cacheF.remove(pageId);
            v.removeAllElements();
        }

        if (bufferMap != null && (v = (Vector) bufferMap.get(pageId)) != null) {
            bufferMap.remove(pageId);
            v.removeAllElements();
        }

    }

    private boolean savePage(int pageIndex) {
        // cancelSelection is called even when the folder cannot be created.
        if (callback != null) {
            callback.cancelSelection();
        }

        DataCodec session = getPageAt(pageIndex);
        String folderPath = "/sdcard/СкачаноБраузером/Read/" + String.valueOf(sessionHandle);
        File fileObj = new File(folderPath);
        boolean result = false;
        // Pages are stored in one folder per sessionHandle, one .uhtml file per page index.
        if (fileObj.exists() || fileObj.mkdirs()) {
            fileObj = new File(folderPath + "/" + pageIndex + ".uhtml");
            // An existing file counts as saved and is never rewritten, so a page is written at
            // most once per session handle.
            if (fileObj.exists()) {
                result = true;
            } else {
                result = StringUtil.writePage(session, fileObj, "v1");
            }
        }

        return result;
    }

    private DataCodec loadPage(int sessionIndex) {
        DataCodec session = createDefault();
        session.setUrl("");
        File folder = new File("/sdcard/СкачаноБраузером/Read/" + String.valueOf(sessionHandle) + "/" + sessionIndex + ".uhtml");
        // Returns null when the file cannot be read; the session starts from defaults with an
        // empty URL.
        return !StringUtil.readPage(session, folder) ? null : session;
    }

    /**
     * Sets scrollTop and clampedScroll so the view never runs past the content end. Example:
     * contentHeight 1000, viewHeight 300 and targetY 800 give deltaH 200, so scrollTop = 800 - (300
     * - 200) = 700, the last full screen. targetY 400 is kept as is. Content no taller than the
     * view always scrolls to 0.
     */
    private void restoreOffsetY(int targetY) {
        int deltaH = contentHeight - targetY;
        if (deltaH < viewHeight) {
            if (contentHeight <= viewHeight) {
                clampedScroll = scrollTop = 0;
            } else {
                scrollTop = targetY - (viewHeight - deltaH);
                clampedScroll = scrollTop;
            }
        } else {
            clampedScroll = scrollTop = targetY;
        }
    }
    /**
     * Java masks the shift count to 6 bits, so tags 64 and above test the bit of tag mod 64.
     */
    public static boolean isCompact(int tag) {
        return (1L << tag & 0x51800000000022f0L) != 0L;
    }

    public static boolean isContainer(int tag) {
        return (1L << tag & 0x8000002390002L) != 0L;
    }

    public static boolean isTagC(int tag) {
        return (1L << tag & 0x20008L) != 0L;
    }

    public static boolean isTagD(int tag) {
        return (1L << tag & 0x1040000000026000L) != 0L;
    }

    public static boolean isFocusExcluded(int tag) {
        return (1L << tag & 0x2050000000000030L) != 0L;
    }

    public static boolean isTagF(int tag) {
        return (1L << tag & 0x26bf0L) != 0L;
    }

    public static int lowNibble(int value) {
        return value & 0xF;
    }

    public static int highNibble(int value) {
        // Unsigned shift: 0xAB gives 0xA, but a negative value yields a large positive number
        // rather than 4 bits.
        return value >>> 4;
    }

    public static final void writeIntBigEndian(byte[] arr, int index, int value) {
        // Most significant byte first: 0x01020304 becomes 1, 2, 3, 4 at index through index + 3,
        // which must all be in range.
        arr[index] = (byte) (value >> 24 & 0xFF);
        arr[index + 1] = (byte) (value >> 16 & 0xFF);
        arr[index + 2] = (byte) (value >> 8 & 0xFF);
        arr[index + 3] = (byte) (value >> 0 & 0xFF);
    }

    public void setBufferSize(byte size) {
        bufferSize = size;
    }

    public void readState(DataInputStream input) throws IOException {
        if (cachedItems == null) {
            // Allocated once with 12 slots; slot 0 holds the URL and slot 9 the int array that
            // getSavedFieldCount reads.
            cachedItems = new Object[12];
        }

        cachedItems[0] = url;
        cachedItems[9] = readIntArray(input);
    }

    public int getVersion() {
        return bodyType;
    }

    public void readIndex(DataInputStream input) throws IOException {
        int count = input.readInt();
        // Replaces cacheF wholesale; an entry is null when its list count is zero or less.
        cacheF = new HashMap();

        for (int i = 0; i < count; ++i) {
            int key = input.readInt();
            Vector v = (Vector) readVectorList(input);
            cacheF.put(key, v);
        }
    }

    public int[] locate(byte[] needle, int bodyTag) {
        // Holds the decoder index and the offset within it; the offset stays -1 when the index is
        // not found.
        int[] result = new int[]{-1, -1};
        int idx = decoder.indexOfRow(needle, bodyTag);
        result[0] = idx;
        // Tag 16 always has offset 0 and skips the cacheF lookup.
        if (needle[0] == 16) {
            result[1] = 0;
        } else if (idx >= 0) {
            // When found, cacheF must hold a vector for bodyTag.
            Vector v = (Vector) cacheF.get(bodyTag);
            Vector code = (Vector) v.elementAt(idx);
            int nodeLen = decoder.indexOfRef(code, needle);
            result[1] = nodeLen;
        }

        return result;
    }

    public char[][] readCharArrays(DataInputStream input) throws IOException {
        int count = input.readInt();
        char[][] result;
        // A nonpositive count gives an empty array rather than null, unlike the Vector readers.
        if (count <= 0) {
            result = new char[0][];
        } else {
            result = new char[count][];

            for (int i = 0; i < count; ++i) {
                result[i] = readCharArray(input);
            }
        }

        return result;
    }

    public void releasePlugins() {
        if (plugins != null) {
            Iterator iter = plugins.iterator();
            while (iter.hasNext()) {
                Plugin p = (Plugin) iter.next();
                // Each plugin is released before the list is emptied; the list object itself is
                // kept.
                p.release();
            }
            plugins.clear();
        }
    }

    public int getAvailable() {
        // Scroll distance left below the view: contentHeight 1000, viewHeight 300 and scrollTop 700
        // give 0.
        return contentHeight - viewHeight - scrollTop;
    }

    public Vector readCharMatrixList(DataInputStream input) throws IOException {
        int count = input.readInt();
        Vector result;
        if (count <= 0) {
            result = null;
        } else {
            result = new Vector(count);
            int version = readByte(input);
            // With a version byte other than 4 the vector stays empty and its items are not read.
            if (version == 4) {
                for (int i = 0; i < count; ++i) {
                    char[][] item = readCharArrays(input);
                    result.addElement(item);
                }
            }
        }

        return result;
    }

    public int readMarginTop(byte[] src, int base) {
        return resolveLength(src, base, 30);
    }

    public int readMarginRight(byte[] src, int base) {
        return resolveLength(src, base, 32);
    }

    public Vector readVectorList(DataInputStream input) throws IOException {
        int count = input.readInt();
        Vector result;
        if (count <= 0) {
            result = null;
        } else {
            result = new Vector(count);
            int version = readByte(input);
            // With a version byte other than 5 the vector stays empty and its items are not read,
            // leaving the stream at their start.
            if (version == 5) {
                for (int i = 0; i < count; ++i) {
                    Object item = readStringList(input);
                    result.addElement(item);
                }
            }
        }

        return result;
    }

    public int readMarginBottom(byte[] data, int base) {
        return resolveLength(data, base, 33);
    }

    public int readMarginLeft(byte[] data, int base) {
        return resolveLength(data, base, 31);
    }

    public void applyModeNow() {
        initialize(mode, flags);
    }

    public int getSessionId() {
        return sessionHandle;
    }

    public DataCodec getParent() {
        return parent;
    }

    public boolean isFinishedChain() {
        // True when this session or its direct parent is finished; higher ancestors are not
        // checked.
        return isFinished() || parent != null && parent.isFinished();
    }

    public int getNextDepth() {
        return depth2 + 1;
    }

    public void closeIfParentFinished() {
        if (parent != null && parent.isFinished()) {
            parent.appendPage(this);
        }
    }

    public final void flushPending() {
        setFlag(15);
    }

    public boolean needsScroll() {
        return contentWidth > viewWidth;
    }

    public boolean needsScrollCheck() {
        return contentWidth > viewWidth;
    }

    public boolean isFinished() {
        return extended;
    }

    public byte getLayoutKind() {
        // 0 only when clipX, baseHeight and viewHeight match the controller's width and bar bottom
        // exactly.
        return clipX == BrowserController.viewWidth &&
                baseHeight == BrowserController.barBottom &&
                viewHeight == BrowserController.barBottom ? (byte) 0 : (byte) 1;
    }

    public void refreshModeOne() {
        beginSession(mode != 1);
    }

    public void refreshModeTwo() {
        endSession(mode != 1);
    }

    public synchronized void clearAndReset() {
        if (BrowserController.getInstance() != null) {
            BrowserController.getInstance().setImage(null);
        }

        BoostCache.getInstance().recycleBuffers();
        layoutRoot(false);
        if (BrowserController.getInstance() != null) {
            BrowserController.getInstance().setImage(null);
        }

    }

    /**
     * Runs only while flags3 bit 32 is set and counters exists. A refresh fires either when
     * counters[2] passes refreshStep or, when the timeout has elapsed and at least one is counted.
     * Both paths reset counters[2], call touch and widen the step the same way, so keep them in
     * step.
     */
    public void tickRefreshDelay() {
        if (StringUtil.isFlagSet(flags3, 32) && counters != null) {
            if (counters[2] > refreshStep) {
                counters[2] = 0;
                touch();
                // The step widens in two stages: from the starting 10 or 15 to idleDelay (50 by
                // default), then to busyDelay (500 by default), but only while content is taller
                // than the controller's view.
                if (refreshStep == 10 || refreshStep == 15) {
                    refreshStep = idleDelay;
                } else if (refreshStep < busyDelay && contentHeight > BrowserController.viewHeight) {
                    refreshStep = busyDelay;
                }
            } else {
                // A lastTickMillis of -1 disables this path. timeoutMillis starts at 0, so once a
                // tick time is set any elapsed time counts until it is assigned elsewhere.
                boolean timeout = lastTickMillis > -1L && System.currentTimeMillis() - lastTickMillis >= (long) timeoutMillis;
                if (timeout && counters[2] > 0) {
                    // A 300 ms timeout is lengthened once to 800 ms; other values are kept.
                    if (timeoutMillis == 300) {
                        timeoutMillis = 800;
                    }

                    counters[2] = 0;
                    touch();
                    if (refreshStep == 10 || refreshStep == 15) {
                        refreshStep = idleDelay;
                    } else if (refreshStep < busyDelay && contentHeight > BrowserController.viewHeight) {
                        refreshStep = busyDelay;
                    }
                }
            }
        }

    }

    public byte[] getDataBytes() {
        return fetchItem(0);
    }

    public byte[] findSelectedBytes() {
        byte[] targetData = null;
        if (currentPage != null && currentIndex != -1) {
            if (!fitNode(currentPage, currentIndex)) {
                return null;
            }

            byte[] currentData = (byte[]) getCurrentItem();
            // Only a current item with tag 14 is searched.
            if (currentData[0] != 14) {
                return null;
            }

            ElementNode[] ctx = new ElementNode[]{currentPage};
            int[] idx = new int[]{currentIndex};
            // ctx and idx are one-element holders the decoder can update in place; only a result
            // with tag 3 is returned.
            targetData = decoder.findMatch(root, null, 32776L, ctx, idx);
            if (targetData != null && targetData[0] == 3) {
                return targetData;
            }
        }

        return null;
    }

    public BitmapHolder getSelectedFragment() {
        byte[] selectedData = this.findSelectedBytes();
        if (selectedData == null) {
            return null;
        } else {
            int w = ElementNode.readWidth(selectedData);
            int h = ElementNode.readHeight(selectedData);
            boolean isScaleSmall = this.isScaleSmall();
            boolean[] outFlag = new boolean[1];
            int cornerColorIdx = 0;
            if (selectedData[0] == 3) {
                cornerColorIdx = ElementNode.findFieldOffset(selectedData, ELEMENT_OP, 0);
            } else if (selectedData[0] == 17) {
                cornerColorIdx = ElementNode.findFieldOffset(selectedData, ELEMENT_OP_ALT, 0);
            }

            int newW = 0;
            int newH = 0;
            boolean useCustomSize = false;
            // In mode 1, fields 14 and 15 override the record size when both are positive; below
            // unit scale they are scaled up, never below 1.
            if (mode == 1) {
                newW = ElementNode.readField(selectedData, 14);
                newH = ElementNode.readField(selectedData, 15);
                if (newW > 0 && newH > 0) {
                    if (this.isScaleSmall()) {
                        newW = Math.max(this.scaleUpSize(newW), 1);
                        newH = Math.max(this.scaleUpSize(newH), 1);
                    }
                    useCustomSize = true;
                }
            }

            if (currentPage == null) {
                return null;
            } else {
                int pageId = currentPage.tabIndex;
                if (cacheD == null) {
                    return null;
                }
                Vector v = (Vector) cacheD.get(pageId);
                // cornerColorIdx indexes the current page's cacheD vector; a missing or
                // out-of-range entry gives null.
                if (cornerColorIdx >= 0 && v != null && cornerColorIdx < v.size()) {
                    Object result = null;

                    try {
                        int[] dims = new int[]{useCustomSize ? newW : w, useCustomSize ? newH : h};
                        Long cornerColor = null;
                        if (v.elementAt(cornerColorIdx) != null) {
                            cornerColor = StringUtil.imageKey((byte[]) v.elementAt(cornerColorIdx), cornerColorIdx, dims[0], dims[1]);
                        }

                        // Any exception here makes the method return null. Dimensions are passed
                        // only when a custom size or a small scale applies.
                        result = BrowserController.getInstance().resolveField(this, null, 0, cornerColorIdx, (useCustomSize || isScaleSmall) ? dims : null, cornerColor, 0, outFlag, pageId);
                    } catch (Exception e) {
                    }

                    return (BitmapHolder) result;
                } else {
                    return null;
                }
            }
        }
    }

    public String getSelectedString() {
        return StringUtil.bytesToString(fetchItem(0));
    }

    public byte[] getAltBytes() {
        return fetchItem(1);
    }

    public Vector getSelectedVector() {
        return collectRecords(currentPage, currentIndex, 0);
    }

    public String getSelectedText() {
        String text = null;
        // A selection that does not fit yields "", while an item other than tag 14 or 60 yields
        // null.
        if (!fitNode(currentPage, currentIndex)) {
            text = "";
        } else {
            byte[] data = (byte[]) getCurrentItem();
            if (data != null) {
                if (data[0] == 14) {
                    text = ElementNode.readString(data, LINK_OP, 0);
                }  else if (data[0] == 60) {
                    text = (String) NaviParams.getInstance().peekAdItem(this, data)[1];
                }
            }
        }

        return text;
    }

    public String getSelectedLabel() {
        String label = null;
        if (!fitNode(currentPage, currentIndex)) {
            label = "";
        } else {
            byte[] item = (byte[]) getCurrentItem();
            if (item != null && item[0] == 14) {
                label = readText(currentPage, currentIndex);
            }   else if (item != null && item[0] == 60) {
                label = (String) NaviParams.getInstance().peekAdItem(this, item)[0];
            }
        }

        return label;
    }

    public String getTextContent() {
        // Requires a textChunks entry for pageId; chunks are joined in order.
        Vector tokens = (Vector) textChunks.get(pageId);
        int n = tokens.size();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < n; ++i) {
            char[] chunk = (char[]) ((Vector) textChunks.get(Integer.valueOf(pageId))).elementAt(i);
            sb.append(chunk);
        }

        return sb.toString();
    }

    public String readAllText() {
        StringBuffer result = new StringBuffer();
        int[] offs = new int[]{this.scrollLeft, this.scrollTop, this.viewWidth, this.viewHeight};
        ElementNode[] pCtx = new ElementNode[]{root};
        int[] pIdx = new int[]{-1};

        while (true) {
            // offs is the visible rectangle scrollLeft, scrollTop, viewWidth, viewHeight. pCtx and pIdx
            // carry the decoder position between calls, and the loop ends when it returns null.
            byte[] block = decoder.findMatch(root, null, 1L, offs, pCtx, pIdx, 1);
            if (block == null) {
                return result.toString();
            }

            // The INDEX_MARK field gives the chunk index in the page's textChunks vector.
            int b1 = ElementNode.findFieldOffset(block, INDEX_MARK, 0);
            char[] data = (char[]) ((Vector) textChunks.get(Integer.valueOf(pageId))).elementAt(b1);
            result.append(data);
        }
    }

    public byte[] getLastChunk() {
        // anchor must be non-null with at least one child.
        return getBytesAt(anchor, anchor.childCount - 1);
    }

    public final boolean isBit4Set() {
        return StringUtil.isFlagSet(flagsB, 4);
    }

    public int getBackgroundColor() {
        return backgroundColor == -1 ? BrowserController.defaultColor : backgroundColor;
    }

    public int getOpaqueBackgroundColor() {
        return backgroundColor == -1 ? Theme.DARK_PALETTE[0] : backgroundColor;
    }

    public int readPaddingTop(byte[] data, int base) {
        return resolveLength(data, base, 34);
    }

    public final boolean isModeOne() {
        return mode == 1;
    }

    public final boolean isModeTwo() {
        return mode == 2;
    }

    public final boolean isModeOneFlag3() {
        return mode == 1 && flags == 3;
    }

    public final boolean isModeOneFlag1() {
        return mode == 1 && flags == 1;
    }

    public final boolean isModeOneFlag2() {
        return mode == 1 && flags == 2;
    }

    public final boolean isModeTwoFlag3() {
        return mode == 2 && flags == 3;
    }

    public final boolean isModeTwoFlag2() {
        return mode == 2 && flags == 2;
    }

    public final boolean isModeTwoFlag4() {
        return mode == 2 && flags == 4;
    }

    public final boolean isStateZero() {
        return lastState == 0;
    }

    public final boolean isFlag8Set() {
        return StringUtil.isFlagSet(flagsB, 8);
    }

    public final int getSavedFieldCount() {
        return cachedItems != null && ((int[]) cachedItems[9]).length > 0 ? ((int[]) cachedItems[9])[0] : 0;
    }

    public final int getState() {
        return lastState;
    }

    public final boolean isFlagHSet() {
        return StringUtil.isFlagSet(dirtyBits, 8);
    }

    public void resetAndLayout() {
        refreshModeOne();
        pushRoot();
        appendString(BrowserApp.FILE_MANAGER_TEXTS[55]);
        popNode();
        refreshModeTwo();
    }

    public boolean isScaleOne() {
        return scale == 1.0F;
    }

    public boolean isScaleSmall() {
        return scale < 1.0F;
    }

    public boolean updateRatio() {
        // maxSize is the view-to-content width ratio in 1/256 units: viewWidth 320 and
        // contentWidth 640 give 128, one half. contentWidth must be nonzero.
        maxSize = (short) (viewWidth * 256 / contentWidth);
        // contentHeight is raised to at least the view height in data units; it never shrinks
        // here.
        contentHeight = Math.max(contentHeight, this.scaleToData(viewHeight));
        return this.shouldZoomOut();
    }

    public boolean shouldSkipLayout() {
        return BrowserController.autoSaveFlag && !hasFlag(15) && shouldZoomOut() && !isRatioExact();
    }

    public boolean isRatioExact() {
        // Exact float equality, true only when scale equals this width ratio computed the same
        // way.
        return hasFlag(2) && scale == (float) viewWidth / (float) contentWidth;
    }

    public void checkAccess() {
        if (!shouldZoomOut()) {
        }

    }

    public Vector takePendingVectors() {
        // Swaps in a fresh vector; the caller owns the returned one.
        Vector old = entries;
        entries = new Vector();
        return old;
    }

    public boolean hasPendingVectors() {
        return entries.size() > 0;
    }

    public int[] getViewSize() {
        return new int[]{viewWidth2, viewHeight2};
    }

    public Collection getPlugins() {
        return plugins == null ? null : plugins;
    }

    public boolean isNaviExt() {
        return url == null ? false : "ext:lp:lp_navi".equalsIgnoreCase(url);
    }

    public final void markDirty() {
        // Returns early only when flags3 bit 2 is set and flagsA bit 4 is not; otherwise the mode
        // is re-applied and both bits are set.
        if (!StringUtil.isFlagSet(flagsA, 4) && StringUtil.isFlagSet(flags3, 2)) {
            return;
        }

        applyModeNow();
        flags3 |= 2;
        flagsA |= 4;
    }

    public void pushRoot() {
        pushStartNode();
    }

    public void popNode() {
        if (anchor != null) {
            // An empty anchor in mode 2 with a nonzero field 14 or 15 gets sortKey -32768, the
            // smallest short.
            if (anchor.childCount == 0 && this.isModeTwo() && (ElementNode.readIntOrDefault(anchor.data, 14) != 0 || ElementNode.readIntOrDefault(anchor.data, 15) != 0)) {
                anchor.sortKey = -32768;
            }

            // In mode 1 an empty anchor is dropped from its parent, which assumes it is still the
            // parent's last child.
            if (mode == 1 && anchor.childCount == 0) {
                if (anchor.parent != null) {
                    anchor.parent.children[anchor.parent.childCount - 1] = null;
                    --anchor.parent.childCount;
                }
            } else {
                int w;
                // In mode 1 every non-root anchor, except a tag-25 record whose LIST_OP field has
                // bit 0 set, widens contentHeight to its bottom plus 2. Example: top 100 and
                // height 40 give at least 142.
                if (mode == 1 && anchor != root && (anchor.data[0] != 25 || (ElementNode.findFieldOffset(anchor.data, LIST_OP, 1) & 1) == 0)) {
                    w = ElementNode.readTop(anchor.data);
                    int h = ElementNode.readHeight(anchor.data);
                    int totalH = Math.max(ElementNode.readHeight(root.data), w + h + 2);
                    contentHeight = Math.max(contentHeight, totalH);
                    setFrameType(contentHeight);
                }

                if (!this.extended || anchor != root) {
                    anchor.trimCapacity();
                }
            }

            // The anchor always moves up one level, also after an empty mode-1 anchor was removed.
            anchor = anchor.parent;
        }

    }

    public void pushStartNode() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 1;
        ElementNode se = new ElementNode(pageId);
        se.data = tagData;
        appendNode(se);
    }

    public void pushSeparator() {
        appendNode(NEWLINE_OP);
    }

    /**
     * anchorIndex marks the opening record of the loop; -1 means none is open and the call does
     * nothing.
     */
    public void closeLoop() {
        if (anchorIndex != -1) {
            byte[] close = allocRecord(1, counters);
            close[0] = 15;
            appendNode(close);
            // Counts the children strictly between the opener and the new close record. Example:
            // anchorIndex 3 and childCount 8 after the append give 8 - 1 - 3 = 4.
            int opLen = anchor.childCount - 1 - anchorIndex;
            byte[] opData = (byte[]) anchor.children[anchorIndex];
            // The count goes into the last byte of the close record and the second-to-last byte of
            // the opener; as a byte, counts above 127 read back negative.
            close[close.length - 1] = opData[opData.length - 2] = (byte) opLen;
            anchorIndex = -1;
        }
    }

    public void pushOp20() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 20;
        ElementNode chunk = new ElementNode(pageId);
        chunk.data = tagData;
        appendNode(chunk);
    }

    public void pushOp21() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 21;
        ElementNode chunk = new ElementNode(pageId);
        chunk.data = tagData;
        appendNode(chunk);
    }

    public void clearBuffer() {
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = 0;
        }

        bufferLength = 0;
    }

    public int headerLength() {
        return bufferLength + 2;
    }

    public void pushOp23() {
        // Tags 22 and 23 are appended as flat records, while tags 1, 20 and 21 become ElementNode
        // children.
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 23;
        appendNode(tagData);
    }

    public void pushOp22() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 22;
        appendNode(tagData);
    }

    public final boolean isFlag1Set() {
        return StringUtil.isFlagSet(flagsB, 1);
    }
    public static byte defaultControlWidth = 22;
    public static byte defaultControlHeight = 22;
    public static int commaCount = 50;
    public int contentWidth2 = 0;
    private boolean completed = false;
    private boolean active = true;
    private int cursorEnd;
    private boolean locked;
    int alignment;
    public int index;

    public final boolean hasMultipleEntries() {
        return childList != null && childList.size() > 1;
    }

    public final boolean hasPendingReply() {
        return StringUtil.hasFlag(flagsB, 2) && handler != null;
    }

    public final boolean hasValidSize() {
        boolean flag;
        if(root != null && root.data != null) {
            int width = ElementNode.readWidth(root.data);
            int height = ElementNode.readHeight(root.data);
            flag = width > 0 && height > 0;
        } else {
            flag = false;
        }
        return flag;
    }

    public Object getCurrentItem() {
        return currentPage != null && currentIndex >= 0 && currentIndex < currentPage.childCount ? currentPage.children[currentIndex] : null;
    }

    public ElementNode getCurrentPage() {
        return currentPage;
    }

    public void trimBuffers() {
        if(!extended) {
            if(listsK != null) listsK.trimToSize();
            if(bufferList != null) bufferList.trimToSize();
            if(imageList != null) imageList.trimToSize();
            if(fragments != null) fragments.trimToSize();
            if(cacheVector != null) cacheVector.trimToSize();
            if(lineList != null) lineList.trimToSize();
            if(formList != null) formList.trimToSize();
            if(fragmentTable != null) fragmentTable.trimToSize();
        }
    }

    public boolean canSend() {
        return tryFinish(false);
    }

    public void release() {
        // flagsA bit 4 makes this run at most once, and flag 9 blocks it entirely.
        if(!StringUtil.hasFlag(flagsA, 4) && !hasFlag(9)) {
            flagsA |= 4;
            reset();
            cachedItems = null;
            url = null;
        }
    }

    public void reset2() {
        popNode();
    }

    public final boolean hasFlagA() {
        return StringUtil.hasFlag(dirtyBits, 1);
    }

    public final boolean hasFlagB() {
        return StringUtil.hasFlag(dirtyBits, 2);
    }

    public final boolean hasFlagC() {
        return StringUtil.hasFlag(dirtyBits, 4);
    }

    public final boolean isRoot() {
        return mode == 0;
    }

    public int readPaddingRight(byte[] data, int base) {
        return resolveLength(data, base, 36);
    }

    public void refresh() {
        if(root != null) {
            viewWidth = (short)BrowserController.viewWidth;
            viewHeight = (short)BrowserController.barBottom;
            // counters, flushList and rowItems exist only for this pass and are dropped at the end.
            // The element builders that write through counters[0] need counters to be set, as it
            // is during this pass.
            if(counters == null) {
                counters = new int[3];
            }
            if(flushList == null) {
                flushList = new Vector();
            }
            if(rowItems == null) {
                rowItems = new Vector();
            }
            contentWidth2 = 0;
            contentWidth = viewWidth;
            root.sortKey = 0;
            // Flag 5 is held set during clearAndReset and cleared afterwards only if this method
            // set it, so a flag the caller had already set survives.
            boolean flagWasSet = true;
            if(!hasExtraFlag(5)) {
                setExtraFlag(5);
                flagWasSet = false;
            }
            clearAndReset();
            if(!flagWasSet) {
                clearExtraFlag(5);
            }
            byte[] data = root.getData();
            contentWidth = ElementNode.readWidth(data);
            contentHeight = ElementNode.readHeight(data);
            // The widest line seen in the pass can exceed the width stored in root. If the content
            // then spills past the view, the view height is reduced by the scroll bar width.
            if(contentWidth2 > contentWidth) {
                contentWidth = contentWidth2;
                if(contentWidth > viewWidth) {
                    updateViewSize(-1, viewHeight - BrowserController.mode);
                }
            }
            counters = null;
            if(flushList != null) {
                flushList.removeAllElements();
                flushList = null;
            }
            if(rowItems != null) {
                rowItems.removeAllElements();
                rowItems = null;
            }
        }
    }

    public ElementNode getRootPage() {
        return root;
    }

    public NavigationHandler getEncoder() {
        return decoder;
    }

    public boolean isCurrentValid() {
        ElementNode node = currentPage;
        int i = currentIndex;
        return node != null && i >= 0 && i < node.childCount && fitNode(node, i);
    }

    public boolean isCurrentEntryValid() {
        return hasImageAt(currentPage, currentIndex);
    }

    public void clearCurrent() {
        currentPage = null;
        currentIndex = -1;
        if(Globals.current() != null) {
            Globals.current().setFocus(null);
        }
    }

    public boolean hasCurrent() {
        return currentPage != null && -1 != currentIndex;
    }

    public Object[] saveCurrent() {
        return new Object[] { currentPage, currentIndex };
    }

    public boolean isEnabled() {
        return active;
    }

    public boolean seekNext() {
        if(root == null)
            return false;
        // Returns false when root is null or no child falls within the visible range from scrollTop
        // to scrollTop + viewHeight.
        int idx = findBestIndex(root.children, 0, root.childCount - 1, scrollTop, scrollTop + viewHeight);
        if(idx == -1)
            return false;
        int scroll = scrollOffsetOf(root.children, idx, scrollTop);
        int tabIndex = ((ElementNode)root.children[idx]).tabIndex;
        removeNodes(tabIndex);
        restoreState(tabIndex);
        removeMarker(root);
        setAnchorNone();
        // pageId, depth2 and both cursor ends restart at the found page, so the paging window
        // begins there.
        pageId = tabIndex;
        root.tabIndex = tabIndex;
        depth2 = tabIndex;
        cursor = tabIndex;
        cursorEnd = tabIndex;
        normalizeTree(root);
        layoutPass(true);
        // Keeps the view inside the content. With contentHeight 1000 and viewHeight 300, a scroll
        // of 800 becomes 700.
        if(viewHeight + scroll > contentHeight)
            scroll = contentHeight - viewHeight;
        scrollTop = scroll;
        clampedScroll = scroll;
        paused = false;
        if(callback != null) {
            callback.recordVisit(getAttributes(tabIndex));
            if(callback != null)
                callback.updateReadingTail(contentHeight - scrollTop - viewHeight, 4);
            if(Globals.current() != null)
                Globals.current().setFocus(null);
            callback.requestRedraw();
        }
        return true;
    }

    public byte[] buildMinusPacket() {
        byte[] packet = new byte[10];
        // The two values are the largest 12-bit and 20-bit numbers. Byte 0 holds the character
        // code for '-', and the height comes from minGap.
        ElementNode.writeValue(packet, 4095, 1048575);
        ElementNode.writeFlag(packet, 1);
        packet[0] = 45;
        ElementNode.writeSize(packet, 0, minGap);
        return packet;
    }

    public byte[] buildCommaPacket() {
        byte[] packet = new byte[10];
        ElementNode.writeValue(packet, 4095, 1048575);
        ElementNode.writeFlag(packet, 1);
        // Byte 0 holds the character code for ',', and the height comes from commaCount.
        packet[0] = 44;
        ElementNode.writeSize(packet, 0, commaCount);
        return packet;
    }

    public int getCursor() {
        return cursor;
    }

    public void adjustCursor() {
        publishItems(true);
        // The window runs from cursorEnd to cursor. Once cursor is four pages ahead, the next page
        // is loaded and the oldest one is saved. With cursorEnd 10 and cursor 14, page 15 is
        // loaded and page 10 is saved.
        if(cursor - cursorEnd == 4) {
            if(alignment != 1 && alignment != 2)
                setAlignment(0);
            int i = cursor + 1;
            DataCodec codec = loadPage(i);
            if(codec != null) {
                replaceChild(i, codec);
                savePage(cursorEnd++);
                flushUpdate();
                // Reaching the page recorded as lastId by mergePage switches the alignment to 3.
                if(codec.getPageId() == lastId) {
                    setAlignment(3);
                }
            }
        } else
        if(cursor > pageId && cursor == cursorEnd) {
            int j = cursor - 1;
            DataCodec previous = loadPage(j);
            if(previous != null) {
                replaceChild(j, previous);
                savePage(--cursorEnd + 5);
                flushUpdate();
            }
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public int computeState() {
        int idx = root == null ? -1 : findVisibleIndex(root.children, 0, root.childCount - 1, scrollTop, scrollTop + viewHeight);
        if(idx != -1 && root != null && root.children != null)
            cursor = ((ElementNode)root.children[idx]).tabIndex;
        boolean atFirst = cursor == depth2;
        boolean inView = isInView();
        // Returns 2 when closed or in view. At depth2 it returns 1, or 2 if the alignment is 1 or
        // 2. Otherwise it returns 0.
        return closed || inView ? 2 : atFirst ? alignment != 1 && alignment != 2 ? 1 : 2 : 0;
    }

    public boolean isPending() {
        return pending;
    }

    public int getMode() {
        // Being in view overrides the stored alignment with 3.
        return isInView() ? 3 : alignment;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void flushUpdate() {
        BoostCache.getInstance().recycleBuffers();
        if(flags == 2)
            layoutPass(false);
        else
            layoutPass(true);
    }

    public void commitPendingName() {
        try {
            if(labelText != null) {
                startTimer(index, BrowserController.alipayUrlPrefix + labelText);
            }
            // An exception from startTimer skips this reset, leaving index and labelText as they
            // were.
            index = -1;
            labelText = null;
        }
        catch(Exception exception) { }
    }

    public int readPaddingBottom(byte[] data, int base) {
        return resolveLength(data, base, 37);
    }

    public int readPaddingLeft(byte[] data, int base) {
        return resolveLength(data, base, 35);
    }

    public boolean isReadOnly() {
        return needsSave;
    }

    public int readWidthLimit(byte[] data, int base) {
        return resolveLength(data, base, 14);
    }

    public int readMinHeight(byte[] data, int base) {
        return resolveLength(data, base, 15);
    }

    public int readIndex(byte[] data, int offset) {
        int ref = ElementNode.readField(data, offset);
        // A ref of -1 is not mapped. Both it and any negative mapped index come back as 0.
        if(ref != -1) {
            ref = computeSize(ref, 1);
        }
        return ref < 0 ? 0 : ref;
    }

    public void setParent(DataCodec parent) {
        if(parent != null) {
            this.parent = parent;
            // Shares the parent's fragmentTable vector itself. A null parent changes nothing.
            fragmentTable = parent.fragmentTable;
        }
    }

    public void mergePage(DataCodec other) {
        if(root != null) {
            // The page's maps and node are moved in before refresh, so the recomputed layout
            // includes the merged page.
            transferMaps(other);
            swapFirstChild(other, this);
            refresh();
            extraBytes = other.extraBytes;
            extraNode = other.extraNode;
            // lastId moves only when the merged page carries no extraBytes.
            if(other.extraBytes == null) {
                lastId = other.getPageId();
            }
            if(other.getPageId() == lastId) {
                setAlignment(3);
            } else if(alignment != 1 && alignment != 2) {
                setAlignment(0);
            }
            // Counts one step per merged page.
            depth2++;
            if(callback != null) {
                if(Globals.current() != null) {
                    Globals.current().setFocus(null);
                }
                callback.requestRedraw();
                callback.updateArray(null, false);
            }
        }
    }

    public void appendPage(DataCodec other) {
        // Alignment 1 blocks both merging and the view refresh. A locked, rootless or unready page
        // sets alignment 2 instead.
        if(alignment != 1) {
            if(!other.isLocked() && other.root != null && other.isFinished()) {
                // Keeps the window at most four pages wide before another page is merged in.
                if(cursor - cursorEnd >= 4) {
                    savePage(cursorEnd++);
                }
                mergePage(other);
            } else {
                setAlignment(2);
            }
        }
        closed = false;
        if(callback != null && alignment != 1) {
            callback.onLayoutChanged();
        }
    }

    public int addNamedEntry(String text, int x, int y, String value, String label, String ext, String extra) {
        // When ext has text, the marker "ext:cf:" is put before both ext and text.
        return addOption(StringUtil.toBytes(StringUtil.isNotEmpty(ext) ? StringUtil.concat(StringUtil.concat("ext:cf:", ext, "ext:cf:"), text) : text), x, y, StringUtil.toBytes(value), StringUtil.toBytes(label), StringUtil.toBytes(extra));
    }

    // packs the six booleans into bits 0..5
    public int packFlags(boolean bit0, boolean bit1, boolean bit2, boolean bit3, boolean bit4, boolean bit5) {
        // Example: bit0 and bit2 set give 1 | 4 = 5.
        int bits = 0;
        if(bit0) {
            bits = 0 | 1;
        }
        if(bit1) {
            bits |= 2;
        }
        if(bit2) {
            bits |= 4;
        }
        if(bit3) {
            bits |= 8;
        }
        if(bit4) {
            bits |= 0x10;
        }
        return bit5 ? bits | 0x20 : bits;
    }

    public int addOption(byte[] text, int x, int y, byte[] value, byte[] label) {
        return addOption(text, x, y, value, label, null);
    }

    public int addOption(byte[] text, int x, int y, byte[] value, byte[] label, byte[] extra) {
        byte[] option = buildPacketFull(text, x, y, value, label, extra);
        int position;
        // A null text builds the option but stores nothing and returns 0. Otherwise the entry goes
        // into the current page's list, and its index is returned.
        if(text == null) {
            position = 0;
        } else {
            Vector entry = new Vector();
            entry.addElement(option);
            // Requires a list already registered for pageId. A missing one throws at size().
            Vector options = (Vector) cacheF.get(pageId);
            position = options.size();
            options.addElement(entry);
        }
        return position;
    }

    public int addReference(byte[] url, byte[] text, byte[] target, int width, int height) {
        int textLength = (text == null ? 0 : text.length) + 2;
        // Layout after the header: a 2-byte ref, the text taking its length plus two, and a
        // terminating zero byte.
        byte[] element = allocRecord(textLength + 2 + 1 + 1, counters);
        element[0] = 3;
        // The size is written only when both dimensions are nonzero.
        if(width != 0 && height != 0) {
            ElementNode.writeSize(element, width, height);
        }
        int ref = decoder.addCacheEntry(url, target);
        writeShort(element, counters[0], (short) ref);
        counters[0] += 2;
        StringUtil.writeBytesAt(element, counters[0], text);
        counters[0] += textLength;
        element[counters[0]++] = 0;
        appendNode(element);
        return ref;
    }

    public Plugin createPlugin(String type, String src, int width, int height, Vector names, Vector values) {
        byte[] srcBytes = StringUtil.toBytes(src);
        byte[] element = allocRecord(srcBytes == null ? 0 : srcBytes.length + 2 + 2, counters);
        element[0] = 28;
        ElementNode.writeSize(element, width, height);
        StringUtil.writeBytesAt(element, counters[0], srcBytes);
        Plugin plugin = PluginManager.createPlugin(type, names, values);
        short pluginId = (short) addPlugin(plugin);
        int position = counters[0];
        // The plugin id goes just after the source bytes and their two extra bytes. counters[0] is
        // not advanced past it.
        writeShort(element, srcBytes.length + position + 2, pluginId);
        appendNode(element);
        return plugin;
    }

    public void addTextItem(int id, int width, int height, String name, String value, String label, int kind, boolean bit0, boolean bit1, boolean bit2) {
        addButton(id, StringUtil.toBytes(name), StringUtil.toBytes(value), StringUtil.toBytes(label), width, height, kind, packFlags(bit0, bit1, bit2, false, false, false));
    }

    public void addBlock(int id, int kind, int align, byte[] data) {
        int length = (data != null ? data.length : 0) + 4;
        byte[] element = allocRecord(length + 2, counters);
        element[0] = 24;
        int position = counters[0];
        // Layout: a 2-byte id, one byte each for kind and align, then the data.
        writeShort(element, position, (short) id);
        position += 2;
        element[position++] = (byte) kind;
        element[position++] = (byte) align;
        StringUtil.writeBytesAt(element, position, data);
        appendNode(element);
    }

    // marks the field as present and stores its value big-endian, sized by its type
    public final void setItemData(int field, int value, byte[] data) {
        // Sets the field's presence bit before storing the value. Field 11, for example, sets bit
        // 3 (0x08) of buffer[1].
        buffer[field >> 3] |= 1 << (field & 7);
        // Every call adds one byte to bufferLength for the field itself; each case below then adds
        // the size of its value.
        bufferLength++;
        switch(fieldTypes[field]) {
            case 1:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[1];
                }
                // The size-1 to size-4 cases write the value most significant byte first. With
                // size 2, 300 is stored as 0x01, 0x2C; with size 3, 0x123456 is stored as 0x12,
                // 0x34, 0x56.
                cachedRecords[field][0] = (byte)(value >> 0 & 0xff);
                bufferLength++;
                break;
            case 2:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[2];
                }
                cachedRecords[field][0] = (byte)(value >> 8 & 0xff);
                cachedRecords[field][1] = (byte)(value >> 0 & 0xff);
                bufferLength += 2;
                break;
            case 3:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[3];
                }
                cachedRecords[field][0] = (byte)(value >> 16 & 0xff);
                cachedRecords[field][1] = (byte)(value >> 8 & 0xff);
                cachedRecords[field][2] = (byte)(value >> 0 & 0xff);
                bufferLength += 3;
                break;
            case 4:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[4];
                }
                cachedRecords[field][0] = (byte)(value >> 24 & 0xff);
                cachedRecords[field][1] = (byte)(value >> 16 & 0xff);
                cachedRecords[field][2] = (byte)(value >> 8 & 0xff);
                cachedRecords[field][3] = (byte)(value >> 0 & 0xff);
                bufferLength += 4;
                break;
            case 5:
                // Stores the caller's array itself, not a copy. It is counted as its length plus
                // two, and a null data throws at data.length.
                cachedRecords[field] = data;
                bufferLength += data.length + 2;
                break;
            // An unknown type still gets its presence bit and one counted byte, but no value is
            // stored.
            default:
                break;
        }
    }

    public void addImageItem(int id, String name, String value, int fontSize, boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        int height = TextMetricsCache.getLineHeight(fontSize) + 4;
        // Width is fixed at 190. Height is one line plus 4 pixels.
        addInput(id, StringUtil.toBytes(name), StringUtil.toBytes(value), 190, height, packFlags(bit0, bit1, bit2, bit3, false, false));
    }

    public void addSelect(int id, String name, String value, int fontSize, boolean bit0, boolean bit1, boolean bit2, boolean bit3, int width, int height) {
        addInput(id, StringUtil.toBytes(name), StringUtil.toBytes(value), width, height, packFlags(bit0, bit1, bit2, bit3, false, false));
    }

    public void addLabeledItem(int id, String name, String value, String label) {
        addPageOp(StringUtil.toBytes(name), StringUtil.toBytes(value), StringUtil.toBytes(label), 0, 0, id);
    }

    public void addFontItem(int id, String name, String value, String text, int fontSize, int fontStyle, int rows, int limit, int cols, int inputKind, int textAlign,
            boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        int max = Math.max(BrowserController.screenWidth, BrowserController.screenHeight);
        TextMeasurer font = TextMetricsCache.getMetrics(fontStyle, fontSize);
        // Example: a char width of 6 and 20 cols give 6 * 21 = 126. Fewer than one col falls back
        // to the larger canvas side.
        int width = cols >= 1 ? font.charWidth('a') * (cols + 1) : max;
        int height = rows * font.getHeight();
        // bit3 is packed into the 0x10 position, and the 0x08 slot stays clear.
        addTextRecord(id, StringUtil.toBytes(name), StringUtil.toBytes(value), StringUtil.toBytes(text), width, height, limit, inputKind, textAlign, packFlags(bit0, bit1, bit2, false, bit3, false));
    }

    public void addStyledItem(int id, String name, String value, String text, int fontSize, int limit, int rows, int inputKind, int textAlign, boolean bit0, boolean bit1,
            boolean bit2, boolean bit3, int width, int height) {
        addTextRecord(id, StringUtil.toBytes(name), StringUtil.toBytes(value), StringUtil.toBytes(text), width, height, limit, inputKind, textAlign, packFlags(bit0, bit1, bit2, false, bit3, false));
    }

    public void addMeasuredItem(int id, String name, String value, String label, int fontSize, int kind, boolean bit0, boolean bit1, boolean bit2) {
        int textWidth = TextMetricsCache.stringWidth(fontSize, label);
        int height = TextMetricsCache.getLineHeight(fontSize);
        // An empty label is measured with labels[0] instead. A text width of 40 gives a button 70
        // wide.
        int width = (textWidth == 0 ? TextMetricsCache.stringWidth(fontSize, BrowserApp.MISC_PROMPTS[0]) : textWidth) + 30;
        addButton(id, StringUtil.toBytes(name), StringUtil.toBytes(value), StringUtil.toBytes(label), width, height, kind, packFlags(bit0, bit1, bit2, false, false, false));
    }

    public void addCheckbox(int id, String name, String value, String label, boolean checked) {
        addBoolFlagsRecord(id, StringUtil.toBytes(name), StringUtil.toBytes(value), StringUtil.toBytes(label), defaultControlWidth, defaultControlHeight, checked, false, false, false);
    }

    public void addMediaItem(int id, String name, String value, String label, byte[] data, int dataLength, String type, int fontSize, int fontStyle, int kind,
            boolean bit0, boolean bit1, boolean bit2) {
        int height = TextMetricsCache.getMetrics(fontStyle, fontSize).getHeight();
        // Width is fixed at 100, and the height follows the font.
        addLinkRecord(id, StringUtil.toBytes(name), StringUtil.toBytes(value), StringUtil.toBytes(label), data, dataLength, StringUtil.toBytes(type), 100, height, kind, packFlags(bit0, bit1, bit2, false, false, false));
    }

    public void addSimpleItem(int id, String name, String value, boolean checked) {
        addFlagRecord(id, StringUtil.toBytes(name), StringUtil.toBytes(value), null, false, false, false, checked);
    }

    public void addCommand(int id, byte[] name, byte[] label) {
        setParams(name, null, 0, ((Vector) bufferMap.get(Integer.valueOf(pageId))).size());
        setTextFromBytes(label);
        byte[] element = allocRecord(0, counters);
        element[0] = 26;
        addToList(id, element);
    }

    public void addInput(int id, byte[] name, byte[] value, int width, int height, int flagBits) {
        // The field index is the current size of this page's form list, taken before the control
        // is registered.
        setParams(name, value, flagBits, ((Vector) bufferMap.get(Integer.valueOf(pageId))).size());
        byte[] element = allocRecord(4, counters);
        element[0] = 9;
        ElementNode.writeSize(element, width, height);
        // The stored id is one more than the value addToList returns, truncated to a short.
        anchorShift = (short) (addToList(id, element) + 1);
        writeShort(element, counters[0], anchorShift);
        counters[0] += 2;
        appendNode(element);
        appendText(new char[0]);
    }

    public void addInput(int id, byte[] name, byte[] value, int width, int height, boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        addInput(id, name, value, width, height, packFlags(bit0, bit1, bit2, bit3, false, false));
    }

    public void addEntry(int id, byte[] name, byte[] value, byte[] label, int kind) {
        // Each string is counted as its length plus two, so a null one still takes two bytes.
        int nameLength = (name == null ? 0 : name.length) + 2;
        int valueLength = (value == null ? 0 : value.length) + 2;
        int labelLength = (label == null ? 0 : label.length) + 2;
        byte[] element = allocRecord(nameLength + valueLength + labelLength + 1, counters);
        element[0] = 10;
        StringUtil.writeBytesAt(element, counters[0], name);
        counters[0] += nameLength;
        StringUtil.writeBytesAt(element, counters[0], value);
        counters[0] += valueLength;
        StringUtil.writeBytesAt(element, counters[0], label);
        counters[0] += labelLength;
        element[counters[0]++] = (byte) kind;
        addToList(id, element);
    }

    public void addButton(int id, byte[] name, byte[] value, byte[] label, int width, int height, int kind, int flagBits) {
        setParams(name, value, flagBits, ((Vector) bufferMap.get(Integer.valueOf(pageId))).size());
        setTextFromBytes(label);
        byte[] element = allocRecord(1, counters);
        element[0] = 13;
        ElementNode.writeSize(element, width, height);
        element[counters[0]++] = (byte) kind;
        appendNode(element);
        addToList(id, element);
    }
  private int flags2           =  0;
	private int extraCount;
	
	public void addTextRecord(int nodeIndex, byte[] name, byte[] value, byte[] label, int x, int y, int width, int height, int maxLen, int state)
	{
		// setParams receives the buffer count for this page before addBuffer runs, so it must stay
		// ahead of addBuffer.
		y += 4;
		setParams(name, value, state, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		char[] chars = null;
		try
		{
			byte[] value2 = (byte[]) ((Vector) ((Vector) cacheF.get( new Integer(this.pageId))).elementAt(nodeIndex)).elementAt(0);
			if (value2 != null)
			{
				String formKey = ElementNode.readString(value2, LABEL_FIELD, 5);
				String siteUrl = url;
				// In these modes the address comes from the stored packet instead of the page url.
				if (isModeOneFlag1() || isModeTwoFlag3() || isModeOneFlag3())
				{
					siteUrl = ElementNode.readString(value2, LINK_OP, 0);
				}
				// stored values are keyed by the address without its query part
				if (siteUrl.indexOf('?') != -1)
				{
					siteUrl = siteUrl.substring(0, siteUrl.indexOf('?'));
				}
				if (formKey != null)
				{
					siteUrl = siteUrl + formKey;
				}
				// The saved value is looked up by address plus form key and field name. If there
				// is no saved value, no stored packet, or any failure, the label is used.
				String formValue = FormDataStore.getInstance().getFormValue(siteUrl, StringUtil.toText(name));
				if (formValue != null)
				{
					chars = formValue.toCharArray();
				}
				else
				{
					chars = StringUtil.toText(label).toCharArray();
				}
			}
			else
			{
				chars = StringUtil.toText(label).toCharArray();
			}
		}
		catch (Exception e)
		{
			chars = StringUtil.toText(label).toCharArray();
		}
		addBuffer(chars);
		// Five payload bytes: width as a short, height, maxLen and the changed flag.
		byte[] content = allocRecord(5, counters);
		content[0] = 7;
		ElementNode.writeSize(content, x, y);
		// Widths of zero or less, or above 8192, are stored as 8192 so they fit the short.
		if ((width <= 0) || (width > 8192))
		{
			width = 8192;
		}
		writeShort(content, this.counters[0], (short) width);
		this.counters[0] += 2;
		// Height and maxLen keep only their low 8 bits, so 300 becomes 44.
		content[this.counters[0]++] = (byte) height;
		content[this.counters[0]++] = (byte) maxLen;
		// marks whether the text differs from the default label
		if ((chars == null) || (String.valueOf(chars).equals(StringUtil.toText(label))))
		{
			content[this.counters[0]++] = 0;
		}
		else
		{
			content[this.counters[0]++] = 1;
		}
		appendNode(content);
		addToList(nodeIndex, content);
	}

	public void addTextRecordFlags(int nodeIndex, byte[] name, byte[] value, byte[] label, int x, int y, int width, int height, int maxLen, boolean bit0, boolean bit1, boolean bit2, boolean bit4)
	{
		addTextRecord(nodeIndex, name, value, label, x, y, width, height, maxLen, packFlags(bit0, bit1, bit2, false, bit4, false));
	}

	public void addOptionRecord(int nodeIndex, byte[] name, byte[] value, byte[] label, int x, int y, int width, boolean bit0, boolean bit1, boolean bit2)
	{
		addButton(nodeIndex, name, value, label, x, y, width, packFlags(bit0, bit1, bit2, false, false, false));
	}

	public void addBoolRecord(int nodeIndex, byte[] name, byte[] value, byte[] label, int x, int y, boolean state, int attrIndex)
	{
		// A missing or empty label falls back to "on".
		if ((label == null) || (label.length == 0))
		{
			label = StringUtil.toBytes("on");
		}
		setParams(name, value, attrIndex, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		char[] chars = new char[1];
		chars[0] = (state ? '1' : '0');
		addBuffer(chars);
		// The label takes its length plus 2 bytes, and the cursor advances past all of them.
		int len = 2 + (label == null ? 0 : label.length);
		byte[] content = allocRecord(len, counters);
		content[0] = 4;
		ElementNode.writeSize(content, x, y);
		StringUtil.writeBytesAt(content, this.counters[0], label);
		this.counters[0] += len;
		appendNode(content);
		addToList(nodeIndex, content);
	}

	public void addBoolFlagsRecord(int nodeIndex, byte[] name, byte[] value, byte[] label, int x, int y, boolean state, boolean bit0, boolean bit1, boolean bit2)
	{
		addBoolRecord(nodeIndex, name, value, label, x, y, state, packFlags(bit0, bit1, bit2, false, false, false));
	}

	public void addFlagRecord(int nodeIndex, byte[] name, byte[] value, byte[] attr, boolean bit0, boolean bit1, boolean bit2, boolean selected)
	{
		addEntry(nodeIndex, name, value, attr, packFlags(bit0, bit1, bit2, selected, false, selected));
	}

	public void addIndexedRecord(int nodeIndex, byte[] name, byte[] url2, byte[] value, byte[] attr, int x, int y, int width, int height)
	{
		addLinkRecord(nodeIndex, name, url2, value, attr, -1, null, x, y, width, height);
	}

	public void addIndexedFlagsRecord(int nodeIndex, byte[] name, byte[] url2, byte[] value, byte[] attr, int x, int y, int width, boolean bit0, boolean bit1, boolean bit2)
	{
		addIndexedRecord(nodeIndex, name, url2, value, attr, x, y, width, packFlags(bit0, bit1, bit2, false, false, false));
	}

	public void addLinkRecord(int nodeIndex, byte[] name, byte[] value, byte[] label, byte[] link, int index, byte[] value2, int x, int y, int width, int state)
	{
		y += 4;
		setParams(name, value, 0, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		setTextFromBytes(label);
		// Each copied byte field takes its length plus 2. The two single bytes add 2 and the index
		// adds 4. A 10-byte link with no value2 gives 10+2+2+4+0+2 = 20.
		int len1 = (link != null ? link.length : 0) + 2 + 2 + 4 + (value2 != null ? value2.length : 0) + 2;
		byte[] content = allocRecord(len1, counters);
		content[0] = 6;
		ElementNode.writeSize(content, x, y);
		content[this.counters[0]++] = (byte) state;
		content[this.counters[0]++] = (byte) width;
		StringUtil.writeBytesAt(content, this.counters[0], link);
		this.counters[0] += (link != null ? link.length : 0) + 2;
		writeIntBigEndian(content, this.counters[0], index);
		this.counters[0] += 4;
		StringUtil.writeBytesAt(content, this.counters[0], value2);
		this.counters[0] += (value2 != null ? value2.length : 0) + 2;
		appendNode(content);
		addToList(nodeIndex, content);
	}

	public void addLinkFlagsRecord(int nodeIndex, byte[] name, byte[] value, byte[] label, byte[] link, int index, byte[] value2, int x, int y, int width, boolean bit0, boolean bit1, boolean bit2)
	{
		addLinkRecord(nodeIndex, name, value, label, link, index, value2, x, y, width, packFlags(bit0, bit1, bit2, false, false, false));
	}

	public void addScriptRecord(int nodeIndex, byte[] name, byte[] url2, byte[] label, byte[] value2, byte[] value, int x, int y, int state)
	{
		setParams(name, url2, state, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		setTextFromBytes(label);
		int len1 = 4 + (value == null ? 0 : value.length) + 2;
		byte[] content = allocRecord(len1, counters);
		content[0] = 17;
		ElementNode.writeSize(content, x, y);
		// The encodeName result keeps only its low 16 bits.
		writeShort(content, counters[0], (short) this.decoder.addCacheEntry(value2, null));
		counters[0] += 2;
		StringUtil.writeBytesAt(content, this.counters[0], value);
		this.counters[0] += (value == null ? 0 : value.length) + 2;
		content[this.counters[0]++] = 0;
		appendNode(content);
		addToList(nodeIndex, content);
	}

	public void addScriptFlagsRecord(int nodeIndex, byte[] name, byte[] value, byte[] label, byte[] value2, byte[] value3, int x, int y, boolean bit0, boolean bit1, boolean bit2)
	{
		addScriptRecord(nodeIndex, name, value, label, value2, value3, x, y, packFlags(bit0, bit1, bit2, false, false, false));
	}

	/**
	 * Drops the data and children of the whole subtree. Nested nodes are cleared before this
	 * node's array is released.
	 */
	public void clearNode(ElementNode node)
	{
		if (node != null)
		{
			node.data = null;
			for (int i = 0; i < node.childCount; i++)
			{
				if ((node.children[i] instanceof ElementNode))
				{
					clearNode((ElementNode) node.children[i]);
				}
				else
				{
					node.children[i] = null;
				}
			}
			node.childCount = 0;
			node.children = null;
		}
	}

	/**
	 * Without a leading type 14 record, this collects one child, or the group that child expands
	 * to. With it, reading continues through the closing type 15 record. Only kinds accepted by
	 * isKindV, plus 24 and 25, are added.
	 */
	public void collectChildren(ElementNode parent, int startIndex, int level, List result)
	{
		if ((parent == null) || (startIndex < 0) || (startIndex > parent.childCount))
		{
			return;
		}
		byte[] child = getBytesAt(parent, startIndex);
		boolean lastFlag = false;
		byte[][] flaObj = null;
		int lastIndex = -1;
		int currentIndex = startIndex;
		// a leading type 14 record opens a block that runs up to a type 15 record
		if (child[0] == 14)
		{
			currentIndex++;
			lastFlag = true;
		}
		List bytesList = result == null ? new ArrayList() : result;
		// index of the attrChunks group being copied, -1 while reading children
		int groupIndex = -1;
		do
		{
			if (groupIndex == -1)
			{
				int next = currentIndex + 1;
				child = getBytesAt(parent, currentIndex);
				if (child == null)
				{
					return;
				}
				// At level 1, a type 0 record whose INDEX_MARK field is not -1 is replaced by the
				// records of that attrChunks group. The group is taken from the vector for
				// parent.tabIndex.
				if ((child[0] == 0) && (level == 1))
				{
					groupIndex = ElementNode.findFieldOffset(child, INDEX_MARK, 1);
					if (groupIndex != -1)
					{
						Vector attrVec = (Vector) attrChunks.get( new Integer(parent.tabIndex));
						flaObj = (byte[][]) (byte[][]) attrVec.elementAt(groupIndex);
						if (flaObj != null)
						{
							lastIndex = 0;
							currentIndex = next;
							continue;
						}
						groupIndex = -1;
					}
				}
				if ((isKindV(child[0])) || (child[0] == 24) || (child[0] == 25))
				{
					bytesList.add(child);
				}
				currentIndex = next;
			}
			else
			{
				bytesList.add(flaObj[lastIndex]);
				lastIndex++;
				if (lastIndex >= flaObj.length)
				{
					groupIndex = -1;
				}
			}
		}
		while ((lastFlag && (child[0] != 15)) || (groupIndex != -1));
	}

	/**
	 * Adds the target's position and each ancestor's position, stopping below parent or at a node
	 * without a parent. For example, packed at (5,5) with target at (10,20) directly under parent
	 * gives (15,25).
	 */
	public void computeOffsets(ElementNode parent, ElementNode target, byte[] packed, int[] result)
	{
		result[0] = ElementNode.readLeft(packed);
		result[1] = ElementNode.readTop(packed);
		ElementNode cp = target.parent;
		ElementNode chain = target;
		while ((cp != null) && (chain != parent))
		{
			result[0] += ElementNode.readLeft(chain.data);
			result[1] += ElementNode.readTop(chain.data);
			chain = cp;
			cp = cp.parent;
		}
	}

	public void computeBounds(ElementNode node, byte[] packed, int[] result)
	{
		if ((node == null) || (packed == null) || (result == null))
		{
			return;
		}
		computeOffsets(root, node, packed, result);
	}

	protected void clipNodes(ElementNode parent, int[] parentRect, long lastWidth)
	{
		if (parent == null)
		{
			return;
		}
		for (int i = 0; i < parent.childCount; i++)
		{
			Object child = parent.children[i];
			if (child != null)
			{
				if ((child instanceof ElementNode))
				{
					ElementNode node = (ElementNode) child;
					byte[] data = node.data;
					if (data != null)
					{
						int x = ElementNode.readLeft(data);
						int y = ElementNode.readTop(data);
						int width = ElementNode.readWidth(data);
						int height = ElementNode.readHeight(data);
						boolean inside = StringUtil.intersects(x, y, width, height, parentRect[0], parentRect[1], parentRect[2], parentRect[3]);
						int[] childRect = new int[4];
						// Moves the clip rectangle into the child's coordinates and keeps its
						// size. A parent rect at (100,200) and a child at (30,50) give (70,150).
						childRect[0] = (parentRect[0] - x);
						childRect[1] = (parentRect[1] - y);
						childRect[2] = parentRect[2];
						childRect[3] = parentRect[3];
						if ((inside) && (parentRect[1] < y))
						{
							ElementNode.writeFlag(data, 0);
						}
						clipNodes(node, childRect, lastWidth);
					}
				}
				else
				{
					byte[] val = (byte[])child;
					// lastWidth is used as a bit set here; only bit 18 is tested.
					boolean isVisible = (262144L & lastWidth) != 0L;
					if (hitTest(parent, i, parentRect[0], parentRect[1], parentRect[2], parentRect[3], 1, isVisible))
					{
						ElementNode.writeFlag(val, 0);
					}
				}
			}
		}
	}

	/**
	 * Mirror of writeNode: child count, tabIndex, node data, then a tag and payload per child. A
	 * tag other than 0 or 1 consumes nothing and leaves that child null.
	 */
	public void readNode(DataInputStream in, ElementNode ref) throws IOException
	{
		short childCount = in.readShort();
		ref.children = new Object[childCount];
		ref.childCount = ((short) childCount);
		ref.tabIndex = in.readInt();
		ref.data = readByteArray(in);
		for (int i = 0; i < childCount; i++)
		{
			// 0 marks a byte record, 1 a nested node
			byte type = readByte(in);
			if (type == 0)
			{
				byte[] value = readByteArray(in);
				ref.children[i] = value;
				if (isTagF(value[0]))
				{
					int[] retrievedInfo = readIntArray(in);
					// Slot 0 of a group is never filled from here. It holds the packet set by
					// addRecordWithExtraFlags, which addTextRecord reads.
					if ((retrievedInfo != null) && (retrievedInfo[0] >= 0) && (retrievedInfo[1] >= 1))
					{
						((Vector) ((Vector) cacheF.get( new Integer(ref.tabIndex))).elementAt(retrievedInfo[0])).setElementAt(value, retrievedInfo[1]);
					}
				}
				// A type 62 record stores its containing node in slot 0 of its cacheH entry.
				// Indices outside the pageId vector are ignored.
				if (value[0] == 62)
				{
					int loc = ElementNode.findFieldOffset(value, BrowserWindow.ARG_INDEX_TABLE, 0);
					if ((loc >= 0) && (loc < ((Vector) cacheH.get( new Integer(this.pageId))).size()))
					{
						Object[] sortedArray = (Object[]) (Object[]) ((Vector) this.cacheH.get( new Integer(this.pageId))).elementAt(loc);
						sortedArray[0] = ref;
					}
				}
			}
			else if (type == 1)
			{
				ElementNode siloNode = new ElementNode();
				ref.children[i] = siloNode;
				siloNode.parent = ref;
				readNode(in, siloNode);
			}
		}
	}

	public void readHeader(DataInputStream in, BrowserWindow browserWindow) throws IOException
	{
		initialize(0, 0);
		// The root is replaced before the version check, so an old-version stream still leaves an
		// empty root.
		this.root = new ElementNode();
		// The leading string is read but its value is not checked.
		in.readUTF();
		byte ver2 = in.readByte();
		if (ver2 < 2)
		{
			resetAndLayout();
		}
		else
		{
			in.readByte();
			in.readUTF();
			for (int i = 0; i < 10; i++)
			{
				in.readByte();
			}
			url = in.readUTF();
			readState(in);
			mode = in.readByte();
			flags = in.readByte();
			flags2 = in.readInt();
			bufferSize = in.readByte();
			pageId = in.readInt();
			dirty = in.readBoolean();
			minZoom = in.readFloat();
			maxZoom = in.readFloat();
			int size = in.readInt();
			textChunks = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharArrayList(in);
				textChunks.put(new Integer(k), v);
			}
			size = in.readInt();
			attrChunks = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readByteArrayList(in);
				attrChunks.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheC = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheC.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheD = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheD.put(new Integer(k), v);
			}
			readIndex(in);
			size = in.readInt();
			bufferMap = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharMatrixList(in);
				bufferMap.put(new Integer(k), v);
			}
			readNode(in, root);
			contentWidth = in.readInt();
			contentHeight = in.readInt();
			titleChars = readCharArray(in);
			flagsA = in.readByte();
			flagsB = in.readByte();
			backgroundColor = in.readInt();
			dirtyBits = in.readByte();
			closed2 = in.readBoolean();
		}
	}

	public void readHeaderWithCache(DataInputStream in, BrowserWindow browserWindow, boolean isSnapshot) throws IOException
	{
		initialize(0, 0);
		in.readUTF();
		byte ver1 = in.readByte();
		if (ver1 < 2)
		{
			resetAndLayout();
		}
		else
		{
			root = new ElementNode();
			in.readByte();
			in.readUTF();
			for (int i = 0; i < 10; i++)
			{
				in.readByte();
			}
			setUrl(in.readUTF());
			readState(in);
			mode = in.readByte();
			flags = in.readByte();
			flags2 = in.readInt();
			bufferSize = in.readByte();
			pageId = in.readInt();
			int size = in.readInt();
			textChunks = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharArrayList(in);
				textChunks.put(new Integer(k), v);
			}
			size = in.readInt();
			attrChunks = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readByteArrayList(in);
				if (v == null)
				{
					v = new Vector();
				}
				attrChunks.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheC = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheC.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheD = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheD.put(new Integer(k), v);
			}
			readIndex(in);
			if (isSnapshot)
			{
				size = in.readInt();
				cacheH = new HashMap();
				for (int i = 0; i < size; i++)
				{
					int k = in.readInt();
					Vector v = new Vector();
					readVector(in, v);
					cacheH.put(new Integer(k), v);
				}
			}
			size = in.readInt();
			bufferMap = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharMatrixList(in);
				bufferMap.put(new Integer(k), v);
			}
			readNode(in, root);
			contentWidth = (short) in.readInt();
			contentHeight = in.readInt();
			titleChars = readCharArray(in);
			flagsA = in.readByte();
			flagsB = in.readByte();
			backgroundColor = in.readInt();
			dirtyBits = in.readByte();
			closed2 = in.readBoolean();
			extraCount = in.readShort();
		}
	}

	/**
	 * The previous contents are removed only when the stream holds at least one item. A count of
	 * zero leaves vec as it was.
	 */
	public void readVector(DataInputStream in, Vector vec) throws IOException
	{
		int count = in.readInt();
		if ((count > 0) && (vec.size() > 0))
		{
			vec.removeAllElements();
		}
		for (int i = 0; i < count; i++)
		{
			Object anItem = readValue(in);
			vec.addElement(anItem);
		}
	}

	public void writeNode(DataOutputStream out, ElementNode ref) throws IOException
	{
		out.writeShort(ref.childCount);
		out.writeInt(ref.tabIndex);
		writeBytes(out, ref.data);
		for (int i = 0; i < ref.childCount; i++)
		{
			if ((ref.children[i] instanceof byte[]))
			{
				writeTag(out, (byte) 0);
				writeBytes(out, (byte[]) ref.children[i]);
				if (isTagF(((byte[]) (byte[]) ref.children[i])[0]))
				{
					// For these records the location from locate is written right after the bytes.
					// readNode reads it back to put the record into its cacheF slot.
					writeInts(out, locate((byte[]) (byte[]) ref.children[i], ref.tabIndex));
				}
			}
			else
			{
				writeTag(out, (byte) 1);
				writeNode(out, (ElementNode) ref.children[i]);
			}
		}
	}

	/**
	 * Keeps each group's length and positions so indices stored elsewhere still point to the same
	 * slots. Entries other than type 16 or 10 are written as null placeholders rather than
	 * dropped.
	 */
	public void writeVectorTable(DataOutputStream out, Vector vec) throws IOException
	{
		int size = vec == null ? 0 : vec.size();
		Vector children = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			Vector group = new Vector();
			Vector chunks = (Vector) vec.elementAt(i);
			// only records of type 16 and 10 are kept, others are written as null
			for (int j = 0; (chunks != null) && (j < chunks.size()); j++)
			{
				byte[] buffer = (byte[]) (byte[]) chunks.elementAt(j);
				if ((buffer != null) && ((buffer[0] == 16) || (buffer[0] == 10)))
				{
					group.addElement(buffer);
				}
				else
				{
					group.addElement(null);
				}
			}
			children.addElement(group);
		}
		writeVectorVectors(out, children);
	}

	/**
	 * Writes the saved-page stream. Field order here must match readHeaderWithCache step for step,
	 * because nothing in the stream marks where one section ends. Any exception ends writing and is
	 * thrown on as an IOException, so the caller learns that the stream stopped partway.
	 */
	public void writeFile(DataOutputStream out, boolean isSnapshot) throws IOException
	{
		try
		{
			out.writeUTF("pd");
			// Version byte. Readers that find a value below 2 call resetAndLayout and read nothing
			// further.
			out.writeByte(2);
			out.writeByte(1);
			out.writeUTF(BrowserController.appVersion);
			for (int i = 0; i < 10; i++)
			{
				out.writeByte(255);
			}
			out.writeUTF(url);
			writeFields(out);
			out.writeByte(mode);
			out.writeByte(flags);
			out.writeInt(flags2);
			out.writeByte(bufferSize);
			out.writeInt(pageId);
			out.writeInt(textChunks.size());
			for (Iterator i = textChunks.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) textChunks.get(k);
				out.writeInt(k);
				writeCharVectors(out, v);
			}
			out.writeInt(attrChunks.size());
			for (Iterator i = attrChunks.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) attrChunks.get(k);
				out.writeInt(k);
				writeByteMatrices(out, v);
			}
			out.writeInt(cacheC.size());
			for (Iterator i = cacheC.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) cacheC.get(k);
				out.writeInt(k);
				writeByteVectors(out, v);
			}
			out.writeInt(cacheD.size());
			for (Iterator i = cacheD.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) cacheD.get(k);
				out.writeInt(k);
				writeByteVectors(out, v);
			}
			out.writeInt(cacheF.size());
			for (Iterator i = cacheF.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) cacheF.get(k);
				out.writeInt(k);
				writeVectorTable(out, v);
			}
			// The cacheH section exists only in snapshots. The reader must be called with the same
			// isSnapshot value, or every later field is read at the wrong offset.
			if (isSnapshot)
			{
				out.writeInt(cacheH.size());
				for (Iterator i = cacheH.keySet().iterator(); i.hasNext();)
				{
					Integer k = (Integer) i.next();
					Vector v = (Vector) cacheH.get(k);
					out.writeInt(k);
					writeVector(out, v);
				}
			}
			out.writeInt(bufferMap.size());
			for (Iterator i = bufferMap.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) bufferMap.get(k);
				out.writeInt(k);
				writeCharMatrices(out, v);
			}
			writeNode(out, root);
			out.writeInt(contentWidth);
			out.writeInt(contentHeight);
			writeChars(out, titleChars);
			out.writeByte(flagsA);
			out.writeByte(flagsB);
			out.writeInt(backgroundColor);
			out.writeByte(dirtyBits);
			out.writeBoolean(closed2);
			out.writeShort(extraCount);
		}
		catch (Exception e)
		{
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
	}

	public void setNeedsSave(boolean needsSave)
	{
		this.needsSave = needsSave;
	}

	/**
	 * Replaces slot 0 of the attrIndex group for the current page. addTextRecord reads that slot
	 * for the site address and form key.
	 */
	public void addRecordWithExtraFlags(byte[] url1, int x, int y, byte[] value, byte[] attr, byte[] extra, int attrIndex)
	{
		byte[] buff = buildPacketFull(url1, x, y, value, attr, extra);
		if ((url1 != null) && (attrIndex != -1))
		{
			((Vector) ((Vector) cacheF.get( new Integer(this.pageId))).elementAt(attrIndex)).setElementAt(buff, 0);
		}
	}

    /**
     * Extra height added to kind-0 and kind-120 hit rectangles in hitTest.
     */
    public static byte scrollPad = 6;

    public static byte defaultFlagsA = 22;
    public static byte defaultFlagsB = 22;

  /**
   * Number of zoom steps between fit-to-width and 1.0; it is used by getZoneIndex.
   */
  public static int zoomDivisor = 3;
    public ElementNode targetFile = null;
    public int targetIndex = -1;
    public float lastScale;
    public float offset;
    private int dockMode;

    public void setParams(byte[] label, byte[] value, int extraFlags, int position) {
        appendData(20, label);
        appendData(21, value);
        appendTag(22, extraFlags);
        appendTag(24, position);
    }

    public void loadRecord(byte[] label, byte[] value, byte[] record, int cmd) {
        byte[] data;
        // A record of 0 or 1 bytes is replaced by one encoded from label and value.
        if (record != null && record.length > 1) {
            data = record;
        } else {
            data = encodeRecord(label, value, -2);
        }
        appendNode(data);
        // Read after appendNode, so an entry it adds to anchor is counted.
        anchorIndex = anchor.childCount - 1;
        if (cmd > 0) {
            addToList(cmd, data);
        }
    }

    public void addPageOp(byte[] label, byte[] value, byte[] text, int flagA, int flagB, int cmd) {
        // The position is the size of the current page's bufferMap vector, taken before
        // setTextFromBytes adds the text. A page with no vector there throws NullPointerException.
        setParams(label, value, 0, ((Vector) bufferMap.get(Integer.valueOf(pageId))).size());
        setTextFromBytes(text);
        byte[] record = allocRecord(0, counters);
        record[0] = 18;
        ElementNode.writeSize(record, flagA, flagB);
        addToList(cmd, record);
    }

    public boolean hitTest(ElementNode node, int index, int x, int y, int width, int height, int boundsMode) {
        return hitTest(node, index, x, y, width, height, boundsMode, false);
    }

    public boolean hitTest(ElementNode node, int index, int x, int y, int width, int height, int boundsMode,
            boolean extend) {
        return hitTest(node, index, x, y, width, height, boundsMode, extend, new ArrayList());
    }

    public boolean hitTest(ElementNode node, int index, int x, int y, int width, int height, int boundsMode,
            boolean extend, List list) {
        boolean hit;
        // A null node or an out-of-range index gives false without touching list.
        if (node != null && index <= node.childCount - 1 && index >= 0) {
            collectChildren(node, index, 1, list);
            if (list != null && list.size() != 0) {
                // rectangle as x, y, width, height
                int[] rect = new int[4];
                for (int i = 0; i < list.size(); i++) {
                    byte[] record = (byte[]) list.get(i);
                    // Mode 0 computes the full bounds and mode 1 reads x and y from the record.
                    // Any other mode tests with x and y at 0.
                    if (boundsMode == 0) {
                        computeBounds(node, record, rect);
                    } else if (boundsMode == 1) {
                        rect[0] = ElementNode.readLeft(record);
                        rect[1] = ElementNode.readTop(record);
                    }
                    rect[2] = ElementNode.readWidth(record);
                    rect[3] = ElementNode.readHeight(record);
                    // Only record kinds 0 and 120 are extended: by scrollPad when isModeTwoFlag3
                    // holds, otherwise by 2 when isModeTwoFlag2 or isModeTwoFlag4 holds.
                    if (extend && (record[0] == 0 || record[0] == 120)) {
                        if (isModeTwoFlag3()) {
                            rect[3] += scrollPad;
                        } else if (isModeTwoFlag2() || isModeTwoFlag4()) {
                            rect[3] += 2;
                        }
                    }
                    if (StringUtil.intersects(rect[0], rect[1], rect[2], rect[3], x, y, width, height)) {
                        // The list is emptied before either return, so a caller's list always
                        // comes back empty.
                        list.clear();
                        return true;
                    }
                    // Reset so the next record does not inherit this one's values.
                    rect[3] = 0;
                    rect[2] = 0;
                    rect[1] = 0;
                    rect[0] = 0;
                }
                list.clear();
                return false;
            }
            hit = false;
        } else {
            hit = false;
        }
        return hit;
    }

    public boolean openEntry(String url, String text, byte[] source, ElementNode node, int index) {
        byte[] head = encodeRecord(StringUtil.toBytes(url), null, -2);
        byte[] tail = allocRecord(1, counters);
        tail[0] = 15;
        // Sets the last byte of tail and the second-to-last byte of head to 2 in one statement.
        tail[tail.length - 1] = head[head.length - 2] = (byte) 2;
        // The 5 extra bytes hold the text index (2), the -1 short (2) and a zero byte (1), written
        // from counters[0], which copyPrefix sets to the end of the copied prefix.
        byte[] body = copyPrefix(5, counters, source);
        boolean opened;
        if (body == null) {
            opened = false;
        } else {
            int start = counters[0];
            body[0] = 0;
            Vector vector = (Vector) textChunks.get(pageId);
            writeShort(body, start, (short) vector.size());
            // The text goes in at the vector's old size, the index written just above; the (short)
            // cast keeps only the low 16 bits. The text stays in textChunks even when the node check
            // below returns false.
            vector.addElement(text.toCharArray());
            int next = start + 2;
            writeShort(body, next, (short) -1);
            int last = next + 2;
            body[last] = 0;
            // The four slots index to index + 3 must all lie within node.count.
            if (node != null && node.children != null && index >= 0 && index + 3 <= node.childCount - 1) {
                node.children[index] = head;
                node.children[index + 1] = body;
                node.children[index + 2] = tail;
                node.children[index + 3] = NEWLINE_OP;
                opened = true;
            } else {
                opened = false;
            }
        }
        return opened;
    }

    public byte[] copyPrefix(int extra, int[] offsets, byte[] source) {
        byte[] copy;
        if (source == null) {
            copy = null;
        } else {
            int start = 0 + 10;
            // Source layout is 10 header bytes, a 2-byte length at offset 10, then that many
            // payload bytes. Length 20 gives total 32 and an array of 32 + extra bytes.
            int length = readShort(source, 10);
            int total = length + 2 + 10;
            if (offsets != null) {
                // Callers write their fields after the copied prefix, starting at offsets[0].
                offsets[0] = total;
            }
            copy = new byte[total + extra];
            ElementNode.writeValue(copy, 4095, 1048575);
            ElementNode.writeFlag(copy, 1);
            writeShort(copy, 10, (short) length);
            try {
                // A source shorter than 12 + length makes this throw, and null is returned.
                System.arraycopy(source, 12, copy, 12, length);
            } catch (Exception e) {
                copy = null;
            }
        }
        return copy;
    }

    public byte[] readRecord(ElementNode node, byte[] record) {
        int index = node.indexOf(record);
        ElementNode[] nodes = {node};
        int[] indexes = {index};
        byte[] result = decoder.findMatch(node, null, 32769L, nodes, indexes);
        if (result != null && result[0] == 0) {}
        return result;
    }

    public int getSequence() {
        return dockMode;
    }

    public void loadFromBytes(byte[] bytes) {
        if (bytes != null) {
            try {
                setTitleText(StringUtil.decodeString(bytes));
            } catch (IOException e) {
            }
        }
    }

    public void setTextFromBytes(byte[] bytes) {
        addBuffer(StringUtil.bytesToString(bytes).toCharArray());
    }

    public int readBorderTopWidth(byte[] bytes) {
        return Math.max(0, ElementNode.readField(bytes, 38));
    }

    public int readBorderRightWidth(byte[] bytes) {
        return Math.max(0, ElementNode.readField(bytes, 40));
    }

    public int readBorderBottomWidth(byte[] bytes) {
        return Math.max(0, ElementNode.readField(bytes, 41));
    }

    public int readBorderLeftWidth(byte[] bytes) {
        return Math.max(0, ElementNode.readField(bytes, 39));
    }

    public int readLineHeight(byte[] bytes) {
        return resolveLength(bytes, 1, 25);
    }

    public boolean shouldZoomOut() {
        // Content must be more than twice the view width, so above 640 for a 320 view.
        return !hasFlag(3) && hasFlag(2) && contentWidth > viewWidth << 1 && !isModeTwo();
    }

    public void addLink(String link, String frame) {
        // Without a frame only the link is used; with one, frame and link are joined with
        // "ext:cf:" markers. cmd -1 keeps the record out of the list.
        loadRecord(StringUtil.toBytes(StringUtil.isNotEmpty(frame) ? StringUtil.concat("ext:cf:", frame, "ext:cf:", link) : link),
                null, null, -1);
    }

    // Reads key="value" from the "&"-separated list inside [...]
    public String extractAttribute(String text, String key) {
        String result;
        // For text x[a="1"&b="2"] and key "b", the "a" pair is skipped at the "&" and "2" is
        // returned, trimmed.
        if (text != null && key != null) {
            result = null;
            try {
                int open = text.indexOf("[");
                if (-1 == open) {
                    result = null;
                } else {
                    open++;
                    String rest = text.substring(open);
                    int close = rest.indexOf("]");
                    if (-1 != close) {
                        String pairs = rest.substring(0, close).trim();
                        int guard = 0;
                        // At most 1000 pairs are examined; any exception also ends with null.
                        while (++guard <= 1000) {
                            String current = pairs.trim();
                            // Matching is by prefix. If the key is followed by something other
                            // than "=", one character after it is dropped and the scan resumes
                            // there.
                            if (current.startsWith(key)) {
                                String value = current.substring(key.length()).trim();
                                if (value.startsWith("=")) {
                                    value = value.substring(1);
                                    int quote = value.indexOf('"');
                                    if (quote != -1) {
                                        quote++;
                                        value = value.substring(quote);
                                        int endQuote = value.indexOf('"');
                                        if (-1 != endQuote) {
                                            result = value.substring(0, endQuote);
                                            result = result.trim();
                                            return result;
                                        }
                                    }
                                }
                                pairs = value.substring(1);
                                continue;
                            }
                            int amp = current.indexOf("&");
                            if (-1 == amp) {
                                return null;
                            }
                            amp++;
                            pairs = current.substring(amp);
                        }
                        return null;
                    }
                    result = null;
                }
            } catch (Exception e) {
            }
        } else {
            result = null;
        }
        return result;
    }

    public int getZoomState() {
        // Returns 2 when shouldZoomOut is false or scale is at least 1, 0 when scale is at or
        // below fit-to-width, and 1 otherwise. With viewWidth 320 and contentWidth 960 (fit
        // 0.333), scale 0.3 gives 0 and 0.5 gives 1.
        return !shouldZoomOut() ? 2 : (float) viewWidth / contentWidth >= scale ? 0 : 1.0F <= scale ? 2 : 1;
    }

    public void invalidate() {
        resetCurrentPage(true);
    }

    public boolean isFlagSet() {
        return StringUtil.hasFlag(flags3, 32);
    }

    public int buildMessage(byte[] label, byte[] value, byte[] record) {
        return addReference(label, value, record, 0, 0);
    }

    public String readText(ElementNode node, int index) {
        StringBuffer buffer = new StringBuffer();
        ElementNode[] nodes = {node};
        int[] indexes = {index};
        while (true) {
            // Ends at the first null or non-kind-0 record. The same nodes and indexes arrays are
            // passed on every call.
            byte[] record = decoder.findMatch(node, null, 32769L, nodes, indexes);
            if (record == null || record[0] != 0) {
                return buffer.toString();
            }
            int textIndex = ElementNode.findFieldOffset(record, INDEX_MARK, 0);
            // Text comes from the textChunks vector of the fetched node's tabIndex, or of this page
            // when no node comes back.
            int pageId = this.pageId;
            if (nodes != null && nodes[0] != null) {
                pageId = nodes[0].tabIndex;
            }
            buffer.append((char[]) ((Vector) textChunks.get(Integer.valueOf(pageId))).elementAt(textIndex));
        }
    }

    public Vector collectRecords(ElementNode node, int index, int expand) {
        if (node != null && index >= 0 && index <= node.childCount) {
            byte[] record = getBytesAt(node, index);
            int untilEnd = 0;
            int chunkIndex = -1;
            byte[][] chunks = null;
            if (record[0] == 14) {
                index++;
                untilEnd = 1;
            }
            Vector vector = new Vector();
            int chunkId = -1;
            do {
                if (chunkId == -1) {
                    int next = index + 1;
                    record = getBytesAt(node, index);
                    if (record == null) {
                        return vector;
                    }
                    if (record[0] == 0 && expand == 1) {
                        chunkId = ElementNode.findFieldOffset(record, INDEX_MARK, 1);
                        if (chunkId != -1) {
                            // A kind-0 record carrying a chunk id is replaced by its chunks from
                            // the node's tabIndex entry; the record itself is never added.
                            chunks = (byte[][]) ((Vector) attrChunks.get(node.tabIndex)).elementAt(chunkId);
                            if (chunks != null) {
                                chunkIndex = 0;
                                index = next;
                                continue;
                            }
                            chunkId = -1;
                        }
                    }
                    if (!isKindV(record[0]) && record[0] != 24 && record[0] != 25) {
                        index = next;
                    } else {
                        vector.addElement(record);
                        index = next;
                    }
                } else {
                    vector.addElement(chunks[chunkIndex]);
                    chunkIndex++;
                    if (chunkIndex >= chunks.length) {
                        chunkId = -1;
                    }
                }
            } while (untilEnd != 0 && record[0] != 15 || chunkId != -1);
            return vector;
        }
        return null;
    }

    public void zoomTo(float zoom, float focusX, float focusY, boolean center) {
        float newScale = (float) viewWidth / contentWidth;
        // A negative zoom toggles: at fit-to-width (within 0.001) it goes to 0.7, otherwise back
        // to fit-to-width.
        if (zoom < 0.0F) {
            if (scale - newScale < 0.001) {
                zoom = 0.7F;
            } else {
                zoom = newScale;
            }
        }
        // Acts only while scale lies between fit-to-width and 1.0. A zoom above 1 is capped at 1,
        // and one below fit-to-width keeps fit-to-width.
        if (!(scale > 1.0F) && !(scale < newScale)) {
            if (zoom > 1.0F) {
                newScale = 1.0F;
            } else if (!(zoom < newScale)) {
                newScale = zoom;
            }
            // A focus of zero or less means the middle of the view.
            int centerX = lockCountA + (int) ((focusX > 0.0F ? focusX : viewWidth / 2.0) / scale);
            int centerY = clampedScroll + (int) ((focusY > 0.0F ? focusY : viewHeight / 2.0) / scale);
            if (center) {
                lockCountA = centerX - (int) (viewWidth / newScale / 2.0F);
                clampedScroll = centerY - (int) (viewHeight / newScale / 2.0F);
            } else {
                // Keeps the focus point at the same screen position. With lockCountA 100, focusX
                // 160 and scale 0.5, centerX is 420; at newScale 1.0 lockCountA becomes 420 - 160
                // = 260, and (420 - 260) * 1.0 is still 160.
                lockCountA = centerX - (int) ((centerX - lockCountA) * scale / newScale);
                clampedScroll = centerY - (int) ((centerY - clampedScroll) * scale / newScale);
            }
            if (lockCountA + viewWidth / newScale > contentWidth) {
                lockCountA = contentWidth - (int) (viewWidth / newScale);
            }
            if (clampedScroll + viewHeight / newScale > contentHeight) {
                clampedScroll = contentHeight - (int) (viewHeight / newScale);
            }
            // The zero clamp runs after the far-edge clamp, so content smaller than the view ends
            // at 0.
            if (lockCountA < 0) {
                lockCountA = 0;
            }
            if (clampedScroll < 0) {
                clampedScroll = 0;
            }
            lastScale = scale;
            scale = newScale;
            // offset is a quarter of the scale change, so 0.5 to 1.0 gives 0.125.
            offset = Math.abs(scale - lastScale) / 4.0F;
            BrowserController.zoomRatio = newScale;
            viewHeight = baseHeight;
            setFlag(1);
        }
    }

    public void zoomStep(int direction, float focusX, float focusY) {
        float newScale = (float) viewWidth / contentWidth;
        // Splits the range from fit-to-width to 1.0 into zoomDivisor steps: fit 0.25 with divisor
        // 3 gives step 0.25.
        float step = (1.0F - newScale) / zoomDivisor;
        // Direction 2 zooms in and 1 zooms out, each ignored at its limit. Any other direction
        // passes this check and zooms out.
        if ((2 != direction || !(scale >= 1.0F)) && (1 != direction || !(scale <= newScale))) {
            float candidate;
            if (2 == direction) {
                candidate = scale + step;
            } else {
                candidate = scale - step;
            }
            // Snaps to 1.0 within half a step of it. A result below fit + half a step leaves
            // newScale at fit-to-width.
            if (candidate > 1.0F - step / 2.0F) {
                candidate = 1.0F;
            }
            if (!(candidate < step / 2.0F + newScale)) {
                newScale = candidate;
            }
            int centerX = lockCountA + (int) ((focusX > 0.0F ? focusX : viewWidth / 2.0) / scale);
            int centerY = clampedScroll + (int) ((focusY > 0.0F ? focusY : viewHeight / 2.0) / scale);
            lockCountA = centerX - (int) ((centerX - lockCountA) * scale / newScale);
            clampedScroll = centerY - (int) ((centerY - clampedScroll) * scale / newScale);
            if (lockCountA + viewWidth / newScale > contentWidth) {
                lockCountA = contentWidth - (int) (viewWidth / newScale);
            }
            if (clampedScroll + viewHeight / newScale > contentHeight) {
                clampedScroll = contentHeight - (int) (viewHeight / newScale);
            }
            if (lockCountA < 0) {
                lockCountA = 0;
            }
            if (clampedScroll < 0) {
                clampedScroll = 0;
            }
            lastScale = scale;
            scale = newScale;
            offset = Math.abs(scale - lastScale) / 4.0F;
            BrowserController.zoomRatio = newScale;
            viewHeight = baseHeight;
            setFlag(1);
        }
    }

    public void sendCommand(int cmd, String label, String value, String xpath, boolean replace) {
        sendCommandFlags(cmd, StringUtil.toBytes(label), StringUtil.toBytes(value), StringUtil.toBytes(xpath),
                defaultFlagsA, defaultFlagsB, replace, false, false, false);
    }

    public void sendCommandRaw(int cmd, byte[] label, byte[] value, byte[] xpath, int flagA, int flagB, boolean replace, int extraFlags) {
        byte[] padded;
        // A null or empty xpath is sent as "on".
        if (xpath != null && xpath.length != 0) {
            padded = xpath;
        } else {
            padded = StringUtil.toBytes("on");
        }

        // The position is taken before the replace flag is added to the buffer.
        setParams(label, value, extraFlags, ((Vector) bufferMap.get(Integer.valueOf(pageId))).size());

        addBuffer(new char[]{replace ? '1' : '0'});

        // padded: [2][xpath]
        int recordLength;
        if (padded == null) {
            recordLength = 0;
        } else {
            recordLength = padded.length;
        }
        recordLength += 2;

        byte[] record = allocRecord(recordLength, counters);
        record[0] = 5;
        ElementNode.writeSize(record, flagA, flagB);

        StringUtil.writeBytesAt(record, counters[0], padded);
        // Moves the write position past the xpath and its 2 extra bytes.
        counters[0] += recordLength;

        appendNode(record);

        addToList(cmd, record);
    }

    public void sendCommandFlags( int cmd, byte[] label, byte[] value, byte[] xpath,
            int flagA, int flagB, boolean replace,
            boolean showWidth, boolean showHeight, boolean dirty) {
        sendCommandRaw(cmd, label, value, xpath, flagA, flagB, replace,
                packFlags(showWidth, showHeight, dirty, false, false, false));
    }

    public void setSource(BrowserCallback source) {
        BrowserController device = BrowserController.getInstance();
        if (device != null) {
            // A null source falls back to the selected tab's listener. With no tab the old
            // callback stays and is still passed to decoder, and nothing changes when the controller
            // has no instance.
            if (source == null) {
                BrowserWindow tab = device.getSelectedTab();
                if (tab != null) {
                    callback = tab.getListener();
                }
            } else {
                callback = source;
            }

            if (decoder != null) {
                decoder.setListener(callback);
            }
        }
    }

    public final void setListener(RenderNode handler) {
        // The bit is set before handler is used, so a null handler leaves it set and throws.
        flagsB |= 2;
        this.handler = handler;
        this.handler.setFrame(this);
    }

    public void repaintAt(ElementNode node, byte[] record) {
        if (record != null && node != null) {
            try {
                (new ElementNode[1])[0] = node;
                byte[] target = readRecord(node, record);
                (new int[1])[0] = -1;
                int[] position = new int[2];
                computeOffsets(root, node, target, position);
                int left = position[0];
                int top = position[1];
                int[] clip = {0, top, Math.max(contentWidth, 0), Math.max(contentHeight - top, 0)};
                // Repaints only when the record's top lies below a third of BrowserController.screenLongSide
                // and a quarter of the content height. The clip runs from that top to the content
                // bottom, with sizes never below 0.
                if (top > BrowserController.screenLongSide / 3 && top > contentHeight / 4) {
                    clipNodes(root, clip, -2199022962248965L);
                    if (isModeTwo()) {
                        scrollTop = 0;
                        clampedScroll = 0;
                        lastX = 0;
                    }
                    flushUpdate();
                }
            } catch (Exception e) {
            }
        }
    }

    public void adjustForScroll(ElementNode node, byte[] record, int[] position) {
        computeBounds(node, record, position);
        // Converts content coordinates to view coordinates.
        position[0] -= scrollLeft;
        position[1] -= scrollTop;
    }

    public void readFrom(DataInputStream stream, BrowserWindow item) throws IOException {
        readHeaderWithCache(stream, item, true);
    }

    /**
     * Fields are written in a fixed order that a reader must follow: "uc", 2, 1, the app version,
     * ten 0xFF bytes, then the state. Any exception, such as a null url or map, stops writing
     * silently and leaves the stream partly written.
     */
    public void writeState(DataOutputStream stream) {
        try {
            stream.writeUTF("uc");
            stream.writeByte(2);
            stream.writeByte(1);
            stream.writeUTF(BrowserController.appVersion);
            for (int i = 0; i < 10; i ++) {
                stream.writeByte(-1);
            }
            stream.writeUTF(url);
            this.writeFields(stream);
            stream.writeByte(mode);
            stream.writeByte(flags);
            stream.writeInt(flags2);
            // writeByte keeps only the low 8 bits of bufferSize.
            stream.writeByte(bufferSize);
            stream.writeInt(pageId);
            stream.writeBoolean(dirty);
            stream.writeFloat(minZoom);
            stream.writeFloat(maxZoom);
            // Each map is written as its size, then a key and value per entry. Keys must be
            // Integer, and HashMap iteration order is not fixed.
            stream.writeInt(textChunks.size());
            for (Object key : textChunks.keySet()) {
                Vector vector = (Vector)textChunks.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeCharVectors(stream, vector);
            }
            stream.writeInt(attrChunks.size());
            for (Object key : attrChunks.keySet()) {
                Vector vector = (Vector)attrChunks.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeByteMatrices(stream, vector);
            }
            stream.writeInt(cacheC.size());
            for (Object key : cacheC.keySet()) {
                Vector vector = (Vector)cacheC.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeByteVectors(stream, vector);
            }
            stream.writeInt(cacheD.size());
            for (Object key : cacheD.keySet()) {
                Vector vector = (Vector)cacheD.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeByteVectors(stream, vector);
            }
            stream.writeInt(cacheF.size());
            for (Object key : cacheF.keySet()) {
                Vector vector = (Vector)cacheF.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeVectorTable(stream, vector);
            }
            stream.writeInt(bufferMap.size());
            for (Object key : bufferMap.keySet()) {
                Vector vector = (Vector)bufferMap.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeCharMatrices(stream, vector);
            }
            writeNode(stream, root);
            stream.writeInt(contentWidth);
            stream.writeInt(contentHeight);
            writeChars(stream, titleChars);
            stream.writeByte(flagsA);
            stream.writeByte(flagsB);
            stream.writeInt(backgroundColor);
            stream.writeByte(dirtyBits);
            stream.writeBoolean(closed2);
        } catch (Exception e) {
        }
    }

    public boolean hitRange(int x, int y, int[] range) {
        return decoder.scrollToTarget(x, y, range);
    }

    public boolean findHitTarget(boolean relative, int delta) {
        boolean found;
        if (relative && delta != 0) {
            ElementNode[] nodes = {root};
            int[] indexes = {-1};
            // Seeks -delta records from root and reports true whatever node it lands on.
            decoder.findMatch(root, null, -4503599342001424L, null, nodes, indexes, -delta);
            currentPage = nodes[0];
            currentIndex = indexes[0];
            found = true;
        } else {
            if (cursorType == 0) {
                // When cursorType is 0 only targetFile is tested. Otherwise extraNode is tested,
                // and only if both extraNode and extraBytes are set.
                if (hitTest(targetFile, targetIndex, lockCountA, clampedScroll, viewWidth, viewHeight, 0)) {
                    currentPage = cachedFile = targetFile;
                    currentIndex = cachedIndex = targetIndex;
                    return true;
                }
            } else if (extraNode != null && extraBytes != null) {
                int index = extraNode.indexOf(extraBytes);
                if (hitTest(extraNode, index, lockCountA, clampedScroll, viewWidth, viewHeight, 0)) {
                    currentPage = extraNode;
                    currentIndex = index;
                    return true;
                }
            }
            found = false;
        }
        return found;
    }

    public byte[] buildPacket(byte[] link, int flagLow, int flagHigh, byte[] title, byte[] target) {
        return buildPacketFull(link, flagLow, flagHigh, title, target, null);
    }

    public byte[] buildPacketFull(byte[] link, int flagLow, int flagHigh, byte[] title, byte[] target, byte[] extra) {
        byte[] record;
        if (link == null) {
            record = null;
        } else {
            int linkLength = link.length + 2;
            int titleLength;
            if (title != null) {
                titleLength = title.length;
            } else {
                titleLength = 0;
            }
            titleLength += 2;
            int targetLength;
            if (target != null) {
                targetLength = target.length;
            } else {
                targetLength = 0;
            }
            targetLength += 2;
            int extraLength;
            if (extra != null) {
                extraLength = extra.length;
            } else {
                extraLength = 0;
            }
            extraLength += 2;
            // The final 2 bytes are flagHigh and flagLow. Every other field reserves its length
            // plus 2, even when null, so a 10-byte link and a 3-byte target with no title or extra
            // need 12 + 2 + 5 + 2 + 2 = 23 bytes.
            record = allocRecord(linkLength + titleLength + targetLength + extraLength + 2, counters);
            record[0] = 16;
            StringUtil.writeBytesAt(record, counters[0], link);
            counters[0] += linkLength;
            StringUtil.writeBytesAt(record, counters[0], title);
            counters[0] += titleLength;
            StringUtil.writeBytesAt(record, counters[0], target);
            counters[0] += targetLength;
            // flagHigh is written before flagLow, each cut to its low 8 bits.
            record[counters[0]++] = (byte) flagHigh;
            record[counters[0]++] = (byte) flagLow;
            StringUtil.writeBytesAt(record, counters[0], extra);
            counters[0] += extraLength;
        }
        return record;
    }

    public int getPageId() {
        return pageId;
    }

    public static int firstPrimaryCode = 3;

    public static int firstSecondaryCode = 4;

    public static int firstTertiaryCode = 2;

    public static int defaultPrimaryCode = 3;

    public static int defaultSecondaryCode = 2;

    public static int defaultTertiaryCode = 2;

    public UrlCodec layout = null;

    public byte pageType = 0;

    public void setPageType(int pageType) {
        this.pageType = (byte) pageType;
    }

    public short offsetX = 0;

    public int offsetA = 0;

    public int currentPageIndex = -1;

    public BitmapHolder bitmap = null;


    private boolean clearPageEnabled = true;

    public int pageState;

    private int itemIndex;


    public boolean flag = true;

    public DataCodec initialize(int kind, int subType) {
        setSize(kind, subType);
        decoder = new NavigationHandler(this);
        decoder.setListener(callback);
        cacheVector = new Vector();
        textChunks = new HashMap();
        // Each per-page map is keyed by pageId and maps to the current list, so lookups such as
        // textChunks.get(pageId) find the same vector.
        textChunks.put(pageId, cacheVector);
        fragments = new Vector();
        attrChunks = new HashMap();
        attrChunks.put(pageId, fragments);
        imageList = new Vector();
        cacheH = new HashMap();
        cacheH.put(pageId, imageList);
        lineList = new Vector();
        cacheC = new HashMap();
        cacheC.put(pageId, lineList);
        formList = new Vector();
        cacheD = new HashMap();
        cacheD.put(pageId, formList);
        frameList = new Vector();
        cacheE = new HashMap();
        cacheE.put(pageId, frameList);
        fragmentTable = new Vector();
        bufferList = new Vector();
        bufferMap = new HashMap();
        bufferMap.put(pageId, bufferList);
        listsK = new Vector();
        Vector vector = new Vector();
        // Slot 0 of the first inner list is null, so real entries start at index 1.
        vector.addElement(nullSlot);
        listsK.addElement(vector);
        cacheF = new HashMap();
        cacheF.put(pageId, listsK);
        savedStates = new HashMap();
        viewWidth = ((short) (BrowserController.viewWidth));
        viewHeight = ((short) (BrowserController.barBottom));
        contentWidth = viewWidth;
        contentHeight = viewHeight;
        bufferSize = TextMetricsCache.getDefaultSizeMode();
        flags3 |= 16;
        flagsA = 0;
        releasePlugins();
        titleParts = null;
        root = null;
        currentPage = null;
        cachedFile = null;
        return this;
    }

    public void setSize(int kind, int subType) {
        setKind(kind);
        setSubType(subType);
    }

    public void setOffset(int x, int y) {
        offsetX = ((short) (x));
        lastX = ((short) (y));
    }

    public void setClip(int x, int y) {
        clipX = ((short) (x));
        baseHeight = ((short) (y));
    }

    public void updateViewSize(int width, int height) {
        // Values that are not positive keep the current size; others are cut to a short.
        if (width > 0) {
            viewWidth = ((short) (width));
        }

        if (height > 0) {
            viewHeight = ((short) (height));
        }
    }

    public void updateDocSize(int contentWidth, int contentHeight) {
        if (contentWidth > 0) {
            this.contentWidth = contentWidth;
        }

        if (contentHeight > 0) {
            this.contentHeight = contentHeight;
        }
    }

    public void appendTag(int tag, int value) {
        appendTagNoData(tag, value);
    }

    public void appendTagNoData(int tag, int value) {
        setItemData(tag, value, null);
    }

    public void appendOp(int op, int value) {
        appendCode(op, value);
    }

    public void appendCode(int code, int value) {
        // The 3 payload bytes are code as a short and value cut to one byte.
        byte[] bs = allocRecord(3, counters);
        bs[0] = 25;
        int offset = counters[0];
        writeShort(bs, offset, ((short) (code)));
        bs[(offset + 2)] = ((byte) (value));
        ElementNode ptn = new ElementNode(pageId);
        ptn.data = bs;
        appendNode(ptn);
    }

    public void scrollIfUnlocked(int dx, int dy) {
        // Scrolling happens only when both lock counters are not positive and at least one delta
        // is positive; negative deltas are ignored.
        if (((lockCountA <= 0) && (clampedScroll <= 0)) && ((dx > 0) || (dy > 0))) {
            containsNode(dx, dy);
        }
    }

    public final void setHeaderStyle(byte headerStyle, byte headerSize) {
        this.headerStyle = headerStyle;
        this.headerSize = headerSize;
    }

    public void replaceChild(int id, DataCodec other) {
        if (other.getPageId() == id) {
            // The child slot is taken relative to this codec's pageId: pageId 10 and id 13 give
            // slot 3.
            int index = id - pageId;
            if (((this.root != null) && (this.root.children != null)) && (index < this.root.children.length)) {
                transferMaps(other);
                saveState(other);
                ElementNode child = ((ElementNode) (other.root.children[0]));
                this.root.children[index] = child;
                child.parent = this.root;
                // The moved child is replaced by EMPTY_OP in other, so the node is held in only
                // one tree.
                other.root.children[0] = EMPTY_OP;
                addSize(id, child);
            }
        }
    }

    public void writeFields(DataOutputStream stream) throws IOException {
        // cachedItems, when non-null, must have at least 10 slots. Anything other than an int[] in
        // slot 9 is written as null.
        int[] ptn = (cachedItems != null) && (cachedItems[9] != null) && (cachedItems[9] instanceof int[]) ? ((int[]) (cachedItems[9])) : null;
        writeInts(stream, ptn);
    }

    /**
     * Nodes are kept only while flag is true and build bit 32 is set; at any other time the object
     * is dropped. An ElementNode is first added under the current anchor and then becomes the
     * anchor, so later items nest inside it. Raw records are only counted in counters[2].
     */
    public void appendNode(Object o) {
        if ((flag && StringUtil.hasFlag(flags3, 32))) {
            if ((anchor != null)) {
                anchor.appendChild(o);
                flushNode(anchor, (anchor.childCount - 1));
            }

            boolean update = o instanceof ElementNode;
            if (update) {
                // With no anchor yet, the first ElementNode becomes the root and takes the current
                // view size.
                if ((anchor == null)) {
                    root = ((ElementNode) (o));
                    ElementNode.writeSize(root.data, viewWidth, viewHeight);
                }

                anchor = ((ElementNode) (o));
            } else {
                int[] ptn = counters;
                int count = ptn[2];
                ptn[2] = count + 1;
                // Only the first raw record sets the time; later records leave it unchanged.
                if ((lastTickMillis == -1L)) {
                    lastTickMillis = System.currentTimeMillis();
                }
            }
        }
    }

    public void writeRecord(byte[] bytes, int offset, int count, int value) {
        writeShort(bytes, offset, ((short) (value)));
        writeElements(bytes, (offset + 2), count);
    }

    /**
     * The length adds 6 to both arrays: a 2-byte slot before each array plus two zero bytes. One
     * tag byte is added unless tag is -2. For example, first of 3 bytes, second of 4 and tag 5
     * give 3+4+6+1 = 14 payload bytes. A null array still takes its 2-byte slot.
     */
    public byte[] encodeRecord(byte[] first, byte[] second, int tag) {
        int len = ((((((first == null) ? 0 : first.length) + ((second == null) ? 0 : second.length)) + 6) + (tag == -2 ? 0 : 1)));
        // counters must be non-null here, as it is between beginBuild and endBuild or inside
        // relayout, or indexing it below throws.
        byte[] bs = allocRecord(len, counters);
        bs[0] = 14;
        StringUtil.writeBytesAt(bs, counters[0], first);
        // counters[0] is the write cursor. Each block moves it past its 2-byte slot and its data,
        // so the writes below land right after the second array.
        counters[0] += 2 + ((first == null) ? 0 : first.length);
        StringUtil.writeBytesAt(bs, counters[0], second);
        counters[0] += 2 + ((second == null) ? 0 : second.length);
        bs[counters[0]++] = 0;
        bs[counters[0]++] = 0;
        if ((tag != -2)) {
            bs[counters[0]++] = ((byte) (tag));
        }

        return bs;
    }

    public final void clearStore() {
        decoder.refreshRows();
    }

    public BrowserCallback getCallback() {
        return callback;
    }

    public void setLocked(boolean extended) {
        this.extended = extended;
    }

    // Flag 32 of flags3 marks a build in progress.
    public void beginSession(boolean z) {
        if (!StringUtil.hasFlag(flags3, 32)) {
            cachedRecords = new byte[fieldTypes.length][];
            // One bit per line table entry, rounded up to whole bytes: 10 entries give (10+7)>>3 =
            // 2 bytes.
            buffer = new byte[(fieldTypes.length + 7) >> 3];
            bufferLength = 0;
            counters = new int[3];
            flushList = new Vector();
            rowItems = new Vector();
            flags3 |= 0x20;
            // Normal priority is 1; setHighPriority switches it to 2 while the build runs.
            counters[1] = 1;
            contentWidth2 = 0;
            if (z) {
                if (!hasFlag(14)) {
                    if (hasFlag(11)) {
                        sendScrollD(1);
                    } else if (pageType == 2) {
                        sendScrollA(firstPrimaryCode);
                        sendScrollD(firstSecondaryCode);
                        sendScrollB(firstTertiaryCode);
                    } else {
                        sendScrollA(defaultPrimaryCode);
                        sendScrollD(defaultSecondaryCode);
                        sendScrollB(defaultTertiaryCode);
                    }
                }
                setPageType(BrowserApp.mainWindow.layoutMode);
                // These two pushes pair with the two pops in endBuild, so both calls must get the
                // same z.
                pushRoot();
                pushRoot();
            }
        }
    }

    public void endSession(boolean z) {
        if (StringUtil.hasFlag(flags3, 32)) {
            if (z) {
                popNode();
                popNode();
            }
            clearAndReset();
            counters = null;
            if (flushList != null) {
                flushList.removeAllElements();
                flushList = null;
            }
            if (rowItems != null) {
                rowItems.removeAllElements();
                rowItems = null;
            }
            // Bit 32 is cleared before flushPending, so nodes appended from then on are dropped.
            // anchor is cleared so the next build starts a new root.
            flags3 = StringUtil.clearFlag(flags3, 32);
            setFlag(2);
            flushPending();
            anchor = null;
            cachedRecords = null;
            buffer = null;
            bufferLength = 0;
        }
    }

    public void layoutRoot(boolean z) {
        if (StringUtil.hasFlag(flags3, 32) && root != null && hasFlag(8)) {
            ElementNode.writeValue(root.data, 0, 0);
            if (z) {
                ElementNode[] nodes = { root };
                int[] indexes = { -1 };
                // nodes[0] and indexes[0] form an in/out cursor for findNext. A match on
                // skipPatternC resets that child and keeps searching the same parent; any other
                // hit descends into the child from index -1. The loop ends only when findNext
                // returns null.
                while (true) {
                    byte[] bs = decoder.findMatch(root, null, 524288L, null, nodes, indexes, 1);
                    if (bs == null) {
                        break;
                    }
                    if (ElementNode.findFieldOffset(bs, skipPatternC, 0) == 1) {
                        ((ElementNode) nodes[0].children[indexes[0]]).markDirtyChildren(0, null);
                        continue;
                    }
                    nodes[0] = (ElementNode) nodes[0].children[indexes[0]];
                    indexes[0] = -1;
                }
                root.layout(-1, 1, this);
            } else {
                root.layout(-1, 0, this);
            }
            contentHeight = ElementNode.readHeight(root.data);
            // Content wider than the view takes the widest line, and the view height is then
            // reduced by scrollbarSize. Passing -1 keeps the width, because updateViewSize ignores
            // values that are not positive.
            if (contentWidth2 > contentWidth) {
                contentWidth = contentWidth2;
                if (contentWidth > viewWidth) {
                    updateViewSize(-1, viewHeight - BrowserController.mode);
                }
            }
        }
    }

    public void setHighPriority(boolean z) {
        if (StringUtil.hasFlag(flags3, 32)) {
            counters[1] = z ? 2 : 1;
        }
    }

    public int countItems(boolean z) {
        return decoder.dispatchAction(z);
    }

    public boolean tryFinish(boolean z) {
        boolean started;
        // Rendering starts at most once per flagsA bit 2. Flag 9 holds it back unless z forces it.
        if (!StringUtil.hasFlag(flagsA, 2) && (!hasFlag(9) || z)) {
            touch();
            flagsA |= 2;
            started = true;
        } else {
            started = false;
        }
        return started;
    }

    public final void releaseFrames(boolean z) {
        if (z || pageState != 999) {
            bitmap = null;
            if (frameList != null) {
                // Entries are set to null, not removed, so frame indexes keep their positions.
                for (int i = 0; i < frameList.size(); i++) {
                    frameList.set(i, null);
                }
            }
        }
    }

    public void layoutPass(boolean z) {
        ElementNode node = this.root;
        if (node != null) {
            viewWidth = (short) BrowserController.viewWidth;
            viewHeight = (short) BrowserController.barBottom;
            // Build buffers are made here if missing, so layout can run outside beginBuild.
            if (counters == null) {
                counters = new int[3];
            }
            if (flushList == null) {
                flushList = new Vector();
            }
            if (rowItems == null) {
                rowItems = new Vector();
            }
            contentWidth2 = 0;
            contentWidth = viewWidth;
            node.insertChild(0, node);
            // Option 5 is set only for this call. It is cleared afterwards, and the buffers are
            // dropped, only when it was not set before.
            boolean wasSet = true;
            if (!hasExtraFlag(5)) {
                setExtraFlag(5);
                wasSet = false;
            }
            try {
                trimBuffers();
                layoutRoot(z);
            } catch (Exception e) {}
            if (!wasSet) {
                clearExtraFlag(5);
            }
            byte[] bs = node.getData();
            contentWidth = ElementNode.readWidth(bs);
            contentHeight = ElementNode.readHeight(bs);
            if (contentWidth2 > contentWidth) {
                contentWidth = contentWidth2;
                if (contentWidth > viewWidth) {
                    updateViewSize(-1, viewHeight - BrowserController.mode);
                }
            }
            if (!needsScroll()) {
                offsetA = 0;
                lockCountA = 0;
                offsetX = 0;
            }
            if (!wasSet) {
                counters = null;
                if (flushList != null) {
                    flushList.removeAllElements();
                    flushList = null;
                }
                if (rowItems != null) {
                    rowItems.removeAllElements();
                    rowItems = null;
                }
            }
        }
    }

    public void resetCurrentPage(boolean z) {
        // A disabled clear skips only this one call, then clearing is enabled again.
        if (clearPageEnabled) {
            currentPage = null;
            currentPageIndex = -1;
        }
        if (!clearPageEnabled) {
            clearPageEnabled = true;
        }
        if (z && com.uc.page.PageManager.getInstance() != null) {
            com.uc.page.PageManager.getInstance().setLoadListener(null);
            com.uc.page.PageManager.getInstance().setPicture((Picture) null);
        }
    }

    public void setClearPageEnabled(boolean clearPageEnabled) {
        this.clearPageEnabled = clearPageEnabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void publishItems(boolean z) {
        Object[] items = getAttributes(itemIndex);
        if (callback != null) {
            callback.updateHistoryEntry(items, z);
        }
        // Item 0 is selected only when z is false.
        if (!z) {
            selectItem(0);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setActionRunning(boolean running) {
        this.locked = running;
    }

    public byte getEncoding() {
        return encodingType;
    }

    public void setEncoding(byte encoding) {
        this.encodingType = encoding;
    }

    public int getRefCount() {
        return pendingCount;
    }

    public void setActionPending(boolean pending) {
        this.pending = pending;
    }

    public int addPlugin(Plugin plugin) {
        int index;
        if (plugin == null) {
            index = -1;
        } else {
            if (plugins == null) {
                plugins = new ArrayList();
            }
            plugins.add(plugin);
            UrlCodec parsed = new UrlCodec(url);
            String cookie = BrowserController.getInstance().dataStore.buildCookieHeader(parsed.host, parsed.path);
            // A page with no cookie passes "" rather than null. url must already be set for
            // parsing.
            plugin.dispatchEvent("COOKIE", cookie == null ? "" : cookie, null);
            // The plugin's index in the list is returned; a null plugin gives -1 and is not added.
            index = plugins.size() - 1;
        }
        return index;
    }

    public void save(DataOutputStream stream) throws IOException {
        writeFile(stream, true);
    }

    public boolean fitNode(ElementNode node, int index) {
        // In deferred mode every node counts as visible.
        return isFlagSet() ? true : hitTest(node, index, offsetA, scrollTop, scaleToData(viewWidth), scaleToData(viewHeight), 0);
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public void appendData(int tag, byte[] data) {
        if (data != null) {
            appendRaw(tag, data);
        }
    }

    public boolean checkRange(int a, int b) {
        return decoder.allowScrollX(a, b);
    }

    public boolean hasImageAt(ElementNode node, int index) {
        Vector vector = collectRecords(node, index, 0);
        int size = vector == null ? 0 : vector.size();
        boolean flag = false;
        for (int i = 0; i < size; i++) {
            byte[] bs = (byte[]) vector.elementAt(i);
            // Records are scanned in order. A type 0 record ends the scan with false. The result
            // is true only if a type 3 record came before any type 0.
            if (bs[0] == 0) {
                flag = false;
                break;
            }
            if (bs[0] == 3) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * The payload starts after the header plus 10 meta bytes, and that start offset is returned
     * through writePos[0]. With a header length of 6 the payload starts at 16 and the array holds 16
     * + length bytes. Byte 0 is left for the caller to set as the record type.
     */
    public byte[] allocRecord(int length, int[] writePos) {
        int metaLen = 10;
        int headerLen = headerLength();
        int blockLength = headerLen + metaLen;
        if ((writePos != null)) {
            writePos[0] = blockLength;
        }
        byte[] bs = new byte[blockLength + length];
        ElementNode.writeValue(bs, 4095, 1048575);
        ElementNode.writeFlag(bs, 1);
        writeRecord(bs, metaLen, headerLen, headerLen - 2);
        return bs;
    }

    public int findNode(int a, int b, int[] out) {
        return decoder.moveSelection(a, b, out);
    }

    public void appendRaw(int tag, byte[] data) {
        setItemData(tag, 0, data);
    }

    public void flushNode(ElementNode node, int index) {
        if (isFlagSet() && node != null) {
            Vector vector = collectRecords(node, index, 1);
            if (vector != null) {
                for (Object item : vector) {
                    byte[] bs = (byte[]) item;
                    if (bs != null) {
                        int[] area = new int[4];
                        adjustForScroll(node, bs, area);
                        area[2] = ElementNode.readWidth(bs);
                        area[3] = ElementNode.readHeight(bs);
                        BrowserController.getInstance().repaintRegion(area[0], area[1], area[2], area[3]);
                    }
                }
            }
        }
    }

    public void applyPatterns(Vector vector, boolean z) {
        if ((vector != null)) {
            int i0 = z ? 1 : 0;
            for (int i = 0; i < vector.size(); i++) {
                byte[] bs = (byte[]) vector.get(i);
                if (((bs != null) && (bs.length > 0))) {
                    if ((bs[0] == 0)) {
                        ElementNode.patchField(bs, INDEX_MARK, 2, i0, null);
                    } else if (3 == bs[0]) {
                        ElementNode.patchField(bs, ELEMENT_OP, 2, i0, null);
                    } else if (17 == bs[0]) {
                        ElementNode.patchField(bs, ELEMENT_OP_ALT, 2, i0, null);
                    }
                }
            }
        }
    }

    public void appendText(char[] chars) {
        // Null or empty text adds nothing.
        if (((chars != null) && (chars.length != 0))) {
            // The 5 payload bytes are the short text index, the short -1 and a trailing 0 byte.
            byte[] data = allocRecord(5, counters);
            int offset = counters[0];
            data[0] = 0;
            Vector vector = ((Vector) (textChunks.get(pageId)));
            // The text index is the vector size before the add, so it is the position of chars in
            // the list. It is cut to a short past 32767 entries.
            writeShort(data, offset, ((short) (vector.size())));
            vector.addElement(chars);
            writeShort(data, (offset + 2), ((short) (-1)));
            data[(offset + 2 + 2)] = 0;
            appendNode(data);
        }
    }

    public boolean containsNode(int a, int b) {
        return decoder.scrollTo(a, b);
    }

    /** The current text of the focused input field (type 7), e.g. a search box; else null. */
    public String getSearchText() {
        Object item = getCurrentItem();
        return item instanceof byte[] && ((byte[]) item)[0] == 7
                ? decoder.getTextAt((byte[]) item, currentPage.tabIndex) : null;
    }

    public void seekText(String query) {
        ElementNode[] nodes = { root };
        int[] indexes = { -1 };
        boolean found;
        while (true) {
            if (decoder.findMatch(root, null, 16384L, null, nodes, indexes, 1) == null) {
                found = false;
                break;
            }

            if (readText(nodes[0], indexes[0]).indexOf(query) != -1) {
                found = true;
                break;
            }
        }

        // With no match nothing is selected; the search always starts from root.
        if (found) {
            decoder.selectNode(nodes[0], indexes[0], 0);
        }
    }

    public final void addMessage(String d) {
        if ((messages == null)) {
            messages = new Vector();
        }
        messages.addElement(d);
    }

    public void appendString(String str) {
        appendText(str.toCharArray());
    }

    public void appendUrlTail(String url) {
        byte[] data = allocRecord(2, counters);
        data[0] = 48;
        int size = decoder.addCacheEntry(StringUtil.toBytes(url), null);
        writeShort(data, counters[0], ((short) (size)));
        appendNode(data);
        data = allocRecord(2, counters);
        data[0] = 47;
        appendNode(data);
        data = allocRecord(2, counters);
        data[0] = 47;
        appendNode(data);
        data = allocRecord(2, counters);
        data[0] = 47;
        appendNode(data);
    }

    public void setUrl(String url) {
        this.url = url;
        layout = new UrlCodec(url);
        if ((url == null) || (!url.startsWith("https://"))) {
            clearFlag(12);
        } else {
            setFlag(12);
        }
    }

    public void addAnchorName(String cmd) {
        if (StringUtil.isNotEmpty(cmd)) {
            if ((cmd.startsWith("ucfocus|"))) {
                String key = cmd.substring("ucfocus|".length(), cmd.length()).toLowerCase();
                if (("normal".equals(key))) {
                }
            } else {
                byte[] md = StringUtil.toBytes(cmd);
                byte[] data = allocRecord(2 + md.length, counters);
                data[0] = 27;
                StringUtil.writeBytesAt(data, counters[0], md);
                appendNode(data);
            }
        }
    }

    public Object[] parseBracketTag(String tag) {
        Object[] res = null;
        if ((tag != null)) {
            // A tag that does not match the labels still returns a 7-slot array of nulls; only a
            // null tag returns null.
            res = new Object[7];
            try {
                try {
                    String t = tag.trim();
                    String l = t.toLowerCase();
                    if (((tag == null) || (!l.contains(BrowserController.alipayName))) || (((tag.contains(BrowserController.alipayEnableBegin)) || (tag.contains(BrowserController.alipayEnableEnd))))) {
                    } else {
                        res[0] = extractAttribute(tag, BrowserController.versionKey);
                        res[1] = extractAttribute(tag, BrowserController.alipayImageUrlKey);
                        res[2] = extractAttribute(tag, BrowserController.messageTypeKey);
                        res[3] = extractAttribute(tag, BrowserController.initTypeKey);
                        res[4] = extractAttribute(tag, BrowserController.altKey);
                        String val0 = extractAttribute(tag, BrowserController.intervalKey);
                        try {
                            // A missing or non-numeric position is stored as -1.
                            res[5] = Integer.parseInt(val0);
                        } catch (Exception e) {res[5] = -1;}
                        // res[6] is the text inside the second bracket pair: "[a][b]" gives "b".
                        int start = tag.indexOf("]");
                        if ((start != -1)) {
                            String sub = tag.substring(start);
                            start = sub.indexOf("[");
                            if ((start != -1)) {
                                String sub0 = sub.substring(start + 1);
                                start = sub0.indexOf("]");
                                if ((start != -1)) {
                                    res[6] = sub0.substring(0, start);
                                }
                            }
                        }
                    }
                } catch (Exception e0) {}
            } catch (Throwable e1) {}
        }
        return res;
    }

    public void updateScriptFlag(String script) {
        try {
            if (((script != null) && (script.length() != 0))) {
                String val;
                if ((script.contains(BrowserController.alipayEnableBegin))) {
                    String k = null;
                    int i = script.indexOf("[");
                    if ((-1 != i)) {
                        val = script.substring(i + 1);
                        int j = val.indexOf('"');
                        if ((-1 != j)) {
                            val = val.substring(j + 1);
                            j = val.indexOf('"');
                            if ((-1 != j)) {
                                k = val.substring(0, j).trim();
                            }
                        }
                    } else {
                        val = script;
                    }

                    // The enable-begin marker clears flag unless its quoted value is "1" and the url
                    // is not trusted. A later enable-end marker sets flag back to true.
                    if (((k != null) && k.equals("1")) ? isTrusted(url) : true) {
                        flag = false;
                    }
                } else {
                    val = script;
                }

                if ((val.contains(BrowserController.alipayEnableEnd))) {
                    flag = true;
                }
            }
        } catch (Exception e) {}
    }

    public boolean isTrusted(String url) {
        boolean res = false;
        if ((url == null)) {
            res = false;
        } else {
            try {
                BrowserCallback callback = getCallback();
                // True only with a callback that can scroll and a whitelisted first url part. Any
                // exception gives false.
                if (((callback != null) && callback.canScroll()) && (url != null)) {
                    String[] parts = UrlCodec.splitUrl(url);
                    if (((parts != null) && (parts.length > 0)) && NaviParams.isWhitelisted(parts[0])) {
                        return true;
                    }
                }
            } catch (Exception e) {}
            res = false;
        }
        return res;
    }

    public void appendIndexed(String data) {
        if ((data != null)) {
            try {
                int sp = data.indexOf('|');
                // The expected form is "mode|rest": "3|abc" passes the parsed "3" and "abc". Input
                // without '|' is ignored, and parse errors are swallowed.
                if ((sp != -1)) {
                    int mode = StringUtil.parseInt(data.substring(0, sp));
                    startTimer(mode, data.substring(sp + 1));
                }

            } catch (Exception e) {}
        }
    }

    public void writeVector(DataOutputStream out, Vector vector) throws IOException {
        // A null vector is written as a count of 0 with no elements.
        int size = (vector == null) ? 0 : vector.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) DataCodec.writeValue(out, vector.elementAt(i));

    }

    public void updateTitle(char[] title) {
        byte[] data = (byte[]) getCurrentItem();
        ElementNode node = currentPage;
        if (((data != null) && (node != null))) {
            short index = ((short) (decoder.readIndex(data)));
            decoder.setCharsAt(index, title, node.tabIndex);
        }

    }

    public boolean hasCodeAt(int a, int b) {
        return decoder.scrollBy(a, b);
    }

    public String getTitle() {
        String title = null;
        if (((root != null) && isFinished())) {
            Object[] children = root.children;
            int max = root.childCount - 1;
            int offset = scrollTop;
            int height = viewHeight;
            int offset0 = scrollTop;
            // The title comes from the child that best fits the visible band scrollTop to scrollTop +
            // viewHeight. Without a saved title it falls back to titleChars.
            int index = findBestIndex(children, 0, max, offset, height + offset0);
            if ((index != -1)) {
                int tabIndex = ((ElementNode) root.children[index]).tabIndex;
                Object[] data = (Object[]) savedStates.get(tabIndex);
                if (((data != null) && (null != data[TITLE_INDEX]))) {
                    return (String) data[TITLE_INDEX];
                }
            }
        }

        if (((titleChars != null) && (titleChars.length > 0))) {
            title = new String(titleChars);
        }

        return title;
    }

    public void addBuffer(char[] chars) {
        char[][] temp = new char[2][];
        // The second slot of each pair starts out null.
        temp[0] = chars;
        ((Vector) bufferMap.get(pageId)).addElement(temp);
    }
  public float baseScale;

  public boolean hitTest(int x, int y) {
    // delegate
    return decoder.scrollPages(x, y);
  }
  public void setScale(float scale) {
    this.scale = scale;
    if (shouldZoomOut()) {
      // In zoom-out mode the scale may not go above 1 or below fit-to-width. For example, view 480
      // and content 960 give s = 0.5, so 1.2 and 0.4 both become 0.5, while 0.8 stays.
      float s = (float)viewWidth / contentWidth;
      if (this.scale > 1.0f || this.scale <= s) {
        this.scale = s;
      }
    }
    lastScale = this.scale;
  }

  public void dispatchEvent(OffsetCanvas canvas) {
    if (root != null) {
      root.drawGrid(canvas, this);
    }
  }
  public boolean isInRange(int x, int y) {
    // delegate
    return decoder.allowScrollY(x, y);
  }
  public void setSessionHandle(int value) {
    sessionHandle = value;
  }
  // Moves every per-page cache entry from the current page id to the new one.
  public void rekeyCaches(int value) {
    Vector v;
    if (textChunks != null) {
      v = (Vector)textChunks.get(pageId);
      textChunks.remove(Integer.valueOf(pageId));
      textChunks.put(value, v);
    }
    if (attrChunks != null) {
      v = (Vector)attrChunks.get(pageId);
      attrChunks.remove(Integer.valueOf(pageId));
      attrChunks.put(value, v);
    }
    if (cacheC != null) {
      v = (Vector)cacheC.get(pageId);
      cacheC.remove(Integer.valueOf(pageId));
      cacheC.put(value, v);
    }
    if (cacheD != null) {
      v = (Vector)cacheD.get(pageId);
      cacheD.remove(Integer.valueOf(pageId));
      cacheD.put(value, v);
    }
    if (cacheE != null) {
      v = (Vector)cacheE.get(pageId);
      cacheE.remove(Integer.valueOf(pageId));
      cacheE.put(value, v);
    }
    if (cacheF != null) {
      v = (Vector)cacheF.get(pageId);
      cacheF.remove(Integer.valueOf(pageId));
      cacheF.put(value, v);
    }
    if (bufferMap != null) {
      v = (Vector)bufferMap.get(pageId);
      bufferMap.remove(Integer.valueOf(pageId));
      bufferMap.put(value, v);
    }
    if (cacheH != null) {
      v = (Vector)cacheH.get(pageId);
      cacheH.remove(Integer.valueOf(pageId));
      cacheH.put(value, v);
    }
    // Assigned after the moves, because each move looks up the old pageId. A missing entry is
    // moved as a null value under the new key.
    pageId = depth2 = value;
  }
  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }
  /**
   * Mode 1 clears flag 8 and any other mode sets it. touch repaints only while flag 8 is set.
   */
  public void setKind(int mode) {
    this.mode = (byte)mode;
    if (this.mode == (byte)1) {
      clearFlag(8);
    } else {
      setFlag(8);
    }
  }
  public void setSubType(int type) {
    flags = (byte)type;
  }
  public final void addDirtyBits(int bits) {
    dirtyBits |= bits;
  }
  public void setFlag(int bits) {
    // bits is a bit position. Java takes shift counts mod 32.
    flags2 |= 1 << bits;
  }
  public void clearFlag(int bits) {
    flags2 = StringUtil.clearFlag(flags2, 1 << bits);
  }
  public boolean hasFlag(int bits) {
    return StringUtil.hasFlag(flags2, 1 << bits);
  }
  public void setExtraFlag(int bits) {
    flags3 |= 1 << bits;
  }
  public void clearExtraFlag(int bits) {
    flags3 = StringUtil.clearFlag(flags3, 1 << bits);
  }
  public boolean hasExtraFlag(int bits) {
    return StringUtil.hasFlag(flags3, 1 << bits);
  }
  public void selectItem(int index) {
    updateDocSize(index, 0);
  }

  public void buildSnapshot(int offsetY) {
    // Nothing is built unless the offset leaves a positive width and a root exists.
    int value = BrowserController.barWidth - offsetY;
    if (value > 0 && root != null) {
      cachedRecords = new byte[fieldTypes.length][];
      // For example, 20 field types need (20+7)>>3 = 3 bytes.
      buffer = new byte[(fieldTypes.length + 8 - 1) >> 3]; // one bit per field, rounded up to whole bytes
      bufferLength = 0;
      sendLoadMark(value);
      sendSaveMark(20);
      byte[] data = allocRecord(0, null);
      // The record type is set after buildRecord returns.
      data[0] = 1;

      ElementNode.writeSize(data, viewWidth, viewHeight);
      root.data = data;
      // The scratch records and bit buffer exist only for this build.
      cachedRecords = null;
      buffer = null;
      bufferLength = 0;
      setNeedsSave(true);
    }
  }
  public byte[] fetchItem(int offset) {
    Object result = null;
    if (currentPage == null) { return null; }
    if (currentIndex == -1) { return null; }
    if (!hasImageAt(currentPage, currentIndex)) { return null; }

    byte[] tmp = (byte[])getCurrentItem();
    if (tmp[0] == (byte)14) {
      ElementNode[] pageTmp = { currentPage };
      int[] index = { currentIndex };
      // The single-element arrays are read again after the call. The cache lookup uses whatever
      // page the query left in pageTmp[0].
      byte[] locateA = decoder.findMatch(root, null, 0x08008L, pageTmp, index);
      if (locateA != null) {
        if (locateA[0] == (byte)0x03) {
          int ordinal = ElementNode.findFieldOffset(locateA, ELEMENT_OP, 0);
          // Offset 0 reads from cacheC and any other value reads from cacheD. This method returns
          // null unless both record types match.
          if (offset == 0) {
            result = ((Vector)cacheC.get(Integer.valueOf(pageTmp[0].tabIndex))).elementAt(ordinal);
          } else {
            result = ((Vector)cacheD.get(Integer.valueOf(pageTmp[0].tabIndex))).elementAt(ordinal);
          }
        }
      }
    }
    return (byte[])result;
  }
  public void flushMarks(int offset) {
    // -1 means no mark is pending. Every path that finishes resets it to -1, so each mark is
    // flushed once.
    if (anchorShift != -1) {
      int i;
      Vector rows = decoder.getPageRows(offset, -1);
      // Counts the items from anchorShift to the end. For example, 10 items with anchorShift 6
      // give 4.
      int needed = rows.size() - anchorShift;
      byte[] target = (byte[])anchor.children[anchor.childCount - 1];
      boolean found = false;

      if (target == null || target[0] != 9) {
        // falls back to the lowest-indexed record of type 9
        for (i = anchor.childCount - 2; i >= 0; i--) {
          byte[] candidate;
          if (anchor.children[i] != null && (anchor.children[i] instanceof byte[]) && (candidate = (byte[])anchor.children[i])[0] == 9) {
            found = true;
            target = candidate;
          }
        }
        if (!found) {
          anchorShift = -1;
          return;
        }
      }
      // The count goes into the last two bytes of the target record.
      writeShort(target, target.length - 2, (short)needed);

      boolean isShort = StringUtil.hasFlag((byte)NavigationHandler.readFlags(target), 8);
      // With bit 8 set, all matching offsets are collected, newest first. Otherwise only the
      // highest one is kept. The array never needs more than `needed` slots, because the loop
      // visits exactly that many items.
      char[] record = new char[isShort ? needed : 1];
      int maxSize = rows.size();
      for (i = 0, --maxSize; maxSize >= anchorShift; maxSize--) {
        byte[] data = (byte[])rows.elementAt(maxSize);
        if (data[0] != 10 || !StringUtil.hasFlag((byte)ElementNode.findFieldOffset(data, sizeTableB, 3), 32)) { continue; }
        if (isShort) {
          record[i++] = (char)(maxSize - anchorShift);
        } else {
          record[0] = (char)(maxSize - anchorShift);
          break;
        }
      }

      char[] array = null;
      // Trims the array to the i offsets actually found.
      if (isShort) {
        array = new char[i];
        System.arraycopy(record, 0, array, 0, i);
      } else {
        array = record;
      }
      short key = (short)decoder.readIndex(target);
      decoder.setCharsAt(key, array, 0, -1);
      anchorShift = -1;
    }
  }

  public void sendCloseCommand(int code) {
    byte[] data = allocRecord(1, counters);
    data[0] = (byte)19;
    // The last byte carries the close code.
    data[data.length - 1] = (byte)code;
    ElementNode collector = new ElementNode(pageId);
    collector.data = data;
    appendNode(collector);
  }
  public void sendRefresh(int size) {
    byte[] data = allocRecord(0, counters);
    data[0] = (byte)12;
    ElementNode.writeSize(data, 100, 1);
    appendNode(data);
  }
  public void updateTail(int size) {
    if (anchor == null) { return; }
    if (anchor.childCount == 0) { return; }
    ElementNode.writeFieldPair((byte[])anchor.children[anchor.childCount - 1], 1, 0, 0, size, 1);
  }
  public void setFrameType(int value) {
    if (root != null) {
      // Keeps the stored width and replaces only the second value.
      ElementNode.writeSize(root.data, ElementNode.readWidth(root.data), value);
    }
  }
  public int getZoneIndex(int index) {
    int result = 2;
    if (!shouldZoomOut()) {
      // Outside zoom-out mode the answer is always zone 2.
      return result;
    }
    // The range from fit-to-width up to 1.0 is split into zoomDivisor steps. For example, fit 0.4
    // and divisor 3 give steps of 0.2. Index 2 steps in and any other index steps out. The result
    // is zone 0 if next is below 0.5, zone 2 above 0.9, and zone 1 otherwise.
    float value = (float)viewWidth / (float)contentWidth;
    float steps = (1.0f - value) / zoomDivisor;
    float next;
    if (2 == index) {
      next = scale + steps;
    } else {
      next = scale - steps;
    }
    if (next < (value + (steps / 2))) {
      result = 0;
    } else if (next > (1.0f - (steps / 2))) {
      result = 2;
    } else {
      result = 1;
    }
    return result;
  }

  public void setBaseScale(float value) {
    baseScale = value;
  }
  public void addPendingList(int[] value) {
    if (shouldZoomOut()) {
      entries.add(value);
    }
  }
  public void sendMoveUp(int index) {
    sendOpcode(index, 0, 40);
  }
  public void sendMoveDown(int index) {
    sendOpcode(index, 0, 41);
  }
  public void sendMoveLeft(int index) {
    sendOpcode(index, 0, 39);
  }
  public DataCodec getPageAt(int index) {
    // Page indexes are relative to pageId. The child is detached from the root and the tree is
    // refreshed.
    int position = index - pageId;
    DataCodec result = null;
    if (root != null && root.children != null && (position < root.children.length) && root.children[position] != null) {
      Object item = root.children[position];
      if (item instanceof ElementNode) {
        ElementNode targetEntry = (ElementNode)item;
        result = createFrom(targetEntry);
        releaseNode(targetEntry, position);
        shrinkSize(targetEntry.tabIndex, targetEntry);
        refresh();
      }
    }
    return result;
  }

  public Object[] getAttributes(int index) {
    // Layout: session handle, url, title (never null), index. savedStates must exist.
    Object[] result = new Object[4];
    result[0] = sessionHandle;
    String url = null;
    String title = null;
    result[3] = index;
    Object[] data = (Object[])savedStates.get(index);
    if (data != null) {
      url = (String)data[URL_INDEX];
      title = (String)data[TITLE_INDEX];
    }
    result[1] = url;
    result[2] = (title == null) ? "" : title;
    return result;
  }
  public void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
  public void setAlignment(int mode) {
    alignment = mode;
    switch (alignment) {
      // Passes the height left below the view together with the mode. For example, 2000 - 500 -
      // 800 = 700. Modes outside 0..3 skip updateReadingTail but still clear the image and notify.
      case 0: if (callback != null) { callback.updateReadingTail(contentHeight - scrollTop - viewHeight, 0); } break;
      case 1: if (callback != null) { callback.updateReadingTail(contentHeight - scrollTop - viewHeight, 1); } break;
      case 2: if (callback != null) { callback.updateReadingTail(contentHeight - scrollTop - viewHeight, 2); } break;
      case 3: if (callback != null) { callback.updateReadingTail(contentHeight - scrollTop - viewHeight, 3); } break;
      default: break;
    }
    if (callback != null) {
      if (BrowserController.getInstance() != null) {
        BrowserController.getInstance().setImage(null);
      }
      callback.requestRedraw();
    }
  }
  public final boolean isStateTwoTwo(int index) {
    boolean result = false;
    if (mode == 2) {
      if (flags == 2) {
        result = true;
      }
    }
    // When extended and the saved state has both slots, the saved state fully replaces the
    // mode/flags result, even if that result was true.
    if (extended && savedStates != null) {
      Object[] obj = (Object[])savedStates.get(index);
      if (obj != null) {
        if (obj[modeIndex] != null && obj[slotTypeB] != null) {
          Integer firstState  = (Integer)obj[modeIndex];
          Integer secondState = (Integer)obj[slotTypeB];
          result = firstState.intValue() == 2 && secondState.intValue() == 2;
        }
      }
    }
    return result;
  }
  public final boolean isStateTwoThree(int index) {
    boolean result = false;
    if (mode == 2) {
      if (flags == 3) {
        result = true;
      }
    }
    if (extended && savedStates != null) {
      Object[] obj = (Object[])savedStates.get(index);
      if (obj != null) {
        if (obj[modeIndex] != null && obj[slotTypeB] != null) {
          Integer firstState  = (Integer)obj[modeIndex];
          Integer secondState = (Integer)obj[slotTypeB];
          result = firstState.intValue() == 2 && secondState.intValue() == 3;
        }
      }
    }
    return result;
  }
  public final boolean isStateZero(int index) {
    boolean result = false;
    if (mode == 0) {
      result = true;
    }
    if (extended && savedStates != null) {
      Object[] obj = (Object[])savedStates.get(index);
      if (obj != null) {
        // Both slots must be present, although only the mode slot is compared.
        if (obj[modeIndex] != null && obj[slotTypeB] != null) {
          Integer firstState  = (Integer)obj[modeIndex];
          result = firstState.intValue() == 0;
        }
      }
    }
    return result;
  }
  public void setExtraValue(int index) {
    if (cachedItems != null) {
      if (((int[])cachedItems[9]).length == 0) {
        cachedItems[9] = new int[1];
      }
      ((int[])cachedItems[9])[0] = index;
    }
  }
  public final void setLastState(int index) {
    lastState = (byte)index;
  }
  public int clampOffsetX(int offset) {
    int value = 0;
    // Flag 2 means the offset is in screen units and is converted by the scale first.
    if (hasFlag(2)) {
      value = scrollLeft + scaleToData(offset);
    } else {
      value = scrollLeft + offset;
    }
    // The offset is clamped at 0 below. It is clamped at the content edge above only when the
    // content is wider than the view.
    if (value < 0) {
      value = 0;
    }
    if (value > contentWidth) {
      if (contentWidth > viewWidth) {
        value = contentWidth;
      }
    }
    return value;
  }
  public int clampOffsetY(int offset) {
    int value = 0;
    if (hasFlag(2)) {
      value = scrollTop + scaleToData(offset);
    } else {
      value = scrollTop + offset;
    }
    if (value < 0) {
      value = 0;
    }
    if (value > contentHeight) {
      if (contentHeight > viewHeight) {
        value = contentHeight;
      }
    }
    return value;
  }
  public int scaleToData(int value) {
    return (int) (value / scale);
  }

  public int scaleUpSize(int value) {
    // A nonzero size never collapses to 0. For example, 2 at scale 0.3 gives 0.6, which truncates
    // to 0 and is returned as 1.
    int result = (int) (value * scale);
    return (result == 0)
      ? 1
      : result;
  }

  public int scaleDown(int value) {
    return (int) (value * scale);
  }
  public Plugin getPlugin(int index) {
    return (plugins == null) ? null : (Plugin)plugins.get(index);
  }
  public void setBarHeight(int value) {
    dockMode = value;
  }

  public void sendScrollA(int locateA) {
    sendOpcode(locateA, 0, 30);
  }
  public void sendScrollB(int locateA) {
    sendOpcode(locateA, 0, 32);
  }
  public void sendScrollC(int locateA) {
    sendOpcode(locateA, 0, 33);
  }
  public void sendScrollD(int locateA) {
    sendOpcode(locateA, 0, 31);
  }
  public void sendScrollE(int locateA) {
    sendOpcode(locateA, 0, 34);
  }
  public void sendLoadMark(int locateA) {
    sendOpcode(locateA, 0, 36);
  }
  public void sendSaveMark(int locateA) {
    sendOpcode(locateA, 0, 37);
  }
  public void sendPageEnd(int locateA) {
    sendOpcode(locateA, 0, 35);
  }
  public void sendPageStart(int locateA) {
    sendOpcode(locateA, 0, 38);
  }
  public float scaleX(float value) {
    // Magnifies only when the factor is above 1.
    return (minZoom > 1.0f) ? minZoom * value : value;
  }
  public float clampZoomY(float zoom) {
    float result;
    float value = zoom;
    // Only sizes below medium are magnified, and the result never exceeds medium.
    if (maxZoom > 1.0f && value < TextMeasurer.TEXT_SIZE_MEDIUM) {
      value = maxZoom * zoom;
      int limit = TextMeasurer.TEXT_SIZE_MEDIUM;
      if (!(value < limit)) {
        value = limit;
      }
    }
    result = value;
    return result;
  }
  public float scaleY(float value) {
    return (maxZoom > 1.0f) ? maxZoom * value : value;
  }
  /**
   * Caps maxZoom*zoom at a step picked from the input size. Small maps to medium, tiny to small
   * and mini to tiny. Medium, large, xl and xxl map to themselves, and unmatched sizes use medium.
   */
  public float snapZoom(float zoom) {
    float result;
    float value = zoom;

    if (maxZoom > 1.0f) {
      value = maxZoom * zoom;
      int index = TextMeasurer.TEXT_SIZE_MEDIUM;

      if (zoom == TextMeasurer.TEXT_SIZE_MEDIUM) {
        index = TextMeasurer.TEXT_SIZE_MEDIUM;
      } else if (zoom == TextMeasurer.TEXT_SIZE_SMALL) {
        index = TextMeasurer.TEXT_SIZE_MEDIUM;
      } else if (zoom == TextMeasurer.TEXT_SIZE_LARGE) {
        index = TextMeasurer.TEXT_SIZE_LARGE;
      } else if (zoom == TextMeasurer.TEXT_SIZE_TINY) {
        index = TextMeasurer.TEXT_SIZE_SMALL;
      } else if (zoom == TextMeasurer.TEXT_SIZE_MINI) {
        index = TextMeasurer.TEXT_SIZE_TINY;
      } else if (zoom == TextMeasurer.TEXT_SIZE_XL) {
        index = TextMeasurer.TEXT_SIZE_XL;
      } else if (zoom == TextMeasurer.TEXT_SIZE_XXL) {
        index = TextMeasurer.TEXT_SIZE_XXL;
      }

      if (!(value < index)) {
        value = index;
      }
    }
    result = value;
    return result;
  }
  public void sendCommandB(int x, int y, int command) {
    byte[] data = allocRecord(0, counters);
    data[0] = (byte)21;
    ElementNode node = new ElementNode(pageId);
    node.data = data;
    appendNode(node);
  }
  public String getVisibleUrl() {
    String name = url;
    // Picks the saved url of the child in the visible band scrollTop..scrollTop+viewHeight. Otherwise
    // the page url is used.
    if (root != null && isFinished()) {
      int last = root.childCount - 1;
      int offset = findBestIndex(root.children, 0, last, scrollTop, viewHeight + scrollTop);
      if (offset != -1) {
        int item = ((ElementNode)root.children[offset]).tabIndex;
        Object[] items = (Object[])savedStates.get(item);
        if (items != null && items[URL_INDEX] != null) {
          name = (String)items[URL_INDEX];
        }
      }
    }
    return name;
  }
  public void sendOpcode(int x, int y, int command) {
    int data = encodeKey(x, y);
    appendTagNoData(command, data);
  }
  // Writes every field whose bit is set: the field id, then its value sized by its type.
  public void writeElements(byte[] dest, int pos, int size) {
    // Field id k is i*8+j. Types 1 to 3 copy that many bytes, and type 5 copies a 2-byte length
    // and then the whole record. Any other type copies 4 bytes. The caller must size dest to
    // hold every set field.
    for (int i = 0, j, k; i < buffer.length; i++) {
      if (buffer[i] != 0) {
        for (j = 0; j < 8; j++) {
          k = (i << 3) + j;
          if (StringUtil.hasFlag(buffer[i], 1 << j)) {
            dest[pos++] = (byte)k;
            switch (fieldTypes[i * 8 + j]) {
              case 1:
                dest[pos++] = cachedRecords[k][0];
                break;
              case 2:
                dest[pos++] = cachedRecords[k][0];
                dest[pos++] = cachedRecords[k][1];
                break;
              case 3:
                dest[pos++] = cachedRecords[k][0];
                dest[pos++] = cachedRecords[k][1];
                dest[pos++] = cachedRecords[k][2];
                break;
              default:
                dest[pos++] = cachedRecords[k][0];
                dest[pos++] = cachedRecords[k][1];
                dest[pos++] = cachedRecords[k][2];
                dest[pos++] = cachedRecords[k][3];
                break;
              case 5:
                writeShort(dest, pos, (short)cachedRecords[k].length);
                pos += 2;
                System.arraycopy(cachedRecords[k], 0, dest, pos, cachedRecords[k].length);
                pos += cachedRecords[k].length;
                break;
            }
          }
        }
      }
    }
    clearBuffer();
  }
  // Overwrites the value of the given field id in place, big-endian.
  public void patchField(byte[] data, int index, int value) {
    // Field ids start at byte 12; the 2-byte count at offset 10 gives the length of the field
    // area. Each field is an id byte followed by fieldTypes[id] value bytes. If no id matches, the
    // data is left unchanged.
    int position = readShort(data, 10) + 12;
    for (int i = 12; i < position; ) {
      switch (fieldTypes[data[i]]) {
        case 1:
          if (data[i] != index) { break; }
          data[i + 1] = (byte)value; return;
        case 2:
          if (data[i] != index) { break; }
          // Value bytes are big-endian. For example, 0x010203 in a type 3 field becomes 01 02 03.
          data[i + 1] = (byte)(value >> 8 & 0xFF);
          data[i + 2] = (byte)(value >> 0 & 0xFF);
          return;
        case 3:
          if (data[i] != index) { break; }
          data[i + 1] = (byte)(value >> 16 & 0xFF);
          data[i + 2] = (byte)(value >> 8 & 0xFF);
          data[i + 3] = (byte)(value >> 0 & 0xFF);
          return;
        case 4:
          if (data[i] != index) { break; }
          data[i + 1] = (byte)(value >> 24 & 0xFF);
          data[i + 2] = (byte)(value >> 16 & 0xFF);
          data[i + 3] = (byte)(value >> 8 & 0xFF);
          data[i + 4] = (byte)(value >> 0 & 0xFF);
          return;
        default:
          i += readShort(data, i + 1) + 3;
          continue;
      }
      i += fieldTypes[data[i]] + 1;
    }
  }
  public int resolveLength(byte[] data, int base, int op) {
    int result = ElementNode.readField(data, op);
    if (result != -1) {
      result = computeSize(result, base);
    }
    // A missing field (-1) is returned as 0, like any negative size.
    return result < 0 ? 0 : result;
  }
  public void setLabel(int index, String value) {
    this.index = index;
    labelText = value;
  }
  public final void clearVector(Vector vector) {
    if (vector == null) { return; }
    if (vector.size() == 0) { return; }
    int index = vector.size();
    for (int i = 0; i < index; i++) {
      // The elements are nulled but the size is kept.
      vector.setElementAt(null, i);
    }
  }
  public void setBounds(int x, int y, int w, int h) {
    setOffset(x, y);
    setClip(w, h);
  }

  public void startTimer(int ms, String url) {
    // Only one timer runs; the old one is cancelled before the new one is created.
    if (timer != null) {
      cancelTimer();
    }
    // The argument is multiplied by 1000, so it is taken as seconds. Zero or negative gives a 1 ms
    // period.
    int s = ms <= 0 ? 1 : ms * 1000;
    timer = new Timer(url);
    timer.schedule(new DelayedCallTask(this, url), s, s);
  }

  public void setTitleText(String value) {
    if (StringUtil.isNotEmpty(value))
      titleChars = value.toCharArray();
  }

  public void applyVectorFull(Vector vector) {
    if (vector != null) {
      applyPatterns(vector, true);
    }
  }

  public int packBytes4(int x, int y, int z, int w) {
    // Each argument should fit in 0..255. For example, (1,2,3,4) gives 0x01020304. Larger or
    // negative values overlap neighbouring bytes.
    return (x << 24) | (y << 16) | (z << 8) | w;
  }
  public void applyVectorLight(Vector vector) {
    if (vector != null) {
      applyPatterns(vector, false);
    }
  }

  public void open(Object[] obs) {
    setActive(true);
    setActionPending(false);

    pending = true;
    // -1 means no history entry yet, so the page is registered only once.
    if (sessionHandle == -1) {
      String title = (titleChars != null) ? new String(titleChars) : "";
      int id = HistoryStore.getInstance().addEntry(url, title, pageId, obs);
      sessionHandle = id;
    }

    cursorEnd = pageId;

    // The vertical offset is captured before the restore sequence and put back after it.
    int value = scrollTop;

    saveState(this);
    setAnchor();
    repaintAt(extraNode, extraBytes);
    sendBytesTo(this);
    sendBytes();

    flushUpdate();

    restoreOffsetY(value);

    refresh();

    flushUpdate();

    setAlignment(0);
  }

  public int packNibbles(int x, int y, int z, int w) {
    // Each field is 2 bits wide, with x in the top bits. Values above 3 overlap their neighbours.
    return ((x << 6) | (y << 4) | (z << 2) | w);
  }

  public void writeFrameA(int index, int size, int flag, int event) {
    if (anchor == null) { return; }
    ElementNode.writeFieldPair(anchor.data, 1, index, size, flag, event);
  }

  public synchronized void touch() {
    lastTickMillis = System.currentTimeMillis();
    setDirty(false);
    if (hasFlag(8)) {
      if (callback != null) {
        if (BrowserController.getInstance() != null) {
          BrowserController.getInstance().setImage(null);
        }
        callback.requestRedraw();
      }
    }
  }

  public void writeFrameB(int index, int size, int flag, int event) {
    if (anchor == null) { return; }
    if (anchor.childCount == 0) { return; }
    // Writes into the last child and then flushes that child; updateTail writes the same way
    // without flushing.
    ElementNode.writeFieldPair((byte[]) anchor.children[anchor.childCount - 1], 1, index, size, flag, event);
    flushNode(anchor, anchor.childCount - 1);
  }
}
