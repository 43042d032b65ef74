/*
 * Shows the Vector of MediaItem search engines given to setEngines as CheckedTextView rows, each
 * labelled with the item's url and led by its thumbnail or a default icon.
 */
package com.uc.browser;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import app.dialog.MediaItem;

import com.uc.resource.ResourceManager;

import java.util.Vector;

/**
 * 搜索引擎列表用的 adapter。
 */
public class AdapterSearchEngineList extends BaseAdapter {
    private Vector engines;

    @Override
    public int getCount() {
        return (engines == null) ? 0 : engines.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps position by the size and returns null when no engines are held.
        return (engines == null || engines.size() == 0) ? null : engines.elementAt(position % engines.size());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = null;
        MediaItem item = (MediaItem) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = (CheckedTextView)inflater.inflate(R.layout.searchenginelistitemfavorite, parent, false);
        } else {
            view = (CheckedTextView)convertView;
        }
        view.setTextColor(ResourceManager.getInstance().getColor(16));
        if (item != null) {
            view.setText(item.url);
            Drawable d;
            // setCompoundDrawables uses the drawable's bounds, so both the thumbnail and the
            // fallback icon are sized to 24 by 24 pixels first.
            if (item.thumbnail != null) {
                d = new BitmapDrawable(item.thumbnail);
            } else {
                d = view.getResources().getDrawable(R.drawable.menu_fav_fav);
            }
            d.setBounds(0, 0, 24, 24);
            view.setCompoundDrawables(d, null, null, null);
            view.setCompoundDrawablePadding(5);
        } else {
            // Without an item, the row shows the settings label instead.
            view.setText(R.string.menu_searchenginelist_settings);
        }

        return view;
    }

    public void setEngines(Vector engines) {
        this.engines = engines;
    }
}
