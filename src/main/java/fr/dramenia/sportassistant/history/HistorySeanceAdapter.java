/*
 * Adapter for the exercises of one recorded session. Each row shows the exercise name, a colour
 * indicator and the number of planned series with their detail. It then shows either a done mark,
 * when every planned series has an input series, or the number still left. Tapping the detail area
 * opens HistorySerieActivity with the exercise id and the session id held since construction. No
 * view type is pinned.
 */
package fr.dramenia.sportassistant.history;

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

public class HistorySeanceAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private FragmentActivity ctx;

	/**
	 * This list is owned by the adapter; setList copies elements into it rather than keeping the
	 * caller's list.
	 */
	private List<Exercice> list = new ArrayList<Exercice>();
	private InputSeance inputSeance;

	private String[] subcategory ;
	private String[] colorassociate;

	public HistorySeanceAdapter(FragmentActivity ctx, InputSeance inputSeance) {
		// The session is kept only to pass its id when a row's detail is opened.
		this.inputSeance = inputSeance;
		this.ctx = ctx;

		// Both resource arrays are read once, when the adapter is constructed.
		subcategory = ctx.getResources().getStringArray(R.array.search_subcategory);
		colorassociate = ctx.getResources().getStringArray(R.array.categorycolor);

	}

	public void setList(List<Exercice> listToAdd) {
		// Copying the elements means the activity's buildListOfExercise, which clears its own list
		// before reloading, does not empty the rows shown until the next setList.
		list.clear();
		for (Exercice exercice : listToAdd)
			list.add(exercice);
		this.notifyDataSetChanged();
	}

	@Override public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

	@Override public int getCount() {
		return list.size();
	}

	@Override public Object getItem(int position) {
		// There is no bounds check; positions come from getCount.
		return list.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(ctx).inflate(R.layout.item_add_exercise, null);

		final Exercice exercise = list.get(position);
		
		// Rows whose exercise or its base exercise is missing get a fresh, unfilled view, so a
		// recycled view does not show another row's content.
		if (exercise != null && exercise.getExerciceMuscu() != null) {

			//init temp views
			TextView subtitle = ((TextView) view.findViewById(R.id.text_subtitle));
			TextView subtitle2 = ((TextView) view.findViewById(R.id.text_subtitle2));
			TextView subtitle3 = ((TextView) view.findViewById(R.id.text_input));
			
			View relativeok =  view.findViewById(R.id.relativestickok);
			
			//sets
			((TextView) view.findViewById(R.id.text_detail)).setText(exercise.getExerciceMuscu().getName());
			((IndicatorRoundWidget) view.findViewById(R.id.indicator)).setColor(exercise.getExerciceMuscu());

			if (exercise.getListSerie() != null && !exercise.getListSerie().isEmpty()){

				String firstLine;
				// One series uses its own string; otherwise the count is passed as text to the
				// plural format, as "4" for four series.
				if (exercise.getListSerie().size() == 1)
					firstLine = ctx.getString(R.string.series_single);
				else
					firstLine = ctx.getString(R.string.series_plurals, ""+exercise.getListSerie().size());

				subtitle.setText(firstLine);
				// The series detail text comes from the static helper in CreateSeanceAdapter.
				subtitle2.setText(CreateSeanceAdapter.buildDetail(ctx, exercise.getListSerie()));
				subtitle.setVisibility(View.VISIBLE);
				subtitle2.setVisibility(View.VISIBLE);

				//Si tout est complet les series definie sont autant que les input series
				if (exercise.getListSerie().size() == exercise.getListInputSerie().size()){
					subtitle3.setVisibility(View.GONE);
					relativeok.setVisibility(View.VISIBLE);
				} else {
					subtitle3.setText( (exercise.getListSerie().size() - exercise.getListInputSerie().size()) + " " + ctx.getString(R.string.series_rest));
					subtitle3.setVisibility(View.VISIBLE);
					relativeok.setVisibility(View.GONE);
				}					

			} else  {
				// With no planned series there is no remaining count and no done mark.
				subtitle.setVisibility(View.GONE);
				subtitle2.setVisibility(View.GONE);
				subtitle3.setVisibility(View.GONE);
				relativeok.setVisibility(View.GONE);
			}

			//on click listener detail exercice
			view.findViewById(R.id.item_detail).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					Intent myIntent = new Intent(ctx, HistorySerieActivity_.class);
					myIntent.putExtra(HistorySerieActivity.EXTRA_EXERCICE_ID, exercise.getId());
					myIntent.putExtra(HistorySerieActivity.EXTRA_INPUT_SEANCE_ID, inputSeance.getId());
					ctx.startActivity(myIntent);
				}
			});
		} else if (convertView != null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.item_add_exercise, null);
		}
		return view;

	}
	private String buildDetail(List<InputSerie> list) {
		// Joins each input series as reps and then kg in brackets, with "- " between entries: 10
		// reps at 20 and 8 reps at 25 give "10 (20)- 8 (25)". A null or empty list gives an empty
		// string.
		String detail = "";
		if (list != null) {
			for (InputSerie serie : list) {
				if (TextUtils.isEmpty(detail)) 
					detail = serie.getNbReps() + " (" + serie.getNbKg() + ")";
				else 
					detail += "- " + serie.getNbReps() + " (" + serie.getNbKg() + ")";
			}
		}
		return detail;
	}


}
