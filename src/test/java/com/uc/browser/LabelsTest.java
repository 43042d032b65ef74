package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.DataCodec;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.widget.GridMenuView;
import com.uc.widget.ItemListView;
import com.uc.widget.Label;
import com.uc.widget.MenuItem2;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each control is found by the text a user reads on it, and must run the job that text names. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class LabelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/page.html", "<html><head><title>Hello Page</title></head><body><p>Some text here</p></body></html>");
        serve("/post.html", "<html><head><title>Post</title></head><body><form action=\"/login\" method=\"post\">"
                + "<input type=\"text\" name=\"user\"/><input type=\"password\" name=\"pass\"/>"
                + "<input type=\"submit\" value=\"Go\"/></form></body></html>");
        serve("/login", "<html><head><title>Done</title></head><body>Done</body></html>");
        server.start();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes("UTF-8");
            reply(exchange, "text/html; charset=utf-8", bytes);
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Opens the main menu and taps the item that reads text: each group's tab is opened in turn,
     * as a user would to read it, since opening a group brings its items' texts up to date.
     */
    static void tapMenu(ActivityBrowser browser, String text) throws Exception {
        MenuDialog menu = MenuDialogTest.openMenu(browser);
        View panel = menu.findViewById(R.id.infoPanelResId);
        MenuDialogTest.drawFrame(menu);
        GridMenuView grid = (GridMenuView) field(panel, MenuLayout.class, "menuController");
        List<?> groups = ((List<?>[]) field(grid, GridMenuView.class, "mItemLists"))[grid.getOrientation()];
        int row = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_item_height);
        int tabs = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_spacing_top);
        int top = panel.getHeight() - ((MenuLayout) panel).getMenuHeight();
        for (int group = 0; group < groups.size(); group++) {
            tap(panel, panel.getWidth() * (2 * group + 1) / 6, top + tabs / 2 + 2);
            MenuDialogTest.drawFrame(menu);
            MenuItem2[] items = (MenuItem2[]) groups.get(group);
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] != null && text.equals(items[slot].getText())) {
                    tap(panel, panel.getWidth() * (2 * (slot % 4) + 1) / 8, top + tabs + (slot / 4) * row + row / 2);
                    return;
                }
            }
        }
        fail("no menu item reads " + text);
    }

    /** Taps the item that reads text in the list drawn across view (from its left edge, mid height). */
    static void tapBar(View view, ItemListView items, String text) throws Exception {
        Vector<?> shown = (Vector<?>) field(items, ItemListView.class, "visibleItems");
        int y = view.getHeight() / 2;
        for (int x = 0; x < view.getWidth(); x++) {
            int i = items.indexAt(x, y);
            if (i >= 0 && text.equals(((Label) shown.get(i)).getText())) {
                tap(view, x + 5, y);
                return;
            }
        }
        fail("no bar item reads " + text);
    }

    /** Position of the row of the showing dialog's choice list that reads text, or -1. */
    static int choice(String text) {
        ListView list = find(dialogView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Main menu items named after a screen or a dialog open that screen or dialog. */
    @Test
    public void mainMenuItemsOpenWhatTheyName() throws Exception {
        ActivityBrowser browser = startBrowser();
        String[] names = { "Settings", "Downloads", "Skins", "Files" };
        Class<?>[] screens = { ActivitySetting.class, ActivityDownload.class, ActivitySkinManage.class,
                ActivityFileMaintain.class };
        for (int i = 0; i < names.length; i++) {
            tapMenu(browser, names[i]);
            assertEquals(names[i], screens[i].getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        }
        tapMenu(browser, "Browsing mode");
        assertTrue(choice("Full web pages") >= 0);
        tapMenu(browser, "Orientation");
        assertTrue(choice("Portrait") >= 0);
        tapMenu(browser, "Bookmarks");
        assertEquals(0, ModelBrowser.peekInstance().mainPage.getCurrentPage());
    }

    /** On a page, the main menu's items act on it as they say. */
    @Test
    public void mainMenuItemsActOnThePageAsTheySay() throws Exception {
        ActivityBrowser browser = launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/page.html"));
        DataCodec page = shown(url("/page.html"));
        ModelBrowser model = ModelBrowser.peekInstance();

        tapMenu(browser, "Night mode");
        assertTrue(ActivityBrowser.isNightMode());
        tapMenu(browser, "Day mode");
        assertFalse(ActivityBrowser.isNightMode());

        tapMenu(browser, "Timed refresh");
        assertEquals("Timed refresh is not available for this page", ShadowToast.getTextOfLatestToast());
        Field mode = DataCodec.class.getDeclaredField("alignment");
        mode.setAccessible(true);
        mode.setInt(page, 1);                   // a page the server marks for timed refresh
        tapMenu(browser, "Timed refresh");
        find(dialogView(), EditText.class).setText("60");
        clickText(dialogView(), "OK");
        assertTrue(model.webWindow.isAutoRefresh());
        tapMenu(browser, "Stop refresh");
        assertFalse(model.webWindow.isAutoRefresh());

        assertFalse(PageManager.getInstance().getHistoryManager().getHistory().isEmpty());
        tapMenu(browser, "Clear records");
        int all = choice("Clear all records");
        find(dialogView(), ListView.class).performItemClick(null, all, all);
        assertTrue(PageManager.getInstance().getHistoryManager().getHistory().isEmpty());
    }

    /**
     * The bookmark screen's bar: "New folder" makes a folder and says when the name is taken,
     * "Home" shows the home page, and on the history tab "Clear history" empties it.
     */
    @Test
    public void bookmarkScreenBarItemsDoWhatTheySay() throws Exception {
        ActivityBrowser browser = launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/page.html"));
        shown(url("/page.html"));
        tapMenu(browser, "Bookmarks");
        ViewMainpage home = ModelBrowser.peekInstance().mainPage;
        ViewMainBarMainPage bar = home.getMainBar();
        ItemListView items = (ItemListView) field(bar, ViewMainBarMainPage.class, "listView");
        String name = "Folder " + System.nanoTime();
        for (String said : new String[] { "Folder created", "A folder with this name already exists" }) {
            tapBar(bar, items, "New folder");
            find(dialogView(), EditText.class).setText(name);
            clickText(dialogView(), "OK");
            assertEquals(said, ShadowToast.getTextOfLatestToast());
        }

        BookmarkTabContainer tabs = find(home, BookmarkTabContainer.class);
        tap(home, tabs.getWidth() * 3 / 4, 5);
        assertFalse(PageManager.getInstance().getHistoryManager().getHistory().isEmpty());
        tapBar(bar, items, "Clear history");
        clickText(dialogView(), "OK");
        assertTrue(PageManager.getInstance().getHistoryManager().getHistory().isEmpty());

        tap(home, tabs.getWidth() / 4, 5);
        tapBar(bar, items, "Home");
        assertEquals(1, home.getCurrentPage());
    }

    /** The file manager's "New folder" asks for a name when none is given and says when it is taken. */
    @Test
    public void fileManagerNewFolderSaysWhatWentWrong() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = tmp.getRoot();
        tmp.newFolder("taken");
        startBrowser();
        Bundle last = new Bundle();
        last.putString("file_root_temp", root.getPath());
        ActivityFileMaintain files = Robolectric.buildActivity(ActivityFileMaintain.class,
                intent(ActivityFileMaintain.class)).setup(last).get();
        BarLayout bar = (BarLayout) files.findViewById(2131099653);
        tapBar(bar, bar.layout, "New folder");
        String[] names = { " ", "taken" };
        String[] said = { "Enter a folder name", "A file or folder with this name already exists" };
        for (int i = 0; i < names.length; i++) {
            find(dialogView(), EditText.class).setText(names[i]);
            clickText(dialogView(), "OK");
            assertEquals(said[i], ShadowToast.getTextOfLatestToast());
        }
    }

    /** On the first start the browser offers a home-screen shortcut, and OK adds it. */
    @Test
    public void firstStartOffersAHomeScreenShortcut() throws Exception {
        startBrowser();
        assertNotNull(findText(dialogView(), "Add to home screen"));
        clickText(dialogView(), "OK");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
    }

    /** A home-screen shortcut added through ShortcutHelper carries the browser's name. */
    @Test
    public void shortcutHelperNamesTheShortcutAfterTheBrowser() throws Exception {
        ShortcutHelper.addShortcut(RuntimeEnvironment.getApplication());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        assertEquals("Browser", sent.get(sent.size() - 1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    /** The save-password prompt's "Always" saves this password and every later one without asking. */
    @Test
    public void savePasswordAlwaysStopsTheAsking() throws Exception {
        ActivityBrowser browser = launch();
        ModelBrowser.peekInstance().sendMessage(11, url("/post.html"));
        DataCodec page = shown(url("/post.html"));
        FormTest.type(browser, page, 0, "alice");
        FormTest.type(browser, page, 1, "secret");
        FormTest.open(browser, page, 2);
        clickText(dialogView(), "Always");
        shown(url("/login"));
        assertEquals("2", PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_save_psw_juc"));
    }
}
