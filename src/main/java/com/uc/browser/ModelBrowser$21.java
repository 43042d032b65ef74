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
    // After a start notice is dismissed, the screen notice is shown.
    if (this.browser.noticeShown)
      this.browser.showScreenNotice(this.context);
  }
}
