/*
 * Displays a list of windows through a SelectListener controller. The view forwards its size, key
 * events, drawing and touch actions to the controller, and redraws when the controller asks.
 * updateWindowList replaces the controller's children and schedules a redraw.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.widget.Refreshable;
import com.uc.e.gallery.SelectListener;

import java.util.Vector;

public class MultiWindowLayout extends View
{
    SelectListener windowController;
    
    public MultiWindowLayout (Context context, Vector windowList)
    {
        super(context);
        windowController = new SelectListener(windowList);
        // Focusable, so the view can receive key events, all of which go to the controller.
        setFocusable(true);
        // The callback uses invalidate, which Android requires on the UI thread. updateWindowList
        // uses postInvalidate instead, which works from any thread.
        windowController.setInvalidateListener(new Refreshable(){
            @Override
            public void refresh(){
                invalidate();
            }});
    }
    
    public void updateWindowList(Vector windowList)
    {
        windowController.setChildren(windowList);
        postInvalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        windowController.setSize(right-left, bottom-top);
    }
    
    @Override
    public boolean dispatchKeyEvent (KeyEvent event)
    {
        // The controller's result is returned as is, and View's own key handling is never called.
        return windowController.handleKey(event);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // let the controller do the job
        windowController.onDraw(canvas);
    }
    
    public Vector getWindowList(){
        return windowController.getChildren();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        // Down, up and move map to byte codes 0, 1 and 2. Other actions return false, and false on
        // ACTION_DOWN stops the rest of that gesture from reaching this view.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ret = windowController.dispatchTouch((byte)0,(int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_UP:
                ret = windowController.dispatchTouch((byte)1,(int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                ret = windowController.dispatchTouch((byte)2,(int)event.getX(), (int)event.getY());
                break;
        }
        
        return ret;
    }
}
