package com.uc.page;

import app.dialog.MediaItem;
import app.ui.BitmapHolder;
import com.uc.app.TextMetricsCache;
import com.uc.browser2.AppConfig;
import com.uc.browser2.BookmarkManager;
import com.uc.browser2.Bookmarks;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.CacheUtil;
import com.uc.browser2.DataCodec;
import com.uc.browser2.NaviParams;
import com.uc.browser2.PageLoader;
import com.uc.browser2.StringUtil;
import com.uc.browser2.TaskDispatcher;
import com.uc.browser2.TreeNode;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Routes page-level requests to BrowserController. It tracks page views by decimal id, sets screen
 * layout values, keeps history, opens plugin views and reads preferences. Most failures are
 * swallowed and surface as -1, null or "".
 */
public final class PageManager
{
    public Hashtable pageViews;
    BrowserController browser = null;
    private int pageCounter = -1;
    private BookmarkManager recordStore = null;
    private String homePage;
    private String pageUrl;
    private String cookie;
    public String[] excludedSubstrings;
    public String[] excludedPrefixes;

    /**
     * Returns the new id, or -1 when there is no browser or no first window. The window's host is
     * replaced by callback.
     */
    public int addPageView(String s, BrowserCallback callback)
    {
        if(browser == null)
            return -1;
        BrowserWindow browserwindow = (BrowserWindow)browser.windows.get(0);
        if(browserwindow == null)
        {
            return -1;
        } else
        {
            browserwindow.setHost(callback);
            // The counter starts at -1, so the first id is 0. Ids are stored as decimal strings,
            // and every id maps to the window at index 0.
            pageViews.put(Integer.toString(++pageCounter), browserwindow);
            return pageCounter;
        }
    }

    public int findPageId(String s, String s1, String s2)
    {
        if(recordStore == null || BookmarkManager.entries == null)
            return -1;
        if(s1 == null)
            return -1;
        for(int i = 0; i < BookmarkManager.entries.size(); i++)
        {
            TreeNode treenode = (TreeNode)BookmarkManager.entries.elementAt(i);
            // An entry matches when its label equals s1 and its tooltip is empty exactly when s2
            // is empty. Null counts as empty.
            if(treenode != null && s1.equals(treenode.label) && (isEmpty(s2) && isEmpty(treenode.tooltip) || !isEmpty(s2) && !isEmpty(treenode.tooltip)))
            {
                // With no parent label only a root entry (startY -1) matches. An entry's startY is
                // compared against the startX of candidate parents.
                if(s == null && treenode.startY == -1)
                    return treenode.startX;
                // look for the parent entry whose label equals s
                int j = 0;
                do
                {
                    if(j >= BookmarkManager.entries.size())
                        break;
                    TreeNode treenode1 = (TreeNode)BookmarkManager.entries.elementAt(j);
                    if(treenode1 != null && treenode.startY == treenode1.startX)
                    {
                        if(treenode1.label != null && treenode1.label.equals(s))
                            return treenode.startX;
                    }
                    j++;
                } while(true);
            }
        }

        return -1;
    }

