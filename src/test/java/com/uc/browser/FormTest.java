package com.uc.browser;

import static com.uc.browser.ScreenSupport.idle;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.DataCodec;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Forms in pages of the own engine: the fields are laid out and the user types into them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class FormTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/form.html", exchange -> {
            byte[] bytes = ("<html><head><title>Login</title></head><body><form action=\"/login\" method=\"get\">"
                    + "<input type=\"text\" name=\"user\"/><input type=\"password\" name=\"pass\"/>"
                    + "<input type=\"submit\" value=\"Go\"/></form></body></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void press(ActivityBrowser browser, int keyCode) {
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** Moves the page's selection with the D-pad to the control at index and opens it (centre key). */
    private static void open(ActivityBrowser browser, DataCodec page, int index) {
        for (int i = 0; i < 6 && page.currentIndex != index; i++) {
            press(browser, page.currentIndex < index ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals(index, page.currentIndex);
        press(browser, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * A field without a value attribute is laid out; centre on it opens the floating edit box, and
     * the text typed there (ended by Enter) becomes the field's text in the page.
     */
    @Test
    public void typedTextGoesIntoTheFormField() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        String address = "http://localhost:" + server.getAddress().getPort() + "/form.html";
        ModelBrowser.peekInstance().sendMessage(11, address);
        DataCodec page = null;
        for (int i = 0; i < 100 && (page == null || !address.equals(page.url) || ModelBrowser.peekInstance().webWindow.isLoading()); i++) {
            Thread.sleep(100);
            idle();
            page = BrowserApp.mainWindow.getSelectedTab().getCurrentPage();
        }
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
}
