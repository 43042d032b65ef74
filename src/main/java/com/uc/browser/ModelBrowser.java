/*
 * Connects the browser activity to the page engine: it builds and swaps the content views, title
 * bar, progress bars, full-screen bar, overlay controls and dialogs. attach must run first, since
 * it stores the activity, prepares the engine and calls createLayout, which makes the menu, search
 * manager and window manager that later methods rely on. A URL from a menu, dialog or activity
 * result passes through openUrl and resolveUrl to WindowUCWeb.openUrl, and switchView or
 * switchWindow puts the returned view into rootLayout. Most methods share currentView, webWindow
 * and rootLayout, and a non-null fullScreenBar marks full-screen mode. Deferred work goes to
 * mHandler as numbered messages.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.uc.app.MediaEjectReceiver;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.plugin.PluginManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinInfo;
import com.uc.resource.SkinManager;
import com.uc.browser2.SelectionManager;
import com.uc.settings.BrowserSettings;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import app.dialog.StatStore;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import app.dialog.FileOpener;
import com.uc.browser2.BoostCache;
import com.uc.browser2.TrafficSaver;
import com.uc.display.DisplayUtil;
import com.uc.page.PreferenceKeys;
import java.io.File;
import java.io.FileInputStream;
import com.uc.browser2.UrlCodec;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import app.storage.AppConstants;
import com.uc.page.TimedEntry;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import engine.CoreEvents;
import app.ui.BitmapHolder;
import com.MelvaLor.main.UCMobile;
import com.uc.app.ScreenHelper;
import app.storage.AppFiles;
import com.uc.app.DeviceInfo;
import com.uc.app.PlayerSupport;
import com.uc.plugin.PluginRegistry;
import com.uc.e.gallery.InfoCard;
import java.io.InputStream;
import java.util.Vector;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import app.util.NetworkUtils;
import com.uc.download.task.DownloadManager;
import java.net.URLEncoder;
import java.util.List;
import android.content.ActivityNotFoundException;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import java.util.Calendar;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.view.ContextMenu;
import android.view.KeyEvent;
import com.uc.diagnostics.ReportCodes;
import com.uc.diagnostics.MenuPopulator;

/**
 * Only one instance exists at a time. The constructor is private and the static field starts
 * populated. getInstance builds a new object after releaseInstance has cleared the field, while
 * peekInstance returns whatever is stored, null included.
 */
public final class ModelBrowser {
    public static final int PROGRESS_MIN = 10;
    /**
     * Upper bound for drawing page progress. updateProgress draws values above 0 and below 96 in
     * the bars, fills and hides them from 96 to 98, and from 99 also restores the page title.
     * showContentView and enterFullScreen use the same open range (0, 96) to decide whether a load
     * still in progress needs its bar.
     */
    public static final int PROGRESS_MAX = 96;
    private static final int TIPS_NONE = 0;
    private static final int TIPS_SHOW = 1;
    private static final int TIPS_HIDE = 2;
    /**
     * Key of the counter in the default shared preferences, which showForwardTip reads through the
     * same literal. The toast shows while the stored count is below 5, so it appears on five calls
     * at most.
     */
    private static final String PREF_TIPS_FORWARD_PREREAD = "pref_tips_forward_preread";
    public static final int MSG_162 = 162;
    public static final int MSG_163 = 163;
    public static final int MSG_164 = 164;
    public static final int MSG_165 = 165;
    public static final int MSG_166 = 166;
    public static final int MSG_167 = 167;
    public static final int MSG_168 = 168;
    public static final int MSG_169 = 169;
    public static final int READ_MODE_OFF = 0;
    public static final int READ_MODE_ON = 1;
    public static final int READ_MODE_AUTO = 2;
    private static final String PREF_PASSPORT_TIPS_COUNTER = "passport_tips_counter";
    public static final String PREF_KEY_RM_ENTER_COUNT = "pref_key_rm_enter_count";
    public static final String PREF_KEY_RM_QUIT_COUNT = "pref_key_rm_quit_count";
    public static final String PREF_KEY_RM_TIPS_COUNT = "pref_key_rm_tips_count";
    public static final String PREF_READING_EDU_DLG = "pref_reading_edu_dlg";
    private static final String LOGTAG = "MODE_BROWSER";
    public static final String STATE_FULL_SCREEN = "state_full_screen";
    private static final int COLOR_GRAY = 10066329;
    /**
     * resolveUrl stops without loading anything when the trimmed address starts with this. An
     * address that only contains it further in is loaded from its trimmed form as usual.
     */
    public static final String EXT_STARTPAGE = "ext:startpage";
    private static final int SCREEN_NORMAL = 0;
    private static final int SCREEN_FULL = 1;
    private static final int SCREEN_ZOOM = 2;
    /**
     * Argument values for setControlBarState: OFF passes false and ON passes true to the
     * full-screen bar's onToolbarChanged. switchWindow picks ON only when the view being shown is
     * exactly a WebViewZoom.
     */
    private static final int CONTROL_BAR_OFF = 0;
    private static final int CONTROL_BAR_ON = 1;
    public static final int DT_NONE = 0;
    public static final int DT_SEARCH = 1;
    public static final int DT_XHTML_PAGE = 2;
    public static final int DT_PAGE = 3;
    public static final String PACKAGE_UCPLAYER = "uc.ucplayer";
    public static final String PACKAGE_UCDL = "uc.ucdl";
    public static final String PACKAGE_BLOVESTORM = "com.blovestorm";
    private static final String EXT_BACK_TO_APP = "ext:back_to_app";
    /**
     * handleWindowMessage (method 2) tests these address prefixes through literal copies of the
     * strings. The search and xhtml prefixes choose window type 0, the page prefix type 1 and the
     * cm prefix type 2, and a window of the same type is replaced in place rather than a new one
     * added.
     */
    public static final String EXT_DT_SEARCH = "ext:dt_search/";
    public static final String EXT_DT_XHTML_PAGE = "ext:dt_xhtml_page/";
    public static final String EXT_DT_PAGE = "ext:dt_page/";
    public static final String EXT_CM_PAGE = "ext:cm_page/";
    /**
     * Intent action that launchCompletedBroadcast starts when the window's launch source is 0.
     * Sources 1 and 2 use the two other COMPLETED actions below, and source 3 uses the window's
     * own launch action.
     */
    public static final String ACTION_NEWS_COMPLETED = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
    static final long CHECK_INTERVAL_MS = 30000L;
    private static final int LONG_INTERVAL_MS = 300000;
    private static final String DEFAULT_INTERVAL = "30";
    static final int VIEW_STATE_0 = 0;
    static final int VIEW_STATE_1 = 1;
    static final int VIEW_STATE_2 = 2;
    static final int VIEW_STATE_3 = 3;
    static final int VIEW_STATE_4 = 4;
    static final int VIEW_STATE_5 = 5;
    static final int VIEW_STATE_6 = 6;
    static final int VIEW_STATE_7 = 7;
    static final int VIEW_STATE_8 = 8;
    static final int ENABLED = 1;
    static final int DISABLED = 0;
    // Message codes
    public static final int MSG_22 = 22;
    public static final int MSG_23 = 23;
    public static final int MSG_24 = 24;
    public static final int MSG_25 = 25;
    public static final int MSG_26 = 26;
    public static final int MSG_27 = 27;
    public static final int MSG_28 = 28;
    public static final int MSG_29 = 29;
    public static final int MSG_30 = 30;
    public static final int MSG_31 = 31;
    public static final int MSG_32 = 32;
    /**
     * createLayout and handleWindowMessage send this with the value 3 when the stored night-mode
     * preference is exactly "1", right after a window has been created.
     */
    public static final int MSG_NIGHT_MODE = 33;
    public static final int MSG_34 = 34;
    public static final int MSG_35 = 35;
    public static final int MSG_36 = 36;
    public static final int MSG_37 = 37;
    public static final int MSG_38 = 38;
    public static final int MSG_SEARCH = 39;
    public static final int MSG_40 = 40;
    public static final int MSG_41 = 41;
    public static final int MSG_42 = 42;
    public static final int MSG_43 = 43;
    public static final int MSG_44 = 44;
    public static final int MSG_47 = 47;
    public static final int MSG_48 = 48;
    public static final int MSG_49 = 49;
    public static final String ACTION_UCDL_COMPLETED = "uc.ucdl.UC_BROWSER_UCDL_COMPLETED";
    public static final String ACTION_BLOVESTORM_COMPLETED = "com.blovestorm.UC_BROWSER_BLOVESTORM_COMPLETED";
    public static final String EXT_LP_UCL = "ext:lp:lp_ucl";
    /**
     * Preference keys that gate the first-use tips. showZoomModeTips shows its dialog unless the
     * stored value is "false", while the novel, page up/down and night tips show unless it is "0".
     */
    public static final String SHOULD_SHOW_ZOOM_MODE_TIPS = "should_show_zoom_mode_tips";
    public static final String SHOULD_SHOW_NOVEL_MODE_TIPS = "should_show_novel_mode_tips";
    public static final String SHOULD_SHOW_PAGE_UP_DOWN_MODE_TIPS = "should_show_page_up_down_mode_tips";
    public static final String SHOULD_SHOW_NIGHTMODE_TIPS = "should_show_nightmode_tips";
    /**
     * Name of the private preferences file that updateInstallCounters opens. The two keys below
     * hold per-launch counters, and it increments both on every attach.
     */
    public static final String UC_INSTALL_PREFNAME = "uc_install_prefname";
    public static final String UC_INSTALL_EX = "uc_install_ex";
    public static final String UC_HELP_TIPS = "uc_help_tips";
    public static final String UC_TIPS_FULLSCREEN = "uc_tips_fullscreen";
    public static final int MSG_10 = 10;
    public static final int MSG_11 = 11;
    public static final int MSG_12 = 12;
    public static final int MSG_13 = 13;
    public static final int MSG_14 = 14;
    public static final int MSG_15 = 15;
    public static final int MSG_16 = 16;
    public static final int MSG_17 = 17;
    /**
     * createLayout and handleWindowMessage send this with argument 1 when the "uc_full_screen"
     * preference is "1". enterFullScreen writes "1" and exitFullScreen writes "0" to that
     * preference, so the mode is applied again to later windows and on the next start.
     */
    public static final int MSG_FULL_SCREEN = 18;
    public static final int MSG_19 = 19;
    public static final int MSG_20 = 20;
    public static final int MSG_21 = 21;
    public static final int MSG_77 = 77;
    public static final int MSG_78 = 78;
    public static final int MSG_79 = 79;
    public static final int MSG_80 = 80;
    public static final int MSG_81 = 81;
    public static final int MSG_83 = 83;
    public static final int MSG_85 = 85;
    public static final int MSG_86 = 86;
    public static final int MSG_87 = 87;
    public static final int MSG_88 = 88;
    public static final int MSG_89 = 89;
    public static final int MSG_90 = 90;
    public static final int MSG_91 = 91;
    public static final int MSG_92 = 92;
    public static final int MSG_93 = 93;
    /**
     * Carries share requests. handleSelectionAction sends it with arg1 2 and three strings.
     * onContextItemSelected sends it with arg1 0 and a three-string array, or with arg1 1 and an
     * image Uri. These are the payload shapes share() accepts for its types 2, 0 and 1.
     */
    public static final int MSG_SHARE = 94;
    public static final int MSG_95 = 95;
    public static final int MSG_96 = 96;
    public static final int MSG_97 = 97;
    public static final int MSG_98 = 98;
    public static final int MSG_99 = 99;
    public static final int MSG_101 = 101;
    public static final int MSG_102 = 102;
    public static final int MSG_103 = 103;
    public static final int MSG_104 = 104;
    public static final int MSG_105 = 105;
    public static final int MSG_50 = 50;
    public static final int MSG_51 = 51;
    public static final int MSG_52 = 52;
    public static final int MSG_53 = 53;
    public static final int MSG_54 = 54;
    public static final int MSG_55 = 55;
    public static final int MSG_56 = 56;
    public static final int MSG_57 = 57;
    public static final int MSG_58 = 58;
    public static final int MSG_59 = 59;
    public static final int MSG_60 = 60;
    public static final int MSG_61 = 61;
    public static final int MSG_62 = 62;
    public static final int MSG_63 = 63;
    public static final int MSG_64 = 64;
    public static final int MSG_65 = 65;
    public static final int MSG_66 = 66;
    public static final int MSG_67 = 67;
    public static final int MSG_68 = 68;
    public static final int MSG_69 = 69;
    public static final int MSG_NOVEL_MODE = 70;
    /**
     * onContextItemSelected builds this message with the menu item id as arg1 and a map whose
     * "webview" entry is the zoom view, then hands it to requestFocusNodeHref. handleLinkAction
     * reads a map with the same key and acts on the same item ids.
     */
    private static final int MSG_71 = 71;
    public static final int MSG_72 = 72;
    public static final int MSG_74 = 74;
    public static final int MSG_75 = 75;
    public static final int MSG_76 = 76;
    public static final int MSG_135 = 135;
    public static final int MSG_136 = 136;
    public static final int MSG_137 = 137;
    public static final int MSG_138 = 138;
    public static final int MSG_139 = 139;
    public static final int MSG_140 = 140;
    public static final int MSG_141 = 141;
    public static final int MSG_142 = 142;
    public static final int MSG_143 = 143;
    public static final int MSG_145 = 145;
    public static final int MSG_146 = 146;
    public static final int MSG_147 = 147;
    public static final int MSG_148 = 148;
    public static final int MSG_149 = 149;
    public static final int MSG_150 = 150;
    public static final int MSG_151 = 151;
    public static final int MSG_152 = 152;
    public static final int MSG_153 = 153;
    public static final int MSG_154 = 154;
    public static final int MSG_155 = 155;
    public static final int MSG_156 = 156;
    public static final int MSG_157 = 157;
    public static final int MSG_158 = 158;
    public static final int MSG_159 = 159;
    public static final int MSG_160 = 160;
    public static final int MSG_161 = 161;
    public static final int MSG_106 = 106;
    public static final int MSG_108 = 108;
    public static final int MSG_109 = 109;
    public static final int MSG_110 = 110;
    public static final int MSG_111 = 111;
    public static final int MSG_112 = 112;
    public static final int MSG_113 = 113;
    public static final int MSG_114 = 114;
    public static final int MSG_115 = 115;
    public static final int MSG_116 = 116;
    public static final int MSG_117 = 117;
    public static final int MSG_118 = 118;
    public static final int MSG_119 = 119;
    public static final int MSG_120 = 120;
    public static final int MSG_121 = 121;
    public static final int MSG_122 = 122;
    public static final int MSG_123 = 123;
    public static final int MSG_126 = 126;
    public static final int MSG_127 = 127;
    public static final int MSG_128 = 128;
    public static final int MSG_129 = 129;
    public static final int MSG_130 = 130;
    public static final int MSG_131 = 131;
    public static final int MSG_132 = 132;
    public static final int MSG_133 = 133;
    public static final int MSG_134 = 134;

	/**
	 * Created when the class loads, so peekInstance returns a usable object before any getInstance
	 * call. After releaseInstance the field stays null until getInstance builds a new one.
	 */
	private static ModelBrowser instance = new ModelBrowser();
    /**
     * Fills the parent in width and height; this one params object is shared by every content
     * view added in showContentView.
     */
    private static final RelativeLayout.LayoutParams FULL_LAYOUT_PARAMS = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

	/**
	 * Used by checkNoticeDialog as the screen-diagonal threshold for the large-screen branch.
	 */
	public static int largeScreenDiagonal = 7;
    int pendingArg3;
    private MultiWindowDialogEx multiWindowDialog;
    /**
     * Link address that link actions remember for showPageInfo. It is read only when the window
     * itself reports no link URL, and it is cleared once read, so a later page-info dialog can't
     * show an old link. The share cases of onContextItemSelected also store the address they share
     * here.
     */
    private String pendingLinkUrl;
    private long lastActionTime;
    /**
     * Time of the last accepted file-chooser request. chooseFile and openFileChooser drop any
     * request that arrives less than 500 ms later, so a double tap starts one activity, not two.
     */
    private long lastChooseTime;
    private View tipsView;
    Button actionButton;
    /**
     * Layout params of the reading tail, built once together with the tail in
     * updateReadingPageTail: wrap-content in both directions, at the bottom of the parent and
     * centred horizontally.
     */
    private RelativeLayout.LayoutParams buttonLayoutParams;
    ViewReadingPageTail readingPageTail;
    private ProgressDialog progressDialog;
    private BroadcastReceiver broadcastReceiver;
    int pendingCommand;
    int pendingArg1;
    int pendingArg2;

	// 当前显示的View
	View currentView;
    // for activity
    ActivityBrowser activity;
    private Activity activity2;

	// 主页(窗口)
	ViewMainpage mainPage;
    private URLSearchBarManager searchBarManager;
    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;
    /*
     * Window management controls
     */
    MultiWindowManager windowManager;

	// 当前窗口
	WindowUCWeb webWindow;
    private RelativeLayout.LayoutParams contentLayoutParams;
    private RelativeLayout mainBarContainer;
    RelativeLayout browserLayout;
    
    //导航条
    private ViewMainBar mainBar;
    
    // 菜单
    MenuDialog menuDialog;
    private RelativeLayout.LayoutParams controlBarParams;
    private TitleBarLayout titleBar;
    private TextView statusView;
    private int uiMode;
    /**
     * Normalized address from the latest openUrl. switchWindow sets it to null when it opens an
     * initial URL in a new window or opens a window in the background.
     */
    private String pendingUrl;
    private TextView titleView;
    private ImageView faviconView;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    
    // 锁屏的unlock
    PowerManager.WakeLock wakeLock;
    ViewPageUpDownButton pageUpDownButton;
    private WebViewSafePopup safePopup;
    ViewCloseRefreshTimer closeRefreshTimer;
    protected int viewState = 0;
    private int scrollStep = 20;
    private boolean titleVisible = false;
    private boolean needReset = false;
    /**
     * True after updateDownloadState paused at least one download task. stopDownloadMonitor
     * resumes all tasks only in that case and then clears it.
     */
    private boolean hasDownloads = false;
    DriftEditTextForRelativeLayout driftEditText = null;

	// 屏幕退出提示是否出现
	boolean noticeShown;
    /**
     * Which source feeds the title-bar progress: 0 for page loading, 1 after a value in 201..300
     * reaches updateProgress, and 2 while updateDownloadProgress shows a download. In state 2, the
     * next updateProgress call hides the bars when it gets 100 or more, and falls back to 0
     * whatever the value.
     */
    int progressState;
    public final String bufferName;

	// 放大缩小按钮
	ViewZoomControls zoomControls;
    public boolean zoomVisible;
    private boolean zoomInitialized;
    int tabIndex;
    private int lastTabIndex;
    
    // for notification
    NotificationMgr notificationMgr;

    // 加载通知消息
    final Handler mHandler;

	boolean exiting = false;
    private String tipsText;
    private TextView memoryInfoView;
    private boolean fullScreenTipsShown;
    private boolean novelTipsShown;
    private boolean zoomTipsShown;
    private boolean canShowTips;
    private boolean canShowNotice;
    private View noticeView;
    /**
     * showContentView copies this value into both new bars when it lies strictly between 0 and 96,
     * so a freshly inflated layout doesn't restart a load's bar at zero. -1 means no value.
     */
    public int pageProgress;
    int pendingAction;
    /**
     * Set when the menu key goes down. onKeyUp handles the menu key only while this is set and
     * then clears it, so a key-up without a matching key-down here is ignored.
     */
    private boolean menuKeyDown;
    Dialog currentDialog;
    private boolean dialogShowing;
    private Dialog tipsDialog;
    /**
     * The engine callback. initialize, setHost, setListener and showWindow all receive this same
     * object, and clearBrowsingData registers it again after clearing. onResume hands it back to
     * the engine on each call, and shutdown removes it.
     */
    BrowserCallback eventListener;
    /**
     * Started by exitBrowser, only when it is not alive, after the activity has been asked to
     * finish.
     */
    private ModelBrowser$QuitThread quitThread;
    boolean quitStarted;
    /** Set by the exit dialog's image option. */
    boolean exitOptionChecked;
    /** The passport tip shows at most once per browser instance (message 163). */
    boolean passportTipsShown;
    byte quitMode;
    private int readingPageIndex;

    /**
     * Builds the state that has to exist before attach. mHandler and eventListener are made here,
     * so messages and engine callbacks can be posted from the start. The quit thread is created
     * but not started. Both tab indexes and pageProgress start at -1, meaning nothing chosen or
     * loaded yet.
     */
    private ModelBrowser() {
        bufferName = "buffer";
        zoomControls = null;
        zoomVisible = false;
        zoomInitialized = false;
        tabIndex = -1;
        lastTabIndex = -1;
        notificationMgr = null;
        // Every sendMessage, postMessage and delayed variant in this class enqueues on this
        // handler, so the work runs when the handler processes the message rather than inside the
        // caller.
        mHandler = new ModelBrowser$1(this);
        exiting = false;
        tipsText = null;
        memoryInfoView = null;
        fullScreenTipsShown = false;
        novelTipsShown = false;
        zoomTipsShown = false;
        canShowTips = true;
        canShowNotice = true;
        noticeView = null;
        pageProgress = -1;
        pendingAction = 0;
        menuKeyDown = false;
        currentDialog = null;
        dialogShowing = false;
        tipsDialog = null;
        eventListener = new ModelBrowser$42(this);
        quitThread = new ModelBrowser$QuitThread(this);
        quitStarted = false;
        quitMode = 0;
        readingPageIndex = -1;
    }

