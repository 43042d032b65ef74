package com.uc.widget;

/**
 * Interface for screen components that can be refreshed.
 */
public interface Refreshable {
	/**
	 * Refreshes this component.
	 */
	void refresh();
}
