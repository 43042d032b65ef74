/*
 * Shows a white "Loading" placeholder until the public loaded flag is set. After that it draws the
 * image at its intrinsic size in the top-left corner, with shadow drawables filling the strips to
 * its right and below it. It replaces ImageView's own drawing entirely.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewWithShadow extends ImageView {

	private Drawable mRightShadow;
	private Drawable mBottomShadow;
	
	public boolean loaded;
	
	public ImageViewWithShadow(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		mRightShadow = context.getResources().getDrawable(R.drawable.right_shadow);
		mBottomShadow = context.getResources().getDrawable(R.drawable.bottom_shadow);
	}

	protected void onDraw(Canvas canvas) {
		
		Drawable d = getDrawable();

		int width = getWidth();
		int height = getHeight();
		
		if (!loaded) {
			
			// Placeholder: white background with black bold 14px text; (height + 14) / 2 puts the
			// baseline roughly half a text height below the vertical centre.
			Paint paint = new Paint();
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(14);
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawRect(0, 0, width, height, paint);

			String msg = "Loading";
			int textWidth = (int)paint.measureText(msg);
			
			paint.setColor(0xFF000000);		
			canvas.drawText(msg, (width - textWidth) / 2, (height + 14) / 2, paint);
		} else {
			
			try {
				
		        // Example: view 100x80, image 90x70 gives a right shadow of 10x70 at x=90 and a
		        // bottom shadow of 100x10 at y=70.
		        int right = d.getIntrinsicWidth();
				int bottom = d.getIntrinsicHeight();
				// A recycled bitmap is skipped, but the shadows are still drawn around the space
				// it would fill.
				if (!((BitmapDrawable) d).getBitmap().isRecycled()) {
					d.setBounds(0, 0, right, bottom);
	        		d.draw(canvas);
	        	}
				
		        /* draw right shadow */
		        mRightShadow.setBounds(0, 0, width - right, bottom);
				canvas.translate(right, 0);
				mRightShadow.draw(canvas);
				
				/* draw bottom shadow */
				
				mBottomShadow.setBounds(0, 0, width, height - bottom);
				// Undoes the earlier x shift and moves down to the image's bottom edge, so the
				// bottom shadow spans the full width.
				canvas.translate(-right, bottom);
				mBottomShadow.draw(canvas);
			} catch (Exception e) {				
			}
		}
	}
}
