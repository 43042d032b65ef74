/*
 * Draws one bookmark row: an icon, then the title on the vertical centre line and the URL just
 * below it, each cut to the width left after the icon. Colours, sizes and bitmaps come from the
 * shared container fields. The truncated strings are cached in cachedTitle and cachedSubtitle, and
 * the pool sets both back to null when it rebinds a reused view to another entry.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.dialog.MediaItem;

import com.uc.widget.BaseView;

public class BookmarkTabContainer$BookmarkFileItemView extends BaseView
    implements BookmarkTabContainer$URLItemView
{
    final BookmarkTabContainer container;
    private Paint subtitlePaint;
    private MediaItem entry;
    private int leftMargin;
    /**
     * Truncated title, filled on the first draw and reused until set back to null.
     */
    String cachedTitle;
    String cachedSubtitle;

    public BookmarkTabContainer$BookmarkFileItemView(final BookmarkTabContainer container, MediaItem data)
    {
        this.container = container;
        this.subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cachedTitle = null;
        this.cachedSubtitle = null;
        entry = data;
        paint.setColor(container.fileTextColor);
        paint.setTextSize(container.fileTextSize);
        this.subtitlePaint.setColor(container.urlTextColor);
        this.subtitlePaint.setTextSize(container.urlTextSize);
        this.leftMargin = container.itemLeftMargin;
    }

    @Override
    public void setEntry(MediaItem item)
    {
        this.entry = item;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // State 0 uses the normal colours and states 1 and 2 the active ones; any other state
        // keeps whatever colour the paints already hold.
        byte state = getState();
        if (state == 0) {
            this.paint.setColor(this.container.fileTextColor);
            this.subtitlePaint.setColor(this.container.urlTextColor);
        } else if (state == 2 || state == 1) {
            this.paint.setColor(this.container.fileActiveTextColor);
            this.subtitlePaint.setColor(this.container.urlActiveTextColor);
        }
        canvas.drawBitmap(this.container.fileIcon, this.leftMargin, 
                               (getHeight() - this.container.fileIcon.getHeight()) / 2, null);
        // Text starts after the margin, icon and gap: margin 10, icon 24 and gap 6 give x = 40,
        // and with width 300 and end padding 10 the text may use 250 pixels.
        int textX = 0 + this.leftMargin + this.container.fileIcon.getWidth() + this.container.iconTextGap;
        if (this.cachedTitle == null)
            this.cachedTitle = BookmarkTabContainer.truncateText(this.container, this.entry.title, this.width - textX - this.container.textEndPadding, this.paint);
        canvas.drawText(this.cachedTitle, textX, getHeight() / 2,  this.paint);
        if (this.cachedSubtitle == null)
            this.cachedSubtitle = BookmarkTabContainer.truncateText(this.container, this.entry.url, this.width - textX - this.container.textEndPadding, this.subtitlePaint);
        // The URL baseline is 3 pixels below the centre line minus the ascent, which is negative,
        // so the URL's glyph tops start just under the title baseline.
        canvas.drawText(this.cachedSubtitle, textX, getHeight() / 2 + 3 - this.subtitlePaint.ascent(), this.subtitlePaint);
    }

    public void setLeftMargin(int leftMargin)
    {
        this.leftMargin = leftMargin;
    }

    @Override
    public MediaItem getEntry()
    {
        return this.entry;
    }
}
