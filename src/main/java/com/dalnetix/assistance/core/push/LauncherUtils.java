/*
 * Static helpers for starting screens: getAppIntent makes an explicit intent for an activity
 * class, and generateNotification puts such an intent behind a status-bar notification.
 */
package com.dalnetix.assistance.core.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that open the application and shows push messages in the status bar.
 */
public class LauncherUtils {

	/**
	 * Every notification is posted under this one id, so a new push replaces the one still shown
	 * instead of adding a second.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * An intent that opens the given activity of the application.
	 */
	public static Intent getAppIntent(Context context, Class<?> activity) {
		return new Intent(context, activity);
	}

	/**
	 * Shows a status-bar notification with the application icon. Tapping it starts launchIntent;
	 * with a null launchIntent it only clears itself.
	 */
	public static void generateNotification(Context context, String title, String text, Intent launchIntent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (launchIntent != null) {
			// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and gives it
			// the extras of the newest intent.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
