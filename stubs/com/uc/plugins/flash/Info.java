package com.uc.plugins.flash;

/**
 * Stand-in for the version class of the Flash plugin (see FlashPlugin), which is not part of this
 * program. com.uc.plugin.PluginLoader reads getVersion() after loading the plugin and sends it in
 * the weekly version check.
 */
public class Info {
	public static String getVersion() {
		return "1";
	}
}
