/*
 * Lists the shortcut entries in a scrollable menu and lets the user reassign which key or
 * '#'-plus-key combination triggers each one. Each entry in the static items array is an Object[]
 * holding a label and a short[] pair. The pair holds the fixed primary key that identifies the
 * entry and the assigned key code: a positive code is a single key, a code below -1000 is a '#'
 * combination and -1111 means none. Key presses swap assigned codes between the selected entry and
 * the entry that held the pressed code, and painting reads the same arrays. The static lookups
 * keyFor, charsForKey and charsForCode need items built by initIfNeeded or buildItems first, and
 * onAction drives save, reset and reload.
 */
package com.uc.browser2;

import app.ui.BaseMenuView;
import app.ui.CanvasPainter;
import app.ui.ItemInfo;
import app.ui.Listener;
import app.ui.MenuController;
import app.ui.Panel;
import java.util.Vector;

public class CharPicker extends BaseMenuView implements Listener {
    /**
     * Marks an entry with no assigned key; keyToChars returns null for it and paint draws a
     * placeholder glyph in its box.
     */
    public static final short NO_KEY = -1111;
    /**
     * Returned by primaryKeyAt and keyFor when the index is out of range or no entry matches.
     */
    public static final short INVALID_KEY = -9999;
    public static final char FIRST_CHAR = BrowserApp.MISC_PROMPTS[12].charAt(0);
    private MenuController menu;
    private BrowserController display;
    private int selectedIndex;
    /**
     * Pixel offset of the view; clampScroll always sets it to a multiple of itemHeight, so
     * dividing by itemHeight gives the top row.
     */
    private int scrollOffset;
    private int fontId;
    private int itemHeight;
    /**
     * Set after a '#' press so the next key is read as a '#' combination; it lapses once more than
     * 50000 ms have passed since lastKeyTime.
     */
    private boolean starPending;
    private long lastKeyTime;
    /**
     * Set by onCursorEnd and cleared by every onCursorMove; only while it is set can a move scroll
     * by a page.
     */
    private boolean dragging;
    private int dragStartY;
    /**
     * Shared by all instances; setKeyCode writes into the short[] pairs in place, so every static
     * lookup sees a swap at once.
     */
    public static Object[] items = null;
    /**
     * Each row pairs a primary key (column 0) with a code (column 1) for charsForCode; for
     * example, code 14 leads to primary key 42.
     */
    private static short[][] keyCodeMap = {{48, 1}, {-1001, 2}, {-1003, 4}, {-1006, 5}, {42, 14}, {57, 11}, {55, 12},
            {-1005, 13}, {-1004, 22}, {-1007, 24}, {-1009, 30}, {-1015, 33}, {-1008, 44}, {-1017, 45}, {-1013, -100},
            {49, 102}, {51, 21}};
    private int areaWidth;
    private int areaHeight;
    
    public CharPicker(MenuController display, BrowserController parent) {
        this.menu = display;
        this.display = parent;
        selectedIndex = 0;
        scrollOffset = 0;
        fontId = 0;
        // Row height is the font's line height plus 4 pixels; rows, paging and pointer hit testing
        // all divide by it.
        itemHeight = com.uc.app.TextMetricsCache.getLineHeight(com.uc.app.TextMetricsCache.sizeModeOf(fontId)) + 4;
        starPending = false;
        dragging = false;
        dragStartY = 0;
    }
    
    /**
     * Shows the list from its first entry, building the entries on first use.
     */
    public void activate() {
        // Items are built only once, so entries keep their current assignments and only the
        // selection and scroll reset.
        initIfNeeded();
        selectedIndex = 0;
        scrollOffset = 0;
    }

    public static void initIfNeeded() {
        // Both steps run only while items is null; the boolean from loadShortcuts is ignored here.
        if (items == null) {
            buildItems();
            loadShortcuts();
        }
    }
    
    private static boolean loadShortcuts() {
        return AppConfig.loadShortcuts();
    }
    
