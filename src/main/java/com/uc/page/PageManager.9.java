package com.uc.page;

import com.uc.browser2.AppConfig;
import com.uc.browser2.BookmarkManager;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.DataCodec;
import com.uc.browser2.ElementNode;
import com.uc.browser2.FileHandle;
import com.uc.browser2.StringUtil;
import com.uc.browser2.TreeNode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Bridges settings and page actions to the browser controller, and merges backup files into the
 * record store; the import methods expect recordStore to be set before they run.
 */
public final class PageManager {
    BrowserController browser = null;
    private BookmarkManager recordStore = null;

    /**
     * A null value or the literal 默认 selects mode 1; any other string not listed here leaves the
     * current mode unchanged.
     */
    public void setUserAgent(String userAgent) {
        if (userAgent == null || userAgent.equals("默认")) {
            AppConfig.userAgentMode = 1;
        } else if (userAgent.equals("OPENWAVE")) {
            AppConfig.userAgentMode = 2;
        } else if (userAgent.equals("OPERA")) {
            AppConfig.userAgentMode = 3;
        }
    }

    public void stopLoading() {
        if (this.browser != null) {
            BrowserWindow browserWindow = this.browser.getSelectedTab();
            if (browserWindow != null) {
                browserWindow.stopLoading();
            }
        }
    }

    public void setBrowserMode(byte mode) {
        if (this.browser != null) {
            this.browser.browserMode = mode;
        }
    }

    public void savePhoto(byte[] photo, int photoSize) {
        if (photo != null) {
            DataCodec browserInfo = BrowserController.getInstance().getSelectedTab().getActivePage();
            if (browserInfo != null) {
                String encodedUrl = "";
                byte[] decodedUrl = (byte[])browserInfo.getCurrentItem();
                ElementNode page = browserInfo.getCurrentPage();
                int urlType = page == null ? browserInfo.getPageId() : page.getPageId();
                if (browserInfo.getEncoder() != null)
                    encodedUrl = browserInfo.getEncoder().encode(decodedUrl, urlType);
                if (browserInfo.fragmentTable == null)
                    browserInfo.fragmentTable = new Vector();
                if (StringUtil.isEmpty(encodedUrl) || !encodedUrl.startsWith("photo://UC_Photo_")) {
                    browserInfo.updateTitle(("photo://UC_Photo_" + browserInfo.fragmentTable.size() + ".png").toCharArray());
                    browserInfo.fragmentTable.addElement(photo);
                } else {
                    // An existing photo URL carries the index of its slot in the fragment table
                    int printPage = encodedUrl.indexOf(".png");
                    String key = encodedUrl.substring("photo://UC_Photo_".length(), printPage);
                    printPage = Integer.parseInt(key);
                    browserInfo.fragmentTable.setElementAt(photo, printPage);
                }
            }
        }
    }

    /**
     * Sends t:acp:plugin:<pname>:<eventData> through the local URL handler; pname "a" and
     * eventData "b" give t:acp:plugin:a:b.
     */
    public void notifyPlugin(String pname, String eventData) {
        if (this.browser != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("t:acp:plugin:").append(pname).append(':').append(eventData);
            this.browser.openLocalUrl(builder.toString());
        }
    }

    /**
     * The pending action is cleared before its handler runs, so a handler that queues a new action
     * keeps it. Values other than 1 and 2 stay set.
     */
    public void applyPendingAction(boolean mode) {
        if (BrowserInfo.pendingAction != 0) {
            if (1 == BrowserInfo.pendingAction) {
                BrowserInfo.pendingAction = 0;
                this.setRendering(mode);
            } else if (2 == BrowserInfo.pendingAction) {
                BrowserInfo.pendingAction = 0;
                setLoading(mode);
            }
        }
    }

    /**
     * Returns null, not def, when no browser or data store is available; def only applies inside
     * the store lookup.
     */
    public String getConfig(String key, String def) {
        if (this.browser != null && this.browser.dataStore != null) {
            return this.browser.dataStore.getValue(key, def);
        }
        return null;
    }

