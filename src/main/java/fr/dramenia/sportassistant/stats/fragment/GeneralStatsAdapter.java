/*
 * Feeds a list with up to five statistic rows whose values are computed before the adapter is
 * built and never change afterwards. Tonnage rows come first at positions 0–2, and time rows
 * follow them, or start at 0 when there is no tonnage. The first tonnage row uses the clickable
 * layout and opens the tonnage pie chart screen; every other row uses the plain layout.
 */
package fr.dramenia.sportassistant.stats.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.dramenia.sportassistant.stats.PieTonnageStatsActivity_;
import fr.niobbu.trainingcreator.R;

public class GeneralStatsAdapter extends BaseAdapter {

	private Context ctx;

	private long nbKgAll;
	private long nbKgAverage;
	private long nbKgAverageSeance;
	private String stimeall;
	private String stimeAverage;
	private boolean hasTonnage;
	private boolean hasTime;

	public GeneralStatsAdapter(Context ctx, long nbKgAll, long nbKgAverage,
			long nbKgAverageSeance, String stimeall, String stimeAverage,
			boolean hasTonnage, boolean hasTime) {
		this.ctx = ctx;
		this.nbKgAll = nbKgAll;
		this.nbKgAverage = nbKgAverage;
		this.nbKgAverageSeance = nbKgAverageSeance;
		this.stimeall = stimeall;
		this.stimeAverage = stimeAverage;
		this.hasTonnage = hasTonnage;
		this.hasTime = hasTime;
	}

	@Override
	public int getCount() {
		// Both kinds of data give 3 tonnage rows plus 2 time rows.
		if (hasTime && hasTonnage) {
			return 5;
		}
		if (hasTime) {
			return 2;
		}
		if (hasTonnage) {
			return 3;
		}
		return 0;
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
		// The list recycles views only within a type, so a view reused as convertView always comes
		// from the layout this position needs.
		return hasTonnage && position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			// Inflating happens only for a fresh view; a recycled view already has the right
			// layout because of getItemViewType.
			view = LayoutInflater
					.from(ctx)
					.inflate(
							getItemViewType(position) == 0 ? R.layout.item_stats_action
									: R.layout.item_stats_no_action, null);
		}

		// Replaces any click action left on a recycled view
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Both layouts must contain these three ids, since any position may use either layout.
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		TextView explanation = (TextView) view.findViewById(R.id.explanation);

		if (position == 0 && hasTonnage) {
			title.setText(ctx.getString(R.string.tonnage_all_title));
			explanation.setText(ctx.getString(R.string.tonnage_all_explanation));
			subtitle.setText(nbKgAll + " " + ctx.getString(R.string.kg));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ctx.startActivity(new Intent(ctx,
							PieTonnageStatsActivity_.class));
				}
			});
		} else if (position == 1 && hasTonnage) {
			title.setText(ctx.getString(R.string.tonnage_average_title));
			explanation
					.setText(ctx.getString(R.string.tonnage_average_explanation));
			subtitle.setText(nbKgAverage + " " + ctx.getString(R.string.kg));
		} else if (position == 2 && hasTonnage) {
			title.setText(ctx.getString(R.string.tonnage_average_seance_title));
			explanation.setText(ctx
					.getString(R.string.tonnage_average_seance_explanation));
			subtitle.setText(nbKgAverageSeance + " "
					+ ctx.getString(R.string.kg));
		} else if ((position == 3 && hasTime) || (position == 0 && hasTime)) {
			title.setText(ctx.getString(R.string.time_all_title));
			explanation.setText(ctx.getString(R.string.time_all_explanation));
			subtitle.setText(stimeall);
		} else if ((position == 4 && hasTime) || (position == 1 && hasTime)) {
			title.setText(ctx.getString(R.string.time_average_title));
			explanation.setText(ctx.getString(R.string.time_average_explanation));
			subtitle.setText(stimeAverage);
		}

		return view;
	}
}
