/*
 * Row drawn inside a ChoiceDialog list. It shows the label on the left and an arrow icon at the
 * right edge, and for the selected choice a second icon is drawn over the same right-hand spot.
 * The text colour switches on whether the view state is 0.
 */
package com.uc.f.dialog;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import com.uc.browser.R;

import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

class ChoiceItemView extends BaseView {
	/**
	 * Pixel gap used both before the label and between the icons and the right edge.
	 */
	private static final int PADDING = 15;
	final ChoiceDialog owner;
	private String text;
	private boolean selected;
	private Drawable arrowIcon;
	private Drawable selectedIcon;
	
	public ChoiceItemView(ChoiceDialog owner, String text, boolean selected) {
		super();
		this.owner = owner;
		
		this.text = text;
		this.selected = selected;
		
		paint.setTextSize(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.bookmark_tab_container_file_text_size));
		arrowIcon = ResourceManager.getInstance().getDrawable(10184);
		selectedIcon = ResourceManager.getInstance().getDrawable(10185);
	}
	
	@Override
	public void draw(Canvas canvas) {
		int textColor = getState() == 0 ? ResourceManager.getInstance().getColor(57)
												: ResourceManager.getInstance().getColor(58);
		paint.setColor(textColor);
		// The baseline is chosen to centre the text vertically. With height 60, ascent -20 and
		// descent 5, y = (60 - 5 + 20) / 2 = 37.
		canvas.drawText(text, PADDING, (getHeight() - paint.descent() - paint.ascent()) / 2, paint);
		
		// The icon's right edge sits PADDING from the row's right edge, and the icon is centred
		// vertically by its intrinsic size.
		arrowIcon.setBounds(getWidth() - arrowIcon.getIntrinsicWidth() - PADDING,
				(getHeight() - arrowIcon.getIntrinsicHeight()) / 2,
				getWidth() - PADDING, (getHeight() + arrowIcon.getIntrinsicHeight()) / 2);
		arrowIcon.draw(canvas);
		
		if (selected) {
			selectedIcon.setBounds(getWidth() - selectedIcon.getIntrinsicWidth() - PADDING,
					(getHeight() - selectedIcon.getIntrinsicHeight()) / 2,
					getWidth() - PADDING, (getHeight() + selectedIcon.getIntrinsicHeight()) / 2);
			selectedIcon.draw(canvas);
		}
	}
	
	/**
	 * Only changes the flag read by the next draw.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
