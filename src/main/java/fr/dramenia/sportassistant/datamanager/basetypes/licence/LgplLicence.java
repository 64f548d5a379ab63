package fr.dramenia.sportassistant.datamanager.basetypes.licence;

import android.content.Context;

import fr.niobbu.trainingcreator.R;

public class LgplLicence
        implements
        ILicence {

    private String mProjectName;
    private String mProjectCopyright;

    public LgplLicence(String projectName, String copyright) {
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
        return "GNU Lesser General Public License (LGPL)";
    }

    @Override
    public String getVersion() {
        // No version is given; callers get an empty string rather than null and should not show a
        // version when it is empty.
        return "";
    }

    @Override
    public String getUrl() {
        return "http://www.gnu.org/licenses/lgpl.html";
    }

    @Override
    public String getSummaryText(Context ctx) {
        // Uses a separate resource from the Apache class, so each licence keeps its own summary
        // wording.
        return ctx.getResources().getString(R.string.licence_summary_lgpl);
    }
}
