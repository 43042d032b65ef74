/*
 * Declares a connection that builds text messages for an address and sends them, plus the sms and
 * mms scheme names.
 */
package solterix.javax.wireless.messaging;

import solterix.javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	
	public static final String SMS_SCHEME = "sms";

	public static final String MMS_SCHEME = "mms";

	public TextMessage createMessage(String address);

	public void send(TextMessage message);
}
