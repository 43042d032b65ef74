/*
 * Normal-priority thread that runs TileRenderer.renderTiles(-1), then clears owner.bounceTask and
 * tells owner.listener that rendering is done.
 */
package com.uc.browser2;

import java.util.Vector;

class TileRenderThread extends Thread {
	final BrowserWindow owner;

	TileRenderer renderer;

	TileRenderThread(final BrowserWindow owner, final Vector tiles,
			final DataCodec page, final TiledPictureCache callback) {
		this.owner = owner;
		renderer = new TileRenderer(owner, tiles, page, callback);
		setPriority(5);
	}

	@Override
	public void run() {
		renderer.renderTiles(-1);
		owner.bounceTask = null;
		owner.listener.onRenderDone();
	}
}
