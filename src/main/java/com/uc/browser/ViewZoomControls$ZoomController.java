package com.uc.browser;

/**
 * getStepFor receives ZOOM_IN_STEP or ZOOM_OUT_STEP and returns the next icon mode.
 */
public abstract interface ViewZoomControls$ZoomController {
	public abstract boolean canZoom();
	public abstract boolean zoomIn();
	public abstract boolean zoomOut();
	public abstract int getStepFor(int step);
	public abstract int getMaxZoom();
}
