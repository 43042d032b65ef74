/*
 * Lets the user add or edit one entry in the navigation quick bar, using two text fields, a picker
 * button and save and cancel buttons. onCreate fills the fields and slot index from intent extras
 * and decides whether the picker button opens the bookmark tab dialog (folderMode 0) or the
 * numbered slot list (folderMode 1). Picks from either dialog write back into the shared fields
 * selectedIndex, pageType and the two inputs. The save handler turns these into a MediaItem passed
 * to PageManager.addNaviItem. The activity finishes on a successful save, on cancel, or when
 * request 86 returns RESULT_OK.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.MediaItem;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.drawable.ColorBandDrawable;

import java.util.Vector;

public class ActivityEditMyNavi extends ActivityWithUCMenu implements View.OnClickListener,
        BookmarkTabContainer.BookmarkDelegate, SkinEventListener {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_PAGE_TYPE = "pagetype";
    public static final String KEY_ITEM_ID = "itemid";

    /**
     * Bound to the input_title view; it receives the url extra and a picked item's title, and its
     * text becomes the saved item's title.
     */
    private EditText urlInput;
    /**
     * Bound to the input_url view; it receives the title extra and a picked item's url, and its
     * text becomes the saved item's url.
     */
    private EditText titleInput;
    private ImageView folderButton;
    private View saveButton;
    private View cancelButton;

    /**
     * True when onCreate got a url extra and a non-negative slot index, meaning an existing slot
     * is being edited; it keeps the keyboard auto-show on even when a title was passed in.
     */
    private boolean hasExistingItem = false;
    private boolean tabDialogShowing = false;
    /**
     * Copied into the saved item's state; it comes from the intent extra or from the state of an
     * item picked in the tab dialog, and stays -1 otherwise.
     */
    private byte pageType = -1;
    /**
     * Built lazily on the first showTabDialog and reused afterwards, so it and tabContainer stay
     * null until the picker is first opened in folderMode 0.
     */
    private Dialog tabDialog;
    private RelativeLayout dialogLayout;
    BookmarkTabContainer tabContainer;
    private View dialogCloseButton;
    private View rootView;
    /**
     * Slot passed to addNaviItem; -1 means no slot is chosen, and save then shows the
     * lable_dir_sel toast instead of saving. It is also the pre-checked row in the slot list.
     */
    int selectedIndex = -1;
    /**
     * 0 makes the picker button open the bookmark tab dialog and 1 opens the numbered slot list;
     * onCreate sets 1 only for a new item that came with a url.
     */
    private int folderMode = 0;
    /**
     * True from the end of onCreate until the first focus gain that shows the keyboard, so the
     * keyboard is toggled at most once per activity.
     */
    private boolean initialized = false;
    /**
     * Set when a title extra longer than one character is passed: "Ab" sets it and "A" does not.
     */
    private boolean titleIsLong = false;

    private void showTabDialog() {
        if (tabDialog == null) {
            // Every key event in this dialog goes to the tab container instead of the dialog's own
            // handling, so Back and navigation keys are decided there.
            tabDialog = new Dialog(this, R.style.dialog_window) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    return tabContainer.dispatchKeyEvent(event);
                }
            };
            tabDialog.setContentView(R.layout.dialog_bookmark_tabcontainer);
            dialogLayout = (RelativeLayout) tabDialog.findViewById(R.id.root_bookmark_tabs);
            tabContainer = (BookmarkTabContainer) tabDialog.findViewById(R.id.tab_bookmarks);
            tabContainer.setEditable(false);
            tabContainer.setTitleMargins(0, 0, 0, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.margin_tabview_title));
            tabDialog.findViewById(R.id.root_bookmark_caption).setBackgroundDrawable(
                    ResourceManager.getInstance().getDrawable(10183));

            dialogCloseButton = tabDialog.findViewById(R.id.btn_bookmark_tabs_close);
            dialogCloseButton.setOnClickListener(this);

            tabContainer.setBookmarkDelegate(this);
        }
        tabDialog.show();
        // Focus is requested on the tab root after show so key events reach the list straight
        // away.
        tabDialog.findViewById(R.id.root_bookmark_tabs).requestFocus();
    }

    private void dismissTabDialog() {
        // The null check is needed because the dialog only exists after the first showTabDialog.
        if (tabDialog != null)
            tabDialog.dismiss();
    }

    private void showFolderDialog() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_browser);
        // Each slot of the navigation list becomes one numbered row, with an empty slot shown by
        // the local_dir label and a filled one by its url. For example, slots [null, item with url
        // "a.com"] give "1.<local_dir>" and "2.a.com". With a null or empty list the dialog has
        // only a title and the cancel button.
        Vector vector = PageManager.getInstance().getNavigationFacade().getNavItems();
        if (vector != null && vector.size() > 0) {
            String items[] = new String[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                String itemTitle = this.getString(R.string.local_dir);
                MediaItem item = (MediaItem) vector.elementAt(i);
                if (item == null) {
                    items[i] = (new StringBuffer()).append(i + 1).append(".").append(itemTitle)
                            .toString();
                } else {
                    items[i] = (new StringBuffer()).append(i + 1).append(".").append(item.url)
                            .toString();
                }
            }

            // selectedIndex is the initially checked row, and -1 checks none; tapping a row stores
            // its position as the new slot and closes the dialog at once.
            builder.setSingleChoiceItems(items, selectedIndex, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                    dialog.dismiss();
                }
            });
        }
        builder.setNegativeButton(R.string.dlg_cancel, null);
        builder.create().show();
    }

    @Override
    public void onItemClick(MediaItem item, int tabIndex, int x, int y) {
        // Items with a null title are ignored, and the dialog stays open.
        if (item.title != null) {
            urlInput.setText(item.title);
            titleInput.setText(item.url);
            // Puts the cursor at the end of the copied url so typing continues after it.
            if (item.url != null && item.url.length() > 0)
                Selection.setSelection(titleInput.getText(), item.url.length());

            pageType = item.state;
            dismissTabDialog();
        }
    }

    @Override
    public void onItemLongClick(MediaItem item, int tabIndex, int x, int y) {
    }

    @Override
    public void onStarChanged(MediaItem item, int tabIndex, boolean starred) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up are consumed, and the dialog closes only on release.
        if (tabDialogShowing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissTabDialog();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The dialog is dismissed before finish so no dialog window stays attached to the
        // finishing activity.
        if (requestCode == 86 && resultCode == RESULT_OK) {
            dismissTabDialog();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getUrl:
                if (folderMode == 0)
                    showTabDialog();
                else
                    showFolderDialog();
                break;
            case R.id.btn_save_promotion:
                // Checks run in this order: a slot is chosen, then both fields are non-empty, then
                // addNaviItem is called. A false result from addNaviItem is reported as a
                // duplicate.
                if (selectedIndex != -1) {
                    MediaItem item = new MediaItem();
                    item.url = titleInput.getText().toString();
                    item.title = urlInput.getText().toString();
                    item.loaded = true;
                    item.state = pageType;
                    if (item.url != null && item.url.length() > 0 && item.title != null
                            && item.title.length() > 0)
                        if (PageManager.getInstance().addNaviItem(selectedIndex, item)) {
                            ModelBrowser.getInstance().postMessage(131);
                            finish();
                        } else {
                            Toast.makeText(ActivityEditMyNavi.this, R.string.add_bookmark_dup, Toast.LENGTH_LONG)
                                    .show();
                        }
                    else
                        Toast.makeText(ActivityEditMyNavi.this, R.string.promotion_bookname_url, Toast.LENGTH_LONG)
                                .show();
                } else
                    Toast.makeText(ActivityEditMyNavi.this, R.string.lable_dir_sel, Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_cancel_promotion:
                finish();
                break;
            case R.id.btn_bookmark_tabs_close:
                dismissTabDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityBrowser.applyDisplaySettings(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.ini_edit_navi, null);
        setContentView(rootView);
        ((TextView) findViewById(R.id.bar_title)).setText(R.string.menu_add_quickbar);
        // One skin color from the resource manager is shared by both field labels.
        int promtionItemNameColor = ResourceManager.getInstance().getColor(46);
        ((TextView) findViewById(R.id.label_title)).setTextColor(promtionItemNameColor);
        ((TextView) findViewById(R.id.label_url)).setTextColor(promtionItemNameColor);
        urlInput = (EditText) findViewById(R.id.input_title);
        urlInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleInput = (EditText) findViewById(R.id.input_url);
        folderButton = (ImageView) findViewById(R.id.btn_getUrl);
        folderButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10237));
        saveButton = findViewById(R.id.btn_save_promotion);
        cancelButton = findViewById(R.id.btn_cancel_promotion);
        cancelButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // onSkinChanged needs rootView, so it can run only after the layout is inflated and set.
        onSkinChanged();
        // The last background set wins: this one by default, replaced further down when folder
        // mode is chosen.
        folderButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10225));
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String urlString = intent.getExtras().getString(KEY_URL);
            // Bundle.getInt and getByte return 0 for a missing key, so extras without an item id
            // select slot 0 and extras without a page type give type 0.
            selectedIndex = intent.getExtras().getInt(KEY_ITEM_ID);
            pageType = intent.getExtras().getByte(KEY_PAGE_TYPE);
            // The url extra decides the mode. With a slot index of 0 or more the screen edits that
            // slot. With a negative index it switches to folder mode and opens the slot list at
            // once so a slot is chosen first. Without a url the mode and bar title stay unchanged.
            if (urlString != null) {
                this.urlInput.setText(urlString);

                if (selectedIndex >= 0) {
                    ((TextView) findViewById(R.id.bar_title)).setText(R.string.menu_edit_bookmark);
                    hasExistingItem = true;
                } else {
                    folderMode = 1;
                    folderButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(
                            10246));
                    showFolderDialog();
                }
            }
            String titleString = intent.getExtras().getString(KEY_TITLE);
            if (titleString != null) {
                titleInput.setText(titleString);
                if (titleString.length() > 1)
                    titleIsLong = true;
            }
        }
        initialized = true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The Search key hides the soft keyboard, hands this activity to ModelBrowser with message
        // 146, and is consumed.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            if (ModelBrowser.getInstance() != null)
                ModelBrowser.getInstance().sendMessage(146, this);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Registers this activity with ModelBrowser each time it gains focus.
        if (hasFocus && ModelBrowser.getInstance() != null)
            ModelBrowser.getInstance().setActivity(this);
        // In night mode the UI thread pauses 300 ms before the night brightness is applied.
        if (hasFocus && ActivityBrowser.isNightMode()) {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException ex) {
            }
            ActivityBrowser.applyNightBrightness(this);
        }
        // show the soft keyboard once, unless a title was passed in for a new item
        if (hasFocus && initialized && (!titleIsLong || hasExistingItem)) {
            // Posting to the field's queue runs the toggle after the focus change has been
            // handled. initialized is cleared right after, so a later focus gain never toggles the
            // keyboard again.
            titleInput.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
            initialized = false;
        }
    }

    @Override
    public void onSkinChanged() {
        ResourceManager rm = ResourceManager.getInstance();
        // Reapplies the background and a divider band made of two skin colors, then invalidates so
        // the new skin is drawn; rootView must already be inflated.
        rootView.setBackgroundDrawable(rm.getDrawable(10212));
        int cols[] = { rm.getColor(87), rm.getColor(88) };
        rootView.findViewById(R.id.linear_divider).setBackgroundDrawable(
                new ColorBandDrawable(cols));
        rootView.invalidate();
    }

}
