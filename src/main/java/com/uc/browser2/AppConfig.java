package com.uc.browser2;

import app.storage.AppFiles;
import app.store.FileStore;
import app.ui.BitmapHolder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings of the browser and the named records they and the other stores are kept in.
 * Each record is a FileStore of its own name holding one record file. The settings are written
 * as one record (recordNames[0]) by save and read back by initialize; loadDefaults puts every
 * setting back to its default.
 */
public class AppConfig {

  /**
   * Names of the records: 0 settings, 1 bookmarks, 2 server parameter index, 3 session state,
   * 4 downloads, 5 favourite history, 6 shortcut keys.
   */
  public static final String[] recordNames = new String[]{
    "Setting", "Bookmark", "Param", "State", "Download", "History", "Shortcut"
  };

  /**
   * Format of the settings record written by save. recordVersion holds the format the record
   * read at start-up was written in (the current one when there was none); NavShortcutStore
   * keeps a legacy reader for versions 9 and 10.
   */
  public static final byte RECORD_VERSION = 11;
  public static int recordVersion = RECORD_VERSION;

  /**
   * Tag written first into the session state (BrowserController.saveSession) and compared on
   * load, so a state saved by another client version is not read.
   */
  public static String dataVersion = BrowserController.appVersion;

  /**
   * Server parameter whose presence in the parameter table at a reload drops the start-up
   * counter, so the next start reports itself as a first start.
   */
  public static final String STARTUP_KEY = "st_reset";

  private static boolean initialized = false;

  private static final int THEME_COUNT = 2;

  private static final int COLOR_COUNT = 300;

  /** Colour table of the engine's own drawing, filled for the current theme by applyTheme. */
  public static int[] colors = new int[COLOR_COUNT];

  /** Images of the engine by number, loaded on first use. */
  private static final Hashtable images = new Hashtable();

  // ---- settings of the preference screens (com.uc.page.PreferenceKeys) ----
  public static byte fontLevel;
  public static byte imageMode;
  public static byte lastImageMode;
  public static int dataSize;
  public static boolean autoLandscape;
  public static byte displayMode;
  public static byte playMode;
  public static byte popNews;
  public static boolean wapTransit;
  public static byte proxyMode;
  public static String downloadPath;
  public static boolean autoBrowserModel;
  public static byte browserModel;
  public static boolean fitScreen;
  public static boolean javascriptEnabled;
  public static boolean savePassword;
  public static int userAgentSetting;
  public static boolean createShortcut;
  public static String nightBrightness;
  public static int pageUpDownLocation;
  public static boolean zoomModeTips;
  public static boolean novelMode;
  public static boolean fullScreen;
  public static boolean novelModeTips;
  public static boolean pageUpDownTips;
  public static boolean nightModeTips;
  public static int savePasswordJuc;
  public static boolean enableSound;
  public static int websiteSecurityHint;
  public static boolean downloadSecurityPrehint;
  public static boolean downloadSecurityPosthint;
  public static boolean clearAllOnQuit;
  public static boolean taskRename;
  public static boolean nightMode;
  public static boolean titlebarFullscreen;
  public static int skinIndex;
  public static int downloadTaskCount;
  public static boolean downloadInBackground;
  public static int downloadFinishTips;
  public static int downloadApp;
  public static int mynaviLine;
  public static int autoLandscapeLock;
  public static boolean needHistoryRecord;
  public static boolean needMostVisitRecord;
  public static int clearOptionFlag;
  public static int preReadFlag;
  public static boolean neverTipsExit;
  public static int prereadTotal;
  public static boolean wifiMode;
  public static int bakPicQuality;
  public static int bakDlTaskCount;
  public static int bakPageSize;
  public static int bakPrereadType;
  public static int showAvatar;

