package fr.dramenia.sportassistant.ui.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * The picker defaults to the date four years back and forbids later dates. initPicker overrides the
 * start date; a -1 field keeps the default.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

	public IDatePickerFragment listener;
	private int startYear = -1;
	private int startMonth = -1;
	private int startDay = -1;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Default to the date four years ago, which is also the latest selectable date
	    Calendar calendar = Calendar.getInstance();
	    calendar.add(Calendar.YEAR, -4);
	    
	    int year = (startYear!=-1 ? startYear : calendar.get(Calendar.YEAR)); 
	    // Month is zero-based, as in Calendar and DatePickerDialog.
	    int month = (startMonth!=-1 ? startMonth : calendar.get(Calendar.MONTH));
	    int day = (startDay!=-1 ? startDay : calendar.get(Calendar.DAY_OF_MONTH));
	    
	    // Create a new instance of DatePickerDialog and return it
	    DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

		dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Without a listener the chosen date is dropped.
		if(listener!=null)
			listener.onNewDateReceived(year, month, day);
		
	}
	
	public void initPicker(int year, int month, int day){
		startYear = year;
		startMonth  = month;
		startDay = day;
	}
	
	public void setListener(IDatePickerFragment listener){
		this.listener = listener;
	}
	
	public interface IDatePickerFragment{
		public void onNewDateReceived(int year, int month, int day);
	}
}
