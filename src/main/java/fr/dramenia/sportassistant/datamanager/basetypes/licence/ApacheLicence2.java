package fr.dramenia.sportassistant.datamanager.basetypes.licence;

import android.content.Context;

import fr.niobbu.trainingcreator.R;

public class ApacheLicence2
        implements
        ILicence {

    private String mProjectName;
    private String mProjectCopyright;

    public ApacheLicence2(String projectName, String copyright) {
        mProjectName = projectName;
        mProjectCopyright = copyright;
    }

    @Override
    public String getProjectName() {
        return mProjectName;
    }

    @Override
    public String getProjectCopyright() {
        return mProjectCopyright;
    }

    @Override
    public String getName() {
        return "Apache Software License 2.0";
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public String getUrl() {
        return "http://www.apache.org/licenses/LICENSE-2.0.txt";
    }

    @Override
    public String getSummaryText(Context ctx) {
        // Needs a valid Context. The text comes from R.string.licence_summary, so it follows the
        // resource locale Android picks.
        return ctx.getResources().getString(R.string.licence_summary);
    }
}
