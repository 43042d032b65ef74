/*
 * Keeps a menu tree whose children form rings under a fixed root, and moves a focused node through
 * that tree from key and pointer input. Items are built with the addItem variants, which link each
 * node into its parent's ring and record it in a flat list. The attach method binds the menu to a
 * window, saves that window's soft keys and focuses the first top-level entry. Input then changes
 * focusItem sideways through a ring (moveSelection) or across levels (moveDepth), and activating a
 * leaf closes the menu and sends its command to the display controller. The close method restores
 * the saved soft keys and drops the window, so any method that reads host needs attach to have run
 * first.
 */
package com.uc.browser2;

import com.uc.app.TextMetricsCache;

import java.util.Stack;
import java.util.Vector;

/**
 * Holds a tree of menu nodes under a fixed root and tracks the focused node. Each parent's
 * children form a ring linked by next, with previous used as the backward link.
 */
public class MenuController {
    /**
     * The mode picks how updateSelectable refreshes item visibility and how a chosen leaf is sent
     * on: non-negative modes call dispatchKey, negative modes call onCommand, and MODE_MENU passes
     * the item's level to the current tab's handleKey.
     */
    public static final byte MODE_TREE   = 1;
    public static final byte MODE_DIRECT = 0;
    public static final byte MODE_TOGGLE = -120;
    public static final byte MODE_LIST   = -122;
    public static final byte MODE_GRID   = -121;
    public static final byte MODE_MENU   = -125;
    public static final byte MODE_PANEL  = -124;
    /**
     * In MODE_MENU a key code is turned into a sibling index by its position here, so '0' picks
     * the first sibling and '#' the twelfth.
     */
    public static String     KEY_CHARS   = "0123456789*#";
    public static int        IDLE_TIMEOUT = 60;
    /**
     * Outside MODE_MENU a key code is mapped here, so '1' picks the first sibling and '9' the
     * ninth.
     */
    public static final String DIGIT_KEYS = "123456789";
    /**
     * Every node created by addItem, in creation order; reset walks this list to unlink the nodes.
     */
    Vector            items       = null;
    BrowserController display     = null;
    /**
     * Set by attach and cleared by close, so it is non-null only while the menu is shown.
     */
    BrowserWindow     host        = null;
    /**
     * Soft key commands read from the host on attach and handed back to it on close.
     */
    TaggedLabel       startToken  = null;
    TaggedLabel       endToken    = null;
    byte              mode        = 0;
    byte              style       = 0;
    /**
     * Set to 1 by attach and back to 0 by close and reset; onKeyPressed and reset use it to decide
     * whether to close.
     */
    byte              state       = 0;
    /**
     * The root is never focused by moveDepth; its children are the top-level entries, and moving
     * up from one of them closes the menu.
     */
    TreeNode          rootItem    = null;
    TreeNode          focusItem   = null;
    /**
     * True when updateSelectable found no visible sibling; while set, moveSelection does nothing
     * and onKeyPressed reacts only to going up or closing.
     */
    boolean           focusLost   = false;
    /**
     * The current position; drawItems copies it into savedX and savedY on each pass.
     */
    int               x           = -1;
    int               y           = -1;
    int               savedX      = -1;
    int               savedY      = -1;
    public static final int STYLE_SINGLE = 1;
    public static final int MAX_ITEMS    = 10;
    public static final int SCROLL_STEP  = 6;
    public static final int KEY_FIRE     = 5;
    
    /**
     * itemCount only sets the starting capacity of the items vector; mode and style are narrowed
     * to byte, so values outside -128..127 would wrap.
     */
    public MenuController(int itemCount, int mode, int style, BrowserController comp) {
        this.items = new Vector(itemCount);
        this.rootItem = new TreeNode();
        this.display = comp;
        this.mode = (byte)mode;
        this.style = (byte)style;
        this.rootItem.label = "root";
    }
    
