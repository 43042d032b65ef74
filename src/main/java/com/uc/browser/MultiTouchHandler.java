package com.uc.browser;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * MultiTouchHandler handles multi touch behaviors and provides touch points.
 */
public class MultiTouchHandler implements UCTouchHandler
{
    /**
     * The same array is reused on every event and returned as is, so callers see later updates
     * through it.
     */
    PointF[] touchPoints = new PointF[]{new PointF(),new PointF()};
    
    /**
     * The obtained event and its pointer count are discarded, and no state is set.
     */
    public MultiTouchHandler ()
    {
        // obtain a dummy event and query its pointer count
        MotionEvent.obtain(1, 2, MotionEvent.ACTION_DOWN, 1, 1, 1).getPointerCount();
    }
    
    
    @Override
    public int handleTouchEvent (MotionEvent event)
    {
        // check for the touch
        // update internal point holder
        int action = 0;
        
        // Returns 1 for this action even without exactly two pointers, leaving the points
        // unchanged. Returns 2 only when two pointers move, and 0 otherwise.
        if(MotionEvent.ACTION_POINTER_2_DOWN==event.getAction())
        {
            // two fingers down
            if(2==event.getPointerCount())
            {
                touchPoints[0].x=event.getX();
                touchPoints[0].y=event.getY();
                
                touchPoints[1].x=event.getX(1);
                touchPoints[1].y=event.getY(1);
            }
            action=1;
        }
        else
        if(MotionEvent.ACTION_MOVE==event.getAction())
        {
            // 2 fingers move
            if(2==event.getPointerCount())
            {touchPoints[0].x=event.getX();
            touchPoints[0].y=event.getY();

            touchPoints[1].x=event.getX(1);
            touchPoints[1].y=event.getY(1);
            action=2;
            }
        }
        
        return action;
    }
    
    @Override
    public PointF[] getTouchPoints()
    {
        return touchPoints;
    }
}
