/*
 * Runs the download manager screen. It sizes a ViewDownload list to the display, builds a two-item
 * tool bar, and sends tool bar, context menu, key and dialog events to the BrowserFacade it takes
 * from PageManager. The rename and delete dialogs use two listener classes that read and write the
 * activity's package-private fields (renameInput, pendingName, selectionMode, downloadView,
 * downloadManager), so those fields must be set before either dialog is shown. Each exit path
 * writes the need_destroy flag to default shared preferences before finishing, and onDestroy tears
 * the view down only when that flag is set. Deferred work, such as the refresh after a rename, is
 * posted as messages to mHandler.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.FileOpener;

import com.uc.diagnostics.MenuPopulator;
import com.uc.diagnostics.ReportCodes;
import com.uc.page.BrowserFacade;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;

import java.io.File;

/**
 * Serves both buttons of the rename dialog. OK checks the typed name in order: not empty,
 * different from the starting name, no file with that name in baseDir, accepted by canCreateFile,
 * and under 255 bytes. Any failed check shows a toast and leaves the dialog open so the user can
 * edit the name. Example: baseDir "/sdcard/dl/" and the name "a.txt" test the path
 * "/sdcard/dl/a.txt".
 */
class RenameDialogOnClickListener implements View.OnClickListener 
{
    private ActivityDownload activity;
    /**
     * Always ends in "/" because showRenameDialog adds one when it is missing, so appending a bare
     * file name gives a full path.
     */
    private String baseDir;
    private UCAlertDialog dialog;

    
    public RenameDialogOnClickListener(ActivityDownload activity, String baseDir, UCAlertDialog dialog) {
        this.activity = activity;
        this.baseDir = baseDir;
        this.dialog = dialog;
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_name_ok:
                // renameInput is the field that showRenameDialog sets, so this listener reads
                // whichever dialog was built last. Trimming first means input of only spaces
                // counts as empty.
                String newName = activity.renameInput.getText().toString().trim();
                if ((newName == null) || (newName.length() == 0)) {
                    Toast.makeText(activity, R.string.download_name_empty, Toast.LENGTH_LONG).show();
                    break;
                }
                
                // pendingName holds the name the dialog opened with (startRename seeds it from
                // getCurrentFileName). If the name is unchanged, OK only closes the dialog and no rename is
                // posted.
                if (!activity.pendingName.equals(newName)) {
                    // Only an exact path match blocks the rename. The check is File.exists, so a
                    // directory with the same name also blocks it.
                    if (activity.fileExists(baseDir + newName)) {
                        Toast.makeText(activity, R.string.download_file_exists, Toast.LENGTH_LONG).show();
                        break;
                    }
                    
                    if (!(activity.downloadManager.canCreateFile(newName))) {
                        Toast.makeText(activity, R.string.download_name_invalid, Toast.LENGTH_LONG).show();
                        break;
                    }

                    // getBytes uses the platform default charset, so the limit counts bytes, not
                    // characters. One hundred characters that take three bytes each give 300 and
                    // are rejected. Exactly 255 bytes is also rejected, while 254 passes.
                    if (newName.getBytes().length >= 255) {
                        Toast.makeText(activity, R.string.file_name_too_long, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    
                    // From here on pendingName holds the typed name, so renameCurrentTask reads the new
                    // name.
                    activity.pendingName = newName;
                    
                    activity.downloadManager.renameCurrentTask(activity.pendingName);
                    // Cleared after the rename call. showRenameDialog prefills the input only when
                    // pendingName is non-null, so a dialog opened later without startRename starts
                    // empty.
                    activity.pendingName = null;
                    
                    dialog.dismiss();
                    // Posted after the dialog is dismissed. mHandler handles message 10 on a later
                    // pass of the message loop, not inside this click.
                    activity.postCommand(ActivityDownload.REQUEST_RENAME);
                } else {
                    dialog.dismiss();
                }
                break;
                
                
            case R.id.download_name_cancel:
                // Cancel changes no file. It only drops the seeded name and closes the dialog.
                activity.pendingName = null;
                dialog.dismiss();
                break;
                
        }
    }
    
}

/**
 * Handles a tap in the two-item list from showDeleteDialog. Index 0 is the first option and index
 * 1 the second. In KIND_SELECTED mode the choice goes to downloadView.setLoading; in any other
 * mode it goes to applyPendingAction, with false for index 0 and true for index 1.
 */
class RadioBtnOnClickListener implements DialogInterface.OnClickListener 
{
    
    private ActivityDownload activity;
    
