/*
 * A two-tab panel for bookmarks and history, each tab an expandable grouped list of row views.
 * Construction builds both lists, registers for skin changes and runs onSkinChanged, which loads
 * the colours, sizes and bitmaps that the row views read straight from this object's fields, then
 * installs the tabs. Selecting a tab rebuilds that tab's list: its old rows go back to the shared
 * view pool, then fresh data from the page manager is turned into folder and file rows. Row clicks
 * go to an optional delegate with the row's MediaItem and the selected tab index.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.dialog.MediaItem;
import com.uc.page.EntryFacade;
import com.uc.page.HistoryManager;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.GroupedListView;
import com.uc.widget.ItemActionListener;

import java.util.TimeZone;
import java.util.Vector;

public class BookmarkTabContainer extends TabContainer implements ItemActionListener, SkinEventListener
{
    /**
     * May be null; clicks, long clicks and star taps are then not reported.
     */
    BookmarkTabContainer.BookmarkDelegate bookmarkDelegate;

    public static final int TAB_BOOKMARKS = 0;
    public static final int TAB_HISTORY = 1;
    private static final String BOOKMARK_TAB_LABEL = "Любимые";
    private static final String HISTORY_TAB_LABEL = "История";

    /**
     * These package-visible fields are read by the row views at draw time, and onSkinChanged
     * reloads them.
     */
    int itemLeftMargin;
    int subItemLeftMargin;
    int iconTextGap;
    int textEndPadding;
    int folderTextSize;
    int fileTextSize;
    int urlTextSize;
    int emptyTextSize;

    int folderTextColor;
    int folderActiveTextColor;
    int fileTextColor;
    int fileActiveTextColor;
    int urlTextColor;
    int urlActiveTextColor;
    private int dividerColor;
    int emptyTextColor;
    private int contentPadding;

    Bitmap folderIcon;
    Bitmap arrowIcon;
    Bitmap arrowExpandedIcon;
    Bitmap historyFileIcon;
    Bitmap historyFolderIcon;
    Bitmap fileIcon;
    Bitmap starOnIcon;
    Bitmap starOffIcon;
    private Bitmap tabIconBookmarkNormal;
    private Bitmap tabIconHistoryNormal;
    private Bitmap bookmarkEmptyIcon;
    private Bitmap historyEmptyIcon;
    private Bitmap bookmarkTabIcon;
    private Bitmap historyTabIcon;

    private Drawable folderDividerDrawable;
    private Drawable itemBackgroundNormal;
    private Drawable itemBackgroundSelected;
    private Drawable itemBackgroundPressed;
    private Drawable historyTabIndicator;
    private Drawable bookmarkTabBackground;
    private Drawable bookmarkTabIndicator;
    private Drawable historyTabBackground;

    /**
     * Passed to the today, yesterday and earlier folders; the notification folder always gets
     * false.
     */
    private boolean showStars = true;

    /**
     * Also read by bookmark folder rows to list their children, so it must be set before any
     * folder row is built.
     */
    EntryFacade bookmarkData;
    private HistoryManager historyData;

    /**
     * Field initialisers run before the constructor body calls initResources, so the pool exists
     * when the first tab is filled.
     */
    BookmarkTabContainer$DataViewPool viewPool = new BookmarkTabContainer$DataViewPool(this);

    private GroupedListView bookmarkList;
    private GroupedListView historyList;

    public BookmarkTabContainer(Context context)
    {
        super(context);
        initResources();
    }

    public BookmarkTabContainer(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, 0);
        initResources();
    }

    // Gives the item view classes access to truncateText.
    static String truncateText(BookmarkTabContainer container, String text, int maxWidth, Paint paint)
    {
        return container.truncateText(text, maxWidth, paint);
    }

    /**
     * Returns an empty string for null and the text itself when it fits. Otherwise it drops
     * characters from the end until the prefix fits maxWidth less the ellipsis width, keeps the
     * first i - 1 characters of that prefix and appends the ellipsis. With maxWidth 100 and an
     * ellipsis of 12, a 10-character prefix that fits in 88 pixels gives 9 characters plus the
     * ellipsis.
     */
    private String truncateText(String text, int maxWidth, Paint paint)
    {
        String str;
        if (text == null)
            str = "";
        else if (paint.measureText(text) <= maxWidth)
            str = text;
        else
        {
            int i = text.length();
            int availableWidth = (int)(maxWidth - paint.measureText("..."));
            // Each shorter prefix is measured anew, so the cost grows with the number of
            // characters removed.
            while (paint.measureText(text.substring(0, i)) > availableWidth)
                i--;
            str = text.subSequence(0, i - 1) + "...";
        }
        return str;
    }

    private void initResources()
    {
        // Both tabs use the expandable list, and the history folders keep fixed ids, so history
        // folders also stay open across rebuilds.
        this.bookmarkList = new BookmarkTabContainer$BookmarkExpandableList(this);
        this.bookmarkList.setItemHeight(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.bookmark_tab_container_item_height));
        this.historyList = new BookmarkTabContainer$BookmarkExpandableList(this);
        this.historyList.setItemHeight(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.bookmark_tab_container_item_height));
        // onSkinChanged configures bookmarkList and historyList, so both are built before it runs.
        ResourceManager.getInstance().addListener(this);
        onSkinChanged();
        // Selecting tab 0 fills the bookmark list from current data.
        selectTab(0);
    }

    private void loadDimensions()
    {
        ResourceManager resourceManager = ResourceManager.getInstance();
        this.itemLeftMargin = (int)getResources().getDimension(R.dimen.bookmark_tab_container_item_left_margin);
        this.contentPadding = (int)getResources().getDimension(R.dimen.bookmark_tab_container_content_padding);
        this.subItemLeftMargin = (int)getResources().getDimension(R.dimen.bookmark_tab_container_sub_item_left_margin);
        this.iconTextGap = (int)getResources().getDimension(R.dimen.bookmark_tab_container_icon_text_gap);
        this.textEndPadding = resourceManager.getDimensionPixelSize(R.dimen.bookmark_tab_container_text_end_padding);
        this.folderTextSize = (int)getResources().getDimension(R.dimen.bookmark_tab_container_folder_text_size);
        this.fileTextSize = (int)getResources().getDimension(R.dimen.bookmark_tab_container_file_text_size);
        this.urlTextSize = (int)getResources().getDimension(R.dimen.bookmark_tab_container_url_text_size);
        this.emptyTextSize = (int)getResources().getDimension(R.dimen.bookmark_tab_container_empty_text_size);
        // Colours come from the current skin, so after a skin change every row uses them on its
        // next draw.
        this.folderTextColor = resourceManager.getColor(105);
        this.folderActiveTextColor = resourceManager.getColor(23);
        this.fileTextColor = resourceManager.getColor(106);
        this.fileActiveTextColor = resourceManager.getColor(22);
        this.urlTextColor = resourceManager.getColor(107);
        this.urlActiveTextColor = resourceManager.getColor(24);
        this.dividerColor = resourceManager.getColor(108);
        this.emptyTextColor = resourceManager.getColor(18);
    }

    private void loadBitmaps()
    {
        ResourceManager resourceManager = ResourceManager.getInstance();
        this.fileIcon = resourceManager.getBitmap(10023);
        this.folderIcon = resourceManager.getBitmap(10019);
        this.historyFileIcon = resourceManager.getBitmap(10078);
        this.historyFolderIcon = resourceManager.getBitmap(10028);
        this.arrowIcon = resourceManager.getBitmap(10012);
        // The expanded arrow is the collapsed arrow rotated 90 degrees, made once per skin load
        // rather than on each draw.
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0F);
        this.arrowExpandedIcon = Bitmap.createBitmap(this.arrowIcon, 0, 0, this.arrowIcon.getWidth(), this.arrowIcon.getHeight(), matrix, true);
        this.starOnIcon = resourceManager.getBitmap(10022);
        this.starOffIcon = resourceManager.getBitmap(10021);
        this.bookmarkEmptyIcon = resourceManager.getBitmap(10175);
        this.historyEmptyIcon = resourceManager.getBitmap(10176);
        this.folderDividerDrawable = resourceManager.getDrawable(10017);
        this.itemBackgroundNormal = resourceManager.getDrawable(10014);
        this.itemBackgroundSelected = resourceManager.getDrawable(10258);
        this.itemBackgroundPressed = resourceManager.getDrawable(10258);
    }

    /**
     * Takes effect at the next history rebuild, since rows copy the flag when they are built.
     */
    public void setShowStars(boolean showStars)
    {
        this.showStars = showStars;
    }

    // 0 = today, 1 = yesterday, 2 = earlier
    public int getDateCategory(MediaItem item)
    {
        // Day start is now minus the local time of day, which is local midnight. With a zero
        // offset, now = 129,600,000 gives a start of 86,400,000. Today is >= 86,400,000, yesterday
        // is 0 <= t < 86,400,000, and earlier is < 0.
        long now = System.currentTimeMillis();
        long dayStart = now - (now + TimeZone.getDefault().getOffset(now)) % 86400000L;
        int category;
        // Times at or after the day start, including future ones, count as today. A time exactly
        // one day before the start counts as yesterday.
        if (item.time >= dayStart)
            category = BookmarkTabContainer$HistoryFolderItemView.CATEGORY_TODAY;
        else if ((item.time >= dayStart - 86400000L) && (item.time < dayStart))
            category = BookmarkTabContainer$HistoryFolderItemView.CATEGORY_YESTERDAY;
        else
            category = BookmarkTabContainer$HistoryFolderItemView.CATEGORY_EARLIER;
        return category;
    }

    /**
     * Splits history by day into three folders, which are all added whenever history has at least
     * one item, even if a folder is empty. A notification folder is added only when notifications
     * exist. The fixed ids 4097 to 4100 let the expandable list reopen each folder after a
     * rebuild.
     */
    public void setHistoryData(HistoryManager historyData)
    {
        this.historyData = historyData;
        Vector<BaseView> vector = new Vector<BaseView>();
        Vector<MediaItem> v = historyData.getHistory();
        if (v != null)
        {
            Vector<MediaItem> today = new Vector<MediaItem>();
            Vector<MediaItem> yesterday = new Vector<MediaItem>();
            Vector<MediaItem> earlier = new Vector<MediaItem>();
            // Each item goes into exactly one vector, in the order the history manager returned
            // it.
            for (MediaItem item : v)
                switch (getDateCategory(item))
                {
                case BookmarkTabContainer$HistoryFolderItemView.CATEGORY_TODAY:
                    today.add(item);
                    break;
                case BookmarkTabContainer$HistoryFolderItemView.CATEGORY_YESTERDAY:
                    yesterday.add(item);
                    break;
                case BookmarkTabContainer$HistoryFolderItemView.CATEGORY_EARLIER:
                    earlier.add(item);
                    break;
                }

            if (v != null && v.size() > 0)
            {
                BookmarkTabContainer$HistoryFolderItemView todayFolder = viewPool.obtainHistoryFolder(0, today, showStars);
                todayFolder.setId(4097);
                vector.add(todayFolder);
                BookmarkTabContainer$HistoryFolderItemView yesterdayFolder = viewPool.obtainHistoryFolder(1, yesterday, showStars);
                yesterdayFolder.setId(4098);
                vector.add(yesterdayFolder);
                BookmarkTabContainer$HistoryFolderItemView earlierFolder = viewPool.obtainHistoryFolder(2, earlier, showStars);
                earlierFolder.setId(4099);
                vector.add(earlierFolder);
            }
        }
        Vector notifications = PageManager.getInstance().getNotifications();
        if (notifications != null && notifications.size() > 0)
        {
            // Stars are off for notification rows whatever showStars says.
            BookmarkTabContainer$HistoryFolderItemView readFolder = viewPool.obtainHistoryFolder(3, notifications, false);
            readFolder.setId(4100);
            vector.add(readFolder);
        }
        // setChildren also reopens the folders whose ids were expanded before.
        this.historyList.setChildren(vector);
        // -1 clears any pressed position left from the previous content.
        this.historyList.setPressedPosition(-1);
        invalidate();
    }

    /**
     * Folders come first, each using folder.count as its list id so its expanded state can be
     * restored, followed by the top-level bookmarks from listChildren(null).
     */
    public void setBookmarkData(EntryFacade bookmarkData)
    {
        // Assigned first because obtainBookmarkFolder builds each folder's children through this
        // field.
        this.bookmarkData = bookmarkData;
        Vector<BaseView> vector = new Vector<BaseView>();
        Vector folders = bookmarkData.listFolders();
        if (folders != null)
        {
            for (MediaItem folder : (Vector<MediaItem>) folders)
            {
                BookmarkTabContainer$BookmarkFolderItemView folderView = viewPool.obtainBookmarkFolder(folder);
                folderView.setId(folder.count);
                vector.add(folderView);
            }
        }
        Vector bookmarks = bookmarkData.listChildren(null);
        if (bookmarks != null)
        {
            for (MediaItem bookmark : (Vector<MediaItem>) bookmarks)
                vector.add(viewPool.obtainBookmarkFile(bookmark));
        }
        this.bookmarkList.setChildren(vector);
        this.bookmarkList.setPressedPosition(-1);
        invalidate();
    }

    public void setBookmarkDelegate(BookmarkTabContainer.BookmarkDelegate delegate)
    {
        this.bookmarkDelegate = delegate;
    }

    @Override
    public void onItemClick(BaseView view, int x, int y)
    {
        if (this.bookmarkDelegate != null)
        {
            // Each of the four row classes implements URLItemView, so any row in either list casts
            // here.
            BookmarkTabContainer$URLItemView itemView = (BookmarkTabContainer$URLItemView)view;
            this.bookmarkDelegate.onItemClick(itemView.getEntry(), getSelectedIndex(), x, y);
        }
    }

    public void setListPadding(int left, int top, int right, int bottom)
    {
        this.bookmarkList.setPadding(left, top, right, bottom);
        this.historyList.setPadding(left, top, right, bottom);
    }

    @Override
    public void onItemLongClick(BaseView view, int x, int y)
    {
        if (this.bookmarkDelegate != null)
        {
            BookmarkTabContainer$URLItemView itemView = (BookmarkTabContainer$URLItemView)view;
            this.bookmarkDelegate.onItemLongClick(itemView.getEntry(), getSelectedIndex(), x, y);
        }
    }

    @Override
    public void selectTab(int tab)
    {
        // Each call rebuilds the chosen tab's list from current data, recycling its old rows
        // first.
        super.selectTab(tab);
        if (tab == 0)
        {
            setSelectedTabBackground(this.bookmarkTabBackground);
            setNormalTabBackground(this.bookmarkTabIndicator);
            refreshBookmarks();
        }
        else
        {
            setSelectedTabBackground(this.historyTabBackground);
            setNormalTabBackground(this.historyTabIndicator);
            refreshHistory();
        }
    }

    public void refreshBookmarks()
    {
        // Old rows go back to the pool first so the rebuild below can reuse them.
        this.viewPool.recycleAll(this.bookmarkList.getChildren());
        setBookmarkData(PageManager.getInstance().getEntryFacade());
    }

    public void refreshHistory()
    {
        this.viewPool.recycleAll(this.historyList.getChildren());
        setHistoryData(PageManager.getInstance().getHistoryManager());
    }

    @Override
    public void onSkinChanged()
    {
        ResourceManager resourceManager = ResourceManager.getInstance();
        setBackgroundDrawable(resourceManager.getDrawable(10020));
        setIndicatorLeft(resourceManager.getDrawable(10024));
        setIndicatorRight(resourceManager.getDrawable(10025));
        setTextColor(resourceManager.getColor(103));
        setSelectedTextColor(resourceManager.getColor(102));
        loadDimensions();
        loadBitmaps();
        // Both lists get the same backgrounds, dividers, item height and scroll bar; the third
        // divider is the colour divider with zero inset.
        this.bookmarkList.setItemBackgrounds(new Drawable[] { this.itemBackgroundNormal, null, this.itemBackgroundPressed, this.itemBackgroundSelected });
        this.bookmarkList.setDividers(new Drawable[] { null, this.folderDividerDrawable, new BookmarkTabContainer$SubItemDivider(this, this.dividerColor, 0) }, new int[] { 1, 4, 1 });
        this.bookmarkList.setDividerHeight(0);
        this.bookmarkList.setItemListener(this);
        this.bookmarkList.applyItemHeight(resourceManager.getDimensionPixelSize(R.dimen.bookmark_list_item_height));
        // A new empty view is built on each skin change because NoBookmarkView takes its colour
        // and size only in its constructor.
        this.bookmarkList.setEmptyView(new BookmarkTabContainer$NoBookmarkView(this, "当前没有书签记录", this.bookmarkEmptyIcon));
        this.bookmarkList.setScrollThumb(resourceManager.getDrawable(10221));
        this.bookmarkList.setScrollbarSize(resourceManager.getDimensionPixelSize(R.dimen.list_scrollbar_size));
        this.historyList.setItemBackgrounds(new Drawable[] { this.itemBackgroundNormal, null, this.itemBackgroundPressed, this.itemBackgroundSelected });
        this.historyList.setDividers(new Drawable[] { null, this.folderDividerDrawable, new BookmarkTabContainer$SubItemDivider(this, this.dividerColor, 0) }, new int[] { 1, 4, 1 });
        this.historyList.setDividerHeight(0);
        this.historyList.setItemListener(this);
        this.historyList.applyItemHeight(resourceManager.getDimensionPixelSize(R.dimen.bookmark_list_item_height));
        this.historyList.setEmptyView(new BookmarkTabContainer$NoBookmarkView(this, "Закладки и История", this.historyEmptyIcon));
        this.historyList.setScrollThumb(resourceManager.getDrawable(10221));
        this.historyList.setScrollbarSize(resourceManager.getDimensionPixelSize(R.dimen.list_scrollbar_size));
        ResourceManager skinResources = ResourceManager.getInstance();
        // These must be loaded before selectTab below, which applies them to the tab strip.
        this.historyTabIndicator = skinResources.getDrawable(10249);
        this.bookmarkTabBackground = skinResources.getDrawable(10250);
        this.bookmarkTabIndicator = skinResources.getDrawable(10251);
        this.historyTabBackground = skinResources.getDrawable(10252);
        // Any index other than the history tab falls back to bookmarks, so the current tab
        // survives setTabs.
        int selectedTab = getSelectedIndex() == TAB_HISTORY ? TAB_HISTORY : TAB_BOOKMARKS;
        setTabs(new TabContainer$TabData[] {new TabContainer$TabData(this, "Любимые", this.bookmarkTabIcon, this.bookmarkList), new TabContainer$TabData(this, "История", this.historyTabIcon, this.historyList)});
        // selectTab also rebuilds the current list, so its rows are drawn again with the new skin
        // resources.
        selectTab(selectedTab);
        requestLayout();
    }

    /**
     * Receives row events; tabIndex is the selected tab for clicks and long clicks, and 1 for star
     * changes, which only history rows raise.
     */
    public abstract interface BookmarkDelegate
    {
        public abstract void onItemClick(MediaItem entry, int tabIndex, int x, int y);

        public abstract void onStarChanged(MediaItem item, int tabIndex, boolean starred);

        public abstract void onItemLongClick(MediaItem entry, int tabIndex, int x, int y);
    }
}
