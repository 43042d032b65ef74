/*
 * An image button that swaps between normal and highlighted shadow images as it is touched. It
 * fires performClick on release unless the press was cancelled or dragged more than TOUCH_SLOP
 * pixels outside the view.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SinkButton extends ImageView {

	boolean pressed = false;
	/**
	 * 0 after a down, -1 after a cancel or a drag out; only a release with a value other than -1
	 * clicks.
	 */
	float pressMark;

	private static final int TOUCH_SLOP = 20;

	public SinkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		
		Drawable shadow = getDrawable();

		int width = shadow.getIntrinsicWidth();
		int height = shadow.getIntrinsicHeight();
		// Pressed: the drawable is stretched over the whole view. Otherwise it keeps its intrinsic
		// size in the top-right corner, e.g. width 100 and drawable 40 translates by 60.
		if (pressed) {
			shadow.setBounds(0, 0, getWidth(), getHeight());
		} else {
			canvas.translate(getWidth() - width, 0);
			getDrawable().setBounds(0, 0, width, height);
		}
		super.onDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			setImageResource(R.drawable.find_button_shadow_highlight);
			pressMark = 0;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			pressed = false;
			setImageResource(R.drawable.find_button_shadow);
			invalidate();
			if (pressMark != -1)
				performClick();
			// Returning here keeps the up event from the ImageView's own handling, so the click
			// fires only through the performClick above.
			return true;

		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			setImageResource(R.drawable.find_button_shadow);
			invalidate();
			pressMark = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			// moving out of the button plus a margin cancels the click
			if (x < -TOUCH_SLOP || x > getWidth() + TOUCH_SLOP
					|| y < -TOUCH_SLOP || y > getHeight() + TOUCH_SLOP) {
				pressed = false;
				setImageResource(R.drawable.find_button_shadow);
				invalidate();
				pressMark = -1;
			}
		}
		return super.onTouchEvent(event);
	}
}
