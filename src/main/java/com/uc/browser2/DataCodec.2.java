package com.uc.browser2;

import app.ui.BitmapHolder;
import com.uc.app.TextMetricsCache;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds one page's element tree, per-page caches keyed by page id, scroll, zoom and margin state,
 * and static helpers for a length-prefixed binary format on Data streams.
 */
public final class DataCodec {
    public static int URL_INDEX;
    public static int TITLE_INDEX;
    public static int DATA_INDEX;
    public static int modeIndex;
    public static int slotTypeB;
    public static int slotCount;
    public static final byte[] EMPTY_OP;
    public static int minGap;
    public String url;
    byte mode;
    byte flags;
    int flags3;
    int bufferSize = TextMetricsCache.getDefaultSizeMode();
    ElementNode root;
    Vector cacheVector;
    HashMap cacheA;
    Vector fragments;
    HashMap attrChunks;
    HashMap savedStates;
    public NavigationHandler decoder;
    Vector lineList;
    HashMap cacheC;
    Vector formList;
    HashMap cacheD;
    HashMap cacheE;
    Vector imageList;
    HashMap cacheH;
    public int contentHeight;
    public short viewHeight;
    public int lockCountA;
    public int clampedScroll;
    public int extentA;
    public int offsetB;
    public float minZoom = 1.0f;
    public float scaleY = 1.0f;
    public float maxZoom = 1.0f;
    public byte mode2 = (byte) 1;
    public Vector fragmentTable;
    public int marginLeft = 20;
    public int marginTop;
    public int marginRight = 20;
    public int marginBottom;
    public byte fontA = (byte) 104;
    public byte fontB = (byte) 104;
    private char[] titleChars;
    ElementNode anchor;
    int anchorIndex = -1;
    short anchorShift = (short) -1;
    Vector bufferList;
    HashMap bufferMap;
    Vector listsK;
    HashMap cacheF;
    public Vector history;
    Vector listsL;
    Vector flushList;
    volatile int[] counters;
    ElementNode currentPage;
    public int currentIndex = -1;
    ElementNode cachedFile;
    int cachedIndex = -1;
    byte headerStyle = (byte) 1;
    byte headerSize = (byte) 1;
    public byte flagsB;
    public Vector childList;
    public byte flagsZ;
    byte depth = (byte) 3;
    byte depthB;
    private int anchorId = -1;
    public byte dirtyBits;
    public BitmapHolder paint;
    public byte[] extraBytes;
    public ElementNode extraNode;
    private int pageId;
    public boolean closed2;
    public byte cursorType = (byte) -1;
    public ElementNode cursorNode;
    public int cursorIndex = -1;
    public short maxSize;
    private int cursor;
    private int lastId;

