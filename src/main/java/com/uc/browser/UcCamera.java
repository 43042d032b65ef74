/*
 * Facade over the android.hardware.Camera API that wires the parts together. The controller opens
 * and closes the device, the configuration sets picture and preview sizes, and the preview display
 * shows frames on an optional SurfaceView. The shutter and event dispatcher focus, capture and
 * decode. The parts share this object's package fields, above all camera and statusMessage, which
 * holds the outcome of the latest operation. Calls must follow create, then open, then preview or
 * capture; until open succeeds, camera is null.
 */
package com.uc.browser;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.graphics.Bitmap;

@SuppressWarnings("deprecation")
public class UcCamera {
    UcCamera$Controller     controller;
    UcCamera$Configuration  configuration;
    Camera         camera;
    UcCamera$PreviewDisplay previewDisplay;
    UcCamera$Shutter        shutter;
    String         statusMessage;
    private final String statusOk                = "OK";
    private final String statusCameraOpenFailed  = "Could not open camera";
    private final String statusNotOpen           = "Not open";
    private final String statusHolderFailed      = "Could not set holder";
    private final String statusCaptureBusy       = "Capture while capturing";
    private final String statusNoPreview         = "No preview display";
    UcCamera$EventDispatcher eventDispatcher;

    private UcCamera(SurfaceView surface, UcCamera.CALLBACK_CAPTURE callback) {
        eventDispatcher = new UcCamera$EventDispatcher(this, callback);
        shutter = new UcCamera$Shutter(this);
        // Without a surface there is no preview display, so startPreview fails with a status
        // message and stopPreview simply reports success.
        if(null != surface) {
            // Push buffers is the surface type that older Android versions require for a camera
            // preview.
            surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            previewDisplay = new UcCamera$PreviewDisplay(this, surface);
        }else {
            previewDisplay = null;
        }
        configuration = new UcCamera$Configuration(this);
        controller = new UcCamera$Controller(this);
        statusMessage = statusOk;
    }

    public static UcCamera create(SurfaceView surface, UcCamera.CALLBACK_CAPTURE callback) {
        return new UcCamera(surface, callback);
    }

    /**
     * Reports support unconditionally; an unavailable camera only shows up as a failed open().
     */
    public static boolean isSupported() {
        return true;
    }

    @Override
    public void finalize() {
        // close also stops the preview, and a repeated stop ignores camera errors.
        controller.stopPreview();
        controller.close();
    }

    UcCamera$Controller getController() {
        return controller;
    }

    public UcCamera$Configuration getConfiguration() {
        return configuration;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public interface CALLBACK_CAPTURE {
        /**
         * Receives the processed bitmap, or null if decoding failed, from the camera's picture
         * callback.
         */
        public void onPictureCaptured(Bitmap bmp);

        /**
         * Called when the camera's shutter fires, before the picture data arrives.
         */
        public void onShutter();
    }
}