    /**
     * Applies one stored preference by key. Null keys or values and unknown keys are ignored. A
     * parse failure or an exception from a setter is swallowed, so a bad value is skipped without
     * notice.
     */
    public void setPreference(String key, String preference) {
        if (key != null && preference != null) {
            try {
                // For switch-like keys, only "1" turns the setting on, except for the two keys
                // compared with "true". Any other string turns it off, including "true" where "1"
                // is expected.
                if (key.equals("uc_pref_textsize")) {
                    this.selectTab(Integer.parseInt(preference));
                } else if (key.equals("uc_pref_picture_quality")) {
                    // Byte casts keep only the low eight bits, so "300" arrives as 44 and "255" as
                    // -1.
                    this.setPictureQuality((byte) Integer.parseInt(preference));
                } else if (key.equals("uc_pref_word_subsection")) {
                    this.setTheme2(Integer.parseInt(preference));
                } else if (key.equals("uc_pref_auto_landscape")) {
                    if (preference.equals("1")) {
                        this.setAnimated(true);
                    } else {
                        this.setAnimated(false);
                    }
                } else if (key.equals("uc_pref_folding_mode")) {
                    this.setDisplayMode((byte) Integer.parseInt(preference));
                } else if (key.equals("uc_pref_usepreread_official")) {
                    this.setPlayMode((byte) Integer.parseInt(preference));
                } else if (key.equals("uc_pref_popupinfo")) {
                    this.setSortMode((byte) Integer.parseInt(preference));
                } else if (key.equals("uc_pref_wap_transit")) {
                    if (preference.equals("1")) {
                        this.setZoomEnabled(true);
                    } else {
                        this.setZoomEnabled(false);
                    }
                } else if (key.equals("uc_pref_proxy_server")) {
                    if (preference.equals("1")) {
                        this.setImageLoading(true);
                    } else {
                        this.setImageLoading(false);
                    }
                } else if (key.equals("uc_pref_download_path")) {
                    this.setLastPath(preference);
                } else if (key.equals("uc_pref_browser_model")) {
                    // "0" and "1" set the model and turn sound off. "2" turns sound on and keeps
                    // the current model. Other values change nothing.
                    if (preference.equals(String.valueOf(0))) {
                        this.setBrowserModel(0);
                        this.setSoundEnabled(false);
                    } else if (preference.equals(String.valueOf(1))) {
                        this.setBrowserModel(1);
                        this.setSoundEnabled(false);
                    } else if (preference.equals(String.valueOf(2))) {
                        this.setSoundEnabled(true);
                    }
                } else if (key.equals("uc_pref_fit_screen")) {
                    if (preference.equals("1")) {
                        this.setSmoothScroll(true);
                    } else {
                        this.setSmoothScroll(false);
                    }
                } else if (key.equals("uc_pref_enablejs")) {
                    if (preference.equals("1")) {
                        this.setFullScreen2(true);
                    } else {
                        this.setFullScreen2(false);
                    }
                } else if (key.equals("uc_pref_save_psw")) {
                    if (preference.equals("1")) {
                        this.setSafeMode(true);
                    } else {
                        this.setSafeMode(false);
                    }
                } else if (key.equals("uc_pref_user_agent")) {
                    this.setUserAgent(preference);
                } else if (key.equals("should_create_shortcut")) {
                    if (preference.equals("true")) {
                        this.setDownloadPath(true);
                    } else {
                        this.setDownloadPath(false);
                    }
                } else if (key.equals("uc_pref_night_mode_brightness")) {
                    this.setAccountKey(preference);
                } else if (key.equals("uc_pref_page_up_down_location")) {
                    this.setFontSize((byte) Integer.parseInt(preference));
                } else if (key.equals("should_show_zoom_mode_tips")) {
                    if ("true".equals(preference)) {
                        this.setLargeFont(true);
                    } else {
                        this.setLargeFont(false);
                    }
                } else if (key.equals("uc_pref_novel_mode")) {
                    if ("1".equals(preference)) {
                        this.setCacheEnabled(true);
                    } else {
                        this.setCacheEnabled(false);
                    }
                } else if (key.equals("uc_full_screen")) {
                    if ("1".equals(preference)) {
                        this.setFullScreen(true);
                    } else {
                        this.setFullScreen(false);
                    }
                } else if (key.equals("should_show_novel_mode_tips")) {
                    if ("1".equals(preference)) {
                        this.setHttps(true);
                    } else {
                        this.setHttps(false);
                    }
                } else if (key.equals("should_show_page_up_down_mode_tips")) {
                    if ("1".equals(preference)) {
                        this.setProxy(true);
                    } else {
                        this.setProxy(false);
                    }
                } else if (key.equals("should_show_nightmode_tips")) {
                    if ("1".equals(preference)) {
                        this.setWapMode(true);
                    } else {
                        this.setWapMode(false);
                    }
                } else if (key.equals("uc_pref_save_psw_juc")) {
                    this.setLayout(Integer.parseInt(preference));
                } else if (key.equals("uc_pref_enable_sound")) {
                    if (preference.equals("1")) {
                        this.setJavascriptEnabled(true);
                    } else {
                        this.setJavascriptEnabled(false);
                    }
                } else if (key.equals("uc_pref_website_security_hint")) {
                    this.setViewMode(Integer.valueOf(preference).intValue());
                } else if (key.equals("uc_pref_download_security_prehint")) {
                    if ("1".equals(preference)) {
                        this.setCookiesEnabled(true);
                    } else {
                        this.setCookiesEnabled(false);
                    }
                } else if (key.equals("uc_pref_download_security_posthint")) {
                    if ("1".equals(preference)) {
                        this.setPopupBlock(true);
                    } else {
                        this.setPopupBlock(false);
                    }
                } else if (key.equals("clear_all_on_quit")) {
                    if (preference.equals("1")) {
                        this.setDebugMode(true);
                    } else {
                        this.setDebugMode(false);
                    }
                } else if (key.equals("uc_pref_taskrename")) {
                    if (preference.equals("1")) {
                        this.setTouchMode(true);
                    } else {
                        this.setTouchMode(false);
                    }
                } else if (key.equals("uc_pref_night_mode")) {
                    if (preference.equals("1")) {
                        this.setHistoryEnabled(true);
                    } else {
                        this.setHistoryEnabled(false);
                    }
                    // reloadSettings runs after the value is stored, so the reload sees the new
                    // setting; the same order holds in the branches below.
                    reloadSettings();
                } else if (key.equals("uc_pref_titlebar_fullscreen")) {
                    if (preference.equals("1")) {
                        this.setNightMode(true);
                    } else {
                        this.setNightMode(false);
                    }
                } else if (key.equals("uc_pref_skin_index")) {
                    this.setZoomMode(Integer.valueOf(preference).intValue());
                } else if (key.equals("uc_pref_download_task_count")) {
                    // Integer.valueOf throws on non-numeric text, and the catch then skips both
                    // the assignment and the reload.
                    AppConfig.downloadTaskCount = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("uc_pref_download_in_background")) {
                    if (preference.equals("1")) {
                        AppConfig.downloadInBackground = true;
                    } else {
                        AppConfig.downloadInBackground = false;
                    }
                    reloadSettings();
                } else if (key.equals("uc_pref_download_finish_tips")) {
                    AppConfig.downloadFinishTips = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("uc_pref_download_app")) {
                    AppConfig.downloadApp = Integer.valueOf(preference).intValue();
                } else if (key.equals("uc_pref_mynavi_line")) {
                    AppConfig.mynaviLine = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("uc_pref_auto_landscape_lock")) {
                    AppConfig.autoLandscapeLock = Integer.valueOf(preference).intValue();
                } else if (key.equals("uc_pref_need_history_record")) {
                    if (preference.equals("1")) {
                        AppConfig.needHistoryRecord = true;
                    } else {
                        AppConfig.needHistoryRecord = false;
                    }
                } else if (key.equals("uc_pref_need_most_visit_record")) {
                    if (preference.equals("1")) {
                        AppConfig.needMostVisitRecord = true;
                    } else {
                        AppConfig.needMostVisitRecord = false;
                    }
                } else if (key.equals("clear_option_flag")) {
                    AppConfig.clearOptionFlag = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("pre_read_flag")) {
                    AppConfig.preReadFlag = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("never_tips_exit")) {
                    AppConfig.neverTipsExit = preference.equals("1") ? true : false;
                    reloadSettings();
                } else if (key.equals("uc_pref_preread_total")) {
                    AppConfig.preReadTotal = Integer.valueOf(preference).intValue();
                } else if (key.equals("uc_pref_wifi_mode")) {
                    AppConfig.wifiMode = preference.equals("1") ? true : false;
                } else if (key.equals("bak_pic_quality")) {
                    AppConfig.bakPicQuality = Integer.valueOf(preference).intValue();
                } else if (key.equals("bak_dl_task_count")) {
                    AppConfig.bakDlTaskCount = Integer.valueOf(preference).intValue();
                } else if (key.equals("bak_page_size")) {
                    AppConfig.bakPageSize = Integer.valueOf(preference).intValue();
                } else if (key.equals("bak_prerede_type")) {
                    AppConfig.bakPreReadType = Integer.valueOf(preference).intValue();
                } else if (key.equals("show_avatar")) {
                    AppConfig.showAvatar = Integer.valueOf(preference).intValue();
                } 
            } catch (Exception e) {

            }
        }
    }

