/*
 * Shows an AlertDialog in which the user either picks one coupon from a list or types a coupon
 * code, then checks that coupon and applies it to the order. A typed code is first looked up in
 * the background by GetCouponDataByCodeTask. Both routes end in applyCoupon, which rejects the
 * coupon already on the order and checks it against the order's net subtotal before
 * ApplyCouponTask applies it through LocalOrderService. selectedCouponData is the shared state: a
 * list click sets it, typing clears it, and the lookup task fills it. showDialog must run first,
 * because it creates the dialog and the views that onClick and both tasks use.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.CouponService;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public class CouponDialog implements View.OnClickListener
{
	/**
	 * Prefix for every error logged from this class.
	 */
	private static final String CLASS_ID   = "CouponDialog:";

	Activity activity = null;
	int currentDialogAction;
	AlertDialog dialog = null;
	OrderData orderData ;
	ListView listViewCoupons;
	ArrayList<CouponData> couponList;
	boolean isEnabled = true;
	CouponData selectedCouponData = null;
	EditText editTxtCouponCode;
	boolean isShown = false;
	/**
	 * Fixed in the constructor, with 0 for a null list; showDialog uses it to hide the "select
	 * coupon" label.
	 */
	int noOfCoupons = 0;

	OnCouponApplyListener listener;
	/**
	 * Receives the applied coupon and the discount returned by LocalOrderService once
	 * ApplyCouponTask succeeds.
	 */
	public interface OnCouponApplyListener{
		void onCouponApplied(CouponData selectedCoupon, float discountApplied);
	}

	public CouponDialog(Activity activity, OnCouponApplyListener listener,
						ArrayList<CouponData> couponList, OrderData orderData){
		this.activity = activity;
		this.listener = listener;
		this.couponList = couponList;
		this.noOfCoupons = (couponList != null ? couponList.size() : 0);
		this.orderData = orderData;
	}

	public void showDialog(){
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.popup_coupon_layout, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		dialog = alertDialogBuilder.create();
		// Zero spacing lets the inflated layout fill the dialog with no extra padding.
		dialog.setView(dialogView, 0,0,0,0);
		dialog.setCanceledOnTouchOutside(false);

		TextView txtViewDialogTitle = dialogView.findViewById(R.id.txtViewHeaderTitle);
		Resources resources = activity.getResources();
		txtViewDialogTitle.setText(resources.getString(R.string.lblAvailbleCoupon));

		View btnQuitPopup = dialogView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);

		listViewCoupons   = dialogView.findViewById(R.id.listViewCoupons);
		CardView cardView = dialogView.findViewById(R.id.cardviewList);
		// A null or empty list shows the "not available" text in place of the list and its card.
		if(couponList == null || (couponList != null && couponList.size()<=0)) {
			dialogView.findViewById(R.id.txtCouponNotAvailable).setVisibility(View.VISIBLE);
			listViewCoupons.setVisibility(View.GONE);
			cardView.setVisibility(View.GONE);
		}else{
			listViewCoupons.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.txtCouponNotAvailable).setVisibility(View.GONE);
		}

		listViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
				editTxtCouponCode.removeTextChangedListener(textWatcher);
				editTxtCouponCode.setText("");
				selectedCouponData = (CouponData) listView.getItemAtPosition(position);
				if(isEnabled && !isShown){
					isShown = true;
				}
			}
		});

		editTxtCouponCode = dialogView.findViewById(R.id.editTxtCouponCode);
		editTxtCouponCode.addTextChangedListener(textWatcher);

		editTxtCouponCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editTxtCouponCode.addTextChangedListener(textWatcher);
			}
		});

		// The "select coupon" label is hidden when the constructor counted no coupons.
		dialogView.findViewById(R.id.txtViewLblSelectCoupon).setVisibility((noOfCoupons <= 0 ? View.GONE : View.VISIBLE));

		// Single choice mode lets the list show one checked row; textWatcher clears that check as
		// soon as a code is typed.
		listViewCoupons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Passing false for isCloseOrderFlow makes the adapter use the coupon row layout.
		CouponListBaseAdapter adapter = new CouponListBaseAdapter(couponList, activity, isEnabled,false);
		listViewCoupons.setAdapter(adapter);

		// A picked row becomes selectedCouponData. Because onClick looks up a typed code only when
		// nothing is selected, a list pick takes priority.
		listViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
				selectedCouponData = (CouponData) listView.getItemAtPosition(position);
				if(isEnabled && !isShown){
					isShown = true;
				}
			}
		});

		// When enabled, Apply and Cancel are wired to onClick and the quit button is hidden;
		// otherwise Cancel is hidden and the quit button closes the dialog.
		if(isEnabled){
			Button btnOk = dialogView.findViewById(R.id.btnApplyCoupon);
			btnOk.setOnClickListener(this);

			Button btnCancel = dialogView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);

			btnQuitPopup.setVisibility(View.GONE);
		}else{
			dialogView.findViewById(R.id.btnCancel).setVisibility(View.GONE);
			btnQuitPopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
		// A dialog shown on a finishing activity can fail with a window token error, so it is not
		// shown then.
		if(!activity.isFinishing())
			dialog.show();
	}

	/**
	 * Apply with no row picked and a non-blank code typed starts the lookup task and returns, and
	 * that task calls applyCoupon. For example, a picked row goes straight to applyCoupon, while a
	 * typed "ABC" with no row picked goes through GetCouponDataByCodeTask first. A blank code with
	 * no row also reaches applyCoupon, which then shows a prompt.
	 */
	public void onClick(View view ) {
		switch(view.getId()){
			case R.id.btnApplyCoupon:
				AndroidAppUtil.hideEditTextKeyboard(activity,editTxtCouponCode);
				if(selectedCouponData == null ) {
					String couponCode = editTxtCouponCode.getText().toString();
					if (!AndroidAppUtil.isBlank(couponCode)) {
						new GetCouponDataByCodeTask(activity, true, couponCode).execute();
						return;
					}
				}
				applyCoupon();
			break;
			case R.id.btnCancel:
				dialog.dismiss();
			break;
		}
	}

	/**
	 * Any text change clears both the list check and selectedCouponData, so a typed code and a
	 * list pick are never pending together.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			listViewCoupons.clearChoices();
			// requestLayout makes the list redraw its rows without the cleared check marks.
			listViewCoupons.requestLayout();
			selectedCouponData = null;
		}

		@Override
		public void afterTextChanged(Editable editable) {  }
	};

	/**
	 * Looks up the coupon for the typed code and the order's customer id, storing it straight into
	 * selectedCouponData.
	 */
	public class GetCouponDataByCodeTask extends RestoCommonTask {
		String errorMsg = null;
		String couponCode;
		public GetCouponDataByCodeTask(Activity activity, boolean showDialog, String couponCode) {
			super(activity, showDialog);
			this.couponCode = couponCode;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				//get coupon data for selected coupon code
				selectedCouponData = new CouponService(appContext).getCoupon4Apply(couponCode, orderData.getCustomerId());
			}catch(Throwable th){
				// The lookup only starts while selectedCouponData is null, so after a throw it
				// stays null and onPostExecute shows this message.
				errorMsg = th.getMessage();
				AppLoggingUtility.logError(appContext, th, CLASS_ID+"GetCouponDataByCodeTask:"+couponCode+":");
			}
			return null;
		}

		protected void onPostExecute(Void aVoid){
			try {
				super.onPostExecute(aVoid);
				// if coupon code is valid then apply coupon else display the error message in dialog
				if(selectedCouponData != null )
					applyCoupon();
				else{
					// Falls back to "Invalid Coupon Code" when there is no message, for example
					// when the lookup returns null without throwing.
					new POSAlertDialog().showOkDialog(CouponDialog.this.activity, (!AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Invalid Coupon Code"));
				}
			}catch(Throwable th){
				AppLoggingUtility.logError(appContext, th, CLASS_ID+"GetCouponDataByCodeTask");
			}
		}
	}

	/**
	 * With no coupon or no order it only shows a message; otherwise it runs two checks and then
	 * starts the background apply.
	 */
	public void applyCoupon(){
		if(selectedCouponData != null && orderData != null){

			// Coupons are compared by id, so picking the coupon already on the order shows a
			// notice and applies nothing.
			if(orderData.getAppliedCouponId() == selectedCouponData.getCouponId()){
				POSAlertDialog dialog = new POSAlertDialog();
				dialog.showOkDialog(activity, activity.getResources().getString(R.string.msgCouponAlreadyApplied));
				return ;
			}

			//Check if Coupon applicable for current order or not
			CouponService couponService = new CouponService(activity);
			// A non-null message from validateCoupon means the coupon does not fit this order's
			// net subtotal, and that message is shown as is.
			String errorMsg = couponService.validateCoupon(selectedCouponData, orderData.getNetOrderSubTotal());
			if(errorMsg != null ){
				new POSAlertDialog().showOkDialog(activity, errorMsg);
				return ;
			}
			ApplyCouponTask applyCouponTask = new ApplyCouponTask(activity);
			applyCouponTask.execute();
		}else{
			POSAlertDialog dialog = new POSAlertDialog();
			// Tells the user that no coupons exist when the list is null or empty, and to select
			// one otherwise.
			dialog.showOkDialog(activity, ((couponList == null || couponList.size()<=0) ?
					activity.getResources().getString(R.string.msgCouponNA) : activity.getResources().getString(R.string.msgSelectCoupon)));
		}
	}

	/**
	 * Applies the coupon in the background. errorMsg is inherited from LocServiceCommonTask, and
	 * isNetworkError is set only when an ApplicationException reports one.
	 */
	public class ApplyCouponTask extends LocServiceCommonTask {
		float discountApplied;
		boolean isNetworkError;

		public ApplyCouponTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				//apply coupon
				discountApplied = new LocalOrderService(appContext).applyCoupon(orderData.getAppOrderId(), selectedCouponData);
			} catch (ApplicationException th) {
				errorMsg = th.getMessage();
				AppLoggingUtility.logError(appContext, th, CLASS_ID + "ApplyCouponTask:");
				// This flag is passed on to the alert in onPostExecute together with the message.
				isNetworkError = th.isNetworkError();
			} catch (Throwable th) {
				errorMsg = th.getMessage();
				AppLoggingUtility.logError(appContext, th, CLASS_ID + "ApplyCouponTask:");
			}
			return null;
		}

		protected void onPostExecute(Void aVoid) {
			try {
				super.onPostExecute(aVoid);
				// Success means errorMsg stayed blank. The order then gets the discount and the
				// coupon's id, code and description, the listener is told, and the dialog closes.
				if (!AppUtil.isBlank(errorMsg)) {
					new POSAlertDialog().showOkDialog(CouponDialog.this.activity, errorMsg, isNetworkError);
				} else {
					new POSAlertDialog().showOkDialog(CouponDialog.this.activity, "Coupon " + selectedCouponData.getCouponCode() + " applied successfully");
					orderData.setDiscountAmt(discountApplied);
					if (selectedCouponData != null) {
						orderData.setAppliedCouponId(selectedCouponData.getCouponId());
						orderData.setCouponCode(selectedCouponData.getCouponCode());
						orderData.setAppliedCouponDesc(selectedCouponData.getCouponDesc());
					}
					listener.onCouponApplied(selectedCouponData, discountApplied);
					CouponDialog.this.dialog.dismiss();
				}
			} catch (Throwable th) {
				AppLoggingUtility.logError(appContext, th, CLASS_ID + "ApplyCouponTask");
			}
		}
	}
}
