package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RelativeLayout;

import app.dialog.FileOpener;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.resource.SkinManager;
import com.uc.skin.SkinView;

/**
 * Skin management screen. Its content is rebuilt in every onStart with a new SkinManager and
 * SkinView. Skin changes from ResourceManager reach onSkinChanged only between onResume and
 * onPause, when the listener is registered. A theme file chosen through the picker is installed
 * from onActivityResult.
 */
public class ActivitySkinManage extends ActivityWithUCMenu implements SkinEventListener
{
	SkinManager skinManager;
	SkinView skinView;
	
	public void reloadSkinView()
	{
		// Rebuilds the whole content by running onStart again.
		onStart();
	}
	@Override
	public void onSkinChanged()
	{
		((TitleBarTextView)findViewById(R.id.title_bar)).onSkinChanged();
		skinView.onSkinChanged();
		skinView.invalidate();
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		switch(requestCode)
		{
		case 0:
			// Result 77 finishes at once; otherwise the chosen file is installed and the default
			// branch finishes on RESULT_OK.
			if(77 == resultCode)
			{
				finish();
				break;
			}
			if(data != null)
			{
				Bundle b = data.getExtras();
				// file path
				String filePath = b.getString("choose_file_path");
				String fileName = b.getString("choose_file_name");
				FileOpener.installTheme(this, filePath + "/" + fileName);
			}
			// falls through
		default:
			if (Activity.RESULT_OK == resultCode)
			{
				finish();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityBrowser.applyDisplaySettings(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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
	protected void onPause() 
	{
		super.onPause();
		ResourceManager.getInstance().removeListener(this);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		ResourceManager.getInstance().addListener(this);
	}
	
	@Override
	protected void onStart()
	{
		// A new SkinManager and views are made on each start, so returning to the screen shows
		// fresh state.
		skinManager = new SkinManager(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.layout_activity_setting, null);
		TitleBarTextView titleView = (TitleBarTextView)contentView.findViewById(R.id.title_bar);
		titleView.setText("皮肤管理");
		setContentView(contentView);
		skinView = new SkinView(this,skinManager);
		RelativeLayout.LayoutParams skinParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		skinParam.addRule(RelativeLayout.BELOW, R.id.title_bar);
		contentView.addView(skinView, skinParam);
		// super.onStart runs after the views are in place.
		super.onStart();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		super.onWindowFocusChanged(hasWindowFocus);
		// Registers this activity with ModelBrowser each time it gains focus.
		if (hasWindowFocus && ModelBrowser.peekInstance() != null)
			ModelBrowser.peekInstance().setActivity(this);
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
	
}
