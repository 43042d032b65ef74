package com.uc.browser2;

import com.uc.app.TextMetricsCache;
import com.uc.page.BrowserCallback;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Builds byte records stored in ElementNode trees, keeps per-page tables keyed by page id, and
 * holds the zoom and scroll state of the view.
 */
public final class DataCodec {

    /**
     * Extra height added to kind-0 and kind-120 hit rectangles in hitTest.
     */
    public static byte scrollPad = 6;

    public static byte defaultFlagsA = 22;
    public static byte defaultFlagsB = 22;

    public static final byte[] NEWLINE_OP = {2, 1};
    public static final byte[] INDEX_MARK = {2, 2, 1};

    /**
     * Number of zoomStep steps between fit-to-width and 1.0.
     */
    public static int zoomDivisor = 3;

    public String url = null;
    byte mode = 0;
    byte flags = 0;
    private int flags2 = 0;
    int flags3 = 0;
    int bufferSize = TextMetricsCache.getDefaultSizeMode();
    ElementNode root = null;
    HashMap cacheA = null;
    HashMap attrChunks = null;
    public NavigationHandler decoder = null;
    HashMap cacheC = null;
    HashMap cacheD = null;
    public int contentWidth = 0;
    public int contentHeight = 0;
    public short lastX = 0;
    public short baseHeight = 0;
    public short viewWidth = 0;
    public short viewHeight = 0;
    public int lockCountA = 0;
    public int clampedScroll = 0;
    public int extentA = 0;
    public int offsetB = 0;
    public float minZoom = 1.0F;
    public float maxZoom = 1.0F;
    private char[] titleChars = null;
    ElementNode anchor = null;
    int anchorIndex = -1;
    HashMap bufferMap = null;
    HashMap cacheF = null;
    /**
     * counters[0] is the write position: copyPrefix sets it, and the record builders advance it
     * after each field.
     */
    volatile int[] counters = null;
    ElementNode currentPage = null;
    public int currentIndex = -1;
    ElementNode cachedFile = null;
    int cachedIndex = -1;
    byte flagsA = 0;
    public byte flagsB = 0;
    private int anchorId = -1;
    public byte dirtyBits = 0;
    public byte[] extraBytes = null;
    public ElementNode extraNode = null;
    private int pageId = 0;
    private boolean dirty = false;
    public boolean closed2 = false;
    public byte cursorType = -1;
    public ElementNode targetFile = null;
    public int targetIndex = -1;
    RenderNode handler = null;
    public float scale;
    public float lastScale;
    public float offset;
    public BrowserCallback callback;
    private int dockMode;

    public void setParams(byte[] label, byte[] value, int extraFlags, int position) {
        appendData(20, label);
        appendData(21, value);
        appendTag(22, extraFlags);
        appendTag(24, position);
    }

    public void loadRecord(byte[] label, byte[] value, byte[] record, int cmd) {
        byte[] data;
        // A record of 0 or 1 bytes is replaced by one encoded from label and value.
        if (record != null && record.length > 1) {
            data = record;
        } else {
            data = encodeRecord(label, value, -2);
        }
        appendNode(data);
        // Read after appendNode, so an entry it adds to anchor is counted.
        anchorIndex = anchor.count - 1;
        if (cmd > 0) {
            addToList(cmd, data);
        }
    }

    public void addActionRecord(byte[] label, byte[] value, byte[] text, int flagA, int flagB, int cmd) {
        // The position is the size of the current page's bufferMap vector, taken before
        // setTextFromBytes adds the text. A page with no vector there throws NullPointerException.
        setParams(label, value, 0, ((Vector) bufferMap.get(Integer.valueOf(pageId))).size());
        setTextFromBytes(text);
        byte[] record = allocRecord(0, counters);
        record[0] = 18;
        ElementNode.writeSize(record, flagA, flagB);
        addToList(cmd, record);
    }

    public boolean hitTest(ElementNode node, int index, int x, int y, int width, int height, int boundsMode) {
        return hitTest(node, index, x, y, width, height, boundsMode, false);
    }

    public boolean hitTest(ElementNode node, int index, int x, int y, int width, int height, int boundsMode,
            boolean extend) {
        return hitTest(node, index, x, y, width, height, boundsMode, extend, new ArrayList());
    }

