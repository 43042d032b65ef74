package com.uc.browser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.drawable.ShadowRoundRectDrawable;

public class DriftEditTextForRelativeLayout extends UCEditText implements TextWatcher {
	private final InputMethodManager inputMethodManager;
	private boolean singleLine;
	private DriftEditTextBinder binder;
	private int textColor;

	public DriftEditTextForRelativeLayout(Context context) {
		super(context);
		inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		ResourceManager rm = ResourceManager.getInstance();
		setHighlightColor(rm.getColor(0));
		setBackgroundDrawable(rm.getDrawable(10236));
		setPadding(rm.getDimensionPixelSize(R.dimen.ucedit_text_padding), getPaddingTop(), rm.getDimensionPixelSize(R.dimen.ucedit_text_padding), getPaddingBottom());
	}
	
	public void setupInput(int x, int y, int width, int height, boolean singleLine, float textSize, String defaultText) {
		setupInputWithPadding(x, y, width, height, singleLine, textSize, defaultText, 0, 0);
	}
	
	public void setupInputWithPadding(int x, int y, int width, int height, boolean singleLine, float textSize, String defaultText, int vPadding, int hPadding) {
		setupInputWithFilter(x, y, width, height, singleLine, textSize, defaultText, vPadding, hPadding, false, -1);
	}

	public void setupInputWithFilter(int x, int y, int width, int height, boolean singleLine, float textSize, String defaultText, int vPadding, int hPadding, boolean masked, int maxLength) {
		setupInputFull(x, y, width, height, singleLine, textSize, defaultText, vPadding, hPadding, masked, maxLength, -1, Color.BLACK);
	}

	public void setupInputFull(int x, int y, int width, int height, boolean singleLine, float textSize, String defaultText, int vPadding, int hPadding, boolean masked, int maxLength, int maxLine, int textColor) {
		setText(defaultText);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
		params.setMargins(x+1, y+1, 0, 0);
		params.height = height-2;
		params.width = width-2;
		
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if(maxLength > 0) {
			InputFilter[] inputFilter = new InputFilter[1];
			InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
			inputFilter[0] = lengthFilter;
			setFilters(inputFilter);
			this.maxLength = maxLength;
		}

		setSingleLine(singleLine);
		this.singleLine = singleLine;
		setVisibility(View.VISIBLE);
		if(singleLine) {
			setHorizontallyScrolling(true);
			setMenuEnabled(true);
		} else {
			setMenuEnabled(false);
		}
		setWidth(width);
		setPadding(hPadding, vPadding, hPadding, 0);

		if(masked) {
			setTransformationMethod(new PasswordTransformationMethod());
		} else {
			setTransformationMethod(null);
		}

		if (singleLine) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			setGravity(Gravity.LEFT | Gravity.TOP);
			setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		}
		
		requestFocus();
		bringToFront();
		inputMethodManager.showSoftInput(this, 0);
		
		ResourceManager rm = ResourceManager.getInstance();
		setBackgroundDrawable(new ShadowRoundRectDrawable(0f, Color.TRANSPARENT, rm.getColor(120), rm.getColor(121), rm.getDimension2(R.dimen.gradient_bar_stroke), rm.getDimension2(R.dimen.rounded_rect_stroke)));
		
		setTextColor(textColor);
		this.textColor = textColor;
		setSelectAllOnFocus(true);

		final boolean nightMode = PageManager.getInstance().getPreference("uc_pref_night_mode").contains("1");
		setHighlightColor(nightMode?0xff1e3345:0xffaacef1);
		setSelection(0, getText().length());
	}

	public void setBinder(DriftEditTextBinder binder) {
		this.binder = binder;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setPosition(int x, int y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
		params.setMargins(x+1, y+1, 0, 0);
		setLayoutParams(params);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	public void dismiss(boolean bApply) {
		setVisibility(View.GONE);
		if(true == bApply) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			if(null != binder) {
				binder.applyText(getText());
			}
		}
	}

	/**
	 * Dismiss current Drift Edit Text without hiding the IME
	 * @param bApply whether the text is handed to the binder
	 */
	public void dismissWithoutIme(boolean bApply) {
		setVisibility(View.GONE);
		if(true == bApply) {
			//只在需要保存的时候才调用
			if(null != binder) {
				binder.applyText(getText());
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(false == focused) {
			//恢复颜色
			setTextColor(textColor);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyDown(keyCode, event);
		int key = event.getKeyCode();
		if (key == KeyEvent.KEYCODE_BACK
				|| key == KeyEvent.KEYCODE_CALL
				|| key == KeyEvent.KEYCODE_MENU
				|| key == KeyEvent.KEYCODE_DPAD_CENTER
				|| key == KeyEvent.KEYCODE_SEARCH) {
			dismiss(true);
		} else if (key == KeyEvent.KEYCODE_ENTER) {
			if (singleLine) {
				dismiss(true);
			}
		} else if ((key == KeyEvent.KEYCODE_DPAD_UP
				|| key == KeyEvent.KEYCODE_DPAD_DOWN)
				&& (singleLine || !ret)) {
			dismiss(true);
		}
		return ret;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// only a whole-text selection gets the selection text color
		if ((selStart != 0 || selEnd != getEditableText().length() || selEnd == 0)
			&& ((selStart == 0 || selStart != getEditableText().length() || selEnd != 0))) {
			setTextColor(textColor);
			return;
		}

		if (isFocused()) {
			final int color;
			if (PageManager.getInstance().getPreference("uc_pref_night_mode").contains("1"))
				color = textColor;
			else
				color = 0xff2a2a2a;
			setTextColor(color);
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//非常丑陋的hack
		if ((ModelBrowser.peekInstance() != null)
			&& (this.getVisibility() == View.VISIBLE)) {
		   ModelBrowser.peekInstance().sendMessage(0x25, getText());
		}
	}

	public void show() {
		setTextColor(Color.TRANSPARENT);
		setupInputFull(0, 0, 20, 100, true, 13, "", 0, 0, false, -1, -1, Color.TRANSPARENT);
	}
}
