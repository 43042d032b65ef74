/*
 * Lifecycle listener that opens ActivityDownload on task start, building the intent from the
 * browser's context and launching it from the browser's activity.
 */
package com.uc.browser;

import android.content.Intent;

import com.uc.page.LifecycleListener;

class ModelBrowser$42$4 extends LifecycleListener
{
  final ModelBrowser$42 owner;

  ModelBrowser$42$4(ModelBrowser$42 owner)
  {
    this.owner = owner;
  }

  @Override
  public void onTaskStart()
  {
    Intent intent = new Intent(this.owner.browser.getContext(), ActivityDownload.class);
    this.owner.browser.activity.startActivity(intent);
  }
}
