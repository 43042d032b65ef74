/*
 * Click listener that stores the string "false" under should_show_zoom_mode_tips in the page
 * manager's preference keys, then cancels its dialog and so also fires the dialog's cancel
 * listener.
 */
package com.uc.browser;

import android.app.Dialog;
import android.view.View;

import com.uc.page.PageManager;

class ModelBrowser$23
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final Dialog dialog;

  ModelBrowser$23(ModelBrowser browser, Dialog dialog)
  {
    this.browser = browser;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    PageManager.getInstance().getPreferenceKeys().putString("should_show_zoom_mode_tips", "false");
    this.dialog.cancel();
  }
}
