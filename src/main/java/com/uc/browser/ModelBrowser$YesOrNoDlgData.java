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

  ModelBrowser$YesOrNoDlgData(String paramTitle, String paramMessage, LifecycleListener paramListener)
  {
    this.title = paramTitle;
    this.message = paramMessage;
    this.listener = paramListener;
  }
}