    /**
     * Uses style 0.
     */
    public MenuController(int itemCount, int mode, BrowserController comp) {
        this(itemCount, mode, 0, comp);
    }
    
    /**
     * Uses mode 0, which is MODE_DIRECT.
     */
    public MenuController(int itemCount, BrowserController comp) {
        this(itemCount, 0, comp);
    }

    /**
     * Cleared once showKeyHint loads a hint, so each controller shows at most one.
     */
    private boolean labelPending = true;
    
    /**
     * Marks every node's bounds as -1 so that hitTest skips nodes not laid out in the coming draw
     * pass.
     */
    private final void resetLayout() {
        this.clearItemBounds(this.rootItem);
    }

    // Refreshes the enabled state of the focused item's siblings and focuses the first enabled one.
    private final void updateSelectable() {
        new Vector(10);
        // collectSiblings reads focusItem.parent, so at least one item must sit under the root
        // before attach sets focus to the root's first child.
        Vector siblings = this.collectSiblings(this.focusItem);
        final DataCodec region = this.host.getCurrentPage();
        for (int i = 0; i < siblings.size(); ++i) {
            final TreeNode treeNode = (TreeNode)siblings.elementAt(i);
            // MODE_PANEL has no case here, so in that mode nodes keep whatever visible flag they
            // already have.
            switch (this.mode) {
                case MODE_DIRECT: 
                case MODE_TREE: {
                    this.prepareItem(treeNode, region);
                    break;
                }
                case MODE_TOGGLE: {
                    this.measureItem(treeNode, region);
                    break;
                }
                case MODE_GRID: {
                    this.updateSubmenuState(treeNode);
                    break;
                }
                case MODE_LIST: {
                    this.guardItem(treeNode);
                    break;
                }
                case MODE_MENU: {
                    this.updateCommandState(treeNode, region);
                    break;
                }
            }
        }
        // Example: siblings A (hidden), B (visible), C give index 1, so B gets focus; with none
        // visible the focus stays put and focusLost becomes true.
        int selIdx = -1;
        for (int i = 0; i < siblings.size(); ++i) {
            if (((TreeNode)siblings.elementAt(i)).visible) {
                selIdx = i;
                break;
            }
        }
        if (selIdx != -1) {
            this.focusItem = (TreeNode)siblings.elementAt(selIdx);
        }
        this.focusLost = (selIdx == -1);
        siblings.removeAllElements();
    }

    // Returns -1 for a miss, 998/999 for the scroll areas above/below a list,
    // 10001 when a submenu is open, 1000 for an enabled item and 1001 for a disabled one.
    private final int hitTest(TreeNode treeNode, int x, int y) {
        if (treeNode == null) {
            return -1;
        }
        // The parent's first child gives the column's horizontal extent: with boundX 10 and
        // boundWidth 50, an x of 70 misses the whole column.
        final TreeNode firstChild = treeNode.parent.firstChild;
        if (firstChild.boundX >= 0 && (x < firstChild.boundX || x > firstChild.boundX + firstChild.boundWidth)) {
            return -1;
        }
        // Only a parent of kind 1 gets scroll bands above and below its rows.
        final boolean hasScrollBands = treeNode.parent.kind == 1;
        boolean firstRow = true;
        // Each band is half a text line high, so a 20-pixel line height gives 10-pixel bands.
        final int bandHeight = TextMetricsCache.getLineHeight(TextMetricsCache.getDefaultSizeMode()) >> 1;
        TreeNode row = firstChild;
        do {
            if (row.boundX > -1) {
                if (hasScrollBands) {
                    // firstRow is true only until the first laid-out row is reached, so only that row
                    // has a band above it.
                    if (firstRow && y >= row.boundY - bandHeight && y < row.boundY) {
                        // With no laid-out child of treeNode the band scrolls the list; otherwise
                        // treeNode's submenu is open and the band is reported as 10001.
                        if (treeNode.firstChild == null || treeNode.firstChild.boundX <= -1) {
                            return 998;
                        }
                        return 10001;
                    }
                    else {
                        firstRow = false;
                        // Only a laid-out row whose ring successor is not laid out has the band
                        // below it.
                        if (row.next.boundX < 0 && y >= row.boundY + row.boundHeight && y < row.boundY + row.boundHeight + bandHeight) {
                            if (treeNode.firstChild == null || treeNode.firstChild.boundX <= -1) {
                                return 999;
                            }
                            return 10001;
                        }
                    }
                }
                if (StringUtil.inRect(x, y, row.boundX, row.boundY, row.boundWidth, row.boundHeight)) {
                    // A hidden row reports 1001 and leaves focus unchanged; a visible row takes
                    // the focus and clears focusLost.
                    if (!row.visible) {
                        return 1001;
                    }
                    this.focusItem = row;
                    this.focusLost = false;
                    return 1000;
                }
            }
            // The walk goes once around the ring and stops on returning to the first child.
            row = row.next;
        } while (row != firstChild);
        return -1;
    }
    
