/*
 * Defines creating and sending typed messages, with the two type strings implementations compare
 * against.
 */
package app.sms;

import io.connection.ClosableResource;

public interface SmsSender extends ClosableResource {
	
	public static String SMS_TYPE = "sms";

	public static String MMS_TYPE = "mms";

	public void send(SmsMessage msg);

	public SmsMessage createMessage(String type);
}
