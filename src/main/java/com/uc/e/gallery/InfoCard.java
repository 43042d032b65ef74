/*
 * Shows a card with an optional bitmap in the top-left corner, a bold title beside it, a one-line
 * description along the bottom edge and an optional arrow at the right edge. A description too
 * wide for the card is cut down and ends in "...". The cut is worked out again in setDescription
 * and onSizeChanged because it depends on the current width. Colours, tint, bitmap gaps and the
 * arrow are static, so the static setters change every InfoCard at once. draw picks the normal or
 * the pressed colours from getState().
 */
package com.uc.e.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.uc.widget.BaseView;

public class InfoCard extends BaseView {

	/**
	 * Shared by every card; the first draw call creates it with a bold typeface.
	 */
	private static Paint titlePaint;
	
	private int titleOffsetX;
	private int titleOffsetY;
	private int textMargin;
	private String title="title";
	private String subtitle="subtitle";
	private static int titleColor;
	private static int titleColorPressed;
	private int titleSize = 24;
	private static int bitmapGapX;
	private static int bitmapGapY;
	private int contentGap =14;
	private String description="discribe";
	private static int descriptionColor;
	private static int descriptionColorPressed;
	private String ellipsizedDescription=null;
	private int descriptionSize=20;
	private Bitmap bitmap;
	private Drawable bitmapDrawable;
	/**
	 * A negative value means the bitmap's own size. Once a bitmap is known, that size is stored
	 * negated, for example -48 for a 48 px wide bitmap, so the sign still marks it automatic and
	 * Math.abs gives the pixels.
	 */
	private int bitmapHeight=-1,bitmapWidth=-1;
	/**
	 * Zero means no tint overlay is drawn over the bitmap.
	 */
	private static int bitmapTint=0;
	private static Drawable arrowDrawable;
	
	/**
	 * Every point of the card counts as clickable.
	 */
	@Override
	protected boolean isClickableAt(int x,int y){
		return true;
	}
	/**
	 * The second colour is the title colour used while getState() is not 0.
	 */
	public static void setTitleColors(int color,int categoryColor){
		titleColor = color;
		titleColorPressed = categoryColor;
	}
	public static void setBitmapGaps(int x,int y){
		bitmapGapX = x;
		bitmapGapY = y;
	}
	public static void setDescriptionColors(int color,int pressedColor){
		descriptionColor = color;
		descriptionColorPressed = pressedColor;
	}
	public static void setBitmapTint(int color){
		bitmapTint = color;
	}
	public static void setArrowDrawable(Drawable drawable){
		arrowDrawable = drawable;
	}
	
