package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screens that only the engine's own calls open: the font screen and the Flash player. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class ScreenEntryTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/confirm.html", "<html><head><title>Fonts</title></head><body><p><a href=\"ext:cf:Check the fonts?`Check:"
                + url("/check.html") + "`Later:\">fonts</a></p></body></html>");
        serve("/links.html", "<html><head><title>Links</title></head><body><p><a href=\"ext:webkit:"
                + url("/movie.html") + "\">movie</a></p></body></html>");
        server.start();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            reply(exchange, "text/html", bytes);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A page's confirm link (ext:cf:) asks the user; "Later" on a link that names no address for
     * it reaches the window's callback showFontUpload, which opens the font screen.
     */
    @Test
    public void laterOnAConfirmLinkOpensTheFontScreen() throws Exception {
        ActivityBrowser browser = launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/confirm.html"));
        shown(url("/confirm.html"));
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN);
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(findText(dialogView(), "Check the fonts?"));
        clickText(dialogView(), "Later");

        Intent next = shadowOf(browser).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityUploadFont.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A page in the WebView (opened by a page's ext:webkit: link; the host's WebView fetches and
     * runs nothing) has the window's script bridge; its playFlash starts the Flash screen with the
     * movie's address, and that screen holds the plug-in's view.
     */
    @Test
    public void pageScriptStartsTheFlashScreen() throws Exception {
        ActivityBrowser browser = launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/links.html"));
        shown(url("/links.html"));
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN);
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        WebViewZoom view = (WebViewZoom) ModelBrowser.peekInstance().currentView;
        assertEquals(url("/movie.html"), view.getUrl());

        // what the page's script does: JavaScriptAndroidBridge.playFlash('http://.../movie.swf')
        ((JavaScriptAndroidBridge) shadowOf(view).getJavascriptInterface("JavaScriptAndroidBridge")).playFlash(url("/movie.swf"));
        idle();
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(ActivityFlash.class.getName(), next.getComponent().getClassName());
        assertEquals(url("/movie.swf"), next.getStringExtra(ActivityFlash.KEY_SRC));
        ActivityFlash flash = start(ActivityFlash.class, next).get();
        assertEquals(1, ((ViewGroup) flash.findViewById(R.id.flash_view)).getChildCount());
    }
}
