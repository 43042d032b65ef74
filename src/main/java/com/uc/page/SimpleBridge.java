package com.uc.page;

/**
 * Makes the same PageManager calls as NavigationFacade.queryString and getItemCount.
 */
public class SimpleBridge {
	public String queryValue(final String removeListValue, final byte splitListValue) {
		return PageManager.getInstance().formatPrompt(removeListValue, splitListValue);
	}
	public int getCount() {
		return PageManager.getInstance().getItemCount();
	}
}
