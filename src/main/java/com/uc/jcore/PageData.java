/*
 * Holds one laid-out page: parallel per-element columns, row offsets, a stack of int arrays,
 * key/value pairs, strip ids, form elements, raw and decoded images, and view geometry with an
 * 8-bit fixed-point scale where 256 means 1:1. Builders such as addElementType, pushRow,
 * pushStackEntry, addPair and addStripe grow their arrays by copying into larger ones prefilled
 * with sentinel values, and trimBuffers later cuts them to their used counts. writeTo and readFrom
 * store and restore this state in one fixed field order using the tagged array, vector and
 * hashtable codecs below, so the two must change together. resetState clears the content and view
 * state, and a failed read falls back to it.
 */
package com.uc.jcore;

import com.uc.plugin.Plugin;

import solterix.javax.microedition.lcdui.Image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PageData {

	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;

	public byte renderMode = 0;
	/**
	 * Number of filled slots in the elem* columns; lastElement is normally elementCount - 1, and
	 * the arrays may be longer than this until trimBuffers cuts them to it.
	 */
	public short elementCount = 0;
	public short rowCount = 0;
	/**
	 * Bits read in this class: 1 makes flushBuffers copy and close the builders, 2 is set by
	 * markDirty, 4 is the alternate scale mode flipped by toggleMode and set by enableSmallMode,
	 * and 8 marks the arrays as trimmed so trimBuffers runs once until clearFlag8.
	 */
	public byte cacheFlags = 0;
	public short originX = 0;
	public short originY = 0;
	public short contentX = 0;
	public short contentY = 0;
	public int pageId = 0;
	public PageHead head = null;
	public short startIndex = -1;
	public short endIndex = -1;
	/**
	 * resetState restores this same starting value; readFrom and writeTo carry it as a plain int.
	 */
	public int cacheKey = -1140850689;
	/**
	 * Filled from bufferOut by flushBuffers; decodeImage reads each image element's record from it
	 * at elemDataOffset.
	 */
	public byte[] dataBytes = null;
	byte[] altBytes = null;
	/**
	 * elemType through elemGroup are parallel columns indexed by element number; ensureElements
	 * grows them together and trimBuffers shrinks them together, so a new column must join both
	 * and the element loops in readFrom and writeTo.
	 */
	public byte[] elemType = null;
	public byte[] elemSub = null;
	public short[] elemX = null;
	public int[] elemY = null;
	public short[] elemWidth = null;
	public int[] elemHeight = null;
	short[] elemAttr = null;
	int[] elemExtra = null;
	public int[] elemDataOffset = null;
	public short[] elemColor = null;
	/**
	 * Index into formElements used by getElementWidth for elements that are not window controls.
	 */
	public short[] formIndex = null;
	public short[] elemGroup = null;
	public int baseOffset = 0;
	public int lastOffset = 0;
	public int savedBase = 0;
	public int lastBase = 0;
	/**
	 * Fixed-point factor with 8 fraction bits, so 256 is 1:1 and 128 halves sizes through
	 * fixedMul; updateScale sets it to viewHeight * 256 / totalHeight.
	 */
	public short scale = 256;
	public short viewHeight = 0;
	public short viewWidth = 0;
	public int totalHeight = 0;
	public int maxScroll = 0;
	public byte textColor = 104;
	public byte linkColor = 104;
	public byte pageKind = 0;
	/**
	 * Created on the first addPlugin and keyed by the Integer value of lastElement at the time of
	 * adding.
	 */
	Hashtable plugins;
	/**
	 * Bit 2 is set by releaseCache so its release runs once, and bit 4 is set by markDirty.
	 */
	byte loadFlags = 0;
	public boolean busy = false;
	
	// 缓存相关
	public static final byte PROTOCOL_VERSION = 22;
	public static final byte FORMAT_VERSION = 22;
	private static final byte CACHE_VERSION = 1;
	private static final byte CACHE_SUB_VERSION = 1;
	/**
	 * Written first by writeTo; readFrom reads this string back and then decides on the version
	 * byte that follows.
	 */
	private static final String MAGIC = "uc";
	private static final byte TITLE_VERSION = 1;
	private static final byte LAYOUT_VERSION = 1;
	private static final byte MARGIN_VERSION = 1;
	private static final byte SCALE_VERSION = 1;
	private static final byte HEAD_VERSION = 1;
	private static final byte FORM_VERSION = 1;
	private static final byte DATA_VERSION = 1;
	private static final byte STACK_VERSION = 1;
	private static final byte ROW_VERSION = 1;
	private static final byte IMAGE_VERSION = 1;
	public String url = null;
	String label = null;
	boolean secure = false;
	byte flags = 0;
	public byte status = 2;
	int expires = 0;
	int dataVersion = 0;
	/**
	 * Builder whose contents flushBuffers moves into dataBytes; altBufferOut does the same for
	 * altBytes.
	 */
	UCByteArrayOutputStream bufferOut = null;
	UCByteArrayOutputStream altBufferOut = null;
	/**
	 * Index of the most recently added element, -1 while empty; addPlugin and removeLastRange key
	 * their work off it.
	 */
	short lastElement = -1;
	public Hashtable properties = new Hashtable();
	public Hashtable attributes = null;
	Vector formElementsUnused;
	public Vector formElements = null;
	Vector extraStrings = null;
	Vector imageCache = null;
	Vector imageBytes = null;
	Vector auxList = null;
	
	/**
	 * Set by setTitle and setDataFromBytes, read by getTitleString, and stored as a
	 * length-prefixed char array near the start of the cache stream.
	 */
	private char[] titleChars = null;
	/**
	 * Strip ids are filled up to stripCount by addStripe; stripSizes is grown alongside so both
	 * keep the same length.
	 */
	short[] stripIds = null;
	short[] stripSizes = null;
	public short dataIndex = -1;
	public short dataOffset = -1;
	public short dataLength = -1;
	
	public Image preview = null;
	public byte[] snapshot = null;
	public Vector textLines = null;
	public int extraInt = 0;
	public short pageSize = 0;
	public byte controlFlags = 0;
	ControlCenterBase controlCenter = null;
	public short savedX = -1;
	public short savedY = -1;
	public Vector charNames = null;
	/**
	 * Key/value storage for addPair and findPairValue; ensurePairs prefills new slots with -1 and
	 * addPair writes only from index 2 on, so index 1 stays at its fill value.
	 */
	public int[] pairs = null;
	public byte border = LayoutEngine.DEFAULT_BORDER;
	public byte indent = LayoutEngine.DEFAULT_INDENT;
	public int viewOffsetY = 0;
	public int cursorLeft = 0;
	public int cursorTop = 0;
	public int viewOffsetX = 0;
	public int markLeft = 0;
	public int markTop = 0;
	public int marginLeft = 20;
	public int marginTop = 0;
	public int marginRight = 20;	
	public int marginBottom = 0;
	/**
	 * Index of the top entry in stackIds and stackValues, -1 when empty; both arrays start at 10
	 * slots and double together in pushStackEntry.
	 */
	short stackTop = -1;
	short[] stackIds = new short[10];
	Object[] stackValues = new Object[10];
	/**
	 * Index of the last pushed row, kept one below rowCount by pushRow.
	 */
	short rowIndex = -1;
	public int[] rowOffsets = null;
	public int[] rowLengths = null;
	short[] rowFlags = null;
	/**
	 * Holds int[] entries whose first value is compared to an element index by removeLastRange and
	 * to a start value by collectRanges, which gathers the second value.
	 */
	Vector rangeList = null;
	public byte scrollDir = 0;
	public byte scrollMode = 1;
	/**
	 * Number of filled slots in stripIds.
	 */
	short stripCount = 0;
	short stripPos = 0;
	public Vector pendingItems = null;
	public int sourceId = -1;
	
	public Vector pageList = null;
	public int savedTime = 0;
	public Vector history = new Vector();
	byte viewType = 3;
	byte anchorMode = 0;
	public int repeatCount = 1;
	public Hashtable cachedItems = null;
	public int spareA = 0;
	public int spareB = 0;
	public int spareC = 0;
	public int spareD = 0;
	public Vector spareList = new Vector();
	
	// 标签类型定义
	public static final byte TYPE_BYTE = 1;
	public static final byte TYPE_SHORT = 2;
	public static final byte TYPE_INT = 3;
	public static final byte TYPE_STRING = 4;
	public static final byte TYPE_BYTES = 5;
	public static final byte TYPE_SHORTS = 6;
	public static final byte TYPE_INTS = 7;
	public static final byte TYPE_LONG = 8;
	public static final byte TYPE_BOOLEAN = 9;
	public static final byte TYPE_CHARS = 10;
	public static final byte TYPE_FORM_ELEMENT = 11;
	public static final byte TYPE_OBJECTS = 12;
	public static final byte TYPE_VECTOR = 13;
	public static final byte TYPE_HASHTABLE = 14;
	public static final byte TYPE_NULL = -1;
	
	/**
	 * Uses WebCanvas's current view origin, screenWidth and itemWidth as the box.
	 */
	public PageData() {
		this(WebCanvas.viewLeft, WebCanvas.viewTop, WebCanvas.screenWidth, WebCanvas.itemWidth);
	}
	
	/**
	 * setBounds stores (left, top) as the origin and (width, height) as the content size.
	 * setViewport and setTotalSize take their height-named parameter first, so viewHeight and
	 * totalHeight get width - WebCanvas.colorDepth while viewWidth and maxScroll get height;
	 * non-positive results leave the field defaults.
	 */
	public PageData(int left, int top, int width, int height) {
		setBounds(left, top, width, height);
		setViewport(width - WebCanvas.colorDepth, height);
		setTotalSize(width - WebCanvas.colorDepth, height);
	}
	
	/**
	 * Writes straight into the backing array without growing it or moving stackTop, so index must
	 * be below stackValues.length.
	 */
	public final void setStackValue(int index, int[] value) {
		this.stackValues[index] = value;
	}
	
	/**
	 * Layout is an int count, one type tag for all entries, then each entry as a length-prefixed
	 * int array. A non-positive count returns null; any tag other than TYPE_INTS returns an array
	 * of len nulls and reads none of the entries.
	 */
	public Object[] readStackValues(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len <= 0) {
			return null;
		}else {
			Object[] stackValues = new Object[len];
			byte tag = readTag(in);
			switch (tag) {
			case TYPE_INTS:
				for (int i = 0; i < len; ++i) {
					stackValues[i] = readIntArray(in);
				}
				break;
			default:
				break;
			}
			return stackValues;
		}
	}
	
	/**
	 * One byte, read back by readTag; the values come from the TYPE_ constants.
	 */
	public static void writeTag(DataOutputStream out, byte tag) throws IOException {
		out.writeByte(tag);
	}
	
	public static byte readTag(DataInputStream in) throws IOException {
		return in.readByte();
	}
	
	/**
	 * Layout is a 4-byte length then 4 bytes per value, so {5, 7} takes 12 bytes. A null array is
	 * written with length 0, and readIntArray turns that into an empty array rather than null.
	 */
	public static void writeInts(DataOutputStream out, int[] intArr) throws IOException {
		int len = 0;
		if (intArr == null) {
			len = 0;
		}else {
			len = intArr.length;
		}
		out.writeInt(len);
		if (intArr != null) {
			for (int i=0;i<len;++i) {
				out.writeInt(intArr[i]);
			}
		}
	}
	
	public static int[] readIntArray(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len <= 0) {
			return new int[0];
		}else {
			int[] result = new int[len];
			for (int i=0;i<len;++i) {
				result[i] = in.readInt();
			}
			return result;
		}
	}
	
	/**
	 * Same layout as writeInts with 2-byte values; a null array is written as length 0 and reads
	 * back as an empty array.
	 */
	public void writeShorts(DataOutputStream out, short[] shortArr) throws IOException {
		int len = 0;
		if (shortArr == null) {
			len = 0;
		}else {
			len = shortArr.length;
		}
		out.writeInt(len);
		if (shortArr != null) {
			for (int i=0; i<len; ++i) {
				out.writeShort(shortArr[i]);
			}
		}
	}
	
	public short[] readShorts(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len <= 0) {
			return new short[0];
		}else {
			short[] result = new short[len];
			for (int i=0;i<len;++i) {
				result[i] = in.readShort();
			}
			return result;
		}
	}
	
	/**
	 * A null or empty array writes only the zero length, so readBytes gets a length of 0 back.
	 */
	public static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
		int len = 0;
		if (bytes == null) {
			len = 0;
		}else {
			len = bytes.length;
		}
		out.writeInt(len);
		if (len > 0) {
			out.write(bytes);
		}
	}
	
	/**
	 * Reads the 4-byte length written by writeBytes and hands it, with the constant 2048, to
	 * Common.readFully for the body.
	 */
	public static byte[] readBytes(DataInputStream in) throws IOException {
		int len = in.readInt();
		return Common.readFully(in, len, 2048);
	}
	
	/**
	 * Reads the stream written by writeTo field by field in the same order, so any field added,
	 * moved or retyped in one method must be matched in the other. Element columns are allocated
	 * to exactly the stored count, images come back only as raw bytes with empty decode slots, and
	 * any exception during the read resets the page through resetState(true).
	 */
	public void readFrom(DataInputStream in, WebWindow window) {
		try {
			in.readUTF();
			byte version = in.readByte();
			// A stream from a newer cache version is left unread and the page keeps its current
			// fields; older or equal versions carry on.
			if (version > CACHE_VERSION) return;
			
			// Skips the sub-version byte, the client version string and the ten filler bytes
			// writeTo emits, with no check on their values.
			in.readByte();
			in.readUTF();
			for (int i=0; i<10; ++i) {
				in.readByte();
			}
			this.titleChars = readCharArray(in);
			this.pageKind = in.readByte();
			this.loadFlags = in.readByte();
			this.pageSize = in.readShort();
			this.controlFlags = in.readByte();
			this.charNames = readCharArrays(in);
			this.pairs = readIntArray(in);
			this.border = in.readByte();
			this.indent = in.readByte();
			this.totalHeight = in.readInt();
			this.maxScroll = in.readInt();
			this.cursorLeft = in.readInt();
			this.cursorTop = in.readInt();
			this.viewOffsetX = in.readInt();
			this.viewOffsetY = in.readInt();
			this.markLeft = in.readInt();
			this.markTop = in.readInt();
			this.marginLeft = in.readInt();
			this.marginTop = in.readInt();
			this.marginRight = in.readInt();
			this.marginBottom = in.readInt();
			this.textColor = in.readByte();
			this.linkColor = in.readByte();
			this.originX = in.readShort();
			this.originY = in.readShort();
			this.contentX = in.readShort();
			this.contentY = in.readShort();
			this.viewHeight = in.readShort();
			this.viewWidth = in.readShort();
			this.baseOffset = in.readInt();
			this.lastOffset = in.readInt();
			this.savedBase = in.readInt();
			this.lastBase = in.readInt();
			this.scale = in.readShort();
			this.scrollDir = in.readByte();
			this.scrollMode = in.readByte();
			this.savedX = in.readShort();
			this.savedY = in.readShort();
			this.savedTime = in.readInt();
			this.dataIndex = in.readShort();
			this.dataOffset = in.readShort();
			this.dataLength = in.readShort();
			this.url = in.readUTF();
			this.label = in.readUTF();
			this.secure = in.readBoolean();
			this.flags = in.readByte();
			// A fresh PageHead is built on every read that gets this far, including for pages
			// written without one.
			this.head = new PageHead();
			this.head.title = in.readUTF();
			this.head.url = in.readUTF();
			this.head.charset = in.readUTF();
			this.status = in.readByte();
			this.expires = in.readInt();
			this.startIndex = in.readShort();
			this.endIndex = in.readShort();
			this.cacheFlags = in.readByte();
			this.cacheKey = in.readInt();
			this.stripSizes = readShorts(in);
			this.stripIds = readShorts(in);
			this.formElements = readFormElements(in);
			this.dataVersion = in.readInt();
			this.dataBytes = readBytes(in);
			this.altBytes = readBytes(in);
			// Read into a local because the element columns are allocated from it below, while
			// elementCount itself is incremented record by record.
			short oldElementCount = in.readShort();
			this.lastElement = in.readShort();
			this.properties = readHashtable(in);
			this.attributes = readHashtable(in);
			this.stackTop = in.readShort();
			this.stackIds = readShorts(in);
			this.stackValues = readStackValues(in);
			
			this.rowCount = in.readShort();
			this.rowIndex = in.readShort();
			this.rowOffsets = readIntArray(in);
			this.rowLengths = readIntArray(in);
			this.rowFlags = readShorts(in);
			this.elemType = new byte[oldElementCount];
			this.elemSub = new byte[oldElementCount];
			this.elemX = new short[oldElementCount];
			this.elemY = new int[oldElementCount];
			this.elemWidth = new short[oldElementCount];
			this.elemHeight = new int[oldElementCount];
			this.elemAttr = new short[oldElementCount];
			this.elemExtra = new int[oldElementCount];
			this.elemDataOffset = new int[oldElementCount];
			this.elemColor = new short[oldElementCount];
			this.formIndex = new short[oldElementCount];
			this.elemGroup = new short[oldElementCount];
			for (int i=0; i<oldElementCount; ++i) {
				this.elemType[i] = in.readByte();
				this.elemSub[i] = in.readByte();
				this.elemX[i] = in.readShort();
				this.elemY[i] = in.readInt();
				this.elemWidth[i] = in.readShort();
				this.elemHeight[i] = in.readInt();
				this.elemAttr[i] = in.readShort();
				this.elemExtra[i] = in.readInt();
				this.elemDataOffset[i] = in.readInt();
				this.elemColor[i] = in.readShort();
				this.formIndex[i] = in.readShort();
				this.elemGroup[i] = in.readShort();
				// Adds one per record, so elementCount ends equal to the stored count only when it
				// was zero before readFrom.
				this.elementCount++;
				// Calls window.pressOk on records 0, 6, 12 and so on, and once more after the
				// loop.
				if (i % 6 == 0) {
					window.pressOk();
				}
			}
			this.rangeList = readIntArrays(in);
			window.pressOk();
			this.stripCount = in.readShort();
			this.stripPos = in.readShort();
			// Only the number of decoded images is stored; the same number of null slots is made
			// so imageCache indexes line up with imageBytes and decodeImage falls through to the
			// raw bytes.
			int oldImageCount = in.readInt();
			this.imageCache = new Vector(oldImageCount);
			for (int i=0; i<oldImageCount; ++i) {
				imageCache.addElement(null);
			}
			this.imageBytes = readByteArrays(in);
			this.extraStrings = readStrings(in);
		}catch(Exception ex) {
			// Forcing the reset clears whatever was partly loaded even when Common.getPageState
			// reports 999, which a non-forced reset would refuse.
			resetState(true);
		}
	}
	
	/**
	 * Writes the cache header, then each persistent field in the order readFrom expects.
	 * Exceptions are caught and dropped, so a failure leaves a stream cut off at that point. The
	 * element loop reads indexes 0 to elementCount - 1 of every column, so all twelve columns must
	 * hold at least elementCount entries.
	 */
	public void writeTo(DataOutputStream out) {
		try {
			out.writeUTF(MAGIC);
			out.writeByte(CACHE_VERSION);
			out.writeByte(CACHE_SUB_VERSION);
			out.writeUTF(WebCanvas.clientVersion);
			// Ten filler bytes of -1 that readFrom skips.
			for (int i=0; i<10; ++i) {
				out.writeByte(-1);
			}
			writeChars(out, this.titleChars);
			out.writeByte(pageKind);
			out.writeByte(loadFlags);
			out.writeShort(pageSize);
			out.writeByte(controlFlags);
			writeCharArrays(out, charNames);
			writeInts(out, pairs);
			out.writeByte(border);
			out.writeByte(indent);
			out.writeInt(totalHeight);
			out.writeInt(maxScroll);
			out.writeInt(cursorLeft);
			out.writeInt(cursorTop);
			out.writeInt(viewOffsetX);
			out.writeInt(viewOffsetY);
			out.writeInt(markLeft);
			out.writeInt(markTop);
			out.writeInt(marginLeft);
			out.writeInt(marginTop);
			out.writeInt(marginRight);
			out.writeInt(marginBottom);
			out.writeByte(textColor);
			out.writeByte(linkColor);
			out.writeShort(originX);
			out.writeShort(originY);
			out.writeShort(contentX);
			out.writeShort(contentY);
			out.writeShort(viewHeight);
			out.writeShort(viewWidth);
			out.writeInt(baseOffset);
			out.writeInt(lastOffset);
			out.writeInt(savedBase);
			out.writeInt(lastBase);
			out.writeShort(scale);
			out.writeByte(scrollDir);
			out.writeByte(scrollMode);
			out.writeShort(savedX);
			out.writeShort(savedY);
			out.writeInt(savedTime);
			out.writeShort(dataIndex);
			out.writeShort(dataOffset);
			out.writeShort(dataLength);
			out.writeUTF(Common.safeString(url));
			out.writeUTF(Common.safeString(label));
			out.writeBoolean(secure);
			out.writeByte(flags);
			// A missing head is written as three strings built from null, so readFrom still finds
			// three UTF strings at this point.
			out.writeUTF(head == null ? Common.safeString((String) null) : Common.safeString(head.title));
			out.writeUTF(head == null ? Common.safeString((String) null) : Common.safeString(head.url));
			out.writeUTF(head == null ? Common.safeString((String) null) : Common.safeString(head.charset));
			out.writeByte(status);
			out.writeInt(expires);
			out.writeShort(startIndex);
			out.writeShort(endIndex);
			out.writeByte(cacheFlags);
			out.writeInt(cacheKey);
			writeShorts(out, stripSizes);
			writeShorts(out, stripIds);
			writeFormElements(out, formElements);
			out.writeInt(dataVersion);
			writeBytes(out, dataBytes);
			writeBytes(out, altBytes);
			out.writeShort(elementCount);
			out.writeShort(lastElement);
			writeHashtable(out, properties);
			writeHashtable(out, attributes);
			out.writeShort(stackTop);
			writeShorts(out, stackIds);
			writeStackValues(out, stackValues);
			out.writeShort(rowCount);
			out.writeShort(rowIndex);
			writeInts(out, rowOffsets);
			writeInts(out, rowLengths);
			writeShorts(out, rowFlags);
			for (int i=0; i<elementCount; ++i) {
				out.writeByte(this.elemType[i]);
				out.writeByte(this.elemSub[i]);
				out.writeShort(this.elemX[i]);
				out.writeInt(this.elemY[i]);
				out.writeShort(this.elemWidth[i]);
				out.writeInt(this.elemHeight[i]);
				out.writeShort(this.elemAttr[i]);
				out.writeInt(this.elemExtra[i]);
				out.writeInt(this.elemDataOffset[i]);
				out.writeShort(this.elemColor[i]);
				out.writeShort(this.formIndex[i]);
				out.writeShort(this.elemGroup[i]);
			}
			writeIntArrays(out, rangeList);
			out.writeShort(stripCount);
			out.writeShort(stripPos);
			// Only the slot count of imageCache is written; decoded Image objects are not
			// serialised and are rebuilt from imageBytes on demand.
			out.writeInt(imageCache == null ? 0 : imageCache.size());
			writeByteArrays(out, imageBytes);
			writeStrings(out, extraStrings);
		}catch(Exception ex) {
		}
	}
	
	/**
	 * Writes the full backing array length rather than stackTop + 1, followed by one TYPE_INTS
	 * tag. Slots that are null or not int[] are written as length 0, so a 10-slot stack holding 2
	 * entries writes 10 arrays, 8 of them empty, and reads back with empty arrays in those slots.
	 */
	public void writeStackValues(DataOutputStream out, Object[] values) throws IOException {
		int len = 0;
		if (values == null) {
			len = 0;
		}else {
			len = values.length;
		}
		out.writeInt(len);
		if (len > 0) {
			writeTag(out, TYPE_INTS);
			for (int i=0; i<values.length; ++i) {
				if (values[i] != null && values[i] instanceof int[]) {
					writeInts(out, (int[])values[i]);
				}else {
					writeInts(out, null);
				}
			}
		}
	}
	
	/**
	 * Count, one TYPE_STRING tag, then each entry as UTF; entries that are null or not String are
	 * written as the string built from null, keeping the count aligned with the reader.
	 */
	public static void writeStrings(DataOutputStream out, Vector strings) throws IOException {
		int len = 0;
		if (strings == null) {
			len = 0;
		}else {
			len = strings.size();
		}
		out.writeInt(len);
		if (len > 0) {
			writeTag(out, TYPE_STRING);
			for (int i = 0; i < len; ++i) {
				Object obj = strings.elementAt(i);
				if (obj != null && (obj instanceof String)) {
					String val = (String)obj;
					out.writeUTF(val);
				}else {
					out.writeUTF(Common.safeString((String)null));
				}
			}
		}
	}
	
	/**
	 * A zero count returns null. A wrong tag returns an empty vector and leaves the entries
	 * unread.
	 */
	public static Vector readStrings(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len > 0) {
			Vector strings = new Vector(len);
			byte tag = readTag(in);
			if (tag == TYPE_STRING) {
				for (int i=0; i<len; ++i) {
					String s = Common.safeString(in.readUTF());
					strings.addElement(s);
				}
			}
			return strings;
		}else {
			return null;
		}
	}
	
	/**
	 * Count, one TYPE_BYTES tag, then each entry through writeBytes; non-byte[] entries become
	 * zero-length arrays.
	 */
	public static void writeByteArrays(DataOutputStream out, Vector byteArrays) throws IOException {
		int len = 0;
		if (byteArrays == null) {
			len = 0;
		}else {
			len = byteArrays.size();
		}
		out.writeInt(len);
		if (len > 0) {
			writeTag(out, TYPE_BYTES);
			for (int i=0; i<len; ++i) {
				Object arr = byteArrays.elementAt(i);
				if (arr != null && (arr instanceof byte[])) {
					byte[] arrb = (byte[])arr;
					writeBytes(out, arrb);
				}else {
					writeBytes(out, null);
				}
			}
		}
	}
	
	/**
	 * Unlike the other vector readers, a zero count gives an empty Vector, so imageBytes is
	 * non-null after a successful readFrom.
	 */
	public static Vector readByteArrays(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len > 0) {
			Vector byteArrays = new Vector(len);
			byte tag = readTag(in);
			if (tag == TYPE_BYTES) {
				for (int i=0; i<len; ++i) {
					byteArrays.addElement(readBytes(in));
				}
			}
			return byteArrays;
		}else {
			return new Vector();
		}
	}
	
	/**
	 * Same layout as writeByteArrays with TYPE_INTS and writeInts; rangeList is stored this way.
	 */
	public static void writeIntArrays(DataOutputStream out, Vector intArrays) throws IOException {
		int len = 0;
		if (intArrays == null) {
			len = 0;
		}else {
			len = intArrays.size();
		}
		out.writeInt(len);
		if (len > 0) {
			writeTag(out, TYPE_INTS);
			for (int i=0; i<len; ++i) {
				Object arr = intArrays.elementAt(i);
				if (arr != null && (arr instanceof int[])) {
					int[] arri = (int[])arr;
					writeInts(out, arri);
				}else {
					writeInts(out, null);
				}
			}
		}
	}
	
	/**
	 * A zero count returns null, which leaves rangeList null after readFrom.
	 */
	public static Vector readIntArrays(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len > 0) {
			Vector intArrays = new Vector(len);
			byte tag = readTag(in);
			if (tag == TYPE_INTS) {
				for (int i=0; i<len; ++i) {
					intArrays.addElement(readIntArray(in));
				}
			}
			return intArrays;
		}else {
			return null;
		}
	}
	
	/**
	 * Same layout with TYPE_CHARS and writeChars; charNames is stored this way.
	 */
	public static void writeCharArrays(DataOutputStream out, Vector charArrays) throws IOException {
		int len = 0;
		if(charArrays == null) {
			len = 0;
		}else {
			len = charArrays.size();
		}
		out.writeInt(len);
		if (len > 0) {
			writeTag(out, TYPE_CHARS);
			for (int i=0; i<len; ++i) {
				Object arr = charArrays.elementAt(i);
				if (arr != null && (arr instanceof char[])) {
					char[] arrc = (char[])arr;
					writeChars(out, arrc);
				}else {
					writeChars(out, null);
				}
			}
		}
	}
	
	public static Vector readCharArrays(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len > 0) {
			Vector charArrays = new Vector(len);
			byte tag = readTag(in);
			if (tag == TYPE_CHARS) {
				for (int i=0; i<len; ++i) {
					charArrays.addElement(readCharArray(in));
				}
			}
			return charArrays;
		}else {
			return null;
		}
	}
	
	/**
	 * Length then 2 bytes per char, so a 3-char title takes 10 bytes; null is written as length 0.
	 */
	public static void writeChars(DataOutputStream out, char[] charArr) throws IOException {
		int len = 0;
		if (charArr == null) {
			len = 0;
		}else {
			len = charArr.length;
		}
		out.writeInt(len);
		if (charArr != null) {
			for (int i=0; i<len; ++i) {
				out.writeChar(charArr[i]);
			}
		}
	}
	
	/**
	 * A non-positive length gives an empty array, which getTitleString treats as no title.
	 */
	public static char[] readCharArray(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len <= 0) {
			return new char[0];
		}else {
			char[] result = new char[len];
			for (int i=0;i<len;++i) {
				result[i] = in.readChar();
			}
			return result;
		}
	}
	
	/**
	 * Entries that are not FormElement are written as a new FormElement((byte)-1), so the reader
	 * still finds one record per counted slot.
	 */
	public static void writeFormElements(DataOutputStream out, Vector formElems) throws IOException {
		int len = 0;
		if (formElems == null) {
			len = 0;
		}else {
			len = formElems.size();
		}
		out.writeInt(len);
		if (len > 0) {
			writeTag(out, TYPE_FORM_ELEMENT);
			for (int i=0; i<len; ++i) {
				Object obj = formElems.elementAt(i);
				if (obj != null && (obj instanceof FormElement)) {
					FormElement elem = (FormElement)obj;
					elem.writeTo(out);
				}else {
					FormElement elem = new FormElement((byte)-1);
					elem.writeTo(out);
				}
			}
		}
	}
	
	/**
	 * Each record is read into a fresh FormElement((byte)-1), relying on FormElement.readFrom to
	 * consume exactly what FormElement.writeTo produced.
	 */
	public static Vector readFormElements(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len > 0) {
			Vector formElems = new Vector(len);
			byte tag = readTag(in);
			if (tag == TYPE_FORM_ELEMENT) {
				for (int i=0; i<len; ++i) {
					FormElement elem = new FormElement((byte)-1);
					elem.readFrom(in);
					formElems.addElement(elem);
				}
			}
			return formElems;
		}else {
			return null;
		}
	}
	
	/**
	 * Layout is a count, a TYPE_STRING tag, all keys as UTF, then the values. Keys that are not
	 * String are written as empty strings. Keys and values come from two separate enumerations of
	 * the same table, and readHashtable pairs them back by position.
	 */
	public static void writeHashtable(DataOutputStream out, Hashtable ht) throws IOException {
		int len = 0;
		if (ht == null) {
			len = 0;
		}else {
			len = ht.size();
		}
		out.writeInt(len);
		if (len > 0) {
			Enumeration keys = ht.keys();
			Enumeration values = ht.elements();
			writeTag(out, TYPE_STRING);
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				if (key instanceof String) {
					String skey = (String)key;
					out.writeUTF(Common.safeString(skey));
				}else {
					out.writeUTF("");
				}
			}
			// 值的类型标签只写一次
			boolean tagWritten = false;
			while (values.hasMoreElements()) {
				Object val = values.nextElement();
				// Null and unsupported values write a TYPE_NULL byte in the value's place, while
				// supported ones write their own type tag only before the first of them; e.g.
				// {a:1, b:2} ends with one TYPE_INT byte and two 4-byte ints.
				if (val == null) {
					writeTag(out, TYPE_NULL);
				}else if(val instanceof Integer) {
					if (!tagWritten) {
						writeTag(out, TYPE_INT);
						tagWritten = true;
					}
					out.writeInt(((Integer)val).intValue());
				}else if (val instanceof int[]) {
					if (!tagWritten) {
						writeTag(out, TYPE_INTS);
						tagWritten = true;
					}
					writeInts(out, (int[])val);
				}else if (val instanceof String) {
					if (!tagWritten) {
						writeTag(out, TYPE_STRING);
						tagWritten = true;
					}
					String sval = (String)val;
					out.writeUTF(Common.safeString(sval));
				}else {
					writeTag(out, TYPE_NULL);
				}
			}
		}
	}
	
	/**
	 * On a non-empty table each key maps to its value. An unknown value tag leaves the table empty.
	 */
	public static Hashtable readHashtable(DataInputStream in) throws IOException {
		Hashtable ht = new Hashtable();
		int len = in.readInt();
		if (len <= 0) {
			return new Hashtable();
		}else {
			String[] keys = null;
			// Keys are read only when this tag is TYPE_STRING, which writeHashtable writes for
			// every non-empty table.
			byte tag0 = readTag(in);
			if (tag0 == TYPE_STRING) {
				keys = new String[len];
				for (int i=0; i<len; ++i) {
					keys[i] = in.readUTF();
				}
			}
			// This one tag decides how all len values are read; each set goes into a temporary
			// array first and is then paired with keys by index.
			byte tag = readTag(in);
			switch (tag) {
			case TYPE_INT:
				int[] iValues = new int[len];
				for (int i=0; i<len; ++i) {
					iValues[i] = in.readInt();
				}
				for (int i=0; i<len; ++i) {
					ht.put(keys[i], new Integer(iValues[i]));
				}
				break;
			case TYPE_STRING:
				String[] sValues = new String[len];
				for (int i=0; i<len; ++i) {
					sValues[i] = in.readUTF();
				}
				for (int i=0; i<len; ++i) {
					ht.put(keys[i], sValues[i]);
				}
				break;
			case TYPE_INTS:
				int[][] iiValues = new int[len][];
				for (int i=0; i<len; ++i) {
					iiValues[i] = readIntArray(in);
				}
				for (int i=0; i<len; ++i) {
					ht.put(keys[i], iiValues[i]);
				}
				break;
			default:
				break;
			}
			return ht;
		}
	}

	/**
	 * Prefills the whole new array with fillValue and copies the old contents to its front, so {1,
	 * 2} grown to 4 with -1 becomes {1, 2, -1, -1}. newLen must be at least oldArr.length or the
	 * copy throws.
	 */
	public static final byte[] newByteArray(byte[] oldArr, int newLen, byte fillValue) {
		byte[] resultArr = new byte[newLen];
		Common.fillBytes(resultArr, fillValue);
		if (oldArr != null) {
			System.arraycopy(oldArr, 0, resultArr, 0, oldArr.length);
		}
		return resultArr;
	}

	/**
	 * Skips the fill for 0 because new Java arrays already hold zeros; otherwise the same
	 * copy-to-front rule as newByteArray applies.
	 */
	public static final int[] newIntArray(int[] oldArr, int newLen, int fillValue) {
		int[] resultArr = new int[newLen];
		if (fillValue != 0) {
			Common.fillInts(resultArr, fillValue);
		}
		if (oldArr != null) {
			System.arraycopy(oldArr, 0, resultArr, 0, oldArr.length);
		}
		return resultArr;
	}

	/**
	 * Extra slots stay null.
	 */
	public static final Object[] newObjectArray(Object[] oldArr, int newLen) {
		Object[] resultArr = new Object[newLen];
		if (oldArr != null) {
			System.arraycopy(oldArr, 0, resultArr, 0, oldArr.length);
		}
		return resultArr;
	}

	/**
	 * New slots get -1, the fill value the short element and row columns use.
	 */
	public static final short[] newShortArray(short[] oldArr, int newLen) {
		return newShortArrayFill(oldArr, newLen, -1);
	}

	public static final short[] newShortArrayFill(short[] oldArr, int newLen, int fillValue) {
		short[] resultArr = new short[newLen];
		if (fillValue != 0) {
			Common.fillShorts(resultArr, (short)fillValue);
		}
		if (oldArr != null) {
			System.arraycopy(oldArr, 0, resultArr, 0, oldArr.length);
		}
		return resultArr;
	}

	/**
	 * With copy mode 0 this copies exactly the first newLen elements, which trimBuffers uses to
	 * cut columns down to their used count. Only byte, short, int and long arrays are handled; any
	 * other argument gives null.
	 */
	public static final Object copyArray(Object srcArray, int newLen) {
		return copyArrayEx(srcArray, newLen, 0, (byte)0);
	}

	/**
	 * Mode 0 copies newLen elements, any other mode copies the whole source. Exceptions from
	 * System.arraycopy are swallowed and the new zero-filled array is returned.
	 */
	private static final Object copyArrayEx(Object srcArray, int newLen, int copyMode, byte fillValue) {
		Object result = null;
		int copyLen = 0;
		if ((srcArray instanceof byte[])) {
			result = new byte[newLen];
			copyLen = ((byte[])srcArray).length;
		} else if ((srcArray instanceof short[])) {
			result = new short[newLen];
			copyLen = ((short[])srcArray).length;
		} else if ((srcArray instanceof int[])) {
			result = new int[newLen];
			copyLen = ((int[])srcArray).length;
		} else if ((srcArray instanceof long[])) {
			result = new long[newLen];
			copyLen = ((long[])srcArray).length;
		}
		if (result != null) {
			try {
				System.arraycopy(srcArray, 0, result, 0, copyMode == 0 ? newLen : copyLen);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	// 8位定点除法
	public static int fixedDiv(int value, int divisor) {
		// Shifting left 8 bits before dividing keeps the fraction, so fixedDiv(100, 128) = 25600 /
		// 128 = 200. A divisor of 0 throws ArithmeticException, and values beyond about plus or
		// minus 8 million overflow the shift.
		return (value << 8) / divisor;
	}

	// 8位定点乘法
	public static int fixedMul(int value, int factor) {
		// fixedMul(100, 128) = 12800 >> 8 = 50; the arithmetic shift rounds negative products
		// toward negative infinity.
		return value * factor >> 8;
	}

	/**
	 * Strings that Common.isNotEmpty rejects leave the previous title in place.
	 */
	public void setTitle(String title) {
		if (Common.isNotEmpty(title)) {
			this.titleChars = title.toCharArray();
		}
	}

	public boolean isBusy() {
		return this.busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * The plugin is keyed by lastElement, so it belongs to the element added last and replaces any
	 * plugin already stored for that element. It is then handed the cookie for the host and path
	 * of url, or an empty string when there is none, so url must be set first.
	 */
	public void addPlugin(Plugin plugin) {
		if (plugin != null) {
			if (this.plugins == null) {
				this.plugins = new Hashtable();
			}
			this.plugins.put((int) this.lastElement, plugin);
			WMLSimpleURL simpleUrl = new WMLSimpleURL(this.url);
			String cookie = WebClient.webCanvas.cookieManager.getCookie(simpleUrl.host, simpleUrl.path);
			plugin.setParameter("COOKIE", cookie == null ? "" : cookie, null);
		}
	}

	/**
	 * Negative indexes return -1. Window controls take the fourth value that
	 * WebWindow.readFormElement returns for startIndex; all other elements read FormElement.width
	 * through formIndex.
	 */
	public int getElementWidth(int index) {
		if (index < 0) {
			return -1;
		}
		if (Common.isWindowControl(this.elemType[index], this.elemSub[index]))
		{
			return ((Integer)WebWindow.readFormElement(this, this.startIndex)[3]).intValue();
		}
		short s = this.formIndex[index];
		FormElement formElement = (FormElement)this.formElements.elementAt(s);
		return formElement.width;
	}
	
	public int getRepeatCount() {
		return this.repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public boolean isContentLarger() {
		return this.totalHeight > this.viewHeight;
	}

	// pairs[0] 为已用数量，键值对从下标2开始存放
	public int findPairValue(int key) {
		// Scans from the newest pair back to index 2, so a later pair with the same key hides an
		// earlier one. Key 0 is rejected, and -1 is returned both for a missing key and for a
		// stored value of -1.
		if (key != 0) {
			for (int i = this.pairs[0]; i >= 2; i -= 2) {
				if (this.pairs[i] == key) {
					return this.pairs[(i + 1)];
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * New slots hold -1; on first allocation pairs[0] is also -1 and is reset to a count of 0.
	 * size must be at least the current length.
	 */
	public void ensurePairs(int size) {
		this.pairs = newIntArray(this.pairs, size, -1);
		if (this.pairs[0] == -1) {
			this.pairs[0] = 0;
		}
	}

	public void addPair(int key, int value) {
		// Grows when index pairs[0] + 2 falls outside the array, doubling below 1024 entries and
		// then adding half, e.g. 8 to 16 or 1024 to 1536. pairs must already exist, which
		// ensurePairs provides.
		if (this.pairs.length <= this.pairs[0] + 2) {
			int i = this.pairs.length;
			if (i >= 1024) {
				i += (i >> 1);
			} else {
				i <<= 1;
			}
			ensurePairs(i);
		}
		// Post-increment places the key at pairs[0] + 2 and the value right after it; with
		// pairs[0] = 0 the key goes to index 2, the value to index 3, and the count ends at 2.
		this.pairs[(this.pairs[0]++ + 2)] = key;
		this.pairs[(this.pairs[0]++ + 2)] = value;
	}

	public void setBounds(int left, int top, int width, int height) {
		setBox(left, top);
		setContentSize(width, height);
	}

	public void setBox(int x, int y) {
		this.originX = ((short)x);
		this.originY = ((short)y);
	}

	public void setContentSize(int x, int y) {
		this.contentX = ((short)x);
		this.contentY = ((short)y);
	}

	/**
	 * A non-positive argument leaves its field unchanged, which toggleMode uses to adjust
	 * viewWidth alone.
	 */
	public void setViewport(int height, int width) {
		if (height > 0) {
			this.viewHeight = ((short)height);
		}
		if (width > 0) {
			this.viewWidth = ((short)width);
		}
	}

	public void setTotalHeight(int height) {
		setTotalSize(height, 0);
	}

	/**
	 * Non-positive arguments keep the old values, so setTotalHeight leaves maxScroll as it is.
	 */
	public void setTotalSize(int height, int scroll) {
		if (height > 0) {
			this.totalHeight = height;
		}
		if (scroll > 0) {
			this.maxScroll = scroll;
		}
	}

	/**
	 * Sets control bit 2, which hasControlCenter checks together with a non-null reference, and
	 * gives the controller a link back to this page.
	 */
	public final void attachControlCenter(ControlCenterBase controlCenter) {
		this.controlFlags = ((byte)(this.controlFlags | 0x2));
		this.controlCenter = controlCenter;
		this.controlCenter.setPageData(this);
	}

	public final void markDirty() {
		// Resets when load bit 4 is already set or cache bit 2 is clear, then sets both bits.
		// resetState zeroes cacheFlags, which is why bit 2 is set again after it; a reset refused
		// for page state 999 still gets both bits.
		if ((Common.hasFlag(this.loadFlags, 4)) ||
				(!Common.hasFlag(this.cacheFlags, 2))) {
			resetState(false);
			this.cacheFlags = ((byte)(this.cacheFlags | 0x2));
			this.loadFlags = ((byte)(this.loadFlags | 0x4));
		}
	}

	/**
	 * rangeList must be non-null here; resetState sets it to null and readFrom leaves it null when
	 * no ranges were stored.
	 */
	public final void addRange(int[] range) {
		this.rangeList.addElement(range);
	}
	
	public final void removeLastRange() {
		// lastElement + 1 is the index the next element will get, so only a trailing range opened
		// for that index is dropped.
		int i = this.lastElement + 1;
		if ((!this.rangeList.isEmpty()) &&
				(((int[])this.rangeList.elementAt(this.rangeList.size() - 1))[0] == i)) {
			this.rangeList.removeElementAt(this.rangeList.size() - 1);
		}
	}

	/**
	 * Appends the second value of each range whose first value equals start, as Integer, in list
	 * order; a null rangeList adds nothing.
	 */
	public void collectRanges(Vector result, int start) {
		if (this.rangeList != null) {
			int i = this.rangeList.size();
			for (int j = 0; j < i; ++j) {
				Object item = this.rangeList.elementAt(j);
				if (item != null) {
					int[] range = (int[])item;
					if (range[0] == start) {
						Integer value = new Integer(range[1]);
						result.addElement(value);
					}
				}
			}
		}
	}

	/**
	 * Sets entries to null without removing them, so sizes and indexes stay aligned with
	 * imageBytes and decodeImage sees an empty slot.
	 */
	public final void clearVector(Vector vector) {
		if (vector != null && vector.size() != 0) {
			int size = vector.size();
			for (int i = 0; i < size; i++) {
				vector.setElementAt(null, i);
			}
		}
	}

	public final void clearImages(boolean force) {
		// Skipped when Common.getPageState reports 999 unless forced.
		if (force || Common.getPageState(this) != 999) {
			this.preview = null;
			this.snapshot = null;
			clearVector(this.imageCache);
		}
	}

	public final void releaseCache(boolean force) {
		// Load bit 2 makes the release happen once until loadFlags is replaced; emptied imageBytes
		// slots make decodeImage return null, so loadImage then returns Common.defaultImage.
		if (!Common.hasFlag(this.loadFlags, 2) && (force || Common.getPageState(this) != 999)) {
			this.loadFlags |= 2;
			clearVector(this.imageBytes);
			if (this.cachedItems != null) {
				this.cachedItems.clear();
				this.cachedItems = null;
			}
		}
	}

	public final void addStripe(int stripeId) {
		// Both strip arrays double when stripIds is full, so they must already exist with a
		// non-zero length; the new stripSizes slots are left at -1.
		if (this.stripCount == this.stripIds.length) {
			this.stripIds = newShortArray(this.stripIds, this.stripIds.length << 1);
			this.stripSizes = newShortArray(this.stripSizes, this.stripSizes.length << 1);
		}
		this.stripIds[(this.stripCount++)] = ((short)stripeId);
	}

	public final void setUrl(String url) {
		// head.url is kept in step with url when a head exists.
		this.url = url;
		if (this.head != null) {
			this.head.url = this.url;
		}
	}

	public final void ensureElements(int size) {
		// Compares against elementCount, not the array length, so callers pass a size above the
		// count. New slots get -1 in every column except elemGroup, which gets 0.
		if (size > this.elementCount) {
			this.elemType = newByteArray(this.elemType, size, (byte)-1);
			this.elemSub = newByteArray(this.elemSub, size, (byte)-1);
			this.elemX = newShortArray(this.elemX, size);
			this.elemY = newIntArray(this.elemY, size, -1);
			this.elemWidth = newShortArray(this.elemWidth, size);
			this.elemHeight = newIntArray(this.elemHeight, size, -1);
			this.elemAttr = newShortArray(this.elemAttr, size);
			this.elemExtra = newIntArray(this.elemExtra, size, -1);
			this.elemDataOffset = newIntArray(this.elemDataOffset, size, -1);
			this.elemColor = newShortArray(this.elemColor, size);
			this.formIndex = newShortArray(this.formIndex, size);
			this.elemGroup = newShortArrayFill(this.elemGroup, size, 0);
		}
	}

	public final void addElementType(int type) {
		// Growth happens while fewer than two free slots are left. It adds elementCount, at least 1,
		// so the arrays double, or half of elementCount once elementCount is past 1024.
		if (this.elementCount >= this.elemType.length - 1) {
			int i = this.elementCount;
			ensureElements(i + Math.max(1, (this.elementCount > 1024 ? this.elementCount / 2 : this.elementCount)));
		}
		// The other columns of the new element keep their fill values until the caller sets them.
		this.elementCount = ((short)(this.elementCount + 1));
		this.lastElement = ((short)(this.lastElement + 1));
		this.elemType[this.lastElement] = ((byte)type);
	}

	public final void ensureRowCapacity(int size) {
		// New row slots get -1 in all three arrays.
		if (size > this.rowCount) {
			this.rowOffsets = newIntArray(this.rowOffsets, size, -1);
			this.rowLengths = newIntArray(this.rowLengths, size, -1);
			this.rowFlags = newShortArray(this.rowFlags, size);
		}
	}

	public final void pushRow(int maxScroll) {
		// rowOffsets must already exist.
		if (this.rowCount >= this.rowOffsets.length) {
			// Growth adds half of rowCount, at least 1, and ensureRowCapacity reallocates only when
			// the new size exceeds rowCount.
			ensureRowCapacity(this.rowCount + Math.max(1, this.rowCount / 2));
		}
		this.rowCount = ((short)(this.rowCount + 1));
		this.rowIndex = ((short)(this.rowIndex + 1));
		// The argument becomes both the new row's offset and the page's maxScroll; rowLengths and
		// rowFlags for the row stay -1.
		this.rowOffsets[this.rowIndex] = maxScroll;
		this.maxScroll = maxScroll;
	}

	public final int pushStackEntry(int id, int[] value) {
		// A null value is rejected with -1 and stackTop is left alone.
		if (value == null) {
			return -1;
		}
		// When the top reaches the last slot both arrays double before the push, so with 10 slots
		// and stackTop 9 the arrays grow to 20 and the entry lands at 10. The returned index can
		// be passed to getStackValue.
		if (this.stackTop == this.stackIds.length - 1) {
			int i = this.stackIds.length << 1;
			this.stackIds = newShortArray(this.stackIds, i);
			this.stackValues = newObjectArray(this.stackValues, i);
		}
		this.stackIds[(++this.stackTop)] = ((short)id);
		this.stackValues[this.stackTop] = value;
		return this.stackTop;
	}

	public final int[] getStackValue(int i) {
		// Bounds are checked against the array length, not stackTop, so slots above the top return
		// null or an older value.
		if ((i >= this.stackValues.length) ||
				(i < 0)) {
			return null;
		}
		return (int[])this.stackValues[i];
	}

	public boolean needsHalfScale() {
		// All three must hold: status bit 4, a scale below 1:1, and content more than twice the
		// view height, e.g. totalHeight 700 against viewHeight 300.
		return (Common.hasFlag(this.status, 4)) && (this.scale < 256) &&
				(this.totalHeight > this.viewHeight << 1);
	}

	public boolean exceedsViewport() {
		return this.totalHeight > this.viewHeight;
	}

	public int scaleHeightRaw(int value) {
		// Divides by the scale: with scale 128, 50 becomes 100.
		return fixedDiv(value, this.scale);
	}

	public int inverseScaleOffset(int value) {
		// Scales the distance from baseOffset rather than the raw value: base 10, scale 128 and
		// value 50 give 10 + 40 * 128 / 256 = 30.
		return this.baseOffset + fixedMul(value - this.baseOffset, this.scale);
	}

	public int inverseScale(int value) {
		// inverseScale, inverseScaleAlt, inverseScaleAlt2 and inverseScaleHeight all return
		// fixedMul(value, scale), e.g. 200 at scale 64 gives 50.
		return fixedMul(value, this.scale);
	}

	public int inverseScaleAlt(int value) {
		return fixedMul(value, this.scale);
	}

	public int inverseScaleAlt2(int value) {
		return fixedMul(value, this.scale);
	}

	public int inverseScaleHeight(int value) {
		return fixedMul(value, this.scale);
	}

	public int scaleWidth(int value) {
		// scaleWidth, scaleHeightAlt and scaleHeight all return fixedDiv(value, scale), the
		// reverse of the multiplying helpers up to truncation.
		return fixedDiv(value, this.scale);
	}

	public int scaleHeightAlt(int value) {
		return fixedDiv(value, this.scale);
	}

	public int scaleHeight(int value) {
		return fixedDiv(value, this.scale);
	}

	public int scaleWidthOffset(int value) {
		// Unlike inverseScaleOffset, the whole value is divided and baseOffset is added
		// afterwards: base 10, scale 128 and value 30 give 10 + 60 = 70.
		return this.baseOffset + fixedDiv(value, this.scale);
	}

	public boolean isNotFlag4() {
		return !Common.hasFlag(this.cacheFlags, 4);
	}

	public boolean isAltMode() {
		// True in the alternate scale mode or whenever scrollDir is non-zero, which toggleMode
		// sets.
		return (Common.hasFlag(this.cacheFlags, 4)) || (this.scrollDir != 0);
	}

	public void enableSmallMode() {
		// Only a scale below 256 turns the mode on; at 1:1 or larger the flag stays as it is.
		if (this.scale < 256) {
			this.cacheFlags = ((byte)(this.cacheFlags | 0x4));
		}
	}

	public void toggleMode() {
		// Does nothing at a scale of 1:1 or more.
		if (this.scale >= 256) {
			return;
		}
		// scrollDir becomes 1 when leaving the alternate mode and -1 when entering it, judged
		// before bit 4 is flipped below.
		this.scrollDir = ((byte)(Common.hasFlag(this.cacheFlags, 4) ? 1 : -1));
		this.savedBase = this.baseOffset;
		this.cacheFlags = ((byte)(this.cacheFlags ^ 0x4));
		// viewWidth is first reset from contentY, then reduced by WebCanvas.colorDepth only when
		// the mode is now off; passing 0 as the height keeps viewHeight.
		this.viewWidth = this.contentY;
		this.status = ((byte)(this.status | 0x2));
		setViewport(0, !Common.hasFlag(this.cacheFlags, 4) ? this.viewWidth - WebCanvas.colorDepth : 0);
	}

	public void clearFlag8() {
		// The mask clears bit 8, which lets trimBuffers run again.
		this.cacheFlags = ((byte)(this.cacheFlags & 0xFFFFFFF7));
	}

	public final boolean hasFlag1() {
		return Common.hasFlag(this.flags, 1);
	}

	public final boolean hasFlag2() {
		return Common.hasFlag(this.flags, 2);
	}

	public final boolean hasFlag4() {
		return Common.hasFlag(this.flags, 4);
	}

	public final boolean hasFlag8() {
		return Common.hasFlag(this.flags, 8);
	}

	public final void addFlags(int value) {
		this.flags |= value;
	}

	public final boolean hasControlFlag1() {
		return Common.hasFlag(this.controlFlags, 1);
	}

	public final boolean hasControlFlag4() {
		return Common.hasFlag(this.controlFlags, 4);
	}

	public final boolean hasControlFlag8() {
		return Common.hasFlag(this.controlFlags, 8);
	}

	public final boolean hasControlCenter() {
		// Needs both the control bit set by attachControlCenter and a non-null controller.
		return (Common.hasFlag(this.controlFlags, 2)) && (this.controlCenter != null);
	}

	public final boolean hasMultiplePages() {
		return (this.pageList != null) && (this.pageList.size() > 1);
	}

	public final void addTextLine(String line) {
		if (this.textLines == null) {
			this.textLines = new Vector();
		}
		this.textLines.addElement(line);
	}

	public final void flushBuffers() {
		// With cache bit 1 the bytes are copied out and the builders closed and dropped. If that
		// throws, the fields take each stream's getBuffer result instead; without bit 1 getBuffer
		// is used straight away and the streams are kept.
		if (Common.hasFlag(this.cacheFlags, 1)) {
			try {
				if (this.bufferOut != null) {
					this.dataBytes = this.bufferOut.toByteArray();
					this.bufferOut.close();
					this.bufferOut = null;
				}
				if (this.altBufferOut != null) {
					this.altBytes = this.altBufferOut.toByteArray();
					this.altBufferOut.close();
					this.altBufferOut = null;
				}
			} catch (Throwable t) {
				if (this.bufferOut != null) {
					this.dataBytes = this.bufferOut.getBuffer();
				}
				if (this.altBufferOut != null) {
					this.altBytes = this.altBufferOut.getBuffer();
				}
			}
		} else {
			if (this.bufferOut != null) {
				this.dataBytes = this.bufferOut.getBuffer();
			}
			if (this.altBufferOut != null) {
				this.altBytes = this.altBufferOut.getBuffer();
			}
		}
	}

	public final void trimBuffers() {
		// Runs only while cache bit 8 is clear. Vectors are trimmed in place and columns replaced
		// by copies of exactly elementCount entries, so the next addElementType will grow them
		// again.
		if (!Common.hasFlag(this.cacheFlags, 8)) {
			try {
				if (this.rangeList != null) {
					this.rangeList.trimToSize();
				}
				if (this.formElements != null) {
					this.formElements.trimToSize();
				}
				if (this.imageCache != null) {
					this.imageCache.trimToSize();
				}
				if (this.imageBytes != null) {
					this.imageBytes.trimToSize();
				}
				if (this.extraStrings != null) {
					this.extraStrings.trimToSize();
				}
				if (this.auxList != null) {
					this.auxList.trimToSize();
				}
				if (this.history != null) {
					this.history.trimToSize();
				}
				if (this.pendingItems != null) {
					this.pendingItems.trimToSize();
				}
				if (this.elemType != null) {
					this.elemType = (byte[])copyArray(this.elemType, this.elementCount);
				}
				if (this.elemSub != null) {
					this.elemSub = (byte[])copyArray(this.elemSub, this.elementCount);
				}
				if (this.elemX != null) {
					this.elemX = (short[])copyArray(this.elemX, this.elementCount);
				}
				if (this.elemY != null) {
					this.elemY = (int[])copyArray(this.elemY, this.elementCount);
				}
				if (this.elemWidth != null) {
					this.elemWidth = (short[])copyArray(this.elemWidth, this.elementCount);
				}
				if (this.elemHeight != null) {
					this.elemHeight = (int[])copyArray(this.elemHeight, this.elementCount);
				}
				if (this.elemAttr != null) {
					this.elemAttr = (short[])copyArray(this.elemAttr, this.elementCount);
				}
				if (this.elemExtra != null) {
					this.elemExtra = (int[])copyArray(this.elemExtra, this.elementCount);
				}
				if (this.elemDataOffset != null) {
					this.elemDataOffset = (int[])copyArray(this.elemDataOffset, this.elementCount);
				}
				if (this.elemColor != null) {
					this.elemColor = (short[])copyArray(this.elemColor, this.elementCount);
				}
				if (this.formIndex != null) {
					this.formIndex = (short[])copyArray(this.formIndex, this.elementCount);
				}
				if (this.elemGroup != null) {
					this.elemGroup = (short[])copyArray(this.elemGroup, this.elementCount);
				}
				if (this.pairs != null) {
					// pairs[0] counts used entries from index 2, so three pairs give pairs[0] = 6
					// and a kept length of 8.
					this.pairs = (int[])copyArray(this.pairs, this.pairs[0] + 2);
				}
				Common.collectGarbage();
				// Set only after every step succeeds; a Throwable skips it so a later call tries
				// again.
				this.cacheFlags |= 8;
			} catch (Throwable t) {
			}
		}
	}

	public final int resetState(boolean force) {
		// Without force, a page in state 999 is left untouched and -1 is returned; otherwise the
		// reset below runs and 0 is returned.
		if ((!force) &&
				(Common.getPageState(this) == 999)) {
			return -1;
		}

		this.url = null;
		this.label = null;
		this.secure = false;
		this.maxScroll = 0;
		this.startIndex = -1;
		this.cacheKey = -1140850689;
		this.dataVersion = 0;
		if (this.bufferOut != null) {
			try {
				this.bufferOut.close();
				this.bufferOut = null;
			} catch (Exception ex) {
			}
		}
		this.dataBytes = null;
		if (this.altBufferOut != null) {
			try {
				this.altBufferOut.close();
				this.altBufferOut = null;
			} catch (Exception ex) {
			}
		}
		this.altBytes = null;
		this.elementCount = 0;
		this.lastElement = -1;
		this.elemType = null;
		this.elemSub = null;
		this.elemX = null;
		this.elemY = null;
		this.elemWidth = null;
		this.elemHeight = null;
		this.elemAttr = null;
		this.elemExtra = null;
		this.elemDataOffset = null;
		this.elemColor = null;
		this.formIndex = null;
		this.elemGroup = null;

		// The stack is rebuilt at 10 slots rather than left null so pushStackEntry works straight
		// after a reset.
		this.stackTop = -1;
		this.stackIds = null;
		this.stackIds = new short[10];
		this.stackValues = null;
		this.stackValues = new Object[10];

		this.rowCount = 0;
		this.rowIndex = -1;
		this.rowOffsets = null;
		this.rowLengths = null;
		this.rowFlags = null;
		this.stripCount = 0;
		this.stripPos = 0;
		// These run with force false, so their clearing is skipped for a page in state 999; the
		// fields are nulled just below in any case.
		clearImages(false);
		releaseCache(false);
		this.imageCache = null;
		this.imageBytes = null;
		this.extraStrings = null;
		this.auxList = null;
		this.stripIds = null;
		this.stripSizes = null;
		this.formElements = null;
		this.titleChars = null;

		this.rangeList = null;
		this.pendingItems = null;
		this.cacheFlags = 0;
		this.history = null;
		this.history = new Vector();
		this.textLines = null;
		if (this.properties != null) {
			this.properties.clear();
		}
		this.properties = new Hashtable();
		this.viewOffsetY = 0;
		this.cursorTop = 0;
		// startIndex was set to -1 above, so endIndex becomes -1 too.
		this.endIndex = this.startIndex;
		this.status |= 2;
		this.preview = null;
		this.snapshot = null;
		if (this.charNames != null) {
			this.charNames.removeAllElements();
			this.charNames = null;
		}
		this.pairs = null;
		this.cursorLeft = 0;
		this.cursorTop = 0;
		this.viewOffsetX = 0;
		this.viewOffsetY = 0;
		this.marginLeft = 20;
		this.marginTop = 0;
		this.marginRight = 20;
		this.marginBottom = 0;
		this.textColor = 104;
		this.linkColor = 104;
		this.baseOffset = 0;
		this.lastOffset = 0;
		this.savedBase = 0;
		this.lastBase = 0;
		this.scale = 256;
		this.scrollDir = 0;
		this.scrollMode = 1;
		// Plugins are destroyed after the other state is cleared.
		releasePlugins();
		return 0;
	}

	public final int resetPage() {
		// Non-forced reset, returning -1 when Common.getPageState reports 999.
		return resetState(false);
	}

	// 内存不足时先通知释放资源再重试
	public final Image loadImage(int index, int element) {
		Image image = null;
		// On OutOfMemoryError the page is passed to WebClient.webCanvas.dispatchToEngine with 1
		// and the decode is retried once; if that dispatch throws, the decode is still retried
		// once before giving up. Any other Throwable ends the attempt, and a null result becomes
		// Common.defaultImage.
		loading: {
			try {
				image = decodeImage(index, element);
			} catch (OutOfMemoryError oom) {
				try {
					WebClient.webCanvas.dispatchToEngine(1, this);
				} catch (Throwable t1) {
					try {
						image = decodeImage(index, element);
					} catch (Throwable t2) {
					}
					break loading;
				}
				try {
					image = decodeImage(index, element);
				} catch (Throwable t3) {
				}
			} catch (Throwable t4) {
			}
		}
		return image == null ? Common.defaultImage : image;
	}

	// 按当前缩放模式裁剪并缩放图片
	public final Image decodeImage(int index, int element) {
		// Returns the cached Image for index when present and otherwise decodes imageBytes,
		// without storing the result in imageCache. A missing vector, an index out of range or
		// null bytes gives null.
		Image image = null;
		byte[] data;
		try {
			image = (Image) this.imageCache.elementAt(index);
			if (image != null) {
				return image;
			}
			data = (byte[]) this.imageBytes.elementAt(index);
			if (data == null) {
				return image;
			}
		} catch (Exception ex) {
			return image;
		}
		try {
			image = Image.createImage(data, 0, data.length);
			int offset = this.elemDataOffset[element];
			// The element's record in dataBytes starts 4 bytes past its offset, or 8 for element
			// type 4; the second value from Common.decodeField added to that start gives the
			// position of a marker byte.
			int start = (this.elemType[element] == 4 ? offset + 4 : offset) + 4;
			int pos = ((Integer) Common.decodeField(this.dataBytes, start)[1]).intValue() + start;
			if (image != null) {
				byte[] bytes = this.dataBytes;
				int next = pos + 1;
				// Marker 1 is followed by a packed int holding the target width in its top 12 bits
				// and height in its low 20 bits, so width 100 and height 200 arrive as (100 << 20)
				// | 200 = 104857800.
				if (bytes[pos] == 1) {
					int size = Common.readIntAt(this.dataBytes, next);
					int width = size >>> 20;
					int height = 0xfffff & size;
					int left = this.elemX[element];
					int top = this.elemY[element];
					short boxWidth = this.elemWidth[element];
					int boxHeight = this.elemHeight[element];
					// In half-scale mode the alternate mode scales to the fixed-point size with a
					// floor of 1 pixel. Otherwise only the visible part is kept: the box's left
					// and top are clamped to the view offsets, its right and bottom to the view
					// edge from WebCanvas.clipWidth and itemWidth, and that window is mapped into
					// image pixels in proportion, e.g. a 200-wide box at x 0 over a 100-pixel
					// image with left clamped to 50 gives srcX = 50 * 100 / 200 = 25.
					if (needsHalfScale()) {
						if (isAltMode()) {
							return Common.scaleImage(image, 0, Math.max(inverseScaleAlt2(width), 1), Math.max(inverseScaleHeight(height), 1), 1, true);
						}
						if (left <= this.viewOffsetX) {
							left = this.viewOffsetX;
						}
						if (top <= this.viewOffsetY) {
							top = this.viewOffsetY;
						}
						int clipWidth;
						if (this.elemX[element] + boxWidth >= WebCanvas.clipWidth + left) {
							clipWidth = this.viewOffsetX + WebCanvas.clipWidth - left;
						} else {
							clipWidth = this.elemX[element] + boxWidth - left;
						}
						int clipHeight;
						if (this.elemY[element] + boxHeight >= WebCanvas.itemWidth + top) {
							clipHeight = this.viewOffsetY + WebCanvas.itemWidth - top;
						} else {
							clipHeight = this.elemY[element] + boxHeight - top;
						}
						int srcX = (left - this.elemX[element]) * image.getWidth() / this.elemWidth[element];
						int srcY = (top - this.elemY[element]) * image.getHeight() / this.elemHeight[element];
						int srcWidth = image.getWidth() * clipWidth / this.elemWidth[element];
						int srcHeight = image.getHeight() * clipHeight / this.elemHeight[element];
						// A crop with no visible pixels keeps the full decoded image.
						if (srcWidth > 0 && srcHeight > 0) {
							image = Common.scaleImage(Image.a(image, srcX, srcY, srcWidth, srcHeight), 0, clipWidth, clipHeight, 1, true);
						}
						return image;
					}
					return Common.scaleImage(image, 0, width, height, 1, true);
				}
			}
			// Without the marker, the alternate mode scales the decoded image by the current scale
			// with a 1-pixel floor; otherwise it is returned at its own size.
			if (image != null && isAltMode()) {
				int scaledHeight = Math.max(inverseScaleHeight(image.getHeight()), 1);
				image = Common.scaleImage(image, 0, Math.max(inverseScaleAlt2(image.getWidth()), 1), scaledHeight, 1, true);
			}
		} catch (Exception ex) {
			try {
				// On failure the raw bytes are dropped so the same image is not decoded again; an
				// image already created is still returned.
				this.imageBytes.setElementAt(null, index);
			} catch (Exception ignored) {
			}
		}
		return image;
	}

	public void releasePlugins() {
		// Each plugin is destroyed before the map is cleared; the empty map is kept for the next
		// addPlugin.
		if (this.plugins != null) {
			for (Plugin plugin : (Collection<Plugin>) this.plugins.values()) {
				plugin.destroy();
			}
			this.plugins.clear();
		}
	}

	public Collection getPlugins() {
		// Returns the map's live values view, or null before any plugin was added.
		return this.plugins == null ? null : this.plugins.values();
	}

	public Plugin getPlugin(int key) {
		// Boxing key to Integer matches the autoboxed key addPlugin stores.
		return this.plugins == null ? null : (Plugin)this.plugins.get(Integer.valueOf(key));
	}

	public final void setDataFromBytes(byte[] data) {
		// The converted text goes through setTitle, so the same emptiness check decides whether
		// the title changes.
		if (data != null) {
			setTitle(Common.bytesToString(data));
		}
	}

	public boolean updateScale() {
		// scale = viewHeight * 256 / totalHeight, e.g. 320 over 1280 gives 64; totalHeight 0
		// throws ArithmeticException. maxScroll then grows to at least viewWidth divided back by
		// the scale, so viewWidth 240 gives 240 * 256 / 64 = 960.
		this.scale = ((short)(this.viewHeight * 256 / this.totalHeight));
		this.maxScroll = Math.max(this.maxScroll, scaleHeight(this.viewWidth));
		return needsHalfScale();
	}

	public boolean canUseCache() {
		// Needs WebCanvas.fetchEnabled and pageKind 0, 1 or 2, plus one of: no half scale with
		// RMSDataManager.fitScreenMode 1, half scale with cache bit 4 clear, or no half scale with
		// content taller than the view.
		return (WebCanvas.fetchEnabled) && ((this.pageKind == 0) ||
				(this.pageKind == 1) ||
				(this.pageKind == 2)) &&
				(((!needsHalfScale()) && (RMSDataManager.fitScreenMode == 1)) ||
						((needsHalfScale()) && (isNotFlag4())) ||
						((!needsHalfScale()) && (exceedsViewport())));
	}

	public byte getLayoutKind() {
		// 0 only when the content size matches WebCanvas.screenWidth by itemWidth and viewWidth
		// equals itemWidth; any other layout gives 1.
		return (this.contentX == WebCanvas.screenWidth) &&
				(this.contentY == WebCanvas.itemWidth) &&
				(this.viewWidth == WebCanvas.itemWidth) ? (byte) 0 : (byte) 1;
	}

	public String getTitleString() {
		// Null and empty titles both give null.
		if ((this.titleChars == null) || (this.titleChars.length <= 0)) {
			return null;
		}
		return new String(this.titleChars);
	}
}
