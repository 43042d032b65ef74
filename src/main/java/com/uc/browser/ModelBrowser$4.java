/*
 * Cancel listener that calls onTaskFinish on the dialog data's listener when the dialog is
 * cancelled instead of closed through a button handler.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$4
  implements DialogInterface.OnCancelListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$4(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dialogData)
  {
    this.browser = browser;
    this.dialogData = dialogData;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.dialogData.listener.onTaskFinish();
  }
}
