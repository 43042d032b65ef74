/*
 * Single-line text view for MessageDialog that sizes itself from its text: the width is the
 * measured string width and the height is three times the font ascent.
 */
package com.uc.f.dialog;

import android.graphics.Canvas;
import com.uc.browser.R;

import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

class MessageView extends BaseView {
	private String text;
	final MessageDialog owner;
	
	public MessageView(MessageDialog owner, String text, int width, int height) {
		super();
		
		this.owner = owner;
		
		this.text = text;
		
		paint.setColor(ResourceManager.getInstance().getColor(78));
		paint.setTextSize(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.message_view_text_size));
		
		int scrollW = (int) paint.measureText(text);
		// The ascent is negative, so it is negated to give a positive height.
		int scrollH = (int) (-paint.ascent() * 3);
		
		setSize(scrollW, scrollH);
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Text starts at the list_item_text_left offset, and the baseline is centred the same way
		// as in ChoiceItemView.
		canvas.drawText(text, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.list_item_text_left), (getHeight() - paint.descent() - paint.ascent()) / 2, paint);
	}
}
