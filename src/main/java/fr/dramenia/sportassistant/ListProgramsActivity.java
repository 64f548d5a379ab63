/*
 * Shows the user's training programs and the bundled default programs in a two-tab pager, and
 * handles export, import, deletion and activation of programs. afterView builds both list
 * fragments and the pager; most later actions go through the shared fragment field and end with
 * fragment.loadListOfPrograms() to refresh the list. Export switches the fragment's adapter into
 * selection mode, writes the chosen programs through mExportTask on a background thread, then
 * offers a share dialog. Import runs in the background from a picked file, an intent extra or a
 * bundled asset. Activation runs activateProgram, an optional confirmation, setProgramStartDate
 * and then setActiveProgram, which validates the program before replacing the active InputProgram.
 */
package fr.dramenia.sportassistant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.astuetz.PagerSlidingTabStrip;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import de.keyboardsurfer.android.widget.crouton.Style;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListenerWithNeutral;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.fragment.ListDefaultProgramsFragment;
import fr.dramenia.sportassistant.fragment.ListDefaultProgramsFragment_;
import fr.dramenia.sportassistant.fragment.ListProgramsFragment;
import fr.dramenia.sportassistant.fragment.ListProgramsFragment_;
import fr.dramenia.sportassistant.sharing.ExportImportTask;
import fr.dramenia.sportassistant.sharing.NfcUtils;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity;
import fr.dramenia.sportassistant.training.creation.CreateProgramActivity_;
import fr.dramenia.sportassistant.ui.dialogs.AddDialog;
import fr.dramenia.sportassistant.ui.dialogs.IAddDialog;
import fr.dramenia.sportassistant.ui.widget.DayMonthPickerFragment;
import fr.niobbu.trainingcreator.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Activity responsible for managing the list of programs.
 * 
 */
@EActivity(R.layout.activity_all_programs)
@OptionsMenu(R.menu.menu_all_program)
public class ListProgramsActivity extends MotherActivity implements IAddDialog {
	
	/**
	 * Parallel to FILETRCPROGRAM: the name at index i maps to the asset file at the same index, so
	 * both arrays must keep the same order and length.
	 */
	public static final String[] NAMETRCPROGRAM = new String[] { "TRC Split Medium Program", "TRC Full Body"};
	public static final String[] FILETRCPROGRAM = new String[] { "programs_01.trc", "programs_02.trc" };
	
	/**
	 * Injected helper that writes export files and opens files chosen for import.
	 */
	@Bean
	ExportImportTask mExportTask;
	
	@ViewById(R.id.pager)
	JazzyViewPager mPager;
	
	@ViewById(R.id.tabs)
	PagerSlidingTabStrip tabs;
	
	@OptionsMenuItem
	MenuItem create;
	
	@OptionsMenuItem
	MenuItem export;
	
	@OptionsMenuItem
	MenuItem importation;
	
	@OptionsMenuItem(R.id.export_ok)
    MenuItem menuOk;
	
	@OptionsMenuItem(R.id.export_cancel)
    MenuItem menuCancel;
	
	/**
	 * Pending import URI from the launching intent; importPrograms clears it so it is imported at
	 * most once.
	 */
	@Extra(DashBoard.EXTRA_URI_TO_IMPORT)
	Uri mUriToImport;
	
	@Bean
	NfcUtils mNfcUtilTask;
	
	private MyPagerAdapter adapter;

	/**
	 * Fragment managing old and current programs
	 */
	ListProgramsFragment fragment;
	
	/**
	 * Fragment managing default programs
	 */
	ListDefaultProgramsFragment defaultfragment;
	
	/**
	 * The entered name comes back through onNameSet, which checks it before opening the creation
	 * screen.
	 */
	@Click(R.id.create)
	void onCreateProgram() {
		AddDialog.show(this, this, null, getString(R.string.add_program_title), R.layout.dialog_add_program);
	}
	
