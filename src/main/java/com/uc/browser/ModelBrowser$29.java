/*
 * Dialog button listener that cancels the clicked dialog first and then builds and shows the
 * browser's brightness dialog from the stored context, so the new dialog takes its place.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$29
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final Context context;

  ModelBrowser$29(ModelBrowser browser, Context context)
  {
    this.browser = browser;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    this.browser.createBrightnessDialog(this.context).show();
  }
}
