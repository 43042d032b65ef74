package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.uc.e.gallery.ThumbnailItemView;
import com.uc.resource.ResourceManager;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * The browser's windows: the main bar's window button opens the window panel, whose cards show
 * each window's title; a card switches to its window, its icon closes it, and a link can open in
 * a window of its own. Pages come from a server on localhost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class MultiWindowTest {
    private HttpServer server;
    private final List<String> requests = new Vector<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/a.html", "<html><head><title>Page A</title></head><body>A text</body></html>");
        serve("/b.html", "<html><head><title>Page B</title></head><body>B text</body></html>");
        serve("/c.html", "<html><head><title>Page C</title></head><body>C text</body></html>");
        serve("/links.html", "<html><head><title>Links</title></head><body><p>Go <a href=\"/c.html\">C</a></p></body></html>");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            requests.add(path);
            byte[] bytes = body.getBytes("UTF-8");
            reply(exchange, "text/html; charset=utf-8", bytes);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Waits until the window on screen has loaded url, and checks that its page view is on screen. */
    private static void shown(ActivityBrowser browser, String url) throws InterruptedException {
        ModelBrowser model = ModelBrowser.peekInstance();
        for (int i = 0; i < 100; i++) {
            idle();
            if (url.equals(model.webWindow.getUrl()) && !model.webWindow.isLoading()) {
                idle();
                View page = model.webWindow.getCurrentView();
                assertSame(page, model.currentView);
                assertSame(browser.findViewById(R.id.content_container), page.getParent());
                return;
            }
            Thread.sleep(100);
        }
        fail("not shown: " + url + ", now " + model.webWindow.getUrl());
    }

    /** Taps the window button, the fourth of the main bar's five items, and returns the panel. */
    private static MultiWindowDialogEx tapWindowButton(ActivityBrowser browser) {
        ViewMainBar bar = find(browser.getWindow().getDecorView(), ViewMainBar.class);
        tap(bar, bar.getWidth() * 7 / 10, bar.getHeight() / 2);
        MultiWindowDialogEx panel = (MultiWindowDialogEx) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    /** Page A in the first window, then page B in a new window opened from the panel. */
    private ActivityBrowser twoWindows() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser model = ModelBrowser.peekInstance();
        model.sendMessage(11, url("/a.html"));
        shown(browser, url("/a.html"));
        tapWindowButton(browser).findViewById(R.id.add_window).performClick();
        idle();
        model.sendMessage(11, url("/b.html"));
        shown(browser, url("/b.html"));
        return browser;
    }

    /** Taps card i of two, at its middle or (icon) at the close icon on its lower edge. */
    private static void tapCard(MultiWindowDialogEx panel, int i, boolean icon) {
        MultiWindowLayout cards = find(panel.getWindow().getDecorView(), MultiWindowLayout.class);
        int w = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_width);
        int h = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_height);
        int gap = (cards.getWidth() - 2 * w) / 3;
        int top = (cards.getHeight() - h) / 2;
        int y = icon ? Math.min(top + h, cards.getHeight()) - 3 : cards.getHeight() / 2;
        tap(cards, gap + i * (gap + w) + w / 2, y);
    }

    /** The window button opens the panel; its "new window" button opens a window with the home page. */
    @Test
    public void windowButtonOpensANewWindow() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser model = ModelBrowser.peekInstance();
        model.sendMessage(11, url("/a.html"));
        shown(browser, url("/a.html"));
        MultiWindowDialogEx panel = tapWindowButton(browser);

        panel.findViewById(R.id.add_window).performClick();
        idle();
        MultiWindowManager windows = model.getMultiWindowManager();
        assertEquals(2, windows.getWindowCount());
        assertSame(windows.getWindow(1), model.webWindow);
        assertSame(model.getMainPage(), model.currentView);
        assertEquals(url("/a.html"), windows.getWindow(0).getUrl());
    }

    /** The panel shows a card for each window, side by side within it, with the address of the window's page above its picture. */
    @Test
    public void windowListShowsEachWindowsAddress() throws Exception {
        ActivityBrowser browser = twoWindows();
        MultiWindowDialogEx panel = tapWindowButton(browser);
        MultiWindowLayout cards = find(panel.getWindow().getDecorView(), MultiWindowLayout.class);
        assertEquals(2, cards.getWindowList().size());
        assertEquals(url("/a.html"), ((ThumbnailItemView) cards.getWindowList().get(0)).getTitle());
        assertEquals(url("/b.html"), ((ThumbnailItemView) cards.getWindowList().get(1)).getTitle());
        int w = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_width);
        int h = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_height);
        assertTrue(w + "x" + h, 2 * w < cards.getWidth() && h <= cards.getHeight());
        Bitmap frame = ResourceManager.getInstance().getBitmap(10075);   // drawn over the card's page picture
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
    }

    /** A tap on the first window's card closes the panel and shows that window's page again. */
    @Test
    public void tappingACardShowsItsWindowsPage() throws Exception {
        ActivityBrowser browser = twoWindows();
        MultiWindowDialogEx panel = tapWindowButton(browser);
        tapCard(panel, 0, false);
        assertFalse(panel.isShowing());
        assertSame(ModelBrowser.peekInstance().getMultiWindowManager().getWindow(0), ModelBrowser.peekInstance().webWindow);
        shown(browser, url("/a.html"));
        assertEquals("Page A", ModelBrowser.peekInstance().webWindow.getTitle());
    }

    /** The close icon of the window on screen closes it, and the other window's page is shown. */
    @Test
    public void closingTheWindowOnScreenShowsTheOther() throws Exception {
        ActivityBrowser browser = twoWindows();
        tapCard(tapWindowButton(browser), 1, true);
        assertEquals(1, ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount());
        shown(browser, url("/a.html"));
    }

    /**
     * By day and by night, the close icon under a card (and at a list row's end), 10038 and pressed
     * 10039, is a mark on a shape, pressed unlike normal, both one size, so the pressed one covers the tapped one.
     */
    @Test
    public void closeIconIsAMarkOnAShapeByDayAndNight() throws Exception {
        ActivityBrowser browser = twoWindows();
        for (int night = 0; night < 2; night++) {
            MultiWindowDialogEx panel = tapWindowButton(browser);
            Bitmap normal = ResourceManager.getInstance().getBitmap(10038), pressed = ResourceManager.getInstance().getBitmap(10039);
            int s = normal.getWidth();
            assertEquals(List.of(s, s, s), List.of(normal.getHeight(), pressed.getWidth(), pressed.getHeight()));
            for (Bitmap icon : new Bitmap[]{normal, pressed}) {
                assertTrue(MenuDialogTest.contrast(icon.getPixel(s / 2, s / 2), icon.getPixel(s / 2, s / 8)) >= 3);
            }
            assertNotEquals(normal.getPixel(s / 2, s / 2), pressed.getPixel(s / 2, s / 2));
            key(panel.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
            PageMenuTest.tapItem(browser, 0, 3);
            assertEquals(night == 0, ActivityBrowser.isNightMode());
        }
    }

    /** With six windows the panel lists them: six rows on screen, each drawing its address inside it; a tap on the fifth shows that window. */
    @Test
    public void listShowsSixWindowsAndATapSwitches() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser model = ModelBrowser.peekInstance();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                tapWindowButton(browser).findViewById(R.id.add_window).performClick();
                idle();
            }
            model.sendMessage(11, url("/a.html?" + i));
            shown(browser, url("/a.html?" + i));
        }
        View screen = tapWindowButton(browser).getWindow().getDecorView();
        MultiWindowListLayout list = find(screen, MultiWindowListLayout.class);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        assertTrue(at[1] + " " + list.getHeight(), at[1] >= 0 && at[1] + list.getHeight() <= screen.getHeight());
        Canvas canvas = new Canvas();
        list.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(6, drawn.getTextHistoryCount());
        for (int i = 0; i < 6; i++) {
            // each row's own drawing starts at its top; its text, the size high, lies within it
            ShadowLegacyCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            int descent = text.paint.getFontMetricsInt().descent;
            assertTrue(text.y + " " + descent, text.y >= text.paint.getTextSize() && text.y + descent <= list.getHeight() / 6);
        }
        tap(list, list.getWidth() / 2, list.getHeight() * 9 / 12);
        assertSame(model.getMultiWindowManager().getWindow(4), model.webWindow);
        shown(browser, url("/a.html?4"));
    }

    /** After the first of four windows is closed, the centre key on the third card shows the third window. */
    @Test
    public void centreKeyAfterACloseShowsTheSelectedWindow() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser model = ModelBrowser.peekInstance();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                tapWindowButton(browser).findViewById(R.id.add_window).performClick();
                idle();
            }
            model.sendMessage(11, url("/a.html?" + i));
            shown(browser, url("/a.html?" + i));
        }
        MultiWindowLayout cards = find(tapWindowButton(browser).getWindow().getDecorView(), MultiWindowLayout.class);
        key(cards, KeyEvent.KEYCODE_DPAD_LEFT);   // from the fourth card to the third
        int w = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_width);
        int h = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_height);
        tap(cards, (cards.getWidth() - 2 * w) / 3 + w / 2, (cards.getHeight() - 2 * h) / 3 + h - 3);   // the first card's close icon
        cards.draw(new Canvas());   // the close's fade ends on the second frame
        cards.draw(new Canvas());
        assertEquals(3, model.getMultiWindowManager().getWindowCount());
        key(cards, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(model.getMultiWindowManager().getWindow(1), model.webWindow);
        shown(browser, url("/a.html?2"));
    }

    /** A link marked for a new window (ext:wo:) opens in a window of its own; the first keeps its page. */
    @Test
    public void linkOpensInANewWindow() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser model = ModelBrowser.peekInstance();
        model.sendMessage(11, url("/a.html"));
        shown(browser, url("/a.html"));

        model.sendMessage(11, "ext:wo:" + url("/b.html"));
        shown(browser, url("/b.html"));
        MultiWindowManager windows = model.getMultiWindowManager();
        assertEquals(2, windows.getWindowCount());
        assertSame(windows.getWindow(1), model.webWindow);
        assertEquals("Page B", model.webWindow.getTitle());
        assertEquals(url("/a.html"), windows.getWindow(0).getUrl());
    }

    /** The first window shows first (after page A, when given), the second page B; then the first is switched to. */
    private ActivityBrowser switchedToTheFirst(String before, String first) throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser model = ModelBrowser.peekInstance();
        for (String page : before == null ? new String[]{first} : new String[]{before, first}) {
            model.sendMessage(11, url(page));
            shown(browser, url(page));
        }
        tapWindowButton(browser).findViewById(R.id.add_window).performClick();
        idle();
        model.sendMessage(11, url("/b.html"));
        shown(browser, url("/b.html"));
        tapCard(tapWindowButton(browser), 0, false);
        shown(browser, url(first));
        return browser;
    }

    /** The second window keeps page B while the first is on screen. */
    private void secondKeepsB() {
        MultiWindowManager windows = ModelBrowser.peekInstance().getMultiWindowManager();
        assertSame(windows.getWindow(0), ModelBrowser.peekInstance().webWindow);
        assertEquals(url("/b.html"), windows.getWindow(1).getUrl());
    }

    /** After a switch, an address opened (as the address box does, message 11) loads in the window on screen. */
    @Test
    public void addressAfterASwitchOpensInTheWindowOnScreen() throws Exception {
        ActivityBrowser browser = switchedToTheFirst(null, "/a.html");
        ModelBrowser.peekInstance().sendMessage(11, url("/c.html"));
        shown(browser, url("/c.html"));
        secondKeepsB();
    }

    /** After a switch, the back key goes back in the window on screen. */
    @Test
    public void backAfterASwitchGoesBackInTheWindowOnScreen() throws Exception {
        ActivityBrowser browser = switchedToTheFirst("/a.html", "/c.html");
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        shown(browser, url("/a.html"));
        secondKeepsB();
    }

    /** After a switch, refresh in the main menu fetches the page of the window on screen again. */
    @Test
    public void reloadAfterASwitchFetchesTheWindowOnScreensPage() throws Exception {
        ActivityBrowser browser = switchedToTheFirst(null, "/a.html");
        requests.clear();
        PageMenuTest.tapItem(browser, 0, 2);
        for (int i = 0; i < 50 && requests.isEmpty(); i++) {
            Thread.sleep(100);
        }
        shown(browser, url("/a.html"));
        assertEquals(List.of("/a.html"), requests);
        secondKeepsB();
    }

    /** After a switch, the D-pad reaches the link of the window on screen and the centre key opens it there. */
    @Test
    public void keysAfterASwitchActOnTheWindowOnScreen() throws Exception {
        ActivityBrowser browser = switchedToTheFirst(null, "/links.html");
        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            idle();
        }
        shown(browser, url("/c.html"));
        secondKeepsB();
    }
}
