/*
 * Receives a loaded plugin's reflective entry points and download progress values.
 */
package com.uc.plugin;

import java.lang.reflect.Method;

interface PluginListener {
	void onLoaded(Class pluginClass, Method initMethod, Method getWindowMethod, Method onEventMethod);
	
	void onProgress(int progress);
}
