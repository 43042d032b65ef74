/*
 * Posted task that calls the dialog's adjustLayout once the current layout pass has finished.
 */
package com.uc.browser;

class UCAlertDialog$1$1 implements Runnable {
	final UCAlertDialog$1 layout;

	UCAlertDialog$1$1(UCAlertDialog$1 layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		this.layout.dialog.adjustLayout();
	}
}
