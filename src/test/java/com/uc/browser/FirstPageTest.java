package com.uc.browser;

import static com.uc.browser.ScreenSupport.idle;
import static com.uc.browser.ScreenSupport.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.MelvaLor.main.UCMobile;
import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.DataCodec;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first page: an address opened in the main window is fetched from a server on localhost by
 * the own engine (loader, parser, page model) and shown with its title in the title bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class FirstPageTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/page.html", "text/html; charset=utf-8",
                "<html><head><title>Hello Page</title></head><body><p>Some text here</p></body></html>");
        serve("/deck.wml", "text/vnd.wap.wml", "<?xml version=\"1.0\"?><!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\""
                + " \"http://www.wapforum.org/DTD/wml_1.1.xml\"><wml><card id=\"c1\" title=\"Deck Title\"><p>Card text</p></card></wml>");
        serve("/next.html", "text/html", "<html><head><title>Next Page</title></head><body>Next</body></html>");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String type, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            ScreenSupport.reply(exchange, type, bytes);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static String titleBar(ActivityBrowser browser) {
        return ((TextView) browser.findViewById(R.id.title_bar_text)).getText().toString();
    }

    /** Another app's VIEW intent: UCMobile leaves the address pending and the browser opens it. */
    @Test
    public void viewIntentOpensItsAddress() throws Exception {
        String address = url("/page.html");
        ActivityBrowser browser = ScreenSupport.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        assertNull(UCMobile.pendingUrl);
        shown(address);
        assertEquals("Hello Page", titleBar(browser));
    }

    /** An address typed in the main window (message 11): the HTML page's title stays in the title bar. */
    @Test
    public void htmlPageLoadsWithItsTitleAndText() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/page.html"));
        DataCodec page = shown(url("/page.html"));
        assertEquals("Hello Page", page.getTitle());
        assertEquals("Some text here", page.getTextContent());
        assertEquals("Hello Page", titleBar(browser));
        assertEquals("Hello Page", ModelBrowser.peekInstance().webWindow.getTitle());
        assertEquals(url("/page.html"), ModelBrowser.peekInstance().webWindow.getUrl());
        // the page takes the screen between the title bar and the main bar
        View content = browser.findViewById(R.id.content_container);
        ScreenSupport.idle();
        assertTrue(content.getHeight() > browser.findViewById(R.id.main_bar_container).getHeight());
    }

    /** A WML deck is told from XHTML by its content and laid out card by card. */
    @Test
    public void wmlDeckLoadsWithItsCardTitle() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/deck.wml"));
        DataCodec page = shown(url("/deck.wml"));
        assertEquals("Deck Title", page.getTitle());
        assertEquals("Card text", page.getTextContent());
        assertEquals("Deck Title", titleBar(browser));
    }

    /** Back (message 13) shows the previous page again and hands its title on, without sharing it. */
    @Test
    public void backReturnsToThePreviousPageWithoutSharingIt() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/page.html"));
        shown(url("/page.html"));
        ModelBrowser.peekInstance().sendMessage(11, url("/next.html"));
        shown(url("/next.html"));
        shadowOf(browser).clearNextStartedActivities();

        ModelBrowser.peekInstance().sendMessage(13, Integer.valueOf(-1));
        shown(url("/page.html"));
        assertEquals("Hello Page", ModelBrowser.peekInstance().webWindow.getTitle());
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    /**
     * Another app's LOADBUFFER intent while a page is shown: UCMobile leaves the markup pending and
     * the browser shows it as a page under the given address.
     */
    @Test
    public void loadBufferIntentShowsItsMarkup() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/page.html"));
        shown(url("/page.html"));
        String address = url("/given/");
        UCMobile launcher = Robolectric.buildActivity(UCMobile.class, new Intent("com.MelvaLor.intent.action.LOADBUFFER")
                .putExtra(UCMobile.UC_LOADURL, address)
                .putExtra("UC_LOADBUFFER", "<html><head><title>Given Page</title></head><body>Given text</body></html>".getBytes("UTF-8")))
                .setup().get();
        browser.onNewIntent(shadowOf(launcher).getNextStartedActivity());
        DataCodec page = shown(address);
        assertEquals("Given Page", page.getTitle());
        assertEquals("Given text", page.getTextContent());
        assertEquals("Given Page", ModelBrowser.peekInstance().webWindow.getTitle());
    }

    /** The about page is a local page, read from the assets (uc/about.htm). */
    @Test
    public void aboutPageLoadsFromTheAssets() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, "ext:lp:lp_about");
        DataCodec page = shown("ext:lp:lp_about");
        assertEquals("About", page.getTitle());
        assertTrue(page.getTextContent(), page.getTextContent().contains("Browser 7.9.2.101"));
        assertEquals("About", titleBar(browser));
    }
}
