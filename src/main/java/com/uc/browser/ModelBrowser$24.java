package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$24
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$24(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Cancelling, not dismissing, so the dialog's cancel listener, if any, also fires.
    paramDialogInterface.cancel();
  }
}
