/*
 * Edits the guest count of an order in a dialog prefilled with the current count. Save checks for
 * a positive number and runs ChangeNoOfGuestsTask, which calls LocalOrderService in the
 * background. On success the task updates the OrderData in memory, notifies the callback and
 * closes the dialog. On failure it shows an error and leaves the dialog open. The task is an inner
 * class and shares the dialog, the order and the callback with the outer class.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.vo.OrderData;

public class ChangeNoOfGuestsDialog {
	private static final String CLASS_ID = "ChangeNoOfGuestsDialog: ";
	View view;
	AlertDialog dialog;
	int noOfGuests = 0;
	Activity activity;
	OrderData orderData;
	NumberOfGuestChangeListener callback;


	public ChangeNoOfGuestsDialog(Activity activity, OrderData orderData, NumberOfGuestChangeListener callback) {
		this.activity = activity;
		this.orderData = orderData;
		this.callback = callback;
	}

	public void showDialog() {

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_changenoofguests, null);
		TextView txtViewHeaderTitle = view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText("No Of Guests");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		dialog = builder.create();

		View quitPopupButton = view.findViewById(R.id.btnQuitPopup);
		quitPopupButton.setVisibility(View.VISIBLE);
		quitPopupButton.setOnClickListener(v -> {
			AndroidAppUtil.hideEditTextKeyboard(activity, view.findViewById(R.id.editTxtNoOfGuest));
			dialog.dismiss();
		});
		EditText editText = view.findViewById(R.id.editTxtNoOfGuest);
		editText.setText(String.valueOf(orderData.getDineInNumberofGuest()));

		View saveNoOfGuestsButton = view.findViewById(R.id.btnSaveNoOfGuests);
		saveNoOfGuestsButton.setOnClickListener(v -> {
			EditText noOfGuestsEditText = view.findViewById(R.id.editTxtNoOfGuest);
			// A count of zero or less shows an alert and keeps the dialog open; the task runs only
			// for a positive count.
			noOfGuests = AppUtil.parseInt(noOfGuestsEditText.getText().toString());
			AndroidAppUtil.hideEditTextKeyboard(activity, noOfGuestsEditText);
			if (noOfGuests <= 0) {
				new POSAlertDialog().showOkDialog(activity, "Please enter no. of guests ");
			} else {
				new ChangeNoOfGuestsTask(activity, noOfGuests).execute();
			}
		});


		// Cancelling by back or by a tap outside also hides the keyboard. The quit button
		// dismisses rather than cancels, so it hides the keyboard itself.
		dialog.setOnCancelListener(dialog1 -> AndroidAppUtil.hideKeyboard(activity));

		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

	}

	public class ChangeNoOfGuestsTask extends LocServiceCommonTask {
		boolean result;
		int noOfGuests;

		public ChangeNoOfGuestsTask(Activity activity, int noOfGuests) {
			super(activity, true);
			this.noOfGuests = noOfGuests;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new LocalOrderService(appContext).changeNoOfGuests(orderData.getAppOrderId(), noOfGuests);
			} catch (Throwable e) {
				// The message is kept for the error dialog. result stays false, so onPostExecute
				// takes the failure path.
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, CLASS_ID);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				super.onPostExecute(result);
				if (this.result) {
					// The in-memory order changes only after the service reports success, so the
					// screen does not show a count that was not stored.
					orderData.setDineInNumberofGuest(noOfGuests);
					callback.onNoOfGuestUpdated();
					dialog.dismiss();

				}else{
					// Shows the caught error message, or a generic message when none was recorded.
					new POSAlertDialog().showOkDialog(actContext,
							(AppUtil.isNotBlank(errorMsg) ? errorMsg : "Error occurred while changing number of guests. Please try again"));
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, CLASS_ID);
			}
		}

	}

	/**
	 * Implemented by the caller to refresh its view after a successful change; it is called after
	 * the order object already holds the new count.
	 */
	public interface NumberOfGuestChangeListener{
		void onNoOfGuestUpdated();
	}

}
