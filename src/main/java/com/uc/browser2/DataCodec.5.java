package com.uc.browser2;

import com.uc.app.TextMetricsCache;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class DataCodec 
{
	public static final byte[] INDEX_MARK = {2, 2, 1};
	public static final byte[] LINK_OP = {5, 5, 1, 1};
	public static final byte[] fieldSizesC = {5, 5, 5, 1, 1, 5};
	public String url = null;
	byte mode = (byte)0;
	byte flags = 0;
	private int flags2 = 0;
	int bufferSize = TextMetricsCache.getDefaultSizeMode();
	ElementNode root = null;
	HashMap cacheA = null;
	HashMap attrChunks = null;
	public NavigationHandler decoder = null;
	HashMap cacheC = null;
	HashMap cacheD = null;
	HashMap cacheH = null;
	public int contentWidth = 0;
	public int contentHeight = 0;
	public float minZoom = 1.0F;
	public float maxZoom = 1.0F;
	private char[] titleChars = null;
	HashMap bufferMap = null;
	HashMap cacheF = null;
	private int extraCount;
	volatile int[] counters = null;
	byte flagsA = 0;
	public byte flagsB = 0;
	private int anchorId  = -1;
	public byte dirtyBits = 0;
	private int pageId = 0;
	private boolean dirty = false;
	public boolean closed2 = false;
	public boolean needsSave;
	
	public void addTextRecord(int nodeIndex, byte[] url1, byte[] value, byte[] label, int x, int y, int width, int height, int maxLen, int state)
	{
		// setParams receives the buffer count for this page before addBuffer runs, so it must stay
		// ahead of addBuffer.
		y += 4;
		setParams(url1, value, state, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		char[] chars = null;
		try
		{
			byte[] value2 = (byte[]) (byte[]) ((Vector) ((Vector) cacheF.get( new Integer(this.pageId))).elementAt(nodeIndex)).elementAt(0);
			if (value2 != null)
			{
				String formKey = ElementNode.readString(value2, fieldSizesC, 5);
				String siteUrl = url;
				// In these modes the address comes from the stored packet instead of the page url.
				if (isModeOneFlag1() || isModeTwoFlag3() || isModeOneFlag3())
				{
					siteUrl = ElementNode.readString(value2, LINK_OP, 0);
				}
				// stored values are keyed by the address without its query part
				if (siteUrl.indexOf('?') != -1)
				{
					siteUrl = siteUrl.substring(0, siteUrl.indexOf('?'));
				}
				if (formKey != null)
				{
					siteUrl = siteUrl + formKey;
				}
				// The saved value is looked up by address plus form key and field name. If there
				// is no saved value, no stored packet, or any failure, the label is used.
				String formValue = FormDataStore.getInstance().getFormValue(siteUrl, StringUtil.toText(url1));
				if (formValue != null)
				{
					chars = formValue.toCharArray();
				}
				else
				{
					chars = StringUtil.toText(label).toCharArray();
				}
			}
			else
			{
				chars = StringUtil.toText(label).toCharArray();
			}
		}
		catch (Exception e)
		{
			chars = StringUtil.toText(label).toCharArray();
		}
		addBuffer(chars);
		// Five payload bytes: width as a short, height, maxLen and the changed flag.
		byte[] content = allocRecord(5, counters);
		content[0] = 7;
		ElementNode.writeSize(content, x, y);
		// Widths of zero or less, or above 8192, are stored as 8192 so they fit the short.
		if ((width <= 0) || (width > 8192))
		{
			width = 8192;
		}
		writeShort(content, this.counters[0], (short) width);
		this.counters[0] += 2;
		// Height and maxLen keep only their low 8 bits, so 300 becomes 44.
		content[this.counters[0]++] = (byte) height;
		content[this.counters[0]++] = (byte) maxLen;
		// marks whether the text differs from the default label
		if ((chars == null) || (String.valueOf(chars).equals(StringUtil.toText(label))))
		{
			content[this.counters[0]++] = 0;
		}
		else
		{
			content[this.counters[0]++] = 1;
		}
		finishRecord(content);
		addToList(nodeIndex, content);
	}

	public void addTextRecordFlags(int nodeIndex, byte[] url1, byte[] value, byte[] label, int x, int y, int width, int height, int maxLen, boolean flag1, boolean flag2, boolean flag3, boolean flag4)
	{
		addTextRecord(nodeIndex, url1, value, label, x, y, width, height, maxLen, buildFlags(flag1, flag2, flag3, false, flag4, false));
	}

	public void addOptionRecord(int nodeIndex, byte[] url1, byte[] value, byte[] label, int x, int y, int width, boolean flag1, boolean flag2, boolean flag3)
	{
		addSizedRecord(nodeIndex, url1, value, label, x, y, width, buildFlags(flag1, flag2, flag3, false, false, false));
	}

	public void addBoolRecord(int nodeIndex, byte[] url1, byte[] value, byte[] label, int x, int y, boolean state, int attrIndex)
	{
		// A missing or empty label falls back to "on".
		if ((label == null) || (label.length == 0))
		{
			label = StringUtil.toBytes("on");
		}
		setParams(url1, value, attrIndex, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		char[] chars = new char[1];
		chars[0] = (state ? '1' : '0');
		addBuffer(chars);
		// The label takes its length plus 2 bytes, and the cursor advances past all of them.
		int len = 2 + (label == null ? 0 : label.length);
		byte[] content = allocRecord(len, counters);
		content[0] = 4;
		ElementNode.writeSize(content, x, y);
		StringUtil.copyBytes(content, this.counters[0], label);
		this.counters[0] += len;
		finishRecord(content);
		addToList(nodeIndex, content);
	}

	public void addBoolFlagsRecord(int nodeIndex, byte[] url1, byte[] value, byte[] label, int x, int y, boolean state, boolean flag1, boolean flag2, boolean flag3)
	{
		addBoolRecord(nodeIndex, url1, value, label, x, y, state, buildFlags(flag1, flag2, flag3, false, false, false));
	}

	public void addFlagRecord(int nodeIndex, byte[] url1, byte[] value, byte[] attr, boolean flag1, boolean flag2, boolean flag3, boolean flag4)
	{
		addSimpleRecord(nodeIndex, url1, value, attr, buildFlags(flag1, flag2, flag3, flag4, false, flag4));
	}

	public void addIndexedRecord(int nodeIndex, byte[] url1, byte[] url2, byte[] value, byte[] attr, int x, int y, int width, int height)
	{
		addLinkRecord(nodeIndex, url1, url2, value, attr, -1, null, x, y, width, height);
	}

	public void addIndexedFlagsRecord(int nodeIndex, byte[] url1, byte[] url2, byte[] value, byte[] attr, int x, int y, int width, boolean flag1, boolean flag2, boolean flag3)
	{
		addIndexedRecord(nodeIndex, url1, url2, value, attr, x, y, width, buildFlags(flag1, flag2, flag3, false, false, false));
	}

	public void addLinkRecord(int nodeIndex, byte[] url1, byte[] value, byte[] label, byte[] link, int index, byte[] value2, int x, int y, int width, int state)
	{
		y += 4;
		setParams(url1, value, 0, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		setTextFromBytes(label);
		// Each copied byte field takes its length plus 2. The two single bytes add 2 and the index
		// adds 4. A 10-byte link with no value2 gives 10+2+2+4+0+2 = 20.
		int len1 = (link != null ? link.length : 0) + 2 + 2 + 4 + (value2 != null ? value2.length : 0) + 2;
		byte[] content = allocRecord(len1, counters);
		content[0] = 6;
		ElementNode.writeSize(content, x, y);
		content[this.counters[0]++] = (byte) state;
		content[this.counters[0]++] = (byte) width;
		StringUtil.copyBytes(content, this.counters[0], link);
		this.counters[0] += (link != null ? link.length : 0) + 2;
		StringUtil.writeIntBE(content, this.counters[0], index);
		this.counters[0] += 4;
		StringUtil.copyBytes(content, this.counters[0], value2);
		this.counters[0] += (value2 != null ? value2.length : 0) + 2;
		finishRecord(content);
		addToList(nodeIndex, content);
	}

	public void addLinkFlagsRecord(int nodeIndex, byte[] url1, byte[] value, byte[] label, byte[] link, int index, byte[] value2, int x, int y, int width, boolean flag1, boolean flag2, boolean flag3)
	{
		addLinkRecord(nodeIndex, url1, value, label, link, index, value2, x, y, width, buildFlags(flag1, flag2, flag3, false, false, false));
	}

	public void addScriptRecord(int nodeIndex, byte[] url1, byte[] url2, byte[] label, byte[] value2, byte[] value, int x, int y, int state)
	{
		setParams(url1, url2, state, ((Vector) bufferMap.get( new Integer(this.pageId))).size());
		setTextFromBytes(label);
		int len1 = 4 + (value == null ? 0 : value.length) + 2;
		byte[] content = allocRecord(len1, counters);
		content[0] = 17;
		ElementNode.writeSize(content, x, y);
		// The encodeName result keeps only its low 16 bits.
		writeShort(content, counters[0], (short) this.decoder.encodeName(value2, null));
		counters[0] += 2;
		StringUtil.copyBytes(content, this.counters[0], value);
		this.counters[0] += (value == null ? 0 : value.length) + 2;
		content[this.counters[0]++] = 0;
		finishRecord(content);
		addToList(nodeIndex, content);
	}

	public void addScriptFlagsRecord(int nodeIndex, byte[] url1, byte[] value, byte[] label, byte[] value2, byte[] value3, int x, int y, boolean flag1, boolean flag2, boolean flag3)
	{
		addScriptRecord(nodeIndex, url1, value, label, value2, value3, x, y, buildFlags(flag1, flag2, flag3, false, false, false));
	}

	/**
	 * Drops the data and children of the whole subtree. Nested nodes are cleared before this
	 * node's array is released.
	 */
	public void clearNode(ElementNode node)
	{
		if (node != null)
		{
			node.data = null;
			for (int i = 0; i < node.childCount; i++)
			{
				if ((node.children[i] instanceof ElementNode))
				{
					clearNode((ElementNode) node.children[i]);
				}
				else
				{
					node.children[i] = null;
				}
			}
			node.childCount = 0;
			node.children = null;
		}
	}

	/**
	 * Without a leading type 14 record, this collects one child, or the group that child expands
	 * to. With it, reading continues through the closing type 15 record. Only kinds accepted by
	 * isKindV, plus 24 and 25, are added.
	 */
	public void collectChildren(ElementNode parent, int startIndex, int level, List result)
	{
		if ((parent == null) || (startIndex < 0) || (startIndex > parent.childCount))
		{
			return;
		}
		byte[] child = getBytesAt(parent, startIndex);
		boolean lastFlag = false;
		byte[][] flaObj = (byte[][]) null;
		int lastIndex = -1;
		int currentIndex = startIndex;
		// a leading type 14 record opens a block that runs up to a type 15 record
		if (child[0] == 14)
		{
			currentIndex++;
			lastFlag = true;
		}
		List bytesList = result == null ? new ArrayList() : result;
		// index of the attrChunks group being copied, -1 while reading children
		int groupIndex = -1;
		do
		{
			if (groupIndex == -1)
			{
				int next = currentIndex + 1;
				child = getBytesAt(parent, currentIndex);
				if (child == null)
				{
					return;
				}
				// At level 1, a type 0 record whose INDEX_MARK field is not -1 is replaced by the
				// records of that attrChunks group. The group is taken from the vector for
				// parent.tabIndex.
				if ((child[0] == 0) && (level == 1))
				{
					groupIndex = ElementNode.readLeft(child, INDEX_MARK, 1);
					if (groupIndex != -1)
					{
						Vector attrVec = (Vector) attrChunks.get( new Integer(parent.tabIndex));
						flaObj = (byte[][]) (byte[][]) attrVec.elementAt(groupIndex);
						if (flaObj != null)
						{
							lastIndex = 0;
							currentIndex = next;
							continue;
						}
						groupIndex = -1;
					}
				}
				if ((isKindV(child[0])) || (child[0] == 24) || (child[0] == 25))
				{
					bytesList.add(child);
				}
				currentIndex = next;
			}
			else
			{
				bytesList.add(flaObj[lastIndex]);
				lastIndex++;
				if (lastIndex >= flaObj.length)
				{
					groupIndex = -1;
				}
			}
		}
		while ((lastFlag && (child[0] != 15)) || (groupIndex != -1));
	}

	/**
	 * Adds the target's position and each ancestor's position, stopping below parent or at a node
	 * without a parent. For example, packed at (5,5) with target at (10,20) directly under parent
	 * gives (15,25).
	 */
	public void computeOffsets(ElementNode parent, ElementNode target, byte[] packed, int[] result)
	{
		result[0] = ElementNode.readWidth(packed);
		result[1] = ElementNode.readTop(packed);
		ElementNode cp = target.parent;
		ElementNode chain = target;
		while ((cp != null) && (chain != parent))
		{
			result[0] += ElementNode.readWidth(chain.data);
			result[1] += ElementNode.readTop(chain.data);
			chain = cp;
			cp = cp.parent;
		}
	}

	public void computeBounds(ElementNode node, byte[] packed, int[] result)
	{
		if ((node == null) || (packed == null) || (result == null))
		{
			return;
		}
		computeOffsets(root, node, packed, result);
	}

	protected void clipNodes(ElementNode parent, int[] parentRect, long lastWidth)
	{
		if (parent == null)
		{
			return;
		}
		for (int i = 0; i < parent.childCount; i++)
		{
			Object child = parent.children[i];
			if (child != null)
			{
				if ((child instanceof ElementNode))
				{
					ElementNode node = (ElementNode) child;
					byte[] data = node.data;
					if (data != null)
					{
						int x = ElementNode.readWidth(data);
						int y = ElementNode.readTop(data);
						int width = ElementNode.readBoxWidth(data);
						int height = ElementNode.readHeight(data);
						boolean inside = StringUtil.intersects(x, y, width, height, parentRect[0], parentRect[1], parentRect[2], parentRect[3]);
						int[] childRect = new int[4];
						// Moves the clip rectangle into the child's coordinates and keeps its
						// size. A parent rect at (100,200) and a child at (30,50) give (70,150).
						childRect[0] = (parentRect[0] - x);
						childRect[1] = (parentRect[1] - y);
						childRect[2] = parentRect[2];
						childRect[3] = parentRect[3];
						if ((inside) && (parentRect[1] < y))
						{
							ElementNode.writeFlag(data, 0);
						}
						clipNodes(node, childRect, lastWidth);
					}
				}
				else
				{
					byte[] val = (byte[])child;
					// lastWidth is used as a bit set here; only bit 18 is tested.
					boolean isVisible = (262144L & lastWidth) != 0L;
					if (hitTestStrict(parent, i, parentRect[0], parentRect[1], parentRect[2], parentRect[3], 1, isVisible))
					{
						ElementNode.writeFlag(val, 0);
					}
				}
			}
		}
	}

	/**
	 * Mirror of writeNode: child count, tabIndex, node data, then a tag and payload per child. A
	 * tag other than 0 or 1 consumes nothing and leaves that child null.
	 */
	public void readNode(DataInputStream in, ElementNode ref) throws IOException
	{
		short childCount = in.readShort();
		ref.children = new Object[childCount];
		ref.childCount = ((short) childCount);
		ref.tabIndex = in.readInt();
		ref.data = readByteArray(in);
		for (int i = 0; i < childCount; i++)
		{
			// 0 marks a byte record, 1 a nested node
			byte type = readByte(in);
			if (type == 0)
			{
				byte[] value = readByteArray(in);
				ref.children[i] = value;
				if (isTagF(value[0]))
				{
					int[] retrievedInfo = readIntArray(in);
					// Slot 0 of a group is never filled from here. It holds the packet set by
					// addRecordWithExtraFlags, which addTextRecord reads.
					if ((retrievedInfo != null) && (retrievedInfo[0] >= 0) && (retrievedInfo[1] >= 1))
					{
						((Vector) ((Vector) cacheF.get( new Integer(ref.tabIndex))).elementAt(retrievedInfo[0])).setElementAt(value, retrievedInfo[1]);
					}
				}
				// A type 62 record stores its containing node in slot 0 of its cacheH entry.
				// Indices outside the pageId vector are ignored.
				if (value[0] == 62)
				{
					int loc = ElementNode.readLeft(value, BrowserWindow.ARG_INDEX_TABLE, 0);
					if ((loc >= 0) && (loc < ((Vector) cacheH.get( new Integer(this.pageId))).size()))
					{
						Object[] sortedArray = (Object[]) (Object[]) ((Vector) this.cacheH.get( new Integer(this.pageId))).elementAt(loc);
						sortedArray[0] = ref;
					}
				}
			}
			else if (type == 1)
			{
				ElementNode siloNode = new ElementNode();
				ref.children[i] = siloNode;
				siloNode.parent = ref;
				readNode(in, siloNode);
			}
		}
	}

	public void readHeader(DataInputStream in, BrowserWindow browserWindow) throws IOException
	{
		initialize(0, 0);
		// The root is replaced before the version check, so an old-version stream still leaves an
		// empty root.
		this.root = new ElementNode();
		// The leading string is read but its value is not checked.
		in.readUTF();
		byte ver2 = in.readByte();
		if (ver2 < 2)
		{
			resetAndLayout();
		}
		else
		{
			in.readByte();
			in.readUTF();
			for (int i = 0; i < 10; i++)
			{
				in.readByte();
			}
			url = in.readUTF();
			readState(in);
			mode = in.readByte();
			flags = in.readByte();
			flags2 = in.readInt();
			bufferSize = in.readByte();
			pageId = in.readInt();
			dirty = in.readBoolean();
			minZoom = in.readFloat();
			maxZoom = in.readFloat();
			int size = in.readInt();
			cacheA = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharArrayList(in);
				cacheA.put(new Integer(k), v);
			}
			size = in.readInt();
			attrChunks = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readByteArrayList(in);
				attrChunks.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheC = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheC.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheD = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheD.put(new Integer(k), v);
			}
			readIndex(in);
			size = in.readInt();
			bufferMap = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharArrayList2(in);
				bufferMap.put(new Integer(k), v);
			}
			readNode(in, root);
			contentWidth = in.readInt();
			contentHeight = in.readInt();
			titleChars = readCharArray(in);
			flagsA = in.readByte();
			flagsB = in.readByte();
			anchorId = in.readInt();
			dirtyBits = in.readByte();
			closed2 = in.readBoolean();
		}
	}

	public void readHeaderWithCache(DataInputStream in, BrowserWindow browserWindow, boolean isSnapshot) throws IOException
	{
		initialize(0, 0);
		in.readUTF();
		byte ver1 = in.readByte();
		if (ver1 < 2)
		{
			resetAndLayout();
		}
		else
		{
			root = new ElementNode();
			in.readByte();
			in.readUTF();
			for (int i = 0; i < 10; i++)
			{
				in.readByte();
			}
			setUrl(in.readUTF());
			readState(in);
			mode = in.readByte();
			flags = in.readByte();
			flags2 = in.readInt();
			bufferSize = in.readByte();
			pageId = in.readInt();
			int size = in.readInt();
			cacheA = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharArrayList(in);
				cacheA.put(new Integer(k), v);
			}
			size = in.readInt();
			attrChunks = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readByteArrayList(in);
				if (v == null)
				{
					v = new Vector();
				}
				attrChunks.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheC = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheC.put(new Integer(k), v);
			}
			size = in.readInt();
			cacheD = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readStringList(in);
				cacheD.put(new Integer(k), v);
			}
			readIndex(in);
			if (isSnapshot)
			{
				size = in.readInt();
				cacheH = new HashMap();
				for (int i = 0; i < size; i++)
				{
					int k = in.readInt();
					Vector v = new Vector();
					readVector(in, v);
					cacheH.put(new Integer(k), v);
				}
			}
			size = in.readInt();
			bufferMap = new HashMap();
			for (int i = 0; i < size; i++)
			{
				int k = in.readInt();
				Vector v = readCharArrayList2(in);
				bufferMap.put(new Integer(k), v);
			}
			readNode(in, root);
			contentWidth = (short) in.readInt();
			contentHeight = in.readInt();
			titleChars = readCharArray(in);
			flagsA = in.readByte();
			flagsB = in.readByte();
			anchorId = in.readInt();
			dirtyBits = in.readByte();
			closed2 = in.readBoolean();
			extraCount = in.readShort();
		}
	}

	/**
	 * The previous contents are removed only when the stream holds at least one item. A count of
	 * zero leaves vec as it was.
	 */
	public void readVector(DataInputStream in, Vector vec) throws IOException
	{
		int count = in.readInt();
		if ((count > 0) && (vec.size() > 0))
		{
			vec.removeAllElements();
		}
		for (int i = 0; i < count; i++)
		{
			Object anItem = readValue(in);
			vec.addElement(anItem);
		}
	}

	public void writeNode(DataOutputStream out, ElementNode ref) throws IOException
	{
		out.writeShort(ref.childCount);
		out.writeInt(ref.tabIndex);
		writeBytes(out, ref.data);
		for (int i = 0; i < ref.childCount; i++)
		{
			if ((ref.children[i] instanceof byte[]))
			{
				writeTag(out, (byte) 0);
				writeBytes(out, (byte[]) ref.children[i]);
				if (isTagF(((byte[]) (byte[]) ref.children[i])[0]))
				{
					// For these records the location from locate is written right after the bytes.
					// readNode reads it back to put the record into its cacheF slot.
					writeByteArray(out, locate((byte[]) (byte[]) ref.children[i], ref.tabIndex));
				}
			}
			else
			{
				writeTag(out, (byte) 1);
				writeNode(out, (ElementNode) ref.children[i]);
			}
		}
	}

	/**
	 * Keeps each group's length and positions so indices stored elsewhere still point to the same
	 * slots. Entries other than type 16 or 10 are written as null placeholders rather than
	 * dropped.
	 */
	public void writeVectorTable(DataOutputStream out, Vector vec) throws IOException
	{
		int size = vec == null ? 0 : vec.size();
		Vector children = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			Vector group = new Vector();
			Vector chunks = (Vector) vec.elementAt(i);
			// only records of type 16 and 10 are kept, others are written as null
			for (int j = 0; (chunks != null) && (j < chunks.size()); j++)
			{
				byte[] buffer = (byte[]) (byte[]) chunks.elementAt(j);
				if ((buffer != null) && ((buffer[0] == 16) || (buffer[0] == 10)))
				{
					group.addElement(buffer);
				}
				else
				{
					group.addElement(null);
				}
			}
			children.addElement(group);
		}
		writeVectorVectors(out, children);
	}

	/**
	 * Writes the saved-page stream. Field order here must match readHeaderWithCache step for step,
	 * because nothing in the stream marks where one section ends. Any exception ends writing
	 * silently, so the stream may stop partway and the caller is not told.
	 */
	public void writeFile(DataOutputStream out, boolean isSnapshot)
	{
		try
		{
			out.writeUTF("pd");
			// Version byte. Readers that find a value below 2 call resetAndLayout and read nothing
			// further.
			out.writeByte(2);
			out.writeByte(1);
			out.writeUTF(DeviceInfo.appVersion);
			for (int i = 0; i < 10; i++)
			{
				out.writeByte(255);
			}
			out.writeUTF(url);
			writeFields(out);
			out.writeByte(mode);
			out.writeByte(flags);
			out.writeInt(flags2);
			out.writeByte(bufferSize);
			out.writeInt(pageId);
			out.writeInt(cacheA.size());
			for (Iterator i = cacheA.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) cacheA.get(k);
				out.writeInt(k);
				writeCharVectors(out, v);
			}
			out.writeInt(attrChunks.size());
			for (Iterator i = attrChunks.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) attrChunks.get(k);
				out.writeInt(k);
				writeByteMatrices(out, v);
			}
			out.writeInt(cacheC.size());
			for (Iterator i = cacheC.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) cacheC.get(k);
				out.writeInt(k);
				writeByteVectors(out, v);
			}
			out.writeInt(cacheD.size());
			for (Iterator i = cacheD.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) cacheD.get(k);
				out.writeInt(k);
				writeByteVectors(out, v);
			}
			out.writeInt(cacheF.size());
			for (Iterator i = cacheF.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) cacheF.get(k);
				out.writeInt(k);
				writeVectorTable(out, v);
			}
			// The cacheH section exists only in snapshots. The reader must be called with the same
			// isSnapshot value, or every later field is read at the wrong offset.
			if (isSnapshot)
			{
				out.writeInt(cacheH.size());
				for (Iterator i = cacheH.keySet().iterator(); i.hasNext();)
				{
					Integer k = (Integer) i.next();
					Vector v = (Vector) cacheH.get(k);
					out.writeInt(k);
					writeVector(out, v);
				}
			}
			out.writeInt(bufferMap.size());
			for (Iterator i = bufferMap.keySet().iterator(); i.hasNext();)
			{
				Integer k = (Integer) i.next();
				Vector v = (Vector) bufferMap.get(k);
				out.writeInt(k);
				writeCharMatrices(out, v);
			}
			writeNode(out, root);
			out.writeInt(contentWidth);
			out.writeInt(contentHeight);
			writeChars(out, titleChars);
			out.writeByte(flagsA);
			out.writeByte(flagsB);
			out.writeInt(anchorId);
			out.writeByte(dirtyBits);
			out.writeBoolean(closed2);
			out.writeShort(extraCount);
		}
		catch (Exception e)
		{
		}
	}

	public void setNeedsSave(boolean needsSave)
	{
		this.needsSave = needsSave;
	}

	/**
	 * Replaces slot 0 of the attrIndex group for the current page. addTextRecord reads that slot
	 * for the site address and form key.
	 */
	public void addRecordWithExtraFlags(byte[] url1, int x, int y, byte[] value, byte[] attr, byte[] extra, int attrIndex)
	{
		byte[] buff = buildPacketFull(url1, x, y, value, attr);
		if ((url1 != null) || (attrIndex != -1))
		{
			((Vector) ((Vector) cacheF.get( new Integer(this.pageId))).elementAt(attrIndex)).setElementAt(buff, 0);
		}
	}
}
