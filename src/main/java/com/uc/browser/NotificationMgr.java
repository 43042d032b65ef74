/*
 * Manages download notifications keyed by an int id, keeping each posted `Notification` in
 * `activeNotifications`. The first `updateProgress` for an id builds a progress notification, and
 * so does a call whose stored one uses another layout. It is posted through an
 * `updateDownloadProgress` task, and later calls refresh the percent text and bar.
 * `completeNotification` swaps in the finished layout with the current time and posts it directly.
 * `cancel` and `cancelAll` remove entries from both the system and the map.
 */
package com.uc.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.HashMap;

public class NotificationMgr {
	NotificationManager notificationManager;
	private Context context;
	private PendingIntent contentIntent;
	/**
	 * Keys are boxed `Integer` ids; the values are the notifications last built for them.
	 */
	private HashMap activeNotifications;
	
	public NotificationMgr(Context context, PendingIntent contentIntent) {
		activeNotifications = new HashMap();
		this.context = context;
		this.contentIntent = contentIntent;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * `Calendar.HOUR` runs from 0 to 11, so 0 is shown as 12; minutes are padded to two digits.
	 */
	private String currentTimeText() {
		Calendar calendar = Calendar.getInstance();
		// For example, 21:45 gives "9:45 PM".
		int hour = calendar.get(Calendar.HOUR);
		if (hour == 0)
			hour = 12;
		int minute = calendar.get(Calendar.MINUTE);
		String minuteText = (minute < 10 ? "0" : "") + minute;
		if (calendar.get(Calendar.AM_PM) == Calendar.AM)
			return hour + ":" + minuteText + " AM";
		else
			return hour + ":" + minuteText + " PM";
	}

	/**
	 * A notification is rebuilt when none is stored for the id, or when the stored one uses
	 * another layout, as after `completeNotification`; the id then starts again at a 0% bar. The
	 * percent text is only set on updates, not on creation.
	 */
	public void updateProgress(int id, String title, int percent) {
		Notification n = (Notification) activeNotifications.get(id);
		if ((n == null) || ((n != null) && (n.contentView.getLayoutId() != R.layout.download_notification))) {
			n = new Notification();
			n.icon = android.R.drawable.stat_sys_download;
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download_notification);
			views.setTextViewText(R.id.notification_title, title);
			views.setProgressBar(R.id.notification_progress, 100, 0, false);
			n.contentView = views;
			n.contentIntent = contentIntent;
			new updateDownloadProgress(this, id, n).execute(new Void[0]);
			activeNotifications.remove(id);
			activeNotifications.put(id, n);
		} else {
			// percent fills the bar directly, because its maximum is 100.
			n.contentView.setTextViewText(R.id.notification_percent, String.valueOf(percent) + "%");
			n.contentView.setProgressBar(R.id.notification_progress, 100, percent, false);
		}
		// Posting goes through an `AsyncTask`, and any exception from starting it is swallowed.
		try {
			if (activeNotifications.containsKey(id)) {
					new updateDownloadProgress(this, id, n).execute(new Void[0]);
			}
		} catch (Exception e) {

		}
	}

	public void cancel(int id) {
		notificationManager.cancel(id);
		activeNotifications.remove(id);
	}

	/**
	 * For an unknown id nothing is posted, because the map has no key for it. A known id keeps its
	 * entry, now holding the finished layout.
	 */
	public void completeNotification(int id, String title) {
		Notification notification = (Notification) activeNotifications.get(id);
		if (notification != null) {
			notification.icon = android.R.drawable.stat_sys_download_done;
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download_notification_done);
			views.setTextViewText(R.id.notification_title, title);
			notification.contentView = views;
			views.setTextViewText(R.id.notification_time, currentTimeText());
		}
		try {
			if (activeNotifications.containsKey(id)) {
				notificationManager.notify(id, notification);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Clears the map even when no system manager is available; any exception is swallowed.
	 */
	public void cancelAll() {
		try {
			if (notificationManager != null)
				notificationManager.cancelAll();
			activeNotifications.clear();
		} catch (Exception e) {
		}
	}
}
