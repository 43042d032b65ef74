/*
 * Draws a number (defaults to 1, changed with setNumber) over the icon of a control-bar item after
 * the base item has drawn itself. The number's color follows the item's text color and its alpha
 * follows the inherited enabled state. Text size and x/y offsets come from setters.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.uc.widget.ControlBarItem;

public class ControlBarWindowItemEx extends ControlBarItem {

	private int numberTextSize, offsetX, offsetY;
	private int number = 1;
	public ControlBarWindowItemEx(int id, int width, int height) {

		super(id, width, height);
	}
	
	public void setNumber(int number)
	{
		this.number = number;
	}
	
	Paint numberPaint;
	@Override
	public void draw(Canvas c, int width, int height) {
		
		super.draw(c, width, height);
		
		// The paint is built only on the first draw, so a text size set after that is never
		// picked up.
		if (numberPaint == null) {
			
			numberPaint = new Paint();
			numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
			numberPaint.setAntiAlias(true);
			numberPaint.setTextSize(numberTextSize);
		} 
		numberPaint.setColor(this.getTextColor());
		
		if (enabled) {
			
			numberPaint.setAlpha(enabledAlpha);
		} else {
			
			numberPaint.setAlpha(disabledAlpha);
		}
		
		// Horizontal centre of the icon area plus leftMargin, e.g. width 60, margins 5 and 5,
		// iconWidth 30 gives (60-5-5-30)/2+5 = 15, before offsetX is added.
		int x = (width - leftMargin - rightMargin - iconWidth) / 2 + leftMargin;
		// Two-digit numbers are shifted left by a quarter of the width of "10" so the wider text
		// stays roughly centred.
		if(number < 10)
			x += offsetX;
		else 
			x += (int) (offsetX - numberPaint.measureText("10") / 4);
		int y = topMargin + offsetY + textSize;
		c.drawText(""+number, x, y, numberPaint);
	}
	
	public void setNumberTextSize(int textSize)
	{
		numberTextSize = textSize;
	}
	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	}
	public void setOffsetY(int offsetY)
	{
		this.offsetY = offsetY;
	}
}
