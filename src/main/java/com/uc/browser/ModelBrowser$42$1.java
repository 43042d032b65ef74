package com.uc.browser;

import android.app.Dialog;

class ModelBrowser$42$1
  implements Runnable
{
  final ModelBrowser$42 owner;

  ModelBrowser$42$1(ModelBrowser$42 param42)
  {
    this.owner = param42;
  }

  @Override
  public void run()
  {
    try
    {
      if (this.owner.dialog != null)
      {
        // The field is cleared before dismissing so a repeat run does nothing; dismiss errors are
        // swallowed.
        Dialog localDialog = this.owner.dialog;
        this.owner.dialog = null;
        localDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
    }
  }
}
