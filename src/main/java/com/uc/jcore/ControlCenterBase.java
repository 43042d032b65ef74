/*
 * Base type holding the soft-key commands, menu, canvas, window, URL and page data a control
 * center works with. Its handle methods are empty here, so input reaches nothing unless a subclass
 * acts on it.
 */
package com.uc.jcore;

public class ControlCenterBase {
	UCCommand softKeyLeft = null;
	UCCommand softKeyRight = null;
	UCMenu menu = null;
	WebCanvas canvas = null;
	WebWindow window = null;
	public static final int KEY_ACTION_1 = 13;
	public static final int KEY_ACTION_2 = 15;
	public static final int KEY_ACTION_3 = 16;
	String url = null;
	int currentIndex = -1;
	short state = -1;
	UCCommand pendingLeftCommand = null;
	UCCommand pendingRightCommand = null;
	PageData pageData = null;
	int retryCount = 0;
	int lastIndex = -1;

	public ControlCenterBase(WebCanvas canvas, WebWindow webWindow) {
		this.canvas = canvas;
		this.window = webWindow;
	}
	
	/**
	 * This form leaves canvas and window null.
	 */
	public ControlCenterBase() {
	}

	public void handleByte(byte b) {
		
	}
	
	public void handleByteWithData(byte b, Object data) {
		
	}
	
	public void handleInt(int v) {
		
	}
	
	public void handlePageData(PageData data) {
		
	}
	
	public void handleCommand(UCCommand cmd) {
		
	}

	/**
	 * Only the pending fields change; softKeyLeft and softKeyRight keep their current commands.
	 */
	public void setCommands(UCCommand softKeyLeft, UCCommand softKeyRight) {
		this.pendingLeftCommand = softKeyLeft;
		this.pendingRightCommand = softKeyRight;
	}
	
	public void setPageData(PageData pageData) {
		this.pageData = pageData;
	}
}
