/*
 * Decompresses an LZMA stream on demand. The constructor reads the 5-byte properties header, an
 * 8-byte little-endian uncompressed size and the range coder's first five bytes. After that, each
 * read that needs data calls decodeStep, which decodes one literal or match into a circular
 * window. read takes bytes straight from the window through flushPos. When the window fills or the
 * stream ends, flushWindow copies the unread span into out, and read drains that copy first. Once
 * all outSize bytes are delivered, read frees the decoder's arrays.
 */
package com.uc.jcore;

import java.io.IOException;
import java.io.InputStream;

public class LzmaInputStream extends InputStream
{

    /**
     * Stays -1 until setProperties reads the header's dictionary size, which is never negative
     * there, so the first call always sizes a window.
     */
    private int dictionarySize = -1;
    /**
     * Largest distance a match may reach, at least 1; decodeStep rejects any match that reaches
     * farther.
     */
    private int maxDistance = -1;
    private int posStateMask = 0;

    private LiteralDecoder literalCoders[] = null;
    private int literalContextBits = 0;
    private int literalPosBits = 0;
    private int literalPosMask = 0;
    /**
     * Circular history of windowSize bytes, at least 65536. windowPos is the next write slot, and
     * flushPos is the next byte read has not yet returned.
     */
    private byte window[] = null;
    private int windowPos = 0;
    private int windowSize = 0;
    private int flushPos = 0;
    /**
     * arrOut is the buffer read is draining from out. _tmpOutFlag marks flushed bytes as waiting,
     * and _tmpOutReadPos and _tmpOutFlushPos are the drain cursor and its end.
     */
    private byte arrOut[] = null;
    private UCByteArrayOutputStream out = null;
    private boolean _tmpOutFlag = false;
    private int _tmpOutReadPos = 0;
    private int _tmpOutFlushPos = 0;
    /**
     * Range-coder state: range starts with all bits set, and code holds the coded value's offset
     * within range.
     */
    private int range = -1;
    private int code = 0;
    private InputStream in = null;

    /**
     * Adaptive probabilities indexed by state; the 192-entry arrays use state * 16 plus the
     * position state.
     */
    private short[] isMatch = new short[192];
    private short[] isRep = new short[12];
    private short[] isRepG0 = new short[12];
    private short[] isRepG1 = new short[12];
    private short[] isRepG2 = new short[12];
    private short[] isRep0Long = new short[192];
    private BitTreeDecoder[] posSlotDecoders = new BitTreeDecoder[4];
    private short[] posDecoders = new short[114];
    private BitTreeDecoder alignDecoder = new BitTreeDecoder(4);
    private LenDecoder lenDecoder = new LenDecoder();
    private LenDecoder repLenDecoder = new LenDecoder();
    private long outSize = 0;
    /**
     * State 0..11. Values below 7 mean the last symbol was a literal, which decides between plain
     * and matched literal decoding and which state comes next.
     */
    private int state = 0;
    /**
     * The last four match distances, each stored minus one, so rep0 = 0 copies the previous byte.
     */
    private int rep0 = 0;
    private int rep1 = 0;
    private int rep2 = 0;
    private int rep3 = 0;
    private long nowPos64 = 0;
    private byte prevByte = 0;

