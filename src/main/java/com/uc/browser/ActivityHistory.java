/*
 * Shows either the browsing history or the often-visited records in one ListView, chosen by a
 * short "state" extra in the launching intent. onCreate picks the matching model (HistoryManager
 * or DataBridge), fills AdapterHistory from it, and wires the back and clear buttons and the
 * list's click listeners. The clear button opens a confirm dialog that empties the chosen model
 * and refills the adapter. A tap returns the item's address to the caller through setResult and
 * finishes, while a long press stores the item in a static field. The toolbar's look follows
 * whether the adapter has any rows.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.page.DataBridge;
import com.uc.page.HistoryManager;
import com.uc.page.PageManager;

/**
 * 显示历史记录，或者常用访问。
 * 
 */
public class ActivityHistory extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * intent extra中指明当前状态的名称。
	 */
	public static final String STATE_EXTRA = "state";
	/**
	 * 显示历史记录。
	 */
	public static final short TYPE_HISTORY = 0x1;
	/**
	 * 显示常用访问。
	 */
	public static final short TYPE_OFTEN_HISTORY = 0x2;
	/**
	 * Dialog id passed to showDialog by the clear button and matched in onCreateDialog.
	 */
	public static final int DIALOG_CONFIRM_CLEAR = 0x0;
	/**
	 * Static, so the selection is shared across instances; in this class only the back button
	 * clears it.
	 */
	private static MediaItem selectedItem; // 被长按选中的URL项。

	// UI components
	private ListView listView;
	private View backButton;
	private View clearButton;
	private View toolbar;
	/**
	 * Shared by onCreate, the clear dialog and showOverwriteDialog, which each refill or refresh
	 * it.
	 */
	AdapterHistory adapter;
	
	// 当前访问模式
	HistoryManager historyModel = null;
	/**
	 * onCreate sets only one of the two models, depending on mode, and the other stays null, so
	 * any use must first switch on mode as the clear dialog does.
	 */
	DataBridge oftenHistoryModel = null;
	/**
	 * Holds TYPE_HISTORY or TYPE_OFTEN_HISTORY read from the intent; any other value leaves both
	 * models null and puts no items on the adapter.
	 */
	int mode = 0;

	/**
	 * The OK handler clears only the model that matches mode, refills the adapter from that
	 * now-empty model and recomputes the toolbar state from the new row count; cancel leaves
	 * everything untouched.
	 */
	private Dialog createConfirmDialog(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(getResources().getString(R.string.menu_system_settings));
		builder.setMessage(getResources().getString(R.string.tip_confirm_clear) + " ?");
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				switch (mode) {
				case TYPE_HISTORY:
					historyModel.clearHistory();
					adapter.setItems(historyModel.getHistory());
					break;
				case TYPE_OFTEN_HISTORY:
					oftenHistoryModel.clearVisitRecords();
					adapter.setItems(oftenHistoryModel.getOftenHistory());
					break;
				default:
					break;
				}
				// After a successful clear the count is 0, so the clear button is disabled and the
				// toolbar dimmed.
				if(adapter.getCount() > 0) {
					setButtonsEnabled(true);
				}else {
					setButtonsEnabled(false);
				}
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// do nothing
			}
		});
		return builder.create();
	}

	/**
	 * 在domain已经存在的情况下，提示用户先删除原先的domain，然后在添加。
	 * @param oldItem
	 */
	public void showOverwriteDialog(final MediaItem oldItem, final MediaItem newItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHistory.this);
		builder.setTitle(getString(R.string.dialog_warn));
		builder.setMessage(getString(R.string.tip_overwrite_existing_domain));
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The third argument to updateBookmark is 1. Return codes 0, 1 and 2 map to the
				// failure, empty-domain and empty-url toasts; any other code shows nothing, and
				// the list is refreshed whatever the result.
				int returnCode = PageManager.getInstance().getEntryFacade().updateBookmark(oldItem, newItem, 1);
				if (0 == returnCode) {
					Toast.makeText(ActivityHistory.this, R.string.msg_fail, Toast.LENGTH_SHORT).show();
				} else if (1 == returnCode) {
					Toast.makeText(ActivityHistory.this, R.string.msg_empty_domain, Toast.LENGTH_SHORT).show();
				} else if (2 == returnCode) {
					Toast.makeText(ActivityHistory.this, R.string.msg_empty_url, Toast.LENGTH_SHORT).show();
				}
				ActivityHistory.this.adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});
		builder.create().show();
	}
	
	/**
	 * 添加一个书签。
	 * @param domain
	 * @param url
	 */
	public void addUrlItem(String domain, String url) {
		// Checks run in order: domain null or blank after trimming, then url null or blank. The
		// first failure shows its toast and returns before any MediaItem is built.
		if (null == domain) {
			Toast.makeText(this, R.string.msg_empty_domain, Toast.LENGTH_SHORT).show();
			return;
		} else {
			domain = domain.trim();
			if (0 == domain.length()) {
				Toast.makeText(this, R.string.msg_empty_domain, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		MediaItem newItem;
		if (null == url) {
			Toast.makeText(this, R.string.msg_empty_url, Toast.LENGTH_SHORT).show();
			return;
		} else {
			url = url.trim();
			if (0 == url.length()) {
				Toast.makeText(this, R.string.msg_empty_url, Toast.LENGTH_SHORT).show();
				return;
			} else {
				newItem = new MediaItem();
				newItem.url = domain;
				newItem.title = url;
			}
		}
		// Passes null as the first argument. Code 3 opens showOverwriteDialog with a null old
		// item, codes 0, 1 and 2 show toasts, and other codes are silent.
		int returnCode = PageManager.getInstance().getEntryFacade().addBookmark(null, newItem);
		if (0 == returnCode) {
			Toast.makeText(ActivityHistory.this, R.string.msg_fail, Toast.LENGTH_SHORT).show();
		} else if (1 == returnCode) {
			Toast.makeText(ActivityHistory.this, R.string.msg_empty_domain, Toast.LENGTH_SHORT).show();
		} else if (2 == returnCode) {
			Toast.makeText(ActivityHistory.this, R.string.msg_empty_url, Toast.LENGTH_SHORT).show();
		} else if (3 == returnCode) {
			showOverwriteDialog(null, newItem);
		}
	}

	/**
	 * Sets the toolbar background alpha to 255 or 90, the clear button's enabled flag, and the
	 * cancel label colour from the two colours loaded in onCreate. It looks views up by id, so it
	 * must run after setContentView and after those colours are read.
	 */
	public void setButtonsEnabled(boolean enabled) {
		final int enabledAlpha = 255;
		final int disabledAlpha = 90;
		ImageView toolbarBg = (ImageView) this.findViewById(R.id.toolbar_bg);
		Drawable drawable = toolbarBg.getDrawable();
		if(enabled){
			drawable.setAlpha(enabledAlpha);
			// clearButton stays null until onCreate finds it, hence the check.
			if(clearButton != null) {
				clearButton.setEnabled(true);
			}
			TextView cancelLabel = (TextView) this.findViewById(R.id.menu_item_url_input_cancel);
			cancelLabel.setTextColor(enabledTextColor);
		}else {
			drawable.setAlpha(disabledAlpha);
			if(clearButton != null) {
				clearButton.setEnabled(false);
			}
			TextView cancelLabel = (TextView) this.findViewById(R.id.menu_item_url_input_cancel);
			cancelLabel.setTextColor(disabledTextColor);
		}	
	}
	
	public void onClick(View v) {
		// 检查被按下的是哪个控件。
		switch (v.getId()) {
		case R.id.back_button: // 返回
			// Drops the static long-press selection so it does not carry into the next instance.
			selectedItem = null;
			this.finish();
			break;

		case R.id.clear_button: // clear 该页面上的所有记录。
			// showDialog builds the dialog once through onCreateDialog and reuses it on later
			// calls.
			showDialog(DIALOG_CONFIRM_CLEAR);
			break;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityBrowser.onActivityConfigurationChanged(this, newConfig);
	}
	/**
	 * Read from resources in onCreate; setButtonsEnabled uses them, so they stay 0 until then.
	 */
	private int enabledTextColor = 0, disabledTextColor = 0; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBrowser.applyDisplaySettings(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, since the bundle is used without a null check; a
		// missing state key falls back to TYPE_HISTORY.
		mode = bundle.getShort(STATE_EXTRA, TYPE_HISTORY);
		this.adapter = new AdapterHistory(this);
		// Items are loaded from the chosen model before the layout exists; only the often-visited
		// mode changes the window title.
		switch (mode) {
		case TYPE_HISTORY:
			historyModel = PageManager.getInstance().getHistoryManager();
			this.adapter.setItems(historyModel.getHistory());			
			break;
		case TYPE_OFTEN_HISTORY:
			oftenHistoryModel = PageManager.getInstance().getDataBridge();
			this.adapter.setItems(oftenHistoryModel.getOftenHistory());
			this.setTitle(getResources().getString(R.string.menu_addr_often));
			break;
		default:
			break;
		}
		this.setContentView(R.layout.activity_history);

		listView = (ListView) findViewById(R.id.activity_history_listview);
		backButton = findViewById(R.id.back_button);
		clearButton = findViewById(R.id.clear_button);
		toolbar = findViewById(R.id.toolbar);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		enabledTextColor = getResources().getColor(R.color.toolbar_text_enabled);
		disabledTextColor =  getResources().getColor(R.color.toolbar_text_disabled);
		// The initial toolbar state follows the loaded row count, the same rule the clear dialog
		// applies afterwards.
		if(adapter.getCount() > 0) {
			setButtonsEnabled(true);
		}else {
			setButtonsEnabled(false);
		}
	}

	/**
	 * Returns null for any id other than DIALOG_CONFIRM_CLEAR.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CONFIRM_CLEAR: {
			dialog = this.createConfirmDialog(this);
			break;
		}
		}
		return dialog;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MediaItem item = (MediaItem) parent.getItemAtPosition(position);
		if (null == item) {
			return;
		} else {
			// The address sent back is taken from title, not url. For example, an item with state
			// 1 and title "abc" returns "wap:abc".
			if (1 == item.state) { // WAP页面的URL加上"wap:"前缀
				this.setResult(RESULT_OK, new Intent().putExtra("URL", "wap:" + item.title));
			} else {
				this.setResult(RESULT_OK, new Intent().putExtra("URL", item.title));
			}
			this.finish();
		}
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

		selectedItem = (MediaItem) parent.getItemAtPosition(position);
		// A row with no item consumes the long press; for a real item the event passes on and the
		// item stays in selectedItem.
		return null == selectedItem;// 返回false显示context menu。
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus in night mode, waits 300 ms on the calling thread, then applies night
		// brightness to this activity.
		if (hasFocus && ActivityBrowser.isNightMode()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityBrowser.applyNightBrightness(this);
		}
	}

}
