/*
 * Holds a message type and its text, which the sender reads directly.
 */
package app.sms;

public class SmsMessage {

    String type;

    String content;

    public SmsMessage(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