    RadioBtnOnClickListener(ActivityDownload activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        switch (whichButton) {
            case 0:
                // selectionMode is written by showDeleteDialog before the dialog appears, so this
                // reads the mode that was in effect when the list opened.
                if (activity.selectionMode == ActivityDownload.KIND_SELECTED) {
                    activity.downloadView.setLoading(false);
                } else {
                    activity.downloadManager.applyPendingAction(false);
                }
                break;
                
            case 1:
                // Only the second option needs mounted external storage. When storage is missing,
                // isStorageUnavailable shows a toast, nothing runs, and the dialog is still
                // dismissed below.
                if (!activity.isStorageUnavailable()) {
                    if (activity.selectionMode == ActivityDownload.KIND_SELECTED) {
                        activity.downloadView.setLoading(true);                    
                    } else {
                        activity.downloadManager.applyPendingAction(true);                    
                    }
                }   
                break;
                
        }
        
        // Reached for every index, including ones not handled above, so the list closes on the
        // first tap whatever the choice.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
}

/**
 * Acts as the tool bar's item listener through OnItemSelectListener, and as a skin listener from
 * onResume to onPause.
 */
public class ActivityDownload extends ActivityWithUCMenu implements OnItemSelectListener, SkinEventListener
{
    /**
     * Null until initWindow runs, and set back to null by onDestroy when the need_destroy flag is
     * set. That is why most callers check it first.
     */
    ViewDownload downloadView = null;

    /**
     * Set in initWindow. Methods such as showTaskInfo, startRename and handleAction use it without
     * a null check, so they rely on initWindow having run.
     */
    BrowserFacade downloadManager;


    private static final int MAX_NAME_BYTES = 255;
    /**
     * The values held in selectionMode. They tell RadioBtnOnClickListener whether a delete choice
     * goes to the view (KIND_SELECTED) or to the facade's pending action (KIND_UNFINISHED).
     */
    static final int KIND_SELECTED = 0; 
    static final int KIND_UNFINISHED = 1;

    private RadioGroup radioGroup;
    private Label exitButton;
    private Label deleteButton;
    private RadioButton optionRadioA;
    private RadioButton optionRadioB;
    EditText renameInput;
    /**
     * Starts as the task's current file name (set by startRename), becomes the typed name just
     * before renameCurrentTask, and is cleared after a rename or a cancel.
     */
    String pendingName;
    

    static final int ACTION_SHOW_INFO = 3;
    static final int ACTION_OPEN = 4;
    static final int ACTION_OPEN_SOURCE = 5;
    static final int ACTION_OPEN_TASK = 6;
    static final int ACTION_REMOVE = 8;
    static final int ACTION_RETRY = 9;
    /**
     * The message code that RenameDialogOnClickListener posts to mHandler once a rename has been
     * sent to the facade.
     */
    static final int REQUEST_RENAME = 10;
    static final int ACTION_PAUSE = 2;

    
    private BarLayout toolBar;

    private final int DEFAULT_STATE = 7;

    int selectionMode = KIND_SELECTED;

    private final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT; 
    private final int FILL_PARENT = ViewGroup.LayoutParams.FILL_PARENT;
    

    /**
     * Filled by initWindow from the current display, with width and height swapped for the
     * orientation not in use.
     */
    private int screenWidthLandscape = 0;
    private int screenHeightLandscape = 0;
    private int screenWidthPortrait = 0;
    private int screenHeightPortrait = 0;

    /**
     * Key of the boolean in default shared preferences that tells onDestroy whether to tear down
     * the download view.
     */
    private final String NEED_DESTROY_KEY = "need_destroy";

    private final int BAR_ALPHA = 255;
    private final int DIALOG_ALPHA = 90;

    private int colorNormal = 0;
    private int colorSelected = 0;

    /**
     * True from onResume until onPause and read through isViewResumed. It starts true, so it reads
     * as resumed before the first onResume.
     */
    private boolean resumed = true;
    
    /**
     * Gets every message sent by postMessage and postCommand, such as the URL array from the
     * launch intent and the rename command.
     */
    private Handler mHandler = new ActivityDownload$7(this);
    

