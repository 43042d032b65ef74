/*
 * Single-method callback handed a selected BaseView together with its index.
 */
package com.uc.widget;

public interface OnItemSelectListener {
    void onItemSelected(BaseView view, int index);
}
