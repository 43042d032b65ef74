/*
 * Checked exception for MIDlet state changes, with or without a message.
 */
package solterix.javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {	
	public MIDletStateChangeException() {		
		super();
	}	
	public MIDletStateChangeException(String message) {		
		super(message);	
	}

}
