/*
 * Shows a text line and a button at the end of a reading page. Click listeners attach to the
 * button, not to the layout. setAlpha fades the text and the button background together.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewReadingPageTail extends RelativeLayout {
	public int type;
	private Button button;
	private TextView textView;

	public ViewReadingPageTail(Context context) {
		super(context);
		init(context);
	}

	public ViewReadingPageTail(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewReadingPageTail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Passing this as root attaches the inflated children directly to this layout.
		LayoutInflater.from(context).inflate(
				R.layout.reading_page_tail, this);
		textView =  (TextView) findViewById(R.id.text_view);
		button = (Button) findViewById(R.id.reading_page_button);
	}
	/**
	 * 设置按钮所示背景
	 */
	public void setButtonBackground(Drawable drawable) {
		button.setBackgroundDrawable(drawable);
	}

	public void setButtonVisibility(int visibility) {
		button.setVisibility(visibility);
	}

	public void setAlpha(int alpha) {
		// Keeps the RGB bits of the default text colour and replaces its alpha byte: 0xFF333333
		// with alpha 0x80 becomes 0x80333333. alpha should be 0 to 255. A state-dependent colour
		// list collapses into its default colour.
		textView.setTextColor((textView.getTextColors().getDefaultColor() & 0xffffff) | alpha << 24);
		Drawable drawable = button.getBackground();
		if (drawable != null) {
			drawable.setAlpha(alpha);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
