/*
 * Lists the exercises of a session being recorded, one row each, showing how many series are
 * planned, their detail, and either how many still need input or a done mark. setList copies the
 * given exercises, keeps the previous session id and redraws. getView fills each row from the
 * exercise's planned series and its entered input series. A tap on the row opens
 * InputSerieActivity with the exercise id, this adapter's InputSeance id and that previous id. No
 * view type is pinned, so the pinned-section list shows only plain rows.
 */
package fr.dramenia.sportassistant.training.input;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.training.creation.CreateSeanceAdapter;
import fr.dramenia.sportassistant.ui.widget.IndicatorRoundWidget;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.List;

public class InputSeanceAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * The adapter's own list: setList empties and refills it, so later changes to the caller's
	 * list do not show here.
	 */
	private List<Exercice> list = new ArrayList<Exercice>();
	private InputSeance inputSeance;
	private FragmentActivity ctx;
	/**
	 * Set only by setList and passed unchanged, possibly null, in the intent of every row tap.
	 */
	private Long previousInputSeanceId;
	
	public InputSeanceAdapter(FragmentActivity ctx, InputSeance inputSeance) {
		this.inputSeance = inputSeance;
		this.ctx = ctx;
	}

	/**
	 * Clears, refills in order, then notifies so the list view redraws; an empty listtoAdd leaves
	 * no rows.
	 */
	public void setList(final List<Exercice> listtoAdd, Long previousInputSeanceId) {
		this.previousInputSeanceId = previousInputSeanceId;
		list.clear();
		for (Exercice exercise : listtoAdd) {
			list.add(exercise);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow row order and change when setList reorders
		// exercises.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			// A row is inflated only when the list has no view to recycle; otherwise convertView
			// is refilled below.
			view = LayoutInflater.from(ctx).inflate(R.layout.item_add_exercise, null);
		}

		final Exercice exercise = list.get(position);
		
		// Rows whose exercise or its muscu exercise is null get a fresh, unfilled view with no click
		// listener, so a recycled view does not show another row's content.
		if (exercise != null && exercise.getExerciceMuscu() != null) {
			final TextView subtitle = (TextView) view.findViewById(R.id.text_subtitle);
			final TextView subtitle2 = (TextView) view.findViewById(R.id.text_subtitle2);
			final TextView subtitle3 = (TextView) view.findViewById(R.id.text_input);
			final View relativeok = view.findViewById(R.id.relativestickok);
			final TextView text = (TextView) view.findViewById(R.id.text_detail);
			text.setText(exercise.getExerciceMuscu().getName());
			final IndicatorRoundWidget indicator = (IndicatorRoundWidget)view.findViewById(R.id.indicator);
			indicator.setColor(exercise.getExerciceMuscu());
			// The series texts are shown only when at least one series is planned; otherwise all
			// four series views are hidden.
			if (exercise != null && exercise.getListSerie() != null && !exercise.getListSerie().isEmpty()) {
				String firstLine = "";
				// One series uses the singular string; with 3 series the plural format receives
				// the text "3".
				if (exercise.getListSerie().size() == 1) {
					firstLine = ctx.getString(R.string.series_single);
				} else {
					firstLine = ctx.getString(R.string.series_plurals, exercise.getListSerie().size() + "");
				}
				subtitle.setText(firstLine);

				subtitle2.setText(CreateSeanceAdapter.buildDetail(ctx, exercise.getListSerie()));

				subtitle.setVisibility(View.VISIBLE);
				subtitle2.setVisibility(View.VISIBLE);

				// Equal planned and entered counts show the done mark. Otherwise the remainder is
				// shown: 5 planned and 2 entered gives "3 " followed by the series_rest text.
				if (exercise.getListSerie().size() == exercise.getListInputSerie().size()) {
					subtitle3.setVisibility(View.GONE);
					relativeok.setVisibility(View.VISIBLE);
				} else {
					subtitle3.setText(exercise.getListSerie().size() - exercise.getListInputSerie().size()
							+ " " + ctx.getString(R.string.series_rest));
					subtitle3.setVisibility(View.VISIBLE);
					relativeok.setVisibility(View.GONE);
				}
			} else {
				subtitle.setVisibility(View.GONE);
				subtitle2.setVisibility(View.GONE);
				subtitle3.setVisibility(View.GONE);
				relativeok.setVisibility(View.GONE);
			}
			
			// The listener is set again on each bind, and the anonymous class captures this row's
			// exercise, so a recycled view opens the exercise now at its position.
			view.findViewById(R.id.item_detail).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(ctx, InputSerieActivity_.class);
					myIntent.putExtra(InputSerieActivity.EXTRA_EXERCICE_ID, exercise.getId());
					myIntent.putExtra(InputSerieActivity.EXTRA_INPUT_SEANCE_ID, inputSeance.getId());
					myIntent.putExtra(InputSerieActivity.EXTRA_INPUT_PREVIOUS_SEANCE_ID, previousInputSeanceId);
					ctx.startActivity(myIntent);
				}
			});
			
			// The handle view is always hidden in this list.
			view.findViewById(R.id.handler).setVisibility(View.GONE);
		} else if (convertView != null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.item_add_exercise, null);
		}
		return view;
	}
	
	private String buildDetail(final List<InputSerie> list) {
		String detail = "";
		if (list != null) {
			for (final InputSerie serie : list) {
				if (TextUtils.isEmpty(detail)) {
					detail = serie.getNbReps() + " (" + serie.getNbKg() + ")";
				} else {
					detail += "- " + serie.getNbReps() + " (" + serie.getNbKg() + ")";
				}
			}
		}

		return detail;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

}
