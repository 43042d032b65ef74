/*
 * Search-entry screen: the user types a keyword, picks an engine from a single-choice list and
 * confirms. The activity then returns the built search URL to its caller in the "URL" extra and
 * finishes. Each edit runs afterTextChanged, which switches the button between done and cancel,
 * shows or hides the clear button and refilters the suggestions. Focus, key and configuration
 * callbacks decide whether the suggestion list is shown. onClick reads the hasKeyword flag set by
 * the text watcher to choose between returning a result and just closing. Recent items and engines
 * both come from the NavigationFacade that onCreate stores in model before building either list.
 */
package com.uc.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.dialog.MediaItem;

import com.uc.page.NavigationFacade;
import com.uc.page.PageManager;

import java.util.Vector;

public class ActivitySearch extends ActivityWithUCMenu implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemClickListener {

	private EditText searchBox;
	private Button searchButton;
	private View clearButton;
	private ListView suggestionList;
	private ListView engineList;
	private AdapterAutoComplete suggestionAdapter;
	private AdapterSearchEngineList engineAdapter;
	/**
	 * True only while the trimmed box text is non-empty; afterTextChanged writes it and onClick
	 * reads it to decide whether the button submits or cancels.
	 */
	private boolean hasKeyword;
	private View enginePanel;
	private NavigationFacade model;
	/**
	 * Pixels subtracted from the display width to size the search box; onCreate replaces the 155
	 * default with the two icon widths plus twice the panel padding.
	 */
	public int reservedWidth = 155;

	
	/**
	 * Whitespace-only text counts as empty: "  " sets the cancel label, hides the clear button and
	 * resets the filter to "". " a" shows done and filters by " a", not trimmed. The suggestion
	 * list is made visible on every edit, including when the clear button empties the box.
	 */
	public void afterTextChanged(Editable s) {
		suggestionList.setVisibility(View.VISIBLE);
		if( s != null && s.toString() != null ) {
			if( s.toString().trim().length() > 0 ) {
				searchButton.setText(getResources().getString(R.string.button_done));
				hasKeyword = true;
				clearButton.setVisibility(View.VISIBLE);
				suggestionAdapter.updateFilter(s.toString());
			}else{
				searchButton.setText(getResources().getString(R.string.button_cancel));
				hasKeyword = false;
				clearButton.setVisibility(View.GONE);
				suggestionAdapter.updateFilter("");
			}
		}
	}

	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	
	/**
	 * onKey also calls this for Enter, so the search-button branch is the one submit path for both
	 * the button and the keyboard.
	 */
	public void onClick(View v) {
		String keyword;
		switch (v.getId()) {
		case R.id.browser_auto_complete_search_edit_box:
			suggestionList.setVisibility(View.VISIBLE);
			break;
		case R.id.browser_auto_complete_search_clear:
			// Setting null empties the box, which fires afterTextChanged and switches the button
			// back to cancel.
			searchBox.setText(null);
			break;
		case R.id.browser_auto_complete_search_btn:
			if(hasKeyword) {
				keyword = searchBox.getText().toString();
				if (model != null) {
					model.recordSearch(keyword);
				}
				
				// The engine list's checked row becomes the engine index, narrowed to a byte; with
				// no checked row ListView reports INVALID_POSITION (-1).
				byte index = (byte) engineList.getCheckedItemPosition();
				String url = PageManager.getInstance().getNavigationFacade().buildSearchUrl(keyword,index);
			
				// The caller reads the "URL" extra; RESULT_OK is set only here, and the plain
				// finish below leaves the default canceled result.
				setResult(RESULT_OK,new Intent().putExtra("URL", url));
				finish();
			}else{
				finish();
			}
			break;
	
		}
	}

	
	/**
	 * Resizes the box for the new display width and shows suggestions only when the keyboard is
	 * hidden; for example, a 480-pixel display with reservedWidth 155 gives a 325-pixel box.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		ActivityBrowser.onActivityConfigurationChanged(this,newConfig);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		searchBox.setWidth(width-reservedWidth);
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			suggestionList.setVisibility(View.VISIBLE);
		} else {
			suggestionList.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dimensions are floats; the sum of both icon widths and two paddings is truncated to
		// int once, at the end.
		reservedWidth = (int)(getResources().getDimension(R.dimen.url_search_button_image_width)+
				getResources().getDimension(R.dimen.url_search_clear_image_width)+
				getResources().getDimension(R.dimen.url_search_button_panel_padding)*2);
		ActivityBrowser.applyDisplaySettings(this);
		model = PageManager.getInstance().getNavigationFacade();

		setContentView(R.layout.auto_complete);
		searchBox = (EditText)findViewById(R.id.browser_auto_complete_search_edit_box);
		searchButton = (Button)findViewById(R.id.browser_auto_complete_search_btn);
		clearButton = findViewById(R.id.browser_auto_complete_search_clear);
		suggestionList = (ListView)findViewById(R.id.browser_auto_complete_suggestion_list);
		
		suggestionList.setOnItemClickListener(this);
		suggestionAdapter = new AdapterAutoComplete();
		// The model is used here without a null check, so getNavigationFacade must return non-null by
		// onCreate, although onClick checks it.
		suggestionAdapter.setPreloadedItems(model.getRecentItems());
		suggestionAdapter.setUrlPrefixEnabled(false);
		// The filter starts from an empty keyword before any text arrives, the same state
		// afterTextChanged sets for blank input.
		suggestionAdapter.updateFilter("");
		suggestionList.setAdapter(suggestionAdapter);
		
		searchBox.setOnFocusChangeListener(this);
		searchBox.setOnClickListener(this);
	
		int width = getWindowManager().getDefaultDisplay().getWidth(); 
		searchBox.setWidth(width-reservedWidth);
		searchButton.setText(R.string.button_cancel);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		((ImageView)findViewById(R.id.browser_auto_complete_search_edit_icon))
				.setImageResource(R.drawable.search_icon);
		searchBox.setOnKeyListener(this);
		searchBox.addTextChangedListener(this);
		// The box starts without focus; engineList.requestFocus below takes it instead.
		searchBox.clearFocus();
		// Soft keyboards show a done action; a hardware Enter key goes through onKey instead.
		searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// Engines come from getBookmarks; at submit, the checked position in this single-choice
		// list is the engine index.
		Vector engines = model.getBookmarks();
		engineAdapter = new AdapterSearchEngineList();
		engineAdapter.setEngines(engines);
		enginePanel = findViewById(R.id.browser_auto_complete_spinner_container);
		engineList = (ListView)findViewById(R.id.browser_auto_complete_spinner);
		engineList.setAdapter(engineAdapter);
		enginePanel.setVisibility(View.VISIBLE);
		engineList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		engineList.setOnItemClickListener(engineItemClickListener);
		// The stored engine index is the initially checked position, so it must lie within
		// the engine list.
		engineList.setItemChecked(model.getSelectedEngineIndex(), true);
		engineList.setSelection(model.getSelectedEngineIndex());
		engineList.requestFocus();

		Intent intent = getIntent();
		if( null != intent ) {
			Bundle extras = intent.getExtras();
			if( null != extras ) {
				String keyword = extras.getString("keyword");
				if( null != keyword ){
					// A keyword passed by the caller prefills the search box.
					searchBox.setText(keyword);
				}
			}
		}
	}

	/**
	 * Only the search box's focus counts: gaining focus shows the suggestions and losing it hides
	 * them.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if( v == searchBox ) {
			if( hasFocus ){
				suggestionList.setVisibility(View.VISIBLE);
			}else{
				suggestionList.setVisibility(View.GONE);
			}
		}
	}
	
	private AdapterView.OnItemClickListener engineItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	
	/**
	 * Copies the tapped suggestion's title into the box and moves the cursor to its end. The edit
	 * goes through afterTextChanged, which refilters the list; it does not submit.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaItem item = (MediaItem)parent.getItemAtPosition(position);
		searchBox.setText(item.title);
		searchBox.setSelection(item.title.length());
	}
	
	/**
	 * Back first hides a visible suggestion list and consumes the key, so only a second Back
	 * reaches the activity. Enter submits through onClick.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(suggestionList.getVisibility() == View.VISIBLE){
				suggestionList.setVisibility(View.GONE);
				return true;
			}else{
				return false;
			}
		case KeyEvent.KEYCODE_ENTER:
			onClick(searchButton);
			return true;
		}
		return false;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * When the window regains focus in night mode, the thread sleeps 300 ms before night
	 * brightness is applied.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if( hasFocus && ActivityBrowser.isNightMode())
		{
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityBrowser.applyNightBrightness(this);
		}
	
	}

}
