/*
 * Builds the suggestion list for a browser address or search box from the text typed so far.
 * updateFilter holds one lock for the whole rebuild and works in order: it regenerates prefix and
 * domain-ending guesses, then collects those guesses and any preloaded and history items whose
 * title or URL contains the text, and in search mode appends an item that offers a search for the
 * text itself. getCount, getItem and getView read the resulting matches under the same lock.
 * getView draws single-line or two-line rows depending on the mode fixed at construction.
 * Preloaded and history lists come from callers through the set/add methods and are searched only
 * at the next updateFilter.
 */
package com.uc.browser;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.MediaItem;

import com.uc.resource.ResourceManager;

import java.util.Vector;

/**
 * 搜索栏、地址栏自动完成列表的 adapter。
 */
public class AdapterAutoComplete extends BaseAdapter {
    /**
     * The mode chooses the row layout in getView and decides whether updateFilter appends the
     * final search item.
     */
    public static final int MODE_SEARCH = 0; //!< 使用 search UI，提供搜索此项。
    public static final int MODE_COMPLETE = 1; //!< 使用简单 UI，仅作为文字自动完成列表。

    /**
     * Guards matches and matchCount: updateFilter writes them and the list accessors read them
     * under it, so a reader never sees a half-built list.
     */
    protected final Object lock = new Object();
    protected Vector matches;
    /**
     * Equals matches.size() whenever updateFilter returns, since every add is paired with an
     * increment and both are reset in the same locked call.
     */
    protected int matchCount;

    protected Vector historyItems;  //!< 历史记录
    /**
     * Rebuilt from scratch on every updateFilter call; its items carry only a title.
     */
    protected Vector domainSuggestions; //!< url 后缀完成建议
    protected Vector preloadedItems; //!< 预装动态数据项

    /**
     * Each constructor overwrites this initial value: the no-arg one picks MODE_COMPLETE, the
     * other takes the caller's mode.
     */
    private int type = MODE_SEARCH; //!< 模式。
    /**
     * When false, updateFilter offers no prefix or domain-ending guesses, leaving only preloaded,
     * history and search items.
     */
    private boolean urlPrefixEnabled = true;

    public AdapterAutoComplete() {
        type = MODE_COMPLETE;
    }

    public AdapterAutoComplete(int type) {
        this.type = type;
    }

    /**
     * Takes effect at the next updateFilter; the matches already built stay as they are.
     */
    public void setUrlPrefixEnabled(boolean enabled) {
        urlPrefixEnabled = enabled;
    }

