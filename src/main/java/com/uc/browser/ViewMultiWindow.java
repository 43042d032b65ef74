package com.uc.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Gallery of browser windows with a one-based counter, the selected window's title and url, and
 * add, clear-all and go-back buttons.
 */
public class ViewMultiWindow extends RelativeLayout
	implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	public final int colorSelected = getResources().getColor(R.color.text_font);
	public final int colorUnselected = getResources().getColor(R.color.text_font_disable);
	private final int maxAlpha = 255;
	private final int disabledAlpha = 90;
	private final String tag = "VIEW_MULTI_WINDOWS";
	private RelativeLayout rootView;
	private AdapterMultiWindow adapter;
	private Gallery gallery;
	private TextView counterText;
	private TextView titleText;
	private TextView urlText;
	private RelativeLayout addButton;
	private ImageView addIcon;
	private TextView addLabel;
	private RelativeLayout clearButton;
	private ImageView clearIcon;
	private TextView clearLabel;
	private RelativeLayout gotoButton;
	private int currentIndex;
	private int initialIndex;

	public ViewMultiWindow(Context context) {
		super(context);

		// Load the layout
		try {
			// Inflated without a parent and attached by addView only when a ModelBrowser exists.
			// Without one, this view stays empty and its fields stay null.
			rootView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.multi_windows, null);
		} catch (Exception e) {
			// Any inflation failure is rethrown as OutOfMemoryError, so callers see a single error
			// type.
			throw new OutOfMemoryError();
		}

		ModelBrowser model = ModelBrowser.getInstance();
		if (model != null) {
			// Get the index of the current browser window
			currentIndex = model.getMultiWindowManager().getCurrentIndex();
			// Kept apart from currentIndex so that back and go-back return to the window that was
			// open when this view appeared, however far the gallery has scrolled.
			initialIndex = currentIndex;

			// Create the gallery adapter
			adapter = new AdapterMultiWindow(context);

			// Set up the gallery
			gallery = (Gallery) rootView.findViewById(R.id.gallery);
			gallery.setAdapter(adapter);
			gallery.setOnItemSelectedListener(this);
			gallery.setOnHierarchyChangeListener(this);
			gallery.setOnItemClickListener(this);
			// Focus the current window
			gallery.setSelection(currentIndex);

			// Set up the counter text
			counterText = (TextView) rootView.findViewById(R.id.textCounter);
			// The counter is one-based: index 2 of 5 windows shows "3/5".
			counterText.setText(new Integer(currentIndex + 1).toString() + "/" +
				new Integer(gallery.getCount()).toString());

			titleText = (TextView) rootView.findViewById(R.id.textTitle);
			titleText.setText(adapter.getTitle(currentIndex));

			// Set the initial url text
			urlText = (TextView) rootView.findViewById(R.id.textUrl);
			urlText.setText(adapter.getUrl(currentIndex));

			// Set up the add button
			addButton = (RelativeLayout) rootView.findViewById(R.id.buttonAdd);
			addButton.setOnClickListener(this);
			addIcon = (ImageView) rootView.findViewById(R.id.iconAdd);
			// The icons and labels must be looked up before the state checks below, which change
			// them.
			addLabel = (TextView) rootView.findViewById(R.id.textAdd);
			// Check state of the add button
			updateAddButton();

			// Set up the clear all button
			clearButton = (RelativeLayout) rootView.findViewById(R.id.buttonClear);
			clearButton.setOnClickListener(this);
			clearIcon = (ImageView) rootView.findViewById(R.id.iconClear);
			clearLabel = (TextView) rootView.findViewById(R.id.textClear);
			// Check state of the clear all button
			updateClearButton();

			// Set up the "go back" button
			gotoButton = (RelativeLayout) rootView.findViewById(R.id.buttonGoto);
			gotoButton.setOnClickListener(this);

			// Display the root view
			addView(rootView);
		}
	}

	private void showClearDialog() {
		// Show a dialog asking the user if they really want to
		// delete all windows
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(this.getResources().getString(R.string.confirm_to_delete_title));
        dialog.setMessage(this.getResources().getString(R.string.confirm_to_delete_msg));
        dialog.setPositiveButton(R.string.label_yes, new ViewMultiWindow$1(this));
        dialog.setNegativeButton(R.string.label_no, new ViewMultiWindow$2(this));
        dialog.show();
	}

	// Update the state of the clear all button
	void updateClearButton() {
		// Clear-all is enabled only with more than one window. Otherwise its icon is dimmed to
		// alpha 90 of 255.
		if (adapter.getCount() > 1) {
			clearButton.setEnabled(true);
			clearIcon.getDrawable().setAlpha(maxAlpha);

			if (clearLabel != null)
				clearLabel.setTextColor(colorSelected);
		} else {
			clearButton.setEnabled(false);
			clearIcon.getDrawable().setAlpha(disabledAlpha);

			if (clearLabel != null)
				clearLabel.setTextColor(colorUnselected);
		}
	}

	// Update the state of the add windows button
	void updateAddButton() {
		// With no model, the add button is disabled as well.
		if(	(ModelBrowser.getInstance() != null) && 
			(true == ModelBrowser.getInstance().getMultiWindowManager().canCreateWindow())) {
			addButton.setEnabled(true);
			addIcon.getDrawable().setAlpha(maxAlpha);

			if (addLabel != null)
				addLabel.setTextColor(colorSelected);
		} else {
			addButton.setEnabled(false);
			addIcon.getDrawable().setAlpha(disabledAlpha);

			if (addLabel != null)
				addLabel.setTextColor(colorUnselected);
		}
	}

	// Stop selection callbacks while the gallery is flinging
	public void disableFlingCallback() {
		gallery.setCallbackDuringFling(false);
	}

	public void deleteSelectedItem() {
		int position = gallery.getSelectedItemPosition();
		adapter.removeWindow(position);
	}

	public void refresh() {
		adapter.refresh();
	}
		
	/**
	 * The gallery adds and removes children as it scrolls or its data changes, so the header and
	 * both buttons are refreshed each time.
	 */
	public void onChildViewAdded(View parent, View child) {
		currentIndex = gallery.getSelectedItemPosition();

		// Update the counter
		counterText.setText(new Integer(currentIndex + 1).toString() + "/" + 
			new Integer(gallery.getCount()).toString());
		titleText.setText(adapter.getTitle(currentIndex));
		urlText.setText(adapter.getUrl(currentIndex));

		// Set the button state
		updateAddButton();
		updateClearButton();
	}

	/**
	 * Unlike onChildViewAdded, this keeps currentIndex as it was and only redraws from it.
	 */
	public void onChildViewRemoved(View parent, View child) {
		// Update the counter
		counterText.setText(new Integer(currentIndex + 1).toString() + "/" + 
			new Integer(gallery.getCount()).toString());
		titleText.setText(adapter.getTitle(currentIndex));
		urlText.setText(adapter.getUrl(currentIndex));

		// Set the button state
		updateAddButton();
		updateClearButton();
	}
	
	// Take action when one of our buttons are clicked
	public void onClick(View button) {
		// Perform the correct action
		switch(button.getId()) {
		case R.id.buttonAdd:
			adapter.addWindow();
			break;
		case R.id.buttonClear:
			// The dialog does not block, so currentIndex is reset to 0 before the user answers.
			showClearDialog();
			currentIndex = 0;
			break;
		case R.id.buttonGoto:
			// Return to the window that was current when this view opened
		    if (ModelBrowser.getInstance() != null) {
				// If the starting window is no longer within the adapter's count, window 0 is used
				// instead.
				if (initialIndex >= 0 && initialIndex < adapter.getCount())
					ModelBrowser.getInstance().getMultiWindowManager().switchToWindow(initialIndex);
				else
					ModelBrowser.getInstance().getMultiWindowManager().switchToWindow(0);
		    }
		    
			break;
		}
	}
	
	// Switch to the clicked window, unless it is an input screen
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	    if (null == ModelBrowser.getInstance()) {
	        return;
	    }
	        
		// Each item view's tag is the adapter's ViewHolder. A null isInputScreen counts as an
		// input screen, so no switch happens.
		AdapterMultiWindow$ViewHolder holder =
			(AdapterMultiWindow$ViewHolder) v.getTag();
		Boolean isInputScreen = holder.isInputScreen;
		if(null != isInputScreen && !isInputScreen) {
			ModelBrowser.getInstance().getMultiWindowManager().switchToWindow(position);
		}
	}
	
	// Set the label and url text as items are scrolled through
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		currentIndex = position;

		// Update the counter
		counterText.setText(new Integer(currentIndex + 1).toString() + "/" + 
			new Integer(gallery.getCount()).toString());
		// Update the title text
		titleText.setText(adapter.getTitle(currentIndex));
		// Update the url text
		urlText.setText(adapter.getUrl(currentIndex));
	}
	
	// Don't really care when no item is selected
	public void onNothingSelected(AdapterView parent) {

	}
	
	// The back key returns to the window that was current when this view opened
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed. Every other key returns false and passes on.
		boolean handled = false;
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
            // With no model, back is left unconsumed.
            if (ModelBrowser.getInstance() == null) {
                return false;
            }
			if (initialIndex >= 0 && initialIndex < adapter.getCount())
				ModelBrowser.getInstance().getMultiWindowManager().switchToWindow(initialIndex);
			else
				ModelBrowser.getInstance().getMultiWindowManager().switchToWindow(0);

			handled = true;
			break;
		default:
			break;
		}
		
		return handled;
	}		
}