    private final void layoutItem(TreeNode treeNode, OffsetCanvas canvasWrapper, boolean flag) {
    }
    
    private final void prepareItem(TreeNode treeNode, DataCodec pageRegion) {
    }
    
    /**
     * Can only clear the visible flag, never set it, so the caller must set it to true first.
     */
    private final void updateItemEnabled(DataCodec pageRegion, TreeNode treeNode) {
        if (pageRegion == null || pageRegion.currentPage == null || pageRegion.currentIndex == -1) {
            treeNode.visible = false;
            return;
        }
        Vector vector = pageRegion.collectRecords(pageRegion.currentPage, pageRegion.currentIndex, 0);
        if (vector == null || vector.size() <= 0) {
            treeNode.visible = false;
            return;
        }
        // Only the first collected record is checked: its first byte must pass isTagC, and its
        // width is compared with BrowserController.barWidth unless the region is in mode one.
        final byte[] array = (byte[])vector.elementAt(0);
        final int width = ElementNode.readWidth(array);
        if (!DataCodec.isTagC(array[0]) || pageRegion.hasFlag(3) || AppConfig.focusMode == 0 || (!pageRegion.isModeOne() && (this.host.isLoading() || width <= BrowserController.barWidth))) {
            treeNode.visible = false;
        }
    }
    
    private final void measureItem(TreeNode treeNode, DataCodec pageRegion) {
    }
    
    /**
     * Starts visible and hides by level; levels with no case stay visible.
     */
    private final void updateCommandState(TreeNode treeNode, DataCodec pageRegion) {
        treeNode.visible = true;
        final DataCodec region = this.host.getCurrentPage();
        switch (treeNode.level) {
            case -1021:
            case -1020:
            case -1013:
            case -1012:
            case -1011:
            case -1009:
            case -1006:
            case -1005:
            case -1003:
            case -1001: {
                // These levels are hidden while the host has a positive window type, is loading,
                // is modal (state 1), or the page region has flag C.
                if (this.host.windowType > 0 || this.host.isLoading() || pageRegion.hasFlagC() || this.host.modalState == 1) {
                    treeNode.visible = false;
                }
                break;
            }
            case -1008: {
                // This level has one more condition: it also needs an active index on
                // BrowserController.
                if (!BrowserController.hasActiveIndex()) {
                    treeNode.visible = false;
                }
                if (this.host.windowType > 0 || this.host.isLoading() || pageRegion.hasFlagC() || this.host.modalState == 1) {
                    treeNode.visible = false;
                }
                break;
            }
            case -1007:
            case -1004: {
                // Hidden unless the display holds more than one window.
                if (this.display.windows.size() <= 1) {
                    treeNode.visible = false;
                }
                break;
            }
            case -1002: {
                // Hidden without a current page and index, or when the byte at that index does not
                // pass isTagD.
                if (region.currentPage == null || region.currentIndex == -1) {
                    treeNode.visible = false;
                    break;
                }
                if (!DataCodec.isTagD(DataCodec.getBytesAt(region.currentPage, region.currentIndex)[0])) {
                    treeNode.visible = false;
                }
                break;
            }
        }
    }
    
