/*
 * Builds two spinner-style date pickers side by side in one row and returns both chosen days to a
 * DatePickerListener when the positive button is pressed; Cancel just closes the dialog with no
 * callback.
 */
package com.elvania.pos.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a start and an end day, side by side, for a report.
 */
public class DatePicker4StartEndDateDialog {

	public interface DatePickerListener {
		void onDatePicked(Date startDate, Date endDate);
	}

	private final FragmentActivity activity;
	private final String title;
	private final String positiveBtnLabel;
	private final DatePickerListener listener;

	public DatePicker4StartEndDateDialog(FragmentActivity activity, String title, String positiveBtnLabel, DatePickerListener listener) {
		this.activity = activity;
		this.title = title;
		this.positiveBtnLabel = positiveBtnLabel;
		this.listener = listener;
	}

	public void showDialog() {
		LinearLayout layout = new LinearLayout(activity);
		final DatePicker dpStart = newDatePicker();
		// The two pickers are independent, so the end day may come before the start day; the
		// listener gets the days as picked.
		final DatePicker dpEnd = newDatePicker();
		layout.addView(dpStart);
		layout.addView(dpEnd);
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(layout)
				.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDatePicked(getDate(dpStart), getDate(dpEnd));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private DatePicker newDatePicker() {
		DatePicker datePicker = new DatePicker(activity);
		datePicker.setCalendarViewShown(false);
		// No day after the one on which the picker is created can be chosen.
		datePicker.setMaxDate(new Date().getTime());
		return datePicker;
	}

	private static Date getDate(DatePicker datePicker) {
		// Calendar.getInstance starts at the current moment and set changes only the year, month
		// and day, so each Date carries the time of day at which the button was pressed. Months
		// are zero-based on both sides.
		Calendar cal = Calendar.getInstance();
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return cal.getTime();
	}
}
