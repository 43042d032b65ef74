/*
 * Paints one to three bitmaps laid end to end along one axis, each either tiled by a bitmap shader
 * or scaled into its slot; or else it hands its calls to a wrapped Drawable. setBounds discards
 * the recorded Picture whenever the bounds move or resize, and the base class then calls
 * onBoundsChange to recompute slot rects. The next draw records all slots into a new Picture, and
 * later draws replay it until the bounds or the target density change.
 */
package com.uc.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * 支持平铺（repeat/repeatX/repeatY）,拉伸（stretch)
 * 要求数组长度不超过3
 */
public class TiledBitmapDrawable extends Drawable {
	
	/**
	 * KIND_PLAIN and KIND_STRETCH both scale the bitmap into its slot and differ only in layout: a
	 * plain slot is sized to its bitmap along the axis, while a stretch slot takes the leftover
	 * space. KIND_REPEAT_BOTH passes computeRects only when there is a single bitmap.
	 */
	public static final byte KIND_PLAIN = 0;
	public static final byte KIND_REPEAT_X = 1;
	public static final byte KIND_REPEAT_BOTH = 2;
	public static final byte KIND_STRETCH = 3;
	
	/**
	 * ORIENT_VERTICAL stacks the slots top to bottom and makes KIND_REPEAT_X tile along y.
	 */
	public static final byte ORIENT_HORIZONTAL = 0;
	public static final byte ORIENT_VERTICAL = 1;
	
	private byte orientation;
	
	private Bitmap bitmaps[];
	private byte bitmapKinds[];
	/**
	 * When this is set by the Drawable constructor, bitmaps and kinds stay null, and draw,
	 * getPadding and setBounds pass straight to it.
	 */
	private Drawable wrappedDrawable = null;
	
	private Rect paddingRect = null;
	
	public TiledBitmapDrawable(Bitmap bitmap, byte orientation) {
		this(bitmap, KIND_REPEAT_X, orientation);
	}
	
	public TiledBitmapDrawable(Bitmap bitmap, byte bitmapKind, byte orientation) {
		this(new Bitmap[]{bitmap}, new byte[]{bitmapKind}, orientation);
	}
	
	public TiledBitmapDrawable(Drawable drawable) {
		wrappedDrawable = drawable;
	}
	
	public TiledBitmapDrawable(Bitmap bitmaps[], byte bitmapKinds[], byte orientation) {
		this(bitmaps, bitmapKinds, orientation, null);
	}
	
	/**
	 * Arrays of unequal length, or longer than three, throw. Empty arrays pass here but fail later
	 * when computeRects reads slot 0. The arrays are kept by reference, so setTargetDensity later
	 * replaces entries in the caller's own bitmap array. A padding rect with any negative side is
	 * ignored.
	 */
	public TiledBitmapDrawable(Bitmap bitmaps[], byte bitmapKinds[], byte orientation, Rect paddingRect) {		
		if (bitmaps.length > 3 || bitmapKinds.length > 3 || bitmaps.length != bitmapKinds.length)
			throw new IllegalArgumentException("Oh, the args are not allowed !");
		this.bitmaps = bitmaps;
		this.bitmapKinds = bitmapKinds;
		this.orientation = orientation;
		
		// only non-negative paddings are accepted
		if (paddingRect != null && paddingRect.bottom >= 0 && paddingRect.top >= 0
				&& paddingRect.left >= 0 && paddingRect.right >= 0) {
		    this.paddingRect = paddingRect;
		}
	}

	// 注意：改变大小会重绘
	private Picture picture;

	private int targetDensity = DisplayMetrics.DENSITY_DEFAULT;
	
