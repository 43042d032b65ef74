/*
 * Callback for a click on the item at a given index within a view.
 */
package com.uc.widget;

public interface ItemClickListener {
    public void onItemClick(BaseView v, int index);
}
