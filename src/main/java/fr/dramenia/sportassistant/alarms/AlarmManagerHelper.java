package fr.dramenia.sportassistant.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import fr.dramenia.sportassistant.datamanager.basetypes.alarm.AlarmModel;

import java.util.Calendar;

/**
 * Schedules each enabled alarm once, at its next chosen weekday and time, as a broadcast to
 * TcAlarmManager, which calls setAlarms again when it rings.
 */
public class AlarmManagerHelper {

	public static void setAlarms(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (AlarmModel alarm : AlarmDBHelper.getAlarms()) {
			if (alarm.isEnabled) {
				long time = getNextTime(alarm, System.currentTimeMillis());
				if (time > 0) {
					alarmManager.set(AlarmManager.RTC_WAKEUP, time, createPendingIntent(context, alarm));
				}
			}
		}
	}

	public static void cancelAlarms(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (AlarmModel alarm : AlarmDBHelper.getAlarms()) {
			alarmManager.cancel(createPendingIntent(context, alarm));
		}
	}

	private static PendingIntent createPendingIntent(Context context, AlarmModel alarm) {
		Intent intent = new Intent(context, TcAlarmManager.class);
		return PendingIntent.getBroadcast(context, alarm.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * The first chosen day (0 = Sunday) at the alarm's time later than now; without the weekly
	 * repeat only the days left in this week, up to Saturday, count. -1 when there is none.
	 */
	private static long getNextTime(AlarmModel alarm, long now) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, alarm.timeHour);
		calendar.set(Calendar.MINUTE, alarm.timeMinute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int today = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i <= 7; i++) {
			if (alarm.getRepeatingDay((today + i) % 7) && calendar.getTimeInMillis() > now) {
				return calendar.getTimeInMillis();
			}
			if (!alarm.repeatWeekly && today + i >= AlarmModel.SATURDAY) {
				break;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return -1;
	}
}
