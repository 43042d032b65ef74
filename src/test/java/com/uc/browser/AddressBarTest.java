package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.dialog.MediaItem;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.BrowserController;
import com.uc.page.PageManager;

import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Getting to a page from the home page: its address box and its search box. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class AddressBarTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = "<html><head><title>Served</title></head><body>Served</body></html>".getBytes("UTF-8");
            reply(exchange, "text/html; charset=utf-8", bytes);
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Taps the home page's search header at x and draws it until its opening animation has ended. */
    private static void tapHeader(ActivityBrowser browser, int x) throws InterruptedException {
        View header = browser.findViewById(R.id.webSchMainPage);
        tap(header, x, header.getHeight() / 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            header.draw(canvas);
            Thread.sleep(30);
        }
        idle();
    }

    private static <T extends Dialog> T shownDialog(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        assertNotNull("no " + type.getSimpleName() + " shows", found);
        return found;
    }

    /** Types into the address box and goes. */
    private void goTo(ActivityBrowser browser, String address) throws InterruptedException {
        tapHeader(browser, 60);
        WebsiteSearchWebDialog dialog = shownDialog(WebsiteSearchWebDialog.class);
        dialog.urlEdit.setText(address);
        dialog.searchButton.performClick();
        idle();
    }

    /** The address box (left of the header): a typed address opens its page. */
    @Test
    public void typedAddressOpensItsPage() throws Exception {
        goTo(launch(), url("/typed.html"));
        shown(url("/typed.html"));
    }

    /** An address typed once is offered in the address box's list the next time it opens. */
    @Test
    public void typedAddressIsOfferedNextTime() throws Exception {
        goTo(launch(), url("/again.html"));
        tapHeader(launch(), 60);
        WebsiteSearchWebDialog dialog = shownDialog(WebsiteSearchWebDialog.class);
        boolean offered = false;
        for (int i = 0; i < dialog.suggestList.getCount(); i++) {
            offered |= url("/again.html").substring("http://".length()).equals(((MediaItem) dialog.suggestList.getItemAtPosition(i)).title);
        }
        assertTrue(offered);
    }

    /**
     * The search box (right of the header) opens the search dialog; with the second of the
     * engines the server parameters gave, the searched words open that engine's address.
     */
    @Test
    public void searchedWordsOpenTheChosenEngine() throws Exception {
        launch();
        BrowserController engine = BrowserController.getInstance();
        engine.searchItems = new Vector();
        engine.searchItems.addElement(new Object[]{"Engine A", url("/a?q=%s"), null});
        engine.searchItems.addElement(new Object[]{"Engine B", url("/b?q=%s"), null});
        engine.selectedSearchEngine = "Engine A";
        tapHeader(launch(), 300);
        WebsiteSearchSchDialog search = shownDialog(WebsiteSearchSchDialog.class);
        search.getWindow().getDecorView().findViewById(R.id.website_search_engine_button).performClick();
        search.getWindow().getDecorView().findViewById(1).performClick();
        search.getEditText().setText("tulip bulbs");
        search.actionButton.performClick();
        shown(url("/b?q=tulip+bulbs"));
    }

    /** With pictures off, an engine added after the browser started is searched with when it is the chosen one. */
    @Test
    public void engineAddedLaterIsSearchedWithPicturesOff() throws Exception {
        launch();
        BrowserController engine = BrowserController.getInstance();
        engine.searchItems = new Vector();
        engine.searchItems.addElement(new Object[]{"Engine A", url("/a?q=%s"), null});
        engine.searchItems.addElement(new Object[]{"Engine B", url("/b?q=%s"), null});
        engine.selectedSearchEngine = "Engine A";
        ActivityBrowser browser = launch();
        String quality = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_picture_quality");
        PageManager.getInstance().setPreference("uc_pref_picture_quality", "0");
        try {
            engine.searchItems.addElement(new Object[]{"Engine C", url("/c?q=%s"), null});
            engine.selectedSearchEngine = "Engine C";
            tapHeader(browser, 300);
            WebsiteSearchSchDialog search = shownDialog(WebsiteSearchSchDialog.class);
            search.getEditText().setText("tulip bulbs");
            search.actionButton.performClick();
            shown(url("/c?q=tulip+bulbs"));
        } finally {
            PageManager.getInstance().setPreference("uc_pref_picture_quality", quality);
        }
    }

    /** With four engines the tiles fill two rows: up and down move between a tile and the one above or below it. */
    @Test
    public void upAndDownMoveBetweenTheEngineRows() throws Exception {
        launch();
        BrowserController engine = BrowserController.getInstance();
        engine.searchItems = new Vector();
        for (String name : new String[]{"A", "B", "C", "D"}) {
            engine.searchItems.addElement(new Object[]{"Engine " + name, url("/" + name + "?q=%s"), null});
        }
        tapHeader(launch(), 300);
        View dialog = shownDialog(WebsiteSearchSchDialog.class).getWindow().getDecorView();
        dialog.findViewById(R.id.website_search_engine_button).performClick();
        idle();
        assertSame(dialog.findViewById(3), dialog.findViewById(0).focusSearch(View.FOCUS_DOWN));
        assertSame(dialog.findViewById(0), dialog.findViewById(3).focusSearch(View.FOCUS_UP));
    }
}
