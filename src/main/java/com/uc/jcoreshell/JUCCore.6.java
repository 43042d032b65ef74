package com.uc.jcoreshell;
import android.graphics.drawable.GradientDrawable;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.FileCacheManager;
import com.uc.jcore.FormDataManager;
import com.uc.jcore.FormElement;
import com.uc.jcore.LayoutEngine;
import com.uc.jcore.LbsGpsItem;
import com.uc.jcore.NetworkEngine;
import com.uc.jcore.PageData;
import com.uc.jcore.RMSDataManager;
import com.uc.jcore.UCItem;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebClient;
import com.uc.jcore.WebWindow;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.midlet.MIDlet;
import solterix.javax.microedition.rms.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class JUCCore {

    // =====================
    // 静态字段
    // =====================
    static JUCCore instance = null;
    public static final String mmsContentType = "mmscontent";
    private static MIDlet midlet = null;

    private static int counter = 0;
    public static final String smsLink = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");

    // =====================
    // 实例字段
    // =====================
    private WebCanvas canvas = null;
    private GradientDrawable background2;

    // =====================
    // 模型对象
    // =====================
    ModelMainPage mainPage = null;
    ModelHistory historyModel = null;
    ModelJUCWeb jucWebModel = null;
    ModelDownload downloadModel = null;
    ModelOftenHistory oftenHistoryModel = null;

    public final String appName;
    public Hashtable windows;

    private boolean cacheLoaded;
    private boolean initialized;
    private int cachedIndex = -1;
    private int itemCounter = 0;
    private String downloadTaskName;
    private ControlCenterBookmark bookmarkCenter = null;

    public static final String EXTENSION_AUCF = ".aucf";

    public String getPageTitle() {
        return null;
    }

    public int getFontSizeSetting() {
        return RMSDataManager.fontSize;
    }

    // 按字体大小设置返回对应的字体尺寸
    public int getFontStyle() {
        int fontSize;
        if (RMSDataManager.fontSize == 0) {
            fontSize = Font.e;
            return fontSize;
        }
        if (1 == RMSDataManager.fontSize) {
            fontSize = Font.f;
            return fontSize;
        }
        fontSize = Font.g;
        return fontSize;
    }

    public String getStartPageSetting() {
        return RMSDataManager.startPage;
    }

    /**
     * Returns 0 when there is no canvas or when lastAction is -1.
     */
    public int getScrollPosition() {
        if (canvas == null) {
            return 0;
        }
        if (-1 == canvas.lastAction) {
            return 0;
        }
        return (int) canvas.lastAction;
    }

    /**
     * Reports 100 when the client or its init canvas is absent.
     */
    public int getProgress() {
        int i = 100;
        WebClient localWebClient = (WebClient) midlet;
        if ((localWebClient != null) && (localWebClient.initCanvas != null)) {
            i = localWebClient.initCanvas.currentIndex2;
        }
        return i;
    }

    // 获取帮助页面 URL
    public String getHelpUrl() {
        return "ext:lp:lp_help";
    }

    // 获取关于页面 URL
    public String getAboutUrl() {
        return "ext:lp:lp_about";
    }


    /**
     * 把 origItems 里面的 item 数据以字节数组返回
     * 返回的字节数组为 序列化格式 : length + WaitingPageId + [ ItemId + GroupId + ItemKind + Text + Hint]...
     * 先写 hint 为 null 的条目，再写其余条目
     **/
    public byte[] serializeItems(Vector origItems, int WaitingPageId) {
        byte[] returnBytes = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        int origItemCount = origItems.size();
        UCItem item;

        try {
            dos.writeInt(origItemCount);
            dos.writeShort(WaitingPageId);
            // hint 为 null 的条目
            for (int i = 0; i < origItemCount; i++) {
                item = (UCItem) origItems.elementAt(i);
                if (item.hint == null) {
                    dos.writeShort(item.itemId);
                    dos.writeShort(item.groupId);
                    dos.writeByte(item.kind);

                    dos.writeUTF(Common.prepareText(item.text));
                    dos.writeUTF(Common.prepareText(item.hint));
                }
            }

            // hint 不为 null 的条目
            for (int i = 0; i < origItemCount; i++) {
                item = (UCItem) origItems.elementAt(i);
                if (item.hint != null) {
                    dos.writeShort(item.itemId);
                    dos.writeShort(item.groupId);
                    dos.writeByte(item.kind);
                    dos.writeUTF(Common.prepareText(item.text));
                    dos.writeUTF(Common.prepareText(item.hint));
                }
            }

            // This line is reached only if every write succeeded. Any exception, including
            // writeUTF rejecting text longer than 65535 encoded bytes, makes the method return
            // null rather than a partial array.
            returnBytes = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                dos.close();
                baos.close();
            } catch (Exception e) {
            }
        }
        return returnBytes;
    }

    public boolean isSoundEnabled() {
        return RMSDataManager.soundEnabled;
    }


    public boolean isVibrateEnabled() {
        return RMSDataManager.vibrateEnabled;
    }

    public boolean isAutoLoadEnabled() {
        return RMSDataManager.autoLoadEnabled;
    }


    public void increaseCounter() {
        RMSDataManager.openCount++;
    }

    public boolean isPrivateMode() {
        return RMSDataManager.privateMode;
    }

    public int getWindowLimit() {
        return RMSDataManager.windowLimit;
    }

    // 刷新页面显示
    public void refreshView() {
        if (canvas != null) {
            RMSDataManager.applySettings();
            canvas.resetAll();

            canvas.clearIcons();
            canvas.resetAll();
        }
    }

    public byte getDisplayMode() {
        return RMSDataManager.displayMode;
    }

    public boolean isZoomEnabled() {
        return RMSDataManager.zoomEnabled;
    }

    public byte getNetworkMode() {
        return RMSDataManager.networkMode;
    }

    public byte getCacheMode() {
        return RMSDataManager.cacheMode;
    }

    public byte getSecurityMode() {
        return RMSDataManager.securityMode;
    }

    public boolean isProxyDisabled() {
        return !RMSDataManager.proxyEnabled;
    }

    public boolean isWapEnabled() {
        return RMSDataManager.wapEnabled;
    }

    //获取用户代理字符串设置
    public String getUserAgent() {
        if (1 == RMSDataManager.userAgentType) {
            return "PHONE UA";
        }
        if (2 == RMSDataManager.userAgentType) {
            return "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2;.NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
        }
        if (3 == RMSDataManager.userAgentType) {
            return "";
        }
        return "";
    }

    public boolean isTouchEnabled() {
        return RMSDataManager.touchEnabled;
    }

    public String getHomePageSetting() {
        return RMSDataManager.homePage;
    }

    public int getFontSizeIndex() {
        return RMSDataManager.fontSizeIndex;
    }

    public boolean isImageHidden() {
        return RMSDataManager.imageHidden;
    }

    public boolean isCookieAccepted() {
        return RMSDataManager.cookieAccepted;
    }

    public boolean isPopupBlocked() {
        return RMSDataManager.popupBlocked;
    }

    public boolean isScriptEnabled() {
        return RMSDataManager.scriptEnabled;
    }

    public boolean isFullScreen() {
        return RMSDataManager.fullScreen;
    }

    public boolean isSecureMode() {
        return RMSDataManager.secureMode;
    }


    public void stopLoading() {
        WebClient localWebClient = (WebClient) midlet;
        if ((localWebClient != null) && (localWebClient.initCanvas != null)) {
            localWebClient.initCanvas.detectOrientation();
        }
    }

    /**
     * Everything runs in a single try, so the first exception silently skips all later saves.
     * cacheLoaded is set to true regardless.
     */
    public void shutdown() {
        try {
            if (Common.pendingData != null) {
                canvas.resetAll();
            }
            // Items are reloaded when the table is missing or holds two entries or fewer.
            if ((canvas.itemTable == null) || (canvas.itemTable.size() <= 2)) {
                if (canvas != null) {
                    canvas.initAndLoad(true);
                }

            }
            if (canvas != null) {
                canvas.syncItems(true);
            }

            if (canvas != null) {
                canvas.loadGpsInterval();
            }
            Common.saveSettings();
            Common.saveCache();
            Common.saveHistory(false);
            Common.saveCanvasState(canvas);
            if (canvas.client != null) {
                Common.saveClientState(canvas.client, false);
            }
            loadGpsItems();
            flushCaches();
        } catch (Exception e) {
        }
        cacheLoaded = true;
    }

    public void showLoadingDialog() {
        if (canvas != null) {
            if ((canvas.itemTable == null) || (canvas.itemTable.get("lp_dialog") == null)) {
                canvas.loadItemsFromStore(true);
            }
            if (canvas.itemTable != null) {
                canvas.processDialogItems(canvas.itemTable);
            }
        }
    }

    /**
     * Teardown happens only when both the main canvas and the midlet exist. clearCaches runs in
     * either case, and the method always returns true.
     */
    public boolean release() {
        if ((WebClient.mainCanvas != null) && (midlet != null)) {
            WebClient localWebClient = (WebClient) midlet;
            cacheLoaded = false;

            // GPS state must be saved before lbsGpsItems is nulled, because saveGpsItems
            // serialises WebCanvas.lbsGpsItems and needs this.canvas.
            if (canvas != null) {
                canvas.saveGpsInterval();
            }
            WebCanvas.gpsInterval = 0;
            saveGpsItems();
            WebCanvas.lbsGpsItems = null;
            NetworkEngine.connectionMode = 1;
            NetworkEngine.activeConnections = 0;
            setRmsFlagC(false);
            // Connections are closed only when requests are still pending.
            if (true == WebClient.mainCanvas.hasPendingRequests(true)) {
                NetworkEngine.closeAll();
            }

            // 多窗口
            for (int i = WebClient.mainCanvas.windows.size() - 1; i >= 0; i--) {
                WebClient.mainCanvas.closeWindow(i);
            }
            WebClient.mainCanvas.windows.clear();
            WebClient.mainCanvas.windows = null;

            if (canvas.currentWindow != null) {
                pauseDownload();
                canvas.currentWindow = null;
            }

            NetworkEngine.timerState = 0;
            // Once midlet and mainCanvas are null, isRunning returns false and a later initialize
            // performs full setup again.
            midlet = null;
            WebClient.mainCanvas = null;
            windows.clear();
            windows = null;
            WebCanvas.setLbsReady(false);
            System.gc();
            instance = null;
        }
        clearCaches();
        return true;
    }


    public boolean pauseApp() {
        if (midlet != null) {
            midlet.e();
        }
        return true;
    }

    public boolean canExit() {
        return true;
    }

    public void reloadPage() {
        if (canvas != null) {
            canvas.clearAll();
        }
    }


    public void openControlCenter() {
        if ((canvas != null) && (canvas.cookieManager != null)) {
            canvas.cookieManager.clear();
            if (canvas.getActiveWindow() != null) {
                canvas.getActiveWindow().loadUrl("u:cc");
            }
        }
    }

    public void refreshCanvas() {
        if (canvas != null) {
            canvas.goHomePage();
        }
    }

    public void clearFileCache() {
        FileCacheManager.getInstance().clear();
    }

    public byte getLayoutMode() {
        return RMSDataManager.layoutMode;
    }


    //恢复出厂设置
    public void resetSettings() {
        WebCanvas.deviceModel = "";
        RMSDataManager.resetSettings();
        if (canvas != null) {
            canvas.resetLayout();
            canvas.applyItems(canvas.itemTable);
        }
    }

    public String getBookmarkUrl() {
        return "u:bsc";
    }

    public boolean isLocked() {
        return RMSDataManager.locked;
    }

    public boolean isNightMode() {
        return RMSDataManager.nightMode;
    }

    public boolean isImageLoadEnabled() {
        return RMSDataManager.imageLoadEnabled;
    }

    public String getLastSearch() {
        return RMSDataManager.lastSearch;
    }

    public String getUserName() {
        return RMSDataManager.userName;
    }

    public boolean isCookieEnabled() {
        return RMSDataManager.cookieEnabled;
    }


    public boolean isJavascriptEnabled() {
        return RMSDataManager.javascriptEnabled;
    }

    /**
     * Returns 1 for a missing or empty title, 2 when findMatchingItemId finds a match, and 0 after
     * adding. The URL is not checked here.
     */
    public int addUrl(URLItem urlItem) {
        if ((urlItem == null) || (urlItem.title == null) || (urlItem.title.length() == 0)) {
            return 1;
        }
        if (-1 != findMatchingItemId(null, urlItem, 0)) {
            return 2;
        }
        UCItem bookmarkItem = new UCItem();
        bookmarkItem.text = urlItem.title;
        bookmarkItem.hint = "";
        bookmarkItem.kind = 5;
        // Ids come from itemCounter, so the first bookmark gets 1. bookmarkCenter.lastId is kept
        // equal to the newest id.
        itemCounter += 1;
        bookmarkItem.itemId = itemCounter;
        bookmarkItem.groupId = -1;

        bookmarkCenter.lastId = itemCounter;
        bookmarkCenter.addItem(bookmarkItem);
        return 0;
    }

    /**
     * Returns 1 for a missing item or title, 2 for a missing URL, 3 for a match and 0 otherwise.
     * It also returns 0 when no item has newUrlItem.order, in which case nothing changes.
     */
    public int updateUrl(URLItem oldUrlItem, URLItem newUrlItem) {
        if (newUrlItem == null) {
            return 1;
        }

        if ((newUrlItem.title == null) || (newUrlItem.title.length() == 0)) {
            return 1;
        }

        if ((newUrlItem.url == null) || (newUrlItem.url.length() == 0)) {
            return 2;
        }

        if (-1 != findMatchingItemId(oldUrlItem, newUrlItem, 1)) {
            return 3;
        }

        UCItem foundItem = bookmarkCenter.findItem(newUrlItem.order);
        if (foundItem != null) {
            // groupId takes oldUrlItem.order, or -1 when there is no old item.
            if (oldUrlItem != null) {
                foundItem.groupId = oldUrlItem.order;
            } else {
                foundItem.groupId = -1;
            }
            foundItem.text = newUrlItem.title;
            foundItem.hint = newUrlItem.url;
            bookmarkCenter.markDirty();

        }
        return 0;
    }


    public void setDisplayMode(byte mode) {
        RMSDataManager.displayMode = mode;
    }


    /**
     * Windows are keyed by the decimal string of their id, so lookups must use Integer.toString
     * rather than an Integer key.
     */
    public void closeWindow2(int windowId) {
        WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));
        if (window != null) {
            window.executeAction((byte) 1);
        }
    }

    // 按屏幕尺寸重新计算画布各区域的布局
    public void layoutCanvas(int width, int height, int scrollX) {
        if (canvas != null) {
            canvas.layoutType = 1;
            WebCanvas.screenWidth = width;
            WebCanvas.screenHeight = height;

            int panelHeight = canvas.currentIndex2;
            int barHeight = canvas.layoutVariant;
            if (canvas.layoutType == 1) {
                panelHeight = barHeight;
            } else {
                panelHeight += 2;
            }
            barHeight += 2;
            int compressedBarHeight = barHeight + 2;
            // Screens shorter than 150 pixels get one extra pixel of panel height.
            if (WebCanvas.screenHeight < 150) {
                int smallBarHeight = compressedBarHeight + 1;
                panelHeight++;
            }

            canvas.multiWindow = canvas.windows.size() > 1;

            // The +4 applies only with more than one window and at least one screen side of 320 or
            // more.
            if (canvas.multiWindow && ((WebCanvas.screenHeight >= 320) || (WebCanvas.screenWidth >= 320))) {
                panelHeight += 4;
            }
            WebCanvas.barHeight = panelHeight + 5;
            WebCanvas.offsetX = 0;
            switch (canvas.layoutType) {
                case 1:
                    WebCanvas.tabPositions[0] = (WebCanvas.tabPositions[1] = 0);
                    WebCanvas.tabSizes[0] = 0;
                    WebCanvas.tabSizes[1] = 0;
                    WebCanvas.viewSize[0] = (WebCanvas.screenHeight - panelHeight);
                    WebCanvas.viewSize[1] = WebCanvas.screenHeight;
                    WebCanvas.leftWidth = WebCanvas.tabSizes[1];
                    WebCanvas.itemWidth = (WebCanvas.viewSize[1] - WebCanvas.leftWidth);
                    break;
                default:
                    break;
            }
            WebCanvas.contentWidth = (WebCanvas.screenWidth - WebCanvas.colorDepth);
            // The menu state drops to 0 whenever only one window is open or menuMode is already 0.
            if ((canvas.windows.size() == 1) || (canvas.menuMode == 0)) {
                canvas.setMenuState((byte) 0, false);
            }
            WebCanvas.clipWidth = WebCanvas.screenWidth;
            // Screens taller than 220 use two fifths of the height, smaller ones half of it. For
            // example, height 200 gives 100.
            if (WebCanvas.screenHeight > 220) {
                WebCanvas.halfWidth = (WebCanvas.screenHeight * 2 / 5);
            } else {
                WebCanvas.halfWidth = (WebCanvas.screenHeight >> 1);
            }
            WebCanvas.clipX = WebCanvas.offsetX;
            WebCanvas.panelLeft = (WebCanvas.viewSize[0] - WebCanvas.halfWidth - 2);
            WebCanvas.panelY = (panelHeight + WebCanvas.panelLeft + 2);
            WebCanvas.defaultOption = 0;
        }
    }

    /**
     * An unparsable SortKey throws into the catch, so nothing is sent and sortId keeps its
     * previous value. sortId stores only the low 16 bits of the parsed number.
     */
    public void reloadWindow(int windowId, String SortKey) {
        if (canvas != null) {
            WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));

            if (window != null) {
                PageData pageData = window.getCurrentPage();

                if (pageData != null) {
                    try {
                        int SortID = Common.parseNumber(SortKey);
                        RMSDataManager.sortId = (short) SortID;
                        String data = SortID + ";";
                        String url = "t:arf";
                        url = Common.buildUrl(url, data, pageData.url);

                        // The page URL is replaced before the source check, so it changes even
                        // when no request is started.
                        pageData.setUrl(url);
                        if ((pageData.source != null) && (pageData != null) && (pageData.source != null)) {
                            window.savePosition(pageData);

                            NetworkEngine networkEngine = new NetworkEngine(canvas, window, pageData,
                                    pageData.source.url, (byte) 0, null, null, null, null, null,
                                    pageData.extraData, null);

                            window.setNetwork(networkEngine);
                            networkEngine.start();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * @param background2
     */
    public void setBackground2(GradientDrawable background2) {
        this.background2 = background2;
    }


    /**
     * 设置当前焦点表单元素的数据
     *
     * @param formValue
     * @param windowId
     */
    public void setFormValue(String formValue, int windowId) {
        WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));

        if (window != null) {
            PageData pageData = window.getCurrentPage();

            if (pageData != null) {
                try {
                    short activeFormIndex = pageData.formIndices[pageData.focusIndex];

                    FormElement formElement = (FormElement) pageData.formElements.elementAt(activeFormIndex);
                    formElement.text = formValue;

                } catch (Exception e) {
                }
            }
        }
    }


    public void setHeaderValue(String headerText, String headUrl) {
        if (this.canvas != null) {
            canvas.updateItemUrl(headerText, headUrl);
        }
    }

    /**
     * @param url
     * @param data
     * @param isPost
     */
    public void sendRequest(String url, String data, byte isPost) {
        canvas.addHistory(url, data, isPost);
    }

    /**
     * Only viewState 1 or 2 triggers an action, and the state is reset to 0 before that action
     * runs. Other values are left untouched.
     */
    public void handleDownloadAction(boolean isRm) {
        if (((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState != 0) {
            if (1 == ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState) {
                ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState = 0;
                pauseAllDownloads(isRm);
            } else if (2 == ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState) {
                ((ControlCenterDownload) canvas.currentWindow.controlCenter).viewState = 0;
                setDownloadFlag2(isRm);
            }
        }
    }

    public boolean canHandleKey(int keyCode, int gameAction) {
        return true;
    }

    /**
     * 启动J2ME内核以及窗口初始化。
     */
    public boolean initialize(JUCClientListener clientListener) {
        if (windows == null) {
            windows = new Hashtable(64);
        }
        if (midlet != null) {
            midlet = null;
        }
        if (midlet == null) {
            try {
                midlet = new WebClient();
            } catch (Exception e) {
            }
        }
        if (midlet == null) {
            return false;
        }

        WebCanvas webCanvas = WebClient.mainCanvas;
        try {
            // Setup runs only when no main canvas exists yet. Otherwise the new midlet is kept and
            // nothing else changes.
            if (webCanvas == null) {
                cacheLoaded = false;
                // The record-store directory is set before midlet.c(), so stores opened during
                // startup use it.
                RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
                ((WebClient) midlet).setClientListener(clientListener);
                midlet.c();
                canvas = WebClient.mainCanvas;
                initBookmarkCenter();

                // Only settings 0, 1 and 2 change the font, and other values leave it as it is.
                // getFontStyle instead maps any value other than 0 and 1 to Font.g.
                if (getFontSizeSetting() == 0) {
                    Font.a().b(Font.e);
                } else if (1 == getFontSizeSetting()) {
                    Font.a().b(Font.f);
                } else if (2 == getFontSizeSetting()) {
                    Font.a().b(Font.g);
                }

                loadSourceChanged();
            }
        } catch (Exception e) {
        }
        return true;
    }

    //清除Form表单数据
    public void clearFormData() {
        FormDataManager.getInstance().clearAll();
    }

    public void clearAllData() {
        RMSDataManager.clearAll();
    }

    public int getCounter() {
        return counter;
    }

    /**
     * This writes the record that loadGpsItems parses, so both sides must keep the same layout.
     */
    public void saveGpsItems() {
        if (this.canvas != null) {
            RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
            try {
                byte[] lbsBytes = serializeGpsItems(WebCanvas.lbsGpsItems);
                RMSDataManager.writeRecord("LbsGpsVct", lbsBytes, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从RMS读取保存的 GPS 条目并逐条记录
     */
    public void loadGpsItems() {
        if (this.canvas != null) {
            RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
            byte[] lbsBytes = RMSDataManager.readRecord("LbsGpsVct");
            if (lbsBytes != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(lbsBytes);
                DataInputStream dis = new DataInputStream(bais);
                int lbsItemCount;
                try {
                    // 解析
                    lbsItemCount = dis.readInt();

                    if (WebCanvas.lbsGpsItems == null) {
                        WebCanvas.lbsGpsItems = new Vector(10);
                    }
                    LbsGpsItem lbsGpsItem;
                    for (int i = 0; i < lbsItemCount; i++) {
                        lbsGpsItem = new LbsGpsItem();
                        lbsGpsItem.latitude = dis.readUTF();
                        lbsGpsItem.longitude = dis.readUTF();
                        lbsGpsItem.country = dis.readUTF();
                        lbsGpsItem.province = dis.readUTF();
                        lbsGpsItem.city = dis.readUTF();
                        lbsGpsItem.district = dis.readUTF();

                        recordLbsItem(lbsGpsItem.latitude, lbsGpsItem.longitude,
                                lbsGpsItem.country, lbsGpsItem.province, lbsGpsItem.city,
                                lbsGpsItem.district, false);

                    }

                } catch (Exception e) {
                } finally {
                    // 关闭
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (IOException e) {
                        }
                    }
                    if (bais != null) {
                        try {
                            bais.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }


    public boolean isPageLoading() {
        return canvas == null ? false : canvas.isActive();
    }

    public boolean isPageLoaded() {
        return canvas == null ? false : canvas.pageLoaded;
    }

    public String getSubtitle() {
        return null;
    }


    public String getIconUrl() {
        return null;
    }

    public String getCurrentUrl() {
        return NetworkEngine.currentUrl;
    }

    public boolean isScrolling() {
        return canvas == null ? false : canvas.hasNewMessage;
    }


    //重新获取Display实例
    public void refreshDisplay() {
        if (midlet != null) {
            WebClient localWebClient = (WebClient) midlet;
            Display.b();
            localWebClient.display = Display.a(midlet);
        }
    }

    /**
     * Both the midlet and the main canvas must exist.
     */
    public boolean isRunning() {
        return midlet == null ? false : WebClient.mainCanvas != null;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * The page is laid out even when there is no active window, but it is shown only if one
     * exists. Its title comes from initLabels[1] with whitespace trimmed.
     */
    public final void showStartPage() {
        try {
            resetWindowStates(false);
            PageData startPage = new PageData();
            LayoutEngine layoutEngine = LayoutEngine.create(startPage);

            layoutEngine.beginBlock(512, 0);

            layoutEngine.layoutWithoutMargin();
            layoutEngine.setFont(Font.g);
            layoutEngine.setLinkValue(14028559);

            layoutEngine.breakLine();
            layoutEngine.appendText(WebClient.initLabels[16]);
            layoutEngine.breakLine();
            layoutEngine.resetLink();
            layoutEngine.endBlock();
            layoutEngine.appendText(WebClient.initLabels[17]);
            layoutEngine.breakLine();

            layoutEngine.updateScroll();
            layoutEngine.releaseBuffer();

            if ((this.canvas != null) && (canvas.getActiveWindow() != null)) {
                startPage.setTitle(WebClient.initLabels[1].trim());
                this.canvas.getActiveWindow().showPage(startPage);
                this.canvas.getActiveWindow().setTitle(WebClient.initLabels[1].trim());
            }
        } catch (Exception e) {
        }
    }

    public String[] getMenuItems() {
        return WebCanvas.menuItems;
    }


    public String[] getMenuHints() {
        return WebCanvas.directPrefixes;
    }


    public String[] getMenuCommands() {
        return WebCanvas.forcePrefixes;
    }

    // 获取书签的byte数组
    public byte[] getBookmarkBytes() {
        // The WaitingPageId slot carries itemCounter, which is the last id assigned to a bookmark.
        return serializeItems(this.bookmarkCenter.items, this.itemCounter);
    }

    /**
     * The record holds a single UTF string, "1", under the key "Declaration".
     */
    public void saveDeclaration() {
        RecordStore.d = "/data/data/com.uc.browser/files/j2me/";
        String declaration = "1";
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(Common.prepareText(declaration));
            RMSDataManager.writeRecord("Declaration", baos.toByteArray(), true);
        } catch (Exception e) {
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e1) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
