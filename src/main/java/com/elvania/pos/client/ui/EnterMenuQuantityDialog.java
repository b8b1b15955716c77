/*
 * Asks the user for a menu quantity in a popup and hands the result to OnEditMenuQuantityListener,
 * together with a flag saying whether the entry was cancelled. Submit with a nonzero quantity
 * reports it as not cancelled. The quit and cancel buttons report zero as cancelled, and any other
 * dismissal reports the typed quantity as cancelled through the dismiss listener. The class
 * implements RestoCustomListener only so it can be passed to POSAlertDialog, and every callback of
 * that interface is left empty.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.DelAddressData;

public class EnterMenuQuantityDialog implements RestoCustomListener {
	
	private static final String CLASS_ID = "EnterMenuQuantityDialog:";
	
	Activity activity;
	PopupWindow dialog;
	OnEditMenuQuantityListener callback;
	
	public EnterMenuQuantityDialog(Activity activity, OnEditMenuQuantityListener callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}
	
	public void showDialog() {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.popup_edit_menu_quantity, null);
		dialog = new PopupWindow(view, activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
		
		((TextView) view.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblAddQuantity));

		EditText editTxtQty = (EditText) view.findViewById(R.id.editTxtQty);
		View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
		Button btnCancelAmt = (Button) view.findViewById(R.id.btnCancelAmt);
		Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

		// This runs on every dismissal except a submit, including the quit and cancel ones below.
		// The listener therefore gets this call, with cancelled true, after those explicit callbacks.
		dialog.setOnDismissListener(() -> {
			// A typed value whose parse is zero or negative is reported as 0.
			int qty = AppUtil.parseInt(editTxtQty.getText().toString()) > 0 ? AppUtil.parseInt(editTxtQty.getText().toString()) : 0;
			callback.OnEditMenuQuantity(qty, true);
		});
		
		btnQuitPopup.setVisibility(View.VISIBLE); 
		btnQuitPopup.setOnClickListener(v ->{
			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtQty);
			callback.OnEditMenuQuantity(0, true);
			dialog.dismiss();
		});

		btnCancelAmt.setOnClickListener(v -> {
			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtQty);
			callback.OnEditMenuQuantity(0, true);
			dialog.dismiss();
		});

		editTxtQty.setOnClickListener(v -> {
			//Make the EditText text cursor visible
			editTxtQty.setCursorVisible(true);
			editTxtQty.setSelected(true);
		});
		
		btnSubmit.setOnClickListener(v -> {
			AndroidAppUtil.hideEditTextKeyboard(EnterMenuQuantityDialog.this.activity, editTxtQty);
			v.startAnimation(AndroidAppUtil.getClickAnimation());
			int qty = AppUtil.parseInt(editTxtQty.getText().toString());
			// A zero quantity keeps the popup open and only shows an alert, so the user can
			// correct the entry.
			if(qty == 0) {
				POSAlertDialog alertDialog = new POSAlertDialog(this);
				alertDialog.showDialog(activity, "Please enter quantity.", activity.getResources().getString(R.string.lblOk), null);
			}else {
				callback.OnEditMenuQuantity(qty, false);
				// The dismiss listener is cleared before dismissing, so a submit produces exactly
				// one callback, with cancelled false.
				dialog.setOnDismissListener(null);
				dialog.dismiss();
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
	 * No-op; clicks on the quantity alert need no handling here.
	 */
	@Override
	public void onDialogButtonClicked(boolean posBtn) {
	}

	@Override
	public void onItemSelected(int resId, int position, int itemId) {
	}

	@Override
	public void onApplyAdhocDiscount(float discount, String discountDesc) {
	}

	@Override
	public void onDateTimeSelected(long timeMillis) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String charge, String payType) {
	}

	/**
	 * Receives the quantity and whether the popup was cancelled; a cancelled call from an outside
	 * dismissal can still carry a nonzero typed quantity.
	 */
	public interface OnEditMenuQuantityListener{
		public void OnEditMenuQuantity(int qty, boolean cancelled);
	}
}
