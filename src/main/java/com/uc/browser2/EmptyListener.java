/*
 * EventListener whose four callbacks do nothing, for callers that must supply a listener but
 * ignore progress, completion, failure and info events.
 */
package com.uc.browser2;

class EmptyListener implements EventListener {
	final Bookmarks owner;

	@Override
	public void onProgress(final String url, final String path, final int done, final int total) {
	}

	@Override
	public void onComplete(final String url, final String path) {
	}

	@Override
	public void onFailure(final String url, final String path) {
	}

	@Override
	public void onInfo(final String url, final String path) {
	}

	EmptyListener(final Bookmarks owner) {
		this.owner = owner;
	}
}
