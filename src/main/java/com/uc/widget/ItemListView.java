/*
 * Horizontal strip of Label items with one state image behind each item. Labels are stored in
 * allItems by addItem. They only appear after rebuildVisibleItems copies the non-GONE ones into
 * visibleItems and recomputes the spacing. Spacing comes from the view width and item width, so
 * setItemSize should come before setSize or rebuildVisibleItems. Touch handling records the
 * pressed slot through indexAt. A release on that same slot makes it the selected item and reports
 * the label's id to the listener. draw paints the pressed, selected or default image for each
 * slot.
 */
package com.uc.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * 水平均分显示Label的列表控件.
 * 
 */
public class ItemListView extends BaseView {
	/**
	 * Visibility values checked by rebuildVisibleItems: VISIBLE and INVISIBLE labels keep a slot,
	 * while GONE and any other value are left out.
	 */
	public static final int GONE = 2;
	public static final int INVISIBLE = 1;
	public static final int VISIBLE = 0;
	/** Item从左向右排列 */
	public static final byte ALIGN_LEFT = 0x00;
	/** Item从右向左排列 */
	public static final byte ALIGN_RIGHT = 0x01;
	/** 背景图适应大小 */
	public static final int BACKGROUND_FIT = 0;
	/**
	 * draw handles both modes the same way, stretching the background to the full view size.
	 */
	public static final int BACKGROUND_TILE = 1;

	/** 默认Item状态下的图片 */
	public static int DEFAULT = 0;
	/** 默认Item被选中状态下的图片 */
	public static int DRAWABLE_SELECTED = 1;
	/** 默认Item被按下状态下的图片 */
	public static int DRAWABLE_PRESSED = 2;
	/** 所有Item的容器 */
	private Vector allItems;
	/** Item点击监听器 */
	private OnItemSelectListener itemListener;
	/** 列表背景图片 */
	private Drawable background;

	/**
	 * Either ALIGN_LEFT or ALIGN_RIGHT, and both draw and indexAt read it.
	 */
	private byte alignment = ALIGN_LEFT;

	/** 保存显示的Item */
	private Vector visibleItems;

	/**
	 * Index into visibleItems of the item under the finger, or -1. It is set on ACTION_DOWN and
	 * cleared on release, on ACTION_OUTSIDE, or when the finger moves off the item.
	 */
	private int pressedIndex = -1;

	/**
	 * Index of the item last released on, drawn with the selected image unless that item is also
	 * pressed.
	 */
	private int selectedIndex = -1;

	/**
	 * Passed to setTextMode of each Label added afterwards, so labels that are already stored are
	 * not affected.
	 */
	private int pendingId = 0;

	/**
	 * Bounds given to every state image and the size passed to drawLabel.
	 */
	private int itemWidth, itemHeight;

	/**
	 * View size from setSize, used for the gap and for the background.
	 */
	private int width, height;

	private boolean enabled3 = true;

	private int backgroundMode = BACKGROUND_TILE;

	/**
	 * Filled behind everything only when its alpha byte is non-zero; the default is opaque white.
	 */
	private int bgColor = 0xFFFFFFFF;

	/**
	 * Indexed by DEFAULT, DRAWABLE_SELECTED and DRAWABLE_PRESSED.
	 */
	private Drawable[] itemDrawables = new Drawable[3];

	/**
	 * Distance between one item's right edge and the next item's left edge.
	 */
	private int itemGap = 0;

	private Bitmap bitmap;

	private int lastHitIndex = -1;

	private int reservedSize;

	/**
	 * Spreads the width left over after the items across the gaps between them, so the first and
	 * last items touch the view edges; padding is not taken off. For example, width 300 with four
	 * items 60 wide gives (300-240)/3 = 20. Integer division drops any remainder. With zero
	 * visible items the gap keeps its old value.
	 */
	private void updateItemGap() {

		if (visibleItems == null) {
			itemGap = 0;
		} else {

			int numItems = visibleItems.size();
			if (numItems > 1) {
				// The result is negative when the items are wider than the view, which makes them
				// overlap.
				itemGap = (width - itemWidth * numItems) / (numItems - 1);
			} else if (numItems == 1) {
				// A single item gets all of the spare width as its gap.
				itemGap = (width - itemWidth);
			}
		}
	}

	@Override
	public void setInvalidateListener(Refreshable host) {
		this.invalidateListener = host;
	}

