/*
 * A group row for one day range of history, or for the notification list, holding one history file
 * row per item. bind sets a fixed title for the category, takes file rows from the shared pool and
 * passes the star flag to each; the pool calls bind again when it reuses a folder. The entry is a
 * placeholder MediaItem owned by this view, marked selected and carrying only the title, and it is
 * what click handlers receive through getEntry.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.dialog.MediaItem;

import com.uc.widget.ViewContainer;

import java.util.Iterator;
import java.util.Vector;

public class BookmarkTabContainer$HistoryFolderItemView extends ViewContainer
    implements BookmarkTabContainer$URLItemView
{
    final BookmarkTabContainer container;
    /**
     * Categories 0 to 2 match the values getDateCategory in the container returns; 3 is used for
     * the notification folder.
     */
    public static final int CATEGORY_TODAY = 0;
    public static final int CATEGORY_YESTERDAY = 1;
    public static final int CATEGORY_EARLIER = 2;
    public static final int CATEGORY_READ = 3;
    private MediaItem entry;

    public BookmarkTabContainer$HistoryFolderItemView(BookmarkTabContainer container, int categoryType, Vector items, boolean showStars)
    {
        this.container = container;
        // Created once per view and changed by each bind, so a reused folder returns the same
        // object from getEntry.
        this.entry = new MediaItem();
        bind(categoryType, items, showStars);
    }

    private Vector buildFileViews(Vector vector, boolean showStars)
    {
        Vector fileViews = new Vector();
        if (vector != null)
        {
            Iterator iterator = vector.iterator();
            while (iterator.hasNext())
            {
                MediaItem item = (MediaItem)iterator.next();
                BookmarkTabContainer$HistoryFileItemView fileView = this.container.viewPool.obtainHistoryFile(item);
                // False hides the star and disables the star tap on every row in this folder.
                fileView.selectable = showStars;
                fileViews.add(fileView);
            }
        }
        return fileViews;
    }

    private String getCategoryTitle(int category)
    {
        String title = "";
        switch (category)
        {
        case CATEGORY_TODAY:
            title = "В истории";
            break;
        case CATEGORY_YESTERDAY:
            title = "✴";
            break;
        case CATEGORY_EARLIER:
            title = "❇";
            break;
        case CATEGORY_READ:
            title = "阅读记录";
            break;
        // Any unknown category yields an empty title.
        default:
            title = "";
            break;
        }
        return title;
    }

    public void bind(int category, Vector items, boolean showStars)
    {
        this.entry.selected = true;
        this.entry.title = getCategoryTitle(category);
        // setChildren receives rows the pool has already rebound to this folder's items.
        setChildren(buildFileViews(items, showStars));
        this.paint.setColor(this.container.folderTextColor);
        this.paint.setTextSize(this.container.folderTextSize);
    }

    @Override
    public void setEntry(MediaItem item)
    {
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
        canvas.drawBitmap(this.container.historyFolderIcon, 0 + this.container.itemLeftMargin, (getHeight() - this.container.historyFolderIcon.getHeight()) / 2, null);
        Bitmap arrow;
        if (expanded) {
            arrow = this.container.arrowExpandedIcon;
        } else {
            arrow = this.container.arrowIcon;
        }
        // The title starts 5 pixels after the icon and is drawn without truncation; the arrow sits
        // 13 pixels from the right edge.
        int x = 0 + this.container.itemLeftMargin + this.container.historyFolderIcon.getWidth() + 5;
        int arrowX = this.width - arrow.getWidth() - 13;
        canvas.drawText(this.entry.title, x, (getHeight() - this.paint.ascent()) / 2.0F, this.paint);
        canvas.drawBitmap(arrow, arrowX, (getHeight() - arrow.getHeight()) / 2, null);
    }

    @Override
    public MediaItem getEntry()
    {
        return this.entry;
    }
}
