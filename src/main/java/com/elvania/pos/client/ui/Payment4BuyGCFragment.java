/*
 * Gift card purchase payment screen built on CommonGCPaymentFragment. It labels the pay button
 * from the "totalAmt" argument, prefills the buyer email, and sets a name hint only when recipient
 * emails were supplied. processPayment starts ProcessPaymentTask, whose result handling forwards a
 * "D" payment status, enriched with the purchase arguments, to the callback. Any other status
 * shows an error dialog, and a missing response shows a toast.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;

public class Payment4BuyGCFragment extends CommonGCPaymentFragment
{
	public Payment4BuyGCFragment() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dollar sign is fixed here rather than taken from app config; for example, a totalAmt
		// of "25" gives "Pay $" followed by formatNumber(25.0).
		btnPayNow.setText("Pay " +"$"+ AppUtil.formatNumber(AppUtil.parseFloat(getArguments().getString("totalAmt"))));
		String buyerEmail = getArguments().getString("buyerEmail");
		EditText editTxtEmailId = (EditText)rootView.findViewById(R.id.editTxtEmailId);
		editTxtEmailId.setText(AndroidAppUtil.isBlank(buyerEmail) ? "" : buyerEmail);
		// Blank toEmailIds makes the customer name optional; otherwise the name field gets a hint.
		isCustomerNameOptional = AndroidAppUtil.isBlank(getArguments().getString("toEmailIds"));
		if(!isCustomerNameOptional ) {
			EditText mEditTxtName = (EditText)rootView.findViewById(R.id.editTxtName);
			mEditTxtName.setHint(getString(R.string.lblHintName));
		}
		
		rootView.findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
	}
	/**
	 * Each call creates and runs a new task with the card token.
	 */
	protected void processPayment(String creditCardToken){
		ProcessPaymentTask processPaymentTask = new ProcessPaymentTask(getActivity(), creditCardToken);
		processPaymentTask.execute();
	}
	public void onApplyAdhocDiscount(float discountAmount, String discAppliedText) {
	}

	public class ProcessPaymentTask extends RestoCommonTask {
		String errorMsg = null;
		Bundle response;
		String token=null;
		
		public ProcessPaymentTask(Activity context, String token) {
			super(context, true);
			this.token = token;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// Progress is cleared before any branch, so it ends whether the payment succeeds or
			// fails.
			Payment4BuyGCFragment.this.finishProgress();
			
			if(response != null){
				// Only status "D" counts as success; buyerEmail, toEmailIds and gcAmount are
				// copied into the response so the callback gets them alongside the payment data,
				// with 0 credit and no message.
				if("D".equals(response.get("paymentStatus"))){
					response.putString("buyerEmail", getArguments().getString("buyerEmail"));
					response.putString("toEmailIds", getArguments().getString("toEmailIds"));
					response.putFloat("gcAmount", getArguments().getFloat("gcAmount"));
					callback.onPaymentDone(true, 0,null,response); 
				}else {
					// Reset to 0 before the error dialog, whose button events go back to this
					// fragment.
					currentDialogAction = 0;
					CommonAlertDialog dlg = new CommonAlertDialog(Payment4BuyGCFragment.this);
					dlg.showDialog(getActivity() ,"Error occured while buying gift card.Please try again",getString(R.string.lblOk),null);
				}
			}else {
				// Without a response, errorMsg is shown as a long toast.
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	}
}
