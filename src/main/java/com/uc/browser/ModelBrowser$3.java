package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$3
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$3(ModelBrowser paramModelBrowser, ModelBrowser$YesOrNoDlgData paramYesOrNoDlgData)
  {
    this.browser = paramModelBrowser;
    this.dialogData = paramYesOrNoDlgData;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Maps dialog button constants to the listener; the neutral button (-3) and any other value
    // are ignored.
    switch (paramInt)
    {
    case -2:
      // negative button
      this.dialogData.listener.onTaskPause();
      break;
    case -1:
      // positive button
      this.dialogData.listener.onTaskStart();
      break;
    default:
      break;
    }
  }
}
