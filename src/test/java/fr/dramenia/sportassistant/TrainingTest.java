/*
 * Robolectric tests over the training flow: activating programs from the list, the active
 * program's calendar, opening a seance, logging sets and ending a seance, all backed by
 * ActiveAndroid records. Before each test, setUp seeds a profile, a program named Push with a
 * daily seance of two bench sets, an active InputProgram and a start date two days back. The
 * seeded records are kept in static fields. The program factory reassigns the seance and bench
 * fields on every call, so helpers such as yesterday act on whichever program was created last.
 * Each test reaches a screen through open, which also idles the looper, and then checks database
 * rows, started intents and row views.
 */
package fr.dramenia.sportassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.history.HistorySeanceActivity_;
import fr.dramenia.sportassistant.training.input.ChronoActivity;
import fr.dramenia.sportassistant.training.input.ChronoActivity_;
import fr.dramenia.sportassistant.training.input.InputSeanceActivity;
import fr.dramenia.sportassistant.training.input.InputSeanceActivity_;
import fr.dramenia.sportassistant.training.input.InputSerieActivity;
import fr.dramenia.sportassistant.training.input.InputSerieActivity_;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.List;

/** J7, J9–J11: activating a program, its calendar, running a seance and logging its series. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * One day in milliseconds, 24 × 3600 × 1000. It is used for every day offset from today.
     */
    static final long DAY = 86400000L;
    /**
     * Local midnight of the current day, set in setUp. Begin dates and start dates are compared
     * against it.
     */
    static long today;
    static Program program;
    /**
     * Reassigned by each call to the program factory, so after a second program is made it refers
     * to that program's seance.
     */
    static Seance seance;
    /**
     * Reassigned together with the seance field. Its sets are read back by yesterday.
     */
    static Exercice bench;
    static InputProgram inputProgram;

    @Before
    public void setUp() {
        // Background work runs in place, except the session chrono's endless refresh.
        BackgroundExecutor.setExecutor(r -> {
            // The check uses the stack at the moment of submission. A task submitted from any
            // frame named waitLoop is dropped and never runs; any other task runs before execute
            // returns.
            for (StackTraceElement e : new Throwable().getStackTrace())
                if (e.getMethodName().equals("waitLoop")) return;
            r.run();
        });
        Calendar c = Calendar.getInstance();
        // Clearing the hour, minute, second and millisecond gives midnight in the default time
        // zone, so that day offsets land on midnights.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
        seed();
    }

    static void seed() {
        ProfilItem me = new ProfilItem();
        me.setPseudo("Me");
        me.save();
        program = program("Push", me);
        inputProgram = new InputProgram();
        inputProgram.setProgram(program);
        inputProgram.setProfile(me);
        inputProgram.setActive(true);
        inputProgram.save();
        // The start date is set two days before midnight today, so yesterday and today both fall
        // inside the active program.
        new SettingsSharedPrefence_(RuntimeEnvironment.getApplication()).startProgramDate().put(today - 2 * DAY);
    }

    /** A program whose seance "Day A" is every day: bench (RM 100), two sets of 10 reps at 75 %, 90 s rest. */
    static Program program(String name, ProfilItem me) {
        Program program = new Program();
        program.setName(name);
        program.setProfile(me);
        program.save();
        seance = new Seance();
        seance.setName("Day A");
        seance.setProgram(program);
        // A 1 in each of the seven slots makes every day a training day.
        seance.setArrayOfDays(new float[]{1, 1, 1, 1, 1, 1, 1});
        seance.save();
        ExerciceMuscu muscu = new ExerciceMuscu();
        muscu.setName("Bench");
        muscu.setSubcategory("Pectoraux");
        // With an RM of 100, the 75 % sets are shown as 75.0 kg on the input screen.
        muscu.setRm(100);
        muscu.save();
        bench = new Exercice();
        bench.setSeance(seance);
        bench.setExerciceMuscu(muscu);
        bench.save();
        for (int i = 0; i < 2; i++) {
            Serie serie = new Serie();
            serie.setNbReps(10);
            serie.setPourcentRM(75);
            // Each set asks for 90 seconds of rest, which becomes the chrono's time extra.
            serie.setRecuperation(90L);
            serie.setExercise(bench);
            serie.save();
        }
        return program;
    }

    /** A seance of yesterday, started; ended too when finished. One set of two is logged. */
    static InputSeance yesterday(boolean finished) {
        InputSeance inputSeance = new InputSeance();
        inputSeance.setInputProgram(inputProgram);
        inputSeance.setSeance(seance);
        // The seance is planned for yesterday's midnight and really begun one hour later. When
        // finished, it ends two hours after that midnight; otherwise -1 marks it as not ended.
        inputSeance.setBeginDate(today - DAY);
        inputSeance.setRealBeginDate(today - DAY + 3600000L);
        inputSeance.setEndDate(finished ? today - DAY + 7200000L : -1);
        inputSeance.save();
        // Each InputSerie is paired with the set at the same index of the current bench's list.
        // This needs at least two sets, which the factory always creates.
        List<Serie> series = bench.getListOfSeries();
        for (int i = 0; i < 2; i++) {
            InputSerie inputSerie = new InputSerie();
            inputSerie.setSerie(series.get(i));
            inputSerie.setExercise(bench);
            inputSerie.setInputSeance(inputSeance);
            inputSerie.setNbReps(10);
            inputSerie.setNbKg(75);
            // The first set is always validated. The second is validated only when the seance is
            // finished.
            inputSerie.setValidated(i == 0 || finished);
            inputSerie.save();
        }
        return inputSeance;
    }

    /** Opens the calendar from the dashboard's drawer. */
    static ActiveProgramActivity calendar() {
        // The calendar is reached the way a user reaches it: the dashboard's drawer entry starts
        // an intent, and that intent builds the calendar screen.
        DashBoard dashBoard = open(DashBoard_.class, null);
        dashBoard.findViewById(R.id.drawer_monprogrammeencours).performClick();
        ShadowLooper.idleMainLooper();
        return open(ActiveProgramActivity_.class, shadowOf(dashBoard).getNextStartedActivity());
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the creation and resume steps. Idling afterwards flushes the work they
        // post, so the views are filled before the caller reads them.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void activateAProgramWithEachStartChoice() {
        InputSeance started = yesterday(false);
        // Pull is created after yesterday(false), so the started seance belongs to Push while the
        // seance and bench fields now refer to Pull's.
        Program pull = program("Pull", program.getProfile());
        SettingsSharedPrefence_ prefs = new SettingsSharedPrefence_(RuntimeEnvironment.getApplication());
        Calendar chosen = Calendar.getInstance();
        // The date picked in the third pass is three days after today.
        chosen.setTimeInMillis(today + 3 * DAY);
        for (int choice = 0; choice < 3; choice++) {
            prefs.startProgram().put(choice);
            // The target alternates: Pull, then Push, then Pull again. Each pass therefore
            // replaces a different active program.
            Program target = choice == 1 ? program : pull;
            activate(target);
            if (choice == 2) {
                // With choice 2, confirming the activation opens a date picker. The picked date
                // becomes the start date once its positive button is tapped.
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            InputProgram active = DbManager.getCurrentActiveProgramForUser(prefs);
            assertEquals(target.getId(), active.getProgram().getId());
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(prefs.startProgramDate().get());
            // The delta form compares as doubles and passes if the start date is within one day of
            // midnight today.
            if (choice == 0) assertEquals(today, prefs.startProgramDate().get(), DAY);
            // Choice 1 moves the start to a Monday, whatever today is.
            if (choice == 1) assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK));
            if (choice == 2) assertEquals(chosen.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        }
        // The first program was finished: its end date and its started seance's end date are set.
        assertEquals(3, new Select().from(InputProgram.class).where("isActive = ?", false).execute().size());
        assertTrue(new Select().from(InputProgram.class).where("id = ?", inputProgram.getId()).<InputProgram>executeSingle().getEndDate() > 0);
        assertTrue(new Select().from(InputSeance.class).where("id = ?", started.getId()).<InputSeance>executeSingle().getEndDate() > 0);
    }

    /** Activates the program from the program list, confirming that the active one is finished. */
    static void activate(Program target) {
        ListProgramsActivity activity = open(ListProgramsActivity_.class, null);
        // The list lives in the activity's fragment, so it is looked up in the fragment's view.
        ListView list = (ListView) activity.fragment.getView().findViewById(R.id.list);
        // Every row whose title matches is activated, since the loop does not stop at the first
        // match. row() builds a new view on each call, so the button clicked belongs to a fresh
        // view of the same row.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(row(list, i), R.id.text_detail).equals(target.getName()))
                row(list, i).findViewById(R.id.activate_program).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation closes the program that is currently active before the new one is
        // activated.
        confirm();
    }

    @Test
    public void refusedActivationKeepsTheActiveProgramAndItsStart() {
        Program noDay = program("No day", program.getProfile());
        // The seance field now refers to the No day program's seance, so clearing all seven days
        // leaves Push's daily seance untouched.
        seance.setArrayOfDays(new float[7]);
        seance.save();
        SettingsSharedPrefence_ prefs = new SettingsSharedPrefence_(RuntimeEnvironment.getApplication());
        activate(noDay);
        assertEquals(program.getId(), DbManager.getCurrentActiveProgramForUser(prefs).getProgram().getId());
        // A refused activation leaves the stored start date at its seeded value of two days back.
        assertEquals(today - 2 * DAY, (long) prefs.startProgramDate().get());
    }

    @Test
    public void calendarShowsTheDoneSeanceThenTheNextOnes() {
        InputSeance done = yesterday(true);
        ActiveProgramActivity activity = calendar();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The default setting shows 4 next sessions.
        assertEquals(5, list.getAdapter().getCount());
        // Row 0 is yesterday's finished seance. Its right-hand button opens its history rather
        // than starting it again.
        View first = row(list, 0);
        assertEquals("Day A", text(first, R.id.centertitle));
        first.findViewById(R.id.rightitle).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistorySeanceActivity_.class.getName(), show.getComponent().getClassName());
        // The cast boxes the long extra so that it is compared as a Long with the record's id.
        assertEquals(done.getId(), (Long) show.getLongExtra("EXTRA_INPUT_SEANCE_ID", -1));

        View next = row(list, 1);
        // Row 1 is today's seance. Its start button is visible and sends today's midnight as the
        // start date.
        assertEquals(View.VISIBLE, next.findViewById(R.id.rightitle).getVisibility());
        next.findViewById(R.id.rightitle).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(today, start.getLongExtra(InputSeanceActivity.EXTRA_SEANCE_START_DATE, 0));
        // Row 2, tomorrow's seance, has no start button.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.rightitle).getVisibility());
    }

    @Test
    public void startingASeanceAfterAnUnfinishedOneShowsTheWarning() {
        yesterday(false);
        ActiveProgramActivity activity = calendar();
        View next = row((ListView) activity.findViewById(R.id.list), 1).findViewById(R.id.rightitle);
        // The start button is hidden while yesterday's seance is unfinished. performClick still
        // runs the listener on a GONE view, so the test can check that the handler itself refuses.
        assertEquals(View.GONE, next.getVisibility());
        next.performClick();
        ShadowLooper.idleMainLooper();
        // No screen is started; only the warning dialog shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startASeanceAndLogASet() {
        // The intent the dashboard's "start" sends for today's seance.
        Intent intent = new Intent().putExtra(InputSeanceActivity.EXTRA_SEANCE_ID, seance.getId())
                .putExtra(InputSeanceActivity.EXTRA_PREVIOUS_SEANCE_ID, -1L)
                .putExtra(InputSeanceActivity.EXTRA_INPUT_PROG_ID, inputProgram.getId())
                .putExtra(InputSeanceActivity.EXTRA_SEANCE_START_DATE, today);
        InputSeanceActivity seanceScreen = open(InputSeanceActivity_.class, intent);
        // The only seance record is the one this screen has just created, so an unfiltered single
        // select returns it.
        InputSeance inputSeance = new Select().from(InputSeance.class).executeSingle();
        assertEquals(today, inputSeance.getBeginDate());
        // The chrono stays hidden because no set has been logged yet.
        assertEquals(View.GONE, seanceScreen.findViewById(R.id.linearchrono).getVisibility());
        View exercise = row((ListView) seanceScreen.findViewById(R.id.list), 0);
        assertEquals("Bench", text(exercise, R.id.text_detail));
        exercise.findViewById(R.id.item_detail).performClick();

        InputSerieActivity serieScreen = open(InputSerieActivity_.class, shadowOf(seanceScreen).getNextStartedActivity());
        ViewGroup pager = (ViewGroup) serieScreen.findViewById(R.id.jazzyViewPager);
        // The pager keeps the adjacent page created, so child 0 is the first set's page and child
        // 1 the second set's.
        View page = pager.getChildAt(0);
        assertEquals("75.0", text(page.findViewById(R.id.serieButtonWidget2), R.id.value));
        logSet(page, "80");

        // Only one set has been validated at this point, so the filter returns exactly that row.
        InputSerie logged = new Select().from(InputSerie.class).where("IsValidated = ?", true).executeSingle();
        assertEquals(10, logged.getNbReps());
        assertEquals(80f, logged.getNbKg(), 0);
        assertEquals(2, logged.getNbFail());
        // 80 kg for 8 good reps (78 % of the 1RM) gives 103.
        assertEquals(103, new Select().from(ExerciceMuscu.class).<ExerciceMuscu>executeSingle().getRm());
        // Logging the first set also records when the seance really began.
        assertTrue(new Select().from(InputSeance.class).<InputSeance>executeSingle().getRealBeginDate() > 0);
        // Validating a set starts the rest chrono with that set's rest time.
        Intent rest = shadowOf(serieScreen).getNextStartedActivity();
        assertEquals(ChronoActivity_.class.getName(), rest.getComponent().getClassName());
        assertEquals(90L, rest.getLongExtra(ChronoActivity.EXTRA_TIME, 0));

        // A weaker second set (101) leaves the max where the first set put it.
        logSet(pager.getChildAt(1), "79");
        assertEquals(103, new Select().from(ExerciceMuscu.class).<ExerciceMuscu>executeSingle().getRm());
    }

    @Test
    public void pausingTheSeriesScreenBeforeItHasLoaded() {
        // Background work waits until the screen has paused, as on a slow worker thread.
        ArrayDeque<Runnable> later = new ArrayDeque<Runnable>();
        // Tasks are queued instead of run, so the screen finishes setting up and pauses before any
        // of its background work has run.
        BackgroundExecutor.setExecutor(later::add);
        Intent intent = new Intent().putExtra(InputSerieActivity.EXTRA_EXERCICE_ID, bench.getId())
                .putExtra(InputSerieActivity.EXTRA_INPUT_SEANCE_ID, yesterday(false).getId());
        ActivityController<InputSerieActivity_> screen = Robolectric.buildActivity(InputSerieActivity_.class, intent).setup().pause();
        screen.get().nextClick();
        while (!later.isEmpty()) later.poll().run();
        ShadowLooper.idleMainLooper();
        // Resuming after the background work has finished must show the second of the two sets.
        screen.resume();
        assertEquals(screen.get().getString(R.string.serie) + " 2/2", text(screen.get().getWindow().getDecorView(), R.id.text_detail));
    }

    /** Logs 10 reps with 2 fails at the given weight and validates the set. */
    static void logSet(View page, String kg) {
        ((TextView) page.findViewById(R.id.serieButtonWidget1).findViewById(R.id.value)).setText("10");
        ((TextView) page.findViewById(R.id.serieButtonWidget2).findViewById(R.id.value)).setText(kg);
        ((TextView) page.findViewById(R.id.serieButtonWidget3).findViewById(R.id.value)).setText("2");
        // The rest button saves the set. The caller reads the chrono intent it starts.
        page.findViewById(R.id.recuperation).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void continueAnUnfinishedSeanceThenTerminateIt() {
        InputSeance started = yesterday(false);
        // The intent the calendar's "continue" sends.
        Intent intent = new Intent().putExtra(InputSeanceActivity.EXTRA_SEANCE_ID, seance.getId())
                .putExtra(InputSeanceActivity.EXTRA_SEANCE_START_DATE, started.getBeginDate());
        InputSeanceActivity activity = open(InputSeanceActivity_.class, intent);
        // Opening the screen reuses the unfinished seance instead of adding a new one.
        assertEquals(1, new Select().from(InputSeance.class).execute().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearchrono).getVisibility());
        // One set of the two is still to be done, so the row shows a count of 1 before the rest
        // label.
        assertEquals("1 " + activity.getString(R.string.series_rest), text(row((ListView) activity.findViewById(R.id.list), 0), R.id.text_input));

        activity.findViewById(R.id.terminate).performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        assertTrue(activity.isFinishing());
        assertTrue(new Select().from(InputSeance.class).<InputSeance>executeSingle().getEndDate() > 0);
        // Index 1 is the set that yesterday(false) left unvalidated. Terminating validates it with
        // zero reps.
        InputSerie skipped = started.getInputSeries().get(1);
        assertTrue(skipped.isValidated());
        assertEquals(0, skipped.getNbReps());
    }
}
