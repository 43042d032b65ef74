package com.uc.browser2;

/**
 * EventListener that ignores every event. owner is stored but none of these methods uses it.
 */
class EmptyListener implements EventListener {
	final Bookmarks owner;

	@Override
	public void reportEvent(final String eventType, final String message, final int level, final int requestId) {
	}

	@Override
	public void onError(final String message, final String detail) {
	}

	@Override
	public void onWarning(final String message, final String detail) {
	}

	@Override
	public void onInfo(final String message, final String detail) {
	}

	EmptyListener(final Bookmarks owner) {
		this.owner = owner;
	}
}
