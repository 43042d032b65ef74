/*
 * Orders MediaItems by time, largest first: left.time 3 and right.time 7 give 4, so left sorts
 * after right.
 */
package com.uc.browser2;

import app.dialog.MediaItem;
import java.util.Comparator;

class HistoryTimeComparator implements Comparator {
	final HistoryStore store;

	HistoryTimeComparator(final HistoryStore store) {
		this.store = store;
	}

	@Override
	public int compare(final Object a, final Object b) {
		return compareTime((MediaItem) a, (MediaItem) b);
	}

	public int compareTime(final MediaItem left, final MediaItem right) {
		int delta = (int)(right.time - left.time);
		return delta;
	}
}
