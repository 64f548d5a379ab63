/*
 * Screen for entering the weight and reps done for each planned series of one exercise in one
 * recorded session, with one pager page per series. Loading runs off the UI thread in order.
 * getExercice loads the exercise, then init builds or reloads the InputSerie rows. New rows are
 * pre-filled from earlier sessions or from the planned percentage of the exercise's RM. finishInit
 * then builds the pager on the UI thread and opens the page whose index is the number of validated
 * series. mPairList links each row to its page widget while that page exists. Pausing saves the
 * widget values, and terminating validates every unvalidated row with zeros before closing.
 */
package fr.dramenia.sportassistant.training.input;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.dramenia.sportassistant.ConfigurationPUB;
import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.datamanager.basetypes.Serie;
import fr.dramenia.sportassistant.exercice.ExerciceDetailActivity;
import fr.dramenia.sportassistant.exercice.ExerciceDetailActivity_;
import fr.dramenia.sportassistant.ui.widget.InputSerieWidget;
import fr.dramenia.sportassistant.utils.Pair;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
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

@EActivity(R.layout.activity_seance_series)
@OptionsMenu({ R.menu.menu_input_series })
public class InputSerieActivity extends MotherActivity {

	// Set to false once the user confirms terminate, so onPause stops saving page widgets from
	// then on.
	private boolean allowToSaveSeriesWhenPause = true;

	public static final String EXTRA_EXERCICE_ID = "EXTRA_EXERCICE_ID";
	public static final String EXTRA_INPUT_SEANCE_ID = "EXTRA_INPUT_SEANCE_ID";
	public static final String EXTRA_INPUT_PREVIOUS_SEANCE_ID = "EXTRA_INPUT_PREVIOUS_SEANCE_ID";

	public static final int ACTIVITY_FOR_RESULT_REQUESTCODE = 0;
	private AdView adView;

	@Extra(EXTRA_EXERCICE_ID)
	Long mExerciceID;
	@Extra(EXTRA_INPUT_SEANCE_ID)
	Long mInputSeanceID;
	@Extra(EXTRA_INPUT_PREVIOUS_SEANCE_ID)
	Long mInputPreviousSeanceID;

	private InputSeance mInputSeance;

	@ViewById(R.id.jazzyViewPager)
	JazzyViewPager mPager;
	@ViewById(R.id.remove)
	ImageView mPreviousPage;
	@ViewById(R.id.add)
	ImageView mNextPage;

	private Exercice mCurrentExercice;

	// Planned series of the exercise, set in init; its size decides whether stored input rows are
	// kept or rebuilt.
	private List<Serie> mSerieList;
	// One pair per series in page order, built in init. first is the page's widget while the pager
	// holds that page and null otherwise; second is the row. InputSerieAdapter writes both halves.
	private ArrayList<Pair<InputSerieWidget, InputSerie>> mPairList;

	private InputSerieAdapter mAdapter;

	@ViewById(R.id.text_detail)
	TextView mTextDetail;

	@UiThread
	public void next() {
		// The validated count is used as a page index. With 2 of 4 validated, page 2 (the third
		// series) is shown; with all 4 validated, 4 is not below the size and the screen closes.
		int nextPosition = getNextSerie();
		if (nextPosition < mPairList.size()) {
			// Because InputSerieAdapter returns POSITION_NONE, this notify rebuilds every page
			// from the current rows before the move.
			mAdapter.notifyDataSetChanged();
			mPager.setCurrentItem(nextPosition, false);
		} else {
			// Finished
			finish();
		}
	}

	@Click(R.id.remove)
	public void previousClick() {
		// Does nothing on the first page.
		if (mPager.getCurrentItem() > 0) {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
		}
	}

	@Click(R.id.add)
	public void nextClick() {
		// mPairList is only set once loading ends, so a tap before that does nothing.
		if ((mPairList != null) && (mPager.getCurrentItem() < (mPairList.size() - 1))) {
			mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
		}
	}

	@OptionsItem(R.id.terminate)
	void onTerminateClicked() {
		showTerminateSeriesDialog();
	}