    /**
     * Called after attach. Links the engine to eventListener, reads the bar height, creates a
     * fresh partial wake lock and posts the first-run messages. installCount and helpTipCount come
     * from updateInstallCounters, which attach runs, so the tests here see -1 on the first launch.
     * Any exception ends the method silently, so every step after a failing one is skipped.
     */
    public void initBrowser() {
        try {
            PageManager.getInstance().enableAutoDownload();
            PageManager.getInstance().disableAutoDownload();
            PageManager.getInstance().setListener(eventListener);

            if (UCMobile.noUrl) {
                PageManager.getInstance().prepareBrowser();
            }

            /*
             * Set defaults
             */
            barHeight = (int) activity.getResources().getDimension(R.dimen.browser_bar_height);
            FileOpener.setContext(activity);

            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // A lock still held from an earlier call is released first, which also removes its
            // pending release message 25. The field is replaced only afterwards, so no old lock
            // stays held without a reference.
            releaseWakeLock();
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleApp");
            ModelBrowser browser = getInstance();
            int testCount = helpTipCount;
            // helpTipCount is -1 only when the help-tip key did not exist before this launch, so
            // message 110 is posted on the first launch. When only updateInstallCounters writes
            // the key, later launches read 1 or more.
            if (testCount <= 0) {
                browser.postMessage(110);
            }

            // The install counter reads -1, 1 and 2 on the first three launches, because stored
            // values start at 1 and grow by one per attach. Message 50 is therefore posted on each
            // of those launches, and no longer from the fourth, when the counter reads 3.
            if (installCount <= 2) {
                browser.postMessage(50);
            }

            browser.sendMessage(90, Integer.valueOf(1));

            // Resources are released before messages are enabled again. Message 161 at the end is
            // posted on every call, whatever the counters hold.
            PageManager.getInstance().releaseResources();
            PageManager.getInstance().enableMessages();
            if (helpTipCount == 0) {
                browser.postMessage(151);
                browser.postMessage(168);
            }
            
            browser.postMessage(161);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the theme, builds the bars, menu, search manager and window manager, opens the first
     * window and registers the media receiver. attach calls it between the window-feature requests
     * and showMainView. searchBarManager must exist before getMainPage runs, and windowManager
     * must exist before any window call.
     */
    private void createLayout() {
        ResourceManager themeManager = ResourceManager.getInstance();
        themeManager.init(activity);
        SkinManager skinManager = new SkinManager(activity);
        // Night mode loads the night theme file and ignores the skin settings. Otherwise a skin
        // named in "pref_currskin" wins. Without one, the stored skin index decides: -1 is written
        // back as 0 and skin 0 is chosen, an index inside the list whose entry is selected is
        // used, and anything else, such as 3 with only two skins, falls back to skin 0.
        if (ActivityBrowser.isNightMode()) {
            themeManager.loadResources("theme/night.uct");
            themeManager.update();
        } else {
            String skinName = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_currskin", null);
            if (skinName != null) {
                skinManager.applySkin(skinName);
            } else {
                int skinIndex = Integer.parseInt(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_skin_index"));
                if (skinIndex == -1) {
                    PageManager.getInstance().setPreference("uc_pref_skin_index", String.valueOf(0));
                    skinManager.selectSkin(0);
                } else if (skinIndex < skinManager.getSkins().size() && skinManager.getSkins().get(skinIndex) != null
                        && ((SkinInfo) skinManager.getSkins().get(skinIndex)).isSelected()) {
                    skinManager.selectSkin(skinIndex);
                } else {
                    skinManager.selectSkin(0);
                }
            }
        }
        mainBar = new ViewMainBar(activity);
        menuDialog = new MenuDialog(activity);
        searchBarManager = new URLSearchBarManager(activity);
        // A full-screen bar or refresh timer left from an earlier layout is dropped here, so
        // showContentView and switchView don't re-add a view built for an old layout.
        // controlBarParams is cleared together with the bar.
        if (fullScreenBar != null) {
            fullScreenBar.destroyDrawingCache();
            fullScreenBar = null;
            controlBarParams = null;
        }
        if (closeRefreshTimer != null) {
            closeRefreshTimer.removeAllViews();
            closeRefreshTimer.destroyDrawingCache();
            closeRefreshTimer = null;
        }
        // A new manager replaces any earlier one, so the window list starts empty each time
        // createLayout runs.
        windowManager = new MultiWindowManager();
        // The first window is created only once the page engine is set up, and the mode
        // commands are sent only after that window exists.
        if (true == PageManager.getInstance().hasMainView()) {
            webWindow = windowManager.createWindowWithUrl(null);
            if ("1".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_full_screen"))) {
                // Each mode message is sent only when its setting is exactly "1".
                sendMessage(MSG_FULL_SCREEN, Integer.valueOf(1));
            }
            if ("1".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_night_mode"))) {
                sendMessage(MSG_NIGHT_MODE, Integer.valueOf(3));
            }
            if ("1".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_novel_mode"))) {
                sendMessage(MSG_NOVEL_MODE, Integer.valueOf(3));
            }
        }
        // Browser settings are loaded and applied once the first window exists.
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.loadPrefs();
        settings.update();
        PluginManager.initHandler();
        PluginManager.setActivity(activity);
        // Tapping a download notification opens ActivityDownload with this action. The
        // PendingIntent uses request code 0 and flags 0, and NotificationMgr is built around it.
        Intent intent = new Intent(activity, ActivityDownload.class);
        intent.setAction("com.uc.browser.clickDownloadNotification");
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        notificationMgr = new NotificationMgr(activity, pendingIntent);
        // Media mounted and eject broadcasts carry file: URIs, so the filter needs the "file" data
        // scheme to match them. The receiver is a shared instance registered on the application
        // context rather than on the activity.
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addDataScheme("file");
        activity.getApplicationContext().registerReceiver(MediaEjectReceiver.getInstance(), filter);
        // A layout mode is chosen only when getLayoutMode returns -1. A screen under 550 pixels
        // tall gets mode 1 and any other screen gets mode 0. A mode that is already set is kept.
        if (activity.getLayoutMode() == -1) {
            if (ScreenHelper.getScreenHeight() < 550) {
                activity.setLayoutMode(1);
            } else {
                activity.setLayoutMode(0);
            }
        }
    }

    void startFlashActivity(Bundle bundle) {
        Intent intent = new Intent(activity, ActivityFlash.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * An arg1 of 1 shows obj as a short toast; any other arg1 shows it in the info dialog. A
     * message without obj is ignored, and obj must be a String.
     */
    void showMessage(Message message) {
        if (message != null && message.obj != null) {
            String text = (String) message.obj;
            if (message.arg1 == 1) {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            } else {
                showInfoDialog(text);
            }
        }
    }

    /**
     * Puts a content view on screen. The main page becomes the whole activity content. Any other
     * view gets a freshly inflated browser layout, whose title, progress and status views replace
     * the previous ones, and is added to its content container. Callers such as switchWindow empty
     * the old main bar container first, because the main bar is moved into the new container and a
     * view can have only one parent.
     */
    private void showContentView(View view, boolean titleVisible) {
        if (view == mainPage) {
            // A view can have only one parent, so the main page is detached by emptying its
            // current parent before setContentView takes it.
            if (mainPage.getParent() != null) {
                ((ViewGroup) mainPage.getParent()).removeAllViews();
            }
            activity.setContentView(mainPage);
        } else {
            // titleVisible controls the status line below. The main-page path leaves it untouched.
            this.titleVisible = titleVisible;
            // initOverlayButton must run right after inflation, because it looks up the title
            // overlay and its button in this new browserLayout.
            browserLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.browser, null);
            initOverlayButton();
            ActivityBrowser.applyOrientation(activity);
            activity.setContentView(browserLayout);
            rootLayout = (RelativeLayout) browserLayout.findViewById(R.id.content_container);
            mainBarContainer = (RelativeLayout) browserLayout.findViewById(R.id.main_bar_container);
            titleBar = (TitleBarLayout) browserLayout.findViewById(R.id.title_bar_layout);
            titleBar.reset();
            statusView = (TextView) browserLayout.findViewById(R.id.top_title);
            titleView = (TextView) browserLayout.findViewById(R.id.title_bar_text);
            faviconView = (ImageView) browserLayout.findViewById(R.id.page_favicon);
            progressBar = (ProgressBar) browserLayout.findViewById(R.id.page_progress);
            progressBar2 = (ProgressBar) browserLayout.findViewById(R.id.page_progress_secondary);
            // A load in progress keeps its position in the new bars. A value of 0, of 96 or more,
            // or the unset -1 leaves the bars at their defaults.
            if (pageProgress > 0 && pageProgress < PROGRESS_MAX) {
                progressBar.setProgress(pageProgress);
                progressBar2.setProgress(pageProgress);
            }
            // A download or load label stored in loadingUrl is pushed again to the menu and the
            // full-screen bar.
            if (loadingUrl != null) {
                updateUrlDisplay(loadingUrl, "loadPage");
            }
            if (this.titleVisible) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
            // All content views share the same fill-parent params object.
            rootLayout.addView(view, FULL_LAYOUT_PARAMS);
            themeManager.getDimensionPixelSize(R.dimen.main_bar_height);
            // Removing first lets the add succeed when the main bar already sits in this
            // container, and leaves it as the container's last child.
            mainBarContainer.removeView(mainBar);
            mainBarContainer.addView(mainBar);
            // When the full-screen control bar exists, it is placed over the content and the main
            // bar container is hidden.
            if (fullScreenBar != null) {
                refreshFullScreenBar();
                rootLayout.addView(fullScreenBar);
                showFullScreenBar();
                browserLayout.findViewById(R.id.main_bar_container).setVisibility(View.GONE);
            }
            // Title-bar visibility and the content's BELOW rule depend on the view and on the
            // full-screen state, so they are recomputed after the view is added.
            updateTitleBar(view);
            ViewMainBar.refreshWindowState();
        }
    }

    /**
     * Ends a text selection started by beginSelection. result is a Boolean. true applies action to
     * the selected text (4097 copies it to the clipboard, 4098 shares it, 4099 searches it with
     * the default engine), while false or null clears the selection mode. Nothing happens unless a
     * selection is active, and finish is called in both cases. onKeyDown calls this with false and
     * 0, so any key press cancels a running selection.
     */
    void handleSelectionAction(Object result, int action) {
        if (SelectionManager.getInstance().isActive()) {
            WebViewJUC juc = null;
            // The current view is needed only to end its selection. Another view type leaves juc
            // null, and only the selection manager is updated.
            if (currentView != null && currentView instanceof WebViewJUC) {
                juc = (WebViewJUC) currentView;
            }
            if (juc != null) {
                juc.endSelection();
            }
            // A null result counts as false.
            if (result != null ? ((Boolean) result).booleanValue() : false) {
                String text = SelectionManager.getInstance().getSelectedText();
                switch (action) {
                    case 4097:
                        if (text != null) {
                            ((ClipboardManager) activity.getSystemService("clipboard")).setText(text);
                            Toast.makeText(activity, R.string.text_copied, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4098:
                        // Sent with three strings: text plus a resource suffix, a space, and the
                        // bare text.
                        sendMessage(MSG_SHARE, 2, new String[]{text + activity.getResources().getString(R.string.share_suffix), " ", text});
                        break;
                    // The search URL is built only when the engine and its navigation facade
                    // exist. The selected engine index becomes the URL's engine argument.
                    case 4099:
                        if (PageManager.getInstance() != null && PageManager.getInstance().getNavigationFacade() != null) {
                            // The default engine index is narrowed to a byte for
                            // buildSearchRequest.
                            byte engine = (byte) PageManager.getInstance().getNavigationFacade().getSelectedEngineIndex();
                            sendMessage(MSG_SEARCH, 2, PageManager.getInstance().getNavigationFacade().buildSearchUrl(text, engine));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                SelectionManager.getInstance().clearMode();
                if (juc != null) {
                    juc.endSelection();
                }
            }
            SelectionManager.getInstance().finish();
        }
    }

    /**
     * Acts on a link chosen from a zoom view's context menu. map must hold that view under
     * "webview". Nothing happens unless that view is still the current one and url is non-empty.
     * The action ids are the menu item ids used by onContextItemSelected: new window, open here,
     * download, bookmark, page info, and a second new-window variant through openNewWindow.
     */
    void handleLinkAction(String url, HashMap map, int action) {
        if (url != null && url.length() != 0) {
            WebViewZoom zoom = (WebViewZoom) map.get("webview");
            if (currentView == zoom) {
                switch (action) {
                    case 655361:
                        if (windowManager != null && url != null) {
                            // In a webkit window the link gets "ext:webkit:" unless it already
                            // carries it, so "a/b" becomes "InLink:ext:webkit:a/b". Other windows
                            // just get "InLink:a/b".
                            String inLinkUrl = "InLink:" + (webWindow != null && true == webWindow.isWebkit() && !url.contains("ext:webkit:")
                                    ? "ext:webkit:" + url : url);
                            // URLs with an external download scheme go to the download app and
                            // do not open a window.
                            String scheme = detectExternalScheme(inLinkUrl);
                            if (scheme != null) {
                                startAppDownload(splitUrlParts(inLinkUrl, scheme));
                            } else {
                                windowManager.createWindowWithUrl(inLinkUrl);
                            }
                            StatStore.increment(0, StatStore.keyC10);
                        }
                        break;
                    // Opens the link in the current window through openUrl. It uses the same
                    // "InLink:" marker but no webkit prefix.
                    case 655362:
                        {
                            openUrl("InLink:" + url);
                            StatStore.increment(0, StatStore.OPEN_LINK);
                            break;
                        }
                    case 655363:
                        if (url != null) {
                            // url, referrer, cookie, file name, source
                            String[] downloadInfo = new String[5];
                            downloadInfo[0] = url;
                            downloadInfo[1] = zoom.getUrl();
                            CookieSyncManager.createInstance(activity.getApplicationContext());
                            downloadInfo[2] = CookieManager.getInstance().getCookie(url);
                            // When the link's own address has no cookie, the cookie of the page
                            // that holds the link is sent instead. The file name is guessed from
                            // the link alone, without a content disposition or MIME type.
                            if (downloadInfo[2] == null || downloadInfo[2].length() == 0) {
                                downloadInfo[2] = CookieManager.getInstance().getCookie(zoom.getUrl());
                            }
                            downloadInfo[3] = URLUtil.guessFileName(url, null, null);
                            downloadInfo[4] = "down:webkit";
                            startDownload(downloadInfo);
                        }
                        StatStore.increment(0, StatStore.DOWNLOAD_LINK);
                        break;
                    case 655365:
                        {
                            // The link is kept for later use, but the bookmark editor receives the
                            // current page's title and address, not the link's.
                            pendingLinkUrl = url;
                            Intent intent = new Intent();
                            intent.setAction("COM.UC.NEWBOOKMARK");
                            if (webWindow != null) {
                                intent.putExtra("filename", webWindow.getTitle());
                                intent.putExtra("path", webWindow.getUrl());
                            }
                            intent.setClass(activity, ActivityBookmarkEx.class);
                            activity.startActivity(intent);
                            StatStore.increment(0, StatStore.keyC15);
                            break;
                        }
                    // showPageInfo shows this link in its link field when the window reports no
                    // link URL of its own.
                    case 655366:
                        pendingLinkUrl = url;
                        showPageInfo();
                        StatStore.increment(0, StatStore.keyC24);
                        break;
                    // Uses the same prefixing and external-scheme check as the first case, but the
                    // window opens through openNewWindow instead of createWindowWithUrl.
                    case 655369:
                        if (windowManager != null && url != null) {
                            String inLinkUrl = "InLink:" + (webWindow != null && true == webWindow.isWebkit() && !url.contains("ext:webkit:")
                                    ? "ext:webkit:" + url : url);
                            String scheme = detectExternalScheme(inLinkUrl);
                            if (scheme != null) {
                                startAppDownload(splitUrlParts(inLinkUrl, scheme));
                            } else {
                                windowManager.openNewWindow(inLinkUrl);
                            }
                        }
                        StatStore.increment(0, StatStore.keyC09);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing outside full screen. A state other than OFF or ON is ignored.
     */
    final void setControlBarState(int state) {
        if (fullScreenBar != null) {
            if (state == CONTROL_BAR_OFF) {
                fullScreenBar.onToolbarChanged(false);
            } else if (CONTROL_BAR_ON == state) {
                fullScreenBar.onToolbarChanged(true);
            }
        }
    }

    /**
     * Uses the text ClipboardManager returned for the "clipboard" service. Null text copies
     * nothing and shows no toast.
     */
    final void copyToClipboard(String text) {
        if (text != null) {
            ((ClipboardManager) activity.getSystemService("clipboard")).setText(text);
            Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The message view uses the same dialog_message layout as showDownloadDialog. Null or empty
     * text shows the empty-info string instead of a blank dialog.
     */
    final void showInfoDialog(String message) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        builder.setTitle(R.string.info_title);
        builder.setCustomView(view);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message_text);
        textView.setTextColor(ResourceManager.getInstance().getColor(7));
        if (message != null && message.length() != 0) {
            textView.setText(message);
        } else {
            textView.setText(R.string.info_empty);
        }
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    /**
     * A URL that doesn't parse as a URI is ignored silently. A parsable one opens with the
     * "ext:readpage:" prefix only when the engine calls it readable; otherwise a toast reports
     * that read mode is unavailable.
     */
    final void openReadingPage(String url) {
        try {
            URI uri = new URI(url);
            if (!PageManager.getInstance().isReadable(uri)) {
                Toast.makeText(activity, R.string.read_mode_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                openUrl("ext:readpage:" + url);
            }
        } catch (URISyntaxException e1) {}
    }

    /**
     * null maps to 0 without asking the engine.
     */
    public static int lookupCode(String s) {
        return s != null ? PageManager.getInstance().parseFlag(s) : 0;
    }

	// 根布局
	private RelativeLayout rootLayout;
    
    // 全屏的显示条
    ViewControlBarFullScreen fullScreenBar;
	private TextView clockView;

	private boolean titleBarVisible = false;

	int installCount;

	private int helpTipCount;


	byte shareImageType;

	/**
	 * Returns the stored instance without creating one, so the result can be null after
	 * releaseInstance. Callers such as onConfigurationChanged check for that.
	 */
	public static ModelBrowser peekInstance() {
		return instance;
	}

	/**
	 * Synchronized, so two threads racing after releaseInstance can't build two instances.
	 */
	public static synchronized ModelBrowser getInstance() {
		if (instance == null)
			instance = new ModelBrowser();
		return instance;
	}

	/**
	 * Only drops the static reference. The old object's views, windows and receivers are left as
	 * they are.
	 */
	public static void releaseInstance() {
		if (instance != null)
			instance = null;
	}
	
	/**
	 * Builds the exit notices used by checkNoticeDialog. Types 0 and 1 show the short and long
	 * exit text with OK and cancel. Type 3 shows the device notice with a single lock button that
	 * has no listener. Any other type gives a dialog without a message. The dismiss listener
	 * receives the context for every type.
	 */
	private Dialog createAlertDialog(Context context, int type) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		if (type == 0) {
			builder.setMessage(context.getString(R.string.alert_dialog_sure_exit_short));
		} else if (type == 1) {
			builder.setMessage(context.getString(R.string.alert_dialog_sure_exit_long));
		} else if (type == 3) {
			builder.setMessage(context.getString(R.string.text_notice_device_exit));
		}
		// Type 3 gets a lock button with no listener and no cancel button.
		if (type == 3) {
			builder.setPositiveButton(R.string.menu_lock, null);
		} else {
			builder.setPositiveButton(R.string.alert_dialog_ok, new ModelBrowser$20(this));
		}
		if (type != 3)
			builder.setNegativeButton(R.string.button_cancel, null);
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new ModelBrowser$21(this, context));
		return dialog;
	}

	/**
	 * Makes view the visible content. The main page replaces the whole activity content. Other
	 * views go into rootLayout, and the browser layout is built first when none exists; the
	 * overlay views are then stacked above them again. force also re-evaluates the page up/down
	 * button. Message 23 is posted in both branches.
	 */
	void switchView(View view, boolean force) {
		if (view != null) {
			if (readingPageTail != null)
				readingPageTail.setVisibility(View.GONE);
			resetTopBar();
			// The old content view is removed from rootLayout first, so it is free to be added
			// again when the user returns to it.
			if (view == mainPage) {
				if (rootLayout != null)
					rootLayout.removeView(currentView);
				currentView = view;
				activity.setContentView(mainPage);
				mainPage.updateNavi();
				postMessage(23);
			} else {
				// The layout work runs only when the view actually changes. The refresh, zoom and
				// navigation updates after this block run even for the same view.
				if (currentView != view) {
					try {
						// showContentView builds browserLayout and rootLayout on first use. It
						// also adds the view, which is then removed and added again just below.
						if (rootLayout == null) {
							showContentView(view, true);
						}
						activity.setContentView(browserLayout);
						rootLayout.removeView(currentView);
						currentView = view;
						// Removing the view before adding it keeps the add from failing when the
						// view is already a child here. The overlays added after it then sit above
						// it.
						rootLayout.removeView(view);
						rootLayout.addView(view, FULL_LAYOUT_PARAMS);
						updateTitleBar(view);

						// Each overlay is removed and added back in this order: drift edit, page
						// up/down button, refresh timer, full-screen bar. Each therefore lands
						// after the new content view, and the full-screen bar ends on top. Add
						// errors are swallowed per overlay.
						if (driftEditText != null) {
							try {
								rootLayout.removeView(driftEditText);
								rootLayout.addView(driftEditText);
							} catch (Exception e) {
							}
						}

						// In full screen the main bar container stays hidden. Otherwise it is
						// shown and the bar is moved to its end.
						if (mainBarContainer != null) {
							if (!ActivityBrowser.fullscreenEnabled) {
								mainBarContainer.setVisibility(View.VISIBLE);
								mainBarContainer.removeView(mainBar);
								mainBarContainer.addView(mainBar);
							} else {
								mainBarContainer.setVisibility(View.GONE);
							}
						}

						if (pageUpDownButton != null) {
							pageUpDownButton.setVisibility(View.GONE);
							try {
								rootLayout.removeView(pageUpDownButton);
								rootLayout.addView(pageUpDownButton);
							} catch (Exception e) {
							}
							pageUpDownButton.bringToFront();
						}

						if (closeRefreshTimer != null) {
							try {
								rootLayout.removeView(closeRefreshTimer);
								rootLayout.addView(closeRefreshTimer);
							} catch (Exception e) {
							}
						}

						if (fullScreenBar != null) {
							try {
								rootLayout.removeView(fullScreenBar);
								rootLayout.addView(fullScreenBar);
							} catch (Exception e) {
							}
						}

						// Any exception during the swap is swallowed, and the fields keep whatever
						// values they had reached.
						view.requestFocus();
					} catch (Exception e) {
					}
					if (currentView instanceof WebViewZoom) {
						if (safePopup != null) {
							safePopup.setVisibility(View.GONE);
						}
					}
				}
				// A view switch stops auto refresh: the timer is hidden and the window's auto
				// refresh is turned off, but only when the timer view exists.
				if (closeRefreshTimer != null) {
					closeRefreshTimer.setVisibility(View.INVISIBLE);
					if (webWindow != null) {
						webWindow.setAutoRefresh(false);
					}
				}
				if (zoomControls != null) {
					zoomControls.setVisibility(View.GONE);
				}

				// With force false, the page up/down button keeps its earlier state, apart from
				// being hidden during the swap above.
				if (force) {
					updatePageUpDownButton(view);
				}
				postMessage(23);
				refreshNavState();
				// For views where the window hides the title bar, the menu entry is hidden too,
				// and the same flag enables the full-screen bar's refresh button.
				boolean isDisabled = webWindow.hidesTitleBar(currentView);
				ViewMainBar.setMenuHidden(isDisabled);
				if (fullScreenBar != null) {
					fullScreenBar.setRefreshEnabled(isDisabled);
				}
				// The reading tail is recomputed from the web view's core height with scroll state
				// 0. updateReadingTail hides it unless the page is in read mode.
				if (currentView != null && currentView instanceof WebViewJUC) {
					int height = ((WebViewJUC) currentView).getCoreHeight();
					updateReadingTail(height, 0);
				}
				refreshNavigationBar();

				// Buffers are recycled after every switch to a view other than the main page.
				BoostCache.getInstance().recycleBuffers();
			}
		}
	}

	/**
	 * Windows are trimmed before the engine refreshes its settings, and s is passed to
	 * refreshSettings unchanged. clearPrivateData calls this with true.
	 */
	final void clearCache(boolean s) {
		if (windowManager != null) {
			windowManager.trimWindows();
		}
		PageManager.getInstance().refreshSettings(s);
	}

	/**
	 * Shows or hides the title bar for view and anchors rootLayout below whichever bar stays.
	 * Nothing happens unless titleView and clockView both exist.
	 */
	private void updateTitleBar(View view) {
		if (view != null && titleView != null && clockView != null) {
			String fullScreenTitle = PageManager.getInstance().getPreferenceKeys()
					.getPrefString("uc_pref_titlebar_fullscreen");
			// A "1" anywhere in this preference means the title bar stays visible in full screen.
			boolean fullscreenEnabled = fullScreenTitle.contains("1");
			// The title bar is hidden when the window hides it for this view, or in full screen
			// without that preference. Example: full screen with the preference "0" hides it; with
			// "1" it stays unless the window hides it.
			if ((webWindow != null && webWindow.hidesTitleBar(view)) || (fullScreenBar != null && !fullscreenEnabled)) {
				titleBar.setVisibility(View.GONE);
				titleBarVisible = false;
				// With the title bar gone, the content goes below layout_around; the visible case
				// below anchors it below title_bar instead. Both cases refresh the progress bars
				// of a window that is still loading.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW, R.id.layout_around);
				rootLayout.setLayoutParams(lp);
				if (webWindow != null && webWindow.isLoading()) {
					updateProgress(webWindow.getProgress());
				}
			} else {
				titleBar.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				progressBar2.setVisibility(View.GONE);
				titleBarVisible = true;
				if (webWindow != null && webWindow.isLoading()) {
					updateProgress(webWindow.getProgress());
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout
						.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
				rootLayout.setLayoutParams(lp);
			}
			onStateChanged();
			if (webWindow != null) {
				webWindow.updateOffset(0);
			}
		}
	}

	/**
	 * Only WebViewJUC views get the button. It is created lazily, attached when it has no parent
	 * and kept on top. The core flag checked below hides it.
	 */
	private void updatePageUpDownButton(View view) {
		if (view instanceof WebViewJUC) {
			WebViewJUC webview = (WebViewJUC) view;
			if (pageUpDownButton == null) {
				addPageUpDownButton();
			}

			if (pageUpDownButton.getParent() == null) {
				rootLayout.addView(pageUpDownButton);
			}
			pageUpDownButton.bringToFront();

			if (!webview.isCoreFlagAe()) {
				pageUpDownButton.setVisibility(View.VISIBLE);
			} else {
				pageUpDownButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes a download to the external download app when that setting is 1 and neither the file
	 * name (parameters[3]) nor the URL (parameters[0]) has type index 22, 24 or 25. Returns true
	 * when the download is handed off, and startDownload then does nothing more. The app gets the
	 * URL, parameters[2] and parameters[1] in that order, the same cookie-before-referrer order
	 * that splitUrlParts builds.
	 */
	boolean handleDownloadRequest(String[] parameters) {
		if (1 == BrowserSettings.getInstance().getDownloadApp()) {
			// The name is checked first, and the URL only when the name doesn't match, so a match
			// on either keeps the download in the browser.
			int ftIndex = FileOpener.getFileTypeIndex(parameters[3]);
			if (ftIndex != 22 && ftIndex != 24 && ftIndex != 25) {
				ftIndex = FileOpener.getFileTypeIndex(parameters[0]);
				if (ftIndex != 22 && ftIndex != 24 && ftIndex != 25) {
					// Every result except -4 counts as handed off, including -8 for a missing app.
					// Only -4 turns the setting off below and returns false, so the browser
					// downloads the file itself.
					if (-4 != startAppDownload(new String[] { parameters[0], parameters[2], parameters[1] })) {
						return true;
					}
					// the download could not be started: turn the app download setting off
					BrowserSettings settings = BrowserSettings.getInstance();
					// The setting is switched off both in memory and in the saved preferences.
					settings.setDownloadApp(0);
					PreferenceKeys helper = PageManager.getInstance().getPreferenceKeys();
					helper.putString("uc_pref_download_app", String.valueOf(0));
					helper.save();
					Toast.makeText(activity, R.string.download_app_reset, Toast.LENGTH_LONG).show();
				}
			}
		}

		return false;
	}

	/**
	 * A floating status line that updateDownloadProgress uses in full screen without the title
	 * bar. It shows white text on a themed background, sits below layout_around and is added to
	 * rootLayout when one exists.
	 */
	private void createMemoryInfoView() {
		memoryInfoView = new TextView(activity);
		ResourceManager resourceManager = ResourceManager.getInstance();
		memoryInfoView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resourceManager.getDimensionPixelSize(R.dimen.rs_download_status));
		memoryInfoView.setTextColor(Color.WHITE);
		memoryInfoView.setBackgroundDrawable(resourceManager.getDrawable(10209));
		memoryInfoView.setPadding(2, 0, 3, 0);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.BELOW, R.id.layout_around);
		memoryInfoView.setLayoutParams(layout);
		if (rootLayout != null) {
			rootLayout.addView(memoryInfoView);
		}
	}

	/**
	 * Moves the status line into the current rootLayout. After showContentView inflates a new
	 * layout, the view may still sit in the old one, so it is removed from that parent before
	 * being added here. memoryInfoView must already exist.
	 */
	private void attachMemoryInfoView() {
		if (memoryInfoView.getParent() == null && rootLayout != null) {
			rootLayout.addView(memoryInfoView);
		}

		if (rootLayout != null && rootLayout != memoryInfoView.getParent()) {
			((ViewGroup) memoryInfoView.getParent()).removeView(memoryInfoView);
			rootLayout.addView(memoryInfoView);
		}
	}

	/**
	 * The field is cleared, so the next download update creates a fresh view.
	 */
	private void detachMemoryInfoView() {
		if (memoryInfoView != null && rootLayout != null) {
			rootLayout.removeView(memoryInfoView);
			memoryInfoView = null;
		}
	}

	/**
	 * No active network counts as not on Wi-Fi.
	 */
	private boolean isOnWifi() {
		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo current = cManager.getActiveNetworkInfo();
		if (current != null && current.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts launches in a private preferences file. Both counters are set to -1 first. When a key
	 * is missing, it is created with the value 1 and the counter stays -1; otherwise the counter
	 * gets the stored value and the file gets that value plus 1. So the first three launches read
	 * -1, 1 and 2.
	 */
	private void updateInstallCounters() {
		installCount = -1;
		helpTipCount = -1;
		SharedPreferences pref = activity.getSharedPreferences("uc_install_prefname", Context.MODE_PRIVATE);
		// commit writes each change to disk before the next read.
		if (!pref.contains("uc_install_ex")) {
			pref.edit().putInt("uc_install_ex", 1).commit();
		} else {
			installCount = pref.getInt("uc_install_ex", 0);
			pref.edit().putInt("uc_install_ex", installCount + 1).commit();
		}

		if (!pref.contains("uc_help_tips")) {
			pref.edit().putInt("uc_help_tips", 1).commit();
		} else {
			helpTipCount = pref.getInt("uc_help_tips", 0);
			pref.edit().putInt("uc_help_tips", helpTipCount + 1).commit();
		}
	}

	/**
	 * searchBarManager must exist, so this works only after createLayout.
	 */
	private void createSchSearchDialog() {
		schSearchDialog = new WebsiteSearchSchDialog(activity);
		schSearchDialog.setSearchBarListener(searchBarManager.getSchDialogListener());
	}

	private void createWebSearchDialog() {
		webSearchDialog = new WebsiteSearchWebDialog(activity);
		webSearchDialog.setUrlBarListener(searchBarManager.getWebDialogListener());
	}

	/**
	 * A settings dialog for BoostCache.nextRatio with its own button, which ModelBrowser$2 handles
	 * together with the edit field and the dialog. The label asks for a value above 0 and at most
	 * 1.
	 */
	private void showBoostCacheDialog() {
		UCAlertDialog.Builder b = new UCAlertDialog.Builder(activity, true);
		b.setTitle("boost cache setting");
		LinearLayout ll = new LinearLayout(activity);

		final EditText et = new EditText(activity);
		et.setText("" + BoostCache.nextRatio);
		TextView tv = new TextView(activity);
		tv.setText("val mus be >0&&<=1");

		ll.addView(tv);
		Button btn = new Button(activity);
		btn.setText("BOOM!");

		ll.addView(et);
		ll.addView(btn);

		b.setCustomView(ll);

		Dialog d = b.create();
		btn.setOnClickListener(new ModelBrowser$2(this, et, d));
		if (d != null) {
			d.show();
		}

	}

	/**
	 * The counters are reset before the statistics page is requested through message 11, the
	 * message other methods send with an address. The toast is skipped when no activity is set.
	 */
	final void showTrafficStats() {
		TrafficSaver.getInstance().reset();
		sendMessage(11, "ext:trafficstatpage");
		if (activity != null) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.setting_traffic_saver_stat_percent_toast),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only refreshes the web view's cache, and only when the current view is a WebViewJUC.
	 */
	final void pauseWebView() {
		if (currentView != null && currentView instanceof WebViewJUC) {
			WebViewJUC webView = (WebViewJUC) currentView;
			webView.refreshCache();
		}
	}

	/**
	 * The main page carries its own main bar, so its animation runs there. Any other view uses the
	 * shared mainBar.
	 */
	final void startHomeAnimation() {
		ViewMainBar bar = (currentView instanceof ViewMainpage) ? ((ViewMainpage) currentView)
				.getMainBar() : mainBar;
		bar.startHomeAnimation();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * noticeShown is cleared as soon as this notice shows, so download dialogs requested while it
	 * is open are no longer held back.
	 */
	final Dialog showScreenNotice(Context context) {
		Dialog alertDialog = new UCAlertDialog.Builder(context).setTitle(R.string.info_title).setMessage(ResourceManager.getInstance().getString(R.string.notice_message)).setPositiveButton(R.string.ok, null).create();
		alertDialog.show();
		noticeShown = false;
		alertDialog.setOnDismissListener(new ModelBrowser$16(this));
		return alertDialog;
	}

	/**
	 * Shows a download dialog held back while a notice was open, then forgets it, so it can't show
	 * twice.
	 */
	final void showPendingDialog() {
		if (pendingDialog != null) {
			pendingDialog.show();
		}
		pendingDialog = null;
	}

	/**
	 * Picks one startup notice by screen size and launch count. A diagonal of at least
	 * largeScreenDiagonal (7) counts as large, and an error while measuring counts as not large.
	 * Large screens get the type 3 notice on the first launch only. Other screens get the short
	 * exit notice for app name "139" at 96000 pixels or less, the long one for "140" at 126800 or
	 * more, or else the leave dialog on the first launch. For example, 240x400 gives 96000 and
	 * qualifies for the short notice.
	 */
	final void checkNoticeDialog() {
		int screenW = activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenH = activity.getWindowManager().getDefaultDisplay().getHeight();
		boolean largeScreen = false;

		try {
			double diagonal = DisplayUtil.getScreenDiagonal();
			largeScreen = diagonal >= largeScreenDiagonal ? true : false;
		} catch (Throwable e) {
		}

		if (largeScreen) {
			if (installCount <= 0) {
				createAlertDialog(activity, 3).show();
				noticeShown = true;
			}
		} else {
			if (PageManager.getAppName().equals("139") && screenW * screenH <= 96000) {
				createAlertDialog(activity, 0).show();
				noticeShown = true;
			} else if (PageManager.getAppName().equals("140") && screenW * screenH >= 126800) {
				createAlertDialog(activity, 1).show();
				noticeShown = true;
			} else if (installCount <= 0) {
				createLeaveDialog(activity).show();
				noticeShown = true;
			}
		}
	}

	// Saves the current image for sharing and returns its uri.
	private Uri prepareShareImage() {
		// Only an exact WebViewJUC is saved; any other view type returns null.
		String suffix = "shareImage";
		shareImageType = 1;

		WebViewJUC w = currentView instanceof WebViewJUC ? (WebViewJUC) currentView : null;
		Uri imagePath = null;
		if (w != null && currentView.getClass() == WebViewJUC.class) {
			String url = w.getCoreTitle();
			if (url != null) {
				int dotPos = url.lastIndexOf('.');
				int slashPos = url.lastIndexOf('/');
				// The extension is taken only when a dot follows the last slash. For "a/pic.PNG"
				// the extension "PNG" matches png case-insensitively, giving "shareImage.PNG" and
				// type 0. "a/pic", and "pic.png" with no slash before the dot, both get ".jpg" and
				// type 1.
				if (slashPos <= 0 || dotPos <= slashPos || dotPos >= url.length()) {
					suffix += ".jpg";
				} else {
					dotPos++;
					String ext = new String(url.substring(dotPos, url.length()));
					// JPEG spellings keep their extension and type 1. Any other extension is saved
					// under ".jpg" with type 1.
					if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)
							|| "jpe".equalsIgnoreCase(ext) || "jfif".equalsIgnoreCase(ext)) {
						suffix += ("." + ext);
						shareImageType = 1;
					} else if ("png".equalsIgnoreCase(ext)) {
						suffix += ("." + ext);
						shareImageType = 0;
					} else {
						suffix += ".jpg";
						shareImageType = 1;
					}
				}
			} else {
				suffix += ".jpg";
			}

			PreferenceKeys helper = PageManager.getInstance().getPreferenceKeys();
			String downloadPath = helper.getPrefString("uc_pref_download_path");
			// Images go to an Images folder under the download path from the preferences. A plain
			// file in that place is deleted and replaced by a folder.
			File imageDir = new File(downloadPath + "/Images/");
			try {
				if (!imageDir.exists()) {
					imageDir.mkdirs();
				}
				if (!imageDir.isDirectory()) {
					imageDir.delete();
					imageDir.mkdirs();
				}
				File screenShot = new File(downloadPath + "/Images/" + suffix);
				// A Uri is returned only when the core reports that the save succeeded. Failures
				// and exceptions return null, which the share menu case turns into an error toast.
				if (w.coreSaveFile(screenShot, shareImageType)) {
					imagePath = android.net.Uri.fromFile(screenShot);
				}

			} catch (Exception e) {
			}

		}
		return imagePath;
	}

	/**
	 * After the current window closes, the window count shown in the bars is refreshed and the
	 * address of the window that became current is displayed.
	 */
	final void closeCurrentWindow() {
		if (windowManager != null) {
			windowManager.closeWindow(windowManager.getCurrentIndex());
			ViewMainBar.refreshWindowState();
			if (fullScreenBar != null) {
				fullScreenBar.updateWindowCount();
			}
			// getCurrentWindow is called after closing, so the displayed URL belongs to the window
			// the manager now marks current.
			String url = windowManager.getCurrentWindow().getUrl();
			updateUrlDisplay(url, "closeCurrentWindow()");
		}

	}

	/**
	 * noticeView must have been set by showOverlayView. A notice without a parent is left alone.
	 */
	final void hideNotice() {
		if (noticeView.getParent() != null) {
			noticeView.setVisibility(View.GONE);
		}
	}

	private void onStateChanged() {
	}

	/**
	 * Example: 104857600 bytes available and a 16777216 threshold give "Memory Info:
	 * available=102400K threshold=16384K". Integer division drops fractions of a kilobyte.
	 */
	private String getMemoryInfo() {
		String result = "";

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(info);

		result = "Memory Info: available=";
		result += info.availMem / 1024;
		result += "K";
		result += " threshold=";
		result += info.threshold / 1024;
		result += "K";
		return result;
	}

	/**
	 * The loading state drives the bars. The full-screen back button also gets canGoBack, and the
	 * bar's bookmark button is enabled by canGoForward.
	 */
	final void refreshNavState() {
		boolean navEnable = webWindow.isLoading();
		// updateNavState also passes canGoBack and canGoForward to the bars.
		ViewMainBar.updateNavState(navEnable);
		if (fullScreenBar != null) {
			fullScreenBar.updateBackButton(canGoBack(), navEnable);
			fullScreenBar.setBookmarkEnabled(canGoForward());
		}
	}

	/**
	 * When loading stops, 100 goes to updateProgress, which in state 0 hides both bars and shows
	 * the page title.
	 */
	final void onLoadStateChanged() {
		if (webWindow != null) {
			boolean isLoading = webWindow.isLoading();
			refreshNavState();
			ViewMainBar.updateNavState(isLoading);
			if (!isLoading) {
				updateProgress(100);
			}
			if (fullScreenBar != null) {
				fullScreenBar.setBackButtonState(isLoading);
			}
			// The window's current view decides whether the menu entry is hidden and the refresh
			// button enabled, the same rule switchView applies.
			boolean isDisabled = webWindow.hidesTitleBar(webWindow.getCurrentView());
			ViewMainBar.setMenuHidden(isDisabled);
			if (fullScreenBar != null) {
				fullScreenBar.setRefreshEnabled(isDisabled);
			}
		}
	}

	/**
	 * One control with three roles. While loading, it hides the safe popup and stops the load.
	 * Right after shutdown has set exiting, it clears the flag and stops the engine. Otherwise it
	 * goes back one page, or, with no history, sends the completion broadcast to the app that
	 * launched the window.
	 */
	final void handleStop() {
		if (webWindow != null) {
			if (webWindow.isLoading()) {
				if (isSafePopupShowing()) {
					showSafePopup(false, null);
				}

				webWindow.stopLoading();
			} else if (exiting) {
				// exiting is consumed here, so a second press with nothing loading navigates
				// instead.
				exiting = false;
				if (isSafePopupShowing()) {
					showSafePopup(false, null);
				}
				PageManager.getInstance().stopLoading();
			} else {
				// Going back is counted in statistics. With nothing to go back to,
				// launchCompletedBroadcast returns to the launching app when the window has a
				// launch source.
				if (canGoBack()) {
					goBackOrForward(Integer.valueOf(-1));
					StatStore.increment(0, StatStore.keyA17);
				} else {
					launchCompletedBroadcast();
				}
			}
		}
	}

	/**
	 * Like handleStop, except that going back is not an alternative here: after stopping a load or
	 * the engine, it still goes back one page, or sends the completion broadcast when there is no
	 * history.
	 */
	final void handleStopAndBack() {
		if (webWindow != null) {
			if (webWindow.isLoading()) {
				if (isSafePopupShowing()) {
					showSafePopup(false, null);
				}

				webWindow.stopLoading();
			} else if (exiting) {
				exiting = false;
				if (isSafePopupShowing()) {
					showSafePopup(false, null);
				}
				PageManager.getInstance().stopLoading();
			}
			if (canGoBack()) {
				goBackOrForward(Integer.valueOf(-1));
				StatStore.increment(0, StatStore.keyA17);
			} else {
				launchCompletedBroadcast();
			}
		}
	}

	/**
	 * A page that has finished reloads and a loading page stops, so the same control toggles
	 * between the two.
	 */
	final void handleReload() {
		if (webWindow != null) {
			if (!webWindow.isLoading()) {
				webWindow.refresh();
			} else {
				webWindow.stopLoading();
			}
		}
	}

	/**
	 * Shows the title, page URL, link URL and site info of the current window, each with a copy
	 * button. The link field falls back to pendingLinkUrl, which is consumed here. The first
	 * button's listener gets the page URL, the second the link URL and the third the site info.
	 */
	final void showPageInfo() {
		if (webWindow != null) {
			View content = LayoutInflater.from(activity).inflate(R.layout.page_info_content,
					null);

			Button copyTitle = (Button) content.findViewById(R.id.btn_copy_title);
			Button copyUrl = (Button) content.findViewById(R.id.btn_copy_url);
			Button copyScanUrl = (Button) content.findViewById(R.id.btn_copy_scan_url);

			String title = webWindow.getTitle();
			String url = webWindow.getUrl();
			String scanUrl = webWindow.getLinkUrl();
			if (scanUrl == null) {
				scanUrl = pendingLinkUrl;
				pendingLinkUrl = null;
			}
			String siteInfoUrl = webWindow.getSiteInfo();
			if (title == null)
				title = "";

			// disable button if no data
			if (url == null || url.length() == 0 || url.equals("ext:waiting")) {
				// INVISIBLE keeps the button's space, so the layout doesn't shift. The
				// "ext:waiting" placeholder counts as no URL.
				copyTitle.setVisibility(View.INVISIBLE);
			}
			if (scanUrl == null || scanUrl.length() == 0) {
				copyUrl.setVisibility(View.INVISIBLE);
			}

			// Without site info, the label, field and button are removed from the layout (GONE)
			// rather than just hidden.
			if (siteInfoUrl == null || siteInfoUrl.length() == 0) {
				content.findViewById(R.id.site_info_label).setVisibility(View.GONE);
				((TextView) content.findViewById(R.id.site_info)).setVisibility(View.GONE);
				copyScanUrl.setVisibility(View.GONE);
			}

			copyTitle.setOnClickListener(new ModelBrowser$12(this, url));

			copyUrl.setOnClickListener(new ModelBrowser$13(this, scanUrl));

			copyScanUrl.setOnClickListener(new ModelBrowser$14(this, siteInfoUrl));

			((TextView) content.findViewById(R.id.page_title)).setText(title);
			((TextView) content.findViewById(R.id.page_url)).setText(url);
			((TextView) content.findViewById(R.id.page_link_url)).setText(scanUrl);
			((TextView) content.findViewById(R.id.site_info)).setText(siteInfoUrl);

			UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
			builder.setTitle(R.string.page_info).setCustomView(content)
					.setPositiveButton(R.string.alert_dialog_cancel, null).create().show();

		}
	}

	/**
	 * The leave dialog that checkNoticeDialog shows on a first launch. Confirm and cancel use
	 * ModelBrowser$17 and $18, and the dismiss listener gets the context.
	 */
	private Dialog createLeaveDialog(final Context context) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.alert_dialog_sure_leave));
		builder.setMessage(context.getString(R.string.alert_dialog_sure_exit_newway));
		builder.setPositiveButton(R.string.button_confirm, new ModelBrowser$17(this));
		builder.setNegativeButton(R.string.button_cancel, new ModelBrowser$18(this));
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new ModelBrowser$19(this, context));
		return dialog;
	}

	/**
	 * cancelListener must be a DialogInterface.OnCancelListener or null. The dialog is kept in
	 * progressDialog so that dismissProgress and stopLoading can close it.
	 */
	void showProgress(Object cancelListener) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.progress_text_dialog));
		DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) cancelListener;
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
	}

	final void openDownloads() {
		Intent i = new Intent(activity, ActivityDownload.class);
		activity.startActivity(i);
	}

	/**
	 * Zoom views can't be renamed and get a toast instead. A WebViewJUC must be attached to get
	 * the rename dialog. Other views get no response.
	 */
	final void showRenameAction() {
		if ((currentView instanceof WebViewZoom)) {
			Toast.makeText(activity, R.string.snapshot_note_for_adaptation, Toast.LENGTH_SHORT)
					.show();
		} else if (currentView instanceof WebViewJUC) {
			if (!((WebViewJUC) currentView).isAttached()) {
				Toast.makeText(activity, R.string.snapshot_not_alone, Toast.LENGTH_SHORT).show();
			} else {
				createRenameDialog().show();
			}
		}
	}

	private Dialog createRenameDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.rename_snapshot, null);

		UCAlertDialog dialog = new UCAlertDialog.Builder(activity).setTitle(R.string.rename)
				.setCustomView(view).create();

		String title = getPageTitle();
		// A page without a title gets a fixed default name in the editor.
		if (title == null || title.length() == 0) {
			title = "\u672a\u547d\u540d";
		}

		EditText edit = (EditText) view.findViewById(R.id.title_editor);
		edit.setText(title);

		TextView label = (TextView) view.findViewById(R.id.title_label);
		label.setTextColor(ResourceManager.getInstance().getColor(78));

		View okBtn = view.findViewById(R.id.positive_button);
		View cancelBtn = view.findViewById(R.id.negative_button);
		// One listener serves both buttons and receives the editor and the dialog.
		android.view.View.OnClickListener l = new ModelBrowser$62(this, edit, dialog);
		okBtn.setOnClickListener(l);
		cancelBtn.setOnClickListener(l);

		return dialog;
	}
    /**
     * Set by setActivity and returned by getHostActivity. It is separate from activity, which
     * attach sets.
     */
    private Activity hostActivity;
    /**
     * A download dialog held back by showDownloadDialog while a notice is open. showPendingDialog
     * shows it and clears the field.
     */
    private Dialog pendingDialog;
    /**
     * Together with Wi-Fi being on and Wi-Fi mode being set, this lets openUrl show the Wi-Fi mode
     * toast; openUrl then clears it, so the toast shows once.
     */
    private boolean wifiWarningShown;
    /**
     * Index picked in the single-choice dialogs. showActionDialog and showWindowSelectDialog reset
     * it to 1 before showing.
     */
    int selectedIndex = 0;
    /**
     * Set by applyWifiMode from isOnWifi and returned by getNetworkAvailable. openUrl's Wi-Fi
     * toast needs it to be true.
     */
    private boolean networkAvailable;
    
    /**
     * Counts back presses at the top of history. The first press shows a toast and sets 1, and the
     * next one exits. openUrl resets it to 0, so a page load restarts the count.
     */
    protected int exitPressCount = 0;
    /**
     * Label text for a load or download. updateDownloadProgress sets it, and updateProgress clears
     * it when a download finishes.
     */
    private String loadingUrl;

    /**
     * Save dialog for the current image. The name defaults to a timestamp plus ".jpg". When the
     * core title has a dot after its last slash, the part between them becomes the name. Example:
     * "a/cat.png" gives "cat.png" with type 0, and "a/cat.gif" gives "cat.jpg" with type 1.
     */
    private Dialog createSaveImageDialog() {
        View view =
                LayoutInflater.from(activity).inflate(R.layout.save_image_dialog, null);
        ((TextView) view.findViewById(R.id.save_image_label)).setTextColor(ResourceManager.getInstance().getColor(78));
        UCAlertDialog customDialog =
                new UCAlertDialog.Builder(activity).setTitle(R.string.save_image_title).setCustomView(view).create();
        // The pattern yyyyMMddHHmmss makes names that sort by time and contain no separators.
        String baseName =
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = baseName + ".jpg";
        shareImageType = 1;
        WebViewJUC webViewJUC =
                (WebViewJUC) currentView;
        if (webViewJUC != null) {
            String title = webViewJUC.getCoreTitle();
            if (title != null) {
                int dotIndex;
                dotIndex = title.lastIndexOf('.');
                int slashIndex = title.lastIndexOf('/');
                // The same test as in prepareShareImage, but here the base name comes from the
                // title instead of a fixed prefix.
                if (slashIndex > 0 && dotIndex > slashIndex && dotIndex < title.length()) {
                    String extension = new String(title.substring(dotIndex + 1, title.length()));
                    baseName =
                            new String(title.substring(slashIndex + 1, dotIndex));
                    if ("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension) || "jpe".equalsIgnoreCase(extension) || "jfif".equalsIgnoreCase(extension)) {
                        fileName = baseName + "." + extension;
                        shareImageType = 1;
                    } else if ("png".equalsIgnoreCase(extension)) {
                        fileName = baseName + "." + extension;
                        shareImageType = 0;
                    } else {
                        fileName = baseName + ".jpg";
                        shareImageType = 1;
                    }
                }
            }
        }
        EditText editText =
                (EditText) view.findViewById(R.id.save_image_name);
        editText.setText(fileName);
        // preselect the file name without its extension
        int lastDot = fileName.lastIndexOf('.');
        if (lastDot > 0) {
            editText.setSelection(0, lastDot);
        } else {
            editText.setSelection(0, fileName.length());
        }
        View okButton = view.findViewById(R.id.save_image_ok);
        View cancelButton = view.findViewById(R.id.save_image_cancel);
        ModelBrowser$63 listener =
                new ModelBrowser$63(this, editText, customDialog);
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        return customDialog;
    }

    private Dialog createZoomTipsDialog(Context context) {
        UCAlertDialog.Builder builder =
                new UCAlertDialog.Builder(context);
        View view =
                LayoutInflater.from(activity).inflate(R.layout.zoom_tips_dialog, null);
        try {
            if (ActivityBrowser.isNightMode()) {
                ((TextView) view.findViewById(R.id.zoom_tip_text1)).getCompoundDrawables()[3].setAlpha(125);
                ((TextView) view.findViewById(R.id.zoom_tip_text2)).getCompoundDrawables()[3].setAlpha(125);
            } else {
                ((TextView) view.findViewById(R.id.zoom_tip_text1)).getCompoundDrawables()[3].setAlpha(255);
                ((TextView) view.findViewById(R.id.zoom_tip_text2)).getCompoundDrawables()[3].setAlpha(255);
            }
        } catch (final Exception ex) {
        }
        builder.setCustomView(view);
        final UCAlertDialog dialog = builder.create();
        view.findViewById(R.id.zoom_tip_ok).setOnClickListener(new ModelBrowser$22(this, dialog));
        view.findViewById(R.id.zoom_tip_never).setOnClickListener(new ModelBrowser$23(this, dialog));
        return dialog;
    }

    private String[] splitUrlParts(final String rawUrl, String scheme) {
        final String url = WindowUCWeb.normalizeUrl(rawUrl);
        final String lowerUrl = url.toLowerCase();
        final String[] parts = {url.substring(lowerUrl.indexOf(scheme), url.length()), "", ""};
        if (currentView != null && url.contains("InLink:")) {
            if (currentView instanceof WebViewJUC) {
                parts[1] = PageManager.getInstance().getCookie(url.substring(lowerUrl.indexOf(scheme), url.length()));
                CookieSyncManager.createInstance(activity.getApplicationContext());
                parts[1] = CookieManager.getInstance().getCookie(url.substring(lowerUrl.indexOf(scheme), url.length()));
            }
            if (webWindow != null) {
                parts[2] = webWindow.getUrl();
            }
        }
        return parts;
    }

    private Dialog createBrowserModeDialog(final Context context) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(R.string.browse_model_title);
        final boolean fullMode = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_browser_model").trim().equals("2");
        final ScrollView scrollView = new ScrollView(context);
        final TextView textView = new TextView(context);
        textView.setTextColor(ResourceManager.getInstance().getColor(78));
        textView.setTextSize(18.0f);
        if (fullMode) {
            textView.setText(R.string.browse_model_hint_full);
        } else {
            textView.setText(R.string.browse_model_hint_fast);
        }
        scrollView.addView(textView);
        builder.setCustomView(scrollView);
        builder.setPositiveButton(R.string.dialog_yes, new ModelBrowser$24(this));
        builder.setNegativeButton(R.string.dialog_no, new ModelBrowser$25(this));
        return builder.create();
    }

    void applyZoomLevel(final Object value) {
        if (!SelectionManager.getInstance().isActive()) {
            int level = 0;
            if (value != null) {
                level = (Integer) value;
            }
            if (currentView != null) {
                if (currentView instanceof WebViewJUC) {
                    ((WebViewJUC) currentView).beginSelection(level);
                } else if (currentView instanceof WebViewZoom) {
                    SelectionManager.getInstance().setModeOne();
                }
            }
        }
    }

    private Dialog createClearDialog(Context context) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(R.string.clear_title);
        builder.setMessage(R.string.clear_message);
        builder.setPositiveButton(R.string.dialog_yes, new ModelBrowser$26(this));
        builder.setNegativeButton(R.string.dialog_no, new ModelBrowser$27(this));
        return builder.create();
    }

    private Dialog createDeleteDialog(final Context context) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(R.string.delete_title_2);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton(R.string.dialog_yes, new ModelBrowser$28(this));
        builder.setNeutralButton(R.string.dialog_all, new ModelBrowser$29(this, context));
        builder.setNegativeButton(R.string.dialog_no, new ModelBrowser$30(this));
        return builder.create();
    }

    final void shareContent(final String title, final String url) {
        final Intent intent = new Intent("com.uc.browser.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("share_title", title);
        intent.putExtra("share_url", url);
        activity.startActivity(intent);
    }

    final Dialog createBrightnessDialog(final Context context) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(R.string.brightness_title);
        final View view = LayoutInflater.from(context).inflate(R.layout.brightness_dialog, null);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.brightness_seek_bar);
        builder.setCustomView(view);
        seekBar.setProgress(Integer.parseInt(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_night_mode_brightness")) - 25);
        seekBar.setOnSeekBarChangeListener(new ModelBrowser$31(this, context));
        builder.setPositiveButton(R.string.alert_ok, new ModelBrowser$32(this, seekBar));
        return builder.create();
    }

    final void refresh() {
        if (webWindow != null) {
            webWindow.refresh();
            // Auto refresh is switched off only when the timer view exists.
            if (closeRefreshTimer != null) {
                closeRefreshTimer.setVisibility(View.INVISIBLE);
                if (webWindow != null) {
                    webWindow.setAutoRefresh(false);
                }
            }
        }
    }

    final void applyFlag(final boolean b) {
        PageManager.getInstance().applyFlag(b);
    }

    public void setPageUpDownVisible(final boolean visible) {
        if (currentView != null) {
            if (visible) {
                updatePageUpDownButton(currentView);
            } else if (pageUpDownButton != null) {
                pageUpDownButton.setVisibility(View.GONE);
            }
        }
    }

    public void setToolbarVisible(final boolean b) {
        refreshNavState();
        ViewMainBar.updateNavState(b);
        if (!b) {
            updateProgress(100);
        }
        if (fullScreenBar != null) {
            fullScreenBar.setBackButtonState(b);
        }
    }

    public void onFullScreenChanged(final boolean b) {
    }

    public void setNetworkState(final boolean available) {
        if (this.webWindow != null) {
            final WebView webView = this.webWindow.getWebView();
            if (webView != null) {
                webView.setNetworkAvailable(available);
            }
        }
    }

    public void openBookmarkEditor(final boolean b) {
        final Intent intent = new Intent();
        intent.setAction("COM.UC.NEWBOOKMARK");
        intent.setClass(this.activity, ActivityBookmarkEx.class);
        if (this.webWindow != null && !b) {
            intent.putExtra("path", this.webWindow.getUrl());
            intent.putExtra("filename", this.webWindow.getTitle());
            intent.putExtra("page_attribute", this.webWindow.getPageAttribute());
        }
        this.activity.startActivity(intent);
    }

    public void updateReadingMode(final boolean b) {
        final boolean onlineMode = this.isOnlineMode();
        final boolean readingMode = this.isReadingMode();
        if (onlineMode && readingMode) {
            this.applyReadingMode(true);
        } else if (readingMode) {
            final boolean webViewBusy = this.isInReadMode();
            this.applyReadingMode(webViewBusy);
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            final int tipsCount = defaultSharedPreferences.getInt("pref_key_rm_tips_count", 0);
            if (!webViewBusy && tipsCount < 3 && b) {
                defaultSharedPreferences.edit().putInt("pref_key_rm_tips_count", tipsCount + 1).commit();
            }
        } else {
            this.hideOverlay();
        }
    }

    public void applyReadingMode(final boolean b) {
        updateBackButton(b, true);
    }

    public void updateNavigation() {
        if (currentView != null && currentView.getClass() == ViewMainpage.class) {
            final ViewMainpage viewMainpage = (ViewMainpage)currentView;
            if (viewMainpage != null) {
                viewMainpage.updateNavi();
            }
        } else if (currentView != null && currentView.getClass() == WebViewJUC.class) {
            final WebViewJUC web = (WebViewJUC)currentView;
            if (web != null) {
                web.refreshCache();
            }
        }
    }

    public boolean isCurrentFlagSet() {
        return currentView != null && currentView.getClass() == WebViewJUC.class && ((WebViewJUC)currentView).isCoreFlagSet();
    }

    public void stopCurrentLoad() {
        if (currentView != null && currentView.getClass() == WebViewJUC.class) {
            ((WebViewJUC)currentView).stopLoading();
            if (closeRefreshTimer != null) {
                closeRefreshTimer.setVisibility(View.INVISIBLE);
                if (webWindow != null) {
                    webWindow.setAutoRefresh(false);
                }
            }
        }
    }

    public void showSchSearchWith(final String query) {
        // Relies on createSchSearchDialog assigning schSearchDialog before the query is shown.
        if (schSearchDialog == null) {
            createSchSearchDialog();
        }
        this.schSearchDialog.showWithQuery(query);
    }

    View openUrl(final String url) {
        this.updateSecurityIcon((byte)0);
        final boolean wifiMode = PageManager.getInstance().getPreference("uc_pref_wifi_mode").contains("1");
        if (networkAvailable && wifiMode && wifiWarningShown) {
            Toast.makeText(activity, R.string.wifi_mode_on, Toast.LENGTH_SHORT).show();
            wifiWarningShown = false;
        }
        exitPressCount = 0;
        View view;
        if (url == null || this.webWindow == null) {
            view = this.currentView;
        } else if (url.contains("ext:wo:")) {
            this.sendMessage(39, 2, url.replace("ext:wo:", ""));
            view = this.currentView;
        } else {
            String targetUrl;
            if (url != null && url.endsWith("my_navi:")) {
                this.webWindow.fromMyNavi = true;
                targetUrl = url.substring(0, url.length() - "my_navi:".length());
            } else {
                targetUrl = url;
            }
            this.pendingUrl = WindowUCWeb.normalizeUrl(targetUrl);
            this.updateUrlDisplay(this.pendingUrl, "loadURL");
            final View viewAndUpdate = this.resolveUrl(this.webWindow, targetUrl);
            if (this.webWindow.fromMyNavi) {
                this.webWindow.fromMyNavi = false;
            }
            view = viewAndUpdate;
        }
        return view;
    }

    String detectExternalScheme(final String url) {
        String scheme = null;
        if (url == null || url.length() == 0) {
            scheme = null;
        } else {
            final String lowerCase = url.toLowerCase();
            if (lowerCase.contains("thunder://")) {
                scheme = "thunder://";
            } else if (lowerCase.contains("flashget://")) {
                scheme = "flashget://";
            } else if (lowerCase.contains("ftp://")) {
                scheme = "ftp://";
            } else if (lowerCase.contains("ed2k://")) {
                scheme = "ed2k://";
            }
        }
        return scheme;
    }

    void onUrlSkipped(final String s) {
    }

    View resolveUrl(final WindowUCWeb webWindow, String substring) {
        View view;
        if (webWindow != null && this.webWindow == webWindow) {
            view = this.currentView;
        } else {
            view = null;
        }
        if (substring != null && webWindow != null) {
            if (substring.contains("ext:wo:")) {
                this.sendMessage(39, 2, substring.replace("ext:wo:", ""));
            } else {
                String trim;
                if (substring.contains("ext:startpage")) {
                    trim = substring.trim();
                    if (trim.startsWith("ext:startpage")) {
                        return view;
                    }
                } else {
                    if (substring.contains("ext:lp:lp_favor")) {
                        this.postMessage(49);
                        return view;
                    }
                    if (substring.contains("ext:close_window")) {
                        this.postMessage(54);
                        return view;
                    }
                    trim = substring;
                }
                substring = this.detectExternalScheme(trim);
                if (substring != null) {
                    this.startAppDownload(this.splitUrlParts(trim, substring));
                } else if (trim.contains("ext:back_to_app")) {
                    this.launchCompletedBroadcast();
                } else {
                    if (this.webWindow != webWindow) {
                        view = webWindow.openUrl(trim, this.activity);
                        this.updateNavigation();
                    } else if (this.webWindow != null) {
                        view = this.webWindow.openUrl(trim, this.activity);
                        this.switchView(view, false);
                    }
                }
            }
        }
        return view;
    }

    public void sendMessageFull(final int what, final int arg1, final int arg2, final Object obj) {
        this.mHandler.sendMessage(Message.obtain(null, what, arg1, arg2, obj));
    }

    void sendDelayedMessageWithArg(final int what, final int arg1, final long delayMillis) {
        this.mHandler.sendMessageDelayed(Message.obtain(null, what, arg1, 0), delayMillis);
    }

    public void sendMessage(final int what, final int arg1, final Object obj) {
        this.mHandler.sendMessage(Message.obtain(null, what, arg1, 0, obj));
    }

    void sendDelayedMessage(final int what, final long delayMillis) {
        this.mHandler.sendMessageDelayed(Message.obtain(null, what), delayMillis);
    }

    public void sendMessage(final int what, final Object obj) {
        this.mHandler.sendMessage(Message.obtain(null, what, obj));
    }

    public void showActionDialog(final int maxLength, final String fileType, final boolean capture) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        // The preselected item is reset to 1 on every call. capture chooses which item list is shown.
        this.selectedIndex = 1;
        builder.setTitle(R.string.download_choice_title);
        builder.setSingleChoiceItems(capture ? R.array.upload_choices_refresh : R.array.upload_choices, this.selectedIndex, new ModelBrowser$43(this));
        builder.setPositiveButton(R.string.alert_ok, new ModelBrowser$44(this, maxLength, fileType));
        builder.setNegativeButton(R.string.alert_cancel, new ModelBrowser$45(this));
        builder.create().show();
    }

    public void setActivity(final Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    protected void updateDownloadProgress(TimedEntry timedEntry) {
        this.progressState = 2;
        final String prefix = this.activity.getString(R.string.download_starting);
        final String downloadUrl = timedEntry.url;
        int nameStart = downloadUrl.lastIndexOf(47);
        if (nameStart < 0) {
            nameStart = 0;
        } else {
            nameStart++;
        }
        final String nameText = prefix + "   " + downloadUrl.substring(nameStart, downloadUrl.length());
        final String sizeText = " (" + PageManager.formatLong(timedEntry.expireTime) + "/" + PageManager.formatLong(timedEntry.lastAccess) + ")";
        this.loadingUrl = nameText + sizeText;
        // the bar starts at 20%, the remaining 80% follow the download
        final int progress = (int) (timedEntry.expireTime * 80L / timedEntry.lastAccess) + 20;
        if (progress <= 0 || progress >= 100) {
            if (progress >= 100) {
                if (this.progressBar.getVisibility() == View.VISIBLE) {
                    this.progressBar.setVisibility(View.GONE);
                }
                if (this.progressBar2 != null && this.progressBar2.getVisibility() == View.VISIBLE) {
                    this.progressBar2.setVisibility(View.GONE);
                }
            }
        } else if (this.progressBar.getVisibility() != View.VISIBLE) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        this.progressBar.setProgress(progress);
        if (this.progressBar2 != null) {
            this.progressBar2.setProgress(progress);
        }
        if (((this.fullScreenBar != null) & !PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_titlebar_fullscreen").contains("1")) != false) {
            if (this.memoryInfoView == null) {
                this.createMemoryInfoView();
            }
            this.attachMemoryInfoView();
            this.memoryInfoView.setText(this.loadingUrl);
            this.memoryInfoView.bringToFront();
        } else {
            this.setTitleText(this.loadingUrl);
        }
        if (timedEntry.expireTime == timedEntry.lastAccess) {
            this.progressState = 0;
            this.detachMemoryInfoView();
            this.setTitleText(this.webWindow.getTitle());
        }
    }

    public void showDownloadDialog(final ModelBrowser$DownloadDlgData dialogData, final int type) {
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_message, null);
        final TextView textView = (TextView)view.findViewById(R.id.dialog_message_text);
        textView.setTextColor(ResourceManager.getInstance().getColor(7));
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(dialogData.downloadTitle);
        builder.setCustomView(view);
        if (5 == type || 7 == type) {
            final int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            if (width >= 720 || width < 260) {
                textView.setText(dialogData.downloadMessage + "\n");
            } else {
                textView.setText(dialogData.downloadMessage);
            }
        } else {
            textView.setText(dialogData.downloadMessage + this.activity.getString(R.string.download_confirm_suffix));
        }
        builder.setPositiveButton(R.string.dialog_button_ok, new ModelBrowser$36(this, dialogData));
        builder.setNegativeButton(R.string.dialog_button_cancel, new ModelBrowser$37(this));
        if (this.noticeShown) {
            this.pendingDialog = builder.create();
        } else {
            builder.create().show();
        }
    }

    public void showYesNoDialog(final ModelBrowser$YesOrNoDlgData dialogData) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(dialogData.title).setMessage(dialogData.message);
        final ModelBrowser$38 onClickListener = new ModelBrowser$38(this, dialogData);
        builder.setPositiveButton(R.string.dialog_button_ok, onClickListener);
        builder.setNegativeButton(R.string.dialog_button_cancel, onClickListener);
        final Dialog dialog = builder.create();
        dialog.setOnCancelListener(new ModelBrowser$39(this, dialogData));
        dialog.show();
    }

    protected void showCustomYesNo(final ModelBrowser$YesOrNoDlgData dialogData, final String positiveText, final String negativeText) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(R.string.dialog_hint_title)).setMessage(dialogData.message);
        final ModelBrowser$3 onClickListener = new ModelBrowser$3(this, dialogData);
        String positiveLabel;
        if (positiveText != null && positiveText.length() != 0) {
            positiveLabel = positiveText;
        } else {
            positiveLabel = this.activity.getResources().getString(R.string.dialog_button_ok);
        }
        String negativeLabel;
        if (negativeText != null && negativeText.length() != 0) {
            negativeLabel = negativeText;
        } else {
            negativeLabel = this.activity.getResources().getString(R.string.dialog_button_cancel);
        }
        builder.setPositiveButton(positiveLabel, onClickListener);
        builder.setNegativeButton(negativeLabel, onClickListener);
        final Dialog dialog = builder.create();
        dialog.setOnCancelListener(new ModelBrowser$4(this, dialogData));
        dialog.show();
    }

