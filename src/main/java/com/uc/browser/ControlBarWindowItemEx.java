package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.uc.widget.ControlBarItem;

public class ControlBarWindowItemEx extends ControlBarItem {

	private int textSize2, offsetX, offsetY;
	private int number = 1;
	public ControlBarWindowItemEx(int id, int width, int height) {

		super(id, width, height);
	}
	
	public void setW(int n)
	{
		number = n;
	}
	
	Paint paint2;
	@Override
	public void draw(Canvas c, int width, int height) {
		
		super.draw(c, width, height);
		
		// The paint is built only on the first draw, so a text size set after that is never
		// picked up.
		if (paint2 == null) {
			
			paint2 = new Paint();
			paint2.setTypeface(Typeface.DEFAULT_BOLD);
			paint2.setAntiAlias(true);
			paint2.setTextSize(textSize2);
		} 
		paint2.setColor(this.getTextColor());
		
		if (enabled) {
			
			paint2.setAlpha(enabledAlpha);
		} else {
			
			paint2.setAlpha(disabledAlpha);
		}
		
		int x = (width - leftMargin - rightMargin - iconWidth) / 2 + leftMargin;
		// Numbers of two or more digits shift left by a quarter of the width of "10", so the wider
		// text stays roughly centred.
		if(number < 10)
			x += offsetX;
		else 
			x += (int) (offsetX - paint2.measureText("10") / 4);
		// y is the text baseline: top margin plus vertical offset plus the item's text size.
		int y = topMargin + offsetY + textSize;
		c.drawText(""+number, x, y, paint2);
	}
	
	public void setX(int x)
	{
		textSize2 = x;
	}
	public void setY(int y)
	{
		offsetX = y;
	}
	public void setZ(int z)
	{
		offsetY = z;
	}
}
