/*
 * Lets the user choose which phone key triggers each browser shortcut, and answers lookups about
 * those choices from the rest of the program. A shared static table holds one row per shortcut: a
 * label, a fixed identifier and the key code currently assigned. Codes at or below -1000 stand for
 * '#' followed by another key. The static lookups search that table either by identifier or by
 * assigned code, so ensureInitialized (which the constructor calls) must run before getLabelChars
 * or getCharsForCode. The canvas instance draws the rows and tracks a selected row. On a key press
 * it swaps that key's assignment onto the selected row, and its commands save, restore defaults or
 * reload stored records.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Canvas;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Displayable;
import solterix.javax.microedition.lcdui.Graphics;

import java.util.Vector;

public class KeyPressSet extends Canvas implements CommandListener
{

    /**
     * Assigned-code value meaning no key is bound to a row; toChars turns it into null and paint
     * shows a fixed string instead of a key.
     */
    public static final short noKey = -1111;
    /**
     * Result of findKeyCode and getKeyCode2 when no row matches or the index is out of range.
     */
    public static final short invalidKey = -9999;
    public static final char prefixChar = WebClient.commonLabels[12].charAt(0);

    private Display display;

    private WebCanvas canvas;

    private int width;

    private int height;

    /**
     * One Object[] per shortcut: element 0 is the label String and element 1 a short[] of {fixed
     * identifier, assigned key code}. It is shared by every instance and the static lookups, and
     * stays null until buildKeyTable runs.
     */
    public static Object[] keyTable = null;

    /**
     * Row index of the highlighted entry; moveSelection wraps it at both ends.
     */
    private int selectedIndex = 0;

    /**
     * Vertical scroll in pixels; row i is drawn at rowHeight * i - scrollOffset.
     */
    private int scrollOffset = 0;

    private int font = 0;

    private int rowHeight = 0;

    /**
     * Set after a lone '#' press so the next key is read as a '#' combination; lastHashTime lets
     * it expire after 50000 ms.
     */
    private boolean hashPending = false;

    private long lastHashTime;

    /**
     * Set by b(x, y) and cleared by c; together with pointerY, stored by a, it lets c tell a drag
     * from a tap.
     */
    private boolean dragging = false;

    private int pointerY = 0;
    /**
     * Pairs of {row identifier, number}. getCharsForCode finds the pair whose second value equals
     * its argument and returns the characters of the key assigned to the identifier in the first,
     * so 1 leads to identifier 48, which shows as '0' by default.
     */
    private static short keyCodeMap[][] = {
        {
            48, 1
        }, {
            -1001, 2
        }, {
            -1003, 4
        }, {
            -1006, 5
        }, {
            42, 14
        }, {
            57, 11
        }, {
            55, 12
        }, {
            -1005, 13
        }, {
            -1004, 22
        }, {
            -1007, 24
        }, {
            -1009, 30
        }, {
            -1015, 33
        }, {
            -1008, 44
        }, {
            -1017, 45
        }, {
            -1013, -100
        }, {
            49, 102
        }, {
            51, 21
        }
    };

    /**
     * Reads a row's assigned key code by index, giving noKey (-1111) for a missing or empty table
     * or an index outside 0..length-1.
     */
    private static short getMappedCode(final int index)
    {
        if (KeyPressSet.keyTable != null && KeyPressSet.keyTable.length > 0)
        {
            if (index >= 0 && index <= KeyPressSet.keyTable.length - 1)
            {
                return ((short[]) (short[]) ((Object[]) (Object[]) KeyPressSet.keyTable[index])[1])[1];
            }
            return -1111;
        }
        else
        {
            return -1111;
        }
    }

    /**
     * Finds the row currently assigned a key and returns that row's fixed identifier. With flag
     * set the key is treated as '#'-prefixed, so key 48 becomes -1048, which by default belongs to
     * the row with identifier -1001. When nothing matches, the result is invalidKey (-9999).
     */
    public static short findKeyCode(final int key, final boolean flag)
    {
        boolean found = false;
        final short code = flag ? (short) (-key - 1000) : (short) key;
        int i = 0;
        for (; KeyPressSet.keyTable != null && i < KeyPressSet.keyTable.length; i++)
        {
            if (getMappedCode(i) == code)
            {
                found = true;
                break;
            }
        }

        return found ? getKeyCode2(i) : -9999;
    }

    /**
     * Reads element 0, the row's fixed identifier, which stays with the row when swapEntries moves
     * key assignments; a missing table or out-of-range index gives -9999.
     */
    public static short getKeyCode2(final int index)
    {
        return KeyPressSet.keyTable != null && KeyPressSet.keyTable.length > 0 && index >= 0 && index <= KeyPressSet.keyTable.length
                - 1 ? ((short[]) (short[]) ((Object[]) (Object[]) KeyPressSet.keyTable[index])[1])[0] : -9999;
    }

    /**
     * Builds the default table and then calls loadRecords, so the record load always finds a built
     * table; once the table exists, later calls do nothing.
     */
    public static void ensureInitialized()
    {
        if (KeyPressSet.keyTable == null)
        {
            buildKeyTable();
            loadRecords();
        }
    }

    /**
     * Writes a row's assigned code; a missing table or out-of-range index makes it do nothing.
     */
    private void setMappedCode(final short code, final int index)
    {
        if (KeyPressSet.keyTable != null && KeyPressSet.keyTable.length > 0 && index >= 0 && index <= KeyPressSet.keyTable.length - 1)
        {
            ((short[]) (short[]) ((Object[]) (Object[]) KeyPressSet.keyTable[index])[1])[1] = code;
        }
    }

    /**
     * Turns an assigned code into the characters shown for it. noKey gives null, and a positive
     * code gives one char, so 48 gives '0'. Any other code gives '#' plus a second char, so -1053
     * gives '#', '5'.
     */
    public static char[] toChars(final short code)
    {
        if (code == -1111)
        {
            return null;
        }
        if (code > 0)
        {
            return new char[]
            {
                (char) code
            };
        }
        else
        {
            // Codes at or below -1000 stand for '#' followed by another key
            return new char[]
            {
                    '#', (char) -(code + 1000)
            };
        }
    }

    /**
     * Returns the label of the first row whose assigned key code equals code, or null when no row
     * has it.
     */
    public static String getLabel(final short code)
    {
        for (int i = 0; KeyPressSet.keyTable != null && KeyPressSet.keyTable.length > 0 && i < KeyPressSet.keyTable.length; i++)
        {
            if (code == ((short[]) (short[]) ((Object[]) (Object[]) KeyPressSet.keyTable[i])[1])[1])
            {
                return (String) (String) ((Object[]) (Object[]) KeyPressSet.keyTable[i])[0];
            }
        }

        return null;
    }

    /**
     * Replaces the shared table with defaults, discarding every assignment. Rows 0 to 10 bind keys
     * to themselves. The next twelve bind '#' combinations: -1048 to -1057 are '#' with '0' to
     * '9', -1042 is '#*' and -1035 is '##'. The remaining rows start as noKey.
     */
    public static void buildKeyTable()
    {
        final Vector vector = new Vector();
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[0], new short[]
                {
                        48, 48
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[1], new short[]
                {
                        49, 49
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[2], new short[]
                {
                        50, 50
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[3], new short[]
                {
                        51, 51
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[4], new short[]
                {
                        52, 52
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[5], new short[]
                {
                        53, 53
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[6], new short[]
                {
                        54, 54
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[7], new short[]
                {
                        55, 55
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[8], new short[]
                {
                        56, 56
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[9], new short[]
                {
                        57, 57
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[10], new short[]
                {
                        42, 42
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[11], new short[]
                {
                        -1001, -1048
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[12], new short[]
                {
                        -1002, -1049
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[13], new short[]
                {
                        -1003, -1050
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[14], new short[]
                {
                        -1004, -1051
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[15], new short[]
                {
                        -1005, -1052
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[16], new short[]
                {
                        -1006, -1053
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[17], new short[]
                {
                        -1007, -1054
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[18], new short[]
                {
                        -1008, -1055
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[19], new short[]
                {
                        -1009, -1056
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[20], new short[]
                {
                        -1010, -1057
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[21], new short[]
                {
                        -1011, -1042
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[22], new short[]
                {
                        -1012, -1035
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[23], new short[]
                {
                        -1013, -1111
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[24], new short[]
                {
                        -1014, -1111
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[25], new short[]
                {
                        -1015, -1111
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[26], new short[]
                {
                        -1016, -1111
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[27], new short[]
                {
                        -1017, -1111
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[28], new short[]
                {
                        -1018, -1111
                }
        });
        // The -1019 row exists only when layout is supported, so the table has 31 or 32 rows and
        // the positions of later rows depend on this check while their identifiers do not.
        if (WebCanvas.isLayoutSupported())
        {
            vector.addElement(new Object[]
            {
                    WebClient.shortcutKeyTable[29], new short[]
                    {
                            -1019, -1111
                    }
            });
        }
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[30], new short[]
                {
                        -1020, -1111
                }
        });
        vector.addElement(new Object[]
        {
                WebClient.shortcutKeyTable[31], new short[]
                {
                        -1021, -1111
                }
        });
        // Copies the rows into a new array, so a rebuild replaces the shared table instead of
        // editing the old one.
        KeyPressSet.keyTable = new Object[vector.size()];
        vector.copyInto(KeyPressSet.keyTable);
        vector.removeAllElements();
    }

    /**
     * Saves the shortcut assignments and then calls onStop on the main web canvas; a missing or
     * empty table makes it do nothing.
     */
    public static void persistKeys()
    {
        if (KeyPressSet.keyTable != null && KeyPressSet.keyTable.length > 0)
        {
            RMSDataManager.saveShortcutKeys();
            WebClient.webCanvas.onStop();
        }
    }

    /**
     * Ensures the shared table exists and sets the row height to the font height plus one pixel.
     * Full-screen mode is turned off before width and height are cached. It then registers the
     * three commands that commandAction handles.
     */
    public KeyPressSet(final Display display, final WebCanvas c)
    {
        this.display = display;
        canvas = c;
        ensureInitialized();
        font = canvas.fontType;
        rowHeight = Common.getFontHeight(font) + 1;
        setFullScreenMode(false);
        width = getWidth();
        height = getHeight();
        addCommand(new Command(WebClient.commandLabels[2], 4, 1));
        addCommand(new Command(WebClient.shortcutKeyLabels[0], 5, 1));
        addCommand(new Command(WebClient.commandLabels[7], 3, 2));
        setCommandListener(this);
    }

    /**
     * Returns the characters of the key assigned to the row with identifier s. It gives null when
     * no row has that identifier or the row is unassigned. It reads the table without a null
     * check, so the table must already be built.
     */
    public static char[] getLabelChars(final short s)
    {
        boolean found = false;
        int i = 0;
        for (; i < KeyPressSet.keyTable.length; i++)
        {
            if (getKeyCode2(i) != s)
            {
                continue;
            }
            found = true;
            break;
        }

        if (!found)
        {
            return null;
        }
        final char avchar[] = toChars(getMappedCode(i));
        return avchar != null ? avchar : null;
    }

    /**
     * Restores the default assignments and saves them at once, replacing the stored ones.
     */
    public static void reset()
    {
        buildKeyTable();
        persistKeys();
    }

    /**
     * Translates a number from the second column of keyCodeMap into the characters of the key now
     * bound to the matching row. For example, 2 finds identifier -1001, which shows as '#', '0'
     * under defaults. Numbers not in the map give null.
     */
    public static char[] getCharsForCode(final short code)
    {
        boolean found = false;
        short labelCode;
        for (labelCode = 0; labelCode < KeyPressSet.keyCodeMap.length; labelCode++)
        {
            if (code != KeyPressSet.keyCodeMap[labelCode][1])
            {
                continue;
            }
            // The loop variable is reused to hold the identifier; the break right after it keeps
            // the loop from advancing it.
            labelCode = KeyPressSet.keyCodeMap[labelCode][0];
            found = true;
            break;
        }

        if (!found)
        {
            return null;
        }
        final char avchar[] = getLabelChars(labelCode);
        return avchar;
    }

    /**
     * Exchanges the assigned codes of two rows while their labels and identifiers stay put, so a
     * key moves between functions without being bound twice; equal or out-of-range indexes do
     * nothing.
     */
    private void swapEntries(final int from, final int to)
    {
        if (from >= 0 && from <= KeyPressSet.keyTable.length - 1 && to >= 0 && to <= KeyPressSet.keyTable.length - 1 && from != to)
        {
            final short tempCode = getMappedCode(from);
            setMappedCode(getMappedCode(to), from);
            setMappedCode(tempCode, to);
        }
    }

    /**
     * Moves one row up (-1) or down (1), wrapping from the first row to the last and back; any
     * other value is ignored, and callers clamp the scroll afterward.
     */
    private void moveSelection(final int direction)
    {
        if (direction == -1)
        {
            selectedIndex--;
            if (selectedIndex < 0)
            {
                selectedIndex = KeyPressSet.keyTable.length - 1;
            }
        }
        else if (direction == 1)
        {
            selectedIndex++;
            if (selectedIndex > KeyPressSet.keyTable.length - 1)
            {
                selectedIndex = 0;
            }
        }
    }

    /**
     * Jumps a screen of rows from the top visible row. With rowHeight 20, a 200-pixel canvas and
     * scrollOffset 40, the top row is 2 and a page is 10 rows, so down selects row 12. Up gives
     * -8, which wraps: for 31 rows, 31*20/200 = 3, times 200 is 600, divided by 20 is row 30.
     * Going past the last row wraps to 0.
     */
    private void movePage(final int direction)
    {
        if (direction == -1 || direction == 1)
        {
            final int currentPage = scrollOffset / rowHeight;
            final int pageSize = getHeight() / rowHeight;
            selectedIndex = direction == -1 ? currentPage - pageSize : currentPage + pageSize;
            if (selectedIndex < 0)
            {
                selectedIndex = (KeyPressSet.keyTable.length * rowHeight / getHeight() * getHeight()) / rowHeight;
            }
            else if (selectedIndex > KeyPressSet.keyTable.length - 1)
            {
                selectedIndex = 0;
            }
            clampScroll();
            repaint();
        }
    }

    /**
     * Hands off to the record-store loader; neither caller uses the returned flag.
     */
    private static boolean loadRecords()
    {
        return RMSDataManager.loadShortcutKeys();
    }

    /**
     * Keeps the selected row on screen. In both cases it scrolls the row to the top of the view,
     * so moving down past the bottom jumps a whole screen instead of scrolling one row.
     */
    private void clampScroll()
    {
        if (selectedIndex * rowHeight < scrollOffset)
        {
            scrollOffset = selectedIndex * rowHeight;
        }
        if (selectedIndex * rowHeight + rowHeight > getHeight() + scrollOffset)
        {
            scrollOffset = selectedIndex * rowHeight;
        }
    }

    /**
     * Stores the pointer y that c measures vertical travel against.
     */
    @Override
    protected void a(final int x, final int y)
    {
        pointerY = y;
    }

    /**
     * Command type 4 saves and returns to the web canvas through setDisplayable. Type 5 restores
     * the defaults and redraws. Type 3 reloads the stored records and shows the web canvas without
     * saving.
     */
    @Override
    public void commandAction(final Command cmd, final Displayable displayable)
    {
        if (cmd.getCommandType() == 4)
        {
            persistKeys();
            canvas.setDisplayable(WebClient.shortcutKeyLabels[3], canvas);
        }
        else if (cmd.getCommandType() == 5)
        {
            reset();
            repaint();
        }
        else if (cmd.getCommandType() == 3)
        {
            loadRecords();
            display.setCurrent(canvas);
        }
    }

    /**
     * Draws rows from the top of the table and stops at the first row below the visible area; rows
     * scrolled above it are still drawn, at negative y. Each row shows one key badge, or two
     * narrower badges for a '#' combination, followed by its label.
     */
    @Override
    protected void paint(final Graphics g)
    {
        if (KeyPressSet.keyTable != null)
        {
            g.setColor(15660280);
            g.fillRect(0, 0, width, height);
            int i = 0;
            while (i < KeyPressSet.keyTable.length)
            {
                final int yPos = rowHeight * i;
                if (yPos - 1 >= scrollOffset + getHeight())
                {
                    break;
                }
                int y = yPos - scrollOffset;
                final int x = 0;
                final int w = width;
                final int h = rowHeight + 1;
                if (i == selectedIndex)
                {
                    g.setColor(3105752);
                    g.fillRect(0, y - 1, w, h + 1);
                }
                final char avchar[] = toChars(((short[]) (short[]) ((Object[]) (Object[]) KeyPressSet.keyTable[i])[1])[1]);
                final String s = (String) (String) ((Object[]) (Object[]) KeyPressSet.keyTable[i])[0];
                int left = x + 2;
                y++;
                // The badge area's width comes from three wide glyphs; a single badge fills nearly
                // that width and two badges split it.
                final int l2 = Common.getStringWidth(font, "国国国");
                final int count = avchar != null ? avchar.length : 1;
                int k = 0;
                while (k < count)
                {
                    g.setColor(2764863);
                    // One badge is l2 - 3 wide; two are (l2 - 2) / 2 - 1 each. With l2 = 42, each
                    // of the two is 19 wide, and the size++ below places them 20 pixels apart.
                    int size = count < 2 ? l2 - 3 : (l2 - 2) / 2 - 1;
                    // The two overlapping fills leave the badge's corners notched.
                    g.fillRect(left, y + 1, size, h - 5);
                    g.fillRect(left + 1, y, size - 2, h - 3);
                    g.setColor(16777215);
                    g.setFont(Common.getFont(font));
                    if (avchar == null)
                    {
                        // An unassigned row draws a fixed string in a single badge; anchor 17
                        // centres it horizontally with its top at y.
                        g.drawString("空", left + size / 2, y, 17);
                    }
                    else
                    {
                        g.drawString(new String(avchar, k, 1), left + size / 2, y, 17);
                    }
                    size++;
                    left += size;
                    k++;
                }
                // Labels start just past the badge area, so they line up whether a row has one
                // badge or two.
                final int x2 = l2 + 5;
                if (i == selectedIndex)
                {
                    g.setColor(16777215);
                }
                else
                {
                    g.setColor(2764863);
                }
                g.drawString(" " + s, x2, y, 20);
                i++;
            }
        }
    }

    /**
     * Handles a key code. A lone '#' only arms the prefix. Otherwise the prefix is used up,
     * navigation actions move the selection, and any other positive code is looked up and swapped
     * onto the selected row. For example, '#' then '5' (53) becomes -1053, and the row holding it
     * (by default identifier -1006) trades codes with the selected row.
     */
    @Override
    protected void b(final int keyCode)
    {
        int code = keyCode;
        boolean pfxed = hashPending;
        // A prefix armed more than 50000 ms ago is dropped, so an old '#' does not combine with
        // this key.
        if (System.currentTimeMillis() - lastHashTime > 50000L)
        {
            hashPending = pfxed = false;
        }
        // '#' starts a two-key combination
        if (!hashPending && keyCode == 35)
        {
            // A second '#' while the prefix is armed goes to the else branch and becomes -1035,
            // the '##' combination.
            hashPending = true;
            lastHashTime = System.currentTimeMillis();
        }
        else
        {
            hashPending = false;
            int action = code;
            // Non-positive codes are turned into game actions; positive codes are compared as they
            // are.
            if (code <= 0)
            {
                action = getGameAction(code);
            }
            if (action == 6)
            {
                moveSelection(1);
            }
            else if (action == 1)
            {
                moveSelection(-1);
            }
            else if (action == 2)
            {
                movePage(-1);
            }
            else if (action == 5)
            {
                movePage(1);
            }
            else if (code > 0)
            {
                if (pfxed)
                {
                    // Prefixed codes take the table's -key - 1000 form, so 48 becomes -1048.
                    code = -code - 1000 + 0;
                }
                boolean found = false;
                int idx = 0;
                while (idx < KeyPressSet.keyTable.length)
                {
                    if (getMappedCode(idx) == code)
                    {
                        found = true;
                        break;
                    }
                    idx++;
                }
                // A key not found in any row is ignored, so only keys already in the table can be
                // reassigned. An unassigned selected row gains a key by swapping, which hands
                // noKey to the row that gave the key up.
                if (found && idx != selectedIndex)
                {
                    swapEntries(idx, selectedIndex);
                }
            }
            clampScroll();
            repaint();
        }
    }

    /**
     * Marks a possible drag for c to resolve.
     */
    @Override
    protected void b(final int x, final int y)
    {
        dragging = true;
    }

    /**
     * Ends a gesture. If dragging is set and the pointer moved more than 15 pixels vertically, it
     * pages down when y grew and up otherwise. Otherwise it selects the row under y, computed as y
     * / rowHeight + scrollOffset / rowHeight. So y 45 with rowHeight 20 and scrollOffset 40 picks
     * row 4, and taps below the last row change nothing.
     */
    @Override
    protected void c(final int x, final int y)
    {
        if (dragging && Math.abs(y - pointerY) > 15)
        {
            movePage(y - pointerY > 1 ? 1 : -1);
        }
        else
        {
            final int index = y / rowHeight + scrollOffset / rowHeight;
            if (index > KeyPressSet.keyTable.length - 1)
            {
                dragging = false;
                return;
            }
            selectedIndex = index;
            if (selectedIndex < 0)
            {
                selectedIndex = KeyPressSet.keyTable.length - 1;
            }
            clampScroll();
            repaint();
        }
        // Cleared on this path as on the early return, so every gesture starts without a drag.
        dragging = false;
    }

}
