package com.uc.settings;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.ActivitySetting;
import com.uc.browser.ModelBrowser;
import com.uc.browser.R;
import com.uc.browser.WebViewZoom;
import com.uc.browser2.AppConfig;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserController;
import com.uc.browser2.CacheManager;
import com.uc.browser2.FormDataStore;
import com.uc.browser2.HistoryStore;
import com.uc.browser2.ParamTable;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.widget.PopupController;
import com.uc.widget.PopupView;
import com.uc.widget.ScrollableListView;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private int row;
    private ActivityController<ActivitySetting> screen;
    private PrefView prefs;

    @After
    public void tearDown() {
        AppConfig.reset();
    }

    /** Main menu 10164 with the browser up: the settings screen. */
    private PrefView open() {
        screen = start(ActivitySetting.class, intent(ActivitySetting.class));
        prefs = find(screen.get().getWindow().getDecorView(), PrefView.class);
        row = ResourceManager.getInstance().getDimensionPixelSize(2131230776);
        return prefs;
    }

    /** Taps the item in row i of the list shown. */
    private void item(int i) {
        tap(prefs, 50, i * row + row / 2);
    }

    /** Picks choice i in the choice popup shown, then lets the popup's closing animation run. */
    private void choose(int i) throws InterruptedException {
        for (int k = 0; k <= i; k++) {
            key(prefs, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(prefs, KeyEvent.KEYCODE_DPAD_CENTER);
        Canvas canvas = new Canvas(Bitmap.createBitmap(prefs.getWidth(), prefs.getHeight(), Bitmap.Config.ARGB_8888));
        prefs.draw(canvas);
        Thread.sleep(250);
        prefs.draw(canvas);
    }

    /** Main menu 10164: a tap opens Network, a tap flips Wi-Fi mode; leaving stores it; reset restores it. */
    @Test
    public void wifiModeToggleIsStoredAndResetRestoresIt() {
        startBrowser();
        ActivityController<ActivitySetting> screen = start(ActivitySetting.class, intent(ActivitySetting.class));
        ActivitySetting activity = screen.get();
        PrefView prefs = find(activity.getWindow().getDecorView(), PrefView.class);
        int row = ResourceManager.getInstance().getDimensionPixelSize(2131230776);
        assertTrue(BrowserSettings.getInstance().isWifiMode());

        tap(prefs, 50, row + row / 2);       // Network
        assertEquals(ResourceManager.getInstance().getString(2131296533),
                ((TextView) activity.findViewById(R.id.title_bar)).getText().toString());
        tap(prefs, 50, 2 * row + row / 2);   // Wi-Fi mode
        screen.pause();

        BrowserSettings.getInstance().loadPrefs();
        assertFalse(BrowserSettings.getInstance().isWifiMode());
        assertEquals("0", PageManager.getInstance().getPreference("uc_pref_wifi_mode"));

        screen.resume();
        key(prefs, KeyEvent.KEYCODE_BACK);   // back to the groups
        tap(prefs, 50, 7 * row + row / 2);   // Reset, then its OK button
        key(prefs, KeyEvent.KEYCODE_DPAD_DOWN);
        key(prefs, KeyEvent.KEYCODE_DPAD_DOWN);
        key(prefs, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(BrowserSettings.getInstance().isWifiMode());
        assertEquals("1", PageManager.getInstance().getPreference("uc_pref_wifi_mode"));
    }

    /** Display: text size Small and picture quality No pictures reach the engine's font level and image mode. */
    @Test
    public void textSizeAndNoPicturesReachTheEngine() throws Exception {
        startBrowser();
        open();
        item(0);        // Display
        item(0);        // Text size
        choose(0);      // Small
        item(2);        // Picture quality
        choose(0);      // No pictures
        screen.pause();
        assertEquals(0, AppConfig.fontLevel);
        assertEquals(0, AppConfig.imageMode);   // HtmlRenderer and WmlDeckParser then fetch no images
    }

    /** Browsing: the full-screen title bar switch reaches the preference the main screen reads. */
    @Test
    public void titleBarInFullScreenIsStored() {
        startBrowser();
        open();
        boolean before = AppConfig.titlebarFullscreen;
        item(3);        // Browsing
        item(4);        // Title bar in full screen
        screen.pause();
        assertEquals(before ? "0" : "1",
                PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_titlebar_fullscreen"));
    }

    /** Browsing mode: with full web pages, fit to screen switches the zoom view's layout. */
    @Test
    public void fitScreenReachesTheZoomView() throws Exception {
        WebSettings web = new WebViewZoom(startBrowser()).getSettings();
        open();
        item(4);        // Browsing mode
        item(0);        // Mode
        choose(2);      // Full web pages, which enables fit to screen
        boolean before = BrowserSettings.getInstance().isFitScreen();
        item(1);        // Fit pages to the screen
        screen.pause();
        assertEquals(!before, AppConfig.fitScreen);
        assertEquals(before ? WebSettings.LayoutAlgorithm.NORMAL : WebSettings.LayoutAlgorithm.NARROW_COLUMNS,
                web.getLayoutAlgorithm());
    }

    /** Security: the choice labelled Never gives the engine policy 0, under which startRequest2 saves no password. */
    @Test
    public void savePasswordNeverGivesTheEnginesNeverPolicy() throws Exception {
        startBrowser();
        open();
        item(6);        // Security
        item(0);        // Save passwords
        choose(Arrays.asList(ResourceManager.getInstance().getStringArray(2131034146)).indexOf("Never"));
        screen.pause();
        assertEquals(0, AppConfig.savePasswordJuc);
    }

    /** Download: the folder picked in the chooser becomes the engine's download path. */
    @Test
    public void chosenDownloadFolderIsWhereDownloadsGo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startBrowser();
        open();
        item(2);        // Download
        item(1);        // Download folder
        Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
        shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("choose_file_path", "/sdcard").putExtra("choose_file_name", "Mine"));
        idle();
        screen.pause();
        assertEquals("/sdcard/Mine/", AppConfig.downloadPath);
        assertEquals("/sdcard/Mine/", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_download_path"));
    }

    /** Security, Clear records, all five ticked, OK: cache, cookies, form data, input and history leave the engine's stores. */
    @Test
    public void clearRecordsEmptiesTheEnginesStores() {
        startBrowser();
        BrowserController engine = BrowserApp.mainWindow;
        CacheManager.getInstance().put(3, Long.valueOf(77), new byte[] {1}, 100000, "t", true);
        Vector cookies = new Vector();
        cookies.add(engine.dataStore.parseSetCookie("sid=1; Expires=Wed, 01 Jan 2031 00:00:00 GMT", "localhost", "/"));
        engine.dataStore.storeCookies("localhost", "/", cookies);
        ParamTable form = new ParamTable();
        form.name = "login";
        form.setEntries(new String[] {"pass"}, new String[] {"secret"});
        FormDataStore.getInstance().putForm(form);
        BrowserController.inputHistory.addElement("typed");
        HistoryStore.getInstance().addEntry("http://localhost/", "Visited", 1, null);

        open();
        BrowserSettings.getInstance().setClearOptionFlag(0);   // nothing ticked yet
        item(6);        // Security
        item(6);        // Clear records
        ResourceManager rm = ResourceManager.getInstance();
        int title = rm.getDimensionPixelSize(2131230958) + rm.getDimensionPixelSize(2131230861);
        int pad = rm.getDimensionPixelSize(2131230959);
        int button = rm.getDimensionPixelSize(2131230857);
        int top = (prefs.getHeight() - (title + 5 * row + button + 2 * pad)) / 2;
        for (int i = 0; i < 5; i++) {
            tap(prefs, 100, top + title + i * (row + 2) + row / 2);
        }
        tap(prefs, prefs.getWidth() / 2 - button, top + title + 5 * row + pad + button / 2);   // OK
        screen.pause();
        idle();

        assertNull(CacheManager.getInstance().get(Long.valueOf(77)));
        assertEquals("", engine.dataStore.buildCookieHeader("localhost", "/"));
        assertNull(FormDataStore.getInstance().getFormValue("login", "pass"));
        assertEquals(0, BrowserController.inputHistory.size());
        assertEquals(0, HistoryStore.getInstance().getEntries().size());
        assertEquals(31, AppConfig.clearOptionFlag);
    }

    /** Network: the identity chosen (Opera) is the User-Agent the engine's next request carries. */
    @Test
    @Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
    public void chosenIdentityReachesTheServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String[] agent = new String[1];
        server.createContext("/", exchange -> {
            agent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        try {
            launch();
            open();
            item(1);        // Network
            item(0);        // Browser identity
            choose(Arrays.asList(ResourceManager.getInstance().getStringArray(2131034123)).indexOf("Opera"));
            screen.pause();
            ModelBrowser.peekInstance().sendMessage(11, "http://localhost:" + server.getAddress().getPort() + "/");
            for (int i = 0; i < 100 && agent[0] == null; i++) {
                idle();
                Thread.sleep(50);
            }
            assertTrue(agent[0], agent[0].startsWith("Opera/"));
        } finally {
            server.stop(0);
        }
    }

    /** Browsing: night brightness opens its slider; a drag sets the window's brightness and OK stores it. */
    @Test
    public void nightBrightnessSliderSetsTheBrightness() {
        startBrowser();
        open();
        item(3);        // Browsing
        item(6);        // Night brightness: its slider pops up over the list
        int before = Integer.parseInt(PageManager.getInstance().getPreference("uc_pref_night_mode_brightness"));
        ResourceManager rm = ResourceManager.getInstance();
        int title = rm.getDimensionPixelSize(2131230958) + rm.getDimensionPixelSize(2131230861);
        int pad = rm.getDimensionPixelSize(2131230959);
        int button = rm.getDimensionPixelSize(2131230857);
        int top = (prefs.getHeight() - (title + 50 + button + 2 * pad)) / 2;   // the slider is 50 high
        int y = top + title + 25;
        long t = android.os.SystemClock.uptimeMillis();
        prefs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        prefs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        prefs.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
        idle();
        float shown = screen.get().getWindow().getAttributes().screenBrightness;
        assertTrue(shown > before / 255f);

        tap(prefs, prefs.getWidth() / 2 - button, top + title + 50 + pad + button / 2);   // OK
        assertEquals(Math.round(shown * 255), Integer.parseInt(PageManager.getInstance().getPreference("uc_pref_night_mode_brightness")));
    }

    /** Browsing, a list taller than the screen: a drag whose moves come in the same millisecond moves it by the drag. */
    @Test
    @Config(instrumentedPackages = "com.uc.widget.ScrollableListView")
    public void quickDragMovesTheListByTheDrag() throws Exception {
        startBrowser();
        open();
        item(3);        // Browsing
        long t = android.os.SystemClock.uptimeMillis();
        prefs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        prefs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 80, 0));
        prefs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
        prefs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(prefs.getWidth(), prefs.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            prefs.draw(canvas);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        assertEquals(-40, field(field(field(prefs, PrefView.class, "prefController"), MenuView.class, "menuList"),
                ScrollableListView.class, "scrollOffset"));
    }

    /** Display, Text size: its choice popup keeps its width while the screen turns and turns back. */
    @Test
    public void choicePopupKeepsItsWidthOverLayouts() throws Exception {
        startBrowser();
        open();
        item(0);        // Display
        item(0);        // Text size
        PopupView popup = (PopupView) field(field(prefs, PrefView.class, "prefController"), PopupController.class, "popup");
        int width = popup.getWidth();
        int w = prefs.getWidth(), h = prefs.getHeight();
        prefs.layout(0, 0, h, w);
        prefs.layout(0, 0, w, h);
        assertEquals(width, popup.getWidth());
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
