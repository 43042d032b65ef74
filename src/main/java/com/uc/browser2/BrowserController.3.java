package com.uc.browser2;

import app.base.HistoryEntry;
import app.storage.AppFiles;
import app.ui.DisplayManager;
import app.ui.EditField;
import app.ui.InputField;
import app.ui.ItemGroup;
import app.ui.ItemInfo;
import app.ui.Listener;
import app.ui.TextMeasurer;
import com.uc.app.TextMetricsCache;
import com.uc.core.HomeRequest;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class BrowserController extends KeyCanvas implements Listener {

    public static byte platformCode = (byte)TextMetricsCache.getDefaultSizeMode();

    public static byte mode = (byte)5;

    public static Vector favorTitles = new Vector(10);
    public static Vector favorUrls = new Vector(10);
    public static Vector inputHistory = new Vector(6);
    public static String browseTitle = "";
    public static String lastTitle = "";
    public static long lastSeenTime = 0L;
    public static int telCount = 0;
    public static int smsCount = 0;
    public static int barWidth = 0;
    public static int[] footerBounds = new int[] {0, 0};
    public static int counterF = 0;

    public static String[] testHosts;

    public static boolean enabled;

    public byte fontChanged;
    public BrowserApp appRef = null;
    public DisplayManager displayForm = null;
    public Vector windows = new Vector(4);
    public BrowserWindow activeWindow = null;
    public byte loadState = -1;
    public CharPicker commandSet = null;
    public int displayMode = TextMeasurer.TEXT_SIZE_SMALL;
    public byte layoutMode = 0;
    public MenuController subMenu = null;
    public Vector labelEntries = null;
    public String selectedLabel = null;
    public Vector formFields = null;
    public byte formFieldIndex = -1;
    public String keywordText = "";
    private boolean initialized = false;

    ItemInfo inputOkCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
    ItemInfo searchOkCmd = new ItemInfo(BrowserApp.DIALOG_BUTTONS[10], 4, 1);
    ItemInfo keywordCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
    ItemInfo dialCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
    ItemInfo mailCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
    ItemInfo copyCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
    ItemInfo historyCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[4], 4, 3);
    ItemInfo linkCmd = new ItemInfo(BrowserApp.MENU_ITEMS[35], 4, 3);
    ItemInfo clearCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[2], 4, 3);
    ItemInfo cancelCmd = new ItemInfo(BrowserApp.INPUT_BUTTONS[3], 4, 3);
    ItemInfo deleteItem = new ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3,
        99);
    ItemInfo limitOkCmd = new ItemInfo(BrowserApp.DIALOG_BUTTONS[5], 4, 1);
    ItemInfo searchExtraCmd = new ItemInfo(BrowserApp.DIALOG_BUTTONS[7], 2, 1);

    /**
     * A limit of -1 selects the default threshold of 2048; any other value is used as given, and
     * equality counts as low.
     */
    public static final boolean isMemoryLow(int limit) {
        int threshold = limit == -1 ? 2048 : limit;
        return availableMemory() <= threshold;
    }

    private final void resetToStartPage() {
        BrowserWindow window = getCurrentTab();
        // Only a tab other than the active window, and one not showing a native view, is reset to
        // the start page.
        if ((window != activeWindow) && (!(window.isNativeView()))) {
            int index = buildStartPage();
            window.alignScrollTarget(index, false);
            window.resetCommands();
            addPendingFlags();
        }
    }

    private final void editBrowseUrl() {
        // The URL editor is not offered while the tab is loading.
        if (getCurrentTab().isLoading()) return;
        showUrlEditor(browseTitle);
    }

    private final void showHome() {
        showHome(0, (HomeRequest) null);
    }

    private final void openLinkFromPage() {
        BrowserWindow window = getCurrentTab();
        if (window == null) return;
        DataCodec page = window.getPage();
        if (page == null) return;
        byte[] tag = DataCodec.elementTagAt(page.focusX, page.focusY);
        // Besides image tags, only tag value 14 proceeds; any other focused element is ignored.
        if (!(DataCodec.isImageTag(tag[0]))
            && (tag[0] != 14))
            return;
        String url = null;
        byte[] attrs = (byte[])page.locate(page.focusX,
            page.focusY, 0).elementAt(0);
        if (DataCodec.isImageTag(attrs[0]))
        {
            url = page.getImageUrl();
            // An image URL of four characters or fewer is not used, and the link URL is taken
            // instead.
            if ((url == null) || (url.length() <= 4))
                url = page.getLinkUrl();
        }
        else
        {
            url = page.getLinkUrl();
        }
        // URLs with the ext: prefix are never downloaded or passed on.
        if (url.startsWith("ext:"))
            return;
        // Mode-two pages send the URL and the page URL through the task command; other pages start
        // a plain download.
        if (page.isModeTwo())
            runTaskCommand(window,
                new String[] {url, page.url, null,
                    null, null, null}, (byte)1);
        else
            startDownload(url, page.url);
    }

    private final void openHistory() {
        showHistory(0);
    }

    private final void openPanelTwo() {
        openPanel(2);
    }

    private final void openPanelFour() {
        openPanel(4);
    }

    private final void shutdown() {
        // The flag is set before the window state is saved. The app is always closed even if
        // saving throws, and the reference is cleared only after closing.
        initialized = true;
        try
        {
            applyWindowState(true);
        }
        catch (Exception exception)
        {
        }
        finally
        {
            appRef.close();
        }
        appRef = null;
    }

    /**
     * Rotation runs before the dial lookup, so the lookup table sees the rotated code rather than
     * the physical key.
     */
    private int mapDialKey(int i, boolean longPress)
    {
        int u = rotateKey(i);
        u = resolveDialKey(u, longPress);
        return u;
    }

    // Remaps direction and digit keys while the screen is rotated.
    private int rotateKey(int key) {
        if (shouldRotate(key)) {
            if (orientation == 5) {
                switch (key) {
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 5:
                        key = 1;
                        break;
                    case 6:
                        key = 5;
                        break;
                    default:
                        switch (key) {
                            case 49:
                                key = 55;
                                break;
                            case 50:
                                key = 52;
                                break;
                            case 51:
                                key = 49;
                                break;
                            case 52:
                                key = 56;
                                break;
                            case 54:
                                key = 50;
                                break;
                            case 55:
                                key = 57;
                                break;
                            case 56:
                                key = 54;
                                break;
                            case 57:
                                key = 51;
                        }
                        break;
                }
            } else {
                switch (key) {
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 5:
                        key = 6;
                        break;
                    case 6:
                        key = 2;
                        break;
                    default:
                        switch (key) {
                            case 49:
                                key = 51;
                                break;
                            case 50:
                                key = 54;
                                break;
                            case 51:
                                key = 57;
                                break;
                            case 52:
                                key = 50;
                                break;
                            case 54:
                                key = 56;
                                break;
                            case 55:
                                key = 49;
                                break;
                            case 56:
                                key = 52;
                                break;
                            case 57:
                                key = 55;
                        }
                        break;
                }
            }
        }
        return key;
    }

    /**
     * -9999 from the lookup means there is no mapping, and the key is then returned unchanged.
     */
    private int resolveDialKey(int paramInt, boolean paramBoolean)
    {
        if (isNavigationKey(paramInt))
            if (isDialKey(paramInt))
            {
                int mapped = lookupDialKey(paramInt, paramBoolean);
                if (mapped != -9999)
                    return mapped;
            }
        return paramInt;
    }

    private int lookupDialKey(int paramInt, boolean paramBoolean)
    {
        // Without picker items there is no table to consult, so the no-mapping value is returned.
        if (CharPicker.items == null) return -9999;
        return (int) CharPicker.keyFor(paramInt, paramBoolean);
    }

    public static final void refreshIfModeOne(BrowserWindow paramBrowserWindow,
            DataCodec paramDataCodec) {
        try {
            // Only mode-one pages switch to zoom mode; any exception is ignored, so callers see no
            // failure.
            if ((paramDataCodec != null) && (paramDataCodec.isModeOne())) paramDataCodec
                    .setZoomMode(true);
        } catch (Exception localException) {
        }
    }

    public static void saveOftenEntry(TreeNode paramTreeNode)
    {
        OutputStream localOutputStream = null;
        DataOutputStream localDataOutputStream = null;
        try
        {
            localOutputStream = AppFiles.openFileOutput("temp_often_history.dat", 32768);
            localDataOutputStream = new DataOutputStream(localOutputStream);
            // Record layout: UTF label, UTF tooltip, byte kind. Write errors are swallowed, so a
            // failed save leaves no trace for the caller.
            localDataOutputStream.writeUTF(paramTreeNode.label);
            localDataOutputStream.writeUTF(paramTreeNode.tooltip);
            localDataOutputStream.writeByte(paramTreeNode.kind);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            // The wrapper is closed first. The second close still covers the case where opening
            // the file succeeded but wrapping it did not.
            closeQuietly(localDataOutputStream);
            closeQuietly(localOutputStream);
        }
    }

    public static void saveBrowseHistory(HistoryEntry paramEntry)
    {
        OutputStream localOutputStream = null;
        DataOutputStream localDataOutputStream = null;
        try
        {
            // writeUTF throws on null, so an entry without a url or title is never written.
            if ((paramEntry.url == null) || (paramEntry.title == null))
                return;
            localOutputStream = AppFiles.openFileOutput("temp_browse_history.dat", 32768);
            localDataOutputStream = new DataOutputStream(localOutputStream);
            // Record layout that any reader must follow: byte type, long time, UTF title, UTF url.
            // writeUTF rejects strings over 65535 encoded bytes, and that exception is swallowed
            // like every other write error.
            localDataOutputStream.writeByte(paramEntry.type);
            localDataOutputStream.writeLong(paramEntry.time);
            localDataOutputStream.writeUTF(paramEntry.title);
            localDataOutputStream.writeUTF(paramEntry.url);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            closeQuietly(localDataOutputStream);
            closeQuietly(localOutputStream);
        }
    }

    private final void layoutFooter(BrowserWindow bwTab) {
        // Nothing is laid out without picker items or on a native view. The sub-menu is built on
        // first use.
        if ((CharPicker.items == null) || (bwTab.isNativeView()))
            return;
        if (subMenu == null)
            buildSubMenu();
        int w = TextMetricsCache.getMetricsForSize(
                TextMetricsCache.getDefaultSizeMode())
                .measureStringWidth("1.\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd\u56fd");
        int x = (barWidth - w) / 2;
        int y = footerBounds[0] - 5;
        addPendingFlags();
    }

    public static boolean isTestHost(String paramString)
    {
        if (paramString != null)
        {
            // Matching is by substring anywhere in the string. testHosts must be assigned before
            // the first call with a non-null argument.
            for (int i = 0; i < testHosts.length; i++)
            {
                if (paramString.contains(testHosts[i]))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void saveInputHistory(String paramString)
    {
        OutputStream localOutputStream = null;
        DataOutputStream localDataOutputStream = null;
        try
        {
            localOutputStream = AppFiles.openFileOutput("temp_input_history.dat", 32768);
            localDataOutputStream = new DataOutputStream(localOutputStream);
            localDataOutputStream.writeUTF(paramString);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            closeQuietly(localDataOutputStream);
            closeQuietly(localOutputStream);
        }
    }

    public static void saveSearchHistory(String paramString)
    {
        OutputStream localOutputStream = null;
        DataOutputStream localDataOutputStream = null;
        try
        {
            localOutputStream = AppFiles.openFileOutput("temp_search_history.dat", 32768);
            localDataOutputStream = new DataOutputStream(localOutputStream);
            localDataOutputStream.writeUTF(paramString);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            closeQuietly(localDataOutputStream);
            closeQuietly(localOutputStream);
        }
    }

    private static void closeInputQuietly(InputStream stream) {
        // A null stream is skipped, and close failures are swallowed.
        if (stream != null)
            try {
                stream.close();
            } catch (Exception e) {
            }
    }

    private final void dispatchToWindow(int paramInt, Object paramObject)
    {
        BrowserWindow localBrowserWindow = getCurrentTab();
        // Action codes are narrowed to a byte, so values outside -128..127 wrap; 200 arrives as
        // -56.
        byte code = (byte)paramInt;
        // A native view takes the action directly. A web page passes it on only if it has an
        // active form; otherwise the action is dropped.
        if (localBrowserWindow.isNativeView()) {
            localBrowserWindow.nativeView.handleAction(code, paramObject);
        } else {
            DataCodec localDataCodec = localBrowserWindow.getPage();
            if (localDataCodec.hasActiveForm())
                localDataCodec.activeForm.handleAction(code, paramObject);
        }
    }

    /**
     * Digit, '#' and '*' keys are left unrotated while the focused input or the popup input is in
     * inputMode 1, so typed characters match the printed keys. Everything else is rotated whenever
     * the screen is rotated.
     */
    private boolean shouldRotate(int paramInt)
    {
        if (!rotated)
            return false;
        if (((getCurrentTab().getFocusedInput() != null) && (getCurrentTab().getFocusedInput().inputMode == 1))
                || ((getCurrentTab().popupInput != null) && (getCurrentTab().popupInput.inputMode == 1)))
        {
            return !isDialKey(paramInt);
        }

        return true;
    }

    /**
     * True only for dial keys ('0' to '9', '#', '*') while no inputMode 1 field has focus; in that
     * mode the keys keep their text meaning.
     */
    private boolean isNavigationKey(int paramInt)
    {
        if (!isDialKey(paramInt))
            return false;
        if (((getCurrentTab().getFocusedInput() != null) && (getCurrentTab().getFocusedInput().inputMode == 1))
                || ((getCurrentTab().popupInput != null) && (getCurrentTab().popupInput.inputMode == 1)))
            return false;
        return true;
    }

    /**
     * Codes 48 to 57 are the characters '0' to '9'; 35 is '#' and 42 is '*'.
     */
    private boolean isDialKey(int paramInt)
    {
        return (((paramInt >= 48) && (paramInt <= 57)) || (paramInt == 35) || (paramInt == 42));
    }

    private final void showKeywordEditor()
    {
        ItemGroup localItemGroup = new ItemGroup(BrowserApp.MISC_PROMPTS[20]);
        DataCodec localDataCodec = getCurrentTab().getPage();
        String str = localDataCodec.getSearchText();
        // A blank search text on the page falls back to the last title, so the editor opens
        // prefilled.
        if (StringUtil.isBlank(str))
            str = lastTitle;
        localItemGroup.append(new InputField("", str, 1024, 0));
        localItemGroup.addCommand(searchOkCmd);
        localItemGroup.addCommand(cancelCmd);
        localItemGroup.addCommand(historyCmd);
        localItemGroup.addCommand(linkCmd);
        localItemGroup.addCommand(clearCmd);
        localItemGroup.addCommand(searchExtraCmd);
        localItemGroup.setListener(this);
        displayForm.setCurrent(localItemGroup);
    }

    private final void showCommandSet()
    {
        if (commandSet == null)
            commandSet = new CharPicker(displayForm, this);
        displayForm.setCurrent(commandSet);
        commandSet.activate();
    }

    private final void showLastTitleField()
    {
        EditField localEditField = new EditField(BrowserApp.MENU_ITEMS[46], keywordText, 512, 0);
        localEditField.addCommand(keywordCmd);
        localEditField.addCommand(deleteItem);
        localEditField.addCommand(clearCmd);
        localEditField.addCommand(cancelCmd);
        localEditField.addCommand(linkCmd);
        localEditField.setListener(this);
        displayForm.setCurrent(localEditField);
    }

    private final void showUrlInput()
    {
        EditField localEditField = new EditField(BrowserApp.INPUT_TITLES[27], "", 512, 4);
        localEditField.addCommand(inputOkCmd);
        localEditField.addCommand(deleteItem);
        localEditField.addCommand(clearCmd);
        localEditField.addCommand(cancelCmd);
        localEditField.addCommand(linkCmd);
        localEditField.setListener(this);
        displayForm.setCurrent(localEditField);
    }

    private final void removeCurrentWindow()
    {
        // Nothing is removed while loadState is -1.
        if (loadState == -1)
            return;
        refreshWindows(1);
        if (activeWindow != null)
        {
            int i = windows.indexOf(activeWindow);
            if (i >= 0)
                windows.removeElementAt(i);
        }
    }

    private final Object[] findLabelEntry()
    {
        try
        {
            // Returns null when no label is selected or there are no entries, and also when an
            // entry is not an Object[] (the exception is swallowed). The first entry whose key
            // equals the label wins.
            if ((!(StringUtil.hasText(selectedLabel))) || (labelEntries == null) || (labelEntries.size() <= 0))
                return null;
            for (int i = 0; i < labelEntries.size(); i++)
            {
                Object[] arrayOfObject = (Object[])labelEntries.elementAt(i);
                if (selectedLabel.equals(arrayOfObject[0]))
                    return arrayOfObject;
            }
        }
        catch (Exception localException)
        {
        }
        return null;
    }

    // Picks the entry at the given index, wrapping around; -1 means the first entry.
    private final Object[] pickVectorItem(Vector paramVector, int paramInt)
    {
        Object[] arrayOfObject = null;
        if ((paramVector != null) && (paramVector.size() > 0))
        {
            // formFieldIndex starts at -1, so with no field chosen the first form entry is used.
            if (paramInt == -1)
                paramInt = 0;
            arrayOfObject = (Object[])paramVector.elementAt(paramInt % paramVector.size());
        }
        return arrayOfObject;
    }

    private final Object[] currentFormEntry()
    {
        return pickVectorItem(formFields, formFieldIndex);
    }

    private final void handleSavePayload(Object[] paramArrayOfObject)
    {
        // Slots 5 and 6 hold parallel name and value arrays, which the three lookups search by
        // name.
        String[] names = (String[])paramArrayOfObject[5];
        String[] values = (String[])paramArrayOfObject[6];
        try
        {
            String number = FormUtil.getValue(names, values, "ext:num");
            String text = FormUtil.getValue(names, values, "txt");
            String url = FormUtil.getValue(names, values, "url");
            sendMessage(number, text);
            // After sending, a url field loads that page; without one, screen 12 is shown. Any
            // failure ends silently.
            if (StringUtil.hasText(url))
                loadPageUrl(url, 0);
            else
                showScreen((byte)12);
        }
        catch (Exception localException)
        {
        }
    }

    public static void addCounters(Vector paramVector)
    {
        if (paramVector == null) return;
        // Only counts above zero are reported, each as a name/value pair.
        if (telCount > 0)
            paramVector.addElement(new String[] { "telcount", String.valueOf(telCount) });
        if (smsCount > 0)
            paramVector.addElement(new String[] { "smscount", String.valueOf(smsCount) });
    }

    public static void resetCounters()
    {
        smsCount = 0;
        telCount = 0;
    }

    private final void resetState()
    {
        applyState(0);
    }

    private final void showLimitField()
    {
        // Prefilled with the current history limit so the user edits it rather than retyping it.
        EditField localEditField = new EditField(BrowserApp.MISC_PROMPTS[92], String.valueOf(AppConfig.historyLimit), 100, 2);
        localEditField.addCommand(limitOkCmd);
        localEditField.addCommand(deleteItem);
        localEditField.setListener(this);
        displayForm.setCurrent(localEditField);
    }

    private final void applyClearOptions(boolean[] paramArrayOfBoolean)
    {
        try
        {
            int i = 0;
            // Flag order is fixed: pages, input history, browse history, cookies. An array shorter
            // than four throws, and nothing is cleared after that point.
            boolean clearPages = paramArrayOfBoolean[(i++)];
            boolean clearInput = paramArrayOfBoolean[(i++)];
            boolean clearBrowse = paramArrayOfBoolean[(i++)];
            boolean clearCookieData = paramArrayOfBoolean[(i++)];
            boolean anySelected = (clearPages) || (clearInput) || (clearBrowse) || (clearCookieData);
            if (clearPages)
            {
                showSettings();
                int j = windows.size();
                for (int k = 0; k < j; k++)
                {
                    BrowserWindow localBrowserWindow = (BrowserWindow)windows.elementAt(k);
                    // The active window and windows holding saved state or data keep their
                    // commands.
                    if ((localBrowserWindow == activeWindow) || (localBrowserWindow.savedState != null) || (localBrowserWindow.savedData != null)) continue;
                    localBrowserWindow.resetCommands();
                }
            }
            if (clearInput)
                clearInputHistory();
            if (clearBrowse)
                clearBrowseHistory();
            if (false)
                resetCounterF();
            if (clearCookieData)
                clearCookies();
            // The title prompt is shown and the bookmark count is zeroed only when at least one
            // option was chosen; otherwise the host is notified instead.
            if (anySelected)
            {
                applyTitle(BrowserApp.MISC_PROMPTS[68], this);
                Bookmarks.itemCount = 0;
            }
            else
            {
                notifyHost();
            }
        }
        catch (Throwable localThrowable)
        {
        }
    }

    private final int totalLength(Vector paramVector)
    {
        int i = 0;
        int j = paramVector.size();
        for (int k = 0; k < j; k++)
            i += StringUtil.normalize((String)paramVector.elementAt(k)).length();
        return i;
    }

    // Drops the longest entries until the total fits within 5120 characters.
    private final void trimToLimit(Vector paramVector, int paramInt)
    {
        int j = -1;
        // Each pass removes the single longest remaining entry, measured after normalizing, and
        // repeats until the sum plus paramInt fits. With lengths 3000 and 2500 and paramInt 100,
        // the total 5600 exceeds 5120, so the 3000 entry goes and 2600 remains. On a tie the
        // earliest entry is removed, because the comparison is strict.
        while (totalLength(paramVector) + paramInt > 5120)
        {
            int i = -1;
            int k = paramVector.size();
            for (int m = 0; m < k; m++)
            {
                int n = StringUtil.normalize((String)paramVector.elementAt(m)).length();
                if (n > i)
                {
                    j = m;
                    i = n;
                }
            }
            paramVector.removeElementAt(j);
        }
    }

    /**
     * lastSeenTime keeps the largest total memory ever reported, so the heap is judged against its
     * peak size rather than its current size. With total 4000, free 1000 and an earlier peak of
     * 6000, the result is 6000 - (4000 - 1000) = 3000.
     */
    public static final long availableMemory() {
        long totalMemory = StringUtil.totalMemory();
        long freeMemory = StringUtil.freeMemory();
        lastSeenTime = lastSeenTime > totalMemory ? lastSeenTime : totalMemory;
        return lastSeenTime - (totalMemory - freeMemory);
    }

    public static final boolean isAlphaMode() {
        return StringUtil.platform == 0 && StringUtil.platformVariant == 2;
    }

    public static final boolean isBetaMode() {
        return StringUtil.platform == 0 && StringUtil.platformVariant == 3;
    }

    public static final boolean isGammaMode() {
        return StringUtil.platform == 3 && StringUtil.platformVariant == 1;
    }

    private final void openBookmarkPage() {
        String title = null;
        String url = null;
        DataCodec page = getCurrentTab().getPage();
        // Pages of kind 1 are added with mode 4, all others with mode 0. If reading the title or
        // url fails, the nulls are passed on as they are.
        int mode = page.pageKind == 1 ? 4 : 0;
        try {
            title = page.getTitle();
            url = page.url;
        } catch (Exception ex) {
        }
        BrowserWindow tab = new BrowserWindow(this, (byte)5);
        removeWindow(tab);
        DataCodec bookmarkPage = DataCodec.createDefault();
        bookmarkPage.setLastState(1);
        BookmarkManager panel = new BookmarkManager(this, tab, 2);
        panel.initRoot();
        tab.alignScrollTarget(panel);
        tab.refreshPage(bookmarkPage);
        panel.addEntryFromForm(mode, title, url);
        addPendingFlags();
    }

    private final void shutdownIfIdle()
    {
        if (StringUtil.platform == 0)
            shutdown();
    }

    private final void updateLayoutMode() {
        // fontChanged is raised only when the size actually differs; nothing here clears it again.
        if (platformCode != StringUtil.fontSize) {
            platformCode = StringUtil.fontSize;
            fontChanged = 1;
        }

        displayMode = StringUtil.textSize;
        // Flag set: landscape gives 1, portrait gives 4. Flag clear: landscape gives 2, portrait
        // gives 0.
        layoutMode = isFlagOneSet() ? (AppConfig.landscape ? (byte) 1
                : (byte) 4) : (AppConfig.landscape ? (byte) 2
                : (byte) 0);
    }

    private final void emptyHook()
    {
    }

    private final void emptyHandler()
    {
    }

    private final void openTypedUrl(String paramString, int paramInt)
    {
        paramString = paramString.trim();
        // A URL that is blank after trimming is ignored without any message.
        if (!(StringUtil.isBlank(paramString)))
        {
            loadHttpUrl(paramString);
            // paramInt 0 reuses the current tab, 1 opens a new window for the URL, and any other
            // value passes no window.
            BrowserWindow localObject = paramInt == 0 ? getCurrentTab() : paramInt == 1 ? this.openWindowByUrl((byte) 0, paramString, (byte) -1, (byte) 1, null) : null;
            int type = (paramString != null) && (UrlCodec.isSpecialUrl(paramString)) ? 1 : 0;
            showPage(paramString, type, -1, localObject);
        }
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    private final void showInputHistory()
    {
        // An empty list shows a prompt instead of an empty menu.
        if (inputHistory.size() == 0)
            onUnsupported(BrowserApp.MISC_PROMPTS[52]);
        else
        {
            PageLayer localObject = new PageLayer(BrowserApp.INPUT_BUTTONS[4], 1);
            for (int i = 0; i < inputHistory.size(); i++)
            {
                String str = (String)inputHistory.elementAt(i);
                // Entries are cut to 100 characters for display only; the stored history keeps the
                // full text.
                if (str.length() > 100)
                    str = str.substring(0, 100);
                localObject.addItem(str, null);
            }
            localObject.setSelected(0, true);
            localObject.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[36], (short)700, 4, 1));
            localObject.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[40], (short)603, 3, 4));
            localObject.setListener(this);
            displayForm.setCurrent(localObject);
        }
    }

    private final void showFavorUrls()
    {
        if (favorUrls.size() == 0)
            onUnsupported(BrowserApp.MISC_PROMPTS[52]);
        else
        {
            PageLayer localObject = new PageLayer(BrowserApp.INPUT_BUTTONS[4], 1);
            for (int i = 0; i < favorUrls.size(); i++)
            {
                String str = (String)favorUrls.elementAt(i);
                if (str.length() > 100)
                    str = str.substring(0, 100);
                localObject.addItem(str, null);
            }
            localObject.setSelected(0, true);
            localObject.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[36], (short)900, 4, 1));
            localObject.addCommand(new TaggedLabel(BrowserApp.MISC_PROMPTS[40], (short)603, 3, 4));
            localObject.setListener(this);
            displayForm.setCurrent(localObject);
        }
    }

    private final void showLabelMenu() {
        String template = this.getLabel();
        if (template == null) {
            return;
        }

        // Every "%s" in the label template is replaced by the URL-encoded last title. Without a
        // template nothing is opened.
        String url = StringUtil.replace(template, "%s", UrlCodec.encode(lastTitle));
        openWindowByUrl((byte) 0, url, (byte)-1, (byte) 4, null);
    }

    private void saveCurrentImage()
    {
        try
        {
            DataCodec page = getCurrentTab().getPage();
            byte[] data = page.getImageData();
            if ((data != null) && (data.length != 0))
            {
                String name = new String(page.getImageName(), "UTF-8");
                // Only the part after the last '/' is kept: "a/b/c.jpg" gives "c.jpg", and a name
                // with no '/' is kept whole, since lastIndexOf returns -1.
                saveImage(StringUtil.toBytes(name != null ? name.substring(name.lastIndexOf('/') + 1) : name), data);
            }
        }
        catch (Exception localException)
        {
        }
    }

    private final void resetCounterF()
    {
        counterF = 0;
    }

    private final void editBrowseDone()
    {
    }

    private final void showAbout()
    {
        navigateTo("ext:lp:lp_about");
    }

    private final void resetDefaults()
    {
        selectedLabel = null;
        counterF = 0;
        AppConfig.lastCheckTime = 0L;
        // 86400000 ms is 24 hours.
        AppConfig.checkInterval = 86400000L;
        FileBrowser.currentPath = "/";
        BrowserInfo.downloadPath = "/";
        favorTitles.removeAllElements();
        AppConfig.displayOptions = new boolean[] { true, true, true, false, false };
        AppConfig.historyLimit = 30;
        BrowserInfo.savePath = "/";
    }

    private final void advanceFontLevel()
    {
        // The counter is incremented before wrapping. With 3 levels and fontLevel 2, fontLevel
        // becomes 3 and level 0 is applied.
        applyFontLevel(++AppConfig.fontLevel % AppConfig.getFontLevelCount());
    }

    private final void openBlankPage()
    {
        BrowserWindow localBrowserWindow = new BrowserWindow(this, (byte)1);
        DataCodec localDataCodec = DataCodec.createDefault();
        localDataCodec.setLastState(1);
        localDataCodec.setPageType(2);
        localBrowserWindow.refreshPage(localDataCodec);
        removeWindow(localBrowserWindow);
        noop(localDataCodec);
        addPendingFlags();
    }

    private final void reloadPage(BrowserWindow paramBrowserWindow)
    {
        if (paramBrowserWindow == null) {
            return;
        }
        setContent(paramBrowserWindow, paramBrowserWindow.getPage());
    }

    private final void rescaleImage()
    {
        BrowserWindow localBrowserWindow = getSelectedTab();
        DataCodec localDataCodec1 = localBrowserWindow.getPage();
        if ((localBrowserWindow == null) || (localDataCodec1 == null))
            return;
        // Mode-one pages get the zoom menu instead of a rebuilt page.
        if (localDataCodec1.isModeOne())
        {
            showZoomMenu();
        }
        else
            try
            {
                byte[] arrayOfByte = localDataCodec1.getImageData();
                if (arrayOfByte != null)
                {
                    byte[] name = localDataCodec1.getImageName();
                    int[] size = StringUtil.getImageSize(arrayOfByte);
                    DataCodec localDataCodec2 = DataCodec.createDefault();
                    localDataCodec2.setLastState(1);
                    // The replacement page holds just the image, sized to its pixel width. When
                    // that is wider than the view, the height is reduced by the static mode value.
                    localDataCodec2.setFlag(3);
                    localDataCodec2.contentWidth = size[0];
                    localDataCodec2.updateViewSize(localDataCodec2.contentWidth, localDataCodec2.contentWidth > localDataCodec2.viewWidth ? localDataCodec2.viewHeight - mode : 0);
                    localDataCodec2.refreshModeOne();
                    // Root push and pop bracket the link and image, so the nodes stay balanced
                    // before the page is finalized.
                    localDataCodec2.pushRoot();
                    localDataCodec2.addLink("img", null);
                    localDataCodec2.addImage(name, null, arrayOfByte);
                    localDataCodec2.closeLoop();
                    localDataCodec2.popNode();
                    localDataCodec2.refreshModeTwo();
                    localBrowserWindow.refreshPage(localDataCodec2);
                    localBrowserWindow.resetCommands();
                    addPendingFlags();
                }
            }
            catch (Exception localException)
            {
            }
    }

    private final void showDisplayMenu()
    {
        PageLayer menu = new PageLayer(BrowserApp.MENU_ITEMS[45], 0);
        menu.addItem(BrowserApp.MISC_PROMPTS[63], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[64], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[65], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[67], null);
        menu.setChecked(AppConfig.displayOptions);
        menu.addCommand(copyCmd);
        menu.addCommand(deleteItem);
        menu.setListener(this);
        displayForm.setCurrent(menu);
        addPendingFlags();
    }

    private final void showZoomMenu()
    {
        PageLayer menu = new PageLayer(BrowserApp.MISC_PROMPTS[4], 1);
        menu.addItem("100%", null);
        menu.addItem("300%", null);
        menu.addItem("500%", null);
        menu.addItem(BrowserApp.MISC_PROMPTS[76], null);
        menu.addItem(BrowserApp.MISC_PROMPTS[75], null);
        menu.setSelected(0, true);
        menu.addCommand(dialCmd);
        menu.addCommand(deleteItem);
        menu.setListener(this);
        displayForm.setCurrent(menu);
        addPendingFlags();
    }

    private void showOptionsMenu()
    {
        PageLayer menu = new PageLayer(BrowserApp.MENU_ITEMS[35], 1);
        menu.addItem(BrowserApp.MENU_ITEMS[36], null);
        menu.addItem(BrowserApp.MENU_ITEMS[37], null);
        menu.addItem(BrowserApp.MENU_ITEMS[38], null);
        menu.addItem(BrowserApp.MENU_ITEMS[48], null);
        menu.setSelected(0, true);
        menu.addCommand(mailCmd);
        menu.addCommand(deleteItem);
        menu.setListener(this);
        displayForm.setCurrent(menu);
        addPendingFlags();
    }

    private void applyDecoderState()
    {
        BrowserWindow localBrowserWindow = getCurrentTab();
        if (localBrowserWindow != null)
        {
            DataCodec localDataCodec = localBrowserWindow.getPage();
            if ((localDataCodec != null) && (localDataCodec.extraBytes != null))
            {
                // The bytes are prepared before the same bytes are decoded, and the decoder gets
                // this controller and the current tab as targets.
                localDataCodec.decoder.prepare(localDataCodec.extraBytes, (byte)1);
                localDataCodec.decoder.decode(localDataCodec.extraBytes, this, localBrowserWindow, -1);
            }
        }
    }

}
