/*
 * Drives capture for one UcCamera. autoFocus asks the camera to focus and marks a capture as
 * pending. When UcCamera$EventDispatcher reports the focus result, successful or not, takePicture
 * fires with the dispatcher as both shutter and JPEG callback. capturing stays true from an
 * accepted takePicture until onPictureTaken stores pictureBitmap and clears it.
 */
package com.uc.browser;

import android.graphics.Bitmap;

class UcCamera$Shutter {
    final UcCamera camera;
    private boolean autoFocusPending;
    boolean capturing;
    Bitmap  pictureBitmap;

    UcCamera$Shutter(UcCamera camera) {
        this.camera = camera;
        pictureBitmap = null;
        autoFocusPending = false;
        capturing = false;
    }

    final void onAutoFocusResult(boolean success) {
        // The success flag is not checked, so a failed focus still takes the picture.
        if (autoFocusPending) {
            autoFocusPending = false;
            takePicture();
        }
    }

    final boolean takePicture() {
        boolean ok = false;

        // Clears any pending focus-triggered capture first, so a direct call is not followed by a
        // second capture when the focus result arrives.
        autoFocusPending = false;

        ok = true;
        try {
            // No raw callback is requested, only the JPEG one.
            camera.camera.takePicture(this.camera.eventDispatcher,
                    null, this.camera.eventDispatcher);
        } catch (Exception e) {
            // Any exception, including one from a missing camera, returns false without setting a
            // status message.
            ok = false;
            return ok;
        }
        capturing = true;

        return ok;
    }

    public Bitmap getBitmap() {
        return pictureBitmap;
    }

    public boolean autoFocus() {
        boolean ok = false;
        // A focus request during a capture is refused with a status message.
        if (capturing) {
            ok = false;
            camera.statusMessage = "Capture while capturing";
            return ok;
        } else {
            ok = false;
            try {
                camera.camera
                        .autoFocus(this.camera.eventDispatcher);
            } catch (Exception e) {
                return ok;
            }
            autoFocusPending = true;
            camera.statusMessage = "OK";
            ok = true;
        }

        return ok;
    }
}
