/*
 * Keeps a text selection over the current page's decoded layout. Each caret is an array {node,
 * int[]{column, line}}: column picks a record inside the node and line a character inside a text
 * record, with -1 meaning before the first character. Key and touch input from dispatchTap, tapAt
 * and dragTo funnels into handleEvent, which steps the mode from none to start to end or extend
 * and moves startPos or endPos. collectSelection walks the records between the carets into
 * selectedItems and selectedCount, which buildText and rangeOf read back. runDragLoop waits on
 * this object's monitor until dragHandle sets busy and notifies, then scrolls while the touch
 * stays in an edge zone.
 */
package com.uc.browser2;

import app.ui.TextMeasurer;
import com.uc.app.TextMetricsCache;
import java.util.Vector;

/**
 * Controls text selection in the current browser tab: hit-testing, caret
 * movement by keys and touch, handle dragging and collecting the selected text.
 * Implemented as a singleton.
 */
public class SelectionManager {

    /**
     * handleEvent moves through these modes: NONE waits for a start command, START places
     * startPos, END moves endPos, and EXTEND moves startPos while both carets stay set.
     */
    public static final byte MODE_NONE = 0;
    public static final byte MODE_START = 1;
    public static final byte MODE_END = 2;
    public static final byte MODE_EXTEND = 3;

    /**
     * 53 is one of the two key codes, with 8, that handleEvent and dispatchTap test literally in
     * their tab-key checks.
     */
    public static final byte KEY_TAB_A = 53;

    public static final byte KEY_TAB_B = 53;

    /** Element types that are skipped while moving the caret. */
    public static final long MASK_ALL_CELLS = -4503599358795015L;

    /**
     * Passed to setFlag on the page when a selection starts from MODE_NONE or when it returns to
     * MODE_NONE.
     */
    private static final byte FLAG_DEFAULT = 1;

    public static final byte DIR_FORWARD = 3;

    public static final byte DIR_BACKWARD_ONE = -1;
    public static final byte DIR_NONE = 0;
    public static final byte DIR_STEP_ONE = 1;
    public static final byte DIR_BACK = -1;

    public static final byte SCROLL_ONE = 1;
    public static final byte SCROLL_TWO = 2;
    public static final byte SCROLL_THREE = 3;
    public static final byte SCROLL_FOUR = 4;

    public static final byte STATE_IDLE_A = 0;
    public static final byte STATE_IDLE_B = 1;

    public static final byte HIT_NONE = 0;
    public static final byte HIT_ONE = 1;
    public static final byte HIT_BACK = -1;

    public static final byte ALIGN_START = 0;
    public static final byte ALIGN_TOP = 0;
    public static final byte ALIGN_ONE = 1;
    public static final byte ALIGN_TWO = 2;

    public static final int NO_INDEX = -1;
    public static final int FIRST_INDEX = 0;
    public static final int SECOND_INDEX = 1;

    /** Share of a text run covered by an initial selection. */
    public static final float RATIO_START = 0.6f;

    /** Share of a text run skipped before an initial selection starts. */
    public static final float RATIO_END = 0.2f;

    /** Runs shorter than this are selected completely. */
    public static final int MIN_RUN_LENGTH = 5;

    public static final int PHASE_NONE = 0;
    public static final int PHASE_ONE = 1;

    /**
     * Height of the strip below the touched point that beginSelectionNearby searches first; near
     * the content bottom it is clipped to what is left.
     */
    public static final int MAX_HANDLE_SIZE = 15;

    /**
     * Built when the class is first initialised. The constructor dereferences the current tab and
     * its page without null checks, so both must exist by then.
     */
    private static final SelectionManager INSTANCE = new SelectionManager();

    /**
     * isBelowView and isAboveView read these screen coordinates, and nothing in this class writes
     * them, so callers have to keep them at the latest touch point.
     */
    public static int lastTouchX = 0;
    public static int lastTouchY = 0;
    /** Pause in ms between two steps of the drag scroll loop. */
    public static int retryDelayMs = 200;

    /**
     * Page captured by clearSelection. hitTest measures carets against it, and isOwnerCurrent
     * compares it with the tab's current page.
     */
    private DataCodec currentLayout;

    /*
     * A position is an array { ElementNode node, int[] { column, line } }.
     */
    private Object[] startPos = null;
    private Object[] endPos = null;
    /**
     * Snapshots start as copies of empty positions in clearSelection. collectSelection,
     * isUnchanged and collectRects compare the live carets against them.
     */
    private Object[] startSnapshot = null;
    private Object[] endSnapshot = null;

    /**
     * Records covered by the selection, each as { byte[] record, Integer tabIndex }.
     */
    private Vector selectedItems = null;
    /** Number of selected characters and line breaks. */
    private int selectedCount = 0;

    /** Current mode */
    private byte mode = MODE_NONE;
    /**
     * Set through lock, for example by selectBegin. While set, a start command in MODE_NONE skips
     * placeStartCaret. handleEvent clears it after every event that reaches a page, so a lock
     * lasts for one event.
     */
    private boolean modeLocked = false;

    /** Width of the start handle */
    public byte handleWidthStart = 30;
    /** Height of the start handle above the text */
    public byte handleHeightStart = 30;
    /** Width of the end handle */
    public byte handleWidthEnd = 16;
    /** Height of the end handle below the text */
    public byte handleHeightEnd = 16;

    /** Touch area width around a handle */
    private int handleHitWidth = TextMeasurer.TEXT_SIZE_LARGE * 2;
    /** Touch area height around a handle */
    private int handleHitHeight = (int) (TextMeasurer.TEXT_SIZE_MEDIUM * 2.5);

    private BrowserController browser = null;

    /** The start handle is being used */
    boolean startActive = false;
    /** The end handle is being used */
    boolean endActive = false;

    /**
     * Built by initButtons in the constructor and handed out by getToolBar.
     */
    private MenuController toolBar = null;

    /** The worker thread should scroll */
    private boolean busy = false;
    /** The worker thread is waiting */
    private boolean waiting = false;
    /** Worker thread driving the selection scroll */
    private TaskThread workerThread = null;
    /** X of the last touch. */
    private int touchX = 0;
    /** Y of the last touch. */
    private int touchY = 0;
    /**
     * Holds the caret array itself, startPos or endPos and not a copy, so runDragLoop's
     * adjustScroll calls move the live caret.
     */
    private Object[] dragPos = null;
    /**
     * Vertical step in pixels used by runDragLoop. It is set once from the page that is current at
     * construction.
     */
    private int dragStep = 0;
    /** Height of the top and bottom screen zones that start scrolling */
    private int edgeMargin = BrowserController.screenHeight / 5;
    /** Content height of the document being dragged over */
    private int viewHeight = 0;

    /**
     * Point of the previous event, written at the end of handleEvent; computeDelta measures finger
     * movement from it.
     */
    int lastX = 0;
    int lastY = 0;
    /**
     * hitsHandle sets these to the handle anchor: the caret x, plus the caret top for the start
     * handle or the caret bottom for the end handle. computeDelta then adds finger movement, so a
     * drag follows the handle and not the raw touch point.
     */
    int deltaX = 0;
    int deltaY = 0;

    private SelectionManager() {
        browser = BrowserController.getInstance();
        initButtons();

        DataCodec doc = browser.getCurrentTab().getCurrentPage();
        int lineHeight = TextMetricsCache.getLineHeight(doc.bufferSize);
        // Example: a header size of 4 and a line height of 20 give runDragLoop a step of 24 px.
        dragStep = doc.headerSize + lineHeight;
        handleHitWidth = TextMeasurer.TEXT_SIZE_LARGE * 2;
        handleHitHeight = (int) (TextMeasurer.TEXT_SIZE_MEDIUM * 2.5);
        // This replaces the screen-height fifth from the field initialiser with three medium text
        // sizes.
        edgeMargin = TextMeasurer.TEXT_SIZE_MEDIUM * 3;
    }

