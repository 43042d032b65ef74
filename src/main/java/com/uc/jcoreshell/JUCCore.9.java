package com.uc.jcoreshell;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.DownloadButtonCoordinate;
import com.uc.jcore.NetworkEngine;
import com.uc.jcore.PageData;
import com.uc.jcore.RMSDataManager;
import com.uc.jcore.UCItem;
import com.uc.jcore.WMLSimpleURL;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebClient;
import com.uc.jcore.WebWindow;
import solterix.javax.microedition.lcdui.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Facade over the browser core: each open window sits in the windows table under the decimal
 * string of its index, and most setters write static RMSDataManager fields.
 */
public final class JUCCore
{
	public static final String EXTENSION_AUCF = ".aucf";
	public static final String PLATFORM	= "android";
	public static final String VALUE_1 = "1"; 
	public static final String VALUE_2 = "2";
	public static final String ACTION_TOWHERE = "towhere";
	public static final String EMPTY2 = "";

    public static final String mmsContentType = "mmscontent";
    static JUCCore instance = null;
    /**
     * These three strings are looked up once, when the class loads, so a later change of resource
     * language does not reach them.
     */
    public static final String SMS_TITLE = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_TITLE");
    public static final String smsLink = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");
    public static final String SMS_UCBROWSER = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_UCBROWSER");

    private String sourceUrl;
    private String pageTitle;
    private String referrer;
    
	// window list
	public Hashtable windows;
	private String baseUrl;
	private String downloadTaskName;
	private Vector cachedImages;
	private WebCanvas canvas = null;
	ModelMainPage mainPage = null;
	private int cachedIndex = -1;
	ModelBookmark bookmarkModel = null;
    private int itemCounter = 0; 

	private ControlCenterBookmark bookmarkCenter = null;
	
	public final String productName, appName;
	
	public void stopCurrentPage() {
        if (canvas != null) {
            WebWindow wnd = canvas.getActiveWindow();
            if (wnd != null) {
                wnd.stopLoading();
            }
        }
    }
	/**
	 * Removes every table key that maps to this window, then drops it from the canvas list. The
	 * active index is clamped to the last window, so closing the only window leaves it at -1.
	 */
	public void closeWindow3(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        if (wnd != null) {
            for (int i = 0; i < windows.size(); i++) {
                WebWindow src = (WebWindow) windows.get(Integer.toString(i));
                if (src == wnd) {
                    windows.remove(Integer.toString(i));
                }
            }
            
            int i = canvas.windowList.indexOf(wnd);
            if(i >= 0 && i < canvas.windowList.size()) {
            	canvas.removeWindow(i);
            	if (canvas.activeIndex >= canvas.windowList.size())
            		canvas.activeIndex = canvas.windowList.size() - 1;
            }
        }
    }
	/**
	 * Only the first entry of the window's page list is changed. A missing canvas, window or page,
	 * or any exception, leaves everything unchanged.
	 */
	public void setFirstPageFlag(int value, int windowIndex) {
        try {
            if (canvas == null || windows == null)
                return;
            WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
            if (wnd == null || wnd.pageList == null || wnd.pageList.size() <= 0) {
                return;
            }
            Enumeration e = wnd.pageList.elements();
            if (e.hasMoreElements()) {
                PageData pd = (PageData) e.nextElement();
                if (pd != null) {
                    pd.firstPageFlag = value;
                }
            }

        } catch (Exception e) {
        }
    }
	public void setCanvasKey(String key){
		WebCanvas.deviceId2 = key;
	}
	public void setCacheFlag(boolean flag) {
        RMSDataManager.cacheFlag = flag;
    }
	public void copyPage() {
        if (canvas != null) { 
            canvas.processCommand("t:cp:");
        } 
    }
	public void setPostData(String value) {
        RMSDataManager.postData = value;
    }
	public void goToWindow(int i){
		if(canvas != null)
			canvas.switchToWindow(i);
	}
    public void setRmsOption(boolean userRmsOption){
    	RMSDataManager.userRmsOption = userRmsOption; 
    }
    /**
     * Linear search that returns the first entry with a matching id, or null when nothing is
     * cached or no id matches.
     */
    public Image getImage(int i){
    	if(cachedImages != null){
    		for(int k = 0;k < cachedImages.size();k ++){
    			ImageEntry ie = (ImageEntry)cachedImages.get(k);
    			if(i == ie.id)
    				return ie.image;
    		}
    	}
    	return null;
    }
    public void goBack() {
        if (canvas != null) {
            canvas.goBack(1);
        }
    }
	public void openPlayer() {
        if (canvas != null) {
            canvas.processActionCommand("t:acp:player:");
        }
    }
	
