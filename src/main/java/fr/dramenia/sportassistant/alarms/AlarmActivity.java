/*
 * Offers one button that schedules a wake-up broadcast to TcAlarmManager ten seconds from now,
 * which shows its notification at that time.
 */
package fr.dramenia.sportassistant.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import fr.dramenia.sportassistant.MotherActivity;
import fr.niobbu.trainingcreator.R;

import java.util.GregorianCalendar;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_alarm)
public class AlarmActivity extends MotherActivity{

	@Click(R.id.btn_set_alarm) void onSetAlarmClicked(){
		setAlarm();
	}

	public void setAlarm() {
		Intent intentAlarm = new Intent(this, TcAlarmManager.class);
		// Request code 1 together with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so
		// tapping again replaces the pending alarm and does not add another.
		PendingIntent pintent = PendingIntent.getBroadcast(this, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; current time plus 10000 ms is ten
		// seconds from the tap.
		alarms.set( AlarmManager.RTC_WAKEUP, new GregorianCalendar().getTimeInMillis()+10000, pintent);

	}
}
