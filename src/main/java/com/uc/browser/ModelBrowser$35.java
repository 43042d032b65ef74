/*
 * Dialog button listener that switches PageManager to display mode 2; it neither cancels nor
 * dismisses the dialog itself.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.page.PageManager;

class ModelBrowser$35
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$35(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    PageManager.setDisplayMode(2);
  }
}
