package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.widget.Refreshable;

/**
 * A strip of tabs over the content of the selected tab. The contents are drawn widgets
 * (com.uc.widget.BaseView): this view sizes, draws and forwards touches and keys to the selected
 * one.
 */
public class TabContainer extends View implements Refreshable {

	/** Told when another tab is selected. */
	public interface onTabChangedListener {
		void onTabChanged(int oldIndex, int newIndex);
	}

	private TabContainer$TabData[] tabs = new TabContainer$TabData[0];
	private int selectedIndex = -1;
	private onTabChangedListener tabChangedListener;
	private Drawable selectedTabBackground;
	private Drawable normalTabBackground;
	private Drawable indicatorLeft;
	private Drawable indicatorRight;
	private int textColor = 0xff000000;
	private int selectedTextColor = 0xff000000;
	private boolean editable = true;
	private int titleLeft;
	private int titleTop;
	private int titleRight;
	private int titleBottom;
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabContainer(Context context) {
		this(context, null, 0);
	}

	public TabContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		titlePaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
	}

	public void setTabs(TabContainer$TabData[] tabs) {
		this.tabs = tabs;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].content.setInvalidateListener(this);
		}
		if (selectedIndex < 0 || selectedIndex >= tabs.length) {
			selectedIndex = tabs.length > 0 ? 0 : -1;
		}
		layoutContents();
		invalidate();
	}

	/** Selects a tab; the listener hears of a change from one tab to another. */
	public void selectTab(int index) {
		int old = selectedIndex;
		selectedIndex = index;
		if (old != index && old >= 0 && tabChangedListener != null) {
			tabChangedListener.onTabChanged(old, index);
		}
		invalidate();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setOnTabChangedListener(onTabChangedListener listener) {
		this.tabChangedListener = listener;
	}

	public void setSelectedTabBackground(Drawable drawable) {
		this.selectedTabBackground = drawable;
		invalidate();
	}

	public void setNormalTabBackground(Drawable drawable) {
		this.normalTabBackground = drawable;
		invalidate();
	}

	public void setIndicatorLeft(Drawable drawable) {
		this.indicatorLeft = drawable;
	}

	public void setIndicatorRight(Drawable drawable) {
		this.indicatorRight = drawable;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void setSelectedTextColor(int color) {
		this.selectedTextColor = color;
	}

	/** While not editable, touching the strip does not change the tab. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setTitleMargins(int left, int top, int right, int bottom) {
		titleLeft = left;
		titleTop = top;
		titleRight = right;
		titleBottom = bottom;
		layoutContents();
		invalidate();
	}

	private int stripHeight() {
		Paint.FontMetricsInt fm = titlePaint.getFontMetricsInt();
		int textHeight = fm.descent - fm.ascent;
		int iconHeight = 0;
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i].icon != null) {
				iconHeight = Math.max(iconHeight, tabs[i].icon.getHeight());
			}
		}
		return titleTop + Math.max(textHeight, iconHeight) * 3 / 2 + titleBottom;
	}

	private void layoutContents() {
		int height = Math.max(0, getHeight() - stripHeight());
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].content.setSize(getWidth(), height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutContents();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int strip = stripHeight();
		int count = tabs.length;
		if (count == 0) {
			return;
		}
		int tabWidth = (getWidth() - titleLeft - titleRight) / count;
		for (int i = 0; i < count; i++) {
			int left = titleLeft + i * tabWidth;
			Drawable background = i == selectedIndex ? selectedTabBackground : normalTabBackground;
			if (background != null) {
				background.setBounds(left, 0, left + tabWidth, strip);
				background.draw(canvas);
			}
			int x = left + tabWidth / 2;
			TabContainer$TabData tab = tabs[i];
			if (tab.icon != null) {
				canvas.drawBitmap(tab.icon, left + titleLeft, (strip - tab.icon.getHeight()) / 2, null);
			}
			titlePaint.setColor(i == selectedIndex ? selectedTextColor : textColor);
			titlePaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fm = titlePaint.getFontMetricsInt();
			canvas.drawText(tab.title, x, (strip - fm.ascent - fm.descent) / 2, titlePaint);
		}
		Drawable indicator = selectedIndex == 0 ? indicatorLeft : indicatorRight;
		if (indicator != null && selectedIndex >= 0) {
			int left = titleLeft + selectedIndex * tabWidth;
			indicator.setBounds(left, strip - indicator.getIntrinsicHeight(), left + tabWidth, strip);
			indicator.draw(canvas);
		}
		if (selectedIndex >= 0 && selectedIndex < count) {
			canvas.save();
			canvas.translate(0, strip);
			tabs[selectedIndex].content.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int strip = stripHeight();
		int y = (int) event.getY();
		if (y < strip && event.getAction() == MotionEvent.ACTION_UP && editable && tabs.length > 0) {
			int index = (int) event.getX() * tabs.length / Math.max(1, getWidth());
			if (index != selectedIndex && index < tabs.length) {
				selectTab(index);
			}
			return true;
		}
		if (selectedIndex >= 0 && selectedIndex < tabs.length && event.getAction() <= MotionEvent.ACTION_MOVE) {
			boolean handled = tabs[selectedIndex].content.dispatchTouch((byte) event.getAction(), (int) event.getX(), y - strip);
			invalidate();
			return handled || super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (selectedIndex >= 0 && selectedIndex < tabs.length && tabs[selectedIndex].content.dispatchKey(event)) {
			invalidate();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void refresh() {
		postInvalidate();
	}
}
