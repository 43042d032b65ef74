package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import app.dialog.MediaItem;

import com.uc.page.PageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ActivityBookmarkEx adds (COM.UC.NEWBOOKMARK) or edits (COM.UC.EDITBOOKMARK) one bookmark; ActivityEditMyNavi one quick-nav entry. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class BookmarkScreensTest {

    /** Main menu 10101 fills in the page; Save stores it in the engine under that name and address. */
    @Test
    public void newBookmarkIsStoredWithItsNameAndAddress() throws Exception {
        launch();
        Intent add = intent(ActivityBookmarkEx.class).setAction(ActivityBookmarkEx.ACTION_NEW_BOOKMARK)
                .putExtra("filename", "Added page").putExtra("path", "http://localhost/added");
        ActivityBookmarkEx activity = start(ActivityBookmarkEx.class, add).get();
        activity.findViewById(2131099688).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(PageManager.getInstance().hasBookmark("Added page", "http://localhost/added"));
    }

    /** The bookmark page's "edit" hands over name, address and id; a new name is saved in place. */
    @Test
    public void editedBookmarkKeepsItsAddressUnderTheNewName() throws Exception {
        launch();
        Intent add = intent(ActivityBookmarkEx.class).setAction(ActivityBookmarkEx.ACTION_NEW_BOOKMARK)
                .putExtra("filename", "Old name").putExtra("path", "http://localhost/edited");
        start(ActivityBookmarkEx.class, add).get().findViewById(2131099688).performClick();
        MediaItem stored = null;
        for (Object o : PageManager.getInstance().buildItemList(null)) {
            if ("Old name".equals(((MediaItem) o).url)) {
                stored = (MediaItem) o;
            }
        }

        Intent edit = intent(ActivityBookmarkEx.class).setAction(ActivityBookmarkEx.ACTION_EDIT_BOOKMARK)
                .putExtra("path", stored.title).putExtra("filename", stored.url)
                .putExtra("folder", stored.index).putExtra("id", stored.count);
        ActivityBookmarkEx activity = start(ActivityBookmarkEx.class, edit).get();
        assertEquals("http://localhost/edited", ((EditText) activity.findViewById(2131099680)).getText().toString());
        ((EditText) activity.findViewById(2131099678)).setText("New name");
        activity.findViewById(2131099688).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(PageManager.getInstance().hasBookmark("New name", "http://localhost/edited"));
        assertFalse(PageManager.getInstance().hasBookmark("Old name", "http://localhost/edited"));
    }

    /** ActivityEditMyNavi, opened from a bookmark for quick-nav slot 1, stores it in that slot. */
    @Test
    public void quickNavEntryIsStoredInItsSlot() throws Exception {
        launch();
        Intent edit = intent(ActivityEditMyNavi.class).putExtra(ActivityEditMyNavi.KEY_URL, "http://localhost/navi")
                .putExtra(ActivityEditMyNavi.KEY_TITLE, "Navi page").putExtra(ActivityEditMyNavi.KEY_ITEM_ID, 1)
                .putExtra(ActivityEditMyNavi.KEY_PAGE_TYPE, (byte) 0);
        ActivityEditMyNavi activity = start(ActivityEditMyNavi.class, edit).get();
        activity.findViewById(R.id.btn_save_promotion).performClick();

        assertTrue(activity.isFinishing());
        MediaItem slot = (MediaItem) PageManager.getInstance().getNavigationFacade().getNavItems().elementAt(1);
        assertEquals("Navi page", slot.url);
        assertEquals("http://localhost/navi", slot.title);
    }
}
