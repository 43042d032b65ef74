/*
 * Draws a disc centred in its bounds: a circle filled with a sweep gradient from the given colour
 * to grey, covered by a solid circle in the given colour that is 4 pixels smaller, which leaves a
 * 4-pixel gradient rim.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

public class SweepCircleDrawable extends Drawable {
	
	private int color;
	
	public SweepCircleDrawable(int color) {
		super();
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		
		int minRadius = 0;
		// The radius is half the shorter side, rounded down by integer division, so bounds 30 wide
		// and 21 tall give 10.
		if ((bounds.right - bounds.left) < (bounds.bottom - bounds.top))
			minRadius = (bounds.right - bounds.left)/2;
		else
			minRadius = (bounds.bottom - bounds.top)/2;
		paint.setShader(new SweepGradient((bounds.right + bounds.left)/2, (bounds.bottom + bounds.top)/2, this.color, 0xFF888888));			
		canvas.drawCircle((bounds.right + bounds.left)/2, (bounds.bottom + bounds.top)/2, minRadius, paint);
		
		paint.setShader(null);		
		paint.setColor(this.color);
		// Bounds 8 pixels or less across give an inner radius of zero or below.
		canvas.drawCircle((bounds.right + bounds.left)/2, (bounds.bottom + bounds.top)/2, minRadius - 4, paint);	
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
