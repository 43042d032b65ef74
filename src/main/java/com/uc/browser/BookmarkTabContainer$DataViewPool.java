/*
 * Keeps four free lists of row views, one per row kind, so that list rebuilds reuse views instead
 * of allocating new ones. The container calls recycleAll on a list's old children before building
 * the new ones. The obtain methods then take a view from the front of the matching list, reset its
 * state and rebind it, or construct a new view when that list is empty or not yet created. Each
 * list is created on the first recycle of its kind.
 */
package com.uc.browser;

import app.dialog.MediaItem;

import com.uc.page.PageManager;
import com.uc.widget.BaseView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

class BookmarkTabContainer$DataViewPool
{
    /**
     * Each pool stays null until its first recycle; the obtain methods treat null the same as
     * empty.
     */
    private LinkedList bookmarkFolderPool;
    private LinkedList bookmarkFilePool;
    private LinkedList historyFolderPool;
    private LinkedList historyFilePool;
    final BookmarkTabContainer container;

    BookmarkTabContainer$DataViewPool(final BookmarkTabContainer container)
    {
        this.container = container;
    }

    /**
     * Appends at the tail while obtain takes from the head, so views are reused oldest first; the
     * result is always true, as in the other recycle methods.
     */
    public boolean recycleBookmarkFile(BookmarkTabContainer$BookmarkFileItemView view)
    {
        if (this.bookmarkFilePool == null)
            this.bookmarkFilePool = new LinkedList();
        this.bookmarkFilePool.add(view);
        return true;
    }

    public boolean recycleBookmarkFolder(BookmarkTabContainer$BookmarkFolderItemView view)
    {
        if (this.bookmarkFolderPool == null)
            this.bookmarkFolderPool = new LinkedList();
        this.bookmarkFolderPool.add(view);
        return true;
    }

    public boolean recycleHistoryFile(BookmarkTabContainer$HistoryFileItemView view)
    {
        if (this.historyFilePool == null)
            this.historyFilePool = new LinkedList();
        this.historyFilePool.add(view);
        return true;
    }

    public boolean recycleHistoryFolder(BookmarkTabContainer$HistoryFolderItemView view)
    {
        if (this.historyFolderPool == null)
            this.historyFolderPool = new LinkedList();
        this.historyFolderPool.add(view);
        return true;
    }

    public BookmarkTabContainer$HistoryFolderItemView obtainHistoryFolder(int category, Vector items, boolean showStars)
    {
        BookmarkTabContainer$HistoryFolderItemView folderView;
        if ((this.historyFolderPool == null) || (this.historyFolderPool.size() == 0))
            folderView = new BookmarkTabContainer$HistoryFolderItemView(this.container, category, items, showStars);
        else
        {
            // getFirst followed by remove() takes the head element, keeping the first-in,
            // first-out order.
            folderView = (BookmarkTabContainer$HistoryFolderItemView)this.historyFolderPool.getFirst();
            this.historyFolderPool.remove();
            // Clears any pressed or active state left from the view's last use, so the next draw
            // picks the normal colours.
            folderView.setState((byte)0);
            // bind rebuilds the folder's child rows, and those rows are obtained from this same
            // pool.
            folderView.bind(category, items, showStars);
        }
        return folderView;
    }

    public BookmarkTabContainer$BookmarkFolderItemView obtainBookmarkFolder(MediaItem entry)
    {
        BookmarkTabContainer$BookmarkFolderItemView folderView;
        if ((this.bookmarkFolderPool == null) || (this.bookmarkFolderPool.size() == 0))
            folderView = new BookmarkTabContainer$BookmarkFolderItemView(this.container, entry);
        else
        {
            folderView = (BookmarkTabContainer$BookmarkFolderItemView)this.bookmarkFolderPool.getFirst();
            this.bookmarkFolderPool.remove();
            folderView.setState((byte)0);
            // setEntry lists the new folder's children again and builds fresh child rows for them.
            folderView.setEntry(entry);
        }
        return folderView;
    }

    public BookmarkTabContainer$BookmarkFileItemView obtainBookmarkFile(MediaItem bookmark)
    {
        BookmarkTabContainer$BookmarkFileItemView bookmarkFileItemView;
        if ((this.bookmarkFilePool == null) || (this.bookmarkFilePool.size() == 0))
            bookmarkFileItemView = new BookmarkTabContainer$BookmarkFileItemView(this.container, bookmark);
        else
        {
            bookmarkFileItemView = (BookmarkTabContainer$BookmarkFileItemView)this.bookmarkFilePool.getFirst();
            this.bookmarkFilePool.remove();
            // A pooled file view may last have been a folder child carrying the sub-item margin,
            // so the top-level margin is restored; a folder then sets the sub-item margin again on
            // its own children.
            bookmarkFileItemView.setLeftMargin(this.container.itemLeftMargin);
            bookmarkFileItemView.setState((byte)0);
            bookmarkFileItemView.setEntry(bookmark);
            // The cached strings belong to the old entry; nulling both makes the next draw
            // truncate the new title and URL.
            bookmarkFileItemView.cachedTitle = null;
            bookmarkFileItemView.cachedSubtitle = null;
        }
        return bookmarkFileItemView;
    }

    public BookmarkTabContainer$HistoryFileItemView obtainHistoryFile(MediaItem entry)
    {
        BookmarkTabContainer$HistoryFileItemView fileView;
        if ((this.historyFilePool == null) || (this.historyFilePool.size() == 0))
            fileView = new BookmarkTabContainer$HistoryFileItemView(this.container, entry);
        else
        {
            fileView = (BookmarkTabContainer$HistoryFileItemView)this.historyFilePool.getFirst();
            this.historyFilePool.remove();
            fileView.setState((byte)0);
            // Star state is read again from the page manager for the new URL and title, as the
            // constructor does for a new view.
            fileView.starred = PageManager.getInstance().hasBookmark(entry.url, entry.title);
            fileView.setEntry(entry);
            // History rows cache only the title, so only that needs clearing.
            fileView.cachedTitle = null;
        }
        return fileView;
    }

    /**
     * Sorts each view into the pool of its runtime type and ignores views of any other type and a
     * null vector. Only the views in the vector are recycled, not the child rows held inside
     * folders.
     */
    public void recycleAll(Vector vector)
    {
        if (vector != null)
        {
            Iterator iterator = vector.iterator();
            while (iterator.hasNext())
            {
                BaseView view = (BaseView)iterator.next();
                if ((view instanceof BookmarkTabContainer$BookmarkFolderItemView))
                    recycleBookmarkFolder((BookmarkTabContainer$BookmarkFolderItemView)view);
                else if ((view instanceof BookmarkTabContainer$BookmarkFileItemView))
                    recycleBookmarkFile((BookmarkTabContainer$BookmarkFileItemView)view);
                else if ((view instanceof BookmarkTabContainer$HistoryFolderItemView))
                    recycleHistoryFolder((BookmarkTabContainer$HistoryFolderItemView)view);
                else if ((view instanceof BookmarkTabContainer$HistoryFileItemView))
                    recycleHistoryFile((BookmarkTabContainer$HistoryFileItemView)view);
            }
        }
    }
}