	/**
	 * Deselects every non-null download button on the window's current page. It repaints only when
	 * at least one button was touched, so calling it again costs no redraw.
	 */
	public void clearDownloadButtons(int windowIndex) {
        WebWindow wnd;
        if (canvas != null) {
            // Continues only when the current window's control center is set and can be cast to
            // ControlCenterDownload.
            if (((ControlCenterDownload) canvas.currentWindow.controlCenter) != null) {
                wnd = (WebWindow) windows
                        .get(Integer.toString(windowIndex));
                if (wnd != null) {
                    PageData pd = wnd.getCurrentPage();
                    if (pd.downloadButtons != null) {
                        boolean flag = false;
                        for (int i = 0; i < pd.downloadButtons.size(); i++) {
                            DownloadButtonCoordinate db = (DownloadButtonCoordinate) pd.downloadButtons
                                    .get(i);
                            if (db != null) {
                                db.selected = false;
                                flag = true;
                            }
                        }
                        if (flag) {
                            if (wnd.getListener() != null) {
                                wnd.getListener().repaint();
                            }
                        }
                    }
                }
            }
        }
    }
	public void setRmsName(String fileName) {
        RMSDataManager.rmsName = fileName;
    }
	public void setRmsFlagV(boolean input){ 
    	RMSDataManager.rmsFlagV = input; 
    	refreshView();
    } 
	public void setRmsStringP(String input) {
        RMSDataManager.rmsStringP = input;
    }
	public void setRmsFlagW(boolean input) {
        RMSDataManager.rmsFlagW = input;
    }
	
