/*
 * Draws a text label and an optional background drawable onto a canvas that the caller passes to
 * drawLabel, using the size the caller gives for each draw. The setters only store state, and
 * drawLabel reads it on every call. The Paint is created lazily by initPaint on the first setText,
 * setTextSize or drawLabel call. The text width is measured when setText or setTextSize runs and
 * kept in textWidth, so horizontal centering follows the text and size set last.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * Draws a text label with the specified attributes (and provides suitable
 * accessors), optionally together with a background drawable.
 */

public class Label {
	/**
	 * Marks a size as not set yet; setBackground replaces a NO_VALUE background size with the
	 * drawable's intrinsic size.
	 */
	protected static final int NO_VALUE = -1;

	protected int gravity;

	protected Drawable background;

	protected Drawable selectedBackground;

	protected int textColor;

	private Paint paint;

	protected int height = NO_VALUE;

	protected int width = NO_VALUE;

	protected int visibility = View.VISIBLE;

	protected int textMode = 0;

	protected int extraFlags = 0;

	// These variables deal how the text draws itself
	protected boolean enabled = true;

	protected int enabledAlpha = 255;

	protected int disabledAlpha = 90;

	// Some paddings
	protected int paddingLeft = 0;

	protected int paddingRight = 0;

	protected int paddingTop = 0;

	protected int paddingBottom = 0;

	protected int id;

	protected int textSize = 12;

	protected String text;

	/**
	 * Width in pixels of text, measured with the paint's current size; drawLabel uses it to centre
	 * the text horizontally.
	 */
	private int textWidth = 0;

	protected int secondaryTextColor;

	protected int backgroundHeight = NO_VALUE;

	protected int backgroundWidth = NO_VALUE;

	/**
	 * Constructs a label with the given id. Constructs text draw attributes
	 * with default parameters.
	 * 
	 * @param id
	 *            An id for the label, which can be used to identify it
	 * @param height
	 *            The height of the label. May be NO_VALUE.
	 * @param width
	 *            The width of the label. May be NO_VALUE.
	 */
	public Label(int id, int height, int width) {
		this.gravity = Gravity.CENTER;

		this.textColor = 0xffffffff;
		this.secondaryTextColor = 0xff9bc4e1;

		this.id = id;
		this.height = height;
		this.width = width;
	}

	/**
	 * Reuses an existing Paint and reapplies the current size, color, anti-aliasing and default
	 * typeface to it.
	 */
	private void initPaint() {
		if (paint == null) {
			paint = new Paint();
		}

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
	}

	public void setEnabled(boolean e) {
		this.enabled = e;
	}

	/**
	 * A null drawable is ignored and the old background stays. The size is fixed by the first
	 * drawable unless setBackgroundSize is called: a 40x30 drawable with both sizes at NO_VALUE
	 * gets bounds 0,0,40,30, and later drawables are also given 40x30.
	 */
	public void setBackground(Drawable b) {
		if (b != null) {
			if (backgroundWidth == NO_VALUE)
				backgroundWidth = b.getIntrinsicWidth();

			if (backgroundHeight == NO_VALUE)
				backgroundHeight = b.getIntrinsicHeight();

			background = b;
			background.setBounds(0, 0, backgroundWidth, backgroundHeight);
		}
	}

	public void setSelectedBackground(Drawable b) {
		selectedBackground = b;
		if (b != null) {
			b.setBounds(0, 0, backgroundWidth, backgroundHeight);
		}
	}

	public int getTextColor() {
		return textColor;
	}

	public int getSecondaryTextColor() {
		return secondaryTextColor;
	}

	public void drawLabel(Canvas c, int currentWidth, int currentHeight) {
		// A visibility of 1 hides the label
		if (visibility == 1) {
			return;
		}

		if (paint == null) {
			initPaint();
		}

		paint.setShadowLayer(3, 0, 0, 0xcc000000);

		// A selected background, once set, is drawn whether the label is enabled or not; only the
		// plain background gets the enabled or disabled alpha.
		Drawable drawable = background;
		if (enabled) {
			paint.setAlpha(enabledAlpha);
			if (selectedBackground != null) {
				drawable = selectedBackground;
			} else {
				if (background != null) {
					background.setAlpha(enabledAlpha);
				}
			}
			paint.setColor(textColor);
		} else {
			paint.setAlpha(disabledAlpha);
			if (selectedBackground != null) {
				drawable = selectedBackground;
			} else {
				if (background != null) {
					background.setAlpha(disabledAlpha);
				}
			}
			paint.setColor(secondaryTextColor);
		}

		c.save();

		float ascent = -(paint.getFontMetrics().ascent);

		int dx;
		int dy;

		if (drawable != null) {
			// Centres the background in the padded width: width 100, left and right padding 10,
			// background 40 gives (100-20-40)/2+10 = 30.
			dx = (currentWidth - paddingLeft - paddingRight - backgroundWidth)
					/ 2 + paddingLeft;
			dy = paddingTop;
			// Without text (or in mode 2) the background is centered vertically
			if (text == null || text.length() == 0 || textMode == 2)
			{
				// Height 60 and background height 30 give dy = 15.
				dy = (currentHeight - backgroundHeight) / 2;
			}

			c.translate(dx, dy);
			drawable.draw(c);
		} else {
			dy = 0;
			dx = 0;
		}

		// Text is drawn only in mode 0. With a background, the baseline sits paddingBottom above
		// the bottom edge.
		if (text != null && text.length() > 0 && textMode == 0)
		{
			int tx = (currentWidth - paddingLeft - paddingRight - textWidth) / 2
					+ paddingLeft;
			int ty = currentHeight - paddingBottom;
			
			if (drawable == null)
				ty = (int) ((currentHeight - paint.descent() - paint.ascent()) / 2);

			// The canvas may already be shifted by the background offset, so dx and dy are
			// subtracted to place the text at tx, ty relative to the caller's origin.
			c.translate(tx - dx, ty - dy);
			c.drawText(text, 0, 0, paint);
		}

		// Undoes both translations so the caller's canvas is left as it was passed in.
		c.restore();
	}

	public void setTextSize(int size) {
		// Setting the same size again skips the remeasure.
		if (textSize != size) {
			textSize = size;

			if (paint == null) {
				initPaint();
			} else {
				paint.setTextSize(size);
			}

			if (text != null) {
				textWidth = (int) paint.measureText(text);

			}
		}
	}

	public void setBackgroundSize(int width, int height) {
		backgroundWidth = width;
		backgroundHeight = height;
		if (background != null) {
			background.setBounds(0, 0, backgroundWidth, backgroundHeight);
		}
	}

	public void setAlphas(int enabledAlpha, int disabledAlpha) {
		this.enabledAlpha = enabledAlpha;
		this.disabledAlpha = disabledAlpha;
	}

	public int getId() {
		return id;
	}
	

	public String getText() {
		return text;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setSecondaryTextColor(int secondaryTextColor) {
		this.secondaryTextColor = secondaryTextColor;
	}

	public void setTextMode(int textMode) {
		this.textMode = textMode;
	}

	public void setExtraFlags(int extraFlags) {
		this.extraFlags = extraFlags;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingRight = right;
		paddingTop = top;
		paddingBottom = bottom;
	}

	public void setText(String text) {
		if (paint == null) {
			initPaint();
		}

		// A null text resets the width to 0, so it does not affect centering.
		this.textWidth = text == null ? 0 : (int) paint.measureText(text);
		this.text = text;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