	/**
	 * Runs on a background thread. If nothing is selected, no file is written, but selection mode
	 * is still ended below.
	 */
	@OptionsItem(R.id.export_ok)
	@Background
	void onExportOKProgram() {
		List<Program> listProgram = fragment.getAdapter().getSelectedProgram();
		if (listProgram != null && !listProgram.isEmpty()) {
			showProgressDialog(R.string.export_loading);
			try {
				String path = mExportTask.generateExportFileForPrograms(listProgram);
				if (path != null) {
					showCroutonInUiThread(getString(R.string.export_success) + " " + path, Style.INFO);
					// The returned path is concatenated directly onto the external storage root,
					// so it resolves correctly only if it starts with a path separator.
					File exportFile = new File(Environment.getExternalStorageDirectory() + path);
					showShareExportPopup(exportFile, path);
				} else {
					showCroutonInUiThread(R.string.export_error, Style.ALERT);
				}
			} catch (Exception e) {
				showCroutonInUiThread(R.string.export_error, Style.ALERT);
			} finally {
				// Runs on success, on a null path and on an exception, so the progress dialog
				// never stays open.
				dismissProgressDialog();
			}
		}
		// Selection mode ends whatever the export outcome.
		disableSelection();
		invalidateOptionsMenu();
	}
	
	@OptionsItem(R.id.export_cancel)
	void onExportCancelProgram() {
		disableSelection();
		invalidateOptionsMenu();
	}
	
	/**
	 * Enters selection mode by hiding create, export and import, showing OK and Cancel, and
	 * letting the list select programs. It does nothing while the fragment has no adapter yet.
	 */
	@OptionsItem(R.id.export)
	void onExportProgram() {
		if (fragment.getAdapter() != null) {
			create.setVisible(false);
			export.setVisible(false);
			importation.setVisible(false);
			menuOk.setVisible(true);
            menuCancel.setVisible(true);
			fragment.getAdapter().enableSelection();
		}
	}
	
	/**
	 * Opens a chooser for a file; the result arrives in onImportChooseFile under
	 * ACTIVITY_CHOOSE_FILE. If no activity can handle the intent, an alert is shown instead.
	 */
	@OptionsItem(R.id.importation)
	void onImportPrograms() {
		try {
			Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getContentIntent.setType("file/*.trc");
			Intent intent = Intent.createChooser(getContentIntent, getString(R.string.import_choose));
			startActivityForResult(intent, ACTIVITY_CHOOSE_FILE);
		} catch (Exception e) {
			showCroutonInUiThread(R.string.global_no_application_found, Style.ALERT);
		}
	}
	
	final int ACTIVITY_CHOOSE_FILE = 1;
	
