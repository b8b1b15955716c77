/*
 * Shows an alert with a single amount field and reports the result once through
 * OnCustomTipAddedListner, whichever button closes it.
 */
package com.elvania.pos.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;

import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.vo.OrderData;

/**
 * Asks for a tip amount of the customer's own choice. Cancelling reports -1.
 */
public class CustomTipInputDialog {

	public interface OnCustomTipAddedListner {
		void onTipAdded(float tipAmount);
	}

	private final FragmentActivity activity;
	private final OnCustomTipAddedListner listener;
	private final OrderData orderData;

	public CustomTipInputDialog(FragmentActivity activity, OnCustomTipAddedListner listener, OrderData orderData) {
		this.activity = activity;
		this.listener = listener;
		this.orderData = orderData;
	}

	public void showDialog() {
		// The value is read through getCleanDoubleValue, so a field with no valid number reports
		// 0.
		final CurrencyEditText etTip = new CurrencyEditText(activity);
		etTip.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		AndroidAppUtil.setCurrencyEditTextAttributes(activity, etTip);
		// The dialog is not cancelable, so the back key and taps outside it do nothing, and the
		// listener is always called from one of the two buttons.
		new AlertDialog.Builder(activity)
				.setTitle("Order " + orderData.getDisplayOrderId() + ": Custom Tip")
				.setView(etTip)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty or invalid field gives a tip of 0, which stays distinct from
						// the -1 that Cancel reports.
						listener.onTipAdded((float) etTip.getCleanDoubleValue());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onTipAdded(-1);
					}
				})
				.show();
	}
}
