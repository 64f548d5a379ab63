/*
 * Settings screen that shows the current preference values and lets the user change them through
 * dialogs. afterViews fills each summary line from myPrefs. Each click handler opens a list dialog
 * whose listener writes the chosen position to myPrefs with apply() and then rewrites the matching
 * summary from the stored value. Purchase buttons pass a product id to onBuyClick, and the theme,
 * licences and mail buttons start other activities. Back and up navigation both start DashBoard_.
 */
package fr.dramenia.sportassistant;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import fr.dramenia.sportassistant.inapp_purchase.ThemesActivity_;
import fr.dramenia.sportassistant.ui.dialogs.ChooseNbNextSeanceDialog;
import fr.dramenia.sportassistant.ui.dialogs.IChooseNbNextSeanceDialog;
import fr.dramenia.sportassistant.ui.dialogs.ISimpleArrayDialog;
import fr.dramenia.sportassistant.ui.dialogs.SimpleArrayDialog;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * The setting activity
 */
@EActivity(R.layout.activity_settings)
public class SettingsActivity extends MotherActivity {

    /** StringArray intervalWeekArray. */
    @StringArrayRes(R.array.interval_week)
    String[] intervalWeekArray;
    /** StringArray nextSeancesArray. */
    @StringArrayRes(R.array.next_seance)
    String[] nextSeancesArray;

    /** TextView buildVersion. */
    @ViewById(R.id.buildVersion)
    TextView versionBuild;
    /** TextView intervalWeektext. */
    @ViewById(R.id.intervalWeektext)
    TextView textWeekInterval;
    /** TextView textNextSeanceActifProgram. */
    @ViewById(R.id.textNextSeanceActifProgram)
    TextView textNextActifProg;
    /** TextView textNextSeanceDashboard. */
    @ViewById(R.id.textNextSeanceDashboard)
    TextView textNextDashboard;
    /** TextView startChoiceUser. */
    @ViewById(R.id.startChoiceUser)
    TextView startChoice;

    /** Open the themes screen. */
    @Click(R.id.theme)
    void onThemeClicked() {
        // The settings screen is finished after the themes screen starts, so it does not stay in
        // the back stack beneath it.
        startActivity(new Intent(this, ThemesActivity_.class));
        finish();
    }

    /** Buy the ads removal. */
    @Click(R.id.pub)
    void onPubClicked() {
        // The product id goes to the inherited onBuyClick. SplashScreenActivity skips its ad when
        // the stored idPurchased contains "remove_pub", and both this id and the donation id
        // contain it.
        onBuyClick("remove_pub");
    }

    /** Buy the ads removal with a donation. */
    @Click(R.id.pubDonate)
    void onPubDonationClicked() {
        onBuyClick("remove_pub_plus_donate");
    }

    /** Buy all the color themes. */
    @Click(R.id.themeALL)
    void onThemeAllClicked() {
        onBuyClick("theme_color_all");
    }

