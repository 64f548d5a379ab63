/*
 * Feeds the alarm list screen with one row per AlarmModel plus a final row that opens the editor
 * for a new alarm. Each alarm row reports toggle changes, clicks and long clicks back to the
 * owning AlarmListActivity by alarm id. setAlarms swaps the data and refreshes the list.
 */
package fr.dramenia.sportassistant.alarms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import fr.dramenia.sportassistant.datamanager.basetypes.alarm.AlarmModel;
import fr.niobbu.trainingcreator.R;

import java.util.List;

/**
 * Lists the alarms with their name, time and an enable toggle; a click opens the alarm, a long
 * click asks to delete it. A last row opens a new alarm.
 */
public class AlarmListAdapter extends BaseAdapter {

	private AlarmListActivity act;
	private List<AlarmModel> list;

	public AlarmListAdapter(AlarmListActivity act) {
		this.act = act;
	}

	public void setAlarms(List<AlarmModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra row at the end is the "new alarm" entry, so an empty or unset list still shows
		// one row.
		return (list == null ? 0 : list.size()) + 1;
	}

	@Override
	public AlarmModel getItem(int position) {
		// Returns null for the trailing row, and getView uses that null to draw the "new alarm"
		// entry.
		return list != null && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The trailing row has id -1, the same value passed to open a new alarm.
		return getItem(position) == null ? -1 : getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.item_alarm, parent, false);
		}
		final AlarmModel alarm = getItem(position);
		CompoundButton toggle = (CompoundButton) convertView.findViewById(R.id.alarm_item_toggle);
		if (alarm == null) {
			((TextView) convertView.findViewById(R.id.alarm_item_name)).setText(R.string.alarm_new);
			((TextView) convertView.findViewById(R.id.alarm_item_time)).setText("+");
			toggle.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.startAlarmDetailsActivity(-1);
				}
			});
			// A recycled alarm row may still carry a delete listener, so it is cleared here.
			convertView.setOnLongClickListener(null);
			return convertView;
		}
		toggle.setVisibility(View.VISIBLE);
		((TextView) convertView.findViewById(R.id.alarm_item_name)).setText(alarm.name);
		((TextView) convertView.findViewById(R.id.alarm_item_time)).setText(String.format("%02d:%02d", alarm.timeHour, alarm.timeMinute));
		// The old listener is detached first, so setChecked on a recycled row does not report a
		// change for another alarm.
		toggle.setOnCheckedChangeListener(null);
		toggle.setChecked(alarm.isEnabled);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Updates the in-memory model too, so the toggle keeps its state when the row is
				// redrawn.
				alarm.isEnabled = isChecked;
				act.setAlarmEnabled(alarm.getId(), isChecked);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.startAlarmDetailsActivity(alarm.getId());
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				act.deleteAlarm(alarm.getId());
				return true;
			}
		});
		return convertView;
	}
}
