/*
 * Single-method callback handed the BaseView whose item changed.
 */
package com.uc.widget;

public interface OnItemChangeListener {
    void onItemChanged(BaseView view);
}
