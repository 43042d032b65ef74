/*
 * Walks a tree of ElementNode children whose leaves are byte[] records, each typed by its first
 * byte, and turns activations on those records into edits, scrolls and requests. searchNode and
 * searchNodeChecked do a depth-first walk that climbs on to later or earlier siblings. findMatch
 * and findMatchChecked let callers iterate by passing the same one-slot parent and index arrays
 * back in. Per-page tables in codec, keyed by page id, hold the shared state: cacheF holds rows of
 * records, bufferMap holds {default, current} char pairs found through each record's field 24, and
 * cacheC and cacheD hold index-aligned lists. fillTable must fill DataCodec.table before any
 * type-1 expansion.
 */
package com.uc.browser2;

import com.uc.app.TextMetricsCache;
import com.uc.browser.WindowUCWeb;
import com.uc.page.BrowserCallback;
import com.uc.plugin.Plugin;
import com.uc.plugin.PluginView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Turns user actions on the selected page item into selection moves, scrolling, form-field edits
 * and navigation requests, using the element tree and per-page tables held by codec. Where a
 * method checks for it, -1 as urlNo or pageNo means the current page number.
 */
public class NavigationHandler {
    /**
     * Page state that every method reads and changes directly: its element tree, per-page tables,
     * selection and scroll fields. The handler keeps no copies of any of them.
     */
    DataCodec codec = null;
    /**
     * UI callback for editors, choice dialogs, title and config changes, and URL loading. It is
     * null until setListener runs, and the methods that check it then skip their UI step.
     */
    private BrowserCallback listener = null;

    public NavigationHandler(DataCodec codec) {
        this.codec = codec;
    }

    /**
     * Normalises a navigation mode in a fixed order. Mode 1 falls back to 0 unless
     * AppConfig.legacyMode is set. Mode 0 becomes 1 when Bookmarks.findEntry finds url. Mode 3
     * always becomes 1. Example: mode 1 with legacyMode off first becomes 0, then becomes 1 again
     * if the bookmark lookup succeeds.
     */
    public static int resolveMode(int mode, String url) {
        if (!AppConfig.legacyMode && mode == 1)
            mode = 0;
        if (mode == 0 && Bookmarks.findEntry(url, 1) != null)
            mode = 1;
        if (mode == 3)
            mode = 1;
        return mode;
    }

    // Replaces the variable reference starting at tagPos ("$name" or "$(name)") with its value.
    private final String expandVariable(String text, int type, int tagPos, Hashtable table, int[] pos) {
        // The name starts just after the '$', and start and end bound it. A '(' moves both past
        // itself, letters and digits (Character.isLetterOrDigit, so '_' or '-' ends a name) extend
        // end, and ')' ends the scan with stop past the ')'. Example: "$(user)x" with tagPos 0
        // gives start 2, end 6, stop 7 and the name "user".
        int length = text.length();
        int i = tagPos + 1;
        int end = i;
        int start = i;
        int stop;
        while (true) {
            // Reaching the end of the text ends the name there, so a trailing "$name" is replaced
            // up to the end.
            if (i >= length) {
                stop = length;
                break;
            }
            char ch = text.charAt(i);
            if (ch == ')') {
                stop = end + 1;
                break;
            }
            if (ch == '(') {
                start++;
                end++;
            } else {
                // A second '$' directly after the first, as in "$$", adds one to pos so the caller
                // resumes past the '$' that stays in the text. stop equals end here, so that '$'
                // is kept in the result.
                if (ch == '$') {
                    if (start == end)
                        pos[0]++;
                    stop = end;
                    break;
                }
                if (!Character.isLetterOrDigit(ch)) {
                    stop = end;
                    break;
                }
                end++;
            }
            i++;
        }
        String var = text.substring(start, end);
        String value;
        // Type 1 looks the name up in table, and a name missing from it gives an empty value. Any
        // other type rewrites the reference as "$(name)", so "$user" becomes "$(user)", and pos
        // then skips the rewritten form.
        if (type == 1) {
            int colon = var.indexOf(':');
            if (colon != -1)
                var = var.substring(0, colon);
            if (table.get(var) != null)
                value = (String) table.get(var);
            else
                value = "";
        } else
            value = StringUtil.concat("$(", var, ")");
        // pos[0] ends as the index just past the inserted value, plus one after "$$". Example:
        // "a$x b" with x mapped to "12" gives "a12 b" and pos 3, so expandRefs resumes at the
        // space and never rescans "12" at this level.
        pos[0] += value.length() + tagPos;
        // When the reference spans the whole text, the value is returned alone without building a
        // new string.
        return (tagPos == 0 && stop == length) ? value : StringUtil.concat(text.substring(0, tagPos), value, text.substring(stop)).toString();
    }

