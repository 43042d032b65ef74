/*
 * Shows a horizontally scrolling strip of item icons. rebuildCache renders every slot into one
 * cache bitmap, and onDraw blits it at scrollOffset and paints focus, selected and pressed frames
 * over their slots. Slots are positions in displayOrder, which maps each slot to an index in
 * items, so the indexes the view holds, passes to the listener and accepts in getItem are slot
 * positions. Drags call scrollBy directly, while flings and scroll-into-view go to the
 * ScollRunner, whose end step calls clampScroll to settle the strip.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.uc.jcoreshell.ChannelItem;

import java.util.Vector;

/**
 * 滑动取色卡
 */
public class ViewChannel extends View implements GestureDetector.OnGestureListener {

	private final static int defaultPadding = 15;
	private final static int defaultItemSize = 40;
	/**
	 * Minimum width of strip that scrollBy keeps inside the view while dragging.
	 */
	public final static int SCROLL_MARGIN = 50;

	/**
	 * Maps slot position to item index; for five items it is [3,4,0,1,2], which puts item 0 in the
	 * middle slot.
	 */
	private int[] displayOrder;
	private Bitmap cacheBitmap;
	Vector items;
	private int paddingTop;
	private int paddingBottom;
	private int viewWidth;
	private int viewHeight;

	int scrollDuration; // 滚动时长
	private Drawable leftArrow;
	private Drawable rightArrow;
	private Drawable itemBackground;
	private Drawable focusDrawable;
	private Drawable selectedDrawable;
	private Drawable pressedDrawable;
	private Drawable leftEdge;
	private Drawable rightEdge;
	private int edgeWidth = 0;
	private int itemSpacing;
	private int initialItemSpacing;
	private int itemHeight;
	private int itemWidth;
	private int imageHeight;
	private int imageWidth;
	private int savedFocusIndex = -1;
	private int focusIndex = -1;
	private int pressedIndex = -1;
	private int selectedIndex = -1;
	/**
	 * X of the cache bitmap's left edge in view coordinates; negative once the strip is dragged
	 * left.
	 */
	private int scrollOffset = 0;
	private int edgePadding = defaultPadding;

	// 滚动任务
	private ViewChannel$ScollRunner scrollRunner = new ViewChannel$ScollRunner(this);

	public ViewChannel(Context context, AttributeSet attrs) {
		super(context, attrs);

		scrollDuration = 500;
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.ViewChannel);

		// Attributes are read by their index in R.styleable.ViewChannel, so reordering that
		// declaration changes which value lands in which field.
		leftArrow = arr.getDrawable(0);
		rightArrow = arr.getDrawable(1);
		itemBackground = arr.getDrawable(2);
		focusDrawable = arr.getDrawable(4);
		selectedDrawable = arr.getDrawable(3);
		pressedDrawable = arr.getDrawable(5);
		itemSpacing = (int) arr.getDimension(6, 0);
		initialItemSpacing = itemSpacing;

		itemHeight = (int) arr.getDimension(7, -1);
		itemWidth = (int) arr.getDimension(8, -1);
		imageHeight = (int) arr.getDimension(9, -1);
		imageWidth = (int) arr.getDimension(10, -1);
		edgeWidth = (int) arr.getDimension(11, 0);
		edgePadding = edgeWidth / 2;

		// Without an image width, icons are drawn at their intrinsic size, the path the draw code
		// takes when imageHeight is -1.
		if (imageWidth == -1) {
			imageHeight = -1;
		}

		gestureDetector = new GestureDetector(this);

		leftEdge = context.getResources().getDrawable(R.drawable.left_edge);
		rightEdge = context.getResources().getDrawable(R.drawable.right_edge);

