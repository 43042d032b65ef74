/*
 * Draws a row of page indicator dots near the bottom of the view, using the active bitmap for the
 * selected index and the inactive bitmap for the rest. The dots are spread evenly across a fixed
 * 50-pixel band centered horizontally. setSelectedIndex only stores the index, so the caller must
 * invalidate the view to see the change.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.uc.resource.ResourceManager;

public class PageSpotView extends View {
    private static final int SPOT_MARGIN = 50;
    
    /**
     * selected starts at 0, so the first dot is active until set.
     */
    private int count, selected;
    private Bitmap activeSpot, inactiveSpot;
    private Drawable spotDrawable;
 
    public PageSpotView(Context context, int spotCount) {
        super(context);
        this.count = spotCount;
        activeSpot = loadBitmap(10118);
        inactiveSpot = loadBitmap(10117);
    }

    private void drawCentered(Bitmap simg, Canvas canvas, float x, float y) {
        // Subtracting half the bitmap size makes (x, y) the center of the dot.
        canvas.drawBitmap(simg, x - simg.getWidth() / 2,
            y - simg.getHeight() / 2, null);
    }
    
    private Bitmap loadBitmap(int resid) {
        return ((BitmapDrawable) ResourceManager.getInstance().getDrawable(resid)).getBitmap();
    }
    
    public void setSelectedIndex(int sindex) {
        selected = sindex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float spotInterval;
        float x, y;

        // The band starts at (width - 50) / 2 and the dots sit at 7/8 of the height; a width of
        // 480 puts the band start at x 215.
        x = (getWidth() - SPOT_MARGIN) / 2;
        y = getHeight() * 7 / 8;
        // Integer division: with count 4 the interval is 50 / 5 = 10, placing the dots at 225,
        // 235, 245 and 255; count 6 gives 50 / 7 = 7.
        spotInterval = SPOT_MARGIN / (count + 1);
        
        for(int i = 0; i < count; i++) {
            if(i == selected)
                drawCentered(activeSpot, canvas, x + spotInterval * (1 + i), y);
            else
                drawCentered(inactiveSpot, canvas, x + spotInterval * (1 + i), y);
        }
    }
}
