/*
 * Fills the bounds with a solid color as ColorDrawable does, but first clips inset pixels off the
 * left and right edges. With bounds 0 to 100 and an inset of 10, only x 10 to 90 is painted.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class InsetColorDrawable extends ColorDrawable {
	
	private int inset;
	
	/**
	 * 在ColorDrawable的基础上支持左右缩进的ColorDrawable
	 * @param color 颜色
	 * @param inset 左右缩进量
	 */
	public InsetColorDrawable(int color, int inset) {
		super(color);
		
		this.inset = inset;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bound = getBounds();
		
		canvas.save();
		
		canvas.clipRect(bound.left + inset, bound.top, bound.right - inset, bound.bottom);
		super.draw(canvas);
		
		canvas.restore();
	}
}
