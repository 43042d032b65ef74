/*
 * Draws a seek bar as three layers over the standard SeekBar state: a full-width track, a progress
 * fill that ends at the current position, and a thumb centred on that end. Each constructor calls
 * initDrawables once, which fetches the bitmaps and sets the bar height. draw then recomputes
 * every bound on each frame from the view size, padding, progress and max. The layers are painted
 * in order, so later layers cover earlier ones.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.uc.drawable.TiledBitmapDrawable;
import com.uc.resource.ResourceManager;

public class UCSeekBar extends SeekBar {

    private Drawable trackDrawable;
    private Drawable progressDrawable;
    private Drawable thumbDrawable;
    
    /**
     * Placeholder height used only until initDrawables replaces it with the height of the track
     * end bitmap.
     */
    private int barHeight = 25;
    
    public UCSeekBar(Context context) {
        super(context);
        
        initDrawables();
    }
    
    public UCSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initDrawables();
    }
    
    public UCSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initDrawables();
    }
    
    /**
     * Builds the track as three bitmaps: the end image rotated 180 degrees for the left, then the
     * middle, then the unrotated end for the right. The progress fill uses its left piece followed
     * by the same middle piece twice. Both parts are arranged horizontally.
     */
    private void initDrawables(){
        ResourceManager res = ResourceManager.getInstance();
    	Bitmap t1 = res.getBitmap(UCR.drawable.DRAWABLE_10191);
    	Bitmap t2 = res.getBitmap(UCR.drawable.DRAWABLE_10192);
    	Matrix m = new Matrix();
	    m.setRotate(180F);
    	// Rotating by 180 degrees flips the image both horizontally and vertically, so one asset
    	// serves as both caps. The true flag filters the pixels while transforming.
    	Bitmap t3 = Bitmap.createBitmap(t2, 0, 0, t2.getWidth(), t2.getHeight(), m, true);
    	trackDrawable = new TiledBitmapDrawable(new Bitmap[]{t3,t1,t2}, new byte[]{}, TiledBitmapDrawable.ORIENT_HORIZONTAL);
    	
    	Bitmap p1 = res.getBitmap(UCR.drawable.DRAWABLE_10193);
    	Bitmap p2 = res.getBitmap(UCR.drawable.DRAWABLE_10194);
    	progressDrawable = new TiledBitmapDrawable(new Bitmap[]{p2,p1,p1}, new byte[]{}, TiledBitmapDrawable.ORIENT_HORIZONTAL);
    	
    	thumbDrawable = res.getDrawable(UCR.drawable.DRAWABLE_10195);
    	
    	// The bar is as tall as the end cap bitmap, so the track and fill share the same vertical
    	// band.
    	barHeight = t2.getHeight();
    }
    
    /**
     * Replaces SeekBar's own drawing entirely, because super.draw is not called. Only these three
     * drawables appear, and any view background is not painted here.
     */
    @Override
    public void draw(Canvas canvas){
    	int width = this.getWidth()-this.getPaddingLeft()-this.getPaddingRight();
    	// This centres the drawable area inside the view. It equals paddingLeft only when the left
    	// and right padding match. Example: width 300 with padding 10 and 10 gives width 280 and
    	// left 10.
    	int left = (this.getWidth()-width)/2;
    	// The bar is centred vertically. Example: view height 40 and barHeight 25 give barTop 7
    	// and barBottom 32.
    	int barTop = (this.getHeight()-this.barHeight)/2;
    	int barBottom = (this.getHeight()+this.barHeight)/2;
    	// Multiplying before dividing keeps integer precision, and getMax() must be non-zero since
    	// it is the divisor. Example: progress 50, max 100, width 280, left 10 gives 50*280/100+10
    	// = 150.
    	int progressRight = this.getProgress()*width/this.getMax()+left;
    	
    	Rect bounds = new Rect(left, barTop, left+width, barBottom);
    	this.trackDrawable.setBounds(bounds);
    	this.trackDrawable.draw(canvas);
    	
    	// The fill runs from the track's left edge to progressRight. At progress 0 it has zero
    	// width.
    	Rect progressBounds = new Rect(left, barTop, progressRight, barBottom);
    	this.progressDrawable.setBounds(progressBounds);
    	this.progressDrawable.draw(canvas);
    	
    	// The thumb is centred on progressRight horizontally and on the view vertically, at its
    	// intrinsic size. Halving an odd intrinsic size drops a pixel because of integer division.
    	this.thumbDrawable.setBounds(progressRight-this.thumbDrawable.getIntrinsicWidth()/2, (this.getHeight()-this.thumbDrawable.getIntrinsicHeight())/2, progressRight+this.thumbDrawable.getIntrinsicWidth()/2, (this.getHeight()+this.thumbDrawable.getIntrinsicHeight())/2);
    	this.thumbDrawable.draw(canvas);
    }
}
