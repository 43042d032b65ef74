/*
 * Wraps one object of a loaded plugin class and drives its entry points by reflection: init once
 * with a context, two vectors, the owning Plugin and Plugin's public methods; onEvent to forward
 * events; getWindow to fetch its view. All reflective exceptions are swallowed, so callers see no
 * errors, and getWindow then yields null.
 */
package com.uc.plugin;

import android.content.Context;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

class PluginInstance {
	Class pluginClass;
	Method initMethod;
	Method getWindowMethod;
	Object instance;
	boolean initialized;
	final Plugin plugin;
	Method onEventMethod;

	PluginInstance(Plugin plugin, Class pluginClass, Method initMethod, Method getWindowMethod, Method onEventMethod) {
		this.plugin = plugin;
		this.initialized = false;
		this.pluginClass = pluginClass;
		this.initMethod = initMethod;
		this.getWindowMethod = getWindowMethod;
		this.onEventMethod = onEventMethod;
		try {
			// Uses the no-argument constructor; if that throws, instance stays null.
			this.instance = this.pluginClass.newInstance();
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
	}

	void init(Context context, Vector keys, Vector values) {
		if (!this.initialized) {
			// Set before the call, so a failing init is never retried.
			this.initialized = true;
			try {
				Method methods[] = Plugin.class.getMethods();
				Object parameters[] = { context, keys, values, this.plugin, methods };
				this.initMethod.invoke(this.instance, parameters);
				// Sent only when initPlugin returned normally, so the plugin learns the current
				// night mode right after setup.
				this.plugin.dispatchEvent("NIGHTMODE", this.plugin.nightMode, null);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	void onEvent(String event, Object arg, Object extra) {
		try {
			this.onEventMethod.invoke(this.instance, event, arg, extra);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	View getWindow() {
		View view = null;
		try {
			view = (View) this.getWindowMethod.invoke(this.instance, (Object[]) null);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return view;
	}
}
