/*
 * Runs one plugin event on the handler's thread. A PRESS event first clicks every child of the
 * placeholder layout unless the plugin is loaded. The event then goes to the bridge, or, while no
 * bridge exists, into the plugin's three parallel pending queues, which onLoaded replays.
 */
package com.uc.plugin;

import android.widget.LinearLayout;

import java.util.Vector;

class EventDispatchRunnable implements Runnable {
	final Plugin plugin;
	String event;
	Object data1;
	Object data2;
	
	EventDispatchRunnable(Plugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Returns itself so that construction, binding and posting fit in one expression, as in
	 * dispatchEvent.
	 */
	public Runnable bind(String event, Object data1, Object data2) {
		this.event = event;
		this.data1 = data1;
		this.data2 = data2;
		return this;
	}
	
	@Override
	public void run() {
		// event must be non-null, because equals is called on it.
		if (event.equals("PRESS")) {
			switch (plugin.state) {
			case Plugin.stateLoaded:
				break;
			case Plugin.stateLoading:
			case Plugin.stateIdle:
			default:
				// The cast needs pluginView's first child to be a LinearLayout; each of that
				// layout's children gets performClick.
				LinearLayout layout = (LinearLayout) plugin.pluginView.getChildAt(0);
				for (int i = 0; i < layout.getChildCount(); ++i) {
					layout.getChildAt(i).performClick();
				}
				break;
			}
		}
		if (plugin.bridge != null) {
			plugin.bridge.onEvent(event, data1, data2);
		} else {
			// queue until the plugin has been loaded
			if (plugin.pendingEvents == null) {
				plugin.pendingEvents = new Vector();
				plugin.pendingData1 = new Vector();
				plugin.pendingData2 = new Vector();
			}
			plugin.pendingEvents.add(event);
			plugin.pendingData1.add(data1);
			plugin.pendingData2.add(data2);
		}
	}
}
