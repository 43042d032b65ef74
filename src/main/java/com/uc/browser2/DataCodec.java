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
    public static int lineSpacing = 3;
    public static int paragraphSpacing = 4;
    public static int marginTop = 2;
    public static int marginLeft = 3;
    public static int marginRight = 2;
    public static int marginBottom = 2;
    public static final byte[] OP_FIELD_TYPES = {1, 1, 3, 3, 1, 1, 4, 1, 1, 4, 4, 4, 3, 1, 4, 4, 3, 3, 3, 3, 5, 5, 1, 1, 2, 4, 1,
            4, 1, 1, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 1, 1};
    public static byte borderWidth = 3;
    public static byte indentWidth = 6;
    public static byte cellPadding = 2;
    /**
     * These start equal to DEFAULT_LINE_HEIGHT and DEFAULT_ITEM_HEIGHT but are mutable and shared,
     * so they can drift from those constants.
     */
    public static byte lineHeight = 22;
    public static byte itemHeight = 22;
    public static final byte[] EMPTY_OP = {46, 0};
    public static final byte[] NEWLINE_OP = {2, 1};
    public static final byte[] INDEX_MARK = {2, 2, 1};
    public static final byte[] ELEMENT_OP = {2, 5, 1, 1};
    public static final byte[] HEADER_OP = {2};
    public static final byte[] LINK_OP = {5, 5, 1, 1};
    public static final byte[] FLAG_OP = {1};
    public static final byte[] PAIR_OP = {2, 2};
    public static final byte[] sizeTableB = {5, 5, 5, 1};
    public static final byte[] RECORD_OP = {2, 1, 1, 1};
    public static final byte[] skipPatternC = {1};
    public static final byte[] TEXT_OP = {5};
    public static final byte[] TITLE_OP = {5};
    public static final byte[] STATE_OP = {1};
    public static final byte[] ELEMENT_OP_ALT = {2, 5, 1, 1};
    public static final byte[] fieldSizesC = {5, 5, 5, 1, 1, 5};
    public static final byte[] FORM_OP = {1, 1, 5, 4, 5};
    public static final byte[] LIST_OP = {2, 1};
    public static final byte[] ENTRY_OP = {2, 1, 1, 5};
    public static final byte[] NAME_OP = {5};
    public static final byte[] NAMED_VALUE_OP = {5, 2};
    public static final byte[] nullSlot = null;
    public static int zoomSteps = 3;
    public static int dragSlop = 15;
    public static int flingDelay = 50;
    public static int scrollMode = 0;
    private DataCodec parent;
    List pageList;
    private int pendingCount;
    public Timer timer;
    public String url = null;
    public RenderNode handler = null;
    public int status = 0;
    public Object[] cachedItems = null;
    byte lastState = -1;
    boolean loading = false;
    public String[] titleParts = null;
    public boolean hasOptions = false;
    public String[] options = null;
    byte scrollFlags = 0;
    byte focusFlags = 0;
    private int scrollOffset = 0;
    int layoutWidth = 0;
    /**
     * This is read once per instance at construction. A later change in TextMetricsCache does not
     * update this field.
     */
    int textHeight = TextMetricsCache.getHeight();
    ElementNode firstNode = null;
    Vector linkList = null;
    HashMap linkMap = null;
    Vector formList = null;
    HashMap formMap = null;
    HashMap inputMap = null;
    public PageInfo pageInfo = null;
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
    public short viewWidth = 0;
    public short viewHeight = 0;
    public short lastX = 0;
    public short lastY = 0;
    public int contentWidth = 0;
    public int contentHeight = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public int maxScrollY = 0;
    public float zoom = 1.0F;
    public float minZoom = 1.0F;
    public float maxZoom = 1.0F;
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
    Vector pendingImages = null;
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
    public byte securityState = 0;
    byte retryCount = 3;
    byte retryIndex = 0;
    private int anchorId = -1;
    public byte textStyle = 0;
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
    PageLoader loader = null;
    private boolean layoutEnabled = true;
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
    public float scaleY;
    public float scaleOffset;
    public short maxSize;
    public float scaleRatio;
    Vector eventQueue;
    public int eventCount;
    public boolean dragging;
    public Vector toolbarItems;
    public boolean toolbarVisible;
    public int pageCount;
    public String[] labels;
    public Vector pendingRequests;
    public int requestCount;
    public int completedCount;
    public BrowserCallback callback;
    private int pinchDistance;
    private int touchX;
    private int touchY;
    private boolean touchMoved;
    private boolean longPressed;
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
        cachedRecords = (byte[][]) null;
        buffer = null;
        bufferLength = 0;
        scaleFactor = 1;
        scaleX = 1.0F;
        scaleY = 1.0F;
        scaleOffset = 0.0F;
        maxSize = 256;
        scaleRatio = 1.0F;
        eventQueue = new Vector<>();
        eventCount = 0;
        dragging = false;
        toolbarItems = null;
        toolbarVisible = false;
        pageCount = 1;
        labels = null;
        pendingRequests = new Vector<>();
        requestCount = 0;
        completedCount = 0;
        callback = null;
        pinchDistance = 0;
        touchX = 0;
        touchY = 0;
        touchMoved = false;
        longPressed = false;
        pointerId = -1;
        pointerCount = 0;
        redrawEnabled = true;
        buffer2 = new StringBuffer(128);
        labelText = null;
        labelIndex = -1;
        // setCallback runs after every field above is assigned, so it sees their final defaults.
        setCallback((BrowserCallback) null);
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
            aByteArrayArray = (byte[][]) null;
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
}
