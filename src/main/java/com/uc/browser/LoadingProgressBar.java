package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

public class LoadingProgressBar extends ProgressBar implements SkinEventListener {
	private Drawable backgroundDrawable;
	private Drawable progressDrawable;
	
	public LoadingProgressBar(Context context) {
		super(context);
		onSkinChanged();
		ResourceManager.getInstance().addListener(this);
	}

	public LoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		onSkinChanged();
		ResourceManager.getInstance().addListener(this);
	}

	public LoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onSkinChanged();
		ResourceManager.getInstance().addListener(this);
	}

	@Override
    public void onSkinChanged() {
		ResourceManager rm = ResourceManager.getInstance();
		backgroundDrawable = rm.getDrawable(10207);
		progressDrawable = rm.getDrawable(10206);
    }

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Rect rect = canvas.getClipBounds();
		if ((rect.bottom - rect.top) != 0 && (rect.right - rect.left) != 0) {
			//Background: full width
			if(null != backgroundDrawable) {
				backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
				backgroundDrawable.draw(canvas); 
			}

			//Foreground: partial width
			if(null != progressDrawable) {
				int progress = getProgress();
				int max = getMax();
				int drawingWidth = progress*getWidth()/max;
				int drawingHeight = getHeight();
				progressDrawable.setBounds(0, 0, drawingWidth, drawingHeight);
				progressDrawable.draw(canvas); 
			}
		}
	}
}
