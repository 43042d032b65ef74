/*
 * Shows an icon, a name line and a drawn progress bar with a percentage label. The constructor
 * inflates the layout and loads the drawables and sizes once. dispatchDraw then paints the bar
 * over the children on every frame, taking the value from the page manager.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.page.PageManager;

public class ViewUploadFont extends RelativeLayout{

	private Drawable trackDrawable;
	private Drawable progressDrawable;
	private int topMargin;
	private int textSize;

	public ViewUploadFont(Context context) {
		super(context);
		// Inflated without a root and added afterwards, so the view gets this layout's default
		// parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.upload_font,null);
		addView(view);
		HightQualityImageView imageView = (HightQualityImageView) findViewById(R.id.font_icon);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// ARGB_8888 is requested so that the logo decodes at full colour depth.
		imageView.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.initial_logo, options);
		TextView textPrgess = (TextView) findViewById(R.id.font_name);
		textPrgess.setText(PageManager.getInstance().getDefaultUrl());
		topMargin = (int) getResources().getDimension(R.dimen.upload_font_progress_top);
		trackDrawable = getResources().getDrawable(R.drawable.upload_font_track);
		progressDrawable = getResources().getDrawable(R.drawable.upload_font_progress);
		textSize = (int) getResources().getDimension(R.dimen.upload_font_percent_text_size);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The track spans the middle 60% of the width; with a width of 500, it runs from x 100 to
		// x 400.
		int trackWidth = (int) (getWidth() * 0.6);
		int left = (int) (getWidth() * 0.2);
		int trackHeight = trackDrawable.getIntrinsicHeight();
		trackDrawable.setBounds(left, topMargin, left + trackWidth, topMargin + trackHeight);		
		trackDrawable.draw(canvas);
		int progressHeight = progressDrawable.getIntrinsicHeight();
		
		int precent = PageManager.getInstance().getPageCount();
		// Values of exactly 100 or below 60 are shown as they are. Others are raised by one and
		// capped at 99, so 60 becomes 61 and 99 stays 99.
		if(precent == 100||precent<60){

		}else{
			precent++;
			precent = Math.min(precent, 99);
		}
		// With a 300 px track and a value of 61, the progress fill is 183 px wide. Its bounds use
		// the track height.
		int progressWidth = trackWidth * precent / 100;
		progressDrawable.setBounds(left,topMargin,left + progressWidth,topMargin + trackHeight);
		progressDrawable.draw(canvas);

		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.upload_font_percent_text));
		String str = precent + "%";
		// The label is right-aligned 2 px inside the track's end. Because ascent is negative, the
		// baseline falls near the vertical middle of the bar.
		canvas.drawText(str, left + trackWidth - paint.measureText(str) - 2,
				(progressHeight - paint.ascent()) / 2 + topMargin, paint);
	}
}
