/*
 * Holds a public integer slot paired with a bitmap image.
 */
package com.uc.browser2;

import app.ui.BitmapHolder;

class CacheEntry {

	public int slot;

	public BitmapHolder image;

}
