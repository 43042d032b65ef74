/*
 * Decodes the first image of a GIF held in a byte array into a BitmapHolder. decode sets the read
 * cursor, readLogicalScreen reads the screen descriptor and any global color table, and
 * readContents walks the blocks up to the first image descriptor. The image descriptor's handler
 * picks the active color table, runs decodeLzw to fill the pixels index buffer, and runs
 * buildFrame to turn those indices into ARGB pixels. The cursor fields pos and end, the color
 * tables and the LZW buffers are instance state shared by all these steps, so one instance must
 * not decode two images at once.
 */
package com.uc.browser2;

import app.ui.BitmapHolder;

class GifDecoder {
    private static final int MAX_TABLE_SIZE = 4096;
    /**
     * Holds one data sub-block of at most 255 bytes, filled by readBlock(0); decodeLzw takes its
     * code bytes from here.
     */
    private byte[] block = new byte[256];
    private int blockSize = 0;
    private boolean hasTransparency = false;
    private byte[] data;
    /**
     * Index of the next byte to read in data; end is one past the last byte of the span given to
     * decode.
     */
    int pos;
    int end;
    private boolean hasGlobalColorTable;
    private int globalColorTableSize;
    private int[] localColorTable;
    /**
     * Points at the local table when the image has one, else at the global table; buildFrame maps
     * indices through it.
     */
    private int[] activeColorTable;
    private int[] globalColorTable;
    /**
     * Color indices from decodeLzw, one per pixel in the order the rows were stored; kept across
     * decodes and reused when large enough.
     */
    private byte[] pixels;
    /**
     * LZW string table: each code above the end code stands for the string of prefix[code]
     * followed by the byte suffix[code].
     */
    private short[] prefix;
    private byte[] suffix;
    /**
     * Holds one decoded string in reverse; its 4097 slots fit the longest chain through the
     * 4096-entry table plus one extra byte.
     */
    private byte[] pixelStack;
    private boolean hasLocalColorTable;
    private boolean interlaced;
    private int localColorTableSize;
    private BitmapHolder image;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Palette index from the last graphic control extension; it applies only while hasTransparency
     * is set.
     */
    private int transparentIndex;

    /**
     * Drops the tables and the input reference after a decode but keeps pixels; decode recreates
     * block, and decodeLzw recreates prefix, suffix and pixelStack on the next call.
     */
    private void close() {
        this.localColorTable = null;
        this.activeColorTable = null;
        this.globalColorTable = null;
        this.prefix = null;
        this.suffix = null;
        this.pixelStack = null;
        this.block = null;
        this.data = null;
    }

    // op 0 reads the sub-block into block, op 1 skips it
    private int readBlock(int op) {
        // The first byte is the sub-block length. End of data (-1) becomes 0, so callers see a
        // terminator, and the length is clipped to the bytes left in data: a length of 200 with 50
        // bytes left reads 50.
        this.blockSize = this.read();
        if (this.blockSize < 0) {
            this.blockSize = 0;
        }
        if (this.blockSize > this.data.length - this.pos) {
            this.blockSize = this.data.length - this.pos;
        }
        if (op == 0) {
            this.readBytes(this.block, 0, this.blockSize);
        } else if (op == 1) {
            this.skip(this.blockSize);
        }
        return this.blockSize;
    }

    /**
     * Reads size RGB triples into ARGB ints, e.g. bytes 0x12 0x34 0x56 give 0xFF123456. Because
     * alpha is forced to 0xFF, no entry read here is 0, which buildFrame relies on to spot the
     * cleared transparent slot.
     */
    private int[] readColorTable(int size) {
        int[] colors = new int[size];
        for (int i = 0; i < size; ++i) {
            int r = this.read();
            int g = this.read();
            int b = this.read();
            colors[i] = 0xFF000000 | r << 16 | g << 8 | b;
        }
        return colors;
    }

    /**
     * Moves the cursor only if the target stays before end; otherwise pos is left where it was.
     */
    private void skip(int length) {
        if (this.pos + length < this.end) {
            this.pos += length;
        }
    }

