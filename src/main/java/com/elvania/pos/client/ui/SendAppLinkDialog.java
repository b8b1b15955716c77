/*
 * Opens a dialog that asks for a phone number and, on submit, uses a background RequestTask to ask
 * UserService to send that number a request to download the app. Submit strips non-digits and
 * validates the number before starting the task. On success the task dismisses the dialog, shows a
 * toast and logs the SMS through SMSLogsService; on failure it toasts the exception message or a
 * generic text. Cancelling the dialog reports onDialogButtonClicked(false) to the listener given
 * to the constructor.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.SMSLogsService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.vo.DelAddressData;

public class SendAppLinkDialog implements RestoCustomListener{

	Activity activity;
	/**
	 * Set in showDialog and read by RequestTask to dismiss on success, so showDialog must run
	 * before any task is started.
	 */
	AlertDialog dialog;
	RestoCustomListener listener;
	
	public SendAppLinkDialog(Activity activity, RestoCustomListener listener){
		this.activity = activity;
		this.listener = listener;
	}
	
	public void showDialog(){
	    LayoutInflater inflater = activity.getLayoutInflater();
		View appLinkView = inflater.inflate(R.layout.popup_send_applink_layout, null);
		final EditText editTxtPhNum = (EditText) appLinkView.findViewById(R.id.editTxtPhNum);
		
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        dialog = adb.create();        
        dialog.setView(appLinkView, 0, 0, 0, 0);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// Fires only on cancel, such as the back key. The quit button calls dismiss, which
				// does not trigger this listener, so the caller is not told.
				listener.onDialogButtonClicked(false);
			}});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every way the dialog closes, so the keyboard is hidden even after a back
				// press.
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtPhNum);
			}});
		appLinkView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtPhNum);
				dialog.dismiss();
			}});
		
		((TextView)appLinkView.findViewById(R.id.txtViewHeaderTitle)).setText("Online Order Notification");
		final Button submitBtn = (Button) appLinkView.findViewById(R.id.btnSubmit4CommonDialog);
		submitBtn.setText("Send Text");
		
		// The watcher inserts separators as the user types, which is why submit strips every
		// non-digit before validating.
		editTxtPhNum.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		
		//Buttons listener
		final EditText etPhNum = editTxtPhNum;
		submitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// For example, "(555) 123-4567" becomes "5551234567" before validation and
				// sending.
				String phNum = etPhNum.getText().toString().replaceAll("\\D", "");
				if (AndroidAppUtil.isValidMobile(phNum)) {
					AndroidAppUtil.hideEditTextKeyboard(activity, editTxtPhNum);
					RequestTask updateAppTask = new RequestTask(activity, phNum);
					updateAppTask.execute();
					
				} else {
					Toast.makeText(activity, "Please enter valid phone number.", Toast.LENGTH_LONG).show();
				}
			}});
		// Taps outside do not close the dialog; the back key still cancels it.
		dialog.setCanceledOnTouchOutside(false);
		// Showing a dialog on a finishing activity can fail, so the dialog is only shown while the
		// activity is alive.
		if(!activity.isFinishing())
			dialog.show();
	}

	@Override
	public void onItemSelected(int position, int itemId, int quantity) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveAction) {
		
	}

	@Override
	public void onDateTimeSelected(long millis) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String pamentType) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
	}

	@Override
	public void onApplyAdhocDiscount(float discountInPct, String reason) {
	}

	public class RequestTask extends RestoCommonTask{

		boolean isSuccess = false;
		String errorMsg = null;
		String phNum = null;
		
		public RequestTask(Activity activity, String phNum) {
			super(activity, true);
			this.phNum = phNum;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Any Throwable is caught and its message kept; isSuccess then stays false, so
				// onPostExecute takes the failure path.
				isSuccess = new UserService(SendAppLinkDialog.this.activity).sendRequestToDownloadApp(phNum);
			}catch(Throwable th){
				errorMsg = th.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				super.onPostExecute(result);
				if(isSuccess){
					// The user may already have closed the dialog while the request ran, so
					// dismiss only if it is still showing.
					if(SendAppLinkDialog.this.dialog.isShowing())
						SendAppLinkDialog.this.dialog.dismiss();
					AndroidToastUtil.showToastShort(actContext, "Request to download app sent successfully.");

					//Create SMS Record in DB.
					new SMSLogsService(actContext).createSMSRecord(phNum, "App SMS");

				}else{
					// Falls back to "Request failed." when the caught error had no message.
					AndroidToastUtil.showToastShort(actContext, (!AndroidAppUtil.isBlank(errorMsg)) ? errorMsg : "Request failed.");
				}
			}catch(Throwable th){}
		}
	}
}