    public boolean hitTest(ElementNode node, int index, int x, int y, int width, int height, int boundsMode,
            boolean extend, List list) {
        boolean hit;
        // A null node or an out-of-range index gives false without touching list.
        if (node != null && index <= node.count - 1 && index >= 0) {
            gatherRecords(node, index, 1, list);
            if (list != null && list.size() != 0) {
                // rectangle as x, y, width, height
                int[] rect = new int[4];
                for (int i = 0; i < list.size(); i++) {
                    byte[] record = (byte[]) list.get(i);
                    // Mode 0 computes the full bounds and mode 1 reads x and y from the record.
                    // Any other mode tests with x and y at 0.
                    if (boundsMode == 0) {
                        computeBounds(node, record, rect);
                    } else if (boundsMode == 1) {
                        rect[0] = ElementNode.getX(record);
                        rect[1] = ElementNode.getY(record);
                    }
                    rect[2] = ElementNode.getWidth(record);
                    rect[3] = ElementNode.getHeight(record);
                    // Only record kinds 0 and 120 are extended: by scrollPad when isModeTwoFlag3
                    // holds, otherwise by 2 when isModeTwoFlag2 or isModeTwoFlag4 holds.
                    if (extend && (record[0] == 0 || record[0] == 120)) {
                        if (isModeTwoFlag3()) {
                            rect[3] += scrollPad;
                        } else if (isModeTwoFlag2() || isModeTwoFlag4()) {
                            rect[3] += 2;
                        }
                    }
                    if (StringUtil.rectsIntersect(rect[0], rect[1], rect[2], rect[3], x, y, width, height)) {
                        // The list is emptied before either return, so a caller's list always
                        // comes back empty.
                        list.clear();
                        return true;
                    }
                    // Reset so the next record does not inherit this one's values.
                    rect[3] = 0;
                    rect[2] = 0;
                    rect[1] = 0;
                    rect[0] = 0;
                }
                list.clear();
                return false;
            }
            hit = false;
        } else {
            hit = false;
        }
        return hit;
    }

    public boolean openEntry(String url, String text, byte[] source, ElementNode node, int index) {
        byte[] head = encodeRecord(StringUtil.toBytes(url), null, -2);
        byte[] tail = allocRecord(1, counters);
        tail[0] = 15;
        // Sets the last byte of tail and the second-to-last byte of head to 2 in one statement.
        tail[tail.length - 1] = head[head.length - 2] = (byte) 2;
        // The 5 extra bytes hold the text index (2), the -1 short (2) and a zero byte (1), written
        // from counters[0], which copyPrefix sets to the end of the copied prefix.
        byte[] body = copyPrefix(5, counters, source);
        boolean opened;
        if (body == null) {
            opened = false;
        } else {
            int start = counters[0];
            body[0] = 0;
            Vector vector = (Vector) cacheA.get(pageId);
            putShort(body, start, (short) vector.size());
            // The text goes in at the vector's old size, the index written just above; the (short)
            // cast keeps only the low 16 bits. The text stays in cacheA even when the node check
            // below returns false.
            vector.addElement(text.toCharArray());
            int next = start + 2;
            putShort(body, next, (short) -1);
            int last = next + 2;
            body[last] = 0;
            // The four slots index to index + 3 must all lie within node.count.
            if (node != null && node.contents != null && index >= 0 && index + 3 <= node.count - 1) {
                node.contents[index] = head;
                node.contents[index + 1] = body;
                node.contents[index + 2] = tail;
                node.contents[index + 3] = NEWLINE_OP;
                opened = true;
            } else {
                opened = false;
            }
        }
        return opened;
    }

    public byte[] copyPrefix(int extra, int[] offsets, byte[] source) {
        byte[] copy;
        if (source == null) {
            copy = null;
        } else {
            int start = 0 + 10;
            // Source layout is 10 header bytes, a 2-byte length at offset 10, then that many
            // payload bytes. Length 20 gives total 32 and an array of 32 + extra bytes.
            int length = readShortAt(source, 10);
            int total = length + 2 + 10;
            if (offsets != null) {
                // Callers write their fields after the copied prefix, starting at offsets[0].
                offsets[0] = total;
            }
            copy = new byte[total + extra];
            ElementNode.writeRange(copy, 4095, 1048575);
            ElementNode.writeKind(copy, 1);
            putShort(copy, 10, (short) length);
            try {
                // A source shorter than 12 + length makes this throw, and null is returned.
                System.arraycopy(source, 12, copy, 12, length);
            } catch (Exception e) {
                copy = null;
            }
        }
        return copy;
    }

