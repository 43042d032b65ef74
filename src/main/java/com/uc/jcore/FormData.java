/*
 * Holds one form's saved fields as an ordered list of name/value pairs, plus a form id and a key
 * that names one of those fields. Lookups scan the list in order and return the first match.
 */
package com.uc.jcore;

import java.util.Iterator;
import java.util.Vector;

public class FormData {
	public String id = null;
	public String key = null;
	public Vector pairs = new Vector();

	public String getValue(String key) {
		if (this.pairs != null) {
			Iterator i = this.pairs.iterator();
			while (i.hasNext()) {
				KVPair pair = (KVPair)i.next();
				if (pair.key.equals(key)) {
					return pair.value;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first pair whose name equals key; a null or empty key does nothing.
	 */
	public void removeKeyPair() {
		if (this.pairs == null || this.key == null || this.key.length() == 0) {
			return;
		}
		int i = 0; 
		int size = this.pairs.size();
		int index = -1;
		for (i = 0; i < size; i++) {
			KVPair pair = (KVPair)this.pairs.elementAt(i);
			if (pair.key.equals(this.key)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			this.pairs.remove(index);
		}
	}

	/**
	 * Arrays of different lengths leave the pairs untouched. Otherwise the old pairs are replaced,
	 * and entries with a null name or value are skipped, so names {a,b} with values {1,null} keep
	 * only a=1.
	 */
	public void setPairs(String[] names, String[] values) {
		if ((names == null) || (values == null) || (names.length != values.length)) {
			return;
		}

		if (this.pairs == null)
			this.pairs = new Vector();
		else {
			this.pairs.clear();
		}
		int i = 0; 
		int length = names.length;
		while (i < length) {
			if ((names[i] != null) && (values[i] != null))
				this.pairs.add(new KVPair(names[i], values[i]));
			i++;
		}
	}

	public boolean isKeyValid() {
		return (this.pairs != null) && (this.key != null) && (this.key.length() != 0);
	}

	/**
	 * True only when key is set and maps to a non-empty value.
	 */
	public boolean hasValueForKey() {
		String value = null;
		if ((this.pairs != null) && (this.key != null) && (this.key.length() != 0)) {
			value = getValue(this.key);
		}
		return (value != null) && (value.length() != 0);
	}
}
