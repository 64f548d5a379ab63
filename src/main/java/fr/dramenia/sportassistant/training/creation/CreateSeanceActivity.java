/*
 * Edits the exercises of one Seance. The seance id and editing flags arrive as intent extras,
 * exercises are chosen in a separate picker activity, and rows are kept as Exercice records in the
 * database. Loading and rebuilding run on background threads and hand their results to UI-thread
 * methods: afterView checks the id, init loads the seance and its exercises, finishInit creates
 * the adapter, and buildListOfExercise turns the selected ExerciceMuscu ids into Exercice rows,
 * inserting any that are missing at once. Saving deletes or disables dropped exercises and stores
 * positions, while leaving without saving deletes the rows created on this screen.
 */
package fr.dramenia.sportassistant.training.creation;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.draganddrop.DynamicListView;

import de.keyboardsurfer.android.widget.crouton.Style;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.ExerciceMuscu;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.exercice.ExerciceAllActivity;
import fr.dramenia.sportassistant.exercice.ExerciceAllActivity_;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_seance)
@OptionsMenu(R.menu.menu_set_seance)
public class CreateSeanceActivity extends MotherActivity {

    public static final String EXTRA_SEANCE_ID = "EXTRA_SEANCE_ID";
    public static final String EXTRA_SEANCE_EDITABLE = "EXTRA_SEANCE_EDITABLE";
    public static final String EXTRA_SEANCE_STILL_UNCHANGED = "EXTRA_SEANCE_STILL_UNCHANGED";
    public static final String EXTRA_SEANCE_LIST_STARTED_ID = "EXTRA_SEANCE_LIST_STARTED_ID";

    /**
     * Ties the picker launched by selectExercises to onResult.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Treated as invalid when null or -1, in which case afterView logs it and finishes.
     */
    @Extra(EXTRA_SEANCE_ID)
    Long mSeanceID;

    @Extra(EXTRA_SEANCE_EDITABLE)
    boolean mIsEnable;

    /**
     * When true the screen is read-only: there is no add footer, no validate item, no row editing
     * and no deletion.
     */
    @Extra(EXTRA_SEANCE_STILL_UNCHANGED)
    boolean mUnchanged;

    /**
     * Ids of Exercice rows already started; null when this seance is not the one in progress.
     */
    @Extra(EXTRA_SEANCE_LIST_STARTED_ID)
    ArrayList<Long> mListOfStartedId;

    private CreateSeanceAdapter mAdapter;

    @ViewById(R.id.list)
    DynamicListView mListview;

    @ViewById(R.id.empty)
    View mEmptyText;

    @ViewById(R.id.add)
    protected View mFooterView;

    private Seance mCurrentSeance;

    /**
     * Exercice rows currently shown; null until init has run.
     */
    private List<Exercice> mListOfExercise;
    /**
     * Ids of Exercice rows inserted by buildListOfExercise during this visit; deleteNotSavedDatas
     * removes them when the user leaves without saving.
     */
    private ArrayList<Long> mListOfNewExercises;
    /**
     * Holds ExerciceMuscu ids, not Exercice ids: the selection sent to and returned from the
     * picker, and the input of every rebuild.
     */
    private ArrayList<Long> mListOfSelectedExercise;
    private AtomicBoolean isListBuilding = new AtomicBoolean(false);
    /**
     * Started exercises as ExerciceMuscu ids, translated in init from mListOfStartedId so they can
     * be compared with the picker's result.
     */
    ArrayList<Long> mListOfStartedExoMuscuId;

