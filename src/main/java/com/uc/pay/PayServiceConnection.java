/*
 * Receives bind events for the pay service. On connect it stores the IAlixPay proxy in its
 * PayManager and wakes the PayTask waiting on connectionLock; on disconnect it clears the proxy.
 */
package com.uc.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class PayServiceConnection implements ServiceConnection {
	
	final PayManager paymentManager;
	
	PayServiceConnection( PayManager paymentManager )
	{
		this.paymentManager = paymentManager;
	}

	/**
	 * 当服务被连接的时候调用
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		synchronized (paymentManager.connectionLock) {
			paymentManager.payService = IAlixPay.Stub.asInterface(service);
			// PayTask checks payService under this same lock before it waits, so a connect that
			// comes first is not missed.
			paymentManager.connectionLock.notify();
		}
	}

	/**
	 * 当服务断开时调用
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
		paymentManager.payService = null;
	}
}
