/*
 * List adapter for the series of an exercise, with a header row first and then one row per item of
 * listToDraw. In series mode each stored series is its own row; in date mode the series are
 * grouped by seance and averaged into one row per seance. Each row after the first also shows how
 * its estimated one-rep max changed from the row above it. setSerie switches mode, rebuilds the
 * rows and refreshes the list.
 */
package fr.dramenia.sportassistant.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.InputSerie;
import fr.dramenia.sportassistant.utils.UtilsRM;
import fr.niobbu.trainingcreator.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GraphExercicesAdapter extends BaseAdapter {
	private List<InputSerie> listserie;
	private List<InputSerie> listToDraw;
	private boolean bySerie;
	private Context ctx;

	private static String PATTERN = "dd-MM-yyyy";

	private DecimalFormat decimalformat;
	private SimpleDateFormat dateformat;

	public GraphExercicesAdapter(Context ctx, List<InputSerie> listserie, boolean bySerie) {

		this.listserie = listserie;
		this.ctx = ctx;
		// true lists each series, false lists one averaged row per seance.
		this.bySerie = bySerie; // true serie, false date

		decimalformat = new DecimalFormat("#.#");
		dateformat = new SimpleDateFormat(GraphExercicesAdapter.PATTERN);

		generateListToDraw();
	}

	/**
	 * In date mode, rows keep the order in which each seance first appears in listserie, and
	 * series with no seance are dropped. Averages use integer division. Example: 10 reps at 60 kg
	 * and 8 reps at 62.5 kg in one seance give 9 reps and (int)(122.5 / 2) = 61 kg.
	 */
	private void generateListToDraw() {

		// if serie we keep all, else we compare
		listToDraw = new ArrayList<InputSerie>();
		if (bySerie) {
			// Series mode uses the caller's list itself as the rows.
			listToDraw = listserie;
		} else {
			// calculated list by date
			List<InputSerie> listBySeance = new ArrayList<InputSerie>();
			// remove double for seance
			for (InputSerie serie : listserie) {
				boolean found = false;
				long reps = 0;
				long repsfailed = 0;
				float weight = 0;
				int nb = 0;
				// search if exist
				for (InputSerie serieadded : listBySeance) {
					if (serieadded.getInputSeance().equals(serie.getInputSeance())) {
						found = true;
						break;
					}
				}

				// Only the first series of each seance builds a row; the inner loop sums all
				// series of that seance.
				if (!found && serie.getInputSeance() != null) {
					// search all same
					for (InputSerie seriesearch : listserie) {
						if (seriesearch.getInputSeance() != null && serie.getInputSeance().equals(seriesearch.getInputSeance())) {
							reps += seriesearch.getNbReps();
							repsfailed += seriesearch.getNbFail();
							weight += seriesearch.getNbKg();
							nb++;
						}
					}
					// add item when not exist else calculate with others
					InputSerie serieToAdd = new InputSerie();
					serieToAdd.setInputSeance(serie.getInputSeance());
					serieToAdd.setNbReps(nb == 0 ? 0 : (int) (reps / nb));
					serieToAdd.setNbFail(nb == 0 ? 0 : (int) (repsfailed / nb));
					serieToAdd.setNbKg(nb == 0 ? 0 : (int) (weight / nb));

					listBySeance.add(serieToAdd);
				}
			}

			listToDraw = listBySeance;
		}

	}

	public void setSerie(boolean bySerie) {
		this.bySerie = bySerie;

		// update list to draw
		generateListToDraw();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the header at position 0; with no list there are no rows at all.
		return listToDraw != null ? listToDraw.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// Because there are two view types, a recycled view always has the layout that matches its
		// position's type.
		if (view == null) {
			// inflater, search information from adapater
			LayoutInflater inflater = LayoutInflater.from(ctx);
			view = inflater.inflate(getItemViewType(position) == 0 ? R.layout.item_list_graph_header : R.layout.item_list_graph, null);
		}

		if (getItemViewType(position) != 0) {
			// Row positions start at 1 after the header, so position - 1 is the list index.
			InputSerie serie = listToDraw.get(position - 1);

			if (bySerie) {
				((TextView) view.findViewById(R.id.serie_num)).setText("" + position);
			} else {
				((TextView) view.findViewById(R.id.serie_num)).setText(dateformat.format(new Date(serie.getInputSeance().getRealBeginDate())));
			}
			((TextView) view.findViewById(R.id.nb_reps)).setText("" + serie.getNbReps());
			((TextView) view.findViewById(R.id.nb_reps_failed)).setText("" + serie.getNbFail());
			((TextView) view.findViewById(R.id.weight)).setText("" + serie.getNbKg());

			// pourcentage
			if (position - 2 < 0 || listToDraw.get(position - 2).getNbKg() == 0 || serie.getNbKg() == 0) {
				view.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.evolution).setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
				view.findViewById(R.id.evolution).setVisibility(View.VISIBLE);

				float pourcent;

				// The estimated one-rep max is weight * 100 / pourcent, where UtilsRM gives
				// pourcent from the number of successful reps (reps minus failures).
				pourcent = UtilsRM.getPourcent(serie.getNbReps() - serie.getNbFail());
				int rmcurrent = Math.round(serie.getNbKg() * 100 / pourcent);

				InputSerie serieprevious = listToDraw.get(position - 2);
				pourcent = UtilsRM.getPourcent(serieprevious.getNbReps() - serieprevious.getNbFail());
				int rmprevious = Math.round(serieprevious.getNbKg() * 100 / pourcent);

				// The change is rmcurrent * 100 / rmprevious - 100, formatted with at most one
				// decimal. Example: 110 after 100 shows "10%" with an up arrow, and 95 after 100
				// shows "-5%" with a down arrow.
				if (rmcurrent == rmprevious) {
					((ImageView) view.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_middle);
					((TextView) view.findViewById(R.id.evolution)).setText("0.0%");
				} else if (rmcurrent > rmprevious) {
					((ImageView) view.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_up);
					((TextView) view.findViewById(R.id.evolution)).setText(decimalformat.format((double) (rmcurrent * 100) / rmprevious - 100) + "%");
				} else {
					((ImageView) view.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_down);
					((TextView) view.findViewById(R.id.evolution)).setText(decimalformat.format((double) (rmcurrent * 100) / rmprevious - 100) + "%");
				}
			}
		} else {
			// header
			if (bySerie) {
				((TextView) view.findViewById(R.id.serie_num)).setText(ctx.getString(R.string.header_num_serie));
			} else {
				((TextView) view.findViewById(R.id.serie_num)).setText(ctx.getString(R.string.header_date_seance));
			}
		}

		return view;
	}
}
