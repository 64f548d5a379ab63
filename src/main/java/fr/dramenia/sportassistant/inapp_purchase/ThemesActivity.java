/*
 * Lists the colour themes the user can pick, marking those already bought. afterViews builds a
 * fixed list of ten themes, then gives the adapter the preferences and the purchased ids from
 * myPrefs before handing it the list. updateBilling refreshes those ids whenever billing state
 * changes, so bought themes update while the screen is open. Back and up both lead to the settings
 * screen, and restartActivity replaces this screen with a fresh instance without any animation.
 */
package fr.dramenia.sportassistant.inapp_purchase;

import android.content.Intent;
import android.support.v7.app.ActionBar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.SettingsActivity_;
import fr.dramenia.sportassistant.adapter.ThemeAdapter;
import fr.dramenia.sportassistant.datamanager.basetypes.themes.ThemesItem;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_themes)
public class ThemesActivity extends MotherActivity implements BillingProcessor.IBillingHandler {

	@ViewById(R.id.list)
	JazzyListView mListview;

	/**
	 * Created only in afterViews; methods that can run earlier must check it for null.
	 */
	private ThemeAdapter	mThemesAdapter;
	/**
	 * Filled once by initListThemes; the order of insertion is the order passed to the adapter.
	 */
	private List<ThemesItem> mListOfThemes;

	@AfterViews
	void afterViews() {

		// À ajouter dans à peu près toutes les activies.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setCustomTitle(getString(R.string.settings_in_app_themes));
		setNumberItemRight(0);

		initListThemes();

		mThemesAdapter = new ThemeAdapter(this, myPrefs);
		// Purchased ids are set before the list, so the first display already knows which themes
		// are owned.
		mThemesAdapter.setListOfBoughtIds(myPrefs.idPurchased().get());
		mListview.setAdapter(mThemesAdapter);
		mListview.setTransitionEffect(14);
		mThemesAdapter.setList(mListOfThemes);
	}

	public void restartActivity() {
		finish();
		startActivity(new Intent(this, ThemesActivity_.class));
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {

		// Starts the settings screen and then finishes this one instead of calling super, so back
		// never returns to whatever screen opened this one.
		onUpClicked();

		// Without this call the themes screen would stay on the back stack under settings.
		finish();
	}

	@Override
	public void onUpClicked() {
		// Only starts settings; closing this screen is left to the caller, as onBackPressed does.
		startActivity(new Intent(this, SettingsActivity_.class));
	}

	@Override
	public void updateBilling() {
		// The parent runs first, so its billing work is finished before the purchased ids are read
		// again.
		super.updateBilling();

		// A billing update that arrives before afterViews has built the adapter is skipped.
		if (mThemesAdapter != null) {
			mThemesAdapter.setListOfBoughtIds(myPrefs.idPurchased().get());
			// The adapter is told to redraw, so rows for newly bought themes change at once.
			mThemesAdapter.notifyDataSetChanged();
		}
	}

	private void initListThemes() {

		// A new list on each call, so a second call would not duplicate entries.
		mListOfThemes = new ArrayList<ThemesItem>();

		// Default one
		ThemesItem defaultOne = new ThemesItem(getString(R.string.theme_name_default),
											   R.color.color2691b8,
											   R.color.color2b6a82,
											   R.color.colorDark,
											   R.color.colorDarkLighter,
											   "Theme.Default.Light",
											   "Theme.Default.Dark",
											   null);
		// Added first, so the default theme heads the list.
		mListOfThemes.add(defaultOne);

		// The nine coloured themes differ only in their colours, style names and key; the dark
		// colours are shared.
		ThemesItem red = new ThemesItem(getString(R.string.theme_name_red),
										R.color.red_colorMain,
										R.color.red_colorMainDarker,
										R.color.colorDark,
										R.color.colorDarkLighter,
										"Theme.Red.Light",
										"Theme.Red.Dark",
										"theme_color_red");
		mListOfThemes.add(red);

		ThemesItem orange = new ThemesItem(getString(R.string.theme_name_orange),
										   R.color.orange_colorMain,
										   R.color.orange_colorMainDarker,
										   R.color.colorDark,
										   R.color.colorDarkLighter,
										   "Theme.Orange.Light",
										   "Theme.Orange.Dark",
										   "theme_color_orange");
		mListOfThemes.add(orange);

		ThemesItem amber = new ThemesItem(getString(R.string.theme_name_amber),
										  R.color.amber_colorMain,
										  R.color.amber_colorMainDarker,
										  R.color.colorDark,
										  R.color.colorDarkLighter,
										  "Theme.Amber.Light",
										  "Theme.Amber.Dark",
										  "theme_color_amber");
		mListOfThemes.add(amber);

		ThemesItem lime = new ThemesItem(getString(R.string.theme_name_lime),
										 R.color.lime_colorMain,
										 R.color.lime_colorMainDarker,
										 R.color.colorDark,
										 R.color.colorDarkLighter,
										 "Theme.Lime.Light",
										 "Theme.Lime.Dark",
										 "theme_color_lime");
		mListOfThemes.add(lime);

		ThemesItem pink = new ThemesItem(getString(R.string.theme_name_pink),
										 R.color.pink_colorMain,
										 R.color.pink_colorMainDarker,
										 R.color.colorDark,
										 R.color.colorDarkLighter,
										 "Theme.Pink.Light",
										 "Theme.Pink.Dark",
										 "theme_color_pink");
		mListOfThemes.add(pink);

		ThemesItem purple = new ThemesItem(getString(R.string.theme_name_purple),
										   R.color.purple_colorMain,
										   R.color.purple_colorMainDarker,
										   R.color.colorDark,
										   R.color.colorDarkLighter,
										   "Theme.Purple.Light",
										   "Theme.Purple.Dark",
										   "theme_color_purple");
		mListOfThemes.add(purple);

		ThemesItem teal = new ThemesItem(getString(R.string.theme_name_teal),
										 R.color.teal_colorMain,
										 R.color.teal_colorMainDarker,
										 R.color.colorDark,
										 R.color.colorDarkLighter,
										 "Theme.Teal.Light",
										 "Theme.Teal.Dark",
										 "theme_color_teal");
		mListOfThemes.add(teal);

		ThemesItem grey = new ThemesItem(getString(R.string.theme_name_grey),
										 R.color.grey_colorMain,
										 R.color.grey_colorMainDarker,
										 R.color.colorDark,
										 R.color.colorDarkLighter,
										 "Theme.Grey.Light",
										 "Theme.Grey.Dark",
										 "theme_color_grey");
		mListOfThemes.add(grey);

		ThemesItem brown = new ThemesItem(getString(R.string.theme_name_brown),
										  R.color.brown_colorMain,
										  R.color.brown_colorMainDarker,
										  R.color.colorDark,
										  R.color.colorDarkLighter,
										  "Theme.Brown.Light",
										  "Theme.Brown.Dark",
										  "theme_color_brown");
		// Ten themes in all: the default plus nine coloured ones.
		mListOfThemes.add(brown);
	}
}
