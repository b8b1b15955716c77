package com.elvania.pos.client.ui;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;

/**
 * Picks a day on a month calendar, then a time when asked.
 */
public class DateTimePickerWithMonthViewDialog {

	public interface OnDateTimeSelectedListener {
		void onDateTimeSelected(Date dateTime);
	}

	private final DateTimePickerDialog dialog;

	/**
	 * initialTime 0 starts at now; futureOnly keeps days before today from being picked.
	 */
	public DateTimePickerWithMonthViewDialog(FragmentActivity activity, final OnDateTimeSelectedListener listener, long initialTime,
			boolean showTime, boolean futureOnly) {
		dialog = new DateTimePickerDialog(activity, new DateTimePickerDialog.OnDateTimeSelectedListener() {
			@Override
			public void onDateTimeSelected(Date dateTime, int requestCode) {
				listener.onDateTimeSelected(dateTime);
			}
		}, initialTime, showTime, futureOnly ? new Date().getTime() : 0, 0, 0);
	}

	public void showDialog() {
		dialog.showDialog();
	}
}
