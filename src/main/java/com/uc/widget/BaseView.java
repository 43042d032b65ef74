/*
 * Base of a lightweight, self-drawn widget tree that is not an Android View: each node keeps its
 * own size, padding, background, visual state and listeners, and turns raw down/move/up
 * coordinates and key events into click and long-press callbacks. Touches arrive through
 * dispatchTouch, which hands them to handleTouch. That method tracks the down point, a touch-slop
 * test and a delayed long-press message, and reports whether the view claims the gesture. Redraw
 * requests climb the parent chain to the root, whose Refreshable is told to refresh.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;

public class BaseView {
	
	/**
	 * Action codes passed to dispatchTouch and handleTouch in place of MotionEvent constants.
	 */
	public final static byte ACTION_DOWN = 0, ACTION_UP = 1, ACTION_MOVE = 2;
	
	/**
	 * Visual states kept in state; handleKey treats STATE_PRESSED as focused, since BaseViewGroup
	 * marks its focused child pressed.
	 */
	public final static byte STATE_NORMAL = 0, STATE_PRESSED = 1, 
							 STATE_FOCUSED = 2, STATE_DISABLED = 3;
	
	/**
	 * Milliseconds between ACTION_DOWN and the delayed MSG_LONG_PRESS message.
	 */
	private final static int LONG_PRESS_DELAY = 700;
	/**
	 * Message code posted to handler on ACTION_DOWN and removed when the gesture moves away, ends
	 * or is not claimed.
	 */
	static final int MSG_LONG_PRESS = 4097;
	/**
	 * True from a claimed ACTION_DOWN until the gesture ends or is cancelled; ACTION_UP reports a
	 * click only while it is still set.
	 */
	private boolean longPressPending;
	
	private byte state = STATE_NORMAL;
	
	protected int downX = -1;
	protected int downY = -1;
	protected boolean moved = false; // moved beyond touchSlop since ACTION_DOWN
    protected boolean longPressed = false;
	protected boolean enabled = true;
	protected boolean clickable = false;
	
	/**
	 * Shared by every instance; a pointer must move strictly more than this many pixels on either
	 * axis from the down point to count as moved.
	 */
	protected static int touchSlop = 15;
	
	private int id = -1;
	
	protected OnItemChangeListener clickListener  = null;
	protected OnItemSelectListener itemSelectListener = null;
	protected LongClickListener longClickListener = null;
    protected ItemClickListener itemClickListener = null;
	/**
	 * requestRedraw uses only the root's listener; a view with a parent forwards upwards instead.
	 */
	protected Refreshable invalidateListener = null;
	
	protected BaseView parent = null;
	
	protected int width = 0;
	protected int height = 0;
	
	protected Drawable background = null;
	
	protected int paddingLeft = 0;
	protected int paddingRight = 0;
	protected int paddingTop = 0;
	protected int paddingBottom = 0;
	
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public final static void setTouchSlop(int slop) {
		touchSlop = slop;
	}

    public void onAttach() {
    }
    public void onDetach() {
    }
    //交给屏幕刷新
    public void requestRedraw() {
    	// Climbs the chain so only the root calls invalidate; a root with no Refreshable does
    	// nothing.
    	if(parent!=null)
    		parent.requestRedraw();
    	else
    		invalidate();
    }
    
    public BaseView getParent() {
    	return parent;
    }
    
    public byte getState() {
        return state;
    }
    
	public void setInvalidateListener(Refreshable l) {
		invalidateListener = l;
	}
    
    public void setClickListener(OnItemChangeListener l) {
		clickListener = l;
	}
    
    public void setLongClickListener(LongClickListener l) {
		longClickListener = l;
	}
    
    public void setItemClickListener(ItemClickListener l) {
    	itemClickListener = l;
    }
    
    /**
     * Claims only ACTION_DOWN, and only on a clickable view whose isClickableAt accepts the point;
     * moves and ups are left to handleTouch's own early returns.
     */
    public boolean canHandleTouch(byte action, int x, int y) {
    	return clickable && action==ACTION_DOWN && isClickableAt(x, y);
    }
    
    public boolean handleKey(KeyEvent event) {
    	boolean handled = false;
    	switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Clicks only on key release while the view is pressed and clickable; the
				// coordinates are zero because no pointer exists.
				if(state==1 && clickable && event.getAction()==KeyEvent.ACTION_UP)
					handled = handleClick(0, 0);
				break;
		}
    	return handled;
    }
    
    protected boolean handleLongPress(int x, int y) {
    	if(longClickListener!=null) {
    		longClickListener.onLongClick(this);
    		return true;
    	}
    	return false;
    }
    
    /**
     * Hook for limiting the clickable area; here every point counts when the view is clickable.
     */
    protected boolean isClickableAt(int x, int y) {
    	return clickable;
    }
    
    public boolean dispatchTouch(byte action, int x, int y) {
        return handleTouch(action, x, y);
    }
    
    public void setClickable(boolean clickable) {
    	this.clickable = clickable;
    }
    
    public boolean dispatchKey(KeyEvent event) {
    	return handleKey(event);
    }
    
    /**
     * Per-instance handler built with this view; it receives the delayed MSG_LONG_PRESS posted by
     * handleTouch.
     */
    private Handler handler = new MessageHandler(this);
    
    public void setItemSelectListener(OnItemSelectListener l) {
    	itemSelectListener = l;
    }
    
    public boolean handleTouch(byte action, int x, int y) {
    	switch(action) {
    		case ACTION_DOWN:
	    		// A new gesture resets every flag and records the down point for the slop test.
	    		moved = false;
	    		longPressed = false;
	    		longPressPending = true;
	    		
	    		downX = x;
                downY = y;
                	
	    		// Queued for every down, but cancelled at the end of this method if the view does
	    		// not claim the gesture.
	    		handler.sendMessageDelayed(handler.obtainMessage(MSG_LONG_PRESS), 
	                    LONG_PRESS_DELAY);
	    		break;
    		case ACTION_MOVE:
                if(longPressed){
                	return true;
                }
                // Example with slop 15: down at (100,100), then a move to (110,108) stays within
                // slop, while a move to (120,100) is 20 away and marks the gesture as moved.
                boolean xMoved = Math.abs(x - downX) > touchSlop;
                boolean yMoved = Math.abs(y - downY) > touchSlop; 
                if(xMoved||yMoved){
                    // Leaving the slop area cancels the long press, and moved stays true until the
                    // next down.
                    handler.removeMessages(MSG_LONG_PRESS);
                    moved = true;
                } else {
                	// Small jitter on a clickable view is consumed, so the parent does not take
                	// the gesture.
                	if(clickable)
                	    return true;
                }
				break;
    		case ACTION_UP:    		    
    			handler.removeMessages(MSG_LONG_PRESS);
	    		downX = -1;
	            downY = -1;
	    		
	    		// A click needs the long press to be still pending, which holds only if the down
	    		// was claimed and nothing cancelled it.
	    		boolean cancel = longPressPending;
	    		longPressPending = false;
    			
    			if(longPressed){                
            		return true;
    			} else if(!moved) {// click event
            		if(cancel && handleClick(x, y)) {
            		    return true;
            		}
            	}
    			break;
    	}
    	
    	// Unclaimed events, including any move past slop and any up that did not click, cancel the
    	// pending long press so it cannot fire later.
    	boolean claimed = canHandleTouch(action, x, y);
    	if(!claimed) {
    	    handler.removeMessages(MSG_LONG_PRESS);
    	    longPressPending = false;
    	}
    	return claimed;
    }
    
    public void draw(Canvas canvas) {
    	drawBackground(canvas);
    }
    
    /**
     * 绘制背景
	 */
	public void drawBackground(Canvas canvas) {
		if(background!=null) {
			// The background fills the full width and height, ignoring padding; its bounds are
			// reset on each draw so size changes take effect.
			background.setBounds(0, 0, width, height);
			background.draw(canvas);
		}
	}
	
	protected void onSizeChanged() {	}
	
	public boolean notifySelected(int selected) {
		if(itemSelectListener!=null) {
			itemSelectListener.onItemSelected(this, selected);
			return true;
		}
		return false;
	}
	 
	protected boolean isRedrawNeeded() {
		return false;
	}
	
	public Drawable getBackground() {
		return background;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getId() {
		return id;
	}
	
	public int getPaddingBottom() {
		return paddingBottom;
	}
	
	public int getPaddingLeft() {
		return paddingLeft;
	}
	
	public int getPaddingRight() {
		return paddingRight;
	}
	
	public int getPaddingTop() {
		return paddingTop;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setParent(BaseView p) {
		parent = p;
	}
	public boolean notifyClicked(int selected) {
		if(itemClickListener!=null) {
			itemClickListener.onItemClick(this, selected);
			return true;
		}
		return false;
	}
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}
	
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}
	
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}
	
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}
	
	public void invalidate() {
		if(invalidateListener != null) {
			invalidateListener.refresh();
		}
	}
    
    protected boolean handleClick(int x, int y) {
    	// Default click path for touch and keys; BaseViewGroup overrides it to route clicks to the
    	// hit child.
    	if(clickListener != null){
            clickListener.onItemChanged(this);
            return true;
        }
    	return false;
    }
    
    protected int hitTest(int x, int y) {
		return -1;
	}
	public void onDraw(Canvas canvas) {
		
		// Checked before drawing, so an animating view can request the next frame after this one
		// is drawn.
		boolean redraw = isRedrawNeeded();

		draw(canvas);
		
		if(redraw) {
			requestRedraw();
		}
	}
    
    public boolean performClick() {
        // Same listener call as handleClick, but BaseViewGroup does not override it, so it still
        // notifies this view's own listener.
        if(clickListener != null){
            clickListener.onItemChanged(this);
            return true;
        }
        return false;
    }
    
    public boolean performLongClick() {
        if(longClickListener != null){
            longClickListener.onLongClick(this);
            return true;
        }
        return false;
    }
    
    public void setBackground(Drawable background) {
    	this.background = background;
    }
    
    public void setId(int id) {
    	this.id = id;
    }
    
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    	this.paddingLeft = paddingLeft;
    	this.paddingTop = paddingTop;
    	this.paddingRight = paddingRight;
    	this.paddingBottom = paddingBottom;
    }
   
    public void setSize(int w, int h) {
		width = w;
		height = h;
		// Runs after both dimensions are stored, so the hook sees the new size.
		onSizeChanged();
	}
    
    public void setState(byte state) {
    	// Redraws only on an actual change, so repeating the same state triggers no refresh.
    	if(this.state!=state) {
	    	this.state = state;
	    	requestRedraw();
    	}
    }

}
