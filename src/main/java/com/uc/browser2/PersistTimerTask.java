/*
 * Timer task that calls the owner window's onTimerTick on each run, but only while that window is
 * animating and has a target.
 */
package com.uc.browser2;

import java.util.TimerTask;

class PersistTimerTask extends TimerTask {

	final BrowserWindow owner;
	
	PersistTimerTask(BrowserWindow item){
		this.owner = item;
	}
	
	@Override
	public void run() {
		if(true == owner.animating && owner.target != null){
			owner.onTimerTick();
		}
	}
}
