package com.uc.browser;

import com.uc.page.LifecycleListener;

/**
 * A yes/no question from the page engine: the answer goes to listener, onTaskStart for yes,
 * onTaskPause for no and onTaskFinish when the dialog is cancelled.
 */
class ModelBrowser$YesOrNoDlgData
{
  final String title;
  final String message;
  final LifecycleListener listener;

  ModelBrowser$YesOrNoDlgData(String title, String message, LifecycleListener listener)
  {
    this.title = title;
    this.message = message;
    this.listener = listener;
  }
}
