/*
 * Contract for a component that consumes a MotionEvent, returns an int result, and reports the
 * current touch points as an array of PointF.
 */
package com.uc.browser;

import android.graphics.PointF;
import android.view.MotionEvent;

interface UCTouchHandler {

	public static final int ACTION_DOWN = 0;
	
	public static final int ACTION_POINTER_2_DOWN = 1;
	
	public static final int ACTION_MOVE = 2;
	
	public int handleTouchEvent(MotionEvent event);
	
	public PointF[] getTouchPoints();
	
}
