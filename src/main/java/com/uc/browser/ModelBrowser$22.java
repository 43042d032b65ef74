/*
 * View click listener that cancels the dialog it was built with; cancelling, unlike dismissing,
 * also runs that dialog's cancel listener.
 */
package com.uc.browser;

import android.app.Dialog;
import android.view.View;

class ModelBrowser$22
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final Dialog dialog;

  ModelBrowser$22(ModelBrowser browser, Dialog dialog)
  {
    this.browser = browser;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.cancel();
  }
}
