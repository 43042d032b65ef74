/*
 * Sends text messages to one fixed address through the platform SMS manager, and keeps the last
 * message it created.
 */
package app.sms;

import android.telephony.gsm.SmsManager;

/**
 * 发送短信消息
 */
public class SmsSenderImpl implements SmsSender {

    String address;

    SmsMessage message = null;

    SmsManager smsManager = SmsManager.getDefault();

    public SmsSenderImpl(String address) {
        this.address = address;
    }

    @Override
    public void send(SmsMessage msg) {
        // Sends the given message. MMS messages are ignored.
        if (msg.type.equals(SmsSender.SMS_TYPE)) {
            // Drops the first six characters of the address; for example, "abcdef123" sends to
            // "123". Any type other than SMS_TYPE is skipped, and a shorter address throws.
            String addr = address.substring(6);
            smsManager.sendTextMessage(addr, null, msg.content, null, null);
        }

    }

    @Override
    public SmsMessage createMessage(String type) {
        message = new SmsMessage(type);
        return message;
    }

    @Override
    public void close() {

    }

}
