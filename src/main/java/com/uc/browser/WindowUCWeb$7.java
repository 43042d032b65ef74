package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class WindowUCWeb$7 implements DialogInterface.OnClickListener
{
  final WindowUCWeb window;
  final Context context;

  WindowUCWeb$7(WindowUCWeb paramWindowUCWeb, Context paramContext)
  {
    this.window = paramWindowUCWeb;
    this.context = paramContext;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Sends the user to the system wireless settings, then cancels the dialog; the button index is
    // ignored.
    this.context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    paramDialogInterface.cancel();
  }
}
