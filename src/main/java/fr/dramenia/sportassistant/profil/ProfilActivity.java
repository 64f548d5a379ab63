/*
 * Edits one profile: either the row whose id arrives as an extra, or a new unsaved item.
 * afterViews loads or creates the item, and buildView copies its fields into the form. validate
 * checks every field, saves, makes the profile the default selection and copies the working
 * picture into the profile's own picture. Deletion runs in the background, removes the profile's
 * programs and their child rows, and then closes the screen from the UI thread. onDestroy always
 * deletes the working picture, and first copies the saved one back into it when nothing was
 * validated.
 */
package fr.dramenia.sportassistant.profil;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.devspark.robototextview.widget.RobotoButton;

import de.keyboardsurfer.android.widget.crouton.Style;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.dramenia.sportassistant.datamanager.ProfilManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Program;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.ui.widget.DatePickerFragment;
import fr.niobbu.trainingcreator.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profil)
@OptionsMenu(R.menu.menu_profil)
public class ProfilActivity extends ProfilMotherActivity implements
		DatePickerFragment.IDatePickerFragment {

	public static final String EXTRA_PROFIL_ID = "EXTRA_PROFIL_ID";

	@ViewById(R.id.user_profil_picture)
	protected ImageView user_profile_picture;

	@ViewById(R.id.man_checkbox)
	protected ImageView man_check;

	@ViewById(R.id.woman_checkbox)
	protected ImageView woman_check;

	@ViewById(R.id.pseudoedit)
	protected EditText textpseudo;

	@ViewById(R.id.tailleedit)
	protected EditText textsize;

	@ViewById(R.id.poidsedit)
	protected EditText textweight;

	@ViewById(R.id.datefield)
	protected RobotoButton textdate;

	@ViewById(R.id.man_layout)
	protected View manlayout;

	@ViewById(R.id.woman_layout)
	protected View womanlayout;

	/**
	 * The sex chosen in the form, true for the man row. It is kept in step with the two checkbox
	 * images and written to the item only by a successful validate.
	 */
	private boolean man;

	/**
	 * Id of the profile to edit. The default -1 means creation mode, which also hides the remove
	 * menu item.
	 */
	@Extra(EXTRA_PROFIL_ID)
	public long extraProfilId = -1l;

	/**
	 * Set only after a successful save. onDestroy reads it to decide whether to copy the saved
	 * picture back into the working slot.
	 */
	private boolean isValidated = false;

	/**
	 * The profile being edited. In creation mode it is a new unsaved item; otherwise it is
	 * whatever the query returned, which is null if no row has the id.
	 */
	private ProfilItem mCurrentProfilItem;

	@Click(R.id.user_profil_picture)
	void onUserPictureClicked() {
		Intent myIntent = new Intent(this, CropPictureActivity_.class);
		this.startActivity(myIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle(getString(R.string.profile_title));
	}

	@AfterViews
	protected void afterViews() {
		// Any id other than -1 loads that row by primary key; otherwise the form starts from a
		// blank item.
		if (extraProfilId != -1l) {
			mCurrentProfilItem = new Select()
					.from(ProfilItem.class)
					.where("Id = ?",
							Long.valueOf(extraProfilId)).executeSingle();
			setNumberItemRight(2);
		} else {
			mCurrentProfilItem = new ProfilItem();
			setNumberItemRight(1);
		}

		buildView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadUserProfileInImage(user_profile_picture, true, extraProfilId);
	}

	protected void buildView() {
		man = true;

		// Both numeric fields accept only unsigned whole digits, so validate parses digit-only
		// text.
		textweight.setKeyListener(DigitsKeyListener.getInstance(false, false));
		textsize.setKeyListener(DigitsKeyListener.getInstance(false, false));

		manlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				man_check.setImageResource(R.drawable.full_checkbox);
				woman_check.setImageResource(R.drawable.empty_checkbox);
				man = true;
			}
		});

		womanlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				man_check.setImageResource(R.drawable.empty_checkbox);
				woman_check.setImageResource(R.drawable.full_checkbox);
				man = false;
			}
		});

		// The stored sex overrides the default set above, so an existing profile opens with its
		// own checkbox filled.
		if (mCurrentProfilItem.isSex()) {
			man_check.setImageResource(R.drawable.full_checkbox);
			woman_check.setImageResource(R.drawable.empty_checkbox);
			man = true;
		} else {
			man_check.setImageResource(R.drawable.empty_checkbox);
			woman_check.setImageResource(R.drawable.full_checkbox);
			man = false;
		}

		textpseudo.setText(mCurrentProfilItem.getPseudo());

		// A zero weight or size is shown as an empty field rather than "0".
		if (mCurrentProfilItem.getWeight() != 0) {
			textweight.setText(mCurrentProfilItem.getWeight() + "");
		} else {
			textweight.setText("");
		}

		if (mCurrentProfilItem.getSize() != 0) {
			textsize.setText(mCurrentProfilItem.getSize() + "");
		} else {
			textsize.setText("");
		}

		// A birth value of -1 leaves the date fields as they were, so writeDate shows the
		// placeholder unless a date was already picked.
		fillBirthDayVariables(mCurrentProfilItem.getBirth());
		writeDate(textdate);
	}

	@OptionsItem(R.id.remove)
	protected void remove() {
		// The confirmation is built only when an item exists. Deletion starts only from its
		// positive button, which first shows the progress dialog.
		if (mCurrentProfilItem != null) {
			final ISimpleDialogListener listener = new ISimpleDialogListener() {

				@Override
				public void onPositiveButtonClicked(int requestCode) {
					ProfilActivity.this
							.showProgressDialog(R.string.delete_profile_loading);
					launchDeletion();
				}

				@Override
				public void onNegativeButtonClicked(int requestCode) {
				}
			};

			SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setTitle(R.string.popup_delete_profile_title)
					.setMessage(R.string.popup_delete_profile_message)
					.setPositiveButtonText(R.string.positive_warning)
					.setNegativeButtonText(R.string.negative_warning)
					.setDialogListener(listener).show();
		}
	}

	/**
	 * Runs off the UI thread. It ends with dismissProgressDialog, which this class overrides to
	 * finish the activity, so the screen closes once the rows are gone.
	 */
	@Background
	protected void launchDeletion() {
		String where = "Name != '' AND Profile = ?";
		// Collects the programs linked to this profile through the Profile column; deleteProgram
		// removes each one with its child rows.
		List<Program> list = new Select().from(Program.class)
				.where(where, mCurrentProfilItem.getId()).execute();

		for (Program prog : list) {
			deleteProgram(prog);
		}

		// Deletes this profile's own stored picture, not the working one.
		delete(getUserPicture(false, mCurrentProfilItem.getId()));
		// Resets the selection when it points at the deleted profile.
		if (myPrefs.defaultSelectedProfilId().get() == mCurrentProfilItem.getId()) {
			myPrefs.defaultSelectedProfilId().put(-1l);
		}

		mCurrentProfilItem.delete();
		dismissProgressDialog();
	}

	private void deleteProgram(Program prog) {
		// First pass, in its own transaction, covers the input side. Each InputSerie is deleted
		// before its InputSeance and each seance before its InputProgram, so child rows go before
		// their parent.
		if (prog.getInputProgram() != null && !prog.getInputProgram().isEmpty()) {
			ActiveAndroid.beginTransaction();

			try {
				List<InputProgram> list = prog.getInputProgram();

				for (InputProgram inputProgram : list) {
					List<InputSeance> listInputseance = inputProgram
							.getInputSeances();

					if (!listInputseance.isEmpty()) {
						for (InputSeance seance : listInputseance) {
							List<InputSerie> listInputSerie = seance
									.getInputSeries();

							for (InputSerie inputSerie : listInputSerie) {
								inputSerie.delete();
							}

							seance.delete();
						}
					}

					inputProgram.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ActiveAndroid.setTransactionSuccessful();
				ActiveAndroid.endTransaction();
			}
		}
		// Second pass, in a separate transaction, covers the planned side. Each exercice's series
		// go before the exercice, each exercice before its seance, and the program itself goes
		// last.
		ActiveAndroid.beginTransaction();

		try {
			List<Seance> listseance = prog.getSeances();

			if (!listseance.isEmpty()) {
				for (Seance seance : listseance) {
					List<Exercice> listexercice = seance
							.getListOfExercice(false);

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
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Runs on the UI thread and also closes the activity, so every call that dismisses the
	 * progress dialog here leaves the screen.
	 */
	@Override
	@UiThread
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
		finish();
	}

	/**
	 * Checks all four fields in turn and shows an alert for each one that fails instead of
	 * stopping at the first. A failed field keeps its null or -1, and the profile is saved only
	 * when none failed.
	 */
	@OptionsItem(R.id.validate)
	protected void validate() {
		@SuppressWarnings("UnusedAssignment")
		String pseudo = null;
		int size = -1;
		int weight = -1;

		// Check pseudo
		if (textpseudo != null && textpseudo.getText() != null
				&& textpseudo.getText().toString().trim().length() > 0) {
			ProfilItem item = new Select()
					.from(ProfilItem.class)
					.where("Pseudo = ?",
							textpseudo.getText().toString().trim())
					.executeSingle();

			// A row with the same trimmed pseudo is accepted only when it is the profile being
			// edited. In creation mode extraProfilId is -1, so any match is rejected.
			if (item != null && extraProfilId != item.getId()) {
				showCroutonInUiThread(R.string.error_pseudo, Style.ALERT);
			} else {
				pseudo = textpseudo.getText().toString().trim();
			}
		} else {
			showCroutonInUiThread(R.string.error_pseudo, Style.ALERT);
		}

		// Size
		if (textsize.getText() != null
				&& textsize.getText().toString().length() >= 2
				&& textsize.getText().toString().length() <= 3) {
			try {
				// Only text of two or three characters is parsed. For example, "5" or "1800" stays
				// -1 and triggers the size alert below.
				size = Integer.parseInt(textsize.getText().toString());
			} catch (Exception e) {
			}
		}

		// Accepts 70 to 250 inclusive. For example, "180" is kept, while "65" parses to 65, is
		// reset to -1 and raises the alert.
		if (size == -1 || size < 70 || size > 250) {
			size = -1;

			showCroutonInUiThread(R.string.error_size, Style.ALERT);
		}

		// Weight
		if (textweight.getText() != null
				&& textweight.getText().toString().length() >= 2
				&& textweight.getText().toString().length() <= 3) {
			try {
				weight = Integer.parseInt(textweight.getText().toString());
			} catch (Exception e) {
			}
		}

		// Weight uses the same two-to-three-character rule with the range 35 to 250. For example,
		// "34" is rejected and "250" is kept.
		if (weight == -1 || weight < 35 || weight > 250) {
			weight = -1;

			showCroutonInUiThread(R.string.error_weight, Style.ALERT);
		}

		// Birthdate
		long birth = getBirthDayTimeStamp();

		// -1 means no complete date has been loaded or picked yet.
		if (birth == -1) {
			showCroutonInUiThread(R.string.error_birthdate, Style.ALERT);
		}

		if (pseudo != null && size != -1 && weight != -1 && birth != -1) {
			isValidated = true;

			mCurrentProfilItem.setSex(man);
			mCurrentProfilItem.setPseudo(pseudo);

			mCurrentProfilItem.setSize(size);
			mCurrentProfilItem.setWeight(weight);
			mCurrentProfilItem.setBirth(birth);

			mCurrentProfilItem.save();

			// migratePrograms runs only when no profile is the default yet, so only when the first
			// profile is saved.
			if (myPrefs.defaultSelectedProfilId().get() == -1l) {
				ProfilManager.getInstance().migratePrograms();
			}

			// The saved profile becomes the default, even when an existing profile was edited.
			myPrefs.defaultSelectedProfilId().put(mCurrentProfilItem.getId());

			// Migrer l'ancien fichier s'il existait
			copy(getUserPicture(true, -1), getUserPicture(false,
					mCurrentProfilItem.getId()));

			// Closing here leaves isValidated true, so onDestroy skips the copy-back and only
			// deletes the working picture.
			this.finish();
		}
	}

	/**
	 * Opens the picker on the current birth date fields; when no date is known they are -1 and are
	 * passed on as they are.
	 */
	public void showDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.initPicker(getStartYear(), getStartMonth(), getStartDay());
		newFragment.setListener(this);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * The picked date, with a zero-based month, replaces the fields and is shown at once. It is
	 * stored only by validate.
	 */
	@Override
	public void onNewDateReceived(int year, int month, int day) {
		updateBirthDayVariables(year, month, day);
		writeDate(textdate);
	}

	@Override
	protected void onDestroy() {
		// On an unvalidated exit, the profile's saved picture is copied into the working slot
		// before that slot is deleted below. In creation mode the source uses id -1.
		if (!isValidated) {
			copy(getUserPicture(false, extraProfilId),
					getUserPicture(true, -1l));
		}

		delete(getUserPicture(true, -1l));
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null && menu.findItem(R.id.remove) != null) {
			menu.findItem(R.id.remove).setVisible(extraProfilId != -1l);
		}
		return super.onPrepareOptionsMenu(menu);
	}

}
