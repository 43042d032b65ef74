/*
 * Singly linked node pairing a short key code with a label, tied to its parser.
 */
package com.uc.browser2;

public class MenuEntry {
	final StyleSheetParser owner;

	public short keyCode;

	public String label;

	public MenuEntry next;

	public MenuEntry(StyleSheetParser parser, short keyCode, String label) {
		this.owner = parser;
		this.next = null;
		this.keyCode = keyCode;
		this.label = label;
	}
}
