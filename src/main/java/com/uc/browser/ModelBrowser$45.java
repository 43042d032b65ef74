/*
 * Button listener that calls onDialogConfirm on the browser's current web view, and does nothing
 * when there is no current web view.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$45 implements DialogInterface.OnClickListener {
	final ModelBrowser browser;

	ModelBrowser$45(ModelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WebViewJUC webView = this.browser.getCurrentWebView();
		if (webView != null) {
			webView.onDialogConfirm();
		}

	}
}
