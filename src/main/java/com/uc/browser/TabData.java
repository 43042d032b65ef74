/*
 * Pairs a tab title with its TabContent and attaches the content to the given container as it is
 * constructed, so content must not be null.
 */
package com.uc.browser;

import com.uc.tab.TabContent;

public class TabData {
	
	/**
	 * 标签标题
	 */
	String title;

	/**
	 * 标签内容
	 */
	TabContent content;
	
	public TabData(String title, TabContent content,
			TabContainer container) {
		this.title = title;
		this.content = content;
		content.attach(container);
	}

}
