/*
 * Loads navigation landing-page entries and, for each, the plugin data stored under its title,
 * keeping both in static vectors shared by every instance. The constructor fetches the entries
 * only when none are held yet, but rebuilds the parallel per-entry data every time. lookupText
 * reads the fifth element of the data whose entry title matches, and falls back to a direct query
 * when the static vectors are empty. recycle drops both, so the next construction reloads from the
 * NavigationFacade.
 */
package com.uc.browser;

import com.uc.page.BookmarkItem;
import com.uc.page.NavigationFacade;
import com.uc.page.PageManager;

import java.util.Vector;

public class BuzData {
    public static final String tag = "BuzData";
    
    private static NavigationFacade dataSource = null;
    private static Vector items = null;
    private static Vector cachedItems = null;
    
    public BuzData() {
        // Entries are kept across instances; only the first construction, or one after recycle,
        // queries the facade.
        if(null == items){
            dataSource = PageManager.getInstance().getNavigationFacade();
            items  = dataSource.getLpEntries();
        }
        
        if (null != items) {
            cachedItems = new Vector();

            // Index i in cachedItems holds the data for index i in items, which lookupText relies
            // on.
            for (int i = 0; i < items.size(); i++) {
                cachedItems.add(PageManager.getInstance()
                        .getPluginData(((BookmarkItem)items.get(i)).title));
            }
        }
    }
    
    public static  String lookupText(String url){
        // A one-element default, so the method returns an empty string when no title matches.
        String[] buzUrl = new String[]{""};
        if(null != items && null != cachedItems){
            for(int i = 0; i < cachedItems.size(); i++) {
                // Every entry is checked, so the last matching entry wins.
                if(url.equals(((BookmarkItem)items.get(i)).title)) {
                    Vector item = (Vector)cachedItems.get(i);
                    if(item.size()> 4) {
                        buzUrl = (String[]) item.get(4);
                    }
                }
            }
        }else{
            // This path stores the entries but not cachedItems, so later calls repeat the direct
            // query until a constructor runs.
            dataSource = PageManager.getInstance().getNavigationFacade();
            items  = dataSource.getLpEntries();
            if(null != items){
                for(int i = 0; i < items.size(); i++) {
                    if(url.equals(((BookmarkItem)items.get(i)).title)){
                        Vector item = PageManager.getInstance().getPluginData(((BookmarkItem)items.get(i)).title);
                        if(item.size()>4){
                            buzUrl = (String[]) item.get(4);
                        }
                    }
                }
            }
        }
        
        return buzUrl[0];
    }
    
    public Vector getItems() {
        return cachedItems;
    }
    
    public void recycle() {
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i);
            }
            items = null;
        }
        if (null != cachedItems) {
            for (int i = 0; i < cachedItems.size(); i++) {
                cachedItems.get(i);
            }
            cachedItems = null;
        }
    }
}