	// a negative size means the bitmap's own size
	public void setBitmapSize(int width,int height){
		// Example: setBitmapSize(-1, -1) with a 48x32 bitmap already set stores -48 and -32, and
		// the drawable bounds become 48x32.
		bitmapHeight = height; bitmapWidth = width;
		if(bitmap != null){
			bitmapWidth = bitmapWidth<0?-bitmap.getWidth():bitmapWidth;
			bitmapHeight = bitmapHeight<0?-bitmap.getHeight():bitmapHeight;
		}
		// A drawable is built only when none exists yet; an existing one only gets new bounds.
		if(bitmapDrawable == null && bitmap != null)
			bitmapDrawable = new BitmapDrawable(bitmap);
		if(bitmapDrawable != null)
			bitmapDrawable.setBounds(0, 0, Math.abs(bitmapWidth), Math.abs(bitmapHeight));
	}
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		if(this.bitmap != null){
			// The automatic mode survives bitmap swaps: after -48, a new 64 px wide bitmap gives
			// -64, while an explicit width such as 40 stays 40.
			bitmapWidth = bitmapWidth<0?-this.bitmap.getWidth():bitmapWidth;
			bitmapHeight = bitmapHeight<0?-this.bitmap.getHeight():bitmapHeight;
			bitmapDrawable = new BitmapDrawable(this.bitmap);
			bitmapDrawable.setBounds(0, 0, Math.abs(bitmapWidth), Math.abs(bitmapHeight));
		}
	}
	public void setSubtitle(String subtitle){
		this.subtitle = subtitle;
	}
	public void setDescription(String description){
		this.description = description;
		if(this.description != null){
			if(paint == null)paint = new Paint();
			paint.setTextSize(descriptionSize);
			// Before layout getWidth() is 0, so maxWidth is not positive and no cut is made;
			// onSizeChanged computes the cut once the width is known.
			int maxWidth = getWidth() - paddingLeft-textMargin;
			if(maxWidth > 0 && paint.measureText(this.description) > maxWidth){
				ellipsizedDescription = this.description.substring(0, this.description.length()-1);
				// The loop stops at two characters. One more character is then dropped and "..."
				// is appended, so even a very narrow card shows one character followed by "...".
				while((ellipsizedDescription.length()) > 2 && 
						paint.measureText(ellipsizedDescription) > maxWidth)
					ellipsizedDescription = ellipsizedDescription.substring
					(0, ellipsizedDescription.length()-1);
				ellipsizedDescription = ellipsizedDescription.substring
				(0, ellipsizedDescription.length()-1);
				ellipsizedDescription += "...";
			}
			else{
				ellipsizedDescription = null;
			}
		}
	}
	public void setTitleOffsetX(int x){
		titleOffsetX = x;
	}
	public void setTitleOffsetY(int y){
		titleOffsetY = y;
	}
	/**
	 * Per card. It is taken from this card's current bitmap while a tint is set, and recycled
	 * when the card draws with tint 0.
	 */
	private Bitmap alphaBitmap;
	/**
	 * Records which bitmap alphaBitmap was extracted from, so the mask is rebuilt only after
	 * setBitmap installs a different bitmap.
	 */
	private Bitmap alphaSource;
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
		// From here on, coordinates are relative to the top-left corner inside the padding.
		canvas.translate(paddingLeft, paddingTop);
		if(paint==null){
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		if(titlePaint == null){
			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
			titlePaint.setFakeBoldText(true);
		}
		
		if(bitmapDrawable != null){
			bitmapDrawable.draw(canvas);
			if(bitmapTint != 0){
				// The tint paints the bitmap's alpha mask in the tint colour over the same bounds,
				// so only the bitmap's opaque pixels take the colour.
				if(bitmap != null && alphaSource != bitmap){
					if(alphaBitmap != null) alphaBitmap.recycle();
					alphaBitmap = bitmap.extractAlpha();
					alphaSource = bitmap;
				}
				paint.setColor(bitmapTint);
				canvas.drawBitmap(alphaBitmap, bitmapDrawable.getBounds(), bitmapDrawable.getBounds(), paint);
			}else if(alphaBitmap != null){
				alphaBitmap.recycle();
				alphaBitmap = null;
				alphaSource = null;
			}
		}
		// State 0 draws the normal colours; any other state draws the pressed colours.
		if(getState() == 0){
			titlePaint.setColor(titleColor);
			titlePaint.setTextSize(titleSize);
			// The title sits right of the bitmap. Its baseline is (bitmap height - ascent)/2,
			// using the ascent of the description paint. For example, a height of 48 and an ascent
			// of -18 give y = 33.
			canvas.drawText(title, Math.abs(bitmapWidth)+titleOffsetX, 
					(Math.abs(bitmapHeight) - paint.ascent())/2,titlePaint);
			
			paint.setColor(descriptionColor);
			paint.setTextSize(descriptionSize);
			// The baseline lies on the bottom edge of the content area, so descenders fall into
			// the bottom padding.
			canvas.drawText(ellipsizedDescription==null?description:ellipsizedDescription,
					0, getHeight()-paddingTop - paddingBottom, paint);
		}
		else{
			titlePaint.setColor(titleColorPressed);
			titlePaint.setTextSize(titleSize);
			canvas.drawText(title, Math.abs(bitmapWidth)+titleOffsetX, (Math.abs(bitmapHeight) - paint.ascent())/2,titlePaint);
			
			paint.setColor(descriptionColorPressed);
			paint.setTextSize(descriptionSize);
			canvas.drawText(ellipsizedDescription==null?description:ellipsizedDescription,
					0, getHeight()-paddingTop - paddingBottom, paint);
		}
		if(arrowDrawable != null){
			// Right-aligned and vertically centred; paddingLeft and paddingTop are taken off because
			// the canvas is already translated by them.
			canvas.translate(getWidth()-paddingRight-paddingLeft-arrowDrawable.getIntrinsicWidth(),
				( getHeight() - arrowDrawable.getIntrinsicHeight())/2 - paddingTop);
			arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
			arrowDrawable.draw(canvas);
		}
	}
	@Override
	protected void onSizeChanged(){
		super.onSizeChanged();
		if(description != null){
			if(paint == null)paint = new Paint();
			paint.setTextSize(descriptionSize);
			int maxWidth =0;
			// Here the arrow's width is also reserved, unlike in setDescription.
			maxWidth = maxWidth - (arrowDrawable == null ? 0 : arrowDrawable.getIntrinsicWidth());
			maxWidth += getWidth() - paddingLeft-textMargin; 
			if(maxWidth > 0 && paint.measureText(this.description) > maxWidth){
				// The full text is always the starting point; it starts two characters
				// short.
				ellipsizedDescription = this.description.substring(0, this.description.length()-2);
				while((ellipsizedDescription.length()) > 2 && 
						paint.measureText(ellipsizedDescription) > maxWidth)
					ellipsizedDescription = ellipsizedDescription.substring
					(0, ellipsizedDescription.length()-1);
				ellipsizedDescription = ellipsizedDescription.substring
				(0, ellipsizedDescription.length()-1);
				ellipsizedDescription += "...";
			}
			else{
				ellipsizedDescription = null;
			}
		}
	}
	public void setContentGap(int gap){
		contentGap = gap;
	}
	public void setDescriptionSize(int size){
		descriptionSize = size;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	public void setTitleSize(int size){
		titleSize = size;
	}
}
