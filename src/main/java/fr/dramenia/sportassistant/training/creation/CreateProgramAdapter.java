/*
 * Feeds a list view with one row per Seance, showing its name, exercise count, distinct
 * subcategories and total series, or a not-configured label when it has no exercises. Rows appear
 * only after setList, which also seeds a map of day arrays keyed by seance id. Each row's
 * ColorDayPicker reads that map, and onValueChanged writes edits back into it before asking the
 * activity to save. A row click opens the seance editor with editing flags and, for the seance in
 * progress, the ids of its started exercises. A long click hands the seance to the activity for
 * deletion.
 */
package fr.dramenia.sportassistant.training.creation;

import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeance;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.ui.widget.ColorDayPicker;
import fr.niobbu.trainingcreator.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateProgramAdapter extends BaseAdapter implements ColorDayPicker.IColorDayPicker {

	/**
	 * Replaced by a shallow copy on every setList call, so later changes to the caller's list show
	 * only after setList runs again.
	 */
	private List<Seance> list = new ArrayList<Seance>();

	private CreateProgramActivity ctx;
	/**
	 * Rebuilt from each Seance in setList and overwritten by picker edits through onValueChanged;
	 * with duplicate seance ids the later seance's days win.
	 */
	private LongSparseArray<float[]> listOfDayColor = new LongSparseArray<>();
	/**
	 * The seance in progress and its started exercise ids; they only decide the click intent's
	 * extras and whether the picker is editable.
	 */
	private InputSeance mCurrentInputSeance;
	private ArrayList<Long> mListOfStartedExerciceIds;

	public CreateProgramAdapter(CreateProgramActivity ctx) {
		this.ctx = ctx;
	}

	public void setList(ArrayList<Seance> listtoAdd, InputSeance currentInputSeance, ArrayList<Long> listOfStartedExerciceIds) {
		list.clear();
        mListOfStartedExerciceIds = listOfStartedExerciceIds;
		mCurrentInputSeance = currentInputSeance;

		// Clearing before refilling drops entries for seances that are no longer listed.
		listOfDayColor.clear();
		list = (List<Seance>) listtoAdd.clone();

		for (Seance seance : list) {
			listOfDayColor.put(seance.getId() , seance.getArrayOfDays());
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
		// Positions double as ids, so an id names a row slot, not a particular seance, across
		// setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.item_add_seance, null);
		}

		final Seance seance = list.get(position);
		// A null entry shows only the fixed label and skips every other part of the row.
		if (seance == null) {
			((TextView) view.findViewById(R.id.text_detail)).setText("Day");
		} else {
			((TextView) view.findViewById(R.id.text_detail)).setText(seance.getName());
			final TextView subDetail = (TextView) view.findViewById(R.id.text_sub_detail);
			TextView subsubDetail = (TextView) view.findViewById(R.id.text_sub_sub_detail);

			TextView textConf = (TextView) view.findViewById(R.id.text_not_configured);
			if (seance.getNumberOfExercise() > 0) {
                textConf.setVisibility(View.GONE);

				int countSerie = 0;
                String muscle = "";
				// Builds a comma-separated list of subcategories with no repeats. For example, A,
				// B, A gives "A, B". Whole names are compared, so a name contained in an earlier
				// one is still listed.
				for (Exercice exo : seance.getList_exercice()) {
					if (TextUtils.isEmpty(muscle)) {
						muscle = exo.getExerciceMuscu().getSubcategory();
					} else {
						if (!Arrays.asList(muscle.split(", ")).contains(exo.getExerciceMuscu().getSubcategory())) {
							muscle += ", " + exo.getExerciceMuscu().getSubcategory();
						}
					}
					// Series are summed across all exercises; for example, exercises with 3 and 4
					// series give 7.
					countSerie += exo.getListOfSeries().size();
				}

				// The line is the exercise count, the plural word from resources for that count,
				// and then the subcategories in parentheses.
				subDetail.setText(seance.getNumberOfExercise() + " " + ctx.getResources().getQuantityString(R.plurals.exercices, seance.getNumberOfExercise()) + " - " + "(" + muscle + ")");

				// Only a count of exactly one uses the single string; every other count, zero
				// included, is formatted into the plural string.
				subsubDetail.setText(countSerie == 1 ? ctx.getString(R.string.series_single) : ctx.getString(R.string.series_plurals, countSerie + ""));

				subDetail.setVisibility(View.VISIBLE);
                subsubDetail.setVisibility(View.VISIBLE);
			} else {
				textConf.setVisibility(View.VISIBLE);

				subDetail.setVisibility(View.GONE);
                subsubDetail.setVisibility(View.GONE);
			}

			view.findViewById(R.id.item_detail).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(ctx, CreateSeanceActivity_.class);
					myIntent.putExtra(CreateSeanceActivity.EXTRA_SEANCE_ID, seance.getId());
					myIntent.putExtra(CreateSeanceActivity.EXTRA_SEANCE_EDITABLE, true);
                    myIntent.putExtra(CreateSeanceActivity.EXTRA_SEANCE_STILL_UNCHANGED, ctx.isUnchanged());

					// Started ids are attached only for the seance in progress; the Long ids are
					// compared with equals, not by reference.
					if (mCurrentInputSeance != null && mCurrentInputSeance.getSeance().getId().equals(seance.getId())) {
                        myIntent.putExtra(CreateSeanceActivity.EXTRA_SEANCE_LIST_STARTED_ID, mListOfStartedExerciceIds);
                    }

                    ctx.startActivity(myIntent);
				}

			});

			view.findViewById(R.id.item_detail).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ctx.deleteSeance(seance);
					return true;
				}
			});

			ColorDayPicker widget = (ColorDayPicker) view.findViewById(R.id.colorDayPicker);
			// Falls back to the seance's own days when the map has no entry for its id.
			float[] days = listOfDayColor.get(seance.getId(), seance.getArrayOfDays());
			// The ternary passes the negation of its condition: the picker is editable only when
			// this is not the seance in progress and the activity is not unchanged.
			widget.buildView(ctx, seance.getId(), days, this, (mCurrentInputSeance != null && mCurrentInputSeance.getSeance().getId().equals(seance.getId())) || ctx.isUnchanged() ? false: true);
		}
		return view;
	}

	public LongSparseArray<float[]> getListOfDayColor() {
		return listOfDayColor;
	}

	@Override
	public void onValueChanged(Long id, float[] days) {
		if (listOfDayColor.indexOfKey(id) >= 0) {
			listOfDayColor.remove(id);
		}
		// The array is cloned so that later writes the picker makes to the same array do not alter
		// the stored copy.
		listOfDayColor.put(id, days.clone());
		
		if (ctx != null) {
			// Only the id is passed on; the new days are already in the map that getListOfDayColor
			// exposes.
			ctx.saveColor(id);
		}
	}

}
