/*
 * Hosts the bookmark and history tabs of the bookmark page and turns list clicks, long presses,
 * menu-bar taps and context-menu picks into calls on EntryFacade, PageManager and numbered browser
 * messages. A long press stores the item, its index and its position in fields that later menu
 * picks and dialogs read, so those dialogs expect a long press to have come first. Dialogs are
 * built by number in onCreateDialog and shown by showDialog. Confirm buttons run the data
 * operation, show a toast picked from the returned code and refresh the affected tab. Backup
 * export, file-chooser import and the merge-or-replace and conflict dialogs chain into one another
 * through the callbacks. Throughout, MediaItem.url carries the display name and MediaItem.title
 * the address.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.diagnostics.GridMenuDialog;
import com.uc.diagnostics.ItemSelectedListener;
import com.uc.diagnostics.MenuAdapter;
import com.uc.diagnostics.MenuPopulator;
import com.uc.diagnostics.ReportCodes;
import com.uc.page.EntryFacade;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.OnItemSelectListener;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 书签页面.
 */
public class BookmarkPageView extends RelativeLayout implements
		BookmarkTabContainer.BookmarkDelegate, TabContainer.onTabChangedListener, ItemSelectedListener,
		OnItemSelectListener, SkinEventListener {

	/** 创建、修改对话框弹出后，用来切换软键盘的消息 */
	private static final int MSG_TOGGLE_SOFT_INPUT = 1;

    private static final int MENU_ID_BASE = 0;
    private static final int MENU_ID_ONE = 1;
    private static final int MENU_ID_TWO = 2;
    private static final int MENU_ID_THREE = 3;

    /**
     * ACTION_NONE to ACTION_SIX serve three purposes: they are the result codes compared against
     * EntryFacade return values, the dialog numbers that onCreateDialog switches on (2 to 6), and,
     * for ACTION_NONE, the 0 start of the folder loops.
     */
    private static final int ACTION_NONE = 0;

    private static final int ACTION_ONE = 1;

    private static final int ACTION_TWO = 2;

    private static final int ACTION_THREE = 3;

    private static final int ACTION_FOUR = 4;
    
    private static final int ACTION_FIVE = 5;
    
    private static final int ACTION_SIX = 6;

    public static final int RESULT_SUCCESS_CODE = 100;
    public static final int RESULT_FAILURE_CODE = 200;

    /** 空白处菜单 */
    private static final int MENU_EMPTY_AREA = 4097;

	/**
	 * Dialog numbers 0 and 1 have names. Numbers 2 to 6 reuse ACTION_TWO to ACTION_SIX in
	 * onCreateDialog.
	 */
	private static final int DIALOG_RENAME_FOLDER = 0;

    private static final int DIALOG_DELETE_BOOKMARK = 1;

	static final int DEBUG_FLAG = 1;
    
    /** 菜单条 */
	private ViewMainBarMainPage mainBar;

	/** 书签数据管理器 */
    EntryFacade bookmarkManager;

	/** 右键菜单数据 */
	MediaItem selectedBookmark;

	/** 书签UI管理器 */
    BookmarkTabContainer tabContainer;

	/** 右菜单adapter */
	private MenuAdapter contextMenu;

	/** 右菜单 */
	private GridMenuDialog contextMenuDialog;

	private int pendingMode = 0;

	/** 右键列表中选中的项对应索引 */
    int selectedIndex = 0;

	private int selectedPosition = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view.
	 * showDialog posts MSG_TOGGLE_SOFT_INPUT with a 300 ms delay so that the keyboard is toggled
	 * after the rename or new-folder dialog is on screen.
	 */
	private Handler mHandler = new Handler (){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_TOGGLE_SOFT_INPUT:
				InputMethodManager imm = (InputMethodManager) BookmarkPageView.this.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				break;
			default:
				break;
			}
		}

	};

    /**
     * Both constructors run initView, so the layout, the data facade and the tab container are
     * ready before any callback can arrive.
     */
    public BookmarkPageView(Context context) {
        super(context);
		initView();
    }

    public BookmarkPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
		initView();
    }

	/**
	 * 添加书签对话框.
	 */
	private Dialog createAddBookmarkDialog(Context context) {

		// Builds the add-bookmark form. Spinner position 0 is the root and position p is folder
		// p-1 of listFolders(). insertBookmarkBefore reverses this mapping when the user confirms.
		Dialog dlg = null;
		LayoutInflater inflater = null;
		UCAlertDialog.Builder builder = null;
	    View addBookmarkView = null;

		inflater = LayoutInflater.from(context);
		builder = new UCAlertDialog.Builder(context);

		// 加载对话框布局
		addBookmarkView = inflater.inflate(R.layout.add_bookmark, null);
		EditText title = (EditText) addBookmarkView
				.findViewById(R.id.add_bookmark_title);
		EditText url = (EditText) addBookmarkView
				.findViewById(R.id.add_bookmark_url);
		final Spinner spinner = (Spinner) addBookmarkView
				.findViewById(R.id.add_bookmark_folder);

		// 为spinner准备数据
		final ArrayList<String> list = new ArrayList<String>();

		// 根目录
		list.add("root");

		// 创建文件夹数据
		Vector bookmarks = bookmarkManager.listFolders();
		// A null folder list counts as zero folders, so the spinner holds only the root entry.
		int size = (bookmarks != null) ? bookmarks.size() : 0;
        for (int i = ACTION_NONE; i < size; i++) {
			// Each label is the prefix plus the folder's display name, which is stored in url. For
			// example, a folder named Work appears as root/Work.
			String path = "root/" + ((MediaItem) bookmarks.elementAt(i)).url;
            list.add(path);
        }

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.sp_ex_menu_entry, list);
		spinner.setAdapter(adapter);

		// UCAlertDialog初始化
		builder.setTitle(getResources().getString(R.string.bookmark_add));
		builder.setCustomView(addBookmarkView);
		builder.setPositiveButton(getResources()
				.getString(R.string.ucdialog_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 插入一条书签信息
						insertBookmarkBefore(title.getText().toString(), url.getText().toString(), spinner.getSelectedItemPosition());
						// 书签页面刷新
						tabContainer.refreshBookmarks();
					}

				});
		builder.setNegativeButton(getResources().getString(
				R.string.ucdialog_close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});
		dlg = builder.create();

		return dlg;

	}

	/**
	 * 编辑书签对话框.
	 * @param context - 上下文环境
	 */
	private Dialog createEditBookmarkDialog(Context context) {

		// 加载布局
		View editBookmarkView = LayoutInflater.from(context).inflate(R.layout.add_bookmark, null);

		// 初始化变量
		EditText title = (EditText) editBookmarkView.findViewById(R.id.add_bookmark_title);
		EditText url = (EditText) editBookmarkView.findViewById(R.id.add_bookmark_url);
		final Spinner spinner = (Spinner) editBookmarkView.findViewById(R.id.add_bookmark_folder);

		// 输入焦点
		title.requestFocus();

		// 为spinner准备数据
		ArrayList<String> list = new ArrayList<String>();

		// 根目录
		String root = context.getString(R.string.bookmark_root_flag);
		list.add(root);

		// 添加文件夹至列表中
		Vector bookmarks = bookmarkManager.listFolders();
		int size = 0;
		size = (bookmarks != null) ? bookmarks.size() : ACTION_NONE;
        for (int i = ACTION_NONE; i < size; i++) {

			String path = root + "/"
					+ ((MediaItem) bookmarks.elementAt(i)).url;
			list.add(path);

		}

		// 适配器初始化
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context, R.layout.sp_ex_menu_entry, list);
		spinner.setAdapter(adapter);

		// 文本设置
		title.setText(selectedBookmark.url);
		url.setText(selectedBookmark.title);
		int folder = selectedIndex;
		// Maps selectedIndex to a spinner row. Example: with 3 folders and selectedIndex 1, folder
		// stays 1 and row 2 is selected. With selectedIndex 3 or more, folder becomes -1 and row
		// 0, the root, is selected.
		if (size <= selectedIndex) {
			folder = -1;
		}

		// 索引+1，首项为根目录
		spinner.setSelection(folder + 1);

		// 实例化对话框
		UCAlertDialog.Builder builder = null;
		builder = new UCAlertDialog.Builder(context);
		builder.setTitle(getResources()
				.getString(R.string.bookmark_edit));
		builder.setCustomView(editBookmarkView);
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Passes the edited item's id (count) so that editBookmark updates the
						// existing record instead of adding a new one.
						insertBookmarkAt(title.getText().toString(), url
								.getText().toString(), spinner
								.getSelectedItemPosition(), selectedBookmark.count);

						// 书签页面刷新
						tabContainer.refreshBookmarks();

					}

				});
		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		Dialog dlg = builder.create();

		return dlg;

	}

	/**
	 * 删除书签对话框
	 * @param context
	 * @return
	 */
	private Dialog createConfirmDeleteDialog(Context context) {

		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(getResources().getString(
				R.string.book_dlg_title_delete));
		builder.setMessage(getResources().getString(
				R.string.book_dlg_del_bookmark_msg) + " " + selectedBookmark.url + " ?");
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Selects the folder the bookmark is removed from. An index within the
						// folder count picks that folder. Anything else passes null, meaning the
						// root. Example: with 2 folders, selectedIndex 5 gives null.
						int index = selectedIndex;
                        if(selectedIndex
								>= PageManager.getInstance()
										.listFolders().size()){
							index = -1;
						}
						MediaItem entry = -1 == index ? null
								: (MediaItem) bookmarkManager
										.listFolders().elementAt(index);
						bookmarkManager.removeBookmark(entry, selectedBookmark);

						// 书签页面刷新
						tabContainer.refreshBookmarks();
					}

				});

		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		return builder.create();
	}

	/**
	 * 删除文件夹对话框
	 * @param context
	 * @return
	 */
	private Dialog createConfirmDeleteFolderDialog(Context context) {

		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(getResources().getString(
				R.string.book_dlg_title_delete_folder));
		builder.setMessage(getResources().getString(
				R.string.book_dlg_del_folder_msg) + " " + selectedBookmark.url + " ?");
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						bookmarkManager.deleteFolder(selectedBookmark);

						// 书签页面刷新
						tabContainer.refreshBookmarks();
					}

				});

		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		return builder.create();
	}

	/**
	 * 清空书签对话框
	 * @param context
	 * @return
	 */
	private Dialog createClearAllDialog(Context context) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(getResources().getString(
				R.string.book_dlg_title_clear_history));
		builder.setMessage(getResources().getString(
				R.string.book_dlg_clear_bookmarks_msg));
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						bookmarkManager.releaseCache();
						// 书签页面刷新
						tabContainer.refreshBookmarks();
					}

				});

		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		Dialog dialog = builder.create();
		return dialog;
	}

	/**
	 * 清空历史对话框
	 * @param context
	 * @return
	 */
	private Dialog createClearHistoryDialog(Context context) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(getResources().getString(
				R.string.book_dlg_title_clear_history));
		builder.setMessage(getResources().getString(
				R.string.book_dlg_clear_history));
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清空历史
						PageManager.getInstance().getHistoryManager().clearHistory();
						// 历史页面刷新
						tabContainer.refreshHistory();
					}

				});

		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		Dialog dialog = builder.create();
		return dialog;
	}

	/**
	 * 打开当前页面.
	 */
	private void openCurrentPage() {

		String title = PageManager.getInstance()
				.getEntryFacade().getBscTag();

		if (title != null) {
			ModelBrowser.peekInstance().sendMessage(11, title);
		}

	}

	/**
	 * 初始化视图
	 */
	private void initView () {

		// 导入整体布局
		addView(LayoutInflater.from(this.getContext()).inflate(R.layout.bookmarkpage, null));

		bookmarkManager = PageManager.getInstance().getEntryFacade();

		tabContainer = (BookmarkTabContainer) findViewById(R.id.bookmark_tab);
		ResourceManager resourceManager = ResourceManager.getInstance();

		tabContainer.setOnTabChangedListener(this);
        onSkinChanged();
        resourceManager.addListener(this);
        tabContainer.setBookmarkDelegate(this);
		tabContainer.refreshBookmarks();

	}

	/**
	 * 输入文件名的对话框.
	 * @param path - 文件路径
	 * @param filename - 文件名
	 */
	final void showRenameDialog(String path, String filename) {

		if (path == null)
			return;
		if (filename == null)
			return;

		Context context = getContext();
		// 载入布局
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.bookmark_export, null);

		// 定义变量
		EditText rename = (EditText) view.findViewById(R.id.export_file_name);
		// Final copies are kept so the click listener can capture them. The listener reads the
		// edited text and keeps the original path.
		final String _path = path;
		final String _filename = filename;
		final EditText _rename = rename;

		rename.setText(_filename);

		((TextView) view.findViewById(R.id.export_file_prompt))
				.setTextColor(ResourceManager
						.getInstance()
						.getColor(78));

		// UCAlertDialog初始化
		builder.setTitle(getResources().getString(R.string.book_dlg_title_import));
		builder.setCustomView(view);
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String filename = _rename.getText().toString();
						importFile(_path, filename);

					}

				});
		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		Dialog dlg = builder.create();
		dlg.show();

	}

	/**
	 * 测试url，非空且不以"ext:"开头.
	 */
	private boolean isWebUrl (String value) {

		boolean ret = false;

		if (value != null && value.length() > 0) {
			ret = !value.startsWith("ext:");
		}

		return ret;

	}

	/**
	 * 创建文件夹.
	 */
	final void createFolder (String foldername) {

		boolean ok = false;

		MediaItem entry = new MediaItem();
		entry.url = foldername;
		entry.selected = true;

		if (entry.url == null) {

			Toast.makeText(this.getContext(), R.string.book_dlg_illegal, Toast.LENGTH_SHORT)
					.show();
			ok = true;

		} else {

			// Trimming happens before the emptiness check, so a name of "   " becomes "" and is
			// rejected.
			entry.url = entry.url.trim();

			if (entry.url.length() == 0) {


				Toast.makeText(this.getContext(), R.string.book_dlg_illegal,
						Toast.LENGTH_SHORT).show();
				ok = true;

			}

		}

		// A rejected name reopens the create dialog with the trimmed text, or with an empty field
		// when the name was null. The user can then retry without losing context.
		if (ok) {

			// 名称不合法，重新弹出文件夹创建对话框
			Dialog dialog = createNewFolderDialog(this.getContext(),
					entry.url);
			dialog.show();


		} else {

			int state = bookmarkManager
					.addFolder(entry);


			// addFolder states: 0 folder created, 1 illegal name, 2 depth limit. Any other value
			// shows nothing here.
			if (state == ACTION_NONE) {
				Toast.makeText(BookmarkPageView.this.getContext(),
						R.string.book_dlg_folder_exists, Toast.LENGTH_SHORT).show();
            } else if (ACTION_ONE == state) {
				Toast.makeText(BookmarkPageView.this.getContext(),
						R.string.book_dlg_illegal, Toast.LENGTH_SHORT).show();
            } else if (ACTION_TWO == state) {
				Toast.makeText(BookmarkPageView.this.getContext(),
						R.string.book_dlg_deep_limit, Toast.LENGTH_SHORT).show();
            }

		}

	}

	/**
	 * 书签重命名.
	 * @param _name - 新名称
	 */
	final void renameBookmark (String _name) {

		boolean ok = false;
		Context context = getContext();

		// 合法判断
		if (_name == null) {
			Toast.makeText(context, R.string.book_dlg_illegal, Toast.LENGTH_SHORT).show();
			ok = true;

		} else {

			_name = _name.trim();

			if (_name.length() == 0) {
				Toast.makeText(context, R.string.book_dlg_illegal, Toast.LENGTH_SHORT).show();
				ok = true;
			}

		}

		if (ok) {

			// 构造对话框
			Dialog dialog = createRenameFolderDialog(context, _name);
			dialog.show();

		} else {

			// The new name is written into the selected item before renameFolder runs, so the item
			// keeps it whatever state comes back.
			selectedBookmark.url = _name;

			int state = bookmarkManager
					.renameFolder(selectedBookmark);

			// renameFolder states: 0 modified, 1 illegal name, 2 depth limit. Any other value shows
			// no toast, but the list is still refreshed.
			if (state == ACTION_NONE) {
				Toast.makeText(context, R.string.book_dlg_bookmark_modified, Toast.LENGTH_SHORT).show();
            } else if (ACTION_ONE == state) {
				Toast.makeText(context, R.string.book_dlg_illegal, Toast.LENGTH_SHORT).show();
            } else if (ACTION_TWO == state) {
				Toast.makeText(context, R.string.book_dlg_deep_limit, Toast.LENGTH_SHORT).show();
            }

			tabContainer.refreshBookmarks();

		}

	}

	/**
	 * 将url拆分为域名与路径.
	 */
	public static final String[] splitUrl(String url) {

		// 去掉前缀,如http://
		int pos = url.indexOf("://");
        if ((-1 != pos) && (6 > pos)) {
			url = url.substring(pos+3);
		}

		String domain;
		String path;

		// 找/
		pos = url.indexOf("/");
        // The split happens at the first "/" after position 0. "a.com/x/y" gives domain "a.com"
        // and path "/x/y". A leading "/" at position 0 does not count, so the code falls through
        // to the "?" check.
        if (pos > 0) {
			domain = url.substring(0, pos);
			path = url.substring(pos);
		} else {
			// aaa.bbb.com?index
			pos = url.indexOf("?");
            // With no usable "/", the split happens at the first "?". "a.com?q=1" gives "a.com"
            // and "?q=1". With neither character, the whole string is the domain and the path is
            // "".
            if (pos > 0) {
				domain = url.substring(0, pos);
				path = url.substring(pos);
			} else {
				domain = url;
				path = "";
			}
		}

		// 处理domain尾部的:
		if (null != domain && domain.endsWith(":")) {
			domain = domain.substring(0, domain.length() - 1);
		}

		return new String[] { domain, path };
	}

	/**
	 * 创建新的文件夹对话框.
	 * @param context - 上下文环境
	 * @param serial - 初始名称
	 */
	private Dialog createNewFolderDialog(Context context, String serial) {

		// 导入布局
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.new_folder, null);

		// 变量初始化
		((TextView) view.findViewById(R.id.new_folder_prompt))
				.setTextColor(ResourceManager
						.getInstance()
						.getColor(7));

		final EditText name = (EditText) view.findViewById(R.id.new_folder_name);

		if (serial != null) {
			name.setText(serial);
		}

		// 对话框初始化
		builder.setTitle(getResources().getString(
				R.string.book_dlg_folder_create));
		builder.setCustomView(view);
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 创建文件夹
						createFolder(name.getText().toString());
						// Refreshes after createFolder returns, including when the name was
						// rejected and the dialog was reopened.
						tabContainer.refreshBookmarks();
					}

				});
		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		return builder.create();
	}

	/**创建重命名对话框.
	 * @param context - 上下文环境
	 * @param serial - 初始名称
	 */
	private Dialog createRenameFolderDialog(Context context, String serial) {

		// 导入布局
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.new_folder, null);

		// 变量初始化
		((TextView) view.findViewById(R.id.new_folder_prompt))
				.setTextColor(ResourceManager
						.getInstance()
						.getColor(7));

		final EditText name = (EditText) view.findViewById(R.id.new_folder_name);

		if (serial != null) {
			name.setText(serial);
		}

		// 对话框初始化
		builder
				.setTitle(getResources()
						.getString(R.string.book_dlg_title_rename));
		builder.setCustomView(view);
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 重命名
						renameBookmark(name.getText().toString());

					}

				});
		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		return builder.create();
	}

	/**
	 * 刷新收藏夹与历史记录内容.
	 */
	public void refresh() {

		// Both references are checked because refresh can be called before setMainBar has supplied
		// a bar.
		if (tabContainer != null) {
			tabContainer.refreshBookmarks();
			tabContainer.refreshHistory();
		}

		if (mainBar != null) {
			mainBar.updateMultiWindowItem();
		}

	}

	/**
	 * 分享当前收藏书签.
     * 只有web类型的书签可以分享
	 */
	public void shareCurrentBookmark() {

		// title holds the address, so only bookmarks whose address passes isWebUrl can be shared.
		// The shared text is name, address and a suffix joined by spaces. For example, name N and
		// address A give "N A <suffix>". The array sent with message 94 is {that text, name,
		// address}, and a blank name becomes "".
		if (isWebUrl (selectedBookmark.title)) {

			String url = selectedBookmark.url;
			if (url == null || url.trim().length() == 0) {
				url = "";
			}
			String  str = url + " " + selectedBookmark.title + " " + getContext().getResources().getString(R.string.share_msg_suffix);

			String[] message = { str, url, selectedBookmark.title };

			ModelBrowser.peekInstance().sendMessage(94, 0, message);

		} else {

			// 提示不能分享该类型书签
			Toast.makeText(this.getContext(), R.string.bookmark_share_failed,
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 显示右键菜单.
	 * @param item - 菜单相应元素
	 * @param action - 菜单类型
	 */
	public void showContextMenu (MediaItem item, int action) {

		// The adapter and the grid dialog are each created once and reused. The adapter is cleared
		// on every call, so entries from the previous menu do not carry over.
		if (contextMenu == null) {
			contextMenu = new MenuAdapter(getContext());
		}

		// 初始化菜单内容
		contextMenu.clear();

		// 初始化GridMenu
		if (contextMenuDialog == null) {
			contextMenuDialog = new GridMenuDialog(getContext());
			// 布局调整
			contextMenuDialog.buildLayout();
		}

		// 设置该Dialog关联的菜单
		contextMenuDialog.setMenuAdapter(contextMenu);
		contextMenu.setDialog(contextMenuDialog);
		// GridMenu设置监听
		contextMenuDialog.setItemCallback(this);
		contextMenu.adjustLayout();
		// 显示菜单
		contextMenuDialog.show();

		// action 0: config entries. Folder items (selected == true) show only 131078 and 131079.
		// Other bookmarks show 131076, 131075 and 131077, plus 131073 and 131074 only when the
		// multi-window manager can add a window. A null item leaves the populated menu untouched.
		if (action == ACTION_NONE) {

            MenuPopulator.populateMenu(
					getContext(),
					ReportCodes.configEntries, contextMenu);

			MenuAdapter menu = contextMenu;
			if (item != null) {

				if (item.selected) {
					// 文件夹
					menu.findItem(131078).setVisible(true);
					menu.findItem(131079).setVisible(true);
					menu.findItem(131076).setVisible(false);
					menu.findItem(131073).setVisible(false);
					menu.findItem(131074).setVisible(false);
					menu.findItem(131075).setVisible(false);
					menu.findItem(131077).setVisible(false);
					menu.findItem(131080).setVisible(false);
                } else {
					// 书签
					menu.findItem(131076).setVisible(true);
					menu.findItem(131078).setVisible(false);
					menu.findItem(131079).setVisible(false);

					if ((ModelBrowser.peekInstance() != null) &&
							true == ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
						menu.findItem(131073).setVisible(true);
						menu.findItem(131074).setVisible(true);
					} else {
						menu.findItem(131073).setVisible(false);
						menu.findItem(131074).setVisible(false);
					}

                    menu.findItem(131075).setVisible(true);
					menu.findItem(131077).setVisible(true);
				}

			}

        } else if (action == ACTION_ONE) {
			MenuAdapter menu = contextMenu;
			MenuPopulator.populateMenu(
					getContext(),
					ReportCodes.fileEntries,
					contextMenu);

			if ((ModelBrowser.peekInstance() != null) &&
					true == ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
				menu.findItem(196609).setVisible(true);
			} else {
				menu.findItem(196609).setVisible(false);
			}

			menu.findItem(196610).setVisible(true);
        } else if (action == MENU_EMPTY_AREA) {

			/* 右键显示内容为空白处 */
			MenuPopulator.populateMenu(
					getContext(),
					ReportCodes.uploadEntries,
					contextMenu);

			if (PageManager.getInstance().getEntryFacade().listFolders() == null
					&& PageManager.getInstance().getEntryFacade().listChildren(
							null) == null) {

				// 列表为空
				contextMenu.findItem(65540).setVisible(false);
			}

		}
	}

	/**
	 * 列表项点击监听.
	 * @param item - 点击的项
	 * @param action - 为0时添加一条历史记录
	 */
	@Override
	public void onItemClick(MediaItem item, int action , int type, int index) {

        // The record is added before the URL is opened. It is only added when action is 0.
        if (ACTION_NONE == action) {
			PageManager.getInstance().getDataBridge().addRecord(
					item.url, item.title, item.state);
		}

		if (ModelBrowser.peekInstance() != null) {

			String url = item.title;

            // kind 6 items open through an "ext:read_mode:" address with the splash disabled. When
            // the browser is offline, a toast warns the user but the page is still requested.
            if (6 == item.kind) {
					// 判断是否联网
					if(!ModelBrowser.peekInstance().isOnlineMode()) {
						Toast.makeText(getContext(), R.string.readmode_need_online, Toast.LENGTH_SHORT).show();
					}

					url = "ext:read_mode:" + url;
					if (PageManager.getInstance() != null) {
						PageManager.getInstance().setNoSplash(true);
					}

			}

			// An item with state 1 gets a "wap:" prefix. For example, address u with state 1
			// becomes "wap:u". The result goes to browser message 11.
			String target = (1 == item.state) ? "wap:" + url : url;

			// 打开URL
			ModelBrowser.peekInstance().sendMessage(11, target);
		}

	}

	/**
	 * 星型收藏监听
	 * @param item - 标签项的信息
	 */
	@Override
	public void onStarChanged(MediaItem item, int type, boolean selected) {
        // Only type 1 lists react. Selecting the star adds the item through addBookmark, which
        // validates the name and address. Clearing the star removes the item from the root (null
        // folder).
        if (ACTION_ONE == type) {
			if (selected) {
				addBookmark(item.url, item.title, item.state);
			} else {
				PageManager.getInstance().getEntryFacade().removeBookmark(null, item);
				Toast.makeText(this.getContext(),
						R.string.book_dlg_no_found, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 设置主菜单条 MainBar
	 * @param mainbar - 主菜单条
	 */
	public void setMainBar (ViewMainBarMainPage mainbar) {
		// The bar must be set before use: taps on it arrive through onItemSelected(BaseView, int)
		// because this view registers itself as its listener.
		mainBar = mainbar;
		mainBar.setTouchListener(this);
	}

	@Override
	public boolean onItemSelected(MenuItem event) {

        // Dispatches on the menu item id. Items 131073 to 131080 and 196609 to 196611 act on
        // selectedBookmark, which the last long press set. The method returns true for every id,
        // handled or not.
        switch (event.getItemId()) {

		// Starts the file chooser with request code 7. onActivityResult below handles that code,
		// so whatever hosts this view must forward the result there.
		case 65537: {
			// 选择要导入的文件
			Intent intent = new Intent(getContext(), ActivityChooseFile.class);
			intent.putExtra("file_choose_state", ACTION_ONE);
            intent.putExtra("file_default_folder", "/sdcard/UCfavorite");
			intent.putExtra("title_res_id", R.string.save_dlg_type_xml);
			((Activity) (this.getContext())).startActivityForResult(intent, 7);
			break;
		}

		case 65538:
			// Opens the backup-name prompt with a preset folder and file name. Confirming writes
			// the backup through importFile.
			showRenameDialog("/sdcard/UCfavorite/", "UC书签备份");
			break;

		case 65539:
			openCurrentPage();
			break;

		case 65540:
			showDialog(3);
			break;

		// Sends browser message 39 with the address, adding "wap:" for state 1 items, and then
		// records the visit. 196609 performs the same steps.
		case 131073:
			/* 当前窗口打开 */
			if (1 == selectedBookmark.state) {
				ModelBrowser.peekInstance().sendMessage(39, 1, "wap:" + selectedBookmark.title);
			} else {
				ModelBrowser.peekInstance().sendMessage(39, 1, selectedBookmark.title);
			}
			if (selectedBookmark != null) {
				PageManager.getInstance()
						.getDataBridge().addRecord(selectedBookmark.url,
								selectedBookmark.title, selectedBookmark.state);
			}
			break;

		case 131074:
			/* 新窗口打开 */
			if ((ModelBrowser.peekInstance().getMultiWindowManager() != null) && (selectedBookmark != null)) {
				if (1 == selectedBookmark.state) {
				    ModelBrowser.peekInstance().getMultiWindowManager().createWindowWithUrl("wap:" + selectedBookmark.title);
			    } else {
				    ModelBrowser.peekInstance().getMultiWindowManager().createWindowWithUrl(selectedBookmark.title);
	            }
				PageManager.getInstance()
						.getDataBridge().addRecord(selectedBookmark.url,
								selectedBookmark.title, selectedBookmark.state);
			}
			break;

		case 131075: {
			Intent intent = new Intent();
			intent.setAction("COM.UC.EDITBOOKMARK");
			intent.setClass(getContext(), ActivityBookmarkEx.class);
			// The extras follow the url and title convention: "path" carries the address,
			// "filename" the name, "folder" the item's index and "id" its count.
			intent.putExtra("path", selectedBookmark.title);
			intent.putExtra("filename", selectedBookmark.url);
			intent.putExtra("folder", selectedBookmark.index);
			intent.putExtra("id", selectedBookmark.count);
			getContext().startActivity(intent);
			break;
		}

		case 131076:
		case 196610: {
			Intent intent = new Intent(getContext(), ActivityEditMyNavi.class);
			if (selectedBookmark != null) {
				intent.putExtra("title", selectedBookmark.url);
				intent.putExtra("url", selectedBookmark.title);
				intent.putExtra("pagetype", selectedBookmark.state);
			}
			// itemid -1 is passed with every request. The title, url and page type are added only
			// when an item is selected.
			intent.putExtra("itemid", -1);
			getContext().startActivity(intent);
			break;
		}

		case 131077:
			showDialog(DIALOG_DELETE_BOOKMARK);
			break;

		case 131078:
			showDialog(DIALOG_RENAME_FOLDER);
			break;

		case 131079:
			showDialog(4);
			break;

		case 131080:
			shareCurrentBookmark();
			break;

		case 196609:
			if (selectedBookmark != null) {
				if (1 == selectedBookmark.state) {
					ModelBrowser.peekInstance().sendMessage(39, 1, "wap:" + selectedBookmark.title);
				} else {
					ModelBrowser.peekInstance().sendMessage(39, 1, selectedBookmark.title);
				}
				PageManager.getInstance()
						.getDataBridge().addRecord(selectedBookmark.url,
								selectedBookmark.title, selectedBookmark.state);
			}
			break;

		// Removes a history entry. kind 6 items go through getItemOrder with their count, and all
		// others through removeHistory with the address. The history tab is refreshed even when
		// nothing is selected.
		case 196611:
			if (selectedBookmark != null) {
				if (selectedBookmark.kind == 6) {
					PageManager.getInstance().getItemOrder(selectedBookmark.count);
				} else {
					PageManager.getInstance().removeHistory(selectedBookmark.title);
				}
			}
			tabContainer.refreshHistory();
			break;

		default:
			break;
		}

		return true;
	}


    /**
     * 切换选项卡时切换菜单条
     * @param oldIndex - 旧的序号
     * @param newIndex - 新的序号
     */
	@Override
	public void onTabChanged(int oldIndex, int newIndex) {
        // Tab 0 gets bar item set 0, and every other tab index gets set 1.
        if (null != mainBar) {
			if (0 == newIndex) {
				mainBar.switchItems(0);
            } else {
				mainBar.switchItems(1);
			}
		}
	}

	/**
	 * 处理输入的文件名.
	 * @param path - 文件路径
	 * @param filename - 文件名
	 */
	public void importFile (String path, String filename) {

		// Writes a backup, despite the name. An empty file name only shows a toast. An existing
		// file leads to the overwrite prompt. Otherwise saveBackup runs directly, and its boolean
		// result selects the toast.
		Context context = this.getContext();
        if (filename == null || filename.length() == 0) {
			Toast.makeText(context, R.string.import_empty_name,
					Toast.LENGTH_SHORT).show();
            return;
		}

        if (path != null && filename != null) {

			boolean exist = PageManager.getInstance()
					.fileExists(path, filename);
            if (exist) {
				showOverwriteDialog(path, filename);
            } else if (PageManager.getInstance()
						.getEntryFacade().saveBackup(path, filename)) {
                Toast.makeText(context, R.string.export_ok,
						Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, R.string.export_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
    }

	/**
	 * 文件已存在时的覆盖对话框.
	 * @param path - 文件路径
	 * @param filename - 文件名
	 */
	public void showOverwriteDialog (final String path, final String filename) {

		// Confirming overwrites through saveBackup. Cancelling reopens the name prompt with the
		// same path and name, so the user can pick another name, which goes back through
		// importFile and its existence check.
		final Context context = this.getContext();

		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.overwrite_title));
        builder.setMessage(context.getString(R.string.import_overwrite));
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

                        if (PageManager.getInstance()
								.getEntryFacade().saveBackup(path, filename)) {
                            Toast.makeText(context, R.string.export_ok,
									Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.export_failed,
										Toast.LENGTH_SHORT).show();
						}
					}

				});

		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						showRenameDialog(path, filename);
					}

				});

		Dialog dlg = builder.create();
		dlg.show();
    }

    /**
	 * 导入时选择合并或替换.
	 * @param path - 文件路径
	 * @param filename - 文件名
	 */
	public void showImportResultDialog (final String path, final String filename) {

		// Offered after the chooser returns result 1. Merge calls importNewRecords and replace
		// calls importRecords. Either way, the toast reflects the boolean result and the bookmark
		// tab is refreshed.
		final Context context = this.getContext();
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(R.string.dlg_title);
        builder.setMessage(R.string.merge_or_replace_prompt);

        builder.setPositiveButton(R.string.merge,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                        if (PageManager.getInstance().getEntryFacade().importNewRecords(path, filename)) {
                            Toast.makeText(context, R.string.import_ok,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.import_wrong_path,
                                    Toast.LENGTH_SHORT).show();
						}

						// 书签页面刷新
						tabContainer.refreshBookmarks();
					}

				});

        builder.setNeutralButton(R.string.replace,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

                        if (PageManager.getInstance().getEntryFacade()
                                .importRecords(path, filename)) {
                            Toast.makeText(context, R.string.import_ok,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.import_wrong_path,
                                Toast.LENGTH_SHORT).show();
						}

						// 书签页面刷新
						tabContainer.refreshBookmarks();
					}

				});
        builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});

		Dialog dlg = builder.create();
		dlg.show();

	}

    /**
     * 长按列表项时记录选中项并显示菜单
     * @param item - 选中项
     * @param type - 列表类型
     * @param index - 索引
     * @param position - 位置
     */
	@Override
	public void onItemLongClick(MediaItem item, int type, int index, int position) {

		// These fields must be set before any context-menu action or dialog runs, because those
		// read them. The menu is skipped only for folder items (selected == true) in a type 1
		// list.
		selectedBookmark = item;
		selectedIndex = index;
		selectedPosition = position;

		if (!item.selected || type != 1) {
            showContextMenu(item, type);
		}

	}

	/**
	 * 菜单条按钮点击.
	 */
	@Override
	public void onItemSelected(BaseView view, int index) {
		// Bar buttons: 0 sends message 10 with value 1, 1 opens the new-folder dialog with the
		// keyboard toggle, 2 shows the empty-area menu, and 3 asks before clearing history.
		switch (index) {
		case 0:
			if (ModelBrowser.peekInstance() != null) {
				ModelBrowser.peekInstance().sendMessage(10, Integer.valueOf(1));
			}
			break;
		case 1:
			showDialog(2);
			break;
		case 2:
			showContextMenu(null, MENU_EMPTY_AREA);
			break;
		case 3:
			createClearHistoryDialog(getContext()).show();
			break;
		default:
			break;
		}
	}

    /**
	 * 冲突选择对话框.
	 * @param oldEntry - 目标文件夹
	 * @param newEntry - 新书签
	 * @param mode - 1: 添加, 2: 编辑
	 */
    public void showConflictDialog (final MediaItem oldEntry,
                                    final MediaItem newEntry, final int mode) {

		// Resolves an add (mode 1) or edit (mode 2) conflict through updateBookmark. The list is
		// refreshed before the toast is chosen. Result 0 gives a mode-specific message, 1 an
		// invalid-name message and 2 an invalid-address message.
		final Context context = this.getContext();
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.dlg_title));
		builder.setMessage(context.getString(R.string.merge_or_replace_prompt));
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

                        int result = PageManager.getInstance().getEntryFacade()
                                .updateBookmark(oldEntry, newEntry, mode);
						tabContainer.refreshBookmarks();

                        if (result == ACTION_NONE) {
                            if (1 == mode) {
								Toast.makeText(context,
										R.string.book_dlg_history_exists,
										Toast.LENGTH_SHORT)
										.show();
                            } else {
								Toast.makeText(context,
										R.string.book_dlg_bookmark_modified,
										Toast.LENGTH_SHORT)
										.show();
							}
                        } else if (1 == result) {
							Toast.makeText(context,
									R.string.book_dlg_history_invaild,
									Toast.LENGTH_SHORT).show();
                        } else if (2 == result) {
							Toast.makeText(context,
									R.string.book_dlg_bookmark_invaild,
									Toast.LENGTH_SHORT).show();
						}
					}

				});
		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		Dialog dlg = builder.create();
		dlg.show();

	}

	/* 添加一个书签项 */
    public void addBookmark(String name, String url, byte state) {

		// Validation order: a null or blank name shows the invalid-name toast, then a null or
		// blank address shows the invalid-address toast. Only trimmed values are stored. Example:
		// ("  News ", " a ") is saved as name "News", address "a".
		Context context = this.getContext();

		if (name == null) {
			Toast
					.makeText(context,
							R.string.book_dlg_history_invaild,
							Toast.LENGTH_SHORT)
					.show();

		} else {

			name = name.trim();

			if (name.length() == 0) {
				Toast
						.makeText(context,
								R.string.book_dlg_history_invaild,
								Toast.LENGTH_SHORT)
						.show();

			} else if (url == null) {
				Toast
						.makeText(context,
								R.string.book_dlg_bookmark_invaild,
								Toast.LENGTH_SHORT).show();

			} else {

				url = url.trim();

				if (url.length() == 0) {
					Toast.makeText(context,
							R.string.book_dlg_bookmark_invaild,
							Toast.LENGTH_SHORT).show();

                } else {
					MediaItem entry = new MediaItem();
					entry.url = name;
					entry.title = url;
					entry.state = state;

                    // addBookmark: 0 added, 1 invalid name, 2 invalid address, and 3 conflict,
                    // which is resolved through the replace dialog.
                    int result = PageManager.getInstance().getEntryFacade()
					.addBookmark(null, entry);

                    if (result == ACTION_NONE) {
						Toast.makeText(context,
								R.string.book_dlg_history_exists,
								Toast.LENGTH_SHORT).show();

                    } else if (1 == result) {
						Toast.makeText(context,
								R.string.book_dlg_history_invaild,
								Toast.LENGTH_SHORT).show();

                    } else if (2 == result) {
						Toast.makeText(context,
								R.string.book_dlg_bookmark_invaild,
								Toast.LENGTH_SHORT).show();

                    } else if (3 == result) {
						// A conflict is resolved against the root folder, which is why null is
						// passed as the old entry.
						showReplaceDialog(null, entry);

					}
				}
			}
		}
	}

	/**
	 * 修改书签并放入指定文件夹.
     * 首位选择“根”，其他位置按照序号（从1开始）
	 */
    public void insertBookmarkAt (String name, String url, int index, int id) {

		// The folder list is read again at confirm time. Spinner row 0 means the root and row p
		// means listFolders().elementAt(p-1), so this depends on the list keeping the order it had
		// when the dialog was built.
		Vector folders = bookmarkManager.listFolders();

		MediaItem entry = new MediaItem();
		entry.url = name;
		entry.title = url;
		entry.count = id;
		entry.selected = false;

		MediaItem folder = (index == ACTION_NONE) ?
                null : (MediaItem) folders.elementAt(index - ACTION_ONE);

		// 判断操作返回状态
		int state = bookmarkManager
				.editBookmark(folder, entry);

		// 显示提示信息
        if (state == ACTION_NONE) {
			Toast.makeText(this.getContext(), R.string.book_dlg_bookmark_modified,
					Toast.LENGTH_SHORT).show();

        } else if (3 == state) {
			// State 3 opens the conflict dialog in edit mode (2), carrying the chosen folder and
			// the new entry.
			showConflictDialog(folder, entry, 2);
		}

	}

	/**
	 * 在指定文件夹中添加书签.
     * 首位选择“根”，其他位置按照序号（从1开始）
	 */
    public void insertBookmarkBefore(String name, String url, int index) {

		// Same row-to-folder mapping as insertBookmarkAt, but it adds a new entry without an id.
		// State 3 opens the conflict dialog in add mode (1).
		Vector folders = bookmarkManager.listFolders();

		MediaItem entry = new MediaItem();
		entry.url = name;
		entry.title = url;
		entry.selected = false;

		MediaItem folder = (index == ACTION_NONE) ?
                null : (MediaItem) folders.elementAt(index - ACTION_ONE);

		// 判断操作返回状态
		int state = bookmarkManager
				.addBookmark(folder, entry);

		// 显示提示信息
        if (state == ACTION_NONE) {
			Toast.makeText(this.getContext(), R.string.book_dlg_history_exists,
					Toast.LENGTH_SHORT).show();

        }
        if (3 == state) {
			showConflictDialog(folder, entry, 1);
		}
	}

	@Override
	public void dispatchDraw (Canvas canvas) {
		super.dispatchDraw(canvas);
 	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the tab container and super is not consulted. With no container,
        // the event is reported as unhandled.
        return (null != tabContainer) ? tabContainer.dispatchKeyEvent(event) : false;
	}

    /**
	 * 冲突替换对话框.
	 * @param oldEntry - 目标文件夹
	 * @param newEntry - 新书签
	 */
    public void showReplaceDialog (final MediaItem oldEntry,
			final MediaItem newEntry) {

		// Replaces a conflicting bookmark using updateBookmark in mode 1. The dismiss listener
		// refreshes the history tab however the dialog closes, whether by OK or by Close.
		final Context context = this.getContext();
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.dlg_title));
		builder.setMessage(context.getString(R.string.merge_or_replace_prompt));
		builder.setPositiveButton(R.string.ucdialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						int result = PageManager.getInstance()
								.getEntryFacade().updateBookmark(
										oldEntry, newEntry, 1);

                        if (result == ACTION_NONE) {
							Toast.makeText(context,
									R.string.book_dlg_history_exists,
									Toast.LENGTH_SHORT).show();
                        } else if (1 == result) {
							Toast.makeText(context,
									R.string.book_dlg_history_invaild,
									Toast.LENGTH_SHORT).show();
                        } else if (2 == result) {
							Toast.makeText(context,
									R.string.book_dlg_bookmark_invaild,
									Toast.LENGTH_SHORT).show();
						}
					}

				});
		builder.setNegativeButton(R.string.ucdialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		Dialog dlg = builder.create();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// 历史记录页面刷新
				tabContainer.refreshHistory();
			}

		});
		dlg.show();

	}

	@Override
    public void onSkinChanged() {
		ResourceManager.getInstance();
		// Reapplies the skin's selected-tab colour (index 14) and reselects the current tab so the
		// new colour is drawn.
		tabContainer.setSelectedTextColor(ResourceManager.getInstance().
                getColor(14));
        tabContainer.selectTab(tabContainer.getSelectedIndex());
	}

    /**
	 * 处理选择的导入文件.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data) {

        // Only request code 7, the import chooser started from menu id 65537, is handled. A
        // missing intent, missing extras, or a null path or name leaves the list untouched.
        switch(requestCode) {
            case 7:

			// 被选择的文件路径
			String path = null;
			// 被选择的文件名
			String filename = null;

			if (data != null) {

				Bundle bundle = data.getExtras();
				if (bundle != null) {

					path = bundle.getString("choose_file_path");
					filename = bundle.getString("choose_file_name");

					if (path != null && filename != null) {

						// mergeRecordIfNew: 0 means imported, -1 means wrong path, and 1 means the user
						// must choose between merge and replace. The list is refreshed right away
						// in every case; the merge/replace dialog refreshes again after the user
						// chooses.
						int result = PageManager
								.getInstance().getEntryFacade()
								.mergeRecordIfNew(path, filename);

                        if (result == ACTION_NONE) {
                            Toast.makeText(this.getContext(),
                                    R.string.import_ok,
										Toast.LENGTH_SHORT).show();
                        } else if (-1 == result) {

                            Toast.makeText(this.getContext(),
                                    R.string.import_wrong_path,
										Toast.LENGTH_SHORT).show();
						} else if (1 == result) {

							showImportResultDialog(path, filename);

						}

						// 刷新书签列表
						tabContainer.refreshBookmarks();

					}
                }
            }
            break;

            default:
                break;
        }
    }

	/**
	 * 按序号创建对话框.
	 * @param index - 对话框序号
	 */
	protected Dialog onCreateDialog (int index) {

		// Maps dialog numbers to builders: 0 rename folder, 1 delete bookmark, 2 new folder, 3
		// clear all, 4 delete folder, 5 add bookmark, 6 edit bookmark. Any other number returns
		// null, so callers must pass 0 to 6.
		Dialog dialog = null;

        switch (index) {
		case DIALOG_RENAME_FOLDER:
			dialog = createRenameFolderDialog(
				this.getContext(), selectedBookmark.url);
			break;

		case DIALOG_DELETE_BOOKMARK:
			dialog = createConfirmDeleteDialog(
					this.getContext());
			break;

		case ACTION_TWO:
			dialog = createNewFolderDialog(this.getContext(), null);
			break;

		case ACTION_THREE:
			dialog = createClearAllDialog(this.getContext());
			break;

		case ACTION_FOUR:
			dialog = createConfirmDeleteFolderDialog(this.getContext());
			break;

		case ACTION_FIVE:
			dialog = createAddBookmarkDialog (
					this.getContext ());
			break;
		case ACTION_SIX:
			dialog = createEditBookmarkDialog (
					this.getContext ());
			break;

            default:
                break;
		}

		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

        if (null != mainBar) {
			mainBar.updateMultiWindowItem();
		}

	}

	/**
	 * 显示对话框.
	 * @param index - 对话框序号
	 */
	public void showDialog (int index) {

        // Builds a fresh dialog on each call and shows it at once. For rename (0) and new folder
        // (2), the keyboard toggle is then queued 300 ms later through mHandler.
        this.onCreateDialog (index).show();

        // 重命名与新建文件夹对话框需要切换软键盘
        switch (index) {
		case DIALOG_RENAME_FOLDER:
        case ACTION_TWO:
            mHandler.sendEmptyMessageDelayed (MSG_TOGGLE_SOFT_INPUT, 300L);
            break;

            default:
                break;
		}
	}
}
