/*
 * Holds a birth date for the profile screens as a year, a zero-based month and a day. These are
 * filled from a stored timestamp or from a picker, and turned back into a timestamp or a
 * DD/MM/YYYY label. Each field uses -1 for unknown, and both conversions need all three fields
 * set.
 */
package fr.dramenia.sportassistant.profil;

import android.widget.TextView;

import fr.dramenia.sportassistant.MotherActivity;

import java.util.Calendar;

public abstract class ProfilMotherActivity extends MotherActivity {

	/**
	 * -1 means unset.
	 */
	private int startYear = -1;
	private int startMonth = -1;
	private int startDay = -1;

	protected void fillBirthDayVariables(long timestamp) {
		// A -1 timestamp changes nothing, so earlier values stay.
		if (timestamp != -1l) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timestamp);

			startYear = cal.get(Calendar.YEAR);
			startMonth = cal.get(Calendar.MONTH);
			startDay = cal.get(Calendar.DAY_OF_MONTH);
		}
	}

	protected void updateBirthDayVariables(int year, int month, int day) {
		startYear = year;
		startMonth = month;
		startDay = day;
	}

	protected long getBirthDayTimeStamp() {
		long birth = -1;

		if (startYear != -1 && startMonth != -1 && startDay != -1) {
			// Starts from the current instant and replaces only the date, so the result keeps the
			// time of day of the call.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, startYear);
			c.set(Calendar.MONTH, startMonth);
			c.set(Calendar.DAY_OF_MONTH, startDay);

			birth = c.getTimeInMillis();
		}

		return birth;
	}

	protected void writeDate(TextView text) {
		if (startYear != -1 && startMonth != -1 && startDay != -1) {
			// Pads day and month to two digits and shifts the zero-based month; day 5, month 0,
			// year 1990 gives "05/01/1990".
			text.setText(((startDay < 10) ? "0" : "") + startDay + "/"
					+ ((startMonth + 1 < 10) ? "0" : "") + (startMonth + 1)
					+ "/" + startYear);
		} else {
			text.setText("DD/MM/YYYY");
		}
	}

	public int getStartYear() {
		return startYear;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public int getStartDay() {
		return startDay;
	}
}
