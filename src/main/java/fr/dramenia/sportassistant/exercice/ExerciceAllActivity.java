/*
 * Lists every strength exercise, grouped by subcategory, in a pinned-section list. A side drawer
 * picks a subcategory and a search field filters by name. When started with a list of selected
 * exercise ids, the screen works as a picker: checkboxes appear and the validate action returns
 * the chosen ids. Loading, category filtering and searching all run on one serial background
 * queue. Each writes the shared list field and then hands it to the adapter on the UI thread. The
 * last search or category is remembered so onResume can redo it, for example after returning from
 * the add screen.
 */
package fr.dramenia.sportassistant.exercice;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.activeandroid.query.Select;
import com.hb.views.PinnedSectionListView;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.fragment.DrawerFragment;
import fr.niobbu.trainingcreator.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_all_exercices)
public class ExerciceAllActivity
        extends
        MotherActivity {

    @ViewById(R.id.drawer_layout)
    DrawerLayout drawer;

    @FragmentById(R.id.drawer)
    DrawerFragment viewdrawer;

    @ViewById(R.id.list)
    PinnedSectionListView listview;

    /**
     * The list tasks run one after another (serial "list"), as they share these fields and a search
     * filters the full list that the first load fills.
     */
    private List<ExerciceMuscu> mAllListOfExerciceMuscu;
    /**
     * The subset currently shown. mAllListOfExerciceMuscu keeps the unfiltered result of the last
     * full load.
     */
    private List<ExerciceMuscu> list;
    private ExerciceAllAdapter adapter;
    private ActionBarDrawerToggle toggle;
    /**
     * The last query or category. Each loader resets the other one, so at most one is non-empty
     * when onResume checks them.
     */
    private String previousSearch = null;
    private String previousCategory = null;

    public final static String EXTRA_LIST_OF_EXERCISES = "EXTRA_LIST_OF_EXERCISES";

    /**
     * Ids passed in by the caller. When null the screen is in browse mode: the validate item is
     * hidden and no checkboxes show.
     */
    @Extra(EXTRA_LIST_OF_EXERCISES)
    ArrayList<Long> mListOfSelectedExercise = null;

    @OptionsItem(R.id.validate)
    void onExercisesSelected() {
        Intent data = new Intent();
        // Returns the adapter's edited copy of the selection with RESULT_CANCELED, so the caller
        // has to read the extra regardless of the result code.
        data.putExtra(EXTRA_LIST_OF_EXERCISES, adapter.getSelectedExo());
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Click(R.id.addexercice)
    void onAddExercice() {
        // Starts the add screen with no id extra, so it opens in add mode. This list refreshes in
        // onResume when the user comes back.
        Intent intent = new Intent(this, ExerciceAddActivity_.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setCustomTitle(getString(R.string.tous_les_exercices_title));
        setNumberItemRight(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the background load has not filled the adapter yet, so nothing is
        // rerun. Later resumes repeat whichever filter was last active, so new or edited exercises
        // appear. If the last load found no exercises at all, nothing is reloaded here.
        if(!adapter.getList().isEmpty()) {
            if(!TextUtils.isEmpty(previousSearch)){
                searchInList(previousSearch);
            }else{
                if(TextUtils.isEmpty(previousCategory)){
                    reinitView();
                }else{
                    setSubCategory(previousCategory);
                }
            }
        }
    }

    @AfterViews
    protected void buildView() {
        toggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_drawer, 0, 0);
        drawer.setDrawerListener(toggle);
        adapter = new ExerciceAllAdapter(this, mListOfSelectedExercise);
        listview.setAdapter(adapter);
        listview.setTransitionEffect(14);
        // Queues the first full load. supportInvalidateOptionsMenu makes onPrepareOptionsMenu run
        // again to show or hide validate.
        reinitView();
        supportInvalidateOptionsMenu();
    }

    @Background(serial = "list")
    public void reinitView() {
        // Clears both remembered filters. Exercises are then sorted in a fixed order of French
        // subcategory names, and any other subcategory gets rank 14 and comes last. Sorting keeps
        // each subcategory's exercises next to each other, which the adapter's setList needs to
        // emit one header per group. Within a group, the order is whatever the database returns.
        previousCategory = null;
        previousSearch = null;
        list = new Select()
                .from(ExerciceMuscu.class)
                .orderBy("CASE subcategory " +
                        "WHEN \"Biceps\" THEN 1 " +
                        "WHEN \"Triceps\" THEN 2 " +
                        "WHEN \"Avants-Bras\" THEN 3 " +
                        "WHEN \"Delto\u00efdes\" THEN 4 " +
                        "WHEN \"Trap\u00e8zes\" THEN 5 " +
                        "WHEN \"Pectoraux\" THEN 6 " +
                        "WHEN \"Dorsaux\" THEN 7 " +
                        "WHEN \"Lombaires\" THEN 8 " +
                        "WHEN \"Abdominaux\" THEN 9 " +
                        "WHEN \"Fessiers\" THEN 10 " +
                        "WHEN \"Quadriceps\" THEN 11 " +
                        "WHEN \"Ischio-Jambiers\" THEN 12 " +
                        "WHEN \"Mollets\" THEN 13 " +
                        "ELSE 14 END")
                .execute();
        // Kept as the base for name searches; a category load leaves it unchanged.
        mAllListOfExerciceMuscu = list;
        updateView();
    }

    @Background(serial = "list")
    public void setSubCategory(String category) {
        previousSearch = null;
        previousCategory = category;
        list = new Select()
                .from(ExerciceMuscu.class)
                .where("subcategory = ?", category)
                .execute();
        updateView();
    }

    /**
     * Filters the last full load in memory, so reinitView must have run first. The serial queue
     * keeps that order when both are queued. The drawer is reset to all categories because a
     * search ignores any category.
     */
    @Background(serial = "list")
    public void searchInList(String search) {
        previousSearch = search;
        updateAllSelected();

        // A null query becomes empty. Every name contains the empty string, so the whole list is
        // shown.
        if(previousSearch == null)
            previousSearch = "";

        previousCategory = null;

        List<ExerciceMuscu> filteredList = new ArrayList<ExerciceMuscu>();
        for (ExerciceMuscu exo : mAllListOfExerciceMuscu) {
            // Both sides lose their accents and are lowercased. Example: the search "ecarte"
            // matches "Écarté couché", because that name becomes "ecarte couche". The filtered
            // list keeps the sorted order, so groups stay next to each other.
            if (ExerciceAllActivity.removeDiacriticalMarks(exo.getName()).toLowerCase().contains(ExerciceAllActivity.removeDiacriticalMarks(previousSearch).toLowerCase())) {
                filteredList.add(exo);
            }
        }

        list = filteredList;
        updateView();
    }

    /**
     * NFD splits each accented letter into its base letter plus a combining mark, and the regex
     * deletes the marks. Example: "Deltoïdes" becomes "Deltoides".
     */
    public static String removeDiacriticalMarks(String string) {
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    @UiThread
    public void updateAllSelected() {
        viewdrawer.setAllSelected();
    }

    @UiThread
    public void updateView() {
        // Closes the drawer so a category picked there shows its result at once.
        drawer.closeDrawer(viewdrawer.getView());
        adapter.setList(list);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's restored open or closed state.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home button first, to open or close the drawer.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.validate).setVisible(mListOfSelectedExercise != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This resource must contain both the validate and action_search items, since
        // onPrepareOptionsMenu and the lines below look them up.
        getMenuInflater().inflate(R.menu.menu_add_exercise, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                // Each keystroke queues a new search on the serial queue.
                searchInList(newText);
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing runs an empty search, which shows the whole list again and clears any
                // category.
                searchInList("");
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
