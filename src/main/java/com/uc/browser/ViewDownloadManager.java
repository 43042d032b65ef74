/*
 * Hosts the download manager screen as a RelativeLayout. setupView starts the app environment if
 * needed, builds a ViewDownload list above a toolbar with delete and close items, and then either
 * loads stored downloads or adds one passed in the launch intent. Callbacks from the list arrive
 * through onDownloadMessage and onDownloadEvent and are queued on mHandler, whose switch turns
 * them into toasts, list reloads, media-scanner broadcasts, renames or calls to handleAction.
 * Context-menu items, toolbar clicks and the back key lead to restart, rename, delete, details or
 * stopping downloads, with the task manager supplying the current selection, its path and folder,
 * and the list type. pendingFileName and deleteMode carry state from the moment a dialog opens to
 * its button clicks, and setupView must have run before the toolbar, task manager or list view are
 * used.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import common.util.file.FileOpener;

import com.uc.core.AppEnvironment;
import com.uc.core.DownloadTaskManager;
import com.uc.menu.MenuParams;
import com.uc.menu.MenuHelper;
import com.uc.menu.MenuIds;
import com.uc.menu.PopupMenu;
import com.uc.ui.ForegroundAware;
import com.uc.ui.ToolbarItem;
import com.uc.ui.TabContent;
import com.uc.theme.ThemeChangeListener;
import com.uc.theme.ThemeManager;

import java.io.File;

public class ViewDownloadManager extends RelativeLayout implements ViewDownload.DownloadCallBack, MenuParams, ForegroundAware, ThemeChangeListener
{
    /**
     * Exclusive upper bound on the byte length of a new name in the rename dialog: a name whose
     * bytes reach 255 is refused, so 254 bytes is the longest accepted.
     */
    private static final int MAX_NAME_BYTES = 255;
    private final int VIEW_TYPE = 7;
    /** The task manager from AppEnvironment. */
    DownloadTaskManager taskManager;
    static final int TYPE_LIST = 2;
    /**
     * Scope chosen by confirmDelete and read later by the choice listener: 0 deletes the selected
     * items, 1 the whole current list.
     */
    int deleteMode;
    /**
     * Action codes handled by handleAction; they arrive as decimal text in what-1 messages, so "4"
     * selects ACTION_OPEN. ACTION_CANCEL evaluates to 1.
     */
    static final int ACTION_TOGGLE = 0;
    static final int ACTION_CANCEL = 2 - 1;
    static final int ACTION_DETAILS = 3;
    static final int ACTION_OPEN = 4;
    static final int ACTION_SHARE = 5;
    static final int ACTION_RENAME = 6;
    static final int ACTION_SCAN_FILE = 8;
    static final int ACTION_SHOW_TEXT = 9;
    static final int ACTION_NONE = 10;
    static final int ACTION_RESUME = 11;
    private ToolbarItem deleteButton;
    private ToolbarItem closeButton;
    private BarLayout toolBar;
    /**
     * Name of the selected file while a rename is pending; startRename fills it, and the rename
     * dialog clears it on cancel or after a successful rename.
     */
    String pendingFileName;
    /** Text input for the rename popup box. */
    EditText nameEdit;
    /**
     * Created by setupView and null until then, which is why several methods test it before use.
     */
    ViewDownload downloadView = null;
    private RadioGroup radioGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private final int WRAP_CONTENT = -2;
    private final int FILL_PARENT = -1;
    /**
     * Preference key written false whenever setupView runs and true when the user leaves through
     * the back key or the close toolbar item; setNeedDestroy writes it directly.
     */
    private final String NEED_DESTROY_KEY = "need_destroy";
    private final int MAX_PATH_BYTES = 255;
    private final int DEFAULT_TRANSPARENCY = 90;
    private int colorNormal = 0;
    private int colorSelected = 0;
    /**
     * Starts true and changes only through setForeground.
     */
    private boolean isForeground = true;
    /**
     * Intent given to the second constructor; setupView reads it through getIntent, looking for a
     * "downloadinfo" string array.
     */
    private Intent launchIntent;

    @Override
    public boolean isForeground()
    {
        return isForeground;
    }

    public void setForeground(boolean foreground)
    {
        isForeground = foreground;
    }

    public ViewDownloadManager(Context context)
    {
        super(context);
        // init builds the view only if the environment is already up; otherwise setupView must be
        // called later, before the toolbar or task manager are used.
        init(context);
    }

    public ViewDownloadManager(Context context, Intent intent)
    {
        super(context);
        // launchIntent is assigned after init, so a setupView run from init here reads a null
        // intent and loads stored downloads; only later setupView calls see this intent.
        init(context);
        launchIntent = intent;
    }

    public ViewDownloadManager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ViewDownloadManager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Asks for confirmation before toggling the selected download.
     */
    private void showCancelConfirm()
    {
        UCAlertDialog dialog;
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(getContext());
        builder.setTitle(2131362196);
        builder.setMessage(2131362197);
        // Confirming toggles the selected download; both buttons close the dialog through cancel.
        builder.setPositiveButton(2131361969, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if (downloadView != null)
                {
                    downloadView.toggleSelected();
                }
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton(2131361971, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the details dialog for the selected download.
     */
    private void showDetailsDialog()
    {
        // Nothing is shown when the task manager reports no details; title and body both come from
        // the task manager's current selection.
        if (taskManager.hasDetails())
        {
            String status = taskManager.getDetailsTitle();
            String details = taskManager.getDetailsText();

            UCAlertDialog.Builder builder = new UCAlertDialog.Builder(getContext());
            builder.setTitle(status);
            // The text sits in a ScrollView so long details scroll inside the dialog; setTextSize
            // takes scaled pixels, so 18 follows the user's font scale.
            ScrollView scrollView = new ScrollView(getContext());
            TextView text = new TextView(getContext());
            text.setText(details);
            text.setTextColor(ThemeManager.getInstance().getColor(82));
            final float DETAILS_TEXT_SIZE = 18.0F;
            text.setTextSize(DETAILS_TEXT_SIZE);
            scrollView.addView(text);
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            builder.setCustomView(scrollView);
            builder.setPositiveButton(2131361969, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });
            builder.create();
            builder.show();
        }
    }

    private void init(Context context)
    {
        if (AppEnvironment.getInstance().isInitialized())
        {
            setupView();
        }
    }

    /**
     * Given a file name, check whether the file exists
     */
    final boolean fileExists(String fileName)
    {
        // A null name yields false without touching the file system.
        return fileName != null && (new File(fileName)).exists();
    }

    private Intent getIntent()
    {
        return launchIntent;
    }

    private void showRenameDialog(Context context, String folderPath)
    {

        // A null folder shows no dialog at all.
        if (folderPath != null)
        {
            // Makes the folder end in a slash so that appending the typed name gives a full path,
            // e.g. "/sdcard/download" plus "a.txt" gives "/sdcard/download/a.txt".
            if (!folderPath.endsWith("/"))
            {
                folderPath = folderPath + "/";
            }
            final String sdCardPrefix = folderPath;
            LayoutInflater factory = LayoutInflater.from(context);
            View dialogView = factory.inflate(2130903067, null);
            TextView textview = (TextView)dialogView.findViewById(2131165308);
            textview.setTextColor(ThemeManager.getInstance().getColor(82));

            final UCAlertDialog dialog = (new UCAlertDialog.Builder(context)).setTitle(2131362193).setCustomView(dialogView).create();
            final View posView = dialogView.findViewById(2131165310);
            final View negView = dialogView.findViewById(2131165311);
            nameEdit = (EditText)dialogView.findViewById(2131165309);
            if (pendingFileName != null)
            {
                nameEdit.setText(pendingFileName);
                // Puts the cursor before the extension so typing changes the base name: for
                // "song.mp3" the cursor goes to index 4, before ".mp3"; a name with no dot, such
                // as "README", gets the cursor at its end, index 6.
                int dotLoc = pendingFileName.lastIndexOf('.');
                if (dotLoc >= 0)
                {
                    nameEdit.setSelection(dotLoc, dotLoc);
                }
                else
                {
                    nameEdit.setSelection(pendingFileName.length(), pendingFileName.length());
                }
                textview.setSelectAllOnFocus(false);
            }

            View.OnClickListener btnListener = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Clicks that arrive after the dialog has closed are ignored.
                    if (dialog.isShowing())
                    {
                        switch (v.getId())
                        {
                            case 2131165310:
                                // Rename button: checks run in order (empty text, unchanged name,
                                // existing target, the task manager's name rule, byte length), and
                                // each failure except the unchanged name shows a toast and leaves
                                // the dialog open for another try.
                                String specifiedFileName = nameEdit.getText().toString().trim();
                            if (specifiedFileName == null || specifiedFileName.length() == 0)
                            {
                                Toast.makeText(getContext(), 2131362309, 1).show();
                                return;
                            }
                            if (pendingFileName != null && !pendingFileName.equals(specifiedFileName))
                            {
                                String destinationName = sdCardPrefix + specifiedFileName;
                                if (!fileExists(destinationName))
                                {
                                    // pendingFileName takes the typed name only once it passes
                                    // validation, so a rejected name is compared again on the
                                    // next press of the button.
                                    if (taskManager.isValidFileName(specifiedFileName))
                                    {
                                        // getBytes uses the platform default charset, UTF-8 on
                                        // Android, so non-ASCII names count more than their
                                        // characters: 85 three-byte characters make 255 bytes and
                                        // are refused.
                                        if (specifiedFileName.getBytes().length >= MAX_NAME_BYTES)
                                        {
                                            Toast.makeText(getContext(), 2131362000, 0).show();
                                            return;
                                        }
                                        pendingFileName = specifiedFileName;
                                        taskManager.renameSelected(pendingFileName);
                                        dialog.dismiss();
                                        // let the media scanner pick up the renamed file
                                        Intent scanfile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                        // The scan first tries the path under "/mnt/", e.g.
                                        // "/sdcard/a.txt" becomes "/mnt//sdcard/a.txt", and falls
                                        // back to the plain destination path when that file does
                                        // not exist.
                                        File file = new File("/mnt/" + destinationName);
                                        if (!file.exists())
                                        {
                                            file = new File(destinationName);
                                        }
                                        scanfile.setData(Uri.fromFile(file));
                                        getContext().sendBroadcast(scanfile);
                                        pendingFileName = null;
                                    }
                                    else
                                    {
                                        Toast.makeText(getContext(), 2131362305, 1).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getContext(), 2131362308, 1).show();
                                }
                            }
                            else
                            {
                                // An unchanged name, or no pending name, closes the dialog without
                                // renaming, and pendingFileName keeps its value.
                                dialog.dismiss();
                            }
                                break;
                            // Cancel forgets the pending name before closing.
                            case 2131165311:
                                pendingFileName = null;
                                dialog.dismiss();
                                break;
                        }
                    }
                }
            };
            // Both buttons share one listener and are told apart by view id.
            posView.setOnClickListener(btnListener);
            negView.setOnClickListener(btnListener);
            dialog.show();
        }
    }

    //   sync task manager and view and display new downloads  
    public void syncDownloads()
    {
        // Has no effect before setupView has created the list view.
        if (downloadView != null)
        {
            downloadView.reloadTasks();
        }
    }

    public void resumeDownloads()
    {
        if (downloadView != null)
        {
            downloadView.resumeAll();
        }
    }

    /**
     * Called when the application is starting to allow the main view to complete setup.
     */
    public void setupView()
    {
        // First start only: passes the layout dimensions to the environment, starts it and its
        // service, then prepares FileOpener; all of this is skipped when the environment is
        // already initialized.
        if (!AppEnvironment.getInstance().isInitialized())
        {
            Resources res = getResources();
            float widthMultipliers[] = {res.getDimension(2131296501), res.getDimension(2131296502), res.getDimension(2131296503)};
            AppEnvironment.getInstance().initDimensions((int)res.getDimension(2131296436), (int)res.getDimension(2131296437), (int)res.getDimension(2131296438), (int)res.getDimension(2131296439), (int)res.getDimension(2131296440), (int)res.getDimension(2131296441), (int)res.getDimension(2131296442), (int)res.getDimension(2131296443), (int)res.getDimension(2131296444), res.getDimension(2131296445), res.getDisplayMetrics().densityDpi, widthMultipliers, (int)res.getDimension(2131296504));
            AppEnvironment.getInstance().start(null, false);
            AppEnvironment.getInstance().startService();
            FileOpener.init(getContext());
        }
        // Each run resets the destroy flag to false; commit writes it synchronously before the
        // view is built.
        taskManager = AppEnvironment.getInstance().getTaskManager();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(NEED_DESTROY_KEY, false).commit();

        // The list is placed above the toolbar by the ABOVE rule, which names the same view id
        // that initToolbar looks up.
        downloadView = new ViewDownload(getContext());
        ViewDownloadManager.this.downloadView.setCallBack(this);
        RelativeLayout view = (RelativeLayout)LayoutInflater.from(getContext()).inflate(2130903068, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FILL_PARENT, FILL_PARENT);
        lp.addRule(RelativeLayout.ABOVE, 2131165199);
        view.addView(downloadView, lp);

        // removeAllViews lets a repeated call replace earlier content instead of stacking it;
        // initToolbar must come after addView because it finds the toolbar among this view's
        // children.
        this.removeAllViews();
        this.addView(view);

        initToolbar();

        Intent intent = getIntent();
        if (intent != null)
        {
            // A "downloadinfo" array is queued as a what-0 message, so the handler adds it as a
            // new download; without it, stored downloads are loaded instead.
            String[] formInfo = intent.getStringArrayExtra("downloadinfo");
            if (formInfo != null)
            {
                onDownloadMessage(0, formInfo);
            }
            else
            {
                AppEnvironment.getInstance().loadDownloads();
            }
        }
        else
        {
            AppEnvironment.getInstance().loadDownloads();
        }

        colorNormal = getResources().getColor(R.color.orange);
        colorSelected = getResources().getColor(R.color.orange_light);
        // The delete toolbar item is enabled only when tasks exist.
        if (AppEnvironment.getInstance().hasTasks())
        {
            ViewDownloadManager.this.setButtonsEnabled(true);
        }
        else
        {
            ViewDownloadManager.this.setButtonsEnabled(false);
        }
        // onThemeChanged uses toolBar, which initToolbar has just set.
        onThemeChanged();
    }

    @Override
    public void onDownloadMessage(int what, Object object)
    {
        // Both callbacks hand their work to mHandler instead of acting directly, so it runs on the
        // looper of the thread that created this view; a what of 1 with numeric text becomes an
        // action code.
        mHandler.sendMessage(Message.obtain(null, what, object));
    }

    @Override
    public boolean handleMenuItem(MenuItem item)
    {
        // Mode 1 and mode 2 offer different item sets, with the same actions under different ids
        // in each. Restart and rename are refused with a toast when external storage is not
        // mounted, and delete asks first through confirmDelete(0). Any other mode does nothing,
        // and every path returns true.
        if (1 == downloadView.getMode())
        {
            switch (item.getItemId())
            {
                case 327681:
                    if (!isStorageUnavailable())
                    {
                        downloadView.restartSelected();
                    }
                    break;
                case 327682:
                    confirmDelete(0);
                    break;
                case 327683:
                    showDetailsDialog();
                    break;
            }
        }
        else if (2 == downloadView.getMode())
        {
            switch (item.getItemId())
            {
                case 393217:
                    if (!isStorageUnavailable())
                    {
                        startRename();
                    }
                    break;
                case 393218:
                    if (!isStorageUnavailable())
                    {
                        downloadView.restartSelected();
                    }
                    break;
                case 393219:
                    confirmDelete(0);
                    break;
                case 393220:
                    showDetailsDialog();
                    break;
                case 393221:
                    // The install and update items load their page in the open window if there is
                    // one, else open it fresh, then post message 172 to the browser.
                    if (ModelBrowser.getInstance().getWindowController().hasOpenWindow())
                    {
                        ModelBrowser.getInstance().getWindowController().loadUrl(AppEnvironment.getInstance().getInstallPageUrl());
                    }
                    else
                    {
                        ModelBrowser.getInstance().openUrl(AppEnvironment.getInstance().getInstallPageUrl());
                    }
                    ModelBrowser.getInstance().postMessage(172);
                    break;
                case 393222:
                    if (ModelBrowser.getInstance().getWindowController().hasOpenWindow())
                    {
                        ModelBrowser.getInstance().getWindowController().loadUrl(AppEnvironment.getInstance().getUpdatePageUrl());
                    }
                    else
                    {
                        ModelBrowser.getInstance().openUrl(AppEnvironment.getInstance().getUpdatePageUrl());
                    }
                    ModelBrowser.getInstance().postMessage(172);
                    break;
            }
        }
        return true;
    }

    public void stopService()
    {
        // Does nothing if setupView never ran.
        if (taskManager != null)
        {
            taskManager.stop();
        }
    }

    /**
     * Stores whether the download service should be destroyed.
     */
    @Override
    public void setNeedDestroy(boolean needDestroy)
    {
        // commit writes synchronously, so the flag is stored before the call returns.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(NEED_DESTROY_KEY, needDestroy).commit();
    }

    public void openDownloadList()
    {
        if (downloadView != null)
        {
            downloadView.showDownloadList();
        }
    }

    @Override
    public void onDownloadEvent(int operation)
    {
        // Carries only the code with a null object, so a what-1 event sent this way is skipped by
        // the handler.
        mHandler.sendMessage(Message.obtain(null, operation));
    }

    @Override
    public void finish()
    {
    }

    @Override
    public void onToolbarItemClick(TabContent item, int itemId)
    {
        switch (itemId)
        {
            // Close item: records the destroy flag, stops downloads, then posts 87 and 172 to the
            // browser when it exists.
            case 2131361862:
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(NEED_DESTROY_KEY, true).commit();
                AppEnvironment.getInstance().stopDownloads();
                if (ModelBrowser.getInstance() != null)
                {
                    ModelBrowser.getInstance().postMessage(87);
                    ModelBrowser.getInstance().postMessage(172);
                }
                break;
            // Delete item asks to clear the whole current list (mode 1).
            case 2131362182:
                if (downloadView != null)
                {
                    confirmDelete(1);
                }
                break;
        }
    }

    private void initToolbar()
    {
        // Both items are text-only (image size 0); each item's id is also the string resource for
        // its label, and onToolbarItemClick switches on that id.
        toolBar = (BarLayout)findViewById(2131165199);
        toolBar.clear();
        Resources res = getResources();
        ThemeManager theme = ThemeManager.getInstance();
        // The four theme values are read with getDimen; the one held in color sets the item font
        // size and gap sets the top padding.
        int barColor = theme.getDimen(2131296279);
        int seperatorColor = theme.getDimen(2131296273);
        int color = theme.getDimen(2131296284);
        int gap = theme.getDimen(2131296283);
        toolBar.barBackground.setDimensions(barColor, seperatorColor);
        deleteButton = new ToolbarItem(2131362182, 0, 0);
        deleteButton.setImageSize(0, 0);
        deleteButton.setFontSize(color);
        deleteButton.setText(res.getString(2131362182));
        deleteButton.setPadding(0, gap, 0, 4);
        deleteButton.setItemEnabled(true);
        toolBar.addItem(deleteButton);

        closeButton = new ToolbarItem(2131361862, 0, 0);
        closeButton.setImageSize(0, 0);
        closeButton.setFontSize(color);
        closeButton.setText(res.getString(2131361862));
        closeButton.setPadding(0, gap, 0, 4);
        closeButton.setItemEnabled(true);
        toolBar.addItem(closeButton);
        toolBar.layoutItems();
        // Clicks on either item reach onToolbarItemClick.
        toolBar.setItemListener(this);
    }

    boolean isStorageUnavailable()
    {
        // Any state other than MEDIA_MOUNTED, such as read-only or shared, counts as unavailable;
        // the toast is shown here, so callers need not report it themselves.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(getContext(), 2131362243, 0).show();
            return true;
        }
        return false;
    }

    public void onDownloadChanged()
    {
        // The long-press flag is cleared before building the menu, so one long press opens at most
        // one menu.
        if (downloadView != null && downloadView.isLongPressed())
        {
            downloadView.setLongPressed(false);
            createContextMenu(downloadView);
        }

    }

    public void setButtonsEnabled(boolean enabled)
    {
        // Only the delete item changes and the close item stays enabled; initToolbar must have
        // run, because toolBar is invalidated unconditionally.
        if (enabled)
        {
            if (deleteButton != null)
            {
                deleteButton.setItemEnabled(true);
            }
        }
        else if (deleteButton != null)
        {
            deleteButton.setItemEnabled(false);
        }
        toolBar.invalidate();
    }

    // Simple method to open a given file.
    public void openFile(String fileName)
    {
        // The MIME type is derived from the file name, so the extension decides how the file is
        // opened.
        FileOpener.open(getContext(), fileName, FileOpener.getMimeType(fileName));
    }

    public void confirmDelete(int mode)
    {
        deleteMode = mode;
        // No dialog appears in mode 1 when the list type is 0; otherwise the user picks choice 0,
        // deleting tasks only, or choice 1, deleting tasks with their files.
        if (1 != deleteMode || 0 != taskManager.getListType())
        {
            UCAlertDialog dialog;
            String[] items = {"只删除任务", "删除任务和源文件"};

            UCAlertDialog.Builder builder = new UCAlertDialog.Builder(getContext());
            builder.createSingleChoiceList(items, -1, false, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // deleteMode is read when the user clicks, not when the dialog was built.
                    // Choice 1 removes files, so it is dropped, with a toast, when storage is
                    // unmounted, while choice 0 proceeds regardless.
                    switch (which)
                    {
                        case 0:
                            if (deleteMode == 0)
                            {
                                downloadView.deleteSelected(false);
                            }
                            else
                            {
                                taskManager.deleteAll(false);
                            }
                            break;
                        case 1:
                            if (!isStorageUnavailable())
                            {
                                if (deleteMode == 0)
                                {
                                    downloadView.deleteSelected(true);
                                }
                                else
                                {
                                    taskManager.deleteAll(true);
                                }
                            }
                            break;
                    }
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            });
            // Mode 0 has its own title and mode 1 has one for list type 1 and one for list type 2;
            // any other list type leaves the dialog untitled.
            if (deleteMode == 0)
            {
                builder.setTitle("删除当前选中项");
            }
            else if (1 == deleteMode)
            {
                if (1 == taskManager.getListType())
                {
                    builder.setTitle("删除未下载成功项");
                }
                else if (2 == taskManager.getListType())
                {
                    builder.setTitle("删除已下载成功项");
                }
            }
            builder.setNegativeButton(2131361810, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });

            dialog = builder.create();
            dialog.show();
        }
    }

    public void handleAction(int operation)
    {
        String path;
        // -1 means no action. The storage check runs first for every action, so even cancel or
        // details are refused while storage is unmounted.
        if (-1 == operation || isStorageUnavailable())
        {
            return;
        }
        switch (operation)
        {
            case ACTION_TOGGLE:
                // Toggles directly when the list reports it safe; otherwise showCancelConfirm asks
                // first.
                if (downloadView.isSafeToToggle())
                {
                    downloadView.toggleSelected();
                }
                else
                {
                    showCancelConfirm();
                }
                break;
            case ACTION_CANCEL:
                downloadView.cancelSelected();
                break;
            case 2:
                downloadView.cancelSelected();
                break;
            // Details are shown and the selection is cleared in the same step.
            case ACTION_DETAILS:
                showDetailsDialog();
                downloadView.clearSelection();
                break;
            case ACTION_OPEN:
            case ACTION_SHARE:
            case ACTION_RENAME:
                // These three codes share one branch: it opens the selected file with a MIME type
                // from its name and clears the selection, or shows a toast when the path is null
                // or the file no longer exists.
                path = taskManager.getSelectedFilePath();
                if (path != null && new File(path).exists())
                {
                    FileOpener.open(getContext(), path, FileOpener.getMimeType(path));
                    downloadView.clearSelection();
                }
                else
                {
                    Toast.makeText(getContext(), 2131362386, 1).show();
                }
                break;
        }
    }

    public void startRename()
    {
        // pendingFileName is set before the existence check, so it holds the selected name even
        // when no dialog opens.
        pendingFileName = taskManager.getSelectedFileName();
        String filePathName = taskManager.getSelectedFilePath();
        String folderName = taskManager.getSelectedFolder();
        // The dialog opens only for an existing file, and showRenameDialog further needs a
        // non-null folder.
        if (filePathName != null && fileExists(filePathName))
        {
            showRenameDialog(getContext(), folderName);
        }
        else
        {
            Toast.makeText(getContext(), getContext().getResources().getString(2131362317), 0).show();
        }
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String filePath;
            String fileName;
            Intent scanfile;
            // Codes come from onDownloadMessage, which also carries an object, and
            // onDownloadEvent, which carries none.
            switch (msg.what)
            {
                case 4:
                    onDownloadChanged();
                    break;
                case 2:
                    Toast.makeText(getContext(), 2131362254, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getContext(), 2131362266, Toast.LENGTH_LONG).show();
                    break;
                // The object is parsed as a decimal action code, e.g. "3" runs ACTION_DETAILS;
                // text that is not a number is ignored.
                case 1:
                    if (msg.obj != null)
                    {
                        try
                        {
                            int operation = Integer.parseInt(msg.obj.toString());
                            handleAction(operation);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    break;
                case 5:
                    //   sync task manager and view and display new downloads  
                    syncDownloads();
                    break;
                case 6:
                    // Enables the delete item when tasks exist and disables it otherwise.
                    if (AppEnvironment.getInstance().hasTasks())
                    {
                        ViewDownloadManager.this.setButtonsEnabled(true);
                        break;
                    }
                    ViewDownloadManager.this.setButtonsEnabled(false);
                    break;
                case 11:
                    // Reloads the task list, then resumes all downloads.
                    syncDownloads();
                    resumeDownloads();
                    break;
                case 7:
                    startRename();
                    break;
                case 9:
                    Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    fileName = (String)msg.obj;
                    scanfile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    // Here "/mnt" is prefixed without a slash, so "/sdcard/a.txt" becomes
                    // "/mnt/sdcard/a.txt"; the plain name is used when that file does not exist.
                    filePath = "/mnt" + fileName;
                    File file = new File(filePath);
                    if (!file.exists())
                    {
                        file = new File(fileName);
                    }
                    scanfile.setData(Uri.fromFile(file));
                    getContext().sendBroadcast(scanfile);
                    break;
                case 0:
                    String[] downloadInfo = (String[])msg.obj;
                    // A new download is added only when entries 0 and 3 of the array are non-null.
                    if (downloadInfo[0] != null && downloadInfo[3] != null)
                    {
                        downloadView.addDownload(downloadInfo);
                    }
                    break;
            }
        }
    };

    public void refreshList()
    {
        // Does nothing before setupView has set the task manager.
        if (taskManager != null)
            taskManager.refresh();
    }

    @Override
    public void onThemeChanged()
    {
        ThemeManager theme = ThemeManager.getInstance();
        // Pushes three drawables and six colours from the current theme to the environment, then
        // restyles and redraws the toolbar, which must already exist.
        AppEnvironment.getInstance().setDownloadTheme(theme.getDrawable(10133), theme.getDrawable(10132), theme.getDrawable(10134), theme.getColor(152), theme.getColor(153), theme.getColor(154), theme.getColor(151), theme.getColor(150), theme.getColor(112));

        toolBar.applyTheme();
        toolBar.invalidate();
    }

    /**
     * Fills the context menu for the selected download.
     */
    public void createContextMenu(View view)
    {
        // A missing task manager counts as type 0, which shows no menu.
        int type = AppEnvironment.getInstance().getTaskManager() != null ? AppEnvironment.getInstance().getTaskManager().getMenuType() : 0;
        if (type == 0)
        {
            return;
        }
        //      create the menu
        PopupMenu menu = createMenu();
        if (menu == null)
        {
            return;
        }

        if (view == downloadView)
        {
            if (1 == type)
            {

                MenuHelper.inflate(getContext(), MenuIds.DOWNLOADING_MENU, menu);

                menu.setHeaderTitle("下载管理");

                // For type 1 the restart item shows only while items are selected; delete and
                // details always show.
                if (downloadView.getSelectedCount() != 0)
                {
                    menu.findItem(327681).setVisible(true);
                }
                else
                {
                    menu.findItem(327681).setVisible(false);
                }
                menu.findItem(327682).setVisible(true);
                menu.findItem(327683).setVisible(true);
            }
            else if (2 == type)
            {
                MenuHelper.inflate(getContext(), MenuIds.COMPLETED_MENU, menu);

                menu.setHeaderTitle("下载管理");

                menu.findItem(393217).setVisible(true);
                menu.findItem(393218).setVisible(true);
                menu.findItem(393219).setVisible(true);
                menu.findItem(393220).setVisible(true);

                // Install and update items need install support and a name ending in ".jar",
                // ".jad" or ".apk"; the match is case-sensitive, so "app.APK" hides them.
                if (AppEnvironment.getInstance().isInstallSupported())
                {
                    String fileName = AppEnvironment.getInstance().getTaskManager().getSelectedFileName();
                    if (fileName != null && (fileName.endsWith(".jar") || fileName.endsWith(".jad") || fileName.endsWith(".apk")))
                    {
                        menu.findItem(393222).setVisible(true);
                        menu.findItem(393221).setVisible(true);
                    }
                    else
                    {
                        menu.findItem(393222).setVisible(false);
                        menu.findItem(393221).setVisible(false);
                    }
                }
                else
                {
                    menu.findItem(393222).setVisible(false);
                    menu.findItem(393221).setVisible(false);
                }
            }
        }
    }

    public PopupMenu createMenu()
    {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean used = true;
        // Back is consumed (returns true) and mirrors the close item, except that only message 87
        // is posted. Other keys go to the list first, and the superclass result is returned.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(NEED_DESTROY_KEY, true).commit();
            AppEnvironment.getInstance().stopDownloads();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().postMessage(87);
            }
        }
        else
        {
            if (downloadView != null)
            {
                downloadView.onKeyDown(keyCode, event);
            }
            used = super.onKeyDown(keyCode, event);
        }
        return used;
    }

    protected void onNewIntent(Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if (action != null)
            {
                // The download-list action goes through the environment, while the notification
                // action opens the list view directly and so needs setupView to have run.
                if (action.equals("com.uc.browser.openDownloadList"))
                {
                    AppEnvironment.getInstance().showDownloads();
                }
                else if (action.equals("com.uc.browser.clickDownloadNotification"))
                {
                    downloadView.showDownloadList();
                }
            }
        }
    }
}
