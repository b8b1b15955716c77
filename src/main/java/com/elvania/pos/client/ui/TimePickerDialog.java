/*
 * Shows an AlertDialog holding a 24-hour TimePicker, preset from an "HH:mm" string or otherwise
 * from the current time. Set reads the picker into a calendar from DateUtil.getCalendar with
 * seconds and milliseconds zeroed, closes the dialog and passes the Date to the callback together
 * with the view id given at construction. Skip only closes the dialog.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog {
	Activity activity;
	OnTimePickerListener callback;
	int viewId4SelectedTime;
	TimePicker timePicker;
	AlertDialog alertDialog;
	String lastSelectedTime;
	View rootView;
	
	public TimePickerDialog(Activity activity, OnTimePickerListener callback, String lastSelectedTime, int viewId4SelectedTime) {
		this.activity = activity;
		this.callback = callback;
		this.lastSelectedTime = lastSelectedTime;
		this.viewId4SelectedTime = viewId4SelectedTime;
	}
	
	public void showDialog(){
		LayoutInflater  inflator = activity.getLayoutInflater();
		View  popupLayout = inflator.inflate(R.layout.dialog_cal_time_picker, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(popupLayout);
		alertDialogBuilder.setCancelable(true);
		alertDialog = alertDialogBuilder.create();
		
		Button btnSetDateTime = (Button) popupLayout.findViewById(R.id.btnSetDateTime);
		btnSetDateTime.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Clearing focus commits a value still being typed into the picker before the hour
				// and minute are read.
				timePicker.clearFocus();
				Calendar startCal = DateUtil.getCalendar(activity);
				startCal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
				startCal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
				// Zeroing the smaller fields makes the result an exact minute, so a pick of 14:30
				// yields 14:30:00.000.
				startCal.set(Calendar.SECOND, 0);
				startCal.set(Calendar.MILLISECOND, 0);
				alertDialog.dismiss();
				// The view id is passed back unchanged so that one listener can tell which field
				// the chosen time belongs to.
				callback.onTimeSelected(startCal.getTime(), viewId4SelectedTime);
			}
		});
		TextView txtViewHeaderTitle = (TextView) popupLayout.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText("Select Time");
		
		popupLayout.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		// The Set handler above reads this field only when clicked, so assigning it after the
		// handler was registered still works.
		timePicker = (TimePicker) popupLayout.findViewById(R.id.timePicker);
	    timePicker.setIs24HourView(true);
	    
		Calendar startCal = DateUtil.getCalendar(activity);
		startCal.setTime(new Date());
		
		// lastSelectedTime is expected as "HH:mm"
		if (AppUtil.isNotBlank(lastSelectedTime) && lastSelectedTime.contains(":")) {
			// For "18:45" the split gives ["18","45"], which presets the picker to 18 and 45. A
			// string without ':' skips this block and keeps the current time.
			int hour = AppUtil.getIntValAtIndex(lastSelectedTime.split(":"), 0);
			int min = AppUtil.getIntValAtIndex(lastSelectedTime.split(":"), 1);
			startCal.set(Calendar.HOUR_OF_DAY, hour);
			startCal.set(Calendar.MINUTE, min);
			startCal.set(Calendar.SECOND, 0);
			startCal.set(Calendar.MILLISECOND, 0);
		}
		
		timePicker.setCurrentHour(startCal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(startCal.get(Calendar.MINUTE));
		alertDialog.show();
	}
	
	public interface OnTimePickerListener {
		void onTimeSelected(Date date, int viewId4SelectedTime);
	}
}
