/*
 * Collects a tip for an order that is already closed and saves it in the background. showDialog
 * builds the popup and prefills either a kept-change amount, which swaps in its own button row, or
 * the order's current tip. The cash, card and kept-change buttons all call addTip2Order with a
 * settlement code. addTip2Order validates the amount, works out the total tip and starts
 * AddTip2OrderTask, which calls LocalOrderService off the UI thread. On success the task updates
 * the shared orderData, closes the dialog and notifies the listener; on failure it shows an error
 * and leaves the dialog open.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.TextView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

public class AddTip2OrderDialog{
	
	private Activity activity;
	private View view;
	private AlertDialog dialog;
	private CurrencyEditText editTxtAddTipAmt; 
	private OnAddTipAfterCloseOrderListener callback;
	private OrderData orderData;
	/**
	 * When above zero the dialog is in keep-change mode: the field is prefilled with this amount,
	 * and the entered value is recorded as kept change and added to any existing tip. The
	 * three-argument constructor leaves it at 0.
	 */
	private float keepChangeAsTipAmt;
	
	public interface OnAddTipAfterCloseOrderListener{
		public void onTipAddedAfterCloseOrder();
	}
	
	
	public AddTip2OrderDialog(Activity activity, OrderData orderData, OnAddTipAfterCloseOrderListener callback){
		this.activity = activity;
		this.orderData = orderData;
		this.callback = callback;
	}
	
	public AddTip2OrderDialog(Activity activity, OrderData orderData, OnAddTipAfterCloseOrderListener callback, float keepChangeAsTipAmt){
		this.activity = activity;
		this.orderData = orderData;
		this.callback = callback;
		this.keepChangeAsTipAmt = keepChangeAsTipAmt;
	}
	
	public void showDialog() {
		view = activity.getLayoutInflater().inflate(R.layout.popup_addtip2order, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		builder.setCancelable(true);
		dialog = builder.create();
		
		((TextView)view.findViewById(R.id.txtViewHeaderTitle)).setText("Add Tip");
		
		editTxtAddTipAmt = (CurrencyEditText)view.findViewById(R.id.editTxtAddTipAmt);
		AndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtAddTipAmt);
		
		AndroidAppUtil.showKeyboardForcefully(activity);
		
		View quitButton = view.findViewById(R.id.btnQuitPopup);
		quitButton.setVisibility(View.VISIBLE);
		quitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtAddTipAmt);
				dialog.dismiss();
			}
		});
		
		editTxtAddTipAmt.setSelected(false);
		// Returning false lets the edit text still handle the touch normally after it is marked
		// selected.
		editTxtAddTipAmt.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editTxtAddTipAmt.setSelected(true);
				return false;
			}
		});

		// Keep-change mode takes precedence over an existing tip. The standard button row and the
		// keyboard are hidden because the amount is already filled in, and the single button
		// settles as "CA".
		if(keepChangeAsTipAmt > 0){
			editTxtAddTipAmt.setText(AppUtil.formatNumber(keepChangeAsTipAmt));

			view.findViewById(R.id.layoutBtn1).setVisibility(View.GONE);
			view.findViewById(R.id.layoutBtn4KeepChgeAsTip).setVisibility(View.VISIBLE);

			view.findViewById(R.id.btnPaidTip4KeepAsChange).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					addTip2Order("CA");
				}
			});

			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtAddTipAmt);
		} else if(orderData.getTipAmount() > 0){
			editTxtAddTipAmt.setText(AppUtil.formatNumber(orderData.getTipAmount()));
		}
		
		
		OnClickListener paymentClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				String pmtSettlementType = "CA";
				// Any button other than the cash one, here the card button, settles with "EC".
				if(R.id.btnPaidTipByCash != view.getId()){
					pmtSettlementType = "EC";
				}

				addTip2Order(pmtSettlementType);
			}
		};
		
		view.findViewById(R.id.btnPaidTipByCash).setOnClickListener(paymentClickListener);
		view.findViewById(R.id.btnPaidTipByCard).setOnClickListener(paymentClickListener);
		
		// Skips showing when the activity is finishing. The title feature is requested before
		// show().
		if(!activity.isFinishing()){
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopup2;
			dialog.show();
		}
	}
	
	private void addTip2Order(String pmtSettlementType) {
		float tipAmt = AppUtil.parseFloat(String.valueOf(editTxtAddTipAmt.getCleanDoubleValue()));
		// A zero or negative amount is rejected with an alert, and the dialog stays open.
		if(tipAmt <= 0){
			new POSAlertDialog().showOkDialog(activity, "Please enter the tip amount");
			return;
		}
		
		AndroidAppUtil.hideEditTextKeyboard(activity, editTxtAddTipAmt);

		float keptChangeAsTipAmt = 0f;
		// In keep-change mode the entered amount is the kept change, and the sent tip adds any
		// existing tip. For example, an existing tip of 2.00 and an entry of 3.50 send a tipAmt of
		// 5.50 with a keptChangeAsTipAmt of 3.50. Outside this mode the kept amount stays 0.
		if(keepChangeAsTipAmt > 0){
			if(orderData.getTipAmount() > 0){
				keptChangeAsTipAmt = tipAmt;
				tipAmt = tipAmt + orderData.getTipAmount();
			} else {
				keptChangeAsTipAmt = tipAmt;
			}
		}
		AddTip2OrderTask addTip2OrderTask = new AddTip2OrderTask(activity, tipAmt, pmtSettlementType, keptChangeAsTipAmt);
		addTip2OrderTask.execute();
	}

	public class AddTip2OrderTask extends LocServiceCommonTask {
		boolean result;
		float tipAmt;
		String pmtSettlementType;
		float tipAmtAsKeptChange;

		/**
		 * Set only from an ApplicationException and passed to the error dialog.
		 */
		boolean isNetworkError = false;
		
		public AddTip2OrderTask(Activity activity, float tipAmt, String pmtSettlementType, float tipAmtAsKeptChange) {
			super(activity, true);
			this.tipAmt = tipAmt;
			this.pmtSettlementType = pmtSettlementType;
			this.tipAmtAsKeptChange = tipAmtAsKeptChange;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			 try {
				LocalOrderService orderService = new LocalOrderService(appContext);
				result = orderService.addTip2OrderAfterCloseOrder(orderData.getAppOrderId(), tipAmt, pmtSettlementType, tipAmtAsKeptChange);
			} catch(ApplicationException e){
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "AddTip2OrderDialog: AddTip2OrderTask  ");
				result = false;
				isNetworkError = e.isNetworkError();
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "AddTip2OrderDialog: AddTip2OrderTask  ");
				result = false;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void results) {
			try {
				super.onPostExecute(results);
				if(result){
					// The audit entry is written before setTipAmount, so "Previous Tip" still
					// reads the old tip. The change amount is read again from the edit text.
					if(keepChangeAsTipAmt > 0) {
						new DeviceAuditService(appContext).createDeviceAuditEntry(
							"Order " + orderData.getDisplayOrderId() + ": Kept change as Tip. Change Amount= " + AppUtil.formatWithCurrency(AppUtil.parseFloat(String.valueOf(editTxtAddTipAmt.getCleanDoubleValue())), RestoAppCache.getAppConfig(appContext).getCurrencyType()) + ",  Previous Tip= " + AppUtil.formatWithCurrency(orderData.getTipAmount(), RestoAppCache.getAppConfig(appContext).getCurrencyType()),  
							"Z", orderData.getOrderId(), "P");
					}
					orderData.setTipAmount(tipAmt);
					dialog.dismiss();
					callback.onTipAddedAfterCloseOrder();
				} else {
					String errMsg = "Tip couldn't apply. Please try again.";
					if(!AppUtil.isBlank(errorMsg)){
						errMsg = errorMsg; 
					}
					
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(actContext, errMsg, isNetworkError);
				}
			} catch(Throwable e) {
				AppLoggingUtility.logError(appContext, e, "AddTip2OrderDialog: AddTip2OrderTask  ");
			}
		}
	}
}
