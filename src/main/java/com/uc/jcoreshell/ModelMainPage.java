/*
 * Adapts home-page data from the JUCCore singleton into item objects for the UI. The core hands
 * back Vectors of Object[] rows, and the methods here unpack each row into a URLItem,
 * HomePageContent or ChannelItem. getHomePageContents also stores its result in channelCache, and
 * getChannelItems returns null until that cache exists, so home-page contents must be loaded
 * before any channel is opened. Channel entries then pass through parseSiteImage, which splits a
 * site-image name out of each URL. The remaining methods forward tab, listener, history and cache
 * calls unchanged.
 */
package com.uc.jcoreshell;

import solterix.javax.microedition.lcdui.Image;

import java.util.Vector;

public final class ModelMainPage {
    /**
     * These fields are not final, and getChannelItems compares against its own literal, so
     * reassigning HOT_HISTORY_KEY would not change which channel reads from history.
     */
    public static String HISTORY_REC_KEY = "ext:history_rec";  // 首页"最近去过"频道栏目
    public static String HOT_HISTORY_KEY = "ext:show_nav:ln_hothis";// 首页"热门"频道栏目

    /**
     * Set only by getHomePageContents; getChannelItems uses it purely as a has-loaded gate, and
     * its contents are never read back in this class.
     */
    Vector channelCache = null;

    /**
     * Passes the URL and search type straight to the core search, the same call that
     * ModelSearch.getSearchSuggestion makes.
     */
    public String getSearchResult(String url, byte searchType) {
        return JUCCore.getInstance().search(url, searchType);
    }

    public void removeHistory(String url) {
        JUCCore.getInstance().removeHistory(url);
    }

