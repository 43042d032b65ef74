/*
 * Holds a menu entry's id, URL, icon and text lines, and declares INFO and TYPE constants.
 * setLines normalizes each line before storing it.
 */
package com.uc.widget;

import android.graphics.drawable.Drawable;

public class MenuItemData {
    public static final int INFO = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_SECTION = 3;
    public static final int TYPE_HEADER = 4;
    public static final int TYPE_FOOTER = 5;

    private String url;
    private String[] lines;
    private int itemId;
    private Drawable icon;

    public void setItemId(int value) {
        itemId = value;
    }

    public int getItemId() {
        return itemId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Trims each line and turns each CRLF pair into a lone CR. It writes back into the caller's
     * array and stores that same array; a null array or element throws NullPointerException.
     */
    public void setLines(String[] s) {
        for (int i = 0; i < s.length; i++) {
            s[i] = s[i].trim();
            s[i] = s[i].replaceAll("\r\n", "\r");
        }

        lines = s;
    }

    public void setIcon(Drawable d) {
        icon = d;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String[] getLines() {
        return lines;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
