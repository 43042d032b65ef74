/*
 * Draws a horizontal slider as a track, a fill up to the current progress, and a thumb centred on
 * the progress point, all centred in the view. Progress is kept in pixels along length, which
 * setSize sets to five sixths of the width, and setLength or setSize rescales it so the fraction
 * stays the same. Horizontal drags move the progress and pass the new fraction to the
 * ValueListener. setThumb must be called before draw.
 */
package com.uc.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.uc.resource.ResourceManager;
import com.uc.drawable.TiledBitmapDrawable;

public class SeekBar2 extends BaseView {
	private int lastX;

	private Drawable track;
	private Drawable progressFill;
	private Drawable thumb;

	private int progressPx;
	private int length;

	public int barHeight;

	private ValueListener listener;

	public SeekBar2(float progressFraction, int width, int height) {
		setSize(width, height);

		// Width 300 gives length 250, so a fraction of 0.4 gives 100 pixels.
		this.progressPx = (int) (length * progressFraction);

		setClickable(true);

		ResourceManager manager = ResourceManager.getInstance();
		
		Bitmap D47_barLeft = manager.getBitmap(10191);
		Bitmap D47_barRight = manager.getBitmap(10192);
		
		Matrix matrix = new Matrix();
		matrix.setRotate(180);
		
		Bitmap D47_barFill2 = manager.getBitmap(10193);
		Bitmap D47_barFill1 = manager.getBitmap(10194);
		
		this.track = new TiledBitmapDrawable(new Bitmap[] { D47_barLeft,
				D47_barRight },
				new byte[] { TiledBitmapDrawable.KIND_REPEAT_X, TiledBitmapDrawable.KIND_PLAIN }, (byte) 0);

		this.progressFill = new TiledBitmapDrawable(new Bitmap[] {
				D47_barFill1, D47_barFill2, D47_barFill2},
				new byte[] { TiledBitmapDrawable.KIND_PLAIN, TiledBitmapDrawable.KIND_REPEAT_X, TiledBitmapDrawable.KIND_PLAIN }, (byte) 0);

		barHeight = D47_barLeft.getHeight();
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean canHandleTouch(byte phase, int x, int y) {
		switch (phase) {
		case MotionEvent.ACTION_DOWN:
			this.lastX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves under 5 pixels are ignored, and lastX is left as it was, so a slow drag adds
			// up until it reaches 5 pixels.
			if (Math.abs(x - this.lastX) >= 5) {
				progressPx += x - this.lastX;
				// Keeps progress within 0 to length.
				if (progressPx > length) {
					progressPx = length;
				}
				if (progressPx < 0) {
					progressPx = 0;
				}

				this.lastX = x;

				requestRedraw();
				notifyListener();
			}
			break;
		}

		// Returns true for every phase, so this view takes all touches.
		return true;
	}

	public void setBarHeight(int height) {
		this.barHeight = height;
	}

	public void setProgressFraction(float fraction) {
		this.progressPx = (int) (length * fraction);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(Color.GRAY);

		// Width 300 and length 250 give left = 25.
		final int left = (getWidth() - length) / 2;

		final int top = (getHeight() - barHeight) / 2;

		final int bottom = (getHeight() + barHeight) / 2;

		int lastProgressX = progressPx + left;

		// Draw the empty slider
		Rect b = new Rect(left + thumb.getIntrinsicWidth() / 4, top, length
				+ left, bottom);
		// The track starts a quarter of the thumb's width to the right of the fill's left edge.
		track.setBounds(b);
		track.draw(canvas);

		// Draw the filled slider
		b = new Rect(left, top, lastProgressX, bottom);
		progressFill.setBounds(b);
		progressFill.draw(canvas);

		thumb.setBounds((lastProgressX - thumb.getIntrinsicWidth() / 2),
				(getHeight() - thumb.getIntrinsicHeight()) / 2,
				(lastProgressX + thumb.getIntrinsicWidth() / 2),
				(getHeight() + thumb.getIntrinsicHeight()) / 2);
		thumb.draw(canvas);
	}

	public void setThumb(Drawable thumb) {
		this.thumb = thumb;
	}

	public float getProgressFraction() {
		return progressPx * 1.0f / length;
	}

	protected void notifyListener() {
		if (listener != null) {
			listener.onValueChanged(getProgressFraction());
		}
	}

	public void setTrack(Drawable track) {
		this.track = track;
	}

	public void setProgressFill(Drawable fill) {
		progressFill = fill;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		// Keeps the fraction the same: 100 pixels of 250, with a new length of 500, becomes 200.
		this.progressPx *= length / ((float) this.length);

		this.length = length;
	}

	@Override
	public void setSize(int width, int height) {
 		super.setSize(width, height);

		// Integer math: width 300 gives 300*5/6 = 250.
		int length = getWidth() * 5 / 6;
		// On the first call length and progressPx are both 0, so the product is 0 times infinity,
		// which is NaN, and the int cast stores 0.
		this.progressPx *= (length) / ((float) this.length);

		this.length = length;
	}
}