    public final void applyFlag(boolean mode) {
        StringUtil.setFlag(mode);
    }

    public void notifyPosition(int positionData, int matchScore) {
        BrowserInfo browserInfo = (BrowserInfo) this.browser.activeWindow.viewController;
        if (browserInfo != null) {
            browserInfo.setPosition(positionData, matchScore);
        }
    }

    // Backup file layout: the "android" header, a one-byte length, that many bytes holding
    // the decimal size of the payload, then the payload with the serialized entries.
    public boolean importRecords(String path, String pathType) {
        try {
            if (path != null) {
                // Trimming and adding a trailing slash let pathType be appended as a bare file
                // name: " /sd/bak " becomes "/sd/bak/".
                path = path.trim();
                if (!path.endsWith("/"))
                    path = path + "/";
            }

            FileHandle data = FileHandle.fromPath(path);
            FileHandle myFileConnection = FileHandle.fromPath(path + pathType);

            // The directory is created even when the backup file then turns out to be missing.
            if (!data.exists())
                data.mkdir();
            if (!myFileConnection.exists()) {
                return false;
            } else {
                InputStream inputStream = myFileConnection.openInputStream();
                // The first seven bytes must spell "android"; anything else rejects the file
                // before the store is touched.
                byte title[] = new byte["android".length()];
                inputStream.read(title, 0, title.length);
                if (!new String(title).equals("android")) {
                    return false;
                }
                byte temp[];
                int length;
                int tmp;
                // The single byte after the header gives the digit count, from 0 to 255. For
                // example, byte 3 followed by "512" declares a 512-byte payload. End of stream
                // gives -1 and a negative array size, which the catch turns into false.
                temp = new byte[inputStream.read()];
                inputStream.read(temp, 0, temp.length);
                String len = new String(temp);
                length = Integer.parseInt(len);
                // A short file yields fewer bytes than declared. An empty result rejects the file,
                // while a truncated one fails later in readShort or readUTF and lands in the
                // catch.
                temp = readPayload(inputStream, length);
                if (temp == null || temp.length == 0)
                    return false;
                ByteArrayInputStream inputStream1 = new ByteArrayInputStream(temp);
                DataInputStream dataInputStream = new DataInputStream(inputStream1);
                length = dataInputStream.readInt();
                // The count is checked before it sizes the Vector, so a corrupt count cannot force
                // a huge allocation.
                if (!isEntryCountValid(length, temp.length))
                    return false;
                // A two-byte field after the count is read and ignored.
                dataInputStream.readShort();
                Vector tempEntries = new Vector(length);
                int i = 0;
                while (i < length) {
                    // Each record is startX and startY as shorts, kind as a byte, then label and
                    // tooltip in modified UTF-8.
                    TreeNode entry = new TreeNode();
                    entry.startX = dataInputStream.readShort();
                    entry.startY = dataInputStream.readShort();
                    entry.kind = dataInputStream.readByte();
                    entry.label = dataInputStream.readUTF();
                    entry.tooltip = dataInputStream.readUTF();
                    tempEntries.add(entry);
                    i++;
                }
                dataInputStream.close();
                inputStream1.close();
                for (int j = 0; j < tempEntries.size(); ++j) {
                    TreeNode entry = (TreeNode) tempEntries.get(j);
                    TreeNode parent = null;
                    int parentIdx = 0;
                    // startY names the parent's startX, and -1 marks a top-level entry. When no
                    // entry matches, the search runs past the end and parent is reset to null, so
                    // the entry is looked up as top-level.
                    if (-1 != entry.startY) {
                        for (; parentIdx < tempEntries.size(); parentIdx++) {
                            parent = (TreeNode) tempEntries.elementAt(parentIdx);
                            if (parent.startX == entry.startY)
                                break;
                        }
                    }
                    if (parentIdx >= tempEntries.size())
                        parent = null;
                    // The id from findPageId is compared with startX of the stored entries, and
                    // every stored entry with that id is flagged for removal.
                    int pageId = parent != null
                            ? this.findPageId(parent.label, entry.label, entry.tooltip)
                            : this.findPageId(null, entry.label, entry.tooltip);
                    int offset = 0;
                    while (offset < recordStore.entries.size()) {
                        TreeNode current = (TreeNode) recordStore.entries.elementAt(offset);
                        if (null != recordStore.entries
                                && current.startX == pageId)
                            current.selected = true;
                        offset++;
                    }
                }
                int i1 = 0;
                this.reorderTabs(recordStore.entries, false);
                // Flagged store entries are removed so that the imported copies replace them.
                // After a remove, the next entry shifts into i1, so the index only advances when
                // nothing was removed.
                while (i1 < recordStore.entries.size()) {
                    TreeNode current = (TreeNode) recordStore.entries.elementAt(i1);
                    if (recordStore.entries != null && current.selected) {
                        recordStore.entries.remove(i1);
                        continue;
                    }
                    i1++;
                }
                int i2 = 0;
                this.reorderTabs(tempEntries, false);
                while (i2 < tempEntries.size()) {
                    TreeNode entry = (TreeNode) tempEntries.elementAt(i2);
                    if (entry != null)
                        recordStore.entries.add(entry);
                    i2++;
                }
                // The final reorder runs after all additions, so it covers the merged list before
                // saveAll writes it.
                this.reorderTabs(recordStore.entries, true);
                recordStore.saveAll();
                return true;
            }
        } catch (Exception err) {
            // Any I/O, parse or format error reports false; changes already made to
            // recordStore.entries before the error stay in memory.
            return false;
        }
    }

