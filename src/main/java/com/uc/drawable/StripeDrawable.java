/*
 * Fills the area with horizontal stripes of the given height, alternating between colorEven and
 * colorOdd, with colorEven first. Stripes are placed from the canvas origin and span the bounds'
 * width.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class StripeDrawable extends Drawable {
	
	private int colorEven;	//偶数条带的颜色
	private int colorOdd;	//奇数条带的颜色
	private int height;		//条带的高
	
	public StripeDrawable(int colorEven, int colorOdd, int height) {
		this.colorEven = colorEven;
		this.colorOdd = colorOdd;
		this.height = height;
	}

	@Override
	public void draw(Canvas canvas) {
		// A height of zero throws ArithmeticException here. The extra stripe covers any partial
		// remainder: a bounds height of 100 with 30-pixel stripes draws 4 stripes, and the last
		// one reaches 120.
		int count = getBounds().height() / height + 1; //要绘制的条带数量
		
		for(int i = 0; i < count; i++)
		{
			canvas.save();
			
			canvas.translate(0.0f, (float)(height * i));	//每次绘制前偏移
			// drawColor fills the whole clip area, so this clip limits each call to one stripe.
			canvas.clipRect(0, 0, getBounds().width(), height);
			canvas.drawColor(i % 2 == 0 ? colorEven : colorOdd);
			
			canvas.restore();
		}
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
	
	/**
	 * 设置单个条带的高度
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}

}
