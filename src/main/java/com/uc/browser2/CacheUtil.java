package com.uc.browser2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Reads a page into a DataCodec: the frame stream a loader hands on (resource frames, gzip),
 * and local pages, where parseByType tells WML from XHTML by the first tag; handleCommand reads
 * the update server's reply into the server parameters. Its statics encode and
 * decode TreeNode trees in a protobuf-like wire format: each node is a field with startX as its
 * number, depth as its label (3 repeated), kind as its type (1 int32, 12 string, 13 bytes, 14
 * message) and data as its value, Object[] of child fields for a message.
 */
public class CacheUtil {
	public static final byte FIXED64_SIZE = 8;
	public static final byte BOOL_SIZE = 1;
	public static final byte FLOAT_SIZE = 4;
	public static final byte TAG_TYPE_BITS = 3;
	public static final byte TAG_SHIFT = 3;
	public static final byte WIRETYPE_VARINT = 0;
	public static final byte WIRETYPE_FIXED64 = 1;
	public static final byte WIRETYPE_LENGTH_DELIMITED = 2;
	public static final byte WIRETYPE_START_GROUP = 3;
	public static final byte WIRETYPE_END_GROUP = 4;
	public static final byte WIRETYPE_FIXED32 = 5;
	public static final byte LABEL_OPTIONAL = 1;
	public static final byte LABEL_REQUIRED = 2;
	public static final byte LABEL_REPEATED = 3;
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

	private DataCodec page = null;
	private DataInputStream input = null;
	private DataInputStream backupInput = null; // kept while a gzip stream stands in for input
	private CountingBufferedInputStream bufferStream = null;
	private BrowserController controller = null;
	private BrowserWindow window = null;
	public Bookmarks loader = null;
	private String[] downloadParams = null;
	int downloadMode = -1;
	private HtmlRenderer htmlRenderer = null;
	private WmlDeckParser wmlParser = null;
	/** Bit 1: the page is laid out into a page built before (no reset of its loader). */
	public int mode = 0x00;

	public CacheUtil(BrowserController controller, BrowserWindow window,
			DataCodec page, DataInputStream dis, CountingBufferedInputStream inputStream) {
		this(controller, window, page, dis, inputStream, 0x00);
	}

	public CacheUtil(BrowserController controller, BrowserWindow window,
			DataCodec page, DataInputStream dis, CountingBufferedInputStream inputStream,
			int mode) {
		this.page = page;
		this.input = dis;
		this.bufferStream = inputStream;
		this.controller = controller;
		this.window = window;
		this.mode = mode;
	}

	// the wire type each field type is coded as
	private static byte wireTypeFor(byte fieldType)
    {
        switch (fieldType)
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
        return (byte)-1;
    }

	private static int sizeOfItem(int fieldNum, TreeNode item)
    {
        int val = computeSize(item);
        return ((tagSize(fieldNum, (byte)0) + varintSize(val)) + val);
    }

	private static int sizeOfString(int fieldNum, String str)
    {
        byte[] bytes = StringUtil.toBytes(str);
        return ((tagSize(fieldNum, (byte)0) + varintSize(bytes.length)) + bytes.length);
    }

	private static int sizeOfBytes(int fieldNum, byte[] bytes)
    {
        return ((tagSize(fieldNum, (byte)0) + varintSize(bytes.length)) + bytes.length);
    }

