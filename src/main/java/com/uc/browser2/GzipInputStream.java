/*
 * Decompresses a gzip stream lazily. inflate checks the header once, then decodes deflate blocks
 * into outputBuffer while copying every produced byte into a 32 KiB ring window for
 * back-references. read, available and skip consume outputBuffer and call inflate when it runs
 * low. Compressed input is read only through readByte, readInput and skipInput, which count bytes
 * against inputLimit. Bits are taken least-significant first from bitBuffer, and Huffman trees
 * built by assignCodes, reverseCodes and buildTree are walked by decodeSymbol. state moves from 0
 * (need block header) to 1 (in block), 2 (last block ended) and 3 (done).
 */
package com.uc.browser2;

import java.io.IOException;
import java.io.InputStream;

public class GzipInputStream extends InputStream
{

  public GzipInputStream(InputStream _source)
  {
    source = _source;
  }

  private final void clearBytes(byte bt[])
  {
    for(int i = 0; i < bt.length; i++)
      bt[i] = 0;

  }

  /**
   * Node n's children sit at 2n and 2n+1, and a -1 at 2n marks a leaf whose symbol is at 2n+1.
   * Each step consumes the lowest bit of bits[0] and decrements the count in bits[1]. Landing on
   * node 0 means the path hit an unallocated branch, since the root is never a child.
   */
  public static final int decodeSymbol(long bits[], short tree[])
    throws IOException
  {
    short node = 0;
    while(tree[node * 2] != -1)
    {
      node = tree[node * 2 + (int)(bits[0] & 1L)];
      bits[0] >>>= 1;
      bits[1]--;
      if(node == 0)
        throw new IOException("5");
    }
    return tree[node * 2 + 1];
  }

  private final void copyFromWindow(int from, int length, byte dest[], int destPos)
  {
    // Handles the ring wrap: from 32760 with length 20, it copies 8 bytes from the end and then 12
    // from index 0.
    if(from + length < window.length)
      System.arraycopy(window, from, dest, destPos, length);
    else
    {
      System.arraycopy(window, from, dest, destPos, window.length - from);
      System.arraycopy(window, 0, dest, (window.length - from) + destPos, length - (window.length - from));
    }
  }

  /**
   * Canonical code assignment: each length's first code is (previous first code + count of the
   * previous length) << 1. Lengths {2,1,3,3} give counts [0,1,1,2] and first codes 0, 2 and 6. The
   * symbols then get 2 (10), 0 (0), 6 (110) and 7 (111).
   */
  public static final void assignCodes(int codes[], byte lengths[])
  {
    byte maxLength = 0;
    for(int i = 0; i < lengths.length; i++)
      if(maxLength <= lengths[i])
        maxLength = lengths[i];

    short lengthCounts[] = new short[maxLength + 1];
    for(int j = 0; j < lengths.length; j++)
      lengthCounts[lengths[j]]++;

    int nextCode[] = new int[lengthCounts.length];
    // Unused symbols (length 0) were counted above but must not shift the codes of length 1.
    lengthCounts[0] = 0;
    int code = 0;
    for(int l = 1; l < lengthCounts.length; l++)
    {
      // + binds tighter than <<, so this is (code + count) << 1.
      code = code + lengthCounts[l - 1] << 1;
      nextCode[l] = code;
    }

    for(int n = 0; n < codes.length; n++)
    {
      byte length = lengths[n];
      if(length != 0)
      {
        codes[n] = nextCode[length];
        nextCode[length]++;
      }
    }

  }

  /**
   * Fills deflate's fixed code. Literals 0–143 get 8-bit codes from 48, 144–255 get 9-bit codes
   * from 400, 256–279 get 7-bit codes from 0, and 280–285 get 8-bit codes from 192. Every distance
   * gets its own index as a 5-bit code, and both sets are reversed to match the LSB-first bit
   * order.
   */
  public static final void initFixedTables(int litCodes[], byte litLengths[], int distCodes[], byte distLengths[])
  {
    for(int i = 0; i <= 143; i++)
    {
      litCodes[i] = i + 48;
      litLengths[i] = 8;
    }

    for(int j = 144; j <= 255; j++)
    {
      litCodes[j] = (j + 400) - 144;
      litLengths[j] = 9;
    }

    for(int k = 256; k <= 279; k++)
    {
      litCodes[k] = k - 256;
      litLengths[k] = 7;
    }

    for(int l = 280; l < 286; l++)
    {
      litCodes[l] = (l + 192) - 280;
      litLengths[l] = 8;
    }

    reverseCodes(litCodes, litLengths);
    for(int n = 0; n < distCodes.length; n++)
    {
      distCodes[n] = n;
      distLengths[n] = 5;
    }

    reverseCodes(distCodes, distLengths);
  }

