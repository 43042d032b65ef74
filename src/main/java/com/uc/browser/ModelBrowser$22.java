package com.uc.browser;

import android.app.Dialog;
import android.view.View;

class ModelBrowser$22
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final Dialog dialog;

  ModelBrowser$22(ModelBrowser paramModelBrowser, Dialog paramDialog)
  {
    this.browser = paramModelBrowser;
    this.dialog = paramDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Cancel rather than dismiss, so any cancel listener on the dialog also runs.
    this.dialog.cancel();
  }
}