    public byte[] readRecord(ElementNode node, byte[] record) {
        int index = node.indexOf(record);
        ElementNode[] nodes = {node};
        int[] indexes = {index};
        byte[] result = decoder.fetchBytes(node, null, 32769L, nodes, indexes);
        if (result != null && result[0] == 0) {}
        return result;
    }

    public int getSequence() {
        return dockMode;
    }

    public void loadFromBytes(byte[] bytes) {
        if (bytes != null) {
            try {
                setTitleText(StringUtil.decodeString(bytes));
            } catch (IOException e) {
            }
        }
    }

    public void setTextFromBytes(byte[] bytes) {
        addBuffer(StringUtil.decodeStringAlt(bytes).toCharArray());
    }

    public int readInt38(byte[] bytes) {
        return readIntAt(bytes, 38);
    }

    public int readInt40(byte[] bytes) {
        return readIntAt(bytes, 40);
    }

    public int readInt41(byte[] bytes) {
        return readIntAt(bytes, 41);
    }

    public int readInt39(byte[] bytes) {
        return readIntAt(bytes, 39);
    }

    public int readPart25(byte[] bytes) {
        return readField(bytes, 1, 25);
    }

    public boolean shouldZoomOut() {
        // Content must be more than twice the view width, so above 640 for a 320 view.
        return !hasFlag(3) && hasFlag(2) && contentWidth > viewWidth << 1 && !isModeTwo();
    }

    public void addLink(String link, String frame) {
        // Without a frame only the link is used; with one, frame and link are joined with
        // "ext:cf:" markers. cmd -1 keeps the record out of the list.
        loadRecord(StringUtil.toBytes(StringUtil.hasValue(frame) ? StringUtil.concat("ext:cf:", frame, "ext:cf:", link) : link),
                null, null, -1);
    }

    // Reads key="value" from the "&"-separated list inside [...]
    public String extractAttribute(String text, String key) {
        String result;
        // For text x[a="1"&b="2"] and key "b", the "a" pair is skipped at the "&" and "2" is
        // returned, trimmed.
        if (text != null && key != null) {
            result = null;
            try {
                int open = text.indexOf("[");
                if (-1 == open) {
                    result = null;
                } else {
                    open++;
                    String rest = text.substring(open);
                    int close = rest.indexOf("]");
                    if (-1 != close) {
                        String pairs = rest.substring(0, close).trim();
                        int guard = 0;
                        // At most 1000 pairs are examined; any exception also ends with null.
                        while (++guard <= 1000) {
                            String current = pairs.trim();
                            // Matching is by prefix. If the key is followed by something other
                            // than "=", one character after it is dropped and the scan resumes
                            // there.
                            if (current.startsWith(key)) {
                                String value = current.substring(key.length()).trim();
                                if (value.startsWith("=")) {
                                    value = value.substring(1);
                                    int quote = value.indexOf('"');
                                    if (quote != -1) {
                                        quote++;
                                        value = value.substring(quote);
                                        int endQuote = value.indexOf('"');
                                        if (-1 != endQuote) {
                                            result = value.substring(0, endQuote);
                                            result = result.trim();
                                            return result;
                                        }
                                    }
                                }
                                pairs = value.substring(1);
                                continue;
                            }
                            int amp = current.indexOf("&");
                            if (-1 == amp) {
                                return null;
                            }
                            amp++;
                            pairs = current.substring(amp);
                        }
                        return null;
                    }
                    result = null;
                }
            } catch (Exception e) {
            }
        } else {
            result = null;
        }
        return result;
    }

    public int getZoomState() {
        // Returns 2 when shouldZoomOut is false or scale is at least 1, 0 when scale is at or
        // below fit-to-width, and 1 otherwise. With viewWidth 320 and contentWidth 960 (fit
        // 0.333), scale 0.3 gives 0 and 0.5 gives 1.
        return !shouldZoomOut() ? 2 : (float) viewWidth / contentWidth >= scale ? 0 : 1.0F <= scale ? 2 : 1;
    }

    public void invalidate() {
        resetCursor(true);
    }

