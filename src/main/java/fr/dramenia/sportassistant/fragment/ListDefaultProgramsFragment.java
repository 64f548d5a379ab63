/*
 * Lists the enabled, named programs whose name is one of ListProgramsActivity.NAMETRCPROGRAM,
 * limited to the selected profile when there is one. afterView creates the adapter and starts the
 * load. loadListOfPrograms queries and filters on a background thread, counts each program's
 * elements, and posts the result to buildListOfPrograms on the UI thread. ListProgramsFragment
 * also triggers the load each time its own list reloads.
 */
package fr.dramenia.sportassistant.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.ListProgramsActivity;
import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.adapter.ListDefaultProgramAdapter;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_list_programs)
public class ListDefaultProgramsFragment extends Fragment {

    @Pref protected SettingsSharedPrefence_ myPrefs;

    @ViewById(R.id.list) JazzyListView mListview;

    @ViewById(R.id.text_empty) View text_empty;

    private ListDefaultProgramAdapter mAdapter;

    @AfterViews protected void afterView() {
        mAdapter = new ListDefaultProgramAdapter((ListProgramsActivity) getActivity(), myPrefs);
        mListview.setAdapter(mAdapter);
        mListview.setTransitionEffect(14);
        loadListOfPrograms();
    }

    @Background public void loadListOfPrograms() {
        // Without injected preferences nothing is loaded, and the list keeps its previous content.
        if(myPrefs != null) {
            // Excludes programs with an empty name and keeps only enabled ones.
            String where = "Name != '' AND Enabled == 1";
            // A profile id of -1 means no profile is selected, so programs of every profile are
            // listed.
            if(myPrefs.defaultSelectedProfilId().get() != -1) {
                where += " AND Profile = " + myPrefs.defaultSelectedProfilId().get();
            }
            List<Program> list = new Select().from(Program.class).where(where).execute();
            // Keep only the programs whose name is one of the default programs
            List<Program> programToRemove = new ArrayList<Program>();
            for(Program program : list) {
                // Starts as the program and is cleared when its name matches a default name, so
                // only non-default programs end up in programToRemove. For example, with default
                // names {A, B} and rows A and C, only C is removed.
                Program nonDefaultProgram = program;
                for(String nameProgram : ListProgramsActivity.NAMETRCPROGRAM) {
                    if(program.getName().equals(nameProgram)) {
                        nonDefaultProgram = null;
                        break;
                    }
                }
                if(nonDefaultProgram != null) programToRemove.add(nonDefaultProgram);
            }
            list.removeAll(programToRemove);
            for(Program program : list) {
                // The counts are computed here, off the UI thread, before the adapter displays
                // them.
                program.countElementsForProgramList();
            }
            buildListOfPrograms(list);
        }
    }

    @UiThread protected void buildListOfPrograms(List<Program> list) {
        // The query result is cast to ArrayList for the adapter. The empty text shows when no
        // default program matched.
        if(mAdapter != null) mAdapter.setList((ArrayList<Program>) list);
        if(list == null || list.isEmpty()) text_empty.setVisibility(View.VISIBLE);
        else text_empty.setVisibility(View.GONE);
    }

    public ListDefaultProgramAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListDefaultProgramAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

}
