/*
 * Receives the three Camera callbacks for one UcCamera. Focus results go on to the shutter, and
 * the shutter event goes to the caller's CALLBACK_CAPTURE. The JPEG callback decodes the photo
 * into a bitmap whose width before rotation is at most 800 px, rotating it for portrait. The
 * result, or null if anything failed, is stored on the shutter and handed to the callback before
 * capturing is cleared.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

class UcCamera$EventDispatcher implements Camera.AutoFocusCallback,
        Camera.PictureCallback, Camera.ShutterCallback {
    final UcCamera camera;
    UcCamera.CALLBACK_CAPTURE callback;

    UcCamera$EventDispatcher(UcCamera camera, UcCamera.CALLBACK_CAPTURE callback) {
        this.camera = camera;
        this.callback = callback;
    }
    
    // Rotates portrait shots by 90 degrees and scales sources wider than 800 px down.
    private Bitmap scaleBitmap(Bitmap src) {
        Bitmap res = null;
        if(null == src) {
            res = null;
        }else {
            Matrix m = new Matrix();
            int    w = 0;
            float  s = 0.0f;
            // Orientation 0 is portrait in UcCamera$Configuration.
            if(camera.configuration.getOrientation() == 0) {
                m.postRotate(90.0f);
            }
            w = src.getWidth();
            if(w > 800) {
                // A 1024 px wide source gets s = 0.78125, so 1024x768 becomes 800x600 before
                // rotation.
                s = 1.0f*800/w;
                m.postScale(s, s);
            }
            try {
                // When the matrix changes nothing, createBitmap can return src itself, and
                // onPictureTaken checks for that before recycling. Exceptions and errors such as
                // running out of memory leave res null.
                res = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
        return res;
    }

    @Override
    public void onAutoFocus(boolean success, Camera focusedCamera) {
        // Results from a camera object other than the one currently held, for example after close
        // cleared it, are ignored.
        if (camera.camera == focusedCamera) {
            camera.shutter.onAutoFocusResult(success);
        }
    }

    @Override
    public void onPictureTaken(byte[] jpeg, Camera camera) {
        Bitmap bmp = null;
        Bitmap newBmp = null;
        BitmapFactory.Options o = null;
        BitmapFactory.Options o2 = null;
        int w = 0;

        // The preview is stopped before decoding, and nothing here restarts it.
        this.camera.controller.stopPreview();
        try {
            if (null != jpeg && null != camera) {
                o = new BitmapFactory.Options();
                // This first pass only fills o.outWidth; no pixels are decoded.
                o.inJustDecodeBounds = true;
                bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
                w = o.outWidth;
                o2 = new BitmapFactory.Options();
                if(w > 800) {
                    // Integer division: a width of 2048 gives 2, so the second decode is about
                    // 1024 wide, while 1599 gives 1 and decodes at full size. scaleBitmap then
                    // scales either result down to 800.
                    o2.inSampleSize = w/800;
                }
                bmp = BitmapFactory
                        .decodeByteArray(jpeg, 0, jpeg.length, o2);
                if(null != bmp) {
                    if(null != newBmp)
                        newBmp.recycle();
                    newBmp = scaleBitmap(bmp);
                    // The decoded bitmap is recycled whenever scaleBitmap produced a different
                    // object, including when it returned null.
                    if(!bmp.equals(newBmp))
                        bmp.recycle();
                    System.gc();
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
        // Set even when decoding failed, so getBitmap then returns null rather than an older
        // picture.
        this.camera.shutter.pictureBitmap = newBmp;
        if (null != this.callback) {
            this.callback.onPictureCaptured(newBmp);
        }
        // capturing is still true while the callback runs.
        this.camera.shutter.capturing = false;
    }

    @Override
    public void onShutter() {
        if (null != this.callback) {
            this.callback.onShutter();
        }
    }
}
