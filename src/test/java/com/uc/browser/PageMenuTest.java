package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.DataCodec;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main menu's jobs on the page that is showing, each driven by a tap on its menu item. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class PageMenuTest {
    private HttpServer server;
    private volatile int hits;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/page.html", "<html><head><title>Hello Page</title></head><body><p>Some text here</p></body></html>");
        serve("/next.html", "<html><head><title>Next Page</title></head><body>Next</body></html>");
        serve("/long.html", "<html><body>" + "<p>A line of text</p>".repeat(200) + "</body></html>");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            hits++;
            byte[] bytes = body.getBytes("UTF-8");
            reply(exchange, "text/html; charset=utf-8", bytes);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Taps slot (0..7) of group (0..2) in the main menu. */
    static void tapItem(ActivityBrowser browser, int group, int slot) {
        MenuDialog menu = MenuDialogTest.openMenu(browser);
        View panel = menu.findViewById(R.id.infoPanelResId);
        MenuDialogTest.drawFrame(menu);
        int row = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_item_height);
        int tabs = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_spacing_top);
        int top = panel.getHeight() - ((MenuLayout) panel).getMenuHeight();
        tap(panel, panel.getWidth() * (2 * group + 1) / 6, top + tabs / 2 + 2);
        MenuDialogTest.drawFrame(menu);
        tap(panel, panel.getWidth() * (2 * (slot % 4) + 1) / 8, top + tabs + (slot / 4) * row + row / 2);
    }

    private ActivityBrowser onPage() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/page.html"));
        shown(url("/page.html"));
        return browser;
    }

    /** Refresh (first group, slot 2) fetches the page again from the server. */
    @Test
    public void refreshFetchesThePageAgain() throws Exception {
        ActivityBrowser browser = onPage();
        int before = hits;
        tapItem(browser, 0, 2);
        for (int i = 0; i < 50 && hits == before; i++) {
            Thread.sleep(100);
        }
        shown(url("/page.html"));
        assertEquals(before + 1, hits);
    }

    /** Back on the menu's bar shows the previous page. */
    @Test
    public void backOnTheMenuBarShowsThePreviousPage() throws Exception {
        ActivityBrowser browser = onPage();
        ModelBrowser.peekInstance().sendMessage(11, url("/next.html"));
        shown(url("/next.html"));
        MenuDialog menu = MenuDialogTest.openMenu(browser);
        MenuDialogTest.drawFrame(menu);
        ViewMainBar bar = find(menu.getWindow().getDecorView(), ViewMainBar.class);
        tap(bar, bar.getWidth() / 10, bar.getHeight() / 2);
        shown(url("/page.html"));
        assertEquals("Hello Page", ModelBrowser.peekInstance().webWindow.getTitle());
    }

    /** After a refresh, Back shows the page before the refreshed one, not the refreshed one again. */
    @Test
    public void backAfterRefreshShowsThePreviousPage() throws Exception {
        ActivityBrowser browser = onPage();
        ModelBrowser.peekInstance().sendMessage(11, url("/next.html"));
        shown(url("/next.html"));
        int before = hits;
        tapItem(browser, 0, 2);
        for (int i = 0; i < 50 && hits == before; i++) {
            Thread.sleep(100);
        }
        shown(url("/next.html"));
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        shown(url("/page.html"));
    }

    /** Full screen (first group, slot 4) hides the status bar and is kept; the same slot then leaves it. */
    @Test
    public void fullScreenTurnsOnAndOff() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 0, 4);
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("1", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_full_screen"));
        tapItem(browser, 0, 4);
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("0", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_full_screen"));
    }

    /** Read mode (second group, slot 2) is switched on and then off again. */
    @Test
    public void readModeTurnsOnAndOff() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 1, 2);
        assertEquals("1", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_novel_mode"));
        assertEquals(10134, MenuLayout.readModeItem.getItemId());
        tapItem(browser, 1, 2);
        assertEquals("0", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_novel_mode"));
    }

    /** At the end of a page in read mode the reading tail shows, fully faded in. */
    @Test
    public void readingTailShowsAtThePageEnd() throws Exception {
        onPage();
        ModelBrowser model = ModelBrowser.peekInstance();
        model.updateReadingPageTail((WebViewJUC) model.currentView, 0, 0);
        assertEquals(View.VISIBLE, model.readingPageTail.getVisibility());
        assertEquals(255, ((TextView) model.readingPageTail.findViewById(R.id.text_view)).getCurrentTextColor() >>> 24);
    }

    /** Night mode (first group, slot 3) dims the page; the skin item in its place brings the day back. */
    @Test
    public void nightModeTurnsOnAndOff() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 0, 3);
        assertTrue(ActivityBrowser.isNightMode());
        tapItem(browser, 0, 3);
        assertFalse(ActivityBrowser.isNightMode());
    }

    /** Page up/down (second group, slot 3) shows the two buttons over the page, and the second hides them. */
    @Test
    public void pageUpDownButtonsShowAndHide() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 1, 3);
        View buttons = browser.findViewById(R.id.buttonContainer);
        assertNotNull(buttons);
        assertEquals(View.VISIBLE, ((View) buttons.getParent()).getVisibility());
        tapItem(browser, 1, 3);
        assertEquals(View.GONE, ((View) buttons.getParent()).getVisibility());
    }

    /** The page up/down buttons are not bare squares: each draws its own mark (an arrow) on its shape. */
    @Test
    public void pageUpDownButtonsShowTheirMarks() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 1, 3);
        Bitmap up = ((BitmapDrawable) browser.findViewById(R.id.page_up).getBackground()).getBitmap();
        Bitmap down = ((BitmapDrawable) browser.findViewById(R.id.page_down).getBackground()).getBitmap();
        assertFalse(up.sameAs(down));
        for (Bitmap art : new Bitmap[] { up, down }) {
            // the middle lies on the mark, the top edge's middle on the shape
            assertNotEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), art.getPixel(art.getWidth() / 2, 2));
        }
        tapItem(browser, 1, 3);   // off again, as the setting is kept for the next start
    }

    /** The page up/down buttons scroll a long page down and back up. */
    @Test
    public void pageDownAndUpButtonsScrollThePage() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/long.html"));
        DataCodec page = shown(url("/long.html"));
        tapItem(browser, 1, 3);
        int top = page.scrollTop;
        press(browser, R.id.page_down, page);
        assertTrue(page.scrollTop > top);
        press(browser, R.id.page_up, page);
        assertEquals(top, page.scrollTop);
    }

    /** Holds the button until the page's scroll target moves, lets it go and draws until the page is there. */
    private static void press(ActivityBrowser browser, int id, DataCodec page) throws InterruptedException {
        View button = browser.findViewById(id);
        int target = page.clampedScroll;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 20 && page.clampedScroll == target; i++) {
            Thread.sleep(50);
            idle();
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        for (int i = 0; i < 20 && page.scrollTop != page.clampedScroll; i++) {
            browser.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        }
    }

    /** No pictures (second group, slot 5) stays set when the page up/down item then saves the settings. */
    @Test
    public void noPicturesOutlastsALaterSettingsSave() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 1, 5);
        assertEquals("0", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_picture_quality"));
        tapItem(browser, 1, 3);
        tapItem(browser, 1, 3);
        assertEquals("0", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_picture_quality"));
    }

    /** Share (third group, slot 1) hands the page's title and address to the messaging app. */
    @Test
    public void shareSendsTheAddressByMessage() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 2, 1);
        Intent sms = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains(url("/page.html")));
    }

    /** "More" (third group, slot 6), then "Add bookmark": the editor gets the page and stores it. */
    @Test
    public void addBookmarkStoresTheCurrentPage() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 2, 6);
        find(dialogView(), ListView.class).performItemClick(null, 1, 1);
        idle();
        Intent add = shadowOf(browser).getNextStartedActivity();
        ActivityBookmarkEx editor = start(ActivityBookmarkEx.class, add).get();
        editor.findViewById(2131099688).performClick();
        assertTrue(PageManager.getInstance().hasBookmark("Hello Page", url("/page.html")));
    }

    /**
     * On a page the menu's strip shows the page's address: at least a strip's height of it is
     * left of where the search half cuts it off, and a tap on it opens the address box with it.
     */
    @Test
    public void menuStripShowsTheAddressAndATapEditsIt() throws Exception {
        ActivityBrowser browser = onPage();
        MenuDialog menu = MenuDialogTest.openMenu(browser);
        MenuDialogTest.drawFrame(menu);
        View strip = menu.findViewById(R.id.SearchAndScanTabPage);
        float[] address = {-1, -1};
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)) {
            private int clipRight = strip.getWidth();

            @Override
            public boolean clipRect(int left, int top, int right, int bottom) {
                clipRight = right;
                return super.clipRect(left, top, right, bottom);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.length() > 3 && url("/page.html").startsWith(text.replace("...", ""))) {
                    address[0] = x;
                    address[1] = clipRight;
                }
                super.drawText(text, x, y, paint);
            }
        });
        assertTrue(address[0] + " to " + address[1], address[1] - address[0] >= strip.getHeight());

        tap(strip, (int) (address[0] + address[1]) / 2, strip.getHeight() / 2);
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof WebsiteSearchWebDialog); i++) {
            Thread.sleep(20);
            strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
            idle();
        }
        WebsiteSearchWebDialog box = (WebsiteSearchWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        assertEquals(url("/page.html"), box.urlEdit.getText().toString());
    }

    /** Quit (first group, slot 7) closes the browser. */
    @Test
    public void quitClosesTheBrowser() throws Exception {
        ActivityBrowser browser = onPage();
        tapItem(browser, 0, 7);
        clickText(dialogView(), browser.getString(R.string.ok));
        assertTrue(browser.isFinishing());
    }

    /** Page information's one button (Close) sits in the middle of its row, its text at the button size. */
    @Test
    @Config(qualifiers = "hdpi")
    public void pageInformationCloseButtonIsCentredAtItsTextSize() throws Exception {
        onPage();
        ModelBrowser.peekInstance().postMessage(76);
        idle();
        UCButton close = find(dialogView(), UCButton.class);
        ViewGroup row = (ViewGroup) close.getParent();
        assertEquals(close.getLeft() - row.getPaddingLeft(), row.getWidth() - row.getPaddingRight() - close.getRight());
        assertEquals(close.getResources().getDimension(R.dimen.ucbutton_text_size), close.getTextSize(), 0.01f);
    }
}