    /**
     * Example: command 14 sits at position 3, so KEY_SHORTCUT_HINTS[3] is loaded; a command not in
     * the array leaves labelPending set.
     */
    private final void showKeyHint(final int command) {
        if (this.labelPending) {
            // The key code is matched to a position in this array, and that position indexes
            // BrowserApp.KEY_SHORTCUT_HINTS. labelPending limits this to one hint per controller.
            final int[] hintCommands = { 1, 11, 12, 14, 23, 21, 4, 28, 13 };
            boolean found = false;
            int hintIndex = -1;
            for (int i = 0; i < hintCommands.length; ++i) {
                if (command == hintCommands[i]) {
                    found = true;
                    hintIndex = i;
                    break;
                }
            }
            if (found) {
                this.display.loadUrl(BrowserApp.KEY_SHORTCUT_HINTS[hintIndex]);
                this.labelPending = false;
            }
        }
    }
    
    /**
     * Clears the first child's subtree first, then recurses into the next sibling, so each sibling
     * in a ring adds one level of call depth.
     */
    private final void clearItemBounds(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        if (treeNode.firstChild != null) {
            this.clearItemBounds(treeNode.firstChild);
        }
        // Stopping when next wraps back to the parent's first child keeps each ring from being
        // visited twice.
        if (treeNode.next != null && treeNode.next != treeNode.parent.firstChild) {
            this.clearItemBounds(treeNode.next);
        }
        treeNode.boundX = -1;
        treeNode.boundY  = -1;
        treeNode.boundWidth  = -1;
        treeNode.boundHeight  = -1;
    }
    
    private final void guardItem(TreeNode treeNode) {
    }
    
    /**
     * Casts the current tab's view controller to FileBrowser, so this mode needs a FileBrowser tab
     * or the cast throws; depths 0 and 102 need canModify, and depth 3 needs hasFileName.
     */
    private final void updateSubmenuState(TreeNode treeNode) {
        treeNode.visible = true;
        switch (treeNode.depth) {
            case 0:
            case 102: {
                if (!((FileBrowser)this.display.getCurrentTab().viewController).canModify()) {
                    treeNode.visible = false;
                }
                break;
            }
            case 3: {
                if (!((FileBrowser)this.display.getCurrentTab().viewController).hasFileName()) {
                    treeNode.visible = false;
                }
                break;
            }
        }
    }
    
    public final void onPointerPressed(final int x, final int y) {
        if (this.focusItem == null) {
            return;
        }
        // Holds the path from the focus up to, but not including, the root. Example: focus C in
        // the submenu of top-level B gives [C, B], so C's ring is tested before B's.
        final Vector<TreeNode> vector = new Vector<TreeNode>();
        TreeNode treeNode = this.focusItem;
        do {
            vector.addElement(treeNode);
            treeNode = treeNode.parent;
        } while (treeNode != null && treeNode != this.rootItem);
        int hitTest = -1;
        while (vector.size() != 0) {
            // The first level that reports anything other than a miss wins; misses are removed
            // from the front until none remain.
            if ((hitTest = this.hitTest(vector.elementAt(0), x, y)) > -1) {
                break;
            }
            vector.removeElementAt(0);
        }
        vector.removeAllElements();
        // A miss closes the menu, 998 and 999 scroll up and down as keys 1 and 6, and 1000
        // activates the row hitTest just focused as key 8; 1001 and 10001 take no action here.
        if (hitTest == -1) {
            this.close();
        }
        else if (hitTest == 998) {
            this.onKeyPressed(1);
        }
        else if (hitTest == 999) {
            this.onKeyPressed(6);
        }
        else if (hitTest == 1000) {
            this.onKeyPressed(8);
        }
    }
    
