package com.uc.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity changes refresh the Wi-Fi mode.
 */
class ModelBrowser$8 extends BroadcastReceiver
{
  final ModelBrowser browser;

  ModelBrowser$8(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.browser.updateWifiMode(0);
  }
}