    /**
     * Each core row is expected as {title, url, Image}; the icon is copied only when the Image is
     * non-null.
     */
    public Vector getRecentSites() {
        try {
            Vector vector = JUCCore.getInstance().getRecentSites();
            if (vector == null || vector.isEmpty()) {
                return null;
            }
            Vector recentSites = new Vector(vector.size());
            for (int i = 0; i < vector.size(); ++i) {
                // A row that fails its casts or indexing is dropped by this inner catch, so one
                // bad row does not lose the rest; if every row fails, the result is an empty
                // Vector, not null.
                try {
                    Object[] object = (Object[]) vector.elementAt(i);
                    String title = (String) object[0];
                    String url = (String) object[1];
                    Image image = (Image) object[2];

                    URLItem item = new URLItem();
                    item.title = title;
                    item.url = url;
                    if (image != null) {
                        item.icon = image.a;
                    }
                    recentSites.addElement(item);
                } catch (Exception ex) {
                }
                ;
            }
            return recentSites;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * 获取首页导航项
     */
    public Vector getNavigationItems() {
        return JUCCore.getInstance().getNavigationItems();
    }

    /**
     * 获取首页推荐内容
     */
    public Vector getHomePageContents() {
        // Rows are {title, config string, icon bytes, image bytes}, and the config string becomes
        // the item's url.
        Vector v = JUCCore.getInstance().getHomePageContents();
        if (null != v && !v.isEmpty()) {
            // The cache is replaced only when the core returns rows, so an empty result leaves the
            // previous cache in place and getChannelItems keeps working.
            channelCache = new Vector(v.size());
            // The outer catch stops the loop at the first malformed row but keeps the rows already
            // added, so a failure part way through returns a partial list.
            try {
                for (int i = 0; i < v.size(); ++i) {
                    Object[] object = (Object[]) v.elementAt(i);
                    String title = (String) object[0];
                    String configString = (String) object[1];
                    byte[] image1Bytes = (byte[]) object[2];
                    byte[] image2Bytes = (byte[]) object[3];

                    Image image1Obj = null;
                    Image image2Obj = null;
                    // Image failures are caught per row, so a row with bad bytes is still added,
                    // just without its icon or image; null or zero-length arrays skip Image.a
                    // entirely.
                    try {
                        if (null != image1Bytes && image1Bytes.length > 0) {
                            image1Obj = Image.a(image1Bytes, 0, image1Bytes.length);
                        }
                        if (null != image2Bytes && image2Bytes.length > 0) {
                            image2Obj = Image.a(image2Bytes, 0, image2Bytes.length);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    HomePageContent hpContent = new HomePageContent();
                    hpContent.title = title;
                    hpContent.url = configString;
                    if (null != image1Obj) {
                        hpContent.icon = image1Obj.a;
                    }
                    if (null != image2Obj) {
                        hpContent.image = image2Obj.a;
                    }
                    channelCache.addElement(hpContent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return (channelCache.size() > 0) ? channelCache : null;
        }

        return null;
    }

    /**
     * 获取首页窗口项
     */
    public Vector getMainPageItems() {
        return JUCCore.getInstance().getMainPageItems();
    }

    /**
     * 获取热门配置项
     */
    public Vector getHotItems() {
        return JUCCore.getInstance().getHotItems();
    }

    /**
     * 获取点击频道项后的内容信息
     */
    public Vector getChannelItems(String configString) {
        // Returns null until getHomePageContents has stored a cache, whatever the config string.
        if (null != channelCache && null != configString) {
            Vector channelEntries = null;
            // This config string is served from the local history model, not the core: each
            // history URLItem with a non-empty title is copied as title and url only, with no icon
            // and no parseSiteImage pass.
            if (configString.equals("ext:show_nav:ln_hothis")) { // last visited,
                // read from history
                Vector v = JUCCore.getInstance().getHistoryModel().getHistory();
                if (null != v && !v.isEmpty()) {
                    channelEntries = new Vector(v.size());
                    for (int i = 0; i < v.size(); ++i) { // get
                        // rec/history
                        // sites
                        URLItem urlitem = (URLItem) v.elementAt(i);
                        String name = urlitem.title;
                        String url = urlitem.url;
                        if (null != name && name.length() > 0) {
                            URLItem item = new URLItem();
                            item.title = name;
                            item.url = url;
                            channelEntries.addElement(item);
                        }
                    }
                    return (channelEntries.size() > 0) ? channelEntries : null;
                }
                return null;
            }
            // Other channels use core rows {name, url, image bytes}; only the Image step is
            // guarded, so a row that fails its casts throws to the caller.
            Vector v = JUCCore.getInstance().getChannelItems(configString); // get result
            if (null != v && !v.isEmpty()) {
                channelEntries = new Vector(v.size());
                for (int i = 0; i < v.size(); ++i) {
                    Object[] object = (Object[]) v.elementAt(i);
                    String name = (String) object[0];
                    String url = (String) object[1];
                    byte[] imageBytes = (byte[]) object[2];
                    Image image = null;
                    try {
                        image = Image.a(imageBytes, 0, imageBytes.length);
                    } catch (Exception ex) {
                    }
                    // Rows with a null or empty name are dropped, so the result may be shorter
                    // than the core's Vector, and null when none survive.
                    if (null != name && name.length() > 0) {
                        URLItem item = new URLItem();
                        item.title = name;
                        item.url = url;
                        if (null != image) {
                            item.icon = image.a;
                        }
                        parseSiteImage(item);
                        channelEntries.addElement(item);
                    }
                }
                return (channelEntries.size() > 0) ? channelEntries : null;
            }
            return null;
        }

        return null;
    }

    /**
     * Moves a site-image name out of the item's url into siteImage, with .png appended, and
     * rewrites url without it, in two passes: first a trailing &siteimg= marker, then a
     * colon-separated siteimg= token. For ext:p:abc&siteimg=foo, the first pass gives foo.png and
     * ext:p:abc; rejoining gives ext:p:abc:, the trailing colon is cut and the ext:p: prefix
     * dropped, leaving abc. Any exception, such as from a null url, is swallowed, and the item
     * keeps whatever state it had reached.
     */
    public void parseSiteImage(URLItem configObj) {
        try {
            // Cleared first so that a value from an earlier call never survives when the URL has
            // no marker.
            configObj.siteImage = null;
            int pos = configObj.url.indexOf("&siteimg=");
            // The check is pos > 0, so a marker at index 0 is not taken as a site image.
            if (pos > 0) {
                configObj.siteImage = configObj.url.substring(pos + "&siteimg=".length()) + ".png";
                configObj.url = configObj.url.substring(0, pos);
            }
            String[] configInfo = configObj.url.split(":");
            int siteImgPos = -1;
            for (int i = 0; i < configInfo.length; ++i) {
                configInfo[i] = configInfo[i].trim();
                // For ext:lp:x:siteimg=bar, the = in siteimg=bar is at index 7, which passes the
                // length check, so siteImage becomes bar.png and token 3 is skipped when
                // rejoining, giving ext:lp:x. When several tokens match, the last one wins and the
                // earlier ones stay in the url.
                if (configInfo[i].startsWith("siteimg")) {
                    pos = configInfo[i].indexOf("=");
                    if (pos >= "siteimg".length()) {
                        configObj.siteImage = configInfo[i].substring(pos + 1) + ".png";
                        siteImgPos = i;
                    }
                }
            }
            // The url is rebuilt from the trimmed tokens, each followed by a colon; empty tokens
            // from trailing colons are already gone, since String.split drops trailing empty
            // strings.
            if (siteImgPos < configInfo.length) {
                configObj.url = null;
                for (int i = 0; i < configInfo.length; ++i) {
                    if (i == siteImgPos) {
                        continue;
                    }
                    if (configObj.url == null) {
                        configObj.url = configInfo[i] + ":";
                    } else {
                        configObj.url = configObj.url + configInfo[i] + ":";
                    }
                }
            }
            if (null != configObj.url && configObj.url.endsWith(":")) {
                configObj.url = configObj.url.substring(0, configObj.url.length() - 1);
            }
            if (null != configObj.url && configObj.url.startsWith("ext:p:")) {
                configObj.url = configObj.url.substring(("ext:p:".length()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 获取频道栏目列表
     */
    public Vector getChannelList() {
        // Rows are {title, url, icon bytes}, and each becomes a ChannelItem with the same title
        // and url.
        Vector channelList = JUCCore.getInstance().getChannelList();
        if (null == channelList || channelList.isEmpty()) {
            return null;
        }
        Vector channelEntries = new Vector(channelList.size());
        if (null == channelList || channelList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < channelList.size(); ++i) {
            Object[] object = (Object[]) channelList.elementAt(i);
            String title = (String) object[0];
            String url = (String) object[1];
            byte[] imageBytes = (byte[]) object[2];
            Image image = null;
            try {
                image = Image.a(imageBytes, 0, imageBytes.length);
            } catch (Exception ex) {
            }
            ;

            ChannelItem business = new ChannelItem();
            business.title = (String) object[0];
            business.url = (String) object[1];
            if (null != image) {
                business.icon = image.a;
            }
            try {
                // an icon looked up for this channel takes precedence
                Image icon = JUCCore.getInstance().getChannelIcon(business.url);
                if (null != icon) {
                    business.icon = icon.a;
                }
            } catch (Exception ex) {
            }
            // displayType is set by exact url match: lp_navi gives 1, lp_favor gives 2, the six
            // other listed pages give 0, and any other url keeps ChannelItem's default. A null url
            // throws here, uncaught.
            if (true == business.url.equals("ext:lp:lp_navi")) {
                business.displayType = 1;
            } else if (true == business.url.equals("ext:lp:lp_favor")) {
                business.displayType = 2;
            } else if (true == business.url.equals("ext:lp:lp_news")) {
                business.displayType = 0;
            } else if (true == business.url.equals("ext:lp:lp_life")) {
                business.displayType = 0;
            } else if (true == business.url.equals("ext:lp:lp_myzone")) {
                business.displayType = 0;
            } else if (true == business.url.equals("ext:lp:lp_game")) {
                business.displayType = 0;
            } else if (true == business.url.equals("ext:lp:lp_music")) {
                business.displayType = 0;
            } else if (true == business.url.equals("ext:lp:lp_video")) {
                business.displayType = 0;
            }
            channelEntries.addElement(business);
        }
        return (channelEntries.size() > 0) ? channelEntries : null;
    }

    /**
     * 检测指定Tab是否为首页
     */
    public boolean isVisibleAt(int nTabIndex) {
        return JUCCore.getInstance().isMainPageVisibleAt(nTabIndex);
    }

    /**
     * 获取当前标签页索引
     */
    public int getCurrentTab() {
        return JUCCore.getInstance().getCurrentTab();
    }

    public int getTabCount() {
        return JUCCore.getInstance().getSearchCount();
    }

    /**
     * 重新初始化首页View
     */
    public void refreshHomePage() {
        JUCCore.getInstance().refreshHomePage();
    }

    public void addListener(JUCClientListener listener) {
        JUCCore.getInstance().addMainPageListener(listener);
    }

    public void removeListener(JUCClientListener listener) {
        JUCCore.getInstance().removeMainPageListener(listener);
    }

    public boolean hasListener(JUCClientListener listener) {
        return JUCCore.getInstance().hasMainPageListener(listener);
    }

    public void registerListener(JUCClientListener listener) {
        JUCCore.getInstance().registerMainPageListener(listener);
    }

    public String getPageTitle(int index, int tab) {
        return JUCCore.getInstance().getPageTitle(index, tab);
    }

    public String getCurrentUrl() {
        return JUCCore.getInstance().getCurrentUrl();
    }

    public String getCurrentTitle() {
        return JUCCore.getInstance().getCurrentTitle();
    }

    public void deleteChannel(String channel) {
        JUCCore.getInstance().deleteChannel(channel);
    }

    public void clearCache() {
        JUCCore.getInstance().clearCache();
    }

    public void flushHistory() {
        JUCCore.getInstance().flushHistory();
    }
}
