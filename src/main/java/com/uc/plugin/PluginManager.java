/*
 * Static entry point that creates flash plugins. Both create methods accept only the flash MIME
 * type, case-insensitively, and only while enabled; they lazily build the single manager instance
 * and delegate to createAndRegister. That method records the dialog context, lazily creates one
 * PluginLoader for the instance, and registers each new Plugin as its listener, so all plugins
 * share one loader. The handler and activity are static and are captured by every Plugin created,
 * so initHandler and setActivity need to run before creation.
 */
package com.uc.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.Vector;

public class PluginManager {
    public final static String pluginDir = "/data/data/com.uc.browser/plugins/";
    private static final String tmpDir = "/data/data/com.uc.browser/tmp";
    private static final String externalFlashFile = "/sdcard/СкачаноБраузером/flash.upp";
    public static final String localTmpDir = "/data/data/com.uc.browser/tmp_local";
    static PluginManager instance = null;
    static boolean enabled = true;
    static Handler mHandler = null;
    static Activity activity = null;
	static Context context = null;
	PluginLoader pluginSlot = null;
	
	private PluginManager() {
	};
	
	/**
	 * new Handler() binds to the calling thread's looper, so call this on the thread that should
	 * run plugin UI work.
	 */
	public static void initHandler() {
		mHandler = new Handler();
	}
	
	public static synchronized Plugin createPlugin(String mimeType, Vector paramNames, Vector paramValues) {
		if (!enabled) {
			return null;
		}
		if (mimeType != null && mimeType.equalsIgnoreCase("application/x-shockwave-flash")) {
			if(instance == null) {
				instance = new PluginManager();
			}
			return instance.createAndRegister(mimeType, paramNames, paramValues, null);
		}
		return null;
	}

	public static synchronized Plugin createPluginWithContext(String mimeType, Vector paramNames, Vector paramValues, Context context) {
		if (!enabled) {
			return null;
		}
		if (mimeType != null && mimeType.equalsIgnoreCase("application/x-shockwave-flash")) {
			if(instance == null) {
				instance = new PluginManager();
			}
			return instance.createAndRegister(mimeType, paramNames, paramValues, context);
		}
		return null;
	}
	
	private synchronized Plugin createAndRegister(String mimeType,
			Vector paramNames, Vector paramValues, Context context) {
		// Overwrites the static context on each call, including with null from createPlugin.
		setContext(context);
		if (pluginSlot == null) {
			pluginSlot = new PluginLoader(this, mimeType);
		}
		// The activity becomes the plugin's main context, and the passed context becomes its
		// dialog context.
		Plugin plugin = new Plugin(mimeType, paramNames, paramValues,
				activity, mHandler, context);
		pluginSlot.addListener(plugin);
		return plugin;
	}

	/**
	 * Ignores type and returns the single slot, or null until the first plugin has been created.
	 */
	public static PluginLoader getPluginSlot(String type) {
		return instance==null?null:instance.pluginSlot;
	}
	
	public static void setActivity(Activity activity) {
		PluginManager.activity = activity;
	}
	
	public static void setContext(Context context) {
		PluginManager.context = context;
	}
	
	/**
	 * These instance methods set a static flag, so the change applies to every later create call.
	 */
	public void enable() {
		enabled = true;
	}
	
	public void disable() {
		enabled = false;
	}

}
