/*
 * Gift card recharge payment screen built on CommonGCPaymentFragment. onCreate reads gcCode,
 * rechargeAmount and an optional selectedDeal from the arguments, and onActivityCreated labels the
 * pay button with the app currency and the amount. processPayment runs a task that calls
 * GiftCardService.processPayment4GiftcardRecharge in the background. The task splits the
 * "~"-separated reply into a success flag and a remaining balance. On success both go to the
 * parent-fragment callback, which onAttach obtains; on failure an error dialog is shown.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.GiftCardRechargeOptionData;

public class Payment4LoadGCFragment extends CommonGCPaymentFragment {
	float rechargeAmount;
	/**
	 * When present, its sale amount replaces rechargeAmount in both the button label and the
	 * success message.
	 */
	GiftCardRechargeOptionData selectedDeal;
	String gcCode;
	
	public Payment4LoadGCFragment() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These arguments are read in onCreate so they are set before onActivityCreated and
		// processPayment use them.
		gcCode 				= getArguments().getString("gcCode");
		rechargeAmount 		= getArguments().getFloat("rechargeAmount");
		selectedDeal 		= getArguments().getParcelable("selectedDeal");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// For example, a deal with sale amount 45 shows 45 even if rechargeAmount is 50.
		btnPayNow.setText("Pay " + RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + 
				AppUtil.formatNumber(selectedDeal != null ? selectedDeal.getSaleAmount() : rechargeAmount));
	}
	protected void processPayment(String creditCardToken){
		ProcessPaymentTask processPaymentTask = new ProcessPaymentTask(getActivity(), creditCardToken);
		processPaymentTask.execute();
	}
	public void onApplyAdhocDiscount(float discountAmount, String discAppliedText) {
	}
	private class ProcessPaymentTask extends RestoCommonTask {
		boolean result = false;
		String errorMsg = null, token;
		float creditAvailable;
		
		public ProcessPaymentTask(Activity context, String creditCardToken) {
			super(context, true);
			this.token = creditCardToken;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				GiftCardService giftCardService = new GiftCardService(appContext);
				String resultStr = giftCardService.processPayment4GiftcardRecharge(orderData, token, gcCode, rechargeAmount, selectedDeal);
				// A reply such as "Y~125.5" gives result true and creditAvailable 125.5; any other
				// first field counts as failure.
				String[] paramArr = resultStr.split("~");
				result = "Y".equals(AppUtil.getValAtIndex(paramArr,0));
				creditAvailable = AppUtil.getFloatValAtIndex(paramArr,1);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			if(result){
				// The message repeats the loaded amount, using the deal's sale amount when a deal
				// exists, and the new balance from the reply.
				callback.onPaymentDone(true, creditAvailable, "Gift card loaded successfully with "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + 
						AppUtil.formatNumber(selectedDeal != null ? selectedDeal.getSaleAmount() : rechargeAmount) + ". Your total balance is "+
						RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+AppUtil.formatNumber(creditAvailable), null);
			}else {
				currentDialogAction = 0;
				CommonAlertDialog dlg = new CommonAlertDialog(Payment4LoadGCFragment.this);
				// Uses the service's message when one was caught, otherwise a generic retry text.
				dlg.showDialog(getActivity() ,errorMsg != null ? errorMsg : "Gift card could not be loaded. Please try again.",getString(R.string.lblOk),null);
			}
		}
	}
	/**
	 * The callback must be the parent fragment; a cast failure is swallowed, leaving callback
	 * unchanged, and a null parent yields a null callback.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (GiftcardPaymentListener)getParentFragment();
		}catch(Exception e) {
		}
	}

}