    void selectExercises() {
        Intent myIntent = new Intent(CreateSeanceActivity.this, ExerciceAllActivity_.class);
        myIntent.putExtra(ExerciceAllActivity.EXTRA_LIST_OF_EXERCISES, mListOfSelectedExercise);
        startActivityForResult(myIntent, REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume init has not loaded the list yet, and buildListOfExercise would
        // clear a null list.
        if (mListOfExercise != null) {
            buildListOfExercise();
        }
    }

    @OnActivityResult(REQUEST_CODE)
    void onResult(Intent data) {
        if (data != null) {
            try {
                boolean userTryToCheat = false;

                // The returned selection replaces the old one outright; exercises it drops are
                // removed from the database only on save.
                mListOfSelectedExercise = (ArrayList<Long>) data.getSerializableExtra(ExerciceAllActivity.EXTRA_LIST_OF_EXERCISES);

                // Put back any started exercise the user tried to remove
                if (mListOfStartedId != null) {
                    // mListOfStartedId only gates this loop, which walks the muscu ids built in
                    // init; for example, started {7} and returned {3} give {3, 7} and an alert.
                    for (Long id : mListOfStartedExoMuscuId) {
                        if (!mListOfSelectedExercise.contains(id)) {
                            mListOfSelectedExercise.add(id);
                            userTryToCheat = true;
                        }
                    }

                    if (userTryToCheat) {
                        showCroutonInUiThread(R.string.can_not_delete_started_exercise, Style.ALERT);
                    }
                }

                buildListOfExercise();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OptionsItem(R.id.validate)
    void onSeanceSaved() {
        saveElement();
    }

    @Background
    void saveElement() {
        // Handle exercises that were removed from the list
        if (mListOfExercise != null) {
            // Compares what the database holds for the seance with the rows kept on screen,
            // matching them with Exercice.equals.
            List<Exercice> oldList = getListOfExoForSeance();
            for (Exercice exer : oldList) {
                if (!mListOfExercise.contains(exer)) {
                    List<Serie> list = new Select().from(Serie.class).where("Exercice = ?", exer.getId()).execute();
                    List<InputSerie> listInputSerie = new Select().from(InputSerie.class).where("Exercice = ?", exer.getId()).execute();

                    if (listInputSerie != null && !listInputSerie.isEmpty()) {
                        // Input serie exist so exercice has been started, so hide it by reference but not really delete it
                        exer.setDisable(true);
                        exer.save();
                    } else {
                        // Exercice doesn't exist in list, we should delete it
                        for (Serie serie : list) {
                            serie.delete();
                        }
                        exer.delete();
                    }
                }
            }

            // Each kept row is saved with the position the adapter reports for it, so the
            // displayed order is persisted.
            for (Exercice exer : mListOfExercise) {
                exer.setPosition(mAdapter.getPositionMap(exer));
                exer.save();
            }
        }
        // Finishing is posted to the UI thread only after every delete and save above has run.
        finishSaveExercice();
    }

    @UiThread
    void finishSaveExercice() {
        finish();
    }

    @AfterViews
    protected void afterView() {
        if (mSeanceID == null || mSeanceID == -1) {
            Log.e("CreateSeance", "Seance ID invalid : " + mSeanceID);
            finish();
        } else {
            mListview.setTransitionEffect(14);
            mListview.setChoiceMode(DynamicListView.CHOICE_MODE_SINGLE);
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    view.findViewById(R.id.handler).setAlpha(1f);

                    Exercice exo = (Exercice) view.getTag();
                    // Rows open a series editor only when the screen is not unchanged; the basic
                    // editor is used when buildDetail yields no text for the exercise's series.
                    if (exo != null && !mUnchanged) {
                        if (TextUtils.isEmpty(CreateSeanceAdapter.buildDetail(CreateSeanceActivity.this, exo.getListSerie()))) {
                            Intent myIntent = new Intent(CreateSeanceActivity.this, CreateSerieBasicActivity_.class);
                            myIntent.putExtra("EXTRA_EXERCICE_ID", exo.getId());
                            myIntent.putExtra("EXTRA_EXERCICE_EDITABLE", isEditable());
                            startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(CreateSeanceActivity.this, CreateSerieActivity_.class);
                            myIntent.putExtra("EXTRA_EXERCICE_ID", exo.getId());
                            myIntent.putExtra("EXTRA_EXERCICE_EDITABLE", isEditable());
                            startActivity(myIntent);
                        }
                    }
                }
            });

            init();
        }
    }

    @Background
    void init() {
        mListOfNewExercises = new ArrayList<>();
        mListOfSelectedExercise = new ArrayList<>();
        mCurrentSeance = new Select().from(Seance.class).where("id = " + mSeanceID).executeSingle();
        mListOfExercise = getListOfExoForSeance();

        mListOfStartedExoMuscuId = new ArrayList<>();
        // Each stored exercise adds its ExerciceMuscu id to the selection, so the first rebuild
        // reproduces the stored list.
        for (Exercice exo : mListOfExercise) {
            mListOfSelectedExercise.add(exo.getExerciceMuscu().getId());

            if (mListOfStartedId != null && mListOfStartedId.contains(exo.getId())) {
                mListOfStartedExoMuscuId.add(exo.getExerciceMuscu().getId());
            }
        }

        finishInit();
    }

    @UiThread
    void finishInit() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setCustomTitle(mCurrentSeance.getName());

        mAdapter = new CreateSeanceAdapter(this, mListview);
        // The add footer gets its click handler only on an editable screen that is not unchanged.
        if (mIsEnable && !mUnchanged) {
            setNumberItemRight(1);
            mFooterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectExercises();
                }
            });
        } else {
            setNumberItemRight(0);
        }

        if (mUnchanged) {
            findViewById(R.id.add).setVisibility(View.GONE);
        }

        mListview.setAdapter(mAdapter);

        // Re-runs onPrepareOptionsMenu so the validate item follows the same condition.
        invalidateOptionsMenu();

        // mAdapter is set by now, so this first build's result reaches the adapter.
        buildListOfExercise();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // findItem returns null when the menu lacks the item; the resulting exception is
            // ignored.
            menu.findItem(R.id.validate).setVisible(mIsEnable && !mUnchanged);
        } catch (Exception e) {
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private List<Exercice> getListOfExoForSeance() {
        return mCurrentSeance.getListOfExercice(true);
    }

    @Background
    void buildListOfExercise() {
        // A call made while a build is already running is dropped rather than queued; the check
        // and set are one atomic step, so two calls cannot both start a build.
        if (isListBuilding.compareAndSet(false, true)) {

            // The adapter keeps its own copy, which finishBuildExercice replaces on the UI thread.
            mListOfExercise.clear();

            // Stored rows are reused while the selection still holds their muscu id; only new
            // picks are inserted.
            List<Exercice> oldList = getListOfExoForSeance();

            if (mListOfSelectedExercise != null && !mListOfSelectedExercise.isEmpty()) {
                for (Long exoid : mListOfSelectedExercise) {
                    // A probe built from the muscu id and the seance; whether it matches a stored
                    // row is decided by Exercice.equals.
                    Exercice exercise = new Exercice();
                    exercise.setExerciceMuscu(new Select().from(ExerciceMuscu.class).where("id = " + exoid).executeSingle());
                    exercise.setSeance(mCurrentSeance);
                    exercise.setListSerie(new ArrayList<Serie>());

                    if (oldList.contains(exercise)) {
                        Exercice exer = oldList.get(oldList.indexOf(exercise));
                        exer.loadInMemory();
                        mListOfExercise.add(exer);
                    } else {
                        // New picks are written at once so they get ids, and each id is recorded
                        // so that an unsaved exit can delete the row.
                        exercise.save();

                        mListOfNewExercises.add(exercise.getId());

                        // The row is read back by muscu id and seance and is added only if the
                        // query finds it.
                        Exercice exer = new Select().from(Exercice.class).where("ExerciceMuscu = ? and Seance = ?", exoid, mCurrentSeance.getId()).executeSingle();
                        if (exer != null) {
                            mListOfExercise.add(exer);
                        }
                    }
                }

                if (mAdapter != null) {
                    // Rows the adapter has no position for (-1) count as 2000 and sort after
                    // placed rows; for example, positions 0, 3 and -1 sort as 0, 3, then the new
                    // row. Collections.sort is stable, so new rows keep their selection order.
                    Collections.sort(mListOfExercise, new Comparator<Exercice>() {

                        @Override
                        public int compare(Exercice exercice, Exercice exercice2) {
                            return (mAdapter.getPositionMap(exercice) == -1 ? 2000 : mAdapter.getPositionMap(exercice)) - (mAdapter.getPositionMap(exercice2) == -1 ? 2000 : mAdapter.getPositionMap(exercice2));
                        }
                    });
                }
            }

            finishBuildExercice();

            // Cleared after the UI update is posted, so the next call can start a build.
            isListBuilding.set(false);
        }
    }

    @UiThread
    void finishBuildExercice() {
        if (mAdapter != null) {
            mAdapter.setList(mListOfExercise, mListOfStartedId);
        }

        // An empty selection leaves the list empty, so the empty view is shown in its place.
        if (mListOfExercise.isEmpty()) {
            mEmptyText.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        } else {
            mEmptyText.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing on a read-only or unchanged screen, and started exercises are refused with an
     * alert. Others leave the selection only after confirmation, and their database row is dealt
     * with later by saveElement.
     */
    public void deleteExercice(final Exercice exercise) {
        if (mIsEnable && !mUnchanged) {
            if (mListOfStartedId == null || !mListOfStartedId.contains(exercise.getId())) {
                ISimpleDialogListener listener = new ISimpleDialogListener() {

                    @Override
                    public void onPositiveButtonClicked(int requestCode) {
                        mListOfSelectedExercise.remove(exercise.getExerciceMuscu().getId());
                        buildListOfExercise();
                    }

                    @Override
                    public void onNegativeButtonClicked(int requestCode) {
                    }
                };

                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.title_delete)
                        .setMessage(R.string.message_delete_exo).setPositiveButtonText(R.string.positive_delete)
                        .setNegativeButtonText(R.string.negative_delete).setDialogListener(listener).show();
            } else {
                showCroutonInUiThread(R.string.can_not_delete_started_exercise, Style.ALERT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when no warning dialog was shown.
        if (!getDialogIfNeeded()) {
            super.onBackPressed();
        }
    }

    @Background
    protected void deleteNotSavedDatas() {
        // setTransactionSuccessful runs in finally, so deletions made before an exception are
        // still committed before the activity finishes.
        ActiveAndroid.beginTransaction();
        try {
            for (Long id : mListOfNewExercises) {
                new Delete().from(Exercice.class).where("id = ?", id).executeSingle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        }

        finishSaveExercice();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (getDialogIfNeeded()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the warning dialog was shown, so callers skip the default back or up
     * handling. The dialog appears when init has not created the new-id list yet, or when rows
     * were created here on an editable screen; otherwise unsaved rows are deleted and the activity
     * finishes at once.
     */
    private boolean getDialogIfNeeded() {
        boolean showingDialog = false;
        if (mListOfNewExercises == null || (!mListOfNewExercises.isEmpty() && isEditable())) {
            ISimpleDialogListener listener = new ISimpleDialogListener() {

                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    // Confirming discards the rows created here and closes the screen; cancelling
                    // keeps the user on it.
                    deleteNotSavedDatas();
                }

                @Override
                public void onNegativeButtonClicked(int requestCode) {
                }
            };

            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.title_dialog_warning)
                    .setMessage(R.string.message_dialog_warning).setPositiveButtonText(R.string.positive_warning)
                    .setNegativeButtonText(R.string.negative_warning).setDialogListener(listener).show();

            showingDialog = true;
        } else {
            deleteNotSavedDatas();
        }

        return showingDialog;
    }

    public boolean isEditable() {
        return mIsEnable;
    }

    public boolean isUnchanged() {
        return mUnchanged;
    }

}
