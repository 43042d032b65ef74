package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$33
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$33(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  /**
   * Empty handler; clicking this button triggers no action of its own.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
