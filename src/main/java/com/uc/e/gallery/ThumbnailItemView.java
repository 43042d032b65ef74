/*
 * Draws one gallery tile: a centred title, a thumbnail clipped to a fixed frame inside a frame
 * drawable, and, unless locked, a close icon at the bottom centre. The constructor reads sizes,
 * icons and frame drawables from the theme once and gives both frame drawables the same bounds
 * below the title. Touch handling keeps a pressed flag while the finger stays over the icon.
 * Clicks cast the parent to SelectListener: a tap on the icon closes the tile, and any other tap
 * focuses it. A missing or recycled thumbnail is shown as a background fill with a loading
 * drawable.
 */
package com.uc.e.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.R;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;
import com.uc.drawable.SweepCircleDrawable;

public class ThumbnailItemView extends BaseView {
	
	public static final int STATE_ITEM = 1;
	public static final int STATE_ACTION = 2;


	private Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int alpha = 255;

	private ResourceManager theme = ResourceManager.getInstance();

	private String title;

	private boolean highlighted = false;
	private boolean locked = false;
	
	private boolean pressed = false;
	
	private Bitmap thumbnail;
	private int textSize;
	private int viewWidth;
	private int viewHeight;
	private int maxTextWidth;
	private Bitmap iconNormal;
	private Bitmap iconPressed;
	private Drawable selectedDrawable;
	private Drawable normalDrawable;
	private int thumbWidth;
	private int thumbHeight;
	private int drawableWidth;
	private int drawableHeight;
	/**
	 * Top padding of the normal frame drawable, used to push the thumbnail down inside the frame.
	 */
	private int paddingTopOffset;

	public ThumbnailItemView() {
		clickable = true;
		textSize = theme
		.getDimensionPixelSize(R.dimen.thumbnail_draw_page_textsize);
		viewWidth = theme
				.getDimensionPixelSize(R.dimen.thumbnail_draw_page_itemwidth);
		viewHeight = theme
				.getDimensionPixelSize(R.dimen.thumbnail_draw_page_itemheight);
		maxTextWidth = viewWidth;

		iconNormal = theme.getBitmap(10038);
		iconPressed = theme.getBitmap(10039);
		selectedDrawable = theme.getDrawable(10076);
		normalDrawable = theme.getDrawable(10075);
		thumbWidth = theme
		.getDimensionPixelSize(R.dimen.thumbnail_draw_page_img_width);
		thumbHeight = theme
		.getDimensionPixelSize(R.dimen.thumbnail_draw_page_img_height);
		drawableWidth = theme
				.getDimensionPixelSize(R.dimen.thumbnail_draw_page_drawable_width);
		drawableHeight = theme
				.getDimensionPixelSize(R.dimen.thumbnail_draw_page_drawable_height);
		
		// Frames start one and a half text heights down, below the title, so a text size of 20
		// puts their top at 30.
		selectedDrawable.setBounds(0, textSize * 3 / 2, drawableWidth, textSize*3/2+drawableHeight);
		normalDrawable.setBounds(0,  textSize * 3 / 2, drawableWidth, textSize*3/2+ drawableHeight);
		Rect rect = new Rect();
		normalDrawable.getPadding(rect);
		paddingTopOffset = rect.top;
	}
	
	
	
	/**
	 * Returns a bitmap of exactly thumbWidth by thumbHeight. It is a white placeholder when the
	 * source is null or recycled, the source itself when the size already matches, and otherwise a
	 * scaled copy.
	 */
	private Bitmap fitThumbnail(Bitmap thumbnail) {

		Bitmap bitmap;
		if (thumbnail == null || thumbnail.isRecycled()) {
			// placeholder image with a two-line notice
			bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmap);
			
			Paint p = new Paint();
			p.setColor(0xff656565);
			p.setTextSize(18);
			
			canvas.drawColor(Color.WHITE);
			String line1 = "无法获取缩略图";
			String line2 = "内存过低";

			int line1Width = (int) p.measureText(line1);
			int line2Width = (int) p.measureText(line2);
			int centerY = thumbHeight / 2;
			canvas.drawText(line2, (thumbWidth - line2Width) / 2, centerY, p);
			canvas.drawText(line1, (thumbWidth - line1Width) / 2, centerY + 23, p);

		} else {
			
			if (thumbnail.getWidth() == thumbWidth && thumbnail.getHeight() == thumbHeight) {
				
				bitmap = thumbnail; 	
			} 
			else {
				

				Canvas canvas = new Canvas();
				bitmap = Bitmap
						.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
				canvas.setBitmap(bitmap);
				
				// Scales by width alone, so a 480 by 800 source in a 240 by 150 frame uses ratio
				// 0.5 and the lower part is cut off.
				float ratio = (float) thumbWidth / thumbnail.getWidth();
				canvas.scale(ratio, ratio);
				canvas.drawBitmap(thumbnail, 0, 0, new Paint());
							
				// The source is recycled after copying, so the caller must not use it again.
				if (!thumbnail.isRecycled()) {
					thumbnail.recycle();
				}
			
			}
			
		}
		
