/*
 * Turns a server byte stream into laid-out page content, and encodes or decodes UCItem trees in a
 * tagged varint format shaped like protocol buffers. runLoop reads int headers from input and
 * routes them. Resource chunks go to processMessage, and page bodies go through reloadStream to
 * parseBody, which turns readTaggedFields records into layoutEngine calls. Stream-switch headers
 * wrap bufferStream in gzip or LZMA and keep the previous stream in backupInput. parseByType
 * instead runs a markup parser and hands the page to runWmlLocate or layoutDocument, which both
 * wait on the locate's network engine and then dispatch page events; the static reader and writer
 * helpers back loadItemsWithCanvas, which rebuilds stored items from table entries.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Image;
import solterix.net.ConnectivityStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class ParseEngine {
	/**
	 * The size constants match the byte counts computeSize adds for fixed-width values: 8 for
	 * 64-bit, 4 for 32-bit, 1 for a boolean after its tag.
	 */
	public static final byte FIXED64_SIZE = 8;
	public static final byte BOOL_SIZE = 1;
	public static final byte FLOAT_SIZE = 4;
	/**
	 * makeTag, wireTypeOf and fieldNumberOf hardcode the same shift of 3 and mask of 7 instead of
	 * reading these constants, so changing them here changes nothing.
	 */
	public static final byte TAG_TYPE_BITS = 3;
	public static final byte TAG_SHIFT = 3;
	/**
	 * skipUnknown accepts wire types 0, 1, 2 and 5, and kindOf only ever returns these four; the
	 * group types 3 and 4 make skipUnknown throw.
	 */
	public static final byte WIRETYPE_VARINT = 0;
	public static final byte WIRETYPE_FIXED64 = 1;
	public static final byte WIRETYPE_LENGTH_DELIMITED = 2;
	public static final byte WIRETYPE_START_GROUP = 3;
	public static final byte WIRETYPE_END_GROUP = 4;
	public static final byte WIRETYPE_FIXED32 = 5;
	public static final byte LABEL_OPTIONAL = 1;
	public static final byte LABEL_REQUIRED = 2;
	public static final byte LABEL_REPEATED = 3;
	/**
	 * These TYPE_ codes are compared with an item's m in kindOf, readField, writeItem and
	 * computeSize; for example TYPE_SINT32 (3) travels as wire type 0 and is zigzag-coded both
	 * ways.
	 */
	public static final byte TYPE_INT32 = 1;
	public static final byte TYPE_UINT32 = 2;
	public static final byte TYPE_SINT32 = 3;
	public static final byte TYPE_FIXED32 = 4;
	public static final byte TYPE_SFIXED32 = 5;
	public static final byte TYPE_INT64 = 6;
	public static final byte TYPE_UINT64 = 7;
	public static final byte TYPE_SINT64 = 8;
	public static final byte TYPE_FIXED64 = 9;
	public static final byte TYPE_SFIXED64 = 10;
	public static final byte TYPE_BOOL = 11;
	public static final byte TYPE_STRING = 12;
	public static final byte TYPE_BYTES = 13;
	public static final byte TYPE_MESSAGE = 14;
	public static final byte FIXED32_SIZE = 4;

	private PageData pageData = null;
	private DataInputStream input = null;
	/**
	 * Set to the pre-switch stream by switchToGzipStream and by the 40004 branch of runLoop;
	 * runLoop falls back to it once the decompressed stream throws EOFException.
	 */
	private DataInputStream backupInput = null; // 备份流，应对可能的流换流
	/**
	 * Its bytesRead counter lets processMessage skip the unread rest of a failed chunk, and
	 * closeStreams subtracts it from networkEngine.i.
	 */
	private UCBufferInputStream bufferStream = null;
	private LayoutEngine layoutEngine = null;
	/**
	 * Read from the stream in runLoop for the 20008, 20011 and 20012 headers, then passed as the
	 * width argument to setViewport and used to size a memory request in reloadStream.
	 */
	private int sourceVersion = 0x01;
	private int streamStartPos = 0x01; // 页面初始stream位置
	/**
	 * processMessage adds each chunk's declared length to this value.
	 */
	private int bytesRead = 0x01; // 已读取的数据长度
	/**
	 * Seeded from pageData.V in runLoop when that is positive, overwritten by reloadStream with
	 * the next int of the stream, and passed as the height argument to setViewport.
	 */
	private int pageSerial = 0x01;
	private int chunkCount = 0; // 数据片数量计数
	private WebCanvas canvas = null;
	private WebWindow window = null;
	public NetworkEngine networkEngine = null;
	/**
	 * handleDirective fills five slots: 0 dwurl, 1 dwreferer, 2 dwcookie, 3 dwfilename, 4 a fixed
	 * marker written with the cookie. The array goes to the canvas when dwcookie arrives, so the
	 * other keys must come before it.
	 */
	private String[] downloadParams = null;
	/**
	 * Stays -1 until a download_type directive sets 0 or 1; any other value takes the (byte)2
	 * branch when dwcookie is handled.
	 */
	int downloadMode = -1;
	private WMLLocate20 wmlLocate20 = null;
	private WMLLocate wmlLocate = null;
	private Hashtable resourceTable = null;
	private int parseFlags = 0x00;
	/**
	 * Maps a resource id string to {combined 64-bit key, expiry}. cacheEntry fills it for entries
	 * with a positive expiry, and processMessage reads it when a chunk with that URL arrives.
	 */
	private Hashtable pendingResources = null;
	/**
	 * Computed from networkEngine.z on the first chunk that needs caching, then reused for the
	 * rest of the page.
	 */
	private String cacheKey = null;

	/**
	 * Delegates with flags 0 and no layout engine, so the full constructor creates one from
	 * pageData.
	 */
	public ParseEngine(WebCanvas canvas, WebWindow window,
			PageData pageData, DataInputStream dis, UCBufferInputStream inputStream) {
		this(canvas, window, pageData, dis, inputStream, 0x00, null);
	}

	/**
	 * Stores the stream and view references as given; nothing is read from the streams until
	 * runLoop, parseByType or parseBody runs.
	 */
	public ParseEngine(WebCanvas canvas, WebWindow window,
			PageData pageData, DataInputStream dis, UCBufferInputStream inputStream,
			int flags, LayoutEngine layoutEngine) {
		this.pageData = pageData;
		this.input = dis;
		this.bufferStream =inputStream;
		this.canvas = canvas;
		this.window = window;
		this.parseFlags = flags;

		try {
			// If LayoutEngine.create throws, the exception is swallowed and layoutEngine stays
			// null.
			this.layoutEngine = layoutEngine != null ? layoutEngine : LayoutEngine.create(this.pageData);
		} catch (Exception e) {

		}
	}

	// 字段类型对应的编码方式
	private static byte kindOf(byte dispatchKey)
    {
        // Maps a TYPE_ code to the wire type it travels as. Varint kinds (1, 2, 3, 6, 7, 8, 11)
        // give 0, 32-bit fixed (4, 5) give 5, 64-bit fixed (9, 10) give 1, and string, bytes and
        // message (12 to 14) give 2.
        switch (dispatchKey)
        {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 11:
                return (byte)0;
            case 4:
            case 5:
                return (byte)5;
            case 9:
            case 10:
                return (byte)1;
            case 12:
            case 13:
            case 14:
                return (byte)2;
        }
        // -1 never equals a wireTypeOf result, which lies in 0 to 7, so an unknown type code makes
        // readField skip the value.
        return (byte)-1;
    }

	/**
	 * Reads one body record into caller-owned arrays and returns the record's type byte. Every
	 * array is cleared first, so values from the previous record never leak into this one. mask[0]
	 * to mask[4] receive one bit per filled slot for ints, shorts, longs, flags and bytes, in that
	 * order. After the type byte a short gives the byte budget of the record. Each field starts
	 * with a key byte whose range picks the kind: 100 and up a short, 80 up bytes, 60 up an int,
	 * 40 up a flag, 20 up a byte, below 20 a discarded int list.
	 */
	private final byte readTaggedFields(DataInputStream src, byte[][] bytes, int[] ints, byte[] longs, boolean[] flags, short[] shorts, byte[] mask)
        throws IOException
    {
        for (int i = 0; i < mask.length; i++)
        {
            mask[i] = (byte)0;
        }
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte[])null;
        }
        for (int i = 0; i < ints.length; i++)
        {
            ints[i] = 0;
        }
        for (int i = 0; i < longs.length; i++)
        {
            longs[i] = (byte)0;
        }
        for (int i = 0; i < flags.length; i++)
        {
            flags[i] = false;
        }
        for (int i = 0; i < shorts.length; i++)
        {
            shorts[i] = (short)0;
        }
        byte result = src.readByte();
        // nRead is reduced by every byte consumed, including the key byte, so the loop ends once
        // the declared length is used up; a key byte of -1 ends the record early.
        int nRead = src.readShort();
        while (nRead > 0)
        {
            byte msb = src.readByte();
            nRead--;
            if (msb == -1)
            {
                return result;
            }
            // Example: key 102 stores the following short in shorts[2] and ORs 1 << 2 = 4 into
            // mask[1]. A slot outside the array still consumes its payload, so the stream stays
            // aligned.
            if (msb >= 100)
            {
                byte sub = (byte)(msb - 100);
                short val = src.readShort();
                nRead -= 2;
                if (sub >= 0 && sub < shorts.length)
                {
                    shorts[sub] = val;
                    mask[1] = (byte)((1 << sub) | mask[1]);
                }
            }
            else if (msb >= 80)
            {
                byte sub = (byte)(msb - 80);
                byte[] data = Common.a(src);
                // The budget is charged the array length plus 2 for this field kind.
                nRead -= data.length + 2;
                if (sub >= 0 && sub < bytes.length)
                {
                    bytes[sub] = data;
                    mask[4] = (byte)((1 << sub) | mask[4]);
                }
            }
            else if (msb >= 60)
            {
                byte sub = (byte)(msb - 60);
                int val = src.readInt();
                nRead -= 4;
                if (sub >= 0 && sub < ints.length)
                {
                    ints[sub] = val;
                    mask[0] = (byte)((1 << sub) | mask[0]);
                }
            }
            else if (msb >= 40)
            {
                byte sub = (byte)(msb - 40);
                // A flag has no payload: the key byte alone sets it.
                if (sub >= 0 && sub < flags.length)
                {
                    flags[sub] = true;
                    mask[3] = (byte)((1 << sub) | mask[3]);
                }
            }
            else if (msb >= 20)
            {
                byte sub = (byte)(msb - 20);
                byte val = src.readByte();
                nRead--;
                if (sub >= 0 && sub < longs.length)
                {
                    longs[sub] = val;
                    mask[2] = (byte)((1 << sub) | mask[2]);
                }
            }
            else
            {
                // Keys below 20 carry a non-negative count followed by that many ints, all read
                // and dropped. A negative count throws IOException, which parseBody catches to end
                // the body.
                int segmentCount = src.readInt();
                nRead -= 4;
                if (segmentCount < 0)
                {
                    throw new IOException();
                }
                for (int i = 0; i < segmentCount; i++)
                {
                    src.readInt();
                    nRead -= 4;
                }
            }
        }
        return result;
    }

	/**
	 * Size of a nested message field: tag, varint length, then the body size from computeSize.
	 * Sizing the tag with wire type 0 gives the same count as wire type 2, because varintSize only
	 * looks at bit 7 and above.
	 */
	private static int sizeOfItem(int fieldNum, UCItem item)
    {
        int val = computeSize(item);
        return ((tagSize(fieldNum, (byte)0) + varintSize(val)) + val);
    }

	/**
	 * Uses the same Common.i conversion as writeStringField, so the counted length equals the
	 * written length.
	 */
	private static int sizeOfString(int fieldNum, String str)
    {
        byte[] bytes = Common.i(str);
        return ((tagSize(fieldNum, (byte)0) + varintSize(bytes.length)) + bytes.length);
    }

	private static int sizeOfBytes(int fieldNum, byte[] bytes)
    {
        return ((tagSize(fieldNum, (byte)0) + varintSize(bytes.length)) + bytes.length);
    }

	/**
	 * Polls nwe every 50 ms until its Y becomes 2, flushing the layout whenever nwe.ar has changed
	 * and more than 3 s have passed, or once when (ar & 3) == 3. Returns 1 if any flush happened,
	 * which layoutDocument uses to skip its own first flush. Returns 0 at once when nwe or its W
	 * is null.
	 */
	private int waitForEngine(NetworkEngine nwe)
    {
        int protect_layout = 0;
        if ((this.networkEngine != null) && (this.networkEngine.V == 2))
        {
            this.networkEngine.i();
        }
        if ((nwe == null) || (nwe.W == null))
        {
            return protect_layout;
        }
        if ((nwe.W.size() > 0) && (RMSDataManager.I != 0))
        {
            this.networkEngine.c(3);
        }
        // The loop exits only when Y becomes 2 or a Throwable, such as an interrupt during sleep,
        // breaks it.
        nwe.Y = 1;
        long before_startwe = System.currentTimeMillis();
        int curNr = 0;
        protect_layout = 0;
        int loopc = 0;
        int error = 0;
        while (nwe.Y != 2)
        {
            try
            {
                // Example: if ar moved from 4 to 7 and 3200 ms have passed, the layout is flushed
                // and the timer restarts. The (ar & 3) == 3 clause fires only on the first such
                // pass, because loopc is set to 1.
                if ((((System.currentTimeMillis() - before_startwe) > 3000 && nwe.ar != curNr) || 
					(((nwe.ar & 3) == 3 && loopc == 0))))
                {
                    if (((nwe.ar & 3) == 3) && loopc == 0)
                    {
                        loopc = 1;
                    }
                    flushLayout(false, false);
                    curNr = nwe.ar;
                    before_startwe = System.currentTimeMillis();
                    if (nwe.W.size() <= 3)
                    {
                    }
                    // error limits window.pressOk to one call per wait, counting the call after
                    // the loop.
                    if (error == 0)
                    {
                        if (this.window != null)
                        {
                            this.window.pressOk();
                        }
                        error = 1;
                    }
                    protect_layout = 1;
                }
                Thread.sleep(50L);
            }
            catch (Throwable ex)
            {
                break;
            }
        }
        // A change of ar during the last sleep triggers one more flush, so that content also
        // reaches the screen.
        if (nwe.ar != curNr)
        {
            flushLayout(false, false);
            if (error == 0 && this.window != null)
            {
                this.window.pressOk();
            }
            protect_layout = 1;
        }
        Thread.yield();
        return protect_layout;
    }

	/**
	 * Sums the encoded size of every child slot and of each item chained behind it through h,
	 * skipping null values. The per-type sizes mirror what writeItem emits, so writeMessageField's
	 * length prefix covers exactly the bytes writeItems writes.
	 */
	private static int computeSize(UCItem item)
    {
        int size = 0;
        int count = countChildren(item);
        for (int i = 0; i < count; i++)
        {
            UCItem child = getChild(item, i);
            if (child != null)
            {
                // continue inside this do-while jumps to the while test, so a null value still
                // advances along h.
                do
                {
                    Object val = child.n;
                    if (val == null)
                    {
                        child = child.h;
                        continue;
                    }
                    switch (child.m)
                    {
                        case 1:
                            if (val instanceof Integer)
                            {
                                size += sizeOfSignedField(child.a, ((Integer)val).intValue());
                            }
                            break;
                        case 3:
                            if (val instanceof Integer)
                            {
                                size += sizeOfSignedZigzag(child.a, ((Integer)val).intValue());
                            }
                            break;
                        case 2:
                            if (val instanceof Integer)
                            {
                                size += sizeOfFixed32Field(child.a, ((Integer)val).intValue());
                            }
                            break;
                        case 12:
                            if (val instanceof String)
                            {
                                size += sizeOfString(child.a, (String)val);
                            }
                            break;
                        case 13:
                            if (val instanceof byte[])
                            {
                                size += sizeOfBytes(child.a, (byte[])val);
                            }
                            break;
                        case 11:
                            if (val instanceof Boolean)
                            {
                                size += (tagSize(child.a, (byte)0) + 1);
                            }
                            break;
                        case 4:
                            if (val instanceof Integer)
                            {
                                size += (tagSize(child.a, (byte)0) + 4);
                            }
                            break;
                        case 5:
                            if (val instanceof Integer)
                            {
                                size += (tagSize(child.a, (byte)0) + 4);
                            }
                            break;
                        case 9:
                            if (val instanceof Long)
                            {
                                size += (tagSize(child.a, (byte)0) + 8);
                            }
                            break;
                        case 10:
                            if (val instanceof Long)
                            {
                                size += (tagSize(child.a, (byte)0) + 8);
                            }
                            break;
                        // Nested messages recurse through sizeOfItem, which calls computeSize on
                        // the child's own array.
                        case 14:
                            size += sizeOfItem(child.a, child);
                            break;
                    }

                    child = child.h;
                }
                while (child != null);
            }
        }
        return size;
    }

	/**
     * 从流中读取一个变长整数
     * @return 读取的数值
     * @throws IOException
     */
    public static int readSize(DataInputStream src)
        throws IOException
    {
        return readVarint(src);
    }

	/**
     * 按字段编号查找子字段
     * @param item 父消息
     * @param childNum 字段编号
     * @return child字段UCItem，找不到时为null
     */
    public static UCItem findChild(UCItem item, int childNum)
    {
        // Linear scan that matches children by their field number a rather than by position.
        // readItems relies on this, and a field number with no child gives null, so readField
        // skips that value.
        Object[] arr = (Object[])item.n;
        int len = arr.length;
        for (int i = 0; i < len; i++)
        {
            if (!(arr[i] instanceof UCItem))
            {
                continue;
            }
            UCItem child = (UCItem)arr[i];
            if (childNum == child.a)
            {
                return child;
            }
        }
        return null;
    }

	/**
     * 根据保存ID来读取存储 item 信息
     * @param storeName
     * @param container
     * @return Vector
     */
    public static Vector loadItems(Hashtable table, String storeName, UCItem container)
    {
    	return loadItemsWithCanvas(table, storeName, container, null);
    }
    
	/**
	 * Decodes each stored chunk chained from table[storeName] through h into a copy of container,
	 * returning one filled container per chunk. Entries with no data are refetched from the
	 * canvas, then from RMSDataManager. A gzip-flagged entry (q) is inflated once and written
	 * back, so later loads skip inflation. Returns null when the key is missing, nothing can be
	 * fetched, or an exception escapes the loop.
	 */
	public static Vector loadItemsWithCanvas(Hashtable table, String storeName, UCItem container,
			WebCanvas canvas) {
		Vector results = null;
		UCItem item;
		UCItem repo;
		try {
			if (!table.containsKey(storeName)) {
				return null;
			}
			item = (UCItem) table.get(storeName);
			repo = container;
		} catch (Exception e) {
			return null;
		}
		try {
			while (true) {
				byte[] dataByteArray = (byte[]) item.n;
				// A value of one byte or less counts as empty; this also catches entries whose n
				// was cleared after inflating below.
				if (dataByteArray == null || dataByteArray.length <= 1) {
					// 数据为空时先从canvas中取，取不到再从RMS中取
					if (canvas != null) {
						// The canvas result replaces item even when it is null, and only then is
						// RMS asked.
						item = canvas.a(storeName);
					}
					if (item == null) {
						item = RMSDataManager.g(storeName);
					}
					if (item == null) {
						return null;
					}
					dataByteArray = (byte[]) item.n;
					// If the refetched entry is still empty, its successor in the h chain is tried
					// instead.
					if (dataByteArray == null || dataByteArray.length <= 1) {
						item = item.h;
						if (item == null) {
							return results;
						}
						continue;
					}
				}

				ByteArrayInputStream bais = null;
				DataInputStream dis;
				try {
					if (item.q) {
						// The last item.l bytes are kept out of the compressed or encoded body;
						// storeResource sets l to 2 for entries it passed through Common.b(value,
						// true).
						bais = new ByteArrayInputStream(dataByteArray, 0, dataByteArray.length - item.l);
						GZIPInputStream gis = new GZIPInputStream(bais);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);

						byte[] buf = new byte[1024];
						int len = 0;
						while (-1 != len) {
							len = gis.read(buf, 0, 1024);
							if (len != -1) {
								dos.write(buf, 0, len);
							}
						}
						gis.close();
						// The trailing l bytes are copied after the inflated data, so the
						// rewritten entry keeps the same tail, and the read below again excludes
						// it.
						dos.write(dataByteArray, dataByteArray.length - item.l,
								item.l);
						// Entries with m other than 1 (private ones from storeResource) keep the
						// inflated bytes; others have n cleared, so the next load refetches them.
						if (item.m != 1) {
							item.n = baos.toByteArray();
						} else {
							item.n = null;
						}
						item.q = false;
						WebCanvas.k(true);
						bais = new ByteArrayInputStream(baos.toByteArray(), 0,
								baos.toByteArray().length - item.l);
						dis = new DataInputStream(bais);
					} else {
						bais = new ByteArrayInputStream(dataByteArray, 0, dataByteArray.length
								- item.l);
						dis = new DataInputStream(bais);
					}
				} catch (Exception e) {
					dis = null;
				}
				try {
					// If stream setup failed, dis is null and readItems returns at once, so an
					// unfilled container is still added to the results.
					readItems(dis, repo);

					if (results == null) {
						results = new Vector();
					}
					results.addElement(repo);
				} catch (Exception e) {
				} finally {
					item = item.h;
					if (item != null) {
						// Each further chunk decodes into a fresh structural copy of the
						// container, so earlier results are not overwritten.
						repo = cloneContainer(repo);
					}

					try {
						if (bais != null) {
							bais.close();
						}
						if (dis != null) {
							dis.close();
						}
					} catch (Exception e) {
					}
				}
				if (item == null) {
					return results;
				}
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
     * 写入一个变长整型字段
     */
    public static void writeVarintField(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        // Same encoding as writeInt32Field: wire type 0 tag, then the value as a varint, five
        // bytes when it is negative.
        writeTag(fieldNum, (byte)0, dos);
        writeVarint(value, dos);
    }

	/**
	 * Combines id (high 32 bits) and nni (low 32 bits) into one key and does nothing when either
	 * is zero. With a positive expiry, the key and expiry are stored under url for processMessage
	 * to cache the chunk when it arrives. Otherwise, data already returned by NetworkEngine.b goes
	 * to the layout engine at once. NetworkEngine.d is then called with the key, which may be
	 * null.
	 */
	private final void cacheEntry(int nni, int id, String url, int expiry)
    {
        Long id2 = null;
        try
        {
            if (nni != 0 && id != 0)
            {
                // Example: id 5 and nni 7 give (5 << 32) | 7 = 21474836487. Masking nni with
                // 0xFFFFFFFFL stops a negative nni from filling the high half with ones.
                id2 = new Long(((((long)id)&-1) << 32) | ((long)nni & 0xFFFFFFFFL));
            }
            if (id2 != null)
            {
                Object[] arr = NetworkEngine.b(id2);
				if (expiry > 0) {
					if (this.pendingResources == null) {
						this.pendingResources = new Hashtable();
					}
					this.pendingResources.put(url, new long[] { id2, (long) expiry });
				} else if (arr != null) {
					int[] size = Common.c((byte[]) arr[0]);
					layoutEngine.a(url, null, (byte[]) arr[0], size[0],
							size[1]);
				}
            }
        }
        catch (Throwable ex)
        {
        }
        NetworkEngine.d(id2);
    }

	/**
	 * Fixed 64-bit field: a wire type 1 tag, then eight little-endian bytes, which computeSize
	 * counts as the tag plus 8.
	 */
	private static void writeLongField(int fieldNum, long value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)1, dos);
        writeFixed64(value, dos);
    }

    /**
     * 读取一个字段并存入对应的容器，类型不匹配时跳过该字段
     * @param fieldNum 字段tag
     * @param container 字段容器
     * @param src
     * @throws IOException
     */
    private static void readField(int fieldNum, UCItem container, DataInputStream src)
        throws IOException
    {
        // fieldNum is the raw tag read by readItems. When no child matched, or its low three bits
        // differ from the wire type of the child's type code, the value is skipped so the stream
        // stays aligned.
        if (container == null || wireTypeOf(fieldNum) != kindOf(container.m))
        {
            skipUnknown(src, fieldNum);
        }
        else
        {
            UCItem parent = null;
            UCItem nitem;
            
            // For repeated fields (l == 3) with q set, the value goes into the container itself
            // and q is cleared. Otherwise a copy is filled and appended after the last item in the
            // h chain, so repeated values accumulate in arrival order.
            boolean repeated = container.l == 3;
            if (repeated)
            {
                if (!container.q)
                {
                    parent = container;
                    while (parent.h != null)
                    {
                        parent = parent.h;
                    }
                    nitem = copyItem(container);
                }
                else
                {
                    container.q = false;
                    nitem = container;
                }
            }
            else
            {
                nitem = container;
            }
            switch (nitem.m)
            {
                case 1:
                case 2:
                    // Types 1 and 2 are plain varints, 3 is zigzag-coded, and 4 and 5 are four
                    // little-endian bytes.
                    nitem.n = new Integer(readSize(src));
                    break;
                case 3:
                    nitem.n = new Integer(readZigzag(src));
                    break;
                case 4:
                case 5:
                    nitem.n = new Integer(readFixed32(src));
                    break;
                case 9:
                case 10:
                    nitem.n = new Long(readFixed64(src));
                    break;
                case 11:
                    nitem.n = new Boolean(readBool(src));
                    break;
                case 12:
                case 13:
                    // Strings and bytes share the length-prefixed read; only the final conversion
                    // differs.
                    byte[] arr = readLengthDelimited(src, readVarint(src));
                    if (nitem.m == 13)
                    {
                        nitem.n = arr;
                    }
                    else
                    {
                        nitem.n = Common.a(arr);
                    }
                    break;
                case 14:
                    // A nested message fills nitem's own child array in place, bounded by its
                    // length prefix.
                    readNested(src, nitem);
                    break;
            }
            // The copy is linked only after a successful read, so an exception in the middle of a
            // value leaves the chain unchanged.
            if (repeated && parent != null)
            {
                parent.h = nitem;
            }
        }
    }

	/**
	 * Returns exactly size bytes. Up to 4096 they come from one readFully; larger values are
	 * copied in 4096-byte pieces so short reads are retried. An early end of stream raises
	 * EOFException, and a negative size throws IOException.
	 */
	private static byte[] readLengthDelimited(DataInputStream src, int size)
        throws IOException
    {
        if (size < 0)
        {
            throw new IOException();
        }
        if (size <= 4096)
        {
            byte[] arr = new byte[size];
            readBytes(src, arr);
            return arr;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
        byte[] buf = new byte[4096];
        int remaining = size;
        while (remaining > 0)
        {
            int n = src.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0)
            {
                throw new EOFException();
            }
            baos.write(buf, 0, n);
            remaining -= n;
        }
        return baos.toByteArray();
    }

	/**
	 * The body length must be known before the body is written because the prefix comes first, so
	 * computeSize walks the tree once before writeItems walks it again.
	 */
	private static void writeMessageField(int fieldNum, UCItem msg, DataOutputStream dos)
        throws IOException
    {
        int len = computeSize(msg);
        writeTag(fieldNum, (byte)2, dos);
        writeVarint(len, dos);
        writeItems(dos, msg);
    }

	/**
	 * Receives the byte count of a length-delimited value from skipUnknown and passes it to skip.
	 */
	private static void skipField(int fieldNum, DataInputStream src)
        throws IOException
    {
        src.skip(fieldNum);
    }

    /**
     * 写入变长整型(VarInt)字节串
     */
    private static void writeVarint(int value, DataOutputStream dos)
        throws IOException
    {
        // Negative values take the loop, seven bits per byte with the high bit set while more
        // remain; >>> shifts in zeros, so this ends after five bytes. Example: -1 writes 0xFF four
        // times, then 0x0F.
        if ((0x80000000&value) != 0)
        {
            int val = value;
            while ((val & ~0x7FL) != 0L)
            {
                dos.write((val & 0x7F) | 0x80);
                val >>>= 7;
            }
            dos.write(val);
        }
        else
        {
            // Non-negative values are built in a buffer where every byte first gets the
            // continuation bit; the last byte used has that bit cleared. Example: 300 gives 0xAC,
            // then 0x02.
            byte[] arr = new byte[5];
            int i = 0;
            
            arr[i] = (byte)(value | 0x80);
            i++;
            if (value >= 128)
            {
                arr[i] = (byte)((value >> 7) | 0x80);
                i++;
                if (value >= 16384)
                {
                    arr[i] = (byte)((value >> 14) | 0x80);
                    i++;
                    if (value >= 2097152)
                    {
                        arr[i] = (byte)((value >> 21) | 0x80);
                        i++;
                        if (value >= 268435456)
                        {
                            // The fifth byte holds the top four bits and needs no continuation
                            // bit.
                            arr[i] = (byte)(value >> 28);
                            i++;
                        }
                        else
                        {
                            arr[(i - 1)] = (byte)(arr[(i - 1)] & 0x7F);
                        }
                    }
                    else
                    {
                        arr[(i - 1)] = (byte)(arr[(i - 1)] & 0x7F);
                    }
                }
                else
                {
                    arr[(i - 1)] = (byte)(arr[(i - 1)] & 0x7F);
                }
            }
            else
            {
                arr[(i - 1)] = (byte)(arr[(i - 1)] & 0x7F);
            }
            dos.write(arr, 0, i);
        }
    }

	/**
     * 写入一个字符串字段
     * @param fieldNum
     * @param value
     * @param dos
     * @throws IOException
     */
    private static void writeStringField(int fieldNum, String value, DataOutputStream dos)
        throws IOException
    {
        byte[] arr = Common.i(value);
        writeBytesField(fieldNum, arr, dos);
    }

	/**
     * 写入一个布尔字段
     * @param id
     * @param b
     * @param dos
     * @throws IOException
     */
    private static void writeBoolField(int id, boolean b, DataOutputStream dos)
        throws IOException
    {
        writeTag(id, (byte)0, dos);
        writeVarint(b ? 1 : 0, dos);
    }

	/**
     * 写入一个字节串字段
     * @param fieldNum
     * @param value 值
     * @throws IOException
     */
    private static void writeBytesField(int fieldNum, byte[] value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)2, dos);
        writeVarint(value.length, dos);
        writeBytes(value, dos);
    }

	/**
	 * Least significant byte first, matching readLittleEndianLong. Example: 0x0102 writes 02 01,
	 * then six zero bytes.
	 */
	private static void writeFixed64(long value, DataOutputStream dos)
        throws IOException
    {
        dos.write(((int)value) & 0xFF);
        dos.write(((int)(value >> 8)) & 0xFF);
        dos.write(((int)(value >> 16)) & 0xFF);
        dos.write(((int)(value >> 24)) & 0xFF);
        dos.write(((int)(value >> 32)) & 0xFF);
        dos.write(((int)(value >> 40)) & 0xFF);
        dos.write(((int)(value >> 48)) & 0xFF);
        dos.write(((int)(value >> 56)) & 0xFF);
    }

    /**
     * Writes item and every item chained after it through h, one field each, skipping null values.
     * A value whose Java type does not match its type code is left out, as computeSize also leaves
     * it out. Type 2 goes out as a varint; types 4 and 5 both go out as four fixed bytes.
     */
    private static void writeItem(UCItem item, DataOutputStream output)
        throws IOException
    {
        UCItem _item = item;
        do
        {
            int id = _item.a;
            Object val = _item.n;
            if (val == null)
            {
                _item = _item.h;
                // continue jumps to the loop test, so the chain still advances past a null value.
                continue;
            }
            switch (_item.m)
            {
                case 1:
                    if (val instanceof Integer)
                    {
                        ParseEngine.writeVarintField(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 2:
                    if (val instanceof Integer)
                    {
                        ParseEngine.writeInt32Field(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 3:
                    if (val instanceof Integer)
                    {
                        ParseEngine.writeSigned32Field(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 4:
                    if (val instanceof Integer)
                    {
                        ParseEngine.writeFixed32Field(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 5:
                    if (val instanceof Integer)
                    {
                        ParseEngine.writeFixedField(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 12:
                    if (val instanceof String)
                    {
                        ParseEngine.writeStringField(id, (String)val, output);
                    }
                    break;
                case 13:
                    if (val instanceof byte[])
                    {
                        ParseEngine.writeBytesField(id, (byte[])val, output);
                    }
                    break;
                case 11:
                    if (val instanceof Boolean)
                    {
                        ParseEngine.writeBoolField(id, ((Boolean)val).booleanValue(), output);
                    }
                    break;
                case 14:
                    // Passes the item itself; its value is the child array, which writeItems
                    // writes after the length prefix.
                    ParseEngine.writeMessageField(id, _item, output);
                    break;
                case 9:
                case 10:
                    if (val instanceof Long)
                    {
                        ParseEngine.writeLongField(id, ((Long)val).longValue(), output);
                    }
                    break;
            }
            
            _item = _item.h;
        }
        while (_item != null);
    }

	/**
	 * Scans pageData.ao for an ontimer event, an onenterforward event with a target (b != -1), or
	 * a refresh|... string, then sets up networkEngine for the follow-up request. For
	 * onenterforward, the event's parameter table is copied into the variable repository after
	 * resolving values that start with $. The target comes from the form element at evt.b when
	 * there is one, otherwise from the refresh string.
	 */
	private final void dispatchEvents(WMLLocate nd)
    {
        if ((this.pageData.ao == null) || (this.pageData.ao.size() == 0))
        {
            return;
        }
        boolean executeTimerPrev = false;
		boolean goForwardImmediatePrev = false;
        String timeoutMsg = null;
        WMLEvent evt = null;
        for (int i = 0, len = this.pageData.ao.size(); i < len; i++)
        {
            Object val = this.pageData.ao.elementAt(i);
            if (val instanceof WMLEvent)
            {
                evt = (WMLEvent)val;
                // An ontimer event stops the scan at once, and evt keeps pointing at it for the
                // URI lookup below.
                if ("ontimer".equals(evt.a))
                {
                    executeTimerPrev = true;
                    break;
                }
                if ("onenterforward".equals(evt.a) && evt.b != -1)
                {
                    Hashtable forParam = (Hashtable)evt.d;
                    if (forParam != null)
                    {
                        for (Enumeration enu = forParam.keys(); enu.hasMoreElements();)
                        {
                            String key = (String)enu.nextElement();
                            String _value = (String)forParam.get(key);
                            if (_value == null || _value.length() == 0)
                            {
                                continue;
                            }

                            // Values starting with $ are first substituted by Common.a against the
                            // page. If the result still starts with $, the name with $, ( and )
                            // removed is looked up directly; for example $(user) becomes user.
                            if (_value != null && _value.startsWith("$"))
                            {
                                _value = Common.a(this.pageData.b, 
									_value, Common.a(this.pageData, null, 2, -1), 
									this.pageData.F, null, null, null, null);
                            }
                            //如果仍为变量则直接取变量
                            if (_value != null && _value.startsWith("$"))
                            {
                                WapVariableRepo repo = WapVariableRepo.a();
                                String name = _value.replace("$", "").replace("(", "").replace(")", "");
                                _value = repo.a(repo.a(this.pageData.b, name));
                            }
                            // Empty results are not stored, so an unresolved variable leaves the
                            // target key unchanged.
                            if (_value != null && _value.length() > 0)
                            {
                                WapVariableRepo repo = WapVariableRepo.a();
                                repo.a(repo.a(this.pageData.b, key), _value);
                            }
                        }
                    }
                    goForwardImmediatePrev = true;
                    break;
                }
                // An onenterforward event without a target (b == -1) reaches this branch. Its
                // table is applied through Common.a when c is 1, and the scan goes on.
                if ("onenterforward".equals(evt.a) && evt.c == 1 && evt.d instanceof Hashtable)
                {
                    Common.a((Hashtable)evt.d, this.pageData, 1);
                }
            }
            else if (val instanceof String)
            {
                String _value = (String)val;
                // Strings take the form command|argument, and only refresh is recognised, in any
                // case. Example: Refresh|next gives cmd refresh and timeoutMsg next.
                int index = _value.indexOf('|');
                if (index == -1)
                {
                    continue;
                }
                String cmd = _value.substring(0, index).toLowerCase();

                if (cmd.equals("refresh"))
                {
                    executeTimerPrev = true;
                    timeoutMsg = _value.substring(index + 1, _value.length());
                }
            }
        }
        // Nothing is scheduled unless a timer or a forward event was found.
        if (executeTimerPrev == false && goForwardImmediatePrev == false)
        {
            return;
        }
        FormElement fe = null;
        String uri = null;
        boolean refreshBack = false;
        if (evt != null && evt.b != -1)
        {
            try
            {
                fe = (FormElement)this.pageData.ac.elementAt(evt.b);
                uri = Common.a(
						(byte[])fe.o.elementAt(0));
                uri = WMLSimpleURL.e(this.networkEngine.z, uri);
                // A URI aimed at the ConnectivityStatus.h host is dropped and recorded in
                // refreshBack, which later only sets networkEngine.ac.
                if (uri != null && uri.startsWith("http://" + ConnectivityStatus.h))
                {
					uri = null;
					refreshBack = true;
				}
                // For timers, a locate whose f is not -1 is put in front of the URI with a
                // semicolon.
                if (nd != null
                    && nd.f != -1
                    && uri != null
                    && executeTimerPrev)
                {
                    uri = nd.f + ";" + uri;
                }
            }
            catch (Exception ex1)
            {
            }
        }
		else
		{
			uri = timeoutMsg;
		}
        try
        {
            // The request fields are reset and pointed at the URI only when Common.b accepts it.
            // ab receives the timer flag and ac the forward flag.
            if (this.networkEngine != null && Common.b(uri))
            {
                this.networkEngine.I = "";
                this.networkEngine.z = uri;
                this.networkEngine.ab = executeTimerPrev;
                this.networkEngine.ac = goForwardImmediatePrev;
                this.networkEngine.P = null;
                this.networkEngine.Q = null;
                this.networkEngine.D = (byte)0;
                if (fe != null)
                {
                    // With a form element, the first byte of its q goes to D, and the two string
                    // arrays filled by Common.a for element evt.b go to P and Q.
                    this.networkEngine.D = fe.q[0];
                    
                    String[][] dict = new String[2][];
                    Common.a(dict, this.pageData, evt.b, 0);
                    this.networkEngine.P = dict[0];
                    this.networkEngine.Q = dict[1];
                }
            }
            else if (refreshBack == true)
            {
				this.networkEngine.ac = true;
			}
        }
        catch (Exception ex)
        {
            return;
        }
    }

	/**
	 * Consumes one value according to the low three bits of the raw tag: a varint, eight bytes,
	 * four bytes, or a varint length followed by that many bytes. Wire types 3, 4, 6 and 7 throw
	 * IOException, which propagates out of readItems.
	 */
	private static void skipUnknown(DataInputStream src, int fieldNum)
        throws IOException
    {
        switch (wireTypeOf(fieldNum))
        {
            case 0:
                readVarint(src);
                break;
            case 1:
                readLittleEndianLong(src);
                break;
            case 5:
                readLittleEndianInt(src);
                break;
            case 2:
                int size = readVarint(src);
                skipField(size, src);
                break;
            default:
                throw new IOException();
        }
    }

	/**
     * 读取一个个对象
     * @param dis 消息流
     * @param container 字段容器
     * @throws IOException
     */
    public static void readItems(DataInputStream dis, UCItem container)
        throws IOException
    {
        // A null stream or container does nothing, so callers can pass a stream that failed to
        // open.
        if ((dis == null) || (container == null))
        {
            return;
        }
        int fieldNum = 0;
        do
        {
            // readVarintSafe turns end of stream into 0, and a zero tag also ends the loop, so a
            // message runs to the end of its stream. readNested's wrapper bounds that stream for
            // nested messages.
            fieldNum = readVarintSafe(dis);
            if (fieldNum == 0)
            {
                break;
            }
            int id = fieldNumberOf(fieldNum);
            // findChild may return null, in which case readField skips the value.
            readField(fieldNum, findChild(container, id), dis);
        }
        while (true);
    }

	/**
	 * Skips a 12-byte prefix, decodes the rest into a fresh template from WebCanvas.bg, and
	 * applies it to the canvas resource table aT. Exceptions are swallowed, and Common.b still
	 * receives the template, even when decoding failed partway.
	 */
	private void readPageHeader(DataInputStream dis, boolean isRefresh, 
		boolean executeApply)
    {
        UCItem item = null;
        try
        {
            dis.skipBytes(12);
            
            item = WebCanvas.bg();
            readItems(dis, item);
            applySettings(this.canvas.aT, item);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            Common.b(item);
        }
    }

	/**
     * 从流中读满给定的字节数组
     * @param src 消息流
     * @param bytes 目标字节数组
     */
    public static void readBytes(DataInputStream src, byte[] bytes)
        throws IOException
    {
        readBytesRaw(bytes, src);
    }

	/**
	 * Four bytes, least significant first, matching readLittleEndianInt. Example: 0x12345678
	 * writes 78 56 34 12.
	 */
	private static void writeFixed32(DataOutputStream out, int data)
        throws IOException
    {
        out.writeByte(data & 0xFF);
        out.writeByte(
            (data >> 8) & 0xFF);
        out.writeByte(
            (data >> 16) & 0xFF);
        out.writeByte(
            (data >> 24) & 0xFF);
    }

	/**
     * 依次写入消息的各个子字段
     * @param dos 消息输出流
     * @param msg 消息内容
     * @throws IOException
     */
    public static void writeItems(DataOutputStream dos, UCItem msg)
        throws IOException
    {
        // Each slot and its h chain is written in array order; getChild returns null for a slot
        // that is not a UCItem, so that slot is skipped.
        int size = countChildren(msg);
        for (int i = 0; i < size; i++)
        {
            UCItem child = getChild(msg, i);
            if (child != null)
            {
                writeItem(child, dos);
            }
        }
    }

	/**
     * 解析reslist中的资源列表
     */
    private void updateResourceList(Hashtable table)
    {
        if (table.containsKey("reslist"))
        {
            Vector rl = loadItems(table, "reslist", WebCanvas.bh());
            if (rl != null && rl.isEmpty() == false)
            {
                UCItem root = (UCItem)rl.elementAt(0);
                UCItem reslist = getChild(root, 0);
                Vector v = new Vector();
                v.addElement(this.networkEngine.z);
                do
                {
                    String value;
                    UCItem itm = getChild(reslist, 1);
                    if (itm.n instanceof String)
                    {
                        value = (String)itm.n;
                    }
                    else
                    {
                        value = null;
                    }
                    if (Common.b(value))
                    {
                        if (value.startsWith("http://"))
                        {
                            value = value.substring(7);
                        }
                        v.addElement(value);
                    }
                    if (Common.b(value)
                        && !this.canvas.z(value))
                    {
                        UCItem keyItem = getChild(reslist, 0);
                        itm = getChild(reslist, 2);
                        int expire = itm.n instanceof Integer ? ((Integer)itm.n).intValue() : 86400;
                        String key = (String)keyItem.n;
                        UCItem res = new UCItem();
                        res.i= "null";
                        res.j = "null";
                        // The placeholder pairs the URL with time 0 in o, whereas storeResource
                        // stores the page URL and the current time.
                        res.o = new Object[]{ value, new Long(0) };
						res.p = expire;
						this.canvas.aT.put(key, res);
                    }
                    reslist = reslist.h;
                }
                while (reslist!=null);
                if (v.size() > 0)
                {
                    this.canvas.b(v);
                }
                v.removeAllElements();
                Common.b(root);
            }

        }
    }

	/**
	 * Creates or reuses the table entry under url and fills it with the page URL, the store time,
	 * the expiry, a privacy marker in m, the gzip flag in q, and the data. applyResources passes
	 * its name as url and its URL as key, so entries are keyed by name. For lp_dialog, an existing
	 * non-empty entry keeps its data, and a new item is appended at the end of its h chain.
	 */
	private void storeResource(Hashtable table, long time, String url, String key, int expire, 
		boolean isPrivate, boolean gzipped, boolean ashx, byte[] value)
    {
        UCItem cert = null;
        if (table.containsKey(url))
        {
            cert = (UCItem)table.get(url);
            if ("lp_dialog".equals(url))
            {
                if (cert.n != null && ((byte[])cert.n).length > 1)
                {
                    cert.j = key;
                    for (; (cert).h != null; cert = (cert).h) {
					}
                    cert = cert.h = new UCItem();
                }
            }
        }
        else
        {
            cert = new UCItem();
            table.put(url, cert);
        }
        
        cert.i = url;
        cert.j = key;
        
        cert.o = new Object[]{ this.networkEngine.z, new Long(time) };
        cert.p = expire;
		// m is the marker loadItemsWithCanvas checks after inflating: private entries (0) keep the
		// inflated bytes, and others have n cleared.
		cert.m = isPrivate ? (byte)0 : (byte)1;
        cert.q = gzipped;
        cert.l = 0;
        
        // Encrypted data is passed through Common.b(value, true), and l is set to 2;
        // loadItemsWithCanvas and readPayload then exclude the last two bytes when reading.
        if (ashx)
        {
            try
            {
                Common.b(value, true);
            }
            catch (Exception ex)
            {
            }
			cert.l = 2;
        }
        
        cert.n = value;
        cert.a = -1;
    }
    
    /**
     * Applies a decoded settings message: resources first, then string slots 1 to 5 and an Integer
     * in slot 6 to canvas fields. RMSDataManager.h persists them when any of slots 2 to 5 was set.
     * Slot 7 is copied into WebCanvas.cp, slot 8's number goes into WebCanvas.fM, and finally the
     * reslist is loaded.
     */
    private void applySettings(Hashtable table, UCItem item)
    {
        // 存储资源信息
        applyResources(table, item);
        
        UCItem itm = null;
        
        String url = null;
        itm = getChild(item, 1);
        // Slots 1 to 5 and 7 must exist in the template, because only slot 6 is null-checked
        // before its n is read.
        if (itm.n instanceof String)
        {
            url = (String)itm.n;
        }
        else
        {
            url = null;
        }
        if (Common.b(url))
        {
            this.canvas.pendingUrl2 = url;
        }
        String model = null;
        itm = getChild(item, 2);
        if (itm.n instanceof String)
        {
            model = (String)itm.n;
        }
        else
        {
            model = null;
        }
        if (Common.b(model))
        {
            WebCanvas.dn = model;
        }
        itm = null;
        String ID = null;
        itm = getChild(item, 3);
        if (itm.n instanceof String)
        {
            ID = (String)itm.n;
        }
        else
        {
            ID = null;
        }
        if (Common.b(ID))
        {
            WebCanvas.do_ = ID;
        }
        itm = null;
        String caption = null;
        itm = getChild(item, 4);
        if (itm.n instanceof String)
        {
            caption = (String)itm.n;
        }
        else
        {
            caption = null;
        }
        if (Common.b(caption))
        {
            WebCanvas.cj = caption;
        }

        itm = null;
        String selectedURL = null;
        itm = getChild(item, 5);
        if (itm.n instanceof String)
        {
            selectedURL = (String)itm.n;
        }
        else
        {
            selectedURL = null;
        }
        if (Common.b(selectedURL))
        {
            WebCanvas.ck = selectedURL;
        }

        itm = null;
        Integer youvideoStatus = null;
        itm = getChild(item, 6);
        if (itm != null && itm.n instanceof Integer)
        {
            youvideoStatus = (Integer)itm.n;
        }
        if (youvideoStatus != null)
        {
            WebCanvas.cl = youvideoStatus.byteValue();
        }
        // Slot 1 is not part of this check, so a new pending URL alone does not trigger
        // persistence.
        if (Common.b(model)
            || Common.b(ID)
            || Common.b(caption)
            || Common.b(selectedURL))
        {
            RMSDataManager.h();
        }

        itm = null;
        itm = getChild(item, 7);
        UCItem tmpContainer = getChild(itm, 0);
        // Slot 7 is copied only when its first child holds a String; the previous copy is passed
        // to Common.b and cleared first.
        if (tmpContainer.n instanceof String)
        {
			if (WebCanvas.cp != null) {
				Common.b(WebCanvas.cp);
				WebCanvas.cp = null;
			}
            // cloneContainer copies structure only, so the first three values are carried across
            // by hand; any later child values stay empty.
            WebCanvas.cp = cloneContainer(itm);
            tmpContainer = null;
            
            getChild(WebCanvas.cp, 0).n = getChild(itm, 0).n;
            getChild(WebCanvas.cp, 1).n = getChild(itm, 1).n;
            getChild(WebCanvas.cp, 2).n = getChild(itm, 2).n;
        }
        // Slot 8's second child must be a decimal string. A parse failure or a missing child is
        // swallowed and leaves fM unchanged.
        try
		{
            itm = getChild(item, 8);
			tmpContainer = getChild(itm, 0);
			itm = getChild(itm, 1);
			if (itm.n instanceof String) {
            	WebCanvas.fM = Integer.parseInt((String)itm.n);
				if (this.canvas != null) {
					this.canvas.bv();
				}
		  	}
		}
		catch(Exception ex)
		{
		}            
		
        //加载reslist到内存中
        updateResourceList(table);
    }

	/**
     * 把数组中的指定个数的字节写到输出流出去
     */
    private static void writeBytesRange(byte[] value, int i, DataOutputStream dos)
        throws IOException
    {
        dos.write(value, 0, i);
    }

	private static void readFullyInto(byte[] arr, DataInputStream src)
        throws IOException
    {
        src.readFully(arr);
    }

    /**
     * 把整个字节数组写到输出流
     */
    private static void writeBytes(byte[] value, DataOutputStream dos)
        throws IOException
    {
        writeBytesRange(value, value.length, dos);
    }

	/**
	 * Low three bits of a raw tag. Example: tag 26 (0x1A) gives wire type 2 and, through
	 * fieldNumberOf, field 3.
	 */
	private static int wireTypeOf(int fieldNum)
    {
        return (fieldNum & 7);
    }

	/**
	 * Inverse of wireTypeOf and fieldNumberOf: field 3 with wire type 2 gives (3 << 3) | 2 = 26.
	 */
	private static int makeTag(int fieldNum, int wireType)
    {
        return ((fieldNum << 3) | wireType);
    }

    /**
     * Copies the field number, type and label but no value; a message's child array is rebuilt by
     * copying each child recursively. The h chain is not followed, so the result is one unfilled
     * item for readField to fill. Every slot of a message's array must be a UCItem.
     */
    private static UCItem copyItem(UCItem item)
    {
        UCItem newItem = new UCItem();
        newItem.a = item.a;
        newItem.m = item.m;
        newItem.l = item.l;
        if (item.m == 14)
        {
            Object[] childs = (Object[])item.n;
            Object[] values = new Object[childs.length];
            for (int i = 0; i < childs.length; i++)
            {
                values[i] = copyItem((UCItem)childs[i]);
            }
            newItem.n = values;
        }
        return newItem;
    }

	/**
	 * Positional access, unlike findChild, which searches by field number. An out-of-range index
	 * or a slot that is not a UCItem gives null, and item.n must be an Object[].
	 */
	public static UCItem getChild(UCItem item, int index)
    {
        Object[] childs = (Object[])item.n;
        if (index >= childs.length || index < 0)
        {
            return null;
        }
        return childs[index] instanceof UCItem ? (UCItem)childs[index] : null;
    }

    private static void writeTag(int fieldNum, int wireType, DataOutputStream dos)
        throws IOException
    {
        writeRawVarint(makeTag(fieldNum, wireType), dos);
    }

	private static void writeRawVarint(int value, DataOutputStream dos)
        throws IOException
    {
        writeVarint(value, dos);
    }

    /**
     * Two-stage decode: the outer message is read into a template from WebCanvas.a(1, 3, 14), and
     * the bytes in slot 7 are passed through Common.b(tmp, true). The rest, minus the last two
     * bytes, is gunzipped into itm. Failures in either stage are swallowed, and if the inner
     * stream cannot be opened, readItems receives null and itm stays unfilled.
     */
    public static void readPayload(DataInputStream dis, UCItem itm)
    {
        DataInputStream intput = null;
        UCItem root = WebCanvas.a(
            1, 
            (byte)3, 
            (byte)14);
        try
        {
            readItems(dis, root);
        }
        catch (IOException ex)
        {
        }
        ByteArrayInputStream byte_input = null;
        try
        {
            UCItem uc = getChild(root, 7);
			byte[] tmp = (byte[]) uc.n;
            Common.b(tmp, true);
			uc.l = 2;
			byte_input = new ByteArrayInputStream(tmp, 0, tmp.length - uc.l);   
            GZIPInputStream gzip_input = new GZIPInputStream(byte_input);  
            intput = new DataInputStream(gzip_input);
        }
        catch (Exception ex)
        {
            intput = null;
        }
        try
        {
            readItems(intput, itm);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                if (byte_input != null)
                {
                    byte_input.close();
                }
                if (intput != null)
                {
                    intput.close();
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

	/**
	 * Walks the resource chain in slot 0 of item. Each entry gives a key (slot 0), a URL (1), an
	 * expiry (2, else 86400), private, gzip and encrypted flags as Integer 1 (3 to 5), and data
	 * (7). An exception in one entry is swallowed, and the finally still advances to the next
	 * entry.
	 */
	private void applyResources(Hashtable table, UCItem item)
    {
        UCItem itm = null;
        
        String name = null;
        String url = null;
        byte[] value = null;
        int expire = -1;
        boolean isPrivate = false;
		boolean gzipped = false;
		boolean encrypted = false;
        
        long curTime = System.currentTimeMillis();
        itm = getChild(item, 0);
        do {
            try {
                // 取各个消息项
                UCItem keyItem = getChild(itm, 0);
                UCItem urlItem = getChild(itm, 1);
                UCItem expireItem = getChild(itm, 2);
                UCItem flag1 = getChild(itm, 3);
                UCItem flag2 = getChild(itm, 4);
                UCItem flag3 = getChild(itm, 5);                
                UCItem objItem = getChild(itm, 7);

                if (keyItem.n instanceof String) {
                    name = (String)keyItem.n;
                } else {
                    name = null;
                }
                
                if (urlItem.n instanceof String) {
                    url = (String)urlItem.n;
                } else {
                    url = null;
                }

                // 设置过期时间
                if (expireItem.n instanceof Integer) {
                    expire = ((Integer)expireItem.n).intValue();
                } else {
                    expire = 86400;
                }

                if (flag1.n instanceof Integer) {
                    isPrivate = ((Integer)flag1.n).intValue() == 1;
                } else {
                    isPrivate = false;
                }
                if (flag2.n instanceof Integer) {
                    gzipped = ((Integer)flag2.n).intValue() == 1;
                } else {
                    gzipped = false;
                }
                if (flag3.n instanceof Integer) {
                    encrypted = ((Integer)flag3.n).intValue() == 1;
                } else {
                    encrypted = false;
                }
                // 获取数据
                if (objItem.n instanceof byte[]) {
                    value = (byte[])objItem.n;
                } else {
                    value = null;
                }

                if (Common.b(name))
                {
                    // The literal URL 00000000 removes an existing resource stored under that name
                    // after passing it to Common.a; otherwise only entries that carry data are
                    // stored.
                    if ("00000000".equals(url) && table.containsKey(name))
                    {
                        UCItem cert = (UCItem)table.get(name);
                        Common.a(cert);
                        table.remove(name);
                    }
                    else if (value != null) {
                        // 存储到内存table
                        storeResource(table, curTime, name, url, expire, isPrivate, gzipped, encrypted, value);
                    }

                    if (this.canvas != null) {
                        this.canvas.j(true);
                    }
                }
            } catch(Exception e) {
            } finally {
                itm = itm.h;
            }
        } while (itm != null);
    }

	private static void readBytesRaw(byte[] arr, DataInputStream src)
        throws IOException
    {
        readFullyInto(arr, src);
    }

    /**
     * 读取布尔值
     */
    public static boolean readBool(DataInputStream src)
        throws IOException
    {
        // Any nonzero varint is true, matching the 1 or 0 written by writeBoolField.
        int val = readVarint(src);
        return (val != 0);
    }

	/**
	 * The shift is arithmetic, so a tag read as a negative int yields a negative field number,
	 * which findChild does not match.
	 */
	private static int fieldNumberOf(int fieldNum)
    {
        return (fieldNum >> 3);
    }

    /**
     * Fields 1 to 15 fit in one tag byte, since (15 << 3) | 7 = 127.
     */
    private static int tagSize(int fieldNum, int wireType)
    {
        return varintSize(makeTag(fieldNum, wireType));
    }

    private static long readFixed64(DataInputStream src)
        throws IOException
    {
        return readLittleEndianLong(src);
    }

	/**
	 * Builds a new parent whose array holds a copyItem copy of each child: structure only, without
	 * values and without a field number, type or label of its own. Every slot must be a UCItem.
	 */
	private static UCItem cloneContainer(UCItem item)
    {
        UCItem newItem = new UCItem();
        Object[] chs = (Object[])item.n;
        Object[] values = new Object[chs.length];
        for (int i = 0; i < chs.length; i++)
        {
            values[i] = copyItem((UCItem)chs[i]);
        }
        newItem.n = values;
        return newItem;
    }

    private static void writeInt32Field(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)0, dos);
        writeVarint(value, dos);
    }

	/**
	 * Bounds the child's readItems to the declared length by wrapping src in a UCBufferInputStream
	 * limited to size bytes. It then skips bufferedInputStream.a bytes, so the parent resumes
	 * right after the message.
	 */
	private static void readNested(DataInputStream src, UCItem item)
        throws IOException
    {
        // 按长度限定子消息的读取范围
        int size = readVarint(src);
        int maxMessageSize = 0;
        // Subtracting maxMessageSize, which is 0, leaves the bound at exactly the declared size.
        UCBufferInputStream bufferedInputStream = new UCBufferInputStream(src, size - maxMessageSize);
        DataInputStream dataInput = new DataInputStream(bufferedInputStream);

        readItems(dataInput, item);

        if (bufferedInputStream.a > 0)
        {
            src.skip(bufferedInputStream.a);
        }
    }

	/**
	 * Maps signed values to unsigned ones so small magnitudes stay short: 0 gives 0, -1 gives 1, 1
	 * gives 2, -2 gives 3. value >> 31 is all ones for negative values.
	 */
	private static int zigzagEncode(int value)
    {
        return (value << 1) ^ (value >> 31);
    }

    /**
     * Plain int32 varint: a negative value counts as 5 bytes, the same as writeVarint emits for
     * it.
     */
    private static int sizeOfSignedField(int fieldNum, int value)
    {
        return (tagSize(fieldNum, (byte)0) + sizeOfVarint(value));
    }

	private static int countChildren(UCItem item)
    {
        Object[] arr = (Object[])item.n;
        return arr.length;
    }

	/**
     * 读取zigzag类型编码的字段
     * @param src 消息流
     * @return 字段值
     * @throws IOException
     */
    private static int readZigzag(DataInputStream src)
        throws IOException
    {
        return zigzagDecode(
            readVarint(src));
    }

    /**
     * Zigzag coding first, so -1 is written as the single byte 1 instead of five bytes.
     */
    private static void writeSigned32Field(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)0, dos);
        writeVarint(zigzagEncode(value), dos);
    }

	/**
	 * Example: for 3, 3 >>> 1 = 1, and -(3 & 1) = -1 flips every bit, giving -2; 4 gives 2.
	 */
	private static int zigzagDecode(int value)
    {
        return (value >>> 1) ^ -(value & 1);
    }

	/**
	 * Used for type code 2, which writeItem writes through writeInt32Field as a varint, so the
	 * varint size is what is counted.
	 */
	private static int sizeOfFixed32Field(int fieldNum, int value)
    {
        return (tagSize(fieldNum, (byte)0) + varintSize(value));
    }

    private static int readFixed32(DataInputStream src)
        throws IOException
    {
        return readLittleEndianInt(src);
    }

    /**
     * Type 4 is written as four little-endian bytes after a wire type 5 tag, the four bytes
     * computeSize adds.
     */
    private static void writeFixed32Field(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)5, dos);
        writeFixed32(dos, value);
    }

	/**
	 * Counts 7-bit groups by testing which high bits are set: below 128 one byte, below 16384 two,
	 * and so on. A negative value has bit 31 set and gives 5. Example: 300 gives 2.
	 */
	private static int varintSize(int value)
    {
        if ((value & -128) == 0)
        {
            return 1;
        }
        if ((value & -16384) == 0)
        {
            return 2;
        }
        if ((-2097152 & value) == 0)
        {
            return 3;
        }
        if ((-268435456 & value) == 0)
        {
            return 4;
        }
        return 5;
    }

    private static int sizeOfSignedZigzag(int fieldNum, int value)
    {
        return (tagSize(fieldNum, (byte)0) + varintSize(zigzagEncode(value)));
    }

    /**
     * Java evaluates operands left to right, so the first byte read becomes the least significant.
     */
    private static int readLittleEndianInt(DataInputStream src)
        throws IOException
    {
        return (
            ((src.readByte()) & 0xFF)
                | (((src.readByte()) & 0xFF) << 8)
                | (((src.readByte()) & 0xFF) << 16)
                | (((src.readByte()) & 0xFF) << 24));
    }

    /**
     * Type 5 uses the same encoding as writeFixed32Field, matching readFixed32, which serves both
     * 4 and 5.
     */
    private static void writeFixedField(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)5, dos);
        writeFixed32(dos, value);
    }

    private static int sizeOfVarint(int value)
    {
        return (value < 0) ? 5 : varintSize(value);
    }

	/**
     * 读取变长整型数据
     * @param src 消息流
     * @return 变长整型数字
     * @throws IOException
     */
    private static int readVarint(DataInputStream src)
        throws IOException
    {
        // Unrolled decode: each byte adds 7 bits until one has a clear high bit, which is
        // non-negative as a signed byte. Example: AC 02 gives 0x2C | (2 << 7) = 300. A fifth byte
        // with the high bit set means a 64-bit encoding; up to five more bytes are consumed, and
        // the low 32 bits are returned.
        int value = 0;
        int m = src.readByte();
        if (m >= 0)
        {
            value = m;
        }
        else
        {
            value = m & 0x7F;
            m = src.readByte();
            if (m >= 0)
            {
                value |= m << 7;
            }
            else
            {
                value |= (m & 0x7F) << 7;
                m = src.readByte();
                if (m >= 0)
                {
                    value |= m << 14;
                }
                else
                {
                    value |= (m & 0x7F) << 14;
                    m = src.readByte();
                    if (m >= 0)
                    {
                        value |= m << 21;
                    }
                    else
                    {
                        value |= (m & 0x7F) << 21;
                        m = src.readByte();
                        value |= m << 28;
                        if (m < 0)
                        {
                            for (int i = 0; i < 5; i++)
                            {
                                if (src.readByte() >= 0)
                                {
                                    return value;
                                }
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

	private static long readLittleEndianLong(DataInputStream src)
        throws IOException
    {
        // & 0xFFL widens each byte to long before shifting, so shifts of 32 and more keep their
        // bits.
        return (
            (((src.readByte()) & 0xFFL))
                | (((src.readByte()) & 0xFFL) << 8)
                | (((src.readByte()) & 0xFFL) << 16)
                | (((src.readByte()) & 0xFFL) << 24)
                | (((src.readByte()) & 0xFFL) << 32)
                | (((src.readByte()) & 0xFFL) << 40)
                | (((src.readByte()) & 0xFFL) << 48)
                | (((src.readByte()) & 0xFFL) << 56));
    }

	/**
	 * Turns IOException, including end of stream, into 0, which readItems takes as the end of a
	 * message; other exceptions still propagate.
	 */
	private static int readVarintSafe(DataInputStream src)
    {
        try
        {
            return readVarint(src);
        }
        catch (IOException iex)
        {

        }
        return 0;
    }

	/**
     * 关闭输入流，内存处理
     */
    private final void closeStreams()
    {
        // Each stream is closed and nulled in its own try, so a failure on one does not leave the
        // others open.
        try
        {
            if (this.input != null)
            {
                this.input.close();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            this.input = null;
        }
         
        try
        {
            if (this.backupInput != null)
            {
                this.backupInput.close();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            this.backupInput = null;
        }

        try
        {
            if (this.bufferStream != null)
            {
                if(networkEngine != null)
                {
                	// The bytes this parser took from bufferStream are subtracted from
                	// networkEngine.i before it is closed.
                	this.networkEngine.i -= bufferStream.bytesRead;
                }
				this.bufferStream.close();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            this.bufferStream = null;
        }
    }

	private final void dispatchNoLocate()
    {
        // Used after XHTML layout, where no WML locate exists to prefix timer targets.
        this.dispatchEvents((WMLLocate)null);
    }

	/**
	 * Handles one resource chunk: an int length, a UTF URL, then that many bytes, which go to the
	 * layout engine with the two sizes from Common.c. If NetworkEngine.a(1, data) accepts the
	 * bytes and cacheEntry registered this URL, they are also handed to NetworkEngine for caching.
	 * On any error the rest of the chunk is skipped, so the next header starts at the right place.
	 */
	private final void processMessage()
    {
        int msgLen = 0;
        int pastReadingSize = 0;
        try
        {
            msgLen = this.input.readInt();
            this.bytesRead += msgLen;
            this.chunkCount++;

            if (this.networkEngine != null)
            {
                if (this.networkEngine.h == 2)
                {
                    this.networkEngine.c(3);
                }
            }

            String url = this.input.readUTF();

            // 内存不足时丢弃该数据
            if (!this.canvas.w((msgLen << 1) + 65536) && WebCanvas.z(msgLen + 5120))
            {
				this.input.skipBytes(msgLen);
				return;
			}

            // Recorded before the payload is read, so the catch blocks can work out how much of it
            // is still unread. Example: msgLen 1000, 5000 before and 5400 at the failure leave
            // 1000 + 5000 - 5400 = 600 bytes to skip.
            pastReadingSize = this.bufferStream.bytesRead;
            byte[] drb = Common.b(this.input, msgLen, -1);

            int[] sizes = Common.c(drb);
            this.layoutEngine.a(url, null, drb, sizes[0], sizes[1]);
            
            if (NetworkEngine.a(1, drb) && this.pendingResources != null)
            {
				if (this.cacheKey == null) {
					this.cacheKey = Common.q(networkEngine.z);
				}

				long[] id = (long[])this.pendingResources.get(url);
                if (id != null)
                {
                    // id[0] is the combined key from cacheEntry, and id[1] is its expiry,
                    // multiplied by 1000 here.
                    NetworkEngine.a(1, new Long(id[0]), 
                        drb, id[1] * 1000, this.cacheKey);
                }
            }
        }
        catch (OutOfMemoryError oome)
        {
            // After running out of memory, the canvas is asked for twice the chunk length plus
            // 131072 before the unread bytes are skipped.
            this.canvas.w((msgLen << 1) + 131072);
            if (pastReadingSize != 0 && msgLen != 0) {
                try {
                    int skippedSize = msgLen + pastReadingSize - bufferStream.bytesRead;
                    if (skippedSize > 0) {
                        this.bufferStream.skip(skippedSize);
                    }
                } catch (Exception e1) {
                }
            }
        }
        catch(Throwable e)
        {
			if (pastReadingSize != 0 && msgLen != 0) {
				try {
					int skippedSize = msgLen + pastReadingSize - bufferStream.bytesRead;
					if (skippedSize > 0) {
						this.bufferStream.skip(skippedSize);
					}
				} catch (Exception e1) {
				}
			}
		}
    }

	/**
	 * Parses a markup page from bufferStream. Types 1 to 5 start as format 2; type 6 skips
	 * scanning and goes to runWmlLocate. Otherwise leading tokens are read until one decides the
	 * format: a wml root tag or a declaration mentioning wml gives 1, and the xhtml-mobile DTD
	 * gives 2. Format 1 goes to runWmlLocate, format 2 to layoutDocument, and format 0 returns -1.
	 * finishParse runs on every path.
	 */
	public final int parseByType(int pageType)
    {
        int format = 0;
        int result = 1;
        if (pageType >= 1 && pageType <= 5)
        {
            format = 2;
        }
        if (this.window != null && this.window.I() != null)
        {
            this.window.I().c(true);
        }
        WMLParser p = null;
        try
        {
            if (this.canvas != null)
            {
                this.canvas.w(pageType == 1 ? 65536 : 131072);
            }
            p = new WMLParser(true, pageType == 6 ? 1 : 0);
			String host = null;
			if (this.networkEngine == null) {
				host = null;
			} else {
				host = this.networkEngine.o;
			}
			p.a(this.bufferStream, host);
            p.a(0, null, null);
            p.i();
            
			// 首先取第一个标签，确定是wml还是xhtml
			boolean scanning = pageType != 6;
			while (scanning) {
				try {
					// Code 1 or 3 ends scanning, 2 decides by the tag name, and 998 forces format
					// 2 and goes on. Only code 10 values are searched, and one containing both
					// markers ends as 2 because that test runs second.
					int msg = p.h();
					switch (msg) {
						case 1 :
							scanning = false;
							break;
						case 2 :
							// tag类型
							String tagName = p.e();
							if (Common.b(tagName)
									&& tagName.toLowerCase().equals("wml")) {
								format = 1;
							}
							scanning = false;
							break;
						case 3 :
							p.i();
							scanning = false;
							break;
						case 998 :
							format = 2;
							p.i();
							break;
						default :
							String value = p.d();
							//处理xml声明
							if (Common.b(value) && msg == 10) {
								if (value.indexOf("wml") != -1) {
									format = 1;
								}
								if (value.indexOf("xhtml-mobile10.dtd") != -1) {
									format = 2;
								}
							}
							p.i();
							break;
					}
				} catch (OutOfMemoryError e) {
					if(canvas != null)
					{
						canvas.aI();
					}
				}
			}
			this.pageData.ae = format;
            if (format != 1 && pageType != 6)
            {
                if (format == 2)
                {
                    this.pageData.ad = 1;
                    this.pageData.ag = 1024;
                    result = layoutDocument(null, p);
                }
                else if (format == 0)
                {
                    result = -1;
                }
                else
                {
                    result = 1;
                }
            }
            else
            {
				this.pageData.ad = 1;
                result = runWmlLocate(p);
            }
        } 
		catch (OutOfMemoryError e)
		{
			this.canvas.aI();
			result = 1;
		}
		catch (Exception e)
		{
			// Encoding errors, and runtime errors in type 6 pages, give -2, and the finally then
			// calls p.a().
			if ((e instanceof UnsupportedEncodingException)
					|| (pageType == 6 && (e instanceof RuntimeException))) {
				result = -2;
			} else {
				result = 1;
			}
		}
		finally 
		{
			this.pageData.ae = format;
			if (p != null && (format == 0 || result == -2)) {
				p.a();
			}
			this.finishParse();
		}
		// Types 3 to 5 report 1 to the caller whatever the parse returned.
		if (pageType >= 3 && pageType <= 5) {
			return 1;
		}
		return result;
    }

	/**
	 * Runs an XHTML locate over bufferStream. For pages whose ad is 2 or 4 and whose ag Common.g
	 * accepts, it feeds each entry of the resourceContainer chain to the layout engine as key
	 * (slot 0), data (slot 1) and size. The finally waits for the locate's network engine, updates
	 * the anchor, flushes, dispatches the events and releases the locate, even after a parse
	 * error.
	 */
	public final int layoutDocument(UCItem resourceContainer, WMLParser parser)
	{
		WMLLocate20 locate = new WMLLocate20(this.canvas, this.networkEngine,
				this.pageData, this.window, this.layoutEngine);
		wmlLocate20 = locate;
		wmlLocate20.a = parser;
		locate.h = this;
		int result;
		try
		{
			
			locate.a(this.bufferStream, this.pageData.b);
			
			if ((this.pageData.ad == 2 || this.pageData.ad == 4)
					&& Common.g(this.pageData.ag) && resourceContainer != null)
			{
				UCItem p = resourceContainer;
				do
				{
					UCItem itm = getChild(p, 0);
					UCItem url = getChild(p, 1);
					UCItem width = getChild(p, 2);
					UCItem height = getChild(p, 3);
					if (itm.n == null)
					{
						p = p.h;
						continue;
					}
					String imgUrl = (String) itm.n;
					byte[] data = (byte[]) url.n;
					// Example: slots 2 and 3 holding 0 and 40 make the image decode, and its own
					// width and height replace both values.
					int w = width.n instanceof Integer ? ((Integer) width.n)
							.intValue() : 0;
					int h = height.n instanceof Integer ? ((Integer) height.n)
							.intValue() : 0;

					try
					{
						Image newImg = null;
						if (w <= 0 || h <= 0)
						{
							newImg = Image.a(data, 0,
									data.length);
							w = newImg.b();
							h = newImg.c();
						}
						this.layoutEngine.a(imgUrl, newImg, data, w, h);
					}
					catch (Exception e)
					{
					}

					p = p.h;
				}
				while (p != null);
			}

			result = 1;
		}
		catch (Throwable ex)
		{
			if (ex instanceof UnsupportedEncodingException)
			{
				result = -2;
			} else {
				result = 1;
			}
		}
		finally
		{
			try
			{
				int loadWe = this.waitForEngine(locate.c);
				// If waitForEngine already flushed (returned 1), the first flush here is skipped;
				// the final flush with both flags true runs whenever av was set.
				if (this.pageData.av != -1) {
					if (loadWe == 0) {
						this.flushLayout(false, false);
					}
					if (this.pageData.at == -1) {
						this.pageData.at = this.pageData.av; // 初始化新锚点id
					} else if (this.pageData.av < this.pageData.at) {
						this.pageData.at = this.pageData.av; // 更新指向页面最上锚点id
						this.pageData.au = -1;
					}
					this.pageData.av = -1;
					this.flushLayout(true, true);
				}
				if (this.networkEngine != null
						&& this.networkEngine.c()) {
					this.networkEngine.p = locate.d;
				}
				// ao receives the locate's event list before dispatchNoLocate scans it.
				pageData.ao = locate.f;
				dispatchNoLocate();
			} catch (Throwable e) {
			}
			
			if(wmlLocate20 != null)
			{
				wmlLocate20.b();
				wmlLocate20 = null;	
			}
		}
		return result;
	}
	
	/*
	 * 处理WML部分
	 */
	public final int runWmlLocate(WMLParser parser)
	{
		WMLLocate locate = new WMLLocate(this.canvas, this.window, this.networkEngine,
				this.layoutEngine, this.pageData);
		wmlLocate = locate;
		wmlLocate.a = parser;
		try
		{
			
			locate.a(this.bufferStream, this.pageData.b,
					this.networkEngine.I, null, this.networkEngine.O);
		}
		catch (Throwable ex)
		{
			if (ex instanceof UnsupportedEncodingException)
			{
				return -2;
			}
			if (parser != null && !parser.n() && ex instanceof RuntimeException) {
				return -2;
			}
			return 1;
		}
		finally
		{
			try
			{
				this.waitForEngine(locate.c);
				this.pageData.ao = locate.g;
				this.dispatchEvents(locate);
				
				if (this.networkEngine != null
						&& this.networkEngine.c()) {
					this.networkEngine.p = locate.d;
				}
			} catch (Throwable e) {
			}
			if(wmlLocate != null)
			{
				wmlLocate.b();
				wmlLocate = null;
			}
			Common.i();
		}
		return 1;
	}
	
	/**
	 * Main loop: reads an int header and dispatches until the network engine stops (c() false) or
	 * an unknown header returns 1. Headers 2 and 10010 to 10012 are resource chunks; 20008, 20011
	 * and 20012 are page bodies, with only 20008 wrapped in gzip. 40001 and 40004 switch input to
	 * a gzip or LZMA stream and keep the old one as backupInput. Streams are closed in the
	 * finally.
	 */
	public int runLoop(boolean justForwardAfterSelection)
	{
		int msgHeaders = 0;
		try
		{
			WebClient.g.w(131072);

			//加入对回退加载情况的流处理
			if(this.pageData.V > 0)
			{
				pageSerial = this.pageData.V;  
			}
			while ((this.networkEngine == null || this.networkEngine.c()))
			{
				try
				{
					msgHeaders = this.input.readInt();
				}
				catch (EOFException ex)
				{
					//当前解析的流没有数据时，换到备份流上去读数据
					if ( backupInput != null )
					{
						input = backupInput;
						backupInput = null;
					}
					
					msgHeaders = this.input.readInt();
				}
				switch (msgHeaders)
				{
					case 2:
					case 10010:
					case 10011:
					case 10012:
						this.processMessage();
						break;
					case 20011:
						// 20011 ORs 4 into pageData.g and is then handled exactly like 20012.
						this.pageData.g |= 4;
						msgHeaders = 20012;
						// fall through
					case 20008:
					case 20012: {
						boolean isRefresh = msgHeaders == 20008;
						this.sourceVersion = this.input.readInt();

						String ct = this.input.readUTF();
						// The content-type text decides what is stored in pageData.ag: 29913 for
						// media:wml, 29914 for media:xhtml, otherwise the header value itself.
						if (ct.indexOf("media:wml") != -1)
						{
							msgHeaders = 29913;
						}
						else if(ct.indexOf("media:xhtml") != -1)
						{
							msgHeaders = 29914;
						}
						this.pageData.ag = (short) msgHeaders;
						this.reloadStream(isRefresh);
						break;
					}
					case 40001:
						this.switchToGzipStream();
						break;
					case 40004:
						try {
							this.input.readInt();
							this.input.readUTF();
							LzmaInputStream lzo = new LzmaInputStream(this.bufferStream);
							backupInput = input;
							
							input = null;
							input = new DataInputStream(lzo);
						} catch (Exception e) {
						}
						break;
					default:
						return 1;
				}
			}
			return 1;
		}
		catch (Exception err)
		{
			// throwUnchecked rethrows the original checked exception unwrapped, so callers see the
			// same IOException; the finally still closes the streams.
			throw throwUnchecked(err);
		}
		catch (OutOfMemoryError mErr)
		{
			this.canvas.aI();
			throw mErr;
		}
		catch(Throwable t)
		{
		}
		finally
		{
			this.closeStreams();
		}
		return 1;
	}
	
	/**
	 * Calls a() on whichever locate is running; layoutDocument and runWmlLocate set these fields
	 * while parsing and clear them when done.
	 */
	public final void stopLocators()
	{
		if (wmlLocate20 != null) {
			wmlLocate20.a();
		}
		if (wmlLocate != null) {
			wmlLocate.a();
		}
	}
	
	public final void setViewport(int width, int height) 
	{
		// The third argument is the negation of Common.c(parseFlags, 0x1).
		layoutEngine.a(width, height, 
			!Common.c(this.parseFlags, 0x1), true);
	}

	/**
	 * Handles one key/value directive from the page body, coming from record type 34 through
	 * handleKeyValue. The key is lower-cased, and values are compared case-sensitively except for
	 * pt. Any exception, such as one from a null key, is swallowed.
	 */
	public final void handleDirective(String key, String value)
    {
        try
        {
			key = key.toLowerCase();
			if ("sleep_and_jump".equals(key))
			{
				pageData.a(value);
			}
			else if("show_site_bar".equals(key))
			{
				// show_site_bar ORs 4 into pageData.ah, and stops there when canvas.a returns -1
				// for the value.
				this.pageData.ah |= 0x04;
                int i = this.canvas.a(value, -1, this.pageData);
                if (i == -1){
					return;
				}
				
				this.pageData.at = 0;
				this.pageData.a(
					0, WebCanvas.cZ, WebCanvas.cT, WebCanvas.cW - WebCanvas.cZ);
				this.pageData.f(WebCanvas.cV, 
					WebCanvas.cW - this.pageData.aV);
				if (!Common.c(this.parseFlags, 0x02))
				{
					PageData newPageData = this.canvas.F();
					this.window.c(newPageData, i);
					// When window.b finds this page, the new page data is passed with that index;
					// otherwise it is passed alone.
					int windowIndex = this.window.b(pageData);
					if (windowIndex == -1)
					{
						this.window.a(newPageData);
					}
					else
					{
						this.window.a(windowIndex, newPageData);
					}
				}
			}
			else if("show_model".equals(key))
			{
				this.layoutEngine.a(value, this.canvas);
			}
			else if("dwurl".equals(key))
			{
    			if (this.downloadParams == null)
                {
                    this.downloadParams = new String[5];
                }
                this.downloadParams[0] = value;
			}
			else if(key.equals("dwreferer"))
			{
				if (this.downloadParams == null)
				{
					this.downloadParams = new String[5];
				}
				this.downloadParams[1] = value;
			}
			else if(key.equals("dwfilename"))
			{
				if (this.downloadParams == null)
				{
					this.downloadParams = new String[5];
				}
				this.downloadParams[3] = value;
			}
			else if(key.equals("dwcookie"))
			{
				if (this.downloadParams == null)
				{
					this.downloadParams = new String[5];
				}				
                this.downloadParams[2] = value;
                this.downloadParams[4] = "down:ser";
				// dwcookie completes slots 2 and 4 and hands the array to the canvas with mode 0,
				// 1 or 2 from download_type.
				if (this.downloadMode == 0)
                {
                    this.canvas.a(this.window,
                        this.downloadParams, (byte)0);
				}
				else if (this.downloadMode == 1)
				{
					this.canvas.a(this.window,
						this.downloadParams, (byte)1);
				}
				else
                {
                    this.canvas.a(this.window,
                        this.downloadParams, (byte)2);
				}
			}
			else if(key.equals("download_prompt"))
			{
			    // Each keyword maps to a distinct bit value, 1, 2, 4, 8 or 16, for layoutEngine.l;
			    // other values do nothing.
			    if(value.equals("prompt"))
			    {
			    	layoutEngine.l(1);
			    }
			    else if(value.equals("install"))
				{
					layoutEngine.l(2);
				}
				else if(value.equals("open"))
				{
					layoutEngine.l(4);
				}
				else if(value.equals("save"))
				{
					layoutEngine.l(8);
				}
			    else if(value.equals("transform"))
				{
					layoutEngine.l(16);
				}
			}
            else if (key.equals("set_para"))
            {
                // Only values beginning with upload_href are kept, whole, in NetworkEngine.aM.
                if(value.startsWith("upload_href"))
                {
                	NetworkEngine.aM = value;
                }
            }
            else if (key.toLowerCase().equals("favorec"))
            {
                ControlCenterBookmark.a(value);
            }
            else if(key.equals("pt"))
            {
            	value = value.toLowerCase();             	
                if (value.equals("favoinfo")
                	&& this.layoutEngine != null) 
                {
                    // For pt=favoinfo, two fixed keys are looked up through layoutEngine.a; each
                    // position is paired with entries 61 and 62 of WebClient.q and followed by
                    // u().
                    byte[] keyB = Common.i("ext:upload_favo");
					int uploadFavoPos = layoutEngine.a(-1, false, false, 
						(byte) 0, keyB);
					layoutEngine.a(WebClient.q[61], uploadFavoPos);
					layoutEngine.u();
					
					keyB = Common.i("u:bsd");
					int bsdPos = layoutEngine.a(-1, false, false, (byte)0, keyB);
					layoutEngine.a(WebClient.q[62], bsdPos);
					layoutEngine.u();
				}
            }
			else if("download_type".equals(key))
			{
				if ("download_by_ucweb".equals(value))
				{
					this.downloadMode = 0;
				}
				else if ("download_by_external_browser".equals(value))
				{
					this.downloadMode = 1;
				}
			}
			else if("foldstart".equals(key))
			{
				layoutEngine.c(value, 1);
			}
			else if("foldend".equals(key))
			{
				layoutEngine.q();
			}
		}
		catch(Exception err)
		{
		}
		return;
	}

	public final void flushLayout(boolean completeConstruction, boolean startLoading)
	{
		// The null check covers calls made after teardown or release has cleared layoutEngine.
		if (this.layoutEngine != null) {
			this.layoutEngine.b(completeConstruction, startLoading);
		}
	}
	
	public final void handleKeyValue(byte[] subTagBytes, byte[] violation){
		try{
			// Both byte arrays are decoded with Common.a before the directive is handled; a decode
			// failure is swallowed.
			handleDirective(Common.a(subTagBytes), Common.a(violation));
		}
		catch(Exception e){}
			
	}
	
	/**
	 * Releases the locates, the layout engine, the tables and the streams, and drops the view
	 * references. layoutEngine and pageData are null afterwards, so this object cannot parse
	 * again.
	 */
	public final void release()
	{
		if (this.wmlLocate20 != null) {
			this.wmlLocate20.b();
			this.wmlLocate20 = null;	
		}
		if(wmlLocate != null)
		{
			wmlLocate.b();
			wmlLocate = null;
		}
		this.window = null;
		this.canvas = null;
		if (this.layoutEngine != null) {
            this.layoutEngine.F();
            this.layoutEngine = null;
        }
		if(pageData != null)
		{
			pageData = null;
		}
		if (this.resourceTable != null) {
			this.resourceTable.clear();
		}
		this.resourceTable = null;
		this.downloadParams = null;
		if (this.pendingResources != null) {
			this.pendingResources.clear();
		}
		this.pendingResources = null;
		this.cacheKey = null;
		closeStreams();
	}
	
	/**
	 * Reads the page serial, wraps bufferStream in gzip when isRefreshing is true, sets the
	 * viewport to sourceVersion by pageSerial, and parses the body records. Errors are swallowed,
	 * so runLoop carries on with the next header.
	 */
	public final void reloadStream(boolean isRefreshing)
	{
		try {
			this.pageSerial = this.input.readInt();
			WebClient.g.w((this.sourceVersion << 2) + 65536);
			// true，则为gzip流生成新的输入流
			if (isRefreshing == true) {
			    input = null;
				GZIPInputStream gzip = new GZIPInputStream(this.bufferStream);
				input = new DataInputStream(gzip);
			}
			this.setViewport(this.sourceVersion, this.pageSerial);
			this.parseBody();
		} catch (Throwable e) {
		}
	}
	
	public final void finishParse()
	{
		// teardown runs first so the final flush and window update happen while the streams are
		// still open.
		teardown();
		closeStreams();
	}

	public final int parseAll()
	{
		return this.layoutDocument(null, null);
	}

	public final int parseWml()
	{
		return this.runWmlLocate(null);
	}
	
	/**
	 * Flushes the layout with construction complete, calls pressOk on the window, and disposes of
	 * the layout engine and clears the field.
	 */
	public final void teardown() {
		if (this.networkEngine != null) {
		}
	  	flushNow();  
		if (window != null) 
		{
			window.pressOk();
		}
		if (layoutEngine != null) {
            layoutEngine.F();
            layoutEngine = null;
        }
	}
	
	/**
	 * Consumes an int and a UTF string announcing the switch, then reads through a gzip stream
	 * over bufferStream, keeping the old input as backupInput for runLoop to return to at EOF.
	 */
	public final void switchToGzipStream()
	{
		try
		{
			// 通知准备换流
			this.input.readInt();
			this.input.readUTF();
			// If the gzip header cannot be read, the exception comes before any assignment, so
			// input is left as it was.
			GZIPInputStream gzip = new GZIPInputStream(this.bufferStream);
			backupInput = input;
			input = null;
			this.input = new DataInputStream(gzip);
		}
		catch(Exception err)
		{
		}
	}
	
	public final void flushNow() {
        this.flushLayout(true, false);
	}
	
    /**
     * Reads a four-byte command header: content type, two flags (byte == 1) and a code. Only
     * content type 92 with code 200 leads to decoding the page header from input; all errors are
     * swallowed.
     */
    public void handleCommand()
    {
            try
            {
                int uContentType = this.input.readByte() & 0xFF;
                boolean hasPara1 = (this.input.readByte() == 1);
                boolean hasPara2 = (this.input.readByte() == 1);
                int uCode = this.input.readByte() & 0xFF;
                switch (uContentType) {
                case (92):
                    if (200 == uCode) {
                        this.readPageHeader(this.input, hasPara1, hasPara2);
                    }
                    break;
               default :
                    break;		
                }
            } catch (Exception e) {
            }
    }
	
	
	/**
	 * Reads records with readTaggedFields and turns each into layout engine calls until record
	 * 112, a stopped network engine, memory pressure or an error. The arrays are allocated once
	 * and cleared by readTaggedFields for every record. prevAnchor holds the position from the
	 * last type 33 record, used by types 2 and 12 when their anchor id is 0. The finally ORs 0x01
	 * into pageData.k and calls j() and m().
	 */
	public final void parseBody()
	{
		boolean[] flags = new boolean[4];
		byte[] longs = new byte[4];
		int[] ints = new int[7];
		short[] shorts = new short[4];
		byte[][] segments = new byte[5][];
		byte[] mask = new byte[5];
		streamStartPos = bufferStream.bytesRead;
		this.layoutEngine.inputMode = 0x01;
		int readCnt = 0;
		// parallelLoad is 1 only when Common.g accepts pageData.ag and RMSDataManager.Z is set;
		// type 33 and 35 records pass it on.
		byte parallelLoad = (byte) (Common.g(this.pageData.ag) && RMSDataManager.Z ? 1 : 0);
		if (window.I() != null) {
			window.I().m();
		}
		try
		{
			int prevAnchor = -1;
			int scrollY = -1;
			int scrollX = -1;
			while (true)
			{
				byte messageType = this.readTaggedFields(this.input, segments, ints, longs, flags, shorts, mask);
				readCnt++;
				// Every 128th record checks memory: parsing stops when WebCanvas.z(1024) holds,
				// the canvas cannot make 131072 bytes available, and z(1024) still holds after
				// that attempt.
				if (this.networkEngine != null && !this.networkEngine.c()
						|| (readCnt & 0x7F) == 0 && WebCanvas.z(1024)
						&& !this.canvas.w(131072) && WebCanvas.z(1024))
				{
					return;
				}

				// Every 32nd record calls window.E() if more than 400 ms have passed since
				// WebCanvas.aZ.
				if ((readCnt & 0x1F) == 0
						&& System.currentTimeMillis() - WebCanvas.aZ > 400L
						&& window != null) {
					window.E();
				}

				switch (messageType)
				{
					case 1:
					case 12: {
						// ints[0] and ints[1] each pack two numbers, the high 12 bits and the low
						// 20 bits. Example: 0x06400080 gives 100 and 128.
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						byte[] text = segments[1];
						// mask[0] bit 0x04 is the bit readTaggedFields sets for ints[2]. Type 12
						// without it uses a fixed default color; type 1 always takes ints[2],
						// which is 0 when absent.
						int color = messageType != 1 && !Common.c(mask[0], 0x04) ? -1560281089 : ints[2];
						byte b1 = longs[0];
						byte b2 = longs[1];
						short anchorId = messageType == 12 ? shorts[0] : (short) -1;
						// Anchor id 0 refers to the latest type 33 anchor; other ids are resolved
						// through pageData.i.
						int anchorIndex = messageType == 12
								? (shorts[0] == 0 ? prevAnchor : this.pageData.i(anchorId))
								: -1;
						layoutEngine.a(max_width_image, max_height_image, specifyWidth, specifyHeight,
								text, color, b1, b2, anchorIndex);
						break;
					}
					case 2: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						short id = shorts[0];
						byte[] pid = segments[0];
						byte[] imgSrc = segments[1];
						short colCount = shorts[1];
						int extra = ints[6];
						int actionTargetId = 
							colCount == 0 ? prevAnchor
									: colCount == -1 ? -1
											: pageData.i(colCount);
						byte[] fullWidthImage = Common.b(
							(new StringBuilder()).append("id:").append(id)
								.append(":").toString().getBytes(), pid);
						layoutEngine.a(fullWidthImage, specifyWidth, specifyHeight, extra, false,
								actionTargetId, imgSrc);
						layoutEngine.c(max_width_image, max_height_image,
								specifyWidth, specifyHeight);
						// The entry is registered under the decimal id, so processMessage can
						// match a later chunk whose URL is that id. ints[4] and ints[5] give the
						// key halves and ints[3] the expiry.
						cacheEntry(ints[4], ints[5], String.valueOf(id), ints[3]);
						break;
					}
					case 3: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						// Without ints[2], the simpler layout call is used; with it, ints[2] is
						// passed as the fourth argument of the kind-11 call.
						int colSpan = Common.c(mask[0], 0x04) ? ints[2] : -1;

						if (colSpan == -1) {
							this.layoutEngine.b(max_width_image, max_height_image, specifyWidth, 
								specifyHeight);
						} else {
							this.layoutEngine.a(11, -1, -1, colSpan,
									max_width_image, max_height_image,
									specifyWidth, specifyHeight);
						}
						break;
					}
					case 4: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						byte type = longs[0];
						byte[] ident = String.valueOf(shorts[0]).getBytes();
						byte[] pptDataString = segments[0];
						byte[] titleString = segments[1];
						byte secure = longs[1];
						short anchorId = shorts[1];
						byte option = longs[2];
						int anchorIndex = anchorId == 0 ? -1 : pageData.i(anchorId);
						// Types 4 and 5 use the other layout call. For the rest, the kind is 4 for
						// types 3 and 9, 5 for type 2, and 9 otherwise.
						if (type != 4 && type != 5) {
							this.layoutEngine.a(pptDataString, titleString, null, anchorIndex,
									type != 3 && type != 9 ? (type == 2 ? 5 : 9) : 4,
									new byte[] { (byte) secure }, ident);
						} else {
							this.layoutEngine.a(pptDataString, titleString, anchorIndex,
									(secure & 1) != 0, type == 4 ? 3 : 2, ident,
									(option & 1) != 0, (secure & 2) != 0);
						}
						layoutEngine.c(max_width_image, max_height_image,
								specifyWidth, specifyHeight);
						break;
					}
					case 5: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						byte type = longs[0];
						// variety is 18 for type 3, 1 for type 2, and 0 otherwise.
						int variety = type == 3 ? 18 : type == 2 ? 1 : 0;
						byte[] ident = String.valueOf(shorts[0]).getBytes();
						byte[] pptDataString = segments[0];
						byte[] titleString = segments[1];
						short anchorId = shorts[1];
						short size = shorts[2];
						byte secure = longs[1];
						byte option = longs[2];
						int anchorIndex = anchorId == 0 ? -1 : pageData.i(anchorId);

						this.layoutEngine.a(pptDataString, Common.a(titleString), ident,
								0, 1, size, variety, anchorIndex, -1,
								(option & 0x02) != 0, (option & 0x01) != 0,
								(secure & 0x02) != 0, 0);
						this.layoutEngine.c(max_width_image, max_height_image,
								specifyWidth, specifyHeight);
						break;
					}
					case 6: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						byte[] ident = String.valueOf(shorts[0]).getBytes();
						byte[] pptDataString = segments[0];
						short anchorId = shorts[1];
						int anchorIndex = anchorId == 0 ? -1 : pageData.i(anchorId);
						// tab is true only when segments[2] decodes to cameraModel. The kind byte
						// is 62 or 6 when canvas.u().F() is true, and 61 otherwise.
						boolean tab = segments[2] != null && "cameraModel".equals(Common.a(segments[2]));
						boolean isProtocol = this.canvas.u() != null ? this.canvas.u().F() : false;

						this.layoutEngine.a(pptDataString, anchorIndex, ident, null,
								(byte) (isProtocol ? (tab ? 62 : 6) : 61));
						layoutEngine.c(max_width_image, max_height_image,
								specifyWidth, specifyHeight);
						break;
					}
					case 7: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						short formElementIndex = shorts[0];
						byte[] ident = String.valueOf(formElementIndex).getBytes();
						byte form = longs[0];
						byte b2 = longs[1];
						byte[] a1 = segments[0];
						short anchorId = shorts[2];
						int insertPos = anchorId == 0 ? -1 : pageData.i(anchorId);

						layoutEngine.a(a1, ident, form == 1, b2 != 0, insertPos, -1, (byte) 0,
								new Vector(), 0);
						layoutEngine.c(max_width_image, max_height_image,
								specifyWidth, specifyHeight);
						// The element index is registered against pageData.s, as types 13 and 14
						// also do.
						pageData.c(formElementIndex, pageData.s);
						break;
					}
					case 8:
					case 9:
					case 10:
					case 11:
						break;
					case 13: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						byte b1 = longs[0];
						byte b2 = longs[1];
						short accessKey = shorts[0];
						byte[] value = segments[0];

						layoutEngine.a(max_width_image, max_height_image,
								specifyWidth, specifyHeight, b1, b2,
								accessKey, value);
						pageData.c(accessKey, pageData.s);
						break;
					}
					case 14: {
						int max_width_image = ints[0] >>> 20;
						int max_height_image = ints[0] & 0xFFFFF;
						int specifyWidth = ints[1] >>> 20;
						int specifyHeight = ints[1] & 0xFFFFF;
						short accessKey = shorts[0];
						byte b1 = longs[1];

						layoutEngine.a(max_width_image, max_height_image,
								specifyWidth, specifyHeight, b1, accessKey);
						pageData.c(accessKey, pageData.s);
						break;
					}
					case 32: {
						// 先恢复到初始状态
						this.pageData.a(WebCanvas.cX,
										WebCanvas.cY, WebCanvas.cT,
										WebCanvas.cW);
						// Page geometry is reset to the canvas defaults before the new size is
						// applied, so values from an earlier page do not carry over.
						this.pageData.f(WebCanvas.cV, WebCanvas.cW);

						int specifyWidth = ints[0] >>> 20;
						// maxWidth takes the low 20 bits of ints[0] plus 2; the same bits become
						// the height only when the width exceeds twice pageData.aY, otherwise
						// pageData.aX is used.
						this.layoutEngine.maxWidth = (ints[0] & 0xFFFFF) + 2;
						int specifyHeight;
						if (specifyWidth > pageData.aY << 1) {
							specifyHeight = ints[0] & 0xFFFFF;
						} else {
							specifyHeight = this.pageData.aX;
						}
						int collapseWSString = ints[2];
						this.layoutEngine.f();
						pageData.g(specifyWidth, specifyHeight);
						if (window != null 
							&& window.I() != null) {
							window.I().c(specifyWidth <= WebCanvas.cV);
						}
						// When pageData.v() holds, the height is recomputed as the larger of p(aZ)
						// and aF, and both maxWidth and aF take it.
						if(this.pageData.v())
						{
							this.pageData.s();
							specifyHeight = Math.max(this.pageData.p(this.pageData.aZ), this.pageData.aF);
							this.layoutEngine.maxWidth = specifyHeight;
							this.pageData.aF = specifyHeight;
						}
						else if (pageData.aE > pageData.aY)
						{
							pageData.f(-1,
									pageData.aZ - WebCanvas.aa);
						}
						
						// The chosen height is stored in pageData.R at the current index Q.
						pageData.R[pageData.Q] = specifyHeight;

						if (Common.c(mask[0], 0x04)) {
							pageData.l = collapseWSString;
						}

						pageData.j(128);

						// ints[3] packs the scroll position applied when record 112 arrives, x in
						// the high 12 bits and y in the low 20.
						scrollX = ints[3] >>> 20;
						scrollY = ints[3] & 0xFFFFF;
						break;
					}
					case 33: {
						byte[] text = segments[0];
						short id = shorts[0];
						short anchorId = shorts[1];
						boolean z = (longs[0] & 1) != 0;
						boolean z1 = (longs[0] & 2) != 0;
						int anchorIndex = anchorId == 0 ? -1 : this.pageData.i(anchorId);
						// When the anchor id resolves, the fixed text wml:anchor replaces the
						// record's own text.
						byte[] pptDataString = anchorIndex != -1 ? Common.i("wml:anchor")
								: text;
						byte[] titleString = segments[2];
						// The returned position becomes prevAnchor for later records and is
						// registered under id unless id is 0.
						prevAnchor = this.layoutEngine.a(-1, anchorIndex,
								id, z1, z, parallelLoad, pptDataString, titleString);
						if(id != 0)
						{
							pageData.c(id, prevAnchor);
						}
						break;
					}
					case 34:
						handleKeyValue(segments[0], segments[1]);
						break;
					case 35: {
						short formElementIndex = shorts[0];
						byte[] validationFilter = segments[0];
						byte m = longs[0];
						byte ref = longs[1];
						byte[] jabberId = segments[1];
						// ref == 1 passes multipart/form-data as the encoding; the returned tag is
						// registered under the element index.
						int formTag = this.layoutEngine.a(validationFilter,
								ref == 1 ? "multipart/form-data".getBytes() : null, jabberId, m, parallelLoad);
						pageData.c(formElementIndex, formTag);
						break;
					}
					case 36: {
						byte[] objKeyBytes = segments[0];
						byte[] objValueBytes = segments[1];
						short anchorId = shorts[0];
						int anchorIndex = anchorId == 0 ? -1 : this.pageData.i(anchorId);
						byte[] ident = String.valueOf(shorts[0]).getBytes();
						this.layoutEngine.a(objKeyBytes, objValueBytes, anchorIndex, ident);
						break;
					}
					case 37: {
						// 选项，添加到对应的表单元素
						short shift = shorts[0];
						byte selected = longs[0];
						byte[] floor = segments[0];
						byte[] value2 = segments[1];
						Object[] option = { Common.a(floor), value2, new Boolean(selected == 1) };
						// The select element is found through pageData.D at the index resolved
						// from shorts[0]; an unknown id (-1) drops the option.
						int keyIndex = this.pageData.i(shift);
						if (keyIndex != -1) {
							FormElement container = (FormElement)
									this.pageData.ac.elementAt(this.pageData.D[keyIndex]);
							container.l.addElement(option);
							// When q[0] is 1, j is rebuilt as one flag per option, 1 where
							// selected; otherwise j holds only the index of the latest selected
							// option. Example: unselected, selected, selected gives {0, 1, 1} in
							// the first case and {2} in the second.
							if (container.q[0] == 1) {
								container.j = null;
								container.j = new byte[container.l.size()];
								for (int i = 0; i < container.j.length; i++) {
									Object[] ob = (Object[]) container.l.elementAt(i);
									if (((Boolean) (ob[2])).booleanValue()) {
										container.j[i] = (byte) 0x1;
									}
								}
							} else if (selected == 1) {
								container.j = new byte[1];
								container.j[0] = (byte) ((container.l.size()) - 1);
							}
						}
						break;
					}
					case 38:
						break;
					case 39:
						this.layoutEngine.a(segments[0]);
						if (window != null
								&& window.I() != null
								&& segments[0] != null) {
							window.I().b(Common.a(segments[0]));
						}
						break;
					case 40: {
						byte[] keyBs = segments[0];
						int z = ints[0] >>> 20;
						int y = ints[0] & 0xFFFFF;
						String key  = Common.a(keyBs);
						// Only the first occurrence of a key is kept, with the layout engine's r
						// and the two packed numbers.
						if (Common.b(key) && !this.pageData.E.containsKey(key)) {
							this.pageData.E.put(key, new int[] { this.layoutEngine.r, z, y });
						}
						break;
					}
					case 112:
						// Record 112 ends the body; the window scrolls only when either coordinate
						// from record 32 is positive.
						if(scrollX <= 0 && scrollY <= 0)
						{
							return;
						}
						window.j(pageData, scrollX, scrollY);
						return;
					case 113:
					case 114:
					case 115:
					default:
						break;
				}
			}
		} catch (Throwable e) {
			// On any error, networkEngine.ao is set to false; records laid out before the error
			// stay in place.
			if(this.networkEngine != null)
			{
				this.networkEngine.ao = false;
			}
		} finally {
			this.pageData.k |= 0x01;
			this.pageData.j();
			this.pageData.m();
		}
	}

	/**
	 * Because the cast to T is unchecked and erased, any throwable is rethrown unchanged without a
	 * throws clause. The RuntimeException return type lets callers write throw throwUnchecked(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
