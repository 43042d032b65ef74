/*
 * Waits for three completed 4-second sleeps (about 12 seconds), then sends an empty message to the
 * BackActivity's mHandler. An interrupted sleep does not count, so the loop keeps sleeping until
 * three complete.
 */
package app.ui;

import android.os.Message;

class DelayedSender implements Runnable {
    final BackActivity activity;

    DelayedSender(BackActivity activity) {
        this.activity = activity;
    }

    public void run() {
        int i = 0;
        do {
            try {
                Thread.sleep(4000);
                i++;
                continue;
            } catch (InterruptedException e) {
            }
        } while (i != 3);
        Message message = activity.mHandler.obtainMessage();
        activity.mHandler.sendMessage(message);
    }
}
