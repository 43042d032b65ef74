/*
 * RelativeLayout that hosts a plugin view, stretching each added view to fill the layout in both
 * directions.
 */
package com.uc.plugin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 插件所在布局
 */
public class PluginLayout extends RelativeLayout {
	public PluginLayout(Context context) {
		super(context);		
	}
	
	public void addPluginView(View view){
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	}
}
