/*
 * Receives row clicks and long clicks with the entry index and the row offset within that entry.
 */
package com.uc.widget;

public interface ItemActionListener {
    void onItemClick(BaseView view, int groupIndex, int subIndex);

    void onItemLongClick(BaseView view, int groupIndex, int subIndex);
}