    /**
     * 更新自动完成数据的比对过滤内容。
     * @param filter
     */
    public void updateFilter(String filter) {
        // The lock covers everything through notifyDataSetChanged, so readers see either the old
        // list or the new one. filter must be non-null because it is lowercased first; all
        // matching is case-insensitive.
        synchronized (lock) {
            matchCount = 0;
            if (preloadedItems == null) {

            }
            // Created lazily and cleared on every call, so guesses never carry over from an
            // earlier filter.
            if(domainSuggestions == null) {
            	domainSuggestions = new Vector();
            }
            String strFilter = filter.toLowerCase();

            domainSuggestions.clear();
            
            if(urlPrefixEnabled && strFilter != null && !strFilter.equals("")) {
            	
            	//www?
                if("www.".startsWith(strFilter)) {
                	MediaItem item = new MediaItem();
                	item.title = "www.";
                	
                	domainSuggestions.add(item);
                }

            	//wap?
                if("wap.".startsWith(strFilter)) {
                	MediaItem item = new MediaItem();
                	item.title = "wap.";
                	
                	domainSuggestions.add(item);
                }

            	//http?
                if("http://".startsWith(strFilter)) {
                	MediaItem item = new MediaItem();
                	item.title = "http://";
                	
                	domainSuggestions.add(item);
                }

            	//https?
                if("https://".startsWith(strFilter)) {
                	MediaItem item = new MediaItem();
                	item.title = "https://";
                	
                	domainSuggestions.add(item);
                }  
                
            	//bbs?
                if("bbs.".startsWith(strFilter)) {
                	MediaItem item = new MediaItem();
                	item.title = "bbs.";
                	
                	domainSuggestions.add(item);
                }     
                
            	
                //最后一个小数点的位置
                int lastIndex = strFilter.lastIndexOf(".");
                if(!"www.".startsWith(strFilter) && !"wap.".startsWith(strFilter)) {
                    String start = null;
                    // Without a dot the whole text plus a dot becomes the stem ("sina" gives
                    // "sina."); with one, everything up to and including the last dot is kept
                    // ("sina.c" gives "sina.", so the guess is "sina.com").
                    if(lastIndex < 0) {
                    	start = strFilter + ".";
                    } else {
                    	start = strFilter.substring(0, lastIndex + 1);
                    }
                    
                	//com?
                    if(
                		strFilter.endsWith(".com") ||
                		strFilter.endsWith(".com.")
                		) {
                    } else {
                    	MediaItem item = new MediaItem();
                    	item.title = start + "com";
                    	
                    	domainSuggestions.add(item);
                    }

                    //以小数点结尾，扩展
                    if(strFilter.endsWith(".")) {
                    	MediaItem itemCn = new MediaItem();
                    	itemCn.title = start + "cn";
                    	
                    	MediaItem itemComCn = new MediaItem();
                    	itemComCn.title = start + "com.cn";

                    	MediaItem itemNet = new MediaItem();
                    	itemNet.title = start + "net";

                    	MediaItem itemOrg = new MediaItem();
                    	itemOrg.title = start + "org";
                    	
                    	domainSuggestions.add(itemCn);
                    	
                    	// After a trailing .com. only the cn ending applies, so "sina.com." yields
                    	// just "sina.com.cn".
                    	if(
                    		start.endsWith(".com.")
                    		) {
                    		
                    	} else {
    	                	domainSuggestions.add(itemNet);
    	                	domainSuggestions.add(itemComCn);
    	                	domainSuggestions.add(itemOrg);
                    	}
                    }
                }
            }

            // matches is reused across calls; together with the earlier reset of matchCount, both
            // start empty.
            if(matches != null) {
            	matches.clear();
            } else {
            	matches = new Vector();
            }

            int filterLength = strFilter.length();
            //先加入域名补全建议
            int size = domainSuggestions.size();
            for (int j = 0; j < size; j++) {
            	MediaItem item = (MediaItem) domainSuggestions.elementAt(j);
            	
                if(item.title.toLowerCase().contains(strFilter) && item.title.length() != filterLength) {
                	matches.add(item);
                    matchCount++;
                    
                    // The cap check follows the add, so a scan stops once more than 100 items are
                    // held. The later lists are still scanned, and each adds at most one item
                    // before its own check stops it.
                    if(matchCount > 100) {
                    	break;
                    }
                }
            }
            
            // 扫描预装动态数据项，accept 才放入 matches。
            if (preloadedItems != null) {
                size = preloadedItems.size();
                for (int j = 0; j < size; j++) {
                	MediaItem item = (MediaItem) preloadedItems.elementAt(j);
                    // Preloaded items also match on URL, and a URL match admits an item even when
                    // its title equals the typed text.
                    if((item.title.toLowerCase().contains(strFilter) && item.title.length() != filterLength) 
                    			|| (item.url != null && item.url.toLowerCase().contains(strFilter))) {
                    	matches.add(item);
                        matchCount++;
                        
                        if(matchCount > 100) {
                        	break;
                        }
                    }
                }
            }
            
            // 历史记录
            if(historyItems != null) {
            	
	            // History is scanned last, after preloaded items, by the same title and URL rules.
	            size = historyItems.size();
	            for (int j = 0; j < size; j++) {
	                MediaItem item = (MediaItem) historyItems.elementAt(j);
	                if((item.title.toLowerCase().contains(strFilter) && item.title.length() != filterLength) 
	        			|| (item.url != null && item.url.toLowerCase().contains(strFilter))) {
	
	                	matches.add(item);
	                    matchCount++;
	                    
	                    if(matchCount > 100) {
	                    	break;
	                    }
	                }
	            }
            }  
            
            // 搜索模式下，加入一个点击搜索“~”
            if (type == MODE_SEARCH) {
            	// Added after the cap checks and regardless of them. Its url holds the search
            	// prompt that getView shows on the first line, with the typed text on the second.
            	if(strFilter != null && strFilter.length() > 0) {
                    MediaItem item = new MediaItem();
                    item.kind = 101;
                    item.url = "搜索\"" + strFilter + "\"";
                    item.title = strFilter;
                    
                    matches.add(item);
                    matchCount++;
            	}
            }

            // Called while the lock is held; a listener that reads the adapter synchronously on
            // this thread re-enters the same monitor, which Java allows.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return matchCount;
        }
    }

    @Override
    public Object getItem(int position) {
        // Reads under the lock and wraps position by the vector size.
        synchronized (lock) {
            // Returns null before the first updateFilter or when nothing matched.
            return (matches != null && !matches.isEmpty()) ? (MediaItem)matches.elementAt(position % matches.size()) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // State specs are tried in order and the first match wins, so the pressed entry must
        // precede the empty set, which matches every state. Pressed rows take the first resource
        // color; all others take the second.
        final int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed }, // pressed
                new int[] {  }  // default
        };