    public final void activateCurrent() {
        if (this.focusItem == null) {
            return;
        }
        // A hidden focus cannot be activated.
        if (!this.focusItem.visible) {
            return;
        }
        // -125 is MODE_MENU: the menu closes first, then the tab gets the item's level with action
        // 2.
        if (this.mode == -125) {
            this.close();
            final int[] array = { 0 };
            this.display.getCurrentTab().handleKey(this.focusItem.level, 2, array);
            return;
        }
        // Read before close, since close drops host but display stays usable.
        final byte depth = this.focusItem.depth;
        if (this.focusItem.firstChild == null) {
            this.close();
            // A leaf of depth -128 closes the menu without sending anything.
            if (depth == -128) {
                return;
            }
            if (this.mode >= 0) {
                this.display.dispatchKey(depth);
            }
            else {
                this.display.onCommand(this.mode, depth, null);
            }
            // The one-time key hint is shown only in MODE_DIRECT.
            if (this.mode == 0) {
                this.showKeyHint(depth);
            }
        }
        else {
            // A node with children opens its submenu instead of closing the menu.
            this.moveDepth(1);
        }
    }
    
    /**
     * Needs host to be set; the window's dialogMenu is cleared only if it still points to this
     * menu.
     */
    public final void close() {
        this.state = 0;
        this.host.setSoftKeys(this.startToken, this.endToken);
        if (this.host.dialogMenu == this) {
            this.host.dialogMenu = null;
        }
        this.host = null;
    }
    
    public final TreeNode addItem(final String label, final byte depth, final TreeNode parent) {
        // Uses level 0.
        return this.addItem(label, 0, depth, parent);
    }
    
    public final TreeNode addItem(final String label, final int level, final byte depth, final TreeNode parent) {
        final TreeNode node = new TreeNode();
        node.label = label;
        node.level = level;
        node.depth = depth;
        // A null parent places the node at the top level under the root.
        this.linkItem(node, (parent == null) ? this.rootItem : parent);
        this.items.addElement(node);
        return node;
    }

    // Appends the node to the parent's circular child list.
    public final void linkItem(final TreeNode treeNode, final TreeNode parent) {
        // A null node is ignored, but the parent must not be null.
        if (treeNode == null) {
            return;
        }
        treeNode.parent = parent;
        if (parent.firstChild != null) {
            TreeNode next;
            // Walks to the current tail. Example: with children A, B, adding C sets B.next = C,
            // A.previous = C, C.previous = B and C.next = A.
            for (next = parent.firstChild; next.next != next.parent.firstChild; next = next.next) {}
            next.next = treeNode;
            parent.firstChild.previous = treeNode;
            treeNode.previous = next;
            treeNode.next = parent.firstChild;
        }
        else {
            // A first child forms a ring of one, pointing to itself both ways.
            parent.firstChild = treeNode;
            treeNode.next = treeNode;
            treeNode.previous = treeNode;
        }
    }
    
    public final TreeNode addSelectableItem(final String label, final byte depth, final TreeNode parent) {
        final TreeNode item = this.addItem(label, depth, parent);
        // Same as addItem but marks the node with kind 8.
        item.kind = 8;
        return item;
    }
    
