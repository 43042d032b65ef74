/*
 * Settings entry whose popup lists two checkable rows, pre-read pages and pre-read pictures, taken
 * from bits 1 and 2 of the settings pre-read flag. Tapping a row toggles its item. Pressing button
 * 0 hands the current states, in row order, to the CheckChangeListener. The items are rebuilt from
 * the flag in each createPanel, so toggles that were not confirmed do not survive to the next
 * opening.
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

public class CheckPairDialog extends BaseDialog implements OnItemSelectListener
{
	/**
	 * Slot i is row i of the list, so the list's row index can address this array directly.
	 */
	private CheckableTextItem[] checkItems = new CheckableTextItem[2];
	private CheckChangeListener changeListener;
	
	public CheckPairDialog(int titleId, int subtitleId) {
		this(ResourceManager.getInstance().getString(titleId),
			 ResourceManager.getInstance().getString(subtitleId));
	}
	
	public CheckPairDialog(String title, String subtitle) {
		super(title, subtitle);
	}
	
	public CheckPairDialog(String title, String subtitle, String key, Object value, MenuItemListener listener) {
		super(title, subtitle, key, value, listener);
	}
	
	/**
	 * Returns one entry per row: index 0 is pages and index 1 is pictures.
	 */
	private boolean[] collectStates() {
		boolean[] states = new boolean[checkItems.length];
		for (int i = 0; i < states.length; i++) {
			states[i] = checkItems[i].isChecked();
		}
		return states;
	}
	
	public void setListener(CheckChangeListener listener) {
		this.changeListener = listener;
	}
	
	@Override
	public void onButtonClick(int index) {
		// Other buttons, or no listener, do nothing; the toggled items are then discarded by the
		// next createPanel.
		if (index == 0 && changeListener != null) {
			changeListener.onStatesChanged(collectStates());
		}
	}

	@Override
	public void onItemSelected(BaseView item, int index) {
		// Rows were added in checkItems order, so the list index picks the matching item.
		checkItems[index].toggle();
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
		
		// Without a settings instance the flag defaults to 1, so only pre-read pages starts
		// checked.
		int flag = BrowserSettings.getInstance() != null ? BrowserSettings.getInstance().getPreReadFlag() : 1;
		
		// Bit 1 drives pages and bit 2 drives pictures. A flag of 3 checks both, and 2 checks only
		// pictures.
		boolean state = StringUtil.isFlagSet(flag, 1);
    	checkItems[0] = new CheckableTextItem(res.getString(R.string.setting_pre_read_pages), state);
    	checkItems[0].setTextColor(textColor);
    	checkItems[0].setTextSize(textSize);
		list.addChild(checkItems[0]);
		
        state = StringUtil.isFlagSet(flag, 2);
    	checkItems[1] = new CheckableTextItem(res.getString(R.string.setting_pre_read_pictures), state);
    	checkItems[1].setTextColor(textColor);
    	checkItems[1].setTextSize(textSize);
		list.addChild(checkItems[1]);
		
		
		int h = res.getDimensionPixelSize(R.dimen.bookmark_list_item_height);
		
        // list size
		int maxH = res.getDimensionPixelSize(R.dimen.alert_list_height);
		
		int marginLeft = res.getDimensionPixelSize(R.dimen.alert_root_padding_left);
		int marginRight = res.getDimensionPixelSize(R.dimen.alert_root_padding_right);
		
		// Width is the entry width minus both alert paddings. Height is the smaller of the cap and
		// the rows' total; for example, 60px rows with a 400px cap give min(400, 120) = 120.
		list.setSize(getWidth() - marginLeft - marginRight, Math.min(maxH, checkItems.length * h));
		list.applyItemHeight(h);
		
		list.setItemSelectListener(this);
		
		// The popup title is the fixed pre-read string, not the entry's own title.
		return new PopupView(res.getString(R.string.setting_pre_read),
				list,
				res.getString(R.string.ok),
				res.getString(R.string.cancel));
	}

}
