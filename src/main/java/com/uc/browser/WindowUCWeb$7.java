/*
 * Dialog button handler that opens the system wireless settings screen from the stored context and
 * then cancels the dialog, whatever button index is passed.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class WindowUCWeb$7 implements DialogInterface.OnClickListener
{
  final WindowUCWeb window;
  final Context context;

  WindowUCWeb$7(WindowUCWeb window, Context context)
  {
    this.window = window;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    dialog.cancel();
  }
}
