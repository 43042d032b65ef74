/*
 * Starts browser payments and returns their result. pay() gives the order to a new PayManager
 * along with a PayResultHandler; that handler passes the result string to onPayResult, which
 * forwards it to the BrowserCallback as onIconChanged.
 */
package com.uc.pay;

import android.content.Context;
import android.os.Handler;

import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;

/**
 * 浏览器支付控制器
 * 
 *
 */
public class PayController
{	

	Context mContext = null;

	BrowserCallback listener = null;
	
    private Handler mHandler = new PayResultHandler(this);

	public PayController(Context context, BrowserCallback browser){
		mContext = context;
		listener = browser;
	}
	
	/**
	 * Sets PageManager.sessionFlag first. Null or empty orders are still submitted, with what=1,
	 * and any exception while starting is swallowed.
	 */
	public void pay(String orderInfo){
		if(orderInfo != null){
			if(orderInfo.length() == 0){
				// 空订单仍继续提交
			}
		}
		try{
			PageManager.sessionFlag = true;
			PayManager paymentManager = new PayManager();
			paymentManager.startPayment( orderInfo, mHandler, 1, mContext );
		}catch(Exception e){
		}
	}

	public void onPayResult(String result){
		if(result != null){
			if(listener != null){
				listener.onIconChanged(result);
			}
		}
	}

}
