/*
 * Connects the camera preview to a SurfaceView. startPreview attaches the holder and starts the
 * camera when the surface is usable; otherwise it marks the start pending and retries 500 ms
 * later. The SurfaceHolder callbacks finish a pending start when the surface is created and stop
 * the preview when it is destroyed. previewing and startPending are also read by
 * UcCamera$Controller, and stopPreview clears all three flags.
 */
package com.uc.browser;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

class UcCamera$PreviewDisplay implements SurfaceHolder.Callback {
    final UcCamera    camera;
    private SurfaceView surfaceView;
    boolean surfaceReady;
    boolean previewing;
    boolean startPending;

    UcCamera$PreviewDisplay(UcCamera camera, SurfaceView view) {
        this.camera   = camera;
        surfaceReady  = false;
        surfaceView = view;
        startPending  = false;
        previewing    = false;
    }

    public boolean startPreview() {
        SurfaceHolder holder = null;
        Surface s = null;
        boolean ok = false;
        final SurfaceView view = surfaceView;

        if(previewing) {
            camera.statusMessage = "OK";
            ok = true;
        }else {
            holder = view.getHolder();
            // The callback is registered on each start attempt, so surfaceCreated can complete a
            // pending start and surfaceDestroyed can stop the preview.
            holder.addCallback(this);
            s = holder.getSurface();
            // stopPreview clears surfaceReady, so after a stop the start depends on the surface
            // reporting itself valid.
            if(surfaceReady || s.isValid()) {
                try {
                    camera.camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    holder.removeCallback(this);
                    camera.statusMessage = "Could not set holder";
                    ok = false;
                    return false;
                }
                // Cleared before starting, so a later surfaceCreated does not start the preview a
                // second time.
                startPending = false;
                try {
                    camera.camera.startPreview();
                } catch (Exception e) {
                    camera.statusMessage = "Could not start preview";
                    // ok is still false here, and previewing stays false.
                    return ok;
                }
                previewing = true;
                camera.statusMessage = "OK";
                ok = true;
            }else {
                // Surface not ready yet: retry shortly.
                startPending = true;
                camera.statusMessage = "OK";
                ok = true;
                // If the surface is still unusable when this runs, another retry is posted. It
                // repeats every 500 ms until the surface is valid, a preview is running, or the
                // controller is no longer open.
                view.postDelayed(new UcCamera$PreviewDisplay$1(this), 500);
            }
        }

        return ok;
    }

    public boolean stopPreview() {
        SurfaceHolder holder = null;
        holder = surfaceView.getHolder();
        // With the callback removed, a later surface creation does not restart the preview until
        // startPreview registers it again.
        holder.removeCallback(this);

        startPending = false;
        // Failures, including a released or null camera, are ignored, so stopping returns true in
        // every case.
        try {
            camera.camera.stopPreview();
        } catch (Exception e) {
        }
        
        previewing = false;
        surfaceReady = false;
        camera.statusMessage = "OK";
        return true;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This runs while surfaceReady is still false, so the start relies on the new surface
        // being valid.
        if (startPending) {
            camera.controller.startPreview();
        }
        surfaceReady = true;
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Going through the controller also removes this callback from the holder.
        camera.controller.stopPreview();
    }
}