    public boolean isFlagSet() {
        return StringUtil.hasBit(flags3, 32);
    }

    public int buildMessage(byte[] label, byte[] value, byte[] record) {
        return addMessage(label, value, record, 0, 0);
    }

    public String readText(ElementNode node, int index) {
        StringBuffer buffer = new StringBuffer();
        ElementNode[] nodes = {node};
        int[] indexes = {index};
        while (true) {
            // Ends at the first null or non-kind-0 record. The same nodes and indexes arrays are
            // passed on every call.
            byte[] record = decoder.fetchBytes(node, null, 32769L, nodes, indexes);
            if (record == null || record[0] != 0) {
                return buffer.toString();
            }
            int textIndex = ElementNode.findFieldOffset(record, INDEX_MARK, 0);
            // Text comes from the cacheA vector of the fetched node's tabIndex, or of this page
            // when no node comes back.
            int pageId = this.pageId;
            if (nodes != null && nodes[0] != null) {
                pageId = nodes[0].tabIndex;
            }
            buffer.append((char[]) ((Vector) cacheA.get(Integer.valueOf(pageId))).elementAt(textIndex));
        }
    }

    public Vector collectRecords(ElementNode node, int index, int expand) {
        if (node != null && index >= 0 && index <= node.count) {
            byte[] record = getBytesAt(node, index);
            int untilEnd = 0;
            int chunkIndex = -1;
            byte[][] chunks = (byte[][]) null;
            if (record[0] == 14) {
                index++;
                untilEnd = 1;
            }
            Vector vector = new Vector();
            int chunkId = -1;
            do {
                if (chunkId == -1) {
                    int next = index + 1;
                    record = getBytesAt(node, index);
                    if (record == null) {
                        return vector;
                    }
                    if (record[0] == 0 && expand == 1) {
                        chunkId = ElementNode.findFieldOffset(record, INDEX_MARK, 1);
                        if (chunkId != -1) {
                            // A kind-0 record carrying a chunk id is replaced by its chunks from
                            // the node's tabIndex entry; the record itself is never added.
                            chunks = (byte[][]) ((Vector) attrChunks.get(node.tabIndex)).elementAt(chunkId);
                            if (chunks != null) {
                                chunkIndex = 0;
                                index = next;
                                continue;
                            }
                            chunkId = -1;
                        }
                    }
                    if (!isKindV(record[0]) && record[0] != 24 && record[0] != 25) {
                        index = next;
                    } else {
                        vector.addElement(record);
                        index = next;
                    }
                } else {
                    vector.addElement(chunks[chunkIndex]);
                    chunkIndex++;
                    if (chunkIndex >= chunks.length) {
                        chunkId = -1;
                    }
                }
            } while (untilEnd != 0 && record[0] != 15 || chunkId != -1);
            return vector;
        }
        return null;
    }

    public void zoomTo(float zoom, float focusX, float focusY, boolean center) {
        float newScale = (float) viewWidth / contentWidth;
        // A negative zoom toggles: at fit-to-width (within 0.001) it goes to 0.7, otherwise back
        // to fit-to-width.
        if (zoom < 0.0F) {
            if (scale - newScale < 0.001) {
                zoom = 0.7F;
            } else {
                zoom = newScale;
            }
        }
        // Acts only while scale lies between fit-to-width and 1.0. A zoom above 1 is capped at 1,
        // and one below fit-to-width keeps fit-to-width.
        if (!(scale > 1.0F) && !(scale < newScale)) {
            if (zoom > 1.0F) {
                newScale = 1.0F;
            } else if (!(zoom < newScale)) {
                newScale = zoom;
            }
            // A focus of zero or less means the middle of the view.
            int centerX = lockCountA + (int) ((focusX > 0.0F ? focusX : viewWidth / 2.0) / scale);
            int centerY = clampedScroll + (int) ((focusY > 0.0F ? focusY : viewHeight / 2.0) / scale);
            if (center) {
                lockCountA = centerX - (int) (viewWidth / newScale / 2.0F);
                clampedScroll = centerY - (int) (viewHeight / newScale / 2.0F);
            } else {
                // Keeps the focus point at the same screen position. With lockCountA 100, focusX
                // 160 and scale 0.5, centerX is 420; at newScale 1.0 lockCountA becomes 420 - 160
                // = 260, and (420 - 260) * 1.0 is still 160.
                lockCountA = centerX - (int) ((centerX - lockCountA) * scale / newScale);
                clampedScroll = centerY - (int) ((centerY - clampedScroll) * scale / newScale);
            }
            if (lockCountA + viewWidth / newScale > contentWidth) {
                lockCountA = contentWidth - (int) (viewWidth / newScale);
            }
            if (clampedScroll + viewHeight / newScale > contentHeight) {
                clampedScroll = contentHeight - (int) (viewHeight / newScale);
            }
            // The zero clamp runs after the far-edge clamp, so content smaller than the view ends
            // at 0.
            if (lockCountA < 0) {
                lockCountA = 0;
            }
            if (clampedScroll < 0) {
                clampedScroll = 0;
            }
            lastScale = scale;
            scale = newScale;
            // offset is a quarter of the scale change, so 0.5 to 1.0 gives 0.125.
            offset = Math.abs(scale - lastScale) / 4.0F;
            DeviceInfo.floatA = newScale;
            viewHeight = baseHeight;
            setFlag(1);
        }
    }

