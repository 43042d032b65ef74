/*
 * Shows the open windows as a list of titles in a dialog, which the switcher uses when there are
 * more windows than its grid threshold. setupViews turns each adapter entry into a TitleItem,
 * selects the current window and wires the bar, disabling confirm once the manager holds 15 or
 * more windows. Confirm commits the adapter and then dismisses through the switcher; cancel, back
 * and search only dismiss.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.uc.widget.ActionListener;
import com.uc.widget.Component;

import java.util.Vector;

/**
 * 多窗口列表视图对话框
 */
public class MultiWindowListDialog extends Dialog {
	/**
	 * Supplies the window entries; the listener commits it on confirm.
	 */
	AdapterMultiWindow adapter = null; // 多窗口管理的数据适配器
	private Vector items = new Vector();
	private MultiWindowListLayout layout; // 多窗口列表
	ViewMultiWindowBar bar = null; // 多窗口工具条
	private final static int ACTION_CONFIRM = 0;
	private final static int ACTION_CANCEL = 1; // 取消

	public MultiWindowListDialog(Context context, AdapterMultiWindow adapter) {
		super(context, R.style.CommonDialog);
		if (ActivityBrowser.fullscreenEnabled)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The content view must be set before findViewById can find the list layout and the bar.
		setContentView(R.layout.multi_window_list);
		this.adapter = adapter;
		layout = (MultiWindowListLayout) findViewById(R.id.multi_window_list_layout);
		setupViews();
	}

	private void setupViews() {
		int count = adapter.getCount();
		for (int i = 0; i < count; ++i) {
			WindowItem window = (WindowItem) adapter.getItem(i);
			// Each adapter entry yields one title row, in the same order, so row indexes match
			// window indexes.
			addItem(window.title);
		}
		layout.listView.setItems(items);
		// Highlights the active window's row when the list opens.
		layout.listView.setSelectedIndex(ModelBrowser.getInstance().getMultiWindowManager().getCurrentIndex());
		bar = (ViewMultiWindowBar) findViewById(R.id.bar);
		bar.setActionListener(listener);
		// At 15 or more windows the confirm button is turned off.
		if (ModelBrowser.getInstance().getMultiWindowManager().getWindowCount() >= 15) {
			bar.setConfirmEnabled(false);
		}
	}

	private void addItem(String title) {
		com.uc.widget.item.TitleItem item = new com.uc.widget.item.TitleItem();
		// A null or empty title becomes the default title string.
		item
				.setTitle((title == null || title.equals("")) ? this.getContext()
						.getResources().getString(R.string.default_title)
						: title);
		items.add(item);
	}

	public ViewMultiWindowBar getBar() {
		return bar;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * setupViews attaches it.
	 */
	private ActionListener listener = new ActionListener() {
		@Override
		public void onAction(Component source, int eventType) {
			switch (eventType) {
			case ACTION_CONFIRM:
				if (ModelBrowser.getInstance() != null) {
					// The count is read before commit, so the 15 check uses the window count from
					// before this confirmation.
					int count = ModelBrowser.getInstance().getMultiWindowManager().getWindowCount();
					adapter.commit();
					ModelBrowser.getInstance().getMultiWindowSwitcher().dismiss();
					if (count == 15) {
						bar.setConfirmEnabled(false);
					}
				}
				break;
			case ACTION_CANCEL:
				ModelBrowser.getInstance().getMultiWindowSwitcher().dismiss();
				break;
			}

		}
	};

	/** back键或搜索键关闭dialog */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closing goes through the switcher so its static state is reset; the key is still passed
		// on to the base class.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK
				|| keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
			ModelBrowser.getInstance().getMultiWindowSwitcher().dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
}