    /** Send a suggestion by mail. */
    @Click(R.id.suggest)
    void onSuggestClicked() {
        // ACTION_SENDTO with a mailto: URI limits the choice to mail apps, and the recipient and
        // subject come only from string resources.
        Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.send_to_mail) + "?subject=" + getString(R.string.send_to_subject_suggestion)));
        try {
            // Any exception here, such as no app handling the mail intent, is caught and ignored,
            // so the click then does nothing.
            startActivity(emailIntent);
        } catch (Exception e) {
        }
    }

    @Click(R.id.licences)
    void onLicencesClicked() {
        startActivity(new Intent(this, LicencesActivity_.class));
    }

    /** Choose when a program starts. */
    @Click(R.id.programStart)
    void onStartChoiceClicked() {
        ISimpleArrayDialog listener = new ISimpleArrayDialog() {

            @Override
            public void onItemPositionClicked(int position) {
                // The dialog position is stored as is. updateStartProgram maps 0 to today, 2 to
                // choosing a date and every other value to next week, so the order of
                // R.array.starting_choice has to match those codes.
                myPrefs.edit().startProgram().put(position).apply();
                updateStartProgram();
            }
        };
        SimpleArrayDialog.show(this, listener, getString(R.string.settings_start_program), R.array.starting_choice);
    }

    /** Choose interval week. */
    @Click(R.id.intervalWeekLayout)
    void onIntervalWeekClicked() {
        IChooseNbNextSeanceDialog listener = new IChooseNbNextSeanceDialog() {

            @Override
            public void onListItemSelected(String title, int position) {
                // The stored position is later used as an index into intervalWeekArray, so it must
                // stay below the array length or the summary lookup throws.
                myPrefs.edit().intervalWeek().put(position).apply();
                textWeekInterval.setText(getString(R.string.settings_interval_dexcription) + " "
                        + intervalWeekArray[myPrefs.intervalWeek().get()].toLowerCase());
            }
        };

        ChooseNbNextSeanceDialog.show(this, getString(R.string.settings_interval_popup), intervalWeekArray, listener);
    }

    /** Choose number of seance in next seance dashboard. */
    @Click(R.id.NextSeanceDashBoardLayout)
    void onNbNextDashboardClicked() {
        IChooseNbNextSeanceDialog listener = new IChooseNbNextSeanceDialog() {

            @Override
            public void onListItemSelected(String title, int position) {
                // The dashboard and active-program counts are separate keys that share
                // nextSeancesArray, so both stored positions must be valid indices into it.
                myPrefs.edit().numberOfNextDashboardSeance().put(position).apply();
                textNextDashboard.setText(getString(R.string.settings_next_actif_seance_title) + " "
                        + nextSeancesArray[myPrefs.numberOfNextDashboardSeance().get()].toLowerCase());
            }
        };

        ChooseNbNextSeanceDialog.show(this, getString(R.string.settings_next_popup_title), nextSeancesArray, listener);
    }

    /** Choose number of seance in actif program. */
    @Click(R.id.NextSeanceActifProgramLayout)
    void onNbNextActifProgClicked() {
        IChooseNbNextSeanceDialog listener = new IChooseNbNextSeanceDialog() {

            @Override
            public void onListItemSelected(String title, int position) {
                // The default for this key is 3, so nextSeancesArray needs at least four entries
                // for a fresh install to show its summary.
                myPrefs.edit().numberOfNextActifProgramSeance().put(position).apply();
                textNextActifProg.setText(getString(R.string.settings_next_actif_seance_title) + " "
                        + nextSeancesArray[myPrefs.numberOfNextActifProgramSeance().get()].toLowerCase());
            }
        };

        ChooseNbNextSeanceDialog.show(this, getString(R.string.settings_next_popup_title), nextSeancesArray, listener);
    }

    /** When the views are bound. */
    @AfterViews
    protected void afterViews() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setCustomTitle(getString(R.string.settings_title));
        setNumberItemRight(0);

        try {
            // The version name is read from this app's own package info. If the package is not
            // found, the label falls back to the literal vX.X.X text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionBuild.setText(getString(R.string.settings_build_number) + " " + version);

        } catch (PackageManager.NameNotFoundException e) {
            versionBuild.setText(getString(R.string.settings_build_number) + " " + "vX.X.X");
        }

        // Every summary is drawn from the stored preference, so a fresh install shows the
        // defaults. Start code 0 shows the today text, the dashboard line shows
        // nextSeancesArray[1], and the active-program line shows nextSeancesArray[3].
        updateStartProgram();
        textNextDashboard.setText(getString(R.string.settings_next_actif_seance_title) + " "
                + nextSeancesArray[myPrefs.numberOfNextDashboardSeance().get()].toLowerCase());
        textNextActifProg.setText(getString(R.string.settings_next_actif_seance_title) + " "
                + nextSeancesArray[myPrefs.numberOfNextActifProgramSeance().get()].toLowerCase());
        textWeekInterval.setText(getString(R.string.settings_interval_dexcription) + " "
                + intervalWeekArray[myPrefs.intervalWeek().get()].toLowerCase());

    }

    private void updateStartProgram() {
        // Code 1 has no case of its own and falls into default, as does any out-of-range stored
        // value.
        switch (myPrefs.startProgram().get()) {
        case 0:
            startChoice.setText(R.string.settings_start_today);
            break;
        case 2:
            startChoice.setText(R.string.settings_start_choose_date);
            break;
        default:
            startChoice.setText(R.string.settings_start_next_week);
            break;
        }
    }

    // CALLBACK

    /** Bouton retour pressed. */
    @Override
    public void onBackPressed() {
        // Back opens the dashboard through onUpClicked and then finishes this screen. The up
        // action alone starts the dashboard without finishing.
        onUpClicked();
        finish();
    }

    /** On up navigation click. */
    @Override
    public void onUpClicked() {
        startActivity(new Intent(this, DashBoard_.class));
    }
}