    /**
     * Rebuilds every entry with default assignments and replaces the items reference, dropping any
     * swaps. The first eleven keep their own key (48 to 57 and 42), the next twelve get a '#'
     * combination such as -1048 for '#0', and the rest get none. Entry 29 exists only when
     * isAlwaysEnabled is true, so later indices shift by one and items holds 31 or 32 entries.
     */
    public static void buildItems() {
        Vector itemsList = new Vector();
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[0], new short[]{48, 48}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[1], new short[]{49, 49}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[2], new short[]{50, 50}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[3], new short[]{51, 51}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[4], new short[]{52, 52}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[5], new short[]{53, 53}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[6], new short[]{54, 54}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[7], new short[]{55, 55}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[8], new short[]{56, 56}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[9], new short[]{57, 57}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[10], new short[]{42, 42}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[11], new short[]{-1001, -1048}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[12], new short[]{-1002, -1049}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[13], new short[]{-1003, -1050}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[14], new short[]{-1004, -1051}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[15], new short[]{-1005, -1052}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[16], new short[]{-1006, -1053}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[17], new short[]{-1007, -1054}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[18], new short[]{-1008, -1055}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[19], new short[]{-1009, -1056}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[20], new short[]{-1010, -1057}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[21], new short[]{-1011, -1042}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[22], new short[]{-1012, -1035}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[23], new short[]{-1013, -1111}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[24], new short[]{-1014, -1111}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[25], new short[]{-1015, -1111}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[26], new short[]{-1016, -1111}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[27], new short[]{-1017, -1111}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[28], new short[]{-1018, -1111}});
        if (BrowserController.isAlwaysEnabled()) {
            itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[29], new short[]{-1019, -1111}});
        }
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[30], new short[]{-1020, -1111}});
        itemsList.addElement(new Object[]{BrowserApp.TOOLBAR_LABELS[31], new short[]{-1021, -1111}});
        items = new Object[itemsList.size()];
        itemsList.copyInto(items);
        itemsList.removeAllElements();
    }
    
    public static void releaseItems() {
        // An unbuilt or empty list skips saving; otherwise the assignments are saved and the main
        // window rebuilds its submenu.
        if (items != null && items.length > 0) {
            AppConfig.saveShortcuts();
            BrowserApp.mainWindow.buildSubMenu();
        }
    }
    
    /**
     * Resets every assignment to the defaults and saves them at once.
     */
    public static void reloadItems() {
        buildItems();
        releaseItems();
    }
    
    /**
     * A row above the view is scrolled up to, and a row whose bottom falls below the view becomes
     * the top row. For example, with itemHeight 20, height 100 and offset 0, selecting row 5 gives
     * 120 > 100, so the offset becomes 100.
     */
    private void clampScroll() {
        if (selectedIndex * itemHeight < scrollOffset) {
            scrollOffset = selectedIndex * itemHeight;
        }
        if (selectedIndex * itemHeight + itemHeight > getHeight() + scrollOffset) {
            scrollOffset = selectedIndex * itemHeight;
        }
    }
    
    /**
     * Writes only the assigned code in slot 1, leaving the primary key in slot 0; an out-of-range
     * index is ignored.
     */
    private void setKeyCode(short keyCode, int index) {
        if (items != null && items.length > 0 && index >= 0 && index <= items.length - 1) {
            short[] keyCodes = (short[])((Object[])items[index])[1];
            keyCodes[1] = keyCode;
        }
    }
    
    /**
     * Swaps only the assigned codes, so labels and primary keys stay in place; equal or
     * out-of-range indices do nothing, and items must not be null.
     */
    private void swapItems(int index1, int index2) {
        if (index1 >= 0 && index1 <= items.length - 1 && index2 >= 0 && index2 <= items.length - 1 && index1 != index2) {
            short tempKeyCode = keyCodeAt(index1);
            setKeyCode(keyCodeAt(index2), index1);
            setKeyCode(tempKeyCode, index2);
        }
    }
    
    // Negative codes stand for a '#' combination: -(key + 1000)
    public static char[] keyToChars(short keyCode) {
        // NO_KEY yields null. For example, 53 gives the single char '5', and -1048 gives '#'
        // followed by char 48, '0'.
        return keyCode == -1111 ? null : (keyCode > 0 ? new char[]{(char)keyCode} : new char[]{'#', (char)(-(keyCode + 1000))});
    }
    
    /**
     * Matches on the assigned code, not the primary key; the first match wins, and null comes back
     * when nothing matches or items is empty.
     */
    public static String labelForKey(short keyCode) {
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; ++i) {
                if (keyCode == ((short[])((Object[])items[i])[1])[1]) {
                    return (String)((Object[])items[i])[0];
                }
            }
        }
        return null;
    }
    
    /**
     * Stops at the first entry with this primary key; if that entry has no key, the result is
     * null. Requires items to be built.
     */
    public static char[] charsForKey(short keyCode) {
        boolean found = false;
        for (int i = 0; i < items.length && !found; ++i) {
            short primKey = primaryKeyAt(i);
            if (primKey == keyCode) {
                found = true;
                char[] chars = keyToChars(keyCodeAt(i));
                if (chars != null) {
                    return chars;
                }
            }
        }
        return null;
    }
    
    /**
     * Two steps: the code's row in keyCodeMap gives a primary key, then charsForKey gives its
     * characters; a code not in the table gives null.
     */
    public static char[] charsForCode(short code) {
        boolean found = false;
        short primaryKey = 0;
        for (int i = 0; i < keyCodeMap.length && !found; ++i) {
            if (code == keyCodeMap[i][1]) {
                found = true;
                primaryKey = keyCodeMap[i][0];
            }
        }
        return !found ? null : charsForKey(primaryKey);
    }
    
    /**
     * Assigned code at the index, or NO_KEY when the index is out of range or items is empty.
     */
    private static short keyCodeAt(int index) {
        return items != null && items.length > 0 ? ((index >= 0 && index <= items.length - 1) ? ((short[])((Object[])items[index])[1])[1] : -1111) : -1111;
    }
    
    /**
     * Primary key at the index, or INVALID_KEY when the index is out of range or items is empty.
     */
    public static short primaryKeyAt(int index) {
        return items != null && items.length > 0 ? ((index >= 0 && index <= items.length - 1) ? ((short[])((Object[])items[index])[1])[0] : -9999) : -9999;
    }
    
    /**
     * Wraps around: up from the first entry goes to the last and down from the last goes to the
     * first; other directions are ignored.
     */
    private void moveSelection(int direction) {
        if (direction == -1) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = items.length - 1;
            }
        } else if (direction == 1) {
            ++selectedIndex;
            if (selectedIndex > items.length - 1) {
                selectedIndex = 0;
            }
        }
    }
    
    /**
     * Accepts only -1 and 1, then keeps the new row in view and repaints.
     */
    private void scrollByPage(int direction) {
        if (direction == -1 || direction == 1) {
            // The new selection is one screen above or below the top visible row.
            int topRow = scrollOffset / itemHeight;
            int pageSize = getHeight() / itemHeight;
            selectedIndex = direction == -1 ? topRow - pageSize : topRow + pageSize;
            if (selectedIndex < 0) {
                // Going above the first page wraps to the first item of the last full page. For
                // example, with 31 items, itemHeight 20 and height 100: 600 / 100 = 6, * 100 =
                // 600, / 20 = 30.
                selectedIndex = (items.length - 1) * itemHeight / getHeight() * getHeight() / itemHeight;
            } else if (selectedIndex > items.length - 1) {
                // Paging past the last item returns to the first.
                selectedIndex = 0;
            }
            clampScroll();
            refreshAll();
        }
    }
    
    /**
     * Reverse lookup from a pressed key to the primary key of the entry that holds it. With
     * modified set, key 51 becomes -1051, which the defaults give to the entry with primary key
     * -1004. Returns INVALID_KEY when no entry matches or items is null.
     */
    public static short keyFor(int keyCode, boolean modified) {
        short targetKey = modified ? ((short)(-keyCode - 1000)) : ((short)keyCode);
        boolean found = false;
        int index = 0;
        for (int i = 0; items != null && i < items.length && !found; ++i) {
            if (keyCodeAt(i) == targetKey) {
                found = true;
                index = i;
            }
        }
        return found ? primaryKeyAt(index) : (short)-9999;
    }
    
    @Override
    protected void onCursorStart(final int x, final int y) {
        // Start point for the drag distance measured in onCursorMove.
        dragStartY = y;
    }
    
    @Override
    protected void onCursorMove(final int x, final int y) {
        // Pages only when onCursorEnd has set dragging and the pointer is more than 15 pixels from
        // the start; a downward move pages forward, otherwise the move selects a row.
        if (dragging && Math.abs(y - dragStartY) > 15) {
            int scrollDir = (y - dragStartY > 1) ? 1 : -1;
            scrollByPage(scrollDir);
        } else {
            // Maps the pointer to a row: rows into the view plus rows scrolled past. A row beyond
            // the last item is ignored.
            int row = y / itemHeight + scrollOffset / itemHeight;
            if (row > items.length - 1) {
                dragging = false;
                return;
            }
            selectedIndex = row;
            // The row is negative only for a y above the view, and that case wraps to the last
            // entry.
            if (selectedIndex < 0) {
                selectedIndex = items.length - 1;
            }
            clampScroll();
            refreshAll();
        }
        // Cleared so later moves select rows until onCursorEnd arms paging again.
        dragging = false;
    }
    
    @Override
    protected void onCursorEnd(final int x, final int y) {
        dragging = true;
    }
    
    @Override
    public void onAction(final ItemInfo itemInfo, final Panel panel) {
        // Order 4 saves and shows SHORTCUT_MESSAGES[3] through applyTitle, order 5 resets to
        // defaults, saves and repaints, and order 3 calls loadShortcuts and returns to display;
        // other orders do nothing.
        if (itemInfo.getOrder() == 4) {
            releaseItems();
            display.applyTitle(BrowserApp.SHORTCUT_MESSAGES[3], display);
        } else if (itemInfo.getOrder() == 5) {
            reloadItems();
            refreshAll();
        } else if (itemInfo.getOrder() == 3) {
            loadShortcuts();
            menu.setCurrent(display);
        }
    }
    
    @Override
    protected void paint(final CanvasPainter g) {
        // Nothing is drawn until the entries are built.
        if (items == null) {
            return;
        }
        g.saveColor();
        g.setColor(15660280);
        g.fillRectPaint(0, 0, areaWidth, areaHeight);
        for (int i = 0; i < items.length; ++i) {
            int itemY = itemHeight * i;
            // Only rows that start below the bottom of the view are skipped; rows scrolled above
            // the top are drawn at a negative y.
            if (itemY - 1 < scrollOffset + getHeight()) {
                itemY -= scrollOffset;
                int itemX = 0;
                int width = areaWidth;
                int height = itemHeight + 1;
                
                if (i == selectedIndex) {
                    g.setColor(3105752);
                    g.fillRectPaint(0, itemY - 1, width, height + 1);
                }
                
                char[] keyChars = keyToChars(((short[])((Object[])items[i])[1])[1]);
                String text = (String)((Object[])items[i])[0];
                
                int padding = 2;
                itemX += padding;
                ++itemY;
                
                // The key column is as wide as three wide glyphs, and every row uses it, so all
                // labels start at charWidth + 5.
                int charWidth = com.uc.app.TextMetricsCache.stringWidth(com.uc.app.TextMetricsCache.sizeModeOf(fontId), "\u56fd\u56fd\u56fd");
                // An entry with no key or a single key gets one box; a '#' combination gets two
                // half-width boxes, one per character.
                int charCount = (keyChars != null) ? keyChars.length : 1;
                
                for (int j = 0; j < charCount; ++j) {
                    g.setColor(2764863);
                    // For example, with charWidth 36 and padding 2, one box is 33 wide and each of
                    // two boxes is 16.
                    int boxWidth = (charCount < 2) ? (charWidth - padding - 1) : ((charWidth - padding) / 2 - 1);
                    int boxHeight = height - 5;
                    g.fillRectPaint(itemX, itemY + 1, boxWidth, boxHeight);
                    // A second rectangle, 1 pixel inset and taller, laid over the first cuts the
                    // box's corners.
                    g.fillRectPaint(itemX + 1, itemY, boxWidth - 2, height - 3);
                    g.setColor(16777215);
                    g.applyState(com.uc.app.TextMetricsCache.getMetricsForSize(com.uc.app.TextMetricsCache.sizeModeOf(fontId)));
                    if (keyChars == null) {
                        g.drawString("\u7a7a", boxWidth / 2 + itemX, itemY, 17);
                    } else {
                        g.drawString(new String(keyChars, j, 1), boxWidth / 2 + itemX, itemY, 17);
                    }
                    itemX += boxWidth + 1;
                }
                
                // The label starts after the whole key column, whether one box or two were drawn.
                itemX = charWidth + 5;
                
                if (i == selectedIndex) {
                    g.setColor(16777215);
                } else {
                    g.setColor(2764863);
                }
                g.drawString(" " + text, itemX, itemY, CanvasPainter.TOP | CanvasPainter.LEFT);
            }
        }
        g.restoreColor();
    }
    
    @Override
    protected void onItemPressed(final int key) {
        // The pending '#' is captured before the timeout check can clear it.
        boolean modified = starPending;
        // lastKeyTime starts at 0, so the first press always clears any pending '#'.
        if (System.currentTimeMillis() - lastKeyTime > 50000L) {
            starPending = false;
            modified = false;
        }
        // A leading '#' turns the next key into a '#' combination
        if (!starPending && key == 35) {
            starPending = true;
            lastKeyTime = System.currentTimeMillis();
            return;
        }
        starPending = false;
        // Non-positive codes go through getItemHeight to an action: 6 moves down, 1 moves up, 2
        // pages up and 5 pages down.
        int actualKey = (key <= 0) ? getItemHeight(key) : key;
        if (actualKey == 6) {
            moveSelection(1);
        } else if (actualKey == 1) {
            moveSelection(-1);
        } else if (actualKey == 2) {
            scrollByPage(-1);
        } else if (actualKey == 5) {
            scrollByPage(1);
        } else if (key > 0) {
            int currentPosition = 0;
            int targetPosition = key;
            if (modified) {
                targetPosition = -key - 1000 + 0;
            }
            boolean found = false;
            for (int i = 0; i < items.length && !found; ++i) {
                if (keyCodeAt(i) == targetPosition) {
                    found = true;
                    currentPosition = i;
                }
            }
            if (found && currentPosition != selectedIndex) {
                swapItems(currentPosition, selectedIndex);
            }
        }
        // Every key except an arming '#' ends with the selection kept in view and a repaint, even
        // when nothing changed.
        clampScroll();
        refreshAll();
    }
}
