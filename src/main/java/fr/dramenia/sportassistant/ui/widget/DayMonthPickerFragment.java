/*
 * Shows a date dialog for the current year with the year selector hidden and the choice limited to
 * one month from the start day. onCreateDialog takes the start month and day from the fields, or
 * from today if they are unset. customDatePicker builds the dialog and sets its limits, and
 * onDateSet hands the picked date to the listener if one is set.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DayMonthPickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

	public IDayMonthPickerFragment listener;
	/**
	 * -1 means onCreateDialog uses today's month or day instead.
	 */
	private int startMonth = -1;
	private int startDay = -1;
	private DatePickerDialog pickerDialog;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the current date as the default date in the picker
	    Calendar c = Calendar.getInstance();
	    int month = (startMonth!=-1 ? startMonth : c.get(Calendar.MONTH));
	    int day = (startDay!=-1 ? startDay : c.get(Calendar.DAY_OF_MONTH));
	    
	    return customDatePicker(getActivity(), this, c.get(Calendar.YEAR), month, day);
	    
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if(listener!=null)
			listener.onNewDateReceived(year, month, day);
		
	}
	
	public void setListener(IDayMonthPickerFragment listener){
		this.listener = listener;
	}
	
	private DatePickerDialog customDatePicker(Activity act, DatePickerDialog.OnDateSetListener listener, int year, int month, int day){
		pickerDialog = new DatePickerDialog(act, listener, year, month, day);
	    try {
	    	// Finds the dialog's private mDatePicker and, in the DatePicker class, a field named
	    	// mYearPicker or mYearSpinner, then hides it. If no name matches, nothing changes and
	    	// the year stays visible.
	    	Field[] datePickerDialogFields = pickerDialog.getClass().getDeclaredFields();
	        for (Field datePickerDialogField : datePickerDialogFields) {
	            if (datePickerDialogField.getName().equals("mDatePicker")) {
	                datePickerDialogField.setAccessible(true);
	                DatePicker datePicker = (DatePicker) datePickerDialogField.get(pickerDialog);
	                Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
	                for (Field datePickerField : datePickerFields) {
	                    if ("mYearPicker".equals(datePickerField.getName())||"mYearSpinner".equals(datePickerField.getName())) {
	                        datePickerField.setAccessible(true);
		                    Object yearPicker = datePickerField.get(datePicker);
	                    	((View) yearPicker).setVisibility(View.GONE);
	                    }
	                }
	            }
	        }
	    }
	    catch (Exception ex){
	    	// Hiding the year picker is best effort only
	    }
	    
	    //Set Min and max date to allow the chooser to choose only within one month from the initial date
	    Calendar cal = Calendar.getInstance();
	    // Hour and minute are set to 0, but seconds and milliseconds keep the values of the
	    // current time.
	    cal.set(year,month ,day,0,0);   
	    pickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
	    Calendar calmax = Calendar.getInstance();
	    calmax.setTimeInMillis(cal.getTimeInMillis());
	    // Calendar is lenient by default, so month 11 plus 1 rolls into January of the next year.
	    // A start of 31 January gives 31 February, which becomes 3 March in a non-leap year.
	    calmax.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1);
	    pickerDialog.getDatePicker().setMaxDate(calmax.getTimeInMillis());
	    return pickerDialog;
	}
	
	public interface IDayMonthPickerFragment{
		public void onNewDateReceived(int year, int month, int day);
	}
}
