package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The title bar of the browser layout: favicon, page title and the two page-progress bars.
 */
public class TitleBarLayout extends RelativeLayout {

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A newly inflated bar starts with its progress bars empty and hidden; showContentView then
	 * restores the progress of a load still in flight.
	 */
	public void reset() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ProgressBar) {
				((ProgressBar) child).setProgress(0);
				child.setVisibility(View.GONE);
			}
		}
	}
}
