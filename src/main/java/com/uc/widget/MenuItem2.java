/*
 * Holds the data for one menu entry: text, icon, id, position, style, an enabled flag and an array
 * of state drawables. Each value is set and read through plain accessors that do no checking.
 */
package com.uc.widget;

import android.graphics.drawable.Drawable;

public class MenuItem2 {

    private String text;

    private Drawable icon;

    /**
     * Stays 0 until setItemId is called.
     */
    private int itemId = 0;

    private int position;

    private int style;

    /**
     * New items start enabled.
     */
    private boolean enabled = true;

    private Drawable[] iconStates;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces the bounds that setIcon gave, so call it after setIcon. A null icon throws
     * NullPointerException.
     */
    public void setIconBounds(int w, int h) {
        icon.setBounds(0, 0, w, h);
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setIconStates(Drawable[] iconStates) {
        this.iconStates = iconStates;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getItemId() {
        return itemId;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    /**
     * Sizes the icon to its intrinsic width and height at the origin. A null argument throws
     * NullPointerException.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon
                .getIntrinsicHeight());
    }

    public void setText(String text) {
        this.text = text;
    }

    public Drawable[] getIconStates() {
        return iconStates;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getStyle() {
        return style;
    }

}
