/*
 * Holds an event's name, type, code and data payload.
 */
package com.uc.jcore;

public class WMLEvent {
	
	public int eventType;
	
	public int code = 0;
	
	public Object data = null;
	
	public String name;

	public WMLEvent(String name) {	
		this.eventType = -1;
		this.name = name;
	}

}
