/*
 * Shows the sets recorded for one exercise within one session, one set per page, in a horizontal
 * pager with previous and next arrows and a "set N/total" label. afterView sets up the action bar
 * and title, then getExercice loads the exercise on a background thread and chains to init, which
 * loads the matching sets and hands off to finishInit on the UI thread to build the adapter, label
 * and page listener. mCurrentExercice and mList are filled off the UI thread and read on it. The
 * exercise must load before the sets because the set query uses its id.
 */
package fr.dramenia.sportassistant.history;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_seance_series)
public class HistorySerieActivity extends MotherActivity {

	/**
	 * Stays null until init has run, so UI code reached earlier must check it.
	 */
	private List<InputSerie> mList;
	private Exercice mCurrentExercice;
	
	public static final String EXTRA_INPUT_SEANCE_ID = "EXTRA_INPUT_SEANCE_ID";
	/**
	 * Session id given by the caller; it filters the sets together with the exercise.
	 */
	@Extra(EXTRA_INPUT_SEANCE_ID)
	Long mInputSeanceID;
	
	public static final String EXTRA_EXERCICE_ID = "EXTRA_EXERCICE_ID";
	/**
	 * Id of the Exercice row to load; the query uses it without a null check.
	 */
	@Extra(EXTRA_EXERCICE_ID)
	Long mExerciceID;

	// Trucs moches pour gérer le pager horizontal
	private HistorySerieAdapter adapter;

	@ViewById(R.id.text_detail)
	TextView text;

	@ViewById(R.id.jazzyViewPager)
	JazzyViewPager mPager;

	@ViewById(R.id.add)
	ImageView mNextPage;

	@ViewById(R.id.remove)
	ImageView mPreviousPage;
	
	/**
	 * Steps one page back without animation; on the first page the tap does nothing.
	 */
	@Click(R.id.remove)
	public void previousClick() {
		if (mPager.getCurrentItem() > 0) {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
		}
	}

	@Click(R.id.add)
	public void nextClick() {
		// mList is only set once loading ends, so a tap before that does nothing; on an empty
		// list size() - 1 is -1 and the guard stops any move.
		if ((mList != null) && (mPager.getCurrentItem() < mList.size() - 1)) {
			mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
		}
	}

	@AfterViews
	protected void afterView() {

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setNumberItemRight(0);

		// getDimension already returns pixels, so the PX unit stops the size from being scaled a
		// second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
		title.setSingleLine(true);
		title.setHorizontallyScrolling(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		
		// Starts the background chain exercise, then sets, then UI; nothing touches mList before
		// it ends.
		getExercice();
	}

	@Background
	void init() {
		mList = new ArrayList<InputSerie>();
		mList = getListOfInputSerie();
		// Called after the query returns, so the UI step always sees the loaded list.
		finishInit();
	}

	@UiThread
	void finishInit() {
		setCustomTitle(mCurrentExercice.getExerciceMuscu().getName());
		mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		adapter = new HistorySerieAdapter(this, mPager, mList);
		mPager.setAdapter(adapter);
		// The pager opens on its first page, so the label starts at 1; later pages are labelled by
		// the listener below.
		text.setText(getString(R.string.serie) + " 1/" + mList.size());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so for five sets position 2 shows "3/5".
				text.setText(getString(R.string.serie) + " " + (position + 1) + "/" + mList.size());
				updateArrowVisibilities(position);
			}
		});
	}

	/**
	 * Disables and greys the left arrow on the first page and the right arrow on the last. With
	 * five sets, page 4 meets 4 >= 5 - 1, so next is disabled.
	 */
	private void updateArrowVisibilities(int page) {

		if (mPager == null) {
			return;
		}

		if (page == 0) {
			mPreviousPage.setEnabled(false);
			mPreviousPage.setImageResource(R.drawable.ic_chevron_left_disabled);
		}
		else {
			mPreviousPage.setEnabled(true);
			mPreviousPage.setImageResource(R.drawable.ic_chevron_left);
		}

		if (page >= mList.size() - 1) {
			mNextPage.setEnabled(false);
			mNextPage.setImageResource(R.drawable.ic_chevron_right_disabled);
		}
		else {
			mNextPage.setEnabled(true);
			mNextPage.setImageResource(R.drawable.ic_chevron_right);
		}
	}

	@Background
	protected void getExercice() {
		// Looks up the single exercise row by id; init follows so that the set query has
		// mCurrentExercice to use.
		mCurrentExercice = new Select().from(Exercice.class).where("id = ?", mExerciceID).executeSingle();
		init();
	}
	
	private List<InputSerie> getListOfInputSerie() {
		// Only sets that match both the exercise and the session are returned.
		return new Select().from(InputSerie.class).where("Exercice = ? AND InputSeance = ?", mCurrentExercice.getId(), mInputSeanceID).execute();
	}
}
