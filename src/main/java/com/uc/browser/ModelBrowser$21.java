package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$21
  implements DialogInterface.OnDismissListener
{
  final ModelBrowser browser;
  final Context context;

  ModelBrowser$21(ModelBrowser paramModelBrowser, Context paramContext)
  {
    this.browser = paramModelBrowser;
    this.context = paramContext;
  }

  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
    // After dismissal, builds and shows the dialog from access$3200 only when dialogCount is zero
    // or less.
    if (this.browser.dialogCount <= 0)
      ModelBrowser.access$3200(this.browser, this.context).show();
  }
}
