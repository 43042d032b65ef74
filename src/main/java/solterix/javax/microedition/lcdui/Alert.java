/*
 * Presents a message in an Android Dialog built once by the constructor, with the message in one
 * table row and an OK button in the row below. show displays that dialog and then starts an
 * AlertThread handed this alert, dismiss closes the dialog, and the OK button's AlertOkListener is
 * also handed this alert. The timeout is only stored and returned here.
 */
package solterix.javax.microedition.lcdui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Alert extends Screen
{
  public static final int FOREVER = -2;
  public static final Command DISMISS_COMMAND = new Command("", 4, 0);
  Dialog dialog;
  TextView messageView;
  /**
   * Defaults to 3000 and setTimeout stores any value unchanged, FOREVER (-2) included; getTimeout
   * and getTimeoutValue both return this same field.
   */
  int timeout = 3000;
  TableLayout layout;
  String text;
  
  public Alert(String title) {
    this(title, null, null, null);
  }
  
  /**
   * Builds a dialog with a message row above an OK button row. Any Throwable is rethrown as an
   * unchecked exception.
   */
  public Alert(String title, String alertText, Image alertImage, AlertType alertType)
  {
    try
    {
      // getText returns the message text; setText updates it and the message view.
      text = alertText;
      dialog = new Dialog(this.activity);
      layout = new TableLayout(this.activity);
      dialog.setTitle(title);
      messageView = new TextView(this.activity);
      messageView.setText(alertText);
      TableRow tableRow = new TableRow(this.activity);
      tableRow.addView(messageView);
      layout.addView(tableRow);
      TableRow tableRow2 = new TableRow(this.activity);
      Button okButton = new Button(this.activity);
      okButton.setText("OK");
      tableRow2.addView(okButton);
      layout.addView(tableRow2);
      
      okButton.setOnClickListener(new AlertOkListener(this));
      dialog.setContentView(layout);
    } catch (Throwable err) { throw new RuntimeException(err); }
  }
  
  public int getTimeout()
  {
    return timeout;
  }
  
  public void setText(String text) { this.text = text; messageView.setText(text); }
  
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
  
  public int getTimeoutValue() {
    return timeout;
  }
  
  public String getText() {
    return text;
  }
  
  /**
   * Relies on the dialog the constructor built; every call starts a new AlertThread.
   */
  void show() {
    dialog.show();
    AlertThread showThread = new AlertThread(this);
    showThread.start();
  }
  
  void dismiss() {
    dialog.dismiss();
  }
}
