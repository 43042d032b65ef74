/*
 * Draws a centered two-tone dot. First it draws a circle in outerColor whose radius is a third of
 * the shorter side. Then it draws a circle in color one pixel smaller on top, which leaves a
 * one-pixel ring.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DotDrawable extends Drawable{
	
	private int color;
	private int outerColor;
	
	public DotDrawable(int color, int outerColor) {
		this.color = color;
		this.outerColor = outerColor;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bound = getBounds();
		int width = bound.right - bound.left;
		int height = bound.bottom - bound.top;
		// Integer division is used, so bounds 90 by 60 give a radius of 20. The inner circle then
		// has radius 19.
		int radius = 0;
		if(width > height)
			radius = height / 3;
		else
			radius = width / 3;
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(outerColor);
		canvas.drawCircle((bound.right + bound.left) >> 1, (bound.bottom + bound.top) >> 1, radius, paint);
		
		paint.setColor(color);
		canvas.drawCircle((bound.right + bound.left) >> 1, (bound.bottom + bound.top) >> 1, radius - 1, paint);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}
}
