/*
 * Token with a type string, a position starting at 0, and tokenIndex -1.
 */
package com.uc.browser2;

public class Token {
	public int position = 0;

	public String type;

	public int tokenIndex = -1;

	public Token(String type) {
		this.type = type;
	}
}
