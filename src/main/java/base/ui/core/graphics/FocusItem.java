package base.ui.core.graphics;

/**
 * An item that can hold the input focus on the current screen; a page that changes clears it by
 * passing null.
 */
public interface FocusItem {
}
