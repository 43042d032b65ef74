/*
 * Hosts a list component (the `CheckListener` in `list`) inside a plain View, paints it in a band
 * at the bottom of the view, and forwards every key and touch event to it. The band's height is
 * the list's content height capped at `maxHeight`. `onMeasure` sizes the view to that height plus
 * vertical padding, `onLayout` gives the list the laid-out width and stores the band height in
 * `visibleHeight`, and the list itself reports new heights through `onValueChanged`. `onDraw` and
 * `onTouchEvent` both shift by `getHeight() - visibleHeight`, so drawing and hit-testing line up.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;
import com.uc.widget.Refreshable;
import com.uc.e.gallery.CheckListener;
import com.uc.e.gallery.ValueListener;
import android.graphics.drawable.ColorDrawable;

public class MultiWindowListLayout extends View implements ValueListener {
	CheckListener list;
	/**
	 * Pixel height of the list band at the bottom of the view; `onDraw` and `onTouchEvent` both
	 * use it to offset coordinates, so the two must read the same value.
	 */
	private int visibleHeight;
	private int itemHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.multi_window_list_layout_item_height);
	private Drawable focusedItemBackground = ResourceManager.getInstance().getDrawable(10258);
	private Drawable pressedItemBackground = ResourceManager.getInstance().getDrawable(10258);
	private Drawable dividerDrawable = ResourceManager.getInstance().getDrawable(10222);
	/**
	 * `init` replaces this with a dimension resource, so the literal only holds until the
	 * constructor body runs.
	 */
	private int maxHeight = 320;
	
	public MultiWindowListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MultiWindowListLayout(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Builds and styles the list, then wires two callbacks: redraw requests from the list
	 * invalidate this view, and height reports arrive in `onValueChanged`.
	 */
	private void init(Context context) {
		ResourceManager resourceLoader = ResourceManager.getInstance();
		this.maxHeight = resourceLoader.getDimensionPixelSize(R.dimen.multi_window_list_layout_max_height);
		this.list = new CheckListener();
		this.list.setMode(CheckListener.STATE_ACTIVE);
		this.list.setItemHeight(itemHeight);
		this.list.setBackground(new ColorDrawable(resourceLoader.getColor(70)));
		this.list.setItemBackgrounds(new Drawable[] { null, focusedItemBackground, pressedItemBackground });
		this.list.setDivider(ResourceManager.getInstance().getDrawable(10222));
		this.list.setScrollbarSize(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.list_scrollbar_size));
		// The list is painted from this view's `onDraw`, so its redraw requests must invalidate
		// this view to show on screen.
		this.list.setInvalidateListener(new Refreshable() {
			public void refresh() {
				invalidate();
			}
		});
		this.list.setCountListener(this);
	}

	/**
	 * Every key event goes to the list, and its result alone decides whether the event counts as
	 * consumed; View's own key handling never runs.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return this.list.handleKey(event);
	}

	/**
	 * Called by the list with a new height, which is capped before use; for example, with
	 * `maxHeight` 300 a report of 450 becomes 300. Nothing changes when the capped value equals
	 * the list's current height, which avoids a layout pass for repeated reports.
	 */
	public void onValueChanged(int height) {
		if (this.list == null) {
			return;
		}
		if (height <= this.maxHeight) {
			// nothing to do.
		} else {
			height = this.maxHeight;
		}
		if (height != this.list.getHeight()) {
			this.visibleHeight = height;
			this.list.setSize(this.list.getWidth(), height);
			ViewGroup.LayoutParams params = getLayoutParams();
			// Padding is added on top of the list height so the list keeps the full height
			// pixels.
			if (params == null) {
				params = new ViewGroup.LayoutParams(getWidth(), height + getPaddingBottom()
						+ getPaddingTop());
				setLayoutParams(params);
			} else {
				params.height = height + getPaddingBottom() + getPaddingTop();
				setLayoutParams(params);
			}
			requestLayout();
		}
	}

	/**
	 * With a view 400 px tall and `visibleHeight` 300, the list's origin lands at y = 100, and the
	 * clip keeps its painting inside those 300 px.
	 */
	protected void onDraw(Canvas canvas) {
		System.currentTimeMillis();
		canvas.translate(0.0F, getHeight() - this.visibleHeight);
		canvas.clipRect(0, 0, getWidth(), this.visibleHeight);
		this.list.onDraw(canvas);
	}

	/**
	 * The band height is recomputed from the content on every layout, using the same cap as
	 * `onMeasure`, so it agrees with the measured height.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int contentHeight = this.list.getContentHeight(false);
		if (contentHeight > maxHeight) {
			contentHeight = maxHeight;
		}
		this.visibleHeight = contentHeight;
		this.list.setSize(right - left, contentHeight);
	}

	/**
	 * Keeps the measured width from super, and makes the height the capped content height plus top
	 * and bottom padding; while `list` is still null, the super measurement is left as it is.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.list == null) {
			return;
		} else {
			int contentHeight = this.list.getContentHeight(false);
			if (contentHeight > maxHeight) {
				contentHeight = maxHeight;
			}
			setMeasuredDimension(getMeasuredWidth(), contentHeight + getPaddingBottom()
					+ getPaddingTop());
		}
	}

	/**
	 * Converts y into list coordinates by reversing the `onDraw` offset; for example, a 400 px
	 * view with a 300 px band maps a touch at y = 150 to list y = 50. Actions other than down, up
	 * and move are reported as not handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handled = this.list.dispatchTouch(BaseView.ACTION_DOWN, (int) event.getX(), (int) event
							.getY() - getHeight() + this.visibleHeight);
			break;
		case MotionEvent.ACTION_UP:
			handled = this.list.dispatchTouch(BaseView.ACTION_UP, (int) event.getX(), (int) event
							.getY() - getHeight() + this.visibleHeight);
			break;
		case MotionEvent.ACTION_MOVE:
			handled = this.list.dispatchTouch(BaseView.ACTION_MOVE, (int) event.getX(), (int) event
							.getY() - getHeight() + this.visibleHeight);
			break;
		default:
			handled = false;
		}
		return handled;
	}
}
