package com.uc.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * A toggle view that always shows a title, and when expanded shows its
 * content below the title and grows in height.
 */
public class ToggleView extends BaseView {
	/*
	 * The number of milliseconds used for the expand/collapse animation.
	 */
	private static final long ANIM_DURATION = 200;

	/*
	 * The title drawn in the title area of the widget.
	 */
	private String title = "123";

	/*
	 * The title font size.
	 */
	private int titleSize = 18;

	/*
	 * The title color.
	 */
	private int titleColor = Color.WHITE;
	

	/**
	 * The background frames for the widget.
	 */
	protected Drawable[] frames;

	protected Drawable overlay;

	/**
	 * True iff collapsed
	 */
	protected boolean collapsed = true;

	/**
	 * The height of the title area, below which the content is drawn.
	 */
	protected int top = 0;

	/**
	 * The height of the content if it is expanded (i.e., visible).
	 */
	protected int expandedHeight = 100;

	/**
	 * True if the cache is valid
	 */
	protected boolean cacheValid = false;

	/**
	 * The bitmap caching the drawn content.
	 */
	protected Bitmap cache;

	/**
	 * The running expand or collapse animation.
	 */
	private AnimationSet animation;

	private Paint titlePaint = null;

	private Paint getPaint() {
		if (titlePaint == null) {
			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setColor(titleColor);
			titlePaint.setFakeBoldText(true);
			titlePaint.setTextSize(titleSize);
		}
		return titlePaint;
	}

	protected Paint cachePaint = null;

	protected void drawFrame(Canvas canvas, byte state) {
		if (frames != null && frames[state] != null)
			frames[state].draw(canvas);
		
		if (title != null && titleSize > 0) {
			int p = (top - titleSize)/2;
			canvas.drawText(title, titleSize/2, p + titleSize, getPaint());
		}
	}

	protected void drawContent(Canvas c, Paint state) {

	}

	public void setFrames(Drawable[] f) {
		frames = f;
	}

	@Override
	public boolean canHandleTouch(byte phase, int x, int y) {
		boolean ret;
		switch (phase) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			ret = false;
			break;
		default:
			ret = super.canHandleTouch(phase, x, y);
		}

		return ret;
	}

	/**
	 * Draws the animation frame to the canvas.
	 * 
	 * @param canvas
	 *            The canvas to which the frame is to be drawn.
	 * 
	 * @return True iff there is more animation to be done.
	 */
	protected boolean drawAnimation(Canvas canvas) {
		Transformation t = new Transformation();

		boolean moreAnimation = animation.getTransformation(System
				.currentTimeMillis(), t);

		Matrix matrix = t.getMatrix();

		float[] values = new float[9];
		canvas.getMatrix().getValues(values);

		matrix.postTranslate(values[2], values[5] + top);
		canvas.setMatrix(matrix);

		getCachePaint().setAlpha((int) (t.getAlpha() * 255));

		t.getMatrix().getValues(values);
		this.height = (int) (top + expandedHeight * values[4]);

		parent.onSizeChanged();

		return moreAnimation;
	}

	/**
	 * Handles the given key event.
	 * 
	 * @param e
	 *            The key event.
	 * 
	 * @return True iff the event has been handled.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		boolean ret;
		if (e.getAction() == KeyEvent.ACTION_UP) {
			switch (e.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
				ret = false;
				break;

			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (collapsed) {
					expand();
					requestRedraw();
				} else {
					collapse();
					requestRedraw();
				}

				ret = true;
				break;

			default:
				ret = false;
				break;
			}
		} else {
			ret = super.handleKey(e);
		}

		return ret;
	}

	/**
	 * Gets the paint object used to draw the cached content.
	 * 
	 * @return The paint object used.
	 */
	protected Paint getCachePaint() {
		if (cachePaint == null) {
			cachePaint = new Paint();
		}

		return cachePaint;
	}

	/**
	 * Caches the contents.
	 */
	public void buildCache() {
		if (expandedHeight > 0 && (cache == null || cache.isRecycled())) {
			try {
				cache = Bitmap.createBitmap(width, expandedHeight,
						Bitmap.Config.ARGB_8888);
			} catch (Throwable e) {
				return;
			}

			drawContent(new Canvas(cache), getCachePaint());

			cacheValid = true;
		}
	}

	/**
	 * Destroys the cache if it exists.
	 */
	public void releaseCache() {
		if (cache != null && !cache.isRecycled()) {
			cache.recycle();
		}
		cacheValid = false;
		cache = null;
	}

	/**
	 * Expands the widget.
	 */
	public void expand() {
		collapsed = false;

		// Set up a slide/fade animation
		animation = new AnimationSet(true);

		ScaleAnimation expand = new ScaleAnimation(1, 1, 0.001f, 1);
		expand.setDuration(ANIM_DURATION);
		animation.addAnimation(expand);

		AlphaAnimation fade = new AlphaAnimation(0.3f, 1);
		fade.setDuration(ANIM_DURATION);
		animation.addAnimation(fade);

		animation.start();

		buildCache();
	}

	/**
	 * Collapses the widget.
	 */
	public void collapse() {
		collapsed = true;

		// Set up a slide/fade animation
		animation = new AnimationSet(true);

		ScaleAnimation expand = new ScaleAnimation(1, 1, 1, 0.001f);
		expand.setDuration(ANIM_DURATION);
		animation.addAnimation(expand);

		AlphaAnimation fade = new AlphaAnimation(1f, 0.3f);
		fade.setDuration(ANIM_DURATION);
		animation.addAnimation(fade);

		animation.start();

		buildCache();
	}

	/**
	 * Get the expanded height
	 */
	public int getExpandedHeight() {
		return expandedHeight;
	}
	
	public int getTitleSize() {
		return titleSize;
	}
	
	public int getTitleColor() {
		return titleColor;
	}

	/**
	 * Draws the toggle view.
	 */
	@Override
	public void draw(Canvas canvas) {
		drawFrame(canvas, getState());
		boolean moreAnimation = false;

		if (animation != null) {
			moreAnimation = drawAnimation(canvas);
		} else {
			canvas.translate(0, top);
		}

		if (moreAnimation || !collapsed) {
			drawContent(canvas, getCachePaint());
		}

		if (moreAnimation) {
			requestRedraw();
			onAttach();
		} else {
			animation = null;
			onDetach();
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Overrides super.handleClick.
	 * 
	 * @see com.uc.widget.BaseView#handleClick(int, int)
	 */
	@Override
	protected boolean handleClick(int x, int y) {
		boolean ret;
		if (y <= top) {
			if (collapsed) {
				expand();
				requestRedraw();
			} else {
				collapse();
				requestRedraw();
			}

			ret = true;
		}

		else {
			ret = super.handleClick(x, y);
		}

		return ret;
	}

	public void setExpanded(boolean e) {
		this.collapsed = !e;

		this.height = top + expandedHeight;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		this.top = height;

		if (!collapsed) {
			this.height = this.top + expandedHeight;
		} else {
			this.height = this.top;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
	
	public void setTitleColor(int color) {
		this.titleColor = color;
	}
	
}
