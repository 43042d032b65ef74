/*
 * Click listener for a ModelBrowser dialog button; onClick is empty, so a press triggers no action
 * of its own.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$33
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$33(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
