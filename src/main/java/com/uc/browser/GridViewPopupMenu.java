/*
 * A GridView used for a popup menu that handles arrow key presses in the grid and then reports
 * them as consumed. Every other key event goes through the normal GridView dispatch.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class GridViewPopupMenu extends GridView {

	public GridViewPopupMenu(Context context) {
		super(context);
	}

	public GridViewPopupMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewPopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_LEFT:	
					// arrow keys are always reported as handled
					super.dispatchKeyEvent(event);
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
