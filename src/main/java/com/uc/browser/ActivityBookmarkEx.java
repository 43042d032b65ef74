/*
 * Activity screen for creating a bookmark or editing one, chosen by the intent action in onCreate.
 * onCreate inflates and themes the form; then setupNewBookmark or setupEditBookmark fills the
 * title and URL fields, a folder spinner whose row 0 is the root, and the save/cancel listeners.
 * Save goes through addBookmark or updateBookmark on the entry facade, and result 3 opens
 * confirmOverwrite, whose handlers finish the screen. Successful saves post message 129 to the
 * browser model, set a result code and finish.
 */
package com.uc.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.page.EntryFacade;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

import java.util.ArrayList;
import java.util.Vector;

public class ActivityBookmarkEx extends ActivityWithUCMenu {
    public static final String ACTION_EDIT_BOOKMARK = "COM.UC.EDITBOOKMARK";
    public static final String ACTION_NEW_BOOKMARK = "COM.UC.NEWBOOKMARK";
    public static final String EXTRA_FILENAME = "filename";
    public static final String EXTRA_FOLDER = "folder";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_PAGE_ATTRIBUTE = "page_attribute";
    public static final String EXTRA_PATH = "path";
    /**
     * Result codes for the caller. ActivityBookmarkEx$1 to $4 repeat 102, 103 and 104 as literals,
     * so a change here must be copied there.
     */
    private static final int RESULT_EDIT_OK = 101;
    private static final int RESULT_EDIT_CANCEL = 102;
    private static final int RESULT_ADD_OK = 103;
    private static final int RESULT_ADD_CANCEL = 104;
    private EntryFacade bookmarks;
    /**
     * Stays -1 unless the new-bookmark intent carries page_attribute; addBookmark copies it into
     * the entry's state.
     */
    private byte pageAttribute = (byte) -1;
    /**
     * Read by ActivityBookmarkEx$1. The edit screen sets it from the extras, and the new-bookmark
     * screen leaves it at -1, which onWindowFocusChanged uses to tell the screens apart.
     */
    int bookmarkId = -1;
    private Button saveButton;
    private Button cancelButton;
    private int folderId = -1;
    /**
     * True from the end of onCreate until the first focus change, so the keyboard toggle in
     * onWindowFocusChanged can run at most once.
     */
    private boolean firstFocus = false;
    /**
     * Set when the intent title has more than one character; a new bookmark with such a title gets
     * no keyboard toggle.
     */
    private boolean hasTitle = false;
    /**
     * Each listener serves both save and cancel and switches on the clicked view's id.
     */
    private android.view.View.OnClickListener editClickListener = new ActivityBookmarkEx$1(this);
    /**
     * Package-visible so the listener classes can read the form.
     */
    EditText titleInput;
    private android.view.View.OnClickListener newClickListener = new ActivityBookmarkEx$2(this);
    EditText urlInput;
    UCSpinner folderSpinner;

    /**
     * Finds both fields and prefills each one only when its value is non-null and non-empty;
     * otherwise the field keeps its inflated content.
     */
    private void initTextFields(String title, String url) {
        this.titleInput = (EditText) findViewById(R.id.bookmark_edit_title);
        this.urlInput = (EditText) findViewById(R.id.bookmark_edit_url);
        if (title != null && title.length() > 0) {
            this.titleInput.setText(title);
        }
        if (url != null && url.length() > 0) {
            this.urlInput.setText(url);
        }
    }

