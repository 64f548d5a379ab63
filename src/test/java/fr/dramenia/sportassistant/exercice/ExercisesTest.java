/*
 * Exercises the exercise screens against the library loaded on first run: browsing by muscle group
 * and searching, opening a description and its source page, creating, editing and deleting a
 * custom exercise, and colouring the muscle indicators. setUp reroutes background work onto the
 * main looper, so each test runs it with ShadowLooper.idleMainLooper() after an action and before
 * checking the views. names() turns the list adapter into readable labels, with a marked label for
 * each group header.
 */
package fr.dramenia.sportassistant.exercice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.ui.widget.IndicatorRoundWidget;
import fr.dramenia.sportassistant.ui.widget.IndicatorRoundWidget_;
import fr.dramenia.sportassistant.utils.ParserFirstLoad;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    @Before
    public void setUp() {
        // Background work runs on the main looper once the caller returns, in order, as on one
        // worker thread; serial tasks need their start to return first.
        BackgroundExecutor.setExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
        // Each test starts from a freshly filled library with translations.
        ParserFirstLoad.inflateDataBase(RuntimeEnvironment.getApplication());
        ParserFirstLoad.addTranslation(RuntimeEnvironment.getApplication());
    }

    /**
     * A null adapter item is a group header; it is printed as "#" plus the subcategory of the item
     * after it, so a header must never be the last item.
     */
    private static List<String> names(ExerciceAllActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ExerciceMuscu exo = (ExerciceMuscu) list.getAdapter().getItem(i);
            names.add(exo == null ? "#" + ((ExerciceMuscu) list.getAdapter().getItem(i + 1)).getSubcategory() : exo.getName());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "fr")
    public void browseByMuscleGroupAndSearchByName() {
        ExerciceAllActivity activity = Robolectric.buildActivity(ExerciceAllActivity_.class).setup().get();
        // Lets the background load of the list run before its rows are read.
        ShadowLooper.idleMainLooper();
        List<String> all = names(activity);
        assertEquals("#Biceps", all.get(0));
        // 26 exercises plus 13 header rows; the first header is Biceps.
        assertEquals(26 + 13, all.size());

        // Drawer: "all" row, then one row per muscle group; the third group is the forearms.
        LinearLayout drawer = (LinearLayout) ((ScrollView) activity.viewdrawer.getView()).getChildAt(0);
        // Index 3 is the forearm group, the third after the "all" row at index 0.
        drawer.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[#Avants-Bras, Curl des poignets, Curl inversé]", names(activity).toString());

        // Accents and case are ignored; the order of the full list is kept.
        activity.searchInList("DEVELOPPE");
        ShadowLooper.idleMainLooper();
        // Groups with no match lose their header, and groups keep their full-list order.
        assertEquals("[#Deltoïdes, Développé militaire, #Pectoraux, Développé couché]", names(activity).toString());
    }

    @Test
    public void openDescriptionAndItsLink() {
        ExerciceAllActivity list = Robolectric.buildActivity(ExerciceAllActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView listView = (ListView) list.findViewById(R.id.list);
        // Row 1 is the first exercise under the first header; its detail text starts the
        // description activity.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.text_detail).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();

        ExerciceDetailActivity detail = Robolectric.buildActivity(ExerciceDetailActivity_.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) detail.findViewById(R.id.text_detail)).getText().toString().startsWith("Stand holding the bar"));
        // Without the French qualifier the description shown is the English translation, so the
        // translation notice is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.translation_error).getVisibility());

        // English is a translation: the user picks the translated page or the original one.
        detail.findViewById(R.id.click_to_go_sp).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button leads to an ACTION_VIEW intent for the exercise's page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/exercises/curl-barre", view.getDataString());
    }

    @Test
    public void createEditAndDeleteACustomExercise() {
        ExerciceAllActivity list = Robolectric.buildActivity(ExerciceAllActivity_.class).setup().get();
        list.findViewById(R.id.addexercice).performClick();
        ExerciceAddActivity add = Robolectric.buildActivity(ExerciceAddActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // With an empty name validation fails and the activity stays open.
        shadowOf(add).clickMenuItem(R.id.validate);
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.name)).setText(" Farmer walk ");
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(2);
        // The name is saved trimmed, which is why the lookup uses "Farmer walk" without spaces.
        shadowOf(add).clickMenuItem(R.id.validate);
        assertTrue(add.isFinishing());
        ExerciceMuscu exo = new Select().from(ExerciceMuscu.class).where("Name = ?", "Farmer walk").executeSingle();
        // Spinner position 2 maps to the forearm group, stored under its French name.
        assertEquals("Avants-Bras", exo.getFrSubcategory());
        // Custom exercises have no link, unlike library entries.
        assertNull(exo.getLink());

        // A custom exercise can be modified and deleted, not opened at a source page.
        Intent open = new Intent().putExtra(ExerciceDetailActivity.ARG_EXERCICE, exo.getId());
        ExerciceDetailActivity detail = Robolectric.buildActivity(ExerciceDetailActivity_.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // With no link the source-page button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.click_to_go_sp).getVisibility());
        shadowOf(detail).clickMenuItem(R.id.modify);
        // Modify starts the add activity in edit mode, prefilled from the saved row.
        ExerciceAddActivity edit = Robolectric.buildActivity(ExerciceAddActivity_.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Farmer walk", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.name)).setText("Farmer's walk");
        shadowOf(edit).clickMenuItem(R.id.validate);
        // Editing updates the same row, found by its unchanged id.
        assertEquals("Farmer's walk", new Select().from(ExerciceMuscu.class).where("id = ?", exo.getId()).<ExerciceMuscu>executeSingle().getName());

        shadowOf(detail).clickMenuItem(R.id.delete);
        ShadowLooper.idleMainLooper();
        // Delete asks first; the positive button removes the row and closes the detail screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(detail.isFinishing());
        assertNull(new Select().from(ExerciceMuscu.class).where("id = ?", exo.getId()).executeSingle());
    }

    @Test
    public void muscleIndicatorsKeepTheirOwnColour() {
        // Ordering by subcategory puts the Biceps rows first and the Mollets rows last.
        List<ExerciceMuscu> library = new Select().from(ExerciceMuscu.class).where("Subcategory IN ('Biceps', 'Mollets')").orderBy("Subcategory").execute();
        IndicatorRoundWidget biceps = IndicatorRoundWidget_.build(RuntimeEnvironment.getApplication());
        IndicatorRoundWidget calves = IndicatorRoundWidget_.build(RuntimeEnvironment.getApplication());
        biceps.setColor(library.get(0));
        // The second widget is coloured after the first, so the check shows the biceps widget
        // still has the first colour afterwards.
        calves.setColor(library.get(library.size() - 1));
        String[] colours = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.categorycolor);
        assertEquals(Color.parseColor(colours[0]), ((GradientDrawable) biceps.getBackground()).getColor().getDefaultColor());
    }
}
