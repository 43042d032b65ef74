/*
 * Browses external storage under /sdcard in a list or grid, and copies, cuts, pastes, renames,
 * deletes, creates and inspects files through long-press context menus and dialogs. A long press
 * sets selectedItem and highlights the view; menu items fill a one-entry clipboard and set state,
 * and paste runs pasteTo, which either moves the file at once for a cut or starts CopyThread for a
 * copy. The static helpers return the SUCCESS/ERROR codes that the dialog listeners read. The
 * handler carries copy-thread results and delayed keyboard requests back to the UI, and the
 * directory, clipboard, mode, view type and selection are saved in the bundle and restored when
 * the activity is recreated.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.FileOpener;

import com.uc.diagnostics.MenuPopulator;
import com.uc.diagnostics.ReportCodes;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 文件管理：浏览目录，复制、剪切、粘贴、重命名、删除文件和目录，新建目录，查看属性。
 */
public class ActivityFileMaintain extends ActivityWithUCMenu implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		OnItemSelectListener, SkinEventListener {
	/**
	 * Result codes shared by the file helpers. Each error is SUCCESS plus a fixed offset, and
	 * several dialog handlers and CopyThread compare results against these values.
	 */
	public static final int SUCCESS = 0;
	/** 找不到 */
	public static final int ERROR_NOT_FOUND = SUCCESS + 1;
	/** 已存在，不能执行操作 */
	public static final int ERROR_EXISTS = SUCCESS + 2;
	/** 创建目录失败 */
	public static final int ERROR_MKDIR = SUCCESS + 3;
	/** 复制失败 */
	public static final int ERROR_COPY = SUCCESS + 4;
	/** 输入输出错误 */
	public static final int ERROR_IO = SUCCESS + 5;
	/** 一部分失败 */
	public static final int ERROR_PARTIAL = SUCCESS + 6;
	/** 文件只读 */
	public static final int ERROR_READ_ONLY = SUCCESS + 7;

	/**
	 * Clipboard modes reuse result-code values (none 0, copy 1, cut 2); only equality matters, in
	 * pasteTo's switch and in the saved bundle.
	 */
	private static final int STATE_NONE = SUCCESS;
	private static final int STATE_COPY = ERROR_NOT_FOUND;
	private static final int STATE_CUT = ERROR_EXISTS;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate; KEY_SHOW_TYPE further
	 * down belongs to the same set.
	 */
	private static final String KEY_EDIT_STATE = "file_edit_state";
	private static final String KEY_VECTOR_TEMP = "file_vector_temp";
	
	private static final String KEY_ROOT_TEMP = "file_root_temp";
	private static final String KEY_SELECTING = "file_selecting";
	

	/**
	 * Key under which applyShowType mirrors the view type as a string into PageManager's
	 * preference keys, apart from the int kept under PREF_SHOW_TYPE.
	 */
	public static final String PREF_SHOW_TYPE_KEY = "file_show_type";

	/**
	 * Byte limit for a name. The rename and new-folder handlers check against it.
	 */
	public static final int MAX_NAME_BYTES = 240;

	/**
	 * Current ListView or GridView; showListView and showGridView replace it and move the
	 * context-menu registration with it, and showNoStorageView sets it to null.
	 */
	private AdapterView fileView;
	/**
	 * Package-visible so the dialog listeners and the handler can call refresh() on it.
	 */
	AdapterFile fileAdapter;
	private RelativeLayout rootLayout;
	/**
	 * Bottom bar that holds the four labels built in initBottomBar.
	 */
	private BarLayout toolBar;

	private Label newFolderButton;
	private Label backButton;
	private Label listButton;
	private Label gridButton;

	/**
	 * View types; these are also the values stored under PREF_SHOW_TYPE and passed to
	 * AdapterFile.setType.
	 */
	private static final int SHOW_GRID = 0;
	private static final int SHOW_LIST = 1;

	/** 当前列出的目录。 */
	private File currentDir;
	/** 复制板。 */
	private Vector clipboard;
	/** 当前的状态。 */
	private int state = STATE_NONE;

	private boolean loaded = false;

	/**
	 * Item view whose background onItemLongClick replaced; clearHighlight resets it and sets this
	 * field back to null.
	 */
	private View highlightedView = null;

	private int normalColor = 0xFF2986DA;
	private int whiteColor = 0xFFFFFFFF;

	/**
	 * SharedPreferences key holding the view type as an int; onCreate reads it with SHOW_LIST as
	 * the default, and the two show methods write it.
	 */
	public static final String PREF_SHOW_TYPE = "pref_file_show_type";

	/**
	 * Item last long-pressed; the clipboard, rename, delete and properties actions act on it, and
	 * onCreate rebuilds it from the saved path.
	 */
	FileItem selectedItem;

	/**
	 * Handler message codes; the values must match the cases in ActivityFileMaintain$13, and
	 * CopyThread posts 0, 1 and 2 as raw numbers.
	 */
	private static final int MSG_SHOW_PROGRESS_DIALOG = 0;
	private static final int MSG_CANCEL_PROGRESS_DIALOG = 1;
	private static final int MSG_UI_FAILED = 2;
	private static final int MSG_TOGGLE_INPUT = 4;

	/**
	 * A Handler built with no looper argument binds to the thread that creates the activity, so
	 * work posted from CopyThread runs there.
	 */
	Handler handler = new ActivityFileMaintain$13(this);

	private static final String KEY_SHOW_TYPE = "show_type";

	private int showType;
	/**
	 * Set only by showProgressDialog; the handler checks it for null before dismissing.
	 */
	Dialog progressDialog = null;

