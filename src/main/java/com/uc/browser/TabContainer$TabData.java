package com.uc.browser;

import android.graphics.Bitmap;

import com.uc.widget.BaseView;

/**
 * One tab of a TabContainer: its title, icon and content widget.
 */
class TabContainer$TabData {
	final TabContainer container;
	final String title;
	final Bitmap icon;
	final BaseView content;

	TabContainer$TabData(TabContainer container, String title, Bitmap icon, BaseView content) {
		this.container = container;
		this.title = title;
		this.icon = icon;
		this.content = content;
	}
}
