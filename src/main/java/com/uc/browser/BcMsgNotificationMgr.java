/*
 * Keeps a list of message ids and one notification with a custom RemoteViews layout that shows the
 * message count and the start of the current message's text. The notification is built on the
 * first addMessage, so setTicker and update must not run before that call. removeCurrentMessage
 * removes the current entry and returns its id, refreshing the notification or cancelling all
 * notifications once the list is empty.
 */
package com.uc.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.uc.app.AppEnvironment;
import com.uc.jcore.MessageStore;
import com.uc.browser2.StringUtil;

import java.util.ArrayList;

public class BcMsgNotificationMgr {
	private Context context;
	@SuppressWarnings("rawtypes")
	ArrayList messages;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent contentIntent;
	/**
	 * -1 while the list is empty; otherwise the index of the message shown in the notification.
	 */
	private int currentIndex = -1;

	public BcMsgNotificationMgr(Context context, PendingIntent pendingIntent) {
		this.context = context;
		this.contentIntent = pendingIntent;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		messages = new ArrayList();
	}

	public void setTicker(String ticker)
	{
		notification.tickerText = ticker;
	}

	@SuppressWarnings("unchecked")
	public void addMessage(int message)
	{
		if (notification == null)
		{
			notification = new Notification();
			RemoteViews rv = new RemoteViews(context.getPackageName(), 2130903127);
			notification.contentView = rv;
			notification.contentIntent = contentIntent;
			notification.icon = 2130837510;
			// Sound is added only when the "uc_pref_enable_sound" preference is exactly "1".
			String soundOn = AppEnvironment.getEnvironment().getPreferences().getString("uc_pref_enable_sound");
			if ("1".equals(soundOn))
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		// The index is taken before the add, so it points at the message just appended.
		currentIndex = messages.size();
		messages.add(message);
		setTicker(context.getResources().getString(2131362446));
		update();
	}

	public void close()
	{
		// Cancels every notification of the app, not only the id 0 used by update.
		notificationManager.cancelAll();
	}

	public int removeCurrentMessage()
	{
		int mtId = -1;
		if (currentIndex != -1)
		{
			// Returns the removed id, or -1 when the list was already empty.
			mtId = (Integer) messages.get(currentIndex);
			messages.remove(currentIndex);

			// After removing the last element the index steps back. For example, [5,7] at index 1
			// becomes [5] at index 0, and [5] at index 0 becomes [] at index -1, which leads to
			// close.
			if (currentIndex == messages.size())
			{
				currentIndex--;
			}

			if (messages.size() <= 0)
			{
				close();
			}
			else
			{
				update();
			}
		}
		return mtId;
	}

	public void update()
	{
		// The count is formatted into a resource string, and the current message's text is then
		// read from MessageStore.
		notification.contentView.setTextViewText(R.id.message_id, String.format(context.getResources().getString(2131362445), messages.size()));
		String msg = MessageStore.getInstance().getText((Integer) messages.get(currentIndex));
		String title=msg;
		if(StringUtil.isNotEmpty(msg))
		{
			// Text longer than 15 characters is cut to its first 15 for the title line; null or
			// empty text is passed through unchanged.
			if(msg.length()>15)
			{
				title=msg.substring(0, 15);
			}
		}
		notification.contentView.setTextViewText(R.id.msg_title, title);
		// Posting under fixed id 0 replaces the previous notification instead of adding a new one.
		notificationManager.notify(0, notification);
	}
}
