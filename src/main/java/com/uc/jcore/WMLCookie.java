/*
 * A cookie record whose toString renders only the name and value; domain, path, expires and maxAge
 * are not used there.
 */
package com.uc.jcore;

public class WMLCookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public long expires;
    public long maxAge;

    public WMLCookie() {
        this.expires = 0;
        this.maxAge = 0;
    }

    @Override
    public String toString() {
        // An empty name gives an empty string; otherwise the result is "name=value;", or "name;"
        // when the normalized value is empty. The result of Common.normalize is stored back into
        // value, so calling toString changes that field.
        StringBuffer buffer = new StringBuffer();
        if (Common.isNotEmpty(this.name)) {
            buffer.append(this.name);
            this.value = Common.normalize(this.value);
            if (Common.isNotEmpty(this.value)) {
                buffer.append("=").append(this.value);
            }
            buffer.append(";");
        }
        return buffer.toString();
    }
}
