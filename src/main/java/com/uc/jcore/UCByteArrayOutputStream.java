/*
 * Collects written bytes in the inherited buf and count of ByteArrayOutputStream and grows buf on
 * demand. When built with a target and mode 1, any write that brings count to 10240 or more pushes
 * the buffered bytes to the target and resets count to zero. writeToTarget and flushBuffer do the
 * same on request, and any other mode only accumulates.
 */
package com.uc.jcore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UCByteArrayOutputStream extends ByteArrayOutputStream {
    OutputStream target;
    byte flushMode;

    public UCByteArrayOutputStream() {
        this.target = null;
    }

    public UCByteArrayOutputStream(int size) {
        super(size);
        this.target = null;
    }

    public UCByteArrayOutputStream(OutputStream target, int mode) {
        this.target = null;
        this.target = target;
        this.flushMode = (byte) mode;
    }

    /**
     * Grows to twice the array length, or to minCapacity if that is larger. If that allocation
     * throws OutOfMemoryError, it retries with minCapacity plus 1024. Example: with length 32 and
     * count 30, writing 10 bytes needs 40, so the new array has 64 bytes.
     */
    private synchronized void ensureCapacity(int minCapacity) {
        if (minCapacity > this.buf.length) {
            byte[] newBuf;
            try {
                newBuf = new byte[Math.max(this.buf.length << 1, minCapacity)];
            } catch (OutOfMemoryError e) {
                newBuf = new byte[(minCapacity + 1024)];
            }
            System.arraycopy(this.buf, 0, newBuf, 0, this.count);
            this.buf = newBuf;
        }
    }

    private void flushIfLarge() {
        if (this.flushMode == (byte) 1 && this.count >= 10240) {
            writeToTarget();
        }
    }

    /**
     * Returns the internal array itself; only its first count bytes are data.
     */
    public final byte[] getBuffer() {
        return this.buf;
    }

    public void flushBuffer() {
        writeToTarget();
    }

    public void writeToTarget() {
        // On IOException, count is kept, so the same bytes are sent again by the next successful
        // call; the exception is not reported.
        if (this.flushMode == (byte) 1 && this.target != null && this.count > 0) {
            try {
                this.target.write(this.buf, 0, this.count);
                this.count = 0;
            } catch (IOException e) {
            }
        }
    }

    @Override
    public synchronized void write(int b) {
        int newcount = this.count + 1;
        ensureCapacity(newcount);
        this.buf[this.count] = (byte) b;
        this.count = newcount;
        flushIfLarge();
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        // The off + len < 0 test catches int overflow of the sum.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len != 0) {
            int newCount = this.count + len;
            ensureCapacity(newCount);
            System.arraycopy(b, off, this.buf, this.count, len);
            this.count = newCount;
            flushIfLarge();
        }
    }
}
