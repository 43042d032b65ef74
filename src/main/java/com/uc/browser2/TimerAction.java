/*
 * Timer task that sends an action code to its target: for Bookmarks, code 0 calls onTimer; for
 * KeyCanvas, code 1 fires the key repeat.
 */
package com.uc.browser2;

import java.util.TimerTask;

class TimerAction extends TimerTask {

	private Object target = null;

	private byte action = 0;

	public TimerAction(int act, Object t) {
		this.action = (byte) act;
		this.target = t;
	}

	@Override
	public void run() {
		// Every Throwable is swallowed, so a failing action does not end the Timer's thread.
		try {
			if (this.target instanceof Bookmarks) {
				Bookmarks b = (Bookmarks) this.target;
				switch (this.action) {
				case 0: {
					b.onTimer();
					break;
				}
				}

			} else if (this.target instanceof KeyCanvas) {
				switch (this.action) {
				case 0:
					((BrowserController) this.target).finish();
					break;
				case 1:
					((KeyCanvas) this.target).fireRepeatKey();
					break;
				}

			}
		} catch (Throwable e) {
		}

	}
}