    /**
     * Places the start caret on the first selectable element in view.
     */
    private void placeStartCaret(DataCodec dt) {
        // The records at the page's current index. The first one decides whether the element at
        // the top of the view can hold the caret.
        Vector dataset = dt.collectRecords(dt.currentPage, dt.currentIndex, 1);
        // Visible rectangle in content coordinates, as {x, y, width, height}.
        int[] bounding = { dt.scrollLeft, dt.scrollTop, dt.viewWidth, dt.viewHeight };
        boolean in;
        // Labelled block: each branch sets in. If the scan below reaches a type 15 record, break
        // check leaves with in false. With no records, a page for which shouldSkipLayout holds and
        // whose margin corner is in view falls back to selectAt.
        check: {
            if (dataset != null && dataset.size() > 0) {
                byte[] first = (byte[]) dataset.elementAt(0);
                int[] bounds = new int[2];
                dt.computeBounds(dt.currentPage, first, bounds);
                // Only the top-left corner of the first record is tested against the view.
                if (StringUtil.inRect(bounds[0], bounds[1], bounding[0], bounding[1], bounding[2], bounding[3])) {
                    byte[] record = DataCodec.getBytesAt(dt.currentPage, dt.currentIndex);
                    int index = dt.currentIndex;
                    // For a type 14 record, the index advances until the first record whose type
                    // bit is clear in the literal mask of the while condition.
                    if (record[0] == 14) {
                        // Skip to the first usable element inside the block
                        long bit;
                        do {
                            ElementNode page = dt.currentPage;
                            index++;
                            byte[] next = DataCodec.getBytesAt(page, index);
                            // A type 15 record ends the scan without a caret, which drops to the
                            // fallback search below.
                            if (next[0] == 15) {
                                in = false;
                                break check;
                            }
                            bit = 1L << next[0];
                        } while ((~0xfffffeffddd06L & bit) != bit);
                    }
                    // Line -1 puts the caret before the first character of the chosen record.
                    setNodeColumnLine(startPos, dt.currentPage, index, -1);
                    in = true;
                } else {
                    in = false;
                }
            } else if (dt.shouldSkipLayout()
                    && StringUtil.inRect(dt.marginLeft, dt.marginTop, bounding[0], bounding[1], bounding[2], bounding[3])) {
                in = selectAt(dt, dt.marginLeft, dt.marginTop);
            } else {
                in = false;
            }
        }
        if (!in) {
            // Only the top edge moves. With scrollTop 1000 and viewHeight 800, the search
            // rectangle becomes y 1100 and height 700, so its bottom stays at 1800.
            bounding[1] += dt.viewHeight >> 3;
            bounding[3] -= dt.viewHeight >> 3;
            // findSpanPos returns null when nothing matches, and isEmptyPos treats a null array as
            // empty.
            Object[] pos = findSpanPos(dt, bounding, 1);
            if (!isEmptyPos(pos)) {
                copyPos(startPos, pos);
                in = true;
            }
        }
        if (in) {
            // snapScroll runs only after a caret was actually placed.
            snapScroll(dt, startPos);
        }
    }

    /**
     * Entry point used by buildText and selectBegin before they read selectedItems.
     */
    private void refreshSelection(DataCodec dt) {
        collectSelection(dt);
    }

    /**
     * Collects the records between the two carets into the selected items.
     */
    private void collectSelection(DataCodec dt) {
        // The walk runs only when both carets hold a node and at least one of them differs from
        // its snapshot in node, column or line. After clearSelection the snapshots have no node,
        // so any placed caret counts as changed.
        if (dt != null && !isEmptyPos(startPos) && !isEmptyPos(endPos)
                && (!sameSpan(startPos, startSnapshot) || !sameSpan(endPos, endSnapshot))) {
            // The list and the count are rebuilt from scratch on each walk.
            selectedItems.removeAllElements();
            selectedCount = 0;
            if (!samePos(startPos, endPos)) {
                // One-element cursor arrays that findMatch updates in place. Starting at the root
                // with index -1 makes the first call return the first matching record.
                ElementNode[] areas = new ElementNode[1];
                int[] indices = new int[1];
                areas[0] = dt.root;
                indices[0] = -1;
                // Before the range starts, findMatch stops only at records whose type matches
                // either caret's record or has bit 0. Bit 0 is the type 0 that the switch below
                // reads as text.
                long mask = 0L | 1L << getType(startPos) | 1L << getType(endPos) | 1L;
                ElementNode firstNode = null;
                boolean finished = false;
                boolean startFirst = false;
                boolean inside = false;
                byte[] record;
                do {
                    record = dt.decoder.findMatch(dt.root, null, mask, null, areas, indices, 1);
                    if (record != null) {
                        boolean edge;
                        // Once inside, the closing caret is whichever one was not met first.
                        // Meeting it sets finished.
                        if (inside) {
                            edge = isAt(startFirst ? endPos : startPos, areas[0], indices[0]);
                            if (edge) {
                                finished = true;
                            }
                        } else {
                            // Document order, not caret names, decides the opening edge.
                            // startFirst records whether startPos or endPos came first.
                            edge = isAt(startPos, areas[0], indices[0]);
                            if (edge) {
                                inside = true;
                                startFirst = true;
                            } else {
                                edge = isAt(endPos, areas[0], indices[0]);
                                if (edge) {
                                    inside = true;
                                }
                            }
                            if (inside) {
                                // firstNode keeps the node of the first text record. Later text
                                // records compare against it to decide whether a break comes
                                // between them.
                                firstNode = firstNode == null ? areas[0] : firstNode;
                                // The mask is widened with a literal set of further types, so
                                // records inside the range that are not candidate carets are
                                // visited too.
                                mask |= 0x381006L;
                            }
                        }
                        if (inside) {
                            Object[] data;
                            switch (record[0]) {
                                case 0: {
                                    // When a text record sits in a different node from the
                                    // previous text, that node's own record is offered to addStep
                                    // as a break. A type 21 node counts only when it is its
                                    // parent's last child. addStep keeps only break types.
                                    if (firstNode != areas[0] && (firstNode.data[0] != 21
                                            || firstNode.data[0] == 21 && firstNode.parent != null
                                            && firstNode.parent.indexOf(firstNode) == firstNode.parent.childCount - 1)) {
                                        int tabIndex = areas[0] != null ? areas[0].tabIndex : 0;
                                        addStep(firstNode.data, tabIndex);
                                    }
                                    firstNode = areas[0];
                                    // The whole character count of the record, used when it lies
                                    // strictly inside the range.
                                    int length = ElementNode.getTextChars(record, dt, areas[0].tabIndex).length;
                                    int count;
                                    if (!edge) {
                                        count = length;
                                    } else if (finished) {
                                        count = getLine(startFirst ? endPos : startPos) + 1;
                                    } else {
                                        count = length - 1 - getLine(startFirst ? startPos : endPos);
                                    }
                                    selectedCount = count + selectedCount;
                                    data = new Object[] { record, areas[0] != null ? areas[0].tabIndex : 0 };
                                    selectedItems.addElement(data);
                                    break;
                                }
                                case 1:
                                case 19:
                                case 20:
                                case 21: {
                                    // Container types: the walk descends into the child at the
                                    // current index and restarts at -1, so that child's records
                                    // come next.
                                    areas[0] = (ElementNode) areas[0].children[indices[0]];
                                    indices[0] = -1;
                                    int tabIndex = areas[0] != null ? areas[0].tabIndex : 0;
                                    if (record[0] != 21) {
                                        addStep(record, tabIndex);
                                    }
                                    break;
                                }
                                case 2:
                                case 12:
                                    // Types 2 and 12 are offered as breaks directly.
                                    addStep(record, areas[0] != null ? areas[0].tabIndex : 0);
                                    break;
                                default:
                                    // Other record types are stored whole and add nothing to
                                    // selectedCount.
                                    data = new Object[] { record, areas[0] != null ? areas[0].tabIndex : 0 };
                                    selectedItems.addElement(data);
                                    break;
                            }
                        }
                        if (finished) {
                            // Stop right after the closing record has been stored.
                            return;
                        }
                    }
                } while (record != null);
                // Reached when the layout runs out without meeting the closing caret. Whatever was
                // gathered stays.
                return;
            }
            ElementNode node = getNode(startPos);
            byte[] record = DataCodec.getBytesAt(node, getColumn(startPos));
            if (record[0] == 0) {
                selectedCount += Math.abs(getLine(startPos) - getLine(endPos));
            }
            Object[] data = { record, node != null ? node.tabIndex : 0 };
            selectedItems.addElement(data);
        }
    }

    /**
     * The event point also serves as the drag start point given to handleEvent.
     */
    private void dispatch(int eventType, int keyCode, int touchAction, int x, int y, int command) {
        handleEvent(eventType, keyCode, touchAction, x, y, x, y, command);
    }

    /**
     * Scrolls the page so that the given position is inside the view.
     */
    private void snapScroll(DataCodec dt, Object[] point) {
        int[] resulted = getPosition(point, dt);
        int margin = this.edgeMargin;
        // edgeMargin keeps the caret that far from the view edges. With scrollTop 500, a margin of
        // 60 and a caret at y 520, y is -40, and that overshoot goes to hasCodeAt.
        int y = resulted[1] - (dt.scrollTop + margin);
        if (y < 0) {
            dt.hasCodeAt(0, y);
        } else {
            int top = resulted[1];
            // Bottom case: a caret at y 1300 and 20 high, with viewHeight 800, gives 1320 - (500 +
            // 800 - 60) = 80.
            int offset = resulted[2] + top - (dt.scrollTop + dt.viewHeight - margin);
            if (offset > 0) {
                dt.hasCodeAt(0, offset);
            }
        }
    }

