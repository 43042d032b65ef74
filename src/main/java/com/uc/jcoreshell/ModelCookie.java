/*
 * Forwards cookie reads and writes to the JUCCore singleton, with no state or checks of its own.
 */
package com.uc.jcoreshell;

import solterix.javax.microedition.io.HttpConnection;

/**
 * 和cookie相关的操作。
 */
public class ModelCookie {
	public String getCookie(String url, String cookie){
		return JUCCore.getInstance().getCookie(url, cookie);
	}
	
	public boolean saveCookies(String cookies, HttpConnection con){
		return JUCCore.getInstance().saveCookies(cookies, con);
	}
}