	private static int computeSize(TreeNode item)
    {
        int size = 0;
        int count = countChildren(item);
        for (int i = 0; i < count; i++)
        {
            TreeNode child = childAt(item, i);
            if (child != null)
            {
                do
                {
                    Object val = child.data;
                    if (val == null)
                    {
                        child = child.next;
                        continue;
                    }
                    switch (child.kind)
                    {
                        case 1:
                            if (val instanceof Integer)
                            {
                                size += sizeOfSignedField(child.startX, ((Integer)val).intValue());
                            }
                            break;
                        case 3:
                            if (val instanceof Integer)
                            {
                                size += sizeOfSignedZigzag(child.startX, ((Integer)val).intValue());
                            }
                            break;
                        case 2:
                            if (val instanceof Integer)
                            {
                                size += sizeOfFixed32Field(child.startX, ((Integer)val).intValue());
                            }
                            break;
                        case 12:
                            if (val instanceof String)
                            {
                                size += sizeOfString(child.startX, (String)val);
                            }
                            break;
                        case 13:
                            if (val instanceof byte[])
                            {
                                size += sizeOfBytes(child.startX, (byte[])val);
                            }
                            break;
                        case 11:
                            if (val instanceof Boolean)
                            {
                                size += (tagSize(child.startX, (byte)0) + 1);
                            }
                            break;
                        case 4:
                            if (val instanceof Integer)
                            {
                                size += (tagSize(child.startX, (byte)0) + 4);
                            }
                            break;
                        case 5:
                            if (val instanceof Integer)
                            {
                                size += (tagSize(child.startX, (byte)0) + 4);
                            }
                            break;
                        case 9:
                            if (val instanceof Long)
                            {
                                size += (tagSize(child.startX, (byte)0) + 8);
                            }
                            break;
                        case 10:
                            if (val instanceof Long)
                            {
                                size += (tagSize(child.startX, (byte)0) + 8);
                            }
                            break;
                        case 14:
                            size += sizeOfItem(child.startX, child);
                            break;
                    }

                    child = child.next;
                }
                while (child != null);
            }
        }
        return size;
    }

	/**
     * Reads a varint from the stream.
     */
    public static int readSize(DataInputStream src)
        throws IOException
    {
        return readVarint(src);
    }

	/**
     * The child field with the given field number, or null when there is none.
     */
    public static TreeNode findChild(TreeNode item, int childNum)
    {
        Object[] arr = (Object[])item.data;
        int len = arr.length;
        for (int i = 0; i < len; i++)
        {
            if (!(arr[i] instanceof TreeNode))
            {
                continue;
            }
            TreeNode child = (TreeNode)arr[i];
            if (childNum == child.startX)
            {
                return child;
            }
        }
        return null;
    }

	/**
     * Decodes the items stored under storeName in the table into copies of container, one per
     * item of its chain.
     */
    public static Vector decode(Hashtable table, String storeName, TreeNode container)
    {
    	return decodeWith(table, storeName, container, null);
    }

