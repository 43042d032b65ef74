package com.uc.pay;

import android.os.Handler;
import android.os.Message;

class PayTask implements Runnable {
	
	final PayManager paymentManager;

	final String orderInfo;

	final int messageWhat;

	final Handler replyHandler;

	PayTask( PayManager paymentManager, String orderInfo, int messageWhat,
			Handler replyHandler )
	{
		this.paymentManager = paymentManager;
		this.orderInfo = orderInfo;
		this.messageWhat = messageWhat;
		this.replyHandler = replyHandler;
	}

	@Override
	public void run() {
		// Runs on its own thread. It blocks until the service connects, pays, clears busy,
		// unbinds, then posts the result string with messageWhat. Any exception unbinds, ends
		// the task silently and leaves busy set.
		try {
			// 等待服务连接后注册回调
			synchronized (paymentManager.connectionLock) {
				if (paymentManager.payService == null) {
					paymentManager.connectionLock.wait();
				}
			}
			paymentManager.payService.registerCallback(paymentManager.callback);
			String strResult = paymentManager.payService.Pay(orderInfo);
			
			paymentManager.busy = false;
			paymentManager.payService.unregisterCallback(paymentManager.callback);
			
			paymentManager.activity.unbindService(paymentManager.serviceConnection);
			
			Message msg = new Message();
			msg.what = messageWhat;
			msg.obj = strResult;
			replyHandler.sendMessage(msg);
		} catch (Exception e) {
			try {
				paymentManager.activity.unbindService(paymentManager.serviceConnection);
			} catch (Exception ignored) {
			}
		}
	}
}
