/*
 * Lays three child drawables side by side across its bounds and draws them left to right: a start
 * part, a middle part at its intrinsic width, and an end part. The setters keep at most one of the
 * start and end widths positive, and the part on the other side takes what remains. setParts must
 * supply at least three entries before drawing or padding is requested.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ThreePartDrawable extends Drawable {
	
	private Drawable parts[];
	
	// 起始部分和结束部分宽度的下限
	private int startInset = 0;
	
	private int startWidth = 0; 
	private int endWidth = 0;
	
	public int getStartInset() {
		return this.startInset;
	}
	
	
	// 如果startWidth或者endWidth<=0 表示普通大小
	public int getStartWidth() {
		return startWidth;
	}
	
	/**
	 * Get the end width.
	 * @return the width of the end part
	 */
	public int getEndWidth() {
		return endWidth;
	}
	
	public int getMiddleWidth() {
		return parts == null ? 0 : parts[1].getIntrinsicWidth();
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (parts == null) return;
		
		Rect bounds = getBounds();
		
		// This is the room left for a fixed side once the inset and the middle are taken. A fixed
		// width above it is clamped to it.
		int maxSideWidth = bounds.right - bounds.left - startInset - getMiddleWidth();
		
		int startRight = (startWidth > maxSideWidth) ? maxSideWidth : startWidth;
		
		int clampedEndWidth = (endWidth > maxSideWidth) ? maxSideWidth : endWidth;
		
		// With no fixed start width, the start part fills up to the middle, which sits just left
		// of the end part. Bounds 0..200 with a 20-wide middle and end width 60 give start 0..120,
		// middle 120..140 and end 140..200.
		if (startRight <= 0) {
			startRight = bounds.right - clampedEndWidth - parts[1].getIntrinsicWidth();
		} else {
			// A fixed start width is measured from the left edge. Bounds 0..200 with start 50 and
			// a 20-wide middle give start 0..50, middle 50..70, and the end part takes 70..200.
			startRight += bounds.left;
		}
		
		int endLeft = 0;
		
		if (clampedEndWidth > 0) {
			endLeft = bounds.right - clampedEndWidth;
			
		} else {
			endLeft = startRight + parts[1].getIntrinsicWidth();
		}
		
		parts[0].setBounds(bounds.left, bounds.top, startRight, bounds.bottom);
		parts[0].draw(canvas);
		
		parts[1].setBounds(startRight, bounds.top, endLeft, bounds.bottom);
		parts[1].draw(canvas);
		
		
		parts[2].setBounds(endLeft, bounds.top, bounds.right, bounds.bottom);
		parts[2].draw(canvas);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public boolean getPadding(Rect padding) {
		// Left padding comes from the start part, top and bottom from the middle, and right from
		// the end part. One scratch rect is reused for all three queries.
		if(padding == null || parts == null) {
			return false;
		}
		
		Rect myPadding = new Rect();
		parts[0].getPadding(myPadding);
		padding.left = myPadding.left;
		
		parts[1].getPadding(myPadding);
		padding.top = myPadding.top;
		padding.bottom = myPadding.bottom;
		
		parts[2].getPadding(myPadding);
		padding.right = myPadding.right;
		return true;
	}

	public void setParts(Drawable[] parts) {
		this.parts = parts;	
	}
	
	public void setInset(int inset) {
		startInset = inset;
		// Positive widths below the new inset are raised to it, and zero or negative ones become
		// -1.
		startWidth = startWidth > 0 ? 
				 startWidth < inset ? 
						 inset : 
						 startWidth
				 : -1;
		endWidth = endWidth > 0 ? 
				 endWidth < inset ? 
						 inset :
						 endWidth
				 : -1;
	}
	
	public void setStartWidth(int startWidth) {
		// Widths below the inset are raised to it. With inset 10, setStartWidth(-5) fixes the
		// start at 10, while with inset 0 it stores 0, which leaves the start unfixed.
		this.startWidth = startWidth < startInset ? startInset : startWidth;
		this.endWidth = -1;
	}
	
	public void setEndWidth(int endWidth) {
		this.endWidth = endWidth < startInset ? startInset : endWidth;
		this.startWidth = -1;
	}
	
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {	
	}
}
