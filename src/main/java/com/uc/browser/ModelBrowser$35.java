package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$35
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$35(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Applies display mode 2 for any button of this dialog, ignoring which one.
    this.browser.applyDisplayMode(2);
  }
}
