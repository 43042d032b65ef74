/*
 * Keeps the browser's settings as one shared instance, holding each value in a field that
 * loadPrefs fills from the PreferenceKeys store and savePrefs writes back, partly to the store and
 * partly to static AppConfig fields. loadPrefs parses stored strings: numbers through
 * Integer.valueOf, flags by whether the text contains "1", or for two keys whether it contains
 * "0". Most setters change only the field, so the change is neither saved nor announced until
 * update or savePrefs runs. As an Observable it keeps one WebSettingsApplier per WebSettings in
 * observerMap, and update notifies them before saving. The store is fetched from PageManager in
 * the constructor, so PageManager must be ready before the first getInstance call.
 */
package com.uc.settings;

import android.webkit.WebSettings;

import com.uc.browser.ModelBrowser;
import com.uc.browser2.AppConfig;
import com.uc.browser2.Bookmarks;
import com.uc.page.PageManager;
import com.uc.page.PreferenceKeys;

import java.util.HashMap;
import java.util.Observable;

public class BrowserSettings extends Observable {
    public static final String defaultPrefKey = "uc_pref_set_default";

    public final static int defaultLimit = 25;
    static int defaultFixedFontSize = 13;
    static int defaultFontSize = 16;
    static int minimumFontSize = 8;
    static int minimumLogicalFontSize = 8;

    private PreferenceKeys prefStore;
    /**
     * Maps each WebSettings to its WebSettingsApplier, so attachObserver can replace an earlier
     * applier for the same settings and detachObserver can find it again; lookups use the keys'
     * equals and hashCode.
     */
    private HashMap observerMap;
    int textSize = 2;
    int pictureQuality = 3;//图片质量
    private int wordSubsection = 100;
    private boolean autoLandscape = true;
    private boolean foldingMode = true;
    private boolean titlebarFullscreen = true;
    private boolean usePrereadOfficial = true;
    private boolean popupInfo = true;
    private boolean wapTransit = false;
    private boolean wifiMode = true;
    private String userAgent = "";
    private int proxyServer = 0;
    private int pageUpDownLocation = 0;
    private boolean defaultBrowser = false;
    private int savePswJuc = 1;
    private boolean enableSound = true;
    private int mynaviLine = 1;
    private boolean neverTipsExit = true;
    private int prereadTotal = 0;
    private boolean showAvatar = true;
    private int downloadApp = 0;
    public final int defaultModeId = 0, altModeId = 1;
    /**
     * Only a starting value, since loadPrefs overwrites it with the stored
     * "uc_pref_download_path".
     */
    private String downloadPath = "/sdcard/СкачаноБраузером/";
    private boolean taskRename = false;
    private int downloadTaskCount = 3;
    private boolean downloadInBackground = false;
    private int downloadFinishTips = 0;

    /**
     * In savePrefs the value 2 switches on AppConfig.autoBrowserModel, and any other value is cast
     * to a byte and stored in AppConfig.browserModel.
     */
    private int browserModel = 0; //浏览模式
    /**
     * Set by loadPrefs from the same stored string as savePswJuc, and true unless that string
     * contains "0".
     */
    boolean savePsw = false;
    boolean enableJs = true;
    boolean fitScreen = true;
    private int websiteSecurityHint = 0;
    private boolean downloadSecurityPrehint = true;
    private boolean downloadSecurityPosthint = true;

    private boolean needHistoryRecord = true;
    private boolean needMostVisitRecord = true;
    /**
     * Neither loadPrefs nor savePrefs reads or writes this field, so it lives only in memory until
     * it is set again.
     */
    String userAgentOverride = null;
    private boolean clearAllOnQuit = false;
    private int clearOptionFlag = 1;

    private int preReadFlag = 1;

    /**
     * Created lazily by getInstance and never cleared, so every later call gets the same object.
     */
    private static BrowserSettings sInstance;

    private BrowserSettings() {
        observerMap = new HashMap();
        prefStore = PageManager.getInstance().getPreferenceKeys();
    }

