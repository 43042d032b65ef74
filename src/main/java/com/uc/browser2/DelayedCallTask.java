/*
 * Timer task that passes its stored URL to owner.callback.shouldOverrideUrlLoading when both are
 * non-null, then cancels the owner's timer.
 */
package com.uc.browser2;

import java.util.TimerTask;

class DelayedCallTask
extends TimerTask {
	final DataCodec owner;

	private String url = null;

	@Override
	public void run() {
		if(url != null && owner.callback != null) {
			owner.callback.shouldOverrideUrlLoading(url);
		}
		owner.cancelTimer();
	}

	public DelayedCallTask(final DataCodec owner, final String asyncUrl) {
		this.owner = owner;
		this.url = asyncUrl;
	}
}
