package com.uc.widget;

import android.os.Handler;
import android.os.Message;

/**
 * An internal handler used by a widget.
 */
class MessageHandler extends Handler {
	
	/**
	 * The widget this handler works for.
	 */
	final BaseView owner;
	
	/**
	 * Constructs a new message handler for the given owner.
	 * 
	 * @param owner The owner.
	 */
	MessageHandler(BaseView owner) {
		this.owner = owner;
	}
	
	/**
	 * Handles the message according to its type.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case BaseView.MSG_LONG_PRESS:
				if (!owner.moved && owner.handleLongPress(owner.downX, owner.downY)) {
					owner.longPressed = true;
				}
				
				break;
		}
	}
}
