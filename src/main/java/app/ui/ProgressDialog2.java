/*
 * Builds a titled Dialog whose TableLayout holds a message row and an OK button that dismisses it.
 * show() displays the dialog and starts a DismissTimer that closes it after timeoutMs. If building
 * the views throws, the error is logged and the fields may stay null; show and dismiss then do
 * nothing, while setString still records the text.
 */
package app.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ProgressDialog2 extends BasePanel {
    public static final int CANCEL_ID = -2;
    public static final ItemInfo defaultItem = new ItemInfo("", 4, 0);
    Dialog dialog;
    TableLayout table;
    TextView messageView;
    String message;
    int timeoutMs;

    public ProgressDialog2(String title) {
        this(title, null, null, null);
    }

    public ProgressDialog2(String title, String text, BitmapHolder icon, NullHolder placeholder) {
    	// Set before the try block, so the 3000 ms default holds even when building the views
    	// fails.
    	timeoutMs = 3000;
        try {
            this.message = text;
            this.dialog = new Dialog(this.activity);
            this.table = new TableLayout(this.activity);
            this.dialog.setTitle(title);
            this.messageView = new TextView(this.activity);
            this.messageView.setText(text);
            TableRow row1 = new TableRow(this.activity);
            row1.addView(this.messageView);
            this.table.addView(row1);
            TableRow row2 = new TableRow(this.activity);
            Button okButton = new Button(this.activity);
            okButton.setText("OK");
            row2.addView(okButton);
            this.table.addView(row2);
            okButton.setOnClickListener(new DismissClickListener(this));
            this.dialog.setContentView(this.table);
        } catch (Throwable e) {
            Log.e("ProgressDialog2", "Could not build the dialog views", e);
        }
    }

    /**
     * The timer reads this value once its thread starts, so it must be set before show() to affect
     * that showing.
     */
    public void setTimeout(int value) {
        this.timeoutMs = value;
    }

    void dismiss() {
        if (this.dialog == null) {
            return;
        }
        this.dialog.dismiss();
    }

    public int getTimeout() {
        return this.timeoutMs;
    }

    /**
     * Returns the same field as getTimeout. DismissTimer uses this one.
     */
    public int getTimeoutMillis() {
        return this.timeoutMs;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * The text is stored even when no TextView exists, so getMessage stays current.
     */
    public void setString(String text) {
        this.message = text;
        if (this.messageView == null) {
            return;
        }
        this.messageView.setText(text);
    }

    void show() {
        if (this.dialog == null) {
            return;
        }
        this.dialog.show();
        // Each call starts its own timer thread. Showing the dialog twice leaves two timers
        // running, and the earlier one can close the later showing.
        new DismissTimer(this).start();
    }
}
