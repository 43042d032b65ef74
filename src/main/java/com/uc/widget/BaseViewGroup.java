/*
 * Container node that owns an ordered Vector of child views, sets itself as their parent, and
 * routes input and drawing to them. Up and down keys move a pressed-state focus through the
 * children; other keys go first to the focused child. A touch down is hit-tested to pick a target
 * child, and its index is kept so later moves and ups reach the same child, with coordinates
 * shifted by childOffset. Events a child declines fall back to this group's own handleTouch.
 * Drawing paints the background, then each child in list order.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class BaseViewGroup extends BaseView {
	private static final String tag = "UI BASE VIEW GROUP";
	protected Vector children = new Vector();
    
    // 1-based index of the focused child, 0 when no child has focus
    protected int focusIndex = 0;
    
    /**
     * Filled by hitTestChild on ACTION_DOWN with the child's origin, then reused to shift every
     * later event of the gesture into child coordinates.
     */
    protected int[] childOffset = new int[2];
    
    /**
     * When true, the group handles touches and keys itself and children receive none.
     */
    protected boolean childDispatch = false;
    
    /**
     * Index of the child that owns the current gesture, or -1 when the group handles it.
     */
    protected int hitIndex = -1;
    
    /**
     * If set, a child that declines an event stays the target for the rest of the gesture instead
     * of being dropped.
     */
    private boolean keepTouchTarget = false;
    
	public Vector getChildren() {
		return children;
	}
	
	/*
	 * Take focus from children
	 */
	public void unfocusChild() {
		// Only a positive focus is cleared; a negative value is left untouched.
		if(focusIndex>0) {
			((BaseView)children.get(focusIndex-1)).setState(STATE_NORMAL);
			
			focusIndex=0;
			
			requestRedraw();
		}
	}
	
	public void addChild(BaseView child) {
		// The parent link lets the child's requestRedraw reach this group.
		child.setParent(this);
		children.add(child);
	}
	
	public void addChildren(Collection c, int index) {
		// Inserts at index, shifting later children; unlike removeChild, focusIndex and hitIndex
		// are not adjusted here.
		children.addAll(index, c);
		Iterator it = c.iterator();
		while(it.hasNext()) {
			BaseView v = (BaseView)it.next();
			v.setParent(this);
		}
	}
    
    /*According to the keyboard coming, move up and down the focus, 
    as well as send related information to item and display the effects all steps
    上下移动焦点，并显示状态
    */
    @Override
    public boolean handleKey(KeyEvent event) {
    	boolean result = false;
    	// Any exception, such as an index past the list, is swallowed, and the method then returns
    	// false because result is set only after a branch finishes.
    	try {
	    	if(event.getAction()==KeyEvent.ACTION_DOWN) {
	    		switch(event.getKeyCode()) {
		    		case KeyEvent.KEYCODE_DPAD_DOWN:
		    		    final int size = children.size();
                        
		    			// A negative focus marks a position that this key restores in place,
		    			// pressing that child without moving.
		    			if(focusIndex<0) {
                            //focusIndex为负时，将负数转成正数
		    				focusIndex = -focusIndex;
			    			((BaseView)children.get(focusIndex-1)).setState(STATE_PRESSED);
		    				((BaseView)children.get(focusIndex-1)).dispatchKey(event);
			    			requestRedraw();
		    			} else if(focusIndex < size) { 
                            //如果焦点不位于最后一个元素
			    			if(focusIndex>0) {
			    				//从当前项焦点，取消
                                ((BaseView)children.get(focusIndex-1)).setState(STATE_NORMAL);
			    			}
			    			
	    					// Example: with three children and focusIndex 0, the first press
	    					// focuses child 0 (focusIndex 1); at focusIndex 3, further presses
	    					// change nothing but are still consumed.
	    					focusIndex++;
	    					((BaseView)children.get(focusIndex-1)).setState(STATE_PRESSED);
	    					((BaseView)children.get(focusIndex-1)).dispatchKey(event);
	    					requestRedraw();
		    			}
                        
		    			result = true;
                        break;
		    		case KeyEvent.KEYCODE_DPAD_UP:
                        
		    			if(focusIndex<0) {
		    				focusIndex = -focusIndex;
		    				((BaseView)children.get(focusIndex-1)).setState(STATE_PRESSED);
		    				((BaseView)children.get(focusIndex-1)).dispatchKey(event);
		    				requestRedraw();
		    			} else if(focusIndex>1) {
		    				((BaseView)children.get(focusIndex-1)).setState(STATE_NORMAL);
		    				// Up stops at the first child; at focusIndex 0 or 1 nothing changes,
		    				// but the key is still consumed.
		    				focusIndex--;
		    				((BaseView)children.get(focusIndex-1)).setState(STATE_PRESSED);
		    				((BaseView)children.get(focusIndex-1)).dispatchKey(event);
		    				requestRedraw();
		    			}
                        
		    			result = true;
                        break;
	    		}
	    	}
    	} catch(Throwable t) {}
    	if(result)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Returns the index of the child at (x, y) and, when offset is given, that child's origin;
     * this version hits nothing, so events fall to the group itself.
     */
    protected int hitTestChild(int x, int y, int[] offset) {    
    	return -1;
    }

    //long touch , which is similar to rightclick.
    @Override
    protected boolean handleLongPress(int x, int y) {
    	// A long press on a child is reported as an item click with that child's index; otherwise
    	// the group's own long-click listener runs.
    	int hit = hitTestChild(x, y, null);
    	if(hit!=-1) {
    		if(notifyChildClicked(hit))
    		    return true;
    	}
    	return performLongClick();
    }
    
    public boolean notifyChildSelected(int selected) {
    	return notifySelected(selected);
    }
    
    public boolean notifyChildClicked(int selected) {
    	return notifyClicked(selected);
    }
    
    @Override
    public boolean dispatchTouch(byte action, int x, int y) {
    	
    	// Flags are reset before the enabled check, so even a disabled group starts each gesture
    	// clean.
    	if(action==ACTION_DOWN) {
    		moved = false;
    		longPressed = false;
   		}
    	
    	if(!enabled)
    		return false;
    	if(childDispatch)
    		return handleTouch(action, x, y);
    	else
    	    return dispatchChildTouch(action, x, y);
    }
    
    /*
     * Keep the touched child as touch target even when it did not handle the event
     */
    public void setKeepTouchTarget(boolean keep) {
    	keepTouchTarget = keep;
    }
    
    public void addChildAt(BaseView child, int pos) {
    	child.setParent(this);
		children.add(pos, child);
    }
    
    public void setChildren(Vector children) {
    	this.children = children;
    	if (children!=null) {
			Iterator it = children.iterator();
			while(it.hasNext()) {
				BaseView v = (BaseView)it.next();
				v.setParent(this);
			}
		}
	}
    
    public boolean dispatchChildTouch(byte action, int x, int y) {
    	
    	// Any touch drops key focus and returns the focused child to normal.
    	if(focusIndex>0 && children!=null && focusIndex<=children.size()) {
			((BaseView)children.get(focusIndex-1)).setState(STATE_NORMAL);
			focusIndex = 0;
		}
    	
    	boolean dispatched = false;
    	
    	if(action==ACTION_DOWN) {
	        // The target is chosen only on down; later events reuse hitIndex.
	        hitIndex = hitTestChild(x, y, childOffset);
	        if(hitIndex>=0&&children!=null&&hitIndex<=children.size()-1) {
	        	// Dispatch to child
	            if(!((BaseView)children.get(hitIndex)).dispatchTouch(action, x-childOffset[0], y-childOffset[1])) {
	                // Not handled, handle it here
	            	if(!keepTouchTarget)
	            	    hitIndex = -1;
	                // A declined down reaches the group's handleTouch with the original, unshifted
	                // coordinates.
	                dispatched = handleTouch(action, x, y);
	            } else dispatched = true;
	        } else {
	            // Not hit any child, dispatch event to this view
	        	dispatched = handleTouch(action, x, y);
	        }
    	} else if(hitIndex>=0&&children!=null&&hitIndex<=children.size()-1) {
			BaseView hit = (BaseView)children.get(hitIndex);
			// A child that declines a move or up loses the gesture unless keepTouchTarget is set,
			// and the group handles that event.
			if((hit!=null && !hit.dispatchTouch(action, x-childOffset[0], y-childOffset[1]))||hit==null) {
			    if(!keepTouchTarget)
			        hitIndex = -1;
				dispatched = handleTouch(action, x, y);
			} else dispatched = true;
		} else {
		    dispatched = handleTouch(action, x, y);
		}
    	
    	return dispatched;
    }
    
    @Override
    public boolean dispatchKey(KeyEvent event) {
    	// A disabled group consumes keys without passing them on.
    	if(!enabled)
    		return true;
    	// The focused child gets the key first; the group moves focus only if that child declines
    	// it.
    	if(childDispatch)
    		return handleKey(event);
    	else if(!(focusIndex>0&&focusIndex<=children.size()&&children.get(focusIndex-1)!=null&&
    			((BaseView)children.get(focusIndex-1)).dispatchKey(event)))
    		return handleKey(event);
    	else
    		return true;
    }
    
    public void clear() {
    	children.clear();
    }
    
    public void clearFocus() {
    	focusIndex = 0;
    }
    
    protected void dispatchDraw(Canvas canvas) {
    	if(children!=null) { // Draw children
			Iterator it = children.iterator();
			while(it.hasNext()) {
				BaseView v = (BaseView)it.next();
				// save and restore keep each child's canvas changes from reaching the next child.
				canvas.save();
				v.onDraw(canvas);
				canvas.restore();
			}
		}
    }
    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    	dispatchDraw(canvas);
    }
    
    public void removeChild(int i) {
    	children.remove(i);
    	// Shifts the focus and hit indices so they still point at the same child; with focusIndex
    	// 3, removing index 1 gives 2, and -3 becomes -2, keeping its sign.
    	int focusNumber = focusIndex>0 ? focusIndex : -focusIndex;
    	if(focusNumber-1==i)
    		focusIndex = 0;
    	else if(focusNumber-1>i)
    		focusIndex += focusIndex>0 ? -1 : 1;
    	if(hitIndex==i)
    		hitIndex = -1;
    	else if(hitIndex>i)
    		hitIndex--;
    }
    
    
    public BaseView getChild(int i) {
    	// Returns null instead of throwing when the list is missing or the index is out of range.
    	return (children!=null&&(i>=0&&i<children.size()))? (BaseView)children.get(i): null;
    }
    
    public int getChildCount() {
    	return children==null?0:children.size();
    }

    @Override
    protected boolean handleClick(int x, int y) {
    	// A click on a child is reported as selection of that index; otherwise the group's own
    	// click listener runs.
    	int hit = hitTestChild(x, y, null);
    	if(hit!=-1) {
    		notifyChildSelected(hit);
    		return true;
    	}
    	return performClick();
    }
}
