/*
 * Robolectric tests that open the DashBoard_ activity and check its list rows, what their clicks
 * start and the preferences they change. setUp makes background tasks run at once on the calling
 * thread, and dashboard() idles the main looper after setup, so loading and the UI updates it
 * posts have run before rows are read. activeLegsEveryDay builds the shared fixture of one active
 * program; the rate-card test instead reaches the dashboard through the splash screen's intent.
 */
package fr.dramenia.sportassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.training.input.InputSeanceActivity_;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

	private SettingsSharedPrefence_ prefs;
	private InputProgram active;

	@Before
	public void setUp() {
		// Runnable::run runs each background task at once, so it finishes before the call that
		// started it returns.
		BackgroundExecutor.setExecutor(Runnable::run);
		// Values written through this object are what the activity reads, so each test sets up its
		// case here before opening the dashboard.
		prefs = new SettingsSharedPrefence_(RuntimeEnvironment.getApplication());
	}

	private ListView dashboard(Intent intent) {
		// setup() takes the activity through create, start, resume and visible; idling the looper
		// then runs any work it posted.
		DashBoard_ dash = Robolectric.buildActivity(DashBoard_.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) dash.findViewById(R.id.list);
	}

	/** An active program whose seance "Legs" falls on every day, started today as the activation does. */
	private Seance activeLegsEveryDay() {
		Program program = new Program();
		program.setName("Split");
		program.save();
		Seance seance = new Seance();
		seance.setName("Legs");
		seance.setProgram(program);
		// All seven days are chosen so a seance is due today whatever weekday the test runs on.
		seance.setArrayOfDays(new float[]{1, 1, 1, 1, 1, 1, 1});
		seance.save();
		active = new InputProgram();
		active.setActive(true);
		active.setProgram(program);
		active.save();
		// Setting the start to now makes the first seance fall on the current day.
		prefs.startProgramDate().put(System.currentTimeMillis());
		// The launch counter is kept low here, unlike the 5 used in the rate-card test.
		prefs.numberOfApplicationAccess().put(1);
		return seance;
	}

	@Test
	public void listsTheNextSeancesOfTheActiveProgramUnderTheIntroAndStartsOne() {
		ExerciceMuscu squat = new ExerciceMuscu();
		squat.setName("Squat");
		squat.setSubcategory("Quadriceps");
		squat.save();
		Seance seance = activeLegsEveryDay();
		Exercice exercice = new Exercice();
		exercice.setSeance(seance);
		exercice.setExerciceMuscu(squat);
		exercice.save();

		ListView list = dashboard(null);
		// Three children: the intro card at 0, then two seance rows.
		assertEquals(3, list.getChildCount());
		assertTrue(prefs.drawIntro().get());
		View first = list.getChildAt(1);
		assertEquals("Legs", ((TextView) first.findViewById(R.id.centertitle)).getText().toString());
		// The subtitle gives the exercise count, then the subcategories in parentheses; Squat was
		// saved with Quadriceps.
		assertEquals("1 exercise - (Quadriceps)", ((TextView) first.findViewById(R.id.subtitle)).getText().toString());
		// the second seance waits for the first one
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.rightitle).getVisibility());

		TextView start = (TextView) first.findViewById(R.id.rightitle);
		assertEquals("Start", start.getText().toString());
		start.performClick();
		// Clicking Start opens InputSeanceActivity_ with the seance id, the input program id, the
		// previous seance id and the start date as extras.
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(InputSeanceActivity_.class.getName(), intent.getComponent().getClassName());
		assertEquals(seance.getId(), intent.getSerializableExtra("EXTRA_SEANCE_ID"));
		assertEquals(active.getId(), intent.getSerializableExtra("EXTRA_INPUT_PROG_ID"));
		// -1 stands for no earlier seance, since none has been taken yet.
		assertEquals(-1L, intent.getSerializableExtra("EXTRA_PREVIOUS_SEANCE_ID"));
		// The start date must lie within a day of now, because the program started today.
		assertTrue(System.currentTimeMillis() - intent.getLongExtra("EXTRA_SEANCE_START_DATE", 0) < 24 * 3600 * 1000L);

		// Clicking the intro card turns drawIntro off and drops the adapter count from three to
		// two.
		list.getChildAt(0).performClick();
		assertFalse(prefs.drawIntro().get());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void rateCardOnTheSixthLaunch() {
		// Five earlier launches with remind-me-later already set.
		prefs.numberOfApplicationAccess().put(5);
		prefs.remindMeLaterCheck().put(true);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity_.class).setup().get();
		// Advancing the main looper by seven seconds lets the splash start its next activity, and
		// that intent then opens the dashboard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		ListView list = dashboard(shadowOf(splash).getNextStartedActivity());

		// remind_me keeps the flag set and removes the card, both from this list and from a
		// dashboard opened afterwards.
		list.getChildAt(0).findViewById(R.id.remind_me).performClick();
		assertTrue(prefs.remindMeLaterCheck().get());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, dashboard(null).getAdapter().getCount());

		// With the flag cleared the card shows again. rate opens the store page of the package and
		// turns allowToDrawRateMe off, so a new dashboard has no card.
		prefs.remindMeLaterCheck().put(false);
		list = dashboard(null);
		list.getChildAt(0).findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=fr.niobbu.trainingcreator", shadowOf((Activity) list.getContext()).getNextStartedActivity().getDataString());
		assertFalse(prefs.allowToDrawRateMe().get());
		assertEquals(0, dashboard(null).getAdapter().getCount());

		// hide also turns allowToDrawRateMe off.
		prefs.allowToDrawRateMe().put(true);
		dashboard(null).getChildAt(0).findViewById(R.id.hide).performClick();
		assertFalse(prefs.allowToDrawRateMe().get());
	}

	@Test
	public void aRecycledRowStillOffersToContinueTheSeanceInProgress() {
		Seance seance = activeLegsEveryDay();
		InputSeance started = new InputSeance();
		started.setSeance(seance);
		started.setInputProgram(active);
		// Begin and real begin dates set to now make this seance one already in progress.
		started.setBeginDate(System.currentTimeMillis());
		started.setRealBeginDate(System.currentTimeMillis());
		started.save();

		ListView list = dashboard(null);
		// intro, the seance in progress, then the next ones that wait for it
		View waiting = list.getChildAt(2);
		// The seance that follows the one in progress shows no action button.
		assertEquals(View.GONE, waiting.findViewById(R.id.rightitle).getVisibility());
		// scrolling hands the waiting row's view to the seance in progress
		View row = list.getAdapter().getView(1, waiting, list);
		// Passing the waiting row as the convert view checks that getView restores what that row
		// hid: the text becomes Continue and both the button and the separator are visible again.
		assertEquals("Continue", ((TextView) row.findViewById(R.id.rightitle)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.rightitle).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.separator).getVisibility());
	}
}
