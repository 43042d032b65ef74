/*
 * Draws a rounded rectangle on top of a larger backdrop in strokeColor that sticks out by
 * shadowOffset on every side, then adds a highlight along the top edge. The fill is either flat or
 * a vertical gradient from fillColor to fillEndColor. setBounds rebuilds that gradient, so bounds
 * must be set through setBounds before draw for the gradient to show. When shadowColor has alpha
 * and shadowHeight exceeds 1.1, the highlight is a fading band clipped to the rectangle; otherwise
 * it is a one-pixel line, drawn only if shadowColor is non-zero. Subclasses draw on top afterwards
 * and reuse the shared paint.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ShadowRoundRectDrawable extends Drawable {

    protected float shadowOffset = 4;		//边缘阴影的长度
    protected int strokeColor = 0xff000000;	//边缘阴影的颜色
    protected int fillColor = 0xffffffff;	//圆角矩形的填充的颜色
    /**
     * The six-argument constructor sets this equal to fillColor, which makes the fill flat.
     */
    protected int fillEndColor;
    protected int shadowColor;
    
    protected float shadowHeight = 10;
	protected float cornerRadius = 3;		//圆角矩形的圆角半径

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fades from shadowColor to the same color with zero alpha over shadowHeight pixels. Its
     * coordinates start at y 0.
     */
    protected LinearGradient shadowGradient;
    protected LinearGradient fillGradient;

	public ShadowRoundRectDrawable(float shadowOffset, int strokeColor, int fillColor, int shadowColor, float shadowHeight, float cornerRadius)
	{
        this(shadowOffset, strokeColor, fillColor, fillColor, shadowColor, shadowHeight, cornerRadius);
	}
	
	public ShadowRoundRectDrawable(float shadowOffset, int strokeColor, int fillColor, int fillEndColor, int shadowColor, float shadowHeight, float cornerRadius)
	{
		this.shadowOffset = shadowOffset;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.fillEndColor = fillEndColor;
		this.shadowHeight = shadowHeight;
		this.cornerRadius = cornerRadius;
		this.shadowColor = shadowColor;
		
		// If shadowColor has zero alpha, or shadowHeight is 1.1 or less, the gradient stays null
		// and draw takes the line branch instead.
		if((shadowColor & 0xff000000) != 0 && shadowHeight>1.1)
			shadowGradient = new LinearGradient(0.0F, 0.0F, 0.0F, shadowHeight, shadowColor, shadowColor&0x00ffffff, Shader.TileMode.REPEAT);
	}

	@Override
	public void draw(Canvas canvas)
	{
		if(getBounds() == null)
			return;
		
        RectF frontRect = new RectF(getBounds());	//圆角矩形
        // The backdrop's corner radius is cornerRadius plus shadowOffset, which keeps its curve
        // concentric with the front corners. A radius of 3 with an offset of 4 gives 7.
        RectF backRect = new RectF(frontRect.left - shadowOffset, frontRect.top - shadowOffset, frontRect.right + shadowOffset, frontRect.bottom + shadowOffset); //圆角矩形下方带阴影的矩形
        
        // Cleared because the paint is shared and may still carry a shader from an earlier draw.
        paint.setShader(null);
        
        paint.setColor(strokeColor);
        paint.setStrokeWidth(1.0F);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(backRect, cornerRadius + shadowOffset, cornerRadius + shadowOffset, paint);
       
        // fillGradient exists only after setBounds has run with differing fill colors. Until then
        // the flat fillColor is used.
        if (fillColor != fillEndColor && fillGradient != null) {
        	paint.setShader(fillGradient);
		} else {
			paint.setShader(null);
			paint.setColor(fillColor);
		}
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(frontRect, cornerRadius, cornerRadius, paint);
        
        if(shadowGradient != null) {
        	paint.setShader(shadowGradient);
	        canvas.save();
	        Path path = new Path();
	        path.addRoundRect(frontRect, cornerRadius, cornerRadius, Path.Direction.CCW);
	        canvas.clipPath(path);
	        // Moving to the rectangle's top-left corner makes the gradient, which starts at y 0,
	        // begin at the top edge.
	        canvas.translate(frontRect.left, frontRect.top);
	        canvas.drawRect(0, 0, frontRect.right - frontRect.left, shadowHeight, paint);
	        canvas.restore();
        }
        else if(shadowColor != 0) {
        	paint.setShader(null);
        	paint.setColor(shadowColor);
        	paint.setStyle(Paint.Style.FILL);
        	// Anti-aliasing is turned off for a crisp one-pixel line and switched back on right
        	// after, because the paint is shared.
        	paint.setAntiAlias(false);
        	canvas.drawLine(frontRect.left + cornerRadius, frontRect.top, frontRect.right - cornerRadius, frontRect.top, paint);
        	paint.setAntiAlias(true);
        }
        paint.setShader(null);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		
		// The gradient uses absolute coordinates, so it is rebuilt every time the bounds change.
		if (fillColor != fillEndColor) {
			fillGradient = new LinearGradient(left, top, left, bottom, fillColor, fillEndColor, Shader.TileMode.REPEAT);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
