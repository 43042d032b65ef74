/*
 * Keeps one app.ui.BitmapHolder together with a draw offset, a logical size given by the caller
 * and the buffer's real size. createBitmap or set fills it, and recycle empties it. matchesSize
 * compares against the real buffer size, so a caller can check whether the existing buffer can be
 * reused before it calls createBitmap.
 */
package com.uc.browser2;

/**
 * Holds one image with an offset and two sizes. width and height are set by callers;
 * bitmapWidth and bitmapHeight are read from the buffer.
 */
class BitmapHolder {
	final BoostCache owner;

	private int width;

	private int height;

	private int bitmapWidth;

	private int bitmapHeight;

	private app.ui.BitmapHolder bitmap;

	private int offsetX;

	private int offsetY;

	public app.ui.BitmapHolder getBitmap() {
		return bitmap;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void createBitmap(int newWidth, int newHeight) {
		// The old buffer is recycled before its reference is overwritten. If create then returns
		// null, bitmap is null and matchesSize reports false, while bitmapWidth and bitmapHeight
		// keep their previous values.
		if(null != bitmap) {
			bitmap.recycle();
		}

		bitmap = app.ui.BitmapHolder.create(newWidth, newHeight);
		if(null != bitmap) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
	}

	public boolean matchesSize(int width, int height) {
		if(null == bitmap) {
			return false;
		}

		// Example: a 320x480 buffer matches (320, 480) but not (480, 320).
		if(bitmapWidth == width && bitmapHeight == height) {
			return true;
		}

		return false;
	}

	public void set(
		final app.ui.BitmapHolder srcBitmap,
		final int offX,
		final int offY,
		final int origPixelWidth,
		final int origPixelHeight) {
		if(null == srcBitmap) {
			return;
		}

		bitmap = srcBitmap;
		offsetX = offX;
		offsetY = offY;
		width = origPixelWidth;
		height = origPixelHeight;

		bitmapWidth = srcBitmap.getWidth();
		bitmapHeight = srcBitmap.getHeight();
	}

	public void setBitmap(final app.ui.BitmapHolder bmp) {
		bitmap = bmp;
	}

	public void setOffsetX(int offX) {
		offsetX = offX;
	}

	public void setOffsetY(int offY) {
		offsetY = offY;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void recycle() {
		if(null != bitmap) {
			bitmap.recycle();
			bitmap = null;
		}
		offsetX = 0;
		offsetY = 0;
		width = 0;
		height = 0;
		bitmapWidth = 0;
		bitmapHeight = 0;
	}

	public void setHeight(int h) {
		height = h;
	}

	public void setWidth(int w) {
		width = w;
	}

	BitmapHolder(final BoostCache owner) {
		this.owner = owner;
	}
}
