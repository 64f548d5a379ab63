/*
 * Lists the user's own programs, meaning enabled named programs other than the default ones, with
 * the currently active program moved to the top. The background load fetches the active program
 * and queries programs. It makes sure every default program exists by asking the host to import
 * the first missing one and stopping there. It then reorders, counts elements, refreshes the
 * linked default-programs fragment and posts the list to the UI thread. buildListOfPrograms passes
 * the list and the active program to the adapter, scrolls to the end once if the static flag asks
 * for it, and calls the host's importIfNecessary().
 */
package fr.dramenia.sportassistant.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.ListProgramsActivity;
import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.adapter.ListProgramsAdapter;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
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
public class ListProgramsFragment extends Fragment {

    @Pref protected SettingsSharedPrefence_ myPrefs;

    @ViewById(R.id.list) JazzyListView mListview;

    @ViewById(R.id.text_empty) View text_empty;

    private ListProgramsAdapter mAdapter;

    private InputProgram mCurrentActiveProgram;

    private ListDefaultProgramsFragment mDefaultFragment;

    @AfterViews protected void afterView() {
        mAdapter = new ListProgramsAdapter((ListProgramsActivity) getActivity(), myPrefs);
        mListview.setAdapter(mAdapter);
        mListview.setTransitionEffect(14);
        loadListOfPrograms();
    }

    @Background public void loadListOfPrograms() {
        if(myPrefs != null) {
            // The active program is stored in a field because buildListOfPrograms passes it on to
            // the adapter.
            mCurrentActiveProgram = DbManager.getCurrentActiveProgramForUser(myPrefs);
            String where = "Name != '' AND Enabled == 1";
            if(myPrefs.defaultSelectedProfilId().get() != -1) {
                where += " AND Profile = " + myPrefs.defaultSelectedProfilId().get();
            }
            List<Program> list = new Select().from(Program.class).where(where).execute();

            // Default programs are listed elsewhere; import the missing ones
            for(String nameProgram : ListProgramsActivity.NAMETRCPROGRAM) {
                // Holds the first program whose name matches the current default name; matched
                // default programs are taken out of this list.
                Program programToRemove = null;
                for(Program program : list) {
                    if(program.getName().equals(nameProgram)) {
                        programToRemove = program;
                        break;
                    }
                }
                // For example, with default names {A, B} and only A in the database, A is removed,
                // B is found missing, and the method returns after importIfNecessary("B") without
                // building the list.
                if(programToRemove != null) list.remove(programToRemove);
                else {
                    // The import reloads the list, which imports the next missing one.
                    ((ListProgramsActivity) getActivity()).importIfNecessary(nameProgram);
                    return;
                }

            }

            if(mCurrentActiveProgram != null) {
                // Removing and then inserting at index 0 moves the active program to the first
                // position. remove matches it by equals against the queried rows.
                list.remove(mCurrentActiveProgram.getProgram());
                list.add(0, mCurrentActiveProgram.getProgram());
            }
            for(Program program : list) {
                // Element counts are computed on the background thread before the adapter shows
                // them.
                program.countElementsForProgramList();
            }
            // mDefaultFragment is null until setDefaultFragment is called; the exception is
            // ignored so this list is still built.
            try {
                mDefaultFragment.loadListOfPrograms();
            } catch (Exception e) {}
            buildListOfPrograms(list);
        }
    }

    /**
     * Static, so it is shared by every instance. When it is set, the next build scrolls to the
     * last row once and then clears it.
     */
    public static boolean SCROLLTOBOTTOM = false;

    @UiThread protected void buildListOfPrograms(List<Program> list) {
        if(mAdapter != null) {
            mAdapter.setList((ArrayList<Program>) list, mCurrentActiveProgram);
            if(SCROLLTOBOTTOM) {
                SCROLLTOBOTTOM = false;
                // Posting waits until the list view has processed the new adapter data, so
                // getCount() - 1 points at the last row.
                mListview.post(new Runnable() {
                    @Override
                    public void run() {
                        mListview.setSelection(mAdapter.getCount() - 1);
                    }
                });
            }
        }
        // A null or empty list shows the empty-state text.
        if(list == null || list.isEmpty()) {
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
        ((ListProgramsActivity) getActivity()).importIfNecessary();
    }

    public ListProgramsAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListProgramsAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public InputProgram getCurrentActiveProgram() {
        return mCurrentActiveProgram;
    }

    public void setCurrentActiveProgram(InputProgram mCurrentActiveProgram) {
        this.mCurrentActiveProgram = mCurrentActiveProgram;
    }

    /**
     * Once linked, each reload of this list also reloads the default-programs list.
     */
    public void setDefaultFragment(ListDefaultProgramsFragment defaultFragment) {
        this.mDefaultFragment = defaultFragment;
    }

}
