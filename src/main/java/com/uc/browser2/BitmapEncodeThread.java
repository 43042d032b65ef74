package com.uc.browser2;

import android.graphics.Bitmap;
import android.util.Log;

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
            // encode the bitmap into a separate buffer, so a failed encode keeps the previous image
            BitmapHolder img = new BitmapHolder(bitmap);
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();

            BufferedOutputStream os = new BufferedOutputStream(
                    encoded);
            img.writePng(os);
            os.close();

            // Locking the buffer keeps readers that take the same lock from seeing a half-written
            // PNG. reset drops the previous image only once the new one is fully encoded.
            synchronized (cache.pageBuffer) {
                cache.pageBuffer.reset();
                try {
                    encoded.writeTo(cache.pageBuffer);
                } catch (OutOfMemoryError e) {
                    cache.pageBuffer.reset();
                    throw e;
                }

                // Closing a ByteArrayOutputStream has no effect, so the bytes stay readable.
                cache.pageBuffer.close();
            }
        } catch (OutOfMemoryError e) {
            Log.e("BitmapEncodeThread", "page bitmap encode failed", e);
        } catch (Exception e) {
            Log.e("BitmapEncodeThread", "page bitmap encode failed", e);
        }

        // Cleared even after a failure, so another encode can start.
        cache.bitmapThread = null;
    }
};
