/*
 * Adapter for the program history list. Each row shows the program name, its begin date, and
 * either its end date or a "today" label when no end date is set. Tapping a row opens
 * HistoryDetailProgramActivity with the program id. It implements the pinned-section interface,
 * but no view type is pinned, so no row sticks to the top.
 */
package fr.dramenia.sportassistant.history;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import fr.dramenia.sportassistant.datamanager.basetypes.InputProgram;
import fr.niobbu.trainingcreator.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryListProgramsAdapter extends BaseAdapter  implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context ctx;

	private List<InputProgram> list = new ArrayList<InputProgram>();
	private SimpleDateFormat sf;

	public HistoryListProgramsAdapter(Context ctx) {
		this.ctx = ctx;
		// Formats dates as a two-digit day and month and a four-digit year, joined by hyphens.
		sf = new SimpleDateFormat("dd-MM-yyyy");
	}

	public void setList(ArrayList<InputProgram> listtoAdd) {
		list.clear();
		// ArrayList.clone makes a shallow copy, so later changes to the caller's list do not
		// change the rows until setList is called again; clear only empties the adapter's previous
		// copy.
		list = (List<InputProgram>) listtoAdd.clone();
		notifyDataSetChanged();
	}

	@Override public boolean isItemViewTypePinned(int viewType) {
		// Returns false for every view type, so no header ever stays pinned.
		return false;
	}


	@Override public int getCount() {
		return list.size();
	}

	@Override public InputProgram getItem(int position) {
		// A position out of range gives null, and getView then returns the row unfilled.
		return (list != null && position >= 0 && position < list.size()) ? list.get(position) : null ;
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(ctx).inflate(R.layout.item_history_program, null);

		final InputProgram inputProgram = getItem(position);
		if (inputProgram!= null){
			((TextView) view.findViewById(R.id.title)).setText(inputProgram.getProgram().getName());
			((TextView) view.findViewById(R.id.left_title)).setText(ctx.getString(R.string.du) + " " + sf.format(new Date(inputProgram.getBeginDate())));
			
			// An end date of zero or less is treated as a program still running, so the label
			// reads "today" instead of a date.
			if (inputProgram.getEndDate() > 0)
				((TextView) view.findViewById(R.id.righttile)).setText(ctx.getString(R.string.au) + " " + sf.format(new Date(inputProgram.getEndDate())));
			else
				((TextView) view.findViewById(R.id.righttile)).setText(ctx.getString(R.string.today));

			// The listener is set on every bind so that a recycled row opens the program it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent myIntent = new Intent(ctx, HistoryDetailProgramActivity_.class);
					myIntent.putExtra(HistoryDetailProgramActivity.EXTRA_INPUT_PROGRAM_ID, inputProgram.getId());
					ctx.startActivity(myIntent);
				}
			});
		}
		
		return view;
	}


}
