/*
 * Callback that Panel keeps through setListener, handed an ItemInfo and a Panel.
 */
package app.ui;

public interface Listener {
	void onAction(ItemInfo itemInfo, Panel panel);
}
