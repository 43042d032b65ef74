package com.uc.browser2;

/**
 * Key made of a protocol, a host and a path, used by {@link UrlCache}.
 */
class UrlKey {
	final UrlCache owner;

	String protocol = null;

	String host = null;

	String path = null;

	/**
	 * Each field is cleared and then set from its argument, so any field may still end up null.
	 * UrlCache.store and lookup ignore keys with a null part.
	 */
	UrlKey(
		final UrlCache owner,
		final String protocol,
		final String host,
		final String path) {
		this.owner = owner;
		this.protocol = null;
		this.host = null;
		this.path = null;
		this.protocol = protocol;
		this.host = host;
		this.path = path;
	}
}
