/*
 * Keeps running totals of original response bytes and bytes saved, stores them in the default
 * SharedPreferences, and turns them into status tips, a stats HTML page and a share message.
 * recordTraffic adds each response and flags a pending tip when the saved total crosses a step.
 * notifyTipListener later consumes that flag and shows the tip through a BrowserCallback.
 * loadState must run before saveState writes anything, and getShareMessage reads the percent and
 * size text left by the last buildStatsPage call. All state lives in one lazily created shared
 * instance.
 */
package com.uc.browser2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.uc.app.ScreenHelper;
import com.uc.browser.R;
import com.uc.page.BrowserCallback;

import java.math.BigDecimal;

public class TrafficSaver {
    public static final String TAG = "NovaTraffic";
    public static final long KB_BYTES = 1024L;
    public static final long MB_BYTES = 1048576L;
    public static final long GB_BYTES = 1073741824L;
    public static final String KB_UNIT = "K";
    public static final String MB_UNIT = "M";
    public static final String GB_UNIT = "G";
    /**
     * 5 MB: the first tip step, and the saved total at which the share button appears.
     */
    public static final long TIP_STEP_SMALL = 5242880;
    /**
     * 50 MB: the step between tips after the first one has been shown.
     */
    public static final long TIP_STEP_LARGE = 52428800;
    /**
     * 2,160,000,000 ms is 25 days, the least gap notifyTipListener keeps between tips after the
     * first.
     */
    public static final long TIP_INTERVAL_MS = 2160000000L;
    public static final String SHARE_ACTION = "uc_ts_share";
    public static final String RESET_ACTION = "uc_ts_reset";
    public static final String SHARE_TIP_FULL = "#Nova\u6d4f\u89c8\u5668\u7701\u6d41\u91cf# http://wap.nova.example/";
    public static final String SHARE_TIP_PREFIX = "#Nova\u6d4f\u89c8\u5668\u7701\u6d41\u91cf#";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PENDING = 1;
    public static final String ORIGIN_SIZE_KEY = "origin-size";
    public static final String HTML_PAGE_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?> <!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\" > <html xmlns=\"http://www.w3.org/1999/xhtml\"> <head><title>\u6d41\u91cf\u7edf\u8ba1</title> <style type=\"text/css\">body{margin:0;padding:0;color:#444;}#n1,#n2{padding:6px;}#bar{margin:0 auto;margin:6px;width:100%;height:14px;padding:1px;background:#e2e2e2;border:1px #c4c4c4 solid;}#colorbar{height:14px;background:#5ea80a;width:";
    public static final String HTML_TOTAL_SECTION = "%}#n3{height:30px;padding-top:6px;text-align:center;}#n4{margin:0\nauto;padding:10px 0;background:#e5e5ee;}.num{color:#4a8802;}</style></head> <div id=\"n1\"> Всего трафика:<span class=\"num\">";
    public static final String HTML_SAVED_SECTION = "</span></div><div id=\"n2\">Экономия: <span class=\"num\">";
    public static final String HTML_BAR_END = "%</span></div><div id=\"bar\"><div id=\"colorbar\"></div></div><div id=\"n3\"><form method=\"post\"><div>";
    public static final String HTML_SHARE_BUTTON = "<input type=\"uc_ts_share\" value=\"\u5206\u4eab\">&nbsp;";
    public static final String HTML_RESET_BUTTON = "<input type=\"uc_ts_reset\" value=\"\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c\"></div></from></body></html>";
    private static TrafficSaver instance = null;
    /**
     * recordTraffic ignores any response whose original size is 500 MB or more.
     */
    public static long SAVE_LIMIT_BYTES = 500 * MB_BYTES;
    public static String KEY_TOTAL_SAVE_SIZE = "uct_total_save_size";
    public static String KEY_TOTAL_ORIGINAL_SIZE = "uct_total_original_size";
    public static String KEY_LAST_SHOW_TIME = "uct_last_show_time";
    public static String KEY_FIRST_SHOW_TIP = "uct_first_show_tip";
    /**
     * Static flag set by loadState; until then saveState writes nothing, so zeroed fields cannot
     * overwrite stored totals.
     */
    public static boolean stateLoaded = false;
    public static String KEY_INITIAL_TIP = "uc_initial_tip";
    /**
     * Resolved when the class is initialized, so ScreenHelper.context must be set before
     * TrafficSaver is first touched.
     */
    public static String[] TIP_MESSAGES = new String[]{ScreenHelper.context.getResources().getString(R.string.uct_observer_tip1), ScreenHelper.context.getResources().getString(R.string.uct_observer_tip2), ScreenHelper.context.getResources().getString(R.string.uct_observer_tip3), ScreenHelper.context.getResources().getString(R.string.uct_observer_tip4)};
    public static long SHOW_THRESHOLD_BYTES = TIP_STEP_SMALL;
    private long savedSize = 0;
    private long originalSize = 0;
    private long lastShowTime = 0;
    private long sessionSavedSize = 0;
    private boolean tipPending = false;
    private boolean firstShow = true;
    private String cachedTip = null;
    /**
     * Set by buildStatsPage and read by getShareMessage, so the share text reflects the last stats
     * page built.
     */
    int savedPercent = 0;
    String savedSizeText = null;