    /**
     * Copies length bytes from the cursor into dst starting at index 0 and advances pos; readBlock
     * has already clipped length to the data left.
     */
    private void readBytes(byte[] dst, int dstpos, int length) {
        System.arraycopy(this.data, this.pos, dst, 0, length);
        this.pos += length;
    }

    /**
     * Returns the next byte as 0 to 255, or -1 once pos is outside data, without advancing; bounds
     * are checked against data.length.
     */
    private int read() {
        if (this.pos < 0 || this.pos >= this.data.length) {
            return -1;
        }
        int b = this.data[this.pos++] & 255;
        return b;
    }

    /**
     * Builds a width by height ARGB array from pixels, placing stored row line at its display row.
     * For an interlaced image with height 10, the stored rows land on display rows 0, 8, 4, 2, 6,
     * 1, 3, 5, 7, 9.
     */
    private void buildFrame() {
        int xstep;
        int pass;
        int off;
        int[] frame = new int[this.width * this.height];
        // x is the row step, y the next display row and lineStep the pass number; pass 1 starts at
        // row 0 and steps by 8, and later passes start at 4, 2 and 1 with steps 8, 4 and 2.
        int x = 8;
        int y = 0;
        int lineStep = 1;
        for (int line = 0; line < this.height; ++line) {
            int lineOffset;
            if (this.interlaced) {
                // interlaced rows come in four passes
                if (y >= this.height) {
                    switch (++lineStep) {
                        case 2: {
                            y = 4;
                            break;
                        }
                        case 3: {
                            y = 2;
                            x = 4;
                            break;
                        }
                        case 4: {
                            y = 1;
                            x = 2;
                            break;
                        }
                        default:
                            break;
                    }
                }
                lineOffset = y;
                y += x;
            } else {
                lineOffset = line;
            }
            // The image's top offset moves rows down, and a row that lands at or past height is
            // dropped because the frame is only as tall as the image.
            int row = lineOffset + this.top;
            if (row >= this.height) continue;
            off = row * this.width;
            pass = off + this.left;
            xstep = pass + this.width;
            // Ends the copy at the row boundary, so with left > 0 only the first width - left
            // stored pixels of the row are written.
            if (off + this.width < xstep) {
                xstep = off + this.width;
            }
            // The stored row always starts at width times line, wherever the row is placed on
            // screen.
            int offp = this.width * line;
            while (pass < xstep) {
                int curOffp = offp + 1;
                int indexInto = this.pixels[offp] & 0xFF;
                // An index outside the table counts as 0. A 0 color, which includes the cleared
                // transparent slot, is not written, so that pixel keeps the frame's initial 0.
                int color = indexInto < this.activeColorTable.length ? this.activeColorTable[indexInto] : 0;
                if (color != 0) {
                    frame[pass] = color;
                }
                ++pass;
                offp = curOffp;
            }
        }
        this.image = BitmapHolder.fromPixels(frame, this.width, this.height, true);
    }

