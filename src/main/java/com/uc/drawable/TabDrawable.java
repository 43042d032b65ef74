/*
 * Adds a bar on the right side of the shadowed round rectangle. After the base drawing, it fills a
 * strip barWidth wide whose right corners are rounded. It then draws a line along the strip's top
 * and a one-pixel divider just left of it, and can add a downward arrow with a shadow one pixel
 * below. The bar uses a vertical gradient that setBounds rebuilds when the two bar colors differ;
 * otherwise it is flat barStartColor, drawn only if that color has alpha. Nothing extra is drawn
 * when barWidth is 0 or less.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class TabDrawable extends ShadowRoundRectDrawable {
	
	protected LinearGradient barGradient;
	protected int barWidth;
	protected int barStartColor;
	protected int barEndColor;
	protected int sideLineColor; 
	protected int topLineColor;
	protected boolean showArrow = false;
	protected int arrowColor;
	protected int arrowShadowColor;

	public TabDrawable(float shadowOffset, int strokeColor, int fillColor, int fillEndColor, int shadowColor, float shadowHeight, float cornerRadius, int barStartColor, int barEndColor, int topLineColor, int barWidth, int sideLineColor) {
		this(shadowOffset, strokeColor, fillColor, fillEndColor, shadowColor, shadowHeight, cornerRadius, barStartColor, barEndColor, topLineColor, barWidth, sideLineColor, false, 0, 0);
	}
	
	public TabDrawable(float shadowOffset, int strokeColor, int fillColor, int fillEndColor, int shadowColor, float shadowHeight, float cornerRadius, int barStartColor, int barEndColor, int topLineColor, int barWidth, int sideLineColor, boolean showArrow, int arrowColor, int arrowShadowColor)
	{
		super(shadowOffset, strokeColor, fillColor, fillEndColor, shadowColor, shadowHeight, cornerRadius);
		this.barStartColor = barStartColor;
		this.barEndColor = barEndColor;
		this.sideLineColor = sideLineColor;
		this.barWidth = barWidth;
		this.showArrow = showArrow;
		this.arrowColor = arrowColor;
		this.arrowShadowColor = arrowShadowColor;
		this.topLineColor = topLineColor;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		if(barWidth > 0)
		{
			Path path = new Path();
			Rect bound = getBounds();
			// The radii are given as pairs in the order top-left, top-right, bottom-right,
			// bottom-left. Only the right corners are rounded, to match the base rectangle's right
			// side.
			float[] cornerArray = new float[] {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
			path.addRoundRect(new RectF(bound.right - barWidth, bound.top, bound.right, bound.bottom), cornerArray, Path.Direction.CW);
			
			if (barGradient != null) {
				// An opaque color is set so the paint's alpha does not fade the shader.
				paint.setColor(0xffffffff);
				paint.setShader(barGradient);
				canvas.drawPath(path, paint);
			} else if((barStartColor & 0xff000000) != 0) {
				paint.setShader(null);
				paint.setColor(barStartColor);
				canvas.drawPath(path, paint);
			}
			
			//绘制完路径后，画两条线的时候禁用抗锯齿，不然线会变得比较虚
			paint.setAntiAlias(false);

	        paint.setShader(null);
	        
	        //绘制右侧条块顶部的线
	        paint.setColor(topLineColor);
	        // The line stops cornerRadius short of the right edge, where the corner starts to
	        // curve.
	        canvas.drawLine(bound.right - barWidth, bound.top, bound.right - cornerRadius, bound.top, paint);
			
			//绘制一像素的侧边
	        paint.setColor(sideLineColor);
			canvas.drawLine(bound.right - barWidth - 1, bound.top, bound.right - barWidth - 1, bound.bottom, paint);
			
			//绘制箭头
			if(showArrow) {
				// Example: with right 200, barWidth 36, cornerRadius 6, top 0 and bottom 60,
				// arrowLeft is 200 - 25 - 3 = 172 and arrowRight is 192. That gives arrowX1 182,
				// arrowY1 25, arrowY2 35, and a top point at y 15.
				int arrowLeft = (int) (bound.right - (barWidth - cornerRadius) * 5.0F / 6.0F - cornerRadius / 2.0F);
				int arrowRight = (int)(arrowLeft + (barWidth - cornerRadius) * 2.0F / 3.0F);
				int arrowX1 = (int)((arrowLeft + arrowRight) >> 1);	//箭头中间尖尖的X坐标
				int arrowY1 = (bound.bottom + bound.top) / 2 - (arrowRight - arrowLeft) / 4;	//箭头上边横线的Y坐标
				int arrowY2 = arrowY1 + (arrowRight - arrowLeft) / 2;	//箭头下边的尖的Y坐标（中间线的Y坐标）
				Path arrowPath = new Path();
				arrowPath.moveTo(arrowLeft, arrowY1);
				arrowPath.lineTo(arrowX1, arrowY2);
				arrowPath.lineTo(arrowRight, arrowY1);
				// The four points make a diamond, not yet a chevron.
				arrowPath.lineTo(arrowX1, arrowY1 * 2 - arrowY2);
				
				// The clip removes a copy of the diamond raised by 3 pixels. Only a V band about 3
				// pixels thick at the diamond's lower edges stays visible, and both diamonds below
				// are drawn through that same clip.
				canvas.save();
				canvas.translate(0, -3);
				canvas.clipPath(arrowPath, Region.Op.DIFFERENCE);
				canvas.translate(0, 3);
				
				paint.setShader(null);
				paint.setColor(arrowShadowColor);
				// The shadow copy is drawn one pixel lower, and the arrow color is then drawn over
				// it at the original position.
				canvas.translate(0, 1);
				canvas.drawPath(arrowPath, paint);
				canvas.translate(0, -1);
				
				paint.setColor(arrowColor);
				canvas.drawPath(arrowPath, paint);
				
				canvas.restore();
			}
			
	        // Anti-aliasing is restored because the base class reuses this paint on the next draw.
	        paint.setAntiAlias(true);
		}
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		
		// barGradient is created only here, using absolute coordinates. It is not cleared if a
		// later call has matching colors.
		if (barStartColor != barEndColor && barWidth > 0) {
			barGradient = new LinearGradient(left, top, left, bottom, barStartColor, barEndColor, Shader.TileMode.REPEAT);
		}
	}
	
}
