/*
 * Confirmation entry whose popup shows one line of message text with two buttons. Button 0 calls
 * notifyTapped, and other buttons do nothing. The popup is built once and reused on later
 * selections, so the message set at construction is the one always shown.
 */
package com.uc.f.dialog;

import com.uc.browser.R;
import com.uc.resource.ResourceManager;
import com.uc.settings.MenuItemListener;
import com.uc.widget.PopupView;

public class MessageDialog extends BaseDialog
{
	private PopupView popup;
	private String message;
	
	public MessageDialog(String key, int title, int subtitle, int message, MenuItemListener listener) {
		this(key, ResourceManager.getInstance().getString(title),
				  ResourceManager.getInstance().getString(subtitle),
				  ResourceManager.getInstance().getString(message),
				  listener);
	}

	public MessageDialog(String key, String title, String subtitle,
						 String message, MenuItemListener listener) {
		// The entry carries no value.
		super(title, subtitle, key, null, listener);
		
		this.message = message;
	}
	
	@Override
	public void onButtonClick(int index) {
		if (index == 0) {
			notifyTapped();
		}
	}

	@Override
	public PopupView createPanel() {
		if (popup == null) {
			// MessageView replaces the 200 by 50 size given here with a size measured from the
			// text.
			MessageView view = new MessageView(this, message, 200, 50);
			
			ResourceManager res = ResourceManager.getInstance();
			
			popup = new PopupView(getTitle(),
					view, res.getString(R.string.ok),
					res.getString(R.string.cancel));
			popup.setButtonListener(this);
		}
		return popup;
	}
	
}
