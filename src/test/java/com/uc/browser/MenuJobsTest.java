package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.AppConfig;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.widget.Label;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Main menu jobs whose choice acts at once: the orientation lock, the exit confirm, loading again, full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class MenuJobsTest {
    private HttpServer server;
    private volatile int hits;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/page.html", exchange -> {
            hits++;
            byte[] bytes = "<html><head><title>Page</title></head><body>Text</body></html>".getBytes("UTF-8");
            reply(exchange, "text/html", bytes);
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ActivityBrowser onPage() throws Exception {
        ActivityBrowser browser = launch();
        String url = "http://localhost:" + server.getAddress().getPort() + "/page.html";
        ModelBrowser.peekInstance().sendMessage(11, url);
        shown(url);
        return browser;
    }

    /** The lock chosen in the menu's dialog (second group, slot 4) turns the screen at once. */
    @Test
    public void orientationLockAppliesAtOnce() {
        ActivityBrowser browser = startBrowser();
        try {
            PageMenuTest.tapItem(browser, 1, 4);
            find(dialogView(), ListView.class).performItemClick(null, 2, 2);   // Landscape
            idle();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
        } finally {
            PageManager.getInstance().setPreference("uc_pref_auto_landscape_lock", "0");
        }
    }

    /** "Do not ask again" in the exit confirm (first group, slot 7): the next exit, after a restart, asks nothing. */
    @Test
    public void doNotAskAgainStopsTheExitConfirm() throws Exception {
        try {
            PageManager.getInstance().release(true);   // a new process: the launch sets up its saved settings
            ActivityBrowser browser = onPage();
            PageMenuTest.tapItem(browser, 0, 7);
            View confirm = dialogView();
            ((CheckBox) confirm.findViewById(R.id.exit_directly)).setChecked(true);
            clickText(confirm, browser.getString(R.string.ok));
            assertTrue(browser.isFinishing());

            browser = onPage();
            PageMenuTest.tapItem(browser, 0, 7);
            assertTrue(browser.isFinishing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog);   // no confirm came up
        } finally {
            AppConfig.neverTipsExit = true;   // the default, asking
        }
    }

    /** "Load again" fetches the page that was loaded last once more. */
    @Test
    public void loadAgainFetchesTheLastPageAgain() throws Exception {
        ActivityBrowser browser = onPage();
        assertEquals(1, hits);
        LabelsTest.tapMenu(browser, "Load again");
        for (int i = 0; i < 50 && hits < 2; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(2, hits);
        shown("http://localhost:" + server.getAddress().getPort() + "/page.html");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** In full screen on the first page, with no load going on, a refresh of the buttons keeps the back picture. */
    @Test
    public void fullScreenBackButtonKeepsItsPictureOnARefresh() throws Exception {
        ActivityBrowser browser = launch();
        try {
            LabelsTest.tapMenu(browser, "Full screen");
            ModelBrowser model = ModelBrowser.peekInstance();
            assertFalse(model.canGoBack());
            assertFalse(model.isLoading());
            model.refreshNavState();
            Label back = (Label) field(model.fullScreenBar, "backButton");
            assertSame(ResourceManager.getInstance().getDrawable(10043), field(back, "background"));
        } finally {
            ModelBrowser.peekInstance().sendMessage(18, Integer.valueOf(0));
            idle();
        }
    }

    /** The full-screen bar opened with its toggle folds away again by itself. */
    @Test
    public void fullScreenBarOpenedByItsToggleHidesAgain() throws Exception {
        ActivityBrowser browser = launch();
        try {
            LabelsTest.tapMenu(browser, "Full screen");
            ViewControlBarFullScreen bar = ModelBrowser.peekInstance().fullScreenBar;
            bar.hideSearchPage(false);   // as the menu key leaves it
            bar.findViewById(R.id.btnToggleFullScreenCbar).performClick();
            idle();
            View expanded = bar.findViewById(R.id.controlBarFullScreen);
            assertEquals(View.VISIBLE, expanded.getVisibility());
            for (int i = 0; i < 100 && expanded.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(100);
                idle();
            }
            assertEquals(View.GONE, expanded.getVisibility());
        } finally {
            ModelBrowser.peekInstance().sendMessage(18, Integer.valueOf(0));
            idle();
        }
    }
}
