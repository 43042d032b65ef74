/*
 * Callback invoked when a view reports a long press.
 */
package com.uc.widget;

public interface LongClickListener {

	public void onLongClick(BaseView v);
}