    /**
     * Linear search that pairs keys[i] with values[i] and returns the value for the first equal
     * key. It returns null for a null array, a null key, arrays of different lengths or no match.
     * Example: keys {a, b}, values {1, 2} and key b give 2.
     */
    public static String lookupString(String[] keys, String[] values, String key) {
        if (keys == null || values == null || keys.length != values.length || key == null) {
            return null;
        }
        int length = keys.length;
        for (int i = 0; i < length; i++) {
            if (key.equals(keys[i])) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * Depth-first search from child start of parent, stepping by dir (1 forward, anything else
     * backward), for a record whose type t has bit t set in typeMask. A hit stores its parent and
     * index in outerParent[0] and idx[0]. Child nodes are entered at their first or last child
     * according to dir, except type-25 nodes whose LIST_OP field 1 has bit 0 set. When parent runs
     * out and is not limit, the search climbs to parent's next or previous sibling with codec.root
     * as the new limit, so it covers the rest of the tree in that direction.
     */
    private byte[] searchNode(ElementNode parent, int start, long typeMask, int[] box, ElementNode limit, ElementNode out, ElementNode[] outerParent, int[] idx, int dir, List exclude) {
        byte[] ret = null;
        // hitTest is told whether bit 18 of the mask is set, that is, whether type-18 records are
        // among those searched for.
        boolean checkLink = ((typeMask & 262144L) != 0L);
        boolean isRight = (dir == 1);
        int[] prevPos = new int[2];
        // box is shifted by this node's offset so hitTest gets coordinates relative to parent, and
        // it is shifted back before any climb, so callers get box back unchanged. After a climb
        // (limit is root) the offset comes from codec.computeOffsets; otherwise it is the node's
        // own left and top.
        if (box != null && parent != codec.root) {
            byte[] data = DataCodec.getBytesAt(parent.parent, parent.parent.indexOf(parent));
            if (limit == codec.root) {
                codec.computeOffsets(limit, parent.parent, data, prevPos);
            } else {
                prevPos[0] = ElementNode.readLeft(data);
                prevPos[1] = ElementNode.readTop(data);
            }
            box[0] -= prevPos[0];
            box[1] -= prevPos[1];
        }
        // Runs while start is a valid child index, so a start of -1 or childCount ends it at once.
        // A climb past the first or last child therefore goes straight on upward.
        for (; start <= parent.childCount - 1 && start >= 0; ) {
            // A child equal to out, or outside box when a box is given, is skipped together with
            // its whole subtree.
            if (parent.children[start] != out &&
                    (box == null || codec.hitTest(parent, start, box[0], box[1], box[2], box[3], 1, checkLink, exclude))) {
                byte[] data = DataCodec.getBytesAt(parent, start);
                // 1L << data[0] is evaluated before the &. Example: a type-24 record matches a
                // mask of 1L << 24.
                if ((1L << data[0] & typeMask) != 0L) {
                    outerParent[0] = parent;
                    idx[0] = start;
                    ret = data;
                    break;
                }
                // A node is searched inside with itself as the limit, so the inner call never
                // climbs, and a hit inside it also ends this level.
                if (parent.children[start] instanceof ElementNode && (data[0] != 25 ||
                        (ElementNode.findFieldOffset(data, DataCodec.LIST_OP, 1) & 0x1) == 0)) {
                    ret = searchNode((ElementNode) parent.children[start], (dir == 1) ? 0 : ((ElementNode) parent.children[start]).childCount - 1, typeMask, box, (ElementNode) parent.children[start], out, outerParent, idx, dir, exclude);
                    if (ret != null)
                        break;
                }
            }
            if (isRight) {
                start++;
                continue;
            }
            start--;
        }
        if (box != null && parent != codec.root) {
            box[0] += prevPos[0];
            box[1] += prevPos[1];
        }
        // Climbs only when nothing was found and parent is not the limit, starting at parent's
        // neighbour in its own parent's child list. Example: a parent at index 3 with dir 1
        // resumes at index 4.
        if (ret == null && parent != limit && parent.parent != null) {
            start = parent.parent.indexOf(parent) + ((dir == 1) ? 1 : -1);
            ret = searchNode(parent.parent, start, typeMask, box, codec.root, out, outerParent, idx, dir, exclude);
        }
        return ret;
    }

    /**
     * Backward form of findMatch without a box; limit is the type mask, widened from int.
     */
    private byte[] findMatchBackward(ElementNode start, ElementNode out, int limit, ElementNode[] outerParent, int[] idx) {
        return findMatch(start, out, limit, null, outerParent, idx, -1);
    }

    /**
     * Uses parent's own codec as the request target.
     */
    public static Object[] buildArgs(BrowserWindow parent, int limit, DataCodec source) {
        return buildArgs(parent, parent.getCodec(), limit, source);
    }

    /**
     * Target array layout is {window, target codec, {limit}, source codec}. handleCommandBytes
     * builds one with limit 0 and the page-state codec as the source.
     */
    public static Object[] buildArgs(BrowserWindow parent, DataCodec target, int limit, DataCodec source) {
        return new Object[]{parent, target, new int[]{limit}, source};
    }

    /**
     * The limit is 0.
     */
    public static Object[] buildArgs(BrowserWindow parent, DataCodec target, DataCodec source) {
        return buildArgs(parent, target, 0, source);
    }

    /**
     * Short forms of the request builder. Here intoType is -1.
     */
    public static Object[] buildArgs(String url,int intoMode,int passData,int decoMethod,String[] tagz,String[] keys,String referer) {
        // lastUrl, intoRecord, enterBackRec, beginRec, alttags and altKeys are all null.
        return buildArgs(url,intoMode,null,-1,null,null,null,passData,decoMethod,tagz,keys,null,null,referer);
    }

    /**
     * intoMode is 0 and intoType is -1.
     */
    public static Object[] buildArgs(String url,int passData,int decoMethod,String referer) {
        // tagz, keys and every record field are null, so only url, passData, decoMethod and
        // referer are carried.
        return buildArgs(url,0,null,-1,null,null,null,passData,decoMethod,null,null,null,null,referer);
    }

    /**
     * decoMethod is 0.
     */
    public static Object[] buildArgs(String url,int passData,String referer) {
        return buildArgs(url,passData,0,referer);
    }

    public static Object[] buildArgs(String url, int intoMode, String lastUrl, int intoType, String intoRecord, String enterBackRec, String beginRec, int passData, int decoMethod, String[] tagz, String[] keys, String[] alttags, String[] altKeys, String referer) {
        // No savePath is given.
        return buildArgs(url,intoMode,lastUrl,intoType,intoRecord,enterBackRec,beginRec,passData,decoMethod,tagz,keys,alttags,altKeys,referer,null);
    }

    public static Object[] buildArgs(String url, int intoMode, String lastUrl, int intoType, String intoRecord, String enterBackRec, String beginRec, int passData, int decoMethod, String[] tagz, String[] keys, String[] alttags, String[] altKeys, String referer, BrowserInfo savePath) {
        // Request array layout: 0 url, 1 lastUrl, 2 intoRecord, 3 enterBackRec, 4 beginRec, 5
        // tagz, 6 keys, 7 alttags, 8 altKeys, 9 {passData, decoMethod, intoMode, intoType}, 10
        // referer, 11 savePath. handleCommandBytes reads slot 0 as the URL and slot 9[0] to choose
        // the page state.
        return new Object[]{url, lastUrl, intoRecord, enterBackRec, beginRec, tagz, keys, alttags, altKeys, new int[]{passData, decoMethod, intoMode, intoType}, referer,savePath};
    }

    /**
     * Concatenates the entries with no separator. A null array gives the text "null", and a null
     * entry appends "null", as StringBuffer.append does for a null String.
     */
    public static String joinStrings(String[] arr) {
        if (arr == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /**
     * Same walk as searchNode with one more condition: a record matches, and a child node is
     * entered, only when DataCodec.isDefaultData accepts its bytes. A result that fails that test
     * does not end the scan.
     */
    private byte[] searchNodeChecked(ElementNode parent, int start, long typeMask, int[] box, ElementNode limit, ElementNode out, ElementNode[] outerParent, int[] idx, int dir, List exclude) {
        byte[] ret = null;
        boolean checkLink = ((typeMask & 262144L) != 0L);
        boolean isRight = (dir == 1);
        int[] prevPos = new int[2];
        // Box handling matches searchNode: box is shifted into parent's coordinates here and
        // restored before the climb.
        if (box != null && parent != codec.root) {
            byte[] data = DataCodec.getBytesAt(parent.parent, parent.parent.indexOf(parent));
            if (limit == codec.root) {
                codec.computeOffsets(limit, parent.parent, data, prevPos);
            } else {
                prevPos[0] = ElementNode.readLeft(data);
                prevPos[1] = ElementNode.readTop(data);
            }
            box[0] -= prevPos[0];
            box[1] -= prevPos[1];
        }
        for (; start <= parent.childCount - 1 && start >= 0; ) {
            if (parent.children[start] != out &&
                    (box == null || codec.hitTest(parent, start, box[0], box[1], box[2], box[3], 1, checkLink, exclude))) {
                byte[] data = DataCodec.getBytesAt(parent, start);
                if ((1L << data[0] & typeMask) != 0L && DataCodec.isDefaultData(data)) {
                    outerParent[0] = parent;
                    idx[0] = start;
                    ret = data;
                    break;
                }
                if (parent.children[start] instanceof ElementNode && (data[0] != 25 ||
                        (ElementNode.findFieldOffset(data, DataCodec.LIST_OP, 1) & 0x1) == 0) && DataCodec.isDefaultData(data)) {
                    ret = searchNodeChecked((ElementNode) parent.children[start], (dir == 1) ? 0 : ((ElementNode) parent.children[start]).childCount - 1, typeMask, box, (ElementNode) parent.children[start], out, outerParent, idx, dir, exclude);
                    if (ret != null && DataCodec.isDefaultData(ret))
                        break;
                }
            }
            if (isRight) {
                start++;
                continue;
            }
            start--;
        }
        if (box != null && parent != codec.root) {
            box[0] += prevPos[0];
            box[1] += prevPos[1];
        }
        // Climbs whenever no accepted record was found, the same way searchNode does.
        if ((ret == null || !DataCodec.isDefaultData(ret)) && parent != limit && parent.parent != null) {
            start = parent.parent.indexOf(parent) + ((dir == 1) ? 1 : -1);
            ret = searchNodeChecked(parent.parent, start, typeMask, box, codec.root, out, outerParent, idx, dir, exclude);
        }
        return ret;
    }

    /**
     * Acts on TAG_FIELD 0. A value of 4 sends TrafficSaver's share message to the listener as the
     * new title, and 5 reports onConfigChanged. Any other value, or a null listener, does nothing.
     * dispatchType calls it only for records where isActionRecord holds.
     */
    private void notifyState(byte[] data) {
        if (data == null) {
            return;
        }
        int type = ElementNode.findFieldOffset(data, DataCodec.TAG_FIELD, 0);
        if (type == 4) {
            if (listener != null)
            {
                this.listener.onTitleChanged(TrafficSaver.getInstance().getShareMessage());
            }
        }else if(type == 5){
            if (listener != null)
            {
                this.listener.onConfigChanged();
            }
        }
    }

    /**
     * Runs the ops stored in a type-24 record, which dispatchAction routes here. It then scrolls
     * the current item to 4 pixels below the view top, redraws, sets codec flag 1 and returns 2.
     * PAGE_FIELD 3 gives the offset of a two-byte length followed by the op entries. Ops 101 and
     * 104 open and close a list section. Setting LIST_OP field 1 to 0 lets searchNode enter that
     * type-25 node again, and setting it to 1 makes searchNode skip it.
     */
    private int applyScriptOps(byte[] record) {
        int idx = ElementNode.findFieldOffset(record, DataCodec.PAGE_FIELD, 3);
        int opsLength = DataCodec.readShort(record, idx);
        int i = idx + 2;
        int end = i + opsLength;
        int valueStart;
        byte length;
        // each entry: op type byte, length byte, then the op's value
        for (; i < end; i = valueStart + length) {
            byte optype = record[i];
            length = record[i + 1];
            valueStart = i + 2;
            switch (optype) {
                case 101: {
                    // Visits each type-25 record in document order by calling findMatch with mask
                    // 1L << 25 and the same arrays until it returns null. The record whose LIST_OP
                    // field 0 equals action is opened and gives amount, and every later one moves
                    // down by amount. Example: opening a 120-pixel section in 800 pixels of
                    // content moves the later sections down 120 and makes the content 920.
                    int action = DataCodec.readShort(record, valueStart);
                    ElementNode[] pNodes = { codec.root };
                    int[] idxes = { -1 };
                    int amount = -1;
                    boolean isActive = false;
                    byte[] opBytes;
                    do {
                        opBytes = findMatch(codec.root, null, 33554432L, null, pNodes, idxes, 1);
                        if (opBytes != null) {
                            if (ElementNode.findFieldOffset(opBytes, DataCodec.LIST_OP, 0) == action) {
                                ElementNode.patchField(opBytes, DataCodec.LIST_OP, 1, 0, null);
                                amount = ElementNode.readHeight(opBytes);
                                isActive = true;
                            } else if (isActive) {
                                ElementNode.writeValue(opBytes, ElementNode.readLeft(opBytes), ElementNode.readTop(opBytes) + amount);
                            }
                        }
                    } while (opBytes != null);
                    if (isActive) {
                        codec.contentHeight = amount + codec.contentHeight;
                        // setFrameType receives the new content height after each change.
                        codec.setFrameType(codec.contentHeight);
                    }
                    break;
                }
                case 102: {
                    // Makes the first type-24 record (mask 1L << 24) whose PAGE_FIELD 0 equals
                    // target the current item. Nothing changes when no record matches.
                    int target = DataCodec.readShort(record, valueStart);
                    ElementNode[] pNodes = { codec.root };
                    int[] idxes = { -1 };
                    byte[] opBytes;
                    do {
                        opBytes = findMatch(codec.root, null, 16777216L, null, pNodes, idxes, 1);
                        if (opBytes != null && ElementNode.findFieldOffset(opBytes, DataCodec.PAGE_FIELD, 0) == target) {
                            codec.currentPage = pNodes[0];
                            codec.currentIndex = idxes[0];
                            break;
                        }
                    } while (opBytes != null);
                    break;
                }
                case 104: {
                    // Mirror of op 101: the matching section is closed with LIST_OP field 1 set to
                    // 1, later sections move up by its height, and the content shrinks by the same
                    // amount.
                    int action = DataCodec.readShort(record, valueStart);
                    ElementNode[] pNodes = { codec.root };
                    int[] idxes = { -1 };
                    int amount = -1;
                    boolean isActive = false;
                    byte[] opBytes;
                    do {
                        opBytes = findMatch(codec.root, null, 33554432L, null, pNodes, idxes, 1);
                        if (opBytes != null) {
                            if (ElementNode.findFieldOffset(opBytes, DataCodec.LIST_OP, 0) == action) {
                                ElementNode.patchField(opBytes, DataCodec.LIST_OP, 1, 1, null);
                                amount = ElementNode.readHeight(opBytes);
                                isActive = true;
                            } else if (isActive) {
                                ElementNode.writeValue(opBytes, ElementNode.readLeft(opBytes), ElementNode.readTop(opBytes) - amount);
                            }
                        }
                    } while (opBytes != null);
                    if (isActive) {
                        codec.contentHeight -= amount;
                        codec.setFrameType(codec.contentHeight);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Scrolls to whatever item is current after the ops, so op 102 decides where the view
        // lands.
        int[] p = new int[2];
        codec.computeBounds(codec.currentPage, DataCodec.getBytesAt(codec.currentPage, codec.currentIndex), p);
        scrollTo(p[0], p[1] - 4);
        if (codec.getCallback() != null) {
            codec.invalidate();
            codec.getCallback().requestRedraw();
        }
        codec.setFlag(1);
        return 2;
    }

    /**
     * Name string from field 20. collectLabels reads it as the pair name for every target except
     * 0.
     */
    public static String readString(byte[] data) {
        return readStringAt(data, 0);
    }

    public static String readStringAt(byte[] data, int site) {
        // Int field 20 (site 0) or 21 (any other site) holds the string's position in data; -1
        // means there is none and gives null.
        short text = (short) ElementNode.readIntOrDefault(data, (site == 0) ? 20 : 21);
        return (text != -1) ? ElementNode.readStringAt(data, text) : null;
    }

    /**
     * Alternate string from field 21. It is the pair name for target 0, and buildDisplayArgs tries
     * it first as the click action id.
     */
    public static String readAltString(byte[] data) {
        return readStringAt(data, 1);
    }

    /**
     * Flag word from int field 22, tested through StringUtil.hasFlag. Flag 1 means invisible, flag
     * 2 makes a toggle send a request, flag 8 marks a multiple list, and flag 16 adds 0x20000 to a
     * text field's style.
     */
    public static int readFlags(byte[] record) {
        return ElementNode.readIntOrDefault(record, 22);
    }

    /**
     * Mode 0 selects codec type 1, mode 3 selects type 2, and every other mode selects type 0.
     * Example: mode 1 gives type 0.
     */
    public static DataCodec pageStateFor(int mode) {
        return DataCodec.ofType((mode == 0) ? 1 : ((mode == 0 || mode == 3) ? 2 : 0));
    }

    /**
     * Moves the selection one item in direction: 1 goes forward (down), -1 goes backward (up).
     * Returns 2 when the selection wrapped to the other end of the page and 1 otherwise. An item
     * is tested against the view shrunk by margin = min(item height, line height) - 1 at the
     * leading edge. Example: a 30-pixel item with 16-pixel lines gives a margin of 15. chunkSize 1
     * keeps the column by choosing the item on the next row nearest in x to the current one.
     */
    public int moveSelection(int direction, int chunkSize, int[] tabbox) {
        ElementNode[] cursorPage = new ElementNode[1];
        int[] cursorIndex = new int[1];
        int[] axis = new int[4];
        int searched = 0;
        // The selection before the move is kept in cachedFile and cachedIndex, which selectNode
        // and restoreSelection also set.
        codec.cachedFile = codec.currentPage;
        codec.cachedIndex = codec.currentIndex;
        byte[] record;
        // Starts from the current item, or else searches from the root for the first item in
        // direction. After such a search, searched is 1, so steps starts at 2 and the found item
        // is itself a candidate. An existing current item (steps 1) is only the starting point.
        if (codec.currentPage != null && codec.currentIndex != -1) {
            cursorPage[0] = codec.currentPage;
            cursorIndex[0] = codec.currentIndex;
            record = DataCodec.getBytesAt(cursorPage[0], cursorIndex[0]);
        } else {
            cursorPage[0] = codec.root;
            cursorIndex[0] = -1;
            record = findMatchChecked(codec.root, null, -4503599342001424L, null, cursorPage, cursorIndex, direction);
            searched = 1;
        }
        int margin = 0;
        // margin uses the first record that collectRecords gives for the item.
        if (record != null) {
            margin = Math.min(ElementNode.readHeight((byte[]) codec.collectRecords(cursorPage[0], cursorIndex[0], 1).elementAt(0)), TextMetricsCache.getLineHeight(codec.bufferSize)) - 1;
        }
        int steps;
        // Tests the item against the view with a margin strip taken off its top for forward moves
        // and off its bottom for backward moves. An item outside that area, or no item at all,
        // restarts the walk among visible items.
        if (record == null || !codec.hitTest(cursorPage[0], cursorIndex[0], codec.scrollLeft, codec.scrollTop + ((direction == 1) ? margin : 0), codec.viewWidth, codec.viewHeight - margin, 0)) {
            boolean continueFromCurrent;
            if (record != null) {
                byte[] fileData = (byte[]) codec.collectRecords(cursorPage[0], cursorIndex[0], 1).elementAt(0);
                codec.computeBounds(cursorPage[0], fileData, axis);
                // Resumes from the item when it lies above the view top while moving down, or
                // reaches below the view bottom while moving up, because searching on from it in
                // direction leads into the view. Otherwise the walk restarts from the root.
                continueFromCurrent = ((axis[1] <= codec.scrollTop && direction == 1) || (direction == -1 && axis[1] + axis[3] >= codec.scrollTop + codec.viewHeight));
            } else {
                continueFromCurrent = false;
            }
            if (!continueFromCurrent) {
                cursorPage[0] = codec.root;
                cursorIndex[0] = -1;
            }
            // Takes the first item that intersects the view and also fits the view less the item's
            // own line-limited height; items that only touch the view are passed over. The loop
            // ends with record null when none is left, and steps 2 makes the found item a
            // candidate.
            while (true) {
                record = findMatchChecked(codec.root, null, -4503599342001424L, new int[]{codec.scrollLeft, codec.scrollTop, codec.viewWidth, codec.viewHeight}, cursorPage, cursorIndex, direction);
                if (record != null) {
                    int i = Math.min(ElementNode.readHeight((byte[]) codec.collectRecords(cursorPage[0], cursorIndex[0], 1).elementAt(0)),
                            TextMetricsCache.getLineHeight(codec.bufferSize));
                    if (!codec.hitTest(cursorPage[0], cursorIndex[0], codec.scrollLeft, codec.scrollTop + ((direction == 1) ? i : 0), codec.viewWidth, codec.viewHeight - i, 0))
                        continue;
                }
                steps = 2;
                break;
            }
        } else {
            steps = searched + 1;
        }
        Vector refRecords;
        int refX;
        int refY;
        // For column keeping, the reference point is the current item's left edge and its bottom
        // (forward) or top (backward).
        if (chunkSize == 1 && record != null && (refRecords = codec.collectRecords(cursorPage[0], cursorIndex[0], 1)).size() > 0) {
            byte[] data = (byte[]) refRecords.elementAt(0);
            codec.computeBounds(cursorPage[0], data, axis);
            axis[3] = ElementNode.readHeight(data);
            refY = axis[1] + ((direction == 1) ? axis[3] : 0);
            refX = axis[0];
        } else {
            refX = 0;
            refY = 0;
        }
        ElementNode visiblePage = null;
        boolean wrapped = false;
        int bestDistance = -1;
        int lastZy = -1;
        int visibleIndex = -1;
        boolean equalY = false;
        // Scans onward one item at a time. With chunkSize 0 the first kind-Z item after the start
        // is taken. With chunkSize 1, items before refY in direction are passed over; among the
        // rest, an item within 5 pixels of refX is taken at once. Otherwise the closest item in x
        // on the first row reached is kept, and the scan stops when the row changes or the
        // distance stops shrinking. Example: refX 100 with items at x 40, 90 and 130 on one row
        // keeps 90 (distance 10) and stops at 130.
        while (true) {
            if (record != null) {
                int distance;
                int zy;
                if (steps > 1 && DataCodec.isKindZ(record[0]) && codec.collectRecords(cursorPage[0], cursorIndex[0], 1).size() > 0) {
                    if (chunkSize == 0)
                        break;
                    // Right after a wrap, equalY is set, so the first kind-Z item at the new end
                    // is taken at once.
                    if (equalY)
                        break;
                    Vector records = codec.collectRecords(cursorPage[0], cursorIndex[0], 1);
                    if (records.size() <= 0)
                        break;
                    byte[] data = (byte[]) records.elementAt(0);
                    codec.computeBounds(cursorPage[0], data, axis);
                    axis[3] = ElementNode.readHeight(data);
                    int zx = axis[0];
                    zy = (direction == 1) ? axis[1] : (axis[1] + axis[3]);
                    if (zy >= refY && direction == 1 || zy < refY && direction == -1) {
                        distance = Math.abs(zx - refX);
                        if (distance < 5)
                            break;
                        if (zy != lastZy && lastZy != -1 || distance >= bestDistance && bestDistance != -1) {
                            cursorIndex[0] = visibleIndex;
                            cursorPage[0] = visiblePage;
                            record = DataCodec.getBytesAt(cursorPage[0], cursorIndex[0]);
                            break;
                        }
                        visibleIndex = cursorIndex[0];
                        visiblePage = cursorPage[0];
                        byte[] candidate = DataCodec.getBytesAt(cursorPage[0], cursorIndex[0]);
                    } else {
                        distance = bestDistance;
                        zy = lastZy;
                    }
                } else {
                    distance = bestDistance;
                    zy = lastZy;
                }
                // A node item is entered: the next search starts at its own first child, or its
                // last when moving backward, before going on to its siblings.
                if (cursorPage[0].children[cursorIndex[0]] instanceof ElementNode) {
                    cursorPage[0] = (ElementNode) cursorPage[0].children[cursorIndex[0]];
                    cursorIndex[0] = -1;
                }
                record = findMatchChecked(codec.root, null, -4503599342001424L, null, cursorPage, cursorIndex, direction);
                steps++;
                // atEnd means the view already touches the end of the content in direction.
                // Wrapping happens only when nothing is left and codec flag 8 is set.
                boolean atEnd = ((codec.scrollTop == 0 && direction == -1) || (codec.scrollTop + codec.viewHeight >= codec.contentHeight && direction == 1));
                if (atEnd && record == null && codec.isFlag8Set()) {
                    // wrap around to the other end of the page
                    scrollBy(0, (direction == -1) ? (codec.contentHeight - codec.viewHeight - codec.clampedScroll) : -codec.clampedScroll);
                    cursorPage[0] = codec.root;
                    cursorIndex[0] = -1;
                    record = findMatchChecked(codec.root, null, -4503599342001424L, null, cursorPage, cursorIndex, direction);
                    wrapped = true;
                    equalY = true;
                    lastZy = zy;
                    bestDistance = distance;
                    continue;
                }
                lastZy = zy;
                equalY = false;
                bestDistance = distance;
                continue;
            }
            // When the scan runs out with chunkSize 1, the best item remembered so far is used.
            if (chunkSize == 1) {
                cursorIndex[0] = visibleIndex;
                cursorPage[0] = visiblePage;
                record = DataCodec.getBytesAt(cursorPage[0], cursorIndex[0]);
            }
            break;
        }
        int retVal;
        // A wrapped move selects its item without further checks and returns 2.
        if (wrapped) {
            codec.currentPage = cursorPage[0];
            codec.currentIndex = cursorIndex[0];
            retVal = 2;
        } else if (record != null) {
            byte[] data = (byte[]) codec.collectRecords(cursorPage[0], cursorIndex[0], 1).elementAt(0);
            int lineH = Math.min(ElementNode.readHeight(data), TextMetricsCache.getLineHeight(codec.bufferSize)) - 1;
            // The fit test takes the line-limited strip off the top for backward moves and off the
            // bottom for forward moves.
            if (codec.hitTest(cursorPage[0], cursorIndex[0], codec.scrollLeft, codec.scrollTop + ((direction == -1) ? lineH : 0), codec.viewWidth, codec.viewHeight - lineH, 0)) {
                codec.currentPage = cursorPage[0];
                codec.currentIndex = cursorIndex[0];
                retVal = 1;
            } else {
                codec.computeBounds(cursorPage[0], data, axis);
                axis[3] = ElementNode.readHeight(data);
                // Two cases are selected and scrolled by selectNode: an item reaching past the
                // view bottom on a backward move is centred (type 2), and one starting above the
                // view top on a forward move is top-aligned (type 1). Any other partly hidden item
                // stays unselected, and the view scrolls a quarter height toward it, for example
                // 120 pixels for a 480-pixel view.
                if (direction == -1 && axis[1] + axis[3] >= codec.scrollTop + codec.viewHeight || direction == 1 && axis[1] < codec.scrollTop) {
                    selectNode(cursorPage[0], cursorIndex[0], (direction == -1) ? 2 : 1);
                } else {
                    scrollBy(0, (codec.viewHeight >> 2) * direction);
                }
                retVal = 1;
            }
            tabbox[0] = 0;
        } else {
            // With no item left, the view scrolls a quarter height. If it could not move up and
            // tabbox holds flag 1, the selection is cleared, flag 1 is swapped for flag 6 and the
            // listener is sent onScrollTopReached. Otherwise tabbox is reset to 0. Both paths
            // return 1.
            if (!scrollBy(0, (codec.viewHeight >> 2) * direction) && StringUtil.hasFlag(tabbox[0], 1) && direction == -1) {
                codec.currentPage = null;
                codec.currentIndex = -1;
                tabbox[0] = StringUtil.setFlag(tabbox[0], 6);
                tabbox[0] = StringUtil.clearFlag(tabbox[0], 1);
                if (listener != null) {
                    listener.onScrollTopReached();
                }
            } else {
                tabbox[0] = 0;
            }
            retVal = 1;
        }
        return retVal;
    }

    /**
     * Expands one reference per recursion level, starting at fromIndex, then recurses from just past
     * the inserted value, so each reference costs one stack frame. type 1 resolves names from
     * DataCodec.table. Other values only normalise references to "$(name)".
     */
    public final String expandRefs(String text, int type, int fromIndex) {
        if (StringUtil.isEmpty(text))
            return text;
        // Each call handles the first '$' at or after fromIndex. Empty text, or text with no '$'
        // from there on, is returned unchanged.
        int i = text.indexOf('$', fromIndex);
        if (i == -1)
            return text;
        int[] pos = new int[1];
        // pos[0] from expandVariable is the index just past the inserted value, so a '$' inside a
        // value is left for expandAll's next pass.
        return expandRefs(expandVariable(text, type, i, DataCodec.table, pos), type, pos[0]);
    }

    /**
     * Fills DataCodec.table for page urlNo first. Expansion then restarts from index 0 while any
     * '$' remains, for example one left by "$$" or brought in by a value.
     */
    public String expandAll(String text, byte[] record, int urlNo) {
        if (StringUtil.isEmpty(text))
            return text;
        int first = text.indexOf('$');
        if (first == -1)
            return text;
        // fillTable runs first because type-1 expansion reads DataCodec.table; a null row makes it
        // take types 9 and 7 from every row of the page. Example: "id=$(n)" with n stored as "7"
        // ends as "id=7" after one pass.
        fillTable(null, record, urlNo);
        // The loop ends only when a pass leaves no '$' anywhere in the text.
        for (; first != -1;
             first = text.indexOf('$')
                ) {
            text = expandRefs(text, 1, 0);
        }
        return text;
    }

    /**
     * collectTextLines with field 0 and format 2 gives text field 0 of each selected option, and
     * the results are joined with ';'. Example: options "a" and "c" selected give "a;c". Null is
     * returned when nothing is selected.
     */
    public String joinValues(Vector table, Vector row, byte[] record) {
        String s = null;
        Vector vec = collectTextLines(table, row, record, 0, 2, 0);
        int cnt = vec.size();
        if (cnt > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cnt; i++) {
                sb.append(vec.elementAt(i));
                if (cnt > 1 && i < cnt - 1)
                    sb.append(";");
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Format 0 gives the selected option indexes as decimal strings, and any other format gives
     * each selected option's text field 1. collectLabels passes its target as the format, so
     * target 0 yields indexes.
     */
    public Vector collectValues(Vector table, Vector row, byte[] record, int format) {
        return collectTextLines(table, row, record, 1, format, 0);
    }

    /**
     * The selection chars hold option indexes as char values. format 0 returns those indexes as
     * decimal strings: a multiple list is padded with "" up to RANGE_FIELD 1 entries, and a single
     * list gives only the first index. Any other format returns text field <field> of each selected
     * type-10 option, found at index + RANGE_FIELD 0 in row. Example: offset 3 with selection
     * {0, 2} reads records 3 and 5. Any exception ends the scan, and the lines gathered so far are
     * returned.
     */
    public Vector collectTextLines(Vector table, Vector row, byte[] record, int field, int format, int sele) {
        // Reads the current selection, or the default when the selection is unchanged.
        char[] selection = getCharsOf(table, record);
        int count = selection.length;
        Vector vec = new Vector();
        int firstItem = ElementNode.findFieldOffset(record, DataCodec.RANGE_FIELD, 0);
        int amount = ElementNode.findFieldOffset(record, DataCodec.RANGE_FIELD, 1);
        boolean multiple = StringUtil.hasFlag((byte) readFlags(record), 8);
        try {
            if (format == 0) {
                if (multiple) {
                    for (int i = 0; i < count; i++)
                        vec.addElement(Integer.toString(selection[i]));
                    for (int i = 0; i < amount - count; i++)
                        vec.addElement("");
                } else {
                    // A single list with no selection chars throws here, and the catch below then
                    // returns the empty Vector.
                    vec.addElement(Integer.toString(selection[0]));
                }
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < count; i++) {
                    int pos = selection[i] + firstItem;
                    if (pos == -1)
                        continue;
                    byte[] data = (byte[]) row.elementAt(pos);
                    // Only type-10 records give a line; any other record at that position is
                    // skipped.
                    if (data[0] == 10) {
                        ElementNode.readTextInto(data, DataCodec.sizeTableB, field, sb);
                        vec.addElement(sb.toString());
                        sb.setLength(0);
                    }
                }
            }
        } catch (Exception Ex) {
        }
        return vec;
    }

    /**
     * Ignored when the page has no data list or index is out of range.
     */
    public void setCachedData(int index, byte[] data) {
        if (codec.cacheD == null) {
            return;
        }
        // cacheD is keyed by page id and index-aligned with cacheC, so an index from
        // findCacheIndex or addCacheEntry addresses the matching data slot.
        int urlNo = codec.getPageId();
        Vector cachedData = (Vector) codec.cacheD.get(urlNo);
        if ((cachedData != null) && (index >= 0) && (index < cachedData.size()))
            cachedData.setElementAt(data, index);
    }

    /**
     * Stores chars as the current value of entry index.
     */
    public void setCharsAt(int index, char[] chars, int urlNo) {
        setCharsAt(index, chars, 1, urlNo);
    }

    /**
     * Each table entry is {default, current}. where 1 stores the current value and drops it to
     * null when it equals the default, so null means unchanged. Any other where replaces the
     * default. urlNo -1 means the current page, and a negative index is ignored.
     */
    public void setCharsAt(int index, char[] chars, int where, int urlNo) {
        if (index < 0)
            return;
        if (urlNo == -1) {
            urlNo = codec.getPageId();
        }
        // entry is the pair held in bufferMap itself, so the assignments below change the table in
        // place. Example: default "abc" and chars "abc" leave current null, while "abd" is stored
        // as current.
        char[][] entry = getCharTable((Vector) codec.bufferMap.get(urlNo), index);
        char[] data = entry[0];
        if (where == 1) {
            if (java.util.Arrays.equals(chars,data)) {
                entry[1] = null;
            } else {
                entry[1] = chars;
            }
        } else {
            entry[0] = chars;
        }
    }

    /**
     * Sets the default of every type-6 record on page urlNo from its text. Text starting with
     * NaviParams.localSchemes is used as it is, other text goes through uploader.addUploadEntry,
     * and empty text gives an empty default.
     */
    public void refreshTemplates(BrowserInfo uploader, int urlNo) {
        Vector cachedData = (Vector) codec.cacheF.get(urlNo);
        byte[] data = null;
        Vector vec = null;
        for (int i = 0; i < cachedData.size(); i++) {
            vec = (Vector) cachedData.elementAt(i);
            for (int j = 0; j < vec.size(); j++) {
                data = (byte[]) vec.elementAt(j);
                if (data != null && data[0] == 6) {
                    // getTextAt gives the field's current value, or its default when the value is
                    // unchanged.
                    String text = getTextAt(data, urlNo);
                    short id = (short) readIndex(data);
                    if (StringUtil.isNotEmpty(text)) {

                        // The result is stored as the new default (where 0), so any current value
                        // stays as it was.
                        if (text.startsWith(NaviParams.localSchemes))
                            setCharsAt(id, text.toCharArray(), 0, urlNo);
                        else
                            setCharsAt(id, uploader.addUploadEntry(text).toCharArray(), 0, urlNo);
                    } else {
                        setCharsAt(id, new char[]{}, 0, urlNo);
                    }
                }
            }
        }
    }

    /**
     * Applies the target filters without recording source records, through collectLabelsMeta with
     * no meta.
     */
    public void collectLabels(Vector row, byte[] clicked, int target, Vector names, Vector values, int urlNo) {
        collectLabelsMeta(row, clicked, target, names, values, null, null, urlNo);
    }

    /**
     * Appends name/value pairs for the records of one row, filtered by target. Target 0 reads the
     * alternate name and keeps only unchanged fields plus type 6. Targets 1 and 2 drop invisible
     * records and link records other than clicked. Target 3 keeps type 18, 4 keeps types 9 and 7,
     * and 5 keeps type 26; other targets apply no type filter. Records without a name are skipped.
     * records, when given, receives the record for each pair, so it stays index-aligned with the
     * pairs added by this call.
     */
    public void collectLabels(Vector row, byte[] clicked, int target, Vector names, Vector values, Vector records, int urlNo) {
        if (row == null || row.isEmpty())
            return;
        if (urlNo == -1) {
            urlNo = codec.getPageId();
        }
        int count = row.size();
        byte[] record = null;
        String name = null;
        String value = null;
        boolean useAltName = (target == 0);
        boolean aselected = (target == 1);
        boolean pure = (target == 2);
        boolean onlyType18 = (target == 3);
        boolean onlyTypes9And7 = (target == 4);
        boolean onlyType26 = (target == 5);
        int flags = -1;
        for (int i = 0; i < count; i++) {
            record = (byte[]) row.elementAt(i);
            if (record == null)
                continue;
            flags = readFlags(record);
            // Targets 1 and 2 drop records whose flag word has flag 1 set.
            if (aselected || pure)
                if (isInvisible(flags))
                    continue;
            if ((aselected || pure) && isLinkRecord(record))
                if (clicked != record)
                    continue;
            // Target 0 names a pair with field 21; every other target uses field 20.
            name = readStringAt(record, (useAltName) ? 1 : 0);
            if (StringUtil.isEmpty(name))
                continue;
            if (useAltName && !isReadOnly(record, urlNo) && record[0] != 6)
                continue;
            if (onlyType18 && record[0] != 18)
                continue;
            if (onlyTypes9And7 && record[0] != 9 && record[0] != 7)
                continue;
            if (onlyType26 && record[0] != 26)
                continue;
            // A type-9 list adds one pair per value from collectValues, all under the same name.
            // Target 4 joins the values with ';' into one pair. Example: values "x" and "y" for
            // list c give ("c", "x;y") for target 4, and two pairs named c otherwise.
            if (record[0] == 9) {
                Vector v = collectValues((Vector) codec.bufferMap.get(urlNo), row, record, target);
                int sCnt = v.size();
                if (onlyTypes9And7 && sCnt > 1) {
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < sCnt; j++) {
                        sb.append(v.elementAt(j));
                        if (j < sCnt - 1)
                            sb.append(";");
                    }
                    v.removeAllElements();
                    v.addElement(sb.toString());
                    sCnt = v.size();
                }
                for (int j = 0; j < sCnt; j++) {
                    names.addElement(name);
                    values.addElement(v.elementAt(j));
                    if (records != null)
                        records.addElement(record);
                }
                continue;
            }
            // getItemText receives the target as its mode. A null result, such as an unset type-4
            // record outside mode 0, adds no pair.
            value = getItemText((Vector) codec.bufferMap.get(urlNo), record, target);
            if (value != null) {
                names.addElement(name);
                values.addElement(value);
                if (records != null)
                    records.addElement(record);
            }
        }
    }


    /**
     * Applies the same target filters and adds the same pairs as collectLabels, without a records
     * list. When meta has at least two slots and name is given, it also gathers every type-7
     * record before any filter, hidden ones included. Each such record's field-20 name and current
     * text go to meta[0] and meta[1] when both exist. A record whose FLAG_FIELD 2 is 3 sets
     * name[0] to its name.
     */
    public void collectLabelsMeta(Vector row, byte[] clicked, int target, Vector names, Vector values, String[][] meta, String[] name, int urlNo) {
        if (row == null || row.isEmpty()) {
            return;
        }
        if (urlNo == -1) {
            urlNo = codec.getPageId();
        }
        int count = row.size();
        byte[] record = null;
        String label = null;
        String value = null;
        boolean useAltName = (target == 0);
        boolean aselected = (target == 1);
        boolean pure = (target == 2);
        boolean onlyType18 = (target == 3);
        boolean onlyTypes9And7 = (target == 4);
        boolean onlyType26 = (target == 5);
        int flags = -1;
        boolean collectMeta = false;
        Vector metaNames = null;
        Vector metaValues = null;
        if (meta != null && meta.length >= 2 && name != null) {
            collectMeta = true;
            metaNames = new Vector();
            metaValues = new Vector();
        }
        for (int i = 0; i < count; i++) {
            record = (byte[]) row.elementAt(i);
            if (record == null)
                continue;
            flags = readFlags(record);
            if (collectMeta && record[0] == 7) {
                label = readStringAt(record, 0);
                char[] chars = getCharsOf((Vector) codec.bufferMap.get(urlNo), record);
                if (label != null && chars != null) {
                    metaNames.add(label);
                    metaValues.add(String.valueOf(chars));
                }
                if (ElementNode.findFieldOffset(record, DataCodec.FLAG_FIELD, 2) == 3) {
                    name[0] = label;
                }
            }
            if (aselected || pure)
                if (isInvisible(flags))
                    continue;
            if ((aselected || pure) && isLinkRecord(record))
                if (clicked != record)
                    continue;
            label = readStringAt(record, useAltName ? 1 : 0);
            if (StringUtil.isEmpty(label))
                continue;
            if (useAltName && !isReadOnly(record, urlNo) && record[0] != 6)
                continue;
            if (onlyType18 && record[0] != 18)
                continue;
            if (onlyTypes9And7 && record[0] != 9 && record[0] != 7)
                continue;
            if (onlyType26 && record[0] != 26)
                continue;
            if (record[0] == 9) {
                Vector v = collectValues((Vector) codec.bufferMap.get(urlNo), row, record, target);
                int sCnt = v.size();
                if (onlyTypes9And7 && sCnt > 1) {
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < sCnt; j++) {
                        sb.append(v.elementAt(j));
                        if (j < sCnt - 1)
                            sb.append(";");
                    }
                    v.removeAllElements();
                    v.addElement(sb.toString());
                    sCnt = v.size();
                }
                for (int j = 0; j < sCnt; j++) {
                    names.addElement(label);
                    values.addElement(v.elementAt(j));
                }
                continue;
            }
            value = getItemText((Vector) codec.bufferMap.get(urlNo), record, target);
            if (value != null) {
                names.addElement(label);
                values.addElement(value);
            }
        }
        // meta[0] and meta[1] are parallel arrays of equal length, copied from the two Vectors.
        if (collectMeta) {
            meta[0] = new String[metaNames.size()];
            for (int i = 0; i < metaNames.size(); i++) {
                meta[0][i] = (String) metaNames.get(i);
            }

            meta[1] = new String[metaValues.size()];
            for (int i = 0; i < metaValues.size(); i++) {
                meta[1][i] = (String) metaValues.get(i);
            }
        }
    }

    /**
     * Patches LINK_OP field 3 in place; handleLink writes 1 there before it validates the link.
     */
    public void writeTag(byte[] data, byte tag) {
        ElementNode.patchField(data, DataCodec.LINK_OP, 3, tag, null);
    }

    /**
     * Fills DataCodec.table from row and record, then expands each entry in place with a single
     * expandRefs pass. Unlike expandAll, it does not repeat while a '$' remains.
     */
    public void expandArray(String[] texts, Vector row, byte[] record, int urlNo) {
        fillTable(row, record, urlNo);
        for (int n = texts.length, i = 0; i < n; i++)
            texts[i] = expandRefs(texts[i], 1, 0);
    }

    /**
     * Selects child i of file when DataCodec.isKindZ accepts its type. It returns false for an
     * out-of-range index or any other type. type sets the scroll from the first collected record's
     * bounds: 0 scrolls, top-aligned, only when fitNode fails; 1 aligns the top, 2 centres and 3
     * aligns the bottom. Example: top 1000, height 40, view 400 and type 2 aim at 1000 + (40 -
     * 400) / 2 = 820.
     */
    public boolean selectNode(ElementNode file, int i, int type) {
        if (file == null || i < 0 || i >= file.childCount) {
            return false;
        }
        byte[] data = DataCodec.getBytesAt(file, i);
        if (DataCodec.isKindZ(data[0])) {
            if (!codec.fitNode(file, i) || type != 0) {
                Vector vec = codec.collectRecords(file, i, 1);
                if (vec == null) {
                    return false;
                }
                data = (byte[]) vec.elementAt(0);
                int area[] = new int[4];
                codec.computeBounds(file, data, area);
                area[3] = ElementNode.readHeight(data);
                if (type == 0 || type == 1) {
                    // Each target is turned into a delta from clampedScroll, so scrollBy still
                    // clamps it to the content.
                    scrollBy(0, area[1] - codec.clampedScroll);
                } else if (type == 2) {
                    scrollBy(0, (area[1] + ((area[3] - codec.viewHeight) >> 1)) - codec.clampedScroll);
                } else if (type == 3) {
                    scrollBy(0, ((area[1] + area[3]) - codec.viewHeight) - codec.clampedScroll);
                }
            }
            codec.cachedFile = codec.currentPage = file;
            codec.cachedIndex = codec.currentIndex = i;
            return true;
        }
        return false;
    }


    /**
     * Returns true for types 13, 14 and 17 after passing them on (13 and 17 to dispatchType, 14 to
     * handleLink). It returns false for null or any other type. The handlers' own results are
     * dropped.
     */
    public boolean dispatchRecord(BrowserWindow parent, byte[] record, boolean force, int urlNo) {
        if (record == null)
            return false;
        boolean takeOver = true;
        switch (record[0]) {
            default:
                takeOver = false;
                break;
            case 17:
            case 13:
                dispatchType(parent, record, force, urlNo);
                break;
            case 14:
                handleLink(parent, record, force, urlNo);
                break;
        }
        return takeOver;
    }


    /**
     * Builds a request from record through buildArgsFor, which fills meta and name on the row
     * path, then a target of {handler, this codec, 0, page-state codec}. Returns false only when
     * buildArgsFor gives null.
     */
    public boolean handleCommandBytes(byte[] record, BrowserController app, BrowserWindow handler, int urlNo) {
        String[][] meta = new String[2][];
        String[] name = new String[2];
        Object[] from = buildArgsFor(record, meta, name, urlNo);
        if (from == null)
            return false;
        // Slot 9[0] of the request is passData; pageStateFor maps it to the codec passed as the
        // target's source.
        DataCodec target = pageStateFor(((int[]) from[9])[0]);
        Object[] to = buildArgs(handler, codec, 0, target);

        // Every "ext:webkit:" occurrence is removed before the URL is normalised and validated.
        if (from[0] != null && ((String) from[0]).contains("ext:webkit:"))
        {
            from[0] = ((String)from[0]).replaceAll("ext:webkit:", "");
        }

        if (from[0] != null)
        {
            from[0] = StringUtil.normalizeUrl((String)from[0], true);
        }

        if (UrlCodec.isValidUrl((String) from[0])) {
            app.startRequest2(from, to, meta, name);
        } else {
            // An invalid URL sends key code 102 to the controller instead of a request; true is
            // returned either way.
            app.dispatchKey((byte) 102);
        }
        return true;
    }

    /**
     * Continues a search from the position in outerParent[0] and idx[0]. idx -1 with dir -1 starts
     * at the last child; otherwise the search starts at idx + dir, so idx -1 with dir 1 starts at
     * child 0. Callers loop by calling again with the same arrays, which each hit overwrites,
     * until null comes back. start is the limit below which no climb to codec.root starts. A null
     * array or null parent returns null.
     */
    public byte[] findMatch(ElementNode start, ElementNode out, long limit, int[] box, ElementNode[] outerParent, int[] idx, int dir) {
        if (outerParent == null || outerParent[0] == null)
            return null;
        if (idx == null)
            return null;
        int start_idx = 0;
        if (idx[0] != -1 || dir != -1)
            start_idx = idx[0] + dir;
        else
            start_idx = outerParent[0].childCount - 1;
        return searchNode(outerParent[0], start_idx, limit, box, start, out, outerParent, idx, dir, new ArrayList());
    }


    /**
     * Forward search without a box.
     */
    public byte[] findMatch(ElementNode start, ElementNode out, long limit, ElementNode[] outerParent, int[] idx) {
        return findMatch(start, out, limit, null, outerParent, idx, 1);
    }


    /**
     * Returns the current value when one is set, otherwise a copy of the default. Callers such as
     * toggleCheck can therefore edit the result without touching the stored default, while a
     * current value is returned as the stored array itself.
     */
    public char[] getCharsAt(Vector table, int index) {
        char[][] entry = getCharTable(table, index);
        if (entry[1] == null) {
            char[] ret = new char[entry[0].length];
            System.arraycopy(entry[0], 0, ret, 0, entry[0].length);
            return ret;
        }
        return entry[1];
    }


    /**
     * Mode 0.
     */
    public Object[] buildDisplayArgs(Vector vcStruct, byte[] data) {
        return buildDisplayArgs(vcStruct, data, 0);
    }

    /**
     * No meta, and the current page.
     */
    public Object[] buildDisplayArgs(Vector vcStruct, byte[] data, int mode) {
        return buildDisplayArgs(vcStruct, data, mode, null, null, codec.getPageId());
    }


    /**
     * Builds a request from a row whose first record describes the target. LABEL_FIELD 0 is the
     * url, 1 intoRecord, 2 lastUrl, 3 intoType, 4 intoMode, and 5 a save name that is returned in
     * name[1]. The page state then decides which name/value pairs the request carries. Pages in
     * none of the handled states carry no pairs.
     */
    public Object[] buildDisplayArgs(Vector row, byte[] clicked, int target, String[][] meta, String[] name, int urlNo) {
        if (row == null) {
            return null;
        }
        BrowserInfo save = null;
        byte[] primary = (byte[]) row.elementAt(0);
        String url = null;
        String intoRecord = null, lastUrl = null, saveName = null;
        int intoMode = 0, intoType = 0;
        if (primary != null) {
            url = ElementNode.readString(primary, DataCodec.LABEL_FIELD, 0);
            intoRecord = ElementNode.readString(primary, DataCodec.LABEL_FIELD, 1);
            lastUrl = ElementNode.readString(primary, DataCodec.LABEL_FIELD, 2);
            intoType = ElementNode.findFieldOffset(primary, DataCodec.LABEL_FIELD, 3);
            intoMode = ElementNode.findFieldOffset(primary, DataCodec.LABEL_FIELD, 4);
            saveName = ElementNode.readString(primary, DataCodec.LABEL_FIELD, 5);
        }
        if (name != null && name.length >= 2)
            name[1] = saveName;
        Vector nameList = new Vector();
        Vector valueList = new Vector();
        String[] tagz = null;
        String[] alltags = null;
        String[] keys = null;
        String[] altKeys = null;
        // The page-state checks come from the finished state for urlNo when codec.isFinished
        // holds, and from the live mode flags otherwise.
        boolean is2Tag = (codec.isFinished()) ? codec.isStateTwoTwo(urlNo) : codec.isModeTwoFlag2();
        boolean is2Val = (codec.isFinished()) ? codec.isStateTwoThree(urlNo) : codec.isModeTwoFlag3();
        boolean go_back = (codec.isFinished()) ? codec.isStateZero(urlNo) : codec.isRoot();
        if (is2Tag || is2Val || go_back) {
            // These states take only this row's pairs. Target 3 keeps type-18 records when is2Tag
            // holds; otherwise target 2 keeps visible records other than unclicked link records.
            collectLabelsMeta(row, clicked, (is2Tag) ? 3 : 2, nameList, valueList, meta, name, urlNo);
            tagz = new String[nameList.size()];
            nameList.copyInto(tagz);
            alltags = new String[valueList.size()];
            valueList.copyInto(alltags);
        } else if (codec.isModeOne()) {
            // A BrowserInfo is only created for a non-empty URL outside the file-list command.
            if (StringUtil.isNotEmpty(url) && !url.startsWith("http://command/command=lookfileList"))
            {
                save = new BrowserInfo(BrowserController.getInstance(), codec,urlNo);
            }

            // The clicked record adds a "clientAction" pair. Its value is the record's alternate
            // name, or failing that its name, with ".click" appended, for example "btn1.click".
            String clickActionKey = "clientAction";
            Vector pageRows = (Vector) codec.cacheF.get(urlNo);
            if (clicked != null && !codec.isModeTwo()) {
                String action_id = readAltString(clicked);
                if (StringUtil.isNotEmpty(action_id)) {
                    nameList.addElement(clickActionKey);
                    valueList.addElement(StringUtil.concat(action_id, ".click"));

                }else
                {
                    action_id = readString(clicked);
                    if (StringUtil.isNotEmpty(action_id)) {
                        nameList.addElement(clickActionKey);
                        valueList.addElement(StringUtil.concat(action_id, ".click"));
                    }
                }
            }
            // keys and altKeys get the target-0 pairs of every row on the page; tagz and alltags
            // get this row's target-1 pairs.
            String[][] tmp = collectAll(pageRows, clicked);
            keys = tmp[0];
            altKeys = tmp[1];
            if (primary != null)
                collectLabelsMeta(row, clicked, 1, nameList, valueList, meta, name, urlNo);
            tagz = new String[nameList.size()];
            nameList.copyInto(tagz);
            alltags = new String[valueList.size()];
            valueList.copyInto(alltags);
            nameList.removeAllElements();
            valueList.removeAllElements();
        }
        nameList.removeAllElements();
        valueList.removeAllElements();
        // Values are expanded against DataCodec.table on is2Tag or mode-two pages.
        if (is2Tag || codec.isModeTwo())
            expandArray(alltags, row, clicked, urlNo);
        // passData is 0 on the root page or with mode-one flag 1, and 1 otherwise. The row's names
        // and values land in request slots 5 and 6, the page-wide names and values in slots 7 and
        // 8, and the page url becomes the referer.
        boolean post = (codec.isRoot() || codec.isModeOneFlag1()) ? false : true;
        return buildArgs(url, intoMode, lastUrl, intoType, intoRecord, null, null, post ? 1 : 0, target, tagz, alltags, keys, altKeys, codec.url, save);
    }

    /**
     * Builds a request for record on page urlNo, where -1 means the current page. A record found
     * in a page row goes through buildDisplayArgs with lastMode as the target. Otherwise only a
     * type-14 record gives a request: LINK_OP field 0 is the URL, field 1 goes in the enterBackRec
     * slot and lastMode becomes decoMethod. passData is 0 on the root page or with mode-one flag
     * 1, where the page-wide target-0 pairs also fill slots 7 and 8, and 1 otherwise. Other
     * records give null.
     */
    public Object[] buildArgsFor(byte[] record, int lastMode, String[][] meta, String[] name, int urlNo) {
        if (urlNo == -1) {
            urlNo = codec.getPageId();
        }
        Vector vcPages = getItemsAt(record, urlNo);
        if (vcPages != null) {
            return buildDisplayArgs(vcPages, record, lastMode, meta, name, urlNo);
        }
        if (record[0] == 14) {
            int post = 0;
            String opLink = ElementNode.readString(record, DataCodec.LINK_OP, 0);
            String tagz = ElementNode.readString(record, DataCodec.LINK_OP, 1);
            String[] keys = null;
            String[] values = null;
            String[][] tmp = new String[2][];
            if (codec.isRoot()) {
                post = 0;
            } else if (codec.isModeOneFlag1()) {
                Vector vcZ = (Vector) codec.cacheF.get(codec.getPageId());
                tmp = collectAll(vcZ, record);
            } else {
                post = 1;
            }
            keys = tmp[0];
            values = tmp[1];
            // The link is expanded with the page's variables only with mode-one flag 2 or in mode
            // two.
            opLink = (codec.isModeOneFlag2() || codec.isModeTwo()) ? expandAll(opLink, record, urlNo) : opLink;
            return buildArgs(opLink, 0, null, -1, null, tagz, null, post, lastMode, null, null, keys, values, codec.url);
        }
        return null;
    }

    /**
     * lastMode is 0.
     */
    public Object[] buildArgsFor(byte[] record, String[][] meta, String[] name, int urlNo) {
        return buildArgsFor(record, 0, meta, name, urlNo);
    }

    /**
     * Acts on the link text from codec.getSelectedText, not on a field of record; record only gets
     * LINK_OP field 3 set to 1. Returns 2 when the link is refused or invalid, 0 when the listener
     * opens an "ext:wo:" link in a new window, and 1 otherwise. Without newWin and with a window
     * listener, the URL goes to a shouldOverrideUrlLoading callback. Otherwise it becomes a
     * request through handleCommandBytes.
     */
    public int handleLink(BrowserWindow handler, byte[] record, boolean newWin, int pageNo) {
        String ref = codec.getSelectedText();
        if (ref != null) {
            // A link that starts with "ext:startpage" after trimming is refused before the record
            // is tagged.
            if (ref.contains("ext:startpage")) {
                ref = ref.trim();
                if (ref.startsWith("ext:startpage")) {
                    return 2;
                }
            }
        }
        writeTag(record, (byte) 1);
        if (!UrlCodec.isValidUrl(ref))
            return 2;
        if (ref != null && ref.contains("ext:back")) {
            codec.invalidate();
        }
        if (!newWin && handler != null && handler.getListener() != null) {
            if (BrowserController.getInstance().activeWindow == BrowserController.getInstance().getCurrentTab()) {
                // In the active tab, "wap:" is prefixed to non-plain links when mode-one flag 2 is
                // set, and the link goes to this handler's listener.
                if (codec.isModeOneFlag2() && ref != null &&!StringUtil.isPlainUrl(ref)) {
                    ref = "wap:" + ref;
                }
                this.listener.shouldOverrideUrlLoading(ref);
            } else {
                // Pages with codec flag 14, and the help page, pass the link on unchanged.
                if (codec.hasFlag(14) || "ext:lp:lp_help".equals(codec.url)) {
                    if (ref != null)
                        this.listener.shouldOverrideUrlLoading(ref);
                    return 1;
                }
                // baseUrl is a trimmed lower-case copy used only for the scheme checks; ref keeps
                // its original case.
                String baseUrl = ref;
                if (baseUrl !=null){

                    baseUrl = baseUrl.trim().toLowerCase();
                }
                if (baseUrl != null && baseUrl.startsWith("ext:scan_addr_book:")) {
                    // The address follows the 19-character scheme prefix. Example:
                    // "ext:scan_addr_book:host/path" gives "host/path", and the first part from
                    // UrlCodec.splitUrl is compared by hostMatches.
                    String address = baseUrl.substring(19, baseUrl.length());
                    String[] data = UrlCodec.splitUrl(address);
                    // only the vendor's own hosts may scan the address book
                    if (StringUtil.isEmpty(address) || !WindowUCWeb.hostMatches(data[0], "vendor.example") && !WindowUCWeb.hostMatches(data[0], "vendor-web.example") &&
                            !WindowUCWeb.hostMatches(data[0], "vendor-nav.example")) {
                        return 2;
                    }
                }

                if (baseUrl != null && baseUrl.contains("ext:wo:")) {
                    // Every "ext:wo:" is removed and the rest is offered to openInNewWindow. A
                    // false answer lets the link continue below.
                    String scheme = baseUrl.replace("ext:wo:", "");
                    if (true == listener.openInNewWindow(scheme))
                    {
                        return 0;
                    }
                }
                if (codec.isModeOneFlag2() && !StringUtil.isPlainUrl(ref) && codec.url != null) {
                    ref = "wap:" + ref;
                }
                // The window's own listener receives the link with "press_link:" appended.
                handler.getListener().shouldOverrideUrlLoading(ref + "press_link:");
            }
        } else {
            // With newWin set, or with no window listener, the record becomes a request for page
            // pageNo, where -1 means the current page.
            int urlNo = pageNo == -1 ? codec.getPageId() : pageNo;
            handleCommandBytes(record, BrowserController.getInstance(), handler, urlNo);
        }
        return 1;
    }


    /**
     * Returns the index of the cache entry equal in content to url, or -1. An empty data slot at
     * that index is filled with data; a filled slot is kept. cacheC and cacheD for a page are
     * index-aligned.
     */
    public int findCacheIndex(byte[] url, byte[] data) {
        int urlNo = codec.getPageId();
        Vector cacheElements = (Vector) codec.cacheC.get(urlNo);
        int mLen = cacheElements.size();
        Vector cachedData = (Vector) codec.cacheD.get(urlNo);
        for (int i = 0; i < mLen; i++) {
            byte[] store = (byte[]) cacheElements.elementAt(i);
            // Arrays.equals compares contents, so a different array with the same bytes matches,
            // and two null entries match too.
            if (java.util.Arrays.equals(url, store)) {
                if (cachedData.elementAt(i) == null) {
                    cachedData.setElementAt(data, i);
                }
                return i;
            }
        }
        return -1;
    }


    /**
     * Text for one form record from table, the page's bufferMap list. Types 4 and 5 give "check"
     * or "uncheck" in mode 0. In other modes they give VALUE_FIELD 0 when set and null when not,
     * escaped by StringUtil.escapeText for type 4 in mode 6. Types 7 and 26 always give the
     * current value, and any other type gives null.
     */
    public String getItemText(Vector table, byte[] data, int mode) {
        char[] sele_data = getCharsOf(table, data);
        String text = null;
        switch (data[0]) {
            case 4:
            case 5:
                sele_data = getCharsOf(table, data);
                // Types 4 and 5 are set when the first char is '1'.
                if (mode == 0) {
                    text = (sele_data[0] == '1') ? "check" : "uncheck";
                } else {
                    if (sele_data[0] == '1') {
                        text = ElementNode.readString(data, DataCodec.VALUE_FIELD, 0);
                    }
                    if (mode == 6 && data[0] == 4)
                        text = StringUtil.escapeText(text);
                }
                break;
            case 6:
            case 13:
            case 17:
            case 18:
                // Modes 0 and 1 read the default through getCharsSel with 0; the other modes read
                // the current value.
                if (mode == 0 || mode == 1) {
                    char[] sele_val = getCharsSel(table, data, 0);
                    if (sele_val != null)
                        text = new String(sele_val);
                } else {
                    sele_data = getCharsOf(table, data);
                    text = new String(sele_data);
                }
                break;
            case 7:
            case 26:
                sele_data = getCharsOf(table, data);
                text = new String(sele_data);
                break;
            default:
                break;
        }
        return text;
    }

    public void onPageScroll(int mLeft, int mTop, int alpha) {
    }

    /**
     * Replaces entry type of the page's cacheC list. It is ignored without cacheC or for an
     * out-of-range index. Unlike addCacheEntry, it leaves cacheD alone.
     */
    public void setCacheBytes(int type, byte[] data) {
        if (codec.cacheC == null) {
            return;
        }
        int urlNo = codec.getPageId();
        Vector cacheElements = (Vector) codec.cacheC.get(urlNo);
        if ((cacheElements != null) && (type >= 0) && (type < cacheElements.size()))
            cacheElements.setElementAt(data, type);
    }

    public void setListener(BrowserCallback listener) {
        this.listener = listener;
    }

    /**
     * Moves a free cursor point one step and selects the item under or nearest to it. The point is
     * held in codec.marginRight and codec.marginBottom, and mode gives the direction: 1 up, 6
     * down, 2 left, 5 right. slowMode 0 probes a strip ahead of the cursor, slowMode 2 probes the
     * cursor point alone, and slowMode 1 only moves the cursor. Returns whether anything changed.
     */
    public boolean scrollToTarget(int mode, int slowMode, int[] tabBox) {
        // When the cursor lies outside the scaled view, it is first reset to the view centre.
        // Example: scrollTop 200 and a scaled height of 480 put it at y 440.
        boolean cursorVisible = StringUtil.inRect(codec.marginRight, codec.marginBottom,
                codec.scrollLeft, codec.scrollTop,
                codec.scaleToData(codec.viewWidth), codec.scaleToData(codec.viewHeight));
        if (!cursorVisible) {
            codec.marginRight = codec.scrollLeft + (codec.scaleToData(codec.viewWidth) >>> 1);
            codec.marginBottom = codec.scrollTop + (codec.scaleToData(codec.viewHeight) >>> 1);
        }
        int oldX = codec.marginRight, oldY = codec.marginBottom;
        ElementNode[] pNodes = new ElementNode[1];
        int[] idxes = new int[1];
        int[] bounds = new int[2];
        // Any exception ends the work early; the cursor and selection keep the changes made so
        // far, and the result is still computed below.
        try {
            // Steps are fractions of the view. For a 480-pixel height, step_y is 30, and
            // double_step_y and page_step_y are both 60.
            int step_x = codec.viewWidth >>> 4;
            int step_y = codec.viewHeight >>> 4;
            int page_step_x = codec.viewWidth >>> 3;
            int page_step_y = codec.viewHeight >>> 3;
            int double_step_x = step_x << 1;
            int double_step_y = step_y << 1;
            codec.fontA = -1;
            boolean is_good;
            if (slowMode != 1) {
                int[] probe = new int[4];
                Vector hits = new Vector(10);
                if (slowMode == 0) {
                    // The probe is a thin strip next to the cursor in mode's direction: mode 1
                    // looks double_step_y above, 6 below, 2 double_step_x to the left and 5 to the
                    // right. Example: cursor (100, 500) and step_y 30 give the mode-1 probe (100,
                    // 440, 2, 60).
                    switch (mode) {
                        case 1:
                        case 6:
                            probe[0] = codec.marginRight;
                            probe[1] = codec.marginBottom + ((mode == 1) ? -double_step_y : 0);
                            probe[2] = 2;
                            probe[3] = double_step_y;
                            break;
                        case 2:
                        case 5:
                            probe[0] = codec.marginRight - ((mode == 2) ? double_step_x : 0);
                            probe[1] = codec.marginBottom;
                            probe[2] = double_step_x;
                            probe[3] = 2;
                            break;
                        default:
                            break;
                    }
                } else if (slowMode == 2) {
                    probe[0] = codec.marginRight;
                    probe[1] = codec.marginBottom;
                    probe[2] = 1;
                    probe[3] = 1;
                }
                pNodes[0] = codec.root;
                idxes[0] = -1;
                byte[] data;
                // Collects every item hitting the probe in document order, as {record, parent,
                // index} for each record that collectRecords returns.
                do {
                    data = findMatch(codec.root, null, -4503599342001424L,
                            probe, pNodes, idxes, 1);
                    if (data != null) {
                        Vector b = codec.collectRecords(pNodes[0], idxes[0], 1);
                        for (int i = 0; i < b.size(); i++) {
                            hits.addElement(new Object[]{b.elementAt(i), pNodes[0], new Integer(idxes[0])});
                        }
                    }
                } while (data != null);
                int m = hits.size();
                int found;
                boolean is_break;
                // slowMode 2 selects the last hit, or clears the selection when there is none, and
                // skips the cursor moves.
                if (slowMode == 2) {
                    if (m > 0) {
                        Object[] obj = (Object[]) hits.elementAt(m - 1);
                        codec.currentPage = (ElementNode) obj[1];
                        codec.currentIndex = (Integer) obj[2];
                        codec.fontB = 101;
                    } else {
                        codec.currentPage = null;
                        codec.currentIndex = -1;
                        codec.fontB = 100;
                    }
                    found = -1;
                    is_break = true;
                } else if (slowMode == 0) {
                    int bestGap = Integer.MAX_VALUE;
                    is_break = false;
                    found = -1;
                    for (int i = m - 1; i >= 0; i--) {
                        Object[] obj = (Object[]) hits.elementAt(i);
                        codec.computeBounds((ElementNode) obj[1], (byte[]) obj[0], bounds);
                        int inX = bounds[0];
                        int inY = bounds[1];
                        int inW = ElementNode.readWidth((byte[]) obj[0]);
                        int inH = ElementNode.readHeight((byte[]) obj[0]);
                        if (StringUtil.inRect(oldX, oldY, inX, inY, inW, inH)) {
                            // the cursor lies inside this item
                            if (codec.currentPage == null || !codec.currentPage.equals(obj[1])
                                    || codec.currentIndex != ((Integer) obj[2]).intValue()) {
                                codec.currentPage = (ElementNode) obj[1];
                                codec.currentIndex = (Integer) obj[2];
                                codec.fontB = 101;
                                found = i;
                                break;
                            }
                            // On the current item, the cursor steps step pixels in mode's
                            // direction and stays on that item while it remains inside it.
                            is_break = false;
                            switch (mode) {
                                case 1: {
                                    int val = codec.marginBottom - step_y;
                                    if (val >= inY) {
                                        codec.marginBottom = val;
                                        is_break = true;
                                    }
                                    break;
                                }
                                case 2: {
                                    int val = codec.marginRight - step_x;
                                    if (val >= inX) {
                                        codec.marginRight = val;
                                        is_break = true;
                                    }
                                    break;
                                }
                                case 5: {
                                    int val = codec.marginRight + step_x;
                                    if (val <= inX + inW) {
                                        codec.marginRight = val;
                                        is_break = true;
                                    }
                                    break;
                                }
                                case 6: {
                                    int val = codec.marginBottom + step_y;
                                    if (val <= inY + inH) {
                                        codec.marginBottom = val;
                                        is_break = true;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            if (is_break) {
                                codec.fontB = 101;
                                break;
                            }
                        } else {
                            // Other hits are ranked by a gap measured from codec.marginTop or
                            // codec.marginLeft. The smallest gap wins, and a tie keeps the hit
                            // seen first in this backward scan.
                            switch (mode) {
                                case 1: {
                                    int val = codec.marginTop - inY;
                                    if (val < bestGap) {
                                        bestGap = val;
                                        found = i;
                                    }
                                    break;
                                }
                                case 2: {
                                    int val = codec.marginLeft - (inX + inW);
                                    if (val < bestGap) {
                                        bestGap = val;
                                        found = i;
                                    }
                                    break;
                                }
                                case 5: {
                                    int val = codec.marginLeft - inX;
                                    if (val < bestGap) {
                                        bestGap = val;
                                        found = i;
                                    }
                                    break;
                                }
                                case 6: {
                                    int val = inY - codec.marginTop;
                                    if (val < bestGap) {
                                        bestGap = val;
                                        found = i;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    found = -1;
                    is_break = false;
                }
                // The chosen hit becomes current and the cursor moves into it: to the probe's far
                // edge when that edge lies inside the item. Otherwise the cursor goes just inside
                // the item: mode 1 to its top plus 2, 6 to its bottom less 3, 2 to its left plus 2
                // and 5 to its right less 2, with the other coordinate pulled inside the item.
                // Example: mode 1 with probe top 440 and an item spanning y 420 to 470 sets
                // marginBottom 440.
                if (!is_break && found != -1 && found < hits.size()) {
                    Object[] obj = (Object[]) hits.elementAt(found);
                    codec.computeBounds((ElementNode) obj[1], (byte[]) obj[0], bounds);
                    int inX = bounds[0];
                    int inY = bounds[1];
                    int inW = ElementNode.readWidth((byte[]) obj[0]);
                    int inH = ElementNode.readHeight((byte[]) obj[0]);
                    codec.currentPage = (ElementNode) obj[1];
                    codec.currentIndex = (Integer) obj[2];
                    codec.fontB = 101;
                    switch (mode) {
                        case 1: {
                            int offset = probe[1];
                            if (StringUtil.inRect(codec.marginRight, offset, inX, inY, inW, inH)) {
                                codec.marginBottom = offset;
                                break;
                            }
                            codec.marginBottom = inY + 2;
                            if (inX > codec.marginRight)
                                codec.marginRight = inX + 2;
                            if (inX + inW < codec.marginRight)
                                codec.marginRight = inX + inW - 2;
                            break;
                        }
                        case 2: {
                            int val = probe[0];
                            if (StringUtil.inRect(val, codec.marginBottom, inX, inY, inW, inH)) {
                                codec.marginRight = val;
                                break;
                            }
                            codec.marginRight = inX + 2;
                            if (inY > codec.marginBottom)
                                codec.marginBottom = inY;
                            if (inY + inH < codec.marginBottom)
                                codec.marginBottom = inY + inH;
                            break;
                        }
                        case 5: {
                            int val = probe[0] + probe[2];
                            if (StringUtil.inRect(val, codec.marginBottom, inX, inY, inW, inH)) {
                                codec.marginRight = val;
                                break;
                            }
                            codec.marginRight = inX + inW - 2;
                            if (inY > codec.marginBottom)
                                codec.marginBottom = inY;
                            if (inY + inH < codec.marginBottom)
                                codec.marginBottom = inY + inH;
                            break;
                        }
                        case 6: {
                            int offset = probe[1] + probe[3];
                            if (StringUtil.inRect(codec.marginRight, offset, inX, inY, inW, inH)) {
                                codec.marginBottom = offset;
                                break;
                            }
                            codec.marginBottom = inY + inH - 3;
                            if (inX > codec.marginRight)
                                codec.marginRight = inX + 2;
                            if (inX + inW < codec.marginRight)
                                codec.marginRight = inX + inW - 2;
                            break;
                        }
                        default:
                            break;
                    }
                }
                is_good = is_break || found != -1;
                hits.removeAllElements();
            } else {
                is_good = false;
            }

            // Outside slowMode 2, the move is rejected unless something was found and the cursor
            // went strictly in mode's direction. A rejected move clears the selection and steps
            // the cursor step pixels beyond the farther of its old and new positions. Example:
            // mode 1 with old y 500, new y 520 and step 30 gives 470.
            if (slowMode != 2 && (!is_good || (codec.marginRight == oldX && codec.marginBottom == oldY) ||
                    (mode == 1 && codec.marginBottom >= oldY) ||
                    (mode == 6 && codec.marginBottom <= oldY) ||
                    (mode == 2 && codec.marginRight >= oldX) ||
                    (mode == 5 && codec.marginRight <= oldX))) {
                codec.currentPage = null;
                codec.currentIndex = -1;
                codec.fontB = 100;
                if (mode == 2) {
                    codec.marginRight = Math.min(codec.marginRight, oldX);
                    codec.marginRight -= step_x;
                } else if (mode == 5) {
                    codec.marginRight = Math.max(codec.marginRight, oldX);
                    codec.marginRight += step_x;
                } else if (mode == 1) {
                    codec.marginBottom = Math.min(codec.marginBottom, oldY);
                    codec.marginBottom -= step_y;
                } else if (mode == 6) {
                    codec.marginBottom = Math.max(codec.marginBottom, oldY);
                    codec.marginBottom += step_y;
                }
            }
            // The cursor is kept between 0 and the content size less 4; the height limit uses the
            // view height when the content is shorter.
            int max_x = codec.contentWidth - 4;
            if (codec.marginRight > max_x) {
                codec.marginRight = max_x;
            } else if (codec.marginRight < 0) {
                codec.marginRight = 0;
            }

            int max_y = Math.max(codec.contentHeight, codec.viewHeight) - 4;
            if (codec.marginBottom > max_y) {
                codec.marginBottom = max_y;
            } else if (codec.marginBottom < 0) {
                codec.marginBottom = 0;
            }

            // The view follows the cursor by the cursor's own delta only when the cursor leaves a
            // page_step band at the edge it moved toward; near the start or end of the content no
            // scroll is made. Example: mode 1, scrollTop 600, page_step_y 60 and a cursor moved
            // from 650 to 620 scroll up by 30.
            switch (mode) {
                default:
                {
                    break;
                }
                case 1:
                {
                    if (codec.marginBottom >= codec.scrollTop
                        && ( codec.marginBottom <= (page_step_y)
                      || codec.marginBottom >= codec.scrollTop + page_step_y ))
                    {
                        break;
                    }
                    scrollBy(0, codec.marginBottom - oldY);
                    break;
                }
                case 6:
                {
                    if (codec.marginBottom < codec.scrollTop + codec.viewHeight &&
                        (codec.marginBottom >= (Math.max(codec.contentHeight, codec.viewHeight)) - page_step_y ||
                         codec.marginBottom <= (codec.scrollTop + codec.viewHeight) - page_step_y))
                    {
                        break;
                    }
                    scrollBy(0, codec.marginBottom - oldY);
                    break;
                }
                case 5:
                {
                    if (codec.marginRight < codec.scrollLeft + codec.viewWidth &&
                       (codec.marginRight >= (Math.max(codec.contentWidth, codec.viewWidth)) - page_step_x ||
                        codec.marginRight <= (codec.scrollLeft + codec.viewWidth) - page_step_x))
                    {
                        break;
                    }
                    scrollBy(codec.marginRight - oldX, 0);
                    break;
                }
                case 2:
                {
                    if (codec.marginRight >= codec.scrollLeft
                     && (codec.marginRight <= page_step_x
                      || codec.marginRight >= codec.scrollLeft + page_step_x))
                    {
                        break;
                    }
                    scrollBy(codec.marginRight - oldX, 0);
                    break;
                }
            }
            // In codec mode 1, type-23 items (mask 1L << 23) hitting the scroll window are
            // searched backward, and the first one that contains the cursor may scroll the view
            // horizontally. Modes 1, 6 and 2 show its left edge when the cursor is left of its
            // last quarter. Modes 1, 6 and 5 then show its right edge when the cursor is past its
            // first quarter and that corner is outside the window.
            if (slowMode != 1 && codec.mode == 1) {
                int hotX = codec.lockCountA, hotY = codec.clampedScroll;
                short hotW = codec.viewWidth, hotH = codec.viewHeight;
                pNodes[0] = codec.root;
                idxes[0] = -1;
                int[] box = new int[]{hotX, hotY, hotW, hotH};
                byte[] opRes;
                do {
                    opRes = findMatch(codec.root, null, 8388608L, box, pNodes, idxes, -1);
                    if (opRes != null) {
                        codec.computeBounds(pNodes[0], opRes, bounds);
                        int inX = bounds[0];
                        int inY = bounds[1];
                        int inW = ElementNode.readWidth(opRes);
                        int inH = ElementNode.readHeight(opRes);
                        if (StringUtil.inRect(codec.marginRight, codec.marginBottom, inX, inY, inW, inH)) {
                            if ((mode == 1 || mode == 6 || mode == 2) &&
                                    (codec.marginRight <= (inX + inW - (inW >> 2))) &&
                                    !StringUtil.inRect(inX, inY, hotX, hotY, hotW, hotH)) {
                                scrollTo(inX, codec.clampedScroll);
                            }
                            if ((mode != 1 && mode != 6 && mode != 5) || codec.marginRight < (inW >> 2) + inX ||
                                    StringUtil.inRect(inX + inW, inY, hotX, hotY, hotW, hotH)) {
                                break;
                            }
                            scrollTo(inX + inW - hotW + 1, codec.clampedScroll);
                            break;
                        }
                    }
                } while (opRes != null);
            }
        } catch (Exception Ex) {
        }
        // changed is false only when the cursor was visible and did not move. In that case, in
        // mode 1 at y 0 with tabBox flag 1, slowMode 1 keeps false, while other slow modes clear
        // the selection, swap flag 1 for flag 6 and report a change. Anything else resets tabBox
        // to 0.
        boolean changed = !(cursorVisible && oldX == codec.marginRight && oldY == codec.marginBottom);
        if (!changed) {
            if (codec.marginBottom == 0 && mode == 1 && slowMode == 1 && StringUtil.hasFlag(tabBox[0], 1)) {
                changed = false;
            } else if (codec.marginBottom == 0 && StringUtil.hasFlag(tabBox[0], 1) && mode == 1) {
                codec.currentPage = null;
                codec.currentIndex = -1;
                codec.fontB = 104;
                tabBox[0] = StringUtil.setFlag(tabBox[0], 6);
                tabBox[0] = StringUtil.clearFlag(tabBox[0], 1);
                changed = true;
            } else {
                tabBox[0] = 0;
            }
        }
        return changed;
    }

    /**
     * Same positioning rules as findMatch, but the walk is searchNodeChecked, so only records
     * accepted by DataCodec.isDefaultData are returned.
     */
    public byte[] findMatchChecked(ElementNode start, ElementNode out, long limit, int[] box, ElementNode[] outerParent, int[] idx, int dir) {
        if (outerParent == null || outerParent[0] == null)
            return null;
        if (idx == null)
            return null;
        int start_idx = 0;
        if (idx[0] != -1 || dir != -1)
            start_idx = idx[0] + dir;
        else
            start_idx = outerParent[0].childCount - 1;
        return searchNodeChecked(outerParent[0], start_idx, limit, box, start, out, outerParent, idx, dir, new ArrayList());
    }


    /**
     * Entry index of table, a {default, current} pair. The array returned is the one stored in the
     * table.
     */
    public char[][] getCharTable(Vector table, int index) {
        return (char[][]) table.elementAt(index);
    }


    /**
     * Returns the target-0 pairs from every row of rows as {names, values} of equal length.
     */
    public String[][] collectAll(Vector rows, byte[] clicked) {
        Vector keys = new Vector(), vals = new Vector();
        int n = rows.size();
        for (int i = 0; i < n; i++) {
            // Example: rows whose pairs are (a, 1) and then (b, 2), (c, 3) give {{a, b, c}, {1, 2,
            // 3}}.
            collectLabels((Vector) rows.elementAt(i), clicked, 0, keys, vals, codec.getPageId());
        }
        String[] names = new String[keys.size()];
        String[] values = new String[vals.size()];
        keys.copyInto(names);
        vals.copyInto(values);
        return new String[][]{names, values};
    }

    /**
     * Type 17, or type 13 with TAG_FIELD 0 of 1 or 3, becomes a request through
     * handleCommandBytes. The window's listener then gets onShow when a request was built and
     * onRefresh in any case, and 0 is returned. Type 13 with tag 2 drops the current values of the
     * rest of its row through applyChoice, so they read as their defaults, and returns 2.
     * Otherwise tags 4 and 5 go to notifyState, and 0 is returned.
     */
    public int dispatchType(BrowserWindow handler, byte[] record, boolean newWin, int urlNo) {
        if (isSpecialType(record)) {
            if (handleCommandBytes(record, BrowserController.getInstance(), handler, urlNo) && handler != null && handler.getListener() != null) {
                handler.getListener().onShow();
            }
            if (handler != null && handler.getListener() != null) {
                handler.getListener().onRefresh();
            }
            return 0;
        } else if (isSpecialCode(record)) {
            applyChoice(record, 0, urlNo);
            return 2;
        } else {
            if (isActionRecord(record)) {
                notifyState(record);
            }
            return 0;
        }
    }


    /**
     * Finds record by identity, searching from the end so the last occurrence wins. Returns -1 for
     * a null or empty list or when the record is absent.
     */
    public int indexOfRef(Vector list, byte[] record) {
        if (list == null || list.isEmpty())
            return -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.elementAt(i) == record)
                return i;
        }
        return -1;
    }


    /**
     * Appends url and data together so cacheC and cacheD keep the same indexes. An existing
     * equal entry is reused.
     */
    public int addCacheEntry(byte[] url, byte[] data) {
        int urlNo = codec.getPageId();
        Vector cacheElements = (Vector) codec.cacheC.get(urlNo);
        // findCacheIndex also fills an empty data slot of an existing match.
        int index = findCacheIndex(url, data);
        if (index == -1) {
            cacheElements.addElement(url);
            Vector cachedData = (Vector) codec.cacheD.get(urlNo);
            cachedData.addElement(data);
            index = cacheElements.size() - 1;
        }
        return index;
    }


    /**
     * where 1 gives the current value, or the default when unchanged; any other value always gives
     * the default. The index is field 24 truncated to short.
     */
    public char[] getCharsSel(Vector table, byte[] data, int where) {
        char[][] tb_data = getCharTable(table, (short) readIndex(data));
        if (where == 1)
            return (tb_data[1] == null) ? tb_data[0] : tb_data[1];
        return tb_data[0];
    }


    /**
     * Jumps to the opposite end: from the lower half of the scroll range to the top, otherwise to
     * the bottom. Example: content 2000 and view 500 give a half range of 750, so scrollTop 800
     * scrolls to 0 and scrollTop 100 to 1500.
     */
    public final void snapScroll() {
        // The decision reads scrollTop, but the deltas are relative to clampedScroll, so the
        // targets are 0 and contentHeight - viewHeight. Nothing happens when the content fits the
        // view.
        if (codec.contentHeight > codec.viewHeight) {
            if (codec.scrollTop >= (codec.contentHeight - codec.viewHeight) >> 1)
                scrollBy(0, 0 - codec.clampedScroll);
            else
                scrollBy(0, codec.contentHeight - codec.viewHeight - codec.clampedScroll);
        }
    }


    /**
     * For each row holding more than one record, applyChoice with whole 1, started from the row's
     * second record, clears the current value of every type-7 record in that row whose FLAG_FIELD
     * 2 is 3. Those fields then read their defaults again.
     */
    public void refreshRows() {
        Vector rows = (Vector) codec.cacheF.get(codec.getPageId());
        Vector row = null;
        int cnt = rows.size();
        for (int j = 0; j < cnt; j++) {
            row = (Vector) rows.elementAt(j);
            if (row.size() > 1) {
                applyChoice((byte[]) row.elementAt(1), 1, -1);
            }
        }
    }


    /**
     * Gathers name/value pairs from every row of the current page with target 6, which applies no
     * type, visibility or link filter. Values come from getItemText in mode 6, where set type-4
     * values are escaped, and type-9 lists give their options' text field 1. Returns {names,
     * values}.
     */
    public String[][] collectPageStrings() {
        Vector rows = (Vector) codec.cacheF.get(codec.getPageId());
        Vector keys = new Vector(), vals = new Vector();
        int n = rows.size();

        for (int i = 0; i < n; i++) {
        	collectLabels((Vector) rows.elementAt(i),null, 6, keys, vals, codec.getPageId());
        }

        String[][] values = new String[][]{new String[keys.size()],
                new String[vals.size()]};
        keys.copyInto(values[0]);
        vals.copyInto(values[1]);
        return values;
    }

    public void onPageIdle() {
    }

    // Restores the focused item from the saved cursor position.
    public void restoreSelection() {
        // Skipped while loadState is positive, or when no cursor was saved (cursorType -1).
        if (codec.loadState > 0 || codec.cursorType == -1)
            return;
        ElementNode[] pNodes = new ElementNode[]{codec.cursorNode};
        int[] idxes = new int[]{codec.cursorIndex};
        // Searches forward from just after the saved position. targetFile and targetIndex receive
        // the hit, or the saved position itself when nothing matched, since a failed search leaves
        // the arrays unchanged.
        byte[] opRes = findMatch(codec.root, null, -4503599342001424L, null,
                pNodes, idxes, 1);
        codec.targetFile = pNodes[0];
        codec.targetIndex = idxes[0];
        if (opRes != null) {
            // cursorType 0 selects the item only when fitNode accepts it; other cursor types go
            // through selectNode, which uses them as the scroll type.
            if (codec.cursorType == 0) {
                if (codec.fitNode(pNodes[0], idxes[0])) {
                    codec.cachedFile = codec.currentPage = pNodes[0];
                    codec.cachedIndex = codec.currentIndex = idxes[0];
                }
            } else {
                selectNode(pNodes[0], idxes[0], codec.cursorType);
            }
        }
    }

    public BrowserCallback getListener() {
        return this.listener;
    }


    /**
     * Mode 2 gives the current value for text-like types, and VALUE_FIELD 0 or null for types 4
     * and 5.
     */
    public String getItemValue(Vector table, byte[] data) {
        return getItemText(table, data, 2);
    }

    public void onSizeChange(int wChg, int hChg) {
    }


    /**
     * Fills the shared DataCodec.table with type-26 fields of row first, then types 9 and 7
     * from every other row of page urlNo. A null row adds nothing from that row and excludes no
     * row. Hashtable.put replaces existing keys, so a later pair with the same name wins.
     */
    public void fillTable(Vector row, byte[] record, int urlNo) {
        Vector vc = (Vector) codec.cacheF.get(urlNo);
        Vector keys = new Vector(), vals = new Vector(), records = new Vector();
        int n = vc.size();

        // Type-26 pairs of row come first, then the type-9 and type-7 pairs of every other row.
        // All three Vectors stay index-aligned, so records gives each pair's source record.
        collectLabels(row, record, 5, keys, vals, records, urlNo);
        for (int i = 0; i < n; i++) {
            Vector other = (Vector) vc.elementAt(i);
            if (row != other)
                collectLabels(other, record, 4, keys, vals, records, urlNo);
        }
        int m = keys.size();

        for (int i = 0; i < m; i++) {
            byte[] source = null;
            if (i < records.size())
                source = (byte[]) records.elementAt(i);
            String name = (String) keys.elementAt(i);
            String tmp = (String) vals.elementAt(i);
            // Type-7 values are stored as typed; other values are expanded first, against the
            // table as filled so far. Example: if a is stored as "x" before b arrives with "$a", b
            // is stored as "x".
            String value = (source != null && source[0] == 7) ? tmp : expandRefs(tmp, 1, 0);
            DataCodec.table.put(name, value);
        }
        // Only the local lists are cleared. DataCodec.table keeps entries from earlier calls and
        // pages until a name is overwritten.
        keys.removeAllElements();
        vals.removeAllElements();
    }


    /**
     * Clears current values for the records of data's row from the second one on. whole 0 clears
     * them all, whole 1 clears only type-7 records whose FLAG_FIELD 2 is 3, and other values clear
     * nothing. Indexes outside the page's table are skipped, and the result is always true.
     */
    public boolean applyChoice(byte[] data, int whole, int urlNo) {
        if (urlNo == -1) {
            urlNo = codec.getPageId();
        }
        Vector row = getItemsAt(data, urlNo);
        int cnt = row.size(), tableSize = ((Vector) codec.bufferMap.get(urlNo)).size();

        boolean clearAll = (whole == 0);
        boolean textFieldsOnly = (whole == 1);

        for (int i = 1; i < cnt; i++) {
            byte[] content = (byte[]) row.elementAt(i);
            short index = (short) readIndex(content);

            if (index >= 0 && index < tableSize) {
                char[][] tb_data = getCharTable((Vector) codec.bufferMap.get(urlNo), index);
                if (clearAll) {
                    tb_data[1] = null;
                } else if (textFieldsOnly && content[0] == 7
                        && ElementNode.findFieldOffset(content, DataCodec.FLAG_FIELD, 2) == 3) {
                    tb_data[1] = null;
                }
            }
        }
        return true;
    }

    /**
     * Scrolls by whole views less one line, so one line stays on screen across the jump. Example:
     * a 480-pixel view with 20-pixel lines and pagesY 1 scrolls 460.
     */
    public boolean scrollPages(int pagesX, int pagesY) {
        int lineHeight = TextMetricsCache.getLineHeight(codec.bufferSize);
        return scrollBy((codec.viewWidth - lineHeight) * pagesX, (codec.viewHeight - lineHeight) * pagesY);
    }


    /**
     * Current value, or the default when unchanged.
     */
    public char[] getCharsOf(Vector table, byte[] data) {
        return getCharsSel(table, data, 1);
    }


    /**
     * Absolute scroll through scrollBy, taking lockCountA and clampedScroll as the current
     * position.
     */
    public boolean scrollTo(int mLeft, int mTop) {
        return scrollBy(mLeft - codec.lockCountA, mTop - codec.clampedScroll);
    }


    public char[][] getCharTableOf(Vector table, byte[] data) {
        return getCharTable(table, (short) readIndex(data));
    }


    /**
     * Handles a type-6 record, which dispatchAction routes here. Hidden records, and flag-2
     * records that built a request through handleToggle, return 0. Otherwise POS_FIELD 1 and 3,
     * string 4 and flag 8 of POS_FIELD 0 go to openFileChooser as {sx, sy, text, popup}. The
     * result is 3 even without a listener.
     */
    public int handleFormField(byte[] data) {
        if (isHidden(data))
            return 0;
        if (handleToggle(data))
            return 0;

        int sx = ElementNode.findFieldOffset(data, DataCodec.POS_FIELD, 1);
        int sy = ElementNode.findFieldOffset(data, DataCodec.POS_FIELD, 3);
        String text = ElementNode.readString(data, DataCodec.POS_FIELD, 4);
        boolean popup = StringUtil.hasFlag(ElementNode.findFieldOffset(data, DataCodec.POS_FIELD, 0), 8);

        if (getListener() != null) {
            Object[] obj = {sx, sy, text, popup};
            getListener().openFileChooser(obj);
        }
        return 3;
    }


    /**
     * Moves lockCountA (x) and clampedScroll (y) by the deltas and clamps each to 0..content -
     * view. A negative maximum, when the content is smaller than the view, ends at 0 because the
     * lower clamp runs last. When shouldZoomOut holds, deltas and view size go through scaleToData
     * first, and x changes only when isRatioExact is false. Returns whether either offset changed.
     * Example: content 1000, view 400 and clampedScroll 500 plus 300 end at 600.
     */
    boolean scrollBy(int xDiff, int yDiff) {
        int saveA = codec.lockCountA, saveB = codec.clampedScroll;
        if (!codec.shouldZoomOut()) {
            if (xDiff != 0) {
                codec.lockCountA += xDiff;
                int max = codec.contentWidth - codec.viewWidth;
                if (codec.lockCountA > max)
                    codec.lockCountA = max;
                if (codec.lockCountA < 0)
                    codec.lockCountA = 0;
            }
            if (yDiff != 0) {
                codec.clampedScroll += yDiff;
                int max = codec.contentHeight - codec.viewHeight;
                if (codec.clampedScroll > max)
                    codec.clampedScroll = max;
                if (codec.clampedScroll < 0)
                    codec.clampedScroll = 0;
            }
        } else {
            int abs = 0, dir = 1;
            if (xDiff != 0) {
                if (codec.shouldZoomOut()) {
                    if (!codec.isRatioExact()) {
                        abs = Math.abs(xDiff);
                        dir = (xDiff > 0) ? 1 : -1;
                        codec.lockCountA = codec.lockCountA + codec.scaleToData(abs) * dir;
                        int max = codec.contentWidth - codec.scaleToData(codec.viewWidth);
                        if (codec.lockCountA > max)
                            codec.lockCountA = max;
                        if (codec.lockCountA < 0)
                            codec.lockCountA = 0;
                    }
                }
            }
            if (yDiff != 0) {
                abs = Math.abs(yDiff);
                dir = (yDiff > 0) ? 1 : -1;
                codec.clampedScroll = codec.clampedScroll + codec.scaleToData(abs) * dir;
                int max = (codec.shouldZoomOut()) ? codec.contentHeight - codec.scaleToData(codec.viewHeight) : codec.contentHeight - codec.viewHeight;
                if (codec.clampedScroll > max)
                    codec.clampedScroll = max;
                if (codec.clampedScroll < 0)
                    codec.clampedScroll = 0;
            }
        }
        return !(saveA == codec.lockCountA && saveB == codec.clampedScroll);
    }

    public boolean allowScrollX(int newX, int oldX) {
        return true;
    }


    /**
     * Flips the first char between '1' and '0', where any other char becomes '1', and stores the
     * result as the current value. setCharsAt drops it to null when it equals the default.
     * handleToggle may then send a request. Example: default "0" with no current value becomes
     * current "1". Returns 1, hidden records included.
     */
    public int toggleCheck(byte[] record, int urlNo) {
        if (isHidden(record)) {
            return 1;
        }
        short index = (short) readIndex(record);
        char[] chars = getCharsAt((Vector) codec.bufferMap.get(urlNo), index);
        chars[0] = (chars[0] == '1') ? '0' : '1';
        setCharsAt(index, chars, urlNo);
        handleToggle(record);
        return 1;
    }

    public boolean allowScrollY(int newY, int oldY) {
        return true;
    }


    /**
     * Only records with flag 2 send a request, through handleCommandBytes for the current tab and
     * page. Returns whether a request was built.
     */
    public boolean handleToggle(byte[] record) {
        return (!hasFlagBit2(record)) ? false : handleCommandBytes(record, BrowserController.getInstance(), BrowserController.getInstance().getCurrentTab(), -1);
    }

    /**
     * A record whose first char is already '1' returns 0 with no change. Otherwise it becomes '1',
     * the other type-5 records of its row with the same field-20 name become '0', handleToggle may
     * send a request, and 2 is returned.
     */
    public int applyCheckRecord(byte[] record, int urlNo) {
        if (isHidden(record)) {
            return 0;
        }
        short index = (short) readIndex(record);
        char[] chars = getCharsAt((Vector) codec.bufferMap.get(urlNo), index);
        if (chars[0] == '1')
            return 0;
        chars[0] = (chars[0] == '1') ? '0' : '1';
        setCharsAt(index, chars, urlNo);
        String name = readString(record);
        Vector vc = getItemsAt(record, urlNo);
        byte[] data = null;
        int cnt = vc.size();
        // Starts at the row's second record, as applyChoice does.
        for (int i = 1; i < cnt; i++) {
            data = (byte[]) vc.elementAt(i);
            // unchecks the other radio buttons of the same group
            if (data[0] == 5 && data != record && name != null && name.equals(readString(data))) {
                setCharsAt((short) readIndex(data), new char[]{'0'}, urlNo);
            }
        }
        handleToggle(record);
        return 2;
    }


    /**
     * Returns null without a row cache or for an out-of-range index, including -1 from indexOfRow.
     */
    public Vector getPageRows(int index, int urlNo) {
        if (codec.cacheF == null)
            return null;
        if (urlNo == -1) {
            urlNo = codec.getPageId();
        }
        Vector rows = (Vector) codec.cacheF.get(urlNo);
        return (index >= 0 && index < rows.size()) ? (Vector) rows.elementAt(index) : null;
    }


    /**
     * PLUGIN_OP field 1 is the plugin id. A plugin with a view gets focus and a "PRESS" event, and
     * the method returns 2; otherwise it returns 0. Exceptions are swallowed and leave the value
     * reached so far.
     */
    public int handlePlugin(byte[] data) {
        int ret = 0;
        try {
            int pluginId = ElementNode.findFieldOffset(data, DataCodec.PLUGIN_OP,1);
            Plugin plugin = codec.getPlugin(pluginId);
            if (plugin == null) {
                ret = 0;
            } else {
                PluginView view = plugin.getPluginView();
                if (view == null) {
                    ret = 0;
                } else {
                    view.requestFocus();
                    codec.getPlugin(pluginId).dispatchEvent("PRESS", null, null);
                    ret = 2;
                }
            }
        } catch (Exception Ex) {
        }
        return ret;
    }


    /**
     * Opens the input editor for a type-7 record. Hidden records, and records that built a request
     * through handleToggle, return early. The value is the field's current text cut to FLAG_FIELD
     * 0 characters, or 100 when that is not positive. Example: size 0 with a 150-character value
     * keeps its first 100 characters. Always returns 0.
     */
    public int handleTextField(byte[] data, int urlNo) {
        if (isHidden(data))
            return 0;
        if (handleToggle(data))
            return 0;

        BrowserController app = BrowserController.getInstance();
        int type = ElementNode.findFieldOffset(data, DataCodec.FLAG_FIELD, 2);
        int size = ElementNode.findFieldOffset(data, DataCodec.FLAG_FIELD, 0);
        String value = getTextAt(data, urlNo);
        if (size <= 0) {
            size = 100;
        }
        if (value.length() > size) {
            value = value.substring(0, size);
        }
        int style;
        // FLAG_FIELD 2 picks the style: 2 gives 2, 3 gives 0x10000, 4 gives 3, and anything else
        // 0. Flag 16 adds 0x20000. Value 3 of FLAG_FIELD 2 is also the one that applyChoice and
        // collectLabelsMeta single out.
        switch (type) {
            case 0:
            case 1:
                style = 0;
                break;
            case 2:
                style = 2;
                break;
            case 3:
                style = 0x10000;
                break;
            case 4:
                style = 3;
                break;
            default:
                style = 0;
                break;
        }
        if (StringUtil.hasFlag(readFlags(data), 16))
            style |= 0x20000;
        // The editor limit is the smaller of the field size and the controller's bufferSize. The
        // two colours come from AppConfig.colors with alpha forced to opaque.
        int maxL = Math.min(size, app.bufferSize);
        int cursor = AppConfig.colors[147] | 0xff000000;
        int color = AppConfig.colors[146] | 0xff000000;
        if (listener != null) {
            int lineMode = ElementNode.findFieldOffset(data, DataCodec.FLAG_FIELD, 1);
            int[] p = new int[4];
            ElementNode page = codec.currentPage;
            codec.computeBounds(page, data, p);
            int mLeft = p[0];
            int mTop = p[1];
            int mWidth = ElementNode.readWidth(data);
            int mHeight = ElementNode.readHeight(data);

            // Scrolls so the field has a 4-pixel margin. The top check runs last, so a field
            // taller than the view keeps its top visible. Example: top 900, height 40, scrollTop 500
            // and view 400 give 944 > 900, which sets the scroll to 544.
            if (mTop + mHeight + 4 > codec.scrollTop + BrowserController.viewHeight) {
                codec.clampedScroll = mTop + mHeight + 4 - BrowserController.viewHeight;
                codec.scrollTop = codec.clampedScroll;
            }

            if (mTop - 4 < codec.scrollTop) {
                codec.clampedScroll = Math.max(0, mTop - 4);
                codec.scrollTop = codec.clampedScroll;
            }

            if (codec.getCallback() != null) {
                BrowserController.getInstance().setImage(null);
                codec.getCallback().requestRedraw();
            }
            // Converted to view coordinates, then scaled up when isScaleSmall holds.
            mLeft -= codec.scrollLeft;
            mTop -= codec.scrollTop;
            if (codec.isScaleSmall()) {
                mLeft = codec.scaleUpSize(mLeft);
                mTop = codec.scaleUpSize(mTop);
                mWidth = codec.scaleUpSize(mWidth);
                mHeight = codec.scaleUpSize(mHeight);
            }
            // Single-line fields (FLAG_FIELD 1 is 1) get newlines replaced by spaces. The editor
            // array holds left, top, width, height, the single-line flag, the text, the scaled
            // font size as text, a flag true only for style bit 0x10000 from type 3, maxL and the
            // two colours.
            String text = (lineMode == 1) ? value.replaceAll("\n", " ") : value;
            Object[] obj = {mLeft, mTop, mWidth, mHeight, (lineMode == 1) ? 1 : 0,
                    text, String.valueOf(codec.scaleUpSize(codec.bufferSize)), style != 0 && (style & 0x10000) == 65536,
                    maxL, cursor, color};
            listener.showInputEditor(obj);
        }
        return 0;
    }


    /**
     * Lists the amount option records starting at offset RANGE_FIELD 0 in the row as {text field
     * 0, text field 2, {checked}}, skipping records that are not type 10. An option is checked
     * when its position i is among the selection chars (multiple list) or equals the first char.
     * Example: offset 3, amount 2 and selection {1} list records 3 and 4, with the second checked.
     * The list goes to showChoiceDialog, or is queued with 5 for multiple lists and 4 otherwise.
     */
    public int handleOptionList(byte[] data, int urlNo) {
        if (isHidden(data))
            return 0;
        Vector vc = getItemsAt(data, urlNo);
        char[] selection = getCharsOf((Vector) codec.bufferMap.get(urlNo), data);
        byte flags = (byte) readFlags(data);
        int item_cnt = ElementNode.findFieldOffset(data, DataCodec.RANGE_FIELD, 0);
        int amount = ElementNode.findFieldOffset(data, DataCodec.RANGE_FIELD, 1);
        byte[] content = null;
        boolean multiple = StringUtil.hasFlag(flags, 8);
        int ext = (multiple ? 5 : 4);
        StringBuffer sb = new StringBuffer();
        Vector options = new Vector(amount);
        String txt = null;
        for (int i = 0; i < amount; i++) {
            boolean isChecked = false;
            content = (byte[]) vc.elementAt(item_cnt + i);
            if (content[0] != 10)
                continue;
            if (multiple) {
                for (int j = 0; j < selection.length; j++) {
                    if (selection[j] == i) {
                        isChecked = true;
                        break;
                    }
                }
            } else {
                isChecked = (i == selection[0]);
            }
            ElementNode.readTextInto(content, DataCodec.sizeTableB, 0, sb);
            txt = sb.toString();
            sb.setLength(0);
            ElementNode.readTextInto(content, DataCodec.sizeTableB, 2, sb);
            String val = sb.toString();
            sb.setLength(0);
            options.addElement(new Object[]{txt, val, new int[]{isChecked ? 1 : 0}});
        }
        if (getListener() != null) {
            getListener().showChoiceDialog(options, multiple);
        } else {
            BrowserWindow.queueRecentItems(options, ext);
        }
        return 3;
    }


    /**
     * lastMode 0, on the current page.
     */
    public Object[] buildBytesArgs(byte[] record) {
        return buildArgsFor(record, 0);
    }


    public boolean hasFlagBit2(byte[] record) {
        return StringUtil.hasFlag(readFlags(record), 2);
    }

    /**
     * No meta, and the current page.
     */
    public Object[] buildArgsFor(byte[] record, int lastMode) {
        return buildArgsFor(record, lastMode, null, null, -1);
    }

    /**
     * Activates the current item. Returns 0 when no valid item is selected or codec.fitNode
     * rejects it. Otherwise the type byte of the item's record (the child itself, or a node's
     * data) picks the handler, page.tabIndex serves as the page number for the per-page tables,
     * and that handler's result is returned, or 1 for link types.
     */
    public int dispatchAction(boolean newWin) {
        ElementNode page = codec.currentPage;
        int index = codec.currentIndex;
        if (page == null || index < 0 || index >= page.childCount)
            return 0;
        if (!codec.fitNode(page, index))
            return 0;
        if (page == null || index == -1)
            return 0;
        byte[] record = null;
        if (!(page.children[index] instanceof byte[]))
            record = ((ElementNode) page.children[index]).data;
        else
            record = (byte[]) page.children[index];
        int ret = 0;
        switch (record[0]) {
            case 4:
                ret = toggleCheck(record, page.tabIndex);
                // After a toggle, flushNode is called for the item.
                codec.flushNode(page, index);
                break;
            case 5:
                ret = applyCheckRecord(record, page.tabIndex);
                // A changed type-5 record also flushes every type-5 sibling in this node with the
                // same name, matching the records applyCheckRecord cleared.
                if (ret != 0) {
                    String name = readString(record);
                    if (StringUtil.isNotEmpty(name)) {
                        for (int i = 0; i < page.childCount; i++) {
                            byte[] item;
                            if (!(page.children[i] instanceof byte[]))
                                item = ((ElementNode) page.children[i]).data;
                            else
                                item = (byte[]) page.children[i];
                            if (item[0] == 5 && name.equals(readString(item)))
                                codec.flushNode(page, i);
                        }
                    }
                }
                break;
            case 6:
                ret = handleFormField(record);
                break;
            case 7:
                ret = handleTextField(record, page.tabIndex);
                break;
            case 9:
                ret = handleOptionList(record, page.tabIndex);
                break;
            case 13:
            case 14:
            case 17:
                dispatchRecord(BrowserController.getInstance().getCurrentTab(), record, newWin, page.tabIndex);
                ret = 1;
                break;
            case 24:
                ret = applyScriptOps(record);
                break;
            case 28:
                ret = handlePlugin(record);
                break;
            case 58:
                // Type 58 reports NaviParams' safety level for the page url to the codec callback.
                this.codec.getCallback().onStatus(NaviParams.getSafetyLevel(codec.url), codec.url);
                ret = 0;
                break;
            default:
                ret = BrowserWindow.dispatchCommand(record, codec);
                break;
        }
        return ret;
    }


    /**
     * Row of page urlNo that holds data by identity, or null when no row holds it.
     */
    public Vector getItemsAt(byte[] data, int urlNo) {
        if (urlNo == -1) {
            urlNo = codec.getPageId();
        }
        return getPageRows(indexOfRow(data, urlNo), urlNo);
    }


    /**
     * True for type 17, and for type 13 when TAG_FIELD 0 is 1 or 3; dispatchType turns these into
     * requests.
     */
    public boolean isSpecialType(byte[] record) {
        switch (record[0]) {
            case 13: {
                int tag = ElementNode.findFieldOffset(record, DataCodec.TAG_FIELD, 0);
                return (tag == 1 || tag == 3);
            }
            case 17: {
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Searches rows and records from the end, comparing by identity, so when a record sits in more
     * than one row the highest row index wins. Returns -1 when the record is absent.
     */
    public int indexOfRow(byte[] record, int urlNo) {
        Vector rows = (Vector) codec.cacheF.get(urlNo);
        Vector row = null;
        for (int i = rows.size() - 1; i >= 0; i--) {
            row = (Vector) rows.elementAt(i);
            for (int j = row.size() - 1; j >= 0; j--) {
                if (row.elementAt(j) == record)
                    return i;
            }
        }
        return -1;
    }

    /**
     * TAG_FIELD 0 of 4 or 5, the two values that notifyState handles.
     */
    public boolean isActionRecord(byte[] record) {
        if (record == null)
            return false;
        int type = ElementNode.findFieldOffset(record, DataCodec.TAG_FIELD, 0);
        return (type == 4 || type == 5);
    }


    /**
     * Only type 13 with TAG_FIELD 0 of 2 qualifies; dispatchType drops the current values of that
     * record's row.
     */
    public boolean isSpecialCode(byte[] record) {
        boolean ret = false;
        switch (record[0]) {
            case 13:
                ret = ElementNode.findFieldOffset(record, DataCodec.TAG_FIELD, 0) == 2 ? true : false;
                break;
        }
        return ret;
    }

    /**
     * True when the field still holds its default: the current value is null or equal in content.
     * A type-7 record with FLAG_FIELD 3 equal to 1 is never counted as unchanged, so collectLabels
     * target 0 drops it.
     */
    public boolean isReadOnly(byte[] record, int urlNo) {
        if (isFlagSet(record))
            return false;
        short type = (short) readIndex(record);
        char[][] tb_data = getCharTable((Vector) codec.bufferMap.get(urlNo), type);
        return tb_data[1] == null || java.util.Arrays.equals(tb_data[0], tb_data[1]);
    }


    /**
     * Current value (mode 2) from page urlNo's table, where -1 means the current page.
     */
    public String getTextAt(byte[] data, int urlNo) {
        int key = urlNo == -1 ? codec.getPageId() : urlNo;
        return getItemText((Vector) codec.bufferMap.get(key), data, 2);
    }


    /**
     * Types 13 and 17, which targets 1 and 2 keep only when the record is the clicked one.
     */
    public boolean isLinkRecord(byte[] data) {
        return data != null
                && (data[0] == 13 || data[0] == 17);
    }


    public boolean isHidden(byte[] ori) {
        return isInvisible(readFlags(ori));
    }

    /**
     * Int field 24 is the record's index into the page's bufferMap list; callers truncate it to
     * short.
     */
    public int readIndex(byte[] data) {
        return ElementNode.readIntOrDefault(data, 24);
    }


    /**
     * True only for type-7 records with FLAG_FIELD 3 equal to 1; null or empty data gives false.
     */
    public boolean isFlagSet(byte[] data) {
        if (data == null || data.length == 0)
            return false;
        return 7 == data[0] ? (1 == ElementNode
                .findFieldOffset(data, DataCodec.FLAG_FIELD, 3) ? true : false) : false;
    }

    /**
     * Flag 1 of the flag word from readFlags.
     */
    public boolean isInvisible(int flags) {
        return StringUtil.hasFlag(flags, 1);
    }

}