	public static Vector decodeWith(Hashtable table, String storeName, TreeNode container,
			BrowserController controller) {
		Vector results = null;
		TreeNode item;
		TreeNode repo;
		try {
			if (!table.containsKey(storeName)) {
				return null;
			}
			item = (TreeNode) table.get(storeName);
			repo = container;
		} catch (Exception e) {
			return null;
		}
		try {
			while (true) {
				byte[] dataByteArray = (byte[]) item.data;
				if (dataByteArray == null || dataByteArray.length <= 1) {
					// With no data here the item comes from the controller's cache, else from the
					// record store (without a controller, for the table's own entry).
					if (controller != null) {
						item = (TreeNode) controller.lookup(storeName);
					} else if (item == table.get(storeName)) {
						item = null;
					}
					if (item == null) {
						item = AppConfig.loadNode(storeName);
					}
					if (item == null) {
						return null;
					}
					dataByteArray = (byte[]) item.data;
					if (dataByteArray == null || dataByteArray.length <= 1) {
						item = item.next;
						if (item == null) {
							return results;
						}
						continue;
					}
				}

				ByteArrayInputStream bais = null;
				DataInputStream dis;
				try {
					// visible marks gzip data; depth counts the trailing bytes after it.
					if (item.visible) {
						bais = new ByteArrayInputStream(dataByteArray, 0, dataByteArray.length - item.depth);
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
						dos.write(dataByteArray, dataByteArray.length - item.depth,
								item.depth);
						if (item.kind != 1) {
							item.data = baos.toByteArray();
						} else {
							item.data = null;
						}
						item.visible = false;
						bais = new ByteArrayInputStream(baos.toByteArray(), 0,
								baos.toByteArray().length - item.depth);
						dis = new DataInputStream(bais);
					} else {
						bais = new ByteArrayInputStream(dataByteArray, 0, dataByteArray.length
								- item.depth);
						dis = new DataInputStream(bais);
					}
				} catch (Exception e) {
					dis = null;
				}
				try {
					read(dis, repo);

					if (results == null) {
						results = new Vector();
					}
					results.addElement(repo);
				} catch (Exception e) {
				} finally {
					item = item.next;
					if (item != null) {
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
     * Writes an int32 field.
     */
    public static void writeVarintField(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)0, dos);
        writeVarint(value, dos);
    }

	private static void writeLongField(int fieldNum, long value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)1, dos);
        writeFixed64(value, dos);
    }

    /**
     * Reads one field into its container; a field whose wire type does not match is skipped.
     */
    private static void readField(int tag, TreeNode container, DataInputStream src)
        throws IOException
    {
        if (container == null || wireTypeOf(tag) != wireTypeFor(container.kind))
        {
            skipUnknown(src, tag);
        }
        else
        {
            TreeNode parent = null;
            TreeNode nitem;

            boolean repeated = container.depth == 3;
            if (repeated)
            {
                // visible marks a repeated field not yet filled: its first value goes into the
                // container itself, later ones into copies chained after it.
                if (!container.visible)
                {
                    parent = container;
                    while (parent.next != null)
                    {
                        parent = parent.next;
                    }
                    nitem = copyItem(container);
                }
                else
                {
                    container.visible = false;
                    nitem = container;
                }
            }
            else
            {
                nitem = container;
            }
            switch (nitem.kind)
            {
                case 1:
                case 2:
                    nitem.data = new Integer(readSize(src));
                    break;
                case 3:
                    nitem.data = new Integer(readZigzag(src));
                    break;
                case 4:
                case 5:
                    nitem.data = new Integer(readFixed32(src));
                    break;
                case 9:
                case 10:
                    nitem.data = new Long(readFixed64(src));
                    break;
                case 11:
                    nitem.data = new Boolean(readBool(src));
                    break;
                case 12:
                case 13:
                    byte[] arr = readLengthDelimited(src, readVarint(src));
                    if (nitem.kind == 13)
                    {
                        nitem.data = arr;
                    }
                    else
                    {
                        nitem.data = StringUtil.toText(arr);
                    }
                    break;
                case 14:
                    readNested(src, nitem);
                    break;
            }
            if (repeated && parent != null)
            {
                parent.next = nitem;
            }
        }
    }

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

	private static void writeMessageField(int fieldNum, TreeNode msg, DataOutputStream dos)
        throws IOException
    {
        int len = computeSize(msg);
        writeTag(fieldNum, (byte)2, dos);
        writeVarint(len, dos);
        write(dos, msg);
    }

	private static void skipField(int length, DataInputStream src)
        throws IOException
    {
        src.skip(length);
    }

    /**
     * Writes a varint.
     */
    private static void writeVarint(int value, DataOutputStream dos)
        throws IOException
    {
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

    private static void writeStringField(int fieldNum, String value, DataOutputStream dos)
        throws IOException
    {
        byte[] arr = StringUtil.toBytes(value);
        writeBytesField(fieldNum, arr, dos);
    }

    private static void writeBoolField(int id, boolean b, DataOutputStream dos)
        throws IOException
    {
        writeTag(id, (byte)0, dos);
        writeVarint(b ? 1 : 0, dos);
    }

    private static void writeBytesField(int fieldNum, byte[] value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)2, dos);
        writeVarint(value.length, dos);
        writeBytes(value, dos);
    }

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

