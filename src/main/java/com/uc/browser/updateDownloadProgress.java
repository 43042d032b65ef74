/*
 * `AsyncTask` that posts one notification under its id through the owning manager's
 * `NotificationManager`, from `doInBackground`, off the UI thread. An `AsyncTask` can be executed
 * only once, so each post needs a new instance.
 */
package com.uc.browser;

import android.app.Notification;
import android.os.AsyncTask;

class updateDownloadProgress extends AsyncTask
{
  private Notification notification;
  private int id;
  final NotificationMgr manager;

  public updateDownloadProgress(NotificationMgr notificationMgr, int notificationId, Notification notification)
  {
	  manager = notificationMgr;
    id = notificationId;
    this.notification = notification;
  }

  protected Void notifyProgress(Void[] params)
  {
	manager.notificationManager.notify(this.id, this.notification);
    return null;
  }

  protected Object doInBackground(Object[] params)
  {
    return notifyProgress((Void[])params);
  }
}