    public void layoutPage(int i, int j)
    {
        if(browser == null)
            return;
        browser.layoutMode = 1;
        BrowserController.viewWidth = i;
        BrowserController.viewHeight = j;
        int k = TextMetricsCache.getLineHeight(TextMetricsCache.getDefaultSizeMode());
        int l = TextMetricsCache.getLineHeight(browser.displayMode);
        // layoutMode was set to 1 just above, so i1 ends up as the line height of
        // browser.displayMode, not of the default size mode.
        if(browser.layoutMode == 1)
            k = l;
        else
            k += 2;
        int i1 = k;
        l += 2;
        k = l + 2;
        // Screens under 150 high get one extra pixel. i1 feeds countY and the footer height below.
        if(BrowserController.viewHeight < 150)
        {
            k++;
            i1++;
        }
        boolean flag1 = BrowserController.viewHeight < 320 && BrowserController.viewWidth < 320;
        browser.multiWindow = browser.windows.size() > 1;
        // With more than one window open the footer grows by 4, unless both width and height are
        // under 320.
        if(browser.multiWindow && !flag1)
        {
            i1 += 4;
        }
        // countY is the footer height plus 5. For example, line height 16 on a 320x480 screen with
        // two windows gives i1 = 20 and countY = 25.
        BrowserController.countY = i1 + 5;
        BrowserController.baseOffset = 0;
        switch(browser.layoutMode)
        {
        case 1: // '\001'
            BrowserController.pairA[0] = BrowserController.pairA[1] = 0;
            BrowserController.bottomBarBounds[0] = 0;
            BrowserController.bottomBarBounds[1] = 0;
            BrowserController.footerBounds[0] = BrowserController.viewHeight - i1;
            BrowserController.footerBounds[1] = BrowserController.viewHeight;
            // bottomBarBounds[1] was just zeroed, so barHeight is 0 and barBottom equals
            // viewHeight.
            BrowserController.barHeight = BrowserController.bottomBarBounds[1];
            BrowserController.barBottom = BrowserController.footerBounds[1] - BrowserController.barHeight;
            break;

        default:
        	break;
        }
        BrowserController.barWidth = BrowserController.viewWidth - BrowserController.mode;
        if(browser.windows.size() == 1 || browser.pageMode == 0)
            browser.resetLayout((byte)0, false);
        BrowserController.previewWidth = BrowserController.viewWidth;
        // Screens up to 220 high give the preview half their height, and taller ones give it two
        // fifths. For example, 200 gives 100 and 320 gives 128.
        BrowserController.previewHeight = BrowserController.viewHeight <= 220 ? BrowserController.viewHeight >> 1 : BrowserController.viewHeight * 2 / 5;
        BrowserController.stripOffset = BrowserController.baseOffset;
        // The popup sits just above the footer. With viewHeight 320 and i1 16, the footer starts
        // at 304, so popupTop is 304 - 128 - 2 = 174 and stripTop is 16 + 174 + 2 = 192.
        BrowserController.popupTop = (BrowserController.footerBounds[0] - BrowserController.previewHeight) - 2;
        BrowserController.stripTop = i1 + BrowserController.popupTop + 2;
        BrowserController.barTop = 0;
    }

    public void setPageOrder(int i, String s, String s1)
    {
        if(pageViews == null)
            return;
        BrowserWindow browserwindow = null;
        try
        {
            // Ids are the decimal strings handed out by addPageView, and an unknown id is ignored.
            // urlFieldA, urlFieldB and urlFieldC supply the ot, oc and orderurl parts of the key
            // built in submitOrder.
            browserwindow = (BrowserWindow)pageViews.get(Integer.toString(i));
            if(browserwindow != null)
            {
                browserwindow.urlFieldA = s;
                browserwindow.urlFieldB = s1;
                // urlFieldC is refreshed only when the window has content; otherwise it keeps its
                // earlier value.
                DataCodec pagecontent = browserwindow.getContent();
                if(pagecontent != null)
                    browserwindow.urlFieldC = pagecontent.url;
            }
        }
        catch(Exception e) { }
    }

    public void submitOrder(int i, String s, String s1, String s2, String s3)
    {
        if(pageViews == null)
            return;
        BrowserWindow browserwindow = null;
        try
        {
            browserwindow = (BrowserWindow)pageViews.get(Integer.toString(i));
            if(browserwindow != null)
            {
                DataCodec pagecontent = browserwindow.getContent();
                PageLoader pageload = new PageLoader(pagecontent);
                // Fields D to G are stored before the cache table is read, so they stay set even
                // when a later step throws and the exception is swallowed.
                browserwindow.urlFieldD = s;
                browserwindow.urlFieldE = s1;
                browserwindow.urlFieldF = s2;
                browserwindow.urlFieldG = s3;
                Hashtable hashtable = (Hashtable)PageLoader.cacheSlots[6];
                String s4 = "ot:";
                s4 = s4 + browserwindow.urlFieldA;
                s4 = s4 + ";oc:";
                s4 = s4 + browserwindow.urlFieldB;
                s4 = s4 + ";";
                s4 = s4 + "rs:";
                s4 = s4 + browserwindow.urlFieldD;
                s4 = s4 + ";";
                s4 = s4 + "rm:";
                s4 = s4 + browserwindow.urlFieldE;
                s4 = s4 + ";";
                s4 = s4 + "rc:";
                s4 = s4 + browserwindow.urlFieldF;
                s4 = s4 + ";";
                s4 = s4 + "ru:";
                s4 = s4 + browserwindow.urlFieldG;
                s4 = s4 + ";";
                int ai[] = new int[2];
                ai[0] = 1;
                ai[1] = 0;
                // The key reads
                // "orderurl:<C>:resultcontent:ot:<A>;oc:<B>;rs:<D>;rm:<E>;rc:<F>;ru:<G>;". A null
                // field is concatenated as the text "null", so setPageOrder has to run first for
                // the same id to fill A, B and C.
                hashtable.put("orderurl:" + browserwindow.urlFieldC + ":resultcontent:" + s4, ai);
                // The cache entry is in place before the loader starts, and the session is saved
                // between start() and submit(true).
                pageload.priority = -1;
                pageload.start();
                if(browser != null)
                    browser.saveSession(true);
                pageload.submit(true);
            }
        }
        catch(Exception e) { }
    }

