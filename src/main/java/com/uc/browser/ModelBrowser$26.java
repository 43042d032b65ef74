package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$26
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$26(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only cancels the dialog; no preference is written for this button.
    paramDialogInterface.cancel();
  }
}
