package com.uc.browser2;

import base.ui.core.graphics.FocusItem;
import base.ui.core.graphics.TextFont;
import com.uc.page.BrowserCallback;
import com.uc.graphics.Fonts;
import com.uc.plugin.Plugin;
import com.uc.plugin.PluginFactory;
import java.util.HashMap;
import java.util.Vector;

public final class DataCodec {
    public static byte defaultControlWidth = 22;
    public static byte defaultControlHeight = 22;
    public static int minGap = 15;
    public static int commaCount = 50;
    private DataCodec parent;
    public String url = null;
    public Object[] cachedItems = null;
    byte mode = 0;
    byte flags = 0;
    ElementNode root = null;
    Vector cacheVector = null;
    Vector fragments = null;
    public NavigationHandler decoder = null;
    Vector lineList = null;
    Vector formList = null;
    Vector imageList = null;
    public int contentWidth = 0;
    public int contentHeight = 0;
    public short viewWidth = 0;
    public short viewHeight = 0;
    public int contentWidth2 = 0;
    public int clampedScroll = 0;
    public int offsetB = 0;
    public Vector fragmentTable = null;
    short lastInputId = -1;
    Vector bufferList = null;
    HashMap formTable = null;
    Vector listsK = null;
    HashMap optionTable = null;
    Vector listsL = null;
    Vector flushList = null;
    volatile int[] counters = null;
    ElementNode currentPage = null;
    public int currentIndex = -1;
    byte flagsA = 0;
    public byte flagsB = 0;
    public Vector childList = null;
    public byte dirtyBits = 0;
    public byte[] extraBytes = null;
    public ElementNode extraNode = null;
    public boolean paused = false;
    public boolean closed = false;
    private boolean extended = false;
    private int pageId = 0;
    private boolean completed = false;
    ReplyHandler handler = null;
    private boolean enabled2 = true;
    private int depth2 = 0;
    public byte[][] cachedRecords;
    private byte[] buffer;
    private int bufferLength;
    public boolean needsSave;
    public BrowserCallback callback;
    private int cursor;
    private int cursorEnd;
    private boolean locked;
    private boolean pending;
    private int lastId;
    private int alignment;
    public String labelText;
    public int index;

    public final boolean hasMultipleEntries() {
        return childList != null && childList.size() > 1;
    }

    public final boolean hasPendingReply() {
        return BitFlags.isSet(flagsB, 2) && handler != null;
    }

    public final boolean hasValidSize() {
        boolean flag;
        if(root != null && root.data != null) {
            int width = ElementNode.readWidth(root.data);
            int height = ElementNode.readHeight(root.data);
            flag = width > 0 && height > 0;
        } else {
            flag = false;
        }
        return flag;
    }

    public Object getCurrentItem() {
        return currentPage != null && currentIndex >= 0 && currentIndex < currentPage.childCount ? currentPage.children[currentIndex] : null;
    }

    public ElementNode getCurrentPage() {
        return currentPage;
    }

    public void trimBuffers() {
        if(!extended) {
            if(listsK != null) listsK.trimToSize();
            if(bufferList != null) bufferList.trimToSize();
            if(imageList != null) imageList.trimToSize();
            if(fragments != null) fragments.trimToSize();
            if(cacheVector != null) cacheVector.trimToSize();
            if(lineList != null) lineList.trimToSize();
            if(formList != null) formList.trimToSize();
            if(fragmentTable != null) fragmentTable.trimToSize();
        }
    }

    public boolean canSend() {
        return tryFinish(false);
    }

    public void release() {
        // flagsA bit 4 makes this run at most once, and flag 9 blocks it entirely.
        if(!BitFlags.isSet(flagsA, 4) && !hasFlag(9)) {
            flagsA |= 4;
            reset();
            cachedItems = null;
            url = null;
        }
    }

    public void reset2() {
        popNode();
    }

    public final boolean hasFlagA() {
        return BitFlags.isSet(dirtyBits, 1);
    }

    public final boolean hasFlagB() {
        return BitFlags.isSet(dirtyBits, 2);
    }

    public final boolean hasFlagC() {
        return BitFlags.isSet(dirtyBits, 4);
    }

    public final boolean isRoot() {
        return mode == 0;
    }

    public int read36(byte[] data, int offset) {
        return resolveIndex(data, offset, 36);
    }

