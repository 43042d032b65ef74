/*
 * Handler that ignores the message content and shows whatever panel the MenuController currently
 * holds.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MessageHandler extends Handler {
    final MenuController controller;
    
    MessageHandler(MenuController controller) {
        this.controller = controller;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            // A ProgressDialog2 is shown, which also starts its dismiss timer. A BaseMenuView gets
            // onShow. Any other panel type, or null, is left alone. Failures are logged rather
            // than propagated.
            if (controller.current != null) {
                if (controller.current instanceof ProgressDialog2) {
                    ((ProgressDialog2) controller.current).show();
                } else if (controller.current instanceof BaseMenuView) {
                    ((BaseMenuView) controller.current).onShow();
                }
            }
        } catch (Throwable t) {
            Log.e("MessageHandler", "Failed to show current panel", t);
        }
    }
}