		scrollOffset = edgePadding;
	}

	/**
	 * 返回坐标为（x，y）的item索引值，没有时返回-1
	 */
	private int indexAt(float x, float y) {
		int index = -1;
		if (items == null || items.size() == 0) {
			index = -1;
		} else {
			// 触碰点所在索引值
			int offset = (int) (x - scrollOffset);
			// The result is a slot position. With itemWidth 40 and itemSpacing 10, x =
			// scrollOffset + 120 gives 120 % 50 = 20 and slot 2, while scrollOffset + 95 lands in
			// a gap (45 > 40) and yields -1, as do points left of the strip.
			if (offset >= 0 && offset % (itemWidth + itemSpacing) <= itemWidth) {
				index = offset / (itemWidth + itemSpacing);
				if (index >= items.size()) {
					index = -1;
				}
			}
		}
		return index;
	}

	/**
	 * 创建一Bitmap
	 */
	private boolean ensureBitmap(int width, int height, boolean tryGc) {
		try {
			// Only a size change reallocates; at the same size the bitmap is reused and cleared
			// to transparent, since every slot is redrawn over it.
			if (cacheBitmap == null) {
				cacheBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			} else if (cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {
				cacheBitmap.recycle();
				cacheBitmap = null;
				cacheBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			} else {
				cacheBitmap.eraseColor(0);
			}
			return true;
		} catch (OutOfMemoryError e) {
			// A first OutOfMemoryError triggers System.gc and one retry with tryGc set; a second
			// failure drops the cache, shows a toast and returns false, so rebuildCache draws
			// nothing.
			if (tryGc) {
				cacheBitmap = null;
				Toast.makeText(getContext(), R.string.out_of_memory,
						Toast.LENGTH_SHORT).show();
				return false;
			}
			System.gc();
			return ensureBitmap(width, height, true);
		}
	}

	/**
	 * 返回index在displayOrder中的位置，找不到时返回0
	 */
	private int findDisplayPosition(int index) {
		int i = 0;
		if (displayOrder != null) {
			for (i = 0; i < displayOrder.length; i++) {
				if (index == displayOrder[i]) {
					break;
				}
			}
			// When index is absent the loop ends with i equal to the length, so a missing index
			// gives the same 0 as one at position 0.
			if (i < 0 || i >= displayOrder.length) {
				i = 0;
			}
		}
		return i;
	}

	/**
	 * 更新显示
	 */
	private void rebuildCache() {
		// 初始化
		itemSpacing = initialItemSpacing;

		// A null or empty list frees the cache, so onDraw draws only the background.
		if (items == null || items.size() == 0) {
			if (cacheBitmap != null) {
				cacheBitmap.eraseColor(0);
				cacheBitmap.recycle();
				cacheBitmap = null;
			}
			return;
		}
		// Spacing was reset above so widening from an earlier rebuild does not pile up. Before the
		// first layout viewHeight is 0, so the check below returns until onLayout rebuilds.
		int height = viewHeight - paddingTop - paddingBottom;

		// 取色卡的宽度
		int width = items.size() * (itemSpacing + itemWidth) - itemSpacing;

		if (width <= 0 || height <= 0) {
			return;
		}

		edgePadding = edgeWidth / 2;

		// itemWidth, itemHeight分别是每一取色块的宽度和高度
		if (width < getWidth()) {
			// A narrow strip is widened to fill the view. With view width 480, five items 40 wide,
			// spacing 10 and edgePadding 15: width 240, space 240, each gap gains (240 - 30) / 5 =
			// 42 to become 52, edgePadding becomes 36, and the bitmap is 480 - 72 = 408 wide.
			int space = getWidth() - width;

			// 若取色卡宽度小于视图宽度
			if (space < edgePadding) {
				// Too little room to spread, so the leftover is split as padding on both sides.
				edgePadding = space / 2;
			} else {
				space = (space - edgePadding * 2) / items.size();
				itemSpacing += space;
				edgePadding += space / 2;
			}
			scrollOffset = edgePadding;

			width = getWidth() - edgePadding * 2;
		}
		if (ensureBitmap(width, height, false)) {
			Canvas canvas = new Canvas();
			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.setBitmap(cacheBitmap);

			int count = items.size();

			// 更新取色卡
			if (itemBackground != null) {
				itemBackground.setBounds(0, 0, itemWidth, itemHeight);
			}
			for (int i = 0; i < count; i++) {
				// Slot i shows item displayOrder[i], so the bitmap is laid out in display order.
				ChannelItem chnItem = (ChannelItem) items
						.elementAt(displayOrder[i]);

				if (itemBackground != null) {
					itemBackground.draw(canvas);
				}

				if (chnItem.icon == null) {
					// A slot without an icon still advances one slot width, keeping later slots
					// aligned with indexAt.
					canvas.translate(itemSpacing + itemWidth, 0);
				} else {

					BitmapDrawable dr = new BitmapDrawable(chnItem.icon);
					if (imageHeight != -1) {
						dr.setBounds(0, 0, imageWidth, imageHeight);
					} else {
						dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
					}
					int y = 0;
					int x = 0;
					// The icon is centred in the slot, vertically 2 pixels below centre.
					if (imageHeight < itemHeight) {
						y = (itemHeight - imageHeight) / 2 + 2;
					}
					if (imageWidth < itemWidth) {
						x = (itemWidth - imageWidth) / 2;
					}
					canvas.translate(x, y);
					dr.draw(canvas);
					canvas.translate(-x + itemSpacing + itemWidth, -y);
				}
			}
		}
	}

	/**
	 * 滚动列表到第index个取色块
	 */
	private boolean scrollToItem(int index) {
		if (index == -1) {
			return false;
		}

		// 焦点取色块起始横坐标
		int start = getLeft() + scrollOffset + (itemWidth + itemSpacing)
				* index;
		// 焦点取色块结束横坐标
		int end = start + itemWidth;
		// getLeft appears on both sides and cancels. If the slot starts 20 px left of minStart,
		// startScroll(20) raises scrollOffset by 20; if it also overruns maxEnd, the second
		// startScroll cancels the first.
		int minStart = getLeft() + edgePadding;
		int maxEnd = getRight() - edgePadding;

		// 如果焦点取色块的坐标在取色卡范围外
		if (start < minStart) {
			scrollRunner.startScroll(minStart - start);
		}
		if (end > maxEnd) {
			scrollRunner.startScroll(maxEnd - end);
		}
		return true;
	}

	/**
	 * 更新displayOrder
	 */
	private void updateDisplayOrder() {
		if (items == null) {
			displayOrder = null;
		} else {
			displayOrder = new int[items.size()];
			// start is the middle slot for odd counts and the one left of middle for even counts;
			// items fill slots rightwards and wrap to slot 0. Four items give start 1 and
			// [3,0,1,2].
			int start = displayOrder.length / 2
					- ((displayOrder.length % 2 > 0) ? 0 : 1);

			for (int i = 0; i < displayOrder.length; i++) {
				if (start + i < displayOrder.length) {
					displayOrder[start + i] = i;
				} else {
					displayOrder[i + start - displayOrder.length] = i;
				}
			}
		}
	}

	/**
	 * 根据焦点调用scrollToItem使其滚动
	 */
	private boolean scrollToFocus() {
		return scrollToItem(focusIndex);
	}

	protected void clampScroll() {
		if (cacheBitmap != null) {
			// A strip narrower than the view settles at edgePadding; a wider one settles with an
			// end at the padding. With viewWidth 480, bitmap 800, edgePadding 15 and scrollOffset
			// -400 the move is 65, ending at -335; the next clamp asks for startScroll(0), which
			// the runner ignores, so settling stops.
			if (viewWidth > cacheBitmap.getWidth()) {
				if (scrollOffset != edgePadding) {
					scrollRunner.startScroll(-scrollOffset + edgePadding);
				}
			} else if (scrollOffset > 0) {
				scrollRunner.startScroll(-scrollOffset + edgePadding);
			} else if (scrollOffset < viewWidth - cacheBitmap.getWidth()) {
				scrollRunner.startScroll(viewWidth - cacheBitmap.getWidth()
						- scrollOffset - edgePadding);
			}
		}
	}

	/**
	 * Cap on fling speed in pixels per second, applied in both directions by onFling.
	 */
	private float maxFlingVelocity = 900.0f;

	public void setMaxFlingVelocity(float max) {
		maxFlingVelocity = max;
	}

	protected void scrollBy(int deltaX) {
		if (cacheBitmap != null) {
			int width = getWidth();
			scrollOffset += deltaX;
			// Drags may pull the strip beyond its rest range but keep SCROLL_MARGIN pixels on
			// screen; hitting either limit ends the scroll so clampScroll settles it.
			if (scrollOffset < -cacheBitmap.getWidth() + SCROLL_MARGIN) {
				scrollOffset = -cacheBitmap.getWidth() + SCROLL_MARGIN;
				scrollRunner.onScrollEnd(true);
			} else if (scrollOffset > width - SCROLL_MARGIN) {
				scrollOffset = width - SCROLL_MARGIN;
				scrollRunner.onScrollEnd(true);
			}
			invalidate();
		}
	}

	GestureDetector gestureDetector;
	/**
	 * Set by onScroll and onFling, cleared by onDown; while true, the following ACTION_UP is not a
	 * tap.
	 */
	boolean scrolling = false;

	private AdapterView.OnItemClickListener itemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Registering also pushes the data's current items into this view.
	 */
	public void bindTo(ViewChannelData data) {
		data.addChannel(this);
	}

	public void setItems(Vector value) {
		items = value;
		focusIndex = savedFocusIndex = pressedIndex = -1;
		if (items != null) {
			// Selection starts at the last slot; with five items that slot holds item 2.
			selectedIndex = items.size() - 1;
		}
		updateDisplayOrder();
		rebuildCache();
	}

	// region 处理事件：触碰，滚动，拖动，长按
	public boolean handleTap(MotionEvent event) {
		// Runs on every ACTION_UP. Only a touch with no drag or fling since onDown selects the
		// slot under the finger, reports its slot position to the listener with a null parent and
		// id 0, and scrolls it into view.
		if (!scrolling) {
			selectedIndex = indexAt(event.getX(), event.getY());
			if (items != null && selectedIndex >= 0
					&& selectedIndex <= items.size() && (itemClickListener != null)) {
				itemClickListener.onItemClick(null, this, selectedIndex, 0);
				scrollToItem(selectedIndex);
			}
			invalidate();
		}
		pressedIndex = -1;
		clampScroll();
		return true;
	}

	public int getItemCount() {
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	public ChannelItem getItem(int index) {
		if (index < 0) {
			return null;
		} else if (items == null) {
			return null;
		}
		// The slot position wraps by the item count: with five items, index 7 reads slot 2, which
		// holds item 0.
		return (ChannelItem) items.elementAt(displayOrder[index % items.size()]);
	}

	public int getItemSpacing() {
		return itemSpacing;
	}

	public void setItemSpacing(int itemSpacing) {
		this.itemSpacing = itemSpacing;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int value) {
		imageHeight = value;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int value) {
		imageWidth = value;
	}

	public int getScrollDuration() {
		return this.scrollDuration;
	}

	public void setScrollDuration(int value) {
		this.scrollDuration = value;
	}

	public float getMaxFlingVelocity() {
		return this.maxFlingVelocity;
	}

	public void setSelectedIndex(int value) {
		selectedIndex = value;
		invalidate();
	}

	public int getFocusIndex() {
		// Without items displayOrder is null and 0 is reported.
		return (displayOrder == null) ? 0 : this.focusIndex;
	}

	public void setFocusIndex(int value) {
		focusIndex = value;
		invalidate();
	}

	public int getSelectedIndex() {
		return (displayOrder == null) ? 0 : this.selectedIndex;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Runs the runner's end step, which clamps the strip, and clears scrolling so this touch
		// is a tap unless a drag or fling follows.
		scrollRunner.onScrollEnd(false);
		scrolling = false;
		// 更新按下点的焦点取色块
		pressedIndex = indexAt(e.getX(), e.getY());

		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable bg = getBackground();
		Paint paint = new Paint();
		if (bg != null) {
			// The background is tiled across the width; with width 480 and a 100-pixel tile five
			// tiles are drawn. A tile with no intrinsic width covers the view alone.
			int dwidth = bg.getIntrinsicWidth();
			if (dwidth <= 0) {
				dwidth = Math.max(getWidth(), 1);
			}
			bg.setBounds(0, 0, dwidth, getHeight());

			int count = getWidth() / dwidth;
			if (getWidth() % dwidth > 0) {
				count++;
			}
			for (int i = 0; i < count; i++) {
				bg.draw(canvas);
				canvas.translate(dwidth, 0);
			}
			canvas.translate(-(dwidth * count), 0);
		}

		if (cacheBitmap != null) {
			canvas.translate(0, paddingTop);
			canvas.drawBitmap(cacheBitmap, scrollOffset, 0, null);

			paint.setColor(0xFF994422);
			int[] poses = { -1, -1, -1};
			if (focusIndex != -1) {
				int dx = (itemWidth + itemSpacing) * focusIndex;
				canvas.translate(scrollOffset +  dx, 0);
				if (focusDrawable != null) {
					focusDrawable.setBounds(0, 0, itemWidth, itemHeight);
					focusDrawable.draw(canvas);
				}
				canvas.translate(-scrollOffset - dx, 0);
				poses[0] = focusIndex;
			}

			paint.setColor(0x55FF3333);
			if (selectedIndex != -1) {
				int dx = (itemWidth + itemSpacing) * selectedIndex;
				canvas.translate(scrollOffset + dx, 0);
				if (selectedDrawable != null) {
					selectedDrawable.setBounds(0, 0, itemWidth, itemHeight);
					selectedDrawable.draw(canvas);
				}
				canvas.translate(-scrollOffset - dx, 0);
				poses[1] = selectedIndex;
			}
			if (pressedIndex != -1) {
				int dx = (itemWidth + itemSpacing) * pressedIndex;
				canvas.translate(scrollOffset + dx, 0);
				if (pressedDrawable != null) {
					pressedDrawable.setBounds(0, 0, itemWidth, itemHeight);
					pressedDrawable.draw(canvas);
				}
				canvas.translate(-scrollOffset - dx, 0);
				poses[2] = pressedIndex;
			}
			// Icons of the framed slots are drawn again on top so the frames do not hide them.
			for (int pos : poses) {
				if (pos != -1) {
					ChannelItem chnItem = (ChannelItem) this.items
							.elementAt(displayOrder[pos]);
					if (chnItem.icon != null) {
						int dx = pos * (itemWidth + itemSpacing);
						dx += scrollOffset;
						Drawable dr = new BitmapDrawable(chnItem.icon);
						if (imageHeight != -1) {
							dr.setBounds(0, 0, imageWidth, imageHeight);
						} else {
							dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
						}
						int y = 0;
						int x = 0;
						if (imageHeight < itemHeight) {
							y = (itemHeight - imageHeight) / 2 + 2;
						}
						if (imageWidth < itemWidth) {
							x = (itemWidth - imageWidth) / 2;
						}
						canvas.translate(x + dx, y);
						dr.draw(canvas);
						canvas.translate(-x - dx, -y);
					}
				}
			}
			this.leftEdge.draw(canvas);
			this.rightEdge.draw(canvas);
			// Arrows appear only when the strip is wider than the view and so can scroll.
			if (cacheBitmap.getWidth() > viewWidth) {
				if (leftArrow != null) {
					int y = (getHeight() - leftArrow.getIntrinsicHeight()) / 2;
					leftArrow.setBounds(0, y, leftArrow.getIntrinsicWidth(),
							leftArrow.getIntrinsicHeight() + y);
					leftArrow.draw(canvas);
				}

				if (rightArrow != null) {
					int y = (getHeight() - rightArrow.getIntrinsicHeight()) / 2;
					rightArrow.setBounds(0, y, rightArrow.getIntrinsicWidth(),
							rightArrow.getIntrinsicHeight() + y);
					canvas.translate(getWidth() - rightArrow.getIntrinsicWidth(), 0);
					rightArrow.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float x = velocityX;
		if (x > maxFlingVelocity)
			x = maxFlingVelocity;
		if (x < -maxFlingVelocity)
			x = -maxFlingVelocity;
		// The Scroller runs opposite to the finger and the runner turns that into a positive
		// delta, so a rightward fling raises scrollOffset and the strip follows the finger.
		scrollRunner.fling((int) -x);
		scrolling = true;
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// Regaining focus restores the slot held when focus was lost, or else takes the first
			// slot from the view's left x.
			if (focusIndex == -1) {
				if (savedFocusIndex != -1) {
					focusIndex = savedFocusIndex;
				} else {
					// With scrollOffset 15 the probe sits at offset 0, slot 0; with scrollOffset
					// -120, itemWidth 40 and spacing 10 it sits at offset 120, slot 2; a probe in
					// a gap leaves focus at -1.
					focusIndex = indexAt(Math.max(scrollOffset, 0), 0);
				}
			}
			scrollToFocus();
		} else {
			// Focus is saved and cleared so no focus frame is drawn while unfocused.
			savedFocusIndex = focusIndex;
			focusIndex = -1;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right keep focus within 0 to size-1; at either end the key falls through to
		// super so focus can leave the view.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (focusIndex > 0) {
				focusIndex -= 1;
				scrollToFocus();
				invalidate();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (items != null && focusIndex < (items.size() - 1)) {
				focusIndex++;
				scrollToFocus();
				invalidate();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (focusIndex != -1) {
				selectedIndex = focusIndex;
				invalidate();
				if (itemClickListener != null) {
					// Like a tap, the key path passes the slot position.
					itemClickListener.onItemClick(null, this,
							focusIndex, 0);
				}
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = getWidth();
		viewHeight = getHeight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();

		// Edge bounds are in view coordinates, at each end of a width of right - left.
		leftEdge.setBounds(0, 0, edgeWidth, bottom - top);
		rightEdge.setBounds(right - left - edgeWidth, 0, right - left, bottom - top);

		rebuildCache();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		scrollBy((int) distanceX * -1);
		scrolling = true;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.itemSpacing = this.initialItemSpacing;
		rebuildCache();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first so onDown, onScroll and onFling update scrolling before
		// handleTap reads it on ACTION_UP.
		boolean result = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handleTap(event);
		}
		return result;
	}
}