  /**
   * Inserts each code with a nonzero length, following its bits from the lowest (codes arrive
   * reversed) and allocating child pairs from nextNode as needed. IllegalArgumentException is
   * thrown if the path reaches a leaf, meaning one code prefixes another, or if the array runs out
   * of space.
   */
  public static final void buildTree(int codes[], byte lengths[], int values[], short tree[])
  {
    for(int i = 0; i < tree.length; i++)
      tree[i] = 0;

    short nextNode = 1;
    for(int j = 0; j < codes.length; j = (short)j)
    {
      if(lengths[j] != 0)
      {
        short node = 0;
        for(int k = 0; k < lengths[j]; k = (short)k)
        {
          if(tree[node * 2] == -1)
            throw new IllegalArgumentException();
          if(tree[node * 2] == 0)
          {
            // A new pair occupies entries 2*nextNode through 2*nextNode+3, so this keeps them
            // inside the array.
            if(nextNode * 2 + 3 >= tree.length)
              throw new IllegalArgumentException();
            tree[node * 2] = nextNode;
            tree[node * 2 + 1] = (short)(nextNode + 1);
            nextNode = (short)(nextNode + 2);
          }
          node = tree[node * 2 + (codes[j] >>> k & 1)];
          k = (short)(k + 1);
        }

        tree[node * 2] = -1;
        tree[node * 2 + 1] = (short)values[j];
      }
      j = (short)(j + 1);
    }

  }

  private final void copyToWindow(int to, int length, byte src[], int srcPos)
  {
    if(length + to < window.length)
      System.arraycopy(src, srcPos, window, to, length);
    else
    {
      System.arraycopy(src, srcPos, window, to, window.length - to);
      System.arraycopy(src, srcPos + (window.length - to), window, 0, length - (window.length - to));
    }
  }

  /**
   * Mirrors the low lengths[i] bits so that codes assigned MSB-first match the LSB-first stream:
   * code 6 (110) of length 3 becomes 3 (011).
   */
  public static final void reverseCodes(int codes[], byte lengths[])
  {
    for(int i = 0; i < codes.length; i++)
    {
      int code = codes[i];
      int reversed = 0;
      for(int l = 0; l < lengths[i]; l++)
        reversed = (reversed | code >>> l & 1) << 1;

      // The loop shifts once more than needed, and this final shift undoes that.
      codes[i] = reversed >>> 1;
    }

  }

  /**
   * Symbol values equal their indices for both alphabets.
   */
  private final void initIdentity(int values[])
  {
    for(int i = 0; i < values.length; i++)
      values[i] = i;

  }