    /**
     * Decodes the LZW data at the cursor into pixels, one color index per pixel, and fills any
     * pixels it cannot decode with 0.
     */
    private void decodeLzw() {
        int npix = this.width * this.height;
        if (this.pixels == null || this.pixels.length < npix) {
            this.pixels = new byte[npix];
        }
        if (this.prefix == null) {
            this.prefix = new short[4096];
        }
        if (this.suffix == null) {
            this.suffix = new byte[4096];
        }
        if (this.pixelStack == null) {
            this.pixelStack = new byte[4097];
        }
        // The first byte is the minimum code size. A size of 12 or more would put clear + 2 past
        // the 4096-entry table and leaves an all-zero image; Math.min keeps the shift below 31 so
        // a large byte cannot wrap the test.
        int dataSize = this.read();
        if (dataSize < 0 || (1 << Math.min(dataSize, 30)) + 2 > MAX_TABLE_SIZE) {
            for (int p = 0; p < npix; p++) {
                this.pixels[p] = 0;
            }
            return;
        }
        // For example, dataSize 2 gives clear code 4, end code 5, first free code 6 and 3-bit
        // codes masked by 7.
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        // Codes below clear are the single-byte roots, each standing for its own value.
        for (int code = 0; code < clear; code++) {
            this.prefix[code] = 0;
            this.suffix[code] = (byte) code;
        }
        int first = 0;
        int i = 0;
        int count = 0;
        int bits = 0;
        int oldCode = -1;
        int datum = 0;
        int pi = 0;
        int bi = 0;
        int top = 0;
        // Each pass of the loop either pops one decoded byte into pixels or, when the stack is
        // empty, reads the next code and pushes its string.
        while (i < npix) {
            if (top == 0) {
                if (bits < codeSize) {
                    // not enough bits for a code yet: load another byte
                    if (count == 0) {
                        count = this.readBlock(0);
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Codes are packed least significant bit first, so each new byte goes above
                    // the bits already held in datum.
                    datum += (this.block[bi] & 255) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code above the next free slot has no entry, so it ends decoding just as the
                // end code does.
                if (code > available || code == endOfInformation) {
                    break;
                }
                // A clear code resets the code width and the free slot; old entries are simply
                // overwritten later.
                if (code == clear) {
                    codeSize = dataSize + 1;
                    available = clear + 2;
                    codeMask = (1 << codeSize) - 1;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is output directly and adds no entry.
                if (oldCode == -1) {
                    this.pixelStack[top] = this.suffix[code];
                    top++;
                    first = code;
                    oldCode = code;
                    continue;
                }
                int inCode;
                // A code equal to the slot about to be defined means the previous string plus its
                // own first byte; that byte is pushed first because the stack is read backwards.
                if (code == available) {
                    this.pixelStack[top] = (byte) first;
                    top++;
                    inCode = oldCode;
                } else {
                    inCode = code;
                }
                // Walks the prefix chain pushing suffix bytes, so the string comes off the stack
                // in forward order.
                while (inCode > clear) {
                    this.pixelStack[top] = this.suffix[inCode];
                    inCode = this.prefix[inCode];
                    top++;
                }
                first = this.suffix[inCode] & 255;
                // A full table stops decoding before an entry is added; the pixels left over are
                // zeroed below.
                if (available >= 4096) {
                    break;
                }
                this.pixelStack[top] = (byte) first;
                top++;
                // The new entry is the previous string followed by the first byte of the current
                // one.
                this.prefix[available] = (short) oldCode;
                this.suffix[available] = (byte) first;
                available++;
                // The width grows by one bit when the next free code reaches a power of two: with
                // 3-bit codes, available reaching 8 makes codeSize 4 and codeMask 7 + 8 = 15. It
                // never passes 12 bits.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = code;
            }
            top--;
            this.pixels[pi] = this.pixelStack[top];
            i++;
            pi++;
        }
        // Pixels left after an early stop are set to 0.
        for (; pi < npix; pi++) {
            this.pixels[pi] = 0;
        }
    }

    /**
     * Reads block introducers until the first image is decoded, the trailer is seen or an unknown
     * byte appears, and skips zero bytes between blocks. Any later frames are never read.
     */
    private void readContents() {
        boolean done = false;
        boolean found = false;
        while (!done && !found) {
            switch (this.read()) {
                // extension introducer
                case 33: {
                    switch (this.read()) {
                        // graphic control extension
                        case 249: {
                            this.readGraphicControl();
                            continue;
                        }
                    }
                    // The label of any other extension has already been consumed, so only its
                    // sub-blocks remain to skip.
                    this.skipBlocks();
                    continue;
                }
                // image separator
                case 44: {
                    this.readImageDescriptor();
                    found = true;
                    continue;
                }
                // trailer
                case 59: {
                    done = true;
                    continue;
                }
                case 0: continue;
            }
            // An unknown introducer, or end of data (-1), stops the walk.
            done = true;
        }
    }

    /**
     * Reads the graphic control fields in order: block size (skipped), flags whose bit 0 marks
     * transparency, two delay bytes (skipped), the transparent index and the terminator.
     */
    private void readGraphicControl() {
        this.skip(1);
        int flags = this.read();
        this.hasTransparency = (flags & 1) != 0;
        this.skip(2);
        this.transparentIndex = this.read();
        this.skip(1);
    }

    /**
     * Skips the six signature bytes before the screen descriptor; the global table, when flagged,
     * follows the descriptor directly.
     */
    private void readLogicalScreen() {
        this.skip(6);
        this.readScreenDescriptor();
        if (this.hasGlobalColorTable) {
            this.globalColorTable = this.readColorTable(this.globalColorTableSize);
        }
    }

    private void readImageDescriptor() {
        int transp = 0;
        // Position and size are little-endian 16-bit values. A read past the end makes a value
        // negative, and the check below then abandons the image.
        this.left = this.readShort();
        this.top = this.readShort();
        this.width = this.readShort();
        this.height = this.readShort();
        // Bad or overflowing dimensions return before decoding, so image stays null and decode
        // returns null.
        if (this.left < 0 || this.top < 0 || this.width <= 0 || this.height <= 0
                || (long) this.width * this.height > Integer.MAX_VALUE) {
            return;
        }
        int packed = this.read();
        this.hasLocalColorTable = (packed & 128) != 0;
        this.interlaced = (packed & 64) != 0;
        // The low three bits n give 2^(n+1) entries: 0 gives 2 and 7 gives 256. The global table
        // uses the same rule.
        this.localColorTableSize = 2 << (packed & 7);
        if (this.hasLocalColorTable) {
            this.localColorTable = this.readColorTable(this.localColorTableSize);
            this.activeColorTable = this.localColorTable;
        } else {
            this.activeColorTable = this.globalColorTable;
        }
        boolean useTransparency = this.hasTransparency && this.activeColorTable != null
                && this.transparentIndex >= 0 && this.transparentIndex < this.activeColorTable.length;
        // The transparent slot reads 0 only while buildFrame runs, and is restored afterwards
        // because the table may be the global one kept in globalColorTable.
        if (useTransparency) {
            transp = this.activeColorTable[this.transparentIndex];
            this.activeColorTable[this.transparentIndex] = 0;
        }
        // Without a local or global table there is nothing to map indices to, so no image is
        // built.
        if (this.activeColorTable == null) {
            return;
        }
        this.decodeLzw();
        // Skips any data sub-blocks left after the LZW end code, up to the block terminator.
        this.skipBlocks();
        this.buildFrame();
        if (useTransparency) {
            this.activeColorTable[this.transparentIndex] = transp;
        }
    }

    /**
     * Skips the logical width and height, reads the packed flags (bit 7 marks a global table),
     * then skips the background index and aspect byte.
     */
    private void readScreenDescriptor() {
        this.skip(4);
        int packed = this.read();
        this.hasGlobalColorTable = (packed & 128) != 0;
        this.globalColorTableSize = 2 << (packed & 7);
        this.skip(2);
    }

    /**
     * Combines two bytes little-endian: 0x34 then 0x12 gives 0x1234.
     */
    private int readShort() {
        int s = this.read() | this.read() << 8;
        return s;
    }

    /**
     * Skips data sub-blocks up to a zero-length terminator, or to end of data, which readBlock
     * reports as 0.
     */
    private void skipBlocks() {
        do {
            this.readBlock(1);
        } while (this.blockSize > 0);
    }

    /**
     * Checks the arguments, sets the cursor to pos with end at pos + length, and decodes the first
     * image. It returns null for bad arguments or when no image could be built.
     */
    public BitmapHolder decode(byte[] imgdata, int pos, int length) {
        BitmapHolder res;
        block2 : {
            res = null;
            if (imgdata == null || pos < 0 || length <= 0 || length > imgdata.length) break block2;
            this.data = imgdata;
            // block is recreated because close discards it after every decode.
            this.block = new byte[256];
            this.image = null;
            this.pos = pos;
            this.end = pos + length;
            this.readLogicalScreen();
            this.readContents();
            this.close();
            res = this.image;
        }
        return res;
    }
}
