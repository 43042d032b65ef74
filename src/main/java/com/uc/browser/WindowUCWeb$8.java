/*
 * Dialog button handler that starts ActivityInitial from the window's activity with a
 * fresh_us_data extra, using request code 8 so the result comes back to that activity's
 * onActivityResult; it does not cancel the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class WindowUCWeb$8 implements DialogInterface.OnClickListener
{
  final WindowUCWeb window;

  WindowUCWeb$8(WindowUCWeb paramWindowUCWeb)
  {
    this.window = paramWindowUCWeb;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("fresh_us_data", "freshUsData");
    Intent localIntent = new Intent(this.window.activity, ActivityInitial.class);
    localIntent.putExtras(localBundle);
    this.window.activity.startActivityForResult(localIntent, 8);
  }
}
