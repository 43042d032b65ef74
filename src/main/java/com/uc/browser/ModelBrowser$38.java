package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$38
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$38(ModelBrowser paramModelBrowser, ModelBrowser$YesOrNoDlgData paramYesOrNoDlgData)
  {
    this.browser = paramModelBrowser;
    this.dialogData = paramYesOrNoDlgData;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Negative pauses and positive starts the task; neutral and other values are ignored, same as
    // in ModelBrowser$3.
    switch (paramInt)
    {
    case -2:
      this.dialogData.listener.onTaskPause();
      break;
    case -1:
      this.dialogData.listener.onTaskStart();
      break;
    default:
      break;
    }
  }
}
