/*
 * Sends yes-or-no dialog buttons to the listener in the dialog data: the negative button pauses
 * the task through onTaskPause, the positive button starts it through onTaskStart, and any other
 * button code is ignored.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$38
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$38(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dialogData)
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
      this.dialogData.listener.onTaskPause();
      break;
    case DialogInterface.BUTTON_POSITIVE:
      this.dialogData.listener.onTaskStart();
      break;
    default:
      break;
    }
  }
}
