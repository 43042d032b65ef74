/*
 * Draws one list row with an optional check mark, a shortened title and, unless locked, a
 * right-hand action icon, and routes taps to the parent cast to CheckListener. Touch handling sets
 * a pressed flag only for presses in the action zone, which swaps the icon to its pressed bitmap.
 * draw records actionStartX and hitTest reads it, so hit results depend on an earlier draw. A tap
 * in the action zone removes the row, a tap in the item zone focuses it, and any tap on a locked
 * row focuses it.
 */
package com.uc.e.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.uc.browser.R;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

public class CheckableItemView extends BaseView {

	ResourceManager theme = ResourceManager.getInstance();
	
	
	private Bitmap checkedIcon = theme.getBitmap(10054);
	private Bitmap iconNormal = theme.getBitmap(10038);
	private Bitmap iconPressed = theme.getBitmap(10039);
	
	private Paint paint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int checkSize = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_check_size);
	private int textSize = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_title_size);
	private int checkX = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_check_x);
	private int checkY = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_check_y);
	private int titleX = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_title_x);
	private int titleY = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_title_y);
	private int iconMarginRight = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_icon_margin_right);
	private int hitMargin = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_hit_margin);
	/**
	 * Extra touch slack left of the action icon, one third of the check size.
	 */
	private int actionPadding = checkSize / 3;
	private int maxTextWidth = theme.getDimensionPixelSize(R.dimen.checkable_draw_page_max_text_width);

	private static final int STATE_ITEM = 1;
	private static final int STATE_ACTION = 2;

	private boolean locked = false;
	private boolean checked = false;
	private boolean pressed = false;
	
	/**
	 * Zero until the first draw, so before then any x above zero counts as the action zone.
	 */
	private int actionStartX;

	private String title;
	
	public CheckableItemView() {
		setClickable(true);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}
	
	@Override
	public boolean dispatchTouch(byte event, int x, int y) {
		
		switch (event) {
		case ACTION_DOWN:
			if (hitTest(x, y) == STATE_ACTION) {
				pressed = true;
				requestRedraw();
			}
			break;
		case ACTION_UP:
			pressed = false;
			break;
		case ACTION_MOVE:
			if (pressed && hitTest(x, y) != STATE_ACTION) {
				pressed = false;
				requestRedraw();
			}
			break;
		}
		
		
		// If the base class does not consume the event, a pending press is dropped so the icon
		// cannot stay pressed.
		boolean handled = super.dispatchTouch(event, x, y);
		
		if (!handled && pressed) {
			pressed = false;
			requestRedraw();
		}
		
		return handled;
		
	}
	
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	
	protected String ellipsize(String title) {
		// breakText counts the leading characters that fit in maxTextWidth, so 30 characters with
		// 20 fitting become those 20 plus three dots.
		int count = paint5.breakText(title, true, maxTextWidth, null);
		if (title.length() > count) {
			char[] ellipsTitle = new char[count];
			title.getChars(0, count, ellipsTitle, 0);
			title = String.valueOf(ellipsTitle) + "...";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void draw(Canvas canvas) {
		paint5.setColor(ResourceManager.getInstance().getColor(61));
		paint5.setTextSize(textSize);
		
		if (checked) {
			canvas.drawBitmap(checkedIcon, checkX, checkY, paint5);
		}
		canvas.drawText(ellipsize(title), titleX, titleY, paint5);
		if (!locked) {
			Bitmap icon = pressed ? this.iconPressed : iconNormal;
			canvas.drawBitmap(icon, width - icon.getWidth() - iconMarginRight, (height - icon.getHeight())/2, paint5);
		}
		// Uses the normal icon's width even when locked, so the action zone stays the same size.
		actionStartX = width - iconNormal.getWidth() - iconMarginRight - actionPadding;
	}

	@Override
	protected boolean handleClick(int x, int y) {

		if (!locked) {
			if (hitTest(x, y) == STATE_ACTION) {
				((CheckListener) parent).removeWindow(this);
				requestRedraw();
				return true;
			} else if (hitTest(x, y) == STATE_ITEM) {
				((CheckListener) parent).onWindowFocused(this);
				return true;
			}
		} else {
			((CheckListener) parent).onWindowFocused(this);
			return true;
		}

		return false;
	}
	
	@Override
	protected int hitTest(int x, int y) {
		// Example: actionStartX 420 and hitMargin 8 make x 430 the action zone, x 300 the item
		// zone, and x 415 or x 5 miss (-1).
		if (x > actionStartX) {
			return STATE_ACTION;
		} else if (x > hitMargin && x < actionStartX - hitMargin) {
			return STATE_ITEM;
		} else {
			return -1;
		}
	}

	public String getTitle() {
		return title;
	}


}
