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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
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

/**
 * Single process-wide holder of the browser's UI state; the private constructor and the eagerly
 * built instance below keep it to one object.
 */
public final class ModelBrowser {
    public static final int PROGRESS_MIN = 10;
    /**
     * Upper bound of the page progress range; showContentView restores saved progress only when it
     * lies strictly between 0 and 96, so 50 is restored and 96 is not.
     */
    public static final int PROGRESS_MAX = 96;
    private static final int TIPS_NONE = 0;
    private static final int TIPS_SHOW = 1;
    private static final int TIPS_HIDE = 2;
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
    /**
     * 10066329 is 0x999999.
     */
    private static final int COLOR_GRAY = 10066329;
    public static final String EXT_STARTPAGE = "ext:startpage";
    private static final int SCREEN_NORMAL = 0;
    private static final int SCREEN_FULL = 1;
    private static final int SCREEN_ZOOM = 2;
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
    public static final String EXT_DT_SEARCH = "ext:dt_search/";
    public static final String EXT_DT_XHTML_PAGE = "ext:dt_xhtml_page/";
    public static final String EXT_DT_PAGE = "ext:dt_page/";
    public static final String EXT_CM_PAGE = "ext:cm_page/";
    public static final String ACTION_NEWS_COMPLETED = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
    /**
     * 30000 ms is 30 s; LONG_INTERVAL_MS below, 300000 ms, is 5 min.
     */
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
    public static final String SHOULD_SHOW_ZOOM_MODE_TIPS = "should_show_zoom_mode_tips";
    public static final String SHOULD_SHOW_NOVEL_MODE_TIPS = "should_show_novel_mode_tips";
    public static final String SHOULD_SHOW_PAGE_UP_DOWN_MODE_TIPS = "should_show_page_up_down_mode_tips";
    public static final String SHOULD_SHOW_NIGHTMODE_TIPS = "should_show_nightmode_tips";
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
     * Built when the class loads, so every caller shares this object and its handler.
     */
    private static ModelBrowser instance = new ModelBrowser();
    /**
     * -1 is MATCH_PARENT for width and height; this one params object is shared by every content
     * view added in showContentView.
     */
    private static final RelativeLayout.LayoutParams FULL_LAYOUT_PARAMS = new RelativeLayout.LayoutParams(-1, -1);
    public static int lowMemoryLevel = 7;
    int pendingArg3;
    private MultiWindowDialogEx multiWindowDialog;
    private String pendingLinkUrl;
    private long lastActionTime;
    private long lastChooseTime;
    private View tipsView;
    Button actionButton;
    private RelativeLayout.LayoutParams buttonLayoutParams;
    ViewReadingPageTail readingPageTail;
    private ProgressDialog progressDialog;
    private BroadcastReceiver broadcastReceiver;
    int pendingCommand;
    int pendingArg1;
    int pendingArg2;
    View currentView;
    ActivityBrowser activity;
    private Activity activity2;
    ViewMainpage mainPage;
    private ResourceManager resourceManager;
    ViewWebSchMainPage webSchMainPageView;
    private URLSearchBarManager searchBarManager;
    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;
    MultiWindowManager windowManager;
    WindowUCWeb webWindow;
    private RelativeLayout contentLayout;
    private RelativeLayout.LayoutParams contentLayoutParams;
    private RelativeLayout mainBarContainer;
    RelativeLayout browserLayout;
    private ViewMainBar mainBar;
    private String loadingText;
    MenuDialog menuDialog;
    ViewControlBarFullScreen fullScreenControlBar;
    private RelativeLayout.LayoutParams controlBarParams;
    private TitleBarLayout titleBar;
    private TextView statusView;
    private int uiMode;
    String pendingUrl;
    private TextView titleView;
    private ImageView faviconView;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    PowerManager.WakeLock wakeLock;
    ViewPageUpDownButton pageUpDownButton;
    private WebViewSafePopup safePopup;
    ViewCloseRefreshTimer closeRefreshTimer;
    protected int viewState = 0;
    private int scrollStep = 20;
    private boolean titleVisible = false;
    private boolean needReset = false;
    private boolean hasDownloads = false;
    DriftEditTextForRelativeLayout driftEditText = null;
    boolean noticeShown = false;
    int progressState = 0;
    public final String bufferName;
    ViewZoomControls zoomControls;
    public boolean zoomVisible;
    private boolean zoomInitialized;
    int tabIndex;
    private int lastTabIndex;
    NotificationMgr notificationMgr;
    final Handler mHandler;
    boolean exiting;
    private String tipsText;
    private TextView memoryInfoView;
    private boolean fullScreenTipsShown;
    private boolean novelTipsShown;
    private boolean zoomTipsShown;
    private boolean canShowTips;
    private boolean canShowNotice;
    private View noticeView;
    public int pageProgress;
    int pendingAction;
    private boolean menuKeyDown;
    Dialog currentDialog;
    private boolean dialogShowing;
    private Dialog tipsDialog;
    BrowserCallback eventListener;
    private QuitThread quitThread;
    boolean quitStarted;
    byte quitMode;
    private int readingPageIndex;

