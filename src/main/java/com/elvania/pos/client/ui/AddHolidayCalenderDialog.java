/*
 * Shows an AlertDialog for adding or editing holidays. The user gives a description and a from/to
 * date range, and the save button turns that into one RestaurantCalData per day. When calenderData
 * is given, its date and tag fill the form, and its calendar id is carried onto the first
 * generated entry. The finished list goes to CommonCalenderFragment.addHolidayCalender. The
 * constructor reads the fragment's activity, so the fragment must already be attached when this is
 * built.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.RestaurantCalData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddHolidayCalenderDialog {
	
	Activity activity;
	CommonCalenderFragment calenderFragment;
	/**
	 * Null means a new holiday; otherwise it is the entry being edited. The save loop sets it to
	 * null once its id has been used.
	 */
	RestaurantCalData calenderData;
	
	AlertDialog alertDialog;
	DatePicker datePickerFrom;
	DatePicker datePickerTo;
	
	View rootView;
	
	public AddHolidayCalenderDialog(CommonCalenderFragment calenderFragment,
			RestaurantCalData calenderData) {
		this.calenderFragment = calenderFragment;
		this.activity = calenderFragment.getActivity();
		this.calenderData = calenderData;
	}

	public void showDialog() {
	    final View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_add_holiday_cal, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(rootView);
		alertDialogBuilder.setCancelable(true);

		alertDialog = alertDialogBuilder.create();
		
		datePickerFrom = (DatePicker)rootView.findViewById(R.id.datePicker);
		datePickerTo = (DatePicker)rootView.findViewById(R.id.datePickerTo);		
		
		((TextView)rootView.findViewById(R.id.tvLblHDDesc)).setText(activity.getResources().getString(R.string.lblComments));

		// An edited entry starts from its stored holidayDate in milliseconds; a new one starts
		// from today.
		Date selectedDate = null;
		if(calenderData != null) {
			selectedDate = new Date(calenderData.getHolidayDate());
		} else {
			selectedDate = new Date();
		}
		if(calenderData != null) {
			((EditText)rootView.findViewById(R.id.etHolidayDesc)).setText(calenderData.getCalendarTag());
		}
		
		Calendar cal = DateUtil.getCalendar(activity);
		cal.setTime(selectedDate);
		
		// Neither picker can be set before the start of today.
		datePickerFrom.setMinDate(DateUtil.getTodaysStartTime(activity));
		datePickerTo.setMinDate(DateUtil.getTodaysStartTime(activity));
		
		// Both pickers start on the same date. Their listeners do nothing, because the values are
		// read only when Save is pressed.
		datePickerFrom.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int date) {
			}
		  });

		datePickerTo.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int date) {
			}
		  });

		rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(activity, alertDialog);
				alertDialog.dismiss();
			}
		});

		rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String descStr = ((EditText)rootView.findViewById(R.id.etHolidayDesc)).getText().toString();
				if(AppUtil.isBlank(descStr)) {
					new POSAlertDialog().showOkDialog(activity, "Please enter holiday information");
					return;
				}
				
				// Clearing focus commits any value being typed into a picker field before the
				// getters read it.
				datePickerFrom.clearFocus();
				datePickerTo.clearFocus();
				
				// The time is set to 00:00:01 before the date, and set(year, month, day) leaves
				// the time alone. Both calendars therefore share a time of day, so their
				// difference is close to whole days and rounding removes any leftover.
				Calendar calFrom = DateUtil.getCalendar(activity);
				calFrom.set(Calendar.HOUR_OF_DAY, 0);
				calFrom.set(Calendar.MINUTE, 0);
				calFrom.set(Calendar.SECOND, 1);
				calFrom.set(datePickerFrom.getYear(), datePickerFrom.getMonth(), datePickerFrom.getDayOfMonth());
				
				Calendar calTo = DateUtil.getCalendar(activity);
				calTo.set(Calendar.HOUR_OF_DAY, 0);
				calTo.set(Calendar.MINUTE, 0);
				calTo.set(Calendar.SECOND, 1);
				calTo.set(datePickerTo.getYear(), datePickerTo.getMonth(), datePickerTo.getDayOfMonth());
				
				ArrayList<RestaurantCalData> holidayDatesList = new ArrayList<RestaurantCalData>();
				int fromDayOfYear = calFrom.get(Calendar.DAY_OF_YEAR);
				// The to-date is counted in whole days on from the from-date's day of the year, so a
				// range may run into the next year. For example, 30 Dec (364) to 2 Jan gives 367.
				int toDayOfYear = fromDayOfYear + Math.round((calTo.getTimeInMillis() - calFrom.getTimeInMillis()) / 86400000f);
				
				// Only a to-date earlier than the from-date gives a negative span; the same day on
				// both pickers is accepted and gives one entry.
				if(fromDayOfYear > toDayOfYear) {
					new POSAlertDialog().showOkDialog(activity, "Please select valid date. To date must be greater than from date");
					return;
				}
					
				// one holiday entry per day; an edited entry keeps its id on the first day only
				for(int i=fromDayOfYear; i<=toDayOfYear; i++) {
					// The loop makes toDayOfYear - fromDayOfYear + 1 entries, for example three
					// for days 10 to 12.
					RestaurantCalData rcd = new RestaurantCalData();
					if(calenderData != null) {
						rcd.setCalendarId(calenderData.getCalendarId());
						calenderData = null;
					}
					// Each entry is stamped with 00:00:01 on its own day, because calFrom moves
					// forward one day at the end of each pass, and Calendar.add handles crossing
					// into a new year.
					rcd.setHolidayDate(calFrom.getTime().getTime());
					rcd.setCalendarTag(descStr);
					rcd.setCalendarType("HL");
					holidayDatesList.add(rcd);
					calFrom.add(Calendar.DAY_OF_YEAR, 1);
				}
				// The whole range is handed over in one call, and then the dialog closes.
				calenderFragment.addHolidayCalender(holidayDatesList, -1);
				AndroidAppUtil.hideKeyboard(activity, alertDialog);
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}
}
