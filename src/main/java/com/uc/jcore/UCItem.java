/*
 * A node in a linked item tree: prev and next link siblings, child points down and parent points
 * up. Each node carries text, label, hint, data and an items array. itemId, groupId, style, kind
 * and the four padding fields start at -1, and visible starts at true.
 */
package com.uc.jcore;

public class UCItem {
    public int index;
    public String text;
    public Object data;
    public int itemId;
    public int groupId;
    public String label;
    public String hint;
    public boolean enabled;
    UCItem prev;
    UCItem next;
    UCItem child;
    public UCItem parent;
    byte style;
    public byte kind;
    public Object[] items;
    int depth;
    boolean visible;
    short padLeft;
    short padTop;
    short padRight;
    short padBottom;

    public UCItem() {
        this.index = 0;
        this.text = null;
        this.data = null;
        this.itemId = -1;
        this.groupId = -1;
        this.label = null;
        this.hint = null;
        this.enabled = false;
        this.prev = null;
        this.next = null;
        this.child = null;
        this.parent = null;
        this.text = null;
        this.hint = null;
        this.style = (byte) -1;
        this.kind = (byte) -1;
        this.data = null;
        this.items = null;
        this.depth = 0;
        this.visible = true;
        this.padLeft = (short) -1;
        this.padTop = (short) -1;
        this.padRight = (short) -1;
        this.padBottom = (short) -1;
    }

    /**
     * Drops data, the sibling and parent links, text and hint; child, items and label are kept.
     */
    public final void clearReferences() {
        this.data = null;
        this.prev = null;
        this.next = null;
        this.parent = null;
        this.text = null;
        this.hint = null;
    }
}
