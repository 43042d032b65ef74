/*
 * Address-entry screen: the user types an address or picks a suggestion, and it is returned to the
 * caller as the "URL" extra. Each text change switches the go button's label, shows or hides the
 * clear button and refilters AdapterAutoComplete, which is preloaded with the favourites from
 * NavigationFacade. Go, from the button or an Enter key release, saves the text as a recent URL,
 * records it through DataBridge, sets the result and finishes; with no text it only finishes. The
 * input's width is the display width minus horizontalPadding, set on create and again on
 * configuration change.
 */
package com.uc.browser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.dialog.MediaItem;

import com.uc.page.NavigationFacade;
import com.uc.page.PageManager;

/**
 * 输入URL页面
 * 
 */
public class ActivityInputURL extends ActivityWithUCMenu implements TextWatcher, View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {
	// UI components
	private EditText urlInput;
	private Button goButton;
	private View clearButton;
	private ListView suggestionList;
	private AdapterAutoComplete suggestionAdapter;

	/**
	 * Set in onCreate; used for recent URLs and the favourites list.
	 */
	private NavigationFacade mainPageModel;
	/**
	 * True when the trimmed text is non-empty; afterTextChanged sets it and the go click reads it.
	 */
	private boolean hasText;
	/**
	 * Sum of the left and right input padding plus twice the item padding, in pixels.
	 */
	public int horizontalPadding;
	/**
	 * Whitespace-only text such as "   " counts as empty, so the filter resets to "". Otherwise
	 * the filter gets the untrimmed text.
	 */
	public void afterTextChanged(Editable s) {
		// 每当输入过一个字符之后，改变“前往”按钮上的文字。
		if (s.toString().trim().equals("")) {
			goButton.setText(this.getResources().getString(R.string.menu_addr_goto));
			hasText = false;
			clearButton.setVisibility(View.GONE);
			suggestionAdapter.updateFilter("");
		} else {
			goButton.setText(this.getResources().getString(R.string.menu_url_input_go));
			hasText = true;
			clearButton.setVisibility(View.VISIBLE);
			suggestionAdapter.updateFilter(s.toString());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_item_url_go: // 前往
			if (hasText) {
				// Uses the raw text, although hasText was decided on the trimmed text.
				String url = urlInput.getText().toString();
				mainPageModel.saveRecentUrl(url);
				this.setResult(RESULT_OK, new Intent().putExtra("URL", url));
			PageManager.getInstance().getDataBridge().addUrlRecord(null, url);
				this.finish();
			} else {
				this.finish();
			}
			break;
		case R.id.menu_item_clear: // 清空输入栏
			// setText fires afterTextChanged, which resets the go label, hides the clear button
			// and clears hasText.
			urlInput.setText(null);
			suggestionAdapter.updateFilter("");
			break;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		ActivityBrowser.onActivityConfigurationChanged(this, newConfig);
		// Recomputes the width for the new orientation before calling super.
		final int width = this.getWindowManager().getDefaultDisplay().getWidth();
		urlInput.setWidth(width - horizontalPadding);
		super.onConfigurationChanged(newConfig);
	}

	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDimension returns float pixels, and the cast truncates the sum, e.g. 10.5 + 10.5 + 2
		// * 4.25 = 29.5 gives 29.
		horizontalPadding = (int)(this.getResources().getDimension(R.dimen.url_input_left_padding) + 
				this.getResources().getDimension(R.dimen.url_input_right_padding) + 
				this.getResources().getDimension(R.dimen.bookmark_mode_padding_item2) *2);
		ActivityBrowser.applyDisplaySettings(this);
		ActivityBrowser.applyOrientation(this);// 小屏手机横屏
		mainPageModel = PageManager.getInstance().getNavigationFacade();
		this.setContentView(R.layout.activity_url_input);
		// 取出UI组件
		urlInput = (EditText) findViewById(R.id.menu_item_url);
		goButton = (Button) findViewById(R.id.menu_item_url_go);
		clearButton = findViewById(R.id.menu_item_clear);
		final int width = this.getWindowManager().getDefaultDisplay().getWidth();
		urlInput.setWidth(width - horizontalPadding);
		suggestionList = (ListView) findViewById(R.id.autocomplete_list);

		// 设置按钮的初始状态和监听器
		goButton.setText(R.string.menu_addr_goto);
		hasText = false;
		goButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		ImageView icon = (ImageView) findViewById(R.id.mini_go_url_icon);

		icon.setImageResource(R.drawable.mini_ic_url_web);
		// 设置输入栏
		urlInput.setText("www.");
		urlInput.addTextChangedListener(this);
		urlInput.setOnKeyListener(this);
		// 取消自动拼写矫正
		urlInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		// 设置输入完成的动作
		urlInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// 设置自动补齐列表
		suggestionList.setOnItemClickListener(this);
		suggestionAdapter = new AdapterAutoComplete();
		// The filter starts at "", the same value afterTextChanged uses for empty input.
		suggestionAdapter.setPreloadedItems(mainPageModel.getFavorites());
		suggestionAdapter.updateFilter("");
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MediaItem item = (MediaItem) parent.getItemAtPosition(position);
		// Expects a non-null item with a title; the resulting text change refilters the
		// suggestions through afterTextChanged, and the cursor moves to the end.
		this.urlInput.setText(item.title);
		this.urlInput.setSelection(item.title.length());
	}

	/**
	 * Enter triggers go only on key release; returning false in every case lets the event continue
	 * to other handlers.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onClick(goButton);
			}
			return false;
		default:
			return false;
		}
	}
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs after each resume so the field regains focus and the soft keyboard is requested
		// every time the screen returns.
		urlInput.requestFocus();		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.showSoftInput(urlInput, InputMethodManager.SHOW_IMPLICIT);
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus in night mode, waits 300 ms on the calling thread, then applies night
		// brightness.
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