        final int[] colors = new int[] {
                ResourceManager.getInstance().getColor(35),
                ResourceManager.getInstance().getColor(34)
        };

        // With no matches no row view is built and null is returned.
        if (matchCount == 0) {
            // do nothing for now.
        } else {

            if (type == MODE_COMPLETE) {
            	TextView myView = null;
                // A recycled view is reused as is; the inflated layout's root must be a TextView
                // for the cast.
                if (convertView != null) {
                    myView = (TextView)convertView;
                } else {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    myView = (TextView) inflater.inflate(R.layout.autocompletetmenuitem, parent, false);
                }
                synchronized (lock) {
                    MediaItem item = (MediaItem) matches.elementAt(position);

                    myView.setText(item.title);
                    myView.setTextColor(new ColorStateList(states, colors));
                    // Even and odd positions alternate between two row backgrounds.
                    if (position % 2 == 0) {
                        myView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10243));
                    } else {
                        myView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10244));
                    }

                    Drawable drawable = null;
                    // Kinds 1, 2 and 3 get a trailing icon. Any other kind, such as the search
                    // item, gets null, which also clears an icon left on a recycled view.
                    switch (item.kind) {
                        case 1:
                            drawable = ResourceManager.getInstance().getDrawable(10023);
                            break;
                        case 2:
                        case 3:
                            drawable = ResourceManager.getInstance().getDrawable(10078);
                            break;
                    }
                    myView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    //phone_auto_com_item_margin_top
                    int mt = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.phone_auto_com_item_margin_top);
                    //phone_auto_com_item_margin_bottom
                    int mb = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.phone_auto_com_item_margin_bottom);
                    //phone_auto_com_item_padding
                    int p = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.phone_auto_com_item_padding);
                    
                    // Padding is reapplied from dimension resources on every bind, so recycled
                    // rows are reset.
                    myView.setPadding(p, mt, p, mb);
                    view = myView;
                }
            } else { // search
                View myView = null;
                if (convertView != null) {
                    myView = convertView;
                } else {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    myView = inflater.inflate(R.layout.autocompletetmenuitemfull, parent, false);
                }
                TextView line1 = (TextView) myView.findViewById(R.id.title);
                TextView line2 = (TextView) myView.findViewById(R.id.suggestion_url);
                ImageView icon = (ImageView) myView.findViewById(R.id.icon);

                synchronized (lock) {
                    MediaItem item = (MediaItem) matches.elementAt(position);
                    // Items with a url show it on the first line and the title below; items
                    // without one, like domain guesses, show the title on both lines.
                    line1.setText((item.url == null) ? item.title : item.url);
                    line2.setText(item.title);
                    line1.setTextColor(new ColorStateList(states, colors));
                    line2.setTextColor(new ColorStateList(states, colors));
                    if (position % 2 == 0) {
                        myView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10243));
                    } else {
                        myView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10244));
                    }
                    int mt = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.phone_auto_com_item_mt);
                    int mb = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.phone_auto_com_item_mt);
                    myView.setPadding(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.phone_auto_com_item_padding), mt,
                            ResourceManager.getInstance().getDimensionPixelSize(R.dimen.phone_auto_com_item_padding), mb);

                    Drawable drawable = null;
                    switch (item.kind) {
                        case 1:
                            drawable = ResourceManager.getInstance().getDrawable(10023);
                            break;
                        case 2:
                        case 3:
                            drawable = ResourceManager.getInstance().getDrawable(10078);
                            break;
                    }
                    // A null drawable clears the icon of a recycled row when the kind has none.
                    icon.setImageDrawable(drawable);
                    view = myView;
                }
            }
        }

        return view;
    }

    public void setPreloadedItems(Vector items) {
        this.preloadedItems = items;
    }

    public void addPreloadedItems(Vector items) {
        if (preloadedItems == null) {
            // When none are held, the caller's Vector itself becomes the list, so later additions
            // append into that same object; a null argument leaves the list null.
            setPreloadedItems(items);
        } else if (items != null) {
            preloadedItems.addAll(items);
        }
    }

    public void setHistoryItems(Vector items) {
        historyItems = items;
    }

    public void addHistoryItems(Vector items) {
        if (historyItems == null) {
            // Same adoption rule as addPreloadedItems: the first Vector passed is kept as the
            // history list itself.
            setHistoryItems(items);
        } else {
            if (items != null) historyItems.addAll(items);
        }
    }

    public boolean isUrlPrefixEnabled() {
        return urlPrefixEnabled;
    }
}
