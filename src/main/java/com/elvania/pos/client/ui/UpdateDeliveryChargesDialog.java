/*
 * Popup for setting delivery charges on the cached current order, entered either as a flat amount
 * or as a percentage of the order total. showDialog builds the PopupWindow, fills in the existing
 * charges and notes, and wires the type radio group, the amount text watcher and the buttons.
 * Apply turns a percentage into an amount using the order total and rejects results that are not
 * positive. It then closes the popup and hands the amount and notes to the listener. Remove is
 * offered only when the order already has charges, and it reports zero. Every close path hides
 * dimView and shows the action bar again, but only when dimView is non-null.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

public class UpdateDeliveryChargesDialog {

	/**
	 * The amount passed here is always in currency, never a percentage.
	 */
	public interface  UpdateDelChargesListener {
		public void onUpdateDeliveryCharges(float deliveryCharges, String deliveryChargeNotes);
	}
	
	/**
	 * These two fields are filled from the inputs only when Apply is pressed.
	 */
	float deliveryCharges = 0;
	String deliveryChargesNotes = "";
	Button subBtn;
	EditText editTxtDelCharge;
	PopupWindow dialog;
	OrderData orderData;
	EditText editTxtDelChargeNote;
	Activity activity;
	UpdateDelChargesListener callback;
	RadioGroup rgDiscType;
	String currency;
	ActionBar actionBar;
	View view, dimView;
	
	public UpdateDeliveryChargesDialog(Activity activity, UpdateDelChargesListener callback, PopupWindow dialog, OrderData orderData, View dimView, ActionBar actionBar) {
		this.activity = activity;
		this.callback = callback;
		this.dialog = dialog;
		// The order comes from the AppService cache. The order total and existing charges read
		// later come from this object.
		this.orderData = new AppService(activity).getCurrentOrderInCache();
		this.currency = RestoAppCache.getAppConfig(this.activity).getCurrencyType();
		this.dimView = dimView;
		this.actionBar = actionBar;
	}

	public void showDialog() {
		this.view = activity.getLayoutInflater().inflate(R.layout.popup_deliverycharges, null);
		// A new PopupWindow replaces the one passed to the constructor. Its width comes from a
		// dimension resource and its height wraps the content.
		this.dialog = new PopupWindow(view, this.activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth), 
	    		ActionBar.LayoutParams.WRAP_CONTENT);
		
		((TextView) view.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getString(R.string.lblAddDelCharges));
		this.editTxtDelCharge = ((EditText) view.findViewById(R.id.editTxtDelCharge));
		this.editTxtDelChargeNote = ((EditText) view.findViewById(R.id.editTxtDelChargeNote));
		View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDelCharge);
				// When dimView is given, actionBar must also be non-null, because it is shown
				// without a check in this branch.
				if(dimView != null) {
					dimView.setVisibility(View.GONE);
					actionBar.show();
				}
				dialog.dismiss();
			}
		});
		
		// The selected flags mark which field is active, and the touch listeners below switch
		// them.
		editTxtDelCharge.setSelected(false);
		editTxtDelChargeNote.setSelected(false);
		
		final TextView tv = (TextView) view.findViewById(R.id.txtViewLblDelCharge);
		tv.setText("Delivery Charges ("+RestoAppCache.getAppConfig(this.activity).getCurrencyType()+"):");
		editTxtDelCharge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editTxtDelCharge.setSelected(true);
				editTxtDelChargeNote.setSelected(false);
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// work as usual.
				return false;
			}
		});
		
		editTxtDelChargeNote.setOnTouchListener(new View.OnTouchListener() {		    
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Stops the scrolling parent from taking touches during the gesture so the note
		        // field can scroll its own text, and releases it on ACTION_UP. ACTION_MASK strips
		        // the pointer-index bits before the comparison.
		        v.getParent().requestDisallowInterceptTouchEvent(true);
		        int action = event.getAction();
		        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
		            v.getParent().requestDisallowInterceptTouchEvent(false);
		        }
		        editTxtDelCharge.setSelected(false);
		        editTxtDelChargeNote.setSelected(true);
		        return false;
		    }
		});
		
		rgDiscType = (RadioGroup) view.findViewById(R.id.rgDiscType);
		rgDiscType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// Switching type clears the amount so an old value is not read under the new unit.
				// Clearing also runs the text watcher.
				editTxtDelCharge.getText().clear();
				if(id == R.id.rbDiscInAmt) {
					tv.setText("Delivery Charges ("+RestoAppCache.getAppConfig(activity).getCurrencyType()+"):");
					editTxtDelCharge.setHint("Enter Delivery Charges amount here");
				}else {
					tv.setText("Delivery Charges (%):");
					editTxtDelCharge.setHint("Enter Delivery Charges in % here");
				}
				// subBtn is assigned below, but this listener only runs on later user changes, by
				// which time subBtn is set.
				subBtn.setText("Apply");
			}
		});
		
		subBtn = ((Button) view.findViewById(R.id.btnSubmit));
		subBtn.setText("Apply");
		this.editTxtDelCharge.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Previews the converted amount in percent mode. For example, a total of 250 with
				// 10 entered shows the formatted 25 after the currency.
				float amt = AppUtil.parseFloat(String.valueOf(s));
				int id = rgDiscType.getCheckedRadioButtonId();
				if(id == R.id.rbDiscInPercent) {
					float discAmt = orderData.getTotalAmount()*amt/100;
					subBtn.setText("Apply ("+RestoAppCache.getAppConfig(activity).getCurrencyType()+AppUtil.formatNumber(discAmt)+")");
				}else {
					subBtn.setText("Apply");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int id = rgDiscType.getCheckedRadioButtonId();
				if(id == R.id.rbDiscInPercent) {
					String val = s.toString();
					float percentage = AppUtil.parseFloat(val);
					// A value above 100 in percent mode drops the last character, so "105" becomes
					// "10". setText runs this watcher again with the trimmed text, and the cursor
					// moves to the end.
					if(percentage > 100) {
						AndroidToastUtil.showToastShort(activity, "Maximum percentage can be more than 100.");
						editTxtDelCharge.setText(val.substring(0, val.length()-1));
						editTxtDelCharge.setSelection(editTxtDelCharge.getText().length());
					}
				}
			}
		});
		
		// Existing charges are filled in as an amount. This also fires the text watcher.
		if(this.orderData.getDeliveryCharges() > 0){
			this.editTxtDelCharge.setText(AppUtil.formatNumber(this.orderData.getDeliveryCharges()));
			this.editTxtDelCharge.setSelection(editTxtDelCharge.getText().length());
		}
		if(!AndroidAppUtil.isBlank(this.orderData.getDeliveryChargeNotes())) {
			this.editTxtDelChargeNote.setText(this.orderData.getDeliveryChargeNotes());
		}		
		
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(AndroidAppUtil.getClickAnimation());
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDelCharge);
				deliveryChargesNotes = editTxtDelChargeNote.getText().toString();
				deliveryCharges = AppUtil.parseFloat(editTxtDelCharge.getText().toString());
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent) {
					// Converts a percentage to an amount. For example, a total of 200 at 5 gives
					// 10.
					deliveryCharges = orderData.getTotalAmount()*deliveryCharges/100;
				}
				// A result of zero or less shows an alert and keeps the popup open. In percent
				// mode this also happens when the order total is zero.
				if(deliveryCharges <= 0) {
					POSAlertDialog dialog = new POSAlertDialog();
					dialog.showOkDialog(activity, "Please enter Delivery Charges "+(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInAmt ? "amount" : "%"));
                	return;
				}
				
				dialog.dismiss();
				if(dimView != null) {
					dimView.setVisibility(View.GONE);
					actionBar.show();
				}
				// The listener is called only after the popup is closed.
				callback.onUpdateDeliveryCharges(deliveryCharges, deliveryChargesNotes);
			}
		});
		
		if(this.orderData.getDeliveryCharges() > 0){
			View btnRemoveDelCharges = view.findViewById(R.id.btnRemoveDelCharges);
			btnRemoveDelCharges.setVisibility(View.VISIBLE);
			btnRemoveDelCharges.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					if(dimView != null) {
						dimView.setVisibility(View.GONE);
						actionBar.show();
					}
					// Removing reports an amount of 0 and keeps the order's existing notes.
					callback.onUpdateDeliveryCharges(0, orderData.getDeliveryChargeNotes());
				}
			});
		}

		// The popup is only shown while the activity is not finishing. Focusable lets its
		// EditTexts receive keyboard input.
		if(!this.activity.isFinishing()){
			dialog.setOutsideTouchable(false);
	       	dialog.setFocusable(true);
			dialog.setAnimationStyle(R.style.AnimationPopup2);
	       	dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
	}
}
