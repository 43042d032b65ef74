package com.uc.page;

/**
 * Makes the same PageManager calls as NavigationFacade.buildSearchUrl and getSelectedEngineIndex.
 */
public class SimpleBridge {
	public String queryValue(final String removeListValue, final byte splitListValue) {
		return PageManager.getInstance().buildSearchUrl(removeListValue, splitListValue);
	}
	public int getCount() {
		return PageManager.getInstance().getSelectedEngineIndex();
	}
}
