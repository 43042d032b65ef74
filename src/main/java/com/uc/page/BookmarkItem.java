/*
 * Plain data holder for one bookmark: title, url, icon bitmap and kind byte.
 */
package com.uc.page;

import android.graphics.Bitmap;

public class BookmarkItem
{
	public String title;
	public String url;
	public Bitmap icon;
	public byte kind;
}
