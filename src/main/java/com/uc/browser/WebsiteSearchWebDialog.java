/*
 * Shows a search dialog whose text field drives a suggestion list and a single button that means
 * search when text is present and cancel when the field is empty. The constructor inflates the
 * layout, then init runs onSkinChanged to look up and style the views before bindListeners
 * attaches handlers to them; onCreate only installs the already prepared view. Typed text lazily
 * pulls tasks, browse history and other items from PageManager into the adapter, while show resets
 * the adapter to favorites only. Searches, cancels and dismissals leave through URLBarListener,
 * which every handler calls without a null check, so setUrlBarListener must run before the user
 * can interact.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.MediaItem;
import app.dialog.StatStore;

import com.uc.page.NavigationFacade;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

/**
 * Search dialog with an input field, a button whose label doubles as the search/cancel switch, and
 * a suggestion list. It registers for skin events so onSkinChanged runs again on a skin change.
 */
public class WebsiteSearchWebDialog extends Dialog implements SkinEventListener {
	private int textPadding;
	private RelativeLayout backgroundLayout;
	private View rootView;
	/**
	 * Called by hide right after dismiss; it is kept in this field rather than registered with the
	 * Dialog, so a plain dismiss() call does not invoke it.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	private TextView cancelView;
	private Context context;

	private Drawable backgroundDrawable;
	private Drawable editBackgroundDrawable;
	private Drawable buttonBackgroundDrawable;
	/**
	 * urlEdit, searchButton and suggestList are looked up again from rootView on every
	 * onSkinChanged, so they always point into the one layout inflated in the constructor.
	 */
	EditText urlEdit;
	TextView searchButton;
	WebsiteSearchListView suggestList;
	AdapterAutoComplete adapter;
	URLBarListener urlBarListener;
	/**
	 * The suggestion the user last tapped; the search click compares its title with the submitted
	 * text to decide which extra counter to increment.
	 */
	MediaItem selectedItem;
	/**
	 * Handlers compare the button label with searchText using equals, so hintText and searchText
	 * must differ or the cancel branch can never be chosen.
	 */
	String hintText, searchText;
	InputMethodManager inputMethodManager;
	/**
	 * True once history has been added to the adapter for the current non-empty input, so
	 * afterTextChanged loads history once per typing session instead of on every keystroke.
	 */
	boolean suggestionsLoaded = false;
	
