/*
 * Binds a Vector of MediaItems to url_item rows through a ViewHolder kept in each row's tag,
 * switching icons and the second text line by the item's selected flag.
 */
package com.uc.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.MediaItem;

import java.util.Vector;

/**
 * Rows with name, URL and icon. Selected items are folders and hide the URL line. As in the engine,
 * an item's url field holds the name and its title field the address.
 */
public class AdapterURLItem extends BaseAdapter {
	protected Vector items;

	public void setItems(Vector items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * With no backing list yet, src itself is adopted; otherwise its elements are appended, and a
	 * null src only refreshes.
	 */
	public void addItems(Vector src) {
		if (null == items) {
			setItems(src);
		} else {
			if (src != null) {
				items.addAll(src);
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// Positions wrap modulo the size, so position 4 of 3 items gives element 1.
		return items == null ? null : (MediaItem) items.elementAt(position
				% items.size());
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looked up once per inflated row and stored with setTag, so recycled rows reuse the same
	 * child views.
	 */
	class ViewHolder {
		ImageView icon;
		TextView titleView;
		TextView urlView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final MediaItem item = (MediaItem) getItem(position);
		View itemView;
		ViewHolder holder;

		if (null != convertView) {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			itemView = inflater
					.inflate(R.layout.url_item, parent, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) itemView
					.findViewById(R.id.url_item_icon);
			holder.titleView = (TextView) itemView
					.findViewById(R.id.url_item_title);
			holder.urlView = (TextView) itemView
					.findViewById(R.id.url_item_url);
			itemView.setTag(holder);
		}
		
		if (item != null) {

			holder.titleView.setText(item.url);
			if( item.selected ) {
				if( "..".equals(item.title)){
					holder.icon.setImageResource(R.drawable.folder_up);
				}else{
					holder.icon.setImageResource(R.drawable.folder);
				}
				
				// Recycled rows can arrive with the url line hidden, which is why the non-folder
				// branch sets it back to VISIBLE.
				holder.urlView.setVisibility(View.GONE);
			}
			else{
				holder.urlView.setVisibility(View.VISIBLE);
				holder.urlView.setText(item.title);
				// Without a decoded thumbnail, the generic bookmark icon is shown.
				if( item.thumbnail == null ) {
					holder.icon
							.setImageResource(R.drawable.bookmark);
				}else {
					holder.icon.setImageBitmap(item.thumbnail);
				}
			}
		} else {
			// A null item shows the unsync text and no icon.
			holder.titleView.setText(R.string.txt_unsync);
			holder.icon.setImageDrawable(null);
		}

		return itemView;
	}

}