	/**
	 * Does nothing; the toolbar reports its items through onItemSelected instead.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Dispatches the context-menu ids for paste, copy, cut, rename, delete and properties; the
	 * superclass runs first and its result is returned unchanged.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = super.onContextItemSelected(item);
		// Paste hands the single clipboard entry to pasteTo, then empties the clipboard and resets
		// state, so each copy or cut can be pasted only once.
		if (item.getItemId() == 458753) {
			if (clipboard != null && clipboard.size() > 0) {
				this.pasteTo((File) clipboard.elementAt(0));
				clipboard.clear();
				state = STATE_NONE;
			}
			clearHighlight();
		} else if (item.getItemId() == 462849) {
			// Copy keeps at most one entry; clearing first replaces any earlier copy or cut.
			if (null == clipboard) {
				clipboard = new Vector();
			}
			clipboard.clear();

			if (selectedItem != null) {
				clipboard.add(selectedItem.file);
			}
			// The mode changes even with no selected item, which leaves an empty clipboard that
			// paste then ignores.
			state = STATE_COPY;
			clearHighlight();
		} else if (item.getItemId() == 462850) {
			// Cut fills the clipboard like copy, but STATE_CUT makes pasteTo remove the source
			// after copying it.
			if (null == clipboard) {
				clipboard = new Vector();
			}
			clipboard.clear();

			if (selectedItem != null) {
				clipboard.add(selectedItem.file);
			}
			state = STATE_CUT;
			clearHighlight();
		} else if (item.getItemId() == 462851
				|| item.getItemId() == 462853) {
			// The file and folder rename ids open the same dialog; the handler toggles the
			// keyboard once the delay has passed.
			buildRenameDialog(ActivityFileMaintain.this).show();
			// 延迟弹出软键盘
			handler
					.sendEmptyMessageDelayed(MSG_TOGGLE_INPUT,
							300L);
		} else if (item.getItemId() == 462852
				|| item.getItemId() == 462854) {
			// The file and folder delete ids open the same confirmation.
			buildDeleteDialog(ActivityFileMaintain.this).show();
		} else if (item.getItemId() == 462855) {
			buildPropertiesDialog(ActivityFileMaintain.this).show();
		}

		return handled;
	}

	/**
	 * Builds the properties dialog for selectedItem, showing total size, path and last-modified
	 * time, with labels in skin color 78; with no selected file the value fields are left as the
	 * layout has them.
	 */
	private Dialog buildPropertiesDialog(Context context) {
		LayoutInflater factory = LayoutInflater.from(this);

		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(R.string.file_properties_title);

		View layout = factory.inflate(R.layout.file_properties, null);

		((TextView) layout.findViewById(R.id.file_path_label))
				.setTextColor(ResourceManager.getInstance().getColor(78));
		((TextView) layout.findViewById(R.id.file_time_label))
				.setTextColor(ResourceManager.getInstance().getColor(78));
		((TextView) layout.findViewById(R.id.file_size_label))
				.setTextColor(ResourceManager.getInstance().getColor(78));

		builder.setCustomView(layout);

		if (selectedItem != null && selectedItem.file != null) {
			TextView size = (TextView) layout.findViewById(R.id.file_size_value);
			DecimalFormat format = new DecimalFormat("0.##");
			// getTotalSize returns bytes, and the loop divides by 1024 while the value is over
			// 1000: 1,500,000 becomes 1464.84 and then 1.43 with unit index 2, giving "1.43" plus
			// SIZE_UNITS[2]; 1010 bytes becomes 0.99 with unit 1.
			float kbValue = getTotalSize(selectedItem.file, 0F);
			int unit = 0;
			while (kbValue > 1000F) {
				kbValue /= 1024F;
				unit++;
			}
			size.setText(format.format(kbValue) + AdapterFile.SIZE_UNITS[unit]);

			((TextView) layout.findViewById(R.id.file_path_value)).setText(selectedItem.file.getPath());

			// "HH" is the 24-hour hour, so no AM/PM field is needed.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			// lastModified is in milliseconds since the epoch, which is what Date takes.
			String lastModifiedTime = sdf.format(new Date(selectedItem.file
					.lastModified()));
			((TextView) layout.findViewById(R.id.file_time_value))
					.setText(lastModifiedTime);
		}

		// OK only clears the long-press highlight.
		builder.setPositiveButton(R.string.dialog_button_ok, new ActivityFileMaintain$10(this));
		return builder.create();
	}

	/**
	 * Adds up file lengths in bytes under root recursively and adds base; a directory counts only
	 * its contents, and a missing root adds nothing.
	 */
	public static float getTotalSize(File root, float base) {
		float total = base;
		if (root != null && root.exists()) {
			if (root.isDirectory()) {
				float sum = 0F;
				// listFiles returns null when the directory can't be listed, and then the
				// directory adds nothing.
				if (root.listFiles() != null) {
					for (File f : root.listFiles()) {
						sum += getTotalSize(f, 0F);
					}
					total += sum;
				}
			} else {
				total += root.length();
			}
		}
		return total;
	}

	/**
	 * 重命名。
	 * 
	 * @param file
	 * @param newName
	 * @return SUCCESS：成功；否则返回错误值。
	 */
	public static int renameFile(File file, String newName) {
		// Renames within the same parent: the new name is appended to the parent path as given, so
		// a name containing "/" would point somewhere else; callers check names first.
		int errorCode = SUCCESS;
		if (file != null && file.exists()) {
			String parentPath = file.getParent();
			File destFile = new File(parentPath + "/" + newName);
			if (destFile.exists()) {
				// 重命名的名字已存在
				errorCode = ERROR_EXISTS;
			} else if (!file.renameTo(destFile)) {
				// renameTo reports failure only as false, so every cause maps to ERROR_IO.
				errorCode = ERROR_IO;
			}
			else{
				// After a successful rename the entry's modified time is set to now, which is what
				// the properties dialog then shows.
				destFile.setLastModified(System.currentTimeMillis());
			}
		} else {
			// 要修改的文件不存在
			errorCode = ERROR_NOT_FOUND;
		}
		return errorCode;
	}