    /**
     * Sentinels set here: pageProgress -1 means no progress to restore, and tabIndex and
     * readingPageIndex -1 mean none chosen. The handler and page callback both hold this instance.
     */
    private ModelBrowser() {
        bufferName = "buffer";
        zoomControls = null;
        zoomVisible = false;
        zoomInitialized = false;
        tabIndex = -1;
        lastTabIndex = -1;
        notificationMgr = null;
        mHandler = new BrowserHandler(this);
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
        eventListener = new PageCallback(this);
        quitThread = new QuitThread(this);
        quitStarted = false;
        quitMode = 0;
        readingPageIndex = -1;
    }

    /**
     * Theme resources must be initialised before any skin is applied. Night mode wins over the
     * saved skin, a saved skin name wins over the stored index, and the index is used only if it
     * is in range and the skin is available.
     */
    private void initBrowser() {
        ResourceManager themeManager = ResourceManager.getInstance();
        themeManager.init(activity);
        SkinManager skinManager = new SkinManager(activity);
        if (ActivityBrowser.isNightMode()) {
            themeManager.loadTheme("theme/night.uct");
            themeManager.update();
        } else {
            String string = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_currskin", null);
            if (string != null) {
                skinManager.applySkinByName(string);
            } else {
                int parseInt = Integer.parseInt(PageManager.getInstance().getSettings().getValue("uc_pref_skin_index"));
                // -1 means no skin chosen yet; 0 is stored so later starts take the range-checked
                // path.
                if (parseInt == -1) {
                    PageManager.getInstance().setValue("uc_pref_skin_index", String.valueOf(0));
                    skinManager.applySkinByIndex(0);
                } else if (parseInt < skinManager.getSkins().size() && skinManager.getSkins().get(parseInt) != null
                        && ((SkinInfo) skinManager.getSkins().get(parseInt)).isAvailable()) {
                    skinManager.applySkinByIndex(parseInt);
                } else {
                    skinManager.applySkinByIndex(0);
                }
            }
        }
        mainBar = new ViewMainBar(activity);
        menuDialog = new MenuDialog(activity);
        searchBarManager = new URLSearchBarManager(activity);
        if (fullScreenControlBar != null) {
            fullScreenControlBar.destroyDrawingCache();
            fullScreenControlBar = null;
            fullScreenControlBar = null;
            controlBarParams = null;
        }
        if (closeRefreshTimer != null) {
            closeRefreshTimer.removeAllViews();
            closeRefreshTimer.destroyDrawingCache();
            closeRefreshTimer = null;
        }
        windowManager = new MultiWindowManager();
        // The first window is created only once ActivityUpdate.isReady is true, and the mode
        // commands are sent only after that window exists.
        if (true == ActivityUpdate.isReady) {
            webWindow = windowManager.newWindow(null);
            if ("1".equals(PageManager.getInstance().getSettings().getValue("uc_full_screen"))) {
                // The literals 18, 33 and 70 match MSG_FULL_SCREEN, MSG_NIGHT_MODE and
                // MSG_NOVEL_MODE; each is sent only when its setting is exactly "1".
                sendCommand(18, Integer.valueOf(1));
            }
            if ("1".equals(PageManager.getInstance().getSettings().getValue("uc_pref_night_mode"))) {
                sendCommand(33, Integer.valueOf(3));
            }
            if ("1".equals(PageManager.getInstance().getSettings().getValue("uc_pref_novel_mode"))) {
                sendCommand(70, Integer.valueOf(3));
            }
        }
        // Settings are loaded and applied after the window is created.
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.load();
        settings.update();
        PluginManager.init();
        PluginManager.setActivity(activity);
        Intent intent = new Intent(activity, ActivityDownload.class);
        intent.setAction("com.uc.browser.clickDownloadNotification");
        // Request code 0 and flags 0, so every click on a download notification opens
        // ActivityDownload with the same intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        notificationMgr = new NotificationMgr(activity, pendingIntent);
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        // Media mount and eject broadcasts carry file: data, and a filter with no data scheme
        // would not match them.
        filter.addDataScheme("file");
        // Registered on the application context, so the receiver is not bound to this activity's
        // lifetime.
        activity.getApplicationContext().registerReceiver(MediaEjectReceiver.getInstance(), filter);
        // -1 means no layout mode set yet. Screens under 550 px tall get mode 1 and others mode 0,
        // so 480 gives 1 and 800 gives 0.
        if (activity.getLayoutMode() == -1) {
            if (ActivityBrowser.getScreenHeight() < 550) {
                activity.setLayoutMode(1);
            } else {
                activity.setLayoutMode(0);
            }
        }
    }