		return bitmap;
	}
	
	private String ellipsize(String title) {
		// Keeps the characters that fit in maxTextWidth, which is the view width, and adds three
		// dots.
		int count = paint3.breakText(title, true, maxTextWidth, null);
		if (title.length() > count) {
			char[] ellipsTitle = new char[count];
			title.getChars(0, count, ellipsTitle, 0);
			title = String.valueOf(ellipsTitle) + "...";
		}
		return title;
	}
	
	@Override
	public boolean dispatchTouch(byte event, int x, int y) {
		switch (event) {
		case ACTION_DOWN:
			if (hitTest(x, y) == STATE_ACTION) {
				pressed = true;
				requestRedraw();
			}
			break;
		case ACTION_UP:
			pressed = false;
			break;
		case ACTION_MOVE:
			if (pressed && hitTest(x, y) != STATE_ACTION) {
				pressed = false;
				requestRedraw();
			}
			break;
		}
		
		// If the base class leaves the event unhandled, any press is cancelled so the icon is
		// redrawn in its normal state.
		boolean handled = super.dispatchTouch(event, x, y);

		if (!handled && pressed) {
			pressed = false;
			requestRedraw();
		}
		
		return handled;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void draw(Canvas canvas) {

		paint3.setColor(ResourceManager.getInstance().getColor(61));
		paint3.setTextSize(textSize);
		paint3.setAlpha(alpha);
		float titleWidth = paint3.measureText(title);
		
		// Only titles at least as wide as the view are shortened; either way the text is centred
		// horizontally with its baseline at textSize.
		if (titleWidth >= maxTextWidth) {
			String shortTitle = ellipsize(title);
			titleWidth = paint3.measureText(shortTitle);
			canvas
					.drawText(shortTitle, (viewWidth - titleWidth) / 2,
							textSize, paint3);
		} else {
			canvas
					.drawText(title, (viewWidth - titleWidth) / 2,
							textSize, paint3);
		}

		int imageTop = textSize * 3 / 2;
		canvas.save();
		canvas.translate((viewWidth - thumbWidth) / 2,
				imageTop + paddingTopOffset);
		canvas.clipRect(0, 0, thumbWidth, thumbHeight);
		
		if (thumbnail != null && !thumbnail.isRecycled()) {
			// The check uses width only; the larger ratio fills the frame. For example, 480 by 300
			// into 240 by 100 gives 0.5 and 0.33, so the scale is 0.5 and the clip trims the
			// excess height.
			if (thumbnail.getWidth() != thumbWidth) {
				
				float x = (float) thumbWidth / thumbnail.getWidth();
				float y = (float) thumbHeight / thumbnail.getHeight();
				
				float s = x>y? x : y;
				canvas.scale(s, s);
			}
			canvas.drawBitmap(thumbnail, 0, 0, paint3);
		} else {
			int bgcolor;
			if (ActivityBrowser.isNightMode()) {
				bgcolor =  0xff000000;
			} else {
				bgcolor = 0xffffffff;
			}
			canvas.drawColor(bgcolor);
			
			SweepCircleDrawable loadingDrawable = new SweepCircleDrawable(bgcolor);
			// The spinner's side is a third of the shorter frame edge, so a 240 by 150 frame gives
			// 50 pixels at x 80, centred vertically.
			int wait = thumbWidth > thumbHeight ? thumbHeight : thumbWidth;
			wait /= 3;

			loadingDrawable.setBounds(thumbWidth / 3, (thumbHeight - wait)
					/ 2, (thumbWidth / 3 + wait), (thumbHeight + wait) / 2);

			loadingDrawable.draw(canvas);
		}
		canvas.restore();

		if (highlighted) {
			selectedDrawable.draw(canvas);
			// The highlight lasts for one draw only and must be set again before each redraw to
			// stay visible.
			highlighted = false;
		} else {
			normalDrawable.draw(canvas);
		}
				

		if (!locked) {
			Bitmap icon = pressed ? this.iconPressed : iconNormal;
			canvas
					.drawBitmap(icon, (viewWidth - icon.getWidth()) / 2,
							viewHeight - icon.getHeight(), paint3);
		}

	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}


	@Override
	protected boolean handleClick(int x, int y) {
		if (!locked) {
			if (hitTest(x, y) == STATE_ACTION) {
				((SelectListener) parent).onWindowClosed(this);
				return true;
			} else if (hitTest(x, y) == STATE_ITEM) {
				((SelectListener) parent).onWindowFocused(this);
				return true;
			}
		} else {
			((SelectListener) parent).onWindowFocused(this);
			return true;
		}

		return false;
	}

	@Override
	protected int hitTest(int x, int y) {
		// The action zone is the icon's centred width across the bottom strip one icon tall; any
		// other point, even outside the view, counts as the item.
		if (x > (viewWidth - iconNormal.getWidth()) / 2
				&& x < viewWidth
						- (viewWidth - iconNormal.getWidth()) / 2
				&& y > viewHeight - iconNormal.getHeight()) {
			return STATE_ACTION;
		} else {
			return STATE_ITEM;
		}
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	
		
	}

	public String getTitle() {
		return title;
	}

	
}
