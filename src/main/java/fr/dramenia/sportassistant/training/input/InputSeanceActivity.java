/*
 * Records one run of a seance. On every resume it loads or creates the InputSeance identified by
 * seance id and start date, decides whether the run is finished, lists its exercises and shows a
 * chrono. Work alternates between background database steps and UI steps: init, then finishInit,
 * then buildListOfExercise, then finishBuildExercice. While the run is open, setChrono and
 * waitLoop reschedule each other until onPause clears mLoopChrono. Terminating fills every missing
 * or unvalidated series with zero values in one transaction, stamps the dates and finishes. The
 * modify menu item is shown only while the run is not finished.
 */
package fr.dramenia.sportassistant.training.input;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.twotoasters.jazzylistview.JazzyListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.dramenia.sportassistant.Constants;
import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.training.creation.CreateSeanceActivity_;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_seance)
@OptionsMenu(R.menu.menu_input_seance)
public class InputSeanceActivity extends MotherActivity {

    public static final String EXTRA_SEANCE_ID = "EXTRA_SEANCE_ID";
    public static final String EXTRA_INPUT_PROG_ID = "EXTRA_INPUT_PROG_ID";
    public static final String EXTRA_SEANCE_START_DATE = "EXTRA_SEANCE_START_DATE";
    public static final String EXTRA_PREVIOUS_SEANCE_ID = "EXTRA_PREVIOUS_SEANCE_ID";

    @Extra(EXTRA_SEANCE_ID)
    Long mSeanceID;

    @Extra(EXTRA_INPUT_PROG_ID)
    Long mInputProgId;

    @Extra(EXTRA_SEANCE_START_DATE)
    long mStartDate;

    @Extra(EXTRA_PREVIOUS_SEANCE_ID)
    Long mPreviousSeanceID;

    @ViewById(R.id.list)
    JazzyListView mListview;

    @ViewById(R.id.chrono)
    TextView mChrono;

    @ViewById(R.id.linearchrono)
    View mLinearChrono;

    private List<Exercice> mListOfExercise;
    private InputSeanceAdapter mAdapter;
    private Seance mCurrentSeance;
    private InputProgram mCurrentInputProgram;
    /**
     * Replaced by init on each resume; this empty instance is only used before that.
     */
    private InputSeance mCurrentInputSeance = new InputSeance();
    /**
     * True when the session has an end date or init has just closed it because all series were
     * validated; it hides the modify item and the add button and freezes the chrono.
     */
    private boolean mFinish;
    /**
     * Read by waitLoop before each tick and cleared in onPause; initLoop creates a new one.
     */
    private AtomicBoolean mLoopChrono;


