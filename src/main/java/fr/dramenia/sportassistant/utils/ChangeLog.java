package fr.dramenia.sportassistant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Remembers, in the default SharedPreferences, the last version name the application ran with.
 */
public class ChangeLog {

	private static final String LAST_VERSION = "ChangeLog_lastVersion";

	private final boolean firstRun;

	/** Compares the running version name with the stored one, then stores the running one. */
	public ChangeLog(Context context) {
		String version = "";
		try {
			version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// the running package is always installed
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		firstRun = !version.equals(prefs.getString(LAST_VERSION, null));
		prefs.edit().putString(LAST_VERSION, version).apply();
	}

	/** True on the first run of a new version name (or of a new install). */
	public boolean firstRun() {
		return firstRun;
	}
}
