/*
 * Sends yes-or-no dialog buttons to the listener held in the dialog data: negative calls
 * onTaskPause, positive calls onTaskStart, and any other code, such as the neutral button, does
 * nothing.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$3
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$3(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dialogData)
  {
    this.browser = browser;
    this.dialogData = dialogData;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case DialogInterface.BUTTON_NEGATIVE:
      // negative button
      this.dialogData.listener.onTaskPause();
      break;
    case DialogInterface.BUTTON_POSITIVE:
      // positive button
      this.dialogData.listener.onTaskStart();
      break;
    default:
      break;
    }
  }
}
