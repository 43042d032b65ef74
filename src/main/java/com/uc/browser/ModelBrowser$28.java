package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$28
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$28(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Cancels the dialog and records nothing, leaving stored settings as they were.
    paramDialogInterface.cancel();
  }
}
