package com.uc.browser2;

import com.uc.app.TextMetricsCache;
import com.uc.page.BrowserCallback;
import com.uc.plugin.Plugin;
import app.ui.BitmapHolder;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class DataCodec {
    private DataCodec parent;
    List plugins;
    public String url = null;
    public Object[] cachedItems = null;
    byte lastState = -1;
    byte mode = 0;
    byte flags = 0;
    int flags3 = 0;
    int bufferSize = TextMetricsCache.getDefaultSizeMode();

    ElementNode root = null;
    HashMap cacheA = null;
    HashMap attrChunks = null;
    HashMap savedStates = null;
    public NavigationHandler decoder = null;
    HashMap cacheC = null;
    HashMap cacheD = null;
    HashMap cacheE = null;
    HashMap cacheH = null;
    public int contentWidth = 0;
    public int contentHeight = 0;
    public short clipX = 0;
    public short baseHeight = 0;
    public short viewWidth = 0;
    public short viewHeight = 0;
    public int clampedScroll = 0;
    public int extentA = 0;
    public int offsetB = 0;
    private char[] titleChars = null;
    ElementNode anchor = null;
    int anchorIndex = -1;
    HashMap bufferMap = null;
    HashMap cacheF = null;
    volatile int[] counters = null;
    ElementNode currentPage = null;
    public int currentIndex = -1;
    byte flagsA = 0;
    public byte flagsB = 0;
    private int anchorId = -1;
    public byte dirtyBits = 0;
    public byte[] extraBytes = null;
    public ElementNode extraNode = null;
    private boolean extended = false;
    private int pageId = 0;
    private int sessionHandle = -1;
    private int depth2 = 0;
    volatile int refreshStep = 10;
    volatile long lastTickMillis = -1;
    public int idleDelay = 50;
    public int busyDelay = 500;
    private volatile int timeoutMillis;
    private byte[] buffer;
    private int bufferLength;
    public float scale;
    public short maxSize;
    Vector entries;
    public int bodyType;
    public int viewWidth2;
    public int viewHeight2;
    public BrowserCallback callback;
    /**
     * Slots of each saved-state array in savedStates.
     */
    public static int URL_INDEX = 0;
    public static int TITLE_INDEX = 1;
    public static int DATA_INDEX = 2;
    /**
     * These arrays are shared: releaseNode stores EMPTY_OP itself in child slots and pushSeparator
     * appends NEWLINE_OP. ELEMENT_OP and ELEMENT_OP_ALT hold the same bytes.
     */
    public static final byte[] EMPTY_OP = new byte[]{46, 0};
    public static final byte[] NEWLINE_OP = new byte[]{2, 1};
    public static final byte[] INDEX_MARK = new byte[]{2, 2, 1};
    public static final byte[] ELEMENT_OP = new byte[]{2, 5, 1, 1};
    public static final byte[] LINK_OP = new byte[]{5, 5, 1, 1};
    public static final byte[] ELEMENT_OP_ALT = new byte[]{2, 5, 1, 1};
    public static final byte[] LIST_OP = new byte[]{2, 1};

    private void releaseNode(ElementNode node, int index) {
        if (node != null && root.children != null && index < root.children.length) {
            // The slot gets the shared EMPTY_OP record rather than null, so childCount and the
            // indexes of later children stay unchanged.
            root.children[index] = EMPTY_OP;
            // All nine maps are keyed by the node's tabIndex as an Integer and must all be
            // non-null here, unlike clearChunks, which checks each.
            Integer key = Integer.valueOf(node.tabIndex);
            cacheA.remove(key);
            attrChunks.remove(key);
            cacheC.remove(key);
            cacheD.remove(key);
            cacheF.remove(key);
            bufferMap.remove(key);
            cacheE.remove(key);
            cacheH.remove(key);
            savedStates.remove(key);
        }
    }

    public static final DataCodec ofType(int type) {
        return create(type, 0);
    }

    // Bit-set membership tests for type codes below 64.
    public static boolean isKindV(int type) {
        // The mask is complemented, so the set holds every code whose bit is clear in the literal.
        return (1L << type & ~0x7cfffef84cd04L) != 0L;
    }

    public static boolean isKindW(int type) {
        return (1L << type & ~0x4cfffe5c5cc00L) != 0L;
    }

    public static boolean isKindX(int type) {
        return (1L << type & 0x5800300000001140L) != 0L;
    }

    public static boolean isKindY(int type) {
        return (1L << type & 0x2010000000002080L) != 0L;
    }

    public static boolean isKindZ(int type) {
        return (1L << type & ~0xfffffeefd9d0fL) != 0L;
    }

    private void restoreState(int pageIndex) {
        if (savedStates != null) {
            // Keyed by page index; each value is an Object array laid out by URL_INDEX,
            // TITLE_INDEX and DATA_INDEX.
            Object[] state = (Object[]) savedStates.get(pageIndex);
            if (state != null) {
                url = (String) state[URL_INDEX];
                // onPageFinish receives the restored URL before onPageStart receives the title.
                if (callback != null) {
                    callback.onPageFinish(url);
                }

                String title = (String) state[TITLE_INDEX];
                if (title != null) {
                    titleChars = title.toCharArray();
                } else {
                    titleChars = null;
                }

                if (callback != null) {
                    callback.onPageStart(title);
                }

                Object[] dataPair = (Object[]) ((Object[]) state[DATA_INDEX]);
                // A missing data pair leaves extraBytes and extraNode as they were.
                if (dataPair != null) {
                    extraBytes = (byte[]) ((byte[]) dataPair[0]);
                    extraNode = (ElementNode) ((ElementNode) dataPair[1]);
                }
            }
        }
    }

    // Drops every child node of the root except the one belonging to the given page,
    // which is moved to the first slot.
    private void removeNodes(int targetPageId) {
        ElementNode keeper = null;
        int count = root.childCount;

        // Non-node records are dropped without cache cleanup; other nodes lose their chunk caches
        // before clearNode.
        for (int i = 0; i < count; ++i) {
            if (root.children[i] != null) {
                if (root.children[i] instanceof ElementNode) {
                    ElementNode node = (ElementNode) root.children[i];
                    if (node.tabIndex == targetPageId) {
                        root.children[i] = null;
                        keeper = node;
                    } else {
                        root.children[i] = null;
                        clearChunks(node.tabIndex);
                        clearNode(node);
                    }
                } else {
                    root.children[i] = null;
                }
            }
        }

        // With no matching node every slot ends up null and childCount keeps its old value.
        if (keeper != null) {
            root.childCount = 1;
            root.children[0] = keeper;
        }
    }

    /**
     * Each vector is removed from its map before being emptied, so any other holder of it also
     * sees it empty. Only six maps are cleared; cacheE, cacheH and savedStates keep their entries.
     */
    private void clearChunks(int pageId) {
        Vector v;
        if (cacheA != null && (v = (Vector) cacheA.get(pageId)) != null) {
            cacheA.remove(pageId);
            v.removeAllElements();
        }

        if (attrChunks != null && (v = (Vector) attrChunks.get(pageId)) != null) {
            attrChunks.remove(pageId);
            v.removeAllElements();
        }

        if (cacheC != null && (v = (Vector) cacheC.get(pageId)) != null) {
            cacheC.remove(pageId);
            v.removeAllElements();
        }

        if (cacheD != null && (v = (Vector) cacheD.get(pageId)) != null) {
            cacheD.remove(pageId);
            v.removeAllElements();
        }

        if (cacheF != null && (v = (Vector) cacheF.get(pageId)) != null) {
            cacheF.remove(pageId);
            v.removeAllElements();
        }

        if (bufferMap != null && (v = (Vector) bufferMap.get(pageId)) != null) {
            bufferMap.remove(pageId);
            v.removeAllElements();
        }

    }

    private boolean saveToFile(int pageIndex) {
        // onReset is called even when the folder cannot be created.
        if (callback != null) {
            callback.onReset();
        }

        DataCodec session = getPageAt(pageIndex);
        String folderPath = "/sdcard/СкачаноБраузером/Read/" + String.valueOf(sessionHandle);
        File fileObj = new File(folderPath);
        boolean result = false;
        // Pages are stored in one folder per sessionHandle, one .uhtml file per page index.
        if (fileObj.exists() || fileObj.mkdirs()) {
            fileObj = new File(folderPath + "/" + pageIndex + ".uhtml");
            // An existing file counts as saved and is never rewritten, so a page is written at
            // most once per session handle.
            if (fileObj.exists()) {
                result = true;
            } else {
                result = StringUtil.writePage(session, fileObj, "v1");
            }
        }

        return result;
    }

    private DataCodec loadFromFile(int sessionIndex) {
        DataCodec session = createDefault();
        session.setUrl("");
        File folder = new File("/sdcard/СкачаноБраузером/Read/" + String.valueOf(sessionHandle) + "/" + sessionIndex + ".uhtml");
        // Returns null when the file cannot be read; the session starts from defaults with an
        // empty URL.
        return !StringUtil.readPage(session, folder) ? null : session;
    }

    /**
     * Sets offsetB and clampedScroll so the view never runs past the content end. Example:
     * contentHeight 1000, viewHeight 300 and targetY 800 give deltaH 200, so offsetB = 800 - (300
     * - 200) = 700, the last full screen. targetY 400 is kept as is. Content no taller than the
     * view always scrolls to 0.
     */
    private void adjustScroll(int targetY) {
        int deltaH = contentHeight - targetY;
        if (deltaH < viewHeight) {
            if (contentHeight <= viewHeight) {
                clampedScroll = offsetB = 0;
            } else {
                offsetB = targetY - (viewHeight - deltaH);
                clampedScroll = offsetB;
            }
        } else {
            clampedScroll = offsetB = targetY;
        }
    }
    /**
     * Java masks the shift count to 6 bits, so tags 64 and above test the bit of tag mod 64.
     */
    public static boolean isTagA(int tag) {
        return (1L << tag & 0x51800000000022f0L) != 0L;
    }

    public static boolean isTagB(int tag) {
        return (1L << tag & 0x8000002390002L) != 0L;
    }

    public static boolean isTagC(int tag) {
        return (1L << tag & 0x20008L) != 0L;
    }

    public static boolean isTagD(int tag) {
        return (1L << tag & 0x1040000000026000L) != 0L;
    }

    public static boolean isTagE(int tag) {
        return (1L << tag & 0x2050000000000030L) != 0L;
    }

    public static boolean isTagF(int tag) {
        return (1L << tag & 0x26bf0L) != 0L;
    }

    public static int lowNibble(int value) {
        return value & 0xF;
    }

    public static int highNibble(int value) {
        // Unsigned shift: 0xAB gives 0xA, but a negative value yields a large positive number
        // rather than 4 bits.
        return value >>> 4;
    }

    public static final void writeIntBigEndian(byte[] arr, int index, int value) {
        // Most significant byte first: 0x01020304 becomes 1, 2, 3, 4 at index through index + 3,
        // which must all be in range.
        arr[index] = (byte) (value >> 24 & 0xFF);
        arr[index + 1] = (byte) (value >> 16 & 0xFF);
        arr[index + 2] = (byte) (value >> 8 & 0xFF);
        arr[index + 3] = (byte) (value >> 0 & 0xFF);
    }

    public void setBufferSize(byte size) {
        bufferSize = size;
    }

    public void readState(DataInputStream input) throws IOException {
        if (cachedItems == null) {
            // Allocated once with 12 slots; slot 0 holds the URL and slot 9 the int array that
            // getSavedFieldCount reads.
            cachedItems = new Object[12];
        }

        cachedItems[0] = url;
        cachedItems[9] = readIntArray(input);
    }

    public int getVersion() {
        return bodyType;
    }

    public void readIndex(DataInputStream input) throws IOException {
        int count = input.readInt();
        // Replaces cacheF wholesale; an entry is null when its list count is zero or less.
        cacheF = new HashMap();

        for (int i = 0; i < count; ++i) {
            int key = input.readInt();
            Vector v = (Vector) readVectorList(input);
            cacheF.put(key, v);
        }
    }

    public int[] locate(byte[] needle, int bodyTag) {
        // Holds the decoder index and the offset within it; the offset stays -1 when the index is
        // not found.
        int[] result = new int[]{-1, -1};
        int idx = decoder.indexOf(needle, bodyTag);
        result[0] = idx;
        // Tag 16 always has offset 0 and skips the cacheF lookup.
        if (needle[0] == 16) {
            result[1] = 0;
        } else if (idx >= 0) {
            // When found, cacheF must hold a vector for bodyTag.
            Vector v = (Vector) cacheF.get(bodyTag);
            Vector code = (Vector) v.elementAt(idx);
            int nodeLen = decoder.offsetOf(code, needle);
            result[1] = nodeLen;
        }

        return result;
    }

    public char[][] readCharArrays(DataInputStream input) throws IOException {
        int count = input.readInt();
        char[][] result;
        // A nonpositive count gives an empty array rather than null, unlike the Vector readers.
        if (count <= 0) {
            result = new char[0][];
        } else {
            result = new char[count][];

            for (int i = 0; i < count; ++i) {
                result[i] = (char[]) ((char[]) readCharArray(input));
            }
        }

        return result;
    }

    public void releasePlugins() {
        if (plugins != null) {
            Iterator iter = plugins.iterator();
            while (iter.hasNext()) {
                Plugin p = (Plugin) iter.next();
                // Each plugin is released before the list is emptied; the list object itself is
                // kept.
                p.release();
            }
            plugins.clear();
        }
    }

    public int getAvailable() {
        // Scroll distance left below the view: contentHeight 1000, viewHeight 300 and offsetB 700
        // give 0.
        return contentHeight - viewHeight - offsetB;
    }

    public Vector readCharArrayList2(DataInputStream input) throws IOException {
        int count = input.readInt();
        Vector result;
        if (count <= 0) {
            result = null;
        } else {
            result = new Vector(count);
            int version = readByte(input);
            // With a version byte other than 4 the vector stays empty and its items are not read.
            if (version == 4) {
                for (int i = 0; i < count; ++i) {
                    char[][] item = readCharArrays(input);
                    result.addElement(item);
                }
            }
        }

        return result;
    }

    public int readRef(byte[] src, int field) {
        return resolveIndex(src, field, 30);
    }

    public int readLength(byte[] src, int field) {
        return resolveIndex(src, field, 32);
    }

    public Vector readVectorList(DataInputStream input) throws IOException {
        int count = input.readInt();
        Vector result;
        if (count <= 0) {
            result = null;
        } else {
            result = new Vector(count);
            int version = readByte(input);
            // With a version byte other than 5 the vector stays empty and its items are not read,
            // leaving the stream at their start.
            if (version == 5) {
                for (int i = 0; i < count; ++i) {
                    Object item = readStringList(input);
                    result.addElement(item);
                }
            }
        }

        return result;
    }

    public int readFlag(byte[] data, int offset) {
        return resolveIndex(data, offset, 33);
    }

    public int readCount(byte[] data, int offset) {
        return resolveIndex(data, offset, 31);
    }

    public void applyModeNow() {
        initialize(mode, flags);
    }

    public int getSessionId() {
        return sessionHandle;
    }

    public DataCodec getParent() {
        return parent;
    }

    public boolean isFinishedChain() {
        // True when this session or its direct parent is finished; higher ancestors are not
        // checked.
        return isFinished() || parent != null && parent.isFinished();
    }

    public int getNextDepth() {
        return depth2 + 1;
    }

    public void closeIfParentFinished() {
        if (parent != null && parent.isFinished()) {
            parent.appendChild(this);
        }
    }

    public final void flushPending() {
        setFlag(15);
    }

    public boolean needsScroll() {
        return contentWidth > viewWidth;
    }

    public boolean needsScrollCheck() {
        return contentWidth > viewWidth;
    }

    public boolean isFinished() {
        return extended;
    }

    public byte getLayoutKind() {
        // 0 only when clipX, baseHeight and viewHeight match the controller's width and bar bottom
        // exactly.
        return clipX == BrowserController.viewWidth &&
                baseHeight == BrowserController.barBottom &&
                viewHeight == BrowserController.barBottom ? (byte) 0 : (byte) 1;
    }

    public void refreshModeOne() {
        beginSession(mode != 1);
    }

    public void refreshModeTwo() {
        endSession(mode != 1);
    }

    public synchronized void clearAndReset() {
        if (BrowserController.getInstance() != null) {
            BrowserController.getInstance().setImage((BitmapHolder) null);
        }

        BoostCache.getInstance().recycleBuffers();
        rebuildTree(false);
        if (BrowserController.getInstance() != null) {
            BrowserController.getInstance().setImage((BitmapHolder) null);
        }

    }

    /**
     * Runs only while flags3 bit 32 is set and counters exists. A refresh fires either when
     * counters[2] passes refreshStep or, when the timeout has elapsed and at least one is counted.
     * Both paths reset counters[2], call touch and widen the step the same way, so keep them in
     * step.
     */
    public void tickRefreshDelay() {
        if (StringUtil.isFlagSet(flags3, 32) && counters != null) {
            if (counters[2] > refreshStep) {
                counters[2] = 0;
                touch();
                // The step widens in two stages: from the starting 10 or 15 to idleDelay (50 by
                // default), then to busyDelay (500 by default), but only while content is taller
                // than the controller's view.
                if (refreshStep == 10 || refreshStep == 15) {
                    refreshStep = idleDelay;
                } else if (refreshStep < busyDelay && contentHeight > BrowserController.viewHeight) {
                    refreshStep = busyDelay;
                }
            } else {
                // A lastTickMillis of -1 disables this path. timeoutMillis starts at 0, so once a
                // tick time is set any elapsed time counts until it is assigned elsewhere.
                boolean timeout = lastTickMillis > -1L && System.currentTimeMillis() - lastTickMillis >= (long) timeoutMillis;
                if (timeout && counters[2] > 0) {
                    // A 300 ms timeout is lengthened once to 800 ms; other values are kept.
                    if (timeoutMillis == 300) {
                        timeoutMillis = 800;
                    }

                    counters[2] = 0;
                    touch();
                    if (refreshStep == 10 || refreshStep == 15) {
                        refreshStep = idleDelay;
                    } else if (refreshStep < busyDelay && contentHeight > BrowserController.viewHeight) {
                        refreshStep = busyDelay;
                    }
                }
            }
        }

    }

    public byte[] getDataBytes() {
        return fetchItem(0);
    }

    public byte[] findSelectedBytes() {
        byte[] targetData = null;
        if (currentPage != null && currentIndex != -1) {
            if (!fitNode(currentPage, currentIndex)) {
                return null;
            }

            byte[] currentData = (byte[]) ((byte[]) getCurrentItem());
            // Only a current item with tag 14 is searched.
            if (currentData[0] != 14) {
                return null;
            }

            ElementNode[] ctx = new ElementNode[]{currentPage};
            int[] idx = new int[]{currentIndex};
            // ctx and idx are one-element holders the decoder can update in place; only a result
            // with tag 3 is returned.
            targetData = decoder.find(root, null, 32776L, ctx, idx);
            if (targetData != null && targetData[0] == 3) {
                return targetData;
            }
        }

        return null;
    }

    public BitmapHolder getSelectedFragment() {
        byte[] selectedData = this.findSelectedBytes();
        if (selectedData == null) {
            return null;
        } else {
            int w = ElementNode.readWidth(selectedData);
            int h = ElementNode.readHeight(selectedData);
            boolean isScaleSmall = this.isScaleSmall();
            boolean[] outFlag = new boolean[1];
            int cornerColorIdx = 0;
            if (selectedData[0] == 3) {
                cornerColorIdx = ElementNode.findFieldOffset(selectedData, ELEMENT_OP, 0);
            } else if (selectedData[0] == 17) {
                cornerColorIdx = ElementNode.findFieldOffset(selectedData, ELEMENT_OP_ALT, 0);
            }

            int newW = 0;
            int newH = 0;
            boolean useCustomSize = false;
            // In mode 1, fields 14 and 15 override the record size when both are positive; below
            // unit scale they are scaled up, never below 1.
            if (mode == 1) {
                newW = ElementNode.readField(selectedData, 14);
                newH = ElementNode.readField(selectedData, 15);
                if (newW > 0 && newH > 0) {
                    if (this.isScaleSmall()) {
                        newW = Math.max(this.scaleUpSize(newW), 1);
                        newH = Math.max(this.scaleUpSize(newH), 1);
                    }
                    useCustomSize = true;
                }
            }

            if (currentPage == null) {
                return null;
            } else {
                int pageId = currentPage.tabIndex;
                if (cacheD == null) {
                    return null;
                }
                Vector v = (Vector) cacheD.get(pageId);
                // cornerColorIdx indexes the current page's cacheD vector; a missing or
                // out-of-range entry gives null.
                if (cornerColorIdx >= 0 && v != null && cornerColorIdx < v.size()) {
                    Object result = null;

                    try {
                        int[] dims = new int[]{useCustomSize ? newW : w, useCustomSize ? newH : h};
                        Long cornerColor = null;
                        if (v.elementAt(cornerColorIdx) != null) {
                            cornerColor = StringUtil.imageKey((byte[]) ((byte[]) v.elementAt(cornerColorIdx)), cornerColorIdx, dims[0], dims[1]);
                        }

                        // Any exception here makes the method return null. Dimensions are passed
                        // only when a custom size or a small scale applies.
                        result = BrowserController.getInstance().resolveField(this, null, 0, cornerColorIdx, (useCustomSize || isScaleSmall) ? dims : null, cornerColor, 0, outFlag, pageId);
                    } catch (Exception e) {
                    }

                    return (BitmapHolder) result;
                } else {
                    return null;
                }
            }
        }
    }

    public String getSelectedString() {
        return StringUtil.bytesToString(fetchItem(0));
    }

    public byte[] getAltBytes() {
        return fetchItem(1);
    }

    public Vector getSelectedVector() {
        return collectRecords(currentPage, currentIndex, 0);
    }

    public String getSelectedText() {
        String text = null;
        // A selection that does not fit yields "", while an item other than tag 14 or 60 yields
        // null.
        if (!fitNode(currentPage, currentIndex)) {
            text = "";
        } else {
            byte[] data = (byte[]) ((byte[]) getCurrentItem());
            if (data != null) {
                if (data[0] == 14) {
                    text = ElementNode.readString(data, LINK_OP, 0);
                }  else if (data[0] == 60) {
                    text = (String) NaviParams.getInstance().describe(this, data)[1];
                }
            }
        }

        return text;
    }

    public String getSelectedLabel() {
        String label = null;
        if (!fitNode(currentPage, currentIndex)) {
            label = "";
        } else {
            byte[] item = (byte[]) ((byte[]) getCurrentItem());
            if (item[0] == 14) {
                label = readText(currentPage, currentIndex);
            }   else if (item[0] == 60) {
                label = (String) NaviParams.getInstance().describe(this, item)[0];
            }
        }

        return label;
    }

    public String getTextContent() {
        // Requires a cacheA entry for pageId; chunks are joined in order.
        Vector tokens = (Vector) cacheA.get(pageId);
        int n = tokens.size();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < n; ++i) {
            char[] chunk = (char[]) ((char[]) ((Vector) cacheA.get(Integer.valueOf(pageId))).elementAt(i));
            sb.append(chunk);
        }

        return sb.toString();
    }

    public String readAllText() {
        StringBuffer result = new StringBuffer();
        int[] offs = new int[]{this.extentA, this.offsetB, this.viewWidth, this.viewHeight};
        ElementNode[] pCtx = new ElementNode[]{root};
        int[] pIdx = new int[]{-1};

        while (true) {
            // offs is the visible rectangle extentA, offsetB, viewWidth, viewHeight. pCtx and pIdx
            // carry the decoder position between calls, and the loop ends when it returns null.
            byte[] block = decoder.next(root, null, 1L, offs, pCtx, pIdx, 1);
            if (block == null) {
                return result.toString();
            }

            // The INDEX_MARK field gives the chunk index in the page's cacheA vector.
            int b1 = ElementNode.findFieldOffset(block, INDEX_MARK, 0);
            char[] data = (char[]) ((char[]) ((Vector) cacheA.get(Integer.valueOf(pageId))).elementAt(b1));
            result.append(data);
        }
    }

    public byte[] getLastChunk() {
        // anchor must be non-null with at least one child.
        return getBytesAt(anchor, anchor.childCount - 1);
    }

    public final boolean isBit4Set() {
        return StringUtil.isFlagSet(flagsB, 4);
    }

    public int getFontSizeOr() {
        return anchorId == -1 ? BrowserController.defaultColor : anchorId;
    }

    public int getDefaultFontSize() {
        return anchorId == -1 ? Theme.DARK_PALETTE[0] : anchorId;
    }

    public int readSize(byte[] data, int offset) {
        return resolveIndex(data, offset, 34);
    }

    public final boolean isModeOne() {
        return mode == 1;
    }

    public final boolean isModeTwo() {
        return mode == 2;
    }

    public final boolean isModeOneFlag3() {
        return mode == 1 && flags == 3;
    }

    public final boolean isModeOneFlag1() {
        return mode == 1 && flags == 1;
    }

    public final boolean isModeOneFlag2() {
        return mode == 1 && flags == 2;
    }

    public final boolean isModeTwoFlag3() {
        return mode == 2 && flags == 3;
    }

    public final boolean isModeTwoFlag2() {
        return mode == 2 && flags == 2;
    }

    public final boolean isModeTwoFlag4() {
        return mode == 2 && flags == 4;
    }

    public final boolean isStateZero() {
        return lastState == 0;
    }

    public final boolean isFlag8Set() {
        return StringUtil.isFlagSet(flagsB, 8);
    }

    public final int getSavedFieldCount() {
        return cachedItems != null ? ((int[]) ((int[]) cachedItems[9]))[0] : 0;
    }

    public final int getState() {
        return lastState;
    }

    public final boolean isFlagHSet() {
        return StringUtil.isFlagSet(dirtyBits, 8);
    }

    public void resetAndLayout() {
        refreshModeOne();
        pushRoot();
        appendString(BrowserApp.FILE_MANAGER_TEXTS[55]);
        popNode();
        refreshModeTwo();
    }

    public boolean isScaleOne() {
        return scale == 1.0F;
    }

    public boolean isScaleSmall() {
        return scale < 1.0F;
    }

    public boolean updateRatio() {
        // maxSize is the view-to-content width ratio in 1/256 units: viewWidth 320 and
        // contentWidth 640 give 128, one half. contentWidth must be nonzero.
        maxSize = (short) (viewWidth * 256 / contentWidth);
        // contentHeight is raised to at least the view height in data units; it never shrinks
        // here.
        contentHeight = Math.max(contentHeight, this.scaleToData(viewHeight));
        return this.shouldZoomOut();
    }

    public boolean shouldSkipLayout() {
        return BrowserController.autoSaveFlag && !hasFlag(15) && shouldZoomOut() && !isRatioExact();
    }

    public boolean isRatioExact() {
        // Exact float equality, true only when scale equals this width ratio computed the same
        // way.
        return hasFlag(2) && scale == (float) viewWidth / (float) contentWidth;
    }

    public void checkAccess() {
        if (!shouldZoomOut()) {
        }

    }

    public Vector takePendingVectors() {
        // Swaps in a fresh vector; the caller owns the returned one.
        Vector old = entries;
        entries = new Vector();
        return old;
    }

    public boolean hasPendingVectors() {
        return entries.size() > 0;
    }

    public int[] getViewSize() {
        return new int[]{viewWidth2, viewHeight2};
    }

    public Collection getPlugins() {
        return plugins == null ? null : plugins;
    }

    public boolean isNaviExt() {
        return url == null ? false : "ext:lp:lp_navi".equalsIgnoreCase(url);
    }

    public final void markDirty() {
        // Returns early only when flags3 bit 2 is set and flagsA bit 4 is not; otherwise the mode
        // is re-applied and both bits are set.
        if (!StringUtil.isFlagSet(flagsA, 4) && StringUtil.isFlagSet(flags3, 2)) {
            return;
        }

        applyModeNow();
        flags3 |= 2;
        flagsA |= 4;
    }

    public void pushRoot() {
        pushStartNode();
    }

    public void popNode() {
        if (anchor != null) {
            // An empty anchor in mode 2 with a nonzero field 14 or 15 gets sortKey -32768, the
            // smallest short.
            if (anchor.childCount == 0 && this.isModeTwo() && (ElementNode.readIntOrDefault(anchor.data, 14) != 0 || ElementNode.readIntOrDefault(anchor.data, 15) != 0)) {
                anchor.sortKey = -32768;
            }

            // In mode 1 an empty anchor is dropped from its parent, which assumes it is still the
            // parent's last child.
            if (mode == 1 && anchor.childCount == 0) {
                if (anchor.parent != null) {
                    anchor.parent.children[anchor.parent.childCount - 1] = null;
                    --anchor.parent.childCount;
                }
            } else {
                int w;
                // In mode 1 every non-root anchor, except a tag-25 record whose LIST_OP field has
                // bit 0 set, widens contentHeight to its bottom plus 2. Example: top 100 and
                // height 40 give at least 142.
                if (mode == 1 && anchor != root && (anchor.data[0] != 25 || (ElementNode.findFieldOffset(anchor.data, LIST_OP, 1) & 1) == 0)) {
                    w = ElementNode.readTop(anchor.data);
                    int h = ElementNode.readHeight(anchor.data);
                    int totalH = Math.max(ElementNode.readHeight(root.data), w + h + 2);
                    contentHeight = Math.max(contentHeight, totalH);
                    setFrameType(contentHeight);
                }

                if (!this.extended || anchor != root) {
                    anchor.trimCapacity();
                }
            }

            // The anchor always moves up one level, also after an empty mode-1 anchor was removed.
            anchor = anchor.parent;
        }

    }

    public void pushStartNode() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 1;
        ElementNode se = new ElementNode(pageId);
        se.data = tagData;
        appendNode((Object) se);
    }

    public void pushSeparator() {
        appendRecord(NEWLINE_OP);
    }

    /**
     * anchorIndex marks the opening record of the loop; -1 means none is open and the call does
     * nothing.
     */
    public void closeLoop() {
        if (anchorIndex != -1) {
            byte[] close = allocRecord(1, counters);
            close[0] = 15;
            appendRecord(close);
            // Counts the children strictly between the opener and the new close record. Example:
            // anchorIndex 3 and childCount 8 after the append give 8 - 1 - 3 = 4.
            int opLen = anchor.childCount - 1 - anchorIndex;
            byte[] opData = (byte[]) anchor.children[anchorIndex];
            // The count goes into the last byte of the close record and the second-to-last byte of
            // the opener; as a byte, counts above 127 read back negative.
            close[close.length - 1] = opData[opData.length - 2] = (byte) opLen;
            anchorIndex = -1;
        }
    }

    public void pushOp20() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 20;
        ElementNode chunk = new ElementNode(pageId);
        chunk.data = tagData;
        appendNode((Object) chunk);
    }

    public void pushOp21() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 21;
        ElementNode chunk = new ElementNode(pageId);
        chunk.data = tagData;
        appendNode((Object) chunk);
    }

    public void clearBuffer() {
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = 0;
        }

        bufferLength = 0;
    }

    public int getBufferEnd() {
        return bufferLength + 2;
    }

    public void pushOp23() {
        // Tags 22 and 23 are appended as flat records, while tags 1, 20 and 21 become ElementNode
        // children.
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 23;
        appendRecord(tagData);
    }

    public void pushOp22() {
        byte[] tagData = allocRecord(0, counters);
        tagData[0] = 22;
        appendRecord(tagData);
    }

    public final boolean isFlag1Set() {
        return StringUtil.isFlagSet(flagsB, 1);
    }

}
