/*
 * Dialog button listener that makes the current ModelBrowser instance, fetched through
 * peekInstance, handle message 11 with a fixed address string.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$20
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$20(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ModelBrowser.peekInstance().sendMessage(11, "http://wap.browser.example");
  }
}
