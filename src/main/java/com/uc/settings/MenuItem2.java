/*
 * Draws a settings list row with a title, an optional subtitle and an optional end icon, choosing
 * colours from its enabled flag and its BaseView state. MenuView passes taps to handleClick, which
 * resets the state and, if the item is enabled, reports the key to the MenuItemListener as a
 * selection. An item can also lead a group of other items: setValue stores a new value, enables
 * only the members whose registered value equals it, disables the rest, then reports the change.
 */
package com.uc.settings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import com.uc.browser.R;

import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MenuItem2 extends BaseView {

    private String title;
    private String subtitle;
    private Drawable icon;
    protected Drawable endIcon;
    /**
     * Maps each grouped item to the value of this item under which it stays enabled; the first
     * addToGroup call creates it, so it stays null for an item that leads no group.
     */
    private Map valueMap;

    private int titleTextSize = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.bookmark_tab_container_file_text_size);
    private int subtitleTextSize = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.bookmark_tab_container_url_text_size);
    private int titleColor = ResourceManager.getInstance().getColor(50);
    private int subtitleColor = ResourceManager.getInstance().getColor(51);
    private int disabledTitleColor = ResourceManager.getInstance().getColor(52);
    private int disabledSubtitleColor = ResourceManager.getInstance().getColor(53);
    private int selectedTitleColor = ResourceManager.getInstance().getColor(22);
    private int selectedSubtitleColor = ResourceManager.getInstance().getColor(24);
    public int textLeft = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_item2_text_left);
    public int endMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_item2_end_margin);

    protected String key;
    protected Object value;
    private MenuItemListener listener;
    /**
     * Starts true; when false, handleClick ignores taps and both colour getters return the
     * disabled colours.
     */
    private boolean enabled = true;

    public MenuItem2(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        setClickable(false);
    }

    /**
     * Create a MenuItem with two lines of text
     *
     * @param title    the string to use as the title
     * @param subtitle the string to use as the subtitle
     * @param key      a string identifier
     * @param value    a value associated with this item
     * @param listener a MenuItemListener
     */
    public MenuItem2(String title, String subtitle, String key, Object value, MenuItemListener listener) {
        this(title, subtitle);
        this.key = key;
        this.value = value;
        this.listener = listener;

    }

    public MenuItem2(int titleResourceId, int subtitleResourceId) {
        this(ResourceManager.getInstance().getString(titleResourceId), ResourceManager.getInstance().getString(subtitleResourceId));
    }

    /**
     * Full line height of a paint: ascent is negative, so with ascent -12 and descent 4 this gives
     * 16.
     */
    private static float textHeight(final Paint p) {
        return p.descent() - p.ascent();
    }

    public void addToGroup(MenuItem2 item, Object value) {
        if (valueMap == null)
            valueMap = new HashMap();
        valueMap.put(item, value);
    }

    public void onSelected(MenuView instance) {
        this.setState((byte) 0);
        if (listener != null) {
            listener.onItemSelected(this.key);
        }
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }


    public void handleClick(final MenuView instance) {
        // The state is reset even when the item is disabled, so a tap on a disabled row still
        // clears its state without notifying the listener.
        setState((byte) 0);
        if (enabled)
            onSelected(instance);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void disable() {
        if (enabled) {
            enabled = false;
            requestRedraw();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


        if (this.subtitle != null) {
            paint.setTextSize(titleTextSize);
            paint.setColor(getTitleColor());
            // A second paint holds the subtitle size and colour so the shared paint keeps the
            // title settings; a new one is made on each draw.
            final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(subtitleTextSize);
            p.setColor(getSubtitleColor());
            // title and subtitle are centred vertically as one block
            final float h = textHeight(p) + textHeight(paint);
            // Example: a 60 px row with a 12 px subtitle and a 16 px title gives h 28, top 16 and
            // bottom 44; the title baseline sits one ascent below top and the subtitle baseline
            // one descent above bottom.
            final float top = (getHeight() - h) / 2.0f;
            final float bottom = (h + getHeight()) / 2.0f;
            canvas.drawText(this.title, this.textLeft, top - paint.ascent(), paint);
            canvas.drawText(this.subtitle, this.textLeft, bottom - p.descent(), p);
        } else {

            paint.setTextSize(titleTextSize);
            paint.setColor(getTitleColor());

            // Centres the text box: with height 60, ascent -12 and descent 4 the baseline is (60 -
            // 4 + 12) / 2 = 34, so the glyphs span 22 to 38 around the middle.
            canvas.drawText(title, this.textLeft, (getHeight() - paint.descent() - paint.ascent()) / 2.0f, paint);

        }

        if (endIcon != null) {
            // Right-aligned inside endMargin and centred vertically: a 300 x 60 row, a 24 x 24
            // icon and a 10 px margin give bounds 266, 18, 290, 42.
            endIcon.setBounds(getWidth() - endIcon.getIntrinsicWidth() - endMargin, (getHeight() - endIcon.getIntrinsicHeight()) / 2, getWidth() - endMargin, (getHeight() + endIcon.getIntrinsicHeight()) / 2);
            endIcon.draw(canvas);
        }

    }


    public void enable() {
        if (!enabled) {
            enabled = true;
            requestRedraw();
        }

    }

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTitleColor() {
        // State 2 picks the selected colour, but a disabled item gets the disabled colour whatever
        // its state.
        final int c = (this.getState() == 2) ? this.selectedTitleColor : this.titleColor;
        return !this.enabled ? this.disabledTitleColor : c;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "[" + title + ", " + subtitle + "]";
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Enables the grouped items whose associated value equals this item's value and disables the others.
     */
    public void updateGroup() {
        // Each registered item is visited in the map's iteration order; the test calls equals on
        // the registered value with this item's value as the argument.
        if (valueMap != null) {
            Iterator iter = valueMap.keySet().iterator();
            while (iter.hasNext()) {
                MenuItem2 item = (MenuItem2) iter.next();
                Object group = valueMap.get(item);
                if (group.equals(value))
                    item.enable();
                else
                    item.disable();
            }
        }
    }

    public void notifyTapped() {
        if (listener != null)
            listener.onItemTapped(key);
    }

    public int getSubtitleColor() {
        final int c = (this.getState() == 2) ? this.selectedSubtitleColor : this.subtitleColor;
        return !this.enabled ? this.disabledSubtitleColor : c;
    }

    public void setValue(Object value) {
        // The group is updated before the listener runs, so by the time onValueChanged is called
        // the grouped items are already enabled or disabled for the new value.
        this.value = value;
        this.updateGroup();
        if (this.listener != null) {
            listener.onValueChanged(key, this.value);
        }
    }
}
