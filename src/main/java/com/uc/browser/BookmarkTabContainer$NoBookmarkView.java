/*
 * Empty-list placeholder that centres an icon with a one-line message under it, in the container's
 * empty-text colour and size.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.uc.widget.BaseView;

class BookmarkTabContainer$NoBookmarkView extends BaseView
{
    final BookmarkTabContainer container;
    private String message;
    private Bitmap icon;

    public BookmarkTabContainer$NoBookmarkView(BookmarkTabContainer container, String msg, Bitmap image)
    {
        this.container = container;
        this.message = msg;
        this.icon = image;
        this.paint.setColor(container.emptyTextColor);
        this.paint.setTextSize(container.emptyTextSize);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Icon and text are centred as one block whose height is icon height plus text size:
        // height 400, icon 100 and text 20 give an icon top of 140 and a text baseline at 260.
        int iconTop = (int)((this.height - this.icon.getHeight() - this.paint.getTextSize()) / 2.0F);
        int iconLeft = (this.width - this.icon.getWidth()) / 2;
        canvas.drawBitmap(this.icon, iconLeft, iconTop, this.paint);
        canvas.drawText(this.message, (this.width - this.paint.measureText(this.message)) / 2.0F, iconTop + this.icon.getHeight() + this.paint.getTextSize(), this.paint);
    }
}
