/*
 * Edits the list of sessions in one training program and saves it. The screen tracks sessions only
 * as database ids in mCurrentListOfSeance. A session added here is stored at once under a holding
 * program, so it gets an id before the edited program is saved. Saving moves every listed id onto
 * the program along with its adapter day colours. Sessions that dropped out of the list are
 * deleted with their exercises and series, or only disabled when recorded input sessions point at
 * them. Loading runs afterView, then init in the background, then finishInit on the UI thread,
 * then a serial background reload, then finishLoadingList.
 */
package fr.dramenia.sportassistant.training.creation;

import android.support.v4.util.LongSparseArray;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.twotoasters.jazzylistview.JazzyListView;

import de.keyboardsurfer.android.widget.crouton.Style;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.ui.dialogs.AddDialog;
import fr.dramenia.sportassistant.ui.dialogs.IAddDialog;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_program)
@OptionsMenu(R.menu.menu_create_program)
public class CreateProgramActivity extends MotherActivity implements IAddDialog {

	@ViewById(R.id.empty)
	View mEmptyText;

	@ViewById(R.id.list)
	JazzyListView mListview;

	private ArrayList<Seance> mListSeance = new ArrayList<Seance>();

	public final static String EXTRA_PROGRAM_ID = "EXTRA_PROGRAM_ID";

	public final static String EXTRA_PROGRAM_NAME = "EXTRA_PROGRAM_NAME";

	public final static String EXTRA_PROGRAM_STILL_UNCHANGED = "EXTRA_PROGRAM_STILL_UNCHANGED";

	@Extra(EXTRA_PROGRAM_ID)
	Long mProgramID;

	@Extra(EXTRA_PROGRAM_NAME)
	String mProgramName;

	@Extra(EXTRA_PROGRAM_STILL_UNCHANGED)
	boolean mUnchanged;

	private CreateProgramAdapter mAdapter;

	// Copy-on-write: the background load iterates it while the UI thread adds or removes ids.
	private List<Long> mCurrentListOfSeance = new CopyOnWriteArrayList<Long>();

	private Program mCurrentProgram;

	private InputSeance mCurrentInputSeance;

	private ArrayList<Long> mListOfStartedExerciceIds;

	/**
	 * Holding program that new sessions belong to until the edited program is saved.
	 */
	private Program mDeleteProgram;

	/**
	 * Set by adding or deleting a session; together with a missing program name it decides whether
	 * leaving asks for confirmation.
	 */
	private boolean modified = false;

	@Click(R.id.add)
	void onFooterClicked() {
		AddDialog.show(this, this, null, getString(R.string.add_seance_title),
				R.layout.dialog_add_seance);
	}

	@Background
	@OptionsItem(R.id.save)
	void saveProgram() {

		mCurrentProgram.setName(mProgramName);

		// -1 means no default profile is selected, so the program keeps whatever profile it had.
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			ProfilItem profile = new Select().from(ProfilItem.class)
					.where("Id = ?", myPrefs.defaultSelectedProfilId().get())
					.executeSingle();

			mCurrentProgram.setProfile(profile);
		}

		// The program is saved first so it has an id before sessions are pointed at it.
		mCurrentProgram.save();

		// Get the value before change
		List<Seance> list = mCurrentProgram.getSeances();
		// Ids of the sessions stored under this program before the edit; entries still left after
		// the next loop are the removed sessions.
		ArrayList<Long> listOfId = new ArrayList<Long>();
		if (list != null) {
			for (Seance seance : list) {
				listOfId.add(seance.getId());
			}
		}

