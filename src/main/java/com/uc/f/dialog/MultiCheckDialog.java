/*
 * Settings entry for choosing which records to clear. Its popup lists five checkable rows (cache,
 * cookies, passwords, search records, history) taken from bits 1, 2, 4, 8 and 16 of the settings
 * clear-option flag. Tapping a row toggles it and recomputes whether button 0 is enabled, which
 * holds only while at least one row is checked. Button 0 passes the five states in row order to
 * the CheckStateListener. The items are rebuilt from the flag in each createPanel, so unconfirmed
 * toggles do not carry over.
 */
package com.uc.f.dialog;

import android.graphics.drawable.Drawable;
import com.uc.browser.R;

import com.uc.browser2.StringUtil;
import com.uc.e.gallery.CheckableTextItem;
import com.uc.resource.ResourceManager;
import com.uc.settings.BrowserSettings;
import com.uc.settings.MenuItemListener;
import com.uc.widget.BaseView;
import com.uc.widget.PopupView;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.ScrollableListView;

public class MultiCheckDialog extends BaseDialog implements OnItemSelectListener
{
	/**
	 * Set by createPanel and read by updateConfirmState, which does nothing while it is still
	 * null.
	 */
	private PopupView popup;
	/**
	 * Slot i is row i and flag bit 1 << i.
	 */
	private CheckableTextItem[] checkItems = new CheckableTextItem[5];
	private CheckStateListener stateListener;
	
	public MultiCheckDialog(int titleId, int subtitleId) {
		this(ResourceManager.getInstance().getString(titleId),
			 ResourceManager.getInstance().getString(subtitleId));
	}
	
	public MultiCheckDialog(String title, String subtitle) {
		super(title, subtitle);
	}
	
	public MultiCheckDialog(String title, String subtitle, String key, Object value, MenuItemListener listener) {
		super(title, subtitle, key, value, listener);
	}
	
	/**
	 * Returns the five checked states in row order, cache first and history last.
	 */
	private boolean[] collectStates() {
		boolean[] states = new boolean[checkItems.length];
		for (int i = 0; i < states.length; i++) {
			states[i] = checkItems[i].isChecked();
		}
		return states;
	}
	
	public void setListener(CheckStateListener listener) {
		this.stateListener = listener;
	}
	
	@Override
	public void onButtonClick(int index) {
		// A missing listener or any other button does nothing.
		if (index == 0 && stateListener != null) {
			stateListener.onCheckStatesChanged(collectStates());
		}
	}

	@Override
	public void onItemSelected(BaseView item, int index) {
		// The toggle happens first so the enabled check sees the new state.
		checkItems[index].toggle();
		updateConfirmState();
	}

	@Override
	public PopupView createPanel() {
		ResourceManager res = ResourceManager.getInstance();
		
		int textSize = res.getDimensionPixelSize(R.dimen.bookmark_tab_container_file_text_size);
		
		// data list
		ScrollableListView list = new ScrollableListView();
		list.setClearSelectionOnRelease(false);
		list.configureDivider(res.getDrawable(10057), 2);
		Drawable[] states = new Drawable[3];
		states[0] = null;
		states[1] = res.getDrawable(10258);
		states[2] = res.getDrawable(10258);
		list.setItemBackgrounds(states);

		int textColor = ResourceManager.getInstance().getColor(78);
		// Without a settings instance the flag defaults to 1, so only clear cache starts checked.
		int flag = BrowserSettings.getInstance() != null ? BrowserSettings.getInstance().getClearOptionFlag() : 1;
		
		boolean state = StringUtil.isFlagSet(flag, 1);
    	checkItems[0] = new CheckableTextItem(res.getString(R.string.clear_cache), state );
    	checkItems[0].setTextColor(textColor);
    	checkItems[0].setTextSize(textSize);
    	// Toggling is left to onItemSelected, which the list calls with the row index.
    	checkItems[0].setClickable(false);
		list.addChild(checkItems[0]);
		
        state = StringUtil.isFlagSet(flag, 2);
    	checkItems[1] = new CheckableTextItem(res.getString(R.string.clear_cookies), state );
    	checkItems[1].setTextColor(textColor);
    	checkItems[1].setTextSize(textSize);
    	checkItems[1].setClickable(false);
		list.addChild(checkItems[1]);
		
		// For example, a flag of 20 (16 + 4) checks passwords and history only.
		state = StringUtil.isFlagSet(flag, 4);
    	checkItems[2] = new CheckableTextItem(res.getString(R.string.clear_passwords),state );
    	checkItems[2].setTextColor(textColor);
    	checkItems[2].setTextSize(textSize);
    	checkItems[2].setClickable(false);
		list.addChild(checkItems[2]);
		
		state = StringUtil.isFlagSet(flag, 8);
    	checkItems[3] = new CheckableTextItem(res.getString(R.string.clear_search_records), state);
    	checkItems[3].setTextColor(textColor);
    	checkItems[3].setTextSize(textSize);
    	checkItems[3].setClickable(false);
		list.addChild(checkItems[3]);
		
		state = StringUtil.isFlagSet(flag, 16);
    	checkItems[4] = new CheckableTextItem(res.getString(R.string.clear_history),state );
    	checkItems[4].setTextColor(textColor);
    	checkItems[4].setTextSize(textSize);
    	checkItems[4].setClickable(false);
		list.addChild(checkItems[4]);
		
		int h = res.getDimensionPixelSize(R.dimen.bookmark_list_item_height);
		
        // list size
		int maxH = res.getDimensionPixelSize(R.dimen.alert_list_height);
		
		int marginLeft = res.getDimensionPixelSize(R.dimen.alert_root_padding_left);
		int marginRight = res.getDimensionPixelSize(R.dimen.alert_root_padding_right);
		
		// Five 60px rows want 300px. A 250px cap would limit the list height to 250.
		list.setSize(getWidth() - marginLeft - marginRight, Math.min(maxH, checkItems.length * h));
		list.applyItemHeight(h);
		
		list.setItemSelectListener(this);
		
		PopupView panel = new PopupView(res.getString(R.string.setting_clear_records),
				list,
				res.getString(R.string.ok),
				res.getString(R.string.cancel));
		popup = panel;
		
		// Must follow the popup assignment, because the update returns early while popup is null.
		// A flag of 0 leaves every row unchecked, so button 0 starts disabled.
		updateConfirmState();
		
		return panel;
	}
	
	/**
	 * Enables the first button only while at least one item is checked.
	 */
	public void updateConfirmState() {
		if (popup == null || checkItems == null) {
			return;
		}

		boolean anyCheck = false;
		for (int i = 0; i < checkItems.length; i++) {
			anyCheck |= checkItems[i].isChecked();
			// Stops at the first checked item, since one is enough to enable the button.
			if (anyCheck) {
				break;
			}
		}

		popup.getButton(0).setEnabledState(anyCheck);
	}
	
}
