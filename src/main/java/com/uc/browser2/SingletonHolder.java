package com.uc.browser2;

/*
 * initialized when required only (initialization-on-demand holder pattern)
 */
class SingletonHolder {

	public static final CacheManager instance = new CacheManager();
	
	/**
	 * Private, so the holder is never instantiated and only its static field is used.
	 */
	private SingletonHolder(){
		
	}
}
