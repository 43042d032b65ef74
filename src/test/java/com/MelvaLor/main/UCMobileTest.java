package com.MelvaLor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.ScreenSupport;
import com.uc.browser2.BrowserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** UCMobile turns other apps' intents into pending requests, which the browser takes over. */
@RunWith(RobolectricTestRunner.class)
public class UCMobileTest {

    private static void launch(Intent intent) {
        Robolectric.buildActivity(UCMobile.class, intent).setup();
    }

    /** A search query goes to the browser's search, which keeps it in the search history. */
    @Test
    public void searchIntentIsHandedToTheSearch() {
        launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "kittens"));
        assertEquals("search_action:kittens", UCMobile.pendingUrl);

        ScreenSupport.startBrowser();
        ScreenSupport.idle();
        assertNull(UCMobile.pendingUrl);
        assertEquals("kittens", BrowserController.favorUrls.firstElement());
    }

    /** Shared text leaves with its title and address as a message. */
    @Test
    public void sharedTextGoesOutByMessage() {
        launch(new Intent(UCMobile.ACTION_SEND).setType("text/plain").putExtra(UCMobile.SHARE_TITLE, "A page")
                .putExtra(UCMobile.SHARE_URL, "http://localhost/shared"));
        assertEquals("ucshare_action:http://localhost/shared", UCMobile.pendingUrl);

        ActivityBrowser browser = ScreenSupport.startBrowser();
        Intent sms = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains("A page") && body.contains("http://localhost/shared"));
    }

    /** LOADURL type 0 is a view, type 1 a desktop request; an image cannot be shared. */
    @Test
    public void intentsGetThePrefixOfTheirKind() {
        launch(new Intent(UCMobile.ACTION_LOADURL_UC, Uri.parse("http://localhost/a")));
        assertEquals("view_action:http://localhost/a", UCMobile.pendingUrl);
        launch(new Intent(UCMobile.ACTION_LOADURL).putExtra(UCMobile.UC_LOADURL, "http://localhost/b")
                .putExtra(UCMobile.LOADURL_TYPE, UCMobile.LOADURL_TYPE_DESKTOP));
        assertEquals("desktop_action:http://localhost/b", UCMobile.pendingUrl);
        launch(new Intent(UCMobile.ACTION_SEND).setType("image/png"));
        assertNull(UCMobile.pendingUrl);
        assertEquals("Only text can be shared", ShadowToast.getTextOfLatestToast());
    }

    /** Web searches and buffers older than 4 s are dropped; other requests are still handled. */
    @Test
    public void staleSearchesAndBuffersAreDropped() {
        long stale = System.currentTimeMillis() - 5000;
        launch(new Intent("com.uc.browser.intent.action.WEBSEARCH").putExtra("UC_WEBSEARCH", "old")
                .putExtra(UCMobile.TIME_STAMP, stale));
        assertNull(UCMobile.pendingUrl);
        launch(new Intent("com.uc.browser.intent.action.WEBSEARCH").putExtra("UC_WEBSEARCH", "new")
                .putExtra(UCMobile.TIME_STAMP, System.currentTimeMillis()));
        assertEquals("search_action:new", UCMobile.pendingUrl);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/c")).putExtra(UCMobile.TIME_STAMP, stale));
        assertEquals("view_action:http://localhost/c", UCMobile.pendingUrl);
    }
}
