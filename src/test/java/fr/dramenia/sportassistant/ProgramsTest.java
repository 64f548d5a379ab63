/*
 * Robolectric tests that drive the program screens end to end: creating a program and its seances,
 * picking and reordering exercises, quick and advanced series, renaming and deleting, read-only
 * bundled programs and their copies, export and import, and selection kept in the list. setUp
 * swaps BackgroundExecutor for one that only queues tasks in TASKS. idle() then alternates running
 * that queue and idling the main looper until nothing is left, so background work and the UI
 * updates it posts run in their real order. Dialog helpers act on the latest AlertDialog after
 * idling, and every test checks its result by querying ActiveAndroid directly.
 */
package fr.dramenia.sportassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.draganddrop.DynamicListView;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity_;
import fr.dramenia.sportassistant.training.creation.CreateSeanceActivity_;
import fr.dramenia.sportassistant.training.creation.CreateSerieActivity_;
import fr.dramenia.sportassistant.training.creation.CreateSerieBasicActivity_;
import fr.dramenia.sportassistant.utils.ParserFirstLoad;
import fr.niobbu.trainingcreator.R;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /** Background work runs in order, as on one worker thread, each time the test lets the app idle. */
    private static final ArrayDeque<Runnable> TASKS = new ArrayDeque<Runnable>();

    @Before
    public void setUp() {
        TASKS.clear();
        // Tasks are only queued here; nothing runs until runTasks or idle is called.
        BackgroundExecutor.setExecutor(TASKS::add);
    }

    @After
    public void tearDown() {
        // Restoring the default executor gives later test classes real background threads again.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    private static void idle() {
        // A do-while makes at least one pass. The loop repeats because main-looper work, such as a
        // reload started from a UI callback, can queue more background tasks.
        do {
            runTasks();
            shadowOf(Looper.getMainLooper()).idle();
        } while (!TASKS.isEmpty());
    }

    private static void runTasks() {
        while (!TASKS.isEmpty()) {
            // poll takes tasks first in, first out, as one worker thread would; tasks queued while
            // this runs are taken in the same loop.
            TASKS.poll().run();
        }
    }

    private static AlertDialog dialog() {
        // Idling first lets dialogs shown from background results or posted runnables exist before
        // the latest one is fetched.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types a name into the shown AddDialog and confirms it. */
    private static void answer(String name) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.editText)).setText(name);
        // The text is set before the positive button is pressed, because the dialog reads the
        // field when it is confirmed.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View row(ListAdapter adapter, int position) {
        // With no convert view a fresh row is inflated on every call; clicks on it still act on
        // the adapter item at that position.
        return adapter.getView(position, null, null);
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume();
        // Work started before the first layout runs first, as it would on a worker thread.
        runTasks();
        // Making the activity visible attaches its window, so views laid out in it can be found
        // and clicked.
        controller.visible();
        idle();
        return controller.get();
    }

    private static Program program(String name) {
        // executeSingle gives null when no program has that name, which the delete test relies on.
        return new Select().from(Program.class).where("Name = ?", name).executeSingle();
    }

    /**
     * Builds one program with one seance named after it and gives that seance the first exercises
     * ExerciceMuscu rows. For a count above 0 the exercise library must already be loaded, or
     * muscu.get throws. The seance keeps the default days, none chosen.
     */
    private static Program saveProgram(String name, int exercises) {
        Program p = new Program();
        p.setName(name);
        p.save();
        Seance s = new Seance();
        s.setName(name + " day");
        s.setProgram(p);
        s.save();
        List<ExerciceMuscu> muscu = new Select().from(ExerciceMuscu.class).execute();
        for (int i = 0; i < exercises; i++) {
            Exercice e = new Exercice();
            e.setExerciceMuscu(muscu.get(i));
            e.setSeance(s);
            e.save();
        }
        return p;
    }

    private ListProgramsActivity programList() {
        return start(ListProgramsActivity_.class, new Intent());
    }

    @Test
    public void createProgramWithTwoSeancesOnChosenDays() {
        Activity a = start(CreateProgramActivity_.class, new Intent().putExtra("EXTRA_PROGRAM_NAME", "Mine"));
        a.findViewById(R.id.add).performClick();
        // Each add click opens the name dialog; answer fills it and confirms.
        answer("Legs");
        a.findViewById(R.id.add).performClick();
        answer("Arms");
        ListView list = a.findViewById(R.id.list);
        for (int i = 0; i < 2; i++) {
            // colorDayPicker opens the day dialog, whose list sits as the first child of its
            // custom view. Row 3 * i gives the first seance day index 0 and the second day index
            // 3.
            row(list.getAdapter(), i).findViewById(R.id.colorDayPicker).performClick();
            ListView days = (ListView) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
            row(days.getAdapter(), 3 * i).findViewById(R.id.list_item_text).performClick();
            confirm();
        }
        // Saving runs in a queued task, so idle() must follow before the database is read.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        idle();

        // Seances come back in creation order, Legs then Arms.
        List<Seance> seances = program("Mine").getSeances();
        assertEquals(2, seances.size());
        assertEquals("Legs", seances.get(0).getName());
        assertEquals(1f, seances.get(0).getArrayOfDays()[0], 0);
        assertEquals(1f, seances.get(1).getArrayOfDays()[3], 0);
        assertEquals(0f, seances.get(1).getArrayOfDays()[0], 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyProgramNameIsRefused() {
        ListProgramsActivity a = programList();
        a.findViewById(R.id.create).performClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.editText)).setText("   ");
        // A name of only spaces is refused: the dialog stays open and no activity starts. answer
        // then reaches the same dialog as the latest one.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        answer("Mine");
        assertEquals("Mine", shadowOf(a).getNextStartedActivity().getStringExtra("EXTRA_PROGRAM_NAME"));
    }

    @Test
    public void pickExercisesForSeanceAndReorder() {
        // Loading the library gives the picker ExerciceMuscu ids to return.
        ParserFirstLoad.inflateDataBase(RuntimeEnvironment.getApplication());
        Seance seance = saveProgram("P", 0).getSeances().get(0);
        List<ExerciceMuscu> muscu = new Select().from(ExerciceMuscu.class).execute();
        Activity a = start(CreateSeanceActivity_.class, new Intent()
                .putExtra("EXTRA_SEANCE_ID", seance.getId()).putExtra("EXTRA_SEANCE_EDITABLE", true));

        a.findViewById(R.id.add).performClick();
        // add starts the picker; its result comes back through receiveResult as a list of ids
        // under EXTRA_LIST_OF_EXERCISES.
        Intent picker = shadowOf(a).getNextStartedActivity();
        ArrayList<Long> picked = new ArrayList<Long>();
        picked.add(muscu.get(0).getId());
        picked.add(muscu.get(1).getId());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_LIST_OF_EXERCISES", picked));
        idle();
        DynamicListView list = a.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        ((DynamicListView.SwappableListAdapter) list.getAdapter()).swap(0, 1);
        // Validating saves the order left by swap. getListOfExercice sorts by exoPosition, so
        // muscu 1 coming first shows the positions were rewritten.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.validate));
        idle();

        List<Exercice> saved = seance.getListOfExercice(true);
        assertEquals(muscu.get(1), saved.get(0).getExerciceMuscu());
        assertEquals(muscu.get(0), saved.get(1).getExerciceMuscu());
    }

    @Test
    public void quickAndAdvancedSeries() {
        ParserFirstLoad.inflateDataBase(RuntimeEnvironment.getApplication());
        Exercice exo = saveProgram("P", 1).getSeances().get(0).getListOfExercice(true).get(0);
        Intent intent = new Intent().putExtra("EXTRA_EXERCICE_ID", exo.getId()).putExtra("EXTRA_EXERCICE_EDITABLE", true);
        // Validating the quick screen with no input is expected to leave four series, the fourth
        // at 10 repetitions and 90 seconds of rest.
        Activity basic = start(CreateSerieBasicActivity_.class, intent);
        basic.onOptionsItemSelected(new RoboMenuItem(R.id.validate));
        idle();
        List<Serie> series = exo.getListOfSeries();
        assertEquals(4, series.size());
        assertEquals(10, series.get(3).getNbReps());
        assertEquals(90, series.get(3).getRecuperation());

        Activity advanced = start(CreateSerieActivity_.class, intent);
        ViewGroup pager = advanced.findViewById(R.id.jazzyViewPager);
        // One plus press on the first widget of the first page and one add are expected to give
        // five series, the second at 11 repetitions and the third still at 10.
        pager.getChildAt(0).findViewById(R.id.serieButtonWidget1).findViewById(R.id.plusButton).performClick();
        advanced.findViewById(R.id.add).performClick();
        advanced.onOptionsItemSelected(new RoboMenuItem(R.id.validate));
        idle();
        series = exo.getListOfSeries();
        assertEquals(5, series.size());
        assertEquals(11, series.get(1).getNbReps());
        assertEquals(10, series.get(2).getNbReps());
    }

    @Test
    public void renameThenDeleteProgram() {
        Program p = saveProgram("Old", 0);
        ListProgramsActivity a = programList();
        ListAdapter adapter = a.fragment.getAdapter();
        // modify_name opens the rename dialog. The check reloads the row by id, so it is the same
        // program under a new name, not a new row.
        row(adapter, 0).findViewById(R.id.modify_name).performClick();
        answer("New");
        assertEquals("New", new Select().from(Program.class).where("id = ?", p.getId()).<Program>executeSingle().getName());

        // A long click on the row asks for deletion; once confirmed, the program and every seance
        // pointing at it are gone.
        row(adapter, 0).findViewById(R.id.item_detail).performLongClick();
        confirm();
        assertNull(program("New"));
        assertTrue(new Select().from(Seance.class).where("Program = ?", p.getId()).execute().isEmpty());
    }

    @Test
    public void defaultProgramReadOnlyThenCustomisedCopy() {
        ParserFirstLoad.inflateDataBase(RuntimeEnvironment.getApplication());
        ListProgramsActivity a = programList();
        ListAdapter defaults = a.defaultfragment.getAdapter();
        // The bundled programs show in their own list, two of them.
        assertEquals(2, defaults.getCount());
        // Viewing a bundled program opens the program screen read-only: add is hidden and save is
        // not shown in the menu.
        row(defaults, 1).findViewById(R.id.view_program).performClick();
        Activity view = start(CreateProgramActivity_.class, shadowOf(a).getNextStartedActivity());
        assertEquals(View.GONE, view.findViewById(R.id.add).getVisibility());
        assertFalse(shadowOf(view).getOptionsMenu().findItem(R.id.save).isVisible());

        // Customising asks for a name and saves a copy with its seances. After a reload the
        // bundled original is still there and the user list holds only the copy.
        row(defaults, 1).findViewById(R.id.customize_program).performClick();
        answer("My Full Body");
        Program mine = program("My Full Body");
        assertFalse(mine.getSeances().isEmpty());
        a.fragment.loadListOfPrograms();
        idle();
        assertNotNull(program("TRC Full Body"));
        assertEquals(1, a.fragment.getAdapter().getCount());
    }

    @Test
    public void bundledProgramsAreImportedOnce() {
        ParserFirstLoad.inflateDataBase(RuntimeEnvironment.getApplication());
        // Each import and reload runs as soon as it is started, ahead of the list that started it.
        BackgroundExecutor.setExecutor(Runnable::run);
        programList();
        // After the list has loaded there are exactly the two bundled programs, with no
        // duplicates.
        assertEquals(2, new Select().from(Program.class).execute().size());
    }

    @Test
    public void exportTwoProgramsThenImportThem() {
        ParserFirstLoad.inflateDataBase(RuntimeEnvironment.getApplication());
        saveProgram("A", 1);
        saveProgram("B", 2);
        ListProgramsActivity a = programList();
        // Export mode turns row clicks into selection; both programs are picked, then export_ok
        // writes them.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        ListAdapter adapter = a.fragment.getAdapter();
        for (int i = 0; i < 2; i++) {
            row(adapter, i).findViewById(R.id.item_detail).performClick();
        }
        a.onOptionsItemSelected(new RoboMenuItem(R.id.export_ok));
        idle();
        assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.create).isVisible());
        File[] files = new File(Environment.getExternalStorageDirectory(), "fr.niobbu.training.creator").listFiles();
        // Both programs go into a single file in the export folder.
        assertEquals(1, files.length);

        a.onOptionsItemSelected(new RoboMenuItem(R.id.importation));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Importing that file back brings names already in use in as A(1) and B(1), and B(1)'s
        // seance keeps both of its exercises.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[0])));
        idle();
        assertEquals(2, program("B(1)").getSeances().get(0).getListOfExercice(true).size());
        assertNotNull(program("A(1)"));
    }

    @Test
    public void selectionKeptWhenRowsAreRecycled() {
        saveProgram("A", 0);
        saveProgram("B", 0);
        ListProgramsActivity a = programList();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        fr.dramenia.sportassistant.adapter.ListProgramsAdapter adapter = a.fragment.getAdapter();
        // A single row view is reused: A is selected on it, the view is then used for B and then
        // for A again.
        View recycled = row(adapter, 0);
        recycled.findViewById(R.id.item_detail).performClick();
        // scrolled away and back: the view of A shows B, then A again
        adapter.getView(1, recycled, null);
        // The selection stays with program A, not with the view: there is still one selected
        // program and A's checkbox is checked again.
        assertEquals(1, adapter.getSelectedProgram().size());
        assertTrue(((android.widget.CheckBox) adapter.getView(0, recycled, null).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void brokenImportFileShowsOnlyTheError() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.trc");
        // The file holds text that is not a program, so the import must fail.
        java.nio.file.Files.write(broken.toPath(), "not a program".getBytes());
        ListProgramsActivity a = programList();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.importation));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        idle();
        // Croutons show one at a time: a success shown first would hide the error.
        ArrayList<View> shown = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(shown, a.getString(R.string.import_error), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may show the import error text.
        assertEquals(1, shown.size());
    }
}
