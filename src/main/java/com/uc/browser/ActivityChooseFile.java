/*
 * Runs a directory browser rooted at the external card that returns either a chosen file or a
 * chosen folder to the activity that started it. onCreate reads the launch extras, builds the
 * bottom bar and loads the starting directory into an AdapterFile. List taps then move through
 * directories or mark one entry, and the bar's confirm, new-folder and cancel items act on that
 * state. currentDir, selectedFile and selectedPosition are shared by every handler and must change
 * together. Confirm replies with the parent path and the name, tagged with RESULT_OK and the
 * caller's chooseState.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;

import java.io.File;

public class ActivityChooseFile extends ActivityWithUCMenu implements AdapterView.OnItemClickListener, OnItemSelectListener {
	public static final String EXTRA_FILE_PATH = "choose_file_path";
	public static final String EXTRA_FILE_NAME = "choose_file_name";
	public static final String EXTRA_CHOOSE_STATE = "file_choose_state";
	public static final String EXTRA_DEFAULT_FOLDER = "file_default_folder";
	public static final String EXTRA_FILE_TYPE = "file_type";
	public static final String EXTRA_TITLE_RES_ID = "title_res_id";
	public static final String EXTRA_MAX_LENGTH = "file_maxlength";
	public static final String EXTRA_SHOULD_FILTER = "file_should_filt";
	/**
	 * A file-type extra equal to this value puts the screen into folder mode rather than being
	 * used as a suffix filter.
	 */
	public static final String NO_TYPE_FILTER = "-1";

	/**
	 * This is the code confirm sends with setResult, not Activity.RESULT_OK, so callers must
	 * compare against this constant.
	 */
	public static final int RESULT_OK = 0x3001;
	private static final String KEY_ROOT_PATH = "file_root_temp";
	private static final String KEY_CHOOSE_TEMP = "file_choose_temp";

	//key for bundle
	private static final String KEY_SELECTED_POSITION = "s";
	AdapterFile fileAdapter;
	private RelativeLayout rootLayout;
	private ListView fileListView;
	private BarLayout bottomBar;
	private Label confirmButton;
	private Label cancelButton;
	private Label newFolderButton;
	/**
	 * This is kept equal to the directory loaded in fileAdapter. Folder-mode confirm returns it
	 * and onSaveInstanceState saves its path.
	 */
	private File currentDir;
	private File selectedFile;
	private int chooseState;
	private boolean folderMode = false;
	/**
	 * -1 means no size limit. Otherwise it is a byte count that a file's length must not exceed.
	 */
	private int maxLength = -1;
	/**
	 * true表示界面上不显示不满足筛选条件的，并不允许选中不满足筛选条件的。
	 * false表示界面上显示所有文件和文件夹，但是不允许选中不满足筛选条件的文件
	 */
	private boolean shouldFilter = true;

	/**
	 * A comma-separated list of name suffixes, or null for no filter.
	 */
	String fileTypeFilter = null;
	public static final String[] sizeUnits = {"B", "KB", "MB", "GB"};

	/**
	 * The list index of the checked entry, or -1. It is saved across recreation so the check mark
	 * can be put back.
	 */
	private int selectedPosition = -1;

	/**
	 * Directories and a null filter always pass. Otherwise any suffix that ends the name passes,
	 * ignoring case, so ".jpg,.png" accepts "Photo.PNG" and rejects "a.gif".
	 */
	private boolean isFileTypeMatchFilter(File file) {
		if (fileTypeFilter == null || file.isDirectory()) {
			return true;
		} else {
			boolean result = false;
			String[] filters = fileTypeFilter.split(",");
			String name = file.getName().toLowerCase();
			for (String filter : filters) {
				if (name.endsWith(filter.toLowerCase())) {
					result = true;
					break;
				}
			}
			return result;
		}
	}

	private Dialog createNameDialog(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.create_folder_alert, null);
		final EditText editText = (EditText)view.findViewById(R.id.folder_alert_edit);
		builder.setTitle(getResources().getString(R.string.Create_Folder));
		builder.setCustomView(view);
		builder.setPositiveButton(R.string.cmd_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				String name = editText.getText().toString().trim();
				// The limit is on the name's encoded byte length, not its character count, so a
				// multi-byte name reaches it with fewer characters.
				if (name == null || name.length() <= 0 || name.getBytes().length > ActivityFileMaintain.MAX_NAME_BYTES) {
					if (ActivityFileMaintain.MAX_NAME_BYTES < name.getBytes().length) {
						Toast.makeText(ActivityChooseFile.this,
						R.string.create_folder_name_too_long, Toast.LENGTH_SHORT).show();
					} else {
						// Writes the trimmed text back, so an input of only spaces leaves the
						// field empty.
						editText.setText(name);
						Toast.makeText(context, R.string.create_folder_hint,
						Toast.LENGTH_SHORT).show();
					}
				} else {
					// SUCCESS refreshes the list and closes the dialog. On ERROR_EXISTS, or on a name
					// with invalid characters, the dialog stays open so the name can be edited.
					// Only the remaining failures close it.
					int mkdirRes = ActivityFileMaintain.createFolder(fileAdapter.getCurrentDir().getPath() + "/" + name);
					if (ActivityFileMaintain.SUCCESS == mkdirRes){//创建成功 
						fileAdapter.refresh();
			            dlg.dismiss();   
					} else if (ActivityFileMaintain.ERROR_EXISTS == mkdirRes) { // 已存在同名文件夹
						Toast.makeText(context, R.string.create_folder_same_name, Toast.LENGTH_SHORT).show();
					} else if (!PageManager.getInstance().isValidFileName(name.toString())) {
						Toast.makeText(context, "目录不能包含下列任何字符\\/:*?\"<>|", Toast.LENGTH_SHORT).show();
					} else { // 创建失败
						Toast.makeText(context, R.string.create_folder_failed, Toast.LENGTH_SHORT)
						.show();
				    	dlg.dismiss();
					}
				}
			}
		});
		builder.setNegativeButton(R.string.cmd_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
			}
		});
		final Dialog dialog = builder.create();

		return dialog;
	}

	/**
	 * This returns false when there is no adapter, when external storage isn't mounted, when there
	 * is no current directory, or when the parent is missing or not under the fixed prefix.
	 * Callers treat false as being at the top. From "/sdcard" the parent is "/", which fails the
	 * prefix test, so navigation stops at the card.
	 */
	private boolean navigateToParent() {
		boolean didNavigate = false;
		File currentDirFile = null;
		if (fileAdapter == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			didNavigate = false;
		} else if ((currentDirFile = fileAdapter.getCurrentDir()) == null) {
			didNavigate = false;
		} else {
			File parentDir = currentDirFile.getParentFile();
			if (parentDir != null && parentDir.exists()
					&& parentDir.getPath().startsWith("/sdcard")) {
				fileAdapter.loadDirectory(parentDir);
				// Updating currentDir here as well as in the adapter keeps folder-mode confirm and
				// saved state on the same directory.
				currentDir = parentDir;
				didNavigate = true;
			} else {
				didNavigate = false;
			}
		}
		return didNavigate;
	}

	/**
	 * Each Label is created with its string resource id, and onItemSelected switches on that id.
	 * Items are added in bar order: confirm, new folder when requested, then cancel. resetBar runs
	 * only after all of them have been added.
	 */
	private void setupBottomBar(boolean withNewFolder) {
		bottomBar = (BarLayout)findViewById(R.id.f_cf_bottombar);
		ResourceManager manager = ResourceManager.getInstance();
		int itemWidth = manager.getDimensionPixelSize(R.dimen.settingitem_bg_color);
		int itemHeight = manager.getDimensionPixelSize(R.dimen.settingitem_bg_focused_color);
		int textSize = manager.getDimensionPixelSize(R.dimen.setting_item_text);
		int paddingTop = manager.getDimensionPixelSize(R.dimen.button_top_padding_pressed);
		bottomBar.layout.setItemSize(itemWidth, itemHeight);
		Resources res = getResources();
		confirmButton = new Label(R.string.btn_confirm, 0, 0);
		confirmButton.setBackgroundSize(0, 0);
		confirmButton.setTextSize(textSize);
		confirmButton.setText(res.getString(R.string.btn_confirm));
		confirmButton.setPadding(0, paddingTop, 0, 4);
		confirmButton.setEnabled(true);
		bottomBar.addItem(confirmButton);
		if (withNewFolder) {
			newFolderButton = new Label(R.string.btn_createfolder, 0, 0);
			newFolderButton.setBackgroundSize(0, 0);
			newFolderButton.setTextSize(textSize);
			newFolderButton.setText(res.getString(R.string.btn_createfolder));
			newFolderButton.setPadding(0, paddingTop, 0, 4);
			newFolderButton.setEnabled(true);
			bottomBar.addItem(newFolderButton);
		}
		cancelButton = new Label(R.string.btn_cancel, 0, 0);
		cancelButton.setBackgroundSize(0, 0);
		cancelButton.setTextSize(textSize);
		cancelButton.setText(res.getString(R.string.btn_cancel));
		cancelButton.setPadding(0, paddingTop, 0, 4);
		cancelButton.setEnabled(true);
		bottomBar.addItem(cancelButton);
		bottomBar.resetBar();
		bottomBar.setListener(this);
	}

	@Override
	public void onItemSelected(BaseView v, int id) {
		switch (id) {
			case R.string.btn_confirm:
				if (selectedFile != null) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_FILE_PATH, selectedFile.getParent());
					intent.putExtra(EXTRA_FILE_NAME, selectedFile.getName());
					intent.putExtra(EXTRA_CHOOSE_STATE, chooseState);
					setResult(RESULT_OK, intent);
					finish();
				} else if (folderMode) {
					if (currentDir != null) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_FILE_PATH, currentDir.getParent());
						intent.putExtra(EXTRA_FILE_NAME, currentDir.getName());
						intent.putExtra(EXTRA_CHOOSE_STATE, chooseState);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					Toast.makeText(this, R.string.choose_no_file, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.string.btn_createfolder:
				createNameDialog(this).show();
				break;
			case R.string.btn_cancel:
				if (!navigateToParent()) {
					finish();
				} else {
					// The parent listing has different positions, so the old selection is dropped.
					selectedFile = null;
					selectedPosition = -1;
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			setResult(77);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityBrowser.applyDisplaySettings(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// rootLayout is still null at this point, so inflate returns the layout's own root view.
		rootLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.f_choose_file, rootLayout,
				true);
		setContentView(rootLayout);

		String defaultFolder = null;
		Intent intent = getIntent();
		int titleId = -1;
		if (null != intent) {
			chooseState = intent.getIntExtra(EXTRA_CHOOSE_STATE, 0);
			defaultFolder = intent.getStringExtra(EXTRA_DEFAULT_FOLDER);
			fileTypeFilter = intent.getStringExtra(EXTRA_FILE_TYPE);
			shouldFilter = intent.getBooleanExtra(EXTRA_SHOULD_FILTER, true);
			maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, -1);
			titleId = intent.getIntExtra(EXTRA_TITLE_RES_ID, -1);
		}
		if (titleId != -1) {
			((TextView)findViewById(R.id.list_title_text)).setText(titleId);
		}
		// A title resource passed in the extras replaces the default title in both modes, and only
		// folder mode gets the new-folder button.
		if (NO_TYPE_FILTER.equals(fileTypeFilter)) {
			folderMode = true;
			if (titleId == -1) {
				((TextView)findViewById(R.id.list_title_text)).setText(R.string.choose_folder_title);
			}
			setupBottomBar(true);
		} else {
			folderMode = false;
			if (titleId == -1) {
				((TextView)findViewById(R.id.list_title_text)).setText(R.string.choose_file_title);
			}
			setupBottomBar(false);
		}
		// After recreation, the saved directory and chooseState replace the launch extras.
		if (bundle != null) {
			defaultFolder = bundle.getString(KEY_ROOT_PATH);
			chooseState = bundle.getInt(EXTRA_CHOOSE_STATE);
		}
		if (defaultFolder == null || defaultFolder == "") {
			defaultFolder = "/sdcard/";
		}
		// A missing folder falls back to "/sdcard/". If that is missing too, or the card is not
		// mounted, the empty view is shown and fileAdapter stays null.
		currentDir = new File(defaultFolder);
		if (!currentDir.exists() && !defaultFolder.equals("/sdcard/")) {
			currentDir = new File("/sdcard/");
		}
		if (!currentDir.exists() || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			findViewById(R.id.f_cf_nofile).setVisibility(View.VISIBLE);
			findViewById(R.id.f_cf_nofile).bringToFront();
			confirmButton.setVisibility(View.INVISIBLE);
		} else {

			fileListView = (ListView)findViewById(R.id.f_cf_file_list);
			fileListView.setSelector(ResourceManager.getInstance().getDrawable(10238));
			fileListView.setDivider(new ColorDrawable(ResourceManager.getInstance().getColor(108)));
			fileListView.setDividerHeight(1);
			fileListView.setBackgroundColor(ResourceManager.getInstance().getColor(47));
			fileListView.setCacheColorHint(ResourceManager.getInstance().getColor(47));
			// When shouldFilter is false, the adapter gets no filter and lists every file, and
			// onItemClick checks the type when an entry is tapped.
			fileAdapter = new AdapterFile(shouldFilter ? fileTypeFilter : null);
			fileAdapter.setType(1);
			fileAdapter.loadDirectory(currentDir);
			fileListView.setAdapter(fileAdapter);
			fileListView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Checks are cleared first so that at most one entry is ever checked.
		fileAdapter.clearSelection();
		FileItem item = (FileItem)fileAdapter.getItem(position);
		// An entry whose nameHash is -2 is treated as the go-up row.
		if (item.nameHash == -2) {
			//返回上一目录
			if (!navigateToParent()) {
				Toast.makeText(this, R.string.no_exist, Toast.LENGTH_SHORT).show();
			} else {
				selectedFile = null;
				selectedPosition = -1;
			}
		} else if (item.file.isDirectory()) {
			if (folderMode) {
				// The comparison is by reference: the first tap on a folder marks it, and a second
				// tap on the same item opens it.
				if (item.file == selectedFile) {
					currentDir = item.file;
					fileAdapter.loadDirectory(currentDir);
					selectedFile = null;
					selectedPosition = -1;
				} else {
					item.setChecked(true);
					selectedFile = item.file;
					selectedPosition = position;
					fileAdapter.notifyDataSetChanged();
				}
			} else {
				currentDir = item.file;
				fileAdapter.loadDirectory(currentDir);
				selectedFile = null;
				selectedPosition = -1;
			}
		} else if (maxLength == -1 || item.file.length() <= maxLength) {
			// When shouldFilter is true, the adapter was already given the filter, so no type
			// check is made here.
			if (shouldFilter || isFileTypeMatchFilter(item.file)) {
				// 选中的是文件
				item.setChecked(true);
				selectedFile = item.file;
				selectedPosition = position;
				fileAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.file_type_not_matches, Toast.LENGTH_SHORT).show();
			}
		} else {
			// The limit is scaled down by 1024 per step until it is at most 1024. For example,
			// 5000000 becomes about 4.77 with index 2, which is shown as MB. An int limit never
			// goes past index 3.
			float size = maxLength;
			int index = 0;
			while (size > 1024) {
				size /= 1024;
				index++;
			}
			Toast.makeText(this,
					String.format(getString(R.string.samba_maxlength), size, sizeUnits[index]), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bHandled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				// The search key is consumed whether or not ModelBrowser has an instance.
				if (ModelBrowser.peekInstance() != null) {
					ModelBrowser.peekInstance().sendMessage(146, this);
				}
				return bHandled;
		}

		bHandled = super.onKeyUp(keyCode, event);
		return bHandled;
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		final int position = bundle.getInt(KEY_SELECTED_POSITION);
		if (position != -1 && null != fileAdapter) {
			FileItem item = (FileItem)fileAdapter.getItem(position);
			if (null != item) {
				fileAdapter.clearSelection();
				item.setChecked(true);
				fileAdapter.notifyDataSetChanged();
				selectedPosition = position;
				selectedFile = item.file;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString(KEY_ROOT_PATH, currentDir.getPath());
		bundle.putInt(EXTRA_CHOOSE_STATE, chooseState);
		bundle.putInt(KEY_SELECTED_POSITION, selectedPosition);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().setActivity(this);
		}
		// In night mode the UI thread sleeps 300 ms before the brightness is applied.
		if (hasFocus && ActivityBrowser.isNightMode()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			ActivityBrowser.applyNightBrightness(this);
		}
	}
}
