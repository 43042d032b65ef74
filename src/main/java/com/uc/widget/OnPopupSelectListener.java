/*
 * Single-method callback handed the PopupView that was selected.
 */
package com.uc.widget;

public interface OnPopupSelectListener {
    void onPopupSelected(PopupView popup);
}
