package com.uc.browser2;

import android.graphics.Bitmap;

import app.ui.BitmapHolder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * convert the bitmap to the byte array
 * 
 */
class BitmapEncodeThread extends Thread {

    final BrowserWindow cache;
	private Bitmap bitmap;

    public BitmapEncodeThread(BrowserWindow cache, Bitmap bitmap) {
		this.cache = cache;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
        try {
            if (cache.pageBuffer == null) {
                cache.pageBuffer = new ByteArrayOutputStream();
            }
            // Locking the buffer keeps readers that take the same lock from seeing a half-written
            // PNG. reset drops the previous image first.
            synchronized (cache.pageBuffer) {
                cache.pageBuffer.reset();

                // encode the bitmap
                BitmapHolder img = new BitmapHolder(bitmap);

                BufferedOutputStream os = new BufferedOutputStream(
                        cache.pageBuffer);
                img.writePng(os);
                os.close();

                // Closing a ByteArrayOutputStream has no effect, so the bytes stay readable.
                cache.pageBuffer.close();
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }

        // Cleared even after a failure, so another encode can start.
        cache.bitmapThread = null;
    }
};
