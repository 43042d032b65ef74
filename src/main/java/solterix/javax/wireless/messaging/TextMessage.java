/*
 * Holds a message's address and text; text stays null until setText runs.
 */
package solterix.javax.wireless.messaging;

public class TextMessage{
	
	String address;
	String text;
	
	public TextMessage(String address) {
	
		this.address = address;
	}
	
	public void setText(String text) {
		
		this.text = text;
	}
	
 
	
}