    /**
     * Never creates the instance, so it returns null until getInstance has run at least once.
     */
    public static BrowserSettings peekInstance() {
        return sInstance;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from building two instances.
     */
    public static BrowserSettings getInstance() {
        if (sInstance == null) {
            synchronized (BrowserSettings.class) {
                if (sInstance == null) {
                    sInstance = new BrowserSettings();
                }
            }
        }
        return sInstance;
    }

    /**
     * Copies picture quality and page size into the store under separate "bak_" keys, and the
     * download task count into AppConfig, so the current values are kept apart from the live keys.
     */
    private void backupSettings() {
        prefStore.putString("bak_pic_quality", String.valueOf(pictureQuality)); //备份图片质量
        prefStore.putString("bak_page_size", String.valueOf(wordSubsection));
        AppConfig.bakDlTaskCount = downloadTaskCount;
    }

    public void setDownloadPath(String path) {
        downloadPath = path;
    }

    public boolean isFoldingMode() {
        return foldingMode;
    }

    public boolean isTitlebarFullscreen() {
        return titlebarFullscreen;
    }

    public boolean isUsePrereadOfficial() {
        return usePrereadOfficial;
    }

    public boolean isPopupInfo() {
        return popupInfo;
    }

    public boolean isWapTransit() {
        return wapTransit;
    }

    public boolean isDefaultBrowser() {
        return defaultBrowser;
    }

    public int getProxyServer() {
        return proxyServer;
    }

    public boolean isSavePsw() {
        return savePsw;
    }

    public boolean isEnableJs() {
        return enableJs;
    }

    public boolean isFitScreen() {
        return fitScreen;
    }

    public PreferenceKeys getPrefStore() {
        return prefStore;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect which applier
     * attachObserver replaces and detachObserver removes.
     */
    public HashMap getObserverMap() {
        return observerMap;
    }

    public int getPageUpDownLocation() {
        return pageUpDownLocation;
    }

    public int getSavePswJuc() {
        return savePswJuc;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public int getWebsiteSecurityHint() {
        return websiteSecurityHint;
    }

    public boolean isDownloadSecurityPrehint() {
        return downloadSecurityPrehint;
    }

    public boolean isDownloadSecurityPosthint() {
        return downloadSecurityPosthint;
    }

    public boolean isTaskRename() {
        return taskRename;
    }

    public boolean isClearAllOnQuit() {
        return clearAllOnQuit;
    }

    public int getPreReadFlag() {
        return preReadFlag;
    }

    public boolean isTitlebarFullscreenEnabled() {
        return titlebarFullscreen;
    }

    public int getBrowserModelValue() {
        return browserModel;
    }

    public String getUserAgentOverride() {
        return userAgentOverride;
    }

    /**
     * Returns the same live map as getObserverMap.
     */
    public HashMap getWebSettingsObservers() {
        return observerMap;
    }

    /**
     * Reads every value from the store in a fixed order; a stored number that is not a decimal
     * integer makes Integer.valueOf throw NumberFormatException, which leaves the fields read
     * before it updated and the ones after it unchanged.
     */
    public void loadPrefs() {
        pictureQuality = Integer.valueOf(prefStore.getPrefString("uc_pref_picture_quality"));
        textSize = Integer.valueOf(prefStore.getPrefString("uc_pref_textsize"));
        browserModel = Integer.valueOf(prefStore.getPrefString("uc_pref_browser_model"));
        wordSubsection = Integer.valueOf(prefStore.getPrefString("uc_pref_word_subsection"));
        // contains("1") means "1", "10" and "01" all read as true, and any text without a 1, ""
        // included, reads as false.
        autoLandscape = prefStore.getPrefString("uc_pref_auto_landscape").contains("1");
        foldingMode = prefStore.getPrefString("uc_pref_folding_mode").contains("1");
        titlebarFullscreen = prefStore.getPrefString("uc_pref_titlebar_fullscreen").contains("1");
        // The test is inverted here, so an empty string or any text without a 0 reads as true.
        usePrereadOfficial = !prefStore.getPrefString("uc_pref_usepreread_official").contains("0");
        popupInfo = prefStore.getPrefString("uc_pref_popupinfo").contains("1");
        wapTransit = prefStore.getPrefString("uc_pref_wap_transit").contains("1");
        wifiMode = prefStore.getPrefString("uc_pref_wifi_mode").contains("1");
        pageUpDownLocation = Integer.valueOf(prefStore.getPrefString("uc_pref_page_up_down_location"));
        // One stored string feeds two fields: "2" gives savePsw true and savePswJuc 2, and "0"
        // gives false and 0.
        String savePswValue = prefStore.getPrefString("uc_pref_save_psw_juc");
        savePsw = !savePswValue.contains("0"); //保存密码
        savePswJuc = Integer.valueOf(savePswValue);

        enableSound = prefStore.getPrefString("uc_pref_enable_sound").contains("1");
        mynaviLine = Integer.valueOf(prefStore.getPrefString("uc_pref_mynavi_line"));
        neverTipsExit = prefStore.getPrefString("never_tips_exit").contains("1");
        showAvatar = prefStore.getPrefString("show_avatar").contains("1");

        // Loaded here, but savePrefs writes this value nowhere.
        prereadTotal = Integer.valueOf(prefStore.getPrefString("uc_pref_preread_total"));

        userAgent = prefStore.getPrefString("uc_pref_user_agent");
        proxyServer = Integer.valueOf(prefStore.getPrefString("uc_pref_proxy_server"));

        fitScreen = prefStore.getPrefString("uc_pref_fit_screen").contains("1");
        enableJs = prefStore.getPrefString("uc_pref_enablejs").contains("1");

        downloadApp = Integer.valueOf(prefStore.getPrefString("uc_pref_download_app"));
        downloadPath = prefStore.getPrefString("uc_pref_download_path");
        downloadInBackground = prefStore.getPrefString("uc_pref_download_in_background").contains("1");
        downloadTaskCount = Integer.valueOf(prefStore.getPrefString("uc_pref_download_task_count"));

        downloadFinishTips = Integer.valueOf(prefStore.getPrefString("uc_pref_download_finish_tips"));
        websiteSecurityHint = Integer.valueOf(prefStore.getPrefString("uc_pref_website_security_hint"));
        downloadSecurityPrehint = prefStore.getPrefString("uc_pref_download_security_prehint").contains("1");
        downloadSecurityPosthint = prefStore.getPrefString("uc_pref_download_security_posthint").contains("1");

        needHistoryRecord = prefStore.getPrefString("uc_pref_need_history_record").contains("1");
        needMostVisitRecord = prefStore.getPrefString("uc_pref_need_most_visit_record").contains("1");
        clearAllOnQuit = prefStore.getPrefString("clear_all_on_quit").contains("1");
        taskRename = prefStore.getPrefString("uc_pref_taskrename").contains("1");
        clearOptionFlag = Integer.valueOf(prefStore.getPrefString("clear_option_flag"));

        preReadFlag = Integer.valueOf(prefStore.getPrefString("pre_read_flag"));
    }

    /**
     * Booleans are written as "1" or "0", which matches the contains tests in loadPrefs. Some
     * values go back to the keys they were read from, but browserModel, mynaviLine, savePswJuc,
     * enableSound, neverTipsExit, showAvatar, wifiMode, the security hints and the download count,
     * tips, background and flag values are handed only to AppConfig.
     */
    public void savePrefs() {
        prefStore.putString("uc_pref_picture_quality", String.valueOf(pictureQuality));
        prefStore.putString("uc_pref_textsize", String.valueOf(textSize));
        prefStore.putString("uc_pref_word_subsection", String.valueOf(wordSubsection));
        // Example: 2 sets only the auto flag and leaves AppConfig.browserModel and
        // Bookmarks.modelState as they were, while 1 clears the auto flag, stores byte 1 and
        // resets modelState to 0.
        if (browserModel == 2) {
            AppConfig.autoBrowserModel = true;
        } else {
            AppConfig.autoBrowserModel = false;
            AppConfig.browserModel = (byte) browserModel;
            Bookmarks.modelState = 0;
        }
        if (autoLandscape) {
            prefStore.putString("uc_pref_auto_landscape", "1");
        } else {
            prefStore.putString("uc_pref_auto_landscape", "0");
        }
        if (foldingMode) {
            prefStore.putString("uc_pref_folding_mode", "1");
        } else {
            prefStore.putString("uc_pref_folding_mode", "0");
        }
        if (titlebarFullscreen) {
            prefStore.putString("uc_pref_titlebar_fullscreen", "1");
        } else {
            prefStore.putString("uc_pref_titlebar_fullscreen", "0");
        }
        if (usePrereadOfficial) {
            prefStore.putString("uc_pref_usepreread_official", "1");
        } else {
            prefStore.putString("uc_pref_usepreread_official", "0");
        }
        if (popupInfo) {
            prefStore.putString("uc_pref_popupinfo", "1");
        } else {
            prefStore.putString("uc_pref_popupinfo", "0");
        }
        if (wapTransit) {
            prefStore.putString("uc_pref_wap_transit", "1");
        } else {
            prefStore.putString("uc_pref_wap_transit", "0");
        }
        if (needHistoryRecord) {
            prefStore.putString("uc_pref_need_history_record", "1");
        } else {
            prefStore.putString("uc_pref_need_history_record", "0");
        }
        if (needMostVisitRecord) {
            prefStore.putString("uc_pref_need_most_visit_record", "1");
        } else {
            prefStore.putString("uc_pref_need_most_visit_record", "0");
        }
        AppConfig.mynaviLine = mynaviLine;

        prefStore.putString("uc_pref_page_up_down_location", String.valueOf(pageUpDownLocation));
        AppConfig.savePasswordJuc = savePswJuc;

        AppConfig.enableSound = enableSound;
        AppConfig.neverTipsExit = neverTipsExit;
        AppConfig.showAvatar = showAvatar ? 1 : 0; //是否显示头像
        AppConfig.wifiMode = wifiMode;
        prefStore.putString("uc_pref_user_agent", userAgent);
        prefStore.putString("uc_pref_proxy_server", String.valueOf(proxyServer));
        if (fitScreen) {
            prefStore.putString("uc_pref_fit_screen", "1");
        } else {
            prefStore.putString("uc_pref_fit_screen", "0");
        }
        if (enableJs) {
            prefStore.putString("uc_pref_enablejs", "1");
        } else {
            prefStore.putString("uc_pref_enablejs", "0");
        }
        // The flag is written under "uc_pref_save_psw", but loadPrefs rebuilds it from
        // "uc_pref_save_psw_juc", so on the next load it comes from savePswJuc's stored string and
        // not from this key.
        if (savePsw) {
            prefStore.putString("uc_pref_save_psw", "1");
        } else {
            prefStore.putString("uc_pref_save_psw", "0");
        }
        AppConfig.websiteSecurityHint = websiteSecurityHint;
        AppConfig.downloadSecurityPrehint = downloadSecurityPrehint;
        AppConfig.downloadSecurityPosthint = downloadSecurityPosthint;
        if (clearAllOnQuit) {
            prefStore.putString("clear_all_on_quit", "1");
        } else {
            prefStore.putString("clear_all_on_quit", "0");
        }
        if (taskRename) {
            prefStore.putString("uc_pref_taskrename", "1");
        } else {
            prefStore.putString("uc_pref_taskrename", "0");
        }
        prefStore.putString("uc_pref_download_app", String.valueOf(downloadApp));
        AppConfig.downloadFinishTips = downloadFinishTips;
        prefStore.putString("uc_pref_download_path", downloadPath);
        AppConfig.downloadInBackground = downloadInBackground;
        AppConfig.downloadTaskCount = downloadTaskCount;
        AppConfig.clearOptionFlag = clearOptionFlag;
        AppConfig.preReadFlag = preReadFlag;

        // Runs only after every put, so listeners on the store see the whole new set of values at
        // once.
        prefStore.notifySettingsChanged();
    }

    public int getBrowserModel() {
        return browserModel;
    }

    public int getPictureQuality() {
        return pictureQuality;
    }

    public int getWordSubsection() {
        return wordSubsection;
    }

    public boolean isAutoLandscape() {
        return autoLandscape;
    }

    public boolean isNeverTipsExit() {
        return neverTipsExit;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public boolean isWifiMode() {
        return wifiMode;
    }

    public int getPrereadTotal() {
        return prereadTotal;
    }

    public int getDownloadApp() {
        return downloadApp;
    }

    public int getDownloadTaskCount() {
        return downloadTaskCount;
    }

    public boolean isDownloadInBackground() {
        return downloadInBackground;
    }

    public int getDownloadFinishTips() {
        return downloadFinishTips;
    }

    public int getMynaviLine() {
        return mynaviLine;
    }

    public boolean isNeedHistoryRecord() {
        return needHistoryRecord;
    }

    public boolean isNeedMostVisitRecord() {
        return needMostVisitRecord;
    }

    /**
     * Removes any earlier applier for the same WebSettings so that one settings object is not
     * notified twice, then registers the new one. It calls update on the applier directly, so the
     * current values reach the WebSettings at once rather than at the next update().
     */
    public WebSettingsApplier attachObserver(WebSettings viewSettings) {
        WebSettingsApplier observer = (WebSettingsApplier) observerMap.get(viewSettings);
        if (observer != null) {
            super.deleteObserver(observer);
        }
        observer = new WebSettingsApplier(this, viewSettings);
        observerMap.put(viewSettings, observer);
        super.addObserver(observer);
        observer.update(this, observer);
        return observer;
    }

    /**
     * Swaps the map without touching the Observable's own observer list, so appliers held in the
     * old map stay registered but detachObserver can no longer find them.
     */
    public void setObserverMap(HashMap observer) {
        observerMap = observer;
    }

    public void setEnableSound(boolean b) {
        enableSound = b;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setFitScreen(boolean b) {
        fitScreen = b;
    }

    /**
     * Unlike most setters, this one writes its key and notifies the store at once, without
     * notifying the WebSettings observers or running savePrefs.
     */
    public void setClearAllOnQuit(boolean b) {
        clearAllOnQuit = b;
        if (clearAllOnQuit) {
            prefStore.putString("clear_all_on_quit", "1");
        } else {
            prefStore.putString("clear_all_on_quit", "0");
        }
        prefStore.notifySettingsChanged();
    }

    public void setTaskRename(boolean b) {
        taskRename = b;
    }

    public void setWapTransit(boolean b) {
        wapTransit = b;
    }

    /**
     * Does nothing for a WebSettings that was never attached; otherwise it removes the map entry
     * and the observer, so that settings object gets no further updates.
     */
    public void detachObserver(WebSettings viewSettings) {
        WebSettingsApplier observer = (WebSettingsApplier) observerMap.get(viewSettings);
        if (observer != null) {
            observerMap.remove(viewSettings);
            super.deleteObserver(observer);
        }
    }

    public void setDefaultBrowser(boolean b) {
        defaultBrowser = b;
    }

    /**
     * Calls update(), which notifies observers and runs the whole of savePrefs, so any pending
     * changes made through setters that do not save are persisted as well.
     */
    public void setAutoLandscape(boolean b) {
        autoLandscape = b;
        update();
    }

    /**
     * Returns its argument only for the caller's convenience; nothing is saved or announced until
     * update or savePrefs runs.
     */
    public boolean setEnableJs(boolean b) {
        enableJs = b;
        return b;
    }

    public boolean setFitScreenChecked(boolean b) {
        fitScreen = b;
        return b;
    }

    public void setTitlebarFullscreen(boolean b) {
        titlebarFullscreen = b;
    }

    public void setFoldingMode(boolean b) {
        foldingMode = b;
    }

    public void setUsePrereadOfficial(boolean b) {
        usePrereadOfficial = b;
    }

    public void setPopupInfo(boolean b) {
        popupInfo = b;
    }

    public void setClearOptionFlag(int value) {
        clearOptionFlag = value;
    }

    public void setSavePswJuc(int level) {
        savePswJuc = level;
    }

    public void setDefaultBrowserFlag(boolean b) {
        defaultBrowser = b;
    }

    public void setNeverTipsExit(boolean b) {
        neverTipsExit = b;
    }

    public void setShowAvatar(boolean b) {
        showAvatar = b;
    }

    public void setWifiMode(boolean b) {
        wifiMode = b;
    }

    public void setDownloadSecurityPrehint(boolean b) {
        downloadSecurityPrehint = b;
    }

    public void setDownloadSecurityPosthint(boolean b) {
        downloadSecurityPosthint = b;
    }

    public void setDownloadInBackground(boolean b) {
        downloadInBackground = b;
    }

    public void setNeedHistoryRecord(boolean b) {
        needHistoryRecord = b;
    }

    public void setNeedMostVisitRecord(boolean b) {
        needMostVisitRecord = b;
    }

    public void setUserAgentOverride(String userAgent) {
        userAgentOverride = userAgent;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Has the same effect as setBrowserModelValue.
     */
    public void setBrowserModel(int modeValue) {
        browserModel = modeValue;
    }

    /**
     * Like setAutoLandscape, it triggers a full save and observer notification.
     */
    public void setPageUpDownLocation(int location) {
        pageUpDownLocation = location;
        update();
    }

    public void setPreReadFlag(int value) {
        preReadFlag = value;
    }

    public void setBrowserModelValue(int value) {
        browserModel = value;
    }

    public void setPictureQuality(int q) {
        pictureQuality = q;
    }

    public void setWordSubsection(int s) {
        wordSubsection = s;
    }

    public void setProxyServer(int server) {
        proxyServer = server;
    }

    public void setPrereadTotal(int l) {
        prereadTotal = l;
    }

    /**
     * Any nonzero value counts as true (for example 2 gives true), and savePswJuc is left
     * unchanged.
     */
    public void setSavePsw(int s) {
        savePsw = s != 0;
    }

    public void setWebsiteSecurityHint(int i) {
        websiteSecurityHint = i;
    }

    public void setDownloadApp(int i) {
        downloadApp = i;
    }

    public void setDownloadTaskCount(int i) {
        downloadTaskCount = i;
    }

    public void setDownloadFinishTips(int i) {
        downloadFinishTips = i;
    }

    /**
     * Runs update(), so the new line count reaches AppConfig through savePrefs.
     */
    public void setMynaviLine(int line) {
        mynaviLine = line;
        update();
    }

    /**
     * Passing false only stores the location, and it is saved later whenever update or savePrefs
     * runs.
     */
    public void setPageUpDownLocationAndNotify(int location, boolean needUpdate) {
        pageUpDownLocation = location;
        if (needUpdate) {
            update();
        }
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getClearOptionFlag() {
        return clearOptionFlag;
    }

    /**
     * Resets the store first and then reloads the fields, so the in-memory values match the reset
     * store. ModelBrowser.peekInstance() must be non-null at each of its four calls. The method
     * does not call update, so observers are not notified and AppConfig is not refreshed here.
     */
    public void reset() {
        prefStore.resetSettings();
        ModelBrowser.peekInstance().applyWifiMode();

        loadPrefs();

        ModelBrowser.peekInstance().postMessage(159);
        ModelBrowser.peekInstance().setPopupAnimState(1);
        ModelBrowser.peekInstance().disableReadingEdu();
    }

    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    /**
     * setChanged is required because Observable.notifyObservers does nothing while the changed
     * flag is clear. Observers run before savePrefs, so they read the in-memory fields and not the
     * store.
     */
    public void update() {
        setChanged();
        notifyObservers();
        savePrefs();
    }
}