    public void showConfirmWithOptions(final ModelBrowser$YesOrNoDlgData dialogData, final boolean twoButtons) {
        final UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(dialogData.title).setMessage(dialogData.message);
        final ModelBrowser$40 onClickListener = new ModelBrowser$40(this, dialogData);
        // twoButtons true gives two buttons; false adds a neutral third.
        if (!twoButtons) {
            builder.setPositiveButton(R.string.dialog_button_yes, onClickListener);
            builder.setNeutralButton(R.string.dialog_button_no, onClickListener);
            builder.setNegativeButton(R.string.dialog_button_cancel, onClickListener);
        } else {
            builder.setPositiveButton(R.string.dialog_button_ok, onClickListener);
            builder.setNegativeButton(R.string.dialog_button_cancel, onClickListener);
        }
        final Dialog dialog = builder.create();
        dialog.setOnCancelListener(new ModelBrowser$41(this, dialogData));
        dialog.show();
    }

    public void updateZoomControls(final ViewZoomControls.ZoomController controller, final int layoutFlag) {
        try {
            // Acts only for the layout matching layoutFlag. The controls are created lazily. Any exception
            // is swallowed, so zoom UI errors never reach the caller.
            if (AppConstants.sLayoutFlag == layoutFlag) {
                if (this.zoomControls == null) {
                    this.showZoomControls();
                }
                if (this.rootLayout != null && this.zoomControls != null) {
                    if (controller.canZoom()) {
                        this.zoomControls.updateZoomIcons(controller.getMaxZoom());
                        this.zoomControls.setZoomController(controller);
                        this.zoomControls.setVisibility(View.VISIBLE);
                        this.zoomControls.bringToFront();
                        this.rootLayout.addView(this.zoomControls);
                    } else {
                        this.zoomControls.setVisibility(View.GONE);
                    }
                }
            } else if (this.zoomControls != null) {
                this.zoomControls.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {}
    }
    private BroadcastReceiver connectivityReceiver;
    private ResourceManager themeManager;
    public boolean selectorRequested;
    private boolean hidden;
    private boolean wifiAtStartup;
    private boolean wifiConnected;
    private boolean downloadsSuspended;
    // Distance from the page end at which the reading tail starts to show
    private int pageTailThreshold = -1;

    public void updateReadingPageTail(WebViewJUC webView, int distance, int scrollState) {
        if (this.currentView != null && webView == this.currentView) {
            if (this.pageTailThreshold < 0) {
                this.pageTailThreshold = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.model_browser_page_tail_threshold);
            }
            if (distance <= this.pageTailThreshold && scrollState != 4) {
                // The tail view and its layout params are created once and reused. They are
                // aligned to the parent's bottom and centred horizontally.
                if (this.readingPageTail == null) {
                    this.readingPageTail = new ViewReadingPageTail(this.activity);
                    this.buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    this.buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    this.buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    this.readingPageTail.setOnClickListener(new ModelBrowser$66(this));
                }
                if (readingPageTail.getParent() != this.rootLayout) {
                    if (this.readingPageTail.getParent() != null) {
                        ((ViewGroup) this.readingPageTail.getParent()).removeView(this.readingPageTail);
                    }
                    this.rootLayout.addView(this.readingPageTail, this.buttonLayoutParams);
                }
                this.readingPageTail.setVisibility(View.VISIBLE);
                this.readingPageTail.bringToFront();
                int readingState = webView.getReadingState();
                this.readingPageTail.type = readingState;
                boolean night = "1".equals(PageManager.getInstance()
                        .getPreferenceKeys().getPrefString("uc_pref_night_mode"));
                int color;
                if (night) {
                    color = -12693929;
                } else {
                    color = -10921639;
                }
                this.readingPageTail.setTextColor(color);
                ResourceManager resMan= ResourceManager.getInstance();
                switch (readingState) {
                    case 0:
                        this.readingPageTail.setText(resMan.getString(R.string.reading_tail_next));
                        this.readingPageTail.setButtonBackground(resMan.loadDrawable(night ? R.drawable.reading_tail_next_night : R.drawable.reading_tail_next_day));
                        this.readingPageTail.setButtonVisibility(View.VISIBLE);
                        break;
                    case 1:
                        this.readingPageTail.setText(resMan.getString(R.string.reading_tail_loading));
                        this.readingPageTail.setButtonBackground(resMan.loadDrawable(night ? R.drawable.reading_tail_button_night : R.drawable.reading_tail_button_day));
                        this.readingPageTail.setButtonVisibility(View.VISIBLE);
                        break;
                    case 2:
                        this.readingPageTail.setText(resMan.getString(R.string.reading_tail_retry));
                        this.readingPageTail.setButtonBackground(resMan.loadDrawable(night ? R.drawable.reading_tail_button_night : R.drawable.reading_tail_button_day));
                        this.readingPageTail.setButtonVisibility(View.VISIBLE);
                        break;
                    case 3:
                        this.readingPageTail.setText(resMan.getString(R.string.reading_tail_end));
                        this.readingPageTail.setButtonVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Fade in as the page end comes closer
                int alpha = (int) (255.0d * (this.pageTailThreshold - distance) / this.pageTailThreshold);
                this.readingPageTail.setAlpha(alpha);
            } else {
                if (this.readingPageTail != null && this.readingPageTail.getVisibility() != View.GONE) {
                    this.readingPageTail.setVisibility(View.GONE);
                    webView.refreshCache();
                }
            }
        }
    }

    void switchWindow(WindowUCWeb window, WindowUCWeb nextWindow, int mode) {
        // The home page's window item follows the new window count.
        if (this.mainPage != null) {
            this.mainPage.getMainBar().updateMultiWindowItem();
        }
        if (this.multiWindowDialog != null && this.multiWindowDialog.isShowing()) {
            this.multiWindowDialog.dismiss();
        }
        if (window != null) {
            if (mode == 0) {
                WebViewJUC juc = this.getCurrentWebView();
                if (juc != null && juc.hasSnapshotSupport()) {
                    juc.setThumbnail(juc.captureBitmap(0.60723F));
                }
            }
            if (2 != mode && this.webWindow != null && window != this.webWindow) {
                WebViewJUC juc = this.webWindow.getJucView();
                if (juc != null) {
                    juc.flingScroll();
                }
            }
            View view;
            if (mode != 0 && 2 != mode) {
                view = window.getCurrentView();
                if (view != null && this.fullScreenBar != null) {
                    if (view.getClass() != WebViewZoom.class) {
                        this.setControlBarState(CONTROL_BAR_OFF);
                    } else {
                        this.setControlBarState(CONTROL_BAR_ON);
                    }
                }
            } else {
                if (this.fullScreenBar != null) {
                    window.setFullScreen(true);
                }
                if (2 == mode) {
                    if (window.initialUrl != null) {
                        this.resolveUrl(window, window.initialUrl);
                        window.initialUrl = null;
                        view = null;
                    } else {
                        this.resolveUrl(window, "ext:openwindowbackground");
                        view = null;
                    }
                } else if (window.initialUrl == null) {
                    view = window.showMainPage(this.activity, 1);
                } else {
                    this.pendingUrl = null;
                    view = this.resolveUrl(window, window.initialUrl);
                    window.initialUrl = null;
                }
            }
            if (2 == mode && nextWindow != null) {
                view = nextWindow.getCurrentView();
                if (view != null && this.fullScreenBar != null) {
                    if (view.getClass() != WebViewZoom.class) {
                        this.setControlBarState(CONTROL_BAR_OFF);
                    } else {
                        this.setControlBarState(CONTROL_BAR_ON);
                    }
                }
                this.pendingUrl = null;
            }
            if (view != null) {
                if (this.browserLayout != null) {
                    this.rootLayout.removeAllViews();
                    this.mainBarContainer.removeAllViews();
                }
                if (2 == mode) {
                    this.webWindow = nextWindow;
                    this.currentView = view;
                } else {
                    this.webWindow = window;
                    this.currentView = view;
                }
                this.showContentView(view, false);
                view.requestFocus();
                this.activity.registerForContextMenu(view);
                this.updateTitleBar(this.currentView);
                this.updatePageUpDownButton(this.currentView);
                if (!this.hidden) {
                    this.postMessage(133);
                }
                if (mode != 0) {
                    this.webWindow.onActivated();
                }
                if (2 == mode && nextWindow != null) {
                    this.activity.setPageTitle(nextWindow.getTitle());
                } else if (1 == mode) {
                    this.activity.setPageTitle(window.getTitle());
                    this.updateUrlDisplay(window.getUrl(), "open existed window");
                } else if (mode == 0) {
                    this.activity.setPageTitle(this.activity.getString(R.string.home_page_title));
                }
                ViewMainBar.refreshWindowState();
                if (this.fullScreenBar != null) {
                    this.fullScreenBar.updateWindowCount();
                }
                if (true == this.webWindow.isLoading() && 1 == mode) {
                    this.updateProgress(this.webWindow.getProgress());
                }
                if (true == this.webWindow.isAutoRefresh()) {
                    if (this.closeRefreshTimer != null) {
                        this.closeRefreshTimer.setVisibility(View.VISIBLE);
                        this.closeRefreshTimer.bringToFront();
                        try {
                            this.rootLayout.addView(this.closeRefreshTimer);
                        } catch (Exception e) {
                        }
                    }
                    this.webWindow.setAutoRefresh(true);
                }
            }
            this.refreshNavState();
            if (1 == mode) {
                PageManager.getInstance().setLoadListener(null);
                BoostCache.getInstance().recycleBuffers();
            }
            // Startup completes on the first switch made while hidden. The flag is cleared first,
            // so message 101 runs only once.
            if (this.hidden) {
                this.hidden = false;
                this.postMessage(101);
            }
            if (this.webWindow != null) {
                this.webWindow.onStateChanged();
            }
        }
    }

    protected void setNovelMode(Boolean novel_mode) {
        this.menuDialog.setNovelModeItem(novel_mode);
        String value;
        if (novel_mode.booleanValue()) {
            value = "1";
        } else {
            value = "0";
        }

        PageManager.getInstance().getPreferenceKeys()
                .putString("uc_pref_novel_mode", value);
    }

    void goBackOrForward(Integer step) {
        if (this.webWindow != null && (step.intValue() != 1 || this.webWindow.canGoForward())
                && (step.intValue() != -1 || this.webWindow.canGoBack())) {
            this.switchView(this.webWindow.navigate(step.intValue()), true);
            this.setTitleText(this.webWindow.getTitle());
            this.updateUrlDisplay(null, "goBackOrForward");
            if (this.currentView != null && this.currentView instanceof WebViewJUC) {
                WebViewJUC webView = (WebViewJUC) this.currentView;
                this.sendMessage(106, CoreEvents.HISTORY_NAVIGATION, webView);
                this.resetTopBar();
            }
            this.refreshNavState();
        }
    }

    public void loadInCurrentPage(String url) {
        try {
            if (this.currentView.getClass() == WebViewJUC.class) {
                WebViewJUC webView = (WebViewJUC) this.currentView;
                if (webView != null) {
                    webView.load(url);
                }
            }
        } catch (Exception e) {
        }
    }

    public void loadDataWithBaseUrl(String baseUrl, String data) {
        if (baseUrl != null && data != null && baseUrl != null && data != null) {
            baseUrl.trim();
            String base;
            if (!baseUrl.endsWith("/")) {
                base = baseUrl + "/";
            } else {
                base = baseUrl;
            }
            // The home page gives way to the window's page view, which "ext:null" brings up empty
            // (as message 11 does before content is handed in); the buffer is shown there.
            if (this.currentView.getClass() == ViewMainpage.class) {
                this.resolveUrl(this.webWindow, "ext:null");
            }
            if (this.currentView.getClass() == WebViewJUC.class) {
                WebViewJUC webView = (WebViewJUC) this.currentView;
                if (webView != null) {
                    webView.loadDataWithBaseUrl(base, data);
                }
            }
        }
    }

    public void showSafePopup(boolean show, String message) {
        if (this.addSafePopup()) {
            this.safePopup.setMessage(message);
            this.safePopup.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchMode(int mode) {
        if (this.webSchMainPage != null) {
            this.webSchMainPage.setMode(mode);
        }
        if (this.fullScreenBar != null) {
            this.fullScreenBar.refreshView();
        }
    }

    protected void setMenuVisible(int vis) {
        if (this.menuDialog != null) {
            if (vis == 1) {
                this.menuDialog.resetState();
            } else {
                this.menuDialog.hide();
            }
        }
    }

    public void updateWifiMode(int reason) {
        boolean wasConnected = this.wifiConnected;
        this.wifiConnected = this.isOnWifi();
        if (reason == 1) {
            this.wifiAtStartup = this.wifiConnected;
        }
        boolean wifiModeOn = PageManager.getInstance().getPreference("uc_pref_wifi_mode").contains("1");
        if (this.wifiConnected && wifiModeOn) {
            if (this.downloadsSuspended) {
                this.stopDownloadMonitor();
            }
            this.setZoomPreferred(true);
        } else {
            this.setZoomPreferred(false);
            if (!this.wifiConnected && wasConnected) {
                this.downloadsSuspended = this.updateDownloadState();
            }
        }
    }

    public void setScreenOrientation(int orientation) {
        this.activity.setRequestedOrientation(orientation);
    }

    void openMainPage(int type) {
        PageManager.getInstance().setLoadListener(null);
        PageManager.getInstance().setPicture(null);
        this.refreshSearchViews();
        if (this.webWindow != null) {
            ViewMainpage mainView = this.webWindow.showMainPage(this.activity, type);
            this.webSchMainPage.setMode(1);
            this.switchView(mainView, true);
        }
    }

    public void updateProgress(int progress) {
        if (progress > 200 && progress <= 300) {
            this.progressState = 1;
            int subProgress = progress - 200;
        } else if (this.browserLayout != null) {
            this.progressBar = (ProgressBar) this.browserLayout.findViewById(R.id.page_progress);
            if (this.progressBar != null) {
                int showSecondBar = (this.fullScreenBar != null ? 1 : 0)
                        & (!PageManager.getInstance().getPreferenceKeys()
                        .getPrefString("uc_pref_titlebar_fullscreen").contains("1") ? 1 : 0);
                if (this.progressState == 2) {
                    if (progress >= 100) {
                        this.progressBar.setVisibility(View.GONE);
                        this.progressBar2.setVisibility(View.GONE);
                        this.loadingUrl = null;
                        this.refreshNavigationBar();
                        this.setTitleText(this.webWindow.getTitle());
                    }
                    this.progressState = 0;
                } else if (this.progressState == 0) {
                    if (progress > 0 && progress < PROGRESS_MAX) {
                        if (this.progressBar.getVisibility() != View.VISIBLE) {
                            this.progressBar.setVisibility(View.VISIBLE);
                        }
                        if (showSecondBar != 0 && this.progressBar2.getVisibility() != View.VISIBLE) {
                            this.progressBar2.setVisibility(View.VISIBLE);
                        }
                        this.progressBar.setProgress(progress);
                        this.progressBar2.setProgress(progress);
                    } else if (progress >= PROGRESS_MAX && progress < 99) {
                        this.progressBar.setProgress(this.progressBar.getMax());
                        this.progressBar2.setProgress(this.progressBar2.getMax());
                        if (this.progressBar2.getVisibility() == View.VISIBLE) {
                            this.progressBar2.setVisibility(View.GONE);
                        }
                        if (this.progressBar.getVisibility() == View.VISIBLE) {
                            this.progressBar.setVisibility(View.GONE);
                        }
                    } else if (progress >= 99) {
                        this.setTitleText(this.webWindow.getTitle());
                        if (this.progressBar != null) {
                            this.progressBar.setProgress(this.progressBar.getMax());
                            if (this.progressBar.getVisibility() == View.VISIBLE) {
                                this.progressBar.setVisibility(View.GONE);
                            }
                        }
                        if (this.progressBar2 != null) {
                            this.progressBar2.setProgress(this.progressBar2.getMax());
                            if (this.progressBar2.getVisibility() == View.VISIBLE) {
                                this.progressBar2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    void onPageZoomChanged(int level) {
    }

    public void postMessage(int what) {
        this.mHandler.sendMessage(Message.obtain(null, what));
    }

    public void clearBrowsingData(int type) {
        try {
            switch (type) {
                case 1:
                    PageManager.getInstance().clearHistory();
                    break;
                case 2:
                    PageManager.getInstance().saveCookieState();
                    break;
                case 3:
                    PageManager.getInstance().releaseAll();
                    break;
                default:
                    break;
            }
            PageManager.getInstance().setHost(this.eventListener);
        } catch (Exception e) {
        }
    }

    public void toggleFullScreen(int state) {
        try {
            if (1 == state) {
                this.enterFullScreen();
            } else if (state == 0) {
                this.exitFullScreen();
            }
        } catch (Exception e) {
        }
    }

    public void showNumberInputDialog(String value) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.number_input_dialog, null);
        EditText text = (EditText) view.findViewById(R.id.number_input);
        text.setText(value);
        // The numeric input class makes the keyboard offer digits.
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        new UCAlertDialog.Builder(this.activity).setTitle(R.string.refresh_interval_title).setCustomView(view)
                .setPositiveButton(R.string.ok, new ModelBrowser$34(this, text))
                .setNegativeButton(R.string.cancel, new ModelBrowser$33(this)).create().show();
    }

    public void setNightMode(String value) {
        int dayTheme = 0;
        if (value != null) {
            try {
                int mode = Integer.parseInt(value);
                PageManager.getInstance().getPreferenceKeys().setTheme(mode != 0 ? 1 : dayTheme);
                if (mode == 0) {
                    ActivityBrowser.setScreenBrightness(this.activity, -1);
                    PluginRegistry.disableNightMode();
                    if (this.mainPage != null) {
                        this.mainPage.refreshNaviView();
                        InfoCard.setBitmapTint(0);
                    }

                    PageManager.getInstance().getPreferenceKeys()
                            .putString("uc_pref_night_mode", "0");
                    if (this.faviconView != null && this.faviconView.getVisibility() == View.VISIBLE) {
                        this.faviconView.getDrawable().setAlpha(255);
                    }
                } else {
                    ActivityBrowser.applyNightBrightness(this.activity);
                    PluginRegistry.enableNightMode();
                    if (this.mainPage != null) {
                        this.mainPage.refreshNaviView();
                        InfoCard.setBitmapTint(-1728053248);
                    }
                    PageManager.getInstance().getPreferenceKeys()
                            .putString("uc_pref_night_mode", "1");
                    if (mode == 1) {
                        this.showNightModeTips();
                    }
                    if (this.faviconView != null && this.faviconView.getVisibility() == View.VISIBLE) {
                        this.faviconView.getDrawable().setAlpha(128);
                    }
                }

                this.resetTopBar();
                WebViewJUC webView = null;
                if (this.currentView != null) {
                    if (this.currentView.getClass() == ViewMainpage.class) {
                        webView = ((ViewMainpage) this.currentView).getWebView();
                    } else if (this.currentView.getClass() == WebViewJUC.class) {
                        webView = (WebViewJUC) this.currentView;
                    }
                }
                if (webView != null) {
                    webView.postInvalidate();
                }
                if (this.menuDialog != null) {
                    this.menuDialog.setNightModeItem(mode);
                }
                BoostCache.getInstance().recycleBuffers();
            } catch (Exception e) {
            }
        }
    }

    public boolean isValidFileName(String name) {
        boolean valid = false;
        if (name != null) {
            String trimmed = name.trim();
            if (trimmed.length() != 0) {
                if (!trimmed.contains("\\") && !trimmed.contains("/") && !trimmed.contains(":")
                        && !trimmed.contains("*") && !trimmed.contains("?")
                        && !trimmed.contains("\"") && !trimmed.contains("<")
                        && !trimmed.contains(">"))
                    valid = true;
            }
        }
        return valid;
    }

    public void showConfirmDialog(String message) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        View view = this.activity.getLayoutInflater().inflate(R.layout.confirm_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.dialog_summary);
        textView.setText(message);
        textView.setTextColor(ResourceManager.getInstance().getColor(78));
        builder.setCustomView(view);
        builder.setPositiveButton(R.string.confirm_dialog_ok, new ModelBrowser$54(this));
        final ModelBrowser$55 neutralListener=new ModelBrowser$55(this);
        builder.setNeutralButton(R.string.confirm_dialog_later,neutralListener);
        builder.create().show();

    }

    public InputStream openAssetImage(String name) {
        String s=name;
        s = new StringBuilder().append('/').append(s).toString();

        if (!s.endsWith(".png")) {
            if (!s.endsWith(".gif")) {
                if (!s.endsWith(".jpg")) {
                    s = new StringBuilder().append(s).append(".png").toString();
                }
            }
        }
        InputStream stream = null;
        try {
            s = new StringBuilder().append("uc/").append(s.substring(1)).toString();
            stream = this.activity.getAssets().open(s);
        }
        catch(Exception e) {

        }
        return stream;
    }

    public boolean isExtensionUrl(String url) {
        boolean result=false;
        if(!(url==null||url.trim().length()==0)){
        if((url.contains("ext:a:"))||(url
                .contains("ext:e:"))||(url.contains("ext:es:"))||(url
                .contains("ext:as:"))||(url.contains("ext:webkit:"))){
            result=true;
        }
        }
        return result;
    }

    public boolean isAppInstalled(String packageName) {
        return PlayerSupport.isPackageInstalled(this.activity,packageName);
    }

    public boolean hasPageContent() {
        WebViewJUC wv=getCurrentWebView();
        return wv!=null ? wv.hasContent():false;
    }

    public int getActionBarHeight() {
        return (int) this.activity.getSmallerDisplaySize();
    }

    public void dispatchTouch(MotionEvent event) {
        if (this.currentView != this.mainPage) {
            if (this.fullScreenBar != null) {
                this.fullScreenBar.dispatchTouchEvent(event);
            }
        }
    }

    public void attach(ActivityBrowser activity) {
        this.themeManager = ResourceManager.getInstance();
        this.activity = activity;
        // Engine setup runs once per process, while PageManager is uninitialised. The callback is
        // handed to the engine on every attach, as ActivityInitial may have brought it up first.
        if (!PageManager.getInstance().hasMainView()) {
            AppFiles.setContext(activity.getApplicationContext());
            Resources resources = activity.getResources();
            float[] fontSizes = {resources.getDimension(R.dimen.layout_line_factor), resources.getDimension(R.dimen.layout_base_density),
                    resources.getDimension(R.dimen.layout_min_spacing)};
            PageManager.getInstance()
                    .configureLayout((int) resources.getDimension(R.dimen.layout_text_size_small), (int) resources.getDimension(R.dimen.layout_text_size_medium),
                    (int) resources.getDimension(R.dimen.layout_text_size_large), (int) resources.getDimension(R.dimen.layout_nav_bar_width),
                    (int) resources.getDimension(R.dimen.layout_nav_bar_alt_width), (int) resources.getDimension(R.dimen.layout_nav_bar_height),
                    (int) resources.getDimension(R.dimen.layout_nav_slot_width), (int) resources.getDimension(R.dimen.layout_nav_slot_height),
                    (int) resources.getDimension(R.dimen.layout_nav_bar_bottom), resources.getDimension(R.dimen.layout_scale),
                    resources.getDisplayMetrics().xdpi, fontSizes, (int) resources.getDimension(R.dimen.layout_scroll_pad));
            if (DeviceInfo.imei == null || DeviceInfo.imei.length() == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService("phone");
                DeviceInfo.imei = telephonyManager.getDeviceId();
                PageManager.getInstance().setDeviceId(DeviceInfo.imei);
                String subscriberId = telephonyManager.getSubscriberId();
                PageManager.getInstance().setDeviceModel(subscriberId);
            }
            PageManager.getInstance().initialize(this.eventListener);
            PageManager.getInstance().loadSourceState();
        }
        PageManager.getInstance().setHost(this.eventListener);
        this.updateInstallCounters();
        // The previous session is restored only when installCount is positive after
        // updateInstallCounters.
        if (this.installCount > 0) {
            PageManager.getInstance().suspend();
        }
        // Window features must be requested before any content is added, which is why these calls
        // come before createLayout.
        activity.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        activity.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        // hidden stays true while the layout is built; the main view is shown once it is ready.
        this.hidden = true;
        this.createLayout();
        this.activity.showMainView();
        this.hidden = false;
        this.connectivityReceiver = new ModelBrowser$8(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.activity.registerReceiver(this.connectivityReceiver, filter);
        PageManager.getInstance().showLoadingDialogs();
        this.updateWifiMode(1);
    }

    void postMainPageCheck(boolean mainPageOnly, boolean refresh) {
        if (!mainPageOnly || mainPageOnly && this.mainPage != null && this.mainPage == this.currentView
                && this.mainPage.getCurrentPage() == 1) {
            this.mHandler.postDelayed(new ModelBrowser$61(this, refresh), 500L);
        }
    }

    protected boolean deleteRecursively(File file) {
        boolean result = true;
        if (file != null && file.isDirectory()) {
            String[] names = file.list();

            for (int i = 0; i < names.length; i++) {
                if (!this.deleteRecursively(new File(file,names[i]))) {
                    result = false;
                    return result;
                }
            }
        }

        boolean deleted=file.delete();
        result = deleted;
        return result;
    }

    public void openWindowSelector() {
        this.selectorRequested = false;
        Vector list = PageManager.getInstance().getHistoryList();
        if (list != null && list.size() != 0) {
            Intent intent = new Intent(this.activity.getBaseContext(), ActivitySelector.class);
            this.activity.startActivityForResult(intent, 4);
        } else {
            WebViewJUC webView = this.getCurrentWebView();
            if (webView != null) {
                this.postMessage(12);
                webView.showWaitingPage();
            }
        }
    }

    public boolean isLoading() {
        return this.webWindow.isLoading();
    }

    boolean isPageReady() {
        return this.webWindow == null ? false : this.webWindow.isPageReady();
    }

    public void showWindowButton(boolean highlighted, boolean showDialog) {
        if (this.actionButton == null) {
            this.initOverlayButton();
        }
        if (this.actionButton != null) {
            int background = "1".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_night_mode"))
                    ? highlighted ? R.drawable.window_button_night_highlight : R.drawable.window_button_night
                    : highlighted ? R.drawable.window_button_day_highlight : R.drawable.window_button_day;
            this.actionButton.setBackgroundResource(background);
            this.contentView.setVisibility(View.VISIBLE);
            if (this.faviconView != null && this.faviconView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.faviconView.getLayoutParams();
                if (layoutParams != null) {
                    // Removes the align-parent-right rule from the favicon and title while
                    // the window button panel is visible.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    this.faviconView.setLayoutParams(layoutParams);
                }
            }
            if (this.titleView != null && this.titleView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    this.titleView.setLayoutParams(layoutParams);
                }
            }
            if (showDialog) {
                this.showMultiWindow();
            }
        }
    }

    boolean canGoBack() {
        return this.webWindow == null ? false : this.webWindow.canGoBack();
    }

    boolean canGoForward() {
        return this.webWindow == null ? false : this.webWindow.canGoForward();
    }

    public BrowserCallback getCallback() {
        return this.eventListener;
    }

    int startAppDownload(String[] urls) {
        int result;
        // The external downloader has to be installed
        if (!PlayerSupport.isPackageInstalled(this.activity, "uc.ucdl")) {
            this.sendMessage(90, Integer.valueOf(3));
            result = -8;
        } else {
            result = FileOpener.openDownloadTask(this.activity, urls);
        }
        return result;
    }

	public void startDownload(String[] info) {
		if (!Environment.getExternalStorageState().equals("mounted")) {
			Toast.makeText(activity, R.string.no_sd_card, Toast.LENGTH_LONG).show();
		} else {
			if (info.length > 3) {
				info[3] = PageManager.getInstance().getFileName(info[3].trim());
			}
			if (true != handleDownloadRequest(info)) {
				if (!BrowserSettings.getInstance().isTaskRename()
						&& PageManager.getInstance().isValidFileName(info[3])) {
					if (true == PageManager.getInstance().getBrowserFacade().fileExists(info[3])) {
						String name = PageManager.getInstance().getBrowserFacade().getUniqueFileName(info[3]);
						if (name != null) {
							info[3] = name;
						}
					}
					if ("1".equals(PageManager.getInstance().getPreference("uc_pref_download_in_background"))) {
						PageManager.getInstance().showWindow(false, eventListener);
						PageManager.getInstance().getBrowserFacade().addTask(info);
					} else {
						Intent intent = new Intent(activity, ActivityDownload.class);
						intent.putExtra("downloadinfo", info);
						activity.startActivity(intent);
					}
				} else {
					View view = LayoutInflater.from(activity).inflate(R.layout.download_name_dialog, null);
					((TextView) view.findViewById(R.id.download_name_label)).setTextColor(ResourceManager.getInstance().getColor(78));
					final UCAlertDialog dialog = new UCAlertDialog.Builder(activity).setTitle(R.string.download_save_as).setCustomView(view).create();
					final View okButton = view.findViewById(R.id.download_name_ok);
					View cancelButton = view.findViewById(R.id.download_name_cancel);
					final EditText nameText = (EditText) view.findViewById(R.id.download_name_input);
					int length = info.length;
					final String[] fileInfo = new String[length];
					for (int i = 0; i < length; i++) {
						fileInfo[i] = info[i];
					}
					if (downloadFileName == null) {
						if (true == PageManager.getInstance().getBrowserFacade().fileExists(fileInfo[3])) {
							downloadFileName = PageManager.getInstance().getBrowserFacade().getUniqueFileName(fileInfo[3]);
						}
						if (downloadFileName != null && !downloadFileName.equals(fileInfo[3])) {
							fileInfo[3] = downloadFileName;
						}
					}
					nameText.setText(fileInfo[3]);
					if (fileInfo[3] != null && !"".equals(fileInfo[3])) {
						// Select the name without its extension
						int lastIndexOf = fileInfo[3].lastIndexOf('.');
						if (lastIndexOf != -1) {
							nameText.setSelection(0, lastIndexOf);
						}
					}
					View.OnClickListener listener = new View.OnClickListener() {
						public void onClick(View v) {
							if (v == okButton) {
								fileInfo[3] = nameText.getText().toString().trim();
								Intent intent = new Intent(activity, ActivityDownload.class);
								intent.putExtra("downloadinfo", fileInfo);
								activity.startActivity(intent);
							}
							dialog.dismiss();
						}
					};
					okButton.setOnClickListener(listener);
					cancelButton.setOnClickListener(listener);
					dialog.show();
				}
			}
		}
	}
	ViewWebSchMainPage webSchMainPage;
	String downloadFileName;

	public void showWebSearchDialog(String url, int showType)
	{
		// If no dialog exists yet, createWebSearchDialog is called first; the calls below rely on it
		// having set webSearchDialog.
		if(webSearchDialog == null)
		{
			createWebSearchDialog();
		}
		if(currentView != mainPage)
		{
			if(url != null)
				webSearchDialog.setUrl(url);
			else {
				webSearchDialog.setUrl("");
			}
		}
		else {
				webSearchDialog.setUrl("");
		}
		webSearchDialog.show();
	}
	public void hideWebSearch()
	{
		if(webSearchDialog == null)
			createWebSearchDialog();
		webSearchDialog.hide();
	}
	protected void hideSchSearch()
	{
		if(schSearchDialog == null)
			createSchSearchDialog();
		schSearchDialog.hide();
	}
	public void refreshSearchViews() {
		if(PageManager.getInstance().getImageMode() != 0){	
		if(mainPage != null)
		{
			if(PageManager.getInstance().isOnline())
			{
				mainPage.refreshNaviView();
				PageManager.getInstance().setNetState();
			}
			mainPage.refreshBookmarks();
			mainPage.refreshChannels();
		}
		if(schSearchDialog == null)
			createSchSearchDialog();
		schSearchDialog.setupViews();
		PageManager.getInstance().saveState(false);
	}
	}
	public void addCloseRefreshTimer(){
		if (closeRefreshTimer == null) {
			closeRefreshTimer = new ViewCloseRefreshTimer(activity);
			closeRefreshTimer.setVisibility(View.INVISIBLE);
			if (webWindow != null) {
				webWindow.setAutoRefresh(false);
			}
		}
		if (rootLayout != null && closeRefreshTimer != null) {
			try{
				rootLayout.addView(closeRefreshTimer);
				closeRefreshTimer.bringToFront();
			}catch(Exception e){
				
			}
		}
	}
	public void addDriftEditText() {
		if (driftEditText == null) {
			driftEditText = new DriftEditTextForRelativeLayout(activity);
			driftEditText.setBinder(new ModelBrowser$11(this));
		}
		try {
			rootLayout.addView(driftEditText);
			driftEditText.bringToFront();
		} catch (Exception e2) {
		}
	}
	public void addPageUpDownButton() {
		if (pageUpDownButton == null) {
			pageUpDownButton = new ViewPageUpDownButton(activity);
			String value = PageManager.getInstance().getPreferenceKeys().getPrefString(
					"uc_pref_page_up_down_location");
			int loc = 2;
			try{
				if(value!=null)	loc=Integer.parseInt(value);
			}catch (Exception e) {
			}
			pageUpDownButton.setState(loc);
			pageUpDownButton.setVisibility(View.GONE);
		}
		
		if (rootLayout != null) {
			try {
				rootLayout.addView(pageUpDownButton);
				pageUpDownButton.bringToFront();
			} catch (Exception e) {
			}
		}
	}
	
	public void handleWindowMessage(int method, Object window)
	{
		if(0 == method)
		{			
			int tmpSpeedMode = -1;

			if((null != webWindow) && (true == webWindow.isSpeedMode()))
			{
				tmpSpeedMode = 0x01;
			}
			
			WindowUCWeb newWindow = windowManager.createWindowForTransport((Message)window,
					activity);
			
			if((newWindow != null) && (tmpSpeedMode == 0x01))
			{				
				newWindow.setSpeedMode((byte) tmpSpeedMode);
			}
		}
		else if(1 == method)
		{
			String url = (String) window;
			if(url != null){
				windowManager.createWindowWithUrl(url);
			}
		}
		else if(2 == method)
		{
			String url = null;
			String openUrlDirectly = null;
			if (window instanceof String[]) {
				url = ((String[]) window)[0];
				openUrlDirectly = ((String[]) window)[1];
			}else{
				url = (String) window;
			}
			
			if(url != null){
				if(url.startsWith("ext:dt_search/") || url.startsWith("ext:dt_xhtml_page/")
						|| url.startsWith("ext:dt_page/") || url.startsWith("ext:cm_page/") || openUrlDirectly != null)
				{
					int specialType = -1;
					
					if (url.startsWith("ext:dt_search/")
							|| url.startsWith("ext:dt_xhtml_page/")) {
						specialType = 0;
					} else if (url.startsWith("ext:dt_page/")) {
						specialType = 1;
					} else if (url.startsWith("ext:cm_page/")) {
						specialType = 2;
					} else if(openUrlDirectly != null) {
						specialType = 3;
					}
					
					int findIndex = windowManager.findWindowIndex((byte)specialType);
					if (-1 != findIndex)
					{						
						windowManager.removeWindow(findIndex);

						currentView = null;

						WindowUCWeb ucWindow = windowManager.insertWindow(findIndex, url);
						if (null != ucWindow)
						{
							ucWindow.setLaunchAction(openUrlDirectly);
						}
					}
					else
					{
						if (!windowManager.canAddWindow())
						{
							findIndex = windowManager.getWindowCount() - 1;
							windowManager.closeWindow(findIndex);
						}
						WindowUCWeb ucWindow = windowManager.createWindowWithUrl(url);
						if (null != ucWindow)
						{
							ucWindow.setLaunchAction(openUrlDirectly);
						}
					}
				
				} else {
					
					
					if(!windowManager.canAddWindow()){
						dismissMultiWindow();						
						sendMessage(11,url);
					}else{
						windowManager.createWindowWithUrl(url);
					}
				}
				
				{
					String pref = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_full_screen");
					
					if ("1".equals(pref))
					{
						this.sendMessage(MSG_FULL_SCREEN, 1);
					}
					
					pref = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_night_mode");
					
					if ("1".equals(pref))
					{
						this.sendMessage(MSG_NIGHT_MODE, 3);
					}
					
					pref = PageManager.getInstance().getPreferenceKeys()
					.getPrefString("uc_pref_novel_mode");
					
					if ("1".equals(pref)) {
						this.sendMessage(MSG_NOVEL_MODE, 3);
					}
				}
			}
		}
	}
	public void handleNewWindowRequest(){
		if(activity!=null)
		{
			if (windowManager != null
					&& windowManager.countFlaggedWindows() >= 3) {
				Toast.makeText(activity,
						R.string.max_flaged_windows_open_tip,
						Toast.LENGTH_SHORT).show();
			} else {
				boolean flag = false;
				if (currentView != null && currentView.getClass() == WebViewJUC.class) {
					WebViewJUC webview = (WebViewJUC) currentView;
					if (1 == webview.getViewMode()) {
						flag = true;
					}
				}
				if (flag) {
					showNumberInputDialog("30");
				} else if (currentView.getClass() == WebViewZoom.class) {{
						Toast.makeText(activity,
								R.string.browser_not_support_mutiwin,
								Toast.LENGTH_SHORT).show();
					}
				} else if (currentView.getClass() == ViewMainpage.class) {
					Toast.makeText(activity,
							R.string.page_not_support_mutiwin,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity,
							R.string.not_support_mutiwin,
							Toast.LENGTH_LONG).show();
				}
				
			}
		}
			
			
		
	}
	public void dispatchToWebView(int action)
	{
		WebViewJUC	webView = getCurrentWebView();
		
		if (null != webView)
		{
			webView.coreScrollBy(action);
		}
	}
	public void bringControlsToFront() {
		if(pageUpDownButton != null)
			pageUpDownButton.bringToFront();
		
		if(safePopup != null)
			safePopup.bringToFront();
		
		if(closeRefreshTimer != null)
			closeRefreshTimer.bringToFront();
			
		if(zoomControls != null)
			zoomControls.bringToFront();
		
		if(fullScreenBar != null)
			fullScreenBar.bringToFront();
	}
	public void updateDriftEditVisibility() {
		if(((currentView != null && currentView.getClass() == ViewMainpage.class) 
				|| (currentView != null && currentView.getClass() == WebViewJUC.class))
				&& driftEditText != null){
			//Clear focus when goto main page or new tab.   
			driftEditText.dismiss(true);
		}
		if(driftEditText != null){					
			driftEditText.dismiss(false);
		}
	}
    void checkMemory()
    {
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) activity
	    		.getSystemService(Activity.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
		if (memoryInfo.availMem < memoryInfo.threshold)
		{
		}    	
    }
	public boolean isZoomPreferred() {
		return zoomPreferred;
	}
	private boolean zoomPreferred;
	
	public boolean getNetworkAvailable()
	{
		return networkAvailable;
	}
	
	
    public BroadcastReceiver getReceiver()
    {
        return broadcastReceiver;
    }
    
    /**
     * 处理wifi模式相关的设置
     */
    public void applyWifiMode() {
        networkAvailable = isOnWifi();
        boolean wifiModeOn = PageManager.getInstance().getPreference(
                "uc_pref_wifi_mode")
                .contains("1");
        if (networkAvailable && wifiModeOn) {
            setZoomPreferred(true);
        }
    }
    public int getPopupAnimState()
    {
    	return activity.getPopupAnimState();
    }
    
    public boolean updateDownloadState()
	{
		hasDownloads = DownloadManager.getInstance().pauseAllTasks() > 0;
		postMessage(141);
		
		if (hasDownloads
				&& downloadToastShown)
		{
			downloadToastShown = false;
			
			Toast.makeText(activity, R.string.download_task_is_paused,
					Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}

    public void stopDownloadMonitor() {
        if (hasDownloads) {
            DownloadManager.getInstance().resumeAllTasks();

            hasDownloads = false;
        }
    }
    private boolean downloadToastShown;

	public void refreshFullScreenBar(){
		if(fullScreenBar != null){
			fullScreenBar.updateWindowCount();
		}
	}

	public void uploadFont() 
	{
		Bundle name=new Bundle();
		name.putString("uploadfont", "uploadfont");
		final Intent intent = new Intent(activity, ActivityUploadFont.class);
		intent.putExtras(name);
		activity.startActivity(intent);
	}
	
	/**
	 * @param scan
	 * @param url
	 */
	public void reportScanResult(int scan ,String url)
	{		
		//　url 为null不能给网页发信号
		if(url!=null)
			if(scan>0) // > 0 是有用结果
			{
				String reportUrl=PageManager.getInstance().getAppealServer();				
				if(reportUrl!=null)
				{									
				 reportUrl+="&scan_result="+scan+"&web_url="+URLEncoder.encode(url);
				 	 peekInstance().sendMessage(11, reportUrl);
				}	 	
			}
	}
	/**
	 * 给当前窗口加遮罩层
	 * @param view
	 */
	public void showOverlayView(View view){
		 noticeView=view;
		 if(activity!=null){
			 try {			
					if(view.getParent()==null)
						activity.addContentView(noticeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
					noticeView.setVisibility(View.VISIBLE);
					noticeView.bringToFront();
			}
			catch(Exception e)
			{
			}
		  }
	}
	
	//  stop some actions for the web view
	public void stopRollPage()
	{
		try{
			
			WebViewJUC webview = getCurrentWebView();
			if(webview != null)
			{	
				webview.stopRollPage();
			}
		}catch(Exception e)
		{
		}
		
	}

	public boolean isMainPage()
	{
		return (currentView.getClass() == ViewMainpage.class);
	}
	
	public boolean hasTitleAndUrl() {
		if(isMainPage()) return false;
		if(getPageTitle()!=null&&getPageTitle().length()>0){
			if(getPageUrl()!=null&&getPageUrl().length()>0){
				return true;
			}
		}
		return false;
	}
	public boolean isWebPage() {
		if(isMainPage()) return false;
		return true;
	}
	public boolean hasLoadedUrl(){
		if(isMainPage()) return false;
		if(webWindow.getUrl() != null && !webWindow.getUrl().equals(""))
			return true;
		return false;
	}
	
	public void checkNetworkAndStop(){
		stopLoading();
		if( NetworkUtils.getNetworkKind() == 0){
			sendMessage(62, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u8bbe\u7f6e\uff01");
		}else{
			PageManager.getInstance().stopLoading();
			if (fullScreenBar != null) {
				fullScreenBar.setBackButtonState(false);
			}
			postMessage(67);
		}
	}

	public void showContextMenu() {
		if (currentView != null) {
			WebViewJUC webView = null;
			if (currentView instanceof ViewMainpage) {
				webView = ((ViewMainpage) currentView).getWebView();
				if (webView == null) {
					return;
				}
			} else if (currentView instanceof WebViewJUC) {
				webView = (WebViewJUC) currentView;
				if (webView == null) {
					return;
				}
			}
			if (webView != null) {
				activity.openContextMenu(webView);
			}
		}
	}

	public void chooseFile(int source, Object data) {
		// Ignore repeated requests within 500 ms
		if (System.currentTimeMillis() - lastChooseTime >= 500L) {
			lastChooseTime = System.currentTimeMillis();
			if (source == 0) {
				if (UcCamera.isSupported()) {
					Intent intent = new Intent(activity.getBaseContext(), ActivityCamera.class);
					activity.startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(activity, ActivityChooseFile.class);
					intent.putExtra("file_choose_state", 1);
					activity.startActivityForResult(intent, 6);
				}
			} else if (1 == source) {
				if (UcCamera.isSupported()) {
					Intent intent = new Intent(activity.getBaseContext(), ActivityCamera.class);
					activity.startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(activity, ActivityChooseFile.class);
					intent.putExtra("file_choose_state", 1);
					activity.startActivityForResult(intent, 6);
				}
			} else {
				Intent intent = new Intent(activity, ActivityChooseFile.class);
				intent.putExtra("file_choose_state", 1);
				activity.startActivityForResult(intent, 6);
			}
		}
	}

	protected void clearCacheDir(Context context) {
		try {
			File cacheDir = context.getCacheDir();
			if (cacheDir != null && cacheDir.isDirectory()) {
				deleteRecursively(cacheDir);
			}
		} catch (Exception e) {
		}
	}

	public void share(int type, final Object data) {
		final Intent intent = new Intent("android.intent.action.SEND");
		if (type != 0 || data != null && data instanceof String[] && ((String[]) data).length >= 3) {
			if (type == 0) {
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.TEXT", ((String[]) data)[0]);
			} else if (type == 2) {
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.TEXT", ((String[]) data)[0]);
			} else {
				intent.setType("image/*");
				intent.putExtra("android.intent.extra.STREAM", (Uri) data);
			}
			if (DeviceInfo.getShareSupport() == 0) {
				if (type == 0) {
					shareByMessage(((String[]) data)[1], ((String[]) data)[2]);
				} else if (type != 2) {
					Toast.makeText(activity, R.string.share_not_supported, Toast.LENGTH_SHORT).show();
				}
			} else {
				List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
				if (list.size() == 0) {
					if (type == 0) {
						shareByMessage(((String[]) data)[1], ((String[]) data)[2]);
					} else if (type != 2) {
						Toast.makeText(activity, R.string.share_not_supported, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (type == 0) {
						// Entry for sharing inside this application
						ResolveInfo info = new ResolveInfo();
						ActivityInfo activityInfo = new ActivityInfo();
						activityInfo.packageName = activity.getPackageName();
						info.activityInfo = activityInfo;
						list.add(0, info);
					}
					FileOpener.showAppChooser(activity, "\u5206\u4eab\u5230", list, new ModelBrowser$49(this, data, intent));
				}
			}
		}
	}

	public void onWebViewLayout(View view) {
		if (view != null && view instanceof WebViewJUC) {
			WebViewJUC webView = (WebViewJUC) view;
			if (webView.isLayoutChanged()) {
				updateReadingTail(webView.getCoreHeight(), 0);
			}
		}
	}

	public Context getContext() {
		return activity != null ? activity : null;
	}

	public Activity getHostActivity() {
		return hostActivity;
	}

	public ViewMainpage getMainPage() {
		if (mainPage == null) {
			// Built once. init must run before getNaviView, and the search listener is set before
			// the avatar is drawn. searchBarManager must already exist.
			mainPage = (ViewMainpage) LayoutInflater.from(activity).inflate(R.layout.mainpage, null);
			mainPage.init();
			webSchMainPage = mainPage.getNaviView().getSchMainPage();
			webSchMainPage.setRenderListener(searchBarManager.getSuggestListener());
			webSchMainPage.updateAvatar();
		}
		return mainPage;
	}

	protected void showClearChoiceDialog() {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity, false);
		builder.setTitle(activity.getResources().getString(R.string.clear_choice_title));
		builder.createSingleChoiceList(new String[]{activity.getString(R.string.clear_choice_history), activity.getString(R.string.clear_choice_all)}, -1, false,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							clearPrivateData();
						}
					}
				});
		builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected void clearPrivateData() {
		clearCache(true);
		clearCacheDir(activity);
		PageManager.getInstance().clearInputHistoryItems();
		PageManager.getInstance().getHistoryManager().clearHistory();
		if (windowManager != null) {
			windowManager.clearFormData();
		}
		PageManager.getInstance().clearTempFiles();
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			mHandler.removeMessages(25);
			wakeLock.release();
		}
	}

	public void hideMainBar() {
		mainBarContainer.setVisibility(View.GONE);
	}

	public void showMainBar() {
		if (mainBarContainer != null) {
			if (!ActivityBrowser.fullscreenEnabled && mainBarContainer.getChildCount() == 0) {
				mainBarContainer.setVisibility(View.VISIBLE);
				mainBarContainer.removeView(mainBar);
				mainBarContainer.addView(mainBar);
			} else {
				mainBarContainer.setVisibility(View.GONE);
			}
		}
	}

	public void hideFullScreenBar() {
		fullScreenBar.setVisibility(View.GONE);
	}

	public void showFullScreenBar() {
		fullScreenBar.setVisibility(View.VISIBLE);
	}

	public void showZoomModeTips() {
		if (!"false".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("should_show_zoom_mode_tips"))) {
			createZoomTipsDialog(activity).show();
		}
	}

	public void showNovelModeTips() {
		if (!"0".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("should_show_novel_mode_tips"))) {
			createReadingEduDialog().show();
		}
	}

	public void showPageUpDownTips() {
		boolean showTips = !"0".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("should_show_page_up_down_mode_tips"));
		boolean pageMode = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_browser_model").trim().equals("2");
		if (showTips && pageMode) {
			showInfoDialog(activity.getString(R.string.page_updown_tip));
		}
	}

	public void showNightModeTips() {
		if (!"0".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("should_show_nightmode_tips"))) {
			showInfoDialog(activity.getString(R.string.night_mode_tip));
		}
	}

	public void addShortcut() {
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.INTENT", new Intent(activity, UCMobile.class));
		intent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.home_page_title));
		intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(activity, 2130837504));
		intent.putExtra("duplicate", false);
		activity.sendBroadcast(intent);
	}

	public void hideDriftEditIme() {
		if (driftEditText != null && driftEditText.getVisibility() == View.VISIBLE) {
			driftEditText.dismiss(true);
		}
	}

	public void shutdown() {
		// exiting is set before PageManager shuts down, and the listener is cleared only
		// afterwards.
		exiting = true;
		PageManager.getInstance().shutdown();
		PageManager.getInstance().setListener(null);
	}

	public void showNoticeDialog() {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
		builder.setTitle(R.string.info_title);
		builder.setMessage(ResourceManager.getInstance().getString(R.string.notice_message));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	public boolean isSafePopupShowing() {
		return safePopup != null && safePopup.getVisibility() == View.VISIBLE;
	}

	public boolean addSafePopup() {
		if (safePopup == null) {
			safePopup = new WebViewSafePopup(activity);
			safePopup.setVisibility(View.GONE);
		}
		if (safePopup.getParent() == null) {
			try {
				rootLayout.addView(safePopup);
				safePopup.bringToFront();
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

    private RelativeLayout.LayoutParams layoutToolbar;
    private RelativeLayout.LayoutParams layoutFullScreen;

    private View contentView;

    private int barHeight = 20;
 // 退出计数
    
    // 暂停时置位, 恢复时处理
    private boolean paused = false;

    public void updateClock() {

        Calendar calendar = Calendar.getInstance();
        final int second = calendar.get(Calendar.SECOND);
        final int minutes = calendar.get(Calendar.MINUTE);
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        final String spit = minutes < 10 ? ":0" : ":";
        final String time = hours + spit + minutes;
        if (null != clockView) {
            clockView.setVisibility(View.VISIBLE);
            if ((contentView != null && contentView.getVisibility() == View.VISIBLE)
                || (faviconView != null && faviconView.getVisibility() == View.VISIBLE)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                if (params != null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    clockView.setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                if (params != null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clockView.setLayoutParams(params);
                }
            }

            clockView.setText(time);
        }

        final int interval = 61 - second;
        sendDelayedMessage(109, interval * 1000);
    }

    public void hideClock() {
        if (null != mHandler) {
            mHandler.removeMessages(109);
        }
        if (null != mHandler) {
            if (clockView != null) {
                clockView.setVisibility(View.GONE);
                clockView.setText(null);
            }
        }
    }

    ViewGroup.LayoutParams getFullLayoutParams() {
        if (layoutFullScreen != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (layoutFullScreen.width < 0)
                layoutFullScreen.width = display.getWidth();
            if (layoutFullScreen.height < 0)
                layoutFullScreen.height = display.getHeight();
        }

        return layoutFullScreen;
    }

    void launchCompletedBroadcast() {
        if (null == webWindow) {
            return;
        }
        String action = null;
        final int downloadType = webWindow.getLaunchSource();
        switch (downloadType) {
            case 0:
                action = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
                break;
            case 1:
                action = "uc.ucdl.UC_BROWSER_UCDL_COMPLETED";
                break;
            case 2:
                action = "com.blovestorm.UC_BROWSER_BLOVESTORM_COMPLETED";
                break;
            case 3:
                action = webWindow.getLaunchAction();
                activity.moveTaskToBack(true);
            default:
                break;
        }

        if (null == action || action.length() < 3) {
            return;
        }

        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    void applyCurrentView() {
        if (webWindow != null)
            switchView(webWindow.getCurrentView(), true);
    }

    void openDefaultMainPage() {
        openMainPage(1);
    }

    public MultiWindowManager getMultiWindowManager() {
        return (windowManager != null ? windowManager : null);
    }

    /**
     * Shows multi-window management dialog
     */
    void showMultiWindow() {
        hideDriftEditIme();
        if (null == multiWindowDialog) {
            multiWindowDialog = new MultiWindowDialogEx(activity);
        }
        multiWindowDialog.show();
        if (webWindow != null) {
            webWindow.captureScreen();
        }
    }
    
    public void dismissMultiWindow() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        }
    }
    
    public void toggleMultiWindow() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        } else {
            showMultiWindow();
        }
    }

    int getNavigationFlags() {
        int result = 0;
        if (webWindow != null) {
            if (webWindow.canGoBack())
                result |= 1;
            if (webWindow.canGoForward())
                result |= 0x10;
        }
        return result;
    }

    /**
     * Needs currentView, menuDialog, windowManager, rootLayout and webWindow to be set; all are
     * dereferenced without checks.
     */
    void enterFullScreen() {
        /*
         * full screen view
         */
        ActivityBrowser.fullscreenEnabled = true;
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        windowManager.applyToWindows(true);

        /*
         * hide bottom bar unless on main page
         */
        if (currentView.getClass() != ViewMainpage.class) {
            hideMainBar();
        }

        /*
         * setup title bar
         */
        if (fullScreenBar != null && fullScreenBar.getParent() != null) {
            ViewGroup parent = (ViewGroup) fullScreenBar.getParent();
            parent.removeView(fullScreenBar);
        }
        if (currentView.getClass() != WebViewZoom.class) {
            fullScreenBar = new ViewControlBarFullScreen(activity, false);
        } else {
            fullScreenBar = new ViewControlBarFullScreen(activity, true);
        }
        fullScreenBar.setUrl(menuDialog.getCurrentUrl());
        updateTitleBar(currentView);

        boolean showTopBar = fullScreenBar != null;
        showTopBar &= (!PageManager.getInstance().getPreferenceKeys()
            .getPrefString("uc_pref_titlebar_fullscreen").contains("1"));
        if (showTopBar && null != progressBar2) {

            int currentProgress = progressBar2.getProgress();
            if (currentProgress > 0 && currentProgress < PROGRESS_MAX)
                progressBar2.setVisibility(View.VISIBLE);
        }
        if (menuDialog != null) {
            menuDialog.setOfflineItem(true);
        }

        if (webWindow != null && true == webWindow.isLoading()) {
            layoutToolbar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutToolbar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fullScreenBar.setLayoutParams(layoutToolbar);
            onLoadStateChanged();
        }

        /*
         * attach full screen bar
         */
        if (currentView.getClass() != ViewMainpage.class) {
            rootLayout.addView(fullScreenBar);
            fullScreenBar.bringToFront();
        }

        /*
         * update zoom controls
         */
        if (zoomControls != null) {
            RelativeLayout.LayoutParams zoomLayout = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            zoomLayout = (zoomLayout != null ? zoomLayout : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            zoomLayout.bottomMargin = (int) activity.getResources().getDimension(
                R.dimen.zoom_controls_bottom_margin) + (int) activity.getResources().getDimension(R.dimen.zoom_controls_bar_offset);

            zoomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            zoomControls.setLayoutParams(zoomLayout);
            zoomControls.bringToFront();
        }

        /**
         * mark current window.
         */
        windowManager.markCurrentWindow();
        /**
         * update back/forward button status.
         */
        if (currentView.getClass() != ViewMainpage.class) {
            fullScreenBar.updateBackButton(canGoBack(), isLoading());
            fullScreenBar.setBookmarkEnabled(canGoForward());
        }
         
        PageManager.getInstance().getPreferenceKeys().putString("uc_full_screen", "1");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", true).commit();
        
        boolean enable = webWindow.hidesTitleBar(webWindow.getCurrentView());
        ViewMainBar.setMenuHidden(enable);
        if (null != fullScreenBar) {
            fullScreenBar.setRefreshEnabled(enable);
        }
        this.updateClock();
        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int count = defPreferences.getInt("uc_tips_fullscreen", 0);
        if (count < 3 && currentView != mainPage && currentView instanceof WebViewJUC) {
            WebViewJUC webview = (WebViewJUC) currentView;
            if (!webview.isTipSuppressed()) {

                Toast.makeText(activity,
                    activity.getString(R.string.zoom_tip), Toast.LENGTH_SHORT).show();
                final SharedPreferences.Editor editor = defPreferences.edit();

                editor.putInt("uc_tips_fullscreen", ++count).commit();
            }
        }
    }

    protected void exitFullScreen() {

        /*
         * exit full screen
         */
        ActivityBrowser.fullscreenEnabled = false;
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        windowManager.applyToWindows(false);
        menuDialog.setOfflineItem(false);

        if (fullScreenBar != null) {
            if (rootLayout != null)
                rootLayout.removeView(fullScreenBar);

            fullScreenBar.destroyDrawingCache();
            fullScreenBar = null;
            layoutToolbar = null;
        }

        /*
         * hide progress bar
         */
        if (null != progressBar2) {
            progressBar2.setVisibility(View.GONE);
        }

        /*
         * update normal title bar
         */
        updateTitleBar(currentView);

        /*
         * update zoom controls
         */
        if (zoomControls != null) {
            RelativeLayout.LayoutParams zoomLayout = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            if (zoomLayout != null) {
                zoomLayout.bottomMargin = (int) activity.getResources().getDimension(R.dimen.zoom_controls_bottom_margin);
                zoomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                zoomControls.setLayoutParams(zoomLayout);
                zoomControls.bringToFront();
            }
        }

        /**
         * mark current window.
         */
        windowManager.markCurrentWindow();
        /**
         * show bar.
         */
        if (currentView.getClass() != ViewMainpage.class) {
            showMainBar();
        }
        
        PageManager.getInstance().getPreferenceKeys().putString("uc_full_screen", "0");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", false).commit();

        if (currentView.getClass() != ViewMainpage.class) {
            View titlebar = browserLayout.findViewById(R.id.main_bar_container);
            titlebar.setVisibility(View.VISIBLE);
        }
        this.hideClock();
    }

    protected void onToolbarHidden() {
    }

    public void updateSecurityIcon(byte uiSecurityState) {
        String strHint = PageManager.getInstance().getPreference("uc_pref_website_security_hint");
        int hintDomainName = Integer.valueOf(strHint).intValue();

        if (hintDomainName == 0 && uiSecurityState == -126) {
            if (faviconView != null) {
                faviconView.setVisibility(View.VISIBLE);
                if (ActivityBrowser.isNightMode()) {
                    faviconView.getDrawable().setAlpha(128);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) faviconView.getLayoutParams();
                if (params != null) {
                    if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        faviconView.setLayoutParams(params);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        faviconView.setLayoutParams(params);
                    }
                }
                if (clockView != null && clockView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                    clockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    clockView.setLayoutParams(clockParams);
                }
            }
        } else {
            if (faviconView != null) {
                faviconView.setVisibility(View.GONE);

                if (null != clockView && clockView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams clockparams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                    clockparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clockView.setLayoutParams(clockparams);
                }
            }
        }
    }

    public synchronized void showForwardTip() {
        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int counts = defPreferences.getInt("pref_tips_forward_preread", 0);
        if (counts < 5) {
            Toast.makeText(activity,
                R.string.forward_preread_tip,
                Toast.LENGTH_SHORT).show();
            final SharedPreferences.Editor editor = defPreferences.edit();
            editor.putInt("pref_tips_forward_preread", ++counts).commit();
        }

    }

    public void resetTopBar() {
        setToolbarVisible(false);
    }

    /**
     * isReadingMode() is true when in read mode or when the page is of type 1 and readable.
     * isInReadMode() is read mode alone. So the online branch pauses only for a readable type-1
     * page that is not yet in read mode.
     */
    public void refreshNavigationBar() {
        if (isOnlineMode()) {
            if (!isReadingMode() || isInReadMode()) {
                return;
            }
            windowManager.onPause();
        } else {
            if (isInReadMode()) {
                windowManager.onResume();
            }
            setToolbarVisible(false);
        }

    }

    public boolean isOnlineMode() {
        return PageManager.getInstance() != null ? PageManager.getInstance().isOnline() : false;
    }

    public boolean isReadingMode() {
        boolean readingMode = false;
        if (!(currentView instanceof WebViewJUC)) {
            return false;

        } else {
            WebViewJUC curView = (WebViewJUC) currentView;
            byte include = curView.getState();
            readingMode = curView.isInReadMode() || ((include == 1) && curView.isReadable());
        }
        return readingMode;
    }

    public void hideOverlay() {
        if (contentView != null && contentView.getParent() != null) {
            contentView.setVisibility(View.GONE);
        }
        if (faviconView != null && faviconView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) faviconView.getLayoutParams();
            if (params != null) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                faviconView.setLayoutParams(params);
            }
        } else if (null != clockView && clockView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams clockparams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
            if (null != clockparams) {
                clockparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                clockView.setLayoutParams(clockparams);
            }
        }
    }

    public void initOverlayButton() {
        final View.OnClickListener overlayListener = new View.OnClickListener() {
            public void onClick(View v) {
                hideOverlay();
            }
        };

        if (null != browserLayout) {
            contentView = browserLayout.findViewById(R.id.title_overlay);
            actionButton = (Button) browserLayout.findViewById(R.id.title_overlay_button);
            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    overlayListener.onClick(view);
                }
            });

        }
    }

