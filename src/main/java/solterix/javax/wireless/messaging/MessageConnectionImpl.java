package solterix.javax.wireless.messaging;

import android.telephony.gsm.SmsManager;

public class MessageConnectionImpl implements MessageConnection {

	SmsManager smsManager = SmsManager.getDefault();
	String address;
	TextMessage message = null;

	public MessageConnectionImpl(String address) {
		
		this.address = address;
	}

	@Override
	public void close() {
	}

	@Override
	public TextMessage createMessage(String address) {

		
		// Each call replaces the stored message.
		message = new TextMessage(address);
		return message;
	}

	@Override
	public void send(TextMessage message) {

		// Uses the message argument, and sends nothing unless its address
		// equals SMS_SCHEME.
		if (message.address.equals(MessageConnection.SMS_SCHEME)) {

			// strip the "sms://" prefix to get the destination number
			smsManager.sendTextMessage(address.substring(6),
									null, message.text, null, null);
		}
	}

}
