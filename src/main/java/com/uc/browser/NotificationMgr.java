package com.uc.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Keeps one Notification per download id, so progress updates reuse the same RemoteViews.
 */
public class NotificationMgr {
	NotificationManager notificationManager;
	private Context context;
	private PendingIntent contentIntent;
	private HashMap activeNotifications;
	
	public NotificationMgr(Context context, PendingIntent contentIntent) {
		activeNotifications = new HashMap();
		this.context = context;
		this.contentIntent = contentIntent;
		notificationManager = (NotificationManager) context.getSystemService("notification");
	}

	private String currentTimeText() {
		Calendar localCalendar = Calendar.getInstance();
		// Calendar fields 10, 12 and 9 are HOUR, MINUTE and AM_PM. For example, 21:45 gives "9:45
		// PM".
		int i = localCalendar.get(10);
		if (i == 0)
			i = 12;
		int j = localCalendar.get(12);
		String m = (j < 10 ? "0" : "") + j;
		if (localCalendar.get(9) == 0)
			return i + ":" + m + " AM";
		else
			return i + ":" + m + " PM";
	}

	public void updateProgress(int paramInt, String paramString, int paramInt2) {
		Notification n = (Notification) activeNotifications.get(paramInt);
		// A new progress notification starting at 0 is built when the id is unknown or its view
		// uses another layout, such as the completed one.
		if ((n == null) || ((n != null) && (n.contentView.getLayoutId() != R.layout.download_notification))) {
			n = new Notification();
			n.icon = android.R.drawable.stat_sys_download;
			RemoteViews localRemoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
			localRemoteViews.setTextViewText(R.id.notification_title, paramString);
			localRemoteViews.setProgressBar(R.id.notification_progress, 100, 0, false);
			n.contentView = localRemoteViews;
			n.contentIntent = contentIntent;
			new updateDownloadProgress(this, paramInt, n).execute(new Void[0]);
			activeNotifications.remove(paramInt);
			activeNotifications.put(paramInt, n);
		} else {
			// paramInt2 is a percentage, because the bar maximum is 100.
			n.contentView.setTextViewText(R.id.notification_percent, String.valueOf(paramInt2) + "%");
			n.contentView.setProgressBar(R.id.notification_progress, 100, paramInt2, false);
		}
		try {
			if (activeNotifications.containsKey(paramInt)) {
					new updateDownloadProgress(this, paramInt, n).execute(new Void[0]);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Removing the id here means the next updateProgress builds a fresh notification.
	 */
	public void cancel(int paramInt) {
		notificationManager.cancel(paramInt);
		activeNotifications.remove(paramInt);
	}

	public void completeNotification(int paramInt, String paramString) {
		// Swaps in the completed layout. Nothing is posted for an unknown id.
		Notification localNotification = (Notification) activeNotifications.get(paramInt);
		if (localNotification != null) {
			localNotification.icon = android.R.drawable.stat_sys_download_done;
			RemoteViews localRemoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification_done);
			localRemoteViews.setTextViewText(R.id.notification_title, paramString);
			localNotification.contentView = localRemoteViews;
			localRemoteViews.setTextViewText(R.id.notification_time, currentTimeText());
		}
		try {
			if (activeNotifications.containsKey(paramInt)) {
				notificationManager.notify(paramInt, localNotification);
			}
		} catch (Exception e) {

		}
	}

	public void cancelAll() {
		try {
			if (notificationManager != null)
				notificationManager.cancelAll();
			activeNotifications.clear();
		} catch (Exception e) {
		}
	}
}
