/*
 * Screen listing third-party licences, built from three parallel string resource arrays of project
 * names, licence types and authors. Entries at the same index describe one project, and each type
 * decides which licence object is created before the list is handed to the adapter.
 */
package fr.dramenia.sportassistant;

import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.adapter.LicencesAdapter;
import fr.dramenia.sportassistant.datamanager.basetypes.licence.ApacheLicence2;
import fr.dramenia.sportassistant.datamanager.basetypes.licence.ILicence;
import fr.dramenia.sportassistant.datamanager.basetypes.licence.LgplLicence;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_licences)
public class LicencesActivity extends MotherActivity {


    @ViewById(R.id.list)
    JazzyListView mList;

    @StringArrayRes(R.array.licences_project)
    String[] mProjectsLicences;

    @StringArrayRes(R.array.licences_project_type)
    String[] mLicencesProjectType;

    @StringArrayRes(R.array.licences_project_author)
    String[] mAuthorLicences;

    LicencesAdapter mAdapter;
    List<ILicence> mListOfLicences = new ArrayList<ILicence>();


    @AfterViews
    void afterViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCustomTitle(getString(R.string.action_licences));

        {
            int index = 0;
            for (String projectName : mProjectsLicences) {
                // The type is matched without case; a type other than Apachev2 or LGPL adds no
                // entry.
                if ("Apachev2".equalsIgnoreCase(mLicencesProjectType[index])) {

                    mListOfLicences.add(new ApacheLicence2(projectName, mAuthorLicences[index]));

                } else if ("LGPL".equalsIgnoreCase(mLicencesProjectType[index])) {

                    mListOfLicences.add(new LgplLicence(projectName, mAuthorLicences[index]));
                }

                // The index advances for every project, including skipped ones, so names, types
                // and authors stay aligned; the type and author arrays must be at least as long as
                // the project array.
                index++;
            }
        }

        mAdapter = new LicencesAdapter(this);
        mList.setAdapter(mAdapter);
        // Transition effect 10 is passed straight to JazzyListView.
        mList.setTransitionEffect(10);

        mAdapter.setList(mListOfLicences);
    }
}
