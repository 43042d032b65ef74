/*
 * Binds MediaItems to thumbnail rows: folder and bookmark icons in edit mode, a thumbnail
 * otherwise. Thumbnails are decoded on first bind from the activity's assets, named by the item's
 * mimeType, and cached on item.thumbnail so later binds reuse them. A failed decode falls back to
 * the noimage.png asset. Asset access needs the activity, so only the constructor that takes one
 * allows thumbnails to load.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dialog.MediaItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class AdapterSubMainContent extends BaseAdapter{
	protected Vector items;
	protected boolean editMode = false;
	public ActivitySubMainContent activity = null;
	public AdapterSubMainContent()
	{
	    super();
	}
	public AdapterSubMainContent(ActivitySubMainContent context)
	{
	    super();
	    activity = context;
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
	 * With no backing list yet, src itself is adopted; otherwise its elements are appended, and a
	 * null src only refreshes.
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
		// Positions wrap modulo the size, so position 7 of 5 items gives element 2.
		return items == null?null:(MediaItem)items.elementAt(position % items.size());
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		final MediaItem item = (MediaItem)getItem(position);
		ItemChannelContent itemView;
		if( null != convertView ) {
			itemView = (ItemChannelContent)convertView;
		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			itemView = (ItemChannelContent)inflater.inflate(R.layout.thumbnail_item, parent, false);
		}
		itemView.setIconVisible(false);
		if( null != item ) {
			if( isEditMode() ) {
				// Selected items are folders, and the ".." entry gets the folder-up icon.
				if( item.selected) {
					if( "..".equals(item.title)){
						itemView.setIconResource(R.drawable.folder_up);
					}else{
						itemView.setIconResource(R.drawable.folder);
					}
				}else{
					itemView.setIconResource(R.drawable.bookmark);
				}
			} else {
				if( null == item.thumbnail ) {

					try{
						// Without an activity or image name the default icon is used. item.thumbnail
						// stays null, so this check repeats on every bind.
						if ( activity != null && item.mimeType != null) {
							// mimeType is used here as the name of the asset file.
							item.thumbnail = decodeAsset(item.mimeType);
							if( item.mimeType != null && item.thumbnail != null ){ 
								itemView.setIcon(item.thumbnail);
							}else if( item.mimeType != null && item.thumbnail == null ){								
								item.thumbnail = decodeAsset("noimage.png");
								itemView.setIcon(item.thumbnail);		
							}else if( item.mimeType == null && item.thumbnail == null ){
								
							}
						}else{
							itemView.setIconResource(R.drawable.default_site_icon);
						}
					}catch(IOException ex)
					{
						try{
							item.thumbnail = decodeAsset("noimage.png");
							itemView.setIcon(item.thumbnail);
						}catch(IOException e){
						}
					}
				}else {
					itemView.setIcon(item.thumbnail);
				}
			}
			// A missing url is replaced on the item itself with the no-title text before it is
			// shown.
			if( item.url == null || item.url.length() == 0) {
				item.url = itemView.getResources().getString(R.string.txt_no_title);
			}
			itemView.setTitle(item.url);
		} else {
			itemView.setTitle(itemView.getResources().getString(R.string.txt_unsync));
		}
		
		return itemView;
	}

	/**
	 * Opens the named asset through the activity and decodes it, closing the stream even if
	 * decoding throws; activity must be non-null.
	 */
	private Bitmap decodeAsset(String name) throws IOException {
		InputStream in = activity.getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

}
