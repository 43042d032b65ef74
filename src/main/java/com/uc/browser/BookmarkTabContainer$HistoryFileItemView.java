/*
 * A history row showing an icon, the page title, or the URL when the title is null or at most one
 * character long, and a star for whether the page is bookmarked. A tap in the star area flips the
 * star, redraws and reports the new state to the container's delegate with tab index 1.
 * isClickableAt returns true only inside the star area. When selectable is false no star is drawn
 * and both hit tests return false; folders set it from their star flag.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.dialog.MediaItem;

import com.uc.page.PageManager;
import com.uc.widget.BaseView;

public class BookmarkTabContainer$HistoryFileItemView extends BaseView
    implements BookmarkTabContainer$URLItemView
{
    final BookmarkTabContainer container;
    /**
     * When false, no star is drawn and neither hit test accepts any point.
     */
    boolean selectable = true;
    private MediaItem entry;
    private Bitmap starBitmap;
    /**
     * Bookmark state shown by the star: read from the page manager when the view is built or
     * reused, and flipped by a star tap.
     */
    boolean starred;
    private int leftMargin;
    String cachedTitle = null;

    public BookmarkTabContainer$HistoryFileItemView(final BookmarkTabContainer container, MediaItem data)
    {
        this.container = container;
        entry = data;
        starred = PageManager.getInstance().hasBookmark(data.url, data.title);
        // Chosen here as well as in draw because isClickableAt measures the star's width, which
        // can happen before the first draw.
        starBitmap = starred ? container.starOnIcon : container.starOffIcon;
        paint.setTextSize(container.fileTextSize);
        paint.setColor(container.fileTextColor);
        leftMargin = container.itemLeftMargin;
        setClickable(true);
    }

    @Override
    protected boolean isClickableAt(int x, int y)
    {
        boolean inStar = false;
        if (!selectable) {
            inStar = false;
        } else {
            // With starX = width - star - 10 and a right edge at starX + star + 10, the box covers
            // the last star + 10 pixels at full height: width 300 and a 30-pixel star give x from
            // 260 to 300.
            int starX = getWidth() - this.starBitmap.getWidth() - 10;
            int starY = 0;
            inStar = new Rect(starX, starY, starX + this.starBitmap.getWidth() + 10, starY + getHeight()).contains(x, y);
        }
        return inStar;
    }

    @Override
    public void setEntry(MediaItem item)
    {
        this.entry = item;
        // Requests a redraw so the new entry shows; the pool, not this method, clears cachedTitle.
        requestRedraw();
    }

    @Override
    public void draw(Canvas canvas)
    {
        byte state = getState();
        if (state == 0) {
            this.paint.setColor(this.container.fileTextColor);
        } else if (state == 2 || state == 1) {
            this.paint.setColor(this.container.fileActiveTextColor);
        }
        canvas.drawBitmap(this.container.historyFileIcon, this.leftMargin, 
                               (getHeight() - this.container.historyFileIcon.getHeight()) / 2, null);
        int x = this.leftMargin + this.container.historyFileIcon.getWidth() + this.container.iconTextGap;
        int starX = this.width - this.starBitmap.getWidth() - 10;
        String title = this.entry.title;
        // The URL stands in for a null title or one of length 0 or 1.
        if (title == null || title.length() <= 1)
            title = this.entry.url;
        if (this.cachedTitle == null)
            this.cachedTitle = BookmarkTabContainer.truncateText(this.container, title, starX - x - this.container.textEndPadding, this.paint);
        canvas.drawText(this.cachedTitle, x, (getHeight() - this.paint.ascent()) / 2.0F, this.paint);
        if (this.selectable)
        {
            // The bitmap is taken from starred on each draw, so a starred value set by the pool
            // shows without a separate update.
            this.starBitmap = (this.starred ? this.container.starOnIcon : this.container.starOffIcon);
            canvas.drawBitmap(this.starBitmap, starX, (getHeight() - this.starBitmap.getHeight()) / 2, null);
        }
    }

    public void setLeftMargin(int leftMargin)
    {
        this.leftMargin = leftMargin;
    }

    @Override
    protected boolean handleClick(int x, int y)
    {
        boolean inStar = false;
        if (!this.selectable) {
            inStar = false;
        } else {
            // The tap area runs from starX to the right edge at full height: width 300 and a
            // 30-pixel star give x from 250 to 300.
            int starX = getWidth() - this.starBitmap.getWidth() - 20;
            int starY = 0;
            inStar = new Rect(starX, starY, getWidth(), starY + getHeight()).contains(x, y);
            if (inStar) {
                this.starred = !this.starred;
                this.starBitmap = (this.starred ? this.container.starOnIcon : this.container.starOffIcon);
                requestRedraw();
                if (this.container.bookmarkDelegate != null)
                    this.container.bookmarkDelegate.onStarChanged(this.entry, 1, this.starred);
                inStar = true;
            }
        }
        // True only when the tap landed in the star area and toggled it.
        return inStar;
    }

    @Override
    public MediaItem getEntry()
    {
        return this.entry;
    }
}
