/*
 * Checks the alarm feature from the list screen down to the alarm manager. The first test creates
 * an alarm through the list and details activities, checks the saved row and the scheduled trigger
 * time, then toggles it off and on from the list row and deletes it through a confirmation dialog.
 * The second test saves two alarms directly and calls the receiver's onReceive, then checks the
 * notification, the wake lock and the next scheduled alarm. Both read the scheduled alarms through
 * alarms().
 */
package fr.dramenia.sportassistant.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activeandroid.ActiveAndroid;

import fr.dramenia.sportassistant.datamanager.basetypes.alarm.AlarmModel;
import fr.niobbu.trainingcreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	@Test
	public void createListDisableAndDeleteAnAlarm() {
		// The controller is kept so the list can be paused and resumed later, which reloads its
		// rows after the save.
		ActivityController<AlarmListActivity_> listController = Robolectric.buildActivity(AlarmListActivity_.class).setup();
		AlarmListActivity list = listController.get();
		ListView listView = (ListView) list.findViewById(R.id.list);
		// Clicking row 0 on the empty list starts the details activity; its intent is captured and
		// replayed below.
		listView.getAdapter().getView(0, null, listView).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();

		// The details activity is built from the captured intent: 07:30, weekly on Monday and
		// Thursday.
		AlarmDetailsActivity details = Robolectric.buildActivity(AlarmDetailsActivity_.class, intent).setup().get();
		((TimePicker) details.findViewById(R.id.alarm_details_time_picker)).setCurrentHour(7);
		((TimePicker) details.findViewById(R.id.alarm_details_time_picker)).setCurrentMinute(30);
		((TextView) details.findViewById(R.id.alarm_details_name)).setText("Legs");
		((Switch) details.findViewById(R.id.alarm_details_repeat_weekly)).setChecked(true);
		((Switch) details.findViewById(R.id.alarm_details_repeat_monday)).setChecked(true);
		((Switch) details.findViewById(R.id.alarm_details_repeat_thursday)).setChecked(true);
		// Tapping the ringtone row must start the system ringtone picker; the result is then faked
		// with a chosen tone URI.
		details.findViewById(R.id.alarm_ringtone_container).performClick();
		Intent picker = shadowOf(details).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// The picked tone is one the media player can open.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		// The picked URI is delivered as if the picker returned RESULT_OK.
		shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// Saving finishes the activity and writes the alarm row read back below.
		shadowOf(details).clickMenuItem(R.id.menu_alarm_detail_save);
		assertTrue(details.isFinishing());

		// The list holds only this alarm, so index 0 is the one just saved.
		AlarmModel alarm = AlarmDBHelper.getAlarms().get(0);
		assertEquals("Legs", alarm.name);
		assertEquals(tone.toString(), alarm.alarmTone);
		assertTrue(alarm.isEnabled && alarm.repeatWeekly && alarm.getRepeatingDay(AlarmModel.THURSDAY));
		Calendar next = Calendar.getInstance();
		// The next trigger must fall at 07:30 on one of the two chosen weekdays, whatever day the
		// test runs on.
		next.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, next.get(Calendar.MINUTE));
		int day = next.get(Calendar.DAY_OF_WEEK);
		assertTrue(day == Calendar.MONDAY || day == Calendar.THURSDAY);

		// Pausing and resuming reloads the adapter so row 0 now shows the saved alarm, with the
		// time printed as two-digit hours and minutes.
		listController.pause().resume();
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("Legs", ((TextView) row.findViewById(R.id.alarm_item_name)).getText().toString());
		assertEquals("07:30", ((TextView) row.findViewById(R.id.alarm_item_time)).getText().toString());
		// Switched off then on, from rows loaded anew as after a restart: the days are kept and it rings again.
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
		// Turning it off must persist isEnabled = false and cancel every scheduled alarm.
		row.findViewById(R.id.alarm_item_toggle).performClick();
		assertFalse(AlarmDBHelper.getAlarm(alarm.getId()).isEnabled);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		// Turning it back on schedules exactly one alarm again, which needs the repeat days to
		// have survived the reload.
		row.findViewById(R.id.alarm_item_toggle).performClick();
		assertEquals(1, alarms().getScheduledAlarms().size());

		// A long press asks for confirmation; the positive button confirms the delete.
		row.performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper so the delete and list refresh finish before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertTrue(AlarmDBHelper.getAlarms().isEmpty());
		// The adapter still reports one row once the only alarm is gone.
		assertEquals(1, listView.getAdapter().getCount());
	}

	@Test
	public void firedAlarmNotifiesAndSchedulesTheNextDay() {
		// The receiver is called directly with the application context rather than through a
		// broadcast.
		Context ctx = RuntimeEnvironment.getApplication();
		AlarmModel alarm = new AlarmModel();
		alarm.isEnabled = true;
		alarm.repeatWeekly = true;
		alarm.setRepeatingDay(AlarmModel.SUNDAY, true);
		alarm.setRepeatingDay(AlarmModel.SATURDAY, true);
		// Weekly on Sunday and Saturday: after firing it must be rescheduled on one of those days.
		AlarmDBHelper.createOrUpdateAlarm(alarm);
		// Not weekly and no day left this week: never scheduled.
		AlarmModel once = new AlarmModel();
		once.isEnabled = true;
		once.setRepeatingDay(AlarmModel.SUNDAY, true);
		AlarmDBHelper.createOrUpdateAlarm(once);

		// One firing handles every stored alarm: it raises the notification, releases its wake
		// lock and schedules what comes next.
		new TcAlarmManager().onReceive(ctx, new Intent(ctx, TcAlarmManager.class));

		// Exactly one notification is expected even though two alarms are enabled.
		List<Notification> notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals("Time to do sport", shadowOf(notifications.get(0)).getContentTitle().toString());
		// The wake lock taken for the firing must be released by the time onReceive returns.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Only the weekly alarm is rescheduled, so one entry is expected.
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
		int day = next.get(Calendar.DAY_OF_WEEK);
		// The trigger must be on a chosen weekend day and strictly in the future, so it is not
		// re-armed for the moment already past.
		assertTrue(day == Calendar.SUNDAY || day == Calendar.SATURDAY);
		assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
	}

	/**
	 * Shadow of the application's AlarmManager, giving access to the alarms scheduled during the
	 * test.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}
}