    /**
     * Creates the shared instance on first call; the null check is repeated inside the lock on
     * HistoryStore.class.
     */
    public static TrafficSaver getInstance() {
        if (instance == null) {
            synchronized (HistoryStore.class) {
                if (instance == null) {
                    instance = new TrafficSaver();
                }
            }
        }
        return instance;
    }

    private boolean isThresholdReached() {
        return this.savedSize >= SHOW_THRESHOLD_BYTES;
    }

    // Clears the totals when adding the given bytes would come close to overflowing.
    private boolean resetOnOverflow(long originalBytes) {
        // The limit is 2^62 - 1, half of Long.MAX_VALUE, leaving room for the addition in
        // recordTraffic.
        boolean reached = this.originalSize + originalBytes > 4611686018427387903L;
        if (reached) {
            this.originalSize = 0;
            this.savedSize = 0;
        }
        return reached;
    }

    public boolean isTipPending() {
        return this.tipPending;
    }

    public void clearTipPending() {
        this.tipPending = false;
    }

    public String getTotalSavedText() {
        return formatSize(this.savedSize);
    }

    public String getSessionSavedText() {
        return formatSize(this.sessionSavedSize);
    }

    public boolean hasSessionSavedOverMb() {
        // 1048576 bytes is 1 MB.
        return this.sessionSavedSize >= 1048576;
    }

    public void saveState() {
        if (stateLoaded) {
            // commit writes synchronously; these four keys are the ones loadState reads back.
            PreferenceManager.getDefaultSharedPreferences(ScreenHelper.context).edit().putLong(KEY_TOTAL_SAVE_SIZE, this.savedSize).putLong(KEY_TOTAL_ORIGINAL_SIZE, this.originalSize).putLong(KEY_LAST_SHOW_TIME, this.lastShowTime).putBoolean(KEY_FIRST_SHOW_TIP, this.firstShow).commit();
        }
    }