    private static void writeItem(TreeNode item, DataOutputStream output)
        throws IOException
    {
        TreeNode _item = item;
        do
        {
            int id = _item.startX;
            Object val = _item.data;
            if (val == null)
            {
                _item = _item.next;
                continue;
            }
            switch (_item.kind)
            {
                case 1:
                    if (val instanceof Integer)
                    {
                        CacheUtil.writeVarintField(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 2:
                    if (val instanceof Integer)
                    {
                        CacheUtil.writeInt32Field(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 3:
                    if (val instanceof Integer)
                    {
                        CacheUtil.writeSigned32Field(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 4:
                    if (val instanceof Integer)
                    {
                        CacheUtil.writeFixed32Field(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 5:
                    if (val instanceof Integer)
                    {
                        CacheUtil.writeFixedField(id, ((Integer)val).intValue(), output);
                    }
                    break;
                case 12:
                    if (val instanceof String)
                    {
                        CacheUtil.writeStringField(id, (String)val, output);
                    }
                    break;
                case 13:
                    if (val instanceof byte[])
                    {
                        CacheUtil.writeBytesField(id, (byte[])val, output);
                    }
                    break;
                case 11:
                    if (val instanceof Boolean)
                    {
                        CacheUtil.writeBoolField(id, ((Boolean)val).booleanValue(), output);
                    }
                    break;
                case 14:
                    CacheUtil.writeMessageField(id, _item, output);
                    break;
                case 9:
                case 10:
                    if (val instanceof Long)
                    {
                        CacheUtil.writeLongField(id, ((Long)val).longValue(), output);
                    }
                    break;
            }

            _item = _item.next;
        }
        while (_item != null);
    }

	private static void skipUnknown(DataInputStream src, int tag)
        throws IOException
    {
        switch (wireTypeOf(tag))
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
     * Reads fields into the child fields of container until the stream ends.
     */
    public static void read(DataInputStream dis, TreeNode container)
        throws IOException
    {
        if ((dis == null) || (container == null))
        {
            return;
        }
        int tag = 0;
        do
        {
            tag = readVarintSafe(dis);
            if (tag == 0)
            {
                break;
            }
            int id = fieldNumberOf(tag);
            readField(tag, findChild(container, id), dis);
        }
        while (true);
    }

	/**
     * Fills the byte array from the stream.
     */
    public static void readBytes(DataInputStream src, byte[] bytes)
        throws IOException
    {
        readBytesRaw(bytes, src);
    }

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
     * Writes the child fields of msg in order.
     */
    public static void write(DataOutputStream dos, TreeNode msg)
        throws IOException
    {
        int size = countChildren(msg);
        for (int i = 0; i < size; i++)
        {
            TreeNode child = childAt(msg, i);
            if (child != null)
            {
                writeItem(child, dos);
            }
        }
    }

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

    private static void writeBytes(byte[] value, DataOutputStream dos)
        throws IOException
    {
        writeBytesRange(value, value.length, dos);
    }

	private static int wireTypeOf(int tag)
    {
        return (tag & 7);
    }

	private static int makeTag(int fieldNum, int wireType)
    {
        return ((fieldNum << 3) | wireType);
    }

    private static TreeNode copyItem(TreeNode item)
    {
        TreeNode newItem = new TreeNode();
        newItem.startX = item.startX;
        newItem.kind = item.kind;
        newItem.depth = item.depth;
        if (item.kind == 14)
        {
            Object[] childs = (Object[])item.data;
            Object[] values = new Object[childs.length];
            for (int i = 0; i < childs.length; i++)
            {
                values[i] = copyItem((TreeNode)childs[i]);
            }
            newItem.data = values;
        }
        return newItem;
    }

	/** The child field at position index of a message, or null. */
	public static TreeNode childAt(TreeNode item, int index)
    {
        Object[] childs = (Object[])item.data;
        if (index >= childs.length || index < 0)
        {
            return null;
        }
        return childs[index] instanceof TreeNode ? (TreeNode)childs[index] : null;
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

	private static void readBytesRaw(byte[] arr, DataInputStream src)
        throws IOException
    {
        readFullyInto(arr, src);
    }

    public static boolean readBool(DataInputStream src)
        throws IOException
    {
        int val = readVarint(src);
        return (val != 0);
    }

	private static int fieldNumberOf(int tag)
    {
        return (tag >> 3);
    }

    private static int tagSize(int fieldNum, int wireType)
    {
        return varintSize(makeTag(fieldNum, wireType));
    }

    private static long readFixed64(DataInputStream src)
        throws IOException
    {
        return readLittleEndianLong(src);
    }

	private static TreeNode cloneContainer(TreeNode item)
    {
        TreeNode newItem = new TreeNode();
        Object[] chs = (Object[])item.data;
        Object[] values = new Object[chs.length];
        for (int i = 0; i < chs.length; i++)
        {
            values[i] = copyItem((TreeNode)chs[i]);
        }
        newItem.data = values;
        return newItem;
    }

    private static void writeInt32Field(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)0, dos);
        writeVarint(value, dos);
    }

	private static void readNested(DataInputStream src, TreeNode item)
        throws IOException
    {
        // The length bounds what the nested message may read.
        int size = readVarint(src);
        int maxMessageSize = 0;
        CountingBufferedInputStream bufferedInputStream = new CountingBufferedInputStream(src, size - maxMessageSize);
        DataInputStream dataInput = new DataInputStream(bufferedInputStream);

        read(dataInput, item);

        if (bufferedInputStream.bufferCount > 0)
        {
            src.skip(bufferedInputStream.bufferCount);
        }
    }

	private static int zigzagEncode(int value)
    {
        return (value << 1) ^ (value >> 31);
    }

    private static int sizeOfSignedField(int fieldNum, int value)
    {
        return (tagSize(fieldNum, (byte)0) + sizeOfVarint(value));
    }

	private static int countChildren(TreeNode item)
    {
        Object[] arr = (Object[])item.data;
        return arr.length;
    }

    private static int readZigzag(DataInputStream src)
        throws IOException
    {
        return zigzagDecode(
            readVarint(src));
    }

    private static void writeSigned32Field(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)0, dos);
        writeVarint(zigzagEncode(value), dos);
    }

	private static int zigzagDecode(int value)
    {
        return (value >>> 1) ^ -(value & 1);
    }

	private static int sizeOfFixed32Field(int fieldNum, int value)
    {
        return (tagSize(fieldNum, (byte)0) + varintSize(value));
    }

    private static int readFixed32(DataInputStream src)
        throws IOException
    {
        return readLittleEndianInt(src);
    }

    private static void writeFixed32Field(int fieldNum, int value, DataOutputStream dos)
        throws IOException
    {
        writeTag(fieldNum, (byte)5, dos);
        writeFixed32(dos, value);
    }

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

    private static int readLittleEndianInt(DataInputStream src)
        throws IOException
    {
        return (
            ((src.readByte()) & 0xFF)
                | (((src.readByte()) & 0xFF) << 8)
                | (((src.readByte()) & 0xFF) << 16)
                | (((src.readByte()) & 0xFF) << 24));
    }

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

    private static int readVarint(DataInputStream src)
        throws IOException
    {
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
     * Closes the input streams.
     */
    private final void closeStreams()
    {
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

	/**
	 * A resource frame: int length, UTF url, then the data, which the page's images with that url
	 * take.
	 */
	private final void processMessage()
    {
        int msgLen = 0;
        String url = null;
        byte[] drb = null;
        try
        {
            msgLen = this.input.readInt();
            url = this.input.readUTF();
            drb = new byte[msgLen];
            this.input.readFully(drb);
            addImageData(url, drb);
        }
        catch (OutOfMemoryError oome)
        {
            System.gc();
            // The data that found no room is skipped, so the next frame is read from its start.
            if (url != null && drb == null) {
                try {
                    this.input.skipBytes(msgLen);
                } catch (Exception e1) {
                }
            }
        }
        catch(Throwable e)
        {
		}
    }

	/**
	 * Gives the data to every image of the page registered under url; images keep their urls in
	 * cacheC and their data in cacheD at the same index.
	 */
	private final void addImageData(String url, byte[] data)
	{
		Vector urls = (Vector) this.page.cacheC.get(this.page.getPageId());
		Vector datas = (Vector) this.page.cacheD.get(this.page.getPageId());
		if (urls == null || datas == null)
		{
			return;
		}
		for (int i = 0; i < urls.size() && i < datas.size(); i++)
		{
			Object current = urls.elementAt(i);
			if (current instanceof byte[] && url.equals(StringUtil.toText((byte[]) current)))
			{
				datas.setElementAt(data, i);
			}
		}
		// A picture that comes after the page's build is laid out again at its own size.
		if (!StringUtil.hasFlag(this.page.flags3, 32))
		{
			this.page.flushUpdate();
		}
		this.page.touch();
	}

	/**
	 * Lays out a WML or XHTML page from the stream. pageType 1 to 5 take a page with no first tag
	 * as XHTML; the first start tag "wml", or a declaration naming wml, makes it WML. Returns 1,
	 * -1 for a page of unknown format and -2 for an unsupported encoding.
	 */
	public final int parseByType(int pageType)
    {
        int format = 0;
        int result = 1;
        if (pageType >= 1 && pageType <= 5)
        {
            format = 2;
        }
        XmlParser p = null;
        try
        {
            p = new XmlParser(true, pageType == 6 ? 1 : 0);
			String charset = null;
			if (this.loader == null) {
				charset = null;
			} else {
				charset = this.loader.charset;
			}
			p.setInput(this.bufferStream, charset);
            p.require(0, null, null);
            p.nextToken();

			// The first tag tells wml from xhtml.
			boolean scanning = pageType != 6;
			while (scanning) {
				try {
					int msg = p.getEventType();
					switch (msg) {
						case 1 :
							scanning = false;
							break;
						case 2 :
							String tagName = p.getName();
							if (StringUtil.isNotEmpty(tagName)
									&& tagName.toLowerCase().equals("wml")) {
								format = 1;
							}
							scanning = false;
							break;
						case 3 :
							p.nextToken();
							scanning = false;
							break;
						case 998 :
							format = 2;
							p.nextToken();
							break;
						default :
							String value = p.getText();
							// the document type declaration
							if (StringUtil.isNotEmpty(value) && msg == 10) {
								if (value.indexOf("wml") != -1) {
									format = 1;
								}
								if (value.indexOf("xhtml-mobile10.dtd") != -1) {
									format = 2;
								}
							}
							p.nextToken();
							break;
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
            if (format != 1 && pageType != 6)
            {
                if (format == 2)
                {
                    result = parse(null, p);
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
                result = runWml(p);
            }
        }
		catch (OutOfMemoryError e)
		{
			System.gc();
			result = 1;
		}
		catch (Exception e)
		{
			if ((e instanceof UnsupportedEncodingException)
					|| (pageType == 6 && (e instanceof RuntimeException))) {
				result = -2;
			} else {
				result = 1;
			}
		}
		finally
		{
			if (p != null && (format == 0 || result == -2)) {
				p.clear();
			}
			this.finish();
		}
		if (pageType >= 3 && pageType <= 5) {
			return 1;
		}
		return result;
    }

	/**
	 * Lays out an XHTML page. resourceContainer, when given, is a chain of messages {url, data,
	 * width, height} of images shipped with the page.
	 */
	public final int parse(TreeNode resourceContainer, XmlParser parser)
	{
		HtmlRenderer locate = new HtmlRenderer(this.controller, this.loader,
				this.page, this.window);
		htmlRenderer = locate;
		htmlRenderer.xmlParser = parser;
		locate.inputHandler = this;
		int result;
		try
		{
			locate.parseDocument(this.bufferStream, this.page.url);

			if (resourceContainer != null)
			{
				TreeNode p = resourceContainer;
				do
				{
					TreeNode urlNode = childAt(p, 0);
					TreeNode dataNode = childAt(p, 1);
					if (urlNode.data == null)
					{
						p = p.next;
						continue;
					}
					String imgUrl = (String) urlNode.data;
					byte[] data = (byte[]) dataNode.data;
					try
					{
						addImageData(imgUrl, data);
					}
					catch (Exception e)
					{
					}

					p = p.next;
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
				if (this.loader != null)
				{
					this.loader.focusBytes = this.page.extraBytes;
					this.loader.focusNode = this.page.extraNode;
				}
				// the page's refresh entries ("equiv|secs;url"), read by its window
				this.page.messages = locate.refreshEntries;
			} catch (Throwable e) {
			}

			if(htmlRenderer != null)
			{
				htmlRenderer.close();
				htmlRenderer = null;
			}
		}
		return result;
	}

	/** Lays out a local page from the stream as XHTML. */
	public final int parse()
	{
		return this.parse(null, null);
	}

	/**
	 * Lays out a WML deck.
	 */
	public final int runWml(XmlParser parser)
	{
		WmlDeckParser locate = new WmlDeckParser(this.controller, this.window, this.loader,
				this.page);
		wmlParser = locate;
		wmlParser.markupReader = parser;
		try
		{
			locate.open(this.bufferStream, this.page.url, null, null);
		}
		catch (Throwable ex)
		{
			if (ex instanceof UnsupportedEncodingException)
			{
				return -2;
			}
			return 1;
		}
		finally
		{
			if(wmlParser != null)
			{
				wmlParser.close();
				wmlParser = null;
			}
		}
		return 1;
	}

	/**
	 * Reads the frames of the stream until it ends or the loader stops: resource frames (2,
	 * 10010-10012) and a switch to gzip (40001). Any other frame ends the read.
	 */
	public int runLoop(boolean justForwardAfterSelection)
	{
		int msgHeaders = 0;
		try
		{
			while ((this.loader == null || this.loader.isRunning()))
			{
				try
				{
					msgHeaders = this.input.readInt();
				}
				catch (EOFException ex)
				{
					// An ended gzip stream goes back to the stream it stood in for.
					if ( backupInput == null )
					{
						break;
					}
					input = backupInput;
					backupInput = null;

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
					case 40001:
						this.switchToGzipStream();
						break;
					default:
						return 1;
				}
			}
			return 1;
		}
		catch (EOFException err)
		{
		}
		catch (Exception err)
		{
			throw throwUnchecked(err);
		}
		catch (OutOfMemoryError mErr)
		{
			System.gc();
			throw mErr;
		}
		finally
		{
			this.closeStreams();
		}
		return 1;
	}

	/** Stops the page parsers that are running. */
	public final void stop()
	{
		if (htmlRenderer != null) {
			htmlRenderer.stop();
		}
		if (wmlParser != null) {
			wmlParser.stop();
		}
	}

	/**
	 * A directive of the page (ucf type/value): a timed jump, a built-in block, download
	 * parameters, or imported bookmarks.
	 */
	public final void setEntry(String key, String value)
    {
        try
        {
			key = key.toLowerCase();
			if ("sleep_and_jump".equals(key))
			{
				page.appendIndexed(value);
			}
			else if("show_model".equals(key))
			{
				NaviParams.getInstance().renderBuiltin(this.page, value, this.controller);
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
				if (this.downloadMode == 0)
                {
                    this.controller.dispatchAction(this.window,
                        this.downloadParams, (byte)0);
				}
				else if (this.downloadMode == 1)
				{
					this.controller.dispatchAction(this.window,
						this.downloadParams, (byte)1);
				}
				else
                {
                    this.controller.dispatchAction(this.window,
                        this.downloadParams, (byte)2);
				}
			}
            else if (key.toLowerCase().equals("favorec"))
            {
                BookmarkManager.appendImportChunk(value);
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
		}
		catch(Exception err)
		{
		}
		return;
	}

	/** Closes the page's build so that it lays out. */
	public final void flushLayout()
	{
		if (this.page != null) {
			this.page.refreshModeTwo();
		}
	}

	/** Drops the parsers, the page and the streams. */
	public final void close()
	{
		if (this.htmlRenderer != null) {
			this.htmlRenderer.close();
			this.htmlRenderer = null;
		}
		if(wmlParser != null)
		{
			wmlParser.close();
			wmlParser = null;
		}
		this.window = null;
		this.controller = null;
		if(page != null)
		{
			page = null;
		}
		this.downloadParams = null;
		closeStreams();
	}

	/** Ends the page's build and closes the streams. */
	public final void finish()
	{
		flushLayout();
		closeStreams();
	}

	public final void switchToGzipStream()
	{
		try
		{
			// announces the switch
			this.input.readInt();
			this.input.readUTF();
			GZIPInputStream gzip = new GZIPInputStream(this.bufferStream);
			backupInput = input;
			input = null;
			this.input = new DataInputStream(gzip);
		}
		catch(Exception err)
		{
		}
	}

	/**
	 * Reads the update server's reply: its type (92), two flags and its code; a reply with code 200
	 * carries the server parameters, which NaviParams then applies.
	 */
	public void handleCommand()
	{
		try
		{
			int type = this.input.readByte() & 0xFF;
			this.input.readByte();
			this.input.readByte();
			int code = this.input.readByte() & 0xFF;
			if (type == 92 && code == 200)
			{
				this.readPageHeader(this.input);
				NaviParams.getInstance().applyParams(true);
			}
		}
		catch (Exception e)
		{
		}
	}

	/** Skips the reply's 12 reserved bytes and reads its message into the server parameters. */
	private void readPageHeader(DataInputStream dis)
	{
		TreeNode item = null;
		try
		{
			dis.skipBytes(12);
			item = NaviParams.getInstance().buildServiceResponseTemplate();
			read(dis, item);
			applySettings(NaviParams.getInstance().paramTable, item);
		}
		catch (Exception ex)
		{
		}
		finally
		{
			StringUtil.release(item);
		}
	}

	/**
	 * The reply's fields: 1 the parameter sets, 2 the next update address, 3 the client's id, 9
	 * pairs whose first value is the update interval in seconds; then the update servers of
	 * reslist.
	 */
	private void applySettings(Hashtable table, TreeNode item)
	{
		applyResources(table, item);
		String url = textAt(item, 1);
		if (StringUtil.isNotEmpty(url))
		{
			NaviParams.getInstance().pendingUpdateUrl = url;
		}
		String id = textAt(item, 2);
		if (StringUtil.isNotEmpty(id))
		{
			BrowserController.userId = id;
		}
		try
		{
			String interval = textAt(childAt(item, 8), 1);
			if (interval != null)
			{
				NaviParams.getInstance().setUpdateInterval(Integer.parseInt(interval));
			}
		}
		catch (Exception ex)
		{
		}
		updateResourceList(table);
	}

	/**
	 * Each parameter set of the reply (name, version, expiry, private, gzip and encoded flags,
	 * data) goes into the table; the version "00000000" removes the set.
	 */
	private void applyResources(Hashtable table, TreeNode item)
	{
		long now = System.currentTimeMillis();
		TreeNode entry = childAt(item, 0);
		do
		{
			try
			{
				String name = textAt(entry, 0);
				String version = textAt(entry, 1);
				Object value = childAt(entry, 7).data;
				if (StringUtil.isNotEmpty(name))
				{
					if (NaviParams.ZERO_ID.equals(version) && table.containsKey(name))
					{
						StringUtil.release((TreeNode) table.remove(name));
					}
					else if (value instanceof byte[])
					{
						storeResource(table, now, name, version, intAt(entry, 2, 86400), intAt(entry, 3, 0) == 1,
								intAt(entry, 4, 0) == 1, intAt(entry, 5, 0) == 1, (byte[]) value);
					}
					if (this.controller != null)
					{
						this.controller.setPaused(true);
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				entry = entry.next;
			}
		}
		while (entry != null);
	}

	private void storeResource(Hashtable table, long time, String name, String version, int expire,
			boolean isPrivate, boolean gzipped, boolean encoded, byte[] value)
	{
		TreeNode node;
		if (table.containsKey(name))
		{
			node = (TreeNode) table.get(name);
			// a new dialog queues behind the ones not yet shown
			if ("lp_dialog".equals(name) && node.data != null && ((byte[]) node.data).length > 1)
			{
				node.tooltip = version;
				while (node.next != null)
				{
					node = node.next;
				}
				node = node.next = new TreeNode();
			}
		}
		else
		{
			node = new TreeNode();
			table.put(name, node);
		}
		node.label = name;
		node.tooltip = version;
		node.extras = new Object[] {this.loader.url, new Long(time)};
		node.level = expire;
		node.kind = isPrivate ? (byte) 0 : (byte) 1;
		node.visible = gzipped;
		node.depth = 0;
		if (encoded)
		{
			StringUtil.decode(value, true);
			node.depth = 2;
		}
		node.data = value;
		node.startX = -1;
	}

	/**
	 * reslist names further update servers (key, address, interval): each new one gets an entry
	 * of its own, and the sets of servers no longer named are dropped.
	 */
	private void updateResourceList(Hashtable table)
	{
		NaviParams params = NaviParams.getInstance();
		Vector list = decode(table, "reslist", params.buildUpdateResponseTemplate());
		if (list != null && !list.isEmpty())
		{
			TreeNode root = (TreeNode) list.elementAt(0);
			TreeNode entry = childAt(root, 0);
			Vector servers = new Vector();
			servers.addElement(this.loader.url);
			do
			{
				String server = textAt(entry, 1);
				if (StringUtil.isNotEmpty(server))
				{
					if (server.startsWith("http://"))
					{
						server = server.substring(7);
					}
					servers.addElement(server);
					if (!params.isUpdateServer(server))
					{
						TreeNode node = new TreeNode();
						node.label = "null";
						node.tooltip = "null";
						node.extras = new Object[] {server, new Long(0L)};
						node.level = intAt(entry, 2, 86400);
						table.put(textAt(entry, 0), node);
					}
				}
				entry = entry.next;
			}
			while (entry != null);
			params.retainServers(servers);
			StringUtil.release(root);
		}
	}

	private static String textAt(TreeNode item, int index)
	{
		TreeNode child = childAt(item, index);
		return child != null && child.data instanceof String ? (String) child.data : null;
	}

	private static int intAt(TreeNode item, int index, int fallback)
	{
		TreeNode child = childAt(item, index);
		return child != null && child.data instanceof Integer ? ((Integer) child.data).intValue() : fallback;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
