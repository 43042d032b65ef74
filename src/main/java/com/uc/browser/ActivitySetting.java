/*
 * Hosts the preferences view under a title bar. Settings are loaded when the screen is created and
 * written back on pause, when ModelBrowser is notified. Results from file and folder pickers
 * install a Flash package or set the download path. The selected row and the pending index are
 * saved and restored across recreation.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.plugin.FlashInstaller;
import com.uc.settings.BrowserSettings;
import com.uc.settings.PrefView;

public class ActivitySetting extends ActivityWithUCMenu
{
	/**
	 * Bundle keys for the selected row and the pending index.
	 */
	static final private String KEY_SCROLL_Y = "k";
	static final private String KEY_SCROLL_X = "K";
	public final static int REQUEST_PICK_FILE = 1;
	public final static int REQUEST_PICK_DIR = 2;

	PrefView settingView;
	
	private void handleChosenFile(Intent data)
	{
		if (null != data)
		{
			Bundle bundle = data.getExtras();
			if (null != bundle)
			{
				String filePath = bundle.getString("choose_file_path");
				String fileName = bundle.getString("choose_file_name");
	
				// Joins folder and file name; for example "/sdcard" and "a.apk" become
				// "/sdcard/a.apk". Missing data or extras do nothing.
				final String path = filePath + "/" + fileName;
				FlashInstaller.installFlash(this, path);
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		switch (requestCode) {
			case REQUEST_PICK_FILE: {
				handleChosenFile(data);
			}
			break;
			case REQUEST_PICK_DIR:{
				if(data != null)
				{
					String dir = data.getStringExtra("choose_file_path");
					String file = data.getStringExtra("choose_file_name");
					// The chosen folder gets a trailing slash; "/sdcard" and "Download" become
					// "/sdcard/Download/".
					settingView.setDownloadPath(dir+"/"+file+"/");
				}
			}
			break;
		}

		// Result 77 finishes without calling super; RESULT_OK also finishes but still calls super.
		if (77 == resultCode) {
			finish();
		} else {
			if (Activity.RESULT_OK == resultCode) {
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityBrowser.applyDisplaySettings(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		BrowserSettings.getInstance().loadPrefs();
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.layout_activity_setting, null);
		setContentView(contentView);
		TextView titleView = (TextView)contentView.findViewById(R.id.title_bar);
		titleView.setText(R.string.menu_setting);
		
		settingView = new PrefView(this);
		settingView.setFocusable(true);
		RelativeLayout.LayoutParams prefParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		prefParam.addRule(RelativeLayout.BELOW, R.id.title_bar);
		contentView.addView(settingView, prefParam);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if(KeyEvent.KEYCODE_SEARCH == keyCode) 
		{
			if (ModelBrowser.peekInstance() != null) 
			{
				ModelBrowser.peekInstance().sendMessage(146, this );
			}
			return true;
		} 
		else 
		{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		// Settings are saved first so the location read next is current.
		BrowserSettings.getInstance().update(); 
		//set the option value for the model
		int type = BrowserSettings.getInstance().getPageUpDownLocation();
		if (ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().sendMessage(57, Integer.valueOf(type));
			ModelBrowser.peekInstance().postMessage(135);
			ModelBrowser.peekInstance().postMessage(161);
			ModelBrowser.peekInstance().postMessage(165);
			// Message 153 is sent only when the preferences view reports a wifi mode change.
			if (settingView.wifiModeChanged)
				ModelBrowser.peekInstance().postMessage(153);
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle icicle) 
	{
		super.onRestoreInstanceState(icicle);
		int yPos = icicle.getInt(KEY_SCROLL_Y);
		// A saved row of -1 means nothing was selected, so nothing is restored.
		if (-1 != yPos) 
		{
			int xPos = icicle.getInt(KEY_SCROLL_X);
			settingView.setSelection(yPos, xPos);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SCROLL_Y, settingView.getSelectedIndex());
		outState.putInt(KEY_SCROLL_X, settingView.getPendingIndex());
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		super.onWindowFocusChanged(hasWindowFocus);
		// Focus is requested on every focus change, gained or lost.
		settingView.requestFocus();
		
		if (hasWindowFocus)
		{
			if (ModelBrowser.peekInstance() != null)
				ModelBrowser.peekInstance().setActivity(this);
		}
		if (hasWindowFocus) {
			if (ActivityBrowser.isNightMode()) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				ActivityBrowser.applyNightBrightness(this);
			}
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title falls back to the settings title.
		if (title == null || title.equals(""))
			((TextView)findViewById(R.id.title_bar)).setText(R.string.menu_setting);
		else
			((TextView)findViewById(R.id.title_bar)).setText(title);
	}
	
}
