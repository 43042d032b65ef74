package com.uc.browser2;

import android.graphics.Picture;
import app.ui.BitmapHolder;
import app.ui.ChoiceDialog;
import app.ui.DisplayManager;
import app.ui.EditField;
import app.ui.InputField;
import app.ui.ItemGroup;
import app.ui.ItemInfo;
import app.ui.Listener;
import app.ui.Panel;
import app.ui.UiConstants;
import com.uc.app.AppBridge;
import com.uc.base.DeviceInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

/**
 * Central controller for the browser screen. It holds the window list, the menus and the soft-key
 * commands, and keeps a back stack of panels. It receives panel commands through Listener. Most
 * state here is static, so every instance shares it.
 */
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
    public static final String COMMAND_URL = "http://command/command=";
    public static final String COMMAND_PATH = "command/command=";
    public static final String COMMAND_DIR = "command/";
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
    public static int gpsInterval;
    public static long lastCommandTime;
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
    public int bufferSize;
    public DataInputStream inputStream;
    public BrowserApp appRef;
    public DisplayManager displayForm;
    public Vector windows;
    public BrowserWindow activeWindow;
    public byte loadState;
    public int currentIndex;
    public CharPicker commandSet;
    public int displayMode;
    public byte layoutMode;
    public boolean compactMode;
    public String defaultLabel;
    public MenuController mainMenu;
    public MenuController pageMenu;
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
    public byte[] dataBuffer;
    public Vector cachedItems;
    public String pendingLabel;
    public Vector formFields;
    public byte selectedType;
    public String statusText;
    public CookieStore2 dataStore;
    public Stack backStack;
    private boolean busy;
    public Hashtable resourceTable;
    public BitmapHolder[] images;
    private RequestInfo pendingRequest;
    public short requestCount;
    public boolean locked;
    private boolean initialized;
    public boolean ignoreClose;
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
    ItemInfo okCommand;
    TaggedLabel dialogBackLabel;
    TaggedLabel formCancelLabel;
    TaggedLabel editCancelLabel;
    TaggedLabel dialogCancelLabel;
    ItemInfo listOkCommand;
    ItemInfo formOkCommand;
    ItemInfo confirmCommand;
    ItemInfo keywordCmd;
    ItemInfo editOkCommand;
    ItemInfo dialCmd;
    ItemInfo mailCmd;
    ItemInfo copyCmd;
    ItemInfo historyCmd;
    ItemInfo linkCmd;
    ItemInfo clearCmd;
    ItemInfo cancelCmd;
    ItemInfo dismissCmd;
    ItemInfo deleteItem;
    ItemInfo closeCmd;
    ItemInfo acceptCommand;
    ItemInfo returnCommand;
    ItemInfo promptOkCommand;
    ItemInfo backMenuCmd;
    public int viewIndex;
    public byte viewType;
    public int viewCount;
    public byte viewState;
    public HashMap cacheMap;
    private char[] charBuf;
    public byte inputMode;
    private int lastOffset;
    private int scrollDelta;
    public boolean available;
    public AppBridge canvas;
    public boolean finished;
    private byte netMode;
    /**
     * Holds the same text as EXT_FL_PREFIX.
     */
    public final String extFlPrefix;
    public boolean pendingLayout;
    public boolean pendingRedraw;
    public boolean redrawEnabled;
    public BitmapHolder currentImage;
    public int imageX;
    public int imageY;
    public int imageWidth;
    public Picture pictureRef;
    public int pictureX;
    public int pictureY;
    public int pictureHeight;

    /**
     * Every field is first reset to its default. The app reference and display are taken from the
     * argument only at the end. Registration with NaviParams comes last so it sees a fully set up
     * object. Each construction also resets the static instanceCount to 0.
     */
    public BrowserController(BrowserApp app) {
        appRef = null;
        displayForm = null;
        windows = new Vector(4);
        activeWindow = null;
        loadState = -1;
        currentIndex = -1;
        commandSet = null;
        displayMode = UiConstants.DEFAULT_MODE;
        layoutMode = 0;
        compactMode = false;
        defaultLabel = BrowserApp.OPTION_LABELS[1];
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
        // Fixed at 18 image slots, indexes 0 to 17.
        images = new BitmapHolder[18];
        pendingRequest = null;
        requestCount = 0;
        locked = false;
        initialized = false;
        ignoreClose = false;
        // The short after the text is the label's code. -1 is not one of the codes handleCommand
        // acts on, so it falls to the default branch.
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
        displayForm = app.windowController;
        instanceCount = 0;
        NaviParams.register(this);
    }

    /**
     * Sets the three lowest dirty bits one at a time (1 | 2 | 4 = 7). It then sizes the page to
     * the static viewWidth, with zero as the second size argument.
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
     * Pending edits are flushed, and the title and flag set, before the codec is handed to
     * NaviParams. Any exception is swallowed, so the caller gets no sign of failure.
     */
    private final void submitRequest(DataCodec codec) {
        try {
            codec.flushPending();
            codec.setTitleText(BrowserApp.MISC_PROMPTS[10]);
            codec.setFlag(13);
            NaviParams.getInstance().submit(codec);
        } catch(Exception ignored) {
            // a failed submit leaves the page as it is
        }
    }

    private final void showAboutPage(DataCodec codec) {
        try {
            // The URL is set before anything that can throw, so the codec carries the about-page
            // address even when loading fails.
            codec.setUrl("ext:lp:lp_about");
            byte[] content = null;
            // The selected tab's copy of "uc/about.htm" is preferred. The bundled "about.htm"
            // asset is used when there is no tab, no listener or no bytes.
            if(getSelectedTab() != null && getSelectedTab().getListener() != null)
                content = getSelectedTab().getListener().readBytes("uc/about.htm");
            byte data[];
            data = content == null ? StringUtil.loadAsset("about.htm", this) : content;
            // The DataInputStream and the CountingBufferedInputStream wrap the same byte stream
            // and share one read position. The header is read from it before the body.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);
            CountingBufferedInputStream countingStream = new CountingBufferedInputStream(byteStream);
            CacheUtil cacheUtil = new CacheUtil(this, getSelectedTab(), codec, dataStream, countingStream);
            cacheUtil.readHeader();
            cacheUtil.readBody();
            cacheUtil.close();
        } catch(Exception e) {
            // Any failure, including a missing asset that leaves data null, returns with only the
            // URL set on the codec.
            return;
        }
    }

    private final void openPageAt(int x, int y) {
        BrowserWindow window = new BrowserWindow(this, (byte)7);
        removeWindow(window);
        DataCodec codec = DataCodec.createDefault();
        RenderNode node = new FileBrowser(this, window, x, y);
        node.attach(codec);
        window.alignScrollTarget(node);
        addPendingFlags();
    }

    /**
     * Format: a count byte followed by that many UTF strings for favorTitles, then the same for
     * favorUrls. A reader has to follow this order. writeByte keeps only the low 8 bits, so 256
     * entries are written as count 0 and 300 as 44.
     */
    private final void saveHistoryLists(boolean flag) {
        ByteArrayOutputStream byteOut = null;
        DataOutputStream dataOut = null;
        try {
            byteOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(byteOut);
            int size = favorTitles.size();
            // A string whose UTF encoding exceeds 65535 bytes makes writeUTF throw, and then
            // nothing is saved.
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
     * Dispatches panel commands by label code. Several cases pop backStack and cast the result, so
     * the top must be the right type. 603 and 606 expect the ChoiceDialog pushed by 602 or 604,
     * and 605 expects the one pushed by 604. 700 expects an EditField and 900 an ItemGroup.
     */
    private final void handleCommand(TaggedLabel label, Panel panel) {
        switch(label.code) {
        default:
            break;

        case 601: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            // Selection -1 means nothing is chosen, and the case does nothing.
            if(index != -1) {
                // The entry is removed from favorTitles and from the dialog at the same index, so
                // dialog rows keep matching list positions.
                favorTitles.removeElementAt(index);
                ((ChoiceDialog)panel).delete(index);
            }
        }
        break;

        case 602:
            if(!favorTitles.isEmpty()) {
                // The dialog is pushed so that code 603 can return to it after the prompt.
                backStack.push((ChoiceDialog)panel);
                StringUtil.showPrompt(displayForm, BrowserApp.MISC_PROMPTS[117], panel, 0, 0, promptOkCommand);
            }
            break;

        case 603:
            displayForm.setCurrent((Panel)backStack.pop());
            break;

        case 604: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            if(index != -1) {
                backStack.push(panel);
                String item = (String)favorTitles.elementAt(index);
                // The edit length allows 512 characters beyond the current text but never more
                // than bufferSize. A 20-character item gives 256 with bufferSize 256, and 532 with
                // bufferSize 1024.
                int min = Math.min(item.length() + 512, bufferSize);
                // The edited index travels in the title, e.g. "[3]" for index 3, and is read back
                // under code 605.
                EditField editField = new EditField("[" + index + "]", item, min, 0);
                editField.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[36], (short)605));
                editField.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[40], (short)606, 3, 3));
                editField.setListener(this);
                displayForm.setCurrent(editField);
            }
            break;
        }
        case 605: {
            EditField editField = (EditField)panel;
            // If the title is not of the form "[n]", parseInt throws NumberFormatException, which
            // this method does not catch.
            String title = editField.getTitle();
            String value = editField.getText();
            // the title holds the edited index as "[n]"
            int index = Integer.parseInt(title.substring(1, title.length() - 1));
            ChoiceDialog dialog = (ChoiceDialog)backStack.pop();
            // Saving a blank value deletes the entry instead of storing it.
            if(StringUtil.isBlank(value)) {
                favorTitles.removeElementAt(index);
                dialog.delete(index);
            } else {
                favorTitles.setElementAt(value, index);
                // Only the dialog row is cut to 100 characters. favorTitles keeps the full text.
                dialog.setItem(index, value.length() > 100 ? value.substring(0, 100) : value, null);
            }
            displayForm.setCurrent(dialog);
            break;
        }
        case 606:
            // Cancel returns to the list pushed under 604 without changing anything.
            displayForm.setCurrent((ChoiceDialog)backStack.pop());
            break;

        case 607:
            addSearch(((EditField)panel).getText(), this);
            break;

        case 608:
            notifyHost();
            break;

        case 700: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            if(index != -1) {
                String value = (String)inputHistory.elementAt(index);
                // The top of backStack must be an EditField. The chosen inputHistory entry
                // replaces its text.
                EditField editField = (EditField)backStack.pop();
                editField.setString(value);
                displayForm.setCurrent(editField);
            }
            break;
        }
        case 900: {
            int index = ((ChoiceDialog)panel).getSelectedIndex();
            if(index != -1)
                try {
                    String value = (String)favorUrls.elementAt(index);
                    // The pop comes before the cast, so a top of the wrong type is still removed
                    // from the stack. A failed cast, an empty stack or a bad index returns without
                    // switching panels.
                    ItemGroup group = (ItemGroup)backStack.pop();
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
        testHosts = new String[]{"zonetest.site.example", ".u.site.example", "portal.web.example/dev3/", "img.u.media.example",
                "regtest.site.example:8088/sso/web"};
        promptCount = 0;
        enabled = false;
        gpsInterval = 1800;
        lastCommandTime = 0L;
        gpsFixes = null;
        screenLevel = 0;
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
    public static Hashtable objectCache = null;
    public static int maxHistoryCount = 20;
    /**
     * The platform code is narrowed to a byte, so a value outside -128..127 wraps.
     */
    public static byte platformCode = (byte) DeviceInfo.getPlatformCode();
    public static byte mode = 5;
    public static int defaultColor = 16777215;
    public static boolean loadingFlag = false;
    public static DataCodec currentCanvas = null;
    public static Vector browseHistory = new Vector(8);
    public static Vector oftenHistory = new Vector(8);
    public static Vector favorTitles = new Vector(10);
    public static Vector favorUrls = new Vector(10);
    public static Vector inputHistory = new Vector(6);
    public static Vector searchHistory = new Vector(6);
    public static String browseTitle = "";
    public static String lastTitle = "";
    public static long lastRedrawTime = 0L;
    public static long connectStartTime = 0L;
    public static long readStartTime = 0L;
    public static boolean networkFlag = false;
    public static String channelName = null;
    public static boolean channelValid = false;
    public static long lastSeenTime = 0L;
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
    public static byte dotIndex = 0;
    public static byte modeBaseByte = 0;
    public static byte modeByte2 = 2;
    public static byte modeByte4 = 4;
    public static byte modeByte8 = 8;
    /**
     * Reads modeBaseByte, declared above it, so it starts at 0. Placing this line before that
     * field would be an illegal forward reference.
     */
    public static byte modeCurrent = modeBaseByte;
    public static Timer pageTimer = null;
    public static int[] barSizes = new int[4];
    public static char[][] charGrid = null;
    public static byte cursorState = 0;
    public static short selectedRow = -1;
    public static short selectedColumn = -1;
    public static int viewWidth = 0;
    public static int viewHeight = 0;
    public static int barWidth = 0;
    public static int barBottom = 0;
    public static int baseOffset = 0;
    public static int barHeight = 0;
    public static byte barTop = 0;
    public static int topBarBounds[] = {0, 0};
    public static int bottomBarBounds[] = {0, 0};
    public static int rowCount = 0;
    public static int footerBounds[] = {0, 0};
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
    public static byte activeIndex = -1;
    public static String protocolName = "J2ME";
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
    public static short maxHistorySize = 150;
    public static byte historyLimit = 30;
    public static final String youkuHosts[];
    public static final String photoHosts[];
    public static final String ppHosts[];
    public static final String testHosts[];
    public static final String EXT_UPLOAD_FAVO = "ext:upload_favo";
    public static final String U_BSC = "u:bsc";
    public static final String U_BSD = "u:bsd";
    /**
     * Holds the same string as U_BSD, so the two cannot be told apart by value.
     */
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

}