  // ---- settings of the engine's own settings page (ext:...) and menus ----
  public static byte networkMode;
  public static byte connectMode;
  public static byte wapPreference;
  public static boolean smoothScroll;
  public static byte tscMode;
  public static byte scrollMode;
  public static byte zoomMode;
  public static byte bhBt;
  public static byte bhUat;
  public static byte bhShl;
  public static boolean bhDwap;
  public static boolean bhUz;
  public static byte usFol;
  public static byte downSize;
  public static boolean smartInput;
  public static boolean urlSafe;
  public static byte themeIndex;
  public static byte focusMode;
  public static byte layoutMode;
  public static boolean landscape;
  public static boolean compactMode;
  public static byte zoomLevel;
  public static int naviDisplayMode;
  public static byte sortMode;
  public static String homeUrl;
  public static byte renderMode;
  public static boolean renderEnabled;
  public static int statLevel;
  public static int startCount;
  public static int useCount;

  // ---- values held for the session state (BrowserController.saveSession) ----
  public static long lastCheckTime;
  public static long checkInterval;
  public static boolean[] displayOptions;
  public static short refreshSeconds;

  // ---- values the server parameters and the facade leave here; not stored ----
  public static String themesAddress = "";
  public static String uploadOrderUrl = "";
  public static String[] configValues = new String[]{"", "", ""};
  public static String configValue = "";
  public static String dataPath = "";
  public static String accountId = null;
  public static String accountToken = null;
  public static int flags = 0;
  public static int optionEnabled = 0;
  public static int forceLinks = 0;
  public static int locationMode = 0;
  public static long jumpInterval = 0L;
  public static long lastJumpTime = 0L;
  public static boolean legacyMode = false;
  public static boolean canOpenUrls = true;
  public static boolean flagEnabled = false;
  public static short urlAttribute = 0;
  public static byte pageMode = 0;
  public static boolean acceptCookie = false;
  public static boolean adBlock = false;
  public static boolean autoLogin = false;
  public static boolean bookmarkSync = false;
  public static boolean compression = false;
  public static boolean noSplash = false;
  public static boolean prefetch = false;
  public static boolean preload = false;
  public static boolean notifyEnabled = false;
  public static boolean smsEnabled = false;
  public static boolean gprsAllowed = false;
  public static boolean multiWindow = false;
  public static boolean touchEnabled = false;
  public static boolean vibrate = false;
  public static byte networkType = 0;
  public static int tabCount = 0;
  public static int version = 0;

  static {
    loadDefaults();
  }

