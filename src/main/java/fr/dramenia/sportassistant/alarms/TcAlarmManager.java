/*
 * Receives the alarm broadcast, posts a notification with the default notification sound and then
 * calls AlarmManagerHelper.setAlarms to schedule the next alarms. A wake lock is held from the
 * start of onReceive until the rescheduling returns, so the device stays awake while this runs.
 */
package fr.dramenia.sportassistant.alarms;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import fr.niobbu.trainingcreator.R;

/**
 * Class you need to handle the alarm. This will be called when an alarm is triggered
 *
 */
public class TcAlarmManager extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLocker.acquire(context);

		// Auto-cancel removes the notification once the user taps it.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("Time to do sport")
		.setContentText("Move your ass bitch!!!")
		.setAutoCancel(true);

		Intent resultIntent = new Intent();

		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						context,
						0,
						resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
						);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setSound(RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is fixed, so a new alarm replaces any earlier notification that is
		// still showing.
		mNotificationManager.notify(0, mBuilder.build());

		// Re-schedule the next pending alarms
		AlarmManagerHelper.setAlarms(context);

		// Released last, after the next alarms are scheduled, so the device does not sleep in the
		// middle of rescheduling.
		WakeLocker.release();

	}
}
