/*
 * Shows a popup that asks how many guests a dine-in order is for and reports a valid count to the
 * listener given at construction. showDialog inflates the layout, forces the keyboard open, and
 * wires Ok, Skip and dismiss handlers before showing the popup over the activity's window. The
 * class's own listener callbacks are empty; results go out only through the stored listener.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;

public class StartOrderWithGuestDialog implements RestoCustomListener {

	PopupWindow dialog;
	Activity activity;
	RestoCustomListener listener;
		
	public StartOrderWithGuestDialog(Activity activity, RestoCustomListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * These overrides do nothing; the object satisfies the interface but never reacts to callbacks
	 * sent to itself.
	 */
	@Override
	public void onDateTimeSelected(long dateTime) {}

	@Override
	public void onDeliveryOptionSelected(DelAddressData address) {}
	@Override
	public void onPaymentTokenCreated(String token, String paymentId) {}
	@Override
	public void onApplyAdhocDiscount(float discountValue, String reason) {}
	@Override
	public void onDialogButtonClicked(boolean cancelled) {}
	@Override
	public void onItemSelected(int position, int action, int value) {}
	
	
	/**
	 * Returns null without building anything when the restaurant owner is logged in, so callers
	 * must check for null.
	 */
	public PopupWindow showDialog() {
		if (AndroidAppUtil.isRestOwnerLoggedIn(activity)) {
			return null;
		}
		
		LayoutInflater inflater = activity.getLayoutInflater();
	    View orderView = inflater.inflate(R.layout.popup_start_order, null, false);        
	    // The width comes from a dimension resource, and the height wraps the content.
	    dialog = new PopupWindow(orderView, activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth), LayoutParams.WRAP_CONTENT);
	    
	    final EditText editTxtNoOfGuest = (EditText) orderView.findViewById(R.id.editTxtNoOfGuest);
	    AndroidAppUtil.showKeyboardForcefully(activity);
	    
	    Button btnOk = (Button)orderView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A count of zero or less keeps the popup open with a toast, so only a positive
				// count reaches the listener.
				int noOfGuest = AppUtil.parseInt(editTxtNoOfGuest.getText().toString());	
				if (noOfGuest <= 0) {
					Toast.makeText(activity, "Enter Number of Guests for Dine In", Toast.LENGTH_LONG).show();
					return;
				}
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
				// Position is always 0; the guest count travels in the value argument with the
				// start-order-with-guests action.
				listener.onItemSelected(0, AndroidAppConstants.ITEM_ACTION_StartOrdWithGuest, noOfGuest);
				dialog.dismiss();
			}
		});
		
		// Skip closes the popup without notifying the listener, so the caller gets no guest count.
		Button btnSkip = (Button)orderView.findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
				dialog.dismiss();
			}
		});
	
		// Runs for every dismissal, including Ok, Skip and an outside touch, so the forced
		// keyboard is always hidden.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
			}
		});
		
	    // If the activity is finishing, the popup is built but never shown, and the unshown
	    // instance is still returned.
	    if (!activity.isFinishing()) {
	    	dialog.setOutsideTouchable(true);
	    	dialog.setFocusable(true);
	    	dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//This to catch outside touch
	    	dialog.setAnimationStyle(R.style.AnimationPopup3);
	    	int gravity;
	    	int orientation = activity.getResources().getConfiguration().orientation;
			// Landscape centres the popup horizontally only, while portrait also anchors it to the
			// top edge of the window.
			if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
				gravity = Gravity.CENTER_HORIZONTAL;
			} else {
	            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
	        }
			dialog.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
		}
		return dialog;  
	}
}