		// Save the change
		ActiveAndroid.beginTransaction();
		try {
			LongSparseArray<float[]> listOfDays = mAdapter.getListOfDayColor();
			for (Long sqlId : mCurrentListOfSeance) {
				Seance seance = new Select().from(Seance.class)
						.where("id = " + sqlId).executeSingle();
				seance.setProgram(mCurrentProgram);
				// The get falls back to the stored days when the adapter has no entry for this id.
				seance.setArrayOfDays(listOfDays.get(sqlId,
						seance.getArrayOfDays()));
				seance.save();
				// getId() yields a Long, so this calls remove(Object) and drops the id by value,
				// not by index.
				listOfId.remove(seance.getId());

			}
		} catch (Exception e) {
			Log.e(getClass().getName(),
					"An error occured when save : " + e.toString());
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();

		// Delete deleted element
		ActiveAndroid.beginTransaction();
		try {
			for (Long seanceToDelete : listOfId) {

				Seance seance = new Select().from(Seance.class)
						.where("id = ?", seanceToDelete).executeSingle();

				List<InputSeance> listInputSeance = new Select()
						.from(InputSeance.class).where("Seance = ?",
								seanceToDelete).execute();

				// A session with recorded input is only disabled, which keeps that history;
				// otherwise its series are deleted first, then its exercises, then the session.
				if (listInputSeance == null || listInputSeance.isEmpty()) {

					List<Exercice> listExercice = seance
							.getListOfExercice(true);

					for (Exercice exercice : listExercice) {

						for (Serie serie : exercice.getListOfSeries()) {
							serie.delete();
						}

						exercice.delete();
					}

					seance.delete();
				} else {
					seance.setDisable(true);
					seance.save();
				}

			}
		} catch (Exception e) {
			Log.e(getClass().getName(),
					"An error occured when delete : " + e.toString());
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();

		finishSaveProgram();
	}

	@Background
	public void saveColor(Long sqlId) {
		// Persists one session's day colours at once, keeping the stored value when the adapter
		// has no entry for the id.
		LongSparseArray<float[]> listOfDays = mAdapter.getListOfDayColor();

		Seance seance = new Select().from(Seance.class)
				.where("id = " + sqlId).executeSingle();
		seance.setArrayOfDays(listOfDays.get(sqlId, seance.getArrayOfDays()));
		seance.save();
	}

	@Override
	public void onBackPressed() {

		if (!getDialogIfNeeded()) {
			super.onBackPressed();
		}
	}

	@OptionsItem(android.R.id.home)
	protected void onUp() {
		if (!getDialogIfNeeded()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (getDialogIfNeeded()) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean getDialogIfNeeded() {
		// No prompt when nothing was changed and the program has a name. The dialog also appears
		// while mCurrentProgram is still null, before init has finished.
		if (!modified && mCurrentProgram != null
				&& mCurrentProgram.getName() != null) {
			return false;
		}

		ISimpleDialogListener listener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode) {
				// Calling the superclass directly skips this class's onBackPressed, so confirming
				// leaves without asking again.
				CreateProgramActivity.super.onBackPressed();
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {

			}
		};
		SimpleDialogFragment
				.createBuilder(this, this.getSupportFragmentManager())
				.setTitle(R.string.title_dialog_warning)
				.setMessage(R.string.message_dialog_warning)
				.setPositiveButtonText(R.string.positive_warning)
				.setNegativeButtonText(R.string.negative_warning)
				.setDialogListener(listener).show();
		return true;
	}

	@UiThread
	void finishSaveProgram() {
		finish();
	}

	@AfterViews
	protected void afterView() {
		init();
	}

	@Background
	void init() {

		// Reuses the holding program found by its blank name, and creates and saves it only once.
		mDeleteProgram = new Select().from(Program.class)
				.where("Name = ''").executeSingle();
		if (mDeleteProgram == null) {
			mDeleteProgram = new Program();
			mDeleteProgram.setName("");
			mDeleteProgram.save();
		}
		// An existing program loads its session ids; otherwise a new program is built here but is
		// saved only by saveProgram.
		if (mProgramID != null) {
			mCurrentProgram = new Select().from(Program.class)
					.where("id = " + mProgramID).executeSingle();
			List<Seance> listOfSeance = mCurrentProgram.getSeances();
			for (Seance seance : listOfSeance) {
				mCurrentListOfSeance.add(seance.getId());
			}
		} else {
			// Create a program
			mCurrentProgram = new Program();
			mCurrentProgram.setName(mProgramName);
		}

		// When a session is in progress, the ids of its started exercises are passed to the
		// adapter with it.
		mCurrentInputSeance = DbManager.getCurrentInputSeance(myPrefs);

		if (mCurrentInputSeance != null) {
			List<Exercice> listOfExercise = mCurrentInputSeance.getSeance()
					.getListOfExercice(true);

			List<Exercice> listValidOfExercises = DbManager
					.getListOfValidExerciceForInputSeance(mCurrentInputSeance,
							listOfExercise, false);

			mListOfStartedExerciceIds = DbManager
					.getListOfStartedExercisesForSeance(listValidOfExercises);
		}

		finishInit();
	}

	@UiThread
	void finishInit() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setCustomTitle(mProgramName);

		mAdapter = new CreateProgramAdapter(this);

		// In read-only mode the add button is hidden, and invalidateOptionsMenu below re-runs
		// onPrepareOptionsMenu so the save item is hidden too.
		if (mUnchanged) {
			findViewById(R.id.add).setVisibility(View.GONE);
			setNumberItemRight(0);
		} else {
			setNumberItemRight(1);
		}

		invalidateOptionsMenu();

		mListview.setAdapter(mAdapter);
		mListview.setTransitionEffect(14);

		loadListAndNotifyAdapter();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// An exception from this lookup is swallowed, so the menu still gets prepared.
			menu.findItem(R.id.save).setVisible(!mUnchanged);
		} catch (Exception e) {
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads so that changes made on other screens appear on return; before finishInit has
		// built the adapter, the load does nothing.
		if (mCurrentListOfSeance != null) {
			loadListAndNotifyAdapter();
		}
	}

	@Override
	public void onNameSet(final String name) {
		modified = true;
		Seance seance = new Seance();
		seance.setName(name);
		// The session is saved at once so it gets an id to track; it moves to the edited program
		// only on save.
		seance.setProgram(mDeleteProgram);
		seance.save();
		mCurrentListOfSeance.add(seance.getId());
		loadListAndNotifyAdapter();
		// Selecting the last index scrolls toward the newly added session.
		mListview.setSelection(mCurrentListOfSeance.size() - 1);
	}

	// Serial, so a load started after an edit always finishes after the earlier ones.
	@Background(serial = "loadList")
	void loadListAndNotifyAdapter() {
		if (mAdapter != null) {
			// A fresh list is built each time and handed over in finishLoadingList, so the adapter
			// never sees a half-filled list.
			mListSeance = new ArrayList<Seance>();

			for (Long sqlId : mCurrentListOfSeance) {
				Seance seance = new Select().from(Seance.class)
						.where("id = " + sqlId).executeSingle();
				List<Exercice> list = seance.getListOfExercice(true);

				// A null exercise list counts as zero exercises.
				seance.setNumberOfExercise(list == null ? 0 : list.size());

				seance.setList_exercice(list);

				mListSeance.add(seance);

			}
			finishLoadingList();
		}
	}

	@UiThread
	void finishLoadingList() {

		mAdapter.setList(mListSeance, mCurrentInputSeance,
				mListOfStartedExerciceIds);

		// An empty list shows the empty text in place of the list.
		if (mListSeance.isEmpty()) {
			mEmptyText.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
		} else {
			mEmptyText.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);
		}
	}

	public void deleteSeance(final Seance seance) {
		// Read-only mode ignores delete requests.
		if (mUnchanged) {
			return;
		}

		// The session being performed right now cannot be removed; the user gets an alert instead.
		if (mCurrentInputSeance != null
				&& mCurrentInputSeance.getSeance().getId()
						.equals(seance.getId())) {
			showCroutonInUiThread(R.string.can_not_delete_started_session,
					Style.ALERT);
			return;
		}

		ISimpleDialogListener listener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode) {
				modified = true;
				// Confirming only drops the id from the screen's list; the database row is deleted
				// or disabled later by saveProgram.
				mCurrentListOfSeance.remove(seance.getId());
				loadListAndNotifyAdapter();

			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {

			}
		};
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setTitle(R.string.title_delete)
				.setMessage(R.string.message_delete_seance)
				.setPositiveButtonText(R.string.positive_delete)
				.setNegativeButtonText(R.string.negative_delete)
				.setDialogListener(listener).show();
	}

	public boolean isUnchanged() {
		return mUnchanged;
	}
}