    public void refresh() {
        if(root != null) {
            viewWidth = (short)Globals.screenWidth;
            viewHeight = (short)Globals.screenHeight;
            // counters, flushList and listsL exist only for this pass and are dropped at the end.
            // The element builders that write through counters[0] need counters to be set, as it
            // is during this pass.
            if(counters == null) {
                counters = new int[3];
            }
            if(flushList == null) {
                flushList = new Vector();
            }
            if(listsL == null) {
                listsL = new Vector();
            }
            contentWidth2 = 0;
            contentWidth = viewWidth;
            root.state = 0;
            // Flag 5 is held set during clearAndReset and cleared afterwards only if this method
            // set it, so a flag the caller had already set survives.
            boolean flagWasSet = true;
            if(!hasExtraFlag(5)) {
                setExtraFlag(5);
                flagWasSet = false;
            }
            clearAndReset();
            if(!flagWasSet) {
                clearExtraFlag(5);
            }
            byte[] data = root.toBytes();
            contentWidth = ElementNode.readWidth(data);
            contentHeight = ElementNode.readHeight(data);
            // The widest line seen in the pass can exceed the width stored in root. If the content
            // then spills past the view, the view height is reduced by pageMargin.
            if(contentWidth2 > contentWidth) {
                contentWidth = contentWidth2;
                if(contentWidth > viewWidth) {
                    updateViewSize(-1, viewHeight - Globals.pageMargin);
                }
            }
            counters = null;
            if(flushList != null) {
                flushList.removeAllElements();
                flushList = null;
            }
            if(listsL != null) {
                listsL.removeAllElements();
                listsL = null;
            }
        }
    }

    public ElementNode getRootPage() {
        return root;
    }

    public NavigationHandler getEncoder() {
        return decoder;
    }

    public boolean isCurrentValid() {
        ElementNode node = currentPage;
        int i = currentIndex;
        return node != null && i >= 0 && i < node.childCount && fitNode(node, i);
    }

    public boolean isCurrentEntryValid() {
        return hasImageAt(currentPage, currentIndex);
    }

    public void clearCurrent() {
        currentPage = null;
        currentIndex = -1;
        if(Globals.current() != null) {
            Globals.current().setFocus((FocusItem) null);
        }
    }

    public boolean hasCurrent() {
        return currentPage != null && -1 != currentIndex;
    }

    public Object[] saveCurrent() {
        return new Object[] { currentPage, currentIndex };
    }

    public boolean isEnabled() {
        return enabled2;
    }

    public boolean seekNext() {
        if(root == null)
            return false;
        // Returns false when root is null or no child falls within the visible range from offsetB
        // to offsetB + viewHeight.
        int idx = findBestIndex(root.children, 0, root.childCount - 1, offsetB, offsetB + viewHeight);
        if(idx == -1)
            return false;
        int scroll = scrollOffsetOf(root.children, idx, offsetB);
        int tabIndex = ((ElementNode)root.children[idx]).tabIndex;
        saveState(tabIndex);
        loadState(tabIndex);
        removeMarker(root);
        setAnchorNone();
        // pageId, depth2 and both cursor ends restart at the found page, so the paging window
        // begins there.
        pageId = tabIndex;
        root.tabIndex = tabIndex;
        depth2 = tabIndex;
        cursor = tabIndex;
        cursorEnd = tabIndex;
        attachRoot(root);
        layoutPass(true);
        // Keeps the view inside the content. With contentHeight 1000 and viewHeight 300, a scroll
        // of 800 becomes 700.
        if(viewHeight + scroll > contentHeight)
            scroll = contentHeight - viewHeight;
        offsetB = scroll;
        clampedScroll = scroll;
        paused = false;
        if(callback != null) {
            callback.notifyPackEnd(getAttributes(tabIndex));
            if(callback != null)
                callback.setSize(contentHeight - offsetB - viewHeight, 4);
            if(Globals.current() != null)
                Globals.current().setFocus((FocusItem) null);
            callback.canGoForward();
        }
        return true;
    }

    public byte[] buildMinusPacket() {
        byte[] packet = new byte[10];
        // The two values are the largest 12-bit and 20-bit numbers. Byte 0 holds the character
        // code for '-', and the height comes from minGap.
        ElementNode.writeValue(packet, 4095, 1048575);
        ElementNode.writeFlag(packet, 1);
        packet[0] = 45;
        ElementNode.writeSize(packet, 0, minGap);
        return packet;
    }

