/*
 * Extends a label by drawing an integer count over its background, with an optional animated copy
 * driven by an Android Animation. drawLabel builds a bold text paint on first use, applies the
 * enabled or disabled alpha, places the count from the padding, offsets and background size, then
 * steps the animation. While the animation still has frames, the callback's refresh is called to
 * request another draw; once it ends, the animation is cleared.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.uc.widget.Label;
import com.uc.widget.Refreshable;

public class CountBadgeView extends Label {
	
	Paint textPaint;
	private int count = 1;
	private int textSizePx;
	private int offsetX;
	private int offsetY;
	private int color = 0xffffffff;
	private Animation animation;
	private Refreshable animationCallback;
	private Transformation transformation;

	public CountBadgeView(int backgroundNormal, int backgroundPressed, int backgroundDisabled) {
		super(backgroundNormal, backgroundPressed, backgroundDisabled);
	}
	
	public int getColor() {
		return color;
	}

	@Override
	public void drawLabel(Canvas canvas, int width, int height) {
		super.drawLabel(canvas, width, height);
		
		// The paint is built on the first draw, so setCountTextSize only has an effect before then.
		// setColor also updates a paint that already exists.
		if (textPaint == null) {

			textPaint = new Paint();
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setAntiAlias(true);
			
			textPaint.setTextSize(textSizePx);
			textPaint.setColor(color);
		} 

		if (enabled) {
			textPaint.setAlpha(enabledAlpha);
		} else {
			textPaint.setAlpha(disabledAlpha);
		}

		int x0 = ((width - paddingLeft - paddingRight) - backgroundWidth) / 2 + paddingLeft;
		
		if (count < 10) {
			x0 += offsetX;
		} else {
			// Counts of 10 and up shift left by a quarter of the width of "10", so a width of 20
			// moves x0 left by 5 pixels.
			x0 += (int) (offsetX - textPaint.measureText("10")/4);
		}
	
		int y0;

		// With visible text in a mode other than 2, the count hangs from the top padding;
		// otherwise it is centred vertically on the background.
		if (text != null && text.length() != 0 && textMode != 2) {
			y0 = paddingTop + offsetY + textSize;
		} else {
			y0 = (height - backgroundHeight) / 2 + offsetY + textSize; 
		}

		canvas.drawText(count + "", x0, y0, textPaint);
		
		if (animation != null && animationCallback != null) {
			if (transformation == null) {
				transformation = new Transformation();
			}
			if (animation.getTransformation(System.currentTimeMillis(),transformation)) {
				canvas.save();
				textPaint.setAlpha((int) (transformation.getAlpha()*255));
				canvas.concat(transformation.getMatrix());
				canvas.drawText(count + "", x0, y0, textPaint);
				// Alpha goes back to opaque after the animated copy; the next draw applies the
				// enabled or disabled alpha again.
				textPaint.setAlpha(0xff);
				canvas.restore();
				animationCallback.refresh();
			} else {
				animation = null;
			}
		}

	}
	
	public void setAnimationCallback(Refreshable animationCallback) {
		this.animationCallback = animationCallback;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCountTextSize(int textSize) {
		this.textSizePx = textSize;
	}
	
	
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	
	public void setColor(int color) {
		this.color = color;
		if (textPaint != null) {
			textPaint.setColor(color);
		}
	}
	
	public void startAnimation(Animation animation) {
		this.animation = animation;
		// The animation is sized to the view's current width and height, used both as object size
		// and parent size.
		this.animation.initialize(width, height, width, height);
		this.animation.start();
		if (animationCallback != null) {
			animationCallback.refresh();
		}
	}
	
}
