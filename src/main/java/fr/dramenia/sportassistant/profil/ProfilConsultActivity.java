/*
 * Shows the default profile read-only and lets the user switch profiles from an action-bar
 * drop-down list. Each onResume reloads every profile. With none, it opens the editor for a new
 * profile and closes itself; otherwise it rebuilds the list, selects the stored default and fills
 * the view. Picking a list entry stores that profile's id as the default preference and redraws,
 * and the menu opens the editor for the selected profile or for a new one.
 */
package fr.dramenia.sportassistant.profil;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import fr.dramenia.sportassistant.datamanager.basetypes.ProfilItem;
import fr.niobbu.trainingcreator.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profil_consult)
public class ProfilConsultActivity extends ProfilMotherActivity implements
		ActionBar.OnNavigationListener {

	@ViewById(R.id.user_profil_picture)
	protected ImageView user_profile_picture;

	@ViewById(R.id.man_checkbox)
	protected ImageView man_check;

	@ViewById(R.id.woman_checkbox)
	protected ImageView woman_check;

	@ViewById(R.id.mantext)
	protected TextView mantext;

	@ViewById(R.id.womantext)
	protected TextView womantext;

	@ViewById(R.id.pseudoedit)
	protected TextView textpseudo;

	@ViewById(R.id.tailleedit)
	protected TextView textsize;

	@ViewById(R.id.poidsedit)
	protected TextView textweight;

	@ViewById(R.id.birth)
	protected TextView birthtext;

	@ViewById(R.id.imclayout)
	protected View imclayout;

	@ViewById(R.id.imc_main_layout)
	protected View imcroot;

	@ViewById(R.id.imctext)
	protected TextView imctext;

	@ViewById(R.id.imglayout)
	protected View imglayout;

	@ViewById(R.id.img_main_layout)
	protected View imgroot;

	@ViewById(R.id.imgtext)
	protected TextView imgtext;

	/**
	 * All profile rows, reloaded on each resume. A position in the navigation list is an index
	 * into this list.
	 */
	private List<ProfilItem> mCurrentProfils;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_profil_consult, menu);
		return true;
	}

	/**
	 * Hides the title and switches the bar to list mode; refreshActionBarList supplies the list's
	 * adapter.
	 */
	@AfterViews
	protected void afterViews() {
		final ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	}

	private void refreshActionBarList() {
		ArrayAdapter<ProfilItem> adapter = new ArrayAdapter<ProfilItem>(
				getSupportActionBar().getThemedContext(),
				android.R.layout.simple_spinner_item, android.R.id.text1,
				mCurrentProfils);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		getSupportActionBar().setListNavigationCallbacks(adapter, this);

		// index becomes the position of the stored default in the list, and -1 selects the first
		// entry. When the id matches no row, the loop ends at the list size, and the try below
		// swallows any exception from selecting that position.
		int index = 0;
		long id = myPrefs.defaultSelectedProfilId().getOr(-1l);
		if (id != -1l) {
			for (ProfilItem profil : mCurrentProfils) {
				if (profil.getId() == id) {
					break;
				} else {
					index++;
				}
			}
		}

		try {
			getSupportActionBar().setSelectedNavigationItem(index);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mCurrentProfils = new Select().from(ProfilItem.class).execute();

		// With no profiles, the editor opens in creation mode and this screen closes, so it never
		// shows an empty list.
		if (mCurrentProfils == null || mCurrentProfils.isEmpty()) {
			setNumberItemRight(1);
			setCustomTitle(getString(R.string.profile_title));

			createProfil();
			finish();
		} else {
			setNumberItemRight(2);
			setCustomTitle("");

			refreshActionBarList();
			updateCurrentProfile();
			supportInvalidateOptionsMenu();
		}
	}

	private void updateCurrentProfile() {
		// Reads the default id, which onNavigationItemSelected updates before calling this method.
		long id = myPrefs.defaultSelectedProfilId().getOr(-1l);

		loadUserProfileInImage(user_profile_picture, false, id);
		ProfilItem profil = null;
		if (id != -1) {
			profil = new Select().from(ProfilItem.class)
					.where("Id = ?", Long.valueOf(id))
					.executeSingle();
			if (profil != null) {
				// Only the checkbox and label for the profile's sex stay visible, and that
				// checkbox is filled.
				if (profil.isSex()) {
					man_check.setImageResource(R.drawable.full_checkbox);
					woman_check.setImageResource(R.drawable.empty_checkbox);
					woman_check.setVisibility(View.GONE);
					womantext.setVisibility(View.GONE);
					man_check.setVisibility(View.VISIBLE);
					mantext.setVisibility(View.VISIBLE);
				} else {
					man_check.setImageResource(R.drawable.empty_checkbox);
					woman_check.setImageResource(R.drawable.full_checkbox);
					man_check.setVisibility(View.GONE);
					mantext.setVisibility(View.GONE);
					woman_check.setVisibility(View.VISIBLE);
					womantext.setVisibility(View.VISIBLE);
				}

				// An empty pseudo also hides the man row, so a man profile without a pseudo shows
				// neither checkbox.
				if (TextUtils.isEmpty(profil.getPseudo())) {
					man_check.setVisibility(View.GONE);
					mantext.setVisibility(View.GONE);
				}

				textpseudo.setText(profil.getPseudo());

				if (profil.getWeight() != 0) {
					textweight.setText(profil.getWeight() + "");
				} else {
					textweight.setText("");
				}

				if (profil.getSize() != 0) {
					textsize.setText(profil.getSize() + "");
				} else {
					textsize.setText("");
				}

				fillBirthDayVariables(profil.getBirth());
				writeDate(birthtext);
			}

			// manageImcAndImg receives null when the stored id matches no row, and also when the
			// id is -1.
			manageImcAndImg(profil, imcroot, imctext, imclayout, imgroot,
					imgtext, imglayout);
		} else {
			manageImcAndImg(null, imcroot, imctext, imclayout, imgroot,
					imgtext, imglayout);
		}
	}

	@OptionsItem(R.id.profil_modify)
	protected void modify() {
		// Copies the selected profile's picture into the working slot the editor reads, then opens
		// the editor with that id.
		copy(getUserPicture(false, myPrefs.defaultSelectedProfilId().getOr(-1l)),
				getUserPicture(true, -1l));

		final Intent intent = new Intent(this, ProfilActivity_.class);
		intent.putExtra(ProfilActivity.EXTRA_PROFIL_ID,
				myPrefs.defaultSelectedProfilId().getOr(-1l));

		startActivity(intent);
	}

	@OptionsItem(R.id.profil_create)
	protected void createProfil() {
		// Deletes the working picture so the editor for the new profile starts without one.
		delete(getUserPicture(true, -1));

		final Intent intent = new Intent(this, ProfilActivity_.class);
		startActivity(intent);
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// Positions outside the loaded list are ignored, but the event is always reported as
		// handled.
		if (mCurrentProfils != null && position >= 0
				&& position < mCurrentProfils.size()) {
			myPrefs.defaultSelectedProfilId().put(
					mCurrentProfils.get(position).getId());
			updateCurrentProfile();
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null && menu.findItem(R.id.profil_modify) != null) {
			// The modify item is shown only when at least one profile is loaded.
			menu.findItem(R.id.profil_modify).setVisible(
					mCurrentProfils != null && !mCurrentProfils.isEmpty());
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
