package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.DataCodec;
import com.uc.browser2.NavShortcutStore;
import com.uc.page.BrowserCallback;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home page's quick-nav grid (4 tiles a row, 72 px cells, 84 px apart): its tiles show, a tap
 * opens a tile's site, a long press edits or deletes a tile, and an empty slot opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class QuickNavTest {
    private HttpServer server;
    private String site;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/site.html", exchange -> {
            byte[] bytes = "<html><head><title>Site</title></head><body>Site</body></html>".getBytes("UTF-8");
            reply(exchange, "text/html", bytes);
        });
        server.start();
        site = "http://localhost:" + server.getAddress().getPort() + "/site.html";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The browser on its home page, with the first tile leading to the local site. */
    private WebViewJUCMainpage grid() throws Exception {
        launch();
        NavShortcutStore.getInstance().updateItem(0, "Site", site, (byte) 0);
        ModelBrowser.peekInstance().sendMessage(131, null);
        idle();
        return (WebViewJUCMainpage) ModelBrowser.peekInstance().getMainPage().getWebView();
    }

    private static int x(WebViewJUCMainpage grid, int slot) {
        return 4 + grid.getWidth() / 4 * (slot % 4) + grid.getWidth() / 8;
    }

    private static int y(int slot) {
        return 50 + slot / 4 * 84;
    }

    /** Holds a finger on the tile in slot, then picks the menu item with this id. */
    private static void longPress(WebViewJUCMainpage grid, int slot, int itemId) {
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(grid, slot), y(slot), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x(grid, slot), y(slot), 0));
        idle();
        menuItem(itemId);
    }

    private static Intent startedBy(WebViewJUCMainpage grid) {
        return shadowOf((ActivityBrowser) grid.getContext()).getNextStartedActivity();
    }

    @Test
    public void theHomePageShowsTheGrid() throws Exception {
        WebViewJUCMainpage grid = grid();
        assertTrue(grid.isShown());
        assertTrue(grid.getHeight() > 0);
    }

    @Test
    public void tappingATileOpensItsSite() throws Exception {
        WebViewJUCMainpage grid = grid();
        tap(grid, x(grid, 0), y(0));
        DataCodec page = null;
        for (int i = 0; i < 100 && (page == null || !site.equals(page.url)); i++) {
            idle();
            Thread.sleep(100);
            page = BrowserApp.mainWindow.getSelectedTab().getCurrentPage();
        }
        assertEquals(site, page.url);
    }

    @Test
    public void editOnATileOpensTheEditorWithIt() throws Exception {
        WebViewJUCMainpage grid = grid();
        longPress(grid, 0, 524290);
        Intent editor = startedBy(grid);
        assertEquals(ActivityEditMyNavi.class.getName(), editor.getComponent().getClassName());
        assertEquals("Site", editor.getStringExtra("title"));
        assertEquals(site, editor.getStringExtra("url"));
        assertEquals(0, editor.getIntExtra("itemid", -1));
    }

    @Test
    public void deleteOnATileRemovesIt() throws Exception {
        WebViewJUCMainpage grid = grid();
        longPress(grid, 0, 524291);
        clickText(dialogView(), grid.getResources().getString(R.string.ok));
        assertFalse(site.equals(NavShortcutStore.getInstance().getUrl(0)));
    }

    @Test
    public void anEmptySlotOpensTheEditor() throws Exception {
        WebViewJUCMainpage grid = grid();
        int empty = 0;
        while (!NavShortcutStore.getInstance().isSlotEmpty(empty)) {
            empty++;
        }
        longPress(grid, empty, 524292);
        Intent editor = startedBy(grid);
        assertEquals(ActivityEditMyNavi.class.getName(), editor.getComponent().getClassName());
        assertEquals(empty, editor.getIntExtra("itemid", -1));
    }

    /**
     * The navigation title is drawn on a cleared bitmap: nothing of the previous title stays. The
     * default graphics draw no text pixels, so a marked pixel stands for the previous title.
     */
    @Test
    public void aTitleDrawnAfterAnotherShowsAlone() throws Exception {
        launch();
        Field field = ViewMainpageNavi.class.getDeclaredField("callback");
        field.setAccessible(true);
        BrowserCallback navi = (BrowserCallback) field.get(ModelBrowser.peekInstance().getMainPage().getNaviView());
        int[] size = {200, 40};
        navi.makeImageResult(size, "Mountains", 0, false, false).bitmap.setPixel(5, 5, Color.RED);
        assertEquals(0, navi.makeImageResult(size, "Sea", 0, false, false).bitmap.getPixel(5, 5));
    }
}