    private void setupEditBookmark(String title, String url, int bookmarkId, int folderId) {
        initTextFields(title, url);
        this.folderSpinner = (UCSpinner) findViewById(R.id.bookmark_edit_folder);
        this.saveButton = (Button) findViewById(R.id.bookmark_edit_save);
        this.saveButton.setOnClickListener(this.editClickListener);
        this.cancelButton = (Button) findViewById(R.id.bookmark_edit_cancel);
        this.cancelButton.setOnClickListener(this.editClickListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(R.string.bookmark_root));
        // Spinner rows are the root label followed by root/title for each facade folder, so row n
        // maps to folder n-1; a null list leaves only the root row.
        Vector snapshot = this.bookmarks.listFolders();
        int size = snapshot != null ? snapshot.size() : 0;
        for (int i = 0; i < size; i++) {
            arrayList.add(getString(R.string.bookmark_root) + "/" + ((MediaItem) snapshot.elementAt(i)).title);
        }
        this.folderSpinner.setItems(arrayList);
        // Preselect the folder the bookmark currently belongs to.
        snapshot = PageManager.getInstance().listFolders();
        if (snapshot != null) {
            int taskCount = snapshot.size();
            for (int index = 0; index < taskCount; index++) {
                // Folders are matched on count against folderId, and index+1 skips the root row.
                // This list comes from PageManager rather than the facade, and with no match the
                // selection stays as setItems left it.
                if (((MediaItem) snapshot.get(index)).count == folderId) {
                    this.folderSpinner.setSelectedIndex(index + 1);
                    return;
                }
            }
        }
    }

    /**
     * Same form setup as the edit screen, but wired to newClickListener and with no folder
     * preselected.
     */
    private void setupNewBookmark(String title, String url) {
        initTextFields(title, url);
        this.folderSpinner = (UCSpinner) findViewById(R.id.bookmark_edit_folder);
        this.saveButton = (Button) findViewById(R.id.bookmark_edit_save);
        this.saveButton.setOnClickListener(this.newClickListener);
        this.cancelButton = (Button) findViewById(R.id.bookmark_edit_cancel);
        this.cancelButton.setOnClickListener(this.newClickListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(R.string.bookmark_root));
        Vector snapshot = this.bookmarks.listFolders();
        int size = snapshot != null ? snapshot.size() : 0;
        for (int i = 0; i < size; i++) {
            arrayList.add(getString(R.string.bookmark_root) + "/" + ((MediaItem) snapshot.elementAt(i)).title);
        }
        this.folderSpinner.setItems(arrayList);
    }

