package com.uc.browser2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Three modes: a limited pass-through from the second constructor, a plain pass-through when flag
 * bit 1 is clear, and buffered otherwise. byteCounter[0], when set, adds up bytes taken from the
 * source.
 */
public class CountingBufferedInputStream extends InputStream {

	/**
	 * fill reads up to this many bytes into the array sized at construction, so the two must
	 * match.
	 */
	public static int bufferSize = 512;

	/** 0 = buffered, 1 = unbuffered (simple delegate). */
	private byte unbuffered = 0;

	public int bufferCount = 0;

	private int bufferPos = 0;

	private byte[] buffer = null;

	private InputStream source = null;

	public byte flags = 1;

	public int[] byteCounter = null;

	/**
	 * Create a buffered wrapper around the given stream.
	 */
	public CountingBufferedInputStream(InputStream in) {
		this.bufferCount = 0;
		this.buffer = new byte[bufferSize];
		this.source = in;
	}

	/**
	 * Create an unbuffered passthrough wrapper limited to the given byte count.
	 */
	public CountingBufferedInputStream(InputStream in, int maxBytes) {
		// In this mode bufferCount is the bytes left, and read() throws EOFException once it
		// reaches 0.
		this.bufferCount = maxBytes;
		this.source = in;
		this.unbuffered = 1;
	}

	/**
	 * Refill the internal buffer from the underlying stream, accumulating
	 * the byte count into byteCounter if set.
	 */
	private void fill() throws IOException {
		this.bufferPos = 0;
		// At end of stream this sets bufferCount to -1, which read() turns into -1.
		this.bufferCount = this.source.read(this.buffer, 0, bufferSize);
		if (this.bufferCount > 0 && this.byteCounter != null) {
			this.byteCounter[0] += this.bufferCount;
		}
	}

	public InputStream getSource() {
		return this.source;
	}

	@Override
	public final void close() {
		try {
			super.close();
			// Flag bit 2 adds the byte total to totalBytesRead and is then cleared, so a second close
			// does not add it again.
			if (StringUtil.hasFlag(this.flags, 2) && this.byteCounter != null
					&& this.byteCounter[0] > 0) {
				BrowserController.totalBytesRead += this.byteCounter[0];
				this.flags = (byte) StringUtil.clearFlag(this.flags, 2);
			}
			if (this.source != null) {
				this.source.close();
			}
			this.buffer = null;
			this.source = null;
		} catch (Throwable th) {

			// Rethrown unchecked, since close() declares no exceptions.
			throw sneakyThrow(th);

		}
	}

	@Override
	public final boolean markSupported() {
		return false;
	}

	@Override
	public final int read() throws IOException {
		int val;
		if (this.unbuffered == 1) {
			if (this.bufferCount > 0) {
				this.bufferCount = this.bufferCount - 1;
				int result = this.source.read();
				return result;
			}
			throw new EOFException();
		} else if ((this.flags & 1) == 0) {
			// Non-buffered mode: just pass through and count bytes.
			int read = this.source.read();
			if (read >= 0 && this.byteCounter != null) {
				this.byteCounter[0]++;
			}
			return read;
		} else {
			if (this.bufferCount < 1) {
				fill();
				if (this.bufferCount < 0) {
					return -1;
				}
			}
			this.bufferCount = this.bufferCount - 1;
			int idx = this.bufferPos;
			this.bufferPos = idx + 1;
			return this.buffer[idx] & 255;
		}
	}

	@Override
	public final int read(byte[] dest, int offset, int length) throws IOException {
		int n = 0;
		if (this.unbuffered == 1) {
			if (length > 0 && this.bufferCount <= 0) {
				return -1;
			}
			int result = this.source.read(dest, offset, Math.min(length, this.bufferCount));
			if (result > 0) {
				this.bufferCount -= result;
			}
			return result;
		} else if (StringUtil.hasFlag(this.flags, 1)) {
			// Leftover buffered bytes are drained first. Further bytes go straight from the source
			// into dest, bypassing the buffer, until length is met or the stream ends. -1 is
			// returned only when nothing was copied.
			if (this.bufferCount > 0) {
				n = Math.min(this.bufferCount, length);
				System.arraycopy(this.buffer, this.bufferPos, dest, offset, n);
				this.bufferCount -= n;
				this.bufferPos += n;
				offset += n;
				length -= n;
			}
			while (length > 0) {
				int chunk = this.source.read(dest, offset, length);
				if (chunk < 0) {
					if (n == 0) {
						n = -1;
					}
					return n;
				}
				if (this.byteCounter != null) {
					this.byteCounter[0] += chunk;
				}
				n += chunk;
				offset += chunk;
				length -= chunk;
			}
			return n;
		} else {
			n = this.source.read(dest, offset, length);
			if (n > 0 && this.byteCounter != null) {
				this.byteCounter[0] += n;
				return n;
			}
			return n;
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so a checked exception passes undeclared. The return type lets
		// callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}
