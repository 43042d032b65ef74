package com.uc.browser2;

import java.util.LinkedList;

/**
 * Insertion-ordered map of at most capacity string pairs. Index i in keys belongs to index i in
 * values, so every change must touch both lists.
 */
class BoundedStringMap {
	final UrlCache owner;

	LinkedList keys;

	LinkedList values;

	int capacity;

	/**
	 * Remove the oldest (first) entry.
	 */
	private final void removeOldest() {
		keys.removeFirst();
		values.removeFirst();
	}

	/**
	 * Append a key/value pair at the end of the list.
	 */
	private final void appendEntry(final String key, final String value) {
		keys.addLast(key);
		values.addLast(value);
	}

	/**
	 * Return the index of the entry with the given key, or -1.
	 */
	private final int indexOf(final String key) {
		// Linear scan, so get and set take time in proportion to the entry count, which is at most
		// 100 for UrlCache's maps.
		int count = keys.size();
		for(int i = 0; i < count; i++) {
			String candidate = (String) keys.get(i);
			if(candidate.equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replace the value at the given index.
	 */
	private final void replaceValue(final int index, final String value) {
		values.set(index, value);
	}

	/**
	 * Retrieve the value for the given key, or EMPTY if missing.
	 */
	public String get(final String key) {
		if(null == key) {
			return UrlCache.EMPTY;
		}

		int pos = indexOf(key);
		return pos >= 0 ? (String) values.get(pos) : UrlCache.EMPTY;
	}

	/**
	 * Store a key/value pair, overwriting any existing entry and
	 * dropping the oldest one when the map is full.
	 */
	public void set(final String key, final String value) {
		// A null key or value is ignored, so no null enters the lists; indexOf depends on that.
		if(null == key || null == value) {
			return;
		}

		int pos = indexOf(key);
		// Overwriting keeps the entry's place. With capacity 2, setting a, b, a again and then c
		// drops a.
		if(pos >= 0) {
			replaceValue(pos, value);
		} else {
			if(keys.size() >= capacity) {
				removeOldest();
			}
			appendEntry(key, value);
		}
	}

	public BoundedStringMap(final UrlCache owner,
			final int maxEntries) {
		this.owner = owner;
		keys = null;
		values = null;
		capacity = 0;
		capacity = maxEntries;
		keys = new LinkedList();
		values = new LinkedList();
	}
}
