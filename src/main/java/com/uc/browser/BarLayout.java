/*
 * A custom View that hosts an ItemListView and hands it drawing, sizing and touch handling, while
 * keeping the list's item colours in step with the current skin. Each constructor runs init, which
 * wires the list back to this view for repaints, registers with ResourceManager for skin changes,
 * sets the item size from dimension resources and applies the skin once. Skin changes recolour
 * every Label already in the list, and items and listeners pass straight through to the list.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.ItemListView;
import com.uc.widget.Refreshable;

import java.util.Iterator;
import java.util.Vector;

public class BarLayout extends View implements Refreshable, SkinEventListener {
    ItemListView layout;

    public BarLayout(Context context) {
        super(context);
        init();
    }

    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        layout = new ItemListView();
        // The list calls refresh on this view when it needs repainting, which becomes invalidate
        // and then onDraw.
        layout.setInvalidateListener(this);

        ResourceManager resManager = ResourceManager.getInstance();
        // Registering makes ResourceManager call onSkinChanged whenever the skin changes.
        resManager.addListener(this);

        int width = resManager.getDimensionPixelSize(R.dimen.browser_navtab_list_item_width);
        int height = resManager.getDimensionPixelSize(R.dimen.browser_navtab_list_item_height);
        layout.setItemSize(width, height);

        onSkinChanged();
    }

    public void addItem(Label item) {
        layout.addItem(item);
    }

    public void setColors(int textColor, int descriptionColor) {
        layout.setItemSize(textColor, descriptionColor);
    }

    public void setListener(OnItemSelectListener itemListener) {
        layout.setItemSelectListener(itemListener);
    }

    public void setBarHeight(int h) {
        layout.setPendingId(h);
    }

    /* (non-Javadoc)
     * @see com.uc.widget.Refreshable#refresh()
     */
    @Override
    public void refresh() {
        // Schedules onDraw, which is the only place the list is painted.
        invalidate();
    }

    public void clear() {
        layout.clear();
    }

    public void setBarWidth(int w) {
        layout.setPendingId(w);
    }

    /* (non-Javadoc)
     * @see com.uc.resource.SkinEventListener#onSkinChanged()
     */
    @Override
    public void onSkinChanged() {
        ResourceManager resManager = ResourceManager.getInstance();
        layout.setBackground(resManager.getDrawable(10253));
        layout.setPressedDrawable(resManager.getDrawable(10202));

        int textColor = resManager.getColor(10);
        int descColor = resManager.getColor(11);

        // Every element is cast to Label, so only Labels may be added through addItem; a null
        // vector just skips the recolouring.
        java.util.Vector items = layout.getAllItems();
        if (items != null) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                Label item = (Label) iter.next();
                item.setTextColor(textColor);
                item.setSecondaryTextColor(descColor);
            }
        }
    }

    public void resetBar() {
        layout.rebuildVisibleItems();
    }

    public void setBarBackground(Drawable drawable) {
        layout.setPressedDrawable(drawable);
    }

    public void setBarDivider(Drawable drawable) {
        layout.setBackground(drawable);
    }

    protected void onDraw(Canvas canvas) {
        layout.draw(canvas);
    }

    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        super.onLayout(isChanged, l, t, r, b);
        // The list is sized to the view's own bounds, e.g. l=0, r=480, t=0, b=96 gives 480 by 96.
        layout.setSize(r - l, b - t);
    }

    public boolean onTouchEvent(MotionEvent evt) {
        // The View's default handling runs first, then the list's; the event counts as consumed if
        // either handled it.
        boolean consumed = super.onTouchEvent(evt);

        if (layout.onTouchEvent(evt)) {
            consumed = true;
        }

        return consumed;
    }

}