    public void zoomStep(int direction, float focusX, float focusY) {
        float newScale = (float) viewWidth / contentWidth;
        // Splits the range from fit-to-width to 1.0 into zoomDivisor steps: fit 0.25 with divisor
        // 3 gives step 0.25.
        float step = (1.0F - newScale) / zoomDivisor;
        // Direction 2 zooms in and 1 zooms out, each ignored at its limit. Any other direction
        // passes this check and zooms out.
        if ((2 != direction || !(scale >= 1.0F)) && (1 != direction || !(scale <= newScale))) {
            float candidate;
            if (2 == direction) {
                candidate = scale + step;
            } else {
                candidate = scale - step;
            }
            // Snaps to 1.0 within half a step of it. A result below fit + half a step leaves
            // newScale at fit-to-width.
            if (candidate > 1.0F - step / 2.0F) {
                candidate = 1.0F;
            }
            if (!(candidate < step / 2.0F + newScale)) {
                newScale = candidate;
            }
            int centerX = lockCountA + (int) ((focusX > 0.0F ? focusX : viewWidth / 2.0) / scale);
            int centerY = clampedScroll + (int) ((focusY > 0.0F ? focusY : viewHeight / 2.0) / scale);
            lockCountA = centerX - (int) ((centerX - lockCountA) * scale / newScale);
            clampedScroll = centerY - (int) ((centerY - clampedScroll) * scale / newScale);
            if (lockCountA + viewWidth / newScale > contentWidth) {
                lockCountA = contentWidth - (int) (viewWidth / newScale);
            }
            if (clampedScroll + viewHeight / newScale > contentHeight) {
                clampedScroll = contentHeight - (int) (viewHeight / newScale);
            }
            if (lockCountA < 0) {
                lockCountA = 0;
            }
            if (clampedScroll < 0) {
                clampedScroll = 0;
            }
            lastScale = scale;
            scale = newScale;
            offset = Math.abs(scale - lastScale) / 4.0F;
            DeviceInfo.floatA = newScale;
            viewHeight = baseHeight;
            setFlag(1);
        }
    }

    public void sendCommand(int cmd, String label, String value, String xpath, boolean replace) {
        sendCommandFlags(cmd, StringUtil.toBytes(label), StringUtil.toBytes(value), StringUtil.toBytes(xpath),
                defaultFlagsA, defaultFlagsB, replace, false, false, false);
    }

    public void sendCommandRaw(int cmd, byte[] label, byte[] value, byte[] xpath, int flagA, int flagB, boolean replace, int extraFlags) {
        byte[] padded;
        // A null or empty xpath is sent as "on".
        if (xpath != null && xpath.length != 0) {
            padded = xpath;
        } else {
            padded = StringUtil.toBytes("on");
        }

        // The position is taken before the replace flag is added to the buffer.
        setParams(label, value, extraFlags, ((Vector) bufferMap.get(Integer.valueOf(pageId))).size());

        addBuffer(new char[]{replace ? '1' : '0'});

        // padded: [2][xpath]
        int recordLength;
        if (padded == null) {
            recordLength = 0;
        } else {
            recordLength = padded.length;
        }
        recordLength += 2;

        byte[] record = allocRecord(recordLength, counters);
        record[0] = 5;
        ElementNode.writeSize(record, flagA, flagB);

        StringUtil.writeBytesAt(record, counters[0], padded);
        // Moves the write position past the xpath and its 2 extra bytes.
        counters[0] += recordLength;

        appendNode(record);

        addToList(cmd, record);
    }

