/*
 * Integer codes for idle, running and done payment states.
 */
package com.uc.pay;

public final class PayState
{
	public static final int STATE_IDLE = 0;
	
	public static final int STATE_RUNNING = 1;
	
	public static final int STATE_DONE = 2;
}
