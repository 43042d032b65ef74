/*
 * Builds a popup with a title, a single message row and two buttons, OK then Cancel, and lays out
 * its content once during construction.
 */
package com.uc.e.gallery;

import com.uc.browser.R;
import com.uc.resource.ResourceManager;
import com.uc.widget.PopupView;
import com.uc.widget.gallery.ListItem;

public class ConfirmDialog extends PopupView {

	public ConfirmDialog (String title, String message) {
		setText(title);
		setButtons(new String[] { 
				ResourceManager.getInstance().getString(R.string.ok), 
				ResourceManager.getInstance().getString(R.string.cancel) });
		setContentView(new ListItem(this, message, 200, 50));
		layoutContent();
	}

}