    public void sendCommandFlags( int cmd, byte[] label, byte[] value, byte[] xpath,
            int flagA, int flagB, boolean replace,
            boolean showWidth, boolean showHeight, boolean dirty) {
        sendCommandRaw(cmd, label, value, xpath, flagA, flagB, replace,
                buildFlags(showWidth, showHeight, dirty, false, false, false));
    }

    public void setSource(BrowserCallback source) {
        DeviceInfo device = DeviceInfo.getInstance();
        if (device != null) {
            // A null source falls back to the selected tab's listener. With no tab the old
            // callback stays and is still passed to decoder, and nothing changes when DeviceInfo
            // has no instance.
            if (source == null) {
                PageItem tab = device.getSelectedTab();
                if (tab != null) {
                    callback = tab.getListener();
                }
            } else {
                callback = source;
            }

            if (decoder != null) {
                decoder.setHost(callback);
            }
        }
    }

    public final void setListener(RenderNode handler) {
        // The bit is set before handler is used, so a null handler leaves it set and throws.
        flagsB |= 2;
        this.handler = handler;
        this.handler.setFrame(this);
    }

    public void repaintAt(ElementNode node, byte[] record) {
        if (record != null && node != null) {
            try {
                (new ElementNode[1])[0] = node;
                byte[] target = readRecord(node, record);
                (new int[1])[0] = -1;
                int[] position = new int[2];
                computeOffsets(root, node, target, position);
                int left = position[0];
                int top = position[1];
                int[] clip = {0, top, Math.max(contentWidth, 0), Math.max(contentHeight - top, 0)};
                // Repaints only when the record's top lies below a third of DeviceInfo.counterC
                // and a quarter of the content height. The clip runs from that top to the content
                // bottom, with sizes never below 0.
                if (top > DeviceInfo.counterC / 3 && top > contentHeight / 4) {
                    clipNodes(root, clip, -2199022962248965L);
                    if (isModeTwo()) {
                        offsetB = 0;
                        clampedScroll = 0;
                        lastX = 0;
                    }
                    flushUpdate();
                }
            } catch (Exception e) {
            }
        }
    }

    public void adjustForScroll(ElementNode node, byte[] record, int[] position) {
        computeBounds(node, record, position);
        // Converts content coordinates to view coordinates.
        position[0] -= extentA;
        position[1] -= offsetB;
    }

    public void readFrom(DataInputStream stream, PageItem item) throws IOException {
        readHeaderWithCache(stream, item, true);
    }

    /**
     * Fields are written in a fixed order that a reader must follow: "uc", 2, 1, the app version,
     * ten 0xFF bytes, then the state. Any exception, such as a null url or map, stops writing
     * silently and leaves the stream partly written.
     */
    public void writeState(DataOutputStream stream) {
        try {
            stream.writeUTF("uc");
            stream.writeByte(2);
            stream.writeByte(1);
            stream.writeUTF(DeviceInfo.appVersion);
            for (int i = 0; i < 10; i ++) {
                stream.writeByte(-1);
            }
            stream.writeUTF(url);
            this.writeFields(stream);
            stream.writeByte(mode);
            stream.writeByte(flags);
            stream.writeInt(flags2);
            // writeByte keeps only the low 8 bits of bufferSize.
            stream.writeByte(bufferSize);
            stream.writeInt(pageId);
            stream.writeBoolean(dirty);
            stream.writeFloat(minZoom);
            stream.writeFloat(maxZoom);
            // Each map is written as its size, then a key and value per entry. Keys must be
            // Integer, and HashMap iteration order is not fixed.
            stream.writeInt(cacheA.size());
            for (Object key : cacheA.keySet()) {
                Vector vector = (Vector)cacheA.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeCharVectors(stream, vector);
            }
            stream.writeInt(attrChunks.size());
            for (Object key : attrChunks.keySet()) {
                Vector vector = (Vector)attrChunks.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeByteMatrices(stream, vector);
            }
            stream.writeInt(cacheC.size());
            for (Object key : cacheC.keySet()) {
                Vector vector = (Vector)cacheC.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeByteVectors(stream, vector);
            }
            stream.writeInt(cacheD.size());
            for (Object key : cacheD.keySet()) {
                Vector vector = (Vector)cacheD.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeByteVectors(stream, vector);
            }
            stream.writeInt(cacheF.size());
            for (Object key : cacheF.keySet()) {
                Vector vector = (Vector)cacheF.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeVectorTable(stream, vector);
            }
            stream.writeInt(bufferMap.size());
            for (Object key : bufferMap.keySet()) {
                Vector vector = (Vector)bufferMap.get(key);
                stream.writeInt(((Integer)key).intValue());
                writeCharMatrices(stream, vector);
            }
            writeNode(stream, root);
            stream.writeInt(contentWidth);
            stream.writeInt(contentHeight);
            writeChars(stream, titleChars);
            stream.writeByte(flagsA);
            stream.writeByte(flagsB);
            stream.writeInt(anchorId);
            stream.writeByte(dirtyBits);
            stream.writeBoolean(closed2);
        } catch (Exception e) {
        }
    }

