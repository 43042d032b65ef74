package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the payment app's service, which is not part of this program: the smallest Service
 * that hosts IAlixPay. It pays nothing; every order is answered as not paid, in the form that
 * com.uc.browser.WindowCallback.onIconChanged parses (each value in braces after its key, see
 * WindowUCWeb.extractValue). The result echoes the order, so a call_back_url="..." in the order
 * reaches the caller as well. It is not in the manifest: a test registers its binder for the
 * bind intent (ShadowApplication.setComponentNameAndServiceForBindService). It never asks for an
 * activity, so the registered callback is not called.
 */
public class UnpaidPayService extends Service {
	public static final String STATUS_NOT_PAID = "not_paid";

	public static final String MEMO_NOT_PAID = "The order was not paid.";

	private final IAlixPay.Stub binder = new IAlixPay.Stub() {
		@Override
		public String Pay(String orderInfo) {
			return "resultStatus={" + STATUS_NOT_PAID + "}&memo={" + MEMO_NOT_PAID + "}&result={"
					+ orderInfo + "}";
		}

		@Override
		public void registerCallback(IRemoteServiceCallback callback) {
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback callback) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
