/*
 * Chains a DatePickerDialog and, when showTime is set, a TimePickerDialog, building up one
 * Calendar that is handed to the listener together with the request code. Each public constructor
 * passes its defaults on to the package-private one.
 */
package com.elvania.pos.client.ui;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, and then a time when asked, and hands both back as one Date together with the
 * caller's request code.
 */
public class DateTimePickerDialog {

	public interface OnDateTimeSelectedListener {
		void onDateTimeSelected(Date dateTime, int requestCode);
	}

	private final FragmentActivity activity;
	private final OnDateTimeSelectedListener listener;
	private final long initialTime;
	private final boolean showTime;
	private final long minDate;
	private final long maxDate;
	/**
	 * The request code is returned unchanged, so one listener can tell several pickers apart.
	 */
	private final int requestCode;

	/**
	 * initialTime 0 starts at now; minDate and maxDate 0 leave that side open.
	 */
	DateTimePickerDialog(FragmentActivity activity, OnDateTimeSelectedListener listener, long initialTime, boolean showTime,
			long minDate, long maxDate, int requestCode) {
		this.activity = activity;
		this.listener = listener;
		this.initialTime = initialTime;
		this.showTime = showTime;
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.requestCode = requestCode;
	}

	public DateTimePickerDialog(FragmentActivity activity, OnDateTimeSelectedListener listener, long initialTime, boolean showTime) {
		this(activity, listener, initialTime, showTime, 0, 0, 0);
	}

	public DateTimePickerDialog(FragmentActivity activity, OnDateTimeSelectedListener listener, int requestCode, boolean showTime, Date initialDate) {
		// A null date starts the picker at the current moment.
		this(activity, listener, initialDate == null ? 0 : initialDate.getTime(), showTime, 0, 0, requestCode);
	}

	/**
	 * Without allowFutureDate, no day after today can be picked.
	 */
	public DateTimePickerDialog(FragmentActivity activity, OnDateTimeSelectedListener listener, long initialTime, boolean showTime,
			boolean allowFutureDate, int requestCode) {
		this(activity, listener, initialTime, showTime, 0, allowFutureDate ? 0 : new Date().getTime(), requestCode);
	}

	public void showDialog() {
		// This one Calendar is shared by both dialogs: the date is written into it first, then the
		// time.
		final Calendar cal = Calendar.getInstance();
		// Any value of 0 or less keeps the current moment.
		if (initialTime > 0) cal.setTimeInMillis(initialTime);
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Only the day changes here, so the hour, minute, seconds and milliseconds of
				// initialTime (or of now) remain. Without the time step, they are returned as they
				// are.
				cal.set(year, month, dayOfMonth);
				if (!showTime) {
					listener.onDateTimeSelected(cal.getTime(), requestCode);
					return;
				}
				// The time picker opens at the calendar's hour and minute and follows the device's
				// 12- or 24-hour setting; seconds and milliseconds stay as they were in the
				// calendar.
				new android.app.TimePickerDialog(activity, new android.app.TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						listener.onDateTimeSelected(cal.getTime(), requestCode);
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity)).show();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// The limits are applied to the picker before it is shown. Cancelling either dialog never
		// reaches the listener.
		if (minDate > 0) datePickerDialog.getDatePicker().setMinDate(minDate);
		if (maxDate > 0) datePickerDialog.getDatePicker().setMaxDate(maxDate);
		datePickerDialog.show();
	}
}