	/**
	 * Takes the canvas from WebClient before anything else. Later calls that use the canvas field
	 * then work on that same instance.
	 */
	public void closeCurrentWindow() {
        canvas = WebClient.canvas;
        for (int i = 0; i < windows.size(); i++) {
            WebWindow wnd = (WebWindow) windows.get(Integer.toString(i));
            if (canvas.currentWindow == wnd) {
                windows.remove(Integer.toString(i));
            }
        }
        
        int i = canvas.windowList.indexOf(canvas.currentWindow);
        if(i >= 0 && i < canvas.windowList.size()) {
        	canvas.removeWindow(i);
        	// Same clamp as in closeWindow3: removing the last of 3 windows while index 2 is
        	// active moves the active index to 1.
        	if (canvas.activeIndex >= canvas.windowList.size())
        		canvas.activeIndex = canvas.windowList.size() - 1;
        }
    }
	/**
	 * Does nothing while the window is loading. Any pending work is cancelled before the page is
	 * reset, so a reload never runs alongside it.
	 */
	public void reloadWindow2(int windowIndex) {
        if (canvas != null) {
            WebWindow pWnd = (WebWindow) windows.get(Integer
                    .toString(windowIndex));
            if (pWnd != null && !pWnd.isLoading()){				
				if(true == pWnd.pendingFlag)
             	   pWnd.cancelPending();

              	PageData pData = pWnd.getCurrentPage();
        		if (pData != null && pData.request != null) {
        			pData.reset();

        			pWnd.getListener().onReload();
        			pWnd.prepareReload(pData);
        			// Tested again because prepareReload may leave the page without a request. In
        			// that case status 99 goes to the listener instead of starting a new engine.
        			if (pData != null && pData.request != null) {
        				NetworkEngine ne = new NetworkEngine(canvas,
                            pWnd, pData, pData.request.url, (byte) 0,
                            null, null, null, null, null, pData.adFlag, null);
        				pWnd.setNetworkEngine(ne);
        				ne.start();
        			} else if (pWnd.getListener() != null)
        				pWnd.getListener().onStatus(99);
        		}
            }
        }
    }
	/**
	 * null or "PHONE UA" selects mode 1, the listed desktop string selects 2 and the empty string
	 * selects 3. Any other value leaves the current mode as it is.
	 */
	public void setUserAgentMode(String str) {
        if (null == str || str.equals("PHONE UA")) {
            RMSDataManager.userAgentMode = 1;
        } else if (str
                .equals("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2;.NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)")) {
            RMSDataManager.userAgentMode = 2;
        } else if (str.equals("")) {
            RMSDataManager.userAgentMode = 3;
        }
    }
	public void setRmsFlagZ(boolean input) {
        // Stores the inverse of the argument.
        RMSDataManager.rmsFlagZ = !input;
    }
	/**
	 * Returns 0 for a download link and 1 for a file link. It returns 2 for anything else: no
	 * canvas, no window, a page not in view, or any exception. The download test comes first, so a
	 * link that matches both reports 0.
	 */
	public int getDownloadState(int windowIndex) {
        if (canvas == null) {
            return 2;
        }
        try {
            WebWindow wnd = (WebWindow) windows
                    .get(Integer.toString(windowIndex));

            if (wnd == null) {
                return 2;
            }
            PageData pd = wnd.getCurrentPage();
            if (pd == null ? true : !isInView(pd)) {
                return 2;
            }
            short i = pd.focusIndex;
            byte fp = pd.elementTypes[i];
            byte lp = pd.elementSubTypes[i];
            if (Common.isDownloadLink(fp, lp)) {
                return 0;
            } else if (Common.isFileLink(fp, lp)) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e) {
            return 2;
        }
    }
	/**
     * Get the bookmarks
     */
    public ModelBookmark getBookmarkModel() {
        if (null == bookmarkModel) {
            bookmarkModel = new ModelBookmark();
        }
        return bookmarkModel;
    }
    public void setRmsStringZ(String input) {
        RMSDataManager.rmsStringZ = input;
    }
	public void setRmsFlagX(boolean input) {
        RMSDataManager.rmsFlagX = input;
    }
	/**
	 * A null key, an unknown key or an exception returns "". Most flags come back as "1" or "0",
	 * but the shortcut and zoom-tip keys use "true" or "false".
	 */
	public String getPreference(String stringkey) {
        if (stringkey == null) {
            return "";
        }
        try {
            if (stringkey.equals("uc_pref_textsize")) {
                return String.valueOf(getTextSize());

            } else if (stringkey.equals("uc_pref_picture_quality")) {
                return String.valueOf(getPictureQuality());

            } else if (stringkey.equals("uc_pref_word_subsection")) {
                return String.valueOf(getWordSubsection());

            } else if (stringkey.equals("uc_pref_auto_landscape")) {
                return isAutoLandscape() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_folding_mode")) {
                return String.valueOf(getFoldingMode());

            } else if (stringkey.equals("uc_pref_usepreread_official")) {
                return String.valueOf(getUsePreread());

            } else if (stringkey.equals("uc_pref_popupinfo")) {
                return String.valueOf(getPopupInfo());

            } else if (stringkey.equals("uc_pref_wap_transit")) {
                return isWapTransit() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_proxy_server")) {
                return isProxyServerEnabled() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_download_path")) {
                return getDownloadPath();

            } else if (stringkey.equals("uc_pref_browser_model")) {
                // Alternate mode wins and gives "2". A model other than 0 or 1 falls through to
                // "".
                if (isAlternateBrowserModel())
                    return VALUE_2;
                else if (getBrowserModel() == 0)
                    return "0";
                else if (1 == getBrowserModel())
                    return VALUE_1;
            } else if (stringkey.equals("uc_pref_fit_screen")) {
                return isFitScreen() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_enablejs")) {
                return isJsEnabled() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_save_psw")) {
                return isSavePassword() ? VALUE_1 : "0";

            } else if (stringkey.equals("uc_pref_user_agent")) {
                return getUserAgent();
            } else if (stringkey.equals("should_create_shortcut")) {
                return shouldCreateShortcut() ? "true" : "false";
            } else if (stringkey.equals("uc_pref_night_mode_brightness")) {
                return getNightModeBrightness();
            } else if (stringkey.equals("uc_pref_page_up_down_location")) {
                return String.valueOf(getPageUpDownLocation());
            } else if (stringkey.equals("should_show_zoom_mode_tips")) {
                return shouldShowZoomModeTips() ? "true" : "false";
            } else if (stringkey.equals("uc_pref_novel_mode")) {
                return isNovelMode() ? VALUE_1 : "0";
            } else if (stringkey.equals("uc_full_screen")) {
                return isFullScreen() ? VALUE_1 : "0";

            } else if (stringkey.equals("should_show_novel_mode_tips")) {
                return shouldShowNovelModeTips() ? VALUE_1 : "0";
            } else if (stringkey.equals("should_show_page_up_down_mode_tips")) {
                return shouldShowPageUpDownModeTips() ? VALUE_1 : "0";
            } else if (stringkey.equals("should_show_nightmode_tips")) {
                return shouldShowNightModeTips() ? VALUE_1 : "0";
            } else if (stringkey.equals("uc_pref_save_psw_juc")) {
                return RMSDataManager.savePasswordJuc ? VALUE_1 : "0";
            } else if (stringkey.equals("uc_pref_enable_sound")) {
                return RMSDataManager.soundEnabled ? VALUE_1 : "0";
            }

        } catch (Exception e) {
        }
        return "";
    }
	
