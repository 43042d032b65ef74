/*
 * Draws a button with centred text on a resource background. Its colours switch between resource
 * colour 8 when idle and colour 9 when pressed. A touch-down presses it, moving outside the bounds
 * cancels, and releasing without a cancel calls performClick. After the release, reset restores
 * the idle look. setEnabledState turns clicking off and dims the text.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import com.uc.browser.R;

import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

public class TextButton extends BaseView {
	private String text;
	private boolean cancelled = false;
	private int textColor;
	public TextButton(String text){
		this.text = text;
		setBackground(ResourceManager.getInstance().getDrawable(10226));
		textColor = ResourceManager.getInstance().getColor(8);
		paint.setColor(textColor);
		paint.setTextSize(ResourceManager.getInstance()
				.getDimensionPixelSize(R.dimen.text_button_text_size));
		setClickable(true);
	}
	public void setEnabledState(boolean enabled){
		setClickable(enabled);
		if(!enabled){
			// dim the text for the disabled look
			paint.setColor(paint.getColor() & 0x88ffffff);
			getBackground().setState(new int[]{-android.R.attr.state_enabled});
			requestRedraw();
		}
		else{
			// Re-enabling restores the idle colour and the active background state.
			reset();
		}
	}
	
	@Override
	public boolean canHandleTouch(byte type,int x,int y){
		if(!clickable)return false;
		switch(type){
		case ACTION_DOWN:
			cancelled = false;
			onPressed();
			break;
		case ACTION_MOVE:
			// Once a move leaves the bounds, the press stays cancelled until the next touch-down.
			if(x > getWidth() || x < 0 || y < 0 || y > getHeight()){
				cancelled = true;
				reset();
			}
			break;
		case ACTION_UP:
			if(!cancelled){
				performClick();
			}
			reset();
			break;
		}
		return true;
	}
	public void setTextSize(int size){
		paint.setTextSize(size);
	}
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
		float width = paint.measureText(text);
		float x = (getWidth() - width)/2;
		// Subtracting descent + ascent centres the glyphs vertically rather than the baseline.
		float y = (getHeight() - paint.descent() - paint.ascent())/2;
		canvas.drawText(text, x, y, paint);
	}
	public void onPressed(){
		setTextColor(ResourceManager.getInstance().getColor(9));
		getBackground().setState(new int[]{android.R.attr.state_pressed});
		requestRedraw();
	}
	@Override
	protected boolean handleClick(int x,int y){
		reset();
		return super.handleClick(x, y);
	}
	public void reset(){
		setTextColor(ResourceManager.getInstance().getColor(8));
		getBackground().setState(new int[]{android.R.attr.state_active});
		requestRedraw();
	}
	public void setTextColor(int color){
		paint.setColor(color);
	}
}
