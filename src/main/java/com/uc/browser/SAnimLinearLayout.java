package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The frame of the multi-window panel. While the menu animation state is 1 (measured on the
 * device) it samples the time between the frames of its animation, as MenuLayout does, and
 * switches the animations on (fast frames) or off (slow frames) once an animation has ended.
 */
public class SAnimLinearLayout extends LinearLayout {
	/** Frame gaps in ms of the running animation; set to null when a new animation starts. */
	ArrayList frameTimes;
	private long lastFrameTime = -1;

	public SAnimLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ModelBrowser browser = ModelBrowser.peekInstance();
		if (browser == null || browser.getPopupAnimState() != 1) {
			return;
		}
		long now = System.currentTimeMillis();
		// A gap over 300 ms, or no previous frame, starts a new measurement.
		if (lastFrameTime > 0 && now - lastFrameTime <= 300 && getAnimation() != null && !getAnimation().hasEnded()) {
			if (frameTimes == null) {
				frameTimes = new ArrayList();
			}
			frameTimes.add(Long.valueOf(now - lastFrameTime));
		} else if (frameTimes != null && frameTimes.size() > 2) {
			long total = 0;
			for (int i = 0; i < frameTimes.size(); i++) {
				total += ((Long) frameTimes.get(i)).longValue();
			}
			long avg = total / frameTimes.size();
			// The same ranges as MenuLayout: under 30 ms is fast, 40 to 300 ms is slow.
			if (avg < 30L) {
				browser.setPopupAnimState(2);
			} else if (avg > 40L && avg < 300L) {
				browser.setPopupAnimState(0);
			}
			frameTimes = null;
		}
		lastFrameTime = now;
	}
}
