/*
 * Tied to the Looper of the thread that builds its PayController; casts msg.obj to String for
 * onPayResult and swallows any exception.
 */
package com.uc.pay;

import android.os.Handler;
import android.os.Message;

class PayResultHandler extends Handler
{
	final PayController controller;
	
	PayResultHandler( PayController controller )
	{
		this.controller = controller;
	}
	@Override
	public void handleMessage( Message msg )
	{
		try
		{
			String result = null;
			result = (String) msg.obj;
			controller.onPayResult( result );
			super.handleMessage( msg );
		}
		catch ( Exception e )
		{}
	}
};
