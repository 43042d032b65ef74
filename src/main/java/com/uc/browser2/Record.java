package com.uc.browser2;

/**
 * Plain data holder. text starts as "" rather than null.
 */
class Record {
	public long timestamp;

	public long size;

	public String text = "";

	public boolean pending;

	public Object payload;
}
