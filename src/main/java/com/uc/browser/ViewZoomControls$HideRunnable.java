/*
 * Timer thread for ViewZoomControls: it shows the controls, counts delay down in 300 ms sleeps,
 * then posts MSG_HIDE.
 */
package com.uc.browser;

class ViewZoomControls$HideRunnable extends Thread {
	public int delay;
	final ViewZoomControls zoomControls;
	
	ViewZoomControls$HideRunnable(ViewZoomControls zoomControls) {
		super();
		this.zoomControls = zoomControls;
	}
	
	public void run() {
		delay = 1501;
		zoomControls.handler.sendMessage(zoomControls.handler
				.obtainMessage(ViewZoomControls.MSG_SHOW));
		// scheduleHide may raise delay meanwhile; 1501 lasts six sleeps (1.8 s).
		while (delay > 0) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// nothing needs to be done
			}
			delay -= 300;
		}
		zoomControls.handler.sendMessage(zoomControls.handler
				.obtainMessage(ViewZoomControls.MSG_HIDE));
	}
}
