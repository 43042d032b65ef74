/*
 * Callback registered with the pay service so that the service can open a screen. It starts the
 * named component with ACTION_MAIN through the Activity held by its PayManager.
 */
package com.uc.pay;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;

class PayRemoteCallback extends IRemoteServiceCallback.Stub {
	
	final PayManager paymentManager;

	PayRemoteCallback(PayManager paymentManager) {
		this.paymentManager = paymentManager;
	}

	/**
	 * startActivity。启动回调中指定的Activity。
	 */
	@Override
	public void startActivity(String packageName, String className,
			int iCallingPid, Bundle bundle) {

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		if (bundle == null) {
			bundle = new Bundle();
		}
		try {
			// The caller's pid goes to the started activity as the "CallingPid" extra. A null
			// bundle was replaced above so the extra can still be added, and launch failures are
			// ignored.
			bundle.putInt("CallingPid", iCallingPid);
			intent.putExtras(bundle);
			intent.setClassName(packageName, className);
			paymentManager.activity.startActivity(intent);
		} catch (Exception e) {
		}
	}

}