  /**
   * Puts every setting back to its default. The defaults of the preference settings are the
   * ones com.uc.settings.BrowserSettings starts with.
   */
  public static void loadDefaults() {
    fontLevel = 2;
    imageMode = 3;
    lastImageMode = 3;
    dataSize = 100;
    autoLandscape = true;
    displayMode = 1;
    playMode = 1;
    popNews = 1;
    wapTransit = false;
    proxyMode = 0;
    downloadPath = "/sdcard/\u0421\u043a\u0430\u0447\u0430\u043d\u043e\u0411\u0440\u0430\u0443\u0437\u0435\u0440\u043e\u043c/";
    autoBrowserModel = false;
    browserModel = 0;
    fitScreen = true;
    javascriptEnabled = true;
    savePassword = false;
    userAgentSetting = 1;
    createShortcut = true;
    nightBrightness = "80";
    pageUpDownLocation = 0;
    zoomModeTips = true;
    novelMode = false;
    fullScreen = false;
    novelModeTips = true;
    pageUpDownTips = true;
    nightModeTips = true;
    savePasswordJuc = 1;
    enableSound = true;
    websiteSecurityHint = 0;
    downloadSecurityPrehint = true;
    downloadSecurityPosthint = true;
    clearAllOnQuit = false;
    taskRename = false;
    nightMode = false;
    titlebarFullscreen = true;
    skinIndex = 0;
    downloadTaskCount = 3;
    downloadInBackground = false;
    downloadFinishTips = 0;
    downloadApp = 0;
    mynaviLine = 1;
    autoLandscapeLock = 0;
    needHistoryRecord = true;
    needMostVisitRecord = true;
    clearOptionFlag = 1;
    preReadFlag = 1;
    neverTipsExit = true;
    prereadTotal = 0;
    wifiMode = true;
    bakPicQuality = 3;
    bakDlTaskCount = 3;
    bakPageSize = 100;
    bakPrereadType = 0;
    showAvatar = 1;

    networkMode = 0;
    connectMode = 0;
    wapPreference = 0;
    smoothScroll = true;
    tscMode = 0;
    scrollMode = 0;
    zoomMode = 0;
    bhBt = 0;
    bhUat = 0;
    bhShl = 0;
    bhDwap = false;
    bhUz = false;
    usFol = 0;
    downSize = 0;
    smartInput = false;
    urlSafe = true;
    themeIndex = 0;
    focusMode = 0;
    layoutMode = 0;
    landscape = false;
    compactMode = false;
    zoomLevel = 2;
    naviDisplayMode = -1;
    sortMode = 0;
    homeUrl = "";
    renderMode = 0;
    renderEnabled = true;
    statLevel = 1;
    startCount = 0;
    useCount = 0;

    lastCheckTime = 0L;
    checkInterval = 86400000L;
    displayOptions = new boolean[]{true, true, true, false, false};
    refreshSeconds = 30;
    applyTheme();
  }

  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * Reads the settings record once per process and counts the start; nothing is written here,
   * so hasRecords still tells a first start afterwards. dataPath becomes the application's files
   * folder.
   */
  public static void initialize() {
    if (AppFiles.context != null) {
      dataPath = AppFiles.context.getFilesDir().getAbsolutePath() + "/";
    }
    loadSettings();
    startCount++;
    initialized = true;
  }

