/*
 * Edits one alarm: a time picker, a name, a weekly switch, seven day switches and a ringtone
 * picker. An extra id of -1 starts a new AlarmModel, and any other id loads that row and fills the
 * widgets from it. Saving copies the widgets back, marks the alarm enabled, stores it through
 * AlarmDBHelper and then calls AlarmManagerHelper to cancel and set alarms again before closing.
 */
package fr.dramenia.sportassistant.alarms;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import fr.dramenia.sportassistant.MotherActivity;
import fr.dramenia.sportassistant.datamanager.basetypes.alarm.AlarmModel;
import fr.niobbu.trainingcreator.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.activity_alarm_detail)
@OptionsMenu(R.menu.menu_alarm_detail)
public class AlarmDetailsActivity extends MotherActivity {

	public static final String ALARM_EXTRA = "key_alarm_extra";

	@ViewById(R.id.alarm_details_time_picker) TimePicker timePicker;
	@ViewById(R.id.alarm_details_name) EditText edtName;
	@ViewById(R.id.alarm_details_repeat_weekly) Switch chkWeekly;
	@ViewById(R.id.alarm_details_repeat_sunday) Switch chkSunday;
	@ViewById(R.id.alarm_details_repeat_monday) Switch chkMonday;
	@ViewById(R.id.alarm_details_repeat_tuesday) Switch chkTuesday;
	@ViewById(R.id.alarm_details_repeat_wednesday) Switch chkWednesday;
	@ViewById(R.id.alarm_details_repeat_thursday) Switch chkThursday;
	@ViewById(R.id.alarm_details_repeat_friday) Switch chkFriday;
	@ViewById(R.id.alarm_details_repeat_saturday) Switch chkSaturday;
	@ViewById(R.id.alarm_label_tone_selection) TextView txtToneSelection;
	@ViewById(R.id.alarm_ringtone_container) LinearLayout ringToneContainer;

	// Filled from the intent extra under ALARM_EXTRA before afterViews runs; -1 means a new alarm.
	@Extra(ALARM_EXTRA) Long mDetailId;
	AlarmModel alarmDetails;


	@AfterViews protected void afterViews() {
		setCustomTitle("Create New Alarm");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The widgets are only filled when editing; a new alarm keeps the layout's defaults until
		// save reads them back.
		if (mDetailId == -1) {
			alarmDetails = new AlarmModel();
		} else {
			alarmDetails = AlarmDBHelper.getAlarm(mDetailId);
			timePicker.setCurrentMinute(alarmDetails.timeMinute);
			timePicker.setCurrentHour(alarmDetails.timeHour);
			edtName.setText(alarmDetails.name);
			chkWeekly.setChecked(alarmDetails.repeatWeekly);
			chkSunday.setChecked(alarmDetails.getRepeatingDay(AlarmModel.SUNDAY));
			chkMonday.setChecked(alarmDetails.getRepeatingDay(AlarmModel.MONDAY));
			chkTuesday.setChecked(alarmDetails.getRepeatingDay(AlarmModel.TUESDAY));
			chkWednesday.setChecked(alarmDetails.getRepeatingDay(AlarmModel.WEDNESDAY));
			chkThursday.setChecked(alarmDetails.getRepeatingDay(AlarmModel.THURSDAY));
			chkFriday.setChecked(alarmDetails.getRepeatingDay(AlarmModel.FRIDAY));
			chkSaturday.setChecked(alarmDetails.getRepeatingDay(AlarmModel.SATURDAY));
			// With no tone stored, the label keeps its layout text.
			if(alarmDetails.alarmTone!=null){
				txtToneSelection.setText(RingtoneManager.getRingtone(this,
						Uri.parse(alarmDetails.alarmTone)).getTitle(this));
			}
		}
		
		// The picker is started with request code 1, the code onActivityResult handles.
		ringToneContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				startActivityForResult(intent ,1);				
			}
		});

	}

	// All seven day flags are set from their switches, so the saved repeatingDaysStore string
	// describes every day.
	@OptionsItem (R.id.menu_alarm_detail_save) void onSaveClicked(){
		alarmDetails.timeMinute = timePicker.getCurrentMinute();
		alarmDetails.timeHour = timePicker.getCurrentHour();
		alarmDetails.name = edtName.getText().toString();
		alarmDetails.repeatWeekly = chkWeekly.isChecked();
		alarmDetails.setRepeatingDay(AlarmModel.SUNDAY, chkSunday.isChecked());
		alarmDetails.setRepeatingDay(AlarmModel.MONDAY, chkMonday.isChecked());
		alarmDetails.setRepeatingDay(AlarmModel.TUESDAY, chkTuesday.isChecked());
		alarmDetails.setRepeatingDay(AlarmModel.WEDNESDAY, chkWednesday.isChecked());
		alarmDetails.setRepeatingDay(AlarmModel.THURSDAY, chkThursday.isChecked());
		alarmDetails.setRepeatingDay(AlarmModel.FRIDAY, chkFriday.isChecked());
		alarmDetails.setRepeatingDay(AlarmModel.SATURDAY, chkSaturday.isChecked());
		// A saved alarm always comes back enabled, even if it was disabled from the list before
		// editing.
		alarmDetails.isEnabled = true;
		// The database is written before cancelAlarms and setAlarms run, so anything those helpers
		// read from it already includes this edit.
		AlarmDBHelper.createOrUpdateAlarm(alarmDetails);
		AlarmManagerHelper.cancelAlarms(this);
		AlarmManagerHelper.setAlarms(this);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the tone and label unchanged.
		if (resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
				
				Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// A null picked URI clears the stored tone but leaves the label showing the
				// previous title.
				alarmDetails.alarmTone = pickedUri != null ? pickedUri.toString() : null;
				if (alarmDetails.alarmTone != null) {
					txtToneSelection.setText(RingtoneManager.getRingtone(this,
							Uri.parse(alarmDetails.alarmTone)).getTitle(this));
				}
				break;

			default:
				break;
			}
		}
	}
}