  private final void inflate()
    throws IOException
  {
    // gzip header: magic bytes, method, flags and the optional fields they announce
    if(!headerRead)
    {
      // 31 and 139 are the gzip magic and 8 is the deflate method; a truncated stream also fails
      // here because readByte gives -1.
      if(readByte() != 31 || readByte() != 139 || readByte() != 8)
        throw new IOException("0");
      int flags = readByte();
      // Skips the 4-byte time stamp, the extra-flags byte and the OS byte.
      skipInput(6L);
      // Flags 4, 8, 16 and 2 announce, in turn, an extra field with a little-endian length, a
      // zero-terminated name, a zero-terminated comment and a 2-byte header CRC. The string loops
      // also stop at end of input (-1).
      if((flags & 4) == 4)
        skipInput(readByte() | readByte() << 8);
      if((flags & 8) == 8)
        while(readByte() > 0) ;
      if((flags & 0x10) == 16)
        while(readByte() > 0) ;
      if((flags & 2) == 2)
        skipInput(2L);
      headerRead = true;
    }
    // Unread output moves to the front so decoding can append after it.
    System.arraycopy(outputBuffer, outputPos, outputBuffer, 0, outputEnd - outputPos);
    outputEnd -= outputPos;
    outputPos = 0;
    outputMark = outputEnd;
    if(storedRemaining == 0)
      ensureBits();
    // More than 300 free bytes always fit one literal plus the longest 258-byte match, so one step
    // cannot overrun outputBuffer.
    while(outputBuffer.length - outputEnd > 300 && (bitBuffer[1] > 0L || storedRemaining > 0) && (state != 3))
    {
      if(state == 0)
        readBlockHeader();
      if(state == 1)
        if(blockType == 0)
        {
          if(storedRemaining > 0)
          {
            // Stored data is copied straight from input, limited to the free space; the remainder
            // stays in storedRemaining for later calls.
            int count = 
              (outputBuffer.length - outputEnd <= storedRemaining) ? 
              (outputBuffer.length - outputEnd) : storedRemaining;
            int read = readInput(outputBuffer, outputEnd, count);
            copyToWindow(windowPos, read, outputBuffer, outputEnd);
            outputEnd += read;
            // & 0x7fff wraps the position within the 32768-byte window.
            windowPos = windowPos + read & 0x7fff;
            storedRemaining -= read;
          }
          else
          {
            // An exhausted stored block ends like a coded one: state 2 after the last block,
            // otherwise 0 for the next header.
            state = lastBlock ? (byte)2 : (byte)0;
            ensureBits();
          }
        }else
        {
          ensureBits();
          int symbol = decodeSymbol(bitBuffer, literalTree);
          if(symbol < 256)
          {
            window[windowPos] = (byte)symbol;
            windowPos = windowPos + 1 & 0x7fff;
            outputBuffer[outputEnd] = (byte)symbol;
            outputEnd++;
          } else
          if(symbol == 256)
          {
            state = lastBlock ? (byte)2 : (byte)0;
          } else
          {
            // length/distance pair: copy earlier output from the window
            if(symbol > 285)
              throw new IOException("1");
            // lengthTable holds (extra bits, base) pairs per symbol from 257: symbol 265 gives 1
            // extra bit on base 11, so a length of 11 or 12.
            int extraLength = readBits(lengthTable[(symbol - 257) << 1]);
            int length = lengthTable[((symbol - 257) << 1) + 1] + extraLength;
            ensureBits();
            int distSymbol = decodeSymbol(bitBuffer, distanceTree);
            // distanceTable works the same way: distance symbol 4 reads 1 extra bit on base 5,
            // giving 5 or 6.
            int extraDistance = readBits(distanceTable[distSymbol << 1]);
            int distance = distanceTable[(distSymbol << 1) + 1] + extraDistance;
            int start = windowPos - distance;
            int copyPos = start + (start < 0 ? window.length : 0);
            // A match may overlap the bytes it produces. Because the source repeats with period
            // distance, copying the same distance bytes again and again reproduces it. Distance 1
            // with length 5 gives five one-byte copies and rest 0.
            int repeats = length / distance;
            int rest = length - distance * repeats;
            for(int n = 0; n < repeats; n++)
            {
              copyFromWindow(copyPos, distance, outputBuffer, outputEnd);
              copyToWindow(windowPos, distance, outputBuffer, outputEnd);
              outputEnd += distance;
              windowPos = windowPos + distance & 0x7fff;
            }

            copyFromWindow(copyPos, rest, outputBuffer, outputEnd);
            copyToWindow(windowPos, rest, outputBuffer, outputEnd);
            outputEnd += rest;
            windowPos = rest + windowPos & 0x7fff;
          }
          ensureBits();
        }
      if(state == 2)
      {
        state = 3;
        // Drops the bits left in the current byte so the trailer is read byte-aligned; whole bytes
        // already in bitBuffer are used before new input.
        readBits(bitBuffer[1] & 7L);
        // gzip trailer, read but not checked
        int crc = readBits(8L) | readBits(8L) << 8 | readBits(8L) << 16 | readBits(8L) << 24;
        int size = readBits(8L) | readBits(8L) << 8 | readBits(8L) << 16 | readBits(8L) << 24;
      }
    }
  }