    public byte[] buildCommaPacket() {
        byte[] packet = new byte[10];
        ElementNode.writeValue(packet, 4095, 1048575);
        ElementNode.writeFlag(packet, 1);
        // Byte 0 holds the character code for ',', and the height comes from commaCount.
        packet[0] = 44;
        ElementNode.writeSize(packet, 0, commaCount);
        return packet;
    }

    public int getCursor() {
        return cursor;
    }

    public void adjustCursor() {
        notifyCallback(true);
        // The window runs from cursorEnd to cursor. Once cursor is four pages ahead, the next page
        // is loaded and the oldest one is saved. With cursorEnd 10 and cursor 14, page 15 is
        // loaded and page 10 is saved.
        if(cursor - cursorEnd == 4) {
            if(alignment != 1 && alignment != 2)
                setAlignment(0);
            int i = cursor + 1;
            DataCodec codec = loadPage(i);
            if(codec != null) {
                replaceChild(i, codec);
                savePage(cursorEnd++);
                flushUpdate();
                // Reaching the page recorded as lastId by mergePage switches the alignment to 3.
                if(codec.getPageId() == lastId) {
                    setAlignment(3);
                }
            }
        } else
        if(cursor > pageId && cursor == cursorEnd) {
            int j = cursor - 1;
            DataCodec previous = loadPage(j);
            if(previous != null) {
                replaceChild(j, previous);
                savePage(--cursorEnd + 5);
                flushUpdate();
            }
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public int computeState() {
        int idx = findVisibleIndex(root.children, 0, root.childCount - 1, offsetB, offsetB + viewHeight);
        if(idx != -1 && root != null && root.children != null)
            cursor = ((ElementNode)root.children[idx]).tabIndex;
        boolean atFirst = cursor == depth2;
        boolean inView = isInView();
        // Returns 2 when closed or in view. At depth2 it returns 1, or 2 if the alignment is 1 or
        // 2. Otherwise it returns 0.
        return closed || inView ? 2 : atFirst ? alignment != 1 && alignment != 2 ? 1 : 2 : 0;
    }

    public boolean isPending() {
        return pending;
    }

    public int getMode() {
        // Being in view overrides the stored alignment with 3.
        return isInView() ? 3 : alignment;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void flushUpdate() {
        BoostCache.getInstance().recycleBuffers();
        if(flags == 2)
            layoutPass(false);
        else
            layoutPass(true);
    }

    public void commitPendingName() {
        try {
            if(labelText != null) {
                startTimer(index, Globals.namePrefix + labelText);
            }
            // An exception from startTimer skips this reset, leaving index and labelText as they
            // were.
            index = -1;
            labelText = null;
        }
        catch(Exception exception) { }
    }

    public int read37(byte[] data, int offset) {
        return resolveIndex(data, offset, 37);
    }

    public int read35(byte[] data, int offset) {
        return resolveIndex(data, offset, 35);
    }

    public boolean isReadOnly() {
        return needsSave;
    }

    public int read14(byte[] data, int offset) {
        return resolveIndex(data, offset, 14);
    }

    public int read15(byte[] data, int offset) {
        return resolveIndex(data, offset, 15);
    }

    public int readIndex(byte[] data, int offset) {
        int ref = ElementNode.readRef(data, offset);
        // A ref of -1 is not mapped. Both it and any negative mapped index come back as 0.
        if(ref != -1) {
            ref = mapIndex(ref, 1);
        }
        return ref < 0 ? 0 : ref;
    }

    public void setParent(DataCodec parent) {
        if(parent != null) {
            this.parent = parent;
            // Shares the parent's fragmentTable vector itself. A null parent changes nothing.
            fragmentTable = parent.fragmentTable;
        }
    }

    public void mergePage(DataCodec other) {
        if(root != null) {
            // Content is imported and state transferred before refresh, so the recomputed layout
            // includes the merged page.
            importForms(other);
            importImages(other);
            importLinks(other);
            transferState(other, this);
            refresh();
            extraBytes = other.extraBytes;
            extraNode = other.extraNode;
            // lastId moves only when the merged page carries no extraBytes.
            if(other.extraBytes == null) {
                lastId = other.getPageId();
            }
            importTables(other);
            if(other.getPageId() == lastId) {
                setAlignment(3);
            } else if(alignment != 1 && alignment != 2) {
                setAlignment(0);
            }
            // Counts one step per merged page.
            depth2++;
            if(callback != null) {
                if(Globals.current() != null) {
                    Globals.current().setFocus((FocusItem) null);
                }
                callback.canGoForward();
                callback.update(null, false);
            }
        }
    }

    public void appendPage(DataCodec other) {
        // Alignment 1 blocks both merging and the view refresh. A locked, rootless or unready page
        // sets alignment 2 instead.
        if(alignment != 1) {
            if(!other.isLocked() && other.root != null && other.isReady()) {
                // Keeps the window at most four pages wide before another page is merged in.
                if(cursor - cursorEnd >= 4) {
                    savePage(cursorEnd++);
                }
                mergePage(other);
            } else {
                setAlignment(2);
            }
        }
        closed = false;
        if(callback != null && alignment != 1) {
            callback.refreshView();
        }
    }

    public int addOption(String text, int x, int y, String value, String label, String ext, String extra) {
        // When ext has text, the marker "ext:cf:" is put before both ext and text.
        return addOption(BitFlags.encode(BitFlags.hasText(ext) ? BitFlags.concat("ext:cf:", ext, "ext:cf:", text) : text), x, y, BitFlags.encode(value), BitFlags.encode(label), BitFlags.encode(extra));
    }

    // packs the six booleans into bits 0..5
    public int packFlags(boolean bit0, boolean bit1, boolean bit2, boolean bit3, boolean bit4, boolean bit5) {
        // Example: bit0 and bit2 set give 1 | 4 = 5.
        int bits = 0;
        if(bit0) {
            bits = 0 | 1;
        }
        if(bit1) {
            bits |= 2;
        }
        if(bit2) {
            bits |= 4;
        }
        if(bit3) {
            bits |= 8;
        }
        if(bit4) {
            bits |= 0x10;
        }
        return bit5 ? bits | 0x20 : bits;
    }

    public int addOption(byte[] text, int x, int y, byte[] value, byte[] label) {
        return addOption(text, x, y, value, label, null);
    }

    public int addOption(byte[] text, int x, int y, byte[] value, byte[] label, byte[] extra) {
        byte[] option = buildOption(text, x, y, value, label, extra);
        int position;
        // A null text builds the option but stores nothing and returns 0. Otherwise the entry goes
        // into the current page's list, and its index is returned.
        if(text == null) {
            position = 0;
        } else {
            Vector entry = new Vector();
            entry.addElement(option);
            // Requires a list already registered for pageId. A missing one throws at size().
            Vector options = (Vector) optionTable.get(pageId);
            position = options.size();
            options.addElement(entry);
        }
        return position;
    }

    public int addReference(byte[] url, byte[] text, byte[] target, int width, int height) {
        int textLength = (text == null ? 0 : text.length) + 2;
        // Layout after the header: a 2-byte ref, the text taking its length plus two, and a
        // terminating zero byte.
        byte[] element = allocElement(textLength + 2 + 1 + 1, counters);
        element[0] = 3;
        // The size is written only when both dimensions are nonzero.
        if(width != 0 && height != 0) {
            ElementNode.writeSize(element, width, height);
        }
        int ref = decoder.register(url, target);
        putShort(element, counters[0], (short) ref);
        counters[0] += 2;
        BitFlags.writeBytes(element, counters[0], text);
        counters[0] += textLength;
        element[counters[0]++] = 0;
        appendElement(element);
        return ref;
    }

    public Plugin addPlugin(String type, String src, int width, int height, Vector names, Vector values) {
        byte[] srcBytes = BitFlags.encode(src);
        byte[] element = allocElement(srcBytes == null ? 0 : srcBytes.length + 2 + 2, counters);
        element[0] = 28;
        ElementNode.writeSize(element, width, height);
        BitFlags.writeBytes(element, counters[0], srcBytes);
        Plugin plugin = PluginFactory.create(type, names, values);
        short pluginId = (short) registerPlugin(plugin);
        int position = counters[0];
        // The plugin id goes just after the source bytes and their two extra bytes. counters[0] is
        // not advanced past it.
        BitFlags.writeShort(element, srcBytes.length + position + 2, pluginId);
        appendElement(element);
        return plugin;
    }

    public void addButton(int id, int width, int height, String name, String value, String label, int kind, boolean bit0, boolean bit1, boolean bit2) {
        addButton(id, BitFlags.encode(name), BitFlags.encode(value), BitFlags.encode(label), width, height, kind, packFlags(bit0, bit1, bit2, false, false, false));
    }

    public void addBlock(int id, int kind, int align, byte[] data) {
        int length = (data != null ? data.length : 0) + 4;
        byte[] element = allocElement(length + 2, counters);
        element[0] = 24;
        int position = counters[0];
        // Layout: a 2-byte id, one byte each for kind and align, then the data.
        putShort(element, position, (short) id);
        position += 2;
        element[position++] = (byte) kind;
        element[position++] = (byte) align;
        BitFlags.writeBytes(element, position, data);
        appendElement(element);
    }

    // marks the field as present and stores its value big-endian, sized by its type
    public final void putField(int field, int value, byte[] data) {
        // Sets the field's presence bit before storing the value. Field 11, for example, sets bit
        // 3 (0x08) of buffer[1].
        buffer[field >> 3] |= 1 << (field & 7);
        // Every call adds one byte to bufferLength for the field itself; each case below then adds
        // the size of its value.
        bufferLength++;
        switch(fieldTypes[field]) {
            case 1:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[1];
                }
                // The size-1 to size-4 cases write the value most significant byte first. With
                // size 2, 300 is stored as 0x01, 0x2C; with size 3, 0x123456 is stored as 0x12,
                // 0x34, 0x56.
                cachedRecords[field][0] = (byte)(value >> 0 & 0xff);
                bufferLength++;
                break;
            case 2:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[2];
                }
                cachedRecords[field][0] = (byte)(value >> 8 & 0xff);
                cachedRecords[field][1] = (byte)(value >> 0 & 0xff);
                bufferLength += 2;
                break;
            case 3:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[3];
                }
                cachedRecords[field][0] = (byte)(value >> 16 & 0xff);
                cachedRecords[field][1] = (byte)(value >> 8 & 0xff);
                cachedRecords[field][2] = (byte)(value >> 0 & 0xff);
                bufferLength += 3;
                break;
            case 4:
                if(cachedRecords[field] == null) {
                    cachedRecords[field] = new byte[4];
                }
                cachedRecords[field][0] = (byte)(value >> 24 & 0xff);
                cachedRecords[field][1] = (byte)(value >> 16 & 0xff);
                cachedRecords[field][2] = (byte)(value >> 8 & 0xff);
                cachedRecords[field][3] = (byte)(value >> 0 & 0xff);
                bufferLength += 4;
                break;
            case 5:
                // Stores the caller's array itself, not a copy. It is counted as its length plus
                // two, and a null data throws at data.length.
                cachedRecords[field] = data;
                bufferLength += data.length + 2;
                break;
            // An unknown type still gets its presence bit and one counted byte, but no value is
            // stored.
            default:
                break;
        }
    }

