/*
 * Builds and shows a white-themed AlertDialog summarising a customer's loyalty points from a
 * four-element string array: available points, points expiring within thirty days, a "~"-separated
 * benefit description and the minimum points for a free item. showDialog inflates the layout,
 * colours the labels, creates the dialog and wires the close button, then calls showLoyaltyDialog.
 * That method fills in the values, draws the star table, picks a progress message and shows the
 * dialog. showLoyaltyDialog reads the view and dialog fields that showDialog sets, so it must run
 * after it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.DelAddressData;

public class LoyaltiPointDialog implements RestoCustomListener {
	private Activity activity;
	int			currentDialogAction = 0;
	public static final int DIALOG_ACTION_login = 1;
	private View view;
	private AlertDialog dialog;
	/**
	 * Indices 0, 1 and 3 are shown or parsed as numbers; index 2 is the description text.
	 */
	private String[] result;
	
	public LoyaltiPointDialog(Activity activity, String[] result) {
		this.activity = activity;
		this.result = result;//avaiblpoint,avaiblpointexpinthiryday,benefitpoint txt,minpointfreeitem [0,0,benefitpointtxt,0]
	}
	
	public void showDialog() {
		view = activity.getLayoutInflater().inflate(R.layout.popup_loyaltipoint_layout, null);
		view.findViewById(R.id.popupLoyatipointLinearLayout2).setBackgroundColor(Color.WHITE);
		view.setBackgroundColor(Color.WHITE);
		((TextView)view.findViewById(R.id.txtLblAvailablePoint)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtLblPointExpIn30Days)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtViewPointExpIn30Days)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtViewLPDescription)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtViewAvailablePoint)).setTextColor(Color.BLACK);
		
		dialog = new AlertDialog.Builder(activity).create();
		// Zero spacing on every side lets the inflated layout reach the dialog edges.
		dialog.setView(view, 0, 0, 0, 0);
		
		TextView txtViewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setTextColor(Color.WHITE);
		txtViewHeaderTitle.setText("LoyaltyPoints");
		view.findViewById(R.id.btnQuitPopup).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog field is assigned above, before this listener can ever fire.
				dialog.dismiss();
			}
		});
		showLoyaltyDialog();
	}
	
	
	public void showLoyaltyDialog() {
		((TextView)view.findViewById(R.id.txtViewAvailablePoint)).setText(result[0]);
		((TextView)view.findViewById(R.id.txtViewPointExpIn30Days)).setText(result[1]);
		
		
		// Example: result {"120", "10", text, "150"} gives avlPoint 120 and minPoint 150, so the
		// message reads "30 points away for free food." and the insufficient-points toast is
		// shown.
		int avlPoint =  AppUtil.parseInt(result[0]);
		int minPoint =  AppUtil.parseInt(result[3]);
		
		
		// Show the loyalty point stars
		((CustomTableLayout)view.findViewById(R.id.tableLayoutLP)).setVisibility(View.VISIBLE);
		((CustomTableLayout)view.findViewById(R.id.tableLayoutLP)).showLoyaltyPointStar(minPoint, avlPoint);
		
		// to show the message on the dialog.
		((TextView)view.findViewById(R.id.txtLblLPMsg)).setVisibility(View.VISIBLE);
		((TextView)view.findViewById(R.id.txtLblLPMsg)).setText(avlPoint < minPoint?
				(minPoint - avlPoint + " points away for free food."): "You can now redeem these points to get free foods.");
		
		// Call this method to populate the Loyalty program information under LOYALTY PROGRAM DETAILS
		String LPDescription = result[2];

		if(!(AppUtil.isBlank(LPDescription))){
			// The first segment becomes a bold heading and each later segment goes on its own line
			// after a newline and a space; "Benefits~10 pts drink~50 pts meal" becomes bold
			// "Benefits", then "\n 10 pts drink\n 50 pts meal".
			String[] lpDescription = LPDescription.split("~");
			SpannableString ss1=  new SpannableString(lpDescription[0]);
			ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
			StringBuilder descriptionBuilder = new StringBuilder();
			for (int i = 1; i < lpDescription.length; i++) {
				descriptionBuilder.append("\n " +lpDescription[i]);
			}
			// TextUtils.concat keeps the bold span of ss1 in the joined text.
			CharSequence finalText = TextUtils.concat(ss1,descriptionBuilder.toString());
			((TextView)view.findViewById(R.id.txtViewLPDescription)).setText(finalText);

		}else {
			((TextView)view.findViewById(R.id.txtViewLPDescription)).setVisibility(View.GONE);
		}
		
		// Skips showing when the activity is going away, so no dialog window is attached to a
		// finishing activity.
		if(!activity.isFinishing()){
			dialog.show();
			// The toast comes after show() so the dialog is already on screen when it appears.
			if(avlPoint < minPoint){
				AndroidToastUtil.showToastMsgDialog(dialog, activity, "Insufficient LoyaltyPoints. Order more to gain LoyaltyPoints.");
			}
		}
	}


	/**
	 * None of the listener callbacks do anything in this dialog.
	 */
	@Override
	public void onItemSelected(int choice, int position, int actionCode) {
		
	}


	@Override
	public void onApplyAdhocDiscount(float adhocDiscountVal, String reasonCode) {
		
	}


	@Override
	public void onDeliveryOptionSelected(DelAddressData addressVO) {
		
	}

	@Override
	public void onPaymentTokenCreated(String cardName2,
			String cardPINCode) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean flag) {
		
	}
}
