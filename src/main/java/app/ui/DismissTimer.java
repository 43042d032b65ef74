/*
 * Started by ProgressDialog2.show. It sleeps for the dialog's timeout, dismisses the dialog and
 * then refreshes the MenuController for its rootPane.
 */
package app.ui;

class DismissTimer extends Thread {
    final ProgressDialog2 dialog;
    
    DismissTimer(ProgressDialog2 dialog) {
        this.dialog = dialog;
    }

    public void run() {
        // Any exception, including an interrupted sleep, ends the thread silently, and the refresh
        // is skipped.
        try {
            Thread.sleep((long) dialog.getTimeoutMillis());
            dialog.dismiss();
            dialog.dismiss();
            MenuController.getInstance(dialog.rootPane).refresh();
        } catch (Exception e) {
        }
    }
}
