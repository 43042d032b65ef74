/*
 * Lifecycle front end for the shared UcCamera state. open obtains the device camera and applies
 * UcCamera$Configuration, the preview and capture calls delegate to the preview display and
 * shutter, and close releases everything. The opened flag gates every call except stopPreview and
 * close. A refused call writes camera.statusMessage and returns false rather than throwing.
 */
package com.uc.browser;

import android.hardware.Camera;

class UcCamera$Controller {
    final UcCamera camera;
    private boolean opened;

    UcCamera$Controller(UcCamera camera) {
        this.camera = camera;
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * A start still waiting for its surface counts as active, so this can be true before the first
     * frame appears.
     */
    public boolean isPreviewActive() {
        boolean active = false;

        if(opened) {
            if(null != camera.previewDisplay)
                active = (camera.previewDisplay.previewing || camera.previewDisplay.startPending);
        }else {
            active = false;
            camera.statusMessage = "Not open";
        }

        return active;
    }

    public boolean isCapturing() {
        boolean active = false;

        if(opened) {
            // The shutter's capturing flag is set once takePicture is accepted and cleared at the
            // end of onPictureTaken.
            if(null != camera.shutter)
                active = camera.shutter.capturing;
            else
                active = false;
        }else {
            active = false;
            camera.statusMessage = "Not open";
        }

        return active;
    }

    public boolean takePicture() {
        boolean ret = false;

        if(opened) {
            // This captures straight away; autoFocus below focuses first and captures once the
            // focus result arrives.
            ret = camera.shutter.takePicture();
        }else {
            camera.statusMessage = "Not open";
            ret = false;
        }

        return ret;
    }

    public boolean autoFocus() {
        boolean ret = false;

        if(opened) {
            ret = camera.shutter.autoFocus();
        }else {
            camera.statusMessage = "Not open";
            ret = false;
        }

        return ret;
    }

    public boolean startPreview() {
        boolean ret = false;

        if(opened) {
            if(null != camera.previewDisplay) {
                // True can mean a start deferred until the surface exists, not a running preview.
                ret = camera.previewDisplay.startPreview();
            }else {
                camera.statusMessage = "No preview display";
                ret = false;
            }
        }else {
            camera.statusMessage = "Not open";
            ret = false;
        }

        return ret;
    }

    /**
     * This does not check opened, so close can run it in any state; with no preview display it
     * just reports OK and true.
     */
    public boolean stopPreview() {
        boolean ret = false;
        
        if(null != camera.previewDisplay) {
            ret = camera.previewDisplay.stopPreview();
        }else {
            camera.statusMessage = "OK";
            ret = true;
        }

        return ret;
    }

    public boolean open() {
        boolean ok = false;

        // A second open on an opened controller changes nothing and reports success.
        if(opened) {
            ok = true;
            camera.statusMessage = "OK";
        }else {
            // An exception from Camera.open() is treated like a null return and ends in the same
            // failure status.
            try {
                camera.camera = Camera.open();
            } catch (Exception e) {
                camera.camera = null;
            }
            if(null == camera.camera) {
                ok = false;
                camera.statusMessage = "Could not open camera";
            }else {
                // applyParameters runs before opened is set, so the camera is configured before
                // any preview can start.
                ok = camera.configuration.applyParameters();
                if(!ok) {
                    camera.camera.release();
                    opened = false;
                }else {
                    opened = true;
                    camera.statusMessage = "OK";
                }
            }
            
        }

        return ok;
    }
    
    public boolean close() {
        // The preview is stopped before release, while camera.camera is still set for the
        // display's stop call.
        stopPreview();
        if (null != camera.camera) {
            camera.camera.release();
        }
        camera.camera = null;
        opened = false;
        camera.statusMessage = "OK";
        System.gc();
        return true;
    }
}