	/**
	 * Builds the rename dialog with the current name preselected. It needs a non-null
	 * selectedItem, because its file is read on the next lines before the null check.
	 */
	private Dialog buildRenameDialog(Context context) {
		LayoutInflater factory = LayoutInflater.from(this);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(R.string.file_rename_title);

		View renameDialog = factory.inflate(R.layout.file_name_dialog, null);
		((TextView) renameDialog.findViewById(R.id.file_name_label))
				.setTextColor(ResourceManager.getInstance().getColor(78));
		EditText nameEdit = (EditText) renameDialog
				.findViewById(R.id.file_name_input);
		File file = selectedItem.file;

		builder.setCustomView(renameDialog);

		if (selectedItem != null) {
			nameEdit.setText(selectedItem.file.getName());
			// Selecting the whole name lets typing replace it in one go.
			nameEdit.setSelection(0, nameEdit.length());
		}

		builder.setPositiveButton(R.string.dialog_button_ok, new ActivityFileMaintain$4(this, nameEdit, file, context));
		builder.setNegativeButton(R.string.dialog_button_cancel, new ActivityFileMaintain$5(this));
		return builder.create();
	}

	/**
	 * The message uses the folder or file wording, then appends the quoted name and "?", e.g. the
	 * file wording followed by "a.txt" in quotes and a question mark.
	 */
	private Dialog buildDeleteDialog(Context context) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);

		builder.setTitle(R.string.file_delete_title);
		String message = getString(R.string.file_delete_file);
		if (selectedItem != null && selectedItem.file != null) {
			message = selectedItem.file.isDirectory() ? getString(R.string.file_delete_folder)
					: getString(R.string.file_delete_file);
			message += "\"" + selectedItem.file.getName() + "\"?";
		}

		builder.setMessage(message);

		// OK deletes through ActivityFileMaintain$6; Cancel only clears the highlight.
		builder.setPositiveButton(R.string.dialog_button_ok, new ActivityFileMaintain$6(this));
		builder.setNegativeButton(R.string.dialog_button_cancel, new ActivityFileMaintain$7(this));
		return builder.create();
	}

	private void setPathTitle(String path) {
		TextView titleView = (TextView) findViewById(R.id.top_title);
		if (titleView != null) {
			titleView.setText(path);
		}
	}

	/**
	 * Moves the listing up one level and returns true; it returns false and changes nothing when
	 * there is no adapter, storage isn't mounted, no directory is shown, or the parent is outside
	 * /sdcard. Callers treat false as "already at the top", showing a toast or letting Back and
	 * the toolbar leave the screen.
	 */
	private boolean navigateToParent() {
		if (fileAdapter == null) {
			return false;
		}

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}

		if (null == fileAdapter.getCurrentDir()) {
			return false;
		}

		File f = fileAdapter.getCurrentDir().getParentFile();
		// The parent must exist and lie under /sdcard, where the screen opens. From "/sdcard" the
		// parent is "/", so this method returns false there.
		if (f != null && f.exists()
				&& f.getPath().startsWith("/sdcard")) {
			fileAdapter.loadDirectory(f);
			currentDir = f;
			setPathTitle(f.getPath());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 把文件移动到目录dir下，也可以对目录进行操作。目标文件已存在时先删除。
	 * 
	 * @param file 要移动的文件或者目录。
	 * @param dir 要放置到的目标目录。
	 * @return SUCCESS：成功；否则返回错误值。
	 */
	public static int moveToDir(File file, String dir) {
		// Copies file into dir and replaces an existing destination file; a directory reuses or
		// creates dir/name and recurses into each child. The source is not removed here, so
		// callers delete it afterwards, and any failed child makes a directory report
		// ERROR_PARTIAL.
		int result = SUCCESS;
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				// 创建文件夹
				File dest = new File(dir + "/" + file.getName());
				if (!dest.exists()) {
					dest.mkdir();
				}
				String parent = dir + "/" + file.getName();
				File[] maps = file.listFiles();
				if (maps != null) {
					for (File f : maps) {
						if (moveToDir(f, parent) != SUCCESS) {
							result = ERROR_PARTIAL;
						}
					}
				}
			} else {
				File dest = new File(dir + "/" + file.getName());
				if (dest.exists()) {
					// deleteFile also clears a directory of the same name that sits where the file
					// must go.
					deleteFile(dest);
				}
				// Preset to ERROR_IO so that only a finished copy reports SUCCESS.
				result = ERROR_IO;
				try {
					copyFileContents(file, dest);
					result = SUCCESS;
				} catch (IOException e) {
					result = ERROR_IO;
				}
			}
		} else {
			// 不存在
			result = ERROR_NOT_FOUND;
		}
		return result;
	}

	/**
	 * 把文件复制到目录dir下，也可以对目录进行操作。
	 * 
	 * @param file 要移动的文件或者目录。不能复制到文件所在目录的本身。
	 * @param dir 要放置到的目标目录。
	 * @return SUCCESS：成功；否则返回错误值。
	 */
	public static int copyToDir(File file, String dir) {
		// Copies file into dir without overwriting. It returns ERROR_READ_ONLY at once when the
		// source isn't writable, and SUCCESS with nothing done when dir/name is the source itself.
		// A directory whose target already exists returns ERROR_EXISTS before any copying;
		// otherwise the children recurse and any failure gives ERROR_PARTIAL. pasteTo uses this
		// for cuts and treats ERROR_EXISTS as the cue to show the overwrite dialog.
		int result = SUCCESS;
		if (file != null && file.exists()) {
			// 判断是否可写
			if (!file.canWrite()) {
				return ERROR_READ_ONLY;
			}
			String parent = dir + "/" + file.getName();
			// Compares strings, e.g. /sdcard/a/x.txt copied into /sdcard/a gives equal paths.
			if (file.getAbsolutePath().equals(parent)) {
				// 源路径和目标路径相同
				return SUCCESS;
			}
			if (file.isDirectory()) {
				File dest = new File(dir + "/" + file.getName());
				if (dest.exists()) {
					// 已经存在
					return ERROR_EXISTS;
				}
				dest.mkdir();
				File[] maps = file.listFiles();
				if (maps != null) {
					for (File f : maps) {
						if (copyToDir(f, parent) != SUCCESS) {
							result = ERROR_PARTIAL;
						}
					}
				}
			} else {
				File dest = new File(dir + "/" + file.getName());
				if (dest.exists()) {
					// 已经存在
					result = ERROR_EXISTS;
				} else {
					// Preset so that only a finished copy reports SUCCESS.
					result = ERROR_IO;
					try {
						copyFileContents(file, dest);
						result = SUCCESS;
					} catch (IOException e) {
						result = ERROR_IO;
					}
				}
			}
		} else {
			// 不存在
			result = ERROR_NOT_FOUND;
		}
		return result;
	}

	/**
	 * 把文件复制到目录dir下，如果遇到重名，使用"file_name(1).txt"来命名。
	 * 
	 * @param file 要移动的文件或者目录。
	 * @param dir 要放置到的目标目录。
	 * @return SUCCESS：成功；否则返回错误值。
	 */
	public static int copyWithUniqueName(File file, String dir) {
		// Copies file into dir without ever overwriting: if dir/name exists it tries
		// caption(1)suffix, caption(2)suffix and so on until a name is free. E.g. a.txt with a.txt
		// and a(1).txt present becomes a(2).txt, a.tar.gz becomes a.tar(1).gz, a name without a
		// dot gets no suffix, and .bashrc has an empty caption, giving (1).bashrc.
		int result = SUCCESS;
		if (file != null && file.exists()) {
			String parent = dir + "/" + file.getName();
			File dest = new File(parent);
			String name = file.getName();
			String suffix = "";
			String caption = name;
			if (-1 != name.lastIndexOf('.')) {
				suffix = name.substring(name.lastIndexOf('.'));
				caption = name.substring(0, name.lastIndexOf('.'));
			}
			if (dest.exists()) {
				StringBuffer buffer = new StringBuffer();
				int i = 1;
				while (dest.exists()) {
					buffer.delete(0, buffer.length());
					buffer.append(dir).append("/").append(caption).append("(")
							.append(i).append(")").append(suffix);
					parent = buffer.toString();
					dest = new File(parent);
					i++;
				}
			}

			// A directory needs the new folder itself; its children are copied into it, but their
			// results are not read, so a directory reports SUCCESS once mkdir succeeds.
			if (file.isDirectory()) {
				if (!dest.mkdir()) {
					// 创建失败
					result = ERROR_MKDIR;
					return result;
				}

				File[] maps = file.listFiles();
				if (maps != null) {
					for (File f : maps) {
						copyWithUniqueName(f, dest.getPath());
					}
				}
			} else {
				// Preset so that only a finished copy reports SUCCESS.
				result = ERROR_COPY;
				try {
					copyFileContents(file, dest);
					result = SUCCESS;
				} catch (Exception e) {
					result = ERROR_COPY;
				}
			}
		} else {
			result = ERROR_NOT_FOUND;
		}
		return result;
	}

	/**
	 * @param source
	 * @param dest
	 * @throws IOException
	 */
	public static void copyFileContents(File source, File dest)
			throws IOException {
		// Streams source into dest in 8 KB chunks, creating dest or truncating it. The input is
		// opened before the try, so a missing source throws before dest is touched. The nested
		// finally flushes the output and then closes every stream, even when the flush fails.
		FileInputStream fileIn = new FileInputStream(source);
		BufferedInputStream is = new BufferedInputStream(fileIn);
		FileOutputStream fileOut = null;
		BufferedOutputStream os = null;

		byte[] buffer = new byte[8192];
		try {
			fileOut = new FileOutputStream(dest);
			os = new BufferedOutputStream(fileOut);
			int count;
			while (true) {
				count = is.read(buffer);
				if (count == -1) {
					// Reached the end of the file
					break;
				}
				os.write(buffer, 0, count);
			}
		} finally {
			try {
				if (os != null) {
					os.flush();
				}
			} finally {
				is.close();
				fileIn.close();
				if (os != null) {
					os.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			}
		}
	}

	/**
	 * 把复制板转成路径字符数组，用于保存状态。
	 * 
	 * @param clipboard
	 */
	private char[] clipboardToChars(Vector clipboard) {
		// Only the first clipboard entry is saved, as its path; a null or empty clipboard saves
		// null.
		if (clipboard != null && clipboard.size() > 0) {
			return ((File) clipboard.elementAt(0)).getPath()
					.toCharArray();
		}
		return null;
	}

	private Vector charsToClipboard(char[] path) {
		// Rebuilds a one-entry clipboard from the saved path; it returns null when the path is
		// empty or the file is gone, and the paste item is then hidden.
		if (path != null && path.length > 0) {
			StringBuffer buffer = new StringBuffer().append(path);
			File f = new File(buffer.toString());
			if (f != null && f.exists()) {
				Vector data = new Vector();
				data.add(f);
				return data;
			}
		}
		return null;
	}

	/**
	 * 删除文件或者目录。
	 * 
	 * @param file
	 * @return 0：成功，ERROR_PARTIAL：部分失败，ERROR_READ_ONLY：删除失败或文件不存在。
	 */
	public static int deleteFile(File file) {
		// Deletes the children depth-first and then the entry itself, because File.delete fails on
		// a non-empty directory; ret stays 0 while every child succeeds and becomes ERROR_PARTIAL
		// at the first child that doesn't.
		int ret = 0;
		if (file != null && file.exists()) {
			int r = 0;
			if (file.isDirectory() && file.listFiles() != null) {
				File[] maps = file.listFiles();
				for (File f : maps) {
					r = deleteFile(f);
					if ((r != ret)) {
						ret = ERROR_PARTIAL;
					}
				}
			}
			r = 0;
			if (file.delete() == false) {
				r = ERROR_READ_ONLY;
			}
			// Combines the entry's own result r with its children's ret: if all children succeeded
			// the result is r (0 or ERROR_READ_ONLY); if any child failed it is ERROR_PARTIAL
			// whatever r is.
			ret = (r == ret || ret == 0) ? r : ERROR_PARTIAL;
		} else {
			// A null or missing file reports ERROR_READ_ONLY, the same code as a failed delete.
			ret = ERROR_READ_ONLY;
		}
		return ret;
	}

	/**
	 * mkdir creates a single level, so a missing parent gives ERROR_IO; anything already at path,
	 * file or folder, gives ERROR_EXISTS.
	 */
	public static int createFolder(String path) {
		File f = new File(path);
		if (f.exists()) {
			return ERROR_EXISTS;
		} else if (f.mkdir()) {
			return SUCCESS;
		} else {
			return ERROR_IO;
		}
	}

	/**
	 * Pastes the clipboard entry target into the directory the adapter shows, according to state,
	 * then reloads that directory; every path returns null, and the early returns skip the reload.
	 */
	private File pasteTo(File target) {
		File parent = fileAdapter.getCurrentDir();
		switch (state) {
		case STATE_NONE:
			break;
		case STATE_CUT:
			if ((target != null) && target.isDirectory()) {
				// The trailing "/" on both paths keeps /sdcard/ab from counting as inside
				// /sdcard/a; e.g. cutting /sdcard/a while /sdcard/a/b is shown is refused.
				if ((parent.getAbsolutePath() + "/").startsWith(
						target.getAbsolutePath() + "/")) {
					// 不能剪切到自己的子目录
					Toast.makeText(this, R.string.file_move_into_itself,
							Toast.LENGTH_SHORT).show();
					return null;
				}
			}
			// 不能剪切到自身所在目录
			if (target != null && target.getParentFile().equals(parent)) {
				return null;
			}
			// A cut copies first; the source is deleted below only when copyToDir reports full
			// success.
			int ret = copyToDir(target, parent.getPath());
            // On a name clash the overwrite dialog takes over; its OK moves with replacement and
            // then deletes the source.
            if (ret == ERROR_EXISTS) {
                this.buildOverwriteDialog(this, target, parent.getPath()).show();
            }
			if (ret == SUCCESS) {
                String dest = parent.getPath() + "/" + target.getName();
                // 源路径和目标路径相同
                if (target.getAbsolutePath().equals(dest)) {
                    return null;
                }
				ret = deleteFile(target);
				if (ret == ERROR_PARTIAL) {
					Toast.makeText(this, R.string.file_delete_partly_failed,
							Toast.LENGTH_SHORT).show();
				} else if (ret == ERROR_READ_ONLY) {
					Toast.makeText(this, R.string.file_delete_partly_failed,
							Toast.LENGTH_SHORT).show();
				}
			} else if (ret == ERROR_READ_ONLY) {
				// Here ERROR_READ_ONLY means the source wasn't writable, so nothing was copied.
				Toast.makeText(this, R.string.file_delete_partly_failed, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case STATE_COPY:
			if ((target != null) && target.isDirectory()) {
				if ((parent.getAbsolutePath() + "/").startsWith(
						target.getAbsolutePath() + "/")) {
					// 不能复制到自己的子目录
					Toast.makeText(this, R.string.file_copy_into_itself,
							Toast.LENGTH_SHORT).show();
					return null;
				}
			}
			// 开线程开始复制
			new ActivityFileMaintain$CopyThread(this, target, parent.getPath()).start();
			break;
		default:
			break;
		}
		// For a copy this reload runs while CopyThread may still be working; the thread's message
		// 1 refreshes the list again when it ends.
		fileAdapter.loadDirectory(parent);
		return null;
	}

	/**
	 * Shown for message 0 from CopyThread and marked non-cancelable; the handler dismisses it on
	 * message 1 or 2.
	 */
	public void showProgressDialog() {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
		builder.setTitle(R.string.file_copying);
		LayoutInflater factory = LayoutInflater.from(this);
		View retView = factory.inflate(R.layout.progress_hint, null);
		TextView hintTextView = (TextView) retView.findViewById(R.id.message);
		hintTextView.setText(getString(R.string.file_copying_hint));
		builder.setCustomView(retView);

		builder.setCancelable(false);
		progressDialog = builder.create();
		progressDialog.show();
	}

    /** 
     * 复制文件时，目录下有重名的提示框
     */
    private Dialog buildOverwriteDialog(Context context, File file, String pos) {
        // file is the cut source and pos the destination directory path; OK passes both to
        // ActivityFileMaintain$11, and Cancel leaves both in place.
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(R.string.file_overwrite_title);
        builder.setMessage(R.string.file_overwrite_message);
        builder.setPositiveButton(R.string.dialog_button_ok, new ActivityFileMaintain$11(this, file, pos));
        builder.setNegativeButton(R.string.dialog_button_cancel, new ActivityFileMaintain$12(this));
        return builder.create();
    }
	
	/**
	 * 新建目录Dialog
	 * 
	 * @param context
	 * @return
	 */
	private Dialog buildNewFolderDialog(Context context) {
		// Reuses the rename layout with an empty field; ActivityFileMaintain$8 creates the folder
		// in whatever directory the adapter shows when OK is pressed.
		LayoutInflater factory = LayoutInflater.from(context);

		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);

		View renameDialog = factory.inflate(R.layout.file_name_dialog, null);
		EditText nameEdit = (EditText) renameDialog
				.findViewById(R.id.file_name_input);
		((TextView) renameDialog.findViewById(R.id.file_name_label))
				.setTextColor(ResourceManager.getInstance().getColor(78));
		builder.setTitle(getResources().getString(R.string.file_new_folder));

		builder.setCustomView(renameDialog);

		builder.setPositiveButton(R.string.alert_ok, new ActivityFileMaintain$8(this, nameEdit, context));
		builder.setNegativeButton(R.string.alert_cancel, new ActivityFileMaintain$9(this));
		return builder.create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back moves up one directory while it can; at the top, or without storage, the key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (navigateToParent()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The search key is always consumed here and forwarded to ModelBrowser as message 146 when
		// an instance exists.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			ModelBrowser mb = ModelBrowser.peekInstance();
			if (mb != null) {
				mb.sendMessage(146, this);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Registers this activity with ModelBrowser each time it gains focus.
		if (hasFocus) {
			if (ModelBrowser.peekInstance() != null) {
				ModelBrowser.peekInstance().setActivity(this);
			}
		}
		// In night mode it waits 300 ms on the UI thread before applying the night brightness.
		if (hasFocus && ActivityBrowser.isNightMode()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
			}
			ActivityBrowser.applyNightBrightness(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the layout and unregisters the skin listener before the superclass tears the
		// activity down.
		rootLayout.removeAllViews();
		ResourceManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * currentDir is always assigned in onCreate, from the bundle or as /sdcard/, so it is non-null
	 * here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		
		// 记住最后浏览的目录地址
		state.putString(KEY_ROOT_TEMP, currentDir.getPath());
		// 复制板需要特殊处理。
		state.putCharArray(KEY_VECTOR_TEMP, clipboardToChars(clipboard));
		state.putInt(KEY_EDIT_STATE, this.state);
		state.putInt(KEY_SHOW_TYPE, showType);
		// The selection is saved as a path, and onCreate rebuilds it as a new FileItem.
		if(selectedItem != null && selectedItem.file != null){
			state.putString(KEY_SELECTING, selectedItem.file.toString());
		}
	}

	/**
	 * Order matters: initBottomBar must create the labels before applyShowType or
	 * showNoStorageView enables or disables them.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityBrowser.applyDisplaySettings(this);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.file_maintain, rootLayout, true);
		this.setContentView(rootLayout);
		initBottomBar();

		// 显示类型：ListView/Grid View
		showType = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				PREF_SHOW_TYPE, SHOW_LIST);
		// 恢复现场：剪切板等
		String root = null;
		if (bundle != null) {
			// 恢复目录
			root = bundle.getString(KEY_ROOT_TEMP);
			// 复制板
			char[] clipboard = bundle.getCharArray(KEY_VECTOR_TEMP);
			this.clipboard = charsToClipboard(clipboard);
			// 恢复剪切板的状态（是否正在剪切）
			state = bundle.getInt(KEY_EDIT_STATE);
			// 恢复显示模式
			showType = bundle.getInt(KEY_SHOW_TYPE);

			String selected = bundle.getString(KEY_SELECTING);
			if(selected != null){
				selectedItem = new FileItem(new File(selected));
			}
		}
		// A saved directory that is absent falls back to /sdcard/.
		String target = (root == null || root == "") ? "/sdcard/" : root;
		currentDir = new File(target);
		// The listing and the skin listener are set up only when the directory exists and storage
		// is mounted; otherwise the no-storage view is shown.
		if (currentDir.exists()
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			this.fileAdapter = new AdapterFile();
			fileAdapter.loadDirectory(currentDir);
			setPathTitle(currentDir.getPath());
			applyShowType();
			// onSkinChanged builds the file view again for the current type and refreshes the
			// toolbar and title skins.
			onSkinChanged();
			ResourceManager.getInstance().addListener(this);
		} else {
			showNoStorageView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 86
				&& resultCode == RESULT_OK) {
			/* 用户自己选择的应用程序打开 */
			finish();
		}
	}

	/**
	 * Removes the file view and its context-menu registration, disables the new-folder and
	 * view-switch labels, and brings the no-storage view to the front; the back label stays
	 * enabled.
	 */
	public void showNoStorageView() {
		if (fileView != null) {
			rootLayout.removeView(fileView);
			unregisterForContextMenu(fileView);
			fileView = null;
		}
		newFolderButton.setEnabled(false);
		listButton.setEnabled(false);
		gridButton.setEnabled(false);
		findViewById(R.id.no_storage_view).setVisibility(
				View.VISIBLE);
		findViewById(R.id.no_storage_view).bringToFront();
	}

	/**
	 * Any showType other than SHOW_LIST falls back to the grid; the chosen type is also mirrored
	 * as a string into PageManager's preference keys.
	 */
	public void applyShowType() {
		newFolderButton.setEnabled(true);
		listButton.setEnabled(true);
		gridButton.setEnabled(true);
		switch (showType) {
		case SHOW_GRID:
			this.showGridView();
			PageManager.getInstance().getPreferenceKeys().putString(
					PREF_SHOW_TYPE_KEY, String.valueOf(SHOW_GRID));
			break;
		case SHOW_LIST:
			this.showListView();
			PageManager.getInstance().getPreferenceKeys().putString(
					PREF_SHOW_TYPE_KEY, String.valueOf(SHOW_LIST));
			break;
		default:
			// default use gridView
			this.showGridView();
			PageManager.getInstance().getPreferenceKeys().putString(
					PREF_SHOW_TYPE_KEY, String.valueOf(SHOW_GRID));
			break;
		}
	}

	/**
	 * Each Label is built with the same string resource id that onItemSelected later receives as
	 * type; all four share one size, text size and padding.
	 */
	private void initBottomBar() {
		toolBar = (BarLayout) findViewById(R.id.tool_bar);

		ResourceManager rm = ResourceManager.getInstance();
		int itemWidth = rm.getDimensionPixelSize(R.dimen.file_tool_item_width);
		int itemHeight = rm.getDimensionPixelSize(R.dimen.main_bar_height);
		int textSize = rm.getDimensionPixelSize(R.dimen.file_tool_text_size);
		int top = rm.getDimensionPixelSize(R.dimen.file_tool_text_padding_top);
		this.toolBar.layout.setItemSize(itemWidth, itemHeight);

		Resources res = getResources();
		newFolderButton = new Label(R.string.toolbar_new_folder, 0, 0);
		newFolderButton.setBackgroundSize(0, 0);
		newFolderButton.setTextSize(textSize);
		newFolderButton.setText(res.getString(R.string.toolbar_new_folder));
		newFolderButton.setPadding(0, top, 0, 4);
		newFolderButton.setEnabled(true);
		toolBar.addItem(newFolderButton);

		listButton = new Label(R.string.toolbar_list, 0, 0);
		listButton.setBackgroundSize(0, 0);
		listButton.setTextSize(textSize);
		listButton.setText(res.getString(R.string.toolbar_list));
		listButton.setPadding(0, top, 0, 4);
		listButton.setEnabled(true);
		toolBar.addItem(listButton);
		listButton.setVisibility(2);

		gridButton = new Label(R.string.toolbar_grid, 0, 0);
		gridButton.setBackgroundSize(0, 0);
		gridButton.setTextSize(textSize);
		gridButton.setText(res.getString(R.string.toolbar_grid));
		gridButton.setPadding(0, top, 0, 4);
		gridButton.setEnabled(true);
		toolBar.addItem(gridButton);

		backButton = new Label(R.string.toolbar_back, 0, 0);
		backButton.setBackgroundSize(0, 0);
		backButton.setTextSize(textSize);
		backButton.setText(res.getString(R.string.toolbar_back));
		backButton.setPadding(0, top, 0, 4);
		backButton.setEnabled(true);
		toolBar.addItem(backButton);

		toolBar.resetBar();
		toolBar.setListener(this);
	}
	
	/**
	 * Grid and list switch the view at once and set showType, which onSaveInstanceState and
	 * onSkinChanged read later.
	 */
	@Override
	public void onItemSelected(BaseView view, int type) {

		switch (type) {
		case R.string.toolbar_new_folder:
			Dialog dialog = buildNewFolderDialog(this);
			dialog.show();
			// 延迟弹出软键盘
			handler
					.sendEmptyMessageDelayed(MSG_TOGGLE_INPUT,
							300L);
			break;
		case R.string.toolbar_grid:
			showGridView();
			showType = SHOW_GRID;
			break;
		case R.string.toolbar_list:
			showListView();
			showType = SHOW_LIST;
			break;
		case R.string.toolbar_back:
			// Back finishes the activity when it is already at /sdcard or storage is unavailable.
			if (!this.navigateToParent()) {
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new ListView each time; the old view is removed and unregistered first so only one
	 * view ever holds the context menu. If there is no adapter yet it lists /sdcard/, and at the
	 * end SHOW_LIST is committed to preferences.
	 */
	private void showListView() {
		if (fileView != null) {
			rootLayout.removeView(fileView);
			unregisterForContextMenu(fileView);
			fileView = null;
		}

		fileView = new ListView(this);
		fileView.setId(1048577);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Placed between the title and the toolbar.
		params.addRule(RelativeLayout.BELOW, R.id.top_title);
		params.addRule(RelativeLayout.ABOVE, R.id.tool_bar);
		fileView.setLayoutParams(params);

		ListView listView = (ListView) fileView;
		int childColor = ResourceManager.getInstance().getColor(108);
		listView.setDivider(new ColorDrawable(childColor));
		listView.setDividerHeight(1);
		listView.setPadding(0, 0, 0, 0);

		int bc = ResourceManager.getInstance().getColor(47);
		
		listView.setBackgroundColor(bc);
		listView.setCacheColorHint(bc);

		// Fallback for a call made before onCreate set up the adapter.
		if (fileAdapter == null) {
			File root = new File("/sdcard/");
			fileAdapter = new AdapterFile();
			fileAdapter.loadDirectory(root);
		}
		
		fileAdapter.setType(SHOW_LIST);

		fileView.setAdapter(fileAdapter);
		Drawable itemSelector = ResourceManager.getInstance().getDrawable(
				10238);
		((ListView) fileView)
				.setSelector(itemSelector);

		fileView.setOnItemClickListener(this);
		registerForContextMenu(fileView);

		rootLayout.addView(fileView);

		listButton.setVisibility(2);
		gridButton.setVisibility(0);
		toolBar.resetBar();
		PreferenceManager.getDefaultSharedPreferences(ActivityFileMaintain.this)
				.edit().putInt(PREF_SHOW_TYPE, SHOW_LIST).commit();
	}

	/**
	 * Grid counterpart of showListView, with the same replacement, placement and adapter fallback,
	 * plus a pressed/focused selector, auto-fit columns of file_grid_column_width and 10 px
	 * spacing; it commits SHOW_GRID.
	 */
	private void showGridView() {
		if (fileView != null) {
			rootLayout.removeView(fileView);
			unregisterForContextMenu(fileView);
			fileView = null;
		}

		fileView = new GridView(this);
		fileView.setId(1048577);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.top_title);
		params.addRule(RelativeLayout.ABOVE, R.id.tool_bar);
		fileView.setLayoutParams(params);

		GridView gridView = (GridView) fileView;

		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed },
				ResourceManager.getInstance().getDrawable(10155));
		selector.addState(new int[] { android.R.attr.state_focused },
				ResourceManager.getInstance().getDrawable(10157));
		gridView.setSelector(selector);

		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth((int) this.getResources().getDimension(
				R.dimen.file_grid_column_width));
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setPadding(5, 5, 5, 5);

		int bc = ResourceManager.getInstance().getColor(47);
		gridView.setBackgroundColor(bc);
		gridView.setCacheColorHint(bc);

		if (fileAdapter == null) {
			File root = new File("/sdcard/");
			fileAdapter = new AdapterFile();
			fileAdapter.loadDirectory(root);
		}

		fileAdapter.setType(SHOW_GRID);


		fileView.setAdapter(fileAdapter);
		fileView.setOnItemClickListener(this);
		registerForContextMenu(fileView);

		rootLayout.addView(fileView);
		listButton.setVisibility(0);
		gridButton.setVisibility(2);
		toolBar.resetBar();

		PreferenceManager.getDefaultSharedPreferences(ActivityFileMaintain.this)
				.edit().putInt(PREF_SHOW_TYPE, SHOW_GRID).commit();
	}

	/**
	 * Package-visible for the dialog listeners; when no view is highlighted it does nothing
	 * visible, so repeated calls do no harm.
	 */
	final void clearHighlight() {
		if (highlightedView != null) {
			highlightedView.setBackgroundDrawable(null);
		}
		highlightedView = null;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final FileItem item = (FileItem) fileView.getItemAtPosition(position);
		// 返回上一级的条目
		if (item.nameHash == -2) {
			if (!navigateToParent()) {
				// root
				Toast.makeText(this,
						R.string.file_top_folder, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Directories open in place and update currentDir and the title, .upp files prompt a
		// plugin install, and any other file goes to FileOpener as a URL, passing nameHash along.
		if (item.file.isDirectory()) {
			fileAdapter.loadDirectory(item.file);
			currentDir = item.file;
			setPathTitle(item.file.getPath());
		} else if(item.file.getName().endsWith(".upp")) {
			//安装插件
			showInstallDialog(item.file.getAbsolutePath());
		} else{
			String urlString = item.file.toURI().toString();
			if (urlString.startsWith("file:/")) {
				urlString = "file:///" + urlString.substring(6);
			}
			
			FileOpener.openFileAs(this, urlString, item.nameHash);

		}
	}
	
	/**
	 * Non-cancelable prompt: Install passes the path to ActivityFileMaintain$3, and Cancel does
	 * nothing.
	 */
	private void showInstallDialog(String filePath) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_hint_title);
		builder.setCancelable(false);
		
		builder.setMessage(R.string.plugin_install_message);
		builder.setPositiveButton(R.string.file_install, new ActivityFileMaintain$3(this, filePath))
				.setNegativeButton(R.string.cancel, new ActivityFileMaintain$2(this));
		builder.create();
		
		builder.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// selectedItem is set before the superclass opens the menu, so onCreateContextMenu and the
		// actions see this item. The view is highlighted only while the menu dialog shows, with
		// drawable 10238 for lists and 10155 for grids, the same drawables the list and grid
		// selectors use.
		selectedItem = (FileItem) fileAdapter.getItem(position);

		boolean ret = super.onItemLongClick(parent, view, position, id);
		if (menuDialog.isShowing()) {
			highlightedView = view;
			if (highlightedView != null) {
				if (showType == SHOW_LIST) {
					highlightedView
							.setBackgroundDrawable(ResourceManager
									.getInstance()
									.getDrawable(10238));
				} else {
					highlightedView
							.setBackgroundDrawable(ResourceManager
									.getInstance()
									.getDrawable(10155));
				}
			}
		}

		return ret;
	}

	@Override
	public boolean onLongClick(View view) {
		return super.onLongClick(view);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Attaches the dismiss listener that clears the highlight, fills the menu, then hides
		// entries: the edit group for the go-up row, paste when the clipboard is empty, and one
		// rename/delete pair by type, with 462853/462854 kept for directories and 462851/462852
		// kept for files. A row without a file hides all four; selectedItem must be non-null here.
		super.onCreateContextMenu(menu, v, menuInfo);
		if (menuDialog != null) {
			menuDialog.setDismissListener(new ActivityFileMaintain$1(this));
		}

		if (v == fileView) {
			MenuPopulator.populateMenu(this, ReportCodes.netEntries,
					menu);
			if (selectedItem.nameHash == -2) {
				/* 去掉弹出的菜单 */
				menu.setGroupVisible(462848, false);
			}
			if (clipboard == null || clipboard.size() == 0) {
				menu.findItem(458753).setVisible(false);
			}
			if (selectedItem.file == null) {
				menu.findItem(462854).setVisible(false);
				menu.findItem(462853).setVisible(false);
				menu.findItem(462852).setVisible(false);
				menu.findItem(462851).setVisible(false);
				return;
			}
			if (selectedItem.file.isDirectory())

			{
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

	/**
	 * Rebuilding the file view picks up the new skin, because its colors and drawables are read
	 * only while the view is built.
	 */
	@Override
	public void onSkinChanged() {
		toolBar.onSkinChanged();
		toolBar.invalidate();
		TitleBarTextView captionText = (TitleBarTextView) this
				.findViewById(R.id.top_title);
		if (null != captionText) {
			captionText.onSkinChanged();
		}
		if (showType == SHOW_LIST) {
			showListView();
		} else if (showType == SHOW_GRID) {
			showGridView();
		}
	}
}
