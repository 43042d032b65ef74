package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class HightQualityImageView extends View {
	public Bitmap bitmap;
	public HightQualityImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap != null) {
			Rect src = new Rect( 0,0,bitmap.getWidth(),bitmap.getHeight());
			Rect dst = new Rect( 0,0,getWidth(), getHeight());
			canvas.drawBitmap(bitmap, src, dst, new Paint());
		}
	}

}
