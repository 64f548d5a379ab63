package fr.dramenia.sportassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.licence.ILicence;
import fr.niobbu.trainingcreator.R;

import java.util.List;

/**
 * Lists the third-party projects with their author, licence (name, URL) and summary.
 */
public class LicencesAdapter extends BaseAdapter {

	private Context context;
	private List<ILicence> list;

	public LicencesAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<ILicence> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No list has been set yet, so no rows are shown.
		return list == null ? 0 : list.size();
	}

	@Override
	public ILicence getItem(int position) {
		// Only called for positions below getCount, so the list is set whenever this runs.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is, because every text field is set again below.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_licence, null);
		}

		ILicence licence = getItem(position);
		((TextView) view.findViewById(R.id.title)).setText(licence.getProjectName());
		((TextView) view.findViewById(R.id.subtitle)).setText("Copyright " + licence.getProjectCopyright());
		((TextView) view.findViewById(R.id.licence_name)).setText(licence.getName() + "\n" + licence.getUrl());
		((TextView) view.findViewById(R.id.text_detail)).setText(licence.getSummaryText(context));
		return view;
	}
}
