package com.uc.browser2;

import app.ui.CanvasPainter;

/**
 * Prefetch cache that pre-renders content above and below the current
 * viewport.
 */
public class BoostCache {

	public static String TAG = "BoostCache";

	/** Screen size threshold for enabling prefetch. */
	public static final int SMALL_SCREEN_WIDTH = 640;

	/**
	 * The left buffer holds the strip above the viewport and the right buffer the strip below.
	 */
	public static final int SIDE_LEFT = 0;

	public static final int SIDE_RIGHT = 1;

	/**
	 * Fractions of BrowserController.viewHeight. With viewHeight 400, the strip above is 200 px
	 * and the strip below 300 px.
	 */
	public static float prevRatio = 0.5f;

	public static float nextRatio = 0.75f;

	private static BoostCache instance = null;

	/**
	 * Set during prefetch; drawCached returns false meanwhile so a half-rendered buffer is never
	 * drawn.
	 */
	private boolean busy = false;

	public BitmapHolder leftBuffer = new BitmapHolder(this);

	public BitmapHolder rightBuffer = new BitmapHolder(this);

	/**
	 * Pre-render a strip of the page content into the given buffer.
	 */
	private void prefetchInto(BrowserWindow window, BitmapHolder buffer, int segmentHeight) {
		if (window == null) {
			return;
		}
		DataCodec page = window.getPage();
		// Nothing to prefetch when the content fits in the view.
		if (page == null || page.contentHeight <= page.viewHeight || buffer == null) {
			return;
		}
		if (!buffer.matchesSize(page.viewWidth, segmentHeight)) {
			buffer.createBitmap(page.viewWidth, segmentHeight);
		}
		app.ui.BitmapHolder bh = buffer.getBitmap();
		if (bh == null) {
			return;
		}
		OffsetCanvas canvas = new OffsetCanvas(bh.createGraphics());
		int renderX = page.scrollLeft;
		short viewW = page.viewWidth;
		int renderY = -1;
		int renderH = 0;
		if (buffer == this.leftBuffer) {
			// The strip ends at scrollTop and is clipped at 0. scrollTop 150 with segment 200 gives y
			// 0, height 150.
			if (page.scrollTop > 0) {
				if (page.scrollTop - segmentHeight >= 0) {
					renderY = page.scrollTop - segmentHeight;
					renderH = segmentHeight;
				} else {
					renderY = 0;
					renderH = page.scrollTop;
				}
			}
		} else {
			// The strip starts below the view and is clipped at contentHeight. Content 1000,
			// scrollTop 600, view 300 and segment 300 give y 900, height 100.
			if (page.scrollTop + page.viewHeight < page.contentHeight) {
				if (page.scrollTop + page.viewHeight + segmentHeight <= page.contentHeight) {
					renderY = page.scrollTop + page.viewHeight;
					renderH = segmentHeight;
				} else {
					renderY = page.scrollTop + page.viewHeight;
					renderH = page.contentHeight - (page.scrollTop + page.viewHeight);
				}
			}
		}
		if (renderY != -1) {
			// The negative origin puts page point (renderX, renderY) at bitmap (0, 0).
			canvas.setOrigin(-renderX, -renderY);
			window.renderBlock(canvas, page, renderX, renderY, viewW, renderH, null,
					true, true, true);
			buffer.set(bh, renderX, renderY, viewW, renderH);
		}
	}

	/**
	 * Get or create the singleton BoostCache instance.
	 */
	public static BoostCache getInstance() {
		// Lazily created on the first call.
		if (instance == null) {
			synchronized (BoostCache.class) {
				if (instance == null) {
					instance = new BoostCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Whether this device has a small screen (prefetch candidate).
	 */
	private boolean isSmallScreen() {
		// Prefetch runs only when BrowserController.screenShortSide is at most 640.
		return BrowserController.screenShortSide <= SMALL_SCREEN_WIDTH;
	}

	private int nextPrefetchDistance() {
		return (int) (BrowserController.viewHeight * nextRatio);
	}

	private int prevPrefetchDistance() {
		return (int) (BrowserController.viewHeight * prevRatio);
	}

	/**
	 * Pre-render content into the left and right buffers.
	 */
	public void prefetch(BrowserWindow window) {
		if (!isSmallScreen() || this.busy) {
			return;
		}
		this.busy = true;
		try {
			if (this.leftBuffer == null) {
				this.leftBuffer = new BitmapHolder(this);
			}
			if (this.rightBuffer == null) {
				this.rightBuffer = new BitmapHolder(this);
			}
			int prevDist = prevPrefetchDistance();
			int nextDist = nextPrefetchDistance();
			prefetchInto(window, this.leftBuffer, prevDist);
			prefetchInto(window, this.rightBuffer, nextDist);
		} catch (Exception e) {
			recycleBuffers();
		} finally {
			// Reset in finally, so busy never stays set even after a failure.
			this.busy = false;
		}
	}

	/**
	 * Discard all cached buffers.
	 */
	public void recycleBuffers() {
		if (this.leftBuffer != null) {
			this.leftBuffer.recycle();
		}
		if (this.rightBuffer != null) {
			this.rightBuffer.recycle();
		}
	}

	/**
	 * Draw a cached strip onto the given canvas if it matches geometry.
	 */
	public boolean drawCached(OffsetCanvas canvas, DataCodec page, int x, int y, int w, int h, int side) {
		if (this.busy) {
			return false;
		}
		BitmapHolder buffer = null;
		switch (side) {
		case SIDE_LEFT:
			buffer = this.leftBuffer;
			break;
		case SIDE_RIGHT:
			buffer = this.rightBuffer;
			break;
		}
		try {
			// A hit needs the same width and x, with the requested rows wholly inside the cached
			// strip. On false the caller must render itself.
			if (buffer != null && buffer.getBitmap() != null && buffer.getWidth() == w
					&& x == buffer.getOffsetX() && y >= buffer.getOffsetY()
					&& y + h <= buffer.getOffsetY() + buffer.getHeight()) {
				canvas.saveCanvas();
				canvas.clipRegion(x, y, w, h);
				canvas.drawBitmap(buffer.getBitmap(), buffer.getOffsetX(), buffer.getOffsetY(), CanvasPainter.TOP | CanvasPainter.LEFT);
				canvas.restoreCanvas();
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
