/*
 * Mutable holder for a channel's title, URL, type byte and icon.
 */
package com.uc.jcoreshell;

import android.graphics.Bitmap;

public class ChannelItem {
	public String title;
	public String url;
	public byte type;
	public Bitmap icon;
	
}
