package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MelvaLor.main.UCMobile;
import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.BrowserController;
import com.uc.browser2.NaviParams;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinManager;
import com.uc.updateserver.UpdateServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The maker's update server, here its stand-in (stubs/com/uc/updateserver) on localhost, its
 * address saved on the debug screen as a user would: the start, the search engines and the share
 * targets it serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class UpdateServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer standIn;
    private HttpServer site;
    private final List<String> visits = new CopyOnWriteArrayList<>();
    private volatile String accept;

    @Before
    public void setUp() throws Exception {
        // a new process: no engine is up yet
        PageManager.getInstance().release(true);
        site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        site.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            visits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            accept = exchange.getRequestHeaders().getFirst("Accept");
            byte[] bytes = "<html><head><title>Site</title></head><body>Site</body></html>".getBytes("UTF-8");
            reply(exchange, "text/html; charset=utf-8", bytes);
        });
        site.start();
    }

    @After
    public void tearDown() {
        if (standIn != null) {
            standIn.stop();
        }
        site.stop(0);
        // the next test's process has neither this engine nor the address
        PageManager.getInstance().release(true);
        NaviParams.defaultUpdateServer = "";
        BrowserController.serverHost = "";
        BrowserController.serverPath = "";
    }

    private String siteUrl(String path) {
        return "http://localhost:" + site.getAddress().getPort() + path;
    }

    /** Starts the stand-in on these data files and saves its address on the debug screen. */
    private String standInAtDebugScreen(File data) throws Exception {
        standIn = new UpdateServer(data);
        String address = standIn.start();
        ActivityController<ActivityDebug> screen = Robolectric.buildActivity(ActivityDebug.class, intent(ActivityDebug.class));
        // the debug screen is one of the browser's screens: their skin is loaded by then
        ResourceManager.getInstance().init(screen.get());
        ResourceManager.getInstance().loadResources(SkinManager.DEFAULT_SKIN_ASSET);
        ActivityDebug debug = screen.setup().get();
        ((Spinner) debug.findViewById(R.id.ip_set)).setSelection(1);
        ((EditText) debug.findViewById(R.id.dispatch_input)).setText(address);
        debug.findViewById(R.id.save_btn).performClick();
        return address;
    }

    /** The launcher's start with no clock moved; fails unless the loading screen hands on within 10 s. */
    private static ActivityBrowser startWithinSeconds() throws Exception {
        UCMobile launcher = Robolectric.buildActivity(UCMobile.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(ActivityInitial.class.getName())) {
            next = handOn(Robolectric.buildActivity(ActivityInitial.class, next).setup().get(), 200);
        }
        return enter(next);
    }

    /** What the loading screen starts within this many 50 ms turns, or null. */
    private static Intent handOn(ActivityInitial initial, int turns) throws Exception {
        Intent next = null;
        for (int i = 0; i < turns && next == null; i++) {
            idle();
            Thread.sleep(50);
            next = shadowOf(initial).getNextStartedActivity();
        }
        return next;
    }

    private static ActivityBrowser enter(Intent next) {
        assertNotNull("the loading screen did not hand on", next);
        assertEquals(ActivityBrowser.class.getName(), next.getComponent().getClassName());
        ModelBrowser.releaseInstance();
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class, next).setup().get();
        idle();
        return browser;
    }

    private File data(String... files) throws Exception {
        File dir = folder.newFolder();
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(dir, files[i] + ".txt").toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /** The side bar (which the parameters need), two engines and two share targets on the test's site. */
    private File siteData() throws Exception {
        return data("sl_side_bar", "version 1\nfields text text text\nHome|" + siteUrl("/home") + "|\n",
                "sl_start_search", "version 1\nfields text text text int\nEngine A|" + siteUrl("/a?q=%s") + "||2\n"
                        + "Engine B|" + siteUrl("/b?q=%s") + "||\n",
                "sl_sharepage", "version 1\nfields text text text\nShare A|" + siteUrl("/shareA") + "|\n"
                        + "Share B|" + siteUrl("/shareB") + "|\n");
    }

    /** Opens the search box from the home page's header. */
    private static WebsiteSearchSchDialog openSearch(ActivityBrowser browser) throws Exception {
        View header = browser.findViewById(R.id.webSchMainPage);
        tap(header, 300, header.getHeight() / 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            // the search dialog opens when the header's animation has ended
            header.draw(canvas);
            Thread.sleep(30);
        }
        idle();
        WebsiteSearchSchDialog search = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof WebsiteSearchSchDialog && d.isShowing()) {
                search = (WebsiteSearchSchDialog) d;
            }
        }
        return search;
    }

    /**
     * With the stand-in's address saved on the debug screen, a first start asks it for the
     * parameters and the loading screen hands on within seconds; a second start (a new process)
     * finds them stored: it keeps the stored address and the search box offers the engines.
     */
    @Test
    public void firstStartGetsTheParametersAndHandsOn() throws Exception {
        String address = standInAtDebugScreen(new File("stubs/com/uc/updateserver/params"));
        startWithinSeconds();
        assertEquals(2, BrowserController.getInstance().searchItems.size());

        PageManager.getInstance().release(true);
        NaviParams.defaultUpdateServer = "";
        ActivityBrowser browser = startWithinSeconds();
        assertEquals(address, "http://" + NaviParams.defaultUpdateServer);
        View dialog = openSearch(browser).getWindow().getDecorView();
        dialog.findViewById(R.id.website_search_engine_button).performClick();
        assertNotNull(findText(dialog, "DuckDuckGo"));
    }

    /**
     * After a launcher start, the engine panel's tiles show each served name whole under its icon:
     * the name's width fits its label, and the label, at least a line of its text tall, ends inside
     * its tile; the tiles stay within the panel.
     */
    @Test
    public void engineTilesShowTheWholeNames() throws Exception {
        standInAtDebugScreen(new File("stubs/com/uc/updateserver/params"));
        View dialog = openSearch(startWithinSeconds()).getWindow().getDecorView();
        dialog.findViewById(R.id.website_search_engine_button).performClick();
        idle();
        ViewGroup tiles = (ViewGroup) dialog.findViewById(R.id.website_search_site_items);
        for (String name : new String[]{"Wikipedia", "DuckDuckGo"}) {
            TextView label = (TextView) findText(tiles, name);
            View tile = (View) label.getParent();
            assertTrue(name, label.getPaint().measureText(name) <= label.getWidth());
            assertTrue(name, label.getHeight() >= label.getTextSize() && label.getBottom() <= tile.getHeight());
            assertTrue(name, tile.getRight() <= tiles.getWidth() - tiles.getPaddingRight());
        }
    }

    /**
     * With the address saved but no server answering it, the update request fails and the
     * loading screen waits out its own 180 s before it enters the browser.
     */
    @Test
    public void startWithTheServerDownGivesUpAtTheLoadingScreensLimit() throws Exception {
        standInAtDebugScreen(siteData());
        standIn.stop();
        standIn = null;
        UCMobile launcher = Robolectric.buildActivity(UCMobile.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ActivityInitial initial = Robolectric.buildActivity(ActivityInitial.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertNull(handOn(initial, 60));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(181));
        enter(handOn(initial, 200));
        assertNull(BrowserController.getInstance().searchItems);
    }

    /** The server's key/value list (sl_uc_param) applies: its accept mark goes out with every page request. */
    @Test
    public void serverKeyValueListApplies() throws Exception {
        File data = siteData();
        Files.write(new File(data, "sl_uc_param.txt").toPath(),
                "version 1\nfields text text text\n|uc_accept_mark|tulip-mark\n".getBytes(StandardCharsets.UTF_8));
        standInAtDebugScreen(data);
        startWithinSeconds();
        ModelBrowser.peekInstance().sendMessage(11, siteUrl("/page.html"));
        shown(siteUrl("/page.html"));
        assertTrue(accept, accept.endsWith(",tulip-mark/" + BrowserController.buildId));
    }

    /** A served head image (lp_headimg) applies: its address is the one the browser then holds. */
    @Test
    public void servedHeadImageApplies() throws Exception {
        File data = siteData();
        Files.write(new File(data, "lp_headimg.txt").toPath(),
                "version 1\nfields text text int int\nhttp://passport.example/|picture||\n".getBytes(StandardCharsets.UTF_8));
        standInAtDebugScreen(data);
        startWithinSeconds();
        assertEquals("http://passport.example/", PageManager.getInstance().getHeadImageUrl());
    }

    /** The engines the stand-in serves are offered in the search box, and a search uses the chosen one. */
    @Test
    public void servedEnginesAreOfferedAndTheChosenOneSearches() throws Exception {
        standInAtDebugScreen(siteData());
        WebsiteSearchSchDialog search = openSearch(startWithinSeconds());
        View dialog = search.getWindow().getDecorView();
        dialog.findViewById(R.id.website_search_engine_button).performClick();
        assertNotNull(findText(dialog, "Engine A"));
        dialog.findViewById(1).performClick();
        search.getEditText().setText("tulip bulbs");
        search.actionButton.performClick();
        shown(siteUrl("/b?q=tulip+bulbs"));
    }

    /**
     * With a page to share (as the bookmark screen's share leaves it), message 95 opens
     * ActivitySelector on the share targets the stand-in serves; the picked one gets the page.
     */
    @Test
    public void selectorListsTheServedShareTargetsAndThePickedOneGetsThePage() throws Exception {
        standInAtDebugScreen(siteData());
        ActivityBrowser browser = startWithinSeconds();
        PageManager.getInstance().setPendingUrl("Tulips");
        PageManager.getInstance().setPendingName("http://tulips.example/");
        PageManager.getInstance().setPendingType("1");
        ModelBrowser.peekInstance().postMessage(95);
        idle();
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(ActivitySelector.class.getName(), next.getComponent().getClassName());
        ActivitySelector selector = Robolectric.buildActivity(ActivitySelector.class, next).setup().get();
        ListView list = (ListView) selector.findViewById(R.id.search_engine_lst);
        assertEquals(2, list.getCount());
        assertNotNull(findText(list, "Share B"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        View bar = selector.findViewById(2131099653);
        tap(bar, 10, bar.getHeight() / 2);                         // "search engine", at the bar's left end
        assertTrue(selector.isFinishing());
        for (int i = 0; i < 100 && visits.isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("POST /shareB title=Tulips&url=http://tulips.example/&type=1", URLDecoder.decode(visits.get(0), "UTF-8"));
    }
}