	/**
	 * Records every slot into a fresh Picture sized to the bounds, using rects recomputed from
	 * getBounds() in absolute coordinates. One Paint with bitmap filtering and dither is created
	 * lazily and shared by all slots. Its shader is cleared after each tiled slot so that a later
	 * scaled slot draws without it.
	 */
	private void recordPicture() {
		Rect bounds = getBounds();
		
		Rect[] rects = computeRects(bounds);

		picture = new Picture();
		Canvas canvas = picture.beginRecording(bounds.right - bounds.left, bounds.bottom - bounds.top);
			
		BitmapShader shader = null;	
		Paint paint = null;
		
		for (int i = 0; i < rects.length ; ++i) {
			// Tiles along the layout axis and clamps across it, so the bitmap's edge pixels are
			// stretched across a slot that is thicker than the bitmap.
			if (bitmapKinds[i] == KIND_REPEAT_X) {
				if (orientation == ORIENT_HORIZONTAL)
					shader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
				else if (orientation == ORIENT_VERTICAL)
					shader = new BitmapShader(bitmaps[i], Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
				
				if (paint == null) {
					paint = new Paint(Paint.FILTER_BITMAP_FLAG);
					paint.setDither(true);
				}
				paint.setShader(shader);
				canvas.drawRect(rects[i], paint);
				paint.setShader(null);
			} else if (bitmapKinds[i] == KIND_REPEAT_BOTH) {
				shader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				
				if (paint == null) {
					paint = new Paint(Paint.FILTER_BITMAP_FLAG);
					paint.setDither(true);
				}
				paint.setShader(shader);
				canvas.drawRect(rects[i], paint);
				paint.setShader(null);
			} else {
				if (paint == null) {
					paint = new Paint(Paint.FILTER_BITMAP_FLAG);
					paint.setDither(true);
				}
				canvas.drawBitmap(bitmaps[i], null, rects[i], paint);
			}
		}
	}
	
	/**
	 * Reuses the recorded picture until setBounds or setTargetDensity clears it; recording builds
	 * its own rects from getBounds().
	 */
	private void drawPicture(Rect[] rects, Canvas canvas) {
		if (picture != null) {
			picture.draw(canvas);
		} else {
			recordPicture();
			picture.draw(canvas);
		}
	}

	/**
	 * 按给定的顺序将rect分成几个子rect，子rect大小由给定的子长度决定
	 */
	private Rect[] splitRects(Rect rect, int orientation, int... subSizes) {
		// Slots are placed back to back from the rect's left or top edge, each spanning the full
		// cross size. Sizes are not checked against the rect, so a negative size yields an
		// inverted rect. Sizes 70 and 30 on a rect with left 10 give 10..80 and 80..110.
		Rect[] result = new Rect[subSizes.length];
		
		if (orientation == ORIENT_HORIZONTAL) {	//horizontal	
			int left = rect.left;
			for (int i = 0; i < result.length; ++i) {
				result[i] = new Rect(left, rect.top, left + subSizes[i], rect.bottom);
				left += subSizes[i];
			}
		} else {	// vertical
			int top = rect.top;
			for (int i = 0; i < result.length; ++i) {
				result[i] = new Rect(rect.left, top, rect.right, top + subSizes[i]);
				top += subSizes[i];
			}
		}
		
		return result;
	}

	/**
	 * Chooses slot sizes from the bitmap count and the pattern of kinds. It reads getBounds()
	 * rather than the argument; when called from onBoundsChange, that already holds the new
	 * bounds. Any kind pattern not matched below throws IllegalStateException.
	 */
	private Rect[] computeRects(Rect rect) {
		if(wrappedDrawable != null) {
			// no additional rects needed.
			return null;
		}

		Rect[] rects;
		
		Rect bounds = getBounds();
		int width = bounds.right - bounds.left;
		int height = bounds.bottom - bounds.top;
		
		if (orientation == ORIENT_HORIZONTAL) {
			if (bitmaps.length == 1) {
				rects = new Rect[]{bounds};
			} else if (bitmaps.length == 2) {
				// A variable piece followed by a plain one keeps the plain bitmap's width at the
				// right edge. Width 100 with a 30-wide plain bitmap gives 70 and 30. A plain
				// bitmap wider than the bounds makes the first size negative.
				if ((bitmapKinds[0] == KIND_REPEAT_X || bitmapKinds[0] == KIND_STRETCH) && bitmapKinds[1] == KIND_PLAIN) {
					rects = splitRects(bounds, ORIENT_HORIZONTAL, width - bitmaps[1].getWidth(), bitmaps[1].getWidth());
				} else if (bitmapKinds[0] == KIND_PLAIN && (bitmapKinds[1] == KIND_REPEAT_X || bitmapKinds[1] == KIND_STRETCH)) {
					rects = splitRects(bounds, ORIENT_HORIZONTAL, bitmaps[0].getWidth(), width - bitmaps[0].getWidth());
				} else {
					throw new IllegalStateException();
				}
			} else {
				if ((bitmapKinds[0] == KIND_REPEAT_X || bitmapKinds[0] == KIND_STRETCH) && bitmapKinds[1] == KIND_PLAIN && (bitmapKinds[2] == KIND_REPEAT_X || bitmapKinds[2] == KIND_STRETCH)) {
					// The plain piece is centred. Width 101 with a 21-wide middle gives 40,21,40.
					// Width 100 gives 39,21,40, the right piece taking the spare pixel.
					int halfLeft = (width - bitmaps[1].getWidth()) / 2;
					rects = splitRects(bounds, ORIENT_HORIZONTAL, halfLeft, bitmaps[1].getWidth(), width - halfLeft - bitmaps[1].getWidth());
				} else if (bitmapKinds[0] == KIND_PLAIN && (bitmapKinds[1] == KIND_REPEAT_X || bitmapKinds[1] == KIND_STRETCH) && bitmapKinds[2] == KIND_PLAIN) {
					// The plain caps keep their bitmap widths and the middle takes the rest, so
					// width 100 with caps 10 and 12 gives 10, 78 and 12.
					rects = splitRects(bounds, ORIENT_HORIZONTAL, bitmaps[0].getWidth(), width - bitmaps[0].getWidth() - bitmaps[2].getWidth(), bitmaps[2].getWidth());
				} else {
					throw new IllegalStateException();
				}
			}
		}
		
		else {	//vertical
			// These are the same layouts as the horizontal ones, with heights in place of widths.
			if (bitmaps.length == 1) {
				rects = new Rect[]{bounds};
			} else if (bitmaps.length == 2) {
				if ((bitmapKinds[0] == KIND_REPEAT_X || bitmapKinds[0] == KIND_STRETCH) && bitmapKinds[1] == KIND_PLAIN) {
					rects = splitRects(bounds, ORIENT_VERTICAL, height - bitmaps[1].getHeight(), bitmaps[1].getHeight());
				} else if (bitmapKinds[0] == KIND_PLAIN && (bitmapKinds[1] == KIND_REPEAT_X || bitmapKinds[1] == KIND_STRETCH)) {
					rects = splitRects(bounds, ORIENT_VERTICAL, bitmaps[0].getHeight(), height - bitmaps[0].getHeight());
				} else {
					throw new IllegalStateException();
				}
			} else {
				if ((bitmapKinds[0] == KIND_REPEAT_X || bitmapKinds[0] == KIND_STRETCH) && bitmapKinds[1] == KIND_PLAIN && (bitmapKinds[2] == KIND_REPEAT_X || bitmapKinds[2] == KIND_STRETCH)) {
					int halfTop = (height - bitmaps[1].getHeight()) / 2;
					rects = splitRects(bounds, ORIENT_VERTICAL, halfTop, bitmaps[1].getHeight(), height - halfTop - bitmaps[1].getHeight());
				} else if (bitmapKinds[0] == KIND_PLAIN && (bitmapKinds[1] == KIND_REPEAT_X || bitmapKinds[1] == KIND_STRETCH) && bitmapKinds[2] == KIND_PLAIN) {
					rects = splitRects(bounds, ORIENT_VERTICAL, bitmaps[0].getHeight(), height - bitmaps[0].getHeight() - bitmaps[2].getHeight(), bitmaps[2].getHeight());
				} else {
					throw new IllegalStateException();
				}
			}
		}
		
		return rects;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if(wrappedDrawable != null) {
			wrappedDrawable.draw(canvas);
			return;
		}
		
		Rect bounds = getBounds();		
		// Empty or inverted bounds draw nothing, so a zero-size picture is never recorded.
		if (bounds.right - bounds.left <= 0 || bounds.bottom - bounds.top <= 0)	//nothing to draw
			return;
		drawPicture(this.cachedRects, canvas);
	}
	
	
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	private Rect[] cachedRects;

	@Override
	public boolean getPadding(Rect padding) {
		if(wrappedDrawable != null) {
			return wrappedDrawable.getPadding(padding);
		}
		
		// Copies the four stored padding values into the caller's rect and reports true.
		if(paddingRect != null) {
			if(padding == null) {
				padding = new Rect(this.paddingRect);
				return true;
			} else {
				padding.left = paddingRect.left;
				padding.top = paddingRect.top;
				padding.right = paddingRect.right;
				padding.bottom = paddingRect.bottom;
			}
			return true;
		} else {
			return super.getPadding(padding);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if(wrappedDrawable != null) {
			wrappedDrawable.setBounds(bounds);
			return;
		}
		
		this.cachedRects = computeRects(bounds);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Forwards to the wrapped drawable without calling super, so this drawable's own bounds
		// stay as they were.
		if(wrappedDrawable != null) {
			wrappedDrawable.setBounds(left, top, right, bottom);
			return;
		}
		
		Rect bounds = getBounds();
		
		if (bounds.right - bounds.left == right - left && bounds.bottom - bounds.top != bottom - top) {
		}
		// Any change, even a pure move, drops the picture, because its slots were recorded at
		// absolute bounds coordinates.
		if (bounds.left != left || bounds.top != top || bounds.right != right || bounds.bottom != bottom)
			picture = null;	
		super.setBounds(left, top, right, bottom);		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	public void setFilterEnabled(boolean enable) {}
	
	/**
	 * Rescales each bitmap by targetDensity over its own density, multiplying before dividing: a
	 * 30-pixel bitmap at 160 targeted at 240 becomes 45 pixels. A bitmap reporting density 0 makes
	 * the division throw. Each replaced bitmap is recycled, so the caller must not use it
	 * afterwards, and the picture is dropped so that the next draw re-records.
	 */
	public void setTargetDensity(int density) {
		this.targetDensity = density;
		Bitmap oldBitmap;
		int bitmapDensity;
		if ((this.bitmaps == null) || (this.bitmaps.length <= 0)) return;
		for (int i = 0, len = bitmaps.length; i < len; ++i) {
			oldBitmap = bitmaps[i];
			bitmapDensity = getBitmapDensity(oldBitmap);
			if (bitmapDensity != this.targetDensity) {
				bitmaps[i] = Bitmap.createScaledBitmap(oldBitmap,
						oldBitmap.getWidth() * targetDensity / bitmapDensity, 
						oldBitmap.getHeight() * targetDensity / bitmapDensity, 
						true);
				if (bitmaps[i] != oldBitmap)
					oldBitmap.recycle();
				picture = null;
			}
		}
	}

    private static Method getDensityMethod = null;
	private static boolean densityLookupFailed = false;
    private int getBitmapDensity(Bitmap bitmap) {
		int density;

		try {
        	// Bitmap.getDensity is looked up by reflection once and cached in this static field
        	// for all instances.
        	if (getDensityMethod == null) {
					Class clazz = Bitmap.class;
        	        getDensityMethod = clazz.getMethod("getDensity");
            }

			density = (Integer) getDensityMethod.invoke(bitmap);
		} catch (Exception e) {
			densityLookupFailed = true;
			density = DisplayMetrics.DENSITY_DEFAULT;
		}
        
		return density;
    }
}
