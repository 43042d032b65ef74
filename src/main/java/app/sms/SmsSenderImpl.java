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
        // Reads the message from the last createMessage call. Calling send before any
        // createMessage throws NullPointerException. MMS messages are ignored.
        if (message.type.equals(SmsSender.SMS_TYPE)) {
            String addr = address.substring(6);
            smsManager.sendTextMessage(addr, null, message.content, null, null);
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
