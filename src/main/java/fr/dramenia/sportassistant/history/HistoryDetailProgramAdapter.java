/*
 * Adapter for the program detail list, with one row per recorded session. A row shows the
 * session's begin date and name. When the stored exercise count is above zero, it also shows that
 * count and the distinct muscle subcategories of the session's exercises. The list starts empty
 * and is replaced by setList once HistoryDetailProgramActivity has filled the counts. Tapping a
 * row opens HistorySeanceActivity with that session's id.
 */
package fr.dramenia.sportassistant.history;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.DbManager;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.niobbu.trainingcreator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HistoryDetailProgramAdapter extends BaseAdapter {

	private Context ctx;

	private List<InputSeance> listSeance;
	
	/**
	 * Formats as full weekday name, two-digit day and full month name in the default locale, with
	 * no year, as in "Tuesday 05 March".
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMMM");

	public HistoryDetailProgramAdapter(Context ctx) {
		this.ctx = ctx;
		listSeance = new ArrayList<InputSeance>();
	}

	
	public void setList(List<InputSeance> list) {
		listSeance.clear();
		// Keeps a reference to the caller's list rather than a copy.
		listSeance = list;
		notifyDataSetChanged();
	}


	@Override public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of failing.
		return listSeance == null ? 0 : listSeance.size();
	}

	@Override public InputSeance getItem(int position) {
		return listSeance == null ? null : listSeance.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The smaller subtitle size is set only when a row is inflated; recycled rows keep it.
		if (view == null) {
			// getting a new view
			view = LayoutInflater.from(ctx).inflate(R.layout.item_detail_history_program, null);
			
			//reduce subtitle
			((TextView) view.findViewById(R.id.subtitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			
		} 
		
		final InputSeance inputSeance = getItem(position);
		if (inputSeance != null){
			
			//Set les date
			Calendar cal = Calendar.getInstance();
			// The begin date is taken as epoch milliseconds.
			cal.setTimeInMillis(inputSeance.getBeginDate());
			((TextView) view.findViewById(R.id.title)).setText(formatter.format(cal.getTime()));			
			
			//Set les exercices effectué et le bodypart any muscle names ! 
			TextView subDetail = ((TextView) view.findViewById(R.id.subtitle));
			// The count was stored by the activity's loadListAndNotifyAdapter; a count of zero
			// hides the subtitle and skips the exercise query.
			if (inputSeance.getNumberOfExercise() > 0){
				String muscle = "";
				// The exercises are queried from the database each time this row is bound.
				List<Exercice> listOfExercise = DbManager.getListOfExercisesForInputSeance(inputSeance);
				for (Exercice exo : listOfExercise){
					// Builds a comma list of distinct subcategories, e.g. Chest, Chest, Back gives
					// "Chest, Back"; whole names are compared, so a name contained in an earlier
					// one is still listed.
					if (TextUtils.isEmpty(muscle))
						muscle = exo.getExerciceMuscu().getSubcategory();
					else {
						if (!Arrays.asList(muscle.split(", ")).contains(exo.getExerciceMuscu().getSubcategory()))
							muscle += ", " + exo.getExerciceMuscu().getSubcategory();
					}
				}
				// For a count of 3 with subcategories Chest and Back, this gives "3 ", then the
				// plural form that getQuantityString picks for 3, then " - (Chest, Back)".
				subDetail.setText(inputSeance.getNumberOfExercise() + " " + ctx.getResources().getQuantityString(R.plurals.exercices, inputSeance.getNumberOfExercise()) + " - (" + muscle + ")");
				subDetail.setVisibility(View.VISIBLE);
			} else
				subDetail.setVisibility(View.GONE);
			
			((TextView) view.findViewById(R.id.centertitle)).setText(inputSeance.getSeance().getName());
			
			// The listener is replaced on every bind, so a recycled row opens the session it now
			// shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent i = new Intent(ctx, HistorySeanceActivity_.class);
					i.putExtra(HistorySeanceActivity.EXTRA_INPUT_SEANCE_ID, inputSeance.getId());
					ctx.startActivity(i);
				}
			});
		}
		return view;

	}


}
