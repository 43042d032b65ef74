/*
 * Runs owner.runLoad in the background and swallows its errors. Afterwards it clears the load
 * flags and state shared through Bookmarks and sets both timestamps to the current time.
 */
package com.uc.browser2;

class ResetThread extends Thread {
	final Bookmarks owner;

	@Override
	public void run() {
		byte state;
		try {
			owner.runLoad();
			state = Bookmarks.loadState;
		} catch (Throwable throwable) {
		} finally {
			Bookmarks.loadFlags = 0;
			Bookmarks.lastLoadTime = System.currentTimeMillis();
			Bookmarks.lastResetTime = System.currentTimeMillis();
			Bookmarks.loadState = 0;
		}
	}

	ResetThread(final Bookmarks owner) {
		this.owner = owner;
	}
}
