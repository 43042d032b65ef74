package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$4
  implements DialogInterface.OnCancelListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$4(ModelBrowser paramModelBrowser, ModelBrowser$YesOrNoDlgData paramYesOrNoDlgData)
  {
    this.browser = paramModelBrowser;
    this.dialogData = paramYesOrNoDlgData;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    // Cancelling the dialog, not pressing a button, reports the task as finished.
    this.dialogData.listener.onTaskFinish();
  }
}