	/**
	 * Each slot is itemWidth + itemGap and the item fills its start. For right alignment the slots
	 * are counted from the right edge. For example, with width 60 and gap 20, x = 90 falls in
	 * slot 1 at offset 10 and hits item 1. x = 70 lands in the gap and gives -1. y is ignored.
	 */
	public int indexAt(int xl, int yl) {
		int x = xl;
		int index = -1;
		if (visibleItems == null || visibleItems.size() == 0) {
			return index;
		}
		int dx = 0;
		if (alignment == ALIGN_RIGHT) {
			// Right alignment is drawn from the right edge, so slots are counted from there.
			x = width - paddingRight - xl;
		}
		// A slot width of zero or less would divide by zero, so the whole x is treated as an
		// offset into slot 0.
		if (itemWidth + itemGap > 0) {
			dx = x % (itemWidth + itemGap);
			index = x / (itemWidth + itemGap);
		} else {
			index = 0;
			dx = x;
		}
		// The offset must lie strictly inside the item, so a touch exactly on its left edge, or at
		// any negative x, misses.
		if (alignment == ALIGN_LEFT && dx > 0 && dx < itemWidth) {
			return index;// 顺序显示
		} else if (alignment == ALIGN_RIGHT && dx > 0
				&& dx < itemWidth) {
			// With right alignment, slot 0 is on the right and holds the first item.
			return index;
		}
		return -1;
	}

	/**
	 * The stored height has the vertical padding taken off, so set padding first. For example,
	 * paddingTop 5 and paddingBottom 5 turn setItemSize(60, 50) into a height of 40. State images
	 * that are already set are resized here, and images set later take these bounds in their
	 * setters.
	 */
	public void setItemSize(int itemWidth, int itemHeight) {
		this.itemWidth = itemWidth;
		int maxH = itemHeight - paddingTop - paddingBottom;
		this.itemHeight = (itemHeight <= maxH) ? itemHeight : maxH;
		if (itemDrawables[DEFAULT] != null) {
			itemDrawables[DEFAULT].setBounds(0, 0, this.itemWidth, this.itemHeight);
		}
		if (itemDrawables[DRAWABLE_SELECTED] != null) {
			itemDrawables[DRAWABLE_SELECTED].setBounds(0, 0, this.itemWidth,
					this.itemHeight);
		}
		if (itemDrawables[DRAWABLE_PRESSED] != null) {
			itemDrawables[DRAWABLE_PRESSED].setBounds(0, 0, this.itemWidth,
					this.itemHeight);
		}
	}

	/**
	 * Creates the list on first use and stamps the label with pendingId. The label is not drawn or
	 * hit until rebuildVisibleItems runs.
	 */
	public boolean addItem(Label it) {
		if (null == allItems) {
			allItems = new Vector();
		}
		it.setTextMode(pendingId);
		return allItems.add(it);
	}

	/**
	 * visibleItems is left unchanged until the next rebuildVisibleItems.
	 */
	public void removeItemObject(Label it) {
		if (null != allItems)
			allItems.remove(it);
	}

	@Override
	public void setItemSelectListener(OnItemSelectListener l) {
		itemListener = l;
	}

	public void clear() {
		if (null != allItems)
			allItems.clear();
		if (null != visibleItems)
			visibleItems.clear();
	}

