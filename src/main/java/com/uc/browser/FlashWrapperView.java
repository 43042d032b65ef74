package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FlashWrapperView extends RelativeLayout {
	private View focusView;
	public FlashWrapperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocusView(View focusView) {
		this.focusView = focusView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		focusView.requestFocus();
	}
	
	
}