	@OnActivityResult(ACTIVITY_CHOOSE_FILE)
	void onImportChooseFile(int resultCode, Intent data) {
		// Cancelled picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			importPrograms(uri, true);
		}
	}
	
	@AfterViews
	protected void afterView() {
		mNfcUtilTask.initNfcIfPossible();
		ActionBar actionBar = getSupportActionBar();
		// Specify that the back should be displayed
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setCustomTitle(getString(R.string.mes_programmes));
		setNumberItemRight(1);

		// Both fragments are created here once and kept in fields, so the pager adapter and the
		// other methods always use these same instances.
		fragment = new ListProgramsFragment_();
		defaultfragment = new ListDefaultProgramsFragment_();
		
		fragment.setDefaultFragment(defaultfragment);
		
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		// Reset before the adapter is attached; notifyData sets the flag back to true.
		ListProgramsFragment.SCROLLTOBOTTOM = false;
		mPager.setAdapter(adapter);

		tabs.setIndicatorColor(getResources().getColor(android.R.color.white));
		tabs.setTextColor(getResources().getColor(android.R.color.white));
		tabs.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		tabs.setDividerColor(getResources().getColor(android.R.color.white));
		// Converts 4 dp to pixels for the current screen, e.g. 8 px at a density of 2.0.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
		
		tabs.setViewPager(mPager);
	}
	
	/**
	 * With a pending URI from the intent, imports it with progress and messages; otherwise only
	 * dismisses any progress dialog that may still be showing.
	 */
	public void importIfNecessary() {
		if (mUriToImport != null) {
			importPrograms(mUriToImport, true);
		} else {
			dismissProgressDialog();
		}
	}
	
	public void importIfNecessary(String programName) {
		int id = -1;
		for (int i = 0 ; i < NAMETRCPROGRAM.length ; i++) {
			if (NAMETRCPROGRAM[i].equals(programName)) {
				id = i;
				break;
			}
		}
		
		if (id >= 0) {
			String path = "file:///android_asset/"+ FILETRCPROGRAM[id];
			Uri uri = Uri.parse(path);
			importPrograms(uri, false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Exceptions from the reload are swallowed so resuming never fails here.
			fragment.loadListOfPrograms();
		} catch (Exception e) {}
		// When an NFC share was deferred because NFC settings were off, the share dialog is shown
		// again on return, for the same file.
		if (mNfcFileSharing != null && mNfcFileName != null) {
			showShareExportPopup(mNfcFileSharing, mNfcFileName);
		}
	}
	
	@Override
	public void onBackPressed() {
		// While selection mode is on, back leaves selection mode instead of closing the activity.
		if (fragment.getAdapter() != null && fragment.getAdapter().isSelectionOn()) {
			disableSelection();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Restores export and import but not create, which onPrepareOptionsMenu keeps hidden anyway.
	 */
	@UiThread
	protected void disableSelection() {
		export.setVisible(true);
		importation.setVisible(true);
		menuOk.setVisible(false);
		menuCancel.setVisible(false);
		fragment.getAdapter().disableSelection();
	}

	/**
	 * drawSomething true means a user-facing import with a progress dialog and result messages.
	 * False means a silent asset import through manageAssetFileOpening. The list is reloaded on
	 * both success and failure.
	 */
	@Background
	protected void importPrograms(Uri path, boolean drawSomething) {
		// Cleared first so that a pending intent URI is not imported again, for example by a later
		// importIfNecessary call.
		mUriToImport = null;
		if (drawSomething) {
			showProgressDialog(R.string.import_loading);
		}
		try {
			if (drawSomething) {
				mExportTask.manageImportFileOpening(path);
				showCroutonInUiThread(R.string.import_success, Style.INFO);
			} else {
				mExportTask.manageAssetFileOpening(ListProgramsActivity.this, path);
			}
			fragment.loadListOfPrograms();
		} catch (Exception e) {
			e.printStackTrace();
			if (drawSomething) {
				showCroutonInUiThread(R.string.import_error, Style.ALERT);
			}
			fragment.loadListOfPrograms();
		} finally {
			if (drawSomething) {
				dismissProgressDialog();
			}
		}
	}
	
	/**
	 * Pending NFC share, set only when the user chose NFC while NFC settings were off; every other
	 * dialog outcome clears it.
	 */
	File mNfcFileSharing = null;
	String mNfcFileName = null;
	
	/**
	 * The NFC neutral button is added only when mNfcUtilTask reports that a transfer is possible;
	 * otherwise the dialog offers only share and no.
	 */
	@UiThread
	public void showShareExportPopup(final File file, final String filename) {
		ISimpleDialogListenerWithNeutral listener = new ISimpleDialogListenerWithNeutral() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				mNfcFileSharing = null;
				mNfcFileName = null;
				// Made readable by all before a file URI is handed to another app.
				file.setReadable(true, false);
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				sendIntent.setType("file/*");
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(sendIntent);
				} catch (Exception e) {
					showCroutonInUiThread(R.string.global_no_application_found, Style.ALERT);
				}
			}
			
			@Override
			public void onNegativeButtonClicked(int requestCode) {
				mNfcFileSharing = null;
				mNfcFileName = null;
			}
			
			@Override
			public void onNeutralButtonClicked(int requestCode) {
				// With NFC on, the file is sent now. Otherwise the file and name are kept so
				// onResume reopens this dialog after the user returns from the settings.
				if (mNfcUtilTask.checkNfcSettingsOn(ListProgramsActivity.this)) {
					mNfcFileSharing = null;
					mNfcFileName = null;
					file.setReadable(true, false);
					mNfcUtilTask.transferFile(ListProgramsActivity.this, Uri.fromFile(file));
				} else {
					mNfcFileSharing = file;
					mNfcFileName = filename;
				}
			}
		};
		
		if (!mNfcUtilTask.isTransfertPossible()) {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
			.setTitle(R.string.export_share_title)
			.setMessage(getString(R.string.export_share_msg, filename))
			.setPositiveButtonText(R.string.export_share_yes)
			.setNegativeButtonText(R.string.export_share_no)
			.setDialogListener(listener)
		    .show();
		} else {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
			.setTitle(R.string.export_share_title)
			.setMessage(getString(R.string.export_share_msg, filename))
			.setPositiveButtonText(R.string.export_share_yes)
			.setNegativeButtonText(R.string.export_share_no)
			.setNeutralButtonText(R.string.export_share_neutral)
			.setDialogListener(listener)
		    .show();
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button deletes.
	 */
	@UiThread
	public void longClickOnProgram(final Program prog) {
		ISimpleDialogListener listener = new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				deleteProgram(prog);
			}
			
			@Override
			public void onNegativeButtonClicked(int requestCode) {}
		};
		
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
			.setTitle(R.string.title_delete)
			.setMessage(R.string.message_delete_program)
			.setPositiveButtonText(R.string.positive_delete)
			.setNegativeButtonText(R.string.negative_delete)
			.setDialogListener(listener).show();
	}
	
	/**
	 * A program with InputProgram records (one that has been activated) is only disabled and
	 * saved, which keeps its history. Otherwise it is deleted with all its children.
	 */
	@Background
	protected void deleteProgram(Program prog) {
		if (prog.getInputProgram() != null && !prog.getInputProgram().isEmpty()) {
			prog.setEnabled(false);
			prog.save();
		} else {
			// Series, exercises and seances are deleted before their parents, and all deletes
			// commit together in one transaction.
			ActiveAndroid.beginTransaction();
			List<Seance> listseance = prog.getSeances();
			if (!listseance.isEmpty()) {
				for (Seance seance : listseance) {
					List<Exercice> listexercice = seance.getListOfExercice(true);
					for (Exercice exer : listexercice) {
						List<Serie> listserie = exer.getListOfSeries();
						for (Serie serie : listserie) {
							serie.delete();
						}
						exer.delete();
					}
					seance.delete();
				}
			}
			prog.delete();
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}
		fragment.loadListOfPrograms();
	}
	
	/**
	 * The create menu item is hidden each time the menu is prepared, so programs are created only
	 * through the R.id.create click handler.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null && menu.findItem(R.id.create) != null) {
	          menu.findItem(R.id.create).setVisible(false);
		}
        return super.onPrepareOptionsMenu(menu);
    }
	
	/******* Active programm **********/
	
	/**
	 * Activate a program
	 * 
	 * @param programId id of the program
	 */
	public void activateProgram(final long programId) {
		// If another program is active, the user must first confirm finishing it. The old program
		// is actually closed later, in setActiveProgram.
		if (fragment.getCurrentActiveProgram() != null) {
			showFinishOtherProgramDialog(programId);
		} else {
			setProgramStartDate(programId);
		}
	}
	
	/**
	 * Ends the active program by clearing its active flag and stamping the current time as its end
	 * date. It does nothing if no program is active.
	 */
	@Background
	public void deActivateProgram() {
		InputProgram input = DbManager.getCurrentActiveProgramForUser(myPrefs);
		if (input != null) {
			input.setActive(false);
			input.setEndDate(System.currentTimeMillis());
			input.save();
			fragment.loadListOfPrograms();
		}
	}
	
	/**
	 * Show a dialog to confirm that we should completely finish the previous program
	 * 
	 * @param programId id of the program to start
	 */
	private void showFinishOtherProgramDialog(final long programId) {
		ISimpleDialogListener listener = new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				// Only the positive button continues to activation; the negative button leaves the
				// current program active.
				setProgramStartDate(programId);
			}
			
			@Override
			public void onNegativeButtonClicked(int requestCode) {}
		};
		
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
			.setTitle(R.string.popup_corfim_finish_active_program_title)
			.setMessage(R.string.popup_corfim_finish_active_program_message)
			.setPositiveButtonText(R.string.popup_yes)
			.setNegativeButtonText(R.string.popup_no)
			.setDialogListener(listener).show();
	}
	
	@UiThread
	protected void setActiveProgramStartDate(final long programId) {
		DayMonthPickerFragment newFragment = new DayMonthPickerFragment();
		newFragment.setListener(new DayMonthPickerFragment.IDayMonthPickerFragment() {
			
			@Override
			public void onNewDateReceived(int year, int monthOfYear, int dayOfMonth) {
				Calendar currentDate = Calendar.getInstance();
				currentDate.set(year, monthOfYear, dayOfMonth);
				setActiveProgram(programId, currentDate.getTimeInMillis());
			}
		});
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	/**
	 * The startProgram preference selects the start date: 0 starts now, 2 asks the user for a
	 * date, and any other value starts next Monday.
	 */
	private void setProgramStartDate(final long programId) {
		Calendar currentDate = Calendar.getInstance();
		switch (myPrefs.startProgram().get()) {
			case 0:
				setActiveProgram(programId, currentDate.getTimeInMillis());
				break;
				
			case 2:
				setActiveProgramStartDate(programId);
				break;
				
				default:
					// On a Monday, one day is added first so the loop reaches the following
					// Monday, 7 days later, not today. From a Wednesday, the loop adds 5 days. The
					// time of day stays that of now.
					if (currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
						//when today is Monday, go to the next Monday, not this one
						currentDate.add(Calendar.DAY_OF_MONTH, 1);
					}
					//set date to NEXT MONDAY
					while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
						currentDate.add(Calendar.DAY_OF_MONTH, 1);
					}
					setActiveProgram(programId, currentDate.getTimeInMillis());
				break;
		}
	}
	
	/**
	 * Actually activate the program
	 * 
	 * @param programId id of the program to start
	 * @param startDate start date stored once the program passes the checks
	 */
	@Background
	protected void setActiveProgram(long programId, long startDate) {
		// notgood blocks activation; notAllday also picks the "no day chosen" message instead of
		// the generic one.
		boolean notgood = false;
		boolean notAllday = false;
		Program programToActivate = new Select().from(Program.class).where("id = " + programId).executeSingle();
		for (Seance seance : programToActivate.getSeances()) {
			float[] current = seance.getArrayOfDays();
			// Each seance needs a day array of exactly 7 entries with at least one non-zero value;
			// an all-zero array fails.
			if (current == null || current.length != 7 || (current[0] == 0f && current[1] == 0f && current[2] == 0f
					&& current[3] == 0f && current[4] == 0f && current[5] == 0f && current[6] == 0f)) {
				notgood = true;
				notAllday = true;
				break;
			} else {
				// Each seance also needs at least one exercise, and each exercise at least one
				// series. A program with no seances passes these checks.
				List<Exercice> listOfExercice = seance.getListOfExercice(true);
				if (listOfExercice != null && !listOfExercice.isEmpty()) {
					for (Exercice exercice : listOfExercice) {
						List<Serie> list = exercice.getListOfSeries();
						if (list == null || list.isEmpty()) {
							notgood = true;
							break;
						}
					}
				} else {
					notgood = true;
					break;
				}
			}
			
			// The break inside the exercise loop exits only that loop, so this one stops the
			// seance loop.
			if (notgood) {
				break;
			}
		}
		
		// Read before the swap so the previous active program can be closed.
		InputProgram active = fragment.getCurrentActiveProgram();
		if (!notgood) {
			// The start date is stored in the preferences only once the checks pass.
			myPrefs.edit().startProgramDate().put(startDate).apply();
			if (active != null) {
				active.setActive(false);
				active.setEndDate(System.currentTimeMillis());
				active.save();
				// Also finishes any seance of the old program that was left started.
				ActiveProgramActivity.finishStartedSeance(active);
			}
			// The new active record links to the program and copies its profile.
			InputProgram newActive = new InputProgram();
			newActive.setActive(true);
			newActive.setProgram(programToActivate);
			newActive.setProfile(programToActivate.getProfile());
			newActive.save();
			fragment.setCurrentActiveProgram(newActive);
			fragment.loadListOfPrograms();
		} else {
			if (notAllday) {
				showCroutonInUiThread(R.string.popup_no_day_choose_message, Style.ALERT);
			} else {
				showCroutonInUiThread(R.string.error_not_activated, Style.ALERT);
			}
		}
	}
	
	/**
	 * Callback from AddDialog. It rejects a name already used by a program, within the default
	 * profile when one is set (the preference is not -1). Otherwise it opens the program creation
	 * screen with that name.
	 */
	@Override
	public void onNameSet(String name) {
		String where = "Name = ?";
		if (myPrefs.defaultSelectedProfilId().get() != -1) {
			where += " AND Profile = " + myPrefs.defaultSelectedProfilId().get();
		}
		Program sameNameProgram = new Select().from(Program.class).where(where, name).executeSingle();
		if (sameNameProgram != null) {
			showCroutonInUiThread(R.string.error_can_not_save_program_with_same_name, Style.ALERT);
		} else {
			Intent intent = new Intent(this, CreateProgramActivity_.class);
			intent.putExtra(CreateProgramActivity.EXTRA_PROGRAM_NAME, name);
			startActivity(intent);
		}
	}
	
	/**
	 * Page 0 holds the user's programs and page 1 the default programs, both taken from the
	 * activity's fields.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? getString(R.string.programs_title_yours) 
					: getString(R.string.programs_title_training_creator);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? fragment : defaultfragment;
		}

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Refreshes the pager, moves to the first tab and sets SCROLLTOBOTTOM for the list fragment.
	 * It does nothing before afterView has created the adapter.
	 */
	public void notifyData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			mPager.setCurrentItem(0);
			ListProgramsFragment.SCROLLTOBOTTOM = true;
		}
	} 
}
