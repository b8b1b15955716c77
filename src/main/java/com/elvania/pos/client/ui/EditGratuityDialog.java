/*
 * Shows a popup where staff change an order's gratuity, either as a flat amount or as a percentage
 * of the order total, then save it and report the final amount through OnEditGratuityListener. The
 * constructor captures the order and its total, and showDialog builds the popup and wires its
 * buttons. On submit, when an order manager is logged in, the value is saved through OrderService
 * and the listener is called straight away. Otherwise UpdateGratuityTask saves it through
 * LocalOrderService in the background, and the listener is called only after a successful result.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.vo.OrderData;

public class EditGratuityDialog {
	
	private static final String CLASS_ID = "EditGratuityDialog:";
	Activity activity;
	View view;
	PopupWindow dialog;
	EditText editTxtGratuity;
	RadioGroup rgDiscType;
	/**
	 * Holds the gratuity shown in the field and, after submit, the converted amount that is saved
	 * and reported.
	 */
	float selectedGratuity;
	/**
	 * Order total captured at construction; it is the base for percentage entries.
	 */
	float orderTotal;
	ProgressDialog progressDialog;
	OnEditGratuityListener callback;
	OrderData orderData;
	
	public EditGratuityDialog(Activity activity, OnEditGratuityListener callback, OrderData orderData, float existingGratuity) {
		super();
		this.activity = activity;
		this.callback = callback;
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setMessage(this.activity.getResources().getString(R.string.requestInProgressString));
		this.orderData = orderData;
		// The existing gratuity goes through the shared formatter and back to a float, so the
		// field starts with the formatted value.
		this.selectedGratuity = AppUtil.parseFloat(AppUtil.formatNumber(existingGratuity));
		this.orderTotal = orderData.getTotalAmount();
	}
	
	public void showDialog() {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		view = layoutInflater.inflate(R.layout.popup_edit_gratuity, null);
		dialog = new PopupWindow(view, activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
		
		((TextView) view.findViewById(R.id.txtViewHeaderTitle)).setText("Change Gratuity");

		editTxtGratuity = (EditText) view.findViewById(R.id.editTxtGratuity);
		editTxtGratuity.setText("" + selectedGratuity);
		
		View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE); 
		btnQuitPopup.setOnClickListener(v ->{
			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtGratuity);
			dialog.dismiss();
		});
		
		Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

		editTxtGratuity.setOnClickListener(v -> {
			//Make the EditText text cursor visible
			editTxtGratuity.setCursorVisible(true);
			editTxtGratuity.setSelected(true);
		});
		
		btnSubmit.setOnClickListener(v -> {
			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtGratuity);
			v.startAnimation(AndroidAppUtil.getClickAnimation());
			selectedGratuity = AppUtil.parseFloat(editTxtGratuity.getText().toString());
			// With the amount option checked, the entered value is kept as typed; any other choice
			// treats it as a percent of orderTotal, so 10 on a total of 50 becomes (50*10)/100 =
			// 5.0.
			if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInAmt){
				
			}else{
				selectedGratuity = (orderTotal*selectedGratuity)/100f;
			}
			
			// The manager path saves on the calling thread and notifies at once; the other path
			// leaves notification to UpdateGratuityTask, so the listener hears nothing when that
			// save fails.
			if(AndroidAppUtil.isOrderManagerLoggedIn(activity)){
				new OrderService(activity).updateGratuityAmountManually(orderData.getAppOrderId(), selectedGratuity);
				callback.onEditGratuity(selectedGratuity);
			}else{
				new UpdateGratuityTask(activity, orderData.getAppOrderId(), selectedGratuity).executeParallelly();
			}
			
			// The popup closes right after the save starts, so errors from the background task
			// appear as a separate alert.
			dialog.dismiss();
		});
		
		rgDiscType = (RadioGroup) view.findViewById(R.id.rgDiscType);
		// Only the hint follows the chosen option; the typed value is read and converted at submit
		// time.
		rgDiscType.setOnCheckedChangeListener((group, checkedId) -> {
			if(checkedId == R.id.rbDiscInAmt){
				editTxtGratuity.setHint("Enter Amount");
			}else{
				editTxtGratuity.setHint("Enter Gratuity in Percent");
			}
		});
		
		if(!activity.isFinishing()){
			dialog.setOutsideTouchable(false);
			dialog.setFocusable(true);
			dialog.setAnimationStyle(R.style.AnimationPopup2);
			dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Saves the gratuity through LocalOrderService off the UI thread; doInBackground records the
	 * outcome, and onPostExecute either notifies the listener or shows an alert.
	 */
	public class UpdateGratuityTask extends LocServiceCommonTask {
		int appOrderId;
		float gratuityAmount;
		boolean result;
		boolean isNetworkError = false;
		public UpdateGratuityTask(Activity activity, int appOrderId, float gratuityAmount) {
			super(activity, true);
			this.appOrderId = appOrderId;
			this.gratuityAmount = gratuityAmount;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				LocalOrderService locOrderService = new LocalOrderService(appContext);
				result = locOrderService.updateGratuityAmount(appOrderId, gratuityAmount);
			}catch(ApplicationException e){
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "UpdateGratuityTask: ");
				result = false;
				// Only ApplicationException carries the network flag passed to the alert; other
				// failures leave it false.
				isNetworkError = e.isNetworkError();
			}catch(Throwable e){
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "UpdateGratuityTask: ");
				result = false;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			try{
				super.onPostExecute(aVoid);
				
				// On success the listener receives the dialog's selectedGratuity; on failure the
				// alert shows the service message, or a retry prompt when that message is blank.
				if(result){
					callback.onEditGratuity(selectedGratuity);
				}else{
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Gratuity couldn't apply. Please try again." : errorMsg, isNetworkError);
				}
			}catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, "UpdateGratuityTask: ");
			}
		}
		
	}
	
	public interface OnEditGratuityListener{
		public void onEditGratuity(float gratuity);
	}
}
