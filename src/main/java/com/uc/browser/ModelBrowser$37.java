package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$37
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$37(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  /**
   * Empty handler; this button performs no action of its own.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
