/*
 * Forwards to PageManager: dispatchUrl to attachCookies, resolveUrl to getCookieHeader, returning
 * their results unchanged.
 */
package com.uc.page;

import io.connection.HttpConnection;

public class UrlBridge {

	public boolean dispatchUrl(final String cmd,final HttpConnection conn){
		return PageManager.getInstance().attachCookies(cmd,conn);
	}
	
	public String resolveUrl(final String action,final String name){
		return PageManager.getInstance().getCookieHeader(action,name);
	}
}
