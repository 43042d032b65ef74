/*
 * Adapts a Vector of HomePageContent to thumbnail rows, showing each content's icon states and
 * using its url as the row title.
 */
package com.uc.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.uc.jcoreshell.HomePageContent;

import java.util.Vector;

public class AdapterChannelContent extends BaseAdapter {
	private Vector items;

	public void setItems(Vector items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// Positions wrap modulo the size, so position 4 of 3 items returns element 1; a null or
		// empty Vector yields null.
		return items == null || items.size() == 0 ? null : items.elementAt(position % items.size());
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HomePageContent content = (HomePageContent) getItem(position);
		ItemChannelContent itemView;
		if( null != convertView ) {
			itemView = (ItemChannelContent) convertView;
		}else{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			itemView = (ItemChannelContent) inflater.inflate(
					R.layout.thumbnail_item, parent, false);
		}
		itemView.setIconVisible(true);
		if( null != content ) {
			itemView.setIconStates(content.icon, content.image);
			// A null or empty url falls back to the no-title text; a null element gets the unsync
			// text in the else branch.
			itemView.setTitle((content.url!=null && !"".equals(content.url))?content.url:itemView.getResources().getString(R.string.txt_no_title));
		}else{
			itemView.setTitle(itemView.getResources().getString(R.string.txt_unsync));
		}
		
		return itemView;
	}

}
