/*
 * Keeps a lazily created single instance that wraps the system NotificationManager obtained
 * through AppFiles.context. showNotification posts one auto-cancelling notification whose intent
 * reopens ActivityBrowser with marker extras, and handleIntent recognises those extras and
 * forwards the stored URL to ModelBrowser. Creating the instance clears all of the app's
 * notifications. If AppFiles.context is null when the instance is first built, notificationManager
 * stays null for good, and showing or cancelling does nothing.
 */
package com.uc.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.storage.AppFiles;

public class AppNotificationManager {

	public static final String KEY_INTENT_PARAM = "intent_param_key";
	public static final String NOTIFICATION_TYPE_APP = "app_notification";
	public static final String EXTRA_NOTIFICATION_URL = "app_notification_url";
	private static AppNotificationManager instance = null;
	private NotificationManager notificationManager;
	
	private AppNotificationManager() {
		initNotificationManager();
	}
	
	private void initNotificationManager() {
		if(AppFiles.context!=null) {
			notificationManager = (NotificationManager) AppFiles.context.getSystemService(Context.NOTIFICATION_SERVICE);
			cancelAll();
		}
	}
	
	public static AppNotificationManager getInstance() {
		if (instance == null) {
			instance = new AppNotificationManager();
		}
		return instance;
	}
	
	public void handleIntent(Intent intent) {
		// Launches from the recent-apps history are ignored, so reopening from history does not
		// replay a notification URL.
		if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)!=0) {
			return;
		}
		if (NOTIFICATION_TYPE_APP.equals(intent.getStringExtra(KEY_INTENT_PARAM))) {
			if(AppFiles.context!=null) {
				cancelAll();
				String url = intent.getStringExtra(EXTRA_NOTIFICATION_URL);
				// The URL, which may be null if the extra is absent, is passed to ModelBrowser
				// with arguments 39 and 2.
				ModelBrowser.getInstance().sendMessage(39, 2, url);
			}
		}
	}
	
	public void showNotification(String title, String msg, String url) {
		if(AppFiles.context!=null && notificationManager != null) {
			// The same id is cancelled before it is posted, so at most one such notification is
			// shown at a time.
			notificationManager.cancel(2130837504);
			Notification n = new Notification(R.drawable.message_notification_icon, title, System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent(AppFiles.context, ActivityBrowser.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(KEY_INTENT_PARAM, NOTIFICATION_TYPE_APP);
			intent.putExtra(EXTRA_NOTIFICATION_URL, url);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with this
			// request code, so a tap always delivers the newest URL.
			PendingIntent pintent = PendingIntent.getActivity(AppFiles.context, 2131361796, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(AppFiles.context, title, msg, pintent);
			// Any exception thrown while posting is swallowed and the notification is simply not
			// shown.
			try {
				notificationManager.notify(2130837504, n);
			} catch (Exception e) {
				// should catch, ignore
			}
		}
	}
	
	public void cancelAll() {
		try {
			if(notificationManager!=null) {
				notificationManager.cancelAll();
			}
		} catch(Exception e) {}
	}
	
	public void cancelNotification() {
		try {
			if(notificationManager!=null) {
				notificationManager.cancel(2130837504);
			}
		} catch(Exception e) {}
	}
}
