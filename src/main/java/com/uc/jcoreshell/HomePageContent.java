/*
 * Mutable holder for a home page entry's title, URL, image and icon.
 */
package com.uc.jcoreshell;

import android.graphics.Bitmap;

public class HomePageContent {
	public String title = null;
	public String url = null;
	public Bitmap image;
	public Bitmap icon = null;
}
