/*
 * Stores and loads AlarmModel rows through ActiveAndroid queries. The seven per-day repeat flags
 * are written to repeatingDaysStore as one comma-joined string before each save and parsed back
 * after each load.
 */
package fr.dramenia.sportassistant.alarms;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.datamanager.basetypes.alarm.AlarmModel;

import java.util.ArrayList;
import java.util.List;

public class AlarmDBHelper {

	/**
	 * Returns -1 for a null model, otherwise the value from save().
	 */
	public static long createOrUpdateAlarm(AlarmModel alarmModel) {
		long result = -1;
		if (alarmModel != null) {
			alarmModel = populateContent(alarmModel);
			result = alarmModel.save();
		}
		return result;
	}

	/**
	 * Writes all seven flags, each followed by a comma, for example
	 * "true,false,false,false,false,false,true,".
	 */
	private static AlarmModel populateContent(AlarmModel alarmModel) {
		String repeatingDays = "";
		for (int i = 0; i < 7; i++) {
			repeatingDays += alarmModel.getRepeatingDay(i) + ",";
		}
		alarmModel.repeatingDaysStore = repeatingDays;
		return alarmModel;
	}

	/**
	 * A null query result becomes an empty list, so callers can iterate it without a check.
	 */
	public static List<AlarmModel> getAlarms() {
		List<AlarmModel> list = new Select().from(AlarmModel.class).execute();
		if (list != null) {
			for (AlarmModel model : list) {
				readRepeatingDays(model);
			}
		} else {
			list = new ArrayList<AlarmModel>();
		}
		return list;
	}

	public static void deleteAlarm(long id) {
		new Delete().from(AlarmModel.class).where("id = ?", id)
				.executeSingle();
	}

	public static AlarmModel getAlarm(long id) {
		AlarmModel model = new Select().from(AlarmModel.class).where("id = ?", id)
				.executeSingle();
		if (model != null) {
			readRepeatingDays(model);
		}
		return model;
	}

	/**
	 * Sets the seven day flags back from repeatingDaysStore.
	 */
	private static void readRepeatingDays(AlarmModel model) {
		// String.split drops the trailing empty entry left by the final comma, so a stored string
		// gives seven elements. Any element other than "false" sets that day's flag.
		String[] days = model.repeatingDaysStore.split(",");
		for (int i = 0; i < days.length; i++) {
			model.setRepeatingDay(i, !days[i].equals("false"));
		}
	}
}
