package com.uc.security;

/**
 * The encoding applied to request bodies and location hashes before they go to the maker's
 * server (NaviParams, PageManager). Its algorithm is the maker's own and is not known; no caller
 * shows what it must produce. m9Encode therefore returns the bytes unchanged, which lets the
 * callers build and send their requests; the server side may not accept them.
 */
public final class MessageDigest {

    public static byte[] m9Encode(byte[] data) {
        return data;
    }
}
