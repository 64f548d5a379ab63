package fr.dramenia.sportassistant;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/** Store all settings preferences */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface SettingsSharedPrefence {

    /** starting choice user choice */
    @DefaultInt(0)
    int startProgram();

    /** date choosen by user */
    @DefaultLong(0)
    long startProgramDate();

    /** number of next seance for next seance widget */
    @DefaultInt(1)
    int numberOfNextDashboardSeance();

    /** number of next seance in actif program */
    @DefaultInt(3)
    int numberOfNextActifProgramSeance();

    /** user choice for interval week in actif program */
    @DefaultInt(0)
    int intervalWeek();

    /** remember for intro */
    @DefaultBoolean(false)
    boolean drawIntro();

    /**
     * Incremented once per launch by SplashScreenActivity.launchNextActivity.
     */
    @DefaultInt(0)
    int numberOfApplicationAccess();

    /**
     * Defaults to true so the rate prompt may show until turned off.
     */
    @DefaultBoolean(true)
    boolean allowToDrawRateMe();

    @DefaultBoolean(false)
    boolean remindMeLaterCheck();

    /**
     * -1 means no profile selected yet; the splash screen sets it after migrating the legacy
     * profile.
     */
    @DefaultLong(-1)
    long defaultSelectedProfilId();

    /**
     * Stored as a name string rather than a resource id.
     */
    @DefaultString("Theme.Default.Light")
    String defaultApplicationTheme();

    /**
     * Checked with contains, so it may hold several concatenated product ids; empty means nothing
     * bought.
     */
    @DefaultString("")
    String idPurchased();
}
