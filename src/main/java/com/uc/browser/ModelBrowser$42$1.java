/*
 * Runnable that dismisses the dialog stored in the owning ModelBrowser$42 by ModelBrowser$42$2,
 * clearing the field first so a second run finds null; exceptions are swallowed.
 */
package com.uc.browser;

import android.app.Dialog;

class ModelBrowser$42$1
  implements Runnable
{
  final ModelBrowser$42 owner;

  ModelBrowser$42$1(ModelBrowser$42 owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    try
    {
      if (this.owner.dialog != null)
      {
        Dialog dialog = this.owner.dialog;
        this.owner.dialog = null;
        dialog.dismiss();
      }
    }
    catch (Exception e)
    {
    }
  }
}
