/*
 * Paints a rounded panel in three layers: a rounded inner area in borderColor, a ring borderWidth
 * thick around it in backgroundColor, and a bottom band shadowHeight tall in fillColor. setBounds
 * grows the requested rect outward, so the borderColor area covers exactly the rect the caller
 * asked for. draw then derives every layer from those grown bounds.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
	private int backgroundColor = 0x00;
	private int fillColor = 0x00;
	private int borderColor = 0x00;
	private int shadowHeight = 0;
	private float radius = 0;
	private int borderWidth = 0;
	private boolean antiAlias = true;
	
	public RoundRectDrawable(int backgroundColor, float radius, int fillColor, int shadowHeight, int borderColor, int borderWidth) {
		this.backgroundColor = backgroundColor;
		this.radius = radius;
		this.fillColor = fillColor;
		this.shadowHeight = shadowHeight;
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
	}
	
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		
		Paint paint = new Paint();
		if (antiAlias)
			paint.setAntiAlias(true);
		Path clipPath = new Path();
		
		Rect bounds = getBounds();
		
		// The inner rect is inset by borderWidth and lifted by shadowHeight, and it is filled
		// square in borderColor before any clip. Its square corners are later painted over because
		// they lie outside the clip path, whose corner radius is reduced by borderWidth.
		RectF borderRect = new RectF(bounds.left + borderWidth, bounds.top + borderWidth,
				bounds.right - borderWidth, bounds.bottom - borderWidth - shadowHeight);
		clipPath.addRoundRect(borderRect, radius- borderWidth, radius- borderWidth, Path.Direction.CCW);
		paint.setColor(borderColor);
		canvas.drawRect(borderRect, paint);
						
		// DIFFERENCE keeps the later layers off the inner rounded area, so they only paint the
		// ring and the bottom band. save and restore confine this clip to this one draw.
		canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
		
		RectF fillRect = new RectF(bounds);
		
		paint.setColor(fillColor);
		canvas.drawRoundRect(fillRect, radius, radius, paint);
		
			
		RectF backgroundRect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom - shadowHeight);
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(backgroundRect, radius, radius, paint);
		
		canvas.restore();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Expands left, top and right by borderWidth, and bottom by borderWidth plus shadowHeight.
		// setBounds(10,10,110,60) with border 2 and shadow 3 stores 8,8,112,65, and draw's inner
		// rect comes back to 10,10,110,60. Passing getBounds() back in grows the rect again.
		super.setBounds(left - borderWidth, top - borderWidth, right + borderWidth, bottom + shadowHeight + borderWidth);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
