/*
 * Callback for reporting which settings group the user has just opened.
 */
package com.uc.settings;

public interface OnGroupSelectedListener {
	
	void onGroupSelected(GroupItem group);
	
}
