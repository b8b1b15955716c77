/*
 * Shows a date picker capped at today. On the close button, it runs MarkDayCloseTask in the
 * background with the chosen day, then reports the outcome in an OK dialog.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.OrderService;

import java.util.Calendar;
import java.util.Date;

/**
 * Closes a business day: the chosen date (today by default) is marked closed on the cloud after
 * its orders are synced.
 */
public class DayClosingActivity extends CommonActionBarActivity {

	/**
	 * Prefix that marks where an error came from when it is logged.
	 */
	private static final String CLASS_ID = "DayClosingActivity:";

	DatePicker dpBusinessDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_closing);
		setCustomToolbar(getString(R.string.lblDayClosing));
		dpBusinessDate = findViewById(R.id.dpBusinessDate);
		dpBusinessDate.setMaxDate(new Date().getTime());
		findViewById(R.id.btnDayClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				// Only the day comes from the picker; the time of day is that of the button press.
				cal.set(dpBusinessDate.getYear(), dpBusinessDate.getMonth(), dpBusinessDate.getDayOfMonth());
				new MarkDayCloseTask(DayClosingActivity.this, cal.getTime()).execute();
			}
		});
	}

	/**
	 * An inner class, so it needs an enclosing DayClosingActivity. result stays false and errorMsg
	 * stays null unless doInBackground sets them.
	 */
	public class MarkDayCloseTask extends RestoCommonTask {
		Date businessDate;
		boolean result;
		String errorMsg;

		public MarkDayCloseTask(Activity activity, Date businessDate) {
			super(activity, true);
			this.businessDate = businessDate;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new OrderService(appContext).markDayClose(businessDate, this);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "MarkDayCloseTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Success comes first. Otherwise the exception's message is shown if it is not blank,
			// else the fixed retry text; for example, a failure with no message shows the retry
			// text.
			String msg = result ? "Day closed successfully." : (AppUtil.isNotBlank(errorMsg) ? errorMsg : "Day could not be closed. Please try again.");
			new POSAlertDialog().showOkDialog(actContext, msg);
		}
	}
}