  private static void loadSettings() {
    byte[] data = loadRecord(recordNames[0]);
    if (data == null || data.length == 0) {
      recordVersion = RECORD_VERSION;
      return;
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try {
      recordVersion = in.readByte();
      // A record in another format keeps the defaults.
      if (recordVersion != RECORD_VERSION) {
        return;
      }
      fontLevel = in.readByte();
      imageMode = in.readByte();
      lastImageMode = in.readByte();
      dataSize = in.readInt();
      autoLandscape = in.readBoolean();
      displayMode = in.readByte();
      playMode = in.readByte();
      popNews = in.readByte();
      wapTransit = in.readBoolean();
      proxyMode = in.readByte();
      downloadPath = in.readUTF();
      autoBrowserModel = in.readBoolean();
      browserModel = in.readByte();
      fitScreen = in.readBoolean();
      javascriptEnabled = in.readBoolean();
      savePassword = in.readBoolean();
      userAgentSetting = in.readInt();
      createShortcut = in.readBoolean();
      nightBrightness = in.readUTF();
      pageUpDownLocation = in.readInt();
      zoomModeTips = in.readBoolean();
      novelMode = in.readBoolean();
      fullScreen = in.readBoolean();
      novelModeTips = in.readBoolean();
      pageUpDownTips = in.readBoolean();
      nightModeTips = in.readBoolean();
      savePasswordJuc = in.readInt();
      enableSound = in.readBoolean();
      websiteSecurityHint = in.readInt();
      downloadSecurityPrehint = in.readBoolean();
      downloadSecurityPosthint = in.readBoolean();
      clearAllOnQuit = in.readBoolean();
      taskRename = in.readBoolean();
      nightMode = in.readBoolean();
      titlebarFullscreen = in.readBoolean();
      skinIndex = in.readInt();
      downloadTaskCount = in.readInt();
      downloadInBackground = in.readBoolean();
      downloadFinishTips = in.readInt();
      downloadApp = in.readInt();
      mynaviLine = in.readInt();
      autoLandscapeLock = in.readInt();
      needHistoryRecord = in.readBoolean();
      needMostVisitRecord = in.readBoolean();
      clearOptionFlag = in.readInt();
      preReadFlag = in.readInt();
      neverTipsExit = in.readBoolean();
      prereadTotal = in.readInt();
      wifiMode = in.readBoolean();
      bakPicQuality = in.readInt();
      bakDlTaskCount = in.readInt();
      bakPageSize = in.readInt();
      bakPrereadType = in.readInt();
      showAvatar = in.readInt();
      networkMode = in.readByte();
      connectMode = in.readByte();
      wapPreference = in.readByte();
      smoothScroll = in.readBoolean();
      tscMode = in.readByte();
      scrollMode = in.readByte();
      zoomMode = in.readByte();
      bhBt = in.readByte();
      bhUat = in.readByte();
      bhShl = in.readByte();
      bhDwap = in.readBoolean();
      bhUz = in.readBoolean();
      usFol = in.readByte();
      downSize = in.readByte();
      smartInput = in.readBoolean();
      urlSafe = in.readBoolean();
      themeIndex = in.readByte();
      focusMode = in.readByte();
      layoutMode = in.readByte();
      landscape = in.readBoolean();
      compactMode = in.readBoolean();
      zoomLevel = in.readByte();
      naviDisplayMode = in.readInt();
      sortMode = in.readByte();
      homeUrl = in.readUTF();
      renderMode = in.readByte();
      renderEnabled = in.readBoolean();
      statLevel = in.readInt();
      startCount = in.readInt();
      useCount = in.readInt();
      String param = in.readUTF();
      if (param.length() != 0) {
        BrowserController.defaultParam = param;
      }
    } catch (IOException e) {
      // A short record keeps the values read so far and the defaults after them.
    } finally {
      try {
        in.close();
      } catch (IOException e) {
      }
    }
    applyTheme();
  }

  /**
   * Writes the settings record. Returns false when it could not be written.
   */
  public static boolean save() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeByte(RECORD_VERSION);
      out.writeByte(fontLevel);
      out.writeByte(imageMode);
      out.writeByte(lastImageMode);
      out.writeInt(dataSize);
      out.writeBoolean(autoLandscape);
      out.writeByte(displayMode);
      out.writeByte(playMode);
      out.writeByte(popNews);
      out.writeBoolean(wapTransit);
      out.writeByte(proxyMode);
      out.writeUTF(StringUtil.nonNull(downloadPath));
      out.writeBoolean(autoBrowserModel);
      out.writeByte(browserModel);
      out.writeBoolean(fitScreen);
      out.writeBoolean(javascriptEnabled);
      out.writeBoolean(savePassword);
      out.writeInt(userAgentSetting);
      out.writeBoolean(createShortcut);
      out.writeUTF(StringUtil.nonNull(nightBrightness));
      out.writeInt(pageUpDownLocation);
      out.writeBoolean(zoomModeTips);
      out.writeBoolean(novelMode);
      out.writeBoolean(fullScreen);
      out.writeBoolean(novelModeTips);
      out.writeBoolean(pageUpDownTips);
      out.writeBoolean(nightModeTips);
      out.writeInt(savePasswordJuc);
      out.writeBoolean(enableSound);
      out.writeInt(websiteSecurityHint);
      out.writeBoolean(downloadSecurityPrehint);
      out.writeBoolean(downloadSecurityPosthint);
      out.writeBoolean(clearAllOnQuit);
      out.writeBoolean(taskRename);
      out.writeBoolean(nightMode);
      out.writeBoolean(titlebarFullscreen);
      out.writeInt(skinIndex);
      out.writeInt(downloadTaskCount);
      out.writeBoolean(downloadInBackground);
      out.writeInt(downloadFinishTips);
      out.writeInt(downloadApp);
      out.writeInt(mynaviLine);
      out.writeInt(autoLandscapeLock);
      out.writeBoolean(needHistoryRecord);
      out.writeBoolean(needMostVisitRecord);
      out.writeInt(clearOptionFlag);
      out.writeInt(preReadFlag);
      out.writeBoolean(neverTipsExit);
      out.writeInt(prereadTotal);
      out.writeBoolean(wifiMode);
      out.writeInt(bakPicQuality);
      out.writeInt(bakDlTaskCount);
      out.writeInt(bakPageSize);
      out.writeInt(bakPrereadType);
      out.writeInt(showAvatar);
      out.writeByte(networkMode);
      out.writeByte(connectMode);
      out.writeByte(wapPreference);
      out.writeBoolean(smoothScroll);
      out.writeByte(tscMode);
      out.writeByte(scrollMode);
      out.writeByte(zoomMode);
      out.writeByte(bhBt);
      out.writeByte(bhUat);
      out.writeByte(bhShl);
      out.writeBoolean(bhDwap);
      out.writeBoolean(bhUz);
      out.writeByte(usFol);
      out.writeByte(downSize);
      out.writeBoolean(smartInput);
      out.writeBoolean(urlSafe);
      out.writeByte(themeIndex);
      out.writeByte(focusMode);
      out.writeByte(layoutMode);
      out.writeBoolean(landscape);
      out.writeBoolean(compactMode);
      out.writeByte(zoomLevel);
      out.writeInt(naviDisplayMode);
      out.writeByte(sortMode);
      out.writeUTF(StringUtil.nonNull(homeUrl));
      out.writeByte(renderMode);
      out.writeBoolean(renderEnabled);
      out.writeInt(statLevel);
      out.writeInt(startCount);
      out.writeInt(useCount);
      out.writeUTF(StringUtil.nonNull(BrowserController.defaultParam));
      out.flush();
      return saveRecord(recordNames[0], bytes.toByteArray(), true);
    } catch (IOException e) {
      return false;
    } finally {
      try {
        out.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Saves the settings after a preference changed, so that it is still set at the next start.
   */
  public static void applySettings() {
    save();
  }

  /**
   * Back to the default settings: the settings record is dropped and the defaults loaded.
   */
  public static void reset() {
    deleteRecord(recordNames[0]);
    loadDefaults();
  }

  /**
   * Drops the settings, the session state and the favourite history, and loads the defaults.
   */
  public static void clear() {
    deleteRecord(recordNames[0]);
    deleteRecord(recordNames[3]);
    deleteRecord(recordNames[5]);
    loadDefaults();
  }

  /**
   * Drops the start-up counter, so that the next start counts as the first again.
   */
  public static void resetStartup() {
    startCount = 0;
    save();
  }

  // ---- themes, colours and images ----

  public static boolean isNightMode() {
    return themeIndex == 1;
  }

  /**
   * Returns the theme for a theme number (0 day, 1 night), or -1 for a number no theme has.
   */
  public static int resolveTheme(int index) {
    return index >= 0 && index < THEME_COUNT ? index : -1;
  }

  /**
   * Makes themeIndex the current theme: the palette of Theme and the colour table follow it,
   * and images are loaded again.
   */
  public static void applyTheme() {
    Theme.setTheme(themeIndex);
    int[] palette = Theme.currentPalette;
    boolean night = isNightMode();
    int background = night ? BrowserWindow.buttonColors[12] : BrowserWindow.buttonColors[4];
    int text = palette[1] | 0xff000000;
    int[] table = new int[COLOR_COUNT];
    for (int i = 0; i < COLOR_COUNT; i++) {
      table[i] = text;
    }
    // Bars: three edge lines and a fill for the title bar (0-3) and the tool bar (6-8, 11, 12).
    int base = night ? 7 : 0;
    for (int i = 0; i < 3; i++) {
      table[i] = BrowserWindow.buttonColors[base + i];
      table[6 + i] = BrowserWindow.buttonColors[base + i];
    }
    table[3] = background;
    table[11] = background;
    table[12] = BrowserWindow.buttonColors[base + 3];
    // Focus frame of icons and checked items.
    table[25] = palette[2];
    // Buttons of select boxes: fill and edge.
    table[133] = background;
    table[134] = BrowserWindow.buttonColors[base + 3];
    // Lists: text, selected background and selected text.
    table[142] = text;
    table[144] = palette[2];
    table[145] = background;
    // Focused link: text, fill and frame.
    table[146] = background;
    table[147] = palette[2];
    table[148] = palette[2];
    // Message pages: background and text.
    table[149] = background;
    table[150] = text;
    // Buttons: default text; night speech bubbles: top and fill.
    table[242] = BrowserWindow.buttonColors[base + 6];
    table[243] = BrowserWindow.buttonColors[9];
    table[244] = BrowserWindow.buttonColors[12];
    // Bookmark and file lists.
    table[245] = text;
    table[250] = text;
    // Folding items: top line, bottom line, a seven step fill (253-259) and the marker.
    table[251] = BrowserWindow.buttonColors[base];
    table[252] = BrowserWindow.buttonColors[base + 3];
    for (int i = 0; i < 7; i++) {
      table[253 + i] = BrowserWindow.buttonColors[base + (i < 4 ? i : 3)];
    }
    table[267] = text;
    // Hint box and separator lines.
    table[298] = BrowserWindow.buttonColors[base + 5];
    table[299] = BrowserWindow.buttonColors[base + 3];
    colors = table;
    images.clear();
  }

  /**
   * The engine image with this number, or null when there is none.
   */
  public static BitmapHolder getImage(int id) {
    Integer key = Integer.valueOf(id);
    BitmapHolder image = (BitmapHolder) images.get(key);
    if (image == null) {
      image = StringUtil.loadImage(String.valueOf(id));
      if (image != null) {
        images.put(key, image);
      }
    }
    return image;
  }

  public static int getFontLevelCount() {
    return 3;
  }

  public static void setZoomLevel(int level) {
    zoomLevel = (byte) level;
  }

  /**
   * Stores the zoom level and returns it as the zoom step for BrowserWindow.setZoom.
   */
  public static int applyZoomLevel() {
    save();
    return zoomLevel;
  }

  public static int parseValue(String value) {
    return Integer.parseInt(value.trim());
  }

  // ---- records ----

  /**
   * Record stores live in the folder j2me of the application's files.
   */
  private static void setRoot() {
    if (AppFiles.context != null) {
      FileStore.rootPath = AppFiles.context.getFilesDir().getAbsolutePath() + "/j2me/";
    }
  }

  public static FileStore openStore(String name) {
    setRoot();
    return FileStore.open(name, true, FileStore.MODE_WRITE, true);
  }

  public static void closeStore(FileStore store) {
    store.commit();
  }

  /**
   * True when any record has been written, that is, when this is not the first start.
   */
  public static boolean hasRecords() {
    setRoot();
    String[] names = new File(FileStore.rootPath).list();
    return names != null && names.length > 0;
  }

  /**
   * The bytes of the named record, or null when it does not exist.
   */
  public static byte[] loadRecord(String name) {
    setRoot();
    if (!new File(FileStore.rootPath + name).isDirectory()) {
      return null;
    }
    try {
      FileStore store = openStore(name);
      int id = store.findNextIndex();
      return id < 0 ? null : store.readBytes(id);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Replaces the named record by data. commit closes the store at once.
   */
  public static boolean saveRecord(String name, byte[] data, boolean commit) {
    if (data == null) {
      return false;
    }
    try {
      FileStore store = openStore(name);
      int id = store.findNextIndex();
      if (id < 0) {
        store.appendRecord(data, 0, data.length);
      } else {
        store.writeRecord(id, data, 0, data.length);
      }
      if (commit) {
        closeStore(store);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static void deleteRecord(String name) {
    setRoot();
    FileStore.deleteStore(name);
  }

  /**
   * Bytes the named store can still take.
   */
  public static long getFreeSpace(String name) {
    setRoot();
    long used = 0L;
    File[] files = new File(FileStore.rootPath + name).listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        used += files[i].length();
      }
    }
    return openStore(name).getLimit() - used;
  }

  public static byte[] loadBookmarkData() {
    return loadRecord(recordNames[1]);
  }

  public static boolean saveBookmarkData(byte[] data) {
    return saveRecord(recordNames[1], data, true);
  }

  public static byte[] loadStateBytes() {
    return loadRecord(recordNames[3]);
  }

  public static boolean saveState(byte[] data, boolean commit) {
    return saveRecord(recordNames[3], data, commit);
  }

  public static byte[] loadDownloadData() {
    return loadRecord(recordNames[4]);
  }

  public static boolean saveDownloadData(byte[] data, boolean commit) {
    return saveRecord(recordNames[4], data, commit);
  }

  public static byte[] loadHistoryBytes() {
    return loadRecord(recordNames[5]);
  }

  public static boolean saveHistoryData(byte[] data, boolean commit) {
    return saveRecord(recordNames[5], data, commit);
  }

  /**
   * Reads the assigned key of every CharPicker entry: a count, then one short per entry.
   * Returns false when no keys were stored or they belong to another table.
   */
  public static boolean loadShortcuts() {
    byte[] data = loadRecord(recordNames[6]);
    if (data == null || CharPicker.items == null) {
      return false;
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try {
      int count = in.readShort();
      if (count != CharPicker.items.length) {
        return false;
      }
      for (int i = 0; i < count; i++) {
        ((short[]) ((Object[]) CharPicker.items[i])[1])[1] = in.readShort();
      }
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      try {
        in.close();
      } catch (IOException e) {
      }
    }
  }

  public static boolean saveShortcuts() {
    if (CharPicker.items == null) {
      return false;
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeShort(CharPicker.items.length);
      for (int i = 0; i < CharPicker.items.length; i++) {
        out.writeShort(((short[]) ((Object[]) CharPicker.items[i])[1])[1]);
      }
      return saveRecord(recordNames[6], bytes.toByteArray(), true);
    } catch (IOException e) {
      return false;
    }
  }

  // ---- server parameters ----
  // The index record (recordNames[2]) lists every key with the nodes of its chain (label,
  // tooltip, kind, depth, visible, level, update url and time); the data of a chain is in the
  // record recordNames[2] + "_" + key.

  /**
   * Stores the parameter table. Records of keys no longer in the table are dropped.
   */
  public static boolean saveParams(Hashtable table) {
    Vector oldKeys = readParamKeys();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeShort(table.size());
      Enumeration keys = table.keys();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        TreeNode first = (TreeNode) table.get(key);
        out.writeUTF(key);
        ByteArrayOutputStream dataBytes = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(dataBytes);
        int count = 0;
        for (TreeNode node = first; node != null; node = node.next) {
          count++;
        }
        out.writeShort(count);
        dataOut.writeShort(count);
        for (TreeNode node = first; node != null; node = node.next) {
          out.writeUTF(StringUtil.nonNull(node.label));
          out.writeUTF(StringUtil.nonNull(node.tooltip));
          out.writeByte(node.kind);
          out.writeByte(node.depth);
          out.writeBoolean(node.visible);
          out.writeInt(node.level);
          Object[] extras = node.extras;
          out.writeUTF(extras != null && extras.length > 0 && extras[0] != null ? (String) extras[0] : "");
          out.writeLong(extras != null && extras.length > 1 && extras[1] != null ? ((Long) extras[1]).longValue() : 0L);
          byte[] data = node.data instanceof byte[] ? (byte[]) node.data : null;
          if (data == null) {
            dataOut.writeInt(-1);
          } else {
            dataOut.writeInt(data.length);
            dataOut.write(data);
          }
        }
        dataOut.flush();
        // A chain whose data is not at hand keeps the data it was stored with.
        if (first != null && first.data instanceof byte[] && ((byte[]) first.data).length > 1
            || loadRecord(recordNames[2] + "_" + key) == null) {
          if (!saveRecord(recordNames[2] + "_" + key, dataBytes.toByteArray(), true)) {
            return false;
          }
        }
        oldKeys.removeElement(key);
      }
      out.flush();
      if (!saveRecord(recordNames[2], bytes.toByteArray(), true)) {
        return false;
      }
      for (int i = 0; i < oldKeys.size(); i++) {
        deleteRecord(recordNames[2] + "_" + oldKeys.elementAt(i));
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private static Vector readParamKeys() {
    Vector keys = new Vector();
    Hashtable table = new Hashtable();
    loadParamIndex(table);
    Enumeration e = table.keys();
    while (e.hasMoreElements()) {
      keys.addElement(e.nextElement());
    }
    return keys;
  }

  /**
   * Fills table with the stored parameters, without their data: CacheUtil loads a chain's data
   * through loadNode when it is needed.
   */
  public static void loadParamIndex(Hashtable table) {
    byte[] index = loadRecord(recordNames[2]);
    if (index == null) {
      return;
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(index));
    try {
      int keyCount = in.readShort();
      for (int k = 0; k < keyCount; k++) {
        String key = in.readUTF();
        int count = in.readShort();
        TreeNode first = null;
        TreeNode last = null;
        for (int i = 0; i < count; i++) {
          TreeNode node = new TreeNode();
          node.label = in.readUTF();
          node.tooltip = in.readUTF();
          node.kind = in.readByte();
          node.depth = in.readByte();
          node.visible = in.readBoolean();
          node.level = in.readInt();
          node.extras = new Object[]{in.readUTF(), Long.valueOf(in.readLong())};
          if (first == null) {
            first = node;
          } else {
            last.next = node;
          }
          last = node;
        }
        if (first != null) {
          table.put(key, first);
        }
      }
    } catch (IOException e) {
    } finally {
      try {
        in.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Fills table with the stored parameters and their data.
   */
  public static void loadParamData(Hashtable table) {
    loadParamIndex(table);
    Enumeration keys = table.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      readParamData(key, (TreeNode) table.get(key));
    }
  }

  /**
   * The stored chain of one parameter with its data, or null when it is not stored.
   */
  public static TreeNode loadNode(String key) {
    Hashtable table = new Hashtable();
    loadParamIndex(table);
    TreeNode first = (TreeNode) table.get(key);
    if (first != null) {
      readParamData(key, first);
    }
    return first;
  }

  private static void readParamData(String key, TreeNode first) {
    byte[] stored = loadRecord(recordNames[2] + "_" + key);
    if (stored == null) {
      return;
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
    try {
      int count = in.readShort();
      TreeNode node = first;
      for (int i = 0; i < count && node != null; i++, node = node.next) {
        int length = in.readInt();
        if (length >= 0) {
          byte[] data = new byte[length];
          in.readFully(data);
          node.data = data;
        }
      }
    } catch (IOException e) {
    } finally {
      try {
        in.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Puts the stored parameters back into NaviParams' table after a failed update. Returns
   * whether any were stored.
   */
  public static boolean restoreParams() {
    Hashtable table = NaviParams.getInstance().paramTable;
    if (table == null) {
      return false;
    }
    table.clear();
    loadParamData(table);
    return table.size() > 0;
  }

  /**
   * Called when the client version changed: the settings are written again in the current
   * record format.
   */
  public static void onVersionChanged() {
    recordVersion = RECORD_VERSION;
    save();
  }
}
