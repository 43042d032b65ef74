package com.uc.browser;

/**
 * Callbacks for the end of the slide animations.
 */
public abstract interface ViewWebSchVisitPage$URLBarAniListener {
	public abstract void onShowFinished();
	/**
	 * Called after a hide, with or without animation.
	 */
	public abstract void onHideFinished();
}
