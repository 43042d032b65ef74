/*
 * Decompresses a gzip stream of DEFLATE data read from source. Callers take bytes from the output
 * buffer through read, available and skip. When that buffer runs low, decompressChunk parses the
 * gzip header once and then decodes blocks into it until no more than 300 bytes are free. The last
 * 32 KiB of output are kept in a circular window for back-references. Input bits arrive lowest bit
 * first through bitBuf, which fillBits tops up from readRaw, and Huffman codes are flat
 * short-array trees built by buildDecodeTree and walked by decodeSymbol. state is 0 before a block
 * header, 1 inside a block, 2 just after the last block, and 3 when finished.
 */
package com.uc.jcore;

import java.io.IOException;
import java.io.InputStream;

public class GZInputStream
    extends InputStream {
    InputStream source;
    boolean inputEof = false;
    boolean headerRead = false;
    byte state = 0;
    /**
     * Allocated by skip; chunkSize sets its length.
     */
    byte[] skipBuffer;
    /**
     * History for back-references; positions wrap with the mask 0x7FFF.
     */
    byte[] window = new byte[32768];
    int windowPos = 0;
    /**
     * Decoding stops once 300 or fewer bytes are free. One match emits at most 258 bytes and
     * stored copies are clamped to the free space, so a decoding step never runs past the end.
     */
    byte[] output = new byte[1324];
    int chunkSize = 1024;
    /**
     * outCount is the end of decoded data, outPos is the next byte handed to the caller, and
     * outMark records outCount at the start of each decompressChunk.
     */
    int outCount = 0;
    int outMark = 0;
    int outPos = 0;
    /**
     * Entry 0 holds the pending bits, with the next bit lowest; entry 1 counts them.
     */
    long[] bitBuf = new long[2];
    /**
     * Node i uses entries 2i and 2i+1: an inner node holds its two child indices, and a leaf holds
     * -1 followed by its symbol.
     */
    short[] litLenTree = new short[1152];
    short[] distTree = new short[128];

    /**
     * Walks from root node 0, taking one low bit per step. Node 0 is never anyone's child, so
     * reaching index 0 means the bits match no code, and this throws. It does not check the bit
     * count, so callers run ensureBits first.
     */
    public static final int decodeSymbol(long[] bitBuf, short[] tree) throws IOException {
        short index = 0;
        while (tree[index * 2] != -1) {
            index = (short) tree[index * 2 + (int) (bitBuf[0] & 1)];
            bitBuf[0] = bitBuf[0] >>> 1;
            --bitBuf[1];
            if (index != 0) {
                continue;
            }
            throw new IOException("5");
        }
        return tree[index * 2 + 1];
    }

    /**
     * Splits the copy when it would pass the window's end: offset 32760 with count 20 copies 8
     * bytes from the end, then 12 from the start.
     */
    private final void copyFromWindow(int offset, int count, byte[] buffer, int pos) {
        if (offset + count < this.window.length) {
            System.arraycopy(this.window, offset, buffer, pos + 0, count);
        } else {
            System.arraycopy(this.window, offset, buffer, pos + 0, this.window.length - offset);
            System.arraycopy(this.window, 0, buffer, this.window.length - offset + pos, count - (this.window.length - offset));
        }
    }

    /**
     * Up to 7 bytes per fillBits.
     */
    byte[] inputChunk = new byte[8];
    /**
     * Input limit; readByte lowers it to inputPos when the source ends, so later reads return -1
     * at once.
     */
    int inputSize = Integer.MAX_VALUE;
    int inputPos;
    /**
     * For each alphabet: per-symbol codes, the symbol values stored in tree leaves, and per-symbol
     * code lengths; 30 distance symbols and 286 literal/length symbols.
     */
    int[] distCodes = new int[30];
    int[] distTmp = new int[30];
    byte[] distLengths = new byte[30];
    int[] litLenCodes = new int[286];
    int[] litLenTmp = new int[286];
    byte[] litLenLengths = new byte[286];
    /**
     * Pairs of extra bits and base length for symbols 257 to 285: symbol 265 is at index 16,
     * giving 1 extra bit and base 11, so lengths 11 to 12.
     */
    public static final int[] LENGTH_CODES = new int[]{0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 1, 11, 1, 13, 1, 15, 1, 17, 2, 19, 2, 23, 2, 27, 2, 31, 3, 35, 3, 43, 3, 51, 3, 59, 4, 67, 4, 83, 4, 99, 4, 115, 5, 131, 5, 163, 5, 195, 5, 227, 0, 258};
    /**
     * Pairs of extra bits and base distance for symbols 0 to 29: symbol 4 is at index 8, giving 1
     * extra bit and base 5, so distances 5 to 6.
     */
    public static final int[] DIST_CODES = new int[]{0, 1, 0, 2, 0, 3, 0, 4, 1, 5, 1, 7, 2, 9, 2, 13, 3, 17, 3, 25, 4, 33, 4, 49, 5, 65, 5, 97, 6, 129, 6, 193, 7, 257, 7, 385, 8, 513, 8, 769, 9, 1025, 9, 1537, 10, 2049, 10, 3073, 11, 4097, 11, 6145, 12, 8193, 12, 12289, 13, 16385, 13, 24577};
    private final void clearBytes(byte[] buffer) {
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = 0;
        }
    }

    private final void initIdentity(int[] array) {
        for (int i = 0; i < array.length; ++i) {
            array[i] = i;
        }
    }

    public static final void computeCodes(int[] codes, byte[] lengths) {
        byte maxBits = 0;
        for (int i = 0; i < lengths.length; ++i) {
            if (maxBits > lengths[i]) continue;
            maxBits = lengths[i];
        }
        short[] countTree = new short[maxBits + 1];
        for (int j = 0; j < lengths.length; ++j) {
            int n = lengths[j];
            ++countTree[n];
        }
        int[] nextCode = new int[countTree.length];
        int code = 0;
        countTree[0] = 0;
        for (int bits = 1; bits < countTree.length; ++bits) {
            code = code + countTree[bits - 1] << 1;
            nextCode[bits] = code;
        }
        for (int k = 0; k < codes.length; ++k) {
            byte len = lengths[k];
            if (len == 0) continue;
            codes[k] = nextCode[len];
            int n = len;
            ++nextCode[n];
        }
    }

    /**
     * Fills the fixed DEFLATE codes. Symbols 0 to 143 get 8 bits starting at 48, 144 to 255 get 9
     * bits starting at 400, 256 to 279 get 7 bits starting at 0, and 280 to 285 get 8 bits
     * starting at 192. Every distance gets 5 bits. The codes are then bit-reversed to match the
     * order they are read in.
     */
    public static final void initFixedTables(int[] litLenCodes, byte[] litLenLengths, int[] distCodes, byte[] distLengths) {
        for (int i = 0; i <= 143; ++i) {
            litLenCodes[i] = i + 48;
            litLenLengths[i] = 8;
        }
        for (int i = 144; i <= 255; ++i) {
            litLenCodes[i] = i + 400 - 144;
            litLenLengths[i] = 9;
        }
        for (int i = 256; i <= 279; ++i) {
            litLenCodes[i] = i - 256;
            litLenLengths[i] = 7;
        }
        for (int i = 280; i < 286; ++i) {
            litLenCodes[i] = i + 192 - 280;
            litLenLengths[i] = 8;
        }
        GZInputStream.reverseCodes(litLenCodes, litLenLengths);
        for (int j = 0; j < distCodes.length; ++j) {
            distCodes[j] = j;
            distLengths[j] = 5;
        }
        GZInputStream.reverseCodes(distCodes, distLengths);
    }

    /**
     * For each symbol of nonzero length, follows its code from the lowest bit, creating a pair of
     * child nodes at pos wherever a node has none, and ends in a leaf. It throws if the path runs
     * into an existing leaf, which means one code is a prefix of another, or if the tree array is
     * full.
     */
    public static final void buildDecodeTree(int[] codes, byte[] lengths, int[] values, short[] tree) {
        for (int i = 0; i < tree.length; ++i) {
            tree[i] = 0;
        }
        short pos = 1;
        for (short k = 0; k < codes.length; ++k) {
            if (lengths[k] == 0) continue;
            short index = 0;
            short kk = 0;
            while (kk < lengths[k]) {
                if (tree[index * 2] == -1) {
                    throw new IllegalArgumentException();
                }
                if (tree[index * 2] == 0) {
                    if ((pos + 1) * 2 + 1 >= tree.length) {
                        throw new IllegalArgumentException();
                    }
                    tree[index * 2] = pos;
                    tree[index * 2 + 1] = (short) (pos + 1);
                    pos = (short) (pos + 2);
                }
                index = (short) tree[index * 2 + (codes[k] >>> kk & 1)];
                ++kk;
            }
            tree[index * 2] = -1;
            tree[index * 2 + 1] = (short) values[k];
        }
    }

    /**
     * Takes the low n bits: with bits 1011 and n 2 it returns 3 and leaves 10.
     */
    private final int readBits(long n) throws IOException {
        int rv = 0;
        if (n == 0) {
            return 0;
        }
        if (this.bitBuf[1] < n) {
            this.fillBits();
        }
        int mask = (1 << (int) n) - 1;
        rv = (int) (this.bitBuf[0] & (long) mask);
        this.bitBuf[0] = this.bitBuf[0] >>> (int) n;
        this.bitBuf[1] -= n;
        return rv;
    }

    /**
     * The header must start with bytes 31 and 139 and use method 8. It then skips 6 fixed bytes.
     * Flag 4 skips an extra field whose length is little-endian, flags 8 and 16 skip
     * zero-terminated strings, and flag 2 skips 2 bytes.
     */
    private final void decompressChunk() throws IOException {
        if (!this.headerRead) {
            if (this.readByte() != 31 || this.readByte() != 139) {
                throw new IOException("0");
            }
            if (this.readByte() != 8) {
                throw new IOException("0");
            }
            int flags = this.readByte();
            this.skipInput(6L);
            if ((flags & 4) == 4) {
                this.skipInput(this.readByte() | this.readByte() << 8);
            }
            if ((flags & 8) == 8) {
                while (this.readByte() != 0) {
                }
            }
            if ((flags & 0x10) == 16) {
                while (this.readByte() != 0) {
                }
            }
            if ((flags & 2) == 2) {
                this.skipInput(2L);
            }
            this.headerRead = true;
        }
        // Moves unread bytes to the front so that new output is appended after them.
        System.arraycopy(this.output, this.outPos, this.output, 0, this.outCount - this.outPos);
        this.outCount -= this.outPos;
        this.outPos = 0;
        this.outMark = this.outCount;
        // A nonzero storedLength means a stored block is being copied straight from source, so the
        // bit buffer is not refilled.
        if (this.storedLength == 0) {
            this.ensureBits();
        }
        while (this.output.length - this.outCount > 300 && (this.bitBuf[1] > 0L || this.storedLength > 0) && this.state != 3) {
            if (this.state == 0) {
                this.readBlockHeader();
            }
            if (this.state != 1) continue;
            if (this.blockType == 0) {
                int len;
                // Stored bytes left over after readBlockHeader drained the bit buffer are read
                // raw, clamped to both the free space and the bytes left in the block.
                if (this.storedLength > 0) {
                    len = this.output.length - this.outCount > this.storedLength ? this.storedLength : this.output.length - this.outCount;
                    int lenToRead = this.readRaw(this.output, this.outCount, len);
                    this.writeToWindow(this.windowPos, lenToRead, this.output, this.outCount);
                    this.outCount += lenToRead;
                    this.windowPos = this.windowPos + lenToRead & 0x7FFF;
                    this.storedLength -= lenToRead;
                } else {
                    this.state = this.lastBlock ? (byte) 2 : 0;
                    this.ensureBits();
                }
            } else {
                this.ensureBits();
                int symbol = GZInputStream.decodeSymbol(this.bitBuf, this.litLenTree);
                if (symbol < 256) {
                    this.window[this.windowPos] = (byte) symbol;
                    this.windowPos = this.windowPos + 1 & 0x7FFF;
                    this.output[this.outCount] = (byte) symbol;
                    ++this.outCount;
                } else if (symbol == 256) {
                    this.state = this.lastBlock ? (byte) 2 : 0;
                } else {
                    if (symbol > 285) {
                        throw new IOException("1");
                    }
                    // Symbol 266 is at index 18, giving 1 extra bit and base 13, so an extra bit
                    // of 1 gives length 14.
                    int lenCode = this.readBits((long) LENGTH_CODES[symbol - 257 << 1]);
                    int len = LENGTH_CODES[(symbol - 257 << 1) + 1] + lenCode;
                    this.ensureBits();
                    int distSym = GZInputStream.decodeSymbol(this.bitBuf, this.distTree);
                    if (distSym < 0 || (distSym << 1) + 1 >= DIST_CODES.length) {
                        throw new IOException("1");
                    }
                    int distExtra = this.readBits((long) DIST_CODES[distSym << 1]);
                    int distance = DIST_CODES[(distSym << 1) + 1] + distExtra;
                    // Wraps backwards: windowPos 10 with distance 20 gives offset 32758.
                    int offset = this.windowPos - distance;
                    offset += offset < 0 ? this.window.length : 0;
                    // The offset never moves, so each pass copies the same distance bytes again,
                    // which yields the periodic output an overlapping match needs. With distance 3
                    // and length 7, two full passes write ABCABC, then a partial pass of 1 writes
                    // A.
                    int wholeCopies = len / distance;
                    int partialCopyLen = len - wholeCopies * distance;
                    for (int i = 0; i < wholeCopies; ++i) {
                        this.copyFromWindow(offset, distance, this.output, this.outCount);
                        this.writeToWindow(this.windowPos, distance, this.output, this.outCount);
                        this.outCount += distance;
                        this.windowPos = this.windowPos + distance & 0x7FFF;
                    }
                    this.copyFromWindow(offset, partialCopyLen, this.output, this.outCount);
                    this.writeToWindow(this.windowPos, partialCopyLen, this.output, this.outCount);
                    this.outCount += partialCopyLen;
                    this.windowPos = partialCopyLen + this.windowPos & 0x7FFF;
                }
                this.ensureBits();
            }
            // After the last block, drops bits up to a byte boundary and consumes the 8-byte
            // little-endian trailer of CRC and size; state 3 ends all further decoding.
            if (this.state != 2) continue;
            this.state = 3;
            int partialBlock = (int) (this.bitBuf[1] & 7L);
            this.readBits(partialBlock);
            int crc = this.readBits(8L) | this.readBits(8L) << 8 | this.readBits(8L) << 16 | this.readBits(8L) << 24;
            int size = this.readBits(8L) | this.readBits(8L) << 8 | this.readBits(8L) << 16 | this.readBits(8L) << 24;
        }
    }

    /**
     * Mirror of copyFromWindow, splitting the write at the window's end.
     */
    private final void writeToWindow(int offset, int count, byte[] buffer, int pos) {
        if (count + offset < this.window.length) {
            System.arraycopy(buffer, pos, this.window, offset, count);
        } else {
            System.arraycopy(buffer, pos, this.window, offset, this.window.length - offset);
            System.arraycopy(buffer, this.window.length - offset + pos, this.window, 0, count - (this.window.length - offset));
        }
    }

    /**
     * Reverses the low lengths[i] bits of each code, because the stream delivers bits lowest
     * first. Code 6 (110) with length 3 becomes 011, which is 3.
     */
    public static final void reverseCodes(int[] codes, byte[] lengths) {
        for (int i = 0; i < codes.length; ++i) {
            int c = codes[i];
            int code = 0;
            for (int b = 0; b < lengths[i]; ++b) {
                code = (code | c >>> b & 1) << 1;
            }
            codes[i] = code >>> 1;
        }
    }

    /**
     * 15 bits is the longest Huffman code, so one symbol can be decoded unless the input has
     * ended.
     */
    private final void ensureBits() throws IOException {
        if (this.bitBuf[1] < 15L) {
            this.fillBits();
        }
    }

    /**
     * lengthTree decodes the code-length alphabet; blockType is 0 stored, 1 fixed, 2 dynamic;
     * storedLength is the number of bytes still to copy in a stored block.
     */
    short[] lengthTree;
    byte[] codeLengthBits;
    int[] codeLengthCodes;
    boolean lastBlock;
    int blockType;
    int storedLength;

    private final void readBlockHeader() throws IOException {
        this.lastBlock = this.readBits(1L) == 1;
        this.blockType = this.readBits(2L);
        // Type 3 is rejected with IllegalArgumentException, not IOException.
        if (this.blockType == 3) {
            throw new IllegalArgumentException();
        }
        if (this.blockType == 1) {
            GZInputStream.initFixedTables(this.litLenCodes, this.litLenLengths, this.distCodes, this.distLengths);
            this.initIdentity(this.litLenTmp);
            this.initIdentity(this.distTmp);
            GZInputStream.buildDecodeTree(this.litLenCodes, this.litLenLengths, this.litLenTmp, this.litLenTree);
            GZInputStream.buildDecodeTree(this.distCodes, this.distLengths, this.distTmp, this.distTree);
        } else if (this.blockType == 2) {
            // The actual counts are nLitLenCodes+257, nDistCodes+1 and nLengthCodes+4.
            int nLitLenCodes = this.readBits(5L);
            int nDistCodes = this.readBits(5L);
            int nLengthCodes = this.readBits(4L);
            if (nLitLenCodes + 257 > this.litLenLengths.length || nDistCodes + 1 > this.distLengths.length) {
                throw new IOException("4");
            }
            // Code-length lengths arrive in this order. The identity values make each leaf yield a
            // symbol from 0 to 18, and 76 entries hold 38 nodes.
            int[] clOrder = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
            int[] clOrderTmp = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
            this.codeLengthBits = new byte[19];
            this.codeLengthCodes = new int[this.codeLengthBits.length];
            for (int i = 0; i < nLengthCodes + 4; ++i) {
                this.codeLengthBits[clOrder[i]] = (byte) this.readBits(3L);
            }
            GZInputStream.computeCodes(this.codeLengthCodes, this.codeLengthBits);
            GZInputStream.reverseCodes(this.codeLengthCodes, this.codeLengthBits);
            this.lengthTree = new short[76];
            GZInputStream.buildDecodeTree(this.codeLengthCodes, this.codeLengthBits, clOrderTmp, this.lengthTree);
            this.clearBytes(this.litLenLengths);
            this.clearBytes(this.distLengths);
            // Code 16 repeats previous, which is still 0 if it comes first; codes 17 and 18 repeat
            // zero.
            byte previous = 0;
            int index = 0;
            // The literal/length and distance lengths are read as one sequence, so a run may cross
            // from one table into the other; index values below nLitLenCodes+257 fill the first
            // table.
            while (index < nLitLenCodes + 258 + nDistCodes) {
                this.ensureBits();
                int symbol = GZInputStream.decodeSymbol(this.bitBuf, this.lengthTree);
                int runLength = 1;
                if (symbol < 16) {
                    previous = (byte) symbol;
                } else if (symbol == 16) {
                    runLength = this.readBits(2L) + 3;
                } else if (symbol == 17) {
                    previous = 0;
                    runLength = this.readBits(3L) + 3;
                } else if (symbol == 18) {
                    previous = 0;
                    runLength = this.readBits(7L) + 11;
                }
                if (index + runLength > nLitLenCodes + 258 + nDistCodes) {
                    throw new IOException("4");
                }
                int j = 0;
                while (j < runLength) {
                    if (index < nLitLenCodes + 257) {
                        this.litLenLengths[index] = previous;
                    } else {
                        this.distLengths[index - (nLitLenCodes + 257)] = previous;
                    }
                    ++j;
                    ++index;
                }
            }
            GZInputStream.computeCodes(this.litLenCodes, this.litLenLengths);
            this.initIdentity(this.litLenTmp);
            GZInputStream.reverseCodes(this.litLenCodes, this.litLenLengths);
            GZInputStream.buildDecodeTree(this.litLenCodes, this.litLenLengths, this.litLenTmp, this.litLenTree);
            this.initIdentity(this.distTmp);
            GZInputStream.computeCodes(this.distCodes, this.distLengths);
            GZInputStream.reverseCodes(this.distCodes, this.distLengths);
            GZInputStream.buildDecodeTree(this.distCodes, this.distLengths, this.distTmp, this.distTree);
        } else {
            // Stored block: drops bits up to a byte boundary, then reads LEN and NLEN, which must
            // sum to 65535 (LEN 5 needs NLEN 65530). Bytes already in the bit buffer are copied
            // out first, and any rest are read raw by decompressChunk.
            this.readBits(this.bitBuf[1] & 7L);
            int len = this.readBits(8L) | this.readBits(8L) << 8;
            this.storedLength = len;
            this.ensureBits();
            int nlen = this.readBits(8L) | this.readBits(8L) << 8;
            if (this.storedLength + nlen != 65535) {
                throw new IOException("3");
            }
            while (this.bitBuf[1] != 0L && this.storedLength > 0) {
                int data = this.readBits(8L);
                this.window[this.windowPos] = (byte) data;
                this.windowPos = this.windowPos + 1 & 0x7FFF;
                this.output[this.outCount] = (byte) data;
                ++this.outCount;
                --this.storedLength;
            }
        }
        this.state = 1;
    }

    /**
     * Reads 7 minus the number of whole buffered bytes, so the buffer stays within 64 bits: with
     * 10 bits held it reads 6 bytes, reaching 58. A short read sets inputEof, and no more reads
     * happen. Each byte is placed above the existing bits, mapped to 0 to 255.
     */
    private final void fillBits() throws IOException {
        if (!this.inputEof) {
            int n = (int) (7L - this.bitBuf[1] / 8L);
            int count = this.readRaw(this.inputChunk, 0, n);
            if (count != n) {
                this.inputEof = true;
            }
            for (int j = 0; j < count; ++j) {
                this.bitBuf[0] &= ~(255L << (int) this.bitBuf[1]);
                if (this.inputChunk[j] < 0) {
                    this.bitBuf[0] |= (long) (this.inputChunk[j] + 256) << (int) this.bitBuf[1];
                } else {
                    this.bitBuf[0] |= (long) this.inputChunk[j] << (int) this.bitBuf[1];
                }
                this.bitBuf[1] += 8L;
            }
        }
    }

    /**
     * Counts each byte in inputPos; at the end of source it sets inputPos to inputSize so later
     * calls return -1.
     */
    public int readByte() throws IOException {
        if (this.inputSize <= this.inputPos) {
            return -1;
        }
        int rv = this.source.read();
        if (rv == -1) {
            this.inputPos = this.inputSize;
            return -1;
        }
        ++this.inputPos;
        return rv;
    }

    /**
     * Loops over short reads from source. It returns what was read if the source ends partway, and
     * -1 if nothing was read.
     */
    public int readRaw(byte[] b, int off, int len) throws IOException {
        int totalRead = 0;
        int size = len;
        if (this.inputSize <= this.inputPos) {
            return -1;
        }
        if (this.inputSize <= this.inputPos + size - off) {
            size = this.inputSize - this.inputPos + off;
        }
        while (size > 0) {
            int read = this.source.read(b, off, size);
            if (read < 0) {
                if (totalRead != 0) {
                    this.inputPos += totalRead;
                    return totalRead;
                }
                return -1;
            }
            totalRead += read;
            off += read;
            size -= read;
        }
        if (totalRead > 0) {
            this.inputPos += totalRead;
        }
        return totalRead;
    }

    /**
     * Only the amount the source reports skipped is added to inputPos.
     */
    public long skipInput(long n) throws IOException {
        long rv = this.source.skip(n);
        if (rv > 0L) {
            this.inputPos += (int) rv;
        }
        return rv;
    }

    @Override
    public int available() throws IOException {
        // Decompresses more once fewer than 1024 unread bytes remain, then reports what is
        // buffered.
        if (this.outCount - this.outPos < this.output.length - 300) {
            this.decompressChunk();
        }
        return this.outCount - this.outPos;
    }

    /**
     * Buffers are released here, so the stream must not be used after close.
     */
    @Override
    public void close() throws IOException {
        this.source.close();
        this.bitBuf = null;
        this.litLenTree = null;
        this.distTree = null;
        this.inputChunk = null;
        this.window = null;
        this.output = null;
        this.distCodes = null;
        this.distTmp = null;
        this.distLengths = null;
        this.litLenLengths = null;
        this.litLenCodes = null;
        this.litLenTmp = null;
        this.skipBuffer = null;
        this.lengthTree = null;
        this.codeLengthCodes = null;
    }

    public GZInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        // Decompresses only when the buffer is empty, and masks the byte to 0 to 255.
        if (this.outCount - this.outPos == 0) {
            this.decompressChunk();
        }
        return this.outCount - this.outPos == 0 ? -1 : (this.output[this.outPos++] + 256 & 0xFF);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (this.outCount - this.outPos < this.output.length - 300) {
            this.decompressChunk();
        }
        int len2 = this.available();
        if (len > len2) {
            len = len2;
        }
        System.arraycopy(this.output, this.outPos, b, off, len);
        this.outPos += len;
        // A request for 0 bytes also returns -1.
        return len == 0 ? -1 : len;
    }

    @Override
    public long skip(long n) throws IOException {
        // Reads and discards in chunkSize pieces until n bytes have been skipped, the data ends or
        // state reaches 3.
        this.skipBuffer = new byte[this.chunkSize];
        long total = 0L;
        while (total < n && this.state != 3) {
            int r = this.read(this.skipBuffer, 0, (int) Math.min(n - total, (long) this.skipBuffer.length));
            if (r < 0) {
                break;
            }
            total += (long) r;
        }
        return total;
    }
}
