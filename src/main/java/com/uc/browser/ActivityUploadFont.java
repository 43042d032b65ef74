/*
 * Shows a full-screen loading view while the navigation facade opens a loading page, and closes
 * itself once progress reaches 99. The listener redraws the view on each progress report, and the
 * finishRequested flag makes the close happen only once even if more reports arrive.
 */
package com.uc.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;

public class ActivityUploadFont extends Activity{

	ViewUploadFont uploadView;
	boolean finishRequested = false;
	
	private BrowserCallback fontListener = new BrowserCallback(){
		@Override
		public boolean onLoadingProgress(int progress) {
			uploadView.postInvalidate();
			// Progress of 99 or above counts as done; for example, reports of 60, 99 and 100
			// finish the activity on the 99 report only.
			if(progress >= 99 && !finishRequested) {
				finishRequested = true;
				finish();
			}
			return false;
		}
	};
	
	public void unregisterListener(){
		PageManager.getInstance().getNavigationFacade().setListener(fontListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		uploadView  = new ViewUploadFont(this);
		setContentView(uploadView);
		PageManager.getInstance().getNavigationFacade().openLoadingPage(fontListener);
				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed and only redraws, so it does not close the activity before loading
		// ends.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			uploadView.invalidate();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// In night mode the dimmed brightness is applied 300 ms after gaining focus; an interrupt
		// just cuts the wait short.
		if(hasFocus && ActivityBrowser.isNightMode()) {
			try {
				Thread.sleep(300);
			}
			catch(InterruptedException ie) {
			}
			ActivityBrowser.applyNightBrightness(this);
		}
	}

}