	/**
	 * Items are counted and reordered before load() runs. A failed load is ignored and the center
	 * is still kept.
	 */
	public void initBookmarkCenter() {
        bookmarkCenter = new ControlCenterBookmark(canvas, null, null, 4);
        if (bookmarkCenter != null) {
        	itemCounter = ControlCenterBookmark.countItems(bookmarkCenter.rootItems);
        	reorderItems(bookmarkCenter.rootItems,true);
            try {
            	bookmarkCenter.load();
            } catch (Exception e) {
            }
        }
    }
	
	/**
	 * For ad pages the download goes to the listener, with "ext:uc_android_dw:" added unless the
	 * data already contains "ext:dwbyucweb:". The downloading flag is set only when a listener
	 * exists. Other pages go through sendDownloadCommand with the page URL.
	 */
	public void downloadWindowPage(int windowIndex) {
        if (canvas != null) {
            WebWindow pWnd = (WebWindow) windows.get(Integer
                    .toString(windowIndex));
            if (pWnd != null) {
                PageData pd = pWnd.getCurrentPage();
                if (pd != null) {
                    short i = pd.focusIndex;
                    if (i != -1) {
                        byte fp = pd.elementTypes[i];
                        byte lp = pd.elementSubTypes[i];
                        if (Common.isDownloadLink(fp, lp)
                                || Common.isFileLink(fp, lp)) {
                            Object[] dcrs = pWnd.getFocusedLinkData(pd);
                            String cmdData = (String) dcrs[0];
                            if (pd.adFlag == 1) {
                                if (pWnd.getListener() != null) {
                                    if (!cmdData.contains("ext:dwbyucweb:"))
                                        pWnd.getListener().requestDownload("ext:uc_android_dw:" + cmdData);
                                    else
                                        pWnd.getListener().requestDownload(cmdData);
                                    pWnd.setDownloading(true);
                                }
                            } else
                                sendDownloadCommand(pWnd, cmdData, pd.url);
                        }
                    }
                }
            }
        }
    }
    /**
     * This is the only setter here that also calls RMSDataManager.update().
     */
    public void setRmsFlagY(boolean input) {
        RMSDataManager.rmsFlagY = input;
        RMSDataManager.update();
    }
	/**
	 * Returns null, not an empty vector, when there is no center or no items. If every item has a
	 * folder value, the vector comes back empty.
	 */
	public Vector getBookmarkItems() {
        UCItem[] bkmarks;
        if (bookmarkCenter == null)
        	return null;
        else {
        	bkmarks = bookmarkCenter.getItems(-1);
            if (bkmarks != null && bkmarks.length > 0) {
                Vector output = new Vector(bkmarks.length);
                for (int j = 0; j < bkmarks.length; j++) {
                    // entries with a folder value are skipped
                    if (bkmarks[j].folder == null || bkmarks[j].folder.length() <= 0) {
                        URLItem item = new URLItem();
                        item.data = null;
                        item.url = bkmarks[j].url;
                        item.isBookmark = true;
                        item.title = bkmarks[j].title;
                        item.subtitle = bkmarks[j].subtitle;
                        output.addElement(item);
                    }
                }
                return output;
            } else
                return null;
        }
    }

