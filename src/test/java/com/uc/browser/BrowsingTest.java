package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.dialog.MediaItem;

import com.MelvaLor.main.UCMobile;
import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserController;
import com.uc.browser2.DataCodec;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowWebView;

/**
 * Browsing from the program's start, pages from a server on localhost: Back, a slow load, a
 * picture, a packed reply, markup handed in by another app, the window panel and the WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = BrowsingTest.HistoryWebView.class)
public class BrowsingTest {
    /** Robolectric's WebView keeps no history of the addresses it loads; a real one does. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            pushEntryToHistory(url);
        }

        /** The title of a page from the test server is its path, as its markup says. */
        @Implementation
        @Override
        protected String getTitle() {
            return getUrl() == null ? null : android.net.Uri.parse(getUrl()).getPath();
        }
    }

    private HttpServer server;
    private final CountDownLatch slow = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath();
            if (name.equals("/gone.png")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = ("<html><head><title>" + name + "</title></head><body>" + name + "</body></html>").getBytes("UTF-8");
            if (name.equals("/slow.html")) {
                try {
                    slow.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            } else if (name.equals("/picture.html")) {
                bytes = "<html><body><p>Before</p><img src=\"red.png\"/><p>After</p></body></html>".getBytes("UTF-8");
            } else if (name.equals("/gone.html")) {
                bytes = "<html><body><p>Before</p><img src=\"gone.png\" alt=\"Gone picture\"/><p>After</p></body></html>".getBytes("UTF-8");
            } else if (name.equals("/red.png")) {
                bytes = redPicture();
            } else if (name.equals("/packed.html")) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
                    out.write(bytes);
                }
                bytes = packed.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            reply(exchange, name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", bytes);
        });
        server.start();
    }

    @After
    public void tearDown() {
        slow.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static byte[] redPicture() {
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Types an address into the home page's address box (left of its header) and goes. */
    private static void typeAddress(ActivityBrowser browser, String address) throws InterruptedException {
        View header = browser.findViewById(R.id.webSchMainPage);
        tap(header, 60, header.getHeight() / 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            header.draw(canvas);
            Thread.sleep(30);
        }
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof WebsiteSearchWebDialog && d.isShowing()) {
                ((WebsiteSearchWebDialog) d).urlEdit.setText(address);
                ((WebsiteSearchWebDialog) d).searchButton.performClick();
            }
        }
        idle();
    }

    private static void back(ActivityBrowser browser) {
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
    }

    /** Another app's LOADURL intent for the desktop (loadurl_type 1), as UCMobile hands it on. */
    private static Intent desktopIntent(String address) {
        return new Intent(UCMobile.ACTION_LOADURL).putExtra(UCMobile.UC_LOADURL, address)
                .putExtra(UCMobile.LOADURL_TYPE, UCMobile.LOADURL_TYPE_DESKTOP);
    }

    /** Waits until the window's WebView has loaded address and is on screen. */
    private static void shownInWebView(String address) throws InterruptedException {
        ModelBrowser model = ModelBrowser.peekInstance();
        for (int i = 0; i < 50 && !(model.currentView instanceof WebViewZoom
                && address.equals(((WebViewZoom) model.currentView).getUrl())); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue("not in the WebView: " + model.currentView, model.currentView instanceof WebViewZoom);
        assertEquals(address, ((WebViewZoom) model.currentView).getUrl());
    }

    /** A page opened from the address box, then another: the first Back shows the first page again. */
    @Test
    public void backAfterTheAddressBoxGoesBackAtOnce() throws Exception {
        ActivityBrowser browser = launch();
        typeAddress(browser, url("/first.html"));
        shown(url("/first.html"));
        ModelBrowser.peekInstance().sendMessage(11, url("/second.html"));
        shown(url("/second.html"));
        back(browser);
        shown(url("/first.html"));
    }

    /** Back while a page from the address box is still loading stops the load: the page never comes. */
    @Test
    public void backStopsASlowLoad() throws Exception {
        ActivityBrowser browser = launch();
        typeAddress(browser, url("/slow.html"));
        WindowUCWeb window = ModelBrowser.peekInstance().webWindow;
        assertTrue(window.isLoading());
        back(browser);
        assertFalse(window.isLoading());
        slow.countDown();
        Thread.sleep(500);
        idle();
        assertNotEquals(url("/slow.html"), BrowserApp.mainWindow.getSelectedTab().getCurrentPage().url);
        assertSame(ModelBrowser.peekInstance().getMainPage(), ModelBrowser.peekInstance().currentView);
    }

    /** Draws the page straight onto a canvas, as the window's thumbnail does, and gives what was drawn. */
    private static ShadowLegacyCanvas drawnPage() {
        Canvas canvas = new Canvas();
        ((WebViewJUC) ModelBrowser.peekInstance().currentView).drawContentFull(canvas, true, false);
        return Shadow.extract(canvas);
    }

    /** The picture of a page is fetched and drawn whole into a box of its size, zoomed as the page zooms pictures. */
    @Test
    public void pictureIsDrawn() throws Exception {
        ActivityBrowser browser = launch();
        typeAddress(browser, url("/picture.html"));
        DataCodec page = shown(url("/picture.html"));
        int side = (int) (60 * page.maxZoom);
        // the legacy canvas describes each bitmap drawn: the fetched bytes, the place and size of the
        // box they fill, the part of them used
        Pattern picture = Pattern.compile("Bitmap for " + redPicture().length + " bytes at \\(\\d+,\\d+\\) with height="
                + side + " and width=" + side + " taken from Rect\\(0, 0 - 60, 60\\)");
        String drawn = "";
        for (int i = 0; i < 30 && !picture.matcher(drawn).find(); i++) {
            Thread.sleep(100);
            idle();
            drawn = drawnPage().getDescription();
        }
        assertTrue(drawn, picture.matcher(drawn).find());
    }

    /**
     * A picture that can't be had keeps a box framed in grey, wider than the 22 pixels of one
     * without alt text as it has room for its alt text, not a black filled block.
     */
    @Test
    public void missingPictureShowsItsAltText() throws Exception {
        ActivityBrowser browser = launch();
        typeAddress(browser, url("/gone.html"));
        shown(url("/gone.html"));
        ShadowLegacyCanvas drawn = drawnPage();
        // the frame's top, bottom, left and right sides
        assertEquals(4, drawn.getLinePaintHistoryCount());
        ShadowCanvas.LinePaintHistoryEvent right = drawn.getDrawnLine(3);
        assertEquals(0xffbcbcbc, right.paint.getColor());
        assertTrue("frame's right side at " + right.startX, right.startX > 22);
        // the page's white ground is the one filled rectangle
        assertEquals(1, drawn.getRectPaintHistoryCount());
        assertEquals(0xffffffff, drawn.getDrawnRect(0).paint.getColor());
        boolean alt = false;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            alt |= "Gone picture".equals(drawn.getDrawnTextEvent(i).text);
        }
        assertTrue("the alt text is drawn", alt);
    }

    /** A reply packed with gzip (Content-Encoding) is unpacked and shown. */
    @Test
    public void packedPageShows() throws Exception {
        ActivityBrowser browser = launch();
        typeAddress(browser, url("/packed.html"));
        DataCodec page = shown(url("/packed.html"));
        assertEquals("/packed.html", page.getTitle());
    }

    /** Another app's LOADBUFFER intent on a cold start, while the home page shows: its markup is shown. */
    @Test
    public void bufferHandedInOnTheHomePageIsShown() throws Exception {
        String address = url("/given/");
        launch(new Intent("com.MelvaLor.intent.action.LOADBUFFER").putExtra(UCMobile.UC_LOADURL, address)
                .putExtra("UC_LOADBUFFER", "<html><head><title>Given Page</title></head><body>Given text</body></html>".getBytes("UTF-8")));
        DataCodec page = shown(address);
        assertEquals("Given text", page.getTextContent());
        ModelBrowser model = ModelBrowser.peekInstance();
        assertSame(model.webWindow.getJucView(), model.currentView);
        assertEquals("Given Page", model.webWindow.getTitle());
    }

    /**
     * The main bar's window button opens the window panel whatever the menu animation state (0 off,
     * 1 measured, 2 on); it animates in unless the state is 0.
     */
    @Test
    public void windowPanelOpensWithAnyAnimationState() throws Exception {
        ActivityBrowser browser = launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/a.html"));
        shown(url("/a.html"));
        ViewMainBar bar = find(browser.getWindow().getDecorView(), ViewMainBar.class);
        int x = bar.getWidth() * 7 / 10;
        int y = bar.getHeight() / 2;
        for (int state = 0; state <= 2; state++) {
            browser.setPopupAnimState(state);
            // the window button, tapped without idling so that the panel's animation is seen
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            MultiWindowDialogEx panel = (MultiWindowDialogEx) ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            assertEquals("state " + state, state != 0, panel.findViewById(R.id.frame_linear).getAnimation() != null);
            idle();
        }
    }

    /**
     * Another app's addresses for the desktop (loadurl_type 1) open in the WebView engine; Back
     * from the second shows the first there again.
     */
    @Test
    public void desktopAddressesOpenInTheWebView() throws Exception {
        ActivityBrowser browser = launch(desktopIntent(url("/one.html")));
        shownInWebView(url("/one.html"));
        UCMobile launcher = Robolectric.buildActivity(UCMobile.class, desktopIntent(url("/two.html"))).setup().get();
        browser.onNewIntent(shadowOf(launcher).getNextStartedActivity());
        shownInWebView(url("/two.html"));
        back(browser);
        shownInWebView(url("/one.html"));
    }

    /** A link followed in the WebView keeps its page in the history under its title and address. */
    @Test
    public void pageLoadedInTheWebViewIsKeptInTheHistory() throws Exception {
        launch(desktopIntent(url("/one.html")));
        shownInWebView(url("/one.html"));
        WebView view = (WebView) ModelBrowser.peekInstance().currentView;
        ShadowWebView shadow = Shadow.extract(view);
        shadow.getWebViewClient().onPageFinished(view, url("/one.html"));
        view.loadUrl(url("/kept.html"));
        shadow.getWebViewClient().onPageStarted(view, url("/kept.html"), null);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        MediaItem kept = (MediaItem) BrowserController.browseHistory.lastElement();
        assertEquals(url("/kept.html"), kept.url);
        assertEquals("/kept.html", kept.title);
    }
}
