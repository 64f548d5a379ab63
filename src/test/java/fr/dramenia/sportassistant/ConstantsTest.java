/*
 * Robolectric tests for the scheduling helpers in Constants. getListOfNextSeances and
 * getNextAvailableDate are checked to place seances on their chosen week days, in list order and
 * with a week interval. isInputSeanceFinish is checked to grade an input seance by how many of its
 * series are validated. Rows are saved through ActiveAndroid by seance(), and each expected slot
 * time comes from date(), a local midnight counted from a fixed first day.
 */
package fr.dramenia.sportassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.activeandroid.Model;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	@Test
	public void nextSeancesFallOnTheirDaysAfterTheTakenOnes() {
		// Day index 0 falls on day 6 and index 3 on day 2 in the expected slots, so a runs twice a
		// week and b once.
		Seance a = seance(1, 0, 0, 1, 0, 0, 0);
		Seance b = seance(1, 0, 0, 0, 0, 0, 0);
		List<Seance> program = Arrays.asList(a, b);
		// Wednesday 1 January 2025, in the afternoon
		long start = date(1) + 15 * 3600 * 1000L;

		// Expected: day 2 for a, day 6 for a then b in list order, and day 9 for a. The start day
		// itself has no chosen seance.
		List<Pair<Long, Model>> next = Constants.getListOfNextSeances(null, program, Constants.getNextAvailableDate(null, start), 4, 0);
		assertSlot(next.get(0), 2, a);
		assertSlot(next.get(1), 6, a);
		assertSlot(next.get(2), 6, b);
		assertSlot(next.get(3), 9, a);
		assertEquals(4, next.size());

		// Monday's seance A is started: the plan goes on from Monday with B.
		InputSeance done = new InputSeance();
		// a is marked as begun on day 6. The expected list then starts at day 6 with b: the day-2
		// slot is gone and a is not offered again that day.
		done.setSeance(a);
		done.setBeginDate(date(6));
		List<InputSeance> taken = Collections.singletonList(done);
		next = Constants.getListOfNextSeances(taken, program, Constants.getNextAvailableDate(taken, start), 2, 0);
		assertSlot(next.get(0), 6, b);
		assertSlot(next.get(1), 9, a);
	}

	@Test
	public void weekIntervalKeepsOneWeekInN() {
		Seance monday = seance(1, 0, 0, 0, 0, 0, 0);
		// Monday 30 December 2024, every 2 weeks
		List<Pair<Long, Model>> next = Constants.getListOfNextSeances(null, Arrays.asList(monday), date(-1), 3, 1);
		// With the last argument at 1, the expected slots are 14 days apart: day -1, 13 and 27.
		// The third argument asks for three slots.
		assertSlot(next.get(0), -1, monday);
		assertSlot(next.get(1), 13, monday);
		assertSlot(next.get(2), 27, monday);

		// A seance with no chosen day gives an empty list, not a list of three.
		assertTrue(Constants.getListOfNextSeances(null, Arrays.asList(seance(0, 0, 0, 0, 0, 0, 0)), date(1), 3, 0).isEmpty());
	}

	@Test
	public void inputSeanceIsFinishedWhenEverySerieIsValidated() {
		Seance seance = seance(1, 0, 0, 0, 0, 0, 0);
		Exercice exercice = new Exercice();
		exercice.setSeance(seance);
		exercice.save();
		InputSeance inputSeance = new InputSeance();
		inputSeance.setSeance(seance);
		inputSeance.save();
		// An exercise with no series yet counts as nothing validated.
		assertEquals(Constants.PROGRAM_PROGRESSION.NO_SERIES_VALIDATED, Constants.isInputSeanceFinish(inputSeance));

		Serie[] series = {new Serie(), new Serie()};
		for (Serie serie : series) {
			serie.setExercise(exercice);
			serie.save();
		}
		for (Serie serie : series) {
			InputSerie inputSerie = new InputSerie();
			inputSerie.setSerie(serie);
			inputSerie.setExercise(exercice);
			inputSerie.setInputSeance(inputSeance);
			inputSerie.setValidated(true);
			inputSerie.save();
			// With two series, validating the first gives SOME_SERIES_VALIDATED and validating the
			// second gives ALL_SERIES_VALIDATED.
			assertEquals(serie == series[0] ? Constants.PROGRAM_PROGRESSION.SOME_SERIES_VALIDATED : Constants.PROGRAM_PROGRESSION.ALL_SERIES_VALIDATED,
					Constants.isInputSeanceFinish(inputSeance));
		}
	}

	private static Seance seance(float... days) {
		Seance seance = new Seance();
		seance.setArrayOfDays(days);
		// Saved so that getId() is set, as the Constants queries need.
		seance.save();
		return seance;
	}

	/** Midnight of the given day of January 2025 (-1 = 30 December 2024). */
	private static long date(int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field, including the hour, so only the year, month and day set
		// below count and the result is exactly midnight.
		calendar.clear();
		calendar.set(2025, Calendar.JANUARY, 1);
		// Day n adds n - 1 days, so date(6) is five days after date(1); -1 goes two days back from
		// day 1.
		calendar.add(Calendar.DAY_OF_MONTH, day == -1 ? -2 : day - 1);
		return calendar.getTimeInMillis();
	}

	private static void assertSlot(Pair<Long, Model> slot, int day, Seance seance) {
		assertEquals(date(day), (long) slot.first);
		// assertSame checks identity, so the slot must hold the very Seance object passed in, not
		// a copy loaded again.
		assertSame(seance, slot.second);
	}
}