    public void setPageContent(Object obj, int i)
    {
        if(browser == null || browser.windows == null)
            return;
        if(obj == null)
            return;
        BrowserWindow browserwindow = (BrowserWindow)pageViews.get(Integer.toString(i));
        if(browserwindow != null)
            try
            {
                // obj must be a DataCodec, and a failed cast or a failure inside showPage is
                // swallowed. An unknown id is ignored.
                browserwindow.showPage((DataCodec)obj, false);
            }
            catch(Exception exception) { }
    }

    public void addHistory(String s, String s1, byte byte0)
    {
        MediaItem mediaitem = new MediaItem();
        // Null title and URL are stored as "", so the URL comparison below never meets a null from
        // this item.
        mediaitem.title = s != null ? s : "";
        mediaitem.type = byte0;
        mediaitem.url = s1 != null ? s1 : "";
        mediaitem.time = System.currentTimeMillis();
        BrowserController.addHistoryItem(mediaitem);
        // The scan runs backwards so removals don't shift entries still to be visited. It drops
        // every entry already holding the same URL, so the new item ends up as that URL's only
        // entry.
        for(int i = BrowserController.browseHistory.size() - 1; i >= 0; i--)
        {
            MediaItem mediaitem1 = (MediaItem)BrowserController.browseHistory.elementAt(i);
            if(mediaitem1 != null && mediaitem1.url != null && mediaitem1.url.equals(mediaitem.url))
                BrowserController.browseHistory.removeElementAt(i);
        }

        // The list keeps the oldest entry first. At capacity index 0 is dropped before appending,
        // so the size does not grow past maxHistorySize.
        if(BrowserController.browseHistory.size() < BrowserController.maxHistorySize)
            BrowserController.browseHistory.addElement(mediaitem);
        else
        {
            BrowserController.browseHistory.removeElementAt(0);
            BrowserController.browseHistory.addElement(mediaitem);
        }
    }

    public void fetchUrls(String as[], String s)
    {
        try
        {
            // Any failure is swallowed, including a missing browser or active window or a
            // controller that is not a BrowserInfo.
            BrowserInfo view = (BrowserInfo)browser.activeWindow.viewController;
            view.fetch(as, s, null);
        }
        catch(Exception exception) { }
    }

    public void setHomePage(String s)
    {
        homePage = s;
    }

    public void setSearchUrl(String s)
    {
        pageUrl = s;
    }

    public void setCookie(String s)
    {
        cookie = s;
    }

    public int parseFlag(String s)
    {
        return NaviParams.parseFlag(s);
    }

    public String expandParams(String s)
    {
        // Only strings containing "uc_param_str" go to fillParams. Others, including null, come
        // back unchanged.
        if(s != null && browser != null && s.contains("uc_param_str"))
            return browser.fillParams(s);
        else
            return s;
    }

    public String filterUrl(String s)
    {
        if(StringUtil.isEmpty(s))
            return "";
        // Only the trimmed copy is tested, but the untrimmed input is returned when nothing
        // matches. Both arrays must be set, and an empty entry in either rejects every input.
        String s1 = s.trim();
        String as1[] = excludedPrefixes;
        int i = as1.length;
        for(int k = 0; k < i; k++)
        {
            String s4 = as1[k];
            if(s1.startsWith(s4))
                return "";
        }

        String as2[] = excludedSubstrings;
        int j = as2.length;
        for(int l = 0; l < j; l++)
        {
            String s5 = as2[l];
            if(s1.contains(s5))
                return "";
        }

        return s;
    }

