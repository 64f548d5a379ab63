/*
 * Checks the profile-scoped queries of DbManager and the model helpers for child lists, deletes
 * and the first database load. setUp builds two profiles: the first has an active program whose
 * started input seance holds one validated and one pending squat series; the second has an
 * inactive program with one validated curl series. Each test selects a profile through the stored
 * selected profile id, or -1 for all, and checks counts and rows returned. The final test fills
 * the exercise library from the bundled data and checks each entry's English subcategory.
 */
package fr.dramenia.sportassistant.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.niobbu.trainingcreator.R;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.utils.ParserFirstLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /**
     * Application context, used by the preferences and the first-load parser.
     */
    private Context ctx;
    /**
     * Holds the selected profile id that every DbManager query used here takes as its filter.
     */
    private SettingsSharedPrefence_ prefs;
    private ProfilItem alice;
    private ProfilItem bob;
    private ExerciceMuscu squat;
    private Exercice aliceSquat;
    /**
     * Begins at 1000 and has no end date, so it counts as the current input seance until a test
     * ends it.
     */
    private InputSeance aliceInputSeance;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = new SettingsSharedPrefence_(ctx);
        // Each helper saves its row before returning it, so later rows can reference its id.
        alice = profile("Alice");
        bob = profile("Bob");
        squat = muscu("Squat");
        ExerciceMuscu curl = muscu("Curl");
        // Alice: an active program with a started seance holding one validated and one pending
        // series of squat; Bob: an inactive program with one validated series of curl.
        aliceSquat = exercise(program(alice), squat);
        // Both input series sit in this one seance on the same exercise, one validated and one
        // not.
        aliceInputSeance = inputSeance(inputProgram(alice, true), 1000L);
        inputSerie(aliceSquat, aliceInputSeance, true);
        inputSerie(aliceSquat, aliceInputSeance, false);
        Exercice bobCurl = exercise(program(bob), curl);
        // The second profile's input program is inactive, so it has no current active program.
        inputSerie(bobCurl, inputSeance(inputProgram(bob, false), 1000L), true);
    }

    @Test
    public void profileFiltersQueriesAndMinusOneMeansAll() {
        // With -1 nothing is filtered: two input programs, two tonnage entries and two exercises,
        // one per profile.
        prefs.defaultSelectedProfilId().put(-1L);
        assertEquals(2, DbManager.getCurrentListInputProgramForUser(prefs).size());
        assertEquals(2, DbManager.getTonnageForUser(prefs).size());
        assertEquals(2, DbManager.getAllExercicesForUser(prefs).size());

        prefs.defaultSelectedProfilId().put(bob.getId());
        // Only inactive input programs exist for the second profile, so no active one is returned
        // while its list still has one entry.
        assertNull(DbManager.getCurrentActiveProgramForUser(prefs));
        assertEquals(1, DbManager.getCurrentListInputProgramForUser(prefs).size());
        assertEquals(1, DbManager.getTonnageForUser(prefs).size());
        List<Exercice> bobExercises = DbManager.getAllExercicesForUser(prefs);
        assertEquals(1, bobExercises.size());
        assertEquals("Curl", bobExercises.get(0).getExerciceMuscu().getName());
    }

    @Test
    public void inputSeriesAreJoinedByExerciseAndValidation() {
        prefs.defaultSelectedProfilId().put(alice.getId());
        // The query takes the library exercise id, not the Exercice id, and joins through Exercice
        // to reach the series.
        List<InputSerie> series = DbManager.getInputSerieForExerciseAndUser(prefs, squat.getId());
        // Of the two input series on squat only the validated one is returned.
        assertEquals(1, series.size());
        assertTrue(series.get(0).isValidated());
        assertEquals(aliceSquat.getId(), series.get(0).getExercise().getId());

        prefs.defaultSelectedProfilId().put(bob.getId());
        // The second profile has no squat series, so the same library id yields an empty list.
        assertTrue(DbManager.getInputSerieForExerciseAndUser(prefs, squat.getId()).isEmpty());
    }

    @Test
    public void activeProgramGivesTheStartedSeanceUntilItEnds() {
        prefs.defaultSelectedProfilId().put(alice.getId());
        InputProgram active = DbManager.getCurrentActiveProgramForUser(prefs);
        assertEquals(alice.getId(), active.getProfile().getId());
        assertEquals(aliceInputSeance.getId(), DbManager.getCurrentInputSeance(prefs).getId());
        // Two input series on the same exercise count as one exercise.
        assertEquals(1, DbManager.getNumberOfExercisesForInputSeance(aliceInputSeance));

        // An end date makes the seance finished: it is no longer current but still listed among
        // the profile's input seances.
        aliceInputSeance.setEndDate(2000L);
        aliceInputSeance.save();
        assertNull(DbManager.getCurrentInputSeance(prefs));
        assertEquals(1, DbManager.getInputSeanceForUser(prefs).size());
    }

    @Test
    public void childListsLeaveOutDisabledRowsAndFollowDeletes() {
        // The program of the first profile already has one seance, made by the exercise helper.
        Program program = aliceSquat.getSeance().getProgram();
        Seance second = seance(program);
        second.setDisable(true);
        second.save();
        // The disabled second seance is left out, so the count stays at 1.
        assertEquals(1, program.getSeances().size());

        // The exercise helper saved one series of 10 reps, so index 0 is that series.
        Serie serie = aliceSquat.getListOfSeries().get(0);
        serie.setDisable(true);
        serie.save();
        // A disabled series is hidden from the exercise's list although its row remains.
        assertTrue(aliceSquat.getListOfSeries().isEmpty());
        // The counters are filled only by this call; they must be computed before the getters are
        // read.
        program.countElementsForProgramList();
        assertEquals(1, program.getCountExercice());
        // One exercise but zero series, since the only series is disabled.
        assertEquals(0, program.getCountSerie());

        serie.delete();
        // delete removes the row itself, not just a disabled flag.
        assertNull(new Select().from(Serie.class).where("id = ?", serie.getId()).executeSingle());
        // The seance helper stores days as {1, 0, 0, 0, 0, 0, 0}, so slot 0 reads back 1 and slot
        // 6 reads 0.
        float[] days = program.getSeances().get(0).getArrayOfDays();
        assertEquals(1f, days[0], 0f);
        assertEquals(0f, days[6], 0f);
    }

    @Test
    public void firstLoadFillsLibraryWithTranslations() {
        // Inflating must run before adding translations, which attach English data to the rows
        // just created.
        ParserFirstLoad.inflateDataBase(ctx);
        ParserFirstLoad.addTranslation(ctx);
        // Library entries are the rows with a link; 26 of them are expected.
        List<ExerciceMuscu> library = new Select().from(ExerciceMuscu.class).where("Link IS NOT NULL").execute();
        assertEquals(26, library.size());
        List<String> fr = Arrays.asList(ctx.getResources().getStringArray(R.array.search_subcategory));
        List<String> en = Arrays.asList(ctx.getResources().getStringArray(R.array.subcategory_en));
        for (ExerciceMuscu exercice : library) {
            // The French and English subcategory arrays are parallel: the French name's index
            // picks its English name, so each French subcategory must be found.
            int index = fr.indexOf(exercice.getFrSubcategory());
            assertTrue(index >= 0);
            assertEquals(en.get(index), exercice.getEnglishTranslation().getSubcategory());
        }
    }

    /**
     * Saves a profile with the given pseudo.
     */
    private ProfilItem profile(String pseudo) {
        ProfilItem item = new ProfilItem();
        item.setPseudo(pseudo);
        item.save();
        return item;
    }

    private ExerciceMuscu muscu(String name) {
        ExerciceMuscu muscu = new ExerciceMuscu();
        muscu.setName(name);
        muscu.save();
        return muscu;
    }

    private Program program(ProfilItem profile) {
        Program program = new Program();
        program.setName("P " + profile.getPseudo());
        program.setProfile(profile);
        program.save();
        return program;
    }

    /**
     * Each seance is given only the first day slot, which the delete test reads back.
     */
    private Seance seance(Program program) {
        Seance seance = new Seance();
        seance.setProgram(program);
        seance.setArrayOfDays(new float[]{1, 0, 0, 0, 0, 0, 0});
        seance.save();
        return seance;
    }

    /**
     * Each call creates its own seance under the program plus one series of 10 reps, so every
     * exercise has exactly one series to start with.
     */
    private Exercice exercise(Program program, ExerciceMuscu muscu) {
        Exercice exercice = new Exercice();
        exercice.setSeance(seance(program));
        exercice.setExerciceMuscu(muscu);
        exercice.save();
        Serie serie = new Serie();
        serie.setNbReps(10);
        serie.setExercise(exercice);
        serie.save();
        return exercice;
    }

    private InputProgram inputProgram(ProfilItem profile, boolean active) {
        InputProgram inputProgram = new InputProgram();
        inputProgram.setProfile(profile);
        inputProgram.setActive(active);
        inputProgram.save();
        return inputProgram;
    }

    /**
     * Only a real begin date is set; leaving the end date empty keeps it current.
     */
    private InputSeance inputSeance(InputProgram inputProgram, long realBegin) {
        InputSeance inputSeance = new InputSeance();
        inputSeance.setInputProgram(inputProgram);
        inputSeance.setRealBeginDate(realBegin);
        inputSeance.save();
        return inputSeance;
    }

    /**
     * Every input series weighs 50 kg.
     */
    private void inputSerie(Exercice exercice, InputSeance inputSeance, boolean validated) {
        InputSerie inputSerie = new InputSerie();
        inputSerie.setExercise(exercice);
        inputSerie.setInputSeance(inputSeance);
        inputSerie.setValidated(validated);
        inputSerie.setNbKg(50f);
        inputSerie.save();
    }
}
