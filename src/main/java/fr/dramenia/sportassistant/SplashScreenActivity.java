/*
 * Launch screen that prepares the local database, migrates an older profile, then opens the
 * dashboard after a delay or an ad load. buildView starts init on a background thread. init seeds
 * the exercise and translation tables when they are empty, turns stored ProfilManager data into a
 * saved ProfilItem, and then calls launchInterstitial on the UI thread. Timers and ad callbacks
 * all end in launchNextActivity, whose launched flag lets only the first of them open DashBoard_.
 */
package fr.dramenia.sportassistant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import fr.dramenia.sportassistant.datamanager.ProfilManager;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceEnglishTranslation;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.utils.ParserFirstLoad;
import fr.niobbu.trainingcreator.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The splash screen activity
 */
@EActivity(R.layout.activity_splash)
public class SplashScreenActivity extends MotherActivity {

    /** time out between 2 classes. */
    private final static int TIME_OUT_SPLASHSCREEN = 6000;
    /** the time out if PUB is deleted. */
    private final static int NO_PUB_SPLASHSCREEN = 2000;

    /** Boolean if the next activity was already launched. */
    private boolean launched;
    /** Handler if interstitial took to long and whe want to change class. */
    private Handler handler;

    /** TextShimmer R.id.announcement. */
    @ViewById(R.id.announcement)
    ShimmerTextView announcement;
    /** The shimmer. */
    private Shimmer shimmer;

    /** interstital. */
    protected static InterstitialAd interstitial;

    /** Called when the activity is first created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is used directly to hide it for the full-screen splash, so the activity's
        // theme must provide one.
        getSupportActionBar().hide();

        // The interstitial field is static, so it is cleared at each new splash before
        // launchInterstitial may create a fresh ad.
        interstitial = null;
        launched = false;
        handler = new Handler();

    }

    @AfterViews
    protected void buildView() {

        // init datbase
        init();
        // init is a background method, so the call returns at once and the shimmer animation runs
        // while the database work goes on.
        shimmer = new Shimmer();
        shimmer.start(announcement);
    }

    @Background
    protected void init() {

        List<ExerciceMuscu> exerlist = new Select().from(ExerciceMuscu.class).execute();
        // An empty exercise table marks a first install. The status text is set before and after
        // the long inflate so the user sees progress.
        if (exerlist.size() == 0) {
            // if size = 0 then we load the standard library
            setTextInflateDataBase();
            ParserFirstLoad.inflateDataBase(SplashScreenActivity.this);
            setTextLoading();
        }
        List<ExerciceEnglishTranslation> exerEnTranslate = new Select().from(ExerciceEnglishTranslation.class).execute();
        // Translations are checked separately, so an install that already has exercises but no
        // English translations gets only the translation load.
        if (exerEnTranslate.size() == 0) {
            // if size = 0 then we load the standard library
            setTextUpdateDataBase();
            ParserFirstLoad.addTranslation(SplashScreenActivity.this);
            setTextLoading();
        }

        // check if we have datas from the old system that we need to store into
        // the Database (profil)
        ProfilManager.getInstance().update(this);
        // Migration needs both weight and size to be non-zero. The old profile is copied into a
        // new ProfilItem and saved so it gets an id, and that id becomes the default profile.
        if (ProfilManager.getInstance().getWeight() != 0 && ProfilManager.getInstance().getSize() != 0) {
            ProfilItem item = new ProfilItem();
            item.setPseudo(ProfilManager.getInstance().getPseudo());
            item.setBirth(ProfilManager.getInstance().getBirth());
            item.setSex(ProfilManager.getInstance().isSex());
            item.setSize(ProfilManager.getInstance().getSize());
            item.setWeight(ProfilManager.getInstance().getWeight());
            item.save();
            myPrefs.defaultSelectedProfilId().put(item.getId());
            // The picture copy uses the id assigned by save(), so it has to come after the save.
            copy(getUserPicture(true, -1), getUserPicture(false, item.getId()));
            ProfilManager.getInstance().destroyProfil(this);

            // migrate all the program to the defautl user
            ProfilManager.getInstance().migratePrograms();
        }

        launchInterstitial();
    }

    @UiThread
    protected void launchInterstitial() {
        // This is a contains check rather than equality, so any stored id holding "remove_pub"
        // skips the ad; for example, remove_pub_plus_donate still contains remove_pub.
        if (!myPrefs.idPurchased().get().contains("remove_pub")) {
            // PUB OK
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchNextActivity();
                }
            }, TIME_OUT_SPLASHSCREEN);
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Create ad request.
            AdRequest adRequest = null;
            // Begin loading your interstitial.
            if (ConfigurationPUB.TEST_DEVICE != null) {
                adRequest = new AdRequest.Builder().addTestDevice(ConfigurationPUB.TEST_DEVICE).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            interstitial.loadAd(adRequest);
            // A loaded ad and a failed one both end the splash at once. The ad is not shown here;
            // it is only kept in the static interstitial field.
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    launchNextActivity();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    launchNextActivity();
                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchNextActivity();
                }
            }, NO_PUB_SPLASHSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash cancels the pending timeout, so the dashboard does not open after it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @UiThread
    protected void launchNextActivity() {
        // The timeout and an ad callback can both arrive, so this flag lets only the first call
        // start the dashboard, and later calls do nothing.
        if (!launched) {

            Intent intent = new Intent(SplashScreenActivity.this, DashBoard_.class);
            Uri data = getIntent().getData();
            // A data URI on the intent that launched the splash is passed on to the dashboard
            // under EXTRA_URI_TO_IMPORT.
            if (data != null) {
                intent.putExtra(DashBoard.EXTRA_URI_TO_IMPORT, data);
            }
            launched = true;

            myPrefs.edit().remindMeLaterCheck().put(false).apply();
            // Each completed splash resets the remind-later flag and adds one to the access
            // counter, which is read and then written back with apply().
            myPrefs.edit().numberOfApplicationAccess().put(myPrefs.numberOfApplicationAccess().get() + 1).apply();

            // Calling finish() before startActivity still starts the dashboard, and it keeps the
            // splash out of the back stack.
            finish();
            startActivity(intent);

        }
    }

    @UiThread
    protected void setTextLoading() {
        announcement.setText(getString(R.string.loading));
    }

    @UiThread
    protected void setTextInflateDataBase() {
        announcement.setText(getString(R.string.init));
    }

    @UiThread
    protected void setTextUpdateDataBase() {
        announcement.setText(getString(R.string.maj_bd));
    }
}
