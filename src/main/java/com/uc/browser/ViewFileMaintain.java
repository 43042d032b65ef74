/*
 * A RelativeLayout that browses external storage under /sdcard in either a list or a grid, and
 * lets the user go up and down directories, create folders, open files, and copy, move, rename,
 * delete or inspect an entry. init inflates the layout, builds the tool bar and then either shows
 * the file view or, when storage is absent, an empty view. One AdapterFile holds the current
 * directory and feeds whichever AdapterView is showing. A long press stores selectedItem, which
 * the context-menu actions and every dialog read afterwards. Copy and move put one File in
 * clipboard and set state, and the paste action consumes both; copies run on a CopyThread that
 * reports back through handler.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.app.files.FileOpener;
import base.app.files.FileOps;

import com.uc.app.AppEnvironment;
import com.uc.menu.MenuIds;
import com.uc.menu.MenuParams;
import com.uc.menu.MenuUtils;
import com.uc.menu.PopupMenu;
import com.uc.plugin.ApkInstaller;
import android.os.Build;
import com.uc.theme.ThemeChangeListener;
import com.uc.theme.ThemeManager;
import com.uc.toolbar.TabContent;
import com.uc.toolbar.ToolBarButton;
import com.uc.toolbar.ToolBarListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ViewFileMaintain extends RelativeLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, MenuParams, ToolBarListener, ThemeChangeListener {
	
	/**
	 * Shows toasts from item clicks, such as the prompt when the parent entry is tapped at the top
	 * directory.
	 */
	ToastSender toaster = new ToastSender(getContext());
	private RelativeLayout contentLayout;
	/**
	 * Replaced as a whole each time the view switches between a GridView and a ListView; null
	 * while no file view is attached.
	 */
	private AdapterView fileView;
	/**
	 * Starts as MODE_LIST, so init's call to applyShowType builds the list view first; the tool
	 * bar's list and grid actions update it after each switch.
	 */
	private int showType = MODE_LIST;

	BarLayout toolBar;
	AdapterFile fileAdapter;
	/**
	 * Set by onItemLongClick and read later by the menu handler and by the rename, delete and info
	 * dialogs, so it must stay set until those run.
	 */
	FileItem selectedItem;
	private File currentDir;
	private boolean selecting = false;
	private View selectedView = null;
	
	Dialog progressDialog = null;
	private static final int STATE_IDLE = 0;
	private static final int STATE_COPY = 1;
	private static final int STATE_MOVE = 2;

	private static final int FLAG_FOUR = 4;

	/**
	 * STATE_COPY or STATE_MOVE is set by the copy or move action and tells pasteFile which
	 * operation to run; paste resets it to STATE_IDLE.
	 */
	private int state = STATE_IDLE;
	private ToolBarButton newFolderButton;
	private ToolBarButton backButton;
	/**
	 * Created lazily; the copy and move actions clear it and then add at most the one selected
	 * file, and paste reads only element 0.
	 */
	private Vector clipboard;

	private ToolBarButton listButton;
	private ToolBarButton gridButton;
	private int highlightColor = 0xFF2986DA;
	
	private static final int SHOW_TYPE_GRID_ALT = 0;
	private static final int SHOW_TYPE_LIST_ALT = 1;
	private static final int SHOW_TYPE_OTHER = 2;
	
	private static final String SHOW_TYPE_KEY = "show_type";
	private static final int MODE_GRID = 0;
	private static final int MODE_LIST = 1;

	private static final String TEMP_VECTOR_KEY = "file_vector_temp";
	private static final String EDIT_STATE_KEY = "file_edit_state";
	private static final String SELECTING_KEY = "file_selecting";
	public static final String FILE_SHOW_TYPE_KEY = "file_show_type";
	public static final String PREF_FILE_SHOW_TYPE = "pref_file_show_type";
	private static final String ROOT_TEMP_KEY = "file_root_temp";
	
	public static final int DEFAULT_SIZE = 240;
	
	private int lastPosition = -1;

	/**
	 * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
	 * constructed the view; CopyThread relies on this to touch dialogs and the adapter from its
	 * worker thread.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0: // 显示复制进度框
					showProgressDialog();
					break;
				case 1: // 复制结束，关闭进度框，刷新显示
					if(progressDialog != null) {
						progressDialog.dismiss();
					}
					fileAdapter.refresh();
					break;
				case 2: // 复制失败，关闭进度框，提示失败
					if(progressDialog != null) {
						progressDialog.dismiss();
					}
					fileAdapter.refresh();
					Toast.makeText(getContext(), R.string.copyfailed, Toast.LENGTH_SHORT).show();
					break;
				case FLAG_FOUR: // toggle the soft keyboard
					InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					break;
			}
		}
	};
	
	public ViewFileMaintain(Context context) {
		super(context);
		init(context);
	}
	
	public ViewFileMaintain(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewFileMaintain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent and then added as the only direct child, so later
		// findViewById calls on this view search inside it.
		contentLayout = (RelativeLayout)inflater.inflate(R.layout.screen_file, null);
		addView(contentLayout);
		
		// Must run after addView, because initToolBar finds the bar inside contentLayout, and
		// before the storage check, because showNoStorageView and the show methods use the tool
		// bar buttons.
		initToolBar();
		
		boolean flag = false;
		if(flag && "" != null) {
			
		} else {
			String path = "/sdcard/"; // 默认目录定为/sdcard/
			// The path is normalised by File to "/sdcard"; navigateToParent uses the same prefix
			// as the upper limit for going up.
			currentDir = new File(path);
			if (currentDir.exists()
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
				fileAdapter = new AdapterFile();
				fileAdapter.setDirectory(currentDir);
				setPathLabel(currentDir.getPath());
				applyShowType();
				// The theme listener is registered only when storage is mounted; onThemeChanged
				// then rebuilds the file view with the current theme colours.
				ThemeManager.getInstance().addListener(this);
				onThemeChanged();
			} else {
				showNoStorageView();
			}
		}
	}

	/**
	 * The OK action copies sourceFile into targetPath, overwriting what is there, then deletes the
	 * source, so the pair works as a forced move; Cancel leaves both files untouched.
	 */
	private Dialog createConflictDialog(final Context context,
			final File sourceFile, final String targetPath) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(R.string.overwrite_title);
		builder.setMessage(R.string.overwriteprompt);
		builder.setPositiveButton(R.string._ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FileOps.copyOverwrite(sourceFile, targetPath);
				FileOps.deleteFile(sourceFile);
				fileAdapter.refresh();
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});
		
		return builder.create();
	}

	/**
	 * 提示安装插件包
	 * 
	 * @param path
	 *            插件包路径
	 */
	private void showApkInstallDialog(final String path) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(getContext());
		builder.setTitle(R.string.filetip);
		builder.setCancelable(false);
		builder.setMessage(R.string.installupp);
		builder.setPositiveButton(R.string.install,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Hands the absolute path of the ".upp" file to ApkInstaller; the dialog
						// cannot be dismissed with Back because it is not cancelable.
						ApkInstaller.install(getContext(), path);
					}
				}).setNegativeButton(R.string.install_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * 返回上一级目录
	 */
	private boolean navigateToParent() {
		// Returns true only when the view actually moved up a level. Example: from "/sdcard/music"
		// the parent "/sdcard" passes the checks; from "/sdcard" the parent "/" fails the
		// "/sdcard" prefix test and the result is false.
		boolean result = false;
		if (null != fileAdapter
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			File dir = fileAdapter.getCurrentDir();
			if (null != dir) {
				File parent = dir.getParentFile();
				
				if (null != parent && parent.exists()
						&& parent.getPath().startsWith("/sdcard")) {
					// The adapter, the currentDir field and the path label are updated together so
					// that they agree on the shown directory.
					fileAdapter.setDirectory(parent);
					currentDir = parent;
					setPathLabel(parent.getPath());
					result = true;
				}
			}
		}
		return result;
	}
	
	private Dialog createNewFolderDialog(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		View v = inflater.inflate(R.layout.input_newfolder_name, null);
		final EditText etv = (EditText)v.findViewById(R.id.filename_et);
		TextView tv = (TextView)v.findViewById(R.id.newfoldername_tv);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));
		builder.setTitle(getResources().getString(R.string.newfolder));
		builder.setCustomView(v);
		builder.setPositiveButton(R.string.createfolder,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// The name is trimmed before validation, so leading or trailing spaces
						// never reach the folder path.
						String name = etv.getText().toString().trim();
						String error = StringUtils.validateName(name);
						if (null != error) {
							Toast.makeText(context, error,
									Toast.LENGTH_SHORT).show();
						} else {
							// The folder is created in the adapter's current directory, e.g.
							// current "/sdcard" and name "docs" gives "/sdcard/docs"; 0 means
							// success.
							int result = FileOps.createFolder(fileAdapter
									.getCurrentDir().getPath()
									+ "/" + name);
							if(result == 0) {
								fileAdapter.refresh();
								dialog.dismiss();
							} else { // 创建不成功
								// The typed name is written back to the field; for result 2 (too
								// long) the dialog is not dismissed here, so the user can shorten
								// the name.
								etv.setText(name);
								if(2 == result) {
									Toast.makeText(context, R.string.foldernametoolong, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, R.string.foldernameillegal, Toast.LENGTH_SHORT).show();

									dialog.dismiss();
								}
							}
						}
					}
				}).setNegativeButton(R.string.create_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}
	
	/**
	 * destDir is the clipboard entry, so it is the source, while dir, the current directory, is
	 * the destination. Every path returns null, so callers get nothing back.
	 */
	private File pasteFile(File destDir) {
		File dir = fileAdapter.getCurrentDir();
		switch(state) {
			case STATE_COPY: // copy-paste操作
				if (destDir != null && destDir.isDirectory()) {
					// Refuses to paste a directory into itself or into one of its descendants.
					// Example: source "/sdcard/a" with current dir "/sdcard/a/b" matches
					// "/sdcard/a/". Adding the separator keeps "/sdcard/ab" from matching.
					if (dir.getAbsolutePath().equals(destDir.getAbsolutePath())
							|| dir.getAbsolutePath().startsWith(destDir.getAbsolutePath() + File.separator)) { // 非法操作，不能自己复制自己
						Toast.makeText(getContext(), R.string.copy_prompt,
								Toast.LENGTH_SHORT).show();
						return null;
					}
				}
				// The copy runs on a background thread, so this method returns before it finishes;
				// the progress dialog and the refresh come later through handler.
				CopyThread copy = new CopyThread(this, destDir, dir.getPath());
				copy.start();
				break;
			case STATE_MOVE:
				if (destDir != null && destDir.isDirectory()) {
					if (dir.getAbsolutePath().equals(destDir.getAbsolutePath())
							|| dir.getAbsolutePath().startsWith(destDir.getAbsolutePath() + File.separator)) { // 非法操作，不能自己复制自己
						Toast.makeText(getContext(), R.string.move_prompt,
								Toast.LENGTH_SHORT).show();
						return null;
					}
				}
				// A source whose parent is already the current directory is left where it is.
				if(null != destDir && destDir.getParentFile().equals(dir)) {
					return null;
				}
				// Code 2 opens the overwrite dialog, and the move finishes there only if the user
				// confirms. Code 0 runs the delete branch below unless the target path equals the
				// source. Code 7 shows a failure toast.
				int code = FileOps.checkTarget(destDir, dir.getPath());
				if(code == 2) {
					Dialog dialog = createConflictDialog(getContext(), destDir, dir.getPath());
					dialog.show();
				}
				if(code == 0) {
					String targetFile = dir.getPath() + "/" + destDir.getName();
					boolean isSelf = destDir.getAbsolutePath().equals(targetFile);
					if(!isSelf) {
						// deleteFile results 6 and 7 both produce the same failure toast; any
						// other result is silent.
						int failed = FileOps.deleteFile(destDir);
						if(failed == 6) {
							Toast.makeText(getContext(), R.string.operation_failed,
									Toast.LENGTH_SHORT).show();
						} else if(failed == 7) {
							Toast.makeText(getContext(), R.string.operation_failed,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						return null;
					}
				} else if(code == 7) {
					Toast.makeText(getContext(), R.string.operation_failed,
							Toast.LENGTH_SHORT).show();
				}
				
				break;
		}
		// Resets the adapter to the current directory so the listing is reloaded after a move; for
		// a copy the finish message refreshes the list again later.
		fileAdapter.setDirectory(dir);
		return null;
	}
	
	private void setPathLabel(String path) {
		TextView tv = (TextView)findViewById(R.id.file_path);
		// The label is missing after showNoStorageView removes it, hence the null check.
		if (tv != null)
			tv.setText(path);
	}
	
	private Dialog createRenameDialog(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(R.string.rename);
		View v = inflater.inflate(R.layout.input_newfolder_name, null);
		TextView tv = (TextView)v.findViewById(R.id.newfoldername_tv);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));
		final EditText etv = (EditText) v.findViewById(R.id.filename_et);
		// The file is captured when the dialog is built, so the rename still applies to this file
		// if selectedItem changes before OK is pressed.
		final File file = selectedItem.file;
		builder.setCustomView(v);
		if (null != selectedItem) {
			etv.setText(selectedItem.file.getName());
			// Selects the whole current name so that typing replaces it.
			etv.setSelection(0, etv.length());
		}

		builder.setPositiveButton(R.string._ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String name = etv.getText().toString();
				String error = StringUtils.validateName(name);
				if (null != error) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				} else {
					// renameFile result 0 refreshes the list and 2 reports an existing name. For
					// any other result, an unwritable file gets the generic failure toast and a
					// writable one gets the existing-name toast.
					int renameFlag = FileOps.renameFile(file, name);
					if(2 == renameFlag) {
						Toast.makeText(context, R.string.existrename,
								Toast.LENGTH_SHORT).show();
					} else if(renameFlag == 0) {
						fileAdapter.refresh();
					} else {
						if(!file.canWrite()) {
							Toast.makeText(context, R.string.operation_failed,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.existrename,
									Toast.LENGTH_SHORT).show();
						}
					}
					// Runs after any outcome that passed validation; a validation error returns
					// without clearing the highlight.
					clearSelectedView();
				}
			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						clearSelectedView();
					}
				});
		return builder.create();
	}

	private Dialog createDeleteDialog(Context context) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		ThemeManager tm = ThemeManager.getInstance();
		builder.setTitle(R.string.delete);
		String message = tm.getString(R.string.deletefilemessage);
		if (null != selectedItem && null != selectedItem.file) {
			// The prompt depends on the entry kind, and the quoted name is appended. For a file
			// "a.txt" the message ends with "\"a.txt\"?".
			message = selectedItem.file.isDirectory() ? tm.getString(R.string.delete_dir)
					: tm.getString(R.string.deletefilemessage);
			message += "\"" + selectedItem.file.getName() + "\"?";
		}
		builder.setMessage(message);
		builder.setPositiveButton(R.string._ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				clearSelectedView();
				if (null != selectedItem) {
					int failed = FileOps.deleteFile(selectedItem.file);
					if(failed == 6) {
						Toast.makeText(getContext(), R.string.operation_failed,
								Toast.LENGTH_SHORT).show();
					} else if(failed == 7) {
						Toast.makeText(getContext(), R.string.operation_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Refreshes even when the delete failed, so the listing always reflects what is on
				// disk.
				fileAdapter.refresh();
			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						clearSelectedView();
					}
				});
		return builder.create();
	}

	private Dialog createFileInfoDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(R.string.info);
		View v = inflater.inflate(R.layout.file_info, null);
		TextView tv = (TextView) v.findViewById(R.id.path_hint);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));
		tv = (TextView) v.findViewById(R.id.info_path);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));
		tv = (TextView) v.findViewById(R.id.time_hint);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));
		tv = (TextView) v.findViewById(R.id.info_time);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));
		tv = (TextView) v.findViewById(R.id.size_hint);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));
		tv = (TextView) v.findViewById(R.id.info_size);
		tv.setTextColor(ThemeManager.getInstance().getColor(82));

		builder.setCustomView(v);
		if (null != selectedItem && null != selectedItem.file) {
			TextView sizeTv = (TextView) v.findViewById(R.id.info_size);
			DecimalFormat df = new DecimalFormat("0.##"); 
			// FileOps.getSize is given 0.0F as its starting value, and its result is treated as a
			// byte count by the unit loop below.
			float fileSize = FileOps.getSize(selectedItem.file, 0.0F);
			int index=0;
			// Divides by 1024 while the value is above 1000 and counts the steps to pick a unit.
			// Example: 1536000 becomes 1500 and then about 1.4648, so index 2 and "1.46" with
			// SIZE_UNITS[2].
			while(fileSize > 1000) {
				fileSize /= 1024;
				index++;
			}
			sizeTv.setText(df.format(fileSize) + AdapterFile.SIZE_UNITS[index]);
			TextView pathTv = (TextView) v.findViewById(R.id.info_path);
			pathTv.setText(selectedItem.file.getPath());
			TextView timeTv = (TextView) v.findViewById(R.id.info_time);
			// Pattern yyyy-MM-dd HH:mm gives the last-modified time on a 24-hour clock with minute
			// precision.
			timeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(selectedItem.file.lastModified())));
		}
		builder.setPositiveButton(R.string._ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						clearSelectedView();
					}
				});
		return builder.create();
	}

	private void showGridView() {
		// The old AdapterView is detached before a new one is built, so at most one file view is
		// in contentLayout.
		if (fileView != null) {
			contentLayout.removeView(fileView);
			fileView = null;
		}
		fileView = new GridView(getContext());
		// The grid and list views get the same id, so code that looks the view up by id works in
		// either mode.
		fileView.setId(1048577);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.addRule(BELOW, R.id.file_path);
		lp.addRule(ABOVE, R.id.file_tools);
		fileView.setLayoutParams(lp);
		GridView gv = (GridView) fileView;
		// The selector uses one theme drawable for the pressed state and another for the focused
		// state; other states draw nothing.
		StateListDrawable gridBtnDrawable = new StateListDrawable();
		gridBtnDrawable.addState(new int[] { android.R.attr.state_pressed },
				ThemeManager.getInstance().getDrawable(10109));
		gridBtnDrawable
				.addState(new int[] { android.R.attr.state_focused },
						ThemeManager.getInstance().getDrawable(10110));
		gv.setSelector(gridBtnDrawable);
		gv.setNumColumns(GridView.AUTO_FIT);
		gv.setColumnWidth((int)getResources().getDimension(R.dimen.grid_column_width));
		gv.setVerticalSpacing(10);
		gv.setHorizontalSpacing(10);
		gv.setPadding(5, 5, 5, 5);
		int defaultColor = ThemeManager.getInstance().getColor(50);
		gv.setBackgroundColor(defaultColor);
		// The cache colour hint matches the background so that scrolling draws the same colour as
		// the view.
		gv.setCacheColorHint(defaultColor);
		
		// Falls back to an adapter on /sdcard so that the new view always has one; otherwise the
		// existing adapter is reused, and the current directory survives the switch.
		if(fileAdapter == null) {
			File path = new File("/sdcard/");
			fileAdapter = new AdapterFile();
			fileAdapter.setDirectory(path);
		}
		// Tells the shared adapter to build grid cells; showListView passes 1 for list rows.
		fileAdapter.setType(0);
		fileView.setAdapter(fileAdapter);
		fileView.setOnItemClickListener(this);
		fileView.setOnItemLongClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ABOVE, R.id.file_tools);
		contentLayout.addView(fileView, params);
		listButton.setVisibility(2);
		gridButton.setVisibility(2);
		toolBar.relayout();
		
		// Remembers the chosen mode in the default shared preferences; commit writes it at once.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		preferences.edit().putInt(PREF_FILE_SHOW_TYPE, SHOW_TYPE_GRID_ALT).commit();
	}

	private void showListView() {
		if (fileView != null) {
			contentLayout.removeView(fileView);
			fileView = null;
		}
		fileView = new ListView(getContext());
		fileView.setId(1048577);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.addRule(BELOW, R.id.file_path);
		lp.addRule(ABOVE, R.id.file_tools);
		fileView.setLayoutParams(lp);
		ListView lv = (ListView) fileView;
		lv.setDivider(new ColorDrawable(ThemeManager.getInstance().getColor(112)));
		lv.setDividerHeight(1);
		lv.setPadding(0, 0, 0, 0);
		int defaultColor = ThemeManager.getInstance().getColor(150);
		lv.setBackgroundColor(defaultColor);
		lv.setCacheColorHint(defaultColor);
		if(fileAdapter == null) {
			File path = new File("/sdcard/");
			fileAdapter = new AdapterFile();
			fileAdapter.setDirectory(path);
		}
		fileAdapter.setType(1);
		fileView.setAdapter(fileAdapter);
		((ListView) fileView).setSelector(ThemeManager.getInstance().getDrawable(10178));
		fileView.setOnItemClickListener(this);
		fileView.setOnItemLongClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ABOVE, R.id.file_tools);
		contentLayout.addView(fileView, params);
		listButton.setVisibility(2);
		gridButton.setVisibility(2);
		toolBar.relayout();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		preferences.edit().putInt(PREF_FILE_SHOW_TYPE, SHOW_TYPE_LIST_ALT).commit();
	}

	/**
	 * Removes the highlight from the stored row view and forgets it. Every dialog action calls
	 * this on both confirm and cancel.
	 */
	final void clearSelectedView() {
		if (null != selectedView) {
			selectedView.setBackgroundDrawable(null);
		}
		selectedView = null;
	}

	private void initToolBar() {
		
		toolBar = (BarLayout)findViewById(R.id.file_tools);
		ThemeManager tm = ThemeManager.getInstance();
		// Sizes for the bar height, tab width, button text size and top padding come from the
		// theme's dimensions, so a theme can resize the bar.
		int tabDrawableId = tm.getDimen(R.dimen.file_tools_bar_height);
		int tabDrawableLeftId = tm.getDimen(R.dimen.bar_tab_width);
		int toolbarTxtColorId = tm.getDimen(R.dimen.toolbar_text_size);
		int btnPaddingTopId = tm.getDimen(R.dimen.default_padding_top);
		toolBar.tabBar.setSize(tabDrawableId, tabDrawableLeftId);
		Resources res = getResources();

		int btnPadBot = 4;
		
		// The first argument, a string resource id, is the id that onToolBarClick receives, which
		// is why that method switches on R.string values.
		newFolderButton = new ToolBarButton(R.string.folder_creat, 0, 0);
		newFolderButton.setIconSize(0, 0);
		newFolderButton.setTextSize(toolbarTxtColorId);
		newFolderButton.setText(res.getString(R.string.folder_creat));
		newFolderButton.setPadding(0, btnPaddingTopId, 0, btnPadBot);
		newFolderButton.setEnabled(true);
		toolBar.addItem(newFolderButton);

		listButton = new ToolBarButton(R.string.list, 0, 0);
		listButton.setIconSize(0, 0);
		listButton.setTextSize(toolbarTxtColorId);
		listButton.setText(res.getString(R.string.list));
		listButton.setPadding(0, btnPaddingTopId, 0, btnPadBot);
		listButton.setEnabled(true);
		toolBar.addItem(listButton);
		listButton.setVisibility(2);

		gridButton = new ToolBarButton(R.string.grid, 0, 0);
		gridButton.setIconSize(0, 0);
		gridButton.setTextSize(toolbarTxtColorId);
		gridButton.setText(res.getString(R.string.grid));
		gridButton.setPadding(0, btnPaddingTopId, 0, btnPadBot);
		gridButton.setEnabled(true);
		toolBar.addItem(gridButton);
		gridButton.setVisibility(2);

		backButton = new ToolBarButton(R.string.back, 0, 0);
		backButton.setIconSize(0, 0);
		backButton.setTextSize(toolbarTxtColorId);
		backButton.setText(res.getString(R.string.back));
		backButton.setPadding(0, btnPaddingTopId, 0, btnPadBot);
		backButton.setEnabled(true);
		toolBar.addItem(backButton);

		toolBar.relayout();
		toolBar.updateTheme();
		
		// The listener is set last, after the buttons exist and the bar is laid out, so clicks
		// only ever arrive on a complete bar.
		toolBar.setToolBarListener(this);

	}

	public void refreshTheme() {
		View v = findViewById(R.id.file_path);
		if (null != v) {
			// Assumes the view with id file_path is a TitleBarTextView; the null check covers the
			// case where showNoStorageView has removed it.
			TitleBarTextView tv = (TitleBarTextView) v;
			tv.updateTheme();
		}

		TextView emptyView = (TextView) findViewById(R.id.empty_view);
		ThemeManager tm = ThemeManager.getInstance();
		if (null != tm && null != emptyView) {
			// The text colour is the same in both modes; only the background changes, black in
			// night mode and white otherwise.
			if (ActivityBrowser.isNightMode()) {
				emptyView.setTextColor(tm.getColor(107));
				emptyView.setBackgroundColor(0xFF000000);
			} else {
				emptyView.setTextColor(tm.getColor(107));
				emptyView.setBackgroundColor(0xFFFFFFFF);
			}
		}

	}
	
	/**
	 * Handles the actions of the file context menu.
	 */
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 458753: { // paste
				// Only a non-empty clipboard triggers the paste; paste then empties the clipboard
				// and returns to idle, so each copy or move can be pasted once.
				if(null != clipboard && clipboard.size() > 0) {
					pasteFile( (File) clipboard.elementAt(0) );
					clipboard.clear();
					state = STATE_IDLE; // 恢复初始状态
				}
				clearSelectedView();
				break;
			}
			case 462849: { // copy
				if(null == clipboard) {
					clipboard = new Vector();
				}
				clipboard.clear();
				if(null != selectedItem) {
					// With no selection, the clipboard stays empty but state still changes, and a
					// later paste does nothing.
					clipboard.add(selectedItem.file);
				}
				state = STATE_COPY;
				clearSelectedView();
				break;
			}
			case 462850: { // move
				if(null == clipboard) {
					clipboard = new Vector();
				}
				clipboard.clear();
				if(null != selectedItem) {
					clipboard.add(selectedItem.file);
				}
				state = STATE_MOVE;
				clearSelectedView();
				break;
			}
			// Each action has two ids. showItemMenu shows one id of each pair for directories and
			// the other for files, so a user sees one rename and one delete item.
			case 462851:
			case 462853: { // rename
				Dialog dialog = createRenameDialog(getContext());
				dialog.show();
				// On SDK 11 and below, a delayed FLAG_FOUR message toggles the soft keyboard 300
				// ms later so the name field can be typed in.
				if(Build.VERSION.SDK_INT <= 11) {
					handler.sendEmptyMessageDelayed(FLAG_FOUR, 300);
				}
				break;
			}
			case 462852:
			case 462854:{ // delete
				createDeleteDialog(getContext()).show();
				break;
			}
			case 462855: { // info
				createFileInfoDialog(getContext()).show();
				break;
			}
		}
		return true;
	}
	
	/**
	 * fItem is not read; the method works from selectedItem, which onItemLongClick sets just
	 * before calling it. As written here getContextMenu returns null, so the body runs only when
	 * an override supplies a menu.
	 */
	public void showItemMenu(FileItem fItem) {
		PopupMenu menu = getContextMenu();
		if (menu != null) {
			MenuUtils.inflateMenu(getContext(), MenuIds.FILE_CONTEXT, menu);
			// Type -2 marks the parent-directory entry, and its whole action group is hidden.
			if(selectedItem.type == -2) {
				menu.setGroupVisible(462848, false);
			}
			// Paste is hidden until a copy or move has filled the clipboard.
			if(null == clipboard || clipboard.size() == 0) {
				menu.findItem(458753).setVisible(false);
			}
			if(null == selectedItem.file) {
				menu.findItem(462854).setVisible(false);
				menu.findItem(462853).setVisible(false);
				menu.findItem(462852).setVisible(false);
				menu.findItem(462851).setVisible(false);
			} else if(selectedItem.file.isDirectory()) { // 文件夹
				menu.findItem(462854).setVisible(true);
				menu.findItem(462853).setVisible(true);
				menu.findItem(462852).setVisible(false);
				menu.findItem(462851).setVisible(false);
			} else {
				menu.findItem(462854).setVisible(false);
				menu.findItem(462853).setVisible(false);
				menu.findItem(462852).setVisible(true);
				menu.findItem(462851).setVisible(true);
			}
		}
	}
	
	public PopupMenu getContextMenu() {
		return null;
	}
	
	@Override
	public void onToolBarClick(TabContent tabContent, int id) {
		switch (id) {
		case R.string.back:
			// At the top directory, Back hands control to ModelBrowser instead of moving up.
			if (!navigateToParent()) {
				ModelBrowser.getInstance().postMessage(172);
			}
			break;
		case R.string.folder_creat:
			Dialog dialog = createNewFolderDialog(getContext());
			dialog.show();
			if(Build.VERSION.SDK_INT <= 11) {
				handler.sendEmptyMessageDelayed(FLAG_FOUR, 300);
			}
			break;
		case R.string.list:
			// The view is rebuilt before showType is updated, so a later theme change rebuilds the
			// same mode.
			showListView();
			showType = MODE_LIST;
			break;
		case R.string.grid:
			showGridView();
			showType = MODE_GRID;
			break;
		}
		
	}

	@Override
	public void onThemeChanged() {
		// Colours and selectors are read from the theme only while a view is built, so the file
		// view is recreated to pick up the new theme.
		refreshTheme();
		
		if(showType == MODE_LIST) {
			showListView();
		} else if(showType == MODE_GRID) {
			showGridView();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Reads the entry through fileView, which is backed by the same adapter that
		// onItemLongClick reads through fileAdapter.
		FileItem item = (FileItem) fileView.getItemAtPosition(position);
		if(item.type == -2) { // 回到上一层目录
			if(!navigateToParent()) {
				toaster.showToast(R.string.isroot); // 如果位于根目录，给出提示
			}
		} else {
			// Opening a directory updates the adapter, currentDir and the label together, the same
			// way navigateToParent does.
			if (item.file.isDirectory()) {
				fileAdapter.setDirectory(item.file);
				currentDir = item.file;
				setPathLabel(item.file.getPath());
			} else {
				// Files ending in ".upp" go to the install prompt; every other file is opened as a
				// URL.
				if(item.file.getName().endsWith(".upp")) {
					showApkInstallDialog(item.file.getAbsolutePath());
				} else {
					String url = item.file.toURI().toString();
					if(url.startsWith("file:/")) {
						url = "file:///" + url.substring(6); // three slashes after the scheme
					}
					FileOpener.open(getContext(), url, item.type);
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		selectedItem = (FileItem) fileAdapter.getItem(position);
		showItemMenu(selectedItem);
		// Returns false, so the long press is not reported as consumed.
		return false;
	}

	public void showNoStorageView() {
		if (null != fileView) {
			contentLayout.removeView(fileView);
			fileView = null;
		}
		// Back stays enabled so the user can still leave the screen; folder creation and view
		// switching are disabled because there is no directory to show.
		newFolderButton.setEnabled(false);
		listButton.setEnabled(false);
		gridButton.setEnabled(false);
		
		TextView currentDirView = (TextView) findViewById(R.id.file_path);
		// The path label is removed from the layout, so later findViewById calls for it return
		// null; setPathLabel and refreshTheme check for that.
		contentLayout.removeView(currentDirView);

		TextView emptyView = (TextView) findViewById(R.id.empty_view);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.bringToFront();
	}

	public void applyShowType() {
		// Any value other than MODE_LIST falls back to the grid. The chosen mode is also recorded
		// in the app settings as "0" for grid or "1" for list.
		switch (showType) {
		case MODE_GRID:
			showGridView();
			AppEnvironment.getInstance().getSettings().putString(FILE_SHOW_TYPE_KEY,"0");
			break;
		case MODE_LIST:
			showListView();
			AppEnvironment.getInstance().getSettings().putString(FILE_SHOW_TYPE_KEY,"1");
			break;
		default:
			showGridView();
			AppEnvironment.getInstance().getSettings().putString(FILE_SHOW_TYPE_KEY,"0");
			break;
		}
	}

	public void showProgressDialog()
	{
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(getContext());
		builder.setTitle(R.string.loading);
		View view = LayoutInflater.from(getContext()).
		inflate(R.layout.readpackage, null);
		TextView tv=(TextView)view.findViewById(R.id.indeterminate_tv);
		tv.setText(ThemeManager.getInstance().getString(R.string.progressmsg));
		builder.setCustomView(view);
		builder.setCancelable(false);
		// Kept in a field so that the finish and failure messages in handler can dismiss it. It is
		// not cancelable, so it stays up until one of those messages arrives.
		progressDialog = builder.create();
		progressDialog.show();
	}

	/**
	 * Runs FileOps.copyFile off the UI thread and reports only through owner.handler, which runs
	 * on the view's own thread.
	 */
	static class CopyThread extends Thread
	{
		File sourceFile;
		String targetPath;
		
		final ViewFileMaintain owner;
		
		public CopyThread(final ViewFileMaintain owner, File source, String target) {
			super();
			this.owner = owner;
			sourceFile = source;
			targetPath = target;
		}
		
		@Override
		public void run()
		{
			// The show-progress message is queued before the copy starts, so the dialog comes up
			// ahead of the finish message.
			owner.handler.sendMessage(owner.handler.obtainMessage(0));
			int result = FileOps.copyFile(sourceFile, targetPath);
			// Result 4 counts as failure and queues the failure message; the finish message below
			// is still sent, so on failure both run in that order.
			if(4 == result) {
				owner.handler.sendMessage(owner.handler.obtainMessage(2));
			}
			owner.handler.sendMessage(owner.handler.obtainMessage(1));
		}
	}
}
