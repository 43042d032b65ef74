/*
 * Static registry that broadcasts theme activation to Plugins. register returns the current state
 * so a new plugin can match it without waiting for the next broadcast; activate and deactivate set
 * the flag first, then call each registered plugin in registration order.
 */
package com.uc.plugin;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 主题层。主题改变时通知相应的插件层。
 */
public class PluginTheme {
	static Vector plugins = new Vector();
	static boolean active = false;
	
	public static void activate(){
		active = true;
		Enumeration list = plugins.elements();
		while(list.hasMoreElements()){
			Plugin p = (Plugin)list.nextElement();
			p.onThemeActivated();
		}
	}
	
	public static boolean register(Plugin plugin){
		plugins.addElement(plugin);
		return active;
	}
	
	public static void deactivate(){
		active = false;
		Enumeration list = plugins.elements();
		while(list.hasMoreElements()){
			Plugin p = (Plugin)list.nextElement();
			p.onThemeDeactivated();
		}
	}
	
	public static void unregister(Plugin plugin){
		plugins.removeElement(plugin);
	}
}
