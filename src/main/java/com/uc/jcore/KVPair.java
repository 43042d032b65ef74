/*
 * Holds one string key and its value as a package-visible pair.
 */
package com.uc.jcore;

public class KVPair {
	String key;
	String value;
	public KVPair(String k, String v) {
		key = k;
		value = v;
	}
}