    /**
     * Keys go to a digit or star shortcut first, then to the switch below; only navigation within
     * a ring skips the full repaint flags.
     */
    public final void onKeyPressed(final int key) {
        if (this.focusItem == null) {
            // With nothing focused the menu closes if attached; no flags are flushed.
            if (this.state == 1) {
                this.close();
            }
            return;
        }
        boolean repaintAll;
        if (this.focusLost) {
            // While focusLost is set, keys 2 and 42 ('*') go up a level and -7 closes; any other
            // key only repaints.
            if (key == 2 || key == 42) {
                this.moveDepth(-1);
                this.focusLost = false;
            }
            if (-7 == key) {
                this.close();
                this.focusLost = false;
            }
            repaintAll = true;
        }
        else if (KeyCanvas.isDigitOrStar(key)) {
            // Outside MODE_MENU, '*' (42) goes up a level and '#' (35) goes down, instead of
            // picking a sibling.
            if (this.mode != MODE_MENU && (key == 35 || key == 42)) {
                this.moveDepth(key == 42 ? -1 : 1);
                repaintAll = true;
            }
            else {
                final Vector siblings = this.collectSiblings(this.focusItem);
                int index;
                if (this.mode == MODE_MENU) {
                    // Example: '3' (51) outside MODE_MENU gives index 2 and picks the third
                    // sibling in the ring.
                    index = KEY_CHARS.indexOf(key);
                }
                else {
                    index = DIGIT_KEYS.indexOf(key);
                }
                TreeNode target;
                // An unmapped key, an index past the ring or a hidden target returns at once, with
                // no repaint and no flush.
                if (index == -1 || index >= siblings.size() || !(target = (TreeNode)siblings.elementAt(index)).visible) {
                    return;
                }
                this.focusItem = target;
                if (this.mode == MODE_MENU) {
                    this.close();
                    // MODE_MENU shortcuts pass action 0, unlike activateCurrent, which passes 2.
                    this.display.getCurrentTab().handleKey(this.focusItem.level, 0, new int[1]);
                }
                else {
                    // Handles a leaf the same way activateCurrent does, but never shows the key
                    // hint.
                    final byte depth = this.focusItem.depth;
                    if (this.focusItem.firstChild == null) {
                        this.close();
                        if (depth != -128) {
                            if (this.mode >= 0) {
                                this.display.dispatchKey(depth);
                            }
                            else {
                                this.display.onCommand(this.mode, depth, null);
                            }
                        }
                    }
                    else {
                        this.moveDepth(1);
                    }
                }
                siblings.removeAllElements();
                repaintAll = true;
            }
        }
        else {
            // -7 closes; -6, 8 and '5' activate; 1 and '2' step back in the ring; 2 and '4' go up;
            // 5 and '6' go down; 6 and '8' step forward.
            switch (key) {
                case -7:
                    this.close();
                    repaintAll = true;
                    break;
                case -6:
                case 8:
                case 53:
                    this.activateCurrent();
                    repaintAll = true;
                    break;
                case 1:
                case 50:
                    this.moveSelection(-1);
                    repaintAll = false;
                    break;
                case 2:
                case 52:
                    this.moveDepth(-1);
                    repaintAll = true;
                    break;
                case 5:
                case 54:
                    this.moveDepth(1);
                    repaintAll = false;
                    break;
                case 6:
                case 56:
                    this.moveSelection(1);
                    repaintAll = false;
                    break;
                default:
                    repaintAll = true;
                    break;
            }
        }
        if (repaintAll) {
            // A full repaint sets bits 0x1E; ring moves rely on the 0x10 bit set in moveSelection,
            // and flushActions runs on every path that reaches here.
            this.display.pendingActions |= 0x1E;
        }
        this.display.flushActions();
    }
    
    public final void moveDepth(final int direction) {
        // Only -1 and 1 are acted on; other values return at once.
        if (direction != -1 && direction != 1) {
            return;
        }
        if (this.focusItem == null) {
            return;
        }
        if (direction == 1) {
            // On a leaf the focus stays put, but updateSelectable still refreshes that leaf's own
            // ring.
            if (this.focusItem.firstChild != null) {
                this.focusItem = this.focusItem.firstChild;
            }
            this.updateSelectable();
            this.display.pendingActions |= 0x10;
        }
        else if (direction == -1 && this.focusItem.parent != null) {
            // Top-level entries have the root as parent, so going up from them closes the menu.
            if (this.focusItem.parent != this.rootItem) {
                this.focusItem = this.focusItem.parent;
            }
            else {
                this.close();
                this.display.pendingActions |= 0x1E;
            }
        }
    }
    
