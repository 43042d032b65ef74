/*
 * Lays out text tabs left to right in one row and works out its own size from the background
 * padding, the measured title widths, the per-item padding and the spacing between tabs.
 * updateSize fills itemWidths in the same order as items, and draw and hitTest both step through
 * that list, so every change to items, padding, spacing, text size or background calls updateSize
 * again. A touch released over the same tab it went down on ends in handleClick, which passes that
 * item's id to the ProgressListener. Direction only selects which background is used.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.uc.widget.BaseView;

import java.util.ArrayList;
import java.util.Iterator;

public class TabStrip extends BaseView {
	private ArrayList items;
	/**
	 * Float widths parallel to items, measured with the current paint text size.
	 */
	private ArrayList itemWidths;
	public static final int DIRECTION_HORIZONTAL = 0;
	public static final int DIRECTION_VERTICAL = DIRECTION_HORIZONTAL + 1;
	private int direction = DIRECTION_HORIZONTAL;
	private Drawable horizontalBackground,verticalBackground,selectedBackground;
	private Drawable  separator;
	private int separatorWidth;
	private int pressedIndex = -1;
	private int textColor;
	private int textColorHighlight;
	private ProgressListener listener;
	private int itemSpacing;
	private Rect itemPadding;
	public TabStrip(){
		textColor = 0xffffffff;
		// The default highlight colour has a low alpha (0x0f).
		textColorHighlight = 0x0fffffff;
		itemPadding = new Rect();
		setClickable(true);
	}
	private void updateSize(int direction){
		Drawable background = null;
		if(direction == DIRECTION_HORIZONTAL)
			background = horizontalBackground;
		else
			background = verticalBackground;
		
		int width = 0;
		int height = 0;
		if(background != null){
			Rect padding = new Rect();
			if(background.getPadding(padding)){
				// The background's padding becomes the view padding, so the items start inside it.
				setPadding(padding.left, padding.top, padding.right, padding.bottom);
				width += padding.left + padding.right;
				height += padding.top + padding.bottom;
			}
		}
		if(items != null){
			if(itemWidths==null)itemWidths =new ArrayList();
			itemWidths.clear();
			for(ItemEntry entry:(ArrayList<ItemEntry>)items){
				float iW = paint.measureText(entry.title);
				width += iW;
				itemWidths.add(iW);
			}
			if(itemPadding != null && !items.isEmpty()){
				// Example: widths 40 and 60, padding 4 + 4 and spacing 10 give 100 + (8 + 10) * 2
				// - 10 = 126, since only the gaps between tabs get spacing.
				width += (itemPadding.left+itemPadding.right + itemSpacing)*items.size();
				width -= itemSpacing;
				height += itemPadding.top + itemPadding.bottom;
			}
			float fontHeight = paint.descent() - paint.ascent();
			// The height is one line of text plus the item padding, and only when there is at
			// least one item.
			if(!items.isEmpty())height += fontHeight;
		}
		setSize(width, height);
	}
	private void drawItem(ItemEntry item,Canvas canvas){
		// The baseline is placed top - ascent, so the top of the text lines up with the item's top
		// padding.
		canvas.drawText(item.title, itemPadding.left, itemPadding.top - paint.ascent(), paint);
	}
	private void drawSeparator(Canvas canvas){
		if(separator != null){
			// Centred in the spacing gap: spacing 10 and separator width 2 give bounds 4 to 6.
			separator.setBounds((itemSpacing - separatorWidth)/2,0,(itemSpacing+separatorWidth)/2, 
					getHeight() - paddingTop - paddingBottom);
			separator.draw(canvas);
		}
	}
	public boolean removeItem(int itemId){
		if(items != null){
			Iterator it = items.iterator();
			while(it.hasNext()){
				ItemEntry entry = (ItemEntry)it.next();
				if(entry.id == itemId){
					// The entry is removed right away and the method returns, so the iterator is
					// not advanced again after the change.
					items.remove(entry);
					updateSize(direction);
					return true;
				}
			}
		}
		return false;
	}
	public void setItemSpacing(int s){
		itemSpacing = s;
		updateSize(direction);
	}
	public void setSeparatorWidth(int width){
		separatorWidth = width;
	}
	public void setTextColorHighlight(int color){
		textColorHighlight = color;
	}
	public void setItemPadding(int left,int top,int right,int bottom){
		itemPadding.left=left;
		itemPadding.top=top;
		itemPadding.right=right;
		itemPadding.bottom=bottom;
		updateSize(direction);
	}
	public void setItemPadding(Rect rect){
		// Keeps the caller's Rect itself, so later changes to it take effect at the next
		// updateSize.
		itemPadding = rect;
		updateSize(direction);
	}
	public void setSeparator(Drawable drawable){
		separator = drawable;
	}
	public void setItemClickListener(ProgressListener listener){
		this.listener = listener;
	}
	@Override
	public boolean canHandleTouch(byte type,int x,int y){
		switch(type){
		case ACTION_DOWN:
			pressedIndex = hitTest(x,y);
			if(pressedIndex >= 0)requestRedraw();
			break;
		case ACTION_UP:
			// A click fires only when the touch is released over the same tab it went down on.
			if(pressedIndex != -1 && pressedIndex == hitTest(x, y)){
				handleClick(x, y);
				pressedIndex = -1;
				requestRedraw();
			}
			break;
		case ACTION_MOVE:
			if(pressedIndex != -1 && pressedIndex != hitTest(x, y)){
				pressedIndex = -1;
				requestRedraw();
			}
			break;
		}
		// Every touch is consumed, including those outside any tab.
		return true;
	}
	public boolean addItem(ItemEntry entry){
		if(items==null)items = new ArrayList();
		items.add(entry);
		updateSize(direction);
		return true;
	}
	public boolean addItems(ItemEntry[] ent){
		if(items==null)items = new ArrayList();
		if(ent != null){
			for(ItemEntry entry : ent){
				items.add(entry);
			}
		}
		updateSize(direction);
		return true;
	}
	public void setHorizontalBackground(Drawable background){
		horizontalBackground = background;
		if(direction == DIRECTION_HORIZONTAL)
			updateSize(direction);
	}
	public void setVerticalBackground(Drawable background){
		verticalBackground = background;
		if(direction == DIRECTION_VERTICAL)
			updateSize(direction);
	}
	public boolean clearItems(){
		if(items==null)return false;
		items.clear();
		// The size is not recomputed here.
		if(itemWidths != null)itemWidths.clear();
		return true;
	}
	public Drawable getHorizontalBackground(){
		return horizontalBackground;
	}
	public void setSelectedBackground(Drawable d){
		selectedBackground = d;
	}
	public Drawable getVerticalBackground(){
		return verticalBackground;
	}
	@Override
	public void draw(Canvas canvas){
		Drawable background = null;
		if(direction == DIRECTION_HORIZONTAL)
			background = horizontalBackground;
		else
			background= verticalBackground;
		if(background != null){
			background.setBounds(0, 0, getWidth(), getHeight());
			background.draw(canvas);
		}
		if(items != null){
			canvas.save();
			canvas.translate(paddingLeft, paddingTop);
			// Loops over itemWidths rather than items, so it draws what the last updateSize
			// measured.
			for(int i=0;i<itemWidths.size();i++){
				if(i == pressedIndex){
					if(selectedBackground != null){
						// The pressed tab's background spans its text width plus padding and one
						// line of text height.
						selectedBackground.setBounds(0, 0, (int)((Float)itemWidths.get(i) + 
								itemPadding.right+itemPadding.left), (int)(itemPadding.top+
						itemPadding.bottom+paint.descent()-paint.ascent()));
						selectedBackground.draw(canvas);
					}
					paint.setColor(textColorHighlight);
				}else{
					paint.setColor(textColor);
				}
				drawItem((ItemEntry)items.get(i), canvas);
				// The two steps move past the text and its padding; spacing is added only between
				// tabs, after the separator.
				canvas.translate((Float)itemWidths.get(i), 0);
				canvas.translate(itemPadding.right + itemPadding.left, 0);
				if(i<itemWidths.size()-1){
					drawSeparator(canvas);
					canvas.translate(itemSpacing, 0);
				}
			}
			canvas.restore();
		}
	}
	public int getDirection(){
		return direction;
	}
	@Override
	protected boolean handleClick(int x,int y){
		int index = hitTest(x, y);
		if(pressedIndex >= 0){
			pressedIndex = -1;
			requestRedraw();
		}
		if(index >= 0 && items != null && index < items.size()){
			if(listener != null)listener.onProgress(((ItemEntry)items.get(index)).id);
			return true;
		}
		return false;
	}
	@Override
	protected int hitTest(int x,int y){
		// Points in the top or bottom padding hit nothing.
		if(y < paddingTop || y > getHeight()-paddingBottom)return -1;
		if(itemWidths != null && items != null){
			int startX = paddingLeft;
			int width = 0;
			if(itemPadding != null)width += (itemPadding.left+itemPadding.right);
			int delta = x - startX;
			if(delta < 0)return -1;
			for(int i=0;i<itemWidths.size();i++){
				// Each tab takes its width plus padding. Example: widths 40 and 60, padding 8 and
				// spacing 10; x = 50 leaves 2 after tab 0, then -8 after the gap, which falls
				// within tab 1. A point in a gap therefore counts as the next tab.
				if((delta -= ((Float)itemWidths.get(i) + width)) <= 0)return i;
				else
					delta -= itemSpacing;
			}
		}
		return -1;
	}
	public void setDirection(int direction){
		this.direction = direction;
		updateSize(direction);
	}
	public void setTextColor(int color){
		textColor = color;
		// draw sets the paint colour again for each tab, so this mainly affects the next unpressed
		// tab.
		paint.setColor(color);
	}
	public void setTextSize(float size){
		paint.setTextSize(size);
		updateSize(direction);
	}
}
