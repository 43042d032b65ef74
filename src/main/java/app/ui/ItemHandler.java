/*
 * Single-method callback interface handed an ItemInfo and a FormItem.
 */
package app.ui;

public interface ItemHandler {
	void handle(ItemInfo itemInfo, FormItem fItem);
}
