package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.resource.ResourceManager;

/**
 * Dialog whose title, custom view and buttons go into contentLayout. That sits inside a
 * RelativeLayout that re-runs adjustLayout whenever its size changes.
 */
public class UCAlertDialog extends Dialog {
	/**
	 * Static, so each new dialog reloads them and every instance shares the latest drawables.
	 */
	static Drawable titleDrawable;
	static Drawable dividerDrawable;
	private static final int NO_VALUE = -1;
	TextView titleView;
	LinearLayout buttonLayout;
	View customView;
	LinearLayout contentLayout;
	private RelativeLayout rootLayout;

	public UCAlertDialog(Context paramContext) {
		this(paramContext, false);
	}

	public UCAlertDialog(Context paramContext, boolean paramBoolean) {
		// The flag only chooses between two theme resources.
		super(paramContext, paramBoolean ? 2131361812
				: 2131361810);
		loadDrawables();
		// Must come before setContentView, which show() calls. The window gets no system title;
		// titleView draws its own.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();

	}
	
	private void loadDrawables() {
		dividerDrawable = ResourceManager.getInstance().getDrawable(10057);
		titleDrawable = ResourceManager.getInstance().getDrawable(10079);
	}

	private void initViews() {
		rootLayout = new UCAlertDialog$1(this, getContext());
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		ResourceManager resource = ResourceManager.getInstance();
		contentLayout.setBackgroundDrawable(resource.getDrawable(10055));
		contentLayout.setPadding(resource.getDimensionPixelSize(2131230862),
				resource.getDimensionPixelSize(2131230861),
				resource.getDimensionPixelSize(2131230863),
				resource.getDimensionPixelSize(2131230864));
	}

	@Override
	public void show() {
		ResourceManager resource = ResourceManager.getInstance();
		rootLayout.setPadding(resource.getDimensionPixelSize(2131230867),
				resource.getDimensionPixelSize(2131230866),
				resource.getDimensionPixelSize(2131230868),
				resource.getDimensionPixelSize(2131230869));
		// 再次显示时内容布局已在根布局中
		if (contentLayout.getParent() == null) {
			rootLayout.addView(contentLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// show() sets the content view on every call. The parent check above keeps contentLayout
		// from being added to rootLayout twice.
		setContentView(rootLayout);
		if (buttonLayout != null) {
			buttonLayout.requestFocus();
		}
		super.show();
	}

	/**
	 * Runs after the root layout changes size. Landscape (width greater than height) uses its own
	 * paddings and base height.
	 */
	final void adjustLayout() {
		ResourceManager resource = ResourceManager.getInstance();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int pl, pr, pt, pb;
		int buttonLayoutHeight;
		if (display.getWidth() > display.getHeight()) {
			pl = resource.getDimensionPixelSize(2131230875);
			pr = resource.getDimensionPixelSize(2131230876);
			pt = resource.getDimensionPixelSize(2131230874);
			pb = resource.getDimensionPixelSize(2131230877);
			buttonLayoutHeight = resource
					.getDimensionPixelSize(2131230873);
		} else {
			pl = resource.getDimensionPixelSize(2131230867);
			pr = resource.getDimensionPixelSize(2131230868);
			pt = resource.getDimensionPixelSize(2131230866);
			pb = resource.getDimensionPixelSize(2131230869);
			buttonLayoutHeight = resource
					.getDimensionPixelSize(2131230859);
		}

		rootLayout.setPadding(pl, pt, pr, pb);

		contentLayout.setBackgroundDrawable(resource.getDrawable(10055));
		contentLayout.setPadding(resource.getDimensionPixelSize(2131230862),
				resource.getDimensionPixelSize(2131230861),
				resource.getDimensionPixelSize(2131230863),
				resource.getDimensionPixelSize(2131230864));
		
		// Message TextViews keep wrap_content; other custom views get a capped height. It returns
		// early until create() has added the view with layout params.
		if (customView != null && (!(customView instanceof TextView))) {
			if (customView.getLayoutParams() == null) {
				return;
			}
			int viewWidth = display.getWidth();
			// The cap grows by the same amount for a missing title and again for missing buttons,
			// so the custom view gets that space.
			if (titleView == null) {
				buttonLayoutHeight += resource
				.getDimensionPixelSize(2131230860);
			}
			if (buttonLayout == null) {
				buttonLayoutHeight += resource
				.getDimensionPixelSize(2131230860);
			}
			int viewHeight = buttonLayoutHeight;
			customView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth,
					View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
					viewHeight, View.MeasureSpec.AT_MOST));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customView
					.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			// Pins the height to the measured result, which is at most viewHeight.
			lp.height = customView.getMeasuredHeight();
			customView.setLayoutParams(lp);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Search closes the dialog and hides the keyboard. The event is consumed, so nothing else
		// handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			dismiss();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public View findViewById(int id) {
		// Looks only inside contentLayout, and returns null while contentLayout is still unset
		// during construction.
		if (contentLayout == null) {
			return null;
		}
		View v = contentLayout.findViewById(id);
		return v;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
