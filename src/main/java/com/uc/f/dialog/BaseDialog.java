/*
 * Base for settings menu entries that open a popup when selected. On each selection it asks the
 * subclass's createPanel for a panel, registers itself as that panel's button and dismiss
 * listener, and hands the panel to the menu to show. Subclasses act on the buttons by overriding
 * onButtonClick.
 */
package com.uc.f.dialog;

import com.uc.resource.ResourceManager;
import com.uc.settings.MenuItem2;
import com.uc.settings.MenuItemListener;
import com.uc.settings.MenuView;
import com.uc.widget.ButtonClickListener;
import com.uc.widget.PopupView;
import com.uc.widget.OnPopupSelectListener;

/**
 * Menu entry that opens a PopupView from createPanel each time it is selected.
 */
public abstract class BaseDialog extends MenuItem2
									 implements OnPopupSelectListener, ButtonClickListener
{
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	
	public BaseDialog(String title, String subtitle) {
		// Key, value and listener are all passed as null.
		this(title, subtitle, null, null, null);
	}
	
	public BaseDialog(String title, String subtitle, String key, Object value, MenuItemListener listener) {
		super(title, subtitle, key, value, listener);
		endIcon = ResourceManager.getInstance().getDrawable(10198);
	}

	@Override
	public void onSelected(MenuView menu) {
		// The subclass may build a new panel here or return one it keeps. The listeners are set on
		// it again either way.
		PopupView panel = createPanel();
		
		panel.setButtonListener(this);
		panel.setDismissListener(this);
		
		menu.showPopup(panel);
	}
	
	@Override
	public void onPopupSelected(PopupView popup) {
		
	}
	
	@Override
	public void onButtonClick(int index) {
		
	}
	
	public abstract PopupView createPanel();
}