	/**
	 * Must run after onSkinChanged has looked up urlEdit, searchButton and suggestList, because every
	 * listener here attaches to them.
	 */
	private void bindListeners() {
		// Consumes every editor action by returning true; only DONE acts, searching on non-empty
		// text after saving it as a recent URL and cancelling on empty text.
		urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(EditorInfo.IME_ACTION_DONE == actionId) {
					if(urlEdit.getText().length() != 0) {
						String query = urlEdit.getText().toString();
						// The facade may be null, in which case saving the recent URL is skipped
						// but the search still goes out.
						if(PageManager.getInstance().getNavigationFacade() != null){
							PageManager.getInstance().getNavigationFacade().saveRecentUrl(query);
						}
						urlBarListener.onSearch(query);
					}
					else{
						urlBarListener.onCancel();
					}
				}
				return true;
			}
		});
		urlEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				long time = System.currentTimeMillis();
				// The first non-empty text after an empty field fills the adapter from three
				// PageManager sources; later keystrokes reuse them until the field is emptied,
				// which clears history and re-arms the load.
				if(suggestionsLoaded == false && s.toString().length() > 0) {
					adapter.setHistoryItems(PageManager.getInstance().listAllTasks());
					adapter.addHistoryItems(PageManager.getInstance().copyBrowseHistory());
					adapter.addHistoryItems(PageManager.getInstance().getLeftItems());
					suggestionsLoaded = true;
				}
				else if(s.toString().length() <= 0) {
					adapter.setHistoryItems(null);
					suggestionsLoaded = false;
				}
				// Filtering runs on every change, and the list is then shown only if rows remain,
				// so typing a letter that matches nothing hides it.
				adapter.updateFilter(s.toString());
				if(suggestList.getCount() > 0){
					if(suggestList.getVisibility() == View.GONE) {
						suggestList.setVisibility(View.VISIBLE);
					}
				}
				else {
					suggestList.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field switches the label to hintText so Enter and button taps cancel;
				// any text switches it to searchText so they search.
				if(urlEdit.getText().length() == 0){
					searchButton.setText(hintText);
					urlEdit.setTextColor(ResourceManager.getInstance().getColor(33));
				}
				else{
					searchButton.setText(searchText);
					suggestList.setNextFocusUpId(urlEdit.getId());
				}								
			}
		});
		
		// Returns false so the key still reaches the EditText's own handling; setUrlKeyListener
		// replaces this listener, since setOnKeyListener keeps only one.
		urlEdit.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN event acts, so one Enter press gives one search or cancel
				// rather than two.
				if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN){
					if(searchButton.getText().toString().equals(searchText)){
						String query = urlEdit.getText().toString();
						if(PageManager.getInstance().getNavigationFacade() != null){
							PageManager.getInstance().getNavigationFacade().saveRecentUrl(query);
						}
						urlBarListener.onSearch(query);
					}
					else{
						urlBarListener.onCancel();
					}											
				}
				return false;
			}
		});
		
		//滚动列表时关闭软键盘
		suggestList.setOnScrollListener(new AbsListView.OnScrollListener()	{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll state change, including the return to idle, so any scroll
				// of the suggestions hides the keyboard.
				inputMethodManager.hideSoftInputFromWindow(suggestList.getWindowToken(), 0);
			}
		}); 
		
		// The cancel view only hides the dialog; hide then notifies the dismiss listener, not
		// onCancel.
		cancelView = (TextView)rootView.findViewById(R.id.cancel_view);
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		PageManager.getInstance().getNavigationFacade();
		// The adapter is created once here; show and afterTextChanged later swap its item sets
		// rather than replacing it.
		adapter = new AdapterAutoComplete(0);
		adapter.updateFilter("");
		suggestList.setAdapter(adapter);
		suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				MediaItem item = (MediaItem)parent.getItemAtPosition(position);				
				
				// Kind 101 items search at once with a URL built for the selected engine; every
				// other kind only fills the field, records the item for statistics and puts the
				// cursor at the end, so the user still has to confirm.
				if(item.kind == 101) {
					NavigationFacade storage = PageManager.getInstance().getNavigationFacade();
					String searchString = storage.buildSearchUrl( item.title, (byte)storage.getSelectedEngineIndex() );
					urlBarListener.onSearch(searchString);
				}
				else {
					urlEdit.setText(item.title);		
					selectedItem = item;
					Selection.setSelection(urlEdit.getText(), urlEdit.getText().length());
				}
			}
		});
	}
	
	/**
	 * rootView is inflated before init because onSkinChanged finds every view inside it. onCreate
	 * later sets it as the content.
	 */
	public WebsiteSearchWebDialog(Context context) {
		// SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog window gains focus.
		super(context, R.style.Dialog_Website);
		this.context = context;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.dialog_website, null);
		ResourceManager.getInstance().addListener(this);
		init();
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * In portrait the keyboard is requested again and in landscape it is hidden, in both cases
	 * only when urlEdit exists, has focus and the dialog is showing.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(urlEdit != null && urlEdit.hasFocus() && isShowing()) {
				inputMethodManager.showSoftInput(urlEdit,InputMethodManager.SHOW_IMPLICIT);
			}
		} 
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(urlEdit != null && urlEdit.hasFocus() && isShowing()) {
				inputMethodManager.hideSoftInputFromWindow(urlEdit.getWindowToken(),0);
			}
		}
	}
	
	/**
	 * Replaces any earlier click listener, including the one setUrlBarListener installs.
	 */
	public void setSearchButtonListener(View.OnClickListener listener){
		searchButton.setOnClickListener(listener);
	}
	
	/**
	 * Replaces the Enter and center key handling installed by bindListeners.
	 */
	public void setUrlKeyListener(View.OnKeyListener listener){
		urlEdit.setOnKeyListener(listener);
	}
		
	/**
	 * Installs both the search button click handler and the dismiss forwarding, so this single
	 * call wires every outgoing event.
	 */
	public void setUrlBarListener(URLBarListener listener){
		urlBarListener = listener;
		setSearchButtonListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				if(searchButton.getText().toString().equals(searchText)){
					String query = urlEdit.getText().toString();
					if(PageManager.getInstance().getNavigationFacade() != null){
						PageManager.getInstance().getNavigationFacade().saveRecentUrl(query);
					}
					urlBarListener.onSearch(query);
					
					// Extra counters only count when the submitted text is exactly the tapped
					// suggestion's title: kind 1, kinds 2 and 3, and kinds 4 and 5 each raise
					// their own key, other kinds none. Example: tap a kind 3 item, press search
					// unchanged, and hiKey and inKey each rise by one; edit the text first and
					// only inKey rises.
					if(selectedItem != null && selectedItem.title.equals(query)) {
						switch(selectedItem.kind){
						case 1:
							StatStore.increment(1, StatStore.boKey);
							break;
						case 2:
						case 3:
							StatStore.increment(1, StatStore.hiKey);
							break;
						case 4:
						case 5:
							StatStore.increment(1, StatStore.prKey);
							break;
						}
					}
					// Incremented on every search started from the button, whatever the text came
					// from.
					StatStore.increment(1, StatStore.inKey);
				}
				else{
					urlBarListener.onCancel();
				}
			}
			});
			// Stored in the field, not registered with the Dialog, so urlBarListener.onDismiss
			// fires through hide, that is, from the back key and the cancel view, but not from a
			// direct dismiss().
			setDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					urlBarListener.onDismiss();
				}	
			});
		}

	/**
	 * Both strings must be loaded before onSkinChanged, which sets the button label from them. The
	 * listeners come last.
	 */
	public void init() {
		// hintText, read from the stop string, labels the button while the field is empty.
		hintText = context.getResources().getString(R.string.searchbar_stop_btn_name);
		searchText = context.getResources().getString(R.string.searchbar_search_btn_name);
		onSkinChanged();
		// Makes the keyboard's action key reach the editor action listener as IME_ACTION_DONE.
		urlEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		suggestList.setNextFocusUpId(urlEdit.getId());
		bindListeners();
	}

	public String getUrl() {
		return urlEdit.getText().toString();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent key) {
    	// Back goes through hide so the dismiss listener is told; the search key is swallowed so
    	// it does nothing while the dialog has focus.
    	if (key.getKeyCode() == KeyEvent.KEYCODE_BACK){
    		hide();
    		return true;
    	}
		else if(key.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
			return true;
		}
    	return super.dispatchKeyEvent(key);
	}
	
	@Override
	public void hide() {
		// The listener receives a null dialog argument, so it must not use that parameter.
		dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss(null);
		}
		
	}

	@Override
	public void onSkinChanged() {
		// Drawables, sizes and colors are fetched by ResourceManager ids and re-read on each call,
		// so the current skin's values replace the previous ones.
		backgroundDrawable = ResourceManager.getInstance().getDrawable(10261);
		editBackgroundDrawable = ResourceManager.getInstance().getDrawable(10242);
		buttonBackgroundDrawable = ResourceManager.getInstance().getDrawable(10241);
		textPadding = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.search_input_text_padding);
		
		// suggestList must be found here, since init and bindListeners use it right after this
		// method returns.
		suggestList = (WebsiteSearchListView) rootView.findViewById(R.id.suggest_list);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the list just below the bar, overlapping it by 5 px: a 48 px bar height gives a
		// 43 px top margin.
		int topMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.searchbar_height) - 5;
		layoutParam.setMargins(0, topMargin, 0, 0);
		suggestList.setLayoutParams(layoutParam);
		suggestList.setDivider(new ColorDrawable(ResourceManager.getInstance().getColor(113)));
        suggestList.setDividerHeight(1);        
        
		backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.background);
		backgroundLayout.setBackgroundDrawable(backgroundDrawable);

		searchButton = (TextView) rootView.findViewById(R.id.searchButton);
		searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.searchbar_button_text_size));
		searchButton.setBackgroundDrawable(buttonBackgroundDrawable);		
		searchButton.setTextColor(ResourceManager.getInstance().getColor(27));
		// On the first call urlEdit is still null, because it is looked up further down, so the
		// label starts as hintText; on later calls it follows the current text.
		searchButton.setText(urlEdit != null && urlEdit.getText().length() != 0 ? searchText : hintText);
		
		urlEdit = (EditText) rootView.findViewById(R.id.URLEditText);
		urlEdit.setBackgroundDrawable(editBackgroundDrawable);
		urlEdit.setPadding(textPadding, urlEdit.getPaddingTop(), textPadding, urlEdit.getPaddingBottom());
		urlEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.searchbar_edit_text_size));
		urlEdit.setTextColor(ResourceManager.getInstance().getColor(33));
		// Combined with select-all on focus, typing into a prefilled field replaces the whole
		// text.
		urlEdit.setSelectAllOnFocus(true);
		urlEdit.setHighlightColor(ResourceManager.getInstance().getColor(0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view was inflated and styled in the constructor, so it only needs attaching here.
		setContentView(rootView);
	}
	
	public void setUrl(String url){
		urlEdit.setText(url);
		// Selecting everything lets the next keystroke replace the whole URL.
		urlEdit.selectAll();
	}

	@Override
	public void show() {
		// setFlags with a mask covering both flags leaves exactly one of FULLSCREEN and
		// FORCE_NOT_FULLSCREEN set, following the browser's fullscreen setting.
		if(ActivityBrowser.fullscreenEnabled){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);			
		}
				
		// getNavigationFacade() is dereferenced here, so the facade must exist. Each show starts from
		// favorites alone, with history cleared and an empty filter.
		adapter.setPreloadedItems(PageManager.getInstance().getNavigationFacade().getFavorites());
		adapter.setHistoryItems(null);
		suggestionsLoaded = false;
		adapter.updateFilter("");
		
		// Focus is requested before super.show so the field already holds focus as the window
		// opens.
		urlEdit.requestFocus();
		super.show();
		// The list is hidden first and shown only if the favorites produced rows, in which case
		// the root view also gets a background color.
		suggestList.setVisibility(View.GONE);
		if(suggestList.getCount() > 0){
			suggestList.setVisibility(View.VISIBLE);
			rootView.setBackgroundColor(ResourceManager.getInstance().getColor(112));
		}

		// peekInstance may return null, so the message is posted only when a browser instance
		// exists.
		if (ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().postMessage(132);
		}

		// The keyboard is toggled only in portrait, matching onConfigurationChanged, which hides
		// it in landscape.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
		}		
	}

	/**
	 * onSearch receives the typed text or a built search URL, onCancel fires when an empty field
	 * is submitted, and onDismiss fires through hide.
	 */
	public interface URLBarListener {
		void onSearch(String query);
		void onDismiss();
		void onCancel();
	}
}
