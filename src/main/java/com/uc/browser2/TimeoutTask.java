/*
 * When the timer fires, flags the loader as timed out and increments the shared static count. It
 * then shows an error page for the request target if there is a request, and reports 99 to the
 * context listener. Any exception is ignored.
 */
package com.uc.browser2;

import java.util.TimerTask;

/**
 * Marks the owning loader as timed out when the timer fires.
 */
class TimeoutTask extends TimerTask {

	final Bookmarks owner;
	
    TimeoutTask(Bookmarks connecter) {
        owner = connecter;
    }

    @Override
    public void run() {
        try {
            owner.timedOut = true;
            Bookmarks.timeoutCount++;

            if (owner.request != null) {
                owner.browser.showErrorPage(owner.request.target, owner.context);
            }

            if (owner.context != null && owner.context.getListener() != null) {
                owner.context.getListener().onProgressChanged(99);
            }
        } catch (Exception e) {
        }
    }
}