    public void loadState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ScreenHelper.context);
        this.savedSize = prefs.getLong(KEY_TOTAL_SAVE_SIZE, 0);
        this.originalSize = prefs.getLong(KEY_TOTAL_ORIGINAL_SIZE, 0);
        this.lastShowTime = prefs.getLong(KEY_LAST_SHOW_TIME, 0);
        this.firstShow = prefs.getBoolean(KEY_FIRST_SHOW_TIP, true);
        stateLoaded = true;
    }

    public String getTipMessage() {
        StringBuilder sb = new StringBuilder();
        if (ScreenHelper.context != null) {
            sb.append(ScreenHelper.context.getResources().getString(R.string.uct_observer_prefix));
            sb.append(getTotalSavedText());
            sb.append(ScreenHelper.context.getResources().getString(R.string.uct_observer_suffix));
        }
        return sb.toString();
    }

    public float getSavingRatio() {
        // Example: 3 MB saved of 12 MB original gives 0.25; with no traffic, or saved not below
        // original, the ratio is 0.
        if (this.originalSize > 0 && this.savedSize < this.originalSize) {
            return ((float) this.savedSize) / ((float) this.originalSize);
        }
        return 0.0f;
    }

    // Returns the stored tip and advances the stored index to the next one.
    public String getInitialTip() {
        // The tip is picked once per instance, and the stored index advances each time one is
        // picked, so the next process start gets the next message. Example with four messages:
        // stored 3 returns the fourth and stores 0. An out-of-range index leaves cachedTip null,
        // so the next call reads and advances again.
        if (this.cachedTip == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ScreenHelper.context);
            int index = prefs.getInt(KEY_INITIAL_TIP, 0);
            if (index >= 0 && index < TIP_MESSAGES.length) {
                this.cachedTip = TIP_MESSAGES[index];
            }
            prefs.edit().putInt(KEY_INITIAL_TIP, (index + 1) % TIP_MESSAGES.length).commit();
        }
        return this.cachedTip;
    }

    public String getShareMessage() {
        return ScreenHelper.context.getResources().getString(R.string.uct_share_prefix) + this.savedSizeText + "，" + ScreenHelper.context.getResources().getString(R.string.uct_share_middle) + this.savedPercent + "%。" + SHARE_TIP_FULL;
    }

    public String buildStatsPage() {
        // Truncates, e.g. a ratio of 0.257 becomes 25.
        this.savedPercent = (int) (getSavingRatio() * 100.0f);
        this.savedSizeText = getTotalSavedText();
        StringBuilder ret = new StringBuilder();
        ret.append(HTML_PAGE_HEAD);
        // HTML_PAGE_HEAD ends in a CSS width and HTML_TOTAL_SECTION starts with '%', so this
        // number sets the green bar's width.
        ret.append(this.savedPercent);
        ret.append(HTML_TOTAL_SECTION).append(this.savedSizeText);
        ret.append(HTML_SAVED_SECTION).append(this.savedPercent).append(HTML_BAR_END);
        // The share button appears only once the saved total reaches SHOW_THRESHOLD_BYTES.
        if (isThresholdReached()) {
            ret.append(HTML_SHARE_BUTTON);
        }
        ret.append(HTML_RESET_BUTTON);
        return ret.toString();
    }

    // Adds the traffic of one response; returns true when the saved total crosses the next tip step.
    public boolean recordTraffic(long originalBytes, long cachedBytes) {
        boolean showTip = false;
        if (originalBytes < SAVE_LIMIT_BYTES) {
            long savedBytes = originalBytes - cachedBytes;
            if (savedBytes > 0) {
                // The session total counts these bytes even if resetOnOverflow then leaves them
                // out of the lifetime totals.
                this.sessionSavedSize += savedBytes;
                if (!resetOnOverflow(originalBytes)) {
                    // Before the first tip, tips fall at multiples of 5 MB; afterwards at 5 MB
                    // plus multiples of 50 MB. The test uses the total before this response:
                    // savedSize 4 MB plus 1.5 MB needs 5 - 4 = 1 MB, so it fires. With firstShow
                    // false and savedSize 53 MB, (53 - 5) % 50 = 48, so 2 MB more reaches 55 MB.
                    long step = this.firstShow ? TIP_STEP_SMALL : TIP_STEP_LARGE;
                    long base = this.firstShow ? 0 : TIP_STEP_SMALL;
                    if (savedBytes >= step - ((this.savedSize - base) % step)) {
                        this.tipPending = true;
                        showTip = true;
                    }
                    this.originalSize += originalBytes;
                    this.savedSize += savedBytes;
                }
            }
        }
        return showTip;
    }

    public void notifyTipListener(BrowserCallback browserCallback) {
        if (this.tipPending) {
            // Clearing first gives each crossing one chance; if the callback is null or the
            // interval has not passed, the tip is dropped.
            this.tipPending = false;
            long now = System.currentTimeMillis();
            boolean first;
            int level;
            // The first tip uses level STATE_IDLE and persists firstShow=false at once, which also
            // switches recordTraffic to 50 MB steps.
            if (this.firstShow) {
                first = true;
                level = STATE_IDLE;
                this.firstShow = false;
                saveState();
            } else {
                first = false;
                level = STATE_PENDING;
            }
            // lastShowTime changes only when a tip is actually shown, and is saved only by a later
            // saveState call.
            if ((first || now - this.lastShowTime > TIP_INTERVAL_MS) && browserCallback != null) {
                this.lastShowTime = now;
                browserCallback.setStatusText(getTipMessage(), level);
            }
        }
    }

    /**
     * lastShowTime is kept, but firstShow returns to true, so the next tip again comes at 5 MB and
     * skips the interval check.
     */
    public void reset() {
        this.savedSize = 0;
        this.originalSize = 0;
        this.sessionSavedSize = 0;
        this.tipPending = false;
        this.firstShow = true;
        saveState();
    }

    public String formatSize(long bytes) {
        String unit;
        BigDecimal result;
        // Strict comparisons put exactly 1 MB in the K branch: 1048576 gives 1024.00K, while
        // 1572864 gives 1.50M. Rounding mode 4 is ROUND_HALF_UP to two decimals.
        if (bytes > GB_BYTES) {
            result = new BigDecimal(((double) bytes) / 1.073741824E9d).setScale(2, 4);
            unit = GB_UNIT;
        } else if (bytes > 1048576) {
            result = new BigDecimal(((double) bytes) / 1048576.0d).setScale(2, 4);
            unit = MB_UNIT;
        } else {
            result = new BigDecimal(((double) bytes) / 1024.0d).setScale(2, 4);
            unit = KB_UNIT;
        }
        return result.toString() + unit;
    }
}
