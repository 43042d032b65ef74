/*
 * Paints the bounds one pixel line at a time, taking the color of line y from colors[y]. When
 * direction is 0 the lines are rows stacked top to bottom; otherwise they are columns running left
 * to right. Lines past the end of the array are left unpainted. A 10-color array over bounds 40
 * pixels tall therefore fills only the top 10 rows.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ColorBandDrawable extends Drawable {

	private Paint linePaint;
	private int[] colors;
	private int direction; // 0表示纵向,1表示横向
	private int alpha = 255;
	private boolean solid = false;

	public ColorBandDrawable(int[] colors) {
		this(colors, false);
	}

	public ColorBandDrawable(int[] colors, boolean solid) {
		this.colors = colors;
		this.solid = solid;
		this.direction = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		if (null != colors) {

			if (null == linePaint) {
              linePaint = new Paint();
            }

			Rect r = this.getBounds();

			if (direction == 0) {
				for (int y = 0, m = r.bottom - r.top; y < m; y++) {
					if (y < colors.length) {
						linePaint.setColor(colors[y]);
						// When solid is set, each color keeps its own alpha. Otherwise the value
						// last passed to setAlpha replaces it, and that value starts at 255.
						if (!solid)
							linePaint.setAlpha(alpha);
						canvas.drawLine(r.left, r.top + y, r.right, r.top + y,
								linePaint);
					}
				}
			} else {
				for (int y = 0, m = r.right - r.left; y < m; y++) {
					if (y < colors.length) {
						linePaint.setColor(colors[y]);
						if (!solid)
							linePaint.setAlpha(alpha);
						canvas.drawLine(r.left + y, r.top, r.left + y, r.bottom,
								linePaint);
					}
				}
			}
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
