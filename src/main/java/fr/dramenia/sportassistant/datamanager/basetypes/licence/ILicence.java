package fr.dramenia.sportassistant.datamanager.basetypes.licence;

import android.content.Context;

/**
 * Describes a third-party licence for display: project data plus licence name, version, URL and
 * summary.
 */
public interface ILicence {
    public String getProjectName();

    public String getProjectCopyright();

    public String getName();

    public String getVersion();

    public String getUrl();

    public String getSummaryText(Context ctx);

}
