/*
 * Wraps an input stream and caps how many bytes can be read through it once setLimit is called.
 * remaining starts at -1, meaning no cap. Each read subtracts what the source returned. A read
 * attempted at remaining 0 sets limitReached and throws EOFException instead of returning -1.
 */
package com.uc.browser2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

	private boolean limitReached = false;

	private int remaining = -1;

	private InputStream source;

	/**
	 * Create a limiting wrapper around the given stream.
	 */
	public LimitedInputStream(InputStream in) {
		this.source = in;
	}

	public boolean isLimitReached() {
		return this.limitReached;
	}

	/**
	 * Set the maximum number of bytes that may be read.
	 */
	public boolean setLimit(int maxBytes) {
		// limitReached is cleared even when the limit is rejected. A zero or negative value
		// returns false and leaves the old remaining as it was.
		this.limitReached = false;
		if (maxBytes <= 0) {
			return false;
		}
		this.remaining = maxBytes;
		return true;
	}

	@Override
	public int read() throws IOException {
		int result;
		if (this.remaining == 0) {
			this.limitReached = true;
			throw new EOFException();
		}
		result = this.source.read();
		// End of stream (-1) does not use up the budget.
		if (this.remaining != -1 && result != -1) {
			this.remaining = this.remaining - 1;
		}
		return result;
	}

	@Override
	public int read(byte[] dest) throws IOException {
		int bytesToRead;
		int result;
		if (this.remaining == 0) {
			this.limitReached = true;
			throw new EOFException();
		}
		if (this.remaining == -1) {
			bytesToRead = dest.length;
		} else {
			// The request is clamped to the bytes left: with remaining 10 and a 64-byte array, at
			// most 10 are asked of the source.
			bytesToRead = Math.min(this.remaining, dest.length);
		}
		result = this.source.read(dest,0,bytesToRead);
		if (this.remaining != -1 && result > 0) {
			this.remaining = this.remaining - result;
		}
		return result;
	}

	@Override
	public int read(byte[] dest, int offset, int length) throws IOException {
		int bytesToRead;
		int result;
		if (this.remaining == 0) {
			this.limitReached = true;
			throw new EOFException();
		}
		if (this.remaining == -1) {
			bytesToRead = length;
		} else {
			bytesToRead = Math.min(this.remaining, length);
		}
		result = this.source.read(dest,offset,bytesToRead);
		if (this.remaining != -1 && result > 0) {
			this.remaining = this.remaining - result;
		}
		return result;
	}
}
