package com.uc.plugins.flash;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Stand-in for the Flash plugin, which is not part of this program. The browser installs it from a
 * .upp package into /data/data/com.uc.browser/plugins/flash/flash.apk, loads this class from there
 * through DexClassLoader (com.uc.plugin.PluginLoader) and calls these three methods by reflection
 * (com.uc.plugin.PluginInstance). It plays nothing: its window is an empty view and it ignores
 * events. It is not compiled into the browser; a test builds flash.apk from it (see Info).
 */
public class FlashPlugin {
	private View window;

	public void initPlugin(Context context, Vector paramNames, Vector paramValues, Object host,
			Method[] hostMethods) {
		window = new View(context);
	}

	public View getWindow() {
		return window;
	}

	public void onEvent(String event, Object arg, Object extra) {
	}
}
