/*
 * A styled dialog with a grid of menu items built in code. It reports the clicked item to a
 * listener and then closes. setMenu supplies a context menu that also serves as the grid's
 * adapter. Any touch the dialog itself receives also closes it.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

public class UCMenuDlg extends Dialog implements AdapterView.OnItemClickListener {

	public UCMenuDlg(Context context) {
		super(context, R.style.UCMenuDlgStyle);
		initView();
	}

	/**
	 * Set from dimension resources when the view is first built.
	 */
	protected int columnWidth = 0;
	protected int verticalSpacing = 0;

	public GridView gridView;

	public interface UCMenuListener {

		public boolean onItemSelected(MenuItem item);
	}

	private UCMenuListener listener;
	private ActivityWithUCMenu.UCContextMenu menu;

	/**
	 * Runs from the constructor; the null check makes later calls do nothing, so the grid and
	 * layout are built only once.
	 */
	public void initView() {
		if (null == gridView) {
			Resources rc = getContext().getResources();
			RelativeLayout totalLayout = new RelativeLayout(getContext());
			totalLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			totalLayout.setPadding(5, 30, 5, 30);
			columnWidth = (int) rc.getDimension(R.dimen.contextmenu_columnWidth);
			verticalSpacing = (int) rc.getDimension(R.dimen.contextmenu_verticalSpacing);
			gridView = new GridView(getContext());
			gridView.setColumnWidth(columnWidth);
			gridView.setPadding(5, 8, 5, 8);
			gridView.setGravity(Gravity.CENTER);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setHorizontalSpacing((int) rc.getDimension(R.dimen.contextmenu_horizontalSpacing));
			gridView.setVerticalSpacing(verticalSpacing);
			gridView.setSelector(R.drawable.grid_select_checked_submit_holo_btn); // 设置当前选中项非焦点时的颜色
			gridView.setBackgroundResource(R.drawable.grid_bg);
			gridView.setOnItemClickListener(this);
			totalLayout.addView(gridView);
			setContentView(totalLayout);
		}
	}

	/**
	 * The menu is stored for click lookups and set as the grid's adapter, so UCContextMenu must be
	 * a ListAdapter.
	 */
	public void setMenu(ActivityWithUCMenu.UCContextMenu menu) {
		this.menu = menu;
		if (null != gridView) {
			gridView.setAdapter(menu);
		}
	}

	public void setListener(UCMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener's return value is ignored, and the dialog closes even when no listener or menu
	 * is set.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (null != listener && null != menu)
			listener.onItemSelected(menu.getItem(position));
		dismiss();
	}

	/**
	 * Dialog receives touches that no view consumed, such as those outside the grid, and each one
	 * closes the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}
}
