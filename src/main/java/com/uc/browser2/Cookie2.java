/*
 * Holds one cookie's fields, but toString renders only the name/value part: name "sid" with value
 * "42" gives "sid=42;", a value that normalizes to empty gives "sid;", and an empty name gives "".
 */
package com.uc.browser2;

public class Cookie2 {
	public long created = 0L;

	public long expires = 0L;

	public String name;

	public String value;

	public String domain;

	public String path;

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		if(StringUtil.isNotEmpty(name)) {
			buf.append(name);
			String normalizedValue = StringUtil.normalize(value);
			if(StringUtil.isNotEmpty(normalizedValue)) {
				buf.append("=").append(normalizedValue);
			}
			buf.append(";");
		}
		return buf.toString();
	}
}
