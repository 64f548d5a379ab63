/*
 * Seeds one program with two logged seances and walks the history screens over them: the program
 * list, then a program's seances, then a seance's exercises, then one exercise's recorded sets.
 * Each check reads row texts or the intent a tap starts. Each activity is built with Robolectric
 * from the intent the previous screen started, and the main looper is idled after setup so results
 * posted by background loads reach the lists. The seed and row readers are public and static
 * because the statistics tests reuse them.
 */
package fr.dramenia.sportassistant.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * DAY3 is two days of 86400000 ms after DAY1; both are epoch milliseconds, used as begin
     * dates.
     */
    public static final long DAY1 = 1709546400000L, DAY3 = DAY1 + 2 * 86400000L;
    /**
     * Set by each seedTwoSeances call to the seance logged at DAY1, so a test can compare its id
     * with the one a tapped row sends.
     */
    public static InputSeance first;

    @Before
    public void setUp() {
        // Runs every @Background task inline, so loads finish during setup; what they post to the
        // UI thread still waits for an idle of the main looper.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    /** Two finished seances of one program, saved as the input screens save them: bench 900 then 1200 kg, curl 200 then 240 kg. */
    public static void seedTwoSeances() {
        ProfilItem me = new ProfilItem();
        me.setPseudo("Me");
        me.save();
        Program program = new Program();
        program.setName("Push");
        program.setProfile(me);
        program.save();
        Seance seance = new Seance();
        seance.setName("Day A");
        seance.setProgram(program);
        seance.save();
        Exercice bench = exercise(seance, "Bench", "Pectoraux");
        Exercice curl = exercise(seance, "Curl", "Biceps");
        InputProgram inputProgram = new InputProgram();
        inputProgram.setProgram(program);
        inputProgram.setProfile(me);
        inputProgram.setActive(true);
        inputProgram.setBeginDate(DAY1);
        inputProgram.save();
        // The first seance lasts 3600000 ms (1 h) and the second 1800000 ms (30 min), the
        // durations the statistics tests add up.
        first = inputSeance(inputProgram, seance, DAY1, 3600000L);
        log(first, bench, 10, 50, 0);
        // These 2 fails make this bench total 900 rather than 1000: 10×50 + (10−2)×50.
        log(first, bench, 10, 50, 2);
        log(first, curl, 10, 10, 0);
        log(first, curl, 10, 10, 0);
        InputSeance second = inputSeance(inputProgram, seance, DAY3, 1800000L);
        log(second, bench, 10, 60, 0);
        log(second, bench, 10, 60, 0);
        log(second, curl, 12, 10, 0);
        log(second, curl, 12, 10, 0);
    }

    /**
     * Plans exactly two sets of 10 reps per exercise, which is why the series screen counts Set
     * 1/2 and 2/2; the muscle group is what seance subtitles list.
     */
    private static Exercice exercise(Seance seance, String name, String muscle) {
        ExerciceMuscu muscu = new ExerciceMuscu();
        muscu.setName(name);
        muscu.setSubcategory(muscle);
        muscu.save();
        Exercice exercice = new Exercice();
        exercice.setSeance(seance);
        exercice.setExerciceMuscu(muscu);
        exercice.save();
        for (int i = 0; i < 2; i++) {
            Serie serie = new Serie();
            serie.setNbReps(10);
            serie.setExercise(exercice);
            serie.save();
        }
        return exercice;
    }

    private static InputSeance inputSeance(InputProgram inputProgram, Seance seance, long begin, long length) {
        InputSeance inputSeance = new InputSeance();
        inputSeance.setInputProgram(inputProgram);
        inputSeance.setSeance(seance);
        inputSeance.setBeginDate(begin);
        inputSeance.setRealBeginDate(begin);
        inputSeance.setEndDate(begin + length);
        inputSeance.save();
        return inputSeance;
    }

    private static void log(InputSeance inputSeance, Exercice exercice, int reps, float kg, int fails) {
        InputSerie inputSerie = new InputSerie();
        // Alternates between the two planned sets by counting sets already logged on the seance.
        // With getInputSeries() returning those saved so far, the calls bench, bench, curl, curl
        // get indexes 0, 1, 0, 1. An odd number of logs for one exercise would shift every later
        // pairing.
        int index = inputSeance.getInputSeries().size() % 2;
        inputSerie.setSerie(exercice.getListOfSeries().get(index));
        inputSerie.setExercise(exercice);
        inputSerie.setInputSeance(inputSeance);
        inputSerie.setNbReps(reps);
        inputSerie.setNbKg(kg);
        inputSerie.setNbFail(fails);
        inputSerie.setValidated(true);
        inputSerie.save();
    }

    public static View row(ListView list, int position) {
        // Builds the row straight from the adapter with no recycled view, so it does not depend on
        // the ListView having laid out children.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheProgramWithItsDatesAndItsSeances() {
        seedTwoSeances();
        HistoryListProgramsActivity activity = Robolectric.buildActivity(HistoryListProgramsActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View program = row(list, 0);
        assertEquals("Push", text(program, R.id.title));
        assertEquals("from " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(DAY1)), text(program, R.id.left_title));
        // The seeded InputProgram is active with no end date set, and its row is expected to end
        // at today.
        assertEquals("today", text(program, R.id.righttile));

        program.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HistoryDetailProgramActivity detail = Robolectric.buildActivity(HistoryDetailProgramActivity_.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        list = (ListView) detail.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View seance = row(list, 0);
        assertEquals("Day A", text(seance, R.id.centertitle));
        // Muscle groups come in the order the exercises were created: Bench's Pectoraux, then
        // Curl's Biceps.
        assertEquals("2 exercises - (Pectoraux, Biceps)", text(seance, R.id.subtitle));
        seance.performClick();
        // Row 0 is the DAY1 seance; the cast boxes the long so it compares as a Long with getId().
        assertEquals(first.getId(), (Long) shadowOf(detail).getNextStartedActivity().getLongExtra(HistorySeanceActivity.EXTRA_INPUT_SEANCE_ID, -1));
    }

    @Test
    public void seanceShowsItsExercisesThenTheirRecordedSeries() {
        seedTwoSeances();
        Intent intent = new Intent().putExtra(HistorySeanceActivity.EXTRA_INPUT_SEANCE_ID, first.getId());
        HistorySeanceActivity activity = Robolectric.buildActivity(HistorySeanceActivity_.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View bench = row(list, 0);
        assertEquals("Bench", text(bench, R.id.text_detail));
        assertEquals(View.VISIBLE, bench.findViewById(R.id.relativestickok).getVisibility());

        bench.findViewById(R.id.item_detail).performClick();
        HistorySerieActivity series = Robolectric.buildActivity(HistorySerieActivity_.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, series.mPager.getAdapter().getCount());
        assertEquals("Set 1/2", series.text.getText().toString());
        // Page 1 is the second bench set, logged with 2 fails, and this widget is expected to show
        // that count.
        assertEquals("2", text(series.mPager.getChildAt(1).findViewById(R.id.serieButtonWidget3), R.id.value));
        series.nextClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Set 2/2", series.text.getText().toString());
    }

    @Test
    public void aMissingSeanceClosesAndAnEarlyTapWaitsForTheSeries() {
        Intent intent = new Intent().putExtra(HistorySeanceActivity.EXTRA_INPUT_SEANCE_ID, 99L);
        // No seance has id 99 in the empty database, so the screen closes itself during setup.
        assertTrue(Robolectric.buildActivity(HistorySeanceActivity_.class, intent).setup().get().isFinishing());

        // Drops every background task so the series never load; a tap on next then must leave the
        // pager on page 0 instead of failing.
        BackgroundExecutor.setExecutor(task -> { });
        HistorySerieActivity series = Robolectric.buildActivity(HistorySerieActivity_.class).setup().get();
        series.nextClick();
        assertEquals(0, series.mPager.getCurrentItem());
    }

    @Test
    public void emptyHistoryShowsTheEmptyText() {
        HistoryListProgramsActivity activity = Robolectric.buildActivity(HistoryListProgramsActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_empty).getVisibility());
    }
}