    /**
     * Works like importRecords but keeps existing store entries. Imported entries that findPageId
     * already locates (result >= 0) are dropped, and only the rest are appended.
     */
    public boolean importNewRecords(String path, String pathType) {
        try {
            if (path != null) {
                path = path.trim();
                if (!path.endsWith("/"))
                    path = path + "/";
            }
            FileHandle mydir = FileHandle.fromPath(path);
            FileHandle myFileConnection = FileHandle.fromPath(path + pathType);
            if (!mydir.exists())
                mydir.mkdir();
            if (!myFileConnection.exists()) {
                return false;
            } else {
                InputStream inputStream = myFileConnection.openInputStream();
                byte title[] = new byte["android".length()];
                inputStream.read(title, 0, title.length);
                if (!new String(title).equals("android")) {
                    return false;
                }
                byte temp[];
                int length;
                int tmp;
                temp = new byte[inputStream.read()];
                inputStream.read(temp, 0, temp.length);
                String len = new String(temp);
                length = Integer.parseInt(len);
                temp = readPayload(inputStream, length);
                if (temp == null || temp.length == 0)
                    return false;
                ByteArrayInputStream inputStream1 = new ByteArrayInputStream(temp);
                DataInputStream dataInputStream = new DataInputStream(inputStream1);
                length = dataInputStream.readInt();
                if (!isEntryCountValid(length, temp.length))
                    return false;
                dataInputStream.readShort();
                Vector tempEntries = new Vector(length);
                int i = 0;
                while (i < length) {
                    TreeNode entry = new TreeNode();
                    entry.startX = dataInputStream.readShort();
                    entry.startY = dataInputStream.readShort();
                    entry.kind = dataInputStream.readByte();
                    entry.label = dataInputStream.readUTF();
                    entry.tooltip = dataInputStream.readUTF();

                    tempEntries.addElement(entry);
                    i++;
                }
                dataInputStream.close();
                inputStream1.close();
                for (int j = 0; j < tempEntries.size(); ++j) {
                    TreeNode entry = (TreeNode) tempEntries.get(j);
                    TreeNode parent = null;
                    int parentIdx = 0;
                    if (-1 != entry.startY) {
                        for (; parentIdx < tempEntries.size(); parentIdx++) {
                            parent = (TreeNode) tempEntries.elementAt(parentIdx);
                            if (parent.startX == entry.startY)
                                break;
                        }
                    }
                    if (parentIdx >= tempEntries.size())
                        parent = null;
                    // selected is set on every imported entry here, so the removal loop below sees
                    // a fresh value for each one.
                    if (parent != null) {
                        if (this.findPageId(parent.label, entry.label, entry.tooltip) >= 0) {
                            entry.selected = true;
                        } else {
                            entry.selected = false;
                        }

                    } else {
                        if (this.findPageId(null, entry.label, entry.tooltip) >= 0) {
                            entry.selected = true;
                        } else {
                            entry.selected = false;
                        }
                    }
                }
                int i1 = 0;
                this.reorderTabs(tempEntries, false);
                // The index advances only when nothing was removed, since remove shifts later
                // entries down.
                while (i1 < tempEntries.size()) {
                    TreeNode current = (TreeNode) tempEntries.elementAt(i1);
                    if (current != null && current.selected) {
                        tempEntries.remove(i1);
                        continue;
                    }
                    i1++;
                }
                int i2 = 0;
                this.reorderTabs(recordStore.entries, false);
                while (i2 < tempEntries.size()) {
                    TreeNode entry = (TreeNode) tempEntries.elementAt(i2);
                    if (entry != null)
                        recordStore.entries.add(entry);
                    i2++;
                }
                this.reorderTabs(recordStore.entries, true);

                recordStore.saveAll();
            }
        } catch (Exception err) {
            return false;
        }
        // Reached only after the file was read and the store saved; a missing file or bad header
        // returns false earlier.
        return true;
    }