    /**
     * Takes the text after the last '/' and cuts it at the first '?', and any empty result becomes
     * "default". For example, "a/b/c.txt?x=1" gives "c.txt", and "a/b/" and "a/?x" give "default".
     * "p/f?u=x/y" gives "y", because the slash inside the query is the last one.
     */
    public String getFileName(String s)
    {
        String s1 = "default";
        if(s == null || s.length() == 0)
            return s1;
        int i = s.lastIndexOf("/");
        String s2;
        if(i >= 0 && i < s.length() - 1)
            s2 = s.substring(i + 1);
        else
        if(i >= 0 && i == s.length() - 1)
            s2 = s1;
        else
            s2 = s;
        i = s2.indexOf("?");
        String s3;
        if(i >= 1)
            s3 = s2.substring(0, i);
        else
        if(i == 0)
            s3 = s1;
        else
            s3 = s2;
        if(s3.length() != 0)
            return s3;
        else
            return s1;
    }

    public String normalizeUrl(String s)
    {
        return StringUtil.escape(s, false);
    }

    public Vector getPluginData(String s)
    {
        if(browser == null)
            return null;
        if(NaviParams.getInstance().entries == null)
            return null;
        if(browser.pluginEntries == null)
            return null;
        Vector vector = new Vector();
        for(int i = 0; i < browser.pluginEntries.size(); i++)
        {
            Object aobj[] = (Object[])browser.pluginEntries.get(i);
            // The first entry whose element 1 matches adds elements 0 to 2. With no match the
            // parsed lists come first, so positions in the result are not fixed.
            if(aobj.length > 1 && aobj[1] != null && aobj[1].toString().equals(s))
            {
                vector.add(aobj[0]);
                vector.add(aobj[1]);
                vector.add(aobj[2]);
                break;
            }
        }

        String s1 = s;
        // "ext:lp:" is 7 characters, and the key is looked up without it, e.g. "ext:lp:lp_navi" as
        // "lp_navi".
        if(s1.startsWith("ext:lp:"))
            s1 = s1.substring(7);
        TreeNode treenode = NaviParams.buildDialogRequest();
        Vector vector1 = CacheUtil.find(NaviParams.getInstance().entries, s1, treenode);
        TreeNode treenode1 = null;
        if(vector1 != null && vector1.size() > 0)
            treenode1 = (TreeNode)vector1.elementAt(0);
        if(treenode1 != null)
        {
            TreeNode treenode2 = CacheUtil.getChild(treenode1, 0);
            if(treenode2 != null)
            {
                byte abyte0[] = (byte[])(byte[])treenode2.data;
                if(abyte0 != null)
                {
                    // The bytes are decoded with the platform default charset.
                    String s2 = new String(abyte0);
                    // parseValues runs with 1 first, then 0, and the two results are appended in
                    // that order.
                    vector.add(parseValues(s2, 1));
                    vector.add(parseValues(s2, 0));
                }
            }
        }
        return vector;
    }