    /**
     * Returns the instance to its starting state so it can be reused for another page.
     */
    private void reset() {
        // The tree is cleared through clearNode before the reference is dropped.
        clearNode(this.root);
        this.root = null;
        // Re-read rather than left as is, so a reused codec follows the current default size mode.
        this.bufferSize = TextMetricsCache.getDefaultSizeMode();
        if (this.cacheA != null) {
            this.cacheA = null;
        }
        // Vectors are emptied before being dropped, so any other holder of the same Vector also
        // sees it empty. Maps are only dropped, which leaves their entries intact for other codecs
        // that share them.
        if (this.cacheVector != null) {
            this.cacheVector.removeAllElements();
            this.cacheVector = null;
        }
        if (this.attrChunks != null) {
            this.attrChunks = null;
        }
        if (this.fragments != null) {
            this.fragments.removeAllElements();
            this.fragments = null;
        }
        if (this.decoder != null) {
            // The decoder is told the page went idle before the reference is released.
            this.decoder.onPageIdle();
            this.decoder = null;
        }
        if (this.cacheC != null) {
            this.cacheC = null;
        }
        if (this.lineList != null) {
            this.lineList.removeAllElements();
            this.lineList = null;
        }
        if (this.cacheD != null) {
            this.cacheD = null;
        }
        if (this.cacheE != null) {
            this.cacheE = null;
        }
        if (this.formList != null) {
            this.formList.removeAllElements();
            this.formList = null;
        }
        if (this.cacheH != null) {
            this.cacheH = null;
        }
        if (this.imageList != null) {
            this.imageList.removeAllElements();
            this.imageList = null;
        }
        this.lockCountA = 0;
        this.clampedScroll = 0;
        this.extentA = 0;
        this.offsetB = 0;
        this.marginLeft = 20;
        this.marginTop = 0;
        this.marginRight = 20;
        this.marginBottom = 0;
        this.fontA = (byte) 104;
        this.fontB = (byte) 104;
        // After a reset maxSize is 256, while a new instance starts at 0.
        this.maxSize = (short) 256;
        this.minZoom = 1.0f;
        this.maxZoom = 1.0f;
        this.scaleY = 1.0f;
        this.mode2 = (byte) 1;
        this.mode2 = (byte) 1;
        if (this.fragmentTable != null) {
            this.fragmentTable.removeAllElements();
            this.fragmentTable = null;
        }
        this.flags3 = 0;
        this.titleChars = null;
        this.anchor = null;
        this.anchorIndex = -1;
        this.anchorShift = (short) -1;
        if (this.bufferMap != null) {
            this.bufferMap = null;
        }
        if (this.bufferList != null) {
            this.bufferList.removeAllElements();
            this.bufferList = null;
        }
        if (this.cacheF != null) {
            this.cacheF = null;
        }
        if (this.listsK != null) {
            this.listsK.removeAllElements();
            this.listsK = null;
        }
        if (this.listsL != null) {
            this.listsL.removeAllElements();
            this.listsL = null;
        }
        if (this.flushList != null) {
            this.flushList.removeAllElements();
            this.flushList = null;
        }
        this.counters = null;
        this.currentPage = null;
        this.currentIndex = -1;
        this.cachedFile = null;
        this.cachedIndex = -1;
        this.headerStyle = (byte) 1;
        this.headerSize = (byte) 1;
        this.flagsB = (byte) 0;
        if (this.childList != null) {
            this.childList.removeAllElements();
            this.childList = null;
        }
        this.flagsZ = (byte) 0;
        this.depth = (byte) 3;
        this.depthB = (byte) 0;
        this.anchorId = -1;
        this.dirtyBits = (byte) 0;
        this.paint = null;
        if (this.history != null) {
            this.history.removeAllElements();
            this.history = null;
        }
        this.closed2 = false;
        this.extraBytes = null;
        this.extraNode = null;
        this.cursorIndex = -1;
        this.cursorNode = null;
        this.cursorType = (byte) -1;
    }