    /**
     * Moves a caret by one step for the given key.
     */
    private void moveCursor(DataCodec dt, Object[] pointer, int key) {
        if (isEmptyPos(pointer)) {
            return;
        }
        int direction;
        // Key codes 1, 2, 50 and 52 step backwards, and any other code steps forwards.
        if (key != 1 && key != 2 && key != 50 && key != 52) {
            direction = 1;
        } else {
            direction = -1;
        }
        boolean moveBack = direction == -1;
        // Codes 1, 50, 6 and 56 move by line. The others move by one character or element.
        boolean vertical = key == 1 || key == 50 || key == 6 || key == 56;
        // All probing happens on a clone. The caller's caret changes only through copyPos when a
        // destination is accepted.
        Object[] area = clonePos(pointer);
        ElementNode nde = getNode(area);
        int relativeIndex = getColumn(area);
        int row = getLine(area);
        int[] origin;
        int[] dest;
        // For line moves, origin keeps the starting bounds. dest later holds the first position
        // found on the next line.
        if (vertical) {
            dest = getPosition(area, dt);
            origin = dest;
        } else {
            origin = null;
            dest = null;
        }
        ElementNode[] oldareas = new ElementNode[1];
        int[] indices = new int[1];
        byte[] record = DataCodec.getBytesAt(nde, relativeIndex);
        oldareas[0] = nde;
        indices[0] = relativeIndex;
        boolean entered = false;
        boolean handled = false;
        while (true) {
            // A text record offers one caret step per character, and any other record offers a
            // single step.
            boolean onText = record[0] == 0;
            int numResults;
            char[] str;
            if (onText) {
                str = ElementNode.getTextChars(record, dt, oldareas[0].tabIndex);
                numResults = str.length;
            } else {
                str = null;
                numResults = 1;
            }
            while (true) {
                if (entered) {
                    // On arriving at a new record, a backward move starts at its last character,
                    // or at 0 for non-text. A forward move starts at -1, before its first
                    // character.
                    row = moveBack ? (onText ? str.length - 1 : 0) : -1;
                    entered = false;
                } else if (moveBack && row > -1) {
                    row--;
                } else {
                    // The record is left when stepping back from -1 or forward past the last
                    // character. If no further record exists, the last probed position is kept and
                    // shown.
                    if (moveBack || row >= numResults - 1) {
                        // findMatch advances the oldareas and indices cursor in the given
                        // direction, skipping record types in MASK_ALL_CELLS.
                        record = dt.decoder.findMatch(dt.root, null, MASK_ALL_CELLS, null, oldareas, indices, direction);
                        if (record != null) {
                            entered = true;
                            break;
                        }
                        snapScroll(dt, area);
                        copyPos(pointer, area);
                        return;
                    }
                    row++;
                }
                setNodeColumnLine(area, oldareas[0], indices[0], row);
                if (vertical) {
                    int[] checkRanges = getPosition(area, dt);
                    // Going up, stepping continues until a position lies wholly above the origin
                    // line, which becomes dest. After that it continues while x is still right of
                    // the origin and still on dest's line. Example: from x 120, the caret passes
                    // the previous line's end at x 300, then x 250 and 180, and stops at 110.
                    if (moveBack) {
                        // First reach the previous line, then the closest column on it
                        if (!handled) {
                            handled = isAbove(checkRanges, origin);
                            if (handled) {
                                dest = checkRanges;
                            }
                            continue;
                        }
                        if (checkRanges[0] > origin[0] && !isAbove(checkRanges, dest)) {
                            continue;
                        }
                    } else {
                        // Going down mirrors this: the first position below the origin becomes
                        // dest, and stepping goes on while x is left of the origin on that same
                        // line.
                        if (!handled) {
                            handled = isAbove(origin, checkRanges);
                            if (handled) {
                                dest = checkRanges;
                            }
                            continue;
                        }
                        if (checkRanges[0] < origin[0] && !isAbove(dest, checkRanges)) {
                            continue;
                        }
                    }
                }
                snapScroll(dt, area);
                copyPos(pointer, area);
                return;
            }
        }
    }

    /**
     * Writes into the pos int array in place. pos[1] must not have been nulled by clearPos.
     */
    private void setColumn(Object[] pos, int column) {
        ((int[]) pos[1])[0] = column;
    }

    /**
     * Moves a dragged handle to the given point, or starts the scroll worker
     * when the touch is at the top or bottom of the screen.
     */
    private void dragHandle(Object[] pointer, DataCodec dt, int x, int y, int oldX, int oldY) {
        // Kept for runDragLoop, which stops growing its downward step at this content height.
        viewHeight = dt.contentHeight;
        // Inside the band between edgeMargin and contentHeight - edgeMargin, the handle moves
        // directly or the edge zones start the worker. Outside it, adjustScroll both moves and
        // scrolls.
        if (touchY <= dt.contentHeight - edgeMargin && touchY >= edgeMargin) {
            // The edge zones are tested with the static lastTouchX/lastTouchY, not with
            // touchX/touchY.
            if (!isBelowView() && !isAboveView()) {
                busy = false;
                Object[] result = findBest(dt, x, y);
                if (!isEmptyPos(result)) {
                    int[] bounds = getPosition(result, dt);
                    Object[] other;
                    boolean isStart;
                    if (startPos == pointer) {
                        other = this.endPos;
                        isStart = true;
                    } else {
                        other = startPos;
                        isStart = false;
                    }
                    int[] otherBounds = getPosition(other, dt);
                    // The start may only land left of the end on the same y, or on a higher line;
                    // the end mirrors this. With the end at (200, 400), a start at (150, 400) or
                    // (500, 380) is taken, and one at (250, 400) is not.
                    if (isStart && (bounds[0] < otherBounds[0] && bounds[1] == otherBounds[1] || bounds[1] < otherBounds[1])
                            || !isStart && (bounds[0] > otherBounds[0] && bounds[1] == otherBounds[1] || bounds[1] > otherBounds[1])) {
                        copyPos(pointer, result);
                    }
                }
            } else {
                busy = true;
                this.dragPos = pointer;
                // A live worker is woken only if it is parked in wait. Otherwise a new TaskThread
                // starts with waiting reset.
                if (workerThread != null && workerThread.isAlive()) {
                    synchronized (this) {
                        if (waiting) {
                            notify();
                        }
                    }
                } else {
                    workerThread = new TaskThread(19, null);
                    waiting = false;
                    workerThread.start();
                }
            }
        } else {
            busy = false;
            // Here adjustScroll can scroll, and its result is ignored.
            adjustScroll(dt, pointer, x, y, oldX, oldY);
        }
    }

    private void setNode(Object[] pos, ElementNode node) {
        pos[0] = node;
    }

    private void setNodeColumn(Object[] pos, ElementNode node, int column) {
        setNode(pos, node);
        setColumn(pos, column);
    }

    private void setNodeColumnLine(Object[] pos, ElementNode node, int column, int line) {
        setNode(pos, node);
        setColumn(pos, column);
        setRow(pos, line);
    }

    /**
     * Selects a word range near the given point, trying the touched line first,
     * then the view, below the view and above the view.
     */
    private boolean beginSelectionNearby(DataCodec dt, int[] pos, Object[] one, Object[] other) {
        int x = pos[0];
        int y = pos[1];
        // The first strip is clipped to the content. With contentHeight 1000 and y 990, it is 10
        // high.
        int height = y + MAX_HANDLE_SIZE <= dt.contentHeight ? MAX_HANDLE_SIZE : dt.contentHeight - y;
        Object[] temp = findHit(dt, x, y, new int[] { 0, y, dt.contentWidth, height }, true);
        if (temp == null) {
            // The second try covers the visible part of the page, clipped where the view runs past
            // the content end.
            int viewPart = dt.scrollTop + dt.viewHeight <= dt.contentHeight ? dt.viewHeight : dt.contentHeight - dt.scrollTop;
            temp = findHit(dt, x, y, new int[] { 0, dt.scrollTop, dt.contentWidth, viewPart }, false);
        }
        // Next, everything below the view, and last, everything above it. Each try runs only while
        // nothing was found.
        if (temp == null && dt.scrollTop + dt.viewHeight < dt.contentHeight) {
            int below = dt.contentHeight - (dt.scrollTop + dt.viewHeight);
            temp = findHit(dt, x, y, new int[] { 0, dt.scrollTop + dt.viewHeight, dt.contentWidth, below }, false);
        }
        if (temp == null && dt.scrollTop > 0) {
            temp = findHit(dt, x, y, new int[] { 0, 0, dt.contentWidth, dt.scrollTop }, false);
        }
        // computeBounds turns the nearest hit into a start/end pair; no hit means false.
        return temp != null ? computeBounds(dt, temp, one, other) : false;
    }

    /**
     * Moves the caret to the point nearest to the touch and scrolls if needed.
     */
    private boolean adjustScroll(DataCodec dt, Object[] pointer, int x, int y, int oldX, int oldY) {
        Object[] result = findBest(dt, x, y);
        boolean found;
        // With no position at this y, busy is cleared and false tells runDragLoop to try a larger
        // step.
        if (isEmptyPos(result)) {
            busy = false;
            found = false;
        } else {
            // If the caret cannot move because it is already on this spot, an element at least as
            // tall as the view is scrolled by an eighth of the view toward the drag. With
            // viewHeight 800 that is ±100.
            if (sameSpan(pointer, result)) {
                if (ElementNode.readHeight(DataCodec.getBytesAt(getNode(pointer), getColumn(pointer))) >= dt.viewHeight) {
                    dt.hasCodeAt(0, y - oldY < 0 ? -(dt.viewHeight >>> 3) : dt.viewHeight >>> 3);
                }
            } else {
                int[] bounds = getPosition(result, dt);
                boolean isStart;
                if (startPos == pointer) {
                    isStart = true;
                } else {
                    isStart = false;
                }
                int[] otherBounds = getPosition(isStart ? endPos : startPos, dt);
                // This check needs both coordinates: a start must be left of the end and at or
                // above it. With the end at (200, 400), a start at (150, 380) is taken and one at
                // (250, 380) is not.
                if (isStart && bounds[0] < otherBounds[0] && bounds[1] <= otherBounds[1]
                        || !isStart && bounds[0] > otherBounds[0] && bounds[1] >= otherBounds[1]) {
                    snapScroll(dt, result);
                    copyPos(pointer, result);
                }
            }
            // True whenever some position exists, even if the ordering check rejected it. That
            // ends runDragLoop's retry loop.
            found = true;
        }
        return found;
    }

