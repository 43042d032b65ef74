/*
 * Stacks a host view above a strip of text items and splits size, drawing and input between them,
 * passing item picks on to one listener. The host gets the full width and all of the height except
 * panelHeight, and the list sits below it with panelHeight. Touches are split by the host's height
 * and all keys go to the host. addItem, setItemColors and the other setters act only on the list.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.uc.widget.BaseView;
import com.uc.widget.BaseViewGroup;
import com.uc.widget.ItemListView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;

import java.util.Iterator;
import java.util.Vector;

public class ActionPanel extends BaseViewGroup implements OnItemSelectListener {
	
	private BaseView parentView;
	private ItemListView itemList;
	public int panelHeight = 46;
	public int defaultPadding = 50;
	
	private ItemSelectListener itemListener;

	public ActionPanel(BaseView parentView) {
		this.parentView = parentView;
		// initChildren must run first so that the list exists when it is added as a child.
		initChildren();
		addChild(parentView);
		addChild(itemList);
	}

	private void initChildren() {
		itemList = new ItemListView();
		itemList.setItemSelectListener(this);
	}
	
	public Label addItem(String title, int id) {
		Label item = new Label(id, 0, 0);
		item.setText(title);
		itemList.addItem(item);
		return item;
	}
	
	public void setRowSpacing(byte spacing) {
		itemList.setAlignment(spacing);
	}
	
	public void setHeaderDrawable(Drawable headerDrawable) {
		itemList.setPressedDrawable(headerDrawable);
	}
	
	public void clearItems() {
		itemList.clear();
	}
	
	public void refreshLayout() {
		itemList.rebuildVisibleItems();
	}

	public void setItemListener(ItemSelectListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public void onItemSelected(BaseView view, int index) {
		// Only picks from this panel's own list are forwarded, carrying the list's index.
		if (view == itemList) {
			if (itemListener != null) {
				itemListener.onItemSelected(index);
			}
		}
	}

	// Touches above the parent view's height go to it, the rest to the item list below.
	@Override
	public boolean dispatchTouch(byte action, int x, int y) {
		if (y < parentView.getHeight()) {
			return parentView.dispatchTouch(action, x, y);
		} else {
			// The list gets its own coordinates: with a 400 px host, a touch at y 420 arrives at y
			// 20.
			MotionEvent me = MotionEvent.obtain(0, 0, action, x, y - parentView.getHeight(), 0);
			return itemList.onTouchEvent(me);
		}
	}

	public void setItemColors(int textColor, int secondaryTextColor) {
		Vector items = itemList.getAllItems();
		if (items != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				// Every item is cast to Label, which holds for items made by addItem.
				Label item = (Label) iterator.next();
				item.setTextColor(textColor);
				item.setSecondaryTextColor(secondaryTextColor);
			}
		}
	}
	
	public void setRowSize(int w, int h) {
		itemList.setItemSize(w, h);
	}

	@Override
	public boolean dispatchKey(KeyEvent event) {
		return parentView.dispatchKey(event);
	}

	@Override
	public void draw(Canvas canvas) {
		drawBackground(canvas);
		canvas.save();
		canvas.clipRect(0, 0, parentView.getWidth(), parentView.getHeight());
		parentView.onDraw(canvas);
		canvas.restore();
		canvas.save();
		// The list draws in its own coordinates from the host's bottom edge and is clipped to the
		// current panelHeight.
		canvas.translate(0, parentView.getHeight());
		canvas.clipRect(0, 0, getWidth(), panelHeight);
		itemList.onDraw(canvas);
		canvas.restore();
	}

	public void setPanelHeight(int panelHeight) {
		this.panelHeight = panelHeight;
	}

	public void setPanelDrawable(Drawable panelDrawable) {
		itemList.setBackground(panelDrawable);
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		// setPanelHeight alone does not relayout. For example, setSize(480, 800) with panelHeight
		// 46 gives a 480 x 754 host and a 480 x 46 list.
		parentView.setSize(w, h - panelHeight);
		itemList.setSize(w, panelHeight);
	}
}