    /**
     * A length of zero or less gives an empty array, so the -1 that writeChars uses for null also
     * reads back as empty here.
     */
    public static int[] readIntArray(DataInputStream input) throws IOException {
        int len = input.readInt();
        if (len <= 0) {
            return new int[0];
        }
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            result[i] = input.readInt();
        }
        return result;
    }

    /**
     * True only when the child lastId - pageId of the root overlaps the window from offsetB to
     * offsetB + viewHeight. The first and last children never count. For example, top 100 and
     * height 50 against offsetB 120 and viewHeight 400 gives 150 >= 120 and 100 <= 520, so the
     * child is in view.
     */
    private boolean isInView() {
        if (this.lastId != -1) {
            int index = this.lastId - this.pageId;
            if (this.root == null || index <= 0 || this.root.children == null || index >= this.root.childCount - 1) {
                return false;
            }
            if (this.root.children[index] instanceof ElementNode) {
                byte[] pare = ((ElementNode) this.root.children[index]).data;
                int top = ElementNode.readTop(pare);
                int height = ElementNode.readHeight(pare);
                return top + height >= this.offsetB && top <= this.offsetB + this.viewHeight;
            }
        }
        return false;
    }

    private void clearAnchor() {
        if (this.root != null && this.root.data != null) {
            // Sub-field 37 of the root data is 0 when cleared and
            // BrowserController.maxHistoryCount when set.
            ElementNode.setSubField(this.root.data, 37, 0);
        }
    }

    private void setAnchor() {
        if (this.root != null && this.root.data != null) {
            ElementNode.setSubField(this.root.data, 37, BrowserController.maxHistoryCount);
        }
    }

    private void sendBytes() {
        byte[] data = buildCommaPacket();
        if (this.root != null) {
            this.root.appendChild((Object) data);
        }
    }

    public static byte readByte(DataInputStream input) throws IOException {
        return input.readByte();
    }

    // Reads a value in the tagged form that writeValue produces.
    public static Object readValue(DataInputStream input) throws IOException {
        NaviParams.getInstance();
        Object obj = null;
        // A tag of -1 or any unknown tag returns null. Slot 0 was never written, so case 60 fills
        // it with the current time and case 62 fills it with null. Case 62 also adds the tag as a
        // Byte in slot 3.
        switch (input.readByte()) {
            case -2:
                obj = new Integer(input.readInt());
                break;
            case 60:
                obj = new Object[]{new Long(System.currentTimeMillis()), new Long((long) input.readInt()), new Long((long) input.readByte())};
                break;
            case 62:
                obj = new Object[]{null, new Integer(input.readInt()), input.readUTF(), new Byte((byte) 62)};
                break;
        }
        return obj;
    }

    private void markChild(DataCodec sc) {
        // The content height of this codec is written into sub-field 34 of the child's root before
        // the child lays itself out again.
        ElementNode.setSubField(sc.root.data, 34, this.contentHeight);
        sc.layoutPass(true);
    }

    /**
     * Stores the page's URL, title, extra data pair, mode and flags under its page id. The slot
     * order comes from the static indexes, which createFrom reads back.
     */
    private void saveState(DataCodec co) {
        if (co != null) {
            int tid = co.getPageId();
            Object[] pss = new Object[slotCount];
            pss[URL_INDEX] = co.url;
            pss[TITLE_INDEX] = co.getTitle();
            Object[] objlist = new Object[]{co.extraBytes, co.extraNode};
            pss[DATA_INDEX] = objlist;
            pss[modeIndex] = new Integer(co.mode);
            pss[slotTypeB] = new Integer(co.flags);
            this.savedStates.put(tid, pss);
        }
    }

    private void sendBytesTo(DataCodec other) {
        if (other != null) {
            ElementNode node = findNode(other.root, 1);
            if (node != null && node.children != null) {
                node.appendChild((Object) buildMinusPacket());
            }
        }
    }

    /**
     * Moves every per-page cache entry of otherCodec, under the same page id, into this codec. A
     * missing entry becomes a new empty Vector, so this codec always holds an entry afterwards.
     * The put runs before the remove, so otherCodec must not be this codec, or the entry would be
     * lost.
     */
    private void transferMaps(DataCodec otherCodec) {
        Vector bufList = (Vector) otherCodec.cacheA.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheA.put(otherCodec.pageId, bufList);
        otherCodec.cacheA.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.attrChunks.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.attrChunks.put(otherCodec.pageId, bufList);
        otherCodec.attrChunks.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheC.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheC.put(otherCodec.pageId, bufList);
        otherCodec.cacheC.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheD.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheD.put(otherCodec.pageId, bufList);
        otherCodec.cacheD.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheE.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheE.put(otherCodec.pageId, bufList);
        otherCodec.cacheE.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.bufferMap.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.bufferMap.put(otherCodec.pageId, bufList);
        otherCodec.bufferMap.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheF.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheF.put(otherCodec.pageId, bufList);
        otherCodec.cacheF.remove(Integer.valueOf(otherCodec.pageId));
        bufList = (Vector) otherCodec.cacheH.get(otherCodec.pageId);
        if (bufList == null) {
            bufList = new Vector();
        }
        this.cacheH.put(otherCodec.pageId, bufList);
        otherCodec.cacheH.remove(Integer.valueOf(otherCodec.pageId));
    }

    /**
     * Space from the element's top down to totalH, never negative. For example, totalH 1000 and
     * top 700 give 300. An index out of range or a slot that is not an element gives 0.
     */
    private static int spaceAfter(Object[] vs, int index, int totalH) {
        if (vs != null && index < vs.length && index >= 0) {
            int newoffset = 0;
            if (vs[index] != null && (vs[index] instanceof ElementNode) && ((ElementNode) vs[index]).data != null) {
                newoffset = totalH - ElementNode.readTop(((ElementNode) vs[index]).data);
            }
            if (newoffset < 0) {
                newoffset = 0;
            }
            return newoffset;
        }
        return 0;
    }

    /**
     * Returns the index in x..y of the element with the most visible height between minS and maxS,
     * or -1 if none is visible. On a tie the earlier element wins.
     */
    private int findBestIndex(Object[] vs, int x, int y, int minS, int maxS) {
        int i;
        int newbestH = 0;
        int newbestIndx = -1;
        if (vs == null || x > y || y > vs.length - 1) {
            return -1;
        }
        for (i = x; i <= y; i++) {
            if (vs[i] != null && vs[i] instanceof ElementNode) {
                byte[] sIndex = ((ElementNode) vs[i]).data;
                int top = ElementNode.readTop(sIndex);
                int height = ElementNode.readHeight(sIndex);
                int bottom = top + height;
                // Only the part of the element that lies between minS and maxS counts.
                if (top < minS || bottom > maxS) {
                    if (top < minS && bottom > minS && bottom < maxS) {
                        height = bottom - minS;
                    } else if (top > minS && top < maxS && bottom > maxS) {
                        height = maxS - top;
                    } else if (top < minS && bottom > maxS) {
                        height = maxS - minS;
                    } else {
                        height = 0;
                    }
                }
                if (height > newbestH) {
                    newbestH = height;
                    newbestIndx = i;
                }
                // An element at y - 1 that lies wholly inside the range takes the result even if
                // an earlier element is taller. A taller element at y can still replace it.
                if (i == y - 1 && top >= minS && bottom <= maxS) {
                    newbestIndx = i;
                }
            }
        }
        return newbestIndx;
    }

    /**
     * Level 3 is the match. At level 2 a node with more than one child also matches. Otherwise the
     * search goes down only through the first element child, one level per step, so a call with
     * level 1 descends at most two levels.
     */
    public static ElementNode findNode(ElementNode tree, int level) {
        if (tree == null || level != 3) {
            if (tree != null && tree.children != null) {
                if (level == 2 && tree.childCount > 1) {
                    return tree;
                }
                for (int i = 0; i < tree.childCount; i++) {
                    if (tree.children[i] instanceof ElementNode) {
                        return findNode((ElementNode) tree.children[i], level + 1);
                    }
                }
            }
            return null;
        }
        return tree;
    }

    private void shrinkSize(int index, ElementNode tree) {
        // Only content above the cursor moves the scroll position. offsetB and clampedScroll
        // change together so the visible content stays in place. addSize is the exact inverse.
        if (index < this.cursor && tree != null && tree.data != null) {
            int scrollHeight = ElementNode.readHeight(tree.data);
            if (scrollHeight > 0) {
                this.offsetB -= scrollHeight;
                this.clampedScroll -= scrollHeight;
            }
        }
    }

    public static void swapFirstChild(DataCodec first, DataCodec second) {
        // Slot 0 gets the EMPTY_OP placeholder rather than being removed, so the positions of the
        // other children do not shift.
        ElementNode node = (ElementNode) first.root.children[0];
        first.root.children[0] = EMPTY_OP;
        second.root.appendChildSorted(node);
    }

    public static void writeTag(DataOutputStream output, byte tag) throws IOException {
        output.writeByte(tag);
    }

    // Tags: -2 Integer, 60 Long[], 62 Object[], -1 for null or any other value.
    public static void writeValue(DataOutputStream output, Object obj) throws IOException {
        byte type = (byte) -1;
        if (obj != null) {
            if (obj instanceof Integer) {
                type = (byte) -2;
            } else if (obj instanceof Long[]) {
                type = (byte) 60;
            } else if (obj instanceof Object[]) {
                type = (byte) 62;
            }
        }
        output.writeByte(type);
        switch (type) {
            case -2:
                output.writeInt(((Integer) obj).intValue());
                return;
            case 60:
                Long[] params = (Long[]) obj;
                output.writeInt(params[1].intValue());
                output.writeByte(params[2].byteValue());
                return;
            case 62:
                Object[] params2 = (Object[]) obj;
                output.writeInt(((Integer) params2[1]).intValue());
                output.writeUTF((String) params2[2]);
                return;
            default:
                return;
        }
    }

    /**
     * Null writes a length of -1 and an empty array writes 0, so the two stay distinct on the
     * stream.
     */
    public static void writeChars(DataOutputStream output, char[] del) throws IOException {
        int len = del == null ? -1 : del.length;
        output.writeInt(len);
        for (int i = 0; del != null && i < len; i++) {
            output.writeChar(del[i]);
        }
    }

    /**
     * Null and empty both write a length of 0.
     */
    public static void writeInts(DataOutputStream output, int[] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        for (int i = 0; del != null && i < len; i++) {
            output.writeInt(del[i]);
        }
    }

    public static void writeByteArrays(DataOutputStream output, byte[][] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        if (len >= 0) {
            for (int i = 0; i < len; i++) {
                writeBytes(output, del[i]);
            }
        }
    }

    public static void writeCharArrays(DataOutputStream output, char[][] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        for (int i = 0; i < len; i++) {
            writeChars(output, del[i]);
        }
    }

    /**
     * Null or arrays of 10 bytes or fewer count as default. Longer arrays are default only when
     * byte 9 is nonzero.
     */
    public static boolean isDefaultData(byte[] dataA) {
        if (dataA == null || dataA.length <= 10) {
            return true;
        }
        return dataA[9] != (byte) 0;
    }

    /**
     * Returns the first element in x..y whose visible height between minS and maxS exceeds a tenth
     * of viewHeight plus minGap, or -1 if none does. For example, viewHeight 480 gives a threshold
     * of 48 + 15 = 63.
     */
    private int findFirstFit(Object[] vs, int x, int y, int minS, int maxS) {
        if (vs == null || x > y || y > vs.length - 1) {
            return -1;
        }
        int standard = ((int) (((float) this.viewHeight) * 0.1f)) + minGap;
        boolean shortline = true;
        for (int i = x; i <= y; i++) {
            if (vs[i] != null && vs[i] instanceof ElementNode) {
                byte[] sIndex = ((ElementNode) vs[i]).data;
                int top = ElementNode.readTop(sIndex);
                int height = ElementNode.readHeight(sIndex);
                int bottom = top + height;
                if (top < minS || bottom > maxS) {
                    if (top < minS && bottom > minS && bottom < maxS) {
                        height = bottom - minS;
                    } else if (top > minS && top < maxS && bottom > maxS) {
                        height = maxS - top;
                    } else if (top < minS && bottom > maxS) {
                        height = maxS - minS;
                    } else {
                        height = 0;
                    }
                }
                if (shortline && height > 0) {
                    shortline = false;
                }
                if (height > standard) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void addSize(int index, ElementNode tree) {
        if (index < this.cursor && tree != null && tree.data != null) {
            int scrollHeight = ElementNode.readHeight(tree.data);
            if (scrollHeight > 0) {
                this.offsetB += scrollHeight;
                this.clampedScroll += scrollHeight;
            }
        }
    }

    private void removeMarker(ElementNode tree) {
        ElementNode node = findNode(tree, 1);
        if (node != null) {
            for (int i = 0; i < node.childCount; i++) {
                // Only the first byte[] child whose first byte is 45 is replaced. The placeholder
                // starts with 46, so a replaced slot never matches again.
                if (node.children[i] != null && (node.children[i] instanceof byte[]) && ((byte[]) node.children[i])[0] == (byte) 45) {
                    node.children[i] = EMPTY_OP;
                    return;
                }
            }
        }
    }

    /**
     * The count comes first. The type tag (2) follows only when the count is nonzero. An element
     * that is not a char[] is written as a null entry so the count still matches. The other vector
     * writers use the same layout with tags 1, 3, 4 and 5.
     */
    public static void writeCharVectors(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 2);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof char[])) {
                    writeChars(output, null);
                } else {
                    writeChars(output, (char[]) obj);
                }
            }
        }
    }

    /**
     * Null and empty both write a length of 0 with no payload.
     */
    public static void writeBytes(DataOutputStream output, byte[] del) throws IOException {
        int len = del == null ? 0 : del.length;
        output.writeInt(len);
        if (len > 0) {
            output.write(del);
        }
    }

    /**
     * Big-endian: 0x1234 stores 0x12 then 0x34, and -2 stores 0xFF then 0xFE.
     */
    public static void writeShort(byte[] del, int offset, short s) {
        del[offset] = (byte) ((s >> 8) & 255);
        del[offset + 1] = (byte) ((s >> 0) & 255);
    }

    public static final DataCodec create(int pageId, int initialMode) {
        return new DataCodec().initialize(pageId, initialMode);
    }

    /**
     * The mode sits in the low 4 bits and the value above them, so trans must fit in 4 bits. With
     * mode 1 the value is scaled by 100 first. For example, encodeKey(50, 1) = 5000 << 4 | 1 =
     * 80001.
     */
    public static int encodeKey(int radius, int trans) {
        if (trans == 1) {
            radius *= 100;
        }
        return radius << 4 | trans;
    }

    public static int computeSize(int data, int base) {
        int trans = lowNibble(data);
        float size = highNibble(data);
        // With mode 1 the stored value is divided by 100 and then taken as a percentage of base.
        // For example, 5000 with base 320 gives 50 / 100 * 320 = 160.
        return (int) (trans == 1 ? (((size / 100.0f) * ((float) base)) / 100.0f) : size);
    }

    /**
     * Sets flag 1 on every node and every byte[] leaf, recursively. Any exception stops the walk
     * silently, so the flags may be only partly set.
     */
    private void normalizeTree(ElementNode tree) {
        try {
            if (tree != null) {
                ElementNode.writeFlag(tree.data, 1);
                for (int i = 0; i < tree.childCount; i++) {
                    if (tree.children[i] != null) {
                        if (tree.children[i] instanceof ElementNode) {
                            normalizeTree((ElementNode) tree.children[i]);
                        } else {
                            ElementNode.writeFlag((byte[]) tree.children[i], 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void writeCharMatrices(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 4);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof char[][])) {
                    writeCharArrays(output, null);
                } else {
                    writeCharArrays(output, (char[][]) obj);
                }
            }
        }
    }

    public static byte[] getBytesAt(ElementNode tree, int index) {
        if (tree == null || index < 0 || index >= tree.childCount) {
            return null;
        }
        // An element child yields its data and a byte[] leaf yields itself. Any other child type
        // makes the cast throw.
        if (tree.children[index] instanceof ElementNode) {
            return ((ElementNode) tree.children[index]).data;
        }
        return (byte[]) tree.children[index];
    }

    private int addToList(int pagei, byte[] pacData) {
        int pagi = pagei;
        // A negative page index is clamped to 0. The returned value is the position the packet
        // took, which is the list size before adding. cacheF must already hold a Vector of Vectors
        // for this page.
        if (pagi < 0) {
            pagi = 0;
        }
        Vector bl = (Vector) ((Vector) this.cacheF.get(this.pageId)).elementAt(pagi);
        int pac = bl.size();
        bl.addElement(pacData);
        return pac;
    }

    /**
     * Builds a codec around buffer, keyed by the buffer's tabIndex. It shares, rather than copies,
     * the page's cache Vectors and restores the URL, title and extra pair that saveState recorded.
     */
    private DataCodec createFrom(ElementNode buffer) {
        if (buffer == null) {
            return null;
        }
        DataCodec co = createDefault();
        co.refreshModeOne();
        co.refreshModeTwo();
        co.root.children[0] = buffer;
        buffer.parent = co.root;
        int i = buffer.tabIndex;
        co.rekeyCaches(i);
        Vector PA = (Vector) this.cacheA.get(i);
        Vector PB = (Vector) this.attrChunks.get(i);
        Vector PC = (Vector) this.cacheC.get(i);
        Vector PD = (Vector) this.cacheD.get(i);
        Vector PF = (Vector) this.cacheF.get(i);
        Vector pBL = (Vector) this.bufferMap.get(i);
        Vector PE = (Vector) this.cacheE.get(i);
        Vector PH = (Vector) this.cacheH.get(i);
        if (PA != null) {
            co.cacheA.put(i, PA);
        }
        if (PB != null) {
            co.attrChunks.put(i, PB);
        }
        if (PC != null) {
            co.cacheC.put(i, PC);
        }
        if (PD != null) {
            co.cacheD.put(i, PD);
        }
        if (PF != null) {
            co.cacheF.put(i, PF);
        }
        if (pBL != null) {
            co.bufferMap.put(i, pBL);
        }
        if (PE != null) {
            co.cacheE.put(i, PE);
        }
        if (PH != null) {
            co.cacheH.put(i, PH);
        }
        Object obj = this.savedStates.get(i);
        if (obj != null) {
            Object[] objarray = (Object[]) obj;
            String url = (String) objarray[URL_INDEX];
            String title = (String) objarray[TITLE_INDEX];
            co.setUrl(url);
            co.setTitleText(title);
            Object[] objlist = (Object[]) objarray[DATA_INDEX];
            co.extraBytes = (byte[]) objlist[0];
            co.extraNode = (ElementNode) objlist[1];
        }
        return co;
    }

    public static void writeByteVectors(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 1);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof byte[])) {
                    writeBytes(output, null);
                } else {
                    writeBytes(output, (byte[]) obj);
                }
            }
        }
    }

    public static void writeVectorVectors(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 5);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                // Every element must be a Vector or null, since it is cast without a check.
                writeByteVectors(output, (Vector) obj);
            }
        }
    }

    public static void writeByteMatrices(DataOutputStream output, Vector v) throws IOException {
        int len = v == null ? 0 : v.size();
        output.writeInt(len);
        if (len > 0) {
            writeTag(output, (byte) 3);
            for (int i = 0; i < len; i++) {
                Object obj = v.elementAt(i);
                if (obj == null || !(obj instanceof byte[][])) {
                    writeByteArrays(output, null);
                } else {
                    writeByteArrays(output, (byte[][]) obj);
                }
            }
        }
    }

    static {
        URL_INDEX = 0;
        TITLE_INDEX = 1;
        DATA_INDEX = 2;
        modeIndex = 3;
        slotTypeB = 4;
        slotCount = 5;
        // Placeholder for emptied child slots. Its first byte 46 keeps it apart from the 45 marker
        // that removeMarker looks for.
        EMPTY_OP = new byte[]{(byte) 46, (byte) 0};
        minGap = 15;
    }
}