  private final void ensureBits()
    throws IOException
  {
    // 15 bits cover the longest deflate code, so decodeSymbol does not run short mid-code while
    // input lasts.
    if(bitBuffer[1] < 15L)
      refillBits();
  }

  private final void readBlockHeader()
    throws IOException
  {
    // The header is a last-block bit and 2 type bits: 0 stored, 1 fixed, 2 dynamic; 3 is rejected.
    lastBlock = readBits(1L) == 1;
    blockType = readBits(2L);
    if(blockType == 3)
      throw new IllegalArgumentException();
    if(blockType == 1)
    {
      initFixedTables(literalCodes, literalCodeLengths, distBaseCodes, distCodeLengths);
      initIdentity(literalValues);
      initIdentity(distCodeValues);
      buildTree(literalCodes, literalCodeLengths, literalValues, literalTree);
      buildTree(distBaseCodes, distCodeLengths, distCodeValues, distanceTree);
    } else
    if(blockType == 2)
    {
      // The counts arrive as literals minus 257, distances minus 1 and code-length codes minus 4.
      int literalCount = readBits(5L);
      int distanceCount = readBits(5L);
      int codeLengthCount = readBits(4L);
      // Guards the 286-entry literal arrays and the 30-entry distance arrays.
      if(literalCount + 257 > literalCodeLengths.length || distanceCount + 1 > distCodeLengths.length)
        throw new IOException("2");
      // Code-length code lengths arrive in this fixed order, 3 bits each; lengths not sent stay 0.
      int order[] = {
        16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 
        11, 4, 12, 3, 13, 2, 14, 1, 15
      };
      int symbols[] = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
        10, 11, 12, 13, 14, 15, 16, 17, 18
      };
      codeLengthBits = new byte[19];
      codeLengthCodes = new int[codeLengthBits.length];
      for(int n = 0; n < codeLengthCount + 4; n++)
        codeLengthBits[order[n]] = (byte)readBits(3L);

      assignCodes(codeLengthCodes, codeLengthBits);
      reverseCodes(codeLengthCodes, codeLengthBits);
      // 76 entries hold 38 nodes, enough for a full tree over 19 symbols.
      codeLengthTree = new short[76];
      buildTree(codeLengthCodes, codeLengthBits, symbols, codeLengthTree);
      // Old lengths are cleared, so entries beyond this block's counts stay 0 and get no code.
      clearBytes(literalCodeLengths);
      clearBytes(distCodeLengths);
      byte length = 0;

      int pos = 0;
      // One run of lengths covers 257 + literalCount literal codes followed by 1 + distanceCount
      // distance codes.
      while(pos < 258 + literalCount + distanceCount)
      {
        ensureBits();
        int repeat = decodeSymbol(bitBuffer, codeLengthTree);
        // Symbols 0–15 are literal lengths. 16 repeats the previous length 3–6 times, 17 writes
        // 3–10 zeros and 18 writes 11–138 zeros.
        if(repeat < 16)
        {
          length = (byte)repeat;
          repeat = 1;
        } else
        if(repeat == 16)
          repeat = readBits(2L) + 3;
        else
        if(repeat == 17)
        {
          length = 0;
          repeat = readBits(3L) + 3;
        } else
        if(repeat == 18)
        {
          length = 0;
          repeat = readBits(7L) + 11;
        }
        // A run that would cross the end of both tables is rejected.
        if(pos + repeat > 258 + literalCount + distanceCount)
          throw new IOException("4");
        for(int r = 0; r < repeat; r++, pos++)
          if(pos < literalCount + 257)
            literalCodeLengths[pos] = length;
          else
            distCodeLengths[pos - (literalCount + 257)] = length;
      }

      assignCodes(literalCodes, literalCodeLengths);
      initIdentity(literalValues);
      reverseCodes(literalCodes, literalCodeLengths);
      buildTree(literalCodes, literalCodeLengths, literalValues, literalTree);
      initIdentity(distCodeValues);
      assignCodes(distBaseCodes, distCodeLengths);
      reverseCodes(distBaseCodes, distCodeLengths);
      buildTree(distBaseCodes, distCodeLengths, distCodeValues, distanceTree);
    } else
    {
      // stored block: length, its one's complement, then raw bytes
      readBits(bitBuffer[1] & 7L);
      storedRemaining = readBits(8L) | readBits(8L) << 8;
      ensureBits();
      int complement = readBits(8L) + (readBits(8L) << 8);
      // NLEN must be the one's complement of LEN, so the two 16-bit values sum to 65535.
      if(storedRemaining + complement != 65535)
        throw new IOException("3");
      // Bytes already pulled into bitBuffer are handed out first; inflate reads the rest directly
      // from input.
      while(bitBuffer[1] != 0L && storedRemaining > 0) 
      {
        int value = readBits(8L);
        window[windowPos] = (byte)value;
        windowPos = windowPos + 1 & 0x7fff;
        outputBuffer[outputEnd] = (byte)value;
        outputEnd++;
        storedRemaining--;
      }
    }
    state = 1;
  }

  private final void refillBits()
    throws IOException
  {
    if(endOfInput)
      return;
    // Reads only as many bytes as fit in 64 bits: with 10 bits held, 7 - 1 = 6 bytes arrive,
    // giving 58 bits.
    int wanted = (int)(7L - bitBuffer[1] / 8L);
    int got = readInput(inputBuffer, 0, wanted);
    // A short read marks the end, and later calls return at once.
    if(got != wanted)
      endOfInput = true;
    for(int k = 0; k < got; k++)
    {
      bitBuffer[0] &= ~(255L << (int)bitBuffer[1]);
      // Negative bytes are lifted by 256 to 0–255 before being shifted above the bits already
      // held.
      if(inputBuffer[k] < 0)
        bitBuffer[0] |= (long)(inputBuffer[k] + 256) << (int)bitBuffer[1];
      else
        bitBuffer[0] |= (long)inputBuffer[k] << (int)bitBuffer[1];
      bitBuffer[1] += 8L;
    }

  }

  private final int readBits(long count)
    throws IOException
  {
    int result;
    if(count == 0L)
    {
      result = 0;
    } else
    {
      if(bitBuffer[1] < count)
        refillBits();
      // Takes the lowest count bits; every count passed here is at most 13, so the int mask is
      // exact.
      int value = (int)(bitBuffer[0] & (1 << (int)count) - 1);
      bitBuffer[0] >>>= (int)count;
      bitBuffer[1] -= count;
      result = value;
    }
    return result;
  }

  @Override
  public int available()
    throws IOException
  {
    // Decodes more only when fewer than 1024 bytes (buffer size minus 300) are waiting, then
    // reports how many are buffered.
    if(outputEnd - outputPos < outputBuffer.length - 300)
      inflate();
    int count = outputEnd - outputPos;
    return count;
  }

  @Override
  public void close()
    throws IOException
  {
    source.close();
    bitBuffer = null;
    literalTree = null;
    distanceTree = null;
    inputBuffer = null;
    window = null;
    outputBuffer = null;
    distBaseCodes = null;
    distCodeValues = null;
    distCodeLengths = null;
    literalCodeLengths = null;
    literalCodes = null;
    literalValues = null;
    skipBuffer = null;
    codeLengthTree = null;
    codeLengthCodes = null;
  }

  public int readByte()
    throws IOException
  {
    int i;
    // inputLimit caps the compressed bytes read. Once the source reports end of input, inputCount
    // jumps to the limit, so later calls return -1 without reading.
    if(inputLimit <= inputCount)
      i = -1;
    else
    if((i = source.read()) == -1)
      inputCount = inputLimit;
    else
      inputCount++;
    return i;
  }

  public int readInput(byte buffer[], int offset, int length)
    throws IOException
  {
    // Loops until the request is filled or the source ends, and returns -1 only if nothing was
    // read.
    if(inputLimit > inputCount)
    {
      length = inputLimit <= (inputCount + length) - offset ? offset + (inputLimit - inputCount) : length;
      int total = 0;
      int read;
      for(; length > 0; length -= read)
      {
        read = source.read(buffer, offset, length);
        if(read < 0)
        {
          if(total == 0)
            return -1;
          inputCount += total;
          return total;
        }
        total += read;
        offset += read;
      }

      if(total > 0)
        inputCount += total;
      return total;
    } else
    {
      return -1;
    }
  }

  public long skipInput(long count)
    throws IOException
  {
    long skipped = 0L;
    while(skipped < count)
    {
      // When source.skip makes no progress, one readByte either consumes a byte or reveals end of
      // input.
      long n = source.skip(count - skipped);
      if(n > 0L)
        inputCount += (int)n;
      else if(readByte() == -1)
        break;
      else
        n = 1L;
      skipped += n;
    }
    return skipped;
  }

  @Override
  public int read()
    throws IOException
  {
    if(outputEnd - outputPos == 0)
      inflate();
    if(outputEnd - outputPos == 0)
      return -1;
    else
      return outputBuffer[outputPos++] + 256 & 0xff;
  }

  @Override
  public int read(byte[] buffer)
    throws IOException
  {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int offset, int length)
    throws IOException
  {
    if(outputEnd - outputPos < outputBuffer.length - 300)
      inflate();
    int count = (int)available();
    if(length <= count)
      count = length;
    System.arraycopy(outputBuffer, outputPos, buffer, offset, count);
    outputPos += count;
    // -1 signals the end only when nothing was buffered and at least one byte was asked for; a
    // zero-length request returns 0.
    return count != 0 || length == 0 ? count : -1;
  }

  @Override
  public long skip(long count)
    throws IOException
  {
    // Reads through a 1024-byte scratch buffer and stops at the requested count, at state 3, or
    // when a read yields nothing.
    skipBuffer = new byte[skipBufferSize];
    long skipped = 0L;
    int n;
    for(; skipped < count && state != 3 && (n = read(skipBuffer, 0, (int)Math.min(skipBufferSize, count - skipped))) > 0; skipped += n)
      ;

    return skipped;
  }

  boolean endOfInput = false;
  InputStream source;
  boolean headerRead = false;
  byte state = 0;
  /**
   * 32768 bytes, matching the 0x7fff masks on windowPos.
   */
  byte window[] = new byte[32768];
  int windowPos = 0;
  /**
   * 1024 bytes plus the 300-byte headroom that inflate keeps free.
   */
  byte outputBuffer[] = new byte[1324];
  int skipBufferSize = 1024;
  int outputEnd = 0;
  int outputMark = 0;
  int outputPos = 0;
  /**
   * Slot 0 holds pending bits, lowest first; slot 1 counts them.
   */
  long bitBuffer[] = new long[2];
  short literalTree[] = new short[1152];
  short distanceTree[] = new short[128];
  /**
   * Eight bytes cover refillBits' maximum of seven per call.
   */
  byte inputBuffer[] = new byte[8];
  /**
   * Bytes of the current stored block still to copy.
   */
  int storedRemaining;
  boolean lastBlock;
  int blockType;
  int distBaseCodes[] = new int[30];
  int distCodeValues[] = new int[30];
  byte distCodeLengths[] = new byte[30];
  int literalCodes[] = new int[286];
  int literalValues[] = new int[286];
  byte literalCodeLengths[] = new byte[286];
  /**
   * Pairs of (extra bits, base length) for length symbols 257–285.
   */
  public static final int lengthTable[] = {
    0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 
    0, 8, 0, 9, 0, 10, 1, 11, 1, 13, 
    1, 15, 1, 17, 2, 19, 2, 23, 2, 27, 
    2, 31, 3, 35, 3, 43, 3, 51, 3, 59, 
    4, 67, 4, 83, 4, 99, 4, 115, 5, 131, 
    5, 163, 5, 195, 5, 227, 0, 258
  };
  /**
   * Pairs of (extra bits, base distance) for distance symbols 0–29.
   */
  public static final int distanceTable[] = {
    0, 1, 0, 2, 0, 3, 0, 4, 1, 5, 
    1, 7, 2, 9, 2, 13, 3, 17, 3, 25, 
    4, 33, 4, 49, 5, 65, 5, 97, 6, 129, 
    6, 193, 7, 257, 7, 385, 8, 513, 8, 769, 
    9, 1025, 9, 1537, 10, 2049, 10, 3073, 11, 4097, 
    11, 6145, 12, 8193, 12, 12289, 13, 16385, 13, 24577
  };
  byte codeLengthBits[];
  short codeLengthTree[];
  int codeLengthCodes[];
  int inputCount;
  /**
   * No limit unless changed.
   */
  int inputLimit = Integer.MAX_VALUE;
  byte skipBuffer[];
  
}