    public void addInput(int id, String name, String value, int fontSize, boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        int height = Fonts.lineHeight(fontSize) + 4;
        // Width is fixed at 190. Height is one line plus 4 pixels.
        addInput(id, BitFlags.encode(name), BitFlags.encode(value), 190, height, packFlags(bit0, bit1, bit2, bit3, false, false));
    }

    public void addInput(int id, String name, String value, int fontSize, boolean bit0, boolean bit1, boolean bit2, boolean bit3, int width, int height) {
        addInput(id, BitFlags.encode(name), BitFlags.encode(value), width, height, packFlags(bit0, bit1, bit2, bit3, false, false));
    }

    public void addField(int id, String name, String value, String label) {
        addField(BitFlags.encode(name), BitFlags.encode(value), BitFlags.encode(label), 0, 0, id);
    }

    public void addTextArea(int id, String name, String value, String text, int fontSize, int fontStyle, int rows, int limit, int cols, int inputKind, int textAlign,
            boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        int max = Math.max(Globals.canvasWidth, Globals.canvasHeight);
        TextFont font = Fonts.getFont(fontStyle, fontSize);
        // Example: a char width of 6 and 20 cols give 6 * 21 = 126. Fewer than one col falls back
        // to the larger canvas side.
        int width = cols >= 1 ? font.charWidth('a') * (cols + 1) : max;
        int height = rows * font.getHeight();
        // bit3 is packed into the 0x10 position, and the 0x08 slot stays clear.
        addTextArea(id, BitFlags.encode(name), BitFlags.encode(value), BitFlags.encode(text), width, height, limit, inputKind, textAlign, packFlags(bit0, bit1, bit2, false, bit3, false));
    }

