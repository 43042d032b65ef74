package com.uc.browser2;

import android.graphics.Picture;

import com.uc.app.TextMetricsCache;
import com.uc.page.BrowserCallback;
import com.uc.plugin.Plugin;
import app.ui.BitmapHolder;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class DataCodec {
    public static int TITLE_INDEX = 1;

    public static int firstPrimaryCode = 3;

    public static int firstSecondaryCode = 4;

    public static int firstTertiaryCode = 2;

    public static int defaultPrimaryCode = 3;

    public static int defaultSecondaryCode = 2;

    public static int defaultTertiaryCode = 2;

    public static final byte[] EMPTY_OP = { 46, 0 };

    public static final byte[] INDEX_MARK = { 2, 2, 1 };

    public static final byte[] ELEMENT_OP = { 2, 5, 1, 1 };

    public static final byte[] skipPatternC = { 1 };

    public static final byte[] ELEMENT_OP_ALT = { 2, 5, 1, 1 };

    public static final byte[] nullSlot = null;

    List plugins;

    public String url = null;

    public UrlCodec layout = null;

    public Object[] cachedItems = null;

    byte pageType = 0;

    int flags3 = 0;

    int bufferSize = TextMetricsCache.getDefaultSizeMode();

    ElementNode root = null;

    Vector cacheVector = null;

    HashMap cacheA = null;

    Vector fragments = null;

    HashMap attrChunks = null;

    HashMap savedStates = null;

    public NavigationHandler decoder = null;

    Vector lineList = null;

    HashMap cacheC = null;

    Vector formList = null;

    HashMap cacheD = null;

    Vector frameList = null;

    HashMap cacheE = null;

    Vector imageList = null;

    HashMap cacheH = null;

    public int contentWidth = 0;

    public int contentHeight = 0;

    public short offsetX = 0;

    public short lastX = 0;

    public short clipX = 0;

    public short baseHeight = 0;

    public short viewWidth = 0;

    public short viewHeight = 0;

    public int maxLineWidth = 0;

    public int lockCountA = 0;

    public int clampedScroll = 0;

    public int offsetA = 0;

    public int offsetB = 0;

    public Vector fragmentTable = null;

    private char[] titleChars = null;

    ElementNode anchor = null;

    Vector bufferList = null;

    HashMap bufferMap = null;

    Vector listsK = null;

    HashMap cacheF = null;

    Vector openNodes = null;

    Vector pendingItems = null;

    volatile int[] counters = null;

    ElementNode currentPage = null;

    public int currentPageIndex = -1;

    ElementNode cachedFile = null;

    byte headerStyle = 1;

    byte headerSize = 1;

    byte flagsA = 0;

    public BitmapHolder bitmap = null;

    public boolean dirty = false;

    private boolean extended = false;

    private int pageId = 0;

    private boolean suspended = false;

    public Vector messages = null;

    private boolean clearPageEnabled = true;

    volatile long lastTickMillis = -1L;

    public byte[][] lineData;

    private byte[] lineMask;

    private int lineCount;

    public int pageState;

    public String[] titleParts;

    public BrowserCallback callback;

    private int itemIndex;

    private boolean retained;

    public boolean flag;

    public DataCodec initialize(int kind, int subType) {
        setSize(kind, subType);
        decoder = new NavigationHandler(this);
        decoder.setCallback(callback);
        cacheVector = new Vector();
        cacheA = new HashMap();
        // Each per-page map is keyed by pageId and maps to the current list, so lookups such as
        // cacheA.get(pageId) find the same vector.
        cacheA.put(pageId, cacheVector);
        fragments = new Vector();
        attrChunks = new HashMap();
        attrChunks.put(pageId, fragments);
        imageList = new Vector();
        cacheH = new HashMap();
        cacheH.put(pageId, imageList);
        lineList = new Vector();
        cacheC = new HashMap();
        cacheC.put(pageId, lineList);
        formList = new Vector();
        cacheD = new HashMap();
        cacheD.put(pageId, formList);
        frameList = new Vector();
        cacheE = new HashMap();
        cacheE.put(pageId, frameList);
        fragmentTable = new Vector();
        bufferList = new Vector();
        bufferMap = new HashMap();
        bufferMap.put(pageId, bufferList);
        listsK = new Vector();
        Vector vector = new Vector();
        // Slot 0 of the first inner list is null, so real entries start at index 1.
        vector.addElement(nullSlot);
        listsK.addElement(vector);
        cacheF = new HashMap();
        cacheF.put(pageId, listsK);
        savedStates = new HashMap();
        viewWidth = ((short) (BrowserConfig.screenWidth));
        viewHeight = ((short) (BrowserConfig.screenHeight));
        contentWidth = viewWidth;
        contentHeight = viewHeight;
        bufferSize = TextMetricsCache.getDefaultSizeMode();
        flags3 |= 16;
        flagsA = 0;
        releasePlugins();
        titleParts = null;
        root = null;
        currentPage = null;
        cachedFile = null;
        return this;
    }

    public void setSize(int kind, int subType) {
        setKind(kind);
        setSubType(subType);
    }

    public void setOffset(int x, int y) {
        offsetX = ((short) (x));
        lastX = ((short) (y));
    }

    public void setClip(int x, int y) {
        clipX = ((short) (x));
        baseHeight = ((short) (y));
    }

    public void updateViewSize(int width, int height) {
        // Values that are not positive keep the current size; others are cut to a short.
        if (width > 0) {
            viewWidth = ((short) (width));
        }

        if (height > 0) {
            viewHeight = ((short) (height));
        }
    }

    public void updateDocSize(int contentWidth, int contentHeight) {
        if (contentWidth > 0) {
            this.contentWidth = contentWidth;
        }

        if (contentHeight > 0) {
            this.contentHeight = contentHeight;
        }
    }

    public void appendTag(int tag, int value) {
        appendTagNoData(tag, value);
    }

    public void appendTagNoData(int tag, int value) {
        setItemData(tag, value, null);
    }

    public void appendOp(int op, int value) {
        appendCode(op, value);
    }

    public void appendCode(int code, int value) {
        // The 3 payload bytes are code as a short and value cut to one byte.
        byte[] bs = allocRecord(3, counters);
        bs[0] = 25;
        int offset = counters[0];
        writeShort(bs, offset, ((short) (code)));
        bs[(offset + 2)] = ((byte) (value));
        ElementNode ptn = new ElementNode(pageId);
        ptn.data = bs;
        appendNode((Object) ptn);
    }

    public void scrollIfUnlocked(int dx, int dy) {
        // Scrolling happens only when both lock counters are not positive and at least one delta
        // is positive; negative deltas are ignored.
        if (((lockCountA <= 0) && (clampedScroll <= 0)) && ((dx > 0) || (dy > 0))) {
            containsNode(dx, dy);
        }
    }

    public final void setHeaderStyle(byte headerStyle, byte headerSize) {
        this.headerStyle = headerStyle;
        this.headerSize = headerSize;
    }

    public void replaceChild(int id, DataCodec other) {
        if (other.getPageId() == id) {
            // The child slot is taken relative to this codec's pageId: pageId 10 and id 13 give
            // slot 3.
            int index = id - pageId;
            if (((this.root != null) && (this.root.children != null)) && (index < this.root.children.length)) {
                transferMaps(other);
                saveState(other);
                ElementNode child = ((ElementNode) (other.root.children[0]));
                this.root.children[index] = child;
                child.parent = this.root;
                // The moved child is replaced by EMPTY_OP in other, so the node is held in only
                // one tree.
                other.root.children[0] = EMPTY_OP;
                addSize(id, child);
            }
        }
    }

    public void writeFields(DataOutputStream stream) throws IOException {
        // cachedItems, when non-null, must have at least 10 slots. Anything other than an int[] in
        // slot 9 is written as null.
        int[] ptn = (cachedItems != null) && (cachedItems[9] != null) && (cachedItems[9] instanceof int[]) ? ((int[]) (cachedItems[9])) : null;
        writeInts(stream, ptn);
    }

    /**
     * Nodes are kept only while flag is true and build bit 32 is set; at any other time the object
     * is dropped. An ElementNode is first added under the current anchor and then becomes the
     * anchor, so later items nest inside it. Raw records are only counted in counters[2].
     */
    public void appendNode(Object o) {
        if ((flag && BitFlags.isSet(flags3, 32))) {
            if ((anchor != null)) {
                anchor.appendChild(o);
                flushNode(anchor, (anchor.childCount - 1));
            }

            boolean update = o instanceof ElementNode;
            if (update) {
                // With no anchor yet, the first ElementNode becomes the root and takes the current
                // view size.
                if ((anchor == null)) {
                    root = ((ElementNode) (o));
                    ElementNode.writeSize(root.data, viewWidth, viewHeight);
                }

                anchor = ((ElementNode) (o));
            } else {
                int[] ptn = counters;
                int count = ptn[2];
                ptn[2] = count + 1;
                // Only the first raw record sets the time; later records leave it unchanged.
                if ((lastTickMillis == -1L)) {
                    lastTickMillis = System.currentTimeMillis();
                }
            }
        }
    }

    public void writeRecord(byte[] bytes, int offset, int count, int value) {
        writeShort(bytes, offset, ((short) (value)));
        writeElements(bytes, (offset + 2), count);
    }

    /**
     * The length adds 6 to both arrays: a 2-byte slot before each array plus two zero bytes. One
     * tag byte is added unless tag is -2. For example, first of 3 bytes, second of 4 and tag 5
     * give 3+4+6+1 = 14 payload bytes. A null array still takes its 2-byte slot.
     */
    public byte[] encodeRecord(byte[] first, byte[] second, int tag) {
        int len = ((((((first == null) ? 0 : first.length) + ((second == null) ? 0 : second.length)) + 6) + (tag == -2 ? 0 : 1)));
        // counters must be non-null here, as it is between beginBuild and endBuild or inside
        // relayout, or indexing it below throws.
        byte[] bs = allocRecord(len, counters);
        bs[0] = 14;
        BitFlags.writeBytes(bs, counters[0], first);
        // counters[0] is the write cursor. Each block moves it past its 2-byte slot and its data,
        // so the writes below land right after the second array.
        counters[0] += 2 + ((first == null) ? 0 : first.length);
        BitFlags.writeBytes(bs, counters[0], second);
        counters[0] += 2 + ((second == null) ? 0 : second.length);
        bs[counters[0]++] = 0;
        bs[counters[0]++] = 0;
        if ((tag != -2)) {
            bs[counters[0]++] = ((byte) (tag));
        }

        return bs;
    }

    public final void clearStore() {
        decoder.ensureVisible();
    }

    public BrowserCallback getCallback() {
        return callback;
    }

    public void setLocked(boolean extended) {
        this.extended = extended;
    }

    // Flag 32 of flags3 marks a build in progress.
    public void beginBuild(boolean z) {
        if (!BitFlags.isSet(flags3, 32)) {
            lineData = new byte[lineTable.length][];
            // One bit per line table entry, rounded up to whole bytes: 10 entries give (10+7)>>3 =
            // 2 bytes.
            lineMask = new byte[(lineTable.length + 7) >> 3];
            lineCount = 0;
            counters = new int[3];
            pendingItems = new Vector();
            openNodes = new Vector();
            flags3 |= 0x20;
            // Normal priority is 1; setHighPriority switches it to 2 while the build runs.
            counters[1] = 1;
            maxLineWidth = 0;
            if (z) {
                if (!hasFlag(14)) {
                    if (hasFlag(11)) {
                        setSecondaryCode(1);
                    } else if (pageType == 2) {
                        setPrimaryCode(firstPrimaryCode);
                        setSecondaryCode(firstSecondaryCode);
                        setTertiaryCode(firstTertiaryCode);
                    } else {
                        setPrimaryCode(defaultPrimaryCode);
                        setSecondaryCode(defaultSecondaryCode);
                        setTertiaryCode(defaultTertiaryCode);
                    }
                }
                setLayoutMode(BrowserConfig.layoutMode);
                // These two pushes pair with the two pops in endBuild, so both calls must get the
                // same z.
                pushLevel();
                pushLevel();
            }
        }
    }

    public void endBuild(boolean z) {
        if (BitFlags.isSet(flags3, 32)) {
            if (z) {
                popLevel();
                popLevel();
            }
            resetLayout();
            counters = null;
            if (pendingItems != null) {
                pendingItems.removeAllElements();
                pendingItems = null;
            }
            if (openNodes != null) {
                openNodes.removeAllElements();
                openNodes = null;
            }
            // Bit 32 is cleared before flushPending, so nodes appended from then on are dropped.
            // anchor is cleared so the next build starts a new root.
            flags3 = BitFlags.clear(flags3, 32);
            setFlag(2);
            flushPending();
            anchor = null;
            lineData = null;
            lineMask = null;
            lineCount = 0;
        }
    }

    public void layoutRoot(boolean z) {
        if (BitFlags.isSet(flags3, 32) && root != null && hasFlag(8)) {
            ElementNode.writeValue(root.data, 0, 0);
            if (z) {
                ElementNode[] nodes = { root };
                int[] indexes = { -1 };
                // nodes[0] and indexes[0] form an in/out cursor for findNext. A match on
                // skipPatternC resets that child and keeps searching the same parent; any other
                // hit descends into the child from index -1. The loop ends only when findNext
                // returns null.
                while (true) {
                    byte[] bs = decoder.findNext(root, null, 524288L, null, nodes, indexes, 1);
                    if (bs == null) {
                        break;
                    }
                    if (ElementNode.readField(bs, skipPatternC, 0) == 1) {
                        ((ElementNode) nodes[0].children[indexes[0]]).setState(0, null);
                        continue;
                    }
                    nodes[0] = (ElementNode) nodes[0].children[indexes[0]];
                    indexes[0] = -1;
                }
                root.layout(-1, 1, this);
            } else {
                root.layout(-1, 0, this);
            }
            contentHeight = ElementNode.readHeight(root.data);
            // Content wider than the view takes the widest line, and the view height is then
            // reduced by scrollbarSize. Passing -1 keeps the width, because updateViewSize ignores
            // values that are not positive.
            if (maxLineWidth > contentWidth) {
                contentWidth = maxLineWidth;
                if (contentWidth > viewWidth) {
                    updateViewSize(-1, viewHeight - BrowserConfig.scrollbarSize);
                }
            }
        }
    }

    public void setHighPriority(boolean z) {
        if (BitFlags.isSet(flags3, 32)) {
            counters[1] = z ? 2 : 1;
        }
    }

    public int countItems(boolean z) {
        return decoder.getCount(z);
    }

    public boolean tryStartRender(boolean z) {
        boolean started;
        // Rendering starts at most once per flagsA bit 2. Flag 9 holds it back unless z forces it.
        if (!BitFlags.isSet(flagsA, 2) && (!hasFlag(9) || z)) {
            startRender();
            flagsA |= 2;
            started = true;
        } else {
            started = false;
        }
        return started;
    }

    public final void releaseFrames(boolean z) {
        if (z || BitFlags.statusOf(this) != 999) {
            bitmap = null;
            if (frameList != null) {
                // Entries are set to null, not removed, so frame indexes keep their positions.
                for (int i = 0; i < frameList.size(); i++) {
                    frameList.set(i, null);
                }
            }
        }
    }

    public void relayout(boolean z) {
        ElementNode node = this.root;
        if (node != null) {
            viewWidth = (short) BrowserConfig.screenWidth;
            viewHeight = (short) BrowserConfig.screenHeight;
            // Build buffers are made here if missing, so layout can run outside beginBuild.
            if (counters == null) {
                counters = new int[3];
            }
            if (pendingItems == null) {
                pendingItems = new Vector();
            }
            if (openNodes == null) {
                openNodes = new Vector();
            }
            maxLineWidth = 0;
            contentWidth = viewWidth;
            node.attach(0, node);
            // Option 5 is set only for this call. It is cleared afterwards, and the buffers are
            // dropped, only when it was not set before.
            boolean wasSet = true;
            if (!hasOption(5)) {
                setOption(5);
                wasSet = false;
            }
            try {
                resetLayout();
                layoutRoot(z);
            } catch (Exception e) {}
            if (!wasSet) {
                clearOption(5);
            }
            byte[] bs = node.toBytes();
            contentWidth = ElementNode.readWidth(bs);
            contentHeight = ElementNode.readHeight(bs);
            if (maxLineWidth > contentWidth) {
                contentWidth = maxLineWidth;
                if (contentWidth > viewWidth) {
                    updateViewSize(-1, viewHeight - BrowserConfig.scrollbarSize);
                }
            }
            if (shouldResetScroll()) {
                offsetA = 0;
                lockCountA = 0;
                offsetX = 0;
            }
            if (!wasSet) {
                counters = null;
                if (pendingItems != null) {
                    pendingItems.removeAllElements();
                    pendingItems = null;
                }
                if (openNodes != null) {
                    openNodes.removeAllElements();
                    openNodes = null;
                }
            }
        }
    }

    public void resetCurrentPage(boolean z) {
        // A disabled clear skips only this one call, then clearing is enabled again.
        if (clearPageEnabled) {
            currentPage = null;
            currentPageIndex = -1;
        }
        if (!clearPageEnabled) {
            clearPageEnabled = true;
        }
        if (z && BrowserConfig.getView() != null) {
            BrowserConfig.getView().setBitmap((BitmapHolder) null);
            BrowserConfig.getView().setPicture((Picture) null);
        }
    }

    public void setClearPageEnabled(boolean clearPageEnabled) {
        this.clearPageEnabled = clearPageEnabled;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    public void publishItems(boolean z) {
        Object[] items = getItems(itemIndex);
        if (callback != null) {
            callback.notifyItems(items, z);
        }
        // Item 0 is selected only when z is false.
        if (!z) {
            selectItem(0);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public int addPlugin(Plugin plugin) {
        int index;
        if (plugin == null) {
            index = -1;
        } else {
            if (plugins == null) {
                plugins = new ArrayList();
            }
            plugins.add(plugin);
            UrlCodec parsed = new UrlCodec(url);
            String cookie = AppContext.instance.cookieManager.getCookie(parsed.host, parsed.path);
            // A page with no cookie passes "" rather than null. url must already be set for
            // parsing.
            plugin.setProperty("COOKIE", cookie == null ? "" : cookie, null);
            // The plugin's index in the list is returned; a null plugin gives -1 and is not added.
            index = plugins.size() - 1;
        }
        return index;
    }

    public void save(DataOutputStream stream) {
        writeState(stream, true);
    }

    public boolean isNodeVisible(ElementNode node, int index) {
        // In deferred mode every node counts as visible.
        return isDeferred() ? true : isVisible(node, index, offsetA, offsetB, scale(viewWidth), scale(viewHeight), 0);
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public void appendData(int tag, byte[] data) {
        if (data != null) {
            appendRaw(tag, data);
        }
    }

    public boolean checkRange(int a, int b) {
        return decoder.isInRange(a, b);
    }

    public boolean hasImageAt(ElementNode node, int index) {
        Vector vector = collectRecords(node, index, 0);
        int size = vector.size();
        boolean flag = false;
        for (int i = 0; i < size; i++) {
            byte[] bs = (byte[]) vector.elementAt(i);
            // Records are scanned in order. A type 0 record ends the scan with false. The result
            // is true only if a type 3 record came before any type 0.
            if (bs[0] == 0) {
                flag = false;
                break;
            }
            if (bs[0] == 3) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * The payload starts after the header plus 10 meta bytes, and that start offset is returned
     * through feilds[0]. With a header length of 6 the payload starts at 16 and the array holds 16
     * + length bytes. Byte 0 is left for the caller to set as the record type.
     */
    public byte[] allocRecord(int length, int[] feilds) {
        int metaLen = 10;
        int headerLen = headerLength();
        int blockLength = headerLen + metaLen;
        if ((feilds != null)) {
            feilds[0] = blockLength;
        }
        byte[] bs = new byte[blockLength + length];
        ElementNode.writeValue(bs, 4095, 1048575);
        ElementNode.writeFlag(bs, 1);
        writeRecord(bs, metaLen, headerLen, headerLen - 2);
        return bs;
    }

    public int findNode(int a, int b, int[] out) {
        return decoder.find(a, b, out);
    }

    public void appendRaw(int tag, byte[] data) {
        setItemData(tag, 0, data);
    }

    public void flushNode(ElementNode node, int index) {
        if (isDeferred() && node != null) {
            Vector vector = collectRecords(node, index, 1);
            if (vector != null) {
                for (Object item : vector) {
                    byte[] bs = (byte[]) item;
                    if (bs != null) {
                        int[] area = new int[4];
                        locate(node, bs, area);
                        area[2] = ElementNode.readWidth(bs);
                        area[3] = ElementNode.readHeight(bs);
                        invalidate(area);
                    }
                }
            }
        }
    }

    public void applyPatterns(Vector vector, boolean z) {
        if ((vector != null)) {
            int i0 = z ? 1 : 0;
            for (int i = 0; i < vector.size(); i++) {
                byte[] bs = (byte[]) vector.get(i);
                if (((bs != null) && (bs.length > 0))) {
                    if ((bs[0] == 0)) {
                        ElementNode.patchField(bs, INDEX_MARK, 2, i0, null);
                    } else if (3 == bs[0]) {
                        ElementNode.patchField(bs, ELEMENT_OP, 2, i0, null);
                    } else if (17 == bs[0]) {
                        ElementNode.patchField(bs, ELEMENT_OP_ALT, 2, i0, null);
                    }
                }
            }
        }
    }

    public void appendText(char[] chars) {
        // Null or empty text adds nothing.
        if (((chars != null) && (chars.length != 0))) {
            // The 5 payload bytes are the short text index, the short -1 and a trailing 0 byte.
            byte[] data = allocRecord(5, counters);
            int offset = counters[0];
            data[0] = 0;
            Vector vector = ((Vector) (cacheA.get(pageId)));
            // The text index is the vector size before the add, so it is the position of chars in
            // the list. It is cut to a short past 32767 entries.
            writeShort(data, offset, ((short) (vector.size())));
            vector.addElement(chars);
            writeShort(data, (offset + 2), ((short) (-1)));
            data[(offset + 2 + 2)] = 0;
            appendNode(data);
        }
    }

    public boolean containsNode(int a, int b) {
        return decoder.containsPoint(a, b);
    }

    public void seekText(String query) {
        ElementNode[] nodes = { root };
        int[] indexes = { -1 };
        boolean found;
        while (true) {
            if (decoder.findNext(root, null, 16384L, null, nodes, indexes, 1) == null) {
                found = false;
                break;
            }

            if (readText(nodes[0], indexes[0]).indexOf(query) != -1) {
                found = true;
                break;
            }
        }

        // With no match nothing is selected; the search always starts from root.
        if (found) {
            decoder.select(nodes[0], indexes[0], 0);
        }
    }

    public final void addMessage(String d) {
        if ((messages == null)) {
            messages = new Vector();
        }
        messages.addElement(d);
    }

    public void appendString(String str) {
        appendText(str.toCharArray());
    }

    public void appendUrlTail(String url) {
        byte[] data = allocRecord(2, counters);
        data[0] = 48;
        int size = decoder.addString(BitFlags.toBytes(url), null);
        writeShort(data, counters[0], ((short) (size)));
        appendNode(data);
        data = allocRecord(2, counters);
        data[0] = 47;
        appendNode(data);
        data = allocRecord(2, counters);
        data[0] = 47;
        appendNode(data);
        data = allocRecord(2, counters);
        data[0] = 47;
        appendNode(data);
    }

    public void setUrl(String url) {
        this.url = url;
        layout = new UrlCodec(url);
        if ((url == null) || (!url.startsWith("https://"))) {
            clearFlag(12);
        } else {
            setFlag(12);
        }
    }

    public void appendFocusCommand(String cmd) {
        if (BitFlags.hasText(cmd)) {
            if ((cmd.startsWith("ucfocus|"))) {
                String key = cmd.substring("ucfocus|".length(), cmd.length()).toLowerCase();
                if (("normal".equals(key))) {
                }
            } else {
                byte[] md = BitFlags.toBytes(cmd);
                byte[] data = allocRecord(2 + md.length, counters);
                data[0] = 27;
                BitFlags.writeBytes(data, counters[0], md);
                appendNode(data);
            }
        }
    }

    public Object[] parseBracketTag(String tag) {
        Object[] res = null;
        if ((tag != null)) {
            // A tag that does not match the labels still returns a 7-slot array of nulls; only a
            // null tag returns null.
            res = new Object[7];
            try {
                try {
                    String t = tag.trim();
                    String l = t.toLowerCase();
                    if (((tag == null) || (!l.contains(BrowserConfig.TOOL_LABLE_TEXT))) || (((tag.contains(BrowserConfig.TOOL_LABLE_URLHREF)) || (tag.contains(BrowserConfig.TOOL_LABLE_TABCOUNT))))) {
                    } else {
                        res[0] = extractAttribute(tag, BrowserConfig.TOOL_LABLE_TYPE);
                        res[1] = extractAttribute(tag, BrowserConfig.TOOL_LABLE_ICON);
                        res[2] = extractAttribute(tag, BrowserConfig.TOOL_LABLE_TOOLTIP);
                        res[3] = extractAttribute(tag, BrowserConfig.TOOL_LABLE_TAG);
                        res[4] = extractAttribute(tag, BrowserConfig.TOOL_LABLE_DATA);
                        String val0 = extractAttribute(tag, BrowserConfig.TOOL_LABLE_POS);
                        try {
                            // A missing or non-numeric position is stored as -1.
                            res[5] = Integer.parseInt(val0);
                        } catch (Exception e) {res[5] = -1;}
                        // res[6] is the text inside the second bracket pair: "[a][b]" gives "b".
                        int start = tag.indexOf("]");
                        if ((start != -1)) {
                            String sub = tag.substring(start);
                            start = sub.indexOf("[");
                            if ((start != -1)) {
                                String sub0 = sub.substring(start + 1);
                                start = sub0.indexOf("]");
                                if ((start != -1)) {
                                    res[6] = sub0.substring(0, start);
                                }
                            }
                        }
                    }
                } catch (Exception e0) {}
            } catch (Throwable e1) {}
        }
        return res;
    }

    public void updateScriptFlag(String script) {
        try {
            if (((script != null) && (script.length() != 0))) {
                String val;
                if ((script.contains(BrowserConfig.TOOL_LABLE_URLHREF))) {
                    String k = null;
                    int i = script.indexOf("[");
                    if ((-1 != i)) {
                        val = script.substring(i + 1);
                        int j = val.indexOf('"');
                        if ((-1 != j)) {
                            val = val.substring(j + 1);
                            j = val.indexOf('"');
                            if ((-1 != j)) {
                                k = val.substring(0, j).trim();
                            }
                        }
                    } else {
                        val = script;
                    }

                    // URLHREF clears flag unless its quoted value is "1" and the url is not
                    // trusted. A later TABCOUNT match sets flag back to true.
                    if (((k != null) && k.equals("1")) ? isTrusted(url) : true) {
                        flag = false;
                    }
                } else {
                    val = script;
                }

                if ((val.contains(BrowserConfig.TOOL_LABLE_TABCOUNT))) {
                    flag = true;
                }
            }
        } catch (Exception e) {}
    }

    public boolean isTrusted(String url) {
        boolean res = false;
        if ((url == null)) {
            res = false;
        } else {
            try {
                BrowserCallback callback = getCallback();
                // True only with a callback that can scroll and a whitelisted first url part. Any
                // exception gives false.
                if (((callback != null) && callback.canScroll()) && (url != null)) {
                    String[] parts = UrlCodec.split(url);
                    if (((parts != null) && (parts.length > 0)) && NaviParams.isWhitelisted(parts[0])) {
                        return true;
                    }
                }
            } catch (Exception e) {}
            res = false;
        }
        return res;
    }

    public void appendIndexed(String data) {
        if ((data != null)) {
            try {
                int sp = data.indexOf('|');
                // The expected form is "mode|rest": "3|abc" passes the parsed "3" and "abc". Input
                // without '|' is ignored, and parse errors are swallowed.
                if ((sp != -1)) {
                    int mode = BitFlags.parseInt(data.substring(0, sp));
                    startTimer(mode, data.substring(sp + 1));
                }

            } catch (Exception e) {}
        }
    }

    public void writeVector(DataOutputStream out, Vector vector) throws IOException {
        // A null vector is written as a count of 0 with no elements.
        int size = (vector == null) ? 0 : vector.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) DataCodec.writeValue(out, vector.elementAt(i));

    }

    public void updateTitle(char[] title) {
        byte[] data = (byte[]) getCurrentItem();
        ElementNode node = cachedFile;
        if (((data != null) && (node != null))) {
            short index = ((short) (decoder.indexOf(data)));
            decoder.setText(index, title, node.tabIndex);
        }

    }

    public boolean hasCodeAt(int a, int b) {
        return decoder.hasCode(a, b);
    }

    public String getTitle() {
        String title = null;
        if (((root != null) && isFinished())) {
            Object[] children = root.children;
            int max = root.childCount - 1;
            int offset = offsetB;
            int height = viewHeight;
            int offset0 = offsetB;
            // The title comes from the child that best fits the visible band offsetB to offsetB +
            // viewHeight. Without a saved title it falls back to titleChars.
            int index = findBestIndex(children, 0, max, offset, height + offset0);
            if ((index != -1)) {
                int tabIndex = ((ElementNode) root.children[index]).tabIndex;
                Object[] data = (Object[]) savedStates.get(tabIndex);
                if (((data != null) && (null != data[TITLE_INDEX]))) {
                    return (String) data[TITLE_INDEX];
                }
            }
        }

        if (((titleChars != null) && (titleChars.length > 0))) {
            title = new String(titleChars);
        }

        return title;
    }

    public void addBuffer(char[] chars) {
        char[][] temp = new char[2][];
        // The second slot of each pair starts out null.
        temp[0] = chars;
        ((Vector) bufferMap.get(pageId)).addElement(temp);
    }
}
