package fr.dramenia.sportassistant;

import android.util.Pair;

import com.activeandroid.Model;

import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Scheduling rules of the active program. A seance is planned on the days of its
 * {@link Seance#getArrayOfDays()} (Monday first), one week in (intervalWeek + 1) counted from the
 * week of the first date; a planned date is the start of its day and keys the InputSeance
 * (BeginDate) made when the seance is started.
 */
public class Constants {

	public enum PROGRAM_PROGRESSION {
		NO_SERIES_VALIDATED, SOME_SERIES_VALIDATED, ALL_SERIES_VALIDATED
	}

	/**
	 * The latest planned date already taken by an input seance, or the program start date if later.
	 */
	public static long getNextAvailableDate(List<InputSeance> inputSeances, long startProgramDate) {
		long date = startProgramDate;
		if (inputSeances != null) {
			for (InputSeance inputSeance : inputSeances) {
				date = Math.max(date, inputSeance.getBeginDate());
			}
		}
		return date;
	}

	/**
	 * The next count (planned date, Seance) pairs from the day of fromDate on; a slot is skipped
	 * when an input seance already holds it or lies on a later day.
	 */
	public static List<Pair<Long, Model>> getListOfNextSeances(List<InputSeance> inputSeances, List<Seance> seances, long fromDate, int count, int intervalWeek) {
		List<Pair<Long, Model>> list = new ArrayList<Pair<Long, Model>>();
		boolean hasDay = false;
		if (seances != null) {
			for (Seance seance : seances) {
				for (float day : seance.getArrayOfDays()) {
					hasDay |= day == 1;
				}
			}
		}
		Calendar day = startOfDay(fromDate);
		// days since the Monday of the first week
		int index = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		while (hasDay && list.size() < count) {
			if ((index / 7) % (intervalWeek + 1) == 0) {
				for (Seance seance : seances) {
					if (list.size() < count && seance.getArrayOfDays()[index % 7] == 1 && !isTaken(inputSeances, seance, day.getTimeInMillis())) {
						list.add(new Pair<Long, Model>(day.getTimeInMillis(), seance));
					}
				}
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
			index++;
		}
		return list;
	}

	/**
	 * Compares, exercise by exercise, the validated input series with the planned series.
	 */
	public static PROGRAM_PROGRESSION isInputSeanceFinish(InputSeance inputSeance) {
		boolean all = true;
		boolean some = false;
		for (Exercice exercice : DbManager.getListOfValidExerciceForInputSeance(inputSeance, inputSeance.getSeance().getListOfExercice(true), false)) {
			int validated = exercice.getListInputSerie().size();
			some |= validated > 0;
			all &= validated >= exercice.getListSerie().size();
		}
		return !some ? PROGRAM_PROGRESSION.NO_SERIES_VALIDATED
				: all ? PROGRAM_PROGRESSION.ALL_SERIES_VALIDATED : PROGRAM_PROGRESSION.SOME_SERIES_VALIDATED;
	}

	private static boolean isTaken(List<InputSeance> inputSeances, Seance seance, long day) {
		if (inputSeances != null) {
			for (InputSeance inputSeance : inputSeances) {
				long taken = startOfDay(inputSeance.getBeginDate()).getTimeInMillis();
				if (taken > day || (taken == day && inputSeance.getSeance() != null && seance.getId().equals(inputSeance.getSeance().getId()))) {
					return true;
				}
			}
		}
		return false;
	}

	private static Calendar startOfDay(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