	/**
	 * Returns true for down, move, up and outside actions, and false for any other action.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean processed = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedIndex = indexAt(x, y);
				// Disabled labels can't be pressed, so a touch on one leaves nothing pressed.
				if (pressedIndex >= 0
						&& !((Label) this.visibleItems.get(pressedIndex))
								.isEnabled()) {
					pressedIndex = -1;
				} else {
					refreshItem(pressedIndex);
				}
				processed = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Sliding off the pressed item cancels the press, and sliding back onto it does
				// not restore it.
				if (pressedIndex != -1 && pressedIndex != indexAt(x, y)) {
					refreshItem(pressedIndex);
					pressedIndex = -1;
				}
				processed = true;
				break;
			case MotionEvent.ACTION_UP:
				// A release selects only if the press survived, that is, the finger was still on
				// the item it went down on.
				if (pressedIndex != -1) {
					refreshItem(pressedIndex);
					selectedIndex = pressedIndex;
					notifySelected(pressedIndex);
				}
				pressedIndex = -1;
				processed = true;
				break;
			case MotionEvent.ACTION_OUTSIDE:
				if (pressedIndex != -1) {
					refreshItem(pressedIndex);
					pressedIndex = -1;
				}
				processed = true;
				break;
		}
		return processed;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = new Paint();

		// The unsigned shift isolates the alpha byte, so negative colour ints are handled.
		if ((bgColor >>> 24) != 0) {
			p.setColor(bgColor);
			canvas.drawRect(0, 0, width, height, p);
		}
		if (background != null) {
			switch (backgroundMode) {

				case BACKGROUND_FIT:
				case BACKGROUND_TILE:
					background.setBounds(0, 0, width, height);
					background.draw(canvas);
					break;
			}
		}
		if (visibleItems == null)
			return;

		int numItems = visibleItems.size();

		if (enabled3) {

		}
		// Left alignment starts at paddingLeft and moves right. Right alignment starts at width -
		// paddingRight and places each item so that it ends at the current x.
		int drawX = paddingLeft;
		int drawY = paddingTop;
		int x = drawX;
		if (alignment == ALIGN_RIGHT) {
			x = width - paddingRight;
		}
		canvas.translate(0, drawY);
		for (int i = 0; i < numItems; i++) {
			Label li = (Label) visibleItems.get(i);
			if (alignment == ALIGN_RIGHT) {
				x -= itemWidth;
			}
			// The state images have bounds at (0,0), so the canvas is moved to the item's origin
			// and moved back at the end of the loop body.
			canvas.translate(x, 0);
			// The pressed state takes priority over the selected state.
			if (i == pressedIndex) {
				if (itemDrawables[DRAWABLE_PRESSED] != null) {
					itemDrawables[DRAWABLE_PRESSED].draw(canvas);
				}
			} else if (i == selectedIndex) {
				if (itemDrawables[DRAWABLE_SELECTED] != null) {
					itemDrawables[DRAWABLE_SELECTED].draw(canvas);
				}
			} else {
				if (itemDrawables[DEFAULT] != null) {
					itemDrawables[DEFAULT].draw(canvas);
				}
			}
			// save and restore keep any canvas changes made by the label from reaching the next
			// item.
			canvas.save();
			li.drawLabel(canvas, this.itemWidth, this.itemHeight);
			canvas.restore();
			canvas.translate(-x, 0);
			// With right alignment the item width is taken off at the top of the loop and the gap
			// here. For example, width 300, itemWidth 60 and gap 20 put the items at 240, 160 and
			// 80.
			if (alignment == ALIGN_RIGHT) {
				x -= itemGap;
			} else {
				x += (itemWidth + itemGap);
			}
		}
	}

	public void setPendingId(int id) {
		pendingId = id;
	}

	@Override
	public boolean notifySelected(int index) {
		if (itemListener != null) {
			itemListener.onItemSelected(this, ((Label) visibleItems.get(index))
					.getId());
			return true;
		}
		return false;
	}

	/**
	 * The index is not used, and the whole view is redrawn.
	 */
	public void refreshItem(int index) {
		requestRedraw();
	}

	/**
	 * 设置PRESS 状态下的Drawable
	 * 
	 * @param d
	 *            drawable
	 */
	public void setPressedDrawable(Drawable d) {
		// A null drawable is ignored, so a state image can't be cleared this way.
		if (d != null) {
			itemDrawables[DRAWABLE_PRESSED] = d;
			itemDrawables[DRAWABLE_PRESSED].setBounds(0, 0, itemWidth, itemHeight);
		}
	}

	/**
	 * Vector throws for an index out of range, and visibleItems keeps the label until it is
	 * rebuilt.
	 */
	public void removeItem(int index) {
		if (null != allItems) {
			allItems.removeElementAt(index);
		}
	}

	@Override
	public void setBackground(Drawable background) {
		this.background = background;
	}

	@Override
	public void setPadding(int l, int t, int r, int b) {
		paddingLeft = l;
		paddingTop = t;
		paddingRight = r;
		paddingBottom = b;
	}

	@Override
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		updateItemGap();
	}

	/**
	 * 设置正常状态下绘制的图片
	 * 
	 * @param d
	 */
	public void setDefaultDrawable(Drawable d) {
		if (d != null) {
			itemDrawables[DEFAULT] = d;
			itemDrawables[DEFAULT].setBounds(0, 0, itemWidth, itemHeight);
		}
	}

	/**
	 * 设置选中状态下绘制的图片
	 * 
	 * @param d
	 */
	public void setSelectedDrawable(Drawable d) {
		if (d != null) {
			itemDrawables[DRAWABLE_SELECTED] = d;
			itemDrawables[DRAWABLE_SELECTED].setBounds(0, 0, itemWidth, itemHeight);
		}
	}

	public void setAlignment(byte a) {
		alignment = a;
	}

	/**
	 * Returns the internal Vector itself.
	 */
	public final Vector getAllItems() {
		return allItems;
	}

	/**
	 * Does nothing until an item has been added. Otherwise it refills visibleItems in allItems
	 * order and recomputes the gap.
	 */
	public void rebuildVisibleItems() {

		if (allItems != null) {
			if (visibleItems == null) {
				visibleItems = new Vector();
			} else {
				visibleItems.clear();
			}
			Enumeration e = allItems.elements();
			while (e.hasMoreElements()) {
				Label label = (Label) e.nextElement();
				if (label.visibility != VISIBLE && label.visibility != INVISIBLE)
					continue;
				visibleItems.add(label);
			}
			updateItemGap();
		}
	}

	public OnItemSelectListener getItemListener() {
		return itemListener;
	}

	public byte getAlignment() {
		return alignment;
	}
}
