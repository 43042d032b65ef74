/*
 * Base listener whose three task hooks do nothing until overridden.
 */
package com.uc.page;

public class LifecycleListener {
	public void onTaskStart(){
		
	}
	
	public void onTaskPause(){
		
	}
	
	public void onTaskFinish(){
		
	}

}
