/*
 * Dialog button listener that only cancels the dialog that delivered the click, which also runs
 * any cancel listener set on it.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$24
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$24(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