	/**
	 * Same routing as downloadWindowPage, except the URL comes from WebWindow.getLinkUrl and all
	 * exceptions are swallowed.
	 */
	public void downloadLink(int windowIndex) {
        try {
            if (canvas != null) {
                WebWindow pWnd = (WebWindow) windows
                        .get(Integer.toString(windowIndex));
                if (pWnd != null) {
                    PageData pd = pWnd.getCurrentPage();
                    if (pd != null) {
                        short i = pd.focusIndex;
                        if (i != -1) {
                            byte fp = pd.elementTypes[i];
                            byte lp = pd.elementSubTypes[i];
                            if (Common.isDownloadLink(fp, lp)
                                    || Common.isFileLink(fp, lp)) {
                                String cmdData = WebWindow.getLinkUrl(pd, i);
                                if (pd.adFlag == 1) {
                                    if (pWnd.getListener() != null) {
                                        if (!cmdData
                                                .contains("ext:dwbyucweb:"))
                                            pWnd.getListener()
                                                    .requestDownload(
                                                            ("ext:uc_android_dw:" + cmdData));
                                        else
                                            pWnd.getListener().requestDownload(cmdData);
                                        pWnd.setDownloading(true);
                                    }
                                } else
                                    sendDownloadCommand(pWnd, cmdData, pd.url);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

	public void setRmsFlagB(boolean input) {
        RMSDataManager.rmsFlagB = input;
        refreshView();
    }
	
	/**
	 * Handles only URLs of the form "ext:es:<type>:...". For "EXT:ES:Video:x", the lowercased type
	 * "video" is requested. A URL such as "ext:es::x" gives an empty type and returns false.
	 */
	public boolean handleEsUrl(String url) {
	    if (url == null || url.length() == 0) {
	        return false;
	    }

	    url = url.trim();
	    String lowerUrl = url.toLowerCase();
	    if (!lowerUrl.startsWith("ext:es:")) {
	        return false;
	    }

	    // Counting starts after the 7-character prefix "ext:es:", so the result is -1 or at least
	    // 7.
	    int endIndex = lowerUrl.indexOf(":", 7);
	    if (endIndex <= 0) {
	        return false;
	    }

	    String type = lowerUrl.substring(7, endIndex);
	    if (type == null || type.length() <= 0) {
	        return false;
	    }

	    NetworkEngine.requestExtension(type, 1);
	    return true;
	}
	public void closeBookmarkCenter() {

        if (bookmarkCenter != null) {
            bookmarkCenter.close();
        }
    }
	
	public void setRmsFlagD(boolean input) {
        RMSDataManager.rmsFlagD = input;
        refreshView();
    }
	/**
	 * Unlike getDownloadState, this accepts only download links and not file links. It also needs
	 * link data longer than 3 characters.
	 */
	public boolean isDownloadable(int windowIndex) {
        if (canvas == null)
            return false;
        try {
            WebWindow pWnd = (WebWindow) windows.get(Integer
                    .toString(windowIndex));
            if (pWnd == null)
                return false;
            PageData pd = pWnd.getCurrentPage();
            if (pd == null)
                return false;
            short i = pd.focusIndex;
            if (i == -1)
                return false;
            byte fp = pd.elementTypes[i];
            byte lp = pd.elementSubTypes[i];
            if (Common.isDownloadLink(fp, lp)) {
                Object[] dcrs = pWnd.getFocusedLinkData(pd);
                String cmdData = (String) dcrs[0];
                return (cmdData != null && cmdData.length() > 3);
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
	
	public boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

	/**
	 * When the first history entry is the "ext:waiting" placeholder, that entry is not counted, so
	 * a history index of 3 is reported as 2. Returns -1 for an unknown window or a negative
	 * history index.
	 */
	public int getWindowIndex(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        int m = -1;
        if (wnd != null && (wnd == null || wnd.historyPages != null)
                && (wnd == null || wnd.historyIndex >= 0)) {
            PageData pd = (PageData) wnd.historyPages.get(0);
            if (pd != null && pd.url != null
                    && pd.url.equals("ext:waiting"))
                m = wnd.historyIndex - 1;
            else {
                m = wnd.historyIndex;
            }
        }
        return m;
    }
    public String getSavePath() {
        return downloadTaskName;
    }
    public void setRmsFlagE(boolean input) {
        RMSDataManager.rmsFlagE = input;
        refreshView();
    }
	/**
	 * The name is trimmed first and must still be non-empty. It may not contain \ / : * ? " < or
	 * >. For example "  a.txt " is accepted, while "a/b" is rejected.
	 */
	public boolean isValidFileName(String fileName) {
        if (null == fileName) {
            return false;
        }

        fileName = fileName.trim();
        if (fileName.length() == 0)
            return false;
        if (fileName.contains("\\") || fileName.contains("/")
                || fileName.contains(":") || fileName.contains("*")
                || fileName.contains("?") || fileName.contains("\"")
                || fileName.contains("<") || fileName.contains(">")) {
            return false;
        }
        return true;
    }

	/**
	 * Same placeholder rule as getWindowIndex: 5 history pages with "ext:waiting" first counts as
	 * 4. Returns -1 when the window or its history list is missing.
	 */
	public int getPageCount(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        int m = -1;
        if (wnd != null && (wnd == null || wnd.historyPages != null)) {
            m = wnd.historyPages.size();
            if (m > 0) {
                PageData pd = (PageData) wnd.historyPages.get(0);
                if (pd != null && pd.url != null
                        && pd.url.equals("ext:waiting"))
                    m--;
            }
        }
        return m;
    }
	/**
	 * Returns null when the canvas, the URL or the cache is missing, when the URL is absent from
	 * the cache, or on any exception.
	 */
	public Image getCachedImage(String imgUrl) {
        try {
            if (canvas == null || imgUrl == null)
                return null;
            if (canvas.imageCache == null)
                return null;
            if (canvas.imageCache.containsKey(imgUrl)) {
                return (Image) canvas.imageCache.get(imgUrl);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
    public String getTempPath() {
        return baseUrl;
    }
    public void setRmsFlagF(boolean input) {
        RMSDataManager.rmsFlagF = input;
        refreshView();
    }
	public String getWindowUrl2(int windowIndex) {
		WebWindow pWnd = (WebWindow) windows.get(Integer
				.toString(windowIndex));
		if (pWnd == null)
			return null;
		PageData s = pWnd.getCurrentPage();
		if (s == null)
			return null;
		Object[] dcrs = pWnd.getFocusedLinkData(s);
		if (dcrs == null || dcrs.length < 1)
				return null;
		return (String) dcrs[0];
	}
	public void refreshCanvas2() {
        canvas.refresh(true);
    }
	public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
	public void setRmsFlagC(boolean input) {
        RMSDataManager.rmsFlagC = input;
    }
	/**
	 * With no canvas, or a control center that is not a download center, the exception is
	 * swallowed and nothing happens.
	 */
	public void cancelDownload() {
        try {
            ((ControlCenterDownload) canvas.currentWindow.controlCenter).cancel();
        } catch (Exception e) {
        }
    }
	public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
	public void setRmsFlagS2(boolean input) {
        RMSDataManager.rmsFlagS = input;
        refreshView();
    }
	/**
	 * Only a String in the first slot of the focused link data counts. Anything else means false.
	 */
	public boolean isWmlLink(int windowIndex) {
        WebWindow pWnd = (WebWindow) windows.get(Integer
                .toString(windowIndex));
        if (pWnd == null)
            return false;
        PageData pd = pWnd.getCurrentPage();
        Object[] dcrs = pWnd.getFocusedLinkData(pd);
        String url = (dcrs != null && dcrs[0] instanceof String) ? (String) dcrs[0]
                : null;
        boolean isWml = (url != null && WMLSimpleURL.isWmlUrl(url));
        return isWml;
    }

	public void pauseDownload() {
        try {
            ((ControlCenterDownload) canvas.currentWindow.controlCenter).pause();
        } catch (Exception e) {
        }
    }
	public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
	/**
	 * Writes savePasswordJuc, the field read back under "uc_pref_save_psw_juc".
	 */
	public void setRmsFlagH(boolean input) {
        RMSDataManager.savePasswordJuc = input;
        refreshView();
    }
	/**
	 * A window counts as navigable only if its current page is not blocked and none of its
	 * navigation, loading or edit block flags is set.
	 */
	public boolean isNavigable(int windowIndex) {
        WebWindow wnd = (WebWindow) windows.get(Integer.toString(windowIndex));
        if (wnd == null)
            return false;
        PageData pd = wnd.getCurrentPage();
        return ((pd != null && pd.isBlocked()) || wnd.navigationBlocked || wnd.loadingBlocked || wnd.editBlocked) ? false
                : true;
    }
	/**
     * Gets the ad flag of the window's current page.
     * 
     * @return int 0:other, 1:Ad flag page
     */
    public int getWindowAdFlag(int windowIndex) {
        WebWindow pWnd = (WebWindow) windows.get(Integer
                .toString(windowIndex));

        if (pWnd == null)
            return 0;

        try {
            PageData pData = pWnd.getCurrentPage();
            if (pData != null && 1 == pData.adFlag) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

	public void sendCommand11() {
        canvas.sendCommand((byte) 134, (byte) 11, null);
    }
	/**
     * Sets whether enable sound or not
     *
     * @param enabled,
     *            true is enabled
     *            
     */
    public void setRmsSoundFlag(boolean enabled) {

        RMSDataManager.soundEnabled = enabled;
        refreshView();
    }

	public void sendCommand12() {
        canvas.sendCommand((byte) 134, (byte) 12, null);
    }
	
	/**
	 * 0 is passed through unchanged. Every other value selects mode 3.
	 */
	public void setCanvasMode(int i) {
        if (canvas != null) {
        	if( i == 0)
        		canvas.setMode(i);
        	else
        		canvas.setMode(3);
        }
    }
	public void setCanvasFlag2(boolean input) {
        canvas.canvasFlag = input;
    }
}
