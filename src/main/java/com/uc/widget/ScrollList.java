package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A {@link ScrollableListView} implementation that can host {@link ToggleView ToggleViews} and another
 * type of header widget that may be added via the {@link ScrollList#setHeader}
 * method.
 */
public class ScrollList extends ScrollableListView {
	/**
	 * The default width and height of the toggle view items.
	 */
	private int itemWidth = 0;

	private int itemHeight2 = 0;

	/**
	 * The frames for the top (when no items have been collapsed) drawable for
	 * the ToggleViews.
	 */
	protected Drawable[] topFrames = new Drawable[3];

	/**
	 * The frames for the bottom (last item of the list if it is collapsed)
	 * drawable for the ToggleViews.
	 */
	protected Drawable[] bottomFrames = new Drawable[3];

	/**
	 * The frames for the middle (when one or more items have been collapsed) item
	 * drawable for the ToggleViews.
	 */
	protected Drawable[] middleFrames = new Drawable[3];

	/**
	 * True iff we have a header.
	 */
	private boolean hasHeader;

	/**
	 * The height of the header.
	 */
	private int headerHeight = 60;

	/**
	 * Sets the height of the header.
	 * 
	 * @param h The new header height.
	 */
	public void setHeaderHeight(int h) {
		this.headerHeight = h;
	}

	/**
	 * Adds a child.
	 */
	@Override
	public void addChild(BaseView child) {
		super.addChild(child);
		child.setSize(itemWidth, itemHeight2);
	}

	/**
	 * Sets the header as the first child, replacing an existing header.
	 */
	public void setHeader(BaseView i) {
		if (i != null) {
			if (children == null) {
				children = new Vector();
			}

			if (hasHeader) {
				children.remove(0);
			}

			children.insertElementAt(i, 0);
			i.setParent(this);
			hasHeader = true;
		}
	}

	/**
	 * Sets the top frames for drawing ToggleViews.
	 * 
	 * @param frames The top frames.
	 */
	public void setTopFrames(Drawable[] frames) {
		for (int i = 0; i < 3; ++i) {
			if (frames[i] != null) {
				frames[i].setBounds(0, 0, itemWidth, itemHeight2);
			}
		}

		this.topFrames = frames;
	}

	/**
	 * Sets the bottom frames for drawing ToggleViews.
	 * 
	 * @param frames The bottom frames.
	 */
	public void setBottomFrames(Drawable[] frames) {
		for (int i = 0; i < 3; ++i) {
			if (frames[i] != null) {
				frames[i].setBounds(0, 0, itemWidth, itemHeight2);
			}
		}

		this.bottomFrames = frames;
	}

	/**
	 * Gets the available top frames.
	 * 
	 * @return The top frames.
	 */
	public Drawable[] getTopFrames() {
		return topFrames;
	}

	/**
	 * Gets the available bottom frames.
	 * 
	 * @return The bottom frames.
	 */
	public Drawable[] getBottomFrames() {
		return bottomFrames;
	}

	/**
	 * Gets the available middle frames.
	 * 
	 * @return The middle frames.
	 */
	public Drawable[] getMiddleFrames() {
		return middleFrames;
	}

	/**
	 * Gets the height of the header.
	 * 
	 * @return The height of the header.
	 */
	public int getHeaderHeight() {
		return headerHeight;
	}
	
	/**
	 * Sets the middle frames for drawing the ToggleViews.
	 * 
	 * @param frames The middle frames.
	 */
	public void setMiddleFrames(Drawable[] frames) {
		for (int i = 0; i < 3; ++i) {
			if (frames[i] != null) {
				frames[i].setBounds(0, 0, itemWidth, itemHeight2);
			}
		}

		this.middleFrames = frames;
	}

	/**
	 * Overrides super.dispatchDraw to add support for {@link ToggleView ToggleViews}.
	 * Assumes that the header is of type {@link BaseView} and simply calls its
	 * {@link BaseView#onDraw} method. The {@link ToggleView}s get top, middle
	 * or bottom frames depending on their position in the list.
	 * 
	 * @see com.uc.widget.ScrollableListView#dispatchDraw
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.translate(paddingLeft, 0);

		if (children != null && children.size() > 0) {
			int max = children.size();
			int y = scrollOffset;
			int i = 0;
			BaseView widget;

			// Analyze the header first
			if (hasHeader) {
				widget = (BaseView) children.elementAt(0);
				if ((widget.getHeight() + y) > 0) {
					// This is a header so do a plain translation
					canvas.save();
					canvas.translate(0, y);
					widget.onDraw(canvas);
					canvas.restore();
				}

				i++;
				y += widget.getHeight();
			}

			// Tracks whether the next visible ToggleView starts a new block
			// and therefore uses the top frames.
			boolean topItem = true;
			ToggleView tview;

			for (; i < max; ++i) {
				tview = (ToggleView) children.get(i);

				if ((tview.getHeight() + y) < 0) {
					y += tview.getHeight();
					topItem = false;
					continue;
				}

				if (y > height) {
					break;
				}

				if (topItem) {
					tview.setFrames(topFrames);
				} else {
					if ((i == (max - 1)) // Is this the last item?
							&& tview.collapsed) { // ... and is it collapsed?
						tview.setFrames(bottomFrames);
					} else {
						tview.setFrames(middleFrames);
					}
				}

				canvas.save();
				canvas.translate(0, y);
				tview.onDraw(canvas);
				canvas.restore();

				y += tview.getHeight();

				// An expanded item makes the following item a top item
				topItem = !tview.collapsed;
			}
		}
	}

	/**
	 * Sets the size of the toggle view items.
	 * 
	 * @param width The new width.
	 * @param height The new height.
	 */
	public void setItemSize(int width, int height) {
		if (width >= this.width) {
			width = this.width - paddingLeft - paddingRight;
		}

		itemWidth = width;
		itemHeight2 = height;

		for (Drawable fr : topFrames) {
			if (fr != null) {
				fr.setBounds(0, 0, itemWidth, itemHeight2);
			}
		}

		for (Drawable fr : bottomFrames) {
			if (fr != null) {
				fr.setBounds(0, 0, itemWidth, itemHeight2);
			}
		}

		for (Drawable fr : middleFrames) {
			if (fr != null) {
				fr.setBounds(0, 0, itemWidth, itemHeight2);
			}
		}

		if (children != null) {
			for (Enumeration en = children.elements(); en.hasMoreElements();) {
				((BaseView) en.nextElement()).setSize(itemWidth, height);
			}
			
			if (hasHeader) {
				BaseView header = (BaseView) children.elementAt(0);
				header.setSize(itemWidth, headerHeight);
			}
		}
	}

	/**
	 * Sets the size of the widget.
	 * 
	 * @see com.uc.widget.ScrollableListView#setSize
	 */
	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);

		if (hasHeader) {
			BaseView header = (BaseView) children.elementAt(0);
			header.setSize(itemWidth, headerHeight);
		}
	}
}
