/*
 * Builds a two-button bar for the multi-window view. The constructor runs setupViews, which styles
 * the inherited container from theme values, adds the first and second buttons in that order, and
 * then initializes and lays out the bar. setFirstItemEnabled later toggles the first button and
 * refreshes the bar.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;

import com.uc.widget.BarItem;
import com.uc.theme.Theme;

public class ViewMultiWindowBar extends BarLayout {
	private BarItem firstButton;
	private BarItem secondButton;

	private static final int TYPE_FIRST = 0;
	private static final int TYPE_SECOND = 1;

	public ViewMultiWindowBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	private void setupViews() {
		Theme theme = Theme.getInstance();
		int leftW = theme.getDimen(R.dimen.browser_multiwindowbar_leftbutton_width);
		int leftH = theme.getDimen(R.dimen.browser_multiwindowbar_leftbutton_height);
		// Size, background and mode are set on the container before any item is added.
		barContainer.setItemSize(leftW, leftH);
		int leftId = 10253;
		barContainer.setItemBackground(theme.getDrawable(leftId));
		barContainer.setMode(0);
		int normalTextColor = theme
				.getDimen(R.dimen.browser_multiwindowbar_normalcolor);
		int textPaddingTop = theme
				.getDimen(R.dimen.browser_multiwindowbar_text_padding_top);
		// 第一子按钮
		firstButton = new BarItem(TYPE_FIRST, 0, 0);
		// 设置第一子按钮文字
		firstButton.setText(this.getResources().getString(
				R.string.multi_window_left_childbutton_txt));
		firstButton.setPadding(0, textPaddingTop, 0, 4);
		firstButton.setTextColor(normalTextColor);
		// The first button starts disabled only when a browser model exists and its edition type
		// is 15. The null check skips this when no model instance exists yet.
		if (ModelBrowser.getInstance() != null
				&& ModelBrowser.getInstance().getBuildInfo().getEditionType() == 15) {
			firstButton.setEnabled(false);
		}
		barContainer.addItem(firstButton);

		// 第二子按钮
		secondButton = new BarItem(TYPE_SECOND, 0, 0);
		// 设置第二子按钮文字
		secondButton.setText(this.getResources().getString(
				R.string.multi_window_right_childbutton_txt));
		secondButton.setPadding(0, textPaddingTop, 0, 4);
		secondButton.setTextColor(normalTextColor);
		barContainer.addItem(secondButton);

		// These run only after both buttons are added, so they work on the full item set.
		initBar();
		layoutBar();
	}

	// 设置第一个子按钮是否可点击
	public void setFirstItemEnabled(boolean flag) {
		// firstButton is set in the constructor, so it is never null here.
		firstButton.setEnabled(flag);
		refreshBar();
	}
}