    public void addTextArea(int id, String name, String value, String text, int fontSize, int limit, int rows, int inputKind, int textAlign, boolean bit0, boolean bit1,
            boolean bit2, boolean bit3, int width, int height) {
        addTextArea(id, BitFlags.encode(name), BitFlags.encode(value), BitFlags.encode(text), width, height, limit, inputKind, textAlign, packFlags(bit0, bit1, bit2, false, bit3, false));
    }

    public void addButton(int id, String name, String value, String label, int fontSize, int kind, boolean bit0, boolean bit1, boolean bit2) {
        int textWidth = Fonts.textWidth(fontSize, label);
        int height = Fonts.lineHeight(fontSize);
        // An empty label is measured with labels[0] instead. A text width of 40 gives a button 70
        // wide.
        int width = (textWidth == 0 ? Fonts.textWidth(fontSize, TextResources.labels[0]) : textWidth) + 30;
        addButton(id, BitFlags.encode(name), BitFlags.encode(value), BitFlags.encode(label), width, height, kind, packFlags(bit0, bit1, bit2, false, false, false));
    }

    public void addCheckbox(int id, String name, String value, String label, boolean checked) {
        addCheckbox(id, BitFlags.encode(name), BitFlags.encode(value), BitFlags.encode(label), defaultControlWidth, defaultControlHeight, checked, false, false, false);
    }

