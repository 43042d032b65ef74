package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$21
  implements DialogInterface.OnDismissListener
{
  final ModelBrowser browser;
  final Context context;

  ModelBrowser$21(ModelBrowser browser, Context context)
  {
    this.browser = browser;
    this.context = context;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    // After a start notice is dismissed, the screen notice is shown.
    if (this.browser.noticeShown)
      this.browser.showScreenNotice(this.context);
  }
}
