/*
 * A solid colour divider that leaves inset pixels bare at each side by clipping before the colour
 * is drawn. The save and restore pair keeps the clip from affecting later drawing on the same
 * canvas.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

class BookmarkTabContainer$SubItemDivider extends ColorDrawable
{
    final BookmarkTabContainer container;
    private int inset;

    public BookmarkTabContainer$SubItemDivider(final BookmarkTabContainer container, int color, int inset)
    {
        super(color);
        this.container = container;
        this.inset = inset;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        canvas.save();
        canvas.clipRect(bounds.left + this.inset, bounds.top, bounds.right - this.inset, bounds.bottom);
        super.draw(canvas);
        canvas.restore();
    }
}
