/*
 * Runs the watch-facing service end to end against the test database. One program is built with a
 * seance, a squat exercise, two series and an active input program, then the service is started
 * and sent the watch's requests in turn. Each request goes through ask, which passes a
 * MessageEvent to onMessageReceived and polls the data layer until the map under the reply path
 * changes. The replies are checked for the next-training summary, the exercise list and the series
 * detail, then again for the continue flag once the seance has a real begin date.
 */
package fr.dramenia.sportassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.utils.ConstantsWearable;
import fr.dramenia.sportassistant.utils.WearableDBManager_;
import fr.niobbu.trainingcreator.R;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WearableTest {

	/**
	 * Set only after the rows are saved; ask reads it, so ask must not run before the setup step
	 * assigns it.
	 */
	private WearableService service;

	@Test
	public void watchGetsNextSeanceItsExercisesAndSeriesFromTheDatabase() throws Exception {
		// The RM of 100 makes each series percentage equal its weight in kilograms, so 80 % and 70
		// % come back as 80.0 and 70.0.
		ExerciceMuscu squat = new ExerciceMuscu();
		squat.setName("Squat");
		squat.setSubcategory("Quadriceps");
		squat.setRm(100);
		squat.save();
		Program program = new Program();
		program.save();
		Seance seance = new Seance();
		seance.setName("Legs");
		seance.setProgram(program);
		// All seven day slots are set to 1.
		seance.setArrayOfDays(new float[]{1, 1, 1, 1, 1, 1, 1});
		seance.save();
		Exercice exercice = new Exercice();
		exercice.setSeance(seance);
		exercice.setExerciceMuscu(squat);
		exercice.save();
		// Two series are added, which the exercise list reports as "2" followed by the series
		// label.
		serie(exercice, 80, 10, 90);
		serie(exercice, 70, 12, 60);
		InputProgram inputProgram = new InputProgram();
		inputProgram.setProgram(program);
		inputProgram.setActive(true);
		inputProgram.save();
		// The service starts only after every row is saved, so it is created against a complete
		// database.
		service = Robolectric.setupService(WearableService_.class);
		// Stores the current time as the program start date.
		new SettingsSharedPrefence_(service).startProgramDate().put(System.currentTimeMillis());

		// Before any input seance has a real begin date, the reply has no error and the continue
		// flag is false.
		DataMap next = ask(ConstantsWearable.ACTION_ASK_FOR_NEXT_TRAINING, ConstantsWearable.ACTION_GET_FOR_NEXT_TRAINING);
		assertFalse(next.getBoolean(ConstantsWearable.EXTRA_TRAINING_ERROR));
		assertEquals("Legs", next.getString(ConstantsWearable.EXTRA_TRAINING_NAME));
		// One Exercice row in the seance gives the singular "1 exercise"; the types field carries
		// the squat's subcategory.
		assertEquals("1 exercise", next.getString(ConstantsWearable.EXTRA_TRAINING_EXERCISES));
		assertEquals("Quadriceps", next.getString(ConstantsWearable.EXTRA_TRAINING_TYPES));
		assertFalse(next.getBoolean(ConstantsWearable.EXTRA_CONTINUE));

		DataMap list = ask(ConstantsWearable.ACTION_ASK_FOR_LIST_EXERCISE, ConstantsWearable.ACTION_GET_FOR_LIST_EXERCISE);
		// Exercise ids travel as strings, hence the empty-string concatenation with the row id.
		assertArrayEquals(new String[]{"" + exercice.getId()}, list.getStringArray(ConstantsWearable.EXTRA_LIST_EXERCISES_ID));
		assertArrayEquals(new String[]{"Squat"}, list.getStringArray(ConstantsWearable.EXTRA_LIST_EXERCISES_NAME));
		assertArrayEquals(new String[]{"2 " + service.getString(R.string.series_wearable)}, list.getStringArray(ConstantsWearable.EXTRA_LIST_EXERCISES_NB_EXERCISE));

		// The dashboard drops the still unstarted input seance before the watch asks for the series.
		WearableDBManager_.getInstance_(service).clearUselessInputSeance(inputProgram.getInputSeances());
		// The exercise id is appended to the request path after a slash, and the reply comes back
		// on a separate fixed path.
		DataMap series = ask(ConstantsWearable.ACTION_ASK_FOR_EXERCISE + "/" + exercice.getId(), ConstantsWearable.ACTION_GET_FOR_EXERCISE);
		// Weights, repetitions and rest times are parallel string arrays in series order, with
		// weights printed as floats.
		assertArrayEquals(new String[]{"80.0", "70.0"}, series.getStringArray(ConstantsWearable.EXTRA_EXERCISE_WEIGHT));
		assertArrayEquals(new String[]{"10", "12"}, series.getStringArray(ConstantsWearable.EXTRA_EXERCISE_NBREPS));
		assertArrayEquals(new String[]{"90", "60"}, series.getStringArray(ConstantsWearable.EXTRA_EXERCISE_RECUP));

		// Once the seance is started, the watch is offered to continue it.
		InputSeance started = new Select().from(InputSeance.class).executeSingle();
		// executeSingle returns the first InputSeance row; giving it a real begin date is what
		// turns the next continue flag from false to true.
		started.setRealBeginDate(System.currentTimeMillis());
		started.save();
		next = ask(ConstantsWearable.ACTION_ASK_FOR_NEXT_TRAINING, ConstantsWearable.ACTION_GET_FOR_NEXT_TRAINING);
		assertEquals("Legs", next.getString(ConstantsWearable.EXTRA_TRAINING_NAME));
		assertTrue(next.getBoolean(ConstantsWearable.EXTRA_CONTINUE));
	}

	/**
	 * Saves one series for the exercise with its RM percentage, repetition count and rest time.
	 */
	private void serie(Exercice exercice, float pourcentRM, int reps, long rest) {
		Serie serie = new Serie();
		serie.setExercise(exercice);
		serie.setPourcentRM(pourcentRM);
		serie.setNbReps(reps);
		serie.setRecuperation(rest);
		serie.save();
	}

	/** Sends a message as the watch does and waits for the service's reply on the data layer. */
	private DataMap ask(String path, String replyPath) throws InterruptedException {
		// Kept by reference so the loop can tell a fresh reply from the map already stored under
		// the same path.
		DataMap before = Wearable.DataApi.getDataMap(replyPath);
		// The service sees the request exactly as a watch message, with only its path set.
		service.onMessageReceived(new MessageEvent(path));
		// Waits at most 800 × 25 ms = 20 s, stopping early as soon as the stored map is no longer
		// the same object as before.
		for (int i = 0; i < 800 && Wearable.DataApi.getDataMap(replyPath) == before; i++) {
			Thread.sleep(25);
		}
		// On timeout this returns the old map unchanged, so a missing reply shows up as a failed
		// assertion in the caller.
		return Wearable.DataApi.getDataMap(replyPath);
	}
}
