/*
 * List row layout that, when showIcon is set, draws an extra icon over its children at the right
 * edge. The icon uses a day or night drawable depending on the "uc_pref_night_mode" preference.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.uc.page.PageManager;

public class FileListItemView extends RelativeLayout {
	private boolean showIcon;

	public FileListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showIcon = false;
	}

	private void drawNightIcon(Canvas canvas) {
		if (showIcon) {
			int icon = R.drawable.file_night_icon_day;
			try {
				String mode = PageManager.getInstance().getPreference("uc_pref_night_mode");
				if ("1".equals(mode)) {
					icon = R.drawable.file_night_icon_night;
				}

				Drawable drawable = getContext().getResources().getDrawable(icon);
				int drawableHeight = drawable.getIntrinsicHeight();
				// The icon is scaled to the row height with its aspect kept. For example, a 60 px
				// row and a 20x30 drawable give a scale of 2 and a width of 40, with bounds
				// (width-40, 0, width, 60).
				float scale = (float)getHeight()/(float)drawableHeight;
				int drawableWidth = (int)((float)drawable.getIntrinsicWidth() * scale);
				drawable.setBounds(getWidth() - drawableWidth, 0, getWidth(), getHeight());
				drawable.draw(canvas);
			} catch (Exception e) {
				return;
			}
		}
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean show) {
		showIcon = show;
		// Invalidating triggers a redraw so the change shows at once.
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// The icon is drawn after super.draw so it sits on top of the children.
		super.draw(canvas);
		drawNightIcon(canvas);
	}
}
