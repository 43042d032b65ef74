package com.uc.browser2;

/**
 * Plain data holder. tag starts as "" rather than null.
 */
class Record {
	public long timestamp;

	public long attributes;

	public String tag = "";

	public boolean pending;

	public Object payload;
}