    @OptionsItem(R.id.modify)
    void onModifyClicked() {
        // Démarrer l'activité de création de séance
        Intent myIntent = new Intent(InputSeanceActivity.this, CreateSeanceActivity_.class);
        myIntent.putExtra(EXTRA_SEANCE_ID, mSeanceID);
        myIntent.putExtra("EXTRA_SEANCE_EDITABLE", true);
        // Passes the ids DbManager returns for the current exercise list, together with the
        // editable flag.
        ArrayList<Long> list = DbManager.getListOfStartedExercisesForSeance(mListOfExercise);
        myIntent.putExtra("EXTRA_SEANCE_LIST_STARTED_ID", list);
        startActivity(myIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 is rejected like null and closes the screen.
        if (mSeanceID == null || mSeanceID == -1) {
            Log.e("CreateSeance", "Seance ID invalid : " + mSeanceID);
            finish();
        } else {
            // Runs on every resume, so coming back from the modify screen reloads the data.
            init();
        }
    }

    @Click(R.id.terminate)
    void onTerminateClicked() {
        showTerminateSeancesDialog();
    }

    private void showTerminateSeancesDialog() {
        ISimpleDialogListener listener = new ISimpleDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                // Only the positive button saves; the negative one leaves the session open.
                saveAllSeanceAndFinish();
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
                // Do nothing
            }
        };

        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.popup_seances_terminate_title)
                .setMessage(R.string.popup_seances_terminate_message).setPositiveButtonText(R.string.popup_yes)
                .setNegativeButtonText(R.string.popup_no).setDialogListener(listener).show();
    }

    @Background
    void saveAllSeanceAndFinish() {
        // All series changes and date stamps are committed together; endTransaction without the
        // success flag would roll them back.
        ActiveAndroid.beginTransaction();
        for (Exercice exercice : mListOfExercise) {
            List<InputSerie> listInputSerie = new Select().from(InputSerie.class)
                    .where("Exercice = ? AND InputSeance = ?", exercice.getId(), mCurrentInputSeance.getId()).execute();
            // An exercise with no entries yet gets one zero, validated InputSerie for each planned
            // Serie.
            if (listInputSerie == null || listInputSerie.isEmpty()) {
                List<Serie> listSeries = exercice.getListOfSeries();
                for (Serie serie : listSeries) {
                    InputSerie inputSerie = new InputSerie();
                    inputSerie.setNbKg(0);
                    inputSerie.setNbReps(0);
                    inputSerie.setNbFail(0);
                    inputSerie.setValidated(true);
                    inputSerie.setSerie(serie);
                    inputSerie.setExercise(exercice);
                    inputSerie.setInputSeance(mCurrentInputSeance);
                    inputSerie.save();
                }
            }else{
            	for (InputSerie serie : listInputSerie) {
            		// Series that are already validated keep their values; the others are reset to
            		// zero and validated.
            		if(!serie.isValidated()){
                        serie.setNbKg(0);
                        serie.setNbReps(0);
                        serie.setNbFail(0);
                        serie.setValidated(true);
                        serie.save();
            		}
            	}
            	
            }
        }
        // A session terminated before it ever started gets its real begin set to now, so its
        // duration is near zero; the program's begin date is set too if it has none.
        if (mCurrentInputSeance.getRealBeginDate() <= 0) {
            mCurrentInputSeance.setRealBeginDate(System.currentTimeMillis());
            if (mCurrentInputProgram.getBeginDate() <= 0) {
                mCurrentInputProgram.setBeginDate(System.currentTimeMillis());
                mCurrentInputProgram.save();
            }
        }
        mCurrentInputSeance.setEndDate(System.currentTimeMillis());
        mCurrentInputSeance.save();
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
        // Reloads the saved state before the finish is posted to the UI thread.
        init();
        finishActivity();
    }

    @UiThread
    void finishActivity() {
        finish();
    }

    @Background
    void init() {
        mCurrentInputProgram = DbManager.getCurrentActiveProgramForUser(myPrefs);
        mListOfExercise = new ArrayList<Exercice>();
        mCurrentSeance = new Select().from(Seance.class).where("id = " + mSeanceID).executeSingle();
        // Start date is part of the key, so the same seance started at another date is a separate
        // session.
        mCurrentInputSeance = new Select().from(InputSeance.class)
                .where("Seance = ? AND BeginDate = ?", mSeanceID, mStartDate).executeSingle();
        mFinish = false;
        // New sessions store -1 as real begin and end, meaning not started and not finished;
        // finishInit hides the chrono while real begin is -1.
        if (mCurrentInputSeance == null) {
            mCurrentInputSeance = new InputSeance();
            mCurrentInputSeance.setBeginDate(mStartDate);
            mCurrentInputSeance.setRealBeginDate(-1);
            mCurrentInputSeance.setEndDate(-1);
            mCurrentInputSeance.setSeance(mCurrentSeance);
            mCurrentInputSeance.setInputProgram(mCurrentInputProgram);
            mCurrentInputSeance.save();
        } else {
            //Séance créée, si pas finie
            if (mCurrentInputSeance.getEndDate() <= 0) {
                // All series validated closes the session now; some validated stamps the real
                // begin if it is still unset.
                Constants.PROGRAM_PROGRESSION progression = Constants.isInputSeanceFinish(mCurrentInputSeance);
                if (progression == Constants.PROGRAM_PROGRESSION.ALL_SERIES_VALIDATED) {
                    if (mCurrentInputSeance.getRealBeginDate() <= 0) {
                        mCurrentInputSeance.setRealBeginDate(System.currentTimeMillis());
                        if (mCurrentInputProgram.getBeginDate() <= 0) {
                            mCurrentInputProgram.setBeginDate(System.currentTimeMillis());
                            mCurrentInputProgram.save();
                        }
                    }
                    mCurrentInputSeance.setEndDate(System.currentTimeMillis());
                    mCurrentInputSeance.save();
                    mFinish = true;

                } else if (progression == Constants.PROGRAM_PROGRESSION.SOME_SERIES_VALIDATED) {
                    if (mCurrentInputSeance.getRealBeginDate() <= 0) {
                        mCurrentInputSeance.setRealBeginDate(System.currentTimeMillis());
                        if (mCurrentInputProgram.getBeginDate() <= 0) {
                            mCurrentInputProgram.setBeginDate(System.currentTimeMillis());
                            mCurrentInputProgram.save();
                        }
                        // Saved only inside this branch, since nothing changes when the real begin
                        // was already set.
                        mCurrentInputSeance.save();
                    }
                }
                //Séance déjà créée, finie
            } else {
                mFinish = true;
            }
        }
        finishInit();
    }

    @UiThread
    void finishInit() {
        // A seance id that matches no row closes the screen.
        if (mCurrentSeance == null) {
            Log.e(this.getClass().getCanonicalName(), "mCurrentSeance is null");
            finish();
        } else {
            // Titre
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            setCustomTitle(mCurrentSeance.getName());
            // The right item count drops to 0 once the session is finished.
            setNumberItemRight(mFinish ? 0 : 1);
            invalidateOptionsMenu();
            mLinearChrono.setVisibility(mCurrentInputSeance.getRealBeginDate() == -1 ? View.GONE : View.VISIBLE);
            findViewById(R.id.add).setVisibility(mFinish ? View.GONE : View.VISIBLE);
            mAdapter = new InputSeanceAdapter(this, mCurrentInputSeance);
            mListview.setAdapter(mAdapter);
            // Transition
            mListview.setTransitionEffect(14);
            buildListOfExercise();
            // The chrono runs only for sessions that have a real begin.
            if (mCurrentInputSeance.getRealBeginDate() != -1) {
                initLoop();
            }
        }
    }

    public void initLoop() {
        // A finished session shows its fixed duration once; an open one starts the repeating
        // update.
        if (mFinish) {
            mLoopChrono = new AtomicBoolean(false);
            setChrono(true);
        } else {
            mLoopChrono = new AtomicBoolean(true);
            setChrono(false);
        }
    }

    @UiThread
    public void setChrono(boolean displayEndDate) {
        // Ends at the end date when finished, otherwise at now, e.g. begin 10:00:00 and now
        // 10:01:30 give 90000 ms, shown "00 : 01 : 30".
        long time = ((displayEndDate || mFinish ? mCurrentInputSeance.getEndDate() : Calendar.getInstance().getTimeInMillis()) - mCurrentInputSeance
                .getRealBeginDate());

        int hour = (int) (time / (1000 * 60 * 60));
        int minutes = (int) ((time - hour * (1000 * 60 * 60)) / (1000 * 60));
        int secondes = (int) ((time - hour * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000);

        String timename = ((hour < 10 ? "0" + hour : "" + hour) + " : " + (minutes < 10 ? "0" + minutes : "" + minutes) + " : " + (secondes < 10 ? "0"
                + secondes : "" + secondes));
        mChrono.setText(timename);
        // Only the live display schedules another tick.
        if (!displayEndDate) {
            waitLoop();
        }

    }

    @Background
    public void waitLoop() {
        // Ticks about every 750 ms, under a second, so the seconds field advances at least once
        // per second; an interrupted sleep still ticks.
        if (mLoopChrono.get()) {
            try {
                Thread.sleep(750);
            } catch (InterruptedException e) {
                // Nothing
            }
            setChrono(false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when the chrono was never started; clearing it stops the loop at its next check.
        if (mLoopChrono != null) {
            mLoopChrono.set(false);
        }
    }

    @Background
    void buildListOfExercise() {
        if (mListOfExercise != null) {
            mListOfExercise.clear();
        } else {
            mListOfExercise = new ArrayList<Exercice>();
        }
        if (mCurrentInputSeance != null && mCurrentSeance != null) {
            List<Exercice> listOfExercice = mCurrentSeance.getListOfExercice(true);
            // Update list with serie validated and exclude if no more series to
            // do
            mListOfExercise = DbManager.getListOfValidExerciceForInputSeance(mCurrentInputSeance, listOfExercice, false);
        }
        finishBuildExercice();
    }

    @UiThread
    void finishBuildExercice() {
        // Null until finishInit has created the adapter.
        if (mAdapter != null) {
            mAdapter.setList(mListOfExercise, mPreviousSeanceID);
        }
    }

    /**
     * Called when item sub menu are created. We use this method to hide item
     * menu according to the mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the modify item once the session is finished; the null checks cover menus without
        // that item.
        if (menu != null && menu.findItem(R.id.modify) != null) {
            menu.findItem(R.id.modify).setVisible(!mFinish);
            setNumberItemRight(mFinish ? 0 : 1);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
