/*
 * Menu item with an on/off state that draws a check mark at its right edge while checked and
 * enabled, and reports changes through MenuItem2's setValue. Selecting it calls toggle, and the
 * style chooses both the drawable pair and whether a checked item can be unchecked.
 */
package com.uc.settings;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.uc.resource.ResourceManager;

public class ToggleItem extends MenuItem2 {
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_CHECKABLE = 1;
    private Drawable checkMarkDrawable;
    private boolean checked;
    private int style;

    public ToggleItem(String key, int title, int summary, boolean value, MenuItemListener listener) {
        this(key, ResourceManager.getInstance().getString(title), ResourceManager.getInstance().getString(summary), value, listener);
    }

    public ToggleItem(String key, String title, String summary, boolean value, MenuItemListener listener) {
        this(key, title, summary, value, TYPE_PLAIN, listener);
    }

    /**
     * TYPE_PLAIN uses one drawable pair, and any other style value uses the second pair.
     */
    public ToggleItem(String key, String title, String summary, boolean value, int style, MenuItemListener listener) {
        super(title, summary, key, Boolean.valueOf(value), listener);
        checked = value;
        if (style == TYPE_PLAIN) {
            endIcon = ResourceManager.getInstance().getDrawable(10035);
            checkMarkDrawable = ResourceManager.getInstance().getDrawable(10036);
        } else {
            endIcon = ResourceManager.getInstance().getDrawable(10184);
            checkMarkDrawable = ResourceManager.getInstance().getDrawable(10185);
        }
        this.style = style;
    }

    @Override
    public void onSelected(MenuView view) {
        toggle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (checked && isEnabled()) {
            // Right-aligned at endMargin from the edge and centred vertically; for example width
            // 300, height 60, a 20×20 mark and endMargin 10 give bounds 270, 20, 290, 40.
            checkMarkDrawable.setBounds(getWidth() - checkMarkDrawable.getIntrinsicWidth() - endMargin, (getHeight() - checkMarkDrawable.getIntrinsicHeight()) / 2, getWidth() - endMargin, (getHeight() + checkMarkDrawable.getIntrinsicHeight()) / 2);
            checkMarkDrawable.draw(canvas);
        }
    }

    /**
     * Changes only the flag, without setValue or a redraw, so listeners are not told and the look
     * updates only at the next draw.
     */
    public void setSelected(boolean value) {
        checked = value;
    }

    public void toggle() {
        // A plain item flips both ways, but with any other style a checked item stays checked when
        // selected.
        if (style == TYPE_PLAIN || !checked) {
            checked = !checked;
            setValue(checked);
            requestRedraw();
        }
    }
}