    /**
     * Must run after setContentView, because the tool bar is looked up in the inflated
     * download_manager layout. Each Label's first argument is a string resource id, and
     * onItemSelected switches on those same ids.
     */
    private void initToolBar() {
        toolBar = (BarLayout) findViewById(R.id.tool_bar);
        
        ResourceManager rManager = ResourceManager.getInstance();
        int itemWidth = rManager.getDimensionPixelSize(R.dimen.download_item_text_width);
        int itemHeight = rManager.getDimensionPixelSize(R.dimen.main_bar_height);
        toolBar.layout.setItemSize(itemWidth, itemHeight); 
        int textSize = rManager.getDimensionPixelSize(R.dimen.file_tool_text_size);
        int topPadding = rManager.getDimensionPixelSize(R.dimen.file_tool_text_padding_top);

        Resources r = getResources();

        // Added before the back item, so delete comes first in the bar.
        deleteButton = new Label(R.string.download_delete, 0, 0);
        deleteButton.setBackgroundSize(0, 0);
        deleteButton.setTextSize(textSize);
        deleteButton.setText(r.getString(R.string.download_delete));
        deleteButton.setPadding(0, topPadding, 0, 4);
        deleteButton.setEnabled(true);
        toolBar.addItem(deleteButton);
        
        
        exitButton = new Label(R.string.toolbar_back, 0, 0);
        exitButton.setBackgroundSize(0, 0);
        exitButton.setTextSize(textSize);
        exitButton.setText(r.getString(R.string.toolbar_back));
        exitButton.setPadding(0, topPadding, 0, 4);
        exitButton.setEnabled(true);
        toolBar.addItem(exitButton);

        // resetBar runs after both items are added. The listener then sends item taps to
        // onItemSelected.
        toolBar.resetBar();
        toolBar.setListener(this);
    }
    
    
    /**
     * The OK button calls scrollUp on the list when the view exists. Both buttons then cancel the
     * dialog, and neither finishes the activity.
     */
    private void showExitConfirm() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
        builder.setTitle(R.string.download_exit_title);
        builder.setMessage(R.string.download_exit_message);
        
        builder.setPositiveButton(R.string.alert_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (null != downloadView) {
                            downloadView.scrollUp();
                        }
                        dialog.cancel();
                    }
        });    
        