    /**
     * All-or-nothing merge. Returns -1 when the file is missing, malformed or an error occurs.
     * Returns 1 when any imported entry already exists, leaving the store untouched. Returns 0
     * when all entries were appended and saved.
     */
    public int mergeRecordIfNew(String path, String pathType) {
        int i;
        Vector tempEntries;
        int j;
        int result = 0;
        try {
            if (path != null) {
                path = path.trim();
                if (!path.endsWith("/"))
                    path = path + "/";
            }
            FileHandle data = FileHandle.fromPath(path);
            FileHandle myFileConnection = FileHandle.fromPath(path + pathType);

            if (!data.exists())
                data.mkdir();
            if (!myFileConnection.exists()) {
                return -1;
            } else {
                byte title[] = new byte["android".length()];
                InputStream inputStream = myFileConnection.openInputStream();
                inputStream.read(title, 0, title.length);

                if (!new String(title).equals("android"))
                    return -1;
                int len;
                byte temp[] = new byte[inputStream.read()];
                inputStream.read(temp, 0, temp.length);
                len = Integer.parseInt(new String(temp));
                temp = readPayload(inputStream, len);
                if (temp == null || temp.length == 0)
                    return -1;
                ByteArrayInputStream inputStream1 = new ByteArrayInputStream(temp);
                DataInputStream dataInputStream = new DataInputStream(inputStream1);

                len = dataInputStream.readInt();
                if (!isEntryCountValid(len, temp.length))
                    return -1;
                dataInputStream.readShort();
                tempEntries = new Vector(len);

                for (i = 0; i < len; ++i) {
                    TreeNode entry = new TreeNode();
                    entry.startX = dataInputStream.readShort();
                    entry.startY = dataInputStream.readShort();
                    entry.kind = dataInputStream.readByte();
                    entry.label = dataInputStream.readUTF();
                    entry.tooltip = dataInputStream.readUTF();

                    tempEntries.addElement(entry);
                }
                dataInputStream.close();
                inputStream1.close();
                // Any entry that already exists means the records are not merged
                for (j = 0; j < tempEntries.size(); ++j) {
                    TreeNode entry = (TreeNode) tempEntries.get(j);
                    TreeNode parent = null;
                    int parentIdx = 0;
                    if (-1 != entry.startY) {
                        for (; parentIdx < tempEntries.size(); parentIdx++) {
                            parent = (TreeNode) tempEntries.elementAt(parentIdx);
                            if (parent.startX == entry.startY)
                                break;
                        }
                    }
                    if (parentIdx >= tempEntries.size())
                        parent = null;
                    if (parent != null) {
                        if (this.findPageId(parent.label, entry.label, entry.tooltip) >= 0) {
                            result = 1;
                            break;
                        }
                    } else if (this.findPageId(null, entry.label, entry.tooltip) >= 0) {
                        result = 1;
                        break;
                    }
                }
                if (result == 0) {
                    this.reorderTabs(tempEntries, false);
                    int i2 = 0;

                    while (i2 < tempEntries.size()) {
                        TreeNode entry = (TreeNode) tempEntries.elementAt(i2);
                        if (entry != null)
                            recordStore.entries.add(entry);
                        i2++;
                    }
                    this.reorderTabs(recordStore.entries, true);
                    recordStore.saveAll();
                }
            }
        } catch (Exception err) {
            return -1;
        }
        return result;
    }

    // Reads up to length bytes of payload, growing the buffer only as data arrives.
    private static byte[] readPayload(InputStream in, int length) {
        // Returns fewer bytes than asked for when the stream ends or a read fails, and an empty
        // array for a length of zero or less. Reads go in chunks of at most 4096, so a length of
        // 10000 takes reads of 4096, 4096 and 1808 when the stream delivers full chunks.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int remaining = length;
        while (remaining > 0) {
            int n;
            try {
                n = in.read(buf, 0, Math.min(buf.length, remaining));
            } catch (Exception e) {
                break;
            }
            // read returns -1 at end of stream; 0 is also treated as the end, so the loop cannot
            // spin without progress.
            if (n <= 0)
                break;
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // Each entry takes at least nine bytes: two shorts, a byte and two UTF length prefixes.
    private static boolean isEntryCountValid(int count, int payloadSize) {
        // A 90-byte payload allows at most 10 entries. A negative count, as from a corrupt int, is
        // rejected.
        return count >= 0 && count <= payloadSize / 9;
    }
}