    public boolean hitRange(int x, int y, int[] range) {
        return decoder.probeRange(x, y, range);
    }

    public boolean findHitTarget(boolean relative, int delta) {
        boolean found;
        if (relative && delta != 0) {
            ElementNode[] nodes = {root};
            int[] indexes = {-1};
            // Seeks -delta records from root and reports true whatever node it lands on.
            decoder.seekNode(root, null, -4503599342001424L, null, nodes, indexes, -delta);
            currentPage = nodes[0];
            currentIndex = indexes[0];
            found = true;
        } else {
            if (cursorType == 0) {
                // When cursorType is 0 only targetFile is tested. Otherwise extraNode is tested,
                // and only if both extraNode and extraBytes are set.
                if (hitTest(targetFile, targetIndex, lockCountA, clampedScroll, viewWidth, viewHeight, 0)) {
                    currentPage = cachedFile = targetFile;
                    currentIndex = cachedIndex = targetIndex;
                    return true;
                }
            } else if (extraNode != null && extraBytes != null) {
                int index = extraNode.indexOf(extraBytes);
                if (hitTest(extraNode, index, lockCountA, clampedScroll, viewWidth, viewHeight, 0)) {
                    currentPage = extraNode;
                    currentIndex = index;
                    return true;
                }
            }
            found = false;
        }
        return found;
    }

    public byte[] buildPacket(byte[] link, int flagLow, int flagHigh, byte[] title, byte[] target) {
        return buildPacketFull(link, flagLow, flagHigh, title, target, null);
    }

    public byte[] buildPacketFull(byte[] link, int flagLow, int flagHigh, byte[] title, byte[] target, byte[] extra) {
        byte[] record;
        if (link == null) {
            record = null;
        } else {
            int linkLength = link.length + 2;
            int titleLength;
            if (title != null) {
                titleLength = title.length;
            } else {
                titleLength = 0;
            }
            titleLength += 2;
            int targetLength;
            if (target != null) {
                targetLength = target.length;
            } else {
                targetLength = 0;
            }
            targetLength += 2;
            int extraLength;
            if (extra != null) {
                extraLength = extra.length;
            } else {
                extraLength = 0;
            }
            extraLength += 2;
            // The final 2 bytes are flagHigh and flagLow. Every other field reserves its length
            // plus 2, even when null, so a 10-byte link and a 3-byte target with no title or extra
            // need 12 + 2 + 5 + 2 + 2 = 23 bytes.
            record = allocRecord(linkLength + titleLength + targetLength + extraLength + 2, counters);
            record[0] = 16;
            StringUtil.writeBytesAt(record, counters[0], link);
            counters[0] += linkLength;
            StringUtil.writeBytesAt(record, counters[0], title);
            counters[0] += titleLength;
            StringUtil.writeBytesAt(record, counters[0], target);
            counters[0] += targetLength;
            // flagHigh is written before flagLow, each cut to its low 8 bits.
            record[counters[0]++] = (byte) flagHigh;
            record[counters[0]++] = (byte) flagLow;
            StringUtil.writeBytesAt(record, counters[0], extra);
            counters[0] += extraLength;
        }
        return record;
    }

    public int getPageId() {
        return pageId;
    }
}
