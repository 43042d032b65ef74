/*
 * Holds the browser's server-pushed parameters and the state derived from them, reached through
 * the singleton set by init and through many static fields shared across the app. paramTable maps
 * keys to TreeNode entries: extras hold a server address and a last-fetch time, and level holds a
 * refresh interval in seconds. tryUpdate and nextUpdateUrl pick a due server, requestUpdate
 * submits it, and buildUpdatePacket serialises the request tree. applyParams decodes cached
 * entries through CacheUtil.decode with the build*Template trees and copies them into controller
 * lists, ad groups and static settings. Two-letter parameter codes live in paramCodes and
 * paramValues, are persisted in paramExt.data and are injected into query strings by
 * appendUcParams, while a hash-keyed cache records per-URL safety levels fetched from
 * safetyServers.
 */
package com.uc.browser2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import app.storage.AppFiles;
import app.dialog.MediaItem;
import app.ui.BitmapHolder;
import app.ui.TextMeasurer;
import io.connection.HttpConnection;
import app.util.NetworkUtils;
import com.uc.app.ScreenHelper;
import com.uc.app.TextMetricsCache;
import com.uc.security.MessageDigest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class NaviParams {
    /**
     * Singleton created by init; getInstance returns null until init has run, and checkUrlSafety
     * goes through it to read a reply.
     */
    public static NaviParams instance;
    public static final String KEY_NAVI = "lp_navi";
    public static final String KEY_FAVOR = "lp_favor";
    public static final String KEY_SIDE_BAR = "sl_side_bar";
    public static final String EMPTY_VALUE = "";
    public static final String EMPTY_TEXT = "";
    /**
     * Ten minutes in milliseconds; tryUpdate applies the same limit through the literal 600000L
     * rather than through this constant.
     */
    public static final long UPDATE_INTERVAL = 600000L;
    public static final String KEY_SUPPORT_ALIPAY = "support_alipay";
    public static final String KEY_ALIPAY_DOWNLOAD_SERVER = "alipay_download_server";
    public static final String KEY_ALIPAY_BLOCK_LIST = "alipay_block_list";
    public static final String KEY_ALIPAY_WHITE_LIST = "alipay_white_list";
    public static final String KEY_ALIPAY = "alipay";
    public static final String KEY_SIDEBAR_CUSTOM = "sl_sidebar_custom";
    public static final String KEY_DIALOG = "lp_dialog";
    public static final String KEY_RES_LIST = "reslist";
    public static final String EMPTY_NAME = "";
    public static final String KEY_PARAM_DOM = "paramdom";
    public static final String KEY_DOWNLOAD = "lp_download";
    public static final String KEY_DOWNLOAD_AD = "sl_download_ad";
    public static final String KEY_START_SEARCH = "sl_start_search";
    public static final String KEY_SHARE_PAGE = "sl_sharepage";
    public static final String KEY_DOWN_SEARCH = "sl_down_search";
    public static final String KEY_EXT_PARAM = "ext_param";
    public static final String KEY_STATUS_MSG = "st_msg";
    public static final String KEY_NULL = "null";
    public static final String KEY_INTERNAL = "fl_internal";
    public static final String KEY_ADVISE_MENU = "advise_menu";
    public static final String EMPTY_LABEL = "";
    public static final String KEY_SET_PARAM = "cp_set_param";
    public static final String KEY_DEFAULT_US = "default_us";
    public static final String ZERO_ID = "00000000";
    public static final String KEY_HEAD_IMG = "lp_headimg";
    public static final byte SUGGEST_URL = 0;
    public static final byte SUGGEST_SEARCH = 1;
    public static final byte ACTION_ADD = 0;
    public static final byte ACTION_REMOVE = 1;
    public static final byte ACTION_REPLACE = 2;
    public static final String KEY_URL_INPUT = "iu_url_input";
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_NONE = -1;
    public static final String SEPARATOR_TILDE = "~";
    public static final String SEPARATOR_FIELD = ";";
    public static final String SEPARATOR_LIST = ",";
    public static final String SEPARATOR_PAIR = ":";
    public static final int ALIGN_NORMAL = 0;
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_BOTTOM = 3;
    public static final String PREFIX_CODE = "code=";
    public static final String PREFIX_VALUE = "val=";
    public static final String CHECK_PREFIX = "";
    public static final String PREFIX_DOMAINS = "doms=";
    public static final String EMPTY_SUFFIX = "";
    public static final byte FLAG_OFF = 0;
    /**
     * Set from the uc_accept_mark value among the sl_uc_param entries decoded by applyExtParams.
     */
    public static String acceptMark;
    /**
     * Level stored when a reply reports level 0 with trust value 1. getSafetyLevel returns it
     * whatever its expiry, and saveSafetyCache writes only a skip marker for it, so it lasts for
     * the current run only.
     */
    public static final byte SAFETY_TEMPORARY = -127;
    /**
     * Level stored for trust value 2 and by trustBuiltinDomains. getSafetyLevel returns it
     * whatever its expiry, and unlike SAFETY_TEMPORARY it is written out in full by
     * saveSafetyCache.
     */
    public static final byte SAFETY_TRUSTED = -126;
    private static final String PARAM_FILE = "paramExt.data";
    public static final String EMPTY_PARAM = "";
    public static final String KEY_UC_PARAM_STR = "uc_param_str";
    public static final byte FLAG_ON = 1;
    public static final byte ITEM_NONE = 0;
    public static final byte ITEM_SEARCH = 5;
    public static final byte ITEM_RECENT = 6;
    public static final byte ITEM_SAVED = 7;
    public static final String ITEM_SAVED_TEXT = "7";
    public static final byte ITEM_POPULAR = 8;
    public static final String ITEM_POPULAR_TEXT = "8";
    /**
     * Sent as field 3 of the update request, only when non-empty.
     */
    public static String accountId = "";
    /**
     * Registered as a builtin parameter. It is also sent as field 10 of the update request and
     * field 4 of the report request when non-empty.
     */
    public static String userToken = "";
    public static byte accountState = 0;
    /**
     * When already set, applyDefaultServer repoints the default_us entry to it; otherwise
     * applyDefaultServer fills it from that entry.
     */
    public static String defaultUpdateServer = "";
    /**
     * Replaced by the csi_prefix value in applyExtParams.
     */
    public static String csiPrefix = "";
    /**
     * Capped at 5 by applyExtParams whatever the server sends.
     */
    public static byte csiMaxAd = 5;
    /**
     * Replaced by the parsed uc_downloadsafe_flag value in applyExtParams.
     */
    public static int downloadSafeFlag = 1;
    /**
     * True only when the server sent exactly "true" for support_alipay.
     */
    public static boolean supportAlipay = false;
    public static String alipayDownloadServer = null;
    /**
     * Created on first use by addBlockList and grown by comma-separated values; isBlocked matches
     * URLs against it by substring.
     */
    public static Vector alipayBlockList = null;
    public static Vector alipayWhiteList = null;
    /**
     * Set by openPromotion so that a second timed jump is refused while one is pending.
     */
    public static boolean jumpPending = false;
    public static TreeNode pendingNode = null;
    public static long pendingTime = 0L;
    /**
     * checkHelpPage sets this when lastHelpVersion differs from the running version, and clears it
     * when it opens the help page.
     */
    public static boolean helpPending = false;
    public static String lastHelpVersion = "";
    public static String localSchemes = "file|mdisk://";
    // Requests to URLs containing this host go direct (load mode 1); no server parameter sets it.
    public static String directHost = null;
    /**
     * The first three slots are fixed; a sidebar_domain value is appended after them, and
     * isSidebarDomain matches a URL's host against every slot by substring.
     */
    private static String[] sidebarDomains = {"", "", ""};
    /**
     * Maps an Integer string hash to a 9-byte entry: bytes 0 to 7 hold the expiry time written by
     * StringUtil.putLong, and byte 8 holds the safety level.
     */
    private static Hashtable safetyCache = new Hashtable<>(32);
    /**
     * Seven days in milliseconds. applyExtParams replaces it from ucsafe_cddata_cache_day, and a
     * value of zero makes needsSafetyCheck refuse every check.
     */
    public static long safetyCacheDuration = 604800000L;
    /**
     * Indexed by role: slot 0 is used by checkUrlSafety and slot 2 by reportUrl. applyExtParams
     * can replace each slot through its own *_addr key.
     */
    public static String[] safetyServers = {"http://safety.example:8020/security/urlsafe/process",
            "http://safety.example:8020/security/downsafe/pre_scan",
            "http://safety.example:8020/security/report/report_url",
            "http://safety.example:8020/security/evaluate/discuss",
            "http://safety.example:8020/security/downsafe/post_scan",
            "http://safety.example:8020/security/downsafe/process",
            "http://safety.example:8020/security/report/report_resource"};
    /**
     * Start of the current hour-long window; needsSafetyCheck restarts it and zeroes
     * safetyRequestCount once more than 3600000 ms have passed.
     */
    public static long safetyWindowStart = System.currentTimeMillis();
    /**
     * Checks sent in the current window; needsSafetyCheck refuses more once this reaches 40.
     */
    public static byte safetyRequestCount = 0;
    /**
     * Consecutive sent checks that got no stored reply; at three, needsSafetyCheck refuses further
     * checks, and a stored reply resets it to zero.
     */
    public static byte safetyFailureCount = 0;
    /**
     * Null until initParamState runs; ensureParams treats a null value here as the sign that the
     * parameter state must be built.
     */
    public static String[] defaultDomains = null;
    public static String[] altDomains = null;
    public static String wildcard = null;
    /**
     * Domain entry that stands for the whole defaultDomains list in matchesDomain.
     */
    public static String defaultToken = null;
    /**
     * Domain entry that stands for the altDomains list in matchesDomain; setParam also uses it to
     * decide which codes go into reportCodes.
     */
    public static String altToken = null;
    /**
     * One-element list holding the wildcard; builtins registered with it match every host.
     */
    public static String[] wildcardList = null;
    /**
     * Prefix of paramCodes that holds builtin codes. saveParamFile leaves it out, and
     * registerParam refuses any code found in it.
     */
    public static String builtinCodes = null;
    /**
     * Number of leading paramValues entries that belong to builtins; saveParamFile writes only the
     * entries after them.
     */
    public static byte builtinCount = 0;
    /**
     * Concatenated entries, each a two-letter code plus "~", so the entry at index n starts at
     * character 3n; e.g. "ab~cd~" puts "cd" at index 1.
     */
    public static StringBuffer paramCodes = null;
    /**
     * Runs parallel to paramCodes: index n holds a String[] whose slot 0 is the value and whose
     * later slots are the domains allowed to receive it.
     */
    public static Vector paramValues = null;
    /**
     * Same three-character layout as paramCodes. It lists codes whose domains include altToken,
     * and addReportParams sends their values in every update request.
     */
    public static StringBuffer reportCodes = null;
    /**
     * encodeParam XORs byte i of its input with the element at i % 4.
     */
    public static int[] xorKey = null;
    /**
     * Owning controller, rebound by every init call; most instance methods read and write its
     * lists.
     */
    private BrowserController controller;
    /**
     * Bitmap decoded by loadHeadImage from the lp_headimg entry.
     */
    public Bitmap headImage;
    private boolean headImageLoaded;
    /**
     * Label and tooltip pairs of the entries nextUpdateUrl marked as fetched; buildUpdateRequest
     * sends them as field 4 and then empties the vector.
     */
    public Vector updateParams = new Vector<>();
    /**
     * Key and time pairs read by loadTimestamps before paramTable exists. applyPendingTimestamps
     * copies them into the table and then sets this to null, after which loadTimestamps ignores
     * its input.
     */
    public Vector pendingTimestamps = new Vector<>();
    /**
     * One-shot override: when set, nextUpdateUrl returns it and clears it instead of scanning
     * paramTable.
     */
    public String pendingUpdateUrl = null;
    /**
     * tryUpdate's timer for the ten-minute limit; a forced call resets it to 0 first.
     */
    public long lastUpdateTime = 0L;
    /**
     * Re-entry guard for tryUpdate; it is false only while a call is inside that method.
     */
    public boolean updateIdle = true;
    /**
     * Keys to TreeNode entries: extras[0] is a server address, extras[1] a Long fetch time, level
     * the refresh interval in seconds, and label the name sent back to the server.
     */
    public Hashtable paramTable = null;
    /**
     * Each element is Object[]{Integer group id, Byte rotation cursor, Vector of items}. Each item
     * is Object[]{text, url, third string, icon bytes, decoded BitmapHolder or null}.
     */
    public Vector adGroups = null;
    /**
     * Slots whose last rotation time is earlier than this are rotated on their next check;
     * resetAdTimer sets it.
     */
    private long adResetTime = 0L;
    /**
     * Milliseconds an ad stays in a slot before rotateAd moves on; the sl_download_ad value
     * supplies it in seconds.
     */
    public int adRotateInterval = 60000;
    /**
     * Replaced by the urlsafe_server_appeal_addr value in applyExtParams.
     */
    public String appealServer = null;
    /**
     * Suggestion lists: type 0 fills leftItems with URL suggestions and type 1 fills rightItems;
     * any other type falls back to leftItems.
     */
    public Vector leftItems = new Vector<>();
    public Vector rightItems = new Vector<>();
    public int[] bounds = new int[4];
    /**
     * Replaced by the URL read from the lp_headimg entry in loadHeadImage.
     */
    public String headImageUrl = "http://reg.example";
    /**
     * Replaced by the passport value in applyExtParams.
     */
    public String passportUrl = "http://reg.example";

    /**
     * Builds a request tree of client info, device info, the given type and a zero field. While
     * BrowserController.counterG is 1 it uses buildInfoNodeFirstRun and moves counterG to 2, so
     * that variant is used once each time counterG is set to 1.
     */
    public static TreeNode buildHeader(byte type) {
        TreeNode info;
        if (BrowserController.counterG != 1) {
            info = buildInfoNode(1, (byte) 2);
        } else {
            info = buildInfoNodeFirstRun(1, (byte) 2);
            BrowserController.counterG = 2;
        }
        TreeNode device = buildDeviceNode(2, (byte) 2);
        TreeNode typeNode = newParamNode(3, (byte) 2, (byte) 1, new Integer(type));
        TreeNode zeroNode = newParamNode(4, (byte) 2, (byte) 1, new Integer(0));
        TreeNode root = new TreeNode();
        // Throughout this class, kind 14 marks a node whose data is an Object[] of child nodes;
        // kind 12 nodes carry a String, kind 13 a byte[] and kind 1 an Integer.
        root.kind = 14;
        root.data = new Object[]{info, device, typeNode, zeroNode};
        return root;
    }

    /**
     * Empties controller.formFields, or creates it, so that loadSearchItems with kind 1 starts
     * from an empty list.
     */
    private final void resetShareItems() {
        if (controller.formFields != null) {
            controller.formFields.removeAllElements();
        } else {
            controller.formFields = new Vector<>();
        }
    }

    /**
     * Decodes the sl_sidebar_custom entry and stores each entry's icon in controller.sidebarIcons
     * under the entry's second field; the first field is read but not stored. An entry whose
     * fields or icon fail is skipped, and updateAvatar runs only when at least one icon was
     * stored.
     */
    private void loadSidebarIcons() {
        boolean changed = false;
        TreeNode node = null;
        try {
            if (controller.sidebarIcons == null) {
                controller.sidebarIcons = new Hashtable<>();
            }
            node = buildIconListTemplate();
            // The decoded vector's first element is the root; its first child heads a chain of
            // entries linked through next.
            Vector list = CacheUtil.decode(paramTable, "sl_sidebar_custom", node);
            if (list != null && list.size() > 0) {
                node = (TreeNode) list.elementAt(0);
                TreeNode entry = CacheUtil.childAt(node, 0);
                do {
                    try {
                        TreeNode nameNode = CacheUtil.childAt(entry, 0);
                        TreeNode keyNode = CacheUtil.childAt(entry, 1);
                        TreeNode iconNode = CacheUtil.childAt(entry, 2);
                        String name = (String) nameNode.data;
                        String key = (String) keyNode.data;
                        byte[] iconData = (byte[]) iconNode.data;
                        BitmapHolder icon = BitmapHolder.decodeBytes(iconData, 0, iconData.length);
                        controller.sidebarIcons.put(key, icon);
                        // Set only after the put succeeds, so an entry that threw earlier leaves
                        // the flag as it was.
                        changed = true;
                    } catch (Exception e) {
                    }
                    entry = entry.next;
                } while (entry != null);
                list.removeAllElements();
            } else {
                // an empty result leaves the template unreleased
                node = null;
            }
        } catch (Throwable t) {
        } finally {
            // Releases whatever node points at when the body ends: the decoded root on success, or
            // the template when decoding throws.
            StringUtil.release(node);
        }
        // getHost can return null, and the avatar refresh is then skipped.
        if (changed && controller.getHost() != null) {
            controller.getHost().updateAvatar();
        }
    }

    /**
     * Releases every TreeNode held by paramTable but leaves the keys in place.
     */
    private final void releaseParams() {
        if (paramTable != null) {
            Enumeration enumeration = paramTable.elements();
            while (enumeration.hasMoreElements()) {
                StringUtil.release((TreeNode) enumeration.nextElement());
            }
        }
    }

    /**
     * Empties controller.itemsX, or creates it when null.
     */
    private final void resetSidebarItems() {
        if (controller.itemsX != null) {
            controller.itemsX.removeAllElements();
        } else {
            controller.itemsX = new Vector<>();
        }
    }

    /**
     * Decodes the sl_uc_param entry, a chain of domain, key and value triples, and copies each
     * non-empty value into the setting its key names. An entry that throws, such as fl_internal
     * with a non-numeric value, is skipped without affecting the others.
     */
    private final void applyExtParams() {
        TreeNode template = buildExtParamTemplate();
        Vector list = CacheUtil.decode(paramTable, "sl_uc_param", template);
        if (list != null && !list.isEmpty()) {
            TreeNode root = (TreeNode) list.elementAt(0);
            if (root != null) {
                TreeNode entry = CacheUtil.childAt(root, 0);
                do {
                    try {
                        TreeNode domainNode = CacheUtil.childAt(entry, 0);
                        TreeNode keyNode = CacheUtil.childAt(entry, 1);
                        TreeNode valueNode = CacheUtil.childAt(entry, 2);
                        if (domainNode.data instanceof String) {
                            String domain = (String) domainNode.data;
                        }
                        String key;
                        if (keyNode.data instanceof String) {
                            key = (String) keyNode.data;
                        } else {
                            key = null;
                        }
                        String value;
                        if (valueNode.data instanceof String) {
                            value = (String) valueNode.data;
                        } else {
                            value = null;
                        }
                        if (StringUtil.isNotEmpty(value)) {
                            if ("sl_download_ad".equals(key)) {
                                int seconds = StringUtil.parseInt(value);
                                // A seconds value is turned into milliseconds, e.g. "30" gives
                                // 30000; zero or a negative value keeps the current interval.
                                adRotateInterval = seconds > 0 ? seconds * 1000 : adRotateInterval;
                            } else if ("csi_prefix".equals(key)) {
                                csiPrefix = value;
                            } else if ("csi_maxad".equals(key)) {
                                // Limited to 5, so "9" stores 5 and "3" stores 3.
                                csiMaxAd = (byte) Math.min(StringUtil.parseInt(value), 5);
                            } else if ("uc_themes_addr".equals(key)) {
                                AppConfig.themesAddress = value;
                            } else if ("uc_accept_mark".equals(key)) {
                                acceptMark = value;
                            } else if ("sidebar_domain".equals(key)) {
                                // Only the first three slots of the current array are kept, so a
                                // later sidebar_domain entry replaces domains added by an earlier
                                // one; e.g. "a.com,b.com" yields five slots.
                                String[] domains = StringUtil.split(value, ",");
                                int length = domains.length;
                                if (length > 0) {
                                    String[] merged = new String[length + 3];
                                    System.arraycopy(sidebarDomains, 0, merged, 0, 3);
                                    System.arraycopy(domains, 0, merged, 3, length);
                                    sidebarDomains = merged;
                                }
                            } else if ("urlsafe_server_process_addr".equals(key)) {
                                // Each *_addr key replaces the slot its role uses: process 0,
                                // pre-scan 1, report 2, evaluate 3, post-scan 4, download process
                                // 5, resource report 6.
                                safetyServers[0] = value;
                            } else if ("downsafe_server_pre_scan_addr".equals(key)) {
                                safetyServers[1] = value;
                            } else if ("urlsafe_server_report_addr".equals(key)) {
                                safetyServers[2] = value;
                            } else if ("downsafe_server_evaluate_addr".equals(key)) {
                                safetyServers[3] = value;
                            } else if ("downsafe_server_post_scan_addr".equals(key)) {
                                safetyServers[4] = value;
                            } else if ("downsafe_server_process_addr".equals(key)) {
                                safetyServers[5] = value;
                            } else if ("downsafe_server_report_addr".equals(key)) {
                                safetyServers[6] = value;
                            } else if ("ucsafe_cddata_cache_day".equals(key)) {
                                // Day counts below 0 or above 300 fall back to 7. E.g. "14" gives
                                // 14 * 86400000 = 1209600000 ms, and "0" gives 0, which stops
                                // safety checks.
                                long days = StringUtil.parseInt(value);
                                if (days < 0L || days > 300L) {
                                    days = 7L;
                                }
                                safetyCacheDuration = days * 24L * 3600L * 1000L;
                            } else if ("uc_downloadsafe_flag".equals(key)) {
                                downloadSafeFlag = StringUtil.parseInt(value);
                            } else if ("fl_internal".equals(key)) {
                                // Integer.parseInt throws on a non-numeric value, and the
                                // per-entry catch then skips the entry; on success the menus are
                                // rebuilt with the new flags.
                                BrowserController.featureFlags = (short) Integer.parseInt(value);
                                if (controller != null) {
                                    controller.initMenus();
                                }
                            } else if ("uc_accept_mark".equals(key)) {
                                acceptMark = value;
                            } else if ("navi_icon_addr".equals(key)) {
                                NavShortcutStore.getInstance().iconAddress = value;
                            } else if ("navi_icon_flag".equals(key)) {
                                // A value that does not parse becomes -1 through the default
                                // argument.
                                NavShortcutStore.getInstance().mode = (byte) StringUtil.parseInt(value, -1);
                            } else if ("advise_menu".equals(key)) {
                                if (controller != null) {
                                    BrowserController.adviseMenu = value;
                                }
                            } else if ("support_alipay".equals(key)) {
                                // Only the exact text "true" enables it; "TRUE" or "1" disable it.
                                supportAlipay = value != null && value.equals("true");
                            } else if ("alipay_download_server".equals(key)) {
                                alipayDownloadServer = value;
                            } else if ("alipay_block_list".equals(key)) {
                                // Comma-separated items are merged into the existing list without
                                // duplicates; see addListItems.
                                addBlockList(value);
                            } else if ("alipay_white_list".equals(key)) {
                                addWhiteList(value);
                            } else if ("passport".equals(key)) {
                                passportUrl = value;
                            } else if ("urlsafe_server_appeal_addr".equals(key)) {
                                appealServer = value;
                            } else if ("upload_order".equals(key)) {
                                AppConfig.uploadOrderUrl = value;
                            } else if ("crash_upload_url".equals(key)) {
                                CrashReporter.uploadAddress = value;
                            }
                        }
                    } catch (Exception e) {
                    }
                    entry = entry.next;
                } while (entry != null);
            }
            // Released after the loop, so each entry's data stays reachable while it is copied.
            StringUtil.release(root);
        }
    }

    /**
     * Opens the help page once after a version change: a new version sets helpPending and calls
     * AppConfig.onVersionChanged, and the second block consumes the flag. The page comes from the
     * controller's link cache, falling back to the local page. The shortcut hint is shown when
     * exactly two windows are open afterwards.
     */
    private void checkHelpPage() {
        if (!helpPending && !lastHelpVersion.equals(BrowserController.appVersion)) {
            lastHelpVersion = BrowserController.appVersion;
            helpPending = true;
            AppConfig.onVersionChanged();
        }
        if (helpPending) {
            helpPending = false;
            DataCodec page = controller.findLinkPage("lp_help");
            if (page == null) {
                page = controller.loadLocalPage("lp_help", null);
            }
            if (page != null) {
                controller.openWindowForPage(page, (byte) 1);
                if (controller.windows.size() == 2) {
                    controller.setStatusText(BrowserApp.KEY_SHORTCUT_HINTS[5]);
                }
            }
        }
    }

    /**
     * Decodes the st_msg entry into message, link, start and end fields, and passes the message to
     * controller.onUnsupported.
     */
    private final void showStatusMessage() {
        TreeNode template = buildMessageTemplate();
        Vector list = CacheUtil.decode(paramTable, "st_msg", template);
        if (list != null && !list.isEmpty()) {
            TreeNode root = (TreeNode) list.elementAt(0);
            if (root != null) {
                try {
                    TreeNode messageNode = CacheUtil.childAt(root, 0);
                    TreeNode linkNode = CacheUtil.childAt(root, 1);
                    TreeNode startNode = CacheUtil.childAt(root, 2);
                    TreeNode endNode = CacheUtil.childAt(root, 3);
                    String message = (String) messageNode.data;
                    String link = (String) linkNode.data;
                    ((Integer) startNode.data).intValue();
                    ((Integer) endNode.data).intValue();
                    // Reached only when both time fields above unbox as Integers; a missing or
                    // differently typed field throws, and the catch skips the message.
                    controller.onUnsupported(message);
                } catch (Exception e) {
                }
            }
            StringUtil.release(root);
        }
    }

    /**
     * Decodes cp_set_param, a chain of code, value and comma-separated domain triples, and
     * registers each through setParam. paramExt.data is saved once when any entry got through
     * setParam.
     */
    private final void applyParamDefinitions() {
        TreeNode template = buildParamTemplate();
        Vector list = CacheUtil.decode(paramTable, "cp_set_param", template);
        if (list != null && !list.isEmpty()) {
            TreeNode root = (TreeNode) list.elementAt(0);
            if (root != null) {
                TreeNode entry = CacheUtil.childAt(root, 0);
                boolean changed = false;
                // setParam writes into paramCodes and paramValues, so the parameter state must
                // exist before the loop.
                ensureParams();
                do {
                    try {
                        TreeNode codeNode = CacheUtil.childAt(entry, 0);
                        TreeNode valueNode = CacheUtil.childAt(entry, 1);
                        TreeNode domainsNode = CacheUtil.childAt(entry, 2);
                        setParam(codeNode.data instanceof String ? (String) codeNode.data : null,
                                valueNode.data instanceof String ? (String) valueNode.data : null,
                                splitDomains(domainsNode.data instanceof String ? (String) domainsNode.data : null, ","));
                        // Set after setParam returns, so an entry that threw does not by itself
                        // cause a save.
                        if (!changed) {
                            changed = true;
                        }
                    } catch (Exception e) {
                    }
                    entry = entry.next;
                } while (entry != null);
                if (changed) {
                    saveParamFile();
                }
            }
            StringUtil.release(root);
        }
    }

    private boolean restoreParams() {
        return AppConfig.restoreParams();
    }

    /**
     * Marks each listed domain as trusted (-126) in the safety cache, with an expiry
     * safetyCacheDuration from now that getSafetyLevel ignores for this level. Each putSafetyEntry
     * asks the host for a background session save, so the loop requests one save per domain.
     */
    public static void trustBuiltinDomains() {
        String[] domains = {"", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""};
        short count = (short) domains.length;
        for (short i = 0; i < count; i++) {
            putSafetyEntry(new Integer(domains[i].hashCode()), System.currentTimeMillis() + safetyCacheDuration, -126);
        }
    }

    /**
     * Builds the parameter state on first use: containers first, then the builtin codes, then the
     * server codes stored in paramExt.data appended after them. saveParamFile leaves out the first
     * builtinCount values and the builtinCodes prefix, so this order must hold for the file to
     * round-trip.
     */
    public static synchronized void ensureParams() {
        if (defaultDomains == null) {
            initParamState();
            registerBuiltinParams();
            loadParamFile();
        }
    }

    /**
     * Refreshes the builtin parameters from live device and client values. lookupParamValue calls
     * it again whenever a builtin code is looked up, so values such as network type and screen
     * size are current. Parameters given wildcardList go to every host, while those given null go
     * only to hosts matching defaultDomains.
     */
    public static void registerBuiltinParams() {
        setParam("", StringUtil.nonNull(BrowserController.clientId), wildcardList);
        setParam("", BrowserController.osName, wildcardList);
        setParam("", BrowserController.buildId, wildcardList);
        setParam("", BrowserController.PATCH_VERSION, null);
        setParam("", BrowserController.appVersion, wildcardList);
        // The ss code carries the screen width and height joined into one string.
        setParam("ss", StringUtil.concat(Integer.toString(ScreenHelper.getScreenWidth()), "", Integer.toString(ScreenHelper.getScreenHeight())), wildcardList);
        setParam("", userToken, null);
        setParam("", StringUtil.operatorCode, null);
        setParam("", StringUtil.countryCode, null);
        setParam("", Build.MODEL, wildcardList);
        setParam("", BrowserController.channelName, null);
        setParam("", StringUtil.featureCode, null);
        setParam("", BrowserController.localeName, wildcardList);
        setParam("", BrowserController.PRODUCT_CODE, null);
        setParam("", BrowserController.UC_BRAND, null);
        setParam("", BrowserController.browserName, wildcardList);
        setParam("", BrowserController.SDK_VERSION, null);
        setParam("", String.valueOf(NetworkUtils.getNetworkType()), wildcardList);
        // The number of setParam calls above; saveParamFile writes only the values after this many
        // leading entries.
        builtinCount = 18;
    }

    /**
     * Creates fresh, empty parameter containers; "*" becomes the wildcard that matches any host in
     * matchesDomain.
     */
    public static void initParamState() {
        defaultDomains = new String[]{"", "", ""};
        altDomains = new String[0];
        wildcard = "*";
        defaultToken = "";
        altToken = "";
        wildcardList = new String[]{wildcard};
        builtinCodes = "";
        paramCodes = new StringBuffer(32);
        paramValues = new Vector<>(12);
        reportCodes = new StringBuffer(32);
        xorKey = new int[]{};
    }

    /**
     * Drops all parameter state, so the next ensureParams rebuilds it from scratch, including
     * builtins and the file.
     */
    public static void clearParamState() {
        defaultDomains = null;
        altDomains = null;
        wildcard = null;
        defaultToken = null;
        altToken = null;
        wildcardList = null;
        builtinCodes = null;
        paramCodes = null;
        reportCodes = null;
        xorKey = null;
        if (paramValues != null) {
            paramValues.removeAllElements();
            paramValues = null;
        }
    }

    /**
     * Deletes the stored file and then clears memory, so server-set codes are gone after the next
     * ensureParams.
     */
    public static synchronized void deleteParamFile() {
        AppFiles.deleteFile("paramExt.data");
        clearParamState();
    }

    /**
     * Reads the whole file in 512-byte chunks and parses it: a UTF string of codes appended to
     * paramCodes, a UTF string of report codes, a short entry count, then for each entry a byte
     * length followed by that many UTF strings. It appends, so it expects initParamState and
     * registerBuiltinParams to have run. A read error stops parsing but keeps what was already
     * appended.
     */
    public static synchronized void loadParamFile() {
        InputStream stream = AppFiles.openFileInputIfExists("paramExt.data");
        if (stream != null) {
            byte[] buffer = new byte[512];
            ByteArrayOutputStream collected = null;
            ByteArrayInputStream bytes = null;
            DataInputStream data = null;
            try {
                collected = new ByteArrayOutputStream();
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    collected.write(buffer, 0, read);
                }
                byte[] content = collected.toByteArray();
                if (content != null) {
                    try {
                        // A failure here is ignored, and parsing continues on content as it
                        // stands.
                        StringUtil.decode(content, true);
                    } catch (Exception e) {
                    }
                    bytes = new ByteArrayInputStream(content);
                    data = new DataInputStream(bytes);
                    paramCodes.append(data.readUTF());
                    reportCodes.append(data.readUTF());
                    short count = data.readShort();
                    for (int i = 0; i < count; i++) {
                        byte length = data.readByte();
                        String[] values = new String[length];
                        for (int j = 0; j < length; j++) {
                            values[j] = data.readUTF();
                        }
                        paramValues.addElement(values);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (data != null) {
                    try {
                        data.close();
                    } catch (IOException e) {
                    }
                }
                if (bytes != null) {
                    try {
                        bytes.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    stream.close();
                } catch (IOException e) {
                }
                if (collected != null) {
                    try {
                        collected.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Writes the format loadParamFile reads, leaving out the builtin part: codes after the
     * builtinCodes prefix, the report codes, the count of non-builtin values and each of those
     * values. With 18 builtin values and 2 server values, the count written is 2 and the loop
     * visits indexes 18 and 19. The serialised bytes pass through StringUtil.encode before
     * reaching the file.
     */
    public static synchronized void saveParamFile() {
        OutputStream stream = AppFiles.openFileOutput("paramExt.data", Context.MODE_PRIVATE);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (stream != null) {
            DataOutputStream data = new DataOutputStream(buffer);
            try {
                int length = builtinCodes.length();
                data.writeUTF(paramCodes.toString().substring(length));
                data.writeUTF(reportCodes.toString());
                int size = paramValues.size();
                data.writeShort(size - builtinCount);
                for (int i = builtinCount; i < size; i++) {
                    String[] values = (String[]) paramValues.elementAt(i);
                    // A null value array is written as length 0 and reads back as an empty
                    // String[].
                    if (values == null) {
                        data.writeByte(0);
                    } else {
                        data.writeByte(values.length);
                        for (int j = 0; j < values.length; j++) {
                            // nonNull keeps writeUTF from receiving a null slot.
                            data.writeUTF(StringUtil.nonNull(values[j]));
                        }
                    }
                }
                stream.write(StringUtil.encode(buffer.toByteArray()));
            } catch (Exception e) {
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                }
                try {
                    data.close();
                } catch (IOException e) {
                }
                try {
                    buffer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Template for the lp_headimg entry: one entry with a URL string, image bytes and two
     * integers.
     */
    private TreeNode buildHeadImageTemplate() {
        TreeNode root = new TreeNode();
        root.data = new Object[]{buildHeadImageEntry(1, (byte) 3, (byte) 14)};
        root.depth = 14;
        return root;
    }

    public static NaviParams getInstance() {
        return instance;
    }

    /**
     * Copies saved fetch times into the matching paramTable entries and drops keys no longer
     * present, then discards the list so this runs once.
     */
    private void applyPendingTimestamps() {
        if (paramTable != null && pendingTimestamps != null) {
            int size = pendingTimestamps.size();
            for (int i = 0; i < size; i++) {
                Object[] pair = (Object[]) pendingTimestamps.elementAt(i);
                String key = (String) pair[0];
                Long time = (Long) pair[1];
                TreeNode node = (TreeNode) paramTable.get(key);
                if (node != null) {
                    node.extras[1] = time;
                }
            }
            pendingTimestamps.removeAllElements();
            pendingTimestamps = null;
        }
    }

    /**
     * Adds the default_us entry when missing. Its label "null" puts it in the first pass of
     * nextUpdateUrl, its interval is 86400 seconds (one day), and a fetch time of 0 makes it due
     * at once. Its server address is filled later by applyDefaultServer or setDefaultServer.
     */
    private void ensureDefaultEntry() {
        if (paramTable != null && !paramTable.containsKey("default_us")) {
            TreeNode node = new TreeNode();
            node.label = "null";
            node.tooltip = "null";
            node.level = 86400;
            node.kind = 0;
            node.extras = new Object[]{"", new Long(0L)};
            paramTable.put("default_us", node);
        }
    }

    /**
     * Builds the update request tree: info, device, optional account, fetched entry names, start
     * count, extra pairs, optional location, counters, a flag of 1 and an optional token. Null
     * slots in the data array stand for fields that are left out.
     */
    private TreeNode buildUpdateRequest() {
        TreeNode root = new TreeNode();
        TreeNode info = buildInfoNode(1, (byte) 1);
        TreeNode device = buildDeviceNode(2, (byte) 1);
        TreeNode account = null;
        TreeNode startNode = newParamNode(5, (byte) 1, (byte) 1, new Integer(AppConfig.startCount));
        TreeNode location = buildLocationNode(7, (byte) 1);
        TreeNode counters = buildCounterNode(8, (byte) 1);
        TreeNode flagNode = newParamNode(9, (byte) 1, (byte) 1, new Integer(1));
        if (StringUtil.isNotEmpty(accountId)) {
            account = newParamNode(3, (byte) 1, (byte) 12, accountId);
        }
        if (updateParams == null) {
            updateParams = new Vector<>(1);
        }
        // The default parameter pair is added just before the list is built, and the vector is
        // cleared right after, so the names collected by nextUpdateUrl are sent once.
        updateParams.addElement(new Object[]{"", BrowserController.defaultParam});
        TreeNode params = buildNodeList(4, (byte) 3, (byte) 14, updateParams);
        updateParams.removeAllElements();
        TreeNode tokenNode = StringUtil.isNotEmpty(userToken) ? newParamNode(10, (byte) 1, (byte) 12, userToken) : null;
        Vector extras = new Vector<>(1);
        extras.addElement(new Object[]{"net_type", String.valueOf(NetworkUtils.getNetworkType())});
        // addReportParams reads reportCodes and paramValues, so the state is built first.
        ensureParams();
        addReportParams(extras);
        TreeNode extraNode = buildNodeList(6, (byte) 3, (byte) 14, extras);
        extras.removeAllElements();
        root.kind = 14;
        root.data = new Object[]{info, device, account, params, startNode, extraNode, location, counters, flagNode, tokenNode};
        return root;
    }

    /**
     * Template for a dialog: field 1 holds content bytes, and field 2 repeats entries of text,
     * bytes and two integers. renderPage parses child 0 with child 1 as the layout.
     */
    public static TreeNode buildDialogTemplate() {
        TreeNode root = new TreeNode();
        TreeNode text = newParamNode(1, (byte) 2, (byte) 12, null);
        TreeNode data = newParamNode(2, (byte) 2, (byte) 13, null);
        TreeNode first = newParamNode(3, (byte) 1, (byte) 1, null);
        TreeNode second = newParamNode(4, (byte) 1, (byte) 1, null);
        TreeNode content = newParamNode(1, (byte) 2, (byte) 13, null);
        TreeNode entries = newParamNode(2, (byte) 3, (byte) 14, new Object[]{text, data, first, second});
        root.kind = 14;
        root.data = new Object[]{content, entries};
        return root;
    }

    /**
     * Template of one repeated entry with two strings and two byte arrays.
     */
    public static TreeNode buildStatsTemplate() {
        TreeNode root = new TreeNode();
        TreeNode entries = newParamNode(1, (byte) 3, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 12, null),
                newParamNode(3, (byte) 2, (byte) 13, null), newParamNode(4, (byte) 2, (byte) 13, null)});
        root.kind = 14;
        root.data = new Object[]{entries};
        return root;
    }

    /**
     * Template of five fields: integer, string, integer, string, string.
     */
    public static TreeNode buildAppInfoTemplate() {
        TreeNode first = newParamNode(1, (byte) 2, (byte) 1, null);
        TreeNode second = newParamNode(2, (byte) 2, (byte) 12, null);
        TreeNode third = newParamNode(3, (byte) 2, (byte) 1, null);
        TreeNode fourth = newParamNode(4, (byte) 2, (byte) 12, null);
        TreeNode fifth = newParamNode(5, (byte) 2, (byte) 12, null);
        TreeNode root = new TreeNode();
        root.kind = 14;
        root.data = new Object[]{first, second, third, fourth, fifth};
        return root;
    }

    /**
     * Empties controller.searchItems, or creates it, before loadSearchItems with kind 0 refills
     * it.
     */
    private final void resetSearchItems() {
        if (controller.searchItems != null) {
            controller.searchItems.removeAllElements();
        } else {
            controller.searchItems = new Vector<>();
        }
    }

    /**
     * Reads records written by saveSafetyCache. After a short count, each record starts with a
     * marker byte, and only marker-0 records carry an int key, a long expiry and a level byte. A
     * read error keeps the records already loaded.
     */
    public static void loadSafetyCache(DataInputStream stream) {
        try {
            short count = stream.readShort();
            for (short i = 0; i < count; i++) {
                if (stream.readByte() == 0) {
                    putSafetyEntry(new Integer(stream.readInt()), stream.readLong(), stream.readByte());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The field id goes into startX, truncated to a byte; depth 3 is used where a field repeats as
     * a next-linked chain.
     */
    public static TreeNode newParamNode(int id, byte depth, byte kind, Object data) {
        TreeNode node = new TreeNode();
        node.startX = (byte) id;
        node.depth = depth;
        node.kind = kind;
        node.data = data;
        return node;
    }

    /**
     * Nests a request of service name, type and body bytes under one field id.
     */
    private TreeNode buildRequestNode(int id, byte depth, String service, byte type, byte[] body) {
        return newParamNode(id, depth, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 12, service), newParamNode(2, (byte) 2, (byte) 1, new Integer(type)),
                newParamNode(3, (byte) 2, (byte) 13, body)});
    }

    /**
     * With no table data it returns a hidden placeholder entry with four null fields, which
     * mergeIndex later fills from another table's first key.
     */
    private TreeNode buildIndexNode(int id, byte depth, Hashtable table) {
        TreeNode node;
        if (table != null && !table.isEmpty()) {
            node = appendIndexEntries(null, null, id, depth, table, 0);
        } else {
            node = buildIndexEntry(id, depth, new Object[4]);
            node.visible = false;
        }
        return node;
    }

    /**
     * Entry of four fields: key string, count integer, marker string and an extra string.
     */
    private TreeNode buildIndexEntry(int id, byte depth, Object[] values) {
        TreeNode node = new TreeNode();
        TreeNode first = newParamNode(1, (byte) 2, (byte) 12, values[0]);
        TreeNode second = newParamNode(2, (byte) 2, (byte) 1, values[1]);
        TreeNode third = newParamNode(3, (byte) 2, (byte) 12, values[2]);
        TreeNode fourth = newParamNode(4, (byte) 2, (byte) 12, values[3]);
        node.startX = (byte) id;
        node.depth = depth;
        node.kind = 14;
        node.data = new Object[]{first, second, third, fourth};
        return node;
    }

    /**
     * Creates a node with the same id, depth and kind as previous and links it after previous.
     */
    private TreeNode appendSibling(TreeNode previous, Object data) {
        TreeNode node = new TreeNode();
        node.startX = previous.startX;
        node.depth = previous.depth;
        node.kind = previous.kind;
        node.data = data;
        previous.next = node;
        return node;
    }

    /**
     * Turns each key of table into an index entry linked after tail, and returns the first entry
     * added. Mode 0 sends the key whole; mode 1 splits "name@extra" into two fields, e.g. "a@b"
     * gives "a" and "b"; the alipay marker with another mode sends the two parts of an order
     * string with a count of 1. Each used count moves from counts[0] to counts[1] and counts[0] is
     * zeroed, so the same hits are not reported twice.
     */
    private TreeNode appendIndexEntries(TreeNode tail, String marker, int id, byte depth, Hashtable table, int mode) {
        TreeNode first;
        if (table != null && !table.isEmpty()) {
            Enumeration keys = table.keys();
            first = null;
            TreeNode last = tail;
            while (keys.hasMoreElements()) {
                TreeNode entry = null;
                String key = (String) keys.nextElement();
                int[] counts = (int[]) table.get(key);
                if (mode == 0) {
                    entry = buildIndexEntry(id, depth, new Object[]{key, new Integer(counts[0]), marker, null});
                } else if (mode == 1) {
                    // Keys without exactly one "@" are sent whole, with an empty extra.
                    String[] parts = (String[]) StringUtil.split(key, "@");
                    if (parts != null && parts.length == 2) {
                        entry = buildIndexEntry(id, depth, new Object[]{parts[0], new Integer(counts[0]), marker, parts[1]});
                    } else {
                        entry = buildIndexEntry(id, depth, new Object[]{key, new Integer(counts[0]), marker, ""});
                    }
                } else if (marker != null && "alipay".equals(marker) && counts != null && counts.length > 0) {
                    String[] order = parseOrder(key);
                    if (order.length >= 2) {
                        entry = buildIndexEntry(id, depth, new Object[]{order[0], Integer.valueOf(1), marker, order[1]});
                    }
                }
                if ("".equals(marker)) {
                    // the count packs three bytes: a type and two position values
                    byte[] packed = new byte[4];
                    DataCodec.writeIntBigEndian(packed, 0, counts[0]);
                    byte type = packed[1];
                    byte column = packed[2];
                    // E.g. counts[0] of 0x00020305 gives type 2, column 3 and position "5:3";
                    // bytes above 127 print as negative numbers.
                    String position = StringUtil.concat(String.valueOf(packed[3]), ":", String.valueOf(column));
                    entry = buildIndexEntry(id, depth, new Object[]{key, new Integer(type), marker, position});
                }
                // Keys that produced no entry keep their count in counts[0].
                if (entry != null) {
                    counts[1] = counts[0];
                    counts[0] = 0;
                    if (last == null) {
                        first = entry;
                    } else {
                        last.next = entry;
                    }
                    last = entry;
                }
            }
        } else {
            first = null;
        }
        return first;
    }

    /**
     * Rebuilds the list for type from a chain of suggestion entries, stopping once max items are
     * held. Type 1 reads its title from child 3 and other types from child 4. Type 0 items also
     * take their URL from child 3 and get kind 4; all others get kind 5. Entries without a title
     * are skipped and not counted.
     */
    private void fillSuggestions(TreeNode head, int max, byte type) {
        Vector items;
        switch (type) {
            case 0:
                items = leftItems;
                break;
            case 1:
                items = rightItems;
                break;
            default:
                items = leftItems;
                break;
        }
        if (items.size() > 0) {
            items.removeAllElements();
        }
        TreeNode entry = head;
        do {
            TreeNode textNode = CacheUtil.childAt(entry, type == 1 ? 3 : 4);
            if (textNode != null && textNode.data != null) {
                if (items.size() >= max) {
                    return;
                }
                if (type == 0) {
                    MediaItem item = new MediaItem();
                    item.title = (String) textNode.data;
                    item.url = (String) CacheUtil.childAt(entry, 3).data;
                    item.kind = 4;
                    items.addElement(item);
                } else {
                    MediaItem item = new MediaItem();
                    item.title = (String) textNode.data;
                    item.kind = 5;
                    items.addElement(item);
                }
            }
            entry = entry.next;
        } while (entry != null);
    }

    /**
     * Appends table's keys to the chain that starts at head. When head is still buildIndexNode's
     * hidden placeholder, the table's first key fills it and is removed from table, which changes
     * the caller's table. The alipay marker never fills a placeholder.
     */
    private void mergeIndex(TreeNode head, String marker, Hashtable table, int mode) {
        if (head != null && table != null && !table.isEmpty()) {
            boolean isAlipay = table != null && table.size() > 0 && marker != null && marker.equals("alipay");
            if (!head.visible && !isAlipay) {
                String key = (String) table.keys().nextElement();
                TreeNode first = newParamNode(1, (byte) 2, (byte) 12, key);
                TreeNode second = newParamNode(2, (byte) 2, (byte) 1, new Integer(((int[]) table.get(key))[0]));
                TreeNode third = newParamNode(3, (byte) 2, (byte) 12, marker);
                TreeNode fourth = newParamNode(4, (byte) 2, (byte) 12, null);
                head.kind = 14;
                head.data = new Object[]{first, second, third, fourth};
                head.visible = !head.visible;
                table.remove(key);
            }
            TreeNode last;
            for (last = head; last.next != null; last = last.next) {
            }
            // The return value is not needed, because entries are linked onto last directly.
            appendIndexEntries(last, marker, head.startX, head.depth, table, mode);
        }
    }

    /**
     * Stores expiry and level under key, replacing any earlier entry, and asks the host to save
     * the session in the background so that the cache is persisted.
     */
    public static void putSafetyEntry(Object key, long expiry, int level) {
        byte[] entry = new byte[9];
        entry[8] = (byte) level;
        StringUtil.putLong(entry, 0, expiry);
        safetyCache.put(key, entry);
        if (BrowserApp.mainWindow.getHost() != null) {
            BrowserApp.mainWindow.getHost().saveSessionInBackground();
        }
    }

    /**
     * True when the host matches any domain from index start on. The wildcard matches every host,
     * defaultToken and altToken stand for the defaultDomains and altDomains lists, and any other
     * entry must occur in the host as a substring. A one-element array is first tried against
     * defaultDomains, which lets a value array with no domains still match default hosts. E.g.
     * host "m.a.com" with {"v", "a.com"} from index 1 gives true.
     */
    private static boolean matchesDomain(String host, String[] domains, int start) {
        boolean matched;
        if (domains != null && domains.length != 0) {
            if (domains.length == 1 && matchesDomain(host, defaultDomains, 0)) {
                matched = true;
            } else {
                int length = domains.length;
                for (; start < length; start++) {
                    String domain = domains[start];
                    if (!StringUtil.isEmpty(domain)) {
                        if (domain.equals(wildcard)) {
                            return true;
                        }
                        if (domain.equals(defaultToken) && matchesDomain(host, defaultDomains, 0)) {
                            return true;
                        }
                        if (domain.equals(altToken) && matchesDomain(host, altDomains, 0)) {
                            return true;
                        }
                        if (host.indexOf(domain) != -1) {
                            return true;
                        }
                    }
                }
                matched = false;
            }
        } else {
            matched = false;
        }
        return matched;
    }

    /**
     * Sends the page's encoded URL twice, plus its title, as form fields to safetyServers[2],
     * targeting the current tab with page state 0.
     */
    public static void reportUrl(DataCodec page) {
        try {
            if (page != null && page.url != null && !page.url.startsWith("")) {
                String encoded = UrlCodec.encode(page.url);
                String[] names = {"web_url", "x_back", "web_name"};
                String[] values = {encoded, encoded, page.getTitle()};
                BrowserController current = BrowserController.getInstance();
                Object[] request = NavigationHandler.buildArgs(safetyServers[2], 1, null, 0, "UTF-8", null, null, 0, 0, names, values, null, null, null);
                DataCodec target = NavigationHandler.pageStateFor(0);
                Object[] destination = NavigationHandler.buildArgs(current.getCurrentTab(), 3, target);
                BrowserController.getInstance().submitRequest(request, destination);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts a background TaskThread for the check only when needsSafetyCheck agrees, and returns
     * whether a thread was started.
     */
    public static boolean checkUrlSafetyAsync(DataCodec page) {
        boolean started;
        if (page != null && StringUtil.isNotEmpty(page.url) && needsSafetyCheck(page.url)) {
            new TaskThread(0, page).start();
            started = true;
        } else {
            started = false;
        }
        return started;
    }

    /**
     * Runs a blocking check: it serialises the URL and title, posts them behind a fixed 16-byte
     * header to safetyServers[0], and for a 200 reply of type application/octet-stream stores the
     * returned level through readSafetyResponse. Bodies of 1024 bytes or more are not sent.
     */
    public static void checkUrlSafety(DataCodec page) {
        DataInputStream input = null;
        DataOutputStream output = null;
        HttpConnection connection = null;
        boolean checked = false;
        try {
            if (page != null && needsSafetyCheck(page.url)) {
                byte[] body = buildSafetyRequest(page.url, page.getTitle());
                if (body != null && body.length < 1024) {
                    // splitUrl's first part becomes the connection's host and its second part the
                    // path.
                    String[] parts = UrlCodec.splitUrl(safetyServers[0]);
                    connection = Bookmarks.openConnection(parts[0], parts[1]);
                    if (connection != null) {
                        connection.setRequestMethod("POST");
                        output = connection.openDataOutputStream();
                        // Four header bytes and then twelve zero bytes precede the body.
                        output.writeByte(140);
                        output.writeByte(0);
                        output.writeByte(11);
                        output.writeByte(0);
                        output.write(new byte[12]);
                        output.write(body);
                        // The body must be complete before getResponseCode; nulling the stream
                        // keeps the finally block from closing it again.
                        output.close();
                        output = null;
                        int responseCode = connection.getResponseCode();
                        String contentType = connection.getHeaderField("Content-Type");
                        if (responseCode == 200 && "application/octet-stream".equals(contentType)) {
                            input = connection.openDataInputStream();
                            checked = getInstance().readSafetyResponse(input);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.close();
            }
            // consecutive failures of sent checks are counted until a check succeeds
            if (connection != null) {
                byte failures;
                if (checked) {
                    failures = 0;
                } else {
                    failures = (byte) (safetyFailureCount + 1);
                }
                safetyFailureCount = failures;
                // Counted only when a connection was opened, so checks skipped before connecting
                // use none of the hourly budget.
                safetyRequestCount++;
            }
        }
    }

    /**
     * Wraps a bare URL and title in a default page so checkUrlSafety can run; an empty URL does
     * nothing.
     */
    public static void checkUrl(String url, String title) {
        if (!StringUtil.isEmpty(url)) {
            DataCodec page = DataCodec.createDefault();
            page.setUrl(url);
            page.setTitleText(title);
            checkUrlSafety(page);
        }
    }

    /**
     * Serialises the check request: client info, a client string, fixed fields, the platform code,
     * the normalised URL without its first character (the form getSafetyLevel hashes), an optional
     * title and a last field. The bytes then pass through MessageDigest.m9Encode. Any failure
     * returns null, which checkUrlSafety treats as nothing to send.
     */
    public static final byte[] buildSafetyRequest(String url, String title) {
        String path = NavShortcutStore.normalizeUrl(url).substring(1);
        TreeNode root = new TreeNode();
        root.data = new Object[]{buildInfoNode(1, (byte) 2), newParamNode(2, (byte) 2, (byte) 12, "app-android"), newParamNode(3, (byte) 1, (byte) 12, "0"),
                newParamNode(4, (byte) 2, (byte) 1, new Integer(0)), newParamNode(5, (byte) 1, (byte) 1, new Integer(BrowserController.platformCode)),
                newParamNode(6, (byte) 2, (byte) 12, path), StringUtil.isNotEmpty(title) ? newParamNode(7, (byte) 1, (byte) 12, title) : null,
                newParamNode(8, (byte) 1, (byte) 12, "")};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(stream);
        try {
            CacheUtil.write(data, root);
            return MessageDigest.m9Encode(stream.toByteArray());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                stream.close();
                data.close();
            } catch (Exception e) {
            }
            StringUtil.release(root);
        }
    }

    /**
     * XORing with xorKey twice restores the input, so encodeParam turns the encoded text back into
     * plain text before it is checked.
     */
    public static boolean verifyEncodedParam(String encoded, String host) {
        return StringUtil.isEmpty(encoded) ? false : verifyParamCode(encodeParam(encoded), host, defaultDomains);
    }

    /**
     * Checks plain parameter text against defaultDomains.
     */
    public static boolean verifyParam(String text, String host) {
        return verifyParamCode(text, host, defaultDomains);
    }

    /**
     * Splits a domain list and drops any ":port" suffix, e.g. "a.com:8080,b.com" gives {"a.com",
     * "b.com"}; an empty result becomes null.
     */
    private static String[] splitDomains(String text, String separator) {
        String[] domains = StringUtil.split(text, separator, true);
        if (domains.length == 0) {
            domains = null;
        }
        if (domains != null) {
            for (int i = 0; i < domains.length; i++) {
                int index = domains[i].indexOf(":");
                if (index != -1) {
                    domains[i] = domains[i].substring(0, index);
                }
            }
        }
        return domains;
    }

    /**
     * Finds code followed by "~" and converts the character offset into an entry index; e.g.
     * "ab~cd~" with "cd" gives 3 / 3 = 1. An offset that does not start an entry yields -1, and so
     * does no match, since -1 % 3 is -1. Only the first occurrence is considered.
     */
    public static int indexOfCode(String code, String codes) {
        int index = codes.indexOf(code + "~");
        return index % 3 != 0 ? -1 : index / 3;
    }

    /**
     * Returns null unless parameters exist, code is exactly two characters and host is non-empty.
     */
    public static String getParamValue(String code, String host) {
        return paramValues != null && !paramValues.isEmpty() && !StringUtil.isEmpty(code) && code.length() == 2 && !StringUtil.isEmpty(host) ? lookupParamValue(code, host) : null;
    }

    /**
     * Looks up the code's value and returns it only when host matches the value's domain list;
     * builtin codes are first refreshed from live values.
     */
    public static String lookupParamValue(String code, String host) {
        int index = indexOfParam(code);
        String value;
        if (index != -1 && index < paramValues.size()) {
            if (indexOfCode(code, builtinCodes) != -1) {
                registerBuiltinParams();
            }
            String[] values = (String[]) paramValues.elementAt(index);
            value = values != null && values.length != 0 ? matchesDomains(host, values) ? values[0] : null : null;
        } else {
            value = null;
        }
        return value;
    }

    /**
     * Fills in the parameters a URL asks for. The value of uc_param_str, which must come after
     * '?', is read two characters at a time as codes, up to the next '&'. Each code that has a
     * value for pageUrl's host replaces every existing "?xx=" or "&xx=" value, or is appended as
     * "&xx=value". URLs without uc_param_str after a '?' come back unchanged.
     */
    public static String appendUcParams(String pageUrl, String url) {
        String result;
        if (StringUtil.isEmpty(url)) {
            result = url;
        } else {
            int paramIndex = url.indexOf("uc_param_str=");
            // 63 is '?'. The test below also fails when uc_param_str is absent, since paramIndex
            // is then -1.
            int queryIndex = url.indexOf(63);
            if (queryIndex != -1 && queryIndex <= paramIndex) {
                StringBuffer buffer = new StringBuffer(url.length());
                String host = UrlCodec.splitUrl(pageUrl)[0];
                int length = url.length();
                buffer.append(url);
                ensureParams();
                // Stops at a '&' (38) or when fewer than two characters remain; e.g.
                // "uc_param_str=ssab&x=1" yields the codes "ss" and "ab".
                for (int i = "uc_param_str=".length() + paramIndex; i < length && i + 2 <= length; i += 2) {
                    String code = url.substring(i, i + 2);
                    if (code.indexOf(38) != -1) {
                        break;
                    }
                    String value = UrlCodec.encode(getParamValue(code, host));
                    if (!StringUtil.isEmpty(value)) {
                        String name = StringUtil.concat(code, "=");
                        String current = buffer.toString();
                        int currentLength = current.length();
                        boolean replaced = false;
                        int end = 0;
                        while (end < currentLength) {
                            int start = current.indexOf("?" + name, end);
                            if (start == -1) {
                                start = current.indexOf("&" + name, end);
                            }
                            if (start == -1) {
                                break;
                            }
                            end = current.indexOf(38, start + 1);
                            if (end == -1) {
                                end = current.length();
                            }
                            // start is at the '?' or '&', so start + 4 skips the separator, the
                            // two-letter code and '='; e.g. "&ss=old" keeps "&ss=" and replaces
                            // "old".
                            buffer.delete(start + 4, end);
                            start += 4;
                            buffer.insert(start, value);
                            replaced = true;
                        }
                        if (!replaced) {
                            buffer.append('&').append(name).append(value);
                        }
                    }
                }
                return buffer.toString();
            }
            result = url;
        }
        return result;
    }

    /**
     * Client identity fields 1 to 12: user id, OS, version, patch version, build, a fixed field 6,
     * channel, browser, locale, product code, brand and SDK version.
     */
    public static TreeNode buildInfoNode(int id, byte depth) {
        return newParamNode(id, depth, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 12, BrowserController.userId), newParamNode(2, (byte) 2, (byte) 12, BrowserController.osName),
                newParamNode(3, (byte) 2, (byte) 12, BrowserController.appVersion), newParamNode(4, (byte) 2, (byte) 12, BrowserController.PATCH_VERSION), newParamNode(5, (byte) 2, (byte) 12, BrowserController.buildId),
                newParamNode(6, (byte) 2, (byte) 12, ""), newParamNode(7, (byte) 2, (byte) 12, BrowserController.channelName), newParamNode(8, (byte) 1, (byte) 12, BrowserController.browserName),
                newParamNode(9, (byte) 1, (byte) 12, BrowserController.localeName), newParamNode(10, (byte) 1, (byte) 12, BrowserController.PRODUCT_CODE), newParamNode(11, (byte) 1, (byte) 12, BrowserController.UC_BRAND),
                newParamNode(12, (byte) 1, (byte) 12, BrowserController.SDK_VERSION)});
    }

    /**
     * Template of eight fields: two strings, four integers, an optional string and optional bytes.
     */
    public static TreeNode buildServiceTemplate(int id, byte depth, byte kind) {
        TreeNode node = new TreeNode();
        node.startX = (byte) id;
        node.depth = depth;
        node.kind = kind;
        node.data = new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 12, null),
                newParamNode(3, (byte) 2, (byte) 1, null), newParamNode(4, (byte) 2, (byte) 1, null), newParamNode(5, (byte) 2, (byte) 1, null),
                newParamNode(6, (byte) 2, (byte) 1, null), newParamNode(7, (byte) 1, (byte) 12, null), newParamNode(8, (byte) 1, (byte) 13, null)};
        return node;
    }

    /**
     * Builds a next-linked chain of name and value pairs from Object[] pairs, all with the same
     * id, depth and kind. It returns the head, or null for an empty vector.
     */
    private TreeNode buildNodeList(int id, byte depth, byte kind, Vector pairs) {
        TreeNode first = null;
        int size = pairs.size();
        TreeNode last = null;
        for (int i = 0; i < size; i++) {
            TreeNode node = new TreeNode();
            if (last == null) {
                first = node;
                last = node;
            }
            node.startX = (byte) id;
            node.depth = depth;
            node.kind = kind;
            Object[] pair = (Object[]) pairs.elementAt(i);
            node.data = new Object[]{newParamNode(1, (byte) 2, (byte) 12, pair[0]), newParamNode(2, (byte) 2, (byte) 12, pair[1])};
            if (i > 0) {
                last.next = node;
                last = node;
            }
        }
        return first;
    }

    /**
     * Creates the singleton once and rebinds its controller on every call.
     */
    public static NaviParams init(BrowserController browserController) {
        if (instance == null) {
            instance = new NaviParams();
        }
        instance.controller = browserController;
        return instance;
    }

    /**
     * Starts at index 1 because slot 0 of a value array is the value itself.
     */
    public static boolean matchesDomains(String host, String[] values) {
        return matchesDomain(host, values, 1);
    }

    private boolean containsString(Vector list, String text) {
        if (list != null && text != null) {
            for (int i = 0; i < list.size(); i++) {
                if (text.equals((String) list.elementAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The element's index field selects the slot Object[] from the vector that the page keeps in
     * cacheH under its page id.
     */
    private final Object[] getAdSlot(DataCodec page, byte[] element) {
        int index = ElementNode.findFieldOffset(element, BrowserWindow.ARG_INDEX_TABLE, 0);
        return (Object[]) ((Vector) page.cacheH.get(page.getPageId())).elementAt(index);
    }

    /**
     * Builds the same twelve fields as buildInfoNode; buildHeader and buildUpgradeNode use it
     * while counterG is 1.
     */
    public static TreeNode buildInfoNodeFirstRun(int id, byte depth) {
        return newParamNode(id, depth, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 12, BrowserController.userId), newParamNode(2, (byte) 2, (byte) 12, BrowserController.osName),
                newParamNode(3, (byte) 2, (byte) 12, BrowserController.appVersion), newParamNode(4, (byte) 2, (byte) 12, BrowserController.PATCH_VERSION), newParamNode(5, (byte) 2, (byte) 12, BrowserController.buildId),
                newParamNode(6, (byte) 2, (byte) 12, ""), newParamNode(7, (byte) 2, (byte) 12, BrowserController.channelName), newParamNode(8, (byte) 1, (byte) 12, BrowserController.browserName),
                newParamNode(9, (byte) 1, (byte) 12, BrowserController.localeName), newParamNode(10, (byte) 1, (byte) 12, BrowserController.PRODUCT_CODE), newParamNode(11, (byte) 1, (byte) 12, BrowserController.UC_BRAND),
                newParamNode(12, (byte) 1, (byte) 12, BrowserController.SDK_VERSION)});
    }

    /**
     * Template of two strings and two optional integers.
     */
    private TreeNode buildUpdateTemplate(int id, byte depth, byte kind) {
        TreeNode node = new TreeNode();
        node.startX = (byte) id;
        node.depth = depth;
        node.kind = kind;
        node.data = new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 12, null),
                newParamNode(3, (byte) 1, (byte) 1, null), newParamNode(4, (byte) 1, (byte) 1, null)};
        return node;
    }

    /**
     * Adds each non-empty comma-separated item of text to target, skipping items already present;
     * e.g. "a,,b,a" adds "a" and "b", and a trailing comma adds nothing. It creates a vector when
     * target is null, and returns null for null or empty text without touching target.
     */
    private Vector addListItems(Vector target, String text) {
        Vector result;
        try {
            if (text != null && text.length() != 0) {
                if (target == null) {
                    result = new Vector<>(1);
                } else {
                    result = target;
                }
                String rest = text;
                try {
                    while (true) {
                        int index = rest.indexOf(",");
                        if (-1 == index) {
                            break;
                        }
                        String item = rest.substring(0, index);
                        if (item != null && !result.contains(item) && item.length() > 0) {
                            result.add(item);
                        }
                        if (rest.length() >= index + 1) {
                            rest = rest.substring(index + 1);
                        }
                    }
                    if (rest != null && rest.length() > 0 && !result.contains(rest)) {
                        result.add(rest);
                    }
                    return result;
                } catch (Exception e) {
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            result = target;
        }
        return result;
    }

    /**
     * Accepts a parameter only when host matches domains and text has four ';' fields: "code=xx",
     * "val=v", a check number and "doms=d1,d2". The check number must equal the hash of
     * "uc_param_str" seeded with the hash of host, itself seeded with the hash of code.
     * registerParam then stores the parameter, refusing builtin codes.
     */
    public static boolean verifyParamCode(String text, String host, String[] domains) {
        boolean verified;
        if (!matchesDomain(host, domains, 0)) {
            verified = false;
        } else {
            String[] fields = StringUtil.split(text, ";", true);
            if (fields.length == 4) {
                String codeField = fields[0];
                String valueField = fields[1];
                String checkField = fields[2];
                String domainsField = fields[3];
                if (!codeField.startsWith("code=") || !valueField.startsWith("val=") || !checkField.startsWith("")
                        || !domainsField.startsWith("doms=")) {
                    return false;
                }
                String code = codeField.substring("code=".length());
                int expected = StringUtil.hash("uc_param_str", StringUtil.hash(host, StringUtil.hash(code, 0)));
                if (StringUtil.parseInt(checkField.substring("".length())) == expected) {
                    String[] allowed = splitDomains(domainsField.substring("doms=".length()), ",");
                    return registerParam(code, valueField.substring("val=".length()), allowed);
                }
            }
            verified = false;
        }
        return verified;
    }

    /**
     * Serialises the upgrade tree, encodes it with m9Encode, and prepends four header bytes and
     * twelve zero bytes. Any failure returns a one-byte array instead of null, so callers always
     * get an array.
     */
    public static byte[] buildUpgradeRequest(byte type, String target) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(stream);
        TreeNode node = null;
        byte[] encoded;
        try {
            node = buildUpgradeNode(type, target);
            CacheUtil.write(data, node);
            encoded = MessageDigest.m9Encode(stream.toByteArray());
        } catch (IOException e) {
            encoded = null;
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
            try {
                data.close();
            } catch (Exception e) {
            }
            StringUtil.release(node);
        }
        byte[] packet;
        if (encoded != null) {
            ByteArrayOutputStream packetStream = new ByteArrayOutputStream();
            DataOutputStream packetData = new DataOutputStream(packetStream);
            try {
                packetData.writeByte(95);
                packetData.writeByte(0);
                packetData.writeByte(11);
                packetData.writeByte(-50);
                packetData.write(new byte[12]);
                packetData.write(encoded);
                packet = packetStream.toByteArray();
            } catch (Exception e) {
                packet = null;
            } finally {
                try {
                    packetStream.close();
                } catch (Exception e) {
                }
                try {
                    packetData.close();
                } catch (Exception e) {
                }
            }
        } else {
            packet = null;
        }
        return packet == null ? new byte[1] : packet;
    }

    private final void loadShareItems(boolean selectDefault) {
        try {
            loadSearchItems(1, selectDefault);
        } catch (Exception e) {
        }
    }

    /**
     * The product type comes from the target prefix: "t:acp:player:" gives 1, "t:acp:plugin:" 4,
     * "t:acp:thunder:" 3 and anything else 0. For a plugin target, the text after the last ':' is
     * sent as plugin_ver in field 5 unless it is "0"; e.g. "t:acp:plugin:12" sends "12".
     */
    public static TreeNode buildUpgradeNode(byte type, String target) {
        TreeNode info;
        if (BrowserController.counterG != 1) {
            info = buildInfoNode(1, (byte) 2);
        } else {
            info = buildInfoNodeFirstRun(1, (byte) 2);
            BrowserController.counterG = 2;
        }
        TreeNode device = buildDeviceNode(2, (byte) 2);
        TreeNode typeNode = newParamNode(3, (byte) 2, (byte) 1, new Integer(type));
        int product;
        String productName;
        if (target != null && target.startsWith("t:acp:player:")) {
            product = 1;
            productName = "ExampleMedia";
        } else if (target != null && target.startsWith("t:acp:plugin:")) {
            product = 4;
            productName = "";
        } else if (target != null && target.startsWith("t:acp:thunder:")) {
            product = 3;
            productName = "";
        } else {
            product = 0;
            productName = "ExampleApp";
        }
        TreeNode productNode = newParamNode(4, (byte) 2, (byte) 1, new Integer(product));
        TreeNode nameNode = newParamNode(6, (byte) 2, (byte) 12, productName);
        String pluginVersion;
        TreeNode pluginNode;
        if (target != null && target.startsWith("t:acp:plugin:") && !(pluginVersion = target.substring(target.lastIndexOf(":") + 1)).equals("0")) {
            pluginNode = newParamNode(5, (byte) 3, (byte) 14,
                    new Object[]{newParamNode(1, (byte) 2, (byte) 12, "plugin_ver"), newParamNode(2, (byte) 2, (byte) 12, pluginVersion)});
        } else {
            pluginNode = null;
        }
        TreeNode root = new TreeNode();
        root.kind = 14;
        if (pluginNode == null) {
            root.data = new Object[]{info, device, typeNode, productNode, nameNode};
        } else {
            root.data = new Object[]{info, device, typeNode, productNode, pluginNode, nameNode};
        }
        return root;
    }

    /**
     * Device fields: id, model, screen width and height, device model, MAC address, and a config
     * value that stays -1 when it cannot be parsed.
     */
    private static TreeNode buildDeviceNode(int id, byte depth) {
        int configValue = -1;
        try {
            configValue = AppConfig.parseValue(AppConfig.configValues[2]);
        } catch (Exception e) {
        }
        return newParamNode(id, depth, (byte) 14,
                new Object[]{newParamNode(1, (byte) 1, (byte) 12, BrowserController.deviceId), newParamNode(2, (byte) 1, (byte) 12, Build.MODEL),
                newParamNode(3, (byte) 1, (byte) 1, new Integer(ScreenHelper.getScreenWidth())),
                newParamNode(4, (byte) 1, (byte) 1, new Integer(ScreenHelper.getScreenHeight())), newParamNode(5, (byte) 1, (byte) 12, BrowserController.deviceModel),
                newParamNode(6, (byte) 1, (byte) 12, StringUtil.macAddress), newParamNode(7, (byte) 1, (byte) 12, String.valueOf(configValue))});
    }

    private void fillUrlSuggestions(TreeNode head, int max) {
        fillSuggestions(head, max, (byte) 0);
    }

    /**
     * Stores a server-supplied code only when it is exactly two characters and not one of the
     * builtin codes, so builtin values cannot be overridden this way.
     */
    public static boolean registerParam(String code, String value, String[] domains) {
        boolean registered;
        if (code != null && code.length() == 2) {
            if (indexOfCode(code, builtinCodes) == -1) {
                setParam(code, value, domains);
                registered = true;
            } else {
                registered = false;
            }
        } else {
            registered = false;
        }
        return registered;
    }

    public static boolean matchesAny(Vector list, String text) {
        try {
            if (text != null && text.length() != 0) {
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String item = (String) list.get(i);
                        if (item != null && (text.contains(item) || item.contains(text)) && item.length() > 0) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Null when location reporting is off or no MCC is known. LAC and cell id are parsed as
     * integers, negatives are raised to 0, and a value that does not parse is left out.
     */
    private TreeNode buildLocationNode(int id, byte depth) {
        TreeNode node;
        if (AppConfig.locationMode == 0) {
            node = null;
        } else if (StringUtil.isNotEmpty(StringUtil.mcc)) {
            TreeNode mccNode = newParamNode(1, (byte) 2, (byte) 12, StringUtil.mcc);
            TreeNode mncNode = StringUtil.isNotEmpty(StringUtil.mnc) ? newParamNode(2, (byte) 2, (byte) 12, StringUtil.mnc) : null;
            TreeNode lacNode;
            if (StringUtil.isNotEmpty(StringUtil.lac)) {
                lacNode = null;
                try {
                    int parsed = Integer.parseInt(StringUtil.lac);
                    int lac = parsed < 0 ? 0 : parsed;
                    lacNode = newParamNode(3, (byte) 2, (byte) 1, new Integer(lac));
                } catch (Exception e) {
                }
            } else {
                lacNode = null;
            }
            TreeNode cellNode;
            if (StringUtil.isNotEmpty(StringUtil.cid)) {
                cellNode = null;
                try {
                    int parsed = Integer.parseInt(StringUtil.cid);
                    int cell = parsed < 0 ? 0 : parsed;
                    cellNode = newParamNode(4, (byte) 1, (byte) 1, new Integer(cell));
                } catch (Exception e) {
                }
            } else {
                cellNode = null;
            }
            node = newParamNode(id, depth, (byte) 14, new Object[]{mccNode, mncNode, lacNode, cellNode});
        } else {
            node = null;
        }
        return node;
    }

    /**
     * Suggestion entry of three integers, then two strings at children 3 and 4, two byte arrays
     * and an integer; fillSuggestions and mergeSuggestions read children 0, 2, 3 and 4.
     */
    private TreeNode buildSuggestionTemplate(int id, byte depth, byte kind) {
        TreeNode node = new TreeNode();
        node.startX = (byte) id;
        node.depth = depth;
        node.kind = kind;
        node.data = new Object[]{newParamNode(1, (byte) 1, (byte) 1, null), newParamNode(2, (byte) 1, (byte) 1, null),
                newParamNode(3, (byte) 1, (byte) 1, null), newParamNode(4, (byte) 2, (byte) 12, null), newParamNode(5, (byte) 1, (byte) 12, null),
                newParamNode(6, (byte) 1, (byte) 13, null), newParamNode(7, (byte) 1, (byte) 13, null), newParamNode(8, (byte) 1, (byte) 1, null)};
        return node;
    }

    /**
     * Stores value and domains for code, either appending a new "xx~" entry or replacing the
     * existing one in place, so that indexes stay aligned between paramCodes and paramValues.
     * Requires initParamState to have run. The code stays in reportCodes only while one of its
     * domains equals altToken: setting "ab" with {altToken} adds it, and setting it again with
     * {"x.com"} removes it.
     */
    public static void setParam(String code, String value, String[] domains) {
        String[] values = new String[domains != null ? domains.length + 1 : 1];
        values[0] = value;
        if (domains != null) {
            System.arraycopy(domains, 0, values, 1, domains.length);
        }
        int index = indexOfParam(code);
        if (index == -1) {
            paramValues.addElement(values);
            paramCodes.append(code);
            paramCodes.append("~");
        } else {
            paramValues.setElementAt(values, index);
        }
        int reportIndex = indexOfCode(code, reportCodes.toString());
        boolean remove;
        if (domains != null) {
            remove = true;
            for (String domain : domains) {
                if (altToken.equals(domain)) {
                    if (reportIndex == -1) {
                        reportCodes.append(code);
                        reportCodes.append("~");
                    }
                    remove = false;
                }
            }
        } else {
            remove = true;
        }
        if (reportIndex != -1 && remove) {
            // each entry is a two-letter code followed by "~"
            reportCodes.delete(reportIndex * 3, reportIndex * 3 + 3);
        }
        if ("".equals(code)) {
            BrowserController.defaultParam = value;
            AppConfig.save();
        }
    }

    /**
     * Missing counters default to "0". A non-numeric counter makes Integer.parseInt throw, which
     * buildUpdatePacket's outer catch turns into a null packet.
     */
    private TreeNode buildCounterNode(int id, byte depth) {
        if (StringUtil.firstCounter == null) {
            StringUtil.firstCounter = "0";
        }
        if (StringUtil.secondCounter == null) {
            StringUtil.secondCounter = "0";
        }
        return newParamNode(id, depth, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 1, Integer.valueOf(Integer.parseInt(StringUtil.firstCounter))),
                newParamNode(2, (byte) 2, (byte) 1, Integer.valueOf(Integer.parseInt(StringUtil.secondCounter)))});
    }

    /**
     * Entry of a string, bytes and two optional integers.
     */
    private TreeNode buildHeadImageEntry(int id, byte depth, byte kind) {
        TreeNode node = new TreeNode();
        node.data = new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 13, null),
                newParamNode(3, (byte) 1, (byte) 1, null), newParamNode(4, (byte) 1, (byte) 1, null)};
        node.startX = id;
        node.kind = kind;
        node.depth = depth;
        return node;
    }

    /**
     * Writes the record count, then one record per entry: marker 0 followed by the int key and the
     * 9-byte entry, or just marker 1 for SAFETY_TEMPORARY entries, which loadSafetyCache skips.
     * The count includes the skipped entries, so the reader consumes exactly as many records as
     * were written.
     */
    public static void saveSafetyCache(DataOutputStream stream) throws IOException {
        stream.writeShort(safetyCache.size());
        Enumeration keys = safetyCache.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            byte[] entry = (byte[]) safetyCache.get(key);
            if (entry[8] != -127) {
                stream.writeByte(0);
                stream.writeInt(key);
                stream.write(entry);
                continue;
            }
            stream.writeByte(1);
        }
    }

    /**
     * True when the URL's host contains any sidebarDomains slot; a null or empty URL gives false.
     */
    public static final boolean isSidebarDomain(String url) {
        if (!StringUtil.isEmpty(url)) {
            int length = sidebarDomains.length;
            String domain = UrlCodec.splitUrl(url)[0];
            for (int i = 0; i < length; i++) {
                if (domain.indexOf(sidebarDomains[i]) != -1) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns 0 for an empty or unnormalisable URL, the cached level when it is temporary, trusted
     * or not yet expired, and -1 when nothing valid is cached. An expired entry is removed here;
     * e.g. level 3 past its expiry gives -1, and needsSafetyCheck then asks the server again.
     */
    public static int getSafetyLevel(String url) {
        byte level;
        if (StringUtil.isEmpty(url)) {
            level = 0;
        } else {
            String path = NavShortcutStore.normalizeUrl(url);
            if (path != null && path.length() >= 1) {
                Integer key = new Integer(path.substring(1).hashCode());
                Object cached = safetyCache.get(key);
                if (cached != null) {
                    byte[] entry = (byte[]) cached;
                    // Temporary and trusted levels are returned even after their expiry time.
                    if (entry[8] == -127 || entry[8] == -126 || StringUtil.getLong(entry, 0) > System.currentTimeMillis()) {
                        return entry[8];
                    }
                    safetyCache.remove(key);
                }
                level = -1;
            } else {
                level = 0;
            }
        }
        return level;
    }

    /**
     * Also rolls the hourly window as a side effect. Returns true only when
     * AppConfig.websiteSecurityHint is at most 1, caching is on, fewer than 40 checks went out
     * this hour, fewer than 3 consecutive failures occurred, a check server is set and the URL has
     * no valid cached level.
     */
    public static final boolean needsSafetyCheck(String url) {
        if (System.currentTimeMillis() - safetyWindowStart > 3600000L) {
            safetyWindowStart = System.currentTimeMillis();
            safetyRequestCount = 0;
        }
        return AppConfig.websiteSecurityHint <= 1 && safetyCacheDuration > 0L && safetyRequestCount < 40 && safetyFailureCount < 3 && StringUtil.isNotEmpty(safetyServers[0]) && getSafetyLevel(url) == -1;
    }

    public static int indexOfParam(String code) {
        return indexOfCode(code, paramCodes.toString());
    }

    /**
     * XORs each byte with xorKey[i % 4]; because XOR undoes itself, the same call both encodes and
     * decodes.
     */
    public static String encodeParam(String text) {
        byte[] bytes = StringUtil.charsToBytes(text.toCharArray());
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] & 0xff ^ xorKey[i % 4]);
        }
        String result = "";
        result = StringUtil.bytesToString(bytes);
        return result;
    }

    /**
     * Removes from the query every pair whose name is one of the codes listed in uc_param_str, the
     * reverse of appendUcParams; e.g. "p?uc_param_str=ss&ss=320x480&x=1" becomes
     * "p?uc_param_str=ss&x=1". uc_param_str itself and any unrelated pairs are kept in their
     * order.
     */
    public static String stripUcParams(String url) {
        String result;
        if (StringUtil.isEmpty(url)) {
            result = url;
        } else {
            int paramIndex = url.indexOf("uc_param_str=");
            int paramEnd = url.indexOf(38, paramIndex);
            int queryIndex = url.indexOf(63);
            if (queryIndex != -1 && queryIndex <= paramIndex) {
                String[] pairs = StringUtil.split(url.substring(queryIndex + 1), "&", true);
                if (pairs != null && pairs.length != 0) {
                    String codes = url.substring("uc_param_str=".length() + paramIndex,
                            paramEnd == -1 ? url.length() : paramEnd);
                    int length = codes.length();
                    int pairCount = pairs.length;
                    for (int i = 0; i < codes.length() && i + 2 <= length; i += 2) {
                        String name = StringUtil.concat(codes.substring(i, i + 2), "=");
                        for (int j = 0; j < pairCount; j++) {
                            if (StringUtil.isNotEmpty(pairs[j]) && pairs[j].startsWith(name)) {
                                pairs[j] = null;
                            }
                        }
                    }
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(url.substring(0, queryIndex + 1));
                    boolean appended = false;
                    for (int j = 0; j < pairCount; j++) {
                        if (StringUtil.isNotEmpty(pairs[j])) {
                            buffer.append(pairs[j]);
                            buffer.append('&');
                            appended = true;
                        }
                    }
                    if (appended) {
                        // Drops the '&' left after the last kept pair.
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    result = buffer.toString();
                } else {
                    result = url;
                }
            } else {
                result = url;
            }
        }
        return result;
    }

    /**
     * Creates the static list on first use and merges the comma-separated items into it.
     */
    private Vector addBlockList(String text) {
        if (alipayBlockList == null) {
            alipayBlockList = new Vector<>(1);
        }
        return addListItems(alipayBlockList, text);
    }

    private Vector addWhiteList(String text) {
        if (alipayWhiteList == null) {
            alipayWhiteList = new Vector<>(1);
        }
        return addListItems(alipayWhiteList, text);
    }

    /**
     * True when url and any list item contain one another; see matchesAny.
     */
    public static boolean isBlocked(String url) {
        return matchesAny(alipayBlockList, url);
    }

    public static boolean isWhitelisted(String url) {
        return matchesAny(alipayWhiteList, url);
    }

    /**
     * Searches adGroups in order for the Integer id in slot 0; null when absent.
     */
    private final Object[] findAdGroup(int groupId) {
        if (adGroups != null) {
            for (int i = 0; i < adGroups.size(); i++) {
                Object[] group = (Object[]) adGroups.elementAt(i);
                if (((Integer) group[0]).intValue() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The safety warning shown for safety level index (1..3): the site prefix and the level's text. */
    public static String getHostUrl(int index) {
        String url = "";
        try {
            // An index outside the array is caught, and the empty result is kept.
            url = StringUtil.concat(BrowserApp.SAFETY_WARNINGS[0], BrowserApp.SAFETY_WARNINGS[index]);
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Rebuilds controller.searchItems (kind 0, from sl_start_search) or controller.formFields
     * (kind 1, from sl_sharepage), but only when the entry's startX is -1, which setAllStatus
     * sets. Each item is Object[]{title, url, icon or null}. With selectDefault, the first search
     * entry whose default field is 1 or 2 decides: 2 always selects that engine, and 1 selects it
     * only when no engine is chosen yet.
     */
    private final void loadSearchItems(int kind, boolean selectDefault) {
        TreeNode entryNode = (TreeNode) paramTable.get(kind == 0 ? "sl_start_search" : "sl_sharepage");
        if (entryNode != null && entryNode.startX == -1) {
            TreeNode template = buildIconListTemplate();
            Vector list = CacheUtil.decode(paramTable, kind == 0 ? "sl_start_search" : "sl_sharepage", template);
            if (list != null && !list.isEmpty()) {
                TreeNode root = (TreeNode) list.elementAt(0);
                if (root != null) {
                    if (kind == 0) {
                        resetSearchItems();
                    } else if (kind == 1) {
                        resetShareItems();
                    }
                    TreeNode entry = CacheUtil.childAt(root, 0);
                    boolean first = true;
                    do {
                        try {
                            TreeNode titleNode = CacheUtil.childAt(entry, 0);
                            TreeNode urlNode = CacheUtil.childAt(entry, 1);
                            TreeNode iconNode = CacheUtil.childAt(entry, 2);
                            String title = (String) titleNode.data;
                            String url = (String) urlNode.data;
                            byte[] iconData = (byte[]) iconNode.data;
                            BitmapHolder icon;
                            if (iconData != null) {
                                icon = BitmapHolder.decodeBytes(iconData, 0, iconData.length);
                            } else {
                                icon = null;
                            }
                            if (kind != 0) {
                                controller.formFields.addElement(new Object[]{title, url, icon});
                            } else {
                                controller.searchItems.addElement(new Object[]{title, url, icon});
                                TreeNode defaultNode = CacheUtil.childAt(entry, 3);
                                if (defaultNode != null && first && selectDefault && defaultNode.data instanceof Integer) {
                                    int mode = (Integer) defaultNode.data;
                                    if (mode == 2 || mode == 1 && StringUtil.isEmpty(BrowserController.getInstance().selectedSearchEngine)) {
                                        controller.selectedSearchEngine = title;
                                    }
                                    if (mode == 2 || mode == 1) {
                                        first = false;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        entry = entry.next;
                    } while (entry != null);
                }
                StringUtil.release(root);
            }
        }
    }

    /**
     * Wraps node in a one-entry table under its label so that CacheUtil.decode can parse it with
     * the suggestion response template; null when nothing decodes.
     */
    private TreeNode decodeSuggestions(TreeNode node) {
        TreeNode template = buildSuggestionResponseTemplate();
        Hashtable table = new Hashtable<>();
        table.put(node.label, node);
        Vector list = CacheUtil.decode(table, node.label, template);
        return list != null && list.size() > 0 ? (TreeNode) list.elementAt(0) : null;
    }

    private final void requestUpdate(String url, boolean silent) {
        String address = url.startsWith("http://") ? url.substring(7) : url;
        int type;
        if (silent) {
            type = 61;
        } else {
            type = 62;
        }
        Object[] request = NavigationHandler.buildArgs(address, type, 5, null);
        DataCodec page = NavigationHandler.pageStateFor(type);
        page.setSubType(1);
        Object[] destination = NavigationHandler.buildArgs(controller.getCurrentTab(), null, 2, page);
        controller.submitRequest(request, destination);
    }

    /**
     * Appends a name and value pair for each report code that has a value; a null value becomes
     * the text "null" through String.valueOf.
     */
    public static void addReportParams(Vector target) {
        if (reportCodes != null && reportCodes.length() != 0) {
            String[] codes = StringUtil.split(reportCodes.toString(), "~", false);
            for (int i = 0; i < codes.length; i++) {
                int index = indexOfParam(codes[i]);
                if (-1 != index) {
                    String[] values = (String[]) paramValues.elementAt(index);
                    if (values != null && values.length != 0) {
                        target.addElement(new Object[]{codes[i], String.valueOf(values[0])});
                    }
                }
            }
        }
    }

    /**
     * Fills the suggestion list for type from the cached iu_url_input entry (type 0) or the other
     * key, but only while the list is still empty. The max count defaults to 50 when the response
     * has none.
     */
    public void loadSuggestions(byte type) {
        String key = type == 0 ? "iu_url_input" : "";
        TreeNode cached = (TreeNode) paramTable.get(key);
        if (cached != null) {
            TreeNode response = decodeSuggestions(cached);
            if (response != null) {
                Vector items;
                switch (type) {
                    case 0:
                        items = leftItems;
                        break;
                    case 1:
                        items = rightItems;
                        break;
                    default:
                        items = leftItems;
                        break;
                }
                if (items.size() <= 0) {
                    TreeNode countNode = CacheUtil.childAt(response, 0);
                    int max = countNode == null ? 50 : ((Integer) countNode.data).intValue();
                    fillSuggestions(CacheUtil.childAt(response, 3), max, type);
                }
            }
        }
    }

    /**
     * For each key that passes the prefix test, decodes the ad entry into the group whose id is
     * parsed from the key. An existing group gets a fresh items vector; otherwise a new group is
     * added. Items hold text, URL, a third string, icon bytes and an empty slot that getAdItem
     * later fills with the decoded icon.
     */
    public final void loadAds() {
        Enumeration keys = paramTable.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith("")) {
                TreeNode template = buildAdTemplate();
                Vector list = CacheUtil.decode(paramTable, key, template);
                if (list != null && !list.isEmpty()) {
                    TreeNode root = (TreeNode) list.elementAt(0);
                    if (root != null) {
                        if (adGroups == null) {
                            adGroups = new Vector<>();
                        }
                        Vector items = new Vector<>();
                        int groupId = StringUtil.parseInt(key.substring("".length()));
                        Object[] group = null;
                        boolean found = false;
                        for (int i = 0; i < adGroups.size(); i++) {
                            group = (Object[]) adGroups.elementAt(i);
                            if (((Integer) group[0]).intValue() == groupId) {
                                group[2] = items;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            group = new Object[]{new Integer(groupId), null, items};
                            adGroups.addElement(group);
                        }
                        TreeNode entry = CacheUtil.childAt(root, 0);
                        do {
                            try {
                                TreeNode first = CacheUtil.childAt(entry, 0);
                                TreeNode second = CacheUtil.childAt(entry, 1);
                                TreeNode third = CacheUtil.childAt(entry, 2);
                                TreeNode iconNode = CacheUtil.childAt(entry, 3);
                                items.addElement(new Object[]{first.data instanceof String ? (String) first.data : null,
                                        second.data instanceof String ? (String) second.data : null,
                                        third.data instanceof String ? (String) third.data : null,
                                        iconNode.data instanceof byte[] ? (byte[]) iconNode.data : null, null});
                            } catch (Exception e) {
                            }
                            entry = entry.next;
                        } while (entry != null);
                        // start the rotation at a random item
                        group[1] = (byte) (Math.abs(new Random().nextInt()) % items.size());
                    }
                    StringUtil.release(root);
                }
            }
        }
    }

    /**
     * Renders each decoded lp_dialog tree into a new page and opens it in its own window, pausing
     * 50 ms between them. It then shows the shortcut hint and a toast through the current tab's
     * listener or, failing that, the host.
     */
    public void showDialogs() {
        TreeNode template = buildDialogTemplate();
        Vector list = CacheUtil.decode(paramTable, "lp_dialog", template);
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TreeNode dialog = (TreeNode) list.elementAt(i);
                StringUtil.sleep(50L);
                DataCodec page = DataCodec.create(0, 4);
                page.setUrl("");
                renderDialog(page, dialog, null);
                controller.openWindowForPage(page, (byte) 1);
            }
            if (size > 0) {
                controller.setStatusText(BrowserApp.KEY_SHORTCUT_HINTS[5]);
                BrowserWindow window = controller.getCurrentTab();
                if (window != null && window.getListener() != null) {
                    window.getListener().showToast("\u6709\u65b0\u8d44\u8baf,\u8bf7\u5207\u6362\u7a97\u53e3\u67e5\u770b");
                } else if (controller.getHost() != null) {
                    controller.getHost().showToast("\u6709\u65b0\u8d44\u8baf,\u8bf7\u5207\u6362\u7a97\u53e3\u67e5\u770b");
                }
            }
            StringUtil.release(template);
        }
    }

    /**
     * Non-forced, non-silent update, limited to one per ten minutes.
     */
    public final boolean checkUpdate() {
        return tryUpdate(false, false);
    }

    /**
     * Reloads controller.itemsZ from sl_side_bar unless it already holds more than two items and
     * the controller is not finished. Returns false when the host stops running, including midway
     * through the entries, and when nothing decodes. addPendingFlags runs in both cases that
     * finish the loop.
     */
    public final boolean loadSidebar() {
        boolean loaded;
        if (controller.itemsZ != null && controller.itemsZ.size() > 2 && !controller.finished) {
            loaded = true;
        } else {
            if (controller.itemsZ == null) {
                controller.itemsZ = new Vector<>();
            } else {
                controller.itemsZ.removeAllElements();
            }
            if (controller.itemsX == null) {
                controller.itemsX = new Vector<>();
            }
            TreeNode template = buildIconListTemplate();
            Vector list = CacheUtil.decode(paramTable, "sl_side_bar", template);
            TreeNode root;
            if (list != null && list.size() > 0) {
                root = (TreeNode) list.elementAt(0);
            } else {
                root = null;
            }
            if (controller != null && controller.getHost() != null && !controller.getHost().isRunning()) {
                loaded = false;
            } else {
                if (root != null) {
                    TreeNode entry = CacheUtil.childAt(root, 0);
                    do {
                        if (controller != null && controller.getHost() != null && !controller.getHost().isRunning()) {
                            return false;
                        }
                        try {
                            TreeNode titleNode = CacheUtil.childAt(entry, 0);
                            TreeNode urlNode = CacheUtil.childAt(entry, 1);
                            TreeNode iconNode = CacheUtil.childAt(entry, 2);
                            Object[] item = {(String) titleNode.data, (String) urlNode.data, (byte[]) iconNode.data};
                            controller.itemsZ.addElement(item);
                        } catch (Throwable t) {
                        }
                        entry = entry.next;
                        StringUtil.release(null);
                    } while (entry != null);
                    controller.addPendingFlags();
                    loaded = true;
                } else {
                    controller.addPendingFlags();
                    loaded = false;
                }
                StringUtil.release(root);
            }
        }
        return loaded;
    }

    /**
     * Clears controller cache 2 and the reslist entry's data before persisting, so that data is
     * not written. Returns AppConfig.saveParams's result, or false when there is nothing to save.
     */
    public final boolean saveParams() {
        boolean saved = false;
        if (paramTable != null && !paramTable.isEmpty()) {
            controller.clearCache(2, null);
            if (paramTable.containsKey("reslist")) {
                ((TreeNode) paramTable.get("reslist")).data = null;
            }
            saved = AppConfig.saveParams(paramTable);
        }
        return saved;
    }

    /**
     * Reply fields: level, message, host and an optional trust value, all read by
     * readSafetyResponse.
     */
    public TreeNode buildSafetyResponseTemplate() {
        TreeNode levelNode = newParamNode(1, (byte) 2, (byte) 1, null);
        TreeNode messageNode = newParamNode(2, (byte) 2, (byte) 12, null);
        TreeNode hostNode = newParamNode(3, (byte) 2, (byte) 12, null);
        TreeNode trustNode = newParamNode(4, (byte) 1, (byte) 1, null);
        TreeNode root = new TreeNode();
        root.kind = 14;
        root.data = new Object[]{levelNode, messageNode, hostNode, trustNode};
        return root;
    }

    /**
     * Requests navigation icons at the store's icon size, with the first image extension and the
     * pending list as a repeated field.
     */
    public final TreeNode buildNaviIconRequest() {
        TreeNode root = new TreeNode();
        NavShortcutStore icons = NavShortcutStore.getInstance();
        TreeNode info = buildInfoNode(1, (byte) 1);
        TreeNode device = buildDeviceNode(2, (byte) 1);
        TreeNode widthNode = newParamNode(3, (byte) 1, (byte) 1, new Integer(icons.iconSizes[0]));
        TreeNode heightNode = newParamNode(4, (byte) 1, (byte) 1, new Integer(icons.iconSizes[1]));
        TreeNode versionNode = newParamNode(5, (byte) 1, (byte) 12, NavShortcutStore.IMAGE_EXTENSIONS[0]);
        TreeNode listNode = newParamNode(6, (byte) 3, (byte) 12, icons.getPendingList());
        root.kind = 14;
        root.data = new Object[]{info, device, widthNode, heightNode, versionNode, listNode};
        return root;
    }

    /**
     * Response fields: max count, checksum, mode and a repeated chain of suggestion entries.
     */
    public TreeNode buildSuggestionResponseTemplate() {
        TreeNode root = new TreeNode();
        TreeNode countNode = newParamNode(1, (byte) 2, (byte) 1, null);
        TreeNode checksumNode = newParamNode(2, (byte) 2, (byte) 1, null);
        TreeNode modeNode = newParamNode(3, (byte) 2, (byte) 1, null);
        TreeNode entries = buildSuggestionTemplate(4, (byte) 3, (byte) 14);
        root.kind = 14;
        root.data = new Object[]{countNode, checksumNode, modeNode, entries};
        return root;
    }

    /**
     * Loads stored data into paramTable, creating the table when null; true when any entry was
     * loaded.
     */
    public final boolean loadParams() {
        if (controller.itemsX == null) {
            controller.itemsX = new Vector<>();
        }
        if (paramTable == null) {
            paramTable = new Hashtable<>(64);
        }
        boolean loaded;
        if (paramTable != null) {
            AppConfig.loadParamData(paramTable);
            loaded = paramTable.size() > 0;
        } else {
            loaded = false;
        }
        return loaded;
    }

    /**
     * If defaultUpdateServer is already set, default_us and every entry sharing its server are
     * repointed to it; otherwise defaultUpdateServer is read from the entry.
     */
    public void applyDefaultServer() {
        if (paramTable != null && paramTable.containsKey("default_us")) {
            if (StringUtil.isNotEmpty(defaultUpdateServer)) {
                setDefaultServer(defaultUpdateServer);
            } else {
                defaultUpdateServer = (String) ((TreeNode) paramTable.get("default_us")).extras[0];
            }
        }
    }

    /**
     * Picks the server to fetch next. Entries labelled "null" are tried first, and other entries
     * with a non-zero interval only when none of those is due. An entry is due once now minus its
     * fetch time reaches interval * 1000; the most overdue entry wins, and ties go to the shorter
     * interval. Entries on the winning server are then stamped with now and queued in
     * updateParams.
     */
    public String nextUpdateUrl() {
        String url;
        if (this.pendingUpdateUrl != null) {
            url = this.pendingUpdateUrl;
            this.pendingUpdateUrl = null;
        } else if (paramTable == null) {
            url = null;
        } else {
            long bestAge = -1L;
            long currentTimeMillis = System.currentTimeMillis();
            paramTable.elements();
            int bestInterval = -1;
            TreeNode chosen = null;
            Enumeration elements = paramTable.elements();
            while (elements.hasMoreElements()) {
                TreeNode node = (TreeNode) elements.nextElement();
                if ("null".equals(node.label)) {
                    long stamp = (Long) node.extras[1];
                    int interval = node.level;
                    long age = currentTimeMillis - stamp;
                    // interval * 1000 is int arithmetic; setUpdateInterval's upper bound of 604800
                    // gives 604800000, which fits in an int.
                    if (age >= interval * 1000 && (age > bestAge || age == bestAge && interval < bestInterval)) {
                        chosen = node;
                        bestAge = age;
                        bestInterval = interval;
                    }
                }
            }
            if (chosen == null) {
                elements = paramTable.elements();
                while (elements.hasMoreElements()) {
                    TreeNode node = (TreeNode) elements.nextElement();
                    if (!"null".equals(node.label)) {
                        if (node.level == 0) {
                            continue;
                        }
                        long stamp = (Long) node.extras[1];
                        int interval = node.level;
                        long age = currentTimeMillis - stamp;
                        if (age >= interval * 1000 && (age > bestAge || age == bestAge && interval < bestInterval)) {
                            chosen = node;
                            bestAge = age;
                            bestInterval = interval;
                        }
                    }
                }
            }
            if (chosen == null) {
                url = null;
            } else {
                url = (String) chosen.extras[0];
                if (updateParams != null) {
                    updateParams.removeAllElements();
                }
                boolean isDefault = chosen.label.equals("null");
                elements = paramTable.elements();
                while (elements.hasMoreElements()) {
                    TreeNode node = (TreeNode) elements.nextElement();
                    long stamp = (Long) node.extras[1];
                    int interval = node.level;
                    // Skips entries on another server. For a non-default winner it also skips
                    // entries with a different interval, unless they have a non-zero interval and
                    // are due themselves.
                    if (!isDefault && node.level != chosen.level && (interval == 0 || currentTimeMillis - stamp < interval * 1000)
                            || !((String) node.extras[0]).equals((String) chosen.extras[0])) {
                        continue;
                    }
                    node.extras[1] = new Long(currentTimeMillis);
                    updateParams.addElement(new Object[]{node.label, node.tooltip});
                }
            }
        }
        return url;
    }

    /**
     * Builds the update packet: four header bytes and twelve zero bytes, followed by the
     * m9-encoded request tree. Returns null when anything throws outside the inner write.
     */
    public byte[] buildUpdatePacket() {
        byte[] packet = null;
        try {
            ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(headerStream);
            headerData.writeByte(91);
            headerData.writeByte(0);
            headerData.writeByte(11);
            headerData.writeByte(-58);
            headerData.write(new byte[12]);
            byte[] header = headerStream.toByteArray();
            if (headerStream != null) {
                headerStream.close();
            }
            if (headerData != null) {
                headerData.close();
            }
            ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
            DataOutputStream bodyData = new DataOutputStream(bodyStream);
            TreeNode request = null;
            try {
                request = buildUpdateRequest();
                CacheUtil.write(bodyData, request);
            } catch (IOException e) {
            } finally {
                StringUtil.release(request);
            }
            // A write failure is swallowed above, so whatever reached bodyStream is still encoded
            // and sent.
            byte[] body = MessageDigest.m9Encode(bodyStream.toByteArray());
            if (bodyStream != null) {
                bodyStream.close();
            }
            if (bodyData != null) {
                bodyData.close();
            }
            packet = StringUtil.concatBytes(header, body);
        } catch (Throwable t) {
        }
        return packet;
    }

    /**
     * Response fields: a service entry template, five optional strings, an optional integer, a
     * triple and a repeated pair.
     */
    public TreeNode buildServiceResponseTemplate() {
        TreeNode root = new TreeNode();
        TreeNode services = buildServiceTemplate(1, (byte) 3, (byte) 14);
        TreeNode second = newParamNode(2, (byte) 1, (byte) 12, null);
        TreeNode third = newParamNode(3, (byte) 1, (byte) 12, null);
        TreeNode fourth = newParamNode(4, (byte) 1, (byte) 12, null);
        TreeNode fifth = newParamNode(5, (byte) 1, (byte) 12, null);
        TreeNode sixth = newParamNode(6, (byte) 1, (byte) 12, null);
        TreeNode seventh = newParamNode(7, (byte) 1, (byte) 1, null);
        TreeNode triple = buildTripleTemplate(8, (byte) 1, (byte) 14);
        TreeNode pairs = buildPairTemplate(9, (byte) 3, (byte) 14);
        root.kind = 14;
        root.data = new Object[]{services, second, third, fourth, fifth, sixth, seventh, triple, pairs};
        return root;
    }

    /**
     * Response with one repeated field of update entries.
     */
    public TreeNode buildUpdateResponseTemplate() {
        TreeNode root = new TreeNode();
        TreeNode entries = buildUpdateTemplate(1, (byte) 3, (byte) 14);
        root.kind = 14;
        root.data = new Object[]{entries};
        return root;
    }

    /**
     * Entries of domain, key and value for applyExtParams; the domain field is optional.
     */
    public TreeNode buildExtParamTemplate() {
        TreeNode root = new TreeNode();
        TreeNode entries = newParamNode(1, (byte) 3, (byte) 14,
                new Object[]{newParamNode(1, (byte) 1, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 12, null),
                newParamNode(3, (byte) 2, (byte) 12, null)});
        root.kind = 14;
        root.data = new Object[]{entries};
        return root;
    }

    /**
     * Used for sidebar, custom sidebar, start search and share page entries: title, URL, icon
     * bytes and an optional integer that loadSearchItems reads as the default mode.
     */
    public TreeNode buildIconListTemplate() {
        TreeNode root = new TreeNode();
        TreeNode entries = newParamNode(1, (byte) 3, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 12, null),
                newParamNode(3, (byte) 2, (byte) 13, null), newParamNode(4, (byte) 1, (byte) 1, null)});
        root.kind = 14;
        root.data = new Object[]{entries};
        return root;
    }

    /**
     * Ad entries of three strings and icon bytes, as read by loadAds.
     */
    public TreeNode buildAdTemplate() {
        TreeNode root = new TreeNode();
        TreeNode entries = newParamNode(1, (byte) 3, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 12, null),
                newParamNode(3, (byte) 2, (byte) 12, null), newParamNode(4, (byte) 2, (byte) 13, null)});
        root.kind = 14;
        root.data = new Object[]{entries};
        return root;
    }

    /**
     * Status message fields read by showStatusMessage.
     */
    public TreeNode buildMessageTemplate() {
        TreeNode root = new TreeNode();
        TreeNode messageNode = newParamNode(1, (byte) 2, (byte) 12, null);
        TreeNode linkNode = newParamNode(2, (byte) 1, (byte) 12, null);
        TreeNode startNode = newParamNode(3, (byte) 1, (byte) 1, null);
        TreeNode endNode = newParamNode(4, (byte) 1, (byte) 1, null);
        root.kind = 14;
        root.data = new Object[]{messageNode, linkNode, startNode, endNode};
        return root;
    }

    /**
     * Parameter definitions of code, value and optional domains, read by applyParamDefinitions.
     */
    public TreeNode buildParamTemplate() {
        TreeNode root = new TreeNode();
        TreeNode entries = newParamNode(1, (byte) 3, (byte) 14,
                new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 2, (byte) 12, null),
                newParamNode(3, (byte) 1, (byte) 12, null)});
        root.kind = 14;
        root.data = new Object[]{entries};
        return root;
    }

    /**
     * Parses the first key of the order table held in Bookmarks.cacheSlots[6]; null when there is
     * none or on error.
     */
    public String[] getOrderInfo() {
        String[] order = null;
        try {
            Hashtable orders = (Hashtable) Bookmarks.cacheSlots[6];
            if (orders == null) {
                order = null;
            } else {
                Enumeration keys = orders.keys();
                order = keys.hasMoreElements() ? parseOrder((String) keys.nextElement()) : null;
            }
        } catch (Exception e) {
        }
        return order;
    }

    /**
     * Makes every ad slot rotate on its next check, since rotateAd compares each slot's time with
     * this one.
     */
    public final void resetAdTimer() {
        adResetTime = System.currentTimeMillis();
    }

    public final boolean hasAds() {
        return adGroups != null && adGroups.size() > 0;
    }

    /**
     * Reads the head image URL and bytes from the decoded lp_headimg entry, decodes the bitmap
     * with BitmapFactory, marks it loaded and asks the host to redraw.
     */
    public void loadHeadImage() {
        TreeNode template = buildHeadImageTemplate();
        Vector list = CacheUtil.decode(paramTable, "lp_headimg", template);
        if (list != null && !list.isEmpty()) {
            if (template != null) {
                TreeNode entry = CacheUtil.childAt(template, 0);
                headImageUrl = (String) CacheUtil.childAt(entry, 0).data;
                byte[] imageData = (byte[]) CacheUtil.childAt(entry, 1).data;
                headImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                headImageLoaded = true;
            }
            if (controller.getHost() != null) {
                controller.getHost().requestRedraw();
            }
        }
    }

    /**
     * Reads an int count and that many key and time pairs, as saveTimestamps writes them, into
     * pendingTimestamps. Does nothing once applyPendingTimestamps has run.
     */
    public void loadTimestamps(DataInputStream stream) {
        int i = 0;
        if (pendingTimestamps != null) {
            try {
                int count = stream.readInt();
                if (count > 0) {
                    for (; i < count; i++) {
                        String key = stream.readUTF();
                        long time = stream.readLong();
                        pendingTimestamps.addElement(new Object[]{key, new Long(time)});
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Parses a check reply: a first byte of 141, a byte that is read and ignored, a type, a flags
     * byte and 12 skipped bytes, then the body. Types 11 and 1 are decoded in place by m9Decode,
     * whose result sets the padding and offset. The level is stored under the hash of the reply's
     * host with a fresh expiry, and a level of 0 becomes a trust level when the trust field says
     * so. Returns true when the reply was stored.
     */
    public boolean readSafetyResponse(DataInputStream stream) {
        DataInputStream data = null;
        ByteArrayInputStream bytes = null;
        TreeNode node = null;
        boolean result;
        try {
            if ((stream.readByte() & 0xff) == 141) {
                if (stream.readByte() == 1) {
                }
                byte type = stream.readByte();
                int flags = stream.readByte() & 0xff;
                stream.skipBytes(12);
                byte[] body = StringUtil.readBytes(stream, -1, 512);
                int length = body.length;
                int offset;
                if (type != 11 && type != 1) {
                    offset = 0;
                } else {
                    int padding = StringUtil.m9Decode(body);
                    // A padding of 10 starts the data 8 bytes in, and any other padding starts at
                    // 0; the length drops by the padding either way, e.g. 100 bytes with padding
                    // 10 give offset 8 and length 90.
                    offset = padding == 10 ? 8 : 0;
                    length = body.length - padding;
                }
                bytes = new ByteArrayInputStream(body, offset, length);
                data = new DataInputStream(bytes);
                node = buildSafetyResponseTemplate();
                CacheUtil.read(data, node);
                TreeNode levelNode = CacheUtil.childAt(node, 0);
                int level;
                if (levelNode.data instanceof Integer) {
                    level = (Integer) levelNode.data;
                } else {
                    level = -1;
                }
                TreeNode messageNode = CacheUtil.childAt(node, 1);
                if (messageNode.data instanceof String) {
                    String message = (String) messageNode.data;
                }
                TreeNode hostNode = CacheUtil.childAt(node, 2);
                String host = hostNode.data instanceof String ? (String) hostNode.data : "";
                TreeNode trustNode = CacheUtil.childAt(node, 3);
                if (trustNode != null && level == 0) {
                    int trust;
                    if (trustNode.data instanceof Integer) {
                        trust = (Integer) trustNode.data;
                    } else {
                        trust = -1;
                    }
                    // Trust 2 gives -126 and trust 1 gives -127; any other trust value keeps level
                    // 0.
                    if (trust == 2) {
                        level = -126;
                    } else if (trust == 1) {
                        level = -127;
                    }
                }
                putSafetyEntry(new Integer(host.hashCode()), System.currentTimeMillis() + safetyCacheDuration, level);
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                data.close();
                bytes.close();
            } catch (Exception e) {
            }
            StringUtil.release(node);
        }
        return result;
    }

    /**
     * Slot data is Object[]{Long time shown, Long group id, Long index}. Returns the current index
     * unless forced, the interval has passed or the slot was shown before resetAdTimer. Otherwise
     * it restamps the slot, drops the leaving item's decoded bitmap when its bytes can rebuild it,
     * and advances via nextAdIndex. E.g. with a 60000 ms interval and a slot shown 30 s ago, an
     * unforced call keeps the index. Returns -1 when the group is unknown.
     */
    public final byte rotateAd(boolean force, DataCodec page, byte[] element, Object slot) {
        Object[] slotData;
        if (slot != null) {
            slotData = (Object[]) slot;
        } else {
            slotData = getAdSlot(page, element);
        }
        int groupId = ((Long) slotData[1]).intValue();
        if (adGroups != null && adGroups.size() != 0) {
            Object[] group = findAdGroup(groupId);
            if (group != null) {
                long shownAt = (Long) slotData[0];
                byte index = ((Long) slotData[2]).byteValue();
                if (index < 0) {
                    index = 0;
                }
                if (!force && System.currentTimeMillis() - shownAt <= adRotateInterval && shownAt >= adResetTime) {
                    return index;
                }
                slotData[0] = new Long(System.currentTimeMillis());
                Vector items = (Vector) group[2];
                // An index past the end, as after a reload with fewer items, is clamped to the
                // last item.
                byte current = (byte) (index >= items.size() ? items.size() - 1 : index);
                Object[] item = (Object[]) items.elementAt(current);
                if (item[3] != null && item[4] != null) {
                    item[4] = null;
                }
                index = nextAdIndex(groupId, current);
                slotData[2] = new Long(index);
                return index;
            }
        }
        return -1;
    }

    /**
     * Reads the current item, forces the slot on to the next ad, and hands the item's URL to the
     * current tab's listener; returns 2.
     */
    public final int openAd(DataCodec page, byte[] element, Object slot) {
        Object[] item = getAdItem(false, page, element, slot);
        rotateAd(true, page, element, slot);
        String url = (String) item[1];
        BrowserWindow window = BrowserController.getInstance().getCurrentTab();
        if (window != null && window.getListener() != null) {
            window.getListener().shouldOverrideUrlLoading(url);
        }
        return 2;
    }

    /**
     * Template of one required and one optional string.
     */
    public TreeNode buildPairTemplate(int id, byte depth, byte kind) {
        TreeNode node = new TreeNode();
        node.startX = (byte) id;
        node.depth = depth;
        node.kind = kind;
        node.data = new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 1, (byte) 12, null)};
        return node;
    }

    /**
     * The returned head is an empty node, and the values follow it as a next-linked chain.
     */
    public TreeNode buildValueList(int id, byte depth, byte kind, Vector values) {
        TreeNode head = new TreeNode();
        appendValues(id, depth, kind, values.elements(), head);
        return head;
    }

    /**
     * Builds the report tree: info, device, optional location and token, an index of URL hits
     * merged from five tables, an index of downloads, an index of pages merged from two tables,
     * and a list of name and value pairs. Building changes the inputs: counts move to counts[1],
     * keys used to fill placeholders are removed, and params is emptied.
     */
    public TreeNode buildReportRequest(Hashtable urlTable, Hashtable extraUrlTable, Hashtable downloadTable, Hashtable taggedTable,
            Hashtable packedTable, Hashtable pageTable, Hashtable extraPageTable, Vector params, Hashtable alipayTable) {
        TreeNode info = buildInfoNode(1, (byte) 2);
        TreeNode device = buildDeviceNode(2, (byte) 2);
        TreeNode location = buildLocationNode(3, (byte) 1);
        TreeNode tokenNode = null;
        if (AppConfig.locationMode != 0 && StringUtil.isNotEmpty(userToken)) {
            tokenNode = newParamNode(4, (byte) 1, (byte) 12, userToken);
        }
        TreeNode urlNode = null;
        if (urlTable != null && !urlTable.isEmpty() || extraUrlTable != null && !extraUrlTable.isEmpty()
                || taggedTable != null && !taggedTable.isEmpty() || packedTable != null && !packedTable.isEmpty()
                || alipayTable != null && !alipayTable.isEmpty()) {
            urlNode = buildIndexNode(5, (byte) 2, urlTable);
            mergeIndex(urlNode, "", extraUrlTable, 0);
            mergeIndex(urlNode, "", taggedTable, 1);
            mergeIndex(urlNode, "", packedTable, -1);
            mergeIndex(urlNode, "alipay", alipayTable, 2);
        }
        TreeNode downloadNode = null;
        if (downloadTable != null && !downloadTable.isEmpty()) {
            downloadNode = buildIndexNode(6, (byte) 2, downloadTable);
        }
        TreeNode pageNode = null;
        if (pageTable != null && !pageTable.isEmpty() || extraPageTable != null && !extraPageTable.isEmpty()) {
            pageNode = buildIndexNode(7, (byte) 2, pageTable);
            mergeIndex(pageNode, "", extraPageTable, 0);
        }
        TreeNode paramNode = null;
        if (params != null && params.size() > 0) {
            paramNode = buildNodeList(8, (byte) 3, (byte) 14, params);
            params.removeAllElements();
        }
        TreeNode root = new TreeNode();
        root.kind = 14;
        root.data = new Object[]{info, device, location, tokenNode, urlNode, downloadNode, pageNode, paramNode};
        return root;
    }

    /**
     * Recursively links one node per remaining value after tail, so the recursion depth equals the
     * number of values.
     */
    public void appendValues(int id, byte depth, byte kind, Enumeration values, TreeNode tail) {
        if (values.hasMoreElements()) {
            appendValues(id, depth, kind, values, tail.next = newParamNode(id, depth, kind, values.nextElement()));
        }
    }

    /**
     * Applies a change list to a suggestion list and stores the result back into cached.data. The
     * changes come from cached's response and the base list from update. Each change is an action
     * (0 insert, 1 remove, 2 replace) at a 1-based position, applied to both the chain and the
     * items vector. Without update, the list is filled straight from cached; with mode 1, the URL
     * suggestions are refilled instead. cached.startX is set to 1 unless an early return exits
     * first.
     */
    public void mergeSuggestions(TreeNode update, TreeNode cached, byte type) {
        Vector items;
        switch (type) {
            case 0:
                items = leftItems;
                break;
            case 1:
                items = rightItems;
                break;
            default:
                items = leftItems;
                break;
        }
        try {
            if (cached == null || cached.data == null) {
                return;
            }
            TreeNode response = decodeSuggestions(cached);
            if (response == null) {
                return;
            }
            TreeNode countNode = CacheUtil.childAt(response, 0);
            int max;
            if (countNode == null) {
                max = 50;
            } else {
                max = (Integer) countNode.data;
            }
            TreeNode change = CacheUtil.childAt(response, 3);
            if (update == null) {
                fillSuggestions(change, max, type);
            } else {
                TreeNode modeNode = CacheUtil.childAt(response, 2);
                if ((modeNode == null ? 0 : ((Integer) modeNode.data).intValue()) == 1) {
                    fillUrlSuggestions(change, max);
                } else {
                    TreeNode updateResponse = decodeSuggestions(update);
                    StringUtil.release(update);
                    if (updateResponse != null) {
                        TreeNode head = CacheUtil.childAt(updateResponse, 3);
                        while (true) {
                            // Saved first, because the insert and replace cases relink change.next
                            // into the base chain.
                            TreeNode nextChange = change.next;
                            TreeNode actionNode = CacheUtil.childAt(change, 0);
                            int action;
                            if (actionNode == null) {
                                action = -1;
                            } else {
                                action = (Integer) actionNode.data;
                            }
                            TreeNode positionNode = CacheUtil.childAt(change, 2);
                            int position;
                            if (positionNode == null) {
                                position = -1;
                            } else {
                                position = (Integer) positionNode.data;
                            }
                            if (action != -1 && position >= 0 && position <= max) {
                                int index = 1;
                                TreeNode cursor = head;
                                while (true) {
                                    int nextIndex = index + 1;
                                    // Walks the cursor to entry position - 1, while position 1
                                    // works on head directly. E.g. base A, B, C with an insert at
                                    // 2 stops at A and gives A, X, B, C. A position past the end
                                    // leaves the loop with no change.
                                    if (index != position - 1 && position != 1) {
                                        cursor = cursor.next;
                                        if (cursor != null) {
                                            index = nextIndex;
                                            continue;
                                        }
                                        break;
                                    }
                                    TreeNode after = cursor.next;
                                    TreeNode textNode = CacheUtil.childAt(change, type == 1 ? 3 : 4);
                                    switch (action) {
                                        case 0:
                                            if (position == 1) {
                                                change.next = head;
                                                head = change;
                                            } else {
                                                cursor.next = change;
                                                change.next = after;
                                            }
                                            // The items vector is changed only when the position
                                            // falls within it, so the chain and the vector can
                                            // differ in length.
                                            if (position - 1 <= items.size()) {
                                                MediaItem item = new MediaItem();
                                                item.title = (String) textNode.data;
                                                if (type == 0) {
                                                    item.url = (String) CacheUtil.childAt(change, 3).data;
                                                }
                                                item.kind = type == 0 ? (byte) 4 : (byte) 5;
                                                items.insertElementAt(item, position - 1);
                                            }
                                            break;
                                        case 1:
                                            if (position == 1) {
                                                head = head.next;
                                            } else {
                                                cursor.next = after == null ? null : after.next;
                                            }
                                            if (position - 1 < items.size()) {
                                                items.removeElementAt(position - 1);
                                            }
                                            break;
                                        case 2:
                                            if (position == 1) {
                                                change.next = head.next;
                                                head = change;
                                            } else {
                                                cursor.next = change;
                                                change.next = after == null ? null : after.next;
                                            }
                                            if (position - 1 < items.size()) {
                                                MediaItem item = new MediaItem();
                                                item.title = (String) textNode.data;
                                                if (type == 0) {
                                                    item.url = (String) CacheUtil.childAt(change, 3).data;
                                                }
                                                item.kind = type == 0 ? (byte) 4 : (byte) 5;
                                                items.setElementAt(item, position - 1);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                            }
                            // After the last change, a non-zero checksum is compared with a
                            // running hash of each entry's child 3, and a mismatch clears
                            // cached.tooltip. The merged chain is then written back as
                            // cached.data.
                            if (nextChange == null) {
                                int checksum = (Integer) CacheUtil.childAt(response, 1).data;
                                if (checksum != 0) {
                                    int sum = 0;
                                    TreeNode entry = head;
                                    do {
                                        sum += StringUtil.hash((String) CacheUtil.childAt(entry, 3).data, sum);
                                        entry = entry.next;
                                    } while (entry != null);
                                    if (checksum != sum) {
                                        cached.tooltip = null;
                                    }
                                }
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                DataOutputStream data = new DataOutputStream(stream);
                                try {
                                    ((Object[]) response.data)[3] = head;
                                    CacheUtil.write(data, response);
                                    cached.data = stream.toByteArray();
                                    cached.visible = false;
                                    cached.depth = 0;
                                } catch (Exception e) {
                                }
                                StringUtil.closeQuietly(stream);
                                StringUtil.closeQuietly(data);
                                StringUtil.release(updateResponse);
                                break;
                            }
                            change = nextChange;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        cached.startX = 1;
    }

    /**
     * Parses a page tree's content bytes (child 0) with its layout (child 1) into page, on the
     * given window or else the selected tab. Mode 0 uses parser mode 1; any other mode first sets
     * the page size and uses parser mode 2. Parse errors are swallowed.
     */
    public void renderPage(DataCodec page, TreeNode node, int mode, BrowserWindow window) {
        boolean firstMode = true;
        if (page != null && node != null) {
            if (mode != 0) {
                page.setSize(2, 4);
            }
            TreeNode contentNode = CacheUtil.childAt(node, 0);
            TreeNode layoutNode = CacheUtil.childAt(node, 1);
            if (mode != 0) {
                firstMode = false;
            }
            BrowserWindow target;
            if (window != null) {
                target = window;
            } else {
                target = controller.getSelectedTab();
            }
            try {
                byte[] content = (byte[]) contentNode.data;
                ByteArrayInputStream stream = new ByteArrayInputStream(content);
                CountingBufferedInputStream counter = new CountingBufferedInputStream(stream);
                DataInputStream data = new DataInputStream(stream);
                CacheUtil parser;
                if (firstMode) {
                    parser = new CacheUtil(controller, target, page, data, counter, 1);
                } else {
                    parser = new CacheUtil(controller, target, page, data, counter, 2);
                }
                parser.parse(layoutNode, null);
                parser.finish();
                parser.close();
            } catch (Exception e) {
            }
        }
    }

    public void renderDialog(DataCodec page, TreeNode node, BrowserWindow window) {
        renderPage(page, node, 1, window);
    }

    /**
     * Lays out a progress element of width 100, using the page's text height or else the line
     * height plus 7, then sets its value.
     */
    public void drawProgress(DataCodec page, String text, int value) {
        BrowserWindow.layout(page, 62, 100, page.textHeight != 0 ? page.textHeight : TextMetricsCache.getLineHeight(page.bufferSize) + 7,
                new Object[]{page.anchor, new Integer(page.anchor.childCount + 1), text});
        page.updateTail(value);
    }

    /**
     * Renders a built-in section by name: favor_admin opens the favourites manager, while
     * search_box, url_box and traffic_stat add nothing here.
     */
    public void renderBuiltin(DataCodec page, String name, BrowserController browserController) {
        if (name != null) {
            String lowerName = name.toLowerCase();
            if ("".equals(lowerName)) {
                page.pushSeparator();
                BitmapHolder image = StringUtil.loadImage("29");
                image.getWidth();
                image.getHeight();
                page.buildMessage(StringUtil.toBytes(""), null, new byte[]{1});
                page.pushSeparator();
            } else if (!"search_box".equals(lowerName) && !"url_box".equals(lowerName)) {
                if ("favor_admin".equals(lowerName)) {
                    showFavoriteManager(page);
                } else if (!"traffic_stat".equals(lowerName)) {
                    if ("".equals(lowerName)) {
                        page.pushSeparator();
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("ExampleApp V").append(BrowserController.appVersion).append(" ").append("Android").append("")
                                .append(BrowserController.buildId).append("(").append(BrowserController.localeName).append(") ").append("patch").append(" (Build")
                                .append("").append(")");
                        page.appendText(buffer.toString().toCharArray());
                        page.pushSeparator();
                    } else if (!"my_navi".equals(name) && "".equals(lowerName)) {
                    }
                }
            }
        }
    }

    /**
     * Renders the paramTable entry under key into page as a dialog tree with flag 7 set, then
     * restores the flag's earlier state.
     */
    public final void renderParamPage(DataCodec page, String key, BrowserController browserController, BrowserWindow window) {
        boolean hadFlag = page.hasFlag(7);
        page.setFlag(7);
        TreeNode template = buildDialogTemplate();
        Vector list = CacheUtil.decodeWith(paramTable, key, template, browserController);
        TreeNode root;
        if (list != null && list.size() > 0) {
            root = (TreeNode) list.elementAt(0);
        } else {
            root = null;
        }
        if (root != null) {
            renderPage(page, root, 1, null);
            StringUtil.release(root);
        }
        if (!hadFlag) {
            page.clearFlag(7);
        }
    }

    /**
     * Adds an ad slot layout whose data is the three Longs that rotateAd and getAdItem read: the
     * current time, the group id, and a first index from nextAdIndex with -1 as the excluded
     * index, which matches none. Only done when the group has items.
     */
    public final void registerAdSlot(BrowserController browserController, DataCodec page, String key) {
        int groupId = StringUtil.parseInt(key.substring("".length()));
        if (hasAdGroup(groupId)) {
            BrowserWindow.layout(page, 60, page.viewWidth, TextMetricsCache.getLineHeight(page.bufferSize),
                    new Long[]{Long.valueOf(System.currentTimeMillis()), Long.valueOf(groupId),
                    Long.valueOf(nextAdIndex(groupId, (byte) -1))});
        }
    }

    /**
     * Builds a service packet: three header bytes and thirteen zero bytes, then the serialised
     * request tree without m9Encode. Returns null on failure.
     */
    public byte[] buildServicePacket(String service, byte type, byte[] body) {
        ByteArrayOutputStream stream = null;
        DataOutputStream data = null;
        byte[] packet;
        try {
            stream = new ByteArrayOutputStream();
            data = new DataOutputStream(stream);
            data.writeByte(97);
            data.writeByte(0);
            data.writeByte(10);
            data.write(new byte[13]);
            CacheUtil.write(data, buildServiceRequest(service, type, body));
            packet = stream.toByteArray();
        } catch (Exception e) {
            packet = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                }
            }
        }
        return packet;
    }

    /**
     * Report wrapper of user id, current time as text, two zero fields and the body bytes.
     */
    public TreeNode buildReportNode(byte[] body) {
        TreeNode idNode = newParamNode(1, (byte) 2, (byte) 12, BrowserController.userId);
        TreeNode timeNode = newParamNode(2, (byte) 2, (byte) 12, String.valueOf(System.currentTimeMillis()));
        TreeNode firstZero = newParamNode(3, (byte) 2, (byte) 1, new Integer(0));
        TreeNode secondZero = newParamNode(4, (byte) 2, (byte) 1, new Integer(0));
        TreeNode bodyNode = newParamNode(5, (byte) 2, (byte) 13, body);
        TreeNode root = new TreeNode();
        root.kind = 14;
        root.data = new Object[]{idNode, timeNode, firstZero, secondZero, bodyNode};
        return root;
    }

    /**
     * Three eighths of the screen width, e.g. 480 * 3 >> 3 = 180.
     */
    public void layoutSmall(DataCodec page) {
        BrowserWindow.layout(page, 61, BrowserController.screenWidth * 3 >> 3, TextMetricsCache.getLineHeight(page.bufferSize) + 8, null);
    }

    public void layoutWide(DataCodec page) {
        BrowserWindow.layout(page, 52, BrowserController.screenWidth, TextMetricsCache.getLineHeight(page.bufferSize) + 8, null);
    }

    /**
     * Lists the often-visited history newest first inside two nested roots, each label shortened
     * with ".." to fit the view width less two '>' widths.
     */
    public final void renderHistory(DataCodec page) {
        page.pushRoot();
        page.pushRoot();
        page.pushSeparator();
        int size = BrowserController.oftenHistory.size();
        int arrowWidth = TextMetricsCache.getMetricsForSize(page.bufferSize).charWidth('>');
        int maxWidth = page.viewWidth - arrowWidth * 2;
        for (int i = size - 1; i >= 0; i--) {
            TreeNode item = (TreeNode) BrowserController.oftenHistory.elementAt(i);
            String text = TextMetricsCache.getMetricsForSize(page.bufferSize).ellipsize(item.label, maxWidth, "..");
            page.appendText("".toCharArray());
            page.addLink(StringUtil.concat(item.kind == 0 ? "" : "", item.tooltip), null);
            page.appendText(text.toCharArray());
            page.closeLoop();
            page.pushSeparator();
        }
        page.pushSeparator();
        page.popNode();
        page.popNode();
    }

    /**
     * Attaches a new BookmarkManager to page and makes it the page's listener.
     */
    public final void showFavoriteManager(DataCodec page) {
        BookmarkManager view = new BookmarkManager(BrowserController.getInstance(), null, null, 4);
        view.initRoot();
        view.attach(page);
        page.setListener(view);
    }

    public final void applyPageStyle(DataCodec page) {
        page.appendTagNoData(10, page.packBytes4(5, 4, 4, 4));
        BrowserWindow.finishLayout(page);
    }

    /**
     * Service request tree of info, device and the request node.
     */
    public TreeNode buildServiceRequest(String service, byte type, byte[] body) {
        TreeNode info = buildInfoNode(1, (byte) 2);
        TreeNode device = buildDeviceNode(2, (byte) 2);
        TreeNode request = buildRequestNode(3, (byte) 2, service, type, body);
        TreeNode root = new TreeNode();
        root.kind = 14;
        root.data = new Object[]{info, device, request};
        return root;
    }

    public void mergeUrlSuggestions(TreeNode update, TreeNode cached) {
        mergeSuggestions(update, cached, (byte) 0);
    }

    /**
     * Returns the ad item for a slot, or null when its group is unknown. An index past the end
     * forces a rotation, and with rotate set a slot that is not the page's current item may rotate
     * on time. The icon bitmap is decoded lazily into slot 4 and kept there until rotateAd drops
     * it.
     */
    public final Object[] getAdItem(boolean rotate, DataCodec page, byte[] element, Object slot) {
        Object[] slotData;
        if (slot != null) {
            slotData = (Object[]) slot;
        } else {
            slotData = getAdSlot(page, element);
        }
        int groupId = ((Long) slotData[1]).intValue();
        byte index = ((Long) slotData[2]).byteValue();
        Object[] item = null;
        if (adGroups != null) {
            item = findAdGroup(groupId);
            if (item != null) {
                Vector items = (Vector) item[2];
                if (index >= items.size()) {
                    index = rotateAd(true, page, element, slot);
                } else if (rotate && element != page.getCurrentItem()) {
                    index = rotateAd(false, page, element, slot);
                }
                item = (Object[]) items.elementAt(index);
                if (item[4] == null && item[3] != null && ((byte[]) item[3]).length > 0) {
                    try {
                        item[4] = BitmapHolder.decodeBytes((byte[]) item[3], 0, ((byte[]) item[3]).length);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return item;
    }

    /**
     * Reads the slot's current item without rotating or decoding; an unknown group yields a
     * five-slot placeholder.
     */
    public Object[] peekAdItem(DataCodec page, byte[] element) {
        Object[] slotData = getAdSlot(page, element);
        int groupId = ((Long) slotData[1]).intValue();
        byte index = ((Long) slotData[2]).byteValue();
        Object[] group = findAdGroup(groupId);
        return group != null && group.length != 0 ? (Object[]) ((Vector) group[2]).elementAt(index)
                : new Object[]{"", "", "", null, null};
    }

    /**
     * The order matters: the table must exist before saved times are applied, and default_us must
     * exist before applyDefaultServer reads it. Any failure is swallowed.
     */
    public void initialize(boolean loadIndex) {
        try {
            prepareParams(loadIndex);
            applyPendingTimestamps();
            ensureDefaultEntry();
            applyDefaultServer();
        } catch (Throwable t) {
        }
    }

    /**
     * Creates the controller list and paramTable when missing, and loads the stored index into the
     * table when loadIndex is set.
     */
    public final void prepareParams(boolean loadIndex) {
        if (controller.itemsX == null) {
            controller.itemsX = new Vector<>();
        }
        if (paramTable == null) {
            paramTable = new Hashtable<>(64);
        }
        if (loadIndex) {
            AppConfig.loadParamIndex(paramTable);
        }
    }

    /**
     * Applies the whole cached parameter set in order. The steps after loadSidebar run only while
     * the host is running, and dialogs and share items are skipped while it is busy. In the
     * finally block, with save set and the sidebar loaded the table is saved and restored if
     * saving fails; otherwise it is restored only when the sidebar did not load. Either way
     * lp_navi is dropped from the object cache and the config is saved.
     */
    public final synchronized void applyParams(boolean save) {
        if (paramTable != null && !paramTable.isEmpty()) {
            // Starts true, so an exception before loadSidebar returns does not by itself cause a
            // restore.
            boolean sidebarLoaded = true;
            try {
                loadSidebarIcons();
                sidebarLoaded = loadSidebar();
                if (controller == null || controller.getHost() == null || controller.getHost().isRunning()) {
                    loadStartSearch(save);
                    applyExtParams();
                    if (controller == null || controller.getHost() == null || !controller.getHost().isBusy()) {
                        showDialogs();
                    }
                    if (controller == null || controller.getHost() == null || !controller.getHost().isBusy()) {
                        loadShareItems(save);
                    }
                    showStatusMessage();
                    applyParamDefinitions();
                    loadHeadImage();
                }
            } catch (Exception e) {
            } finally {
                if (save && sidebarLoaded ? !saveParams() : !sidebarLoaded) {
                    restoreParams();
                }
                controller.setMenuSize(99);
                if (BrowserController.objectCache != null && BrowserController.objectCache.containsKey("lp_navi")) {
                    BrowserController.objectCache.remove("lp_navi");
                }
                AppConfig.save();
            }
        }
    }

    /**
     * Loads the start-search items, swallowing errors.
     */
    public final void loadStartSearch(boolean selectDefault) {
        try {
            loadSearchItems(0, selectDefault);
        } catch (Exception e) {
        }
    }

    /**
     * Template of one required and two optional strings.
     */
    public TreeNode buildTripleTemplate(int id, byte depth, byte kind) {
        TreeNode node = new TreeNode();
        node.startX = (byte) id;
        node.depth = depth;
        node.kind = kind;
        node.data = new Object[]{newParamNode(1, (byte) 2, (byte) 12, null), newParamNode(2, (byte) 1, (byte) 12, null),
                newParamNode(3, (byte) 1, (byte) 12, null)};
        return node;
    }

    /**
     * For "favoinfo" in any letter case, adds two links, ext:upload_favo and a second one, each
     * followed by a prompt line.
     */
    public void renderFavoriteInfo(DataCodec page, String name) {
        if (name.toLowerCase().equals("favoinfo")) {
            page.addLink("ext:upload_favo", null);
            page.appendText(BrowserApp.MISC_PROMPTS[61].toCharArray());
            page.closeLoop();
            page.pushSeparator();
            page.addLink("", null);
            page.appendText(BrowserApp.MISC_PROMPTS[62].toCharArray());
            page.closeLoop();
            page.pushSeparator();
        }
    }

    /**
     * Remembers the anchor and its last child index, then sets alignment 0 to 3 for "normol",
     * "top", "center" and "bottom"; any other value leaves alignment as it was.
     */
    public void setAlignment(DataCodec page, String align) {
        page.markNode = page.anchor;
        page.markIndex = page.anchor.childCount - 1;
        if ("normol".equals(align)) {
            page.alignment = 0;
        } else if ("top".equals(align)) {
            page.alignment = 1;
        } else if ("center".equals(align)) {
            page.alignment = 2;
        } else if ("bottom".equals(align)) {
            page.alignment = 3;
        }
    }

    /**
     * Writes the entry count and each entry's label with its fetch time, the format loadTimestamps
     * reads back; applyPendingTimestamps later looks these labels up as table keys.
     */
    public void saveTimestamps(DataOutputStream stream) {
        if (paramTable != null && stream != null) {
            try {
                int size = paramTable.size();
                stream.writeInt(size);
                if (size > 0) {
                    Enumeration elements = paramTable.elements();
                    while (elements.hasMoreElements()) {
                        TreeNode node = (TreeNode) elements.nextElement();
                        stream.writeUTF(node.label);
                        stream.writeLong((Long) node.extras[1]);
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Draws the slot's current ad: the icon at the left, centred vertically when it fits (height
     * 40 and icon 24 give y + 8), then the text 2 px to its right, shortened with "..." to the
     * remaining width. A selected slot uses the callback's highlight, or fills a background with
     * colors[144] and draws the text in colors[145] when the callback declines. An element color
     * field of -1 means colors[142]. Always returns true.
     */
    public final boolean drawAd(OffsetCanvas canvas, DataCodec page, byte[] element, Object slot) {
        canvas.save();
        int x = ElementNode.readLeft(element);
        int y = ElementNode.readTop(element);
        int width = ElementNode.readWidth(element);
        int height = ElementNode.readHeight(element);
        Object[] item = getAdItem(true, page, element, slot);
        if (item != null) {
            String text = (String) item[0];
            BitmapHolder image = (BitmapHolder) item[4];
            int textX;
            if (image != null) {
                canvas.drawImage(image, x, image.getHeight() > height ? y : (height - image.getHeight() >> 1) + y, 20);
                textX = image.getWidth() + 2 + x;
            } else {
                textX = x;
            }
            if (text != null) {
                int fontId = ElementNode.readField(element, 1);
                // A font field of -1 means the page's own size.
                TextMeasurer font = TextMetricsCache.getMetricsForSize(fontId == -1 ? page.bufferSize : fontId);
                int textWidth = width - (textX - x);
                String shown = font.ellipsize(text, textWidth, "...");
                int color;
                if (ElementNode.isSelected(page, element, false)) {
                    int[] area = {textX - 1 + canvas.left, canvas.top + y, font.measureStringWidth(shown) + textX + 1 + canvas.left, y + height + canvas.top};
                    if (page.callback.drawBitmap(area, false, canvas.surface.drawCanvas)) {
                        color = ElementNode.readField(element, 2);
                        if (color == -1) {
                            color = AppConfig.colors[142];
                        }
                    } else {
                        canvas.setColor(AppConfig.colors[144]);
                        canvas.fillRect(textX - 1, y, font.measureStringWidth(shown) + 2, height);
                        color = AppConfig.colors[145];
                    }
                } else {
                    color = ElementNode.readField(element, 2);
                    if (color == -1) {
                        color = AppConfig.colors[142];
                    }
                }
                canvas.resetPaint(font);
                canvas.setColor(color);
                canvas.drawTextAt(shown, textX, y, textWidth, height, 1, 2);
            }
        }
        canvas.reset();
        return true;
    }

    public void setDefaultServer(String url) {
        if (!StringUtil.isEmpty(url) && paramTable != null && paramTable.containsKey("default_us")) {
            TreeNode defaultNode = (TreeNode) paramTable.get("default_us");
            String server;
            if (url.startsWith("http://")) {
                server = url.substring(7);
            } else {
                server = url;
            }
            if (!server.equals(defaultNode.extras[0])) {
                String previous = (String) defaultNode.extras[0];
                Enumeration elements = paramTable.elements();
                while (elements.hasMoreElements()) {
                    TreeNode node = (TreeNode) elements.nextElement();
                    if (previous.equals(node.extras[0])) {
                        node.extras[0] = server;
                    }
                }
            }
        }
    }

    /**
     * True when an entry labelled "null" uses server.
     */
    public boolean isUpdateServer(String server) {
        if (server != null && paramTable != null) {
            Enumeration elements = paramTable.elements();
            TreeNode node;
            do {
                if (!elements.hasMoreElements()) {
                    return false;
                }
                node = (TreeNode) elements.nextElement();
            } while (!node.label.equals("null") || !((String) node.extras[0]).equals(server));
            return true;
        }
        return false;
    }

    /**
     * Splits "orderurl:<url>:resultcontent:<content>" into {url, content}, e.g.
     * "orderurl:a:resultcontent:b" gives {"a", "b"}. A string without the marker leaves null slots
     * in the two-element array, and null input gives null.
     */
    public String[] parseOrder(String text) {
        String[] order = new String[2];
        if (text == null) {
            order = null;
        } else {
            try {
                if (text != null) {
                    String rest = text.substring("orderurl:".length());
                    int index = rest.indexOf(":resultcontent:");
                    order[0] = rest.substring(0, index);
                    order[1] = rest.substring(":resultcontent:".length() + index);
                }
            } catch (Exception e) {
            }
        }
        return order;
    }

    /**
     * Looks the key up in the controller cache; on a miss it loads the node through AppConfig and
     * caches the result, even a null one.
     */
    public final TreeNode getCachedNode(String key) {
        Object cached = controller.lookup("" + key);
        if (cached == null) {
            TreeNode node = AppConfig.loadNode(key);
            controller.putCache("" + key, node);
            cached = node;
        }
        return (TreeNode) cached;
    }

    /**
     * Advances the group's rotation cursor by one, wrapping at the item count and skipping
     * exclude, then stores and returns it. E.g. with 3 items, cursor 2 and exclude 0, it steps to
     * 0, which is excluded, and then to 1. Groups with fewer than two items, and unknown groups,
     * return 0 and keep their cursor.
     */
    public final byte nextAdIndex(int groupId, byte exclude) {
        int index = 0;
        if (adGroups != null) {
            Object[] group = findAdGroup(groupId);
            if (group != null) {
                Vector items = (Vector) group[2];
                if (items.size() > 1) {
                    index = ((Byte) group[1]).byteValue();
                    int size = items.size();
                    do {
                        index++;
                        index = (byte) ((byte) index % size);
                    } while (index == exclude);
                    group[1] = new Byte((byte) index);
                }
            }
        }
        return (byte) index;
    }

    /**
     * Sends at most one update per ten minutes unless force resets the timer; e.g. an unforced
     * call five minutes after the last one returns false. updateIdle blocks re-entry while a call
     * runs and is restored on every exit. Returns true only when a due server was found and a
     * request submitted.
     */
    public final boolean tryUpdate(boolean force, boolean silent) {
        if (updateIdle) {
            updateIdle = false;
            if (force) {
                lastUpdateTime = 0L;
            }
            if (System.currentTimeMillis() - lastUpdateTime > 600000L) {
                try {
                    String url = nextUpdateUrl();
                    if (url != null) {
                        lastUpdateTime = System.currentTimeMillis();
                        requestUpdate(url, silent);
                        updateIdle = true;
                        return true;
                    }
                } catch (Throwable t) {
                    updateIdle = true;
                    return false;
                }
            }
            updateIdle = true;
        }
        return false;
    }

    /**
     * Sets startX of every entry to status, accepting only -1 and 1; loadSearchItems reloads only
     * entries marked -1.
     */
    public final void setAllStatus(short status) {
        if (paramTable != null && !paramTable.isEmpty() && (status == -1 || status == 1)) {
            Enumeration elements = paramTable.elements();
            while (elements.hasMoreElements()) {
                ((TreeNode) elements.nextElement()).startX = status;
            }
        }
    }

    /**
     * Lays out a tip element of width 100 and one line height, carrying value.
     */
    public final void layoutTip(DataCodec page, int value) {
        BrowserWindow.layout(page, 59, 100, TextMetricsCache.getLineHeight(page.bufferSize) + 0, new Integer(value));
    }

    /**
     * Seconds from 3600 to 604800 are kept; anything else becomes 86400 rather than the nearest
     * bound, e.g. 600 gives 86400 and 7200 stays 7200.
     */
    public void setUpdateInterval(int seconds) {
        int interval = 3600 <= seconds && seconds <= 604800 ? seconds : 86400;
        if (paramTable != null && paramTable.containsKey("default_us")) {
            ((TreeNode) paramTable.get("default_us")).level = interval;
        }
    }

    /**
     * Type 0 always loads. Other types load only when no jump is pending and the jump interval is
     * non-zero and has passed since the last jump, whose time is then recorded. Returns whether a
     * load started.
     */
    public final boolean openPromotion(int type) {
        boolean opened = false;
        if (type == 0) {
            controller.loadUrl("");
            opened = true;
        } else if (!jumpPending && System.currentTimeMillis() - AppConfig.lastJumpTime > AppConfig.jumpInterval && AppConfig.jumpInterval != 0L) {
            AppConfig.lastJumpTime = System.currentTimeMillis();
            jumpPending = true;
            controller.loadUrl("");
            opened = true;
        }
        return opened;
    }

    /**
     * True when the group exists and holds at least one item.
     */
    public final boolean hasAdGroup(int groupId) {
        if (adGroups != null && adGroups.size() > 0) {
            Object[] group = findAdGroup(groupId);
            if (group != null && ((Vector) group[2]).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the engine at index modulo the list size, with -1 meaning the first; e.g. 5 with
     * three items selects index 2.
     */
    public final void selectSearchEngine(int index) {
        if (controller.searchItems != null && controller.searchItems.size() > 0) {
            int position = index == -1 ? 0 : index % controller.searchItems.size();
            Object[] item = (Object[]) controller.searchItems.elementAt(position);
            controller.selectedSearchEngine = (String) item[0];
        }
    }

    /**
     * Adds one prompt line for each set bit among 1, 2, 4, 8, 16 and 32; bit 1 also adds
     * separators and bold styling and calls StringUtil.setFlag on AppConfig.flags.
     */
    public void renderRewards(DataCodec page, int flags) {
        if (StringUtil.hasFlag(flags, 1)) {
            page.pushSeparator();
            StringUtil.setFlag(AppConfig.flags, 1);
            page.appendTagNoData(1, TextMeasurer.STYLE_BOLD);
            page.appendTagNoData(29, 1);
            page.appendText(StringUtil.concat(" ", BrowserApp.MISC_PROMPTS[85]).toCharArray());
            page.pushSeparator();
        }
        if (StringUtil.hasFlag(flags, 2)) {
            page.appendText(StringUtil.concat(" ", BrowserApp.MISC_PROMPTS[78], BrowserApp.MISC_PROMPTS[82]).toCharArray());
            page.pushSeparator();
        }
        if (StringUtil.hasFlag(flags, 4)) {
            page.appendText(StringUtil.concat(" ", BrowserApp.MISC_PROMPTS[79], BrowserApp.MISC_PROMPTS[83]).toCharArray());
            page.pushSeparator();
        }
        if (StringUtil.hasFlag(flags, 8)) {
            page.appendText(StringUtil.concat(" ", BrowserApp.MISC_PROMPTS[80], BrowserApp.MISC_PROMPTS[84]).toCharArray());
            page.pushSeparator();
        }
        if (StringUtil.hasFlag(flags, 16)) {
            page.appendText(StringUtil.concat(" ", BrowserApp.MISC_PROMPTS[88]).toCharArray());
            page.pushSeparator();
        }
        if (StringUtil.hasFlag(flags, 32)) {
            page.appendText(StringUtil.concat(" ", BrowserApp.MISC_PROMPTS[80], BrowserApp.MISC_PROMPTS[89]).toCharArray());
        }
    }

    /**
     * Sets the fetch time of default_us, so nextUpdateUrl measures its next due time from time.
     */
    public void setDefaultTimestamp(long time) {
        if (paramTable != null && paramTable.containsKey("default_us")) {
            ((TreeNode) paramTable.get("default_us")).extras[1] = new Long(time);
        }
    }

    /**
     * Removes every entry except default_us whose server is not in servers, clearing its data
     * first; the removal uses the entry's label as the key.
     */
    public void retainServers(Vector servers) {
        if (servers != null) {
            Enumeration keys = paramTable.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                TreeNode node = (TreeNode) paramTable.get(key);
                if (!containsString(servers, (String) node.extras[0]) && !"default_us".equals(key)) {
                    node.data = null;
                    paramTable.remove(node.label);
                }
            }
        }
    }
}
