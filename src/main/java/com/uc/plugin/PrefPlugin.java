/*
 * Preference whose click opens no dialog but starts the file chooser activity for result, with
 * request code 1 and extra file_choose_state 1. onClick casts the context, so it must be hosted in
 * an ActivityPreference.
 */
package com.uc.plugin;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.uc.browser.ActivityChooseFile;
import com.uc.browser.ActivityPreference;

/**
 * 插件选项
 */
public class PrefPlugin extends DialogPreference{
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public PrefPlugin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onClick(){
		ActivityPreference parent = (ActivityPreference)getContext();
    	Intent intent = new Intent(parent,ActivityChooseFile.class);
    	intent.putExtra("file_choose_state", 1);
    	parent.startActivityForResult(intent, 1);
	}  
}
