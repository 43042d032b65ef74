/*
 * A list adapter that shows the title of each MediaItem in a vector, one row per element. Each row
 * alternates between two background drawables by position parity. The text turns a different color
 * while pressed, and long titles are truncated in the middle. A null vector passed in is replaced
 * by an empty one, so getCount is always defined. getItem and getItemId return null and 0 for
 * every position.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.MediaItem;

import com.uc.resource.ResourceManager;

import java.util.Vector;

public class WebsiteSearchListAdapter extends BaseAdapter {
	/**
	 * Every element must be a MediaItem, because getView casts it to read the title.
	 */
	protected Vector items;
	private LayoutInflater inflater;
	private TextView titleView;
	private Context context;
	public WebsiteSearchListAdapter(Context context, Vector itemsVector){
		inflater =  LayoutInflater.from(context);
		this.context = context;
		if(itemsVector != null){
			// The caller's vector is kept by reference, not copied.
			this.items = itemsVector;
		}else{
			this.items = new Vector();
		}
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The pressed state comes first because ColorStateList uses the first matching state set.
		// The empty set matches any state, so it acts as the default color.
		final int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed},
				new int[0],};
		final int[] colors = new int[] {ResourceManager.getInstance().getColor(35), ResourceManager.getInstance().getColor(34) };

		// A reused row has its background, text, size, color and padding all set again below, so
		// no values from another position remain.
		if (convertView != null)
		{
			/* Reuse the given view */
		}
		else
		{
			/* No view - inflate it. */
			convertView = inflater.inflate(R.layout.website_search_item, null);
		}

		Drawable drawableDivider;
		// Positions 0, 2, 4 get the first drawable, and 1, 3, 5 get the second.
		if(position % 2 == 0){
			drawableDivider = ResourceManager.getInstance().getDrawable(10243);
		}else{
			drawableDivider = ResourceManager.getInstance().getDrawable(10244);
		}

		
		convertView.setBackgroundDrawable(drawableDivider);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_item_height));
		int lPadding = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_list_adapter_l_padding);
		int bPadding = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_list_adapter_b_padding);
		int tPadding = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_list_adapter_t_padding);
		titleView = (TextView)convertView.findViewById(R.id.text);
		titleView.setText(((MediaItem)items.get(position)).title);
		titleView.setLayoutParams(params);
		titleView.setTextColor(new ColorStateList(states, colors));
		titleView.setPadding(lPadding, tPadding, lPadding, bPadding);
		// Middle truncation keeps both the start and the end of a long title visible.
		titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		return convertView;
	}

}
