/*
 * Shows the bookmarks of the EntryFacade model, either the root or one folder, and edits them
 * through dialogs whose buttons are the ActivityBookmark$N listeners that call back into this
 * class. currentDirIndex decides what refreshList shows: -1 is root, and any other value indexes
 * listFolders(). A long press stores the row in the static selectedItem, and the context menu,
 * onPrepareDialog and the rename, edit and delete handlers then read it, so they depend on that
 * press having happened. A tap on a bookmark records the visit, returns its address in a result
 * Intent and finishes.
 */
package com.uc.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.dialog.MediaItem;
import app.dialog.StatStore;

import com.uc.page.EntryFacade;
import com.uc.page.PageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The activity is its own listener: onClick serves the buttons and the overlay, and onItemClick
 * serves both the bookmark list and the menu grid, which it tells apart by the parent view.
 */
public class ActivityBookmark extends ActivityWithUCMenu
    implements
    View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    static final int   DEFAULT_FLAG    = 1;

    /**
     * The synthetic parent row built by refreshList carries this value as its title (the address
     * field). Clicking that row returns to root, and long-clicking it is ignored.
     */
    public static final String PARENT_DIR_NAME = "..";

    /**
     * Bundle key under which onSaveInstanceState stores currentDirIndex and onCreate reads it
     * back.
     */
    public static final String KEY_DIR         = "dir";
    public static final String KEY_ITEM        = "item";

    /**
     * Ids passed to showDialog; onCreateDialog builds the dialog for each id once and
     * onPrepareDialog refills it before each later show. DIALOG_ADD_FOLDER holds the bookmark edit
     * dialog from buildFolderMoveBuilder.
     */
    private static final int DIALOG_ADD_ITEM    = 1;
    private static final int DIALOG_ADD_FOLDER  = 2;
    private static final int DIALOG_DELETE_ITEM = 3;
    private static final int DIALOG_NEW_FOLDER  = 4;
    private static final int DIALOG_DUPLICATED_FOLDER = 5;
    private static final int DIALOG_CLEAR_ALL = 6;
    private static final int DIALOG_DELETE_FOLDER = 7;
    private static final int DIALOG_RENAME   = 8;

    private static final int FOCUS_NAME = 0;
    private static final int FOCUS_URL  = 1;

    /**
     * Put in front of the tag from getBscTag to form the URL that returnLinkResult sends back.
     */
    private final String inLinkPrefix = "InLink:";

    private View          rootView;
    private View          closeButton;
    private View          addFolderButton;
    private View          addItemButton;
    private View          menuButton;
    private ListView      listView;
    private View          overlayView;
    private GridView      menuGrid;

    /**
     * True while menuGrid and overlayView are visible; showMenu and hideMenu keep it in step, and
     * the close button and the back and menu keys read it.
     */
    private boolean       menuShown    = false;

    /** List View adapter */
    private AdapterURLItem    itemAdapter;

    /** Current folder index */
    int currentDirIndex;

    /** Current folder title */
    public String currentDirName;

    /** Bookmarks manager */
    EntryFacade bookmarkModel;
    /**
     * Static, so it is shared by all instances of this activity. onItemLongClick sets it, the
     * context menu, dialogs and listeners read it, saveEditedItem and renameCurrentFolder change
     * it in place, and the close button clears it.
     */
    static MediaItem selectedItem;

    /**
     * showImportConfirm sets this to 1 before its dialog shows; ActivityBookmark$26 reads it on OK
     * to choose between its two branches.
     */
    int importState = 0;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The model comes from the PageManager singleton; refreshList, the dialog builders and the
        // listeners all reach it through this field.
        bookmarkModel = PageManager.getInstance().getEntryFacade();
        super.onCreate(savedInstanceState);

        // This label becomes the url field of the parent row that refreshList puts at the top of a
        // folder.
        currentDirName = getString(R.string.label_bookmark);

        ActivityBrowser.applyDisplaySettings(this);
        ActivityBrowser.applyOrientation(this);

        rootView = LayoutInflater.from(this).inflate(R.layout.folders, null);
        setContentView(rootView);

        closeButton = findViewById(R.id.btn_close);
        addItemButton = findViewById(R.id.btn_add_item);
        addFolderButton = findViewById(R.id.btn_add_folder);
        menuButton = findViewById(R.id.bookmark_menu);
    
        listView = (ListView) findViewById(R.id.list);

        closeButton.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        addFolderButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        menuGrid = (GridView) findViewById(R.id.menu_grid);
        overlayView = findViewById(R.id.overlay);
        overlayView.setOnClickListener(this);
        // menuAdapter is set by a field initializer, so it already exists here; item clicks on the
        // grid and on the list both go to onItemClick.
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

  
        itemAdapter = new AdapterURLItem();
        listView.setAdapter(itemAdapter);
        // Restoring the saved index reopens the same folder after recreation; without saved state
        // the list starts at root (-1).
        if (savedInstanceState != null
            && savedInstanceState.containsKey(KEY_DIR))
        {
            currentDirIndex = savedInstanceState.getInt(KEY_DIR);
        }
        else
        {
            currentDirIndex = -1;
        }
        // refreshList fills itemAdapter, so it must come after setAdapter above.
        refreshList();

        // A long press reaches onItemLongClick first, and the context menu, which reads
        // selectedItem, opens only when that listener does not consume the press.
        registerForContextMenu(listView);
    }



    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The superclass result is returned unchanged; the switch only adds the dialog or action
        // for this menu's entries.
        boolean handled = super.onContextItemSelected(item);
        switch (item.getItemId())
        {
        // The edit entry opens DIALOG_ADD_FOLDER, whose dialog saves through saveEditedItem.
        case R.id.edit:
            showDialog(DIALOG_ADD_FOLDER);
            break;
        case R.id.delete:
            showDialog(DIALOG_DELETE_ITEM);
            break;
        // rename_index_name and delete_index_folder are the folder-row entries, and
        // clear_index_all asks before calling releaseCache.
        case R.id.rename_index_name:
        	showDialog(DIALOG_RENAME);
            break;
            
        case R.id.delete_index_folder:
        	 showDialog(DIALOG_DELETE_FOLDER);
             break;
            
        case R.id.clear_index_all:
          	 showDialog(DIALOG_CLEAR_ALL);
             break;
        // Opens the selected bookmark in a new window: the result Intent carries its address and
        // IS_NEW_WINDOW true, the visit is recorded, and the activity finishes.
        case R.id.open_index_scale:
            {
                final Intent intent = new Intent();
               
                // Items with state 1 are returned with a "wap:" prefix. The same rule applies
                // in onItemClick.
                if(1 == selectedItem.state)
                	intent.putExtra("URL", "wap:" + selectedItem.title);
                else
                    intent.putExtra("URL", selectedItem.title);
                   
                intent.putExtra("IS_NEW_WINDOW", true);
        		setResult(RESULT_OK, intent);
                
                if(null != selectedItem)
                {
                	// Records the visit with name, address and state, as onItemClick does for an
                	// ordinary tap.
                	PageManager.getInstance().getDataBridge().addRecord(selectedItem.url,selectedItem.title, selectedItem.state);
                }
        		finish();
        		
            }
            break;
        // Shows the import question, whose OK button runs ActivityBookmark$26.
        case R.id.import_book_mark:
        	showImportConfirm();
        	break;
            
        }
        
        return handled;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Here the activity handles the change itself instead of being recreated, so the layout is
        // inflated again and the view references and listeners are rebound as in onCreate, while
        // currentDirIndex keeps its value.
        super.onConfigurationChanged(newConfig);
        ActivityBrowser.onActivityConfigurationChanged(this, newConfig);
          
        //  关闭可能打开的dialog
        if(currentDialog != null){
            // Only the dialog held in currentDialog is closed here; it is the add-bookmark dialog,
            // set in onPrepareDialog or reopened by saveNewItem.
            currentDialog.dismiss();
            currentDialog.cancel();
            currentDialog = null;
            System.gc();
        }
        

        // The new view tree replaces the old one, so each view field below must be looked up again
        // or it would still point at a detached view.
        rootView = LayoutInflater.from(this).inflate(R.layout.folders, null);
        setContentView(rootView);

        closeButton = findViewById(R.id.btn_close);
        addItemButton = findViewById(R.id.btn_add_item);
        addFolderButton = findViewById(R.id.btn_add_folder);
        menuButton = findViewById(R.id.bookmark_menu);
    
        listView = (ListView) findViewById(R.id.list);

        closeButton.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        addFolderButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        menuGrid = (GridView) findViewById(R.id.menu_grid);
        overlayView = findViewById(R.id.overlay);
        overlayView.setOnClickListener(this);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

   
        // A new adapter is made for the new ListView and filled by refreshList from the unchanged
        // currentDirIndex.
        itemAdapter = new AdapterURLItem();
        listView.setAdapter(itemAdapter);
        refreshList();
        registerForContextMenu(listView);
    }



    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        // The whole context_menu is inflated, and then the entries that do not fit the row kind
        // are hidden.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        
        switch (v.getId())
        {
        case R.id.list:
            MediaItem indexItem = selectedItem;
            // When no row is selected, or the row's url field equals PARENT_DIR_NAME, nothing is
            // hidden and the menu stays as inflated.
            if (null != indexItem && !indexItem.url.equals(PARENT_DIR_NAME))
            {
                // selected is true for folder rows, which addFolder creates that way, and false
                // for bookmarks, which saveNewItem creates that way.
                if (indexItem.selected)
                {
                    // Folder menu
                    menu.findItem(R.id.rename_index_name).setVisible(true);
                    menu.findItem(R.id.delete_index_folder).setVisible(true);
                    menu.findItem(R.id.open_index_scale).setVisible(false);
                    menu.findItem(R.id.edit).setVisible(false);
                    menu.findItem(R.id.delete).setVisible(false);
                    menu.findItem(R.id.import_book_mark).setVisible(false);
                }
                else
                {
                    // Bookmark menu
                    menu.findItem(R.id.rename_index_name).setVisible(false);
                    menu.findItem(R.id.delete_index_folder).setVisible(false);
                    // The new-window entry shows only when ModelBrowser exists and its window
                    // manager reports that another window can be added.
                    if (null != ModelBrowser.getInstance() 
                        && true == ModelBrowser.getInstance().getMultiWindowManager().canAddWindow())
                    {
                        menu.findItem(R.id.open_index_scale).setVisible(true);
                    }
                    else
                    {
                        menu.findItem(R.id.open_index_scale).setVisible(false);
                    }
                     
                    menu.findItem(R.id.edit).setVisible(true);
                    menu.findItem(R.id.delete).setVisible(true);                    
                }
            }
            break;
        // For the overlay, all six action entries are hidden.
        case R.id.overlay:
            // no menu item in menu
            menu.findItem(R.id.rename_index_name).setVisible(false);
            menu.findItem(R.id.delete_index_folder).setVisible(false);
            menu.findItem(R.id.open_index_scale).setVisible(false);
            menu.findItem(R.id.edit).setVisible(false);
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.import_book_mark).setVisible(false);
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // showDialog calls this once per id and then reuses the dialog, so anything that changes
        // between shows is set in onPrepareDialog; an id without a case returns null.
        Dialog d = null;
        switch(id){
        case DIALOG_NEW_FOLDER:
            d = createNewFolderDialog(this);        
            break;
        case DIALOG_DELETE_ITEM:
            d = createDeleteItemDialog(this);        
            break;
        case DIALOG_ADD_FOLDER:
            d = createAddFolderDialog(this);        
            break;
        case DIALOG_ADD_ITEM:
            d = createAddItemDialog(this);
            break;

        case DIALOG_DELETE_FOLDER:
            d = createDeleteFolderDialog(this);        
            break;
            
        case DIALOG_RENAME:
            d = createRenameDialog(this);        
            break;
            
        case DIALOG_CLEAR_ALL:
            d = createClearAllDialog(this);        
            break;
        }
        return d;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog){
        // Runs before each show of a managed dialog and refreshes the contents built at creation
        // time, since the same instance is reused.
        switch(id){
        // The new-folder field is emptied so that text from the previous show does not remain.
        case DIALOG_NEW_FOLDER:
            ((EditText)dialog.findViewById(R.id.bookmark_folder_edit_name)).setText("");
            break;
        // The edit dialog gets the selected item's name (url field) and address (title field), and
        // its spinner rows are rebuilt because the folder list may have changed since creation.
        case DIALOG_ADD_FOLDER:         
            ((EditText) dialog.findViewById(R.id.bookmark_item_edit_name))
                    .setText(selectedItem.url);
            ((EditText) dialog.findViewById(R.id.bookmark_item_edit_url))
                    .setText(selectedItem.title);
            Spinner s = (Spinner)dialog.findViewById(R.id.bookmark_item_edit_folder);
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> a = (ArrayAdapter<String>) s.getAdapter();
            a.clear();
            a.add( "root" );
            
            // If listFolders() returns null, childCount is 0 and only root is offered.
            Vector<MediaItem> bookmarks = this.bookmarkModel.listFolders();
            int childCount = bookmarks != null ? bookmarks.size() : 0;
            for(int i = 0; i < childCount; i++){
                a.add("root/" + bookmarks.elementAt(i).url);
            }
            // Row = currentDirIndex + 1: root (-1) selects row 0, and folder index 2 selects row
            // 3, which saveEditedItem maps back to folder index 2.
            s.setSelection(currentDirIndex + 1);
            a.notifyDataSetChanged();
            break;
        // The add dialog is refilled the same way, with empty name and address fields, and is
        // stored in currentDialog so that onConfigurationChanged can dismiss it.
        case DIALOG_ADD_ITEM:
            s = (Spinner)dialog.findViewById(R.id.bookmark_item_edit_folder);
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> aa = (ArrayAdapter<String>) s.getAdapter();
            aa.clear();
            aa.add("root");   
            bookmarks = this.bookmarkModel.listFolders();
            childCount = bookmarks != null ? bookmarks.size() : 0;
            for(int i = 0; i < childCount; i++){
                aa.add( "root/" + bookmarks.elementAt(i).url );
            }
            s.setSelection(currentDirIndex + 1);
            aa.notifyDataSetChanged();
            
                ((EditText)dialog.findViewById(R.id.bookmark_item_edit_name)).setText("");
                ((EditText)dialog.findViewById(R.id.bookmark_item_edit_url)).setText("");
                this.currentDialog = dialog;
            break;

        // The message set at creation named the item selected then; here it is rebuilt from the
        // current selectedItem, with the name in quotes.
        case DIALOG_DELETE_ITEM: 
        {
            int resid = R.string.dialog_delete_item_confirm;
            String msg = getResources().getString(resid);
            msg += " \"" + selectedItem.url+"\"?";
            ((AlertDialog) dialog).setMessage(msg);
        }
            break;
        case DIALOG_DELETE_FOLDER:
        {
            int resid = R.string.dialog_delete_folder_confirm;
            String msg = getResources().getString(resid);
            msg += " \"" + selectedItem.url + "\"?";
            ((AlertDialog) dialog).setMessage(msg);
        }
            break;
        // The rename field starts with the folder's current name from its url field.
        case DIALOG_RENAME:
            ((EditText)dialog.findViewById(R.id.bookmark_folder_edit_name)).setText(selectedItem.url);
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        // Stored so that onCreate can reopen the same folder after the activity is recreated.
        bundle.putInt(KEY_DIR, currentDirIndex);
        super.onSaveInstanceState(bundle);
    }

    /*
     *  (non-Javadoc)
     * Called when the current window gains or loses focus
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus)
        {
            // In night mode the thread sleeps 300 ms before applyNightBrightness runs; an
            // interrupt only prints the stack trace, and the brightness is still applied.
            if(ActivityBrowser.isNightMode())
            {
                try
                {
                    Thread.sleep(300);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                ActivityBrowser.applyNightBrightness(this);
            }
        }
    }

    /**
     * Builds the folder-name dialog whose OK button creates a folder through ActivityBookmark$8
     * and addFolder; defaultName pre-fills the field when it is not null. addFolder and
     * renameCurrentFolder also use it to reopen after invalid input.
     */
    private AlertDialog.Builder buildFolderNameBuilder(Context ctx, String defaultName){
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View v = inflater.inflate(R.layout.bookmark_folder_item, null);
        EditText editText = (EditText) v
                .findViewById(R.id.bookmark_folder_edit_name);

        if (defaultName != null) {
            editText.setText(defaultName);
        }
        builder.setTitle(getResources().getString(
                R.string.label_new_bookmark_folder));
        builder.setView(v);
        builder.setPositiveButton(R.string.ok, new ActivityBookmark$8(this, editText));
        builder.setNegativeButton(R.string.cancel, new ActivityBookmark$9(this));
        return builder;
    }

    /**
     * Passes null so the field starts empty; onPrepareDialog empties it again before each later
     * show.
     */
    private Dialog createNewFolderDialog(Context ctx)
    {
        return buildFolderNameBuilder(ctx, null).create();
    }
    
    /**
     * Needs selectedItem to be set by a long press, because its url field is read here;
     * onPrepareDialog resets the text for later shows.
     */
    private Dialog createRenameDialog(Context ctx)
    {
        return buildFolderEditBuilder(ctx, selectedItem.url).create();
    }

    /**
     * OK runs ActivityBookmark$12, which removes selectedItem from the folder at currentDirIndex,
     * or from root, and refreshes the list; the message is replaced in onPrepareDialog.
     */
    private Dialog createDeleteItemDialog(Context ctx)
    {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        b.setTitle(getResources().getString(R.string.dialog_delete_item));

        int resid = R.string.dialog_delete_item_confirm;
        String msg = getResources().getString(resid);
        msg += " " + selectedItem.url + " ?";
        b.setMessage(msg);
        b.setPositiveButton(R.string.ok, new ActivityBookmark$12(this));
        b.setNegativeButton(R.string.cancel, new ActivityBookmark$13(this));

        return b.create();
    }
    
    /**
     * OK runs ActivityBookmark$14, which deletes selectedItem as a folder; as with item deletion,
     * onPrepareDialog rebuilds the message for later shows.
     */
    private Dialog createDeleteFolderDialog(Context ctx)
    {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        b.setTitle(getResources().getString(R.string.dialog_delete_folder));
        
        int resid = R.string.dialog_delete_folder_confirm;
        String msg = getResources().getString(resid);
        msg += " " + selectedItem.url + " ?";
        b.setMessage(msg);
        b.setPositiveButton(R.string.ok, new ActivityBookmark$14(this));
        b.setNegativeButton(R.string.cancel, new ActivityBookmark$15(this));

        return b.create();
    }
    
    /**
     * OK calls bookmarkModel.releaseCache() and refreshes the list, through ActivityBookmark$16.
     */
    private Dialog createClearAllDialog(Context ctx)
    {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        b.setTitle(getResources().getString(R.string.index_name));
        
        int resid = R.string.clear_index_all;
        String msg = getResources().getString(resid);
        msg += " ?";
        b.setMessage(msg);
        b.setPositiveButton(R.string.ok, new ActivityBookmark$16(this));
        b.setNegativeButton(R.string.cancel, new ActivityBookmark$17(this));

        return b.create();
    }

    /**
     * Uses the same layout as buildFolderNameBuilder, but with an edit title, and its OK button
     * goes to renameCurrentFolder through ActivityBookmark$10; folderName pre-fills the field.
     */
    private AlertDialog.Builder buildFolderEditBuilder(Context ctx, String folderName){
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View v = inflater.inflate(R.layout.bookmark_folder_item, null);
        EditText editText = (EditText) v
                .findViewById(R.id.bookmark_folder_edit_name);
        if (null != folderName) {
            editText.setText(folderName);
        }
        builder.setTitle(getResources().getString(
                R.string.label_edit_bookmark_folder));
        builder.setView(v);
        builder.setPositiveButton(R.string.ok, new ActivityBookmark$10(this, editText));
        builder.setNegativeButton(R.string.cancel, new ActivityBookmark$11(this));
        return builder;
    }

    /**
     * Holds the add-bookmark dialog while it is open so that onConfigurationChanged can dismiss
     * it; ActivityBookmark$2 and ActivityBookmark$3 set it back to null.
     */
    Dialog currentDialog = null;

    /**
     * Builds with empty fields and focus on the name (type 0); onPrepareDialog fills the fields
     * from selectedItem before each show.
     */
    private Dialog createAddFolderDialog(Context ctx)
    {
        return buildFolderMoveBuilder(ctx, null, null, 0).create();
    }

    /**
     * Builds the bookmark edit dialog: a name field, an address field, focus on the name when type
     * is 0 and on the address otherwise, and a folder spinner. OK hands the values and the spinner
     * position to saveEditedItem through ActivityBookmark$6, and saveEditedItem reuses this
     * builder to reopen after invalid input.
     */
    private  AlertDialog.Builder buildFolderMoveBuilder(Context ctx, String urlName,String urlPath,final int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.edit_bookmark_item, null);
        final EditText editName = (EditText) v
                .findViewById(R.id.bookmark_item_edit_name);
        final EditText editPath = (EditText) v
                .findViewById(R.id.bookmark_item_edit_url);
        final Spinner spinner = (Spinner) v
                .findViewById(R.id.bookmark_item_edit_folder);
       
        if(type == 0)
            editName.requestFocus();
        else
            editPath.requestFocus();
        
        
        if (null != urlName) {
            editName.setText(urlName);
        }
        
        if (null != urlPath) {
            editPath.setText(urlPath);
        }
        
        // Spinner rows are "root" followed by "root/<folder title>" for each entry of
        // listFolders(), in the same order.
        List<String> spinnerList = new ArrayList<String>();
        spinnerList.add("root");

        Vector<MediaItem> bookmarks = this.bookmarkModel.listFolders();
        int childCount = bookmarks != null ? bookmarks.size() : 0;
        for (int i = 0; i < childCount; i++) {
            spinnerList.add("root/"
                    + bookmarks.elementAt(i).url);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, spinnerList);
        spinner.setAdapter(adapter);

        // Root (-1) maps to row 0, and folder index k maps to row k + 1.
        spinner.setSelection(currentDirIndex + 1);
        
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        b.setTitle(getResources().getString(R.string.label_move_bookmark));

        b.setView(v);
        b.setPositiveButton(R.string.ok,
                new ActivityBookmark$6(this, editName, editPath, spinner));
        b.setNegativeButton(R.string.cancel,
                new ActivityBookmark$7(this));

        return b;
      }
    /**
     * Returns true if the url is not empty, not an "ext:" url and its host
     * does not start with "wap.", "3g." or "m.".
     */
    private boolean isNormalSite(final String url) {
    	
    	boolean bResult = false;
    	
		if (url == null || url.length() <= 0) {
			return false;
		}

		// This prefix test runs on the string as given, before it is lowercased and trimmed below.
		if (url.startsWith("ext:"))
			return false;

		String hostDomain = url.toLowerCase().trim();
		// Only the host part sites[0] is tested: for "m.host/page" it is "m.host", which starts
		// with "m.", so the method returns false.
		String[] sites = splitUrl(hostDomain);
		bResult = (sites[0].startsWith("wap.") || sites[0]
				.startsWith("3g.") || sites[0].startsWith("m."));
		
		return !bResult;
	}
    public static final String[] splitUrl(final String url) {
        // split scheme from url. BEGIN
        int schemeIndex = url.indexOf("://");
        String url1 = "";
        // An index of 6 or more does not count as a scheme, so a "://" further into the string
        // stays in place.
        if(-1 != schemeIndex && 6 > schemeIndex) {
            // This url has scheme in it.
            url1 = url.substring(schemeIndex + 3);
        } else {
            // This url has no scheme in it.
            url1 = url;
        }
        // split scheme from url. END
        String site = null;
        String file = "";
        // split site from file. BEGIN
        do {
            final int pathIndex = url1.indexOf("/");
            // A '/' at index 0 is not a split point, so for "/a" the '?' test or the whole string
            // decides the site, and file stays empty.
            if( pathIndex > 0 ) {
                site = url1.substring(0, pathIndex);
                file = url1.substring(pathIndex);
                if( null != file && 0 == file.length()) {
                    file = "";
                }
                break;
            }
            final int searchIndex = url1.indexOf("?");
            if( searchIndex > 0 ) {
                site = url1.substring(0, searchIndex);
                file = url1.substring(searchIndex);
                break;
            }
            // With neither '/' nor '?' after index 0, the whole remainder is the site and file
            // stays "".
            site = url1;
        } while( false );
        // split site from file. END
        // Cut ':' from site. BEGIN
        if (site != null && site.endsWith(":")) {
            // One trailing ':' is removed: "host:/x" gives site "host:", which becomes "host".
            site = site.substring(0, site.length() - 1);
        }
        // cut ':' from site. END
        String[] result = new String[] {
                site, file
        };
        return result;
    }
    
    /**
     * Builds the add-bookmark dialog: it shows bookmark_item_hide_layout, fills name and address
     * when they are given, sets focus by type, and lists "root" and then one "root/<name>" row per
     * folder. No spinner row is selected here, so a dialog reopened by saveNewItem starts at root,
     * while onPrepareDialog selects the current folder for the managed one. OK runs saveNewItem
     * through ActivityBookmark$2.
     */
    private AlertDialog.Builder buildItemEditBuilder(Context ctx, String name, String path, final int type){
         LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View v = inflater.inflate(R.layout.edit_bookmark_item, null);
        View hideLayout = v.findViewById(R.id.bookmark_item_hide_layout);
        // Only the add dialog makes this block visible; buildFolderMoveBuilder leaves it
        // untouched.
        hideLayout.setVisibility(View.VISIBLE);
        final EditText editName = (EditText) v
                .findViewById(R.id.bookmark_item_edit_name);
        final EditText editPath = (EditText) v
                .findViewById(R.id.bookmark_item_edit_url);
        final Spinner spinner = (Spinner) v
                .findViewById(R.id.bookmark_item_edit_folder);
       
        if(type == 0)
            editName.requestFocus();
        else
            editPath.requestFocus();
        
        
        if (null != name) {
            editName.setText(name);
        }
        
        if (null != path) {
            editPath.setText(path);
        }
        
        List<String> spinnerList = new ArrayList<String>();
        spinnerList.add("root");

        Vector<MediaItem> bookmarks = this.bookmarkModel.listFolders();
        int childCount = bookmarks != null ? bookmarks.size() : 0;
        for (int i = 0; i < childCount; i++) {
            spinnerList.add("root/"
                    + bookmarks.elementAt(i).url);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, spinnerList);
        spinner.setAdapter(adapter);

        
        builder.setTitle(getResources().getString(R.string.dialog_add_mark));
        
        builder.setView(v);
        builder.setPositiveButton(R.string.ok, new ActivityBookmark$2(this, editName, editPath, spinner));
        builder.setNegativeButton(R.string.cancel, new ActivityBookmark$3(this));
        return builder;
    }

    /**
     * The managed add dialog starts empty; onPrepareDialog clears the fields and selects the
     * current folder before each show.
     */
    private Dialog createAddItemDialog(Context ctx)
    {   
        return buildItemEditBuilder(ctx, null, null, 0).create();
     }

  
    /**
     * Creates a folder named by the trimmed text. Null or blank input shows a toast and reopens
     * the name dialog without calling the model. After the model call, status 0, 1 or 2 picks a
     * toast, any other value shows none, and the list is refreshed.
     */
    void addFolder(final String nameStr) {
        MediaItem newBookmarkFolder = new MediaItem();
        newBookmarkFolder.url = nameStr;
        // selected = true marks the item as a folder; onItemClick and onCreateContextMenu tell
        // folders from bookmarks by this flag.
        newBookmarkFolder.selected = true;
        boolean notValid = false;
        if (null == newBookmarkFolder.url) {
            notValid = true;
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_not_valid_title, Toast.LENGTH_SHORT)
                    .show();
        } else {
            newBookmarkFolder.url = newBookmarkFolder.url.trim();
            if (newBookmarkFolder.url.length() == 0) {
                notValid = true;
                Toast.makeText(ActivityBookmark.this,
                        R.string.bookmark_not_valid_title,
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (true == notValid) {
            // The reopened dialog is not a managed one, so onPrepareDialog does not run for it and
            // it shows the trimmed text.
            AlertDialog.Builder builder2 = buildFolderNameBuilder(this,
                    newBookmarkFolder.url );
            builder2.create().show();
            return;
        }
        final int errorState = bookmarkModel.addFolder(newBookmarkFolder);
        if (0 == errorState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_folder_successful, Toast.LENGTH_SHORT).show();
        } else if (1 == errorState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_not_valid_title, Toast.LENGTH_SHORT)
                    .show();
            

        } else if (2 == errorState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_invalid_folder, Toast.LENGTH_SHORT).show();
           
        }

        refreshList();
        return;
    }
    
    /**
     * Renames selectedItem to the trimmed text. Invalid input reopens a dialog from
     * buildFolderNameBuilder, whose OK button leads to addFolder. The new name is written into
     * selectedItem before renameFolder is called and stays there whatever status comes back.
     */
    void renameCurrentFolder(final String nameStr) {
        boolean notValid = false;
        String name = nameStr;
        if (null == name) {
            notValid = true;
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_not_valid_title, Toast.LENGTH_SHORT)
                    .show();
        } else {
            name = name.trim();
            if (name.length() == 0) {
                notValid = true;
                Toast.makeText(ActivityBookmark.this,
                        R.string.bookmark_not_valid_title,
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (true == notValid) {
            AlertDialog.Builder builder = buildFolderNameBuilder(this,
                    name);
            builder.create().show();
            return;
        }
        selectedItem.url = name;
        final int errorState = bookmarkModel.renameFolder(selectedItem);
        if (0 == errorState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_rename_successful, Toast.LENGTH_SHORT)
                    .show();
        } else if (1 == errorState) {
        	
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_not_valid_title, Toast.LENGTH_SHORT)
                    .show();
            
        } else if (2 == errorState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_invalid_folder, Toast.LENGTH_SHORT).show();
            
        }
        refreshList();
        return;
    }
    /** Refreshes the list with current folder */
    public void refreshList()
    {
        // listFolders() is read on each call, so currentDirIndex is always checked against the
        // latest folder list.
        Vector<MediaItem> bookmarks = bookmarkModel.listFolders();
        // Root is shown when the index is -1, out of range (say 5 with three folders), or no
        // folders exist; the adapter then gets the folders, followed by the root's own bookmarks
        // from listChildren(null).
        if (currentDirIndex < 0 || null == bookmarks || currentDirIndex >= bookmarks.size() || bookmarks.size() == 0)
        {
            itemAdapter.setItems(bookmarks);
            itemAdapter.addItems(bookmarkModel.listChildren(null));
        }
        else
        {
            // Inside a folder, a synthetic row is placed first. Its title is PARENT_DIR_NAME, and
            // onItemClick treats that as "go to root".
            MediaItem currentParent = new MediaItem();
            currentParent.selected = true;
            currentParent.url = currentDirName;
            currentParent.title = PARENT_DIR_NAME;

            // The range check above guarantees that elementAt is within bounds here.
            MediaItem item = (MediaItem) bookmarks.elementAt(currentDirIndex);
            Vector<MediaItem> children = bookmarkModel.listChildren(item);
            // A null child list becomes an empty Vector so that the parent row can still be
            // inserted at position 0.
            if (children == null){
                children = new Vector<MediaItem>();    
            }
            children.add(0, currentParent);
            itemAdapter.setItems(children);
        }
    }
    /**
     * Asks before an add or edit that returned status 3. OK runs updateBookmark through
     * ActivityBookmark$4 with this folder, item and state; cancel changes nothing.
     */
    public void showMoveConfirm(final MediaItem  folder,final MediaItem  entry,final int state)
    {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.bookmark_move_title));
        ab.setMessage(getString(R.string.bookmark_move_content));
        ab.setPositiveButton(R.string.ok, new ActivityBookmark$4(this, folder, entry, state));
        ab.setNegativeButton(R.string.cancel, new ActivityBookmark$5(this));
        AlertDialog adg = ab.create();
        adg.show();
    }


    /**
     * Writes the bookmark backup as title under path. An empty title shows bookmark_null, and a
     * null path returns silently. If the file exists, showAddConfirm asks whether to save anyway
     * or choose another name. Otherwise saveBackup runs here, and a false result shows
     * bookmark_duplicate.
     */
    public void addUrlFromPicker(final String path, final String title)
    {
        if (null == title || 0 == title.length()) {
            // 空地址
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == path) {
            return;
        }

        // When fileExists returns true, a confirmation dialog is shown instead of writing
        // directly.
        if (PageManager.getInstance().fileExists(path, title)) {
            showAddConfirm( path, title);
            return;
        }
        boolean result = PageManager.getInstance().getEntryFacade()
                .saveBackup(path, title);
        
        if (result) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_export_successful, Toast.LENGTH_LONG)
                    .show();
        }
        else {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_duplicate, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Validates and adds a bookmark. The name is checked before the address, so each attempt
     * reports one problem. A bad name reopens the add dialog with focus on the name and keeps it
     * in currentDialog; a bad address reopens it with focus on the address and does not store it.
     */
    public void saveNewItem(final String name, final String url, final int folderPos) {
        
        Vector<MediaItem> bookmarks = bookmarkModel.listFolders();
        final MediaItem entry = new MediaItem();
        // A MediaItem keeps the display name in url and the address in title; this method and
        // saveEditedItem fill them that way.
        entry.url = name;
        entry.title = url;
        entry.selected = false;
        boolean notValid = false;
        if (null == entry.url) {
            notValid = true;
            Toast.makeText(ActivityBookmark.this, R.string.bookmark_title,
                    Toast.LENGTH_SHORT).show();
        } else {
            entry.url = entry.url.trim();
            if (entry.url.length() == 0) {
                notValid = true;
                Toast.makeText(ActivityBookmark.this,
                        R.string.bookmark_title, Toast.LENGTH_SHORT).show();
            }
        }
        if(true == notValid)
        {
            currentDialog = buildItemEditBuilder(this, entry.url, entry.title, 0).create();
            currentDialog.show();
            return;
        }
        
        //  check url press the spinner.
        if (null == entry.title) {
            notValid = true;
            Toast.makeText(ActivityBookmark.this, R.string.bookmark_url,
                    Toast.LENGTH_SHORT).show();
        } else {
            entry.title = entry.title.trim();
            if (entry.title.length() == 0) {
                notValid = true;
                Toast.makeText(ActivityBookmark.this, R.string.bookmark_url,
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (true == notValid) {
            AlertDialog.Builder builder = buildItemEditBuilder(this,
                    entry.url, entry.title, 1);
            builder.create().show();
            return;
        }
        
        // Position 0 means root (null). Otherwise folderPos - 1 indexes the listFolders() read at
        // the top of this call, so position 2 picks the second folder.
        MediaItem folder;
        if (folderPos == 0) {
            folder = null;
        } else {
            folder = bookmarks.elementAt(folderPos - 1);
        }
        // Status 0 is success, 1 and 2 report the name or the address, and 3 opens the
        // confirmation that later calls updateBookmark with state 1. refreshList below runs before
        // that confirmation is answered.
        int state = bookmarkModel.addBookmark(folder, entry);
        if (0 == state) {
            // add function
            Toast.makeText(ActivityBookmark.this, R.string.bookmark_successful,
                    Toast.LENGTH_SHORT).show();
        } else if (1 == state) {
            Toast.makeText(ActivityBookmark.this, R.string.bookmark_title,
                    Toast.LENGTH_SHORT).show();
        } else if (2 == state) {
            Toast.makeText(ActivityBookmark.this, R.string.bookmark_url,
                    Toast.LENGTH_SHORT).show();
        } else if (3 == state) {
            showMoveConfirm(folder, entry, 1);
        }
        refreshList();
        return;
    }


    /**
     * importState ends at 1 before the dialog is shown, and ActivityBookmark$26 reads it when OK
     * is pressed.
     */
    public void showImportConfirm(){
        importState = 0;
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        b.setTitle( getResources().getString(R.string.url_start_create_shortcut_title) );

        getResources().getStringArray(R.array.more);

        b.setMessage(R.string.bookmark_import_msg);
        importState = 1;
        b.setPositiveButton( R.string.ok, new ActivityBookmark$26(this) );

        b.setNegativeButton( R.string.cancel, new ActivityBookmark$27(this) );
        Dialog bookMarkDlog = b.create();
        bookMarkDlog.show();
    }
    
    /**
     * Shown by addUrlFromPicker when the backup file already exists: OK saves anyway through
     * ActivityBookmark$20, and cancel reopens the name dialog through ActivityBookmark$21.
     */
    public void showAddConfirm(final String path, final String title)
    {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.bookmark_add_title));
        ab.setMessage(getString(R.string.bookmark_add_content));
        ab.setPositiveButton(R.string.ok, new ActivityBookmark$20(this, path, title));

        ab.setNegativeButton(R.string.cancel, new ActivityBookmark$21(this, path, title));
        ab.create().show();
    }

        
    /**
     * Writes the edit dialog's values into selectedItem. The folder is taken from the spinner
     * before validation, with position 0 as root and n as listFolders()[n-1]. A bad name or
     * address reopens the edit dialog with focus on that field, and the trimmed values reach
     * selectedItem only after both checks pass.
     */
    public void saveEditedItem( final String newTitle, final String newUrl, final int folderPos ){
        // check target folder press the spinner.
        Vector<MediaItem> bookmarks = bookmarkModel.listFolders();
        MediaItem folder;
        if(folderPos == 0){
            folder = null;
        }else {
            folder = bookmarks.elementAt(folderPos - 1);
        }
        
        boolean notValid = false;
        String title = newTitle;
        if(null == title){
            notValid = true;
            Toast.makeText(ActivityBookmark.this,R.string.bookmark_title,Toast.LENGTH_SHORT).show();
        }else {
            title = title.trim();
            if(title.length() == 0){
                notValid = true;
                Toast.makeText(ActivityBookmark.this,R.string.bookmark_title,Toast.LENGTH_SHORT).show();
            }
        }
        if(true == notValid){
            AlertDialog.Builder builder = buildFolderMoveBuilder(this, title, newUrl, 0);
            builder.create().show();
            return;
        }
        
        String url = newUrl;
        if(null == url){
            notValid = true;
            Toast.makeText(ActivityBookmark.this,R.string.bookmark_url,Toast.LENGTH_SHORT).show();
        }else {
            url = url.trim();
            if(url.length() == 0){
                notValid = true;
                Toast.makeText(ActivityBookmark.this,R.string.bookmark_url,Toast.LENGTH_SHORT).show();
            }
        }
        if(true == notValid){
            AlertDialog.Builder builder = buildFolderMoveBuilder(this, title, url, 1);
            builder.create().show();
            return;
        }
        // The selected item is changed in place before editBookmark. A status of 3 asks for
        // confirmation with state 2.
        selectedItem.url = title;
        selectedItem.title = url;
        int errState = bookmarkModel.editBookmark(folder, selectedItem);
        if (0 == errState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_rename_successful, Toast.LENGTH_SHORT)
                    .show();
        } else if (1 == errState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_title, Toast.LENGTH_SHORT).show();

        } else if (2 == errState) {
            Toast.makeText(ActivityBookmark.this,
                    R.string.bookmark_url, Toast.LENGTH_SHORT).show();
        } else if (3 == errState) {
            showMoveConfirm(folder, selectedItem, 2);
        }
        refreshList();
        return;
    }
    
    /**
     * Asks for the export file name, pre-filled with name, using the download_startdlg layout. OK
     * sends the edited name and the unchanged path to addUrlFromPicker through
     * ActivityBookmark$18; a null path or name shows nothing.
     */
    final void showRenameItemDialog( final String path, final String name ){
        
        if( path == null || name == null ) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = inflater.inflate(R.layout.download_startdlg, null);

        EditText editText = (EditText) v.findViewById( R.id.download_input_name );
        editText.setText( name );
        builder.setTitle(getResources().getString(R.string.bookmark_rename_item));
        builder.setView(v);

        builder.setPositiveButton(R.string.ok, new ActivityBookmark$18(this, editText, path));
        builder.setNegativeButton( R.string.cancel, new ActivityBookmark$19(this) );
        
        Dialog manageDlog = builder.create();
        manageDlog.show();
    }

    @Override
    public boolean onItemLongClick( AdapterView parent, View v, int position, long id )
    {
        // The row is stored before any check, so the context menu and dialogs that follow read it;
        // the parent row and null positions return true, which consumes the press so no context
        // menu opens.
        selectedItem = (MediaItem)this.itemAdapter.getItem( position );
        if( selectedItem == null || PARENT_DIR_NAME.equals( selectedItem.title ) ){
            return true;
        }
        return super.onItemLongClick( parent, v, position, id );
    }

    /**
     * Three choices. The positive button calls importRecords (ActivityBookmark$22), the neutral
     * button calls importNewRecords (ActivityBookmark$23), and cancel does nothing.
     */
    public void showMoveDialog(final String path, final String name){
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.bookmark_move_title));
        dialogBuilder.setMessage(getString(R.string.bookmark_move_content));
        dialogBuilder.setPositiveButton(R.string.softkeyboard_menu_replace, new ActivityBookmark$22(this, path, name));
        dialogBuilder.setNeutralButton(R.string.softkeyboard_reset, new ActivityBookmark$23(this, path, name));

        dialogBuilder.setNegativeButton( R.string.cancel, new ActivityBookmark$24(this) );      
        dialogBuilder.create().show();
    }
    

    /**
     * Request 0 is the file chooser started for import in onItemClick; request 1 is
     * ActivitySelector, started by ActivityBookmark$26.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch( requestCode )
        {
        case 0:
            if (data != null) {
                final Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String path = bundle.getString("choose_file_path");
                    String name = bundle.getString("choose_file_name");
                    if(null == path || null == name)
                        return;
                    
                    // Status 0 means the records were imported and the view returns to root; -1
                    // means failure; 1 opens showMoveDialog to choose between replace and merge.
                    // Any other value only refreshes the list.
                    int result = PageManager.getInstance().getEntryFacade().mergeRecordIfNew(path, name);
                    if (0 == result) {
                        Toast.makeText(ActivityBookmark.this,R.string.bookmark_import_successful, Toast.LENGTH_SHORT).show();
                        currentDirIndex = -1;
                    }
                    else if ( -1 == result) {
                        Toast.makeText(ActivityBookmark.this,R.string.bookmark_import_failed, Toast.LENGTH_SHORT).show();
                    }
                    else if ( 1 == result) {
                        showMoveDialog( path, name );
                    }
                    refreshList();
                }
            }
              break;
            case 1:
                {
                    // -1 is RESULT_OK; any other result code, or a missing Intent, ends the
                    // handling here.
                    if( -1 != resultCode || null == data )
                        return;
                    
                    final Bundle bundle = data.getExtras();
                    if( bundle == null || ModelBrowser.getInstance() == null) {
                        return;
                    }
        
                    // do/while(false) lets the checks break to the end without finishing the
                    // activity; an exception inside is ignored and has the same effect.
                    do {
                        {
                            // The selector's select value becomes the browser mode, but only after
                            // a pending name that is not empty and does not start with ext: has
                            // been confirmed.
                            int mID = bundle.getInt("select");
                            
                            try {
                                String title = PageManager.getInstance().getPendingName();
                                if( title == null || title.length() <= 0 || title.startsWith( "ext:" ) )
                                    break;

                                PageManager.getInstance().setBrowserMode((byte) mID );
                                ModelBrowser.getInstance().sendMessage(11,
                                                   "ext:sharepage");
    
                                // The pending type set by ActivityBookmark$26 is counted in
                                // StatStore before the activity finishes.
                                String u = PageManager.getInstance().getPendingType();
                                if( u != null && u.length() > 0 )
                                    StatStore.increment(2, u);
                                finish();
                                return;
                            } catch (Exception e) {
                            }
    
    
                        }
                    } while( false );
                }

                break;
        }
    }
    /**
     * bringToFront and requestFocus put the grid above the list and give it key focus; taps on the
     * overlay around it go to onClick, which hides the menu.
     */
    private void showMenu() {
        menuGrid.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        menuGrid.bringToFront();
        menuGrid.requestFocus();
        menuShown = true;
    }
    
    /**
     * Hides both views and clears menuShown; calling it while the menu is already hidden has no
     * further effect.
     */
    private void hideMenu() {
        menuGrid.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        menuShown = false;
    }
    
    /**
     * Created during construction, before onCreate binds it to menuGrid; onConfigurationChanged
     * binds the same instance to the new grid.
     */
    private BaseAdapter menuAdapter = new ActivityBookmark$1(this);
    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
        // Close leaves a folder before it leaves the activity. When the menu is shown it is hidden
        // and execution still reaches finish(); only the in-folder branch breaks out first.
        case R.id.btn_close:
            if (menuShown) {
                hideMenu();
                
            } else if (currentDirIndex > -1) // not in root
            {
                currentDirIndex = -1;
                refreshList();
                
                break; // don't finish()
            }
            // Cleared before finishing because selectedItem is static and would otherwise keep the
            // last long-pressed row.
            selectedItem = null;
            finish();
            break;
        case R.id.btn_add_folder:
            showDialog(DIALOG_NEW_FOLDER);
            hideMenu();
            break;
        case R.id.btn_add_item:
            showDialog(DIALOG_ADD_ITEM);
            hideMenu();
            break;
        case R.id.overlay:
        	hideMenu();
        	break;
        case R.id.bookmark_menu:
        	if (!menuShown) {
        		showMenu();
        	}else {
        		hideMenu();
        	}
        	break;
        }
    }
    /**
     * Sends back the tag from getBscTag as an InLink: URL with IS_HOME_WINDOW true, then finishes;
     * when the tag is null, nothing happens and the caller only hides the menu.
     */
    private void returnLinkResult() {
    	String defaultUrl = PageManager.getInstance().getEntryFacade().getBscTag();
		if (defaultUrl != null
				) {

			final Intent intent = new Intent();
			StringBuilder builder = new StringBuilder();
			builder.append(inLinkPrefix).append(defaultUrl);
			intent.putExtra("URL", builder.toString());
			intent.putExtra("IS_HOME_WINDOW", true);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
    }
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
       // Back hides the menu first, then leaves a folder, and reaches the superclass only at root
       // with the menu closed. The menu key toggles the grid and is still passed on to super.
       if( keyCode == KeyEvent.KEYCODE_BACK ) {
        	if (menuShown) {
        		hideMenu();
        		return true;
        	}
            if ( currentDirIndex > -1 ) // not in root
            {
                currentDirIndex = -1;
                refreshList();
                return true; // don't finish()
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	if (!menuShown) {
        		showMenu();
        	}else {
        		hideMenu();
        	}
        }

        return super.onKeyDown(keyCode, event );
    }

    @Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// A single listener serves both the bookmark list and the menu grid, and the parent view
		// decides which branch runs.
		if (parent == listView) {
			 MediaItem item = (MediaItem) parent.getItemAtPosition(position);
		        // Directionary to show
		        if (null != item) {
		            // Folder rows change the level shown, and bookmark rows return their address.
		            if (true == item.selected) {
		                // Valid only at root, where a folder's list position equals its index in
		                // listFolders().
		                currentDirIndex = position;
		                if (item.title == PARENT_DIR_NAME) {
		                    // Root folder
		                    currentDirIndex = -1;
		                }
		                refreshList();
		                

		            }
		            // to operate.
		            else {
		                // The visit is recorded before the result Intent is set and the activity
		                // finishes.
		                if (null != item) {
		                    PageManager.getInstance().getDataBridge()
		                            .addRecord(item.url, item.title, item.state);              					

		                    if (1 == item.state) {
		                        this.setResult(RESULT_OK, (new Intent()).putExtra(
		                                "URL", "wap:" + item.title));
		                    } else {
		                        this.setResult(RESULT_OK, (new Intent()).putExtra(
		                                "URL", item.title));
		                    }
		                    finish();
		                }
		            }
		        }
			
		}else if (parent == menuGrid) {
			// Grid views carry the label's string resource id as their view id, set in
			// ActivityBookmark$1.getView, so the cases here are string ids.
			final int viewId = view.getId();
			switch (viewId) {
			case R.string.bookmark_export:
				// Export first asks for a file name, pre-filled with bookmark_export_name, under a
				// fixed folder on external storage.
				ActivityBookmark.this.showRenameItemDialog(
						"/sdcard/UCfavorite/",
						ActivityBookmark.this
								.getString(R.string.bookmark_export_name));
				break;
			case R.string.bookmark_import:
				// Import opens ActivityChooseFile in mode 1 at the default folder; the chosen path
				// and name come back to onActivityResult with request code 0.
				final Intent intent = new Intent(ActivityBookmark.this,
						ActivityChooseFile.class);
				intent.putExtra("file_choose_state", 1);
				intent.putExtra("file_default_folder",
						"/sdcard/UCfavorite");
				startActivityForResult(intent, 0);
				break;
			case R.string.bookmark_backtomain:
				returnLinkResult();
				break;
			default:
				break;
			}

			// The grid is hidden after any item, including ids that match no case.
			hideMenu();

		}
	}
}