        builder.setNegativeButton(R.string.alert_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
        });    
        
    UCAlertDialog alert = builder.create();
        alert.show();
    }
    
    
    /**
     * Shows nothing when loadTaskDetails returns false. The details text sits in a ScrollView so long
     * values can scroll.
     */
    private void showTaskInfo() {
       if (downloadManager.loadTaskDetails()) {
           String title = downloadManager.getTaskDetailsTitle();
           String text = downloadManager.getTaskDetailsText();
           UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
           builder.setTitle(title);
           ScrollView sv = new ScrollView(this);
           TextView tv = new TextView(this);
           tv.setText(text);
           ResourceManager manager = ResourceManager.getInstance();
            // The text color comes from ResourceManager's color table, so it follows the current
            // skin.
            tv.setTextColor(manager.getColor(78));
            tv.setTextSize(18.0f);
           sv.addView(tv);
           builder.setCustomView(sv);
           builder.setPositiveButton(R.string.alert_ok, 
                   new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                       }
                   }
           );
           builder.create();
           builder.show();
       }        
    }
    /**
     * A null path gives false instead of an exception.
     */
    final boolean fileExists(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }
    
    /**
     * A null folder shows no dialog. Otherwise the folder gets a trailing slash if it lacks one
     * ("/sdcard/dl" becomes "/sdcard/dl/"), so the listener can append a name directly.
     */
    private void showRenameDialog(Context context, final String folder) {
        if (folder != null) {
            final String baseDir;
            if (!folder.endsWith("/")) {
                baseDir = folder + "/";
            } else {
                baseDir = folder;
            }
            LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.download_name_dialog, null);
            TextView renameDialogText = (TextView) textEntryView.findViewById(R.id.download_name_label);
            ResourceManager manager = ResourceManager.getInstance();
            renameDialogText.setTextColor(manager.getColor(78));
            final UCAlertDialog dialog = new UCAlertDialog.Builder(context)
                    .setTitle(R.string.download_rename_title)
                    .setCustomView(textEntryView)
                    .create();
            
            final View okButton = textEntryView.findViewById(R.id.download_name_ok);
            
            final View cancelButton = textEntryView.findViewById(R.id.download_name_cancel);
            
            // Overwrites the shared field on every call, so the OK handler always reads the input
            // of the most recently built dialog.
            renameInput = (EditText) textEntryView.findViewById(R.id.download_name_input);
            if (pendingName != null) {
                renameInput.setText(pendingName);
            }
            
            View.OnClickListener onClickListener = new RenameDialogOnClickListener(this, baseDir, dialog);
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
            dialog.show();
        }
    }

    
    /**
     * Also shows a toast when storage is not mounted. Every caller that uses this as a guard
     * therefore gives the user feedback without its own message.
     */
    boolean isStorageUnavailable() {
        boolean isUnavailable = false;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(ActivityDownload.this, R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            isUnavailable = true;
        }
        return isUnavailable;
    }
    
 
    /**
     * The name is seeded before the file check. When the file is missing the toast appears, no
     * dialog opens, and pendingName keeps the seeded value. The existence check uses the task
     * path, while the dialog gets the containing directory.
     */
    public void startRename() {
        pendingName = downloadManager.getCurrentFileName();
        String file = downloadManager.getCurrentTaskPath();
        String saveFolder = downloadManager.getCurrentDir();

        if ((null == file) || !fileExists(file)) {
            Toast.makeText(this, getResources().getString(R.string.download_file_missing), Toast.LENGTH_SHORT).show();            
        } else {
            showRenameDialog(this, saveFolder);
        }
    }
    
    
    public boolean isViewResumed() {
        return resumed;
}
    
    
    public void updateDownloadView() {
        if (downloadView != null) {
            downloadView.refresh();
        }
    }
    
    /**
     * Builds the whole screen. If PageManager has no main view yet, it first configures
     * PageManager's layout from dimension resources and initializes it. It then measures the
     * display, creates the list view and tool bar, and handles the launch intent.
     */
    public void initWindow() {
        if (!PageManager.getInstance().hasMainView()) {
            Resources resources = this.getResources();
float arrayOfFloat[] = new float[] { resources.getDimension(R.dimen.layout_line_factor), resources.getDimension(R.dimen.layout_base_density), resources.getDimension(R.dimen.layout_min_spacing) };
PageManager.getInstance().configureLayout((int)resources.getDimension(R.dimen.layout_text_size_small), (int)resources.getDimension(R.dimen.layout_text_size_medium), (int)resources.getDimension(R.dimen.layout_text_size_large), (int)resources.getDimension(R.dimen.layout_nav_bar_width), (int)resources.getDimension(R.dimen.layout_nav_bar_alt_width), (int)resources.getDimension(R.dimen.layout_nav_bar_height), (int)resources.getDimension(R.dimen.layout_nav_slot_width), (int)resources.getDimension(R.dimen.layout_nav_slot_height), (int)resources.getDimension(R.dimen.layout_nav_bar_bottom), resources.getDimension(R.dimen.layout_scale), resources.getDisplayMetrics().xdpi, arrayOfFloat, (int)resources.getDimension(R.dimen.layout_scroll_pad));
PageManager.getInstance().initialize(null);
            PageManager.getInstance().prepareBrowser();
            FileOpener.setContext(this);
        }
        
        ActivityBrowser.applyDisplaySettings(this);
        
        // Must come before setContentView below, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Display display = getWindowManager().getDefaultDisplay();
        int cw = display.getWidth();
        int ch = display.getHeight();
        int orientation = getResources().getConfiguration().orientation;
        int statusBarHeight = (int) getResources().getDimension(R.dimen.download_status_bar_height);
        int toolBarHeight = (int) getResources().getDimension(R.dimen.download_tool_bar_height);
        int titleHeight = (int) getResources().getDimension(R.dimen.download_title_height);
        int horizontalTitleHeight = (int) getResources().getDimension(R.dimen.download_horizontal_title_height);

        // Any value other than "0" for the uc_full_screen preference, including a missing one,
        // sets the status bar height to -1. The subtraction then adds one pixel. Example: height
        // 800, title 40, tool bar 50 gives 711, while "0" with a 25-pixel status bar gives 685.
        if (!"0".equals(PageManager.getInstance()
                .getPreferenceKeys().getPrefString("uc_full_screen"))) {
            statusBarHeight = -1;
        }

        int viewHeight;

        // In landscape the shorter horizontal title height is subtracted instead of titleHeight.
        // The landscape fields take the display size as is, and the portrait fields take it
        // swapped.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            // Landscape mode
            screenWidthLandscape = cw;
            screenHeightLandscape = ch;
            screenWidthPortrait = ch;
            screenHeightPortrait = cw;
            
                viewHeight = ch - statusBarHeight - horizontalTitleHeight - toolBarHeight;            
        } else {
            // Portrait mode
            screenWidthPortrait = cw;
            screenHeightPortrait = ch;
            screenWidthLandscape = ch;
            screenHeightLandscape = cw;
            
        viewHeight = ch - statusBarHeight - titleHeight - toolBarHeight;

        }
        
        downloadManager = PageManager.getInstance().getBrowserFacade();
        
        // Resets the flag each time the window is built, so a true left over from an earlier exit
        // does not make the next onDestroy tear down this new view.
        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putBoolean(NEED_DESTROY_KEY, false)
                .commit();
        
        downloadView = new ViewDownload(this, cw, viewHeight);
                
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout =(RelativeLayout) layoutInflater.inflate(R.layout.download_manager, null);
        RelativeLayout downloadLayout;
        downloadLayout = (RelativeLayout) layout.findViewById(R.id.download_list_container);
        downloadLayout.addView(downloadView);
        
        this.setContentView(layout);
        initToolBar();
        
        // A "downloadinfo" string array in the intent is passed to mHandler as message 0. Without
        // one, the task list is refreshed straight from PageManager.
        Intent intent = getIntent();
        if (null != intent) {
            String[] urls = intent.getStringArrayExtra("downloadinfo");
            if (null != urls) {
                postMessage(0, urls);
            } else {
                PageManager.getInstance().refreshTaskList();
            }
        } else {
            PageManager.getInstance().refreshTaskList();
        }
        
        colorNormal = getResources().getColor(R.color.download_tab_text_normal);
        colorSelected = getResources().getColor(R.color.download_tab_text_selected);
        
        // Runs after initToolBar, which setDeleteEnabled needs because it invalidates toolBar.
        if (PageManager.getInstance().checkPlayable()) {
            setDeleteEnabled(true);
            } else {
                setDeleteEnabled(false);
            }
        }
    
    
    /**
     * Message.obtain gets no target here. mHandler.sendMessage sets itself as the target, so the
     * message always reaches mHandler.
     */
    void postMessage(int what, Object obj) {
        mHandler.sendMessage(Message.obtain(null, what, obj));    
    }
    

    void postCommand(int what) {
        mHandler.sendMessage(Message.obtain(null, what));
    }
    

    /**
     * itemid is the string id the Label was built with. Back uses the same exit sequence as the
     * back key: set the flag, finish, close the current tab, then post message 87 to ModelBrowser
     * if it exists.
     */
    @Override
    public void onItemSelected(BaseView item, int itemid) {
        switch (itemid) {
            case R.string.toolbar_back:
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                    .putBoolean(NEED_DESTROY_KEY, true)
                    .commit();
                ActivityDownload.this.finish();
            PageManager.getInstance().closeCurrentTab();
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().postMessage(87);
                }
                break;
                
                
            case R.string.download_delete:
                if (null != downloadView) {
                    // The toolbar delete always opens the dialog in KIND_UNFINISHED mode, which
                    // acts on the facade's list mode and not on one selected row.
                    showDeleteDialog(KIND_UNFINISHED);
                }
                break;
               
        }
    }
    
    
    /**
     * toolBar is used without a null check, so this must not be called before initToolBar.
     */
    public void setDeleteEnabled(boolean enabled) {
    if (enabled) {
            if (null != deleteButton) {
                deleteButton.setEnabled(true);
            }
            
        } else {
            if (null != deleteButton) {
                deleteButton.setEnabled(false);
            }
        }
        toolBar.invalidate();
    }
    
    /**
     * Lets other code choose whether the next onDestroy tears down the download view.
     */
    public void setNeedDestroy(boolean needDestroy) {
        PreferenceManager.getDefaultSharedPreferences(this)
        .edit()
            .putBoolean(NEED_DESTROY_KEY, needDestroy)
            .commit();
    }
    
    /**
     * Does nothing until the view reports ready. Touch scrolling is turned off before the menu
     * opens, and onCreateContextMenu fills the menu only for this view.
     */
    public void showDownloadMenu() {
        if (downloadView != null && downloadView.isReady()) {
            downloadView.setTouchMoveEnabled(false);    
            openContextMenu(downloadView);
        }        
    }
    
    /**
     * FileOpener picks the handler type from the name, so the name's extension decides how the
     * file opens.
     */
    public void openFile(String name) {
int type = FileOpener.getFileTypeIndex(name);
FileOpener.openFileAs(ActivityDownload.this, name, type);
}
    
    /**
     * The mode is saved before the dialog is shown because the list listener reads it later. In
     * KIND_UNFINISHED mode with a current list mode of 0, no dialog appears. The title is set only
     * for list modes 1 and 2. A checked index of -1 starts the list with nothing selected.
     */
    public void showDeleteDialog(int mode) {
        selectionMode = mode;
        // Index 0 and index 1 of this array match cases 0 and 1 in RadioBtnOnClickListener.
        final String[] items = {"只删除任务", "删除任务和源文件"};
        
        if ((KIND_UNFINISHED == selectionMode) 
                && (0 == downloadManager.getCurrentMode())) {
        } else {
            UCAlertDialog.Builder builder = new UCAlertDialog.Builder(ActivityDownload.this);

DialogInterface.OnClickListener singleChoicelistener = new RadioBtnOnClickListener(this);
            
            builder.createSingleChoiceList(items, -1, false, singleChoicelistener);
            
            if (KIND_SELECTED == selectionMode) {
                builder.setTitle("删除当前选中项");                
            } else if (KIND_UNFINISHED == selectionMode){
                if (1 == downloadManager.getCurrentMode()){
                    builder.setTitle("删除未下载成功项");
                } else if (2 == downloadManager.getCurrentMode()) {
                    builder.setTitle("删除已下载成功项");

                }
            }
            
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
            });
            
            builder.create().show();
        }

    }
    
    /**
     * -1 means no action. Every other action, including scrolling actions that do not touch files,
     * is dropped with a toast when external storage is not mounted.
     */
    public void handleAction(int action) {
        if (-1 == action) {
            return;
        }
        
        if (this.isStorageUnavailable()) {
            return;
        }

        switch (action) {
        case 0:
                // When the list cannot scroll, the user gets a confirm dialog instead of a scroll.
                if ( !downloadView.canScroll()) {
                    showExitConfirm();
                } else {
                    downloadView.scrollUp();                    
                }
            break;
            
        case 1:
            downloadView.pageUp();
            break;
            
        case 2:               
            downloadView.pageUp();
            break;
            
        case 3: 
            showTaskInfo();            

            downloadView.openSelected();
            break;
            
            
        // Cases 4 and 6 fall through to case 5, so all three open the current task's file the same
        // way. A null or missing path shows a toast and opens nothing.
        case 4:
            
        case 6:      
            
        case 5:
            
            String path = downloadManager.getCurrentTaskPath();
            if (null == path || !(new File(path).exists())) {
                Toast.makeText(ActivityDownload.this, R.string.download_folder_missing, Toast.LENGTH_LONG).show();
            } else {
int type = FileOpener.getFileTypeIndex(path);
FileOpener.openFileAs(ActivityDownload.this, path, type);
                downloadView.openSelected();
            }                                         
            break;
                
        default:
                break;
            
        }

    }
    
    
  
    /**
     * Reapplies skin drawables and colors to PageManager, the tool bar and the title, then calls
     * init on the list view. onResume calls this on every resume, so toolBar and the top_title
     * view must already exist by then.
     */
    @Override
    public void onSkinChanged() {
        ResourceManager manager = ResourceManager.getInstance();
        PageManager.getInstance().drawCombined(manager.getDrawable(10210), manager.getDrawable(10211), 
                manager.getColor(77), manager.getColor(47), manager.getColor(47), manager.getColor(108));
        
        toolBar.onSkinChanged();
        
        TitleBarTextView titleLabel = (TitleBarTextView) this
                .findViewById(R.id.top_title);
        titleLabel.onSkinChanged();


        if (downloadView != null) {
            downloadView.init(this, 0, 0);
        }
        
        toolBar.invalidate();
    }
    
    
    /**
     * Result code RESULT_OK for request 86 exits the screen the same way as the back key, by
     * setting the need_destroy flag, finishing, closing the current tab and notifying
     * ModelBrowser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (86 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                PreferenceManager.getDefaultSharedPreferences(this)
                            .edit()
                            .putBoolean(NEED_DESTROY_KEY, true) 
                            .commit();
                        this.finish();
                        PageManager.getInstance().closeCurrentTab();
                        if (ModelBrowser.peekInstance() != null) {
                            ModelBrowser.peekInstance().postMessage(87);
                        }
                this.finish();
        }
    }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        super.onConfigurationChanged(newConfig);
        
        // Configuration changes are handed to ActivityBrowser's shared handler instead of
        // rebuilding the window here.
        ActivityBrowser.onActivityConfigurationChanged(this, newConfig);
    }
    

    /**
     * The list view's selected index decides which menu ids apply. Index 1 handles the 32768x ids,
     * which onCreateContextMenu shows for kind code 1, and index 2 handles the 39321x ids, shown
     * for kind code 2. The return value is always the superclass result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean r = super.onContextItemSelected(item);
        
        if (1 == downloadView.getSelectedIndex()) { 
            switch(item.getItemId()) {
                
            case 327682:
                showDeleteDialog(KIND_SELECTED);
                break;
                
                
            case 327683:  
                showTaskInfo();
                break;
                
            case 327681:
                if (!isStorageUnavailable()) {
                    downloadView.pageDown();
                }
                break;

            default:
                break;
            }
            
        } else if (2 == downloadView.getSelectedIndex()) {
        
        switch (item.getItemId()) {
            
            
        
           // Rename needs mounted storage, because startRename checks files on the external card.
           case 393217:
               if (!isStorageUnavailable()) {
                   startRename();
               }
                break;
                
            
            // Opens the URL in a new window when the window manager allows another one, and
            // otherwise in the current window. Either way this activity finishes so the browser
            // shows the page.
            case 393221:
                if (ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
                    ModelBrowser.peekInstance().getMultiWindowManager().openNewWindow(
                            PageManager.getInstance().getScanUrl());                
                } else {
                    ModelBrowser.peekInstance().openUrl(
                            PageManager.getInstance().getScanUrl());                
                }
                this.finish();
                
                break;
                
                
            case 393222:

                if (ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
                    ModelBrowser.peekInstance().getMultiWindowManager().openNewWindow(
                        PageManager.getInstance().getCommentUrl());
                } else {
                    ModelBrowser.peekInstance().openUrl(
                            PageManager.getInstance().getCommentUrl());
                }
                this.finish();
                
                break;

            case 393218:
                if (!isStorageUnavailable()) {
                    downloadView.pageDown();
                }
                break;

            case 393219:
                showDeleteDialog(KIND_SELECTED);
                break;

            case 393220:
            
                showTaskInfo();            
                
                break;

            default: 
                break;
        
        }
        }

        return r;
    }
    
    
    /**
     * With no main view in PageManager the activity finishes at once and skips initWindow.
     * Otherwise it builds the window and then reacts to the two recognized intent actions.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        
        super.onCreate(icicle);
        
        if (!PageManager.getInstance().hasMainView()) {
            ActivityDownload.this.finish();
        } else {
            this.initWindow();
            Intent intent = ActivityDownload.this.getIntent();

            if (intent != null) {
                String action = intent.getAction();

                if (action != null) {
                    if (action.equals("com.uc.browser.openDownloadList")) {
                        PageManager.getInstance().showFinishedTasks();
                    } else if (action.equals("com.uc.browser.clickDownloadNotification")) {
                     
                        downloadView.refresh();
                    
                   }
                }
            }
            
        }
        
        
    }
    
    
    /**
     * Only the download view gets entries. When the facade is null the kind code stays 0, so only
     * the superclass entries remain. For kind 1, item 327681 shows only when the focus index is
     * not 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        
        super.onCreateContextMenu(menu, v, menuInfo);
        
        if (v == downloadView) {
            int revision = 0;
            if (null != PageManager.getInstance().getBrowserFacade()) {
                revision = PageManager.getInstance().getBrowserFacade()
                    .getCurrentKindCode();
            }
            if (1 == revision) {
                MenuPopulator.populateMenu(this,
                        ReportCodes.cacheEntries,
                        menu);
                menu.setHeaderTitle("下载管理");
                
                if (0 != downloadView.getFocusIndex()) {
                    menu.findItem(
                            327681)
                            .setVisible(true);
                }else{
                    menu.findItem(
                            327681)
                            .setVisible(false);
                }
                menu.findItem(
                        327682)
                        .setVisible(true);  
                menu.findItem(
                        327683)
                        .setVisible(true);  
            } else if (2 == revision) {
                
                MenuPopulator.populateMenu(this, ReportCodes.imageEntries, menu);
                menu.setHeaderTitle("下载管理");
                
                menu.findItem(393217)
                .setVisible(true);

                menu.findItem(393218)
                        .setVisible(true);

                menu.findItem(393219)
                        .setVisible(true);

                menu.findItem(393220)
                        .setVisible(true);

                
               // The two URL items appear only for premium users and only when the current file
               // name ends in ".jar", ".jad" or ".apk". The match is case-sensitive, so "A.APK"
               // hides both items.
               if (PageManager.getInstance().isPremium()) {
                    String name = PageManager.getInstance().getBrowserFacade().getCurrentFileName();
                    if (name != null && (name.endsWith(".jar") || name.endsWith(".jad") || name.endsWith(".apk"))) {
                        menu.findItem(393222)
                                .setVisible(true);
                        menu.findItem(393221)
                                .setVisible(true);
                    } else {
                        menu.findItem(393222)
                                .setVisible(false);
                        menu.findItem(393221)
                                .setVisible(false);
                    }
                } else {
                    menu.findItem(393222)
                            .setVisible(false);
                    menu.findItem(393221)
                            .setVisible(false);
                }
            }
                 
        }

    }

    /**
     * Tears down the view only when the need_destroy flag is true, and clears the flag first so it
     * is used once. A destroy without the flag leaves the view and ModelBrowser alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (true == PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(NEED_DESTROY_KEY, false)) {
            if (null != downloadView) {
                
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean(NEED_DESTROY_KEY, false)
                        .commit();

                downloadView.onResume();
                downloadView.destroyDrawingCache();
                downloadView = null;
                
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().postMessage(87);
                }
                
            }
        }
    }

    /**
     * Back always exits and is consumed by returning true. Any other key goes to the list view
     * first and then to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) { 
            PreferenceManager.getDefaultSharedPreferences(this)
                            .edit()
                            .putBoolean(NEED_DESTROY_KEY, true)
                            .commit();
                    ActivityDownload.this.finish();
                    PageManager.getInstance().closeCurrentTab();
                    if (ModelBrowser.peekInstance() != null) {
                        ModelBrowser.peekInstance().postMessage(87);
                    }
            return true;
        }else{
            if (null != downloadView) {
                downloadView.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Search hides the soft keyboard and sends message 146, with this activity as the payload, to
     * ModelBrowser. The key is consumed even when ModelBrowser is absent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
    
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            if (null != ModelBrowser.peekInstance()) {
                ModelBrowser.peekInstance().sendMessage(
                        146, this);
            }
            return true;    
                  
        }else{
            if (null != downloadView) {
                downloadView.onKeyUp(keyCode, event);
            }
            return super.onKeyUp(keyCode, event);
        }
        
    }


    /**
     * Handles the same two actions as onCreate. setIntent is not called, so getIntent still
     * returns the launching intent afterward.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {
                if (action.equals("com.uc.browser.openDownloadList")) {
                    PageManager.getInstance().showFinishedTasks();
                } else if (action.equals("com.uc.browser.clickDownloadNotification")) {
                    downloadView.refresh();
                }
            }
        }
    }

    /**
     * Flushes the facade's cache only while the view exists, and stops skin events until the next
     * onResume adds the listener back.
     */
    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
        
        if (null != downloadView) {
            downloadManager.flushCache();
        }

        ResourceManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        
        // Repeats the PageManager setup from initWindow when the main view is gone, then rebuilds
        // the whole window.
        if (!PageManager.getInstance().hasMainView()) {
            Resources res = getResources();
            float paddings[] = new float[3];

            paddings[0] = res.getDimension(R.dimen.layout_line_factor);
            paddings[1] = res.getDimension(R.dimen.layout_base_density);
            paddings[2] = res.getDimension(R.dimen.layout_min_spacing);

            PageManager.getInstance().configureLayout(
                    (int) res.getDimension(R.dimen.layout_text_size_small),
                    (int) res.getDimension(R.dimen.layout_text_size_medium),
                    (int) res.getDimension(R.dimen.layout_text_size_large),
                    (int) res.getDimension(R.dimen.layout_nav_bar_width),
                    (int) res.getDimension(R.dimen.layout_nav_bar_alt_width),
                    (int) res.getDimension(R.dimen.layout_nav_bar_height),
                    (int) res.getDimension(R.dimen.layout_nav_slot_width),
                    (int) res.getDimension(R.dimen.layout_nav_slot_height),
                    (int) res.getDimension(R.dimen.layout_nav_bar_bottom),
                    res.getDimension(R.dimen.layout_scale),
                    res.getDisplayMetrics().xdpi, paddings,
                    (int) res.getDimension(R.dimen.layout_scroll_pad));
            PageManager.getInstance().initialize(null);
            PageManager.getInstance().prepareBrowser();
            FileOpener.setContext(this);

            this.initWindow();
        }
        // Skin changes while paused are missed because the listener is removed, so the skin is
        // reapplied on every resume before listening starts again.
        onSkinChanged();
        ResourceManager.getInstance().addListener(this);
    }

    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time this window gains focus, it becomes the activity ModelBrowser works with.
        if (hasFocus) {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().setActivity(this);
            }
        }
        
        // In night mode the 300 ms sleep runs on the thread delivering the focus event, delaying
        // the brightness change. An interrupt only cuts the wait short.
        if (hasFocus && ActivityBrowser.isNightMode()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ie) {
            }
            ActivityBrowser.applyNightBrightness(this);
        }
    }

};
