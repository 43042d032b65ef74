package com.uc.browser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.uc.diagnostics.GridMenuDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import com.MelvaLor.main.UCMobile;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserController;
import com.uc.browser2.DataCodec;
import com.uc.page.PageManager;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** Starts screens as the program does and drives their views: taps, keys, dialog buttons. */
public final class ScreenSupport {
    private ScreenSupport() {
    }

    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The browser's main screen; every other screen is opened from it. Tests share one process,
     * so the model of an earlier test's browser is released first, as a new process starts without one.
     */
    public static ActivityBrowser startBrowser() {
        awaitExit();
        ModelBrowser.releaseInstance();
        closeEarlierWindows();
        return Robolectric.buildActivity(ActivityBrowser.class, intent(ActivityBrowser.class)).setup().get();
    }

    /**
     * Starts the program as the launcher does: UCMobile, then ActivityInitial, whose thread brings
     * up the engine (PageManager.initialize), then the browser it hands on to. The start page waits
     * for the maker's server up to 180 s of LoadingPage's clock, so a test class using this runs
     * with @Config(instrumentedPackages = "com.uc.browser2.LoadingPage") and the clock is moved on.
     */
    public static ActivityBrowser launch() throws InterruptedException {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** The same with the intent another app or the launcher hands to UCMobile. */
    public static ActivityBrowser launch(Intent intent) throws InterruptedException {
        awaitExit();
        UCMobile launcher = Robolectric.buildActivity(UCMobile.class, intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(ActivityInitial.class.getName())) {
            ActivityInitial initial = Robolectric.buildActivity(ActivityInitial.class, next).setup().get();
            next = null;
            boolean engineUp = false;
            for (int i = 0; i < 600 && next == null; i++) {
                idle();
                Thread.sleep(50);
                if (!engineUp && PageManager.getInstance().hasMainView()) {
                    engineUp = true;
                    ShadowSystemClock.advanceBy(Duration.ofSeconds(181));
                }
                next = shadowOf(initial).getNextStartedActivity();
            }
            awaitHandOver();
        }
        ModelBrowser.releaseInstance();
        closeEarlierWindows();
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class, next).setup().get();
        idle();
        return browser;
    }

    /**
     * The loading screen's thread hands on (startActivity), then finishes the loading screen and syncs
     * the engine's menus; waits until no thread is still in that hand-over.
     */
    static void awaitHandOver() throws InterruptedException {
        for (int i = 0; i < 250 && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).anyMatch(e ->
                e.getClassName().equals(ActivityInitial.class.getName()) && e.getMethodName().equals("enterBrowser")); i++) {
            Thread.sleep(20);
        }
    }

    /** An earlier browser's exit releases the engine on its quit thread; a new start waits for it to end. */
    private static void awaitExit() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ModelBrowser$QuitThread) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /**
     * A new process's engine has only its first window, the home page's; the windows an earlier
     * test's browser opened in the shared engine are closed, as that browser's end would have.
     * Nor does it have the earlier browsers' main bars, which ViewMainBar keeps and updates.
     */
    private static void closeEarlierWindows() {
        BrowserController engine = BrowserApp.mainWindow;
        if (engine != null && engine.windows != null) {
            for (int i = engine.windows.size() - 1; i > 0; i--) {
                engine.closeWindow(i);
            }
            engine.currentIndex = 0;
        }
        try {
            Field bars = ViewMainBar.class.getDeclaredField("instances");
            bars.setAccessible(true);
            bars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the selected tab's load of url to end and returns the engine's page. */
    public static DataCodec shown(String url) throws InterruptedException {
        ModelBrowser model = ModelBrowser.peekInstance();
        DataCodec page = null;
        for (int i = 0; i < 100; i++) {
            idle();
            page = BrowserApp.mainWindow.getSelectedTab().getCurrentPage();
            if (page != null && url.equals(page.url) && !model.webWindow.isLoading()) {
                idle();
                return page;
            }
            Thread.sleep(100);
        }
        fail("not shown: " + url + ", now " + (page == null ? null : page.url));
        return null;
    }

    /** Answers a test server's request with this body. */
    public static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void key(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** Clicks the view under root that shows exactly this text. */
    public static void clickText(View root, CharSequence text) {
        View v = findText(root, text.toString());
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
        idle();
    }

    public static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Long-presses row position of the list and picks the item with this id in the grid menu. */
    public static void contextItem(AdapterView<?> list, int position, int itemId) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
        menuItem(itemId);
    }

    /** Picks the item with this id in the grid menu that is showing. */
    public static void menuItem(int itemId) {
        GridMenuDialog menu = (GridMenuDialog) ShadowDialog.getLatestDialog();
        AdapterView<?> grid = menu.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).getItemId() == itemId) {
                grid.performItemClick(grid.getChildAt(i), i, itemId);
                idle();
                return;
            }
        }
        throw new AssertionError("menu has no item " + itemId);
    }
}
