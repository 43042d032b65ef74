package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$20
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$20(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Uses the shared instance from peekInstance, not the captured browser, to raise event 11.
    ModelBrowser.peekInstance().sendMessage(11, "http://wap.browser.example");
  }
}