    /**
     * folderRow is the spinner row, and 0 means the root (null folder). Result 0 saves and closes, 3 asks
     * to overwrite, and anything else leaves the screen open silently.
     */
    public void addBookmark(String title, String url, int folderRow) {
        // The folder list is fetched again, so row folderRow-1 picks the right folder only if the
        // list has not changed since the spinner was filled.
        Vector snapshot = this.bookmarks.listFolders();
        MediaItem folder = null;
        MediaItem entry = new MediaItem();
        entry.url = title;
        entry.title = url;
        entry.state = this.pageAttribute;
        entry.selected = false;
        if (folderRow != 0) {
            folder = (MediaItem) snapshot.elementAt(folderRow - 1);
        }
        int result = this.bookmarks.addBookmark(folder, entry);
        if (result == 0) {
            Toast.makeText(this, R.string.bookmark_unchanged, Toast.LENGTH_SHORT).show();
            // The browser model may not exist yet, so message 129 is posted only when peekInstance
            // returns one.
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(129);
            }
            setResult(RESULT_ADD_OK);
            finish();
        }
        if (3 == result) {
            confirmOverwrite(folder, entry, 1);
        }
    }

    /**
     * Mode 1 is add and mode 2 is edit; the mode is passed to updateBookmark when the
     * user confirms.
     */
    public void confirmOverwrite(MediaItem folder, MediaItem entry, int mode) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bookmark_overwrite_title));
        builder.setMessage(getString(R.string.bookmark_overwrite_message));
        builder.setPositiveButton(R.string.alert_ok, new ActivityBookmarkEx$3(this, folder, entry, mode));
        builder.setNegativeButton(R.string.alert_cancel, new ActivityBookmarkEx$4(this));
        builder.create().show();
    }

    /**
     * folderRow is the spinner row and id is the bookmark id. Result 0 saves and closes, and 3 asks to
     * overwrite.
     */
    public void updateBookmark(String title, String url, int folderRow, int id) {
        // entry.count carries the bookmark id so editBookmark knows which bookmark to change;
        // result codes other than 0 and 3 leave the screen open without a message.
        Vector snapshot = this.bookmarks.listFolders();
        MediaItem folder = null;
        MediaItem entry = new MediaItem();
        entry.url = title;
        entry.title = url;
        entry.count = id;
        entry.selected = false;
        if (folderRow != 0) {
            folder = (MediaItem) snapshot.elementAt(folderRow - 1);
        }
        int result = this.bookmarks.editBookmark(folder, entry);
        if (result == 0) {
            Toast.makeText(this, R.string.bookmark_saved, Toast.LENGTH_SHORT).show();
            setResult(RESULT_EDIT_OK);
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(129);
            }
            finish();
        } else if (3 == result) {
            confirmOverwrite(folder, entry, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 86 returning RESULT_OK closes this screen; other results are ignored.
        if (requestCode != 86 || resultCode != RESULT_OK) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityBrowser.applyDisplaySettings(this);
        this.bookmarks = PageManager.getInstance().getEntryFacade();
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.bookmark_edit, null);
        // The background, divider drawable and label colour come from ResourceManager rather than
        // the layout.
        relativeLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10212));
        relativeLayout.findViewById(R.id.bookmark_edit_divider).setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10057));
        int color = ResourceManager.getInstance().getColor(46);
        ((TextView) relativeLayout.findViewById(R.id.bookmark_edit_title_label)).setTextColor(color);
        ((TextView) relativeLayout.findViewById(R.id.bookmark_edit_url_label)).setTextColor(color);
        ((TextView) relativeLayout.findViewById(R.id.bookmark_edit_folder_label)).setTextColor(color);
        setContentView(relativeLayout);
        Intent intent = getIntent();
        String action = intent.getAction();
        // A null or unrecognised action sets up neither form, so the fields and listeners stay
        // unassigned.
        if (action != null) {
            if (ACTION_NEW_BOOKMARK.equals(action)) {
                ((TextView) findViewById(R.id.top_title)).setText(R.string.bookmark_new_title);
                String title = intent.getStringExtra(EXTRA_FILENAME);
                String url = intent.getStringExtra(EXTRA_PATH);
                // Without the extra, the -1 default is kept.
                this.pageAttribute = intent.getByteExtra(EXTRA_PAGE_ATTRIBUTE, this.pageAttribute);
                if (title != null && title.length() > 1) {
                    this.hasTitle = true;
                }
                setupNewBookmark(title, url);
            }
            if (ACTION_EDIT_BOOKMARK.equals(action)) {
                ((TextView) findViewById(R.id.top_title)).setText(R.string.bookmark_edit_title);
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String title = extras.getString(EXTRA_FILENAME);
                    String url = extras.getString(EXTRA_PATH);
                    // Bundle.getInt returns 0 for a missing key, so an edit intent without id or
                    // folder gives 0, not -1.
                    this.bookmarkId = extras.getInt("id");
                    this.folderId = extras.getInt("folder");
                    if (title != null && title.length() > 1) {
                        this.hasTitle = true;
                    }
                    setupEditBookmark(title, url, this.bookmarkId, this.folderId);
                }
            }
        }
        this.firstFocus = true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The search key is consumed by hiding the keyboard and dispatching action 146; other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().sendMessage(146, this);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain makes this activity the one the browser model works with.
        if (hasFocus && ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().setActivity(this);
        }
        if (hasFocus && ActivityBrowser.isNightMode()) {
            try {
                // In night mode the UI thread sleeps 300 ms before the brightness is applied,
                // which delays focus handling by that much.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            ActivityBrowser.applyNightBrightness(this);
        }
        // Toggles the keyboard once when bookmarkId is not -1, or for a new bookmark without a
        // title longer than one character. Posting to titleInput runs the toggle later on the UI
        // thread.
        if (hasFocus && this.firstFocus && (!this.hasTitle || this.bookmarkId != -1)) {
            this.titleInput.post(new ActivityBookmarkEx$5(this));
        }
        // Cleared on any change, including a first loss of focus, which then skips the toggle for
        // good.
        this.firstFocus = false;
    }
}
