package com.uc.browser2;

class ResetThread extends Thread {
	final PageLoader owner;

	@Override
	public void run() {
		byte state;
		try {
			owner.runLoad();
			state = PageLoader.loadState;
		} catch (Throwable throwable) {
		} finally {
			PageLoader.loadFlags = 0;
			PageLoader.lastLoadTime = System.currentTimeMillis();
			PageLoader.lastResetTime = System.currentTimeMillis();
			PageLoader.loadState = 0;
		}
	}

	ResetThread(final PageLoader owner) {
		this.owner = owner;
	}
}
