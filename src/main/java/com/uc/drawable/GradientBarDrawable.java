/*
 * Extends the shadowed round rectangle by painting a vertical fade below it, after the base
 * drawing is done. The fade runs over gradientHeight pixels, from gradientColor down to the same
 * color with zero alpha. It spans the bounds' width minus the corner radius on each side.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientBarDrawable extends ShadowRoundRectDrawable
{
    protected float gradientHeight;
    protected LinearGradient gradient;


	public GradientBarDrawable(float shadowOffset, int strokeColor, int fillColor, int shadowColor, float shadowHeight, float cornerRadius, int gradientHeight, int gradientColor)
	{
        this(shadowOffset, strokeColor, fillColor, fillColor, shadowColor, shadowHeight, cornerRadius, gradientHeight, gradientColor);
	}
	
	public GradientBarDrawable(float shadowOffset, int strokeColor, int fillColor, int fillEndColor, int shadowColor, float shadowHeight, float cornerRadius, float gradientHeight, int gradientColor)
	{
		super(shadowOffset, strokeColor, fillColor, fillEndColor, shadowColor, shadowHeight, cornerRadius);
		this.gradientHeight = gradientHeight;
        
		// If gradientColor has zero alpha, gradient stays null and draw adds nothing to the base
		// drawing.
		if((gradientColor & 0xff000000) != 0)
			gradient= new LinearGradient(0.0F, 0.0F, 0.0F, gradientHeight, gradientColor, gradientColor&0x00ffffff, Shader.TileMode.REPEAT);
    }
	
	@Override
	public void draw(Canvas canvas)
	{
        super.draw(canvas);
        Rect r = getBounds();
        if(gradient != null) {
            canvas.save();

            paint.setShader(gradient);
            // The shader's coordinates start at y 0. The canvas is therefore moved to the bottom
            // of the backdrop (bounds bottom plus shadowOffset) instead of offsetting the
            // rectangle.
            canvas.translate(0.0F, (float) r.bottom + shadowOffset);
            canvas.drawRect((float) r.left + cornerRadius, 0.0f, (float) r.right - cornerRadius, gradientHeight, paint);
            canvas.restore();
        }
	}

}
