/*
 * Keeps every live Plugin in a static list together with a global night-mode flag. Toggling the
 * flag pushes it to each registered plugin, and register returns the flag so new plugins start in
 * the current mode.
 */
package com.uc.plugin;

import java.util.Vector;

public class PluginRegistry {
	static Vector plugins = new Vector();
	static boolean nightMode = false;
	
	public static void enableNightMode() {
		nightMode = true;
		for(int i = 0; i < plugins.size(); ++i) {
			((Plugin) plugins.get(i)).enableNightMode();
		}
	}
	
	public static void disableNightMode() {
		nightMode = false;
		for(int i = 0; i < plugins.size(); ++i) {
			((Plugin) plugins.get(i)).disableNightMode();
		}
	}
	
	public static boolean register(Plugin plugin) {
		plugins.add(plugin);
		return nightMode;
	}
	
	public static void unregister(Plugin plugin) {
		plugins.remove(plugin);
	}
}
