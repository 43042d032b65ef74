package com.uc.browser;

import static com.uc.browser.ScreenSupport.idle;
import static com.uc.browser.ScreenSupport.key;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.AppConfig;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.DataCodec;
import com.uc.browser2.FormDataStore;
import com.uc.settings.PrefView;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Pages of the own engine: they are laid out, the D-pad moves through their links and fields,
 * links open, forms are filled and submitted, and a password can be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class FormTest {
    /**
     * Robolectric's default (legacy) graphics give a Paint integer font metrics but float ones of
     * 0, so every line of text would be 0 high; the float metrics are taken from the integer ones.
     */
    @Implements(Paint.class)
    public static class FontPaint extends ShadowPaint {
        @Implementation
        protected static float nGetFontMetrics(long paint, Paint.FontMetrics metrics, boolean useLocale) {
            Paint.FontMetricsInt m = new Paint.FontMetricsInt();
            int spacing = nGetFontMetricsInt(paint, m);
            if (metrics != null) {
                metrics.top = m.top;
                metrics.ascent = m.ascent;
                metrics.descent = m.descent;
                metrics.bottom = m.bottom;
                metrics.leading = m.leading;
            }
            return spacing;
        }
    }

    private HttpServer server;
    /** "METHOD path?query body" of each request the server got. */
    private final List<String> requests = new Vector<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String fields = "<input type=\"text\" name=\"user\"/><input type=\"password\" name=\"pass\"/>"
                + "<input type=\"submit\" value=\"Go\"/></form></body></html>";
        serve("/form.html", "<html><head><title>Login</title></head><body><form action=\"/login\" method=\"get\">" + fields);
        serve("/post.html", "<html><head><title>Post</title></head><body><form action=\"/login\" method=\"post\">" + fields);
        serve("/links.html", "<html><head><title>Links</title></head><body><p>Go <a href=\"/next.html\">next</a></p></body></html>");
        serve("/next.html", "<html><head><title>Next</title></head><body>Next</body></html>");
        serve("/login", "<html><head><title>Done</title></head><body>Done</body></html>");
        server.start();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] bytes = body.getBytes("UTF-8");
            ScreenSupport.reply(exchange, "text/html", bytes);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Waits for the main window's load of the address (up to its query) and returns its page. */
    private static DataCodec shown(String address) throws InterruptedException {
        DataCodec page = null;
        for (int i = 0; i < 100 && (page == null || page.url == null || !page.url.startsWith(address)
                || ModelBrowser.peekInstance().webWindow.isLoading()); i++) {
            Thread.sleep(100);
            idle();
            page = BrowserApp.mainWindow.getSelectedTab().getCurrentPage();
        }
        assertTrue(address + " not shown", page.url.startsWith(address));
        return page;
    }

    /** Opens the field at index and types text into the floating edit box, ended by Enter. */
    static void type(ActivityBrowser browser, DataCodec page, int index, String text) {
        open(browser, page, index);
        DriftEditTextForRelativeLayout edit = ScreenSupport.find(browser.getWindow().getDecorView(), DriftEditTextForRelativeLayout.class);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Moves the page's selection with the D-pad to the control at index and returns the control. */
    private static byte[] select(ActivityBrowser browser, DataCodec page, int index) {
        for (int i = 0; i < 6 && page.currentIndex != index; i++) {
            key(browser.getWindow().getDecorView(), page.currentIndex < index ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals(index, page.currentIndex);
        return (byte[]) page.getCurrentItem();
    }

    /** Selects the control at index and opens it (centre key). */
    static void open(ActivityBrowser browser, DataCodec page, int index) {
        select(browser, page, index);
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * A field without a value attribute is laid out; centre on it opens the floating edit box, and
     * the text typed there (ended by Enter) becomes the field's text in the page.
     */
    @Test
    public void typedTextGoesIntoTheFormField() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/form.html"));
        DataCodec page = shown(url("/form.html"));
        assertEquals("Login", page.getTitle());

        open(browser, page, 0);
        DriftEditTextForRelativeLayout edit = ScreenSupport.find(browser.getWindow().getDecorView(), DriftEditTextForRelativeLayout.class);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("", edit.getText().toString());
        edit.setText("alice");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("alice", page.decoder.getTextAt((byte[]) page.getCurrentItem(), page.getPageId()));
    }

    /** Paste from the field's menu over a selection made backwards replaces just that selection. */
    @Test
    public void pasteOverABackwardSelectionReplacesIt() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/form.html"));
        DataCodec page = shown(url("/form.html"));
        open(browser, page, 0);
        DriftEditTextForRelativeLayout edit = ScreenSupport.find(browser.getWindow().getDecorView(), DriftEditTextForRelativeLayout.class);
        edit.setText("abcdef");
        edit.setSelection(4, 1);
        ((android.text.ClipboardManager) browser.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setText("XY");
        browser.openContextMenu(edit);
        idle();
        ScreenSupport.menuItem(android.R.id.paste);
        assertEquals("aXYef", edit.getText().toString());
    }

    /** The D-pad moves onto the link of a paragraph and the centre key opens its page. */
    @Test
    public void linkOpensItsPage() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/links.html"));
        DataCodec page = shown(url("/links.html"));

        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(14, ((byte[]) page.getCurrentItem())[0]);
        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Next", shown(url("/next.html")).getTitle());
        assertTrue(requests.toString(), requests.contains("GET /next.html "));
    }

    /** The D-pad's move onto a link is the engine's own change: it has the page view redrawn. */
    @Test
    public void focusMoveRedrawsThePageView() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/links.html"));
        DataCodec page = shown(url("/links.html"));
        View view = ModelBrowser.peekInstance().currentView;
        assertTrue(view instanceof WebViewJUC);
        shadowOf(view).clearWasInvalidated();

        key(browser.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(14, ((byte[]) page.getCurrentItem())[0]);
        assertTrue(shadowOf(view).wasInvalidated());
    }

    /** A filled form goes by GET with its values when the D-pad reaches its submit button. */
    @Test
    public void formSubmitReachesTheServer() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/form.html"));
        DataCodec page = shown(url("/form.html"));

        type(browser, page, 0, "alice");
        open(browser, page, 2);
        assertEquals("Done", shown(url("/login")).getTitle());
        assertTrue(requests.toString(), requests.contains("GET /login?user=alice&pass= "));
    }

    /**
     * With the save-password setting asking, a form with a password asks through the host dialog
     * before it is posted; on yes the form is stored and the same page shows its values again.
     */
    @Test
    public void savedPasswordFillsTheFormAgain() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        assertEquals(1, AppConfig.savePasswordJuc);
        ModelBrowser.peekInstance().sendMessage(11, url("/post.html"));
        DataCodec page = shown(url("/post.html"));

        type(browser, page, 0, "alice");
        type(browser, page, 1, "secret");
        open(browser, page, 2);
        ScreenSupport.clickText(ScreenSupport.dialogView(), "Yes");
        shown(url("/login"));
        assertTrue(requests.toString(), requests.contains("POST /login user=alice&pass=secret"));

        ModelBrowser.peekInstance().sendMessage(11, url("/post.html"));
        page = shown(url("/post.html"));
        assertEquals("alice", page.decoder.getTextAt(select(browser, page, 0), page.getPageId()));
        assertEquals("secret", page.decoder.getTextAt(select(browser, page, 1), page.getPageId()));
    }

    /**
     * The save prompt's neutral answer (store, and ask no more) and Clear records from the settings
     * both change settings, after which the page is laid out again: the D-pad reaches its fields,
     * filled while the form is stored and empty once it is cleared.
     */
    @Test
    public void fieldsFollowTheSavedFormData() throws Exception {
        FormDataStore.getInstance().clearFormData();
        try {
            ActivityBrowser browser = ScreenSupport.launch();
            ModelBrowser.peekInstance().sendMessage(11, url("/post.html"));
            DataCodec page = shown(url("/post.html"));
            type(browser, page, 0, "bob");
            type(browser, page, 1, "pw");
            open(browser, page, 2);
            ScreenSupport.clickText(ScreenSupport.dialogView(), browser.getString(2131296576));   // neutral
            shown(url("/login"));
            ModelBrowser.peekInstance().sendMessage(11, url("/post.html"));
            page = shown(url("/post.html"));
            assertEquals("bob", page.decoder.getTextAt(select(browser, page, 0), page.getPageId()));

            ActivityController<ActivitySetting> settings = ScreenSupport.start(ActivitySetting.class,
                    ScreenSupport.intent(ActivitySetting.class));
            ScreenSupport.find(settings.get().getWindow().getDecorView(), PrefView.class)
                    .onCheckStatesChanged(new boolean[] {false, false, true, false, false});   // passwords
            settings.pause();
            idle();
            ModelBrowser.peekInstance().sendMessage(11, url("/post.html"));
            page = shown(url("/post.html"));
            assertEquals("", page.decoder.getTextAt(select(browser, page, 0), page.getPageId()));
        } finally {
            AppConfig.reset();
        }
    }
}
