/*
 * Wraps an InputStream in one of two modes. The one-argument constructor reads through a 512-byte
 * (defaultBufferSize) array that fillBuffer refills from the source. The two-argument constructor
 * sets mode 1, which passes reads straight to the source and counts remaining down from the given
 * limit. In buffered mode, remaining is the number of unread bytes in buffer starting at position,
 * and bytesRead totals the bytes taken from the source; close adds that total to
 * WebCanvas.pageCounter.
 */
package com.uc.jcore;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class UCBufferInputStream extends InputStream {
    private final boolean buffered;
    /**
     * 0 for buffered reads, 1 for limited pass-through reads; only the constructor chooses it.
     */
    private byte mode;
    public static int defaultBufferSize;
    /**
     * In buffered mode, the unread bytes left in buffer, or the -1 a source returns at end of
     * stream; in mode 1, the bytes still allowed before the limit.
     */
    public int remaining;
    private int position;
    private byte[] buffer;
    private InputStream source;
    /**
     * Only buffered reads add to this; mode 1 reads never change it.
     */
    public int bytesRead;

    static {
        defaultBufferSize = 512;
    }

    public UCBufferInputStream(InputStream source) {
        this.mode = (byte) 0;
        this.buffered = true;
        this.remaining = 0;
        this.position = 0;
        this.buffer = null;
        this.source = null;
        this.bytesRead = 0;
        this.remaining = 0;
        this.buffer = new byte[defaultBufferSize];
        this.source = source;
    }

    // Unbuffered mode: reads straight from the source, limited to sizeOrLimit bytes.
    public UCBufferInputStream(InputStream source, int sizeOrLimit) {
        this.mode = (byte) 0;
        this.buffered = true;
        this.remaining = 0;
        this.position = 0;
        this.buffer = null;
        this.source = null;
        this.bytesRead = 0;
        this.remaining = sizeOrLimit;
        this.source = source;
        this.mode = (byte) 1;
    }

    private void fillBuffer() throws IOException {
        this.position = 0;
        // Overwrites the buffer from index 0, and remaining takes the source's count, so it
        // becomes -1 at end of stream, which read() treats as the end.
        this.remaining = this.source.read(this.buffer, 0, defaultBufferSize);
        if (this.remaining > 0) {
            this.bytesRead += this.remaining;
        }
    }

    public InputStream getSource() {
        return this.source;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        // Negating bytesRead makes this test fail on a later close, so the total reaches
        // pageCounter only once.
        if (this.bytesRead > 0) {
            WebCanvas.pageCounter += this.bytesRead;
            this.bytesRead = -this.bytesRead;
        }
        if (this.source != null) {
            this.source.close();
        }
        this.buffer = null;
        this.source = null;
    }

    @Override
    public final int read() throws IOException {
        if (this.mode == (byte) 1) {
            // At the limit this method throws EOFException, whereas the array read returns -1.
            if (this.remaining <= 0) {
                throw new EOFException();
            }
            this.remaining--;
            return this.source.read();
        }
        // The buffer is refilled only once it is drained; a negative remaining after the refill
        // means the source reached end of stream.
        if (this.remaining < 1) {
            fillBuffer();
            if (this.remaining < 0) {
                return -1;
            }
        }
        this.remaining--;
        byte[] bArr = this.buffer;
        int i = this.position;
        this.position = i + 1;
        // Masking with 255 returns the byte as 0 to 255, so -1 stays free to mean end of stream.
        return bArr[i] & 255;
    }

    @Override
    public final int read(byte[] output, int off, int len) throws IOException {
        int count;
        if (this.mode == (byte) 1) {
            if (this.remaining <= 0) {
                return -1;
            }
            // The request never exceeds the limit, and remaining drops only on a positive count,
            // so a -1 from the source leaves it unchanged.
            count = this.source.read(output, off, Math.min(len, this.remaining));
            if (count > 0) {
                this.remaining -= count;
            }
            return count;
        }
        count = 0;
        // Buffered bytes are served first, then the rest is read directly into output without
        // refilling the buffer. Example: with 100 bytes buffered and len 1000, 100 are copied and
        // the source is asked for 900.
        if (this.remaining > 0) {
            count = Math.min(this.remaining, len);
            System.arraycopy(this.buffer, this.position, output, off, count);
            this.remaining -= count;
            this.position += count;
            off += count;
            len -= count;
        }
        // Keeps reading until len bytes are filled or the source ends, so one call may block
        // across several source reads.
        while (len > 0) {
            int readCount = this.source.read(output, off, len);
            if (readCount < 0) {
                // At end of stream it returns the bytes already delivered, or -1 only when none
                // were.
                if (count == 0) {
                    count = -1;
                }
                return count;
            }
            this.bytesRead += readCount;
            count += readCount;
            off += readCount;
            len -= readCount;
        }
        return count;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }
}
