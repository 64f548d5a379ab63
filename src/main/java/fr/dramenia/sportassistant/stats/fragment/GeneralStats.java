/*
 * Computes overall training statistics for the current user and hands them to a list. When the
 * views are ready, a background pass loads the user's series and sessions and sums tonnage and
 * session time into fields. It then switches to the UI thread, which either builds a
 * GeneralStatsAdapter from those fields or shows the empty view. Each flag is cleared when its
 * data yields no usable value, so the UI step rechecks both flags.
 */
package fr.dramenia.sportassistant.stats.fragment;

import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;

import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.SettingsSharedPrefence_;
import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.niobbu.trainingcreator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_stats_general)
public class GeneralStats extends Fragment {

	@ViewById(R.id.list)
	JazzyListView list;

	@ViewById(R.id.text_empty)
	View text_empty;

	@Pref
	protected SettingsSharedPrefence_ myPrefs;

	private long nbKgAll;
	private long nbKgAverage;
	private long nbKgAverageSeance;
	private String stimeall;
	private String stimeAverage;
	private boolean hasTonnage;
	private boolean hasTime;
	private SimpleDateFormat dateformatAll;
	private SimpleDateFormat dateformatAverage;

	@AfterViews
	protected void buildView() {
		init();
	}

	@Background
	protected void init() {

		List<InputSerie> listTonnage = DbManager.getTonnageForUser(myPrefs);
		hasTonnage = !listTonnage.isEmpty();

		List<InputSeance> listTime = DbManager.getInputSeanceForUser(myPrefs);

		hasTime = !listTime.isEmpty();

		// Returning here skips finishInit, so the adapter is never built.
		if (!hasTonnage && !hasTime) {
			setEmptyText();
			return;
		}

		int count = 0;

		if (hasTonnage) {
			nbKgAll = 0;
			count = 0;

			ArrayList<InputSeance> seancesWithTonnage = new ArrayList<InputSeance>();

			for (InputSerie serie : listTonnage) {
				// Tonnage of one series is weight times successful reps, and the cast to long
				// drops any fraction; for example, 40 kg with 10 reps and 2 fails gives 320.
				long delta = (long) (serie.getNbKg() * (serie.getNbReps() - serie
						.getNbFail()));

				// A series with no weight or no successful reps is neither counted nor marks its
				// session, so it does not lower either average.
				if (delta != 0) {
					nbKgAll += delta;
					count++;
					// The per-session average divides by this list's size, so each session is
					// added only once even when it has many series.
					if (!seancesWithTonnage.contains(serie.getInputSeance())) {
						seancesWithTonnage.add(serie.getInputSeance());
					}
				}
			}

			// Series were present but all gave zero, so the tonnage rows are dropped as if there
			// were no data.
			if (count == 0) {
				hasTonnage = false;
			} else {
				// These are integer divisions; for example, 1000 kg over 3 series gives 333.
				// Neither divisor can be zero here, because count > 0 means at least one session
				// was recorded.
				nbKgAverage = nbKgAll / count;
				nbKgAverageSeance = nbKgAll / seancesWithTonnage.size();
			}
		}

		if (hasTime) {

			// Strings come from the list's context: the fragment may be detached if the screen was left.
			dateformatAll = new SimpleDateFormat("dd '"
					+ list.getContext().getString(R.string.day_short) + "' HH:mm:ss");

			dateformatAverage = new SimpleDateFormat("HH:mm:ss");

			// With GMT the durations stored as epoch millis format as elapsed time, not shifted by
			// the local zone.
			dateformatAll.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
			dateformatAverage.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

			long timeall = 0;

			count = 0;

			for (InputSeance seance : listTime) {
				long delta = (seance.getEndDate() - seance.getRealBeginDate());

				// Sessions of 2000 ms or less, including zero or negative spans, are left out of
				// both the total and the count.
				if (delta > 2000) {
					timeall += delta;
					count++;
				}
			}

			if (count == 0) {
				hasTime = false;
			} else {
				// The HH:mm:ss part wraps at 24 hours, so whole days are prefixed separately; for
				// example, 90,000,000 ms (25 h) gives "1 <day_short> 01:00:00".
				stimeall = timeall / DateUtils.DAY_IN_MILLIS + " "
						+ list.getContext().getString(R.string.day_short) + " "
						+ dateformatAverage.format(new Date(timeall));

				// For example, 3 sessions totalling 5,400,000 ms average 1,800,000 ms, which shows
				// as "00:30:00".
				stimeAverage = dateformatAverage.format(new Date(timeall
						/ count));
			}
		}

		finishInit();
	}

	@UiThread
	protected void finishInit() {

		// Both lists can be non-empty yet both flags cleared by zero counts in init, so this path
		// shows the empty view too.
		if (!hasTonnage && !hasTime) {
			setEmptyText();
			return;
		}

		list.setAdapter(new GeneralStatsAdapter(getActivity(), nbKgAll,
				nbKgAverage, nbKgAverageSeance, stimeall, stimeAverage,
				hasTonnage, hasTime));
		list.setTransitionEffect(2);
	}

	@UiThread
	protected void setEmptyText() {
		text_empty.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
	}
}
