/*
 * Image view that paints a number over its image in white, anti-aliased fake-bold text. The text
 * size and position come from styled attributes; setCount changes the number, which starts at 1.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ControlBarWindowItem extends ImageView {

    private int count = 1;
    private int textSize;
    private int textX;
    private int textY;

    public ControlBarWindowItem(Context context, AttributeSet attrs) {
	super(context, attrs);

	// set inner text info
	TypedArray attrArray = context.obtainStyledAttributes(attrs,
		R.styleable.ControlBarWindowItem);
	// Indices 0, 1 and 2 of the styleable give the text size, x and y. The defaults are 12, 0 and
	// 0, as pixel values from getDimension.
	textSize = (int) attrArray.getDimension(0, 12);
	textX = (int) attrArray.getDimension(1,
		0);
	textY = (int) attrArray.getDimension(2,
		0);
	attrArray.recycle();

    }

    public void setCount(int count) {
	this.count = count;
	// invalidate schedules onDraw so that the new number appears.
	this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);

	Paint paint = new Paint();
	paint.setTextSize(textSize);
	paint.setColor(Color.WHITE);
	paint.setTextScaleX(1.1f);
	paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG
		| Paint.FAKE_BOLD_TEXT_FLAG);
	String text = "" + count;
	int xPos = textX;
	// Counts of 10 and up shift left by a quarter of the width of "10" to stay near the centre; if
	// "10" measures 16 px, x moves left by 4.
	if (count >= 10) {
	    xPos = (int) (xPos - paint.measureText("10") / 4f);
	}

	// drawText places the text on its baseline, so adding textSize puts the top of the text near
	// textY.
	canvas.drawText(text, xPos, textY + textSize, paint);

    }

}
