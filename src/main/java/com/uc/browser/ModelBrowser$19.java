/*
 * Dismiss listener that, when its dialog closes, shows the browser's screen notice with the stored
 * context, but only while the browser's current view is a ViewMainpage.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$19
  implements DialogInterface.OnDismissListener
{
  final ModelBrowser browser;
  final Context context;

  ModelBrowser$19(ModelBrowser browser, Context context)
  {
    this.browser = browser;
    this.context = context;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    if ((this.browser.currentView != null) && ((this.browser.currentView instanceof ViewMainpage)))
      this.browser.showScreenNotice(this.context);
  }
}
