/*
 * Single-choice settings entry. values and choices are parallel arrays: the subtitle shows the
 * label of the current value, and the popup lists every label with the current one marked. Tapping
 * a row stores that value, updates the subtitle and closes the popup. Cancel is the only button.
 */
package com.uc.f.dialog;

import android.graphics.drawable.Drawable;
import com.uc.browser.R;

import com.uc.resource.ResourceManager;
import com.uc.settings.MenuItemListener;
import com.uc.widget.BaseView;
import com.uc.widget.PopupView;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.ScrollableListView;

public class ChoiceDialog extends BaseDialog implements OnItemSelectListener
{	
	/**
	 * Replaced by each createPanel call and kept so that a row tap can dismiss the open popup.
	 */
	private PopupView popup;
	private int itemHeight;
	private Object[] values;
	private String[] choices;
	/**
	 * Position of the current value, shared by values and choices.
	 */
	private int index;
	
	public ChoiceDialog(String key, int title, Object value, Object[] values, String[] choices, MenuItemListener listener) {
		this(key, ResourceManager.getInstance().getString(title), value, values, choices, listener);
	}
	
	public ChoiceDialog(String key, String title, Object value, Object[] values, String[] choices, MenuItemListener listener) {
		super(title, null, key, value, listener);
		this.itemHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.bookmark_list_item_height);
		
		this.values = values;
		this.choices = choices;
		
		// Both arrays must be non-empty and the same length. A value that matches nothing falls
		// back to index 0.
		index = findSelectedIndex();
		setSubtitle(choices[index]);
	}
	
	/**
	 * Matches with equals and returns the first hit, so a duplicate later in values is never
	 * chosen.
	 */
	private int findSelectedIndex() {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onItemSelected(BaseView item, int index) {
		selectIndex(index);
		// Dismisses only after the selection has been stored.
		popup.dismiss();
	}

	@Override
	public PopupView createPanel() {
		ResourceManager res = ResourceManager.getInstance();
		
		ScrollableListView list = new ScrollableListView();
		list.configureDivider(res.getDrawable(10057), 2);
		list.setScrollThumb(res.getDrawable(10088));
		Drawable[] states = new Drawable[3];
		states[0] = null;
		states[1] = res.getDrawable(10258);
		states[2] = res.getDrawable(10258);
		list.setItemBackgrounds(states);
		list.applyItemHeight(itemHeight);
		
		// list size
		int maxH = res.getDimensionPixelSize(R.dimen.alert_list_height);
		
		int marginLeft = res.getDimensionPixelSize(R.dimen.alert_root_padding_left);
		int marginRight = res.getDimensionPixelSize(R.dimen.alert_root_padding_right);
		
		// The list height is capped at alert_list_height. For example, three 60px rows under a
		// 400px cap give 180.
		list.setSize(getWidth() - marginLeft - marginRight, Math.min(maxH, itemHeight * choices.length));
		list.setItemSelectListener(this);
		
		for (int i = 0; i < choices.length; i++) {
			// Each row's mark is fixed when the list is built from the current index.
			list.addChild(new ChoiceItemView(this, choices[i], i == index));
		}
		
		popup = new PopupView(getTitle(),
				list,
				ResourceManager.getInstance().getString(R.string.cancel));
		
		return popup;
	}
	
	/**
	 * Also callable from outside the popup. index must be valid for both arrays.
	 */
	public void selectIndex(int index) {
		this.index = index;
		setSubtitle(choices[index]);
		setValue(values[index]);
	}
}