    public LzmaInputStream(InputStream input) {
        try {
            for (int i = 0; i < 4; i++) {
                this.posSlotDecoders[i] = new BitTreeDecoder(6);
            }
            this.in = input;
            this.out = new UCByteArrayOutputStream();
            byte[] properties = new byte[5];
            // A short header or rejected properties aborts construction.
            if (this.in.read(properties, 0, 5) != 5) {
                throw new Exception();
            }
            if (!setProperties(properties)) {
                throw new Exception();
            }
            for (int i = 0; i < 8; i++) {
                int value = this.in.read();
                if (value < 0) {
                    throw new Exception("Can't read stream size");
                }
                // The size is little-endian, so a first byte of 0x10 with zeros after gives 16.
                this.outSize |= (long) value << i * 8;
            }
            initProbs(this.isMatch);
            initProbs(this.isRep0Long);
            initProbs(this.isRep);
            initProbs(this.isRepG0);
            initProbs(this.isRepG1);
            initProbs(this.isRepG2);
            initProbs(this.posDecoders);
            // One literal coder for each combination of literal context and position bits, so lc 3
            // with lp 0 gives 8.
            int k = 1 << this.literalContextBits + this.literalPosBits;
            for (int i = 0; i < k; i++) {
                initProbs(this.literalCoders[i].probs);
            }
            for (int i = 0; i < 4; i++) {
                initProbs(this.posSlotDecoders[i].probs);
            }
            initLenProbs(this.lenDecoder);
            initLenProbs(this.repLenDecoder);
            initProbs(this.alignDecoder.probs);
            // Five bytes are shifted into the 32-bit code, so the first byte leaves the value
            // entirely.
            for (int i = 0; i < 5; i++) {
                this.code = (this.code << 8 | this.in.read());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes eight bits, most significant first, through a tree whose index starts at 1 and
     * doubles per bit. The final index lies in 256..511, and the byte cast drops its leading 1, so
     * index 0x141 yields 0x41.
     */
    private final byte decodeLiteral(LiteralDecoder decoder) throws IOException {
        int i = 1;
        do
        {
            int j = decodeBit(decoder.probs, i);
            i = i << 1 | j;
        } while (i < 256);
        return (byte)i;
    }

    /**
     * Works like decodeLiteral, but while the decoded bits agree with the byte at distance rep0 it
     * uses probabilities at 0x100 or 0x200 plus the tree index, chosen by that byte's bit.
     */
    private final byte decodeMatchedLiteral(LiteralDecoder decoder, byte matchByte) throws IOException {
        int i = 1;
        do
        {
            int matchBit = matchByte >> 7 & 0x1;
            matchByte <<= 1;
            int bit = decodeBit(decoder.probs, (matchBit + 1 << 8) + i);
            i = i << 1 | bit;
            if (matchBit != bit) {
                // Once the decoded bits diverge from the match byte, continue as a plain literal
                while (i < 256) {
                    i = i << 1 | decodeBit(decoder.probs, i);
                }
                break;
            }
        } while (i < 256);
        return (byte)i;
    }

    /**
     * Decodes bits of fixed even probability. Range is halved; j, the sign bit of code - range, is
     * 1 when code is smaller, which gives bit 0. So range & (j - 1) subtracts range from code only
     * for a 1 bit.
     */
    private final int decodeDirectBits(int numBits) throws IOException {
        int i = 0;
        for (; numBits != 0; numBits--)
        {
            this.range >>>= 1;
            int j = this.code - this.range >>> 31;
            this.code -= (this.range & j - 1);
            i = i << 1 | 1 - j;
            if ((this.range & 0xFF000000) == 0) {
                this.code = (this.code << 8 | this.in.read());
                this.range <<= 8;
            }
        }
        return i;
    }

    /**
     * Decodes numBitLevels bits, most significant first, and removes the tree's leading 1, so a
     * 6-level tree returns 0..63.
     */
    private int decodeBitTree(BitTreeDecoder decoder) throws IOException {
        int j = decoder.numBitLevels;
        int i = 1;
        for (; j != 0; j--)
        {
            int k = decodeBit(decoder.probs, i);
            i = (i << 1) + k;
        }
        return i - (1 << decoder.numBitLevels);
    }

    /**
     * Decodes one bit using an 11-bit probability p that the bit is zero. The split point is
     * (range >>> 11) * p, compared as unsigned by flipping the sign bits. A zero raises p by (2048
     * - p) >> 5 and a one lowers it by p >> 5, so from 1024 they give 1056 and 992. When range
     * drops below 2^24, it shifts left a byte and the next input byte enters code.
     */
    private final int decodeBit(short[] probs, int index) throws IOException {
        int i2 = probs[index];
        int i = (this.range >>> 11) * i2;
        if ((this.code ^ 0x80000000) < (i ^ 0x80000000)) {
            this.range = i;
            int j = 2048 - i2 >>> 5;
            probs[index] = (short)(i2 + j);
            if ((this.range & 0xFF000000) == 0) {
                this.code = (this.code << 8 | this.in.read());
                this.range <<= 8;
            }
            return 0;
        }
        this.range -= i;
        this.code -= i;
        int k = i2 >>> 5;
        probs[index] = (short)(i2 - k);
        if ((this.range & 0xFF000000) == 0) {
            this.code = (this.code << 8 | this.in.read());
            this.range <<= 8;
        }
        return 1;
    }

    /**
     * Like decodeBitTree, but the bits are assembled least significant first and the tree's
     * probabilities start at offset.
     */
    private final int decodeReverseBitTree(short[] probs, int offset, int numBits) throws IOException {
        int i = 1;
        int k = 0;
        for (int j = 0; j < numBits; j++) {
            int m = decodeBit(probs, offset + i);
            i = (i << 1) + m;
            k |= m << j;
        }
        return k;
    }

    private final void initLenProbs(LenDecoder decoder) {
        initProbs(decoder.choice);
        for (int i = 0; i < decoder.numPosStates; i++) {
            initProbs(decoder.lowCoder[i].probs);
            initProbs(decoder.midCoder[i].probs);
        }
        initProbs(decoder.highCoder.probs);
    }

    /**
     * Adds length trees until numPosStates exist and never removes any, so a later smaller count
     * keeps the extra trees.
     */
    private static final void ensurePosStates(LenDecoder decoder, int numPosStates) {
        while (decoder.numPosStates < numPosStates) {
            decoder.lowCoder[decoder.numPosStates] = new BitTreeDecoder(3);
            decoder.midCoder[decoder.numPosStates] = new BitTreeDecoder(3);
            decoder.numPosStates += 1;
        }
    }

    /**
     * 1024 is half of the 2048 scale that decodeBit uses, meaning both bit values start equally
     * likely.
     */
    private static final void initProbs(short[] probs) {
        for (int i = 0; i < probs.length; i++) {
            probs[i] = 1024;
        }
    }

    /**
     * Picks the distance-slot tree by match length: 2, 3 and 4 give 0, 1 and 2, and any longer
     * length gives 3.
     */
    private static final int lenToPosState(int len) {
        len -= 2;
        if (len < 4) {
            return len;
        }
        return 3;
    }

    /**
     * Before the caller adds 2: a first choice bit of 0 gives 0..7 from the low tree, and choice
     * bits 1 then 0 give 8..15 from the mid tree. Otherwise the result is 16 plus the high tree's
     * value. The low and mid trees are chosen by position state.
     */
    private final int decodeLength(LenDecoder decoder, int posState) throws IOException {
        if (decodeBit(decoder.choice, 0) == 0) {
            return decodeBitTree(decoder.lowCoder[posState]);
        }
        if (decodeBit(decoder.choice, 1) == 0) {
            return 8 + decodeBitTree(decoder.midCoder[posState]);
        }
        return 8 + (8 + decodeBitTree(decoder.highCoder));
    }

    /**
     * Copies the bytes written but not yet returned into out, and sets _tmpOutFlag so read serves
     * them first. windowPos wraps to 0 only once the window is full, and flushPos then lines up
     * with it. With nothing pending, no state changes.
     */
    private final void flushWindow()
    {
        int i = this.windowPos - this.flushPos;
        if (i == 0) {
            return;
        }
        this.out.write(this.window, this.flushPos, i);
        this._tmpOutFlag = true;
        if (this.windowPos >= this.windowSize) {
            this.windowPos = 0;
        }
        this.flushPos = this.windowPos;
    }

    /**
     * Decodes one literal or match. It returns false at the end of the data or on a distance the
     * stream cannot hold, which read reports as a data error.
     */
    public boolean decodeStep() throws IOException {
        if (this.nowPos64 >= this.outSize) {
            return false;
        }
        int j = (int) this.nowPos64 & this.posStateMask;
        if (decodeBit(this.isMatch, (this.state << 4) + j) == 0) {
            // The literal coder index joins the low lp bits of the position with the top lc bits
            // of the previous byte; with lc 3, lp 0 and previous byte 0xE5 it is 0xE5 >>> 5 = 7.
            int k = (((int) this.nowPos64 & this.literalPosMask) << this.literalContextBits)
                    + ((this.prevByte & 0xFF) >>> 8 - this.literalContextBits);
            LiteralDecoder literalDecoder = this.literalCoders[k];
            // After a match, the literal is coded against the byte at distance rep0.
            if (this.state >= 7) {
                k = this.windowPos - this.rep0 - 1;
                if (k < 0) {
                    k += this.windowSize;
                }
                this.prevByte = decodeMatchedLiteral(literalDecoder, this.window[k]);
            } else {
                this.prevByte = decodeLiteral(literalDecoder);
            }
            this.window[this.windowPos] = this.prevByte; this.windowPos += 1;
            if (this.windowPos >= this.windowSize) {
                flushWindow();
            }
            // After a literal, states 0..3 go to 0, states 4..9 drop by 3, and states 10 and 11
            // drop by 6.
            if (this.state < 4)
                this.state = 0;
            else if (this.state < 10)
                this.state -= 3;
            else {
                this.state -= 6;
            }
            this.nowPos64 += 1L;
        } else {
            int len;
            if (decodeBit(this.isRep, this.state) == 1) {
                len = 0;
                // A zero here selects rep0; a further zero bit makes the match a one-byte short
                // repeat.
                if (decodeBit(this.isRepG0, this.state) == 0)
                {
                    if (decodeBit(this.isRep0Long, (this.state << 4) + j) == 0)
                    {
                        this.state = (this.state < 7 ? 9 : 11);
                        len = 1;
                    }
                } else {
                    // A long repeat uses rep1, rep2 or rep3: the chosen distance moves to rep0 and
                    // the ones before it shift down one place.
                    int i1;
                    if (decodeBit(this.isRepG1, this.state) == 0) {
                        i1 = this.rep1;
                    } else {
                        if (decodeBit(this.isRepG2, this.state) == 0) {
                            i1 = this.rep2;
                        } else {
                            i1 = this.rep3;
                            this.rep3 = this.rep2;
                        }
                        this.rep2 = this.rep1;
                    }
                    this.rep1 = this.rep0;
                    this.rep0 = i1;
                }
                if (len == 0) {
                    len = decodeLength(this.repLenDecoder, j) + 2;
                    this.state = (this.state < 7 ? 8 : 11);
                }
            } else {
                // For a new match, the distances shift down and rep3 drops out before the new
                // distance is decoded into rep0.
                this.rep3 = this.rep2;
                this.rep2 = this.rep1;
                this.rep1 = this.rep0;
                len = decodeLength(this.lenDecoder, j) + 2;
                this.state = (this.state < 7 ? 7 : 10);
                int posSlot = decodeBitTree(this.posSlotDecoders[lenToPosState(len)]);
                // Slots 0..3 are the distance itself. From slot 4 on, the distance is (2 | low
                // bit) << n, with n = slot / 2 - 1, plus n more bits. So slot 9 gives n = 3 and
                // base 24, and rep0 spans 24..31.
                if (posSlot >= 4)
                {
                    int i2 = (posSlot >> 1) - 1;
                    this.rep0 = (2 | posSlot & 0x1);
                    this.rep0 <<= i2;
                    if (posSlot < 14) {
                        // Below slot 14, the extra bits come from reverse trees in posDecoders,
                        // indexed from base - slot - 1.
                        this.rep0 += decodeReverseBitTree(this.posDecoders, this.rep0 - posSlot - 1, i2);
                    } else {
                        // From slot 14 on, the middle bits are direct and the low 4 bits use the
                        // align tree; a negative result ends decoding.
                        this.rep0 += (decodeDirectBits(i2 - 4) << 4);

                        this.rep0 += decodeReverseBitTree(this.alignDecoder.probs, 0, this.alignDecoder.numBitLevels);
                        if (this.rep0 < 0)
                            return false;
                    }
                } else {
                    this.rep0 = posSlot;
                }
            }
            // Rejects any distance reaching before the first decoded byte or beyond the
            // dictionary.
            if ((this.rep0 >= this.nowPos64) || (this.rep0 >= this.maxDistance))
            {
                return false;
            }
            int i = this.windowPos - this.rep0 - 1;
            if (i < 0) {
                i += this.windowSize;
            }
            int remaining = len;
            // Copies one byte at a time so overlapping runs work: with rep0 = 0 and len = 5, the
            // previous byte repeats five times.
            while (remaining != 0) {
                if (i >= this.windowSize) {
                    i = 0;
                }
                this.window[this.windowPos] = this.window[i]; this.windowPos += 1;
                if (this.windowPos >= this.windowSize) {
                    flushWindow();
                }
                i++; remaining--;
            }
            this.nowPos64 += len;
            // prevByte becomes the last byte written, read back across the window wrap.
            i = this.windowPos - 1; if (i < 0) {
                i += this.windowSize;
            }
            this.prevByte = this.window[i];
        }
        // After the final symbol the window is flushed, so read can drain the tail from out.
        if (this.nowPos64 >= this.outSize) {
            flushWindow();
        }
        return true;
    }

    /**
     * Parses the header. Byte 0 packs lc = b % 9, lp = b / 9 % 5 and pb = b / 45, so 93 gives lc
     * 3, lp 0, pb 2. Bytes 1..4 hold the little-endian dictionary size. It returns false if any of
     * the three values is over 4 or the size is negative.
     */
    public boolean setProperties(byte[] properties) {
        if (properties.length < 5) {
            return false;
        }
        int i = properties[0] & 0xFF;
        int i1 = i % 9;
        i /= 9;
        int i2 = i % 5;
        int i3 = i / 5;
        int i4 = 0;
        for (int i5 = 0; i5 < 4; i5++) {
            i4 += ((properties[(1 + i5)] & 0xFF) << i5 * 8);
        }
        if ((i1 > 4) || (i2 > 4) || (i3 > 4)) {
            return false;
        }
        // When literal coders already exist with the same lc and lp, it returns false without
        // changing anything.
        if ((this.literalCoders == null) || (this.literalContextBits != i1) || (this.literalPosBits != i2)) {
            this.literalPosBits = i2;
            this.literalPosMask = ((1 << i2) - 1);
            this.literalContextBits = i1;
            int j = 1 << this.literalContextBits + this.literalPosBits;
            this.literalCoders = new LiteralDecoder[j];
            for (int k = 0; k < j; k++) {
            	this.literalCoders[k] = new LiteralDecoder();
            }
            j = 1 << i3;
            ensurePosStates(this.lenDecoder, j);
            ensurePosStates(this.repLenDecoder, j);
            this.posStateMask = (j - 1);
            if (i4 < 0) {
                return false;
            }
            if (this.dictionarySize != i4) {
                this.dictionarySize = i4;
                this.maxDistance = Math.max(this.dictionarySize, 1);
                // The window is at least 64 KiB, and is reallocated only when that size changes;
                // positions reset only when the dictionary size changes.
                j = Math.max(this.maxDistance, 65536);
                if ((this.window == null) || (this.windowSize != j)) {
                    this.window = new byte[j];
                }
                this.windowSize = j;
                this.windowPos = 0;
                this.flushPos = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Drops the output buffer, the window and every probability model, and ignores any exception.
     * Because of the check on out, a second call does nothing.
     */
    public void releaseResources()
    {
        try
        {
            if (this.out == null) {
                return;
            }
            if (this.out != null)
            {
                this.out.close();
                this.out = null;
            }
            for (int i = 0; i < this.literalCoders.length; i++)
            {
            	this.literalCoders[i] = null;
            }
            this.window = null;
            this.isMatch = null;
            this.isRep = null;
            this.isRepG0 = null;
            this.isRepG1 = null;
            this.isRepG2 = null;
            this.isRep0Long = null;
            for (int i = 0; i < this.posSlotDecoders.length; i++)
            {
            	this.posSlotDecoders[i] = null;
            }
            this.posDecoders = null;
            this.alignDecoder = null;
            this.lenDecoder = null;
            this.repLenDecoder = null;
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Closes the underlying input, then frees the decoder state.
     */
    @Override
    public void close() throws IOException {
        if (this.in != null) {
        	this.in.close();
        }
        releaseResources();
    }

    /**
     * Returns the next decoded byte. It reports the end only once everything is decoded and
     * nothing waits in out. It decodes a new step only when the window holds no unread bytes, and
     * serves flushed bytes before the window resumes.
     */
    @Override
    public int read() throws IOException {
        if (this.nowPos64 >= this.outSize && !this._tmpOutFlag) {
            releaseResources();
            return -1;
        }
        if (this.windowPos == this.flushPos && !this._tmpOutFlag) {
            if (!decodeStep()) {
                throw new IOException("Data error");
            }
        }
        if (this._tmpOutFlag) {
            // Takes the buffered bytes and their count once, then resets out so the next flush
            // starts empty.
            if (this.arrOut == null) {
                this.arrOut = this.out.getBuffer();
                this._tmpOutFlushPos = this.out.size();
                this.out.reset();
            }
            if (this._tmpOutReadPos < this._tmpOutFlushPos) {
                int i = this.arrOut[(this._tmpOutReadPos++)] & 0xFF;
                return i;
            }
            // Once the buffer is drained, the flag and cursors are cleared and read resumes from
            // the window or the next step.
            this.arrOut = null;
            this._tmpOutFlag = false;
            this._tmpOutReadPos = 0;
            this._tmpOutFlushPos = 0;
            return read();
        }
        // Serves the window byte at flushPos and advances it, so a later flushWindow copies only
        // bytes not yet returned.
        int value = this.window[(this.flushPos++)] & 0xFF;
        return value;
    }

    // Rethrows any throwable unchecked so the constructor need not declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
