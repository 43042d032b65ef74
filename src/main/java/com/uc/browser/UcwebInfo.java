/*
 * Holds constants for a content-provider authority, a version string, three method names and two
 * column names, plus a shared static Hashtable.
 */
package com.uc.browser;

import java.util.Hashtable;

public final class UcwebInfo {
	static Hashtable cache;
	static final String AUTHORITY = "com.uc.browser.UcwebContentProvider";
	static final String VERSION = "7.5.0.66";
	
	static final String METHOD_GET_VERSION = "getversion";
	static final String METHOD_GET_ICON_DATA = "geticondata";
	static final String METHOD_GET_ALL = "getall";
	
	static final String[] COLUMNS = {"ver", "icondata" };
}
