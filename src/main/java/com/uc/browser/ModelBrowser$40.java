package com.uc.browser;

import android.content.DialogInterface;

import com.uc.page.PageManager;

class ModelBrowser$40
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$40(ModelBrowser paramModelBrowser, ModelBrowser$YesOrNoDlgData paramYesOrNoDlgData)
  {
    this.browser = paramModelBrowser;
    this.dialogData = paramYesOrNoDlgData;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Negative finishes here rather than pausing as in the other yes/no handlers; neutral and
    // positive both start the task.
    switch (paramInt)
    {
    case -3:
      // neutral button: store the preference, then proceed as with the positive button
      PageManager.getInstance().getHistoryHelper().putString("uc_pref_save_psw_juc", "2");
      this.dialogData.listener.onTaskStart();
      break;
    case -2:
      this.dialogData.listener.onTaskFinish();
      break;
    case -1:
      this.dialogData.listener.onTaskStart();
      break;
    default:
      break;
    }
  }
}
