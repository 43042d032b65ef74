package com.uc.browser2;

import java.util.Iterator;
import java.util.Vector;

/**
 * Ordered list of name/value pairs together with a current key.
 */
public class ParamTable {
	public String name = null;

	public String currentKey = null;

	/**
	 * Holds NameValue pairs in insertion order. Lookups by name return the first match.
	 */
	public Vector entries = new Vector();

	/**
	 * Populate the table from parallel name[] and value[] arrays.
	 *
	 * @param names  array of field names
	 * @param values array of corresponding field values
	 */
	public void setEntries(final String[] names, final String[] values) {
		// A null array or arrays of different lengths leave the current entries untouched.
		if(null == names || null == values || names.length != values.length) {
			return;
		}

		if(null == entries) {
			entries = new Vector();
		} else {
			entries.clear();
		}

		for(int i = 0, n = names.length; i < n; i++) {
			String key = names[i];
			String val = values[i];
			// Pairs with a null name or value are skipped, so the table can end up shorter than
			// the arrays.
			if(null != key && null != val) {
				entries.add(new NameValue(key, val));
			}
		}
	}

	/**
	 * Return the first value whose name matches {@code key},
	 * or {@code null} if not found.
	 *
	 * @param key the field name to look up
	 * @return the corresponding value, or {@code null}
	 */
	public String getValue(final String key) {
		if(null == entries) {
			return null;
		}

		for(Iterator it = entries.iterator(); it.hasNext();) {
			NameValue entry = (NameValue) it.next();
			// A null key finds nothing. entry.name is non-null for entries that came from
			// setEntries.
			if(entry.name.equals(key)) {
				return entry.value;
			}
		}
		return null;
	}

	/**
	 * Remove the entry identified by {@link #currentKey}, if present.
	 */
	public void removeCurrent() {
		// Does nothing for a null or empty currentKey. Only the first entry with that name is
		// removed, and later duplicates stay.
		if(null == entries || null == currentKey || 0 == currentKey.length()) {
			return;
		}

		int removeIndex = -1;
		for(int i = 0, n = entries.size(); i < n; i++) {
			NameValue entry = (NameValue) entries.elementAt(i);
			if(entry.name.equals(currentKey)) {
				removeIndex = i;
				break;
			}
		}

		if(removeIndex >= 0) {
			entries.remove(removeIndex);
		}
	}

	/**
	 * Return {@code true} if the table has entries and a non-empty
	 * {@link #currentKey}.
	 */
	public boolean hasCurrentKey() {
		// Does not check that an entry named currentKey exists; hasCurrentValue does.
		if(null == entries || null == currentKey || 0 == currentKey.length()) {
			return false;
		}

		return true;
	}

	/**
	 * Return {@code true} if the entry for {@link #currentKey} exists
	 * and has a non-empty value.
	 */
	public boolean hasCurrentValue() {
		if(null == entries || null == currentKey || 0 == currentKey.length()) {
			return false;
		}

		String val = getValue(currentKey);
		if(null == val || 0 == val.length()) {
			return false;
		}

		return true;
	}
}
