/*
 * Camera settings applied when the camera opens. applyParameters reads the driver's parameters,
 * picks a picture size from its advertised list, fixes the preview at 320x240 and writes the
 * parameters back. The orientation flag is never sent to the camera; UcCamera$EventDispatcher
 * reads it when turning a captured photo into a bitmap.
 */
package com.uc.browser;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.Vector;

class UcCamera$Configuration {
    final UcCamera camera;
    /**
     * 0 for portrait (the default) or 1 for landscape; portrait makes captured pictures rotate by
     * 90 degrees.
     */
    private int    orientation;
    
    private final int previewWidth  = 320;
    private final int previewHeight = 240;
    private final int pictureWidth  = 320;
    private final int pictureHeight = 240;
    /**
     * Smallest picture width that parsePictureSize will choose from the camera's list.
     */
    private final int minPictureWidth = 800;
    private final int minPictureHeight = 600;
    
    private final int ORIENTATION_PORTRAIT  = 0;
    private final int ORIENTATION_LANDSCAPE = 1;
    private final String pictureSizeValuesKey = "picture-size-values";

    UcCamera$Configuration(UcCamera camera) {
        this.camera = camera;
        orientation = ORIENTATION_PORTRAIT;
    }

    final boolean applyParameters() {
        // camera.camera must already be open, which UcCamera$Controller.open ensures before
        // calling this.
        Camera.Parameters params = camera.camera.getParameters();
        String sizeList = null;
        Point  size = null;

        sizeList = params.get(pictureSizeValuesKey);
        // Without that key, the driver's own picture size stays in place.
        if(null != sizeList) {
            size = parsePictureSize(sizeList);
            params.setPictureSize(size.x, size.y);
        }
        
        params.setPreviewSize(previewWidth, previewHeight);
        // A rejected parameter set is dropped silently and the method still returns true, so the
        // camera keeps whatever settings it had.
        try {
            camera.camera.setParameters(params);
        } catch (Exception e) {
        }

        return true;
    }

    // Picks the narrowest listed size that is at least minPictureWidth wide.
    private Point parsePictureSize(String list) {
        String[] sizes;
        Vector target = null;
        Point cur = null;
        Point ret = null;
        int    i = 0;
        
        try {
            // The list is a comma-separated set of WIDTHxHEIGHT entries. For
            // 640x480,1024x768,2048x1536, the 640 entry is too narrow, 1024 is taken, and 2048
            // does not replace it, giving 1024x768.
            sizes = list.split(",");
            target = new Vector();
            if(sizes.length > 0) {
                for(String str:sizes) {
                    String[] wh = str.split("x");
                    Point size = new Point(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
                    target.add(size);
                }
                for(i = 0; i < target.size(); i++) {
                    cur = (Point)target.get(i);
                    if(cur.x >= minPictureWidth) {
                        if(null == ret) {
                            ret = cur;
                        }else if(ret.x > cur.x) {
                            ret = cur;
                        }

                    }
                }
            }
        } catch (Throwable th) {
        }

        // Reached when no entry is at least 800 wide or parsing failed; the result is then
        // 320x240.
        if(null == ret) {
            ret = new Point(pictureWidth, pictureHeight);
        }

        return ret;
    }

    public void setLandscape() {
        orientation = ORIENTATION_LANDSCAPE;
    }

    public void setPortrait() {
        orientation = ORIENTATION_PORTRAIT;
    }

    public int getOrientation() {
        return orientation;
    }
}