    /**
     * Picks a middle part of the text run at the given position.
     */
    private boolean computeBounds(DataCodec dt, Object[] pos, Object[] one, Object[] other) {
        ElementNode node = getNode(pos);
        int col = getColumn(pos);
        int row = getLine(pos);
        byte[] record = DataCodec.getBytesAt(node, col);
        if (record == null) {
            return false;
        }
        // Only text records (type 0) give a range. Other types return false.
        if (record[0] == 0) {
            byte[][] records = ElementNode.getSubItems(dt, record, node.tabIndex);
            char[] chars = ElementNode.getTextChars(record, dt, node.tabIndex);
            int min;
            int max;
            search: {
                // Each sub-item's short at offset 10 is the exclusive end of a wrapped line. The
                // line holding row is picked, or the first line when row is -1. With ends 12, 30
                // and 45 and row 20, min is 12 and max is 29.
                if (records != null) {
                    min = 0;
                    for (int i = 0; i < records.length; i++) {
                        int end = DataCodec.readShort(records[i], 10);
                        if (row == -1 || row >= min && row < end) {
                            max = end - 1;
                            break search;
                        }
                        min = end;
                    }
                    // No line contains row, so max -1 fails both checks below.
                    max = -1;
                } else if (chars != null) {
                    max = chars.length - 1;
                    min = 0;
                } else {
                    max = -1;
                    min = -1;
                }
            }
            // A range needs at least two characters on the line, or one character that is not at
            // index 0.
            if (max - min > 0 || min == max && min > 0) {
                int begin;
                // Short lines are selected whole. With min 12 and max 15, begin is 11, so
                // characters 12 to 15 are selected.
                if (max - min < MIN_RUN_LENGTH) {
                    begin = min - 1;
                } else {
                    int len = max - min;
                    // With min 12 and max 29, len is 17 and begin is (int) 15.4 = 15. end is (int)
                    // 25.2 = 25, so characters 16 to 25 are selected.
                    begin = (int) (min + len * RATIO_END);
                    int end = (int) (len * RATIO_START + begin);
                    if (end <= max) {
                        max = end;
                    }
                }
                copyPos(one, pos);
                setRow(one, begin);
                copyPos(other, pos);
                setRow(other, max);
                return true;
            }
            // A one-character line at index 0 selects that character, from -1 to 0.
            if (min == 0 && max == 0) {
                copyPos(one, pos);
                setRow(one, -1);
                copyPos(other, pos);
                setRow(other, max);
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the point is on the handle of the given caret.
     */
    private boolean hitsHandle(Object[] pos, DataCodec dt, int x, int y) {
        int[] bounds = getPosition(pos, dt);
        // Stores the handle anchor for computeDelta before testing the hit.
        deltaX = bounds[0];
        deltaY = pos == startPos ? bounds[1] : bounds[1] + bounds[2];
        // The start area reaches from handleHitHeight above the caret down to its bottom; the end
        // area reaches from the caret top to handleHitHeight below it. With a hit width of 40, a
        // hit height of 50 and a caret at (100, 300) 20 high, the start area is x 80 to 120 and y
        // 250 to 320.
        return pos == startPos
                ? StringUtil.inRect(x, y, (int) (bounds[0] - handleHitWidth * 0.5), bounds[1] - handleHitHeight, handleHitWidth, handleHitHeight + bounds[2])
                : StringUtil.inRect(x, y, (int) (bounds[0] - handleHitWidth * 0.5), bounds[1], handleHitWidth, handleHitHeight + bounds[2]);
    }

    private boolean isSameNode(Object[] pos, byte[] record) {
        // Compares array identity, so it holds only for the very record the caret points at.
        return DataCodec.getBytesAt(getNode(pos), getColumn(pos)) == record;
    }

    /**
     * The bounds of the handle drawn at the given caret.
     */
    private int[] boundsOf(DataCodec dt, Object[] pos, boolean isLeft) {
        int[] handle = new int[4];
        int[] anchor = getPosition(pos, dt);
        // The handle is centred on the caret x. A start handle 30 wide with a caret at (100, 300)
        // 20 high gives x 85, y 270, width 32 and height 50.
        handle[0] = anchor[0] - ((isLeft ? handleWidthStart : handleWidthEnd) >> 1);
        handle[1] = anchor[1] - (isLeft ? handleHeightStart : 0);
        handle[2] = isLeft ? handleWidthStart : handleWidthEnd;
        handle[2] += 2;
        // An end handle 16 wide at the same caret starts at y 300 and is 36 high.
        handle[3] = anchor[2] + (isLeft ? handleHeightStart : handleHeightEnd);
        return handle;
    }

    /**
     * The x, y and height of the given position in the document.
     */
    private int[] getPosition(Object[] pos, DataCodec dt) {
        // Returns {x, y, height} in content coordinates, or null when the caret's record does not
        // exist.
        int[] bounds = null;
        ElementNode node = getNode(pos);
        int index = getColumn(pos);
        int row = getLine(pos);
        byte[] record = DataCodec.getBytesAt(node, index);
        int[] anchor = new int[2];
        if (record != null) {
            bounds = new int[3];
            int x;
            int y;
            if (record[0] == 0) {
                byte[][] lines = ElementNode.getSubItems(dt, record, node.tabIndex);
                char[] str = ElementNode.getTextChars(record, dt, node.tabIndex);
                int size = ElementNode.readIntOrDefault(record, 1);
                // -1 means the record carries no size of its own, so the page default is used.
                if (size == -1) {
                    size = dt.bufferSize;
                }
                int min = 0;
                boolean measure = true;
                if (lines != null) {
                    for (int i = 0; i < lines.length; i++) {
                        int max = DataCodec.readShort(lines[i], 10);
                        // Wrapped lines that do not contain row are skipped. Row -1 takes the
                        // first line.
                        if (row != -1 && (row < min || row >= max)) {
                            min = max;
                            continue;
                        }
                        // A caret after the last character of a line is drawn at the start of the next one
                        if (startActive && row == max - 1 && i < lines.length - 1) {
                            record = lines[i + 1];
                            measure = false;
                        } else {
                            record = lines[i];
                            measure = true;
                        }
                        break;
                    }
                }
                TextMeasurer measurer = TextMetricsCache.getMetricsForSize(size);
                // Measures the characters from the line start through row. Row -1 on the first
                // line measures zero characters. When the caret moved to the next line, no width
                // is added.
                int width = measure ? measurer.measureCharRange(str, min, row - min + 1) : 0;
                dt.computeBounds(node, record, anchor);
                x = anchor[0] + width;
                y = anchor[1];
            } else {
                dt.computeBounds(node, record, anchor);
                // A non-text caret at -1 sits at the element's left edge, and any other line puts
                // it at the right edge.
                x = row == -1 ? anchor[0] : anchor[0] + ElementNode.readWidth(record);
                y = anchor[1];
            }
            bounds[2] = ElementNode.readHeight(record);
            bounds[0] = x;
            bounds[1] = y;
            // Elements higher than the view are reduced to their last 20 pixels
            if (bounds[2] >= dt.viewHeight) {
                // Example: a 900-high element in an 800-high view gets y + 880 and a height of 20.
                bounds[1] += bounds[2] - 20;
                bounds[2] = 20;
            }
        }
        return bounds;
    }

    /**
     * Finds the position nearest to the point inside the given area.
     */
    private Object[] findHit(DataCodec dt, int x, int y, int[] bounding, boolean firstPass) {
        ElementNode[] oldareas = new ElementNode[1];
        int[] relativeIndices = new int[1];
        oldareas[0] = dt.root;
        relativeIndices[0] = -1;
        int distance = Integer.MAX_VALUE;
        Object[] nde = null;
        Object[] tempNde = null;
        byte[] record;
        do {
            // Mask 1L is the bit collectSelection builds for type 0, so only text records inside
            // the area are visited.
            record = dt.decoder.findMatch(dt.root, null, 1L, bounding, oldareas, relativeIndices, 1);
            if (record != null) {
                // The first match seeds the result at its line -1, so any match yields a position.
                if (tempNde == null) {
                    nde = newPos();
                    setNodeColumnLine(nde, oldareas[0], relativeIndices[0], -1);
                    tempNde = newPos();
                }
                setNodeColumn(tempNde, oldareas[0], relativeIndices[0]);
                int max = 0;
                if (record[0] == 0) {
                    max = ElementNode.getTextChars(record, dt, oldareas[0].tabIndex).length - 1;
                }
                for (int i = -1; i <= max; i++) {
                    setRow(tempNde, i);
                    int[] bounds = getPosition(tempNde, dt);
                    int dx = (bounds[0] - x) * (bounds[0] - x);
                    int dy = bounds[1] - y;
                    // Squared distance. A caret at (110, 205) against a touch at (100, 200) scores
                    // 100 + 25 = 125, and the lowest score wins.
                    int temp = Math.abs((bounds[1] - y) * dy + dx);
                    if (temp < distance) {
                        copyPos(nde, tempNde);
                        distance = temp;
                    }
                }
            }
        } while (record != null);
        return nde;
    }

    /**
     * Finds the first (or, backwards, the last) position inside the given area.
     */
    private Object[] findSpanPos(DataCodec dt, int[] refDim, int direction) {
        ElementNode[] oldareas = new ElementNode[1];
        int[] relativeIndices = new int[1];
        int[] bounds = new int[2];
        oldareas[0] = dt.root;
        relativeIndices[0] = -1;
        // Visits each record within refDim, from the start or, with direction -1, from the end.
        while (dt.decoder.findMatch(dt.root, null, MASK_ALL_CELLS, refDim, oldareas, relativeIndices, direction) != null) {
            Vector dataset = dt.collectRecords(oldareas[0], relativeIndices[0], 1);
            if (dataset != null) {
                int count = dataset.size();
                boolean backward = direction == -1;
                for (int i = 0; i < count; i++) {
                    byte[] item = (byte[]) dataset.elementAt(backward ? count - 1 - i : i);
                    dt.computeBounds(oldareas[0], item, bounds);
                    int height = ElementNode.readHeight(item);
                    // Forwards, an item qualifies if its top-left is inside the area or its bottom
                    // reaches the area's bottom edge. Backwards, its bottom-left must be inside.
                    if (backward ? StringUtil.inRect(bounds[0], bounds[1] + height, refDim[0], refDim[1], refDim[2], refDim[3])
                            : StringUtil.inRect(bounds[0], bounds[1], refDim[0], refDim[1], refDim[2], refDim[3])
                                    || bounds[1] + height >= refDim[1] + refDim[3]) {
                        // Forward hits start at -1. Backward hits take the last character of a
                        // text record, or the short at offset 9 minus 1 for a type 120 item.
                        int line = backward ? 0 : -1;
                        if (backward) {
                            if (item[0] == 0) {
                                line = ElementNode.getTextChars(item, dt, oldareas[0].tabIndex).length - 1;
                            } else if (item[0] == 120) {
                                DataCodec.getBytesAt(oldareas[0], relativeIndices[0]);
                                line = DataCodec.readShort(item, 9) - 1;
                            }
                        } else if (item[0] == 120 && i != 0) {
                            byte[] previous = (byte[]) dataset.elementAt(i - 1);
                            if (previous[0] == 120) {
                                line = DataCodec.readShort(previous, 9);
                            }
                        }
                        Object[] dest = newPos();
                        // The position points at the record found, not at the layout item inside
                        // it.
                        setNodeColumnLine(dest, oldareas[0], relativeIndices[0], line);
                        return dest;
                    }
                }
            }
        }
        return null;
    }

    private void dispatchKey(int keyState, int keyCode) {
        // keyState is dropped. Event type 1 makes handleEvent treat this as a key press.
        dispatch(1, keyCode, -1, 0, 0, -1);
    }

    private void setSoftKeys(TaggedLabel left, TaggedLabel right) {
        browser.getCurrentTab().setSoftKeys(left, right);
    }

    private void setRow(Object[] pos, int line) {
        ((int[]) pos[1])[1] = line;
    }

    private boolean handleTouch(int touchAction, int x, int y, int startX, int startY) {
        // Event type -1 with no key makes handleEvent treat this as touch input only.
        return handleEvent(-1, 0, touchAction, x, y, startX, startY, -1);
    }

    /**
     * Handles a key (eventType 1) or touch (touchAction 2 down, 3 move, 4 up)
     * event; command 0 starts and command 1 ends the selection.
     */
    private boolean handleEvent(int eventType, int keyCode, int touchAction, int x, int y, int startX, int startY,
                                int command) {
        // Codes 1, 2, 5, 6, 50, 52, 54 and 56 move a caret through moveCursor.
        boolean isDirectionKey = eventType == 1 && (keyCode == 1 || keyCode == 2 || keyCode == 6 || keyCode == 5
                || keyCode == 50 || keyCode == 52 || keyCode == 56 || keyCode == 54);
        boolean isTabKey = eventType == 1 && (keyCode == 53 || keyCode == 8);
        boolean isKeyType = eventType == 1;
        boolean isTouch = touchAction == 2 || touchAction == 3 || touchAction == 4;
        BrowserWindow w = browser.getCurrentTab();
        if (w != null) {
            DataCodec dt = w.getCurrentPage();
            if (dt != null) {
                byte oldMode = this.mode;
                if (isTouch) {
                    // runDragLoop scrolls relative to this point.
                    this.touchX = x;
                    this.touchY = y;
                }
                boolean handled;
                try {
                    // Command 1 ends the selection whatever the mode.
                    if (command == 1) {
                        exitSelection();
                        handled = true;
                    } else {
                        handled = true;
                        switch (this.mode) {
                            case MODE_NONE:
                                if (command == 0) {
                                    // A start command resets both carets and the list, then places
                                    // the start caret, unless a lock is active.
                                    clearSelection();
                                    this.mode = MODE_START;
                                    if (!modeLocked) {
                                        placeStartCaret(dt);
                                    }
                                }
                                break;
                            case MODE_START:
                                if (isKeyType) {
                                    // A key in MODE_START places the caret first if a touch had
                                    // dropped it.
                                    if (isEmptyPos(startPos)) {
                                        placeStartCaret(dt);
                                    }
                                    if (isTabKey) {
                                        this.mode = MODE_END;
                                        // The tab key turns a single caret into a collapsed range
                                        // and moves on to the end caret.
                                        copyPos(endPos, startPos);
                                    } else if (isDirectionKey) {
                                        moveCursor(dt, startPos, keyCode);
                                    }
                                } else if (isTouch) {
                                    switch (touchAction) {
                                        case 2:
                                            if (!isEmptyPos(startPos)) {
                                                // A touch-down away from the handle drops the
                                                // caret's node, so the next move can place it
                                                // afresh.
                                                if (!hitsHandle(startPos, dt, x, y)) {
                                                    clearNode(startPos);
                                                    startActive = false;
                                                } else {
                                                    startActive = true;
                                                }
                                            } else {
                                                selectAt(dt, x, y);
                                                startActive = true;
                                            }
                                            break;
                                        case 3:
                                            // The first move collapses the end onto the start and
                                            // switches to MODE_END, so this drag extends the end.
                                            if (isEmptyPos(startPos)) {
                                                selectAt(dt, x, y);
                                            }
                                            if (!isEmptyPos(startPos)) {
                                                copyPos(endPos, startPos);
                                                endActive = true;
                                                this.mode = MODE_END;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case MODE_END:
                                if (isKeyType) {
                                    if (isTabKey) {
                                        onConfirm();
                                    } else if (isDirectionKey) {
                                        moveCursor(dt, endPos, keyCode);
                                    }
                                } else if (isTouch) {
                                    switch (touchAction) {
                                        case 2:
                                            // Assignment inside the condition: startActive takes
                                            // the hit result. A hit on the start handle switches
                                            // to EXTEND, a hit on the end handle stays in END, and
                                            // any other touch is left unhandled.
                                            if (startActive = hitsHandle(startPos, dt, x, y)) {
                                                this.mode = MODE_EXTEND;
                                                endActive = false;
                                            } else if (endActive = hitsHandle(endPos, dt, x, y)) {
                                                startActive = false;
                                            } else {
                                                handled = false;
                                            }
                                            break;
                                        case 3:
                                            if (endActive) {
                                                // The new point is the handle anchor plus the
                                                // finger's movement since the last event.
                                                int[] delta = computeDelta(x, y);
                                                dragHandle(endPos, dt, delta[0], delta[1], startX, startY);
                                            } else {
                                                handled = false;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case MODE_EXTEND:
                                if (isKeyType) {
                                    if (isTabKey) {
                                        onConfirm();
                                    } else if (isDirectionKey) {
                                        moveCursor(dt, startPos, keyCode);
                                    }
                                } else if (isTouch) {
                                    switch (touchAction) {
                                        case 2:
                                            // Mirror of MODE_END: a hit on the end handle goes
                                            // back to END.
                                            if (endActive = hitsHandle(endPos, dt, x, y)) {
                                                this.mode = MODE_END;
                                                startActive = false;
                                            } else if (startActive = hitsHandle(startPos, dt, x, y)) {
                                                endActive = false;
                                            } else {
                                                handled = false;
                                            }
                                            break;
                                        case 3:
                                            if (startActive) {
                                                int[] delta = computeDelta(x, y);
                                                dragHandle(startPos, dt, delta[0], delta[1], startX, startY);
                                            } else {
                                                handled = false;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    exitSelection();
                    handled = true;
                }
                modeLocked = false;
                // The page flag is set on the way from NONE into START and on any way back to
                // NONE.
                if (oldMode == MODE_NONE && this.mode == MODE_START || oldMode != MODE_NONE && this.mode == MODE_NONE) {
                    dt.setFlag(FLAG_DEFAULT);
                }
                // Key events store their zero coordinates here too.
                lastX = x;
                lastY = y;
                return handled;
            }
        }
        return false;
    }

    private boolean selectAt(DataCodec dt, int x, int y) {
        Object[] temp = findBest(dt, x, y);
        boolean found;
        if (!isEmptyPos(temp)) {
            // The nearest position at this y becomes the start caret.
            copyPos(startPos, temp);
            found = true;
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Selects the text of the block that starts at the given position.
     */
    private boolean linkRange(DataCodec dt, Object[] pos, Object[] one, Object[] other) {
        boolean result;
        if (dt != null && pos != null && pos[0] != null && pos[1] != null) {
            ElementNode node = (ElementNode) pos[0];
            // pos[1] is read here as an Integer record index.
            int index = (Integer) pos[1];
            byte[] record = DataCodec.getBytesAt(node, index);
            boolean first = false;
            boolean last = false;
            // Only a type 14 record starts a block selection.
            if (record != null && 14 == record[0]) {
                ElementNode[] searchPos = { node };
                int[] bounds = { index };
                while (true) {
                    // Walks the following records with a literal mask. The first text record sets
                    // one at -1, and each text record moves other to its last character. A type 15
                    // record or the end of matches stops the walk.
                    byte[] temp = dt.decoder.findMatch(node, null, 32769L, null, searchPos, bounds, 1);
                    if (temp == null) {
                        break;
                    }
                    if (temp[0] == 0) {
                        if (!first) {
                            setNodeColumnLine(one, searchPos[0], bounds[0], -1);
                            first = true;
                        }
                        char[] chars = ElementNode.getTextChars(temp, dt, searchPos[0].tabIndex);
                        if (chars != null) {
                            setNodeColumnLine(other, searchPos[0], bounds[0], chars.length - 1);
                            last = true;
                        }
                        continue;
                    }
                    if (temp[0] == 15) {
                        break;
                    }
                }
            }
            // Succeeds only if at least one text record was found and its characters were read.
            result = first && last;
        } else {
            result = false;
        }
        return result;
    }

    private boolean isAt(Object[] pos, ElementNode node, int column) {
        // Node and column only, without line: it tests whether the caret sits on this record.
        return getNode(pos) == node && getColumn(pos) == column;
    }

    /** Tells whether the first bounds end above the second ones. */
    private boolean isAbove(int[] one, int[] other) {
        // Touching edges count. Bounds at y 100 and 20 high are above bounds that start at y 120.
        return one[1] + one[2] <= other[1];
    }

    /**
     * Finds the position nearest to the point on the line at y.
     */
    private Object[] findBest(DataCodec dt, int x, int y) {
        ElementNode[] areas = new ElementNode[1];
        int[] indices = new int[1];
        areas[0] = dt.root;
        indices[0] = -1;
        // A 10 px strip across the whole content at y. Elements it crosses are scored like in
        // findHit.
        int[] dim = { 0, y, dt.contentWidth, 10 };
        int dist = Integer.MAX_VALUE;
        Object[] result = null;
        Object[] candidate = null;
        byte[] record;
        do {
            record = dt.decoder.findMatch(dt.root, null, MASK_ALL_CELLS, dim, areas, indices, 1);
            if (record != null) {
                if (candidate == null) {
                    result = newPos();
                    setNodeColumnLine(result, areas[0], indices[0], -1);
                    candidate = newPos();
                }
                setNodeColumn(candidate, areas[0], indices[0]);
                int limit = 0;
                if (record[0] == 0) {
                    limit = ElementNode.getTextChars(record, dt, areas[0].tabIndex).length - 1;
                }
                for (int i = -1; i <= limit; i++) {
                    setRow(candidate, i);
                    int[] bounds = getPosition(candidate, dt);
                    int dx = (bounds[0] - x) * (bounds[0] - x);
                    int dy = bounds[1] - y;
                    int tmp = Math.abs((bounds[1] - y) * dy + dx);
                    if (tmp < dist) {
                        copyPos(result, candidate);
                        dist = tmp;
                    }
                }
            }
        } while (record != null);
        return result;
    }

    private void copyPos(Object[] pos, Object[] source) {
        // Copies the values into pos's own int array. The target must come from newPos or clonePos
        // and must not have been through clearPos.
        setNodeColumnLine(pos, getNode(source), getColumn(source), getLine(source));
    }

    private boolean samePos(Object[] one, Object[] other) {
        // Carets in the same record match even on different lines.
        return getNode(one) == getNode(other) && getColumn(one) == getColumn(other);
    }

    private void clearPos(Object[] pos) {
        if (pos != null) {
            pos[0] = null;
            pos[1] = null;
        }
    }

    private Object[] clonePos(Object[] pos) {
        Object[] copy = newPos();
        copyPos(copy, pos);
        return copy;
    }

    private boolean isEmptyPos(Object[] pos) {
        // A null array or a null node both count as empty.
        return getNode(pos) == null;
    }

    private void clearNode(Object[] pos) {
        // The int array stays, so the column and line survive, but the position counts as empty.
        pos[0] = null;
    }

    private int getType(Object[] pos) {
        // Reads the type byte of the caret's record.
        return DataCodec.getBytesAt(getNode(pos), getColumn(pos))[0];
    }

    /**
     * Adds a line break record, unless the last item already is one.
     */
    private void addStep(byte[] tempRecord, int tmpIndex) {
        // Only types 1, 2, 12, 19, 20 and 21 count as breaks.
        if (tempRecord[0] == 2 || tempRecord[0] == 1 || tempRecord[0] == 12 || tempRecord[0] == 20
                || tempRecord[0] == 19 || tempRecord[0] == 21) {
            boolean add;
            if (selectedItems.size() == 0) {
                add = true;
            } else {
                Object[] lastData = (Object[]) selectedItems.lastElement();
                byte[] last;
                if (lastData != null) {
                    last = (byte[]) lastData[0];
                } else {
                    last = null;
                }
                // A break is skipped if the previous item is already a break or this same record,
                // so nested containers give a single line break.
                add = tempRecord != last && last[0] != 2 && last[0] != 1 && last[0] != 12 && last[0] != 20
                        && last[0] != 19 && last[0] != 21;
            }
            if (add) {
                // Each stored break counts as one selected character, matching the '\n' that
                // buildText writes for it.
                selectedCount++;
                Object[] data = { tempRecord, tmpIndex };
                selectedItems.addElement(data);
            }
        }
    }

    private Object[] newPos() {
        // Fresh positions hold no node and have column and line -1.
        return new Object[] { null, new int[] { -1, -1 } };
    }

    private void exitSelection() {
        clearMode();
        browser.getCurrentTab().showMenu(browser.mainMenu);
        browser.getCurrentTab().setSoftKeys(browser.okLabel, null);
        startActive = false;
        endActive = false;
        modeLocked = false;
        // exitSelection resets the mode, restores the main menu and the OK soft key, drops handle
        // activity and the lock, then calls addPendingFlags.
        browser.addPendingFlags();
    }

    private void onConfirm() {}

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    private String buildText() {
        DataCodec dt = browser.getCurrentTab().getCurrentPage();
        String text;
        if (dt == null) {
            text = "";
        } else {
            // Brings selectedItems up to date with the carets before reading it.
            refreshSelection(dt);
            StringBuffer buffer = new StringBuffer();
            // Carets on the same spot, line included, mean an empty selection, returned as null.
            if (sameSpan(startPos, endPos)) {
                text = null;
            } else {
                if (samePos(startPos, endPos)) {
                    byte[] record = DataCodec.getBytesAt(getNode(startPos), getColumn(startPos));
                    int from = Math.min(getLine(startPos), getLine(endPos)) + 1;
                    int to = Math.max(getLine(startPos), getLine(endPos));
                    if (record[0] == 0) {
                        return buffer.append(ElementNode.getTextChars(record, dt, getNode(startPos).tabIndex), from, to - from + 1)
                                .toString();
                    }
                } else if (selectedItems != null && selectedItems.size() > 0) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        Object[] data = (Object[]) selectedItems.elementAt(i);
                        byte[] record;
                        int tabIndex;
                        if (data != null) {
                            record = (byte[]) data[0];
                            tabIndex = data[1] != null ? ((Integer) data[1]).intValue() : 0;
                        } else {
                            tabIndex = 0;
                            record = null;
                        }
                        // Break records become a newline. Text records add their selected part,
                        // and other records add nothing.
                        if (record[0] != 2 && record[0] != 1 && record[0] != 12 && record[0] != 20 && record[0] != 19
                                && record[0] != 21) {
                            if (record[0] == 0) {
                                char[] chars = ElementNode.getTextChars(record, dt, tabIndex);
                                int from;
                                int to;
                                if (i == 0) {
                                    // The first item starts after whichever caret lies in it. The
                                    // last item ends at its caret, and middle items are taken
                                    // whole.
                                    from = getLine(isSameNode(startPos, record) ? startPos : endPos) + 1;
                                    to = chars.length - 1;
                                } else if (i == selectedItems.size() - 1) {
                                    to = getLine(isSameNode(startPos, record) ? startPos : endPos);
                                    from = 0;
                                } else {
                                    to = chars.length - 1;
                                    from = 0;
                                }
                                buffer.append(chars, from, to - from + 1);
                            }
                        } else {
                            buffer.append('\n');
                        }
                    }
                    // trim drops leading and trailing whitespace, including newlines from breaks
                    // at either end.
                    return buffer.toString().trim();
                }
                // Reached for a same-record caret pair on a non-text record, or with nothing
                // collected.
                text = null;
            }
        }
        return text;
    }

    private void initButtons() {
        // Four labelled items, each taking its text from BrowserApp.MENU_ITEMS and a byte code.
        toolBar = new MenuController(4, 1, browser);
        toolBar.addItem(BrowserApp.MENU_ITEMS[35], (byte) 94, null);
        toolBar.addItem(BrowserApp.MENU_ITEMS[10], (byte) 5, null);
        toolBar.addItem(BrowserApp.MENU_ITEMS[72], (byte) 32, null);
        toolBar.addItem(BrowserApp.MENU_ITEMS[73], (byte) 63, null);
    }

    /** Tells whether the last touch is in the bottom scroll zone. */
    private boolean isBelowView() {
        // With screenHeight 640 and edgeMargin 60, the zone starts at y 580 and is 60 high, across
        // the full width.
        return StringUtil.inRect(lastTouchX, lastTouchY, 0, BrowserController.screenHeight - edgeMargin,
                BrowserController.screenWidth, edgeMargin);
    }

    /** Tells whether the last touch is in the top scroll zone. */
    private boolean isAboveView() {
        return StringUtil.inRect(lastTouchX, lastTouchY, 0, 0, BrowserController.screenWidth, edgeMargin);
    }

    private final void clearSelection() {
        // The first call allocates the arrays. Later calls only clear the nodes and keep the
        // arrays, so references such as dragPos stay valid.
        if (startPos == null) {
            startPos = newPos();
            // Snapshots are copies of empty positions, so collectSelection sees any placed caret
            // as changed.
            startSnapshot = clonePos(startPos);
        } else {
            clearNode(startPos);
            clearNode(startSnapshot);
        }
        if (endPos == null) {
            endPos = newPos();
            endSnapshot = clonePos(endPos);
        } else {
            clearNode(endPos);
            clearNode(endSnapshot);
        }
        if (selectedItems == null) {
            selectedItems = new Vector();
        }
        selectedItems.removeAllElements();
        selectedCount = 0;
        BrowserWindow w = browser.getCurrentTab();
        currentLayout = null;
        if (w != null) {
            // The page is recorded so hitTest and isOwnerCurrent can work on it later.
            currentLayout = w.getCurrentPage();
        }
    }

    public void clearMode() {
        // A mode of NONE also ends runDragLoop's outer loop once that loop wakes.
        mode = MODE_NONE;
        clearPos(startPos);
        clearPos(endPos);
        clearPos(startSnapshot);
        clearPos(endSnapshot);
        // The nulled fields are allocated again by the next clearSelection.
        startPos = null;
        endPos = null;
        startSnapshot = null;
        endSnapshot = null;
        if (selectedItems != null) {
            selectedItems.removeAllElements();
            selectedItems = null;
        }
        selectedCount = 0;
        currentLayout = null;
    }

    public boolean isAtEnd(DataCodec dt) {
        ElementNode[] oldareas = new ElementNode[1];
        int[] relativeIndices = new int[1];
        oldareas[0] = dt.root;
        relativeIndices[0] = -1;
        // True when the page holds no record outside MASK_ALL_CELLS at all; canSelect then refuses
        // selection.
        return dt.decoder.findMatch(dt.root, null, MASK_ALL_CELLS, null, oldareas, relativeIndices, 1) == null;
    }

    public int[] startPosition(DataCodec dt) {
        return dt == null ? null : getPosition(startPos, dt);
    }

    public int[] endPosition(DataCodec dt) {
        return dt == null ? null : getPosition(endPos, dt);
    }

    public boolean containsBytes(byte[] newPoint) {
        if (isActive() && selectedItems != null) {
            int size = selectedItems.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    try {
                        Object[] data = (Object[]) selectedItems.elementAt(i);
                        // Compares array identity, as stored by collectSelection.
                        if (newPoint == (data != null ? (byte[]) data[0] : null)) {
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public boolean selectBegin(DataCodec dt, Object[] newPosition, int[] pointer) {
        // The lock makes the next start command skip placeStartCaret.
        lock();
        Object[] startbounds = newPos();
        Object[] endbounds = newPos();
        // The range is built on fresh arrays, so a failed attempt leaves the current carets
        // untouched.
        boolean result = beginRange(dt, newPosition, pointer, startbounds, endbounds);
        if (result) {
            clearSelection();
            // clearSelection runs first so its empty snapshots make refreshSelection rebuild the
            // list for the new carets.
            startPos = startbounds;
            endPos = endbounds;
            // The new range opens in MODE_END with the start handle active.
            mode = MODE_END;
            startActive = true;
            refreshSelection(dt);
        }
        return result;
    }

    public boolean beginRange(DataCodec dt, Object[] pos, int[] area, Object[] one, Object[] other) {
        // A given position selects its whole block. Without one, the nearest word range to the
        // point in area is used.
        return pos != null ? linkRange(dt, pos, one, other) : beginSelectionNearby(dt, area, one, other);
    }

    public boolean dispatchTap(BrowserWindow container, int keyState, int keyCode) {
        boolean result;
        if (container != null && isActive()) {
            boolean menu;
            // An open dialog menu in state 1 takes every key.
            if (container.dialogMenu != null && container.dialogMenu.state == 1) {
                menu = true;
            } else {
                menu = false;
            }
            // Otherwise caret and tab keys go to handleEvent, and codes -6 and -7 go to the
            // window.
            if (!menu && (keyCode == 1 || keyCode == 2 || keyCode == 6 || keyCode == 5 || keyCode == 50
                    || keyCode == 52 || keyCode == 56 || keyCode == 54 || keyCode == 53 || keyCode == 8)) {
                dispatchKey(keyState, keyCode);
            } else if (menu || keyCode == -6 || keyCode == -7) {
                container.handleKey(keyCode, keyState, new int[] { 0 });
            }
            // While a selection is active, every key counts as consumed, even one that nothing
            // handled.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void resetBusy(int x, int y) {
        // The coordinates are not used.
        busy = false;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Adds the movement since the last event to the dragged handle's point.
     */
    public int[] computeDelta(int currentX, int currentY) {
        int[] delta = new int[2];
        int dx = currentX - lastX;
        int dy = currentY - lastY;
        // Example: an anchor at deltaX 100, with the finger going from x 50 to 58 since the last
        // event, becomes 108.
        deltaX = dx + deltaX;
        deltaY += dy;
        delta[0] = deltaX;
        delta[1] = deltaY;
        return delta;
    }

    public boolean tapAt(int currentX, int currentY) {
        // A touch-down, with the point also passed as the drag start.
        return handleTouch(2, currentX, currentY, currentX, currentY);
    }

    /**
     * Selects the text within the given area and returns it.
     */
    public String selectText(DataCodec dt, int[] rect) {
        String tempSelection = null;
        // Any selection in progress is replaced and, at the end, discarded by clearMode.
        clearSelection();
        // The start comes from the first position searching forward in rect, and the end from
        // searching backward.
        Object[] one = findSpanPos(dt, rect, 1);
        if (!isEmptyPos(one)) {
            copyPos(startPos, one);
            Object[] other = findSpanPos(dt, rect, -1);
            if (!isEmptyPos(other)) {
                copyPos(endPos, other);
                collectSelection(dt);
                tempSelection = buildText();
            }
        }
        clearMode();
        return tempSelection;
    }

    public boolean hitTest(float left, float top) {
        if (currentLayout != null && startPos != null && endPos != null) {
            int vx = currentLayout.scrollLeft;
            int vy = currentLayout.scrollTop;
            int[] spointer = getPosition(startPos, currentLayout);
            int[] epointer = getPosition(endPos, currentLayout);
            // Caret points are converted to screen coordinates by subtracting the scroll offset.
            int sx = spointer[0] - vx;
            int sy = spointer[1] - vy;
            int ex = epointer[0] - vx;
            int ey = epointer[1] - vy;
            // True for points in the text flow between the carets: not above the start line, not
            // left of the start on its line, not below the end line, and not right of the end on
            // its line. A start caret at negative x or y does not exclude points.
            if ((!(left < sx) || sx < 0 || !(top <= spointer[2] + sy)) && (!(top < sy) || sy < 0)
                    && (!(left > ex) || !(top >= ey)) && !(top > epointer[2] + ey)) {
                return true;
            }
        }
        return false;
    }

    public boolean onSoftKey(TaggedLabel key) {
        return false;
    }

    public boolean onEvent(Object event, DataCodec dt) {
        return false;
    }

    public boolean sameSpan(Object[] one, Object[] other) {
        // Unlike samePos, this needs non-null arrays and compares the line as well.
        return one != null && other != null && getNode(one) == getNode(other) && getColumn(one) == getColumn(other)
                && getLine(one) == getLine(other);
    }

    public boolean dragTo(int x, int y, int startX, int startY) {
        // A touch-move event for the current mode.
        return handleTouch(3, x, y, startX, startY);
    }

    public void collectRects(Vector vector) {
        if (vector != null && isActive()) {
            DataCodec dt = browser.getCurrentTab().getCurrentPage();
            switch (mode) {
                case MODE_START:
                    // In MODE_START, only the start handle at its snapshot is added, grown by 1 px
                    // on every side.
                    if (!isEmptyPos(startSnapshot)) {
                        int[] handle = boundsOf(dt, startSnapshot, true);
                        handle[0]--;
                        handle[1]--;
                        handle[2] += 2;
                        handle[3] += 2;
                        vector.addElement(handle);
                    }
                    break;
                case MODE_END:
                case MODE_EXTEND:
                    if (!isEmptyPos(endSnapshot)) {
                        boolean isLeft;
                        // In EXTEND the start handle is the one that moves, and in END the end
                        // handle.
                        if (MODE_EXTEND == mode) {
                            isLeft = true;
                        } else {
                            isLeft = false;
                        }
                        int[] one = boundsOf(dt, isLeft ? startSnapshot : endSnapshot, isLeft);
                        int[] other = boundsOf(dt, isLeft ? startPos : endPos, isLeft);
                        int[] bounds = new int[4];
                        bounds[0] = 0;
                        // A full-width band covers the moving handle's snapshot and current
                        // bounds. With handles at y 300 and y 500, each 36 high, the band starts
                        // at 300 and is 236 high.
                        bounds[1] = Math.min(one[1], other[1]);
                        bounds[2] = dt.viewWidth;
                        int top = one[1];
                        int max = one[3] + top;
                        int min = other[1];
                        bounds[3] = Math.max(max, other[3] + min) - bounds[1];
                        vector.addElement(bounds);
                        // The handle that is not moving is added at its snapshot place.
                        vector.addElement(boundsOf(dt, !isLeft ? startSnapshot : endSnapshot, !isLeft));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public int getLine(Object[] pos) {
        // Missing arrays read as -1, like an unset slot.
        return pos != null && pos[1] != null ? ((int[]) pos[1])[1] : -1;
    }

    public int getColumn(Object[] pos) {
        return pos != null && pos[1] != null ? ((int[]) pos[1])[0] : -1;
    }

    public ElementNode getNode(Object[] pos) {
        return pos == null ? null : (ElementNode) pos[0];
    }

    /**
     * The selected character range { from, to } of a text record.
     */
    public int[] rangeOf(byte[] record, int tmpIndex) {
        DataCodec dtl = browser.getCurrentTab().getCurrentPage();
        int startLine = getLine(startPos);
        int endLine = getLine(endPos);
        // selectedItems must hold at least one item. The first and last records get partial
        // ranges.
        Object[] firstData = (Object[]) selectedItems.elementAt(0);
        byte[] firstRecord = firstData != null ? (byte[]) firstData[0] : null;
        Object[] lastData = (Object[]) selectedItems.elementAt(selectedItems.size() - 1);
        byte[] lastRecord = lastData != null ? (byte[]) lastData[0] : null;
        int[] range;
        if (samePos(startPos, endPos)) {
            range = startLine < endLine ? new int[] { startLine + 1, endLine + 1 } : new int[] { endLine + 1, startLine + 1 };
        } else if (record == firstRecord) {
            char[] chars = ElementNode.getTextChars(record, dtl, tmpIndex);
            int line = getLine(isSameNode(startPos, record) ? startPos : endPos);
            int length = chars.length;
            if (line + 1 > chars.length) {
                range = new int[] { length, length };
            } else {
                range = new int[2];
                line++;
                range[0] = line;
                range[1] = length;
            }
        } else if (record == lastRecord) {
            ElementNode.getTextChars(record, dtl, tmpIndex);
            range = new int[] { 0, getLine(isSameNode(startPos, record) ? startPos : endPos) + 1 };
        } else {
            range = new int[] { 0, ElementNode.getTextChars(record, dtl, tmpIndex).length };
        }
        return range;
    }

    public boolean hasSelection() {
        // Both a mode and an active handle are needed, so a caret placed only by keys does not
        // count.
        return mode != MODE_NONE && (startActive || endActive);
    }

    public int selectionSide() {
        // 0 for the start handle, 1 for the end handle, -1 when neither is active.
        int side = -1;
        if (startActive) {
            side = 0;
        } else if (endActive) {
            side = 1;
        }
        return side;
    }

    public void finish() {
        if (isActive()) {
            // Command 1 leaves selection mode through exitSelection.
            dispatch(-1, 0, -1, 0, 0, 1);
        }
        busy = false;
        // Wakes a parked worker so its loop sees MODE_NONE and ends.
        synchronized (this) {
            if (waiting) {
                notify();
            }
        }
    }

    public boolean isActive() {
        return mode != MODE_NONE;
    }

    public String getSelectedText() {
        return !isActive() ? null : buildText();
    }

    public int getMode() {
        // Returns 0 while inactive, whatever the field holds.
        return isActive() ? mode : 0;
    }

    public int getCount() {
        return isActive() ? selectedCount : 0;
    }

    public void lock() {
        modeLocked = true;
    }

    public void unlock() {
        modeLocked = false;
    }

    public boolean isLocked() {
        return modeLocked;
    }

    /**
     * Is the selection unchanged?
     */
    public boolean isUnchanged() {
        if (isActive()) {
            if (mode == MODE_START) {
                if (!isEmptyPos(startPos)) {
                    // In MODE_START with no caret placed, the result is false.
                    return sameSpan(startPos, startSnapshot);
                }
            } else if (mode == MODE_END || mode == MODE_EXTEND) {
                return sameSpan(startPos, startSnapshot) && sameSpan(endPos, endSnapshot);
            }
        }
        return false;
    }

    public String getVisibleText() {
        DataCodec dt = browser.getCurrentTab().getCurrentPage();
        // Selects and returns the text inside the current view, ending any selection in progress.
        return selectText(dt, new int[] { dt.scrollLeft, dt.scrollTop, dt.viewWidth, dt.viewHeight });
    }

    public String getFullText() {
        DataCodec dt = browser.getCurrentTab().getCurrentPage();
        // The whole content rectangle, with the same side effects.
        return selectText(dt, new int[] { 0, 0, dt.contentWidth, dt.contentHeight });
    }

    public MenuController getToolBar() {
        return toolBar;
    }

    public String takeSelectedText() {
        // The text is read before finish clears the mode, since getSelectedText returns null once
        // inactive.
        String temp = getSelectedText();
        finish();
        return temp;
    }

    /**
     * Tells whether the current page allows text selection.
     */
    public boolean canSelect() {
        BrowserWindow w = browser.getCurrentTab();
        DataCodec doc = w.getCurrentPage();
        // Selection is refused while loading, when the page needs zooming out, without a valid
        // size, or when the page has no selectable record.
        return !w.isLoading() && !doc.shouldZoomOut() && doc.hasValidSize() && !isAtEnd(doc);
    }

    /**
     * Worker loop: while a handle is dragged in the top or bottom zone of the
     * screen, scrolls the page and moves the handle along.
     */
    public void runDragLoop() {
        // The page is read once. A page change during the loop is not picked up.
        DataCodec dt = browser.getCurrentTab().getCurrentPage();
        while (mode != MODE_NONE) {
            if (!busy) {
                try {
                    synchronized (this) {
                        waiting = true;
                        // busy and the mode are checked again under the monitor, so a notify sent
                        // between the outer check and wait is not lost.
                        if (!busy && mode != MODE_NONE) {
                            wait();
                        }
                    }
                } catch (Exception e) {
                }
                // Re-checks the mode and busy after each wake-up.
                continue;
            }
            if (isAboveView()) {
                // Tries one dragStep above the touch, then two, three and so on steps until some
                // position is found or the probe reaches y 0. With dragStep 24 and touchY 100, it
                // probes 76, 52, 28 and 4, then stops at 120, leaving touchY at -20.
                boolean moved = adjustScroll(dt, dragPos, touchX, touchY - dragStep, touchX, touchY);
                int step = dragStep;
                int iterations = 1;
                while (!moved) {
                    iterations++;
                    step = dragStep * iterations;
                    if (touchY - step <= 0) {
                        break;
                    }
                    moved = adjustScroll(dt, dragPos, touchX, touchY - step, touchX, touchY);
                }
                // The probe point moves up by the last step, so the next pass reaches further even
                // though the finger stays put.
                touchY -= step;
                browser.addPendingFlags();
                // The zone test uses the static touch point, which this loop never changes, so
                // scrolling goes on until the finger leaves the zone or busy is cleared.
                StringUtil.sleep(retryDelayMs);
                continue;
            }
            if (isBelowView()) {
                boolean moved = adjustScroll(dt, dragPos, touchX, dragStep + touchY, touchX, touchY);
                int step = dragStep;
                int iterations = 1;
                while (!moved) {
                    // Downwards, each failed probe first passes the step to hasCodeAt, and probing
                    // stops at the content height stored by dragHandle.
                    dt.hasCodeAt(0, step);
                    iterations++;
                    step = dragStep * iterations;
                    if (touchY + step >= viewHeight) {
                        break;
                    }
                    moved = adjustScroll(dt, dragPos, touchX, touchY + step, touchX, touchY);
                }
                touchY = step + touchY;
                browser.addPendingFlags();
                StringUtil.sleep(retryDelayMs);
            }
        }
    }

    public boolean isOwnerCurrent() {
        // False once the tab shows a different page from the one clearSelection recorded.
        return browser != null && browser.getCurrentTab() != null
                && currentLayout == browser.getCurrentTab().getCurrentPage();
    }

    public void setModeOne() {
        // Sets the mode alone, without the caret placement or page flag that handleEvent adds.
        mode = MODE_START;
    }

    public boolean isModeOne() {
        return mode == MODE_START;
    }

    public void resetMode() {
        // Sets the mode alone, leaving the carets and the list as they are, unlike clearMode.
        mode = MODE_NONE;
    }
}
