/*
 * Skinned button. At construction it sets a pixel text size from a dimension and single-line,
 * centered text, clears top and bottom padding while keeping the side padding, and registers with
 * ResourceManager as a skin listener. onSkinChanged, run once at init, reloads the background and
 * builds a text color list: one color when pressed, enabled and window-focused, and another in all
 * other states.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

/**
 * 自定义按钮类
 */
public class UCButton extends Button implements SkinEventListener {

	public UCButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UCButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public UCButton(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ucbutton_text_size));
		setSingleLine();
		// Padding is read before onSkinChanged because setting a background drawable can replace
		// it with the drawable's own padding.
		int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop(), paddingRight = getPaddingRight(), paddingBottom = getPaddingBottom();
		onSkinChanged();
		this.setPadding(paddingLeft, 0, paddingRight, 0);
		setGravity(Gravity.CENTER);
		ResourceManager.getInstance().addListener(this);

	}

	@Override
	public void onSkinChanged() {
		setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10226));
		// The empty state set matches every state, so it has to come last as the fallback.
		int[][] states = {
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled,
						android.R.attr.state_window_focused },
				new int[] {} };

		int[] colors = {
				ResourceManager.getInstance().getColor(9),
				ResourceManager.getInstance().getColor(8) };
		setTextColor(new ColorStateList(states, colors));
	}

}