    public boolean isInReadMode() {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC webViewJUC = ((WebViewJUC) currentView);
            return webViewJUC.isInReadMode();
        } else {
            return false;
        }
    }

    public boolean isWebPageReady() {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC webViewJUC = ((WebViewJUC) currentView);
            if (!webViewJUC.isLoading() && !webViewJUC.isWaitingShowing()) {
                return true;
            }
        }
        
        return false;
    }

    public boolean isWebPageScrollable() {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC webViewJUC = ((WebViewJUC) currentView);
            return !webViewJUC.isScrollLocked();

        } else {
            return false;
        }
    }

    public void disableReadingEdu() {
        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        defPreferences.edit().putBoolean("pref_reading_edu_dlg", false).commit();
    }

    public Dialog createReadingEduDialog() {
        final Dialog dialog = new Dialog(activity, R.style.alert_dialog_theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(activity).inflate(R.layout.reading_edu_dialog, null);

        final boolean isnight = ActivityBrowser.isNightMode();
        TextView text0 = (TextView) layout.findViewById(R.id.title);
        View line = layout.findViewById(R.id.reading_edu_line);
        ImageView dlgimage = (ImageView) layout.findViewById(R.id.reading_edu_image);
        TextView text1 = (TextView) layout.findViewById(R.id.reading_edu_text1);
        TextView text2 = (TextView) layout.findViewById(R.id.reading_edu_text2);
        TextView text3 = (TextView) layout.findViewById(R.id.reading_edu_text3);
        TextView text4 = (TextView) layout.findViewById(R.id.reading_edu_text4);

        if (isnight) {
            text0.setTextColor(0xFF6C7A8A);
            text1.setTextColor(0xFF6C7A8A);
            text1.getCompoundDrawables()[0].setAlpha(128);
            text2.setTextColor(0xFF6C7A8A);
            text3.setTextColor(0xFF6C7A8A);
            text3.getCompoundDrawables()[0].setAlpha(128);
            text4.setTextColor(0xFF6C7A8A);
            line.setBackgroundColor(0xFF45515E);
            dlgimage.getDrawable().setAlpha(128);
        } else {
            text0.setTextColor(Color.WHITE);
            text1.setTextColor(Color.WHITE);
            text2.setTextColor(Color.WHITE);
            text3.setTextColor(Color.WHITE);
            text4.setTextColor(Color.WHITE);
            line.setBackgroundColor(0xFF6A7582);
        }

        layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean ended = defPreferences.getBoolean("pref_reading_edu_dlg", false);

        dialog.setContentView(layout);
        if (!ended) {
            dialog.show();
            defPreferences.edit().putBoolean("pref_reading_edu_dlg", true).commit();
        }
        return dialog;
    }

    public void refreshSecurityState() {
        if (null != webWindow) {
            updateSecurityIcon((byte) webWindow.getSecurityState());
        }
    }

    public void reportSecurityScan() {
        reportScanResult(webWindow.getSecurityState(), webWindow.getUrl());
    }

    public void reportNavigationStat() {
        int netType = NetworkUtils.getNetworkType();
        switch (netType) {
            case 1:
                StatStore.increment(1, StatStore.keyNet3);
                break;
            case 2:
                StatStore.increment(1, StatStore.keyNet2);
                break;
            case 3:
                StatStore.increment(1, StatStore.keyNet0);
                break;
            case 4:
                StatStore.increment(1, StatStore.keyNet6);
                break;
            case 5:
                StatStore.increment(1, StatStore.keyNet5);
                break;
            case 6:
                StatStore.increment(1, StatStore.keyNet99);
                break;
            default:
                break;
        }
    }

    public String getZoomUrl() {
        if (currentView instanceof WebViewZoom) {
            WebViewZoom zoomView = (WebViewZoom) currentView;
            return zoomView.getUrl();
        }
        return null;
    }

    public boolean isFloatingEnabled() {
        return false;
    }

    public WebViewJUC getCurrentWebView() {
        return currentView == null ? null : 
            (currentView.getClass() == ViewMainpage.class ? ((ViewMainpage) currentView).getWebView() : 
                (currentView.getClass() == WebViewJUC.class ? (WebViewJUC) currentView : null));
    }

    public void restartToInitial() {
        stopLoading();
        Bundle extras = new Bundle();
        extras.putString("networkcheck", "networkcheck");
        final Intent intent = new Intent(activity, ActivityInitial.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        StatStore.increment(0, StatStore.KEY_NETWORK_CHECK);
        
    }
    /**
     * select a window to start
     */
    public void showWindowSelectDialog() {
        /*
         * dialog
         */        
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        selectedIndex = 1;

        /*
         * title
         */
        builder.setTitle(R.string.download_choice_title);

        /*
         * single choice dialog
         */
        builder.setSingleChoiceItems(R.array.upload_choices, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });

        builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public String getPageTitle() {
        return webWindow == null ? null : webWindow.getTitle();
    }

    public String getPageUrl() {
        return webWindow == null ? null : webWindow.getUrl();
    }

    public int getPageProgress() {
        return webWindow == null ? -1 : webWindow.getProgress();
    }

    public int getPageScrollY() {
        return webWindow == null ? -1 : webWindow.getScrollPosition();
    }

    /**
     * @return true if view is hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    protected void exitBrowser() {
        PageManager.sessionFlag = false;
        ActivityBrowser.exiting = true;
        if (menuDialog != null)
            menuDialog.dismiss();

        if (activity != null) {
            activity.finish();
        }

        if (!quitThread.isAlive())
            quitThread.start();

    }

    public void onRestoreState() {
    }

    public void showLandscapeLockDialog() {
        int isOpen = Integer.valueOf(PageManager.getInstance().getPreference("uc_pref_auto_landscape_lock"));

        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        final String title = activity.getResources().getString(R.string.landscape_lock_title);
        builder.setMessage(title);
        // The chosen index is stored and applied at once; no confirm button is needed.
        builder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.landscape_lock_choices), isOpen, new ModelBrowser$50(this));

        builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        Dialog mDialog = builder.create();
        if (null != mDialog) {
            mDialog.show();
        }
    }

    public void showBrowserModelDialog() {
        int model = 0;
        String modelString = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_browser_model");
        try {
            model = Integer.parseInt(modelString);
        } catch (Exception e) {
        }

        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        final String title = activity.getResources().getString(R.string.browse_model_choice_title);
        builder.setMessage(title);
        builder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.browse_model_choices), model, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PageManager.getInstance().getPreferenceKeys().putString("uc_pref_browser_model", String.valueOf(which));

                dialog.cancel();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        Dialog mDialog = builder.create();
        if (null != mDialog)
            mDialog.show();
    }

    public void showZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ViewZoomControls(activity);
            zoomControls.setVisibility(View.GONE);
        }
        try {
            if (rootLayout == null || zoomControls == null)
                return;

            rootLayout.addView(zoomControls);
            zoomControls.bringToFront();
        } catch (Exception e) {
        }
    }

    public void disableFullScreen() {
        if (fullScreenBar != null) {
            fullScreenBar.hideSearchPage(true);
        }
    }

    public boolean isMenuHidden() {
        return (menuDialog != null ? !menuDialog.isHidden() : false);
    }

    protected void handleExit() {
        if (PageManager.getInstance().isPlayerReady()) {
            showExitConfirmDialog();
        } else if (PageManager.getInstance().getPreference("never_tips_exit").equals("1")) {
            showCheckBoxDialog();
        } else {
            exitBrowser();
        }
    }
  private static final String LINK_PREFIX_WAP = "wap:";
  private static final String LINK_PREFIX_DISABLE_RECODING = "forceusejuc:";

  public void showCheckBoxDialog() {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity, true);
    builder.setTitle(this.activity.getResources().getString(R.string.exit_title));
    LayoutInflater layoutinflater = this.activity.getLayoutInflater();
    View layoutCheckBox = layoutinflater.inflate(R.layout.exit_dialog, null);
    // Without session savings to show, the savings block is hidden. The image checkbox is then
    // placed below the summary so no gap is left.
    if (TrafficSaver.getInstance().hasSessionSavedOverMb()) {
      ((TextView) layoutCheckBox.findViewById(R.id.exit_saved_text)).setText(TrafficSaver.getInstance().getSessionSavedText());
    } else {
      layoutCheckBox.findViewById(R.id.exit_saved_panel).setVisibility(View.GONE);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutCheckBox.findViewById(R.id.exit_disable_image).getLayoutParams();
      if (lp != null) {
        lp.addRule(RelativeLayout.BELOW, R.id.dialog_summary);
      }
    }

    TextView summaryTextView = (TextView) layoutCheckBox.findViewById(R.id.dialog_summary);
    summaryTextView.setTextColor(ResourceManager.getInstance().getColor(78));

    CheckBox chbDisableImage = (CheckBox) layoutCheckBox.findViewById(R.id.exit_disable_image);
    chbDisableImage.setTextColor(ResourceManager.getInstance().getColor(78));
    chbDisableImage.setChecked(false);
    chbDisableImage.setButtonDrawable(ResourceManager.getInstance().getDrawable(10230));
    chbDisableImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      }
    });

    final CheckBox chbExitDirectly = (CheckBox) layoutCheckBox.findViewById(R.id.exit_directly);
    chbExitDirectly.setTextColor(ResourceManager.getInstance().getColor(78));
    chbExitDirectly.setButtonDrawable(ResourceManager.getInstance().getDrawable(10230));

    builder.setCustomView(layoutCheckBox);
    // A ticked "do not ask again" box stores "0", so handleExit exits at once next time.
    builder.setPositiveButton(R.string.ok, new ModelBrowser$57(this, chbDisableImage, chbExitDirectly));
    builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  public void showExitConfirmDialog() {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity, true);
    builder.setTitle(R.string.exit_title);
    builder.setMessage(R.string.exit_message);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        ModelBrowser.this.activity.finish();
      }
    });
    builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  public BitmapHolder loadDefaultIcon() {
    BitmapHolder icon = null;
    try {
      icon = BitmapHolder.decodeResource(activity.getResources(), R.drawable.app_icon);
    } catch (Exception e) {
    } catch (OutOfMemoryError e) {
    }
    return icon;
  }

  public void setZoom(Object param) {
    try {
      int direction = (Integer) param;
      WebViewJUC webView = getCurrentWebView();
      if (webView != null) {
        webView.setRollDirection(direction);
      } else {
        if ((currentView != null) && (currentView.getClass() == WebViewZoom.class)) {
          ((WebViewZoom) currentView).emulateShiftHeldCompat();
        }
      }
    } catch (Exception e) {
    }
  }

  protected void updateUrlDisplay(String url, String pendingUrl) {
    if (url == null) {
      if ((currentView != null) && (currentView instanceof WebViewJUC)) {
        url = ((WebViewJUC) currentView).getUrl();
      } else if (currentView instanceof WebViewZoom) {
        url = ((WebViewZoom) currentView).getUrl();
      } else {
        url = "";
      }
    }
    if (url == null) {
      url = "";
    }

    url = PageManager.getInstance().filterUrl(url);
    if (menuDialog != null) {
      menuDialog.setCurrentUrl(url);
    }
    if (fullScreenBar != null) {
      fullScreenBar.setUrl(url);
    }
  }

  public void showDriftEditText(Object param) {
    if (param == null) {
      return;
    }
    try {
      addDriftEditText();
      Bundle bundle = (Bundle) param;
      String x = bundle.getString("x");
      String y = bundle.getString("y");
      String width = bundle.getString("width");
      String height = bundle.getString("height");
      String isSingleLine = bundle.getString("single");
      String text = bundle.getString("text");
      String textSize = bundle.getString("textsize");
      String bg = bundle.getString("backgroundColor");
      String textColor = bundle.getString("textColor");
      boolean isPassword = bundle.getBoolean("password");
      int maxLength = bundle.getInt("maxlength");
      if ((x == null) || (y == null) || (width == null) || (height == null) || (isSingleLine == null)) {
        return;
      }
      int ix = Integer.parseInt(x);
      int iy = Integer.parseInt(y);
      int iw = Integer.parseInt(width);
      int ih = Integer.parseInt(height);
      int is = Integer.parseInt(isSingleLine);
      int bgColor = Integer.parseInt(bg);
      int txtColor = Integer.parseInt(textColor);
      boolean singleLine = (is == 1);
      int textsize = 16;
      if (textSize != null) {
        try {
          textsize = Integer.parseInt(textSize);
        } catch (Exception e) {
          textsize = PageManager.getInstance().getTextSize();
        }
      }
      if (((currentView.getClass() != ViewMainpage.class) && (currentView.getClass() != WebViewJUC.class))
          || (driftEditText == null)) {
        return;
      }
      driftEditText.setupInputFull(ix, iy, iw, ih, singleLine, textsize, text, 0, 2, isPassword, maxLength, bgColor,
          txtColor);
      bringControlsToFront();
    } catch (Exception e) {
    }
  }

  public void sendSms(String num, String sms) {
    Uri uri = Uri.parse("smsto:" + num);
    Intent intent = new Intent("android.intent.action.SENDTO", uri);
    intent.putExtra("sms_body", sms);
    activity.startActivity(intent);
  }

  public void openFileChooser(Object param) {
    if (param != null) {
      Object[] args = (Object[]) param;
      if (args.length >= 4) {
        int os = (Integer) args[0];
        int maxlength = (Integer) args[1];
        String mimetype = (String) args[2];
        boolean capture = ((Boolean) args[3]).booleanValue();
        if (System.currentTimeMillis() - lastChooseTime >= 500L) {
          lastChooseTime = System.currentTimeMillis();
          if (1 == os) {
            if (UcCamera.isSupported()) {
              Intent intent = new Intent(activity.getBaseContext(), ActivityCamera.class);
              intent.putExtra("file_maxlength", maxlength);
              activity.startActivityForResult(intent, 3);
            } else {
              Intent intent = new Intent(activity, ActivityChooseFile.class);
              intent.putExtra("file_choose_state", 1);
              intent.putExtra("file_maxlength", maxlength);
              intent.putExtra("file_should_filt", false);
              intent.putExtra("file_type", mimetype);
              activity.startActivityForResult(intent, 2);
            }
          } else if (getCurrentWebView() != null) {
            if ((UcCamera.isSupported()) || (capture)) {
              showActionDialog(maxlength, mimetype, capture);
            } else {
              Intent intent = new Intent(activity, ActivityChooseFile.class);
              intent.putExtra("file_choose_state", 1);
              intent.putExtra("file_maxlength", maxlength);
              intent.putExtra("file_type", mimetype);
              intent.putExtra("file_should_filt", false);
              activity.startActivityForResult(intent, 2);
            }
          }
        }
      }
    }
  }

  public void setWindowFlag(boolean windowFlag) {
    if (webWindow != null) {
      webWindow.setWindowFlag(windowFlag);
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Bundle bundleData = null;
    switch (requestCode) {
    case 1:
      if (webWindow != null) {
        webWindow.onResume();
        if ((Activity.RESULT_OK == resultCode) && (data != null)) {
          bundleData = data.getExtras();
          if (bundleData != null) {
            String url = bundleData.getString("URL");
            boolean is_new_window = bundleData.getBoolean("IS_NEW_WINDOW");
            boolean is_home_window = bundleData.getBoolean("IS_HOME_WINDOW");
            if (url != null) {
              if (true == is_home_window) {
                webWindow.loadHomeUrl(url);
              } else if (!is_new_window) {
                openUrl(url);
              } else {
                windowManager.createWindowWithUrl(url);
              }
            }
          }
        }
      }
      break;
    case 2: {
      if (data != null) {
        bundleData = data.getExtras();
        if (bundleData != null) {
          String path = bundleData.getString("choose_file_path");
          String filename = bundleData.getString("choose_file_name");
          onFileChosen(path, filename);
        }
      }
      WebViewJUC currentWeb = getCurrentWebView();
      if (currentWeb != null) {
        currentWeb.activate();
      }

      break;
    }
    case 0:
      if ((Activity.RESULT_OK == resultCode) && (data != null)) {
        bundleData = data.getExtras();
        if (bundleData != null) {
          String url = bundleData.getString("URL");
          boolean is_new_window = bundleData.getBoolean("IS_NEW_WINDOW");
          boolean is_home_window = bundleData.getBoolean("IS_HOME_WINDOW");
          boolean is_new_window_search = bundleData.getBoolean("IS_NEW_WINDOW_SEARCH");
          if (url != null) {
            if (url.startsWith("ext:lp:lp_favor")) {
              postMessage(49);
            } else if (true == is_home_window) {
              // The main page is opened only when leaving a view other than the main page.
              if (currentView != null && currentView.getClass() != ViewMainpage.class) {
                openDefaultMainPage();
              }
              if (webWindow != null) {
                webWindow.loadHomeUrl(url);
              }
            } else if ((is_new_window) || (is_new_window_search)) {
              if ((true == is_new_window_search) && (!windowManager.canAddWindow())) {
                openUrl(url);
              } else {
                windowManager.createWindowWithUrl(url);
              }
            } else {
              openUrl(url);
            }
          }
        }
      }

      break;
    case 3: {
      // RESULT_CANCELED ends quietly; any other result that is not RESULT_OK shows the failure
      // toast.
      if (Activity.RESULT_OK == resultCode) {
        if (data != null) {
          byte[] binaryData = null;
          try {
            bundleData = data.getExtras();
            if (bundleData != null) {
              binaryData = bundleData.getByteArray("buffer");
              if (binaryData != null) {
                WebViewJUC webView = getCurrentWebView();
                if (webView == null) {
                  return;
                }
                webView.savePhoto(binaryData);
              }
            }
          } catch (Exception e) {
            Toast.makeText(activity, R.string.insert_media_file_fail, Toast.LENGTH_LONG).show();
          }
        }
      } else if (resultCode != Activity.RESULT_CANCELED) {
        Toast.makeText(activity, R.string.insert_media_file_fail, Toast.LENGTH_LONG).show();
      }
      WebViewJUC currentWeb = getCurrentWebView();
      if (currentWeb != null) {
        currentWeb.activate();
      }
      break;
    }

    case 7:
      mainPage.bookmarkView.onActivityResult(7, 0, data);
      break;
    case 8:
      if (Activity.RESULT_OK == resultCode) {
        openDefaultMainPage();
      }

      break;
    case 4:
      if ((Activity.RESULT_OK == resultCode) && (data != null)) {
        bundleData = data.getExtras();
        if (bundleData != null) {
          int oldAttribute = bundleData.getInt("select");
          String name = null;
          try {
            name = PageManager.getInstance().getPendingName();
            if ((name != null) && (name.length() > 0) && (!name.startsWith("ext:"))) {
              PageManager.getInstance().setBrowserMode((byte) oldAttribute);
              openUrl("ext:sharepage");
              String statNamePrefix = PageManager.getInstance().getPendingType();
              if ((statNamePrefix != null) && (statNamePrefix.length() > 0)) {
                StatStore.increment(2, statNamePrefix);
              }
            }
          } catch (Exception e) {
            return;
          }
        }
      }

      break;
    case 5:
      if (Activity.RESULT_OK == resultCode) {
        if (webWindow.getCurrentView() instanceof WebViewZoom) {
          WebViewZoom cv = (WebViewZoom) webWindow.getCurrentView();
          if (cv.getUploadHandler() != null) {
            cv.getUploadHandler().setType(2);
            cv.getUploadHandler().processPicData(data);
          }
        }
      } else if (resultCode != Activity.RESULT_CANCELED) {
        Toast.makeText(activity, R.string.insert_media_file_fail, Toast.LENGTH_LONG).show();
      }
      break;
    case 6:
      if (webWindow.getCurrentView() instanceof WebViewZoom) {
        WebViewZoom cv = (WebViewZoom) webWindow.getCurrentView();
        if (cv.getUploadHandler() != null) {
          cv.getUploadHandler().setType(1);
          cv.getUploadHandler().processFileData(data);
        }
      }
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    if (peekInstance() != null) {
      peekInstance().sendMessage(83, 0, Boolean.valueOf(false));
    }
    onStateChanged();
    updateDriftEditVisibility();
    if (windowManager != null) {
      windowManager.markCurrentWindow();
    }
    boolean isRepairReaderMode = false;
    try {
      isRepairReaderMode = webWindow.hidesTitleBar(webWindow.getCurrentView());
    } catch (NullPointerException e) {
    }
    if (menuDialog != null) {
      menuDialog.resetState();
      menuDialog.refreshLayout();
    }
    if (webSearchDialog == null) {
      createWebSearchDialog();
    }
    webSearchDialog.onConfigurationChanged(newConfig);
    if (schSearchDialog == null) {
      createSchSearchDialog();
    }
    schSearchDialog.onOrientationChanged(newConfig);
    if ((mainPage != null) && (mainPage.getChannelLayout() != null)) {
      mainPage.getChannelLayout().relayout();
    }

    if ((mainBarContainer != null) && (mainBar != null)) {
      mainBarContainer.removeAllViews();
      onLoadStateChanged();
      themeManager.getDimensionPixelSize(R.dimen.main_bar_height);
      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
          RelativeLayout.LayoutParams.FILL_PARENT);
      mainBarContainer.addView(mainBar);
      if (fullScreenBar != null) {
        rootLayout.removeView(fullScreenBar);
        String url = fullScreenBar.getUrl();
        controlBarParams = (RelativeLayout.LayoutParams) fullScreenBar.getLayoutParams();
        fullScreenBar.removeAllViews();
        fullScreenBar.destroyDrawingCache();
        fullScreenBar = new ViewControlBarFullScreen(activity, false);
        fullScreenBar.setVisibility(View.VISIBLE);
        fullScreenBar.setUrl(url);
        menuDialog.setOfflineItem(true);
        if (controlBarParams == null) {
          controlBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        rootLayout.addView(fullScreenBar, controlBarParams);
        fullScreenBar.updateBackButton(canGoBack(), isLoading());
        fullScreenBar.setBookmarkEnabled(canGoForward());
        fullScreenBar.setBackButtonState(webWindow.isLoading());
        hideMainBar();
        ViewMainBar.setMenuHidden(isRepairReaderMode);
      }
    }
    if (fullScreenBar != null) {
      fullScreenBar.setRefreshEnabled(isRepairReaderMode);
    }
    System.gc();
  }

  public boolean onContextItemSelected(MenuItem item) {
    final int id = item.getItemId();
    String[] shareInfo;

    if (currentView instanceof WebViewZoom) {
      WebViewZoom view = (WebViewZoom) currentView;
      WebView.HitTestResult result = view.getHitTestResult();
      String hitTestResultExtras = result.getExtra();
      int hitTestResultType = result.getType();
      HashMap<String, WebViewZoom> map = new HashMap<String, WebViewZoom>();
      map.put("webview", view);
      Message msg = mHandler.obtainMessage(71, id, 0, map);
      switch (id) {
      case 655361:
      case 655363:
      case 655369:
        view.requestFocusNodeHref(msg);
        break;
      case 655362:
        sendMessage(11, "InLink:" + hitTestResultExtras);
        break;
      case 655364:
        if (windowManager != null) {
          windowManager.createWindowWithUrl(null);
        }
        StatStore.increment(0, StatStore.keyC08);
        break;
      case 655365:
        // An image hit takes its URL straight from the hit test; other hit types resolve the link
        // through requestFocusNodeHref.
        if (WebView.HitTestResult.IMAGE_TYPE == hitTestResultType) {
          pendingLinkUrl = hitTestResultExtras;
          Intent intent = new Intent();
          intent.setAction("COM.UC.NEWBOOKMARK");
          String filename = webWindow.getTitle();
          String url = webWindow.getUrl();
          int pageAttribute = webWindow.getPageAttribute();
          intent.putExtra("filename", filename);
          intent.putExtra("path", url);
          intent.putExtra("page_attribute", pageAttribute);
          intent.setClass(activity, ActivityBookmarkEx.class);
          activity.startActivity(intent);
          StatStore.increment(0, StatStore.keyC15);
        } else {
          view.requestFocusNodeHref(msg);
        }
        break;
      case 655366:
        if (WebView.HitTestResult.IMAGE_TYPE == hitTestResultType) {
          pendingLinkUrl = hitTestResultExtras;
          showPageInfo();
          StatStore.increment(0, StatStore.keyC24);
        } else {
          view.requestFocusNodeHref(msg);
        }
        break;
      case 655367: {
        view.requestFocusNodeHref(msg);
        String suffix = activity.getResources().getString(R.string.share_suffix);
        pendingLinkUrl = hitTestResultExtras;
        if ((pendingLinkUrl == null) || (pendingLinkUrl.trim().length() == 0)) {
          Toast.makeText(activity, R.string.copy_fail, Toast.LENGTH_SHORT).show();
          return false;
        }

        String linkTitle = (String) msg.getData().get("title");
        if ((linkTitle == null) || (linkTitle.trim().length() == 0)) {
          linkTitle = "";
        }
        shareInfo = new String[3];
        shareInfo[0] = linkTitle + " " + pendingLinkUrl + " " + suffix;
        shareInfo[1] = linkTitle;
        shareInfo[2] = pendingLinkUrl;
        sendMessage(MSG_SHARE, 0, shareInfo);
        break;
      }
      case 655368:
        closeCurrentWindow();
        StatStore.increment(0, StatStore.keyC13);
        break;
      case 655371:
        postMessage(81);
        break;
      case 655372:
        if (hitTestResultExtras != null) {
          String[] downloadInfo = new String[5];
          downloadInfo[0] = hitTestResultExtras;
          downloadInfo[1] = view.getUrl();
          CookieSyncManager.createInstance(activity.getApplicationContext());
          downloadInfo[2] = CookieManager.getInstance().getCookie(hitTestResultExtras);
          if ((downloadInfo[2] == null) || (downloadInfo[2].length() == 0)) {
            downloadInfo[2] = CookieManager.getInstance().getCookie(view.getUrl());
          }
          downloadInfo[3] = URLUtil.guessFileName(hitTestResultExtras, null, null);
          downloadInfo[4] = "down:webkit";
          startDownload(downloadInfo);
        }
        break;
      default:
        break;
      }
    } else if ((currentView instanceof WebViewJUC) || (currentView == mainPage)) {
      WebViewJUC view;
      if (currentView == mainPage) {
        view = ((ViewMainpage) currentView).getWebView();
      } else if (currentView instanceof WebViewJUC) {
        view = (WebViewJUC) currentView;
      } else {
        view = null;
      }
      if ((view == null) && (589828 != id) && (589832 != id)) {
        return false;
      }

      switch (id) {
      case 262145:
        if (windowManager != null) {
          String channelUrl = mainPage.getChannelKey();
          if (channelUrl != null) {
            windowManager.createWindowWithUrl(channelUrl);
          }
        }
        break;
      case 262146:
      case 589828:
      case 720900:
        if (windowManager != null) {
          windowManager.createWindowWithUrl(null);
        }
        StatStore.increment(0, StatStore.keyC08);
        break;
      case 262148:
        if (windowManager != null) {
          String channelUrl = mainPage.getChannelKey();
          if (channelUrl != null) {
            windowManager.openNewWindow(channelUrl);
          }
        }
        break;
      case 262152:
      case 589832:
      case 720897:
        closeCurrentWindow();
        StatStore.increment(0, StatStore.keyC13);
        break;
      case 589825:
        if ((currentView != null) && (currentView.getClass() == WebViewJUC.class)) {
          createDownloadDialog().show();
        }
        break;
      case 589826:
        view.beginSelection(0);
        StatStore.increment(0, StatStore.keyC28);
        break;
      case 589827:
        if ((webWindow != null) && (1 != webWindow.getPageAttribute())) {
          sendMessage(11, "ext:download:ser:");
        } else {
          sendMessage(11, "ext:download");
        }
        StatStore.increment(0, StatStore.keyDownloadManager);
        break;
      case 589829: {
        Intent intent = new Intent();
        intent.setAction("COM.UC.NEWBOOKMARK");
        intent.setClass(activity, ActivityBookmarkEx.class);

        String currentTitle = webWindow.getTitle();
        String currentUrl = webWindow.getUrl();
        int pageAttribute = webWindow.getPageAttribute();
        intent.putExtra("filename", currentTitle);
        intent.putExtra("path", currentUrl);
        intent.putExtra("page_attribute", pageAttribute);

        activity.startActivity(intent);
        StatStore.increment(0, StatStore.keyC15);
        break;
      }
      case 589830:
        showPageInfo();
        StatStore.increment(0, StatStore.keyC24);
        break;
      case 589831: {
        switch (view.getFocusType()) {
        case 0: {
          Uri imgUri = prepareShareImage();
          if (imgUri == null) {
            Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show();
            return false;
          }
          pendingLinkUrl = view.getCoreTitle();
          String title = view.getFocusText();

          if ((title != null) && (title.trim().length() == 0)) {
            title = "";
          }
          sendMessage(MSG_SHARE, 1, imgUri);
          break;
        }

        case 1: {
          String suffix = activity.getResources().getString(R.string.share_suffix);
          pendingLinkUrl = view.getFocusUrl();
          if ((pendingLinkUrl == null) || (pendingLinkUrl.trim().length() == 0)) {
            Toast.makeText(activity, R.string.copy_fail, Toast.LENGTH_SHORT).show();
            return false;
          }

          String title = view.getFocusText();
          if ((title == null) || (title.trim().length() == 0)) {
            title = "";
          }
          shareInfo = new String[3];
          shareInfo[0] = title + " " + pendingLinkUrl + " " + suffix;
          shareInfo[1] = title;
          shareInfo[2] = pendingLinkUrl;
          sendMessage(MSG_SHARE, 0, shareInfo);
          break;
        }

        case 2: {
          String suffix = activity.getResources().getString(R.string.share_suffix);
          pendingLinkUrl = view.getUrl();
          String pageTitle = view.getTitle();
          if ((pendingLinkUrl == null) || (pendingLinkUrl.trim().length() == 0)) {
            Toast.makeText(activity, R.string.copy_fail, Toast.LENGTH_SHORT).show();
            return false;
          }
          if ((pageTitle == null) || (pageTitle.trim().length() == 0)) {
            pageTitle = "";
          }
          shareInfo = new String[3];
          shareInfo[0] = pageTitle + " " + pendingLinkUrl + " " + suffix;
          shareInfo[1] = pageTitle;
          shareInfo[2] = pendingLinkUrl;
          sendMessage(MSG_SHARE, 0, shareInfo);
          break;
        }

        default:
          break;
        }
        break;
      }
      case 589833:
      case 720898: {
        if (windowManager != null) {
          String currentUrl = view.getFocusUrl();
          if ((currentUrl != null) && (currentUrl.length() != 0)) {
            String linkUrl = "InLink:";
            if (true == view.isWapPage()) {
              linkUrl = linkUrl + LINK_PREFIX_WAP + currentUrl;
            } else if (view.isForceUseJuc()) {
              linkUrl = linkUrl + LINK_PREFIX_DISABLE_RECODING + currentUrl;
            } else {
              linkUrl = linkUrl + currentUrl;
            }
            linkUrl = linkUrl + "open_window_by_link:";
            String scheme = detectExternalScheme(linkUrl);

            // When the link uses an external download scheme, it is downloaded rather than
            // opened in a new window.
            if (scheme != null) {
              startAppDownload(splitUrlParts(linkUrl, scheme));
            } else {
              windowManager.openNewWindow(linkUrl);
            }
          }
        }
        StatStore.increment(0, StatStore.keyC10);
        break;
      }
      case 589834:
      case 720899:
        if (activity != null) {
          if (schSearchDialog == null) {
            createSchSearchDialog();
          }
          schSearchDialog.showWithQueryFast(view.getFocusText());
          StatStore.increment(0, StatStore.keyC04);
        }
        break;
      case 589835:
        sendMessage(81, Integer.valueOf(0));
        break;
      case 589836:
      case 720901: {
        String currentUrl = view.getFocusUrl();
        if ((currentUrl != null) && (currentUrl.length() != 0)) {
          String linkUrl = "InLink:";
          if (true == view.isWapPage()) {
            linkUrl = linkUrl + LINK_PREFIX_WAP + currentUrl;
          } else if (view.isForceUseJuc()) {
            linkUrl = linkUrl + LINK_PREFIX_DISABLE_RECODING + currentUrl;
          } else {
            linkUrl = linkUrl + currentUrl;
          }
          linkUrl = linkUrl + "open_window_by_link:";
          String scheme = detectExternalScheme(linkUrl);

          if (scheme != null) {
            startAppDownload(splitUrlParts(linkUrl, scheme));
          } else {
            windowManager.createWindowWithUrl(linkUrl);
          }
          StatStore.increment(0, StatStore.keyC09);
        }
        break;
      }
      case 589837:
        if (this.currentView instanceof WebViewJUC) {
          WebViewJUC jucView = (WebViewJUC) (this.currentView);
          if (jucView == null) {
            return true;
          }
          String selectHtml = jucView.getCoreTitle();
          if (selectHtml != null) {
            sendMessage(11, selectHtml);
          }
        }
        break;
      default:
        break;
      }
    }

    return true;
  }
 // Handler 对象用于通知UI更新
	
    // 菜单弹出通知
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if (v instanceof WebViewZoom) {
                WebView.HitTestResult hitTestResult = ((WebViewZoom) currentView).getHitTestResult();
                if (hitTestResult != null) {
                    int hitType = hitTestResult.getType();
                    if (hitType != WebView.HitTestResult.UNKNOWN_TYPE
                        && WebView.HitTestResult.EDIT_TEXT_TYPE != hitType)
                    {
                        String extra = hitTestResult.getExtra();
                        switch (hitType) {
                        case WebView.HitTestResult.IMAGE_TYPE:
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                            MenuPopulator.populateMenu(activity, ReportCodes.webImageEntries, menu);
                            menu.findItem(655364)
                                .setVisible(false);
                            menu.findItem(655367)
                                .setVisible(false);
                            break;
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                            MenuPopulator.populateMenu(activity, ReportCodes.webAnchorEntries, menu);
                            menu.findItem(655364)
                                .setVisible(false);
                            if (getPageTitle() != null && getPageTitle().length() > 0 && getPageUrl() != null && getPageUrl().length() > 0 && !getPageUrl().startsWith("ext:")) {
                                menu.findItem(655367)
                                    .setTitle(activity.getString(R.string.menu_share_link));
                                menu.findItem(655367)
                                    .setVisible(true);
                            }
                            break;
                        default:
                            MenuPopulator.populateMenu(activity, ReportCodes.webDefaultEntries, menu);
                            menu.findItem(655367)
                                .setVisible(false);
                            break;
                        }
                        if (WebView.HitTestResult.IMAGE_TYPE == hitType) {
                            menu.findItem(655363)
                                .setVisible(false);
                        }
                        if (!windowManager.canAddWindow()) {
                            MenuItem item = menu.findItem(655361);
                            if (item != null) {
                                item.setVisible(false);
                            }
                            MenuItem item1 = menu.findItem(655369);
                            if (item1 != null) {
                                item1.setVisible(false);
                            }
                            MenuItem item2 = menu.findItem(655364);
                            if (item2 != null) {
                                item2.setVisible(false);
                            }
                        }
                        if (extra != null && extra.contains("ext:")
                            || null != windowManager && !windowManager.canAddWindow())
                        {
                            menu.findItem(655361)
                                .setVisible(false);
                            menu.findItem(655369)
                                .setVisible(false);
                        }
                        if (isExtensionUrl(extra)
                            && null != windowManager && windowManager.canAddWindow())
                        {
                            menu.findItem(655361)
                                .setVisible(true);
                            menu.findItem(655369)
                                .setVisible(true);
                        }
                        if (1 >= windowManager.getWindowCount()) {
                            menu.findItem(655368)
                                .setVisible(false);
                        }
                    }
                }
            } else if (v instanceof WebViewJUCMainpage) {
                WebViewJUC pageView = (WebViewJUC) v;
                int urlType = pageView.getUrlType();
                if (pageView.hasFocusItem()) {
                    switch (urlType) {
                    case 0:
                        if (!pageView.hasFocusUrl()) break;
                    case 1:
                        MenuPopulator.populateMenu(activity, ReportCodes.sessionEntriesB, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(720897)
                                .setVisible(false);
                        }
                        if (!pageView.hasFocusUrl()
                            || pageView.getFocusUrl() != null && pageView.getFocusUrl().startsWith("ext:")
                            || !windowManager.canAddWindow())
                        {
                            menu.findItem(720901)
                                .setVisible(false);
                            menu.findItem(720898)
                                .setVisible(false);
                        }
                        if (pageView.hasFocusUrl() && isExtensionUrl(pageView.getFocusUrl())
                            && null != windowManager && windowManager.canAddWindow())
                        {
                            menu.findItem(720901)
                                .setVisible(true);
                            menu.findItem(720898)
                                .setVisible(true);
                        }
                        pageView.setMenuShowing(true);
                        break;
                    default:
                        MenuPopulator.populateMenu(activity, ReportCodes.sessionEntriesA, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(720897)
                                .setVisible(false);
                        }
                        if (null != ModelBrowser.peekInstance()
                            && null != ModelBrowser.peekInstance().getMultiWindowManager())
                        {
                            if (ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
                                menu.findItem(720900)
                                    .setVisible(true);
                            } else {
                                menu.findItem(720900).
                                	setVisible(false);
                            }
                        }
                    }
                }
            } else if (v instanceof WebViewJUC) {
                WebViewJUC urlView;
                int urlType;
                if (currentView instanceof WebViewJUC) {
                    WebViewJUC tempView = (WebViewJUC) currentView; 
                    if(tempView == null) {
                    	return;
                    }
                    urlView = (WebViewJUC) currentView;
                    urlType = urlView.getUrlType();
                } else {
                    urlView = null;
                    urlType = 2;
                }
                if (null != urlView && urlView.hasFocusItem()) {
                    switch (urlType) {
                    case 2:
                    case 3:
                        MenuPopulator.populateMenu(activity, ReportCodes.storeEntriesC, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(589832)
                                .setVisible(false);
                        }
                        if (null != ModelBrowser.peekInstance()
                            && null != ModelBrowser.peekInstance().getMultiWindowManager())
                        {
                            if (!ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
                                menu.findItem(589828)
                                	.setVisible(false);
                            }
                        }
                        if (null != urlView && urlView.isSavedPage()
                            || 3 == urlType)
                        {
                            menu.findItem(589835)
                            	.setVisible(false);
                        }
                        if  (true == hasTitleAndUrl()) {
							menu.findItem(589831)
							    .setTitle(activity.getString(R.string.menu_share));

                            menu.findItem(589831)
                                .setVisible(true);
                        } else {
                            menu.findItem(589831)
                                .setVisible(false);
                        }
                        urlView.setMenuShowing(true);
                        break;
                    case 1:
                        MenuPopulator.populateMenu(activity, ReportCodes.storeEntriesB, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(589832)
                                .setVisible(false);
                        }
                        if (!urlView.hasFocusUrl()
                            || urlView.getFocusUrl() != null && urlView.getFocusUrl().startsWith("ext:")
                            || !windowManager.canAddWindow())
                        {
                            menu.findItem(589836)
                                .setVisible(false);
                            menu.findItem(589833)
                                .setVisible(false);
                        }
                        if (urlView.hasFocusUrl() && isExtensionUrl(urlView.getFocusUrl())
                            && null != windowManager && windowManager.canAddWindow())
                        {
                            menu.findItem(589836)
                                .setVisible(true);
                            menu.findItem(589833)
                                .setVisible(true);
                        }
                        if  (true == hasTitleAndUrl()) {
							menu.findItem(589831)
							    .setTitle(activity.getString(R.string.menu_share_link));

                            menu.findItem(589831)
                                .setVisible(true);
                        } else {
                            menu.findItem(589831)
                                .setVisible(false);
                        }
                        urlView.setMenuShowing(true);
                        break;
                    case 0:
                        MenuPopulator.populateMenu(activity, ReportCodes.storeEntriesA, menu);
                        if (null != urlView) {
                            // A picture without a link of its own has no address to download.
                            if (0 == urlView.getFocusType()) {
                                menu.findItem(589825)
                                    .setVisible(false);
                            }
                            if (1 == urlView.getFocusType()) {
                                menu.findItem(589826)
                                    .setVisible(false);
                            } else {
                                menu.findItem(589837).setVisible(false);
                            }
                        }
                        if (!urlView.hasFocusUrl()) {
                            menu.findItem(589827)
                                .setVisible(false);
                        }
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(589832)
                                .setVisible(false);
                        }
                        if (null != ModelBrowser.peekInstance()
                            && null != ModelBrowser.peekInstance().getMultiWindowManager())
                        {
                            if (!ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
                                menu.findItem(589828)
                                	.setVisible(false);
                            }
                        }
                        if (getPageTitle() != null && getPageTitle().length() > 0 && getPageUrl() != null && getPageUrl().length() > 0 && !getPageUrl().startsWith("ext:")) {
                            menu.findItem(589831)
                            	.setVisible(true);
							menu.findItem(589831)
							    .setTitle(activity.getString(R.string.menu_share_page));

                            menu.findItem(589831).setVisible(true);
                            menu.findItem(589828).setVisible(true);
                        } else {
                            menu.findItem(589831).setVisible(false);
                        }
                        urlView.setMenuShowing(true);
                        break;
                    default:
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
    
    // 按键按下
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        handleSelectionAction(false, 0);
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:	
            if (null != driftEditText && driftEditText.getVisibility() == View.VISIBLE && (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode))
            {
                break;
            }
            if (null != webWindow && true == webWindow.dispatchKey(keyCode, event))
            {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            menuKeyDown = true;
            return true;
        case KeyEvent.KEYCODE_BACK:
            boolean result = mainBar.onKeyDown(keyCode, event);
            if (true == result)
            {
                return true;
            }
            if (null != webWindow && true == webWindow.canGoBack())
            {
                goBackOrForward(-1);
                return true;
            }
            if (null != webWindow && true == webWindow.canCloseOnBack()) {
                launchCompletedBroadcast();
                return true;
            }

            // A preference of "1" asks through handleExit and skips the press count.
            if (PageManager.getInstance().getPreference("never_tips_exit").equals("1")) {  // 不提示  直接退出
                handleExit();
            } else if (0 == exitPressCount) {
            	exitPressCount++;
				Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
            } else if (1 == exitPressCount) {
                if (PageManager.getInstance().isPlayerReady()) {
                	showExitConfirmDialog();
                } else {
                	exitBrowser();
                }
            }
            return true;
        default:
            break;
        }
        return false;
    }
	
	/**
     * 手工处理KeyUp事件
     * 
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (null != webWindow && true == webWindow.dispatchKey(keyCode, event)) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            if (currentView == mainPage && mainPage != null) {
                if (isFloatingEnabled()) { // 悬浮搜索框正在显示, 直接忽略菜单键
                    break;
                }
            }
            if (true == menuKeyDown) {
                if (null != mainBar && true == mainBar.onKeyUp(keyCode, event)) {
                    if (!isMenuHidden() && ActivityBrowser.fullscreenEnabled) {
                        fullScreenBar.hideSearchPage(true);
                    }
                    menuKeyDown = false;
                    return true;
                }
                menuKeyDown = false;
            }
            break;
        default:
            break;
        }
        return false;
    }

    protected void onDestroy() {
	
        if (notificationMgr != null) {
        	notificationMgr.cancelAll();
        }

        if(PageManager.getInstance().hasMainView()) {
            PageManager.getInstance().releaseMainView();
        }
        
        if(null != webWindow) {
            webWindow = null;
        }
        
        if(null != currentView) {
            currentView = null;
        }
        
        if(null != windowManager) {
        	windowManager.destroy();
        	windowManager = null;
        }
        
        if(null != connectivityReceiver) {
        	activity.unregisterReceiver(connectivityReceiver);
        	connectivityReceiver = null;
        }
        
    }
	
	void removeMessages(int msg) {
		mHandler.removeMessages(msg);
	}

    protected void updateMenuDialog(boolean bIsSoftKeyEvent) {
        if (null != menuDialog) {
            if (ActivityBrowser.fullscreenEnabled) {
                menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                menuDialog.urlBarSuppressed = true;
            } else {
                menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                menuDialog.urlBarSuppressed = false;
            }

            menuDialog.wasHidden = bIsSoftKeyEvent;
            
            if (currentView != mainPage && null != currentView) { 
                menuDialog.showSearchPage(null, bIsSoftKeyEvent);
            } else {
                menuDialog.showMenu(bIsSoftKeyEvent);
            }
        }
    }

    public void setWindow(WindowUCWeb window) {
        this.webWindow = window;
    	activity.setPageTitle(this.webWindow.getTitle());
        switchView(this.webWindow.getCurrentView(), true);
    }
    
    void stopLoading() {
		if (null != webWindow) {
            // A waiting progress dialog is dismissed before the window stops loading.
            if (null != progressDialog) {
                dismissProgress();
            }
			webWindow.stopLoading();
		}
    }
	/***
	 * 设置标题
	 */
    public void setTitleText(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }
	
    protected void onPause() {
        setMenuVisible(1);
        paused = true;
        // 后台仍在加载时保持唤醒, 5分钟后释放
        if (null != windowManager && windowManager.getCurrentIndex() >= 0 && null != webWindow && webWindow.isLoading()) {
            if (null != wakeLock) {
				wakeLock.acquire();
                mHandler.sendMessageDelayed(mHandler.obtainMessage(25), (1000 * 60 * 5));
            }
        }
        if (true == needReset) {
            needReset = false;
        }
		
		if(currentView instanceof WebViewJUC){
			((WebViewJUC)currentView).onPauseView();
			((WebViewJUC)currentView).endSelection();
		}
        
        if(null != webWindow) {
            webWindow.onPause();
        }
    }

	 // 设置是否为加载页
    public void setZoomPreferred(boolean flag) {
        zoomPreferred = flag;
    }
    protected void onResume() {
        PageManager.sessionFlag = false;
    	PageManager.getInstance().setListener(eventListener);

        if(PageManager.getInstance().isPaused()) {
            PageManager.getInstance().buildMenu();
        }

        if (null != activity) {
			PageManager.getInstance().setRange(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight());
        }
        
        if (paused) {
            try {
                paused = false;
                if (null != webWindow) {
                    webWindow.onResume();
                    webWindow.resumeTimers();
                }
            } catch (Exception e) { 
            }
            
            if (null == schSearchDialog) {
                createSchSearchDialog();
            }
            
            schSearchDialog.dismiss();
            setSearchMode(-1);
            
            if (null ==  webSearchDialog) {
                createWebSearchDialog();
            }
            
            webSearchDialog.dismiss();
            setSearchMode(-1);
            
            releaseWakeLock();
        }
    }

    // 切换省流量设置, 关闭时从备份恢复
    public void setSavingMode(boolean enabled) {
        PageManager manager = PageManager.getInstance();
        if (enabled) {
            manager.setPreference("uc_pref_picture_quality", "4");
            manager.setPreference("uc_pref_download_task_count", "6");
            manager.setPreference("uc_pref_word_subsection", "0");
            manager.setPreference("uc_pref_preread_total", "1");
            manager.setPreference("pre_read_flag", "3");
        } else {
            manager.setPreference("uc_pref_picture_quality", manager.getPreference("bak_pic_quality"));
            manager.setPreference("uc_pref_download_task_count", manager.getPreference("bak_dl_task_count"));
            manager.setPreference("uc_pref_word_subsection", manager.getPreference("bak_page_size"));
            manager.setPreference("pre_read_flag", manager.getPreference("bak_prerede_type"));
            manager.setPreference("uc_pref_preread_total", "0");
        }
    }

    public void updateReadingTail(int distance, int scrollState) {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC view = (WebViewJUC) currentView;
            if (view.isInReadMode()) {
                updateReadingPageTail(view, distance, scrollState);
            } else if (readingPageTail != null) {
                readingPageTail.setVisibility(View.GONE);
            }
        }
    }

    /** The name shown in the download-name dialog while it is open; ModelBrowser$15 clears it. */
    String lastFileName;

    /** Base of the download-name dialog's buttons: holds the download fields being edited. */
    abstract class DownloadOnClickListener implements View.OnClickListener {
        final String[] downloadInfo;

        DownloadOnClickListener(String[] downloadInfo) {
            this.downloadInfo = downloadInfo;
        }
    }

    /**
     * The name dialog for downloading the focused link of the current page. The fields are those
     * of a link download (UrlCodec.downloadInfo); ModelBrowser$15 handles the buttons.
     */
    private UCAlertDialog createDownloadDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.download_name_dialog, null);
        ((TextView) view.findViewById(R.id.download_name_label)).setTextColor(ResourceManager.getInstance().getColor(78));
        UCAlertDialog dialog = new UCAlertDialog.Builder(activity).setTitle(R.string.download_save_as).setCustomView(view).create();
        EditText nameText = (EditText) view.findViewById(R.id.download_name_input);
        String url = ((WebViewJUC) currentView).getFocusUrl();
        String[] info = UrlCodec.downloadInfo(url, "get", PageManager.getInstance().getCookie(url));
        lastFileName = info[3];
        nameText.setText(lastFileName);
        ModelBrowser$15 listener = new ModelBrowser$15(this, info, nameText, dialog);
        view.findViewById(R.id.download_name_ok).setOnClickListener(listener);
        view.findViewById(R.id.download_name_cancel).setOnClickListener(listener);
        return dialog;
    }

    /**
     * A file picked for the page's upload field (request 2): its path becomes the field's text,
     * as typed text does (message 37), and the form's submit sends the file at that path.
     */
    void onFileChosen(String path, String name) {
        WebViewJUC webView = getCurrentWebView();
        if (webView != null && path != null && name != null) {
            webView.load(new File(path, name).getPath());
        }
    }

    /** Shares a title and URL in a text message, in the form used for shared bookmarks. */
    void shareByMessage(String title, String url) {
        sendSms("", PageManager.titlePrefix + title + "\n" + PageManager.linkPrefix + url + "\n" + PageManager.browserSuffix);
    }

    /** Shows or hides the title bar's page progress (message 64). */
    void setProgressBarVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Back and loading state of the full-screen bar's back button. */
    void updateBackButton(boolean canBack, boolean loading) {
        if (fullScreenBar != null) {
            fullScreenBar.updateBackButton(canBack, loading);
        }
    }

    /** Menu animation state from the settings: 0 off, 1 measured on the device, 2 on. */
    public void setPopupAnimState(int state) {
        if (activity != null) {
            activity.setPopupAnimState(state);
        }
    }

    /** The current window. */
    public WindowUCWeb getWindowController() {
        return webWindow;
    }

    /** True while the multi-window dialog is showing. */
    public boolean isMultiWindowMode() {
        return multiWindowDialog != null && multiWindowDialog.isShowing();
    }

    /** True between onPause and onResume. */
    public boolean isPaused() {
        return paused;
    }

    /** Once the quit thread releases the page engine, the windows leave the JUC view alone. */
    public boolean isJucBlocked() {
        return quitStarted;
    }
}
