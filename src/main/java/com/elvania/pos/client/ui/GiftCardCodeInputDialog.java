/*
 * Shows a dialog where a code is entered for a given customer, then sends it to CreditService on a
 * background task. Submit with a blank field shows an alert. Otherwise it starts
 * QRCodeProsessTask, which records the service result or an ApplicationException message. On
 * success it shows a toast and calls the listener with ACTION_ApplyGiftCard. On failure it shows
 * the error, and the dialog closes in both cases. The dialog and its view are created anew on each
 * showDialog call.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.CreditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;

public class GiftCardCodeInputDialog  implements RestoCustomListener{

	private View view;
	private AlertDialog dialog;
	int currentDialogAction = 0;

	RestoCustomListener listener;
	private Activity activity;
	int customerId;
	
	public GiftCardCodeInputDialog(Activity activity, RestoCustomListener ml, int customerId){
		this.activity = activity;
		this.listener = ml;
		this.customerId = customerId;
	}

	public void showDialog(){
		this.view = activity.getLayoutInflater().inflate(R.layout.popup_giftcardcodeinput_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		dialog = builder.create();
		
		// Zero spacing on all sides lets the inflated layout fill the dialog's frame.
		dialog.setView(view, 0, 0, 0, 0);
		
		// The quit button is made visible here because this dialog relies on it as a way to close.
		View qutBtn = view.findViewById(R.id.btnQuitPopup);
		qutBtn.setVisibility(View.VISIBLE);
		qutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();				
			}
		});
		view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EditText qrEdit = (EditText)view.findViewById(R.id.editTxtEnterCode);
				String enteredQRCode = qrEdit.getText().toString();
				if(!AppUtil.isBlank(enteredQRCode)){
					AndroidAppUtil.hideKeyboard(activity);
					QRCodeProsessTask task = new QRCodeProsessTask(activity, true, enteredQRCode);
					task.execute();
				} else {
					// This local alert dialog shadows the field named dialog, and it reports to
					// the constructor's listener rather than to this object.
					CommonAlertDialog dialog = new CommonAlertDialog(listener);
					dialog.showDialog(activity, "Please Enter Code", "OK", null);	
				}
								
			}
		});
		
		dialog.show();		
	}

    /**
     * Runs processQRCode for the entered code and the constructor's customerId. onPostExecute then
     * toasts the outcome, notifies the listener on success and always dismisses the input dialog.
     */
    public class QRCodeProsessTask extends RestoCommonTask{

    	String errorMsg = null;
    	/**
    	 * Starts false, so an exception, or a false result from the service, takes the error
    	 * branch.
    	 */
    	boolean serverRes = false;
    	String uniqueCode;

    	public QRCodeProsessTask(Activity act, boolean showProgressBar, String uniqueCode){
			super(act, showProgressBar);
			this.uniqueCode = uniqueCode;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Only ApplicationException is caught, and its message becomes the error toast.
				serverRes = new CreditService(actContext).processQRCode(uniqueCode, customerId);
				
			}catch(ApplicationException e){
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (serverRes){
				Toast.makeText(actContext, "Amount credited sucessfully.", Toast.LENGTH_LONG).show();
				// The listener is told a gift card was applied, with 0 for the other two
				// arguments.
				listener.onItemSelected(0, AndroidAppConstants.ACTION_ApplyGiftCard, 0);
			}else{
				Toast.makeText(actContext, !AndroidAppUtil.isBlank(errorMsg) 
						? errorMsg : "Error Occured.Please try again.", Toast.LENGTH_LONG).show();
			}
			dialog.dismiss();
		}
    }
    
	@Override
	public void onDialogButtonClicked(boolean clickedOk) {
		currentDialogAction = 0;		
	}

	@Override
	public void onItemSelected(int selectedItemPosition, int type, int action) {
		
	}

	@Override
	public void onDateTimeSelected(long futureOrderTimeInMillis) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {

	}

	@Override
	public void onPaymentTokenCreated(String paymentStatus, String paymentToken) {

	}

	@Override
	public void onApplyAdhocDiscount(float discountAmt, String reason) {

	}
}
