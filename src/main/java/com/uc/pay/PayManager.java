/*
 * Runs one payment against a remote pay service. startPayment binds the service if no binder is
 * held, then starts a PayTask thread that waits on connectionLock until PayServiceConnection
 * stores the binder; PayTask then pays, clears busy, unbinds and posts the result.
 */
package com.uc.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.uc.browser.WindowUCWeb;

public class PayManager
{
    /**
     * Monitor shared by PayServiceConnection, which notifies, and PayTask, which waits; payService
     * is written while holding it.
     */
    Integer connectionLock = Integer.valueOf(0);
    
    IAlixPay payService = null;
    
    /**
     * While set, another startPayment on this instance returns false; PayTask clears it after Pay
     * returns.
     */
    boolean busy = false;
    
    Activity activity = null;
	
    ServiceConnection serviceConnection = new PayServiceConnection( this );
    
    IRemoteServiceCallback callback = new PayRemoteCallback( this );
    
	public PayManager()
	{
	}
	
	public boolean startPayment( String orderInfo, Handler replyHandler,
			int messageWhat, Context context )
	{
		if ( busy )
		{
			return false;
		}
		busy = true;
		// context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		
		// 连接服务
		if (payService == null) {
			activity.bindService(new Intent(IAlixPay.class.getName()).setPackage(WindowUCWeb.ALIPAY_PACKAGE),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}

		// 启动线程，等待支付服务连接上。
		new Thread(new PayTask( this, orderInfo, messageWhat, replyHandler ) ).start();
		return true;
	}
}
