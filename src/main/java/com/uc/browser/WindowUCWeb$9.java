/*
 * Dialog button listener with an empty click handler, so choosing that button triggers no action
 * of its own.
 */
package com.uc.browser;

import android.content.DialogInterface;

class WindowUCWeb$9 implements DialogInterface.OnClickListener
{
  final WindowUCWeb window;

  WindowUCWeb$9(WindowUCWeb paramWindowUCWeb)
  {
    this.window = paramWindowUCWeb;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
