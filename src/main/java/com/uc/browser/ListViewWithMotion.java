/*
 * A ListView that lets the hosting Activity handle key presses first, and turns long horizontal
 * swipes into navigation messages to the ModelBrowser singleton. The touch handler records the
 * down point, then checks the swipe on release. Where navigation is impossible, it refuses a swipe
 * that starts on the matching half of the list.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewWithMotion extends ListView {

	public ListViewWithMotion(Context context) {
		super(context);
	}

	public ListViewWithMotion(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The context must be an Activity; the list only handles the key itself when the
		// Activity's onKeyDown returns false.
		if ((((Activity) getContext()).onKeyDown(keyCode, event))) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * -1 marks that no down point is recorded; both are reset after a release.
	 */
	private float downX = -1, downY = -1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (MotionEvent.ACTION_DOWN == ev.getAction()) {
			downX = ev.getX();
			downY = ev.getY();
		}

		if (MotionEvent.ACTION_UP == ev.getAction() && -1 != downX && -1 != downY) {
			float deltaX = ev.getX() - downX;
			int delta;
			// A leftward swipe sends 1, a rightward swipe sends -1.
			if (deltaX < 0) {
				delta = 1;
			} else {

				delta = -1;
			}
			float scrollY2 = Math.abs(ev.getY() - downY);
			float scrollX = Math.abs(deltaX);

			// a mostly horizontal swipe over a quarter of the width navigates
			if (scrollX > getWidth() / 4 && scrollX > 1.5 * scrollY2) {
				// the list still gets the gesture's end, as a cancel, so its pressed state and pending long press clear
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				ModelBrowser browser = ModelBrowser.getInstance();
				if (browser == null)
					return true;

				// 不能倒转
				if (delta < 0 && !browser.canGoBack() && downX > getWidth() / 2) {
					return false;
				}
				if (delta > 0 && !browser.canGoForward() && downX < getWidth() / 2) {
					return false;
				}

				browser.sendMessage(13, Integer.valueOf(delta));
				downX = -1;
				downY = -1;
				return true;
			}

			downX = -1;
			downY = -1;
		}
		return super.onTouchEvent(ev);

	}
}