    public void openPlugin(String s)
    {
        if(browser == null || NaviParams.getInstance().entries == null || browser.pluginEntries == null)
            return;
        // find the plugin entry registered under this key
        int i = 0;
        Object aobj[] = null;
        do
        {
            if(i >= browser.pluginEntries.size())
                break;
            aobj = (Object[])(Object[])browser.pluginEntries.get(i);
            if(aobj.length <= 1 || aobj[1] == null || !aobj[1].toString().equals(s))
            {
                i++;
            } else
            {
                break;
            }
        } while(true);
        String s1 = s;
        if(s1.startsWith("ext:lp:"))
            s1 = s1.substring(7);
        TreeNode treenode = NaviParams.buildDialogRequest();
        Vector vector = CacheUtil.find(NaviParams.getInstance().entries, s1, treenode);
        TreeNode treenode1 = null;
        if(vector != null && vector.size() > 0)
            treenode1 = (TreeNode)vector.elementAt(0);
        if(treenode1 != null)
        {
            if(browser.pluginViews == null)
                browser.pluginViews = new Vector();
            try
            {
                // Once browser.finished is set, earlier view entries under this key are removed
                // before the new one is appended.
                if(browser.finished)
                    removePluginEntry(s);
                DataCodec pagecontent = DataCodec.createDefault();
                pagecontent.url = s;
                pagecontent.setBounds(0, BrowserController.barTop, BrowserController.viewWidth, BrowserController.barBottom - BrowserController.barTop);
                if("ext:lp:lp_navi".equals(s))
                {
                    pagecontent.updateViewSize(BrowserController.viewWidth, BrowserController.barBottom - pagecontent.lastX);
                    pagecontent.setFlag(14);
                } else
                {
                    pagecontent.updateViewSize(BrowserController.barBottom, BrowserController.barBottom - pagecontent.lastX);
                }
                // The name is the text after the last ':', e.g. "ext:lp:lp_favor" gives
                // "lp_favor". With no ':' it is the whole string.
                int k = s.lastIndexOf(':');
                if(k == -1)
                    k = 0;
                else
                    k++;
                String s2 = s.substring(k, s.length());
                BitmapHolder image;
                // Element 2 of the plugin entry holds image bytes. If they fail to decode, link
                // item 25 is used instead, and with no element 2 the image is null.
                if(aobj != null && aobj.length > 2)
                {
                    byte abyte0[] = (byte[])(byte[])aobj[2];
                    try
                    {
                        image = BitmapHolder.decodeBytes(abyte0, 0, abyte0.length);
                    }
                    catch(Exception exception)
                    {
                        image = browser.getLinkItem(25);
                    }
                } else
                {
                    image = null;
                }
                // Views are stored as {key, image, content}, and removePluginEntry matches element
                // 0 against the key.
                Object aobj1[] = {
                    s, image, pagecontent
                };
                browser.pluginViews.addElement(aobj1);
                if(treenode1 != null)
                {
                    // browserwindow is null when no window is open.
                    BrowserWindow browserwindow = browser.windows == null || browser.windows.size() <= 0 ? null : (BrowserWindow)browser.windows.get(0);
                    pagecontent.setSource(browserwindow.getListener());
                    pagecontent.setHeaderStyle(DataCodec.headerStyle, (byte)2);
                    if(StringUtil.isModalLeft() && "ext:lp:lp_navi".equals(s))
                    {
                        // When dispatch with mode 1 reports true, the node is not opened here.
                        // Otherwise the node is opened and then dispatched with mode 0.
                        if(!TaskDispatcher.dispatch(pagecontent, 1))
                        {
                            NaviParams.getInstance().openNode(pagecontent, treenode1, browserwindow);
                            TaskDispatcher.dispatch(pagecontent, 0);
                        }
                    } else
                    {
                        NaviParams.getInstance().openNode(pagecontent, treenode1, browserwindow);
                        if("ext:lp:lp_navi".equals(s))
                            TaskDispatcher.dispatch(pagecontent, 0);
                    }
                } else
                if(treenode1 == null && "lp_favor".equals(s2))
                {
                    Bookmarks bookmarks = new BookmarkManager(browser, null, null, 4);
                    bookmarks.attach(pagecontent);
                    pagecontent.setListener(bookmarks);
                }
            }
            catch(Exception exception) { }
            finally
            {
                StringUtil.release(treenode1);
                treenode1 = null;
            }
        }
        StringUtil.release(treenode1);
        try
        {
            // Flushing needs a host and an online state, and any failure ends the method quietly.
            if(browser.getHost() != null && BrowserController.isOnline())
                browser.getHost().flushCache();
        }
        catch(Exception exception1)
        {
            return;
        }
    }

    public void removePluginEntry(String s)
    {
        int i = 0;
        // Any failure, such as pluginViews not yet created, is swallowed.
        try
        {
            for(; i < browser.pluginViews.size(); i++)
            {
                Object aobj[] = (Object[])(Object[])browser.pluginViews.get(i);
                if(aobj.length >= 3 && aobj[0].toString() != null && aobj[0].toString().equals(s))
                    browser.pluginViews.remove(i);
            }
        }
        catch(Exception exception) { }
    }

    public void removeHistory(String s)
    {
        if(s == null || s.length() == 0)
            return;
        // The loop runs backwards so removals don't skip entries. A null or empty URL removes
        // nothing.
        for(int i = BrowserController.browseHistory.size() - 1; i >= 0; i--)
        {
            MediaItem mediaitem = (MediaItem)BrowserController.browseHistory.elementAt(i);
            if(mediaitem != null && mediaitem.url != null && mediaitem.url.equals(s))
                BrowserController.browseHistory.removeElementAt(i);
        }

    }

    public void setTitleBar(String s)
    {
        if(browser != null)
            browser.openHttpUrl(s);
    }

    public void setStatus(String s)
    {
        if(browser == null)
            return;
        if(browser == null)
            return;
        if(s != null)
            browser.loadHttpUrl(s);
    }