    public final void moveSelection(final int direction) {
        if (this.focusLost) {
            return;
        }
        if (direction != -1 && direction != 1) {
            return;
        }
        if (this.focusItem == null) {
            return;
        }
        // Steps until a visible node is found. Example: ring A, B (hidden), C, moving +1 from A
        // lands on C.
        do {
            if (direction == 1) {
                this.focusItem = this.focusItem.next;
            }
            else if (direction == -1) {
                // previous is the backward link in the sibling ring.
                this.focusItem = this.focusItem.previous;
            }
        } while (!this.focusItem.visible);
        this.display.pendingActions |= 0x10;
    }
    
    public final TreeNode addPassiveItem(final String label, final byte depth, final TreeNode parent) {
        final TreeNode item = this.addItem(label, depth, parent);
        // Same as addItem but marks the node with kind 4.
        item.kind = 4;
        return item;
    }
    
    public final TreeNode addSeparator(final TreeNode treeNode) {
        // A separator is an ordinary ring node with an empty label and depth -99, so moveSelection
        // skips it only when its visible flag is false.
        final TreeNode item = this.addItem("", (byte) -99, treeNode);
        item.kind = 2;
        return item;
    }
    
    /**
     * Returns the whole ring starting at the parent's first child, whatever treeNode's place in
     * it; treeNode must have a parent.
     */
    public final Vector collectSiblings(final TreeNode treeNode) {
        final Vector<TreeNode> vector = new Vector<TreeNode>(10);
        TreeNode next = treeNode.parent.firstChild;
        do {
            vector.addElement(next);
            next = next.next;
        } while (next != treeNode.parent.firstChild);
        return vector;
    }
    
    public final void attach(final BrowserWindow host) {
        this.host = host;
        // Focus starts on the first top-level entry; host is set first because updateSelectable
        // reads the current page from it.
        this.focusItem = this.rootItem.firstChild;
        // The window's commands are saved before the right one is replaced with display.backLabel,
        // so close can restore them.
        this.startToken = host.getLeftCommand();
        this.endToken = host.getRightCommand();
        host.setSoftKeys(this.startToken, this.display.backLabel);
        this.state = 1;
        this.updateSelectable();
    }
    
    /**
     * Clears all bounds, then lays out each open level from the outermost inward. Example: focus C
     * under B pushes C then B, so B is laid out with false and C last with true.
     */
    public final void drawItems(final OffsetCanvas canvasWrapper) {
        this.resetLayout();
        this.savedX = this.x;
        this.savedY = this.y;
        final Stack<TreeNode> stack = new Stack<TreeNode>();
        if (this.focusItem == null) {
            this.focusItem = this.rootItem.firstChild;
        }
        TreeNode treeNode = this.focusItem;
        do {
            stack.push(treeNode);
            treeNode = treeNode.parent;
        } while (treeNode != null && treeNode != this.rootItem);
        while (stack.size() != 0) {
            this.layoutItem(stack.pop(), canvasWrapper, stack.size() == 0);
        }
    }
    
    /**
     * Closes an attached menu, then unlinks every recorded node and empties the root, so the
     * controller can be filled again.
     */
    public final void reset() {
        if (this.state == 1) {
            this.close();
        }
        for (int i = 0; i < this.items.size(); ++i) {
            final TreeNode treeNode = (TreeNode)this.items.elementAt(i);
            treeNode.label = null;
            treeNode.next = null;
            treeNode.firstChild = null;
            treeNode.parent = null;
        }
        this.items.removeAllElements();
        this.rootItem.firstChild = null;
        this.state = 0;
    }
}