    private void startFlashActivity(Bundle bundle) {
        Intent intent = new Intent(activity, ActivityFlash.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * A null message or a null obj is ignored. obj must be a String; arg1 == 1 shows a short
     * toast, and any other value shows a dialog.
     */
    private void showMessage(Message message) {
        if (message != null && message.obj != null) {
            String obj = (String) message.obj;
            if (message.arg1 == 1) {
                Toast.makeText(activity, obj, 0).show();
            } else {
                showMessageDialog(obj);
            }
        }
    }

    /**
     * The main page is shown on its own. Any other view is wrapped in a freshly inflated browser
     * layout, and every cached child view is looked up again from that layout.
     */
    private void showContentView(View view, boolean titleVisible) {
        if (view == mainPage) {
            // A view can have only one parent, so the main page is detached before setContentView.
            if (mainPage.getParent() != null) {
                ((ViewGroup) mainPage.getParent()).removeAllViews();
            }
            activity.setContentView(mainPage);
        } else {
            // titleVisible is updated only on this path; showing the main page keeps the previous
            // value.
            this.titleVisible = titleVisible;
            browserLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(2130903052, null);
            prepareLayout();
            applyOrientation();
            activity.setContentView(browserLayout);
            contentLayout = (RelativeLayout) browserLayout.findViewById(2131099702);
            mainBarContainer = (RelativeLayout) browserLayout.findViewById(2131099701);
            titleBar = (TitleBarLayout) browserLayout.findViewById(2131099693);
            titleBar.reset();
            statusView = (TextView) browserLayout.findViewById(2131099652);
            titleView = (TextView) browserLayout.findViewById(2131099696);
            faviconView = (ImageView) browserLayout.findViewById(2131099697);
            progressBar = (ProgressBar) browserLayout.findViewById(2131099695);
            progressBar2 = (ProgressBar) browserLayout.findViewById(2131099700);
            // Restores progress only for a load still in flight (0 < progress < 96); -1, 0 and 96
            // leave the bars unchanged.
            if (pageProgress > 0 && pageProgress < 96) {
                progressBar.setProgress(pageProgress);
                progressBar2.setProgress(pageProgress);
            }
            if (loadingText != null) {
                updateStatus(loadingText, "loadPage");
            }
            if (this.titleVisible) {
                statusView.setVisibility(0);
            } else {
                statusView.setVisibility(8);
            }
            contentLayout.addView(view, FULL_LAYOUT_PARAMS);
            resourceManager.loadResource(2131230734);
            mainBarContainer.removeView(mainBar);
            mainBarContainer.addView(mainBar);
            // When the full-screen control bar exists, it is placed over the content and the main
            // bar container is hidden (8 is GONE).
            if (fullScreenControlBar != null) {
                prepareControlBar();
                contentLayout.addView(fullScreenControlBar);
                showControlBar();
                browserLayout.findViewById(2131099701).setVisibility(8);
            }
            updateTitleBar();
            updateMainBar();
        }
    }

    /**
     * Acts only while a selection is in progress. result must be a Boolean. True runs the action
     * on the selected text; null or false clears and cancels the selection. finishSelection runs
     * in both cases.
     */
    private void handleSelectionAction(Object result, int action) {
        if (SelectionManager.getInstance().isSelecting()) {
            WebViewJUC juc = null;
            if (currentView != null && currentView instanceof WebViewJUC) {
                juc = (WebViewJUC) currentView;
            }
            if (juc != null) {
                juc.endSelection();
            }
            if (result != null ? ((Boolean) result).booleanValue() : false) {
                String s = SelectionManager.getInstance().getSelectedText();
                switch (action) {
                    // Copies only non-null text and confirms with a short toast.
                    case 4097:
                        if (s != null) {
                            ((ClipboardManager) activity.getSystemService("clipboard")).setText(s);
                            Toast.makeText(activity, 2131296745, 0).show();
                        }
                        break;
                    case 4098:
                        // 94 is MSG_SHARE, sent with three strings: text plus a resource suffix, a
                        // space, and the bare text.
                        sendCommandWithArg(94, 2, new String[]{s + activity.getResources().getString(2131296263), " ", s});
                        break;
                    case 4099:
                        if (PageManager.getInstance() != null && PageManager.getInstance().getSearchManager() != null) {
                            // The default engine index is narrowed to a byte for
                            // buildSearchRequest; 39 is MSG_SEARCH.
                            byte engine = (byte) PageManager.getInstance().getSearchManager().getDefaultEngineIndex();
                            sendCommandWithArg(39, 2, PageManager.getInstance().getSearchManager().buildSearchRequest(s, engine));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                SelectionManager.getInstance().clearSelection();
                if (juc != null) {
                    juc.cancelSelection();
                }
            }
            finishSelection();
        }
    }

    /**
     * Ignores a null or empty URL. map must hold the source WebViewZoom under "webview", and the
     * action runs only when that view is the current one.
     */
    private void handleLinkAction(String s, HashMap map, int action) {
        if (s != null && s.length() != 0) {
            WebViewZoom zoom = (WebViewZoom) map.get("webview");
            if (currentView == zoom) {
                switch (action) {
                    case 655361:
                        if (windowManager != null && s != null) {
                            String s1 = "InLink:" + (webWindow != null && true == webWindow.isWebkit() && !s.contains("ext:webkit:")
                                    ? "ext:webkit:" + s : s);
                            // URLs matching a special pattern go to handleSpecialUrl and do not
                            // open a window.
                            String s2 = matchSpecialUrl(s1);
                            if (s2 != null) {
                                handleSpecialUrl(splitSpecialUrl(s1, s2));
                            } else {
                                windowManager.newWindow(s1);
                            }
                            // Recorded only when windowManager exists, whereas the
                            // background-window case records its stat in every case.
                            StatStore.record(0, StatStore.OPEN_IN_NEW_WINDOW);
                        }
                        break;
                    case 655362:
                        {
                            openUrl("InLink:" + s);
                            StatStore.record(0, StatStore.OPEN_LINK);
                            break;
                        }
                    case 655363:
                        if (s != null) {
                            // url, referrer, cookie, file name, source
                            String[] ss = new String[5];
                            ss[0] = s;
                            ss[1] = zoom.getUrl();
                            // CookieSyncManager is created before CookieManager is used, as older
                            // Android releases require.
                            CookieSyncManager.createInstance(activity.getApplicationContext());
                            ss[2] = CookieManager.getInstance().getCookie(s);
                            // When the link itself has no cookie, the cookie of the page holding
                            // the link is used.
                            if (ss[2] == null || ss[2].length() == 0) {
                                ss[2] = CookieManager.getInstance().getCookie(zoom.getUrl());
                            }
                            // With no Content-Disposition or MIME type, the file name is guessed
                            // from the URL alone.
                            ss[3] = URLUtil.guessFileName(s, null, null);
                            ss[4] = "down:webkit";
                            downloadFile(ss);
                        }
                        StatStore.record(0, StatStore.DOWNLOAD_LINK);
                        break;
                    case 655365:
                        {
                            // The link is kept in pendingLinkUrl, while the bookmark extras carry
                            // the current window's title and URL, not the link.
                            pendingLinkUrl = s;
                            Intent intent = new Intent();
                            intent.setAction("COM.UC.NEWBOOKMARK");
                            if (webWindow != null) {
                                intent.putExtra("filename", webWindow.getTitle());
                                intent.putExtra("path", webWindow.getUrl());
                            }
                            intent.setClass(activity, ActivityBookmarkEx.class);
                            activity.startActivity(intent);
                            StatStore.record(0, StatStore.BOOKMARK_LINK);
                            break;
                        }
                    case 655366:
                        // Stored so the link options can act on it after the menu closes.
                        pendingLinkUrl = s;
                        showLinkOptions();
                        StatStore.record(0, StatStore.LINK_OPTIONS);
                        break;
                    case 655369:
                        if (windowManager != null && s != null) {
                            String s1 = "InLink:" + (webWindow != null && true == webWindow.isWebkit() && !s.contains("ext:webkit:")
                                    ? "ext:webkit:" + s : s);
                            String s2 = matchSpecialUrl(s1);
                            if (s2 != null) {
                                handleSpecialUrl(splitSpecialUrl(s1, s2));
                            } else {
                                windowManager.newBackgroundWindow(s1);
                            }
                        }
                        StatStore.record(0, StatStore.OPEN_IN_BACKGROUND);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 0 deactivates and 1 activates the bar; other values and a missing bar leave it unchanged.
     */
    final void setControlBarState(int state) {
        if (fullScreenControlBar != null) {
            if (state == 0) {
                fullScreenControlBar.setActive(false);
            } else if (1 == state) {
                fullScreenControlBar.setActive(true);
            }
        }
    }

    /**
     * Null is ignored; otherwise the text is copied and a short toast confirms it.
     */
    final void copyToClipboard(String s) {
        if (s != null) {
            ((ClipboardManager) activity.getSystemService("clipboard")).setText(s);
            Toast.makeText(activity, 2131296669, 0).show();
        }
    }

    final void showInfoDialog(String s) {
        View view = LayoutInflater.from(activity).inflate(2130903056, null);
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        builder.setTitle(2131296733);
        builder.setView(view);
        TextView textView = (TextView) view.findViewById(2131099722);
        textView.setTextColor(ResourceManager.getInstance().getColor(7));
        // A null or empty message shows a default resource string instead.
        if (s != null && s.length() != 0) {
            textView.setText(s);
        } else {
            textView.setText(2131296734);
        }
        builder.setPositiveButton(2131296646, null);
        builder.create().show();
    }

    /**
     * A malformed URI is dropped with no feedback. A well-formed one that PageManager does not
     * find readable shows a toast; otherwise it opens under the "ext:readpage:" prefix.
     */
    final void openReadingPage(String s) {
        try {
            URI uri = new URI(s);
            if (!PageManager.getInstance().isReadable(uri)) {
                Toast.makeText(activity, 2131296828, 0).show();
            } else {
                openUrl("ext:readpage:" + s);
            }
        } catch (URISyntaxException e1) {}
    }

    /**
     * Null returns 0 without calling PageManager.
     */
    public static int lookupCode(String s) {
        return s != null ? PageManager.getInstance().getCode(s) : 0;
    }
}
