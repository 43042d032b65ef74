package com.uc.browser2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Byte helper of the page model that StringUtil does not hold.
 */
public final class BitFlags {

	private BitFlags() {
	}

	/**
	 * Reads the data of an ad slot (the reply to its "ucad://" request, kept in cacheD): two UTF
	 * strings, the link address and then its text. Returns null when the data does not hold both.
	 */
	public static String[] splitPair(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			return new String[] { in.readUTF(), in.readUTF() };
		} catch (IOException e) {
			return null;
		}
	}
}
