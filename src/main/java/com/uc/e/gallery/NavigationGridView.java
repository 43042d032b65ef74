/*
 * Draws a collapsible grid of text cells, one for each MediaItem url, below a toggle strip that
 * takes the area above top. Positions are coded as NONE_INDEX (-2) for nothing, TOGGLE_INDEX (-1)
 * for the strip, and 0 or more for a cell. These codes are shared by touch pressing
 * (pressedIndex), D-pad focus (focusIndex), hitTest and the highlights drawn in drawContent.
 * onSizeChanged works out the column gap and the expanded height from the width, the column count
 * and the item count. It must run again after setItems, setColumns or setSize. A click, or ENTER
 * released on a cell, calls notifySelected with the cell index.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;

import app.dialog.MediaItem;

import com.uc.widget.ToggleView;

import java.util.Vector;

public class NavigationGridView extends ToggleView{

	private int cellWidth = 45;
	private int cellHeight = 25;
	private int columns = 5;
	private int textSize = 16 ;
	private int textColor = 0xffffffff;
	private int columnGap;
	/**
	 * Holds MediaItem objects; getItem and the drawing code cast each element.
	 */
	private Vector items;
	private int rowGap;
	
	private static final String tag = "NavigationView";
	public NavigationGridView(){
		clickable = true;
	}
	@Override
	protected void drawFrame(Canvas canvas,byte pressStatus){
		// focus (1) and press (2) show on the frame only while they are on the toggle
		super.drawFrame(canvas, (focusIndex!=TOGGLE_INDEX && pressStatus == 1)||
				(pressedIndex != TOGGLE_INDEX && pressStatus== 2)?(byte)0:pressStatus);
	}
	static final int NONE_INDEX = -2;
	static final int TOGGLE_INDEX = -1;
	private int pressedIndex = NONE_INDEX;
	private int focusIndex = NONE_INDEX;
	@Override
	protected void drawContent(Canvas canvas,Paint paint){
		if(cacheValid && cache != null && cache.isMutable())
			canvas.drawBitmap(cache, 0, 0, paint);
		else{
			canvas.save();
			int num = items == null?0:items.size();
			// Rows start half a row gap down, which matches the rowGap/2 offset used by hitTest.
			canvas.translate(0, rowGap>>1);
			int x = 0;
			for(int i = 0;i < num;i++){
				// each row starts half a gap in
				if(x == 0){
					x += columnGap>>1;
					canvas.translate(x, 0);
				}
				// Draws the url with its baseline at y = 19 in the cell's coordinates.
				canvas.drawText(((MediaItem)items.get(i)).url, 0, 19, paint);
				canvas.translate(cellWidth+columnGap, 0);
				x += cellWidth+columnGap;
				// A row wraps when the next cell would pass width - cellWidth. For example, with
				// width 300, cellWidth 45 and a column gap of 15, x grows from 7 by 60 and wraps
				// after five cells, at 307.
				if(x > width - cellWidth){
					canvas.translate( - x, cellHeight + rowGap);
					x = 0;
				}
			}
			canvas.restore();
		}
		if(pressedIndex >= 0){
			canvas.save();
			MediaItem item = (MediaItem)items.get(pressedIndex);
			// The highlight is placed from the index and columns, mirroring the layout in hitTest:
			// cell 7 with 5 columns is column 2, row 1.
			canvas.translate((pressedIndex%columns) * (cellWidth + columnGap) + (columnGap/2), 
					(pressedIndex/columns) * (cellHeight + rowGap) + rowGap/2);
			paint.setColor(0x88129856);
			canvas.drawRoundRect(new RectF(0, 0, cellWidth, cellHeight), 5, 5, paint);
			paint.setColor(textColor);
			canvas.drawText(item.url, 0, 19, paint);
			canvas.restore();
		}
		if(focusIndex >= 0){
			canvas.save();
			int index = focusIndex;
			MediaItem item = (MediaItem)items.get(index);
			canvas.translate((index % columns) * (cellWidth + columnGap) + (columnGap/2), 
					(index/columns) * (cellHeight + rowGap) + rowGap/2);
			paint.setColor(0x99DD18C6);
			canvas.drawRoundRect(new RectF(0, 0, cellWidth, cellHeight), 5, 5, paint);
			paint.setColor(textColor);
			canvas.drawText(item.url, 0, 19, paint);
			canvas.restore();
		}
	}
	
	@Override
	public boolean canHandleTouch(byte type,int x,int y){
		// Touch hides a keyboard focus on a cell.
		if(focusIndex >= 0)focusIndex = NONE_INDEX;
		boolean ret = super.canHandleTouch(type, x, y);
		switch(type){
		case ACTION_DOWN:
			// A touch-down on a cell or on the toggle area is consumed and redrawn; a touch-down
			// on nothing leaves the result to the base class.
			pressedIndex = hitTest(x, y);
			if(pressedIndex >= TOGGLE_INDEX){
				requestRedraw();
				return true;
			}
			break;
		case ACTION_UP:
			// Releasing resets the press to the toggle code, which drawContent does not highlight
			// as a cell.
			pressedIndex = TOGGLE_INDEX;
			requestRedraw();
			break;
		case ACTION_MOVE:
			// Moving off the pressed cell cancels the press, so a later click does not look
			// pressed.
			if(pressedIndex >= 0 && pressedIndex != hitTest(x, y)){
				pressedIndex = TOGGLE_INDEX;
				requestRedraw();
			}
			break;
		}
		return ret;
	}
	
	@Override
	public boolean handleKey(KeyEvent event){
		boolean handled = true;
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			// While collapsed, the first key-down parks focus on the toggle and returns false, so
			// the key still passes on.
			if(collapsed){focusIndex = TOGGLE_INDEX;return false;}
			int count = items == null? 0:items.size();
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if(focusIndex < TOGGLE_INDEX){
					// UP from nothing wraps to the last cell, or to the toggle when the list is
					// empty (count - 1 = -1).
					focusIndex = count - 1;
					requestRedraw();
				}else if(focusIndex == TOGGLE_INDEX){
					// UP from the toggle clears focus and returns false, so focus can leave the
					// view upward.
					focusIndex = -2;
					requestRedraw();
					return false;
				}else{
					if(focusIndex - columns >= 0){
						focusIndex -= columns;
						requestRedraw();
					}
					else if(focusIndex < columns && focusIndex >= 0){
						focusIndex = TOGGLE_INDEX;
						requestRedraw();
					}else{
						focusIndex = -2;
						requestRedraw();
						return false;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// LEFT from the toggle or from nothing jumps to the first cell when there is one.
				if(focusIndex <= 0 && count > 0){
					focusIndex = 0;
					requestRedraw();
				}else if(focusIndex > 0){
					focusIndex --;
					requestRedraw();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(focusIndex == TOGGLE_INDEX && count > 0){
					focusIndex = 0;
					requestRedraw();
				}else if(focusIndex < count - 1){
					focusIndex ++;
					requestRedraw();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(focusIndex < TOGGLE_INDEX){
					focusIndex = TOGGLE_INDEX;
					requestRedraw();
				}
				else if(focusIndex == TOGGLE_INDEX && count > 0){
					focusIndex = 0;
					requestRedraw();
				}
				else{
					// DOWN from the last row clears focus and returns false so that focus can
					// leave the grid.
					if(focusIndex + columns >= count){
						focusIndex = -2;
						requestRedraw();
						return false;
					}
					focusIndex += columns;
					requestRedraw();
				}
				break;
			default:handled = false;
			break;
			}
		}else if(event.getAction() == KeyEvent.ACTION_UP){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				Log.w(tag,"on up, try toggle expand");
				// ENTER released on the toggle flips expand and collapse; released on a cell, it
				// reports that cell.
				if(focusIndex == TOGGLE_INDEX)
					if(collapsed){
						expand();
						requestRedraw();
					}else{
						collapse();
						requestRedraw();
					}
				if(focusIndex >= 0)
					notifySelected(focusIndex);
				handled = true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Arrow key-up events are never consumed.
				return false;
			default:handled = false;
			}
		}else{
			handled = false;
		}
		return handled;
	}
	public MediaItem getItem(int index){
		return (MediaItem)items.elementAt(index);
	}
	public void setColumns(int columns){
		// columns must not be 0, because onSizeChanged divides width by it.
		this.columns = columns;
		onSizeChanged();
	}
	@Override
	protected Paint getCachePaint(){
		if(cachePaint == null){
			cachePaint = new Paint();
			cachePaint.setAntiAlias(true);
			cachePaint.setColor(textColor);
			cachePaint.setTextSize(textSize);
		}
		return cachePaint;
	}
	@Override
	public void expand(){
		focusIndex = NONE_INDEX;
		super.expand();
	}
	@Override
	public void collapse(){
		focusIndex = NONE_INDEX;
		super.collapse();
	}
	public void setItems(Vector items){
		this.items = items;
		onSizeChanged();
	}
	@Override
	protected void onSizeChanged(){
		// Example: width 300, 5 columns and cellWidth 45 give columnGap = 60 - 45 = 15. With 12
		// items there are 12/5 + 1 = 3 rows, so expandedHeight = (25 + 10) * 3 = 105.
		columnGap = width/columns-cellWidth;
		rowGap = 10;
		int num = items!=null?items.size():0;
		if(columns > 0 && num > 0)
			expandedHeight = ( cellHeight + rowGap )*(num/columns + ((num%columns)>0?1:0));
		else
			expandedHeight = 0;
		// While collapsed, only the toggle strip above top stays visible.
		if(collapsed)height = top;
		else height = top + expandedHeight;
	}
	@Override
	protected boolean handleClick(int x,int y){
		boolean ret = super.handleClick(x, y);
		// Only a click the base class leaves unhandled is tested against the cells.
		if(!ret){
			int index = hitTest(x ,y);
			if(index >= 0){
				notifySelected(index);
				pressedIndex = NONE_INDEX;
				requestRedraw();
				return true;
			}
		}
		return ret;
	}
	@Override
	protected int hitTest(int x, int y) {
		// Everything above top is the toggle strip.
		if(y < top)return TOGGLE_INDEX;
		if(items == null || items.size() == 0)return NONE_INDEX;
		int d_x = (x - columnGap/2) % (cellWidth + columnGap);
		int d_y = (y - top - rowGap/2) % (cellHeight + rowGap);
		// Points in a gap return TOGGLE_INDEX. With columnGap 15, x = 100 gives d_x = (100 - 7) %
		// 60 = 33, which is inside column 1. A product that is 0 or less rejects the leading edge
		// and points left of or above the first half gap.
		if( d_x >= cellWidth || d_y >= cellHeight || d_x*d_y <= 0)return TOGGLE_INDEX;
		int row = (y-top-rowGap/2)/(cellHeight + rowGap);
		int col = (x-columnGap/2)/(cellWidth + columnGap);
		int index = row * columns + col;
		// A slot past the last item in a partly filled row returns NONE_INDEX.
		return index >= items.size()?NONE_INDEX:index;
	}
	@Override
	public void setSize(int width,int height){
		super.setSize(width, height);
		onSizeChanged();
	}
}
