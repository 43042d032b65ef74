/*
 * Binds history MediaItems to rows that hold an ItemChannelContent and a bookmark toggle icon. For
 * each row, getView asks PageManager.hasBookmark whether to show the checked or the unchecked
 * icon. A tap removes the bookmark through the entry facade or asks ActivityHistory to add it,
 * then refreshes the list so the icon is checked again. The constructor casts its context, so it
 * must be an ActivityHistory, which is later used for adding and for toasts.
 */
package com.uc.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.page.PageManager;

import java.util.Vector;

public class AdapterHistory extends BaseAdapter{
	protected Vector items;
	protected boolean editMode = false;
	ActivityHistory activity = null;
	public AdapterHistory(Context context)
	{
	    super();
	    activity = (ActivityHistory)context;
	}
	public void setItems(Vector items) {
		this.items = items;
		notifyDataSetChanged();
	}
	public void setEditMode( boolean mode ) {
		editMode = mode;
	}
	public boolean isEditMode() {
		return editMode;
	}
	/**
	 * With no backing list yet, src itself becomes the list; otherwise its elements are appended.
	 * A null src only triggers a refresh.
	 */
	public void addItems(Vector src) {
		if( null == items) {
			setItems(src);
		}else{
			if( src != null ) {
				items.addAll(src);
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// Positions wrap modulo the size, so position 5 of 3 items gives element 2.
		return items == null?null:(MediaItem)items.elementAt(position % items.size());
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stored in each inflated row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ItemChannelContent channelView;
		ImageView actionIcon;
	}
	public View getView(int position, View convertView, ViewGroup parent) {

		final MediaItem item = (MediaItem)getItem(position);
		View itemView;
		ViewHolder holder;
		if( null != convertView ) {
			itemView = convertView;
			holder = (ViewHolder)convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			itemView = inflater.inflate(R.layout.history_item, parent, false);
			
			holder = new ViewHolder();
			holder.channelView = (ItemChannelContent)itemView.findViewById(R.id.thumbnail_item_layout);
			holder.actionIcon = (ImageView)itemView.findViewById(R.id.item_action_icon);
			itemView.setTag(holder);
		}
		holder.channelView.setIconVisible(false);
		if( null != item ) {
	
			holder.channelView.setIconResource(R.drawable.default_site_icon);
			// A missing url is overwritten on the item itself with the no-title text, so the
			// hasBookmark check and both click handlers see that text.
			if( item.url == null || item.url.length() == 0) {
				item.url = itemView.getResources().getString(R.string.txt_no_title);
			}
			holder.channelView.setTitle(item.url);
		} else {
			holder.channelView.setTitle(itemView.getResources().getString(R.string.txt_unsync));
		}
		// INVISIBLE hides the toggle on placeholder rows but keeps its space in the layout.
		holder.actionIcon.setVisibility(null != item ? View.VISIBLE : View.INVISIBLE);
		if(null != item && PageManager.getInstance().hasBookmark(item.url, item.title)){
			holder.actionIcon.setImageResource(R.drawable.bookmark_checked);
			// Listeners are attached again on every bind, so a recycled row acts on its current
			// item, captured through the final local.
			holder.actionIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PageManager.getInstance().getEntryFacade().removeBookmark(null, item);
					// Rebinding the rows queries hasBookmark again, which flips the icon.
					notifyDataSetChanged();
					Toast.makeText(activity, R.string.msg_unbookmarked, Toast.LENGTH_SHORT).show();					
				}
			});
		}else{
			holder.actionIcon.setImageResource(R.drawable.bookmark_unchecked);
			holder.actionIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.addUrlItem(item.url, item.title);	
					notifyDataSetChanged();
				}
			});
		}
		
		return itemView;
	}

}
