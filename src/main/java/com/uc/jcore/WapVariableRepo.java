/*
 * Stores WAP variable values per host in two tables, one for https and one for every other scheme,
 * chosen by the key's prefix. Each host gets a bucket capped at 15 entries for http and 100 for
 * https. keyFor turns a page URL into a key through WMLSimpleURL.splitUrl, getValue reads through
 * it, and putValue creates the bucket on first write. getInstance creates one shared instance
 * lazily.
 */
package com.uc.jcore;

import java.util.Hashtable;

public class WapVariableRepo {
    // Empty string
    public static final String EMPTY = "";

    // Max capacity for each host
    public static final int HTTP_CAPACITY = 15;

    public static final int HTTPS_CAPACITY = 100;

    // Prefix string for https
    public static final String HTTPS_PREFIX = "https://";

    // Per-host variable stores for http and https
    private Hashtable httpStore;

    private Hashtable httpsStore;

    private static WapVariableRepo instance = null;

    public static WapVariableRepo getInstance() {
        if (instance == null) {
            instance = new WapVariableRepo();
        }
        return instance;
    }

    private WapVariableRepo() {
        httpStore = new Hashtable();
        httpsStore = new Hashtable();
    }

    public VariableKey keyFor(String href, String variable) {
        if (href == null || variable == null) {
            return null;
        }
        String[] parts = WMLSimpleURL.splitUrl(href);
        String domain = parts[0];
        String prefix = parts[2];

        return newKey(prefix, domain, variable);
    }

    public VariableKey newKey(String prefix, String domain, String variable) {
        return new VariableKey(this, prefix, domain, variable);
    }

    /**
     * key must not be null; an incomplete key or an unknown host gives the empty string.
     */
    public String getValue(VariableKey key) {
        String prefix = key.prefix;
        String domain = key.domain;
        String variable = key.name;
        if (prefix == null || domain == null || variable == null) {
            return EMPTY;
        }
        final boolean isHttps = prefix.equalsIgnoreCase(HTTPS_PREFIX);
        final Hashtable store = isHttps ? httpsStore : httpStore;
        VariableBucket bucket = (VariableBucket) store.get(domain);
        return bucket == null ? EMPTY : bucket.get(variable);
    }

    public void putValue(VariableKey key, String value) {
        if (key == null) {
            return;
        }
        String prefix = key.prefix;
        String domain = key.domain;
        String variable = key.name;
        if (prefix == null || domain == null || variable == null) {
            return;
        }
        final boolean isHttps = prefix.equalsIgnoreCase(HTTPS_PREFIX);
        final Hashtable store = isHttps ? httpsStore : httpStore;
        VariableBucket bucket = (VariableBucket) store.get(domain);
        if (bucket == null) {
            // The capacity is fixed when the bucket is first created.
            bucket = new VariableBucket(this, isHttps ? HTTPS_CAPACITY : HTTP_CAPACITY);
            store.put(domain, bucket);
        }
        bucket.put(variable, value);
    }
}
