/*
 * Dialog button listener that stores "0" under should_show_page_up_down_mode_tips in the page
 * manager's preference keys, then cancels the dialog that was clicked.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.page.PageManager;

class ModelBrowser$27
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$27(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    PageManager.getInstance().getPreferenceKeys().putString("should_show_page_up_down_mode_tips", "0");
    dialog.cancel();
  }
}
