/*
 * Process-wide cache that maps a key of protocol, host and path to a URL string. Each scheme has
 * its own Hashtable from host to a BoundedStringMap, so each host keeps at most 100 https paths or
 * 50 other paths and drops its oldest insertion first. store fills the maps, and lookup returns
 * EMPTY when any key part or map is missing.
 */
package com.uc.browser2;

import java.util.Hashtable;

public class UrlCache {
	public static final int MAX_HTTP_ENTRIES = 50;

	public static final int MAX_HTTPS_ENTRIES = 100;

	public static final String EMPTY = "";

	public static final String HTTPS_PREFIX = "https://";

	private static UrlCache instance = null;

	private Hashtable httpCache;

	private Hashtable httpsCache;

	private UrlCache() {
		httpCache = new Hashtable();
		httpsCache = new Hashtable();
	}

	public static UrlCache getInstance() {
		if(instance == null) {
			instance = new UrlCache();
		}
		return instance;
	}

	public UrlKey createKey(final String proxyUrl, final String portSpec) {
		UrlKey key = null;

		if(null != proxyUrl && null != portSpec) {
			// The first element from splitUrl becomes the host and the third becomes the protocol,
			// while portSpec serves as the path.
			String[] parts = UrlCodec.splitUrl(proxyUrl);
			String host = parts[0];
			String protocol = parts[2];
			key = new UrlKey(this, protocol, host, portSpec);
		}

		return key;
	}

	public void store(final UrlKey key, final String url) {
		if(null == key) {
			return;
		}

		String protocol = key.protocol;
		String host = key.host;
		String path = key.path;
		if(null == protocol || null == host || null == path) {
			return;
		}

		int capacity = 0;
		Hashtable cache = null;
		if(protocol.equalsIgnoreCase(HTTPS_PREFIX)) {
			cache = httpsCache;
			capacity = MAX_HTTPS_ENTRIES;
		} else {
			cache = httpCache;
			capacity = MAX_HTTP_ENTRIES;
		}

		BoundedStringMap map = (BoundedStringMap) cache.get(host);
		if(null == map) {
			map = new BoundedStringMap(this, capacity);
			cache.put(host, map);
		}

		map.set(path, url);
	}

	public UrlKey newKey(final String proxyUrl, final String keyPrefix, final String portSpec) {
		// The arguments map, in order, to protocol, host and path.
		return new UrlKey(this, proxyUrl, keyPrefix, portSpec);
	}

	public String lookup(final UrlKey key) {
		String protocol = key.protocol;
		String host = key.host;
		String path = key.path;
		if(null == protocol || null == host || null == path) {
			return EMPTY;
		}

		Hashtable cache = null;
		if(protocol.equalsIgnoreCase(HTTPS_PREFIX)) {
			cache = httpsCache;
		} else {
			cache = httpCache;
		}

		BoundedStringMap map = (BoundedStringMap) cache.get(host);
		return null == map ? EMPTY : map.get(path);
	}

	public void clearAll() {
		httpCache = new Hashtable();
		httpsCache = new Hashtable();
	}
}
