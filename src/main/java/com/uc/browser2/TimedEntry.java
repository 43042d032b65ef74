/*
 * Holds a URL with its expiry and last-access times; all fields are public and mutable.
 */
package com.uc.browser2;

public class TimedEntry {
    public String   url;
    public long     expireTime;
    public long     lastAccess;

    public TimedEntry(String url, long expireTime, long lastAccess) {
        this.url = url;
        this.expireTime = expireTime;
        this.lastAccess = lastAccess;
    }
}