    public Vector findPageVector(String s)
    {
        Vector vector;
        if(s == null)
            return null;
        if(browser == null)
            return null;
        vector = null;
        try
        {
            // Drops everything through the second ':', e.g. "ext:lp:lp_navi" becomes "lp_navi".
            // With fewer than two colons the string is used whole.
            s = s.substring(s.indexOf(":", s.indexOf(":") + 1) + 1);
            // The tables are reloaded when they are missing or lack this key.
            if(NaviParams.getInstance().entries == null || NaviParams.getInstance().entries.get(s) == null)
                NaviParams.getInstance().ensureTables(true);
            vector = NaviParams.getInstance().entries == null ? null : loadSideBarEntries(s, NaviParams.getInstance().entries);
        }
        catch(Exception exception)
        {
            return null;
        }
        return vector;
    }

    public void setDefaultPath(String s)
    {
        BrowserController.deviceId = s;
    }

    public void setSavePath(String s)
    {
        BrowserController.deviceModel = s;
    }

    public void setAccountId(String s)
    {
        AppConfig.accountId = s;
    }

    public void setAccountToken(String s)
    {
        AppConfig.accountToken = s;
    }

    public void setAccountKey(String s)
    {
        AppConfig.accountKey = s;
    }

    public String getPreference(String s)
    {
        if(s == null)
            return "";
        // Each key maps to a getter or an AppConfig field, and unknown keys and any exception give
        // "". Most flags read "1" or "0", but should_create_shortcut and
        // should_show_zoom_mode_tips read "true" or "false".
        try
        {
            if(s.equals("uc_pref_textsize"))
                return String.valueOf(getTextSize());
            if(s.equals("uc_pref_picture_quality"))
                return String.valueOf(getState());
            if(s.equals("uc_pref_word_subsection"))
                return String.valueOf(getDataSize());
            if(s.equals("uc_pref_auto_landscape"))
                return isVisible() ? "1" : "0";
            if(s.equals("uc_pref_folding_mode"))
                return String.valueOf(getDisplayMode());
            if(s.equals("uc_pref_usepreread_official"))
                return String.valueOf(getPlayMode());
            if(s.equals("uc_pref_popupinfo"))
                return String.valueOf(getSortMode());
            if(s.equals("uc_pref_wap_transit"))
                return isNotSilent() ? "1" : "0";
            if(s.equals("uc_pref_proxy_server"))
                return isShowImage() ? "1" : "0";
            if(s.equals("uc_pref_download_path"))
                return getSearchUrl();
            // Recording yields "2" before the retry count is checked. A count other than 0 or 1
            // falls through to "".
            if(s.equals("uc_pref_browser_model"))
            {
                if(isRecording())
                    return "2";
                if(getRetryCount() == 0)
                    return "0";
                if(1 == getRetryCount())
                    return "1";
            } else
            if(s.equals("uc_pref_fit_screen"))
                return isSound() ? "1" : "0";
            else
            if(s.equals("uc_pref_enablejs"))
                return isVibrateOn() ? "1" : "0";
            else
            if(s.equals("uc_pref_save_psw"))
                return isPrivacyMode() ? "1" : "0";
            else
            if(s.equals("uc_pref_user_agent"))
                return getSearchEngineName();
            else
            if(s.equals("should_create_shortcut"))
                return isFullPage() ? "true" : "false";
            else
            if(s.equals("uc_pref_night_mode_brightness"))
                return getUserAgent();
            else
            if(s.equals("uc_pref_page_up_down_location"))
                return String.valueOf(getFontSize());
            else
            if(s.equals("should_show_zoom_mode_tips"))
                return isNightMode() ? "true" : "false";
            else
            if(s.equals("uc_pref_novel_mode"))
                return isFlashEnabled() ? "1" : "0";
            else
            if(s.equals("uc_full_screen"))
                return isFullScreen() ? "1" : "0";
            else
            if(s.equals("should_show_novel_mode_tips"))
                return isLoadImages() ? "1" : "0";
            else
            if(s.equals("should_show_page_up_down_mode_tips"))
                return isJavascriptEnabled() ? "1" : "0";
            else
            if(s.equals("should_show_nightmode_tips"))
                return isPopupBlocked() ? "1" : "0";
            else
            if(s.equals("uc_pref_save_psw_juc"))
                return String.valueOf(AppConfig.savePasswordJuc);
            else
            if(s.equals("uc_pref_enable_sound"))
                return AppConfig.enableSound ? "1" : "0";
            else
            if(s.equals("uc_pref_website_security_hint"))
                return String.valueOf(AppConfig.websiteSecurityHint);
            else
            if(s.equals("uc_pref_download_security_prehint"))
                return AppConfig.downloadSecurityPrehint ? "1" : "0";
            else
            if(s.equals("uc_pref_download_security_posthint"))
                return AppConfig.downloadSecurityPosthint ? "1" : "0";
            else
            if(s.equals("clear_all_on_quit"))
                return AppConfig.clearAllOnQuit ? "1" : "0";
            else
            if(s.equals("uc_pref_taskrename"))
                return AppConfig.taskRename ? "1" : "0";
            else
            if(s.equals("uc_pref_night_mode"))
                return AppConfig.nightMode ? "1" : "0";
            else
            if(s.equals("uc_pref_titlebar_fullscreen"))
                return AppConfig.titlebarFullscreen ? "1" : "0";
            else
            if(s.equals("uc_pref_skin_index"))
                return String.valueOf(AppConfig.skinIndex);
            else
            if(s.equals("uc_pref_download_task_count"))
                return String.valueOf(AppConfig.downloadTaskCount);
            else
            if(s.equals("uc_pref_download_in_background"))
                return AppConfig.downloadInBackground ? "1" : "0";
            else
            if(s.equals("uc_pref_download_finish_tips"))
                return String.valueOf(AppConfig.downloadFinishTips);
            else
            if(s.equals("uc_pref_download_app"))
                return String.valueOf(AppConfig.downloadApp);
            else
            if(s.equals("uc_pref_mynavi_line"))
                return String.valueOf(AppConfig.mynaviLine);
            else
            if(s.equals("uc_pref_auto_landscape_lock"))
                return String.valueOf(AppConfig.autoLandscapeLock);
            else
            if(s.equals("uc_pref_need_history_record"))
                return AppConfig.needHistoryRecord ? "1" : "0";
            else
            if(s.equals("uc_pref_need_most_visit_record"))
                return AppConfig.needMostVisitRecord ? "1" : "0";
            else
            if(s.equals("clear_option_flag"))
                return String.valueOf(AppConfig.clearOptionFlag);
            else
            if(s.equals("pre_read_flag"))
                return String.valueOf(AppConfig.preReadFlag);
            else
            if(s.equals("never_tips_exit"))
                return AppConfig.neverTipsExit ? "1" : "0";
            else
            if(s.equals("uc_pref_preread_total"))
                return String.valueOf(AppConfig.prereadTotal);
            else
            if(s.equals("uc_pref_wifi_mode"))
                return AppConfig.wifiMode ? "1" : "0";
            else
            if(s.equals("bak_pic_quality"))
                return String.valueOf(AppConfig.bakPicQuality);
            else
            if(s.equals("bak_dl_task_count"))
                return String.valueOf(AppConfig.bakDlTaskCount);
            else
            if(s.equals("bak_page_size"))
                return String.valueOf(AppConfig.bakPageSize);
            else
            if(s.equals("bak_prerede_type"))
                return String.valueOf(AppConfig.bakPrereadType);
            else
            if(s.equals("show_avatar"))
                return String.valueOf(AppConfig.showAvatar);
        }
        catch(Exception exception) { }
        return "";
    }

    public boolean handleEsUrl(String s)
    {
        if(s == null || s.length() == 0)
            return false;
        s = s.trim();
        if(!s.toLowerCase().startsWith("ext:es:"))
            return false;
        // The id runs from index 7, just past "ext:es:", to the next ':'. The prefix is matched
        // case-insensitively after trimming, so "EXT:ES:abc:1" passes "abc" with mode 1. Without a
        // closing ':' or with an empty id, nothing is handled and false is returned.
        int i = s.indexOf(":", 7);
        if(i > 0)
        {
            String s1 = s.substring(7, i);
            if(s1 != null && s1.length() > 0)
            {
                PageLoader.handle(s1, 1);
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public BitmapHolder getCachedPage(String s)
    {
        if(browser == null)
            return null;
        if(s == null)
            return null;
        try
        {
            // A failed lookup yields null, the same as a missing key.
            if(browser.bitmapCache != null && browser.bitmapCache.containsKey(s))
                return (BitmapHolder)browser.bitmapCache.get(s);
        }
        catch(Exception exception) { }
        return null;
    }

}
