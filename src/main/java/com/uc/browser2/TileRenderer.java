/*
 * Records each tile of a page into its own Picture and hands it to TiledPictureCache, keyed by the
 * tile's first two values. tiles holds int arrays whose first four values go to owner.renderBlock
 * as block coordinates.
 */
package com.uc.browser2;

import android.graphics.Picture;
import app.ui.CanvasPainter;
import app.ui.TextMeasurer;
import java.util.Vector;

class TileRenderer {
	final BrowserWindow owner;

	Vector tiles;

	DataCodec page;

	TiledPictureCache callback;

	static final long FRAME_MS = 100L;

	TileRenderer(final BrowserWindow owner, final Vector tiles,
			final DataCodec page, final TiledPictureCache callback) {
		this.owner = owner;
		this.tiles = null;
		this.page = null;
		this.callback = null;

		this.tiles = tiles;
		this.page = page;
		this.callback = callback;
	}

	public void renderTiles(final int tilesPerFrame) {
		// Any missing input makes the call a no-op, and no done notification is sent.
		if(null == this.tiles || null == page || null == callback) {
			return;
		}

		final int tileCount = tiles.size();
		long renderStart = System.currentTimeMillis();

		for(int i = 0; i < tileCount; i++) {
			int[] tile = (int[]) tiles.get(i);

			final Picture picture = new Picture();
			final CanvasPainter canvas = new CanvasPainter(TextMeasurer.getDefault(), picture.beginRecording(
				page.contentWidth,
				page.contentHeight));
			final OffsetCanvas offsetCanvas = new OffsetCanvas(canvas);

			Vector emptyRect = new Vector();
			emptyRect.add(tile);

			// The selection vector is applied in full only while this tile draws, and is then
			// reapplied in its light form.
			final Vector savedVector = page.getSelectedVector();
			page.applyVectorFull(savedVector);
			owner.renderBlock(offsetCanvas, page, tile[0], tile[1], tile[2], tile[3], null, true, true, false);
			page.applyVectorLight(savedVector);
			picture.endRecording();
			callback.setPicture(tile[0], tile[1], picture);

			// stop once the time budget is used up
			final long elapsed = System.currentTimeMillis() - renderStart;
			// tilesPerFrame serves as a millisecond budget, checked after each tile. For example,
			// a budget of 100 stops the loop after the first tile that finishes more than 100 ms
			// after the start.
			if(elapsed > tilesPerFrame) {
				owner.listener.onRenderDone();
				return;
			}
		}
	}
}
