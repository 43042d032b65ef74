/*
 * Holds a page snapshot bitmap with its title, url and favicon.
 */
package com.uc.page;

import android.graphics.Bitmap;

/**
 * Snapshot info.
 */
public class ImageInfo
{
	public Bitmap snapshot;
	public String title = null;
	public String url = null;
	public Bitmap favicon = null;
}
