/*
 * Renders ViewControlBar popup menu entries as TextViews with the icon drawn above the text;
 * disabled entries get a dimmed icon and the disabled text colour. An entry whose icon resource is
 * -1 becomes an empty, disabled placeholder cell.
 */
package com.uc.browser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AdapterPopupMenu extends BaseAdapter {

	private ViewControlBar.PopupMenuItem items[];
	/**
	 * Drawable alpha runs from 0 to 255; disabled icons are drawn at 90, about 35% opacity.
	 */
	private static final int enabledAlpha = 255;
	private static final int disabledAlpha = 90;

	AdapterPopupMenu(ViewControlBar.PopupMenuItem[] items) {
		this.items = items;
	}

	public ViewControlBar.PopupMenuItem getItem(int position) {
		return items[position];
	}

	public void setItems(ViewControlBar.PopupMenuItem[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.length;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Icon size in pixels, read from the dimensions on the first real entry and then reused; 0
	 * means not yet loaded.
	 */
	private int iconHeight = 0;
	private int iconWidth = 0;
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			tv = (TextView) inflater.inflate(
					R.layout.control_bar_popup_menu_item, parent, false);
		} else {
			tv = (TextView) convertView;
		}

		// Placeholder cells clear the text, icon and id, so a recycled view shows nothing from its
		// previous entry.
		if (-1 == items[position].getIconRes()) {
			tv.setText(null);
			tv.setCompoundDrawables(null, null, null, null);
			tv.setId(-1); 
			tv.setEnabled(false); 
		} else {
			
			if ( 0 == iconHeight ) {
				iconHeight = (int) parent.getResources().getDimension(R.dimen.popup_menu_icon_height);
				iconWidth = (int) parent.getResources().getDimension(R.dimen.popup_menu_icon_width);
			}
			tv.setText(items[position].getTextRes());
			try {
				Drawable dw = tv.getResources().getDrawable(
						items[position].iconRes);
				// setCompoundDrawables uses the drawable's own bounds, so they must be set here or
				// the icon has no size.
				dw.setBounds(0, 0, iconWidth, iconHeight);

				if (items[position].enabled) {
					dw.setAlpha(enabledAlpha);
				} else {
					dw.setAlpha(disabledAlpha);
				}
				tv.setCompoundDrawables(null, dw, null, null);
				tv.setCompoundDrawablePadding(0);
				// The row's view id becomes the entry's icon resource id; placeholders get -1.
				tv.setId(items[position].iconRes);
			} catch (OutOfMemoryError error) {
				System.gc();
			}

			tv.setClickable(! items[position].enabled);
			tv.setFocusable(!items[position].enabled);
			tv.setEnabled(items[position].enabled);
			tv.setTextColor( items[position].enabled?
					 tv.getResources().getColor(R.color.text_default)
					:tv.getResources().getColor(R.color.text_disable));

		}

		return tv;
	}

}
