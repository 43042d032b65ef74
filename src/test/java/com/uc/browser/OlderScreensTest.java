package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.dialog.MediaItem;

import com.uc.page.EntryFacade;
import com.uc.page.PageManager;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The screens of the older version, each started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class OlderScreensTest {

    static MediaItem row(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            MediaItem item = (MediaItem) list.getItemAtPosition(i);
            if (item != null && name.equals(item.url)) {
                assertNotNull("row shows " + name, findText(list, name));
                return item;
            }
        }
        throw new AssertionError("not listed: " + name);
    }

    static int position(AdapterView<?> list, MediaItem item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** ActivityInputURL returns the typed address and offers it among its suggestions next time. */
    @Test
    public void typedAddressIsOfferedNextTime() throws Exception {
        launch();
        ActivityInputURL input = start(ActivityInputURL.class, intent(ActivityInputURL.class)).get();
        ((EditText) input.findViewById(R.id.menu_item_url)).setText("localhost/typed/");
        input.findViewById(R.id.menu_item_url_go).performClick();
        assertEquals("localhost/typed/", shadowOf(input).getResultIntent().getStringExtra("URL"));

        ActivityInputURL again = start(ActivityInputURL.class, intent(ActivityInputURL.class)).get();
        AdapterView<?> suggestions = (AdapterView<?>) again.findViewById(R.id.autocomplete_list);
        boolean offered = false;
        for (int i = 0; i < suggestions.getCount(); i++) {
            offered |= "localhost/typed/".equals(((MediaItem) suggestions.getItemAtPosition(i)).title);
        }
        assertTrue(offered);
    }

    /** A keyword searched in ActivitySearch is offered among its suggestions next time. */
    @Test
    public void searchedKeywordIsOfferedNextTime() throws Exception {
        launch();
        ActivitySearch search = start(ActivitySearch.class, intent(ActivitySearch.class)).get();
        ((EditText) search.findViewById(R.id.browser_auto_complete_search_edit_box)).setText("tulip bulbs");
        search.findViewById(R.id.browser_auto_complete_search_btn).performClick();
        assertTrue(search.isFinishing());

        ActivitySearch again = start(ActivitySearch.class, intent(ActivitySearch.class)).get();
        AdapterView<?> suggestions = (AdapterView<?>) again.findViewById(R.id.browser_auto_complete_suggestion_list);
        boolean offered = false;
        for (int i = 0; i < suggestions.getCount(); i++) {
            offered |= "tulip bulbs".equals(((MediaItem) suggestions.getItemAtPosition(i)).title);
        }
        assertTrue(offered);
    }

    /**
     * ActivityBookmark lists the engine's folders and bookmarks; opening one returns its address
     * and counts the visit, which ActivityHistory lists as a frequent page (state 2). Pages
     * visited in the WebView are listed as history (state 1).
     */
    @Test
    public void bookmarksHistoryAndFrequentPagesComeFromTheEngine() throws Exception {
        String address = "http://localhost/often/";
        launch();
        EntryFacade bookmarks = PageManager.getInstance().getEntryFacade();
        MediaItem folder = new MediaItem();
        folder.url = "Folder A";
        assertEquals(0, bookmarks.addFolder(folder));
        MediaItem bookmark = new MediaItem();
        bookmark.url = "Often page";
        bookmark.title = address;
        assertEquals(0, bookmarks.addBookmark(null, bookmark));
        MediaItem visited = new MediaItem();
        visited.url = "Visited page";
        visited.title = "http://localhost/visited";
        PageManager.getInstance().getHistoryManager().addItem(visited);

        ActivityBookmark bookmarkScreen = start(ActivityBookmark.class, intent(ActivityBookmark.class)).get();
        AdapterView<?> list = (AdapterView<?>) bookmarkScreen.findViewById(R.id.list);
        row(list, "Folder A");
        MediaItem often = row(list, "Often page");
        list.performItemClick(null, position(list, often), 0);
        assertEquals(address, shadowOf(bookmarkScreen).getResultIntent().getStringExtra("URL"));

        ActivityHistory frequent = start(ActivityHistory.class,
                intent(ActivityHistory.class).putExtra(ActivityHistory.STATE_EXTRA, ActivityHistory.TYPE_OFTEN_HISTORY)).get();
        assertEquals(address, row((AdapterView<?>) frequent.findViewById(R.id.activity_history_listview), "Often page").title);

        ActivityHistory history = start(ActivityHistory.class,
                intent(ActivityHistory.class).putExtra(ActivityHistory.STATE_EXTRA, ActivityHistory.TYPE_HISTORY)).get();
        AdapterView<?> historyList = (AdapterView<?>) history.findViewById(R.id.activity_history_listview);
        MediaItem entry = row(historyList, "Visited page");
        historyList.performItemClick(null, position(historyList, entry), 0);
        assertEquals("http://localhost/visited", shadowOf(history).getResultIntent().getStringExtra("URL"));
    }

    /** A history row with no entry is listed with the unsynced text, and no bookmark star to tap. */
    @Test
    public void historyRowWithoutAnEntryShowsTheUnsyncedText() throws Exception {
        launch();
        ActivityHistory history = start(ActivityHistory.class,
                intent(ActivityHistory.class).putExtra(ActivityHistory.STATE_EXTRA, ActivityHistory.TYPE_HISTORY)).get();
        ListView list = (ListView) history.findViewById(R.id.activity_history_listview);
        Vector<MediaItem> rows = new Vector<MediaItem>();
        rows.add(null);
        history.adapter.setItems(rows);
        shadowOf(list).populateItems();
        assertNotNull(findText(list, history.getString(R.string.txt_unsync)));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_action_icon).getVisibility());
    }

    static void clickPreference(ActivityPreference screen, Preference preference) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }

    /** ActivityPreference shows the engine's settings and hands a change back to it. */
    @Test
    public void preferenceScreenShowsAndStoresEngineSettings() {
        startBrowser();
        PageManager.getInstance().setPreference("uc_pref_textsize", "0");
        PageManager.getInstance().setPreference("uc_pref_folding_mode", "0");
        ActivityController<ActivityPreference> screen = start(ActivityPreference.class, intent(ActivityPreference.class));
        ActivityPreference activity = screen.get();
        assertEquals("0", ((ListPreference) activity.findPreference("uc_pref_textsize")).getValue());
        CheckBoxPreference folding = (CheckBoxPreference) activity.findPreference("uc_pref_folding_mode");
        assertFalse(folding.isChecked());

        clickPreference(activity, folding);
        screen.pause();
        assertEquals("1", PageManager.getInstance().getPreference("uc_pref_folding_mode"));
    }

    /** The settings read back keep the saved password choice apart from the engine's own. */
    @Test
    public void settingsKeepTheSavePasswordChoice() {
        startBrowser();
        PageManager.getInstance().setPreference("uc_pref_save_psw", "1");
        PageManager.getInstance().setPreference("uc_pref_save_psw_juc", "0");
        start(ActivityPreference.class, intent(ActivityPreference.class));
        assertTrue(UCSettings.getInstance().isSavePsw());
    }

    /** ActivityDebug shows the stored server addresses and keeps what is saved. */
    @Test
    public void debugScreenKeepsServerAddresses() {
        startBrowser();
        ActivityDebug activity = start(ActivityDebug.class, intent(ActivityDebug.class)).get();
        EditText dispatch = (EditText) activity.findViewById(R.id.dispatch_input);
        dispatch.setText("http://localhost:8080/d");
        activity.findViewById(R.id.save_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("http://localhost:8080/d", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(ActivityDebug.KEY_DISPATCH_ADD, null));
        ActivityDebug again = start(ActivityDebug.class, intent(ActivityDebug.class)).get();
        assertEquals("http://localhost:8080/d",
                ((EditText) again.findViewById(R.id.dispatch_input)).getText().toString());
    }
}
