package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$39
  implements DialogInterface.OnCancelListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$39(ModelBrowser paramModelBrowser, ModelBrowser$YesOrNoDlgData paramYesOrNoDlgData)
  {
    this.browser = paramModelBrowser;
    this.dialogData = paramYesOrNoDlgData;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    // Cancelling the dialog, such as with the back key, finishes the task.
    this.dialogData.listener.onTaskFinish();
  }
}
