/*
 * Lists stored alarms in a JazzyListView and reacts to actions from AlarmListAdapter. It reloads
 * the list from AlarmDBHelper in onResume, so edits made in AlarmDetailsActivity show up on
 * return. Enabling, disabling or deleting an alarm changes the database and then cancels and sets
 * alarms again through AlarmManagerHelper.
 */
package fr.dramenia.sportassistant.alarms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.twotoasters.jazzylistview.JazzyListView;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.alarm.AlarmModel;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_alarms_list)
public class AlarmListActivity extends MotherActivity {

	@ViewById(R.id.list) JazzyListView mListView;
	private AlarmListAdapter mAdapter;

	@AfterViews protected void afterViews() {
		// The adapter is created here, so onResume must run after afterViews or setAlarms would
		// hit a null adapter.
		mAdapter = new AlarmListAdapter(this);		
		mListView.setAdapter(mAdapter);
		mListView.setTransitionEffect(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.setAlarms(AlarmDBHelper.getAlarms());
	}

	/**
	 * Loads, changes and saves the row before rescheduling, so the helpers see the new enabled
	 * state.
	 */
	public void setAlarmEnabled(long id, boolean isEnabled){
		AlarmModel model = AlarmDBHelper.getAlarm(id);
		model.isEnabled = isEnabled;
		AlarmDBHelper.createOrUpdateAlarm(model);
		AlarmManagerHelper.cancelAlarms(this);
		AlarmManagerHelper.setAlarms(this);
	}

	public void startAlarmDetailsActivity (long id) {
		Intent intent = new Intent(this, AlarmDetailsActivity_.class);
		intent.putExtra(AlarmDetailsActivity.ALARM_EXTRA, id);
		startActivityForResult(intent, 0);
	}

	/**
	 * The alarm is only deleted after the user confirms in the dialog; Cancel or dismissing it
	 * does nothing.
	 */
	public void deleteAlarm(final long alarmId) {
		new AlertDialog.Builder(this).setMessage("Please confirm")
		.setTitle("Delete set?")
		.setCancelable(true)
		.setNegativeButton("Cancel", null)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Alarms are cancelled before the row is deleted and only set again after the list
				// reloads.
				AlarmManagerHelper.cancelAlarms(AlarmListActivity.this);
				AlarmDBHelper.deleteAlarm(alarmId);
				mAdapter.setAlarms(AlarmDBHelper.getAlarms());
				mAdapter.notifyDataSetChanged();
				AlarmManagerHelper.setAlarms(AlarmListActivity.this);
			}
		}).show();
	}
}
