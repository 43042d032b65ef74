/*
 * Skinned EditText. init() sets the highlight color, select-all on focus, the background, side
 * padding from a dimension and vertical centering, and installs the Enter-key listener.
 * onInitialized then runs as a hook for subclasses. A long press opens the hosting activity's own
 * context menu, and the touch release that ends that press is swallowed.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.uc.resource.ResourceManager;

/**
 * 新的输入框组件
 */
public class UCEditText extends EditText {
	
	/** 输入框是否可以使用菜单 */
	private boolean menuEnabled = true;
	/**
	 * True from the context-menu request until the next ACTION_DOWN.
	 */
	private boolean contextMenuOpen = false;
	public int maxLength = -1;

	public boolean enabledFlag;
	
	public UCEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
		this.onInitialized();
	}
	
	public UCEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
		this.onInitialized();
	}

	public UCEditText(Context context) {
		super(context);
		this.init();
		this.onInitialized();
	}
	
	/**
	 * Protected so subclasses can override it; every constructor runs it before onInitialized.
	 */
	protected void init() {
		ResourceManager rMgr = ResourceManager.getInstance();
		
		this.setHighlightColor(rMgr.getColor(0));
		this.setSelectAllOnFocus(true);	
		
		this.setBackgroundDrawable(rMgr.getDrawable(10236));
		
		// Only left and right padding change; top and bottom keep whatever the background drawable
		// set.
		this.setPadding(rMgr.getDimensionPixelSize(R.dimen.ucedit_text_padding) , this.getPaddingTop(), 
				rMgr.getDimensionPixelSize(R.dimen.ucedit_text_padding) , this.getPaddingBottom());
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		this.setOnEditorActionListener(new UCEditText$1(this));
    }

  // 初始化完毕后调用,由子类根据需要实现
	public void onInitialized() {
  }

	public void setMenuEnabled(boolean enabled) {
		this.menuEnabled = enabled;
	}
	
	public boolean isMenuEnabled() {
		return this.menuEnabled;
	}

	/**
	 * Instead of filling the platform menu, it asks the hosting activity, which has to be an
	 * ActivityWithUCMenu for the cast to succeed, to open its context menu for this view.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		contextMenuOpen = true;
		((ActivityWithUCMenu) getContext()).openContextMenu(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming the ACTION_UP that follows the menu request keeps that release out of
		// EditText's own touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			contextMenuOpen = false;
		} else if (contextMenuOpen && event.getAction() == MotionEvent.ACTION_UP) {
			return true;
		}
		return super.onTouchEvent(event);
	}

}
