package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.SelectionManager;
import com.uc.diagnostics.GridMenuDialog;
import com.uc.page.PageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu a long press opens on a page of the own engine: on a link (touched, or focused with the
 * D-pad) its items open the link in a new or a background window, share it, show and copy its
 * address; on a picture they share its file and show it. Text selection from the main menu and its
 * Copy bar. Pages come from a server on localhost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class LinkMenuTest {
    /** An 8x8 red PNG. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC");
    /** Page lines (one character is one pixel wide, a text line 41 high): link, picture, linked picture. */
    private static final int LINK_Y = 20, PICTURE_Y = 52, LINKED_PICTURE_Y = 74;
    /** The link menu's items, in their order. */
    private static final List<Integer> LINK_MENU = Arrays.asList(589836, 589833, 589827, 589829, 589830, 589835, 589831);

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/links.html", "text/html", ("<html><head><title>Links</title></head><body><p><a href=\"/next.html\">"
                + "next page ".repeat(8) + "</a></p><p><img src=\"/pic.png\" width=\"22\" height=\"22\"/></p>"
                + "<p><a href=\"/next.html\"><img src=\"/pic.png\" width=\"22\" height=\"22\"/></a></p></body></html>").getBytes("UTF-8"));
        serve("/next.html", "text/html", "<html><head><title>Next</title></head><body>Next</body></html>".getBytes("UTF-8"));
        serve("/words.html", "text/html", ("<html><head><title>Words</title></head><body>"
                + "<p>alpha beta gamma delta</p>".repeat(12) + "</body></html>").getBytes("UTF-8"));
        serve("/pic.png", "image/png", PICTURE);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            reply(exchange, type, body);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Starts the browser and opens path; returns the page view. */
    private WebViewJUC open(String path) throws Exception {
        ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url(path));
        shown(url(path));
        // the pictures arrive after the page
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
        return (WebViewJUC) ModelBrowser.peekInstance().currentView;
    }

    /** Holds a finger on (x, y) of the page until its menu shows, then lifts it. */
    private static GridMenuDialog longPress(View page, int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Dialog menu = null;
        for (int i = 0; i < 50 && !(menu instanceof GridMenuDialog && menu.isShowing()); i++) {
            Thread.sleep(100);
            idle();
            menu = ShadowDialog.getLatestDialog();
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue("no menu", menu instanceof GridMenuDialog && menu.isShowing());
        return (GridMenuDialog) menu;
    }

    private static List<Integer> ids(GridMenuDialog menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.gridView.getAdapter().getCount(); i++) {
            ids.add(((MenuItem) menu.gridView.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    /** Taps the menu's item that reads text. */
    private static void pick(GridMenuDialog menu, String text) {
        AdapterView<?> grid = menu.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) grid.getAdapter().getItem(i);
            if (text.equals(item.getTitle().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, item.getItemId());
                idle();
                return;
            }
        }
        throw new AssertionError("menu has no item " + text);
    }

    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) ModelBrowser.peekInstance().activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getText().toString();
    }

    /**
     * A long press on a link shows the link menu; "Open in new window" shows the linked page in a
     * window of its own, and the first window keeps the page with the link.
     */
    @Test
    public void longPressOnALinkOpensItInANewWindow() throws Exception {
        WebViewJUC page = open("/links.html");
        GridMenuDialog menu = longPress(page, 20, LINK_Y);
        assertEquals(LINK_MENU, ids(menu));

        pick(menu, "Open in new window");
        shown(url("/next.html"));
        MultiWindowManager windows = ModelBrowser.peekInstance().getMultiWindowManager();
        assertEquals(2, windows.getWindowCount());
        assertSame(windows.getWindow(1), ModelBrowser.peekInstance().webWindow);
        assertEquals("Next", ModelBrowser.peekInstance().webWindow.getTitle());
        assertEquals(url("/links.html"), windows.getWindow(0).getUrl());
    }

    /**
     * Each label of the link menu reads whole on the screen: each word fits the label's width and
     * its words fit the lines the label has. Legacy graphics measure a letter as one pixel, so a
     * letter (or space) is taken as half the text size wide, as the screen's font draws them.
     */
    @Test
    public void linkMenuLabelsReadWhole() throws Exception {
        WebViewJUC page = open("/links.html");
        GridMenuDialog menu = longPress(page, 20, LINK_Y);
        assertEquals(LINK_MENU.size(), menu.gridView.getChildCount());
        for (int i = 0; i < menu.gridView.getChildCount(); i++) {
            TextView label = (TextView) menu.gridView.getChildAt(i);
            int[] at = new int[2];
            label.getLocationInWindow(at);
            assertTrue(label.getText() + " off the screen", at[0] + label.getWidth() <= page.getResources().getDisplayMetrics().widthPixels);
            float letter = label.getTextSize() / 2, width = label.getWidth() - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight();
            float line = -letter;
            int lines = 1;
            for (String word : label.getText().toString().split(" ")) {
                assertTrue(word + " is wider than its label", word.length() * letter <= width);
                line += letter + word.length() * letter;
                if (line > width) {
                    lines++;
                    line = word.length() * letter;
                }
            }
            assertTrue(label.getText() + " needs " + lines + " lines", lines <= label.getMaxLines());
        }
    }

    /** Text selection from the main menu, then a tap on the page shows the Copy bar; Copy puts the words on the clipboard. */
    @Test
    public void selectedWordsAreCopied() throws Exception {
        WebViewJUC page = open("/words.html");
        PageMenuTest.tapItem((ActivityBrowser) ModelBrowser.peekInstance().activity, 2, 3);
        String selected = SelectionManager.getInstance().getSelectedText();
        assertTrue(selected, selected != null && selected.matches("(?s).*(alpha|beta|gamma|delta).*"));

        tap(page, 100, 150);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(page, field(page, "zoomX") + 8, field(page, "zoomY") + 6);
        assertEquals(selected, clipboard());
        assertFalse(SelectionManager.getInstance().isActive());
    }

    private static int field(WebViewJUC page, String name) throws Exception {
        Field f = WebViewJUC.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(page);
    }

    /**
     * A link focused with the D-pad has the link menu too (the page view's long click, which
     * Android gives for a long press that is no touch); "Open in background" loads the link in a
     * second window behind this one.
     */
    @Test
    public void dpadFocusedLinkOpensInABackgroundWindow() throws Exception {
        WebViewJUC page = open("/links.html");
        ActivityBrowser browser = (ActivityBrowser) ModelBrowser.peekInstance().activity;
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        assertEquals(url("/next.html"), page.getFocusUrl());
        page.performLongClick();
        idle();
        GridMenuDialog menu = (GridMenuDialog) ShadowDialog.getLatestDialog();
        assertEquals(LINK_MENU, ids(menu));

        pick(menu, "Open in background");
        MultiWindowManager windows = ModelBrowser.peekInstance().getMultiWindowManager();
        for (int i = 0; i < 100 && (windows.getWindowCount() < 2 || !url("/next.html").equals(windows.getWindow(1).getUrl())); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(2, windows.getWindowCount());
        assertEquals(url("/next.html"), windows.getWindow(1).getUrl());
        assertSame(windows.getWindow(0), ModelBrowser.peekInstance().webWindow);
        assertEquals(url("/links.html"), ModelBrowser.peekInstance().webWindow.getUrl());
    }

    /** Share on a link sends the link's text and address as a message, not a picture. */
    @Test
    public void shareOnALinkSendsItsAddress() throws Exception {
        WebViewJUC page = open("/links.html");
        longPress(page, 20, LINK_Y);
        ScreenSupport.menuItem(589831);
        Intent sms = shadowOf(ModelBrowser.peekInstance().activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains(url("/next.html")) && body.contains("next page"));
    }

    /** Page information on a link shows the link's address under Link:, and the copy button below it copies that address. */
    @Test
    public void pageInformationShowsAndCopiesTheLinkAddress() throws Exception {
        WebViewJUC page = open("/links.html");
        longPress(page, 20, LINK_Y);
        ScreenSupport.menuItem(589830);
        View info = dialogView();
        assertEquals(url("/links.html"), ((TextView) info.findViewById(R.id.page_url)).getText().toString());
        TextView link = info.findViewById(R.id.page_link_url);
        assertEquals(url("/next.html"), link.getText().toString());

        ViewGroup rows = (ViewGroup) link.getParent();
        rows.getChildAt(rows.indexOfChild(link) + 1).performClick();
        assertEquals(url("/next.html"), clipboard());
    }

    /**
     * On a picture, Share saves the picture to the download folder's Images and offers that file,
     * and the picture menu has no download (it has no address of its own); on a linked picture,
     * View picture opens the picture.
     */
    @Test
    public void pictureIsSavedAndShown() throws Exception {
        WebViewJUC page = open("/links.html");
        GridMenuDialog menu = longPress(page, 5, PICTURE_Y);
        assertFalse(ids(menu).contains(589825));
        File saved = new File(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_download_path") + "/Images/shareImage.png");
        saved.delete();
        ScreenSupport.menuItem(589831);
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(8, bitmap.getWidth());
        assertEquals(8, bitmap.getHeight());

        menu = longPress(page, 5, LINKED_PICTURE_Y);
        assertTrue(ids(menu).contains(589825));
        ScreenSupport.menuItem(589837);
        assertEquals(8, shown(url("/pic.png")).contentWidth);
    }
}
