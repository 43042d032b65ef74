/*
 * RelativeLayout that hosts a plugin's placeholder layouts or, once the plugin has loaded, its
 * window stretched to fill the whole view.
 */
package com.uc.plugin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class PluginView extends RelativeLayout {
	public PluginView(Context context) {
		super(context);
	}
	
	public void addFullSizeView(View v) {
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
}