    public void addImageControl(int id, String name, String value, String label, byte[] data, int dataLength, String type, int fontSize, int fontStyle, int kind,
            boolean bit0, boolean bit1, boolean bit2) {
        int height = Fonts.getFont(fontStyle, fontSize).getHeight();
        // Width is fixed at 100, and the height follows the font.
        addImageControl(id, BitFlags.encode(name), BitFlags.encode(value), BitFlags.encode(label), data, dataLength, BitFlags.encode(type), 100, height, kind, packFlags(bit0, bit1, bit2, false, false, false));
    }

    public void addToggle(int id, String name, String value, boolean checked) {
        addToggle(id, BitFlags.encode(name), BitFlags.encode(value), null, false, false, false, checked);
    }

    public void addCommand(int id, byte[] name, byte[] label) {
        registerField(name, null, 0, ((Vector) formTable.get(Integer.valueOf(pageId))).size());
        addCaption(label);
        byte[] element = allocElement(0, counters);
        element[0] = 26;
        registerControl(id, element);
    }

    public void addInput(int id, byte[] name, byte[] value, int width, int height, int flagBits) {
        // The field index is the current size of this page's form list, taken before the control
        // is registered.
        registerField(name, value, flagBits, ((Vector) formTable.get(Integer.valueOf(pageId))).size());
        byte[] element = allocElement(4, counters);
        element[0] = 9;
        ElementNode.writeSize(element, width, height);
        // The stored id is one more than the value registerControl returns, truncated to a short.
        lastInputId = (short) (registerControl(id, element) + 1);
        putShort(element, counters[0], lastInputId);
        counters[0] += 2;
        appendElement(element);
        appendText(new char[0]);
    }

    public void addInput(int id, byte[] name, byte[] value, int width, int height, boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        addInput(id, name, value, width, height, packFlags(bit0, bit1, bit2, bit3, false, false));
    }

    public void addEntry(int id, byte[] name, byte[] value, byte[] label, int kind) {
        // Each string is counted as its length plus two, so a null one still takes two bytes.
        int nameLength = (name == null ? 0 : name.length) + 2;
        int valueLength = (value == null ? 0 : value.length) + 2;
        int labelLength = (label == null ? 0 : label.length) + 2;
        byte[] element = allocElement(nameLength + valueLength + labelLength + 1, counters);
        element[0] = 10;
        BitFlags.writeBytes(element, counters[0], name);
        counters[0] += nameLength;
        BitFlags.writeBytes(element, counters[0], value);
        counters[0] += valueLength;
        BitFlags.writeBytes(element, counters[0], label);
        counters[0] += labelLength;
        element[counters[0]++] = (byte) kind;
        registerControl(id, element);
    }

    public void addButton(int id, byte[] name, byte[] value, byte[] label, int width, int height, int kind, int flagBits) {
        registerField(name, value, flagBits, ((Vector) formTable.get(Integer.valueOf(pageId))).size());
        addCaption(label);
        byte[] element = allocElement(1, counters);
        element[0] = 13;
        ElementNode.writeSize(element, width, height);
        element[counters[0]++] = (byte) kind;
        appendElement(element);
        registerControl(id, element);
    }
}
