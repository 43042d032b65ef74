/*
 * Lifecycle listener that, on task start, asks the flash plugin slot to download from the url set
 * by setUrl. setUrl returns the listener for chaining and must run first, or url is null.
 */
package com.uc.browser;

import com.uc.page.LifecycleListener;
import com.uc.plugin.PluginManager;

class ModelBrowser$42$3 extends LifecycleListener
{
  String url;
  final ModelBrowser$42 owner;

  ModelBrowser$42$3(ModelBrowser$42 owner)
  {
    this.owner = owner;
  }

  @Override
  public void onTaskStart()
  {
    PluginManager.getPluginSlot("flash").downloadPlugin(this.url);
  }

  public LifecycleListener setUrl(String url)
  {
    this.url = url;
    return this;
  }
}