	@OptionsItem(R.id.menu_detail_exerice)
	void onDetailClicked() {
		Intent intent = new Intent(this, ExerciceDetailActivity_.class);
		// Uses the exercise loaded by getExercice, so this expects loading to have finished.
		intent.putExtra(ExerciceDetailActivity.ARG_EXERCICE, mCurrentExercice.getExerciceMuscu().getId());
		startActivity(intent);
	}

	/*******************************************************/
	/******************* Initialization ********************/
	/*******************************************************/
	@AfterViews
	protected void afterView() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The title is kept to one smaller line, cut with an ellipsis, because finishInit puts the
		// exercise name there.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
		title.setSingleLine(true);
		title.setHorizontallyScrolling(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		// Starts the background load chain getExercice, init, finishInit.
		getExercice();

		// The banner is built only when the stored purchase ids do not contain "remove_pub";
		// otherwise adView stays null.
		if (!myPrefs.idPurchased().get().contains("remove_pub")) {
			// Create the banner and add it to its container.
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adView.setAdSize(AdSize.SMART_BANNER);
			final LinearLayout layout = (LinearLayout) findViewById(R.id.pubcontent);
			layout.addView(adView);

			// Create an ad request.
			AdRequest adRequestBannier;
			// When a test device is configured, requests from it are sent as test requests.
			if (ConfigurationPUB.TEST_DEVICE != null) {
				adRequestBannier = new AdRequest.Builder().addTestDevice(ConfigurationPUB.TEST_DEVICE).build();
			} else {
				adRequestBannier = new AdRequest.Builder().build();
			}

			// Hide the banner until an ad is loaded.
			layout.setVisibility(View.GONE);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					layout.setVisibility(View.VISIBLE);
				}
			});
			adView.loadAd(adRequestBannier);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adView is null when the banner was skipped, so all three lifecycle calls check it first.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// The banner is destroyed before super.onDestroy.
			adView.destroy();
		}

		super.onDestroy();
	}

	@Background
	void init() {
		// Runs after getExercice has set mCurrentExercice; a null series list comes back empty
		// here.
		mSerieList = getListOfSerieFromExercice();
		mPairList = new ArrayList<Pair<InputSerieWidget, InputSerie>>();

		// Check database state
		// ---------------------------------------------------------------------------------------------------
		List<InputSerie> listInputSerie = getListOfInputSerie();
		
		// If user has modified its seance, delete InputSerie
		if (mSerieList != null && listInputSerie != null && mSerieList.size() != listInputSerie.size()) {
			// The stored rows no longer match the plan. For example, 4 planned series with 3
			// stored rows: the 3 are deleted, and clearing the list sends the code into the
			// pre-fill branch, which creates 4 new rows.
			for (final InputSerie inputSerie : listInputSerie) {
				inputSerie.delete();
			}
			listInputSerie.clear();
		}
		// ======================================

		// Build input series default values
		// =============================================================
		mInputSeance = new Select().from(InputSeance.class).where("id = ?", mInputSeanceID).executeSingle();

		List<InputSerie> listPreviousInputSerie = null;

		// Sessions of the same plan, newest EndDate first, without the current session, whose own
		// rows are not previous values.
		List<InputSeance> lastListInputSeance = new Select().from(InputSeance.class)
				.where("Seance = ?", mInputSeance.getSeance().getId()).orderBy("EndDate DESC").execute();
		lastListInputSeance.remove(mInputSeance);
		
		if (lastListInputSeance != null && !lastListInputSeance.isEmpty()) {
			// The newest other session gives the first source of previous values for this
			// exercise.
			Long previousInputSeance = lastListInputSeance.get(0).getId();
			listPreviousInputSerie = new Select().from(InputSerie.class).where("Exercice = ? AND InputSeance = ?", mExerciceID, previousInputSeance).execute();
		}
		// ======================================

		// Si premiere fois, et valeurs precedentes => Pre-remplissage
		// =========================================================
		if (listInputSerie == null || listInputSerie.isEmpty()) {
			// All new rows are saved in one transaction.
			ActiveAndroid.beginTransaction();
			int index = 0;
			for (final Serie serie : mSerieList) {
				final InputSerie inputSerie = new InputSerie();
				// The default weight is the planned percentage of RM, rounded to a whole number:
				// RM 85 at 70% gives 59.5, which rounds to 60.
				float kg = Math.round(mCurrentExercice.getExerciceMuscu().getRm() * serie.getPourcentRM() / 100.0F);
				int nbreps = serie.getNbReps();

				// Previous values are matched by index: series i takes row i of the earlier
				// session when that session has such a row.
				if (listPreviousInputSerie != null && !listPreviousInputSerie.isEmpty() && index < listPreviousInputSerie.size()) {
					// Zero reps, as saveAllSeriesAndFinish writes for unentered series, sends the
					// search to older sessions, newest first from index 1. The first one with
					// nonzero reps at this index supplies kg and reps. If none has them, the
					// planned defaults stay.
					if (listPreviousInputSerie.get(index).getNbReps() == 0) {
						for (int i = 1; i < lastListInputSeance.size(); i++) {
							Long previousInputSeanceTemp = lastListInputSeance.get(i).getId();
							List<InputSerie> listPreviousInputSerieTemp = new Select().from(InputSerie.class).where("Exercice = ? AND InputSeance = ?", mExerciceID, previousInputSeanceTemp).execute();
							
							if (listPreviousInputSerieTemp != null && !listPreviousInputSerieTemp.isEmpty() && index < listPreviousInputSerieTemp.size()) {
								if (listPreviousInputSerieTemp.get(index).getNbReps() != 0) {
									kg = listPreviousInputSerieTemp.get(index).getNbKg();
									nbreps = listPreviousInputSerieTemp.get(index).getNbReps();
									break;
								}
							}
						}
					} else {
						kg = listPreviousInputSerie.get(index).getNbKg();
						nbreps = listPreviousInputSerie.get(index).getNbReps();
					}
				}

				// Serie
				inputSerie.setNbKg(kg);
				inputSerie.setNbReps(nbreps);
				// New rows start unvalidated, so getNextSerie counts none of them.
				inputSerie.setValidated(false);
				inputSerie.setSerie(serie);
				inputSerie.setExercise(serie.getExercise());
				inputSerie.setInputSeance(mInputSeance);
				inputSerie.save();

				// The widget slot stays null until the pager creates that page.
				mPairList.add(new Pair<InputSerieWidget, InputSerie>(null, inputSerie));

				index++;
			}
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		} else {
			// Remplissage des debuts de series.
			for (final InputSerie inputserie : listInputSerie) {
				// Existing rows are reused in query order, keeping their validated state.
				mPairList.add(new Pair<InputSerieWidget, InputSerie>(null, inputserie));
			}
		}

		// ======================================

		finishInit();
	}

	// Counts validated rows; the count is 0 before init has built mPairList.
	protected int getNextSerie() {
		int nbValidated = 0;
		if (mPairList == null) {
			nbValidated = 0;
		} else {
			for (Pair<InputSerieWidget, InputSerie> item : mPairList) {
				if (item.second.isValidated()) {
					nbValidated++;
				}
			}
		}

		return  nbValidated;
	}

	/**
	 * Updates the previous/next arrows for the given page
	 */
	private void updateArrowVisibilities(final int page) {

		if (mPager != null) {
			// Enable or disable the arrow for moving to the previous page
			if (page == 0) {
				mPreviousPage.setEnabled(false);
				mPreviousPage.setImageResource(R.drawable.ic_chevron_left_disabled);
			} else {
				mPreviousPage.setEnabled(true);
				mPreviousPage.setImageResource(R.drawable.ic_chevron_left);
			}

			// Enable or disable the arrow for moving to the next page
			if (page >= (mPairList.size() - 1)) {
				mNextPage.setEnabled(false);
				mNextPage.setImageResource(R.drawable.ic_chevron_right_disabled);
			} else {
				mNextPage.setEnabled(true);
				mNextPage.setImageResource(R.drawable.ic_chevron_right);
			}
		}
	}

	@UiThread
	void finishInit() {

		// Runs on the UI thread after init, so mPairList and mCurrentExercice are set.
		setCustomTitle(mCurrentExercice.getExerciceMuscu().getName());
		mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		mAdapter = new InputSerieAdapter(this, mPager, mPairList);
		mPager.setAdapter(mAdapter);
		// The label starts at series 1 of the total; onPageSelected keeps it current.
		mTextDetail.setText(getString(R.string.serie) + " 1/" + mPairList.size());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				mTextDetail.setText(getString(R.string.serie) + " " + (page + 1) + "/" + mPairList.size());
				updateArrowVisibilities(page);
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(final int state) {

			}
		});

		// If a series is still unvalidated, this passes 2 to setNumberItemRight and opens that
		// page. Otherwise it passes 1 and rebuilds the menu, so onPrepareOptionsMenu hides
		// terminate.
		int nextPosition = getNextSerie();
		if (nextPosition < mPairList.size()) {
			setNumberItemRight(2);
			mAdapter.notifyDataSetChanged();
			mPager.setCurrentItem(nextPosition, false);
		} else {
			setNumberItemRight(1);
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		int nextPosition = getNextSerie();
		// mPairList is null before loading ends, so terminate stays visible until the rows are
		// known to be all validated.
		if (mPairList != null && nextPosition >= mPairList.size()) {
			menu.findItem(R.id.terminate).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Background
	protected void getExercice() {
		// Looks up the exercise by the id extra, then init continues the load.
		mCurrentExercice = new Select().from(Exercice.class).where("id = ?", mExerciceID).executeSingle();
		init();
	}

	/*******************************************************/
	/******************* Save Series ***********************/
	/*******************************************************/
	@Background
	void saveInputSeries() {
		// Saves each page the pager still holds through its widget, in one transaction; pages
		// already removed were saved by InputSerieAdapter.destroyItem.
		ActiveAndroid.beginTransaction();
		for (Pair<InputSerieWidget, InputSerie> pair : mPairList) {
			if (pair.first != null) {
				pair.first.save();
			}
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}

		// Before finishInit has set the adapter no page has a widget, and init may still be
		// building mPairList, so there is nothing to save.
		if (allowToSaveSeriesWhenPause && mAdapter != null) {
			saveInputSeries();
		}
		super.onPause();
	}

	/*******************************************************/
	/*********************** GETTERS ***********************/
	/*******************************************************/
	private List<Serie> getListOfSerieFromExercice() {
		// A null series list becomes empty, so init then creates no rows.
		List<Serie> listOfSeries = mCurrentExercice.getListOfSeries();

		if (listOfSeries == null) {
			return new ArrayList<Serie>();
		}

		return listOfSeries;
	}

	private List<InputSerie> getListOfInputSerie() {
		// Rows for this exercise in this session, used by init to decide whether to reuse or
		// rebuild.
		return new Select().from(InputSerie.class)
				.where("Exercice = ? AND InputSeance = ?", mCurrentExercice.getId(), mInputSeanceID).execute();
	}

	/*******************************************************/
	/**************** Finish Series / Save *****************/
	/*******************************************************/
	private void showTerminateSeriesDialog() {
		ISimpleDialogListener listener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode) {
				// Pause saving is cleared before the background save starts, so the pause caused
				// by finishing does not save the widgets.
				allowToSaveSeriesWhenPause = false;
				saveAllSeriesAndFinish();
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {
				// CANCELED
			}
		};

		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.popup_series_terminate_title)
				.setMessage(R.string.popup_series_terminate_message)
				.setPositiveButtonText(R.string.popup_yes).setNegativeButtonText(R.string.popup_no)
				.setDialogListener(listener).show();
	}

	@Background
	void saveAllSeriesAndFinish() {
		ActiveAndroid.beginTransaction();
		// Reads the rows again from the database instead of using mPairList.
		final List<InputSerie> listInputSerie = new Select().from(InputSerie.class)
				.where("Exercice = ? AND InputSeance = ?", mCurrentExercice.getId(), mInputSeanceID).execute();

		for (InputSerie serie : listInputSerie) {
			// Only unvalidated rows change: they are marked validated with 0 kg, 0 fails and 0
			// reps. These zero-rep rows are what init's look-back skips in later sessions.
			if (!serie.isValidated()) {
				serie.setNbKg(0);
				serie.setNbFail(0);
				serie.setNbReps(0);
				serie.setValidated(true);
				serie.save();
			}
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
		// Closes the screen on the UI thread after the transaction is committed.
		finishActivity();
	}

	@UiThread
	void finishActivity() {
		finish();
	}
}
