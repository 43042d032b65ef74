package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$29
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final Context context;

  ModelBrowser$29(ModelBrowser paramModelBrowser, Context paramContext)
  {
    this.browser = paramModelBrowser;
    this.context = paramContext;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The current dialog is cancelled first, then a fresh brightness dialog built from the saved
    // context is shown.
    paramDialogInterface.cancel();
    this.browser.createBrightnessDialog(this.context).show();
  }
}
