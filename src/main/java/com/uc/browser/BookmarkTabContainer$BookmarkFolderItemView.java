/*
 * A bookmark folder row that is also a container holding its bookmark rows. On construction and on
 * every setEntry it asks the container's bookmark data for the folder's children and takes one
 * file row per child from the shared view pool, indented by the sub-item margin. draw paints the
 * folder icon, the title cut to fit before the arrow, and an arrow chosen by the expanded state.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.dialog.MediaItem;

import com.uc.widget.BaseView;
import com.uc.widget.ViewContainer;

import java.util.Iterator;
import java.util.Vector;

public class BookmarkTabContainer$BookmarkFolderItemView extends ViewContainer
    implements BookmarkTabContainer$URLItemView
{
    final BookmarkTabContainer container;
    private MediaItem entry;

    public BookmarkTabContainer$BookmarkFolderItemView(final BookmarkTabContainer container, MediaItem data)
    {
        this.container = container;
        this.entry = data;
        // Needs container.bookmarkData to be set already; setBookmarkData assigns it before it
        // asks the pool for any folder.
        setChildren(buildChildViews());
        paint.setColor(container.folderTextColor);
        paint.setTextSize(container.folderTextSize);
    }

    private Vector buildChildViews()
    {
        Vector<BaseView> vector = new Vector<BaseView>();
        // A null result gives an empty child vector rather than null.
        Vector children = this.container.bookmarkData.listChildren(this.entry);
        if (children != null)
        {
            Iterator iterator = children.iterator();
            while (iterator.hasNext())
            {
                MediaItem item = (MediaItem)iterator.next();
                BookmarkTabContainer$BookmarkFileItemView fileView = this.container.viewPool.obtainBookmarkFile(item);
                // Replaces the top-level margin the pool gives file rows, so children are indented
                // under the folder.
                fileView.setLeftMargin(this.container.subItemLeftMargin);
                vector.add(fileView);
            }
        }
        return vector;
    }

    @Override
    public void setEntry(MediaItem item)
    {
        this.entry = item;
        // Rebuilding the children lets a pooled folder show the bookmarks of its new folder.
        setChildren(buildChildViews());
    }

    @Override
    public void draw(Canvas canvas)
    {
        byte state = getState();
        if (state == 0) {
            this.paint.setColor(this.container.folderTextColor);
        } else if (state == 2 || state == 1) {
            this.paint.setColor(this.container.folderActiveTextColor);
        }
        canvas.drawBitmap(this.container.folderIcon, 0 + this.container.itemLeftMargin, (getHeight() - this.container.folderIcon.getHeight()) / 2, null);
        Bitmap arrow;
        // The inherited expanded flag picks the rotated arrow.
        if (expanded) {
            arrow = this.container.arrowExpandedIcon;
        } else {
            arrow = this.container.arrowIcon;
        }
        int x = 0 + this.container.itemLeftMargin + this.container.folderIcon.getWidth() + this.container.iconTextGap;
        // The arrow sits 13 pixels in from the right edge, and the title gets the space between
        // its start and the arrow, less the end padding.
        int arrowX = this.width - arrow.getWidth() - 13;
        // Unlike file rows, the folder title is truncated again on every draw, so it follows width
        // changes.
        String title = BookmarkTabContainer.truncateText(this.container, this.entry.title, arrowX - x - this.container.textEndPadding, this.paint);
        // Since ascent is negative, (height - ascent) / 2 centres the text: height 48 and ascent
        // -16 give a baseline at 32.
        canvas.drawText(title, x, (getHeight() - this.paint.ascent()) / 2.0F, this.paint);
        canvas.drawBitmap(arrow, arrowX, (getHeight() - arrow.getHeight()) / 2, null);
    }

    @Override
    public MediaItem getEntry()
    {
        return this.entry;
    }
}
