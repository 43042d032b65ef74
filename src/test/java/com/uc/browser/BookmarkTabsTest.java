package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import app.dialog.MediaItem;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.NavShortcutStore;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;
import com.uc.widget.GroupedListView;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bookmark and history tabs (BookmarkPageView, the home page's first screen), opened from the
 * main menu's first item and driven by taps and long presses on the home page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class BookmarkTabsTest {
    private HttpServer server;
    private final List<String> requested = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/a.html", "Alpha Page");
        serve("/b.html", "Beta Page");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String title) {
        server.createContext(path, exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] bytes = ("<html><head><title>" + title + "</title></head><body>Text</body></html>").getBytes("UTF-8");
            reply(exchange, "text/html; charset=utf-8", bytes);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Starts the browser with an empty bookmark store, so the list fits the screen whatever earlier tests stored. */
    private static ActivityBrowser launchWithoutBookmarks() throws Exception {
        ActivityBrowser browser = launch();
        PageManager.getInstance().getEntryFacade().releaseCache();
        return browser;
    }

    private static void bookmark(String name, String address) {
        MediaItem item = new MediaItem();
        item.url = name;
        item.title = address;
        assertEquals(0, PageManager.getInstance().getEntryFacade().addBookmark(null, item));
    }

    private static ViewMainpage home() {
        return ModelBrowser.peekInstance().mainPage;
    }

    /** The main menu's first item brings the home page's bookmark screen into view. */
    private static BookmarkTabContainer openBookmarks(ActivityBrowser browser) {
        PageMenuTest.tapItem(browser, 0, 0);
        assertEquals(0, home().getCurrentPage());
        return find(home(), BookmarkTabContainer.class);
    }

    /** The list of the tab that is showing. */
    private static GroupedListView list(BookmarkTabContainer tabs) throws Exception {
        Field f = BookmarkTabContainer.class.getDeclaredField(tabs.getSelectedIndex() == 0 ? "bookmarkList" : "historyList");
        f.setAccessible(true);
        return (GroupedListView) f.get(tabs);
    }

    /** Row holding the entry with this name or address, or -1. */
    private static int row(BookmarkTabContainer tabs, String text) throws Exception {
        Vector rows = list(tabs).getChildren();
        for (int i = 0; i < rows.size(); i++) {
            MediaItem entry = ((BookmarkTabContainer$URLItemView) rows.get(i)).getEntry();
            if (text.equals(entry.url) || text.equals(entry.title)) {
                return i;
            }
        }
        return -1;
    }

    /** Home page y of the middle of the row with this text; the list starts below the tab strip. */
    private static int rowY(BookmarkTabContainer tabs, String text) throws Exception {
        int row = row(tabs, text);
        assertTrue("no row " + text, row >= 0);
        GroupedListView list = list(tabs);
        int y = tabs.getHeight() - list.getHeight();
        for (int i = 0; i < row; i++) {
            y += ((BaseView) list.getChildren().get(i)).getHeight();
        }
        return y + ((BaseView) list.getChildren().get(row)).getHeight() / 2;
    }

    private static void tapRow(BookmarkTabContainer tabs, String text) throws Exception {
        tap(home(), 40, rowY(tabs, text));
    }

    private static void longPressRow(BookmarkTabContainer tabs, String text) throws Exception {
        int y = rowY(tabs, text);
        long t = SystemClock.uptimeMillis();
        home().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home().dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 40, y, 0));
        idle();
    }

    /** Taps item (of count, spread over the width as ItemListView lays them out) of the home page's bar. */
    private static void tapBar(int item, int count) {
        int width = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.mainpage_handle_bar_col_width);
        int x = item * (home().getWidth() - width) / Math.max(1, count - 1) + width / 2;
        tap(home(), x, home().getHeight() - home().getMainBar().getHeight() / 2);
    }

    /** Where the tab strip last drew this art of TabContainer. */
    private static RectF drawn(BookmarkTabContainer tabs, String art) throws Exception {
        Field f = TabContainer.class.getDeclaredField(art);
        f.setAccessible(true);
        return new RectF(((Drawable) f.get(tabs)).getBounds());
    }

    /**
     * Draws the tab strip: each label's measured box (its width, ascent to descent at its baseline)
     * lies in its tab's background, and the selected tab's indicator, drawn after, covers none of it.
     */
    private static void assertLabelsShowWhole(BookmarkTabContainer tabs) throws Exception {
        List<String> labels = new ArrayList<>();
        List<RectF> boxes = new ArrayList<>();
        tabs.draw(new Canvas(Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888)) {
            /** The selected tab's list is drawn after the strip, moved down below it. */
            boolean list;

            @Override
            public void translate(float dx, float dy) {
                list = true;
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!list) {
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    float width = paint.measureText(text);
                    float left = x - width * paint.getTextAlign().ordinal() / 2;
                    labels.add(text);
                    boxes.add(new RectF(left, y + fm.ascent, left + width, y + fm.descent));
                }
            }
        });
        assertEquals(Arrays.asList("Любимые", "История"), labels);
        int selected = tabs.getSelectedIndex();
        RectF indicator = drawn(tabs, selected == 0 ? "indicatorLeft" : "indicatorRight");
        for (int i = 0; i < labels.size(); i++) {
            RectF tab = drawn(tabs, i == selected ? "selectedTabBackground" : "normalTabBackground");
            assertTrue(labels.get(i) + " out of its tab", tab.contains(boxes.get(i)));
            assertFalse(labels.get(i) + " under the indicator", RectF.intersects(boxes.get(i), indicator));
        }
    }

    /** From the launcher, the home page's bookmark and history tab labels show whole, either tab selected. */
    @Test
    public void everyTabLabelShowsWhole() throws Exception {
        ActivityBrowser browser = launch();
        BookmarkTabContainer tabs = openBookmarks(browser);
        assertLabelsShowWhole(tabs);
        tap(home(), tabs.getWidth() * 3 / 4, 5);
        assertEquals(1, tabs.getSelectedIndex());
        assertLabelsShowWhole(tabs);
    }

    /** A stored bookmark is listed; tapping it opens its address, and only that address. */
    @Test
    public void tappedBookmarkOpensItsPage() throws Exception {
        ActivityBrowser browser = launchWithoutBookmarks();
        bookmark("Alpha bookmark", url("/a.html"));
        BookmarkTabContainer tabs = openBookmarks(browser);
        tapRow(tabs, "Alpha bookmark");
        shown(url("/a.html"));
        assertEquals(Arrays.asList("/a.html"), requested);
    }

    /** Long press, "delete", OK: the bookmark leaves the store and the list. */
    @Test
    public void deleteFromTheLongPressMenuRemovesTheBookmark() throws Exception {
        ActivityBrowser browser = launchWithoutBookmarks();
        bookmark("Doomed bookmark", url("/b.html"));
        BookmarkTabContainer tabs = openBookmarks(browser);
        longPressRow(tabs, "Doomed bookmark");
        menuItem(131077);
        clickText(dialogView(), browser.getString(R.string.ucdialog_ok));
        assertFalse(PageManager.getInstance().hasBookmark("Doomed bookmark", url("/b.html")));
        assertEquals(-1, row(tabs, "Doomed bookmark"));
    }

    /**
     * The bar's second item (new folder) makes a folder; long press, "edit" moves a bookmark into it; the
     * folder opens on a tap and the bookmark opens from it.
     */
    @Test
    public void bookmarkMovedIntoANewFolderOpensFromIt() throws Exception {
        ActivityBrowser browser = launchWithoutBookmarks();
        bookmark("Filed bookmark", url("/a.html"));
        BookmarkTabContainer tabs = openBookmarks(browser);
        tapBar(1, 3);
        find(dialogView(), EditText.class).setText("Reading");
        clickText(dialogView(), browser.getString(R.string.ucdialog_ok));

        longPressRow(tabs, "Filed bookmark");
        menuItem(131075);
        ActivityBookmarkEx editor = start(ActivityBookmarkEx.class, shadowOf(browser).getNextStartedActivity()).get();
        editor.findViewById(2131099682).performClick();
        ListView folders = find(dialogView(), ListView.class);
        int reading = 0;
        while (!((String) folders.getItemAtPosition(reading)).endsWith("/Reading")) {
            reading++;
        }
        folders.performItemClick(null, reading, 0);
        editor.findViewById(2131099688).performClick();
        idle();
        assertEquals(-1, row(tabs, "Filed bookmark"));

        tapRow(tabs, "Reading");
        tapRow(tabs, "Filed bookmark");
        shown(url("/a.html"));
    }

    private BookmarkTabContainer historyTab(ActivityBrowser browser) throws Exception {
        ModelBrowser.peekInstance().sendMessage(11, url("/a.html"));
        shown(url("/a.html"));
        ModelBrowser.peekInstance().sendMessage(11, url("/b.html"));
        shown(url("/b.html"));
        BookmarkTabContainer tabs = openBookmarks(browser);
        tap(home(), tabs.getWidth() * 3 / 4, 5);
        return tabs;
    }

    /** Visited pages are listed under today in the history tab; tapping one opens it. */
    @Test
    public void visitedPageOpensFromTheHistoryTab() throws Exception {
        ActivityBrowser browser = launch();
        BookmarkTabContainer tabs = historyTab(browser);
        tapRow(tabs, "В истории");
        assertTrue(row(tabs, url("/b.html")) >= 0);
        tapRow(tabs, url("/a.html"));
        shown(url("/a.html"));
    }

    /** Whether two colours differ clearly: their red, green and blue differences add up to over 150. */
    private static boolean differ(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > 150;
    }

    /**
     * A page bookmarked before shows the bookmarked star; a tap on another history entry's star
     * bookmarks that page and the row draws the bookmarked star (art 10022);
     * by day and by night it is a filled star on its shape, and the other (10021) a hollow one on a shape
     * of another colour.
     */
    @Test
    public void historyStarShowsWhetherThePageIsBookmarked() throws Exception {
        ActivityBrowser browser = launchWithoutBookmarks();
        bookmark("Beta Page", url("/b.html"));
        BookmarkTabContainer tabs = historyTab(browser);
        tapRow(tabs, "В истории");
        assertTrue(((BookmarkTabContainer$HistoryFileItemView) list(tabs).getChildren().get(row(tabs, url("/b.html")))).starred);
        BookmarkTabContainer$HistoryFileItemView entry =
                (BookmarkTabContainer$HistoryFileItemView) list(tabs).getChildren().get(row(tabs, url("/a.html")));
        assertFalse(entry.starred);
        tap(home(), tabs.getWidth() - 12, rowY(tabs, url("/a.html")));
        assertTrue(PageManager.getInstance().hasBookmark("Alpha Page", url("/a.html")));
        List<Bitmap> drawn = new ArrayList<>();
        entry.draw(new Canvas(Bitmap.createBitmap(tabs.getWidth(), 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        });
        assertSame(tabs.starOnIcon, drawn.get(drawn.size() - 1));
        for (int night = 0; night < 2; night++) {
            Bitmap on = tabs.starOnIcon, off = tabs.starOffIcon;
            int onShape = on.getPixel(8, 15), offShape = off.getPixel(8, 15);
            assertTrue(differ(onShape, offShape));
            assertTrue("filled", differ(on.getPixel(8, 8), onShape));
            assertFalse("hollow", differ(off.getPixel(8, 8), offShape));
            assertTrue("outline", differ(off.getPixel(8, 12), offShape));
            // Night mode is the main menu's first group's fourth item; the second pass turns it off again.
            PageMenuTest.tapItem(browser, 0, 3);
            assertEquals(night == 0, ActivityBrowser.isNightMode());
        }
    }

    /** A history entry stamped at the very start of yesterday (local time) is filed under yesterday. */
    @Test
    public void entryFromTheStartOfYesterdayIsFiledUnderYesterday() throws Exception {
        BookmarkTabContainer tabs = openBookmarks(launch());
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        MediaItem entry = new MediaItem();
        entry.time = day.getTimeInMillis();
        assertEquals(1, tabs.getDateCategory(entry));
    }

    /** Long press on a history entry, "delete": the entry leaves the tab and the engine's history. */
    @Test
    public void deleteFromTheLongPressMenuRemovesTheHistoryEntry() throws Exception {
        ActivityBrowser browser = launch();
        BookmarkTabContainer tabs = historyTab(browser);
        tapRow(tabs, "В истории");
        longPressRow(tabs, url("/a.html"));
        menuItem(196611);
        assertEquals(-1, row(tabs, url("/a.html")));
        assertTrue(row(tabs, url("/b.html")) >= 0);
        for (Object entry : PageManager.getInstance().getHistoryManager().getHistory()) {
            assertNotEquals(url("/a.html"), ((MediaItem) entry).title);
        }
    }

    /** The history tab's bar item (clear history), OK: the tab and the engine's history are empty. */
    @Test
    public void clearingHistoryEmptiesTheHistoryTab() throws Exception {
        ActivityBrowser browser = launch();
        BookmarkTabContainer tabs = historyTab(browser);
        assertTrue(row(tabs, "В истории") >= 0);
        tapBar(0, 1);
        clickText(dialogView(), browser.getString(R.string.ucdialog_ok));
        assertEquals(0, list(tabs).getChildren().size());
        assertEquals(0, PageManager.getInstance().getHistoryManager().getHistory().size());
    }

    /** Long press, "add to quick navigation", a slot, save: the quick-nav store holds the bookmark there. */
    @Test
    public void longPressAddsABookmarkToQuickNavigation() throws Exception {
        ActivityBrowser browser = launchWithoutBookmarks();
        bookmark("Navi bookmark", url("/a.html"));
        BookmarkTabContainer tabs = openBookmarks(browser);
        longPressRow(tabs, "Navi bookmark");
        menuItem(131076);
        ActivityEditMyNavi editor = start(ActivityEditMyNavi.class, shadowOf(browser).getNextStartedActivity()).get();
        find(dialogView(), ListView.class).performItemClick(null, 2, 2);
        editor.findViewById(R.id.btn_save_promotion).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("Navi bookmark", NavShortcutStore.getInstance().getName(2));
        assertEquals(url("/a.html"), NavShortcutStore.getInstance().getSlot(2)[5]);
    }
}
